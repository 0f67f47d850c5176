package com.valvolia.util.widgets;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;

/**
 * A JtextBox that only accepts a number input.
 * The input is controlled and storing a number is done using <Code>Double</Code> instances.
 * 
 * <p>Check <Code>JFormattedTextField</Code> for more details
 * 
 */

public class NumberField extends JFormattedTextField {

	/**
	 * One format is shared by all fields. It is built once, at class load, with the default
	 * locale.
	 */
	static NumberFormat numberFormat = NumberFormat.getNumberInstance();
	
	public NumberField() {
		super(numberFormat);
	}
	
	/**
	 * Constructor with an initial setting to value given by the object
	 * @param initialValue The object to store,this object must be related to known Java
	 * object format (typically Double or data).
	 */
	public NumberField(Object initialValue) {
		super(numberFormat);
		setValue(initialValue);
	}
	
	/**
	 * Return the value from the controlled text as a <Code>Double</Code> instance or
	 * null if nothing is stored in.
	 * 
	 * @return The <Code>Double</Code> instance or null if there is nothing in the
	 * field.
	 */
	@Override
    public Double getValue()
	{
		// Whatever Number the format parsed is converted, so callers always get a Double or null.
		if( null != super.getValue())
			return ((Number)super.getValue()).doubleValue();
		else return null;
	}

}
