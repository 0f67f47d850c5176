/*
 * Builds the summary once, in the constructor, from the grid's values at that moment. uiInit scans
 * each described column from top to bottom, counts its non-blank cells and gathers their text in a
 * set, then writes one row per column into a five-column model before wrapping that model in a
 * table. If building throws, the stack trace is printed and the dialog is neither packed nor
 * positioned.
 */
package com.evrevo.profile;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableHeader;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Summary of a grid: how it was loaded, its row and column counts, and for each column its
 * header, filled cells, empty cells and distinct (filled) values. The caller shows it.
 */
@SuppressWarnings("serial")
public class GridInfo extends JDialog {

	private GridBagLayout	gridBagLayout	= new GridBagLayout();
	JTextArea				taInfo			= new JTextArea();
	JScrollPane				scrCols			= new JScrollPane();
	SmartTable				tblCols;
	/**
	 * Five columns, in the order of the headers set in uiInit: grid column index, header, filled,
	 * empty and distinct.
	 */
	SmartTableModel			colsModel		= new SmartTableModel(5);
	private JButton			btnClose		= new JButton("Close");

	public GridInfo(SmartTable grid, String infoLastLoad) {
		// The owner is the window that holds the grid, so the dialog stays tied to that window.
		super(SwingUtilities.getWindowAncestor(grid));
		setTitle("Grid info");
		try {
			uiInit(grid, infoLastLoad);
			pack();
			ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uiInit(SmartTable grid, String infoLastLoad) throws Exception {
		getContentPane().setLayout(gridBagLayout);
		setIconImage(ScreenPos.getApplicationIcon().getImage());
		// Column 0 of the grid holds the row numbers and is not described.
		taInfo.setText(infoLastLoad + "\n" + StringUtilities.plural(grid.getRowCount(), "row", "rows") + ", "
				+ StringUtilities.plural(Math.max(grid.getColumnCount() - 1, 0), "column", "columns") + ".");
		taInfo.setEditable(false);
		colsModel.setHeader(0, new SmartTableHeader("#", SmartTableHeader.FORMAT_INT));
		colsModel.setHeader(1, "Header");
		colsModel.setHeader(2, new SmartTableHeader("Filled", SmartTableHeader.FORMAT_INT));
		colsModel.setHeader(3, new SmartTableHeader("Empty", SmartTableHeader.FORMAT_INT));
		colsModel.setHeader(4, new SmartTableHeader("Distinct values", SmartTableHeader.FORMAT_INT));
		for (int col = 1; col < grid.getColumnCount(); col++) {
			int filled = 0;
			Set<String> distinct = new HashSet<String>();
			for (int row = 0; row < grid.getRowCount(); row++) {
				Object value = grid.getValueAt(row, col);
				// A cell counts as filled only when it is non-null and
				// StringUtilities.isStringNull rejects its text; every other cell counts as empty.
				if (value != null && !StringUtilities.isStringNull(value.toString())) {
					filled++;
					// Distinct values are compared by their text, so the Integer 1 and the String
					// "1" count as one value.
					distinct.add(value.toString());
				}
			}
			// Empty is derived rather than counted: with 10 rows and 7 filled cells the row shows
			// 3 empty. Rows are added without events because no table observes the model yet.
			colsModel.addRowNoEvent(new Object[] { col, grid.getColumnName(col), filled, grid.getRowCount() - filled, distinct.size() });
		}
		// The table is created only after every row is in the model, so it sees the full list from
		// the start.
		tblCols = new SmartTable(colsModel);
		tblCols.setOwner(this);
		tblCols.sizeWidthsToFit();
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		scrCols.getViewport().add(tblCols, null);
		// The info text stretches across, only the column table below takes extra height (weighty
		// 1.0), and the Close button keeps its size on the right.
		getContentPane().add(taInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 3, 6), 0, 0));
		getContentPane().add(scrCols, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 6, 3, 6), 0, 0));
		getContentPane().add(btnClose, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
	}
}
