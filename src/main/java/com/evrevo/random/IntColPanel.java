/*
 * Edits one integer column definition in a Swing form, as either a range or parameter pair with a
 * generation mode, or a comma-separated list of constants. setCol loads a RandomColumnDefinition
 * into the widgets. enableControls enables, hides and relabels widgets to match the selected radio
 * buttons. updateColDetails writes the widgets back into the held definition and returns it. Each
 * radio button's listener calls enableControls, so the form re-adapts on every click; uiInit runs
 * after the superclass constructor has installed the GridBagLayout its constraints need.
 */
package com.evrevo.random;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class IntColPanel extends RandomColPanel
{
	// types of random INT
	private JRadioButton rbBetween = new JRadioButton("Random, Between");
	private JRadioButton rbConstants = new JRadioButton("List of values (comma-separated)");
		
	// define grouping
	private ButtonGroup grpInt = new ButtonGroup();
	/**
	 * All five generation modes share one group, so auto-increment and unique values exclude a
	 * distribution, and at most one of the five is selected at a time.
	 */
	private ButtonGroup grpRandomtype = new ButtonGroup();

	// first panel - INT from and to
	private JSpinner tfFrom = new JSpinner();
	/**
	 * Text switches between "and" and "Std deviation" in enableControls, so tfTo holds either the
	 * upper bound or the deviation.
	 */
	private JLabel lblAnd = new JLabel("and",SwingConstants.CENTER);
	private JSpinner tfTo = new JSpinner();

	// panel - constants separated by commas
	private JTextField tfConstants = new JTextField();

	// RANDOM panel - separate radio buttons
	private JRadioButton rbRandom = new JRadioButton("Random, uniform distribution");
	private JRadioButton rbRandomNormal = new JRadioButton("Random, normal distribution");
	private JRadioButton rbRandomLogNormal = new JRadioButton("Random, log-normal distribution");
	
	/**
	 * Icon-only labels placed in column 0 beside each generation-mode button.
	 */
	private JLabel lblRnd = new JLabel("");
	private JLabel lblRndNormal = new JLabel("");
	private JLabel lblRndLogNormal = new JLabel("");
	private JLabel lblRndIncrement = new JLabel("");
	private JLabel lblRndUnique = new JLabel("");
	
	private JRadioButton rbAutoIncrement = new JRadioButton("Auto-increment");
	private JRadioButton rbUniqueValues = new JRadioButton("Unique values");
	
	public IntColPanel(GenerateRandomDialog grdview)
	{
		super(grdview);

		uiInit();
	}
	/**
	 * Groups the buttons, sets the icons and defaults, lays the widgets out in rows 0 to 8, and
	 * wires the listeners. It finishes with enableControls so the initial enabled and visible
	 * state matches the defaults.
	 */
	void uiInit()
	{
		// grouping logic for RANDOM INT types
		grpInt.add(rbBetween);
		grpInt.add(rbConstants);

		grpRandomtype.add(rbRandom);
		grpRandomtype.add(rbRandomNormal);
		grpRandomtype.add(rbRandomLogNormal);
		grpRandomtype.add(rbAutoIncrement);
		grpRandomtype.add(rbUniqueValues);
		
		// Set icons
		lblRnd.setIcon(ScreenPos.getImageIcon("/images/rndUniform.png"));
		lblRndNormal.setIcon(ScreenPos.getImageIcon("/images/rndNormal.png"));
		lblRndLogNormal.setIcon(ScreenPos.getImageIcon("/images/rndLog.png"));
		lblRndIncrement.setIcon(ScreenPos.getImageIcon("/images/rndIncrement.png"));
		lblRndUnique.setIcon(ScreenPos.getImageIcon("/images/rndUnique.png"));
		
		// No generation mode is selected yet, so the first enableControls takes its final else
		// branch: the label reads "Starting from" and tfTo is hidden.
		rbBetween.setSelected(true);

		// Initialize spinners
		tfFrom.setValue(0);
		tfTo.setValue(0);

		// layout 1st panel - SELECT starting and ending INT
		this.add(rbBetween,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfFrom,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

		this.add(lblAnd,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));

		this.add(tfTo,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

		// layout random INT options
		this.add(lblRnd,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbRandom,
				new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		
		this.add(lblRndNormal,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbRandomNormal,
				new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		
		this.add(lblRndLogNormal,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbRandomLogNormal,
				new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		
		this.add(lblRndIncrement,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbAutoIncrement,
				new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		
		this.add(lblRndUnique,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 24, 0, 0), 0, 0));
		this.add(rbUniqueValues,
				new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
				
		this.add(rbConstants, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfConstants, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 24, 0, 0), 0, 0));

		// Glue in the last row and column carries the only nonzero weights, so it absorbs spare
		// space and keeps the other widgets packed at the top left.
		this.add(Box.createGlue(), new GridBagConstraints(3, 8, 1, 1, 0.1, 0.1, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		
		// Each button gets its own adapter, all pointing at this panel, so any selection change
		// re-runs enableControls.
		rbBetween.addActionListener(new RandomColPanel_actionAdapter(this));
		rbConstants.addActionListener(new RandomColPanel_actionAdapter(this));
		rbRandom.addActionListener(new RandomColPanel_actionAdapter(this));
		rbRandomLogNormal.addActionListener(new RandomColPanel_actionAdapter(this));
		rbRandomNormal.addActionListener(new RandomColPanel_actionAdapter(this));
		rbAutoIncrement.addActionListener(new RandomColPanel_actionAdapter(this));
		rbUniqueValues.addActionListener(new RandomColPanel_actionAdapter(this));
		
		enableControls();
	}

	/**
	 * With the range choice active, it enables the start spinner and mode buttons and disables the
	 * constants field. It then relabels per mode: uniform gives "Between … and", while normal and
	 * log-normal give "Mean … Std deviation". Auto-increment, unique or no mode hides the second
	 * value. With the list choice active, it disables every range control and enables only the
	 * constants field.
	 */
	@Override
	void enableControls()
	{

		if (rbBetween.isSelected())
		{
			tfFrom.setEnabled(true);
			rbRandom.setEnabled(true);
			rbRandomNormal.setEnabled(true);
			rbRandomLogNormal.setEnabled(true);
			rbAutoIncrement.setEnabled(true);
			rbUniqueValues.setEnabled(true);
			tfConstants.setEnabled(false);

			if (rbRandom.isSelected())
			{
				lblAnd.setVisible(true);
				lblAnd.setEnabled(true);
				tfTo.setVisible(true);
				tfTo.setEnabled(true);
				rbBetween.setText("Random, Between");
				lblAnd.setText("and");
			}
			else if (rbRandomNormal.isSelected())
			{
				lblAnd.setVisible(true);
				lblAnd.setEnabled(true);
				tfTo.setVisible(true);
				tfTo.setEnabled(true);
				rbBetween.setText("Random, Mean");
				lblAnd.setText("Std deviation");
			}
			else if (rbRandomLogNormal.isSelected())
			{
				lblAnd.setVisible(true);
				lblAnd.setEnabled(true);
				tfTo.setVisible(true);
				tfTo.setEnabled(true);
				rbBetween.setText("Random, Mean");
				lblAnd.setText("Std deviation");
			}
			else
			{
				// Only a start value applies here, so the second field and its label are hidden as
				// well as disabled.
				lblAnd.setVisible(false);
				tfTo.setVisible(false);
				lblAnd.setEnabled(false);
				tfTo.setEnabled(false);
				rbBetween.setText("Starting from");
			}

		}
		else
		{
			// Visibility of lblAnd and tfTo is left as the previous mode set it; only enablement
			// changes.
			tfFrom.setEnabled(false);
			lblAnd.setEnabled(false);
			tfTo.setEnabled(false);

			rbRandom.setEnabled(false);
			rbRandomNormal.setEnabled(false);
			rbRandomLogNormal.setEnabled(false);
			rbAutoIncrement.setEnabled(false);
			rbUniqueValues.setEnabled(false);
			tfConstants.setEnabled(true);
		}

	}
	
	
	/**
	 * Keeps rcd as randomCol, so updateColDetails later writes into this same object. Any type
	 * other than TYPE_INT is shown as a list of constants.
	 */
	@Override
	void setCol(RandomColumnDefinition rcd)
	{
		randomCol = rcd;
		
		if (rcd.getColType() == RandomColumnDefinition.TYPE_INT)
		{
			// Selecting the range choice first makes the closing enableControls take the range
			// branch.
			rbBetween.setSelected(true);
			tfFrom.setValue(rcd.getFromInt());
			tfTo.setValue(rcd.getToInt());
		
			// 0 = uniform, 1 = normal, 2 = log-normal
			if (rcd.getRandomIntType() == RandomColumnDefinition.RANDOM_UNIFORM)
				rbRandom.setSelected(true);
			else if (rcd.getRandomIntType() == RandomColumnDefinition.RANDOM_NORMAL)
				rbRandomNormal.setSelected(true);
			else if (rcd.getRandomIntType() == RandomColumnDefinition.RANDOM_LOGNORMAL)
				rbRandomLogNormal.setSelected(true);
			
			// Within a ButtonGroup, setSelected(false) on a button leaves the group's selection
			// unchanged, while true replaces the distribution chosen above. If both flags are
			// true, unique values ends up selected.
			rbAutoIncrement.setSelected(rcd.isAutoIncrement());
			rbUniqueValues.setSelected(rcd.isUniqueValues());
			// Clears the constants field so a list from a previously shown column does not linger.
			tfConstants.setText("");
			
		}
		else		// list of values
		{
			rbConstants.setSelected(true);
			// Joined with "," to match the "," that updateColDetails splits on.
			tfConstants.setText(rcd.getConstantsList(","));
		}
		enableControls();
	}
	
	/**
	 * Creates a definition only if setCol never supplied one; otherwise it updates the loaded
	 * object in place. Fields belonging to the unselected branch are not cleared.
	 */
	@Override
	RandomColumnDefinition updateColDetails()
	{
		if (randomCol == null)
			randomCol = new RandomColumnDefinition();
		
		if (rbBetween.isSelected())
		{
			randomCol.setColType(RandomColumnDefinition.TYPE_INT);
			randomCol.setFromInt((Integer) tfFrom.getValue());
			randomCol.setToInt((Integer) tfTo.getValue());
			if (rbRandomNormal.isSelected())
				randomCol.setRandomIntType(RandomColumnDefinition.RANDOM_NORMAL);
			else if (rbRandomLogNormal.isSelected())
				randomCol.setRandomIntType(RandomColumnDefinition.RANDOM_LOGNORMAL);
			else
				randomCol.setRandomIntType(RandomColumnDefinition.RANDOM_UNIFORM);
			randomCol.setAutoIncrement(rbAutoIncrement.isSelected());
			randomCol.setUniqueValues(rbUniqueValues.isSelected());
			randomCol.setTypeDetails("");
		}
		else		// list of values
		{
			// A list is stored as TYPE_TEXT, so a later setCol on this definition takes its list
			// branch.
			randomCol.setColType(RandomColumnDefinition.TYPE_TEXT);
			randomCol.setTypeDetails("Set of Constants");
			randomCol.setConstants(StringUtilities.parseString(tfConstants.getText(), ","));
		}
		return randomCol;
	}
}
