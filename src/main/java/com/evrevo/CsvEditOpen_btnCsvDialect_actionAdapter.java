package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the open dialog's CSV Dialect reader.
 */
class CsvEditOpen_btnCsvDialect_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  CsvEditOpen_btnCsvDialect_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCsvDialect_actionPerformed(e);
  }
}
