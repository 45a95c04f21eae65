/*
 * Shows a live status report of a BattleEngine in an overlay. StatusMonitorPanel holds a scrolling
 * HTML label; startRefreshWorker runs a daemon thread that rebuilds the report from the engine's
 * controller and engine status lines, hands it to the event dispatch thread, then sleeps for the
 * interval. showStatusMonitorDialog creates the panel, starts the worker with the configured
 * interval and stops it when the overlay's option is chosen. The worker also ends by itself once
 * the panel is no longer visible.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.RunnableAfterSelection;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Collection of utilities to display or observe a
 * working {@link BattleEngine}.
 * 
 *
 */
public class SwingStatusMonitorDialog {

	private static final Logger logger = LoggerFactory.getLogger(StatusMonitorPanel.class.getSimpleName());
	
	
	/**
	 * 
	 * <b>Description:</b><br>
	 * Container for status monitor and log.
	 *
	 */
	public final static class StatusMonitorPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private final JLabel _statusLabel = new JLabel("Refreshing...");
		private final BattleEngine _engine;
		/**
		 * Set by startRefreshWorker and cleared only by stopRefreshWorker, even if the thread has
		 * already ended by itself.
		 */
		private transient Thread _refreshWorker = null;
		
		public StatusMonitorPanel(final BattleEngine engine) {
			if (engine == null) {
				// A null engine is rejected here, so the worker can call the engine without a null
				// check.
				throw new IllegalStateException("Engine cannot be null");
			}//if
			
			setOpaque(false);
			_engine = engine;
			
			setPreferredSize(new Dimension(500, 300));
			setLayout(new GridBagLayout());
			
			final GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets = new Insets(5,5,5,5);
			
			_statusLabel.setAlignmentX(LEFT_ALIGNMENT);
			
			final JScrollPane scrollPane = new JScrollPane(_statusLabel);
			scrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
			scrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
			scrollPane.setOpaque(false);
			scrollPane.setPreferredSize(new Dimension(490, 280));
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			scrollPane.getViewport().putClientProperty("EnableWindowBlit", null);
			scrollPane.getViewport().setLayout(new BoxLayout(scrollPane.getViewport(), BoxLayout.PAGE_AXIS));
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
	
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.BOTH;
			add(scrollPane,constraints);
		}
		
		public void startRefreshWorker(final int refreshInterval) {
			// A second call while a worker is set is ignored, even if that worker has already
			// ended; stopRefreshWorker must clear it before a new start.
			if (_refreshWorker != null) {
				return;
			}//if
			_refreshWorker = new Thread() {
				@Override
				public void run() {
					try {
						while(!isInterrupted()) {
							// isVisible here is the panel's, not the thread's, so hiding the panel
							// ends the loop on the next pass.
							if(!isVisible()) {
								logger.warn("StatusMonitor not visible. Exiting...");
								return;
							}//if
							
							final SimpleDateFormat timeStampFormatter = new SimpleDateFormat("HH:mm:ss");
							
							// Construct text in HTML
							final StringBuilder text = new StringBuilder();
							text.append("<html><body>");
							// Refresh message
							text.append("<b>Status refreshed:</b><br>");
							// refreshInterval is in milliseconds for sleep; the shown seconds use
							// integer division, so 2500 displays as 2sec and 500 as 0sec.
							text.append(timeStampFormatter.format(Calendar.getInstance().getTime()) 
											+ " (interval " + refreshInterval / 1000 + "sec)" + "<br>");
							
							text.append("<br>");
							
							// Controllers status
							text.append("<b>Controllers status:</b><br>");
							final String[] controllersStatus = _engine.getControllersStatus();
							for (String status : controllersStatus) {
								text.append(status + "<br>");
							}//for s
							
							
							text.append("<br>");
							
							// Engine status
							text.append("<b>Engine status:</b><br>");
							final String[] engineStatus = _engine.getEngineStatus();
							for (String status : engineStatus) {
								text.append(status + "<br>");
							}//for s
							
							text.append("<br>");
							
							// Hint how to open the monitor
							text.append("(Press S anytime to show this monitor)<br>");
							
							text.append("</body></html>");
							
							
							// Only the finished string crosses to the event dispatch thread, where
							// the label is updated.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									_statusLabel.setText(text.toString());
								}//run
							});//invokeLater
							
							// An interrupt during sleep throws InterruptedException, which ends
							// the thread; one arriving between passes is caught by the loop
							// condition.
							sleep(refreshInterval);
						}//while
					} catch (InterruptedException e) {
						// Finish the thread
						return;
					}//catch
				}//run
			};//new Thread
			// Daemon, so a running worker does not keep the JVM alive.
			_refreshWorker.setDaemon(true);
			_refreshWorker.start();
			logger.debug("Started RefreshWorker");
		}//startRefreshWorker
		
		public void stopRefreshWorker() {
			if (_refreshWorker != null) {
				try {
					// Waits at most 5 seconds; the field is cleared whether or not the thread
					// ended, which allows a new start.
					_refreshWorker.interrupt();
					_refreshWorker.join(5000);
					if (_refreshWorker.isAlive()) {
						logger.warn("RefreshWorker did not die after 5sec");
					} else {
						logger.debug("Stopped RefreshWorker");
					}//else
				} catch (Exception e) {
					// do nothing
				}//catch
				_refreshWorker = null;
			}//if
		}//stopRefreshWorker
	}
	
	/**
	 * Shows the status monitor...
	 */
	public static void showStatusMonitorDialog(final SwingFullScreenFrame frame, final BattleEngine engine) {
		final StatusMonitorPanel statusMonitorPanel = new StatusMonitorPanel(engine);
		// Only the selection callback stops the worker; otherwise it ends when the panel stops
		// being visible.
		statusMonitorPanel.startRefreshWorker(FeatureManager.STATUSMONITOR_REFRESHINTERVAL.getValue());
		frame.showOverlayPane(statusMonitorPanel, "STATUS MONITOR", StringContainer.OK_OPTIONS, false, false, 
				new RunnableAfterSelection() {
			@Override
			public void runSelection(final String option) {
				statusMonitorPanel.stopRefreshWorker();
			}//runSelection
		}, null);
		
		SwingEffectSoundClipFactory.playDialogOpen();
	}//showStatusMonitorDialog
}
