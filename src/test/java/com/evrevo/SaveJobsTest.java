/*
 * Checks the save dialog. It covers a file with separator, line end and cleaning options,
 * appending after the overwrite question, and saving selected rows. It also covers splitting into
 * numbered files, copying to the clipboard in shown column order, and writing and reading CSV
 * dialect JSON in the save and open dialogs. The save helper sets a fixed set of options, applies
 * the test's changes, then presses Save. Message boxes and file choosers that block the event
 * thread are answered from other threads through answer and choose. closed waits for a dialog to
 * go before files are read.
 */
package com.evrevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SaveJobsTest extends JobsFixture {

	/** Save dialog set to all rows, headers, Lf, no cleaning, then tuned; Save is pressed. */
	static EvrevoSave save(Evrevo w, boolean clip, String sep, Consumer<EvrevoSave> tune) throws Exception {
		return drive(EvrevoSave.class, () -> new EvrevoSave(w, w.ctrl, clip), d -> {
			// The separator combo lists display texts, so the separator value is turned into its
			// text before it is selected.
			d.cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(sep));
			d.cbxHeaders.setSelected(true);
			d.cblCrLf.setSelectedIndex(1);
			d.cbxRemoveCrLf.setSelected(false);
			d.cbxRemoveQuotes.setSelected(false);
			d.cbxAppend.setSelected(false);
			d.rbAllRows.setSelected(true);
			tune.accept(d);
			d.btnSave_actionPerformed(null);
		});
	}

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds, for the window to stop being displayable,
	 * and fails if it still is.
	 */
	static void closed(Window w) throws Exception {
		for (int i = 0; i < 200 && w.isDisplayable(); i++) Thread.sleep(50);
		assertFalse(w.isDisplayable());
	}

	/** Answers the next option pane with value. */
	static void answer(int value) throws Exception {
		// Finds a shown dialog whose first content component is a JOptionPane. Setting the pane's
		// value on the event thread answers it as a button press would.
		JDialog d = shown(JDialog.class, j -> j.getContentPane().getComponentCount() > 0 && j.getContentPane().getComponent(0) instanceof JOptionPane);
		SwingUtilities.invokeLater(() -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(value));
	}

	String read(String name) throws Exception {
		return Files.readString(dir.resolve(name));
	}

	@Test
	void saveFileWithItsOptions() throws Exception {
		Evrevo w = loaded("id,name", "1,\"Ann\"", "2,Bob");
		// A CR LF inside a cell lets the remove-line-ends option be checked below.
		edt(() -> w.tblCsv.setValueAt("B\r\nob", 1, 2));
		// The grid is marked changed so the test can check that a save clears the changed label.
		w.setGridChanged(true);
		String out = dir.resolve("out.csv").toString();
		save(w, false, ";", d -> {
			d.cbFile.setText(out);
			d.cblCrLf.setSelectedIndex(0);
			d.cbxRemoveCrLf.setSelected(true);
			d.cbxRemoveQuotes.setSelected(true);
		});
		// Line-end index 0 ends each line with \r\n. The quotes around the first name are removed,
		// and the CR LF inside the second name is dropped, giving Bob.
		assertEquals("id;name\r\n1;Ann\r\n2;Bob\r\n", read("out.csv"));
		assertEquals("", w.lblChanged.getText());

		// an existing file is overwritten only once confirmed; here rows are appended
		EvrevoSave d = save(w, false, ",", s -> {
			s.cbFile.setText(out);
			s.cbxHeaders.setSelected(false);
			s.cbxAppend.setSelected(true);
			s.rbOnlyRows.setSelected(true);
			s.cblRows.setSelectedItem("1");
		});
		// The file already exists, so the save asks first. Yes lets it go on, appending one row
		// with no header, ',' and \n.
		answer(JOptionPane.YES_OPTION);
		closed(d);
		// The appended row keeps its quotes because this save does not turn the cleaning options
		// on.
		assertEquals("id;name\r\n1;Ann\r\n2;Bob\r\n1,\"Ann\"\n", read("out.csv"));

		// Index 1 is the second data row, whose cell still holds the CR LF.
		edt(() -> w.tblCsv.selectOnlyRow(1));
		save(w, false, "\t", s -> {
			s.cbFile.setText(dir.resolve("sel.csv").toString());
			s.rbSelectedRows.setSelected(true);
		});
		// With cleaning off, the CR LF inside the cell is written as it is, between the \n line
		// ends.
		assertEquals("id\tname\n2\tB\r\nob\n", read("sel.csv"));
	}

	@Test
	void splitIntoFilesOfAtLeastTenRows() throws Exception {
		String[] lines = new String[26];
		lines[0] = "n";
		for (int i = 1; i <= 25; i++) lines[i] = "v" + i;
		Evrevo w = loaded(lines);
		String out = dir.resolve("part.csv").toString();
		EvrevoSave d = save(w, false, ",", s -> {
			// typed, not committed with Enter: the file list must not reset it to grid.csv
			s.cbFile.getEditor().setItem(out);
			s.rbSplit.setSelected(true);
			// A split of 9 rows per file is refused: the message is answered, the dialog stays
			// open and no part file is written.
			s.cblSplitRows.setSelectedItem("9");
		});
		answer(JOptionPane.OK_OPTION);
		// Gives the dialog time to react to the answer before checking that it still shows.
		Thread.sleep(300);
		assertTrue(d.isShowing());
		assertFalse(Files.exists(dir.resolve("part000.csv")));
		// The same dialog is retried on the event thread with 10 rows, which is accepted.
		SwingUtilities.invokeLater(() -> {
			d.cblSplitRows.setSelectedItem("10");
			d.btnSave_actionPerformed(null);
		});
		closed(d);
		// The first part holds the header and rows 1 to 10, so split on \n it has 11 lines.
		assertEquals(11, read("part000.csv").split("\n").length);
		assertTrue(read("part001.csv").startsWith("n\nv11\n"));
		// 25 rows in parts of 10 leave 5 for the third part, and every part starts with the
		// header.
		assertEquals("n\nv21\nv22\nv23\nv24\nv25\n", read("part002.csv"));
		// Parts are numbered from 000, and 25 rows need only three.
		assertFalse(Files.exists(dir.resolve("part003.csv")));
	}

	@Test
	void copyToClipboardFollowsTheColumnsAsShown() throws Exception {
		Evrevo w = loaded("id,name,city", "1,Ann,Rome", "2,Bob,Oslo");
		save(w, true, ",", s -> {});
		// Headers are on, with ',' between cells and \n after each line, both from the save
		// helper's settings.
		assertEquals("id,name,city\n1,Ann,Rome\n2,Bob,Oslo\n", ClipboardUtilities.getContentString());
		// after a header drag, headers and cells are written in the same (shown) order
		edt(() -> w.tblCsv.moveColumn(3, 1));
		save(w, true, ";", s -> s.cbxHeaders.setSelected(true));
		// Moving view column 3 to position 1 puts city first, both in the header line and in every
		// row.
		assertEquals("city;id;name\nRome;1;Ann\nOslo;2;Bob\n", ClipboardUtilities.getContentString());
	}

	@Test
	void csvDialectWrittenBySaveIsReadByOpenAndSave() throws Exception {
		Evrevo w = loaded("a,b", "1,2");
		File json = dir.resolve("pipe.json").toFile();
		// The started thread answers the next file chooser, here the one opened by the dialect
		// save button.
		Thread chooser = choose(json);
		EvrevoSave d = drive(EvrevoSave.class, () -> new EvrevoSave(w, w.ctrl, false), s -> {
			s.cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue("|"));
			s.cbxHeaders.setSelected(false);
			s.cblCrLf.setSelectedIndex(1);
			// Writes the dialect file, then cancels so the dialog closes without saving the grid.
			s.btnSaveCsvDialect_actionPerformed(null);
			s.btnCancel_actionPerformed(null);
		});
		chooser.join();
		closed(d);
		String text = Files.readString(json.toPath());
		// The JSON holds the '|' delimiter, header false and a \n line terminator, as set in the
		// dialog just before.
		assertTrue(text.contains("\"delimiter\":\"|\"") && text.contains("\"header\":false") && text.contains("\"lineTerminator\":\"\\n\""), text);

		// read back by the save dialog
		chooser = choose(json);
		String[] read = new String[2];
		d = drive(EvrevoSave.class, () -> new EvrevoSave(w, w.ctrl, false), s -> {
			s.cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(","));
			s.cblCrLf.setSelectedIndex(0);
			// Reading the dialect replaces the ',' separator and the CrLf index set just before,
			// and sets the headers box from the file.
			s.btnCsvDialect_actionPerformed(null);
			read[0] = s.cblSeparator.getValue() + s.cbxHeaders.isSelected();
			read[1] = "" + s.cblCrLf.getSelectedIndex();
			s.btnCancel_actionPerformed(null);
		});
		chooser.join();
		closed(d);
		// Index 1 of the line-end combo stands for \n, the terminator in the file.
		assertEquals("|false", read[0]);
		assertEquals("1", read[1]);

		// read by the open dialog, with a comment character that filters rows out
		Files.writeString(json.toPath(), "{\"dialect\":{\"delimiter\":\"|\",\"header\":false,\"commentChar\":\"#\"}}");
		File data = csv(dir, "pipe.txt", "x|y", "#note|z", "3|4");
		chooser = choose(json);
		// The dialog is created later on the event thread so this thread can go on; shown waits
		// until it appears.
		SwingUtilities.invokeLater(() -> new EvrevoOpen(w, w.ctrl, 0, false));
		EvrevoOpen o = shown(EvrevoOpen.class);
		SwingUtilities.invokeLater(() -> {
			o.rbFile.setSelected(true);
			o.cbFile.setText(data.getPath());
			o.cbxHeaders.setSelected(true);
			o.rbAllRows.setSelected(true);
			o.rbAllCols.setSelected(true);
			o.btnCsvDialect_actionPerformed(null);
			// The dialect is read before Load, so its header false wins over the headers box
			// ticked above.
			o.btnLoad_actionPerformed(null);
		});
		chooser.join();
		closed(o);
		awaitLoads();
		assertEquals("col.1,col.2 1:x,y 3:3,4", grid(w));
	}

	@Test
	void csvDialectWithoutHeaderKeepsTheHeadersBox() throws Exception {
		Evrevo w = loaded("a,b", "1,2");
		File json = dir.resolve("semi.json").toFile();
		// A dialect with a delimiter and no header key.
		Files.writeString(json.toPath(), "{\"dialect\":{\"delimiter\":\";\"}}");
		String[] read = new String[2];
		Thread chooser = choose(json);
		EvrevoSave d = drive(EvrevoSave.class, () -> new EvrevoSave(w, w.ctrl, false), s -> {
			s.cbxHeaders.setSelected(false);
			s.btnCsvDialect_actionPerformed(null);
			read[0] = s.cblSeparator.getValue() + s.cbxHeaders.isSelected();
			s.btnCancel_actionPerformed(null);
		});
		chooser.join();
		closed(d);
		chooser = choose(json);
		EvrevoOpen o = drive(EvrevoOpen.class, () -> new EvrevoOpen(w, w.ctrl, 0, false), s -> {
			s.cbxHeaders.setSelected(true);
			s.btnCsvDialect_actionPerformed(null);
			read[1] = s.cblSeparator.getValue() + s.cbxHeaders.isSelected();
			s.btnCancel_actionPerformed(null);
		});
		chooser.join();
		closed(o);
		// Without a header key, each dialog keeps the box as the test set it: off in the save
		// dialog, on in the open dialog. Only the separator changes.
		assertEquals(";false", read[0]);
		assertEquals(";true", read[1]);
	}

	@Test
	void csvDialectWithoutDialectOrDelimiterKeepsTheSeparator() throws Exception {
		Evrevo w = loaded("a,b", "1,2");
		File json = dir.resolve("d.json").toFile();
		StringBuilder read = new StringBuilder();
		// One file has no dialect object and the other has a dialect without a delimiter. In both,
		// the ';' separator stays; only the second turns headers off.
		for (String text : new String[] { "{\"csvddfVersion\":1.2}", "{\"dialect\":{\"header\":false}}" }) {
			Files.writeString(json.toPath(), text);
			Thread chooser = choose(json);
			EvrevoSave d = drive(EvrevoSave.class, () -> new EvrevoSave(w, w.ctrl, false), s -> {
				s.cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(";"));
				s.cbxHeaders.setSelected(true);
				s.btnCsvDialect_actionPerformed(null);
				read.append(s.cblSeparator.getValue()).append(s.cbxHeaders.isSelected()).append(" ");
				s.btnCancel_actionPerformed(null);
			});
			chooser.join();
			closed(d);
			chooser = choose(json);
			EvrevoOpen o = drive(EvrevoOpen.class, () -> new EvrevoOpen(w, w.ctrl, 0, false), s -> {
				s.cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(";"));
				s.cbxHeaders.setSelected(true);
				s.btnCsvDialect_actionPerformed(null);
				read.append(s.cblSeparator.getValue()).append(s.cbxHeaders.isSelected()).append(" ");
				s.btnCancel_actionPerformed(null);
			});
			chooser.join();
			closed(o);
		}
		assertEquals(";true ;true ;false ;false ", read.toString());
	}
}
