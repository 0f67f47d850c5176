/*
 * Lets the user pick one of four merge modes, which a ButtonGroup keeps mutually exclusive;
 * enableControls enables only the options that belong to the chosen mode. The grid's data column
 * names fill the key list and the grid-key combo, and the new source's headers fill the new-key
 * combo. On Merge, the list and combo indices are turned back into column indices and passed to
 * OpenParam.setMergeParams together with the mode flags, the column counts and the tolerance. The
 * dialog is then disposed and the loader started, so the loader reads the parameters only after
 * they are all set.
 */
package com.evrevo;

import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal dialog choosing how a new source is merged into the current grid: append rows, merge rows
 * on key columns, append columns by position, or append columns by key (lookup). Merge stores the
 * choice in the load parameters and starts the loader; Cancel starts nothing.
 */
public class MergeConfig extends JDialog {

	/**
	 * Required because JDialog is Serializable.
	 */
	private static final long serialVersionUID = 1L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JRadioButton rbAppend = new JRadioButton("Append rows");
	JRadioButton rbMerge = new JRadioButton("Merge rows on key columns");
	JList<String> lstKeys = new JList<String>();
	JScrollPane scrlKeys = new JScrollPane(lstKeys);
	JCheckBox cbxPriorityNew = new JCheckBox("Priority to new values");
	JCheckBox cbxComplement = new JCheckBox("Only fill empty cells");
	JCheckBox cbxFuzzy = new JCheckBox("Fuzzy key matching, tolerance");
	/**
	 * 0.99 is also the value btnMerge_actionPerformed falls back to when this text is not a
	 * number.
	 */
	JTextField tfTolerance = new JTextField("0.99", 5);
	JRadioButton rbAppendCols = new JRadioButton("Append columns by position");
	JRadioButton rbLookup = new JRadioButton("Append columns by key (lookup) - grid key");
	JComboBox<String> cblGridKey = new JComboBox<String>();
	JLabel lblNewKey = new JLabel("new source key");
	JComboBox<String> cblNewKey = new JComboBox<String>();
	JCheckBox cbxRemovePk = new JCheckBox("Remove the key column");
	JButton btnCancel = new JButton("Cancel");
	JButton btnMerge = new JButton("Merge");
	/**
	 * Groups the four mode radio buttons so that exactly one stays selected.
	 */
	ButtonGroup bgMode = new ButtonGroup();
	/**
	 * Set in the constructor before uiInit, which reads controller.dataModel and
	 * openParams.mergeheaders.
	 */
	EvrevoController controller = null;
	OpenParam openParams = null;
	CsvFileLoader loader = null;

