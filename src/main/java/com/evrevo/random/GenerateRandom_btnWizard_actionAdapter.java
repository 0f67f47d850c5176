package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the grid wizard button of the random grid dialog. */
class GenerateRandom_btnWizard_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the grid wizard button.
	 */
	GenerateRandom_btnWizard_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the grid wizard button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnWizard_actionPerformed(e);
	}
}
