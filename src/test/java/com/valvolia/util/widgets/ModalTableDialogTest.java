/*
 * Shows a ModalTableDialog over a two-row SmartTableModel and checks that its table holds the
 * model's rows. It then sets the bounds, closes the dialog with its Close button and checks that a
 * new dialog using the same memPosition key opens at the saved bounds. PropertiesManager writes to
 * a temporary file, so stored positions are kept inside this run.
 */
package com.valvolia.util.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.smarttable.SmartTableModel;

import java.awt.Rectangle;
import java.nio.file.Path;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModalTableDialogTest {

	@Test
	void showsTheModelAndCloseSavesThePosition(@TempDir Path dir) throws Exception {
		// Positions are stored through PropertiesManager, so it must be set up before memPosition
		// is called.
		PropertiesManager.init(dir.resolve("util.properties").toString());
		ScreenPos.setAppInfo("Test", "1.0", "/images/bucket16.png");
		SmartTableModel model = new SmartTableModel(2);
		model.setHeader(0, "name");
		model.setHeader(1, "count");
		model.addRow(new Object[] { "a", 1 });
		model.addRow(new Object[] { "b", 2 });

		ModalTableDialog dialog = new ModalTableDialog(model);
		dialog.memPosition("results");
		dialog.setVisible(true);
		assertTrue(dialog.isShowing());
		assertEquals(2, dialog.tblValues.getRowCount());
		assertEquals("b", dialog.tblValues.getValueAt(1, 0));
		// the display's late answers to the showing must not move the window after setBounds
		java.awt.Robot robot = new java.awt.Robot();
		robot.waitForIdle();
		dialog.setBounds(50, 60, 400, 300);
		// The second wait lets the new bounds settle before Close stores them.
		robot.waitForIdle();
		WindowDriver.find(dialog, JButton.class, b -> "Close".equals(b.getText())).doClick();
		assertFalse(dialog.isDisplayable());

		ModalTableDialog next = new ModalTableDialog(model);
		next.memPosition("results");
		// memPosition applies the stored bounds at once, before the dialog is shown.
		assertEquals(new Rectangle(50, 60, 400, 300), next.getBounds());
		next.dispose();
	}
}
