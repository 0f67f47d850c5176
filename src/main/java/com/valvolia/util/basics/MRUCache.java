package com.valvolia.util.basics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Most recently used entries, limited to a capacity, saved in PropertiesManager as
 * name_0 (most recent) .. name_n.
 */

public class MRUCache {

	private int capacity;
	private LinkedHashMap<String, String> map;

	/**
	 * Create a cache holding at most capacity entries, filled with the entries saved under name.
	 */
	public MRUCache(int capacity, String name) {
		this.capacity = capacity;
		// Access order: get and put move an entry to the end, the eldest is the least recently used.
		map = new LinkedHashMap<String, String>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return size() > MRUCache.this.capacity;
			}
		};
		List<String> saved = new ArrayList<>();
		for (int i = 0; i < capacity; i++) {
			String value = PropertiesManager.getString(name + "_" + i);
			if (!value.equals(""))
				saved.add(value);
		}
		// Saved most recent first, so put the oldest first.
		for (int i = saved.size() - 1; i >= 0; i--)
			map.put(saved.get(i), saved.get(i));
	}

	public String get(String key) {
		return map.get(key);
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	/**
	 * @return values, most recent first
	 */
	public List<String> values() {
		List<String> values = new ArrayList<>(map.values());
		Collections.reverse(values);
		return values;
	}

	/**
	 * Save the entries in PropertiesManager under name (name_0 is the most recent).
	 */
	public void saveToProperties(String name) {
		List<String> values = values();
		for (int i = 0; i < values.size(); i++)
			PropertiesManager.setString(name + "_" + i, values.get(i));
	}
}
