package com.evrevo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;

/**
 * Progress of a load: the loader thread adds the characters it reads through monitorIncrement, and
 * a Swing timer calls actionPerformed on the event thread to push the total to the monitor. Setting
 * the progress is what lets the monitor appear and be cancelled. The monitor is closed by the
 * loader, not here.
 */
public class MonitorAction implements ActionListener {

	ProgressMonitor	monitor;
	private int		progress	= 0;

	public MonitorAction(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public synchronized void monitorIncrement(int chars) {
		progress += chars;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int current;
		synchronized (this) {
			current = progress;
		}
		monitor.setProgress(current);
	}
}
