/*
 * Builds the main frame and wires each menu item and find-bar control either to a call on ctrl or
 * to a dialog that receives this window and ctrl. The grid starts as an empty SmartTable built
 * from the controller's empty columns, and enableControls turns the grid commands on or off from
 * the current column count. Commands that edit the grid end by calling setGridChanged(true), which
 * shows "modified" in the status bar. Closing follows two paths: a comparison window is only
 * disposed, while the main window saves its position and settings and then exits the program. main
 * reads the settings before building the frame, so the font size is set before the first table
 * exists.
 */
package com.evrevo;

import com.evrevo.random.GenerateRandomDialog;
import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.ConsoleFrame;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SizeCombo;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;
import com.valvolia.util.widgets.SimpleAboutDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Main window: the grid, its menus, the find bar and the header-mode combo. Every command is
 * passed to this window's EvrevoController. A comparison window is a second Evrevo whose loaded
 * file is compared with the grid of comparisonCtrl's window.
 */
@SuppressWarnings("serial")
public class Evrevo extends JFrame
{
	/**
	 * Shown in the About dialog and passed to ScreenPos.setAppInfo in main.
	 */
	public static final String	VERSION				= "2025.08.30";

	/**
	 * Created first in the constructor, because the starting table's columns come from
	 * ctrl.getEmptyColumns().
	 */
	public EvrevoController		ctrl;
	// Replaced by CsvFileLoader.setupTable after every load; built with the model constructor so
	// that it has its SmartTable controller from the start.
	public SmartTable			tblCsv;
	/**
	 * Holds tblCsv in its viewport; uiInit adds it to the centre of the content pane.
	 */
	public JScrollPane			scrlPane			= new JScrollPane();
	/**
	 * The selected index is passed unchanged to ctrl.setHeaders, so the order of these four items
	 * is the mode number, 0 to 3.
	 */
	public JComboBox<String>	cblHeaders			= new JComboBox<String>(new String[] {
			"Headers", "Numbers", "Letters", "[n] Headers" });
	/** Set on a window opened by "Compare with file": its load ends with a comparison. */
	public boolean				comparison			= false;
	/** In a comparison window, the controller of the window compared with. */
	public EvrevoController		comparisonCtrl		= null;

	/**
	 * The menus are filled and attached in uiInit, in the same order as these fields.
	 */
	JMenuBar					menuBar				= new JMenuBar();
	JMenu						mnuFile				= new JMenu("File");
	JMenu						mnuGrid				= new JMenu("Grid");
	JMenu						mnuHelp				= new JMenu("Help");
	JMenuItem					mniOpen				= new JMenuItem("Open...");
	JMenuItem					mniOpenClipboard	= new JMenuItem("Open from clipboard...");
	JMenuItem					mniMerge			= new JMenuItem("Merge with file...");
	JMenuItem					mniCompare			= new JMenuItem("Compare with file...");
	JMenuItem					mniSave				= new JMenuItem("Save...");
	JMenuItem					mniCopy				= new JMenuItem("Copy to clipboard...");
	JMenuItem					mniRandom			= new JMenuItem("Generate random grid...");
	JMenuItem					mniProcess			= new JMenuItem("Command line processing...");
	JMenuItem					mniExit				= new JMenuItem("Exit");
	/**
	 * Grid menu items; uiInit wires each one to a controller call followed by
	 * setGridChanged(true), except Insert columns and Transpose, which ask for options first.
	 */
	JMenuItem					mniRemoveCol		= new JMenuItem("Remove selected column");
	JMenuItem					mniDuplicateCol		= new JMenuItem("Duplicate selected column");
	JMenuItem					mniRemoveEmpty		= new JMenuItem("Remove empty columns");
	JMenuItem					mniInsertCols		= new JMenuItem("Insert columns from clipboard...");
	JMenuItem					mniTranspose		= new JMenuItem("Transpose...");
	JMenuItem					mniRenumber			= new JMenuItem("Renumber");
	JMenuItem					mniGridInfo			= new JMenuItem("Grid info");
	JMenuItem					mniConsole			= new JMenuItem("Log console");
	JMenuItem					mniAbout			= new JMenuItem("About...");

