/*
 * Builds a modal profile of one column of a SmartTable. uiInit reads every cell of the column and
 * counts how often each value and each value's mask occurs, then fills two ranked tables and a
 * summary text. prepareInfo adds min and max to that text, and also sum, mean, median and standard
 * deviation for typed numeric columns or for text columns whose non-empty values all parse as
 * floats. Selections in the value table and the mask table mirror each other, with a shared flag
 * that stops the two listeners from re-triggering each other. The constructors do all of this
 * computing, so the min/max strings, the counts and the distinct set are filled before any button
 * can be pressed.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog allowing for the profiling of a column. Show distincts values, number of occurences, selctions of
 * min/max values etc.
 *
 */
public class SmartTableColumnProfile extends JDialog
{
  private static final long serialVersionUID = 1L;
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JTextArea taInfo = new JTextArea( 5, 30 );
  private JScrollPane scrContent = new JScrollPane();
  private JScrollPane scrValues = new JScrollPane();
  private SmartTable tblValues;
  private SmartTableModel tblModel;
  private JScrollPane scrMasks = new JScrollPane();
  private SmartTable tblMasks;
  private SmartTableModel tblModelMasks;
  private JSplitPane pnlSplit = new JSplitPane();
  private JLabel lblTot = new JLabel( "" );
  private JButton btCopyAll = new JButton( "Copy all values" );
  private JButton btCopyDistinct = new JButton( "Copy distinct values" );
  private JButton btSelEmpty = new JButton( "Select empty rows" );
  private JButton btSelNonEmpty = new JButton( "Select non-empty rows" );
  private JButton btSelMin = new JButton( "Select min value" );
  private JButton btSelMax = new JButton( "Select max value" );
  private JButton btClose = new JButton( "Close" );
  private SmartTable linkedTable;
  /**
   * Set while selectMasks or selectValues changes the other table's selection, so that table's
   * listener ignores the change instead of syncing back.
   */
  boolean processingSelection = false;
  /**
   * Filled by prepareInfo with each cell's string form and read by the copy-distinct button;
   * enableButtons reads its size, so it must be set before that call.
   */
  private Set<String> distinctValues;
  /**
   * Starts above ordinary text so the first non-empty text value compares lower and becomes the
   * minimum; for typed columns prepareInfo overwrites it with the typed minimum.
   */
  private String minVal = "\uFFFF";
  /**
   * The empty string is the lowest string, so the first non-empty text value replaces it.
   */
  private String maxVal = "";
  /**
   * Each min starts at its type's MAX_VALUE (each max at the lowest value) so the first non-null
   * value read replaces it.
   */
  private Long minValLong = Long.MAX_VALUE;
  private Long maxValLong = Long.MIN_VALUE;
  private Double minValDouble = Double.MAX_VALUE;
  private Double maxValDouble = -Double.MAX_VALUE;
  private Integer minValInteger = Integer.MAX_VALUE;
  private Integer maxValInteger = Integer.MIN_VALUE;
  private Float minValFloat = Float.MAX_VALUE;
  private Float maxValFloat = -Float.MAX_VALUE;
  /**
   * Null cells (and empty text cells) counted by prepareInfo; drives the empty and non-empty
   * button labels.
   */
  private int countEmpty = 0;
  /**
   * Column type flags copied from the linked model by prepareInfo; they are tested in the order
   * Long, Double, Integer, Float, so the first true flag picks the branch.
   */
  boolean isInteger = false;
  boolean isFloat = false;
  boolean isDouble = false;
  boolean isLong = false;
  /**
   * Tallies that prepareInfo updates when it meets a value equal to the current minimum or
   * maximum.
   */
  private int maxCount = 0;
  private int minCount = 0;
  /**
   * Row count of the linked table, set by prepareInfo and read by enableButtons; uiInit uses a
   * local variable of the same name instead.
   */
  private int rowCount = 0;
  /**
   * Used to read cells when building the tables, copying and selecting; colName and prepareInfo
   * read the linked table's last selected column instead.
   */
  private int colNum;
  private String colName;

