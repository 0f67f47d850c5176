/*
 * Static helpers that place Swing windows on the screen, save and restore their bounds through
 * PropertiesManager, load classpath images into ImageIcons, show splash and about windows, and
 * apply a look and feel named in the properties. The screen size is read once into
 * screenDimension, and every placement method reuses it. posOnScreen centers a component
 * horizontally and sets its top at a fraction of the free vertical space; the overload that takes
 * relativeTo also clamps the result to the screen edges. setPos writes keys built from a component
 * id and getPos reads the same keys back, so both must be given the same id. setBlackNimbus saves
 * the original Nimbus colors on its first call so that a later call can put them back.
 */
package com.valvolia.util.widgets;

import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ScreenPos
{
	/**
	 * Set by setAppInfo; empty until then.
	 */
	public static String appName = "";
	public static String appVersion = "";
	public static String libVersion = "demoapps.example library 2025.08.30"; 
	
	/**
	 * smallFont sizes the version label in the splash and about windows.
	 */
	public static Font smallFont = new Font("Dialog", Font.PLAIN, 10);
	public static Font extrasmallFont = new Font("Dialog", Font.PLAIN, 9);
	public static Font largeFont = new Font("Dialog", Font.BOLD, 12);

	/**
	 * Vertical placement codes for posOnScreen; any other value falls to the default case and
	 * behaves like CENTER_POS.
	 */
	final static public int CENTER_POS = 0;
	final static public int UPPER_POS = 1;
	final static public int LOWER_POS = 2;

	
	/**
	 * The icon goes through setApplicationIcon, so a missing icon leaves an empty ImageIcon rather
	 * than null.
	 */
	public static void setAppInfo( String name, String vers, String icon )
	{
		appName = name;
		appVersion = vers;
		setApplicationIcon( icon );
	}

	/**
	 * Holds the look and feel's "text" color as captured on the first setBlackNimbus call;
	 * setBlackNimbus writes it back when the dark palette is off.
	 */
	public static Color textColor;


	/**
	 * Fetched lazily from the default Toolkit by the first method that needs it, then kept for all
	 * later calls.
	 */
	public static Dimension screenDimension = null;
	private static ImageIcon applicationIcon = null;
	/**
	 * Cascade counter shared by all cascaded calls: each call offsets by DELTA_COUNT*DELTA pixels,
	 * and the counter wraps to 0 after DELTA_MAX steps, giving offsets 0, 24, 48, 72, 96 and 120.
	 */
	private static int DELTA_COUNT = 0;
	private static final int DELTA_MAX = 6;
	private static final int DELTA = 24;

	public static void posOnScreen( Component toMove, int verticalPos )
	{
		posOnScreen(toMove, verticalPos, false);		
	}

	
	/**
	 * Uses the component's current size, so it must be sized (for example packed) before this
	 * call. The top is 33%, 66% or 50% of the height left below the component. Example: on a
	 * 1920x1080 screen, an 800x600 component with UPPER_POS gets left (1920-800)/2 = 560 and top
	 * (1080-600)*0.33 = 158.4, cast to 158. The fourth cascaded call adds 3*24, landing at
	 * 632,230.
	 */
	public static void posOnScreen( Component toMove, int verticalPos , boolean cascade)
	{
		Dimension size = toMove.getSize();
		if (screenDimension == null)
		{
			screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		}
		double posLeft = (screenDimension.getWidth() - size.getWidth()) / 2;
		double posTop = screenDimension.getHeight() - size.getHeight();

		switch ( verticalPos )	{
			case UPPER_POS:
				posTop = posTop * 0.33;
				break;
			case LOWER_POS:
				posTop = posTop * 0.66;
				break;
			default:
				posTop = posTop * 0.50;
		} // end of switch

		if (cascade)
		{
			toMove.setLocation((int) posLeft + (DELTA_COUNT*DELTA), (int) posTop + (DELTA_COUNT*DELTA));
			DELTA_COUNT++;
			if (DELTA_COUNT >= DELTA_MAX)
			{
				DELTA_COUNT = 0;
			}
		}
		else
		{
			toMove.setLocation((int) posLeft, (int) posTop);
		}
	}

	/**
	 * Applies the same fractions inside relativeTo, giving an offset from its top-left corner;
	 * after clamping, the offset is added to relativeTo's location. A null relativeTo falls back
	 * to plain screen placement. Example: parent at x=1500 with width 400 on a 1920-wide screen,
	 * child width 600: posLeft = -100, and 1500-100+600 = 2000 > 1920, so posLeft becomes
	 * 1920-(600+1500) = -180 and the child lands at x=1320.
	 */
	public static void posOnScreen( Component relativeTo, Component toMove, int verticalPos )
	{
		Dimension size = toMove.getSize();
		if (relativeTo != null)
		{
			if (screenDimension == null)
			{
				screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
			}
			double posLeft = (relativeTo.getWidth() - size.getWidth()) / 2;
			double posTop = relativeTo.getHeight() - size.getHeight();

			switch ( verticalPos )	{
				case UPPER_POS:
					posTop = posTop * 0.33;
					break;
				case LOWER_POS:
					posTop = posTop * 0.66;
					break;
				default:
					posTop = posTop * 0.50;
			} // end of switch

			// Pulls the child left so that its right edge does not pass the screen width.
			if (relativeTo.getX() + (int) posLeft + size.getWidth() > screenDimension.getWidth())
			{
				posLeft = screenDimension.getWidth() - (size.getWidth() + relativeTo.getX());
			}
			// Pulls it up so that its bottom edge does not pass the screen height.
			if (relativeTo.getY() + (int) posTop + size.getHeight() > screenDimension.getHeight())
			{
				posTop = screenDimension.getHeight() - (relativeTo.getY() + size.getHeight());
			}
			// Pulls it back right and down so that its left and top edges stay on the screen.
			if (relativeTo.getX() + posLeft < 0)
			{
				posLeft = -relativeTo.getX();
			}
			if (relativeTo.getY() + posTop < 0)
			{
				posTop = -relativeTo.getY();
			}

			toMove.setLocation(relativeTo.getX() + (int) posLeft, relativeTo.getY() + (int) posTop);
		}
		else
		{
			posOnScreen(toMove, verticalPos);
		}
	}

	/**
	 * A frame saved as maximized is only maximized again; its stored bounds are not applied in
	 * that case.
	 */
	public static void getPos(JFrame toMove, String componentId, boolean checkScreenLimits)
	{
		boolean isMax = PropertiesManager.getBoolean (componentId + ".maximized", false);
		if (isMax)
		{
			toMove.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		else
		{
			getPos((Component) toMove, componentId, checkScreenLimits);
		}
	}
	

	/**
	 * Reads the keys componentId plus .X, .Y, .W and .H, defaulting to 0,0 and 640x480. With
	 * checkScreenLimits, a position at or past the right or bottom screen edge resets to 0 and a
	 * negative one becomes 1; the size is not checked. Example: X=2500 on a 1920-wide screen
	 * becomes 0.
	 */
	public static void getPos(Component toMove, String componentId, boolean checkScreenLimits)
	{
		int posLeft = PropertiesManager.getInt (componentId + ".X", 0);
		int posTop = PropertiesManager.getInt (componentId + ".Y", 0);
		int width = PropertiesManager.getInt (componentId + ".W", 640);
		int height = PropertiesManager.getInt (componentId + ".H", 480);

		if (checkScreenLimits)
		{
			// Check if position looks valid:
			if (screenDimension == null)
			{
				screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
			}
			if (screenDimension.getWidth() <=  posLeft)
				posLeft = 0;
			if (screenDimension.getHeight() <= posTop)
				posTop = 0;

			if (posLeft < 0)
				posLeft = 1;
			if (posTop < 0)
				posTop = 1;
		}
		// A stored width or height of 0 only moves the component and keeps its current size.
		if ((width == 0) || (height == 0))
		{
			toMove.setLocation (posLeft,posTop);
		}
		else
		{
			toMove.setLocation (posLeft,posTop);
			toMove.setSize (width,height);
		}
	}

	public static void getPos(Component toMove, String componentId)
	{
		getPos(toMove, componentId, true);
	}
	
	/**
	 * Only a frame maximized in both directions is stored as maximized; its bounds are stored as
	 * well.
	 */
	public static void setPos(JFrame toStore, String componentId)
	{
		int isMax = toStore.getExtendedState();
		PropertiesManager.setBoolean (componentId + ".maximized", (isMax == JFrame.MAXIMIZED_BOTH));
		setPos((Component) toStore, componentId);
	}

	
	/**
	 * Persists through PropertiesManager.store on every call.
	 */
	public static void setPos (Component toStore, String componentId)
	{
		PropertiesManager.setInt (componentId + ".X", toStore.getX());
		PropertiesManager.setInt (componentId + ".Y", toStore.getY());
		PropertiesManager.setInt (componentId + ".W", toStore.getWidth());
		PropertiesManager.setInt (componentId + ".H", toStore.getHeight());
		PropertiesManager.store();
	}
	
	/**
	 * Sizes the component to the whole screen, or 30 pixels shorter when room is left for a
	 * toolbar, and moves it to the top-left corner.
	 */
	public static void fullScreen (Component toMove, boolean leavePlaceForToolbar)
	{
		if (screenDimension == null)
		{
			screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		}
		if (leavePlaceForToolbar == true)
		{
			toMove.setSize((int)screenDimension.getWidth(),(int)screenDimension.getHeight() - 30);
		}
		else
		{
			toMove.setSize(screenDimension);
		}
		toMove.setLocation (0,0);
	}

	/**
	 * Applies the bounds only if they lie fully on the screen; a negative coordinate, or an
	 * overflow past the right or bottom edge, switches to fullScreen with toolbar room instead.
	 * Example: on 1920x1080, x=1500 with width 500 reaches 2000, so the component goes full
	 * screen.
	 */
	public static void posComponent (Component toMove, int xpos, int ypos, int width, int height)
	{
		if (screenDimension == null)
		{
			screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		}
		if (xpos < 0 || ypos < 0 || (xpos+width) > (int) screenDimension.getWidth() ||  (ypos+height) > (int) screenDimension.getHeight())
		{
			fullScreen (toMove, true);
		}
		else
		{
			toMove.setSize (width, height);
			toMove.setLocation (xpos, ypos);
		}
	}

	/**
	 * After this runs, getApplicationIcon returns a non-null icon; before any call it returns
	 * null.
	 */
	public static void setApplicationIcon( String iconName)
	{
		//initialize correct icon for application usage
		applicationIcon = getImageIcon(iconName);
		if (applicationIcon == null)
		{
			applicationIcon = new ImageIcon();
		}
	}

	public static ImageIcon getApplicationIcon()
	{
		return applicationIcon;
	}

	/**
	 * Borderless window that stacks the image above a small version label; pack sizes it to fit
	 * both.
	 */
	private static class Splash extends JWindow
	{
		private JPanel jPanel = new JPanel( new BorderLayout() );
		private JLabel jSplash = new JLabel();
		private JLabel jVersion = new JLabel();
		public Splash( String imageFile, String version )
		{
			jSplash.setIcon( getImageIcon( imageFile ) );
			jVersion.setFont( smallFont );
			jVersion.setText( version );
			jPanel.setBorder( BorderFactory.createEtchedBorder() );
			jPanel.add( jSplash, BorderLayout.NORTH );
			jPanel.add( jVersion, BorderLayout.SOUTH );
			getContentPane().add( jPanel );
			pack();
		}
	}

	/**
	 * The caller returns at once; a new thread shows the splash for five 900 ms sleeps, about 4.5
	 * seconds, and then disposes it. An interrupt cuts short only the current sleep, and the loop
	 * still runs all five.
	 */
	public static void showSplash( String filename, String version )
	{
		final Splash theSplashScreen = new Splash( filename, version );
		posOnScreen( theSplashScreen, ScreenPos.CENTER_POS );
		Thread doStart = new Thread( )
		{
			public void run()
			{
				theSplashScreen.setVisible( true );
				for (int i = 0 ; i < 5 ; i++)
				{
					try
					{
						Thread.sleep( 900 );
					}
					catch (InterruptedException xir) { }
				}
				theSplashScreen.dispose();
			}
		};
		try {
			doStart.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Non-resizable dialog with the same image-over-version layout as the splash; the
	 * four-argument constructor makes it modal.
	 */
	private static class About extends JDialog
	{
		private JPanel jPanel = new JPanel( new BorderLayout() );
		private JLabel jSplash = new JLabel();
		private JLabel jVersion = new JLabel();

		public About( String title, Frame owner, String imageFile, String version )
		{
			this( true, title, owner, imageFile, version );
		}
		public About( boolean modal, String title, Frame owner, String imageFile, String version )
		{
			super (owner, modal);
			setResizable(false);
			setTitle( title );
			jSplash.setIcon( getImageIcon( imageFile ) );
			jVersion.setFont( smallFont );
			jVersion.setText( version );
			jPanel.setBorder( BorderFactory.createEtchedBorder() );
			jPanel.add( jSplash, BorderLayout.NORTH );
			jPanel.add( jVersion, BorderLayout.SOUTH );
			getContentPane().add( jPanel );
			pack();
		}
	}

	/**
	 * The dialog is modal, so setVisible blocks here until it is closed. It is centered on the
	 * screen, not on owner.
	 */
	public static void showAbout( String title, Frame owner, String filename, String version )
	{
		final About theAboutScreen = new About( title, owner, filename, version );

		posOnScreen( theAboutScreen, ScreenPos.CENTER_POS );

		theAboutScreen.setVisible( true );
	}


	/**
	 * Resolves fileName relative to ScreenPos first; if that fails, it drops the first character
	 * and resolves the rest against the ImageIcon class. Returns an empty ImageIcon for a null
	 * name, and null when the resource is missing or reading fails. errMsg collects the byte count
	 * of each read for the error log.
	 */
	public static ImageIcon getImageIcon(String fileName)
	{
		StringBuffer errMsg = new StringBuffer (fileName + " - Resource loading log\n");
		ImageIcon image = new ImageIcon();
		if( fileName != null )
		{
			byte[] imageBytes = null;

			InputStream inputStream = ScreenPos.class.getResourceAsStream(fileName);

			if (inputStream == null)
			{
				LogManager.logError("could not find " + fileName + ", attempting load with " + fileName.substring(1));
				inputStream = image.getClass().getResourceAsStream(fileName.substring(1));
			}

			if (inputStream != null)
			{
				// The stream is closed once read, whether or not the image loads.
				try (InputStream in = inputStream)
				{
					// The size reported by available() sizes the buffer for the loop below; any
					// bytes past it are appended after the loop.
					int length = inputStream.available();
					errMsg.append("loading "+ fileName +" - " + length + " bytes.\n");
					imageBytes = new byte[length];
		
                                        boolean endReached = false;
                                        int readBytes = 0;
                                        int offset = 0;

                                        // keep reading until all bytes are loaded or the stream ends
                                        while (endReached == false)
                                        {
                                           // read may return fewer bytes than asked for, so offset
                                           // advances by each count; a return of -1 ends the loop.
                                           readBytes = inputStream.read (imageBytes, offset, (length-offset));
                                           offset = offset + readBytes;
                                           errMsg.append("reading "+ fileName +" - " + readBytes + " bytes.\n");                                        
                                           if (offset >= length || readBytes < 0)
                                           {
                                               endReached = true;
                                           }
                                        }
					// available() is only an estimate and may report less than the whole resource.
					byte[] rest = inputStream.readAllBytes();
					// Grows the buffer by the tail's length and copies the tail in after the first
					// length bytes.
					imageBytes = Arrays.copyOf(imageBytes, length + rest.length);
					System.arraycopy(rest, 0, imageBytes, length, rest.length);
					image = new ImageIcon(imageBytes);
				}
				catch (Exception exc)
				{
					LogManager.logError ("Exception while getting " + errMsg);
					exc.printStackTrace();
					// null rather than an empty icon marks the failure to callers such as
					// setApplicationIcon.
					image = null;
				}
			}
			else
			{
				LogManager.logError ("Unable to load resource " + fileName);
				image = null;
			}
		}
		return image;
	}

	/**
	 * Set by the first setBlackNimbus call; the color fields below keep the values read at that
	 * moment and are not read again.
	 */
	private static boolean nimbusInit = false;
	private static Color controlColor;
	private static Color infoColor;
	private static Color nimbusBaseColor;
	private static Color nimbusAlertYellowColor;
	private static Color nimbusDisabledTextColor;
	private static Color nimbusFocusColor;
	private static Color nimbusGreenColor;
	private static Color nimbusInfoBlueColor;
	private static Color nimbusLightBackgroundColor;
	private static Color nimbusOrangeColor;
	private static Color nimbusRedColor;
	private static Color nimbusSelectedTextColor;
	private static Color nimbusSelectionBackgroundColor;

	/**
	 * Chooses, by the plaf_black_nimbus property, between a fixed dark palette and the colors
	 * saved on the first call. The saved colors are those of whatever look and feel is active at
	 * that first call. getLookAndFeelFromProperties calls this just before setLookAndFeel.
	 */
	public static void setBlackNimbus()
	{
		if (nimbusInit == false)
		{
			// First time: save original values
			controlColor = UIManager.getColor("control");
			infoColor = UIManager.getColor("info");
		
			nimbusBaseColor = UIManager.getColor("nimbusBase");
			nimbusAlertYellowColor = UIManager.getColor("nimbusAlertYellow");
			nimbusDisabledTextColor = UIManager.getColor("nimbusDisabledText");
			nimbusFocusColor = UIManager.getColor("nimbusFocus");
			nimbusGreenColor = UIManager.getColor("nimbusGreen");
			nimbusInfoBlueColor = UIManager.getColor("nimbusInfoBlue");
			nimbusLightBackgroundColor = UIManager.getColor("nimbusLightBackground");
			nimbusOrangeColor = UIManager.getColor("nimbusOrange");
			nimbusRedColor = UIManager.getColor("nimbusRed");
			nimbusSelectedTextColor = UIManager.getColor("nimbusSelectedText");
			nimbusSelectionBackgroundColor = UIManager.getColor("nimbusSelectionBackground");
			
			textColor = UIManager.getColor("text");
		}
		nimbusInit = true;

		if (PropertiesManager.getBoolean("plaf_black_nimbus", false))
		{
			UIManager.put("control",  new Color(128, 128, 128));
			UIManager.put("info",  new Color(128, 128, 128));

			UIManager.put("nimbusBase", new Color(35, 46, 60));
			UIManager.put("nimbusAlertYellow", new Color(248, 187, 0));
			UIManager.put("nimbusDisabledText", new Color(128, 128, 128));
			UIManager.put("nimbusFocus", new Color(115, 164, 209));
			UIManager.put("nimbusGreen", new Color(176, 179, 50));
			UIManager.put("nimbusInfoBlue", new Color(66, 139, 221));
			UIManager.put("nimbusLightBackground", new Color(35, 46, 60));
			UIManager.put("nimbusOrange", new Color(191, 98, 4));
			UIManager.put("nimbusRed", new Color(169, 46, 34));
			UIManager.put("nimbusSelectedText", new Color(255, 255, 255));
			UIManager.put("nimbusSelectionBackground", new Color(104, 93, 156));
			
			UIManager.put("text", new Color(230, 230, 230));
		}
		else
		{
			// Restores the values captured on the first call.
			UIManager.put("control", controlColor);
			UIManager.put("info", infoColor);

			UIManager.put("nimbusBase", nimbusBaseColor);
			UIManager.put("nimbusAlertYellow", nimbusAlertYellowColor);
			UIManager.put("nimbusDisabledText", nimbusDisabledTextColor);
			UIManager.put("nimbusFocus", nimbusFocusColor);
			UIManager.put("nimbusGreen", nimbusGreenColor);
			UIManager.put("nimbusInfoBlue", nimbusInfoBlueColor);
			UIManager.put("nimbusLightBackground", nimbusLightBackgroundColor);
			UIManager.put("nimbusOrange", nimbusOrangeColor);
			UIManager.put("nimbusRed", nimbusRedColor);
			UIManager.put("nimbusSelectedText", nimbusSelectedTextColor);
			UIManager.put("nimbusSelectionBackground", nimbusSelectionBackgroundColor);
			
			UIManager.put("text", textColor);
		}
	}


	/**
	 * Reads the look and feel class name from the plaf property, defaulting to the system one, and
	 * sets the SmartTable grid flags from their properties. A name containing lower-case "nimbus"
	 * gets its colors applied first. A given treeComponent is refreshed so that an open window
	 * takes the new look; a failing setLookAndFeel is logged and does not propagate.
	 */
	public static void getLookAndFeelFromProperties ( Component treeComponent )
	{
		String plaf = PropertiesManager.getString("plaf", UIManager.getSystemLookAndFeelClassName());

		SmartTable.SHOW_COLS = PropertiesManager.getBoolean("plaf_show_cols", false);
    	SmartTable.SHOW_LINES = PropertiesManager.getBoolean("plaf_show_lines", false);

		if (plaf != null)
		{
			try
			{
				if  (plaf.contains("nimbus")) 
				{
					ScreenPos.setBlackNimbus();
				}
				UIManager.setLookAndFeel(plaf);
				if (treeComponent != null )
				{
					SwingUtilities.updateComponentTreeUI( treeComponent );
				}
			}
			catch (Exception lafe)
			{
				LogManager.logError("Could not set Pluggable Look&Feel " + plaf + "\n");
				lafe.printStackTrace ();
			}
		}
	}

}
