package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the 'Generate - New grid' button of the random grid dialog. */
class GenerateRandom_btnGenerate_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the 'Generate - New grid' button.
	 */
	GenerateRandom_btnGenerate_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the 'Generate - New grid' button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnGenerate_actionAdapter(e);
	}
}
