package com.valvolia.util.exceptions;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * Test/demo initiating a console and redirecting System.out and System.err to this display.
 */

@SuppressWarnings("serial")

public class ConsoleFrame extends JFrame {
	/**
	 * Only one frame exists at a time. It is reset to null on close, so the next getConsole builds
	 * a fresh one.
	 */
	private static ConsoleFrame INSTANCE;
	
	private JTextArea			consoleArea;
	private JScrollPane			scrConsole		= new JScrollPane();
	private Console				console;

	private JLabel				lblLogLevel   = new JLabel("Log level");
	private JComboBox			cbLogLevel    = new JComboBox<>();
	private JButton				btnCleanup    = new JButton("");

	private JToolBar			toolBar		       = new JToolBar();

	/**
	 * Create a console frame to display System.out and System.err. Also create LogManager logging.
	 * <br>
	 * Consult <b>getConsole()</b> to create a "singleton"
	 * @see ConsoleFrame#getConsole
	 */
	private ConsoleFrame ()
	{
		swingInit();
		pack();
		// Restores the position saved under "consoleframe" in windowClosing; both keys must match.
		ScreenPos.getPos(this, "consoleframe");
		this.setTitle("Log Console "+ScreenPos.appName+" "+ScreenPos.appVersion);
		this.setVisible(true);
	}

	/**
	 *  Get or create a console frame to display System.out and System.err. Also create LogManager logging.
	 * @return Console ConsoleFrame object
	 */
	public static ConsoleFrame getConsole()
	{
		if (INSTANCE == null)
			INSTANCE = new ConsoleFrame ();
		else
		{
			// The area is already registered, so addConsoleDisplay ignores it and only focus
			// changes.
			INSTANCE.console.addConsoleDisplay(INSTANCE.consoleArea);
			INSTANCE.requestFocus();
		}

		return INSTANCE;
	}

	/**
	 * Stop System.out and System.err redirection to console. 
	 */
	public static void stop()
	{
		if (INSTANCE != null)
			INSTANCE.windowClosing(null);
	}
	
	/**
	 * Initialization of the GUI
	 */
	private void swingInit() {
		setIconImage(ScreenPos.getApplicationIcon().getImage());
		btnCleanup.setIcon(ScreenPos.getImageIcon("/images/erase.png"));

		String[] logLevels = LogManager.getLevels();
		for (int i = 0; i < logLevels.length; i++)
		{
			cbLogLevel.addItem(logLevels[i]);
		}

		// The combo index equals the verbosity, because the level names are ordered by the
		// constants NOLOG to DEBUG. A verbosity outside 0 to 4 throws here.
		cbLogLevel.setSelectedItem(logLevels[LogManager.getVerbosity()]);

		consoleArea = new JTextArea("Log Console - demohost.example\n", 30, 30);

		scrConsole.getViewport().add(consoleArea);

		toolBar.add(cbLogLevel);
		toolBar.add(btnCleanup);
		this.add(toolBar, BorderLayout.NORTH);
		this.add(scrConsole, BorderLayout.CENTER);

		// Closing always goes through windowClosing, so the redirection is stopped before the
		// frame is disposed.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new ConsoleWindowAdapter(this));

		cbLogLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbLogLevel_actionPerformed(e);
			} });

		btnCleanup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCleanup_actionPerformed(e);
			} });		
		// Created last: from here on, System.out and System.err appear in consoleArea.
		console = new Console(consoleArea);
	}

	/**
	 * Stop redirection and save parameters
	 * @param e WindowEvent
	 */
	private void windowClosing(WindowEvent e)
	{
		// Stops the reader threads before disposing, so they no longer append to this frame's
		// area.
		Console.stop(console);

		ScreenPos.setPos(this, "consoleframe");
		PropertiesManager.store();
		// Lets the next getConsole call build a new frame and redirect the output again.
		INSTANCE = null;
		dispose();
	}

	/**
	 * Set the log display verbosity of the console display.
	 */
	void cbLogLevel_actionPerformed(ActionEvent e)
	{
		// The selected index is used directly as the LogManager level constant.
		LogManager.setVerbosity(cbLogLevel.getSelectedIndex());
		consoleArea.append("Changed log level to "+cbLogLevel.getSelectedItem()+"\n");
		PropertiesManager.storeLogLevel();
	}
	
	/**
	 * Cleanup console display.
	 * @param e Action Event
	 */
	void btnCleanup_actionPerformed(ActionEvent e)
	{
		consoleArea.setText("");
	}

	public static void main(String[] args)
	{
		ScreenPos.setAppInfo("Test Console","2000.01.01", "/images/bucket16.png");
		PropertiesManager.init("util.properties");
		PropertiesManager.loadLogLevel();
		ScreenPos.getLookAndFeelFromProperties(null);
		ConsoleFrame.getConsole();
	}
	
	class ConsoleWindowAdapter extends WindowAdapter
	{

		ConsoleFrame			frame;

		ConsoleWindowAdapter(ConsoleFrame f)
		{
			frame = f;
		}

		@Override
		public void windowClosing(WindowEvent e)
		{
			frame.windowClosing(e);
		}
	}

}