	/**
	 * Not floatable; uiInit sets every component added to it to the small font.
	 */
	JToolBar					toolBar				= new JToolBar();
	JLabel						lblFind				= new JLabel(" Find ");
	JTextField					tfFind				= new JTextField(15);
	JButton						btnFindNext			= new JButton("Next");
	JButton						btnFindPrevious		= new JButton("Previous");
	JCheckBox					cbxInHeaders		= new JCheckBox("in headers");
	JCheckBox					cbxCaseSensitive	= new JCheckBox("case sensitive");
	JButton						btnFindAll			= new JButton("Find all");

	/**
	 * lblSource fills the centre and lblChanged sits at the east edge; their text changes only
	 * through setSourceLabel and setGridChanged.
	 */
	JPanel						pnlStatus			= new JPanel(new BorderLayout());
	JLabel						lblSource			= new JLabel("No file loaded");
	JLabel						lblChanged			= new JLabel("");

	public Evrevo()
	{
		// Must run before the table is built, since the table's first columns come from the
		// controller.
		ctrl = new EvrevoController(this);
		tblCsv = new SmartTable(ctrl.getEmptyColumns());
		// Ties the table to this frame as its owner window.
		tblCsv.setOwner(this);
		try
		{
			// Any exception from building the UI is printed and swallowed, so the frame is still
			// returned, possibly with parts missing.
			uiInit();
		}
		catch (Exception e) { e.printStackTrace(); }
		// Sets the grid commands from the starting table's column count.
		enableControls();
	}

