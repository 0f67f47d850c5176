package com.valvolia.util.smarttable;

import com.valvolia.util.exceptions.LogManager;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * SmartTable is an extended JTable to provide the developer with specific features and user-friendly behaviours.
 */
public class SmartTable extends JTable implements MouseWheelListener {
  /**
   * Font size used in the table. Modifiable on the fly to zoom in/out.
   */
  public static int FONT_SIZE = 11;

  /**
   * Set to true to draw vertical lines separating the columns.
   */
  public static boolean SHOW_COLS = false;

  /**
   * Set to true to draw lines separating the table rows.
   */
  public static boolean SHOW_LINES = false;

  /**
   * Size of the data subset used to set the len (width) of the columns.
   */
  private static final int ROW_SUBSET = 500;

  private static final String DISTINCT_VALS_LABEL = "Show distinct values of col ";
  private static final String DISTINCT_VALS_LABEL_1 = "Show the ";
  private static final String DISTINCT_VALS_LABEL_2 = " distinct values of col ";
  private static final String DISTINCT_VALS_LABEL_3 = "Show the unique distinct value of col ";


  // Values for searchMode
  public final static int SEARCH_SELECT = 0;
  public final static int SEARCH_APPEND = 1;
  public final static int SEARCH_UNSELECT = 2;
  public final static int SEARCH_POPUP = 3;

  // menus
  private JMenuItem selAllMenu = new JMenuItem("Select all rows");
  private JMenuItem revSelMenu = new JMenuItem("Reverse selection");
  private JMenuItem selMenu = new JMenuItem("Select rows where...");
  private JMenuItem showSelMenu = new JMenuItem("Show first selected row");
  private JMenuItem showSelPrevMenu = new JMenuItem("Show next selected row");
  private JMenuItem findMenu = new JMenuItem("Find...");
  private JMenuItem replaceMenu = new JMenuItem("Search/Replace");
  private JMenuItem colMenu = new JMenuItem("Column details...");
  private JMenuItem sortMenu = new JMenuItem("Multi-columns sort...");
  private JMenuItem exportMenu = new JMenuItem("Export...");
  private JMenuItem copyMenu = new JMenuItem("Copy");
  private JMenuItem printMenu = new JMenuItem("Print");
  private JMenuItem showDifferencesMenu = new JMenuItem("Show differences in rows");
  private JMenuItem showDistinctValsMenu = new JMenuItem(DISTINCT_VALS_LABEL);
  private JMenuItem infoMenu = new JMenuItem("No row selected");

  private boolean isSortable = true;
  private boolean isExportable = true;
  private boolean isPrintable = true;

  // lastClickedCol: contains index in the VIEW, not in the model
  private int lastClickedCol = 0;
  private int lastClickedRow = 0;

  // for successive selection of rows
  private int lastShownSelect = -1;

  // if used, a column is excluded during search operations
  int colExcludedForSearch = -1;

  /**
   * Keys are in model column indexes; the first key decides whether a header click flips the
   * order.
   */
  List<RowSorter.SortKey> sortKeys = new ArrayList<>();

  public SmartTableController controller;

  // owner of the subdialogs (either a frame or a dialog)
  Frame ownerFrame = null;
  Dialog ownerDialog = null;


  /**
   * Creates an empty SmartTable (for compatibility).
   */
  public SmartTable() {
    // This constructor leaves controller null, so methods that go through controller need the
    // TableModel constructor.
    super(new SmartTableModel(0));
  }


