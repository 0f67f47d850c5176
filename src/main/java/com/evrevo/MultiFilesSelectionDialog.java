/*
 * Shows a modal dialog listing files as rows of path and size, lets the user add files through a
 * multi-select chooser and delete selected rows, then on Close hands the listed paths back to the
 * owning EvrevoOpen through setMultipleFiles. The constructor builds the table from the given
 * array, packs, positions and shows the dialog. The button handlers only edit the table model, and
 * the files field is rebuilt from the table's first column when the dialog closes.
 */
package com.evrevo;

import com.valvolia.util.basics.TextFile;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableHeader;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

public class MultiFilesSelectionDialog extends JDialog {

	private GridBagLayout gridBagLayout = new GridBagLayout();
	JScrollPane scrFiles = new JScrollPane();
	SmartTable tblFiles;
	private JButton btSelect = new JButton();
	private JButton btAdd = new JButton();
	private JButton btRemove = new JButton();

	private SmartTableModel tblModelFiles;

	private File[] files;

	private EvrevoOpen parentDialog;

	/**
	 * Because the dialog is application-modal, setVisible(true) blocks until dispose, so the
	 * constructor returns only after the user closes it. files must be non-null since uiInit
	 * iterates it, and any exception while building the UI is printed and swallowed.
	 */
	public MultiFilesSelectionDialog(EvrevoOpen ownerDialog, File[] files) {
		super(ownerDialog);
		parentDialog = ownerDialog;
		this.setModalityType(ModalityType.APPLICATION_MODAL);

		this.files = files;
		try {
			uiInit();
			pack();

			ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);

			this.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uiInit() throws Exception {
		getContentPane().setLayout(gridBagLayout);
		setIconImage(ScreenPos.getApplicationIcon().getImage());
		tblModelFiles = new SmartTableModel(2);
		tblModelFiles.setHeader(0, new SmartTableHeader("File name"));
		tblModelFiles.setHeader(1, new SmartTableHeader("Size", SmartTableHeader.FORMAT_LONG));
		// Column 0 holds the path string that is read back on Close; column 1 holds File.length(),
		// which is 0 for a missing file.
		for (int loopFiles = 0; loopFiles < files.length; loopFiles++) {
			Object[] row = new Object[2];
			row[0] = files[loopFiles].getPath();
			row[1] = files[loopFiles].length();

			tblModelFiles.addRow(row);
		}

		tblFiles = new SmartTable(tblModelFiles);

		btAdd.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		btAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btAdd_actionPerformed(e);
			}
		});
		btRemove.setIcon(ScreenPos.getImageIcon("/images/delete.gif"));
		btRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btRemove_actionPerformed(e);
			}
		});
		btSelect.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
		btSelect.setText("Close");
		btSelect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btSelect_actionPerformed(e);
			}
		});

		this.setTitle("Open multiple files");
		tblFiles.sizeWidthsToFit();
		// The scroll pane spans all three grid columns with both weights 1.0, so it takes all
		// extra space when the dialog is resized.
		getContentPane().add(scrFiles,
				new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

		scrFiles.getViewport().add(tblFiles, null);
		getContentPane().add(btAdd,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.2,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 6, 6, 2), 0, 0));
		getContentPane().add(btRemove,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.2,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 6, 6, 2), 0, 0));

		// weightx 1.0 gives this cell the spare width, and the EAST anchor keeps the Close button
		// at the right edge.
		getContentPane().add(btSelect,
				new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10, 0, 6, 2), 0, 0));
	}

	/**
	 * Only the path strings in column 0 are turned back into File objects and the sizes are
	 * ignored. An empty table sends an empty array to the owner.
	 */
	void btSelect_actionPerformed(ActionEvent e) {
		files = new File[tblFiles.getRowCount()];
		for (int loopFiles = 0; loopFiles < tblFiles.getRowCount(); loopFiles++) {
			files[loopFiles] = new File(tblFiles
					.getValueStringNotNull(loopFiles, 0));
		}
		parentDialog.setMultipleFiles(files);
		this.dispose();
	}

	void btAdd_actionPerformed(ActionEvent e) {
		JFileChooser chooser = TextFile.getFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Add files to open");
		chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
		// On cancel the method returns before touching the table; on approval the chooser's
		// directory is kept for the next use.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			TextFile.keepCurrentUserDir(chooser);
		} else {
			return;
		}

		// Duplicates are not checked, so choosing an already listed file adds a second row for it.
		File[] newFiles = chooser.getSelectedFiles();
		for (int loopFiles = 0; loopFiles < newFiles.length; loopFiles++) {
			Object[] row = new Object[2];
			row[0] = newFiles[loopFiles].getPath();
			row[1] = newFiles[loopFiles].length();

			tblModelFiles.addRow(row);
		}
	}

	void btRemove_actionPerformed(ActionEvent e) {
		if (tblFiles.getSelectedRowCount() > 0) {
			int[] selrows = tblFiles.getSelectedRows();
			// Sorting makes the indices ascending for the reverse loop, e.g. a selection {3,1}
			// becomes {1,3}, so row 3 is deleted before row 1.
			java.util.Arrays.sort(selrows);
			// delete from the last row so earlier indices stay valid
			for (int i = selrows.length - 1; i > -1; i--) {
				tblFiles.delRow(selrows[i]);
			}
			tblFiles.revalidate();
			// Clearing the selection drops indices that point at deleted or shifted rows.
			tblFiles.selectNone();
		}
	}

}
