package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the 'Add column' button of the random grid dialog. */
class GenerateRandom_btnAddCol_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the 'Add column' button.
	 */
	GenerateRandom_btnAddCol_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the 'Add column' button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnAddCol_actionAdapter(e);
	}
}
