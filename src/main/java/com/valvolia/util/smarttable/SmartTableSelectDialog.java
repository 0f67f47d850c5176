/*
 * Lets the user pick a row-selection rule and a number, then applies that rule to the linked
 * SmartTable's selection when Select is pressed. jbInit builds the controls and prefills the
 * number with the table's first selected row as a 1-based value. The rule's index in the combo
 * decides both whether the number field is enabled and which branch the Select handler runs.
 * Unless the add checkbox is ticked, most rules clear the selection first; afterwards the handler
 * scrolls to the first selected row and closes the dialog.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * Interactive table row selection class.
 * This component allows selection of automatic generated rows.
 * <br>
 *
 */
public class SmartTableSelectDialog extends JDialog {

  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JComboBox selOptionsList;
  private JCheckBox cbxAddToCurrent = new JCheckBox("Add to current selection");
  private MRUCombo mcValues;
  private JButton jButtonOk = new JButton();
  private JButton jButtonCancel = new JButton();

  private SmartTable linkedTable;

  /**
   * Create a dialog to select rows of the linked table.
   * @param ownerFrame default frame
   * @param linkedTable table from which we want to select automatically selected rows.
   */
  public SmartTableSelectDialog(Frame ownerFrame, SmartTable linkedTable) {
    // Modal, so showing the dialog blocks until Select or Cancel disposes it; the Dialog-owned
    // constructor uses JDialog's modeless default instead.
    super(ownerFrame, true);
    this.linkedTable = linkedTable;
    // A failure while building or placing the dialog is only printed; the constructor still
    // returns.
    try {
      jbInit();
      pack();
      ScreenPos.posOnScreen(ownerFrame, this, ScreenPos.LOWER_POS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SmartTableSelectDialog(Dialog ownerDialog, SmartTable linkedTable) {
    super(ownerDialog);
    this.linkedTable = linkedTable;
    try {
      jbInit();
      pack();
      ScreenPos.posOnScreen(ownerDialog, this, ScreenPos.LOWER_POS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Create a dialog to select rows of the linked table.
   * @param linkedTable table from which we want to select automatically selected rows.
   */
  public SmartTableSelectDialog(SmartTable linkedTable) {
    this( (Frame) null, linkedTable);
  }

  private void jbInit() throws Exception {
    setTitle("Select rows where...");
    getContentPane().setLayout(gridBagLayout);

    // Indices of these entries are tested by number in enableControls and the Select handler, so
    // reordering or inserting options needs both updated.
    String[] selOptions = new String[] { "Select row #",
        "Select from first row up to row #",
        "Select from row # up to last row",
        "Select all rows",
        "Select even rows",
        "Select odd rows",
        "Select evenly distributed number of rows",
        "Select randomely distributed number of rows" };
    selOptionsList = new JComboBox(selOptions);
    jButtonOk.setText("Select");
    jButtonCancel.setText("Cancel");
    jButtonCancel.setMnemonic('c');
    getRootPane().setDefaultButton(jButtonOk);

    jButtonOk.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
    jButtonCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));

    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });

    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });

    mcValues = new MRUCombo("select.values");
    if (linkedTable.getSelectedRowCount() > 0) {
      mcValues.setText("" + (linkedTable.getSelectedRow() + 1));
    }

    getContentPane().add(selOptionsList, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 2), 0, 0));
    getContentPane().add(mcValues, new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 6, 2), 0, 0));
    getContentPane().add(cbxAddToCurrent, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 2), 0, 0));
    getContentPane().add(jButtonOk, new GridBagConstraints(3, 1, 1, 1, 0.2, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 6, 2), 0, 0));
    getContentPane().add(jButtonCancel, new GridBagConstraints(2, 1, 1, 1, 0.8, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 6, 6), 0, 0));

    selOptionsList.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableControls(e);
      }
    });
  }

  void enableControls(ActionEvent e) {
    // Indices 3 to 5 (all, even, odd) need no number, so the field is disabled for them; this runs
    // only on a combo change, so the initial option 0 leaves it enabled.
    boolean showRow = (selOptionsList.getSelectedIndex() < 3 ||
                       selOptionsList.getSelectedIndex() > 5);

    mcValues.setEnabled(showRow);
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  void jButtonOk_actionPerformed(ActionEvent e) {
    int row;
    try {
      // Turns the 1-based entry into a 0-based row; for options 6 and 7 the entered value is
      // instead a count of rows, and row stays one less than that count. Only a number that parses
      // is remembered in the MRU list; anything else acts as an entry of 1.
      row = Integer.parseInt(mcValues.getText()) - 1;
      mcValues.store();
    }
    catch (NumberFormatException nfe) {
      // fall back to the first row
      row = 0;
    }

    // Row numbers past either end of the table stand for its first or last row.
    if (selOptionsList.getSelectedIndex() < 3) row = Math.max(0, Math.min(row, linkedTable.getRowCount() - 1));

    // select row #
    if (selOptionsList.getSelectedIndex() == 0) {
      if (cbxAddToCurrent.isSelected()) {
        // addRowSelectionInterval extends the current selection, whereas selectOnlyRow replaces
        // it.
        linkedTable.addRowSelectionInterval(row, row);
      }
      else {
        linkedTable.selectOnlyRow(row);
      }
    }

    // Select from - to
    else if (selOptionsList.getSelectedIndex() == 1) {
      if (!cbxAddToCurrent.isSelected()) {
        linkedTable.selectNone();
      }
      // Bounds are inclusive, so rows 0 through row are added.
      linkedTable.addRowSelectionInterval(0, row);
    }
    else if (selOptionsList.getSelectedIndex() == 2) {
      if (!cbxAddToCurrent.isSelected()) {
        linkedTable.selectNone();
      }
      linkedTable.addRowSelectionInterval(row, linkedTable.getRowCount() - 1);
    }

    // All
    else if (selOptionsList.getSelectedIndex() == 3) {
      // The add checkbox plays no part here.
      linkedTable.selectAll();
    }

    // even
    else if (selOptionsList.getSelectedIndex() == 4) {
      if (!cbxAddToCurrent.isSelected()) {
        linkedTable.selectNone();
      }
      // Starts at index 1, so rows numbered 2, 4, 6 in 1-based terms are the even ones; the odd
      // branch below starts at index 0.
      for (int i = 1; i < linkedTable.getRowCount(); i += 2) {
        linkedTable.addRowSelectionInterval(i, i);
      }
    }

    // odd
    else if (selOptionsList.getSelectedIndex() == 5) {
      if (!cbxAddToCurrent.isSelected()) {
        linkedTable.selectNone();
      }
      for (int i = 0; i < linkedTable.getRowCount(); i += 2) {
        linkedTable.addRowSelectionInterval(i, i);
      }
    }

    // evenly distributed
    else if (selOptionsList.getSelectedIndex() == 6) {
      if (!cbxAddToCurrent.isSelected()) {
        linkedTable.selectNone();
      }
      // Entries larger than the table's row count select every row.
      if (row >= linkedTable.getRowCount()) {
        linkedTable.selectAll();
      }
      else if (row >= 0) {
        // Example with 10 rows and entry 4 (row 3): itv is 10/3 = 3, rows 0, 3 and 6 are added
        // while the count is below 3, then the last row 9 makes 4. Entry 1 gives itv 10 and adds
        // only the last row. Rows already selected via the add checkbox count toward the limit.
        int itv = linkedTable.getRowCount() / Math.max(row, 1);
        for (int i = 0; i < linkedTable.getRowCount(); i += itv) {
          if (linkedTable.getSelectedRowCount() < row) {
            linkedTable.addRowSelectionInterval(i, i);
          }
        }
        if (linkedTable.getSelectedRowCount() <= row) {
          linkedTable.addRowSelectionInterval(linkedTable.getRowCount() - 1, linkedTable.getRowCount() - 1);
        }
      }
    }

    // random
    else if (selOptionsList.getSelectedIndex() == 7) {
      if (!cbxAddToCurrent.isSelected()) {
        linkedTable.selectNone();
      }
      if (row >= linkedTable.getRowCount()) {
        linkedTable.selectAll();
      }
      else if (row >= 0) {
        Random random = new Random();
        int newRow;
        int foundRows = 0;
        int hitSel = 0;
        // Runs until row+1 new rows are added, so entry 3 selects 3 random rows; picking an
        // already selected row adds nothing and is counted, and past 100000 such hits the loop
        // ends with fewer rows.
        while (foundRows <= row) {
          newRow = random.nextInt(linkedTable.getRowCount());
          if (linkedTable.isRowSelected(newRow)) {
            if (++hitSel > 100000) {
              // exit the loop;
              foundRows = row + 1;
            }
          }
          else {
            foundRows++;
            linkedTable.addRowSelectionInterval(newRow, newRow);
          }
        }
      }
    }

    // select first row - if any
    linkedTable.showFirstSelectedRow();

    dispose();
  }
}
