package com.fenveno;

import javax.swing.JOptionPane;

/**
 * Shows an error when the game is started directly from the jar file.
 * 
 */
public class GameFail {
	/**
	 * Entry point only reached when the jar is launched directly; it shows a warning dialog and
	 * starts nothing else.
	 */
	public static final void main(String[] args) {
		JOptionPane
				.showMessageDialog(
						null,
						"Game cannot be started by jar file and additional libraries are required.\nPlease use correct start script for your system, e.g. aof-windows-start.bat",
						"STARTUP ERROR", JOptionPane.WARNING_MESSAGE);
	}
}
