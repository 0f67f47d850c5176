package com.evrevo;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableModel;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Worker thread that loads a file, a set of files or the clipboard into controller.dataModel,
 * builds the grid over it in setupTable, then notifies loadFinished. One instance serves one load:
 * counters, openParams.cols1/cols2 and the row bounds are rewritten while loading.
 */
public class CsvFileLoader extends Thread {

	ActionListener		loadFinished;

	private int				nbProcessedRows;
	private int				nbAddedRows;
	private int				nbSkipped;
	private int				nbCols;
	private int				effectiveNbCols;

	ProgressMonitor		monitor;

	EvrevoController		controller;
	OpenParam			openParams;

	SmartTableModel		wrongNbcols;
	SmartTableModel		notFoundLookup;

	CsvFileLoader(EvrevoController controller, ActionListener al, OpenParam openParams) {
		this.controller = controller;
		this.loadFinished = al;
		this.openParams = openParams;
	}

	@Override
	public void run() {

		int monitorSize;

		if (openParams.isLoadingFromClipboard()) {
			monitorSize = ClipboardUtilities.getContentString().length();
		} else {
			monitorSize = (int) openParams.getFile().length();
		}

		// if selected, counting rows takes more time to do
		if (openParams.getLoadRowType() == EvrevoController.LOAD_LAST || openParams.getLoadRowType() == EvrevoController.LOAD_EVEN) {
			// Row types 2 and 4 read the source twice, once to count rows and once to load, so
			// progress is measured against twice the size.
			monitorSize *= 2;
		}

		// init table to show error if missing key
		if (openParams.mergeappendcols && openParams.mergecomplement) {
			// Holds merge keys with no match: column 0 is "Row" and the rest take mergeheaders
			// from index 1 on, one per column added by the merge.
			notFoundLookup = new SmartTableModel(openParams.mergeNbCols - openParams.mergeNbPreviousCols);
			notFoundLookup.setHeader(0, "Row");
			for (int iterCol = 1; iterCol < (openParams.mergeNbCols - openParams.mergeNbPreviousCols); iterCol++) {
				notFoundLookup.setHeader(iterCol, openParams.mergeheaders[iterCol]);
			}
		}

		if (openParams.isLoadingFromClipboard()) {
			monitor = new ProgressMonitor(controller.getParentFrame(), "Loading from clipboard",
					"Initial parsing can take a while... (no progress displayed)", 0, monitorSize);
			loadClipboard();
			controller.view.setSourceLabel((openParams.processing_type == OpenParam.MERGE)
					? "merged with clipboard"
					: "loaded from clipboard");
		} else if (openParams.isLoadingFromMultipleFiles()) {
			monitor = new ProgressMonitor(controller.getParentFrame(),
					"Opening " + openParams.getNbFiles(), "Using encoding " + openParams.getCharsetName() + ".", 0,
					monitorSize);
			loadMultipleFiles();
			controller.view.setSourceLabel((openParams.processing_type == OpenParam.MERGE)
					? "merged with " + openParams.getNbFiles()
					: "loaded from " + openParams.getNbFiles());
		} else {
			monitor = new ProgressMonitor(controller.getParentFrame(),
					"Opening file " + openParams.getFile().getName(),
					"Using encoding " + openParams.getCharsetName() + ".", 0, monitorSize);
			loadFile();
			controller.view.setSourceLabel((openParams.processing_type == OpenParam.MERGE)
					? "merged with " + openParams.getFile().getName()
					: "loaded from " + openParams.getFile().getName());
		}

		// After a merge the row-number column no longer follows row order, so it is rebuilt. The
		// rows appended with addRowNoEvent are announced first: the grid shown before the merge
		// still listens to the model, and its sorter must count them before renumber writes to them.
		if (openParams.processing_type == OpenParam.MERGE) {
			controller.dataModel.fireTableDataChanged();
			controller.renumber();
		}

		// The listener is called with a null event and must not rely on it.
		loadFinished.actionPerformed(null);

		// The lookup report is shown only after the listener has run, so it follows the final
		// grid.
		if (notFoundLookup != null && notFoundLookup.getRowCount() > 0) {
			new GridRowsList("Could not find lookup for "
					+ StringUtilities.plural(notFoundLookup.getRowCount(), "value", "values"), notFoundLookup, null);
		}
	}

