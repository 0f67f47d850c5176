/*
 * The class stores one output-column rule: an action code, a transform code and up to three source
 * column numbers with their names. The rule is saved as a pipe-delimited string by getAllValues
 * and rebuilt from that string by the second constructor. It is shown as a three-cell SmartTable
 * row whose last cell holds the instance itself. prepareColProcessing resets per-pass state, and
 * each getProcessedCol call then yields one output cell; clipboard and sequence transforms advance
 * posClipboard on every call, so one instance serves one row pass at a time.
 */
package com.evrevo.structure;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;

import org.apache.commons.text.similarity.JaroWinklerDistance;
import org.apache.commons.text.similarity.LevenshteinDistance;

import java.math.BigDecimal;

/**
 *  Defines how one output column is built from the columns of a source table.
 *
 */
public class StructureAction
{
    public String label = "";
    /**
     * Besides labelling columns, colName2 is the split delimiter for TRANSFORM_SPLIT and colName3
     * is the fixed cell text for ACTION_NEW with TRANSFORM_VALUE.
     */
    String colName1 = "", colName2 = "", colName3 = "";
    /**
     * A col2 or col3 of 0 means the slot is unused, since the concat code and colName test col >
     * 0; for TRANSFORM_SPLIT, col2 is instead the zero-based index of the part to keep.
     */
    public int col1 = 0, col2 = 0, col3 = 0;
    /**
     * pos is one-based: updateTableRow writes to table row pos - 1.
     */
    int pos = 1, action = 0, transform = 0;
    LevenshteinDistance levDistance = new LevenshteinDistance();
    JaroWinklerDistance jwDistance = new JaroWinklerDistance();
    /**
     * clipWords holds the clipboard split into lines, and posClipboard is the next line index for
     * CLIPBOARD or the next number for SEQUENCE.
     */
    String[] clipWords;
    int posClipboard;

    public static final int ACTION_COPY = 0, ACTION_NEW = 1, ACTION_CONCAT = 2;
    /**
     * Transform codes form one numbering shared by all actions; getTransformIndex maps each to its
     * place in its own action's list.
     */
    public static final int TRANSFORM_DEFAULT = 0, TRANSFORM_VALUE = 1, TRANSFORM_CLIPBOARD = 2, TRANSFORM_SEQUENCE = 3,
        TRANSFORM_NUM = 4, TRANSFORM_LEFTTRIM = 5, TRANSFORM_RIGHTTRIM = 6, TRANSFORM_FULLTRIM = 7, TRANSFORM_SPLIT = 8,
        TRANSFORM_UPPER = 9, TRANSFORM_LOWER = 10, TRANSFORM_PRETTY = 11, TRANSFORM_SOUNDEX = 12,
        TRANSFORM_BRACKETS = 13, TRANSFORM_CONCATHYPHEN = 14, TRANSFORM_CONCATSPACE = 15, TRANSFORM_FIRSTNOTNULL = 16,
        TRANSFORM_JAROWINKLER = 17, TRANSFORM_LEVENSHTEIN = 18;

    /**
     *  @param action see ACTION_* final statics
     *  @param transform see TRANSFORM_* final statics
     */
    public StructureAction(int pos, String label, int action, int transform, int col1, String colName1, int col2,
            String colName2, int col3, String colName3)
    {
        this.pos = pos;
        this.label = label;
        this.action = action;
        this.transform = transform;
        this.col1 = col1;
        this.col2 = col2;
        this.col3 = col3;
        this.colName1 = colName1;
        this.colName2 = colName2;
        this.colName3 = colName3;
    }

    /**
     *  Creates an instance from the output of instance.getAllValues()
     */
    public StructureAction(int pos, String allValues)
    {
        this.pos = pos;
        // Field order must match getAllValues: label, action, transform, col1, colName1, col2,
        // colName2, col3, colName3; missing trailing fields keep their defaults.
        String[] allVals = StringUtilities.parseString(allValues, "|");
        if (allVals.length > 0) {
            this.label = allVals[0];
        } else {
            this.label = "New col. " + getPosString();
        }
        try {
            if (allVals.length > 1) {
                this.action = Integer.parseInt(allVals[1]);
            }
            if (allVals.length > 2) {
                this.transform = Integer.parseInt(allVals[2]);
            }
            if (allVals.length > 3) {
                this.col1 = Integer.parseInt(allVals[3]);
            }
            if (allVals.length > 4) {
                this.colName1 = allVals[4];
            }
            if (allVals.length > 5) {
                this.col2 = Integer.parseInt(allVals[5]);
            }
            if (allVals.length > 6) {
                this.colName2 = allVals[6];
            }
            if (allVals.length > 7) {
                this.col3 = Integer.parseInt(allVals[7]);
            }
            if (allVals.length > 8) {
                this.colName3 = allVals[8];
            }
        } catch (NumberFormatException nfe) {
            this.action = ACTION_NEW;
            this.transform = TRANSFORM_DEFAULT;
            this.col1 = 0;
            this.col2 = 0;
            this.col3 = 0;
            this.colName1 = "";
            this.colName2 = "";
            this.colName3 = "";
        }
    }

