/*
 * Checks the open dialog: separator, headers, quotes, row filters, first, last or evenly spread
 * rows and columns, and loading from the clipboard or from several files. Each test fills the
 * dialog through open with a callback and compares the grid text. Rows keep the number their line
 * had in the source, so skipped or filtered lines leave gaps. The rows and cols helpers pick index
 * 0 for first and 1 for last; rows also has index 2 for an even spread.
 */
package com.evrevo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valvolia.util.basics.ClipboardUtilities;

import java.io.File;

import org.junit.jupiter.api.Test;

class OpenJobsTest extends JobsFixture {

	@Test
	void openFileWithSeparatorHeadersQuotesAndRowFilter() throws Exception {
		Evrevo w = window(dir);
		File f = csv(dir, "people.csv", "id;name;note", "1;\"Ann;B\";x", "", "#2;Bob;y", "3;'Cid';z");
		// Quotes keep the ';' inside the quoted name, and remove quotes strips both double and
		// single quote marks. The filter keeps only rows whose column 1 does not start with '#'.
		open(w, 0, f, ";", true, d -> {
			d.cbxQuotes.setSelected(true);
			d.cbxRemoveQuotes.setSelected(true);
			d.cbxContaining.setSelected(true);
			d.tfRowContaining.setText("1");
			d.cblRowContains.setSelectedItem("does not start with");
			d.tfContainsValue.setText("#");
		});
		// the empty line is skipped and the "#" line filtered out; both still count as rows
		assertEquals("id,name,note 1:1,Ann;B,x 4:3,Cid,z", grid(w));
		assertEquals("loaded from people.csv", w.lblSource.getText());

		// without headers the first line is row 1 and the columns are named col.n
		open(w, 0, f, ";", false, d -> d.cbxSkipEmpty.setSelected(false));
		// With quotes off, the quoted name is split at its ';'. With skipping off, the empty line
		// loads as row 3 of empty cells.
		assertEquals("col.1,col.2,col.3 1:id,name,note 2:1,\"Ann,B\" 3:,, 4:#2,Bob,y 5:3,'Cid',z", grid(w));
	}

	@Test
	void rowAndColumnChoicesKeepTheRowNumbersOfTheFile() throws Exception {
		Evrevo w = window(dir);
		// Ten data lines whose cells carry their line number, once under a header line and once
		// without one, so every kept row can be traced to its line.
		String[] lines = new String[11];
		lines[0] = "c1,c2,c3,c4";
		for (int i = 1; i <= 10; i++) lines[i] = "a" + i + ",b" + i + ",c" + i + ",d" + i;
		File f = csv(dir, "ten.csv", lines);
		File noHeaders = csv(dir, "tenrows.csv", java.util.Arrays.copyOfRange(lines, 1, 11));

		open(w, 0, f, ",", true, d -> rows(d, 0, "3"));
		assertEquals("c1,c2,c3,c4 1:a1,b1,c1,d1 2:a2,b2,c2,d2 3:a3,b3,c3,d3", grid(w));
		open(w, 0, f, ",", true, d -> rows(d, 1, "3"));
		// The last 3 of 10 rows keep their file numbers 8, 9 and 10.
		assertEquals("c1,c2,c3,c4 8:a8,b8,c8,d8 9:a9,b9,c9,d9 10:a10,b10,c10,d10", grid(w));
		open(w, 0, noHeaders, ",", false, d -> rows(d, 1, "3"));
		assertEquals("col.1,col.2,col.3,col.4 8:a8,b8,c8,d8 9:a9,b9,c9,d9 10:a10,b10,c10,d10", grid(w));
		open(w, 0, f, ",", true, d -> rows(d, 2, "5"));
		// An even spread of 5 out of 10 takes every second row: 2, 4, 6, 8 and 10.
		assertEquals("c1,c2,c3,c4 2:a2,b2,c2,d2 4:a4,b4,c4,d4 6:a6,b6,c6,d6 8:a8,b8,c8,d8 10:a10,b10,c10,d10", grid(w));
		open(w, 0, noHeaders, ",", false, d -> rows(d, 2, "5"));
		assertEquals("col.1,col.2,col.3,col.4 2:a2,b2,c2,d2 4:a4,b4,c4,d4 6:a6,b6,c6,d6 8:a8,b8,c8,d8 10:a10,b10,c10,d10", grid(w));
		// more rows asked than the file holds: all of them, row 1 included
		open(w, 0, noHeaders, ",", false, d -> rows(d, 1, "20"));
		assertEquals(10, w.tblCsv.getRowCount());
		open(w, 0, noHeaders, ",", false, d -> rows(d, 2, "20"));
		assertEquals(10, w.tblCsv.getRowCount());
		open(w, 0, f, ",", true, d -> {
			d.rbFromRows.setSelected(true);
			d.tfFromRow.setText("4");
			d.tfToRow.setText("5");
		});
		// The from-to range counts data rows, not the header line, so 4 to 5 gives the rows
		// numbered 4 and 5.
		assertEquals("c1,c2,c3,c4 4:a4,b4,c4,d4 5:a5,b5,c5,d5", grid(w));

		open(w, 0, f, ",", true, d -> cols(d, 0, "2"));
		// The header part of the grid text ends at its first space, so this compares only the
		// chosen column names.
		assertEquals("c1,c2", grid(w).substring(0, grid(w).indexOf(' ')));
		open(w, 0, f, ",", true, d -> cols(d, 1, "2"));
		// The last two columns are c3 and c4, and row 1 holds their first cells.
		assertEquals("c3,c4 1:c1,d1", grid(w).substring(0, 13));
		open(w, 0, f, ",", true, d -> {
			d.rbFromCols.setSelected(true);
			d.tfFromCol.setText("2");
			d.tfToCol.setText("3");
		});
		// The column range is 1-based and inclusive: 2 to 3 keeps the second and third columns.
		assertEquals("c2,c3 1:b1,c1", grid(w).substring(0, 13));
	}