	private void loadFile() {

		long startTime = System.currentTimeMillis();

		String curLine = "";
		wrongNbcols = new SmartTableModel(2);
		wrongNbcols.setHeader(0, "Row");
		wrongNbcols.setHeader(1, "Error");
		nbSkipped = 0;

		try {
			FileInputStream fis = new FileInputStream(openParams.getFile());
			InputStreamReader isr = new InputStreamReader(fis, openParams.getCharsetName());
			BufferedReader br = new BufferedReader(isr);

			curLine = br.readLine();
			if (curLine != null) {
				// loadFirstLine fixes nbCols, converts the column range and creates or widens the
				// model; with no header row it also loads this line as row 1.
				loadFirstLine(curLine);
				controller.setColHeaders(controller.dataModel.getHeaders());
			}

			// A Swing timer fires ma every 50 ms while this thread feeds it character counts
			// through monitorIncrement.
			MonitorAction ma = new MonitorAction(monitor);
			Timer timer = new Timer(50, ma);
			timer.start();

			if (openParams.getLoadRowType() == EvrevoController.LOAD_LAST || openParams.getLoadRowType() == EvrevoController.LOAD_EVEN) {
				// count number of rows first
				openParams.rows2 = 0;
				while (curLine != null) {
					ma.monitorIncrement(curLine.length());
					curLine = br.readLine();
					// rows2 ends as the count of all lines, the first line included, e.g. 100 for
					// a header plus 99 data rows.
					openParams.rows2++;
				}

				br.close();
				isr.close();
				fis.close();

				if (openParams.getLoadRowType() == EvrevoController.LOAD_EVEN) {
					// Integer division over the data rows (a header line left out): 1000 rows with
					// rows1 = 300 gives delta 3. rows1 must be at least 1, and more wanted rows
					// than rows gives 0, which is raised to 1 so every row qualifies.
					openParams.delta = (openParams.rows2 - (openParams.isHasHeaders() ? 1 : 0)) / openParams.rows1;
					if (openParams.delta == 0) {
						openParams.delta = 1;
					}
				} else {
					// rows1 is counted from the end: convert it to the first row to load
					// if HasHeaders then last row is on OpenParams.rows2+1
					openParams.rows1 = openParams.rows2 - openParams.rows1 + 1;
					// With a header row both bounds shift by one; processCurLine uses only rows1
					// for this type, rows2 only reaches the summary.
					if (openParams.isHasHeaders()) {
						openParams.rows1--;
						openParams.rows2++;
						LogManager.logDebug("OpenParams.rows1: " + openParams.rows1 + " - OpenParams.rows2: " + openParams.rows2);
					}
				}

				// reinit file: the first line was processed above, the loop goes on from line 2
				fis = new FileInputStream(openParams.getFile());
				isr = new InputStreamReader(fis, openParams.getCharsetName());
				br = new BufferedReader(isr);
				curLine = br.readLine();
				if (!openParams.isHasHeaders()) {
					// now that the bounds are known, data row 1 goes through the row selection
					nbProcessedRows = 0;
					processCurLine(curLine);
				}
			}

			// curLine at the top of the loop is the line already handled; the next line is read
			// first and then processed. At end of input the null from readLine still goes through
			// processCurLine, which counts it, and loadLine ignores it.
			while (curLine != null) {
				ma.monitorIncrement(curLine.length());

				curLine = br.readLine();

				// if quotes is true, we use parseString() - if a BR is needed in quotes, we need to reread
				if (openParams.isQuotes()) {
					// A field whose opening quote follows a separator spans lines: following lines
					// are appended until checkLineEnd accepts the end, with "\r\n" kept inside the
					// value unless quotes are removed. At end of input the line ends as it is.
					String nextLine;
					while (checkLineEnd(curLine, openParams.getSeparator()) == false && (nextLine = br.readLine()) != null) {
						curLine = curLine + (openParams.isRemoveQuotes() ? "" : "\r\n") + nextLine;
					}
				}
				// A null result ends the loop: row limit reached or the user cancelled.
				curLine = processCurLine(curLine);
			}

			br.close();
			isr.close();
			fis.close();

			timer.stop();
			monitor.close();

			SmartTable tblCsv = setupTable();

			System.out.print("File " + openParams.getFile().getName() + " opened - "
					+ StringUtilities.plural(tblCsv.getColumnCount() - 1, "column, ", "columns, ")
					+ StringUtilities.plural(nbProcessedRows, "row", " rows")
					+ (openParams.isHasHeaders() ? ", including headers.\n" : ".\n"));
			if (openParams.getLoadRowType() == EvrevoController.LOAD_FIRST) {
				System.out.print("Loaded only from row 1 to " + (openParams.rows1) + ".\n");
			}
			if (openParams.getLoadRowType() == EvrevoController.LOAD_RANGE) {
				System.out.print("Loaded only from row " + (openParams.rows1) + " to row " + (openParams.rows2) + ".\n");
			}
			if (openParams.getLoadRowType() == EvrevoController.LOAD_LAST) {
				System.out.print("Loaded only from row " + (openParams.rows1) + " to row " + (openParams.rows2) + ".\n");
			}
			if (openParams.getLoadRowType() == EvrevoController.LOAD_EVEN) {
				System.out.print("Loaded every " + (openParams.rows1) + " row.\n");
			}
			if (openParams.getLoadColType() != EvrevoController.LOAD_ALL) {
				System.out.print("Loaded from col " + (openParams.cols1 + 1) + " to col " + (openParams.cols2 + 1) + ".\n");
			}
			if (openParams.isSkipEmpty()) {
				if (nbSkipped > 0) {
					System.out.print(StringUtilities.plural(nbSkipped, "empty row was skipped", "empty rows were skipped") + ".\n");
				} else {
					System.out.print("No empty row was skipped.\n");
				}
			}

			LogManager.logInfo("File size : " + StringUtilities.getBytes(openParams.getFile().length()) + " - Last modified on "
					+ StringUtilities.getDateTimeShort(new Date(openParams.getFile().lastModified())) + ".");
			LogManager.logInfo("Processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));
			LogManager.logDebug(wrongNbcols.getRowCount() + " in error");

			if (wrongNbcols.getRowCount() > 0) {
				new GridRowsList("Warning - File does not contain "
						+ StringUtilities.plural(tblCsv.getColumnCount() - 1, "column", "columns") + " on "
						+ StringUtilities.plural(wrongNbcols.getRowCount(), "row", "rows"), wrongNbcols, tblCsv);
			}
		} catch (FileNotFoundException fnfe) {
			System.out.println("File not found.\n" + openParams.getFile().getName() + " was not found " + "on path "
					+ openParams.getFile().getAbsolutePath() + "\n");
		} catch (UnsupportedEncodingException uee) {
			System.out.println(openParams.getCharsetName() + " is an unsupported charset encoding on this system.\n");
		} catch (IOException ioe) {
			System.out.println("An IO Exception was raised after reading " + nbProcessedRows + " rows of file " + openParams.getFile().getName()
					+ ".\n");
		}
	}

	/**
	 * Files are loaded one after another into the same model; the first file sets the columns and
	 * headers and row numbering runs on across files.
	 */
	private void loadMultipleFiles() {

		long startTime = System.currentTimeMillis();

		String curLine = "";
		wrongNbcols = new SmartTableModel(3);
		wrongNbcols.setHeader(0, "Row");
		wrongNbcols.setHeader(1, "Error");
		wrongNbcols.setHeader(2, "File");
		nbSkipped = 0;

		for (int loopFiles = 0; loopFiles < openParams.getFiles().length; loopFiles++) {
			try {
				// loadLine records this path next to each row with a wrong column count.
				openParams.setPathName(openParams.getFiles()[loopFiles].getAbsolutePath());

				FileInputStream fis = new FileInputStream(openParams.getFiles()[loopFiles]);
				InputStreamReader isr = new InputStreamReader(fis, openParams.getCharsetName());
				BufferedReader br = new BufferedReader(isr);

				// Progress restarts for each file, measured against that file's size.
				monitor.setMaximum((int) openParams.getFiles()[loopFiles].length());

				if (loopFiles == 0) {
					curLine = br.readLine();

					if (curLine != null) {
						loadFirstLine(curLine);
						controller.setColHeaders(controller.dataModel.getHeaders());
					}
				} else {
					// Later files only drop their header line; without headers curLine stays
					// non-empty so the loop starts by reading line 1.
					if (openParams.isHasHeaders()) {
						curLine = br.readLine();
					}
				}

				MonitorAction ma = new MonitorAction(monitor);
				Timer timer = new Timer(50, ma);
				timer.start();

				while (curLine != null) {
					ma.monitorIncrement(curLine.length());

					curLine = br.readLine();

					// if quotes is true, we use parseString() - if a BR is needed in quotes, we need to reread
					if (openParams.isQuotes()) {
						String nextLine;
						while (checkLineEnd(curLine, openParams.getSeparator()) == false && (nextLine = br.readLine()) != null) {
							curLine = curLine + (openParams.isRemoveQuotes() ? "" : "\r\n") + nextLine;
						}
					}
					curLine = processCurLine(curLine);
				}

				br.close();
				isr.close();
				fis.close();

				timer.stop();

				// Reset to non-null so the next file's loop is entered.
				curLine = "";
				// loaded other grids have header processed
				nbProcessedRows--;
			} catch (FileNotFoundException fnfe) {
				System.out.println("File not found.\n" + openParams.getFiles()[loopFiles].getName() + " was not found " + "on path "
						+ openParams.getFiles()[loopFiles].getAbsolutePath() + "\n");
			} catch (UnsupportedEncodingException uee) {
				System.out.println(openParams.getCharsetName() + " is an unsupported charset encoding on this system.\n");
			} catch (IOException ioe) {
				System.out.println("An IO Exception was raised after reading " + nbProcessedRows + " rows of file "
						+ openParams.getFiles()[loopFiles].getName() + ".\n");
			}
		}

		monitor.close();

		SmartTable tblCsv = setupTable();

		System.out.print(openParams.getNbFiles() + " opened - "
				+ StringUtilities.plural(tblCsv.getColumnCount() - 1, "column, ", "columns, ")
				+ StringUtilities.plural(nbProcessedRows, "row", " rows") + (openParams.isHasHeaders() ? ", including headers.\n" : ".\n"));
		if (openParams.getLoadColType() != EvrevoController.LOAD_ALL) {
			System.out.print("Loaded from col " + (openParams.cols1 + 1) + " to col " + (openParams.cols2 + 1) + ".\n");
		}
		if (openParams.isSkipEmpty()) {
			if (nbSkipped > 0) {
				System.out.print(StringUtilities.plural(nbSkipped, "empty row was skipped", "empty rows were skipped") + ".\n");
			} else {
				System.out.print("No empty row was skipped.\n");
			}
		}

		LogManager.logInfo("Processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));
		LogManager.logDebug(wrongNbcols.getRowCount() + " in error");

		if (wrongNbcols.getRowCount() > 0) {
			new GridRowsList("Warning - Files do not contain " + StringUtilities.plural(tblCsv.getColumnCount() - 1, "column", "columns")
					+ " on " + StringUtilities.plural(wrongNbcols.getRowCount(), "row", "rows"), wrongNbcols, tblCsv);
		}
	}

	private void loadClipboard() {

		long startTime = System.currentTimeMillis();
		MonitorAction ma = new MonitorAction(monitor);
		Timer timer = new Timer(50, ma);
		timer.start();

		String[] fullClipboard;
		if (openParams.isQuotes()) {
			// split only on line breaks outside quotes, and let parseString handle the quoted ones
			fullClipboard = ClipboardUtilities.getContentString().split("[\n](?=([^\"]*\"[^\"]*\")*[^\"]*$)", -1);
		} else {
			fullClipboard = ClipboardUtilities.getContentString().split("[\n]");
		}
		int fullClipboardPos = 0;
		monitor.setNote("Parsing done. Processing with structure load now...");

		String curLine = "";
		wrongNbcols = new SmartTableModel(2);
		wrongNbcols.setHeader(0, "Row");
		wrongNbcols.setHeader(1, "Error");
		nbSkipped = 0;

		// Same pattern throughout: take the element at the position, or null past the end, then
		// advance.
		curLine = ((fullClipboardPos < fullClipboard.length) ? fullClipboard[fullClipboardPos] : null);
		fullClipboardPos++;

		if (curLine != null) {
			loadFirstLine(curLine);
			controller.setColHeaders(controller.dataModel.getHeaders());
		}

		if (openParams.getLoadRowType() == EvrevoController.LOAD_LAST || openParams.getLoadRowType() == EvrevoController.LOAD_EVEN) {
			// count number of rows first
			monitor.setNote("Parsing done. Counting rows first...");

			openParams.rows2 = 0;
			while (curLine != null) {
				ma.monitorIncrement(curLine.length());
				curLine = ((fullClipboardPos < fullClipboard.length) ? fullClipboard[fullClipboardPos] : null);
				fullClipboardPos++;
				openParams.rows2++;
			}

			monitor.setNote("Counting done. Processing with structure load now...");

			if (openParams.getLoadRowType() == EvrevoController.LOAD_LAST) {
				// rows1 is counted from the end: convert it to the first row to load (a header row
				// is not a data row)
				openParams.rows1 = openParams.rows2 - openParams.rows1 + (openParams.isHasHeaders() ? 0 : 1);
			} else {
				openParams.delta = (openParams.rows2 - (openParams.isHasHeaders() ? 1 : 0)) / openParams.rows1;
				if (openParams.delta == 0) {
					openParams.delta = 1;
				}
			}

			// restart after the first line, processed above
			fullClipboardPos = 0;
			curLine = ((fullClipboardPos < fullClipboard.length) ? fullClipboard[fullClipboardPos] : null);
			fullClipboardPos++;
			if (!openParams.isHasHeaders()) {
				// now that the bounds are known, data row 1 goes through the row selection
				nbProcessedRows = 0;
				processCurLine(curLine);
			}
		}

		// Ends when the array is used up; a null returned by processCurLine jumps the position to
		// the end.
		while (fullClipboardPos < fullClipboard.length) {
			if (curLine != null) {
				ma.monitorIncrement(curLine.length());
				curLine = fullClipboard[fullClipboardPos];
				fullClipboardPos++;
				if (fullClipboardPos == fullClipboard.length) {
					if (!"".equals(curLine)) {
						// just to not process last line if empty
						// which is due to possible carriage return at end of clipboard
						// when copying from a spreadsheet
						curLine = processCurLine(curLine);
					}
				} else {
					curLine = processCurLine(curLine);
				}
			} else {
				fullClipboardPos = fullClipboard.length;
			}
		}

		timer.stop();
		monitor.close();

		SmartTable tblCsv = setupTable();

		LogManager.logInfo("Loaded from clipboard - " + StringUtilities.plural(tblCsv.getColumnCount() - 1, "column, ", "columns, ")
				+ StringUtilities.plural(nbProcessedRows, "row", " rows") + (openParams.isHasHeaders() ? ", including headers.\n" : ".\n"));

		if (openParams.getLoadRowType() == EvrevoController.LOAD_FIRST) {
			LogManager.logInfo("Loaded only from row 1 to " + (openParams.rows1) + ".\n");
		}
		if (openParams.getLoadRowType() == EvrevoController.LOAD_RANGE) {
			LogManager.logInfo("Loaded only from row " + (openParams.rows1) + " to row " + (openParams.rows2) + ".\n");
		}
		if (openParams.getLoadRowType() == EvrevoController.LOAD_LAST) {
			LogManager.logInfo("Loaded only from row " + (openParams.rows1) + " to row " + (openParams.rows2) + ".\n");
		}
		if (openParams.getLoadRowType() == EvrevoController.LOAD_EVEN) {
			LogManager.logInfo("Loaded only evenly distributed number of rows - every " + (openParams.rows1) + " row.\n");
		}
		if (openParams.getLoadColType() != EvrevoController.LOAD_ALL) {
			LogManager.logInfo("Loaded from col " + (openParams.cols1 + 1) + " to col " + (openParams.cols2 + 1) + ".\n");
		}
		if (openParams.isSkipEmpty()) {
			if (nbSkipped > 0) {
				LogManager.logInfo(StringUtilities.plural(nbSkipped, "empty row was skipped", "empty rows were skipped") + ".\n");
			} else {
				LogManager.logInfo("No empty row was skipped.\n");
			}
		}

		LogManager.logDebug(wrongNbcols.getRowCount() + " in error");

		if (wrongNbcols.getRowCount() > 0) {
			new GridRowsList("Warning - Clipboard does not contain " + StringUtilities.plural(tblCsv.getColumnCount() - 1, "column", "columns")
					+ " on " + StringUtilities.plural(wrongNbcols.getRowCount(), "row", "rows"), wrongNbcols, tblCsv);
		}

		LogManager.logInfo("Processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));
	}

	/**
	 * Counts the line, then applies the row selection: 1 loads the first rows1 rows and stops, 2
	 * loads from row rows1 on, 3 loads rows1..rows2 and stops after rows2, 4 loads every delta-th
	 * row until rows1 rows are added, anything else loads all. Returns null to stop reading.
	 */
	private String processCurLine(String curLine) {
		nbProcessedRows++;

		switch (openParams.getLoadRowType()) {
			case EvrevoController.LOAD_FIRST:
				loadLine(curLine, openParams.getSeparator());
				if (nbProcessedRows >= openParams.rows1) {
					// loaded last row, stop loading (curLine=null)
					curLine = null;
				}
				break;
			case EvrevoController.LOAD_LAST:
				if (nbProcessedRows >= openParams.rows1) {
					loadLine(curLine, openParams.getSeparator());
				}
				break;
			case EvrevoController.LOAD_RANGE:
				if (nbProcessedRows >= openParams.rows1 && nbProcessedRows <= openParams.rows2) {
					loadLine(curLine, openParams.getSeparator());
				}
				if (nbProcessedRows > openParams.rows2) {
					// loaded last row, stop loading (curLine=null)
					curLine = null;
				}
				break;
			case EvrevoController.LOAD_EVEN:
				// Reading goes on to the end even once rows1 rows are added; later lines are only
				// counted. Rows rejected by a value filter still count as added, because loadLine
				// counts before filtering.
				if (nbProcessedRows % openParams.delta == 0 && nbAddedRows < openParams.rows1) {
					loadLine(curLine, openParams.getSeparator());
				}
				break;
			default:
				loadLine(curLine, openParams.getSeparator());
				break;
		}

		// Cancel is checked once per line, so a cancel takes effect after the current line.
		if (monitor.isCanceled()) {
			curLine = null;
		}

		return curLine;
	}

	/**
	 * Splits one line and applies the same column-range conversion as loadFirstLine, measured
	 * against this line's width and without warnings. It rewrites openParams.cols1 and cols2 as
	 * well.
	 */
	private String[] getValuesFromLine(String line) {
		String[] fields;

		if (openParams.isQuotes()) {
			fields = StringUtilities.parseString(line, openParams.getSeparator(), "\"");
		} else {
			fields = line.split(Pattern.quote(openParams.getSeparator()), -1);
		}

		int lineCols = fields.length + 1; // +1 for row number

		effectiveNbCols = 0;
		if (openParams.getLoadColType() == EvrevoController.LOAD_ALL) {
			effectiveNbCols = lineCols;
			openParams.cols1 = 0;
			openParams.cols2 = lineCols - 2; // -2 to discount row number
		} else if (openParams.getLoadColType() == EvrevoController.LOAD_FIRST) {
			// Ranges come in 1-based and leave as 0-based inclusive field indexes. Type 1, first
			// cols1 columns: with 10 fields and cols1 = 3, fields 0..2 are kept.
			if (openParams.cols1 > 0 && openParams.cols1 < (lineCols - 1)) {
				effectiveNbCols = openParams.cols1 + 1; // +1 for row number
				openParams.cols2 = openParams.cols1 - 1;
				openParams.cols1 = 0;
			} else {
				effectiveNbCols = lineCols;
				openParams.cols1 = 0;
				openParams.cols2 = lineCols - 2; // -2 to discount row number
			}
		} else if (openParams.getLoadColType() == EvrevoController.LOAD_LAST) {
			// Type 2, last cols1 columns: with 10 fields (lineCols 11) and cols1 = 3, cols1
			// becomes 7 and cols2 9.
			if (openParams.cols1 > 0 && openParams.cols1 <= lineCols) {
				effectiveNbCols = openParams.cols1 + 1; // +1 for row number
				openParams.cols1 = lineCols - openParams.cols1 - 1;
				openParams.cols2 = lineCols - 2; // -2 to discount row number
			} else {
				effectiveNbCols = lineCols;
				openParams.cols1 = 0;
				openParams.cols2 = lineCols - 2; // -2 to discount row number
			}
		} else if (openParams.getLoadColType() == EvrevoController.LOAD_RANGE) {
			if (openParams.cols1 > 0 && openParams.cols1 <= lineCols) {
				if (openParams.cols2 >= openParams.cols1 && openParams.cols2 < (lineCols - 1)) {
					// Type 3, range cols1..cols2: 2..5 becomes 1..4, giving 4 data columns plus
					// the row number, i.e. 5.
					effectiveNbCols = openParams.cols2 - openParams.cols1 + 2; // +1 because 0-indexed
																				// +1 for row number

					openParams.cols1 = openParams.cols1 - 1; // align with 0-indexed
					openParams.cols2 = openParams.cols2 - 1; // align with 0-indexed cols1
				} else {
					openParams.cols1 = openParams.cols1 - 1; // align with 0-indexed
					openParams.cols2 = lineCols - 2;
					effectiveNbCols = openParams.cols2 - openParams.cols1 + 2; // +1 because 0-indexed
																				// +1 for row number
				}
			} else {
				effectiveNbCols = lineCols;
				openParams.cols1 = 0;
				openParams.cols2 = lineCols - 2; // -2 to discount row number
			}
		}

		String[] data = new String[lineCols];

		// The header array holds placeholder row number 0 in column 0.
		data[0] = StringUtilities.getPaddedRowNum(0, 0);

		for (int i = 1; i < lineCols; i++) {
			// 0-indexed cols1,cols2 and row number => increment cols1 once again if user-type i and not cols1
			// ex.: ignore first 2 cols (cols1=0-indexed=1) : i=0 => rownumber, i=1=>ignored, i=2 => 2nd col => add occurs if
			// i>cols1 => 2>1 so OK, then we use cols1+_i
			// ex.: grab last 2 cols for a 5-col file (cols1=0-indexed=3, cols2=0-indexed=4) : i=0 => rownumber, i=1 =>
			// ignored, i=2=>ignored, i=3 => 1st col for table, ... , i=5 => 3rd col for table
			if (i > openParams.cols1 && i <= (openParams.cols2 + 1)) {
				if (i - openParams.cols1 <= fields.length) {
					if (openParams.isRemoveQuotes()) {
						// for loading from clipboard with quotes and removing them
						if (fields[i - 1].startsWith("'") || fields[i - 1].startsWith("\"")) {
							fields[i - 1] = fields[i - 1].substring(1);
						}
						if (fields[i - 1].endsWith("'") || fields[i - 1].endsWith("\"")) {
							fields[i - 1] = fields[i - 1].substring(0, fields[i - 1].length() - 1);
						}
					}
					data[i - openParams.cols1] = fields[i - 1];
				} else {
					data[i - openParams.cols1] = "";
				}
			}
		}
		return data;
	}

	// Reads only the first line of the source to get the headers
	public String[] returnHeadersFromSource() {
		// Stays empty when no first line could be read.
		String[] headers = new String[0];
		String curline = null;

		if (openParams.isLoadingFromClipboard()) {
			String[] fullClipboard;
			fullClipboard = ClipboardUtilities.getContentString().split("[\n]", -1);
			if (fullClipboard.length >= 0) {
				curline = fullClipboard[0];
			}
		} else {
			try {
				FileInputStream fis = new FileInputStream(openParams.getFile());
				InputStreamReader isr = new InputStreamReader(fis, openParams.getCharsetName());
				BufferedReader br = new BufferedReader(isr);

				curline = br.readLine();

				br.close();
				isr.close();
				fis.close();
			} catch (FileNotFoundException fnfe) {
				System.out.println("File not found.\n" + openParams.getFile().getName() + " was not found " + "on path "
						+ openParams.getFile().getAbsolutePath() + "\n");
			} catch (UnsupportedEncodingException uee) {
				System.out.println(openParams.getCharsetName() + " is an unsupported charset encoding on this system.\n");
			} catch (IOException ioe) {
				System.out.println("An IO Exception was raised while reading file " + openParams.getFile().getName() + ".\n");
			}
		}
		if (curline != null) {
			// getValuesFromLine converts cols1/cols2, which loadFirstLine converts again later
			int cols1 = openParams.cols1, cols2 = openParams.cols2;
			headers = getValuesFromLine(curline);
			openParams.cols1 = cols1;
			openParams.cols2 = cols2;
			// Without a header row, generated names col.1, col.2… replace the values; column 0 is
			// left as it is.
			if (!openParams.isHasHeaders()) {
				for (int i = 1; i < headers.length; i++) {
					headers[i] = "col." + i;
				}
			}
		}

		return headers;
	}

	/**
	 * Runs once per load on the first line. The column-range conversion is not idempotent: applied
	 * to the already converted cols1/cols2 it would pick a different range.
	 */
	private void loadFirstLine(String line) {
		String[] fields;

		if (openParams.isQuotes()) {
			fields = StringUtilities.parseString(line, openParams.getSeparator(), "\"");
		} else {
			fields = line.split(Pattern.quote(openParams.getSeparator()), -1);
		}

		if (openParams.processing_type != OpenParam.MERGE) {
			// The first line sets the width for the whole load; later lines with another field
			// count are listed in wrongNbcols but still loaded.
			nbCols = fields.length + 1; // +1 for row number
		} else {
			nbCols = openParams.mergeNbCols + 1; // +1 for row number
		}

		effectiveNbCols = 0;
		if (openParams.getLoadColType() == EvrevoController.LOAD_ALL) {
			effectiveNbCols = nbCols;
			openParams.cols1 = 0;
			openParams.cols2 = nbCols - 2; // -2 to discount row number
		} else if (openParams.getLoadColType() == EvrevoController.LOAD_FIRST) {
			if (openParams.cols1 > 0 && openParams.cols1 < (nbCols - 1)) {
				effectiveNbCols = openParams.cols1 + 1; // +1 for row number
				openParams.cols2 = openParams.cols1 - 1;
				openParams.cols1 = 0;
			} else {
				LogManager.logWarning("Less than " + openParams.cols1 + " columns found - loading all columns.");
				effectiveNbCols = nbCols;
				openParams.cols1 = 0;
				openParams.cols2 = nbCols - 2; // -2 to discount row number
			}
		} else if (openParams.getLoadColType() == EvrevoController.LOAD_LAST) {
			if (openParams.cols1 > 0 && openParams.cols1 < nbCols) {
				effectiveNbCols = openParams.cols1 + 1; // +1 for row number
				openParams.cols1 = nbCols - openParams.cols1 - 1;
				openParams.cols2 = nbCols - 2; // -2 to discount row number
			} else {
				LogManager.logWarning("Less than " + openParams.cols1 + " columns found - loading all columns.");
				effectiveNbCols = nbCols;
				openParams.cols1 = 0;
				openParams.cols2 = nbCols - 2; // -2 to discount row number
			}
		} else if (openParams.getLoadColType() == EvrevoController.LOAD_RANGE) {
			if (openParams.cols1 > 0 && openParams.cols1 <= nbCols) {
				if (openParams.cols2 >= openParams.cols1 && openParams.cols2 < nbCols) {
					effectiveNbCols = openParams.cols2 - openParams.cols1 + 2; // +1 because 0-indexed,
																				// +1 for row number

					openParams.cols1 = openParams.cols1 - 1; // align with 0-indexed
					openParams.cols2 = openParams.cols2 - 1; // align with 0-indexed
				} else {
					LogManager.logWarning("Upper bound of range incorrect - loading up to last column.");
					openParams.cols1 = openParams.cols1 - 1; // align with 0-indexed
					openParams.cols2 = nbCols - 2;
					effectiveNbCols = openParams.cols2 - openParams.cols1 + 2; // +1 because 0-indexed
																				// +1 for row number
				}
			} else {
				LogManager.logWarning("Lower bound of range incorrect - loading all columns.");
				effectiveNbCols = nbCols;
				openParams.cols1 = 0;
				openParams.cols2 = nbCols - 2; // -2 to discount row number
			}
		}

		if (openParams.processing_type != OpenParam.MERGE) {
			controller.dataModel = new SmartTableModel(effectiveNbCols);
			// Set row number header
			controller.dataModel.setHeader(0, "#");
		} else {
			if (openParams.mergeappendcols) {
				int totCols = openParams.mergeNbCols;
				// Existing data columns, not counting the row-number column.
				openParams.mergeNbPreviousCols = controller.dataModel.getColumnCount() - 1;
				// The widened model holds the existing columns followed by the appended ones;
				// existing rows are copied over with the new cells left null.
				SmartTableModel newModel = new SmartTableModel(nbCols - 1);

				for (int iterCol = 0; iterCol < controller.dataModel.getColumnCount(); iterCol++) {
					newModel.setHeader(iterCol, controller.dataModel.getHeaders()[iterCol]);
				}

				for (int iterNewCol = 1; iterNewCol <= fields.length; iterNewCol++) {
					if (iterNewCol > openParams.cols1 && iterNewCol <= openParams.cols2) {
						if (openParams.isHasHeaders()) {
							newModel.setHeader(controller.dataModel.getColumnCount() + iterNewCol - 1, fields[iterNewCol - 1]);
						} else {
							newModel.setHeader(controller.dataModel.getColumnCount() + iterNewCol - 1, "col." + iterNewCol);
						}
					}
				}

				for (int iterRow = 0; iterRow < controller.dataModel.getRowCount(); iterRow++) {
					Object[] data = new Object[totCols];
					for (int iterCol = 0; iterCol < controller.dataModel.getColumnCount(); iterCol++) {
						data[iterCol] = controller.dataModel.getValueAt(iterRow, iterCol);
					}
					newModel.addRow(data);
				}

				controller.dataModel = newModel;
			}
		}

		// With a header row the counters start at 0, so the first data row is numbered 1.
		if (openParams.isHasHeaders()) {
			nbProcessedRows = 0;
			nbAddedRows = 0;

			// Header names are taken from this source unless merging, or when merging with
			// priority to new data and no append.
			if (openParams.processing_type != OpenParam.MERGE || (openParams.mergeprioritynew && !openParams.mergeappend)) {
				for (int i = 1; i <= nbCols; i++) {
					// with i=0 being the row number column
					if (i > openParams.cols1 && i <= (openParams.cols2 + 1)) {
						// remove possible carriage return from the last field, as loadLine does
						if (i == (nbCols - 1) && fields[i - 1].endsWith("\r")) {
							fields[i - 1] = fields[i - 1].substring(0, fields[i - 1].length() - 1);
						}
						controller.dataModel.setHeader(i - openParams.cols1, fields[i - 1]);
					}
				}
			}
		} else {
			// Without a header row this line is data row 1 and is loaded here, subject to the row
			// selection.
			nbProcessedRows = 1;
			nbAddedRows = 0;

			if (openParams.processing_type != OpenParam.MERGE || (openParams.mergeprioritynew && !openParams.mergeappend)) {
				for (int i = 1; i <= nbCols; i++) {
					if (i > openParams.cols1 && i <= (openParams.cols2 + 1)) {
						controller.dataModel.setHeader(i - openParams.cols1, "col." + i);
					}
				}
			}

			switch (openParams.getLoadRowType()) {
				case EvrevoController.LOAD_FIRST:
					loadLine(line, openParams.getSeparator());
					break;
				case EvrevoController.LOAD_LAST:
				case EvrevoController.LOAD_EVEN:
					// the bounds are known only once the rows are counted: row 1 is loaded then
					break;
				case EvrevoController.LOAD_RANGE:
					if (nbProcessedRows >= openParams.rows1 && nbProcessedRows <= openParams.rows2) {
						loadLine(line, openParams.getSeparator());
					}
					break;
				default:
					loadLine(line, openParams.getSeparator());
					break;
			}
		}
	}

	/**
	 * Null means end of input. Empty lines are dropped and counted only when skipEmpty is set; a
	 * blank line with only a separator or "\r" is not empty here.
	 */
	private void loadLine(String line, String separator) {
		if (line == null) {
			return;
		}

		if (openParams.isSkipEmpty() && "".equals(line)) {
			nbSkipped++;
			return;
		}

		nbAddedRows++;

		List<String> fields = new ArrayList<String>();
		if (openParams.isQuotes()) {
			fields = StringUtilities.parseStringToList(line, separator, "\"");
		} else {
			fields = StringUtilities.parseStringToList(line, separator);
		}

		// need to trim quotes for next test contains and match
		Object data[] = new Object[nbCols];

		// row number
		data[0] = StringUtilities.getPaddedRowNum(nbProcessedRows, nbProcessedRows);
		// Incremented in processCurLine, before ever calling loadLine()

		for (int i = 0; i < nbCols - 1; i++) {
			// Field i goes to column i + 1 - cols1, e.g. with cols1 = 7 field 7 lands in column 1.
			if (i >= openParams.cols1 && i <= openParams.cols2) {
				if (i < fields.size()) {
					if (openParams.isRemoveQuotes()) {
						String val = fields.get(i);
						if (val.startsWith("'") || val.startsWith("\"")) {
							val = val.substring(1);
						}
						if (val.endsWith("'") || val.endsWith("\"")) {
							val = val.substring(0, val.length() - 1);
						}
						fields.set(i, val);
					}
					// Only the last expected field is checked for a trailing "\r".
					if (i == (nbCols - 2)) {
						// remove possible carriage return (Excel clipboard adds this)
						String val = fields.get(i);
						if (val.endsWith("\r")) {
							val = val.substring(0, val.length() - 1);
							fields.set(i, val);
						}
					}
					data[i + 1 - openParams.cols1] = fields.get(i);
				} else {
					data[i + 1 - openParams.cols1] = "";
				}
			}
		}

		// Check for missing separator
		if (fields.size() + 1 != nbCols) {
			// remember: fields.length is 0-based so +1, then nbCols is already +1
			// for row number

			// not tracked when loading for merge
			if (openParams.processing_type != OpenParam.MERGE) {
				if (openParams.isLoadingFromMultipleFiles()) {
					Object[] wrongRow = new Object[3];
					wrongRow[0] = nbProcessedRows;
					wrongRow[1] = "Row [#" + nbProcessedRows + "] has " + fields.size() + " columns.";
					wrongRow[2] = openParams.getPathName();
					wrongNbcols.addRow(wrongRow);
				} else {
					Object[] wrongRow = new Object[2];
					wrongRow[0] = nbProcessedRows;
					wrongRow[1] = "Row [#" + nbProcessedRows + "] has " + fields.size() + " columns.";
					wrongNbcols.addRow(wrongRow);
				}
			}
		}

		// Filters test the raw field at getColContainingValue, indexed over all fields rather than
		// the selected columns; a line too short to hold it is tested as "", as its cells are
		// shown. The column-count check above runs first, so a filtered-out row can still be listed.
		String filterVal = (openParams.getColContainingValue() < fields.size()) ? fields.get(openParams.getColContainingValue()) : "";
		if (openParams.isOnlyRowsContaining()) {
			if (filterVal.contains(openParams.getValueContained())) {
				processRow(data);
			}
		} else if (openParams.isOnlyRowsNotContaining()) {
			if (!filterVal.contains(openParams.getValueContained())) {
				processRow(data);
			}
		} else if (openParams.isOnlyRowsExactlyMatching()) {
			if (filterVal.equals(openParams.getValueContained())) {
				processRow(data);
			}
		} else if (openParams.isOnlyRowsNotMatching()) {
			if (!filterVal.equals(openParams.getValueContained())) {
				processRow(data);
			}
		} else if (openParams.isOnlyRowsStarting()) {
			if (filterVal.startsWith(openParams.getValueContained())) {
				processRow(data);
			}
		} else if (openParams.isOnlyRowsNotStarting()) {
			if (!filterVal.startsWith(openParams.getValueContained())) {
				processRow(data);
			}
		} else {
			processRow(data);
		}
	}

	/**
	 * Walks back from the end of the line: the last quote or separator decides. A quote right
	 * after a separator means an open quoted field, so the next line must be joined. Null and
	 * lines with neither character count as complete.
	 */
	private boolean checkLineEnd(String line, String separator) {
		if (line == null) {
			return true;
		}

		while (line.length() > 0) {
			if (line.endsWith("'") || line.endsWith("\"")) {
				if (line.endsWith(separator + "'") || line.endsWith(separator + "\"")) {
					// ex.: toto;"xx - quote opened after a separator and not closed, the next line must be read
					return false;
				} else {
					// ex.: "titi" - quote closed
					return true;
				}
			} else if (line.endsWith(separator)) {
				// ex.: "toto" ; - stop at end when found separator before quotes
				return true;
			}
			line = line.substring(0, line.length() - 1);
		}
		return true;
	}

	/**
	 * processing_type 2 is a merge; anything else adds the row. Merge variants: append adds the
	 * row; appendcols with complement fills the new columns of every row with the same key;
	 * appendcols alone fills by position; otherwise rows are matched on the primary key.
	 */
	void processRow(Object[] newdata) {
		if (openParams.processing_type != OpenParam.MERGE) {
			// Default or Append
			controller.dataModel.addRowNoEvent(newdata);
		} else {
			if (!openParams.mergeappend) {
				// No append but merge = Add only when new primary key or complement/priority on merge
				if (openParams.mergeappendcols) {
					if (openParams.mergecomplement) {
						int nbRows1 = controller.dataModel.getRowCount();
						Object curKey;
						Object newKey = newdata[openParams.mergekeys[1]];
						boolean foundKey = false;

						// every row holding the key gets the new values
						for (int iterRow = 0; iterRow < nbRows1; iterRow++) {
							// Keys are read from the model rows written below; column
							// mergekeys[0] of the grid is compared with column mergekeys[1] of
							// the new row.
							curKey = controller.dataModel.getValueAt(iterRow, openParams.mergekeys[0]);
							if (curKey != null) {
								if (curKey.equals(newKey)) {
									for (int iterCol = 1; iterCol < newdata.length - openParams.mergeNbPreviousCols - 1; iterCol++) {
										// 0-indexed businness, start filling in grid from last nbcols (col after last col of row 0) to our nb of
										// cols
										if (iterCol + openParams.mergeNbPreviousCols > controller.dataModel.getColumnCount()) {
											// shouldn't happen
										} else {
											controller.dataModel.setValueAt(newdata[iterCol], iterRow, iterCol + openParams.mergeNbPreviousCols);
										}
									}
									foundKey = true;
								}
							}
						}

						if (!foundKey) {
							// need to store this row not found to report to user in a smartgrid

							Object[] alldata = new Object[newdata.length - openParams.mergeNbPreviousCols];
							for (int iterCol = 0; iterCol < newdata.length - openParams.mergeNbPreviousCols - 1; iterCol++) {
								alldata[iterCol] = newdata[iterCol];
							}

							notFoundLookup.addRow(alldata);
						}
					} else {
						// Append row above
						for (int iterCol = 1; iterCol < newdata.length - openParams.mergeNbPreviousCols - 1; iterCol++) {
							// 0-indexed businness, start filling in grid from last nbcols (col after last col of row 0) to our nb of
							// cols

							if (nbProcessedRows > controller.dataModel.getRowCount()) {
								break; // shouldn't happen
							}

							if (iterCol + openParams.mergeNbPreviousCols > controller.dataModel.getColumnCount()) {
								break; // shouldn't happen
							}

							// nbprocessedRows is 1-based, gridmodel is 0-based (where first row is headers)
							controller.dataModel.setValueAt(newdata[iterCol], (nbProcessedRows - 1), iterCol + openParams.mergeNbPreviousCols);
						}
					}
				} else {
					GridPrimaryKey pkNew = new GridPrimaryKey(newdata, openParams.mergekeys);
					GridPrimaryKey pkCurrent;
					int nbRows1 = controller.dataModel.getRowCount();
					boolean rowFound = false;

					for (int iterRow = 0; iterRow < nbRows1; iterRow++) {
						pkCurrent = new GridPrimaryKey(controller.view.tblCsv, iterRow, openParams.mergekeys, openParams.mergefuzzy,
								openParams.fuzzytolerance);
						if (pkCurrent != null) {
							// Only the first row with an equal key is updated. With priority to
							// new data, complement keeps existing values where the new one is "".
							// Without priority, complement fills only cells that are "" or null.
							if (pkCurrent.equals(pkNew)) {
								if (openParams.mergeprioritynew) {
									// replace existing values at this row with new filedata
									for (int iterCol = 1; iterCol < controller.view.tblCsv.getColumnCount(); iterCol++) {
										if (openParams.mergecomplement) {
											if (!newdata[iterCol].equals("")) {
												controller.view.tblCsv.setValueAt(newdata[iterCol], iterRow, iterCol);
											}
										} else {
											controller.view.tblCsv.setValueAt(newdata[iterCol], iterRow, iterCol);
										}
									}
								} else if (openParams.mergecomplement) {
									// only put value is original value is empty
									for (int iterCol = 1; iterCol < controller.view.tblCsv.getColumnCount(); iterCol++) {
										if (controller.view.tblCsv.getValueStringNotNull(iterRow, iterCol).equals("")) {
											controller.view.tblCsv.setValueAt(newdata[iterCol], iterRow, iterCol);
										}
									}
								}
								rowFound = true;
								break;
							}
						}
					}
					// A key with no match adds the row; this path uses addRow, the others
					// addRowNoEvent.
					if (rowFound == false) {
						// default merge type, just add row
						controller.dataModel.addRow(newdata);
					}
				}
			} else {
				// append
				controller.dataModel.addRowNoEvent(newdata);
			}
		}
	}

	/**
	 * Builds a new grid over controller.dataModel, or an empty one when there is no model or
	 * headers, and installs it as view.tblCsv in the scroll pane.
	 */
	synchronized SmartTable setupTable() {
		SmartTable tblCsv = new SmartTable();

		if (controller.dataModel != null && controller.dataModel.getHeaders() != null) {
			tblCsv = new SmartTable(controller.dataModel);
		}

		// mergeappendcols add columns to the previous grid so it's the wrong
		// pk that was added - switch
		if (openParams.mergeappendcols && openParams.removePk) {
			LogManager.logDebug("Remove column #" + (openParams.mergeNbPreviousCols + openParams.mergekeys[1]) + " from final grid");
			// The appended data's key column sits after the previous columns, at
			// mergeNbPreviousCols + mergekeys[1].
			tblCsv.delCol(openParams.mergeNbPreviousCols + openParams.mergekeys[1]);
		}

		controller.setColHeaders(controller.dataModel.getHeaders());
		controller.setGridEditable(tblCsv);
		tblCsv.setSortable(true);
		tblCsv.sizeWidthsToFit();
		tblCsv.setColExcludedForSearch(0);
		controller.view.scrlPane.getViewport().add(tblCsv, null);
		controller.view.tblCsv = tblCsv;
		tblCsv.setOwner(controller.view);

		controller.view.enableControls();
		// The freshly loaded grid starts as unchanged.
		controller.view.setGridChanged(false);

		return tblCsv;
	} // end setupTable
}
