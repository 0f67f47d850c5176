package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the format choice of the random export window. */
class RandomExport_format_actionAdapter implements ActionListener {

	RandomExport adaptee;

	RandomExport_format_actionAdapter(RandomExport adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.enableControls();
	}
}
