/*
 * Builds the multiplayer setup screen, with three tabs for player settings, hosting a battle and
 * joining one, plus cancel and help buttons. Widgets start from FeatureManager settings, and
 * saveConfiguration writes them back before a battle is hosted or joined. Hosting validates the
 * input, loads the battle board, asks for a controller for each board team, may ask for a team for
 * each locally run team, and then calls MultiplayerBattleHelper.startMultiplayerBattleServer.
 * Joining parses the server address, can load and check a proxy setup, and then calls
 * joinMultiplayerBattleServer. The player team button's text is the shared record of the selected
 * team, and the edit and remove buttons are enabled only while it is non-empty.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.factory.MultiplayerBattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.multiplayer.AITeamObject;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.domain.multiplayer.helper.TeamObjectHelper;
import com.fenveno.domain.network.ProxyObject;
import com.fenveno.domain.network.helper.ProxyObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.engine.campaign.battle.MultiplayerBattleHelper;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.exception.CannotParseNetworkAddressException;
import com.fenveno.exception.CannotRestoreTeamObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class CustomBattlePanel extends TransparentPanel {

	private static final long serialVersionUID = 1L;
	
	public static final Logger logger = LoggerFactory.getLogger(CustomBattlePanel.class.getSimpleName());

	public static final String NAME = CustomBattlePanel.class.getSimpleName();

	/**
	 * Preferred size applied to each of the three tab panels, so switching tabs does not change
	 * the tabbed pane's size.
	 */
	private static final Dimension PREFFERED_SIZE = new Dimension(440, 320);

	/**
	 * Shown in the parse error from parseNetworkAddress; NetworkAddress enforces the same 1-65535
	 * port range.
	 */
	private static final String NETWORKADDRESS_FORMAT = "[hostname or ip address]:[port number 1-65535]";
	
	/**
	 * These labels are both the text shown in the controller dialog and the values the controller
	 * callback compares with equals, so changing one string also changes which branch a choice
	 * takes.
	 */
	private static final String TEAM_LOCALPLAYER = "Local/Hotseat Player";
	private static final String TEAM_REMOTEPLAYER = "Remote/Networked Player";
	/**
	 * Used only as a suffix on row labels in the second team dialog, never as a selectable
	 * controller option.
	 */
	private static final String TEAM_AICONTROLLER = "AI Controller";
	private static final String TEAM_AICONTROLLER_EASY = "AI Controller (difficulty: Easy)";
	private static final String TEAM_AICONTROLLER_NORMAL = "AI Controller (difficulty: Normal)";
	private static final String TEAM_AICONTROLLER_HARD = "AI Controller (difficulty: Hard)";
	/**
	 * Only offered as the single fixed option for a Neutrals row; the callback maps it to the same
	 * code as the Normal AI.
	 */
	private static final String TEAM_AICONTROLLER_NEUTRALS = "AI Controller (Neutrals)";
	private static final String TEAM_DISABLED = "Disabled";
	
	/**
	 * Shared help text for every team row in the controller dialog; the two texts below serve the
	 * local-player and AI rows of the team dialog.
	 */
	private static final String TEAMSELECTION_DESCRIPTION = 
		"<html><body>" +
		"Select controller types:<br>" +
		"<b>Local/Hotseat Player</b> - player will be created on server (local controller)<br>" +
		"<b>Remote/Networked Player</b> - player will connect from remote system<br>" +
		"<b>AI Controller</b> - CPU player (with variable difficulty)<br>" +
		"<b>Disabled</b> - team will be completely disabled<br>" +
		"</body></html>";
	
	private static final String LOCALPLAYERTEAMSELECTION_DESCRIPTION = 
		"<html><body>" +
		"Select team for Local/Hotseat Player.<br>" +
		"Only teams with cost lower or equal to team gold limit<br>" +
		"will be selectable." +
		"</body></html>";
	
	private static final String AITEAMSELECTION_DESCRIPTION = 
		"<html><body>" +
		"Select team for AI Controller.<br>" +
		"All saved teams will be selectable, regardless of team's total cost.<br>" +
		"Additionally, AI Controller can generate team automatically." +
		"</body></html>";

	
	// ------------------------------------------------------------------------
	// -----                      CLASS DEFINITIONS
	// ------------------------------------------------------------------------
	static class NetworkAddress {

		/**
		 * Host, port and resolved address are assigned once in the constructor. The name is
		 * resolved there with InetAddress.getByName, so building a NetworkAddress can block on a
		 * name lookup.
		 */
		private final String _hostname;
		private final int _port;
		private final InetAddress _inetAddress;
		
		/**
		 * Parses "host:port" text and resolves the host. An unresolvable host surfaces as
		 * UnknownHostException, and every other failure surfaces as
		 * CannotParseNetworkAddressException, so callers can show two different messages.
		 */
		public NetworkAddress(String networkAddress) throws CannotParseNetworkAddressException, UnknownHostException {
			try {
				// Splits on every colon: "localhost:8080" gives ["localhost", "8080"]. Text
				// without a colon makes strings[1] throw ArrayIndexOutOfBoundsException, which is
				// caught below as a parse error, and any parts after a second colon are ignored.
				String[] strings = networkAddress.split(":");
				_hostname = strings[0];
				_port = Integer.parseInt(strings[1]);
				// A port of 0 or 65536 throws a bare Exception whose only job is to reach the
				// generic catch and become a parse error.
				if (_port <= 0 || _port > 65535) {
					throw new Exception();
				}
				_inetAddress = InetAddress.getByName(_hostname);
			}
			catch (UnknownHostException uhe) {
				// Rethrown unchanged because the generic catch below would otherwise turn an
				// unknown host into a parse error.
				throw uhe;
			}
			catch (Exception e) {
				// Null input, a non-numeric port such as "host:abc" (NumberFormatException) and an
				// out-of-range port all end here, with the original text in the message.
				throw new CannotParseNetworkAddressException("Cannot parse network address [" + networkAddress + "]");
			}
		}

		/**
		 * @return the hostname
		 */
		public String getHostname() {
			return _hostname;
		}

		/**
		 * @return the inetAddress
		 */
		public InetAddress getInetAddress() {
			return _inetAddress;
		}

		/**
		 * @return the port
		 */
		public int getPort() {
			return _port;
		}
	}


	static class BattleBoardItem {

		/**
		 * Each constructor sets exactly one of _battleBoardName and _battleBoardFile. An item
		 * built from a name fills the file in lazily on the first getBattleBoardFile call.
		 */
		private final String _battleBoardName;
		private TransferableFile _battleBoardFile;
		private final String _name;

		public BattleBoardItem(String battleBoardName) {
			_battleBoardName = battleBoardName;
			// Only the display name changes: "Forest_Ambush" shows as "Forest Ambush", while the
			// raw name is kept for loading.
			_name = battleBoardName.replaceAll("_", " ");
			_battleBoardFile = null;
		}

		public BattleBoardItem(TransferableFile battleBoardFile) {
			_battleBoardName = null;
			// The file keeps its own name for display, with underscores shown as spaces; no name
			// is stored because the file is already present.
			_name = battleBoardFile.getFileName().replaceAll("_", " ");
			_battleBoardFile = battleBoardFile;
		}

		@Override
		public String toString() {
			return _name;
		}

		public TransferableFile getBattleBoardFile() {
			// Loads the board by its raw name on the first call and caches it, so later calls
			// return the same TransferableFile; an item built from a file never loads anything.
			if (_battleBoardFile == null) {
				_battleBoardFile = MultiplayerBattleBoardFactory.loadBattleBoardFile(_battleBoardName);
			}
			return _battleBoardFile;
		}
	}

	
	/**
	 * Owner of every dialog and target of the screen switches (main menu, shop, empty and
	 * multiplayer battle).
	 */
	private final SwingCampaignFrame _campaignFrame;
	/**
	 * Only passed through to MultiplayerBattleHelper when a battle is hosted or joined.
	 */
	private final CampaignEngine _campaignEngine;
	private final JButton _cancelButton;
	private final JButton _helpButton;
	private final JTextField _playerNameText;
	/**
	 * Its text is the selected team's name. checkPlayerSetup, the team actions and
	 * saveConfiguration read it, and refreshSelectedTeamButtons is the main writer.
	 */
	private final JButton _playerTeamButton;
	private final JButton _newTeamButton;
	private final JButton _editTeamButton;
	private final JButton _removeTeamButton;
	private final JButton _setupProxyButton;
	private final JTextField _serverNetworkAddressText;
	/**
	 * Its text is the selected battle board name, empty until one is chosen or restored from
	 * settings.
	 */
	private final JButton _serverBattleBoardButton;
	/**
	 * The formatted fields are seeded with Integer values, which is why getValue is cast to
	 * Integer elsewhere; text that never commits leaves the last committed Integer as the value.
	 */
	private final JFormattedTextField _serverPlayerGoldLimitText;
	private final JTextField _clientServerNetworkAddressText;
	private final JFormattedTextField _clientConnectionTimeoutText;
	private final JCheckBox _clientUseProxyCheckBox;
	
	/**
	 * Create the panel.
	 */
	public CustomBattlePanel(SwingCampaignFrame campaignFrame, final CampaignEngine campaignEngine) {
		// Every widget is created before the DEMO check, because Java requires each final field to
		// be assigned on every path, including the early return below.
		this._cancelButton = ComponentHelper.createMediumBigButton("CANCEL");
		this._helpButton = ComponentHelper.createMediumBigButton("HELP");
		this._playerNameText = new JTextField(FeatureManager.MULTIPLAYER_PLAYERNAME.getValue());
		this._playerTeamButton = ComponentHelper.createUnsizedButton("");
		this._newTeamButton = ComponentHelper.createShortSmallButton("NEW");
		this._editTeamButton = ComponentHelper.createShortSmallButton("EDIT");
		this._removeTeamButton = ComponentHelper.createShortSmallButton("REMOVE");
		this._setupProxyButton = ComponentHelper.createShortSmallButton("SETUP PROXY");
		this._serverNetworkAddressText = new JTextField(FeatureManager.MULTIPLAYERSERVER_NETWORKADDRESS.getValue());
		this._serverBattleBoardButton = ComponentHelper.createUnsizedButton("");
		this._serverPlayerGoldLimitText = new JFormattedTextField(FeatureManager.MULTIPLAYER_PLAYERGOLDLIMIT.getValue().intValue());
		this._clientServerNetworkAddressText = new JTextField(FeatureManager.MULTIPLAYERCLIENT_SERVERNETWORKADDRESS.getValue());
		this._clientConnectionTimeoutText = new JFormattedTextField(FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.getValue().intValue());
		this._clientUseProxyCheckBox = new JCheckBox("Use Proxy server", FeatureManager.MULTIPLAYERCLIENT_PROXY_ENABLED.getValue().booleanValue());
		
		this.setLayout(new GridBagLayout());
		this.setBackground(new Color(0, 0, 0));
		// Combined with the black background, this makes the panel a translucent dark backdrop
		// behind the tabs.
		setAlpha(TRANSPARENCY_TEXT);
		
		this._campaignFrame = campaignFrame;
		this._campaignEngine = campaignEngine;
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(10, 10, 10, 10);
		
		// When the license product id is "DEMO", the constructor stops after the background setup,
		// leaving a panel with no tabs and no cancel or help buttons.
		if ("DEMO".equals(LicenseManagerFactory.getInstance().getProductId())) {
			// nothing to display in demo version
			return;
		}

		// --------- LAYOUT START ---------
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setOpaque(false);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFont(SwingFontFactory.getDefaultTextFont(8.0f, false, false, false));
		tabbedPane.setFocusable(false);
		// Each tab builder also attaches action listeners to the shared final buttons, so each
		// builder must run only once; calling one again would add duplicate listeners and fire
		// each action twice.
		tabbedPane.addTab("Player settings", createPlayerPanel());
		tabbedPane.addTab("Host battle (Server/Hotseat/AI)", createServerPanel());
		tabbedPane.addTab("Join battle (Client)", createClientPanel());
		
		constraints.gridx = 0;  
		constraints.gridy = 0;
		// The tabbed pane spans all three columns of the bottom row below it: cancel, filler and
		// help.
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		this.add(tabbedPane, constraints);

		// ----- cancel button ------
		constraints.gridx = 0;  
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		this.add(this._cancelButton, constraints);
		this._cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Cancel leaves without saving the widget values; only the host and join paths
				// call saveConfiguration.
				CustomBattlePanel.this._campaignFrame.actionMainMenu();
			}
		});

		// ----- filler -----
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The filler is the only cell with weight, so it takes the extra width and pushes cancel
		// to the left edge and help to the right.
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		this.add(filler, constraints);
		// The weights are reset so the help button's cell gets none.
		constraints.weightx = 0;
		constraints.weighty = 0;

		// ----- help button ------
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		this.add(this._helpButton, constraints);
		this._helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				CustomBattlePanel.this.showMultiplayerHint();
			}
		});
	}

	
	/**
	 * Shown from the help button and, on the first run only, from loadData.
	 */
	public void showMultiplayerHint() {
		SwingMessageDialog.showScrolledPlainMessage(
			this._campaignFrame, 
			"Hint",
			"<html><body>" +
			"This is the custom battle screen. All multi-player actions (such as player setup, hosting, or<br>joining a battle) can be performed here. The multi-player screen is divided into three tabs:<br><br>" + 
			"- <b>Player settings</b>. In this panel, player name can be chosen and player's default team can<br>" +
			"be set. By default, the player's name will be set to the computer hostname.<br>" +
			"The player-team combo box allows team selection, which is used in all multi-player battles.<br>" +
			"The buttons below the team combo box can be used to create, edit and remove teams.<br><br>" +
			"<i>Every team has a total cost. When a multiplayer battle is started, the battle creator specifies<br>" +
			"a team cost limit. Players connecting to this battle cannot use a team with a total cost<br>" +
			"above this limit.</i><br><br>" +
			"- <b>Host battle (Server/Hotseat/AI)</b> allows creation of local or multi-player battles, to which<br>" +
			"other players can connect in client mode. You can specify a port, network address<br>" +
			"(if you are using multiple networks) and click the Start Server button to start a server.<br>" +
			"Other options allow the selection of battle boards (also loaded from custom battle board file) and<br>" +
			"setting the total cost limit or teams.<br><br>" +
			"- <b>Join battle (Client)</b> is used to connect to a battle running on a another computer.<br>" +
			"Enter the server's network address and port number here.<br>" +
			"Additionally, a proxy server can be setup here for client connections (see below).<br><br>" +
			"<i>Note: Age of Fear uses xml-rpc calls for multi-player communication. While this protocol has<br>" +
			"performance impact, it will pass through most firewall configurations as http traffic.<br>" +
			"A proxy server for http or SOCKS v4/5 can be used in closed intranet networks.</body></html>",
			false
		);
	}


	/**
	 * Builds the player tab as a single column; the row counter advances after each add, so
	 * inserting a widget shifts every later row down.
	 */
	private JPanel createPlayerPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setPreferredSize(PREFFERED_SIZE);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		int row = 0;

		JLabel playerNameLabel = new JLabel("Player name");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(playerNameLabel, constraints);

		this._playerNameText.setPreferredSize(new Dimension(300, 30));
		this._playerNameText.setToolTipText("Type your name here. Remote players will see you as this name.");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._playerNameText, constraints);

		JLabel playerTeamLabel = new JLabel("Player team");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(playerTeamLabel, constraints);

		// Restores the stored team name onto the button. The refreshSelectedTeamButtons call below
		// applies the same enable rule to the same stored value, so both agree.
		String initSelectedTeam = FeatureManager.MULTIPLAYER_TEAMSELECTED.getValue();
		if (initSelectedTeam != null && initSelectedTeam.length() > 0) {
			this._playerTeamButton.setText(initSelectedTeam);
			this._editTeamButton.setEnabled(true);
			this._removeTeamButton.setEnabled(true);
		}
		else {
			this._editTeamButton.setEnabled(false);
			this._removeTeamButton.setEnabled(false);
		}
		SwingGuiStyle.applyRectangleButtonShaper(this._playerTeamButton);
		this._playerTeamButton.setPreferredSize(new Dimension(300, 30));
		this._playerTeamButton.setToolTipText("<html><body>Selected team which will be used in all multi-player battles by default.<br>Use New, Edit and Remove buttons to setup your teams.</body></html>");
		refreshSelectedTeamButtons(FeatureManager.MULTIPLAYER_TEAMSELECTED.getValue());
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._playerTeamButton, constraints);
		this._playerTeamButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				CustomBattlePanel.this.actionSelectTeam();
			}
		});
		
		// The new, edit and remove buttons sit side by side in a FlowLayout row beneath the team
		// button.
		JPanel teamButtonsPanel = createPlayerPanelTeamButtonsPanel();
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(teamButtonsPanel, constraints);

		return panel;
	}


	/**
	 * Attaches the listeners for the new, edit and remove buttons and places the buttons in a row;
	 * it is called once, from createPlayerPanel.
	 */
	private JPanel createPlayerPanelTeamButtonsPanel() {
		JPanel teamButtonsPanel = new JPanel();
		teamButtonsPanel.setOpaque(false);
		teamButtonsPanel.setLayout(new FlowLayout());
		this._newTeamButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingEffectSoundClipFactory.playClick();
				actionNewTeam();
			}
		});
		this._editTeamButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingEffectSoundClipFactory.playClick();
				actionEditTeam();
			}
		});
		this._removeTeamButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingEffectSoundClipFactory.playClick();
				actionRemoveTeam();
			}
		});
		teamButtonsPanel.add(this._newTeamButton);
		teamButtonsPanel.add(this._editTeamButton);
		teamButtonsPanel.add(this._removeTeamButton);
		return teamButtonsPanel;
	}

	
	/**
	 * Loads the team before asking for confirmation, so a name that no longer restores reports an
	 * error instead of opening a Yes/No dialog. The loaded object, not the name, is what gets
	 * removed.
	 */
	private void actionRemoveTeam() {
		final String teamName = this._playerTeamButton.getText();
		if (teamName == null || teamName.length() == 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "No player team selected.");
			return;
		}
		try {
			final TeamObject selectedTeamObject = TeamObjectHelper.loadMultiplayerTeamObject(teamName);
			SwingSelectionDialog.showYesNoDialog(
				this._campaignFrame,
				"REMOVE TEAM",
				"<html><body><b>" + teamName +"</b> will be removed.<br><i>Are you sure?</i></body></html>",
				false, false,
				new RunnableAfterSelection() {
					@Override
					public void runSelection(String selectedOption) {
						// Any result other than exactly "Yes", including closing the dialog,
						// leaves the team in place.
						if ("Yes".equals(selectedOption)) {
							try {
								TeamObjectHelper.removeMultiplayerObjectTeam(selectedTeamObject);
								// Clears the stored selection and persists it at once, so neither
								// loadData nor the next start restores the removed team.
								FeatureManager.MULTIPLAYER_TEAMSELECTED.setValue("");
								FeatureManager.saveConfiguration();
								refreshSelectedTeamButtons(null);
							}
							catch (Exception e) {
								// A failure in removing or saving is shown as an error; by then
								// the confirmation dialog has already closed.
								CustomBattlePanel.this._campaignFrame.showError(e);
							}
						}
					}
				}
			);
		}
		catch (CannotRestoreTeamObjectException exception) {
			this._campaignFrame.showError(exception);
		}
	}

	
	/**
	 * Keeps the rule that edit and remove are enabled only while the button shows a team name.
	 * Null and "" both blank the button.
	 */
	private void refreshSelectedTeamButtons(String selectedTeamName) {
		if (selectedTeamName == null || selectedTeamName.length() == 0) {
			this._playerTeamButton.setText("");
			this._editTeamButton.setEnabled(false);
			this._removeTeamButton.setEnabled(false);
		}
		else {
			this._playerTeamButton.setText(selectedTeamName);
			this._editTeamButton.setEnabled(true);
			this._removeTeamButton.setEnabled(true);
		}
	}

	
	/**
	 * The check box only records whether a proxy is used. The settings themselves are edited
	 * through the setup dialog, and they are loaded and checked only when Join is pressed.
	 */
	private JPanel createProxySetupPanel() {
		JPanel proxySetupPanel = new JPanel();
		proxySetupPanel.setOpaque(false);
		proxySetupPanel.setLayout(new FlowLayout());
		this._clientUseProxyCheckBox.setToolTipText(
			"<html><body>" +
			"Client communicates with server via xml-rpc calls, which uses http as transportation mechanism.<br>" +
			"Http traffic is usually allowed to pass through firewall; however, you might not be able to connect<br>" +
			"directly to the game server. In such cases please configure and use Proxy server by checking this box.<br>" +
			"<i>Game supports proxy for HTTP protocol and also SOCKS (V4 or V5) proxy.</i>" +
			"</body></html>"
		);
		this._setupProxyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingEffectSoundClipFactory.playClick();
				actionSetupProxy();
			}
		});
		proxySetupPanel.add(this._clientUseProxyCheckBox);
		proxySetupPanel.add(this._setupProxyButton);
		return proxySetupPanel;
	}

	
	/**
	 * Builds the join tab as a single column: address, timeout, proxy row, and the join button in
	 * a black bordered box.
	 */
	private JPanel createClientPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setPreferredSize(PREFFERED_SIZE);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		int row = 0;

		JLabel networkAddressLabel = new JLabel("Server network address");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(networkAddressLabel, constraints);

		this._clientServerNetworkAddressText.setPreferredSize(new Dimension(300, 30));
		this._clientServerNetworkAddressText.setToolTipText(
			"<html><body>" +
			"Specify remote server network address here in format<br>" +
			"[hostname or ip address]:[port number 1-65535].<br>" +
			"<i>Client will attempt to connect to specified addess after you click Join button.</i>" +
			"</body></html>"
		);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._clientServerNetworkAddressText, constraints);

		JLabel clientConnectionTimeoutLabel = new JLabel("Connection timeout");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(clientConnectionTimeoutLabel, constraints);

		this._clientConnectionTimeoutText.setPreferredSize(new Dimension(300, 30));
		this._clientConnectionTimeoutText.setToolTipText(
			"<html><body>" +
			"Client will retry for specified number of seconds<br>" +
			"before reporting connection error.<br>" +
			"<i>0 - disable connection timeout.</i>" +
			"</body></html>"
		);
		// On focus loss, parsable text becomes the value and anything else reverts to the last
		// valid value. actionJoinServer still calls commitEdit to catch text typed without leaving
		// the field.
		this._clientConnectionTimeoutText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._clientConnectionTimeoutText, constraints);

		JPanel proxySetupPanel = createProxySetupPanel();
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(proxySetupPanel, constraints);

		JPanel joinServerButtonPanel = new JPanel();
		joinServerButtonPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
		joinServerButtonPanel.setLayout(new GridBagLayout());
		joinServerButtonPanel.setBackground(Color.BLACK);
		joinServerButtonPanel.setPreferredSize(new Dimension(300, 60));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		panel.add(joinServerButtonPanel, constraints);

		// The join button is local to this builder; only its listener connects it to
		// actionJoinServer.
		JButton joinBattleButton = ComponentHelper.createLongBigButton("JOIN BATTLE");
		joinServerButtonPanel.add(joinBattleButton);
		joinBattleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				CustomBattlePanel.this.actionJoinServer();
			}
		});

		return panel;
	}


	/**
	 * Builds the host tab in the same single-column pattern: address, battle board, gold limit,
	 * and the start button in a black bordered box.
	 */
	private JPanel createServerPanel() {

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setPreferredSize(PREFFERED_SIZE);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		int row = 0;

		JLabel networkAddressLabel = new JLabel("Network address");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(networkAddressLabel, constraints);

		this._serverNetworkAddressText.setPreferredSize(new Dimension(300, 30));
		this._serverNetworkAddressText.setToolTipText(
			"<html><body>" +
			"Specify your server network address here in format<br>" +
			"[hostname or ip address]:[port number 1-65535] (default localhost:8080).<br>" +
			"<i>In case you are using several network addresses at the same time,<br>" +
			"you can specifiy valid ip address here.<br>" +
			"Note: Your firewall might need to be configured to accept incomming<br>" +
			"connections on this port.</i>" +
			"</body></html>"
		);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._serverNetworkAddressText, constraints);

		JLabel battleBoardLabel = new JLabel("Battle Board");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(battleBoardLabel, constraints);

		// The restored board name is not checked against existing boards here; actionStartServer
		// reports a board that fails to load.
		String initSelectedBattleBoard = FeatureManager.MULTIPLAYERSERVER_BATTLESELECTED.getValue();
		if (initSelectedBattleBoard != null && initSelectedBattleBoard.length() > 0) {
			this._serverBattleBoardButton.setText(initSelectedBattleBoard);
		}
		SwingGuiStyle.applyRectangleButtonShaper(this._serverBattleBoardButton);
		this._serverBattleBoardButton.setPreferredSize(new Dimension(300, 30));
		this._serverBattleBoardButton.setToolTipText("<html><body>The selected battle board will be used in multi-player battle.<br>You can use custom battle board file with Load File button.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._serverBattleBoardButton, constraints);
		this._serverBattleBoardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				CustomBattlePanel.this.actionSelectServerBattleBoard();
			}
		});

		JLabel playerGoldLimitLabel = new JLabel("Team gold limit");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(playerGoldLimitLabel, constraints);

		this._serverPlayerGoldLimitText.setPreferredSize(new Dimension(300, 30));
		this._serverPlayerGoldLimitText.setToolTipText(
			"<html><body>" +
			"Total cost limit for team in multi-player battle.<br>" +
			"<i>Player with team's total cost with higher than<br>" +
			"specified limit will not be able to connect.</i>" +
			"</body></html>"
		);
		// Same focus-loss behaviour as the timeout field; actionStartServer also commits before
		// reading the limit.
		this._serverPlayerGoldLimitText.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(this._serverPlayerGoldLimitText, constraints);

		JPanel startServerButtonPanel = new JPanel();
		startServerButtonPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
		startServerButtonPanel.setLayout(new GridBagLayout());
		startServerButtonPanel.setBackground(Color.BLACK);
		startServerButtonPanel.setPreferredSize(new Dimension(300, 60));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		panel.add(startServerButtonPanel, constraints);

		// The start button is local to this builder; only its listener connects it to
		// actionStartServer.
		JButton startBattleButton = ComponentHelper.createLongBigButton("START BATTLE");
		startServerButtonPanel.add(startBattleButton);
		startBattleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				CustomBattlePanel.this.actionStartServer();
			}
		});

		return panel;
	}

	
	/**
	 * Prepares the panel each time it is shown. A null argument falls back to the stored team, and
	 * a name that fails to load is cleared so the buttons are blanked.
	 */
	public void loadData(String selectedTeamName) {
		logger.debug("loadData (" + selectedTeamName + ")");
		// The hint is shown only once, because the first-run flag is cleared and persisted
		// straight away.
		if (FeatureManager.MULTIPLAYER_FIRSTRUN.getValue()) {
			showMultiplayerHint();
			FeatureManager.MULTIPLAYER_FIRSTRUN.setValue(false);
			FeatureManager.saveConfiguration();
		}
		if (selectedTeamName == null) {
			selectedTeamName = FeatureManager.MULTIPLAYER_TEAMSELECTED.getValue();
		}
		if (selectedTeamName != null) {
			try {
				// Used only as an existence check; the loaded team is discarded.
				TeamObjectHelper.loadMultiplayerTeamObject(selectedTeamName);
			}
			catch (CannotRestoreTeamObjectException e) {
				selectedTeamName = null;
			}
		}
		refreshSelectedTeamButtons(selectedTeamName);
	}


	private void actionSelectServerBattleBoard() {

		// Board names come from the factory and are sorted in place for display.
		String[] multiplayerBattleBoards = MultiplayerBattleBoardFactory.getBattleBoards();
		Arrays.sort(multiplayerBattleBoards);
		
		SwingSelectionDialog.showCheckBoxSelectionDialog(
			new RunnableAfterUpdate() {
				@Override
				public void runUpdate(Object[] update) {
					// Only a single selected entry is accepted, so anything else, including
					// cancel, keeps the current board. The choice is set in FeatureManager but not
					// persisted here; it is written out the next time a configuration save runs.
					if (update != null && update.length == 1) {
						CustomBattlePanel.this._serverBattleBoardButton.setText((String) update[0]);
						FeatureManager.MULTIPLAYERSERVER_BATTLESELECTED.setValue((String) update[0]);
					}
				}
			},
			this._campaignFrame,
			"Battle Boards",
			null, null,
			multiplayerBattleBoards,
			null,
			null, 
			multiplayerBattleBoards, 
			ArrayHelper.createOptionStatuses(multiplayerBattleBoards, FeatureManager.MULTIPLAYERSERVER_BATTLESELECTED.getValue()), 
			null, 
			1, 
			true, 
			true,
			false
		);
	}

	
	/**
	 * Runs in a fixed order: player checks, DEMO check, address parse, timeout commit and check,
	 * optional proxy check, settings save, team load, join. Each failed step shows its own message
	 * and returns before anything is sent.
	 */
	private void actionJoinServer() {

		boolean playerSetupOk = checkPlayerSetup();
		if (!playerSetupOk) {
			return;
		}

		// Throws rather than warning; in DEMO mode the constructor builds no tabs, so the join
		// button does not exist there.
		if ("DEMO".equals(LicenseManagerFactory.getInstance().getProductId())) {
			throw new IllegalStateException("Could not join server in demo version");
		}

		NetworkAddress networkAddress = parseNetworkAddress(this._clientServerNetworkAddressText.getText());
		// parseNetworkAddress has already shown the dialog and returned null.
		if (networkAddress == null) {
			// error message already shown
			return;
		}

		// commit edits and check connection timout
		try {
			// Pushes text typed but not yet committed. A ParseException is ignored, so the last
			// valid value is used: typing "abc" over 30 keeps 30.
			this._clientConnectionTimeoutText.commitEdit();
		}
		catch (ParseException e1) {
			// ignore
		}
		int clientConnectionTimeout = ((Integer) this._clientConnectionTimeoutText.getValue()).intValue();
		// Negative timeouts are rejected. Zero is allowed and disables the connection timeout, as
		// the field tooltip documents.
		if (clientConnectionTimeout < 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Connection timout should not be negative.");
			return;
		}

		InetAddress serverInetAddress = networkAddress.getInetAddress();
		int serverPort = networkAddress.getPort();

		ProxyObject proxyObject;
		if (this._clientUseProxyCheckBox.isSelected()) {
			// check if proxy configuration exists
			proxyObject = ProxyObjectHelper.loadProxyObject();
			boolean proxyObjectExists = checkProxyObject(proxyObject);
			if (!proxyObjectExists) {
				// error message already shown
				return;
			}
		}
		else {
			proxyObject = null;
		}

		// Settings are persisted before the team is loaded and the join is attempted, so the typed
		// address, timeout and name survive a failed join.
		saveConfiguration();

		TeamObject selectedTeamObject;
		try {
			// The team is reloaded by name at join time rather than cached, so edits made in the
			// shop are included.
			selectedTeamObject = TeamObjectHelper.loadMultiplayerTeamObject(this._playerTeamButton.getText());
		}
		catch (CannotRestoreTeamObjectException exception) {
			this._campaignFrame.showError(exception);
			return;
		}

		try {
			// The Runnable clears the campaign frame and hides it if it is the current fullscreen
			// frame; when it runs is decided by MultiplayerBattleHelper.
			MultiplayerBattleHelper.joinMultiplayerBattleServer(
				this._campaignEngine,
				this._playerNameText.getText(),
				selectedTeamObject,
				serverInetAddress,
				serverPort,
				((Integer) this._clientConnectionTimeoutText.getValue()).intValue(),
				proxyObject,
				new Runnable() {
					@Override
					public void run() {
						CustomBattlePanel.this._campaignFrame.switchEmpty();
						SwingFullScreenFrame.hideIfCurrentFrame(CustomBattlePanel.this._campaignFrame);
					}
				}
			);
		}
		catch (Exception e1) {
			// cannot join - switch back to the multiplayer screen
			if (selectedTeamObject != null) {
				// On any join failure the multiplayer screen is switched to again with the same
				// team name before the error is shown.
				this._campaignFrame.switchMultiplayerBattle(selectedTeamObject.getName());
			}
			else {
				this._campaignFrame.switchMultiplayerBattle(null);
			}
			this._campaignFrame.showError(e1);
		}
	}

	
	/**
	 * Checks in order: a null setup, an empty host, then a port outside 1-65535. Each failure
	 * shows its own warning, so a setup saved with the dialog's default port 0 fails on the port
	 * check.
	 */
	private boolean checkProxyObject(ProxyObject proxyObject) {
		if (proxyObject == null) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Could not load proxy setup.");
			return false;
		}
		else if (proxyObject.host == null || proxyObject.host.length() == 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "No proxy host specified");
			return false;
		}
		else if (proxyObject.port < 1 || proxyObject.port > 65535) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Proxy port out of range (1-65535)");
			return false;
		}
		return true;
	}

	
	/**
	 * Copies every widget value into FeatureManager and persists all of them in one
	 * saveConfiguration call. The Integer casts depend on the formatted fields still holding
	 * Integer values.
	 */
	private void saveConfiguration() {
		FeatureManager.MULTIPLAYER_PLAYERNAME.setValue(this._playerNameText.getText());
		FeatureManager.MULTIPLAYER_PLAYERGOLDLIMIT.setValue((Integer) this._serverPlayerGoldLimitText.getValue());
		FeatureManager.MULTIPLAYERSERVER_NETWORKADDRESS.setValue(this._serverNetworkAddressText.getText());
		FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.setValue((Integer) this._clientConnectionTimeoutText.getValue());
		FeatureManager.MULTIPLAYERCLIENT_SERVERNETWORKADDRESS.setValue(this._clientServerNetworkAddressText.getText());
		FeatureManager.MULTIPLAYERCLIENT_PROXY_ENABLED.setValue(this._clientUseProxyCheckBox.isSelected());
		FeatureManager.MULTIPLAYER_TEAMSELECTED.setValue(this._playerTeamButton.getText());
		FeatureManager.MULTIPLAYERSERVER_BATTLESELECTED.setValue(this._serverBattleBoardButton.getText());
		FeatureManager.saveConfiguration();
	}


	/**
	 * The team is checked before the name, so with both empty only the team warning appears. Only
	 * an empty name is rejected.
	 */
	private boolean checkPlayerSetup() {
		if (this._playerTeamButton.getText() == null || this._playerTeamButton.getText().length() == 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "No player team selected.");
			return false;
		}
		else if (this._playerNameText.getText().length() == 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Player name not specified.");
			return false;
		}
		return true;
	}

	
	/**
	 * Converts both NetworkAddress failures into error dialogs and returns null, so callers just
	 * return without showing a message of their own.
	 */
	private NetworkAddress parseNetworkAddress(String text) {
		try {
			return new NetworkAddress(text);
		}
		catch (UnknownHostException e) {
			SwingMessageDialog.showErrorMessage(this._campaignFrame, "<html><body>Unknown host:<br><b>" + text + "</b><br>Please specify valid host name or ip address.</body></html>");
			return null;
		}
		catch (CannotParseNetworkAddressException e) {
			SwingMessageDialog.showErrorMessage(this._campaignFrame, "<html><body>Could not parse network address:<br><b>" + text + "</b><br>Please use format " + NETWORKADDRESS_FORMAT + "</body></html>");
			return null;
		}
	}

	
	/**
	 * Validates in order (player setup, DEMO check, address, team load, battle board, gold limit,
	 * team cost, board file) before any dialog opens. Everything after that happens inside the
	 * dialog callbacks.
	 */
	private void actionStartServer() {
		
		boolean playerSetupOk = checkPlayerSetup();
		if (!playerSetupOk) {
			return;
		}

		// As in join, this is reached only outside DEMO mode, because the start button is not
		// built in DEMO mode.
		if ("DEMO".equals(LicenseManagerFactory.getInstance().getProductId())) {
			throw new IllegalStateException("Could not join server in demo version");
		}
		
		NetworkAddress networkAddress = parseNetworkAddress(this._serverNetworkAddressText.getText());
		if (networkAddress == null) {
			// error message already shown
			return;
		}
		// The address is resolved here but used only when the server is finally started inside a
		// callback.
		InetAddress serverInetAddress = networkAddress.getInetAddress();
		int serverPort = networkAddress.getPort();
		
		TeamObject selectedTeamObject;
		try {
			selectedTeamObject = TeamObjectHelper.loadMultiplayerTeamObject(this._playerTeamButton.getText());
		}
		catch (CannotRestoreTeamObjectException exception) {
			this._campaignFrame.showError(exception);
			return;
		}

		// check battle board
		String selectedbattleBoardItem = this._serverBattleBoardButton.getText();
		if (selectedbattleBoardItem == null || selectedbattleBoardItem.length() == 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Select battle board first.");
			return;
		}

		// commit edits and check player total cost limit
		try {
			// Same commit pattern as the join timeout: an unparsable edit keeps the previous
			// limit.
			this._serverPlayerGoldLimitText.commitEdit();
		}
		catch (ParseException e1) {
			// ignore
		}
		int teamGoldLimit = ((Integer) this._serverPlayerGoldLimitText.getValue()).intValue();
		// Zero and negative limits are refused, so a limit of 0 never reaches the cost check
		// below.
		if (teamGoldLimit <= 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Player gold limit should be greater than zero.");
			return;
		}

		// check if local player selected team has cost lower or equal to player's gold limit
		if (selectedTeamObject.getTotalCost() > teamGoldLimit) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "Selected player team cost too much (above gold limit).");
			return;
		}

		// load TransferableFile
		final TransferableFile battleBoardFile = MultiplayerBattleBoardFactory.loadBattleBoardFile(selectedbattleBoardItem);
		if (battleBoardFile.hasError()) {
			this._campaignFrame.showError(new CannotLoadBattleBoardException(battleBoardFile.getErrorMessage()));
			return;
		}

		try {


			// ask player for the controller types for all teams on board
			BattleBoard battleBoard = BattleBoard.loadBattleBoard(battleBoardFile.getContent());
			// The board's team ids are filtered through ArrayHelper with a Neutrals test and
			// sorted; the row loop below still gives any Neutrals entry its fixed controller.
			final String[] teamIdsFinal = ArrayHelper.filterByCondition(battleBoard.getTeamIds(), new Condition<String>() {
				@Override
				public boolean is(String teamId) {
					return "Neutrals".equals(teamId);
				}
			}, true);
			Arrays.sort(teamIdsFinal);
			logger.debug("Found teams [" + Arrays.toString(teamIdsFinal) + "] from battle board");
			
			// The option order in each team row follows this array; the Neutrals label is
			// deliberately absent because only Neutrals rows get it.
			final String[] teamControllerTypes = { 
				TEAM_LOCALPLAYER, 
				TEAM_REMOTEPLAYER, 
				TEAM_AICONTROLLER_EASY, 
				TEAM_AICONTROLLER_NORMAL, 
				TEAM_AICONTROLLER_HARD, 
				TEAM_DISABLED 
			};

			// The debug observer flag adds one extra row after the team rows, at index
			// teamIdsFinal.length, and the callback reads it back at the same index.
			boolean isObserver = FeatureManager.DEBUGOBSERVER_ENABLED.getValue();
			int itemsCount = teamIdsFinal.length + (isObserver ? 1 : 0);
			String[] fieldItems = new String[itemsCount];
			Object[] fieldValues = new Object[itemsCount];
			String[] fieldDescriptions = new String[itemsCount];
			boolean[] fieldEnabilities = new boolean[itemsCount];
			boolean[] fieldEditabilities = new boolean[itemsCount];

			// Each team row offers the controller list. Rows are not editable, and every row is
			// enabled except a Neutrals row.
			for (int i = 0; i < teamIdsFinal.length; i++) {
				fieldItems[i] = "Team: [" + teamIdsFinal[i] + "]";
				fieldValues[i] = teamControllerTypes;
				fieldDescriptions[i] = TEAMSELECTION_DESCRIPTION;
				fieldEnabilities[i] = true;
				fieldEditabilities[i] = false;
				if ("Neutrals".equals(teamIdsFinal[i])) {
					// A Neutrals team gets a single fixed option in a disabled row, so it always
					// maps to the Normal AI code.
					fieldValues[i] = new String[] { TEAM_AICONTROLLER_NEUTRALS };
					fieldEnabilities[i] = false;
				}
			}
			if (isObserver) {
				fieldItems[teamIdsFinal.length] = "Connect as Observer";
				// A Boolean value makes this row a yes/no choice that starts unchecked; the
				// callback casts it back to Boolean.
				fieldValues[teamIdsFinal.length] = Boolean.FALSE;
				fieldDescriptions[teamIdsFinal.length] = "Connect as Observer";
				fieldEnabilities[teamIdsFinal.length] = true;
				fieldEditabilities[teamIdsFinal.length] = false;
			}
			
			// ask the same player (starting server) for controller type - show message why server cannot be started if lack of local player:
			SwingSelectionDialog.showInputSelectionDialog(
				new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						
						// A null update means the dialog was cancelled, so nothing is saved or
						// started.
						if (update == null) {
							return;
						}

						logger.debug("Teams configuration:");
						for (int i = 0; i < teamIdsFinal.length; i++) {
							logger.debug("  " + teamIdsFinal[i] + " -> " + update[i]);
						}
						boolean isObserverEnabled = false;
						if (isObserver) {
							// Read only when the observer row exists; otherwise update has no
							// entry at that index.
							isObserverEnabled = (Boolean) update[teamIdsFinal.length];
							logger.debug("  Observer enabled = " + update[teamIdsFinal.length]);
						}

						// Settings are saved before the controller rules are checked, so a start
						// that is refused below still keeps the typed values.
						saveConfiguration();

						// controller type codes: 0 disabled, 1 local/hotseat, 2 remote, 3 AI easy, 4 AI normal, 5 AI hard, 6 observer
						Map<String, Integer> teamIdsControllerTypesMap = new HashMap<String, Integer>();
						// Holds only the teams run on this machine (local players and AIs,
						// Neutrals included), each with a null placeholder filled in later. Remote
						// and disabled teams are absent, so its size is the number of locally run
						// teams.
						Map<String, TeamObject> teamIdsTeamObjectsMap = new HashMap<String, TeamObject>();
						int localPlayersCount = 0;
						// Counts every non-disabled team, remote ones included; the local count
						// additionally tracks hotseat players.
						int activeControllersCount = 0;
						for (int i = 0; i < teamIdsFinal.length; i++) {
							if (TEAM_LOCALPLAYER.equals(update[i])) {
								localPlayersCount++;
								activeControllersCount++;
								teamIdsTeamObjectsMap.put(teamIdsFinal[i], null);
								teamIdsControllerTypesMap.put(teamIdsFinal[i], 1);
							}
							else if (TEAM_REMOTEPLAYER.equals(update[i])) {
								activeControllersCount++;
								teamIdsControllerTypesMap.put(teamIdsFinal[i], 2);
							}
							else if (TEAM_AICONTROLLER_EASY.equals(update[i])) {
								activeControllersCount++;
								teamIdsTeamObjectsMap.put(teamIdsFinal[i], null);
								teamIdsControllerTypesMap.put(teamIdsFinal[i], 3);
							}
							else if (TEAM_AICONTROLLER_NORMAL.equals(update[i]) || TEAM_AICONTROLLER_NEUTRALS.equals(update[i])) {
								activeControllersCount++;
								teamIdsTeamObjectsMap.put(teamIdsFinal[i], null);
								teamIdsControllerTypesMap.put(teamIdsFinal[i], 4);
							}
							else if (TEAM_AICONTROLLER_HARD.equals(update[i])) {
								activeControllersCount++;
								teamIdsTeamObjectsMap.put(teamIdsFinal[i], null);
								teamIdsControllerTypesMap.put(teamIdsFinal[i], 5);
							}
							else if (TEAM_DISABLED.equals(update[i])) {
								teamIdsControllerTypesMap.put(teamIdsFinal[i], 0);
							}
							else {
								// A value outside the known labels throws, and nothing in this
								// callback catches it.
								throw new IllegalStateException("Unknown team controller type [" + update[i] + "]");
							}
						}
						if (isObserverEnabled) {
							// The observer counts as a local player, so it satisfies the
							// at-least-one-local check, and it is stored under the key "Observer"
							// in the controller map only.
							localPlayersCount++;
							teamIdsControllerTypesMap.put("Observer", 6);
						}
						
						// The checks run in order. Example: A local, B disabled, C disabled gives
						// local 1 and active 1, and is refused by the second check; A local with B
						// remote gives local 1 and active 2, and passes.
						if (localPlayersCount == 0) {
							SwingMessageDialog.showWarningMessage(
								CustomBattlePanel.this._campaignFrame, 
								"<html><body>Cannot start server.<br>Please set at least one Local Player.</body></html>"
							);
							return;
						}
						else if (activeControllersCount < 2) {
							SwingMessageDialog.showWarningMessage(
								CustomBattlePanel.this._campaignFrame, 
								"<html><body>Cannot start server.<br>Please set at least two teams (non Disabled).</body></html>"
							);
							return;
						}
						else if (localPlayersCount > 1 && SwingFullScreenFrame.isFullscreenEnabled()) {
							SwingMessageDialog.showWarningMessage(
								CustomBattlePanel.this._campaignFrame, 
								"<html><body>Cannot start server.<br><br>Fullscreen cannot be enabled in hotseat mode.<br>Please turn Fullscreen off in Options dialog.</body></html>"
							);
							return;
						}
						else if (teamIdsTeamObjectsMap.size() == 1) {
							// only one locally controlled team - use the selected player team
							String localPlayerTeamId = teamIdsTeamObjectsMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY)[0];
							// Example: A local with B remote gives the map {A=null}; A receives
							// the player's selected team, and no second dialog is shown.
							teamIdsTeamObjectsMap.put(localPlayerTeamId, selectedTeamObject);
							try {
								// The same call as in the multi-team path below, and its Runnable
								// clears and hides the frame as in the join path.
								MultiplayerBattleHelper.startMultiplayerBattleServer(
									CustomBattlePanel.this._campaignEngine,
									CustomBattlePanel.this._playerNameText.getText(),
									battleBoardFile, 
									teamGoldLimit,
									teamIdsControllerTypesMap,
									teamIdsTeamObjectsMap, 
									serverInetAddress, 
									serverPort, 
									new Runnable() {
										@Override
										public void run() {
											CustomBattlePanel.this._campaignFrame.switchEmpty();
											SwingFullScreenFrame.hideIfCurrentFrame(CustomBattlePanel.this._campaignFrame);
										}
									}
								);
							}
							catch (Exception e) {
								CustomBattlePanel.this._campaignFrame.showError(e);
							}
						}
						else {
							// more than one local controller - ask for the teams dialog for each controller
							try {
								// Example: A local with B on the Hard AI leaves two locally run
								// teams, so a team must be picked for each. A failure to load the
								// team lists is caught below.
								final TeamObject[] playerSelectableTeamObjects = getPlayerSelectableTeamObjects(teamGoldLimit, selectedTeamObject);
								final TeamObject[] aiSelectableTeamObjects = getAISelectableTeamObjects(teamGoldLimit);

								// Sorted keys fix the row order, so update[i] in the callback
								// belongs to localTeamIds[i].
								final String[] localTeamIds = teamIdsTeamObjectsMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY);
								Arrays.sort(localTeamIds);
								
								String[] fieldItems = new String[localTeamIds.length];
								Object[] fieldValues = new Object[localTeamIds.length];
								String[] fieldDescriptions = new String[localTeamIds.length];
								boolean[] fieldEnabilities = new boolean[localTeamIds.length];
								boolean[] fieldEditabilities = new boolean[localTeamIds.length];

								for (int i = 0; i < localTeamIds.length; i++) {
									String teamId = localTeamIds[i];
									// A Neutrals row is shown disabled with the AI list, so its
									// team comes from the dialog's default value.
									if ("Neutrals".equals(teamId)) {
										fieldItems[i] = teamId + " (" + TEAM_AICONTROLLER + ")";
										fieldValues[i] = aiSelectableTeamObjects;
										fieldEnabilities[i] = false;
										fieldDescriptions[i] = AITEAMSELECTION_DESCRIPTION;
									}
									else if (teamIdsControllerTypesMap.get(teamId).intValue() == 1) {
										fieldItems[i] = teamId + " (" + TEAM_LOCALPLAYER + ")";
										fieldValues[i] = playerSelectableTeamObjects;
										fieldEnabilities[i] = true;
										fieldDescriptions[i] = LOCALPLAYERTEAMSELECTION_DESCRIPTION;
									}
									else {
										// The remaining keys are the AI codes 3 to 5, which get
										// the AI list, including generated random teams.
										fieldItems[i] = teamId + " (" + TEAM_AICONTROLLER + ")";
										fieldValues[i] = aiSelectableTeamObjects;
										fieldEnabilities[i] = true;
										fieldDescriptions[i] = AITEAMSELECTION_DESCRIPTION;
									}
									fieldEditabilities[i] = false;
								}

								// ask for team selection for all local players
								SwingSelectionDialog.showInputSelectionDialog(
									new RunnableAfterUpdate() {
										@Override
										public void runUpdate(Object[] update) {
											// Cancelling the team dialog abandons the start, but
											// the settings saved earlier stay saved.
											if (update == null) {
												return;
											}
											for (int i = 0; i < localTeamIds.length; i++) {
												// Replaces each null placeholder with the chosen
												// team, so every locally run team has a team object
												// when the server starts.
												teamIdsTeamObjectsMap.put(localTeamIds[i], (TeamObject) update[i]);
											}
											try {
												MultiplayerBattleHelper.startMultiplayerBattleServer(
													CustomBattlePanel.this._campaignEngine,
													CustomBattlePanel.this._playerNameText.getText(),
													battleBoardFile, 
													teamGoldLimit,
													teamIdsControllerTypesMap,
													teamIdsTeamObjectsMap, 
													serverInetAddress, 
													serverPort, 
													new Runnable() {
														@Override
														public void run() {
															CustomBattlePanel.this._campaignFrame.switchEmpty();
															SwingFullScreenFrame.hideIfCurrentFrame(CustomBattlePanel.this._campaignFrame);
														}
													}
												);
											}
											catch (Exception e) {
												CustomBattlePanel.this._campaignFrame.showError(e);
											}
										}
									},
									CustomBattlePanel.this._campaignFrame,
									"SELECT TEAMS", 
									"<html><body><b>Select teams for local players</b></body></html>", null,
									fieldItems,
									fieldDescriptions,
									fieldValues,
									fieldEnabilities,
									fieldEditabilities,
									false, false
								);
							}
							catch (Exception e) {
								// Covers failures to load the saved teams for the two lists,
								// before the dialog opens.
								CustomBattlePanel.this._campaignFrame.showError(e);
							}
						}
					}
				},
				this._campaignFrame,
				"START BATTLE", 
				"<html><body><b>Please select team controllers</b><br><br><i>Note: Separate controller window is created<br>for each Local/Hotseat Player selected.</i></body></html>", null,
				fieldItems,
				fieldDescriptions,
				fieldValues,
				fieldEnabilities,
				fieldEditabilities,
				false, false
			);
		}
		catch (Exception e1) {
			// Catches board parsing and dialog construction errors in the outer flow; exceptions
			// raised later inside the callbacks are handled there.
			this._campaignFrame.showError(e1);
		}
	}


	/**
	 * Builds the AI choice list in this order: one random-faction team, one random team per
	 * faction, then every saved team whatever its cost. Generated entries receive the gold limit
	 * through their constructor.
	 */
	private TeamObject[] getAISelectableTeamObjects(int teamGoldLimit) throws CannotRestoreTeamObjectException {
		List<TeamObject> aiSelectableTeamObjectsList = new LinkedList<TeamObject>();
		String[] factionObjectTypes = FactionObjectFactory.getFactionObjectTypes();
		// The any-faction entry is offered only when at least one faction type exists.
		if (factionObjectTypes.length > 0) {
			TeamObject newAITeamObjectRandomFaction = new AITeamObject(teamGoldLimit);
			newAITeamObjectRandomFaction.setName("Random AI team");
			aiSelectableTeamObjectsList.add(newAITeamObjectRandomFaction);
		}
		// Sorting fixes the order of the per-faction entries; the list is sorted in place.
		Arrays.sort(factionObjectTypes);
		for (String factionObjectType : factionObjectTypes) {
			FactionObject factionObject = FactionObjectFactory.getFactionObject(factionObjectType);
			TeamObject newAITeamObject = new AITeamObject(teamGoldLimit, factionObjectType);
			newAITeamObject.setName("Random " + factionObject.getName() + " AI team");
			aiSelectableTeamObjectsList.add(newAITeamObject);
		}
		// Saved teams are added without a cost filter, as AITEAMSELECTION_DESCRIPTION states.
		for (TeamObject teamObject : TeamObjectHelper.loadMultiplayerTeamObjects()) {
			aiSelectableTeamObjectsList.add(teamObject);
		}
		TeamObject[] aiSelectableTeamObjects = aiSelectableTeamObjectsList.toArray(new TeamObject[0]);
		return aiSelectableTeamObjects;
	}


	/**
	 * Lists the saved teams whose total cost is at or below the limit. actionStartServer has
	 * already refused a selected team above the limit, so the selected team is always among them
	 * and is moved to the front.
	 */
	private TeamObject[] getPlayerSelectableTeamObjects(int teamGoldLimit, TeamObject selectedTeamObject) throws CannotRestoreTeamObjectException {
		List<TeamObject> playerSelectableTeamObjectsList = new LinkedList<TeamObject>();
		for (TeamObject teamObject : TeamObjectHelper.loadMultiplayerTeamObjects()) {
			if (teamObject.getTotalCost() <= teamGoldLimit) {
				playerSelectableTeamObjectsList.add(teamObject);
			}
		}
		playerSelectableTeamObjectsList.remove(selectedTeamObject); // remove by object equality
		playerSelectableTeamObjectsList.add(0, selectedTeamObject); // and put the selected team on top of the list
		TeamObject[] playerSelectableTeamObjects = playerSelectableTeamObjectsList.toArray(new TeamObject[0]);
		return playerSelectableTeamObjects;
	}

	
	/**
	 * Offers one empty team per faction, then a deep copy of each saved team. The callback
	 * validates the chosen name, and then the shop opens for the unsaved team.
	 */
	private void actionNewTeam() {

		// create new faction empty TeamObjects
		List<TeamObject> newTeamObjectsList = new ArrayList<TeamObject>();
		String[] factionObjectTypes = FactionObjectFactory.getFactionObjectTypes();
		Arrays.sort(factionObjectTypes);
		for (String factionObjectType : factionObjectTypes) {
			// Template teams are new and empty, named after the faction's display name.
			TeamObject newTeamObject = new TeamObject(factionObjectType);
			FactionObject factionObject = FactionObjectFactory.getFactionObject(factionObjectType);
			newTeamObject.setName("New " + factionObject.getName() + " team");
			newTeamObjectsList.add(newTeamObject);
		}
		
		// create clones of already created multiplayer teams
		int oldTeamObjectsNumber = 0;
		try {
			TeamObject[] oldTeamObjects = TeamObjectHelper.loadMultiplayerTeamObjects();
			oldTeamObjectsNumber = oldTeamObjects.length;
			for (TeamObject oldTeamObject : oldTeamObjects) {
				// A deep clone keeps the shop's edits on the copy from changing the saved
				// original.
				TeamObject cloneOldTeamObject = oldTeamObject.deepClone();
				cloneOldTeamObject.setName("Copy of " + cloneOldTeamObject.getName());
				newTeamObjectsList.add(cloneOldTeamObject);
			}
		}
		catch (CannotRestoreTeamObjectException e1) {
			// ignore - no copies of existing teams will be offered
		}

		// create TeamObjects array
		final TeamObject[] newTeamObjects = newTeamObjectsList.toArray(new TeamObject[0]);
		
		SwingSelectionDialog.showInputSelectionDialog(
			new RunnableAfterUpdate() {
				@Override
				public void runUpdate(Object[] update) {
					// Cancel or an unexpected result size leaves everything unchanged.
					if (update == null || update.length != 2) {
						return;
					}
					// check if team name already exists
					String newTeamName = (String) update[0];
					// An empty name is refused; a name of spaces is not.
					if (newTeamName.length() == 0) {
						SwingMessageDialog.showErrorMessage(CustomBattlePanel.this._campaignFrame, "Please specify team name.");
						return;
					}
					try {
						TeamObject[] oldTeamObjects = TeamObjectHelper.loadMultiplayerTeamObjects();
						for (TeamObject oldTeamObject : oldTeamObjects) {
							// Compares names exactly and case-sensitively, so "Alpha" and "alpha"
							// count as different teams; if loading fails, the duplicate check is
							// skipped.
							if (newTeamName.equals(oldTeamObject.getName())) {
								SwingMessageDialog.showErrorMessage(CustomBattlePanel.this._campaignFrame, "Duplicated team name. Please specify different name.");
								return;
							}
						}
					}
					catch (CannotRestoreTeamObjectException e) {
						// ignore - team name will not be checked for duplicate
					}
					// team name OK, open the shop for the new team
					TeamObject selectedNewTeamObject = (TeamObject) update[1];
					// The template itself is renamed and handed to the shop, so a second use of
					// the same dialog starts from freshly built templates.
					selectedNewTeamObject.setName(newTeamName);
					// Only the buttons show the new name; the stored selection is not updated
					// here.
					refreshSelectedTeamButtons(newTeamName);
					CustomBattlePanel.this._campaignFrame.switchShop(selectedNewTeamObject);
				}
			},
			this._campaignFrame,
			"CREATE TEAM", 
			null, null,
			new String[] { "Team name", "Select faction" },
			null, 
			new Object[] { "", newTeamObjects },
			null,
			new boolean[] { true, false },
			false, false
		);
		
		// warn users for too many multiplayer teams
		if (oldTeamObjectsNumber > 15) {
			// Uses the count from the earlier load: 16 saved teams trigger the warning, 15 do not,
			// and a failed load leaves the count at 0.
			SwingMessageDialog.showWarningMessage(
				this._campaignFrame, 
				"<html><body>You have already created " + oldTeamObjectsNumber + " multiplayer teams. It may cause performance issues.<br><br>" +
				"Upon start, game engine recreates all saved teams automatically<br>" +
				"(to keep units' statistics updated), which may result in slow initialization.<br><br>" +
				"Please consider deleting unused multiplayer teams before creating new ones.</body></html>"
			);
		}
	}

	
	/**
	 * Reloads the named team and opens the shop on it; a team that no longer restores shows an
	 * error instead.
	 */
	private void actionEditTeam() {
		// load TeamObject pointed by teamName
		String teamName = this._playerTeamButton.getText();
		if (teamName == null || teamName.length() == 0) {
			SwingMessageDialog.showWarningMessage(this._campaignFrame, "No player team selected.");
			return;
		}
		try {
			TeamObject selectedTeamObject = TeamObjectHelper.loadMultiplayerTeamObject(teamName);
			this._campaignFrame.switchShop(selectedTeamObject);
		}
		catch (CannotRestoreTeamObjectException exception) {
			this._campaignFrame.showError(exception);
		}
	}

	
	/**
	 * Lists only saved teams that contain at least one game object, labelled with their cost, and
	 * stores the choice as the selected team.
	 */
	private void actionSelectTeam() {
		
		// get all saved multiplayer teams
		TeamObject[] teamObjects;
		try {
			teamObjects = TeamObjectHelper.loadMultiplayerTeamObjects();
		}
		catch (CannotRestoreTeamObjectException exception) {
			this._campaignFrame.showError(exception);
			return;
		}

		// display list of saved non-empty teams
		List<String> multiplayerTeamNamesList = new ArrayList<String>();
		List<String> multiplayerTeamIdsList = new ArrayList<String>();
		for (TeamObject teamObject : teamObjects) {
			// Teams with no game objects are hidden, so a team created but never filled in the
			// shop cannot be selected here.
			if (teamObject.getGameObjects().length != 0) {
				// Labels and names stay in parallel lists: a team named "Knights" costing 850
				// shows as "Knights (850GP)".
				multiplayerTeamNamesList.add(teamObject.getName() + " (" + teamObject.getTotalCost() + "GP)");
				multiplayerTeamIdsList.add(teamObject.getName());
			}
		}
		// With no non-empty team, only a warning is shown and no dialog opens.
		if (multiplayerTeamIdsList.size() == 0) {
			SwingMessageDialog.showWarningMessage(
				this._campaignFrame, 
				"<html><body>No teams available.<br>Please create a new team first.</body></html>"
			);
			return;
		}
		
		SwingSelectionDialog.showCheckBoxSelectionDialog(
			new RunnableAfterUpdate() {
				@Override
				public void runUpdate(Object[] update) {
					// Exactly one result is required. It is used as the team name, persisted at
					// once and shown on the button.
					if (update != null && update.length == 1) {
						String selectedTeam = (String) update[0];
						FeatureManager.MULTIPLAYER_TEAMSELECTED.setValue(selectedTeam);
						FeatureManager.saveConfiguration();
						refreshSelectedTeamButtons(selectedTeam);
					}
				}
			},
			this._campaignFrame,
			"Select team",
			null, null,
			multiplayerTeamNamesList.toArray(StringHelper.STRINGS_EMPTYARRAY),
			null, 
			null, 
			multiplayerTeamIdsList.toArray(StringHelper.STRINGS_EMPTYARRAY), 
			ArrayHelper.createOptionStatuses(multiplayerTeamIdsList.toArray(StringHelper.STRINGS_EMPTYARRAY), FeatureManager.MULTIPLAYER_TEAMSELECTED.getValue()), 
			null, 
			1, 
			true, 
			true,
			false
		);
	}


	/**
	 * Pre-fills the proxy dialog from the saved setup, or from blanks and port 0 when none exists,
	 * and saves whatever is confirmed.
	 */
	private void actionSetupProxy() {
		
		ProxyObject proxyObject = ProxyObjectHelper.loadProxyObject();

		String[] proxyTypes;
		// The current type is placed first in the list, so it is presumably what the dialog shows
		// first; with no saved setup, HTTP comes first.
		if (proxyObject != null && proxyObject.type.equals("SOCKS")) {
			proxyTypes = new String[] { "SOCKS", "HTTP" };
		}
		else {
			proxyTypes = new String[] { "HTTP", "SOCKS" };
		}

		// Each value's type decides the field kind: an array gives a choice, a String gives text,
		// and an Integer gives a number. The callback casts the values back in the same order.
		Object[] fieldValues = new Object[] {
			proxyTypes,
			(proxyObject != null && proxyObject.host != null ? proxyObject.host : ""),
			Integer.valueOf(proxyObject != null ? proxyObject.port : 0),
			(proxyObject != null && proxyObject.user != null ? proxyObject.user : ""),
			(proxyObject != null && proxyObject.password != null ? proxyObject.password : "")
		};

		SwingSelectionDialog.showInputSelectionDialog(
			new RunnableAfterUpdate() {
				@Override
				public void runUpdate(Object[] update) {
					// save values
					if (update == null) {
						return;
					}
					// Values are saved without checks here; checkProxyObject validates the host
					// and port only when Join is pressed.
					ProxyObjectHelper.saveProxyObject(
						new ProxyObject(
							(String) update[0],
							(String) update[1],
							((Integer) update[2]).intValue(),
							(String) update[3],
							(String) update[4]
						)
					);
				}
			},
			this._campaignFrame,
			"PROXY SETUP",
			null, null,
			new String[] { "Proxy type", "Proxy host", "Proxy port", "Username", "Password" },
			new String[] {
				"<html><body>Select proxy type<br>HTTP - for HTTP proxy<br>SOCKS - for SOCKS (V4 or V5) proxy.</body></html>",
				"<html><body>Specify proxy hostname or ip address here.</body></html>",
				"<html><body>Specify proxy port here.</body></html>",
				"<html><body>Type your proxy username here or left blank for no authorization.</body></html>",
				"<html><body>Type your proxy password here.<br><i>Your password will be saved in encrypted format, however it can be decrypted.<br>If you type password here, please make sure the game home folder is secure.</i></body></html>"
			},
			fieldValues,
			null,
			new boolean[] { false, true, true, true, true },
			false, false
		);
	}

}
