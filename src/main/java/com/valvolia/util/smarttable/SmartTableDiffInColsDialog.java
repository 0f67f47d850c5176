/*
 * Builds a transposed comparison of chosen rows of a linked SmartTable: each row of the dialog's
 * grid is one column of the linked table, with one value column per chosen row and a final count
 * of differences. prepareTable runs once and creates the model, the headers and one bold renderer
 * per value column. displayTable refills the grid at startup and again each time either checkbox
 * is toggled. Each bold renderer holds display row indexes, so it must be cleared and refilled in
 * step with the rows that are actually added. The constructors call jbInit, then pack, then
 * position the dialog.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.exceptions.ErrorMessageDialog;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

public class SmartTableDiffInColsDialog extends JDialog 
{
  
  private GridBagLayout gridBagLayout = new GridBagLayout();

  private int[] rows;  
  JCheckBox cbxDiffs			= new JCheckBox("Cols with differences");;
  JCheckBox cbxNoDiffs		= new JCheckBox("Cols without differences");;
  JScrollPane scrValues		= new JScrollPane();
  SmartTable tblValues;
  SmartTableModel tblModel; 
  SmartTableBoldCellRenderer stb[];
  
  private JButton jButtonClose    = new JButton();

  private SmartTable linkedTable;
	
  private int colNum = 0;
  public SmartTableDiffInColsDialog(Frame ownerFrame, SmartTable linkedTable, int[] rows) 
  {
    super(ownerFrame);
    this.rows        = rows;
    this.linkedTable = linkedTable;
    
    try 
    {
      jbInit();
      pack();
      
      ScreenPos.posOnScreen(ownerFrame, this, ScreenPos.LOWER_POS);
    }
    catch(Exception e) {e.printStackTrace();}
  }
  public SmartTableDiffInColsDialog(Dialog ownerDialog, SmartTable linkedTable, int[] rows) 
  {
    super(ownerDialog);
    this.rows        = rows;
    this.linkedTable= linkedTable;
    
    try 
    {
      jbInit();
      pack();
      
      ScreenPos.posOnScreen(ownerDialog, this, ScreenPos.LOWER_POS);
    }
    catch(Exception e) {e.printStackTrace();}
  }
  public SmartTableDiffInColsDialog(SmartTable linkedTable, int[] rows)
  {
    this((Frame)null, linkedTable, rows);
  }
  private void jbInit() throws Exception  
  {
  	
    getContentPane().setLayout(gridBagLayout);
    setIconImage(ScreenPos.getApplicationIcon().getImage());
    cbxDiffs.setSelected(true);
    cbxNoDiffs.setSelected(true);

    prepareTable();
    displayTable();

    jButtonClose.setText("Close");
    jButtonClose.setMnemonic('c');
    jButtonClose.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));

    getRootPane().setDefaultButton(jButtonClose);
    jButtonClose.addActionListener(new java.awt.event.ActionListener() 
    {public void actionPerformed(ActionEvent e){jButtonClose_actionPerformed(e);}
    });
    cbxDiffs.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){displayTable();}});
    cbxNoDiffs.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){displayTable();}});

    getContentPane().add(scrValues, 
    		             new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(3, 3, 3, 3), 0, 0));
    scrValues.getViewport().add(tblValues, null);

    getContentPane().add(cbxDiffs, 
    		             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 3, 6, 2), 0, 0));
    
    getContentPane().add(cbxNoDiffs, 
    		             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 3, 6, 200), 0, 0));

    getContentPane().add(jButtonClose, 
                         new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 6, 3), 0, 0));    

    // The title counts the chosen rows, not the rows shown in the grid.
    this.setTitle("Differences between " + rows.length + " rows");
  
  }
  void prepareTable()
  {
  	// One name column, one column per chosen row and one count column; three chosen rows give 5
  	// columns.
  	int nbCols = rows.length + 2;
  	tblModel = new SmartTableModel(nbCols);
    tblModel.setHeader(0, "Column");
    for (int row = 0 ; row < rows.length ; row++)
    {
    	// Headers show 1-based row numbers, so rows[row] = 0 becomes "Row #1".
    	tblModel.setHeader(row + 1, "Row #" + (rows[row]+1));
    }
    tblModel.setHeader(nbCols - 1, "Differences");
    tblModel.setIntegerCol(nbCols - 1, true);

    // Each value column gets its own renderer so that it can bold its own set of display rows.
    stb = new SmartTableBoldCellRenderer[rows.length];
    for (int row = 0 ; row < rows.length ; row++)
      stb[row] = new SmartTableBoldCellRenderer();
    
    tblValues = new SmartTable(tblModel);
  	tblValues.setSortable(false);
    Enumeration<TableColumn> cols = tblValues.getColumnModel().getColumns();
    int colNum = 0;
    while (cols.hasMoreElements())
    {
      TableColumn theCol = cols.nextElement();
      // Skips the name column (0) and the count column (nbCols - 1); column k uses stb[k - 1].
      if (colNum >= 1 && colNum < nbCols - 1)
        theCol.setCellRenderer(stb[colNum - 1]);
      colNum++;
    }  	

  }
  void displayTable()
  {
  	// With no linked table the grid is left as it was and only a warning is shown.
  	if (linkedTable == null)
  		ErrorMessageDialog.display(this, "Warning !", "No access to grid anymore.\nMaybe you closed a dialog ?..", 1);
  	else
  	{
  	  // The grid is rebuilt from scratch on each call; the old bold indexes point at rows that no
  	  // longer exist, so they are cleared as well.
  	  tblValues.delAllRows();
  	  int nbCols = rows.length + 2;
      for (int row = 0 ; row < rows.length ; row++)
        stb[row].clearBoldCells();
	  // Index that the next added display row will get; it keeps the bold cells aligned with the
	  // rows that were really added.
	  int totColAdded = 0;

	  for (int col = 0 ; col < linkedTable.getColumnCount() ; col++)
	  {
	    	Object[] rowValues = new Object[nbCols];
	    	rowValues[0] = linkedTable.getColumnName(col);
	    	int countDiff = 0;
	    	// every value is compared with the one of the first row
	    	for (int row = 0 ; row < rows.length ; row++)
	    	{
	    		rowValues[row + 1] = linkedTable.getValueAt(rows[row],col);
	    		// A null cell becomes "" so that equals can be called on it, and null and empty
	    		// cells compare as equal.
	    		if (rowValues[row + 1] == null)
	    			rowValues[row + 1] = "";
	    		// The first chosen row is compared with itself and never counts; values A, B, A
	    		// give countDiff = 1, and only the second value column is bolded.
	    		if (!rowValues[row + 1].equals(rowValues[1]))
	    		{
	    			countDiff++;
	    			// A row with differences is added only when this box is checked, so the bold
	    			// index is recorded only in that case.
	    			if (cbxDiffs.isSelected())
	    					stb[row].addBoldCell(totColAdded);
	    		}
	    	}
	    	rowValues[nbCols - 1] = countDiff;
	    
			// The two conditions exclude each other; with both boxes unchecked the grid stays
			// empty.
			if (countDiff > 0 && cbxDiffs.isSelected())
			{
				tblModel.addRow(rowValues);
			    totColAdded++;
			}
	    	if (countDiff == 0 && cbxNoDiffs.isSelected())
	    	{
				tblModel.addRow(rowValues);
			    totColAdded++;
	    	}
	    
	  }
	  // Column widths are refitted after each refill because the shown values change.
	  tblValues.sizeWidthsToFit();
  	}
  }
  void jButtonClose_actionPerformed(ActionEvent e)
  {
  	dispose();
  }
}
