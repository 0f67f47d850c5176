/*
 * Checks that SmartTableCellEditor.stopCellEditing returns true and exposes the typed value, yet
 * notifies no listener, while cancelCellEditing still fires editingCanceled. The editor is
 * installed for both Object and String, so the table uses it whichever class the model reports for
 * the column.
 */
package com.valvolia.util.smarttable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;

class SmartTableCellEditorTest {

	@Test
	void stoppingTheEditNotifiesNobodyButCancelStillDoes() {
		SmartTableModel model = new SmartTableModel(1);
		model.setHeader(0, "name");
		// The column must be editable, or editCellAt would return false.
		model.setEditableCol(0, true);
		model.addRow(new Object[] { "old" });
		SmartTable table = new SmartTable(model);
		JTextField field = new JTextField();
		SmartTableCellEditor editor = new SmartTableCellEditor(field);
		table.setDefaultEditor(Object.class, editor);
		table.setDefaultEditor(String.class, editor);
		// The listener records each call in the order it arrives.
		List<String> events = new ArrayList<>();
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) { events.add("stopped"); }
			public void editingCanceled(ChangeEvent e) { events.add("canceled"); }
		});

		assertTrue(table.editCellAt(0, 0));
		field.setText("new");
		assertTrue(editor.stopCellEditing());
		assertEquals("new", editor.getCellEditorValue());
		// the table is not told: it keeps editing and the model keeps its value
		assertTrue(table.isEditing());
		assertEquals("old", model.getValueAt(0, 0));
		editor.cancelCellEditing();
		// Only the cancel is recorded: stopCellEditing added nothing to the list.
		assertEquals(List.of("canceled"), events);
	}
}
