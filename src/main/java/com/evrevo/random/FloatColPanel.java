/*
 * Configures a numeric column either as random values or as a comma-separated list of constants.
 * Two radio groups drive the form: one picks random versus list, the other picks uniform, normal
 * or log-normal, and enableControls relabels and enables the fields after each change. setCol
 * pushes a column definition into the controls and updateColDetails writes the controls back into
 * the same definition, creating one if none was set. The two numeric fields hold bounds for
 * uniform and mean and standard deviation for the other distributions.
 */
package com.evrevo.random;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.widgets.NumberField;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** A panel for configuring a column of random numbers or lists of constants */
@SuppressWarnings("serial")
class FloatColPanel extends RandomColPanel {
	private JRadioButton rbBetween;
	/**
	 * Keeps the three distribution buttons mutually exclusive; grpFloat separately makes random
	 * versus constants exclusive, so each group holds its own selection.
	 */
	private ButtonGroup grpRandomtype;
	private JLabel lblRnd;
	private JLabel lblRndNormal;
	private JLabel lblRndLogNormal;
	private JRadioButton rbRandom;
	private JRadioButton rbRandomNormal;
	private JRadioButton rbRandomLogNormal;
	private JRadioButton rbConstants;
	private ButtonGroup grpFloat;
	private NumberField tfFrom;
	private JLabel lblAnd;
	private NumberField tfTo;
	private JLabel lblScale;
	/**
	 * Offers scales 1 to 5 in order; updateColDetails relies on that order by storing the selected
	 * index plus one.
	 */
	private JComboBox<Integer> cbScale;
	private JTextField tfConstants;

	/** Create a new panel with the default parameters. */
	public FloatColPanel(GenerateRandomDialog grdview) {
		super(grdview);
		rbBetween = new JRadioButton("Random, Between");
		grpRandomtype = new ButtonGroup();
		lblRnd = new JLabel("");
		lblRndNormal = new JLabel("");
		lblRndLogNormal = new JLabel("");
		rbRandom = new JRadioButton("Random, uniform distribution");
		rbRandomNormal = new JRadioButton("Random, normal distribution");
		rbRandomLogNormal = new JRadioButton("Random, log-normal distribution");
		rbConstants = new JRadioButton("List of values (comma-separated)");
		grpFloat = new ButtonGroup();
		tfFrom = new NumberField();
		lblAnd = new JLabel("and", SwingConstants.CENTER);
		tfTo = new NumberField();
		lblScale = new JLabel("Scale");
		cbScale = new JComboBox<>();
		tfConstants = new JTextField();
		uiInit();
	}

