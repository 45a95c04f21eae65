/*
 * Shows a list of conversation entries (speeches with a portrait, or event images) in an overlay
 * on a full-screen frame and reveals them one step at a time. showConversationDialog drops
 * selection entries and builds a ConversationPane, whose constructor creates one SpeechPanel per
 * entry with only the first visible, then makes the first call to showNextSpeech. Each click or
 * key press calls showNextSpeech again, which reveals the next entries and animates the scroll
 * pane down; once every entry is visible, the CONTINUE button appears. The overlay panel and the
 * animation worker exist only after the pane is built, so they are shared through AtomicReferences
 * that the close callback reads. finishConversations ends pending animations, shuts down the
 * worker, removes the overlay and finally runs the caller's runAfterContinue.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.animation.worker.swing.SwingAnimationWorker;
import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.NoopGraphics;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingConversationEventFactory;
import com.fenveno.graphic.factory.SwingConversationPortraitFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.resources.ConversationEventResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RunnableAfterConversation;
import com.fenveno.utils.RunnableAfterKeyPress;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SwingConversationDialog {

	private static final Logger logger = LoggerFactory.getLogger(SwingConversationDialog.class.getSimpleName());

	/**
	 * Builds an HTML label with the speaker name in bold at a larger size, then the text in
	 * italics; a null text becomes empty. Example: "Hi\n  there\t" loses its tab, stays the same
	 * after trim, and ends as "Hi<br>&nbsp;&nbsp;there".
	 */
	public static JLabel createSpeechLabel(final ConversationObject conversation) {
		String text = conversation.getText();
		if (text == null) {
			text = "";
		}
		text = text.replaceAll("\t", ""); // remove tabulators
		text = text.trim();
		// Pairs of spaces become non-breaking spaces, which keeps the spacing in HTML. Example:
		// three spaces become "&nbsp;&nbsp; ".
		text = text.replaceAll("  ", "&nbsp;&nbsp;");
		text = text.replaceAll("\n", "<br>");
		// Special parameters are substituted after the space and newline conversion, so
		// substituted values are not converted themselves.
		text = StringContainer.substituteSpecialParams(text);
		JLabel speechLabel = new JLabel("<html><body><b><font size='+1'>" + conversation.getName() + "</font></b><br><i><font>" + text + "</font></i></body></html>");
		speechLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		speechLabel.setOpaque(false);
		// The fixed 320x90 size matches the 90-pixel portrait height, so long text is limited to
		// that area.
		speechLabel.setPreferredSize(new Dimension(320, 90));
		return speechLabel;
	}

	/**
	 * Holds one entry. An event gets a bordered event icon, and a speech gets a portrait plus a
	 * speech label; the fields outside that case stay null. A selection builds an empty panel and
	 * any other type fails construction.
	 */
	private static class SpeechPanel extends TransparentPanel {
		private static final long serialVersionUID = 1L;

		private final ConversationObject _conversation;
		final JLabel _portraitLabel;
		final JLabel _eventLabel;

		public SpeechPanel(final ConversationObject conversation) {
			super();
			_conversation = conversation;
			setOpaque(false);
			setAlpha(TRANSPARENCY_CONVERSATION);
			if (conversation.isEvent()) {
				_portraitLabel = null;

				_eventLabel = new JLabel();
				_eventLabel.setBorder(BorderFactory.createLineBorder(SwingGuiStyle.getDefaultSelectionColor()));
				loadEventImage(false);
				add(_eventLabel);
			} else if (conversation.isSpeech()) {
				_eventLabel = null;

				_portraitLabel = new JLabel();
				_portraitLabel.setBorder(BorderFactory.createLineBorder(SwingGuiStyle.getDefaultSelectionColor()));
				loadPortraitImage(false);
				JLabel speechLabel = createSpeechLabel(conversation);
				// Only "right" puts the text first, which places the portrait on the right. Any
				// other value, null included, places the portrait on the left.
				if ("right".equals(conversation.getPortraitPosition())) {
					add(speechLabel);
					add(_portraitLabel);
				} else {
					add(_portraitLabel);
					add(speechLabel);
				}
				NoopGraphics.invokeLaterForceSingleValidation(speechLabel);
			} else if (conversation.isSelection()) {
				/* should be filtered out in showConversation... method */
				_portraitLabel = null;
				_eventLabel = null;
			} else {
				throw new IllegalStateException("Unknown type of conversation [" + conversation + "]");
			}
			setBorder(BorderFactory.createTitledBorder(new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 1), ""));
		}

		/**
		 * Valid only for speech panels, because _portraitLabel is null for every other type.
		 */
		private void loadPortraitImage(boolean greyscale) {
			_portraitLabel.setIcon(SwingConversationPortraitFactory.loadIcon(_conversation.getPortraitFileName(), greyscale, 90, 90));
		}

		/**
		 * Valid only for event panels; both loaders are called here with greyscale false.
		 */
		private void loadEventImage(boolean greyscale) {
			_eventLabel.setIcon(SwingConversationEventFactory.loadIcon(_conversation.getEventFileName(), greyscale, ConversationEventResources.CONVERSATION_EVENT_ICON_DIMENSION.width,
					ConversationEventResources.CONVERSATION_EVENT_ICON_DIMENSION.height));
		}
	}

	/**
	 * Scrollable column of SpeechPanels with a CONTINUE button at the bottom. It tracks how far
	 * the reveal has gone and drives the scroll animation.
	 */
	private static class ConversationPane extends TransparentPanel {
		private static final long serialVersionUID = 1L;

		private final ConversationObject[] _conversations;
		private final JScrollPane _unitDialogsScrollPane;
		private final SpeechPanel[] _unitDialogPanels;
		private final JButton _continueButton;
		private final AnimationWorker _animationWorker;
		/**
		 * Index of the next panel to reveal. It only grows, one step per revealed panel, and stops
		 * at the panel count.
		 */
		private int _conversationNumber = 0;
		/**
		 * Stays empty while the constructor runs, because the overlay is created from this pane
		 * afterwards.
		 */
		private final AtomicReference<JPanel> _referenceOverlayPanel;
		private final Runnable _runAfterContinue;

		public ConversationPane(final ConversationObject[] conversations, final SwingFullScreenFrame frame, final AtomicReference<JPanel> referenceOverlayPanel,
				final Runnable runAfterContinue, final RunnableAfterConversation runBeforeConversation) {
			super();
			setLayout(new GridBagLayout());
			_referenceOverlayPanel = referenceOverlayPanel;
			_runAfterContinue = runAfterContinue;
			_conversations = conversations;
			GridBagConstraints constraints = new GridBagConstraints();

			setAlpha(1.0F);
			setOpaque(false);
			setPreferredSize(new Dimension(650, 400));

			/* create pane with dialogs */
			JPanel listPane = new JPanel();
			listPane.setLayout(new GridBagLayout());
			listPane.setOpaque(false);

			_unitDialogPanels = new SpeechPanel[conversations.length];
			for (int i = 0; i < conversations.length; i++) {
				constraints.insets = new Insets(5, 5, 5, 15);
				constraints.gridx = 0;
				constraints.gridy = i;
				constraints.weightx = 1.0;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				// Events are centred. Speeches are anchored to their portrait side, so
				// right-portrait rows align east and left-portrait rows align west. Selections are
				// rejected, which needs the caller to have filtered them out.
				if (conversations[i].isEvent()) {
					constraints.anchor = GridBagConstraints.CENTER;
				} else if (conversations[i].isSpeech()) {
					if ("right".equals(conversations[i].getPortraitPosition())) {
						constraints.anchor = GridBagConstraints.EAST;
					} else if ("left".equals(conversations[i].getPortraitPosition())) {
						constraints.anchor = GridBagConstraints.WEST;
					} else {
						constraints.anchor = GridBagConstraints.CENTER;
					}
				} else if (conversations[i].isSelection()) {
					throw new IllegalStateException("Selection should be never part of conversation [" + conversations[i] + "]");
				} else {
					throw new IllegalStateException("Unknown type of conversation [" + conversations[i] + "]");
				}
				_unitDialogPanels[i] = new SpeechPanel(conversations[i]);
				// Only the first panel starts visible; showNextSpeech reveals the rest in order.
				_unitDialogPanels[i].setVisible(i == 0);
				MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
				_unitDialogPanels[i].addMouseListener(mouseAdapter);
				_unitDialogPanels[i].addMouseMotionListener(mouseAdapter);
				// A click on any visible panel advances the conversation.
				_unitDialogPanels[i].addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						showNextSpeech(runBeforeConversation);
					}
				});
				listPane.add(_unitDialogPanels[i], constraints);
			}

			_continueButton = ComponentHelper.createVeryLongVeryBigButton("CONTINUE");
			// Visible at start only for zero or one entries; otherwise showNextSpeech shows it
			// once everything is revealed.
			_continueButton.setVisible(_conversations.length <= 1);
			constraints.insets = new Insets(15, 5, 5, 15);
			constraints.gridx = 0;
			// Row 1000 keeps the button below every entry row, as long as there are fewer than
			// 1000 entries.
			constraints.gridy = 1000;
			constraints.weightx = 1.0;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			listPane.add(_continueButton, constraints);
			_continueButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();
					finishConversations();
				}
			});

			/* list */
			_unitDialogsScrollPane = new JScrollPane(listPane);
			_unitDialogsScrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
			_unitDialogsScrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
			_unitDialogsScrollPane.setOpaque(false);
			// Both scroll bars start hidden. The vertical one is switched to always visible later,
			// once three entries have been revealed and the feature flag is on.
			_unitDialogsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			_unitDialogsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			_unitDialogsScrollPane.getViewport().setOpaque(false);
			_unitDialogsScrollPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
			_unitDialogsScrollPane.setBorder(BorderFactory.createEmptyBorder());
			_unitDialogsScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());

			/* add the scroll pane */
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			add(_unitDialogsScrollPane, constraints);
			MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
			_unitDialogsScrollPane.addMouseListener(mouseAdapter);
			_unitDialogsScrollPane.addMouseMotionListener(mouseAdapter);
			_unitDialogsScrollPane.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showNextSpeech(runBeforeConversation);
				}

			});
			// Runs the timed scroll animations for this scroll pane on the given frame.
			_animationWorker = new SwingAnimationWorker(_unitDialogsScrollPane, frame);

			// The first reveal happens inside the constructor, while the overlay reference is
			// still empty.
			showNextSpeech(runBeforeConversation);
		}

		/**
		 * Ends queued scroll animations before running the close callback. It is synchronized with
		 * showNextSpeech, so a close never runs in the middle of a reveal.
		 */
		private synchronized void finishConversations() {
			_animationWorker.finishAllSequencedAnimationTasks();
			if (_runAfterContinue != null) {
				_runAfterContinue.run();
			}
		}

		private boolean isConversationsDone() {
			return _conversationNumber >= _unitDialogPanels.length;
		}

		/**
		 * Reveals the next step and schedules a scroll to the bottom. A step is every event up to
		 * and including the next speech, or up to the end of the list.
		 */
		private synchronized void showNextSpeech(final RunnableAfterConversation runAfterConversation) {
			try {
				// The counter never goes past the panel count, so this holds on every call,
				// including clicks after everything is shown.
				if (_conversationNumber >= 0 && _conversationNumber <= _unitDialogPanels.length) {
					SwingEffectSoundClipFactory.playClick();
				}

				if (_conversationNumber >= 0 && _conversationNumber < _unitDialogPanels.length) {
					logger.debug("Show speech " + _conversationNumber);
					boolean next = true;
					// Events keep the loop going and a speech stops it. Example: for [event,
					// event, speech, speech], the first call reveals 0, 1 and 2 and leaves the
					// counter at 3; the next call reveals 3, reaching 4, which is done.
					do {
						_unitDialogPanels[_conversationNumber].setVisible(true);
						// create pre-render
						_unitDialogPanels[_conversationNumber].paintImmediately(_unitDialogsScrollPane.getViewportBorderBounds());
						if (_conversations[_conversationNumber].isEvent()) {
							next = true;
						} else if (_conversations[_conversationNumber].isSpeech()) {
							next = false;
							// The callback receives the speech and its index, before the counter
							// moves past it.
							if (runAfterConversation != null) {
								runAfterConversation.runConversation(_conversations[_conversationNumber], _conversationNumber);
							}
						} else if (_conversations[_conversationNumber].isSelection()) {
							throw new IllegalStateException("Selection should be never part of conversation [" + _conversations[_conversationNumber] + "]");
						} else {
							throw new IllegalStateException("Unknown type of conversation [" + _conversations[_conversationNumber] + "]");
						}
						_conversationNumber++;
					} while (_conversationNumber < _conversations.length && next);
					if (_conversationNumber >= 3 && FeatureManager.CONVERSATIONSSCROLL_ENABLED.getValue()) {
						// add scrollbar
						_unitDialogsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
					}
				}
				// Once every panel is visible the button stays shown. Later clicks only replay the
				// click sound and scroll again.
				if (_conversationNumber >= _unitDialogPanels.length) {
					logger.debug("Enable CONTINUE button");
					_continueButton.setVisible(true);
				}
				// Deferred to the event queue, so the scroll bar values are read when that task
				// runs rather than in the middle of this reveal.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						JScrollBar vertical = _unitDialogsScrollPane.getVerticalScrollBar();
						final int height = _unitDialogsScrollPane.getHeight();
						final int verticalStartPosition = vertical.getValue();
						// The target is the maximum minus the pane height. Example: maximum 900
						// and height 400 give 500; from a start of 200, progress 0.5 sets 350.
						final int verticalEndPosition = vertical.getMaximum() - height;
						// Queued animations are completed first, so the new animation starts from
						// the current scroll value.
						_animationWorker.finishAllSequencedAnimationTasks();
						/* add animation */
						if (verticalStartPosition < verticalEndPosition) {
							_animationWorker.addAnimationTask(new AnimationRunnable() {

								private static final long serialVersionUID = 1L;

								@Override
								public void updateAnimationProgress(double progress) {
									int currentValue = (int) ((verticalEndPosition - verticalStartPosition) * progress) + verticalStartPosition;
									vertical.setValue(currentValue);
								}

								@Override
								public String toString() {
									return "Scroll Unit Dialog Animation Task";
								}

							}, 600L, false, null);
						} else {
							// When no scrolling is needed, the value is set directly; the scroll
							// bar's model clamps it to its valid range.
							vertical.setValue(verticalEndPosition);
						}

						// Skipped during the constructor's first call, when no overlay exists yet.
						if (_referenceOverlayPanel.get() != null) {
							_referenceOverlayPanel.get().repaint();
							_referenceOverlayPanel.get().invalidate();
							_referenceOverlayPanel.get().repaint();
						}
					}

				});
			} catch (Exception exception) {
				// Any failure while revealing ends the whole conversation through
				// finishConversations.
				logger.error("Cannot show next speech", exception);
				if (_referenceOverlayPanel.get() == null) {
					// still being constructed: finish once the overlay has been shown
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							finishConversations();
						}
					});
				} else {
					finishConversations();
				}
			}
		}
	}

	/**
	 * Entry point for showing the conversation. runAfterContinue runs when the dialog closes, and
	 * runAfterConversation runs for each speech as it is revealed.
	 */
	public static void showConversationDialog(final SwingFullScreenFrame frame, final ConversationObject[] conversations, final String conversationName, final boolean allowSelection,
			final Runnable runAfterContinue, final RunnableAfterConversation runAfterConversation) {

		// A disallowed selection is only logged; display still goes ahead without the selection
		// entries.
		if (!allowSelection && ConversationsHelper.hasSelectConversation(conversations)) {
			logger.error("Selection in conversation [" + conversationName
					+ "] is not allowed (only conversations from play-conversation command can have selection)");
		}
		// ConversationPane throws on selection entries, so this array must come out with none of
		// them.
		ConversationObject[] conversationsFiltered = ArrayHelper.filterByCondition(conversations, new Condition<ConversationObject>() {

			@Override
			public boolean is(ConversationObject object) {
				return object.isSelection();
			}
		}, true);
		// When nothing is left to show, no overlay is built, and the continuation is handed to the
		// system services to run later.
		if (conversationsFiltered.length == 0) {
			/* no conversations to show */
			SystemServicesFactory.getInstance().invokeLater(runAfterContinue);
			return;
		}

		// These are filled only after the pane and overlay exist, yet the close callback created
		// below reads them.
		final AtomicReference<JPanel> referenceOverlayPanel = new AtomicReference<>();
		final AtomicReference<AnimationWorker> referenceConversationPaneAnimationWorker = new AtomicReference<>();

		/* create pane with dialogs */
		final ConversationPane conversationPane = new ConversationPane(conversationsFiltered, frame, referenceOverlayPanel, new Runnable() {
			@Override
			public void run() {
				if (referenceOverlayPanel.get() != null) {
					if (referenceConversationPaneAnimationWorker.get() != null) {
						referenceConversationPaneAnimationWorker.get().shutdown();
					}
					frame.removeOverlayPane(referenceOverlayPanel.get());
				}
				if (runAfterContinue != null) {
					runAfterContinue.run();
				}
			}
		}, runAfterConversation);
		referenceConversationPaneAnimationWorker.set(conversationPane._animationWorker);
		// Unlike a click, a key press after everything is revealed closes the dialog.
		final JPanel overlayPane = frame.showOverlayPane(conversationPane, "", null, true, true, null, new RunnableAfterKeyPress() {
			@Override
			public void runKeyPressed(int keyCode) {
				logger.debug("Key pressed [" + keyCode + "] in conversation dialog");
				if (conversationPane.isConversationsDone()) {
					conversationPane.finishConversations();
				} else {
					conversationPane.showNextSpeech(runAfterConversation);
				}
			}
		});
		// From here on, showNextSpeech repaints the overlay, and finishConversations runs
		// immediately instead of being deferred.
		referenceOverlayPanel.set(overlayPane);
		MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
		overlayPane.addMouseListener(mouseAdapter);
		overlayPane.addMouseMotionListener(mouseAdapter);
		// Clicks on the overlay background advance the conversation too, but they never close it;
		// closing takes the CONTINUE button or a key press.
		overlayPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				conversationPane.showNextSpeech(runAfterConversation);
			}

		});

		SwingEffectSoundClipFactory.playDialogOpen();
	}
}
