/*
 * Drives ManageableMenu through clicks on a real JMenu. The add item asks the supplier for a
 * label, and each new label becomes a submenu whose Open, Edit and Delete items call the matching
 * callback with that label. An entry is removed only when the delete callback returns true and a
 * confirmation dialog is accepted. WindowDriver clicks that dialog.
 */
package com.valvolia.util.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class ManageableMenuTest {

	@Test
	void addEditRunAndDeleteThroughTheCallbacks() throws Exception {
		JMenu menu = new JMenu("Favourites");
		JMenuItem add = new JMenuItem("Add...");
		menu.add(add);
		menu.addSeparator();
		// The supplier polls one label per click: two new ones, an empty one, then a repeat of
		// Alpha.
		Deque<String> toAdd = new ArrayDeque<>(List.of("Alpha", "Beta", "", "Alpha"));
		List<String> calls = new ArrayList<>();
		// A one-element array lets the delete callback's answer be changed later in the test.
		boolean[] allowDelete = { false };
		new ManageableMenu(menu, add, t -> calls.add("run " + t), toAdd::poll,
				t -> calls.add("edit " + t), t -> { calls.add("del " + t); return allowDelete[0]; },
				"Open", "Edit", "Delete", 2);

		add.doClick();
		add.doClick();
		add.doClick(); // an empty label adds nothing
		// The helper skips null items, so the separator does not show in the list.
		assertEquals(List.of("Add...", "Alpha", "Beta"), labels(menu));
		assertThrows(RuntimeException.class, add::doClick); // a repeated label is refused

		// Index 3 holds Beta, after Add..., the separator and Alpha.
		JMenu beta = (JMenu) menu.getItem(3);
		assertEquals(List.of("Open", "Edit", "Delete"), labels(beta));
		beta.getItem(0).doClick();
		beta.getItem(1).doClick();
		beta.getItem(2).doClick(); // vetoed by the delete callback
		assertEquals(List.of("run Beta", "edit Beta", "del Beta"), calls);
		assertEquals(4, menu.getItemCount());

		allowDelete[0] = true;
		// The watcher is started before the click, because the confirmation dialog appears during
		// that click.
		var confirm = WindowDriver.clickWhenShown("Entry removal", UIManager.getString("OptionPane.okButtonText"));
		((JMenu) menu.getItem(2)).getItem(2).doClick();
		WindowDriver.await(confirm);
		assertEquals(List.of("Add...", "Beta"), labels(menu));

		// the next entry goes after the remaining managed one
		toAdd.add("Gamma");
		add.doClick();
		assertEquals(List.of("Add...", "Beta", "Gamma"), labels(menu));
	}

	private static List<String> labels(JMenu menu) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null) l.add(menu.getItem(i).getText());
		return l;
	}
}
