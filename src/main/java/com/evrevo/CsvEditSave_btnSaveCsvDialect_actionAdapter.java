package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the save dialog's CSV Dialect writer.
 */
class CsvEditSave_btnSaveCsvDialect_actionAdapter implements ActionListener {
  EvrevoSave adaptee;

  CsvEditSave_btnSaveCsvDialect_actionAdapter(EvrevoSave adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnSaveCsvDialect_actionPerformed(e);
  }
}
