/*
 * Shows the rows of a result table model in a scrollable SmartTable with a Close button, and links
 * its selection back to a source SmartTable. Each change to the result selection clears the source
 * selection. It then reads a source row number from a fixed slice of column 0 text in each
 * selected result row, selects those source rows, and scrolls to the first one. The title reports
 * half the result row count, so 6 result rows are counted as 3.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A JDialog that shows fuzzy search results in a SmartTable. Selecting result rows
 * selects the matching source rows in the linked SmartTable.
 */

public class FuzzySearchResultsDialog extends JDialog {

  private GridBagLayout gridBagLayout = new GridBagLayout();
  JScrollPane scrValues = new JScrollPane();
  SmartTable tblValues;
  SmartTable tblSource;

  private JButton jButtonClose = new JButton();
  private SmartTableModel linkedTableModel;
  /**
   * Zero-based column the search ran on; any negative value means all columns, and the title shows
   * it one-based.
   */
  private int col=0;
  
  
  /**
   * Layout or positioning errors are only printed, so the dialog is still built and returned even
   * if jbInit fails part way.
   */
  public FuzzySearchResultsDialog(Frame ownerFrame, SmartTableModel linkedTableModel, SmartTable tblSource, int col) {
    super(ownerFrame);
    this.linkedTableModel = linkedTableModel;
    this.tblSource = tblSource;
    this.col = col;
    try {
      jbInit();
      pack();
      ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public FuzzySearchResultsDialog(Dialog ownerDialog, SmartTableModel linkedTableModel,  SmartTable tblSource, int col) {
    super(ownerDialog);
    this.linkedTableModel = linkedTableModel;
    this.tblSource = tblSource;
    this.col = col;
    try {
      jbInit();
      pack();
      ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Delegates with a null owner frame.
   */
  public FuzzySearchResultsDialog(SmartTableModel linkedTableModel, SmartTable tblSource, int col) {
    this((Frame) null,linkedTableModel, tblSource, col);
  }


  private void jbInit() throws Exception {
    getContentPane().setLayout(gridBagLayout);
    setIconImage(ScreenPos.getApplicationIcon().getImage());
    tblValues = new SmartTable(linkedTableModel);
    // Fires on every selection change, including while a drag is still adjusting, so the source
    // selection is rebuilt each time.
    tblValues.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        selectRowsInSources();
      }
      
    });
    
    jButtonClose.setText("Close");
    jButtonClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonClose_actionPerformed(e);
      }
    });
    // For example, col 2 with 6 result rows gives a title for 3 similarities on col. #3.
    if(col > -1)
    	setTitle("Found "+StringUtilities.plural(tblValues.getRowCount()/2, " similarity", "similarities")+" on col. #"+(col+1));
    else
    	setTitle("Found "+StringUtilities.plural(tblValues.getRowCount()/2, " similarity", "similarities")+" on all columns.");
    tblValues.sizeWidthsToFit();
    getContentPane().add(scrValues, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The table goes into the viewport of the scroll pane that was added to the content pane
    // above.
    scrValues.getViewport().add(tblValues, null);
    getContentPane().add(jButtonClose, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 6, 2), 0, 0));
  }

  void jButtonClose_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * With pos 7, only cells longer than 16 characters are used. Characters 10 to 16 are parsed as a
   * one-based row, so "0000042" there selects source row 41. A slice that does not parse ends the
   * loop: rows already selected stay selected and a warning is logged.
   */
  void selectRowsInSources() {
		int[] rows = tblValues.getSelectedRows();
		// Without a source table, nothing is selected or scrolled, and the loop parses nothing.
		if (tblSource != null)
			tblSource.selectNone();
		int row;
		// initial position of line number
		int pos = 7;
		try {
			for (int i = 0; i < tblValues.getSelectedRowCount(); i++) {
				if (tblSource != null) {
					String rowStr = (String) tblValues.getValueAt(rows[i], 0);
					if (rowStr.length() > (2 * pos + 2)) {
						row = Integer.parseInt(rowStr.substring(pos + 3, 2 * pos + 3)) - 1;
						tblSource.addRowSelectionInterval(row, row);
					}
				}
			}
		} catch (NumberFormatException nfe) {
			LogManager.logWarning("Error when selecting row number in comparison results" + nfe.getMessage());
		}
		// Brings the first selected source row into view after all rows are added.
		if (tblSource != null)
			tblSource.showFirstSelectedRow();
	}

}
