package com.evrevo.random;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Parent class for the column definition panels of the different data types
 * 
 */
abstract class RandomColPanel extends JPanel
{
	/**
	 * Subclasses lay out their controls on this shared layout.
	 */
	GridBagLayout gbl = new GridBagLayout();
	GenerateRandomDialog view;
	RandomColumnDefinition randomCol;
	
	RandomColPanel(GenerateRandomDialog grdview)
	{
		this.setLayout(gbl);
		view = grdview;
	}
	
	// Set CurrentCol to be edited and show info in panel
	abstract void setCol(RandomColumnDefinition rcd);
	
	// Set buttons and text entry widgets available depending on current selection
	abstract void enableControls();
	
	// update current col definition from panel
	abstract RandomColumnDefinition updateColDetails();
	
	/**
	 * Disabling turns off every child. Enabling turns them all back on, then re-applies the
	 * selection-dependent states through enableControls.
	 */
	void setPanelEnabled(Boolean isEnabled)
	{
		this.setEnabled(isEnabled);
		for (Component component : this.getComponents())
			component.setEnabled(isEnabled);
		if (isEnabled)
			enableControls();
	}
}
