/*
 * Implements the actions behind a SmartTable: viewing selected rows, exporting to delimited text,
 * HTML, XML templates or the clipboard, printing, exact and fuzzy duplicate searches, conditional
 * finds and header renaming. The class holds no state besides the table and model references, and
 * every operation reads from that table, mostly through view indexes. The row builders convert
 * view row and column indexes to model indexes before reading, so exports follow the current sort
 * and column order. Search hits go either to the table's selection or to a fresh SmartTableModel
 * shown in a modal dialog; resultType picks the target through includeRowInResult and
 * showSearchResults. The string-row builder is shared by file and clipboard export and by
 * duplicate detection, which uses the joined row text as a map key.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.PrintUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.ModalTableDialog;

import java.awt.Desktop;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.similarity.JaroWinklerDistance;
import org.apache.commons.text.similarity.LevenshteinDistance;

public class SmartTableController
{
	/**
	 * The view that every search, export and dialog reads from; selection changes made by searches
	 * are applied to it directly.
	 */
	SmartTable tbl;
	/**
	 * Used only by the two setHeader overloads, which keep its headers in step with the view's
	 * column headers.
	 */
	SmartTableModel model;
	
	//-------------------------------
	// CONSTRUCTOR
	//-------------------------------
	public SmartTableController(SmartTable theTable, SmartTableModel themodel)	
	{
		// Both references are stored as given without a null check, so a null table fails on the
		// first method that touches it.
		tbl = theTable;
		model = themodel;
	} 

	//-------------------------------
	// VIEW SELECTED VALUES
	//-------------------------------
	public void showSelectedVals()
	{
		// Does nothing when no row is selected; otherwise copies every column of each selected
		// row, in selection order, into a fresh model carrying the view's column names.
		ModalTableDialog resultsDialog;
		if (tbl.getSelectedRowCount() > 0)
		{
			SmartTableModel results = new SmartTableModel(tbl.getColumnCount());
			for (int col = 0; col < tbl.getColumnCount(); col++)
			{
				results.setHeader(col, tbl.getColumnName(col));
			}
			int[] rows = tbl.getSelectedRows();
			for (int row = 0;row < rows.length; row++)
			{
				Object[] resultRow = new Object[tbl.getColumnCount()];
				for (int col = 0; col < tbl.getColumnCount(); col++)
				{
					// getValueAt takes view indexes here, so the copy reflects the current sort
					// and column order.
					resultRow[col] = tbl.getValueAt(rows[row],col);
				}
				results.addRow(resultRow);
			}
			// The dialog is parented to the table's owner frame first, then its owner dialog, and
			// has no owner when neither is set.
			if (tbl.ownerFrame != null)
				resultsDialog = new ModalTableDialog(tbl.ownerFrame, results);
			else if (tbl.ownerDialog != null)
				resultsDialog = new ModalTableDialog(tbl.ownerDialog, results);
			else
				resultsDialog = new ModalTableDialog(results);
			// The title counts the selection and picks the singular or plural wording by that
			// count.
			resultsDialog.setTitle(StringUtilities.plural(tbl.getSelectedRowCount(),"selected row","selected rows"));
			resultsDialog.setVisible(true);
		}
	}

	//-------------------------------
	// ROWS MATCH
	//-------------------------------
	private boolean rowsMatch(int row1, int row2, int colCount)
	{
		// Compares the two view rows cell by cell over the first colCount columns, skipping the
		// excluded search column; two nulls are equal, a null against a value is not, and the
		// first difference ends the scan with false.
		for (int col = 0; col < colCount; col ++)
		{
			if (col != tbl.colExcludedForSearch)
			{
				Object val1 = tbl.getValueAt(row1, col);
				Object val2 = tbl.getValueAt(row2, col);
				if (val1 == null)
				{
					if (val2 != null)
						return false;
				}
				else if (!val1.equals(val2))
					return false;
			}
		}
		return true; 
	}  

	//-------------------------------
	// GET DISTINCT VALUES (COUNT)
	//-------------------------------
	public int getDistinctValuesCount(int col)
	{
		int rowCount = tbl.getRowCount();
		Set<Object> valuesSet = new HashSet<Object>();
		for (int i = 0; i < rowCount; i++)
		{
			// Values are kept as objects, so a null cell counts as one distinct value and an
			// Integer 1 and a String "1" count as two.
			valuesSet.add(tbl.getValueAt(i,col));
		}
		return valuesSet.size();
	}

	//-------------------------------
	// GET DISTINCT VALUES
	//-------------------------------
	public Set<String> getDistinctValues(int col)
	{
		int rowCount = tbl.getRowCount();
		Set<String> valuesSet = new HashSet<String>();
		for (int i = 0; i < rowCount; i++)
		{
			// Uses the table's non-null string form of each cell, so the result can be smaller
			// than getDistinctValuesCount for the same column when different objects share a
			// string form.
			valuesSet.add(tbl.getValueStringNotNull(i,col));
		}
		return valuesSet;
	}

	//-------------------------------
	// GET HTML HEADER ROW
	//-------------------------------
	String getHtmlHeaderRow(int[] cols, Map<Character, String> entitiesMap)
	{
		StringBuilder returnedRow = new StringBuilder("  <!--Table Header -->");
		returnedRow.append("\n");
		returnedRow.append("  <thead>");
		returnedRow.append("\n");
		returnedRow.append("    <tr>");
		returnedRow.append("\n");
		int selectedColCount = cols.length;
		Object value = null;
		for (int col = 0; col < selectedColCount; col++)
		{
			// cols holds view indexes and the name is read from the model after conversion, so a
			// moved column keeps its own name. The id is the position in cols, not the column
			// index: cols {3,1} yields ids #0 and #1.
			value = tbl.getModel().getColumnName(tbl.convertColumnIndexToModel(cols[col]));
			// Names are escaped through the entities map; a null name is written as a dash so the
			// header cell is never empty.
			if (value != null)
				returnedRow.append("    <th scope=\"col\" id=\"#" + col + "\">" + StringUtilities.mapStringToHtml(""+ value, entitiesMap) + "</th>" + "\n");
			else
				returnedRow.append("    <th scope=\"col\" id=\"#" + col + "\">-</th>" + "\n");
		}
		returnedRow.append("    </tr>");
		returnedRow.append("\n");
		returnedRow.append("  </thead>");
		returnedRow.append("\n");
		return returnedRow.toString();
	}

	//-------------------------------
	// GET HEADER ROW
	//-------------------------------
	StringBuilder getHeaderRow(String separator, int[] cols) 
	{
		StringBuilder returnedRow = new StringBuilder();
		int selectedColCount = cols.length;
		Object value = null;
		for (int col = 0; col < selectedColCount; col++)
		{
			// A null name leaves an empty field but still gets its separator, so the field count
			// stays the same. The last name is followed by a newline: names A, null, C with a
			// comma give A,,C and a line break.
			value = tbl.getModel().getColumnName(tbl.convertColumnIndexToModel(cols[col]));
			if (value != null)
				returnedRow.append(value);
			if (col < selectedColCount - 1)
				returnedRow.append(separator);
			else
				returnedRow.append("\n");
		}
		return returnedRow;
	}

	//-------------------------------
	// GET STRING ROW
	//-------------------------------
	StringBuilder getStringRow(int row, String separator, int[] cols) 
	{
		StringBuilder returnedRow = new StringBuilder();
		int selectedColCount = cols.length;
		Object value = null;
		for (int col = 0; col < selectedColCount; col++)
		{
			// row and cols hold view indexes and are converted to model indexes. A null cell
			// becomes an empty field, and no newline is added at the end.
			value = tbl.getModel().getValueAt(tbl.convertRowIndexToModel(row),tbl.convertColumnIndexToModel(cols[col]));
			if (value != null)
				returnedRow.append(value);
			if (col < selectedColCount - 1)
				returnedRow.append(separator);
		}
		return returnedRow;
	}

	//-------------------------------
	// GET HTML STRING ROW
	//-------------------------------
	String getHtmlStringRow(int row, int[] cols, boolean isOdd, Map<Character, String> entitiesMap) 
	{
		// isOdd picks the class odd or even, which the exported style sheet colours differently;
		// callers pass true for output positions 0, 2, 4 and so on.
		StringBuilder returnedRow = new StringBuilder("    <tr" + (isOdd? " class=\"odd\"" : " class=\"even\"")+ ">");
		returnedRow.append("\n");
		int selectedColCount = cols.length;
		Object value = null;
		for (int col = 0; col < selectedColCount; col++)
		{
			// The cell is read from the model after converting both indexes, escaped through the
			// entities map, and a null cell is written as a dash.
			value = tbl.getModel().getValueAt(tbl.convertRowIndexToModel(row),tbl.convertColumnIndexToModel(cols[col]));
			if (value != null)
				returnedRow.append("      <td>" + StringUtilities.mapStringToHtml(""+ value, entitiesMap) + "</td>" + "\n");
			else
				returnedRow.append("      <td>-</td>" + "\n");
		}
		returnedRow.append("    </tr>");
		returnedRow.append("\n");
		return returnedRow.toString();
	}

	//-------------------------------
	// EXPORT TO FILE
	//-------------------------------
	public void exportToFile(File exportFile, String encoding, boolean withHeaders, boolean onlySelected, String separator, int[] cols) throws IOException
	{
		// Writes the header line if asked, then one line per row, each ended by a newline, using
		// view row indexes so the file follows the table's current order.
		String loginfo = "Exported table content to file " + exportFile + ".";

		// The file is created or truncated before the writer is built, so an unsupported encoding
		// name throws only after an empty file already exists.
		FileOutputStream fos = new FileOutputStream(exportFile);
		long startTime = System.currentTimeMillis();
		if (encoding == null)
		{
			// A null encoding falls back to the charset name Unicode, the same value the overload
			// without an encoding passes.
			encoding = "Unicode";
		}

		OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
		BufferedWriter bw = new BufferedWriter(osw); 

		if (withHeaders)
		{
			loginfo += " Headers included.";
			bw.write(getHeaderRow(separator, cols).toString());
		}

		if (onlySelected)
		{
			// Selected rows are written in the order getSelectedRows returns them, and the log
			// line records how many.
			loginfo += " Only selected rows (" + tbl.getSelectedRowCount() + ").";
			int[] rows = tbl.getSelectedRows();
			for (int row = 0; row < rows.length; row++)
			{
				bw.write(getStringRow(rows[row], separator, cols).toString() + "\n");
			}
		}
		else
		{
			for (int row = 0; row < tbl.getRowCount(); row++)
			{
				bw.write(getStringRow(row, separator, cols).toString() + "\n");
			}
		}
		// Closing the buffered writer flushes the remaining text before the inner writer and
		// stream are closed.
		bw.close();
		osw.close();
		fos.close();

		// The elapsed time covers writer setup and all writing, measured from just after the file
		// was opened.
		LogManager.logInfo(loginfo + "- Processing time : " + StringUtilities.getTime(System.currentTimeMillis() - startTime));
	}

	//-------------------------------
	// EXPORT TO HTML FILE
	//-------------------------------
	public void exportToHtmlFile(File exportFile, String encoding, boolean withHeaders, boolean onlySelected, String separator, int[] cols) throws IOException
	{
		//Prepare entities Map
		Map<Character, String> entitiesMap = StringUtilities.prepareEntitiesMap();

		String loginfo = "Exported table content to Html file " + exportFile + ".";

		FileOutputStream fos = new FileOutputStream(exportFile);
		if (encoding == null)
			encoding = "Unicode";
		OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
		BufferedWriter bw = new BufferedWriter(osw); 

		//HTML header
		bw.write("<!DOCTYPE html>" + "\n" + "<html>" + "\n"
			+ "<head>" + "\n" + "<style TYPE=\"text/css\">" + "\n" + "<!-- ." 
			+ "tbl{" + "\tfont-family: \"Lucida Sans Unicode\", \"Lucida Grande\", Sans-Serif;" + "\n" + "\tfont-size: 10px;" + "\n" + "\tmargin: 10px;" + "\n" + "\twidth: 480px;" + "\n" + "\ttext-align: left;" + "\n" + "\tborder-collapse: collapse;" + "\n" + "}" + "\n"
			+ ".tbl th" + "\n" + "{" + "\n" + "\tfont-size: 12px;" + "\n" + "\tfont-weight: bold;" + "\n" + "\ttext-align: left;" + "\n" + "\tpadding: 5px 8px;" + "\n" + "\tcolor: #039;" + "\n" + "}" + "\n"
			+ ".tbl td" + "\n" + "{" + "\n" + "\tpadding: 4px;" + "\n" + "\tcolor: #669;" + "\n" + "}" + "\n"
			+ ".tbl .odd" + "\n" + "{" + "\n" + "\tpadding: 4px;" + "\n" + "\tcolor: #669;" + "\n" + "\tbackground: #e8edff;" + "\n" + "}" + "\n"
			+ ".tbl .even" + "\n" + "{" + "\n" + "\tpadding: 4px;" + "\n" + "\tcolor: #669;" + "\n" + "\tbackground: #ffffff;" + "\n" + "}" + "\n"
			+ "-->" + "\n" + "</style>" + "\n" + "</head>" + "\n" + "<body>" + "\n"
		);

		// Each export's table id carries the compact date and time at which it was written.
		bw.write("<table class=\"tbl\" id=\"Table" + StringUtilities.getDateTimeCompact() + "\" style=\"width:100%\">" + "\n");
		if (withHeaders)
		{
			loginfo += " Headers included.";
			bw.write(getHtmlHeaderRow(cols,entitiesMap));
		}
		bw.write("  <!--Table body-->" + "\n" + "  <tbody>" + "\n");
		if (onlySelected)
		{
			loginfo += " Only selected rows (" + tbl.getSelectedRowCount() + ").";
			int[] rows = tbl.getSelectedRows();
			for (int row = 0; row < rows.length; row++)
			{
				// Striping uses the position in the selection, not the table row index, so output
				// alternates from its first line: selected rows 4, 7 and 8 get odd, even and odd.
				bw.write(getHtmlStringRow(rows[row], cols, ((row & 1) == 0), entitiesMap));
			}
		}
		else
		{
			for (int row = 0; row < tbl.getRowCount(); row++)
			{
				bw.write(getHtmlStringRow(row, cols, ((row & 1) == 0), entitiesMap));
			}
		}
		bw.write("  </tbody>" + "\n" + "</table>" + "\n" + "</body>" + "\n" + "</html>" + "\n");

		// The file is fully written, closed and logged before the browser is asked to open it.
		bw.close();
		osw.close();
		fos.close();
		LogManager.logInfo(loginfo);
		try
		{
			// Any failure to open the browser, including a platform without desktop support, is
			// swallowed, so the export still counts as completed.
			Desktop.getDesktop().browse(exportFile.toURI());
		}
		catch (Exception exc)
		{
			//Opening the file in a browser is not available
		}
	}

	//-------------------------------
	// EXPORT TO XML
	//-------------------------------
	void exportToXml(File exportFile, String templatePrefix, String template, String templateSuffix) throws IOException
	{
		// Uses the same Unicode charset default as the other exports.
		exportToXml(exportFile,"Unicode", templatePrefix, template, templateSuffix);
	}

	//-------------------------------
	// EXPORT TO XML (WITH ENCODING)
	//-------------------------------
	void exportToXml(File exportFile, String encoding, String templatePrefix, String template, String templateSuffix) throws IOException
	{
		// Writes the prefix, then the template once per view row in display order over all rows
		// regardless of selection, then the suffix; nothing is added between rows, so the template
		// must carry its own line breaks.
		FileOutputStream fos = new FileOutputStream(exportFile);

		if (encoding == null)
		{
			encoding = "Unicode";
		}
		OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
		BufferedWriter bw = new BufferedWriter(osw); 

		bw.write(templatePrefix);
		for (int row = 0; row < tbl.getRowCount(); row++)
		{
			// Each row starts from a fresh copy of the template. Example: template <r
			// n="##N##">##1##</r> with a&b in column 0 of row 0 gives <r n="0">a&amp;b</r>.
			// Replacing ##1## cannot touch ##10##, because there the digit 1 is followed by 0
			// rather than #.
			String textRow =  template;
			for (int col = 0; col < tbl.getColumnCount(); col++)
			{
				// Placeholders are numbered from 1, so ##1## is column 0. Later placeholders are
				// replaced in text that already holds earlier cell values, escaped for XML.
				textRow = StringUtilities.replace(textRow, "##"+ (col + 1) + "##",(tbl.getValueAt(row, col) == null? "" : StringEscapeUtils.escapeXml10(tbl.getValueAt(row, col).toString())));
			}
			// ##N## becomes the zero-based view row index and is replaced after the cells, so a
			// cell whose text holds ##N## also receives the index.
			textRow = StringUtilities.replace(textRow, "##N##", row + "");
			bw.write(textRow);
		}
		bw.write(templateSuffix);
		bw.close();
		osw.close();
		fos.close();
	}


	//-------------------------------
	// EXPORT TO FILE (WITHOUT ENCODING)
	//-------------------------------
	void exportToFile(File exportFile, boolean withHeaders, boolean onlySelected, String separator, int[] cols) throws IOException
	{
		// Fixes the encoding to Unicode for callers that do not choose one.
		exportToFile(exportFile,"Unicode", withHeaders, onlySelected, separator, cols);
	}

	//-------------------------------
	// EXPORT TO THE CLIPBOARD
	//-------------------------------
	void exportToClipboard(boolean withHeaders, boolean onlySelected, String separator)
	{
		// Builds view indexes 0 to n-1 so every visible column is exported in its current order.
		int[] cols = new int[tbl.getColumnCount()];
		for(int i=0; i < tbl.getColumnCount(); i++)
			cols[i] = i;
		exportToClipboard(withHeaders, onlySelected, separator, cols);
	}

	//-------------------------------
	// EXPORT TO THE CLIPBOARD
	//-------------------------------
	void exportToClipboard(boolean withHeaders, boolean onlySelected, String separator, int[] cols)
	{
		String loginfo = "Exported table content to clipboard.";
		StringBuilder tableContent = new StringBuilder();
		// Rows are joined by newlines with none after the last, unlike the file export; the header
		// line, when requested, keeps its own newline. With a comma separator, headers and two
		// rows give H1,H2 then a,b then c,d and no final line break.
		if (withHeaders)
		{
			loginfo += " Headers included.";
			tableContent.append(getHeaderRow(separator, cols));
		}

		if (onlySelected)
		{
			loginfo += " Only selected rows (" + tbl.getSelectedRowCount() + ").";
			int[] rows = tbl.getSelectedRows();

			for (int row = 0; row < rows.length; row++)
			{
				tableContent.append(getStringRow(rows[row], separator, cols));
				if (row < rows.length -1)
					tableContent.append("\n");
			}
		}
		else
		{
			for (int row = 0; row < tbl.getRowCount(); row++) 
			{
				tableContent.append(getStringRow(row, separator, cols));
				if (row < tbl.getRowCount() -1)
					tableContent.append("\n");
			}
		}

		// The whole text is built in memory and the clipboard is replaced once.
		ClipboardUtilities.setContent(tableContent.toString());
		LogManager.logInfo(loginfo);
	}

	//-------------------------------
	// PRINT TABLE
	//-------------------------------
	void printTable() 
	{
		// Printing runs only when the user confirms the print dialog, and a cancelled dialog logs
		// nothing; a PrinterException is logged as a warning and not rethrown.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(new PrintUtilities(tbl));
		if (printJob.printDialog())
		{
			try
			{
				printJob.print();
				LogManager.logInfo("Table printed.");
			}
			catch(PrinterException pe)
			{
				LogManager.logWarning("Error printing: " + pe);
			}
		}
	}

	//-------------------------------
	// INCLUDE ROW: FIND COLUMN VALUE OR FIND DUPLICATE
	//-------------------------------
	private void includeRowInResult(int row, SmartTableModel results, int resultType)
	{
		// results is read only in the quick-view case, so callers may pass null for the other
		// result types. Any resultType other than unselect and quick view adds the row to the
		// selection.
		switch (resultType)
		{
		case SmartTable.SEARCH_UNSELECT: // unselect
			// Row indexes here are view indexes, matching the JTable selection methods.
			tbl.removeRowSelectionInterval(row,row); 
			break;
		case SmartTable.SEARCH_POPUP: // quick view
			Object[] resultRow = new Object[tbl.getColumnCount()];
			for (int col = 0; col < tbl.getColumnCount(); col++)
			{
				// Quick view copies every column, so the results model must have been built with
				// the table's column count.
				resultRow[col] = tbl.getValueAt(row,col);
			}
			results.addRow(resultRow);
			break;
		default: // select
			tbl.addRowSelectionInterval(row,row);
			break;
		}
	}

	//-------------------------------
	// INCLUDE 2 ROWS: FUZZY SEARCH RESULTS
	//-------------------------------
	private void includeFuzzySearchRowInResult(int row1, int row2, int maxrows, SmartTableModel results, Object score)
	{
		// Each pair adds two result rows, with one extra leading key column and one trailing score
		// column. The key joins the pair number, [A] or [B], and the one-based row number, both
		// passed through lPad with width 7 and zero fill. The pair number is 1 plus half the rows
		// already present, so with 4 result rows the next pair is number 3; this holds only while
		// results contains nothing but pairs.
		Object[] resultRow1 = new Object[tbl.getColumnCount() + 2];
		String dupCount = StringUtilities.lPad("" + (1 + results.getRowCount()/2), 7, "0000000");
		resultRow1[0] = dupCount + "[A]" + StringUtilities.lPad("" + (row1 + 1), 7, "0000000");
		resultRow1[tbl.getColumnCount() + 1] = score;
		for (int col = 0; col < tbl.getColumnCount(); col++)
		{
			resultRow1[col + 1] = tbl.getValueAt(row1,col);
		}
		results.addRow(resultRow1);

		Object[] resultRow2 = new Object[tbl.getColumnCount() + 2];
		resultRow2[0] = dupCount + "[B]" + StringUtilities.lPad("" + (row2 + 1), 7, "0000000");
		resultRow2[tbl.getColumnCount() + 1] = score;
		for (int col = 0; col < tbl.getColumnCount(); col++)
		{
			resultRow2[col + 1] = tbl.getValueAt(row2,col);
		}
		results.addRow(resultRow2);
	}

	//-------------------------------
	// FIND EXACT DUPLICATES IN TABLE
	//-------------------------------
	void findDuplicatesInTable(int colIndex, int resultType, int duplicateSearchType, boolean caseSensitive)
	{
		// Maps each key, a cell's string or a whole row's joined text, to its first row and
		// occurrence count. With values A, B, A, A in rows 0 to 3: all duplicates reports rows 0,
		// 2 and 3; all but the first reports 2 and 3; only the first reports 0; only unique
		// reports 1.
		Map<Object, RowAndCount> allVals = new HashMap<Object, RowAndCount>();

		SmartTableModel results = null;
		RowAndCount rowAndCount;
		Object value;
		int rowCount = tbl.getRowCount();
		int colCount = tbl.getColumnCount();

		// Select mode clears the selection first so only the hits remain; quick view gets a
		// results model with the view's column names. Other modes leave results null, which
		// includeRowInResult never reads for them.
		if (resultType == SmartTable.SEARCH_SELECT) // select: start from an empty selection
			tbl.selectNone();
		else if (resultType == SmartTable.SEARCH_POPUP) // quick view
		{
			results = new SmartTableModel(colCount);
			for (int col = 0; col < colCount; col++)
			{
				results.setHeader(col,tbl.getColumnName(col));
			}
		}

		// A colIndex equal to or above the column count stands for the whole row.
		if (colIndex < colCount) //Search for specific column
		{
			for (int row = 0; row < rowCount; row++)
			{
				value = tbl.getValueCastAsString(row, colIndex);

				// Uppercasing makes keys case-insensitive so abc and ABC fall together; the rows
				// reported are still the original rows.
				if (!caseSensitive)
					value = value.toString().toUpperCase();

				rowAndCount = allVals.get(value);
				if (rowAndCount == null)
				{
					allVals.put(value, new RowAndCount(row, 1));
				}
				else
				{
					switch(duplicateSearchType)
					{
					case SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_ALL: // all duplicates
						// firstRowAdded stops the first occurrence from being reported again for
						// each later duplicate.
						if (!rowAndCount.firstRowAdded)
						{
							includeRowInResult(rowAndCount.firstRow, results, resultType);
							rowAndCount.firstRowAdded = true;
						}
						includeRowInResult(row, results, resultType);
						break;
					case SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_NOT_FIRST: // all duplicates but the first one
						includeRowInResult(row, results, resultType);
						break;
					case SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_ONLY_FIRST: // first occurrence of each duplicate
						// count is 1 only on the second occurrence, so the first row is reported
						// once per duplicated value.
						if (rowAndCount.count == 1)
						{
							includeRowInResult(rowAndCount.firstRow, results, resultType);
						}
						break;
					}
					// The count kept here is what the unique-only pass below reads.
					rowAndCount.count++;
					allVals.put(value, rowAndCount);
				}
			}
		}
		else //Search for entire row
		{
			// The excluded column is left out of the key; the array size assumes
			// colExcludedForSearch is below colCount whenever it is set.
			int[] cols = new int[tbl.colExcludedForSearch > -1 ? colCount - 1 : colCount];
			int iterCol = 0;
			for (int col = 0; col < colCount; col++)
			{
				if (col != tbl.colExcludedForSearch)
				{
					cols[iterCol] = col;
					iterCol++;
				}
			}

			for  (int row = 0; row < rowCount; row++)
			{
				// Two U+FFFD characters separate the fields so cells cannot run together: cells ab
				// and c give a different key from cells a and bc.
				value = getStringRow(row, "\ufffd\ufffd", cols).toString();
				if (!caseSensitive)
					value = value.toString().toUpperCase();

				rowAndCount = allVals.get(value);
				if (rowAndCount == null)
				{
					allVals.put(value, new RowAndCount(row, 1));
				}
				else
				{
					switch(duplicateSearchType)
					{
					case SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_ALL: // all duplicates
						if (!rowAndCount.firstRowAdded)
						{
							includeRowInResult(rowAndCount.firstRow, results, resultType);
							rowAndCount.firstRowAdded = true;
						}
						includeRowInResult(row, results, resultType);
						break;
					case SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_NOT_FIRST: // all duplicates but the first one
						includeRowInResult(row, results, resultType);
						break;
					case SmartTableFindDialog.DUPLICATES_OPTION_SEARCH_ONLY_FIRST: // first occurrence of each duplicate
						if (rowAndCount.count == 1)
						{
							includeRowInResult(rowAndCount.firstRow, results, resultType);
						}
						break;
					}
					rowAndCount.count++;
					allVals.put(value, rowAndCount);
				}
			}
		}

		// Unique values are found after the scan, from entries whose count stayed at 1. HashMap
		// iteration order is unspecified, so in quick view these rows need not appear in table
		// order.
		if (duplicateSearchType == SmartTableFindDialog.DUPLICATES_SEARCH_ONLY_UNIQUE) // single occurrences
		{
			for (RowAndCount rowAndCountVal : allVals.values())
			{
				if (rowAndCountVal.count == 1)
				{
					includeRowInResult(rowAndCountVal.firstRow, results, resultType);
				}
			}  
		}

		showSearchResults(resultType, results);
	}

	//-------------------------------
	// FIND FUZZY DUPLICATES IN TABLE 
	//-------------------------------
	void findFuzzyDuplicatesInTable(int colIndex, int duplicateSearchType, int threshold, boolean caseSensitive)
	{
		// Compares each unordered pair of rows once, since the inner loop starts at the outer row
		// and skips it, so n rows cost n(n-1)/2 comparisons and each accepted pair adds two result
		// rows.
		SmartTableModel results = null;

		JaroWinklerDistance jw = new JaroWinklerDistance();
		LevenshteinDistance lev = new LevenshteinDistance();
		// One threshold serves all measures: as a percentage for Jaro-Winkler, so 85 becomes 0.85,
		// and as a maximum edit count for Levenshtein.
		double thresholdjarowinkler = (double)threshold / 100;
		// Jaro-Winkler scores are stored as text with four decimals, for example 0.9125.
		DecimalFormat df = new DecimalFormat("0.0000");

		int rowCount = tbl.getRowCount(); 
		int colCount = tbl.getColumnCount();
		// The results model has two columns beyond the table's: a leading pair key and a trailing
		// score.
		results =  new SmartTableModel(colCount + 2);
		for (int col = 0; col < colCount; col++)
		{
			results.setHeader(col + 1,tbl.getColumnName(col));
		}
		results.setHeader(0, "Cols");
		results.setHeader(colCount + 1, "** Score **");

		// "-any column-" (colIndex getColumnCount()) compares whole rows, as exact duplicates do,
		// and is handed to the results dialog as -1 (all columns).
		int[] allCols = new int[colCount];
		for (int col = 0; col < colCount; col++) allCols[col] = col;
		if (colIndex >= colCount) colIndex = -1;
			for (int row = 0; row < rowCount; row++)
			{
				// In whole-row mode each row is its cells joined by single spaces; that string is
				// never null, so only single-column mode can skip a null cell.
				Object value1 = colIndex < 0 ? getStringRow(row, " ", allCols).toString() : tbl.getValueAt(row,colIndex);
				if (value1 == null)
					continue;
				String value1String = value1.toString();
				// An empty first value is skipped, while an empty second value is still compared.
				if (value1.equals(""))
					continue;
				for (int secondrow = row; secondrow < rowCount; secondrow++)
				{
					if (row == secondrow)
						continue;
					Object value2Object = colIndex < 0 ? getStringRow(secondrow, " ", allCols).toString() : tbl.getValueAt(secondrow,colIndex);
					if (value2Object == null)
						continue;
					String value2 = value2Object.toString();
					// When case-insensitive, both sides are uppercased before scoring, so abc and
					// ABC are scored as identical strings.
					if (!caseSensitive)
					{
						value1String = value1String.toUpperCase();
						value2 = value2.toUpperCase();
					}
					switch(duplicateSearchType)
					{
					case SmartTableFindDialog.DUPLICATES_OPTION_FUZZY_JAROWINKLER: // Jaro-Winkler
						// The score is 1 minus what JaroWinklerDistance returns, and a pair is
						// kept when it reaches the threshold fraction.
						double scorejarowinkler = 1 - jw.apply(value1String, value2);
						if (scorejarowinkler >= thresholdjarowinkler)
						{
							includeFuzzySearchRowInResult(row, secondrow, rowCount, results, df.format(scorejarowinkler));
						}
						break;
					case SmartTableFindDialog.DUPLICATES_OPTION_FUZZY_LEVENSHTEIN: // Levenshtein
						// Levenshtein counts single-character edits: kitten against sitting scores
						// 3 and is kept with a threshold of 3 or more.
						int score = lev.apply(value1String, value2);
						if (score <= threshold)
						{
							includeFuzzySearchRowInResult(row, secondrow, rowCount, results, score);
						}
						break;
					case SmartTableFindDialog.DUPLICATES_OPTION_FUZZY_SOUNDEX: // Soundex
						// Soundex codes are compared for equality, and the shared code is stored
						// as the score.
						if (StringUtilities.soundex(value1String).equals(StringUtilities.soundex(value2)))
							includeFuzzySearchRowInResult(row, secondrow, rowCount, results, StringUtilities.soundex(value1String));
						break;

					}
				}
			}

		//Show the search results dialog
		FuzzySearchResultsDialog resultsDialog;
		// The dialog receives the pair results, the table and colIndex, which is -1 after
		// whole-row comparison; its parent follows the same frame, dialog, none order as
		// elsewhere.
		if (tbl.ownerFrame != null)
			resultsDialog = new FuzzySearchResultsDialog(tbl.ownerFrame, results, tbl, colIndex);
		else if (tbl.ownerDialog != null)
			resultsDialog = new FuzzySearchResultsDialog(tbl.ownerDialog, results, tbl, colIndex);
		else
			resultsDialog = new FuzzySearchResultsDialog(results, tbl, colIndex);
		resultsDialog.setVisible(true);
	}

	//-------------------------------
	// FIND IN TABLE
	//-------------------------------
	void findInTable(int colIndex1, int sign1, String value1, int singleAndOr, 
			int colIndex2, int sign2, String value2, int resultType, boolean caseSensitive)
	{
		try
		{
			// Evaluates one or two conditions per view row and reports matches through
			// includeRowInResult: singleAndOr 0 uses condition 1 alone, 1 requires both, and any
			// other value requires either.
			SmartTableModel results = null;
			boolean check2;
			boolean check1;

			int rowCount = tbl.getRowCount(); 

			Pattern rgxpat1 = null;
			Pattern rgxpat2 = null;

			String curbreakValue = "";
			String newbreakValue = "";

			if (sign1 == SmartTableFindDialog.REGEX_SEARCH) // regular expression
			{
				// Patterns are compiled before the selection is touched, so a syntax error ends
				// the search through the catch below and leaves the selection as it was.
				rgxpat1 = Pattern.compile(value1);
				if (rgxpat1 == null)
					LogManager.logWarning("Compiling the regular expression " + value1 + " resulted in a null RegEx");
			}
			if (singleAndOr > 0 && (sign2 == SmartTableFindDialog.REGEX_SEARCH))
			{
				rgxpat2 = Pattern.compile(value2);
				if (rgxpat2 == null)
					LogManager.logWarning("Compiling the regular expression " + value2 + " resulted in a null RegEx");
			}

			Set<String> words = null;
			// The word list is loaded only when condition 1 uses a clipboard sign and is shared
			// with condition 2; each clipboard line is one word, uppercased first for
			// case-insensitive searches.
			if (sign1 == SmartTableFindDialog.MATCH_CLIPBOARD_SEARCH || sign1 == SmartTableFindDialog.CONTAINS_CLIPBOARD_SEARCH) // word lists taken from the clipboard
			{
				words = new HashSet<String>();
				//Load words to be compared
				String clp = ClipboardUtilities.getContentString();
				if (!caseSensitive && clp != null)
					clp = clp.toUpperCase();
				words.addAll(StringUtilities.parseStringToSet(clp,"\n", true));
			}

			if (resultType == SmartTable.SEARCH_SELECT) // select: start from an empty selection
				tbl.selectNone();
			else if (resultType == SmartTable.SEARCH_POPUP) // quick view
			{
				results = new SmartTableModel(tbl.getColumnCount());
				for (int col = 0; col < tbl.getColumnCount(); col++)
				{
					results.setHeader(col,tbl.getColumnName(col));
				}
			}

			// Search values are uppercased here and cell values in checkValue, so both sides
			// compare in upper case. Patterns were compiled from the original text and match the
			// original cell, so case sensitivity does not affect regex searches. value2 must be
			// non-null for a case-insensitive search, even with a single condition.
			if (!caseSensitive)
			{
				value1 = value1.toUpperCase();
				value2 = value2.toUpperCase();
			}

			for  (int row = 0; row < rowCount; row++)
			{
				if (sign1 == SmartTableFindDialog.MATCH_COL_SEARCH) // column 1 matches column 2
					check1 = checkColMatchRow(colIndex1, colIndex2, row);
				else if (sign1 == SmartTableFindDialog.CONTAINS_COL_SEARCH) // column 1 contains column 2
					check1 = checkColContainsRow(colIndex1, colIndex2, row);
				else if (sign1 == SmartTableFindDialog.DIFF_FROM_PREVIOUS) // new break in content
				{
					// A row is a break when its value differs from the last included row's value,
					// which starts empty, so row 0 is included unless its value is empty. Example:
					// X, X, Y, Y, X selects rows 0, 2 and 4, since the stored value changes only
					// when a row is included.
					newbreakValue = getBreakValue(colIndex1, row, caseSensitive);
					check1 = !newbreakValue.equals(curbreakValue);
				}
				else
					check1 = checkRow(colIndex1, sign1, value1, row, rgxpat1, words, caseSensitive);

				switch (singleAndOr)
				{
				case 0: //single condition
					if (check1)
					{
						includeRowInResult(row, results, resultType);
						// newbreakValue stays empty for the other signs, so this assignment
						// matters only for break searches.
						curbreakValue = newbreakValue;
					}
					break;
				case 1: //AND
					// Condition 2 is evaluated even when condition 1 alone already decides the
					// outcome.
					check2 = checkRow(colIndex2, sign2, value2, row, rgxpat2, words, caseSensitive);
					if (check1 && check2)
					{
						includeRowInResult(row, results, resultType);
						curbreakValue = newbreakValue;
					}
					break;
				default: //OR
					check2 = checkRow(colIndex2, sign2, value2, row, rgxpat2, words, caseSensitive);
					if (check1 || check2)
					{
						includeRowInResult(row, results, resultType);
						curbreakValue = newbreakValue;
					}
					break;
				}
			}

			showSearchResults(resultType, results);
		} catch (PatternSyntaxException pse) {
			// Only regex syntax errors are caught; they are logged and no results are shown.
			LogManager.logError("Failed to interpret Regular expression. Search not performed.");
		}   
	}

	//-------------------------------
	// SHOW SEARCH RESULTS
	//-------------------------------
	private void showSearchResults(int resultType, SmartTableModel results)
	{
		// Quick view shows the collected model; select and unselect instead scroll to the first
		// selected row and log the table's selection summary.
		ModalTableDialog resultsDialog;
		if (resultType == SmartTable.SEARCH_POPUP) // quick view
		{
			if (tbl.ownerFrame != null)
				resultsDialog = new ModalTableDialog(tbl.ownerFrame, results);
			else if (tbl.ownerDialog != null)
				resultsDialog = new ModalTableDialog(tbl.ownerDialog, results);
			else
				resultsDialog = new ModalTableDialog(results);
			resultsDialog.setVisible(true);
		} 
		else
		{
			tbl.showFirstSelectedRow();
			LogManager.logInfo(tbl.getSelectionInfo());
		}
	}

	//-------------------------------
	// CHECK ROW: SEARCH ALL OR COL
	//-------------------------------
	private boolean checkRow(int colIndex, int sign, String value, int row, Pattern rgxpat, Set<String> words, boolean caseSensitive)
	{
		// A colIndex at or above the column count means any column: the row matches as soon as one
		// non-excluded column passes, so a negated sign such as does-not-equal matches when any
		// single column differs.
		int colCount = tbl.getColumnCount();
		if (colIndex < colCount)
		{
			//single column search
			Object colValue = tbl.getValueCastAsString(row,colIndex);
			// The single-column path reads the value cast as a string, while the all-columns path
			// skips null cells, so an empty check there sees only non-null cells.
			return checkValue(colValue.toString(), sign, value, row, rgxpat,words, caseSensitive);
		} 
		else
		{
			//search on all columns
			for (int i = 0; i < colCount; i++)
			{
				if (i != tbl.colExcludedForSearch)
				{
					Object colValue = tbl.getValueAt(row, i);
					if (colValue != null)
					{
						if (checkValue(colValue.toString(), sign, value, row, rgxpat,words, caseSensitive))
							return true;
					}
				}
			}
		}
		return false;  
	}

	//-------------------------------
	// CHECK ROW: COL VS COL
	//-------------------------------
	private boolean checkColMatchRow(int colIndex1, int colIndex2, int row)
	{
		// Either index at or above the column count stands for any column. Values compare with
		// Objects.equals, so two null cells match and an Integer 1 does not match a String "1".
		// With column 0 against any column, a row a, b, a matches through column 2.
		int colCount = tbl.getColumnCount();
		if (colIndex1 < colCount)
		{
			//single column search
			Object colValue1 = tbl.getValueAt(row,colIndex1);
			if (colIndex2 < colCount) //two columns
			{
				Object colValue2 = tbl.getValueAt(row,colIndex2);
				if (Objects.equals(colValue1, colValue2))
					return true;
			} 
			else //one column (param) vs all the rest
			{
				for (int i = 0; i < colCount; i++)
				{
					// A column is never compared with itself, or every row would match.
					if (i != tbl.colExcludedForSearch && i != colIndex1)
					{
						Object colValue2 = tbl.getValueAt(row, i);
						if (Objects.equals(colValue1, colValue2))
							return true;
					}
				}
			}
		}
		else //search on all columns vs one column
		{
			for (int i = 0; i < colCount; i++)
			{
				if (i != tbl.colExcludedForSearch && i != colIndex2)
				{
					Object colValue1 = tbl.getValueAt(row, i);
					if (colIndex2 < colCount) //col vs one column
					{
						Object colValue2 = tbl.getValueAt(row,colIndex2);
						if (Objects.equals(colValue1, colValue2))
							return true;
					} 
					else //search on all columns vs all columns
					{
						for (int j = 0; j < colCount; j++)
						{
							if (j != tbl.colExcludedForSearch && i != j)
							{
								Object colValue2 = tbl.getValueAt(row, j);
								if (Objects.equals(colValue1, colValue2))
									return true;
							}
						}
					}
				}
			}
		}
		return false;  
	}

	//-------------------------------
	// CHECK ROW: COL CONTAINS ROW
	//-------------------------------
	private boolean checkColContainsRow(int colIndex1, int colIndex2, int row)
	{
		int colCount = tbl.getColumnCount();
		if (colIndex1 < colCount)
		{
			//single column search
			String colValue1 = tbl.getValueCastAsString(row,colIndex1);
			if (colIndex2 < colCount)	//two columns
			{
				String colValue2 = tbl.getValueCastAsString(row,colIndex2);
				// An empty second value is skipped because every string contains the empty string,
				// which would make any row match.
				if (!"".equals(colValue2) && colValue1.contains(colValue2))
					return true;
			} 
			else //one column vs all the rest
			{
				for (int i = 0; i < colCount; i++)
				{
					if (i != tbl.colExcludedForSearch && i != colIndex1)
					{
						String colValue2 = tbl.getValueCastAsString(row, i);
						if (!"".equals(colValue2) && colValue1.contains(colValue2))
							return true;
					}
				}
			}
		}
		else //search on all columns
		{
			for (int i = 0; i < colCount; i++)
			{
				if (i != tbl.colExcludedForSearch && i != colIndex2)
				{
					String colValue1 = tbl.getValueCastAsString(row, i);
					if (colIndex2 < colCount)	//single column
					{
						String colValue2 = tbl.getValueCastAsString(row,colIndex2);
						if (!"".equals(colValue2) && colValue1.contains(colValue2))
							return true;
					}
					else //all columns vs all columns
					{
						for (int j = 0; j < colCount; j++)
						{
							if (j != tbl.colExcludedForSearch && i != j)
							{
								String colValue2 = tbl.getValueCastAsString(row, j);
								if (!"".equals(colValue2) && colValue1.contains(colValue2))
									return true;
							}
						}
					}
				}
			}
		}
		return false;  
	}

	//-------------------------------
	// GET BREAK VALUE (LOOK FOR NEW BREAK)
	//-------------------------------
	private String getBreakValue(int colIndex, int row, boolean caseSensitive)
	{
		// Single-column mode uses the non-null string form; any-column mode joins the non-excluded
		// cells, each prefixed with U+FFFD, and a null cell adds the text null by string
		// concatenation. The result is uppercased for case-insensitive searches so break detection
		// ignores case.
		StringBuilder colValue = new StringBuilder("");
		int colCount = tbl.getColumnCount();
		if (colIndex < colCount)
		{
			//single column
			colValue = new StringBuilder(tbl.getValueStringNotNull(row,colIndex));
		} 
		else
		{
			//all columns
			for (int i = 0; i < colCount; i++)
			{
				if (i != tbl.colExcludedForSearch)
				{
					colValue.append("\ufffd" + tbl.getValueAt(row, i));
				}
			}
		}
		if (caseSensitive)
			return colValue.toString();
		return colValue.toString().toUpperCase();
	}

	//-------------------------------
	// CHECK VALUE
	//-------------------------------
	private boolean checkValue(String colValue, int sign, String value, int row, Pattern rgxpat, Set<String> words, boolean caseSensitive)
	{
		// A null cell satisfies only the is-empty sign. The other signs compare the cell,
		// uppercased when case-insensitive, against a value the caller has already uppercased.
		if (colValue == null) 
		{
			if (sign == SmartTableFindDialog.IS_EMPTY)
				return true;
			else
				return false;
		}
		String colValueU = colValue;
		if (!caseSensitive)
			colValueU = colValue.toUpperCase();

		switch (sign) 
		{
		case SmartTableFindDialog.STARTS_WITH: 
			if (colValueU.startsWith(value))
				return true;
			break;
		case SmartTableFindDialog.CONTAINS: 
			if (colValueU.contains(value))
				return true;
			break;
		case SmartTableFindDialog.EQUALS: 
			// Case-insensitive example: cell abc becomes ABC and equals search value abc, which
			// findInTable uppercased to ABC.
			if (colValueU.equals(value))
				return true;
			break;
		case SmartTableFindDialog.DOES_NOT_EQUAL: 
			if (!colValueU.equals(value))
				return true;
			break;
		case SmartTableFindDialog.DOES_NOT_CONTAIN: 
			if (!colValueU.contains(value))
				return true;
			break;
		case SmartTableFindDialog.ENDS_WITH: 
			if (colValueU.endsWith(value))
				return true;
			break;
		case SmartTableFindDialog.REGEX_SEARCH: 
			//Regular expression
			Matcher m = rgxpat.matcher(colValue);
			return m.matches();
		case SmartTableFindDialog.IS_EMPTY: 
			//Value is empty
			if (colValue.length() == 0)
				return true;
			break;
		case SmartTableFindDialog.IS_NOT_EMPTY: 
			//Value is not empty
			if (colValue.length() > 0)
				return true;
			break;
		case SmartTableFindDialog.MATCH_CLIPBOARD_SEARCH: // WORD_IS_IN_LIST
			// The whole cell, uppercased when case-insensitive, must equal one clipboard line.
			if (words.contains(colValueU))
				return true;
			break;
		case SmartTableFindDialog.CONTAINS_CLIPBOARD_SEARCH: // WORD_CONTAINS_ONE_OF_LIST
			// Stops at the first word found inside the cell; set iteration order does not change
			// the answer.
			Iterator<String> iter = words.iterator();
			while (iter.hasNext())
			{
				String word = iter.next();
				if (colValueU.contains(word))
				{
					return true;
				}
			}
			break;
		default:
			// An unknown sign is reported on standard output and treated as no match.
			System.out.println("Find dialog used with an invalid search type (" + sign + ")");
			break; 
		}
		return false;
	}


	void setHeader(int col, String headerLabel)
	{
		// Indexes outside the model are logged rather than applied. Both the model and the view's
		// column header (at the column's view position) are updated so that they show the same label.
		if (model.getColumnCount() > col)
		{
			model.setHeader(col, headerLabel, false);
			tbl.getColumnModel().getColumn(tbl.convertColumnIndexToView(col)).setHeaderValue(headerLabel);
		}
		else
			LogManager.logWarning("Issue with grid controller indexing count : " + col + " - " + headerLabel);
	}

	/**
	 * Mirrors the label overload, but stores the header object in the model and hands that same
	 * object to the view column as its header value.
	 */
	void setHeader(int col, SmartTableHeader header)
	{
		if (model.getColumnCount() > col)
		{
			model.setHeader(col, header, false);
			tbl.getColumnModel().getColumn(tbl.convertColumnIndexToView(col)).setHeaderValue(header);
		}
		else
			LogManager.logWarning("Issue with grid controller indexing count : " + col + " - " + header.getLabel());
	}
}
