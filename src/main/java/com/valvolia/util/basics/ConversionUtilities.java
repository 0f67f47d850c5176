package com.valvolia.util.basics;

import java.text.Normalizer;

/**
 * Character conversions.
 */

public class ConversionUtilities {

	/**
	 * Replace accented Latin letters by their plain ASCII letters ("é" gives "e", "ß" gives "ss").
	 * 
	 * @param s text to convert
	 * @return converted text
	 */
	public String convertUnicodeLatine(String s) {
		if (s == null)
			return null;
		// Decomposing splits a letter from its accents, which are then dropped. Letters with no
		// decomposition are mapped by hand.
		String plain = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		StringBuilder sb = new StringBuilder(plain.length());
		for (int i = 0; i < plain.length(); i++) {
			char c = plain.charAt(i);
			switch (c) {
			case 'ß': sb.append("ss"); break;
			case 'æ': sb.append("ae"); break;
			case 'Æ': sb.append("AE"); break;
			case 'œ': sb.append("oe"); break;
			case 'Œ': sb.append("OE"); break;
			case 'ø': sb.append('o'); break;
			case 'Ø': sb.append('O'); break;
			case 'đ': sb.append('d'); break;
			case 'Đ': sb.append('D'); break;
			case 'ł': sb.append('l'); break;
			case 'Ł': sb.append('L'); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
