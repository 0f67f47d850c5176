/*
 * Counts the distinct values in the linked table's last selected column and lists each value with
 * its number of occurrences and its share of all rows, plus one row for empty or null cells.
 * countDistincts runs once in jbInit; it fills the grid, the title and the footer, and it stores
 * colNum, which selectRows uses later. While grid rows are selected, the footer shows the total
 * occurrences of those values; otherwise it shows the distribution factor. A double-click or Close
 * selects every linked row whose cell matches the selected values and then closes the dialog. Copy
 * puts the distinct values on the clipboard and closes.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SmartTableDistinctValuesDialog extends JDialog 
{
  
  private GridBagLayout gridBagLayout = new GridBagLayout();

  
  /**
   * Three grid columns: value, occurrence count and percentage.
   */
  private static int NBCOLS = 3;  
  /**
   * selectRows matches these labels to recognise the empty row, so a real cell holding the same
   * text is treated as empty.
   */
  private static String EMPTY = "Column has also empty cells";
  private static String EMPTYONLY = "Column has only empty cells";
  
  JScrollPane scrValues		= new JScrollPane();
  SmartTable tblValues;
  SmartTableModel tblModel = new SmartTableModel(NBCOLS); 
  /**
   * The distinct non-empty values, one per line, built by countDistincts and copied by the copy
   * button; the empty row is not included.
   */
  StringBuffer allValues;
  /**
   * Footer text that is restored when the selection total falls to zero; it stays "" when the
   * column has no non-empty value.
   */
  String distFactorText = "";
  
  private JButton jButtonCopy     = new JButton();
  private JButton jButtonClose    = new JButton();
  private JLabel jFooter 		  = new JLabel("");

  private SmartTable linkedTable;
	
  private int colNum = 0;
  public SmartTableDistinctValuesDialog() 
  {
    this(null);
  }
  public SmartTableDistinctValuesDialog(Frame ownerFrame, SmartTable linkedTable) 
  {
    super(ownerFrame);
    this.linkedTable= linkedTable;
    
    try 
    {
      jbInit();
      pack();
      
      ScreenPos.posOnScreen(ownerFrame, this, ScreenPos.LOWER_POS);
    }
    catch(Exception e) {e.printStackTrace();}
  }
  public SmartTableDistinctValuesDialog(Dialog ownerDialog, SmartTable linkedTable) 
  {
    super(ownerDialog);
    this.linkedTable= linkedTable;
    
    try 
    {
      jbInit();
      pack();
      
      ScreenPos.posOnScreen(ownerDialog, this, ScreenPos.LOWER_POS);
    }
    catch(Exception e) {e.printStackTrace();}
  }
  public SmartTableDistinctValuesDialog(SmartTable linkedTable)
  {
    this((Frame)null, linkedTable);
  }
  private void jbInit() throws Exception  
  {
  	
    getContentPane().setLayout(gridBagLayout);
    setIconImage(ScreenPos.getApplicationIcon().getImage());

    tblModel.setHeader(0, "Value");
    tblModel.setHeader(1, "Occurences");
    tblModel.setHeader(2, "%");
    tblModel.setIntegerCol(1, true);
    tblValues = new SmartTable(tblModel);
    tblValues.getTableHeader().setReorderingAllowed(false);
    
    jButtonCopy.setText("Copy values to clipboard");
    jButtonCopy.setIcon(ScreenPos.getImageIcon("/images/clip.png"));
  
    jButtonClose.setText("Close");
    jButtonClose.setMnemonic('c');
    jButtonClose.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));

    getRootPane().setDefaultButton(jButtonClose);
    jButtonClose.addActionListener(new java.awt.event.ActionListener() 
    {public void actionPerformed(ActionEvent e){jButtonClose_actionPerformed(e);}
    });
    jButtonCopy.addActionListener(new java.awt.event.ActionListener() 
    {public void actionPerformed(ActionEvent e){jButtonCopy_actionPerformed(e);}
    });
    tblValues.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A double-click runs selectRows, which also closes the dialog.
        if (e.getClickCount()==2)
        	selectRows();
      }
    });
    getContentPane().add(scrValues, 
    		             new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(3, 3, 3, 3), 0, 0));
    scrValues.getViewport().add(tblValues, null);

    getContentPane().add(jFooter, 
    		             new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(10, 0, 6, 2), 0, 0));
    
    getContentPane().add(jButtonClose, 
                         new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(10, 0, 6, 2), 0, 0));    

    getContentPane().add(jButtonCopy, 
                         new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(10, 0, 6, 6), 0, 0));    

    countDistincts();
    tblValues.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
    	public void valueChanged(ListSelectionEvent e) 
    	{
    		countSelectionTotal();
    	}
    });
  }
  void countDistincts()
  {
    int countNulls = 0;
    int totalCount = 0;
	colNum =  linkedTable.getLastSelectedColumn();
    int rowCount = linkedTable.getRowCount();
    // Values are grouped by equals/hashCode, and grid order follows HashMap iteration, which is
    // unspecified.
    Map valuesMap = new HashMap();

    for (int i = 0 ; i < rowCount ; i++)
    {
    	Object val = linkedTable.getValueAt(i, colNum);
    	// Null cells and "" cells are both counted as empty.
    	if (val == null)
    		countNulls++;
    	else
    		if (val.equals(""))
    			countNulls++;
    		else
    		{
    			Integer cnt = (Integer) valuesMap.get(val);
    			if (cnt == null)
    				valuesMap.put(val, new Integer(1));
    			else
    				valuesMap.put(val, new Integer(cnt.intValue() + 1));
    		}
    }
    Iterator iter = valuesMap.keySet().iterator();
    allValues = new StringBuffer("");
    while (iter.hasNext())
    {
      Object[] row = new Object[NBCOLS];
      row[0] = iter.next();
      row[1] = valuesMap.get(row[0]);
      // The share is taken against all rows, including empty ones: 3 of 10 rows gives "30.00%".
      // String.format uses the default locale, so the decimal separator may differ.
      row[2] = String.format("%.2f", 100.0 * ((Integer)row[1]).intValue() / rowCount) + "%";
      tblValues.addRow(row);
      allValues.append(row[0] + "\n");
      totalCount += ((Integer) row[1]).intValue();
    }
    if (countNulls > 0)
    {
      Object[] row = new Object[NBCOLS];
      // The label says whether any non-empty value exists alongside the empty cells.
      if (totalCount > 0)
    	  row[0] = EMPTY;
      else
    	  row[0] = EMPTYONLY;
      row[1] = new Integer(countNulls);
      row[2] = String.format("%.2f", 100.0 * countNulls / rowCount) + "%";
      tblValues.addRow(row);
    }
	tblValues.sizeWidthsToFit();

	// For example, 4 distinct values plus an empty row give 5 grid rows; with 20 non-empty
	// occurrences the factor is 5 / 21 = 23.81%.
	if (totalCount > 0)
	{
      // ratio of distinct values to occurrences, empty cells counting as one value
      float distribution = (float) (100.0*tblValues.getRowCount()/(totalCount + (countNulls > 0?1:0)));
      distFactorText = "Distribution factor : " + String.format("%.2f",distribution)+"%";
      jFooter.setText(distFactorText);
	}
	this.setTitle(linkedTable.getColumnName(colNum) + " : " 
			+ StringUtilities.plural(tblValues.getRowCount(), "distinct value, total of ", "distinct values, total of ") 
			+ StringUtilities.plural(totalCount, "non-null occurence", "non-null occurences"));

  }
  void countSelectionTotal()
  {
	// Adds column 1 (the occurrence count) over the selected grid rows and reports it as a share
	// of the linked table's row count.
	int[] rows = tblValues.getSelectedRows();
	int tot = 0;
	for (int i = 0 ; i < tblValues.getSelectedRowCount() ; i++)
	{
	  tot += ((Integer) tblValues.getValueAt(rows[i],1)).intValue();
	}
	// With no selection the total is 0, so the footer goes back to the distribution factor.
	if (tot > 0)
      jFooter.setText(StringUtilities.plural(tot, "value selected (", "values selected (") 
  			+ String.format("%.2f",100.0 * tot / linkedTable.getRowCount()) + "%)");
	else
		jFooter.setText(distFactorText);

  }
  void selectRows()
  {
	  // When nothing is selected, the linked table's selection is left alone, but the dialog still
	  // closes.
	  if (tblValues.getSelectedRowCount() > 0)
	  {
		  // The selection is cleared first so that only matching rows end up selected; several
		  // selected values give the union of their rows.
		  linkedTable.selectNone();
		  int[] rows = tblValues.getSelectedRows();
		  for (int selrow = 0 ; selrow < tblValues.getSelectedRowCount() ; selrow++)
		  {
			  Object refval = tblValues.getValueAt(rows[selrow],0);
			  // The empty-row label is mapped back to "" so that it matches empty cells.
			  if (refval.equals(EMPTYONLY) || refval.equals(EMPTY))
				  refval = "";
			  for (int i = 0 ; i < linkedTable.getRowCount() ; i++)
			  {
				  Object val = linkedTable.getValueAt(i, colNum);
				  // null cells were counted as empty ones
				  if (refval.equals(val) || (refval.equals("") && val == null))
					  linkedTable.addRowSelectionInterval(i, i);
			  }
		  }
		  // Scrolls the linked table to the first selected row.
		  linkedTable.showFirstSelectedRow();
	  }
	  dispose();
  }
  void jButtonClose_actionPerformed(ActionEvent e)
  {
	  // Close follows the same path as a double-click, so it also applies the current selection.
	  selectRows();
  }
  void jButtonCopy_actionPerformed(ActionEvent e)
  {
	  // The dialog closes right after copying.
	  ClipboardUtilities.setContent(allValues.toString());
	  dispose();
  }

}
