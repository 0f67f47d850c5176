package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import com.valvolia.util.exceptions.LogManager;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesManagerTest {

	@TempDir
	Path dir;

	@Test
	void fallbacksAndStoreReinitRoundTrip() {
		String path = dir.resolve("util.properties").toString();
		PropertiesManager.init(path); // first start: no file yet
		assertEquals("", PropertiesManager.getString("COLUMNS"));
		assertEquals("PIPE", PropertiesManager.getString("INPUT_SEPARATOR", "PIPE"));
		PropertiesManager.setString("INPUT_FILE", ""); // "ask for file" must not override the command line
		// An empty stored value counts as missing, so the default is returned.
		assertEquals("cmd.csv", PropertiesManager.getString("INPUT_FILE", "cmd.csv"));
		PropertiesManager.setString("rows", "abc");
		// An unparsable value gives the default for both getInt and getBoolean.
		assertEquals(7, PropertiesManager.getInt("rows", 7));
		assertTrue(PropertiesManager.getBoolean("rows", true));
		assertFalse(PropertiesManager.getBoolean("missing", false));
		// setInt stores its third argument when the text is not an int and trims spaces otherwise,
		// as the reloaded values 1 and 40 show.
		PropertiesManager.setInt("from_row", "12x", 1);
		PropertiesManager.setInt("to_row", " 40 ", 1000);
		PropertiesManager.setBoolean("headers", false);
		// The backslashes, space and equals sign must survive being written to and read back from
		// the file.
		PropertiesManager.setString("lastSavedCfg", "C:\\data\\a b=c.cfg");
		int verbosity = LogManager.getVerbosity();
		// Verbosity is global, so the previous level is restored in finally, whatever the
		// assertions do.
		try {
			LogManager.setVerbosity(LogManager.WARNING);
			PropertiesManager.storeLogLevel();
			PropertiesManager.store();
			assertTrue(new File(path).exists());

			// A different level is set first, so the load has to change it back to WARNING.
			LogManager.setVerbosity(LogManager.DEBUG);
			PropertiesManager.init(path);
			PropertiesManager.loadLogLevel();
			assertEquals(LogManager.WARNING, LogManager.getVerbosity());
			assertEquals(1, PropertiesManager.getInt("from_row", 99));
			assertEquals(40, PropertiesManager.getInt("to_row", 99));
			assertFalse(PropertiesManager.getBoolean("headers", true));
			assertEquals("C:\\data\\a b=c.cfg", PropertiesManager.getString("lastSavedCfg", ""));

			// a level out of range is clamped to the levels LogManager knows
			PropertiesManager.setString(PropertiesManager.LOG_LEVEL_KEY, "9");
			PropertiesManager.loadLogLevel();
			assertEquals(LogManager.DEBUG, LogManager.getVerbosity());
			PropertiesManager.setString(PropertiesManager.LOG_LEVEL_KEY, "-2");
			PropertiesManager.loadLogLevel();
			assertEquals(LogManager.NOLOG, LogManager.getVerbosity());
		} finally {
			LogManager.setVerbosity(verbosity);
		}
	}

	@Test
	void cfgWrittenOnNewPathIsReadByBatchProcessor() throws Exception {
		String path = dir.resolve("new.cfg").toString();
		KeyValueFileManager kvfm = new KeyValueFileManager(path);
		assertEquals("", kvfm.getString("COLUMNS"));
		kvfm.setString("INPUT_FILE", "");
		kvfm.setString("OUTPUT_FILE", "D:\\out\\res.csv");
		kvfm.setInt("ROWS_HEADERS", 2);
		kvfm.setBoolean("INCLUDE_HEADERS", false);
		kvfm.store();

		// The empty INPUT_FILE written by KeyValueFileManager again falls back to the default.
		PropertiesManager.init(path);
		assertEquals("in.csv", PropertiesManager.getString("INPUT_FILE", "in.csv"));
		assertEquals("D:\\out\\res.csv", PropertiesManager.getString("OUTPUT_FILE", "x"));
		assertEquals(2, PropertiesManager.getInt("ROWS_HEADERS", 0));
		assertFalse(PropertiesManager.getBoolean("INCLUDE_HEADERS", true));

		KeyValueFileManager back = new KeyValueFileManager(path);
		assertEquals("UTF-8", back.getString("INPUT_CHR", "UTF-8"));
		assertEquals(2, back.getInt("ROWS_HEADERS", 0));
		// A non-numeric value gives the int default of 1.
		assertEquals(1, back.getInt("OUTPUT_FILE", 1));
		assertFalse(back.getBoolean("INCLUDE_HEADERS", true));
	}
}