    /**
     *  Pipe-delimited string of all values
     */
    public String getAllValues()
    {
        // Any change to this order must be mirrored in the parsing constructor.
        return label + "|" + String.valueOf(action) + "|" + String.valueOf(transform) + "|" + String.valueOf(col1) + "|" +
            colName1 + "|" + String.valueOf(col2) + "|" + colName2 + "|" + String.valueOf(col3) + "|" + colName3;
    }

    @Override
    public String toString()
    {
        // Unused column slots add nothing, because colName returns "" for a column number of 0.
        return actionLabel(action) + transformLabel(transform) + colName(col1, colName1) + colName(col2, colName2) +
            colName(col3, colName3);
    }

    String getPosString()
    {
        return StringUtilities.lPad(String.valueOf(pos), 4, "0000");
    }

    // index of the transform among the options of its action type
    int getTransformIndex()
    {
        // Copy and concat options share index slots, so TRANSFORM_SPLIT and TRANSFORM_JAROWINKLER
        // both give 5. TRANSFORM_BRACKETS gives 10, and DEFAULT, VALUE, CLIPBOARD and SEQUENCE all
        // fall to 0.
        switch (transform) {
            case TRANSFORM_NUM:
                return 1;
            case TRANSFORM_LEFTTRIM:
            case TRANSFORM_CONCATHYPHEN:
                return 2;
            case TRANSFORM_RIGHTTRIM:
            case TRANSFORM_CONCATSPACE:
                return 3;
            case TRANSFORM_FULLTRIM:
            case TRANSFORM_FIRSTNOTNULL:
                return 4;
            case TRANSFORM_SPLIT:
            case TRANSFORM_JAROWINKLER:
                return 5;
            case TRANSFORM_UPPER:
            case TRANSFORM_LEVENSHTEIN:
                return 6;
            case TRANSFORM_LOWER:
                return 7;
            case TRANSFORM_PRETTY:
                return 8;
            case TRANSFORM_SOUNDEX:
                return 9;
            case TRANSFORM_BRACKETS:
                return 10;
            default:
                return 0;
        }
    }

    public Object[] toTableRow()
    {
        Object[] tableRow = new Object[3]; //pos, label, original object
        tableRow[0] = getPosString();
        tableRow[1] = this.label;
        tableRow[2] = this;
        return tableRow;
    }

    /**
     *  Updates an existing table row with this instance's data
     */
    public void updateTableRow(SmartTable tbl)
    {
        // Positions outside the table are ignored; for example, pos 3 in a table of five rows
        // updates row index 2.
        if (pos > 0 && tbl.getRowCount() >= pos) {
            tbl.setValueAt(getPosString(), pos - 1, 0);
            tbl.setValueAt(label, pos - 1, 1);
            tbl.setValueAt(this, pos - 1, 2);
            tbl.sizeWidthsToFit();
        }
    }

    /**
     *  Specialized processing for copy-from-clipboard/sequential; keeps a reference to processed position to allow column processing
     */
    public void prepareColProcessing()
    {
        // Must run before the row loop: CLIPBOARD needs clipWords filled and restarts at the first
        // line, and SEQUENCE restarts numbering at 1.
        if (this.action == ACTION_NEW) {
            if (this.transform == TRANSFORM_CLIPBOARD) {
                String clp = ClipboardUtilities.getContentString();
                // String.split drops trailing empty strings, so clipboard text made only of
                // newlines yields zero lines, which the check below replaces with one empty line.
                this.clipWords = clp.split("[\n]");
                this.posClipboard = 0;
                if (clipWords.length == 0) {
                    clipWords = new String[1];
                    clipWords[0] = "";
                }
            } else if (this.transform == TRANSFORM_SEQUENCE) {
                // Numbering starts at 1 for the first processed row.
                this.posClipboard = 1;
            } else if (this.transform != TRANSFORM_VALUE) {
                // Other new-column transforms clear colName3, so the fallback branch of
                // getProcessedCol returns an empty cell for them.
                this.colName3 = "";
            }
        } else if (this.transform == TRANSFORM_SPLIT) {
            // An empty split delimiter becomes one space, matching what transformLabel shows.
            if (this.colName2.length() < 1) {
                this.colName2 = " ";
            }
        }
    }

