/*
 * Checks the console window and the Console class, which redirect System.out and System.err into
 * text areas. The first test opens the ConsoleFrame and checks that both streams reach its area,
 * then changes the log level through the frame's combo box. After stop, it checks that the
 * original streams are back, the frame is disposed and its width is stored in the properties file.
 * The second test drives Console directly with two displays: output reaches every attached area,
 * and removing the last one restores System.out. waitFor polls because text may reach an area
 * after println returns.
 */
package com.valvolia.util.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.WindowDriver;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsoleFrameTest {

	@Test
	void consoleCapturesSystemOutAndGivesItBackWhenClosed(@TempDir Path dir) throws Exception {
		// The properties file lives in the temporary folder, so the size the frame stores on stop
		// can be read back below.
		PropertiesManager.init(dir.resolve("util.properties").toString());
		ScreenPos.setAppInfo("Test", "1.0", "/images/bucket16.png");
		// The original streams are kept so that identity can be compared after stop.
		PrintStream out = System.out, err = System.err;
		ConsoleFrame frame = ConsoleFrame.getConsole();
		JTextArea area = WindowDriver.find(frame, JTextArea.class, a -> true);
		try {
			assertTrue(frame.isShowing());
			// A second getConsole call hands back the same frame rather than opening another.
			assertSame(frame, ConsoleFrame.getConsole());
			System.out.println("to the console");
			System.err.println("an error line");
			waitFor(() -> area.getText().contains("to the console") && area.getText().contains("an error line"));
			JComboBox<?> level = WindowDriver.find(frame, JComboBox.class, c -> true);
			// The combo's index is the LogManager level constant. Choosing ERROR on the EDT sets
			// the verbosity and writes a notice line to the console.
			SwingUtilities.invokeAndWait(() -> level.setSelectedIndex(LogManager.ERROR));
			assertEquals(LogManager.ERROR, LogManager.getVerbosity());
			assertTrue(area.getText().contains("Changed log level to Errors"));
		} finally {
			// This runs even when an assertion fails, so later tests get DEBUG verbosity and the
			// real System.out back.
			LogManager.setVerbosity(LogManager.DEBUG);
			SwingUtilities.invokeAndWait(ConsoleFrame::stop);
		}
		assertSame(out, System.out);
		assertSame(err, System.err);
		assertFalse(frame.isDisplayable());
		// stop stored the frame's width under consoleframe.W. The 0 is only the value returned
		// when the key is absent.
		assertEquals(frame.getWidth(), PropertiesManager.getInt("consoleframe.W", 0));
	}

	@Test
	void consoleFeedsEveryDisplayUntilTheLastIsRemoved() throws Exception {
		PrintStream out = System.out;
		JTextArea first = new JTextArea(), second = new JTextArea();
		// Creating the Console with one area starts the capture, and addConsoleDisplay attaches a
		// second area that receives the same text.
		Console console = new Console(first);
		console.addConsoleDisplay(second);
		System.out.println("both");
		waitFor(() -> first.getText().contains("both") && second.getText().contains("both"));
		console.removeConsoleDisplay(first);
		System.out.println("second only");
		waitFor(() -> second.getText().contains("second only"));
		assertFalse(first.getText().contains("second only"));
		// Removing the last display gives System.out back the stream it had before the Console was
		// made.
		console.removeConsoleDisplay(second);
		assertSame(out, System.out);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This makes up to 100 checks 50 ms apart, about 5 seconds in all, and the final assert
		// reports a timeout as a failure.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
