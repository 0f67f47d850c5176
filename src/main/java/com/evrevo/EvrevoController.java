/*
 * Drives a Swing CSV grid editor by reading and rewriting the table model shown in the view's
 * tblCsv, where column 0 is a row-number column labelled "#" that editing, searching and exporting
 * leave alone. Structural edits (removing, duplicating, inserting or transposing columns) first
 * put the stored original headers back through setHeaders(0), then change or rebuild the model,
 * then refresh or replace headersStore so later switches of header display restore names that
 * match the new columns. Loading is handed to CsvFileLoader together with a CsvFileLoaded listener
 * that can start a comparison, and the open methods record a summary in infoLastLoad for the grid
 * info window. Saving to one file, to numbered split files or to the clipboard uses one row
 * format: columns from 1 on, the separator between cells, the chosen line ending after each row,
 * plus an optional header row and optional removal of line breaks and edge quotes.
 */
package com.evrevo;

import com.evrevo.profile.GridInfo;
import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.ErrorMessageDialog;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableHeader;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.SeparatorsCombo;
import com.valvolia.util.widgets.TextInfoDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Controller of the Evrevo class.
 */

public class EvrevoController
{

    public static final int LOAD_ALL = 0;
    public static final int LOAD_FIRST = 1;
    public static final int LOAD_LAST = 2;
    public static final int LOAD_RANGE = 3;
    public static final int LOAD_EVEN = 4;

    /**
     * Frame whose table (tblCsv) and header-mode combo (cblHeaders) every grid operation reads and
     * updates.
     */
    Evrevo view;
    /**
     * Kept pointing at the table's current model: setHeaders and removeEmptyCols re-read it from
     * the table, and insertColumns and transposeGrid replace it with a model they build.
     */
    public SmartTableModel dataModel;
    int monitorProgress;
    // stored column headers, used to restore the original headers
    private SmartTableHeader[] headersStore;
    /**
     * Summary of the last load, rebuilt by each open method, shown by getGridInfo and passed on
     * when a comparison runs.
     */
    public String infoLastLoad = "no file loaded.";

    public EvrevoController(Evrevo view)
    {
        this.view = view;
    }

    public void setView(Evrevo view)
    {
        this.view = view;
    }

    public JFrame getParentFrame()
    {
        return this.view;
    }

    /**
     * Fills the combo with the display name of every charset this JVM offers, in the order of
     * Charset.availableCharsets, which is sorted by canonical name.
     */
    public static void getCharsetNames(JComboBox<String> cbl)
    {
        Iterator<Charset> charSets = Charset.availableCharsets().values().iterator();
        // Clearing first makes repeated calls replace the list instead of appending a second copy.
        cbl.removeAllItems();
        while (charSets.hasNext())
        {
            Charset ch = charSets.next();
            cbl.addItem(ch.displayName());
        }
    }

    /**
     * Offers six size limits as text items, from 10 up to 1000000 in powers of ten; the list is
     * cleared first, so calling this again gives no duplicates.
     */
    public static void getFirstColsOrRows(JComboBox<String> cbl)
    {
        cbl.removeAllItems();
        cbl.addItem("10");
        cbl.addItem("100");
        cbl.addItem("1000");
        cbl.addItem("10000");
        cbl.addItem("100000");
        cbl.addItem("1000000");
    }

    /**
     * Three row-selection modes as label items, in the order first, last, evenly distributed; the
     * list is cleared first.
     */
    public static void getFirstLastRows(JComboBox<String> cbl)
    {
        cbl.removeAllItems();
        cbl.addItem("first rows");
        cbl.addItem("last rows");
        cbl.addItem("evenly distributed rows");
    }

    /**
     * Two column-selection modes as label items; the list is cleared first.
     */
    public static void getFirstLastCols(JComboBox<String> cbl)
    {
        cbl.removeAllItems();
        cbl.addItem("first cols");
        cbl.addItem("last cols");
    }

    /**
     * A model with no columns at all, not even the "#" column.
     */
    public SmartTableModel getEmptyColumns()
    {
        return new SmartTableModel(0);
    }

    /**
     * Deletes the column last selected in the view; column 0 and the case of no selection are left
     * untouched by the guard below.
     */
    public void removeLastSelCol()
    {
        int col = this.view.tblCsv.getLastSelectedColumn();
        // Values below 1 cover both the "#" column at view index 0 and a negative value, which
        // find treats as no column selected.
        if (col >= 1)
        {
            // Switching the combo to its first entry and calling setHeaders(0) puts the stored
            // original names back, so the name logged and the headers stored afterwards are real
            // names, not numbers or letters.
            this.view.cblHeaders.setSelectedIndex(0);
            this.setHeaders(0);
            String colHeader = this.view.tblCsv.getColumnName(col);
            // The view index is converted to a model index because columns may have been dragged
            // into a different order on screen.
            this.view.tblCsv.delCol(this.view.tblCsv.convertColumnIndexToModel(col));
            this.dataModel.fireTableDataChanged();
            this.view.tblCsv.revalidate();
            this.view.tblCsv.sizeWidthsToFit();
            // headersStore is refreshed so that later setHeaders calls index into an array that
            // has one entry fewer, matching the model.
            this.headersStore = this.dataModel.getHeaders();
            LogManager.logInfo(new StringBuilder("Removed column #").append(col).append(" : '").append(colHeader).append("'").toString());
        }

    }

    /**
     * Copies the last selected data column under its original name plus "-2", so "Price" gives
     * "Price-2"; column 0 and no selection are ignored as in removeLastSelCol.
     */
    public void duplicateLastSelCol()
    {
        int col = this.view.tblCsv.getLastSelectedColumn();
        if (col >= 1)
        {
            this.view.cblHeaders.setSelectedIndex(0);
            this.setHeaders(0);
            String colHeader = new StringBuilder(String.valueOf(this.view.tblCsv.getColumnName(col))).append("-2").toString();
            // The source column is passed as a model index so a dragged column is still copied
            // from the right data.
            this.dataModel.duplicateCol(this.view.tblCsv.convertColumnIndexToModel(col), colHeader);
            this.view.tblCsv.setModel(this.dataModel);
            this.dataModel.fireTableDataChanged();
            this.view.tblCsv.revalidate();
            this.view.tblCsv.sizeWidthsToFit();
            // Stored headers are taken again from the model so they include the new copy.
            this.headersStore = this.dataModel.getHeaders();
            LogManager.logInfo(new StringBuilder("Added column '").append(colHeader).append("' as a copy from column #").append(col).toString());
        }

    }

    /**
     * Keeps the given array as is; setHeaders with modes 0 and 3 later reads display names from it
     * by model index.
     */
    public void setColHeaders(SmartTableHeader[] headers)
    {
        this.headersStore = headers;
    }

