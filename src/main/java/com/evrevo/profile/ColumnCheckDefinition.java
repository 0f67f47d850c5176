/*
 * Holds one column's validation rule for a table of text cells, applies it row by row, and can
 * infer it from sample data. A rule is an integer check type, the mandatory and unique flags,
 * length bounds and a type-specific parameter string kept in values, which can hold a date
 * pattern, a regex, a mask or a value list. discoverProfile scans a column and fills these fields,
 * and getAllValues/setAllValues turn them into a "§"-separated string and back. processRowCheck
 * validates one cell per call; on its first call it runs lazyColumnPreparation to build patterns,
 * a date format or a reference set, then reuses them. Across calls the instance keeps that
 * prepared state and the set of values already seen for the uniqueness test, and nothing shown
 * resets lazyCheckNotready.
 */
package com.evrevo.profile;

import com.valvolia.util.basics.DateUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Instances are mutable and stateful, so the results of discovery, preparation and row checks all
 * live in the fields below.
 */
public class ColumnCheckDefinition {

  /**
   * Codes stored in checkType; getCheckType and setCheckType map them to and from text keys, where
   * VALUESCOL is written "COL" and VALUESCOLFILE "COLFILE".
   */
  public static final int CHECKTYPE_NONE = 0;
  public static final int CHECKTYPE_ALPHA = 1;
  public static final int CHECKTYPE_ALPHAUP = 2;
  public static final int CHECKTYPE_ALPHALOW = 3;

  public static final int CHECKTYPE_DIGIT = 4;
  public static final int CHECKTYPE_NUM = 5;
  public static final int CHECKTYPE_ALPHANUM = 6;

  public static final int CHECKTYPE_DATE = 7;
  public static final int CHECKTYPE_EMAIL = 8;
  public static final int CHECKTYPE_UUID = 9;
  public static final int CHECKTYPE_UUIDDASHED = 10;

  public static final int CHECKTYPE_REGEX = 11;
  public static final int CHECKTYPE_MASK = 12;
  public static final int CHECKTYPE_VALUES = 13;
  public static final int CHECKTYPE_VALUESCOL = 14;
  public static final int CHECKTYPE_VALUESCOLFILE = 15;

  /**
   * Caps how many distinct non-empty values discoverProfile writes into the value list.
   */
  static final int MAX_VAL_DISCOVERY = 100;

  /**
   * Shared by lazyColumnPreparation and discoverProfile, so a value accepted during discovery
   * passes the e-mail check too.
   */
  static final String REGEX_EMAIL = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
  /**
   * Exactly 32 hexadecimal characters with no dashes, in either letter case.
   */
  static final String REGEX_UUID = "^[a-fA-F0-9]{32}$";
  /**
   * Hex groups of 8-4-4-4-12 characters joined by dashes, in either letter case.
   */
  static final String REGEX_UUIDDASHED = "^[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}$";

  String colName = "";
  boolean notEmpty = false;
  boolean unique = false;
  /**
   * Length bounds in characters; processRowCheck applies a bound only when it is above 0, so 0
   * means no limit.
   */
  int min = 0;
  int max = 0;
  /**
   * Filled only by discoverProfile from the raw cell objects, chosen by dataColJdbcType; the
   * getters below supply defaults while they are null.
   */
  Date minDate = null;
  Date maxDate = null;
  Integer minInt = null;
  Integer maxInt = null;
  Float minFloat = null;
  Float maxFloat = null;

  /**
   * Meaning depends on checkType: a SimpleDateFormat pattern for DATE, the regex for REGEX, the
   * expected mask for MASK, or a separated list for VALUES.
   */
  String values = "";
  /**
   * For COL this is used directly as a table column index and compared with getColumnCount; for
   * COLFILE it is a 1-based field number within each file line.
   */
  int valuesCol = 0;
  int checkType = 0;
  /**
   * Whole-number percentage of empty rows, set by discoverProfile only when the column is not
   * judged mandatory; otherwise 0.
   */
  int percentEmpty = 0;
  /**
   * A separator code that SeparatorsCombo.getValueFromCode turns into the actual separator;
   * setAllValues stores "," here when that field is absent.
   */
  String separator = "COMMA";
  /**
   * Row count per mask, built by discoverProfile; nothing shown clears it, so repeated discoveries
   * on one instance add to the same counts.
   */
  Map<String, Integer> maskMap = new HashMap<>();

  /**
   * True until a preparation returns 0; processRowCheck then clears it so the preparation runs
   * once per instance.
   */
  boolean lazyCheckNotready = true;
  /**
   * Reference set for VALUES, COL and COLFILE, filled by lazyColumnPreparation; membership is
   * exact and case-sensitive.
   */
  Set<String> checkValues;
  /**
   * Non-empty values seen so far by processRowCheck when unique is set; recreated at the end of
   * each successful preparation.
   */
  Set<String> uniqueValues;
  /**
   * rgxpat holds the user regex for REGEX; rgxtype holds the built-in pattern for the other
   * pattern-based types.
   */
  Pattern rgxpat = null;
  Pattern rgxtype = null;
  SimpleDateFormat dateformat = null;
  /**
   * A java.sql.Types code passed to SmartTable to turn cells into strings; discoverProfile also
   * uses it to pick which min/max fields to fill.
   */
  int dataColJdbcType = java.sql.Types.VARCHAR;

  /**
   * Text of the last preparation problem or row failure; processRowCheck clears it at the start of
   * each call.
   */
  public String lastCheckError = "";

  public ColumnCheckDefinition(String colName) {
    this.colName = colName;
  }

