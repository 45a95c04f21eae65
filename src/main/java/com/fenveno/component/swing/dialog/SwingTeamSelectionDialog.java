/*
 * Builds a panel that lets the player pick a team for a battle engine, and shows it in a
 * full-screen frame overlay with OK and Cancel options. The panel holds one mutually exclusive
 * checkbox per team except "Neutrals", an optional "Observer" entry and a reconnect toggle. A
 * daemon thread regularly queues an update on the Swing event thread. That update relabels,
 * recolors and enables the checkboxes from the engine's connected and available team ids.
 * showSelectTeamDialog starts this worker before showing the overlay and stops it when an option
 * is chosen, then hands the selected team id, or null, to the caller's callback.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.RunnableAfterSelection;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class SwingTeamSelectionDialog {
	private static final Logger logger = LoggerFactory.getLogger(SwingTeamSelectionDialog.class.getSimpleName());

	////////////////////////
	// [Inner classes]
	public static final class TeamSelectionPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private final BattleEngine _engine; // immutable
		/**
		 * Holds only the teams that got a checkbox; getSelectedTeamId and the refresh update both
		 * find checkboxes here by team id.
		 */
		private final Map<String, JCheckBox> _teamIdsCheckBoxesMap = new HashMap<String, JCheckBox>(); // key: team id
		private final JCheckBox _enableReconnectCheckBox = ComponentHelper.createVeryLongCheckBox("<html><body><i>Allow reconnect</i></body></html>");

		// Thread to update connected teams
		private transient Thread _refreshWorker = null;

		public TeamSelectionPanel(final BattleEngine engine) {
			super();

			// Rejects a missing engine before the labels below read the board name and gold limit
			// from it.
			if (engine == null)
				throw new IllegalStateException("Engine cannot be null");

			this.setOpaque(false);

			this._engine = engine;
			this.setLayout(new GridLayout(0, 1)); // rows: auto, columns: 1

			final JLabel battleBoardNameLabel = new JLabel("<html><body><b>Battle board: </b>" + this._engine.getBattleBoardName() + "</body></html>");
			this.add(battleBoardNameLabel);

			final JLabel playerGoldLimitLabel = new JLabel("<html><body><b>Team gold limit: </b>" + this._engine.getTeamGoldLimit() + " gp</body></html>");
			playerGoldLimitLabel.setToolTipText("Server has been configured to disallow player teams with total cost above this limit.");
			this.add(playerGoldLimitLabel);

			this.add(new JSeparator(JSeparator.HORIZONTAL));

			final JLabel selectTeamLabel = new JLabel("<html><body><b>Select your team:</b></body></html>");
			this.add(selectTeamLabel);

			// Grouping the checkboxes makes them behave like radio buttons, so at most one team is
			// selected at a time, which getSelectedTeamId relies on.
			final ButtonGroup teamButtonGroup = new ButtonGroup(); // used to create radio button
			String[] allTeamIds = this._engine.getAllTeamIds();

			// DEBUG: add observer option
			if (FeatureManager.DEBUGOBSERVER_ENABLED.getValue()) {
				// Observer is appended only when the debug feature is on, and then passes through
				// the same loop as real teams.
				allTeamIds = ArrayHelper.addLastElement(allTeamIds, "Observer");
			}

			for (final String teamId : allTeamIds) {
				if (!"Neutrals".equals(teamId)) {
					final JCheckBox teamCheckBox = ComponentHelper.createVeryLongCheckBox(teamId);
					teamCheckBox.setBackground(SwingConversionHelper.COLOR_BLACK);
					teamCheckBox.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							SwingEffectSoundClipFactory.playClick();
						}
					});

					// Only a local engine's Observer starts enabled; on a remote engine even
					// Observer starts disabled, and every real team waits for the refresh worker
					// to enable it.
					if (!engine.isRemote() && teamId.equalsIgnoreCase("Observer"))
						teamCheckBox.setEnabled(true);
					else
						teamCheckBox.setEnabled(false); // set to true when team is known to be empty

					teamCheckBox.setSelected(false);

					teamCheckBox.setToolTipText("<html><body><b>" + teamId + "</b></body></html>");
					teamCheckBox.setFocusable(false);

					this.add(teamCheckBox);

					teamButtonGroup.add(teamCheckBox);
					this._teamIdsCheckBoxesMap.put(teamId, teamCheckBox);
				}
			}

			this.add(new JSeparator(JSeparator.HORIZONTAL));

			// Add reconnect checkbox
			this._enableReconnectCheckBox.setToolTipText("<html><body>Allow controller to reconnect to ongoing battle.<br><i>This option shall only be used only when controller is recovering<br>from broken connection or other error. Reconnecting to team controlled<br>by another player can cause unexpected behavior.</i></body></html>");
			this._enableReconnectCheckBox.setSelected(false);
			this._enableReconnectCheckBox.setFocusable(false);
			this.add(this._enableReconnectCheckBox);
			this._enableReconnectCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();
				}
			});
		}

		/**
		 * Returns the first selected entry found in the map, or null when nothing is selected, so
		 * pressing OK with no choice gives the same null as Cancel.
		 */
		public String getSelectedTeamId() {
			for (final String teamId : this._teamIdsCheckBoxesMap.keySet()) {
				final JCheckBox teamCheckBox = this._teamIdsCheckBoxesMap.get(teamId);
				if (teamCheckBox.isSelected())
					return teamId;
			}

			return null;
		}

		/**
		 * The interval is passed to Thread.sleep, so it is in milliseconds; a second call while a
		 * worker exists is ignored.
		 */
		public void startRefreshWorker(final int refreshInterval) {
			if (this._refreshWorker != null)
				return;

			// Start thread to refresh connected teams
			this._refreshWorker = new Thread() {
				public void run() {
					try {
						while (!this.isInterrupted()) {
							// This resolves to the enclosing panel's visibility, so the worker
							// ends by itself once the panel is hidden.
							if (!isVisible()) {
								logger.warn("StatusMonitor not visible. Exiting...");
								return;
							}

							// Engine queries and component changes are done on the event thread;
							// the worker thread only queues this update and sleeps.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									final List<String> connectedTeamIdsList = Arrays.asList(_engine.getConnectedTeamIds());

									// Update checkboxes
									for (final String teamId : _engine.getAllTeamIds()) {
										if (!"Neutrals".equals(teamId)) { // ignore neutral team
											final JCheckBox teamCheckBox = _teamIdsCheckBoxesMap.get(teamId);

											// Update based on connectivity
											if (connectedTeamIdsList.contains(teamId)) {
												teamCheckBox.setText(teamId + " (Connected)");
												teamCheckBox.setBackground(SwingConversionHelper.toAwtColor(com.fenveno.animation.Color.RED));
											}
											else {
												teamCheckBox.setText(teamId);
												teamCheckBox.setBackground(SwingConversionHelper.toAwtColor(com.fenveno.animation.Color.GREEN));
											}
										}
									}

									// Check if reconnect should be enabled
									if (_enableReconnectCheckBox.isSelected()) {
										for (final String teamId : _engine.getAvailableTeamIds()) {
											if (!"Neutrals".equals(teamId)) { // ignore neutral team
												final JCheckBox teamCheckBox = _teamIdsCheckBoxesMap.get(teamId);
												teamCheckBox.setEnabled(true);

												if (connectedTeamIdsList.contains(teamId))
													teamCheckBox.setBackground(SwingConversionHelper.toAwtColor(com.fenveno.animation.Color.YELLOW));
												else
													teamCheckBox.setBackground(SwingConversionHelper.toAwtColor(com.fenveno.animation.Color.GREEN));
											}
										}
									}
									else {
										// Without reconnect, connected teams are disabled, and the
										// group selection is cleared first, because disabling a
										// checkbox does not deselect it.
										for (final String teamId : _engine.getAvailableTeamIds()) {
											if (!"Neutrals".equals(teamId)) { // ignore neutral team
												final JCheckBox teamCheckBox = _teamIdsCheckBoxesMap.get(teamId);
												if (connectedTeamIdsList.contains(teamId)) {
													if (teamCheckBox.isSelected())
														((DefaultButtonModel) teamCheckBox.getModel()).getGroup().clearSelection();
													teamCheckBox.setEnabled(false);
												}
												else { // not connected
													teamCheckBox.setEnabled(true);
												}
											}
										}
									}

									// Observer team is not available unless at least one other team is empty
									if (_engine.getAvailableTeamIds().length <= 1) {
										final JCheckBox observerTeamCheckBox = _teamIdsCheckBoxesMap.get("Observer");
										if (observerTeamCheckBox != null)
											observerTeamCheckBox.setEnabled(false);
									}
								}
							});

							// An interrupt during this sleep throws InterruptedException, which
							// the catch below turns into a normal exit.
							sleep(refreshInterval);
						}
					}
					catch (InterruptedException e) {
						// EXIT
					}
				}
			};
			// Daemon status means a worker that is still running does not keep the JVM alive.
			this._refreshWorker.setDaemon(true);
			this._refreshWorker.start();
			logger.debug("Started RefreshWorker");
		}

		/**
		 * Interrupts the worker and waits up to 5000 ms; the field is cleared even if the thread
		 * is still alive, so a later start creates a new worker.
		 */
		public void stopRefreshWorker() {
			if (this._refreshWorker != null) {
				try {
					this._refreshWorker.interrupt();
					this._refreshWorker.join(5000);

					if (this._refreshWorker.isAlive())
						logger.warn("RefreshWorker did not die after 5sec");
					else
						logger.debug("Stopped RefreshWorker");
				}
				catch (Exception e) {
					// DO NOTHING
				}

				this._refreshWorker = null;
			}
		}
	}
	// [/Inner classes]
	////////////////////////

	public static void showSelectTeamDialog(final SwingFullScreenFrame frame, final BattleEngine engine, final RunnableAfterSelection runnableAfterSelection) {
		final TeamSelectionPanel teamSelectionPanel = new TeamSelectionPanel(engine);
		// The worker starts before the overlay is shown, so the checkboxes get their first refresh
		// while the dialog is on screen.
		teamSelectionPanel.startRefreshWorker(FeatureManager.TEAMSELECTION_REFRESHINTERVAL.getValue());

		frame.showOverlayPane(teamSelectionPanel, "TEAM SELECTION", StringContainer.OK_CANCEL_OPTIONS, false, false, new RunnableAfterSelection() {
			@Override
			public void runSelection(final String option) {
				// The worker is stopped on every option before the result is passed on.
				teamSelectionPanel.stopRefreshWorker();

				// Any option other than "OK" is treated as a cancel and reports null to the
				// caller.
				if ("OK".equals(option)) {
					final String selectedTeamId = teamSelectionPanel.getSelectedTeamId();
					logger.debug("Selected team id [" + selectedTeamId + "]");

					runnableAfterSelection.runSelection(selectedTeamId);
				}
				else {
					logger.debug("Canceled team selection");

					runnableAfterSelection.runSelection(null);
				}
			}
		}, null);
		SwingEffectSoundClipFactory.playDialogOpen();
	}
}
