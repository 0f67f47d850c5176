package com.evrevo;

import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Non-modal list of rows reported by a load (rows with a wrong number of fields, lookup keys not
 * found). When a grid is linked, selecting a listed row selects and shows the grid row whose "#"
 * number is in the list's "Row" column. Built on the loader thread, shown on the event thread.
 */
@SuppressWarnings("serial")
public class GridRowsList extends JDialog {

	private GridBagLayout	gridBagLayout	= new GridBagLayout();
	JScrollPane				scrRows			= new JScrollPane();
	SmartTable				tblRows;
	private JButton			btnClose		= new JButton("Close");
	private SmartTable		linkedTable;

	public GridRowsList(String title, SmartTableModel rows, SmartTable linkedTable) {
		super(linkedTable == null ? null : SwingUtilities.getWindowAncestor(linkedTable));
		this.linkedTable = linkedTable;
		setTitle(title);
		try {
			uiInit(rows);
			pack();
			ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uiInit(SmartTableModel rows) throws Exception {
		getContentPane().setLayout(gridBagLayout);
		setIconImage(ScreenPos.getApplicationIcon().getImage());
		tblRows = new SmartTable(rows);
		tblRows.setOwner(this);
		tblRows.sizeWidthsToFit();
		if (linkedTable != null) {
			tblRows.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {
						showRowInGrid();
					}
				}
			});
		}
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		scrRows.getViewport().add(tblRows, null);
		getContentPane().add(scrRows, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(btnClose, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 3, 6, 3), 0, 0));
	}

	/**
	 * Finds the grid row whose "#" value is the selected listed row number.
	 */
	void showRowInGrid() {
		int listRow = tblRows.getSelectedRow();
		if (listRow < 0 || tblRows.getValueAt(listRow, 0) == null) {
			return;
		}
		try {
			int rowNumber = Integer.parseInt(tblRows.getValueAt(listRow, 0).toString().trim());
			for (int row = 0; row < linkedTable.getRowCount(); row++) {
				Object gridNumber = linkedTable.getValueAt(row, 0);
				if (gridNumber != null && rowNumber == Integer.parseInt(gridNumber.toString().trim())) {
					linkedTable.selectOnlyRow(row);
					linkedTable.showCell(row, 0);
					return;
				}
			}
		} catch (NumberFormatException nfe) {
			// a "#" value that is not a number (e.g. after a transposition) matches no listed row
		}
	}
}
