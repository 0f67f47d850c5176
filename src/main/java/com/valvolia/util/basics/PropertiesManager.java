package com.valvolia.util.basics;

import com.valvolia.util.exceptions.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Global store of the application settings, kept as KEY=value lines in one properties file.
 */

public class PropertiesManager {

	/**
	 * Key holding the LogManager verbosity.
	 */
	static final String LOG_LEVEL_KEY = "log_level";

	static Properties properties = new Properties();

	/**
	 * File given to init, written by store. Null before init.
	 */
	static String fileName = null;

	/**
	 * Load the settings from a file. A missing file gives an empty store (first start).
	 * 
	 * @param path Path of the properties file
	 */
	public static void init(String path) {
		fileName = path;
		properties = new Properties();
		File f = new File(path);
		if (!f.exists()) {
			LogManager.logInfo("No properties file " + path + ", starting with default settings.");
			return;
		}
		try (InputStream in = new FileInputStream(f)) {
			properties.load(in);
		} catch (IOException e) {
			LogManager.logError("Failed to read properties file " + path + ": " + e.getMessage());
		}
	}

	/**
	 * Write the settings to the file given to init. Does nothing before init.
	 */
	public static void store() {
		if (fileName == null)
			return;
		try (OutputStream out = new FileOutputStream(fileName)) {
			properties.store(out, null);
		} catch (IOException e) {
			LogManager.logError("Failed to write properties file " + fileName + ": " + e.getMessage());
		}
	}

	/**
	 * @return value of the key, "" when missing
	 */
	public static String getString(String key) {
		return properties.getProperty(key, "");
	}

	/**
	 * @return value of the key, def when missing or empty
	 */
	public static String getString(String key, String def) {
		String value = properties.getProperty(key);
		return (value == null || value.equals("")) ? def : value;
	}

	/**
	 * @return integer value of the key, def when missing or not a number
	 */
	public static int getInt(String key, int def) {
		return KeyValueFileManager.toInt(getString(key), def);
	}

	/**
	 * @return boolean value of the key ("true" or "false", any case), def when missing or other text
	 */
	public static boolean getBoolean(String key, boolean def) {
		return KeyValueFileManager.toBoolean(getString(key), def);
	}

	public static void setString(String key, String value) {
		properties.setProperty(key, value == null ? "" : value);
	}

	public static void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	/**
	 * Store the number typed in a text field, or def when the text is not a number.
	 */
	public static void setInt(String key, String text, int def) {
		setInt(key, KeyValueFileManager.toInt(text, def));
	}

	public static void setBoolean(String key, boolean value) {
		setString(key, Boolean.toString(value));
	}

	/**
	 * Set LogManager's verbosity from the stored level (kept within NOLOG..DEBUG).
	 */
	public static void loadLogLevel() {
		int level = getInt(LOG_LEVEL_KEY, LogManager.getVerbosity());
		LogManager.setVerbosity(Math.max(LogManager.NOLOG, Math.min(LogManager.DEBUG, level)));
	}

	/**
	 * Keep LogManager's verbosity in the settings; store() writes it.
	 */
	public static void storeLogLevel() {
		setInt(LOG_LEVEL_KEY, LogManager.getVerbosity());
	}
}
