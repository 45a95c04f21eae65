package com.fenveno.system;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Reads and writes plain text on the system clipboard.
 */
public class SwingClipboardHelper {

	private static final Logger logger = LoggerFactory.getLogger(SwingClipboardHelper.class.getSimpleName());

	/**
	 * Puts the text on the system clipboard. Failures are logged, not thrown.
	 */
	public static final void setClipboardContent(final String content) {
		try {
			final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			final StringSelection selection = new StringSelection(content);
			clipboard.setContents(selection, selection);
		} catch (Exception e) {
			logger.error("Could not set clipboard content", e);
		}
	}

	/**
	 * Gets the clipboard text, or null when the clipboard holds no text or cannot be read.
	 */
	public static final String getClipboardContent() {
		try {
			final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				return (String) clipboard.getData(DataFlavor.stringFlavor);
			}
		} catch (Exception e) {
			logger.error("Could not get clipboard content", e);
		}
		return null;
	}
}
