package com.valvolia.util.smarttable;

/**
 * Simple class to allow the setting of format and header in the header row.
 *
  */
public class SmartTableHeader {

  /**
   * Format codes stored per column. The one-argument constructor uses 0, which is FORMAT_STRING.
   */
  public static int FORMAT_STRING=0;
  public static int FORMAT_INT=1;
  public static int FORMAT_FLOAT=2;
  public static int FORMAT_DOUBLE=3;
  public static int FORMAT_LONG=4;

  private String label;
  private int format;

  /**
   * Constructs a header cell with the given text and the format plain text.
   * @param lbl
   */
  public SmartTableHeader(String lbl) {
    // 0 is FORMAT_STRING.
    this(lbl,FORMAT_STRING);
  }

  /**
   * Constructs a header cell with the given text and the given format.
   * @param lbl
   * @param frmt one of SmartTableHeader.FORMAT_[STRING, INT, FLOAT, DOUBLE or LONG]
   */
  public SmartTableHeader(String lbl,int frmt){
    this.label = lbl;
    this.format = frmt;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Sets the format for this column, format values correspond to
   * one of SmartTableHeader.FORMAT_[STRING, INT, FLOAT, DOUBLE or LONG]
   * @param format int
   */
  public void setFormat(int format){
    this.format=format;
  }

  /**
   * Returns the selected format for this column value, format values correspond to
   * one of SmartTableHeader.FORMAT_[STRING, INT, FLOAT, DOUBLE or LONG]
   * @return int
   */
  public int getFormat(){
    return format;
  }

  /**
   * Returns the label, so the header shows its text wherever it is rendered as a string.
   */
  @Override
  public String toString(){
    return label;
  }
}
