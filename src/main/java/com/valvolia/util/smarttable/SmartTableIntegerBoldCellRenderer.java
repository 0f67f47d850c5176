/*
 * Renders cells right-aligned at SmartTable.FONT_SIZE. Rows whose index was registered with
 * addBoldCell are drawn in bold dark blue, and every other row in plain weight with the
 * look-and-feel foreground, or the selection foreground when selected.
 */
package com.valvolia.util.smarttable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class SmartTableIntegerBoldCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Matched against the row argument JTable passes to the renderer, which is a view index; being
	 * a set, adding a row twice has no extra effect and removing an absent one does nothing.
	 */
	private Set<Integer> rowSet = new HashSet<Integer>();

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
		if (rowSet.contains(row)) {
			setForeground(new Color(0, 0, 139));
			returned.setFont(new Font(getFont().getName(), Font.BOLD, SmartTable.FONT_SIZE));
		} else {
			setForeground(isSelected ? defaultSelectedColor : defaultColor);
			returned.setFont(new Font(getFont().getName(), Font.PLAIN, SmartTable.FONT_SIZE));
		}
		((JLabel) returned).setHorizontalTextPosition(SwingConstants.RIGHT);
		((JLabel) returned).setHorizontalAlignment(SwingConstants.RIGHT);

		return returned;
	}

	public void addBoldCell(int row) {
		rowSet.add(row);
	}

	public void removeBoldCell(int row) {
		rowSet.remove(row);
	}

	public void clearBoldCells() {
		rowSet.clear();
	}
}
