/*
 * Checks TextFile's save and load round trips in a temporary folder, and its chooser-driven save
 * and load. Loading gives the text back with every line ended by \n: \r\n becomes \n and a final
 * \n is added. Saving with a null encoding writes UTF-16, and loading a missing file shows a "File
 * not found" dialog and returns null. Each dialog is answered through a WindowDriver future that
 * is registered before the blocking call and awaited after it.
 */
package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valvolia.util.widgets.WindowDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileTest {

	@Test
	void savesAndLoadsText(@TempDir Path dir) throws Exception {
		File csv = dir.resolve("notes.csv").toFile();
		// Saving also records the saved file's extension as the current one, here csv.
		TextFile.save("a;é\nc;d\n", csv, "UTF-8", "Save failed");
		assertEquals("csv", TextFile.getCurrentExtension());
		assertEquals("a;é\nc;d\n", Files.readString(csv.toPath(), StandardCharsets.UTF_8));
		// The saved text already ends in \n, so loading gives it back unchanged.
		assertEquals("a;é\nc;d\n", TextFile.load(csv, "UTF-8"));

		Path crlf = Files.writeString(dir.resolve("crlf.txt"), "x\r\ny");
		// Worked case: "x\r\ny" loads as "x\ny\n", because the CRLF becomes \n and the last line
		// gains a \n.
		assertEquals("x\ny\n", TextFile.load(crlf.toFile(), "UTF-8"));
		File unicode = dir.resolve("u.txt").toFile();
		TextFile.save("é", unicode, null, "Save failed"); // no encoding: UTF-16
		// As with any load, the text read back gains a final \n.
		assertEquals("é\n", TextFile.load(unicode, "UTF-16"));

		// The click is registered before load so that it is already waiting when the error dialog
		// shows. The OK button's text is taken from the look and feel.
		var notFound = WindowDriver.clickWhenShown("File not found", UIManager.getString("OptionPane.okButtonText"));
		assertNull(TextFile.load(new File(dir.toFile(), "missing.txt"), "UTF-8"));
		WindowDriver.await(notFound);
	}

	@Test
	void choosersPickTheFileToSaveAndLoad(@TempDir Path dir) throws Exception {
		TextFile.setCurrentUserDir(dir.toFile());
		var save = choose("Export", new File(dir.toFile(), "report.txt"));
		// The overload that takes a title and a filter asks for the file through a chooser and
		// returns the file that was chosen.
		File saved = TextFile.save("Export", TextFile.TXT_FILE_FILTER, "hello", "UTF-8", "Save failed");
		WindowDriver.await(save);
		assertEquals("hello", Files.readString(saved.toPath()));
		// Saving leaves the current user directory set to the folder the chooser started in.
		assertEquals(dir.toFile(), TextFile.getCurrentUserDir());

		var load = choose("Import", saved);
		// Loading through the chooser returns the text with a trailing newline added.
		assertEquals("hello\n", TextFile.load("Import", TextFile.TXT_FILE_FILTER, "UTF-8", "Load failed"));
		WindowDriver.await(load);
		assertEquals(saved, TextFile.getCurrentUserDir());
	}

	/**
	 * Registers a future that waits for a window with the given title, finds its JFileChooser,
	 * selects the file and approves it. The caller awaits the future after the call that opens the
	 * chooser.
	 */
	private static java.util.concurrent.CompletableFuture<java.awt.Window> choose(String title, File file) {
		return WindowDriver.whenShown(title, w -> {
			JFileChooser chooser = WindowDriver.find(w, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
