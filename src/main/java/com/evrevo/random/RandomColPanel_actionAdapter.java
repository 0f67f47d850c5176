/*
 * Routes both action and change events from a panel's widgets to that panel's enableControls, so
 * every click or value change recomputes which controls are enabled and visible.
 */
package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RandomColPanel_actionAdapter implements ActionListener, ChangeListener
{
	RandomColPanel adaptee;

	RandomColPanel_actionAdapter(RandomColPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.enableControls();
	}
	@Override
	public void stateChanged(ChangeEvent e)
	{
		adaptee.enableControls();
	}
}
