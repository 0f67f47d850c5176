package com.valvolia.util.basics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Methods to get and save data from well defined file type (extensions) in a GUI JFileChooser setting the position
 * so it will not be automatically the Windows do document.
 * 
 * Static fields defined for different kind of extensions used.
 */

public class TextFile {

	/**
	 * Shared by every chooser in the application. The save dialogs append this filter's default
	 * extension when the chosen name has no dot.
	 */
	public static ExtensionFileFilter SQL_FILE_FILTER = new ExtensionFileFilter(new String[] { "sql", "txt" },
			"Sql Script Files (*.sql, *.txt)");
	public static ExtensionFileFilter TXT_FILE_FILTER = new ExtensionFileFilter(new String[] { "txt" }, "Text Files (*.txt)");
	public static ExtensionFileFilter CSV_FILE_FILTER = new ExtensionFileFilter(new String[] { "txt", "csv", "out" },
			"Comma separated values Files (*.txt, *.csv, *.out)");
	public static ExtensionFileFilter XML_FILE_FILTER = new ExtensionFileFilter(new String[] { "xml", "xhtml", "txt" },
			"XML Files (*.xml, *.xhtml, *.txt)");
	public static ExtensionFileFilter HTML_FILE_FILTER = new ExtensionFileFilter(new String[] { "html", "htm" },
			"HTML Files (*.html, *.htm)");
	public static ExtensionFileFilter HTMLXLS_FILE_FILTER = new ExtensionFileFilter(new String[] { "html", "htm", "xls" },
			"HTML Files (*.html, *.htm, *.xls)");
	public static ExtensionFileFilter JSON_FILE_FILTER = new ExtensionFileFilter(new String[] { "json" },
			"JSon JavaScript Object Notation Files (*.json)");
	public static ExtensionFileFilter PARQUET_FILE_FILTER = new ExtensionFileFilter(new String[] { "parquet" },
			"Apache Parquet Files (*.parquet)");
	public static ExtensionFileFilter YAML_FILE_FILTER = new ExtensionFileFilter(new String[] { "yaml" }, "YAML Files (*.yaml)");

	/**
	 * Start location for the next chooser. Load dialogs store the selected file itself, while save
	 * dialogs store its parent directory. It is only used while it still exists on disk.
	 */
	static File currentUserDir;
	/**
	 * Extension of the last file loaded, chosen or saved. It is null when that file's name has no
	 * extension.
	 */
	static String currentExtension = "";

	/**
	 * Load text file data and place it in a StringBuffer returned as a String.
	 * <p>
	 * If can't open file pop-up up an error message.
	 * </p>
	 * 
	 * @param file     file to load
	 * @param encoding encoding format for file read
	 * @return file content as string.
	 */
	public static String load(File file, String encoding) {
		// Lines are rejoined with "\n" whatever the original line ending. So "a\r\nb" reads back
		// as "a\nb\n", and an empty file returns "".
		StringBuffer text = new StringBuffer();
		try (FileInputStream fis = new FileInputStream(file)) {
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line + "\n");
			}
			br.close();
			isr.close();
			fis.close();

