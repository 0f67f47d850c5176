package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import com.valvolia.util.widgets.MRUCombo;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MRUCacheTest {

	@TempDir
	java.nio.file.Path dir;

	@Test
	void comboRemembersRecentValuesAcrossSessions() {
		PropertiesManager.init(dir.resolve("u.properties").toString());
		// Capacity 3 under the key fileopen: storing four values drops a.csv and leaves d, c, b,
		// newest first.
		MRUCombo combo = new MRUCombo(3, "fileopen", true);
		for (String v : new String[] { "a.csv", "b.csv", "c.csv", "d.csv" })
			combo.storeValue(v);
		// The selection is restored after reload, but choosing c.csv does not move it ahead of
		// d.csv.
		combo.setSelectedItem("c.csv");
		combo.store();
		PropertiesManager.store();

		PropertiesManager.init(dir.resolve("u.properties").toString());
		MRUCombo next = new MRUCombo(3, "fileopen", true);
		assertEquals(3, next.getItemCount());
		assertEquals("d.csv", next.getItemAt(0));
		assertEquals("b.csv", next.getItemAt(2));
		assertEquals("c.csv", next.getSelectedItem());
	}

	@Test
	void leastRecentlyUsedIsEvictedAndOrderSurvivesSave() {
		PropertiesManager.init(dir.resolve("u.properties").toString());
		PropertiesManager.setString("t_last", "kept");
		MRUCache cache = new MRUCache(3, "t");
		cache.put("a", "a");
		cache.put("b", "b");
		cache.put("c", "c");
		assertEquals("a", cache.get("a")); // a used again: b is now the oldest
		cache.put("d", "d");
		assertNull(cache.get("b"));
		// d was put last and a was read after c, so b, as the least recently used entry, was
		// evicted.
		assertEquals(List.of("d", "a", "c"), cache.values());

		cache.saveToProperties("t");
		// Saving under prefix t leaves the unrelated t_last key unchanged.
		assertEquals("kept", PropertiesManager.getString("t_last"));
		assertEquals(List.of("d", "a", "c"), new MRUCache(3, "t").values());
		// A smaller capacity loads only the newest entries of the same saved list.
		assertEquals(List.of("d", "a"), new MRUCache(2, "t").values());
	}

	@Test
	void anEmptyEntryKeepsTheOlderHistory() {
		PropertiesManager.init(dir.resolve("u.properties").toString());
		MRUCombo combo = new MRUCombo(3, "by");
		javax.swing.JTextField editor = (javax.swing.JTextField) combo.getEditor().getEditorComponent();
		for (String v : new String[] { "a", "b", "" }) { // Enter on each, the last on an empty combo
			editor.setText(v);
			editor.postActionEvent();
		}
		combo.store();
		PropertiesManager.store();

		PropertiesManager.init(dir.resolve("u.properties").toString());
		// The empty entry is not stored, so the two earlier values remain, newest first.
		assertEquals(List.of("b", "a"), new MRUCache(3, "by").values());
	}
}