    /**
     * @param valSource1 content defined by COL1
     * @param valSource2 content defined by COL2
     * @param valSource3 content defined by COL3
     * @param rowCount total number of lines (for pre-pending zero's in sequence)
     */
    public String getProcessedCol(String valSource1, String valSource2, String valSource3, int rowCount)
    {
        // Only the first source value is checked for null; the message reports the table's row
        // count rather than the row index.
        if (valSource1 == null) {
            LogManager.logError("cell is null for row " + rowCount);
            return "";
        } else {
            switch (this.action) {
                case ACTION_COPY:
                    switch (this.transform) {
                        case TRANSFORM_LEFTTRIM:
                            return StringUtilities.lTrim(valSource1);
                        case TRANSFORM_RIGHTTRIM:
                            return StringUtilities.rTrim(valSource1);
                        case TRANSFORM_FULLTRIM:
                            return valSource1.trim();
                        case TRANSFORM_NUM:
                            try {
                                // Accepts only unsigned digits with at most two decimals, so "-3",
                                // "1,5" or "2.345" give "". Going through Double normalises the
                                // text, e.g. "007" becomes "7.0" and then "7", and "3.50" becomes
                                // "3.5". The plain form keeps "12345678" from becoming "1.2345678E7".
                                if (valSource1.matches("[0-9]+(\\.[0-9][0-9]?)?")) {
                                    String val = BigDecimal.valueOf(Double.valueOf(valSource1)).toPlainString();
                                    if (val.endsWith(".0")) {
                                        val = val.substring(0, val.length() - 2);
                                    }
                                    return val;
                                } else {
                                    return "";
                                }
                            } catch (NumberFormatException nme) {
                                return "";
                            }
                        case TRANSFORM_UPPER:
                            return valSource1.toUpperCase();
                        case TRANSFORM_LOWER:
                            return valSource1.toLowerCase();
                        case TRANSFORM_PRETTY:
                            return StringUtilities.prettyCase(valSource1);
                        case TRANSFORM_SPLIT:
                            // col2 selects the part, so col2 = 1 keeps the second part; an index
                            // past the last part gives "".
                            String[] allVals = StringUtilities.parseString(valSource1, this.colName2);
                            if (allVals.length > col2) {
                                return allVals[col2];
                            } else {
                                return "";
                            }
                        case TRANSFORM_SOUNDEX:
                            return StringUtilities.soundex(valSource1);
                        default:
                            return valSource1;
                    }
                case ACTION_NEW:
                    if (this.transform == TRANSFORM_CLIPBOARD) {
                        if (this.posClipboard >= this.clipWords.length) {
                            this.posClipboard = 0;
                        }
                        String value = this.clipWords[this.posClipboard];
                        this.posClipboard++;
                        return value;
                    } else if (this.transform == TRANSFORM_SEQUENCE) {
                        // rowCount is passed so the helper can size the padding of the number; the
                        // counter advances once per call.
                        String value = StringUtilities.getPaddedRowNum(this.posClipboard, rowCount);
                        this.posClipboard++;
                        return value;
                    } else {
                        // This returns the fixed text for TRANSFORM_VALUE, or "" once
                        // prepareColProcessing has cleared colName3 for the other transforms.
                        return this.colName3;
                    }
                case ACTION_CONCAT:
                    switch (this.transform) {
                        case TRANSFORM_BRACKETS:
                            String newVal = "[" + valSource1 + "][" + valSource2 + "]";
                            // Only col3 is checked, so an unset col2 still adds its empty value;
                            // "a" with no col2 or col3 gives "[a][]".
                            if (col3 > 0) {
                                newVal += "[" + valSource3 + "]";
                            }
                            return newVal;
                        case TRANSFORM_CONCATHYPHEN:
                            newVal = valSource1 + "-" + valSource2;
                            if (col3 > 0) {
                                newVal += "-" + valSource3;
                            }
                            return newVal;
                        case TRANSFORM_CONCATSPACE:
                            newVal = valSource1 + " " + valSource2;
                            if (col3 > 0) {
                                newVal += " " + valSource3;
                            }
                            return newVal;
                        case TRANSFORM_FIRSTNOTNULL:
                            // Empty strings count as missing here; the values "", "" and "x" give
                            // "x" only when col3 > 0, and give "" otherwise.
                            if (valSource1.equals("")) {
                                valSource1 = valSource2;
                                if (valSource1.equals("") && col3 > 0) {
                                    valSource1 = valSource3;
                                }
                            }
                            return valSource1;
                        case TRANSFORM_LEVENSHTEIN:
                            // This is the edit count, for example 3 for "kitten" and "sitting";
                            // col3 is ignored by both distance transforms.
                            return String.valueOf(levDistance.apply(valSource1, valSource2));
                        case TRANSFORM_JAROWINKLER:
                            return String.valueOf(jwDistance.apply(valSource1, valSource2));
                        default:
                            // Any other concat transform joins the values with no separator.
                            valSource1 = valSource1 + valSource2;
                            if (col3 > 0) {
                                valSource1 += valSource3;
                            }
                            return valSource1;
                    }
                default:
                    return "";
            }
        }
    }

