package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button click to the open dialog's load.
 */
class CsvEditOpen_btnLoad_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  CsvEditOpen_btnLoad_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnLoad_actionPerformed(e);
  }
}
