/*
 * Checks how SqlUtilities turns Java values into SQL literal text, chosen by a type name or a
 * java.sql.Types code. A second test builds a script from those literals, strips its comments and
 * runs it against an in-memory H2 database, then reads back the original values. It also checks
 * that a failing statement stops the run after the earlier statements were sent. A third test
 * formats timestamp literals from two threads at once and counts any mismatched result.
 */
package com.valvolia.util.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class SqlUtilitiesTest {

	@Test
	void literalsForEachTypeFamily() {
		// Calendar months are zero based, so 0 is January; the expected literals below use these
		// same local date and time fields.
		Date d = new GregorianCalendar(2024, 0, 2, 13, 45, 6).getTime();
		// text, numbers, bits, booleans, dates (a java.util.Date goes through the date formats)
		assertEquals("'it''s'", SqlUtilities.getString("varchar(20)", "it's"));
		assertEquals("'x'", SqlUtilities.getString("NCHAR", "x"));
		assertEquals("42", SqlUtilities.getString("bigint", 42L));
		assertEquals("1.5", SqlUtilities.getString("decimal(5,2)", 1.5));
		// For BIT, "true" gives 1 and "no" gives 0, unquoted.
		assertEquals("1", SqlUtilities.getString(Types.BIT, "true"));
		assertEquals("0", SqlUtilities.getString(Types.BIT, "no"));
		// A null value gives upper-case NULL, while an empty string for a date type gives
		// lower-case null; the assertions compare case exactly.
		assertEquals("NULL", SqlUtilities.getString(Types.VARCHAR, null));
		assertEquals("{d '2024-01-02'}", SqlUtilities.getString("DATE", d));
		assertEquals("{t '13:45:06'}", SqlUtilities.getString("TIME", d));
		assertEquals("{ts '2024-01-02 13:45:06'}", SqlUtilities.getString("DATETIME", d));
		assertEquals("{d '2024-01-02'}", SqlUtilities.getString(Types.DATE, "2024-01-02"));
		assertEquals("null", SqlUtilities.getString(Types.TIMESTAMP, ""));

		// The length 3 cuts "it's" to "it'" first, then the quote is doubled to it'' and wrapped,
		// giving 'it'''; escaping before cutting would give a different result.
		assertEquals("'it'''", SqlUtilities.getSqlLiteral(Types.VARCHAR, 3, "it's"));
		assertEquals("null", SqlUtilities.getSqlLiteral(Types.BOOLEAN, ""));
		// Unlike getString, getSqlLiteral quotes a BIT value as text.
		assertEquals("'1'", SqlUtilities.getSqlLiteral(Types.BIT, "1"));
		assertEquals("12", SqlUtilities.getSqlLiteral(Types.INTEGER, 1, "12"));
		assertEquals("{ts '2024-01-02 10:00:00'}", SqlUtilities.getSqlLiteral(Types.TIMESTAMP, "2024-01-02 10:00:00"));
		assertEquals("NULL", SqlUtilities.getSqlLiteral(Types.CHAR, null));

		// type names: loose prefixes, exact JDBC names
		assertEquals(Types.TIMESTAMP, SqlUtilities.getType("timestamp"));
		assertEquals(Types.TIME, SqlUtilities.getType("time"));
		// A type name of BIT maps to VARCHAR here, and an unknown name such as uuid falls back to
		// OTHER.
		assertEquals(Types.VARCHAR, SqlUtilities.getType("BIT"));
		assertEquals(Types.OTHER, SqlUtilities.getType("uuid"));
		assertEquals(Types.LONGVARCHAR, SqlUtilities.getJdbcTypeFromName(SqlUtilities.getJdbcTypeName(Types.LONGVARCHAR)));
		// A code with no JDBC name gives the text NULL.
		assertEquals("NULL", SqlUtilities.getJdbcTypeName(12345));
		// The name match is case sensitive: "CHAR" quotes the value, and "char" leaves it
		// unquoted.
		assertEquals("'7'", SqlUtilities.getStringFromJdbcTypeName("CHAR", "7"));
		assertEquals("7", SqlUtilities.getStringFromJdbcTypeName("char", "7"));
	}

	@Test
	void scriptRunsAgainstARealDatabase() throws Exception {
		Date d = new GregorianCalendar(2024, 0, 2, 13, 45, 6).getTime();
		// The comment lines must be removed first, and each statement ends in ";" so the splitter
		// can cut the script.
		String script = "-- table for the literals\n"
				+ "CREATE TABLE t (name VARCHAR(20), n INTEGER, f DOUBLE, ok BOOLEAN, d DATE, tm TIME, ts TIMESTAMP);\n"
				+ "-- one row\n"
				+ "INSERT INTO t VALUES (" + String.join(", ", SqlUtilities.getString("VARCHAR", "it's"),
						SqlUtilities.getString("INTEGER", 7), SqlUtilities.getString("FLOAT", 2.5),
						SqlUtilities.getSqlLiteral(Types.BOOLEAN, "true"), SqlUtilities.getString(Types.DATE, d),
						SqlUtilities.getString(Types.TIME, d), SqlUtilities.getString(Types.TIMESTAMP, d)) + ");\n"
				+ "INSERT INTO t (name, ok) VALUES (" + SqlUtilities.getString(Types.VARCHAR, null) + ", "
				+ SqlUtilities.getSqlLiteral(Types.BOOLEAN, "") + ");\n";
		String clean = SqlUtilities.removeComments(script);
		assertFalse(clean.contains("--"));
		// The leading comment line and its line break are gone, so the text starts with the first
		// statement.
		assertTrue(clean.startsWith("CREATE TABLE"));

		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:sqlutilities");
				Statement st = c.createStatement()) {
			SqlUtilities.execMultipleStatements(st, clean, ";");
			// NULLS LAST makes the row with the full set of values come first.
			try (ResultSet rs = st.executeQuery("SELECT name, n, f, ok, d, tm, ts FROM t ORDER BY name NULLS LAST")) {
				assertTrue(rs.next());
				assertEquals("it's", rs.getString(1));
				assertEquals(7, rs.getInt(2));
				assertEquals(2.5, rs.getDouble(3));
				assertTrue(rs.getBoolean(4));
				assertEquals("2024-01-02", rs.getString(5));
				assertEquals("13:45:06", rs.getString(6));
				assertEquals("2024-01-02 13:45:06", rs.getString(7));
				assertTrue(rs.next());
				assertEquals(null, rs.getString(1));
				// The empty boolean value was written as null, so the column reads back as SQL
				// NULL.
				assertEquals(null, rs.getObject(4));
			}
			// a failing statement stops the run after the earlier ones were sent
			assertThrows(SQLException.class,
					() -> SqlUtilities.execMultipleStatements(st, "DELETE FROM t;\nSELECT nothing FROM t;\nDROP TABLE t;", ";"));
			// The DELETE ran before the bad SELECT threw, and the DROP never ran, so the table
			// still exists and is empty.
			try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM t")) {
				assertTrue(rs.next());
				assertEquals(0, rs.getInt(1));
			}
		}
	}

	/* The shared date formats garbled or threw when two threads wrote date literals at once. */
	@Test
	void dateLiteralsFromTwoThreadsAtOnce() throws Exception {
		Date d2 = new GregorianCalendar(1999, 11, 31, 8, 5, 9).getTime();
		// A second date runs on another thread, so any state shared between calls would mix fields
		// from the two dates.
		CompletableFuture<Long> other = CompletableFuture.supplyAsync(() -> wrongLiterals(d2, "{ts '1999-12-31 08:05:09'}"));
		assertEquals(0, wrongLiterals(new GregorianCalendar(2024, 0, 2, 13, 45, 6).getTime(), "{ts '2024-01-02 13:45:06'}"));
		assertEquals(0, other.get());
	}

	private static long wrongLiterals(Date d, String literal) {
		// With both flags true, the expected output is the full timestamp literal; the method
		// counts the calls out of 50000 that differ, so 0 means every call matched.
		return IntStream.range(0, 50000).filter(i -> !literal.equals(SqlUtilities.getString(d, true, true))).count();
	}
}
