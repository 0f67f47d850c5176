package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a change of choice in the open dialog to its control update.
 */
class CsvEditOpen_selection_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  CsvEditOpen_selection_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.selection_actionPerformed(e);
  }
}
