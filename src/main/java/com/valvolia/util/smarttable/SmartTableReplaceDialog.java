/*
 * Offers a dialog that runs one of 29 search-replace or cell-transform commands over a SmartTable,
 * either in one column or in all columns except the one excluded from search, and optionally only
 * in selected rows. swingInit builds the widgets. enableControls shows and enables the inputs the
 * chosen command uses whenever the command or a checkbox changes. jButtonOk_actionPerformed reads
 * those inputs, maps the column choice to a table column and calls replaceInTable. replaceInTable
 * prepares per-run state (compiled regex, character map, pad string, sequence counter), walks the
 * rows and passes each cell to replaceValue, which delegates pure string changes to
 * transformString.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.ConversionUtilities;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * The instance fields regexPattern, charsMap and sequence are set by replaceInTable and read by
 * replaceValue and transformString. Those helpers therefore depend on replaceInTable having
 * prepared them for the same command first.
 */
public class SmartTableReplaceDialog extends JDialog {
	/**
	 * Each command code is the position of its label in the commands list of swingInit and of its
	 * text in help. enableControls and replaceInTable also test these codes as ranges (>=
	 * ONLY_LEFT, > FULL_CELLS and < LEFT_PAD, >= LEFT_PAD, < NUM_SEQUENCE). A new command must sit
	 * at the same spot in all three places, and its range membership must be checked.
	 */
	static final int REPLACE         = 0;
	static final int FULL_CELLS      = 1;
	static final int NUM_SEQUENCE    = 2;
	static final int COPY_COL        = 3;
	static final int UPPERCASE       = 4;
	static final int LOWERCASE       = 5;
	static final int PRETTYCASE       = 6;
	static final int CAMELCASE       = 7;
	static final int REMOVE_NONALPHA    = 8;
	static final int REMOVE_NONALPHANUM = 9;
	static final int REMOVE_NONNUM   = 10;
	static final int REMOVE_REPEATING = 11;
	static final int REPLACE_EXT     = 12;
	static final int REPLACE_CRLF     = 13;
	static final int LEFT_TRIM       = 14;
	static final int RIGHT_TRIM      = 15;
	static final int FULL_TRIM       = 16;
	static final int FILL_DOWN       = 17;
	static final int OBFUSCATE       = 18;
	static final int SHUFFLE         = 19;
	static final int ONLY_LEFT       = 20;
	static final int ONLY_RIGHT      = 21;
	static final int REMOVE_PREFIX   = 22;
	static final int REMOVE_SUFFIX   = 23;
	static final int LEFT_PAD        = 24;
	static final int RIGHT_PAD       = 25;
	static final int PREFIX          = 26;
	static final int SUFFIX          = 27;
	static final int CHANGECHARPOS   = 28;

	private GridBagLayout gridBagLayout = new GridBagLayout();
	private JLabel lblInCol = new JLabel("In column");
	/**
	 * Lists '-any column-' first, then every column except the one excluded from search;
	 * jButtonOk_actionPerformed maps its index back to a table column.
	 */
	private JComboBox colList;
	/**
	 * Lists every column, so its selected index is used directly as the table column to copy from.
	 */
	private JComboBox copycolList;
	private JComboBox cbReplace = new JComboBox(); 
	/**
	 * First input field: the search text, or the number, pad, prefix or position pattern for the
	 * later commands. It shares grid cell (1,1) with copycolList, and at most one of the two is
	 * visible.
	 */
	private MRUCombo mruValueSrc;
	private JLabel lblBy = new JLabel("By");
	private MRUCombo mruValueTgt;
	private JCheckBox emptyCell = new JCheckBox("empty cells");
	private JCheckBox allCell = new JCheckBox("all cells");
	private JRadioButton rbAB = new JRadioButton("AaaBbb000 style");
	private JRadioButton rbEC = new JRadioButton("EuaFcg153 style");
	private ButtonGroup rbGroup = new ButtonGroup();
	private JCheckBox onlyInSelection = new JCheckBox("only in selected rows");
	private JCheckBox caseSensitive = new JCheckBox("Case sensitive");
	private JCheckBox usingRegex = new JCheckBox("Using Regex");
	private JLabel lblHelp = new JLabel("-");
	/**
	 * Indexed by the selected command code and shown in lblHelp by enableControls.
	 */
	private String[] help = {
			"Replace a part of a cell matching string by the one in 'by'",
			"Replace by string in 'by' only if the full cell matches string",
			"Put 1,2,3.. in cell in sequence (useful with 'empty cells' or 'only selected rows' options)",
			"Useful to complement col from another one with options 'empty cells' or 'only selected rows'",
			"Change all alpha chars to uppercase ALPHA",
			"Change any ALPHA uppercase char to lowercase alpha",
			"Set each word first letter in Uppercase, remaining of each word in lower case",
			"Set first word letter in Uppercase else lower case, and remove spaces between words",
			"Keep only letters, remove all non alpha chars",
			"Keep only letters and digits, remove all non alphanumeric chars",
			"Keep only digits, remove all non numeric chars",
			"Remove any repeating character - keep only one",
			"Keep only ascii chars, use alternatives for extended chars e.g. e for é or è, u for ü etc..",
			"Cleanup any carriage-returns from cells",
			"Remove any prefixing spaces in cells",
			"Remove any suffixing spaces in cells",
			"Remove prefixing and suffixing spaces in cells",
			"If cell is empty, repeat value from same column, previous row",
			"Replace chars with other chars, digits with other digits to scramble info",
			"Shuffle values across the rows",
			"Type in a number - will keep the left part of cell", 
			"Type in a number - will keep the right part of cell for the number of chars entered",
			"Remove the n first characters of value",
			"Remove the n last characters of value",
			"Will expand, from the left, the cell content to the length of the value entered",
			"Will expand cell to length of value entered",
			"Just add the value entered, on the left side of cell value",
			"Just add the value entered, on the right side of cell value",
			"Use 1,2,3,4..A,B,C.. to select which char to write in sequence. Use a dot . for using char from current position"
	};

