/*
 * Modal dialog that collects how delimited text should be read (from one file, from several files
 * or from the clipboard) and hands those choices to the controller as an OpenParam. The
 * constructor runs uiInit, which builds the components, restores earlier choices from
 * PropertiesManager and lays them out, then adapts the title and button text to the processing
 * type and shows the dialog. The radio buttons, the separator combo and the filter box get
 * CsvEditOpen_selection_actionAdapter listeners, and selection_actionPerformed reruns
 * enableControls so dependent fields follow the current selections. On Load,
 * btnLoad_actionPerformed repairs bad numbers, saves the choices, builds an OpenParam for the
 * chosen source and calls the controller's open or merge method before disposing of the dialog.
 */
package com.evrevo;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// A "load file" dialog box.
@SuppressWarnings("boxing")
public class EvrevoOpen extends JDialog
{
	private static final long serialVersionUID	= 1L;

	GridBagLayout			gridBagLayout1			= new GridBagLayout();
	JLabel					lblLogo					= new JLabel("");
	JButton					btVersion				= new JButton("EvreVo v2025.08.30 (c)2004/2025 John Example");

	JRadioButton			rbMultipleFiles			= new JRadioButton();
	JButton					btnMultipleFiles		= new JButton();

	JRadioButton			rbFile					= new JRadioButton();
	/**
	 * Recent-path combo for the single-file source; its text is the path that
	 * btnLoad_actionPerformed passes to OpenParam.
	 */
	MRUCombo				cbFile					= new MRUCombo(10, "fileopen", true);
	JButton					btnFile					= new JButton();
	JButton					btnCsvDialect			= new JButton();
	JRadioButton			rbClipboard				= new JRadioButton();
	
	JLabel					lblEncoding				= new JLabel();
	/**
	 * Filled by EvrevoController.getCharsetNames; the selected item is saved as "encoding" and
	 * passed to file and multi-file loads, but not to clipboard loads.
	 */
	JComboBox<String>		cblEncoding				= new JComboBox<String>();

	JButton					btnInfo					= new JButton();

	JLabel					lblSeparator			= new JLabel();
	/**
	 * Its getCode result decides whether the quote boxes are usable (see enableControls), and its
	 * getValue result goes into each OpenParam.
	 */
	SeparatorsCombo			cblSeparator			= new SeparatorsCombo();

	JCheckBox				cbxHeaders				= new JCheckBox();
	JCheckBox				cbxSkipEmpty			= new JCheckBox();
	JCheckBox				cbxQuotes				= new JCheckBox();
	JCheckBox				cbxRemoveQuotes			= new JCheckBox();
	/**
	 * Turns on the value filter, which is made of the 1-based column field, the operator combo and
	 * the value field that follow.
	 */
	JCheckBox				cbxContaining			= new JCheckBox();
	JTextField				tfRowContaining			= new JTextField();
	/**
	 * The six item texts double as the filter operator: btnLoad_actionPerformed passes the
	 * selected text itself to setOnlyRows, and the CSV Dialect import selects "does not start
	 * with" by its text, so renaming an item changes both.
	 */
	JComboBox<String>			cblRowContains			= new JComboBox<String>();
	JTextField				tfContainsValue			= new JTextField();

	GridBagLayout			gridBagLayoutRows		= new GridBagLayout();
	GridBagLayout			gridBagLayoutCols		= new GridBagLayout();

	JPanel					pnlRows					= new JPanel();
	JPanel					pnlCols					= new JPanel();

	JRadioButton			rbAllRows				= new JRadioButton();
	JRadioButton			rbOnlyRows				= new JRadioButton();
	JComboBox<String>			cblRows					= new JComboBox<String>();
	/**
	 * Index 0, 1 and 2 stand for LOAD_FIRST, LOAD_LAST and LOAD_EVEN, both when restoring in
	 * uiInit and when reading in btnLoad_actionPerformed, so the item order filled by
	 * getFirstLastRows must match.
	 */
	JComboBox<String>			cblFirstLastRows		= new JComboBox<String>();
	JRadioButton			rbFromRows				= new JRadioButton();
	JTextField				tfFromRow				= new JTextField();
	JLabel					lblToRow				= new JLabel();
	JTextField				tfToRow					= new JTextField();

	JRadioButton			rbAllCols				= new JRadioButton();
	JRadioButton			rbOnlyCols				= new JRadioButton();
	JComboBox<String>			cblCols					= new JComboBox<String>();
	/**
	 * Index 0 stands for LOAD_FIRST, and any other index stands for LOAD_LAST.
	 */
	JComboBox<String>			cblFirstLastCols		= new JComboBox<String>();
	JRadioButton			rbFromCols				= new JRadioButton();
	JTextField				tfFromCol				= new JTextField();
	JLabel					lblToCol				= new JLabel();
	JTextField				tfToCol					= new JTextField();

