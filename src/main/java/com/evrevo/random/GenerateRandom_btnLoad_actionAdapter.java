package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the load definitions button of the random grid dialog. */
class GenerateRandom_btnLoad_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the load definitions button.
	 */
	GenerateRandom_btnLoad_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the load definitions button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnLoad_actionPerformed(e);
	}
}
