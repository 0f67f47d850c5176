package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes a change of merge mode or option to the merge dialog.
 */
class MergeConfig_selection_actionAdapter implements ActionListener {
  MergeConfig adaptee;

  MergeConfig_selection_actionAdapter(MergeConfig adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.selection_actionPerformed(e);
  }
}
