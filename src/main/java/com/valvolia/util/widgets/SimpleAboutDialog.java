/*
 * Builds a modal about dialog that shows a description text, JVM and OS details and memory
 * figures, with controls for look and feel, log level, grid font size and grid lines/columns. The
 * constructor sizes the text area from the description, preselects each control from the current
 * settings and lays everything out in a six-row grid. Ok writes the choices into
 * PropertiesManager, saves them, updates SmartTable's static flags and reapplies the look and feel
 * to the owner before disposing. The static show methods build, center and display the dialog;
 * because it is modal, setVisible blocks until it closes.
 */
package com.valvolia.util.widgets;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SizeCombo;
import com.valvolia.util.smarttable.SmartTable;
import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * About screen with settings LAF
 */
public class SimpleAboutDialog extends JDialog {
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel lblLogo = new JLabel("");
  private JLabel lblLF = new JLabel("Look&feel");
  private JLabel lblLogLevel = new JLabel("Log level");
  private JLabel lblGridFontSize = new JLabel("Grid font size");
  private JComboBox jComboBoxLaf = new JComboBox();
  private JComboBox jComboBoxLog = new JComboBox();
  private SizeCombo jComboBoxSize = new SizeCombo();
  private JCheckBox cbxBlackNimbus = new JCheckBox("Black Nimbus look");
  /**
   * Starts from SmartTable's static flag, which Ok overwrites, so the next dialog opens with the
   * last saved choice.
   */
  private JCheckBox cbxShowGridLines = new JCheckBox("Show grids lines", SmartTable.SHOW_LINES);
  private JCheckBox cbxShowGridCols = new JCheckBox("Show grids cols", SmartTable.SHOW_COLS);
  /**
   * Created in the constructor rather than here because its row and column counts come from the
   * description.
   */
  private JTextArea jTextAreaDescription;
  private JButton btnJava = new JButton("Memory");
  private JButton btnOk = new JButton("Ok");
  private JLabel lblVersion = new JLabel("Unknown JVM version");
  private GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * Kept so Ok can reapply the look and feel to the owning frame.
   */
  private Frame dialogOwner;