	/**
	 * Chooses a fixed number of rows. firstLastEven is the index in the first/last/even combo, and
	 * count is the combo's text.
	 */
	static void rows(EvrevoOpen d, int firstLastEven, String count) {
		d.rbOnlyRows.setSelected(true);
		d.cblFirstLastRows.setSelectedIndex(firstLastEven);
		d.cblRows.setSelectedItem(count);
	}

	/**
	 * Chooses a fixed number of columns. firstLast is 0 for the first columns and 1 for the last,
	 * and count is the combo's text.
	 */
	static void cols(EvrevoOpen d, int firstLast, String count) {
		d.rbOnlyCols.setSelected(true);
		d.cblFirstLastCols.setSelectedIndex(firstLast);
		d.cblCols.setSelectedItem(count);
	}

	@Test
	void openFromClipboardWithRowChoices() throws Exception {
		Evrevo w = window(dir);
		ClipboardUtilities.setContent("h1,h2\n1,a\n2,b\n3,c\n4,d");
		// No file is given; the source label checked below shows the grid came from the clipboard.
		open(w, 0, null, ",", true, null);
		assertEquals("h1,h2 1:1,a 2:2,b 3:3,c 4:4,d", grid(w));
		assertEquals("loaded from clipboard", w.lblSource.getText());
		// the header line is not a data row when counting from the end
		open(w, 0, null, ",", true, d -> rows(d, 1, "2"));
		assertEquals("h1,h2 3:3,c 4:4,d", grid(w));
		open(w, 0, null, ",", true, d -> rows(d, 2, "2"));
		// An even spread of 2 over 4 data rows takes rows 2 and 4.
		assertEquals("h1,h2 2:2,b 4:4,d", grid(w));
		ClipboardUtilities.setContent("1,a\n2,b\n3,c\n4,d");
		open(w, 0, null, ",", false, d -> rows(d, 1, "2"));
		assertEquals("col.1,col.2 3:3,c 4:4,d", grid(w));
		open(w, 0, null, ",", false, d -> rows(d, 1, "9"));
		// Asking for 9 of 4 rows gives all four.
		assertEquals("col.1,col.2 1:1,a 2:2,b 3:3,c 4:4,d", grid(w));
	}

	@Test
	void evenlySpreadRowsWithHeadersAreSpreadOverTheDataRows() throws Exception {
		Evrevo w = window(dir);
		// In both cases the header line is left out of the spread. With 5 of 9 rows the test
		// expects rows 1 to 5, and with 2 of 5 clipboard rows it expects rows 2 and 4.
		open(w, 0, csv(dir, "nine.csv", "n", "v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9"), ",", true, d -> rows(d, 2, "5"));
		assertEquals("n 1:v1 2:v2 3:v3 4:v4 5:v5", grid(w));
		ClipboardUtilities.setContent("n\nv1\nv2\nv3\nv4\nv5");
		open(w, 0, null, ",", true, d -> rows(d, 2, "2"));
		assertEquals("n 2:v2 4:v4", grid(w));
	}

