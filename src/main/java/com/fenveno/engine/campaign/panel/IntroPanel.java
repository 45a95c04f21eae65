/*
 * Shows a level's intro or credits text in a translucent scroll pane and decides how the player
 * leaves it: through conversations, a trigger selection dialog, or a direct jump to the next
 * level, main menu or new campaign. loadData must be called before the panel is used. It copies
 * the level, sets which buttons are visible, prepares the text and then either fades the text in
 * or skips straight to conversations or selection. The continue paths share the copied level and
 * the two flags, and each path ends in actionContinueWithNextLevel. That method fades the text out
 * and hands control back to the campaign frame once a 500 ms animation task completes.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.animation.worker.swing.SwingAnimationWorker;
import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.OutlinedTextArea;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.dialog.SwingConversationDialog;
import com.fenveno.component.swing.dialog.SwingPresentationDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingVoiceoverSoundClipFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class IntroPanel extends TransparentPanel
{
	private static final Logger logger = LoggerFactory.getLogger(IntroPanel.class.getSimpleName());

	private static final long serialVersionUID = 1L;

	public static final String NAME = IntroPanel.class.getSimpleName();

	/**
	 * Owning frame; every navigation, error display and campaign-data lookup in this panel goes
	 * through it.
	 */
	protected final SwingCampaignFrame _campaignFrame;

	/**
	 * Runs the fade-in, fade-out and delayed-continue tasks; it is bound to the scroll pane and
	 * the frame in the constructor.
	 */
	protected final AnimationWorker _animationWorker;

	/**
	 * Panel-owned level instance, refreshed by setFrom in loadData, so the panel does not hold on
	 * to the caller's object.
	 */
	protected final LevelObject _level;
	/**
	 * Set when the panel shows credits; it switches the visible buttons and makes the final step
	 * go to the main menu or a new campaign instead of a level.
	 */
	protected final AtomicBoolean _creditsFlag;
	/**
	 * Only read when the credits flag is set: it picks a new campaign plus its suggestion over the
	 * main menu.
	 */
	protected final AtomicBoolean _suggestNewCampaignFlag;

	protected final OutlinedTextArea _textArea;

	protected final JButton _menuButton;
	protected final JButton _licensesButton;
	protected final JButton _replayButton;
	protected final JButton _emailButton;
	protected final JButton _continueButton;
	protected final JButton _orderNowButton;
	protected final JButton _worldMapButton;

	protected final JScrollPane _textAreaScrollPane;

	public IntroPanel(SwingCampaignFrame campaignFrame)
	{
		// Init section
		_level = new LevelObject();

		_creditsFlag = new AtomicBoolean();
		_suggestNewCampaignFlag = new AtomicBoolean();

		_textArea = ComponentHelper.createOutlinedTextArea("", 14, false);

		_menuButton = ComponentHelper.createMediumBigButton("MENU");
		_licensesButton = ComponentHelper.createMediumBigButton("LICENSES");
		_replayButton = ComponentHelper.createMediumBigButton("REPLAY");
		_emailButton = ComponentHelper.createMediumBigButton("E-MAIL");
		_continueButton = ComponentHelper.createMediumBigButton("CONTINUE");
		_orderNowButton = ComponentHelper.createMediumBigButton("ORDER!");
		_worldMapButton = ComponentHelper.createMediumBigButton("MAP");

		// Layout section
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(800, 640));
		setBackground(SwingConversionHelper.COLOR_BLACK);
		setAlpha(TRANSPARENCY_TEXT);

		_campaignFrame = campaignFrame;

		GridBagConstraints c;
		int i;

		// *** SCROLL PANE

		c = new GridBagConstraints();
		// These insets are also used by the scroll pane; each button block below sets its own
		// insets again.
		c.insets = new Insets(10, 10, 10, 10);

		_textAreaScrollPane = new JScrollPane(_textArea);
		_textAreaScrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
		_textAreaScrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
		_textAreaScrollPane.setOpaque(false);
		_textAreaScrollPane.setBorder(BorderFactory.createEmptyBorder());
		_textAreaScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		_textAreaScrollPane.setBackground(new Color(0, 0, 0, 0));
		_textAreaScrollPane.getViewport().setOpaque(false);
		// Leaves about 70 pixels of the 640-pixel panel height for the button row below.
		_textAreaScrollPane.setPreferredSize(new Dimension(780, 570));
		_textAreaScrollPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		_textAreaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		c.gridx = 0;
		c.gridy = 0;
		// Spans the eight button-row columns (0 to 7) so the text sits across the full width.
		c.gridwidth = 8;
		c.gridheight = 1;

		add(_textAreaScrollPane, c);

		// Created after the scroll pane exists because the worker is bound to it.
		_animationWorker = new SwingAnimationWorker(_textAreaScrollPane, campaignFrame);

		// *** BUTTONS

		i = 0;

		// Licenses

		c.gridx = i++;
		// Buttons fill row 1 left to right through the shared counter i: licenses 0, replay 1,
		// filler 2, menu 3, email 4, order 5, map 6, continue 7.
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 10, 10, 5);

		_licensesButton.setToolTipText("Show licenses.");
		add(_licensesButton, c);
		_licensesButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionLicenses();
			}
		});

		// Replay

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 10, 10, 5);

		_replayButton.setToolTipText("Replay story voice-over.");
		add(_replayButton, c);
		_replayButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionReplay();
			}
		});

		// Filler

		JPanel fillerPanel = new JPanel();
		// Column 2 takes all spare width (weightx 1), pushing licenses and replay to the left edge
		// and the remaining buttons to the right. Weight and fill are reset afterwards so the
		// later buttons keep their natural size. The filler keeps the previous insets.
		fillerPanel.setOpaque(false);

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(fillerPanel, c);
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;

		// Menu

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 10, 10, 5);

		_menuButton.setToolTipText("Open game menu.");
		add(_menuButton, c);
		_menuButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionMenu();
			}
		});

		// Email

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 10, 10, 5);

		_emailButton.setToolTipText("Email support.");
		add(_emailButton, c);
		_emailButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				SwingEffectSoundClipFactory.playClick();
				_campaignFrame.actionEmail();
			}
		});

		// Order now

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 5, 10, 10);

		_orderNowButton.setToolTipText("ORDER NOW!");
		add(_orderNowButton, c);
		// Order and continue are never shown together; loadData swaps them by the level's
		// order-button setting.
		_orderNowButton.setBackground(Color.RED);
		_orderNowButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				logger.debug("actionOrderNowButton");

				// The minimize and browser launch are deferred until after the current click event
				// has been handled.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						SwingFullScreenFrame.minimize();
						OperatingSystemHelper.openBrowser("http://www.game-shop.example");
					}
				});
			}
		});

		// World map

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 5, 10, 10);

		_worldMapButton.setToolTipText("Back to world map.");
		add(_worldMapButton, c);
		_worldMapButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionWorldMap();
			}
		});

		// Continue

		c.gridx = i++;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.insets = new Insets(10, 5, 10, 10);

		_continueButton.setToolTipText("Go to the next level.");
		add(_continueButton, c);
		_continueButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionContinue();
			}
		});
	}

	// ***********************************************

	public void loadData(LevelObject level, boolean credits, boolean suggestNewCampaign)
	{
		// Copies the new level first, since every check below reads the copy rather than the
		// argument.
		_level.setFrom(level);
		_creditsFlag.set(credits);
		_suggestNewCampaignFlag.set(suggestNewCampaign);

		// Buttons

		_continueButton.setEnabled(true);

		// Credits show licenses and e-mail. Normal intros show menu, plus replay only when
		// campaign voice-overs are enabled and the level has one.
		if (_creditsFlag.get())
		{
			_menuButton.setVisible(false);
			_emailButton.setVisible(true);
			_licensesButton.setVisible(true);
			_replayButton.setVisible(false);
		}
		else
		{
			_menuButton.setVisible(true);
			_emailButton.setVisible(false);
			_licensesButton.setVisible(false);
			_replayButton.setVisible(FeatureManager.CAMPAIGNVOICEOVERS_ENABLED.getValue().booleanValue() && _level.hasVoiceover());
		}

		if (_level.isOrderButtonEnabled())
		{
			_orderNowButton.setVisible(true);
			_continueButton.setVisible(false);
		}
		else
		{
			_orderNowButton.setVisible(false);
			_continueButton.setVisible(true);
		}

		// Visibility and enablement are set together because actionWorldMap and actionContinue
		// disable the button.
		if (_level.hasLocation())
		{
			_worldMapButton.setVisible(true);
			_worldMapButton.setEnabled(true);
		}
		else
		{
			_worldMapButton.setVisible(false);
			_worldMapButton.setEnabled(false);
		}

		// Text

		String text = _level.getText();
		if (text == null)
			text = "";

		// Text clean-up: tabs are removed, then only one leading whitespace character is dropped.
		// For example, a tab followed by a space and "Once" becomes " Once" and then "Once", while
		// two leading spaces leave one.
		text = text.replaceAll("\t", "");
		if (text.length() > 0 && Character.isWhitespace(text.charAt(0)) == true)
			text = text.substring(1);

		text = StringHelper.rightTrim(text);
		text = StringContainer.substituteSpecialParams(text);

		_textArea.setText(text);
		// Starts fully transparent so fadeInText can raise alpha from 0.
		_textArea.setAlpha(0.0f);

		_textArea.setFont(SwingFontFactory.getIntroTextFont(FeatureManager.INTROTEXT_FONTSIZE.getValue().floatValue(), false, false, false));
		_textArea.setForeground(ComponentHelper.LIGHT_YELLOW);

		_textAreaScrollPane.setBorder(BorderFactory.createEmptyBorder());
		_textAreaScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Both scroll bars are reset to the top-left because the panel is reused for each level.
		_textAreaScrollPane.getHorizontalScrollBar().setValue(0);
		_textAreaScrollPane.getVerticalScrollBar().setValue(0);

		// A level with no text skips the fade-in. It goes straight to conversations if it has any;
		// otherwise, if it has no location and has a selection, it goes straight to the selection
		// dialog. In every other case, including empty text with neither, the text fades in and
		// waits for a button.
		if (_level.hasText() == false && _level.hasConversations() == true)
			actionContinueWithConversations();
		else if (_level.hasText() == false && _level.hasLocation() == false && _level.hasSelection() == true)
			actionContinueWithSelection();
		else
			fadeInText();
	}

	// ***********************************************

	private void actionWorldMap()
	{
		logger.debug("actionWorldMap");

		// Stop any sound
		SwingVoiceoverSoundClipFactory.playVoiceoverSoundClip(null);
		SwingEffectSoundClipFactory.playClick();

		// Disabled before switching so a second click cannot trigger another switch.
		_continueButton.setEnabled(false);
		_worldMapButton.setEnabled(false);

		_campaignFrame.switchWorldMap(true);
	}

	private void actionMenu()
	{
		logger.debug("actionMenu");

		SwingEffectSoundClipFactory.playClick();

		// Saving is offered unless the level disables save games.
		_campaignFrame.actionPlayerMenu(_level.isSaveGameDisabled() == false, true, null);
	}

	private void actionReplay()
	{
		logger.debug("actionReplay");

		SwingEffectSoundClipFactory.playClick();

		// Guarded because the button can be clicked only when a voice-over exists, but the level
		// can still be checked directly.
		if (_level.hasVoiceover())
			SwingVoiceoverSoundClipFactory.playVoiceoverSoundClip(_level.getVoiceoverFile());
	}

	private void actionLicenses()
	{
		logger.debug("actionLicenses");

		SwingEffectSoundClipFactory.playClick();

		// Failures opening the licenses dialog go to the frame's error display instead of escaping
		// from the button listener.
		try
		{
			SwingPresentationDialog.showLicensesPresenationPanel(_campaignFrame);
		}
		catch (Exception exception)
		{
			_campaignFrame.showError(exception);
		}
	}

	private void actionContinue()
	{
		logger.debug("actionContinue");

		// Stop any sound
		SwingVoiceoverSoundClipFactory.playVoiceoverSoundClip(null);
		SwingEffectSoundClipFactory.playClick();

		// Both exits are disabled while a continue path runs; only a selection dialog with no
		// single result turns them back on.
		_continueButton.setEnabled(false);
		_worldMapButton.setEnabled(false);

		// CONVERSATIONS...
		if (_level.hasConversations() == true)
			actionContinueWithConversations();
		// SELECTION...
		else if (_level.hasSelection() == true)
			actionContinueWithSelection();
		else
		{
			// Trigger on exit
			String triggerType = "on-exit";
			actionContinueWithNextLevel(triggerType);
		}
	}

	private void actionContinueWithConversations()
	{
		logger.debug("actionContinueWithConversations");

		final List<ConversationObject> conversations = _level.getConversationsList();

		if (logger.isDebugEnabled())
			logger.debug("Playing conversations (size=" + conversations.size() + ")");

		final CampaignTransferableData campaignData = _campaignFrame.getCampaignData();

		// The helper's empty array serves as the type template for toArray.
		ConversationObject[] conversationsArray = conversations.toArray(ConversationsHelper.EMPTY_CONVERSATIONS);

		// --- CONVERSATION SUBSTITUTION
		conversationsArray = ConversationsHelper.substituteVariables(conversationsArray, campaignData, null);
		// --- CONVERSATION SUBSTITUTION

		SwingConversationDialog.showConversationDialog(
			_campaignFrame,
			conversationsArray,
			"INTRO",
			false, new Runnable()
			{
				@Override
				public void run()
				{
					// Runs after the conversation dialog finishes and repeats actionContinue's
					// choice between selection and the "on-exit" trigger.
					if (_level.hasSelection() == true)
						actionContinueWithSelection();
					else
					{
						String triggerType = "on-exit";
						actionContinueWithNextLevel(triggerType);
					}
				}
			},
			null);
	}

	private void actionContinueWithSelection()
	{
		logger.debug("actionContinueWithSelection");

		final CampaignTransferableData campaignData = _campaignFrame.getCampaignData();

		// The cache is invalidated so the variables reflect the campaign's current state rather
		// than an earlier snapshot.
		campaignData.invalidateScriptVariablesCache();
		final Map<String, String> variables = campaignData.getScriptVariables(null);

		String selectionText = _level.getSelectionText();

		// --- INFO TEXT SUBSTITUTION
		try
		{
			// If substitution fails, the error is logged and shown, and the method returns without
			// opening the dialog.
			selectionText = StringHelper.substituteVariables(selectionText, variables);
		}
		catch (Exception e)
		{
			String message = "Cannot substitute variable in [" + selectionText + "]";
			logger.error(message, e);
			_campaignFrame.showError(message);
			return;
		}
		// --- INFO TEXT SUBSTITUTION

		// Always convert to HTML
		selectionText = StringHelper.wrapIntoHtml(selectionText);

		SwingSelectionDialog.showTriggersSelectionDialog(
			new RunnableAfterUpdate()
			{
				@Override
				public void runUpdate(Object[] update)
				{
					// Only a result with exactly one element counts as a choice; its element is
					// taken as the trigger type. Any other result, including null, re-enables
					// continue and world map so the player can try again.
					if (update != null && update.length == 1)
					{
						String triggerType = (String)update[0];
						logger.debug("Selected [" + triggerType + "]");

						// Change statistics
						if (campaignData != null)
							campaignData.increaseExecutionsCountTrigger(_level.getName(), triggerType);

						// Change scene
						actionContinueWithNextLevel(triggerType);
					}
					else
					{
						_continueButton.setEnabled(true);
						_worldMapButton.setEnabled(true);
					}
				}
			},
			_campaignFrame,
			_level.getSelectTriggersList().toArray(TriggerObject.TRIGGEROBJECTS_EMPTYARRAY),
			selectionText,
			null,
			campaignData,
			true,
			true,
			true);
	}

	private void actionContinueWithNextLevel(final String triggerType)
	{
		logger.debug("actionContinueWithNextLevel (" + triggerType + ")");

		// clear the screen
		fadeOutText();

		// continue once the delayed animation task has completed
		_animationWorker.addAnimationTask(
			new AnimationRunnable()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void updateAnimationProgress(double progress)
				{
					if (progress == 1.0)
					{
						// Credits ignore the trigger. With the suggestion flag set, the frame
						// starts a new campaign and shows the suggestion in a later event;
						// otherwise it returns to the main menu. Outside credits, a non-null
						// trigger selects that level option, and null continues normally.
						if (_creditsFlag.get())
						{
							if (_suggestNewCampaignFlag.get())
							{
								_campaignFrame.actionNewCampaign();
								SwingUtilities.invokeLater(
									new Runnable()
									{
										@Override
										public void run()
										{
											_campaignFrame.showSuggestNewCampaign();
										}
									});
							}
							else
								_campaignFrame.actionMainMenu();
						}
						else if (triggerType != null)
							_campaignFrame.actionLevelOptionSelection(triggerType);
						else
							_campaignFrame.actionLevelContinue();
					}
				}
			}, 500, false, null);
	}

	private void fadeInText()
	{
		_animationWorker.addAnimationTask(
			new AnimationRunnable()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void updateAnimationProgress(double progress)
				{
					// Alpha follows progress directly over 1500 ms; for example, progress 0.25
					// gives alpha 0.25.
					float alpha = (float)progress;
					_textArea.setAlpha(alpha);
				}

				@Override
				public String toString()
				{
					return "Fade-In Text Animation Task";
				}
			},
			1500,
			false,
			null);
	}

	private void fadeOutText()
	{
		// Pending sequenced tasks are finished before the fade-out is queued. The fade-out sets
		// alpha to 1 minus progress, so it starts from fully visible.
		_animationWorker.finishAllSequencedAnimationTasks();

		_animationWorker.addAnimationTask(
			new AnimationRunnable()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void updateAnimationProgress(double progress)
				{
					// Inverse of the fade-in over 700 ms; for example, progress 0.25 gives alpha
					// 0.75.
					float alpha = (float)(1.0 - progress);
					_textArea.setAlpha(alpha);
				}

				@Override
				public String toString()
				{
					return "Fade-In Text Animation Task";
				}
			},
			700,
			false,
			null);
	}

}
