/*
 * Checks that ChangeTrackingSmartTableModel keeps a key and an updated flag for each row next to
 * its cell values. Adding a row fires an insert event for its index, and deleting a row shifts the
 * keys and flags along with the remaining rows.
 */
package com.valvolia.util.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class ChangeTrackingSmartTableModelTest {

	@Test
	void rowsKeepTheirKeyAndUpdatedFlag() {
		ChangeTrackingSmartTableModel model = new ChangeTrackingSmartTableModel(2);
		List<TableModelEvent> events = new ArrayList<>();
		// The listener records every event, so index 1 is the event from the second addRow.
		model.addTableModelListener(events::add);

		model.addRow("k1", new Object[] { "a", 1 });
		// The third value is beyond the two columns and is dropped, so the column count stays 2.
		model.addRow("k2", new Object[] { "b", 2, "ignored" });
		// the insert event names the row just added
		assertEquals(1, events.get(1).getFirstRow());
		assertEquals(1, events.get(1).getLastRow());
		assertEquals(TableModelEvent.INSERT, events.get(1).getType());
		assertEquals(2, model.getRowCount());
		assertEquals(2, model.getColumnCount());
		assertEquals("b", model.getValueAt(1, 0));

		assertEquals("k2", model.getKey(1));
		assertFalse(model.getRowUpdated(1));
		model.setRowUpdated(1, true);
		assertTrue(model.getRowUpdated(1));
		assertFalse(model.getRowUpdated(0));

		// the tracker moves with its row
		model.delRow(0);
		assertEquals("k2", model.getKey(0));
		assertTrue(model.getRowUpdated(0));
		// Only one row is left after the deletion, so index 1 is out of range.
		assertThrows(IndexOutOfBoundsException.class, () -> model.getKey(1));
	}
}