	JButton					btnCancel				= new JButton();
	JButton					btnLoad					= new JButton();

	ButtonGroup				bgRows					= new ButtonGroup();
	ButtonGroup				bgCols					= new ButtonGroup();
	/**
	 * Keeps the three source radios exclusive; bgRows and bgCols do the same for the row and
	 * column modes.
	 */
	ButtonGroup				bgLoad					= new ButtonGroup();

	/**
	 * Receives the finished OpenParam through openFile, openMultipleFiles, openClipboard or
	 * mergeFile.
	 */
	EvrevoController		controller				= null;
	/**
	 * Owner window: its table is taken out of its scroll pane's viewport before any load that is
	 * not a merge, and it parents the single-file chooser.
	 */
	Evrevo					view					= null;
	/**
	 * Compared with OpenParam.COMPARE and OpenParam.MERGE; only MERGE changes what
	 * btnLoad_actionPerformed does, and every other value takes the open path.
	 */
	int						processing_type			= 0;
	/**
	 * Starts as an empty array rather than null, so the length checks in selectMultipleFiles work
	 * before any file is chosen.
	 */
	File[]					multiplefiles			= new File[0];


	public EvrevoOpen(Evrevo owner, EvrevoController ctrl, int processingType, boolean fromclip) throws HeadlessException
	{
		// Modal, so the setVisible(true) at the end of the constructor blocks until the dialog is
		// hidden, and the constructor returns only after Cancel or Load.
		super(owner, true);
		controller      = ctrl;
		view			= owner;
		processing_type	= processingType;

		try
		{
			uiInit();
			// Only the presentation changes here: COMPARE and MERGE hide the logo and relabel the
			// default button, and any other value shows the standard open layout.
			switch (processing_type)
			{
				case OpenParam.COMPARE:
					lblLogo.setVisible(false);
					setTitle("Compare with file...");
					btnLoad.setText("Compare");
					break;
		
				case OpenParam.MERGE:
					lblLogo.setVisible(false);
					setTitle("Merge with file...");
					btnLoad.setText("Merge");
					break;
					
				default:
					lblLogo.setVisible(true);
					setTitle("Open file");
					btnLoad.setText("Load");
					break;
			}
			// Packed after the button text is set, so the layout is sized for "Compare" or "Merge"
			// rather than "Load".
			pack();
			// fromclip overrides the load_clipboard choice restored in uiInit: the clipboard, or
			// else a file.
			if (fromclip) rbClipboard.setSelected(true);
			else rbFile.setSelected(true);
			// Run again because the source radio may have just changed, which changes what is
			// enabled.
			enableControls();

			// Any exception during setup is only printed, so a failure can leave the dialog
			// unpositioned or never shown.
			ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
			ScreenPos.getLookAndFeelFromProperties(this);
			setVisible(true);
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Components initialization
	private void uiInit() throws Exception
	{
		getContentPane().setLayout(gridBagLayout1);
		setTitle("Open file");

		// Flat, borderless, unfocusable button used as a text label in the top-right corner; its
		// click is handled through its adapter.
		btVersion.addActionListener(new EvrevoOpen_btVersion_actionAdapter(this));
		btVersion.setHorizontalAlignment(SwingConstants.RIGHT);
		btVersion.setBorderPainted(false);
		btVersion.setContentAreaFilled(false);
		btVersion.setFocusable(false);
		//: "File":
		cbFile.setMaximumSize(new Dimension(400,cbFile.getPreferredSize().height));
		cbFile.setPreferredSize(new Dimension(350,cbFile.getPreferredSize().height));
		rbFile.setText("Load from");
		btnFile.setText("");
		btnFile.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		btnCsvDialect.setText("CSV Dialect");
		btnCsvDialect.setIcon(ScreenPos.getImageIcon("/images/csvdialect.png"));
		btnCsvDialect.setToolTipText(
				"<html>Set parameters based on CSV Dialect.<br>" +
				"CSV Dialect defines a simple format, using a JSON structure, to describe CSV files.<br>" +
				"Web search <u>Frictionless standards</u> for more info</html>");
		
		// Each button delegates to its own adapter class, built around this dialog.
		btnFile.addActionListener(new CsvEditOpen_btnFile_actionAdapter(this));
		btnCsvDialect.addActionListener(new CsvEditOpen_btnCsvDialect_actionAdapter(this));
		
		//: "Multiple files" - with multiple files selection
		rbMultipleFiles.setText("Load from multiple files");
		btnMultipleFiles.setText("   No file selected");
		btnMultipleFiles.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		btnMultipleFiles.addActionListener(new CsvEditOpen_multi_actionAdapter(this));
		//: "From clipboard":
		rbClipboard.setText("Load from Clipboard");
		//: "Load from":
		bgLoad.add(rbFile);
		bgLoad.add(rbMultipleFiles);
		bgLoad.add(rbClipboard);
		// Every source radio shares the selection adapter, so switching source reruns
		// enableControls.
		rbClipboard.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		rbFile.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		rbMultipleFiles.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		//: "Encoding":
		lblEncoding.setText("Encoding");
		EvrevoController.getCharsetNames(cblEncoding);
		cblEncoding.setMaximumRowCount(16);

		//: Separator (',' ; 'TAB' ; ';'...)
		lblSeparator.setText("Separator");
		cblSeparator.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		//: Other options :
		cbxHeaders.setText("1st row is Headers");
		cbxSkipEmpty.setText("Skip empty rows");
		cbxQuotes.setText("Double-quotes can encapsulate separator");
		cbxRemoveQuotes.setText("Remove surrounding quotes");
		cbxContaining.setText("Only rows if col.");
		tfRowContaining.setText("1");
		// IntVerifier checks the text when focus leaves the field; btnLoad_actionPerformed still
		// catches NumberFormatException in case bad text gets through.
		tfRowContaining.setInputVerifier(new EvrevoController.IntVerifier());
		cblRowContains.addItem("contains");
		cblRowContains.addItem("does not contain");
		cblRowContains.addItem("exactly matches");
		cblRowContains.addItem("does not match");
		cblRowContains.addItem("starts with");
		cblRowContains.addItem("does not start with");
		tfContainsValue.setText("");
		
		cbxContaining.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		//: Number of columns/lines to load:
		rbAllRows.setText("Load all rows");
		rbAllCols.setText("Load all columns");
		rbAllRows.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		rbAllCols.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		//: Rows
		rbOnlyRows.setText("Load only");
		EvrevoController.getFirstColsOrRows(cblRows);
		// Editable, so any row count can be typed besides the preset values; the typed text is
		// parsed as an Integer on Load.
		cblRows.setEditable(true);
		cblRows.setInputVerifier(new EvrevoController.IntVerifier());
		EvrevoController.getFirstLastRows(cblFirstLastRows);
		//: Columns
		rbOnlyCols.setText("Load only");
		EvrevoController.getFirstColsOrRows(cblCols);
		cblCols.setEditable(true);
		cblCols.setInputVerifier(new EvrevoController.IntVerifier());
		EvrevoController.getFirstLastCols(cblFirstLastCols);
		
		rbOnlyRows.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		rbOnlyCols.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		rbFromRows.setText("Load from row");
		lblToRow.setText("to row");
		tfFromRow.setInputVerifier(new EvrevoController.IntVerifier());
		tfToRow.setInputVerifier(new EvrevoController.IntVerifier());
		rbFromCols.setText("Load from col");
		lblToCol.setText("to col");
		tfFromCol.setInputVerifier(new EvrevoController.IntVerifier());
		tfToCol.setInputVerifier(new EvrevoController.IntVerifier());
		rbFromRows.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		rbFromCols.addActionListener(new CsvEditOpen_selection_actionAdapter(this));
		//: Cancel
		btnCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new CsvEditOpen_btnCancel_actionAdapter(this));
		btnCancel.setMnemonic('c');
		//: Open
		btnLoad.setText("Load");
		btnLoad.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
		btnLoad.setMnemonic('l');
		btnLoad.addActionListener(new CsvEditOpen_btnLoad_actionAdapter(this));
		//
		bgRows.add(rbAllRows);
		bgRows.add(rbOnlyRows);
		bgRows.add(rbFromRows);
		bgCols.add(rbAllCols);
		bgCols.add(rbOnlyCols);
		bgCols.add(rbFromCols);

		// on récupère les options enregistrées dans le fichier Properties :
		String charset = PropertiesManager.getString("encoding", "UTF-8");
		boolean headers = PropertiesManager.getBoolean("headers", true);
		boolean quotes = PropertiesManager.getBoolean("quotes", true);
		boolean loadClipboard = PropertiesManager.getBoolean("load_clipboard", false);
		boolean skipEmpty = PropertiesManager.getBoolean("skip_empty", true);
		boolean removeQuotes = PropertiesManager.getBoolean("remove_quotes", false);
		
		// Numbers are stored as ints and shown as text, so "" + value turns them back into field
		// text; the to-bounds fall back to 9999 when not yet stored.
		cblRows.setSelectedItem(""+PropertiesManager.getInt("rows", 1));
		tfFromRow.setText(""+PropertiesManager.getInt("from_row", 1));
		tfToRow.setText(""+PropertiesManager.getInt("to_row", 9999));
		tfFromCol.setText(""+PropertiesManager.getInt("from_col", 1));
		tfToCol.setText(""+PropertiesManager.getInt("to_col", 9999));
		int loadColType = PropertiesManager.getInt("load_col_type", EvrevoController.LOAD_ALL);
		//
		rbFile.setSelected(!loadClipboard);
		rbClipboard.setSelected(loadClipboard);
		//
		if  (loadColType == EvrevoController.LOAD_FIRST)
		{
			rbOnlyCols.setSelected(true);
			cblFirstLastCols.setSelectedIndex(0);
		}
		else if  (loadColType == EvrevoController.LOAD_LAST)
		{
			rbOnlyCols.setSelected(true);
			cblFirstLastCols.setSelectedIndex(1);
		}
		else if  (loadColType == EvrevoController.LOAD_RANGE)
		{
			rbFromCols.setSelected(true);
		}
		else rbAllCols.setSelected(true);
		//
		int loadRowType = PropertiesManager.getInt("load_row_type", EvrevoController.LOAD_ALL);
		if  (loadRowType == EvrevoController.LOAD_FIRST)
		{
			rbOnlyRows.setSelected(true);
			cblFirstLastRows.setSelectedIndex(0);
		}
		else if  (loadRowType == EvrevoController.LOAD_LAST)
		{
			rbOnlyRows.setSelected(true);
			cblFirstLastRows.setSelectedIndex(1);
		}
		else if  (loadRowType == EvrevoController.LOAD_EVEN)
		{
			rbOnlyRows.setSelected(true);
			cblFirstLastRows.setSelectedIndex(2);
		}
		else if  (loadRowType == EvrevoController.LOAD_RANGE)
		{
			rbFromRows.setSelected(true);
		}
		else rbAllRows.setSelected(true);
		//
		cblEncoding.setSelectedItem(charset);
		cblSeparator.loadFromProperties();
		cbxHeaders.setSelected(headers);
		cbxQuotes.setSelected(quotes);
		cbxRemoveQuotes.setSelected(removeQuotes);
		cbxSkipEmpty.setSelected(skipEmpty);

		// Enter triggers Load from anywhere in the dialog.
		getRootPane().setDefaultButton(btnLoad);
		
		lblLogo.setIcon(ScreenPos.getImageIcon("/images/logocharsep.png"));
		// The content pane is an eight-column grid: rows 0 to 3 hold the logo and the three
		// sources, rows 4 to 6 hold the separator, encoding and options, row 8 holds the value
		// filter, row 10 holds the two filter panels and row 11 holds the buttons.
		getContentPane().add(lblLogo,     	new GridBagConstraints(0, 0, 8, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btVersion,		new GridBagConstraints(6, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,  GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(rbFile, 	    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbFile, 	    new GridBagConstraints(1, 1, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnFile,    	new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnCsvDialect,	new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,     GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(rbMultipleFiles,	new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnMultipleFiles, 	new GridBagConstraints(2, 2, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(rbClipboard, 	new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblSeparator,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cblSeparator,  new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblEncoding,   new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cblEncoding,   new GridBagConstraints(4, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxHeaders,    new GridBagConstraints(0, 5, 3, 1, 0.5, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxQuotes,    new GridBagConstraints(3, 5, 5, 1, 0.5, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxSkipEmpty,    new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxRemoveQuotes,    new GridBagConstraints(3, 6, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		// The full-width separators on grid rows 7 and 9 frame the value-filter line.
		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),     new GridBagConstraints(0, 7, 8, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		getContentPane().add(cbxContaining, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(tfRowContaining, 	new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cblRowContains, 	new GridBagConstraints(2, 8, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		getContentPane().add(tfContainsValue, 	new GridBagConstraints(3, 8, 5, 1, 0.9, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),     new GridBagConstraints(0, 9, 8, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		// -- Rows & Cols
		pnlRows.setToolTipText("Rows filtering");
		pnlRows.setBorder(BorderFactory.createTitledBorder("Rows"));
		pnlRows.setLayout(gridBagLayoutRows);
		//
		pnlRows.add(rbAllRows,    new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(rbOnlyRows,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(cblRows,      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(cblFirstLastRows, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(rbFromRows,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(tfFromRow,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(lblToRow,     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlRows.add(tfToRow,      new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		// - Cols
		pnlCols.setToolTipText("Columns filtering");
		pnlCols.setBorder(BorderFactory.createTitledBorder("Columns"));
		pnlCols.setLayout(gridBagLayoutRows);
		//
		pnlCols.add(rbAllCols,    new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 0, 0, 3), 0, 0));
		pnlCols.add(rbOnlyCols,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		pnlCols.add(cblCols,      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		pnlCols.add(cblFirstLastCols, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 0, 0));
		pnlCols.add(rbFromCols,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
		pnlCols.add(tfFromCol,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlCols.add(lblToCol,     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		pnlCols.add(tfToCol,      new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(3, 0, 0, 3), 0, 0));
		//
		getContentPane().add(pnlRows,    	new GridBagConstraints(0, 10, 3, 1, 0.5, 0.0, GridBagConstraints.WEST,       GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(pnlCols,    	new GridBagConstraints(3, 10, 5, 1, 0.5, 0.0, GridBagConstraints.EAST,       GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 0, 0));
		//
		getContentPane().add(btnCancel,     new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,         GridBagConstraints.NONE, new Insets(3, 3, 0, 3), 0, 0));
		getContentPane().add(btnLoad,    new GridBagConstraints(7, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,       GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		
		// Four columns is enough width for the numeric fields; the count combos are fixed at 70
		// pixels wide below.
		tfFromCol.setColumns(4);
		tfFromRow.setColumns(4);
		tfRowContaining.setColumns(4);
		tfToCol.setColumns(4);
		tfToRow.setColumns(4);
		cblCols.setMinimumSize(new Dimension(70,cblCols.getPreferredSize().height));
		cblCols.setPreferredSize(new Dimension(70,cblCols.getPreferredSize().height));
		cblCols.setMaximumSize(new Dimension(70,cblCols.getPreferredSize().height));
		cblRows.setMinimumSize(new Dimension(70,cblCols.getPreferredSize().height));
		cblRows.setPreferredSize(new Dimension(70,cblCols.getPreferredSize().height));
		cblRows.setMaximumSize(new Dimension(70,cblCols.getPreferredSize().height));
		
		// Sets the enabled states from the restored selections before the dialog first appears.
		enableControls();
	}
	
	/**
	 * Recomputes enabled states from the current selections; it can also change selections, so it
	 * must run after every change that affects them.
	 */
	void enableControls()
	{
		// The path combo and its browse button work only for the single-file source; the CSV
		// Dialect button stays enabled for all sources.
		cbFile.setEnabled(rbFile.isSelected());
		btnFile.setEnabled(rbFile.isSelected());
		// For the DOUBLEQUOTE separator code both quote options are cleared and disabled. Picking
		// another separator enables them again but leaves them cleared, so the saved settings are
		// not brought back.
		if ("DOUBLEQUOTE".equals(cblSeparator.getCode()))
		{
			cbxQuotes.setSelected(false);
			cbxRemoveQuotes.setSelected(false);
			cbxQuotes.setEnabled(false);
			cbxRemoveQuotes.setEnabled(false);
		}
		else
		{
			cbxQuotes.setEnabled(true);
			cbxRemoveQuotes.setEnabled(true);
		}
		// The encoding applies only to file sources, so it is greyed out for the clipboard.
		cblEncoding.setEnabled(! rbClipboard.isSelected());
		tfRowContaining.setEnabled(cbxContaining.isSelected());
		tfContainsValue.setEnabled(cbxContaining.isSelected());
		cblRowContains.setEnabled(cbxContaining.isSelected());
		//
		btnMultipleFiles.setEnabled(rbMultipleFiles.isSelected());
		// Multiple files always load all rows: the other row radios are disabled just below, and
		// the multi-file branch of btnLoad_actionPerformed never sets a row mode. Column modes
		// stay available.
		if (rbMultipleFiles.isSelected()) rbAllRows.setSelected(true);
		
		cblRows.setEnabled(rbOnlyRows.isSelected());
		rbOnlyRows.setEnabled(! rbMultipleFiles.isSelected());
		rbFromRows.setEnabled(! rbMultipleFiles.isSelected());
		
		// The first/last/even combo follows the same radio as the count combo, since both belong
		// to "Load only".
		cblFirstLastRows.setEnabled(rbOnlyRows.isSelected());

		cblCols.setEnabled(rbOnlyCols.isSelected());
		cblFirstLastCols.setEnabled(rbOnlyCols.isSelected());
		tfFromRow.setEnabled(rbFromRows.isSelected());
		tfToRow.setEnabled(rbFromRows.isSelected());
		tfFromCol.setEnabled(rbFromCols.isSelected());
		tfToCol.setEnabled(rbFromCols.isSelected());
	}
	
	//
	void btnCancel_actionPerformed(ActionEvent e)
	{
		// Closes without saving any choice or calling the controller.
		this.setVisible(false);
		dispose();
	}
	//
	void selection_actionPerformed(ActionEvent e)
	{
		enableControls();
	}

	//
	void btnLoad_actionPerformed(ActionEvent e)
	{
		// These defaults stay when the matching mode is "all": rows1 starts at 1000 and is saved
		// as "rows" even then, while the bounds set to 0 are ignored because no load type is set
		// on the OpenParam.
		int rows1 = 1000;
		int rows2 = 0;
		int cols1 = 0;
		int cols2 = 0;
		int	loadRowType = EvrevoController.LOAD_ALL;
		int	loadColType = EvrevoController.LOAD_ALL;
		// The dialog is hidden before the slow load so it does not cover the grid. Before an open
		// or compare, the table is taken out of the viewport; a merge leaves it in place because
		// it adds to the current grid.
		this.setVisible(false);
		if (processing_type != OpenParam.MERGE) view.scrlPane.getViewport().remove(view.tblCsv);
		if  (rbOnlyRows.isSelected())
		{
			// Index 2 of the combo, or any index past 1, means LOAD_EVEN.
			if (cblFirstLastRows.getSelectedIndex() == 0) loadRowType = EvrevoController.LOAD_FIRST;
			else if (cblFirstLastRows.getSelectedIndex() == 1) loadRowType = EvrevoController.LOAD_LAST;
			else  loadRowType = EvrevoController.LOAD_EVEN;
			
			try
			{
				// A blank or non-numeric count (the editable combo allows any text) throws
				// NumberFormatException; the count then falls back to 1000, and the combo shows
				// that value so it is saved and seen consistently.
				rows1 = new Integer((String)cblRows.getSelectedItem());
			}
			catch (NumberFormatException nfe)
			{
				rows1 = 1000;
				cblRows.setSelectedItem("1000");
			}
		}
		else if  (rbFromRows.isSelected())
		{
			loadRowType = EvrevoController.LOAD_RANGE;
			// Both bounds are parsed in one try, so one bad field resets both. For example, from
			// "5" and to "x" become 1 to 1000000, and both fields are rewritten.
			try
			{
				rows1 = Integer.parseInt(tfFromRow.getText());
				rows2 = Integer.parseInt(tfToRow.getText());
			}
			catch (NumberFormatException nfe)
			{
				rows1 = 1;
				rows2 = 1000000;
				tfFromRow.setText("1");
				tfToRow.setText("1000000");
			}
		}
		if  (rbOnlyCols.isSelected())
		{
			// Columns have no even option: any index other than 0 means LOAD_LAST.
			if (cblFirstLastCols.getSelectedIndex() == 0) loadColType = EvrevoController.LOAD_FIRST;
			else loadColType = EvrevoController.LOAD_LAST;
			
			try
			{
				// Same fallback as for rows: bad text gives a count of 1000, and the combo is
				// reset to show it.
				cols1 = new Integer((String)cblCols.getSelectedItem());
			}
			catch (NumberFormatException nfe)
			{
				cols1 = 1000;
				cblCols.setSelectedItem("1000");
			}
		}
		else if  (rbFromCols.isSelected())
		{
			loadColType = EvrevoController.LOAD_RANGE;
			// As with rows, a bad bound resets the range to 1 to 1000000 in both the values and
			// the fields.
			try
			{
				cols1 = Integer.parseInt(tfFromCol.getText());
				cols2 = Integer.parseInt(tfToCol.getText());
			}
			catch (NumberFormatException nfe)
			{
				cols1 = 1;
				cols2 = 1000000;
				tfFromCol.setText("1");
				tfToCol.setText("1000000");
			}
		}

		// on sauvegarde les noms des options
		PropertiesManager.setString("encoding", (String)cblEncoding.getSelectedItem());
		PropertiesManager.setBoolean("load_clipboard",rbClipboard.isSelected());
		cblSeparator.saveToProperties();
		
		PropertiesManager.setBoolean("headers", cbxHeaders.isSelected());
		PropertiesManager.setBoolean("quotes", cbxQuotes.isSelected());
		PropertiesManager.setBoolean("remove_quotes", cbxRemoveQuotes.isSelected());
		PropertiesManager.setBoolean("skip_empty", cbxSkipEmpty.isSelected());
		PropertiesManager.setInt("load_col_type", loadColType);
		PropertiesManager.setInt("load_row_type", loadRowType);
		PropertiesManager.setInt("rows", rows1);
		// The field text is passed together with a fallback number (1 for from-bounds, 1000 for
		// to-bounds), and any text repaired above is saved in its corrected form.
		PropertiesManager.setInt("from_row", tfFromRow.getText(),1);
		PropertiesManager.setInt("to_row", tfToRow.getText(),1000);
		PropertiesManager.setInt("from_col", tfFromCol.getText(),1);
		PropertiesManager.setInt("to_col", tfToCol.getText(),1000);
		
		// Runs before the source is checked, so the path typed in the combo is stored even when
		// loading from several files or from the clipboard.
		cbFile.storeValue(cbFile.getText());
		cbFile.store();

        // -- we proceed the file Loading...
        if (rbFile.isSelected())
        {
        	//: Building Arguments file...
			OpenParam openParams = new OpenParam(
					cbFile.getText(),
					(String)cblEncoding.getSelectedItem(),
					cbxHeaders.isSelected(),
			        cblSeparator.getValue(),
			        cbxSkipEmpty.isSelected(),
					cbxQuotes.isSelected(),
					cbxRemoveQuotes.isSelected());
			// Row and column limits go into the OpenParam only when they differ from LOAD_ALL;
			// otherwise the OpenParam stays at its own defaults.
			if (loadRowType != EvrevoController.LOAD_ALL) openParams.setRowLoadType(loadRowType,rows1,rows2);
			if (loadColType != EvrevoController.LOAD_ALL) openParams.setColLoadType(loadColType,cols1,cols2);
			// The user gives a 1-based column and OpenParam receives a 0-based one, so "3" filters
			// on index 2. A value of 0 or less silently skips the filter, and non-numeric text
			// only prints a notice.
			if (cbxContaining.isSelected())
			{
				try
				{
					int col = Integer.parseInt(tfRowContaining.getText());
					if ( col > 0 ) openParams.setOnlyRows(cblRowContains.getSelectedItem().toString(),col-1,tfContainsValue.getText());
				}
				catch (NumberFormatException nfe)
				{                                                                                   
					System.out.println("Not filtering on value - col.number is not a numeric.");
				}  
			}
			
			if (processing_type == OpenParam.MERGE)
			{
				System.out.println("Merging current grid with file " + cbFile.getText() +
						" [" + (String)cblEncoding.getSelectedItem() + "] " + 
						(String)cblSeparator.getSelectedItem());
				// For a merge, the File is built from the path and set explicitly before mergeFile
				// is called; the open path does not set it here.
				openParams.setFile(new File(openParams.getPathName()));
				controller.mergeFile(openParams);
			}
			else
			{
				System.out.println("Loading "+cbFile.getText() +
						" [" + (String)cblEncoding.getSelectedItem() + "] " + 
						(String)cblSeparator.getSelectedItem());
				controller.openFile(openParams);
			}
		}
        
		else if (rbMultipleFiles.isSelected())
		{
        	//: Building Arguments file...
			OpenParam openParams = new OpenParam(
					multiplefiles,
					(String)cblEncoding.getSelectedItem(),
					cbxHeaders.isSelected(),
			        cblSeparator.getValue(),
			        cbxSkipEmpty.isSelected(),
					cbxQuotes.isSelected(),
					cbxRemoveQuotes.isSelected());

			if (loadColType != EvrevoController.LOAD_ALL) openParams.setColLoadType(loadColType,cols1,cols2);
			if (cbxContaining.isSelected())
			{
				try
				{
					int col = Integer.parseInt(tfRowContaining.getText());
					if ( col > 0 ) openParams.setOnlyRows(cblRowContains.getSelectedItem().toString(),col-1,tfContainsValue.getText());
				}
				catch (NumberFormatException nfe)
				{                                                            
					System.out.println("Not filtering on value - col.number is not a numeric.");
				}  
			}
			// The message prints getNbFiles, a count, rather than a path.
			if (processing_type == OpenParam.MERGE)
			{
				System.out.println("Merging current grid with " + openParams.getNbFiles() +
						" [" + (String)cblEncoding.getSelectedItem() + "] " + 
						(String)cblSeparator.getSelectedItem());
				controller.mergeFile(openParams);
			}
			else
			{
				System.out.println("Loading " + openParams.getNbFiles() +
						" [" + (String)cblEncoding.getSelectedItem() + "] " + 
						(String)cblSeparator.getSelectedItem());
				controller.openMultipleFiles(openParams);
			}		
		}
        
		else
        {
        	//: Building Arguments file...
			OpenParam openParams = new OpenParam(
					cbxHeaders.isSelected(),
					cblSeparator.getValue(),
			        cbxSkipEmpty.isSelected(),
					cbxQuotes.isSelected(),
					cbxRemoveQuotes.isSelected());
			if (loadRowType != EvrevoController.LOAD_ALL) openParams.setRowLoadType(loadRowType,rows1,rows2);
			if (loadColType != EvrevoController.LOAD_ALL) openParams.setColLoadType(loadColType,cols1,cols2);
			if (cbxContaining.isSelected())
			{
				try
				{
					int col = Integer.parseInt(tfRowContaining.getText());
					if ( col > 0 ) openParams.setOnlyRows(cblRowContains.getSelectedItem().toString(),col-1,tfContainsValue.getText());
				}
				catch (NumberFormatException nfe)
				{                                                                                   
					System.out.println("Not filtering on value - col.number is not a numeric.");
				}  
			}
			
			if (processing_type == OpenParam.MERGE)
			{
				System.out.println("Merging current grid with clipboard, " + (String)cblSeparator.getSelectedItem());
				controller.mergeFile(openParams);
			}
			else 
			{
				System.out.println("Loading from clipboard, " + (String)cblSeparator.getSelectedItem());
				controller.openClipboard(openParams);
			}
        }
		// Saves the properties changed above to storage after the controller call returns, then
		// releases the dialog.
		PropertiesManager.store();
		dispose();
	}
	//
	void btnFile_actionPerformed(ActionEvent e)
	{
        // A cancelled chooser leaves the path combo unchanged. On approval, the chooser's folder
        // is kept for the next browse, and the chosen path goes into the combo and is stored at
        // once.
        JFileChooser chooser = TextFile.getFileChooser();
        chooser.setDialogTitle("Open file");
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
        if (chooser.showOpenDialog(view) == JFileChooser.APPROVE_OPTION)
        {
            TextFile.keepCurrentUserDir(chooser);
        	File file = chooser.getSelectedFile();
            cbFile.setText(file.getPath());
            cbFile.store();
        }
	}
	//
	void btnCsvDialect_actionPerformed(ActionEvent e)
	{
		// A null result means no text was loaded, and the dialog stays as it was.
		String json = TextFile.load("Open CsvDialect descriptor", TextFile.JSON_FILE_FILTER,
				"UTF-8","Error while loading Csv Dialect descriptor");
		if (json != null)
		{
			try
			{
				JSONParser jparser = new JSONParser();
				// A top-level JSON value that is not an object makes this cast throw
				// ClassCastException, which is logged below.
				JSONObject json_obj = (JSONObject)jparser.parse(json);
				// /dialect
				JSONObject csvdialect = (JSONObject)json_obj.get("dialect");
				// Without a "dialect" object nothing is applied, and this is logged as a wrong shape is.
				if (csvdialect == null)
				{
					LogManager.logError("Issues while parsing CsvDialect descriptor.\nNo \"dialect\" object.");
					return;
				}
				// All three fields are read and cast before any control changes, so a wrongly
				// typed value (a number as delimiter, for example) is logged and leaves the dialog
				// untouched.
				String delimiter = (String)csvdialect.get("delimiter");
				Boolean header = (Boolean)csvdialect.get("header");
				String comment = (String) csvdialect.get("commentChar");
				// Maps the delimiter character to the separator combo's display text. Without one the
				// combo stays as it is.
				if (delimiter != null) cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(delimiter));
				// header is optional: without it the box stays as it is.
				if (header != null) cbxHeaders.setSelected(header);
				// A comment character becomes a "does not start with" filter on whatever column
				// the filter column field already holds ("1" unless changed). A descriptor with no
				// commentChar clears any filter the user had ticked.
				if (comment != null)
				{
					cbxContaining.setSelected(true);					
					cblRowContains.setSelectedItem("does not start with");
					tfContainsValue.setText(comment);
				}
				else cbxContaining.setSelected(false);
				
				// Needed so the filter fields follow the filter box that was just set in code,
				// since setting it in code does not pass through the selection adapter.
				enableControls();
			}
			catch (ParseException exp)
			{
				LogManager.logError("Issues while parsing CsvDialect descriptor.\n" + exp.getLocalizedMessage());
			}
			catch (ClassCastException ce)
			{
				LogManager.logError("Issues while parsing CsvDialect descriptor.\n" + ce.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Replaces the selection and relabels the button with the count, using StringUtilities.plural
	 * with singular and plural suffixes; an empty array shows "No file selected".
	 */
	void setMultipleFiles(File[] files)
	{
		multiplefiles = files;
		if (multiplefiles.length > 0) btnMultipleFiles.setText("    " + StringUtilities.plural(multiplefiles.length, " file selected", " files selected"));
		else btnMultipleFiles.setText("    No file selected");
	}
	
	
	/**
	 * With files already chosen, this opens MultiFilesSelectionDialog on the current array and
	 * then relabels from whatever multiplefiles holds when that constructor returns. With none
	 * chosen, it opens a multi-select chooser instead.
	 */
	void selectMultipleFiles()
	{
		if (multiplefiles.length > 0)
		{
			new MultiFilesSelectionDialog(this, multiplefiles);
			if (multiplefiles.length > 0) btnMultipleFiles.setText("    " + StringUtilities.plural(multiplefiles.length, " file selected", " files selected"));
			else btnMultipleFiles.setText("    No file selected");
		}
		else 
		{
			JFileChooser chooser = TextFile.getFileChooser();
			// Unlike btnFile_actionPerformed, this chooser is parented to this dialog and allows
			// selecting several files; a cancelled chooser keeps the empty selection.
			chooser.setMultiSelectionEnabled(true);
	        chooser.setDialogTitle("Select files to open");
			chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
	        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	        {
	            TextFile.keepCurrentUserDir(chooser);
	            setMultipleFiles(chooser.getSelectedFiles());
	        }
		}
	}
}
