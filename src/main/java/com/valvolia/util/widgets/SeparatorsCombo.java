/*
 * Combo box listing fixed field separators, with static lookups between three parallel arrays:
 * display text, the separator string itself, and an upper-case code. The arrays are matched by
 * index, so an entry added to one must go at the same position in the other two. An optional last
 * item, No separator, sits just past the arrays, and the instance methods map that index to the
 * empty string and the EMPTY code. The selected index is saved and restored under the separator
 * property.
 */
package com.valvolia.util.widgets;

import com.valvolia.util.basics.PropertiesManager;

import javax.swing.JComboBox;

public class SeparatorsCombo extends JComboBox<String>
{

	/**
	 * Restores the saved index, defaulting to 0, the tab entry.
	 */
	public void loadFromProperties()
	{
		setSelectedIndex(PropertiesManager.getInt("separator", 0));
	}

	public void saveToProperties()
	{
		PropertiesManager.setInt("separator", getSelectedIndex());
	}


	/**
	 * Index i here matches separators[i] and separatorsCodes[i].
	 */
	static String separatorsText[] = { 
			"Tab separated values", // 0
			"Comma separated values ,", 
			"Pipe separated values |",
			"Space separated values",
			"Semi-colon separated values ;", 
			"Full stop separated values .",
			"Colon separated values :", 
			"Slash separated values /",
			"Backslash separated values \\",
			"Underscore separated values _", // 9
			"Tilde separated values ~", 
			"Paragraph separated values §", 
			"Arobas separated values @",
			"Dollar separated values $",
			"Euro separated values €", 
			"Yen separated values ¥",
			"Caret separated values ^",
			"Asterisk separated values *",
			"Plus separated values +",
			"Equal separated values =", // 19
			"Quote separated values '",
			"Double-Quote separated values \"",
			"Exclamation separated values !",
			"Hash separated values #",
			"Percent separated values %",
			"Ampersand separated values &",
			"Left-angle separated values <",
			"Right-angle separated values >",
			"Left square bracket separated values [",
			"Right square bracket separated values ]", // 29
			"Left curly bracket separated values {",
			"Right curly bracket separated values }", 
			"Degree separated values °", 
			"Interpunct separated values ·",
			"Hyphen separated values -", 
			"Dagger separated values †",
			"Question-mark separated values ?"
					};

	static String separators[] = { 
			"\t",
			",",
			"|",
			" ",
			";",
			".",
			":",
			"/",
			"\\",
			"_",
			"~",
			"§",
			"@",
			"$",
			"€",
			"¥",
			"^",
			"*",
			"+",
			"=",
			"'",
			"\"",
			"!",
			"#",
			"%",
			"&",
			"<",
			">",
			"[",
			"]",
			"{",
			"}",
			"°",
			"·",
			"-",
			"†",
			"?"	};
	
	static String separatorsCodes[] = {
			"TAB", // 0
			"COMMA", 
			"PIPE",
			"SPACE",
			"SEMICOLON", 
			"FULLSTOP",
			"COLON", 
			"SLASH",
			"BACKSLASH",
			"UNDERSCORE", // 9
			"TILDE", 
			"PARAGRAPH", 
			"AROBAS",
			"DOLLAR",
			"EURO", 
			"YEN",
			"CARET",
			"ASTERISK",
			"PLUS",
			"EQUAL", // 19
			"QUOTE",
			"DOUBLEQUOTE", 
			"EXCLAMATION",
			"HASH",
			"PERCENT",
			"AMPERSAND",
			"LEFTANGLE",
			"RIGHTANGLE",
			"LEFTSQUARE",
			"RIGHTSQUARE", // 29
			"LEFTCURLY",
			"RIGHTCURLY",
			"DEGREE", 
			"INTERPUNCT",
			"HYPHEN", 
			"DAGGER",
			"QUESTIONMARK"
			};

	/**
	 * Linear search by display text; text not in the list is returned unchanged.
	 */
	public static String getValueFromText (String txt)
	{
		for (int i = 0 ; i < separatorsText.length; i++)
		{
			if (separatorsText[i].equals(txt))
			{
				return separators[i];
			}
		}
		return txt;
	}

	public SeparatorsCombo()
	{
		super(separatorsText);
		this.setMaximumRowCount(16);
	}

	/**
	 * Appends No separator at index separatorsCodes.length, which getValue, getCode and setCode
	 * treat as empty.
	 */
	public void setIncludeEmpty()
	{
		addItem ("No separator");
	}

	public static String getTextFromValue (String val)
	{
		for (int i = 0 ; i < separators.length; i++)
		{
			if (separators[i].equals(val))
			{
				return separatorsText[i];
			}
		}
		return val;
	}
	/**
	 * Any index past the arrays, that is the No separator item, gives the empty string.
	 */
	public String getValue()
	{
		if (this.getSelectedIndex() < separatorsCodes.length)
		{
			return separators[this.getSelectedIndex()];
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Case-insensitive: "comma" becomes COMMA and yields ",". EMPTY gives the empty string, and an
	 * unknown code comes back upper-cased rather than as given.
	 */
	public static String getValueFromCode (String code)
	{
		code = code.toUpperCase();
		if ("EMPTY".equals(code))
		{
			return "";
		}
		for (int i = 0 ; i < separatorsCodes.length; i++)
		{
			if (separatorsCodes[i].equals(code))
			{
				return separators[i];
			}
		}
		return code;
	}

	/**
	 * Same matching as getValueFromCode, but returns the display text; EMPTY gives No separator.
	 */
	public static String getTextFromCode (String code)
	{
		code = code.toUpperCase();
		if ("EMPTY".equals(code))
		{
			return ("No separator");
		}
		for (int i = 0 ; i < separatorsCodes.length; i++)
		{
			if (separatorsCodes[i].equals(code))
			{
				return separatorsText[i];
			}
		}
		return code;
	}

	public String getCode()
	{
		if (this.getSelectedIndex() < separatorsCodes.length)
		{
			return separatorsCodes[this.getSelectedIndex()];
		}
		else
		{
			return "EMPTY";
		}
	}
	
	/**
	 * EMPTY selects the index after the arrays, which needs setIncludeEmpty to have been called
	 * first; an unknown code leaves the selection unchanged.
	 */
	public void setCode (String txt)
	{
		txt = txt.toUpperCase();
		if ("EMPTY".equals(txt))
		{
			this.setSelectedIndex(separatorsCodes.length);
		}
		else
		{
			for (int i = 0 ; i < separatorsCodes.length; i++)
			{
				if (separatorsCodes[i].equals(txt))
				{
					this.setSelectedIndex(i);
				}
			}
		}
	}
	
	/**
	 * Wraps each display text in braces, such as {Tab separated values}{Comma separated values ,}
	 * and so on.
	 */
	public static String getAllValues()
	{
		StringBuffer allValues = new StringBuffer("");
		for (int i = 0 ; i < separatorsText.length; i++)
		{
			allValues.append("{" + separatorsText[i] + "}");
		}
		return allValues.toString();
	}

	/**
	 * Joins the codes with a space after each, so the result ends with a trailing space.
	 */
	public static String getAllCodes()
	{
		StringBuffer allValues = new StringBuffer("");
		for (int i = 0 ; i < separatorsCodes.length; i++)
		{
			allValues.append(separatorsCodes[i] + " ");
		}
		return allValues.toString();
	}
	
}
