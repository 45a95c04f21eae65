/*
 * Shows the campaign's scrollable 2000x1500 world map with one clickable icon per unlocked level,
 * and lays a transparent overlay holding the PLACES and MENU buttons on top of it. loadData is the
 * entry point. It evaluates unlock conditions, runs any on-day triggers that are due, and rebuilds
 * the icon set through updateLocations, which also tops up the generated open-world battle and
 * shop levels. It may then schedule one random on-global-event trigger. Trigger processing runs
 * after a delay and calls back into updateLocations, so the synchronized methods share
 * _locationsObjectsMap and the content pane's child labels. The global-event gate flag and the
 * next-event date are static and shared by every instance of the panel.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.animation.worker.swing.SwingAnimationWorker;
import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentLabel;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.EmptyClipBounds;
import com.fenveno.domain.Dice;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.generator.OpenWorldLocationGenerator;
import com.fenveno.domain.campaign.helper.LevelObjectHelper;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.exception.CannotCreateLocationObjectException;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.exception.IllegalCoordinatesException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingBackgroundImageFactory;
import com.fenveno.graphic.factory.SwingLocationIconFactory;
import com.fenveno.graphic.helper.DragInsensitiveComponentMouseClickListener;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.LocationIconResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.MathHelper;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.TasksProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.OverlayLayout;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import org.apache.commons.math3.util.FastMath;

/**
 * Panel displays campaign map with interactive locations.
 * 
 */
