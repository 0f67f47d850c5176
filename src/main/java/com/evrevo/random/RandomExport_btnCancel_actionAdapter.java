package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the Cancel button of the random export window. */
class RandomExport_btnCancel_actionAdapter implements ActionListener {

	RandomExport adaptee;

	RandomExport_btnCancel_actionAdapter(RandomExport adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
