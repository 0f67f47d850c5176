package com.valvolia.util.smarttable;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

/**
 * <p>
 * Title: com.valvolia.util.smarttable
 * </p>
 * <p>
 * Description: implement a dialog to assist the user to sort a table w/up to 3 columns by using column
 * selector combo boxes and then apply that queued request a table.
 * 
 */
public class SmartTableSortDialog extends JDialog {
  /**
   * our linked table
   */
  private SmartTable          linkedTable;

  /**
   * our parent window
   */
  private Window              owner       = null;

  /**
   * we use a GridBagLayout
   */
  private GridBagLayout       gridBagLayout    = new GridBagLayout();


  /**
   * selectors for PRIMARY sort column
   */
  private JComboBox<String>   colList1;

  /**
   * selectors for SECONDARY sort column
   */
  private JComboBox<String>   colList2;

  /**
   * selectors for TERTIARY sort column
   */
  private JComboBox<String>   colList3;

  /**
   * toggle whether priority 1 is asc/desc
   */
  private JToggleButton       jSort1           = new JToggleButton();

  /**
   * toggle whether priority 2 is asc/desc
   */
  private JToggleButton       jSort2           = new JToggleButton();

  /**
   * toggle whether priority 3 is asc/desc
   */
  private JToggleButton       jSort3           = new JToggleButton();

  /**
   * button to apply sort to the table
   */
  private JButton             jButtonSort      = new JButton();

  /**
   * button to dismiss sort dialog
   */
  private JButton             jButtonCancel    = new JButton();