  /**
   * Creates a table from specified table model (it must be SmartTableModel-derivated).
   *
   * @param model The SmartTableModel.
   */
  public SmartTable(TableModel model) {
    super(model);

    // The cast requires a SmartTableModel; any other TableModel throws ClassCastException here.
    controller = new SmartTableController(this, (SmartTableModel)model);

    // With auto-resize off, the widths computed by sizeWidthsToFit are kept, and wide tables
    // scroll horizontally.
    setAutoResizeMode(AUTO_RESIZE_OFF);

    setColumnSelectionAllowed(false);

    // After a sort, the selection follows the same model rows instead of staying on the same view
    // positions.
    setUpdateSelectionOnSort(true);
    setAutoCreateRowSorter(true);
    // removing the unwanted default arrows in header
    getRowSorter().setSortKeys(null);

    // setting the custom header renderer
    getTableHeader().setDefaultRenderer(new SmartTableHeaderRenderer(false, null, false));

    // capturing mouse clicks on header
    getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        headerMouseClicked(e);
      }
    });

    // capturing mouse wheel to zoom in/out
    addMouseWheelListener(this);

    // capturing mouse clicks on cells
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // trapping the popup generation by rebuilding it from scratch
        storeLastClickedCell(e);
        // Some platforms raise the popup trigger on press and others on release, so both events
        // are checked. Storing the cell on press means the clicked cell is known in either case.
        if (e.isPopupTrigger()) {
          triggerPopup(e);
        }
      }

      public void mouseReleased(MouseEvent e) {
        // trapping the popup generation by rebuilding it from scratch
        if (e.isPopupTrigger()) {
          triggerPopup(e);
        }
      }
    });

    /// listeners for menu

    exportMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exportTable();
      }
    });

    colMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        colDetails();
      }
    });

    sortMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sortTable();
      }
    });

    copyMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copyRows();
      }
    });

    showDifferencesMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showDifferences();
      }
    });

    showDistinctValsMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showDistinctVals();
      }
    });

    printMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        controller.printTable();
      }
    });

    selAllMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectAll();
      }
    });

    showSelMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showSelectedRow();
      }
    });

    showSelPrevMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showPrevSelectedRow();
      }
    });

    infoMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showSelectedVals();
      }
    });

    selMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectRowsInTable();
      }
    });

    findMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        findInTable();
      }
    });

    replaceMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchReplaceInTable();
      }
    });

    revSelMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reverseSelection();
      }
    });

    // sets the default renderers for specific datatypes
    setDefaultRenderer(new Integer(0).getClass(), new SmartTableIntegerCellRenderer());
    setDefaultRenderer(new Float(0).getClass(), new SmartTableFloatCellRenderer());
    setDefaultRenderer("".getClass(), new SmartTableCellRenderer());

    // finally displays lines
    setShowGrid(SHOW_LINES);
    setShowVerticalLines(SHOW_COLS);
  }

  /**
   * To be set at construction to ensure the right owner-frame.
   * Used to derivate the owner of all the subdialogs.
   *
   * @param owner The JFrame owner.
   */
  public void setOwner(Frame owner) {
    ownerFrame = owner;
  }

  /**
   * To be set at construction to ensure the right owner-dialog.
   * Used to derivate the owner of all the subdialogs.
   *
   * @param owner The JDialog owner.
   */
  public void setOwner(Dialog owner) {
    ownerDialog = owner;
  }

  /**
   * Sets the SmartTableModel for this SmartTable component.
   *
   * @param model The SmartTableModel.
   */
  public void setModel(SmartTableModel model) {
    // The controller and JTable must refer to the same model, so both are updated.
    controller.model = model;
    // very important: associating the table to the model
    super.setModel(model);

    // setAutoCreateRowSorter(true) installs a new TableRowSorter on the current model each time it
    // is called, so earlier sort keys are not carried over.
    setAutoCreateRowSorter(true);
    // removing the unwanted default arrows in header
    getRowSorter().setSortKeys(null);
  }

  /**
   * Installs the sorter; the plain TableRowSorter made by setAutoCreateRowSorter is replaced by one
   * whose toggleSortOrder does nothing, so the look and feel's header handler cannot sort on a
   * header click: headerMouseClicked alone sets the keys.
   *
   * @param sorter The RowSorter, or null.
   */
  @Override
  public void setRowSorter(RowSorter<? extends TableModel> sorter) {
    super.setRowSorter(sorter == null || sorter.getClass() != TableRowSorter.class ? sorter : new TableRowSorter<TableModel>(getModel()) {
      @Override
      public void toggleSortOrder(int column) {
      }
    });
  }

  /**
   * Returns the SmartTableModel of this table.
   *
   * @return The SmartTableModel.
   */
  public SmartTableModel getSmartTableModel() {
    return controller.model;
  }

  /**
   * Sets all cols editable.
   */
  public void setEditable() {
    for (int col = 0; col < getModel().getColumnCount(); col++) {
      ((SmartTableModel)getModel()).setEditableCol(col, true);
    }
  }

  public String getValueStringNotNull(int row, int col) {
    Object valObj = getValueAt(row, col);
    // A null cell becomes an empty string.
    String value = String.valueOf(valObj != null ? valObj : "");
    if (value == null) {
      return "";
    }
    return value;
  }

  public int getValueIntNotNull(int row, int col) {
    String value = String.valueOf(getValueAt(row, col));
    if (value == null) {

      return 0;
    }
    // A null cell becomes "null", which fails to parse; null and non-integer text both yield 0.
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException nfe) {
      return 0;
    }
  }

  public String getValueCastAsString(int row, int col) {
    Object val = getValueAt(row, col);
    if (val != null)
      return String.valueOf(val);
    else
      return "";
  }

  /**
   * Returns a BLANK '' if no value or if the type is not handled.
   * If the value cannot be cast as the specified type, its plain string form is returned.
   *
   * @param row     The row number (displayed row, not the model one).
   * @param col     The column number.
   * @param jdbcType The JDBC type to cast the object.
   * @return The value as a String.
   */
  public String getValueCastAsString(int row, int col, int jdbcType) {
    Object val = getValueAt(row, col);
    if (val != null) {
      try {
        switch (jdbcType) {
          case Types.INTEGER:
            try {
              // INTEGER accepts either a Long or an Integer. Any other type fails the second cast
              // inside the catch block and ends in the outer handler, which returns the plain
              // string form.
              return Long.toString(((Long)val).longValue());
            } catch (ClassCastException cce) {
              return Integer.toString(((Integer)val).intValue());
            }
          case Types.FLOAT:
            try {
              // FLOAT accepts either a Float or a Double, with the same fallback as INTEGER.
              return Float.toString(((Float)val).floatValue());
            } catch (ClassCastException cce) {
              return Double.toString(((Double)val).doubleValue());
            }
          case Types.BOOLEAN:
            return Boolean.toString(((Boolean)val).booleanValue());
          case Types.DATE:
            return ((Date)val).toString();
          case Types.TIME:
            return ((Time)val).toString();
          case Types.TIMESTAMP:
            return ((Timestamp)val).toString();
          case Types.VARCHAR:
            return String.valueOf(val);
          case Types.CHAR:
            return String.valueOf(val);
          default:
            // BLANK today
            return "";
        }
      } catch (ClassCastException cce) {
        LogManager.logDebug("Failed to cast value of " + val + " to " + jdbcType + " [row " + row + ", col" + col + "]");
        return val.toString();
      }
    } else {
      return "";
    }
  }

  /**
   * Specifies if a column is editable.
   *
   * @param col      Column number.
   * @param editable Editable flag.
   */
  public void setEditableCol(int col, boolean editable) {
    ((SmartTableModel)getModel()).setEditableCol(col, editable);
  }

  /**
   * Specifies if the columns are sortable at runtime.
   *
   * @param sortable Sortable flag.
   */
  public void setSortable(boolean sortable) {
    isSortable = sortable;
    // A new sorter is installed even when sortable is true. When it is false, the header is
    // disabled, and header clicks are also ignored through isSortable.
    setAutoCreateRowSorter(true);
    if (!sortable) {
      getTableHeader().setEnabled(false);
      // removing the unwanted default arrows in header
      getRowSorter().setSortKeys(null);
    }
  }

  /**
   * Sync the underlying model order with the displayed sort order.
   */
  public void alignModelSortToView() {
    // rebuilding the ArrayList in the order displayed in the visible table
    SmartTableModel dm = (SmartTableModel)getModel();
    ArrayList<Object> allNewRows = new ArrayList<>(getRowCount());
    for (int row = 0; row < getRowCount(); row++) {
      // Rows must be collected before the sort keys are cleared, because convertRowIndexToModel
      // depends on the sorter's current order.
      allNewRows.add(dm.getRow(convertRowIndexToModel(row)));
    }
    // removing the unwanted sort arrows in header
    getRowSorter().setSortKeys(null);

    // After this, model order equals the order that was on screen; firing the change lets the
    // sorter and the view rebuild from the new list.
    dm.allRows = allNewRows;
    dm.fireTableDataChanged();
  }

  /**
   * Defines the rows sort at runtime (single-column sort).
   *
   * @param col       The column of the model.
   * @param ascending Specifies the sort order (ascending or descending).
   */
  public void setSort(int col, boolean ascending) {
    // handling the multi-col sort by keys in the rowSorter
    sortKeys = new ArrayList<>();
    sortKeys.add(new RowSorter.SortKey(col, (ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
    getRowSorter().setSortKeys(sortKeys);

    // getting the columns of the model
    Enumeration cols = getColumnModel().getColumns();
    int colNum = 0;
    while (cols.hasMoreElements()) {
      TableColumn theCol = (TableColumn)cols.nextElement();
      if (colNum == col) {
        // Only the sorted column gets an active header renderer; every other column is reset so
        // that no stale arrow remains.
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, (ascending ? new Color(0, 0, 139) : new Color(178, 34, 34)), ascending));
      } else {
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(false, null, false));
      }
      colNum++;
    }
  }

  /**
   * Re-sorts the table, usually after an edition.
   */
  public void refreshSort() {
    if (isSortable) {
      // storing the keys before removing the sorter
      List ls = getRowSorter().getSortKeys();
      setAutoCreateRowSorter(true);
      RowSorter.SortKey col0 = null;
      RowSorter.SortKey col1 = null;
      RowSorter.SortKey col2 = null;
      if (!ls.isEmpty()) {
        col0 = (RowSorter.SortKey)ls.get(0);
        if (ls.size() > 1) col1 = (RowSorter.SortKey)ls.get(1);
        if (ls.size() > 2) col2 = (RowSorter.SortKey)ls.get(2);
      }
      // removing the sorter to erase the header contents
      getRowSorter().setSortKeys(null);
      // getting the columns of the model
      Enumeration cols = getColumnModel().getColumns();
      int colNum = 0;
      while (cols.hasMoreElements()) {
        TableColumn theCol = (TableColumn)cols.nextElement();
        // Each header is reset first, then overwritten for the first, second or third sort key
        // (model columns) with a shade of green per rank.
        theCol.setHeaderRenderer(new SmartTableHeaderRenderer(false, null, false));
        if (col0 != null && theCol.getModelIndex() == col0.getColumn()) {
          theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, new Color(0, 129, 0), (col0.getSortOrder() == SortOrder.ASCENDING ? true : false)));
        }
        if (col1 != null && theCol.getModelIndex() == col1.getColumn()) {
          theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, new Color(30, 149, 20), (col1.getSortOrder() == SortOrder.ASCENDING ? true : false)));
        }
        if (col2 != null && theCol.getModelIndex() == col2.getColumn()) {
          theCol.setHeaderRenderer(new SmartTableHeaderRenderer(true, new Color(60, 169, 40), col2.getSortOrder() == SortOrder.ASCENDING ? true : false));
        }
        colNum++;
      }
      // sizing widths to fit in to get all the cols named
      sizeWidthsToFit();
      // restoring the sort to apply it on the UI
      getRowSorter().setSortKeys(ls);
    }
  }

   /**
   * Sets width of columns to match more precisely the len of the cols contents (at first setting).
   * A margin is added to avoid cutting the last character of long col labels.
   * Parses at most the first ROW_SUBSET rows.
   */
  public void sizeWidthsToFit() {
    // Widths are measured with a plain font at FONT_SIZE, not with the table's current font size,
    // so they follow the zoom level.
    Font font = new Font((super.getFont()).getName(), Font.PLAIN, FONT_SIZE);
    FontMetrics fm = getFontMetrics(font);

    // getting the columns of the model
    Enumeration cols = getColumnModel().getColumns();
    int colNum = 0;
    while (cols.hasMoreElements()) {
      TableColumn theCol = (TableColumn)cols.nextElement();
      // The width is 5 pixels plus the width of "M8" and the header text; the two extra glyphs act
      // as a margin. For example, with a header of 30 px and "M8" of 14 px, the starting width is
      // 49 px.
      int colPreferredWidth = 5 + SwingUtilities.computeStringWidth(fm, "M8" + theCol.getHeaderValue().toString());
      // At most ROW_SUBSET (500) rows are measured, so longer values further down do not widen the
      // column. Row and column are view indexes here.
      for (int row = 0; row < ROW_SUBSET && row < getRowCount(); row++) {
        if (getValueAt(row, colNum) != null) {
          // A cell only widens the column, never narrows it below the header width.
          int colMin = SwingUtilities.computeStringWidth(fm, "M8" + getValueAt(row, colNum));
          if (colMin > colPreferredWidth) {
            colPreferredWidth = colMin;
          }
        }
      }
      theCol.setPreferredWidth(colPreferredWidth);
      colNum++;
    }
    // sets the height of all cells
    setRowHeight(FONT_SIZE);
  }

  /**
   * Sets width of columns to match more precisely the len of the headers only (ie col labels).
   * A margin is added to avoid cutting the last character of long col labels.
   */
  public void sizeWidthsToFitHeaders() {
    Font font = new Font((super.getFont()).getName(), Font.PLAIN, FONT_SIZE);
    FontMetrics fm = getFontMetrics(font);

    // getting the columns of the model
    Enumeration<TableColumn> cols = getColumnModel().getColumns();
    int colNum = 0;
    while (cols.hasMoreElements()) {
      TableColumn theCol = cols.nextElement();
      theCol.setPreferredWidth(SwingUtilities.computeStringWidth(fm, "M8" + (String)theCol.getHeaderValue()));

      if (getColumnName(colNum) != null) {
        int colMin = SwingUtilities.computeStringWidth(fm, "M8" + getColumnName(colNum).toString());
        if (colMin > theCol.getPreferredWidth()) {
          theCol.setPreferredWidth(colMin);
        }
      }
      colNum++;
    }
    // sets the height of all cells
    setRowHeight(FONT_SIZE);
  }

  /**
   * Creates or updates a column by specifying the header label.
   *
   * @param col         The column number in the view (starting at 0).
   * @param headerLabel For adding or updating the column header label.
   */
  public void setHeader(int col, String headerLabel) {
    if (col < getColumnCount()) {
      // The view column is converted to the model column before the controller updates the header;
      // a column at or past the count only logs a warning.
      controller.setHeader(convertColumnIndexToModel(col), headerLabel);
    } else {
      LogManager.logWarning("Issue with grid indexing count : " + col + " - " + headerLabel);
    }
  }

  /**
   * Creates or updates a column by specifying the full header parameters (see <code>SmartTableHeader</code> class).
   *
   * @param col    The column number in the view (starting at 0).
   * @param header The full header phrased as the bean <code>SmartTableHeader</code>.
   */
  public void setHeader(int col, SmartTableHeader header) {
    if (col < getColumnCount()) {
      controller.setHeader(convertColumnIndexToModel(col), header);
    } else {
      LogManager.logWarning("Issue with grid indexing count : " + col + " - " + header.getLabel());
    }
  }

  /**
   * Manages the mouse clicks on the header.
   * Shift-click opens the multi-columns sort dialog.
   *
   * @param e The MouseEvent.
   */
  void headerMouseClicked(MouseEvent e) {
    if (isSortable) {
      int colIndex = getTableHeader().columnAtPoint(e.getPoint());
      TableColumn col = null;
      // Clicks outside any column (index -1) do nothing.
      if (colIndex >= 0 && colIndex < getColumnCount()) {
        if (e.isShiftDown()) {
          sortTable();
        } else {
          // a modifier key requests the reverse order
          boolean sortDirection = !(e.isMetaDown() || e.isControlDown() || e.isAltDown());

          // getting the columns of the model
          Enumeration cols = getColumnModel().getColumns();
          int colNum = 0;
          while (cols.hasMoreElements()) {
            TableColumn theCol = (TableColumn)cols.nextElement();
            if (colNum == colIndex) {
              col = theCol;

              // adapting the sort direction depending on the current status
              if (sortKeys.size() > 0) {
                RowSorter.SortKey previous = sortKeys.get(0);
                if (col.getModelIndex() == previous.getColumn()) {
                  // inverting last sort order
                  if (previous.getSortOrder() == SortOrder.ASCENDING) {
                    sortDirection = false;
                  } else {
                    sortDirection = true;
                  }
                }
              }

              // Blue marks an ascending sort and red a descending one, the same colours setSort
              // uses.
              Color foreColor = (sortDirection ? new Color(0, 0, 139) : new Color(178, 34, 34));
              col.setHeaderRenderer(new SmartTableHeaderRenderer(true, foreColor, sortDirection));
            } else {
              theCol.setHeaderRenderer(new SmartTableHeaderRenderer(false, null, false));
            }
            colNum++;
          }
          if (col != null) {
            sortKeys = new ArrayList<>();
            // RowSorter keys use model column indexes, so the view column is converted through
            // getModelIndex.
            sortKeys.add(new RowSorter.SortKey((col.getModelIndex()), (sortDirection ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
            getRowSorter().setSortKeys(sortKeys);
            LogManager.logDebug("Sorted table on col. #" + colIndex + " " + getColumnName(colIndex) + (sortDirection ? "" : " in reverse order"));

            // the table has been sorted on a column, firing the event
            fireSortChanged(new ActionEvent(SmartTable.this, 0, getColumnName(colIndex)));
          }
        }
      }
    }
  }

  /**
   * Triggers the contextual menu on mouse right-click.
   * The available commands depend on the selection and on the table settings.
   *
   * @param e The MouseEvent.
   */
  void triggerPopup(MouseEvent e) {
    // storing cell clicked
    storeLastClickedCell(e);

    // droping previous menu and popping a new one
    JPopupMenu contextualMenu = new JPopupMenu();

    // Whole-table selection commands make sense only in multiple-interval mode.
    if (getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
      contextualMenu.add(selAllMenu);
      contextualMenu.add(revSelMenu);
      contextualMenu.add(selMenu);
    }

    // selection-related
    if (getSelectedRowCount() > 0) {
      if (getSelectedRowCount() == 1) {
        // Row numbers in labels are 1-based view positions.
        showSelMenu.setText("Show selected row (#" + (getSelectedRow() + 1) + ")");
        contextualMenu.add(showSelMenu);
      } else {
        // browsing consecutively selected rows (maybe multi-selection with ctrl/cmd)
        if (lastShownSelect > 0 && getSelectedRows().length > lastShownSelect) {
          // trying to keep track of consecutive selections of selected rows only
          for (int i = lastShownSelect; i < (getSelectedRowCount() - 1); i++) {
            if (getSelectedRows()[i] == lastClickedRow) {
              lastShownSelect = i + 1;
            }
          }
          // Example: with selected rows {2, 5, 9}, lastShownSelect 1 and a click on row 5, the
          // loop moves lastShownSelect to 2, and the label reads "#10" (labels are 1-based).
          showSelMenu.setText("Show next selected row (#" + (getSelectedRows()[lastShownSelect] + 1) + ")");
        } else {
          // first click or cycle-starting
          lastShownSelect = 0;
          showSelMenu.setText("Show first selected row (#" + (getSelectedRows()[lastShownSelect] + 1) + ")");
        }
        if (lastShownSelect > 0)
          showSelPrevMenu.setText("Show previous selected row (#" + (getSelectedRows()[lastShownSelect - 1] + 1) + ")");
        else {
          // At the first entry, "previous" wraps around to the last selected row.
          showSelPrevMenu.setText("Show last selected row (#" + (getSelectedRows()[getSelectedRows().length - 1] + 1) + ")");
        }
        contextualMenu.add(showSelMenu);
        contextualMenu.add(showSelPrevMenu);
      }
    }
    contextualMenu.add(findMenu);
    // Search/replace is offered only when the last clicked column is editable.
    if (((SmartTableModel)getModel()).getEditableCol(lastClickedCol)) {
      contextualMenu.add(replaceMenu);
    }
    contextualMenu.addSeparator();
    // the menu label is dynamically built by this method
    colMenu.setText(getColDetailsMenuLabel());
    contextualMenu.add(colMenu);

    // menu displayed only if the table is sortable
    if (isSortable) {
      contextualMenu.add(sortMenu);
    }

    contextualMenu.add(exportMenu);

    // selection-related parts
    contextualMenu.add(copyMenu);
    contextualMenu.add(printMenu);
    if (getSelectedRowCount() > 1) {
      contextualMenu.add(showDifferencesMenu);
    }

    // distinct values functions (only if more than one row)
    if (getRowCount() > 1) {
      // The label is rebuilt each time the popup opens, because the last clicked column and the
      // row count may have changed.
      showDistinctValsMenu.setText(getDistinctValsMenuLabel());

      // on first level
      infoMenu.setText(getSelectionInfo());
      contextualMenu.add(showDistinctValsMenu);
      contextualMenu.add(infoMenu);
    }

    // The menu items are shared between successive popups. Adding one to a new popup detaches it
    // from the old one, and this call restyles the new popup for the current look and feel.
    SwingUtilities.updateComponentTreeUI(contextualMenu);
    // The copy label depends on the selection at the moment the popup opens.
    copyMenu.setText(getCopyRowsInfo());
    contextualMenu.show(this, e.getX(), e.getY());
  }

  /**
   * Stores the coordinates of the last clicked cell.
   * MOUSE PRESSED doesn't wait for full-click.
   *
   * @param me The MouseEvent.
   */
  void storeLastClickedCell(MouseEvent me) {
    // coordinates in view, not in model (visible columns can be shuffled)
    lastClickedCol = getTableHeader().columnAtPoint(me.getPoint());
    // The header and the table share the column layout, so the x position of a cell click gives
    // the same column. A position outside any column falls back to column 0.
    if (lastClickedCol < 0 || lastClickedCol >= getColumnCount()) {
      lastClickedCol = 0;
    }
    lastClickedRow = rowAtPoint(me.getPoint());
    // A click below the last row, or in an empty table, records row 0.
    if (lastClickedRow < 0 || lastClickedRow >= getRowCount()) {
      lastClickedRow = 0;
    }
  }

  /**
   * Returns the label to display on the <i>col details</i> menu.
   *
   * @return The Menu label.
   */
  String getColDetailsMenuLabel() {
    return "Column #" + (getLastSelectedColumn() + 1) + " '" + getColumnName(getLastSelectedColumn()) + "' details...";
  }

  /**
   * Returns the label to display on the <i>distinct values</i> menu.
   * For big tables, the extended information is too long to process.
   *
   * @return The Menu label.
   */
  String getDistinctValsMenuLabel() {
    String label = getColumnName(getLastSelectedColumn());
    // Names longer than 20 characters are replaced by the 1-based column number; for example, a
    // long name in column index 2 shows as "#3".
    if (label.length() > 20) {
      label = "#" + (getLastSelectedColumn() + 1);
    }
    // Counting distinct values requires a pass over the column, so it is done only below 10000
    // rows; larger tables get the generic label.
    if (getRowCount() < 10000) {
      int distinctVals = controller.getDistinctValuesCount(getLastSelectedColumn());
      // A count of 0 or 1 both give the "unique" wording.
      if (distinctVals > 1) {
	 return DISTINCT_VALS_LABEL_1 + distinctVals + DISTINCT_VALS_LABEL_2 + label;
      } else {
	 return DISTINCT_VALS_LABEL_3 + label;
      }
    } else {
      return DISTINCT_VALS_LABEL + label;
    }
  }

  /**
   * Returns the label to display in information menu bar.
   * On the first level of the menu.
   *
   * @return The Menu label.
   */
  String getSelectionInfo() {
    int nbRows = getSelectedRowCount();
    if (nbRows > 1) {
      if (nbRows == getRowCount()) {
        return (nbRows) + " rows selected (all)";
      } else {
        return (nbRows) + " rows selected (out of " + getRowCount() + ")";
      }
    } else {
      if (nbRows == 1) {
        return "Row #" + (getSelectedRow() + 1) + " selected (out of " + getRowCount() + ")";
      } else {
        return "No row selected (out of " + getRowCount() + ")";
      }
    }
  }

  /**
   * Returns the label to display on the copy menu.
   *
   * @return The Menu label.
   */
  String getCopyRowsInfo() {
    int nbRows = getSelectedRowCount();
    if (nbRows > 1) {
      if (nbRows == getRowCount()) {
        return "Copy all rows";
      } else {
        return "Copy " + (nbRows) + " selected rows";
      }
    } else {
      if (nbRows == 1) {
        return "Copy row #" + (getSelectedRow() + 1);
      } else {
        // no selection: all rows are copied
        return "Copy all rows";
      }
    }
  }

  /**
   * Copies the selected rows (or all rows if none or all are selected) into the clipboard.
   * Uses a tab as separator between values.
   */
  void copyRows() {
    int nbRows = getSelectedRowCount();
    // Only a partial selection limits the copy to the selected rows; no selection and a full
    // selection both copy every row.
    if (nbRows != getRowCount() && nbRows >= 1) {
      controller.exportToClipboard(false, true, "\t");
    } else {
      controller.exportToClipboard(false, false, "\t");
    }
  }

  /**
   * Checks if the regex (string) is valid to complete the search or replace operation.
   *
   * @param sign1  The requested operand.
   * @param value1 The value to test.
   * @param sign2  The other requested operand.
   * @param value2 The other regex to test.
   * @return An error message, or null if the regexes are valid.
   */
  String checkRegex(int sign1, String value1, int sign2, String value2) {
    Pattern rgxpat = null;

    // operand 6 is the regex match
    try {
      // Only operand code 6 compiles a regex. Other codes are not checked, and null comes back
      // when neither value needs a regex.
      if (sign1 == SmartTableFindDialog.REGEX_SEARCH) {
        rgxpat = Pattern.compile(value1);
      }
    } catch (PatternSyntaxException pse) {
      return "RegEx " + value1 + " is invalid : " + pse.getMessage();
    }
      try {
        if (sign2 == SmartTableFindDialog.REGEX_SEARCH) {
          // The second value is checked only after the first one compiled.
          rgxpat = Pattern.compile(value2);
        }
        return null;
      } catch (PatternSyntaxException pse) {
        return "RegEx " + value2 + " is invalid : " + pse.getMessage();
      }
  }

  /**
   * Prevents a specific column from being searched.
   * Column Number starting at 0.
   */
  public void setColExcludedForSearch(int colExcludedForSearch) {
    this.colExcludedForSearch = colExcludedForSearch;
  }

  /**
   * Returns the number of the column not to be searched.
   * -1 if no column excluded.
   * Column Number starting at 0.
   *
   * @return The column number.
   */
  public int getColExcludedForSearch() {
    return colExcludedForSearch;
  }

  /**
   * Selects rows containing some text.
   */
  public void findInTable() {
    SmartTableFindDialog findDialog;

    // instantiating the right UI depending on the owner provided
    if (ownerFrame != null) {
      findDialog = new com.valvolia.util.smarttable.SmartTableFindDialog(ownerFrame, this);
    } else if (ownerDialog != null) {
      findDialog = new com.valvolia.util.smarttable.SmartTableFindDialog(ownerDialog, this);
    } else {
      findDialog = new com.valvolia.util.smarttable.SmartTableFindDialog(this);
    }
    findDialog.setVisible(true);
  }

  /**
   * Allows to select a single-column or a multi-columns sort.
   */
  public void sortTable() {
    SmartTableSortDialog sortDialog;

    // instantiating the right UI depending on the owner provided
    if (ownerFrame != null) {
      sortDialog = new com.valvolia.util.smarttable.SmartTableSortDialog(ownerFrame, this);
    } else if (ownerDialog != null) {
      sortDialog = new com.valvolia.util.smarttable.SmartTableSortDialog(ownerDialog, this);
    } else {
      sortDialog = new com.valvolia.util.smarttable.SmartTableSortDialog(this);
    }
    sortDialog.setVisible(true);
  }

  /**
   * Displays the profile of the last clicked column.
   */
  public void colDetails() {
    SmartTableColumnProfile colDialog;

    // instantiating the right UI depending on the owner provided
    if (ownerFrame != null) {
      colDialog = new com.valvolia.util.smarttable.SmartTableColumnProfile(ownerFrame, this, getLastSelectedColumn());
    } else if (ownerDialog != null) {
      colDialog = new com.valvolia.util.smarttable.SmartTableColumnProfile(ownerDialog, this, getLastSelectedColumn());
    } else {
      colDialog = new com.valvolia.util.smarttable.SmartTableColumnProfile(this, getLastSelectedColumn());
    }
    colDialog.setVisible(true);
  }

  /**
   * Handles the selection of rows in the table.
   */
  public void selectRowsInTable() {
    SmartTableSelectDialog selectDialog;

    // instantiating the right UI depending on the owner provided
    if (ownerFrame != null) {
      selectDialog = new com.valvolia.util.smarttable.SmartTableSelectDialog(ownerFrame, this);
    } else if (ownerDialog != null) {
      selectDialog = new com.valvolia.util.smarttable.SmartTableSelectDialog(ownerDialog, this);
    } else {
      selectDialog = new com.valvolia.util.smarttable.SmartTableSelectDialog(this);
    }
    selectDialog.setVisible(true);
  }

  /**
   * Allows to search and replace some values by others.
   */
  public void searchReplaceInTable() {
    // The replace dialog opens only when there is at least one row.
    if (getRowCount() > 0) {
      SmartTableReplaceDialog replaceDialog;

      if (ownerFrame != null) {
        replaceDialog = new com.valvolia.util.smarttable.SmartTableReplaceDialog(ownerFrame, this);
      } else if (ownerDialog != null) {
        replaceDialog = new com.valvolia.util.smarttable.SmartTableReplaceDialog(ownerDialog, this);
      } else {
        replaceDialog = new com.valvolia.util.smarttable.SmartTableReplaceDialog(this);
      }
      replaceDialog.setVisible(true);
    }
  }

  /**
   * Displays the differences between the selected rows.
   */
  public void showDifferences() {
    // Differences need at least two selected rows.
    if (getSelectedRowCount() > 1) {
      SmartTableDiffInColsDialog diffDialog;

      if (ownerFrame != null) {
        diffDialog = new com.valvolia.util.smarttable.SmartTableDiffInColsDialog(ownerFrame, this, getSelectedRows());
      } else if (ownerDialog != null) {
        diffDialog = new com.valvolia.util.smarttable.SmartTableDiffInColsDialog(ownerDialog, this, getSelectedRows());
      } else {
        diffDialog = new com.valvolia.util.smarttable.SmartTableDiffInColsDialog(this, getSelectedRows());
      }
      diffDialog.setVisible(true);
    }
  }

  /**
   * Displays distinct values of a column.
   */
  public void showDistinctVals() {
    // Requires at least one row and a valid last clicked column.
    if (getRowCount() > 0 && getLastSelectedColumn() > -1) {
      SmartTableDistinctValuesDialog distinctValsDialog;

      if (ownerFrame != null) {
        distinctValsDialog = new com.valvolia.util.smarttable.SmartTableDistinctValuesDialog(ownerFrame, this);
      } else if (ownerDialog != null) {
        distinctValsDialog = new com.valvolia.util.smarttable.SmartTableDistinctValuesDialog(ownerDialog, this);
      } else {
        distinctValsDialog = new com.valvolia.util.smarttable.SmartTableDistinctValuesDialog(this);
      }
      distinctValsDialog.setVisible(true);
    }
  }

  /**
   * Displays the values of selected rows.
   */
  public void showSelectedVals() {
    controller.showSelectedVals();
  }

  /**
   * Used to export data.
   */
  public void exportTable() {
    SmartTableExportDialog exportDialog;

    if (ownerFrame != null) {
      exportDialog = new com.valvolia.util.smarttable.SmartTableExportDialog(ownerFrame, this);
    } else if (ownerDialog != null) {
      exportDialog = new com.valvolia.util.smarttable.SmartTableExportDialog(ownerDialog, this);
    } else {
      exportDialog = new SmartTableExportDialog(this);
    }
    exportDialog.setVisible(true);
  }

  /**
   * Deletes specified row AFTER converting the index from the view to the model.
   *
   * @param row The row to be deleted.
   */
  public void delRow(int row) {
    ((SmartTableModel)getModel()).delRow(getRowSorter().convertRowIndexToModel(row));
    revalidate();
  }

  /**
   * Deletes all rows from the table.
   */
  public void delAllRows() {
    ((SmartTableModel)getModel()).delAllRows();
    revalidate();
  }

  /**
   * Deletes the col number col (WITHOUT converting the index).
   *
   * @param col The col to be deleted (starting with 0).
   */
  public void delCol(int col) {
    ((SmartTableModel)getModel()).delCol(col);
    revalidate();
  }

  /**
   * Adds a specified row to the table.
   *
   * @param theRow The row to be added to the table.
   */
  public void addRow(Object[] theRow) {
    ((SmartTableModel)getModel()).addRow(theRow);
    revalidate();
  }

  /**
   * Replaces a row by deleting it and inserting the new one at the same position,
   * the row sorter being removed meanwhile.
   *
   * @param pos    The position of the row to be updated.
   * @param theRow The new row to be inserted to the table
   */
  public void updateRow(int pos, Object[] theRow) {
    // removing the row sorter
    setRowSorter(null);

    ((SmartTableModel)getModel()).delRow(pos);
    ((SmartTableModel)getModel()).insertRow(pos, theRow);

    // pos is used directly as a model index while no sorter is installed. The new sorter starts
    // without keys, so a previous sort order is dropped.
    setAutoCreateRowSorter(true);
    revalidate();
  }

  /**
   * Aggregates a specified row at the specified position in the table.
   *
   * @param pos    The position of the inserted row.
   * @param theRow The row to be inserted to the table
   */
  public void insertRow(int pos, Object[] theRow) {
    // removing the row sorter
    setRowSorter(null);

    ((SmartTableModel)getModel()).insertRow(pos, theRow);
    // Same as updateRow: pos is a model index, and the rebuilt sorter starts unsorted.
    setAutoCreateRowSorter(true);
    revalidate();
  }

  /**
   * Clears the selection (also clears the number of last selected row).
   */
  public void selectNone() {
    getSelectionModel().clearSelection();
    // Resetting lastShownSelect makes the next browse start from the first selected row.
    lastShownSelect = -1;
  }

  /**
   * Selects all rows (only in multiple interval selection mode).
   */
  public void selectAll() {
    if (getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
      getSelectionModel().clearSelection();
      // On an empty table the interval is (0, -1), which DefaultListSelectionModel ignores.
      getSelectionModel().addSelectionInterval(0, getRowCount() - 1);
    }
    LogManager.logDebug(getSelectionInfo() + ".");
    lastShownSelect = -1;
  }

  /**
   * Selects only the specified row.
   * If the row number exceeds the number of displayed row, it will not select any row.
   *
   * @param aRow Row to select.
   */
  public void selectOnlyRow(int aRow) {
    getSelectionModel().clearSelection();
    // An out-of-range row leaves nothing selected, because the selection is cleared first.
    if (aRow >= 0 && aRow < getRowCount()) {
      getSelectionModel().addSelectionInterval(aRow, aRow);
    }
    lastShownSelect = -1;
  }

  /**
   * Reverse the selection made.
   * Only available for MultiInterval selection mode.
   */
  public void reverseSelection() {
    if (getSelectionModel().getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
      int nbMax = getRowCount();

      // Each row is toggled one at a time. In single or single-interval modes nothing changes, but
      // lastShownSelect is still reset.
      for (int i = 0; i < nbMax; i++) {
        // first case: the row is currently selected
        if (getSelectionModel().isSelectedIndex(i)) {
          getSelectionModel().removeSelectionInterval(i, i);
        } else {
          getSelectionModel().addSelectionInterval(i, i);
        }
      }
    }
    lastShownSelect = -1;
    LogManager.logDebug("Reversed selection. " + getSelectionInfo() + ".");
  }

  /**
   * Used with renderers to keep the selection when:
   * <ul>
   * <li>A sort or a filter is applied, the selection should not change</li>
   * <li>However, the rows selected could have been modified or removed.</li>
   * </ul>
   * DO NOT USE BEFORE FILLING the memSelection list.
   */
  public void retrieveSelection() {
    // retrieve-selection called AFTER a sort operation

    // resetting renderer current selection
    SmartTableModel stm = (SmartTableModel)getModel();
    if (stm.memSelectAll) {
      selectAll();
    } else {
      int nbMax = getRowCount();
      int[] allCols = new int[getColumnCount()];
      for (int i = 0; i < getColumnCount(); i++) {
        allCols[i] = 0;
      }
      selectNone();

      // memSelection holds row strings, not positions, so rows are found again by content after a
      // sort, and a memorized row whose content changed is not reselected.
      for (String memRow : stm.memSelection) {
        // browse the rows of the displayed table (none when it is empty)
        boolean searchagain = nbMax > 0;
        int pos = 0;
        while (searchagain) {
          if (!isRowSelected(pos)) {
            // compare the rows of the displayed table with the memorized ones
            if (memRow.equals(controller.getStringRow(pos, "\uFFFD", allCols).toString())) {
              addRowSelectionInterval(pos, pos);
              searchagain = false;
            }
          }
          pos++;
          if (pos == nbMax) {
            searchagain = false;
          }
        }
      }
    }
  }

  /**
   * Used with renderers to keep the selection when:
   * <ul>
   * <li>A sort is applied, the selection should not change</li>
   * <li>However, the rows selected could have been modified or removed.</li>
   * </ul>
   */
  public void memorizeSelectionPos() {
    // storing the model positions of the selected rows in a list

    // checking if ALL rows are selected without running thru all the table selected
    SmartTableModel stm = (SmartTableModel)getModel();
    int nbMax = getRowCount();
    // This also holds for an empty table with nothing selected (0 == 0). In that case only the
    // flag is set, and memSelectionRowpos is left as it was.
    if (getSelectedRowCount() == nbMax) {
      // All is selected for sure
      stm.memSelectAll = true;
    } else {
      stm.memSelectAll = false;
      stm.memSelectionRowpos = new ArrayList<>();
      for (int i = 0; i < nbMax; i++) {
        if (isRowSelected(i)) {
          // Model indexes are stored because they keep pointing at the same rows after a sort;
          // retrieveSelectionPos converts them back to view rows.
          stm.memSelectionRowpos.add(convertRowIndexToModel(i));
        }
      }
    }
  }

  /**
   * Used with renderers to keep the selection when:
   * <ul>
   * <li>A sort or a filter is applied, the selection should not change</li>
   * <li>However, the rows selected could have been modified or removed.</li>
   * </ul>
   */
  public void retrieveSelectionPos() {
    SmartTableModel stm = (SmartTableModel)getModel();
    if (stm.memSelectAll) {
      selectAll();
    } else {
      selectNone();

      for (int modelRow : stm.memSelectionRowpos) {
        addRowSelectionInterval(convertRowIndexToView(modelRow), convertRowIndexToView(modelRow));
      }
    }
  }

  /**
   * Scrolls the TableModel to show and highlight the first selected row.
   */
  public void showFirstSelectedRow() {
    lastShownSelect = -1;
    int nbMax = getRowCount();

    for (int i = 0; i < nbMax; i++) {
      if (getSelectionModel().isSelectedIndex(i)) {
        // putting the selected row in view (and also the last clicked column, it's kinda interactive)
        Rectangle rect = getCellRect(i, getLastSelectedColumn(), true);
        scrollRectToVisible(rect);
        // forcing the loop to stop and force the selection
        i = nbMax;
        // Setting 1 makes the next "show selected row" continue from the second selected entry; i
        // = nbMax ends the loop at the first match.
        lastShownSelect = 1;
      }
    }
  }

  /**
   * Scrolls the TableModel to show and highlight the first/next selected row.
   */
  public void showSelectedRow() {
    // selecting successive selected rows, may be very useful to edit one by one
    if (lastShownSelect >= 0 && lastShownSelect < getSelectedRows().length) {
      // trying to keep track of consecutive selections of selected rows only
      for (int i = lastShownSelect; i < getSelectedRowCount(); i++) {
        if (getSelectedRows()[i] == lastClickedRow) {
          lastShownSelect = i;
        }
      }
      // lastShownSelect indexes getSelectedRows(), not table rows.
      Rectangle rect = getCellRect(getSelectedRows()[lastShownSelect], getLastSelectedColumn(), true);
      scrollRectToVisible(rect);
      // updates the current row
      if (lastShownSelect < (getSelectedRows().length - 1)) {
        lastShownSelect++;
      } else {
        // After the last selected row, -1 makes the next call start again from the first selected
        // row.
        lastShownSelect = -1;
      }
    } else {
      if (getSelectedRow() > -1) {
        Rectangle rect = getCellRect(getSelectedRow(), getLastSelectedColumn(), true);
        scrollRectToVisible(rect);
        lastShownSelect = -1;
      }
    }
    revalidate();
  }

  /**
   * Scrolls the TableModel to show and highlight the previous (or last) selected row.
   */
  public void showPrevSelectedRow() {
    // selecting successive selected rows, may be very useful to edit one by one
    if (lastShownSelect > 0 && lastShownSelect <= getSelectedRows().length) {
      // no control if lastShownSelect is really a selected row
      Rectangle rect = getCellRect(getSelectedRows()[lastShownSelect - 1], getLastSelectedColumn(), true);
      scrollRectToVisible(rect);
      // updates the current row
      if (lastShownSelect > 0) {
        lastShownSelect--;
      } else {
        lastShownSelect = -1;
      }
    } else {
      if (getSelectedRow() > -1) {
        Rectangle rect = getCellRect(getSelectedRows()[getSelectedRows().length - 1], getLastSelectedColumn(), true);
        scrollRectToVisible(rect);
        // Pointing at the last entry makes the next call step back to the one before it; for
        // example, with {2, 5, 9} the next call shows row 5.
        lastShownSelect = getSelectedRows().length - 1;
      }
    }
    revalidate();
  }

  /**
   * Scroll the TableModel to show the specified column (1st line).
   *
   * @param col The column to reach.
   */
  public void showColumn(int col) {
    // putting the first row of the column in view
    Rectangle rect = getCellRect(0, col, true);
    // Row 0 is used, so the top of the column comes into view.
    scrollRectToVisible(rect);
  }

  /**
   * Scroll the TableModel to show the specified cell.
   *
   * @param row The row to reach.
   * @param col The column to reach.
   */
  public void showCell(int row, int col) {
    // putting the cell in view
    Rectangle rect = getCellRect(row, col, true);
    scrollRectToVisible(rect);
  }

  /**
   * Returns the number of the last clicked row.
   *
   * @return The row number.
   */
  public int getLastSelectedRow() {
    return lastClickedRow;
  }

  /**
   * Returns the number of the last clicked column.
   *
   * @return The column number.
   */
  public int getLastSelectedColumn() {
    return lastClickedCol;
  }

  /**
   * Sets the number of the last clicked column.
   *
   * @param col The column number.
   */
  public void setLastSelectedColumn(int col) {
    lastClickedCol = col;
  }

  // Registers a listener notified when the table is sorted on a column
  public void addSortListener(SortListener l) {
    // listenerList is the component's shared EventListenerList; the SortListener class key keeps
    // these listeners apart from other listener types stored there.
    listenerList.add(SortListener.class, l);
  }

  /**
   * Notify that the table has been sorted on a column.
   * @param event The originated ActionEvent.
   */
  protected void fireSortChanged(ActionEvent event) {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores flat pairs [class, listener], so the walk steps by two from the end
    // and reads the listener one slot after its class. Listeners registered last are notified
    // first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == SortListener.class) {
        ((SortListener)listeners[i + 1]).actionPerformed(event);
      }
    }
  }

  /**
   * Provides the zoom in/out of SmartTable.
   * Does not channel the event to the parent if ctrl is down (to avoid all the parent table panel to be scrolled).
   *
   * @param e The MouseWheelEvent.
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    // The table has its own wheel listener, so Swing no longer passes wheel events up to the
    // enclosing component; forwarding them to the parent keeps normal scrolling when ctrl is not
    // held.
    if (e.isControlDown()) {
      // negative rotation zooms in
      if (e.getWheelRotation() < 0) {
        // must below 20
        if (SmartTable.FONT_SIZE < 20) {
          // FONT_SIZE is static, so zooming one table changes the size used by every SmartTable
          // from then on. The size stays between 3 and 20; for example, wheeling up at 20 keeps
          // 20.
          SmartTable.FONT_SIZE++;
        }
      } else {
        // must be above 3
        if (SmartTable.FONT_SIZE > 3) {
          SmartTable.FONT_SIZE--;
        }
      }
      // The row height in pixels is set equal to the font size, and the column widths are then
      // recomputed with the new font.
      setRowHeight(SmartTable.FONT_SIZE);
      sizeWidthsToFit();
    } else {
      // sends to parent
      getParent().dispatchEvent(e);
    }
  }
}
