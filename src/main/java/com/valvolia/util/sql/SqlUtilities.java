package com.valvolia.util.sql;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: com.valvolia.util.sql
 * </p>
 * <p>
 * Description: Utility Class to produce SQL snippets
 * </p>
 */
public class SqlUtilities {

  /**
   * Both formats are shared statics and use the JVM default time zone. The Date overload of
   * getString, synchronized since SimpleDateFormat is not thread-safe, joins them as date, a
   * space, then time, with no fraction of a second.
   */
  private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

  private static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");

  private static final String COMMENT_START = "--";

  private static final String COMMENT_BEGIN = "/*";

  private static final String COMMENT_END = "*/";

  // jdbc type codes with the type name / stolen from java.sql.Types
  private static final Map<Integer, String> jdbcTypesNames = new HashMap<Integer, String>() {
    {
      // Each JDBC name appears once, so the reverse lookup in getJdbcTypeFromName is unambiguous.
      // getJdbcTypeName reports codes not listed here as "NULL".
      put(Types.BIGINT, "BIGINT");
      put(Types.BINARY, "BINARY");
      put(Types.BIT, "BIT");
      put(Types.CHAR, "CHAR");
      put(Types.DATE, "DATE");
      put(Types.DECIMAL, "DECIMAL");
      put(Types.DOUBLE, "DOUBLE");
      put(Types.FLOAT, "FLOAT");
      put(Types.INTEGER, "INTEGER");
      put(Types.LONGVARBINARY, "LONGVARBINARY");
      put(Types.LONGVARCHAR, "LONGVARCHAR");
      put(Types.NULL, "NULL");
      put(Types.NUMERIC, "NUMERIC");
      put(Types.OTHER, "OTHER");
      put(Types.REAL, "REAL");
      put(Types.SMALLINT, "SMALLINT");
      put(Types.TIME, "TIME");
      put(Types.TIMESTAMP, "TIMESTAMP");
      put(Types.TINYINT, "TINYINT");
      put(Types.VARBINARY, "VARBINARY");
      put(Types.VARCHAR, "VARCHAR");
      put(Types.ARRAY, "ARRAY");
      put(Types.BLOB, "BLOB");
      put(Types.CLOB, "CLOB");
      put(Types.DISTINCT, "DISTINCT");
      put(Types.JAVA_OBJECT, "JAVA_OBJECT");
      put(Types.REF, "REF");
      put(Types.STRUCT, "STRUCT");
      put(Types.BOOLEAN, "BOOLEAN");
      put(Types.DATALINK, "DATALINK");
      put(Types.ROWID, "ROWID");
      put(Types.LONGNVARCHAR, "LONGNVARCHAR");
      put(Types.NCHAR, "NCHAR");
      put(Types.NCLOB, "NCLOB");
      put(Types.NVARCHAR, "NVARCHAR");
      put(Types.SQLXML, "SQLXML");
    }
  };

  /**
   * get Sql literal based on text type name eg: "VCHAR" is same as "VARCHAR" -> 'hello world'
   * 
   * @param typeName
   *          (String)
   * @param value
   *          (Object)
   * @return (String) SQL literal
   */
  public static String getString(final String typeName, final Object value) {
    // getType matches loosely by prefix, so "varchar(20)" and "vc" both give VARCHAR.
    return getString(getType(typeName), value);
  }

  /**
   * get Sql literal based on text type name where type name HAS to match the jdbc Type name
   * 
   * @param jdbcTypeName
   *          (String)
   * @param value
   *          (Object)
   * @return (String) SQL literal
   */
  public static String getStringFromJdbcTypeName(String jdbcTypeName, final Object value) {
    // The name must match a map entry exactly, case included. Anything else becomes Types.NULL,
    // and the value goes out through toString() unquoted.
    return getString(getJdbcTypeFromName(jdbcTypeName), value);
  }

