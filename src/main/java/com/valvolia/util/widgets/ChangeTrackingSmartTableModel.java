package com.valvolia.util.widgets;

import com.valvolia.util.smarttable.SmartTableModel;

/**
 * A SmartTableModel implementation that tracks changes to rows. 
 * Each row is associated with a key when it is added and it is 
 * possible to track changes to rows using the key, even if the
 * row has been moved
 */
public class ChangeTrackingSmartTableModel extends SmartTableModel implements Cloneable
{
    /**
     * To create a new ChangeTrackingSmartTableModel with the specified
     * number of columns.
     * 
     * @param theColCount the number of columns to be controlled
     * by this instance
     */
    public ChangeTrackingSmartTableModel(int theColCount)
    {
        super(theColCount);
    }
    
    /**
     * Adds a row to the end of the model.
     * 
     * @param key is an Object instance used to uniquely identify 
     *        this row
     * @param theRow is an array of Objects describing the row to
     *        be added. The number of elements in this array must
     *        correspond to the number of columns specified at the
     *        creation of this instance.
     */
    public void addRow(Object key, Object[] theRow)
    {
        // The row is stored one cell wider than the column count and the extra last cell holds the
        // tracker. For example, with 3 columns the stored array has 4 cells and the tracker sits
        // at index 3, so it moves with the row.
        Object[] row = new Object[ colCount + 1 ];
        // theRow must have at least colCount elements or arraycopy throws; extra elements are
        // ignored.
        System.arraycopy(theRow, 0, row, 0, colCount);
        row[ colCount ] = new ChangeTracker(key);
        allRows.add( row );
        rowCount++;
        fireTableRowsInserted(rowCount - 1, rowCount - 1);
    }

    /**
     * Range is checked against rowCount, not the list size. The tracker is always the last cell,
     * at index colCount.
     */
    private ChangeTracker getChangeTracker(int row)
    {
        if( ( row < 0 ) || ( row >= rowCount ) )
        {
            throw new IndexOutOfBoundsException("Error trying to getKey(" + row + "). bound is (" + rowCount + ").");
        }
        Object[] rowValues = (Object[]) allRows.get( row );
        return (ChangeTracker) rowValues[ colCount ];
    }
    
    /**
     * Returns the key for the row specified.
     */
    public Object getKey(int row)
    {
        return getChangeTracker(row).getValue();
    }

    /**
     * Returns the update status of the row specified.
     */
    public boolean getRowUpdated(int row)
    {
        return getChangeTracker(row).getRowUpdated();
    }

    /**
     * Sets the row update status of the row specified.
     */
    public void setRowUpdated(int row, boolean value)
    {
        getChangeTracker(row).setRowUpdated(value);
    }

    /**
     * Holds a row's key and its updated flag. The flag starts false and changes only through
     * setRowUpdated.
     */
    private static class ChangeTracker
    {
        Object value;
        boolean rowUpdated = false;

        ChangeTracker(Object value)
        {
            this.value = value;
        }

        void setRowUpdated(boolean value)
        {
            rowUpdated = value;
        }

        boolean getRowUpdated()
        {
            return rowUpdated;
        }

        Object getValue()
        {
            return value;
        }
    }
}
