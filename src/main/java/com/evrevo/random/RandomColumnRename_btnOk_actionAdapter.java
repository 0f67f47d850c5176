package com.evrevo.random;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Class for handling the OK button of the column rename window. */
class RandomColumnRename_btnOk_actionAdapter implements ActionListener {

	RandomColumnRenameDialog adaptee;

	RandomColumnRename_btnOk_actionAdapter(RandomColumnRenameDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.btnOk_actionPerformed(e);
	}
}
