/*
 * Collects the settings for one CSV batch operation in a modal dialog, runs it through
 * CsvProcess.processCommand, and can save or load those settings as a key-value cfg file. jbInit
 * builds the widgets, restores earlier selections from PropertiesManager and wires listeners, and
 * enableButtons then shows only the widgets that apply to the chosen action and correction mode.
 * btnLoadAction and btnSaveAction translate between combo indices and the text codes in the cfg
 * file. btnProcessAction validates the inputs, runs the process and stores the preferences. The
 * combo item positions are the shared contract between the widgets, the saved properties, the cfg
 * codes and processCommand.
 */
package com.evrevo;

import com.evrevo.profile.GridProfileControl;
import com.evrevo.structure.EditStructure;
import com.valvolia.util.basics.ExtensionFileFilter;
import com.valvolia.util.basics.KeyValueFileManager;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CsvProcessDialog extends JDialog {

  /**
   * Restricts the choosers in btnLoadAction and btnSaveAction to files with the cfg extension; it
   * is public and static, so other code can use the same filter instance.
   */
  public static ExtensionFileFilter STR_FILE_FILTER =
      new ExtensionFileFilter(new String[] {"cfg"},
                              "Evrevo Process Config files (*.cfg)");

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lblAction = new JLabel("Action");
  /**
   * Item positions in this combo, not their labels, are what the class works with: enableButtons,
   * the cfg load and save mappings, the process.action property and the action code passed to
   * CsvProcess.processCommand all use the indices 0 to 6 added in jbInit.
   */
  JComboBox<String> cblAction = new JComboBox<String> ();
  JLabel lblVerbosity = new JLabel("Verbosity");
  /**
   * Filled from LogManager.getLevels, so a selected index is used directly as a verbosity level,
   * both when written to the cfg file and when set on LogManager for a run.
   */
  JComboBox<String> cblVerbosity = new JComboBox<String> ();

  /**
   * Input source mode: index 0 takes the path in cbInputFile, 1 opens a file chooser when Process
   * is pressed, and 2 uses the clipboard, which is passed on as a null input file.
   */
  JComboBox<String> cblInput = new JComboBox<String> ();
  MRUCombo cbInputFile = new MRUCombo(10, "fileopen", true);
  JButton btnInputFile = new JButton("...");
  JLabel lblInputCharset = new JLabel("Input charset");
  JComboBox<String> cblInputCharset = new JComboBox<String> ();
  JLabel lblInputSeparator = new JLabel("Input separator");
  SeparatorsCombo cblInputSeparator = new SeparatorsCombo();

  /**
   * Output source mode with the same three indices as cblInput: typed path, ask when processing,
   * or clipboard, which is passed on as a null output file.
   */
  JComboBox<String> cblOutput = new JComboBox<String> ();
  MRUCombo cbOutputFile = new MRUCombo(10, "filesave", true);
  JButton btnOutputFile = new JButton("...");
  JLabel lblOutputCharset = new JLabel("Output charset");
  JComboBox<String> cblOutputCharset = new JComboBox<String> ();
  JLabel lblOutputSeparator = new JLabel("Output separator");
  SeparatorsCombo cblOutputSeparator = new SeparatorsCombo();

  JCheckBox cbxRemoveMulti = new JCheckBox("Remove multibyte characters",
                                           false);
  JCheckBox cbxHeaders = new JCheckBox("Include headers", false);

  JLabel lblSkip = new JLabel("Number of header rows to skip");
  /**
   * Parsed as an integer only when saving or processing; text that does not parse counts as 0
   * header rows in both cases.
   */
  JTextField tfSkipRows = new JTextField();

  JLabel lblProfileFile = new JLabel("Profile File");
  MRUCombo cbProfileFile = new MRUCombo(10, "fileccn", true);
  JButton btnProfileFile = new JButton("...");

  JLabel lblIncludeExclude = new JLabel("Include columns (1 3 4..)");
  /**
   * Space-separated column numbers, read only for actions 1 and 2; for example "1 3 4" becomes the
   * list [1, 3, 4] in btnProcessAction.
   */
  JTextField tfIncludeExclude = new JTextField("");

  JLabel lblCorrectionMode = new JLabel("Correction mode");
  /**
   * Indices 0, 1 and 2 map to the cfg codes NONE, SKIP and APPEND, and the index itself is what
   * processCommand receives.
   */
  JComboBox<String> cblCorrection = new JComboBox<String> ();
  JLabel lblTargetCols = new JLabel("Target Number of columns");
  /**
   * Read on save and on Process whether or not it is visible; unparsable text gives 1 when
   * processing and leaves CORRECTION_COLS out of a saved cfg file.
   */
  JTextField tfTargetCols = new JTextField("");

  JButton btnCancel = new JButton("Cancel");
  JButton btnLoad = new JButton("Open cfg file");
  JButton btnSave = new JButton("Save cfg file");
  JButton btnProcess = new JButton("Process");

  /**
   * Builds, sizes, positions and shows the dialog. Because the dialog is modal, setVisible blocks,
   * so the constructor returns only after the dialog is hidden by Cancel or a successful Process,
   * or is closed. An exception from jbInit or the positioning is printed and swallowed, and the
   * dialog is then never shown.
   */
  public CsvProcessDialog(Dialog ownerDialog) throws HeadlessException {
    super(ownerDialog, true);
    try {
      jbInit();
      pack();
      ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
      setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same sequence as the Dialog-owned constructor, for a Frame owner; changes to one should be
   * made to both.
   */
  public CsvProcessDialog(Frame ownerFrame) throws HeadlessException {
    super(ownerFrame, true);
    try {
      jbInit();
      pack();
      ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
      setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills the combos, restores earlier choices, lays the widgets out on a grid of columns 0 to 5
   * and rows 0 to 8, then attaches listeners. The listeners are added only after the initial
   * selections are made, so those selections do not run enableButtons; the explicit call at the
   * end sets the first visibility state instead.
   */
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout1);
    this.setTitle("Command line processing");

    // The trailing numbers are the indices tested elsewhere; inserting or reordering items here
    // shifts every mapping in enableButtons, btnLoadAction, btnSaveAction and processCommand.
    cblAction.addItem("Copy all rows");					// 0
    cblAction.addItem("Copy only columns");					// 1
    cblAction.addItem("Copy excluding columns");				// 2
    cblAction.addItem("Copy non-empty columns");			// 3
    cblAction.addItem("Check file profile");				// 4
    cblAction.addItem("Transform file structure (col positions based)");	// 5
    cblAction.addItem("Transform file structure (col names based)");		// 6

    String[] logLevels = LogManager.getLevels();
    for (int i = 0; i < logLevels.length; i++) {
      cblVerbosity.addItem(logLevels[i]);
    }
    // Shows the current global verbosity; btnProcessAction applies the chosen level only while a
    // run is in progress.
    cblVerbosity.setSelectedIndex(LogManager.getVerbosity());

    // Restores the last action stored by btnSaveAction or btnProcessAction, or index 0 (copy all
    // rows) when none was stored.
    cblAction.setSelectedIndex(PropertiesManager.getInt("process.action", 0));
    EvrevoController.getCharsetNames(cblInputCharset);
    // UTF-8 is preselected here; a cfg file loaded later can override it with its INPUT_CHR value.
    cblInputCharset.setSelectedItem("UTF-8");
    cblInput.addItem("Include input filename");
    cblInput.addItem("Ask for input filename");
    cblInput.addItem("Use clipboard as input");
    cblInput.setSelectedIndex(PropertiesManager.getInt("process.input", 0));
    // The separator is restored by index, so the stored value only matches while SeparatorsCombo
    // keeps the same item order.
    cblInputSeparator.setSelectedIndex(PropertiesManager.getInt("process.separator.in", 0));

    EvrevoController.getCharsetNames(cblOutputCharset);
    cblOutputCharset.setSelectedItem("UTF-8");
    cblOutput.addItem("Include output filename");
    cblOutput.addItem("Ask for output filename");
    cblOutput.addItem("Use clipboard as output");
    cblOutput.setSelectedIndex(PropertiesManager.getInt("process.output", 0));
    // setIncludeEmpty is called before the saved index is restored, so the index refers to the
    // same item list the output separator combo had when the index was stored.
    cblOutputSeparator.setIncludeEmpty();
    cblOutputSeparator.setSelectedIndex(PropertiesManager.getInt("process.separator.out", 0));

    cbxRemoveMulti.setSelected(PropertiesManager.getBoolean("process.removemulti", false));
    // Include headers defaults to checked when no property exists yet, unlike remove multibyte,
    // which defaults to unchecked.
    cbxHeaders.setSelected(PropertiesManager.getBoolean("process.includeheaders", true));

    // Indices 0, 1 and 2 match the cfg codes NONE, SKIP and APPEND; index 0 also hides the target
    // column field in enableButtons. No earlier selection is restored, so the combo starts at 0
    // unless a cfg file is loaded.
    cblCorrection.addItem("Complement with empty cols");
    cblCorrection.addItem("Skip incomplete rows");
    cblCorrection.addItem("Append with next row");

    btnCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
    btnLoad.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
    btnSave.setIcon(ScreenPos.getImageIcon("/images/save.png"));
    btnProcess.setIcon(ScreenPos.getImageIcon("/images/ok.png"));

    // Row 0 holds action and verbosity, rows 1 to 4 the input and output source, file, charset and
    // separator, row 5 the flags and header rows, row 6 the profile file or column list, row 7 the
    // correction, and row 8 the buttons.
    this.getContentPane()
        .add(lblAction,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cblAction,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));

    this.getContentPane()
        .add(lblVerbosity,
             new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
    .add(cblVerbosity,
         new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                , GridBagConstraints.WEST
                                , GridBagConstraints.NONE,
                                new Insets(3, 3, 0, 0), 0, 0));

    this.getContentPane()
        .add(cblInput,
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cbInputFile,
             new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(btnInputFile,
             new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(lblInputCharset,
             new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cblInputCharset,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(lblInputSeparator,
             new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cblInputSeparator,
             new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));

    this.getContentPane()
        .add(cblOutput,
             new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cbOutputFile,
             new GridBagConstraints(2, 3, 3, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(btnOutputFile,
             new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(lblOutputCharset,
             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cblOutputCharset,
             new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(lblOutputSeparator,
             new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cblOutputSeparator,
             new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));

    this.getContentPane()
        .add(cbxRemoveMulti,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cbxHeaders,
             new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(lblSkip,
             new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(tfSkipRows,
             new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));

    // The profile file widgets and the include/exclude widgets below share the cells (1,6) and
    // (2,6); enableButtons keeps only one group visible at a time, so they never overlap on
    // screen.
    this.getContentPane()
        .add(lblProfileFile,
             new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cbProfileFile,
             new GridBagConstraints(2, 6, 3, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(btnProfileFile,
             new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
    .add(lblIncludeExclude,
         new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                                , GridBagConstraints.WEST
                                , GridBagConstraints.NONE,
                                new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(tfIncludeExclude,
             new GridBagConstraints(2, 6, 3, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));

    this.getContentPane()
        .add(lblCorrectionMode,
             new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(cblCorrection,
             new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(lblTargetCols,
             new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(3, 3, 0, 0), 0, 0));
    this.getContentPane()
        .add(tfTargetCols,
             new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(3, 3, 0, 0), 0, 0));

    // The button row uses insets of 6 above and below instead of the 3 used elsewhere, which
    // separates it from the fields.
    this.getContentPane()
        .add(btnLoad,
             new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(6, 3, 6, 0), 0, 0));
    this.getContentPane()
        .add(btnSave,
             new GridBagConstraints(2, 8, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(6, 3, 6, 0), 0, 0));
    this.getContentPane()
        .add(btnCancel,
             new GridBagConstraints(4, 8, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(6, 3, 6, 0), 0, 0));
    this.getContentPane()
        .add(btnProcess,
             new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(6, 3, 6, 0), 0, 0));

    // Each button delegates to a package-private handler method, so the handlers can also be
    // called without a click.
    btnLoad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnLoadAction();
      }
    });
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSaveAction();
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancelAction();
      }
    });
    btnProcess.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnProcessAction();
      }
    });

    // Selection changes in the input, output, action and correction combos all re-run
    // enableButtons, which also re-packs the dialog.
    cblInput.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableButtons();
      }
    });
    cblOutput.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableButtons();
      }
    });
    btnInputFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnInputFileAction();
      }
    });
    btnOutputFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOutputFileAction();
      }
    });
    btnProfileFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnProfileFileAction();
      }
    });
    cblAction.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableButtons();
      }
    });
    cblCorrection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableButtons();
      }
    });
    // Needed because the initial selections above were made before any listener existed.
    enableButtons();
  }

  /**
   * Recomputes which optional widgets are shown from the action and correction indices, then packs
   * so the dialog resizes to the visible set. Actions 4 to 6 show only the file row; actions 0 to
   * 3 show the column list and correction rows minus the parts that do not apply. Example: action
   * 2 with correction 1 shows "Exclude columns", the correction combo and the target column field.
   */
  void enableButtons() {
    if (cblAction.getSelectedIndex() == 4 || cblAction.getSelectedIndex() == 5
        || cblAction.getSelectedIndex() == 6) {
      // Action 4 uses a profile file and actions 5 and 6 a structure map file; they share one row,
      // so only the label text and, in btnProfileFileAction, the chooser filter differ.
      if (cblAction.getSelectedIndex() == 4) {
        lblProfileFile.setText("Profile File");
      }
      else {
        lblProfileFile.setText("Structure map File");
      }

      lblProfileFile.setVisible(true);
      cbProfileFile.setVisible(true);
      btnProfileFile.setVisible(true);

      lblIncludeExclude.setVisible(false);
      tfIncludeExclude.setVisible(false);
      lblCorrectionMode.setVisible(false);
      cblCorrection.setVisible(false);
      lblTargetCols.setVisible(false);
      tfTargetCols.setVisible(false);
    }
    else {
      lblProfileFile.setVisible(false);
      cbProfileFile.setVisible(false);
      btnProfileFile.setVisible(false);

      lblIncludeExclude.setVisible(true);
      tfIncludeExclude.setVisible(true);
      lblCorrectionMode.setVisible(true);
      cblCorrection.setVisible(true);
      lblTargetCols.setVisible(true);
      tfTargetCols.setVisible(true);

      // Correction 0 complements rows with empty columns and needs no target count, so the field
      // is both disabled and hidden; the other modes show and enable it.
      if (cblCorrection.getSelectedIndex() == 0) {
        lblTargetCols.setEnabled(false);
        tfTargetCols.setEnabled(false);
        lblTargetCols.setVisible(false);
        tfTargetCols.setVisible(false);
      }
      else {
        lblTargetCols.setVisible(true);
        tfTargetCols.setVisible(true);
        lblTargetCols.setEnabled(true);
        tfTargetCols.setEnabled(true);
      }

      // Copy all rows (0) and copy non-empty columns (3) take no column list, so the field and its
      // label are hidden and disabled.
      if (cblAction.getSelectedIndex() == 0
          || cblAction.getSelectedIndex() == 3) {
        lblIncludeExclude.setEnabled(false);
        tfIncludeExclude.setEnabled(false);
        lblIncludeExclude.setVisible(false);
        tfIncludeExclude.setVisible(false);
      }
      else {
        lblIncludeExclude.setVisible(true);
        tfIncludeExclude.setVisible(true);
        lblIncludeExclude.setEnabled(true);
        tfIncludeExclude.setEnabled(true);
        // Action 2 lists the columns to drop and action 1 the columns to keep; the same text field
        // serves both, only the label changes.
        lblIncludeExclude
            .setText( (cblAction.getSelectedIndex() == 2) ?
                     "Exclude columns (1 3 4..)" : "Include only columns (1 3 4..)");
      }
    }
    // The header checkbox is shown only for the two transform actions, matching btnSaveAction,
    // which writes INCLUDE_HEADERS only for actions 5 and 6; btnProcessAction still passes its
    // value for every action.
    cbxHeaders.setVisible(cblAction.getSelectedIndex() == 6 || cblAction.getSelectedIndex() == 5);
    // Without pack the dialog keeps its previous size after widgets are shown or hidden.
    pack();
  }

  /**
   * Reads a cfg file chosen by the user and pushes each key into the widgets, reversing the
   * encoding done by btnSaveAction. Missing keys fall back to the defaults given in each getter
   * call, so a file with only some keys still loads.
   */
  void btnLoadAction() {
    // Starts the chooser from the path stored by the last save.
    TextFile.setCurrentUserDir(PropertiesManager.getString("lastSavedCfg", ""));
    File cfgFile = TextFile.getLoadFile("Load process config file",
                                        STR_FILE_FILTER);
    if (cfgFile != null) {
      try {
        KeyValueFileManager kvfm = new KeyValueFileManager(cfgFile.
            getAbsolutePath());

        // INPUT_FILE encodes the source mode: an empty value selects ask (index 1), CLIP selects
        // the clipboard (index 2), and anything else is taken as a path and selects index 0.
        String input = kvfm.getString("INPUT_FILE", "");
        if (input.equals("")) {
          cblInput.setSelectedIndex(1);
          cbInputFile.setText("");
        }
        else if (input.equals("CLIP")) {
          cblInput.setSelectedIndex(2);
          cbInputFile.setText("");
        }
        else {
          cblInput.setSelectedIndex(0);
          cbInputFile.setText(input);
        }
        cblInputCharset.setSelectedItem(kvfm.getString("INPUT_CHR", "UTF-8"));
        // Separators are stored as codes rather than indices, so the file does not depend on the
        // combo order; PIPE is used when the key is missing.
        cblInputSeparator.setCode(kvfm.getString("INPUT_SEPARATOR", "PIPE"));

        String output = kvfm.getString("OUTPUT_FILE", "");
        if (output.equals("")) {
          cblOutput.setSelectedIndex(1);
          cbOutputFile.setText("");
        }
        else if (output.equals("CLIP")) {
          cblOutput.setSelectedIndex(2);
          cbOutputFile.setText("");
        }
        else {
          cblOutput.setSelectedIndex(0);
          cbOutputFile.setText(output);
        }

        cblOutputCharset.setSelectedItem(kvfm.getString("OUTPUT_CHR", "UTF-8"));
        cblOutputSeparator.setCode(kvfm.getString("OUTPUT_SEPARATOR", "PIPE"));

        tfSkipRows.setText(kvfm.getInt("ROWS_HEADERS", 0) + "");
        tfTargetCols.setText(kvfm.getInt("CORRECTION_COLS", 1) + "");
        cbxRemoveMulti.setSelected(kvfm.getBoolean("REMOVE_MULTIBYTES", false));
        cbxHeaders.setSelected(kvfm.getBoolean("INCLUDE_HEADERS", true));

        // The action is matched by prefix on the upper-cased value, so COPY_INCLUDE and copy_inc
        // both select index 1. Later tests overwrite earlier ones, and a value matching none, such
        // as COPY_ALL, stays at 0. Example: TRANSFORM_NUM gives 5 and fills the file field from
        // PROFILE_FILE, or default.cmp when that key is absent.
        String actionName = kvfm.getString("ACTION", "COPY_ALL").toUpperCase();
        int action = 0;
        if (actionName.startsWith("COPY_INC")) {
          action = 1;
          tfIncludeExclude.setText(kvfm.getString("COLUMNS"));
        }
        else if (actionName.startsWith("COPY_EXC")) {
          action = 2;
          tfIncludeExclude.setText(kvfm.getString("COLUMNS"));
        }
        else {
          // Actions other than include or exclude clear the column list so no text from an earlier
          // load remains.
          tfIncludeExclude.setText("");
        }

        if (actionName.startsWith("COPY_NON")) {
          action = 3;
        }
        if (actionName.startsWith("PRO")) {
          action = 4;
          cbProfileFile.setText(kvfm.getString("PROFILE_FILE", "default.ccn"));
        }
        if (actionName.startsWith("TRANSFORM_NAME")) {
          action = 6;
          cbProfileFile.setText(kvfm.getString("PROFILE_FILE", "default.cmp"));
        }
        if (actionName.startsWith("TRANSFORM_NUM")) {
          action = 5;
          cbProfileFile.setText(kvfm.getString("PROFILE_FILE", "default.cmp"));
        }
        // Setting the action fires the combo's listener, which re-runs enableButtons for the
        // loaded action.
        cblAction.setSelectedIndex(action);

        // Verbosity is restored by index; when the key is absent the current global level stays
        // selected.
        cblVerbosity.setSelectedIndex(kvfm.getInt("VERBOSITY", LogManager.getVerbosity()));

        // Correction is also matched by prefix: SKI gives 1, APP gives 2, and anything else, NONE
        // included, gives 0. It is set after the action, so the last enableButtons run sees both
        // loaded values.
        String correctionModeName = kvfm.getString("CORRECTION", "NONE").
            toUpperCase();
        if (correctionModeName.startsWith("SKI")) {
          cblCorrection.setSelectedIndex(1);
        }
        else if (correctionModeName.startsWith("APP")) {
          cblCorrection.setSelectedIndex(2);
        }
        else {
          cblCorrection.setSelectedIndex(0);
        }

      }
      catch (IOException e) {
        // Only IOException is reported; any widgets already set before the failure keep their new
        // values.
        JOptionPane.showMessageDialog(this,
            "Failed to load process configuration file\n" + e.getMessage());
      }

    }
  }

  /**
   * Asks for a target file, records the dialog state in PropertiesManager, then writes every
   * setting with the keys btnLoadAction reads. The properties are updated before the file is
   * written, so they change even when writing fails.
   */
  void btnSaveAction() {
    TextFile.setCurrentUserDir(PropertiesManager.getString("lastSavedCfg", ""));
    File cfgFile = TextFile.getNewFileFromChooser("Save process config file",
        STR_FILE_FILTER);
    if (cfgFile != null) {
      // Kept so the next load or save chooser starts from this file's location.
      PropertiesManager.setString("lastSavedCfg", cfgFile.getPath());
      PropertiesManager.setInt("process.action", cblAction.getSelectedIndex());
      PropertiesManager.setInt("process.input", cblInput.getSelectedIndex());
      PropertiesManager.setInt("process.output", cblOutput.getSelectedIndex());
      PropertiesManager.setInt("process.separator.in", cblInputSeparator.getSelectedIndex());
      PropertiesManager.setInt("process.separator.out", cblOutputSeparator.getSelectedIndex());
      PropertiesManager.setBoolean("process.removemulti", cbxRemoveMulti.isSelected());
      PropertiesManager.setBoolean("process.includeheaders", cbxHeaders.isSelected());

      try {
        KeyValueFileManager kvfm = new KeyValueFileManager(cfgFile.getPath());

        // Inverse of the INPUT_FILE decoding in btnLoadAction: ask mode writes an empty value,
        // clipboard mode writes CLIP and path mode writes the typed path.
        switch (cblInput.getSelectedIndex()) {
          case 1:
            kvfm.setString("INPUT_FILE", "");
            break;
          case 2:
            kvfm.setString("INPUT_FILE", "CLIP");
            break;
          default:
            kvfm.setString("INPUT_FILE", cbInputFile.getText());
        }

        kvfm.setString("INPUT_CHR", (String) cblInputCharset.getSelectedItem());
        kvfm.setString("INPUT_SEPARATOR", cblInputSeparator.getCode());

        switch (cblOutput.getSelectedIndex()) {
          case 1:
            kvfm.setString("OUTPUT_FILE", "");
            break;
          case 2:
            kvfm.setString("OUTPUT_FILE", "CLIP");
            break;
          default:
            kvfm.setString("OUTPUT_FILE", cbOutputFile.getText());
        }

        kvfm.setString("OUTPUT_CHR",
                       (String) cblOutputCharset.getSelectedItem());
        kvfm.setString("OUTPUT_SEPARATOR", cblOutputSeparator.getCode());
        // A non-numeric header count is written as 0, the same value btnProcessAction uses for bad
        // text.
        try {
          int rowsHeaders = Integer.parseInt(tfSkipRows.getText());
          kvfm.setInt("ROWS_HEADERS", rowsHeaders);
        }
        catch (NumberFormatException nfe) {
          kvfm.setInt("ROWS_HEADERS", 0);
        }
        // A non-numeric target count writes no key, so a later load falls back to the getInt
        // default of 1.
        try {
          int correctionCols = Integer.parseInt(tfTargetCols.getText());
          kvfm.setInt("CORRECTION_COLS", correctionCols);
        }
        catch (NumberFormatException e) {
        }

        switch (cblCorrection.getSelectedIndex()) {
          case 1:
            kvfm.setString("CORRECTION", "SKIP");
            break;
          case 2:
            kvfm.setString("CORRECTION", "APPEND");
            break;
          default:
            kvfm.setString("CORRECTION", "NONE");
            break;
        }
        kvfm.setBoolean("REMOVE_MULTIBYTES", cbxRemoveMulti.isSelected());

        // Only the keys an action uses are written: COLUMNS for 1 and 2, PROFILE_FILE for 4 to 6,
        // INCLUDE_HEADERS for 5 and 6. Each ACTION value starts with the prefix btnLoadAction
        // tests, so saving then loading restores the same index.
        switch (cblAction.getSelectedIndex()) {
          case 0:
            kvfm.setString("ACTION", "COPY_ALL");
            break;
          case 1:
            kvfm.setString("ACTION", "COPY_INCLUDE");
            kvfm.setString("COLUMNS", tfIncludeExclude.getText());
            break;
          case 2:
            kvfm.setString("ACTION", "COPY_EXCLUDE");
            kvfm.setString("COLUMNS", tfIncludeExclude.getText());
            break;
          case 3:
            kvfm.setString("ACTION", "COPY_NONBLANKS");
            break;
          case 4:
            kvfm.setString("ACTION", "PROFILE_CHECK");
            kvfm.setString("PROFILE_FILE", cbProfileFile.getText());
            break;
          case 5:
            kvfm.setString("ACTION", "TRANSFORM_NUM");
            kvfm.setString("PROFILE_FILE", cbProfileFile.getText());
            kvfm.setBoolean("INCLUDE_HEADERS", cbxHeaders.isSelected());
            break;
          case 6:
            kvfm.setString("ACTION", "TRANSFORM_NAME");
            kvfm.setString("PROFILE_FILE", cbProfileFile.getText());
            kvfm.setBoolean("INCLUDE_HEADERS", cbxHeaders.isSelected());
            break;
        }

        kvfm.setInt("VERBOSITY", cblVerbosity.getSelectedIndex());

        // Writes the collected keys; an IOException here or from the constructor above is shown in
        // a message dialog.
        kvfm.store();
      }
      catch (IOException e) {
        JOptionPane.showMessageDialog(this,
                                      "Failed to save process configuration file\n" +
                                      e.getMessage());
      }
    }
  }

  /**
   * Lets the user pick an input file, copies its path into cbInputFile and calls store on that
   * combo; TextFile.keepCurrentUserDir records the chosen directory for later choosers.
   */
  void btnInputFileAction() {
    JFileChooser chooser = TextFile.getFileChooser();
    chooser.setDialogTitle("Select input file");
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      TextFile.keepCurrentUserDir(chooser);
      File file = chooser.getSelectedFile();
      cbInputFile.setText(file.getPath());
      cbInputFile.store();
    }
  }

  /**
   * The title and filter follow the action: profile check files for action 4 and structure map
   * files otherwise, matching the label set in enableButtons.
   */
  void btnProfileFileAction() {
    JFileChooser chooser = TextFile.getFileChooser();
    if (cblAction.getSelectedIndex() == 4) {
      chooser.setDialogTitle("Select Profile check file");
      chooser.setFileFilter(GridProfileControl.STR_CCN_FILE_FILTER);
    }
    else {
      chooser.setDialogTitle("Select Structure map file");
      chooser.setFileFilter(EditStructure.STR_FILE_FILTER);
    }
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      TextFile.keepCurrentUserDir(chooser);
      File file = chooser.getSelectedFile();
      cbProfileFile.setText(file.getPath());
      cbProfileFile.store();
    }
  }

  /**
   * Same steps as the input picker but titled for creating the output file; the chosen path only
   * fills the combo, and no file is created here.
   */
  void btnOutputFileAction() {
    JFileChooser chooser = TextFile.getFileChooser();
    chooser.setDialogTitle("Create output file");
    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
    chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      TextFile.keepCurrentUserDir(chooser);
      File file = chooser.getSelectedFile();
      cbOutputFile.setText(file.getPath());
      cbOutputFile.store();
    }
  }

  /**
   * Closes without processing or storing properties; as the dialog is modal, control returns to
   * the code that constructed it.
   */
  void btnCancelAction() {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Checks every parameter first, adding one message line per problem to msgError, and runs
   * CsvProcess only when none was found, so all errors are reported together. On errors the dialog
   * stays open for correction.
   */
  void btnProcessAction() {
    String msgError = "";
    File inputFile;
    // Ask mode prompts now and treats a cancelled chooser as an error; clipboard mode passes a
    // null file; path mode requires the file to exist.
    if (cblInput.getSelectedIndex() == 1) {
      JFileChooser chooser = TextFile.getFileChooser();
      chooser.setDialogTitle("Select input file");
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        TextFile.keepCurrentUserDir(chooser);
        inputFile = chooser.getSelectedFile();
      }
      else {
        inputFile = null;
        msgError += "- No Input file selected.\n";
      }
    }
    else if (cblInput.getSelectedIndex() == 2) {
      inputFile = null;
    }
    else {
      inputFile = new File((String) cbInputFile.getSelectedItem());
      if (inputFile.exists() == false) {
        msgError += "- Input file not found.\n";
      }
    }

    File outputFile;
    // Output follows the same three modes, but a typed output path is not checked, so a path to a
    // file that does not exist yet is accepted.
    if (cblOutput.getSelectedIndex() == 1) {
      JFileChooser chooser = TextFile.getFileChooser();
      chooser.setDialogTitle("Create output file");
      chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        TextFile.keepCurrentUserDir(chooser);
        outputFile = chooser.getSelectedFile();
      }
      else {
        outputFile = null;
        msgError += "- No Output file selected.\n";
      }
    }
    else if (cblOutput.getSelectedIndex() == 2) {
      outputFile = null;
    }
    else {
      outputFile = new File((String) cbOutputFile.getSelectedItem());
    }

    // The profile file object is built for every action and passed to processCommand, but its
    // existence is checked only for action 4; structure map files for actions 5 and 6 are not
    // checked here.
    File checkFile = new File((String) cbProfileFile.getSelectedItem());
    if (cblAction.getSelectedIndex() == 4 && checkFile.exists() == false) {
      msgError += "- Profile check file not found.\n";
    }

    // Empty or non-numeric header row text falls back to 0.
    int nbHeaders = 0;
    try {
      nbHeaders = Integer.parseInt(tfSkipRows.getText());
    }
    catch (NumberFormatException nfe) {
      nbHeaders = 0;
    }

    // The target column count is 1 when the field is empty or not a number, for example while
    // correction mode 0 keeps it hidden.
    int nbCols = 1;
    try {
      nbCols = Integer.parseInt(tfTargetCols.getText());
    }
    catch (NumberFormatException e) {}

    // Stays empty for every action except 1 and 2.
    List<Integer> colsList = new ArrayList<Integer> ();
    if (cblAction.getSelectedIndex() == 2 || cblAction.getSelectedIndex() == 1) {
      String[] values = StringUtilities.parseString(tfIncludeExclude.getText(),
          " ");
      // A bad token is added to msgError, so nothing is processed. For example, "1 3 x 5" is
      // refused.
      try {
        for (int i = 0; i < values.length; i++) {
          colsList.add(Integer.parseInt(values[i]));
        }
      }
      catch (NumberFormatException nfe) {
        msgError += "- Incorrect columns list (should contain only numbers, space separated).\n";
      }
    }

    // Processing starts only when none of the checks above added a message.
    if (msgError.equals("")) {
      CsvProcess csvp = new CsvProcess();

      // The dialog's verbosity applies only around processCommand; the previous global level is
      // kept here and restored right after the call.
      int verbosity = LogManager.getVerbosity();
      LogManager.setVerbosity(cblVerbosity.getSelectedIndex());

      // Action and correction go in as their combo indices and separators as the combo values, not
      // the codes written to cfg files; the returned count is reported in the log line below.
      int rows = csvp.processCommand(cblAction.getSelectedIndex(),
                                     inputFile,
                                     (String) cblInputCharset.getSelectedItem(),
                                     cblInputSeparator.getValue(),

                                     outputFile,
                                     (String) cblOutputCharset.getSelectedItem(),
                                     cblOutputSeparator.getValue(),

                                     nbHeaders,
                                     cbxRemoveMulti.isSelected(),
                                     colsList,
                                     cblCorrection.getSelectedIndex(),
                                     checkFile,
                                     nbCols, cbxHeaders.isSelected());

      LogManager.setVerbosity(verbosity);

      // The same preferences btnSaveAction stores are saved after a run, so the next dialog opens
      // with these selections.
      PropertiesManager.setInt("process.action", cblAction.getSelectedIndex());
      PropertiesManager.setInt("process.input", cblInput.getSelectedIndex());
      PropertiesManager.setInt("process.output", cblOutput.getSelectedIndex());
      PropertiesManager.setInt("process.separator.in", cblInputSeparator.getSelectedIndex());
      PropertiesManager.setInt("process.separator.out", cblOutputSeparator.getSelectedIndex());
      PropertiesManager.setBoolean("process.removemulti", cbxRemoveMulti.isSelected());
      PropertiesManager.setBoolean("process.includeheaders", cbxHeaders.isSelected());

      // The dialog is closed before the row count is logged.
      this.setVisible(false);
      this.dispose();

      LogManager.logInfo("File processed - " +
                         StringUtilities.plural(rows,
                                                " row processed.",
                                                " rows processed."));
    }
    else {
      // Lists every problem found; nothing has been processed and the dialog stays open.
      JOptionPane.showMessageDialog(this,
          "Invalid parameters to process file\n" + msgError);
    }
  }
}