    /**
     * Process the desired cell of a source table, according to how this StructureAction defined
     * @param sourceTbl the input table
     */
    public String getProcessedCol(SmartTable sourceTbl, int row)
    {
        //read the source cells to be processed
        String valSource1 = "", valSource2 = "", valSource3 = "";
        valSource1 = sourceTbl.getValueStringNotNull(row, this.col1);
        // Only concat reads col2 and col3 as columns, because TRANSFORM_SPLIT uses col2 as a part
        // index rather than a column number.
        if (this.action == StructureAction.ACTION_CONCAT) {
            if (this.col2 > 0) {
                valSource2 = sourceTbl.getValueStringNotNull(row, this.col2);
            }
            if (this.col3 > 0) {
                valSource3 = sourceTbl.getValueStringNotNull(row, this.col3);
            }
        }
        // The table's total row count is passed through for sequence padding.
        return getProcessedCol(valSource1, valSource2, valSource3, sourceTbl.getRowCount());
    }

    // --------------------------INTERNAL--------------------------
    private String actionLabel(int action)
    {
        // Unknown action codes are labelled like new columns.
        switch (action) {
            case ACTION_COPY:
                return "Copy ";
            case ACTION_NEW:
                return "New ";
            case ACTION_CONCAT:
                return "Concat ";
            default:
                return "New ";
        }
    }

    private String transformLabel(int transform)
    {
        switch (transform) {
            case TRANSFORM_UPPER:
                return "(UPPERCASE) ";
            case TRANSFORM_LOWER:
                return "(lowercase) ";
            case TRANSFORM_PRETTY:
                return "(Pretty Case) ";
            case TRANSFORM_RIGHTTRIM:
                return "(Right trim) ";
            case TRANSFORM_LEFTTRIM:
                return "(Left trim) ";
            case TRANSFORM_FULLTRIM:
                return "(Full trim) ";
            case TRANSFORM_SOUNDEX:
                return "(Soundex) ";
            case TRANSFORM_NUM:
                return "(Cast-numerics) ";
            case TRANSFORM_SPLIT:
                // This writes the same space fallback into colName2 that prepareColProcessing
                // applies, so the label shows the delimiter that will be used.
                if (this.colName2.length() < 1) {
                    this.colName2 = " ";
                }
                return "(Split on [" + this.colName2 + "], keep part " + (col2 + 1) + ") ";
            case TRANSFORM_CLIPBOARD:
                return "(Use values from clipboard) ";
            case TRANSFORM_SEQUENCE:
                return "(Incremental sequence) ";
            case TRANSFORM_VALUE:
                // A value rule with empty text gets no label part.
                return "".equals(this.colName3) ? "" : "(Set value : " + this.colName3 + ") ";
            case TRANSFORM_CONCATHYPHEN:
                return "(Separate values with hyphens) ";
            case TRANSFORM_CONCATSPACE:
                return "(Separate values with spaces) ";
            case TRANSFORM_BRACKETS:
                return "(Surround values with brackets) ";
            case TRANSFORM_FIRSTNOTNULL:
                return "(Get first non-null value) ";
            case TRANSFORM_JAROWINKLER:
                return "(Get Jaro-winkler distance) ";
            case TRANSFORM_LEVENSHTEIN:
                return "(Get Levenshtein distance) ";
            default:
                return "";
        }
    }

    /**
     * Returns "" for column 0 so unused slots vanish from toString; otherwise it returns the
     * zero-padded number and the name in brackets.
     */
    public static String colName(int col, String colName)
    {
        if (col > 0) {
            return "[" + StringUtilities.lPad(String.valueOf(col), 4, "0000") + " : " + colName + "]";
        } else {
            return "";
        }
    }

    /**
     * Reads the column number from the first four characters, for example 4 from "0004 Name";
     * shorter input throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException.
     */
    public static int getColNumFromString(String val)
    {
        return Integer.parseInt(val.substring(0, 4));
    }

    /**
     * Skips the four digits and one separator character, so "0004 Name" gives "Name".
     */
    public static String getColNameFromString(String val)
    {
        return val.substring(5);
    }
}
