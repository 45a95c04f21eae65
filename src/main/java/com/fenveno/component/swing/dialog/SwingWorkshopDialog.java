/*
 * Builds and shows a standalone Steam workshop manager window, or only a warning when the Steam
 * client is not running. Everything sits in one GridBagLayout panel inside a scroll pane: a top
 * row of actions and IDs, an info box, a heading, then one row per installed item or a single
 * empty-list note. Creating and uploading items run on background threads that report steps 0, 10,
 * 80, 90 and 100 through a progress monitor anchored to the scroll pane. One GridBagConstraints
 * object is reused for every cell, and a row counter moves down the grid. Closing the frame exits
 * the process, and so does a successful create.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.SwingProgressMonitorHelper;
import com.fenveno.domain.WorkshopItem;
import com.fenveno.domain.achievement.ModderAchievement;
import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.domain.helper.WorkshopItemProcessor;
import com.fenveno.exception.CannotLoadGuideException;
import com.fenveno.exception.SteamManagerException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.steam.manager.base.SteamManager;
import com.fenveno.text.factory.GuideFactory;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.StringHelper;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ProgressMonitor;

public class SwingWorkshopDialog {
	/**
	 * Shared by the create, guide and upload handlers, which log each failure with its stack trace
	 * before showing an error dialog.
	 */
	private final static Logger logger = LoggerFactory.getLogger(SwingWorkshopDialog.class.getSimpleName());

	/**
	 * Returns early with no window if the Steam client is not running. The runBattleEditor
	 * callback gets the board path built by each item's Level Editor button. The declared
	 * SteamManagerException is not caught while the window is built, so it reaches the caller.
	 */
	public static final void showWorkshopDialog(SteamManager steamManager, final RunnableAfterInput runBattleEditor) throws SteamManagerException {
		if (!steamManager.isSteamRunning()) {
			// The extra hint line is added only when the STEAM_ENABLED feature is off; otherwise
			// an empty string is added.
			String message = "<html><body>Cannot start workshop manager.<br>Steam client is not running.<br>"
					+ (FeatureManager.STEAM_ENABLED.getValue() ? "" : "<br>(Steam Integration is disabled in options!)") + "</body></html>";
			SwingMessageDialog.showWarningMessage(null, message);
			return;
		}

		// The items are read once, so the list does not change while the window is open. Items
		// subscribed later show up only on a new call to this method.
		WorkshopItem[] workshopItems = steamManager.getInstalledWorkshopItems();

		// LIST
		final JPanel listPane = new JPanel(new GridBagLayout());
		listPane.setOpaque(false);
		// listPane is the scrolled view. The 900x600 preferred size set below is what frame.pack()
		// uses for the window.
		final JScrollPane scrollPane = new JScrollPane(listPane);

		scrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
		scrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		// The vertical bar is always shown and the horizontal one never is, so rows must fit the
		// width. The title column (weightx 1) takes up any spare width.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Simple scroll mode repaints the whole viewport on each scroll instead of copying pixels,
		// which suits the non-opaque pane and viewport set above.
		scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		scrollPane.getViewport().putClientProperty("EnableWindowBlit", null);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		scrollPane.setPreferredSize(new Dimension(900, 600));

		// GridBagLayout copies the constraints on each add, so this one object can be changed and
		// reused. Each cell sets every field again because values left from the previous add would
		// otherwise carry over.
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);

		// Row 0 holds the top actions and IDs in columns 0 to 3, row 1 the info box, row 2 the
		// heading, and from row 3 come the item rows or the empty-list note, then the filler.
		int row = 0;

		// CREATE NEW WORKSHOP ITEM
		constraints.gridy = row;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		final JButton createNewWorkshopItemButton = ComponentHelper.createVeryVeryLongBigButton("Create New Workshop Item");
		createNewWorkshopItemButton.setForeground(Color.BLACK);
		createNewWorkshopItemButton.setBackground(Color.YELLOW);
		listPane.add(createNewWorkshopItemButton, constraints);

		// The create flow plays a click, asks yes or no, and starts work only when the selection
		// equals "Yes". Any other answer does nothing.
		createNewWorkshopItemButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingEffectSoundClipFactory.playClick();
				String message = "<html><body>A new workshop item will be created.<br>Are you sure?<br><br><i>(creation might take a minute, please wait for message)</i><br></body></html>";
				SwingSelectionDialog.showYesNoDialog(null, "CREATE WORKSHOP ITEM", message, false, false, new RunnableAfterSelection() {
					@Override
					public void runSelection(String selection) {
						if ("Yes".equals(selection)) {
							// Disabling the button stops a second create from starting while one
							// runs. Both the success and failure paths enable it again.
							createNewWorkshopItemButton.setEnabled(false);

							// The monitor is parented to the scroll pane and shows step 0 before
							// the worker starts.
							final ProgressMonitor progressMonitor = SwingProgressMonitorHelper.createProgressMonitor(scrollPane);
							SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 0, "Starting");

							// The Steam create call and the browser launch run on this thread, not
							// the one that handled the confirmation.
							Thread worker = new Thread() {
								public void run() {
									try {
										SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 10, "Creating");
										WorkshopItem workshopItem = steamManager.createWorkshopItem(true);

										SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 80, "Uploaded");
										String steamItemURL = WorkshopItemProcessor.getSteamItemURL(workshopItem);

										SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 90, "Opening Steam Item Page");
										// Opens the new item's page so the user can check it and
										// change its visibility, as the message that follows
										// explains.
										OperatingSystemHelper.openBrowser(steamItemURL);

										SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 100, "Done");

										String infoMessage = "<html><body>Workshop item ID: "
												+ WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler())
												+ " has been created.<br><br>Item has been set to Private, please verify and set it to public on:<br>" + steamItemURL
												+ "<br><br>To edit created item, you must first subscribe to it and then<br>re-run AOF Workshop Manager from Steam Client.<br>(Item has been auto-subscribed)<br><br>Workshop Manager will be now closed.</body></html>";
										SwingMessageDialog.showPlainMessage(null, "WORKSHOP ITEM", infoMessage, false);

										createNewWorkshopItemButton.setEnabled(true);

										// After the message, the sound clips are shut down before
										// the JVM exits with status 0, which closes the whole
										// manager.
										SwingBaseSoundClipFactory.shutdown();
										System.exit(0);
									} catch (Exception e) {
										createNewWorkshopItemButton.setEnabled(true);
										SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 0, "Error");
										String infoMessage = "Cannot create item. Error: " + e.getMessage();
										logger.error(infoMessage, e);
										SwingMessageDialog.showErrorMessage(null, infoMessage);
									}
								}
							};

							worker.start();
						}
					}
				});
			}
		});

		// GUIDE
		constraints.gridy = row;
		// Same row 0, second column, next to the create button.
		constraints.gridx = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);

		final JButton openGuideButton = ComponentHelper.createMediumBigButton("Guide");
		openGuideButton.setForeground(Color.BLACK);
		openGuideButton.setBackground(Color.LIGHT_GRAY);
		listPane.add(openGuideButton, constraints);
		// Gets a URL for the PDF guide and opens it in the browser. A CannotLoadGuideException is
		// logged and shown, not rethrown.
		openGuideButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingEffectSoundClipFactory.playClick();
				try {
					String guideUrl = GuideFactory.getGuideUrl("AOFModdingGuide.pdf");
					OperatingSystemHelper.openBrowser(guideUrl);
				} catch (CannotLoadGuideException e1) {
					String message = "Cannot open guide. Error: " + e1.getMessage();
					logger.error(message, e1);
					SwingMessageDialog.showErrorMessage(null, message);
				}
			}
		});

		// APP ID infos
		constraints.gridy = row;
		constraints.gridx = 2;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);

		// The app ID is shown in column 2, centred under its caption.
		listPane.add(new JLabel("<html><body>STEAM APP ID<br>" + steamManager.getSteamAppId() + "</body></html>"), constraints);

		// USER ID infos
		constraints.gridy = row;
		constraints.gridx = 3;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);

		// The user ID is shown in column 3. Each item row below compares its owner with this same
		// getSteamUserId value to decide whether upload is allowed.
		listPane.add(new JLabel("<html><body>STEAM USER ID<br>" + steamManager.getSteamUserId() + "</body></html>"), constraints);

		// HEADER
		row++;
		constraints.gridy = row;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		// Spanning 5 columns covers the full width of the item rows, which use columns 0 to 4.
		constraints.gridwidth = 5;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);

		// The game home folder path goes through createShortInfoLabel with a limit of 140 before
		// it is put into the HTML text.
		JLabel infoLabel = new JLabel("<html><body><i>Please open GUIDE for a detailed information.<br><br>For more detailed errors description, please open log file (aof.log) in:<br>"
				+ StringHelper.createShortInfoLabel(OperatingSystemHelper.getGameHomeFolder(), 140)
				+ "<br>For any questions please ask of Steam game forum or sed email to " + "support@studio.example" + "<br></body></html>");
		infoLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// The fixed 850x120 size keeps the box narrower than the 900-wide scroll pane.
		infoLabel.setPreferredSize(new Dimension(850, 120));
		listPane.add(infoLabel, constraints);

		row++;
		constraints.gridy = row;
		constraints.gridx = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 5;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);

		listPane.add(new JLabel("<html><body><b><u><font size='+1'>"
				+ "SUBSCRIBED & INSTALLED WORKSHOP ITEMS" + "</font></u></b></body></html>"), constraints);
		row++;

		// NO ITEMS INFOS
		if (workshopItems.length == 0) {
			constraints.gridy = row;
			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 5;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(5, 5, 5, 5);
			listPane.add(new JLabel("<html><body>NO WORKSHOP ITEMS FOUND<br><br><i>Please open Steam Workshop Page and subscribe to items.</i><br><i>After subscribing game need to be restarted (via Steam Client)</i><br></body></html>"), constraints);
		}

		// ITEMS
		for (final WorkshopItem workshopItem : workshopItems) {
			int column = 0;
			constraints.gridy = row;
			constraints.gridx = column++;
			// take all space
			constraints.weightx = 1;
			constraints.weighty = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			// Together with weightx 1, horizontal fill lets the title label stretch over the spare
			// row width, while the buttons keep their size.
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(5, 1, 5, 1);

			// The label reads "[id]: title". The id comes from toSteamFileId on the handler, and
			// the title goes through createShortInfoLabel with a limit of 40.
			int subLengthLimit = 40;
			listPane.add(
					new JLabel("[" + WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()) + "]: "
							+ StringHelper.createShortInfoLabel(workshopItem.getTitle(), subLengthLimit)),
					constraints);

			constraints.gridy = row;
			constraints.gridx = column++;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(5, 1, 5, 1);
			final JButton openContentFolderButton = ComponentHelper.createMediumSmallButton("Open Folder");
			listPane.add(openContentFolderButton, constraints);
			openContentFolderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();
					// Opens the item's content folder with the system file browser.
					OperatingSystemHelper.openFolder(workshopItem.getContentFolder());
				}
			});

			constraints.gridy = row;
			constraints.gridx = column++;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(5, 1, 5, 1);
			final JButton levelEditorFolderButton = ComponentHelper.createMediumSmallButton("Level Editor");
			listPane.add(levelEditorFolderButton, constraints);
			levelEditorFolderButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();

					// A separator is added only when the folder path does not already end with
					// one. For example, "items/42" becomes "items/42/" and then has the battle
					// board path added, while "items/42/" stays as it is. The result goes to
					// runBattleEditor.
					String contentFolderPath = workshopItem.getContentFolder();
					if (!contentFolderPath.endsWith(File.separator)) {
						contentFolderPath = contentFolderPath + File.separator;
					}
					contentFolderPath = contentFolderPath + BattleBoardFactory.getBattleBoardPath();
					runBattleEditor.runInput(contentFolderPath);

				}
			});

			constraints.gridy = row;
			constraints.gridx = column++;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(5, 1, 5, 1);
			final JButton openSteamURLButton = ComponentHelper.createMediumSmallButton("Steam Item Page");
			listPane.add(openSteamURLButton, constraints);
			openSteamURLButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();
					// The URL is built from the item each time the button is pressed, not when the
					// row is built.
					OperatingSystemHelper.openBrowser(WorkshopItemProcessor.getSteamItemURL(workshopItem));
				}
			});

			// UPLOAD -----------------------------
			constraints.gridy = row;
			constraints.gridx = column++;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(5, 1, 5, 1);

			final JButton uploadButton = ComponentHelper.createMediumSmallButton("Upload to Steam");
			listPane.add(uploadButton, constraints);

			// Uploading follows the same confirm-then-worker pattern as creating, but this button
			// is never disabled and success does not exit the program.
			uploadButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingEffectSoundClipFactory.playClick();
					String message = "<html><body>A existing workshop item will be uploaded.<br>Are you sure?<br><br><i>(uploading might take a minute depending on your connection, please wait for message)</i><br></body></html>";
					SwingSelectionDialog.showYesNoDialog(null, "UPLOAD WORKSHOP ITEM", message, false, false, new RunnableAfterSelection() {
						public void runSelection(String selection) {
							if ("Yes".equals(selection)) {
								final ProgressMonitor progressMonitor = SwingProgressMonitorHelper.createProgressMonitor(scrollPane);
								SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 0, "Starting");

								Thread worker = new Thread() {
									public void run() {
										try {
											// The change note is "UPDATED " followed by the day,
											// month and four-digit year, an underscore, then
											// hours, minutes and seconds in local time.
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
											String changeNote = "UPDATED " + simpleDateFormat.format(new Date());

											SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 10,
													"Uploading");
											// Progress is 10 before this call and 80 after it. If
											// the call throws, the rest of the steps are skipped.
											steamManager.updateWorkshopItem(workshopItem, true, false, changeNote);
											SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 80, "Uploaded");

											// The achievement is unlocked only after the update
											// has returned without an exception.
											steamManager.unlockAchievementQuietlyAndCheckProductVersion(ModderAchievement.TYPE);

											SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 90,
													"Opening Steam Item Page");
											String steamItemURL = WorkshopItemProcessor.getSteamItemURL(workshopItem);
											OperatingSystemHelper.openBrowser(steamItemURL);

											SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 100, "Done");
											String infoMessage = "<html><body>Workshop item ID: "
													+ WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler())
													+ " has been updated.<br><br><b>Item has been set to Private, please verify and set it to public on:</b><br>" + steamItemURL
													+ "<br><br>To edit created item, you must first subscribe to it and then<br>re-run AOF Workshop Manager from Steam Client.<br>(workshop item needs to be loaded for you to edit it)</body></html>";
											SwingMessageDialog.showPlainMessage(null, "WORKSHOP ITEM", infoMessage, false);
										} catch (Exception e) {
											// Every failure is logged with its stack trace and
											// shown in a dialog. The upload button stays enabled,
											// so the user can try again.
											SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 100,
													"Error");
											String infoMessage = "Cannot update item. Error: " + e.getMessage();
											logger.error(infoMessage, e);
											SwingMessageDialog.showErrorMessage(null, infoMessage);
										}
									}
								};

								worker.start();
							}
						}
					});

				}
			});

			// check owner, block upload
			if (!steamManager.getSteamUserId().equalsIgnoreCase(workshopItem.getOwnerUserId())) {
				uploadButton.setEnabled(false);
				uploadButton.setToolTipText("User id mismatch: You can upload only your own workshop items.");
			}

			// row moves on after each item, so the filler lands in the first row below the last
			// item.
			row++;
		}

		// bottom pane filler
		final JPanel filler = new JPanel();
		filler.setOpaque(false);
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.weightx = 0;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.CENTER;
		listPane.add(filler, constraints);

		JFrame frame = new JFrame("WORKSHOP MANAGER");
		// Closing this window ends the whole application, not just the manager.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		// pack sizes the frame from the scroll pane's 900x600 preferred size, and the frame cannot
		// be resized after that.
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
	}
}
