/*
 * Tests the random data dialog end to end. Definitions of each type are added through its panels
 * and generated into the main window's grid. They are saved to and loaded from definition files,
 * built from a control file or from the current grid, exported to delimited or JSON files, renamed
 * and reordered. One main window is built before all tests and disposed after them, and every
 * other window is disposed after each test. The helpers reach private fields by reflection and
 * make each change on the event thread through edt, so that what a handler throws reaches the
 * test.
 */
package com.evrevo.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrevo.Evrevo;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.NumberField;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the random grid dialog through its own handlers. The dialog is modal and shows itself, so
 * it is opened on the event thread as the main window does, and the test reaches it through
 * Window.getWindows(); file choosers and the rename dialog are answered from helper threads.
 */
class GenerateRandomDialogTest {

	/**
	 * The main window shared by all tests; its data model receives each generated grid, read back
	 * through grid().
	 */
	static Evrevo window;
	@TempDir
	Path dir;

	/**
	 * A task for edt that may throw a checked exception.
	 */
	interface Job { void run() throws Exception; }

	@BeforeAll
	static void mainWindow() throws Exception {
		ScreenPos.setAppInfo("Evrevo", "test", "/images/logocharsep.png");
		SwingUtilities.invokeAndWait(() -> window = new Evrevo());
	}

	@AfterAll
	static void closeMain() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	@AfterEach
	void closeDialogs() throws Exception {
		// Every window but the main one is disposed, so waitFor in the next test cannot find a
		// dialog left showing.
		edt(() -> { for (Window w : Window.getWindows()) if (w != window) w.dispose(); });
	}