	private JButton jButtonOk = new JButton();
	private JButton jButtonCancel = new JButton();

	private SmartTable linkedTable;
	/**
	 * Caps how many changed cells are named one by one in the info log; the rest are only counted.
	 */
	private static final int MAX_LOG_REPLACEMENTS = 10;

	static final String REGEX_TOOLTIP = "<html>Use $1,$2... in 'By' to replace round-bracket groups () from 'Replace'" + "<br><br>" +
			". Any character" + "<br>" +
			"* 0-n occurence of preceding section" + "<br>" +
			"^ Beginning-Of-Line" + "<br>" +
			"$ End-Of-Line" + "<br>" +
			"? Match-Zero-Or-One" + "<br>" +
			"\\s Any whitespace" + "<br>" +
			"\\d Any digit" + "<br>" +
			"\\. Period" + "<br>" +
			"[ ] Matching-List" + "<br>" +
			"{ } Interval" + "<br>" +
			"[^ ] Exclude-list" + "</html>";

	/**
	 * Compiled once per run by replaceInTable for regex Replace and matched against each cell in
	 * replaceValue.
	 */
	private Pattern regexPattern=null;

	/**
	 * Maps each output position to a source position for CHANGECHARPOS, where -1 means take the
	 * pattern's own character. It is built in replaceInTable and read in transformString; while it
	 * is still empty, that command yields an empty string.
	 */
	private int[] charsMap = new int[0];

	/**
	 * Holds the last number written by NUM_SEQUENCE. It is reset to 0 at the start of each
	 * replaceInTable run and raised by transformString, so numbers run 1, 2, 3 in row order (then
	 * column order) across the cells written.
	 */
	private int sequence;

	/**
	 * Modal dialog owned by a frame and placed in the upper screen position. An exception while
	 * building is only logged, so the dialog is still constructed.
	 */
	public SmartTableReplaceDialog(Frame ownerFrame, SmartTable linkedTable){
		super(ownerFrame, true);
		this.linkedTable = linkedTable;
		try {
			swingInit();
			pack();
			ScreenPos.posOnScreen(ownerFrame, this, ScreenPos.UPPER_POS); 
		} catch(Exception e) { LogManager.logError(e.getMessage()); }
	}	

	/**
	 * Dialog-owned variant: the JDialog(Dialog) constructor gives a modeless dialog, and this one
	 * is placed in the lower position.
	 */
	public SmartTableReplaceDialog(Dialog ownerDialog, SmartTable linkedTable){
		super(ownerDialog);
		this.linkedTable = linkedTable;
		try {
			swingInit();
			pack();
			ScreenPos.posOnScreen(ownerDialog, this, ScreenPos.LOWER_POS); 
		} catch(Exception e) { LogManager.logError(e.getMessage()); }
	}	

	/**
	 * Variant without an owner; the cast selects the Frame constructor, so this one is modal too.
	 */
	public SmartTableReplaceDialog(SmartTable linkedTable) {
		this((Frame) null, linkedTable);
	}

	/**
	 * Shared by all instances and used only for REPLACE_EXT.
	 */
	private static ConversionUtilities convUtil = new ConversionUtilities();
	
