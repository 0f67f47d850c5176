package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the 'Add random columns' button of the random grid dialog. */
class GenerateRandom_btnAddCols_actionAdapter implements ActionListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for the 'Add random columns' button.
	 */
	GenerateRandom_btnAddCols_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to a click on the 'Add random columns' button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnAddCols_actionAdapter(e);
	}
}
