package com.valvolia.util.basics;

import com.valvolia.util.exceptions.LogManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Read and write text on the system clipboard.
 */

public class ClipboardUtilities {

	/**
	 * @return text held by the system clipboard, "" (never null) when it holds no text
	 */
	public static String getContentString() {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				String content = (String) clipboard.getData(DataFlavor.stringFlavor);
				if (content != null)
					return content;
			}
		} catch (Exception e) {
			LogManager.logWarning("Cannot read clipboard: " + e.getMessage());
		}
		return "";
	}

	/**
	 * Put text on the system clipboard.
	 * 
	 * @param content text to copy
	 */
	public static void setContent(String content) {
		try {
			StringSelection selection = new StringSelection(content);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		} catch (Exception e) {
			LogManager.logWarning("Cannot write clipboard: " + e.getMessage());
		}
	}
}