public class WorldMapPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(WorldMapPanel.class.getSimpleName());

	public static final String NAME = WorldMapPanel.class.getSimpleName();

	/**
	 * A focus request whose target lies within this distance of the viewport centre is ignored
	 * unless forced. For example, a centre of (400,320) and a target of (500,360) give 100+40=140,
	 * so no scroll happens.
	 */
	private static final int FOCUS_LOCATION_ERROR_MARGIN = 165; // Manhattan distance

	/**
	 * One shared generator picks the random focus points and locations in focusViewOnNextLocation
	 * and the random trigger in executeRandomOnGlobalEventTrigger.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * When true, paintComponent outlines every clip rectangle it paints in red.
	 */
	private final boolean debugClipRegionEnabled = FeatureManager.DEBUGCLIPREGION_ENABLED.getValue().booleanValue();

	private final JButton _menuButton = ComponentHelper.createBattleBoardSideButton("MENU");
	private final JButton _placesButton = ComponentHelper.createBattleBoardSideButton("PLACES");

	/**
	 * This is the alpha a fully shown icon ends with. It is also the threshold below which hover
	 * effects are ignored, which covers icons still fading in.
	 */
	private final double locationAlpha = FeatureManager.FRAMETRANSPARENCY_LOCATION.getValue().doubleValue();

	/**
	 * The gate for on-global-event triggers. It is cleared when a location is run or an on-day
	 * trigger executes, and it is re-armed by each loadData that finds unlocked levels.
	 * executeRandomOnGlobalEventTrigger clears it with getAndSet when it fires, so at most one
	 * global event fires between re-arms.
	 */
	private static final AtomicBoolean canExecuteOnGlobalEventTriggersFlag = new AtomicBoolean(true);
	/**
	 * The earliest time the next global event may be attempted. The constructor overwrites this
	 * initial now-plus-3-minutes value with a dice roll, and because the field is static, each new
	 * panel resets it for all instances.
	 */
	private static final AtomicReference<Date> nextGlobalEventTriggerDateRef = new AtomicReference<Date>(DateHelper.getNowPlusMinutes(3));

	private final SwingCampaignFrame _campaignFrame;

	private final AnimationWorker _animationWorker;

	/**
	 * Per-icon record, stored in _locationsObjectsMap under the id from computeLocationId.
	 */
	private static class WorldMapLocationObject {
		public String locationId;
		public boolean optional;
		public boolean playerBase;
		public LevelObject level;
		public TransparentLabel iconLabel;
		/**
		 * The icon's centre in content-pane coordinates. focusViewOnNextLocation, actionPlaces and
		 * fadeInLocation all scroll to this point.
		 */
		public Point locationPoint;
	}

	/**
	 * Keyed by "campaignName/levelName". Removals and iteration go through array snapshots of the
	 * keys or values, so the map can change while a loop runs.
	 */
	private final Map<String, WorldMapLocationObject> _locationsObjectsMap = new ConcurrentHashMap<String, WorldMapLocationObject>(32, 0.9f, 1);

	/**
	 * Loaded lazily by loadWorldMapImage. After the first attempt it holds either the real image
	 * or a blank image of the same size.
	 */
	private BufferedImage _worldMapImage;

	private final ContentPane _contentPane;
	private final HudPane _hudPane;

	/**
	 * The viewport of this scroll pane decides which part of the 2000x1500 map is visible.
	 * ContentPane.scrollTo and focusViewOnPoint move it.
	 */
	final JScrollPane _scrolledContentPane;

	/**
	 * The scrolled map surface. Its null layout lets updateLocations place icon labels at absolute
	 * pixel positions. It paints the background image and turns mouse drags into viewport moves.
	 */
	private class ContentPane extends JComponent implements MouseInputListener {

		private static final long serialVersionUID = 1L;

		/**
		 * Set on every mouse press. Each drag event measures its offset from this point.
		 */
		private Point _startDragPoint;
		/**
		 * Last known cursor position. scrollTo shifts it by the same amount the view moves.
		 */
		private Point _lastMouseCursorPoint;
		/**
		 * Time of the last press or drag, in epoch milliseconds. isDragging compares against it.
		 */
		private long _lastDraggingTime;

		public ContentPane() {
			super();
			setLayout(null);
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setOpaque(true);
		}

		@Override
		protected void paintBorder(Graphics g) { // Do not paint borders
		}

		@Override
		public void paintComponent(Graphics graphics) {
			final Rectangle clipBounds = graphics.getClipBounds();
			// An empty clip area means there is nothing to repaint, so both the image draw and
			// super.paintComponent are skipped.
			if (((int) clipBounds.getHeight()) == 0 || ((int) clipBounds.getWidth()) == 0) {
				return;
			}
			Graphics2D graphics2d = (Graphics2D) graphics;
			graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);

			// This is a no-op once the constructor has loaded the image, so drawImage below never
			// receives null.
			loadWorldMapImage();

			// The image is stretched to the pane's current size. The pane's preferred size is
			// 2000x1500, the same size the image is loaded at.
			graphics2d.drawImage(_worldMapImage, 0, 0, _contentPane.getWidth(), _contentPane.getHeight(), null);
			if (debugClipRegionEnabled) { // Draw clip bounds debugging rectangle
				graphics2d.setColor(Color.RED);
				graphics2d.drawRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
			}
			super.paintComponent(graphics2d);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseMoved(MouseEvent event) {
			// While a drag happened within the timeout, cursor moves are ignored, so
			// _lastMouseCursorPoint keeps the value scrollTo last adjusted.
			if (isDragging()) {
				return;
			}
			_lastMouseCursorPoint = event.getPoint();
		}

		@Override
		public void mousePressed(MouseEvent event) {
			logger.debug("Mouse pressed at " + event.getPoint());
			// The press point is the origin for the dx/dy computed by mouseDragged.
			_startDragPoint = event.getPoint();
			_lastDraggingTime = System.currentTimeMillis();
		}

		@Override
		public void mouseReleased(MouseEvent event) {
		}

		@Override
		public void mouseEntered(MouseEvent event) {
		}

		@Override
		public void mouseExited(MouseEvent event) {
		}

		@Override
		public void mouseDragged(MouseEvent event) {
			// Refreshing the timestamp keeps isDragging true until DRAGANDDROP_TIMEOUT
			// milliseconds after the last drag event.
			_lastDraggingTime = System.currentTimeMillis();
			final Point point = event.getPoint();

			final javax.swing.JViewport viewPort = _scrolledContentPane.getViewport();
			final Point scrollPosition = viewPort.getViewPosition();
			// The offset is measured from the press point, not from the previous drag event. For
			// example, a press at (100,100) and a drag to (130,90) give dx=30 and dy=-10, so the
			// view position moves 30 left and 10 down, making the map follow the cursor.
			final int dx = point.x - _startDragPoint.x;
			final int dy = point.y - _startDragPoint.y;

			scrollPosition.x -= dx;
			scrollPosition.y -= dy;

			scrollTo(scrollPosition);
		}

		/**
		 * True for DRAGANDDROP_TIMEOUT milliseconds after the last press or drag, because both
		 * update _lastDraggingTime.
		 */
		private boolean isDragging() {
			return System.currentTimeMillis() - _lastDraggingTime < FeatureManager.DRAGANDDROP_TIMEOUT.getValue().intValue();
		}

		/**
		 * Clamps the requested top-left corner to the scrollable range, writing the result back
		 * into the caller's Point, and then moves the viewport. For example, with a 2000-wide pane
		 * and an 800-wide viewport, maxx is 1200, so x=1500 becomes 1200 and x=-40 becomes 0.
		 */
		public void scrollTo(Point viewPosition) {
			final JViewport viewPort = _scrolledContentPane.getViewport();

			final int maxx = _contentPane.getWidth() - viewPort.getWidth();
			final int maxy = _contentPane.getHeight() - viewPort.getHeight();
			if (viewPosition.x < 0) {
				viewPosition.x = 0;
			} else if (viewPosition.x > maxx) {
				viewPosition.x = maxx;
			}
			if (viewPosition.y < 0) {
				viewPosition.y = 0;
			} else if (viewPosition.y > maxy) {
				viewPosition.y = maxy;
			}
			// The old position is read before moving, so the cursor point can be shifted by the
			// distance actually scrolled after clamping.
			final Point oldViewPosition = viewPort.getViewPosition();
			viewPort.setViewPosition(viewPosition);

			if (_lastMouseCursorPoint != null) {
				// Shifting by the scroll delta keeps the stored point on the same map spot under
				// the cursor. A view move from (0,0) to (100,50) turns (10,10) into (110,60).
				_lastMouseCursorPoint = new Point(_lastMouseCursorPoint.x + viewPosition.x - oldViewPosition.x, _lastMouseCursorPoint.y
						+ viewPosition.y - oldViewPosition.y);
			}
		}
	}

	/**
	 * A transparent overlay laid above the map. A weighted filler row on top pushes the two
	 * buttons to the bottom-right corner.
	 */
	private class HudPane extends JComponent {

		private static final long serialVersionUID = 1L;

		public HudPane() {
			super();
			setLayout(new GridBagLayout());
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setOpaque(false);

			int row = 0;

			GridBagConstraints constraints = new GridBagConstraints();

			// The filler takes every extra pixel of height (weighty 1.0), so the button rows sit
			// at the bottom.
			JPanel filler = new JPanel();
			filler.setOpaque(false);
			constraints.gridx = 0;
			constraints.gridy = row++;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.SOUTHEAST;
			constraints.insets = new Insets(0, 0, 0, 0);
			add(filler, constraints);

			constraints.gridx = 0;
			constraints.gridy = row++;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.SOUTHEAST;
			// A right inset of 20 keeps the PLACES button off the window edge. The MENU row below
			// adds a bottom inset of 20 as well.
			constraints.insets = new Insets(5, 5, 5, 20);
			_placesButton.setToolTipText("Show available places.");
			add(_placesButton, constraints);
			_placesButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					SwingEffectSoundClipFactory.playClick();
					// Pending sequenced animations are finished before the dialog opens. Any
					// exception from actionPlaces, including the one thrown for an unknown level
					// type, is shown through the frame instead of propagating.
					_animationWorker.finishAllSequencedAnimationTasks();
					try {
						actionPlaces();
					} catch (Exception exception) {
						_campaignFrame.showError(exception);
					}
				}
			});

			constraints.gridx = 0;
			constraints.gridy = row++;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.SOUTHEAST;
			constraints.insets = new Insets(5, 5, 20, 20);
			_menuButton.setToolTipText("Open game menu.");
			add(_menuButton, constraints);
			_menuButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					SwingEffectSoundClipFactory.playClick();
					_animationWorker.finishAllSequencedAnimationTasks();
					// Opens the player menu. The Runnable passed in shows the map-screen hint
					// text, and actionPlayerMenu decides when it runs.
					_campaignFrame.actionPlayerMenu(true, true, new Runnable() {
						@Override
						public void run() {
							SwingMessageDialog.showHintMessage(
									_campaignFrame,
									"<html><body>This is the map screen. As the game progresses, various missions will<br>"
											+ "be unlocked and become visible here.<br>"
											+ "<br>"
											+ "There are two kinds of levels:<br>"
											+ "<br>"
											+ " - <b>Story</b> (blue gem) levels are needed to advance the<br>"
											+ "campaign. Make sure you are well prepared and your troops are<br>"
											+ "well developed before attempting them!<br>"
											+ "<br>"
											+ " - <b>Base</b> (stone tower) is unlocked at particular moment<br>"
											+ "in campaign (different for each faction). Player will be able to<br>"
											+ "upgrade this location.<br>"
											+ "<br>"
											+ " - <b>Optional</b> (book, gold or weapons) levels are unlocked as<br>"
											+ "the game progresses. It's not neccessary to complete these optional<br>"
											+ "missions, but they will give your units bonus experience.<br>"
											+ "<br>"
											+ "<i>(You can always go back to the map from a level by clicking 'Map')</i>"
											+ "<br></body></html>");
						}
					});
				}
			});
		}

		@Override
		protected void paintBorder(Graphics g) { // Do not paint borders
		}
	}

	/**
	 * The order here matters. The content pane must exist before the animation worker that is
	 * bound to it, and before the scroll pane that wraps it. The HUD is created last and stacked
	 * above the scroll pane in a layered pane.
	 */
	public WorldMapPanel(SwingCampaignFrame campaignFrame) {
		super();

		setLayout(new GridBagLayout());
		setPreferredSize(new Dimension(800, 640));
		setBackground(SwingConversionHelper.COLOR_BLACK);
		setBorder(javax.swing.BorderFactory.createEmptyBorder());
		setOpaque(true);

		_campaignFrame = campaignFrame;
		_contentPane = new ContentPane();

		_animationWorker = new SwingAnimationWorker(_contentPane, campaignFrame);

		// Rolling the postpone dice here resets the shared static next-event date for every panel
		// instance.
		int plusMinutes = FeatureManager.GLOBALEVENTS_POSTPONEDICE.getValue().throwDice();
		nextGlobalEventTriggerDateRef.set(DateHelper.getNowPlusMinutes(plusMinutes));

		loadWorldMapImage();

		// The drag-insensitive listener is registered for both click and motion events on the
		// content pane.
		final javax.swing.event.MouseInputListener mouseInputListener = new DragInsensitiveComponentMouseClickListener(_contentPane);
		_contentPane.addMouseListener(mouseInputListener);
		_contentPane.addMouseMotionListener(mouseInputListener);

		// The preferred size matches the 2000x1500 image, so the map is drawn unscaled and the
		// viewport scrolls over the difference.
		_contentPane.setPreferredSize(new Dimension(2000, 1500));
		_scrolledContentPane = new JScrollPane(_contentPane);

		_scrolledContentPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		_scrolledContentPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
		_scrolledContentPane.setOpaque(true);
		// Both scrollbars are hidden. The view moves only through scrollTo, which dragging and
		// focusViewOnPoint call.
		_scrolledContentPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		_scrolledContentPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		_scrolledContentPane.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		_scrolledContentPane.setViewportBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK, 2));
		_scrolledContentPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(true));
		_scrolledContentPane.getViewport().setOpaque(true);

		_hudPane = new HudPane();

		JLayeredPane layeredPane = new JLayeredPane();
		// OverlayLayout stacks both children over the same area. PALETTE_LAYER keeps the HUD above
		// the map's DEFAULT_LAYER.
		layeredPane.setLayout(new javax.swing.OverlayLayout(layeredPane));
		layeredPane.setOpaque(false);
		layeredPane.add(_scrolledContentPane, JLayeredPane.DEFAULT_LAYER);
		layeredPane.add(_hudPane, JLayeredPane.PALETTE_LAYER);
		layeredPane.setBorder(javax.swing.BorderFactory.createEmptyBorder());

		// One cell that fills both directions, so the layered pane takes all of the panel's space.
		GridBagConstraints constraints = new GridBagConstraints(//
				0, 0, // gridX, gridY
				1, 1, // gridWidth, gridHeight
				1.0, 1.0, // weightX, weightY
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		add(layeredPane, constraints);
	}

	/**
	 * Runs on the event dispatch thread. It focuses the first non-optional location in the map's
	 * iteration order, which is not the sort order used elsewhere. With no non-optional location
	 * it picks a random location, and with no locations at all a random point on the 2000x1500
	 * map.
	 */
	private void focusViewOnNextLocation() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final WorldMapLocationObject[] locationObjects = _locationsObjectsMap.values().toArray(new WorldMapLocationObject[0]);

				if (locationObjects.length == 0) { // Nothing to focus - focus random point on map
					focusViewOnPoint(new Point(FastMath.abs(random.nextInt(2000)), FastMath.abs(random.nextInt(1500))),
							FOCUS_LOCATION_ERROR_MARGIN, false);
					return;
				}
				// Focus first mandatory location
				WorldMapLocationObject selectedLocationObject = null;
				for (WorldMapLocationObject locationObject : locationObjects) {
					if (!locationObject.optional) {
						selectedLocationObject = locationObject;
						break;
					}
				}
				if (selectedLocationObject == null) { // No mandatory locations visible - focus random location on map
					selectedLocationObject = locationObjects[random.nextInt(locationObjects.length)];
				}
				// The focus is not forced, so nothing scrolls if the target is already within
				// FOCUS_LOCATION_ERROR_MARGIN of the view centre.
				focusViewOnPoint(selectedLocationObject.locationPoint, FOCUS_LOCATION_ERROR_MARGIN, false);
			}
		});
	}

	private void loadWorldMapImage() {
		// Loads the image once. On failure the error is logged and a blank 2000x1500 image is
		// used, so paintComponent always has an image to draw.
		if (_worldMapImage == null) { // Prepare world map background image
			try {
				_worldMapImage = SwingBackgroundImageFactory.loadImage("world-map.png", 2000, 1500);
			} catch (CannotLoadImageException exception) {
				logger.error("Cannot load world map image", exception);
				_worldMapImage = SwingImageProcessor.createEmptyCompatibleImage(2000, 1500, false);
			}
		}
	}

	/**
	 * Refreshes the whole map. The script cache is cleared first, unlock conditions are evaluated
	 * next, and on-day triggers run before the icons are rebuilt. A global event is considered
	 * last, and only when no on-day trigger ran. Script errors from the unlock and on-day steps
	 * propagate to the caller.
	 */
	public void loadData(final CampaignObject campaignObject, final CampaignTransferableData campaignData, final boolean enableNewLocationsFadeIn)
			throws CannotProcessScriptException {

		if (FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
			_campaignFrame.setTitle("World Map Game Progress: " + String.format(Locale.US, "%.4f", campaignData.getGameProgress()));
			logger.debug("Global Event trigger next: " + nextGlobalEventTriggerDateRef.get() + "  Enabled= "
					+ FeatureManager.GLOBALEVENTS_ENABLED.getValue() + " (now: " + DateHelper.getNow() + ")");
		}

		// Clearing the cached script variables lets the unlock conditions see the current campaign
		// data.
		campaignData.invalidateScriptVariablesCache();

		// Get unlocked location levels
		final LevelObject[] unlockedLocationLevels = getUnlockedLocationLevelsSorted(campaignObject, campaignData);
		// With no unlocked location levels the method returns before updateLocations. Existing
		// icons stay as they are and the global-event gate is not re-armed.
		if (unlockedLocationLevels.length == 0) {
			return;
		}
		// Re-arms the gate for this pass. executeAllOnDayTriggers clears it again if any on-day
		// trigger executes.
		canExecuteOnGlobalEventTriggersFlag.set(true);

		// Execute all on-day triggers
		boolean executedTriggerFlag = executeAllOnDayTriggers(unlockedLocationLevels, campaignObject, campaignData);

		// Create locations icons
		updateLocations(unlockedLocationLevels, campaignObject, campaignData, enableNewLocationsFadeIn, true);

		// Execute on-global-event triggers
		if (FeatureManager.GLOBALEVENTS_ENABLED.getValue().booleanValue() && !executedTriggerFlag // Do not execute on-global-triggers on turn, when
																								  // on-day triggers was executed too
				&& DateHelper.getNow().after(nextGlobalEventTriggerDateRef.get())) {
			// Reached only when global events are enabled, no on-day trigger ran in this call, and
			// the scheduled date has passed. If the chance check succeeds, the event is postponed
			// by a dice roll of minutes. Otherwise a 2000 ms animation task is queued that runs
			// one random trigger.
			double globalEventChance = FeatureManager.GLOBALEVENTS_CHANCE.getValue().doubleValue();
			if (Dice.checkSuccess(globalEventChance)) {
				int plusMinutes = FeatureManager.GLOBALEVENTS_POSTPONEDICE.getValue().throwDice();
				nextGlobalEventTriggerDateRef.set(DateHelper.getNowPlusMinutes(plusMinutes));
				logger.debug("Global Event trigger postponed " + plusMinutes + " minutes");
			} else {
				logger.debug("Global Event trigger executing...");
				// The task acts only once progress reaches 1.0, and initFlag stops a second run if
				// progress 1.0 is reported again. Script errors are logged here, because this code
				// runs after loadData has returned.
				_animationWorker.addAnimationTask(new AnimationRunnable() {
					private static final long serialVersionUID = 1L;

					private boolean initFlag = false;

					@Override
					public void updateAnimationProgress(double progress) {
						try {
							if (progress < 1.0) {
								return;
							}
							if (!initFlag) {
								initFlag = true;
								executeRandomOnGlobalEventTrigger(unlockedLocationLevels, campaignObject, campaignData);
							}
						} catch (CannotProcessScriptException e) {
							logger.error("Invalid level location", e);
						}
					}
				}, 2000, false, null, new EmptyClipBounds());
			}
		}
	}

	/**
	 * Builds the set of unlocked level names, starting from those already stored. Each
	 * still-locked level that has a location unlock condition gets a task that evaluates the
	 * condition and, if it is met, unlocks the level both in the set and in campaignData. The
	 * campaign's location levels are then filtered against the set and sorted by name.
	 */
	private LevelObject[] getUnlockedLocationLevelsSorted(final CampaignObject campaignObject, final CampaignTransferableData campaignData)
			throws CannotProcessScriptException {
		final long start = System.currentTimeMillis();

		// ConcurrentSkipListSet is used because the tasks below add names from TasksProcessor
		// while others read it.
		final Set<String> unlockedLevelsSet = new ConcurrentSkipListSet<String>(Arrays.asList(campaignData.getUnlockedLevels()));

		final List<Runnable> runnableTasksList = TasksProcessor.createRunnableTasksList();
		for (final LevelObject levelObject : campaignObject.getLevelsList()) {
			final String levelName = levelObject.getName();

			// Already unlocked levels are skipped, so a level is never locked again here.
			if (unlockedLevelsSet.contains(levelName)) {
				continue;
			}

			runnableTasksList.add(new Runnable() {
				@Override
				public void run() {
					if (levelObject.hasLocationWithUnlockCondition()) {
						final String unlockCondition = levelObject.getLocation().getUnlockCondition();

						boolean unlockFlag = false;
						try {
							unlockFlag = campaignData.evaluateCondition(unlockCondition, null);
						} catch (CannotProcessScriptException e) {
							// A condition that fails to evaluate is logged, and the level stays
							// locked for this pass.
							logger.error("Cannot evaluate unlock condition for level [" + levelName + "]", e);
						}

						if (unlockFlag) {
							logger.debug("Unlocked level [" + levelName + "]: condition met");
							unlockedLevelsSet.add(levelName);
							campaignData.unlockLevel(levelName);
						}
					}
				}
			});
		}
		try {
			// An interrupt is swallowed, so filtering continues with whatever names the tasks had
			// added by then.
			TasksProcessor.processRunnableTasks(runnableTasksList, 5);
		} catch (InterruptedException e) {
			// Do nothing 
		}

		LevelObject[] unlockedLocationLevels = ArrayHelper.filterByCondition(campaignObject.getLocationLevelsList().toArray(
				LevelObject.LEVELOBJECTS_EMPTYARRAY), new Condition<LevelObject>() {
			@Override
			public boolean is(LevelObject levelObject) {
				return unlockedLevelsSet.contains(levelObject.getName());
			}
		}, false);

		LevelObjectHelper.sortByName(unlockedLocationLevels);

		final long end = System.currentTimeMillis();
		logger.debug("Location levels unlocked = " + unlockedLocationLevels.length + " in " + (end - start) + "ms");
		return unlockedLocationLevels;
	}

	/**
	 * Scrolls so that point lands at the viewport centre. For example, with a view rectangle of
	 * (0,0,800,640) the centre is (400,320). A point at (900,700) is 500+380=880 away, which
	 * exceeds 165, so the new top-left corner is (500,380), clamped by scrollTo. forceCenter skips
	 * the distance check.
	 */
	private void focusViewOnPoint(Point point, int errorMargin, boolean forceCenter) {
		final JViewport viewPort = _scrolledContentPane.getViewport();
		final Rectangle viewRectangle = viewPort.getViewRect();

		final Point centreViewPoint = new Point(viewRectangle.x + viewRectangle.width / 2, viewRectangle.y + viewRectangle.height / 2);
		final Point focusViewPoint = new Point(point.x, point.y);

		int distance = MathHelper.manhattanDistance2D(centreViewPoint, focusViewPoint);

		logger.debug("focusViewOnPoint (" + point + ") distance=" + distance + " errorMargin=" + errorMargin + " forceCenter=" + forceCenter);

		if (forceCenter || distance > errorMargin) {
			focusViewPoint.x -= viewRectangle.width / 2;
			focusViewPoint.y -= viewRectangle.height / 2;
			// The scroll itself is deferred to the event dispatch thread. The repaint follows the
			// move.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					_contentPane.scrollTo(focusViewPoint);
					_scrolledContentPane.repaint();
				}
			});
		}
	}

	/**
	 * Ids combine campaign and level names. A campaign "Main" with a level "forest" gives
	 * "Main/forest", so equal level names in different campaigns do not collide.
	 */
	private static String computeLocationId(String levelName, CampaignObject campaignObject) {
		return campaignObject.getName() + "/" + levelName;
	}

	/**
	 * Does nothing unless open-world levels are enabled. Existing open-world levels that do not
	 * overlap an unlocked campaign location are kept and sorted into battle or shop lists. New
	 * random levels are generated until each list reaches its limit, and the combined result
	 * replaces the stored open-world levels.
	 */
	private synchronized void updateOpenWorldLocations(LevelObject[] unlockedLocationLevels, CampaignObject campaignObject,
			CampaignTransferableData campaignData) {
		if (!campaignData.isOpenWorldLevelsEnabled()) {
			return;
		}

		// Finding valid existing open world levels
		LocationObject[] campaignLocations = LevelObjectHelper.asLocationObjects(unlockedLocationLevels);
		LevelObject[] openWorldLevels = campaignData.getOpenWorldLevels();
		int pseudoRandomHashCode = 0;
		List<LevelObject> openWorldBattleLevelsList = new ArrayList<LevelObject>(openWorldLevels.length);
		List<LevelObject> openWorldShopLevelsList = new ArrayList<LevelObject>(openWorldLevels.length);
		for (LevelObject openWorldLevel : openWorldLevels) {
			// Overlap is checked only against the unlocked campaign locations, not between
			// open-world levels.
			boolean overlaps = LevelObjectHelper.isLocationOverlapping(openWorldLevel.getLocation().getPositionCoordinates(), campaignLocations);
			if (!overlaps) {
				logger.debug("Open World Level [" + openWorldLevel.getName() + "] overlaps with campaign unlocked location(s). Level will be removed.");
				if (openWorldLevel.isOpenWorldBattleLevel()) {
					openWorldBattleLevelsList.add(openWorldLevel);
				} else if (openWorldLevel.isOpenWorldShopLevel()) {
					openWorldShopLevelsList.add(openWorldLevel);
				} else {
					// A level that is neither a battle nor a shop is left out of both lists and
					// therefore dropped from the stored result.
					logger.error("Unknown Open World level type [" + openWorldLevel + "]");
					continue;
				}
				// Only kept levels of a known type add their name's hashCode. The sum makes the
				// extra count depend on which levels survive. For example, a sum of 7 adds 7%3=1
				// battle and 7%2=1 shop to the limits.
				pseudoRandomHashCode += openWorldLevel.getName().hashCode();
			}
		}

		// Generate new open world locations
		LocationObject[] allLocations = ArrayHelper.mergeArrays(new LocationObject[][] { campaignLocations, LevelObjectHelper.asLocationObjects(openWorldLevels) });

		// Generating new battle levels
		int openWorldBattleLevelsLimit = FeatureManager.OPENWORLDBATTLES_COUNT.getValue().intValue();
		// A configured count of zero or less disables battle generation entirely, with no random
		// extra.
		if (openWorldBattleLevelsLimit > 0) {
			openWorldBattleLevelsLimit += FastMath.abs(pseudoRandomHashCode) % 3;
			while (openWorldBattleLevelsList.size() < openWorldBattleLevelsLimit) {
				LevelObject openWorldBattleLevel;
				try {
					openWorldBattleLevel = OpenWorldLocationGenerator.createOpenWorldBattleLocationRandom(campaignObject, null, allLocations);
				} catch (CannotCreateLocationObjectException e) {
					logger.error("Cannot create Open World Battle level. Skipping.", e);
					// A generator failure ends the loop, so the list may stay below its limit
					// until the next update.
					break;
				}
				logger.debug("Created Open World Battle level [" + openWorldBattleLevel.getName() + "]. Open World Battle Levels count = "
						+ openWorldBattleLevelsList.size() + " of " + openWorldBattleLevelsLimit);
				// Appending each new location lets the next generated one be placed against it.
				allLocations = ArrayHelper.addLastElement(allLocations, openWorldBattleLevel.getLocation());
				openWorldBattleLevelsList.add(openWorldBattleLevel);
			}
		}

		// Generating new shop levels
		int openWorldShopLevelsLimit = FeatureManager.OPENWORLDSHOPS_COUNT.getValue().intValue();
		if (openWorldShopLevelsLimit > 0) {
			openWorldShopLevelsLimit += FastMath.abs(pseudoRandomHashCode) % 2;
			while (openWorldShopLevelsList.size() < openWorldShopLevelsLimit) {
				LevelObject openWorldShopLevel;
				try {
					openWorldShopLevel = OpenWorldLocationGenerator.createOpenWorldShopLocationRandom(campaignData, null, allLocations);
				} catch (CannotCreateLocationObjectException e) {
					logger.error("Cannot create Open World Shop level. Skipping.", e);
					break;
				}
				logger.debug("Created Open World Shop level [" + openWorldShopLevel.getName() + "]. Open World Shop Levels count = " + openWorldShopLevelsList.size()
						+ " of " + openWorldShopLevelsLimit);
				allLocations = ArrayHelper.addLastElement(allLocations, openWorldShopLevel.getLocation());
				openWorldShopLevelsList.add(openWorldShopLevel);
			}
		}

		// Combine levels
		campaignData.setOpenWorldLevels(ArrayHelper.mergeArrays(new LevelObject[][] { openWorldBattleLevelsList.toArray(LevelObject.LEVELOBJECTS_EMPTYARRAY),
				openWorldShopLevelsList.toArray(LevelObject.LEVELOBJECTS_EMPTYARRAY) }));
	}

	/**
	 * Syncs the icon labels with the unlocked campaign levels plus the open-world levels. Icons
	 * whose ids vanished are hidden and removed, and new ids get a label with tooltip, hover swap
	 * and click handler. New labels may fade in, and the view is then optionally refocused.
	 */
	private synchronized void updateLocations(LevelObject[] unlockedLocationLevels, final CampaignObject campaignObject,
			final CampaignTransferableData campaignData, boolean enableNewLocationsFadeIn, boolean enableFocusOnLocations) {

		updateOpenWorldLocations(unlockedLocationLevels, campaignObject, campaignData);

		final LevelObject[] allUnlockedLocationLevels = ArrayHelper.mergeArrays(new LevelObject[][] { unlockedLocationLevels, campaignData.getOpenWorldLevels() });
		// Sort order: player base first, then optional locations, then open-world battles, then
		// open-world shops, then level name. Inside each check the two flags differ, so exactly
		// one of the two inner ifs returns.
		Arrays.sort(allUnlockedLocationLevels, new Comparator<LevelObject>() {
			final static int AFTER = 1;
			final static int BEFORE = -1;

			@Override
			public int compare(LevelObject o1, LevelObject o2) {
				if (o1.getLocation().isPlayerBase() != o2.getLocation().isPlayerBase()) {
					if (o1.getLocation().isPlayerBase()) {
						return BEFORE;
					}
					if (o2.getLocation().isPlayerBase()) {
						return AFTER;
					}
				}
				if (o1.getLocation().isOptional() != o2.getLocation().isOptional()) {
					if (o1.getLocation().isOptional()) {
						return BEFORE;
					}
					if (o2.getLocation().isOptional()) {
						return AFTER;
					}
				}
				if (o1.isOpenWorldBattleLevel() != o2.isOpenWorldBattleLevel()) {
					if (o1.isOpenWorldBattleLevel()) {
						return BEFORE;
					}
					if (o2.isOpenWorldBattleLevel()) {
						return AFTER;
					}
				}
				if (o1.isOpenWorldShopLevel() != o2.isOpenWorldShopLevel()) {
					if (o1.isOpenWorldShopLevel()) {
						return BEFORE;
					}
					if (o2.isOpenWorldShopLevel()) {
						return AFTER;
					}
				}
				return o1.getName().compareTo(o2.getName());
			}
		});

		// Repaint requests are suppressed while labels are added and removed in a batch, then
		// re-enabled further down.
		_contentPane.setIgnoreRepaint(true);

		// PLACES is disabled when there is nothing to list.
		if (allUnlockedLocationLevels.length > 0) {
			_placesButton.setEnabled(true);
		} else {
			_placesButton.setEnabled(false);
		}

		// GC unused location icons
		boolean locationRemoved = false;
		{
			// Holds the ids that should exist after this update. Any map entry missing from it is
			// removed below.
			Set<String> currentLocationLevelsIdsSet = new HashSet<String>();
			for (final LevelObject levelObject : allUnlockedLocationLevels) {
				final String levelName = levelObject.getName();
				final String locationId = computeLocationId(levelName, campaignObject);
				currentLocationLevelsIdsSet.add(locationId);
			}

			for (String locationId : _locationsObjectsMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY)) {
				if (!currentLocationLevelsIdsSet.contains(locationId)) {
					WorldMapLocationObject locationObject = _locationsObjectsMap.remove(locationId);
					if (locationObject != null) {
						// The label is hidden and its area painted immediately, so the icon
						// disappears on screen before it is detached from the pane.
						locationObject.iconLabel.setVisible(false);
						locationObject.iconLabel.paintImmediately(locationObject.iconLabel.getBounds());
						_contentPane.remove(locationObject.iconLabel);
						locationRemoved = true;
					}
					logger.debug("Removed non-exising location [" + locationObject.locationId + "]");
				}
			}
		}

		// Add missing
		final AtomicBoolean locationFadingInFlagRef = new AtomicBoolean();
		// Names of levels already shown at some earlier time. Those are not faded in again.
		Set<String> unlockedLevelsVisible = campaignData.getUnlockedLevelsVisible();
		for (final LevelObject levelObject : allUnlockedLocationLevels) {
			boolean locationFadingIn = enableNewLocationsFadeIn;

			final String levelName = levelObject.getName();

			final String locationId = computeLocationId(levelName, campaignObject);
			final LocationObject location = levelObject.getLocation();
			// Only ids not already on the map get a label. Existing labels keep their tooltip and
			// icons unchanged.
			if (!_locationsObjectsMap.containsKey(locationId)) {

				// Two icons are loaded: this one for normal display and the next one for the hover
				// state, swapped in by the mouse listener.
				final ImageIcon locationImageIcon = SwingLocationIconFactory.loadIcon(location, true, LocationIconResources.LOCATION_ICON_DIMENSION.width,
						LocationIconResources.LOCATION_ICON_DIMENSION.height);
				final ImageIcon locationSelectedImageIcon = SwingLocationIconFactory.loadIcon(location, false, LocationIconResources.LOCATION_ICON_DIMENSION.width,
						LocationIconResources.LOCATION_ICON_DIMENSION.height);
				final TransparentLabel locationLabel = new TransparentLabel(locationImageIcon);
				locationLabel.setBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK));
				if (campaignData != null) {
					if (unlockedLevelsVisible.contains(levelName)) {
						logger.debug("Location [" + levelName + "] already visible. Skipping fading in.");
						locationFadingIn = false;
					}
					// Marking the level visible keeps it from fading in on later reloads.
					campaignData.setUnlockedLevelVisible(levelName, true);
				}

				// Do not fade in "hidden" levels
				if ("hidden".equals(levelObject.getType())) {
					locationFadingIn = false;
				}

				// A fading label starts fully transparent. fadeInLocation raises its alpha later.
				if (locationFadingIn) { // Make it invisible before fading in 
					locationLabel.setAlpha(0.0f);
				} else { // Make it visible
					locationLabel.setAlpha((float) locationAlpha);
				}

				String locationShortDescription = "";
				// Tooltip text. Intro and select levels use their text, or the quoted first
				// conversation line when the text is empty. Both are flattened to one line and
				// broken for HTML at 45 characters. Apostrophes become &lsquo;.
				if ("intro".equals(levelObject.getType()) || "select".equals(levelObject.getType())) {
					String text = levelObject.getText();
					if (text == null) {
						text = "";
					}
					text = text.replaceAll("\t", "").replace("\n", " ");
					text = text.trim();
					if (text.length() == 0 && levelObject.hasConversations() && levelObject.getConversationsList().size() > 0) {
						ConversationObject conversation = levelObject.getConversationsList().get(0);
						text = "'" + conversation.getText() + "'";
						text = text.replaceAll("\t", "").replace("\n", " ");
						text = text.trim();
					}
					text = StringContainer.substituteSpecialParams(text);
					locationShortDescription = "<i>" + StringHelper.insertHtmlBreaks(text, 45, 2, true).replace("'", "&lsquo;") + "</i><br>(click to start!)";
				} else if ("shop".equals(levelObject.getType()) && !levelObject.getShopUnitsList().isEmpty()) {
					locationShortDescription = "(click to recruit units or buy items!)";
				} else if ("battle".equals(levelObject.getType())) {
					locationShortDescription = "(click to fight battle!)";
				} else {
					locationShortDescription = "(click to start!)";
				}

				// The base tag takes precedence, so an optional player base is tagged " (BASE)".
				String optionalTextTag;
				if (location.isPlayerBase()) {
					optionalTextTag = " (BASE)";
				} else if (location.isOptional()) {
					optionalTextTag = " (OPTIONAL)";
				} else {
					optionalTextTag = "";
				}

				locationLabel.setToolTipText("<html><body><font size='+0.75'><b>" + location.getName().toUpperCase(Locale.US) + "</b>" + optionalTextTag
						+ "</font><br>" + locationShortDescription + "</body></html>");
				// The drag-insensitive adapter is registered for both click and motion events on
				// the label.
				final MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
				locationLabel.addMouseListener(mouseAdapter);
				locationLabel.addMouseMotionListener(mouseAdapter);
				locationLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void //
					mouseEntered(MouseEvent event) {
						// Hover is ignored while the label is below full alpha, which covers icons
						// still fading in. setCursor here acts on the enclosing WorldMapPanel.
						if (locationLabel.getAlpha() < locationAlpha) {
							return;
						}
						SwingEffectSoundClipFactory.playMouseHover();
						setCursor(SwingGuiStyle.getLocationActionCursor());
						locationLabel.setIcon(locationSelectedImageIcon);
					}

					@Override
					public void //
					mouseExited(MouseEvent event) {
						if (locationLabel.getAlpha() < locationAlpha) {
							return;
						}
						setCursor(SwingGuiStyle.getDefaultCursor());
						locationLabel.setIcon(locationImageIcon);
					}

					@Override
					public void mouseClicked(MouseEvent event) {
						// Clicks are handled whatever the label's alpha, so a fading icon can
						// already be started.
						SwingEffectSoundClipFactory.playClick();
						actionRunLocation(levelObject);
					}
				});

				// The label is sized to the icon and offset by half its width and height, so its
				// centre sits on the location coordinates. Coordinates of (500,300) give a
				// top-left corner of (500-W/2, 300-H/2).
				locationLabel.setSize(LocationIconResources.LOCATION_ICON_DIMENSION.width, LocationIconResources.LOCATION_ICON_DIMENSION.height);
				Coordinates locationPoint;
				try {
					locationPoint = location.getPositionCoordinates();
				} catch (IllegalCoordinatesException illegalLevelLocationException) {
					logger.error("Invalid level location", illegalLevelLocationException);
					// Invalid coordinates fall back to (1000,750), the centre of the 2000x1500
					// map.
					locationPoint = new Coordinates(1000.0, 750.0);
				}
				locationLabel.setLocation(((int) locationPoint.x) - LocationIconResources.LOCATION_ICON_DIMENSION.width / 2,
						((int) locationPoint.y) - LocationIconResources.LOCATION_ICON_DIMENSION.height / 2);
				final WorldMapLocationObject locationObject = new WorldMapLocationObject();
				locationObject.iconLabel = locationLabel;
				locationObject.optional = location.isOptional();
				locationObject.playerBase = location.isPlayerBase();
				locationObject.level = levelObject;
				locationObject.locationId = locationId;
				locationObject.locationPoint = SwingConversionHelper.toAwtPoint(locationPoint.getPoint2D(1.0));
				// Do not show "hidden" levels
				if ("hidden".equals(levelObject.getType())) {
					locationObject.iconLabel.setVisible(false);
				}

				_locationsObjectsMap.put(locationId, locationObject);

				_contentPane.add(locationLabel);

				// Fade in location
				if (locationFadingIn) {
					locationFadingInFlagRef.set(true);
					// The fade is started 200 ms later through the delayed service, not from
					// inside this loop.
					SystemServicesFactory.getInstance().invokeDelayed(200, new Runnable() {
						@Override
						public void run() {
							fadeInLocation(locationObject);
						}
					});
				}
			}
		}
		// Repaint is re-enabled, and the invalidate-and-repaint picks up every label added or
		// removed above.
		_contentPane.setIgnoreRepaint(false);
		_contentPane.invalidate();
		_contentPane.repaint();

		if (enableFocusOnLocations) {
			// Focus next location
			if (!enableNewLocationsFadeIn || (!locationFadingInFlagRef.get() && (locationRemoved || _locationsObjectsMap.isEmpty()))) {
				focusViewOnNextLocation();
			}
		}
	}

	/**
	 * Clears the global-event gate, so a queued global-event task does nothing, and finishes
	 * pending animations before loading the level. Battles ask for confirmation first, while every
	 * other type loads at once.
	 */
	private void actionRunLocation(final LevelObject levelObject) {
		logger.debug("actionRunLocation(" + levelObject + ")");
		canExecuteOnGlobalEventTriggersFlag.set(false);

		_animationWorker.finishAllSequencedAnimationTasks();

		final Runnable runLevel = new Runnable() {
			@Override
			public void run() {
				_campaignFrame.actionLevelLoad(levelObject.getName());
			}
		};

		if ("battle".equals(levelObject.getType())) { // Show dialog "Are you sure you want to run battle?"
			SwingSelectionDialog.showYesNoDialog(_campaignFrame, "Battle", "<html><body>You are about to start battle <b>" + levelObject.getLocation().getName()
					+ "</b>.<br><i>(Your team must be ready for a fight.)</i>" + "<br><br>Are you sure?" + "<br></body></html>", false, true,
					new RunnableAfterSelection() {
						@Override
						public void runSelection(String option) {
							// Only the "Yes" option loads the level. Any other answer leaves the
							// map as it is.
							if ("Yes".equals(option)) {
								runLevel.run();
							}
						}
					});
		} else {
			runLevel.run();
		}
	}

	/**
	 * Builds the PLACES dialog from a snapshot of the map filtered on the "hidden" type. Entries
	 * are sorted with non-optional first, then player base, then location name. Item labels, icons
	 * and values are built as parallel arrays, and each value is the location id that the callback
	 * uses to look the location up again.
	 */
	private void actionPlaces() throws IllegalCoordinatesException {
		logger.debug("actionPlaces");

		WorldMapLocationObject[] locationObjects = _locationsObjectsMap.values().toArray(new WorldMapLocationObject[0]);
		locationObjects = ArrayHelper.filterByCondition(locationObjects, new Condition<WorldMapLocationObject>() {
			@Override
			public boolean is(WorldMapLocationObject object) {
				return "hidden".equals(object.level.getType());
			}
		}, true);

		Arrays.sort(locationObjects, new Comparator<WorldMapLocationObject>() {
			final static int AFTER = 1;
			final static int BEFORE = -1;

			@Override
			public int compare(WorldMapLocationObject o1, WorldMapLocationObject o2) {
				if (o1.optional != o2.optional) {
					if (o1.optional) {
						return AFTER;
					}
					if (o2.optional) {
						return BEFORE;
					}
				}
				if (o1.playerBase != o2.playerBase) {
					if (o1.playerBase) {
						return BEFORE;
					}
					if (o2.playerBase) {
						return AFTER;
					}
				}

				return o1.level.getLocation().getName().compareTo(o2.level.getLocation().getName());
			}
		});

		String optionItems[] = new String[locationObjects.length];
		IconObject[] optionIcons = new IconObject[locationObjects.length];
		String optionValues[] = new String[locationObjects.length];
		for (int i = 0; i < locationObjects.length; i++) {
			LocationObject locationObject = locationObjects[i].level.getLocation();

			optionItems[i] = locationObject.getName().toUpperCase(Locale.US);
			optionValues[i] = locationObjects[i].locationId;

			boolean isIntroOrSelect = "intro".equals(locationObject.getLevelType()) || "select".equals(locationObject.getLevelType());
			boolean isBattle = "battle".equals(locationObject.getLevelType());
			boolean isShop = "shop".equals(locationObject.getLevelType());

			boolean isOptional = locationObject.isOptional();
			boolean isPlayerBase = locationObject.isPlayerBase();

			// Every non-optional location gets the hero icon, including a non-optional base. The
			// base icon is used only for optional bases.
			if (!isOptional) {
				optionIcons[i] = new IconObject("location-hero.png", 4);
			} else if (isPlayerBase) {
				optionIcons[i] = new IconObject("location-base.png", 4);
			} else if (isIntroOrSelect) {
				optionIcons[i] = new IconObject("location-intro.png", 4);
			} else if (isBattle) {
				optionIcons[i] = new IconObject("location-battle.png", 4);
			} else if (isShop) {
				optionIcons[i] = new IconObject("location-shop.png", 4);
			} else {
				// Any other level type aborts the whole dialog. The PLACES button handler catches
				// this and shows the error.
				throw new IllegalCoordinatesException("Unknown location level type [" + locationObject.getLevelType() + "]");
			}
		}
		SwingSelectionDialog.showButtonSelectionDialog(new RunnableAfterUpdate() {
			@Override
			public void runUpdate(Object[] update) {

				// A null or empty update means nothing was selected.
				if (update == null || update.length == 0) {
					return;
				}
				final String selectedOption = (String) update[0];
				logger.debug("selectedOption=" + selectedOption);
				// The id is looked up again because the map may have changed while the dialog was
				// open. A missing id is ignored.
				WorldMapLocationObject locationObject = _locationsObjectsMap.get(selectedOption);
				if (locationObject != null) {
					logger.debug("Selected location [" + locationObject.locationId + "] locationPoint = " + locationObject.locationPoint);
					focusViewOnPoint(locationObject.locationPoint, FOCUS_LOCATION_ERROR_MARGIN, true);
				}

			}
		}, _campaignFrame, "PLACES", null, // Title, description 
				null, optionItems, optionIcons, //
				null, optionValues, // long text, option values
				null, true);
	}

	/**
	 * Queues a 1200 ms animation. The first update plays a sound and focuses the icon without
	 * forcing it. Each update sets alpha to min(locationAlpha, 1.5*progress), so with a
	 * locationAlpha of 0.9 the icon is fully shown at progress 0.6. Repainting is limited to the
	 * label's bounds.
	 */
	private void fadeInLocation(final WorldMapLocationObject locationObject) {
		_animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			private boolean initFlag = false;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!initFlag) {
					SwingEffectSoundClipFactory.playSoundClipAsync("location-appears.ogg");
					focusViewOnPoint(locationObject.locationPoint, FOCUS_LOCATION_ERROR_MARGIN, false);
					initFlag = true;
				}
				locationObject.iconLabel.setAlpha(FastMath.min((float) locationAlpha, 1.5f * (float) progress));
			}
		}, 1200, false, null, new ClipBounds() {
			private static final long serialVersionUID = 1L;

			@Override
			public com.fenveno.awt.Rectangle[] getClipBounds() {
				return new com.fenveno.awt.Rectangle[] { SwingConversionHelper.toAofRectangle(locationObject.iconLabel.getBounds()) };
			}
		});
	}

	/**
	 * Runs every "on-day" trigger of the unlocked levels that passes three gates: the level not
	 * yet triggered today, the execution count below a positive limit, and the condition, if any,
	 * evaluating true. Each trigger that runs blocks global events and marks the day. Processing
	 * is scheduled, not done inline. Returns true if any trigger ran.
	 */
	private synchronized boolean executeAllOnDayTriggers(LevelObject[] unlockedLocationLevels, CampaignObject campaignObject, CampaignTransferableData campaignData)
			throws CannotProcessScriptException {
		logger.debug("executeAllOnDayTriggers");

		boolean executedTriggerFlag = false;

		// The cache is cleared so trigger conditions see the data as it is after unlock
		// evaluation.
		campaignData.invalidateScriptVariablesCache(); // Clear cache before executing on-day triggers

		for (LevelObject levelObject : unlockedLocationLevels) {
			for (TriggerObject triggerObject : levelObject.getTriggersList()) {
				// Only on-day triggers
				if (!"on-day".equals(triggerObject.getType())) {
					continue;
				}

				boolean canExecute = true;

				// Check if trigger was already executed today
				String levelName = levelObject.getName();
				Date lastTriggered = campaignData.getLocationOnDayTriggeredLastDates().get(levelName);
				if (canExecute) {
					canExecute = campaignData.canLocationBeTriggeredToday(levelName);
					if (!canExecute) {
						logger.debug("On-Day trigger for location [" + levelName + "] Last triggered [" + lastTriggered + "]: Already executed. Skipping.");
					}
				}
				// Check executions limit / count
				if (canExecute && triggerObject.getExecutionsLimit() > 0) {
					int executionsCount = campaignData.getExecutionsCountTrigger(levelObject.getName(), triggerObject.getType());
					canExecute = (executionsCount < triggerObject.getExecutionsLimit());
				}
				// Check condition
				if (canExecute && triggerObject.hasCondition()) {
					canExecute = campaignData.evaluateCondition(triggerObject.getCondition(), null);
				}

				if (canExecute) {
					logger.debug("On-Day trigger for location [" + levelName + "] Last triggered [" + lastTriggered + "]: Processing...");
					// Block on-global-event triggers execution
					canExecuteOnGlobalEventTriggersFlag.set(false);
					executedTriggerFlag = true;
					// Mark to execute on-day trigger only once per day
					campaignData.setLocationOnDayTriggeredToday(levelName);
					// Process trigger
					processLevelTrigger(levelObject, triggerObject, campaignObject, campaignData);
				}
			}
		}

		return executedTriggerFlag;
	}

	/**
	 * Returns false at once in tutorials, while an overlay is shown, when the map is not shown or
	 * the panel is hidden, or when the gate is closed. It collects every on-global-event trigger
	 * of the unlocked levels, then tries up to 100 random picks, removing each pick that fails its
	 * limit or condition. The first pick that passes is run, and the method returns true.
	 */
	private synchronized boolean executeRandomOnGlobalEventTrigger(LevelObject[] unlockedLocationLevels, CampaignObject campaignObject,
			CampaignTransferableData campaignData) throws CannotProcessScriptException {
		logger.debug("executeRandomOnGlobalEventTrigger");

		if (campaignData.isTutorial()) { // Do not execute on-global-event triggers in tutorial
			return false;
		}

		if (_campaignFrame.isShowingOverlayPane()) { // Do not execute on-global-event triggers when overlay pane is visible
			return false;
		}
		if (!_campaignFrame.isWorldMapShown()) { // Do not execute on-global-event triggers when world map is not shown
			return false;
		}
		if (!isVisible()) { // Do not execute on-global-event triggers when world map panel not visible
			return false;
		}
		if (!canExecuteOnGlobalEventTriggersFlag.get()) { // Do not execute on-global-event triggers when execution is blocked
			return false;
		}

		logger.debug("Processing on-global-event triggers from unlocked locations");

		// Maps each trigger to the level that owns it, so the random pick can find its level.
		final Map<TriggerObject, LevelObject> worldEventTriggersMap = new HashMap<TriggerObject, LevelObject>();

		for (LevelObject levelObject : unlockedLocationLevels) {
			for (TriggerObject triggerObject : levelObject.getTriggersList()) {
				// Check if it is on-global trigger
				if (ArrayHelper.containsByEquals(TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerObject.getType())) {
					worldEventTriggersMap.put(triggerObject, levelObject);
				}
			}
		}

		logger.debug("Found [" + worldEventTriggersMap.size() + "] executable on-global-event triggers: " + worldEventTriggersMap.keySet());
		if (worldEventTriggersMap.size() == 0) {
			return false;
		}

		campaignData.invalidateScriptVariablesCache(); // Clear cache before executing on-global-event triggers

		// Try to execute randomly selected trigger
		for (int i = 0; i < 100; i++) { // Max 100 tries
			// Check again if execution still possible
			if (!canExecuteOnGlobalEventTriggersFlag.get()) {
				return false;
			}

			// The key array is rebuilt on every try because failed triggers are removed. An empty
			// set ends the search early.
			final TriggerObject[] worldEventTriggers = worldEventTriggersMap.keySet().toArray(TriggerObject.TRIGGEROBJECTS_EMPTYARRAY);
			if (worldEventTriggers.length == 0) {
				return false;
			}
			final TriggerObject triggerObject = worldEventTriggers[random.nextInt(worldEventTriggers.length)];
			final LevelObject levelObject = worldEventTriggersMap.get(triggerObject);

			boolean canExecute = true;
			// Check executions limit / count
			if (canExecute && triggerObject.getExecutionsLimit() > 0) {
				int executionsCount = campaignData.getExecutionsCountTrigger(levelObject.getName(), triggerObject.getType());
				canExecute = (executionsCount < triggerObject.getExecutionsLimit());
			}
			// Check condition
			if (canExecute && triggerObject.hasCondition()) {
				canExecute = campaignData.evaluateCondition(triggerObject.getCondition(), null);
			}

			if (canExecute) {

				final LevelObject level = worldEventTriggersMap.get(triggerObject);

				// Finally check again and try to set execution flag
				if (_campaignFrame.isShowingOverlayPane()) {
					return false;
				}
				if (!_campaignFrame.isWorldMapShown()) {
					return false;
				}
				if (!isVisible()) {
					return false;
				}
				// The state is checked again right before running, and getAndSet claims the gate
				// atomically, so only one caller can pass while it is armed.
				if (!canExecuteOnGlobalEventTriggersFlag.getAndSet(false)) {
					return false;
				}

				// A successful event schedules the next attempt with the NEXTDICE roll. A failed
				// chance check in loadData uses POSTPONEDICE.
				int plusMinutes = FeatureManager.GLOBALEVENTS_NEXTDICE.getValue().throwDice();
				nextGlobalEventTriggerDateRef.set(DateHelper.getNowPlusMinutes(plusMinutes));

				logger.debug("Triggered on-global-event [" + triggerObject.getType() + "] on level [" + level.getName() + "]");
				logger.debug("Next Global Event trigger scheduled in " + plusMinutes + " minutes");

				processLevelTrigger(level, triggerObject, campaignObject, campaignData);
				// only one trigger will be executed
				return true;
			} else { // remove trigger
				worldEventTriggersMap.remove(triggerObject);
			}
		}

		return false;
	}

	/**
	 * After a 100 ms delay, hands the trigger to the frame and then counts the execution. Unlock
	 * conditions are evaluated again, and icons are refreshed with neither fade-in nor refocusing.
	 * Script errors in that refresh are shown through the frame.
	 */
	private synchronized void processLevelTrigger(final LevelObject levelObject, final TriggerObject triggerObject, final CampaignObject campaignObject,
			final CampaignTransferableData campaignData) {
		SystemServicesFactory.getInstance().invokeDelayed(100, new Runnable() {
			@Override
			public void run() {
				_campaignFrame.processLevelTrigger(levelObject, triggerObject.getType());
				campaignData.increaseExecutionsCountTrigger(levelObject.getName(), triggerObject.getType());
				try {
					LevelObject[] unlockedLocationLevels = getUnlockedLocationLevelsSorted(campaignObject, campaignData);
					updateLocations(unlockedLocationLevels, campaignObject, campaignData, false, false);
				} catch (CannotProcessScriptException exception) {
					_campaignFrame.showError(exception);
				}
			}
		});
	}

	/**
	 * Removes every icon entry and detaches its label from the content pane. Unlike the removal
	 * path in updateLocations, it neither hides the labels nor repaints.
	 */
	public void clearVisibleLocations() {
		for (String locationId : _locationsObjectsMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY)) {
			final WorldMapLocationObject locationObject = _locationsObjectsMap.get(locationId);
			_locationsObjectsMap.remove(locationId);
			_contentPane.remove(locationObject.iconLabel);
		}
	}
}
