package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the move-up button of the random grid dialog. */
class GenerateRandom_btnUp_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the move-up button.
	 */
	GenerateRandom_btnUp_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the move-up button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnUp_actionPerformed(e);
	}
}
