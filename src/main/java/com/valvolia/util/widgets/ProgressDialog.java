package com.valvolia.util.widgets;

import com.valvolia.util.exceptions.ErrorMessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * This class is used to monitor process in progress. The idea is to show to a basic human
 * that something occurs.
 * 
 * <p><b>Technics</b>
 * <li>A fixed sized windows is prepared with the task description zone.
 * <li>When in the constructor the component is created, it is not displayed.
 * <li>To display, a invoke thread part is done to perform the commands.
 * 
 */
public class ProgressDialog {

	String info;

	JWaitWindow dialog;

	/**
	 * @param title The window title
	 * @param info The main information to be display.
	 */
	public ProgressDialog(String title, String info) {
		// The window is built on the calling thread but not shown until start().
		dialog = new JWaitWindow(title, info);
	}

	/**
	 * Blocks until the action has run on the event dispatch thread. Calling it from that thread
	 * makes invokeAndWait throw an Error, which the catch below does not handle.
	 */
	private void invokeSwingUpdate(Runnable action) throws InterruptedException {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start the display.
	 */
	public void start() {

		Runnable doStart = new Runnable() {
			@Override
			public void run() {
				ScreenPos.posOnScreen(dialog, ScreenPos.CENTER_POS);
				dialog.setVisible(true);
				dialog.toFront();
			}
		};

		try {
			invokeSwingUpdate(doStart);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Simply change the info to be displayed.
	 * 
	 * @param info The new information text
	 */
	public void changeInfo(final String info) {
		Runnable doChangeInfo = new Runnable() {
			@Override
			public void run() {
				dialog.jTextAreaInfo.setText(info);
				// The panel has a fixed preferred size, so longer text wraps within 220x80 rather
				// than enlarging the window.
				dialog.pack();
			}
		};

		try {
			invokeSwingUpdate(doChangeInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When you've reached end of process, call for fade off.
	 */
	public void finished() {
		Runnable doFinish = new Runnable() {

			@Override
			public void run() {
				dialog.setVisible(false);
				// Releases the window's resources once the work is done.
				dialog.dispose();
			}
		};
		try {
			invokeSwingUpdate(doFinish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The displayed window with the text description. JWindow is used to have a simply
     * layout and graphic composition (very similar to frames without title bar).
     */
    private static class JWaitWindow extends JWindow
    {

    	private JPanel jPanel = new JPanel(new BorderLayout());
    	
    	private JLabel jTitle  = new JLabel();

    	private JTextArea jTextAreaInfo = new JTextArea();
    	
    	public JWaitWindow() {
    		this("Please wait...", "Work in progress");
    	}
    	
    	public JWaitWindow(String title, String info) {
    		try {
    	        jTitle.setText(title);
    	        jTextAreaInfo.setEditable(false);
    	        jTextAreaInfo.setFont(new Font("Dialog", Font.PLAIN, 12));
    	        jTextAreaInfo.setOpaque(false);
    	        jTextAreaInfo.setMargin(new Insets(10,10,10,10));
    	        jTextAreaInfo.setLineWrap(true);
    	        jTextAreaInfo.setWrapStyleWord(true);
    	        jTextAreaInfo.setText(info);
    	        // Fixes the window at 220x80. The line-wrapped text area fits inside that size.
    	        jPanel.setPreferredSize(new Dimension(220, 80));
    	        jPanel.setBorder(BorderFactory.createEtchedBorder());
    	        jPanel.add(jTitle, BorderLayout.NORTH);
    	        jPanel.add(jTextAreaInfo, BorderLayout.CENTER);
    	        this.getContentPane().add(jPanel);
    	        pack();
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

	/**
	 * Same interface as javax.swing.JOptionPane.showMessageDialog. The message is shown
	 * through ErrorMessageDialog; the message type is not used.
	 * 
	 * @param parentComponent the parent
	 * @param msg the message to show
	 * @param title the title
	 * @param messageType The message type
	 */
	public static void showMessageDialog(final Component parentComponent, String msg,
        String title, int messageType) {
		// messageType is ignored; every message goes through the same error dialog, with title and
		// message swapped to match its argument order.
		ErrorMessageDialog.display(parentComponent, title, msg);
	}

}
