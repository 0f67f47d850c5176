package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileFilterTest {

	@Test
	void acceptsDirectoriesAndListedExtensionsInAnyCase(@TempDir Path dir) throws Exception {
		ExtensionFileFilter csv = TextFile.CSV_FILE_FILTER;
		// The directory has a dot in its name but is accepted as a directory, not for its suffix.
		assertTrue(csv.accept(Files.createDirectory(dir.resolve("john.doe")).toFile()));
		assertTrue(csv.accept(new File(dir.toFile(), "data.CSV")));
		assertTrue(csv.accept(new File(dir.toFile(), "log.out")));
		assertFalse(csv.accept(new File(dir.toFile(), "data.csv.bak")));
		assertFalse(csv.accept(new File(dir.toFile(), "csv")));
		assertFalse(csv.accept(new File(dir.toFile(), "data.xcsv")));
		assertEquals("txt", csv.getDefaultExtension());
		assertEquals("Comma separated values Files (*.txt, *.csv, *.out)", csv.getDescription());
	}
}
