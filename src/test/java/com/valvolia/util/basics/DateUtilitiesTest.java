package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class DateUtilitiesTest {

	/**
	 * Parses in the default time zone, so expected and computed dates use the same zone.
	 */
	static Date at(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(s);
	}

	@Test
	void arithmeticReturnsNewDatesAndKeepsTheArgument() throws Exception {
		Date d = at("2024-02-29 13:45:10.500");
		assertEquals(at("2024-03-01 13:45:10.500"), DateUtilities.addDay(d, 1));
		assertEquals(at("2024-02-28 13:45:10.500"), DateUtilities.addDay(d, -1));
		assertEquals(at("2023-12-31 13:45:10.500"), DateUtilities.addDay(at("2024-01-01 13:45:10.500"), -1));
		// Seventy years back from 29 February 2024 is 1954, which is not a leap year, so the day
		// is expected to become 28 February; two years forward to 2026 behaves the same way.
		assertEquals(at("1954-02-28 13:45:10.500"), DateUtilities.addYear(d, -70));
		assertEquals(at("2026-02-28 13:45:10.500"), DateUtilities.addYear(d, 2));
		assertEquals(at("2024-02-29 00:00:00.000"), DateUtilities.removeTimePart(d));
		assertEquals(at("2024-02-29 13:45:10.500"), d);
	}

	@Test
	void formatComboListsValidPatternsIsoFirst() {
		JComboBox<String> cbl = DateUtilities.getDateFormats();
		assertFalse(cbl.isEditable());
		assertEquals("yyyy-MM-dd", cbl.getItemAt(0));
		assertEquals(DateUtilities.dateFormats.length, cbl.getItemCount());
		List<String> formats = Arrays.asList(DateUtilities.dateFormats);
		assertTrue(formats.containsAll(
				List.of("yyyy-MM-dd", "dd/MM/yyyy", "yyyy-MM-dd h:mm:ss a", "yyyy-MM-dd HH:mm:ss")));
		// Each pattern must be valid for SimpleDateFormat, which throws IllegalArgumentException
		// for an invalid one and fails the test.
		for (String f : formats)
			new SimpleDateFormat(f).format(new Date());
	}
}
