package com.valvolia.util.smarttable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**Class to modify the header
 */
public class SmartTableHeaderRenderer extends DefaultTableCellRenderer {

  /**
   * The unselected colours are never assigned here, so they stay null and the table's own colours
   * are used instead.
   */
  private Color unselectedForeground;
  private Color unselectedBackground;
  private Color foreColor;
  private boolean isBold;
  /**
   * A single border instance is shared by every header renderer.
   */
  protected static Border headerBorder=new BevelBorder(BevelBorder.RAISED);
  /**
   * Taken from the look and feel when the class loads. UIManager returns null if the key is
   * missing, and then no icon is shown.
   */
  static final Icon ascIcon=UIManager.getIcon("Table.ascendingSortIcon");
  static final Icon descIcon=UIManager.getIcon("Table.descendingSortIcon");

  /**
   * A non-null colour marks a sorted column: it adds the ascending or descending icon and uses
   * that colour for the text. Null leaves no icon and uses the table's foreground.
   */
  public SmartTableHeaderRenderer(boolean isBold,Color color,boolean asc) {
    this.isBold=isBold;
    if(color==null){
      foreColor=unselectedForeground;
    } else {
      setIcon(asc?ascIcon:descIcon);
      foreColor=color;
    }
    setBorder(headerBorder);
  }

  /**
   * Sets up the header labels with the appropriate background/foreground colours
   * @param table JTable
   * @param value Object the value to render
   * @param isSelected boolean
   * @param hasFocus boolean
   * @param row int row index
   * @param column int column index
   * @return Component renderer for the header of the column, a JLabel
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    if(isSelected){
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    }else{
      super.setForeground((this.foreColor != null) ? this.foreColor : table.getForeground());
      super.setBackground((this.unselectedBackground != null) ?
                          this.unselectedBackground :
                          table.getBackground());
    }
    // Value must be non-null.
    String headerLabel=value.toString();
    if(isBold){
      // The size is always SmartTable.FONT_SIZE, whatever the current font size is.
      this.setFont(new Font(this.getFont().getName(),Font.BOLD,SmartTable.FONT_SIZE));
    }else {
      this.setFont(new Font(this.getFont().getName(),Font.PLAIN,SmartTable.FONT_SIZE));
    }
    setValue(headerLabel.substring(0));
    Color back=this.getBackground();
    // If the background equals an opaque table's background, the renderer turns transparent and
    // lets the table paint. Otherwise it paints its own colour, for example the selection colour.
    boolean colorMatch=(back!=null)&&(back.equals(table.getBackground()))&&table.isOpaque();
    setOpaque(!colorMatch);
    return this;
  }
}
