/*
 * Keeps table data as a list of Object[] rows plus parallel per-column arrays for headers,
 * editability and Integer/Float/Double/Long flags, with rowCount and colCount kept in step by
 * hand. Row changes fire Swing data events so attached views refresh. delCol and duplicateCol
 * reshape every row and every per-column array together, then fire a structure change so views
 * rebuild their columns. getColumnClass guesses a column's type from its first row, and clone
 * copies the row list but shares the row arrays.
 */
package com.valvolia.util.smarttable;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Custom table model
 * <br>
 *
 */
public class SmartTableModel extends AbstractTableModel implements Cloneable {
  /**
   * After delCol this can be lower than the length of the per-column arrays and of each row array,
   * because delCol shifts entries left without shrinking any array.
   */
  protected int colCount = 0;
  /**
   * Mirrors allRows.size(); each method that adds or removes a row updates both.
   */
  protected int rowCount = 0;
  protected ArrayList<Object> allRows;

  protected ArrayList<String> memSelection;
  protected ArrayList<Integer> memSelectionRowpos;
  protected boolean memSelectAll = false;

  protected SmartTableHeader[] headers;
  protected boolean[] editableCols;
  protected boolean[] integerCols;
  protected boolean[] floatCols;
  protected boolean[] doubleCols;
  protected boolean[] longCols;
  protected Integer sortCol = null;
  protected boolean sortOrder = true;

  private static Class INT_CLASS = new Integer(0).getClass();
  private static Class FLOAT_CLASS = new Float(0f).getClass();
  private static Class DOUBLE_CLASS = new Double(0d).getClass();
  private static Class LONG_CLASS = new Long(0l).getClass();
  private static Class STR_CLASS = "".getClass();

  /**
   * All per-column arrays are sized to the column count and start false or null; getColumnName
   * dereferences headers[col], so each column needs a setHeader call before a view asks for its
   * name.
   */
  public SmartTableModel(int theColCount) {
    colCount = theColCount;
    allRows = new ArrayList<Object>();
    headers = new SmartTableHeader[theColCount];
    editableCols = new boolean[theColCount];
    integerCols = new boolean[theColCount];
    floatCols = new boolean[theColCount];
    doubleCols = new boolean[theColCount];
    longCols = new boolean[theColCount];
  }

  public void setHeader(int col, String headerLabel) {
    setHeader(col, headerLabel, false);
  }

  /**
   * Passing true fires a structure change, which makes a JTable with auto-created columns rebuild
   * them and pick up the new label; the public overloads pass false, so their label shows only
   * after a later structure event.
   */
  void setHeader(int col, String headerLabel, boolean fireTableStructureChange) {
    headers[col] = new SmartTableHeader(headerLabel);
    if (fireTableStructureChange) {
      fireTableStructureChanged();
    }
  }

  public void setHeader(int col, SmartTableHeader header) {
    setHeader(col, header, false);
  }

  void setHeader(int col, SmartTableHeader header, boolean fireTableStructureChange) {
    headers[col] = header;

    if (fireTableStructureChange) {
      fireTableStructureChanged();
    }
  }

  public void delAllRows() {
    allRows.clear();
    rowCount = 0;
    fireTableDataChanged();
  }

  /**
   * An index outside 0..rowCount-1 is ignored without error.
   */
  public void delRow(int modelrow) {
    if ( (modelrow >= 0) && (modelrow < rowCount)) {
      allRows.remove(modelrow);
      rowCount--;
      fireTableDataChanged();
    }
  }

  /**
   * Example with columns A,B,C and delCol(0): each row becomes B,C,C and colCount drops to 2, so
   * the stale last slot stays in the array but lies beyond colCount; an out-of-range column is
   * ignored.
   */
  public void delCol(int col) {
    if ( (col >= 0) && (col < colCount)) {

      for (int loopRow = 0; loopRow < rowCount; loopRow++) {
        Object[] row = (Object[]) allRows.get(loopRow);
        for (int loopCol = col; loopCol < colCount - 1; loopCol++) {
          row[loopCol] = row[loopCol + 1];
        }
        allRows.set(loopRow, row);
      }

      for (int loopCol = col; loopCol < colCount - 1; loopCol++) {
        editableCols[loopCol] = editableCols[loopCol + 1];
        integerCols[loopCol] = integerCols[loopCol + 1];
        floatCols[loopCol] = floatCols[loopCol + 1];
        doubleCols[loopCol] = doubleCols[loopCol + 1];
        longCols[loopCol] = longCols[loopCol + 1];
        headers[loopCol] = headers[loopCol + 1];
      }

      colCount--;
      fireTableStructureChanged();
    }
  }