  /**
   * get String representation for value of a known data type. VARCHAR is returned with single quotes, TIMESTAMP is
   * returned with leading and trailing keywords that indicate to servers that it's a date and/or time.
   * 
   * @param jdbcType
   *          (int) data type
   * @param value
   *          (String) value to be turned to string
   * @return (String) SQL literal
   */
  public static String getSqlLiteral(final int jdbcType, final String value) {
    // NULL always check first
    if (value == null)
      return "NULL";
    // 16:BOOLEAN/false - KLUDGE
    String newValue = null;
    // BOOLEAN passes through, except that an empty value becomes the bare keyword null. BIT is
    // quoted here like text, unlike getString(int, Object), which turns it into 1 or 0. Types
    // without a case, numbers included, are returned exactly as given.
    switch (jdbcType) {
      case Types.BOOLEAN:
        if (value != null)
          if (value.equals(""))
            newValue = "null";
          else
            newValue = value;
        else
          newValue = value;

        break;
      case Types.BIT:
        // drop through to character treatment
      case Types.VARCHAR:
        // drop through to character treatment
      case Types.CHAR:
      case Types.LONGNVARCHAR:
      case Types.NCHAR:
      case Types.LONGVARCHAR:
      case Types.NVARCHAR:
      case Types.CLOB:
      case Types.NCLOB:
        newValue = getString(value);
        break;
      case Types.DATE:
        newValue = getString(value, true, false);
        break;
      case Types.TIME:
        newValue = getString(value, false, true);
        break;
      case Types.TIMESTAMP:
        newValue = getString(value, true, true);
        break;
      default:
        newValue = value;
    }
    return newValue;
  }

/**
   * get String representation for value of a known data type. VARCHAR is returned with single quotes, TIMESTAMP is
   * returned with leading and trailing keywords that indicate to servers that it's a date and/or time.
   * 
   * @param jdbcType
   *          (int) data type
   * @param maxlength
   *          (int) for string-like data type; truncate string at this length
   * @param value
   *          (String) value to be turned into literal string
   * @return String
   */
  public static String getSqlLiteral(final int jdbcType, final int maxlength, final String value) {
    String newValue = value;

    // Truncation happens before quoting, so maxlength counts raw characters. With maxlength 3,
    // "it's" becomes "it'", which is then written as 'it'''. maxlength must not be negative, or
    // substring throws whenever a value is present.
    if (newValue != null)
    {
	    switch (jdbcType) {
	      case Types.BIT:
	        // drop through to character treatment
	      case Types.VARCHAR:
	        // drop through to character treatment
	      case Types.CHAR:
	      case Types.LONGNVARCHAR:
	      case Types.NCHAR:
	      case Types.LONGVARCHAR:
	      case Types.NVARCHAR:
	      case Types.CLOB:
	      case Types.NCLOB:
	        if (newValue.length() > maxlength)
	          newValue = newValue.substring(0, maxlength);
	        break;
	    }
    }
    return getSqlLiteral(jdbcType, newValue);
  }

  /**
   * get jdbc defined type from its exact jdbc type name (eg "VARCHAR" then java.sql.Types.VARCHAR)
   * 
   * @param jdbcTypeName
   *          (String)
   * @return (int) [data type]
   */
  public static int getJdbcTypeFromName(final String jdbcTypeName) {
    // This is a linear scan. A null or unknown name falls through to Types.NULL.
    for (Object o : jdbcTypesNames.keySet())
      // encountered jdbc recognized type
      if ((jdbcTypesNames.get(o)).equals(jdbcTypeName))
        return (Integer) o;

    return Types.NULL;
  }

  /**
   * get text representation of named data type based on jdbc data type (eg 0 = Types.NULL = "NULL";
   * 
   * @param jdbcType
   *          (int)
   * @return (String)
   */
  public static String getJdbcTypeName(final int jdbcType) {
    String jdbcTypeName = jdbcTypesNames.get(jdbcType);
    if (jdbcTypeName == null)
      return jdbcTypesNames.get(Types.NULL);
    else
      return jdbcTypeName;
  }

