/*
 * Modal export dialog that collects an output format (delimited text or JSON), the delimited
 * options and a target path, then hands them to the owning GenerateRandomDialog, which writes the
 * file. The two format radio buttons call enableControls, which greys out the separator, headers
 * and encoding controls while JSON is chosen. On OK, an empty path first opens the file chooser.
 * The dialog then closes and only afterwards calls the owner's generateJsonFile or generateFile.
 */
package com.evrevo.random;

import com.valvolia.util.basics.TextFile;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Modal window to export random values straight to a delimited text or JSON file. The caller
 * shows it; OK hands the writing to the random grid dialog.
 */
public class RandomExport extends JDialog {

	private GridBagLayout gridBagLayoutGeneral = new GridBagLayout();
	JRadioButton rbDelimited = new JRadioButton("Delimited text file");
	JRadioButton rbJson = new JRadioButton("JSON file");
	private ButtonGroup bgFormat = new ButtonGroup();
	private JLabel lblSeparator = new JLabel("Separator");
	SeparatorsCombo separators = new SeparatorsCombo();
	JCheckBox cbxHeaders = new JCheckBox("Store headers as 1st row");
	private JLabel lblEncoding = new JLabel("Encoding");
	JComboBox<String> cblEncoding = new JComboBox<String>();
	private JLabel lblFile = new JLabel("File");
	JTextField tfFile = new JTextField(30);
	private JButton btnFile = new JButton();
	private JButton btnOk = new JButton("Export");
	private JButton btnCancel = new JButton("Cancel");
	/**
	 * Receives the export call once this dialog has closed; it is never called on Cancel.
	 */
	GenerateRandomDialog owner;

	/**
	 * Object constructor
	 * @param owner	Random grid dialog that generates the values
	 */
	public RandomExport(GenerateRandomDialog owner) {
		// Modal, so the caller's setVisible(true) blocks until the dialog is disposed.
		super(owner, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Export random values to file");
		this.owner = owner;
		// Any exception thrown while building the layout or placing the window is only printed,
		// and the constructor still returns.
		try{
			uiInit();
			// pack() runs first so the window has its final size when it is positioned against the
			// owner.
			pack();
			ScreenPos.posOnScreen(owner, this, ScreenPos.LOWER_POS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void uiInit() throws Exception{
		getContentPane().setLayout(gridBagLayoutGeneral);
		bgFormat.add(rbDelimited);
		bgFormat.add(rbJson);
		// Delimited is the default format, and the enableControls call at the end of uiInit relies
		// on this selection.
		rbDelimited.setSelected(true);
		cbxHeaders.setSelected(true);
		TextFile.getCharsetNames(cblEncoding);
		btnFile.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		btnFile.setToolTipText("Select file");
		btnOk.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		btnCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
		btnCancel.setMnemonic('c');
		// Pressing Enter anywhere in the dialog triggers Export.
		getRootPane().setDefaultButton(btnOk);

		getContentPane().add(rbDelimited, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
		// The left inset of 24 (20 for the checkbox) indents the delimited options under their
		// radio button.
		getContentPane().add(lblSeparator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		getContentPane().add(separators, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(cbxHeaders, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 20, 0, 0), 0, 0));
		getContentPane().add(lblEncoding, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		getContentPane().add(cblEncoding, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(rbJson, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
		getContentPane().add(lblFile, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
		// Only the file field has a horizontal weight, so it takes all extra width when the dialog
		// is resized.
		getContentPane().add(tfFile, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 3, 0, 0), 0, 0));
		getContentPane().add(btnFile, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 3, 0, 6), 0, 0));
		getContentPane().add(btnCancel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 3), 0, 0));
		getContentPane().add(btnOk, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 3, 6, 6), 0, 0));

		// Both radio buttons share the same adapter, which only calls enableControls.
		rbDelimited.addActionListener(new RandomExport_format_actionAdapter(this));
		rbJson.addActionListener(new RandomExport_format_actionAdapter(this));
		btnFile.addActionListener(new RandomExport_btnFile_actionAdapter(this));
		btnOk.addActionListener(new RandomExport_btnOk_actionAdapter(this));
		btnCancel.addActionListener(new RandomExport_btnCancel_actionAdapter(this));
		// Sets the initial enabled states to match the default Delimited selection.
		enableControls();
	}

	/**
	 * Separator, headers and encoding only apply to delimited text.
	 */
	void enableControls(){
		// The buttons share one ButtonGroup, so when Delimited is not selected, JSON is, and these
		// controls are disabled.
		lblSeparator.setEnabled(rbDelimited.isSelected());
		separators.setEnabled(rbDelimited.isSelected());
		cbxHeaders.setEnabled(rbDelimited.isSelected());
		lblEncoding.setEnabled(rbDelimited.isSelected());
		cblEncoding.setEnabled(rbDelimited.isSelected());
	}

	/**
	 * Handler for the file button: a chooser fills the file field.
	 * @param e
	 */
	void btnFile_actionPerformed(ActionEvent e) {
		// The filter follows the format selected at the time of the click. The field is left
		// unchanged when the chooser returns no file.
		File file = TextFile.getSaveFile("Export random values to...", rbJson.isSelected()?TextFile.JSON_FILE_FILTER:TextFile.CSV_FILE_FILTER);
		if(file!=null) tfFile.setText(file.getPath());
	}

	/**
	 * Handler for OK button: without a file name the chooser is shown first, and nothing is
	 * exported if it is cancelled.
	 * @param e
	 */
	void btnOk_actionPerformed(ActionEvent e) {
		// The text is checked twice on purpose. With an empty field, the chooser opens, and if the
		// user cancels, the field is still empty and the second check returns without exporting.
		if(tfFile.getText().isEmpty()) btnFile_actionPerformed(e);
		if(tfFile.getText().isEmpty()) return;
		File file = new File(tfFile.getText());
		// The dialog is hidden and disposed before the owner writes, so the writing runs with this
		// window already gone.
		setVisible(false);
		dispose();
		// JSON needs only the file; the delimited branch also passes the separator, the headers
		// flag and the selected encoding name.
		if(rbJson.isSelected()) owner.generateJsonFile(file);
		else owner.generateFile(file, separators.getValue(), cbxHeaders.isSelected(), (String)cblEncoding.getSelectedItem());
	}

	/**
	 * Handler for Cancel button.
	 * @param e
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		// Closes without calling the owner, so nothing is written.
		setVisible(false);
		dispose();
	}
}
