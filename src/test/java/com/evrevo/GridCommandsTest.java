/*
 * Calls the controller's grid commands directly on the event thread, on grids loaded through
 * JobsFixture, after columns are dragged or the header mode is switched, and checks the outcome
 * with grid(). grid() prints the headers and then each row in view order, labelled by its "#"
 * value, so each expected string shows both the column order and which row ended where.
 */
package com.evrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvolia.util.widgets.TextInfoDialog;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The controller's grid commands where they rest on header modes and view/model columns. */
class GridCommandsTest extends JobsFixture {

	@Test
	void reverseFindScansEarlierRowsFromTheirFirstColumn() throws Exception {
		// Text "x" sits only in rows 0 and 1, column 1.
		Evrevo w = loaded("a,b,c", "x,,", "x,,", ",,");
		edt(() -> {
			w.tblCsv.selectOnlyRow(2);
			w.tblCsv.setLastSelectedColumn(2);
			// From row 2, column 2, the reverse search lands on row 1, column 1.
			w.ctrl.find("x", false, false, true);
		});
		assertEquals(1, w.tblCsv.getSelectedRow());
		assertEquals(1, w.tblCsv.getLastSelectedColumn());
	}

	@Test
	void removeEmptyColumnsAfterADragRemovesAndListsTheEmptyOnes() throws Exception {
		Evrevo w = loaded("K,E2,V,E1", "k,,v,");
		// view order # E1 K E2 V
		edt(() -> {
			// Moves E1 from view 4 to view 1, giving # E1 K E2 V.
			w.tblCsv.moveColumn(4, 1);
			w.ctrl.removeEmptyCols();
		});
		assertEquals("K,V 1:k,v", grid(w));
		JScrollPane list = (JScrollPane) shown(TextInfoDialog.class).getContentPane().getComponent(1);
		// The empty columns are listed by their file position and header: E2 was column 2, E1
		// column 4.
		assertEquals("Column #2 E2\nColumn #4 E1\n", ((JTextArea) list.getViewport().getView()).getText());
	}

	@Test
	void findInHeadersSelectsTheDraggedColumn() throws Exception {
		Evrevo w = loaded("a,b,c", "1,2,3");
		// view order # c a b
		edt(() -> {
			// Moves c from view 3 to view 1, giving # c a b, so header "a" is at view column 2.
			w.tblCsv.moveColumn(3, 1);
			w.tblCsv.setLastSelectedColumn(-1);
			w.ctrl.find("a", true, false, false);
		});
		assertEquals(2, w.tblCsv.getLastSelectedColumn());
		edt(() -> w.ctrl.removeLastSelCol());
		assertEquals("b,c 1:2,3", grid(w));
	}

	@Test
	void insertAndTransposeKeepTheRealHeaders() throws Exception {
		Evrevo w = loaded("a,b", "1,2", "3,4");
		edt(() -> {
			w.cblHeaders.setSelectedIndex(1);
			// Numbered headers are shown, yet the new column is named "n" and its value 9 fills
			// both rows.
			w.ctrl.insertColumns(new String[] { "n" }, new String[] { "n", "9" }, 2, true, false, ",", true, -1);
		});
		assertEquals("a,b,n 1:1,2,9 2:3,4,9", grid(w));

		// the old headers become column 1; the new columns are named after the source rows
		edt(() -> {
			w.cblHeaders.setSelectedIndex(2);
			w.ctrl.transposeGrid(true, false);
		});
		assertEquals("a,Column #1,Column #2 1:a,1,3 2:b,2,4 3:n,9,9", grid(w));
	}

	@Test
	void draggedColumnsKeepTheirHeadersAndCommands() throws Exception {
		Evrevo w = loaded("a,b,c", "1,2,3");
		edt(() -> {
			w.tblCsv.moveColumn(3, 1);
			w.cblHeaders.setSelectedIndex(3);
		});
		// The "[n]" label numbers the column's view position, so c, dragged first, reads "[1] c".
		assertEquals("[1] c,[2] a,[3] b 1:3,1,2", grid(w));
		// the label drawn in the header is the one of the column shown there
		assertEquals("[1] c", String.valueOf(w.tblCsv.getColumnModel().getColumn(1).getHeaderValue()));
		edt(() -> w.cblHeaders.setSelectedIndex(0));
		assertEquals("c,a,b 1:3,1,2", grid(w));

		edt(() -> {
			w.tblCsv.setLastSelectedColumn(1);
			w.ctrl.removeLastSelCol();
		});
		// Removing view column 1 drops c, which was dragged there.
		assertEquals("a,b 1:1,2", grid(w));

		edt(() -> {
			w.tblCsv.moveColumn(2, 1);
			w.tblCsv.setLastSelectedColumn(1);
			w.ctrl.duplicateLastSelCol();
		});
		// The copy of b is named b-2 and comes last.
		assertEquals("a,b,b-2 1:1,2,2", grid(w));
	}
}
