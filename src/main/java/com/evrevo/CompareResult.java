package com.evrevo;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableHeader;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.ModalTableDialog;

import javax.swing.SwingUtilities;

/**
 * Compares the grid of a comparison window with the grid it was opened from, cell by cell by row
 * and column position (the "#" column is skipped), and lists the differences in a window owned by
 * the original window.
 */
public class CompareResult {

	/**
	 * Called on the loader thread once the new grid is loaded; the result window is shown on the
	 * event thread.
	 */
	public static void compare(Evrevo originalWindow, EvrevoController newCtrl, SmartTable originalTable, String originalInfo) {
		SmartTable newTable = newCtrl.view.tblCsv;
		final SmartTableModel differences = new SmartTableModel(4);
		differences.setHeader(0, new SmartTableHeader("Row", SmartTableHeader.FORMAT_INT));
		differences.setHeader(1, "Column");
		differences.setHeader(2, "Original value");
		differences.setHeader(3, "New value");

		int nbCols = Math.max(originalTable.getColumnCount(), newTable.getColumnCount());
		int nbRows = Math.max(originalTable.getRowCount(), newTable.getRowCount());
		for (int row = 0; row < nbRows; row++) {
			if (row >= originalTable.getRowCount()) {
				differences.addRowNoEvent(new Object[] { row + 1, "(row only in new grid)", "", rowText(newTable, row) });
			} else if (row >= newTable.getRowCount()) {
				differences.addRowNoEvent(new Object[] { row + 1, "(row only in original grid)", rowText(originalTable, row), "" });
			} else {
				for (int col = 1; col < nbCols; col++) {
					String originalValue = cellText(originalTable, row, col);
					String newValue = cellText(newTable, row, col);
					if (!originalValue.equals(newValue)) {
						String header = (col < originalTable.getColumnCount()) ? originalTable.getColumnName(col) : newTable.getColumnName(col);
						differences.addRowNoEvent(new Object[] { row + 1, "[" + col + "] " + header, originalValue, newValue });
					}
				}
			}
		}
		final String title = "Comparison - " + StringUtilities.plural(differences.getRowCount(), "difference", "differences");
		LogManager.logInfo(title + " between " + originalInfo + " and " + newCtrl.infoLastLoad);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ModalTableDialog resultDialog = new ModalTableDialog(originalWindow, differences);
				resultDialog.setTitle(title);
				resultDialog.setVisible(true);
			}
		});
	}

	// A missing cell (column beyond the grid) or a null compares as an empty text.
	private static String cellText(SmartTable table, int row, int col) {
		if (col >= table.getColumnCount() || table.getValueAt(row, col) == null) {
			return "";
		}
		return table.getValueAt(row, col).toString();
	}

	private static String rowText(SmartTable table, int row) {
		StringBuilder text = new StringBuilder();
		for (int col = 1; col < table.getColumnCount(); col++) {
			text.append(col > 1 ? " | " : "").append(cellText(table, row, col));
		}
		return text.toString();
	}
}
