package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the delete column button of the random grid dialog. */
class GenerateRandom_btnDelete_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the delete column button.
	 */
	GenerateRandom_btnDelete_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the delete column button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnDelete_actionPerformed(e);
	}
}
