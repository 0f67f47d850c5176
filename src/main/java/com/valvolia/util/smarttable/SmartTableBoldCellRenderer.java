package com.valvolia.util.smarttable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A custom cell renderer that can render cells with bold text
 */
public class SmartTableBoldCellRenderer extends DefaultTableCellRenderer{

	/**
	 * Holds view row indices, so a listed row is bold in every column. The indices are not moved
	 * when rows are sorted, inserted or removed.
	 */
	private Set<Integer> rowSet = new HashSet<Integer>();
	Color defaultColor = UIManager.getColor("Table.foreground");
	Color defaultSelectedColor = UIManager.getColor("Table.selectionForeground");
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
		Component returned = super.getTableCellRendererComponent(table, 
                value, isSelected, hasFocus, row, column);
		if (rowSet.contains(row)){
			setForeground(new Color(0, 0, 139));
	        returned.setFont(new Font(getFont().getName(), Font.BOLD, SmartTable.FONT_SIZE));
	    }
		else{
			// The renderer component is reused across cells, so the colour is reset on every call.
			setForeground(isSelected ? defaultSelectedColor : defaultColor);
	        returned.setFont(new Font(getFont().getName(), Font.PLAIN, SmartTable.FONT_SIZE));
		}
		
        return returned;
 	}
	/**
	 * Method to add a cell to show in bolded text
	 * @param row the row number
	 */
	public void addBoldCell(int row){
		// Nothing is repainted here; the table shows the change only on its next repaint.
		rowSet.add(row);
	}
	/**
	 * Method to remove a cell that is showing in bold
	 * @param row the row number
	 */
	public void removeBoldCell(int row){
		rowSet.remove(row);
	}
	/**
	 * Method to clear the bolded cells
	 */
	public void clearBoldCells(){
		rowSet.clear();
	}
}
