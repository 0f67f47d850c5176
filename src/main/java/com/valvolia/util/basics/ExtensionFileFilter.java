package com.valvolia.util.basics;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for JFileChooser accepting directories and the files whose extension is one of a
 * given list (any case).
 */

public class ExtensionFileFilter extends FileFilter {

	private String[] extensions;
	private String description;

	/**
	 * @param extensions  Accepted extensions, without dot. The first one is the default extension.
	 * @param description Text shown in the chooser's file type list
	 */
	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		// Directories are always shown so the user can browse into them.
		if (f.isDirectory())
			return true;
		String ext = TextFile.getExtension(f);
		if (ext == null)
			return false;
		for (int i = 0; i < extensions.length; i++)
			if (ext.equalsIgnoreCase(extensions[i]))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Extension added by the save dialogs to a name without one.
	 * 
	 * @return First extension of the list, without dot
	 */
	public String getDefaultExtension() {
		String ext = extensions[0];
		return ext.startsWith(".") ? ext.substring(1) : ext;
	}
}
