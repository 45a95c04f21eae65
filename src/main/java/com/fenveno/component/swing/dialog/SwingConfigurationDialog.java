/*
 * Builds the options dialog as a tabbed pane of eight scrollable tabs. Each tab comes from one
 * private builder that reads current values from FeatureManager and wires every slider, checkbox
 * and button to write its value back into FeatureManager as soon as the player changes it.
 * showConfigurationDialog takes a snapshot of the properties before building the panel, so that
 * Cancel can restore them. On OK it saves the configuration and reapplies the sound volumes.
 * Handlers whose settings only take effect at startup set the shared requiresRestart flag, which
 * createConfigurationPanel clears and the OK path reads to decide whether to show a restart hint.
 * Separate entry points show the online version-check choice and a first-run prompt.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.Dice;
import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.achievement.helper.AchievementStoreManager;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.AnimationWorkerSettings;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.logger.helper.LoggerHelper;
import com.fenveno.online.CheckVersionHelper;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingGameObjectVoiceSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingGameObjectWeaponSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingVoiceoverSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.steam.manager.base.SteamManager;
import com.fenveno.system.SwingClipboardHelper;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterCheckVersion;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.InternationalFormatter;

/**
 * Holds no instance state; every member is static, so the one requiresRestart flag and the
 * constants below serve whichever options panel is currently built.
 */
public class SwingConfigurationDialog {

	/**
	 * Named after the simple class name; it records configuration resets, achievement clearing,
	 * save failures and tab names that could not be selected.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SwingConfigurationDialog.class.getSimpleName());

	/**
	 * Bounds of all three volume sliders and the two ends of their shared label table. The slider
	 * value is a percentage that is passed unchanged to each factory's
	 * setMasterVolumeFromParameter.
	 */
	private static final int VOLUME_MAX = 100;
	private static final int VOLUME_MIN = 0;

	/**
	 * Maximum length given to StringHelper.createShortFolderLabel when a save folder is shown on
	 * its 260-pixel-wide button. The full path stays in FeatureManager.
	 */
	private static final int FOLDERLABEL_LENGTHLIMIT = 25;
	
	/**
	 * Range of the drag-and-drop threshold slider; the low end is labelled High and the high end
	 * Low, so a smaller stored threshold is presented to the player as higher sensitivity.
	 */
	private static final int DRAGANDDROPTHRESHOLD_MAX = 25;
	private static final int DRAGANDDROPTHRESHOLD_MIN = 0;

	/**
	 * Shared by the tabbed pane and by every tab's scroll pane, so all tabs occupy the same 360 by
	 * 440 area and longer tabs such as MISC scroll vertically inside it.
	 */
	private static final Dimension PREFFERED_SIZE = new Dimension(360, 440);

	/**
	 * Option codes returned by the version-check dialog; showCheckVersionDialog passes them as the
	 * values parallel to its four visible labels, in the order ASKYES, ALWAYS, ASKNO, NEVER.
	 */
	public static final String OPTION_ASKYES = "Ask-Yes";
	public static final String OPTION_ASKNO = "Ask-No";

	/**
	 * ALWAYS and NEVER lead to the stored values always and never in ONLINE_VERSIONCHECK; the
	 * mapping for each code is in showCheckVersionDialog.
	 */
	public static final String OPTION_ALWAYS = "Always";
	public static final String OPTION_NEVER = "Never";

	/**
	 * Label for the default display device. getDisplayDeviceLabel produces it for
	 * DISPLAYDEVICE_DEFAULT, and the device handler compares against it with equals before it
	 * tries to parse a number, so the parentheses in it never reach parseInt.
	 */
	private static final String DISPLAY_SCREEN_DEFAULT_TAG = "Display Screen (Default)";
	/**
	 * Prefix of numbered device labels: device 1 is shown as Display Screen 1, and the handler
	 * strips this prefix with replaceAll and parses the rest back to 1. replaceAll treats the
	 * prefix as a regular expression; it matches literally because it holds only letters and
	 * spaces.
	 */
	private static final String DISPLAY_SCREEN_TAG = "Display Screen ";
	
	/**
	 * Prefix on every combat dice option. The stored Dice is shown as this prefix plus its
	 * toString, and the handler removes the prefix before calling Dice.parseDice. The current
	 * option is found by building the same prefix-plus-toString text, so the list entries must
	 * keep that exact form to be matched.
	 */
	private static final String COMBAT_DICE_TAG = "Combat Dice: ";
	
	/**
	 * Shared by the AutoSave limit field and its label, so hovering over either one shows the same
	 * text.
	 */
	private static final String AUTOSAVE_FILES_LIMIT_TOOLTIP = "<html><body>Game will keep no more than specified number of AutoSave files." 
			+ "<br><i>Zero means no AutoSave file will be ever removed.</i></body></html>";

	/**
	 * Set by any handler whose setting is only read at startup. It is cleared when
	 * createConfigurationPanel builds a new panel and read in the OK branch of
	 * showConfigurationDialog. Being static, it tracks one panel at a time. AtomicBoolean keeps
	 * the set and the later read consistent even if they run on different threads.
	 */
	private static final AtomicBoolean requiresRestart = new AtomicBoolean();

