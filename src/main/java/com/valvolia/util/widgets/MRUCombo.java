package com.valvolia.util.widgets;

import com.valvolia.util.basics.MRUCache;
import com.valvolia.util.basics.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Combo to handle with most recent used item list. A typical use is to give
 * user the effect of an entry memory
 * 
 */

public class MRUCombo extends JComboBox {

	private MRUCache cache;

	static final int DEFAULT_CAPACITY = 10;

	private boolean storeValuesOnlyOnDemand = false;

	String name = "mrucombo";

	/**
	 * Creates a new combobox instance with a default capacity and the
	 * specified name
	 */
	public MRUCombo(String name) {
		// Values are stored on every action unless the three-argument constructor asks for
		// on-demand storage.
		this(DEFAULT_CAPACITY, name, false);
	}

	/**
	 * Creates a new combobox instance with the specified maximum capacity and
	 * name
	 */
	public MRUCombo(int maxCapacity, String name) {
		this(maxCapacity, name, false);
	}

	/**
	 * Creates a new combobox instance with the specified maximum capacity. If
	 * storeValuesOnDemand is set to true then value of the combo will be
	 * permanently stored only when the store() method will be explicitely
	 * called by the application.
	 */
	public MRUCombo(int maxCapacity, String name, boolean storeValuesOnDemand) {
		super();
		this.name = name;
		storeValuesOnlyOnDemand = storeValuesOnDemand;
		this.setEditable(true);
		cache = new MRUCache(maxCapacity, name);
		// Items are added before the action listener is registered, so filling the list and
		// restoring the selection never store anything.
		Iterator iter = cache.values().iterator();
		while (iter.hasNext())
			addItem(iter.next());
		// Restores the value saved by store() under name + "_last", or empty text if none was
		// saved.
		this.setSelectedItem(PropertiesManager.getString(name + "_last", ""));
		this.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mru_actionPerformed(e);
				}
			});
		setMaximumRowCount(16);
	}

	void storeValuesOnlyOnDemand(boolean value) {
		storeValuesOnlyOnDemand = value;
	}

	/**
	 * Enters a new value in the MRU
	 */
	public void storeValue(String valueToStore) {
		// Adds only values not already in the cache, so the list holds no duplicates.
		if (cache.get(valueToStore) == null) {
			// Adding or removing items resets the editor to the selected item, so the text typed
			// and not yet committed is put back after.
			String text = getText();
			cache.put(valueToStore, valueToStore);
			// Values the cache let go, past its capacity, leave the list too.
			for (int i = getItemCount() - 1; i >= 0; i--)
				if (!cache.values().contains(getItemAt(i))) removeItemAt(i);
			addItem(valueToStore);
			getEditor().setItem(text);
		}
	}

	void mru_actionPerformed(ActionEvent e) {
		// Each action in the combo stores the current selection, unless on-demand storage is set.
		if (!storeValuesOnlyOnDemand)
			storeValue(getSelectedItem().toString());
	}

	public String getText() {
		// Reads the editor text, which can differ from the selected item until the edit is
		// committed.
		JTextComponent jtc = (JTextComponent) getEditor().getEditorComponent();
		return jtc.getText();
	}

	public void setText(String value) {
		this.setSelectedItem(value);
	}

	/**
	 * Permanently stores the content of the MRU in properties files.
	 */
	public void store() {
		// Saves the cache and the current selection together; the constructor reads the selection
		// back as the default.
		cache.saveToProperties(name);
		PropertiesManager.setString(name + "_last", getSelectedItem().toString());
	}

} /* MRUCombo */
