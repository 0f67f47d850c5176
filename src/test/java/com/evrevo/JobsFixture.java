package com.evrevo;

import static org.junit.jupiter.api.Assertions.fail;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the job tests: a real main window, CSV files in a temp dir, and the modal dialogs
 * (which block whoever shows them) shown on the event thread and driven from the test thread.
 */
abstract class JobsFixture {

	@TempDir
	Path dir;

	@AfterEach
	void disposeWindows() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** A main window with lines loaded from grid.csv (headers, comma). */
	Evrevo loaded(String... lines) throws Exception {
		Evrevo w = window(dir);
		open(w, 0, csv(dir, "grid.csv", lines), ",", true, null);
		return w;
	}

	/** Settings in the temp dir, then a main window as Evrevo.main builds it (not shown). */
	static Evrevo window(Path dir) throws Exception {
		ScreenPos.setAppInfo("Evrevo", Evrevo.VERSION, "/images/logocharsep.png");
		PropertiesManager.init(dir.resolve("evrevo.properties").toString());
		Evrevo[] w = new Evrevo[1];
		SwingUtilities.invokeAndWait(() -> w[0] = new Evrevo());
		return w[0];
	}

	static File csv(Path dir, String name, String... lines) throws Exception {
		return Files.writeString(dir.resolve(name), String.join("\n", lines) + "\n", StandardCharsets.UTF_8).toFile();
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits up to 10 s for a showing window of this type. */
	static <W extends Window> W shown(Class<W> type) throws Exception {
		return shown(type, w -> true);
	}

	static <W extends Window> W shown(Class<W> type, Predicate<W> match) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) return type.cast(w);
			}
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	/** Shows a dialog through opener, then runs action on it; both on the event thread. */
	static <W extends Window> W drive(Class<W> type, Runnable opener, Consumer<W> action) throws Exception {
		if (opener != null) SwingUtilities.invokeLater(opener);
		W w = shown(type);
		SwingUtilities.invokeLater(() -> action.accept(w));
		awaitLoads();
		return w;
	}

	/** Lets the event thread run what was queued, then waits for the loader threads. */
	static void awaitLoads() throws Exception {
		edt(() -> {});
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CsvFileLoader) t.join(20000);
		}
		edt(() -> {});
	}

	/** Open dialog of type processing (0 open, 2 merge), set to a plain load of file, then tuned. */
	static void open(Evrevo w, int processing, File file, String sep, boolean headers, Consumer<EvrevoOpen> tune) throws Exception {
		drive(EvrevoOpen.class, () -> new EvrevoOpen(w, w.ctrl, processing, file == null), d -> {
			if (file != null) {
				d.rbFile.setSelected(true);
				d.cbFile.setText(file.getPath());
			}
			d.cblSeparator.setSelectedItem(SeparatorsCombo.getTextFromValue(sep));
			d.cbxHeaders.setSelected(headers);
			d.cbxQuotes.setSelected(false);
			d.cbxRemoveQuotes.setSelected(false);
			d.cbxSkipEmpty.setSelected(true);
			d.cbxContaining.setSelected(false);
			d.rbAllRows.setSelected(true);
			d.rbAllCols.setSelected(true);
			if (tune != null) tune.accept(d);
			d.btnLoad_actionPerformed(null);
		});
	}

	/** Merges file into the grid with the mode chosen by tune on the MergeConfig dialog. */
	static void merge(Evrevo w, File file, Consumer<EvrevoOpen> options, Consumer<MergeConfig> tune) throws Exception {
		open(w, 2, file, ",", true, options);
		drive(MergeConfig.class, null, m -> {
			tune.accept(m);
			m.btnMerge_actionPerformed(null);
		});
	}

	/** Approves file in the next file chooser shown, from a watcher thread. */
	static Thread choose(File file) {
		Thread t = new Thread(() -> {
			try {
				JDialog d = shown(JDialog.class, j -> j.getContentPane().getComponentCount() > 0 && j.getContentPane().getComponent(0) instanceof JFileChooser);
				JFileChooser fc = (JFileChooser) d.getContentPane().getComponent(0);
				SwingUtilities.invokeLater(() -> {
					fc.setSelectedFile(file);
					fc.approveSelection();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	/** Headers without "#", then each row in view order as "n:cell,cell". */
	static String grid(Evrevo w) {
		SmartTable t = w.tblCsv;
		StringBuilder sb = new StringBuilder();
		for (int c = 1; c < t.getColumnCount(); c++) sb.append(c > 1 ? "," : "").append(t.getColumnName(c));
		for (int r = 0; r < t.getRowCount(); r++) {
			sb.append(" ").append(Integer.parseInt(String.valueOf(t.getValueAt(r, 0)))).append(":");
			for (int c = 1; c < t.getColumnCount(); c++) sb.append(c > 1 ? "," : "").append(t.getValueStringNotNull(r, c));
		}
		return sb.toString();
	}
}
