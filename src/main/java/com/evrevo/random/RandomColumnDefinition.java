/*
 * Describes one column of a randomly generated data set and produces its values row by row, as
 * plain text through getRandomValue or as a JSON literal through getJsonRandomValue. A column gets
 * its settings from the random constructor, from the setters, from a pipe-separated line read by
 * setAllValues (the layout getAllValues writes), or from profileCol, which derives them from a
 * profiled table column. Several fields mean different things depending on colType: textCase holds
 * the letter case, the number distribution or the address format; addSpaces holds the spaces, UUID
 * dash or city option; fromInt and toInt double as mean and deviation. The date formatter is built
 * only when typeDetails is set on a date column, so colType must be TYPE_DATE before that call.
 * Reference values are read from a file chosen in a dialog when the first value is generated.
 */
package com.evrevo.random;

import com.evrevo.profile.ColumnCheckDefinition;
import com.valvolia.util.basics.ConversionUtilities;
import com.valvolia.util.basics.DateUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.json.simple.JSONValue;

/**
 * Instances sort by column name: compareTo compares colName with the other object's toString,
 * which here returns colName.
 */
public class RandomColumnDefinition implements Comparable {
	/**
	 * Display name; getAllValues replaces any '|' in it with '.' so that it stays a single field.
	 */
	String colName;

	/**
	 * Column kinds, kept in colType and written as a number by getAllValues, so renumbering them
	 * changes how saved lines load.
	 */
	public final static int TYPE_INT = 0;
	public final static int TYPE_FLOAT = 1;
	public final static int TYPE_TEXT = 2;
	public final static int TYPE_DATE = 3;
	public final static int TYPE_UUID = 4;
	public final static int TYPE_PHONE = 5;
	public final static int TYPE_MONEY = 6;
	public final static int TYPE_ADDRESS = 7;
	public final static int TYPE_IP = 8;
	public final static int TYPE_BOOLEAN= 9;
	/**
	 * TYPE_REF and TYPE_REFTABLECOLUMN both draw their values through getRandomRefValue, from a
	 * file chosen in a dialog at generation time.
	 */
	public final static int TYPE_REF = 10;
	public final static int TYPE_REFTABLECOLUMN = 11;

	/**
	 * Letter cases stored in textCase; formatTextValue lowercases for any value other than
	 * CASE_UPPERCASE and CASE_PRETTYPRINT.
	 */
	public final static int CASE_LOWERCASE = 0;
	public final static int CASE_UPPERCASE = 1;
	public final static int CASE_PRETTYPRINT = 2;

	/**
	 * Address formats, also stored in textCase for TYPE_ADDRESS columns; ADDRESS_INTERNATIONAL
	 * picks one of the other three for each generated value.
	 */
	public final static int ADDRESS_INTERNATIONAL = 0;
	public final static int ADDRESS_US = 1;
	public final static int ADDRESS_UK = 2;
	public final static int ADDRESS_FR = 3;

	/**
	 * Number distributions, stored in textCase too, so RANDOM_NORMAL and RANDOM_LOGNORMAL share
	 * the numbers of CASE_UPPERCASE and CASE_PRETTYPRINT; getRandomIntType treats any other value
	 * as uniform.
	 */
	public final static int RANDOM_UNIFORM = 0;
	public final static int RANDOM_NORMAL = 1;
	public final static int RANDOM_LOGNORMAL = 2;

	/**
	 * Number of '|'-separated fields written by getAllValues (indexes 0 to 14); setAllValues
	 * rejects a line with any other count.
	 */
	public final static int ALL_VALUES_COUNT= 15;

	/**
	 * For numeric columns these are the lower and upper bounds, or the mean and the deviation with
	 * a normal or lognormal distribution (see getMean and getStdDeviation).
	 */
	int colType = TYPE_INT;
	int fromInt = 0;
	int toInt = 0;
	/**
	 * Number of decimal digits in float values.
	 */
	int scale = 1;
	/**
	 * Divisor for how often a ready-made company name is used instead of a composed one;
	 * getRandomOtherValue passes it to nextInt, which needs it to be at least 1.
	 */
	int companyRand = 0;

	/**
	 * Range of generated dates; getAllValues writes both as epoch milliseconds, so neither may be
	 * null when a column is saved.
	 */
	Date fromDate;
	Date toDate;

	/**
	 * Sub-type selector: for text columns "Mask", "Random<min>,<max>", a name format or a constant
	 * set label; for date columns the date pattern; for TYPE_REFTABLECOLUMN the table.column
	 * reference.
	 */
	String typeDetails = "";
	/**
	 * Pattern for "Mask" text: 'i' becomes a digit, 'a' a letter that alternates between vowel and
	 * consonant, and any other character is copied.
	 */
	String mask = "";
	/**
	 * Values of a constant set; each generated value picks one entry at random, so repeating an
	 * entry raises its weight.
	 */
	String[] constants= new String[0];
	static String[] defaultConstants = {"Yes","No","Maybe","Maybe not","Sure","Probably","Potentially","Never","50-50","20-80","80-20","No way","Sporadically","Presumably","Perhaps","Possibly","Likely","Imagineably","Virtually","Sometimes","Everytime"};
	static String[] defaultConstantsIT = {"tub","bar","foo","baz","qux"}; 
	/**
	 * When set, about percentBlanks percent of generated values are empty, whatever the type.
	 */
	boolean addBlanks = false;
	boolean addSpaces = false; // or City option
	/**
	 * True once the reference file has been read or its choice cancelled; setAllValues clears it
	 * together with refFileValues and posSequence so a reloaded column asks for its file again.
	 */
	boolean isRefFileLoaded=false;
	/**
	 * Number of reference values already returned in sequence mode; it wraps back to the first
	 * value after the last.
	 */
	int posSequence=0;
	/**
	 * Reference file options: skip one header line, the character set name, and a separator code
	 * that SeparatorsCombo.getValueFromCode turns into the actual separator.
	 */
	boolean headerRow = true;
	String encoding="UTF-8";
	String separator="PIPE";
	/**
	 * 1-based column of the reference file to read; profileCol also stores the profiled column
	 * position here.
	 */
	int colNum=1;
	ArrayList<String> refFileValues=new ArrayList<>();
	/**
	 * The constructor seeds it with 0 or 1, and with 0 to 3 for address columns.
	 */
	int textCase=CASE_LOWERCASE;
	/**
	 * Percentage of empty values, used only while addBlanks is set.
	 */
	int percentBlanks=10;
	/**
	 * For integer columns the value becomes fromInt plus the row number; for reference columns the
	 * file values are returned in order.
	 */
	boolean autoIncrement=false;
	/**
	 * For integer columns each row gets a distinct value from fromInt upward, taken from
	 * uniqueValuesList.
	 */
	boolean uniqueValues=false;
	/**
	 * Shuffled offsets 0 to totalRows-1, rebuilt whenever the row count changes.
	 */
	Integer[] uniqueValuesList=new Integer[0];

	/**
	 * Formatter for date columns; tz keeps its zone so that getFormattedDate can put it back after
	 * formatting in a random zone.
	 */
	SimpleDateFormat sdf;
	/**
	 * True when the pattern contains 'Z', so a random zone changes what is printed.
	 */
	boolean formatTimezonedependant=false;
	TimeZone tz;
	/**
	 * Every zone the JVM knows, filled by the constructor for the random zone pick.
	 */
	TimeZone[] timezones;

	/**
	 * Used by getRandomEmail to convert the name part before building the address.
	 */
	ConversionUtilities convutil=new ConversionUtilities();

	/**
	 * Sets the shared defaults; the random constructor calls it first.
	 */
	public RandomColumnDefinition() {

		String[] timezonesIds=TimeZone.getAvailableIDs();
		// Example: list lengths 10, 20 and 30 with 60 ready-made names give 10*20*30/60 = 100, so
		// one company value in 100 is ready-made and each ready-made name is about as likely as
		// each three-part composition; integer division truncates the result.
		companyRand=RandomConstants.companies1.length*RandomConstants.companies2.length*RandomConstants.companies3.length/RandomConstants.companies.length;
		timezones=new TimeZone[timezonesIds.length];
		for(int i=0;i<timezonesIds.length;i++) timezones[i]=TimeZone.getTimeZone(timezonesIds[i]);

		// Default dates
		// 0: from 70 to 18 years in the past

		int daterange=GenerateRandomDialog.randomGenerator.nextInt(3);
		// Each of the three windows is chosen with probability one in three.
		if(daterange==0) {
			fromDate=DateUtilities.addYear(new Date(),-70);
			toDate= DateUtilities.addYear(new Date(),-18);
		}
		// 1: from tomorrow to 2 years in the future
		else if (daterange==1) {
			fromDate=DateUtilities.addDay(new Date(),1);
			toDate= DateUtilities.addYear(new Date(),2);
		}
		// 2: from 2 years in the past to yesterday
		else {
			fromDate=DateUtilities.addYear(new Date(),-2);
			toDate= DateUtilities.addDay(new Date(),-1);
		}
	}

