/*
 * Accepts directories, and files whose name ends in one of the given extensions regardless of
 * letter case, for a Swing file chooser.
 */
package com.fenveno.component.swing;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

	private final String	_description;
	private final String[]	_extensions;

	public ExtensionFileFilter(String description, String extension) {

		this(description, new String[] { extension });
	}

	public ExtensionFileFilter(String description, String[] extensions) {

		_description = description;
		_extensions = extensions;

		// Lowercases the given array in place, so the caller's array changes too.
		for (int i = 0; i < _extensions.length; i++)
			_extensions[i] = _extensions[i].toLowerCase(Locale.US);
	}

	@Override
	public boolean accept(File file) {
		if (file.isFile()) {
			String filePath = file.getAbsolutePath().toLowerCase(Locale.US);

			// "Board.MAP" matches extension "map" because both sides are lowercase and a dot is
			// prepended.
			for (String extension : _extensions)
				if (filePath.endsWith("." + extension))
					return true;

			return false;
		}
		else {
			// Directories pass so the chooser can still open them.
			return true;
		}
	}

	@Override
	public String getDescription() {
		return _description;
	}
}
