package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the save dialog's cancel.
 */
class CsvEditSave_btnCancel_actionAdapter implements ActionListener {
  EvrevoSave adaptee;

  CsvEditSave_btnCancel_actionAdapter(EvrevoSave adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
