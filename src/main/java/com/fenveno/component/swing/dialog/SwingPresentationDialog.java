/*
 * Shows a paged presentation panel: an icon on the left, a scrolling text area on the right and a
 * button row below, with one text and one icon per page. Static helpers build the page data for
 * the battle tutorial, the shop tutorial and the license list, then hand it to
 * showPresentationPanel, which places the panel as an overlay on a full-screen frame. Navigation
 * goes through setPage, which keeps the current index, the page counter, the icon, the text and
 * the PREV and NEXT states in step. CONTINUE calls the given callback; the one built by
 * showPresentationPanel either closes the overlay or first asks the user to accept or decline the
 * license agreement.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.OutlinedTextArea;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.domain.achievement.ScholarAchievement;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingHelpIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.text.factory.LicenseFactory;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.UIManager;

/**
 * 
 * <b>Description:</b><br>
 * This panel is used to display presentations (e.g. tutorial panels). 
 * Certain texts and options can be set. The user can step through the 
 * pages using next and previous buttons.
 *
 */
public class SwingPresentationDialog extends JPanel {
	private static final long serialVersionUID = -3246648383337145291L;


	private static final Logger logger = LoggerFactory.getLogger(SwingPresentationDialog.class.getSimpleName());
	
	
	/**
	 * Every help icon is loaded at this size and the icon label gets it as its preferred size, so
	 * each page shows a 150 by 150 box whatever the image.
	 */
	public static final int ICON_SIZE_HEIGHT = 150;
	public static final int ICON_SIZE_WIDTH = 150;
	
	/**
	 * Both tutorial arrays are filled once in the static block below; an entry may be null, and
	 * setPage then shows LOGO_ICON for that page.
	 */
	private static final Icon[] BATTLE_TUTORIAL_ICONS;
	private static final Icon[] SHOP_TUTORIAL_ICONS;
	
	private static final Icon LOGO_ICON;