	/**
	 * The dialog is modal and shown from here, so the constructor returns once the user has merged
	 * or cancelled. openParams.mergeheaders must hold the new source's first line (index 0 being
	 * the row-number placeholder); cfl is built but not started.
	 */
	public MergeConfig(Evrevo owner, EvrevoController ctrl, OpenParam p, CsvFileLoader cfl) throws HeadlessException {
		// Modal, so the setVisible(true) below blocks until the dialog is disposed.
		super(owner, true);
		setTitle("Merge with current grid");
		controller = ctrl;
		openParams = p;
		loader = cfl;
		try {
			uiInit();
			pack();
			ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
			// Returns only after Merge or Cancel has disposed the dialog.
			setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uiInit() throws Exception {
		getContentPane().setLayout(gridBagLayout1);
		// Grid columns are listed from 1, as "#" is never a key: list index i is column i + 1.
		String[] gridCols = new String[controller.dataModel.getColumnCount() - 1];
		for (int i = 1; i < controller.dataModel.getColumnCount(); i++) {
			gridCols[i - 1] = controller.dataModel.getColumnName(i);
			cblGridKey.addItem(gridCols[i - 1]);
		}
		// The same array fills the key list and the grid-key combo, so an index in either one maps
		// to column index + 1.
		lstKeys.setListData(gridCols);
		lstKeys.setVisibleRowCount(6);
		// The first data column is preselected so that a key merge has a key by default.
		lstKeys.setSelectedIndex(0);
		// New source columns are listed from mergeheaders index 1: combo index i is index i + 1.
		for (int i = 1; i < openParams.mergeheaders.length && openParams.mergeheaders[i] != null; i++) {
			cblNewKey.addItem(openParams.mergeheaders[i]);
		}
		bgMode.add(rbAppend);
		bgMode.add(rbMerge);
		bgMode.add(rbAppendCols);
		bgMode.add(rbLookup);
		// Append rows is the starting mode.
		rbAppend.setSelected(true);
		// All four modes and the fuzzy box route to enableControls, so the options follow each
		// change.
		rbAppend.addActionListener(new MergeConfig_selection_actionAdapter(this));
		rbMerge.addActionListener(new MergeConfig_selection_actionAdapter(this));
		rbAppendCols.addActionListener(new MergeConfig_selection_actionAdapter(this));
		rbLookup.addActionListener(new MergeConfig_selection_actionAdapter(this));
		cbxFuzzy.addActionListener(new MergeConfig_selection_actionAdapter(this));
		// The loader cannot give priority to new values while appending columns, so the option
		// belongs to the key merge only.
		cbxPriorityNew.setToolTipText("Matched rows take the new values");
		cbxComplement.setToolTipText("Matched rows only get values in their empty cells");
		tfTolerance.setToolTipText("Jaro-Winkler similarity each key value must reach (0 to 1)");
		btnCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
		btnCancel.setMnemonic('c');
		btnCancel.addActionListener(new MergeConfig_btnCancel_actionAdapter(this));
		btnMerge.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
		btnMerge.setMnemonic('m');
		btnMerge.addActionListener(new MergeConfig_btnMerge_actionAdapter(this));
		// Enter in the dialog triggers Merge.
		getRootPane().setDefaultButton(btnMerge);
		// Four grid columns; the key list spans rows 2 to 5, with the merge options beside it, and
		// the lookup combos sit on row 7.
		getContentPane().add(rbAppend, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(rbMerge, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(scrlKeys, new GridBagConstraints(0, 2, 2, 4, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 24, 0, 0), 0, 0));
		getContentPane().add(cbxPriorityNew, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cbxComplement, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cbxFuzzy, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(tfTolerance, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 6), 0, 0));
		getContentPane().add(rbAppendCols, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
		getContentPane().add(rbLookup, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblGridKey, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblNewKey, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblNewKey, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 6), 0, 0));
		getContentPane().add(cbxRemovePk, new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnCancel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 6, 3), 0, 0));
		getContentPane().add(btnMerge, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 3, 6, 6), 0, 0));
		enableControls();
	}

	void enableControls() {
		lstKeys.setEnabled(rbMerge.isSelected());
		cbxPriorityNew.setEnabled(rbMerge.isSelected());
		cbxComplement.setEnabled(rbMerge.isSelected());
		cbxFuzzy.setEnabled(rbMerge.isSelected());
		// The tolerance is editable only when the key merge and the fuzzy option are both
		// selected.
		tfTolerance.setEnabled(rbMerge.isSelected() && cbxFuzzy.isSelected());
		cblGridKey.setEnabled(rbLookup.isSelected());
		cblNewKey.setEnabled(rbLookup.isSelected());
		cbxRemovePk.setEnabled(rbLookup.isSelected());
	}

	void selection_actionPerformed(ActionEvent e) {
		enableControls();
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	void btnMerge_actionPerformed(ActionEvent e) {
		// Data columns only, without "#".
		int previousCols = controller.dataModel.getColumnCount() - 1;
		boolean appendCols = rbAppendCols.isSelected() || rbLookup.isSelected();
		int[] keys = new int[0];
		if (rbLookup.isSelected()) {
			// {grid key column, new source key column as a mergeheaders index}
			keys = new int[] { cblGridKey.getSelectedIndex() + 1, cblNewKey.getSelectedIndex() + 1 };
		} else if (rbMerge.isSelected()) {
			// For the key merge, several key columns can be selected at once.
			keys = lstKeys.getSelectedIndices();
			if (keys.length == 0) {
				LogManager.logWarning("Select at least one key column to merge on.");
				// Returns with the dialog still open, so the user can pick a key and press Merge
				// again.
				return;
			}
			for (int i = 0; i < keys.length; i++) {
				// Shifts each list index to its column index; for example, selected indices {0, 2}
				// become columns {1, 3}.
				keys[i]++;
			}
		}
		double tolerance = 0.99;
		try {
			// Parsed in every mode but passed on as fuzzy only for a fuzzy key merge; text that is
			// not a number keeps 0.99 and resets the field.
			tolerance = Double.parseDouble(tfTolerance.getText());
		} catch (NumberFormatException nfe) {
			tfTolerance.setText("0.99");
		}
		// A lookup fills only the rows whose key is found, hence the complement flag.
		openParams.setMergeParams(rbAppend.isSelected(), appendCols,
				rbLookup.isSelected() || (rbMerge.isSelected() && cbxComplement.isSelected()),
				rbMerge.isSelected() && cbxPriorityNew.isSelected(), keys,
				appendCols ? previousCols + openParams.mergeheaders.length : previousCols, previousCols,
				rbMerge.isSelected() && cbxFuzzy.isSelected(), tolerance,
				rbLookup.isSelected() && cbxRemovePk.isSelected());
		// The message names the chosen mode; for a lookup it also names the grid key column.
		LogManager.logInfo("Merging " + (rbAppend.isSelected() ? "by appending rows." : rbMerge.isSelected() ? "rows on "
				+ keys.length + " key column(s)." : rbAppendCols.isSelected() ? "by appending columns." : "by lookup on column "
				+ cblGridKey.getSelectedItem() + "."));
		// The dialog is closed before the loader starts, so the modal constructor returns while
		// the loader runs.
		setVisible(false);
		dispose();
		// Starts the merge using the parameters just stored in openParams.
		loader.start();
	}
}
