package com.valvolia.util.smarttable;

/*****
 * 
 * RowAndCount is a class used to store a row of the data set and its associated count
 */
class RowAndCount {
	/**
	 * Holds a row index and its count; firstRowAdded starts false and is changed only by users of
	 * this class.
	 */
	int firstRow;
	boolean firstRowAdded = false;
	int count;

	RowAndCount(int firstRow, int count) {
		this.firstRow = firstRow;
		this.count = count;
	}
}
