/*
 * Swing panel for configuring a text-style random column, driven by the selected index of the mode
 * combo. uiInit builds and lays out the controls once, from the constructor. setCol copies a
 * RandomColumnDefinition into the controls, and updateColDetails writes the controls back into the
 * same randomCol instance. enableControls maps the current mode index to which controls are
 * visible and enabled; both uiInit and setCol call it after changing selections. Several controls
 * share grid cells, so only this visibility logic keeps them from drawing over each other.
 */
package com.evrevo.random;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class TextColPanel extends RandomColPanel {
  private JLabel lbTypeText = new JLabel("Various random textual values");
  /**
   * The instance created here is replaced in uiInit before anything is added to the layout, so
   * only the replacement is ever shown.
   */
  private JComboBox<String> cblTypeTextMode = new JComboBox<>();
  private JComboBox<String> cblTypeTextConstants = new JComboBox<>();
  /**
   * Shared label whose text changes with the mode: constants list, min/max length, or mask hint.
   */
  private JLabel lblConstants = new JLabel("Constants comma-separated",SwingConstants.RIGHT);
  /**
   * Holds either a comma-separated constants list (mode 17) or a "min,max" pair (mode 0).
   */
  private JTextField tfConstants = new JTextField();
  /**
   * Occupies the same grid cell as tfConstants; enableControls shows it only for mode 2.
   */
  private JTextField tfMask = new JTextField();
  private JCheckBox cbxIncludeSpace = new JCheckBox("Include spaces");
  private JComboBox<String> cblTextFormat = new JComboBox<>();
  private JComboBox<String> cblAddresses = new JComboBox<>();
  private JCheckBox cbxIncludeDash = new JCheckBox("dash-separated");
  private JCheckBox cbxUppercase = new JCheckBox("Upper-case");
  private JCheckBox cbxAddCity = new JCheckBox("Include City");

  public TextColPanel(GenerateRandomDialog grdview) {
    super(grdview);

    uiInit();
  }


  //method to layout UI pane
  public void uiInit() {
    //set up text controls
    cblTypeTextMode = RandomConstants.getRandomTextTypes();
    // These two combos must be reassigned before the add calls and listener registration below;
    // otherwise the panel would show and listen to the discarded instances.
    cblTypeTextConstants = RandomConstants.getRandomConstantsTypes();

    // Item order is significant: setCol selects index 1 for upper case and 2 for pretty case, and
    // updateColDetails stores the selected index through setTextTypeDetails.
    cblTextFormat.removeAllItems();
    cblTextFormat.addItem("lowercase");
    cblTextFormat.addItem("UPPERCASE");
    cblTextFormat.addItem("Pretty Print");

    // The selected index is what gets stored and restored through setAddressDetails and
    // getAddressType, so reordering items changes the meaning of saved columns.
    cblAddresses.removeAllItems();
    cblAddresses.addItem("International addresses");
    cblAddresses.addItem("US addresses");
    cblAddresses.addItem("UK addresses");
    cblAddresses.addItem("French addresses");

    add(lbTypeText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));

    add(cblTypeTextMode, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
    add(cblTypeTextConstants, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
    // Shares cell (1,1) with the constants preset combo; enableControls shows the addresses combo
    // only for mode 14 and the presets only for mode 17, so at most one is visible.
    add(cblAddresses, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
    add(cbxAddCity, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

    add(lblConstants, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
    add(tfMask, new GridBagConstraints(1, 2, 2, 1, 0.2, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
    // Placed in the same cell as tfMask; mode 2 hides this field and shows the mask field.
    add(tfConstants, new GridBagConstraints(1, 2, 2, 1, 0.2, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));

    add(cbxIncludeSpace, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));
    // Shares cell (0,3) with the include-spaces box; mode 0 shows spaces and mode 12 shows dash,
    // so they never appear together.
    add(cbxIncludeDash, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));
    add(cbxUppercase, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));

    add(cblTextFormat, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

    // Weighted glue in the far corner takes up the extra space, keeping the real controls packed
    // at the top-left.
    add(Box.createGlue(), new GridBagConstraints(3, 6, 1, 1, 0.1, 0.1
            , GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Runs before listeners are attached so the initial visibility matches the default mode
    // selection.
    enableControls();
    //assign listeners

    cblTypeTextMode.addActionListener(new RandomColPanel_actionAdapter(this));
    cblTypeTextConstants.addActionListener(new RandomColPanel_actionAdapter(this));
  }

  //Code to handle Enabling of controls

  @Override
  void enableControls() {

    // The visibility of these option boxes depends only on the mode index: 0 is random text, 12 is
    // UUID, and 14 is address, matching the column types chosen in updateColDetails.
    cbxIncludeSpace.setVisible(cblTypeTextMode.getSelectedIndex() == 0);
    cbxIncludeDash.setVisible(cblTypeTextMode.getSelectedIndex() == 12);
    cbxUppercase.setVisible(cblTypeTextMode.getSelectedIndex() == 12);
    cblAddresses.setVisible(cblTypeTextMode.getSelectedIndex() == 14);
    cbxAddCity.setVisible(cblTypeTextMode.getSelectedIndex() == 14);

    cblTypeTextConstants.setVisible(cblTypeTextMode.getSelectedIndex() == 17);
    cblTypeTextConstants.setEnabled(cblTypeTextMode.getSelectedIndex() == 17);
    tfMask.setVisible(cblTypeTextMode.getSelectedIndex() == 2);
    tfMask.setEnabled(cblTypeTextMode.getSelectedIndex() == 2);

    // Default label text and enabled state are set here; the switch below overrides them for modes
    // 0 and 2.
    lblConstants.setText(cblTypeTextMode.getSelectedIndex() == 17 ? "Constants comma-separated" : "Min,Max text length");
    tfConstants.setEnabled(cblTypeTextMode.getSelectedIndex() == 17);

    switch (cblTypeTextMode.getSelectedIndex()) {
      case 0:
        lblConstants.setVisible(true);
        tfConstants.setVisible(true);
        tfConstants.setEnabled(true);
        lblConstants.setText("Min,Max text length");

        // Rewrites the field as exactly two integers separated by a comma, using whatever
        // getTwoIntValues derives from the current text.
        Integer[] vals = RandomColumnDefinition.getTwoIntValues(tfConstants.getText());
        tfConstants.setText(vals[0] + "," + vals[1]);

        cblTextFormat.setEnabled(true);
        cblTextFormat.setVisible(true);
        break;
      case 1:
        lblConstants.setVisible(false);
        tfConstants.setVisible(false);
        tfConstants.setEnabled(false);
        // Clears any leftover constants or length text so a later switch to mode 0 or 17 starts
        // from an empty field.
        tfConstants.setText("");

        cblTextFormat.setEnabled(false);
        cblTextFormat.setVisible(false);
        break;
      case 2:
        lblConstants.setVisible(true);

        tfConstants.setVisible(false);
        tfConstants.setEnabled(false);

        lblConstants.setText("Mask (i for digit, a for alpha)");

        cblTextFormat.setEnabled(true);
        cblTextFormat.setVisible(true);
        break;
      case 3:
      case 4:
      case 5:
      case 11:
        lblConstants.setVisible(false);

        tfConstants.setVisible(false);
        tfConstants.setEnabled(false);

        cblTextFormat.setEnabled(true);
        cblTextFormat.setVisible(true);
        cblTypeTextConstants.setVisible(false);
        break;
      case 17:
        lblConstants.setVisible(true);
        tfConstants.setVisible(true);
        tfConstants.setEnabled(true);
        // Index 0 means no preset set, and the typed constants are kept. A preset overwrites the
        // field with its values, or with the column's own list when the column holds that preset.
        if (cblTypeTextConstants.getSelectedIndex() > 0) {
          // randomCol is null until setCol runs. When the column already holds this same preset,
          // its stored list wins over the preset's default values, so edits are not lost.
          if (randomCol != null && randomCol.getTypeDetails().equals(cblTypeTextConstants.getSelectedItem()))
            tfConstants.setText(randomCol.getConstantsList(","));
          else setConstants(cblTypeTextConstants.getSelectedIndex());
          cblTextFormat.setEnabled(true);
          cblTextFormat.setVisible(true);
        } else {
          cblTextFormat.setEnabled(false);
          cblTextFormat.setVisible(false);
        }
        break;
      // These modes only hide controls and leave enabled states as they were.
      case 7:
      case 13:
      case 16:
        lblConstants.setVisible(false);

        tfConstants.setVisible(false);

        cblTextFormat.setVisible(false);
        cblTypeTextConstants.setVisible(false);
        break;
      // Modes such as 6, 8 to 10, 12, 14 and 15 land here, and the label and constants field keep
      // whatever visibility the previous mode left them with.
      default:
        cblTextFormat.setEnabled(false);
        cblTextFormat.setVisible(false);

    }
  }


  /**
   * Joins with commas, for example {"a","b","c"} gives "a,b,c". constants[0] is read
   * unconditionally, so an empty array throws ArrayIndexOutOfBoundsException.
   */
  String getConstants(String[] constants) {
    StringBuilder returnedValue = new StringBuilder(constants[0]);
    for (int i = 1; i < constants.length; i++) {
      returnedValue.append(new StringBuilder(",").append(constants[i]).toString());
    }
    return returnedValue.toString();
  }
  /**
   * constantsType is the preset combo index and is passed straight to RandomConstants to pick the
   * value set.
   */
  void setConstants(int constantsType) {
    tfConstants.setText(getConstants(RandomConstants.getRandomConstantsSets(constantsType)));
  }

  @Override
  void setCol(RandomColumnDefinition rcd) {
    // Stored first so the mode 17 branch of enableControls, run at the end, can compare against
    // this column.
    randomCol = rcd;
    if (rcd.getColType() == RandomColumnDefinition.TYPE_TEXT) {
      if ("Mask".equals(rcd.getTypeDetails())) {
        cblTypeTextMode.setSelectedIndex(2);
        cblTextFormat.setSelectedIndex(rcd.getTextCase());
        tfMask.setText(rcd.getMask());
      } else if (rcd.getTypeDetails().equals("Set of Constants")) {
        // Preset index 0 makes enableControls keep the typed constants instead of loading a preset
        // over them.
        cblTypeTextConstants.setSelectedIndex(0);
        cblTypeTextMode.setSelectedIndex(17);
        tfConstants.setText(rcd.getConstantsList(","));
      } else if (rcd.getTypeDetails().startsWith("Random")) {
        cblTypeTextMode.setSelectedIndex(0);
        tfConstants.setText(rcd.getTextMinLength() + "," + rcd.getTextMaxLength());
        cbxIncludeSpace.setSelected(rcd.addSpaces);

        if (rcd.getIsUppercase()) {
          cblTextFormat.setSelectedIndex(1);
        } else if (rcd.getIsPrettycase()) {
          cblTextFormat.setSelectedIndex(2);
        } else {
          cblTextFormat.setSelectedIndex(0);
        }

      } else if (rcd.getTypeDetails().startsWith("Set of Constants")) {
        cblTypeTextMode.setSelectedIndex(17);
        cblTypeTextConstants.setSelectedItem(rcd.getTypeDetails());
        tfConstants.setText(rcd.getConstantsList(","));

        if (rcd.getIsUppercase()) {
          cblTextFormat.setSelectedIndex(1);
        } else if (rcd.getIsPrettycase()) {
          cblTextFormat.setSelectedIndex(2);
        } else {
          cblTextFormat.setSelectedIndex(0);
        }

      } else {
        // Selects by item text, which works because updateColDetails stores the selected mode
        // item's text for these modes.
        cblTypeTextMode.setSelectedItem(rcd.getTypeDetails());
        if (rcd.getIsUppercase()) {
          cblTextFormat.setSelectedIndex(1);
        } else if (rcd.getIsPrettycase()) {
          cblTextFormat.setSelectedIndex(2);
        } else {
          cblTextFormat.setSelectedIndex(0);
        }
      }
    } else if (rcd.getColType() == RandomColumnDefinition.TYPE_MONEY) {
      // These column types map back to the same mode indexes that updateColDetails uses to produce
      // them: 16 money, 12 UUID, 14 address, 13 phone, 15 IP.
      cblTypeTextMode.setSelectedIndex(16);
    } else if (rcd.getColType() == RandomColumnDefinition.TYPE_UUID) {
      cblTypeTextMode.setSelectedIndex(12);
      cbxIncludeDash.setSelected(rcd.getIncludeDash());
      cbxUppercase.setSelected(rcd.getIsUppercase());
    } else if (rcd.getColType() == RandomColumnDefinition.TYPE_ADDRESS) {
      cblTypeTextMode.setSelectedIndex(14);
      cbxAddCity.setSelected(rcd.getIncludeCity());
      cblAddresses.setSelectedIndex(rcd.getAddressType());
    } else if (rcd.getColType() == RandomColumnDefinition.TYPE_PHONE) {
      cblTypeTextMode.setSelectedIndex(13);
    } else if (rcd.getColType() == RandomColumnDefinition.TYPE_IP) {
      cblTypeTextMode.setSelectedIndex(15);
    } else {
      // Any other column type leaves the mode untouched and only copies typeDetails into the
      // constants field.
      tfConstants.setText(rcd.getTypeDetails());
    }


    // Called once after all selections are set, so visibility reflects the restored mode and
    // preset.
    enableControls();
  }

  @Override
  RandomColumnDefinition updateColDetails() {
    // A new definition is created only when no column was loaded; otherwise the loaded instance is
    // mutated in place and returned.
    if (randomCol == null) randomCol = new RandomColumnDefinition();

    switch (cblTypeTextMode.getSelectedIndex()) {
      case 0:
        randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
        Integer[] vals = RandomColumnDefinition.getTwoIntValues(tfConstants.getText());
        // Clears constants left over from a previous constants-mode configuration of the same
        // column.
        randomCol.setConstants(null);
        // When the field parses as 3 and 12, typeDetails becomes "Random3,12", the form setCol
        // recognizes through startsWith("Random").
        randomCol.setTypeDetails(new StringBuilder("Random").append(vals[0]).append(",").append(vals[1]).toString());
        randomCol.setTextTypeDetails(cbxIncludeSpace.isSelected(), cblTextFormat.getSelectedIndex());
        break;
      case 14:
        randomCol.setColType(RandomColumnDefinition.TYPE_ADDRESS);

        randomCol.setAddressDetails(cbxAddCity.isSelected(), cblAddresses.getSelectedIndex());
        break;
      case 16:
        randomCol.setColType(RandomColumnDefinition.TYPE_MONEY);
        break;
      case 13:
        randomCol.setColType(RandomColumnDefinition.TYPE_PHONE);
        break;
      case 15:
        randomCol.setColType(RandomColumnDefinition.TYPE_IP);
        break;
      case 2:
        randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
        randomCol.setTypeDetails("Mask");
        randomCol.setMask(tfMask.getText());
        // Spaces are always false for masks, since the include-spaces box is hidden in this mode.
        randomCol.setTextTypeDetails(false, cblTextFormat.getSelectedIndex());
        break;
      case 17:
        randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
        // The preset's combo text becomes typeDetails; setCol tells a custom list from a named
        // preset by this string.
        randomCol.setTypeDetails((String) cblTypeTextConstants.getSelectedItem());
        randomCol.setConstants(StringUtilities.parseString(tfConstants.getText(), ","));
        randomCol.setTextTypeDetails(cbxIncludeSpace.isSelected(), cblTextFormat.getSelectedIndex());
        break;
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
        randomCol.setTypeDetails((String) cblTypeTextMode.getSelectedItem());
        randomCol.setTextTypeDetails(cbxIncludeSpace.isSelected(), cblTextFormat.getSelectedIndex());
        break;
      // UUID reuses the upper-case checkbox directly, not the text-format combo.
      case 12:
        randomCol.setColType(RandomColumnDefinition.TYPE_UUID);
        randomCol.setIncludeDash(cbxIncludeDash.isSelected());
        randomCol.setIsUppercase(cbxUppercase.isSelected());
        break;
      // Indexes above 17, and -1 when nothing is selected, are logged and saved as text. Only
      // indexes above 17 parse the constants field.
      default:
        LogManager.logWarning(new StringBuilder("Could not find col Text Mode ").append(cblTypeTextMode.getSelectedIndex()).toString());
        randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
        randomCol.setTypeDetails((String) cblTypeTextMode.getSelectedItem());

        if (cblTypeTextMode.getSelectedIndex() > 17)
          randomCol.setConstants(StringUtilities.parseString(tfConstants.getText(), ","));
        randomCol.setTextTypeDetails(cbxIncludeSpace.isSelected(), cblTextFormat.getSelectedIndex());
         }

    return randomCol;
  }
}