	@Test
	void unclosedQuoteOnTheLastLineEndsTheLoad() throws Exception {
		Evrevo w = window(dir);
		File f = csv(dir, "open.csv", "a,b,c", "1,y,x", "2,z,\"open");
		open(w, 0, f, ",", true, d -> d.cbxQuotes.setSelected(true));
		// The line with the unclosed quote is still loaded, its quote mark kept as text.
		assertEquals("a,b,c 1:1,y,x 2:2,z,\"open", grid(w));
		open(w, 0, null, ",", true, d -> {
			d.cbxQuotes.setSelected(true);
			d.rbMultipleFiles.setSelected(true);
			d.setMultipleFiles(new File[] { f, f });
		});
		// Loading the same file twice goes on into the second copy after the unclosed quote, and
		// its rows are numbered 3 and 4.
		assertEquals("a,b,c 1:1,y,x 2:2,z,\"open 3:1,y,x 4:2,z,\"open", grid(w));
	}

	@Test
	void crLfClipboardGivesTheLastHeaderWithoutCarriageReturn() throws Exception {
		Evrevo w = window(dir);
		ClipboardUtilities.setContent("a,b,c\r\n1,2,3\r\n");
		open(w, 0, null, ",", true, null);
		// The trailing line end adds no row, and the last header is plain c, with no carriage
		// return left on it.
		assertEquals("a,b,c 1:1,2,3", grid(w));
	}

	@Test
	void fileOpenAfterAClipboardLoadIsSetForAFile() throws Exception {
		Evrevo w = window(dir);
		ClipboardUtilities.setContent("h\n1");
		open(w, 0, null, ",", true, null);
		boolean[] state = new boolean[3];
		// The dialog is built directly so its state can be read before Cancel. An earlier
		// clipboard load must not leave the clipboard option selected or the file box disabled.
		drive(EvrevoOpen.class, () -> new EvrevoOpen(w, w.ctrl, 0, false), d -> {
			state[0] = d.rbFile.isSelected();
			state[1] = d.rbClipboard.isSelected();
			state[2] = d.cbFile.isEnabled();
			d.btnCancel_actionPerformed(null);
		});
		assertArrayEquals(new boolean[] { true, false, true }, state);
	}

	@Test
	void multipleFilesWithNoFileChosenKeepsTheGrid() throws Exception {
		Evrevo w = loaded("k,v", "1,a");
		open(w, 0, null, ",", true, d -> d.rbMultipleFiles.setSelected(true));
		// With no file picked, the table stays the scroll pane's view and its rows are unchanged.
		assertSame(w.tblCsv, w.scrlPane.getViewport().getView());
		assertEquals("k,v 1:1,a", grid(w));
	}

	@Test
	void openMultipleFilesNumbersRowsAcrossFiles() throws Exception {
		Evrevo w = window(dir);
		File f1 = csv(dir, "one.csv", "k,v", "1,a", "2,b");
		File f2 = csv(dir, "two.csv", "k,v", "3,c");
		open(w, 0, null, ",", true, d -> {
			d.rbMultipleFiles.setSelected(true);
			d.setMultipleFiles(new File[] { f1, f2 });
		});
		// Rows are numbered across both files, and the second file's header line is not loaded as
		// a row.
		assertEquals("k,v 1:1,a 2:2,b 3:3,c", grid(w));
	}

	@Test
	void separatorsThatAreRegexCharactersSplitTheLines() throws Exception {
		Evrevo w = window(dir);
		// Each separator is a regex metacharacter, so lines load correctly only if it is split on
		// literally.
		for (String sep : new String[] { "\\", "^", "[" }) {
			open(w, 0, csv(dir, "sep.csv", "a" + sep + "b", "1" + sep + "2"), sep, true, null);
			assertEquals("a,b 1:1,2", grid(w), "separator " + sep);
		}
	}

	@Test
	void shortLinesLoadWithAColumnRangeOrARowFilter() throws Exception {
		Evrevo w = window(dir);
		open(w, 0, csv(dir, "short.csv", "c1,c2,c3,c4", "a1,b1,c1,d1", "a2,b2", "a3,b3,c3,d3"), ",", true, d -> {
			d.rbFromCols.setSelected(true);
			d.tfFromCol.setText("3");
			d.tfToCol.setText("4");
		});
		// The short line has no third or fourth cell, so row 2 gets two empty cells and the load
		// goes on.
		assertEquals("c3,c4 1:c1,d1 2:, 3:c3,d3", grid(w));
		// a blank or short line is tested on an empty filter column
		open(w, 0, csv(dir, "filter.csv", "k,v", "1,a", "", "2", "3,a"), ",", true, d -> {
			d.cbxSkipEmpty.setSelected(false);
			d.cbxContaining.setSelected(true);
			d.tfRowContaining.setText("2");
			d.cblRowContains.setSelectedItem("contains");
			d.tfContainsValue.setText("a");
		});
		assertEquals("k,v 1:1,a 4:3,a", grid(w));
	}
}
