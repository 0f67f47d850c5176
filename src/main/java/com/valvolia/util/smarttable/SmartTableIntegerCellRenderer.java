package com.valvolia.util.smarttable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default renderer of Integer cells: plain text at SmartTable.FONT_SIZE, right-aligned.
 */
public class SmartTableIntegerCellRenderer extends DefaultTableCellRenderer {
	Color defaultColor = UIManager.getColor("Table.foreground");
	Color defaultSelectedColor = UIManager.getColor("Table.selectionForeground");

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		Component returned = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setForeground(isSelected ? defaultSelectedColor : defaultColor);
		returned.setFont(new Font(getFont().getName(), Font.PLAIN, SmartTable.FONT_SIZE));
		((JLabel) returned).setHorizontalTextPosition(SwingConstants.RIGHT);
		((JLabel) returned).setHorizontalAlignment(SwingConstants.RIGHT);

		return returned;
	}
}