  /**
   * Returns the text key that setCheckType accepts, so the type survives a round trip through
   * getAllValues/setAllValues; NONE and unknown codes give "".
   */
  public String getCheckType() {
    switch (checkType) {
      case CHECKTYPE_ALPHA:
        return "ALPHA";
      case CHECKTYPE_ALPHAUP:
        return "ALPHAUP";
      case CHECKTYPE_ALPHALOW:
        return "ALPHALOW";
      case CHECKTYPE_DIGIT:
        return "DIGIT";
      case CHECKTYPE_NUM:
        return "NUM";
      case CHECKTYPE_ALPHANUM:
        return "ALPHANUM";
      case CHECKTYPE_DATE:
        return "DATE";
      case CHECKTYPE_EMAIL:
        return "EMAIL";
      case CHECKTYPE_UUID:
        return "UUID";
      case CHECKTYPE_UUIDDASHED:
        return "UUIDDASHED";
      case CHECKTYPE_VALUES:
        return "VALUES";
      case CHECKTYPE_REGEX:
        return "REGEX";
      case CHECKTYPE_MASK:
        return "MASK";
      case CHECKTYPE_VALUESCOL:
        return "COL";
      case CHECKTYPE_VALUESCOLFILE:
        return "COLFILE";
      default:
        return "";
    }
  }

  /**
   * Gives a hint about the parameter the user should enter for the current type; NONE and unknown
   * codes give "Any value".
   */
  public String getCheckTooltip() {
    switch (checkType) {
      case CHECKTYPE_ALPHA:
        return "a,b,c.. A,B,C...";
      case CHECKTYPE_ALPHAUP:
        return "A,B,C..";
      case CHECKTYPE_ALPHALOW:
        return "a,b,c...";
      case CHECKTYPE_DIGIT:
        return "0,1,2..";
      case CHECKTYPE_NUM:
        return "12.3,45.678";
      case CHECKTYPE_ALPHANUM:
        return "aB12,34cdEF56...";
      case CHECKTYPE_DATE:
        return "Select a date format";
      case CHECKTYPE_EMAIL:
        return "valid e-mail addresses";
      case CHECKTYPE_UUID:
        return "valid UUID keys";
      case CHECKTYPE_UUIDDASHED:
        return "valid UUID keys, dashed-separated";
      case CHECKTYPE_VALUES:
        return "Select separator of values";
      case CHECKTYPE_REGEX:
        return "Enter a valid RegEx";
      case CHECKTYPE_MASK:
        return "i for any digit, a for any alpha";
      case CHECKTYPE_VALUESCOL:
        return "Col. position";
      case CHECKTYPE_VALUESCOLFILE:
        return "Filename will be asked when controlling";
      default:
        return "Any value";
    }
  }

  /**
   * Starts from NONE, so unrecognised text, including "", leaves the column without a type check.
   * Matching is exact and case-sensitive, and a null argument throws NullPointerException because
   * equals is called on it.
   */
  public void setCheckType(String checkTypeTxt) {
    checkType = CHECKTYPE_NONE;
    if (checkTypeTxt.equals("ALPHA")) {
      checkType = CHECKTYPE_ALPHA;
    }
    if (checkTypeTxt.equals("ALPHAUP")) {
      checkType = CHECKTYPE_ALPHAUP;
    }
    if (checkTypeTxt.equals("ALPHALOW")) {
      checkType = CHECKTYPE_ALPHALOW;
    }
    if (checkTypeTxt.equals("DIGIT")) {
      checkType = CHECKTYPE_DIGIT;
    }
    if (checkTypeTxt.equals("NUM")) {
      checkType = CHECKTYPE_NUM;
    }
    if (checkTypeTxt.equals("ALPHANUM")) {
      checkType = CHECKTYPE_ALPHANUM;
    }
    if (checkTypeTxt.equals("DATE")) {
      checkType = CHECKTYPE_DATE;
    }
    if (checkTypeTxt.equals("EMAIL")) {
      checkType = CHECKTYPE_EMAIL;
    }
    if (checkTypeTxt.equals("UUID")) {
      checkType = CHECKTYPE_UUID;
    }
    if (checkTypeTxt.equals("UUIDDASHED")) {
      checkType = CHECKTYPE_UUIDDASHED;
    }
    if (checkTypeTxt.equals("VALUES")) {
      checkType = CHECKTYPE_VALUES;
    }
    if (checkTypeTxt.equals("REGEX")) {
      checkType = CHECKTYPE_REGEX;
    }
    if (checkTypeTxt.equals("MASK")) {
      checkType = CHECKTYPE_MASK;
    }
    if (checkTypeTxt.equals("COL")) {
      checkType = CHECKTYPE_VALUESCOL;
    }
    if (checkTypeTxt.equals("COLFILE")) {
      checkType = CHECKTYPE_VALUESCOLFILE;
    }
  }

