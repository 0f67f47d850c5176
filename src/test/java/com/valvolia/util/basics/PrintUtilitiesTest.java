package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class PrintUtilitiesTest {

	@Test
	void printsTheTablePageByPage() throws Exception {
		JTable table = new JTable(200, 3);
		table.setSize(table.getPreferredSize()); // as laid out on screen
		PrintUtilities printable = new PrintUtilities(table);
		PageFormat page = new PageFormat();
		BufferedImage img = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		int pages = 0;
		while (pages < 100) {
			Graphics2D g = img.createGraphics();
			int res = printable.print(g, page, pages);
			g.dispose();
			if (res == Printable.NO_SUCH_PAGE)
				break;
			pages++;
		}
		// 200 rows of 16 pixels do not fit on one page, and the last page ends the job.
		assertTrue(pages > 1 && pages < 100, "pages: " + pages);
	}
}
