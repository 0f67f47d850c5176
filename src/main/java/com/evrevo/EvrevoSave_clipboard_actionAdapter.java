package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a change of destination in the save dialog to its control update.
 */
class EvrevoSave_clipboard_actionAdapter implements ActionListener {
  EvrevoSave adaptee;

  EvrevoSave_clipboard_actionAdapter(EvrevoSave adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.clipboard_actionPerformed(e);
  }
}