			// Updated only after the whole file was read without error.
			currentExtension = getExtension(file);
		} catch (FileNotFoundException e) {
			// A missing file or a read error shows a dialog and returns null, so callers must
			// handle null. An unknown encoding name raises an IOException and also lands in the
			// read-error branch.
			JOptionPane.showMessageDialog(null, e.getMessage(), "File not found", JOptionPane.ERROR_MESSAGE);
			return null;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "File read error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return text.toString();
	}

	/**
	 * Get a file to load from the system using the GUI <b>FileChooser</b>.
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @return File requested or <B>null</B>
	 */
	public static File getLoadFile(String chooserTitle, ExtensionFileFilter fileFilter) {
		File f = null;
		JFileChooser chooser = getFileChooser();
		chooser.setDialogTitle(chooserTitle);
		chooser.setFileFilter(fileFilter);
		setFileChooserViewDetails(chooser);

		// Cancelling returns null and leaves the remembered directory and extension unchanged.
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			f = chooser.getSelectedFile();
			currentUserDir = f;
			currentExtension = getExtension(f);
			return f;
		} else {
			return null;
		}

	}

	/**
	 * Get multiple files to mass load from the system using the GUI <b>FileChooser</b>.
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @return File requested or <B>null</B>
	 */
	public static File[] getLoadFiles(String chooserTitle, ExtensionFileFilter fileFilter) {
		File[] f = null;
		JFileChooser chooser = getFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle(chooserTitle);
		chooser.setFileFilter(fileFilter);
		setFileChooserViewDetails(chooser);

		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			f = chooser.getSelectedFiles();
			// An approved but empty selection returns an empty array, not null, and leaves the
			// remembered state unchanged.
			if (f.length > 0) {
				currentUserDir = f[0];
				currentExtension = getExtension(f[0]);
			}
			return f;
		} else {
			return null;
		}

	}

	/**
	 * Get a file to load from the system using the GUI <b>FileChooser</b>an then load to text data and place it in a StringBuffer returned as a String.
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @param encoding     encoding format for file read
	 * @param errorMsg     Optional error message
	 * @return File content in a String.
	 */
	public static String load(String chooserTitle, ExtensionFileFilter fileFilter, String encoding, String errorMsg) {
		File f = getLoadFile(chooserTitle, fileFilter);
		if (f != null)
			return load(f, encoding);
		else
			return null;
	}

	/**
	 * Save a file to store textual data in a file.
	 * <p>
	 * If can't open file pop-up up an error message.</>
	 * 
	 * @param text     Text to save
	 * @param file     file to save
	 * @param encoding file encoding (null for unknown)
	 * @param errorMsg Error message to display
	 */
	public static void save(String text, File file, String encoding, String errorMsg) {
		// A null encoding falls back to Java's "Unicode" charset, a UTF-16 form. Reading such a
		// file back needs a UTF-16 encoding, not UTF-8.
		if (encoding == null)
			encoding = "Unicode";
		// An existing file is truncated and overwritten without confirmation.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(text);
			bw.close();
			osw.close();
			fos.close();

			currentExtension = getExtension(file);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(), errorMsg, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Get the location and filename to save from the system using the GUI <b>FileChooser</b> and then save to text data to the file.
	 * <p>
	 * If can't open file pop-up up an error message.</>
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @param text         Text to save
	 * @param encoding     file encoding (null for unknown)
	 * @param errorMsg     Error message to display
	 * @return File saved
	 */

	public static File save(String chooserTitle, ExtensionFileFilter fileFilter, String text, String encoding, String errorMsg) {

		// The chosen file is returned even when writing it failed, because save reports errors
		// only through a dialog.
		File f = getSaveFile(chooserTitle, fileFilter);
		if (f != null)
			save(text, f, encoding, errorMsg);
		return f;
	}

	/**
	 * Get the name of a file to save data to.<BR>
	 * The file chooser will set the correct extension.
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @return File name
	 */
	public static File getSaveFile(String chooserTitle, ExtensionFileFilter fileFilter) {
		return getSaveFile(chooserTitle, fileFilter, "");
	}

	/**
	 * Get the name of a file to save data to.
	 * 
	 * @param chooserTitle    Title for the file chooser window
	 * @param fileFilter      File filter as defined in ExtensionFileFilter object
	 * @param defaultfilename Default file name
	 * @return File name
	 */
	public static File getSaveFile(String chooserTitle, ExtensionFileFilter fileFilter, String defaultfilename) {
		File f = null;
		JFileChooser chooser = getFileChooser();
		chooser.setDialogTitle(chooserTitle);
		chooser.setFileFilter(fileFilter);
		chooser.setSelectedFile(new File(defaultfilename));
		setFileChooserViewDetails(chooser);
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			f = chooser.getSelectedFile();
			if (f.getName().lastIndexOf(".") == -1)
				f = new File(f.getAbsolutePath() + "." + fileFilter.getDefaultExtension());
			// Stores the parent directory, so the next chooser opens in the folder just saved to.
			keepCurrentUserDir(chooser);
			currentExtension = getExtension(f);
			return f;
		} else
			return null;
	}

	/**
	 * Set the current (default) user directory. When using a file browser the directory selected will be the one used to open new file
	 * browser.
	 * 
	 * @param dirFile File Object of the directory
	 */
	public static void setCurrentUserDir(File dirFile) {
		currentUserDir = dirFile;
	}

	/**
	 * Set the current (default) user directory. When using a file browser the directory selected will be the one used to open new file
	 * browser.
	 * 
	 * @param dirFilename Name of the directory. If null nothing is done.
	 */
	public static void setCurrentUserDir(String dirFilename) {
		if (dirFilename != null) {
			currentUserDir = new File(dirFilename);
		}
	}

	/**
	 * Get the current (default) user directory. This is the last file browsed.
	 * 
	 * @return Current user directory
	 */
	public static File getCurrentUserDir() {
		return currentUserDir;
	}

	public static String getCurrentExtension() {
		return currentExtension;
	}

	/**
	 * Open a GUI file chooser set on the last directory used.
	 * 
	 * @return GUI JFileChooser
	 */
	public static JFileChooser getFileChooser() {
		// Falls back to the chooser's own default directory when nothing was remembered or the
		// remembered location was deleted.
		if (currentUserDir != null && currentUserDir.exists()) {
			JFileChooser jfc = new JFileChooser(currentUserDir);
			setFileChooserViewDetails(jfc);
			return jfc;
		} else {
			JFileChooser jfc = new JFileChooser();
			setFileChooserViewDetails(jfc);
			return jfc;
		}
	}

	/**
	 * Get the name of a file to load. The file chooser will start on the last used user directory.
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @return File name
	 */
	public static File getFileFromChooser(String chooserTitle, ExtensionFileFilter fileFilter) {
		JFileChooser jfc;
		if (currentUserDir != null && currentUserDir.exists()) {
			jfc = new JFileChooser(currentUserDir);
			setFileChooserViewDetails(jfc);
		} else {
			jfc = new JFileChooser();
			setFileChooserViewDetails(jfc);
		}
		jfc.setDialogTitle(chooserTitle);
		jfc.setFileFilter(fileFilter);
		if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File f = jfc.getSelectedFile();
			// Stores the file itself, as getLoadFile does.
			currentUserDir = f;
			currentExtension = getExtension(f);
			return f;
		} else {
			return null;
		}
	}

	/**
	 * Get the name of a file to save data to.<BR>
	 * The file chooser will set the correct extension.
	 * 
	 * @param chooserTitle Title for the file chooser window
	 * @param fileFilter   File filter as defined in ExtensionFileFilter object
	 * @return File name
	 */
	public static File getNewFileFromChooser(String chooserTitle, ExtensionFileFilter fileFilter) {
		File f = null;
		JFileChooser chooser = getFileChooser();
		chooser.setDialogTitle(chooserTitle);
		chooser.setFileFilter(fileFilter);
		setFileChooserViewDetails(chooser);
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			f = chooser.getSelectedFile();
			if (f.getName().lastIndexOf(".") == -1)
				f = new File(f.getAbsolutePath() + "." + fileFilter.getDefaultExtension());
			keepCurrentUserDir(chooser);
		}
		// On cancel f is still null, so the remembered extension becomes null and null is
		// returned. getSaveFile instead leaves the state unchanged on cancel.
		currentExtension = getExtension(f);
		return f;
	}

	/**
	 * Get the extension of a filename.
	 * 
	 * @param file Files to analyse
	 * @return Extension String or <b>null</b> if no extension
	 */
	public static String getExtension(File file) {
		if (file == null)
			return null;
		String filename = file.getName();
		// pos > 0 means a leading-dot name such as ".profile" has no extension. "archive.tar.gz"
		// gives "gz", and "name." gives "".
		int pos = filename.lastIndexOf(".");
		if (pos > 0)
			return filename.substring(pos + 1);
		else
			return null;
	}

	/**
	 * Keep the current use directory in a cache for the next file chooser.
	 * 
	 * @param fileChooser to use
	 */
	public static void keepCurrentUserDir(JFileChooser fileChooser) {
		// Only valid once a file was selected; the callers use it only after APPROVE_OPTION.
		TextFile.currentUserDir = fileChooser.getSelectedFile().getParentFile();
	}

	/**
	 * Modify the visual details displayed on file selector.
	 * <p>
	 * Display the files in <i>detail (by name) view</i>.
	 * </p>
	 * 
	 * @param fileChooser JFileChooser to update.
	 */
	public static void setFileChooserViewDetails(JFileChooser fileChooser) {
		// SwingUtilities here is the class from this package, not javax.swing's. It finds the
		// details-view toggle by its look-and-feel icon and clicks it. When no such button is
		// found, the chooser keeps its default view.
		AbstractButton button = SwingUtilities.getDescendantOfType(AbstractButton.class, fileChooser, "Icon", UIManager.getIcon("FileChooser.detailsViewIcon"));
		if (button != null)
			button.doClick();

	}

	/**
	 * Fill a JComboBox with the list of available character sets and select UTF-8.
	 * 
	 * @param cbl combo box to fill
	 */
	public static void getCharsetNames(JComboBox<String> cbl) {
		// availableCharsets is ordered by canonical name, and display names follow the default
		// locale.
		Iterator<Charset> charSets = Charset.availableCharsets().values().iterator();
		Charset ch;
		cbl.removeAllItems();
		while (charSets.hasNext()) {
			ch = charSets.next();
			cbl.addItem(ch.displayName());
		}
		// Works only when "UTF-8" is one of the added names. Otherwise the selection of the
		// non-editable box is left as it is.
		cbl.setSelectedItem("UTF-8");
	}

}
