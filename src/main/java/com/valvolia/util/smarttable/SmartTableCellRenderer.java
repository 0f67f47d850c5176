package com.valvolia.util.smarttable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default renderer of String cells: plain text at SmartTable.FONT_SIZE, read on every call so
 * a zoom reaches the cells.
 */
public class SmartTableCellRenderer extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component returned = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setForeground(UIManager.getColor(isSelected ? "Table.selectionForeground" : "Table.foreground"));
		returned.setFont(new Font(getFont().getName(), Font.PLAIN, SmartTable.FONT_SIZE));
		return returned;
	}
}
