package com.evrevo;

import com.valvolia.util.basics.StringUtilities;

import java.io.File;

/**
 * Stores parameters for loading a file (either from drive or clipboard) supplied by user
 */
public class OpenParam {

	public static final int LOAD = 0;
	public static final int COMPARE = 1;
	public static final int MERGE = 2;

	public static final int FROM_FILE = 0;
	public static final int FROM_MULTIPLE_FILES = 1;
	public static final int FROM_CLIPBOARD = 2;
	
	/**
	 * Set only by the constructors, to one of FROM_FILE, FROM_MULTIPLE_FILES or FROM_CLIPBOARD.
	 */
	private int loadType; // 0: from file; 1: from multiple files; 2: from clipboard

	private String pathName;
	private String charsetName;

	private boolean hasHeaders;
	private String separator;
	private boolean skipEmpty;
	private boolean quotes;
	private boolean removeQuotes;

	private int loadRowType; // 0: all
	private int loadColType; // 0: all
	
	/**
	 * Here loadType is the row load type, not the source type kept in the loadType field; 0 loads
	 * all rows.
	 */
	public void setRowLoadType(int loadType, int rows1, int rows2 ) {
		this.loadRowType = loadType;
		this.rows1=rows1;
		this.rows2=rows2;
	}
	
	public void setColLoadType(int loadType, int cols1, int cols2) {
		this.loadColType = loadType;
		this.cols1=cols1;
		this.cols2=cols2;
	}

	/**
	 * Does nothing when value is null or empty. Otherwise every filter flag is overwritten, so at
	 * most one is true, and check must match one of the labels exactly and must not be null. Any
	 * other label clears all flags but still stores the column and value.
	 */
	public void setOnlyRows(String check, int colContaining, String value) {
		if (value!=null && value.length()>0) {
			this.onlyRowsContaining = check.equals("contains");
			this.onlyRowsNotContaining = check.equals("does not contain");
			this.onlyRowsExactlyMatching = check.equals("exactly matches");
			this.onlyRowsNotMatching = check.equals("does not match");
			this.onlyRowsStarting = check.equals("starts with");
			this.onlyRowsNotStarting = check.equals("does not start with");
			this.colContainingValue = colContaining;
			this.valueContained = value;
		}
	}

	private boolean onlyRowsContaining;
	private boolean onlyRowsNotContaining;
	private boolean onlyRowsExactlyMatching;
	private boolean onlyRowsNotMatching;
	private boolean onlyRowsStarting;
	private boolean onlyRowsNotStarting;
	private int colContainingValue;
	private String valueContained;
	private File[] files;

	public String[] mergeheaders;
	boolean mergeappendcols = false;
	boolean mergeappend = false;
	boolean mergecomplement = false;
	boolean mergeprioritynew = false;
	boolean mergefuzzy = false;
	/**
	 * These merge defaults hold until setMergeParams replaces them all.
	 */
	double fuzzytolerance = 0.99;
	/**
	 * Starts empty rather than null; setMergeParams stores whatever array it is given.
	 */
	int[] mergekeys = new int[0];
	int mergeNbCols = 0;
	int mergeNbPreviousCols = 0;
	boolean removePk = false;
	/**
	 * The default 0 equals the LOAD constant.
	 */
	int processing_type = 0;

	public int rows1;
	public int rows2;
	public int delta;
	public int cols1;
	public int cols2;

	/**
	 * files stays null here, so getFile and getNbFiles need setFile or setFiles first.
	 */
	public OpenParam(String pathName, String charsetName, boolean hasHeaders, String separator, boolean skipEmpty, boolean quotes, boolean removeQuotes) {
		this.loadType = FROM_FILE;
		this.pathName = pathName;
		this.charsetName = charsetName;
		this.hasHeaders = hasHeaders;
		this.separator = separator;
		this.skipEmpty = skipEmpty;
		this.quotes = quotes;
		this.removeQuotes = removeQuotes;

		//set default values
		//load all rows (default)
		this.loadRowType = 0;
		//load all columns (default)
		this.loadColType = 0;
		//only load rows including the string
		this.onlyRowsContaining = false;
		//only load rows not including the string
		this.onlyRowsNotContaining = false;
		//only load rows exactly including the string
		this.onlyRowsExactlyMatching = false;
		//only load rows not exactly including the string
		this.onlyRowsNotMatching = false;

	}

