package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the save dialog's CSV Dialect reader.
 */
class CsvEditSave_btnCsvDialect_actionAdapter implements ActionListener {
  EvrevoSave adaptee;

  CsvEditSave_btnCsvDialect_actionAdapter(EvrevoSave adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCsvDialect_actionPerformed(e);
  }
}