  /**
   * The copy is appended as the last column, not beside the source: with A,B,C and duplicateCol(1,
   * h) the rows become A,B,C,B and the new header is h. Each row gets a fresh, longer array and
   * the copied cell is the same object reference.
   */
  public void duplicateCol(int col, String newHeader) {
    int newColCount = colCount + 1;
    if ( (col >= 0) && (col < colCount)) {

      for (int loopRow = 0; loopRow < rowCount; loopRow++) {
        Object[] row = (Object[]) allRows.get(loopRow);
        Object[] newrow = new Object[newColCount];
        for (int loopCol = 0; loopCol < colCount; loopCol++) {
          newrow[loopCol] = row[loopCol];
        }
        newrow[newColCount - 1] = row[col];
        allRows.set(loopRow, newrow);
      }

      SmartTableHeader[] newHeaders = new SmartTableHeader[newColCount];
      boolean[] newEditableCols = new boolean[newColCount];
      boolean[] newIntegerCols = new boolean[newColCount];
      boolean[] newFloatCols = new boolean[newColCount];
      boolean[] newDoubleCols = new boolean[newColCount];
      boolean[] newLongCols = new boolean[newColCount];

      for (int loopCol = 0; loopCol < colCount; loopCol++) {
        newHeaders[loopCol] = headers[loopCol];
        newEditableCols[loopCol] = editableCols[loopCol];
        newIntegerCols[loopCol] = integerCols[loopCol];
        newFloatCols[loopCol] = floatCols[loopCol];
        newDoubleCols[loopCol] = doubleCols[loopCol];
        newLongCols[loopCol] = longCols[loopCol];
      }
      newHeaders[newColCount - 1] = new SmartTableHeader(newHeader);
      newEditableCols[newColCount - 1] = editableCols[col];
      newIntegerCols[newColCount - 1] = integerCols[col];
      newFloatCols[newColCount - 1] = floatCols[col];
      newDoubleCols[newColCount - 1] = doubleCols[col];
      newLongCols[newColCount - 1] = longCols[col];

      headers = newHeaders;
      editableCols = newEditableCols;
      integerCols = newIntegerCols;
      floatCols = newFloatCols;
      doubleCols = newDoubleCols;
      longCols = newLongCols;

      memSelection = new ArrayList<String>();
      memSelectionRowpos = new ArrayList<Integer>();
      memSelectAll = false;

      colCount++;
      fireTableStructureChanged();
    }
  }

  /**
   * The given array itself becomes the row, so later writes to it by the caller show in the model;
   * it needs at least colCount entries because getValueAt indexes it by column.
   */
  public void addRow(Object[] theRow) {
    allRows.add(theRow);
    rowCount++;
    fireTableDataChanged();
  }

  public Object[] getRow(int pos) {
    return (Object[]) allRows.get(pos);
  }

  /**
   * No event is fired, so views learn of these rows only from a later change event.
   */
  public void addRowNoEvent(Object[] theRow) {
    allRows.add(theRow);
    rowCount++;
  }

  public void insertRow(int pos, Object[] theRow) {
    allRows.add(pos, theRow);
    rowCount++;
    fireTableRowsInserted(pos, pos);
  }

  /**
   * Replace all rows in table with new rows.
   * If the number of columns of the new Data is different from
   * the table's number of columns, the table is only emptied.
   * @param newRows provides all rows to insert in the table
   */
  public void replaceAllRows(TableModel newRows){
    // Clearing fires one data-changed event and each copied row fires another through addRow.
    delAllRows();
    if (newRows.getColumnCount() == getColumnCount()) {
      for (int row = 0; row < newRows.getRowCount(); row++) {
        // Each row is a new array filled from getValueAt, so later changes to newRows' cells do
        // not reach this model, though the cell objects themselves are shared.
        Object[] newRow = new Object[colCount];
        for (int col = 0; col < newRows.getColumnCount(); col++) {
          newRow[col] = newRows.getValueAt(row, col);
        }
        addRow(newRow);
      }
    }
  }

  /**
   * No event is fired; editability is read through isCellEditable, which ignores the row, so the
   * flag applies to the whole column.
   */
  public void setEditableCol(int col, boolean editable) {
    editableCols[col] = editable;
  }

  public boolean getEditableCol(int col) {
    return editableCols[col];
  }

  /**
   * Set destination column as Integer
   * @param col int
   * @param isInteger boolean
   */
  public void setIntegerCol(int col, boolean isInteger) {
    integerCols[col] = isInteger;
  }

  /**
   * Set destination column as Float
   * @param col int
   * @param isFloat boolean
   */
  public void setFloatCol(int col, boolean isFloat) {
    floatCols[col] = isFloat;
  }

  /**
   * Set destination column as Double
   * @param col int
   * @param isDouble boolean
   */
  public void setDoubleCol(int col, boolean isDouble) {
    doubleCols[col] = isDouble;
  }

  /**
   * Set destination column as Long
   * @param col int
   * @param isLong boolean
   */
  public void setLongCol(int col, boolean isLong) {
    longCols[col] = isLong;
  }

  /**
   * Test if destination column value is Integer
   * @param col int
   * @return boolean
   */
  public boolean isColInteger(int col) {
    return integerCols[col];
  }

  /**
   * Test if destination column value is Float
   * @param col int
   * @return boolean
   */
  public boolean isColFloat(int col) {
    return floatCols[col];
  }

  /**
   * Test if destination column value is Double
   * @param col int
   * @return boolean
   */
  public boolean isColDouble(int col) {
    return doubleCols[col];
  }

