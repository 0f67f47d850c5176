/*
 * Edits a column whose values come from a reference file: header flag, separator, column number,
 * sequence flag and character encoding. uiInit fills the encoding list and lays the fields out in
 * two rows. setCol copies a RandomColumnDefinition into the widgets, and updateColDetails writes
 * them back as a TYPE_REF definition through a single setRefFileTypeDetails call. enableControls
 * has nothing to toggle, so the calls to it from setCol and setPanelEnabled change nothing.
 */
package com.evrevo.random;

import com.valvolia.util.basics.TextFile;
import com.valvolia.util.widgets.NumberField;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class ReferenceColPanel extends RandomColPanel
{
	
	private JLabel lblSeparators = new JLabel("Separator", SwingConstants.RIGHT);
	private SeparatorsCombo separators = new SeparatorsCombo();
	private JCheckBox cbxHeaders = new JCheckBox("File has headers");
	private JLabel lblColNum = new JLabel("Col.#", SwingConstants.RIGHT);
	/**
	 * Starts at column 1; setCol overwrites it with the definition's column number.
	 */
	private NumberField tfRefColNum = new NumberField(Integer.valueOf(1));
	
	/**
	 * Stored in and read from the definition's auto-increment property, as setCol and
	 * setRefFileTypeDetails show.
	 */
	private JCheckBox cbxIsSequence = new JCheckBox("Values in sequence");
	
	private JLabel lblEncoding = new JLabel("Encoding", SwingConstants.RIGHT);
	private JComboBox<String> cbEncoding = new JComboBox<String>();
	
	public ReferenceColPanel(GenerateRandomDialog grdview)
	{
		super(grdview);

		uiInit();
	}
	
	public void uiInit()
	{
		// The combo must be filled before setCol selects an encoding. For a non-editable
		// JComboBox, setSelectedItem with a name not in the list leaves the selection unchanged.
		TextFile.getCharsetNames(cbEncoding);
		
		this.setLayout(gbl);

		this.add(cbxHeaders,	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblSeparators, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(separators, 	new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		
		this.add(lblColNum, 	new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfRefColNum, 	new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 3), 0, 0));
		
		this.add(cbxIsSequence, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblEncoding, 	new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(cbEncoding, 	new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
			
		// Glue at column 5 takes all spare space, so the fields stay packed at the top left.
		this.add(Box.createGlue(),
				new GridBagConstraints(5, 2, 1, 1, 0.1, 0.1, GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	}

	@Override
	void enableControls()
	{
	}

	@Override
	void setCol(RandomColumnDefinition rcd)
	{
		randomCol = rcd;
		
		cbxHeaders.setSelected(rcd.getHasHeaders());
		separators.setCode(rcd.getSeparator());
		tfRefColNum.setValue(rcd.getColNum());
		// The sequence checkbox mirrors the definition's auto-increment flag.
		cbxIsSequence.setSelected(rcd.isAutoIncrement());
		cbEncoding.setSelectedItem( rcd.getEncoding());
		enableControls();
	}

	@Override
	RandomColumnDefinition updateColDetails()
	{

		// Creates a definition only when setCol was never called; otherwise the loaded one is
		// overwritten in place.
		if (randomCol == null)
			randomCol = new RandomColumnDefinition();
		
		randomCol.setColType(RandomColumnDefinition.TYPE_REF);
		// All five file settings are passed in one call, with the column number unwrapped to an
		// int and the encoding cast from the combo's selected item.
		randomCol.setRefFileTypeDetails(cbxHeaders.isSelected(), separators.getCode(), tfRefColNum.getValue().intValue(),
				cbxIsSequence.isSelected(), (String) cbEncoding.getSelectedItem());

		return randomCol;
	}

}
