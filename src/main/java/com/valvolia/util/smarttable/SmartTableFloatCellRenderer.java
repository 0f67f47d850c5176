package com.valvolia.util.smarttable;

/**
 * The default renderer of Float cells: right-aligned plain text at SmartTable.FONT_SIZE, like
 * Integer cells. The text is value.toString() unchanged, the text searches compare.
 */
public class SmartTableFloatCellRenderer extends SmartTableIntegerCellRenderer {
}