	/** Runs on the event thread and passes back what it throws. */
	static void edt(Job job) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try { job.run(); } catch (Exception e) { throw new RuntimeException(e); }
			});
		} catch (InvocationTargetException e) {
			// The job's checked exception is wrapped in a RuntimeException to leave the Runnable,
			// and invokeAndWait wraps that in InvocationTargetException. The loop strips
			// RuntimeException layers that have a cause, so an Error or the job's own exception is
			// rethrown as thrown.
			Throwable c = e.getCause();
			while (c instanceof RuntimeException && c.getCause() != null) c = c.getCause();
			if (c instanceof Error) throw (Error) c;
			throw (Exception) c;
		}
	}

	/**
	 * Polls every 50 ms, up to 400 times, about twenty seconds, for a showing window that passes
	 * p, and fails the test if none appears.
	 */
	static Window waitFor(Predicate<Window> p) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) if (w.isShowing() && p.test(w)) return w;
			Thread.sleep(50);
		}
		throw new AssertionError("window not shown");
	}

	/**
	 * Depth-first search of the component tree; returns the first component of the given type, or
	 * null when there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) { T t = find((Container) k, type); if (t != null) return t; }
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T f(Object o, String name) {
		try {
			Field fd = o.getClass().getDeclaredField(name);
			fd.setAccessible(true);
			return (T) fd.get(o);
		} catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	/** Opens the dialog from the event thread, as the main window's menu does. */
	static GenerateRandomDialog open(String rows) throws Exception {
		// The constructor shows the dialog itself and does not return while it is open, so it is
		// started later on the event thread, and waitFor picks the dialog up.
		SwingUtilities.invokeLater(() -> new GenerateRandomDialog(window, window.ctrl));
		GenerateRandomDialog d = (GenerateRandomDialog) waitFor(w -> w instanceof GenerateRandomDialog);
		// rows is the text of the rows combo, as the user would pick it.
		edt(() -> d.cblRows.setSelectedItem(rows));
		return d;
	}

	/** Answers the next file chooser with the given file, as a user would. */
	static void answerChooser(File file) {
		// The chooser blocks the event thread while shown, so a separate thread waits for it, then
		// selects and approves the file on the event thread. An interrupt just ends that thread.
		new Thread(() -> {
			try {
				JFileChooser c = find(waitFor(w -> find(w, JFileChooser.class) != null), JFileChooser.class);
				SwingUtilities.invokeLater(() -> { c.setSelectedFile(file); c.approveSelection(); });
			} catch (InterruptedException e) { }
		}).start();
	}

	/** Types the column name, shows the tab, lets set configure its panel, then clicks Add column. */
	static void add(GenerateRandomDialog d, String name, int tab, Consumer<RandomColPanel> set) throws Exception {
		// Tab indices used by the helpers: 0 for integers, 1 for floats, 2 for text, 3 for dates,
		// 4 for booleans and 5 for reference columns.
		edt(() -> {
			JTabbedPane tabs = f(d, "tabPane");
			((JTextField) f(d, "tfCol")).setText(name);
			tabs.setSelectedIndex(tab);
			// The selected tab's component is the panel that the callback sets up.
			set.accept((RandomColPanel) tabs.getComponentAt(tab));
			d.btnAddCol_actionAdapter(null);
		});
	}

	/**
	 * mode is the index in the text mode combo. The callback runs after the mode is chosen, so it
	 * can set the fields that mode uses.
	 */
	static void text(GenerateRandomDialog d, String name, int mode, Consumer<RandomColPanel> set) throws Exception {
		add(d, name, 2, p -> { ((JComboBox<?>) f(p, "cblTypeTextMode")).setSelectedIndex(mode); set.accept(p); });
	}

	/**
	 * mode names a radio button field of the integer panel, such as unique values or
	 * auto-increment; null leaves the panel's default.
	 */
	static void ints(GenerateRandomDialog d, String name, int from, int to, String mode) throws Exception {
		add(d, name, 0, p -> {
			((JSpinner) f(p, "tfFrom")).setValue(from);
			((JSpinner) f(p, "tfTo")).setValue(to);
			if (mode != null) ((JRadioButton) f(p, mode)).setSelected(true);
		});
	}

	/**
	 * Column 0 of the definitions model holds the definition objects, in table order.
	 */
	static List<RandomColumnDefinition> defs(GenerateRandomDialog d) {
		List<RandomColumnDefinition> l = new ArrayList<>();
		for (int i = 0; i < d.modelCols.getRowCount(); i++) l.add((RandomColumnDefinition) d.modelCols.getValueAt(i, 0));
		return l;
	}

	static final Date FROM = new Date(946728000000L), TO = new Date(977400000000L);	// 2000-01-01 and 2000-12-21, noon UTC

	/** One column of every type and of every text mode, with the value shape each must give. */
	static Map<String, String> addAllTypes(GenerateRandomDialog d) throws Exception {
		// Maps each column name to a regex that every generated cell of that column must match in
		// full.
		Map<String, String> shapes = new HashMap<>();
		ints(d, "int", 5, 9, null); shapes.put("int", "[5-9]");
		// From 100 to 100 with unique values, the test expects three digits starting with 1, and
		// later 100 distinct values over 100 rows.
		ints(d, "unique", 100, 100, "rbUniqueValues"); shapes.put("unique", "1\\d\\d");
		// Auto-increment from 1 must give each row its row number, checked below.
		ints(d, "autoinc", 1, 1, "rbAutoIncrement"); shapes.put("autoinc", "\\d+");
		add(d, "float", 1, p -> ((JRadioButton) f(p, "rbBetween")).setSelected(true)); shapes.put("float", "-?\\d+\\.\\d+");
		// One shape per text mode, indexed by mode: 18 entries for modes 0 to 17. The last entry
		// joins the values of preset set 7, lowercased, as alternatives.
		String[] textShapes = {"[a-z]{8}", "[A-Za-z ,.]+ [A-Za-z ,.]+", "[a-z]{2}\\d-\\d", "[a-z]+ [a-z]+.*",
				"[a-z]+, [a-z]+ [a-z]+.*", "[a-z]+ .*[a-z]+.*", "[a-z0-9]+", "[a-z0-9.]+@[a-z]+\\.[a-z]+", "[A-Za-z ]+",
				"https?://www\\.[a-z]+\\.[a-z]+(/.+)?", ".*[A-Za-z]{3}.*", "[a-z]+ [a-z]+ [a-z]+", "[0-9a-f]{32}",
				"[0-9()+ -]{12,}", "\\d+,? .+", "(\\d{1,3}\\.){3}\\d{1,3}", "[A-Z]{3} [0-9.,\u00a0\u202f ]*\\d",
				String.join("|", RandomConstants.getRandomConstantsSets(7)).toLowerCase()};
		for (int m = 0; m < textShapes.length; m++) {
			int mode = m;
			text(d, "t" + m, m, p -> {
				// Mask aai-i gives two letters, a digit, a dash and a digit, the shape listed for
				// mode 2.
				if (mode == 2) ((JTextField) f(p, "tfMask")).setText("aai-i");
				if (mode == 17) ((JComboBox<?>) f(p, "cblTypeTextConstants")).setSelectedIndex(7);
			});
			shapes.put("t" + m, textShapes[m]);
		}
		add(d, "date", 3, p -> {
			((JComboBox<?>) f(p, "cblTypeDateMode")).setSelectedItem("dd/MM/yyyy");
			((DateColPanel) p).setDates(FROM, TO);
		});
		// Dates drawn between FROM and TO and written as dd/MM/yyyy always end in 2000.
		shapes.put("date", "\\d\\d/\\d\\d/2000");
		add(d, "bool", 4, p -> { }); shapes.put("bool", "[01]");
		return shapes;
	}

	/**
	 * Copies the main model into strings: row 0 holds the column names and row r+1 holds model row
	 * r. A null cell becomes the text null through String.valueOf.
	 */
	static String[][] grid() {
		SmartTableModel m = window.ctrl.dataModel;
		String[][] g = new String[m.getRowCount() + 1][m.getColumnCount()];
		for (int c = 0; c < m.getColumnCount(); c++) g[0][c] = m.getColumnName(c);
		for (int r = 0; r < m.getRowCount(); r++)
			for (int c = 0; c < m.getColumnCount(); c++) g[r + 1][c] = String.valueOf(m.getValueAt(r, c));
		return g;
	}

	/* Phone and IP (modes 13, 15) gave "" for every value before they were stored as their own types. */
	@Test
	void everyTypeAndTextModeGivesValuesOfItsShape() throws Exception {
		GenerateRandomDialog d = open("100");
		Map<String, String> shapes = addAllTypes(d);
		// Generate fills the main grid and closes the dialog, which the next line checks.
		edt(() -> d.btnGenerate_actionAdapter(null));
		assertFalse(d.isDisplayable());
		String[][] g = grid();
		// 100 generated rows plus the header row.
		assertEquals(101, g.length);
		// The extra column is the '#' column at index 0, which the loops below skip.
		assertEquals(shapes.size() + 1, g[0].length);
		Set<String> unique = new HashSet<>();
		for (int c = 1; c < g[0].length; c++) {
			String name = g[0][c];
			for (int r = 1; r < g.length; r++)
				assertTrue(g[r][c].matches(shapes.get(name)), name + " gave '" + g[r][c] + "'");
			for (int r = 1; r < g.length; r++) {
				if (name.equals("autoinc")) assertEquals("" + r, g[r][c]);
				if (name.equals("unique")) unique.add(g[r][c]);
				// Each of the four parts of an IP value must lie between 1 and 254.
				if (name.equals("t15")) for (String o : g[r][c].split("\\.")) assertTrue(Integer.parseInt(o) >= 1 && Integer.parseInt(o) <= 254);
				if (name.equals("date")) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					sdf.setLenient(false);
					Date v = sdf.parse(g[r][c]);
					// The parsed day is at midnight, before FROM's time of day, so the lower bound
					// is moved back one day, 86400000 ms.
					assertTrue(!v.before(new Date(FROM.getTime() - 86400000L)) && !v.after(TO), g[r][c]);
				}
			}
		}
		// 100 rows gave 100 different values.
		assertEquals(100, unique.size());
	}

	@Test
	void savedDefinitionsLoadBackUnchanged() throws Exception {
		GenerateRandomDialog d = open("10");
		addAllTypes(d);
		// A reference column to column 3 is added so its source column also goes through save and
		// load.
		add(d, "ref", 5, p -> ((NumberField) f(p, "tfRefColNum")).setValue(3));
		List<String> before = new ArrayList<>();
		// getAllValues gives a definition as one line, so comparing these lists compares
		// everything that line holds.
		for (RandomColumnDefinition cd : defs(d)) before.add(cd.getAllValues());
		File crn = dir.resolve("defs.crn").toFile();
		answerChooser(crn);
		edt(() -> d.btnSave_actionPerformed(null));
		// The saved file has one line per definition.
		assertEquals(before.size(), Files.readAllLines(crn.toPath(), StandardCharsets.UTF_8).size());

		// The table is emptied so that whatever follows can only come from the file.
		edt(() -> ((SmartTable) f(d, "tblCols")).delAllRows());
		answerChooser(crn);
		edt(() -> d.btnLoad_actionPerformed(null));
		List<String> after = new ArrayList<>();
		for (RandomColumnDefinition cd : defs(d)) after.add(cd.getAllValues());
		assertEquals(before, after);
		// the preview follows the loaded definitions
		SmartTable preview = f(d, "tblTestRows");
		assertEquals(before.size() + 1, preview.getColumnCount());
		// The preview has one column more than the definitions, and 30 rows.
		assertEquals(30, preview.getRowCount());
	}

	@Test
	void controlFileBecomesDefinitions() throws Exception {
		File ccn = dir.resolve("checks.ccn").toFile();
		Files.write(ccn.toPath(), ("code§TRUE§FALSE§3§5§DIGIT§0§§,\nmail§FALSE§FALSE§0§0§EMAIL§0§§,\n"
				+ "grade§TRUE§FALSE§0§0§VALUES§0§A,B,C§,\n§TRUE§FALSE§0§0§EMAIL§0§§,\n").getBytes(StandardCharsets.UTF_8));
		GenerateRandomDialog d = open("10");
		answerChooser(ccn);
		edt(() -> d.btnLoad_actionPerformed(null));
		List<RandomColumnDefinition> l = defs(d);
		assertEquals(3, l.size());	// the unnamed check is dropped
		// Three definitions come from the file: an integer column from 100 to 99999 without
		// blanks, an eMail text column with 20 percent blanks, and a list of A, B and C.
		assertEquals(RandomColumnDefinition.TYPE_INT, l.get(0).getColType());
		assertEquals(100, l.get(0).getFromInt());
		assertEquals(99999, l.get(0).getToInt());
		assertFalse(l.get(0).isAddBlanks());
		assertEquals("eMail", l.get(1).getTypeDetails());
		assertTrue(l.get(1).isAddBlanks());
		assertEquals(20, l.get(1).getPercentBlanks());
		assertEquals(Arrays.asList("A", "B", "C"), Arrays.asList(l.get(2).getConstants()));
	}

	static void generateGrid() throws Exception {
		// 1000 rows of an integer from 10 to 99 and text mode 7, whose shape above is an e-mail
		// address.
		GenerateRandomDialog d = open("1000");
		ints(d, "qty", 10, 99, null);
		text(d, "mail", 7, p -> { });
		edt(() -> d.btnGenerate_actionAdapter(null));
	}

	@Test
	void wizardProfilesTheCurrentGrid() throws Exception {
		generateGrid();
		GenerateRandomDialog d = open("10");
		// The wizard builds one definition per column of the grid generated just before, in grid
		// order.
		edt(() -> d.btnWizard_actionPerformed(null));
		List<RandomColumnDefinition> l = defs(d);
		assertEquals(2, l.size());
		assertEquals("qty", l.get(0).getColName());
		assertEquals("mail", l.get(1).getColName());
		assertEquals("eMail", l.get(1).getTypeDetails());
		// Values drawn from the profiled integer definition must stay within the 10 to 99 seen in
		// the grid.
		for (int i = 0; i < 50; i++) {
			int v = Integer.parseInt(l.get(0).getRandomValue(i, new java.util.Random(i), 50, false));
			assertTrue(v >= 10 && v <= 99, "" + v);
		}
	}

	@Test
	void addToGridKeepsTheOldColumns() throws Exception {
		generateGrid();
		String[][] old = grid();
		GenerateRandomDialog d = open("10");
		text(d, "ip", 15, p -> { });
		// The new column is added to the existing grid: the row count and old cells stay, and ip
		// follows the '#', qty and mail columns.
		edt(() -> d.btnAddToExisting_actionAdapter(null));
		String[][] g = grid();
		assertEquals(old.length, g.length);
		assertEquals(Arrays.asList("#", "qty", "mail", "ip"), Arrays.asList(g[0]));
		for (int r = 0; r < old.length; r++) {
			assertEquals(old[r][1], g[r][1]);
			assertEquals(old[r][2], g[r][2]);
			if (r > 0) assertTrue(g[r][3].matches("(\\d{1,3}\\.){3}\\d{1,3}"));
		}
	}

	/* The integer part was drawn up to the upper bound and a fraction appended, so 10 to 20 gave 20.27. */
	@Test
	void floatValuesStayWithinTheirBounds() throws Exception {
		GenerateRandomDialog d = open("500");
		// Three ranges: one starting at 10, one starting at 0, and one across 0.
		int[][] bounds = {{10, 20}, {0, 1}, {-1, 1}};
		for (int[] b : bounds)
			add(d, "f" + b[0], 1, p -> {
				((JRadioButton) f(p, "rbBetween")).setSelected(true);
				((JRadioButton) f(p, "rbRandom")).setSelected(true);
				((NumberField) f(p, "tfFrom")).setValue(b[0]);
				((NumberField) f(p, "tfTo")).setValue(b[1]);
			});
		edt(() -> d.btnGenerate_actionAdapter(null));
		String[][] g = grid();
		// Column c of bounds is grid column c + 1, after the '#' column.
		for (int c = 0; c < bounds.length; c++)
			for (int r = 1; r < g.length; r++) {
				double v = Double.parseDouble(g[r][c + 1]);
				assertTrue(v >= bounds[c][0] && v <= bounds[c][1], g[0][c + 1] + " gave " + g[r][c + 1]);
			}
	}

	/**
	 * A 20-row dialog with an integer, an e-mail and a boolean-set column, ready for export.
	 */
	static GenerateRandomDialog exportDialog() throws Exception {
		GenerateRandomDialog d = open("20");
		ints(d, "n", 1, 50, null);
		text(d, "mail", 7, p -> { });
		// booleans set in Pretty Print: its values come out as "True"/"False"
		text(d, "flag", 17, p -> {
			((JComboBox<?>) f(p, "cblTypeTextConstants")).setSelectedIndex(3);
			((JComboBox<?>) f(p, "cblTextFormat")).setSelectedIndex(2);
		});
		return d;
	}

	/* JSON: the booleans set was written unquoted but case formatted ("True"), which did not parse. */
	@Test
	void exportWritesDelimitedAndJsonFiles() throws Exception {
		GenerateRandomDialog d = exportDialog();
		File csv = dir.resolve("out.csv").toFile();
		edt(() -> {
			RandomExport x = new RandomExport(d);
			x.separators.setSelectedIndex(4);	// ;
			x.tfFile.setText(csv.getPath());
			x.btnOk_actionPerformed(null);
		});
		// Export closes the dialog.
		assertFalse(d.isDisplayable());
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		// The header line plus 20 rows.
		assertEquals(21, lines.size());
		assertEquals("n;mail;flag", lines.get(0));
		for (String line : lines.subList(1, 21)) assertTrue(line.matches("\\d+;[a-z0-9.]+@[a-z]+\\.[a-z]+;(True|False)"), line);

		GenerateRandomDialog d2 = exportDialog();
		File json = dir.resolve("out.json").toFile();
		edt(() -> {
			RandomExport x = new RandomExport(d2);
			x.rbJson.setSelected(true);
			x.tfFile.setText(json.getPath());
			x.btnOk_actionPerformed(null);
		});
		// The JSON export is read as UTF-16.
		JSONObject doc = (JSONObject) new JSONParser().parse(new String(Files.readAllBytes(json.toPath()), "UTF-16"));
		JSONArray rows = (JSONArray) doc.get("rows");
		assertEquals(20, rows.size());
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			// json-simple parses a whole number as Long and true or false as Boolean, so n and
			// flag must have been written unquoted in valid JSON form.
			assertTrue(row.get("n") instanceof Long);
			assertTrue(((String) row.get("mail")).contains("@"));
			assertTrue(row.get("flag") instanceof Boolean);
		}
	}

	static void rename(GenerateRandomDialog d, int row, String name, boolean ok) throws Exception {
		// The rename dialog blocks the event thread, so another thread waits for it and presses OK
		// or Cancel as ok says.
		new Thread(() -> {
			try {
				RandomColumnRenameDialog r = (RandomColumnRenameDialog) waitFor(w -> w instanceof RandomColumnRenameDialog);
				SwingUtilities.invokeLater(() -> {
					r.tfName.setText(name);
					if (ok) r.btnOk_actionPerformed(null); else r.btnCancel_actionPerformed(null);
				});
			} catch (InterruptedException e) { }
		}).start();
		edt(() -> {
			((SmartTable) f(d, "tblCols")).selectOnlyRow(row);
			// renameColLabel opens the rename dialog for the selected row.
			d.renameColLabel();
		});
	}

	/* Renaming set a Reference column's source column (colNum) to its row number. */
	@Test
	void renameAndReorderColumns() throws Exception {
		GenerateRandomDialog d = open("10");
		add(d, "ref", 5, p -> ((NumberField) f(p, "tfRefColNum")).setValue(3));
		ints(d, "a", 1, 2, null);
		ints(d, "b", 1, 2, null);
		SmartTable tblCols = f(d, "tblCols");
		SmartTable preview = f(d, "tblTestRows");
		// Moving row 0 down swaps it with row 1. The preview's first generated column follows the
		// new order, and the selection moves with the row.
		edt(() -> { tblCols.selectOnlyRow(0); d.btnDown_actionPerformed(null); });
		assertEquals("[a, ref, b]", defs(d).toString());
		assertEquals("a", preview.getColumnName(1));
		assertEquals(1, tblCols.getSelectedRow());
		edt(() -> d.btnUp_actionPerformed(null));
		assertEquals("[ref, a, b]", defs(d).toString());
		assertEquals(0, tblCols.getSelectedRow());

		rename(d, 0, "source", true);
		RandomColumnDefinition ref = defs(d).get(0);
		assertEquals("source", ref.getColName());
		// After the rename, the reference column still points at source column 3.
		assertEquals(3, ref.getColNum());
		// Column 3 of the definitions model shows the details, which now name the renamed column.
		assertTrue(d.modelCols.getValueAt(0, 3).toString().contains("Col. source"));
		assertEquals("source", preview.getColumnName(1));
		// Cancel keeps the old name, and so does OK with an empty name.
		rename(d, 1, "zzz", false);
		assertEquals("a", defs(d).get(1).getColName());
		rename(d, 1, "", true);
		assertEquals("a", defs(d).get(1).getColName());
	}

	/* The Text panel read mask columns as "Based on a mask", so Update took the mask last typed. */
	@Test
	void maskColumnReadsBackIntoTheTextPanel() throws Exception {
		GenerateRandomDialog d = open("10");
		text(d, "code", 2, p -> ((JTextField) f(p, "tfMask")).setText("ii-aa"));
		text(d, "other", 2, p -> ((JTextField) f(p, "tfMask")).setText("aaaa"));
		edt(() -> {
			((SmartTable) f(d, "tblCols")).selectOnlyRow(0);
			// The definition is read back into the panels and then stored again from them, so the
			// mask must be the one read, not the one last typed.
			d.selectColDetails();
			d.btnAddCol_actionAdapter(null);
		});
		RandomColumnDefinition cd = defs(d).get(0);
		assertEquals("ii-aa", cd.getMask());
		assertTrue(cd.getFullInfo().contains("based on a mask : ii-aa"), cd.getFullInfo());
	}

	/* A random text read into the Text panel kept "Include spaces" of the column read before. */
	@Test
	void includeSpacesReadsBackIntoTheTextPanel() throws Exception {
		GenerateRandomDialog d = open("10");
		text(d, "word", 0, p -> ((JCheckBox) f(p, "cbxIncludeSpace")).setSelected(false));
		text(d, "phrase", 0, p -> ((JCheckBox) f(p, "cbxIncludeSpace")).setSelected(true));
		SmartTable tblCols = f(d, "tblCols");
		edt(() -> {
			// The phrase column is read first and leaves spaces ticked, so reading the word column
			// must untick it before the word column is stored again.
			tblCols.selectOnlyRow(1);
			d.selectColDetails();
			tblCols.selectOnlyRow(0);
			d.selectColDetails();
			d.btnAddCol_actionAdapter(null);
		});
		assertFalse(defs(d).get(0).addSpaces);
		assertTrue(defs(d).get(1).addSpaces);
	}

	/* "Nb rows" took text, then Generate or Export threw: its integer check sat on the combo, never asked. */
	@Test
	void nbRowsKeepsTheFocusUntilItHoldsAnInteger() throws Exception {
		GenerateRandomDialog d = open("10");
		JTextField rows = (JTextField) d.cblRows.getEditor().getEditorComponent();
		edt(() -> rows.setText("abc"));
		// The input verifier is asked directly, as a focus move to Generate would ask it; text is
		// refused and 12 is accepted.
		assertFalse(rows.getInputVerifier().shouldYieldFocus(rows, d.btnGenerate));
		edt(() -> rows.setText("12"));
		assertTrue(rows.getInputVerifier().shouldYieldFocus(rows, d.btnGenerate));
	}

	/* A custom list read into the Text panel kept the preset chosen before, which replaced its values on Update. */
	@Test
	void customConstantsSurviveUpdateAfterAPreset() throws Exception {
		GenerateRandomDialog d = open("10");
		text(d, "color", 17, p -> ((JComboBox<?>) f(p, "cblTypeTextConstants")).setSelectedIndex(7));
		add(d, "xyz", 0, p -> {
			((JRadioButton) f(p, "rbConstants")).setSelected(true);
			((JTextField) f(p, "tfConstants")).setText("x,y,z");
		});
		SmartTable tblCols = f(d, "tblCols");
		edt(() -> {
			// The preset column is read before the custom list, so the custom list must replace
			// the preset's values in the panel.
			tblCols.selectOnlyRow(0);
			d.selectColDetails();
			tblCols.selectOnlyRow(1);
			d.selectColDetails();
			d.btnAddCol_actionAdapter(null);
		});
		RandomColumnDefinition cd = defs(d).get(1);
		assertEquals("Set of Constants", cd.getTypeDetails());
		assertEquals(Arrays.asList("x", "y", "z"), Arrays.asList(cd.getConstants()));
	}

	/* A random Date column left typeDetails empty, so after save and load it fell back to yyyy-MM-dd. */
	@Test
	void randomDateColumnKeepsItsPatternThroughSaveAndLoad() {
		Date day = new Date(1700000000000L);
		String iso = new SimpleDateFormat("yyyy-MM-dd").format(day);
		RandomColumnDefinition cd;
		// Random definitions are made until one is a date whose pattern renders the day unlike
		// yyyy-MM-dd, so the check cannot pass through the default pattern.
		do cd = new RandomColumnDefinition(1);
		while (cd.getColType() != RandomColumnDefinition.TYPE_DATE || cd.getFormattedDate(day).equals(iso));
		RandomColumnDefinition back = new RandomColumnDefinition();
		// setAllValues reads the line form back and returns true when it succeeds.
		assertTrue(back.setAllValues(cd.getAllValues()));
		assertNotEquals("", cd.getTypeDetails());
		assertEquals(cd.getFormattedDate(day), back.getFormattedDate(day));
	}

	/* A cancelled reference file chooser left no value to pick, so Generate threw. */
	@Test
	void cancelledReferenceFileStillGenerates() throws Exception {
		GenerateRandomDialog d = open("5");
		// A reference column with no file set; Generate then opens a chooser, which the thread
		// below cancels.
		add(d, "ref", 5, p -> { });
		new Thread(() -> {
			try {
				JFileChooser c = find(waitFor(w -> find(w, JFileChooser.class) != null), JFileChooser.class);
				SwingUtilities.invokeLater(c::cancelSelection);
			} catch (InterruptedException e) { }
		}).start();
		edt(() -> d.btnGenerate_actionAdapter(null));
		String[][] g = grid();
		// 5 rows plus the header row.
		assertEquals(6, g.length);
		// The last row's first generated cell holds the no-value text.
		assertTrue(g[5][1].startsWith("No value found"), g[5][1]);
	}

	/* An edited preset list read into the Text panel was replaced by the preset's values. */
	@Test
	void editedPresetConstantsSurviveSelection() throws Exception {
		GenerateRandomDialog d = open("10");
		text(d, "color", 17, p -> {
			((JComboBox<?>) f(p, "cblTypeTextConstants")).setSelectedIndex(7);
			((JTextField) f(p, "tfConstants")).setText("Red,Blue");
		});
		edt(() -> {
			((SmartTable) f(d, "tblCols")).selectOnlyRow(0);
			d.selectColDetails();
			d.btnAddCol_actionAdapter(null);
		});
		assertEquals(Arrays.asList("Red", "Blue"), Arrays.asList(defs(d).get(0).getConstants()));
	}

	/* JSON export wrapped values and names in quotes without escaping, so a quote broke the file. */
	@Test
	void jsonExportEscapesQuotesAndBackslashes() throws Exception {
		GenerateRandomDialog d = open("5");
		// Both the column name and the constant hold quotes, and the constant also holds a
		// backslash, so keys and values both need escaping.
		add(d, "say \"q\"", 0, p -> {
			((JRadioButton) f(p, "rbConstants")).setSelected(true);
			((JTextField) f(p, "tfConstants")).setText("a \"b\" c\\d");
		});
		File json = dir.resolve("q.json").toFile();
		edt(() -> {
			RandomExport x = new RandomExport(d);
			x.rbJson.setSelected(true);
			x.tfFile.setText(json.getPath());
			x.btnOk_actionPerformed(null);
		});
		JSONObject doc = (JSONObject) new JSONParser().parse(new String(Files.readAllBytes(json.toPath()), "UTF-16"));
		// The file parses, and each value comes back unchanged, only if its quotes and backslash
		// were escaped.
		for (Object o : (JSONArray) doc.get("rows")) assertEquals("a \"b\" c\\d", ((JSONObject) o).get("say \"q\""));
	}
}
