/*
 * Right-aligns each cell it renders, on top of the parent's plain text at SmartTable.FONT_SIZE and
 * selection colours; SmartTableFloatCellRenderer inherits this unchanged.
 */
package com.valvolia.util.smarttable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * The default renderer of Integer cells: plain text at SmartTable.FONT_SIZE, right-aligned.
 */
public class SmartTableIntegerCellRenderer extends SmartTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		// The parent call sets text, colours and font first. The cast holds because
		// DefaultTableCellRenderer is a JLabel returning itself.
		Component returned = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		((JLabel) returned).setHorizontalTextPosition(SwingConstants.RIGHT);
		((JLabel) returned).setHorizontalAlignment(SwingConstants.RIGHT);

		return returned;
	}
}
