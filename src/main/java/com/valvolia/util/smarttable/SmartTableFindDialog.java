/*
 * Builds a modal dialog where the user describes a row search on a SmartTable, then passes that
 * search to the table's controller. jbInit fills the combos from the linked table's columns and
 * from fixed label arrays. The indexes of those arrays double as the search-type and
 * duplicates-option constants declared here, and the combos are laid out on a GridBagLayout.
 * signList_actionPerformed and andOrList_actionPerformed show or hide the second condition, the
 * value fields, the other-column list, the fuzzy options and the slider to suit the chosen type,
 * then repack. On Find, jButtonFind_actionPerformed saves the value history and the chosen type,
 * has the table check any regex, and routes to one of three controller calls before disposing the
 * dialog.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal search dialog bound to one SmartTable; every search is handed to linkedTable.controller,
 * and the dialog disposes itself after a search or on Cancel.
 */
public class SmartTableFindDialog extends JDialog {

  /** A constant for storing the STARTS-WITH search type. */
  static final int STARTS_WITH  = 0;

  /** A constant for storing the CONTAINS search type. */
  static final int CONTAINS     = 1;

  /** A constant for storing the EQUALS search type. */
  static final int EQUALS       = 2;

  /** A constant for storing the DOES-NOT-EQUAL search type. */
  static final int DOES_NOT_EQUAL = 3;

  /** A constant for storing the DOES-NOT-CONTAIN search type. */
  static final int DOES_NOT_CONTAIN = 4;

  /** A constant for storing the ENDS-WITH search type. */
  static final int ENDS_WITH      = 5;

  /** A constant for storing the REGEX search type. */
  static final int REGEX_SEARCH      = 6;

  /** A constant for storing the IS-EMPTY search type. */
  static final int IS_EMPTY      = 7;

  /** A constant for storing the IS-NOT-EMPTY search type. */
  static final int IS_NOT_EMPTY      = 8;

  /** A constant for storing the IS-BREAK/differentFromPrevious search type. */
  static final int DIFF_FROM_PREVIOUS  = 9;

  /** A constant for storing the DUPLICATES search type. */
  static final int DUPLICATES_SEARCH  = 10;

  /** A constant for storing the filter-uniques search type. */
  static final int DUPLICATES_SEARCH_ONLY_UNIQUE  = 11;

  /** A constant for storing the MATCH_CLIPBOARD search type. */
  static final int MATCH_CLIPBOARD_SEARCH  = 12;

  /** A constant for storing the MATCH COL search type. */
  static final int MATCH_COL_SEARCH  = 13;

  /** A constant for storing the CONTAINS_CLIPBOARD search type. */
  static final int CONTAINS_CLIPBOARD_SEARCH  = 14;

  /** A constant for storing the CONTAINS COL search type. */
  static final int CONTAINS_COL_SEARCH  = 15;

  /** A constant for storing the duplicates search type : search all. */
  static final int DUPLICATES_OPTION_SEARCH_ALL  = 0;

  /** A constant for storing the duplicates search type : search all but first. */
  static final int DUPLICATES_OPTION_SEARCH_NOT_FIRST  = 1;

  /** A constant for storing the duplicates search type : search only first. */
  static final int DUPLICATES_OPTION_SEARCH_ONLY_FIRST  = 2;

  /** A constant for storing the duplicates search type : fuzzy-jarowinkler */
  static final int DUPLICATES_OPTION_FUZZY_JAROWINKLER  = 3;

  /** A constant for storing the duplicates search type : fuzzy-levenshtein. */
  static final int DUPLICATES_OPTION_FUZZY_LEVENSHTEIN  = 4;

  /** A constant for storing the duplicates search type : fuzzy-soundex. */
  static final int DUPLICATES_OPTION_FUZZY_SOUNDEX  = 5;

  /** A constant holding the last search type. */
  static final int LAST_SEARCH_VALUE  = 6;