    /**
     * Returns null for an index past the end of the stored headers; a negative index is not
     * checked and raises ArrayIndexOutOfBoundsException.
     */
    public SmartTableHeader getColHeader(int col)
    {
        if (col < this.headersStore.length)
        {
            return this.headersStore[col];
        }
        return null;
    }

    public int getColsCount()
    {
        // Counts every entry of the stored array, position 0 included.
        return this.headersStore.length;
    }

    /**
     * Drops every data column whose cells all count as empty and shows the removed columns in a
     * dialog, or logs a warning when none was empty.
     */
    public void removeEmptyCols()
    {
        int removedCols = 0;
        this.view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        LogManager.logInfo("Removing empty columns.");
        this.view.cblHeaders.setSelectedIndex(0);
        this.setHeaders(0);
        StringBuilder result = new StringBuilder("");
        // Scans the model's columns from the last down to 1, so deleting a column never shifts the
        // columns still to be checked, even once the view is rebuilt after a dragged header.
        // Column 0 is skipped.
        for (int i = this.view.tblCsv.getColumnCount() - 1; i > 0; i--)
        {
            boolean empty = true;
            for (int j = 0; j < this.view.tblCsv.getRowCount(); j++)
            {
                String val = (String) this.dataModel.getValueAt(j, i);
                // Emptiness is whatever StringUtilities.isStringNull accepts; one value it rejects
                // keeps the whole column.
                if (!StringUtilities.isStringNull(val))
                {
                    empty = false;
                    // Setting j to the row count ends the row scan at the first non-empty value.
                    j = this.view.tblCsv.getRowCount();
                }
            }
            if (empty)
            {
                removedCols++;
                // Inserting at the front lists the report in ascending order despite the
                // descending scan: if columns 5 then 2 are found empty, the text reads "Column #2"
                // before "Column #5".
                result.insert(0, new StringBuilder("Column #").append(i).append(" ").append(this.dataModel.getHeaders()[i]).append("\n").toString());
                this.view.tblCsv.delCol(i);
            }
        }
        // The model is read again from the table after the deletions, so dataModel refers to what
        // the table now shows.
        this.dataModel = ((SmartTableModel) this.view.tblCsv.getModel());
        this.dataModel.fireTableDataChanged();
        this.view.tblCsv.revalidate();
        // headersStore is only refreshed when at least one column went away; otherwise it already
        // matches.
        if (removedCols > 0)
        {
            this.view.tblCsv.sizeWidthsToFit();
            this.headersStore = this.dataModel.getHeaders();
            // The count shown leaves out the "#" column, hence the minus one.
            new TextInfoDialog(this.view, "Removed empty columns", new StringBuilder("Table has now ").append(StringUtilities.plural(this.view.tblCsv.getColumnCount() - 1, "column", "columns")).append(". Removed ").append(StringUtilities.plural(removedCols, "column :", "columns :")).toString(), result.toString(), 10, 40);
        }
        else
        {
            LogManager.logWarning(new StringBuilder("No column is empty - no column removed. Table has still ").append(this.view.tblCsv.getColumnCount() - 1).append(" column(s).").toString());
        }
        this.view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Builds a new model with newHeaders.length extra columns placed right after column afterCol,
     * filled either line by line from rowsToAdd or, when lookupCol is 0 or more, by matching each
     * grid row against the first field of the parsed lines; the old model is then replaced.
     */
    @SuppressWarnings({ "deprecation", "unused", "null" })
    public void insertColumns(String[] newHeaders, String[] rowsToAdd, int afterCol, boolean repeatRows, boolean selectedOnly, String separator, boolean containsHeaders, int lookupCol)
    {
        this.view.cblHeaders.setSelectedIndex(0);
        this.setHeaders(0);
        // Total width is the current width plus the inserted columns, the "#" column included.
        int nbCols = newHeaders.length + this.view.tblCsv.getColumnCount();
        int nbRows = this.view.tblCsv.getRowCount();
        SmartTableModel targetModel = new SmartTableModel(nbCols);
        Map<String, String[]> lookup = new HashMap<String, String[]>();
        // In lookup mode each line is parsed with the separator and stored under its first field;
        // when two lines share a key, the later one wins because HashMap.put replaces the earlier
        // entry.
        if (lookupCol > -1)
        {
            // With containsHeaders the first line of rowsToAdd is a header line and is skipped,
            // here and wherever posRowToAdd restarts.
            for (int iterNew = containsHeaders ? 1 : 0; iterNew < rowsToAdd.length; iterNew++)
            {
                String[] newRow = StringUtilities.parseString(rowsToAdd[iterNew], separator);
                lookup.put(newRow[0], newRow);
            }
            LogManager.logDebug(new StringBuilder("Lookup prepared with ").append(lookup.size()).append(" values").toString());
        }
        // Headers are laid out in three runs; with columns #, A, B, C, afterCol 1 and new headers
        // X, Y, the six headers become #, A, X, Y, B, C.
        for (int iterCol = 0; iterCol <= afterCol; iterCol++)
        {
            targetModel.setHeader(iterCol, this.view.tblCsv.getColumnName(iterCol));
        }
        for (int iterCol = afterCol + 1; iterCol <= afterCol + newHeaders.length; iterCol++)
        {
            targetModel.setHeader(iterCol, newHeaders[(iterCol - afterCol - 1)]);
        }
        for (int iterCol = afterCol + 1; iterCol < this.view.tblCsv.getColumnCount(); iterCol++)
        {
            targetModel.setHeader(iterCol + newHeaders.length, this.view.tblCsv.getColumnName(iterCol));
        }
        // Index of the next line of rowsToAdd to use in sequential mode, shared across all grid
        // rows.
        int posRowToAdd = containsHeaders ? 1 : 0;
        for (int iterRow = 0; iterRow < nbRows; iterRow++)
        {
            Object[] data = new Object[nbCols];
            // This default holds nulls, so when sequential lines run out without repeatRows, the
            // new cells of the remaining rows are null rather than empty text.
            String[] newData = new String[newHeaders.length];
            for (int iterCol = 0; iterCol <= afterCol; iterCol++)
            {
                data[iterCol] = this.view.tblCsv.getValueAt(iterRow, iterCol);
            }
            // With selectedOnly, only selected rows receive data and only they consume lines of
            // rowsToAdd; the other rows get empty new cells.
            if (selectedOnly)
            {
                if (this.view.tblCsv.isRowSelected(iterRow))
                {
                    if (lookupCol > -1)
                    {
                        // The key is the grid value in column lookupCol of this row; a row with no
                        // matching key gets an empty array, which later turns into empty cells.
                        newData = lookup.get((String) this.view.tblCsv.getValueAt(iterRow, lookupCol));
                        if (newData == null)
                        {
                            newData = new String[0];
                        }
                    }
                    else if (posRowToAdd < rowsToAdd.length)
                    {
                        newData = StringUtilities.parseString(rowsToAdd[posRowToAdd], separator);
                        posRowToAdd++;
                        if ((repeatRows) && (posRowToAdd >= rowsToAdd.length))
                        {
                            posRowToAdd = containsHeaders ? 1 : 0;
                        }
                    }
                }
                else
                {
                    newData = new String[0];
                }
            }
            else if (lookupCol > -1)
            {
                newData = lookup.get((String) this.view.tblCsv.getValueAt(iterRow, lookupCol));
                if (newData == null)
                {
                    newData = new String[0];
                }
            }
            else if (posRowToAdd < rowsToAdd.length)
            {
                newData = StringUtilities.parseString(rowsToAdd[posRowToAdd], separator);
                posRowToAdd++;
                if ((repeatRows) && (posRowToAdd >= rowsToAdd.length))
                {
                    posRowToAdd = containsHeaders ? 1 : 0;
                }
            }
            // New cell afterCol+1+k receives field k of the parsed line; missing fields become
            // empty text and extra fields are dropped. In lookup mode field 0 is the key itself,
            // so the first new column repeats the matched key.
            for (int iterCol = afterCol; iterCol < afterCol + newHeaders.length; iterCol++)
            {
                if (newData.length > iterCol - afterCol)
                {
                    data[(iterCol + 1)] = newData[(iterCol - afterCol)];
                }
                else
                {
                    data[(iterCol + 1)] = "";
                }
            }
            // Old columns after afterCol are copied shifted right by the number of inserted
            // columns.
            for (int iterCol = afterCol + 1; iterCol < this.view.tblCsv.getColumnCount(); iterCol++)
            {
                data[(iterCol + newHeaders.length)] = this.view.tblCsv.getValueAt(iterRow, iterCol);
            }
            targetModel.addRow(data);
        }
        this.dataModel = targetModel;
        this.view.tblCsv.setModel(this.dataModel);
        // A structure change is fired because the column count and headers changed, not only the
        // data.
        this.dataModel.fireTableStructureChanged();
        this.headersStore = this.dataModel.getHeaders();
        this.view.tblCsv.sizeWidthsToFit();
        this.view.enableControls();
        // Editability is applied again because the table now carries a new model.
        setGridEditable(this.view.tblCsv);
    }

    /**
     * Sets the labels of data columns for mode 1 (numbers), 2 (spreadsheet letters), 3 ("[i] "
     * plus the stored name) or anything else (the stored names), and always labels column 0 "#".
     */
    public void setHeaders(int hdrType)
    {
        // The model is read from the table first, so dataModel follows any model the table got
        // from elsewhere, such as a load.
        this.dataModel = ((SmartTableModel) this.view.tblCsv.getModel());
        if (hdrType == 1)
        {
            for (int i = 1; i < this.view.tblCsv.getColumnCount(); i++)
            {
                // Mode 1 labels each column with its view position, so the first data column is
                // "1".
                this.view.tblCsv.setHeader(i, new StringBuilder().append(i).toString());
            }
        }
        else if (hdrType == 2)
        {
            // Mode 2 counts like spreadsheet columns: 1 to 26 are A to Z, 27 is AA, 52 is AZ, 53
            // is BA, 702 is ZZ and 703 is AAA.
            char hdrLabel1 = 'A';
            char hdrLabel2 = 'A';
            char hdrLabel3 = 'A';
            int nbLetters = 1;
            for (int i = 1; i < this.view.tblCsv.getColumnCount(); i++)
            {
                String headerLabel = "";
                if (nbLetters == 3)
                {
                    headerLabel = new StringBuilder(String.valueOf(hdrLabel3)).append(String.valueOf(hdrLabel2)).append(String.valueOf(hdrLabel1)).toString();
                }
                else if (nbLetters == 2)
                {
                    headerLabel = new StringBuilder(String.valueOf(hdrLabel2)).append(String.valueOf(hdrLabel1)).toString();
                }
                else
                {
                    headerLabel = String.valueOf(hdrLabel1);
                }
                this.view.tblCsv.setHeader(i, headerLabel);
                // When the last letter passes Z it goes back to A and carries into the letter
                // before it; the first carry out of one letter switches to two letters, and a
                // carry out of two letters switches to three.
                hdrLabel1 = (char) (hdrLabel1 + 1);
                if (hdrLabel1 > 'Z')
                {
                    hdrLabel1 = 'A';
                    if (nbLetters > 1)
                    {
                        hdrLabel2 = (char) (hdrLabel2 + 1);
                        if (hdrLabel2 > 'Z')
                        {
                            hdrLabel2 = 'A';
                            if (nbLetters > 2)
                            {
                                hdrLabel3 = (char) (hdrLabel3 + 1);
                            }
                            else
                            {
                                nbLetters = 3;
                            }
                        }
                    }
                    else
                    {
                        hdrLabel2 = 'A';
                        nbLetters = 2;
                    }
                }
            }
        }
        else if (hdrType == 3)
        {
            for (int i = 1; i < this.view.tblCsv.getColumnCount(); i++)
            {
                // Mode 3 shows view position and original name together, such as "[2] Price",
                // reading the name by model index so a dragged column keeps its own name.
                this.view.tblCsv.setHeader(i, new StringBuilder("[").append(i).append("] ").append(this.headersStore[this.view.tblCsv.convertColumnIndexToModel(i)]).toString());
            }
        }
        else
        {
            for (int i = 1; i < this.view.tblCsv.getColumnCount(); i++)
            {
                // Mode 0 restores the stored names by model index, so columns dragged on screen
                // still show their own names.
                this.view.tblCsv.setHeader(i, this.headersStore[this.view.tblCsv.convertColumnIndexToModel(i)]);
            }
        }
        this.view.tblCsv.setHeader(0, "#");
        this.view.tblCsv.sizeWidthsToFit();
    }

    /**
     * Moves to the next cell containing the text, either among header names, backwards through the
     * rows, or forwards from the current position, and selects and scrolls to it; when nothing
     * more is found it clears the selection and resets the column marker so the next call starts
     * over.
     */
    public void find(String searchString, boolean inHeaders, boolean caseSensitive, boolean reverse)
    {
        SmartTableModel stm = (SmartTableModel) this.view.tblCsv.getModel();
        // Texts for the log prefix; the header count leaves out "#", while the grid form counts
        // all columns.
        String lblColHeaders = StringUtilities.plural(stm.getColumnCount() - 1, "column header : ", "columns headers : ");
        String lblColRows = StringUtilities.plural(stm.getRowCount(), "row, ", "rows, ") + StringUtilities.plural(stm.getColumnCount(), "column : ", "columns : ");
        String logprefix = new StringBuilder("Searching text '").append(searchString).append("' in ").append(inHeaders ? lblColHeaders : lblColRows).toString();
        // A null search text or a model without columns does nothing at all.
        if ((searchString != null) && (stm.getColumnCount() > 0))
        {
            // For a case-insensitive search the text and each value are upper-cased before
            // comparing with contains.
            if (!caseSensitive)
            {
                searchString = searchString.toUpperCase();
            }
            if (inHeaders)
            {
                boolean keepSearchingCols = true;
                // Header search resumes after the last selected column, or starts at column 1 when
                // none is selected.
                int loopCols = this.view.tblCsv.getLastSelectedColumn() < 0 ? 0 : this.view.tblCsv.getLastSelectedColumn();
                while (keepSearchingCols)
                {
                    loopCols++;
                    if (loopCols >= this.view.tblCsv.getColumnCount())
                    {
                        keepSearchingCols = false;
                        LogManager.logWarning(new StringBuilder(String.valueOf(logprefix)).append("text not found in columns headers... Resetting search to first column.").toString());
                        // Reaching the end does not wrap within this call; resetting the marker to
                        // -1 makes the next call start again at column 1.
                        this.view.tblCsv.setLastSelectedColumn(-1);
                    }
                    else
                    {
                        String value = caseSensitive ? this.view.tblCsv.getColumnName(loopCols) : this.view.tblCsv.getColumnName(loopCols).toUpperCase();
                        if (value.contains(searchString))
                        {
                            keepSearchingCols = false;
                            // Scrolls to the found column in the last selected row, without
                            // changing the row selection.
                            this.view.tblCsv.showCell(this.view.tblCsv.getLastSelectedRow(), loopCols);
                            this.view.tblCsv.setLastSelectedColumn(loopCols);
                            LogManager.logInfo(new StringBuilder(String.valueOf(logprefix)).append("found next occurrence of text in column ").append(loopCols).append(" : '").append(this.view.tblCsv.getColumnName(loopCols)).append("'.").toString());
                        }
                    }
                }
            }
            else if (reverse)
            {
                boolean keepSearchingRows = true;
                // With no row selected, the reverse search starts from the last row; otherwise it
                // starts from the row above the selected one, since loopRows is decremented before
                // use.
                int loopRows = this.view.tblCsv.getSelectedRow() < 0 ? this.view.tblCsv.getRowCount() : this.view.tblCsv.getSelectedRow();
                while (keepSearchingRows)
                {
                    if (--loopRows >= 0)
                    {
                        // Each row in a reverse search is scanned from column 1, regardless of the
                        // last found column.
                        int loopCols = 0;
                        boolean keepSearchingCols = true;
                        while (keepSearchingCols)
                        {
                            loopCols++;
                            if ((loopRows < this.view.tblCsv.getRowCount()) && (loopCols < this.view.tblCsv.getColumnCount()))
                            {
                                String value = (String) this.view.tblCsv.getValueAt(loopRows, loopCols);
                                if (value != null)
                                {
                                    if (!caseSensitive)
                                    {
                                        value = value.toUpperCase();
                                    }
                                    if (value.contains(searchString))
                                    {
                                        keepSearchingCols = false;
                                        keepSearchingRows = false;
                                        this.view.tblCsv.setLastSelectedColumn(loopCols);
                                        this.view.tblCsv.selectOnlyRow(loopRows);
                                        this.view.tblCsv.showCell(loopRows, loopCols);
                                        LogManager.logInfo(new StringBuilder(String.valueOf(logprefix)).append("found text in row ").append(loopRows + 1).append(", column ").append(loopCols).append(" : '").append(value).append("'").toString());
                                    }
                                }
                            }
                            // The inner loop stops once loopCols passes the column count; the pass
                            // where it equals the count reads nothing.
                            if (loopCols > this.view.tblCsv.getColumnCount())
                            {
                                keepSearchingCols = false;
                                this.view.tblCsv.setLastSelectedColumn(-1);
                            }
                        }
                    }
                    // Having gone above row 0 means no match was found, so the selection and
                    // column marker are cleared.
                    if (loopRows < 0)
                    {
                        keepSearchingRows = false;
                        LogManager.logWarning(new StringBuilder(String.valueOf(logprefix)).append("text not found in grid...").toString());
                        this.view.tblCsv.selectOnlyRow(-1);
                        this.view.tblCsv.setLastSelectedColumn(-1);
                    }
                }
            }
            else
            {
                boolean keepSearchingRows = true;
                // The forward search starts on the selected row itself, so a second match in the
                // same row is found before moving down; with no selection it starts at row 0.
                int loopRows = this.view.tblCsv.getSelectedRow() < 0 ? -1 : this.view.tblCsv.getSelectedRow() - 1;
                while (keepSearchingRows)
                {
                    loopRows++;
                    // Columns resume after the last found column; when a row is finished the
                    // marker is reset to -1, so the next row is scanned from column 1.
                    int loopCols = this.view.tblCsv.getLastSelectedColumn() < 0 ? 0 : this.view.tblCsv.getLastSelectedColumn();
                    boolean keepSearchingCols = true;
                    while (keepSearchingCols)
                    {
                        loopCols++;
                        if ((loopRows < this.view.tblCsv.getRowCount()) && (loopCols < this.view.tblCsv.getColumnCount()))
                        {
                            String value = (String) this.view.tblCsv.getValueAt(loopRows, loopCols);
                            if (value != null)
                            {
                                if (!caseSensitive)
                                {
                                    value = value.toUpperCase();
                                }
                                if (value.contains(searchString))
                                {
                                    keepSearchingCols = false;
                                    keepSearchingRows = false;
                                    this.view.tblCsv.setLastSelectedColumn(loopCols);
                                    this.view.tblCsv.selectOnlyRow(loopRows);
                                    this.view.tblCsv.showCell(loopRows, loopCols);
                                    LogManager.logInfo(new StringBuilder(String.valueOf(logprefix)).append("found text in row ").append(loopRows + 1).append(", column ").append(loopCols).append(" : '").append(value).append("'").toString());
                                }
                            }
                        }
                        if (loopCols > this.view.tblCsv.getColumnCount())
                        {
                            keepSearchingCols = false;
                            this.view.tblCsv.setLastSelectedColumn(-1);
                        }
                    }
                    // The search ends one step past the row count; the pass where loopRows equals
                    // the count reads no cell.
                    if (loopRows > this.view.tblCsv.getRowCount())
                    {
                        keepSearchingRows = false;
                        LogManager.logWarning(new StringBuilder(String.valueOf(logprefix)).append("text not found in grid...").toString());
                        this.view.tblCsv.selectOnlyRow(-1);
                        this.view.tblCsv.setLastSelectedColumn(-1);
                    }
                }
            }
        }
    }

    /**
     * Selects every row where some data column contains the text, after clearing the current
     * selection; column 0 is not searched.
     */
    public void findAll(String searchString, boolean caseSensitive)
    {
        SmartTableModel stm = (SmartTableModel) this.view.tblCsv.getModel();
        this.view.tblCsv.selectOnlyRow(-1);
        if ((searchString != null) && (stm.getColumnCount() > 0))
        {
            if (!caseSensitive)
            {
                searchString = searchString.toUpperCase();
            }
            for (int loopRows = 0; loopRows < stm.getRowCount(); loopRows++)
            {
                for (int loopCols = 1; loopCols < stm.getColumnCount(); loopCols++)
                {
                    String value = (String) this.view.tblCsv.getValueAt(loopRows, loopCols);
                    if (value != null)
                    {
                        if (!caseSensitive)
                        {
                            value = value.toUpperCase();
                        }
                        if (value.contains(searchString))
                        {
                            this.view.tblCsv.addRowSelectionInterval(loopRows, loopRows);
                            // Jumping loopCols to the end stops scanning this row at its first
                            // match, since the row is already selected.
                            loopCols = stm.getColumnCount();
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes every cell editable except the "#" column, whose row numbers are maintained by the
     * code.
     */
    public void setGridEditable(SmartTable tbl)
    {
        tbl.setEditable();
        tbl.setEditableCol(0, false);
    }

    /**
     * Shows the grid information window with the last load summary, with a wait cursor while it is
     * built.
     */
    public void getGridInfo()
    {
        this.view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        GridInfo infoWindow = new GridInfo(this.view.tblCsv, this.infoLastLoad);
        infoWindow.setVisible(true);
        this.view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Writes new row numbers into column 0 in the order rows currently appear, then sorts on that
     * column so the grid keeps showing that order; it does nothing without rows or without a data
     * column.
     */
    public void renumber()
    {
        // maxcols leaves out the "#" column, so a grid holding only that column is not renumbered.
        int maxcols = this.view.tblCsv.getColumnCount() - 1;
        int maxrows = this.view.tblCsv.getRowCount();
        if ((maxrows > 0) && (maxcols > 0))
        {
            for (int iterrows = 0; iterrows < maxrows; iterrows++)
            {
                // Row i of the view gets number i+1, formatted by getPaddedRowNum against the
                // total row count.
                this.view.tblCsv.setValueAt(StringUtilities.getPaddedRowNum(iterrows + 1, maxrows), iterrows, 0);
            }
            this.view.tblCsv.alignModelSortToView();
            this.view.tblCsv.setSort(0, true);
            this.dataModel.fireTableDataChanged();
        }
    }

    /**
     * Turns grid rows into columns and data columns into rows; with headerAsFirstCol the first
     * data column of the result holds the old header names, and with firstColAsHeader the values
     * of old column 1 become the new headers instead of "Column #n".
     */
    public void transposeGrid(boolean headerAsFirstCol, boolean firstColAsHeader)
    {
        this.view.cblHeaders.setSelectedIndex(0);
        this.setHeaders(0);
        // Example: 3 rows with columns #, Name, Q1, Q2, and both flags true, give startCol 2,
        // nbCols 5 and nbRows 3.
        int startCol = headerAsFirstCol ? 2 : 1;
        int nbCols = this.view.tblCsv.getRowCount() + startCol;
        int nbRows = this.view.tblCsv.getColumnCount() - (firstColAsHeader ? 1 : 0);
        // headersStore is replaced outright so setHeaders(0) later restores the transposed names.
        this.headersStore = new SmartTableHeader[nbCols];
        SmartTableModel transposedModel = new SmartTableModel(nbCols);

        LogManager.logDebug(new StringBuilder("Cols in grid ").append(this.view.tblCsv.getColumnCount()).append(", HeaderStore ").append(this.headersStore.length).append(", transposedModel has ").append(nbCols).append(" cols.").toString());

        this.headersStore[0] = new SmartTableHeader("#");
        // New column 1 is always headed with the old column 1 name, whichever flags are set.
        transposedModel.setHeader(1, new SmartTableHeader(this.view.tblCsv.getColumnName(1)));
        this.headersStore[1] = new SmartTableHeader(this.view.tblCsv.getColumnName(1));
        for (int iterCol = startCol; iterCol < nbCols; iterCol++)
        {
            if (firstColAsHeader)
            {
                // In the example, new headers 2 to 4 are the Name values of old rows 0 to 2.
                this.headersStore[iterCol] = new SmartTableHeader((String) this.view.tblCsv.getValueAt(iterCol - startCol, 1));
                transposedModel.setHeader(iterCol, this.headersStore[iterCol]);
            }
            else
            {
                // Without firstColAsHeader the headers run "Column #1", "Column #2" and on, one
                // per old row.
                this.headersStore[iterCol] = new SmartTableHeader(new StringBuilder("Column #").append(iterCol - startCol + 1).toString());
                transposedModel.setHeader(iterCol, this.headersStore[iterCol]);
            }
        }
        transposedModel.setHeader(0, "#");
        // The bound nbRows - 1 leaves out the old "#" column: in the example the loop runs twice
        // and yields one row for Q1 and one for Q2.
        for (int iterRow = 0; iterRow < nbRows - 1; iterRow++)
        {
            Object[] data = new Object[nbCols + 1];
            data[0] = StringUtilities.getPaddedRowNum(iterRow + 1, nbRows);
            if (headerAsFirstCol)
            {
                // Old column iterRow+2 is used when old column 1 became the headers, otherwise
                // iterRow+1, so column 1 is never repeated as a data row.
                data[1] = this.view.tblCsv.getColumnName(iterRow + (firstColAsHeader ? 2 : 1));
            }
            for (int iterCol = startCol; iterCol < nbCols; iterCol++)
            {
                // New cell (row r, column c) takes the old cell at row c - startCol of that same
                // old column.
                data[iterCol] = this.view.tblCsv.getValueAt(iterCol - startCol, iterRow + (firstColAsHeader ? 2 : 1));
            }
            transposedModel.addRow(data);
        }
        LogManager.logDebug(new StringBuilder("New headers count : ").append(transposedModel.getHeaders().length).toString());
        this.dataModel = transposedModel;

        // The table receives the new model before the structure change is fired, so it rebuilds
        // its columns from the transposed headers.
        this.view.tblCsv.setModel(transposedModel);
        this.dataModel.fireTableStructureChanged();
        this.view.tblCsv.sizeWidthsToFit();
        setGridEditable(this.view.tblCsv);
        LogManager.logInfo(new StringBuilder("Grid transposed - now ").append(StringUtilities.plural(transposedModel.getColumnCount() - 1, " column.", " columns.")).toString());
    }

    /**
     * Opens the file named by openParams; a readable file empties the current rows and is handed
     * to CsvFileLoader.start, while an unreadable one is logged and the table is only set up again
     * from the current model.
     */
    public void openFile(OpenParam openParams)
    {
        openParams.setFile(new File(openParams.getPathName()));
        if (openParams.getFile().canRead())
        {
            if (this.dataModel != null)
            {
                this.dataModel.delAllRows();
            }
            // Garbage collection is requested after the old rows are dropped and before the new
            // file is read.
            System.gc();
            CsvFileLoader cfl = new CsvFileLoader(this, new CsvFileLoaded(), openParams);
            cfl.start();
        }
        else
        {
            LogManager.logError(new StringBuilder("Could not open file ").append(openParams.getFile().getName()).append("\n").toString());
            CsvFileLoader cfl = new CsvFileLoader(this, new CsvFileLoaded(), openParams);
            // Without any model yet, a one-column model holding just "#" is created so setupTable
            // has something to show.
            if (this.dataModel == null)
            {
                this.dataModel = new SmartTableModel(1);
                this.dataModel.setHeader(0, "#");
            }
            cfl.setupTable();
        }
        // The summary and title are set on both paths, so they name the path even when the file
        // could not be read.
        this.infoLastLoad = new StringBuilder("Loaded from ").append(openParams.getPathName()).append(" [").append(openParams.getCharsetName()).append("] ").append("[").append(SeparatorsCombo.getTextFromValue(openParams.getSeparator())).append("] ").append(openParams.isHasHeaders() ? "using first row as headers" : "").toString();
        this.view.setTitle(new StringBuilder("Evrevo - ").append(StringUtilities.getTruncated(openParams.getPathName(), 80)).toString());
    }

    public void openMultipleFiles(OpenParam openParams)
    {
        // Unlike openFile, this relies on openParams already carrying a File; none when no file
        // was chosen.
        if (openParams.getFile() != null && openParams.getFile().canRead())
        {
            if (this.dataModel != null)
            {
                this.dataModel.delAllRows();
            }
            System.gc();
            CsvFileLoader cfl = new CsvFileLoader(this, new CsvFileLoaded(), openParams);
            cfl.start();
        }
        else
        {
            LogManager.logError(new StringBuilder("Could not open file ").append(openParams.getFile() != null ? openParams.getFile().getName() : openParams.getNbFiles()).append("\n").toString());
            CsvFileLoader cfl = new CsvFileLoader(this, new CsvFileLoaded(), openParams);
            if (this.dataModel == null)
            {
                this.dataModel = new SmartTableModel(1);
                this.dataModel.setHeader(0, "#");
            }
            cfl.setupTable();
        }
        this.infoLastLoad = new StringBuilder("Loaded from ").append(openParams.getNbFiles()).append(" [").append(openParams.getCharsetName()).append("] ").append("[").append(SeparatorsCombo.getTextFromValue(openParams.getSeparator())).append("] ").append(openParams.isHasHeaders() ? "using first row as headers" : "").toString();
        this.view.setTitle(new StringBuilder("Evrevo - ").append(StringUtilities.getTruncated(openParams.getNbFiles(), 80)).toString());
    }

    /**
     * Clipboard loads skip the readability check and the clearing of current rows, and the title
     * gets a short timestamp instead of a path.
     */
    public void openClipboard(OpenParam openParams)
    {

        CsvFileLoader cfl = new CsvFileLoader(this, new CsvFileLoaded(), openParams);
        cfl.start();
        this.infoLastLoad = new StringBuilder("Loaded from clipboard - ").append("[").append(SeparatorsCombo.getTextFromValue(openParams.getSeparator())).append("] ").append(openParams.isHasHeaders() ? "using first row as headers" : "").toString();
        this.view.setTitle(new StringBuilder("Evrevo - Clipboard ").append(StringUtilities.getDateTimeShort()).toString());
    }

    /**
     * Reads the headers of the source into openParams, marks the parameters as a merge and opens
     * MergeConfig with the loader; the loader is not started here.
     */
    public void mergeFile(OpenParam openParams)
    {
        CsvFileLoader cfl = new CsvFileLoader(this, new CsvFileLoaded(), openParams);
        openParams.mergeheaders = cfl.returnHeadersFromSource();
        openParams.processing_type = OpenParam.MERGE;
        new MergeConfig(this.view, this, openParams, cfl);
        this.view.setTitle("Evrevo - Merged files");
    }

    /**
     * Saves the grid to pathName and puts the path in the title; with no model it only prints a
     * message to standard output.
     */
    public void saveFile(JFrame view, String pathName, String charsetName, boolean hasHeaders, boolean removecrlf, boolean removequotes, String separator, int nbRows, boolean onlySelected, boolean includeCarriageReturn, boolean appendToFile)
    {
        if (this.dataModel != null)
        {
            File file = new File(pathName);
            saveFile(file, charsetName, hasHeaders, removecrlf, removequotes, separator, nbRows, onlySelected, includeCarriageReturn, appendToFile);
            this.view.setTitle(new StringBuilder("Evrevo - ").append(StringUtilities.getTruncated(pathName, 80)).toString());
        }
        else
        {
            System.out.println("Grid empty - nothing to save...\n");
        }
    }

    /**
     * Saves the grid as a series of numbered files of at most splitRows rows each; with no model
     * it only prints a message.
     */
    public void saveSplitFile(JFrame view, int splitRows, String pathName, String charsetName, boolean hasHeaders, boolean removecrlf, boolean removequotes, String separator, int nbRows, boolean onlySelected, boolean includeCarriageReturn, boolean appendToFile)
    {
        if (this.dataModel != null)
        {
            saveSplitFile(pathName, splitRows, charsetName, hasHeaders, removecrlf, removequotes, separator, nbRows, onlySelected, includeCarriageReturn, appendToFile);
            this.view.setTitle(new StringBuilder("Evrevo - ").append(StringUtilities.getTruncated(pathName, 80)).toString());
        }
        else
        {
            System.out.println("Grid empty - nothing to save...\n");
        }
    }

    /**
     * Copies the grid to the clipboard in file format; with no model it only prints a message.
     */
    public void saveClipboard(JFrame view, boolean hasHeaders, boolean removecrlf, boolean removequotes, String separator, int nbRows, boolean onlySelected, boolean includeCarriageReturn, boolean appendToFile)
    {
        if (this.dataModel != null) saveClipboard(hasHeaders, removecrlf, removequotes, separator, nbRows, onlySelected, includeCarriageReturn, appendToFile);
        else
        {
            System.out.println("Grid empty - nothing to save...\n");
        }
    }

    /**
     * Writes an optional header row and up to maxRows grid rows to the file, columns 1 onward,
     * cells joined by the separator and each row ended by "\r\n" or "\n"; any failure is logged
     * and shown in an error dialog.
     */
    @SuppressWarnings("deprecation")
    private void saveFile(File file, String charsetName, boolean hasHeaders, boolean removecrlf, boolean removequotes, String separator, int maxRows, boolean onlySelected, boolean includeCarriageReturn, boolean appendToFile)
    {
        int rowsSaved = 0;
        String rowSeparator;
        if (includeCarriageReturn)
        {
            rowSeparator = "\r\n";
        }
        else
        {
            rowSeparator = "\n";
        }
        // maxRows is capped at the row count, so a very large limit simply means all rows.
        if (maxRows > this.dataModel.getRowCount())
        {
            maxRows = this.dataModel.getRowCount();
        }
        // Catch order matters. FileNotFoundException and UnsupportedEncodingException both extend
        // IOException, so they must come before it or the code does not compile. The streams are
        // closed on an error too.
        try (FileOutputStream fos = new FileOutputStream(file, appendToFile);
             OutputStreamWriter osw = new OutputStreamWriter(fos, charsetName);
             BufferedWriter bw = new BufferedWriter(osw))
        {
            // Headers come from the table, so the labels currently displayed are written, numbers
            // or letters included, and with appendToFile the header row is written again at the
            // point of appending.
            if (hasHeaders) for (int i = 1; i < this.dataModel.getColumnCount(); i++)
            {
                bw.write(this.view.tblCsv.getColumnName(i));
                if (i < this.dataModel.getColumnCount() - 1)
                {
                    bw.write(separator);
                }
                else
                {
                    bw.write(rowSeparator);
                }
            }
            // Stays true when onlySelected is off, so every row up to maxRows is written.
            boolean writeRow = true;
            for (int i = 0; i < maxRows; i++)
            {
                if (onlySelected)
                {
                    writeRow = this.view.tblCsv.isRowSelected(i);
                }
                if (writeRow)
                {
                    for (int j = 1; j < this.dataModel.getColumnCount(); j++)
                    {
                        // Cells are read through the table and missing values are written as empty
                        // text.
                        String value = (String) this.view.tblCsv.getValueAt(i, j);
                        if (value == null)
                        {
                            value = "";
                        }
                        if (removecrlf)
                        {
                            value = StringUtilities.replace(value, "\r", "");
                            value = StringUtilities.replace(value, "\n", "");
                        }
                        if (removequotes)
                        {
                            // One quote is removed from each end: "\"abc\"" becomes abc, and a
                            // lone "\"" becomes empty.
                            value = value.startsWith("\"") ? value.substring(1) : value;
                            value = value.endsWith("\"") ? value.substring(0, value.length() - 1) : value;
                        }
                        bw.write(value);
                        if (j < this.dataModel.getColumnCount() - 1)
                        {
                            bw.write(separator);
                        }
                        else
                        {
                            bw.write(rowSeparator);
                        }
                    }
                    rowsSaved++;
                }
            }
            // Closing here lets the success message follow a completed write; closing these
            // java.io streams a second time at the end of the try block has no effect.
            bw.close();
            osw.close();
            fos.close();
            LogManager.logInfo(new StringBuilder("File saved. (").append(StringUtilities.plural(this.dataModel.getColumnCount() - 1, " column, ", " columns, ")).append(StringUtilities.plural(rowsSaved, " row, ", " rows, ")).append(hasHeaders ? "with headers)." : "no headers).").toString());
        }
        catch (FileNotFoundException fnfe)
        {
            LogManager.logWarning(new StringBuilder("File write error.\n").append(file.getName()).append(" was not found on path ").append(file.getAbsolutePath()).append("\n").toString());
            ErrorMessageDialog.display("Error while saving file", new StringBuilder("A file not found Exception was raised while writing ").append(file.getAbsolutePath()).append(".\n").append(fnfe.getMessage()).toString());
        }
        catch (UnsupportedEncodingException uee)
        {
            LogManager.logWarning(new StringBuilder(String.valueOf(charsetName)).append(" is an unsupported charset encoding on this system.\n").toString());
            ErrorMessageDialog.display("Error while saving file", new StringBuilder(String.valueOf(charsetName)).append(" is an unsupported charset encoding on this system.\n").append(uee.getMessage()).toString());
        }
        catch (IOException ioe)
        {
            LogManager.logWarning(new StringBuilder("An IO Exception was raised while writing ").append(file.getName()).append(".\n").toString());
            ErrorMessageDialog.display("Error while saving file", new StringBuilder("An IO Exception was raised while writing ").append(file.getName()).append(".\n").append(ioe.getMessage()).toString());
        }
    }

    /**
     * Writes rows into files named base + get3digits(index) + suffix, starting at index 0, each
     * file with its own optional header row and at most splitRows written rows.
     */
    @SuppressWarnings("deprecation")
    private void saveSplitFile(String pathName, int splitRows, String charsetName, boolean hasHeaders, boolean removecrlf, boolean removequotes, String separator, int maxRows, boolean onlySelected, boolean includeCarriageReturn, boolean appendToFile)
    {
        int nbFiles = -1;
        int rowsSaved = 0;
        int rowsInFile = 0;
        int rowsIterator = 0;
        // The text after the last dot becomes the suffix, so "out.csv" gives base "out" and suffix
        // ".csv"; a path without one keeps an empty suffix.
        String pathSuffix = StringUtilities.getSuffix(pathName, ".");
        if (pathSuffix != null)
        {
            pathSuffix = new StringBuilder(".").append(pathSuffix).toString();
            pathName = pathName.substring(0, pathName.length() - pathSuffix.length());
        }
        else
        {
            pathSuffix = "";
        }
        String rowSeparator;
        if (includeCarriageReturn)
        {
            rowSeparator = "\r\n";
        }
        else
        {
            rowSeparator = "\n";
        }

        if (maxRows > this.dataModel.getRowCount())
        {
            maxRows = this.dataModel.getRowCount();
        }

        while (rowsIterator < maxRows)
        {
            // nbFiles starts at -1 so the first file gets index 0.
            nbFiles++;
            File file = new File(new StringBuilder(String.valueOf(pathName)).append(StringUtilities.get3digits(nbFiles)).append(pathSuffix).toString());

            // The streams are closed on an error too.
            try (FileOutputStream fos = new FileOutputStream(file, appendToFile);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, charsetName);
                 BufferedWriter bw = new BufferedWriter(osw))
            {

                if (hasHeaders) for (int i = 1; i < this.dataModel.getColumnCount(); i++)
                {
                    bw.write(this.view.tblCsv.getColumnName(i));
                    if (i < this.dataModel.getColumnCount() - 1)
                    {
                        bw.write(separator);
                    }
                    else
                    {
                        bw.write(rowSeparator);
                    }
                }
                boolean writeRow = true;
                rowsInFile = 0;
                // Each file starts with zero rows, so the first check only depends on splitRows.
                boolean processFile = rowsInFile < splitRows;

                while (processFile)
                {

                    if (onlySelected)
                    {
                        // Unselected rows advance rowsIterator without counting towards
                        // rowsInFile, so each file holds splitRows selected rows.
                        writeRow = this.view.tblCsv.isRowSelected(rowsIterator);
                    }
                    if (writeRow)
                    {
                        for (int j = 1; j < this.dataModel.getColumnCount(); j++)
                        {
                            String value = (String) this.view.tblCsv.getValueAt(rowsIterator, j);
                            if (value == null)
                            {
                                value = "";
                            }
                            if (removecrlf)
                            {
                                value = StringUtilities.replace(value, "\r", "");
                                value = StringUtilities.replace(value, "\n", "");
                            }
                            if (removequotes)
                            {
                                value = value.startsWith("\"") ? value.substring(1) : value;
                                value = value.endsWith("\"") ? value.substring(0, value.length() - 1) : value;
                            }
                            bw.write(value);
                            if (j < this.dataModel.getColumnCount() - 1)
                            {
                                bw.write(separator);
                            }
                            else
                            {
                                bw.write(rowSeparator);
                            }
                        }
                        rowsSaved++;
                        rowsInFile++;
                    }
                    rowsIterator++;
                    // At the end of the grid the limit drops below the rows already written, which
                    // stops this file; for example 25 rows with splitRows 10 give files of 10, 10
                    // and 5 rows.
                    if (rowsIterator >= this.dataModel.getRowCount())
                    {
                        splitRows = rowsInFile - 1;
                    }
                    // From the file with index 999 on, the loop stops after processing one grid
                    // row and the outer loop ends, so no more than 1000 files are produced.
                    if (nbFiles > 998)
                    {
                        processFile = false;
                        rowsIterator = maxRows;
                    }
                    if (rowsInFile >= splitRows) processFile = false;
                    if (rowsIterator >= maxRows) processFile = false;
                }

                bw.close();
                osw.close();
                fos.close();
                LogManager.logInfo(new StringBuilder("File #").append(StringUtilities.get3digits(nbFiles)).append(" (").append(pathName).append(StringUtilities.get3digits(nbFiles)).append(pathSuffix).append(") saved. (").append(StringUtilities.plural(this.dataModel.getColumnCount() - 1, " column, ", " columns, ")).append(StringUtilities.plural(rowsInFile, " row, ", " rows, ")).append(StringUtilities.plural(rowsIterator, " row processed from grid, ", " rows processed from grid, ")).append(hasHeaders ? "with headers)." : "no headers).").toString());
            }
            catch (FileNotFoundException fnfe)
            {
                LogManager.logWarning(new StringBuilder("File write error.\n").append(file.getName()).append(" was not found on path ").append(file.getAbsolutePath()).append("\n").toString());
                ErrorMessageDialog.display("Error while saving file", new StringBuilder("A file not found Exception was raised while writing ").append(file.getAbsolutePath()).append(".\n").append(fnfe.getMessage()).toString());
                // A file that cannot be written ends the split; the remaining rows are not saved.
                break;
            }
            catch (UnsupportedEncodingException uee)
            {
                LogManager.logWarning(new StringBuilder(String.valueOf(charsetName)).append(" is an unsupported charset encoding on this system.\n").toString());
                ErrorMessageDialog.display("Error while saving file", new StringBuilder(String.valueOf(charsetName)).append(" is an unsupported charset encoding on this system.\n").append(uee.getMessage()).toString());
                break;
            }
            catch (IOException ioe)
            {
                LogManager.logWarning(new StringBuilder("An IO Exception was raised while writing ").append(file.getName()).append(".\n").toString());
                ErrorMessageDialog.display("Error while saving file", new StringBuilder("An IO Exception was raised while writing ").append(file.getName()).append(".\n").append(ioe.getMessage()).toString());
                break;
            }

        }

    }

    /**
     * Builds the same text as saveFile, header row and row format included, and places it on the
     * clipboard instead of writing a file.
     */
    private void saveClipboard(boolean hasHeaders, boolean removecrlf, boolean removequotes, String separator, int maxRows, boolean onlySelected, boolean includeCarriageReturn, boolean appendToFile)
    {
        StringBuilder toClip = new StringBuilder("");
        int rowsSaved = 0;
        String rowSeparator;
        if (includeCarriageReturn)
        {
            rowSeparator = "\r\n";
        }
        else
        {
            rowSeparator = "\n";
        }
        if (maxRows > this.dataModel.getRowCount())
        {
            maxRows = this.dataModel.getRowCount();
        }
        if (hasHeaders) for (int i = 1; i < this.dataModel.getColumnCount(); i++)
        {
            toClip.append(this.view.tblCsv.getColumnName(i));
            if (i < this.dataModel.getColumnCount() - 1)
            {
                toClip.append(separator);
            }
            else
            {
                toClip.append(rowSeparator);
            }
        }
        boolean writeRow = true;
        for (int i = 0; i < maxRows; i++)
        {
            if (onlySelected)
            {
                writeRow = this.view.tblCsv.isRowSelected(i);
            }
            if (writeRow)
            {
                for (int j = 1; j < this.dataModel.getColumnCount(); j++)
                {
                    String value = (String) this.view.tblCsv.getValueAt(i, j);
                    if (value == null)
                    {
                        value = "";
                    }
                    if (removecrlf)
                    {
                        value = StringUtilities.replace(value, "\r", "");
                        value = StringUtilities.replace(value, "\n", "");
                    }
                    if (removequotes)
                    {
                        value = value.startsWith("\"") ? value.substring(1) : value;
                        value = value.endsWith("\"") ? value.substring(0, value.length() - 1) : value;
                    }
                    toClip.append(value);
                    if (j < this.dataModel.getColumnCount() - 1)
                    {
                        toClip.append(separator);
                    }
                    else
                    {
                        toClip.append(rowSeparator);
                    }
                }
                rowsSaved++;
            }
        }
        // The whole text is built in memory first and handed over in a single call.
        ClipboardUtilities.setContent(toClip.toString());
        LogManager.logInfo(new StringBuilder("Data transfered to clipboard. (").append(StringUtilities.plural(this.dataModel.getColumnCount() - 1, " column, ", " columns, ")).append(StringUtilities.plural(rowsSaved, " row, ", " rows, ")).append(hasHeaders ? "with headers)." : "no headers).").toString());
    }

    /**
     * Drops the reference to the model.
     */
    void dispose()
    {
        this.dataModel = null;
    }

    /**
     * Accepts a field only when its whole text parses as an int, so empty text, spaces, decimals
     * and values outside the int range are rejected.
     */
    public static class IntVerifier extends InputVerifier
    {
        @Override
        public boolean verify(JComponent input)
        {
            // The component is cast, so this verifier must be attached to a JTextField.
            JTextField tf = (JTextField) input;
            try
            {
                Integer.parseInt(tf.getText());
                return true;
            }
            catch (NumberFormatException nfe)
            {
                return false;
            }
        }

    }

    /**
     * Load-finished listener given to every CsvFileLoader built here; it logs the load and, when
     * the view is in comparison mode, compares the grid of the comparison controller with this
     * controller's grid.
     */
    class CsvFileLoaded implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            LogManager.logInfo("File loaded.");
            if (EvrevoController.this.view.comparison)
            {
                LogManager.logInfo("Starting comparison...");
                // The comparison uses the comparison controller's view, table and load summary,
                // together with the controller held by this view.
                CompareResult.compare(EvrevoController.this.view.comparisonCtrl.view, EvrevoController.this.view.ctrl, EvrevoController.this.view.comparisonCtrl.view.tblCsv, EvrevoController.this.view.comparisonCtrl.infoLastLoad);
            }
        }

    }

}
