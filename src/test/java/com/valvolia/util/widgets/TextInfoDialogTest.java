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
	void showsTheTextAndOkClosesKeepingTheBounds(@TempDir Path dir) {
		PropertiesManager.init(dir.resolve("util.properties").toString());
		TextInfoDialog plain = new TextInfoDialog("Info", "Details", "line 1\nline 2", 5, 20);
		assertTrue(plain.isShowing()); // shown by the constructor, not modal
		assertNotNull(WindowDriver.find(plain, JTextArea.class, t -> "line 1\nline 2".equals(t.getText())));
		ok(plain);
		assertFalse(plain.isDisplayable());

		TextInfoDialog keyed = new TextInfoDialog("Info", "Details", "text", "infodlg");
		keyed.setBounds(20, 30, 250, 150);
		ok(keyed);
		assertEquals(250, PropertiesManager.getInt("infodlg.W", 0));
		TextInfoDialog again = new TextInfoDialog("Info", "Details", "text", "infodlg");
		assertEquals(new java.awt.Rectangle(20, 30, 250, 150), again.getBounds());
		again.dispose();
	}

	private static void ok(TextInfoDialog dialog) {
		WindowDriver.find(dialog, JButton.class, b -> "Ok".equals(b.getText())).doClick();
	}
}
