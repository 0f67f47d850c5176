package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the open dialog's file chooser.
 */
class CsvEditOpen_btnFile_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  CsvEditOpen_btnFile_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnFile_actionPerformed(e);
  }
}
