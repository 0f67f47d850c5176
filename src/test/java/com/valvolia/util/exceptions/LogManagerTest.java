/*
 * Checks LogManager's level filtering and output targets. With TO_FILE and WARNING verbosity, only
 * the error and warning lines reach the log file and nothing reaches System.out. With
 * TO_SYSTEMOUT_AND_FILE and DEBUG, a timed debug line goes to both. LogManager's settings are
 * static, so restoreDefaults resets verbosity, behaviour and file name after each test, and the
 * test puts System.out back in finally.
 */
package com.valvolia.util.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogManagerTest {

	@AfterEach
	void restoreDefaults() {
		LogManager.setVerbosity(LogManager.DEBUG);
		LogManager.setBehaviour(LogManager.TO_SYSTEMOUT);
		LogManager.setLogFileName("default.log");
	}

	@Test
	void writesToTheFileAtTheChosenLevel(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("app.log");
		LogManager.setLogFileName(log.toString());
		LogManager.setBehaviour(LogManager.TO_FILE);
		LogManager.setVerbosity(LogManager.WARNING);
		PrintStream out = System.out;
		ByteArrayOutputStream screen = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing in-memory stream so that anything LogManager
		// prints can be checked.
		System.setOut(new PrintStream(screen, true));
		try {
			LogManager.logError("disk full");
			LogManager.logWarning("slow read");
			LogManager.logInfo("opened");
			LogManager.logDebug("detail");
			assertEquals("", screen.toString()); // TO_FILE keeps System.out quiet
			// Worked case: WARNING keeps the error and warning lines and drops info and debug, so
			// the file holds two lines, each written as the bare message.
			assertEquals(List.of("disk full", "slow read"), Files.readAllLines(log));

			LogManager.setBehaviour(LogManager.TO_SYSTEMOUT_AND_FILE);
			LogManager.setVerbosity(LogManager.DEBUG);
			LogManager.logTimeDebug("timed");
			List<String> lines = Files.readAllLines(log);
			// The timed line is appended after the two earlier ones, so changing the behaviour
			// does not truncate the file.
			assertEquals(3, lines.size());
			// A timed debug line starts with "[DEBUG]  [" and ends with " ms. : " plus the
			// message. The same line is also printed to System.out.
			assertTrue(lines.get(2).startsWith("[DEBUG]  [") && lines.get(2).endsWith(" ms. : timed"), lines.get(2));
			assertEquals(lines.get(2), screen.toString().trim());
		} finally {
			System.setOut(out);
		}
	}
}
