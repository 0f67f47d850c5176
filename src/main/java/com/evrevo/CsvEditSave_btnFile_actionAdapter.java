package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the save dialog's file chooser.
 */
class CsvEditSave_btnFile_actionAdapter implements ActionListener {
  EvrevoSave adaptee;

  CsvEditSave_btnFile_actionAdapter(EvrevoSave adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnFile_actionPerformed(e);
  }
}
