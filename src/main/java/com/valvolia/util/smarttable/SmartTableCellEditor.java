package com.valvolia.util.smarttable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The custom cell editor used with the SmartTable 
 * Overrides DefaultCellEditor
 */
public class SmartTableCellEditor extends DefaultCellEditor {

	SmartTableCellEditor(JTextField textField){
		super(textField);
	}
	
	/**
	 * The table is never told editing stopped, so it neither stores the edited value nor removes
	 * the editor through this path.
	 */
	@Override
	protected void fireEditingStopped(){} //override with nothing so that listeners are not notified when editing stops
}
