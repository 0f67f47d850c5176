package com.valvolia.util.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: acts on a window another call is about to show (a modal dialog blocks its caller),
 * from a watcher thread, on the event dispatch thread.
 */
public final class WindowDriver {

	/** Waits up to 10 s for a showing window with this title, then runs action on it. */
	public static CompletableFuture<Window> whenShown(String title, Consumer<Window> action) {
		CompletableFuture<Window> done = new CompletableFuture<>();
		Thread watcher = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && title.equals(titleOf(w))) {
						SwingUtilities.invokeLater(() -> {
							action.accept(w);
							done.complete(w);
						});
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
			done.completeExceptionally(new AssertionError("no window titled " + title));
		});
		watcher.setDaemon(true);
		watcher.start();
		return done;
	}

	/** Clicks the button with this text in the window titled title once it shows. */
	public static CompletableFuture<Window> clickWhenShown(String title, String buttonText) {
		return whenShown(title, w -> find(w, AbstractButton.class, b -> buttonText.equals(b.getText())).doClick());
	}

	public static Window await(CompletableFuture<Window> shown) throws Exception {
		return shown.get(15, TimeUnit.SECONDS);
	}

	/** First component of the given type under c that matches, or null. */
	public static <T> T find(Component c, Class<T> type, Predicate<T> match) {
		if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, match);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String titleOf(Window w) {
		return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
	}
}
