package com.valvolia.util.basics;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;

/**
 * Date patterns and date arithmetic.
 */

public class DateUtilities {

	/**
	 * SimpleDateFormat patterns offered to the user, the ISO date first.
	 */
	public static String[] dateFormats = { "yyyy-MM-dd", "dd/MM/yyyy", "MM/dd/yyyy", "dd.MM.yyyy", "yyyyMMdd",
			"dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd h:mm:ss a" };

	/**
	 * @return a new non-editable combo box listing dateFormats, item 0 "yyyy-MM-dd"
	 */
	public static JComboBox<String> getDateFormats() {
		JComboBox<String> cbl = new JComboBox<>(dateFormats);
		cbl.setEditable(false);
		return cbl;
	}

	/**
	 * @return a new Date days after date (before it when negative); date is unchanged
	 */
	public static Date addDay(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	/**
	 * @return a new Date years after date (before it when negative); date is unchanged
	 */
	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	/**
	 * @return a new Date at local midnight of the same day
	 */
	public static Date removeTimePart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static Date add(Date date, int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}
}