  @Override
  public String toString() {
    // Builds a readable summary from three parts: presence and uniqueness, the type check, then
    // the length bounds.
    String primary = "";
    if (notEmpty && unique) {
      primary = "Unique, mandatory. ";
    } else if (notEmpty) {
      primary = "Mandatory. ";
    } else if (unique) {
      primary = "Unique when not empty. ";
    } else {
      primary = "Optional. ";
    }

    String check = "";
    switch (checkType) {
      case CHECKTYPE_ALPHA:
        check = "Contains only alpha chars. ";
        break;
      case CHECKTYPE_ALPHAUP:
        check = "Contains only uppercase alpha chars. ";
        break;
      case CHECKTYPE_ALPHALOW:
        check = "Contains only lowercase alpha chars. ";
        break;
      case CHECKTYPE_DIGIT:
        check = "Contains only digits. ";
        break;
      case CHECKTYPE_NUM:
        check = "Contains only numerics (-+0..9(.)0...9). ";
        break;
      case CHECKTYPE_ALPHANUM:
        check = "Contains only alphanumerics. ";
        break;
      case CHECKTYPE_DATE:
        check = "Contains only dates (" + values + "). ";
        break;
      case CHECKTYPE_EMAIL:
        check = "Contains only e-mails. ";
        break;
      case CHECKTYPE_UUID:
        check = "Contains only UUIDs. ";
        break;
      case CHECKTYPE_UUIDDASHED:
        check = "Contains only UUIDs, dashed-separated. ";
        break;
      case CHECKTYPE_REGEX:
        if (!values.equals("")) {
          check = "Contains only values matching RegEx " + values + ". ";
        } else {
          check = "Contains any value. ";
        }
        break;
      case CHECKTYPE_MASK:
        if (!values.equals("")) {
          check = "Contains only values matching Mask " + values + ". ";
        } else {
          check = "Contains any value. ";
        }
        break;
      case CHECKTYPE_VALUES:
        if (!values.equals("")) {
          check = "Contains only values in [" + StringUtilities.getTruncated(values, 100) + "]. ";
        } else {
          check = "Contains only empty values. ";
        }
        break;
      case CHECKTYPE_VALUESCOL:
        if (valuesCol > 0) {
          check = "Contains only values from column #" + valuesCol + ". ";
        } else {
          check = "Contains only empty values. ";
        }
        break;
      case CHECKTYPE_VALUESCOLFILE:
        if (valuesCol > 0) {
          check = "Contains only values from a file"
                  + " - column #" + valuesCol
                  + ", Separator " + separator + ". ";
        } else {
          check = "Contains only empty values. ";
        }
        break;
      default:
        check = "No datatype check. ";
        break;
    }

    // Examples: min 3 and max 10 give "Length between 3 and 10."; min 5 and max 5 give "Length
    // exactly 5."; min 5 and max 0 fall into the last branch and give "Length above 5."; min 0 and
    // max 8 give "Max. length of 8.".
    String minmax = "";
    if (min > 0) {
      if (max > min) {
        minmax = "Length between " + min + " and " + max + ". ";
      } else if (min == max) {
        minmax = "Length exactly " + min + ". ";
      } else {
        minmax = "Length above " + min + ". ";
      }
    } else if (max > 0) {
      minmax = "Max. length of " + max + ". ";
    }

    return primary + check + minmax;
  }

  /**
   * Writes nine fields in a fixed order that setAllValues reads back by position; values and
   * separator are written unescaped, so no field may contain "§".
   */
  public String getAllValues() {
    return colName + "§"
            + (notEmpty ? "TRUE" : "FALSE") + "§"
            + (unique ? "TRUE" : "FALSE") + "§"
            + min + "§"
            + max + "§"
            + getCheckType() + "§"
            + valuesCol + "§"
            + values + "§"
            + separator;
  }

  /**
   * Reads fields by position, and any missing trailing field gets its default, so a shorter string
   * still loads. min, max and valuesCol go through Integer.parseInt and throw
   * NumberFormatException on non-integer text.
   */
  public void setAllValues(String allValues) {
    String[] allVals = StringUtilities.parseString(allValues, "§");
    if (allVals.length > 0) {
      colName = allVals[0];
    } else {
      colName = "";
    }
    if (allVals.length > 1) {
      notEmpty = allVals[1].equals("TRUE");
    } else {
      notEmpty = false;
    }
    if (allVals.length > 2) {
      unique = allVals[2].equals("TRUE");
    } else {
      unique = false;
    }
    if (allVals.length > 3) {
      min = Integer.parseInt(allVals[3]);
    } else {
      min = 0;
    }
    if (allVals.length > 4) {
      max = Integer.parseInt(allVals[4]);
    } else {
      max = 0;
    }
    if (allVals.length > 5) {
      // Goes through setCheckType, so an unknown key becomes CHECKTYPE_NONE.
      setCheckType(allVals[5]);
    } else {
      checkType = CHECKTYPE_NONE;
    }
    if (allVals.length > 6) {
      valuesCol = Integer.parseInt(allVals[6]);
    } else {
      valuesCol = 0;
    }
    if (allVals.length > 7) {
      values = allVals[7];
    } else {
      values = "";
    }
    if (allVals.length > 8) {
      separator = allVals[8];
    } else {
      separator = ",";
    }
  }

