package com.valvolia.util.basics;

import java.math.BigInteger;

/**
 * Simple routine to help to manipulate XML formatted strings in Java.
 */

public class XmlUtilities {
	
	/**
	 * Declares no encoding, so XML parsers will read the document as UTF-8 unless it starts with a
	 * UTF-16 byte-order mark.
	 */
	public static String HEAD = "<?xml version=\"1.0\"?>\n";
	
	/**
	 * Return characters to open an XML tag (&lt;token&gt;).
	 * 
	 * @param token XML element
	 * @return String manipulated
	 */
	public static String open(String token) {
		// The token is inserted as given. Callers must pass a valid XML name, because nothing here
		// checks or escapes it.
		return "<"+token+">";
	}
	
	/**
	 * Return characters to close an XML tag (&lt;/token&gt;).
	 * @param token XML element
	 * @return String manipulated
	 */
	public static String close(String token) {
		return "</"+token+">";
	}
	
	/**
	 * Return characters to open and close an XML tag (&lt;token /&gt;).
	 * @param token XML element
	 * @return String manipulated
	 */
	public static String openClose(String token) {
		return "<"+token+" />";
	}
	
	/**
	 * Return characters to describe an XML element attribute.
	 * @param token XML element
	 * @param value integer value to set to the attribute
	 * @return String manipulated
	 */
	public static String attribute(String token, int value) {
		    return " "+token+"=\""+value+"\"";
	}
	
	/**
	 * Return characters to describe an XML element attribute.
	 * @param token XML element
	 * @param value long value to set to the attribute
	 * @return String manipulated
	 */	
	public static String attribute(String token, long value) {
	    return " "+token+"=\""+value+"\"";
	}
	
	/**
	 * Return characters to describe an XML element attribute.
	 * @param token XML element
	 * @param value BigInteger value to set to the attribute
	 * @return String manipulated
	 */	
	public static String attribute(String token, BigInteger value) {
	    return " "+token+"=\""+value+"\"";
	}
	
	/**
	 * Return characters to describe an XML element attribute.
	 * @param token XML element
	 * @param value string value to set to the attribute
	 * @return String manipulated
	 */
	public static String attribute(String token, String value) {
		// A null value is written as the literal text "null", indistinguishable from the string
		// "null". Quotes, '<' and '&' in the value must be escaped by the caller.
		return " "+token+"=\""+(value==null?"null":value)+"\"";
	}
	
	/**
	 * Return characters to describe an XML element attribute.
	 * @param token XML element
	 * @param value boolean value to set to the attribute
	 * @return String manipulated
	 */
	public static String attribute(String token, boolean value) {
		    return " "+token+"=\""+(value?"true":"false")+"\"";
	}
	
	/**
	 * Return characters to describe a complete XML element. ex. &lt;token&gt;value&lt;/token&gt;
	 * @param token XML element
	 * @param value string value to set to the attribute
	 * @return String manipulated
	 */
	public static String element(String token, String value) {
		// The value is placed between the tags verbatim. A null value gives "<token>null</token>"
		// through string concatenation.
		return open(token)
			   + value
			   +close(token);
	}

}
