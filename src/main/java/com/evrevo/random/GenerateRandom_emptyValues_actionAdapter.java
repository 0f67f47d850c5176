package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Class for handling events of the empty values checkbox and slider. */
class GenerateRandom_emptyValues_actionAdapter implements ActionListener, ChangeListener {

	GenerateRandomDialog adaptee;

	/**
	 * Create a new handler for events of the empty values checkbox and slider.
	 */
	GenerateRandom_emptyValues_actionAdapter(GenerateRandomDialog adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Responds to an action on the empty values checkbox.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored. Any action or state change just re-evaluates the dialog's buttons,
		// so one instance can serve either listener type.
		adaptee.enableButtons();
	}

	/**
	 * Responds to a state change of the empty values slider.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		adaptee.enableButtons();
	}
}
