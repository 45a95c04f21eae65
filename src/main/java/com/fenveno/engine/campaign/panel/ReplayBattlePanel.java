/*
 * Shows a Swing panel that lists custom battle boards as radio buttons and lets the player start
 * one of them or go back to the main menu. The constructor only builds the layout and buttons;
 * loadData must be called to fill the list, and it rebuilds that list from scratch on every call.
 * loadData also clears the selection and disables START. Picking a radio button stores its board
 * name in _selectedBattleBoardName and enables START, which then passes that name to the campaign
 * frame.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.engine.campaign.helper.CustomBattleBoardManager;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ReplayBattlePanel extends TransparentPanel {
	private static final long serialVersionUID = 1L;

	public static final String NAME = ReplayBattlePanel.class.getSimpleName();
	
	private final SwingCampaignFrame _campaignFrame;
	
	private final JButton _startButton = ComponentHelper.createMediumBigButton("START");
	
	private final JPanel _battlesPanel;

	private final JScrollPane _battlesScrolledPanel;
	
	/**
	 * Holds the raw board name, with underscores kept; it is null until a radio button is chosen
	 * after the latest loadData.
	 */
	private String _selectedBattleBoardName;
	
	public ReplayBattlePanel(final SwingCampaignFrame campaignFrame) {

		// Creates panel
		super();
		// The grid has two rows: the scroll pane spans both columns of row 0, and row 1 holds
		// CANCEL on the west and START on the east.
		setLayout(new GridBagLayout());
		
		final Dimension preferedSize = new Dimension(300, 360);
		setPreferredSize(preferedSize);
		setBackground(new Color(0, 0, 0));
		setAlpha(TRANSPARENCY_DEFAULT);

		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 10, 5, 10);

		_campaignFrame = campaignFrame;
		
		//0. Add available battles panel
		_battlesPanel = new JPanel();
		_battlesPanel.setLayout(new BoxLayout(_battlesPanel, BoxLayout.PAGE_AXIS));
		_battlesPanel.setOpaque(false);
		_battlesScrolledPanel = new JScrollPane(_battlesPanel);
		// Both scroll bars use the same unit increment from the feature setting, so wheel and
		// arrow scrolling move at one configured speed.
		_battlesScrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		_battlesScrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		_battlesScrolledPanel.setPreferredSize(new Dimension(280, 300));
		_battlesScrolledPanel.setOpaque(false);
		_battlesScrolledPanel.getViewport().setOpaque(false);

		gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2; gridBagConstraints.gridheight = 1;
		add(_battlesScrolledPanel, gridBagConstraints);
		
		// 1. Add cancel button
		final JButton cancelButton = ComponentHelper.createMediumBigButton("CANCEL");
		gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1;
		// A gridheight of 0 is GridBagConstraints.REMAINDER, which makes each button the last cell
		// in its column.
		gridBagConstraints.gridwidth = 1; gridBagConstraints.gridheight = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(cancelButton, gridBagConstraints);
		cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent event) {
                SwingEffectSoundClipFactory.playClick();
                _campaignFrame.actionMainMenu();
            }

		});
		
		// 2. Add start button
		gridBagConstraints.gridx = 1; gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1; gridBagConstraints.gridheight = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		add(_startButton, gridBagConstraints);
		_startButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(final ActionEvent event) {
                SwingEffectSoundClipFactory.playClick();
                // The click sound plays even when nothing is selected, because actionStartBattle
                // does nothing without a selection.
                actionStartBattle();
            }

		});
	}

	protected void actionStartBattle() {
		// The guard keeps a null name from reaching the frame if the listener runs while no board
		// is chosen.
		if (_selectedBattleBoardName != null) {
			_campaignFrame.actionStartCustomBattle(_selectedBattleBoardName);
		}
	}

	public void loadData() {
		
		// Resetting here means a name chosen during an earlier load can never be started from a
		// rebuilt list.
		_startButton.setEnabled(false);
		_selectedBattleBoardName = null;
		
		//0. Adds custom battle boards
		final ButtonGroup battleButtonGroup = new ButtonGroup();
		final String availableBattleBoardsNames[];
		// The debug flag lists every board file name; otherwise only the boards reported as
		// visited in the campaign appear.
		if (FeatureManager.DEBUGCUSTOMALLBOARDS_ENABLED.getValue().booleanValue()) {
			availableBattleBoardsNames = BattleBoardFactory.getBattleBoardsFileNames();
		}
		else {
			availableBattleBoardsNames = CustomBattleBoardManager.getAvailableVisitedBattleBoards();
		}
		// Clearing first stops repeated calls from adding the same boards again below the old
		// ones.
		_battlesPanel.removeAll();
		// An empty list still runs the rest of the method, so the panel stays empty with START
		// disabled after the hint.
		if (availableBattleBoardsNames.length == 0) {
			SwingMessageDialog.showHintMessage(_campaignFrame, "<html><body>There are no custom battles available at this time.<br><i>More custom battles will be available as player<br>progresses through campaign mode.</i></body></html>");
		}
		// The sort uses natural String order, so uppercase names come before lowercase ones, for
		// example "Zeta" before "alpha".
		Arrays.sort(availableBattleBoardsNames);
		for (final String battleBoardName : availableBattleBoardsNames) {
			// Underscores are replaced only in the label, so "Dark_Forest" appears as "Dark
			// Forest" while the stored name keeps its underscore.
			final JRadioButton battleButton = new JRadioButton("<html><body><font color=white>" + battleBoardName.replaceAll("_", " ") + "</body></html>");
			battleButton.setOpaque(false);
			battleButton.setToolTipText("<html><body>This battle can be played with all combat sides.<br><i>More custom battles will be available as player<br>progresses through campaign mode.</i></body></html>");
			battleButtonGroup.add(battleButton);
			_battlesPanel.add(battleButton);
			// This copy is the value the listener captures and later writes into the selection
			// field.
			final String battleBoardNameTmp = battleBoardName;
			battleButton.addActionListener(new ActionListener() {
	            @Override
				public void actionPerformed(final ActionEvent event) {
	                SwingEffectSoundClipFactory.playClick();
	                _selectedBattleBoardName = battleBoardNameTmp;
	        		if (_selectedBattleBoardName == null) {
	        			_startButton.setEnabled(false);
	        		}
	        		else {
	        			_startButton.setEnabled(true);
	        		}
	            }

			});
		}
		
		// Remove border
		_battlesScrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		_battlesScrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());

		// The list scrolls back to the top-left corner after a rebuild, so a long previous list
		// does not leave the view partway down.
		_battlesScrolledPanel.getHorizontalScrollBar().setValue(0);
		_battlesScrolledPanel.getVerticalScrollBar().setValue(0);
	}
}
