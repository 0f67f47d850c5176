package com.valvolia.util.exceptions;

import com.valvolia.util.basics.StringUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Create and setup a global log manager to trace object processing.
 */

public class LogManager {

	/**
	 * Show no logging entries in any log or console.
	 */
	public static final int NOLOG = 0;

	/**
	 * Show error messages.
	 */
	public static final int ERROR = 1;

	/**
	 * Show errors and warnings.
	 */
	public static final int WARNING = 2;
	
	/**
	 * Show errors, warnings and information.
	 */
	public static final int INFO = 3;

	/**
	 * Show all (default).
	 */
	public static final int DEBUG = 4;
	
	/**
	 * Send to System.out (default).
	 */
	public static final int TO_SYSTEMOUT = 0;

	/**
	 * Send to System.out and file.
	 */
	public static final int TO_SYSTEMOUT_AND_FILE = 1;

	/**
	 * Send to file.
	 */
	public static final int TO_FILE = 2;
	
	/**
	 * Indexed by the level constants 0 to 4, so this order must follow NOLOG, ERROR, WARNING,
	 * INFO, DEBUG.
	 */
	final static String[] levels = { "No logging", "Errors", "Warnings", "Information", "Debug" };

	/**
	 * Not range-checked anywhere, yet ConsoleFrame uses it as an index into levels.
	 */
	static int verbosity = DEBUG;
	static int behaviour = TO_SYSTEMOUT;
	
	static String logFileName = "default.log";
	
	private static long lastLogTime = System.currentTimeMillis();

	/**
	 * System.out error message only if log verbosity set to error (or greater level).
	 * 
	 * @param msg Message to display
	 */
	public static void logError(String msg) {
		log(ERROR, msg);
	}

	/**
	 * System.out warning message only if log verbosity set to warning (or greater level).
	 * 
	 * @param msg Message to display
	 */
	public static void logWarning(String msg) {
		log(WARNING, msg);
	}

	/**
	 * System.out information message only if log verbosity set to information (or greater level).
	 * 
	 * @param msg Message to display
	 */
	public static void logInfo(String msg) {
		log(INFO, msg);
	}

	/**
	 * System.out debug message only if log verbosity set to debug (or greater level).
	 * 
	 * @param msg Message to display
	 */
	public static void logDebug(String msg) {
		// logTimeDebug output therefore carries both this prefix and the time stamp.
		log(DEBUG, "[DEBUG]  " + msg);
	}

	/**
	 * Initialize the timer for logTimeDebug method.
	 */
	public static void setTimeDebug() {
		lastLogTime = System.currentTimeMillis();
	}

	/**
	 * Display current time (since setTimeDebug) and run <b>logDebug</b> with the message passed as parameter.
	 * 
	 * @param msg Message to display
	 */
	public static void logTimeDebug(String msg) {
		long curTime = System.currentTimeMillis();
		// Elapsed time since the previous timed call or setTimeDebug. Both timed methods share
		// lastLogTime and reset it even when verbosity filters the message out.
		logDebug("[" + StringUtilities.getDateTimeShort() + "] " + StringUtilities.lPad((curTime - lastLogTime) + "", 8, "________")
				+ " ms. : " + msg);
		lastLogTime = curTime;
	}

	/**
	 * Display current time (since setTimeDebug) and run <b>logInfo</b> with the message passed as parameter.
	 * 
	 * @param msg Message to display
	 */
	public static void logTimeInfo(String msg) {
		long curTime = System.currentTimeMillis();
		logInfo("[" + StringUtilities.getDateTimeShort() + "] " + StringUtilities.lPad((curTime - lastLogTime) + "", 8, "________")
				+ " ms. : " + msg);
		lastLogTime = curTime;
	}

	/**
	 * Write message if its criticity is at or below the assigned log verbosity.
	 * 
	 * @param msgCriticity Criticity of the message to display (must be lower of same level of log verbosity to be displayed
	 * @param msg Message to display
	 */
	public static void log(int msgCriticity, String msg) {
		// A message passes when its level is at or below the verbosity. With verbosity NOLOG, a
		// message logged at level NOLOG still passes.
		if (verbosity >= msgCriticity) {
			// Output goes through System.out, so it shows in any console that Console has
			// redirected.
			if (behaviour < TO_FILE) System.out.println(msg);
			// Routing by behaviour: 0 writes to System.out only, 1 to both, 2 to the file only.
			// Values above 2 go to the file only.
			if (behaviour > TO_SYSTEMOUT) logToFile(msg);
		}
	}

	public static int getVerbosity() {
		return verbosity;
	}

	public static void setVerbosity(int verbosity) {
		LogManager.verbosity = verbosity;
	}

	public static void setLogFileName(String logFileName) {
		LogManager.logFileName = logFileName;
	}

	public static void setBehaviour(int behaviour) {
		LogManager.behaviour = behaviour;
	}

	public static String[] getLevels() {
		// Returns the internal array itself, so callers must not change its entries.
		return levels;
	}

	public static void logToFile(String msg) {
		try {
			// Opens, appends and closes the file for each message. The file is created when
			// missing, and a relative name resolves against the working directory.
			// The file itself is closed even when a write or the flush on close fails.
			try (FileOutputStream fos = new FileOutputStream(new File(logFileName), true)) {
				OutputStreamWriter fw = new OutputStreamWriter(fos);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(msg);
				bw.newLine();
				bw.close();
				fw.close();
			}
		} catch (IOException ioe) {
			// Not routed through log(): that would try the same failing file again
			System.err.println("Failed to log message to file");
		}
	}

}
