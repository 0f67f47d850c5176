package com.valvolia.util.exceptions;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Display an error message that can be large and display in a scroll pane having the possibility to copy the full content to the clipboard.
 */

public class ErrorMessageDialog {
	
	/**
	 * Open and error dialog message box to an error message with a <b>Copy to clipboard</b> and <b>Ok</b> button.
	 * 
	 * @param parentComponent Optional parent component with which the error message will be displayed (Default on middle screen)
	 * @param title Message box title
	 * @param message Content of the message, the <b>Copy to clipboard</b> button will copy the full message to the clipboard
	 */
	public static void display(Component parentComponent, String title, String message) {
		display (parentComponent, title, message, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Open and error dialog message box to an error message with a <b>Copy to clipboard</b> and <b>Ok</b> button.
	 * 
	 * @param parentComponent Optional parent component with which the error message will be displayed (Default on middle screen)
	 * @param title Message box title
	 * @param message Content of the message, the <b>Copy to clipboard</b> button will copy the full message to the clipboard
	 * @param messageType (see JOptionPane definitions of the method showOptionDialog)
	 */
	public static void display(Component parentComponent, String title, String message, int messageType) {
		String [] buttons = { "Copy to clipboard", "Ok" };
		
		JTextArea msg = new JTextArea (message);
		msg.setWrapStyleWord(true);
		msg.setLineWrap(true);
		msg.setEditable(false);
		msg.setBorder(null);
		msg.setOpaque(true);
		Color col = UIManager.getColor("OptionPane.background");
		// A fresh Color carries no UIResource marker, so the look and feel will not replace it
		// with the text area's default background.
		col = new Color (col.getRed(), col.getGreen(), col.getBlue());
		msg.setBackground(col);
		// The longest line decides the width. Over 100 characters caps it at 100 columns with word
		// wrap; shorter messages keep the default width.
		String[] msgLines = StringUtilities.parseString(message, "\n");
		int lineLen = 0;
		for (int i = 0; i< msgLines.length; i++) {
			if (msgLines[i].length() > lineLen) lineLen = msgLines[i].length();
		}
		if (lineLen > 100) msg.setColumns(100);
		// Height is capped at 10 rows. For example, a 25-line message shows 10 rows and scrolls.
		if (msgLines.length > 10) msg.setRows(10);
		else msg.setRows(msgLines.length);
		JScrollPane sp = new JScrollPane (msg);
		int selected = JOptionPane.showOptionDialog (parentComponent, sp, title,
                JOptionPane.DEFAULT_OPTION,
                messageType, null, buttons, buttons[1]);
	    // Index 0 is "Copy to clipboard". "Ok" and closing the window (-1) do nothing. The dialog
	    // closes after copying too.
	    switch (selected) {
	      case (0) : {
	    	  ClipboardUtilities.setContent(message);
	    	  break;
	      }	
	      default: break;
	    }	
	}
	
	/**
	 * Open and error dialog message box to an error message with a <b>Copy to clipboard</b> and <b>Ok</b> button.
	 * 
	 * @param title Message box title
	 * @param message Content of the message, the <b>Copy to clipboard</b> button will copy the full message to the clipboard
	 */
	public static void display(String title, String message) {
		display (null, title, message);
	}

}
