package com.valvolia.util.basics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One KEY=value file (such as a process .cfg), in the same format as PropertiesManager so either
 * can read what the other wrote.
 */

public class KeyValueFileManager {

	private Properties properties = new Properties();
	private String fileName;

	/**
	 * Load the file at path. A file that does not exist yet gives an empty set, written by store.
	 * 
	 * @param path File path
	 * @throws IOException when an existing file cannot be read
	 */
	public KeyValueFileManager(String path) throws IOException {
		fileName = path;
		if (new File(path).exists()) {
			try (InputStream in = new FileInputStream(path)) {
				properties.load(in);
			}
		}
	}

	public void store() throws IOException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			properties.store(out, null);
		}
	}

	/**
	 * @return value of the key, "" when missing
	 */
	public String getString(String key) {
		return properties.getProperty(key, "");
	}

	/**
	 * @return value of the key, def when missing or empty
	 */
	public String getString(String key, String def) {
		String value = properties.getProperty(key);
		return (value == null || value.equals("")) ? def : value;
	}

	/**
	 * @return integer value of the key, def when missing or not a number
	 */
	public int getInt(String key, int def) {
		return toInt(getString(key), def);
	}

	/**
	 * @return boolean value of the key ("true" or "false", any case), def when missing or other text
	 */
	public boolean getBoolean(String key, boolean def) {
		return toBoolean(getString(key), def);
	}

	/**
	 * @return the number in text, def when text is not a number (PropertiesManager reads the same way)
	 */
	static int toInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return def;
		}
	}

	/**
	 * @return true or false for that text (any case), def for any other text
	 */
	static boolean toBoolean(String text, boolean def) {
		String value = text.trim();
		if (value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	public void setString(String key, String value) {
		properties.setProperty(key, value == null ? "" : value);
	}

	public void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	public void setBoolean(String key, boolean value) {
		setString(key, Boolean.toString(value));
	}
}
