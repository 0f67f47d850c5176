package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the 'Generate - Add to current grid' button of the random grid dialog. */
class GenerateRandom_btnAddToExisting_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the 'Generate - Add to current grid' button.
	 */
	GenerateRandom_btnAddToExisting_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the 'Generate - Add to current grid' button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnAddToExisting_actionAdapter(e);
	}
}
