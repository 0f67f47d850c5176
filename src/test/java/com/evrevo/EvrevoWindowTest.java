/*
 * Drives the real Evrevo main window through its menu items, find bar and header combo on CSV
 * files written to a JUnit temp directory, then checks the grid, labels and dialogs that result.
 * Each test builds a window with open, which hands an OpenParam to the window's controller, then
 * waits for CsvFileLoader threads and the event queue before asserting. A modal dialog blocks the
 * click that shows it, so whenShown and answerOptions arm a Swing Timer before the click, and the
 * timer fills and answers the dialog on the event thread while it is up. App info and properties
 * are set once for the class, and every window is disposed after each test.
 */
package com.evrevo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrevo.profile.GridInfo;
import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.smarttable.SizeCombo;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.widgets.ModalTableDialog;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SimpleAboutDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window and its grid commands, driven through the real window, controller and loader on
 * CSV files written here.
 */
class EvrevoWindowTest {

	/**
	 * A header line and three data rows; the tests rely on qty 3, 5, 4 and on pear being the
	 * second row.
	 */
	static final String FRUITS = "name,qty,price\napple,3,1.5\npear,5,2\nplum,4,0.5\n";

	/**
	 * JUnit gives each test a fresh directory, so files written under the same name never carry
	 * over between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs once before any test, so the app info and properties are in place before any Evrevo
	 * window is built.
	 */
	@BeforeAll
	static void settings() {
		ScreenPos.setAppInfo("Evrevo", "test", "/images/logocharsep.png");
		PropertiesManager.init("evrevo.properties");
	}

	/**
	 * Runs on the event thread and waits for it, so the next test starts with no window left from
	 * this one, including dialogs a test left open.
	 */
	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// ---- helpers ----

