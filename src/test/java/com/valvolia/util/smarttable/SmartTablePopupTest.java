/*
 * Drives SmartTable's popup-menu jobs end to end: select and reverse selection, find and fuzzy
 * duplicates, replace, and sort by header and by dialog. It also covers column profile, distinct
 * values, differences, copy, export to CSV, HTML, XML and JSON, and a few model behaviours. Each
 * test gets a fresh five-row table with name, city and integer qty columns, shown in a frame, and
 * every window is disposed afterwards. A dialog opened on the EDT may block its opener, so drive
 * first registers a Timer-based watcher that finds the dialog and sets its fields by reflection
 * through f and combo. The watcher then calls the dialog's own handler and disposes it, and the
 * assertions read values and selection in view order.
 */
package com.valvolia.util.smarttable;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.valvolia.util.widgets.MRUCombo;
import com.valvolia.util.widgets.ScreenPos;

/**
 * The popup jobs of SmartTable, run through the real table (in a shown frame, owner of its dialogs
 * as in the program), its popup menu items and its dialogs' own handlers.
 */
class SmartTablePopupTest {

	/**
	 * Like Runnable but allowed to throw, so that edt can rethrow the exception on the test
	 * thread.
	 */
	interface Job { void run() throws Exception; }

	/**
	 * Anna and Anne share Paris and are close spellings. Carl has a null city and Dora an empty
	 * one, and Anne and Carl share qty 9. These rows drive the duplicate, null, empty and max
	 * cases below.
	 */
	static final Object[][] ROWS = {
			{ "Anna", "Paris", 5 }, { "Bob", "Lyon", 3 }, { "Anne", "Paris", 9 }, { "Carl", null, 9 }, { "Dora", "", 7 } };

	JFrame frame;
	SmartTable table;

	@BeforeAll
	static void appInfo() {
		ScreenPos.setAppInfo("Test", "1.0", "/images/grid.png");
	}