  /**
   * Shown on a sign list and its value field while that list has REGEX_SEARCH selected;
   * signList_actionPerformed swaps it with STD_TOOLTIP on every selection change.
   */
  static final String REGEX_TOOLTIP = "<html>. Any character<br>* 0-n occurence of preceding section<br>^ Beginning-Of-Line<br>$ End-Of-Line<br>? Match-Zero-Or-One<br>\\s Any whitespace<br>\\d Any digit<br>\\. Period<br>[ ] Matching-List<br>{ } Interval<br>[^ ] Exclude-list</html>";
  static final String STD_TOOLTIP   = "<html>is different from previous value allows to select 'breaks'<br>has duplicates (but the first) allows to delete duplicates, keeping unique values<br>matches clipboard values needs text carriage-return separated values in clipboard</html>";

  private GridBagLayout gridBagLayout   = new GridBagLayout();
  /**
   * The three column pickers share one array: each table column, then one extra any-column entry
   * whose index equals the table's column count.
   */
  private JComboBox<String> colList1        ;
  private JComboBox<String> colList2        ;
  /**
   * Second column for MATCH_COL_SEARCH and CONTAINS_COL_SEARCH. It sits in the same grid cell as
   * mcValue1, and the visibility rules never show both, because mcValue1 appears only for types 0
   * to 6.
   */
  private JComboBox<String> otherColList    ;
  /**
   * The selected index is the search type itself, 0 to 15, matching the constants above; signList2
   * offers only types 0 to 8.
   */
  private JComboBox<String> signList1       ;
  private JComboBox<String> signList2       ;
  private JComboBox<String> searchResultsList;
  /**
   * The selected index equals a DUPLICATES_OPTION_* constant: 0 to 2 are exact matching, 3 to 5
   * are similarity methods.
   */
  private JComboBox<String> fuzzyMethods      ;
  private JLabel lblslider                    = new JLabel("% match");
  /**
   * Threshold for the similarity methods; signList_actionPerformed resets its range per method,
   * and this 80..99 range at 95 is the Jaro-Winkler one.
   */
  private JSlider slidePercent                = new JSlider(80,99,95);

  private MRUCombo mcValue1;
  private MRUCombo mcValue2;
  /**
   * Index 0 is the blank entry meaning a single condition; 1 and 2 join a second condition and are
   * passed on as is.
   */
  private JComboBox<String> andOrList       ;

  private JCheckBox cbCaseSensitive          = new JCheckBox("case sensitive");
  private JButton jButtonFind     = new JButton();
  private JButton jButtonCancel   = new JButton();
  private SmartTable linkedTable;
  /**
   * The parent window, or null; used for positioning and for the wait cursor.
   */
  private Window owner=null;

  public SmartTableFindDialog() {
    this(null);
  }

