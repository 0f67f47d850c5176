package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the move-down button of the random grid dialog. */
class GenerateRandom_btnDown_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the move-down button.
	 */
	GenerateRandom_btnDown_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the move-down button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnDown_actionPerformed(e);
	}
}
