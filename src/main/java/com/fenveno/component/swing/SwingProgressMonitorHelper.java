/*
 * Creates a progress monitor with a custom icon and updates it, ending the process when the user
 * cancels. Updates run on the caller's thread or are queued to the Swing event thread. A progress
 * of 100 or more closes the monitor.
 */
package com.fenveno.component.swing;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

import java.awt.Component;
import java.io.InputStream;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SwingProgressMonitorHelper {

	private static final Logger	logger	= LoggerFactory.getLogger(SwingProgressMonitorHelper.class.getSimpleName());

	public static ProgressMonitor createProgressMonitor(Component parentComponent) {

		// The custom information icon is set in the UI defaults only while the monitor is built
		// and first updated, then set back to null.
		UIManager.getDefaults().put("OptionPane.informationIcon", loadAofIcon());
		ProgressMonitor progressMonitor = new ProgressMonitor(parentComponent, "Age of Fear 3: The Legend (v5.5.3)", "Initializing...", 0, 100);
		// Zero delays let the monitor decide and pop up at once instead of waiting.
		progressMonitor.setMillisToDecideToPopup(0);
		progressMonitor.setMillisToPopup(0);
		progressMonitor.setProgress(0);
		UIManager.getDefaults().put("OptionPane.informationIcon", null);

		return progressMonitor;
	}

	public static void updateProgressAndCheckCanceledStatus( //
		final ProgressMonitor progressMonitor, final boolean immediately, final int progress, final String note) {

		// Does nothing when no monitor is given.
		if (progressMonitor == null)
			return;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				// Cancellation is checked before the update, so a canceled monitor ends the
				// process even on a final update.
				if (progressMonitor.isCanceled()) {
					logger.info("User canceled [progress=" + progress + "]");
					logger.info("----- END: " + new Date() + " -----");
					SwingBaseSoundClipFactory.shutdown();
					System.exit(0);
				}

				progressMonitor.setProgress(progress);
				// For progress 40 and note "Loading", the note reads "(40%): Loading".
				progressMonitor.setNote("(" + progress + "%): " + note);
				logger.info("Progress update (" + progress + "): " + note);
				if (progress >= 100)
					progressMonitor.close();
			}
		};

		if (immediately)
			runnable.run();
		else
			SwingUtilities.invokeLater(runnable);
	}
	
	public static Icon loadAofIcon() {
		
		// The resource path becomes "/com/fenveno/resource/image/menuicon/starting.png"; a missing
		// resource or a failed read returns null.
		try (InputStream in = SwingProgressMonitorHelper.class.getResourceAsStream( //
						"/" + //
						"com.fenveno.resource.image.menuicon".replace(".", "/") + "/" + //
						"starting.png")) {
			return new ImageIcon( //
				ImageIO.read(in));
		}
		catch (Exception e) {
			return null;
		}
	}
}
