package com.evrevo.structure;

import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.smarttable.SmartTable;

/**
 *  Loads a structure map into a target table against the columns of a source table.
 */
public class StructureProcess
{
    SmartTable tblCurrent;
    SmartTable tblTarget;

    /**
     *  @param tblCurrent source columns (ColNum, ColLabel), row k = column k, row 0 the dummy "0" column
     *  @param tblTarget target columns (ColNum, ColLabel, ColAction), filled by loadMap
     */
    public StructureProcess(SmartTable tblCurrent, SmartTable tblTarget)
    {
        this.tblCurrent = tblCurrent;
        this.tblTarget = tblTarget;
    }

    /**
     *  Adds one target row per non-blank line of the map (StructureAction.getAllValues() format).
     *  With mapNames, source columns are found by their stored names instead of their positions;
     *  an output column whose source name is missing becomes a new empty column.
     *  @return the warnings, one per line, or "" when there are none
     */
    public String loadMap(String mapText, boolean mapNames)
    {
        StringBuffer errors = new StringBuffer("");
        String[] lines = StringUtilities.parseString(mapText, "\n");
        int pos = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                pos++;
                StructureAction sa = new StructureAction(pos, lines[i]);
                if (mapNames && (sa.action == StructureAction.ACTION_COPY || sa.action == StructureAction.ACTION_CONCAT)) {
                    String missing = "";
                    sa.col1 = getColFromName(sa.colName1);
                    if (sa.col1 == 0) {
                        missing += " [" + sa.colName1 + "]";
                    }
                    if (sa.action == StructureAction.ACTION_CONCAT && sa.col2 > 0) {
                        sa.col2 = getColFromName(sa.colName2);
                        if (sa.col2 == 0) {
                            missing += " [" + sa.colName2 + "]";
                        }
                    }
                    if (sa.action == StructureAction.ACTION_CONCAT && sa.col3 > 0) {
                        sa.col3 = getColFromName(sa.colName3);
                        if (sa.col3 == 0) {
                            missing += " [" + sa.colName3 + "]";
                        }
                    }
                    if (missing.length() > 0) {
                        // As for a line that cannot be parsed, the column becomes NEW with no source.
                        errors.append("Column " + sa.getPosString() + " " + sa.label + " : source column not found" + missing + ", created empty.\n");
                        sa = new StructureAction(pos, sa.label, StructureAction.ACTION_NEW, StructureAction.TRANSFORM_DEFAULT, 0, "", 0, "", 0, "");
                    }
                }
                tblTarget.addRow(sa.toTableRow());
            }
        }
        return errors.toString();
    }

    /**
     *  @return the row of tblCurrent (= the column number) whose label is colName, 0 when not found
     */
    int getColFromName(String colName)
    {
        for (int row = 1; row < tblCurrent.getRowCount(); row++) {
            if (colName.equals(tblCurrent.getValueStringNotNull(row, 1))) {
                return row;
            }
        }
        return 0;
    }
}
