package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Merge button click to the merge dialog.
 */
class MergeConfig_btnMerge_actionAdapter implements ActionListener {
  MergeConfig adaptee;

  MergeConfig_btnMerge_actionAdapter(MergeConfig adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.btnMerge_actionPerformed(e);
  }
}