	@BeforeEach
	void setUp() throws Exception {
		// Built on the EDT. Each row is cloned, so the shared ROWS arrays are never handed to a
		// model.
		edt(() -> {
			SmartTableModel model = new SmartTableModel(3);
			model.setHeader(0, "name");
			model.setHeader(1, "city");
			model.setHeader(2, "qty");
			model.setIntegerCol(2, true);
			for (Object[] r : ROWS) model.addRow(r.clone());
			table = new SmartTable(model);
			table.setEditable();
			frame = new JFrame();
			table.setOwner(frame);
			frame.add(new JScrollPane(table));
			frame.setSize(500, 300);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// Every window is disposed, not only the frame, so a dialog that a failing test left open
		// does not leak into the next test.
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	// ---------------------------------------------------------------- helpers

	static void edt(Job job) throws Exception {
		// Checked and runtime exceptions are carried back and rethrown unchanged. An Error such as
		// a failed assertion escapes the lambda, and invokeAndWait reports it wrapped in an
		// InvocationTargetException.
		AtomicReference<Exception> err = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> { try { job.run(); } catch (Exception e) { err.set(e); } });
		if (err.get() != null) throw err.get();
	}

	@SuppressWarnings("unchecked")
	static <T> T f(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field fl = c.getDeclaredField(name);
				fl.setAccessible(true);
				return (T) fl.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// Reaching the top of the hierarchy without a match fails the test.
		throw new AssertionError("no field " + name);
	}

	/**
	 * Depth-first in component order. It returns c itself when it matches, otherwise the first
	 * matching descendant, or null.
	 */
	static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			T t = find(k, type);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Polls (on the EDT, from a Timer, so a modal dialog in between does not block it) for a showing
	 * window that matches, runs action on it, then disposes it. The latch counts down when done.
	 */
	static CountDownLatch when(Predicate<Window> match, Consumer<Window> action, AtomicReference<Throwable> err) {
		// The Timer fires every 40 ms on the EDT, and a modal dialog keeps dispatching events, so
		// the polling goes on while the dialog blocks the code that opened it.
		CountDownLatch done = new CountDownLatch(1);
		Timer t = new Timer(40, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && match.test(w)) {
					// The timer is stopped before the action runs, so the action runs at most once
					// even if it is slow or opens another window.
					t.stop();
					// Only the first throwable is kept, including a failed assertion, instead of
					// letting it escape onto the EDT.
					try { action.accept(w); } catch (Throwable x) { err.compareAndSet(null, x); }
					// The window is disposed even if the action did not close it, which lets a
					// blocked opener return.
					w.dispose();
					done.countDown();
					return;
				}
			}
		});
		t.start();
		return done;
	}

	/** Runs open on the EDT while action drives the first showing window of type. */
	static <W extends Window> void drive(Job open, Class<W> type, Consumer<W> action) throws Exception {
		AtomicReference<Throwable> err = new AtomicReference<>();
		// The watcher is set up before open runs, because open may not return until the dialog has
		// gone.
		CountDownLatch done = when(type::isInstance, w -> action.accept(type.cast(w)), err);
		edt(open);
		assertTrue(done.await(20, TimeUnit.SECONDS), "no " + type.getSimpleName() + " showed");
		// This empty EDT job lets the events queued ahead of it run before the test reads the
		// table.
		edt(() -> { });
		// A failure inside the action is rethrown here as an AssertionError.
		if (err.get() != null) throw new AssertionError(err.get());
	}

	/** Answers the next file chooser with the given file (called from inside a driven action). */
	static void chooseFile(File file) {
		// When called inside a driven action just before the handler that opens a chooser, this
		// answers that chooser. Its errors go to a reference nobody reads.
		when(w -> w instanceof JDialog && find(w, JFileChooser.class) != null, w -> {
			JFileChooser ch = find(w, JFileChooser.class);
			ch.setSelectedFile(file);
			ch.approveSelection();
		}, new AtomicReference<>());
	}

	/** Closes the next option pane, answering input with value; returns its message. */
	static AtomicReference<Object> answerPane(Object value) {
		AtomicReference<Object> msg = new AtomicReference<>();
		// With a null value only the message is recorded, and the pane is disposed without an
		// input. The returned reference is filled once the pane shows.
		when(w -> w instanceof JDialog && find(w, JOptionPane.class) != null, w -> {
			JOptionPane p = find(w, JOptionPane.class);
			msg.set(p.getMessage());
			if (value != null) p.setInputValue(value);
		}, new AtomicReference<>());
		return msg;
	}

	/** Right-clicks the cell as the user does, then picks the popup item held in the given field. */
	void popup(int row, int col, String item) {
		// Builds a right-button MOUSE_RELEASED event with popupTrigger set, 2 px inside the cell,
		// and the item is then looked up through f by its field name.
		Rectangle r = table.getCellRect(row, col, true);
		table.triggerPopup(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK,
				r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		JMenuItem menu = f(table, item);
		JPopupMenu pop = (JPopupMenu) menu.getParent();
		// A visible popup means the item was offered. The popup is hidden before the click so it
		// does not stay open over the dialog.
		assertTrue(pop.isVisible(), item + " is offered");
		pop.setVisible(false);
		menu.doClick();
	}

	/** Left-clicks the header through all its listeners, the look and feel's included. */
	void clickHeader(int viewCol, int modifiers) {
		// The event is dispatched through the header itself, so every listener on it runs, not
		// only one.
		Rectangle r = table.getTableHeader().getHeaderRect(viewCol);
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, modifiers,
				r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
	}

	List<Integer> selected() {
		return Arrays.stream(table.getSelectedRows()).boxed().toList();
	}

	/**
	 * Reads view values, so rows follow the sorter's order and col is a view column index.
	 */
	List<Object> column(int col) {
		Object[] v = new Object[table.getRowCount()];
		for (int i = 0; i < v.length; i++) v[i] = table.getValueAt(i, col);
		return Arrays.asList(v);
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	static void combo(Object owner, String field, int index) {
		// setSelectedIndex fires the combo's listeners, as a user's choice would.
		JComboBox<?> c = f(owner, field);
		c.setSelectedIndex(index);
	}

	// ---------------------------------------------------------------- select

	@Test
	void selectDialogSelectsRowsIncludingOneRowCountsAndReverse() throws Exception {
		// Each case sets the dialog's option index and the count typed in its value box.
		// expectedCount gives the rows each case selects; for instance option 6 with n=3 selects 3
		// rows, and options 6 and 7 with n=1 select a single row.
		int[][] cases = { { 0, 3 }, { 1, 2 }, { 6, 1 }, { 7, 1 }, { 6, 3 } }; // option, n
		int[] expectedCount = { 1, 2, 1, 1, 3 };
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			drive(() -> popup(0, 0, "selMenu"), SmartTableSelectDialog.class, d -> {
				combo(d, "selOptionsList", c[0]);
				((MRUCombo) f(d, "mcValues")).setText("" + c[1]);
				d.jButtonOk_actionPerformed(null);
			});
			assertEquals(expectedCount[i], table.getSelectedRowCount(), "option " + c[0] + " n=" + c[1]);
		}
		// With row 1 alone selected, reverse selection selects every other row: 0, 2, 3 and 4.
		edt(() -> {
			table.selectOnlyRow(1);
			popup(1, 0, "revSelMenu");
		});
		assertEquals(List.of(0, 2, 3, 4), selected());
	}

	// ---------------------------------------------------------------- find

	void find(int col, int sign, String value, int fuzzy, int slider) throws Exception {
		// A negative fuzzy or slider argument leaves that control as the dialog set it. The
		// search-results option is always index 0.
		drive(() -> popup(0, 0, "findMenu"), SmartTableFindDialog.class, d -> {
			combo(d, "signList1", sign);
			combo(d, "colList1", col);
			combo(d, "searchResultsList", 0);
			if (fuzzy >= 0) combo(d, "fuzzyMethods", fuzzy);
			if (slider >= 0) ((javax.swing.JSlider) f(d, "slidePercent")).setValue(slider);
			((MRUCombo) f(d, "mcValue1")).setText(value);
			d.jButtonFind_actionPerformed(null);
		});
	}

	@Test
	void findSelectsMatchesDuplicatesAndBreaksOnNullCells() throws Exception {
		// Worked case: "an" matches Anna and Anne even though both start with "An", so this search
		// ignores case.
		find(0, SmartTableFindDialog.CONTAINS, "an", -1, -1);
		assertEquals(List.of(0, 2), selected());
		// Paris is in rows 0 and 2, and the null and empty cities in rows 3 and 4 are also counted
		// as a duplicate pair.
		find(1, SmartTableFindDialog.DUPLICATES_SEARCH, "", SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_ALL, -1);
		assertEquals(List.of(0, 2, 3, 4), selected(), "Paris twice, null and empty twice");
		// a null cell used to throw in "is different from previous value"
		find(1, SmartTableFindDialog.DIFF_FROM_PREVIOUS, "", -1, -1);
		// Worked case: row 0 is selected, Lyon and Paris each differ from the row before, and null
		// differs from Paris. Dora's empty city after Carl's null is not selected, so null and
		// empty compare as equal here.
		assertEquals(List.of(0, 1, 2, 3), selected());
	}

	@Test
	void fuzzyDuplicatesOnOneColumnAndOnAnyColumn() throws Exception {
		for (int col : new int[] { 0, 3 }) { // 3 is "-any column-"
			find(col, SmartTableFindDialog.DUPLICATES_SEARCH, "", SmartTableFindDialog.DUPLICATES_OPTION_FUZZY_JAROWINKLER, 85);
			FuzzySearchResultsDialog res = null;
			// The results dialog stays open after find, since drive disposes only the find dialog,
			// so it is located by scanning the windows.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof FuzzySearchResultsDialog) res = (FuzzySearchResultsDialog) w;
			assertNotNull(res);
			FuzzySearchResultsDialog r = res;
			assertEquals(2, r.tblValues.getRowCount(), "one pair: Anna/Anne");
			assertTrue(r.getTitle().endsWith(col == 0 ? "on col. #1" : "on all columns."), r.getTitle());
			// Selecting every result row and then disposing the results dialog selects their rows
			// in the table.
			edt(() -> {
				r.tblValues.selectAll();
				r.dispose();
			});
			assertEquals(List.of(0, 2), selected(), "results select their source rows");
		}
	}

	// ---------------------------------------------------------------- replace

	void replace(int command, int listCol, String src, String tgt, boolean regex, boolean onlySel) throws Exception {
		// In these calls, colList index n stands for table column n-1, for example 1 for name and
		// 2 for city. The popup opens on that column, or on column 0 when the index is 0.
		drive(() -> popup(0, Math.max(listCol - 1, 0), "replaceMenu"), SmartTableReplaceDialog.class, d -> {
			combo(d, "cbReplace", command);
			combo(d, "colList", listCol);
			((MRUCombo) f(d, "mruValueSrc")).setText(src);
			((MRUCombo) f(d, "mruValueTgt")).setText(tgt);
			((AbstractButton) f(d, "usingRegex")).setSelected(regex);
			((AbstractButton) f(d, "onlyInSelection")).setSelected(onlySel);
			d.jButtonOk_actionPerformed(null);
		});
	}

	@Test
	void replaceCommandsAndTheSelectionTheyKeep() throws Exception {
		edt(() -> table.selectAll());
		// Worked case: the regex An(n) with replacement $1- turns "Ann" into "n-", so Anna becomes
		// n-a and Anne becomes n-e.
		replace(SmartTableReplaceDialog.REPLACE, 1, "An(n)", "$1-", true, false);
		assertEquals(List.of("n-a", "Bob", "n-e", "Carl", "Dora"), column(0));
		// The select-all made before the replace is still in place afterwards.
		assertEquals(5, table.getSelectedRowCount());
		replace(SmartTableReplaceDialog.UPPERCASE, 2, "", "", false, false);
		assertEquals(Arrays.asList("PARIS", "LYON", "PARIS", null, ""), column(1));
		// the all-rows memory of the first run must not re-select every row later
		edt(() -> table.selectOnlyRow(1));
		// With only the selection searched, row 1's Bob becomes B0b while unselected Dora keeps
		// her o.
		replace(SmartTableReplaceDialog.REPLACE, 0, "o", "0", false, true);
		assertEquals(List.of("n-a", "B0b", "n-e", "Carl", "Dora"), column(0));
		// The replace leaves exactly the one row selected that was selected before it.
		assertEquals(List.of(1), selected());
	}

	@Test
	void replaceWithBadRegexKeepsDialogOpen() throws Exception {
		AtomicReference<Object> msg = new AtomicReference<>();
		// An unbalanced "(" is not a valid regex. answerPane is registered inside the action, so
		// it catches the error pane that OK opens and records its message.
		drive(() -> popup(0, 0, "replaceMenu"), SmartTableReplaceDialog.class, d -> {
			((MRUCombo) f(d, "mruValueSrc")).setText("(");
			((AbstractButton) f(d, "usingRegex")).setSelected(true);
			msg.set(answerPane(null));
			d.jButtonOk_actionPerformed(null);
			assertTrue(d.isVisible(), "dialog still open to mend the regex");
		});
		// msg holds the reference answerPane returned, and its content is the error pane's
		// message.
		assertTrue(String.valueOf(((AtomicReference<?>) msg.get()).get()).contains("invalid"));
		assertEquals("Anna", table.getValueAt(0, 0));
	}

	@Test
	void emptyPadPrefixSuffixOrPositionTextChangesNoCell() throws Exception {
		// With empty source and target texts, none of these commands changes any name.
		for (int command : new int[] { SmartTableReplaceDialog.LEFT_PAD, SmartTableReplaceDialog.RIGHT_PAD,
				SmartTableReplaceDialog.PREFIX, SmartTableReplaceDialog.SUFFIX, SmartTableReplaceDialog.CHANGECHARPOS }) {
			replace(command, 1, "", "", false, false);
			assertEquals(List.of("Anna", "Bob", "Anne", "Carl", "Dora"), column(0), "command " + command);
		}
	}

	@Test
	void replaceAllCellsPutsByIntoEmptyCellsToo() throws Exception {
		drive(() -> popup(0, 1, "replaceMenu"), SmartTableReplaceDialog.class, d -> {
			// Clicking allCell runs its listener. With "all cells" every city, the null and the
			// empty one included, becomes X whatever source text is remembered.
			combo(d, "cbReplace", SmartTableReplaceDialog.REPLACE);
			((MRUCombo) f(d, "mruValueSrc")).setText("Paris"); // remembered, hidden by "all cells"
			((AbstractButton) f(d, "allCell")).doClick();
			((MRUCombo) f(d, "mruValueTgt")).setText("X");
			d.jButtonOk_actionPerformed(null);
		});
		assertEquals(List.of("X", "X", "X", "X", "X"), column(1));
	}

	// ---------------------------------------------------------------- sort

	@Test
	void headerClicksAndSortDialogSortWithMatchingArrows() throws Exception {
		java.util.concurrent.atomic.AtomicInteger sorts = new java.util.concurrent.atomic.AtomicInteger();
		edt(() -> {
			table.addSortListener(e -> sorts.incrementAndGet());
			// Only the view order changes; model indexes stay as they were, so view column 2 now
			// shows name.
			table.moveColumn(0, 2); // view: city, qty, name
			// The first click sorts ascending and the second sorts descending.
			clickHeader(2, 0);
			assertEquals(List.of("Anna", "Anne", "Bob", "Carl", "Dora"), column(2));
			clickHeader(2, 0); // the toggle compared a view index with a model index
			assertEquals(List.of("Dora", "Carl", "Bob", "Anne", "Anna"), column(2));
			assertEquals(2, sorts.get(), "header sorts notify the sort listeners");
		});
		drive(() -> popup(0, 0, "sortMenu"), SmartTableSortDialog.class, d -> {
			// The dialog's column lists follow view order, so after the move index 1 is qty and
			// index 2 is name.
			combo(d, "colList1", 1); // qty
			((AbstractButton) f(d, "jSort1")).setSelected(true); // descending
			combo(d, "colList2", 2); // name, ascending
			d.jButtonSort_actionPerformed(null);
		});
		edt(() -> {
			// Worked case: qty descending, then name ascending, gives 9 Anne, 9 Carl, 7 Dora, 5
			// Anna, 3 Bob.
			assertEquals(List.of("Anne", "Carl", "Dora", "Anna", "Bob"), column(2));
			// the dialog drew the opposite arrow
			assertNotSame(SmartTableHeaderRenderer.ascIcon, SmartTableHeaderRenderer.descIcon);
			assertSame(SmartTableHeaderRenderer.descIcon,
					((SmartTableHeaderRenderer) table.getColumnModel().getColumn(1).getHeaderRenderer()).getIcon());
			assertSame(SmartTableHeaderRenderer.ascIcon,
					((SmartTableHeaderRenderer) table.getColumnModel().getColumn(2).getHeaderRenderer()).getIcon());
			// refreshSort dropped the keys (and could not read fewer than three)
			List<? extends RowSorter.SortKey> keys = table.getRowSorter().getSortKeys();
			table.refreshSort();
			assertEquals(keys, table.getRowSorter().getSortKeys());
			assertSame(SmartTableHeaderRenderer.descIcon,
					((SmartTableHeaderRenderer) table.getColumnModel().getColumn(1).getHeaderRenderer()).getIcon());
			assertEquals(List.of("Anne", "Carl", "Dora", "Anna", "Bob"), column(2));
			assertEquals(SortOrder.DESCENDING, table.getRowSorter().getSortKeys().get(0).getSortOrder());
		});
	}

	void sortDialog(int col1, boolean desc1, int col2, boolean desc2, int col3) throws Exception {
		drive(() -> popup(0, 0, "sortMenu"), SmartTableSortDialog.class, d -> {
			combo(d, "colList1", col1);
			((AbstractButton) f(d, "jSort1")).setSelected(desc1);
			combo(d, "colList2", col2);
			((AbstractButton) f(d, "jSort2")).setSelected(desc2);
			combo(d, "colList3", col3);
			d.jButtonSort_actionPerformed(null);
		});
	}

	@Test
	void headerClickReversesTheSortDialogsFirstKey() throws Exception {
		// Here the columns are in model order, so index 1 is city and index 2 is qty.
		sortDialog(1, false, 2, false, 3); // city ascending, qty
		edt(() -> {
			// A plain click on city replaces the dialog's keys with one key, reversing its
			// ascending first key to descending.
			clickHeader(1, 0);
			assertEquals(List.of(new RowSorter.SortKey(1, SortOrder.DESCENDING)), table.getRowSorter().getSortKeys());
			assertEquals("Paris", column(1).get(0));
		});
	}

	@Test
	void onlySmartTableSortsOnHeaderClicksOnShiftClickAndAfterAbout() throws Exception {
		sortDialog(1, false, 2, true, 0); // city ascending, qty descending, name ascending
		List<? extends RowSorter.SortKey> keys = table.getRowSorter().getSortKeys();
		assertEquals(3, keys.size());
		// Shift+click opens the sort dialog instead of sorting, and Cancel leaves the three keys
		// as they were.
		drive(() -> clickHeader(2, InputEvent.SHIFT_DOWN_MASK), SmartTableSortDialog.class,
				d -> d.jButtonCancel_actionPerformed(null));
		assertEquals(keys, table.getRowSorter().getSortKeys(), "Shift+click then Cancel keeps the sort");
		edt(() -> {
			ScreenPos.getLookAndFeelFromProperties(frame); // as Help > About... does
			// After the look and feel is reloaded, a plain click still gives a single ascending
			// key and the ascending arrow.
			clickHeader(0, 0);
			assertEquals(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)), table.getRowSorter().getSortKeys());
			assertSame(SmartTableHeaderRenderer.ascIcon,
					((SmartTableHeaderRenderer) table.getColumnModel().getColumn(0).getHeaderRenderer()).getIcon());
		});
	}

	// ---------------------------------------------------------------- profile, distinct values, differences

	@Test
	void columnProfileSelectsTypedMaxAndTheEmptyLine() throws Exception {
		// The qty profile reports min 3 and max 9, and its max button selects rows 2 and 3, which
		// hold 9.
		drive(() -> popup(0, 2, "colMenu"), SmartTableColumnProfile.class, d -> {
			String info = ((JTextArea) f(d, "taInfo")).getText();
			assertTrue(info.contains("Min value :\t\t3") && info.contains("Max value :\t\t9"), info);
			((AbstractButton) f(d, "btSelMax")).doClick();
		});
		assertEquals(List.of(2, 3), selected());
		// On the city profile, choosing the empty-cells line and closing selects rows 3 and 4,
		// which hold null and the empty string.
		drive(() -> popup(0, 1, "colMenu"), SmartTableColumnProfile.class, d -> {
			SmartTable values = f(d, "tblValues");
			assertEquals(3, values.getRowCount(), "Paris, Lyon and the empty-cells line");
			for (int i = 0; i < values.getRowCount(); i++)
				if ("Column has empty cells".equals(values.getValueAt(i, 1))) values.selectOnlyRow(i);
			assertEquals(1, values.getSelectedRowCount());
			d.btClose_actionPerformed(null);
		});
		assertEquals(List.of(3, 4), selected());
		// a column of negative floats has a negative max
		edt(() -> {
			SmartTableModel m = (SmartTableModel) table.getModel();
			m.setIntegerCol(2, false);
			m.setFloatCol(2, true);
			// Worked case: the values become -1.5, -2.5 and so on down to -5.5, so the largest is
			// -1.5.
			for (int i = 0; i < m.getRowCount(); i++) m.setValueAt(-1.5f - i, i, 2);
		});
		drive(() -> popup(0, 2, "colMenu"), SmartTableColumnProfile.class,
				d -> assertTrue(((JTextArea) f(d, "taInfo")).getText().contains("Max value :\t\t-1.5")));
	}

	@Test
	void columnProfileAndDetailsReadTheTypeOfTheDraggedColumn() throws Exception {
		edt(() -> table.moveColumn(2, 0)); // view: qty, name, city; view 2 is model 2 (qty) no more
		// View column 2 is now city, which has two empty cells, so the label starts with that
		// count.
		drive(() -> popup(0, 2, "colMenu"), SmartTableColumnProfile.class,
				d -> assertTrue(((AbstractButton) f(d, "btSelEmpty")).getText().startsWith("Select empty values (2")));
		// The column dialog acts on city as well, and its empty button selects rows 3 and 4.
		drive(() -> new SmartTableColDialog(table).setVisible(true), SmartTableColDialog.class,
				d -> ((AbstractButton) f(d, "jButtonSelEmpty")).doClick());
		assertEquals(List.of(3, 4), selected());
	}

	@Test
	void distinctValuesSelectChosenValuesAndDifferencesListChangedColumns() throws Exception {
		// The distinct-values dialog stays open after the popup item, so it is found by scanning
		// the windows. Its three rows are Paris, Lyon and the empty value.
		edt(() -> popup(0, 1, "showDistinctValsMenu"));
		SmartTableDistinctValuesDialog dv = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof SmartTableDistinctValuesDialog) dv = (SmartTableDistinctValuesDialog) w;
		SmartTableDistinctValuesDialog d = dv;
		edt(() -> {
			assertEquals(3, d.tblValues.getRowCount());
			for (int i = 0; i < 3; i++)
				if ("Paris".equals(d.tblValues.getValueAt(i, 0))) d.tblValues.selectOnlyRow(i);
			// Selecting Paris and then closing selects the table rows that hold it, 0 and 2.
			d.jButtonClose_actionPerformed(null);
		});
		assertEquals(List.of(0, 2), selected());
		// The differences dialog compares the rows left selected, Anna and Anne, column by column.
		edt(() -> popup(0, 0, "showDifferencesMenu"));
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof SmartTableDiffInColsDialog) {
				SmartTableDiffInColsDialog diff = (SmartTableDiffInColsDialog) w;
				edt(() -> {
					assertEquals(3, diff.tblValues.getRowCount());
					// The checkbox drops the column whose values agree, city, and keeps name and
					// qty.
					diff.cbxNoDiffs.doClick();
					assertEquals(2, diff.tblValues.getRowCount(), "name and qty differ, city does not");
					assertEquals(List.of("name", "Anna", "Anne", 1), Arrays.asList(diff.tblModel.getRow(0)));
				});
				return;
			}
		fail("no differences dialog");
	}

	// ---------------------------------------------------------------- copy, column dialog, model

	@Test
	void copyPutsTheShownColumnsOfSelectedRowsOnTheClipboard() throws Exception {
		edt(() -> {
			table.moveColumn(2, 0); // view order, not model order
			table.setRowSelectionInterval(1, 2);
			popup(1, 0, "copyMenu");
			// Worked case: rows 1 and 2 in view order qty, name, city. Cells are joined by tabs
			// and rows by \n, with no trailing newline.
			assertEquals("3\tBob\tLyon\n9\tAnne\tParis", clipboard());
		});
	}

	@Test
	void ctrlWheelZoomReachesTheCells() throws Exception {
		int size = SmartTable.FONT_SIZE;
		try {
			edt(() -> {
				// Ctrl with a wheel rotation of -1 raises the static FONT_SIZE by one. Every
				// column's renderer picks up the new size, and qty stays right-aligned.
				table.mouseWheelMoved(new java.awt.event.MouseWheelEvent(table, MouseEvent.MOUSE_WHEEL, 0,
						InputEvent.CTRL_DOWN_MASK, 5, 5, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
				assertEquals(size + 1, SmartTable.FONT_SIZE);
				for (int col = 0; col < 3; col++)
					assertEquals(size + 1, table.prepareRenderer(table.getCellRenderer(0, col), 0, col).getFont().getSize());
				assertEquals(javax.swing.SwingConstants.RIGHT,
						((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2)).getHorizontalAlignment());
			});
		} finally {
			// FONT_SIZE is static and shared by all tables, so it is restored even when an
			// assertion fails.
			SmartTable.FONT_SIZE = size;
		}
	}

	@Test
	void cellsTakeTheTableColoursOfTheCurrentLookAndFeel() throws Exception {
		java.awt.Color fg = new java.awt.Color(1, 2, 3), sel = new java.awt.Color(4, 5, 6);
		try {
			edt(() -> {
				// The renderers take these UIManager colours at render time for plain and selected
				// rows. Putting null back in finally removes the entries again.
				javax.swing.UIManager.put("Table.foreground", fg);
				javax.swing.UIManager.put("Table.selectionForeground", sel);
				table.selectOnlyRow(1);
				for (int col : new int[] { 0, 2 }) { // String and Integer renderers
					assertEquals(fg, table.prepareRenderer(table.getCellRenderer(0, col), 0, col).getForeground());
					assertEquals(sel, table.prepareRenderer(table.getCellRenderer(1, col), 1, col).getForeground());
				}
			});
		} finally {
			javax.swing.UIManager.put("Table.foreground", null);
			javax.swing.UIManager.put("Table.selectionForeground", null);
		}
	}

	@Test
	void colDialogSelectsMinMaxAndEmptyRows() throws Exception {
		// The column dialog acts on qty: its min, 3, is in row 1, and its max, 9, is in rows 2 and
		// 3.
		edt(() -> table.setLastSelectedColumn(2));
		drive(() -> new SmartTableColDialog(table).setVisible(true), SmartTableColDialog.class,
				d -> ((AbstractButton) f(d, "jButtonSelMin")).doClick());
		assertEquals(List.of(1), selected());
		drive(() -> new SmartTableColDialog(table).setVisible(true), SmartTableColDialog.class,
				d -> ((AbstractButton) f(d, "jButtonSelMax")).doClick());
		assertEquals(List.of(2, 3), selected());
		edt(() -> table.setLastSelectedColumn(1));
		drive(() -> new SmartTableColDialog(frame, table).setVisible(true), SmartTableColDialog.class,
				d -> ((AbstractButton) f(d, "jButtonSelEmpty")).doClick());
		assertEquals(List.of(3, 4), selected());
	}

	@Test
	void modelReplaceAllRowsAndSetValuePastTheEnd() {
		SmartTableModel copy = new SmartTableModel(3);
		// replaceAllRows copies the five rows of another model.
		copy.replaceAllRows(table.getModel());
		assertEquals(5, copy.getRowCount());
		assertEquals("Dora", copy.getValueAt(4, 0));
		// Row 5 equals the row count, so this write adds no row.
		copy.setValueAt("x", 5, 0); // one past the end: ignored
		assertEquals(5, copy.getRowCount());
	}

	// ---------------------------------------------------------------- export

	/** Opens Export from the popup and runs prepare then Export, answering the chooser with file. */
	void export(File file, Consumer<SmartTableExportDialog> prepare) throws Exception {
		// Sets UTF-8, headers on and all rows, then runs prepare. The chooser watcher is
		// registered just before Export, so it answers the chooser Export opens.
		drive(() -> popup(0, 0, "exportMenu"), SmartTableExportDialog.class, d -> {
			((JComboBox<?>) f(d, "jCbEncoding")).setSelectedItem("UTF-8");
			((AbstractButton) f(d, "jCheckBoxHeaders")).setSelected(true);
			((AbstractButton) f(d, "jCheckBoxSelection")).setSelected(false);
			prepare.accept(d);
			chooseFile(file);
			d.jButtonExport_actionPerformed(null);
		});
	}

	static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	@Test
	void exportCsvAndHtmlOfTheShownColumns(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		edt(() -> table.moveColumn(2, 0)); // view: qty, name, city
		File csv = new File(dir, "t.csv");
		AtomicReference<String> sep = new AtomicReference<>();
		// Reading the separator from the dialog keeps the expected text independent of its
		// default. Selecting the first two rows of colsTable exports only those columns, in view
		// order: qty, then name.
		export(csv, d -> {
			((AbstractButton) f(d, "jRadioButtonFile")).setSelected(true);
			sep.set(((com.valvolia.util.widgets.SeparatorsCombo) f(d, "separators")).getValue());
			((SmartTable) f(d, "colsTable")).setRowSelectionInterval(0, 1);
		});
		String s = sep.get();
		// Every line ends in \n, the last one included, hence the empty final element.
		assertEquals(String.join("\n", "qty" + s + "name", "5" + s + "Anna", "3" + s + "Bob", "9" + s + "Anne",
				"9" + s + "Carl", "7" + s + "Dora", ""), read(csv));
		File html = new File(dir, "t.html");
		// The HTML export keeps view order in the th headers and writes each cell as a td.
		export(html, d -> ((AbstractButton) f(d, "jRadioButtonHtml")).setSelected(true));
		String h = read(html);
		assertTrue(h.contains("<html>") && h.trim().endsWith("</html>"), h);
		assertTrue(h.indexOf(">qty</th>") < h.indexOf(">name</th>") && h.contains("<td>Lyon</td>"), h);
	}

	/** Adds a child section through the + button (answering its label prompt) and selects it. */
	static void addSection(SmartTableExportDialog d, String label) {
		// The watcher is registered before the + handler, which prompts for the section's label.
		answerPane(label);
		d.jButtonAddSection_actionPerformed(null);
		javax.swing.JTree tree = f(d, "treeReport");
		// Tree row 1 is the new child just below the root.
		tree.setSelectionRow(1);
	}

	static void texts(SmartTableExportDialog d, String prefix, String detail, String suffix) {
		((JTextArea) f(d, "taXmlPrefix")).setText(prefix);
		((JTextArea) f(d, "taXml")).setText(detail);
		((JTextArea) f(d, "taXmlSuffix")).setText(suffix);
	}

	@Test
	void exportXmlWithGroupedSectionsThroughSavedTemplateAndJson(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		File xtm = new File(dir, "t.xtm");
		File xml = new File(dir, "t.xml");
		export(xml, d -> {
			((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1);
			// root: document text only; one section grouped on city (jCbCols index 2 = column 1)
			texts(d, "<Rows>", "", "</Rows>");
			addSection(d, "City");
			combo(d, "jCbCols", 2);
			// ##n## takes the value of the n-th column: ##2## gives the city and ##1## gives the
			// name.
			texts(d, "<c n=\"##2##\">", "<r>##1##</r>", "</c>");
			chooseFile(xtm);
			// The template tree is saved through a chooser that chooseFile answers.
			d.saveTemplate_actionPerformed(null);
			// a fresh tree, then the saved one read back
			((AbstractButton) f(d, "jRadioButtonJson")).doClick();
			((AbstractButton) f(d, "jRadioButtonXml")).doClick();
			chooseFile(xtm);
			// Loading the file back restores the child's label, its detail text and break column
			// 2.
			d.loadTemplate_actionPerformed(null);
			javax.swing.tree.DefaultTreeModel tm = f(d, "treeModel");
			javax.swing.tree.DefaultMutableTreeNode child = (javax.swing.tree.DefaultMutableTreeNode) ((javax.swing.tree.TreeNode) tm.getRoot()).getChildAt(0);
			ReportSection rs = (ReportSection) child.getUserObject();
			assertEquals(List.of("City", "<r>##1##</r>", 2), List.of(rs.toString(), rs.getDetail(), rs.breakCol));
		});
		// the last row (Dora, empty city) lost its section and the last group its closing text
		assertEquals("<Rows><c n=\"Paris\"><r>Anna</r></c><c n=\"Lyon\"><r>Bob</r></c><c n=\"Paris\"><r>Anne</r></c>"
				+ "<c n=\"\"><r>Carl</r><r>Dora</r></c></Rows>", read(xml));
		// With the default template, JSON export writes an object whose rows array holds one
		// object per row, keyed by column header.
		File json = new File(dir, "t.json");
		export(json, d -> {
			((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1);
			((AbstractButton) f(d, "jRadioButtonJson")).doClick();
		});
		org.json.simple.JSONObject o = (org.json.simple.JSONObject) new org.json.simple.parser.JSONParser().parse(read(json));
		org.json.simple.JSONArray rows = (org.json.simple.JSONArray) o.get("rows");
		assertEquals(5, rows.size());
		assertEquals("Dora", ((org.json.simple.JSONObject) rows.get(4)).get("name"));
	}

	@Test
	void exportXmlAndJsonWriteEachRowOnceWithAndWithoutASection(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		// Every mix of format and section must write exactly five name entries. split with -1
		// keeps trailing empty parts, so the number of matches is the part count minus one.
		for (String ext : new String[] { "xml", "json" })
			for (boolean section : new boolean[] { false, true }) {
				File out = new File(dir, section + "." + ext);
				export(out, d -> {
					((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1);
					if (ext.equals("json")) ((AbstractButton) f(d, "jRadioButtonJson")).doClick();
					if (section) addSection(d, "S"); // the root keeps its default texts
				});
				String s = read(out);
				assertEquals(5, s.split(ext.equals("json") ? "\"name\":" : "<name>", -1).length - 1, s);
			}
	}

	@Test
	void exportXmlAndJsonAfterAHeaderDragPairTagsWithTheirValues(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		// After the drag, tags must still be paired with their own column's values.
		edt(() -> table.moveColumn(0, 2)); // view: city, qty, name
		File xml = new File(dir, "t.xml");
		export(xml, d -> ((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1));
		assertTrue(read(xml).contains("<name>Anna</name>") && read(xml).contains("<city>Paris</city>"), read(xml));
		File json = new File(dir, "t.json");
		export(json, d -> {
			((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1);
			((AbstractButton) f(d, "jRadioButtonJson")).doClick();
		});
		assertTrue(read(json).contains("\"name\":\"Anna\""), read(json));
	}

	@Test
	void colDialogSelectsATextMaxLongerThanItsLabel() throws Exception {
		edt(() -> {
			table.setValueAt("Zoe".repeat(20), 1, 0);
			table.setLastSelectedColumn(0);
		});
		drive(() -> new SmartTableColDialog(table).setVisible(true), SmartTableColDialog.class,
				d -> ((AbstractButton) f(d, "jButtonSelMax")).doClick());
		assertEquals(List.of(1), selected());
	}

	@Test
	void leftPadSkipsANullCell() throws Exception {
		replace(SmartTableReplaceDialog.LEFT_PAD, 2, "0", "", false, false);
		assertEquals(Arrays.asList("Paris", "0Lyon", "Paris", null, ""), column(1));
	}

	@Test
	void exportXmlAndJsonEscapeValuesAndWriteNoRowOfAnEmptyTable(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		// The value holds &, <, >, double quotes and a backslash, and parsing the XML and the JSON
		// must give it back unchanged.
		String v = "A&B <\"c\"> \\";
		edt(() -> table.setValueAt(v, 0, 0));
		File xml = new File(dir, "t.xml"), json = new File(dir, "t.json");
		export(xml, d -> ((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1));
		assertEquals(v, javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
				.getElementsByTagName("name").item(0).getTextContent());
		export(json, d -> {
			((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1);
			((AbstractButton) f(d, "jRadioButtonJson")).doClick();
		});
		org.json.simple.JSONObject o = (org.json.simple.JSONObject) new org.json.simple.parser.JSONParser().parse(read(json));
		assertEquals(v, ((org.json.simple.JSONObject) ((org.json.simple.JSONArray) o.get("rows")).get(0)).get("name"));
		// Once all rows are deleted, the XML export writes no row element.
		edt(() -> ((SmartTableModel) table.getModel()).delAllRows());
		File empty = new File(dir, "e.xml");
		export(empty, d -> ((javax.swing.JTabbedPane) f(d, "tabPane")).setSelectedIndex(1));
		assertFalse(read(empty).contains("<row"), read(empty));
	}

	// ---------------------------------------------------------------- row filter, find over null and case, model, XML

	@Test
	void copyAllRowsAndColumnWidthsReadTheRowsARowFilterShows() throws Exception {
		edt(() -> {
			((javax.swing.table.TableRowSorter<?>) table.getRowSorter()).setRowFilter(javax.swing.RowFilter.regexFilter("Paris", 1));
			// Column widths are fitted under the filter too, so they read only the rows it shows.
			table.sizeWidthsToFit();
			popup(0, 0, "copyMenu");
			assertEquals("Anna\tParis\t5\nAnne\tParis\t9", clipboard());
		});
	}

	@Test
	void findMatchesColumnsOverANullCellAndRowDuplicatesWithoutCase() throws Exception {
		edt(() -> {
			// Row 1's city is set to Bob, equal to its name, and an upper-case copy of Anna's row
			// is added as row 5.
			table.setValueAt("Bob", 1, 1);
			((SmartTableModel) table.getModel()).addRow(new Object[] { "ANNA", "PARIS", 5 });
		});
		for (int sign : new int[] { SmartTableFindDialog.MATCH_COL_SEARCH, SmartTableFindDialog.DUPLICATES_SEARCH })
			drive(() -> popup(0, 0, "findMenu"), SmartTableFindDialog.class, d -> {
				combo(d, "signList1", sign);
				combo(d, "colList1", sign == SmartTableFindDialog.DUPLICATES_SEARCH ? 3 : 1); // any column; city (null for Carl)
				combo(d, "otherColList", 0);
				combo(d, "searchResultsList", 0);
				combo(d, "fuzzyMethods", SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_ALL);
				((AbstractButton) f(d, "cbCaseSensitive")).setSelected(false);
				d.jButtonFind_actionPerformed(null);
				// Matching city against name selects only row 1 and does not fail on Carl's null
				// city. Duplicates over any column, ignoring case, select rows 0 and 5.
				assertEquals(sign == SmartTableFindDialog.DUPLICATES_SEARCH ? List.of(0, 5) : List.of(1), selected());
			});
	}

	@Test
	void modelSetValueAtTellsItsListenersOfTheCell() throws Exception {
		List<javax.swing.event.TableModelEvent> events = new java.util.ArrayList<>();
		edt(() -> {
			// A single setValueAt sends exactly one UPDATE event, naming row 1 and column 0.
			table.getModel().addTableModelListener(events::add);
			table.getModel().setValueAt("Ann", 1, 0);
		});
		assertEquals(1, events.size());
		assertEquals(List.of(javax.swing.event.TableModelEvent.UPDATE, 1, 1, 0),
				List.of(events.get(0).getType(), events.get(0).getFirstRow(), events.get(0).getLastRow(), events.get(0).getColumn()));
	}

	@Test
	void retrieveSelectionOnAnEmptiedTableSelectsNothing() throws Exception {
		edt(() -> {
			SmartTableModel m = (SmartTableModel) table.getModel();
			// The remembered selection holds one entry, but the model is then emptied, so
			// retrieveSelection finds no row to select.
			m.memSelection = new java.util.ArrayList<>(List.of("Bob\uFFFDBob\uFFFDBob"));
			m.delAllRows();
			table.retrieveSelection();
			assertEquals(0, table.getSelectedRowCount());
		});
	}

	@Test
	void controllerXmlExportEscapesMarkupInCells(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		File xml = new File(dir, "c.xml");
		edt(() -> {
			table.setValueAt("A&B <x>", 0, 0);
			// The template puts ##1## in an attribute and ##2## in text. Parsing reads back "A&B
			// <x>" and "Paris", so both places were escaped.
			table.controller.exportToXml(xml, "UTF-8", "<rows>", "<r n=\"##1##\">##2##</r>", "</rows>");
		});
		org.w3c.dom.Element r = (org.w3c.dom.Element) javax.xml.parsers.DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(xml).getElementsByTagName("r").item(0);
		assertEquals(List.of("A&B <x>", "Paris"), List.of(r.getAttribute("n"), r.getTextContent()));
	}
}
