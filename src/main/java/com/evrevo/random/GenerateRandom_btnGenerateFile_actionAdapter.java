package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the 'Export direct file' button of the random grid dialog. */
class GenerateRandom_btnGenerateFile_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the 'Export direct file' button.
	 */
	GenerateRandom_btnGenerateFile_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the 'Export direct file' button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnGenerateFile_actionAdapter(e);
	}
}