	/**
	 * Builds a random column for position colPos, which ends up as the " #colPos" suffix of its
	 * name. Every draw comes from the shared GenerateRandomDialog.randomGenerator, in a fixed
	 * order: type, numeric bounds, mask, case, spaces, text detail, then blanks.
	 */
	public RandomColumnDefinition(int colPos) {
		this();
		// String gen
		colType = GenerateRandomDialog.randomGenerator.nextInt(27);

		// default integer/float values
		fromInt=10+GenerateRandomDialog.randomGenerator.nextInt(100);
		// fromInt is 10 to 109 and toInt lies 0 to 9999 above it, e.g. 50 and 50+3200 = 3250.
		toInt=fromInt+GenerateRandomDialog.randomGenerator.nextInt(10000);
		// Scale is 1 to 3 decimals.
		scale=GenerateRandomDialog.randomGenerator.nextInt(3)+1;

		// Builds masks such as "aaii-a", which gives vowel, consonant, digit, digit, dash, vowel,
		// or "aaaiiiii".
		mask=((GenerateRandomDialog.randomGenerator.nextInt(3)==0)?"aa":"aaa")+
				((GenerateRandomDialog.randomGenerator.nextInt(2)==0)?"ii":"iiii")+
				((GenerateRandomDialog.randomGenerator.nextInt(3)==0)?"-a":"i");
		// textCase 0 or 1 means lowercase or uppercase for text, and uniform or normal for
		// numbers.
		textCase=GenerateRandomDialog.randomGenerator.nextInt(2);
		addSpaces=GenerateRandomDialog.randomGenerator.nextBoolean();

		// reference types and higher draws fall back to text
		if(colType>=TYPE_REF) colType=TYPE_TEXT;
		// After the fallback above colType is 0 to 9, and text gets 18 of the 27 draws. Draws 17
		// to 33 all become 17, so half of the columns that reach the text branch use a constant
		// set; the others name a textTypes entry.
		int textDetailIdx= GenerateRandomDialog.randomGenerator.nextInt(34);
		if(textDetailIdx>=17)  textDetailIdx=17;
		// Provisional name; the constant-set branch and the type switch below can replace it.
		colName=RandomConstants.textTypes[textDetailIdx]+" #"+colPos;
		// overwrite values
		if(!(colType==TYPE_INT || colType==TYPE_FLOAT)) {
			// Specific setting for date
			if(colType==TYPE_DATE){
				// Same formatter setup as setTypeDetails, with a pattern picked from
				// DateUtilities.dateFormats and kept in typeDetails so that getAllValues saves it.
				String format= DateUtilities.dateFormats[GenerateRandomDialog.randomGenerator.nextInt(DateUtilities.dateFormats.length)];
				typeDetails=format;
				sdf=new SimpleDateFormat(format);
				tz=sdf.getTimeZone();
				formatTimezonedependant=(format.indexOf("Z")>-1);
			}
			else {
				// Applies to every non-numeric, non-date type, including one drawn as phone,
				// money, address, IP or boolean: indexes 12 to 16 change the column into UUID,
				// phone, address, IP or money, while index 17 and indexes 0 to 11 leave colType as
				// drawn.
				if(textDetailIdx==17) { // random constants
					// One of 17 constant sets; its label becomes typeDetails, which getFullInfo
					// and getRandomOtherValue compare against.
					int constantsSet=GenerateRandomDialog.randomGenerator.nextInt(17);
					typeDetails=RandomConstants.getRandomConstantsLabel(constantsSet);
					colName=RandomConstants.ALL_CONSTANTS[constantsSet]+" #"+colPos;
					constants=RandomConstants.getRandomConstantsSets(constantsSet);
				}
				else if(textDetailIdx==12) colType=TYPE_UUID;
				else if(textDetailIdx==16) colType=TYPE_MONEY;
				else if(textDetailIdx==15) colType=TYPE_IP;
				else if(textDetailIdx==14) colType=TYPE_ADDRESS;
				else if(textDetailIdx==13) colType=TYPE_PHONE;
				else typeDetails=RandomConstants.textTypes[textDetailIdx];
			}
		}
		else {
			// textCase is 0 or 1 here, so half of the numeric columns turn their bounds into mean
			// fromInt and deviation 1+fromInt/10, e.g. fromInt 57 gives deviation 6.
			if (getRandomIntType()==RANDOM_NORMAL) {
				setMean(fromInt);
				setStdDeviation(1+fromInt/10);
			}
			else if (getRandomIntType()==RANDOM_LOGNORMAL) {
				setMean(fromInt);
				setStdDeviation(1+fromInt/10);
			}
		}

		// Types other than text and boolean get a fixed name and no constants; TYPE_TEXT and
		// TYPE_BOOLEAN keep the name set above.
		switch (colType) {
		case TYPE_INT:
			colName="Int Val #"+colPos;
			constants= new String[0];
			break;
		case TYPE_FLOAT:
			colName="Float Val #"+colPos;
			constants= new String[0];
			break;
		case TYPE_DATE:
			colName="Date #"+colPos;
			constants= new String[0];
			break;
		case TYPE_UUID:
			colName="Unique Id #"+colPos;
			constants= new String[0];
			break;
		case TYPE_PHONE:
			colName="Phone #"+colPos;
			constants= new String[0];
			break;
		case TYPE_MONEY:
			colName="Amount #"+colPos;
			constants= new String[0];
			break;
		case TYPE_ADDRESS:
			colName="Address #"+colPos;
			constants= new String[0];
			// Address format 0 to 3; 0 picks US, UK or French for each value.
			textCase=GenerateRandomDialog.randomGenerator.nextInt(4);
			break;
		case TYPE_IP:
			colName="Address #"+colPos;
			constants= new String[0];
			break;
		default:
			break;
		}

		// Half of the columns get blanks, at 1 to 85 percent, and one in five gets the
		// auto-increment flag.
		addBlanks=(GenerateRandomDialog.randomGenerator.nextInt(2)==0);
		percentBlanks=GenerateRandomDialog.randomGenerator.nextInt(85)+1;
		autoIncrement=(GenerateRandomDialog.randomGenerator.nextInt(5)==0);
	}

	public int getPercentBlanks() {
		return percentBlanks;
	}

