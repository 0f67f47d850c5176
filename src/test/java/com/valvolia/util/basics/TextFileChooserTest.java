/*
 * Checks that TextFile's save choosers add the filter's extension to a typed name that has no dot,
 * even when the folder's own name holds a dot, and that the shared file chooser opens in its
 * details view. choose answers one chooser dialog from a second thread. The test thread makes the
 * chooser call, while a watcher thread polls the open windows for a showing JDialog whose first
 * content component is a JFileChooser. It then sets the file and approves it on the EDT. The
 * second test also checks getDescendantOfType, which looks up a component by a property value, on
 * a hand-built panel tree.
 */
package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileChooserTest {

	/** Runs chooserCall while a watcher approves name in the chooser dialog it shows. */
	static File choose(Callable<File> chooserCall, File name) throws Exception {
		// The watcher polls every 50 ms for at most 10000 ms. If no chooser dialog shows in that
		// time, it ends without answering anything.
		Thread watcher = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				// Window.getWindows also lists hidden and disposed windows, so isShowing keeps the
				// watcher from acting on a dialog left over from an earlier call.
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser chooser) {
						// The chooser is changed only on the EDT. Approving the selection closes
						// the dialog and lets the blocked chooser call return.
						javax.swing.SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(name);
							chooser.approveSelection();
						});
						// The watcher stops after the first match, so each call to choose answers
						// exactly one dialog.
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		watcher.start();
		// The chooser call runs on the test thread and returns the approved file. join then waits
		// for the watcher, so no watcher thread outlives the helper.
		File f = chooserCall.call();
		watcher.join();
		return f;
	}

	@Test
	void defaultExtensionIsAddedWhenTheFileNameHasNoDot(@TempDir Path dir) throws Exception {
		// The parent folder's name holds a dot while the typed names do not. The expected results
		// therefore show that the extension is decided by the file name alone.
		File dotted = Files.createDirectory(dir.resolve("john.doe")).toFile();
		TextFile.setCurrentUserDir(dotted);
		// Worked case: "report" typed under a csv filter comes back as report.csv.
		assertEquals(new File(dotted, "report.csv"), choose(() -> TextFile.getSaveFile("Save", new ExtensionFileFilter(new String[] { "csv" }, "CSV")), new File(dotted, "report")));
		assertEquals(new File(dotted, "job.cfg"), choose(() -> TextFile.getNewFileFromChooser("Save cfg", new ExtensionFileFilter(new String[] { "cfg" }, "Cfg")), new File(dotted, "job")));
		// A name that already has a dot, data.out, is kept as typed even under the cfg filter, and
		// no .cfg is appended.
		assertEquals(new File(dotted, "data.out"), choose(() -> TextFile.getNewFileFromChooser("Save cfg", new ExtensionFileFilter(new String[] { "cfg" }, "Cfg")), new File(dotted, "data.out")));
	}

	@Test
	void choosersOpenInDetailsViewFoundByIcon() {
		// The details-view toggle is found by the look and feel's own details icon, and it must
		// already be selected.
		JFileChooser chooser = TextFile.getFileChooser();
		AbstractButton details = SwingUtilities.getDescendantOfType(AbstractButton.class, chooser, "Icon",
				UIManager.getIcon("FileChooser.detailsViewIcon"));
		assertNotNull(details);
		assertTrue(details.isSelected());

		// In this tree, outer holds a label and inner, and inner holds the button. The label's
		// text is also "OK" but it is not an AbstractButton, so the search must pass it over and
		// reach the button inside inner.
		JPanel outer = new JPanel();
		JPanel inner = new JPanel();
		JButton ok = new JButton("OK");
		outer.add(new javax.swing.JLabel("OK"));
		outer.add(inner);
		inner.add(ok);
		assertSame(ok, SwingUtilities.getDescendantOfType(AbstractButton.class, outer, "Text", "OK"));
		// The OK button has no icon, yet asking for a null Icon still returns null, so a null
		// wanted value matches nothing.
		assertNull(SwingUtilities.getDescendantOfType(AbstractButton.class, outer, "Text", "Cancel"));
		assertNull(SwingUtilities.getDescendantOfType(AbstractButton.class, outer, "Icon", null));
	}
}