  /**
   * get data type based on user defined text (eg "LONGVARCHAR" = Types.VARCHAR = 12);
   * 
   * @param jdbcTypeName
   *          (String)
   * @return (int) [data type]
   */
  public static int getType(String jdbcTypeName) {
    // Prefix tests run in order, so a longer prefix must stay ahead of a shorter one it contains:
    // TIMES before TIME keeps TIMESTAMP from becoming TIME, and DATET before DATE makes DATETIME a
    // timestamp. Integer kinds collapse to INTEGER and decimal kinds to FLOAT. BINARY and BIT
    // become VARCHAR and so get quoted. Leading blanks or an unknown name give OTHER, and null
    // throws.
    jdbcTypeName = jdbcTypeName.toUpperCase();
    // ////////////////
    // numeric fields
    // ////////////////
    if (jdbcTypeName.startsWith("BIGINT"))
      return Types.INTEGER;
    else if (jdbcTypeName.startsWith("INTEGER"))
      return Types.INTEGER;
    else if (jdbcTypeName.startsWith("SMALLINT"))
      return Types.INTEGER;
    else if (jdbcTypeName.startsWith("TINYINT"))
      return Types.INTEGER;
    else if (jdbcTypeName.startsWith("NUMERIC"))
      return Types.FLOAT;
    else if (jdbcTypeName.startsWith("DOUBLE"))
      return Types.FLOAT;
    else if (jdbcTypeName.startsWith("FLOAT"))
      return Types.FLOAT;
    else if (jdbcTypeName.startsWith("DECIMAL"))
      return Types.FLOAT;
    else if (jdbcTypeName.startsWith("REAL"))
      return Types.FLOAT;
    // ////////////////
    // varchar fields
    // ////////////////
    else if (jdbcTypeName.startsWith("VARCH"))
      return Types.VARCHAR;
    else if (jdbcTypeName.startsWith("NVARCH"))
      return Types.VARCHAR;
    else if (jdbcTypeName.startsWith("TEXT"))
      return Types.VARCHAR;
    else if (jdbcTypeName.startsWith("LONGVARCH"))
      return Types.VARCHAR;
    else if (jdbcTypeName.startsWith("VC"))
      return Types.VARCHAR;
    else if (jdbcTypeName.startsWith("CLOB"))
      return Types.VARCHAR;
    // ////////////////
    // character fields
    // ////////////////
    else if (jdbcTypeName.startsWith("CHAR"))
      return Types.CHAR;
    else if (jdbcTypeName.startsWith("NCHAR"))
      return Types.CHAR;
    // ////////////////
    // date/time and other fields
    // ////////////////
    else if (jdbcTypeName.startsWith("TIMES"))
      return Types.TIMESTAMP;
    else if (jdbcTypeName.startsWith("DATET"))
      return Types.TIMESTAMP;
    else if (jdbcTypeName.startsWith("DATE"))
      return Types.DATE;
    else if (jdbcTypeName.startsWith("TIME"))
      return Types.TIME;
    else if (jdbcTypeName.startsWith("BOOLEAN"))
      return Types.BOOLEAN;
    else if (jdbcTypeName.startsWith("BINARY"))
      return Types.VARCHAR;
    else if (jdbcTypeName.startsWith("BIT"))
      return Types.VARCHAR;
    else
       return Types.OTHER;
  }

  /**
   * based on jdbc Type, get a String representation for a java object passed in
   * 
   * @param type
   *          (int) data type
   * @param value
   *          (Object)
   * @return (String) literal
   */
  public static String getString(final int type, final Object value) {
    // NULL always check first
    if (value == null)
      return "NULL";
    // The date cases send a java.util.Date to the Date overload's formats and any other value
    // (text) to the Object overload.
    switch (type) {
      case Types.VARCHAR:
      case Types.CHAR:
      case Types.LONGNVARCHAR:
      case Types.NCHAR:
      case Types.LONGVARCHAR:
      case Types.NVARCHAR:
      case Types.CLOB:
      case Types.NCLOB:
        // Any value is quoted through its toString(), so 42 becomes '42'.
        return getString(value.toString());
      case Types.BIT:
        // Only the strings "true" and "1" give 1; every other String gives 0. A non-String value
        // fails the cast, is logged and is written through toString(), so Boolean.TRUE yields
        // true.
        try {
          String valueStr = (String) value;
          return ("true".equals(valueStr) || "1".equals(valueStr)) ? "1" : "0";
        } catch (Exception ex) {
          LogManager.logWarning("Could not convert Bit value to String. " + ex.getMessage());
          return value.toString();
        }
      case Types.DATE:
        return (value instanceof Date) ? getString((Date) value, true, false) : getString(value, true, false);
      case Types.TIME:
        return (value instanceof Date) ? getString((Date) value, false, true) : getString(value, false, true);
      case Types.TIMESTAMP:
        return (value instanceof Date) ? getString((Date) value, true, true) : getString(value, true, true);
      default:
        return value.toString();
    }
  }

