/*
 * Forwards every action event it is registered for to selectMultipleFiles on the EvrevoOpen it was
 * built with, ignoring the event's contents.
 */
package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CsvEditOpen_multi_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  CsvEditOpen_multi_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.selectMultipleFiles();
  }
}