	/**
	 * pathName is left null, and the files array is kept by reference, not copied.
	 */
	public OpenParam(File[] files, String charsetName, boolean hasHeaders, String separator, boolean skipEmpty, boolean quotes, boolean removeQuotes) {
		this.loadType = FROM_MULTIPLE_FILES;
		this.files = files;
		this.pathName = null;
		this.charsetName = charsetName;
		this.hasHeaders = hasHeaders;
		this.separator = separator;
		this.skipEmpty = skipEmpty;
		this.quotes = quotes;
		this.removeQuotes = removeQuotes;

		//set default values
		//load all rows (default)
		this.loadRowType = 0;
		//load all columns (default)
		this.loadColType = 0;
		//only load rows including the string
		this.onlyRowsContaining = false;
		//only load rows not including the string
		this.onlyRowsNotContaining = false;
		//only load rows exactly including the string
		this.onlyRowsExactlyMatching = false;
		//only load rows not exactly including the string
		this.onlyRowsNotMatching = false;

	}

	/**
	 * Clipboard source: pathName, charsetName and files all stay null.
	 */
	public OpenParam(boolean hasHeaders, String separator, boolean skipEmpty, boolean quotes, boolean removeQuotes) {
		this.loadType = FROM_CLIPBOARD;
		this.hasHeaders = hasHeaders;
		this.separator = separator;
		this.skipEmpty = skipEmpty;
		this.quotes = quotes;
		this.removeQuotes = removeQuotes;

		//set default values
		//load all rows (default)
		this.loadRowType = 0;
		//load all columns (default)
		this.loadColType = 0;
		//only load rows including the string
		this.onlyRowsContaining = false;
		//only load rows not including the string
		this.onlyRowsNotContaining = false;
		//only load rows exactly including the string
		this.onlyRowsExactlyMatching = false;
		//only load rows not exactly including the string
		this.onlyRowsNotMatching = false;

	}

	/**
	 * All merge settings are replaced together, and keys is stored as given, without copying.
	 */
	public void setMergeParams(boolean append, boolean appendcols, boolean complement, boolean prioritynew, int[] keys, int nbCols, int nbColsPrevious, boolean mergefuzzy, double fuzzytolerance, boolean removePk) {
		this.mergeappend = append;
		this.mergeappendcols = appendcols;
		this.mergecomplement = complement;
		this.mergeprioritynew = prioritynew;
		this.mergekeys = keys;
		this.mergeNbCols = nbCols;
		this.mergeNbPreviousCols = nbColsPrevious;
		this.mergefuzzy = mergefuzzy;
		this.fuzzytolerance = fuzzytolerance;
		this.removePk = removePk;
	}

	/**
	 * Throws if files was never set; an empty array gives the fallback text.
	 */
	public String getNbFiles() {
		if(files.length>0) {
			return StringUtilities.plural(files.length, " file", " files");
		} else {
			return "no selected files...";
		}
	}
	
	/**
	 * A single-file source answers false both here and in isLoadingFromMultipleFiles.
	 */
	public boolean isLoadingFromClipboard() {
		if(loadType == FROM_CLIPBOARD) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isLoadingFromMultipleFiles() {
		if(loadType == FROM_MULTIPLE_FILES) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getPathName() {
		return pathName;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public boolean isHasHeaders() {
		return hasHeaders;
	}

	public String getSeparator() {
		return separator;
	}

	public boolean isSkipEmpty() {
		return skipEmpty;
	}

	public boolean isQuotes() {
		return quotes;
	}

	public boolean isRemoveQuotes() {
		return removeQuotes;
	}

	public int getLoadRowType() {
		return loadRowType;
	}

	public int getLoadColType() {
		return loadColType;
	}

	public boolean isOnlyRowsContaining() {
		return onlyRowsContaining;
	}

	public boolean isOnlyRowsNotContaining() {
		return onlyRowsNotContaining;
	}

	public boolean isOnlyRowsStarting() {
		return onlyRowsStarting;
	}

	public boolean isOnlyRowsNotStarting() {
		return onlyRowsNotStarting;
	}

	public boolean isOnlyRowsExactlyMatching() {
		return onlyRowsExactlyMatching;
	}

	public boolean isOnlyRowsNotMatching() {
		return onlyRowsNotMatching;
	}

	public int getColContainingValue() {
		return colContainingValue;
	}

	public String getValueContained() {
		return valueContained;
	}

	/**
	 * Only the first file is returned; an empty array gives null.
	 */
	public File getFile() {
		if (files.length > 0)
			return files[0];
		return null;
	}

	/**
	 * Replaces any previous file list with a one-element array; pathName is not changed.
	 */
	public void setFile(File file) {
		this.files = new File[1];
		this.files[0] = file;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public File [] getFiles() {
		return files;
	}
	
	public void setFiles( File [] files) {
		this.files = files;
	}

	public int getDelta() {
		return this.delta;
	}
	
	public void setDelta(int delta) {
		this.delta = delta;
	}
}
