package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Cancel button click to the merge dialog.
 */
class MergeConfig_btnCancel_actionAdapter implements ActionListener {
  MergeConfig adaptee;

  MergeConfig_btnCancel_actionAdapter(MergeConfig adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