  /**
   * get single quoted string suitable for use in SQL statement. eg jams "it's a nice shirt" into 'it''s a nice shirt'
   * so that it can be inserted into an sql String
   * 
   * @param value
   *          (String)
   * @return (String)
   */
  public static String getString(final String value) {
    return "'" + StringUtilities.replace(value, "'", "''") + "'";
  }

  /**
   * get "date" String usable in SQL statement.
   * 
   * @param value
   *          (Object)
   * @param datePart
   *          (boolean) include date portion
   * @param timePart
   *          (boolean) include time portion
   * @return (String)
   */
  public static String getString(final Object value, boolean datePart, boolean timePart) {
    // value must not be null, since toString() is called on it; both callers check for null first.
    // Empty text becomes the bare keyword null. The output uses the JDBC escapes {ts ...}, {t ...}
    // and {d ...}, and the text inside them is not checked. With both flags false the date form is
    // used.
    if ("".equals(value.toString()))
      return "null";

    // quotes are doubled so the value cannot end the literal early
    String quoted = StringUtilities.replace(value.toString(), "'", "''");
    if (datePart && timePart) {
      return "{ts '" + quoted + "'}";
    } else if (timePart) {
      return "{t '" + quoted + "'}";
    } else {
      return "{d '" + quoted + "'}";
    }
  }

  /**
   * get "date" String suitable for use in SQL statement
   * 
   * @param value
   *          (Date)
   * @param datePart
   *          (boolean) include date portion
   * @param timePart
   *          (boolean) include time portion
   * @return (String)
   */
  public static synchronized String getString(final Date value, boolean datePart, boolean timePart) {
    if (value == null) {
      return "null";
    } else if (datePart && timePart) {
      return "{ts '" + dateformat.format(value) + " " + timeformat.format(value) + "'}";
    } else if (timePart) {
      return "{t '" + timeformat.format(value) + "'}";
    } else {
      return "{d '" + dateformat.format(value) + "'}";
    }
  }

  /**
   * strip away "--" style comments from SQL code in String arg
   * 
   * @param sql
   *          (String)
   * @return (String)
   */
  public static String removeComments(String sql) {
    StringBuffer commands = new StringBuffer();
    String[] commandsArray = StringUtilities.parseString(sql, "\n");
    for (int i = 0; i < commandsArray.length; i++)
      if (!commandsArray[i].startsWith(COMMENT_START))
        commands.append(commandsArray[i] + "\n");

    return commands.toString();
  }

  /**
   * split one or more SQL statements at the delimiter and execute each of them as a seperate call
   * 
   * @param st
   *          (Statement)
   * @param sqlCommands
   *          (String)
   * @param delimiter
   *          (String)
   * @throws SQLException
   *           (general)
   */
  public static void execMultipleStatements(Statement st, String sqlCommands, String delimiter) throws SQLException {
    // Pieces that are null or at most one character long are skipped, so a newline or blank left
    // after the last delimiter is not executed. Statements run in order, and an SQLException stops
    // the loop after the earlier ones were already sent.
    String[] commandsArray = StringUtilities.parseString(sqlCommands, delimiter);
    for (int i = 0; i < commandsArray.length; i++)
      if (commandsArray[i] != null && commandsArray[i].length() > 1)
        st.execute(commandsArray[i]);
  }
}
