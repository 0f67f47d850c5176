/*
 * Starts and updates a ProgressDialog from a background thread, then finds the JWindow showing the
 * new text. It then calls finished from a different thread and checks that the window is both
 * hidden and disposed.
 */
package com.valvolia.util.widgets;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;

import javax.swing.JTextArea;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

class ProgressDialogTest {

	@Test
	void shownUpdatedAndClosedFromAWorkerThread() throws Exception {
		ProgressDialog progress = new ProgressDialog("Loading", "reading file");
		Thread worker = new Thread(() -> {
			progress.start();
			progress.changeInfo("sorting rows");
		});
		worker.start();
		// The timeout keeps a hung worker from blocking the test forever.
		worker.join(10000);
		JWindow shown = null;
		// Matching on the text area's content shows that changeInfo replaced the first message.
		for (Window w : Window.getWindows())
			if (w instanceof JWindow && w.isShowing() && WindowDriver.find(w, JTextArea.class, t -> "sorting rows".equals(t.getText())) != null)
				shown = (JWindow) w;
		assertNotNull(shown);

		Thread finisher = new Thread(progress::finished);
		finisher.start();
		finisher.join(10000);
		assertFalse(shown.isShowing());
		assertFalse(shown.isDisplayable());
	}
}