	/**
	 * Builds the SOUND tab: volume sliders for effects and music, a voice-over slider only when
	 * campaign voice-overs are enabled, the sound engine picker and the unit voice toggle. Volume
	 * changes go to FeatureManager and to the clip factories at once, so the player hears the new
	 * level before pressing OK. The engine choice only marks a restart.
	 */
	private static final JScrollPane createSoundOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		// The panel sits in a transparent, borderless scroll pane with no horizontal scrollbar, so
		// only vertical scrolling is offered. The same setup is repeated at the top of every tab
		// builder in this class.
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		// The scroll step comes from SCROLLPANE_SCROLLUNITS and is read once while the tab is
		// built, so changing that setting affects only panels built afterwards.
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		// SwingDisplayManager.getPaneScrollMode chooses how the viewport repaints while scrolling.
		// The viewport is also made non-opaque so the dialog background shows through the
		// transparent panel.
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);
		
		// One constraints object is reused for every cell. GridBagLayout copies the constraints
		// when a component is added, so changing the fields after each add does not move
		// components already placed. The insets set here have no bottom gap and stay in force
		// until the checkbox row replaces them.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 0, 5);
		
		// Initial values are read once, before any control exists, and only seed the controls.
		// Handlers that open pickers read FeatureManager again at click time.
		final int initSoundEffectsVolume = FeatureManager.SOUNDEFFECT_VOLUME.getValue().intValue();
		final int initSoundMusicVolume = FeatureManager.SOUNDMUSIC_VOLUME.getValue().intValue();
		final int initSoundVoiceoverVolume = FeatureManager.SOUNDVOICEOVER_VOLUME.getValue().intValue();
		
		final String initSoundMode = FeatureManager.SOUND_MODE.getValue();
		final boolean initGameObjectVoiceEnabledFlag = FeatureManager.GAMEOBJECTVOICE_ENABLED.getValue().booleanValue();
		
		// Counts grid rows from the top. Each label and control takes the next row through gridy =
		// row++, so a control inserted between two blocks pushes every later row down by one.
		int row = 0;
		
		// Only the 0% and 100% ends are labelled, and the same table is given to all three volume
		// sliders.
		final Hashtable<Integer, JComponent> volumeLabelsTable = new Hashtable<Integer, JComponent>();
		volumeLabelsTable.put(VOLUME_MIN, new JLabel(VOLUME_MIN + "%"));
		volumeLabelsTable.put(VOLUME_MAX, new JLabel(VOLUME_MAX + "%"));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(new JLabel("Sound effects volume"), constraints);
		// The slider starts at the stored volume. JSlider's constructor rejects a start value
		// outside 0 to 100 with IllegalArgumentException, so the stored volume has to stay within
		// that range.
		final JSlider sliderSoundVolume = new JSlider(SwingConstants.HORIZONTAL, VOLUME_MIN, VOLUME_MAX, initSoundEffectsVolume);
		sliderSoundVolume.setPreferredSize(new Dimension(280, 65));
		// Major ticks every 20 and minor ticks every 5, with snapping on, so a release stores a
		// multiple of 5; letting go at 47 snaps to 45.
		sliderSoundVolume.setMajorTickSpacing(20);
		sliderSoundVolume.setMinorTickSpacing(5);
		sliderSoundVolume.setSnapToTicks(true);
		sliderSoundVolume.setPaintTicks(true);
		sliderSoundVolume.setLabelTable(volumeLabelsTable);
		sliderSoundVolume.setPaintLabels(true);
		sliderSoundVolume.setBorder(BorderFactory.createEmptyBorder());
		// Not focusable, so the slider never takes keyboard focus from the rest of the dialog and
		// is driven by the mouse.
		sliderSoundVolume.setFocusable(false);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(sliderSoundVolume, constraints);
		// Effects volume listener: it plays the click first, using the effects factory still at
		// its old level, and then applies the new level.
		sliderSoundVolume.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				// getValueIsAdjusting stays true while the thumb is dragged. The guard makes the
				// click, the setting and the factory updates happen once, on release, rather than
				// for every intermediate value.
				if (!sliderSoundVolume.getValueIsAdjusting()) {
					SwingEffectSoundClipFactory.playClick();
					final int soundEffectVolume = sliderSoundVolume.getValue();
					// Written to FeatureManager at once. It reaches the configuration file only
					// when OK calls saveConfiguration, and Cancel restores the snapshot value.
					FeatureManager.SOUNDEFFECT_VOLUME.setValue(soundEffectVolume);
					// One effects volume drives three factories: general effects, unit voices and
					// weapon sounds all receive the same percentage. showConfigurationDialog
					// repeats these calls after both OK and Cancel, so a factory added here must
					// also be added in both of those places.
					SwingEffectSoundClipFactory.setMasterVolumeFromParameter(soundEffectVolume);
					SwingGameObjectVoiceSoundClipFactory.setMasterVolumeFromParameter(soundEffectVolume);
					SwingGameObjectWeaponSoundClipFactory.setMasterVolumeFromParameter(soundEffectVolume);
				}
			}
		});

		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(new JLabel("Music / Ambient sounds volume"), constraints);
		// Same layout, range and snapping as the effects slider. Its value reaches only the music
		// factory.
		final JSlider sliderMusicVolume = new JSlider(SwingConstants.HORIZONTAL, VOLUME_MIN, VOLUME_MAX, initSoundMusicVolume);
		sliderMusicVolume.setPreferredSize(new Dimension(280, 65));
		sliderMusicVolume.setMajorTickSpacing(20);
		sliderMusicVolume.setMinorTickSpacing(5);
		sliderMusicVolume.setSnapToTicks(true);
		sliderMusicVolume.setPaintTicks(true);
		sliderMusicVolume.setLabelTable(volumeLabelsTable);
		sliderMusicVolume.setPaintLabels(true);
		sliderMusicVolume.setBorder(BorderFactory.createEmptyBorder());
		sliderMusicVolume.setFocusable(false);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(sliderMusicVolume, constraints);
		// Applies only on release, like the effects slider. The click still plays through the
		// effects factory, so its loudness follows the effects volume, not the music volume.
		sliderMusicVolume.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				if (!sliderMusicVolume.getValueIsAdjusting()) {
					SwingEffectSoundClipFactory.playClick();
					final int soundMusicVolume = sliderMusicVolume.getValue();
					FeatureManager.SOUNDMUSIC_VOLUME.setValue(soundMusicVolume);
					SwingMusicSoundClipFactory.setMasterVolumeFromParameter(soundMusicVolume);
				}
			}
		});

		// The voice-over row exists only while CAMPAIGNVOICEOVERS_ENABLED is true. Otherwise row
		// is not advanced, the engine label and button move up two rows, and this tab leaves
		// SOUNDVOICEOVER_VOLUME untouched.
		if (FeatureManager.CAMPAIGNVOICEOVERS_ENABLED.getValue().booleanValue()) {
			constraints.gridx = 0;
			constraints.gridy = row++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			panel.add(new JLabel("Voice-over volume"), constraints);
			final JSlider sliderVoiceoverVolume = new JSlider(SwingConstants.HORIZONTAL, VOLUME_MIN, VOLUME_MAX, initSoundVoiceoverVolume);
			sliderVoiceoverVolume.setPreferredSize(new Dimension(280, 65));
			sliderVoiceoverVolume.setMajorTickSpacing(20);
			sliderVoiceoverVolume.setMinorTickSpacing(5);
			sliderVoiceoverVolume.setSnapToTicks(true);
			sliderVoiceoverVolume.setPaintTicks(true);
			sliderVoiceoverVolume.setLabelTable(volumeLabelsTable);
			sliderVoiceoverVolume.setPaintLabels(true);
			sliderVoiceoverVolume.setBorder(BorderFactory.createEmptyBorder());
			sliderVoiceoverVolume.setFocusable(false);
			constraints.gridx = 0;
			constraints.gridy = row++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			panel.add(sliderVoiceoverVolume, constraints);
			// Applies on release to the voice-over factory alone, after storing the value in
			// SOUNDVOICEOVER_VOLUME.
			sliderVoiceoverVolume.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent event) {
					if (!sliderVoiceoverVolume.getValueIsAdjusting()) {
						SwingEffectSoundClipFactory.playClick();
						final int soundVoiceoverVolume = sliderVoiceoverVolume.getValue();
						FeatureManager.SOUNDVOICEOVER_VOLUME.setValue(soundVoiceoverVolume);
						SwingVoiceoverSoundClipFactory.setMasterVolumeFromParameter(soundVoiceoverVolume);
					}
				}
			});
		}
		
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(new JLabel("Sound engine"), constraints);
		
		// Fixed list of engine names offered in the picker. The chosen string is stored verbatim
		// as SOUND_MODE and is also used as the button text.
		final List<String> soundModesList = new ArrayList<String>();
		soundModesList.add("OpenAL");
		soundModesList.add("JavaSound");
		soundModesList.add("JavaFX");
		soundModesList.add("None");
		
		// The button starts with the stored SOUND_MODE text, whether or not that text is one of
		// the four list entries.
		final JButton soundModesButton = ComponentHelper.createUnsizedButton(initSoundMode);
		SwingGuiStyle.applyRectangleButtonShaper(soundModesButton);
		soundModesButton.setPreferredSize(new Dimension(260, 30));
		soundModesButton.setToolTipText("<html><body>Game will enable selected sound engine at startup." 
				+ "<br><i>It is adviced to use OpenAL engine." 
				+ "<br>Java Sound Engine might require direct access to sound driver and other sound-playing"
				+ "<br>applications should to be closed during play." 
				+ "<br>This option can be configured by <b>" + FeatureManager.SOUND_MODE.getPropertyKey() + "</b> flag in configuration file</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(soundModesButton, constraints);
		// The picker shows the engine names as both labels and option values. createOptionStatuses
		// marks the entry that equals SOUND_MODE as read at click time, so a choice made earlier
		// in the same dialog is the one marked.
		soundModesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						// A null result, or one with anything other than exactly one entry, is
						// ignored, leaving the button, the setting and requiresRestart as they
						// were. Every single-choice picker in this class uses the same guard.
						if (update == null) {
							return;
						}
						if (update.length != 1) {
							return;
						}
						// The button text and SOUND_MODE get the same string. Nothing restarts the
						// sound system here; the choice only sets requiresRestart.
						soundModesButton.setText((String) update[0]);
						FeatureManager.SOUND_MODE.setValue((String) update[0]);
						requiresRestart.set(true);
					}
				}, frame, "Sound Modes", null, null, soundModesList.toArray(StringHelper.STRINGS_EMPTYARRAY), null, null,
						soundModesList.toArray(StringHelper.STRINGS_EMPTYARRAY),
						ArrayHelper.createOptionStatuses(soundModesList.toArray(StringHelper.STRINGS_EMPTYARRAY), FeatureManager.SOUND_MODE.getValue()), null, 1, true,
						true, false);
			}
		});
		
		// The unit voice toggle is written at once and does not set requiresRestart.
		final JCheckBox gameObjectVoiceEnabledCheckBox = new JCheckBox("<html><body>Enable units' voices</body></html>");
		gameObjectVoiceEnabledCheckBox.setPreferredSize(new Dimension(260, 30));
		gameObjectVoiceEnabledCheckBox.setSelected(initGameObjectVoiceEnabledFlag);
		gameObjectVoiceEnabledCheckBox.setToolTipText("<html><body>Game will play confirmation voices for units.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// This tab's last row is the only one with a bottom gap. The insets are replaced rather
		// than mutated because the earlier Insets object was shared by every row added before it.
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(gameObjectVoiceEnabledCheckBox, constraints);
		gameObjectVoiceEnabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.GAMEOBJECTVOICE_ENABLED.setValue(gameObjectVoiceEnabledCheckBox.isSelected());
			}
		});
		
		return scrolledPanel;
	}

	/**
	 * Builds the SCREEN tab: rendering engine, fullscreen resolution and device, windowed
	 * resolution, and the full screen and double buffering toggles. Every handler on this tab
	 * stores a value and sets requiresRestart; nothing changes the running display.
	 */
	private static final JScrollPane createScreenOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);
		final GridBagConstraints constraints = new GridBagConstraints();

		final String initDisplayMode = FeatureManager.DISPLAY_MODE.getValue();
		final String initFullscreenResolution = FeatureManager.FULLSCREEN_RESOLUTION.getValue();
		final String initWindowResolution = FeatureManager.WINDOW_RESOLUTION.getValue();
		final int initDisplayDevice = FeatureManager.FULLSCREEN_DISPLAYDEVICE.getValue().intValue();
		final boolean initFullScreenFlag = FeatureManager.DISPLAYFULLSCREEN_ENABLED.getValue().booleanValue();
		final boolean initDisplayDoubleBufferingFlag = FeatureManager.DISPLAYDOUBLEBUFFER_ENABLED.getValue().booleanValue();

		int row = 0;

		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(new JLabel("Rendering engine"), constraints);
		
		// The engine list depends on the operating system. Java2D and FailSafe are always offered,
		// Direct3D only on Windows, OpenGL on Windows, Linux or macOS, Quartz2D on macOS and
		// XRender on Linux. On Windows the list reads Java2D, Direct3D, OpenGL, FailSafe.
		final List<String> displayModesList = new ArrayList<String>();
		displayModesList.add("Java2D");
		if (OperatingSystemHelper.isWindows()) {
			displayModesList.add("Direct3D");
		}
		if (OperatingSystemHelper.isWindows() || OperatingSystemHelper.isLinux() || OperatingSystemHelper.isMacOSX()) {
			displayModesList.add("OpenGL");
		}
		if (OperatingSystemHelper.isMacOSX()) {
			displayModesList.add("Quartz2D");
		}
		if (OperatingSystemHelper.isLinux()) {
			displayModesList.add("XRender");
		}
		displayModesList.add("FailSafe");
		// The button shows the stored DISPLAY_MODE even when that mode is not offered on the
		// current system, for example a value copied from another machine's configuration.
		final JButton displayModesButton = ComponentHelper.createUnsizedButton(initDisplayMode);
		SwingGuiStyle.applyRectangleButtonShaper(displayModesButton);
		displayModesButton.setPreferredSize(new Dimension(260, 30));
		displayModesButton.setToolTipText("<html><body>Game will enable selected rendering using mode at startup." 
				+ "<br><i>Hardware-accelerated rendering might cause drawing issues." 
				+ "<br>Select Java2D if you note any artefacts or display problems.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(displayModesButton, constraints);
		displayModesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// The picker uses the same guard and result handling as the sound engine picker.
				// The current entry is marked from DISPLAY_MODE as read when the button is
				// clicked.
				SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						if (update == null) {
							return;
						}
						if (update.length != 1) {
							return;
						}
						displayModesButton.setText((String) update[0]);
						FeatureManager.DISPLAY_MODE.setValue((String) update[0]);
						requiresRestart.set(true);
					}
				}, frame, "Display Modes", null, null, displayModesList.toArray(StringHelper.STRINGS_EMPTYARRAY), null, null,
						displayModesList.toArray(StringHelper.STRINGS_EMPTYARRAY),
						ArrayHelper.createOptionStatuses(displayModesList.toArray(StringHelper.STRINGS_EMPTYARRAY), FeatureManager.DISPLAY_MODE.getValue()), null, 1, true,
						true, false);
			}
		});

		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(10, 5, 5, 5);
		panel.add(new JLabel("Fullscreen device and resolution"), constraints);

		// AutoSelect and Default come first, then the encoded modes that SwingDisplayManager
		// reports for this system. The chosen entry is stored as that text, not as a DisplayMode.
		final List<String> fullscreenResolutionsList = new ArrayList<String>();
		fullscreenResolutionsList.add("AutoSelect");
		fullscreenResolutionsList.add("Default");
		fullscreenResolutionsList.addAll(Arrays.asList(SwingDisplayManager.getAvailableEncodedDisplayModes()));
		
		final JButton fullscreenResolutionsButton = ComponentHelper.createUnsizedButton(initFullscreenResolution);
		SwingGuiStyle.applyRectangleButtonShaper(fullscreenResolutionsButton);
		fullscreenResolutionsButton.setPreferredSize(new Dimension(260, 30));
		fullscreenResolutionsButton
				.setToolTipText("<html><body><i>This setting will be used only when game is in fullscreen mode." 
						+ "<br>In AutoSelect mode game selects best resolution based on desktop settings."
						+ "<br>In Default mode game uses current desktop settings."
						+ "<br>Game works best in resolutions up to 1280x960, thus higher resolutions"
						+ "<br>might decrease game visibility.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 2, 5);
		panel.add(fullscreenResolutionsButton, constraints);
		fullscreenResolutionsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						if (update == null) {
							return;
						}
						if (update.length != 1) {
							return;
						}
						final String selectedDisplayMode = (String) update[0];
						// The choice, including the two special names, is decoded to a DisplayMode
						// only to check its width. A width over 2000, such as 2560, shows a
						// warning hint, but the choice is still stored; a width of 1920 passes
						// without a hint.
						final DisplayMode displayMode = SwingDisplayManager.decodeDisplayModeWithSpecialModes(selectedDisplayMode);
						if (displayMode.getWidth() > 2000) {
							SwingMessageDialog.showHintMessage(frame, "<html><body>Selected resolution is very high and game might not perform"
									+ "<br>well in that diplay mode." 
									+ "<br>Game interface will not scale and text will be difficult to read." 
									+ "<br><br>It's advised to select lower resolutions or to choose AutoSelect" 
									+ "<br>" 
									+ ".</body></html>");
						}
						// The button, the setting and the restart flag are updated after the
						// optional hint, whichever way the width check went.
						fullscreenResolutionsButton.setText(selectedDisplayMode);
						FeatureManager.FULLSCREEN_RESOLUTION.setValue(selectedDisplayMode);
						requiresRestart.set(true);
					}
				}, frame, "Fullscreen Resolutions", null, null, fullscreenResolutionsList.toArray(StringHelper.STRINGS_EMPTYARRAY), null, null,
						fullscreenResolutionsList.toArray(StringHelper.STRINGS_EMPTYARRAY),
						ArrayHelper.createOptionStatuses(fullscreenResolutionsList.toArray(StringHelper.STRINGS_EMPTYARRAY), FeatureManager.FULLSCREEN_RESOLUTION.getValue()), null,
						1, true, true, false);
			}
		});

		// The list starts with the default entry, followed by one label for each device index from
		// 0 to the count minus one. With two devices it reads Display Screen (Default), Display
		// Screen 0, Display Screen 1.
		final List<String> displayDevicesList = new ArrayList<String>();
		final int displayDevicesCount = SwingDisplayManager.getDisplayDevicesCount();
		displayDevicesList.add(getDisplayDeviceLabel(DisplayManagerSettings.DISPLAYDEVICE_DEFAULT));
		for (int diplayDevice = 0; diplayDevice < displayDevicesCount; diplayDevice++) {
			displayDevicesList.add(getDisplayDeviceLabel(diplayDevice));
		}
		
		// The stored device number is turned into text with getDisplayDeviceLabel, the same method
		// that builds the list, so the button text matches one option exactly.
		final JButton displayDevicesButton = ComponentHelper.createUnsizedButton(getDisplayDeviceLabel(initDisplayDevice));
		SwingGuiStyle.applyRectangleButtonShaper(displayDevicesButton);
		displayDevicesButton.setPreferredSize(new Dimension(260, 30));
		displayDevicesButton.setToolTipText("<html><body>" + "<i>This setting will be used only when game is in full screen mode.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 5, 5);
		panel.add(displayDevicesButton, constraints);
		displayDevicesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						if (update == null) {
							return;
						}
						if (update.length != 1) {
							return;
						}
						final String selectedDisplayDeviceString = (String) update[0];
						displayDevicesButton.setText(selectedDisplayDeviceString);
						final int selectedDisplayDevice;
						// The default label maps back to DISPLAYDEVICE_DEFAULT. Any other label
						// has its prefix stripped and the rest parsed, so Display Screen 1 yields
						// 1. Every option in the list comes from getDisplayDeviceLabel, so the
						// remainder is always the text of an int.
						if (DISPLAY_SCREEN_DEFAULT_TAG.equals(selectedDisplayDeviceString)) {
							selectedDisplayDevice = DisplayManagerSettings.DISPLAYDEVICE_DEFAULT;
						} else {
							selectedDisplayDevice = Integer.parseInt(selectedDisplayDeviceString.replaceAll(DISPLAY_SCREEN_TAG, ""));
						}
						FeatureManager.FULLSCREEN_DISPLAYDEVICE.setValue(selectedDisplayDevice);
						requiresRestart.set(true);
					}
				}, frame, "Display Screens", null, null, displayDevicesList.toArray(StringHelper.STRINGS_EMPTYARRAY), null, null, displayDevicesList
						.toArray(StringHelper.STRINGS_EMPTYARRAY),
						ArrayHelper.createOptionStatuses(displayDevicesList.toArray(StringHelper.STRINGS_EMPTYARRAY),
								getDisplayDeviceLabel(FeatureManager.FULLSCREEN_DISPLAYDEVICE.getValue().intValue())),
						null, 1, true, true, false);
			}
		});

		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(new JLabel("Windowed resolution"), constraints);

		// Windowed sizes come from SwingDisplayManager.WINDOW_RESOLUTIONS. In debug mode one extra
		// entry, 1000x760, is appended at the end.
		final List<String> windowResolutionsList = new ArrayList<String>();
		windowResolutionsList.addAll(Arrays.asList(SwingDisplayManager.WINDOW_RESOLUTIONS));
		if (FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
			windowResolutionsList.add("1000x760");
		}
		
		final JButton windowResolutionsButton = ComponentHelper.createUnsizedButton(initWindowResolution);
		SwingGuiStyle.applyRectangleButtonShaper(windowResolutionsButton);
		windowResolutionsButton.setPreferredSize(new Dimension(260, 30));
		windowResolutionsButton.setToolTipText("<html><body>" + "<i>This setting will be used only when game is in windowed mode.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(windowResolutionsButton, constraints);
		windowResolutionsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						if (update == null) {
							return;
						}
						if (update.length != 1) {
							return;
						}
						// Windowed resolution is stored as the chosen text and only applied at
						// startup, so the handler sets requiresRestart.
						windowResolutionsButton.setText((String) update[0]);
						FeatureManager.WINDOW_RESOLUTION.setValue((String) update[0]);
						requiresRestart.set(true);
					}
				}, frame, "Windowed Resolutions", null, null, windowResolutionsList.toArray(StringHelper.STRINGS_EMPTYARRAY), null, null,
						windowResolutionsList.toArray(StringHelper.STRINGS_EMPTYARRAY), ArrayHelper.createOptionStatuses(
								windowResolutionsList.toArray(StringHelper.STRINGS_EMPTYARRAY), FeatureManager.WINDOW_RESOLUTION.getValue()),
						null, 1, true, true, false);
			}
		});

		// The full screen flag is read at startup, hence the restart flag. The tooltip shows the
		// property key, so the same setting can also be changed in the configuration file.
		final JCheckBox fullScreenCheckBox = new JCheckBox("<html><body><b>Full screen mode</b></body></html>");
		fullScreenCheckBox.setPreferredSize(new Dimension(260, 30));
		fullScreenCheckBox.setSelected(initFullScreenFlag);
		fullScreenCheckBox
				.setToolTipText("<html><body>Game will switch to full screen at startup." + "<br><i>This option can be configured by <b>"
						+ FeatureManager.DISPLAYFULLSCREEN_ENABLED.getPropertyKey() + "</b> flag in configuration file</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The top inset of 10 separates the toggles from the resolution buttons; the double
		// buffering row below uses smaller gaps.
		constraints.insets = new Insets(10, 5, 2, 5);
		panel.add(fullScreenCheckBox, constraints);
		fullScreenCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.DISPLAYFULLSCREEN_ENABLED.setValue(fullScreenCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});

		// Double buffering is also a startup setting. The checkbox is enabled on every system,
		// unlike the hardware-accelerated options on RENDER and MISC, and toggling it sets
		// requiresRestart.
		final JCheckBox displayDoubleBufferingCheckBox = new JCheckBox("<html><body><b>Double Buffering</b></body></html>");
		displayDoubleBufferingCheckBox.setPreferredSize(new Dimension(260, 30));
		displayDoubleBufferingCheckBox.setSelected(initDisplayDoubleBufferingFlag);
		final boolean doubleBufferingActivable = true;
		displayDoubleBufferingCheckBox
				.setToolTipText("<html><body>Game will use double buffering for faster display." + "<br><i>Certain system configurations might not work correctly with double buffering enabled"
						+ "</i><br><i>and cause blank screen.</i><br>" + "</body></html>");
		displayDoubleBufferingCheckBox.setEnabled(true);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2, 5, 2, 5);
		panel.add(displayDoubleBufferingCheckBox, constraints);
		displayDoubleBufferingCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.DISPLAYDOUBLEBUFFER_ENABLED.setValue(displayDoubleBufferingCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});

		return scrolledPanel;
	}

	/**
	 * Turns a device number into the text used on the button and in the picker.
	 * DISPLAYDEVICE_DEFAULT gives the default tag, and any other number n gives the prefix
	 * followed by n, so 2 gives Display Screen 2. The device handler in createScreenOptionsPanel
	 * reverses this mapping, so the two must change together.
	 */
	protected static String getDisplayDeviceLabel(final int initDisplayDevice) {
		final String displayDevicesButtonLabel;
		if (initDisplayDevice == DisplayManagerSettings.DISPLAYDEVICE_DEFAULT) {
			displayDevicesButtonLabel = DISPLAY_SCREEN_DEFAULT_TAG;
		} else {
			displayDevicesButtonLabel = DISPLAY_SCREEN_TAG + initDisplayDevice;
		}
		return displayDevicesButtonLabel;
	}

	/**
	 * Builds the RENDER tab: quality and animation speed sliders and four rendering toggles.
	 * Animation speed is stored without a restart. The quality slider and every toggle set
	 * requiresRestart.
	 */
	private static final JScrollPane createRenderOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);
		
		final GridBagConstraints constraints = new GridBagConstraints();
		
		final int initAnimationSpeedLevel = FeatureManager.ANIMATION_SPEED.getValue().intValue();
		final int initRenderingQualityLevel = FeatureManager.RENDERING_QUALITY_LEVEL.getValue().intValue();
		final boolean initHardwareAcceleratedDrawingFlag = FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue();
		final boolean initDisplayThreadMaxPriorityFlag = FeatureManager.DISPLAYTHREADMAXPRIORITY_ENABLED.getValue().booleanValue();
		final boolean initTiledTerrainFlag = FeatureManager.TERRAINTILES_ENABLED.getValue().booleanValue();
		
		final boolean initDisplayStatsFlag = FeatureManager.DISPLAYSTATS_ENABLED.getValue().booleanValue();
		
		int row = 0;
		
		// Quality levels run from 1 to 4, and each level has its own label. With tick spacing 1
		// and snapping, every release stores a whole level, and a stored level outside 1 to 4
		// would be rejected by the slider constructor.
		final Hashtable<Integer, JComponent> renderingQualityLevelLabelsTable = new Hashtable<Integer, JComponent>();
		renderingQualityLevelLabelsTable.put(1, new JLabel("Low"));
		renderingQualityLevelLabelsTable.put(2, new JLabel("Medium"));
		renderingQualityLevelLabelsTable.put(3, new JLabel("Good"));
		renderingQualityLevelLabelsTable.put(4, new JLabel("Best"));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(new JLabel("Rendering quality level"), constraints);
		final JSlider sliderRenderingQualityLevel = new JSlider(SwingConstants.HORIZONTAL, 1, 4, initRenderingQualityLevel);
		sliderRenderingQualityLevel.setPreferredSize(new Dimension(280, 65));
		sliderRenderingQualityLevel.setMajorTickSpacing(1);
		sliderRenderingQualityLevel.setMinorTickSpacing(1);
		sliderRenderingQualityLevel.setSnapToTicks(true);
		sliderRenderingQualityLevel.setPaintTicks(true);
		sliderRenderingQualityLevel.setLabelTable(renderingQualityLevelLabelsTable);
		sliderRenderingQualityLevel.setPaintLabels(true);
		sliderRenderingQualityLevel.setToolTipText("<html><body>Game will use predefined quality level for all rendering processes." 
				+ "<br>Lower levels offer better performance, while higher level offer better visual effects." 
				+ "<br><i>Rendering quality will be set at startup.</i></body></html>");
		sliderRenderingQualityLevel.setBorder(BorderFactory.createEmptyBorder());
		sliderRenderingQualityLevel.setFocusable(false);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(sliderRenderingQualityLevel, constraints);
		// Quality is stored on release only and takes effect at startup, so the listener also sets
		// requiresRestart.
		sliderRenderingQualityLevel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				if (!sliderRenderingQualityLevel.getValueIsAdjusting()) {
					SwingEffectSoundClipFactory.playClick();
					FeatureManager.RENDERING_QUALITY_LEVEL.setValue(sliderRenderingQualityLevel.getValue());
					requiresRestart.set(true);
				}
			}
		});

		// Labels sit at the four AnimationWorkerSettings levels. Minor ticks of 1 make every
		// integer between them selectable as well, so a stored speed need not be one of the four
		// named values.
		final Hashtable<Integer, JComponent> animationSpeedLevelLabelsTable = new Hashtable<Integer, JComponent>();
		animationSpeedLevelLabelsTable.put(AnimationWorkerSettings.ANIMATIONSPEED_OFF, new JLabel("Off"));
		animationSpeedLevelLabelsTable.put(AnimationWorkerSettings.ANIMATIONSPEED_FAST, new JLabel("Fast"));
		animationSpeedLevelLabelsTable.put(AnimationWorkerSettings.ANIMATIONSPEED_NORMAL, new JLabel("Normal"));
		animationSpeedLevelLabelsTable.put(AnimationWorkerSettings.ANIMATIONSPEED_SLOW, new JLabel("Slow"));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(new JLabel("Animation speed"), constraints);
		// The range runs from ANIMATIONSPEED_OFF to ANIMATIONSPEED_SLOW, so OFF has to be the
		// smaller constant for the constructor to accept it. setInverted then draws the SLOW end
		// on the left and OFF on the right.
		final JSlider sliderAnimationSpeedLevel = new JSlider(SwingConstants.HORIZONTAL, AnimationWorkerSettings.ANIMATIONSPEED_OFF, AnimationWorkerSettings.ANIMATIONSPEED_SLOW, initAnimationSpeedLevel);
		sliderAnimationSpeedLevel.setPreferredSize(new Dimension(280, 65));
		sliderAnimationSpeedLevel.setInverted(true);
		sliderAnimationSpeedLevel.setMajorTickSpacing(5);
		sliderAnimationSpeedLevel.setMinorTickSpacing(1);
		sliderAnimationSpeedLevel.setSnapToTicks(true);
		sliderAnimationSpeedLevel.setPaintTicks(true);
		sliderAnimationSpeedLevel.setLabelTable(animationSpeedLevelLabelsTable);
		sliderAnimationSpeedLevel.setPaintLabels(true);
		sliderAnimationSpeedLevel.setToolTipText("<html><body>Sets animation speed. When animation speed is set to off level, game will not play animations.</body></html>");
		sliderAnimationSpeedLevel.setBorder(BorderFactory.createEmptyBorder());
		sliderAnimationSpeedLevel.setFocusable(false);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(sliderAnimationSpeedLevel, constraints);
		sliderAnimationSpeedLevel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				if (!sliderAnimationSpeedLevel.getValueIsAdjusting()) {
					SwingEffectSoundClipFactory.playClick();
					// Animation speed is written without setting requiresRestart, unlike every
					// other control on this tab.
					FeatureManager.ANIMATION_SPEED.setValue(sliderAnimationSpeedLevel.getValue());
				}
			}
		});

		final JCheckBox hardwareAcceleratedDrawingCheckBox = new JCheckBox("<html><body><b>Hardware accelerated scaling</b></body></html>");
		hardwareAcceleratedDrawingCheckBox.setPreferredSize(new Dimension(260, 30));
		hardwareAcceleratedDrawingCheckBox.setSelected(initHardwareAcceleratedDrawingFlag);
		// Enabled only on macOS or in debug mode. Elsewhere the box still shows the stored value
		// but cannot be changed, and the tooltip gains a line saying the option is unavailable.
		final boolean hardwareAcceleratedActiveable = OperatingSystemHelper.isMacOSX() || FeatureManager.DEBUG_ENABLED.getValue().booleanValue();
		hardwareAcceleratedDrawingCheckBox.setToolTipText("<html><body>Game will draw everything directly into graphic card memory." + "<br><i>Enabling this option might result in faster drawing.</i>"
				+ (hardwareAcceleratedActiveable ? "" : "<br><br>Option is not available for this OS.") + "</body></html>");
		hardwareAcceleratedDrawingCheckBox.setEnabled(hardwareAcceleratedActiveable);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2, 5, 2, 5);
		panel.add(hardwareAcceleratedDrawingCheckBox, constraints);
		hardwareAcceleratedDrawingCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// The stored flag is applied at startup, so the handler marks a restart.
				FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.setValue(hardwareAcceleratedDrawingCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});

		final JCheckBox tiledTerrainCheckBox = new JCheckBox("<html><body>Tiled terrain drawing</body></html>");
		tiledTerrainCheckBox.setPreferredSize(new Dimension(260, 30));
		tiledTerrainCheckBox.setSelected(initTiledTerrainFlag);
		tiledTerrainCheckBox.setToolTipText(
				"<html><body>Game will split terrain image in small tiles and draw them separately." + "<br><i>Certain system configurations might perform better with this option enabled.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2, 5, 2, 5);
		panel.add(tiledTerrainCheckBox, constraints);
		tiledTerrainCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Tiled terrain drawing is likewise read at startup and sets requiresRestart.
				FeatureManager.TERRAINTILES_ENABLED.setValue(tiledTerrainCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});

		final JCheckBox displayThreadMaxPriorityCheckBox = new JCheckBox("<html><body>Display process priority boost</body></html>");
		displayThreadMaxPriorityCheckBox.setPreferredSize(new Dimension(260, 30));
		displayThreadMaxPriorityCheckBox.setSelected(initDisplayThreadMaxPriorityFlag);
		displayThreadMaxPriorityCheckBox
				.setToolTipText("<html><body>Game will set display process priority to maximum at startup." + "<br><i>Certain system configurations might perform better with display process prioritized.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2, 5, 2, 5);
		panel.add(displayThreadMaxPriorityCheckBox, constraints);
		displayThreadMaxPriorityCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// The display thread priority is set at startup according to the tooltip, so this
				// handler also marks a restart.
				FeatureManager.DISPLAYTHREADMAXPRIORITY_ENABLED.setValue(displayThreadMaxPriorityCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});

		final JCheckBox displayStatsFlagCheckBox = new JCheckBox("<html><body>Display stats</body></html>");
		displayStatsFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		displayStatsFlagCheckBox.setSelected(initDisplayStatsFlag);
		displayStatsFlagCheckBox.setToolTipText("<html><body>Game will display FPS, memory and other statistics.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(2, 5, 2, 5);
		panel.add(displayStatsFlagCheckBox, constraints);
		displayStatsFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Even the statistics overlay is treated as a startup setting and sets
				// requiresRestart.
				FeatureManager.DISPLAYSTATS_ENABLED.setValue(displayStatsFlagCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});
		
		return scrolledPanel;
	}

	/**
	 * Builds the MOUSE tab: the drag-and-drop threshold slider and five interaction toggles. None
	 * of its handlers set requiresRestart; each one writes its value into FeatureManager as the
	 * control changes.
	 */
	private static final JScrollPane createMouseOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);

		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		
		final int initDragAndDropThresholdLevel = FeatureManager.DRAGANDDROP_THRESHOLD.getValue().intValue();
		final boolean initShowHoverMoveAreaFlag = FeatureManager.SHOWHOVERMOVEAREA_ENABLED.getValue().booleanValue();
		final boolean initBattleBoardDragAndDropFlag = FeatureManager.BATTLEBOARDDRAGDROP_ENABLED.getValue().booleanValue();
		final boolean initQuickSelectionFlag = FeatureManager.QUICKSELECTION_ENABLED.getValue().booleanValue();
		final boolean initSmartCameraFlag = FeatureManager.SMARTCAMERA_ENABLED.getValue().booleanValue();
		final boolean initStopAnimationWhenScrollingFlag = FeatureManager.STOPBACKGROUNDANIMATIONONSCROLL_ENABLED.getValue().booleanValue();
		
		int row = 0;

		// Label table for the threshold slider, with High at DRAGANDDROPTHRESHOLD_MIN and Low at
		// DRAGANDDROPTHRESHOLD_MAX.
		final Hashtable<Integer, JComponent> volumeLabelsTable = new Hashtable<Integer, JComponent>();
		volumeLabelsTable.put(DRAGANDDROPTHRESHOLD_MIN, new JLabel("High"));
		volumeLabelsTable.put(DRAGANDDROPTHRESHOLD_MAX, new JLabel("Low"));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(new JLabel("Drag And Drop sensitivity"), constraints);
		final JSlider dragAndDropThresholdSlider = new JSlider(SwingConstants.HORIZONTAL, DRAGANDDROPTHRESHOLD_MIN, DRAGANDDROPTHRESHOLD_MAX, initDragAndDropThresholdLevel);
		dragAndDropThresholdSlider.setPreferredSize(new Dimension(280, 65));
		// With minor ticks of 5 and snapping, a release stores 0, 5, 10, 15, 20 or 25; letting go
		// at 12 stores 10. Only one major tick, at 20, falls inside the 0 to 25 range.
		dragAndDropThresholdSlider.setMajorTickSpacing(20);
		dragAndDropThresholdSlider.setMinorTickSpacing(5);
		dragAndDropThresholdSlider.setSnapToTicks(true);
		dragAndDropThresholdSlider.setPaintTicks(true);
		dragAndDropThresholdSlider.setLabelTable(volumeLabelsTable);
		dragAndDropThresholdSlider.setPaintLabels(true);
		dragAndDropThresholdSlider.setBorder(BorderFactory.createEmptyBorder());
		dragAndDropThresholdSlider.setFocusable(false);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(dragAndDropThresholdSlider, constraints);
		dragAndDropThresholdSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				// The threshold is stored on release and affects only FeatureManager; no other
				// object is notified here.
				if (!dragAndDropThresholdSlider.getValueIsAdjusting()) {
					SwingEffectSoundClipFactory.playClick();
					FeatureManager.DRAGANDDROP_THRESHOLD.setValue(dragAndDropThresholdSlider.getValue());
				}
			}
		});
		
		final JCheckBox battleBoardDragAndDropCheckBox = new JCheckBox("<html><body>Enable drag and drop scrolling</body></html>");
		battleBoardDragAndDropCheckBox.setPreferredSize(new Dimension(260, 30));
		battleBoardDragAndDropCheckBox.setSelected(initBattleBoardDragAndDropFlag);
		battleBoardDragAndDropCheckBox
				.setToolTipText("<html><body>Player will be able to move battle board with drag and drop gestures" + "<br>(hold down left mouse button while moving the mouse).</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(battleBoardDragAndDropCheckBox, constraints);
		battleBoardDragAndDropCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Drag-and-drop scrolling of the battle board is stored without a restart, like
				// every toggle on this tab.
				FeatureManager.BATTLEBOARDDRAGDROP_ENABLED.setValue(battleBoardDragAndDropCheckBox.isSelected());
			}
		});

		final JCheckBox showHoverMoveAreaCheckBox = new JCheckBox("<html><body>Display unit's movement area</body></html>");
		showHoverMoveAreaCheckBox.setPreferredSize(new Dimension(260, 30));
		showHoverMoveAreaCheckBox.setSelected(initShowHoverMoveAreaFlag);
		showHoverMoveAreaCheckBox
				.setToolTipText("<html><body>Movement area will be displayed, when mouse cursor hovers over own or enemy unit.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(showHoverMoveAreaCheckBox, constraints);
		showHoverMoveAreaCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.SHOWHOVERMOVEAREA_ENABLED.setValue(showHoverMoveAreaCheckBox.isSelected());
			}
		});

		final JCheckBox quickSelectionCheckBox = new JCheckBox("<html><body>Enable quick selection panels</body></html>");
		quickSelectionCheckBox.setPreferredSize(new Dimension(260, 30));
		quickSelectionCheckBox.setSelected(initQuickSelectionFlag);
		quickSelectionCheckBox.setToolTipText("<html><body>Game will display all non-actioned characters at the bottom of the combat screen." 
				+ "<br>Game will display available action icons on left side of the combat screen.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(quickSelectionCheckBox, constraints);
		quickSelectionCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.QUICKSELECTION_ENABLED.setValue(quickSelectionCheckBox.isSelected());
			}
		});

		final JCheckBox smartCameraCheckBox = new JCheckBox("<html><body>Enable smart camera</body></html>");
		smartCameraCheckBox.setPreferredSize(new Dimension(260, 30));
		smartCameraCheckBox.setSelected(initSmartCameraFlag);
		smartCameraCheckBox.setToolTipText("<html><body>During battle game will automatically focus view on actions" + "<br>(i.e. attacks, spells, movement)"
				+ "<br><i>Scrolling manually battle board during enemy turn stops" + "<br>smart camera until your turn." + "<br>Press F-key to restore smart camera during enemy turn.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(smartCameraCheckBox, constraints);
		smartCameraCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.SMARTCAMERA_ENABLED.setValue(smartCameraCheckBox.isSelected());
			}
		});
		
		final JCheckBox stopAnimationWhenScrollingCheckBox = new JCheckBox("<html><body>Disable animation when scrolling</body></html>");
		stopAnimationWhenScrollingCheckBox.setPreferredSize(new Dimension(260, 30));
		stopAnimationWhenScrollingCheckBox.setSelected(initStopAnimationWhenScrollingFlag);
		stopAnimationWhenScrollingCheckBox
				.setToolTipText("<html><body>Background animations are stopped during scrolling." + "<br><i>Continuous redrawing of battle board is giving choppy effect.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(stopAnimationWhenScrollingCheckBox, constraints);
		stopAnimationWhenScrollingCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.STOPBACKGROUNDANIMATIONONSCROLL_ENABLED.setValue(stopAnimationWhenScrollingCheckBox.isSelected());
			}
		});
		
		return scrolledPanel;
	}

	/**
	 * Builds the RESET tab: an info label, a reset button that restores defaults while keeping
	 * progress and then ends the application, and, in debug mode only, a button that clears
	 * achievements.
	 */
	private static final JScrollPane createResetOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);
		
		final GridBagConstraints constraints = new GridBagConstraints();

		int row = 0;

		final JLabel infoLabel = new JLabel();
		infoLabel.setFocusable(false);
		infoLabel.setText("<html><body>Default settings have been tuned for stable" 
				+ "<br>performance for your system." 
				+ "<br><br><i>Many issues are simply fixed by restoring</i>" 
				+ "<br><i>configuration defaults.</i><br></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(infoLabel, constraints);
		
		// Red background with black text sets the button apart. Unlike the picker buttons, it gets
		// no rectangle shaper.
		final JButton resetSettingsButton = ComponentHelper.createUnsizedButton("RESET SETTINGS");
		resetSettingsButton.setPreferredSize(new Dimension(180, 30));
		resetSettingsButton.setBackground(Color.RED);
		resetSettingsButton.setForeground(Color.BLACK);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(25, 5, 5, 5);
		final JPanel resetSettingsPanel = new JPanel();
		resetSettingsPanel.setOpaque(false);
		// The dashed white titled border with an empty title frames the button. The same framing
		// is repeated for the debug achievement button.
		resetSettingsPanel.setBorder(BorderFactory.createTitledBorder(new DashedBorder(Color.WHITE, 1), ""));
		resetSettingsPanel.add(resetSettingsButton);
		panel.add(resetSettingsPanel, constraints);
		resetSettingsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				
				// The reset steps are wrapped in a Runnable so that either confirmation path below
				// can run them.
				final Runnable runSettingsReset = new Runnable() {
					@Override
					public void run() {
						SwingConfigurationDialog.logger.info("Reseting configuration");

						// Logs the configuration as it stands before the reset, so the log keeps
						// the values that are about to be lost.
						FeatureManager.logConfiguration();
						
						// Progress and first-run state survive the reset
						final String savedAvailableCustomBattles = FeatureManager.AVAILABLECUSTOMBATTLES.getValue();
						final String savedUnlockedAchievements = FeatureManager.UNLOCKEDACHIEVEMENTS.getValue();
						final String savedFinishedCampaigns = FeatureManager.FINISHEDCAMPAIGNS.getValue();

						// All of these values must be read before resetConfiguration; the local
						// copies are the only thing that carries them across it.
						final Boolean savedFirstRun = FeatureManager.FIRST_RUN.getValue();
						final Boolean savedEulaAccepted = FeatureManager.LICENSEEULA_ACCEPTED.getValue();
						final Boolean savedReviewAsked = FeatureManager.REVIEWCONVERSATION_ASKED.getValue();
						final Date lastRunDate = FeatureManager.LASTRUN_DATE.getValue();
						final String lastRunVersion = FeatureManager.LASTRUN_VERSION.getValue();
						final String verifyGameFilesVersionChecked = FeatureManager.VERIFYGAMEFILES_VERSIONCHECKED.getValue();
						
						// The preserved values are written back after the reset and before the
						// single save below, so the saved file contains the reset values with
						// progress and first-run state restored.
						FeatureManager.resetConfiguration();

						FeatureManager.AVAILABLECUSTOMBATTLES.setValue(savedAvailableCustomBattles);
						FeatureManager.UNLOCKEDACHIEVEMENTS.setValue(savedUnlockedAchievements);
						FeatureManager.FINISHEDCAMPAIGNS.setValue(savedFinishedCampaigns);
						
						FeatureManager.FIRST_RUN.setValue(savedFirstRun);
						FeatureManager.LICENSEEULA_ACCEPTED.setValue(savedEulaAccepted);
						FeatureManager.REVIEWCONVERSATION_ASKED.setValue(savedReviewAsked);
						FeatureManager.LASTRUN_DATE.setValue(lastRunDate);
						FeatureManager.LASTRUN_VERSION.setValue(lastRunVersion);
						FeatureManager.VERIFYGAMEFILES_VERSIONCHECKED.setValue(verifyGameFilesVersionChecked);
						
						// Saved before exiting, so the next start reads the reset configuration.
						// Edits made earlier in this dialog are not preserved on this path.
						FeatureManager.saveConfiguration();

						SwingConfigurationDialog.logger.info("----- END: " + new Date() + " -----");
						// Sound is shut down before System.exit(0), and the application then ends
						// without returning. Neither OK nor Cancel of the options dialog runs
						// after a reset.
						SwingBaseSoundClipFactory.shutdown();
						System.exit(0);
					}
				};

				final String title = "Reset settings";
				final String message = "<html><body>All settings will be restored to their default values." + "<br>Application will close and will need to be restarted." + "<br><br>"
						+ "<font size='+1' color='red'><b>DO YOU WANT TO CONTINUE?</b></font></body></html>";
				// With a frame, the game's own yes/no dialog asks, and the reset runs only for the
				// option Yes. Without one, for example when the options were opened from
				// showFirstRunModalDialog, a standard JOptionPane asks and only OK proceeds.
				if (frame != null) {
					SwingSelectionDialog.showYesNoDialog(frame, title, message, false, false, new RunnableAfterSelection() {
						@Override
						public void runSelection(String option) {
							if ("Yes".equals(option)) {
								runSettingsReset.run();
							}
						}
					});
				} else {
					// The JDialog is never shown; it only serves as an always-on-top parent, so
					// the confirmation appears above other windows when no game frame exists.
					final JDialog dialog = new JDialog();
					dialog.setAlwaysOnTop(true);
					if (JOptionPane.showConfirmDialog(dialog, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
						runSettingsReset.run();
					}
				}
			}
		});
		
		// Achievement clearing is added only in debug mode, in the grid row below the reset
		// button, framed the same way.
		if (FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
			final JButton clearAchievementsButton = ComponentHelper.createUnsizedButton("CLEAR ACHIEVEMENTS");
			clearAchievementsButton.setPreferredSize(new Dimension(180, 30));
			clearAchievementsButton.setBackground(Color.RED);
			clearAchievementsButton.setForeground(Color.BLACK);
			constraints.gridx = 0;
			constraints.gridy = row++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(15, 5, 5, 5);
			final JPanel clearAchievementsPanel = new JPanel();
			clearAchievementsPanel.setOpaque(false);
			clearAchievementsPanel.setBorder(BorderFactory.createTitledBorder(new DashedBorder(Color.WHITE, 1), ""));
			clearAchievementsPanel.add(clearAchievementsButton);
			panel.add(clearAchievementsPanel, constraints);
			clearAchievementsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					SwingEffectSoundClipFactory.playClick();
					
					final Runnable runSettingsReset = new Runnable() {
						@Override
						public void run() {
							SwingConfigurationDialog.logger.info("Clearing achievements");

							// The local store is cleared first, outside the try, so it is cleared
							// even if the loop fails. Each type listed by AchievementFactory is
							// then created and set to false through the SteamManager instance.
							AchievementStoreManager.clearUnlockedAchievements();
							try {
								final SteamManager steamManager = SteamManagerFactory.getInstance();
								for (String achievementType : AchievementFactory.getAchievementTypes()) {
									final Achievement achievement = AchievementFactory.createAchievement(achievementType);
									steamManager.setAchievement(achievement, false);
								}
							} catch (Exception e) {
								final String message = "Cannot clear achievements. Error: " + e.getMessage();
								logger.error(message, e);
								SwingMessageDialog.showErrorMessage(frame, message);
							}
						}
					};

					final String title = "Clear achievements";
					final String message = "<html><body>All achievements will be cleared." + "<br>(Available only from game, not from Config)" + "<br><br>"
							+ "<font size='+1' color='red'><b>DO YOU WANT TO CONTINUE?</b></font></body></html>";
					// Same two confirmation paths as the reset button. The message says this only
					// works from the game, meaning the path with a frame.
					if (frame != null) {
						SwingSelectionDialog.showYesNoDialog(frame, title, message, false, false, new RunnableAfterSelection() {
							@Override
							public void runSelection(String option) {
								if ("Yes".equals(option)) {
									runSettingsReset.run();
								}
							}
						});
					} else {
						final JDialog dialog = new JDialog();
						dialog.setAlwaysOnTop(true);
						if (JOptionPane.showConfirmDialog(dialog, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
							runSettingsReset.run();
						}
					}
				}
			});
		}
		
		return scrolledPanel;
	}

	/**
	 * Builds the SAVES tab: two folder pickers, the AutoSave files limit field with its label on a
	 * shared row, and two save toggles. The grid has two columns, so the full-width rows set
	 * gridwidth to 2. None of the handlers set requiresRestart.
	 */
	private static final JScrollPane createSavesOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);

		final boolean initAutoSaveFlag = FeatureManager.AUTOSAVE_ENABLED.getValue().booleanValue();
		final int initAutoSaveFilesLimit = FeatureManager.AUTOSAVEGAME_FILESLIMIT.getValue().intValue();
		final boolean initBattleVictorySaveFlag = FeatureManager.BATTLEVICTORYSAVE_ENABLED.getValue().booleanValue();
		
		final String initSaveFolder = FeatureManager.SAVEGAME_FOLDER.getValue();
		final String initAutoSaveFolder = FeatureManager.AUTOSAVEGAME_FOLDER.getValue();
		
		int row = 0;

		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(new JLabel("Save game folder"), constraints);
		// The button text is the stored folder shortened by createShortFolderLabel to
		// FOLDERLABEL_LENGTHLIMIT characters. The button only shows the path; FeatureManager keeps
		// the full one.
		final JButton saveFolderButton = ComponentHelper.createUnsizedButton(StringHelper.createShortFolderLabel(initSaveFolder, FOLDERLABEL_LENGTHLIMIT));
		SwingGuiStyle.applyRectangleButtonShaper(saveFolderButton);
		saveFolderButton.setPreferredSize(new Dimension(260, 30));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(saveFolderButton, constraints);
		saveFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// The folder dialog opens at the folder stored at click time. A null input leaves
				// the setting and the label unchanged; otherwise both are updated from the same
				// string, and the label is shortened again.
				SwingFileDialog.showSelectFolderDialog(new RunnableAfterInput() {
					@Override
					public void runInput(String input) {
						if (input != null) {
							FeatureManager.SAVEGAME_FOLDER.setValue(input);
							saveFolderButton.setText(StringHelper.createShortFolderLabel(input, FOLDERLABEL_LENGTHLIMIT));
						}
					}
				}, frame, FeatureManager.SAVEGAME_FOLDER.getValue(), null);
			}
		});

		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(15, 5, 5, 5);
		panel.add(new JLabel("AutoSave game folder"), constraints);
		final JButton autoSaveFolderButton = ComponentHelper.createUnsizedButton(StringHelper.createShortFolderLabel(initAutoSaveFolder, FOLDERLABEL_LENGTHLIMIT));
		SwingGuiStyle.applyRectangleButtonShaper(autoSaveFolderButton);
		autoSaveFolderButton.setPreferredSize(new Dimension(260, 30));
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(autoSaveFolderButton, constraints);
		autoSaveFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Same handling as the save folder, applied to AUTOSAVEGAME_FOLDER.
				SwingFileDialog.showSelectFolderDialog(new RunnableAfterInput() {
					@Override
					public void runInput(String input) {
						if (input != null) {
							FeatureManager.AUTOSAVEGAME_FOLDER.setValue(input);
							autoSaveFolderButton.setText(StringHelper.createShortFolderLabel(input, FOLDERLABEL_LENGTHLIMIT));
						}
					}
				}, frame, FeatureManager.AUTOSAVEGAME_FOLDER.getValue(), null);
			}
		});

		// The formatter rejects any edit that would make the text invalid and sets a minimum of 0,
		// so a negative limit cannot be committed. Zero is accepted and, as the tooltip states,
		// means no AutoSave file is removed.
		final InternationalFormatter numberFormatter = new InternationalFormatter();
	    numberFormatter.setMinimum(0);
	    numberFormatter.setAllowsInvalid(false);
	    // The buttons never take focus, so a valid edit commits as typed for OK to save it.
	    numberFormatter.setCommitsOnValidEdit(true);
	    
		final JFormattedTextField autoSaveFilesLimitTextField = new JFormattedTextField(numberFormatter);
		autoSaveFilesLimitTextField.setValue(initAutoSaveFilesLimit);
		autoSaveFilesLimitTextField.setPreferredSize(new Dimension(60, 30));
		// COMMIT_OR_REVERT on focus loss commits text that parses and otherwise puts back the last
		// committed value, so the field never leaves an uncommitted edit behind.
		autoSaveFilesLimitTextField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		autoSaveFilesLimitTextField.setToolTipText(AUTOSAVE_FILES_LIMIT_TOOLTIP);
		autoSaveFilesLimitTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		// Registered after the initial setValue, so filling in the stored limit does not write it
		// back. Every later committed value, whether typed, from Enter or from focus loss, is
		// written into FeatureManager.
		autoSaveFilesLimitTextField.addPropertyChangeListener("value", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The committed value goes straight into FeatureManager. Cancel restores the
				// earlier limit along with every other setting.
				FeatureManager.AUTOSAVEGAME_FILESLIMIT.setValue((Integer) autoSaveFilesLimitTextField.getValue());
			}
		});
		constraints.gridx = 0;
		// The field and its label share one row: the field sits in column 0 anchored west and the
		// label in column 1. row advances only when the label is added, so both land on the same
		// gridy.
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(25, 5, 5, 5);
		panel.add(autoSaveFilesLimitTextField, constraints);
		// The anchor is reset to CENTER after each add; otherwise the shared constraints object
		// would carry WEST into the rows below.
		constraints.anchor = GridBagConstraints.CENTER;

		final JLabel autoSaveFilesLabel = new JLabel("AutoSave files limit");
		autoSaveFilesLabel.setToolTipText(AUTOSAVE_FILES_LIMIT_TOOLTIP);
		constraints.gridx = 1;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(25, 5, 5, 5);
		panel.add(autoSaveFilesLabel, constraints);
		constraints.anchor = GridBagConstraints.CENTER;
		
		final JCheckBox autoSaveCheckBox = new JCheckBox("<html><body>AutoSave</body></html>");
		autoSaveCheckBox.setPreferredSize(new Dimension(260, 30));
		autoSaveCheckBox.setSelected(initAutoSaveFlag);
		autoSaveCheckBox.setToolTipText("<html><body>Game will be auto-saved before every player's turn.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		// From here on the rows span both columns again, and the top inset of 20 separates the
		// toggles from the limit row.
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20, 5, 5, 5);
		panel.add(autoSaveCheckBox, constraints);
		autoSaveCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.AUTOSAVE_ENABLED.setValue(autoSaveCheckBox.isSelected());
			}
		});

		final JCheckBox battleVictorySaveCheckBox = new JCheckBox("<html><body>Victory Save</body></html>");
		battleVictorySaveCheckBox.setPreferredSize(new Dimension(260, 30));
		battleVictorySaveCheckBox.setSelected(initBattleVictorySaveFlag);
		// Victory saves go to the AutoSave folder according to the tooltip. The flag is stored
		// immediately, like every toggle on this tab.
		battleVictorySaveCheckBox.setToolTipText("<html><body>Game will be saved in AutoSave folder after every won battle.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(battleVictorySaveCheckBox, constraints);
		battleVictorySaveCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLEVICTORYSAVE_ENABLED.setValue(battleVictorySaveCheckBox.isSelected());
			}
		});

		return scrolledPanel;
	}

	/**
	 * Builds the INFO tab: a label listing system details and a button that copies them to the
	 * clipboard.
	 */
	private static final JScrollPane createInfoOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);
		final GridBagConstraints constraints = new GridBagConstraints();

		int row = 0;
		
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		final JLabel infoTextArea = new JLabel();
		infoTextArea.setOpaque(false);
		infoTextArea.setBorder(BorderFactory.createEmptyBorder());
		// Fully transparent background, together with setOpaque(false), so the label never paints
		// over the dialog.
		infoTextArea.setBackground(new Color(0, 0, 0, 0));
		final StringBuilder infoText = new StringBuilder();
		final StringBuilder infoFull = new StringBuilder();
		infoText.append("<html><body>");
		// Each entry of the operating system report is added twice: shortened to 40 characters
		// with an HTML line break for the label, and in full with a newline for the clipboard
		// copy.
		for (String info : LoggerHelper.getOperatingSystemConfig()) {
			infoText.append(StringHelper.createShortInfoLabel(info, 40) + "<br>");
			infoFull.append(info + "\n");
		}
		infoText.append("</body></html>");
		infoTextArea.setText(infoText.toString());
		panel.add(infoTextArea, constraints);

		final JButton copyToClipboardButton = ComponentHelper.createLongSmallButton("COPY TO CLIPBOARD");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(copyToClipboardButton, constraints);
		copyToClipboardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Copies the full text gathered when the tab was built, not a fresh report, so
				// changes made after the tab was created are not reflected.
				SwingClipboardHelper.setClipboardContent(infoFull.toString());
			}
		});
		
		return scrolledPanel;
	}

	/**
	 * Builds the MISC tab: general toggles, then an experimental section with the combat dice
	 * picker and gameplay toggles. Most handlers write their flag without a restart. Game file
	 * verification, the expiring cache, combat dice, allied move blocking and forced hardware
	 * images also set requiresRestart.
	 */
	private static final JScrollPane createMiscOptionsPanel(final SwingFullScreenFrame frame) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		final JScrollPane scrolledPanel = new JScrollPane(panel);
		scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		scrolledPanel.setOpaque(false);
		scrolledPanel.setPreferredSize(PREFFERED_SIZE);
		scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrolledPanel.setBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
		scrolledPanel.getViewport().setOpaque(false);

		final GridBagConstraints constraints = new GridBagConstraints();
		
		final boolean initModdedCampaignWarningFlag = FeatureManager.CAMPAIGNMODDEDWARNING_ENABLED.getValue().booleanValue();
		final boolean initVerifyGameFilesFlag = FeatureManager.VERIFYGAMEFILES_ENABLED.getValue().booleanValue();
		final boolean initAnimatedTargetMarketFlag = FeatureManager.GAMEOBJECTANIMATEDTARGETMARKER_ENABLED.getValue().booleanValue();
		final boolean initShowHintFlag = FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue();
		final boolean initDetailedDiceInfoFlag = FeatureManager.SHOWDETAILEDDICEINFO_ENABLED.getValue().booleanValue();
		final boolean initAIConcurrentWorkersFlag = FeatureManager.AICONCURRENTWORKERS_ENABLED.getValue().booleanValue();
		final boolean initExpiringImageCacheFlag = FeatureManager.EXPIRINGCACHE_ENABLED.getValue().booleanValue();
		final boolean initShowActionProbabilityFlag = FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue().booleanValue();
		final boolean initStatusIndicatorsFlag = FeatureManager.GAMEOBJECTSTATUSINDICATORS_ENABLED.getValue().booleanValue();
		final boolean initSmartCameraRestoreFlag = FeatureManager.SMARTCAMERARESTORE_ENABLED.getValue().booleanValue();
		final boolean initExecuteAIOnAnimationFlag = FeatureManager.EXECUTEAIONANIMATION_ENABLED.getValue().booleanValue();
		final boolean initAnimationSkipFramesFlag = FeatureManager.DISPLAYANIMATIONSKIPFRAMES_ENABLED.getValue().booleanValue();
		final boolean initConfirmSingleItemUseFlag = FeatureManager.CONFIRMSINGLEUSEITEMS_ENABLED.getValue().booleanValue();
		final boolean initAIAttackPassiveUnitsEnabledFlag = FeatureManager.AIACTIVATEPASSIVEUNITS_ENABLED.getValue().booleanValue();
		final boolean initAlliesBlockMoveEnabledFlag = FeatureManager.BATTLE_ALLIESBLOCKMOVE_ENABLED.getValue().booleanValue();
		final boolean initBattleMoraleEnabledFlag = FeatureManager.BATTLE_MORALE_ENABLED.getValue().booleanValue();
		final boolean initBreakControlEnabledFlag = FeatureManager.BATTLE_UNSTABLESUMMON_ENABLED.getValue().booleanValue();
		final boolean initGlobalAttributesEnabledFlag = FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue().booleanValue();
		final boolean initConversationsScrollFlag = FeatureManager.CONVERSATIONSSCROLL_ENABLED.getValue().booleanValue();
		final boolean initCooldownEnabledFlag = FeatureManager.BATTLE_COOLDOWN_ENABLED.getValue().booleanValue();
		final boolean initSurroundedRoutingFlag = FeatureManager.BATTLE_SURROUNDED_ENABLED.getValue().booleanValue();
		final boolean initBattleExhaustionFlag = FeatureManager.BATTLE_EXHAUSTION_ENABLED.getValue().booleanValue();
		final boolean initItemsAllUnitsFlag = FeatureManager.GAMEOBJECTITEMSALLUNITS_ENABLED.getValue().booleanValue();
		final boolean initSegmentedMoveAllUnitsFlag = FeatureManager.GAMEOBJECTSEGMENTEDMOVEALLUNITS_ENABLED.getValue().booleanValue();
		final boolean initAutoGainItemsFlag = FeatureManager.AUTOGAIN_ITEMS_ENABLED.getValue().booleanValue();
		
		final boolean initOpenWorldLevelsFlag = FeatureManager.OPENWORLDLEVELS_ENABLED.getValue().booleanValue();
		final boolean initGlobalEventsFlag = FeatureManager.GLOBALEVENTS_ENABLED.getValue().booleanValue();
		
		// Both modes are shown as checkboxes that are checked only when the stored mode is exactly
		// Always, so any other stored mode appears unchecked.
		final boolean initPermancentWoundsFlag = "Always".equals(FeatureManager.GAMEOBJECTPERMANENETWOUNDS_MODE.getValue());
		final boolean initPermanentDeathFlag = "Always".equals(FeatureManager.GAMEOBJECTPERMANENETDEATH_MODE.getValue());
		
		final boolean initForceCustomCursorsFlag = FeatureManager.FORCECUSTOMCURSORS_ENABLED.getValue().booleanValue();
		final boolean initForceHardwareAcceleratedImagesLoadFlag = FeatureManager.FORCEHARDWAREACCELERATEDIMAGESLOAD_ENABLED.getValue().booleanValue();

		// The stored Dice is read once to label the button. The picker later reads
		// BATTLE_COMBATDICE again to mark the current option.
		final Dice initCombatDice = FeatureManager.BATTLE_COMBATDICE.getValue();
		
		int row = 0;

		final JCheckBox verifyGameFilesCheckBox = new JCheckBox("<html><body>Verify game files upon launch</body></html>");
		verifyGameFilesCheckBox.setPreferredSize(new Dimension(260, 30));
		verifyGameFilesCheckBox.setSelected(initVerifyGameFilesFlag);
		verifyGameFilesCheckBox.setToolTipText("<html><body>Upon start, game will verify checksum for all game files." + "<br><i>Verification can take several seconds upon game start,"
				+ "<br>however it will detect any game file corruptions." + "<br>It is adviced to leave this option enabled.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// The top inset of 15 separates the first toggle from the top of the tab, since this tab
		// has no heading label.
		constraints.insets = new Insets(15, 5, 5, 5);
		panel.add(verifyGameFilesCheckBox, constraints);
		verifyGameFilesCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.VERIFYGAMEFILES_ENABLED.setValue(verifyGameFilesCheckBox.isSelected());
				// Game file verification runs at startup, so the handler marks a restart.
				requiresRestart.set(true);
			}
		});
		
		final JCheckBox animatedTargetMarketFlagCheckBox = new JCheckBox("<html><body>Enable animated target markers</body></html>");
		animatedTargetMarketFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		animatedTargetMarketFlagCheckBox.setSelected(initAnimatedTargetMarketFlag);
		animatedTargetMarketFlagCheckBox.setToolTipText("<html><body>During battle game will animate target markers</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(animatedTargetMarketFlagCheckBox, constraints);
		animatedTargetMarketFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.GAMEOBJECTANIMATEDTARGETMARKER_ENABLED.setValue(animatedTargetMarketFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox statusIndicatorsCheckBox = new JCheckBox("<html><body>Enable iconised status indicators</body></html>");
		statusIndicatorsCheckBox.setPreferredSize(new Dimension(260, 30));
		statusIndicatorsCheckBox.setSelected(initStatusIndicatorsFlag);
		statusIndicatorsCheckBox
				.setToolTipText("<html><body>Game will display iconised status indicators below unit's Hit Points and Magic Points bars.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(statusIndicatorsCheckBox, constraints);
		statusIndicatorsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.GAMEOBJECTSTATUSINDICATORS_ENABLED.setValue(statusIndicatorsCheckBox.isSelected());
			}
		});
		
		final JCheckBox smartCameraRestoreCheckBox = new JCheckBox("<html><body>Enable smart camera auto restore</body></html>");
		smartCameraRestoreCheckBox.setPreferredSize(new Dimension(260, 30));
		smartCameraRestoreCheckBox.setSelected(initSmartCameraRestoreFlag);
		// The tooltip includes the SMARTCAMERARESTORE_TIMEOUT value as read when the tab is built,
		// so a changed timeout is shown only on panels built afterwards.
		smartCameraRestoreCheckBox.setToolTipText("<html><body>When battle board is dragged, smart camera will stop working until your turn." 
				+ "<br>If controller is idle (i.e. no mouse movement, no pressed keys) for " + FeatureManager.SMARTCAMERARESTORE_TIMEOUT.getValue() + " seconds"
				+ "<br>smart camera will be auto restored.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(smartCameraRestoreCheckBox, constraints);
		smartCameraRestoreCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.SMARTCAMERARESTORE_ENABLED.setValue(smartCameraRestoreCheckBox.isSelected());
			}
		});
		
		final JCheckBox showHintCheckBox = new JCheckBox("<html><body>Enable game hints</body></html>");
		showHintCheckBox.setPreferredSize(new Dimension(260, 30));
		showHintCheckBox.setSelected(initShowHintFlag);
		showHintCheckBox
				.setToolTipText("<html><body>Game will occasionally display various clues and hints." + "<br><i>New players should leave this option enabled.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(showHintCheckBox, constraints);
		showHintCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.SHOWHINT_ENABLED.setValue(showHintCheckBox.isSelected());
			}
		});

		final JCheckBox moddedCampaignWarningCheckBox = new JCheckBox("<html><body>Enable modded campaign warning</body></html>");
		moddedCampaignWarningCheckBox.setPreferredSize(new Dimension(260, 30));
		moddedCampaignWarningCheckBox.setSelected(initModdedCampaignWarningFlag);
		moddedCampaignWarningCheckBox
				.setToolTipText("<html><body>Game will display a warning when current campaign has been modded." + "<br><i>Campaign modifications are possible via Workshop Items.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(moddedCampaignWarningCheckBox, constraints);
		moddedCampaignWarningCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.CAMPAIGNMODDEDWARNING_ENABLED.setValue(moddedCampaignWarningCheckBox.isSelected());
			}
		});
		
		final JCheckBox detailedDiceInfoCheckBox = new JCheckBox("<html><body>Display dice rolling results</body></html>");
		detailedDiceInfoCheckBox.setPreferredSize(new Dimension(260, 30));
		detailedDiceInfoCheckBox.setSelected(initDetailedDiceInfoFlag);
		// The tooltip works through the notation: with 1d10 and a +3 bonus, a roll of 7 is tested
		// against 10/2 - 3 = 2, and since 7 is above 2 the attack hits.
		detailedDiceInfoCheckBox.setToolTipText("<html><body>Game will display detailed results of all dice rolls."
				+ "<br><br>Example notation:<br><i>1d10 > 5-3 : 7 > 2 : Hit</i>"
				+ "<br>Explanation: 10-side dice is rolled with result 7 and the attacker has"
				+ "<br>attack bonus +3. The roll result is tested against 5 (half of dice sides)"
				+ "<br>minus attack bonus."
				+ "<br>Here, 7 is tested against 5 - (+3) = 2. 7 is higher than 2, thus attack is"
				+ "<br>successful.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(detailedDiceInfoCheckBox, constraints);
		detailedDiceInfoCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.SHOWDETAILEDDICEINFO_ENABLED.setValue(detailedDiceInfoCheckBox.isSelected());
			}
		});

		final JCheckBox showActionProbabilityCheckBox = new JCheckBox("<html><body>Display actions' probabilities</body></html>");
		showActionProbabilityCheckBox.setPreferredSize(new Dimension(260, 30));
		showActionProbabilityCheckBox.setSelected(initShowActionProbabilityFlag);
		showActionProbabilityCheckBox.setToolTipText(
				"<html><body>Game will pre-compute and display all actions'" + "<br>(i.e. attacks, spells) probabilities of success.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(showActionProbabilityCheckBox, constraints);
		showActionProbabilityCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.SHOWACTIONPROBABILITY_ENABLED.setValue(showActionProbabilityCheckBox.isSelected());
			}
		});

		final JCheckBox expiringImageCacheFlagCheckBox = new JCheckBox("<html><body>Expiring objects cache</body></html>");
		expiringImageCacheFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		expiringImageCacheFlagCheckBox.setSelected(initExpiringImageCacheFlag);
		expiringImageCacheFlagCheckBox
				.setToolTipText("<html><body>All cached objects will be periodicaly cleared." + "<br>Enable this setting to avoid memory defragmentation.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(expiringImageCacheFlagCheckBox, constraints);
		expiringImageCacheFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.EXPIRINGCACHE_ENABLED.setValue(expiringImageCacheFlagCheckBox.isSelected());
				// The expiring cache is set up at startup, so this handler also sets
				// requiresRestart.
				requiresRestart.set(true);
			}
		});

		final JCheckBox aiConcurrentWorkersCheckBox = new JCheckBox("<html><body>Parallel AI processing</body></html>");
		aiConcurrentWorkersCheckBox.setPreferredSize(new Dimension(260, 30));
		aiConcurrentWorkersCheckBox.setSelected(initAIConcurrentWorkersFlag);
		aiConcurrentWorkersCheckBox
				.setToolTipText("<html><body>Computer players' turns will be processed parallely over available CPUs." + "<br>Enable this setting if you want to take advantage of more CPU cores.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(aiConcurrentWorkersCheckBox, constraints);
		aiConcurrentWorkersCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Parallel AI processing is stored without a restart, unlike the cache toggle
				// above it.
				FeatureManager.AICONCURRENTWORKERS_ENABLED.setValue(aiConcurrentWorkersCheckBox.isSelected());
			}
		});
		
		final JCheckBox executeAIOnAnimationFlagCheckBox = new JCheckBox("<html><body>Execute AI on animation</body></html>");
		executeAIOnAnimationFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		executeAIOnAnimationFlagCheckBox.setSelected(initExecuteAIOnAnimationFlag);
		executeAIOnAnimationFlagCheckBox
				.setToolTipText("<html><body>AI calculations will be paused during animations." + "<br><i>Enabling this flag might prevent choppy animation on certain systems.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(executeAIOnAnimationFlagCheckBox, constraints);
		executeAIOnAnimationFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.EXECUTEAIONANIMATION_ENABLED.setValue(executeAIOnAnimationFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox animationSkipFramesFlagCheckBox = new JCheckBox("<html><body>Skip animation frames</body></html>");
		animationSkipFramesFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		animationSkipFramesFlagCheckBox.setSelected(initAnimationSkipFramesFlag);
		animationSkipFramesFlagCheckBox
				.setToolTipText("<html><body>Animations will skip frames if application is bogged down and does not respond." 
						+ "<br><i>Enabling this flag might prevent responseless behaviour on slower systems.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(animationSkipFramesFlagCheckBox, constraints);
		animationSkipFramesFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.DISPLAYANIMATIONSKIPFRAMES_ENABLED.setValue(animationSkipFramesFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox confirmSingleItemUseFlagCheckBox = new JCheckBox("<html><body>Confirm potion item use</body></html>");
		confirmSingleItemUseFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		confirmSingleItemUseFlagCheckBox.setSelected(initConfirmSingleItemUseFlag);
		confirmSingleItemUseFlagCheckBox.setToolTipText(
				"<html><body>To prevent accidental potion usage, game will" + "<br>display additional confirmation dialog.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(confirmSingleItemUseFlagCheckBox, constraints);
		confirmSingleItemUseFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.CONFIRMSINGLEUSEITEMS_ENABLED.setValue(confirmSingleItemUseFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox aiActivatesPassiveUnitsEnabledFlagCheckBox = new JCheckBox("<html><body>AI activates passive units</body></html>");
		aiActivatesPassiveUnitsEnabledFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		aiActivatesPassiveUnitsEnabledFlagCheckBox.setSelected(initAIAttackPassiveUnitsEnabledFlag);
		aiActivatesPassiveUnitsEnabledFlagCheckBox
				.setToolTipText("<html><body>AI is allowed to activate passive units during combat." + "<br><i>Once activated, passive units will attack everyone nearby.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(aiActivatesPassiveUnitsEnabledFlagCheckBox, constraints);
		aiActivatesPassiveUnitsEnabledFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.AIACTIVATEPASSIVEUNITS_ENABLED.setValue(aiActivatesPassiveUnitsEnabledFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox autoGainItemsFlagCheckBox = new JCheckBox("<html><body>Enable Auto-Collect Items</body></html>");
		autoGainItemsFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		autoGainItemsFlagCheckBox.setSelected(initAutoGainItemsFlag);
		autoGainItemsFlagCheckBox
				.setToolTipText("<html><body>After won battle, you will automatically receive all items" + "<br>from all treasure chests, crates, etc.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(autoGainItemsFlagCheckBox, constraints);
		autoGainItemsFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.AUTOGAIN_ITEMS_ENABLED.setValue(autoGainItemsFlagCheckBox.isSelected());
			}
		});
		
		// Heading row with extra top spacing. Every control below it belongs to the experimental
		// section.
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(15, 5, 5, 5);
		panel.add(new JLabel("--- EXPERIMENTAL FEATURES ---"), constraints);
		
		// Six dice, from 1d4 to 1d20, each prefixed with COMBAT_DICE_TAG so that the text matches
		// the button and the marked option.
		final List<String> combatDicesList = new ArrayList<String>();
		combatDicesList.add(COMBAT_DICE_TAG + "1d4");
		combatDicesList.add(COMBAT_DICE_TAG + "1d6");
		combatDicesList.add(COMBAT_DICE_TAG + "1d8");
		combatDicesList.add(COMBAT_DICE_TAG + "1d10");
		combatDicesList.add(COMBAT_DICE_TAG + "1d12");
		combatDicesList.add(COMBAT_DICE_TAG + "1d20");
		// The button text is the prefix plus the stored Dice's toString, the same form as the list
		// entries, so the current dice can be marked in the picker.
		final JButton combatDicesButton = ComponentHelper.createUnsizedButton(COMBAT_DICE_TAG + initCombatDice.toString());
		SwingGuiStyle.applyRectangleButtonShaper(combatDicesButton);
		combatDicesButton.setPreferredSize(new Dimension(260, 30));
		combatDicesButton.setToolTipText("<html><body>Combat calculations are resolved based on combat dice.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		panel.add(combatDicesButton, constraints);
		combatDicesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
					@Override
					public void runUpdate(Object[] update) {
						if (update == null) {
							return;
						}
						if (update.length != 1) {
							return;
						}
						combatDicesButton.setText((String) update[0]);
						// The prefix is removed before parsing, so Combat Dice: 1d12 reaches
						// Dice.parseDice as 1d12. The button keeps the full text with the prefix,
						// and the change sets requiresRestart.
						FeatureManager.BATTLE_COMBATDICE.setValue(Dice.parseDice(((String) update[0]).replaceAll(COMBAT_DICE_TAG, "")));
						requiresRestart.set(true);
					}
				}, frame, "Combat Dices", null, null, combatDicesList.toArray(StringHelper.STRINGS_EMPTYARRAY), null, null, combatDicesList
						.toArray(StringHelper.STRINGS_EMPTYARRAY),
						ArrayHelper.createOptionStatuses(combatDicesList.toArray(StringHelper.STRINGS_EMPTYARRAY),
								COMBAT_DICE_TAG + FeatureManager.BATTLE_COMBATDICE.getValue().toString()),
						null, 1, true, true, false);
			}
		});
		
		final JCheckBox alliesBlockMoveEnabledFlagCheckBox = new JCheckBox("<html><body>Allies Block Move</body></html>");
		alliesBlockMoveEnabledFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		alliesBlockMoveEnabledFlagCheckBox.setSelected(initAlliesBlockMoveEnabledFlag);
		alliesBlockMoveEnabledFlagCheckBox
				.setToolTipText("<html><body><b>Experimental feature:</b> Allies block move" + "<br>Allies (units from the same team) will block move area.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(alliesBlockMoveEnabledFlagCheckBox, constraints);
		alliesBlockMoveEnabledFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_ALLIESBLOCKMOVE_ENABLED.setValue(alliesBlockMoveEnabledFlagCheckBox.isSelected());
				// Allied move blocking is the only experimental toggle besides the dice picker
				// that sets requiresRestart.
				requiresRestart.set(true);
			}
		});
		
		final JCheckBox conversationsScrollFlagCheckBox = new JCheckBox("<html><body>Conversations Scrolling</body></html>");
		conversationsScrollFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		conversationsScrollFlagCheckBox.setSelected(initConversationsScrollFlag);
		conversationsScrollFlagCheckBox.setToolTipText(
				"<html><body><b>Experimental feature:</b> Conversations scrolling" + "<br>Scroll bar will appear while playing conversations.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(conversationsScrollFlagCheckBox, constraints);
		conversationsScrollFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.CONVERSATIONSSCROLL_ENABLED.setValue(conversationsScrollFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox openWorldLevelsFlagCheckBox = new JCheckBox("<html><body>Enable Open World</body></html>");
		openWorldLevelsFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		openWorldLevelsFlagCheckBox.setSelected(initOpenWorldLevelsFlag);
		openWorldLevelsFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Open World"
				+ "<br>Game will continously generate new levels along story levels" 
				+ "<br>allowing player to endlessly explore game." 
				+ "<br><i>(Procedurally generated levels are available from World Map.)</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(openWorldLevelsFlagCheckBox, constraints);
		openWorldLevelsFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.OPENWORLDLEVELS_ENABLED.setValue(openWorldLevelsFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox battleMoraleEnabledFlagCheckBox = new JCheckBox("<html><body>Enable battle morale</body></html>");
		battleMoraleEnabledFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		battleMoraleEnabledFlagCheckBox.setSelected(initBattleMoraleEnabledFlag);
		battleMoraleEnabledFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Battle Morale" + "<br>Units will be afftected by morale.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(battleMoraleEnabledFlagCheckBox, constraints);
		battleMoraleEnabledFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_MORALE_ENABLED.setValue(battleMoraleEnabledFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox breakControlEnabledFlagCheckBox = new JCheckBox("<html><body>Enable unstable summons</body></html>");
		breakControlEnabledFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		breakControlEnabledFlagCheckBox.setSelected(initBreakControlEnabledFlag);
		breakControlEnabledFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Unstable Summons"
				+ "<br>Certain summoned units will have a small chance to break free from its summoner's control.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(breakControlEnabledFlagCheckBox, constraints);
		breakControlEnabledFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_UNSTABLESUMMON_ENABLED.setValue(breakControlEnabledFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox cooldownEnabledFlagCheckBox = new JCheckBox("<html><body>Enable spells cooldown</body></html>");
		cooldownEnabledFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		cooldownEnabledFlagCheckBox.setSelected(initCooldownEnabledFlag);
		cooldownEnabledFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Spells cooldown"
				+ "<br>Certain spells and skills will have cooldown period (between two to four turns).</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(cooldownEnabledFlagCheckBox, constraints);
		cooldownEnabledFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_COOLDOWN_ENABLED.setValue(cooldownEnabledFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox globalAttributesEnabledFlagCheckBox = new JCheckBox("<html><body>Enable battle conditions</body></html>");
		globalAttributesEnabledFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		globalAttributesEnabledFlagCheckBox.setSelected(initGlobalAttributesEnabledFlag);
		globalAttributesEnabledFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Battle Conditions"
				+ "<br>Certain battles will feature level-specific conditions, e.g. Darkness, Cold, etc.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(globalAttributesEnabledFlagCheckBox, constraints);
		globalAttributesEnabledFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.setValue(globalAttributesEnabledFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox battleSurroundedFlagCheckBox = new JCheckBox("<html><body>Enable battle surrounding</body></html>");
		battleSurroundedFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		battleSurroundedFlagCheckBox.setSelected(initSurroundedRoutingFlag);
		battleSurroundedFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Battle Surrounding"
				+ "<br>Enables battle surrounding (alone units facing multiple opponents lose Morale at the end of turn).</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(battleSurroundedFlagCheckBox, constraints);
		battleSurroundedFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_SURROUNDED_ENABLED.setValue(battleSurroundedFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox battleExhaustionFlagCheckBox = new JCheckBox("<html><body>Enable battle exhaustion</body></html>");
		battleExhaustionFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		battleExhaustionFlagCheckBox.setSelected(initBattleExhaustionFlag);
		battleExhaustionFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Battle Exhaustion"
				+ "<br>Enables battle exhaustion (continous attacks on unit will temporary lower its defence).</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(battleExhaustionFlagCheckBox, constraints);
		battleExhaustionFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.BATTLE_EXHAUSTION_ENABLED.setValue(battleExhaustionFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox itemsAllUnitsFlagCheckBox = new JCheckBox("<html><body>Enable items for all units</body></html>");
		itemsAllUnitsFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		itemsAllUnitsFlagCheckBox.setSelected(initItemsAllUnitsFlag);
		itemsAllUnitsFlagCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Items for All Units"
				+ "<br>All units will be able to equip items (it may de-balance game difficulty).</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(itemsAllUnitsFlagCheckBox, constraints);
		itemsAllUnitsFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.GAMEOBJECTITEMSALLUNITS_ENABLED.setValue(itemsAllUnitsFlagCheckBox.isSelected());
			}
		});
		
		final JCheckBox segmentedMoveAllUnitsCheckBox = new JCheckBox("<html><body>Enable Segmented Move for all units</body></html>");
		segmentedMoveAllUnitsCheckBox.setPreferredSize(new Dimension(260, 30));
		segmentedMoveAllUnitsCheckBox.setSelected(initSegmentedMoveAllUnitsFlag);
		segmentedMoveAllUnitsCheckBox.setToolTipText("<html><body><b>Experimental feature:</b> Segmented Move for All Units"
				+ "<br>All units will be able to perform half-moves (it may de-balance game difficulty).</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(segmentedMoveAllUnitsCheckBox, constraints);
		segmentedMoveAllUnitsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.GAMEOBJECTSEGMENTEDMOVEALLUNITS_ENABLED.setValue(segmentedMoveAllUnitsCheckBox.isSelected());
			}
		});
		
		final JCheckBox gameObjectPermancentWoundsFlagCheckBox = new JCheckBox("<html><body>Enable permanent wounds</body></html>");
		gameObjectPermancentWoundsFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		gameObjectPermancentWoundsFlagCheckBox.setSelected(initPermancentWoundsFlag);
		gameObjectPermancentWoundsFlagCheckBox.setToolTipText(
				"<html><body><b>Experimental feature:</b> Permanent wounds" + "<br>All units will receive permanent wounds when taking damage.</body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(gameObjectPermancentWoundsFlagCheckBox, constraints);
		gameObjectPermancentWoundsFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Toggling writes only Always or Impossible, so a stored mode other than these two
				// is replaced the first time the box is clicked.
				if (gameObjectPermancentWoundsFlagCheckBox.isSelected()) {
					FeatureManager.GAMEOBJECTPERMANENETWOUNDS_MODE.setValue("Always");
				} else {
					FeatureManager.GAMEOBJECTPERMANENETWOUNDS_MODE.setValue("Impossible");
				}
			}
		});

		final JCheckBox gameObjectPermanentDeathFlagCheckBox = new JCheckBox("<html><body>Enable permanent death</body></html>");
		gameObjectPermanentDeathFlagCheckBox.setPreferredSize(new Dimension(260, 30));
		gameObjectPermanentDeathFlagCheckBox.setSelected(initPermanentDeathFlag);
		gameObjectPermanentDeathFlagCheckBox
				.setToolTipText("<html><body><b>Experimental feature:</b> Permanent death" 
						+ "<br>All units will be removed if they are killed in battle."
						+ "<br>Units will always be removed from game by special skills (Consume Corpse, Disintegration, etc.)" 
						+ "<br>If permanent death is disabled, killed units will lose -100 Experience Points."
						+ "<br><i>(permanent death will be always enabled on Death Seeker difficulty)</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(gameObjectPermanentDeathFlagCheckBox, constraints);
		gameObjectPermanentDeathFlagCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				// Same two-value mapping as permanent wounds. An unchecked box stores Impossible,
				// not the earlier mode.
				if (gameObjectPermanentDeathFlagCheckBox.isSelected()) {
					FeatureManager.GAMEOBJECTPERMANENETDEATH_MODE.setValue("Always");
				} else {
					FeatureManager.GAMEOBJECTPERMANENETDEATH_MODE.setValue("Impossible");
				}
			}
		});
		
		final JCheckBox forceCustomCursorsCheckBox = new JCheckBox("<html><body>Force custom cursors</body></html>");
		forceCustomCursorsCheckBox.setPreferredSize(new Dimension(260, 30));
		forceCustomCursorsCheckBox.setSelected(initForceCustomCursorsFlag);
		forceCustomCursorsCheckBox.setToolTipText(
				"<html><body>Game will always initialize action-sensitive mouse cursor." + "<br><i>Installed Java might not recognize correctly system capabilities for colors on mouse cursor.</i></body></html>");
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(forceCustomCursorsCheckBox, constraints);
		forceCustomCursorsCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.FORCECUSTOMCURSORS_ENABLED.setValue(forceCustomCursorsCheckBox.isSelected());
			}
		});

		final JCheckBox forceHardwareAcceleratedImagesLoadCheckBox = new JCheckBox("<html><body>Force hardware accelerated images</body></html>");
		forceHardwareAcceleratedImagesLoadCheckBox.setPreferredSize(new Dimension(260, 30));
		forceHardwareAcceleratedImagesLoadCheckBox.setSelected(initForceHardwareAcceleratedImagesLoadFlag);
		// Enabled only on macOS or in debug mode, like hardware accelerated scaling on RENDER.
		// Elsewhere the tooltip gains an unavailability note, and the box cannot be toggled.
		final boolean forceHardwareAcceleratedImagesLoadActivable = OperatingSystemHelper.isMacOSX() || FeatureManager.DEBUG_ENABLED.getValue().booleanValue();
		forceHardwareAcceleratedImagesLoadCheckBox.setToolTipText("<html><body>Game will load all images directly into graphic card memory." + "<br><i>Enabling this option might result in faster load times, however it may cause display issues.</i>"
				+ (forceHardwareAcceleratedImagesLoadActivable ? "" : "<br><br>Option is not available for this OS.") + "</body></html>");
		forceHardwareAcceleratedImagesLoadCheckBox.setEnabled(forceHardwareAcceleratedImagesLoadActivable);
		constraints.gridx = 0;
		constraints.gridy = row++;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		panel.add(forceHardwareAcceleratedImagesLoadCheckBox, constraints);
		forceHardwareAcceleratedImagesLoadCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				SwingEffectSoundClipFactory.playClick();
				FeatureManager.FORCEHARDWAREACCELERATEDIMAGESLOAD_ENABLED.setValue(forceHardwareAcceleratedImagesLoadCheckBox.isSelected());
				requiresRestart.set(true);
			}
		});
		
		return scrolledPanel;
	}

	/**
	 * Asks whether to check online for a new version, offering four labelled choices whose codes
	 * are OPTION_ASKYES, OPTION_ALWAYS, OPTION_ASKNO and OPTION_NEVER, in that order. The choice
	 * is stored in ONLINE_VERSIONCHECK and saved immediately. A check thread is started with
	 * runAfterCheckVersion only for the two Yes choices.
	 */
	public static final void showCheckVersionDialog(final SwingFullScreenFrame frame, final RunnableAfterCheckVersion runAfterCheckVersion) {
		SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
			@Override
			public void runUpdate(Object[] update) {
				// No selection, or anything but exactly one, leaves ONLINE_VERSIONCHECK unchanged
				// and starts no check.
				if (update == null) {
					return;
				}
				if (update.length != 1) {
					return;
				}
				final boolean startCheckVersionThread;
				// Mapping: ASKYES stores ask and checks now, ALWAYS stores always and checks, and
				// NEVER stores never without checking. ASKNO, or any other code, falls to the last
				// branch and stores ask without checking.
				if (update[0].equals(OPTION_ASKYES)) {
					startCheckVersionThread = true;
					FeatureManager.ONLINE_VERSIONCHECK.setValue("ask");
				} else if (update[0].equals(OPTION_ALWAYS)) {
					startCheckVersionThread = true;
					FeatureManager.ONLINE_VERSIONCHECK.setValue("always");
				} else if (update[0].equals(OPTION_NEVER)) {
					startCheckVersionThread = false;
					FeatureManager.ONLINE_VERSIONCHECK.setValue("never");
				} else {
					startCheckVersionThread = false;
					FeatureManager.ONLINE_VERSIONCHECK.setValue("ask");
				}
				// Saved here directly, apart from the options dialog's OK and Cancel, so the
				// choice is on disk before any check thread starts.
				FeatureManager.saveConfiguration();
				if (startCheckVersionThread) {
					CheckVersionHelper.startCheckVersionThread(runAfterCheckVersion);
				}
			}
		}, frame, "Online Version Check", "<html><body><b>Age of Fear 3: The Legend (v5.5.3)"
				+ " can automatically check<br>online for new version.</b>" + "<br>" + "Shall game check online for latest version now?" + "<br><i>("
				+ "Internet connection is required" + ")</i></body></html>", null,
				new String[] {"Yes. Check for latest version online ONLY THIS TIME (ask me again)", "Yes. ALWAYS check for latest version online (don't ask me again)",
						"No. DON'T check for latest version online (ask me again)", "No. NEVER check for latest version online (don't ask me again)"},
				null, null, new String[] {OPTION_ASKYES, OPTION_ALWAYS, OPTION_ASKNO, OPTION_NEVER}, null, null, 1, true, false, false);
	}

	/**
	 * Shows the options tabs and applies the result: OK saves, and any other option restores the
	 * snapshot. Without a frame it uses a modal JOptionPane and calls the result handler itself;
	 * with a frame the overlay pane receives the handler.
	 */
	public static final void showConfigurationDialog(final SwingFullScreenFrame frame, final String selectedTab) {
		// The snapshot is taken before the panel is built because every control writes into
		// FeatureManager as it changes. restoreOriginalProperties on Cancel returns to exactly
		// this state.
		FeatureManager.saveOriginalProperties();
		final JTabbedPane configurationPanel = createConfigurationPanel(frame, selectedTab);
		final RunnableAfterSelection runAfterSelection = new RunnableAfterSelection() {
			@Override
			public void runSelection(String option) {
				if ("OK".equals(option)) {
					try {
						// Saved first, so that if the save throws, the volume calls below are
						// skipped and the catch reports the failure.
						FeatureManager.saveConfiguration();
						
						// Volumes are pushed to the factories again from the saved values; they
						// already match what the sliders set live.
						final int soundEffectsVolume = FeatureManager.SOUNDEFFECT_VOLUME.getValue().intValue();
						final int soundMusicVolume = FeatureManager.SOUNDMUSIC_VOLUME.getValue().intValue();
						final int soundVoiceoverVolume = FeatureManager.SOUNDVOICEOVER_VOLUME.getValue().intValue();
						SwingEffectSoundClipFactory.setMasterVolumeFromParameter(soundEffectsVolume);
						SwingGameObjectVoiceSoundClipFactory.setMasterVolumeFromParameter(soundEffectsVolume);
						SwingGameObjectWeaponSoundClipFactory.setMasterVolumeFromParameter(soundEffectsVolume);
						SwingMusicSoundClipFactory.setMasterVolumeFromParameter(soundMusicVolume);
						SwingVoiceoverSoundClipFactory.setMasterVolumeFromParameter(soundVoiceoverVolume);

						// After saving, the frame is invalidated and repainted. The restart hint
						// follows only when there is a frame and some handler set requiresRestart
						// while this panel was open.
						if (frame != null) {
							frame.invalidateAndRepaint();
						}
						if ((frame != null) && (requiresRestart.get())) {
							SwingMessageDialog.showHintMessage(frame, "<html><body>Selected configuration require game to be restarted in order to take effect."
									+ "<br><br>Please save your game and re-enter application.<br><br>" + "<b>Default settings should work fine in the majority of configurations.</b>"
									+ "<br><b>Please make sure your changes do not interrupt the game's engine.</b>" + "<br><br<i>Default settings can be restored from "
									+ "RESET" + " tab.</i>" + "<br></body></html>");
						}
					} catch (Exception e) {
						// A failure while saving or applying volumes is logged and shown. The
						// edited values stay in FeatureManager, because this path does not restore
						// the snapshot.
						final String message = "Cannot save configuration: " + e.getMessage();
						logger.error(message, e);
						SwingMessageDialog.showErrorMessage(frame, message);
					}
				} else {
					// Restores the snapshot, then reapplies the volumes, because the sliders
					// already changed the factories live. Without this step a cancelled volume
					// change would keep playing at the new level.
					FeatureManager.restoreOriginalProperties();
					
					final int soundEffectsVolume = FeatureManager.SOUNDEFFECT_VOLUME.getValue().intValue();
					final int soundMusicVolume = FeatureManager.SOUNDMUSIC_VOLUME.getValue().intValue();
					final int soundVoiceoverVolume = FeatureManager.SOUNDVOICEOVER_VOLUME.getValue().intValue();
					SwingEffectSoundClipFactory.setMasterVolumeFromParameter(soundEffectsVolume);
					SwingGameObjectVoiceSoundClipFactory.setMasterVolumeFromParameter(soundEffectsVolume);
					SwingGameObjectWeaponSoundClipFactory.setMasterVolumeFromParameter(soundEffectsVolume);
					SwingMusicSoundClipFactory.setMasterVolumeFromParameter(soundMusicVolume);
					SwingVoiceoverSoundClipFactory.setMasterVolumeFromParameter(soundVoiceoverVolume);
				}
			}
		};
		// Without a frame the JOptionPane blocks until it is closed. Only OK_OPTION maps to OK;
		// Cancel or closing the window maps to Cancel.
		if (frame == null) {
			final JDialog dialog = new JDialog();
			if (JOptionPane.showConfirmDialog(dialog, configurationPanel, "Age of Fear 3: The Legend (v5.5.3)", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				runAfterSelection.runSelection("OK");
			} else {
				runAfterSelection.runSelection("Cancel");
			}
		} else {
			// With a frame, the panel is shown in the frame's overlay pane with OK and Cancel
			// options, and the overlay calls runAfterSelection with the chosen option.
			frame.showOverlayPane(configurationPanel, "Options", StringContainer.OK_CANCEL_OPTIONS, false, false, runAfterSelection, null);
		}
	}

	/**
	 * Builds the eight tabs in the fixed order SCREEN, RENDER, MOUSE, SOUND, SAVES, MISC, RESET,
	 * INFO, then selects the tab whose title equals selectedTab. It is public, so a caller can
	 * embed the panel without showConfigurationDialog; in that case no snapshot is taken here,
	 * although the controls still write into FeatureManager.
	 */
	public static final JTabbedPane createConfigurationPanel(final SwingFullScreenFrame frame, final String selectedTab) {
		final JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setOpaque(false);
		tabbedPane.setPreferredSize(PREFFERED_SIZE);
		// Scroll tab layout keeps all eight titles on one row with arrows, instead of wrapping
		// them into several rows inside the 360-pixel width.
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFont(SwingFontFactory.getDefaultTextFont(8.0F, false, false, false));
		tabbedPane.setFocusable(false);

		final JComponent panelDisplayIOptions = createScreenOptionsPanel(frame);
		tabbedPane.addTab("SCREEN", panelDisplayIOptions);
		final JComponent panelDisplayIIOptions = createRenderOptionsPanel(frame);
		tabbedPane.addTab("RENDER", panelDisplayIIOptions);
		final JComponent panelMouseOptions = createMouseOptionsPanel(frame);
		tabbedPane.addTab("MOUSE", panelMouseOptions);
		final JComponent panelSoundOptions = createSoundOptionsPanel(frame);
		tabbedPane.addTab("SOUND", panelSoundOptions);
		final JComponent panelSavesOptions = createSavesOptionsPanel(frame);
		tabbedPane.addTab("SAVES", panelSavesOptions);
		final JComponent panelMiscOptions = createMiscOptionsPanel(frame);
		tabbedPane.addTab("MISC", panelMiscOptions);
		final JComponent panelResetOptions = createResetOptionsPanel(frame);
		tabbedPane.addTab("RESET", panelResetOptions);
		final JComponent panelInfoOptions = createInfoOptionsPanel(frame);
		tabbedPane.addTab("INFO", panelInfoOptions);

		// Tabs are looked up by exact title. A null selectedTab keeps the first tab, SCREEN; an
		// unknown title is logged as a warning and also keeps the first tab.
		if (selectedTab != null) {
			final int tabIndex = tabbedPane.indexOfTab(selectedTab);
			if (tabIndex >= 0) {
				tabbedPane.setSelectedIndex(tabIndex);
			} else {
				logger.warn("Could not activate tab [" + selectedTab + "]. Tab does not exist.");
			}
		}

		// Cleared after the tabs are built, so the flag reflects only changes the player makes in
		// this panel, not in an earlier one.
		requiresRestart.set(false);
		
		return tabbedPane;
	}

	/**
	 * Shows a first-run notice in a standard JOptionPane. On OK it opens the options dialog with
	 * no frame and the SCREEN tab selected, so the modal, frameless paths of
	 * showConfigurationDialog and of the reset buttons are used.
	 */
	public static final void showFirstRunModalDialog() {
		final String message = "<html><body>This is first run of <b>Age of Fear 3: The Legend (v5.5.3)"
				+ "</b>.<br><br>By default this game will start in windowed mode, however you can"
				+ "<br>switch to <b>fullscreen</b> mode (and other settings) in Options Dialog."
				+ "<br><b>Double Buffering is enabled by default, but it might cause blank screen.</b>"
				+ "<br><i>(in full screen only, disable it from Configuration if neccessary)</i><br>" 
				+ "<br>For better performance on slower machines, you can disable background" 
				+ "<br>animations and run game in lower resolutions (windowed mode)."
				+ "<br>" 
				+ "<br><i>Thank you for supporting indie developers!</i>" 
				+ "<br><br>"
				+ "<b>Do you wish to open Options Dialog now?</b></body></html>";
		// The JDialog is never shown; it only serves as an always-on-top parent, so the prompt
		// appears above other windows, since no game frame is passed here.
		final JDialog dialog = new JDialog();
		dialog.setAlwaysOnTop(true);
		if (JOptionPane.showConfirmDialog(dialog, message, "First run", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
			showConfigurationDialog(null, "SCREEN");
		}
	}

}
