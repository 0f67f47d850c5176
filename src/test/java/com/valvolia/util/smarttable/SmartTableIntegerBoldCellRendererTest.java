/*
 * Checks SmartTableIntegerBoldCellRenderer. Rows registered with addBoldCell render bold and dark
 * blue (RGB 0, 0, 139) at SmartTable.FONT_SIZE, and every row is right-aligned with the integer
 * shown as text. The test also checks that a plain row rendered after a bold one is not bold, and
 * that removeBoldCell and clearBoldCells turn the bold style off again.
 */
package com.valvolia.util.smarttable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class SmartTableIntegerBoldCellRendererTest {

	@Test
	void listedRowsAreBoldBlueAndAllRowsRightAligned() {
		SmartTableModel model = new SmartTableModel(1);
		model.setHeader(0, "count");
		model.addRow(new Object[] { 10 });
		model.addRow(new Object[] { 20 });
		SmartTable table = new SmartTable(model);
		SmartTableIntegerBoldCellRenderer renderer = new SmartTableIntegerBoldCellRenderer();
		// The argument is the row index later passed to the renderer, so row 1, holding 20, is
		// marked bold.
		renderer.addBoldCell(1);

		// The arguments are the table, the value, not selected, no focus, row 1 and column 0.
		Component bold = renderer.getTableCellRendererComponent(table, 20, false, false, 1, 0);
		assertTrue(bold.getFont().isBold());
		assertEquals(new Color(0, 0, 139), bold.getForeground());
		assertEquals(SmartTable.FONT_SIZE, bold.getFont().getSize());
		assertEquals(SwingConstants.RIGHT, ((JLabel) bold).getHorizontalAlignment());
		assertEquals("20", ((JLabel) bold).getText());

		// the same component is reused: the next plain row loses the bold style
		Component plain = renderer.getTableCellRendererComponent(table, 10, false, false, 0, 0);
		assertFalse(plain.getFont().isBold());
		assertEquals(SwingConstants.RIGHT, ((JLabel) plain).getHorizontalAlignment());

		renderer.removeBoldCell(1);
		// After row 1 is removed, the same call yields a plain font.
		assertFalse(renderer.getTableCellRendererComponent(table, 20, false, false, 1, 0).getFont().isBold());
		renderer.addBoldCell(0);
		// clearBoldCells also drops row 0, which was added just before.
		renderer.clearBoldCells();
		assertFalse(renderer.getTableCellRendererComponent(table, 10, false, false, 0, 0).getFont().isBold());
	}
}
