/*
 * Checks that text put on the system clipboard through ClipboardUtilities comes back unchanged,
 * tabs, newline and accent included, and that clipboard content with no text flavor reads back as
 * an empty string.
 */
package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.junit.jupiter.api.Test;

class ClipboardUtilitiesTest {

	@Test
	void textRoundTripAndNoTextGivesEmpty() {
		ClipboardUtilities.setContent("a\tb\nc;é");
		assertEquals("a\tb\nc;é", ClipboardUtilities.getContentString());

		// Offers only the image flavor, so the clipboard holds nothing that can be read as text.
		Transferable noText = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.imageFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.imageFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return null; }
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(noText, null);
		assertEquals("", ClipboardUtilities.getContentString());
	}
}