  /**
   * Creates the dialog
   *
   * @param linkedTable the given smartTable, to set the dialog-content from
   */
  public SmartTableFindDialog(Frame ownerFrame,SmartTable linkedTable) {
    // Modal, so the owner is blocked until the dialog is disposed.
    super(ownerFrame,true);
    owner=ownerFrame;
    this.linkedTable=linkedTable;
    try {
      jbInit();
      pack();
      // Run once with no event so the initial visibility fits the type restored in jbInit, whose
      // selection was made before any listener was attached.
      signList_actionPerformed(null);
      // Placed relative to the owner using the LOWER_POS mode.
      ScreenPos.posOnScreen(owner,this,ScreenPos.LOWER_POS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the dialog
   *
   * @param linkedTable the given smartTable, to set the dialog-content from
   */
  public SmartTableFindDialog(Dialog ownerDialog,SmartTable linkedTable) {
    // Same steps as the Frame constructor, for a dialog owner.
    super(ownerDialog,true);
    owner=ownerDialog;
    this.linkedTable=linkedTable;
    try {
      jbInit();
      pack();
      signList_actionPerformed(null);
      ScreenPos.posOnScreen(owner,this,ScreenPos.LOWER_POS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the dialog
   *
   * @param linkedTable the given smartTable, to set the dialog-content from
   */
  public SmartTableFindDialog(SmartTable linkedTable) {
    // With no owner, setOwnerCursor changes only this dialog's cursor.
    this((Frame)null,linkedTable);
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(gridBagLayout);
    jButtonFind.setText("Find");
    jButtonFind.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
    // Enter anywhere in the dialog triggers Find.
    this.getRootPane().setDefaultButton(jButtonFind);
    jButtonFind.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonFind_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.setMnemonic('c');
    jButtonCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    this.setTitle("Find rows where...");
    // One slot per column plus one; for a 3-column table, indexes 0 to 2 hold the columns and
    // index 3 the any-column entry.
    String[] cols = new String[linkedTable.getColumnCount()+1];
    //display columns as number:name for simpler selection and as tooltip
    for(int i=0;i<linkedTable.getColumnCount();i++){
      cols[i]=StringUtilities.get3digits(i)+": "+linkedTable.getColumnName(i);
    }
    cols[linkedTable.getColumnCount()]="-any column-";
    colList1 = new JComboBox<>(cols);
    colList2 = new JComboBox<>(cols);
    otherColList = new JComboBox<>(cols);

    // The index from the table must lie in -1 to the column count, or JComboBox throws
    // IllegalArgumentException.
    colList1.setSelectedIndex(linkedTable.getLastSelectedColumn());
    colList2.setSelectedIndex(linkedTable.getLastSelectedColumn());
    otherColList.setSelectedIndex(linkedTable.getLastSelectedColumn());

    // Array order is the contract with the constants: for example index 6 is REGEX_SEARCH and
    // index 13 is MATCH_COL_SEARCH, and the index reaches the controller unchanged.
    String[] signs1 = {"starts with", "contains", "equals","does not equal", "does not contain", "ends with","matches RegEx","is empty","is not empty",  //SHOULD MATCH THE CONSTANTS FOR EASE
                         "is different from previous value","has duplicates","is unique","matches clipboard values","matches values from col","contains clipboard values","contains values from col"};
    signList1 = new JComboBox<>(signs1);
    String[] signs2 = {"starts with", "contains", "equals","does not equal", "does not contain", "ends with","matches RegEx","is empty","is not empty"};
    signList2 = new JComboBox<>(signs2);

    // Order matches DUPLICATES_OPTION_SEARCH_ALL through DUPLICATES_OPTION_FUZZY_SOUNDEX.
    String[] fuzzyMethod = {"Select all occurences","Select all but the first occurence","Select only first occurence","Similarity search:Jaro-Winkler",
        "Similarity search:Edit-distance","Similarity search:Soundex"};
    fuzzyMethods = new JComboBox<>(fuzzyMethod);

    // 14 of the 16 types show before scrolling; 9 shows all of signList2.
    signList1.setMaximumRowCount(14);
    signList2.setMaximumRowCount(9);
    // Reads the type saved by the last Find; a stored index past the end of the list falls back to
    // 0, starts with.
    int lastSelected=PropertiesManager.getInt("find.type",0);
    if(lastSelected>=signList1.getItemCount()){
      lastSelected=0;
    }
    signList1.setSelectedIndex(lastSelected);
    // Attached after the restore above, so restoring fires no event.
    signList1.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        signList_actionPerformed(e);
      }
    });
    signList2.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        signList_actionPerformed(e);
      }
    });
    // The fuzzy method drives the slider and the result list, so it shares the sign-list handler.
    fuzzyMethods.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        signList_actionPerformed(e);
      }
    });

    String[] andOr = {" ", "and", "or"};
    andOrList = new JComboBox<>(andOr);
    andOrList.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        andOrList_actionPerformed(e);
      }
    });

    // Keeps the label in step with the slider as the user drags it.
    slidePercent.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        updateSlider();
      }
    });
    mcValue1 = new MRUCombo("find.val1");
    mcValue2 = new MRUCombo("find.val2");

    // The other-column list and the second condition start hidden until a type or and/or choice
    // asks for them.
    otherColList.setVisible(false);
    colList2.setVisible(false);
    signList2.setVisible(false);
    mcValue2.setVisible(false);
    // The index is passed as the result mode: select, append, unselect, or a modal grid.
    String[] searchResults = {"Select results","Append results to selection","Unselect results","Get results in modal grid"};
    searchResultsList = new JComboBox<>(searchResults);

    // Add All Items.
    this.getContentPane().add(colList1,   new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST , GridBagConstraints.NONE, new Insets(6, 6, 6, 2), 0, 0));
    this.getContentPane().add(signList1,   new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST , GridBagConstraints.NONE, new Insets(6, 0, 6, 2), 0, 0));
    this.getContentPane().add(mcValue1,   new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 2), 0, 0));
    // Spans two cells on row 0, overlapping mcValue1; only one of the two is visible at a time.
    this.getContentPane().add(otherColList,  new GridBagConstraints(3, 0, 2, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST , GridBagConstraints.HORIZONTAL, new Insets(6, 0, 6, 6), 0, 0));

    // Row 1 holds the optional second condition, shown only when andOrList is not blank.
    this.getContentPane().add(andOrList,   new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(3, 6, 6, 2), 0, 0));
    this.getContentPane().add(colList2,   new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(3, 0, 6, 2), 0, 0));
    this.getContentPane().add(signList2,   new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(3, 0, 6, 2), 0, 0));
    this.getContentPane().add(mcValue2,  new GridBagConstraints(3, 1, 2, 1, 0.5, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(3, 0, 6, 2), 0, 0));

    // Row 2 holds the case option and the duplicate method with its slider; row 3 the result mode
    // and buttons.
    this.getContentPane().add(cbCaseSensitive, new GridBagConstraints(0, 2, 2, 1, 0.5, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(10, 6, 6, 6), 0, 0));

    this.getContentPane().add(fuzzyMethods, new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(3, 0, 6, 2), 0, 0));

    this.getContentPane().add(lblslider, new GridBagConstraints(3, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.EAST , GridBagConstraints.NONE, new Insets(3, 0, 6, 2), 0, 0));

    this.getContentPane().add(slidePercent, new GridBagConstraints(4, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST , GridBagConstraints.HORIZONTAL, new Insets(3, 0, 6, 2), 0, 0));
    this.getContentPane().add(searchResultsList, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0
            ,GridBagConstraints.SOUTHWEST , GridBagConstraints.NONE, new Insets(10, 6, 6, 6), 0, 0));

    this.getContentPane().add(jButtonFind, new GridBagConstraints(4, 3, 1, 1, 0.2, 0.0
            ,GridBagConstraints.SOUTHEAST , GridBagConstraints.NONE, new Insets(10, 0, 6, 6), 0, 0));
    this.getContentPane().add(jButtonCancel, new GridBagConstraints(2, 3, 1, 1, 0.2, 0.0
            ,GridBagConstraints.SOUTHEAST , GridBagConstraints.NONE, new Insets(10, 0, 6, 6), 0, 0));
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closes without storing the value history or find.type.
    dispose();
  }

  void andOrList_actionPerformed(ActionEvent e) {
    if(andOrList.getSelectedIndex()==0){
      colList2.setVisible(false);
      signList2.setVisible(false);
      mcValue2.setVisible(false);
    } else {
      colList2.setVisible(true);
      signList2.setVisible(true);
      // Only types 0 to 6 take a typed value; is empty and is not empty need none.
      mcValue2.setVisible(signList2.getSelectedIndex()<=REGEX_SEARCH);
    }
    // Repack so the dialog resizes to the rows now shown.
    pack();
  }

  /**
   * Recomputes visibility from all three combos; the event is ignored, so it can be called with
   * null.
   */
  void signList_actionPerformed(ActionEvent e) {
    cbCaseSensitive.setVisible(true);
    searchResultsList.setVisible(true);
    if(signList1.getSelectedIndex()==SmartTableFindDialog.REGEX_SEARCH){
      signList1.setToolTipText(REGEX_TOOLTIP);
      mcValue1.setToolTipText(REGEX_TOOLTIP);
    } else {
      signList1.setToolTipText(STD_TOOLTIP);
      mcValue1.setToolTipText(STD_TOOLTIP);
    }
    if(signList2.getSelectedIndex()==SmartTableFindDialog.REGEX_SEARCH){
      signList2.setToolTipText(REGEX_TOOLTIP);
      mcValue2.setToolTipText(REGEX_TOOLTIP);
    } else {
      signList2.setToolTipText(STD_TOOLTIP);
      mcValue2.setToolTipText(STD_TOOLTIP);
    }
    // Types 10 to 15 compare rows with each other, the clipboard or another column, so the typed
    // value and the second condition are hidden.
    if(signList1.getSelectedIndex()>=SmartTableFindDialog.DUPLICATES_SEARCH){
      colList2.setVisible(false);
      signList2.setVisible(false);
      mcValue2.setVisible(false);
      andOrList.setVisible(false);
      mcValue1.setVisible(false);
    } else {
      // Brings the second row back only if and/or is set, since a type change may have hidden it.
      if(andOrList.getSelectedIndex()>0){
        colList2.setVisible(true);
        signList2.setVisible(true);
        mcValue2.setVisible(signList2.getSelectedIndex()<=REGEX_SEARCH);
      }
      andOrList.setVisible(true);
      // Types 7, 8 and 9 keep the and/or choice but need no typed value.
      mcValue1.setVisible(signList1.getSelectedIndex()<=REGEX_SEARCH);
    }

    otherColList.setVisible(signList1.getSelectedIndex()==MATCH_COL_SEARCH||signList1.getSelectedIndex()==CONTAINS_COL_SEARCH);
    if(signList1.getSelectedIndex()>=DUPLICATES_SEARCH){
      mcValue1.setVisible(false);
    }
    if(signList1.getSelectedIndex()==DUPLICATES_SEARCH){
      fuzzyMethods.setVisible(true);
      // Each call resets the slider to the method's default range and value, so changing any of
      // the three combos discards a value the user has dragged.
      if(fuzzyMethods.getSelectedIndex()==DUPLICATES_OPTION_FUZZY_JAROWINKLER){
        slidePercent.setMinimum(80);
        slidePercent.setMaximum(99);
        slidePercent.setValue(95);
        // Called directly because the slider fires no change event when the value stays the same.
        updateSlider();
        slidePercent.setVisible(true);
        lblslider.setVisible(true);
        cbCaseSensitive.setVisible(true);
        // The similarity search takes no result mode, so that list is hidden.
        searchResultsList.setVisible(false);
      } else if(fuzzyMethods.getSelectedIndex()==DUPLICATES_OPTION_FUZZY_LEVENSHTEIN){
        slidePercent.setMinimum(1);
        slidePercent.setMaximum(9);
        slidePercent.setValue(3);
        updateSlider();
        slidePercent.setVisible(true);
        lblslider.setVisible(true);
        cbCaseSensitive.setVisible(true);
        searchResultsList.setVisible(false);
      } else if(fuzzyMethods.getSelectedIndex()==DUPLICATES_OPTION_FUZZY_SOUNDEX){
        cbCaseSensitive.setVisible(true);
        slidePercent.setVisible(false);
        lblslider.setVisible(false);
        searchResultsList.setVisible(false);
      } else {
        slidePercent.setVisible(false);
        lblslider.setVisible(false);
      }

    } else {
      fuzzyMethods.setVisible(false);
      slidePercent.setVisible(false);
      lblslider.setVisible(false);
    }

    pack();
  }


    /**
     * Jaro-Winkler shows a percentage such as 95%, and the other methods an edit distance such as
     * Dist.3.
     */
    void updateSlider(){
      if(fuzzyMethods.getSelectedIndex()==DUPLICATES_OPTION_FUZZY_JAROWINKLER){
        lblslider.setText(slidePercent.getValue()+"%");
      } else {
        lblslider.setText("Dist."+slidePercent.getValue());
      }
    }

  /**
   * Sets the cursor on the dialog and, if present, on the owner, so the wait cursor shows over
   * both.
   */
  void setOwnerCursor(Cursor curs) {
    setCursor(curs);
    if(owner!=null){
      owner.setCursor(curs);
    }
  }

  void jButtonFind_actionPerformed(ActionEvent e) {
    setOwnerCursor(new Cursor(Cursor.WAIT_CURSOR));
    // Both histories are stored, even when the second value field is hidden.
    mcValue1.store();
    mcValue2.store();
    // Read back when the next dialog is built.
    PropertiesManager.setInt("find.type",signList1.getSelectedIndex());
    String msg = null;
    if (andOrList.getSelectedIndex() > 0) {
      // The table returns a message for an invalid search and null otherwise; with no second
      // condition a type of 0 and an empty value are passed.
      msg = linkedTable.checkRegex(signList1.getSelectedIndex(), mcValue1.getText(), signList2.getSelectedIndex(), mcValue2.getText());
    } else {
      msg = linkedTable.checkRegex(signList1.getSelectedIndex(), mcValue1.getText(), 0, "");
    }
    // On an error the dialog stays open with its inputs, and the cursor is restored first.
    if (msg != null) {
      setOwnerCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      JOptionPane.showMessageDialog(this, msg);
      return;
    }
    if(signList1.getSelectedIndex()==DUPLICATES_SEARCH){
      // Options 3 to 5 go to the similarity search with the slider value as threshold, for example
      // 95 percent for Jaro-Winkler or distance 3 for edit distance.
      if(fuzzyMethods.getSelectedIndex()>=DUPLICATES_OPTION_FUZZY_JAROWINKLER){
        linkedTable.controller.findFuzzyDuplicatesInTable(colList1.getSelectedIndex(),fuzzyMethods.getSelectedIndex(),slidePercent.getValue(),cbCaseSensitive.isSelected());
      } else {
        // Options 0 to 2 select all occurrences, all but the first, or only the first.
        linkedTable.controller.findDuplicatesInTable(colList1.getSelectedIndex(),searchResultsList.getSelectedIndex(),fuzzyMethods.getSelectedIndex(),cbCaseSensitive.isSelected()); //fuzzyMethod-> int searchType
      }
    } else if(signList1.getSelectedIndex()==DUPLICATES_SEARCH_ONLY_UNIQUE){
      // Uniques reuse the duplicates call with DUPLICATES_SEARCH_ONLY_UNIQUE in the option slot.
      linkedTable.controller.findDuplicatesInTable(colList1.getSelectedIndex(),searchResultsList.getSelectedIndex(),DUPLICATES_SEARCH_ONLY_UNIQUE,cbCaseSensitive.isSelected());
    } else if(signList1.getSelectedIndex()==MATCH_COL_SEARCH){
      // The other column takes the second-column slot, with no typed value, no and/or, and type 0
      // in the second sign slot.
      linkedTable.controller.findInTable(colList1.getSelectedIndex(), signList1.getSelectedIndex(), "", 0,
              otherColList.getSelectedIndex(), 0, "", searchResultsList.getSelectedIndex(), cbCaseSensitive.isSelected());
    } else if(signList1.getSelectedIndex()==CONTAINS_COL_SEARCH){
      linkedTable.controller.findInTable(colList1.getSelectedIndex(), signList1.getSelectedIndex(), "", 0,
              otherColList.getSelectedIndex(), 0, "", searchResultsList.getSelectedIndex(), cbCaseSensitive.isSelected());
    }else {
      // Also covers types 7, 8, 9, 12 and 14, whose value field is hidden; its text is still
      // passed.
      linkedTable.controller.findInTable(colList1.getSelectedIndex(), signList1.getSelectedIndex(), mcValue1.getText(), andOrList.getSelectedIndex(),
            colList2.getSelectedIndex(), signList2.getSelectedIndex(), mcValue2.getText(), searchResultsList.getSelectedIndex(), cbCaseSensitive.isSelected());
    }
    setOwnerCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // Hidden before dispose so the owner is usable again at once.
    this.setVisible(false);
    dispose();
  }
}
