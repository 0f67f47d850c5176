package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the OK button of the random export window. */
class RandomExport_btnOk_actionAdapter implements ActionListener {

	RandomExport adaptee;

	RandomExport_btnOk_actionAdapter(RandomExport adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnOk_actionPerformed(e);
	}
}
