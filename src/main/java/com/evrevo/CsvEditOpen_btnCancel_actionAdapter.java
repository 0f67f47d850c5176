package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the open dialog's cancel.
 */
class CsvEditOpen_btnCancel_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  CsvEditOpen_btnCancel_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
