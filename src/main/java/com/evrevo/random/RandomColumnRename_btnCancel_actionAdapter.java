package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the Cancel button of the column rename window. */
class RandomColumnRename_btnCancel_actionAdapter implements ActionListener {

	RandomColumnRenameDialog adaptee;

	RandomColumnRename_btnCancel_actionAdapter(RandomColumnRenameDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
