package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the 'Sample rows' button of the random grid dialog. */
class GenerateRandom_btnTestRows_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the 'Sample rows' button.
	 */
	GenerateRandom_btnTestRows_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the 'Sample rows' button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.generateTestRows();
	}
}
