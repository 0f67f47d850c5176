package com.evrevo;

import com.valvolia.util.smarttable.SmartTable;

import org.apache.commons.text.similarity.JaroWinklerDistance;

/**
 * The key values of one row, used by the merge to match a new row with a grid row. Values compare
 * as strings; when the grid-side key is fuzzy, each pair of values must have a Jaro-Winkler
 * similarity of at least the tolerance.
 */
public class GridPrimaryKey {

	String[]	values;
	boolean		fuzzy		= false;
	double		tolerance	= 1.0;

	/**
	 * Key of a row read from a source: values are row[keys[i]].
	 */
	public GridPrimaryKey(Object[] row, int[] keys) {
		values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = (row[keys[i]] == null) ? null : row[keys[i]].toString();
		}
	}

	/**
	 * Key of a grid row (view index), read through the table.
	 */
	public GridPrimaryKey(SmartTable tbl, int row, int[] keys, boolean fuzzy, double tolerance) {
		values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			Object value = tbl.getValueAt(row, keys[i]);
			values[i] = (value == null) ? null : value.toString();
		}
		this.fuzzy = fuzzy;
		this.tolerance = tolerance;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GridPrimaryKey)) {
			return false;
		}
		GridPrimaryKey other = (GridPrimaryKey) obj;
		if (other.values.length != values.length) {
			return false;
		}
		boolean fuzzyMatch = fuzzy || other.fuzzy;
		double minSimilarity = fuzzy ? tolerance : other.tolerance;
		JaroWinklerDistance jw = fuzzyMatch ? new JaroWinklerDistance() : null;
		for (int i = 0; i < values.length; i++) {
			String value1 = values[i];
			String value2 = other.values[i];
			if (value1 == null || value2 == null) {
				if (value1 != value2) {
					return false;
				}
			} else if (fuzzyMatch) {
				// similarity as the SmartTable fuzzy search computes it
				if (1 - jw.apply(value1, value2) < minSimilarity) {
					return false;
				}
			} else if (!value1.equals(value2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// A fuzzy key can equal a key with other values, so the hash only reflects what every
		// equal key shares: the number of values and which of them are null.
		int hash = values.length;
		for (int i = 0; i < values.length; i++) {
			hash = hash * 2 + (values[i] == null ? 1 : 0);
		}
		return hash;
	}
}
