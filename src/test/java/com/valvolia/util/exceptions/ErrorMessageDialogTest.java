/*
 * Checks the two buttons of ErrorMessageDialog. Ok closes the dialog and leaves the clipboard as
 * it was, while Copy to clipboard puts the whole message there. A known clipboard value is set
 * first so that any change can be seen, and each click is registered with WindowDriver before the
 * display call that blocks.
 */
package com.valvolia.util.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.widgets.WindowDriver;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ErrorMessageDialogTest {

	@Test
	void okClosesAndCopyPutsTheMessageOnTheClipboard() throws Exception {
		ClipboardUtilities.setContent("before");
		var ok = WindowDriver.clickWhenShown("Load failed", "Ok");
		ErrorMessageDialog.display("Load failed", "line 1\nline 2"); // modal: returns once closed
		WindowDriver.await(ok);
		assertEquals("before", ClipboardUtilities.getContentString());

		var copy = WindowDriver.clickWhenShown("Warning", "Copy to clipboard");
		// This overload takes a null first argument, the title, the message and a JOptionPane
		// message type. The 150-character message must come back whole from the clipboard.
		ErrorMessageDialog.display(null, "Warning", "x".repeat(150), JOptionPane.WARNING_MESSAGE);
		WindowDriver.await(copy);
		assertEquals("x".repeat(150), ClipboardUtilities.getContentString());
	}
}