	/** Initialise the controls */
	public void uiInit() {
		lblRnd.setIcon(ScreenPos.getImageIcon("/images/rndUniform.png"));
		lblRndNormal.setIcon(ScreenPos.getImageIcon("/images/rndNormal.png"));
		lblRndLogNormal.setIcon(ScreenPos.getImageIcon("/images/rndLog.png"));
		// Both numeric fields start at zero until setCol loads a definition.
		tfFrom.setValue(0.0);
		tfTo.setValue(0.0);
		this.setLayout(gbl);
		grpFloat.add(rbBetween);
		grpFloat.add(rbConstants);
		grpRandomtype.add(rbRandom);
		grpRandomtype.add(rbRandomLogNormal);
		grpRandomtype.add(rbRandomNormal);
		// Defaults to a uniform random range, so a fresh panel describes a random column before
		// any user input.
		rbBetween.setSelected(true);
		rbRandom.setSelected(true);
		cbScale.addItem(1);
		cbScale.addItem(2);
		cbScale.addItem(3);
		cbScale.addItem(4);
		cbScale.addItem(5);
		// Index 1 selects a scale of 2.
		cbScale.setSelectedIndex(1);
		this.add(rbBetween, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfFrom, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblAnd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfTo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblScale, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(cbScale, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		// The distribution icons sit in column 0, indented by 24 pixels under the range row, with
		// their radio buttons spanning the three columns to the right.
		this.add(lblRnd, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbRandom, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblRndNormal, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbRandomNormal, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblRndLogNormal, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbRandomLogNormal, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(rbConstants, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfConstants, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 24, 0, 0), 0, 0));
		this.add(Box.createGlue(), new GridBagConstraints(4, 7, 1, 1, 0.1, 0.1, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Every radio button reports its changes through an adapter bound to this panel;
		// enableControls is then called once so the initial state matches the defaults.
		rbBetween.addActionListener(new RandomColPanel_actionAdapter(this));
		rbRandom.addActionListener(new RandomColPanel_actionAdapter(this));
		rbRandomNormal.addActionListener(new RandomColPanel_actionAdapter(this));
		rbRandomLogNormal.addActionListener(new RandomColPanel_actionAdapter(this));
		rbConstants.addActionListener(new RandomColPanel_actionAdapter(this));
		enableControls();
	}

	/** Enable/disable the controls depending on the current column type */
	@Override
	public void enableControls() {
		// In random mode the from field and distribution choices are live and the constants field
		// is off; the chosen distribution sets the labels, e.g. normal shows "Random, Mean" and
		// "Std deviation" instead of "Random, Between" and "and".
		if (rbBetween.isSelected()) {
			tfFrom.setEnabled(true);
			rbRandom.setEnabled(true);
			rbRandomNormal.setEnabled(true);
			rbRandomLogNormal.setEnabled(true);
			tfConstants.setEnabled(false);
			if (rbRandom.isSelected()) {
				lblAnd.setVisible(true);
				lblAnd.setEnabled(true);
				tfTo.setVisible(true);
				tfTo.setEnabled(true);
				rbBetween.setText("Random, Between");
				lblAnd.setText("and");
			} else if (rbRandomNormal.isSelected()) {
				lblAnd.setVisible(true);
				lblAnd.setEnabled(true);
				tfTo.setVisible(true);
				tfTo.setEnabled(true);
				rbBetween.setText("Random, Mean");
				lblAnd.setText("Std deviation");
			} else if (rbRandomLogNormal.isSelected()) {
				lblAnd.setVisible(true);
				lblAnd.setEnabled(true);
				tfTo.setVisible(true);
				tfTo.setEnabled(true);
				rbBetween.setText("Random, Mean");
				lblAnd.setText("Std deviation");
			} else {
				// Reached only when no distribution button is selected: the upper field is hidden
				// and the first button reads as a start value.
				lblAnd.setVisible(false);
				tfTo.setVisible(false);
				lblAnd.setEnabled(false);
				tfTo.setEnabled(false);
				rbBetween.setText("Starting from");
			}
			lblScale.setEnabled(true);
			cbScale.setEnabled(true);
		} else {
			// Constants mode disables every numeric control but leaves the upper field's
			// visibility as it was, and only the constants text field accepts input.
			tfFrom.setEnabled(false);
			lblAnd.setEnabled(false);
			rbRandom.setEnabled(false);
			rbRandomNormal.setEnabled(false);
			rbRandomLogNormal.setEnabled(false);
			tfTo.setEnabled(false);
			lblScale.setEnabled(false);
			cbScale.setEnabled(false);
			tfConstants.setEnabled(true);
		}
	}

	/**
	 * Set the column definition to be used to initialise this column
	 */
	@Override
	void setCol(RandomColumnDefinition rcd) {
		// Only TYPE_FLOAT restores the random settings; a random type matching none of the three
		// leaves the distribution selection and both numeric fields as they were.
		this.randomCol = rcd;
		// column type 1: random numbers; random int type 0 uniform, 1 normal, 2 log-normal
		if (rcd.getColType() == RandomColumnDefinition.TYPE_FLOAT) {
			rbBetween.setSelected(true);
			if (rcd.getRandomIntType() == RandomColumnDefinition.RANDOM_UNIFORM) {
				rbRandom.setSelected(true);
				tfFrom.setValue(rcd.getFromInt());
				tfTo.setValue(rcd.getToInt());
			} else if (rcd.getRandomIntType() == RandomColumnDefinition.RANDOM_NORMAL) {
				rbRandomNormal.setSelected(true);
				tfFrom.setValue(rcd.getMean());
				tfTo.setValue(rcd.getStdDeviation());
			} else if (rcd.getRandomIntType() == RandomColumnDefinition.RANDOM_LOGNORMAL) {
				rbRandomLogNormal.setSelected(true);
				tfFrom.setValue(rcd.getMean());
				tfTo.setValue(rcd.getStdDeviation());
			}
			tfConstants.setText("");
			// Selects the stored scale by value; a scale outside 1 to 5 is not in the list and
			// leaves the selection unchanged.
			cbScale.setSelectedItem(rcd.getScale());
		} else {
			// Any other column type is shown as a constants list joined with commas; the range
			// fields are still filled so switching back to random shows the stored bounds.
			tfFrom.setValue(rcd.getFromInt());
			tfTo.setValue(rcd.getToInt());
			rbConstants.setSelected(true);
			tfConstants.setText(rcd.getConstantsList(","));
		}
		enableControls();
	}

	/**
	 * Update the properties of the column which is configured by this panel from the
	 * current state of the user interface controls.
	 * 
	 * @return The properties for the column which is configured by this panel.
	 */
	@Override
	RandomColumnDefinition updateColDetails() {
		if (randomCol == null) {
			randomCol = new RandomColumnDefinition();
		}

		// Random mode always stores TYPE_FLOAT with empty type details; otherwise the column
		// becomes TYPE_TEXT.
		if (rbBetween.isSelected()) {
			randomCol.setColType(RandomColumnDefinition.TYPE_FLOAT);
			if (rbRandomLogNormal.isSelected()) {
				// Field values are truncated to whole numbers by intValue, so 2.7 is stored as 2.
				randomCol.setFromInt(tfFrom.getValue().intValue());
				randomCol.setToInt(tfTo.getValue().intValue());
			} else {
				randomCol.setMean(tfFrom.getValue().intValue());
				randomCol.setStdDeviation(tfTo.getValue().intValue());
			}
			// Scale comes from the index, not the item: the second entry, index 1, stores scale 2.
			randomCol.setScale(cbScale.getSelectedIndex() + 1);
			randomCol.setTypeDetails("");
			// Log-normal is checked first, then normal, and uniform is used when neither is
			// selected.
			randomCol.setRandomIntType(rbRandomLogNormal.isSelected() ? RandomColumnDefinition.RANDOM_LOGNORMAL : (rbRandomNormal.isSelected() ? RandomColumnDefinition.RANDOM_NORMAL : RandomColumnDefinition.RANDOM_UNIFORM));
		} else {
			// column type 2: set of constants
			randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
			randomCol.setTypeDetails("Set of Constants");
			// The text is parsed with a comma separator, the same separator setCol uses to join
			// the list.
			randomCol.setConstants(StringUtilities.parseString(tfConstants.getText(), ","));
		}
		return randomCol;
	}
}