  /**
   * attached sort dialog to the SmartTable it will manipulate
   * 
   * @param ownerFrame
   *          Frame of parent window
   * @param linkedTable
   *          the table we attach our column sort selectors to
   */
  public SmartTableSortDialog(final Frame ownerFrame, SmartTable linkedTable) {
    // Owned by a Frame, the dialog is modal, so the caller blocks until Sort or Cancel closes it.
    super(ownerFrame, true);
    owner = ownerFrame;
    // save parameters
    this.linkedTable = linkedTable;
    // A failure during setup is only printed, and the dialog is still constructed, possibly only
    // partly built.
    try {
      // initialize GUI
      uiInit();
      // ////////////////////////////////////
      // set pop up up location
      // ////////////////////////////////////
      pack();
      // Positioning runs after pack() so it works from the dialog's final size.
      ScreenPos.posOnScreen(owner, this, ScreenPos.UPPER_POS);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * attached sort dialog to the SmartTable it will manipulate
   * 
   * @param ownerDialog
   *          Dialog window of parent window
   * @param linkedTable
   *          the table we attach our column sort selectors to
   */
  public SmartTableSortDialog(final Dialog ownerDialog, SmartTable linkedTable) {
    // Unlike the Frame constructor, this one passes no modal flag, so the dialog is modeless and
    // the caller is not blocked.
    super(ownerDialog);
    owner = ownerDialog;
    // save parameters
    this.linkedTable = linkedTable;
    try {
      // initialize GUI
      uiInit();
      // ////////////////////////////////////
      // set pop up up location
      // ////////////////////////////////////
      pack();
      ScreenPos.posOnScreen(owner, this, ScreenPos.UPPER_POS);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * attached sort dialog to the SmartTable it will manipulate; used WITHOUT a Frame
   * 
   * @param linkedTable
   *          the table we attach our column sort selectors to
   */
  public SmartTableSortDialog(SmartTable linkedTable) {
    // The cast selects the Frame constructor; a bare null would match both the Frame and Dialog
    // overloads and not compile.
    this((Frame) null, linkedTable);
  }

  /**
   * this is where we do the UI GUI.
   * 
   * @throws Exception
   *           (general)
   */
  private void uiInit() throws Exception {
    // ////////////////////////////////////
    // setup GUI
    // ////////////////////////////////////
    this.getContentPane().setLayout(gridBagLayout);
    // button images for sorts
    jSort1.setIcon(ScreenPos.getImageIcon("/images/sortasc.png"));
    jSort1.setSelectedIcon(ScreenPos.getImageIcon("/images/sortdesc.png"));
    jSort2.setIcon(ScreenPos.getImageIcon("/images/sortasc.png"));
    jSort2.setSelectedIcon(ScreenPos.getImageIcon("/images/sortdesc.png"));
    jSort3.setIcon(ScreenPos.getImageIcon("/images/sortasc.png"));
    jSort3.setSelectedIcon(ScreenPos.getImageIcon("/images/sortdesc.png"));
    // sort button make default button, and tie to function
    jButtonSort.setText("Sort");
    jButtonSort.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
    this.getRootPane().setDefaultButton(jButtonSort);
    jButtonSort.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSort_actionPerformed(e);
      }
    });
    // cancel button has a short cut and image and is linked to
    // function
    jButtonCancel.setText("Cancel");
    jButtonCancel.setMnemonic('c');
    jButtonCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    this.setTitle("Sort table");
    // setup lists to match columns, include None to disable selections
    String[] cols = new String[linkedTable.getColumnCount() + 1];
    // Entry i is view column i, and one extra "-None-" entry sits at index getColumnCount(); that
    // index means "no sort" in every check in this class. For example, 4 columns give entries 0..3
    // plus None at 4.
    for (int i = 0; i < linkedTable.getColumnCount(); i++) {
      cols[i] = StringUtilities.get3digits(i) + ": " + linkedTable.getColumnName(i);
    }
    cols[linkedTable.getColumnCount()] = "-None-";
    colList1 = new JComboBox<String>(cols);
    colList2 = new JComboBox<String>(cols);
    colList3 = new JComboBox<String>(cols);
    // mirror existing sorts if any
    List<? extends RowSorter.SortKey> ls = linkedTable.getRowSorter().getSortKeys();
    // getRowSorter() must be set on the table. Sort keys hold model indices, so they are converted
    // to view indices to match the combo entries. A pressed toggle means descending, and any order
    // other than ASCENDING, UNSORTED included, shows as pressed.
    if (ls.size() > 0) {
      RowSorter.SortKey sk = ls.get(0);
      colList1.setSelectedIndex(linkedTable.convertColumnIndexToView(sk.getColumn()));
      jSort1.setSelected(sk.getSortOrder() != SortOrder.ASCENDING);
    } else
      colList1.setSelectedIndex(linkedTable.getColumnCount());
    if (ls.size() > 1) {
      RowSorter.SortKey sk = ls.get(1);
      colList2.setSelectedIndex(linkedTable.convertColumnIndexToView(sk.getColumn()));
      jSort2.setSelected(sk.getSortOrder() != SortOrder.ASCENDING);
    } else
      colList2.setSelectedIndex(linkedTable.getColumnCount());
    if (ls.size() > 2) {
      RowSorter.SortKey sk = ls.get(2);
      colList3.setSelectedIndex(linkedTable.convertColumnIndexToView(sk.getColumn()));
      jSort3.setSelected(sk.getSortOrder() != SortOrder.ASCENDING);
    } else
      colList3.setSelectedIndex(linkedTable.getColumnCount());
    // listen to selection changes
    colList1.addActionListener(new ActionListener() {
      // Listeners are attached only after all three lists exist and hold their initial selection.
      // If they were attached earlier, the setSelectedIndex calls above would run enableControls
      // while colList2 or colList3 is still null.
      public void actionPerformed(ActionEvent e) {
        colList_actionPerformed(e);
      }
    });
    colList2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        colList_actionPerformed(e);
      }
    });
    colList3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        colList_actionPerformed(e);
      }
    });
    // ////////////////////////////////////////////////////////////////////////
    // lay out controls
    // ////////////////////////////////////////////////////////////////////////
    this.getContentPane().add(
        colList1,
        new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 2), 0, 0));
    // Lists span grid columns 0-1, and each toggle sits in column 2 of the same row. Row 3 puts
    // Cancel in column 0 and Sort across columns 1-2.
    this.getContentPane().add(
        jSort1,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            6, 0, 6, 2), 0, 0));
    this.getContentPane().add(
        colList2,
        new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 2), 0, 0));
    this.getContentPane().add(
        jSort2,
        new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            6, 0, 6, 2), 0, 0));
    this.getContentPane().add(
        colList3,
        new GridBagConstraints(0, 2, 2, 1, 0.5, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 2), 0, 0));
    this.getContentPane().add(
        jSort3,
        new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            6, 0, 6, 2), 0, 0));
    this.getContentPane().add(
        jButtonSort,
        new GridBagConstraints(1, 3, 2, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            10, 0, 6, 6), 0, 0));
    this.getContentPane().add(
        jButtonCancel,
        new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
            10, 0, 6, 6), 0, 0));
    // ////////////////////////////////////
    // set initial states of controls
    // ////////////////////////////////////
    enableControls();
  }

  /**
   * ensure program maintains logic flow. eg: do not allow adjusting secondary and tertiary sorts unless they can be
   * applied (eg primary is defined)
   * 
   */
  void enableControls() {
    // if no 1st column selected must disable lists 2 and 3
    if (colList1.getSelectedIndex() == linkedTable.getColumnCount()) {
      // With no primary column, the lower lists are hidden and forced back to None, so Sort never
      // adds a secondary or tertiary key without a primary.
      colList2.setVisible(false);
      jSort2.setVisible(false);
      colList2.setSelectedIndex(linkedTable.getColumnCount());
      colList3.setSelectedIndex(linkedTable.getColumnCount());
    } else {
      colList2.setVisible(true);
      jSort2.setVisible(true);
    }
    // if no 2nd column selected must disable lists 3
    if (colList2.getSelectedIndex() == linkedTable.getColumnCount()) {
      // This check must follow the block above, because resetting list 2 to None there is what
      // hides list 3 here. As a result, a list is active only when every list above it holds a
      // column.
      colList3.setVisible(false);
      jSort3.setVisible(false);
      colList3.setSelectedIndex(linkedTable.getColumnCount());
    } else {
      colList3.setVisible(true);
      jSort3.setVisible(true);
    }
    // refresh window to hide gaps in controls
    pack();
  }

  /**
   * when the column choice is changed, revalidate which lists can be manipulated
   * 
   * @param e
   *          (ActionEvent)
   */
  void colList_actionPerformed(ActionEvent e) {
    enableControls();
  }

  /**
   * cancel button simply removes the dialog.
   * 
   * @param e
   *          (ActionEvent)
   */
  void jButtonCancel_actionPerformed(ActionEvent e) {
    // The dialog closes without touching the table's sort keys or headers.
    this.setVisible(false);
    this.dispose();
  }

  /**
   * apply requested table sort to linked table
   * 
   * @param e
   *          (ActionEvent)
   */
  void jButtonSort_actionPerformed(ActionEvent e) {
    // fill up list of disired sort keys
    List<RowSorter.SortKey> ls = new ArrayList<RowSorter.SortKey>();
    // only add keys for active lists
    if (colList1.getSelectedIndex() != linkedTable.getColumnCount())
      ls.add(new RowSorter.SortKey(linkedTable.convertColumnIndexToModel( //
          colList1.getSelectedIndex()), jSort1.isSelected() ? SortOrder.DESCENDING
          : SortOrder.ASCENDING));
    // Each active list adds one key in priority order. Combo indices are view indices and are
    // converted to the model indices SortKey expects. Picking the same column twice gives two keys
    // for it.
    if (colList2.getSelectedIndex() != linkedTable.getColumnCount())
      ls.add(new RowSorter.SortKey(linkedTable.convertColumnIndexToModel( //
          colList2.getSelectedIndex()), jSort2.isSelected() ? SortOrder.DESCENDING
          : SortOrder.ASCENDING));
    if (colList3.getSelectedIndex() != linkedTable.getColumnCount())
      ls.add(new RowSorter.SortKey(linkedTable.convertColumnIndexToModel( //
          colList3.getSelectedIndex()), jSort3.isSelected() ? SortOrder.DESCENDING
          : SortOrder.ASCENDING));
    // set multiple column sort and Update all the column headers to match the
    // sort
    // the table keeps the keys too: a header click reads them to reverse this sort
    linkedTable.sortKeys = ls;
    linkedTable.getRowSorter().setSortKeys(ls);
    // The column model enumerates in view order, so colNum lines up with the combo indices. If one
    // column is picked in more than one list, the else-if chain colors it for the highest priority
    // that names it. The green shade lightens from primary to tertiary.
    Enumeration<TableColumn> cols = linkedTable.getColumnModel().getColumns();
    int colNum = 0;
    while (cols.hasMoreElements()) {
      TableColumn theCol = cols.nextElement();
      // set unique color and direction indicator to each sorted column
      if (colNum == colList1.getSelectedIndex())
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, new Color(0, 129, 0), !jSort1
            .isSelected()));
      else if (colNum == colList2.getSelectedIndex())
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, new Color(30, 149, 20), !jSort2
            .isSelected()));
      else if (colNum == colList3.getSelectedIndex())
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, new Color(60, 169, 40), !jSort3
            .isSelected()));
      else
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(false, null, false));
      colNum++;
    }
    // dismiss dialog
    this.setVisible(false);
    this.dispose();
  }
}