  /**
   * Test if destination column value is Long
   * @param col int
   * @return boolean
   */
  public boolean isColLong(int col) {
    return longCols[col];
  }

  public String getColumnName(int col) {
    return (headers[col].getLabel());
  }

  public int getColumnCount() {
    return colCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public Object getValueAt(int row, int col) {
    // Checks against rowCount and colCount rather than the array lengths, so columns removed by
    // delCol are unreachable here.
    if ( (row < 0) || (col < 0) || (row >= rowCount) || (col >= colCount)) {
      throw new IndexOutOfBoundsException("Error trying to getValue( row:" + row + ", col:" + col +
                                          "). bounds are ( row:"+rowCount+", col:"+colCount+").");
    }
    Object[] rowValues = (Object[]) allRows.get(row);
    return rowValues[col];
  }

  public void setValueAt(Object aValue, int row, int col) {
    // A row at or past rowCount is ignored silently; a negative row or a column past the row
    // array's length throws from ArrayList or the array.
    if (row < rowCount) {
      Object[] rowValues = (Object[]) allRows.get(row);
      rowValues[col] = aValue;
      allRows.set(row, rowValues);
      fireTableCellUpdated(row, col);
    }
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return editableCols[columnIndex];
  }

  // Comparable specific methods

  /**
   * Get unsorted value at
   * @param row int
   * @param col int
   * @return Comparable
   */
  private Comparable getUnsortedValueAt(int row, int col) {
    Comparable returnedValue;
    Object[] rowValues = (Object[]) allRows.get(row);
    if (rowValues[col] == null) {
      returnedValue = null;
    }
    else {
      if (rowValues[col] instanceof Comparable) {
        if (rowValues[col] instanceof String) {
          returnedValue = ( (String) rowValues[col]).toUpperCase(Locale.FRANCE);
        }
        // not a string obj
        else {
          returnedValue = (Comparable) rowValues[col];
        }
      }
      else {
        throw new UnsupportedOperationException(rowValues[col] +
            " is not a comparable object.");
      }
    }
    return returnedValue;
  }

  /**
   * Returns a new array of exactly colCount entries; a slot for which setHeader was never called
   * stays null, and the col.# fallback with a 1-based number covers an index beyond the headers
   * array.
   */
  public SmartTableHeader[] getHeaders() {
    SmartTableHeader[] hdrs = new SmartTableHeader[colCount];
    for (int i = 0; i < colCount; i++){
      if (headers.length>i){
        hdrs[i]=headers[i];
      }
      else {
        hdrs[i]=new SmartTableHeader("col.#"+(i+1));
      }
    }
    return hdrs;
  }

  // ======================================================================
  // Keyed value wrapper - Column data comparison
  // ======================================================================

  static class ComparableValue
      implements Comparable {

    /**
     * Carried unchanged alongside the value; only the value takes part in ordering.
     */
    int key;
    Object value;

    ComparableValue(int key, Comparable value) {
      this.key = key;
      this.value = value;
    }

    @SuppressWarnings("unchecked")
    public int compareTo(Object toCompare) {
      // A null value always compares as -1, even against another null; otherwise a null argument
      // or a wrapper holding null compares as 1, so nulls sort first in ascending order. An
      // argument that is not a ComparableValue throws ClassCastException.
      int compareResult;
      if (value == null) {
        compareResult = -1;
      }
      else if (toCompare == null) {
        compareResult = 1;
      }
      else if (((ComparableValue) toCompare).getValue() == null) {
        compareResult = 1;
      }
      else {
        compareResult = ( (Comparable) value).compareTo( ( (ComparableValue)
            toCompare).getValue());
      }

      return
          (compareResult);
    }

    public int getKey() {
      return key;
    }

    public Object getValue() {
      return value;
    }
  }

  public Integer getSortCol() {
    return sortCol;
  }

  public boolean getSortOrder() {
    return sortOrder;
  }

  /**
   * Example: if row 0 holds an Integer the whole column reports Integer.class, which JTable uses
   * to choose a renderer and editor; an empty model or a null in row 0 gives Object.class, and
   * later rows are not checked.
   */
  public Class<?> getColumnClass(int columnIndex) {
    if (rowCount == 0) {
      return Object.class;
    }
    else if (getValueAt(0, columnIndex) == null) {
      return Object.class;
    }
    else {
      return getValueAt(0, columnIndex).getClass();
    }
  }

  /**
   * The header array and the row list are new, but the row arrays inside the list and the five
   * per-column flag arrays are shared, so setValueAt or setEditableCol on either model affects
   * both; the remembered selection and sort fields take the defaults of a fresh model.
   */
  public Object clone() throws CloneNotSupportedException {
    SmartTableModel theClone = new SmartTableModel(colCount);

    theClone.headers = this.headers.clone();
    theClone.rowCount = this.rowCount;
    theClone.allRows = (ArrayList) this.allRows.clone();
    theClone.editableCols = this.editableCols;
    theClone.integerCols = this.integerCols;
    theClone.floatCols = this.floatCols;
    theClone.doubleCols = this.doubleCols;
    theClone.longCols = this.longCols;
    return theClone;
  }

}