	/**
	 * Builds and lays out the controls. It reads linkedTable for column names, the excluded
	 * column, the last selected column and the row selection, so linkedTable must be set before it
	 * runs, as all constructors do.
	 */
	private void swingInit() throws Exception {
		// Labels in command-code order; the selected index is the command code passed to
		// replaceInTable.
		String[] commands = new String[] {
				"Replace",
				"Replace full cells",
				"Replace by a numeric sequence",
				"Copy values from col",
				"Change to UPPER-CASE",
				"Change to lower-case",
				"Change to Pretty-Case",
				"Change to CamelCase",
				"Remove all non alpha chars",
				"Remove all non alphanumeric chars",
				"Remove all non numeric chars",
				"Remove repeating chars",
				"Replace ext.latine chars",
				"Replace CR and CRLF",
				"Left Trim spaces",
				"Right Trim spaces",
				"Trim spaces",
				"Fill down",
				"Obfuscate data",
				"Shuffle data",
				"Keep only n left chars",
				"Keep only n right chars",
				"Remove n left chars",
				"Remove n right chars",
				"Left pad value with chars",
				"Right pad value with chars",
				"Prefix with chars",
				"Suffix with chars",
				"Change chars position"
		};

		cbReplace = new JComboBox(commands);
		cbReplace.setMaximumRowCount(16);
		getContentPane().setLayout(gridBagLayout);

		rbGroup.add(rbAB);
		rbGroup.add(rbEC);
		rbAB.setSelected(true);

		jButtonOk.setText("Replace all");
		jButtonCancel.setText("Cancel");
		jButtonCancel.setMnemonic('c');
		getRootPane().setDefaultButton(jButtonOk);
		jButtonOk.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
		jButtonCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));

		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOk_actionPerformed(e);
			}
		});
		// Checking empty cells clears all cells and the reverse, so these two listeners keep both
		// from being checked together before the controls are re-evaluated.
		emptyCell.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				allCell.setSelected(false);
				enableControls(e);
			}
		});
		allCell.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				emptyCell.setSelected(false);
				enableControls(e);
			}
		});
		usingRegex.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableControls(e);
			}
		});
		// Any command change re-runs enableControls so the visible inputs follow the command.
		cbReplace.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableControls(e);
			}
		});

		this.setTitle("Quick Search-Replace/Transform");

		String[] cols;
		String[] copycols;

		// With an excluded column e, the search list drops e but adds '-any column-', so it still
		// has getColumnCount() entries. For example, 5 columns with e=2 give any, col 0, col 1,
		// col 3, col 4, while copycols lists all five.
		if(linkedTable.getColExcludedForSearch()>-1) {
			cols = new String[linkedTable.getColumnCount()]; // one less column for list of columns    
			copycols = new String[linkedTable.getColumnCount()]; // same as table col count for copy list - including the excluded column
			for(int i=0;i<linkedTable.getColumnCount();i++) {
				copycols[i]= StringUtilities.get3digits(i)+": "+linkedTable.getColumnName(i);
				if(i<linkedTable.getColExcludedForSearch()) {
					cols[i+1]= StringUtilities.get3digits(i)+": "+linkedTable.getColumnName(i);
				} else if (i>linkedTable.getColExcludedForSearch()) {
					cols[i]= StringUtilities.get3digits(i)+": "+linkedTable.getColumnName(i);
				}
			}
		} else {
			// With no exclusion, every column follows '-any column-', so list index equals column
			// index plus 1.
			cols = new String[linkedTable.getColumnCount()+1]; // one more column for list of columns    
			copycols = new String[linkedTable.getColumnCount()]; // same as table col count for copy list    
			for(int i=0;i<linkedTable.getColumnCount();i++) {
				cols[i+1]= StringUtilities.get3digits(i)+": "+linkedTable.getColumnName(i);
				copycols[i]= StringUtilities.get3digits(i)+": "+linkedTable.getColumnName(i);
			}
		}
		cols[0]="-any column-";
		colList = new JComboBox(cols);
		copycolList = new JComboBox(copycols);

		// Preselects the last selected table column using the same offsets; a last selected column
		// of -1 lands on index 0, '-any column-'.
		if(linkedTable.getColExcludedForSearch()>-1 && linkedTable.getLastSelectedColumn()>linkedTable.getColExcludedForSearch()) {
			colList.setSelectedIndex(linkedTable.getLastSelectedColumn());
		} else {
			colList.setSelectedIndex(linkedTable.getLastSelectedColumn()+1);
		}
		copycolList.setSelectedIndex(linkedTable.getLastSelectedColumn());
		mruValueSrc = new MRUCombo("replace_Src");
		mruValueTgt = new MRUCombo("replace_Tgt");
		// Limiting to selected rows is offered only when some rows are selected at opening time.
		onlyInSelection.setEnabled(linkedTable.getSelectedRowCount() > 0);
		usingRegex.setToolTipText(REGEX_TOOLTIP);

		// Restores the command stored by jButtonOk_actionPerformed under the same key. This is
		// done after the MRU combos exist because the cbReplace listener runs enableControls,
		// which uses them.
		cbReplace.setSelectedIndex(PropertiesManager.getInt("replace_Type",0));

		// Grid rows: 0 column choice, 1 command with its first input and options, 2 the By field,
		// 3 scope checkboxes, 4 help text, 5 buttons.
		getContentPane().add(lblInCol, new GridBagConstraints(0,0, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,6,6,2), 0,0));
		getContentPane().add(colList,    new GridBagConstraints(1,0, 3,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(cbReplace,  new GridBagConstraints(0,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(mruValueSrc, new GridBagConstraints(1,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(copycolList, new GridBagConstraints(1,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(emptyCell,  new GridBagConstraints(2,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,6,2), 0,0));
		getContentPane().add(allCell,  new GridBagConstraints(3,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,6,2), 0,0));
		getContentPane().add(rbAB,  new GridBagConstraints(2,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,6,2), 0,0));
		getContentPane().add(rbEC,  new GridBagConstraints(3,1, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,6,2), 0,0));
		getContentPane().add(lblBy,      new GridBagConstraints(0,2, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(mruValueTgt, new GridBagConstraints(1,2, 2,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(onlyInSelection, new GridBagConstraints(1,3, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,6,2), 0,0));
		getContentPane().add(caseSensitive, new GridBagConstraints(2,3, 1,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,6,2), 0,0));
		getContentPane().add(usingRegex, new GridBagConstraints(3,3, 1,1, 0.0,0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3,0,6,6), 0,0));
		getContentPane().add(lblHelp, new GridBagConstraints(0,4, 5,1, 0.5,0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,6,3,6), 0,0));
		getContentPane().add(jButtonOk,      new GridBagConstraints(3,5, 1,1, 0.5,0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,6,6,6), 0,0));
		getContentPane().add(jButtonCancel,  new GridBagConstraints(2,5, 1,1, 0.5,0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,6,6,6), 0,0));
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Sets the help text, visibility and enablement for the selected command. It may also change
	 * checkbox selections (usingRegex, allCell) so that the state read by
	 * jButtonOk_actionPerformed matches what replaceInTable expects.
	 */
	void enableControls(ActionEvent e) {
		lblHelp.setText(help[cbReplace.getSelectedIndex()]);
		// For plain Replace, checking empty or all cells disables the search field and the regex
		// and case options, because those modes pass an empty search text. Checking regex in turn
		// disables both cell options.
		if(cbReplace.getSelectedIndex() == REPLACE) {
			mruValueSrc.setVisible(true);
			copycolList.setVisible(false);
			mruValueSrc.setEnabled(!emptyCell.isSelected() && !allCell.isSelected());
			usingRegex.setEnabled (!emptyCell.isSelected() && !allCell.isSelected());
			emptyCell.setVisible(true);
			allCell.setVisible(true);
			rbAB.setVisible(false);
			rbEC.setVisible(false);
			emptyCell.setText("empty cells");
			// Empty-cell mode cannot run with a regex, so the flag is cleared before the next
			// lines read it.
			if(emptyCell.isSelected()) usingRegex.setSelected(false);
			emptyCell.setEnabled(!usingRegex.isSelected());
			allCell.setEnabled(!usingRegex.isSelected());
			caseSensitive.setEnabled(!emptyCell.isSelected() && !allCell.isSelected());
			lblBy.setEnabled(true);
			mruValueTgt.setEnabled(true);
			jButtonOk.setText("Replace all");
		} else if(cbReplace.getSelectedIndex() == FULL_CELLS) {
			mruValueSrc.setVisible(true);
			copycolList.setVisible(false);
			mruValueSrc.setEnabled(true);
			mruValueTgt.setEnabled(true);
			emptyCell.setVisible(true);
			allCell.setVisible(true);
			rbAB.setVisible(false);
			rbEC.setVisible(false);
			emptyCell.setText("empty cells");
			emptyCell.setEnabled(false);
			allCell.setEnabled(false);
			caseSensitive.setEnabled(false);
			lblBy.setEnabled(true);
			usingRegex.setEnabled(false);
			jButtonOk.setText("Replace all");
		} else if(cbReplace.getSelectedIndex() == REPLACE_CRLF) {
			mruValueSrc.setVisible(false);
			copycolList.setVisible(false);
			mruValueSrc.setEnabled(false);
			mruValueTgt.setEnabled(true);
			emptyCell.setVisible(true);
			allCell.setVisible(true);
			rbAB.setVisible(false);
			rbEC.setVisible(false);
			emptyCell.setText("empty cells");
			emptyCell.setEnabled(false);
			allCell.setEnabled(false);
			caseSensitive.setEnabled(false);
			lblBy.setEnabled(true);
			usingRegex.setEnabled(false);
			jButtonOk.setText("Replace all");
		} else if(cbReplace.getSelectedIndex() == COPY_COL) {
			mruValueSrc.setVisible(false);
			copycolList.setVisible(true);
			mruValueSrc.setEnabled(false);
			mruValueTgt.setEnabled(false);
			emptyCell.setVisible(true);
			allCell.setVisible(true);
			rbAB.setVisible(false);
			rbEC.setVisible(false);
			emptyCell.setEnabled(true);
			emptyCell.setText("in empty cells");
			allCell.setEnabled(false);
			caseSensitive.setEnabled(false);
			usingRegex.setEnabled(false);
			allCell.setSelected(!emptyCell.isSelected());
			jButtonOk.setText("Replace all");
		} else if(cbReplace.getSelectedIndex() >= ONLY_LEFT) {
			mruValueSrc.setVisible(true);
			copycolList.setVisible(false);
			mruValueSrc.setEnabled(true);
			usingRegex.setEnabled(false);
			emptyCell.setVisible(true);
			allCell.setVisible(true);
			rbAB.setVisible(false);
			rbEC.setVisible(false);
			emptyCell.setText("empty cells");
			emptyCell.setEnabled(false);
			allCell.setEnabled(false);
			caseSensitive.setEnabled(false);
			lblBy.setEnabled(false);
			mruValueTgt.setEnabled(false);
			jButtonOk.setText("Transform all");
		} else if(cbReplace.getSelectedIndex() == OBFUSCATE) {
			mruValueSrc.setVisible(true);
			copycolList.setVisible(false);
			mruValueSrc.setEnabled(false);
			usingRegex.setEnabled(false);
			emptyCell.setVisible(false);
			allCell.setVisible(false);
			rbAB.setVisible(true);
			rbEC.setVisible(true);
			emptyCell.setText("empty cells");
			emptyCell.setEnabled(cbReplace.getSelectedIndex() == NUM_SEQUENCE);
			allCell.setEnabled(cbReplace.getSelectedIndex() == NUM_SEQUENCE);
			caseSensitive.setEnabled(false);
			lblBy.setEnabled(false);
			mruValueTgt.setEnabled(false);
			jButtonOk.setText("Transform all");
		} else {
			mruValueSrc.setVisible(true);
			copycolList.setVisible(false);
			mruValueSrc.setEnabled(false);
			usingRegex.setEnabled(false);
			emptyCell.setVisible(true);
			allCell.setVisible(true);
			rbAB.setVisible(false);
			rbEC.setVisible(false);
			emptyCell.setText("empty cells");
			emptyCell.setEnabled(cbReplace.getSelectedIndex() == NUM_SEQUENCE);
			allCell.setEnabled(cbReplace.getSelectedIndex() == NUM_SEQUENCE);
			caseSensitive.setEnabled(false);
			lblBy.setEnabled(false);
			mruValueTgt.setEnabled(false);
			jButtonOk.setText("Transform all");
			// Numbering with neither box checked defaults to all cells, so filled cells are
			// renumbered as well.
			if(cbReplace.getSelectedIndex() == NUM_SEQUENCE && !emptyCell.isSelected()) allCell.setSelected(true);
		}
	}

	/**
	 * The command and both MRU entries are saved before the regex check, so they are kept even
	 * when a bad regex leaves the dialog open.
	 */
	void jButtonOk_actionPerformed(ActionEvent e) {
		// Remembers the selection so retrieveSelectionPos can put it back after the model fires a
		// full data change.
		linkedTable.memorizeSelectionPos();
		PropertiesManager.setInt("replace_Type", cbReplace.getSelectedIndex());
		mruValueSrc.store();
		mruValueTgt.store();
		// A bad regex is reported and the dialog stays open, so it can be corrected.
		String msg = linkedTable.checkRegex((cbReplace.getSelectedIndex() == REPLACE && usingRegex.isSelected()) ? SmartTableFindDialog.REGEX_SEARCH : 0, mruValueSrc.getText(), 0, "");
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg);
			return;
		}
		// The dialog is hidden before the table is touched and disposed once the run finishes.
		setVisible(false);
		try {
			String target = "";
			// Stays 99 when the text does not parse as an integer; a parsed value below 1 becomes
			// 10, and the thrown exception only routes to the warning. For example, 'abc' keeps
			// 99, '0' or '-3' give 10, and '4' gives 4.
			int keptChars = 99;
			// Only commands before ONLY_LEFT take By. Later ones have their input in the first
			// field, which replaceInTable copies into tgt where needed.
			if(cbReplace.getSelectedIndex() < ONLY_LEFT) target = mruValueTgt.getText();
			if(cbReplace.getSelectedIndex() == ONLY_LEFT || 
					cbReplace.getSelectedIndex() == ONLY_RIGHT ||
					cbReplace.getSelectedIndex() == REMOVE_PREFIX ||
					cbReplace.getSelectedIndex() == REMOVE_SUFFIX) {
				try {
					keptChars = Integer.parseInt(mruValueSrc.getText());
					if(keptChars<1) {
						keptChars = 10;
						throw new java.lang.NumberFormatException("Negative number of chars");
					} 
				} catch (NumberFormatException nfe) {
					LogManager.logWarning( "Number of chars invalid. Using "+keptChars+" to transform");
				}
			}
			// Index 0 means all columns (-1). With excluded column e, indexes above e equal the
			// column number and the others are one above it. For example, with e=2, index 3 is
			// column 3 and index 2 is column 1.
			int colToSearch = colList.getSelectedIndex();
			if(colToSearch == 0) {
				colToSearch = -1;
			} else if(linkedTable.getColExcludedForSearch()>-1 && colList.getSelectedIndex()>linkedTable.getColExcludedForSearch()) {
				colToSearch = colList.getSelectedIndex();
			} else {
				colToSearch = colList.getSelectedIndex()-1;
			}
			// With emptyCell checked the search text is passed as "", which replaceInTable turns
			// into null, so only empty cells are touched. With allCell on Replace it is passed as ""
			// too, so empty cells get By as well as the others.
			if(replaceInTable(colToSearch, 
					cbReplace.getSelectedIndex(),
					(emptyCell.isSelected() || allCell.isSelected() && cbReplace.getSelectedIndex() == REPLACE)?"":mruValueSrc.getText(),
							target,
							onlyInSelection.isSelected(),
							caseSensitive.isSelected(),
							usingRegex.isSelected(),
							allCell.isSelected(),
							keptChars, copycolList.getSelectedIndex(),
							rbAB.isSelected())>0) {
				// Only when some cell changed are widths refit, the model's listeners notified and
				// the memorized selection restored.
				linkedTable.sizeWidthsToFit();
				((SmartTableModel)linkedTable.getModel()).fireTableDataChanged();
				linkedTable.retrieveSelectionPos();
			}
			dispose();
		} catch (PatternSyntaxException pse) {
			JOptionPane.showMessageDialog(this,"You have an error in your regular expression:\n"+pse.getDescription());
		}
	}	

	/**
	 * Runs one command over column col (-1 for all but the excluded one), optionally only in
	 * selected rows, and returns how many cells were counted as changed. It first prepares shared
	 * state, then either shuffles per column or sends every in-scope cell through replaceValue,
	 * and finally logs a summary.
	 */
	int replaceInTable(int col, int replaceType, String src, String tgt, boolean onlyInSelection, boolean caseSensitive, boolean useRegex, boolean allCells, int keptChars, int copycol, boolean ab) throws PatternSyntaxException {
		StringBuffer logReplacements = new StringBuffer("");
		int nbReplacements=0;
		// Restarts numbering for each run.
		sequence=0;
		// The pattern is compiled once per run with the dialog's case flag; a syntax error throws
		// before any cell is touched.
		if(replaceType==REPLACE && useRegex) {
			regexPattern=Pattern.compile(src, (caseSensitive?0:Pattern.CASE_INSENSITIVE));
		}
		// Commands from NUM_SEQUENCE to REMOVE_SUFFIX ignore the search text; the counted ones
		// already parsed it into keptChars. The pad, prefix, suffix and position branches below
		// read src: an empty entry leaves every cell as it is.
		if(src.equals("") && replaceType>=LEFT_PAD) return 0;
		// From here on, src is null in two cases. An empty search, which replaceValue treats as
		// acting on empty cells, and commands 2 to 23, which need no text.
		if(src.equals("") || (replaceType>FULL_CELLS && replaceType<LEFT_PAD)) src=null;

		// Each pattern character picks a source position: '1'-'9' map to 0-8, letters A-Z in
		// either case to 9-34, and '.' to its own position. Anything else maps to -1, which keeps
		// that pattern character since tgt is the pattern. For example, '3.1' on 'abc' gives map
		// [2,1,0] and result 'cba', and '1-2' gives 'a-b'.
		if(replaceType == CHANGECHARPOS) {
			tgt = src;
			charsMap = new int[src.length()];
			for(int pos=0; pos<charsMap.length; pos++) {
				int ascii = src.toUpperCase().charAt(pos);
				if(ascii>='1' && ascii<='9') {
					charsMap[pos] = ascii - '1';
				} else if(ascii>='A' && ascii<='Z') {
					charsMap[pos] = ascii + 9 - 'A';
				} else if(ascii=='.') {
					charsMap[pos] = pos;
				} else {
					charsMap[pos] = -1;
				}
			}
		}
		// Finds the longest cell in scope, then builds tgt as src repeated and cut to that length,
		// with keptChars equal to tgt's length so transformString's substrings stay in range. For
		// example, src '0' with a longest cell of 4 gives tgt '0000' and keptChars 4; a src longer
		// than every cell is used as is.
		if(replaceType == LEFT_PAD || replaceType == RIGHT_PAD) {
			int maxLength=0;
			String cellBefore = "";
			for(int row=0; row<linkedTable.getRowCount(); row++) {
				if(!onlyInSelection || linkedTable.isRowSelected(row)) {
					if(col>-1) {
						try {
							// A non-String cell falls back to toString; a null cell casts to null
							// without an exception and is skipped by the length check.
							cellBefore = (String)linkedTable.getValueAt(row,col);
						} catch (ClassCastException cce) {
							cellBefore = linkedTable.getValueAt(row,col).toString();
						}
						if(cellBefore!=null && cellBefore.length()>maxLength) maxLength = cellBefore.length();
					} else { // search all columns
						for(int itercol = 0; itercol<linkedTable.getColumnCount(); itercol++) {
							if(itercol!=linkedTable.getColExcludedForSearch()) {
								try {
									cellBefore = (String)linkedTable.getValueAt(row,itercol);
								} catch (ClassCastException cce) {
									cellBefore = linkedTable.getValueAt(row,itercol).toString();
								}
								if(cellBefore!=null && cellBefore.length()>maxLength) maxLength = cellBefore.length();
							}
						}
					}
				}
			}
			if(src.length()>=maxLength) { 
				keptChars = src.length();
				tgt = src;
			} else {
				keptChars = maxLength;
				tgt = src;
				while(tgt.length()<maxLength) {
					tgt += src;
				}
				tgt = tgt.substring(0,maxLength);
			}
		}
		// Prefix and suffix pass the entered text through tgt, which transformString reads as
		// padString.
		if(replaceType == PREFIX || replaceType == SUFFIX) {
			tgt = src;
		}
		// Collects the in-scope values of the column, shuffles them and writes them back to the
		// same rows. Every row written is counted, even when its value ends up unchanged.
		if(replaceType == SHUFFLE) {
			if(col>-1) {
				List<Object> shuffledValues = new ArrayList<Object>();
				for(int row=0; row<linkedTable.getRowCount(); row++) {
					if(!onlyInSelection || linkedTable.isRowSelected(row)) {
						shuffledValues.add(linkedTable.getValueAt(row,col));
					}
				}
				Collections.shuffle(shuffledValues);
				Iterator iterShuffle = shuffledValues.iterator();
				for(int row=0; row<linkedTable.getRowCount(); row++) {
					if((!onlyInSelection || linkedTable.isRowSelected(row)) && iterShuffle.hasNext()) {
						linkedTable.setValueAt(iterShuffle.next(),row,col);
						nbReplacements++;
					}
				}
			} else { // shuffle all columns
				// In all-columns mode each column is shuffled on its own, so values from one row
				// end up spread over different rows.
				for(int itercol = 0; itercol<linkedTable.getColumnCount(); itercol++) {
					if(itercol!=linkedTable.getColExcludedForSearch()) {
						List<Object> shuffledValues = new ArrayList<Object>();
						for(int row=0; row<linkedTable.getRowCount(); row++) {
							if(!onlyInSelection || linkedTable.isRowSelected(row)) {
								shuffledValues.add(linkedTable.getValueAt(row,itercol));
							}
						}
						Collections.shuffle(shuffledValues);
						Iterator iterShuffle = shuffledValues.iterator();
						for(int row=0; row<linkedTable.getRowCount(); row++) {
							if((!onlyInSelection || linkedTable.isRowSelected(row)) && iterShuffle.hasNext()) {
								linkedTable.setValueAt(iterShuffle.next(),row,itercol);
								nbReplacements++;
							}
						}
					}
				}
			}
		} else {
			// Holds, per table column, the last non-empty value seen in scope. replaceValue
			// updates and reads it as rows go down, so fill down only repeats values from rows
			// visited in this run.
			String fillDownValues[] = new String[linkedTable.getColumnCount()]; // for fill-down command
			for(int row=0; row<linkedTable.getRowCount(); row++) {
				if(!onlyInSelection || linkedTable.isRowSelected(row)) {
					if(col>-1) { // search only in one column
						int replaced = replaceValue(replaceType, row, col, copycol, src, tgt, caseSensitive, useRegex, allCells, keptChars, fillDownValues, ab);
						nbReplacements+= replaced;
						// Only changes 1 to 9 are named, since the count must stay below
						// MAX_LOG_REPLACEMENTS after adding; rows are shown 1-based.
						if(replaced==1 & nbReplacements<MAX_LOG_REPLACEMENTS) {
							if(nbReplacements>1) logReplacements.append(", ");
							logReplacements.append("row "+(row+1));
						}
					} else { // search all columns
						for(int itercol = 0; itercol<linkedTable.getColumnCount(); itercol++) {
							if(itercol!=linkedTable.getColExcludedForSearch()) {
								int replaced = replaceValue(replaceType, row, itercol, copycol, src, tgt, caseSensitive, useRegex, allCells, keptChars, fillDownValues, ab);
								nbReplacements+= replaced;
								if(replaced==1 & nbReplacements<MAX_LOG_REPLACEMENTS) {
									if(nbReplacements>1) logReplacements.append(", ");
									logReplacements.append("row "+(row+1)+"/col "+(itercol+1));
								}
							}
						}
					}
				}
			}
		}
		// Picks one of three summaries: nothing changed, every row changed in one-column mode, or
		// a list of changed cells.
		if(nbReplacements==0)
			LogManager.logInfo("No value found matching search criteria - no replacement done.");
		else if(nbReplacements==linkedTable.getRowCount() && col>-1)
			LogManager.logInfo("Replacement of values in all rows done.");
		else {
			// With 12 changes, for example, the first 9 are named and the tail counts 12 - 10 + 1
			// = 3 others.
			if(nbReplacements>=MAX_LOG_REPLACEMENTS) logReplacements.append("... and "+StringUtilities.plural(nbReplacements - MAX_LOG_REPLACEMENTS+1,"other.","others."));
			LogManager.logInfo("Replaced values in "+StringUtilities.plural(nbReplacements, "cell", "cells")+ (col>0?" on col "+col+" : on ":" : ")+logReplacements.toString());
		}
		return nbReplacements;
	}

	/**
	 * Computes the new text of one cell for the simple commands, or produces a number for an empty
	 * cell being numbered. padString carries tgt, and keptChars carries the count or pad length
	 * prepared by replaceInTable.
	 */
	String transformString(int replaceType, String src, int keptChars, String padString, boolean obfuscateAB) {
		String returnedString;
		switch(replaceType) {
		// Uses and raises the run-wide counter, so each call yields the next number whatever the
		// cell holds.
		case NUM_SEQUENCE:
			sequence++;
			returnedString = ""+sequence;
			break;
		case UPPERCASE:
			returnedString = src.toUpperCase();
			break;
		case LOWERCASE:
			returnedString = src.toLowerCase();
			break;
		case PRETTYCASE:
			returnedString = StringUtilities.prettyCase(src);
			break;
		case CAMELCASE:
			returnedString = StringUtilities.camelCase(src);
			break;
		case REMOVE_NONALPHA:
			returnedString = StringUtilities.removeNonAlpha(src);
			break;
		case REMOVE_NONALPHANUM:
			returnedString = StringUtilities.removeNonAlphaNumeric(src);
			break;
		case REMOVE_NONNUM:
			returnedString = StringUtilities.removeNonNumeric(src);
			break;
		case REMOVE_REPEATING:
			returnedString = StringUtilities.removeRepeating(src);
			break;
		case LEFT_TRIM:
			returnedString = StringUtilities.lTrim(src);
			break;
		case RIGHT_TRIM:
			returnedString = StringUtilities.rTrim(src);
			break;
		case FULL_TRIM:
			returnedString = src.trim();
			break;
		case OBFUSCATE:
			returnedString = StringUtilities.obfuscate(src,obfuscateAB);
			break;
		// With keptChars 3 on 'abcdef', ONLY_LEFT gives 'abc', ONLY_RIGHT 'def', REMOVE_PREFIX
		// 'def' and REMOVE_SUFFIX 'abc'. A cell no longer than the count is kept whole by the
		// first two and emptied by the last two.
		case ONLY_LEFT:
			if(keptChars < src.length())
				returnedString = src.substring(0,keptChars);
			else
				returnedString = src;
			break;
		case ONLY_RIGHT:
			if(keptChars < src.length())
				returnedString = src.substring(src.length()-keptChars,src.length());
			else
				returnedString = src;
			break;
		case REMOVE_PREFIX:
			if(src.length()>keptChars)
				returnedString = src.substring(keptChars);
			else
				returnedString = "";
			break;
		case REMOVE_SUFFIX:
			if(src.length()>keptChars)
				returnedString = src.substring(0,src.length()-keptChars);
			else
				returnedString = "";
			break;
		// padString has length keptChars, so taking the last keptChars characters stays in range:
		// pad '0000' on '12' gives '000012', then '0012'.
		case LEFT_PAD:
			returnedString = padString+src;
			returnedString = returnedString.substring(returnedString.length()-keptChars,returnedString.length());
			break;
		// Keeps the first keptChars characters: '12' with '0000' gives '1200'.
		case RIGHT_PAD:
			returnedString = src+padString;
			returnedString = returnedString.substring(0,keptChars);
			break;
		case PREFIX:
			returnedString = padString+src;
			break;
		case SUFFIX:
			returnedString = src+padString;
			break;
		// Builds one output character per pattern position. Mapped positions past the cell's end
		// add nothing, so pattern '5' on 'abc' gives an empty string.
		case CHANGECHARPOS:
			returnedString = "";
			for(int pos=0; pos<charsMap.length; pos++) {
				if(charsMap[pos]==-1) {
					if(padString.length()>pos) returnedString += padString.substring(pos,pos+1); // if attempted post-padding
				} else {
					if(src.length()>charsMap[pos]) returnedString += src.substring(charsMap[pos],charsMap[pos]+1);
				}
			}
			break;
		// Commands not handled here return the value unchanged, which replaceValue then treats as
		// no change.
		default:
			returnedString=src;
			break;
		}
		return returnedString;
	}
	
	/**
	 * Applies the command to one cell and returns 1 if it wrote the cell, else 0. Filled cells go
	 * through the per-command branches; empty cells are written only when src is null.
	 */
	int replaceValue(int replaceType, int row, int col, int copycol, String src, String tgt, boolean caseSensitive, boolean useRegex, boolean allCells, int keptChars, String[] fillDownValues, boolean ab) {
		String cellBefore;
		try {
			// toString is the fallback when the string cast fails on a non-String value.
			cellBefore = linkedTable.getValueCastAsString(row,col);
		} catch (ClassCastException cce) {
			cellBefore = linkedTable.getValueAt(row,col).toString();
		}
		// Normalising '' to null lets one test cover both blank and missing values.
		if("".equals(cellBefore)) cellBefore=null;
		if(cellBefore!=null) {
			if(replaceType==REPLACE) {
				// All-cells mode overwrites every filled cell with By without looking at its
				// content.
				if(allCells)  {
					linkedTable.setValueAt(tgt,row,col);
					return 1;
				} else if(src != null) {
					String cellAfter;
					if(useRegex) {
						// replaceAll treats $1, $2 in tgt as group references; only an actual
						// change is counted.
						Matcher regexMatcher = regexPattern.matcher(cellBefore);
						cellAfter = regexMatcher.replaceAll(tgt);
						if(!cellBefore.equals(cellAfter)) {
							linkedTable.setValueAt(cellAfter,row,col);
							return 1;
						}
					} else {
						if(caseSensitive) {
							cellAfter = StringUtilities.replace(cellBefore,src,tgt);
						} else {
							cellAfter = StringUtilities.replaceCaseInsensitive(cellBefore,src,tgt);
						}
						if(!cellBefore.equals(cellAfter)) {
							linkedTable.setValueAt(cellAfter,row,col);
							return 1;
						}
					}
				}
			} else if(replaceType==FULL_CELLS) {
				if(src != null) {
					if(caseSensitive) {
						if(cellBefore.equals(src)) {
							linkedTable.setValueAt(tgt,row,col);
							return 1;
						}
					} else {
						// A case-insensitive match is done by upper-casing both sides.
						if(cellBefore.toUpperCase().equals(src.toUpperCase())) {
							linkedTable.setValueAt(tgt,row,col);
							return 1;
						}
					}
				}
			} else if(replaceType == REPLACE_EXT) {
				String cellAfter = convUtil.convertUnicodeLatine(cellBefore);
				if(!cellBefore.equals(cellAfter)) {
					linkedTable.setValueAt(cellAfter,row,col);
					return 1;
				}
			} else if(replaceType == REPLACE_CRLF) {
				// CRLF pairs are replaced before lone LF, so 'a\r\nb' with By ' ' becomes 'a b'
				// rather than the 'a\r b' a lone-LF pass would leave; a lone CR is kept.
				String cellAfter = StringUtilities.replace(cellBefore,"\r\n",tgt);
				cellAfter = StringUtilities.replace(cellAfter,"\n",tgt);
				if(!cellBefore.equals(cellAfter)) {
					linkedTable.setValueAt(cellAfter,row,col);
					return 1;
				}
			} else if(replaceType==COPY_COL) {
				// Filled cells are copied over only when allCells is set, that is with 'in empty
				// cells' unchecked. The write is counted even if the value was already equal.
				if(allCells)  {
					linkedTable.setValueAt(linkedTable.getValueAt(row,copycol),row,col);
					return 1;
				}
			} else if(replaceType == FILL_DOWN) {
				// A filled cell only becomes the value to repeat below; it is not written or
				// counted.
				fillDownValues[col] = cellBefore;
			} else if(replaceType != NUM_SEQUENCE || allCells) { // distinction between empty or full cells for numbering
				String cellAfter = transformString(replaceType, cellBefore, keptChars, tgt, ab);
				if(!cellBefore.equals(cellAfter)) {
					linkedTable.setValueAt(cellAfter,row,col);
					return 1;
				}
			}
		} else {
			// Empty cells are written only when src is null, so a non-empty search never fills
			// them.
			if(src == null) {
				if(replaceType == NUM_SEQUENCE) {
					// Numbering an empty cell passes nulls, and the NUM_SEQUENCE case reads
					// neither argument.
					linkedTable.setValueAt(transformString(replaceType, null, 0, null, false),row,col);
					return 1;
				} else if(replaceType == COPY_COL) {
					// Copies the source column's value as returned by getValueAt, not its string
					// form.
					linkedTable.setValueAt(linkedTable.getValueAt(row,copycol),row,col);
					return 1;
				} else if(replaceType == FILL_DOWN) {
					// Empty cells above the first non-empty value in scope stay empty.
					if(fillDownValues[col]!=null) {
						linkedTable.setValueAt(fillDownValues[col],row,col);
						return 1;
					}
				} else if(replaceType < NUM_SEQUENCE) { // in case of empty cell and search cell = replace cell = empty string
					linkedTable.setValueAt(tgt,row,col);
					return 1;
				}
			}
		}
		return 0;
	}
}