  /**
   * @param owner parent frame
   * @param title description title
   * @param description content
   * @param logoPath optional picture to be displayed
   */  
  public SimpleAboutDialog(Frame owner, String title, String description, String logoPath) {
    super(owner);
    dialogOwner=owner;
    lblLF.setFont(ScreenPos.smallFont);
    lblLogLevel.setFont(ScreenPos.smallFont);
    // Compute size
    List<String> lText = StringUtilities.parseStringToList(description, "\n");
    Iterator<String> iter = lText.iterator();
    int maxchars = 0;
    int maxrows = 0;
    while (iter.hasNext()) {
      String line = iter.next();
      if (maxchars < line.length())
        maxchars = line.length();
      maxrows++;
    }
    // Initialize
    if (logoPath != null)
      lblLogo.setIcon(ScreenPos.getImageIcon(logoPath));
    else
      lblLogo.setVisible(false);
    jTextAreaDescription = new JTextArea(description, maxrows, maxchars);
    jComboBoxLaf.setFont(ScreenPos.smallFont);
    // Fill combo with installed Lafs
    UIManager.LookAndFeelInfo[] installed=UIManager.getInstalledLookAndFeels();
    for (int i=0; i<installed.length; i++) {
      jComboBoxLaf.addItem(installed[i].getClassName());
    }
    // The FlatLaf classes are instantiated only to read their class names and are listed after the
    // installed ones, so one that is also installed shows twice.
    jComboBoxLaf.addItem(new FlatLightLaf().getClass().getName());
    jComboBoxLaf.addItem(new FlatDarkLaf().getClass().getName());
    jComboBoxLaf.addItem(new FlatIntelliJLaf().getClass().getName());
    jComboBoxLaf.addItem(new FlatDarculaLaf().getClass().getName());
    // Preselects the active look and feel by class name, which is the same form Ok stores under
    // "plaf".
    jComboBoxLaf.setSelectedItem(UIManager.getLookAndFeel().getClass().getName());
    // Log level combo
    jComboBoxLog.setFont(ScreenPos.smallFont);
    String[] logLevels = LogManager.getLevels();
    for (int i = 0; i < logLevels.length; i++) {
      jComboBoxLog.addItem(logLevels[i]);
    }
    // Reads the stored flag, defaulting to unchecked when the property is absent.
    cbxBlackNimbus.setSelected(PropertiesManager.getBoolean("plaf_black_nimbus", false));
    // The verbosity is used as an index into the level names, and Ok stores the selected index
    // back as the verbosity, so the order of getLevels must match the verbosity numbers; a
    // verbosity outside the array throws.
    jComboBoxLog.setSelectedItem(logLevels[LogManager.getVerbosity()]);
    // Size combo
    lblGridFontSize.setFont(ScreenPos.smallFont);
    jComboBoxSize.setFont(ScreenPos.smallFont);
    jComboBoxSize.setVal(SmartTable.FONT_SIZE);
    // Version
    lblVersion.setFont(ScreenPos.smallFont);
    lblVersion.setText(getJavaVersion());
    // Memory button
    btnJava.setFont(ScreenPos.smallFont);
    btnJava.setToolTipText("Launch garbage collection");
    btnJava.setIcon(ScreenPos.getImageIcon("/images/wheel.png"));
    btnJava.setText(getJavaMem());
    btnJava.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnJava_actionPerformed(e);
      }
    });
    // Ok button
    btnOk.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOk_actionPerformed(e);
      }
    });
    // Pressing Enter in the dialog triggers Ok and so saves the settings.
    getRootPane().setDefaultButton(btnOk);
    // Container
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setTitle("About " + title);
    getContentPane().setLayout(gridBagLayout);
    // Rows: 0 logo, 1 description, 2 version, 3 and 4 settings, 5 buttons; the description spans
    // five columns and alone has weight 1.0 with fill BOTH, so it takes any extra space.
    getContentPane().add(lblLogo,
        new GridBagConstraints(0, 0, 5, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(jTextAreaDescription,
        new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 1, 1));
    getContentPane().add(lblVersion,
        new GridBagConstraints(0, 2, 5, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(lblLF,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(jComboBoxLaf,
        new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(cbxBlackNimbus,
        new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(cbxShowGridLines,
        new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(lblLogLevel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)); 
    getContentPane().add(jComboBoxLog,
        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(lblGridFontSize,
        new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0)); 
    getContentPane().add(jComboBoxSize,
        new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(cbxShowGridCols,
        new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(btnJava,
        new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(btnOk,
        new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // Sizes the window to the preferred sizes, which for the text area follow the rows and columns
    // computed above.
    pack();
  }

  /**
   * @return Java version, vendor and OS
   */
  String getJavaVersion() {
    String version=System.getProperty("java.version",null);
    String vendor=System.getProperty("java.vendor",null);
    String osname=System.getProperty("os.name",null);
    String osarch=System.getProperty("os.arch","");
    // A null vendor or OS name leaves its part empty; version "17", no vendor and OS "Linux" on
    // "amd64" gives "Jvm 17", five spaces, then "OS Linux amd64".
    return (version==null?"Jvm Unknown":"Jvm " + version)+" "+(vendor==null?"":"from "+vendor) +"    "+ (osname==null?"":"OS " + osname + " " + osarch);
  }

  String getJavaMem() {
    // Byte counts are divided by 1024 with integer division, so 1536000 free bytes shows as
    // "1500k".
    return "Memory free:" + (Runtime.getRuntime().freeMemory()/1024) + "k Tot:" +(Runtime.getRuntime().totalMemory()/1024) + "k Max:" + (Runtime.getRuntime().maxMemory()/1024) + "k";
  }

  void btnOk_actionPerformed(ActionEvent e) {
    // The selected index becomes the verbosity before storeLogLevel is called.
    LogManager.setVerbosity(jComboBoxLog.getSelectedIndex());
    PropertiesManager.storeLogLevel();

    // Store stuff
    PropertiesManager.setString("plaf", jComboBoxLaf.getSelectedItem().toString());
    // All settings are set before the reload below, which reads the look and feel from the
    // properties.
    PropertiesManager.setString("gridfont", jComboBoxSize.getCode());
    PropertiesManager.setBoolean("plaf_show_cols", cbxShowGridCols.isSelected());
    PropertiesManager.setBoolean("plaf_show_lines", cbxShowGridLines.isSelected());
    PropertiesManager.setBoolean("plaf_black_nimbus", cbxBlackNimbus.isSelected());

    jComboBoxSize.applySize();
    PropertiesManager.store();
    // Propagate which part of the grid to be shown
    SmartTable.SHOW_COLS = cbxShowGridCols.isSelected();
    SmartTable.SHOW_LINES = cbxShowGridLines.isSelected();

    // Black Nimbus is only applied when checked; unchecking just stores false here.
    if (cbxBlackNimbus.isSelected()) {
      ScreenPos.setBlackNimbus();
    }
    // Runs after the properties are updated so the chosen "plaf" value is the one applied to the
    // owner.
    ScreenPos.getLookAndFeelFromProperties(dialogOwner);
    dispose();
  }

  void btnJava_actionPerformed(ActionEvent e) {
    // Requests a collection, then refreshes the button text with the new memory figures.
    Runtime.getRuntime().gc();
    btnJava.setText(getJavaMem());
  }

  public static void show(Frame owner, String title, String details) {
    // Passes no logo path, so the logo label is hidden.
    show(owner, title, details, null);
  }

  public static void show(Frame owner, String title, String details, String logoPath) {
    SimpleAboutDialog theAboutScreen = new SimpleAboutDialog(owner, title, details, logoPath);
    // Centered before setVisible because that call blocks on the modal dialog until it is closed.
    ScreenPos.posOnScreen(theAboutScreen, ScreenPos.CENTER_POS);
    theAboutScreen.setVisible(true);
  }
}
