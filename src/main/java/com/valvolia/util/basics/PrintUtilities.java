package com.valvolia.util.basics;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTable;

/**
 * Printable for a table, page by page, columns shrunk to the page width, headers on each page.
 */

public class PrintUtilities implements Printable {

	private Printable tablePrintable;

	public PrintUtilities(JTable table) {
		tablePrintable = table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		return tablePrintable.print(graphics, pageFormat, pageIndex);
	}
}