	private void uiInit() throws Exception
	{
		setTitle("Evrevo");
		setIconImage(ScreenPos.getApplicationIcon().getImage());
		// Closing goes through closeWindow, which stores the settings first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Both this listener and the Exit item call closeWindow, so the two ways of closing behave
		// the same.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				closeWindow();
			}
		});

		mnuFile.add(mniOpen);
		mnuFile.add(mniOpenClipboard);
		mnuFile.add(mniMerge);
		mnuFile.add(mniCompare);
		mnuFile.addSeparator();
		mnuFile.add(mniSave);
		mnuFile.add(mniCopy);
		mnuFile.addSeparator();
		mnuFile.add(mniRandom);
		mnuFile.add(mniProcess);
		mnuFile.addSeparator();
		mnuFile.add(mniExit);
		mnuGrid.add(mniRemoveCol);
		mnuGrid.add(mniDuplicateCol);
		mnuGrid.add(mniRemoveEmpty);
		mnuGrid.add(mniInsertCols);
		mnuGrid.addSeparator();
		mnuGrid.add(mniTranspose);
		mnuGrid.add(mniRenumber);
		mnuGrid.add(mniGridInfo);
		mnuHelp.add(mniConsole);
		mnuHelp.add(mniAbout);
		menuBar.add(mnuFile);
		menuBar.add(mnuGrid);
		menuBar.add(mnuHelp);
		setJMenuBar(menuBar);

		// Icons are loaded by resource path through ScreenPos.
		mniOpen.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		mniSave.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		mniCopy.setIcon(ScreenPos.getImageIcon("/images/clip.png"));

		// Open and Open from clipboard both use OpenParam.LOAD and differ only in the last
		// argument, which is true for the clipboard item.
		mniOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new EvrevoOpen(Evrevo.this, ctrl, OpenParam.LOAD, false); }
		});
		mniOpenClipboard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new EvrevoOpen(Evrevo.this, ctrl, OpenParam.LOAD, true); }
		});
		mniMerge.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new EvrevoOpen(Evrevo.this, ctrl, OpenParam.MERGE, false); }
		});
		mniCompare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { compareWithFile(); }
		});
		// Save and Copy to clipboard share EvrevoSave; the last argument is true for the clipboard
		// copy.
		mniSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new EvrevoSave(Evrevo.this, ctrl, false); }
		});
		mniCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new EvrevoSave(Evrevo.this, ctrl, true); }
		});
		mniRandom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new GenerateRandomDialog(Evrevo.this, ctrl); }
		});
		mniProcess.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { new CsvProcessDialog(Evrevo.this); }
		});
		mniExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { closeWindow(); }
		});
		mniRemoveCol.addActionListener(new ActionListener() {
			// The grid is marked modified right after the controller call, whether or not the call
			// changed anything.
			public void actionPerformed(ActionEvent e) { ctrl.removeLastSelCol(); setGridChanged(true); }
		});
		mniDuplicateCol.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ctrl.duplicateLastSelCol(); setGridChanged(true); }
		});
		mniRemoveEmpty.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ctrl.removeEmptyCols(); setGridChanged(true); }
		});
		mniInsertCols.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { insertColumns(); }
		});
		mniTranspose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { transpose(); }
		});
		mniRenumber.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ctrl.renumber(); setGridChanged(true); }
		});
		mniGridInfo.addActionListener(new ActionListener() {
			// Grid info does not mark the grid modified.
			public void actionPerformed(ActionEvent e) { ctrl.getGridInfo(); }
		});
		mniConsole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ConsoleFrame.getConsole(); }
		});
		mniAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { about(); }
		});

		// Modes 1 to 3 are reachable only here; the column commands reset the combo to 0.
		cblHeaders.addActionListener(new ActionListener() {
			// Selecting a mode does not mark the grid modified.
			public void actionPerformed(ActionEvent e) { ctrl.setHeaders(cblHeaders.getSelectedIndex()); }
		});
		btnFindNext.addActionListener(new ActionListener() {
			// The last argument of find is true only for the Previous button; Find all takes no
			// in-headers flag.
			public void actionPerformed(ActionEvent e) { ctrl.find(tfFind.getText(), cbxInHeaders.isSelected(), cbxCaseSensitive.isSelected(), false); }
		});
		// Enter in the find field looks for the next occurrence.
		tfFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ctrl.find(tfFind.getText(), cbxInHeaders.isSelected(), cbxCaseSensitive.isSelected(), false); }
		});
		btnFindPrevious.addActionListener(new ActionListener() {
			// Same call as Next, with true as the last argument to search backwards.
			public void actionPerformed(ActionEvent e) { ctrl.find(tfFind.getText(), cbxInHeaders.isSelected(), cbxCaseSensitive.isSelected(), true); }
		});
		btnFindAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ctrl.findAll(tfFind.getText(), cbxCaseSensitive.isSelected()); }
		});

		toolBar.setFloatable(false);
		toolBar.add(new JLabel("Headers "));
		toolBar.add(cblHeaders);
		toolBar.addSeparator();
		toolBar.add(lblFind);
		toolBar.add(tfFind);
		toolBar.add(btnFindNext);
		toolBar.add(btnFindPrevious);
		toolBar.add(cbxInHeaders);
		toolBar.add(cbxCaseSensitive);
		toolBar.add(btnFindAll);
		// Small font, so that the bar fits the default window width.
		for (java.awt.Component c : toolBar.getComponents())
		{
			c.setFont(ScreenPos.smallFont);
		}
		// Fixing the minimum size to the preferred size keeps a narrow window from squeezing the
		// find field and the combo.
		tfFind.setMinimumSize(tfFind.getPreferredSize());
		cblHeaders.setMinimumSize(cblHeaders.getPreferredSize());

		lblSource.setFont(ScreenPos.smallFont);
		lblChanged.setFont(ScreenPos.smallFont);
		pnlStatus.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		pnlStatus.add(lblSource, BorderLayout.CENTER);
		pnlStatus.add(lblChanged, BorderLayout.EAST);

		// The table goes into the viewport so that the scroll pane shows its header and
		// scrollbars.
		scrlPane.getViewport().add(tblCsv, null);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(scrlPane, BorderLayout.CENTER);
		getContentPane().add(pnlStatus, BorderLayout.SOUTH);
	}

	/**
	 * The commands that work on a grid are enabled once the grid has data columns besides "#".
	 */
	public void enableControls()
	{
		// Column 0 is "#", so at least two columns are needed; a null table counts as having no
		// data.
		boolean hasData = tblCsv != null && tblCsv.getColumnCount() > 1;
		enableAll(hasData, mniMerge, mniCompare, mniSave, mniCopy, mniRemoveCol, mniDuplicateCol, mniRemoveEmpty,
				mniInsertCols, mniTranspose, mniRenumber, mniGridInfo, cblHeaders, tfFind, btnFindNext, btnFindPrevious,
				cbxInHeaders, cbxCaseSensitive, btnFindAll);
		// A new grid shows its own headers.
		if (cblHeaders.getSelectedIndex() != 0)
		{
			// Changing the index fires the combo's action listener, which calls
			// ctrl.setHeaders(0); the check skips that call when index 0 is already selected.
			cblHeaders.setSelectedIndex(0);
		}
	}

	private static void enableAll(boolean enabled, JComponent... components)
	{
		for (JComponent component : components)
		{
			// Applies the same enabled state to each component in the list.
			component.setEnabled(enabled);
		}
	}

	public void setGridChanged(boolean changed)
	{
		// An empty text clears the marker.
		lblChanged.setText(changed ? "modified" : "");
	}

	public void setSourceLabel(String source)
	{
		lblSource.setText(source);
	}

	/**
	 * Opens a second window whose load is compared, cell by cell, with this window's grid.
	 */
	void compareWithFile()
	{
		// The new window has its own controller and empty grid; comparisonCtrl keeps a link to
		// this window's controller.
		Evrevo compareWindow = new Evrevo();
		compareWindow.comparison = true;
		compareWindow.comparisonCtrl = ctrl;
		// Placed 30 pixels right of and below this window, with the same size.
		compareWindow.setBounds(getX() + 30, getY() + 30, getWidth(), getHeight());
		compareWindow.setTitle("Evrevo - comparison");
		compareWindow.setVisible(true);
		// Kept by reference: the check below uses ==, so assigning any new String, even one with
		// the same text, counts as a load.
		String noLoad = compareWindow.ctrl.infoLastLoad;
		// OpenParam.COMPARE with the new window's own controller, so the loaded file fills the
		// comparison window and not this one.
		new EvrevoOpen(compareWindow, compareWindow.ctrl, OpenParam.COMPARE, false);
		// Every load path sets the load info before returning, so an unchanged one means the
		// dialog was cancelled.
		if (compareWindow.ctrl.infoLastLoad == noLoad)
		{
			// Only the empty comparison window is disposed; this window is unaffected.
			compareWindow.dispose();
		}
	}

	/**
	 * Asks where and how the clipboard lines become new columns, then inserts them.
	 */
	void insertColumns()
	{
		SeparatorsCombo cblSeparator = new SeparatorsCombo();
		// The separator choice is read from the stored properties.
		cblSeparator.loadFromProperties();
		JCheckBox cbxHeaders = new JCheckBox("First line holds the headers", true);
		JComboBox<String> cblAfterCol = new JComboBox<String>();
		JCheckBox cbxRepeat = new JCheckBox("Repeat rows");
		JCheckBox cbxSelected = new JCheckBox("Only selected rows");
		JComboBox<String> cblLookup = new JComboBox<String>();
		cblLookup.addItem("none");
		// cblAfterCol lists every column, "#" included, so its index is a table column index;
		// cblLookup starts with "none", so its index i is also column i.
		for (int i = 0; i < tblCsv.getColumnCount(); i++)
		{
			cblAfterCol.addItem(tblCsv.getColumnName(i));
			if (i > 0)
			{
				cblLookup.addItem(tblCsv.getColumnName(i));
			}
		}
		// The default insertion point is after the last column.
		cblAfterCol.setSelectedIndex(tblCsv.getColumnCount() - 1);
		JPanel pnl = new JPanel(new GridLayout(0, 2, 4, 4));
		pnl.add(new JLabel("Separator"));
		pnl.add(cblSeparator);
		pnl.add(cbxHeaders);
		pnl.add(new JLabel(""));
		pnl.add(new JLabel("Insert after column"));
		pnl.add(cblAfterCol);
		pnl.add(cbxRepeat);
		pnl.add(cbxSelected);
		pnl.add(new JLabel("Lookup on column (1st field)"));
		pnl.add(cblLookup);
		if (JOptionPane.showConfirmDialog(this, pnl, "Insert columns from clipboard", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// An empty clipboard ends the command without changing the grid.
		String content = ClipboardUtilities.getContentString();
		if (StringUtilities.isStringNull(content))
		{
			LogManager.logWarning("Clipboard is empty - no column inserted.");
			return;
		}
		String separator = cblSeparator.getValue();
		// Splits on both \n and \r\n line endings; the first line sets the number of new columns
		// even when it holds data.
		String[] rows = content.split("\r?\n");
		String[] newHeaders = StringUtilities.parseString(rows[0], separator);
		if (!cbxHeaders.isSelected())
		{
			for (int i = 0; i < newHeaders.length; i++)
			{
				// Example: a first line that parses into three fields gives "Column #1", "Column
				// #2" and "Column #3".
				newHeaders[i] = "Column #" + (i + 1);
			}
		}
		// The lookup index is passed as a column index, with "none" (index 0) turned into -1.
		ctrl.insertColumns(newHeaders, rows, cblAfterCol.getSelectedIndex(), cbxRepeat.isSelected(), cbxSelected.isSelected(),
				separator, cbxHeaders.isSelected(), cblLookup.getSelectedIndex() == 0 ? -1 : cblLookup.getSelectedIndex());
		setGridChanged(true);
		// Logs the count of fields in the first clipboard line.
		LogManager.logInfo("Inserted " + StringUtilities.plural(newHeaders.length, "column", "columns") + " from clipboard.");
	}

	void transpose()
	{
		// The two options are independent, so both, one or neither can be chosen.
		JCheckBox cbxHeaderAsFirstCol = new JCheckBox("Headers become the first column");
		JCheckBox cbxFirstColAsHeader = new JCheckBox("First column becomes the headers");
		JPanel pnl = new JPanel(new GridLayout(0, 1));
		pnl.add(cbxHeaderAsFirstCol);
		pnl.add(cbxFirstColAsHeader);
		if (JOptionPane.showConfirmDialog(this, pnl, "Transpose grid", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
		{
			// Runs only on OK; Cancel leaves the grid and the modified marker unchanged.
			ctrl.transposeGrid(cbxHeaderAsFirstCol.isSelected(), cbxFirstColAsHeader.isSelected());
			setGridChanged(true);
		}
	}

	void about()
	{
		// The dialog also shows the library version from ScreenPos.libVersion.
		SimpleAboutDialog.show(this, "Evrevo", "Evrevo " + VERSION + "\nCSV files grid editor\n" + ScreenPos.libVersion,
				"/images/logocharsep.png");
		// The grid lines and font size chosen there apply to the grid shown, sized as the zoom does.
		tblCsv.setShowGrid(SmartTable.SHOW_LINES);
		tblCsv.setShowVerticalLines(SmartTable.SHOW_COLS);
		tblCsv.sizeWidthsToFit();
		tblCsv.repaint();
	}

	/**
	 * The main window stores its bounds and the settings, then ends the program; a comparison
	 * window only closes itself.
	 */
	void closeWindow()
	{
		if (comparison)
		{
			dispose();
			return;
		}
		// Saves the bounds under the key "evrevo"; main reads the same key with getPos.
		ScreenPos.setPos(this, "evrevo");
		PropertiesManager.store();
		// The controller is disposed before the frame.
		ctrl.dispose();
		dispose();
		// Ends the whole program, so any open comparison windows close too.
		System.exit(0);
	}

	public static void main(String[] args)
	{
		// Application info and properties are set up before any window exists, so ScreenPos and
		// the log level are ready when the frame is built.
		ScreenPos.setAppInfo("Evrevo", VERSION, "/images/logocharsep.png");
		PropertiesManager.init("evrevo.properties");
		PropertiesManager.loadLogLevel();
		// Must come before new Evrevo(), since the constructor builds the first SmartTable; "M" is
		// the default when no grid font is stored.
		SmartTable.FONT_SIZE = SizeCombo.getValueFromCode(PropertiesManager.getString("gridfont", "M"));
		Evrevo frame = new Evrevo();
		// Restores the bounds saved by closeWindow, then applies the stored look and feel before
		// the frame is shown.
		ScreenPos.getPos(frame, "evrevo", true);
		ScreenPos.getLookAndFeelFromProperties(frame);
		frame.setVisible(true);
	}
}
