/*
 * Checks ScreenPos storing window bounds through PropertiesManager under a name and restoring them
 * from the file. It also checks that stored positions are pulled back onto the screen and that a
 * maximized entry leaves a window untouched. Further checks cover a dialog larger than its owner
 * staying on screen, the splash window closing by itself, and the modal about box returning once
 * closed. The stored values are read and written as the name plus .X, .Y and .maximized.
 */
package com.valvolia.util.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvolia.util.basics.PropertiesManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenPosTest {

	@Test
	void boundsAreSavedAndRestored(@TempDir Path dir) {
		Path props = dir.resolve("util.properties");
		PropertiesManager.init(props.toString());
		JFrame saved = new JFrame();
		saved.setBounds(30, 40, 300, 200);
		ScreenPos.setPos(saved, "grid");
		// Loading the file again makes the restore come from disk, not from memory.
		PropertiesManager.init(props.toString()); // read back from the file setPos wrote
		JFrame restored = new JFrame();
		ScreenPos.getPos(restored, "grid", true);
		assertEquals(new Rectangle(30, 40, 300, 200), restored.getBounds());

		// off-screen or negative positions are pulled back, the size is kept
		PropertiesManager.setInt("grid.X", 100000);
		PropertiesManager.setInt("grid.Y", -5);
		ScreenPos.getPos((Component) restored, "grid");
		// The stored x of 100000 is pulled back to 0 and the y of -5 to 1, while the size stays as
		// saved.
		assertEquals(new Point(0, 1), restored.getLocation());
		// a maximized window gets no stored bounds; unknown keys give 640x480
		PropertiesManager.setBoolean("grid.maximized", true);
		JFrame max = new JFrame();
		ScreenPos.getPos(max, "grid", true);
		// An empty Rectangle means the new frame's bounds were never set.
		assertEquals(new Rectangle(), max.getBounds());
		ScreenPos.getPos(max, "none");
		// The name "none" has nothing stored, so the default 640x480 at 0,0 is used.
		assertEquals(new Rectangle(0, 0, 640, 480), max.getBounds());
		saved.dispose();
		restored.dispose();
		max.dispose();
		assertTrue(Files.exists(props));
	}

	/* A dialog larger than its owner at 0,0 was placed at negative x and y, its title bar off screen. */
	@Test
	void dialogLargerThanOwnerStaysOnScreen() {
		JFrame owner = new JFrame();
		owner.setBounds(0, 0, 640, 480);
		JDialog dialog = new JDialog(owner);
		dialog.setSize(776, 716);
		ScreenPos.posOnScreen(owner, dialog, ScreenPos.LOWER_POS);
		// The dialog is 776x716 against an owner of 640x480 at 0,0, so any offset from the owner
		// would go negative; it is clamped to 0,0 instead.
		assertEquals(new Point(0, 0), dialog.getLocation());
		dialog.dispose();
		owner.dispose();
	}

	@Test
	void splashShowsForAWhileAndAboutUntilClosed() throws Exception {
		ScreenPos.showSplash("/images/bucket16.png", "v1.2 splash");
		JWindow splash = null;
		// The splash has up to 60 tries of 50 ms, about 3 seconds, to appear.
		for (int i = 0; i < 60 && splash == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JWindow && w.isShowing() && WindowDriver.find(w, JLabel.class, l -> "v1.2 splash".equals(l.getText())) != null)
					splash = (JWindow) w;
			Thread.sleep(50);
		}
		assertNotNull(splash);
		// The splash then gets about 8 seconds to dispose of itself.
		for (int i = 0; i < 160 && splash.isDisplayable(); i++) Thread.sleep(50);
		assertTrue(!splash.isDisplayable());

		AtomicReference<JLabel> version = new AtomicReference<>();
		// The handler records the version label and disposes of the window; that disposal is what
		// lets the modal showAbout call return.
		var about = WindowDriver.whenShown("About Test", w -> {
			version.set(WindowDriver.find(w, JLabel.class, l -> "v1.2".equals(l.getText())));
			w.dispose();
		});
		ScreenPos.showAbout("About Test", null, "/images/bucket16.png", "v1.2"); // modal: returns once closed
		WindowDriver.await(about);
		assertNotNull(version.get());
	}
}
