package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the file chooser button of the random export window. */
class RandomExport_btnFile_actionAdapter implements ActionListener {

	RandomExport adaptee;

	RandomExport_btnFile_actionAdapter(RandomExport adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnFile_actionPerformed(e);
	}
}
