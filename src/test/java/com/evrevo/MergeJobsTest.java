/*
 * Checks the merge jobs: appending rows or columns from a second CSV, merging rows on a key with
 * new-value priority or complement, fuzzy key matching, a lookup that adds one column, and a
 * column range picked before merging. Each test loads a grid, runs merge with a callback that sets
 * the merge dialog, and compares the grid text. That text lists the headers, then each row as its
 * row number, a colon and its cells.
 */
package com.evrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class MergeJobsTest extends JobsFixture {

	/**
	 * Selects key merging on the first listed key. In the tests below, priorityNew lets matched
	 * rows take the new values, and complement lets them fill only their empty cells.
	 */
	static void keys(MergeConfig m, boolean priorityNew, boolean complement) {
		m.rbMerge.setSelected(true);
		m.lstKeys.setSelectedIndex(0);
		m.cbxPriorityNew.setSelected(priorityNew);
		m.cbxComplement.setSelected(complement);
	}

	@Test
	void appendRowsAndCancel() throws Exception {
		Evrevo w = loaded("id,name,city", "1,Ann,", "2,Bob,Rome");
		File more = csv(dir, "more.csv", "id,name,city", "3,Cid,Oslo");
		open(w, 2, more, ",", true, null);
		// Cancel in the merge dialog must leave the two loaded rows untouched, so the append below
		// starts from them.
		drive(MergeConfig.class, null, m -> m.btnCancel_actionPerformed(null));
		assertEquals("id,name,city 1:1,Ann, 2:2,Bob,Rome", grid(w));

		merge(w, more, null, m -> m.rbAppend.setSelected(true));
		// The file's single row is appended as row 3, and the source label now names the merged
		// file.
		assertEquals("id,name,city 1:1,Ann, 2:2,Bob,Rome 3:3,Cid,Oslo", grid(w));
		assertEquals("merged with more.csv", w.lblSource.getText());

		// two appended rows: every row is renumbered, the last one too
		merge(w, csv(dir, "two.csv", "id,name,city", "4,Dan,", "1,Eve,Nice"), null, m -> m.rbAppend.setSelected(true));
		assertEquals("id,name,city 1:1,Ann, 2:2,Bob,Rome 3:3,Cid,Oslo 4:4,Dan, 5:1,Eve,Nice", grid(w));
	}

	@Test
	void mergeOnKeyWithPriorityOrComplement() throws Exception {
		String[] start = { "id,name,city", "1,Ann,", "2,Bob,Rome" };
		File news = csv(dir, "new.csv", "id,name,city", "1,Anna,Paris", "3,Cid,Oslo");
		Evrevo w = loaded(start);
		merge(w, news, null, m -> keys(m, true, false));
		// With priority to new values, key 1 takes the new name and city, key 2 has no match and
		// stays, and key 3 is added as row 3.
		assertEquals("id,name,city 1:1,Anna,Paris 2:2,Bob,Rome 3:3,Cid,Oslo", grid(w));

		w = loaded(start);
		merge(w, news, null, m -> keys(m, false, true));
		// With complement alone, key 1 keeps its old name, and only its empty city is filled with
		// the new value.
		assertEquals("id,name,city 1:1,Ann,Paris 2:2,Bob,Rome 3:3,Cid,Oslo", grid(w));

		// priority to new values, but an empty new value keeps the old one
		w = loaded(start);
		merge(w, csv(dir, "blank.csv", "id,name,city", "2,,Milan"), null, m -> keys(m, true, true));
		assertEquals("id,name,city 1:1,Ann, 2:2,Bob,Milan", grid(w));
	}

	@Test
	void fuzzyKeyMatchesCloseValues() throws Exception {
		String[] start = { "id,name", "Jonathan,x", "Mary,y" };
		File news = csv(dir, "new.csv", "id,name", "Jonathon,z");
		Evrevo w = loaded(start);
		merge(w, news, null, m -> {
			keys(m, true, false);
			m.cbxFuzzy.setSelected(true);
			m.tfTolerance.setText("0.9");
		});
		// At tolerance 0.9 the two close ids count as the same key, so row 1 is replaced instead
		// of a row being added.
		assertEquals("id,name 1:Jonathon,z 2:Mary,y", grid(w));

		w = loaded(start);
		merge(w, news, null, m -> keys(m, true, false));
		// Without fuzzy matching the ids differ, so the same file adds a third row.
		assertEquals("id,name 1:Jonathan,x 2:Mary,y 3:Jonathon,z", grid(w));
	}

	@Test
	void appendColumnsByPosition() throws Exception {
		Evrevo w = loaded("id,name", "1,Ann", "2,Bob");
		merge(w, csv(dir, "cols.csv", "zip,tel", "75,111", "00,222"), null, m -> m.rbAppendCols.setSelected(true));
		// Columns are joined by row position, not by key: new row 1 goes beside grid row 1, and
		// the new headers follow the old ones.
		assertEquals("id,name,zip,tel 1:1,Ann,75,111 2:2,Bob,00,222", grid(w));
	}

	@Test
	void fillOnlyEmptyCellsFillsNullCells() throws Exception {
		// the appended column leaves row 2 with a null cell
		Evrevo w = loaded("id,name", "1,", "2,");
		merge(w, csv(dir, "zip.csv", "zip", "75"), null, m -> m.rbAppendCols.setSelected(true));
		// Merging on key 2 with complement fills both the empty name and the null zip cell. Row 1
		// has no match and keeps its empty name.
		merge(w, csv(dir, "new.csv", "id,name,zip", "2,Bob,00"), null, m -> keys(m, false, true));
		assertEquals("id,name,zip 1:1,,75 2:2,Bob,00", grid(w));
	}

	@Test
	void lookupOnSortedGridAndRemovedKeyColumn() throws Exception {
		Evrevo w = loaded("id,name", "1,Ann", "2,Bob", "3,Cid");
		// The grid is sorted before the lookup, so values must reach the rows that hold the
		// matching id, whatever order they are shown in.
		edt(() -> w.tblCsv.setSort(2, false));
		merge(w, csv(dir, "ages.csv", "code,age", "1,30", "3,50", "9,99"), null, m -> {
			m.rbLookup.setSelected(true);
			m.cblGridKey.setSelectedIndex(0);
			m.cblNewKey.setSelectedIndex(0);
			m.cbxRemovePk.setSelected(true);
		});
		// Id 2 has no code in the file, so its age stays empty; the code column is not added
		// because the remove-key option is on.
		assertEquals("id,name,age 1:1,Ann,30 2:2,Bob, 3:3,Cid,50", grid(w));
		// the stored headers follow the removed key column
		edt(() -> w.cblHeaders.setSelectedIndex(3));
		// With the fourth entry of the headers combo chosen, each header carries its position, and
		// only three remain because the key column was removed.
		assertEquals("[1] id,[2] name,[3] age", grid(w).split(" 1:")[0]);
		// code 9 is listed as not found
		assertTrue(shown(GridRowsList.class).getTitle().startsWith("Could not find lookup for 1"));
	}

	@Test
	void mergeWithColumnRangeTakesTheChosenColumns() throws Exception {
		Evrevo w = loaded("a,b,c", "1,2,3");
		merge(w, csv(dir, "wide.csv", "w,x,y,z", "w1,x1,y1,z1"), d -> {
			d.rbFromCols.setSelected(true);
			d.tfFromCol.setText("2");
			d.tfToCol.setText("3");
		}, m -> m.rbAppend.setSelected(true));
		// Only file columns 2 to 3 are read. The new row therefore has two cells under a
		// three-column grid, and its last cell is empty.
		assertEquals("a,b,c 1:1,2,3 2:x1,y1,", grid(w));
	}
}
