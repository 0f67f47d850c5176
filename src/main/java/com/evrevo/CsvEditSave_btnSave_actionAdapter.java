package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the save dialog's save.
 */
class CsvEditSave_btnSave_actionAdapter implements ActionListener {
  EvrevoSave adaptee;

  CsvEditSave_btnSave_actionAdapter(EvrevoSave adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSave_actionPerformed(e);
  }
}