  /**
   * Constructs a new dialog for the given table and column, with the given frame as the dialog's owner.
   *
   * @param ownerFram the owning frame for this dialog
   * @param lnkdTab   the associated smart table
   * @param colNum    the column number to be analyzed.
   */
  public SmartTableColumnProfile(Frame ownerFram, SmartTable lnkdTab, int colNum)
  {
    // Ties the dialog to its owner window.
    super(ownerFram);
    // The default modality type is application-modal, so other windows of the application are
    // blocked until this dialog is disposed.
    setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
    this.linkedTable = lnkdTab;
    this.colNum = colNum;
    // The title's column name comes from the linked table's last selected column, not from colNum.
    this.colName = lnkdTab.getColumnName(lnkdTab.getLastSelectedColumn());
    try
    {
      // uiInit reads and profiles the whole column, so constructing the dialog costs a full pass
      // over the linked table; pack must follow so the sizes fit the filled tables and text.
      uiInit();
      pack();
      ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
    }
    catch (Exception e)
    {
      // A failure is only printed, and the half-built dialog is still returned to the caller.
      e.printStackTrace();
    }
  }

  /**
   * Constructs a new dialog for the given table and column, with the given dialog as the dialog's owner.
   *
   * @param ownerDial the owning dialog for this dialog
   * @param lnkdTab   the associated smart table
   * @param colNum    the column number to be analyzed.
   */
  public SmartTableColumnProfile(Dialog ownerDial, SmartTable lnkdTab, int colNum)
  {
    super(ownerDial);
    setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
    this.linkedTable = lnkdTab;
    this.colNum = colNum;
    this.colName = lnkdTab.getColumnName(lnkdTab.getLastSelectedColumn());
    try
    {
      uiInit();
      pack();
      ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Constructs a new dialog for the given table and column.
   *
   * @param lnkdTab the associated smart table
   * @param colNum  the column number to be analyzed.
   */
  public SmartTableColumnProfile(SmartTable lnkdTab, int colNum)
  {
    // A null owner frame gives an ownerless dialog.
    this((Frame) null, lnkdTab, colNum);
  }

  /**
   * Builds both models, counts values and masks over the column, lays out the components, wires
   * the listeners and then runs prepareInfo and enableButtons. That order matters because both of
   * those read and extend state set here.
   */
  private void uiInit() throws Exception
  {
    getContentPane().setLayout(gridBagLayout);
    setIconImage(ScreenPos.getApplicationIcon().getImage());
    setTitle("Profile of column #" + colNum + " : " + colName);
    // Column 0 holds the rank, 1 the value, 2 the occurrence count as an Integer and 3 the
    // percentage text; countSelectionTotal and btClose_actionPerformed read these by index.
    tblModel = new SmartTableModel(4);
    tblModel.setHeader(0, "Rank");
    tblModel.setHeader(1, "Value");
    tblModel.setHeader(2, "Occurences");
    tblModel.setHeader(3, "%");
    tblModel.setIntegerCol(0, true);
    tblModel.setIntegerCol(2, true);
    // Mask model with the same four-column layout; selectMasks and selectValues read the mask from
    // column 1.
    tblModelMasks = new SmartTableModel(4);
    tblModelMasks.setHeader(0, "Rank");
    tblModelMasks.setHeader(1, "Mask");
    tblModelMasks.setHeader(2, "Occurences");
    tblModelMasks.setHeader(3, "%");
    tblModelMasks.setIntegerCol(0, true);
    tblModelMasks.setIntegerCol(2, true);
    taInfo.setOpaque(false);
    tblValues = new SmartTable(tblModel);
    tblMasks = new SmartTable(tblModelMasks);
    // Column dragging is turned off because the selection code reads view columns 1 and 2 by fixed
    // index, and reordering would shift those indexes.
    tblValues.getTableHeader().setReorderingAllowed(false);
    tblMasks.getTableHeader().setReorderingAllowed(false);

    btCopyAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyToClipboard(true);
      }
    });
    btCopyDistinct.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyToClipboard(false);
      }
    });
    // minVal is read at click time; prepareInfo has set it to the column minimum as a string by
    // then.
    btSelMin.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        selectRows(minVal);
      }
    });
    btSelMax.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        selectRows(maxVal);
      }
    });
    btSelNonEmpty.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Null tells selectRows to select every row whose text is non-empty.
        selectRows(null); // select non-empty values.
      }
    });
    btSelEmpty.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The empty string tells selectRows to select null or empty cells.
        selectRows(""); // select empty values.
      }
    });

    btCopyAll.setIcon(ScreenPos.getImageIcon("/images/clip.png"));
    btCopyDistinct.setIcon(ScreenPos.getImageIcon("/images/clipsel.png"));
    btSelEmpty.setIcon(ScreenPos.getImageIcon("/images/grid.png"));
    btSelNonEmpty.setIcon(ScreenPos.getImageIcon("/images/gridinvert.png"));
    btSelMin.setIcon(ScreenPos.getImageIcon("/images/gridlo.png"));
    btSelMax.setIcon(ScreenPos.getImageIcon("/images/gridhi.png"));
    btClose.setText("Close");
    btClose.setMnemonic('C');
    btClose.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
    btClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btClose_actionPerformed(e);
      }
    });

    /*
     * TREATS THE VALUES USED IN THIS TABLE FOR MASK. Groups values by mask.
     */
    int countNulls = 0;
    int totalCount = 0;
    // Local count of rows in the linked table; it shadows the field, which prepareInfo sets later.
    int rowCount = linkedTable.getRowCount();
    Map<Object, Integer> valuesMap = new HashMap<>();
    Map<Object, Integer> masksMap = new HashMap<>();
    for (int i = 0; i < rowCount; i++)
    {
      // Keys are the raw cell objects, so typed values are counted by their own equals and not by
      // their text.
      Object val = linkedTable.getValueAt(i, colNum);
      if (val == null)
      {
        countNulls++;
      }
      else if (val.equals(""))
      {
        countNulls++;
      }
      else
      {
        totalCount++;

        // fill in values used map
        Integer cnt = valuesMap.get(val);
        if (cnt == null)
        {
          valuesMap.put(val, 1);
        }
        else
        {
          valuesMap.put(val, cnt + 1);
        }

        // fill in masks map
        String mask = StringUtilities.getMaskFromValue(val.toString());
        Integer cntMasks = masksMap.get(mask);
        if (cntMasks == null)
        {
          masksMap.put(mask, 1);
        }
        else
        {
          masksMap.put(mask, cntMasks + 1);
        }
      }
    }

    // here, masksMap contains all the masks from the table.
    // now let's go through it for having the values added in the table.
    Map sortedMaskByCount = masksMap.entrySet().stream().sorted(Map.Entry.comparingByValue()).collect(
        Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
    Iterator iterMask = sortedMaskByCount.keySet().iterator();

    // Rank counts down from the number of masks, so the rarest mask gets the highest rank and the
    // most frequent gets 1. Counts {A:5, B:2, C:9} give B rank 3, A rank 2 and C rank 1.
    int rank = masksMap.size();
    while (iterMask.hasNext())
    {
      Object row[] = new Object[4];
      row[0] = rank;
      row[1] = iterMask.next();
      row[2] = masksMap.get(row[1]);
      // The percentage is taken over all rows, empty ones included, and is formatted in the
      // default locale; 3 matches out of 12 rows gives "25.00%".
      row[3] = String.format("%.2f", 100.0 * (Integer) row[2] / rowCount) + "%";
      tblMasks.addRow(row);
      rank--;
    }
    // Displays rank 1, the most frequent mask, first.
    tblMasks.setSort(0, true); // order by rank.
    tblMasks.sizeWidthsToFit();

    // count the null values.
    if (countNulls > 0)
    {
      if (rowCount > countNulls)
      {
        // Some rows are empty; btClose_actionPerformed recognises this exact label and maps it to
        // empty cells.
        valuesMap.put("Column has empty cells", countNulls);
      }
      else
      {
        // Every row is empty, so this label is the only entry in the value table.
        valuesMap.put("Column has only empty cells", countNulls);
      }
    }

    // now lets order by frequency DESC
    Map sortedValuesByCount = valuesMap.entrySet().stream().sorted(Map.Entry.comparingByValue()).collect(
        Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

    // The same descending ranking as for masks, so the most frequent value gets rank 1.
    rank = valuesMap.size();
    Iterator<Object> iter = sortedValuesByCount.keySet().iterator();
    while (iter.hasNext())
    {
      Object row[] = new Object[4];
      row[0] = rank;
      row[1] = iter.next();
      row[2] = valuesMap.get(row[1]);
      row[3] = String.format("%.2f", 100.0 * (Integer) row[2] / rowCount) + "%";
      tblValues.addRow(row);
      rank--;
    }

    // The distinct count is the value table's row count, which includes the empty-cell line when
    // there is one.
    String info = StringUtilities.plural(tblValues.getRowCount(), "unique value", "distinct values") + ", total of "
        + StringUtilities.plural(totalCount, "non-null occurence", "non-null occurences");
    if (countNulls > 0)
    {
      info += ", " + StringUtilities.plural(countNulls, " null value", " null values");
    }
    if (totalCount > 0)
    {
      // The empty-cell line counts as one extra occurrence in the divisor. With 10 non-empty
      // cells, 4 distinct values and some empty cells, there are 5 rows and the result is 100*5/11
      // = 45.5%.
      float distribution = (float) (100.0 * tblValues.getRowCount() / (totalCount + (countNulls > 0 ? 1 : 0)));
      info += "\nDistribution factor : " + String.format("%.1f", distribution) + "%";
    }
    tblValues.setSort(0, true); // order by rank.
    tblValues.sizeWidthsToFit();
    taInfo.setText(info);

    // Each component sits in its own scroll pane; the split puts values above masks.
    scrContent.getViewport().add(taInfo, null);
    scrValues.getViewport().add(tblValues, null);
    scrMasks.getViewport().add(tblMasks, null);
    pnlSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
    pnlSplit.setLeftComponent(scrValues);
    pnlSplit.setRightComponent(scrMasks);
    pnlSplit.setOneTouchExpandable(true);

    // Grid rows: 0 is the info text, 1 is the split pane, 2 holds the four select buttons, and 3
    // holds the total label, the two copy buttons and Close. Only rows 0 and 1 take extra vertical
    // space.
    getContentPane().add(scrContent,
        new GridBagConstraints(0, 0, 4, 1, 1.0, 0.2, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(3, 3, 3, 3), 0, 0));
    getContentPane().add(pnlSplit,
        new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(3, 3, 3, 3), 0, 0));

    getContentPane().add(btSelEmpty,
        new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));
    getContentPane().add(btSelNonEmpty,
        new GridBagConstraints(1, 2, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));
    getContentPane().add(btSelMin,
        new GridBagConstraints(2, 2, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));
    getContentPane().add(btSelMax,
        new GridBagConstraints(3, 2, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));

    getContentPane().add(lblTot,
        new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));
    getContentPane().add(btCopyAll,
        new GridBagConstraints(1, 3, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));
    getContentPane().add(btCopyDistinct,
        new GridBagConstraints(2, 3, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 2, 6, 2), 0, 0));

    getContentPane().add(btClose,
        new GridBagConstraints(3, 3, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(10, 0, 6, 3), 0, 0));

    // A user change to the mask selection updates the value selection; the flag check skips events
    // caused by selectValues itself.
    tblMasks.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!processingSelection)
        {
          selectMasks();
        }
      }
    });

    // A user change to the value selection updates the mask selection in the same guarded way.
    tblValues.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!processingSelection)
        {
          selectValues();
        }
      }
    });

    // A double-click applies the current value selection to the linked table and closes, just like
    // Close.
    tblValues.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
          btClose_actionPerformed(null);
        }
      }
    });

    // The close action reads only the value table's selection, which selectMasks has already
    // synced from the selected masks.
    tblMasks.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
          btClose_actionPerformed(null);
        }
      }
    });

    // prepareInfo appends to the text set above, so it must run after taInfo.setText(info).
    prepareInfo();

    // The info area gets one text row per line, up to 20 rows.
    int nbLines = StringUtilities.parseStringToList(taInfo.getText(), "\n").size();
    if (nbLines > 20)
    {
      nbLines = 20;
    }
    taInfo.setRows(nbLines);
    taInfo.setColumns(80);
    taInfo.setLineWrap(true);

    // Must follow prepareInfo, which sets rowCount, countEmpty and distinctValues; distinctValues
    // is still null before that call.
    enableButtons();
  }

  /**
   * Scans the column a second time, reading it by the linked table's last selected column. It
   * records empties, distinct strings, min and max, and a float list for the statistics, then
   * appends those statistics to taInfo.
   */
  private void prepareInfo()
  {
    countEmpty = 0;
    rowCount = linkedTable.getRowCount();
    // The type flags are looked up in the model, so the view index of the selected column is first
    // converted to its model index.
    int modelCol = linkedTable.convertColumnIndexToModel(linkedTable.getLastSelectedColumn());
    isInteger = ((SmartTableModel) linkedTable.getModel()).isColInteger(modelCol);
    isFloat = ((SmartTableModel) linkedTable.getModel()).isColFloat(modelCol);
    isDouble = ((SmartTableModel) linkedTable.getModel()).isColDouble(modelCol);
    isLong = ((SmartTableModel) linkedTable.getModel()).isColLong(modelCol);
    // Stays true unless a text value fails to parse as a float; when false, no statistics are
    // appended.
    boolean isNumeric = true;
    ArrayList<Float> floatValues = new ArrayList<>();
    distinctValues = new HashSet<>();
    for (int i = 0; i < rowCount; i++)
    {
      if (isLong)
      {
        // The cast needs each non-null cell of a Long column to be a Long, or a ClassCastException
        // is thrown.
        Long val = (Long) linkedTable.getValueAt(i, linkedTable.getLastSelectedColumn());
        if (val != null)
        {
          try
          {
            // Starting from Long.MAX_VALUE, the first non-null value always becomes the minimum,
            // with a count of 1.
            if (val < minValLong)
            {
              minValLong = val;
              minCount = 1;
            }
            else if (val == minValLong)
            {
              minCount++;
            }
            if (val > maxValLong)
            {
              maxValLong = val;
            }
            else if (val == maxValLong)
            {
              maxCount++;
            }
            // Each value is also added to the float list that the sum, mean, median and deviation
            // are computed from.
            Float floatVal = val.floatValue();
            floatValues.add(floatVal);
          }
          catch (NumberFormatException nfe)
          {
            isNumeric = false;
            LogManager.logDebug("isLong value - failed to get it as a float for row " + i);
            countEmpty++;
          }
          // Distinct values are kept as strings, so the copy-distinct button outputs their text
          // form.
          distinctValues.add("" + val);
        }
        else
        {
          countEmpty++;
        }
      }
      else if (isDouble)
      {
        // The same min/max and float collection as the Long branch, for Double cells.
        Double val = (Double) linkedTable.getValueAt(i, linkedTable.getLastSelectedColumn());
        if (val != null)
        {
          try
          {
            if (val < minValDouble)
            {
              minValDouble = val;
              minCount = 1;
            }
            else if (val == minValDouble)
            {
              minCount++;
            }
            if (val > maxValDouble)
            {
              maxValDouble = val;
            }
            else if (val == maxValDouble)
            {
              maxCount++;
            }
            Float floatVal = val.floatValue();
            floatValues.add(floatVal);
          }
          catch (NumberFormatException nfe)
          {
            isNumeric = false;
            LogManager.logDebug("isDouble value - failed to get it as a float for row " + i);
            countEmpty++;
          }
          distinctValues.add("" + val);
        }
        else
        {
          countEmpty++;
        }
      }
      else if (isInteger)
      {
        // The same again for Integer cells; here a caught parse failure does not add to
        // countEmpty.
        Integer val = (Integer) linkedTable.getValueAt(i, linkedTable.getLastSelectedColumn());
        if (val != null)
        {
          try
          {
            if (val < minValInteger)
            {
              minValInteger = val;
              minCount = 1;
            }
            else if (val == minValInteger)
            {
              minCount++;
            }
            if (val > maxValInteger)
            {
              maxValInteger = val;
            }
            else if (val == maxValInteger)
            {
              maxCount++;
            }
            Float floatVal = val.floatValue();
            floatValues.add(floatVal);
          }
          catch (NumberFormatException nfe)
          {
            isNumeric = false;
            LogManager.logDebug("isInteger value - failed to get it as a float for row " + i);
          }
          distinctValues.add("" + val);
        }
        else
        {
          countEmpty++;
        }
      }
      else if (isFloat)
      {
        // The same again for Float cells.
        Float val = (Float) linkedTable.getValueAt(i, linkedTable.getLastSelectedColumn());
        if (val != null)
        {
          try
          {
            if (val < minValFloat)
            {
              minValFloat = val;
              minCount = 1;
            }
            else if (val == minValFloat)
            {
              minCount++;
            }
            if (val > maxValFloat)
            {
              maxValFloat = val;
            }
            else if (val == maxValFloat)
            {
              maxCount++;
            }
            Float floatVal = val.floatValue();
            floatValues.add(floatVal);
          }
          catch (NumberFormatException nfe)
          {
            isNumeric = false;
            LogManager.logDebug("isFloat value - failed to get it as a float for row " + i);
          }
          distinctValues.add("" + val);
        }
        else
        {
          countEmpty++;
        }
      }
      else
      {
        // Text branch, used for columns with no numeric type flag; values are compared
        // lexicographically.
        String val = linkedTable.getValueStringNotNull(i, linkedTable.getLastSelectedColumn());
        // An empty string sorts below any other string and so enters this branch, but the inner
        // check keeps it from becoming the minimum.
        if (val.compareTo(minVal) < 0)
        {
          if (!val.equals(""))
          {
            minVal = val;
            minCount = 1;
          }
        }
        else if (val.equals(minVal))
        {
          minCount++;
        }
        // Because maxVal starts as the empty string, the first non-empty value becomes the
        // maximum.
        if (val.compareTo(maxVal) > 0)
        {
          maxVal = val;
          maxCount = 1;
        }
        else if (val.equals(maxVal))
        {
          maxCount++;
        }

        if (val == null || "".equals(val))
        {
          countEmpty++;
        }
        else
        {
          // Parsing stops for good after the first failure. For example, "12" then "abc" clears
          // isNumeric, and no statistics are shown.
          if (isNumeric && !val.equals(""))
          { // check if this value is numeric
            try
            {
              Float floatVal = Float.valueOf(val);
              floatValues.add(floatVal);
            }
            catch (NumberFormatException nfe)
            {
              isNumeric = false;
              LogManager.logDebug(
                  "String value - failed to get it as a float for row " + i + " val : " + val + "... "
                      + nfe.getMessage());
            }
          }
        }
        // Unlike the typed branches, the empty string is added here too, so it can appear among
        // the copied distinct values.
        distinctValues.add(val);
      }
    }
    // Typed columns find their min and max in their own type; the text and the Select min/max
    // buttons read them as strings.
    if (isLong) { minVal = "" + minValLong; maxVal = "" + maxValLong; }
    else if (isDouble) { minVal = "" + minValDouble; maxVal = "" + maxValDouble; }
    else if (isInteger) { minVal = "" + minValInteger; maxVal = "" + maxValInteger; }
    else if (isFloat) { minVal = "" + minValFloat; maxVal = "" + maxValFloat; }
    // now we have processed all the data. We can now do some more calculations...
    String info = taInfo.getText() + "\n";
    int countVals = 0;
    float totSum = 0f;
    float stdDeviation = 0f;
    float mean = 0f;
    float median = 0f;
    // Statistics need at least one value and a column where every non-empty value was numeric.
    if (isNumeric && floatValues.size() > 0)
    {
      // find the median
      Collections.sort(floatValues);
      countVals = floatValues.size();
      if (countVals > 0)
      {
        // Index of the upper middle element in the sorted list; for 4 values it is 2.
        int middle = countVals / 2;
        float powerSum = 0f;
        int idx = 0;
        for (Float floatVal : floatValues)
        {
          idx++;
          totSum += floatVal;
          powerSum += Math.pow(floatVal, 2);
          // Computes sqrt(n*Σx² − (Σx)²)/n on each pass, and only the final pass matters. That is
          // the population deviation: for 2 and 4, sqrt(2*20 − 36)/2 = 1.
          stdDeviation = (float) (Math.sqrt(idx * powerSum - Math.pow(totSum, 2)) / idx);
        }
        mean = totSum / idx;
        // An odd count takes the middle element. An even count averages the two middle ones, so
        // [1, 2, 3, 4] gives (2+3)/2 = 2.5.
        if (floatValues.size() % 2 == 1)
        {
          median = floatValues.get(middle);
        }
        else
        {
          median = (float) ((floatValues.get(middle - 1) + floatValues.get(middle)) / 2);
        }
      }
      // Tabs align the labels; min and max come from the string forms set after the scan.
      info = info + "Total sum :\t\t" + totSum + "\nNb non-null values :\t" + countVals + "\nMin value :\t\t" + minVal
          + "\nMax value :\t\t" + maxVal + "\nMean value :\t\t" + mean + "\nMedian value :\t\t" + median
          + "\nStandard deviation :\t" + stdDeviation;
    }
    taInfo.setText(info);
  }

  /**
   * Labels each button with the number of rows it would act on and disables a button when that
   * number is zero. Nothing here re-enables a button.
   */
  void enableButtons()
  {
    if (rowCount == 0)
    {
      btCopyAll.setText("Copy all values (none)");
      btCopyAll.setEnabled(false);
    }
    else
    {
      btCopyAll.setText("Copy all values (" + StringUtilities.plural(rowCount, " row)", " rows)"));
    }
    if (distinctValues.size() == 0)
    {
      btCopyDistinct.setText("Copy distinct values (none)");
      btCopyDistinct.setEnabled(false);
    }
    else
    {
      btCopyDistinct.setText(
          "Copy distinct values (" + StringUtilities.plural(distinctValues.size(), " row)", " rows)"));
    }
    if (countEmpty == 0)
    {
      btSelEmpty.setText("Select empty values (none)");
      btSelEmpty.setEnabled(false);
    }
    else
    {
      btSelEmpty.setText("Select empty values (" + StringUtilities.plural(countEmpty, " row)", " rows)"));
    }
    // Non-empty rows are all rows minus the empty ones counted by prepareInfo.
    if (rowCount - countEmpty == 0)
    {
      btSelNonEmpty.setText("Select non-empty values (none)");
      btSelNonEmpty.setEnabled(false);
    }
    else
    {
      btSelNonEmpty.setText("Select non-empty values (" + StringUtilities.plural(rowCount - countEmpty, " row)",
          " rows)"));
    }
    btSelMin.setText("Select rows with min value");
    btSelMax.setText("Select rows with max value");
  }

  /**
   * Copies values of this column to clipboard.
   * @param allvalues if true all values are copied, only the distinct ones if false.
   */
  void copyToClipboard(boolean allvalues)
  {
    String loginfo = "Exported table content to clipboard.";

    StringBuilder tableContent = new StringBuilder();

    if (allvalues)
    {
      // Writes one line per row, with no newline after the last one; a null cell is written
      // through getValueStringNotNull.
      for (int row = 0; row < linkedTable.getRowCount(); row++)
      {
        tableContent.append(linkedTable.getValueStringNotNull(row, colNum));
        if (row < linkedTable.getRowCount() - 1)
        {
          tableContent.append("\n");
        }
      }
    }
    else
    {
      // HashSet iteration order is unspecified, so the distinct values come out in no particular
      // order.
      Iterator<String> iter = distinctValues.iterator();
      while (iter.hasNext())
      {
        tableContent.append(iter.next());
        if (iter.hasNext())
        {
          tableContent.append("\n");
        }
      }
    }
    ClipboardUtilities.setContent(tableContent.toString());

    LogManager.logInfo(loginfo);
    // Copying ends the dialog, like the select buttons do.
    setVisible(false);
    dispose();
  }

  /**
   * Selects all rows with matching strict string value in the linked table.
   * @param val the value used for selection; null selects non-empty rows, an empty string selects empty rows.
   */
  void selectRows(String val)
  {
    // Clears the selection first, so the result replaces the linked table's selection instead of
    // adding to it.
    linkedTable.selectNone();
    for (int i = 0; i < linkedTable.getRowCount(); i++)
    {
      if (val == null)
      {
        // Non-empty is judged on the cell's text form.
        if (!linkedTable.getValueStringNotNull(i, colNum).equals(""))
        { // null handling
          linkedTable.addRowSelectionInterval(i, i);
        }
      }
      else if (val.equals(""))
      {
        // A cell counts as empty when it is null or its text form is empty.
        if (linkedTable.getValueAt(i, colNum) == null)
        {
          linkedTable.addRowSelectionInterval(i, i);
        }
        else if ("".equals(linkedTable.getValueStringNotNull(i, colNum)))
        {
          linkedTable.addRowSelectionInterval(i, i);
        }
      }
      else
      {
        // Other values must match the cell's text exactly; the min and max buttons pass minVal and
        // maxVal here.
        if (val.equals(linkedTable.getValueStringNotNull(i, colNum)))
        {
          linkedTable.addRowSelectionInterval(i, i);
        }
      }
    }
    // Scrolls the linked table to the first selected row, then closes the dialog.
    linkedTable.showFirstSelectedRow();
    setVisible(false);
    dispose();
  }

  /**
   * Selects values of this column for which mask is in sync with the selected mask line.
   */
  void selectMasks()
  {
    // Blocks the value table's listener while its selection is rewritten below.
    processingSelection = true;
    int rows[] = tblMasks.getSelectedRows();
    tblValues.selectNone();
    if (tblValues != null)
    {
      // Recomputes each value's mask from its text and selects every value whose mask equals a
      // selected mask.
      for (int i = 0; i < tblMasks.getSelectedRowCount(); i++)
      {
        String mask = tblMasks.getValueStringNotNull(rows[i], 1);
        for (int j = 0; j < tblValues.getRowCount(); j++)
        {
          String valueMask = StringUtilities.getMaskFromValue(tblValues.getValueStringNotNull(j, 1));
          if (valueMask.equals(mask))
          {
            tblValues.addRowSelectionInterval(j, j);
          }
        }
      }
    }
    if (tblValues != null)
    {
      tblValues.showFirstSelectedRow();
    }
    // Refreshes the selected-occurrence label before the flag is cleared.
    countSelectionTotal();
    processingSelection = false;
  }

  /**
   * Selects masks for which relevant values are in sync with the currently selected values.
   */
  void selectValues()
  {
    // Blocks the mask table's listener while its selection is rewritten.
    processingSelection = true;
    int rows[] = tblValues.getSelectedRows();
    tblMasks.selectNone();
    if (tblMasks != null)
    {
      for (int i = 0; i < tblValues.getSelectedRowCount(); i++)
      {
        // Each selected value's mask is matched against the text in the mask column.
        String valueMask = StringUtilities.getMaskFromValue(tblValues.getValueStringNotNull(rows[i], 1));
        for (int j = 0; j < tblMasks.getRowCount(); j++)
        {
          if (valueMask.equals(tblMasks.getValueStringNotNull(j, 1)))
          {
            tblMasks.addRowSelectionInterval(j, j);
          }
        }
      }
    }
    if (tblMasks != null)
    {
      tblMasks.showFirstSelectedRow();
    }
    countSelectionTotal();
    processingSelection = false;
  }

  /**
   * Calculates and display the total selected rows of this column in given table.
   */
  void countSelectionTotal()
  {
    // Adds up the Integer occurrence counts in column 2 of the selected value rows; the empty-cell
    // line counts too if it is selected.
    int rows[] = tblValues.getSelectedRows();
    int tot = 0;
    for (int i = 0; i < tblValues.getSelectedRowCount(); i++)
    {
      tot += (Integer) tblValues.getValueAt(rows[i], 2);
    }
    if (tot > 0)
    {
      // The percentage is taken over all rows of the linked table. Selecting values that occur 3
      // and 5 times among 40 rows shows "8 values selected (20.00%)".
      lblTot.setText(StringUtilities.plural(tot, "value selected (", "values selected (") + String.format("%.2f",
          100.0 * tot / linkedTable.getRowCount()) + "%)");
    }
    else
    {
      lblTot.setText("");
    }
  }

  /**
   * Closes the dialog and selects in the linked table the rows matching the selected values.
   * @param e the event originated from the close button, may be null
   */
  void btClose_actionPerformed(ActionEvent e)
  {
    // With nothing selected, the dialog just closes and the linked table's selection is left as it
    // was.
    if (tblValues.getSelectedRowCount() > 0)
    {
      linkedTable.selectNone();
      // If every value row is selected, all linked rows are selected. This also covers the "only
      // empty cells" line, which is the single row in that case.
      if (tblValues.getSelectedRowCount() == tblValues.getRowCount())
      {
        linkedTable.selectAll();
      }
      else
      {
        int rows[] = tblValues.getSelectedRows();
        for (int selrow = 0; selrow < tblValues.getSelectedRowCount(); selrow++)
        {
          Object refval = tblValues.getValueAt(rows[selrow], 1);
          // The empty-cells line stands for null and "" cells.
          if (refval.equals("Column has empty cells")) refval = "";
          for (int i = 0; i < linkedTable.getRowCount(); i++)
          {
            Object val = linkedTable.getValueAt(i, colNum);
            // Cells are compared by the equals of the stored object, so typed cells match their
            // own value; an empty reference also matches null cells.
            if (refval.equals(val) || (refval.equals("") && val == null))
            {
              linkedTable.addRowSelectionInterval(i, i);
            }
          }
        }
      }
      linkedTable.showFirstSelectedRow();
    }
    // Disposes whether or not anything was selected.
    dispose();
  }
}
