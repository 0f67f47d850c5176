package com.valvolia.util.smarttable;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Listener notified when a SmartTable is sorted on a column by a header click.
 */
public interface SortListener extends EventListener {
	void actionPerformed(ActionEvent e);
}