  /*
   * Returns 0 if initialization OK or -1 if problem detected
   * (if problem detected, prevents from proceeding with check):
   */
  public int lazyColumnPreparation(SmartTable tblCsv, int col) {
    // Each branch builds what processRowCheck needs for one type. A failure stores a message in
    // lastCheckError and downgrades checkType to NONE, so the type test is skipped for every row
    // while the method still returns 0. The only -1 result is a cancelled file choice for COLFILE.
    switch (checkType) {
      case CHECKTYPE_ALPHA:
        try {
          // These built-in patterns use * and so match "", but processRowCheck never passes an
          // empty value to them.
          rgxtype = Pattern.compile("^[a-zA-Z]*$");
        } catch (PatternSyntaxException pse) {
          lastCheckError = "Alpha check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_ALPHAUP:
        try {
          rgxtype = Pattern.compile("^[A-Z]*$");
        } catch (PatternSyntaxException pse) {
          lastCheckError = "Alpha uppercase check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_ALPHALOW:
        try {
          rgxtype = Pattern.compile("^[a-z]*$");
        } catch (PatternSyntaxException pse) {
          lastCheckError = "Alpha lowercase check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_DIGIT:
        try {
          rgxtype = Pattern.compile("^[0-9]*$");
        } catch (PatternSyntaxException pse) {
          lastCheckError = "Digits only check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_NUM:
        try {
          // Optional sign, digits, optional fraction: "12.3" and "-5" match, while ".5", "12." and
          // "1e3" do not.
          rgxtype = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
        } catch (PatternSyntaxException pse) {
          // Syntax error in the regular expression
          lastCheckError = "Numeric check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_ALPHANUM:
        try {
          // Accepts the underscore as well as letters and digits, e.g. "ab_12".
          rgxtype = Pattern.compile("^[a-zA-Z0-9_]*$");
        } catch (PatternSyntaxException pse) {
          lastCheckError = "Alphanumeric check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_DATE:
        try {
          // The SimpleDateFormat constructor throws IllegalArgumentException when the pattern in
          // values is invalid.
          dateformat = new SimpleDateFormat(values);
        } catch (IllegalArgumentException iae) {
          lastCheckError = "Date format check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing format " + values);
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_EMAIL:
        try {
          rgxtype = Pattern.compile(REGEX_EMAIL);
        } catch (PatternSyntaxException pse) {
          // Syntax error in the regular expression
          lastCheckError = "e-Mail check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_UUID:
        try {
          rgxtype = Pattern.compile(REGEX_UUID);
        } catch (PatternSyntaxException pse) {
          lastCheckError = "UUID check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_UUIDDASHED:
        try {
          rgxtype = Pattern.compile(REGEX_UUIDDASHED);
        } catch (PatternSyntaxException pse) {
          lastCheckError = "UUID check won't occur on col. #" + col + " [" + colName + "]. ";
          LogManager.logError(lastCheckError + " Error when parsing RegEx " + pse.getMessage());
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_REGEX:
        try {
          // The user regex comes from values; processRowCheck uses matches(), so it must cover the
          // whole cell, not just part of it.
          rgxpat = Pattern.compile(values);
        } catch (PatternSyntaxException pse) {
          lastCheckError = "Regex check won't occur on col. #" + col + " [" + colName + "]"
                  + ", error when parsing RegEx " + values + ". ";
          LogManager.logWarning(lastCheckError + "\n" + pse.getMessage());
          checkType = CHECKTYPE_NONE; // disable check
        }
        break;
      case CHECKTYPE_MASK:
        // Nothing to prepare: the mask is compared directly
        break;
      case CHECKTYPE_VALUES:
        checkValues = new HashSet<>();
        // Splits values on the separator resolved from its code; a null result from parseString
        // disables the check.
        String[] valArray = StringUtilities.parseString(values, SeparatorsCombo.getValueFromCode(separator));
        if (valArray != null) { // to avoid exception
          for (int i = 0; i < valArray.length; i++) {
            checkValues.add(valArray[i]);
          }
        } else {
          lastCheckError = "Check of values with empty values list. Check not done. ";
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_VALUESCOL:
        checkValues = new HashSet<>();
        // With no table there is no column to read reference values from.
        if (tblCsv == null) { // may occur for command-line processes
          lastCheckError = "Check of values from a column cannot be performed on command line "
                  + "(col.#" + valuesCol + "). Check not done. ";
          checkType = CHECKTYPE_NONE;
        } else if (valuesCol < tblCsv.getColumnCount()) {
          for (int i = 0; i < tblCsv.getRowCount(); i++) {
            checkValues.add(tblCsv.getValueCastAsString(i, valuesCol, dataColJdbcType));
          }
        } else {
          lastCheckError = "Check of values from an inexisting column "
                  + "(col.#" + valuesCol + "). Check not done. ";
          checkType = CHECKTYPE_NONE;
        }
        break;
      case CHECKTYPE_VALUESCOLFILE: // Get values ONLY ONCE AS A FILE WILL BE ASKED
        checkValues = new HashSet<>();
        // The encoding is fixed, and because headerRow is false the first line is treated as data.
        final String encoding = "UTF-8";
        boolean headerRow = false;

        JFileChooser chooser = TextFile.getFileChooser();
        chooser.setDialogTitle("Select reference file for col. #" + col);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
        // A modal dialog with no parent window; the method blocks until the user picks a file or
        // cancels.
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
          TextFile.keepCurrentUserDir(chooser);
          File file = chooser.getSelectedFile();
          // The file is closed on a read error too.
          try (FileInputStream fis = new FileInputStream(file);
               InputStreamReader isr = new InputStreamReader(fis, encoding);
               BufferedReader br = new BufferedReader(isr)) {
            String line;
            if (headerRow) {
              br.readLine();
            }
            String separatorValue = SeparatorsCombo.getValueFromCode(separator);
            while ((line = br.readLine()) != null) {
              String[] allVals = StringUtilities.parseString(line, separatorValue);
              // Here valuesCol counts from 1: valuesCol 3 reads the third field. Lines with fewer
              // fields add nothing, and so does a valuesCol of 0.
              if (valuesCol > 0 && allVals.length > (valuesCol - 1)) {
                checkValues.add(allVals[valuesCol - 1]);
              }
            }
            br.close();
            isr.close();
            fis.close();

          } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "File not found", JOptionPane.ERROR_MESSAGE);
          } catch (IOException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "File read error", JOptionPane.ERROR_MESSAGE);
          }
          // A file with no usable field disables the check, yet preparation still returns 0 and
          // the rows are checked for the other rules.
          if (checkValues.isEmpty()) {
            lastCheckError = "For col. #" + col + " [" + colName + "] : No value found in selected file. "
                    + "Check not done. ";
            LogManager.logInfo(lastCheckError);
            checkType = CHECKTYPE_NONE;
          }
        } else {
          LogManager.logInfo("File selection for col.#" + col + " [" + colName + "]"
                  + " cancelled, Grid Profile Check not performed.");
          // processRowCheck returns -1 and leaves lazyCheckNotready set, so the next row call
          // opens the file dialog again.
          return -1;
        }
        break;
      default:
        // Do nothing
    }

    // Reached by every path except the cancelled file choice, so uniqueness counting starts fresh
    // after each completed preparation.
    uniqueValues = new HashSet<>();
    return 0;
  }

  /*
   * Returns 0 if check OK, 1 if issue detected, and -1 if the check could not be prepared
   */
  public int processRowCheck(SmartTable tblCsv, String val, int col, int row) {
    // Starts clean so the message reflects only this call.
    lastCheckError = "";
    if (lazyCheckNotready) {
      // On -1 the flag stays set, so the next call tries the preparation again.
      if (lazyColumnPreparation(tblCsv, col) != 0) {
        return -1;
      }
      lazyCheckNotready = false;
    }

    // When a table is given, the val argument is ignored and the cell is re-read with this
    // column's JDBC type; val is used only when tblCsv is null.
    if (tblCsv != null) {
      val = tblCsv.getValueCastAsString(row, col, dataColJdbcType);
    }
    boolean checkTypeResult = true;
    // Empty and null cells skip the type, uniqueness and length tests, so many empty rows never
    // count as duplicates; only notEmpty applies to them.
    if (val != null && !val.equals("")) {
      switch (checkType) {
        case (CHECKTYPE_ALPHA):
          // rgxtype is set for this type, because a failed preparation changes checkType to NONE
          // and the default branch is taken instead.
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not an alpha. ";
          }
          break;
        case (CHECKTYPE_ALPHAUP):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not an uppercase alpha. ";
          }
          break;
        case (CHECKTYPE_ALPHALOW):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not a lowercase alpha. ";
          }
          break;
        case (CHECKTYPE_DIGIT):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not digits. ";
          }
          break;
        case (CHECKTYPE_NUM):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not a numeric. ";
          }
          break;
        case (CHECKTYPE_ALPHANUM):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not an alphanumeric. ";
          }
          break;
        case (CHECKTYPE_DATE):
          try {
            // DateFormat.parse reads from the start and need not use the whole text, and
            // SimpleDateFormat is lenient by default, so trailing text or out-of-range fields can
            // still pass.
            dateformat.parse(val);
          } catch (ParseException pe) {
            checkTypeResult = false;
          }
          if (!checkTypeResult) {
            lastCheckError += "Not a date. ";
          }
          break;
        case (CHECKTYPE_EMAIL):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not an e-mail. ";
          }
          break;
        case (CHECKTYPE_UUID):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not a UUID. ";
          }
          break;
        case (CHECKTYPE_UUIDDASHED):
          checkTypeResult = rgxtype.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not a UUID dash-separated. ";
          }
          break;
        case (CHECKTYPE_REGEX):
          checkTypeResult = rgxpat.matcher(val).matches();
          if (!checkTypeResult) {
            lastCheckError += "Not matching RegEx. ";
          }
          break;
        case (CHECKTYPE_MASK):
          // The whole mask must be equal: values "aaa-ii" accepts "abc-12" but rejects "ab-12",
          // whose mask is "aa-ii".
          checkTypeResult = values.equals(getMaskFromValue(val));
          if (!checkTypeResult) {
            lastCheckError += "Not matching mask '" + getMaskFromValue(val) + "'. ";
          }
          break;
        case (CHECKTYPE_VALUES):
        case (CHECKTYPE_VALUESCOL):
        case (CHECKTYPE_VALUESCOLFILE):
          // The cell must equal a stored value exactly, including letter case and surrounding
          // spaces.
          if (!checkValues.contains(val)) {
            checkTypeResult = false;
            lastCheckError += val + " not a valid value. ";
          }
          break;
        default:
      }

      // The first occurrence passes and is recorded; each later identical value fails. A value is
      // recorded even when it failed other tests.
      if (unique) {
        if (uniqueValues.contains(val)) {
          lastCheckError += "Value " + val + " is not unique. ";
          checkTypeResult = false;
        }
        uniqueValues.add(val);
      }

      // Both bounds are inclusive: with min 3, "ab" fails and "abc" passes; with max 5, "abcdef"
      // fails.
      if (min > 0 && val.length() < min) {
        lastCheckError += "Value " + val + " too short, less than " + StringUtilities.plural(min, "char. ", "chars. ");
        checkTypeResult = false;
      }
      if (max > 0 && val.length() > max) {
        lastCheckError += "Value " + val + " too long, over " + StringUtilities.plural(max, "char. ", "chars. ");
        checkTypeResult = false;
      }
    } else {
      if (notEmpty) {
        lastCheckError += "Should not be empty. ";
        checkTypeResult = false;
      }
    }
    // Messages add up, so one row can report several problems. The row is shown 1-based, the
    // column as passed: row 0 of col 2 gives "On row 1, col 2 [name]:".
    if (!checkTypeResult) {
      lastCheckError = "On row " + (row + 1) + ", col " + col + " [" + colName + "]:" + lastCheckError;
    }
    return (checkTypeResult ? 0 : 1);
  }

  /**
   * Get the mask of a value.
   *
   * @param value the value to convert
   * @return Mask a : for letter, i : for digit, else the char itself (a-9-ha becomes a-i-aa),
   * or null when value is null
   */
  public static String getMaskFromValue(String value) {
    if (value != null) {
      StringBuffer mask = new StringBuffer("");
      for (char c : value.toCharArray()) {
        // isLetter and isDigit follow Unicode, so accented letters map to "a" and non-Latin digits
        // to "i"; spaces and punctuation are kept as they are.
        if (Character.isLetter(c)) {
          mask.append("a");
        } else if (Character.isDigit(c)) {
          mask.append("i");
        } else {
          mask.append(c);
        }
      }
      return mask.toString();
    }
    return null;
  }

  public int discoverProfile(SmartTable tblCsv, int col, double precision, boolean limitDiscovery, boolean verbose) {
    // Counts from the first row; with limitDiscovery set and a positive limit below the row count,
    // only that many rows are read, e.g. 500 of 10000.
    int totRowCount = tblCsv.getRowCount();
    if (limitDiscovery
            && GridProfileControl.getDiscoveryLimit() < tblCsv.getRowCount()
            && GridProfileControl.getDiscoveryLimit() > 0) {
      totRowCount = GridProfileControl.getDiscoveryLimit();
    }
    // Counts every rule found and is the return value; it is 0 when a pattern fails to compile.
    int nbRules = 0;
    // AUTO-DETECTE PARAMETRES PAR COLONNE
    Map<String, Integer> countValues = new HashMap<>();

    int notNum = 0;
    int notDigit = 0;
    int notAlpha = 0;
    int notAlphaUp = 0;
    int notAlphaLow = 0;
    int notDate1 = 0;
    int notDate2 = 0;
    int notDate3 = 0;
    int notDate4 = 0;
    int notEmail = 0;
    int notUuid = 0;
    int notUuidDashed = 0;
    String val;
    String dateFormat = "";
    Pattern rgxDigit = null;
    Pattern rgxNum = null;
    Pattern rgxAlpha = null;
    Pattern rgxAlphaUp = null;
    Pattern rgxAlphaLow = null;
    Pattern rgxDate1 = null;
    Pattern rgxDate2 = null;
    Pattern rgxDate3 = null;
    Pattern rgxDate4 = null;
    Pattern rgxEmail = null;
    Pattern rgxUuid = null;
    Pattern rgxUuidDashed = null;

    try {
      rgxNum = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
      rgxDigit = Pattern.compile("^[0-9]*$");
      rgxAlpha = Pattern.compile("^[a-zA-Z]*$");
      rgxAlphaUp = Pattern.compile("^[A-Z]*$");
      rgxAlphaLow = Pattern.compile("^[a-z]*$");
      // The four date patterns test shape only: year-month-day, day/month/year, year-month-day
      // with a 12-hour time and AM/PM, and with a time but no AM/PM. Digit ranges are not checked.
      rgxDate1 = Pattern.compile("^\\d{2,4}-\\d{1,2}-\\d{1,2}$");
      rgxDate2 = Pattern.compile("^\\d{1,2}/\\d{1,2}/\\d{2,4}$");
      rgxDate3 = Pattern.compile("^\\d{2,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2} ([AaPp][Mm])$");
      rgxDate4 = Pattern.compile("^\\d{2,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$");
      rgxEmail = Pattern.compile(REGEX_EMAIL);
      rgxUuid = Pattern.compile(REGEX_UUID);
      rgxUuidDashed = Pattern.compile(REGEX_UUIDDASHED);
    } catch (PatternSyntaxException pse) {
      LogManager.logError("Profile not analyzed for col. #" + col + "\nError when parsing RegEx " + pse.getMessage());
      return 0;
    }

    // Empty values are all counted under the "" key
    countValues.put("", 0);
    for (int row = 0; row < totRowCount; row++) {
      // A null cell is counted as empty.
      val = tblCsv.getValueCastAsString(row, col, dataColJdbcType);
      if (val == null) {
        val = "";
      }
      // Nombre de chaque valeur
      Integer count = countValues.get(val);
      if (count == null) {
        countValues.put(val, 1);
      } else {
        countValues.put(val, count + 1);
      }

      // Map of masks (regroupment by character type)
      String mask = getMaskFromValue(val);
      Integer countMask = maskMap.get(mask);
      if (countMask == null) {
        maskMap.put(mask, 1);
      } else {
        maskMap.put(mask, countMask + 1);
      }

      if (!val.equals("")) {
        if (!rgxDigit.matcher(val).matches()) {
          notDigit++;
        }
        if (!rgxNum.matcher(val).matches()) {
          notNum++;
        }
        if (!rgxAlpha.matcher(val).matches()) {
          notAlpha++;
        }
        if (!rgxAlphaUp.matcher(val).matches()) {
          notAlphaUp++;
        }
        if (!rgxAlphaLow.matcher(val).matches()) {
          notAlphaLow++;
        }
        if (!rgxDate1.matcher(val).matches()) {
          notDate1++;
        }
        if (!rgxDate2.matcher(val).matches()) {
          notDate2++;
        }
        if (!rgxDate3.matcher(val).matches()) {
          notDate3++;
        }
        if (!rgxDate4.matcher(val).matches()) {
          notDate4++;
        }
        if (!rgxEmail.matcher(val).matches()) {
          notEmail++;
        }
        if (!rgxUuid.matcher(val).matches()) {
          notUuid++;
        }
        if (!rgxUuidDashed.matcher(val).matches()) {
          notUuidDashed++;
        }

        // The raw object is read only for the min/max ranges, and its expected class depends on
        // dataColJdbcType.
        Object valObj = tblCsv.getValueAt(row, col);
        switch (dataColJdbcType) {
          case (java.sql.Types.INTEGER): {
            // Integer or Long
            int valInt;
            try {
              // Unboxes an Integer; if the cell holds a Long instead, the cast fails and the Long
              // is narrowed to int.
              valInt = (int) valObj;
            } catch (ClassCastException cce) {
              valInt = (int) ((Long) valObj).longValue();
            }
            if (minInt == null || minInt > valInt) {
              minInt = valInt;
            }
            if (maxInt == null || maxInt < valInt) {
              maxInt = valInt;
            }
          }
          break;
          case (java.sql.Types.FLOAT): {
            // Double or float is a real
            float valFloat;
            try {
              // Unboxes a Float; if the cell holds a Double instead, it is narrowed to float.
              valFloat = (float) valObj;
            } catch (ClassCastException cce) {
              valFloat = (float) ((Double) valObj).doubleValue();
            }
            if (minFloat == null || minFloat > valFloat) {
              minFloat = valFloat;
            }
            if (maxFloat == null || maxFloat < valFloat) {
              maxFloat = valFloat;
            }
          }
          break;
          case (java.sql.Types.DATE):
            // Keeps the earliest and latest Date seen, compared with compareTo.
            if (minDate == null || minDate.compareTo((Date) valObj) > 0) {
              minDate = (Date) valObj;
            }
            if (maxDate == null || maxDate.compareTo((Date) valObj) < 0) {
              maxDate = (Date) valObj;
            }
            break;
          default:
        }
      }
    }

    // IDENTIFIES PRIMARY KEY
    if (1.0 * (countValues.size() - 1.0) / (1.0 * totRowCount) >= precision) {
      unique = true;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : "
                + (countValues.size() - 1) + " rows are unique.");
      }
      nbRules++;
    } else {
      unique = false;
    }

    // VALEURS OBLIGATOIRES
    if (1.0 * (countValues.get("")) / (1.0 * totRowCount) <= (1.0 - precision)) {
      percentEmpty = 0;
      notEmpty = true;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : "
                + (totRowCount - countValues.get("")) + " rows contain a value.");
      }
      nbRules++;
    } else {
      // A table without rows has no empty value.
      percentEmpty = totRowCount > 0 ? (100 * countValues.get("")) / totRowCount : 0;
      notEmpty = false;
    }

    // ALL NUMERICS
    if (1.0 * (notNum) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_NUM;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : "
                + StringUtilities.plural(notNum, " non-numeric value.", " rows do not contain a numeric value."));
      }
      nbRules++;
    }
    // CHAQUE ELEMENT NE CONTIENT QUE DES CHIFFRES
    if (1.0 * (notDigit) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_DIGIT;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notDigit) + " rows do not contain a single digit.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES ALPHAS
    if (1.0 * (notAlpha) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      // A lowercase-only column passes ALPHA and then ALPHALOW, so it ends as ALPHALOW.
      checkType = CHECKTYPE_ALPHA;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notAlpha) + " rows do not contain only alpha chars.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES ALPHAS UPPERCASE
    if (1.0 * (notAlphaUp) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_ALPHAUP;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notAlphaUp) + " rows do not contain only upper-alpha chars.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES ALPHAS LOWERCASE
    if (1.0 * (notAlphaLow) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_ALPHALOW;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notAlphaLow) + " rows do not contain only lower-alpha chars.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES DATES : YYYY-MM-DD
    if (1.0 * (notDate1) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_DATE;
      dateFormat = "yyyy-MM-dd";
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notDate1) + " rows do not contain dates1.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES DATES : DD/MM/YYYY
    if (1.0 * (notDate2) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_DATE;
      dateFormat = "dd/MM/yyyy";
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notDate2) + " rows do not contain dates2.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES DATES : YYYY-MM-DD AA:MM:SS AM/PM
    if (1.0 * (notDate3) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_DATE;
      dateFormat = "yyyy-MM-dd h:mm:ss a";
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notDate3) + " rows do not contain dates3.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES DATES : YYYY-MM-DD AA:MM:SS
    if (1.0 * (notDate4) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_DATE;
      dateFormat = "yyyy-MM-dd HH:mm:ss";
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notDate4) + " rows do not contain dates4.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES EMAILS
    if (1.0 * (notEmail) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_EMAIL;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notEmail) + " rows do not contain only e-Mails.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES UUIDS
    if (1.0 * (notUuid) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_UUID;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notUuid) + " rows do not contain only UUIDs.");
      }
      nbRules++;
    }
    // CHAQUE ELEMENT CONTIENT QUE DES UUIDS AVEC TIRETS
    if (1.0 * (notUuidDashed) / (1.0 * (totRowCount - countValues.get(""))) <= (1.0 - precision)) {
      checkType = CHECKTYPE_UUIDDASHED;
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + (notUuidDashed) + " rows do not contain only UUIDs.");
      }
      nbRules++;
    }
    // SINON DONNE LA LISTE DES ELEMENTS
    int nbVals = 0;
    int nbNulls = countValues.get("");
    double totRatioValues = 0;
    int totValuesCount = 0;
    // tri décroissant sur nb de vals
    Stream<Map.Entry<String, Integer>> sortedValues
            = countValues.entrySet().stream()
            .sorted(Collections.reverseOrder(Map.Entry.comparingByValue()));
    Iterator<Map.Entry<String, Integer>> iter = sortedValues.iterator();

    while (iter.hasNext()) {
      Map.Entry<String, Integer> entry = iter.next();
      if (!entry.getKey().equals("")) {
        // Lengths come from every distinct non-empty value, not only the first 100. min 0 is
        // treated as unset, and neither bound is reset at the start, so earlier values take part:
        // lengths 3, 5 and 4 give min 3 and max 5.
        if (entry.getKey().length() > max) {
          max = entry.getKey().length();
        }
        if (min == 0) {
          min = entry.getKey().length();
        }
        if (entry.getKey().length() < min) {
          min = entry.getKey().length();
        }
        // Share of non-empty rows that hold this value.
        double ratioValues = 1.0 * entry.getValue() / (1.0 * (totRowCount - nbNulls));
        if (nbVals < MAX_VAL_DISCOVERY) {
          nbVals++;
          int countValuesCurrent = entry.getValue();
          totValuesCount += countValuesCurrent;
          totRatioValues += ratioValues;

          // Frequent values are written more than once: a value in 60% of rows appears three
          // times, one in 35% twice, one in 5% once, giving "A,A,A,B,B,C". The repeats collapse
          // when preparation loads the list into a set.
          if (nbVals > 1) {
            values += ",";
          }
          values += entry.getKey();
          if (ratioValues >= 0.33) {
            values += "," + entry.getKey();
          }
          if (ratioValues >= 0.5) {
            values += "," + entry.getKey();
          }
        }
      }
    }

    // LONGUEUR EGALE SUR TOUTES LES VALEURS
    if (min == max) {
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : systematic value size (" + min + ").");
      }
      nbRules++;
    } else {
      if (verbose) {
        LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : minimal value size is "
                + min + ", maximum value size is " + max + ".");
      }
      nbRules += 2;
    }

    // A detected date type replaces the value list with the chosen format. Otherwise the list
    // becomes the rule when its values cover at least precision of the non-empty rows, which
    // replaces any earlier type such as DIGIT.
    if (checkType == CHECKTYPE_DATE) {
      values = dateFormat;
    } else if (nbVals > 0 && nbVals <= MAX_VAL_DISCOVERY) {
      if (totRatioValues >= precision) {
        checkType = CHECKTYPE_VALUES;
        if (verbose) {
          LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + totValuesCount
                  + " rows have a value from a list of " + nbVals + ".");
        }
        nbRules++;
      } else {
        // Discover masks
        values = "";
        for (Map.Entry<String, Integer> entry : maskMap.entrySet()) {
          double ratioValues = 1.0 * entry.getValue() / (1.0 * (totRowCount - countValues.get("")));
          if (ratioValues > precision) {
            values = entry.getKey();
            if (values.length() > 0) {
              checkType = CHECKTYPE_MASK;
              if (verbose) {
                LogManager.logInfo("Col #" + StringUtilities.get3digits(col) + " : " + totRatioValues
                        + " rows at least fit the same mask.");
              }
              nbRules++;
            }
          }
        }
      }
    }

    return nbRules;
  }

  /**
   * Zero arguments become 4 and 8, and a max argument below the min argument becomes min + 2: (0,
   * 0) gives 4 and 8, while (10, 0) gives 10 and 12, because the comparison uses the arguments.
   */
  public void setMinMax(int min, int max) {
    this.min = min;
    this.max = max;
    if (min == 0) {
      this.min = 4;
    }
    if (max == 0) {
      this.max = 8;
    }

    if (max < min) {
      this.max = min + 2;
    }
  }

  public String getColName() {
    return colName;
  }

  public boolean getNotEmpty() {
    return notEmpty;
  }

  public int getPercentEmpty() {
    return percentEmpty;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public int getIntCheckType() {
    return checkType;
  }

  /**
   * Only VALUES yields entries, split on commas as discoverProfile writes them; every other type
   * gives an empty array.
   */
  public String[] getValues() {
    if (checkType == CHECKTYPE_VALUES) {
      return StringUtilities.parseString(values, ",");
    } else {
      return new String[0];
    }
  }

  /**
   * Returns values unchanged whatever the type, so for DATE or REGEX it holds the format or regex.
   */
  public String getMask() {
    return values;
  }

  public int getDataColJdbcType() {
    return dataColJdbcType;
  }

  /**
   * Must be set before discovery or checking, because it controls how cells are cast to strings
   * and which ranges discoverProfile fills.
   */
  public void setDataColJdbcType(int dataColJdbcType) {
    this.dataColJdbcType = dataColJdbcType;
  }

  public Date getMaxDate() {
    // Without a discovered date, the fallback is computed from the current time with
    // DateUtilities.addDay and -1.
    return maxDate != null ? maxDate : DateUtilities.addDay(new Date(), -1);
  }

  public Date getMinDate() {
    // Without a discovered date, the fallback is computed from the current time with
    // DateUtilities.addYear and -2.
    return minDate != null ? minDate : DateUtilities.addYear(new Date(), -2);
  }

  public Integer getMinInt() {
    // The fallback is the smallest number with min digits: min 3 gives 10^2 = 100; min 0 gives
    // 0.1, cast to 0.
    return minInt != null ? minInt : (int) Math.pow(10, (getMin() - 1));
  }

  public Integer getMaxInt() {
    // The fallback is the largest number with max digits: max 3 gives 999. From max 10 up, the
    // cast to int saturates at Integer.MAX_VALUE, so the result is that value minus 1.
    return maxInt != null ? maxInt : (int) Math.pow(10, (getMax())) - 1;
  }

  /**
   * Has no fallback: stays null unless discovery ran on a FLOAT column with at least one non-empty
   * value.
   */
  public Float getMinFloat() {
    return minFloat;
  }

  public Float getMaxFloat() {
    return maxFloat;
  }
}