	public void setPercentBlanks(int percentBlanks) {
		// Values outside 1 to 99 become 10, e.g. 0 or 100 both store 10; profileCol writes the
		// field directly and can store 0.
		if(percentBlanks<1 || percentBlanks>99) percentBlanks=10; // not consistent
		this.percentBlanks = percentBlanks;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String[] getConstants() {
		return constants;
	}

	/**
	 * The array is kept as given, so later changes to it show up in generated values.
	 */
	public void setConstants(String[] constants) {
		this.constants = constants;
	}

	public boolean isUniqueValues() {
		return uniqueValues;
	}

	public void setUniqueValues(boolean uniqueValues) {
		this.uniqueValues = uniqueValues;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getColNum() {
		return colNum;
	}

	/**
	 * UUID dash separators option, stored in addSpaces
	 */
	public boolean getIncludeDash() {
		// Shares the field with the text spaces option and the address city option, so the value
		// depends on colType.
		return addSpaces;
	}
	/**
	 * UUID dash separators option, stored in addSpaces
	 */
	public void setIncludeDash(boolean includeDash) {
		this.addSpaces = includeDash;
	}
	/**
	 * Address city option, stored in addSpaces
	 */
	public void setIncludeCity(boolean includeCity) {
		this.addSpaces = includeCity;
	}
	/**
	 * Address city option, stored in addSpaces
	 */
	public boolean getIncludeCity() {
		return addSpaces;
	}

	/**
	 * Reads the shared textCase whatever the type, so for numbers and addresses it reflects the
	 * distribution or address format value.
	 */
	public boolean getIsUppercase() {
		if(textCase==CASE_UPPERCASE) return true;
		return false;
	}
	public boolean getIsPrettycase() {
		if(textCase==CASE_PRETTYPRINT) return true;
		return false;
	}

	/**
	 * false always means lowercase, which also clears a pretty-print setting.
	 */
	public void setIsUppercase(boolean uppercase) {
		this.textCase = (uppercase)?CASE_UPPERCASE:CASE_LOWERCASE;
	}

	void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public int getColType() {
		return colType;
	}

	public void setColType(int colType) {
		this.colType = colType;
	}

	public int getFromInt() {
		return fromInt;
	}

	public void setFromInt(int fromInt) {
		this.fromInt = fromInt;
	}

	public int getToInt() {
		return toInt;
	}

	public void setToInt(int toInt) {
		this.toInt = toInt;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public String getTypeDetails() {
		return typeDetails;
	}

	public int getTextCase() {
		return textCase;
	}

	/**
	 * e.g. textCase 2 gives RANDOM_LOGNORMAL, while 0 or 3 give RANDOM_UNIFORM.
	 */
	public int getRandomIntType() {
		if(textCase==RANDOM_NORMAL || textCase==RANDOM_LOGNORMAL) return textCase;
		return RANDOM_UNIFORM;
	}

	public int getMean() {
		return fromInt;
	}

	public int getStdDeviation() {
		return toInt;
	}

	public void setMean(int mean) {
		this.fromInt = mean;
	}

	public void setStdDeviation(int stdDeviation) {
		this.toInt = stdDeviation;
	}
	/**
	 * The ADDRESS_* value lives in the shared textCase.
	 */
	public int getAddressType() {
		return textCase;
	}
	public boolean getHasHeaders() {
		return headerRow;
	}

	public String getSeparator() {
		return separator;
	}

	public String getEncoding() {
		// A null encoding is reported as "UTF8".
		if(encoding==null)return "UTF8";
		return encoding;
	}

	/**
	 * Stores intType in the shared textCase, replacing any letter-case setting of the column.
	 */
	public void setRandomIntType(int intType) {
		this.textCase = intType;
		if(intType==RANDOM_UNIFORM) {
			setToInt(toInt);
		}
	}

	/**
	 * Both options share fields with the text options: the city flag goes to addSpaces and the
	 * address format to textCase.
	 */
	public void setAddressDetails(boolean includeCity,int addressType) {
		this.addSpaces=includeCity;
		this.textCase=addressType;
	}
	public void setTextTypeDetails(boolean includeSpace,int textCase) {
		this.addSpaces=includeSpace;
		this.textCase=textCase;
	}

	/**
	 * isSequence goes to autoIncrement, which getRandomRefValue reads to return file values in
	 * order; a file already read is not read again with the new options.
	 */
	public void setRefFileTypeDetails(boolean headerRow, String separator, int colNum,boolean isSequence, String encoding) {
		this.headerRow = headerRow;
		this.separator = separator;
		this.colNum = colNum;
		this.autoIncrement=isSequence;
		this.encoding=encoding;
	}

	/**
	 * The field keeps the text exactly as passed, even when empty, while an empty date pattern
	 * builds a "yyyy-MM-dd" formatter; only a column that is already TYPE_DATE gets a new
	 * formatter.
	 */
	public void setTypeDetails(String typeDetails) {
		this.typeDetails=typeDetails;
		if (this.colType==TYPE_DATE) {
			if(typeDetails.equals("")) typeDetails="yyyy-MM-dd";
			sdf=new SimpleDateFormat(typeDetails);
			// keep the default time zone to restore it after formatting
			tz=sdf.getTimeZone();
			// Any 'Z' in the pattern, e.g. "yyyy-MM-dd HH:mm Z", marks the output as depending on
			// the zone.
			formatTimezonedependant=(typeDetails.indexOf("Z")>-1);
		}
	}

	/**
	 * Needs sdf, which exists only after a date pattern was set through setTypeDetails or the
	 * random constructor.
	 */
	public String getFormattedDate(Date value) {
		return sdf.format(value);
	}
	/**
	 * With diffTimezone and a zone-dependent pattern, the shared formatter prints in a zone picked
	 * from all known zones, then gets its own zone back so the next call starts from the same
	 * state.
	 */
	public String getFormattedDate(Date value, boolean diffTimezone) {
		if(diffTimezone) {
			if(formatTimezonedependant) sdf.setTimeZone(timezones[GenerateRandomDialog.randomGenerator.nextInt(timezones.length)]);
		}
		String returnedDate=sdf.format(value);
		sdf.setTimeZone(tz);
		return returnedDate;
	}

	public boolean isAddBlanks() {
		return addBlanks;
	}

	public void setAddBlanks(boolean addBlanks) {
		this.addBlanks = addBlanks;
	}

	/**
	 * A max below min is raised to min, e.g. (10, 5) stores "Random10,10", which getTextMinLength
	 * and getTextMaxLength parse back.
	 */
	public void setTextLengthMinMax(int min, int max) {
		if(max<min) max=min;
		setTypeDetails("Random"+min+","+max);
	}

	/**
	 * One-line summary; the checks go by colType first, and text columns fall through to "Text "
	 * plus typeDetails.
	 */
	public String getInformations() {
		if(colType==TYPE_DATE) return "Date "+getTypeDetails();
		if(colType==TYPE_INT) {
			if(autoIncrement) return "Integer auto-increment ("+fromInt+")";
			if(uniqueValues) return "Integer unique values ("+fromInt+")";
			if (getRandomIntType()==RANDOM_UNIFORM) return "Integer "+fromInt+" to "+toInt;
			return "Integer (Mean:"+fromInt+" Deviation:"+toInt+(getRandomIntType()==RANDOM_LOGNORMAL?") lognormal distribution":") normal distribution");
		}
		if(colType==TYPE_FLOAT) {
			if (getRandomIntType()==RANDOM_UNIFORM) return "Float between "+fromInt+".0 and "+toInt+".0 scale:"+scale;
			return "Float (Mean:"+fromInt+".0 Deviation:"+toInt+".0"+(getRandomIntType()==RANDOM_LOGNORMAL?") lognormal distribution":") normal distribution");
		}
		if(colType==TYPE_UUID) {
			return "UUID ";
		}
		if(colType==TYPE_PHONE) {
			return "Phone";
		}
		if(colType==TYPE_MONEY) {
			return "Money";
		}
		if(colType==TYPE_ADDRESS) {
			return "Address";
		}
		if(colType==TYPE_IP) {
			return "IP Address";
		}
		if(colType==TYPE_REF) {
			return "Reference from file";
		}
		if(colType==TYPE_REFTABLECOLUMN) {
			return "Reference from a table,column";
		}
		if(colType==TYPE_BOOLEAN) {
			return "Boolean";
		}

		return "Text "+typeDetails;
	}

	/**
	 * Builds a sentence describing the column. Non-text types are described by colType; text
	 * columns are matched against fixed names and RandomConstants labels in order, where the first
	 * match wins. A note on blanks is added last.
	 */
	public String getFullInfo() {
		String info="Col. "+colName;
		boolean isEmptyConstant=false;
		if(colType==TYPE_DATE) {
			info+=" is a date (";
			info+=(getTypeDetails().equals(""))?"Default format":"Format : "+getTypeDetails();
			info+=") between "+this.fromDate+" and "+this.toDate;
		}
		else if(colType==TYPE_INT) {
			if(autoIncrement) info+=" is an auto-increment integer starting from "+fromInt;
			else if(uniqueValues) info+=" is a unique integer higher than "+fromInt;
			else{
				switch(getRandomIntType()) {
				case RANDOM_NORMAL: info+=" is an integer randomly selected following a normal distribution of mean "+fromInt+", deviation "+toInt;break;
				case RANDOM_LOGNORMAL: info+=" is an integer randomly selected between following a Log-normal distribution of mean "+fromInt+", deviation "+toInt;break;
				default: info+=" is an integer randomly uniformly selected between "+fromInt+" and "+toInt+" ";
				}}
		}
		else if(colType==TYPE_FLOAT) {
			switch(getRandomIntType()) {
			case RANDOM_NORMAL: info+=" is an Float value randomly selected following a normal distribution of mean "+fromInt+", deviation "+toInt+" with "+scale+" digits precision";break;
			case RANDOM_LOGNORMAL: info+=" is an Float value randomly selected between following a Log-normal distribution of mean "+fromInt+".0, deviation "+toInt+".0 with "+scale+" digits precision";break;
			default: info+=" is a Float value randomly selected between "+fromInt+".0 and "+toInt+".0 uniformly with "+scale+" digits precision";
			}
		}
		else if(colType==TYPE_BOOLEAN) {
			info+=" is a Boolean value";
		}
		else if(colType==TYPE_UUID) {
			info+=" is a randomly selected UUID "+((addSpaces)?"with dash separators ":"")+((textCase==CASE_UPPERCASE)?"in Uppercase":"in Lowercase");
		}
		else if(colType==TYPE_PHONE) {
			info+=" is a randomly defined phone number (Various formats)";
		}
		else if(colType==TYPE_ADDRESS) {
			switch(textCase) {
			case ADDRESS_US:info+=" is a randomly defined postal address (US format)"+((addSpaces)?" including city":"");break;
			case ADDRESS_UK:info+=" is a randomly defined postal address (UK format)"+((addSpaces)?" including city":"");break;
			case ADDRESS_FR:info+=" is a randomly defined postal address (French format)"+((addSpaces)?" including city":"");break;
			default:info+=" is a randomly defined postal address (US,UK,French formats)"+((addSpaces)?" including city":"");break;
			}
		}
		else if(colType==TYPE_MONEY) {
			info+=" is of type 'Money', a currency code followed by a random numerical value";
		}
		else if(colType==TYPE_IP) {
			info+=" is a randomly defined IP address V4";
		}
		else if(colType==TYPE_REF) {
			info+=" is a "+((autoIncrement)?"sequenced":"random")+" value from a file ("+separator+"-separated values, "+encoding+") "+((headerRow)?"with":"without")+" header, from col# "+colNum;
		}
		else if(colType==TYPE_REFTABLECOLUMN) {
			info+=" is a random value referenced from a table.col "+this.typeDetails;
		}
		else if(typeDetails.equals("Mask")) {
			info+=" is a randomly generated text based on a mask : "+this.mask;
		}
		else if(typeDetails.equals("Lorem Ipsum")) {
			info+=" is a randomly generated text based on Lorem Ipsum latine text";
		}
		else if(typeDetails.equals("Lastname Firstname")) {
			info+=" is based on a list of people Last names and First names - in "+
					((textCase==CASE_LOWERCASE)?"lowercase":(textCase==CASE_UPPERCASE)?"UPPERCASE":"Pretty Print");
		}
		else if(typeDetails.equals("Lastname, Title Firstname")) {
			info+=" is based on a list of people Last names, Title and First names - in "+
					((textCase==CASE_LOWERCASE)?"lowercase":(textCase==CASE_UPPERCASE)?"UPPERCASE":"Pretty Print");
		}
		else if(typeDetails.equals("Firstname Lastname")) {
			info+=" is based on a list of people international First names and Last names - in "+
					((textCase==CASE_LOWERCASE)?"lowercase":(textCase==CASE_UPPERCASE)?"UPPERCASE":"Pretty Print");
		}
		else if(typeDetails.equals("userid")) {
			info+=" is a randomly generated UserId";
		}
		else if(typeDetails.equals("eMail")) {
			info+=" is a randomly generated eMail";
		}
		else if(typeDetails.equals("Company")) {
			info+=" is a randomly generated Company name";
		}
		else if(typeDetails.equals("URL")) {
			info+=" is a randomly generated web URL";
		}
		else if(typeDetails.equals("Pet names")) {
			info+=" is a randomly generated Pet name";
		}
		else if(typeDetails.equals("Jobs titles")) {
			info+=" is a randomly generated Job title";
		}
		else if(typeDetails.equals("Lorem Ipsum")) {
			info+=" is a text generated from traditional Lorem Ipsum";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(7))) {
			info+=" is the name of a color";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(3))) {
			info+=" is a boolean (True or False)";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(1))) {
			info+=" is either A [5%], B [15%] or C [80%]";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(2))) {
			info+=" is randomly selected from a list of animals";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(11))) {
			info+=" is randomly selected from an international list of first names";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(12))) {
			info+=" is randomly selected from an international list of last names";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(15))) {
			info+=" is an Operating System name";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(4))) {
			info+=" is a Web browser name";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(6))) {
			info+=" is randomly selected from a list of international Cities names";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(13))) {
			info+=" is randomly selected from a list of Industries";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(16))) {
			info+=" is randomly selected from a list of professions";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(14))) {
			info+=" is randomly selected from a list of materials";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(5))) {
			info+=" is randomly selected from a list of car brands";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(8))) {
			info+=" is randomly selected from a list of country names";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(9))) {
			info+=" is randomly selected from a list of country isocode 2 chars";
		}
		else if(typeDetails.equals(RandomConstants.getRandomConstantsLabel(10))) {
			info+=" is randomly selected from a list of country isocode 3 chars";
		}
		else if(typeDetails.equals("Set of Constants")) {
			// Null and empty entries each add one to totalCount but get no percentage, and
			// percentages divide by all entries, e.g. {"A","A","B",""} gives "A [50%] B [25%]" and
			// a total of 3.
			int constantsCount=getConstants().length;
			int countNulls=0;

			Map<String, Integer> valuesMap=new HashMap<>();
			for(int i=0; i<constantsCount;i++) {
				String val=constants[i];
				if(val==null) countNulls++;
				else if(val.equals("")) countNulls++;
				else {
					Integer cnt=valuesMap.get(val);
					if(cnt==null) valuesMap.put(val, 1);
					else valuesMap.put(val, cnt+1);
				}
			}
			int totalCount=countNulls;
			// HashMap iteration, so the listed values come in no fixed order.
			Iterator<String> iter=valuesMap.keySet().iterator();
			StringBuffer allValues=new StringBuffer("");
			while(iter.hasNext()) {
				String val=iter.next();
				allValues.append(val+" ["+String.format("%.0f", (100d*valuesMap.get(val))/constantsCount)+"%] ");
				totalCount++;
			}

			// A total of 1 means either one empty entry alone or one distinct value, possibly
			// repeated as in {"X","X"}; constants[0] tells which.
			if (totalCount==1) {
				if(constants[0].equals("")) {
					info+=" is always empty.";
					isEmptyConstant=true;
				}
				else info+=" is a constant : "+constants[0];
			}
			else if  (totalCount<20) info+=" is randomly selected from a list of "+(totalCount)+" values : "+allValues.toString();
			else info+=" is randomly selected from a list of "+(totalCount)+" values";
		}
		else {
			info+=" is a randomly generated "+ ((addSpaces)?"text with spaces":"word")+ " in "+
					((textCase==CASE_LOWERCASE)?"lowercase":(textCase==CASE_UPPERCASE)?"UPPERCASE":"Pretty Print");
			// The lengths come from a "Random<min>,<max>" typeDetails, and are 0 and 0 otherwise.
			info+=" of min size "+getTextMinLength()+" and max size "+getTextMaxLength();
		}
		if(!isEmptyConstant) { // to avoid additional text
			if(addBlanks) {
				info+=". It also contains empty values for "+this.percentBlanks+"% of records.";
			}
			else info+=", always filled.";
		}
		return info;
	}

	/**
	 * Field layout: 0 name, 1 type; 2 to 4 hold colNum, separator and a literal 1 for reference
	 * columns, else fromInt, toInt and scale; 5 and 6 the dates as epoch milliseconds; 7
	 * typeDetails; 8 addBlanks; 9 and 10 headerRow and encoding for reference columns, else
	 * addSpaces and textCase; 11 percentBlanks; 12 autoIncrement; 13 uniqueValues; 14 the mask for
	 * "Mask" text, else the constants joined with '°'. setAllValues reads the same positions.
	 */
	public String getAllValues() {
		StringBuffer returnedValue=new StringBuffer(StringUtilities.replace(colName,"|","."));

		returnedValue.append("|"+colType);
		if(colType==TYPE_REF) {
			returnedValue.append("|"+colNum);
			returnedValue.append("|"+separator+"|1");
		}
		else {
			returnedValue.append("|"+fromInt);
			returnedValue.append("|"+toInt);
			returnedValue.append("|"+scale);
		}
		returnedValue.append("|"+fromDate.getTime());
		returnedValue.append("|"+toDate.getTime());
		returnedValue.append("|"+typeDetails);
		returnedValue.append("|"+addBlanks);
		if(colType==TYPE_REF) {
			returnedValue.append("|"+headerRow);
			returnedValue.append("|"+encoding);
		}
		else {
			returnedValue.append("|"+addSpaces);
			returnedValue.append("|"+textCase);
		}
		returnedValue.append("|"+percentBlanks);
		returnedValue.append("|"+autoIncrement);
		returnedValue.append("|"+uniqueValues);
		returnedValue.append("|");
		// The last field holds either the mask or the constants, so a mask column does not save
		// its constants.
		if(typeDetails.equals("Mask")) returnedValue.append(mask);
		else returnedValue.append(this.getConstantsList("°"));
		return returnedValue.toString();
	}

	/**
	 * Each entry gets '|' replaced by '.', and entries are joined with separator, with none after
	 * the last, e.g. {"a","b|c"} with "°" gives "a°b.c"; a null array gives "".
	 */
	public String getConstantsList(String separator) {
		StringBuffer result=new StringBuffer("");
		if(constants!=null) {
			for(int i=0;i<constants.length;i++) {
				result.append(StringUtilities.replace(constants[i],"|","."));
				if(i<constants.length-1) result.append(separator);
			}
		}
		return result.toString();
	}

	/**
	 * e.g. "Random8,15" gives substring "8,15" and a minimum of 8; any typeDetails not starting
	 * with "Random" gives 0.
	 */
	public int getTextMinLength() {
		if (getTypeDetails().startsWith("Random")){
			Integer[] vals=getTwoIntValues(getTypeDetails().substring(6));
			return vals[0];
		}
		return 0;
	}

	public int getTextMaxLength() {
		if (getTypeDetails().startsWith("Random")) {
			Integer[] vals=getTwoIntValues(getTypeDetails().substring(6));
			return vals[1];
		}
		return 0;
	}

	/**
	 * e.g. "8,15" gives [8,15], "12" gives [12,12], "x,y" gives [8,15] and "5,z" gives [5,15]; an
	 * empty string splits into one empty part that does not parse, so it gives [8,8].
	 */
	public static Integer[] getTwoIntValues(String twoVals) {
		String[] returnedStr=twoVals.split(",");
		Integer[] returned=new Integer[2];
		// A string such as "," splits into no parts, so the first value falls back to 8 here and
		// the second copies it.
		if(returnedStr.length>0) {
			try {
				returned[0]=Integer.parseInt(returnedStr[0]);
			}
			catch (NumberFormatException nfe) {
				returned[0]=8;
			}
		}
		else returned[0]=8;

		if(returnedStr.length>1) {
			try {
				returned[1]=Integer.parseInt(returnedStr[1]);
			}
			catch (NumberFormatException nfe) {
				returned[1]=15;
			}
		}
		else returned[1]=returned[0]; // if not specified, then use same values
		return returned;
	}

	/**
	 * Returns false and changes nothing but the reference file state when the field count is not
	 * ALL_VALUES_COUNT. A number that fails to parse stops the load part way, so fields read
	 * before it keep their new values.
	 */
	public boolean setAllValues(String allValues) {
		String[] allVals=StringUtilities.parseString(allValues, "|");
		// Forces a new file choice on the next reference value, read from the start.
		isRefFileLoaded=false;refFileValues.clear();posSequence=0;
		try {
			if(allVals.length==ALL_VALUES_COUNT) {
				colName=allVals[0];
				colType=Integer.parseInt(allVals[1]);
				// Reference lines carry colNum and separator in fields 2 and 3; field 4 holds the
				// literal 1 written by getAllValues and is not read.
				if(colType==TYPE_REF) {
					colNum=Integer.parseInt(allVals[2]);
					separator=allVals[3];
				}
				else {
					fromInt=Integer.parseInt(allVals[2]);
					toInt=Integer.parseInt(allVals[3]);
					scale=Integer.parseInt(allVals[4]);
				}
				fromDate=new Date(Long.parseLong(allVals[5]));
				toDate=new Date(Long.parseLong(allVals[6]));
				// colType was read above, so a date column rebuilds its formatter from the saved
				// pattern here.
				setTypeDetails(allVals[7]);
				addBlanks=allVals[8].equals("true");
				if(colType==TYPE_REF) {
					headerRow=allVals[9].equals("true");
					encoding=allVals[10];
				}
				else {
					addSpaces=allVals[9].equals("true");
					textCase=Integer.parseInt(allVals[10]);
				}
				percentBlanks=Integer.parseInt(allVals[11]);
				autoIncrement=allVals[12].equals("true");
				uniqueValues=allVals[13].equals("true");

				// Splits on '°', the same separator getConstantsList uses when saving.
				if(typeDetails.equals("Mask")) mask=allVals[14];
				else constants=StringUtilities.parseString(allVals[14], "°");

				return true;
			}
			else LogManager.logWarning("File structure error. Failed to load file row : "+allValues);
		}
		catch (NumberFormatException ne) {
			LogManager.logWarning("File structure error. Failed to load column - "+ne.getMessage());
		}
		return false;
	}

	/**
	 * The file is chosen and read once, on first use, through a dialog. A header line is skipped
	 * when headerRow is set. colNum is 1-based, and rows with fewer fields are ignored. If nothing
	 * was read, one message value is stored so later picks have a value to return; a cancelled
	 * choice is not asked again.
	 */
	private String getRandomRefValue(Random randomGenerator) {
		if (!isRefFileLoaded) {
			JFileChooser chooser=TextFile.getFileChooser();
			chooser.setDialogTitle("Select reference file for col. "+getColName());
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
			// A modal dialog with no parent; generation waits until the user picks a file or
			// cancels.
			int result=chooser.showOpenDialog(null);

			if(result==JFileChooser.APPROVE_OPTION) {
				TextFile.keepCurrentUserDir(chooser);
				File file=chooser.getSelectedFile();

				// read file

				try (FileInputStream fis= new FileInputStream(file)) {
					InputStreamReader isr;
					// The encoding name comes from the column settings; a name the JVM does not
					// know raises an IOException, which the handler below reports.
					isr= new InputStreamReader(fis,encoding);

					BufferedReader br=new BufferedReader(isr);
					String line;
					// Only the first line is skipped, once per file.
					if(headerRow) br.readLine(); // header
					String separatorValue=SeparatorsCombo.getValueFromCode(separator);

					while ((line=br.readLine())!=null) {
						String[] allVals=StringUtilities.parseString(line, separatorValue);
						// e.g. colNum 2 reads the second field, and a row with a single field adds
						// nothing.
						if(allVals.length>colNum-1) refFileValues.add(allVals[colNum-1]);
					}
					br.close();isr.close();fis.close();
					// Set only after a full read; after a read error the flag stays false, so the
					// next call opens the chooser again.
					isRefFileLoaded=true;
				}
				catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(null, e.getMessage(), "File not found", JOptionPane.ERROR_MESSAGE);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, e.getMessage(), "File read error", JOptionPane.ERROR_MESSAGE);
				}
			}
			else isRefFileLoaded=true;
			// Keeps the list non-empty so that nextInt below always gets a positive bound, after a
			// cancel, an error or a file without the column.
			if(refFileValues.isEmpty()) refFileValues.add("No value found in file in col. "+colNum+" (Separator : "+separator+")");
		}
		// e.g. with three values the calls return the first, second and third, then posSequence
		// goes back to 1 and the first value comes again.
		if(autoIncrement) {
			if(posSequence<refFileValues.size()) {
				posSequence++;
				return refFileValues.get(posSequence-1);
			} else {
				posSequence=1;
				return refFileValues.get(posSequence-1);
			}
		}
		else return refFileValues.get(randomGenerator.nextInt(refFileValues.size()));
	}

	/**
	 * Serves integer columns and the integer part of non-uniform floats. In normal mode a mean
	 * below the deviation is swapped and stored back, e.g. mean 3 and deviation 10 become mean 10
	 * and deviation 3; the result is cast to int, truncating toward zero.
	 */
	private String getRandomIntegerValue(Random randomGenerator) {
		switch(getRandomIntType()) {
		case RANDOM_NORMAL:
			if (getMean()<getStdDeviation()) {
				// swap values
				int swap=getMean();
				setMean(getStdDeviation());
				setStdDeviation(swap);
			}
			return ""+(int)(getMean()+randomGenerator.nextGaussian()*getStdDeviation());
		case RANDOM_LOGNORMAL:
			// Lognormal: e raised to a normal draw with the column's mean and deviation; a double
			// above Integer.MAX_VALUE becomes Integer.MAX_VALUE in the cast.
			return ""+(int)(Math.exp(getMean()+randomGenerator.nextGaussian()*getStdDeviation()));
		}
		// Uniform: reversed bounds are swapped and stored, and both bounds can come out, e.g. 5
		// and 8 give 5 + nextInt(4), so 5 to 8.
		if(getFromInt()>getToInt()) {
			// swap values
			int swap=getFromInt();
			setFromInt(getToInt());
			setToInt(swap);
		}
		return ""+(getFromInt()+randomGenerator.nextInt(getToInt()+1-getFromInt()));
	}

	/**
	 * 32 weighted cases: case 0 is one in 32, cases 9 to 16 and 17 to 24 eight in 32 each, and the
	 * default covers 29 to 31. Added numbers run 0 to 98 and case 25 appends a year from 1950 to
	 * 1999; spaces are removed and the result lowercased.
	 */
	private String getRandomUserId(Random randomGenerator) {
		switch(randomGenerator.nextInt(32)) {
		case 0: return StringUtilities.removeChar(RandomConstants.getLastName(randomGenerator)+RandomConstants.getConsonant(randomGenerator)+randomGenerator.nextInt(99),' ').toLowerCase();
		case 1: case 2: return StringUtilities.removeChar(RandomConstants.getLastName(randomGenerator)+RandomConstants.getConsonant(randomGenerator),' ').toLowerCase();
		case 3: case 4: return StringUtilities.removeChar(""+RandomConstants.getConsonant(randomGenerator)+RandomConstants.getConsonant(randomGenerator)+RandomConstants.getLastName(randomGenerator),' ').toLowerCase();
		case 5: case 6: return StringUtilities.removeChar(""+RandomConstants.getVowel(randomGenerator)+RandomConstants.getConsonant(randomGenerator)+RandomConstants.getLastName(randomGenerator),' ').toLowerCase();
		case 7: case 8: return StringUtilities.removeChar(""+RandomConstants.getConsonant(randomGenerator)+RandomConstants.getVowel(randomGenerator)+RandomConstants.getLastName(randomGenerator),' ').toLowerCase();
		case 9: case 10: case 11: case 12: case 13: case 14: case 15: case 16: return StringUtilities.removeChar(RandomConstants.getConsonant(randomGenerator)+RandomConstants.getLastName(randomGenerator)+randomGenerator.nextInt(99),' ').toLowerCase();
		case 17: case 18: case 19: case 20: case 21: case 22: case 23: case 24: return StringUtilities.removeChar(RandomConstants.getVowel(randomGenerator)+RandomConstants.getLastName(randomGenerator)+randomGenerator.nextInt(99),' ').toLowerCase();
		case 25: return StringUtilities.removeChar(RandomConstants.getFirstName(randomGenerator)+(1950+randomGenerator.nextInt(50)),' ').toLowerCase();
		case 26: case 27: case 28: return StringUtilities.removeChar(RandomConstants.getVowel(randomGenerator)+RandomConstants.getLastName(randomGenerator),' ').toLowerCase();
		default: return StringUtilities.removeChar(RandomConstants.getConsonant(randomGenerator)+RandomConstants.getLastName(randomGenerator),' ').toLowerCase();
		}
	}

	private String getRandomEmail(Random randomGenerator) {
		String prefix="";

		// One in 18 uses a single consonant; otherwise a fresh one-in-18 draw takes the first
		// three letters of a first name, which must have at least three characters for substring;
		// the rest use the first name and a dot.
		if(randomGenerator.nextInt(18)==0) {
			// case with unique initials
			prefix=RandomConstants.getConsonant(randomGenerator)+"";
		}
		else if(randomGenerator.nextInt(18)==0) {
			// case with 3 first letters of first name
			prefix=RandomConstants.getFirstName(randomGenerator).substring(0, 3);
		}
		else {
			// first name case
			prefix=RandomConstants.getFirstName(randomGenerator)+".";
		}

		// One in 20 puts another first name before the last name, and one in five then gets a
		// number 0 to 98.
		if(randomGenerator.nextInt(20)==0){
			// case with full 'Firstname Lastname'
			prefix+=RandomConstants.getFirstName(randomGenerator)+RandomConstants.getLastName(randomGenerator);
		}
		else {
			// only Lastname case
			prefix+=RandomConstants.getLastName(randomGenerator);
		}
		if(randomGenerator.nextInt(5)==0) prefix+=randomGenerator.nextInt(99);

		prefix=convutil.convertUnicodeLatine(prefix);
		// Spaces and apostrophes are removed after the conversion, so the part before '@' is one
		// word.
		prefix=StringUtilities.removeChar(prefix, ' ');
		prefix=StringUtilities.removeChar(prefix, '\'');
		return (prefix+"@"+RandomConstants.providers[randomGenerator.nextInt(RandomConstants.providers.length)]+"."+RandomConstants.extensions[randomGenerator.nextInt(RandomConstants.extensions.length)]).toLowerCase();
	}

	private String getRandomUrl(Random randomGenerator) {
		String prefix="";

		// One in three uses https.
		if(randomGenerator.nextInt(3)==0) {
			prefix= "https://www."+RandomConstants.providers[randomGenerator.nextInt(RandomConstants.providers.length)]+"."+RandomConstants.extensions[randomGenerator.nextInt(RandomConstants.extensions.length)];
		}
		else prefix= "http://www."+RandomConstants.providers[randomGenerator.nextInt(RandomConstants.providers.length)]+"."+RandomConstants.extensions[randomGenerator.nextInt(RandomConstants.extensions.length)];

		// Half of the URLs get a path.
		if(randomGenerator.nextInt(2)==0){
			if(randomGenerator.nextInt(3)==0) {
				// The bound is drawn again at each check, so the loop stops at the first i not
				// below a fresh draw and adds at most three segments.
				for(int i=0;i<randomGenerator.nextInt(4);i++) {
					prefix+="/"+RandomConstants.companies2[randomGenerator.nextInt(RandomConstants.companies2.length)];
				}
			}
			// One in eight pages is named after a color, the rest after a page name; both get a
			// page extension.
			if(randomGenerator.nextInt(8)==0) {
				prefix+="/"+RandomConstants.colors[randomGenerator.nextInt(RandomConstants.colors.length)]+RandomConstants.pagesExts[randomGenerator.nextInt(RandomConstants.pagesExts.length)];
			}
			else prefix+="/"+RandomConstants.pages[randomGenerator.nextInt(RandomConstants.pages.length)]+RandomConstants.pagesExts[randomGenerator.nextInt(RandomConstants.pagesExts.length)];

			// One in four paths gets a query with a vowel parameter, and half of those a second
			// consonant parameter; values run 0 to 999998.
			if(randomGenerator.nextInt(4)==0) {
				prefix+="?"+RandomConstants.getVowel(randomGenerator)+"="+randomGenerator.nextInt(999999);

				if(randomGenerator.nextInt(2)==0) {
					prefix+="&"+RandomConstants.getConsonant(randomGenerator)+"="+randomGenerator.nextInt(999999);
				}	
			}
		}
		return prefix.toLowerCase();
	}
	/**
	 * e.g. "aaii-a" gives vowel, consonant, digit, digit, '-', vowel, since only 'a' flips the
	 * alternation; formatTextValue then recases the whole value, copied letters included.
	 */
	private String getRandomMask(Random randomGenerator,String mask) {
		StringBuffer value=new StringBuffer("");
		int maxChars=mask.length();
		boolean vowel=true;

		for(int iterChars=0;iterChars<maxChars;iterChars++) {
			if(mask.charAt(iterChars)=='i') value.append(randomGenerator.nextInt(10));
			else if(mask.charAt(iterChars)=='a') {
				if(vowel) value.append(RandomConstants.getVowel(randomGenerator));
				else value.append(RandomConstants.getConsonant(randomGenerator));
				vowel=!vowel;
			}
			else value.append(mask.charAt(iterChars));
		}
		return formatTextValue(value.toString());
	}

	/**
	 * Length is min + nextInt(max-min+1), e.g. 8 and 15 give 8 to 15 characters; max below min
	 * makes that bound non-positive and nextInt throws. Without a "Random" typeDetails both are 0,
	 * so the value is empty.
	 */
	private String getRandomText(Random randomGenerator) {
		StringBuffer value=new StringBuffer("");
		int minChars=getTextMinLength();
		int maxChars= minChars+randomGenerator.nextInt(getTextMaxLength()-minChars+1);
		boolean vowel=true;
		boolean lastWasSpace=true;

		for(int iterChars=0;iterChars<maxChars;iterChars++) {
			// A space needs addSpaces, is never first or doubled, and comes one time in six
			// otherwise; spaces count toward the length, do not advance the vowel/consonant
			// alternation, and can end the value.
			if((!lastWasSpace) && (addSpaces) && (randomGenerator.nextInt(6)==0)) {
				value.append(" ");
				lastWasSpace=true;
			}
			else {
				lastWasSpace=false;
				if(vowel) value.append(RandomConstants.getVowel(randomGenerator));
				else value.append(RandomConstants.getConsonant(randomGenerator));
				vowel=!vowel;
			}
		}
		return formatTextValue(value.toString());
	}

	private String getRandomOtherValue(Random randomGenerator,boolean testMode){
		if(getColType()==TYPE_REF) {
			// In test mode reference columns show placeholders, so no file dialog opens during a
			// preview.
			if(testMode) return "<Value from file when generated>";
			return getRandomRefValue(randomGenerator);
		}
		if(getColType()==TYPE_REFTABLECOLUMN) {
			if(testMode) return "<Value from "+getTypeDetails()+" when generated>";
			return getRandomRefValue(randomGenerator);
		}
		if(getColType()==TYPE_DATE) {
			// The value lies from fromDate up to but not including toDate, e.g. bounds 0 ms and
			// 1000 ms give 0 to 999 ms; it is printed in a random zone when the pattern has 'Z'.
			long randomTime=(long) (randomGenerator.nextDouble()*(getToDate().getTime()-getFromDate().getTime()));
			return this.getFormattedDate(new Date(randomTime+getFromDate().getTime()),true);
		}
		if(getTypeDetails().equals("Lastname Firstname")) {
			// One in 10 names gets a middle initial and one in 30 a " junior" suffix.
			return formatTextValue(RandomConstants.getLastName(randomGenerator)+" "+
					RandomConstants.getFirstName(randomGenerator)+
					((randomGenerator.nextInt(10)==0)?" "+RandomConstants.getConsonant(randomGenerator)+". ":"")+
					((randomGenerator.nextInt(30)==0)?" junior":""));
		}
		else if(getTypeDetails().equals("Lastname, Title Firstname")) {
			return formatTextValue(RandomConstants.getLastName(randomGenerator)+", "+RandomConstants.getTitle(randomGenerator)+" "+
					RandomConstants.getFirstName(randomGenerator)+
					((randomGenerator.nextInt(10)==0)?" "+RandomConstants.getConsonant(randomGenerator)+". ":"")+
					((randomGenerator.nextInt(30)==0)?" junior":""));
		}
		else if(getTypeDetails().equals("Firstname Lastname")) {
			return formatTextValue(RandomConstants.getFirstName(randomGenerator)+" "+
					((randomGenerator.nextInt(10)==0)?RandomConstants.getConsonant(randomGenerator)+". ":"")+
					RandomConstants.getLastName(randomGenerator)+
					((randomGenerator.nextInt(30)==0)?" junior":""));
		}
		else if(getTypeDetails().equals("userid")) {
			return getRandomUserId(randomGenerator);
		}
		else if(getTypeDetails().equals("Pet names")) {
			// 25 cases: 3 Senior, 5 Junior, 2 "Son of", 2 "Lady", one each for Second, Third, Baby
			// and King, and 9 (16 to 24) the plain name.
			switch(randomGenerator.nextInt(25)) {
			case 0: case 1: case 2: return RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)]+" Senior";
			case 3: case 4: case 5:case 6:case 7: return RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)]+" Junior";
			case 8: case 9: return "Son of "+RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)];
			case 10: case 11: return "Lady "+RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)];
			case 12: return RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)]+" the Second";
			case 13: return RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)]+" the Third";
			case 14: return "Baby "+RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)];
			case 15: return "King "+RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)];
			default: return RandomConstants.pets[randomGenerator.nextInt(RandomConstants.pets.length)];
			}
		}
		else if(getTypeDetails().equals("Jobs titles")) {
			return formatTextValue(RandomConstants.getJobTitle(randomGenerator));
		}
		else if(getTypeDetails().equals("Lorem Ipsum")) {
			// Three fragments joined with no separator and no case formatting.
			return RandomConstants.loremipsum[randomGenerator.nextInt(RandomConstants.loremipsum.length)]+
					RandomConstants.loremipsum[randomGenerator.nextInt(RandomConstants.loremipsum.length)]+
					RandomConstants.loremipsum[randomGenerator.nextInt(RandomConstants.loremipsum.length)];
		}
		else if(getTypeDetails().equals("Company")) {
			// Uses companyRand from the constructor: one draw in companyRand gives a ready-made
			// name, the rest join one part from each of three lists.
			if (randomGenerator.nextInt(companyRand)<1) return StringUtilities.prettyCase(RandomConstants.companies[randomGenerator.nextInt(RandomConstants.companies.length)]);
			else return StringUtilities.prettyCase(RandomConstants.companies1[randomGenerator.nextInt(RandomConstants.companies1.length)])+
					StringUtilities.prettyCase(RandomConstants.companies2[randomGenerator.nextInt(RandomConstants.companies2.length)])+
					StringUtilities.prettyCase(RandomConstants.companies3[randomGenerator.nextInt(RandomConstants.companies3.length)]);

		}
		else if(getTypeDetails().equals("eMail")) {
			return getRandomEmail(randomGenerator);
		}
		else if(getTypeDetails().equals("URL")) {
			return getRandomUrl(randomGenerator);
		}
		else if(getTypeDetails().equals("Mask")) {
			return getRandomMask(randomGenerator,mask);
		}
		else if(getTypeDetails().equals("Set of Constants")) {
			// An exact "Set of Constants" returns entries as stored; longer labels starting with
			// it are recased by formatTextValue. The array must be non-empty for nextInt.
			String[] values=getConstants();
			if(values!=null) return values[randomGenerator.nextInt(values.length)];
			return "";
		}
		else if(getTypeDetails().startsWith("Set of Constants")) {
			String[] values=getConstants();
			if(values!=null) return formatTextValue(values[randomGenerator.nextInt(values.length)]);
			return "";
		}
		// Any other typeDetails falls back to random letters.
		return getRandomText(randomGenerator);
	}

  /**
   * e.g. textCase 0 turns "Paris" into "paris"; any value other than pretty print or uppercase
   * lowercases.
   */
  private String formatTextValue(String raw) {
    if (textCase==CASE_PRETTYPRINT) return StringUtilities.prettyCase(raw);
    else if(textCase==CASE_UPPERCASE) return raw.toUpperCase();
    else return raw.toLowerCase();
  }

  /**
   * Produces the value for row rowNum out of totalRows; rowNum also drives auto-increment and
   * unique values, and testMode swaps file lookups for placeholders. The blank check runs first
   * for every type.
   */
  public String getRandomValue(int rowNum, Random randomGenerator,int totalRows, boolean testMode){
    String returnValue="";

    // e.g. percentBlanks 10: draws 0 to 9 out of 100 give "", so about 10% of rows. This draw uses
    // randomGenerator only while addBlanks is set.
    if(isAddBlanks()) if(randomGenerator.nextInt(100)<getPercentBlanks())return "";

    if(getColType()==TYPE_BOOLEAN) {
      return (randomGenerator.nextBoolean()?"1":"0");
    }
    if(getColType()==TYPE_INT) {
      // handle auto-increment
      if(isAutoIncrement()) return getFromInt()+rowNum+"";
      if(isUniqueValues()) {
        // The permutation is built on first use and again whenever totalRows changes; rowNum must
        // be below totalRows. Collections.shuffle(List) uses its own random source, so the order
        // does not follow randomGenerator's seed. e.g. fromInt 1000, 3 rows and permutation
        // {2,0,1} give 1002, 1000, 1001.
        if(uniqueValuesList.length!=totalRows) {
          uniqueValuesList=new Integer[totalRows];
          // fill array
          Arrays.setAll(uniqueValuesList, i -> i);
          // shuffle it
          Collections.shuffle(Arrays.asList(uniqueValuesList));
        }
        return (fromInt+(uniqueValuesList[rowNum]))+"";
      }

      return getRandomIntegerValue(randomGenerator);
    }
    else if(getColType()==TYPE_FLOAT) {
      // A uniform value is a whole number of steps of the last scale digit from the lower bound,
      // so it stays between the bounds, both included.
      if(getRandomIntType()==RANDOM_UNIFORM) {
        // e.g. from 1 to 3 with scale 2: step 100, low 100, nextLong(201) gives 100 to 300, and
        // 237 prints as "2.37".
        long step=(long)Math.pow(10,scale), low=Math.min(fromInt,toInt)*step;
        return BigDecimal.valueOf(low+randomGenerator.nextLong(Math.max(fromInt,toInt)*step-low+1),scale).toPlainString();
      }
      // The integer part follows the distribution, and the decimals are the first scale characters
      // of a draw 0 to 99999 followed by "00000", e.g. draw 42 and scale 2 give ".42"; the string
      // has at least six characters, so a scale up to 6 fits.
      return getRandomIntegerValue(randomGenerator)+"."+(randomGenerator.nextInt(100000)+"00000").substring(0,scale);
    }
    else if(getColType()==TYPE_UUID) {
      String randUuid=UUID.randomUUID().toString();
      // addSpaces keeps the 36-character dashed form; otherwise the dashes at 8, 13, 18 and 23 are
      // cut out, leaving 32 hex digits. UUID.toString is lowercase, so only uppercase needs a
      // conversion.
      if(addSpaces) returnValue=randUuid;
      else returnValue=randUuid.substring(0, 8)+randUuid.substring(9, 13)+randUuid.substring(14, 18)+randUuid.substring(19, 23)+randUuid.substring(24, 36);
      if(textCase==CASE_UPPERCASE) returnValue=returnValue.toUpperCase();
      return returnValue;
    }
    else if(getColType()==TYPE_PHONE) {
      // Groups are 0 to 998 and 0 to 98, padded to 3 and 2 characters; the four layouts are
      // equally likely, the "+" layout adds an unpadded code 0 to 98, and layout 3 orders the
      // groups 1, 3, 2, 4.
      String value1=StringUtilities.lPad(randomGenerator.nextInt(999)+"",3,"000");
      String value2=StringUtilities.lPad(randomGenerator.nextInt(999)+"",3,"000");
      String value3=StringUtilities.lPad(randomGenerator.nextInt(99)+"",2,"00");
      String value4=StringUtilities.lPad(randomGenerator.nextInt(99)+"",2,"00");
      switch(randomGenerator.nextInt(4)) {
      case 0: returnValue="("+value1+") "+value2+"-"+value3+value4;break;
      case 1: returnValue="+"+randomGenerator.nextInt(99)+"-"+value1+"-"+value2+"-"+value3+value4;break;
      case 2: returnValue="("+value1+") "+value2+" "+value3+" "+value4;break;
      case 3: returnValue=value1+" "+value3+" "+value2+" "+value4;break;
      default: break;
      }
    }
    else if(getColType()==TYPE_ADDRESS) {
      // International picks US, UK or French (1 to 3) again for every value.
      int addressType=(textCase==ADDRESS_INTERNATIONAL)?(randomGenerator.nextInt(3)+1):textCase;
      switch(addressType) {
      case ADDRESS_US:
        // House numbers run 1 to 150.
        returnValue=(randomGenerator.nextInt(150)+1)+" "+RandomConstants.addressPrefixEn[randomGenerator.nextInt(RandomConstants.addressPrefixEn.length)];
        returnValue+=" "+RandomConstants.addressSuffixEn[randomGenerator.nextInt(RandomConstants.addressSuffixEn.length)];
        if(addSpaces) {
          returnValue+=" "+RandomConstants.citiesUs[randomGenerator.nextInt(RandomConstants.citiesUs.length)];
          // 19 in 20 get a state and a zip made of the state's base plus 0 to 149; one in 200 also
          // gets " USA".
          if(randomGenerator.nextInt(20)>0) { // 95% States
            int state=randomGenerator.nextInt(RandomConstants.addressStateUS.length);
            returnValue+=", "+RandomConstants.addressStateUS[state]+" "+(RandomConstants.addressZipUS[state]+randomGenerator.nextInt(150));
          }
          if(randomGenerator.nextInt(200)==0){ //1/2 % countries
            returnValue+=" USA";
          }
        }
        break;
      case ADDRESS_UK:
        returnValue=(randomGenerator.nextInt(150)+1)+" "+RandomConstants.addressPrefixEn[randomGenerator.nextInt(RandomConstants.addressPrefixEn.length)];
        returnValue+=" "+RandomConstants.addressSuffixEn[randomGenerator.nextInt(RandomConstants.addressSuffixEn.length)];
        // Uppercased postcode-like part: consonant, letter, 1 to 98, space, digit 1 to 9, two
        // letters.
        returnValue+=(" "+RandomConstants.getConsonant(randomGenerator)+RandomConstants.getLetter(randomGenerator)+(randomGenerator.nextInt(98)+1)+" "+ (randomGenerator.nextInt(9)+1) +RandomConstants.getLetter(randomGenerator)+RandomConstants.getLetter(randomGenerator)).toUpperCase();
        if(addSpaces) returnValue+=" "+RandomConstants.citiesUk[randomGenerator.nextInt(RandomConstants.citiesUk.length)];
        break;
      case ADDRESS_FR:
        returnValue=(randomGenerator.nextInt(150)+1)+", "+RandomConstants.addressPrefixFr[randomGenerator.nextInt(RandomConstants.addressPrefixFr.length)];
        // Four in ten get a street suffix.
        if(randomGenerator.nextInt(10)<4) returnValue+=" "+RandomConstants.addressSuffixFr[randomGenerator.nextInt(RandomConstants.addressSuffixFr.length)];
        returnValue+=" "+StringUtilities.prettyCase(RandomConstants.getLastName(randomGenerator));
        // One in 100 each for a "Boite Postale" number 10 to 509 and a "BP" number 100 to 599.
        switch(randomGenerator.nextInt(100)) {
        case 0: returnValue+=" Boite Postale "+(randomGenerator.nextInt(500)+10);break;
        case 1: returnValue+=" BP"+(randomGenerator.nextInt(500)+100);break;
        default: break;
        }
        if(addSpaces) {
          returnValue+=" "+RandomConstants.citiesFr[randomGenerator.nextInt(RandomConstants.citiesFr.length)];
          // One in 500 addresses with a city get "CEDEX" 1 to 8.
          if(randomGenerator.nextInt(500)==0) returnValue+=" CEDEX "+(randomGenerator.nextInt(8)+1);
        }
        break;
      default:
        break;
      }
    }
    else if(getColType()==TYPE_MONEY){
      // The amount is in [0, 9999) and half of them are rounded to whole numbers; the format
      // groups thousands and shows two decimals in the default locale, e.g. 1234.5 gives
      // "1,234.50" in an English locale.
      float fvalue=randomGenerator.nextFloat(9999);
      if(randomGenerator.nextBoolean()) fvalue=Math.round(fvalue);
      returnValue=RandomConstants.currencies[randomGenerator.nextInt(RandomConstants.currencies.length)]+" "+String.format("%1$,3.2f", fvalue);
    }
    else if(getColType()==TYPE_IP) {
      // Each part is 1 to 254, so it is never 0 or 255.
      returnValue=(randomGenerator.nextInt(254)+1)+"."+(randomGenerator.nextInt(254)+1)+"."+(randomGenerator.nextInt(254)+1)+"."+(randomGenerator.nextInt(254)+1);
    }
    else returnValue=getRandomOtherValue(randomGenerator,testMode);
    return returnValue;
  }


  /**
   * Draws like getRandomValue with testMode off, so reference columns read their file.
   */
  public String getJsonRandomValue(int rowNum, Random randomGenerator,int totalRows) {
    String data=getRandomValue(rowNum, randomGenerator,totalRows, false);
    // An empty value becomes JSON null. Numbers and the boolean constant set stay unquoted, and
    // everything else, including TYPE_BOOLEAN's "1"/"0", is escaped and quoted.
    if("".equals(data)) data="null";
    else if((getColType()==TYPE_TEXT) && ("Set of Constants : Booleans".equals(getTypeDetails()))) { data=data.toLowerCase(); // no quotes, JSON literal
    }
    else if((getColType()==TYPE_INT)||(getColType()==TYPE_FLOAT)) { ; // no quotes
    }
    else data="\""+JSONValue.escape(data)+"\"";
    return data;
	}

	/**
	 * Profiles column colPos of data through ColumnCheckDefinition, then rewrites this definition:
	 * position, name, blanks, and type settings chosen by the detected check type. Fields a branch
	 * does not set keep their earlier values.
	 */
	public void profileCol(int colPos, String colName, SmartTable data, int dataColJdbcType,double precision) {
		ColumnCheckDefinition ccd=new ColumnCheckDefinition(colName);
		ccd.setDataColJdbcType(dataColJdbcType);
		int nbRules=ccd.discoverProfile(data, colPos, precision,false,false);
		LogManager.logDebug(nbRules+" rules defined for column #"+colPos);

		setColNum(colPos);
		setColName(colName);
		// Columns that are never empty get no blanks; the others get blanks at the measured empty
		// percentage.
		if(ccd.getNotEmpty()) {
			addBlanks=false;
			percentBlanks=0;
		}
		else {
			addBlanks=true;
			percentBlanks=ccd.getPercentEmpty();
		}

		// Min and max are lengths in characters or digits; a zero in either gives 6 to 8.
		if(ccd.getMin()==0 || ccd.getMax()==0) ccd.setMinMax(6, 8);

		// profile check types, as numbered by ColumnCheckDefinition
		switch (ccd.getIntCheckType()) {
		case ColumnCheckDefinition.CHECKTYPE_ALPHA: 
		case ColumnCheckDefinition.CHECKTYPE_ALPHANUM:colType=TYPE_TEXT;addSpaces=false;textCase=CASE_PRETTYPRINT;typeDetails="Random"+ccd.getMin()+","+ccd.getMax();break;
		case ColumnCheckDefinition.CHECKTYPE_ALPHAUP: colType=TYPE_TEXT;addSpaces=false;textCase=CASE_UPPERCASE;typeDetails="Random"+ccd.getMin()+","+ccd.getMax();break;
		case ColumnCheckDefinition.CHECKTYPE_ALPHALOW: colType=TYPE_TEXT;addSpaces=false;textCase=CASE_LOWERCASE;typeDetails="Random"+ccd.getMin()+","+ccd.getMax();break;
		// Digit strings of min to max digits map to the integer range 10^(min-1) to 10^max-1, e.g.
		// 3 and 5 give 100 to 99999. A length that does not fit int (min 11 or more, max 10 or
		// more) turns the column into a mask of that many 'i', and the max check runs second, so
		// its mask wins when both overflow.
		case ColumnCheckDefinition.CHECKTYPE_DIGIT:colType=TYPE_INT;typeDetails="";
			if(Math.pow(10,ccd.getMin()-1)<Integer.MAX_VALUE) this.fromInt=(int) Math.pow(10,ccd.getMin()-1);
			else { colType=TYPE_TEXT; typeDetails="Mask";this.setMask(StringUtilities.getString('i', ccd.getMin()));}
			if(Math.pow(10,ccd.getMax())-1<Integer.MAX_VALUE) this.toInt=(int) Math.pow(10,ccd.getMax())-1;
			else { colType=TYPE_TEXT; typeDetails="Mask";this.setMask(StringUtilities.getString('i', ccd.getMax()));}
			// Reversed bounds give 0 to 99999 instead.
			if(this.toInt<this.fromInt) {
				this.fromInt=0;
				this.toInt=99999;
			}
			addSpaces=false;break;
		case ColumnCheckDefinition.CHECKTYPE_NUM:
			colType=TYPE_FLOAT;
			typeDetails="";
			// JDBC INTEGER columns take the measured minimum and maximum values; other types use
			// the digit-length rule above.
			if(dataColJdbcType==Types.INTEGER) {
				this.fromInt=ccd.getMinInt();
				this.toInt=ccd.getMaxInt();
			}
			else {
				if(Math.pow(10,ccd.getMin()-1)<Integer.MAX_VALUE) this.fromInt=(int) Math.pow(10,ccd.getMin()-1);
				else { colType=TYPE_TEXT; typeDetails="Mask"; setMask(StringUtilities.getString('i', ccd.getMin()));}
				if(Math.pow(10,ccd.getMax())-1<Integer.MAX_VALUE) this.toInt=(int) Math.pow(10,ccd.getMax())-1;
				else { colType=TYPE_TEXT; typeDetails="Mask";setMask(StringUtilities.getString('i', ccd.getMax()));}
			}
			if(this.toInt<this.fromInt) {
				this.fromInt=0;
				this.toInt=99999;
			}

			this.scale=2; // 2 decimals
			addSpaces=false;break;
		// colType is set before setTypeDetails so that the date formatter is built from the
		// detected pattern.
		case ColumnCheckDefinition.CHECKTYPE_DATE: colType=TYPE_DATE;setTypeDetails(ccd.getMask());fromDate=ccd.getMinDate();toDate=ccd.getMaxDate();break;
		case ColumnCheckDefinition.CHECKTYPE_EMAIL:colType=TYPE_TEXT;typeDetails="eMail";break;
		// UUIDs in uppercase, without dashes here and with dashes in the next case.
		case ColumnCheckDefinition.CHECKTYPE_UUID: colType=TYPE_UUID;addSpaces=false;textCase=CASE_UPPERCASE;break;
		case ColumnCheckDefinition.CHECKTYPE_UUIDDASHED: colType=TYPE_UUID;addSpaces=true;textCase=CASE_UPPERCASE;break;
		case ColumnCheckDefinition.CHECKTYPE_MASK: colType=TYPE_TEXT;typeDetails="Mask";setMask(ccd.getMask());break;
		// The exact "Set of Constants" label returns the observed values unchanged, without
		// recasing.
		case ColumnCheckDefinition.CHECKTYPE_VALUES:colType=TYPE_TEXT;typeDetails="Set of Constants";setConstants(ccd.getValues());break;
		default:
			// any other profile: random pretty-printed text with spaces
			colType=TYPE_TEXT;addSpaces=true;textCase=CASE_PRETTYPRINT;typeDetails="Random"+ccd.getMin()+","+ccd.getMax();
		}
	}

	@Override
	public String toString(){
		return colName;
	}

	@Override
	public int compareTo(Object other) {
		// Any object can be compared through its toString, so two columns order by name.
		return colName.compareTo(other.toString());
	}
}
