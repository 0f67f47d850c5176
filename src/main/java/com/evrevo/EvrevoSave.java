/*
 * Modal dialog that collects the settings for writing the grid to one file, to several files of a
 * fixed row count, or to the clipboard, and hands them to EvrevoController. The constructor
 * builds, positions and shows the dialog, so it returns only after the dialog is hidden. uiInit
 * lays out the controls and restores the last choices from PropertiesManager, and
 * clipboard_actionPerformed enables only the controls that apply to the chosen destination. Saving
 * writes the choices back to the properties, asks before overwriting an existing single file, then
 * calls saveFile, saveSplitFile or saveClipboard. Two CSV Dialect buttons read or write a JSON
 * descriptor of the separator, line terminator and header settings.
 */
package com.evrevo;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class EvrevoSave extends JDialog {

	private static final long serialVersionUID = 1L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JRadioButton rbFile = new JRadioButton("Save file");
	/**
	 * Holds the target path for both the single-file and split destinations;
	 * btnSave_actionPerformed stores its current text in its history.
	 */
	MRUCombo cbFile = new MRUCombo(10, "fileopen", true);
	JButton btnFile = new JButton();
	JButton btnCsvDialect = new JButton();
	JRadioButton rbSplit = new JRadioButton("Split to n files of");
	/**
	 * Editable row count per file for the split destination; btnSave_actionPerformed rejects any
	 * value below 10.
	 */
	JComboBox<String> cblSplitRows = new JComboBox<String>();
	JLabel lblSplitRows = new JLabel("max. rows (file will be suffixed by a sequence)");
	JRadioButton rbClipboard = new JRadioButton("Save to clipboard");
	/**
	 * Groups the three destination buttons (file, split, clipboard), so exactly one of them is
	 * selected at a time.
	 */
	ButtonGroup bgClipboard = new ButtonGroup();
	JLabel lblEncoding = new JLabel();
	JComboBox<String> cblEncoding = new JComboBox<String>();
	JLabel lblSeparator = new JLabel();
	SeparatorsCombo cblSeparator = new SeparatorsCombo();
	JCheckBox cbxHeaders = new JCheckBox();
	JCheckBox cbxRemoveCrLf = new JCheckBox("Remove CrLf");
	JCheckBox cbxRemoveQuotes = new JCheckBox("Remove surrounding quotes");
	JRadioButton rbAllRows = new JRadioButton();
	JRadioButton rbSelectedRows = new JRadioButton();
	JRadioButton rbOnlyRows = new JRadioButton();
	JComboBox<String> cblRows = new JComboBox<String>();
	JLabel lblFirstRows = new JLabel();
	JLabel lblRowSep = new JLabel();
	JComboBox<String> cblCrLf = new JComboBox<String>();
	JCheckBox cbxAppend = new JCheckBox();
	JButton btnCancel = new JButton();
	JButton btnSaveCsvDialect = new JButton();
	JButton btnSave = new JButton();
	/**
	 * Groups the row-scope buttons: all rows, selected rows only, or the first n rows from
	 * cblRows.
	 */
	ButtonGroup bg = new ButtonGroup();
	EvrevoController controller = null;
	/**
	 * Both fields are set once in the constructor; view is also the dialog owner, is passed to
	 * every controller save call, and is marked unchanged after a save.
	 */
	Evrevo view = null;

	/**
	 * With fromclip true the dialog opens with the clipboard destination already chosen; otherwise
	 * it opens on the single-file destination.
	 */
	public EvrevoSave(Evrevo owner, EvrevoController ctrl, boolean fromclip) throws HeadlessException {
		super(owner, true);
		setTitle("Save file");
		controller = ctrl;
		view = owner;
		try {
			uiInit();
			pack();
			// This must run after uiInit, which selects file mode; set earlier, the clipboard
			// choice would be overwritten. setSelected fires no action, so the controls are set here.
			rbClipboard.setSelected(fromclip);
			clipboard_actionPerformed(null);
			ScreenPos.posOnScreen(this,ScreenPos.UPPER_POS);
			setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configures each control, attaches the listeners, restores the stored choices and places
	 * everything on a GridBag grid of columns 0 to 5 and rows 0 to 10.
	 */
	private void uiInit() throws Exception {
		getContentPane().setLayout(gridBagLayout1);
		btnFile.setText("");
		btnFile.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		btnFile.addActionListener(new CsvEditSave_btnFile_actionAdapter(this));
		btnCsvDialect.setText("CSV Dialect");
		btnCsvDialect.setIcon(ScreenPos.getImageIcon("/images/csvdialect.png"));
		btnCsvDialect.setToolTipText("<html>Set parameters based on CSV Dialect.<br>CSV Dialect defines a simple format, using a JSON structure, to describe CSV files.<br>Web search <u>Frictionless standards</u> for more info</html>");
		btnCsvDialect.addActionListener(new CsvEditSave_btnCsvDialect_actionAdapter(this));
		lblEncoding.setText("Encoding");
		EvrevoController.getCharsetNames(cblEncoding);
		cblEncoding.setMaximumRowCount(16);
		lblSeparator.setText("Separator");
		cbxHeaders.setText("Store headers as 1st row");
		rbAllRows.setText("Save all rows");
		rbSelectedRows.setText("Save selected rows");
		rbOnlyRows.setText("Save only");
		EvrevoController.getFirstColsOrRows(cblRows);
		cblRows.setEditable(true);
		EvrevoController.getFirstColsOrRows(cblSplitRows);
		// Disabled until the split destination is chosen; clipboard_actionPerformed turns it on
		// and off.
		cblSplitRows.setEnabled(false);
		cblSplitRows.setEditable(true);
		lblFirstRows.setText("first rows");
		cbxAppend.setText("Append to file");
		btnCancel.setText("Cancel");
		btnCancel.setMnemonic('c');
		btnCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
		btnCancel.addActionListener(new CsvEditSave_btnCancel_actionAdapter(this));
		btnSaveCsvDialect.setText("Save CSV Dialect descriptor");
		btnSaveCsvDialect.setIcon(ScreenPos.getImageIcon("/images/csvdialect.png"));
		btnSaveCsvDialect.addActionListener(new CsvEditSave_btnSaveCsvDialect_actionAdapter(this));
		btnSave.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		btnSaveCsvDialect.setToolTipText("<html>Store a CSV Dialect descriptor file with selected configuration.<br>CSV Dialect defines a simple format, using a JSON structure, to describe CSV files.<br>Web search <u>Frictionless standards</u> for more info</html>");
		btnSave.setText("Save");
		btnSave.addActionListener(new CsvEditSave_btnSave_actionAdapter(this));
		bg.add(rbAllRows);
		bg.add(rbSelectedRows);
		bg.add(rbOnlyRows);
		bgClipboard.add(rbFile);
		bgClipboard.add(rbSplit);
		bgClipboard.add(rbClipboard);
		// All three destination buttons share one handler, so the enabled controls follow every
		// change of destination.
		rbFile.addActionListener(new EvrevoSave_clipboard_actionAdapter(this));
		rbClipboard.addActionListener(new EvrevoSave_clipboard_actionAdapter(this));
		rbSplit.addActionListener(new EvrevoSave_clipboard_actionAdapter(this));
		rbAllRows.setSelected(true);
		rbFile.setSelected(true);
		lblRowSep.setText("Row separator");
		cblCrLf.addItem("PC Format (CrLf)");
		cblCrLf.addItem("Unix format (Lf)");
		// Defaults when nothing is stored: the first encoding in the list, headers on, and Lf-only
		// row separators.
		String charset = PropertiesManager.getString("encoding", cblEncoding.getItemAt(0));
		boolean headers = PropertiesManager.getBoolean("headers", true);
		boolean linefeedonly = PropertiesManager.getBoolean("linefeedonly", true);
		cblEncoding.setSelectedItem(charset);
		cblSeparator.loadFromProperties();
		cbxHeaders.setSelected(headers);
		cbxRemoveCrLf.setSelected(PropertiesManager.getBoolean("removecrlf", false));
		cbxRemoveQuotes.setSelected(PropertiesManager.getBoolean("removequotes", false));
		rbAllRows.setSelected(true);
		// cblCrLf index 0 means CrLf and index 1 means Lf; when the stored flag is false the combo
		// keeps index 0.
		if (linefeedonly) {
			cblCrLf.setSelectedIndex(1);
		}
		// Pressing Enter in the dialog triggers Save.
		getRootPane().setDefaultButton(btnSave);
		// GridBagConstraints arguments are column, row, column span, row span, weights, anchor,
		// fill, insets and padding; row 0 holds the file path, its chooser button and the CSV
		// Dialect loader.
		getContentPane().add(rbFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cbFile, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnFile, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnCsvDialect, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(rbSplit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblSplitRows, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblSplitRows, new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(rbClipboard, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(lblEncoding, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblEncoding, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblSeparator, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblSeparator, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxHeaders, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cbxRemoveCrLf, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cbxRemoveQuotes, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(rbAllRows, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(rbSelectedRows, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(rbOnlyRows, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblRows, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblFirstRows, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblRowSep, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 0), 0, 0));
		getContentPane().add(cblCrLf, new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxAppend, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnCancel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 6, 3), 0, 0));
		getContentPane().add(btnSaveCsvDialect, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 6, 6), 0, 0));
		getContentPane().add(btnSave, new GridBagConstraints(5, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 6, 6), 0, 0));
	}
	
	/**
	 * Closes the dialog without saving and without storing any of the changed choices.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	/**
	 * Logs a summary of the chosen settings, stores them, then dispatches on the destination. The
	 * dialog closes and the grid is marked unchanged unless an overwrite is declined or the split
	 * size is rejected.
	 */
	void btnSave_actionPerformed(ActionEvent e) {
		// Integer.MAX_VALUE stands for no row limit; it is replaced only when "Save only" is
		// chosen.
		int nbRows = Integer.MAX_VALUE;
		// The status text is used only for the log entry; the file name and encoding are left out
		// for clipboard exports.
		String status;
		if (rbClipboard.isSelected()) {
			status = "Exporting grid to clipboard";		
		} else {
			status = "Saving file "+cbFile.getText();
			status += ", using encoding "+(String)cblEncoding.getSelectedItem();
		}
		status += ", "+(String)cblSeparator.getSelectedItem()+".";
		status += cbxHeaders.isSelected() ? " Headers stored as 1st row." : " Headers not stored.";
		if (rbSelectedRows.isSelected()) {
			status += " Only selected rows stored.";
		} else {
			status += rbAllRows.isSelected() ? " All rows stored." : " Maximum of "+cblRows.getSelectedItem()+" rows stored.";
		}
		status += cblCrLf.getSelectedIndex() == 0 ? " (CrLf separated rows)." : " (Lf separated rows).";
		LogManager.logInfo(status+".");
		// The typed or picked first-rows value, for example "100", becomes the limit 100 passed to
		// the controller.
		if (rbOnlyRows.isSelected()) nbRows = new Integer((String)cblRows.getSelectedItem());
		// The path and every option are persisted before the destination check, so they are kept
		// even when the overwrite is declined or the split size is rejected.
		cbFile.storeValue(cbFile.getText());
		cbFile.store();
		PropertiesManager.setString("encoding", (String)cblEncoding.getSelectedItem());
		cblSeparator.saveToProperties();
		PropertiesManager.setBoolean("headers", cbxHeaders.isSelected());
		PropertiesManager.setBoolean("removecrlf", cbxRemoveCrLf.isSelected());
		PropertiesManager.setBoolean("removequotes", cbxRemoveQuotes.isSelected());
		PropertiesManager.setBoolean("linefeedonly", cblCrLf.getSelectedIndex() > 0);
		PropertiesManager.store();
		boolean save = true;
		// Only the single-file destination checks for an existing file; split output and append
		// mode are not checked here.
		if (rbFile.isSelected()) {
			File f = new File(cbFile.getText());
			if (f.exists()) {
				// Only an explicit Yes keeps save true; No or closing the prompt leaves the file
				// untouched and the dialog open.
				save = JOptionPane.showOptionDialog(
						null,
						"File exists. Do you want to overwrite ?",
						"Warning", 
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, 
						null, 
						null, 
						null) == JOptionPane.YES_OPTION;				
			}
			if (save) {
				// The dialog is hidden before the controller writes, so it is off screen while the
				// save runs.
				setVisible(false);
				// The CrLf flag is true when index 0 is selected; nbRows and the selected-rows
				// flag choose the rows to write.
				controller.saveFile(view,cbFile.getText(),(String)cblEncoding.getSelectedItem(),cbxHeaders.isSelected(),
					cbxRemoveCrLf.isSelected(),cbxRemoveQuotes.isSelected(),cblSeparator.getValue(),
					nbRows,rbSelectedRows.isSelected(),cblCrLf.getSelectedIndex() == 0,cbxAppend.isSelected());
			} else {
				LogManager.logInfo("Did not save "+cbFile.getText()+", already existing.");
			}
		} else if (rbSplit.isSelected()) {
			int splitRows = Integer.parseInt(cblSplitRows.getSelectedItem().toString());
			// A size greater than 9 means at least 10 rows per file: 10 is accepted, 9 shows the
			// error.
			if (splitRows > 9) {
				setVisible(false);
				controller.saveSplitFile(view,splitRows,cbFile.getText(),(String)cblEncoding.getSelectedItem(),cbxHeaders.isSelected(),
					cbxRemoveCrLf.isSelected(),cbxRemoveQuotes.isSelected(),cblSeparator.getValue(),
					nbRows,rbSelectedRows.isSelected(),cblCrLf.getSelectedIndex() == 0,cbxAppend.isSelected());
			} else {
				// nothing was written: keep the dialog open and the grid marked as changed
				save = false;
				JOptionPane.showMessageDialog(this,"Cannot split in files with less than 10 rows each."
						,"Split file error",JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			// The clipboard branch passes no path and no encoding, since neither applies to the
			// clipboard.
			setVisible(false);
			controller.saveClipboard(view,cbxHeaders.isSelected(),
					cbxRemoveCrLf.isSelected(),cbxRemoveQuotes.isSelected(),cblSeparator.getValue(),
					nbRows,rbSelectedRows.isSelected(),cblCrLf.getSelectedIndex() == 0,cbxAppend.isSelected());
		}	
		// Reached with save still true after any clipboard export, any accepted split, and any
		// file save that needed no prompt or was confirmed.
		if (save) {
			view.setGridChanged(false);
			dispose();
		}
	}
	
	/**
	 * Uses TextFile's file chooser in save mode with the CSV filter. On approval the chosen path
	 * replaces the path text and TextFile.keepCurrentUserDir is called; cancelling changes
	 * nothing.
	 */
	void btnFile_actionPerformed(ActionEvent e) {
		  JFileChooser chooser = TextFile.getFileChooser();
		  chooser.setDialogTitle("Save file");
		  chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		  chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
		  if (chooser.showSaveDialog(view) == JFileChooser.APPROVE_OPTION) {
			  File file = chooser.getSelectedFile();
			  TextFile.keepCurrentUserDir(chooser);
			  cbFile.setText(file.getPath());
		  }
	}

	/**
	 * Builds {"dialect":{...}} from the current separator, line terminator and header settings,
	 * with version 1.2 and a double-quote quoteChar that are always the same, and saves it as
	 * UTF-8 JSON. Encoding, row scope and the removal options are not part of the descriptor.
	 */
	void btnSaveCsvDialect_actionPerformed(ActionEvent e) {
		JSONObject csvdialectdetails = new JSONObject();
		csvdialectdetails.put("csvddfVersion", 1.2);
		csvdialectdetails.put("delimiter", cblSeparator.getValue());
		// Index 0 writes "\r\n" and index 1 writes "\n", the two values
		// btnCsvDialect_actionPerformed recognises when reading a descriptor back.
		csvdialectdetails.put("lineTerminator", (cblCrLf.getSelectedIndex() == 0 ? "\r\n" : "\n"));
		csvdialectdetails.put("quoteChar", "\"");
		csvdialectdetails.put("header", cbxHeaders.isSelected());
		JSONObject csvdialect = new JSONObject();
		csvdialect.put("dialect", csvdialectdetails);
		TextFile.save("Save CSV Dialect file descriptor",TextFile.JSON_FILE_FILTER, csvdialect.toJSONString(),"UTF-8", "Failed to save CSV Dialect file descriptor");
	}
	
	/**
	 * Loads a JSON descriptor and applies its delimiter, header and lineTerminator to the dialog;
	 * when TextFile.load returns null nothing changes.
	 */
	void btnCsvDialect_actionPerformed(ActionEvent e) {
		String json = TextFile.load("Open CsvDialect descriptor",TextFile.JSON_FILE_FILTER,"UTF-8","Error while loading Csv Dialect descriptor");
		if (json != null) {
			try {
				JSONParser jparser = new JSONParser();
				// The top level must be a JSON object; any other JSON value fails this cast and is
				// logged by the ClassCastException handler.
				JSONObject csvdialect = (JSONObject)((JSONObject)jparser.parse(json)).get("dialect");
				// A missing "dialect" object is logged the same way, and nothing is applied.
				if (csvdialect == null) {
					LogManager.logError("Issues while parsing CsvDialect descriptor.\nNo \"dialect\" object.");
					return;
				}
				// All casts run before any control is changed, so a value of the wrong JSON type,
				// such as a numeric delimiter, leaves the whole dialog unchanged.
				String delimiter = (String)csvdialect.get("delimiter");
				String lineTerminator = (String)csvdialect.get("lineTerminator");
				// header must be a JSON boolean; a quoted "true" fails the cast and is logged.
				// Without it the box stays as it is.
				Boolean header = (Boolean)csvdialect.get("header");
				String comment = (String)csvdialect.get("commentChar");
				// The delimiter value is mapped to the text the separator combo shows. Without one the
				// combo stays as it is.
				if (delimiter != null) cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(delimiter));
				if (header != null) cbxHeaders.setSelected(header);
				// Only an exact "\n" selects Lf; "\r\n", any other string or a missing
				// lineTerminator all select CrLf.
				if ("\n".equals(lineTerminator)) {
					cblCrLf.setSelectedIndex(1);
				} else {
					cblCrLf.setSelectedIndex(0);
				}
			} catch (ParseException exp) {
				LogManager.logError("Issues while parsing CsvDialect descriptor.\n"+exp.getLocalizedMessage());
			} catch (ClassCastException ce) {
				LogManager.logError("Issues while parsing CsvDialect descriptor.\n"+ce.getLocalizedMessage());
			}			
		}
		
	}
	/**
	 * Accepts a null event, as the constructor calls it. File: path, chooser, encoding and append
	 * enabled. Split: path, chooser, encoding and the split size enabled, append disabled.
	 * Clipboard: all of these disabled.
	 */
	void clipboard_actionPerformed(ActionEvent e) {
		if (rbClipboard.isSelected()) {
			btnSave.setIcon(ScreenPos.getImageIcon("/images/clip.png"));
		} else {
			btnSave.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		}
		cbFile.setEnabled(!rbClipboard.isSelected());
		btnFile.setEnabled(!rbClipboard.isSelected());
		cblEncoding.setEnabled(!rbClipboard.isSelected());
		cblSplitRows.setEnabled(rbSplit.isSelected());
		cbxAppend.setEnabled(rbFile.isSelected());
	}
}
