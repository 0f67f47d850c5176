/*
 * Checks that TextInfoDialog shows its text right away, that its Ok button disposes it, and that a
 * dialog built with a key saves its bounds through PropertiesManager and a later dialog with the
 * same key reopens at them.
 */
package com.valvolia.util.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvolia.util.basics.PropertiesManager;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextInfoDialogTest {

	@Test
	void showsTheTextAndOkClosesKeepingTheBounds(@TempDir Path dir) throws Exception {
		// Stores properties in a fresh temporary directory, so keyed bounds from other runs cannot
		// affect this test.
		PropertiesManager.init(dir.resolve("util.properties").toString());
		TextInfoDialog plain = new TextInfoDialog("Info", "Details", "line 1\nline 2", 5, 20);
		assertTrue(plain.isShowing()); // shown by the constructor, not modal
		assertNotNull(WindowDriver.find(plain, JTextArea.class, t -> "line 1\nline 2".equals(t.getText())));
		ok(plain);
		// Not displayable means Ok disposed the dialog rather than only hiding it.
		assertFalse(plain.isDisplayable());

		TextInfoDialog keyed = new TextInfoDialog("Info", "Details", "text", "infodlg");
		// the display's late answers to the showing must not move the window after setBounds
		java.awt.Robot robot = new java.awt.Robot();
		robot.waitForIdle();
		keyed.setBounds(20, 30, 250, 150);
		robot.waitForIdle();
		ok(keyed);
		// Ok stored the bounds under the constructor's key, so the width reads back as
		// "infodlg.W".
		assertEquals(250, PropertiesManager.getInt("infodlg.W", 0));
		TextInfoDialog again = new TextInfoDialog("Info", "Details", "text", "infodlg");
		robot.waitForIdle();
		assertEquals(new java.awt.Rectangle(20, 30, 250, 150), again.getBounds());
		again.dispose();
	}

	/**
	 * If no Ok button exists, find returns null and this throws NullPointerException, failing the
	 * test.
	 */
	private static void ok(TextInfoDialog dialog) {
		WindowDriver.find(dialog, JButton.class, b -> "Ok".equals(b.getText())).doClick();
	}
}