	Path csv(String name, String content) throws Exception {
		// Replaces any file of the same name and returns its path, so open can write grid.csv
		// twice in one test.
		return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A shown window with the file loaded by its controller (comma separated, headers). */
	Evrevo open(String content) throws Exception {
		Evrevo w = new Evrevo();
		w.setSize(800, 500);
		w.setVisible(true);
		// The load ends on a CsvFileLoader thread, so the grid is read only after waitLoaders.
		w.ctrl.openFile(new OpenParam(csv("grid.csv", content).toString(), "UTF-8", true, ",", true, true, false));
		waitLoaders();
		return w;
	}

	/**
	 * Joins each live CsvFileLoader for at most 20 s, then runs an empty task through
	 * invokeAndWait so that whatever the loader queued on the event thread has run before the
	 * caller asserts. With no loader running, only the queue flush happens.
	 */
	static void waitLoaders() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CsvFileLoader) {
				t.join(20000);
			}
		}
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Includes view column 0, which after a load is the "#" column.
	 */
	static String[] headers(SmartTable t) {
		String[] h = new String[t.getColumnCount()];
		for (int i = 0; i < h.length; i++) {
			h[i] = t.getColumnName(i);
		}
		return h;
	}

	/**
	 * String.valueOf turns a null cell into "null", which the clipboard test checks for rows with
	 * no clipboard line.
	 */
	static String[] column(SmartTable t, int col) {
		String[] v = new String[t.getRowCount()];
		for (int i = 0; i < v.length; i++) {
			v[i] = String.valueOf(t.getValueAt(i, col));
		}
		return v;
	}

	/**
	 * Depth first in component order, so get(0) and get(1) are the first and second matching
	 * widgets as laid out; a match that is a container is searched as well.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				found.add(cls.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, cls));
			}
		}
		return found;
	}

	/**
	 * Up to 200 rounds 50 ms apart, about 10 s; each round flushes the event queue first so a
	 * window shown by a queued event is seen. The cast is guarded by isInstance.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Window> T waitWindow(Class<T> cls, Predicate<T> which) throws Exception {
		for (int i = 0; i < 200; i++) {
			SwingUtilities.invokeAndWait(() -> { });
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing() && which.test((T) w)) {
					return (T) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	/** Runs the action on the event thread once a dialog of that class shows (modal dialogs). */
	static <T extends JDialog> void whenShown(Class<T> cls, Consumer<T> action) {
		// The Timer fires on the event thread, and a modal dialog keeps dispatching events while
		// it blocks its caller, so the action runs while the dialog is up. It must be armed before
		// the click, since doClick returns only once the dialog closes.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing()) {
					// Stopped before the action so it acts on a single dialog, once.
					timer.stop();
					action.accept(cls.cast(w));
					return;
				}
			}
		});
		timer.start();
	}

	/** Answers the option panel of a window command: sets its fields, then presses OK. */
	static void answerOptions(Consumer<JDialog> fill) {
		// Takes the first showing JDialog; setting OK_OPTION on its option pane answers it as a
		// press of OK would.
		whenShown(JDialog.class, d -> {
			fill.accept(d);
			find(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
		});
	}

	// ---- tests ----

	@Test
	void startsWithItsGridAndControllerAndEnablesCommandsOnceLoaded() throws Exception {
		// main builds the window itself, so it is found through waitWindow rather than returned.
		Evrevo.main(new String[0]);
		Evrevo w = waitWindow(Evrevo.class, e -> true);
		assertSame(w, w.ctrl.getParentFrame());
		assertNotNull(w.tblCsv.controller, "grid built with its SmartTable controller");
		assertSame(w.tblCsv, w.scrlPane.getViewport().getView());
		assertEquals(0, w.tblCsv.getColumnCount());
		assertFalse(w.mniSave.isEnabled());
		assertFalse(w.cblHeaders.isEnabled());
		assertTrue(w.mniOpen.isEnabled());

		// The same load options as open.
		w.ctrl.openFile(new OpenParam(csv("fruits.csv", FRUITS).toString(), "UTF-8", true, ",", true, true, false));
		waitLoaders();
		assertSame(w.tblCsv, w.scrlPane.getViewport().getView());
		// The loader puts the "#" column in front of the file's three headers.
		assertArrayEquals(new String[] { "#", "name", "qty", "price" }, headers(w.tblCsv));
		assertTrue(w.mniSave.isEnabled() && w.cblHeaders.isEnabled() && w.btnFindNext.isEnabled());
		assertEquals("loaded from fruits.csv", w.lblSource.getText());
		assertEquals("", w.lblChanged.getText());
		assertTrue(w.getTitle().endsWith("fruits.csv"));
	}

	@Test
	void compareOpensASecondWindowAndListsTheDifferences() throws Exception {
		Evrevo w = open(FRUITS);
		// Against FRUITS: pear's qty goes from 5 to 6 and fig is a new row, hence two differences.
		String changed = csv("changed.csv", "name,qty,price\napple,3,1.5\npear,6,2\nplum,4,0.5\nfig,1,9\n").toString();
		// Armed before the click: the compare command asks for the second file through an
		// EvrevoOpen dialog.
		whenShown(EvrevoOpen.class, d -> {
			d.rbFile.setSelected(true);
			d.cbFile.setText(changed);
			d.cblSeparator.setSelectedItem(com.valvolia.util.widgets.SeparatorsCombo.getTextFromValue(","));
			d.cbxHeaders.setSelected(true);
			d.rbAllRows.setSelected(true);
			d.rbAllCols.setSelected(true);
			d.btnLoad.doClick();
		});
		w.mniCompare.doClick();
		waitLoaders();
		Evrevo second = waitWindow(Evrevo.class, e -> e != w);
		assertTrue(second.comparison);
		assertSame(w.ctrl, second.comparisonCtrl);
		// Four data rows plus the header line give 5.
		assertEquals(5, second.tblCsv.getRowCount() + 1, "the file loaded into the second window");
		assertEquals(3, w.tblCsv.getRowCount(), "the original grid is kept");

		// The difference list is owned by the first window, which tells it apart from other
		// dialogs.
		ModalTableDialog result = waitWindow(ModalTableDialog.class, d -> d.getOwner() == w);
		assertEquals("Comparison - 2 differences", result.getTitle());
		SmartTable diff = find(result, SmartTable.class).get(0);
		// First difference: row 2 ("pear"), column "[2] qty", old value 5, new value 6.
		assertArrayEquals(new String[] { "2", "[2] qty", "5", "6" },
				new String[] { "" + diff.getValueAt(0, 0), "" + diff.getValueAt(0, 1), "" + diff.getValueAt(0, 2), "" + diff.getValueAt(0, 3) });
		assertEquals("(row only in new grid)", diff.getValueAt(1, 1));
		assertEquals("fig | 1 | 9", diff.getValueAt(1, 3));

		// closing a comparison window only disposes it
		second.closeWindow();
		assertFalse(second.isDisplayable());
		assertTrue(w.isDisplayable());
	}

	@Test
	void aboutGridFontSizeResizesTheGrid() throws Exception {
		Evrevo w = open(FRUITS);
		// Width of the "name" column before the font size change.
		int width = w.tblCsv.getColumnModel().getColumn(1).getPreferredWidth();
		// Armed before the About click; sets the grid font size combo to 20 and presses Ok.
		whenShown(SimpleAboutDialog.class, d -> {
			find(d, SizeCombo.class).get(0).setVal(20);
			find(d, JButton.class).stream().filter(b -> b.getText().equals("Ok")).findFirst().get().doClick();
		});
		try {
			w.mniAbout.doClick();
			assertEquals(20, w.tblCsv.getRowHeight());
			assertTrue(w.tblCsv.getColumnModel().getColumn(1).getPreferredWidth() > width);
		} finally {
			// Ok stored the size: the default goes back for the other tests
			SmartTable.FONT_SIZE = 11;
			PropertiesManager.setString("gridfont", "M");
			PropertiesManager.store();
		}
	}

	@Test
	void gridInfoDescribesTheLoadAndEachColumn() throws Exception {
		// Column note has one filled cell ("x") and two empty ones; qty holds 3, 3, 4.
		Evrevo w = open("name,qty,note\napple,3,\npear,3,x\nplum,4,\n");
		w.mniGridInfo.doClick();
		GridInfo info = waitWindow(GridInfo.class, d -> true);
		String text = find(info, JTextArea.class).get(0).getText();
		assertTrue(text.startsWith(w.ctrl.infoLastLoad), text);
		assertTrue(text.contains("3 rows, 3 columns"), text);
		SmartTable cols = find(info, SmartTable.class).get(0);
		// One row per file column; row 1 is qty: 3 filled, 0 empty, 2 distinct (3 and 4).
		assertEquals(3, cols.getRowCount());
		// header, filled, empty, distinct
		assertArrayEquals(new String[] { "qty", "3", "0", "2" }, new String[] { "" + cols.getValueAt(1, 1), "" + cols.getValueAt(1, 2), "" + cols.getValueAt(1, 3), "" + cols.getValueAt(1, 4) });
		assertArrayEquals(new String[] { "note", "1", "2", "1" }, new String[] { "" + cols.getValueAt(2, 1), "" + cols.getValueAt(2, 2), "" + cols.getValueAt(2, 3), "" + cols.getValueAt(2, 4) });
	}

	@Test
	void findBarFindsNextPreviousInHeadersAndAll() throws Exception {
		// Matches sit at view row 0 column 1 ("kiwi"), row 1 column 2 ("Kiwi") and row 2 column 1
		// ("kiwi"); view column 0 is "#".
		Evrevo w = open("a,b,c\nkiwi,x,y\nz,Kiwi,w\nkiwi,q,r\n");
		SmartTable t = w.tblCsv;
		w.tfFind.setText("kiwi");
		// With nothing selected yet, the first match is row 0, column 1.
		w.btnFindNext.doClick();
		assertEquals(0, t.getSelectedRow());
		assertEquals(1, t.getLastSelectedColumn());
		w.btnFindNext.doClick();
		assertEquals(1, t.getSelectedRow(), "case-insensitive by default");
		assertEquals(2, t.getLastSelectedColumn());
		w.cbxCaseSensitive.setSelected(true);
		w.btnFindNext.doClick();
		assertEquals(2, t.getSelectedRow(), "case sensitive skips 'Kiwi'");
		// previous, from the last row: the match on row 1 lies left of the last selected column
		w.cbxCaseSensitive.setSelected(false);
		t.selectOnlyRow(2);
		t.setLastSelectedColumn(3);
		// From row 2, the previous match is row 1 column 2, not the "kiwi" in row 2 itself.
		w.btnFindPrevious.doClick();
		assertEquals(1, t.getSelectedRow());
		assertEquals(2, t.getLastSelectedColumn());
		w.btnFindPrevious.doClick();
		assertEquals(0, t.getSelectedRow());
		// in headers
		w.cbxInHeaders.setSelected(true);
		w.tfFind.setText("C");
		// -1 means no column, so the header search starts from the first header; "C" matches
		// header "c" at view column 3 without case.
		t.setLastSelectedColumn(-1);
		w.btnFindNext.doClick();
		assertEquals(3, t.getLastSelectedColumn());
		w.btnFindNext.doClick();
		assertEquals(-1, t.getLastSelectedColumn(), "past the last header the search starts again");
		// find all selects every row holding the text
		w.tfFind.setText("KIWI");
		w.btnFindAll.doClick();
		assertArrayEquals(new int[] { 0, 1, 2 }, t.getSelectedRows());
		w.cbxCaseSensitive.setSelected(true);
		w.btnFindAll.doClick();
		assertArrayEquals(new int[0], t.getSelectedRows());
	}

	@Test
	void headerModesFromTheCombo() throws Exception {
		// 28 columns h1 to h28, so letter headers run past Z to AA and AB.
		StringBuilder line = new StringBuilder("h1");
		StringBuilder data = new StringBuilder("v1");
		for (int i = 2; i <= 28; i++) {
			line.append(",h").append(i);
			data.append(",v").append(i);
		}
		Evrevo w = open(line + "\n" + data + "\n");
		// Combo index 1 numbers the headers, 2 letters them, 3 shows "[n] header", 0 shows the
		// file's headers.
		w.cblHeaders.setSelectedIndex(1);
		assertEquals("#", w.tblCsv.getColumnName(0));
		assertEquals("1", w.tblCsv.getColumnName(1));
		assertEquals("28", w.tblCsv.getColumnName(28));
		w.cblHeaders.setSelectedIndex(2);
		assertArrayEquals(new String[] { "A", "Z", "AA", "AB" },
				new String[] { w.tblCsv.getColumnName(1), w.tblCsv.getColumnName(26), w.tblCsv.getColumnName(27), w.tblCsv.getColumnName(28) });
		w.cblHeaders.setSelectedIndex(3);
		assertEquals("[2] h2", w.tblCsv.getColumnName(2));
		w.cblHeaders.setSelectedIndex(0);
		assertEquals("h28", w.tblCsv.getColumnName(28));
		// a column command puts the real headers back and the combo on headers
		w.cblHeaders.setSelectedIndex(2);
		w.tblCsv.setLastSelectedColumn(1);
		w.mniRemoveCol.doClick();
		assertEquals(0, w.cblHeaders.getSelectedIndex());
		assertEquals("h2", w.tblCsv.getColumnName(1));
	}

	@Test
	void rowsWithAWrongFieldCountAreListedAndLeadToTheGridRow() throws Exception {
		// Row "k2" has one field instead of two, which brings up a GridRowsList warning listing
		// it.
		Evrevo w = open("a,b\nk1,1\nk2\nk3,3\n");
		GridRowsList list = waitWindow(GridRowsList.class, d -> true);
		assertEquals("Warning - File does not contain 2 columns on 1 row", list.getTitle());
		assertEquals(3, w.tblCsv.getRowCount(), "the short row is still loaded");
		// the grid is sorted, so the listed row number is looked up in the "#" column
		w.tblCsv.setSort(1, false);
		// On the event thread, selecting list row 0 selects the one grid row whose "#" matches,
		// wherever the sort put it.
		SwingUtilities.invokeAndWait(() -> list.tblRows.selectOnlyRow(0));
		assertEquals("k2", w.tblCsv.getValueAt(w.tblCsv.getSelectedRow(), 1));
		assertEquals(1, w.tblCsv.getSelectedRowCount());
	}

	@Test
	void transposeAndRenumber() throws Exception {
		Evrevo w = open(FRUITS);
		answerOptions(d -> {
			List<JCheckBox> boxes = find(d, JCheckBox.class);
			boxes.get(0).setSelected(true); // headers become the first column
			boxes.get(1).setSelected(true); // first column becomes the headers
		});
		w.mniTranspose.doClick();
		// With both boxes set, "name" heads the first data column and the fruit names become the
		// headers.
		assertArrayEquals(new String[] { "#", "name", "apple", "pear", "plum" }, headers(w.tblCsv));
		assertArrayEquals(new String[] { "qty", "price" }, column(w.tblCsv, 1));
		// Column 3 is the pear column: qty 5, price 2.
		assertArrayEquals(new String[] { "5", "2" }, column(w.tblCsv, 3));
		assertEquals("modified", w.lblChanged.getText());

		// renumber follows the sorted view
		Evrevo w2 = open(FRUITS);
		w2.tblCsv.setSort(2, false);
		assertEquals("pear", w2.tblCsv.getValueAt(0, 1));
		// Renumber writes 1 to 3 into "#" in the current view order and keeps that row order.
		w2.mniRenumber.doClick();
		assertArrayEquals(new String[] { "pear", "plum", "apple" }, column(w2.tblCsv, 1));
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, Integer.parseInt(String.valueOf(w2.tblCsv.getValueAt(i, 0)).trim()));
		}
	}

	@Test
	void columnCommands() throws Exception {
		// Columns empty and blank hold no value in any row.
		Evrevo w = open("name,empty,qty,blank\napple,,3,\npear,,5,\n");
		// remove empty columns
		w.mniRemoveEmpty.doClick();
		assertArrayEquals(new String[] { "#", "name", "qty" }, headers(w.tblCsv));
		assertEquals("modified", w.lblChanged.getText());
		// duplicate the selected column: the copy comes last
		w.tblCsv.setLastSelectedColumn(2);
		w.mniDuplicateCol.doClick();
		assertArrayEquals(new String[] { "#", "name", "qty", "qty-2" }, headers(w.tblCsv));
		assertArrayEquals(new String[] { "3", "5" }, column(w.tblCsv, 3));
		// remove the selected column; "#" is never removed
		w.tblCsv.setLastSelectedColumn(1);
		w.mniRemoveCol.doClick();
		assertArrayEquals(new String[] { "#", "qty", "qty-2" }, headers(w.tblCsv));
		// View column 0 is "#": removing it leaves the three columns in place.
		w.tblCsv.setLastSelectedColumn(0);
		w.mniRemoveCol.doClick();
		assertEquals(3, w.tblCsv.getColumnCount());
	}

	@Test
	void insertColumnsFromClipboard() throws Exception {
		Evrevo w = open(FRUITS);
		// after column "name", headers on the first line
		ClipboardUtilities.setContent("color;origin\nred;FR\ngreen;IT\n");
		answerOptions(d -> {
			find(d, com.valvolia.util.widgets.SeparatorsCombo.class).get(0)
					.setSelectedItem(com.valvolia.util.widgets.SeparatorsCombo.getTextFromValue(";"));
			// The second combo found in the dialog sets where the new columns go; index 1 puts
			// them after "name".
			find(d, JComboBox.class).get(1).setSelectedIndex(1);
		});
		w.mniInsertCols.doClick();
		assertArrayEquals(new String[] { "#", "name", "color", "origin", "qty", "price" }, headers(w.tblCsv));
		// rows past the clipboard lines get null cells
		assertArrayEquals(new String[] { "red", "green", "null" }, column(w.tblCsv, 2));
		assertArrayEquals(new String[] { "3", "5", "4" }, column(w.tblCsv, 4));
		assertEquals("modified", w.lblChanged.getText());

		// no header line, repeated rows, at the end
		ClipboardUtilities.setContent("x\ny\n");
		answerOptions(d -> {
			find(d, com.valvolia.util.widgets.SeparatorsCombo.class).get(0)
					.setSelectedItem(com.valvolia.util.widgets.SeparatorsCombo.getTextFromValue(";"));
			find(d, JCheckBox.class).get(0).setSelected(false);
			find(d, JCheckBox.class).get(1).setSelected(true);
		});
		w.mniInsertCols.doClick();
		// Unnamed, the new column is called "Column #1" and lands at view column 6, after price.
		assertEquals("Column #1", w.tblCsv.getColumnName(6));
		assertArrayEquals(new String[] { "x", "y", "x" }, column(w.tblCsv, 6));

		// lookup on the "name" column: rows keyed by their first field
		ClipboardUtilities.setContent("key;kcal\nplum;46\napple;52\n");
		answerOptions(d -> {
			find(d, com.valvolia.util.widgets.SeparatorsCombo.class).get(0)
					.setSelectedItem(com.valvolia.util.widgets.SeparatorsCombo.getTextFromValue(";"));
			find(d, JComboBox.class).get(2).setSelectedItem("name");
		});
		w.mniInsertCols.doClick();
		assertEquals("kcal", w.tblCsv.getColumnName(w.tblCsv.getColumnCount() - 1));
		assertArrayEquals(new String[] { "52", "", "46" }, column(w.tblCsv, w.tblCsv.getColumnCount() - 1));
	}

	/* Black Nimbus spanned columns 3 to 5 of the About settings and drew over Show grids lines in column 4. */
	@Test
	void aboutSettingsCheckboxesDoNotOverlap() throws Exception {
		Evrevo w = open(FRUITS);
		List<JCheckBox> boxes = new ArrayList<>();
		whenShown(SimpleAboutDialog.class, d -> {
			boxes.addAll(find(d, JCheckBox.class));
			d.dispose();
		});
		w.mniAbout.doClick();
		// The first checkbox is "Black Nimbus look"; its bounds must not meet those of the next
		// one.
		assertEquals("Black Nimbus look", boxes.get(0).getText());
		assertFalse(boxes.get(0).getBounds().intersects(boxes.get(1).getBounds()));
	}

}