	static {
		Icon icon;
		// If the logo cannot be loaded, a blank image of the icon size takes its place, so
		// LOGO_ICON always holds an icon object for the page fallbacks.
		try {
			icon = SwingHelpIconFactory.loadIcon("helplogo.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT);
		} catch (CannotLoadImageException e) {
			icon = new ImageIcon(SwingImageProcessor.createEmptyImage(ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT, true));
			logger.error("Could not load default icon", e);
		}
		LOGO_ICON = icon;
		
		Icon[] icons;
		try {
			 // Twenty entries: the logo first and last, the key help image, then battle01 to
			 // battle17. The array must be as long as BATTLE_TUTORIAL_TEXTS, since the constructor
			 // rejects mismatched lengths.
			 icons = new Icon[] {
					 LOGO_ICON,
					 SwingHelpIconFactory.loadIcon("helpkeys.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle01.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle02.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle03.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle04.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle05.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle06.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle07.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle08.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle09.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle10.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle11.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle12.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle13.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle14.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle15.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle16.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("battle17.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 LOGO_ICON
					 };
		} catch (CannotLoadImageException e) {
			// One failed image discards the whole set; an array of nulls keeps the length matched
			// to the texts, and setPage then shows LOGO_ICON on every page.
			icons = new Icon[StringContainer.BATTLE_TUTORIAL_TEXTS.length];
			logger.error("Could not load help icons. Help will not be available", e);
		}
		BATTLE_TUTORIAL_ICONS = icons;
		
		try {
			 // Six shop images, one per entry of SHOP_TUTORIAL_TEXTS, under the same length rule
			 // and the same all-null fallback.
			 icons = new Icon[] {
					 SwingHelpIconFactory.loadIcon("shop01.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("shop02.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("shop03.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("shop04.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("shop05.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 SwingHelpIconFactory.loadIcon("shop06.png", ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT),
					 };
		} catch (CannotLoadImageException e) {
			icons = new Icon[StringContainer.SHOP_TUTORIAL_TEXTS.length];
			logger.error("Could not load help icons. Help will not be available", e);
		}
		SHOP_TUTORIAL_ICONS = icons;
	}
	
	
	private final JLabel _iconLabel = new JLabel();
	private final JTextArea _textArea = ComponentHelper.createTextArea("", 13, false);
	private final OutlinedTextArea _countLabel = ComponentHelper.createOutlinedSingleLineTextArea("", 10, false);
	private final JButton _prevButton = ComponentHelper.createShortSmallButton("PREV");
	private final JButton _nextButton = ComponentHelper.createShortSmallButton("NEXT");
	private final JButton _continueButton = ComponentHelper.createShortSmallButton("CONTINUE");
	private final JScrollPane _scrolledTextPanel;
	
	/**
	 * Page data, index-aligned with _pageIcons; both arrays are stored by reference as passed in.
	 */
	private final String[] _pageTexts;
	private final Icon[] _pageIcons;
	/**
	 * Zero-based index of the page on screen; PREV and NEXT read it to step by one and setPage
	 * writes it.
	 */
	private final AtomicInteger _currentPageNumber;
	
	
	/**
	 * Creates a new panel, ready to be used.
	 * 
	 * @param pageTexts the texts to be displayed (pages).
	 * @param pageIcons the icons to be displayed, aligned with <code>pageTexts</code>. 
	 * 			Can be null, in that case, the <code>LOGO_ICON</code> will be displayed.
	 * @param runAfterSelection the runnable to be run after the "CONTINUE" button 
	 * 			has been pressed. The "PREV" and "NEXT" buttons are only shown 
	 * 			if there is more than one page. 
	 */
	public SwingPresentationDialog(final SwingFullScreenFrame frame, final String[] pageTexts, Icon[] pageIcons, 
			final RunnableAfterSelection runAfterSelection) {
		
		// A null icon array becomes one filled with LOGO_ICON and sized to the texts, so the
		// length check below always passes in that case.
		if (pageIcons == null) {
			pageIcons = new Icon[pageTexts.length];
			Arrays.fill(pageIcons, LOGO_ICON);
		}
		
		// Example: 5 texts with 4 icons throws IllegalArgumentException before any component is
		// built.
		if (pageTexts.length != pageIcons.length) {
			throw new IllegalArgumentException("The 'pageTexts' item's number [lenght=" + pageTexts.length 
					+ "] does not match 'pageIcons' item's number [" + pageIcons.length + "]");
		}
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(560, 380));
		
		_pageTexts = pageTexts;
		_pageIcons = pageIcons;
		_currentPageNumber = new AtomicInteger();
		
		{
			final GridBagConstraints constraints = new GridBagConstraints();
			
			// Left column: the icon at the top, with a filler below that takes all extra height so
			// the icon stays pinned to the top edge.
			final JPanel iconPanel = new JPanel();
			iconPanel.setLayout(new GridBagLayout());
			iconPanel.setOpaque(false);
			
			
			_iconLabel.setPreferredSize(new Dimension(ICON_SIZE_WIDTH, ICON_SIZE_HEIGHT));
			_iconLabel.setBorder(BorderFactory.createLineBorder(SwingConversionHelper.COLOR_BLACK));
			
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			iconPanel.add(_iconLabel, constraints);
			
			final JPanel fillerIconPanel = new JPanel();
			fillerIconPanel.setOpaque(false);
			
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			iconPanel.add(fillerIconPanel, constraints);
			
			// Simple scroll mode repaints the whole viewport on each scroll instead of copying
			// pixels, which suits a transparent viewport over a painted background.
			_scrolledTextPanel = new JScrollPane(_textArea);
			_scrolledTextPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
			_scrolledTextPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
			_scrolledTextPanel.setOpaque(false);
			_scrolledTextPanel.getViewport().setOpaque(false);
			_scrolledTextPanel.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
			_scrolledTextPanel.getViewport().putClientProperty("EnableWindowBlit", null);
			_scrolledTextPanel.setViewportBorder(BorderFactory.createEmptyBorder());
			_scrolledTextPanel.setPreferredSize(new Dimension(390, 330));
			_scrolledTextPanel.setBorder(BorderFactory.createEmptyBorder());
			_scrolledTextPanel.getViewport().setOpaque(false);
			
			final JPanel buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new GridBagLayout());
			buttonsPanel.setOpaque(false);
			
			// PREV, the page counter and NEXT are added only with two or more pages; with one page
			// they still exist and setPage still updates them, but they are never shown.
			if (pageTexts.length > 1) {
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.weightx = 0.1;
				constraints.weighty = 0.0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.WEST;
				buttonsPanel.add(_prevButton, constraints);
				_prevButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						SwingEffectSoundClipFactory.playClick();
						// Stepping below page 0 is refused by setPage's range check, and PREV is
						// disabled there anyway.
						setPage(_currentPageNumber.get() - 1);
					}
				});
				
				constraints.gridx = 1;
				constraints.gridy = 0;
				constraints.weightx = 0.1;
				constraints.weighty = 0.0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.CENTER;
				buttonsPanel.add(_countLabel, constraints);
	
				constraints.gridx = 2;
				constraints.gridy = 0;
				constraints.weightx = 0.1;
				constraints.weighty = 0.0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.CENTER;
				buttonsPanel.add(_nextButton, constraints);
	
				_nextButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						SwingEffectSoundClipFactory.playClick();
						// Stepping past the last page is refused by setPage's range check, and
						// NEXT is disabled there anyway.
						setPage(_currentPageNumber.get() + 1);
					}
				});
			}
			
	
			// CONTINUE sits in column 3 with the largest weight and an east anchor, so it stays at
			// the right edge whether or not the navigation buttons are present.
			constraints.gridx = 3;
			constraints.gridy = 0;
			constraints.weightx = 0.7;
			constraints.weighty = 0.0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			buttonsPanel.add(_continueButton, constraints);
			_continueButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					SwingEffectSoundClipFactory.playClick();
					// The option passed is null; the handler built by showPresentationPanel does
					// not read its argument.
					runAfterSelection.runSelection(null);
				}
			});
	
			// These insets apply only to the three outer cells added below; the inner panels were
			// filled before this line.
			constraints.insets = new Insets(5,5,5,5);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.0;
			constraints.weighty = 1.0;
			constraints.gridwidth = 1;
			constraints.gridheight = 2;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.CENTER;
			// The icon column spans both rows, beside the text and beside the button row.
			add(iconPanel,constraints);
	
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.weightx = 0.0;
			constraints.weighty = 1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			add(_scrolledTextPanel,constraints);
	
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 1.0;
			constraints.gridwidth = 1;
			constraints.weighty = 0.0;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.CENTER;
			add(buttonsPanel,constraints);
			
			// Showing page 0 here fills the label, text, counter and button states before the
			// panel is first displayed.
			setPage(0);
		}//block
		
	}


	/**
	 * Sets the presentation page with a given index number. Note that the last page
	 * idx is <code>pageTexts.length - 1</code>.
	 * @param pageNumber the index of the page to be shown.
	 */
	public void setPage(final int pageNumber) {
		// Out-of-range indexes only log a warning and leave every displayed value and the stored
		// index unchanged.
		if ((pageNumber < _pageTexts.length) && (pageNumber >= 0)) {
			// Check if scholar achievement for having seen all tutorial texts is earned
			if (_pageTexts.equals(StringContainer.BATTLE_TUTORIAL_TEXTS)) {
				// Array equals compares references, so the achievement is unlocked only when the
				// panel was built with the BATTLE_TUTORIAL_TEXTS array itself, as
				// showBattleTutorialPresentationPanel does, and only on reaching its last page.
				if (pageNumber == (_pageTexts.length - 1)) {
					SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(ScholarAchievement.TYPE);
				}//if
			}//if
			
			// Do the transition
			_currentPageNumber.set(pageNumber);
			
			// Update the count label number
			if ((_pageTexts.length > 9) && (pageNumber < 9)) {
				// With ten or more pages the first nine are zero-padded so the counter keeps its
				// width: with 20 pages, index 4 shows 05/20 and index 9 shows 10/20. With nine or
				// fewer pages there is no padding, e.g. 3/7.
				_countLabel.setText("0" + (pageNumber + 1) + "/" + _pageTexts.length);
			} else {
				_countLabel.setText((pageNumber + 1) + "/" + _pageTexts.length);
			}
			
			// Set the icon
			if (_pageIcons[pageNumber] != null) {
				// A null entry falls back to LOGO_ICON, which covers the all-null arrays left by a
				// failed icon load.
				_iconLabel.setIcon(_pageIcons[pageNumber]);
			} else {
				_iconLabel.setIcon(LOGO_ICON);
			}
			
			// Set the text
			_textArea.setText(_pageTexts[pageNumber]);
			// Borders and the foreground colour from the look and feel's Label.foreground are
			// reapplied on each page change; a NullPointerException from that lookup is ignored
			// and the previous colour stays.
			_textArea.setBorder(BorderFactory.createEmptyBorder());
			try {
				_textArea.setForeground(UIManager.getColor("Label.foreground"));
			} catch (NullPointerException e) {
				// do nothing
			}
			_scrolledTextPanel.setBorder(BorderFactory.createEmptyBorder());
			_scrolledTextPanel.setViewportBorder(BorderFactory.createEmptyBorder());
			// Each new page starts scrolled to the top-left corner rather than at the previous
			// page's position.
			_scrolledTextPanel.getHorizontalScrollBar().setValue(0);
			_scrolledTextPanel.getVerticalScrollBar().setValue(0);
			
			// Enable / Disable buttons
			if (pageNumber == 0) {
				// On a single page both PREV and NEXT end up disabled, since index 0 is also the
				// last index.
				_prevButton.setEnabled(false);
			} else {
				_prevButton.setEnabled(true);
			}
			if (pageNumber == (_pageTexts.length - 1)) {
				_nextButton.setEnabled(false);
			} else {
				_nextButton.setEnabled(true);
			}
		} else {
			logger.warn("The page number [" + pageNumber + "] is out of range. Ignoring");
		}
	}

	
	/**
	 * Shows a new {@link SwingPresentationDialog} as an overlay pane on the given frame.
	 * If <code>showLicenseQuesion</code> is set, the user is asked to accept or decline
	 * the EULA when continuing.
	 */
	public final static void showPresentationPanel(final SwingFullScreenFrame frame, final String title, 
			final String[] pageTexts, final Icon[] pageIcons, final boolean showLicenseQuesion) {
		
		// The callback is built before the overlay pane exists, so it reaches the pane through
		// this holder, set just after showOverlayPane returns; while it is still empty, CONTINUE
		// does nothing.
		final AtomicReference<JPanel> referenceOverlayPanel = new AtomicReference<>();

		
		final SwingPresentationDialog presentationPanel = new SwingPresentationDialog(frame, pageTexts, pageIcons, 
				new RunnableAfterSelection() {
			
			// Option ids returned by the selection dialog, paired by position with the three
			// labels passed below.
			private static final String ACCEPT_OPTION = "accept"; 
			private static final String DECLINE_OPTION = "decline"; 
			private static final String BACK_OPTION = "back"; 
				
			@Override
			public void runSelection(String option) {
				if (referenceOverlayPanel.get() != null) {
					if (showLicenseQuesion) {
						SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
							@Override
							public void runUpdate(Object[] update) {
								// Only a single selection is handled; null or any other count
								// returns and leaves the overlay open.
								if (update == null || update.length != 1) {
									return;
								}
								// Accepting records and saves the acceptance, then closes the
								// presentation overlay.
								if (update[0].equals(ACCEPT_OPTION)) {
									logger.info("EULA accepted");
									FeatureManager.LICENSEEULA_ACCEPTED.setValue(true);
									FeatureManager.saveConfiguration();
									frame.removeOverlayPane(referenceOverlayPanel.get());
								} 
								// Declining stops sound and ends the process with status 0. The
								// back option matches neither branch, so the user stays on the
								// license pages and can press CONTINUE again.
								if (update[0].equals(DECLINE_OPTION)) { 
									logger.error("EULA declined");
									logger.info("----- END: " + (new Date()) + " -----");
									SwingBaseSoundClipFactory.shutdown();
									System.exit(0);
								}
							}
						}, frame, 
						"AOF-EULA", 
						null, null, 
						new String[] {"I ACCEPT Age of Fear's End-User License Agreement", "I DECLINE Age of Fear's End-User License Agreement (exits application)", "Let me read more.." }, 
						null, 
						null, 
						new String[] {ACCEPT_OPTION, DECLINE_OPTION, BACK_OPTION}, 
						null, 
						null,
						1,
						true,
						false, false);
					} else {
						// Without the license question, CONTINUE simply removes the overlay.
						frame.removeOverlayPane(referenceOverlayPanel.get());
					}
				}
			}
		});
		final JPanel overlayPane = frame.showOverlayPane(presentationPanel, title, null, false, false, null, null);
		referenceOverlayPanel.set(overlayPane);
	}
	
	
	/**
	 * Shows the {@link SwingPresentationDialog} filled with the texts
	 * and icons for battle tutorial.
	 * 
	 * @param frame to be drawn on.
	 */
	public static final void showBattleTutorialPresentationPanel(final SwingFullScreenFrame frame) {
		// Passes the BATTLE_TUTORIAL_TEXTS array itself, which is what lets setPage recognise the
		// battle tutorial for the achievement.
		SwingPresentationDialog.showPresentationPanel(frame, "HELP", StringContainer.BATTLE_TUTORIAL_TEXTS, 
				BATTLE_TUTORIAL_ICONS, false);
	}


	/**
	 * Shows the {@link SwingPresentationDialog} filled with the texts
	 * and icons for shop tutorial.
	 * 
	 * @param frame to be drawn on.
	 */
	public static final void showShopTutorialPresentationPanel(final SwingFullScreenFrame frame) {
		// Shop pages never unlock the achievement, since setPage checks only for the battle texts
		// array.
		SwingPresentationDialog.showPresentationPanel(frame, "HELP", StringContainer.SHOP_TUTORIAL_TEXTS, 
				SHOP_TUTORIAL_ICONS, false);
	}
	
	
	/**
	 * Shows the {@link SwingPresentationDialog} filled with the text
	 * with all the licenses.
	 * 
	 * @param frame
	 * @throws CannotLoadTextException 
	 */
	public static final void showLicensesPresenationPanel(final SwingFullScreenFrame frame) throws CannotLoadTextException {
		// Names are sorted in natural String order and each becomes one page. A failed text load
		// throws CannotLoadTextException out of this method before any panel is shown.
		final String[] licenses = LicenseFactory.getLicenses();
		Arrays.sort(licenses);
		final String[] licenseTexts = new String[licenses.length];
		for (int i = 0; i < licenses.length; i++) {
			// Page layout is the name in upper case, three newlines, then the text; Locale.ENGLISH
			// keeps the uppercasing independent of the default locale.
			licenseTexts[i] = (licenses[i].toUpperCase(Locale.ENGLISH) + "\n\n\n" + LicenseFactory.loadLicenseText(licenses[i]));
		}//for i
		
		if (logger.isDebugEnabled()) {
			logger.debug("Licenses: " + Arrays.toString(licenses));
		}//if
		
		// Null icons give the logo on every page; the EULA question is attached only while the
		// agreement is not yet accepted, so after acceptance CONTINUE just closes the list.
		SwingPresentationDialog.showPresentationPanel(frame, 
				"LICENSES", 
				licenseTexts,
				null,
				!FeatureManager.LICENSEEULA_ACCEPTED.getValue());
	}
	
}
