/*
 * Action listener that passes a fixed from/to date pair, captured at construction, to the panel's
 * setDates, letting each control it is attached to apply its own date range.
 */
package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class RandomDate_actionAdapter implements ActionListener	
{
	DateColPanel adaptee;
	Date from;
	Date to;

	RandomDate_actionAdapter(DateColPanel adaptee, java.util.Date from, java.util.Date to)
	{
		this.adaptee = adaptee;
		this.from = from;
		this.to = to;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		adaptee.setDates(from, to);
	}

}
