package com.fenveno.controller.gui.swing.frame;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.Color;
import com.fenveno.animation.processor.AnimationEventProcessor;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.animation.worker.swing.SwingAnimationWorker;
import com.fenveno.awt.Font;
import com.fenveno.awt.Rectangle;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentLabel;
import com.fenveno.component.swing.animation.SwingComponentDynamicClipBounds;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.border.RoundedCornerBorder;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.component.swing.dialog.SwingBestiaryDialog;
import com.fenveno.component.swing.dialog.SwingConversationDialog;
import com.fenveno.component.swing.dialog.SwingGameObjectDialog;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingPresentationDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.ClipBoundsTransformer;
import com.fenveno.controller.gui.clipbounds.PaintableDynamicClipBounds;
import com.fenveno.controller.gui.paintable.PaintableFocusMarker;
import com.fenveno.controller.gui.paintable.PaintableGameObjectSprite;
import com.fenveno.controller.gui.paintable.PaintableInitialDeployArea;
import com.fenveno.controller.gui.paintable.PaintableMarkedArea;
import com.fenveno.controller.gui.paintable.PaintableSelectableCoordinatesArea;
import com.fenveno.controller.gui.paintable.PaintableTargetsBackstabMarker;
import com.fenveno.controller.gui.paintable.PaintableTargetsMarker;
import com.fenveno.controller.gui.paintable.PaintableTerrain;
import com.fenveno.controller.gui.paintable.PaintableTerrainMovementArea;
import com.fenveno.controller.gui.paintable.SwingPaintableDebugValuesMapAndArea;
import com.fenveno.controller.gui.paintable.SwingPaintableHoverArea;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.SwingBattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.TerrainEffect;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;
import com.fenveno.event.factory.TerrainEffectAnimationEventFactory;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.event.interaction.UndoGameObjectActionInteractionEvent;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingEffectSpriteFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitFactory;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.helper.DragInsensitiveComponentMouseClickListener;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingIconObjectProcessor;
import com.fenveno.graphic.resources.GameObjectPortraitResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.MathHelper;
import com.fenveno.utils.RunnableAfterConversation;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.StringHelper;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.bric.geom.AreaX;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.LongAdder;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * Frame for battle board display and all overlayed HUD components.
 */
public class SwingBattleBoardFrame extends SwingFullScreenFrame implements BattleBoardView {

	private static final Logger logger = LoggerFactory.getLogger(SwingBattleBoardFrame.class.getSimpleName());

	/**
	 * Default battle board dimension (full resolution).
	 */
	private static final Dimension BATTLEBOARD_DEFAULT_DIMENSION = DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM;

	/**
	 * Constraints for content centered in parent component.
	 */
	private static final GridBagConstraints CENTERED = new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER,
			GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0);

	/**
	 * Auto-scroll configuration property.
	 */
	private final long scrollToTreshold = (long) FeatureManager.SCROLLTO_THRESHOLD.getValue().intValue();

	/**
	 * Auto-scroll configuration property.
	 */
	private final long dragAndDropTimeout = (long) FeatureManager.DRAGANDDROP_TIMEOUT.getValue().intValue();

	/**
	 * Auto-scroll configuration property.
	 */
	private final boolean dragAndDropEnabled = FeatureManager.BATTLEBOARDDRAGDROP_ENABLED.getValue().booleanValue();

	/**
	 * Draw clip regions for graphics debug configuration property.
	 */
	private final boolean debugClipRegionEnabled = FeatureManager.DEBUGCLIPREGION_ENABLED.getValue().booleanValue();

	/**
	 * Auto smart camera configuration property.
	 */
	private final long smartCameraRestoreTimeout = (long) FeatureManager.SMARTCAMERARESTORE_TIMEOUT.getValue()
			.intValue();

	/**
	 * Auto smart camera configuration property.
	 */
	private final boolean smartCameraRestoreEnabled = FeatureManager.SMARTCAMERARESTORE_ENABLED.getValue()
			.booleanValue();

	/**
	 * Scrolling debug configuration property.
	 */
	private final boolean debugScrolling = FeatureManager.DEBUGSCROLLING_ENABLED.getValue().booleanValue();

	/**
	 * Main battle board model.
	 */
	private final BattleBoard _battleBoard;

	/**
	 * Main battle board controller.
	 */
	private final SwingBattleController _swingBattleController;

	/**
	 * Animation worker for main drawing pane.
	 */
	private final AnimationWorker _drawingPaneAnimationWorker;

	/**
	 * Animation worker for quick selection pane.
	 */
	private AnimationWorker _quickGameObjectSelectionPaneAnimationWorker;

	/**
	 * Stats refresh thread for FPS and memory state.
	 */
	private Thread _hudPaneStatsRefreshThread;

	/**
	 * Current display scale.
	 */
	private double _displayScale = FeatureManager.DISPLAY_SCALE.getValue().doubleValue();

	/**
	 * Turn log text messages.
	 */
	protected final List<String> _turnLog = new CopyOnWriteArrayList<>();

	/**
	 * Mouse events counter.
	 */
	private final LongAdder _mouseEventsCount = new LongAdder();

	/**
	 * Current debug values map. Null for not debugging.
	 */
	private ValuesMap _debugValuesMap = null;

	/**
	 * Current debug area. Null for not debugging.
	 */
	private AreaX _debugArea = null;

	/**
	 * Shows terrain area in shadow.
	 */
	private boolean _showTerrainArea = false;

	/**
	 * Shows turn log messages panel.
	 */
	private boolean _showTurnLog = true;

	/**
	 * Shows game object markers.
	 */
	private boolean _showGameObjectMarkers = true;

	/**
	 * Shows game object name texts.
	 */
	private boolean _showGameObjectNames = false;

	/**
	 * Shows game object id numbers.
	 */
	private boolean _showGameObjectIds = false;

	/**
	 * Prevents auto camera focusing on actors moves.
	 */
	private boolean _stopSmartCameraUntilOwnTurn = false;

	/**
	 * Last user activity (mouse moves, clicks, key presses) time for
	 * automatically setting _stopSmartCameraUntilOwnTurn to false.
	 */
	private long _lastActivityTime;

	/**
	 * Paintable for marking multiple targeted game objects.
	 */
	private Paintable _paintableTargetsMarker = null;

	/**
	 * Paintable for marking multiple targeted game objects backstab attacks.
	 */
	private Paintable _paintableTargetsBackstabMarker = null;

	/**
	 * Paintable for focus marker.
	 */
	private Paintable _paintableFocusMarker = null;

	/**
	 * Undo game object action button in side panel.
	 */
	private final JButton _undoButton = ComponentHelper.createBattleBoardSideButton("UNDO");

	/**
	 * End turn button in side panel.
	 */
	private final JButton _endTurnButton = ComponentHelper.createBattleBoardSideButton("END TURN");

	/**
	 * Player menu button in side panel.
	 */
	private final JButton _menuButton = ComponentHelper.createBattleBoardSideButton("MENU");

	/**
	 * Indicates if battle board has been loaded.
	 */
	private boolean _battleBoardLoaded = false;

	/**
	 * List of paintable objects.
	 */
	private final List<Paintable> _paintableObjects = new CopyOnWriteArrayList<>();

	/**
	 * Name of terrain image file.
	 */
	private String _terrainImageFileName = null;

	/**
	 * Scrollable main content pane.
	 */
	private final JScrollPane _scrolledContentPane;

	/**
	 * Top overlay panel.
	 */
	private final HudPane _hudPane;

	/**
	 * Overlay panel with quick action buttons.
	 */
	private final QuickActionSelectionPane _quickActionSelectionPane;

	/**
	 * Overlay panel with actors selection hints.
	 */
	private final QuickGameObjectSelectionPane _quickGameObjectSelectionPane;

	/**
	 * Right overlay panel for displaying hovered actor info.
	 */
	private final HoverGameObjectPane _hoverGameObjectPane;

	/**
	 * Overlay panel with global attributes used.
	 */
	private final GlobalAttributesPane _globalAttributesPane;

	/**
	 * Content/location independent drawing pane.
	 */
	private final DrawingPane _drawingPane;

	/**
	 * Paints the battle board itself: all registered paintables in altitude order. Children and
	 * border are never painted.
	 */
	private class DrawingPane extends JComponent {

		private static final long serialVersionUID = 1L;

		/**
		 * This starts true, so the board stays blank until a caller clears it through
		 * setIgnorePaintComponent. _battleBoardLoaded only becomes true after a paint with this
		 * flag cleared.
		 */
		public boolean _ignorePaintComponent = true;

		public DrawingPane() {

			// make it nicer
			setLayout(null);

			// set all colors
			setPreferredSize(BATTLEBOARD_DEFAULT_DIMENSION);
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setOpaque(false);
			setBorder(BorderFactory.createEmptyBorder());
		}

		/**
		 * Overloaded to not paint children.
		 *
		 * @see javax.swing.JComponent#paintChildren(java.awt.Graphics)
		 */
		@Override
		protected void paintChildren(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Paints a sorted snapshot of _paintableObjects. Paintables that report themselves invalid
		 * are skipped and removed after the pass, not during it. Those outside the clip are
		 * skipped but kept.
		 */
		private final void paintPaintableObjects(Graphics2D graphics) {

			// remove nulls
			_paintableObjects.remove(null);

			// get objects
			final Paintable[] paintableObjects = _paintableObjects.toArray(Paintable.EMPTY_PAINTABLE_ARRAY);

			// sort objects
			Paintable.sortPaintableObjectsByAltitude(paintableObjects);

			// render objects
			final Rectangle clipBounds = SwingConversionHelper.toAofRectangle(graphics.getClipBounds());
			// Created lazily, so a pass with no invalid paintables allocates nothing.
			List<Paintable> invalidPaintableObjects = null;
			// The loop runs over the array copy, so paintables added or removed by other threads
			// during the pass take effect on the next paint.
			for (Paintable paintableObject : paintableObjects) {

				// sanity check
				if (paintableObject == null) {
					// List.remove(null) drops only the first null, so further nulls can still
					// reach the array.
					continue;
				}

				// check if painteable is valid
				if (!paintableObject.isValid()) {
					if (invalidPaintableObjects == null) {
						invalidPaintableObjects = new ArrayList<>();
					}
					invalidPaintableObjects.add(paintableObject);
					continue;
				}

				// ignore if component is not visible
				if (!paintableObject.isVisible(clipBounds)) {
					continue;
				}

				paintableObject.paintObject(graphics);
			}

			// remove invalids
			if (invalidPaintableObjects != null) {
				// removeAll drops every equal entry, including duplicates of the same paintable.
				_paintableObjects.removeAll(invalidPaintableObjects);
			}
		}

		/**
		 * Overloaded to paint all paintable objects.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// sanity check
			final java.awt.Rectangle clipBounds = graphics.getClipBounds();
			// With a zero-width or zero-height clip there is nothing to paint, so the prerender
			// and the paintable pass are skipped as well.
			if ((int) clipBounds.getHeight() == 0 || (int) clipBounds.getWidth() == 0) {
				return;
			}

			// check hack for fast drawing
			if (_ignorePaintComponent) {
				// While ignoring, only the superclass paint runs: no paintable is drawn, no
				// sprites are prerendered and _battleBoardLoaded is not set.
				super.paintComponent(graphics);
				return;
			}

			// sanity check
			if (_battleBoard == null || _battleBoard.isEmpty()) {
				// An empty board also leaves _battleBoardLoaded false, so tasks queued through
				// invokeAfterBattleBoardLoaded keep waiting.
				return;
			}

			// make rendering parameters faster
			Graphics2D graphics2d = (Graphics2D) graphics;
			// Painting continues on the Graphics2D returned here, not on the one Swing passed in.
			graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);
			SwingDisplayManager.applyRenderingHints(graphics2d);

			// prerender sprite images
			prerenderSpriteImages(graphics2d);

			// paint all paintable objects
			paintPaintableObjects(graphics2d);

			// hide loading message after first paint
			hideLoadingPane();

			// mark battleboard is ready for updating
			_battleBoardLoaded = true;

			// report related debug info
			if (debugClipRegionEnabled) {
				logger.debug("!!!Drawing region: " + graphics2d.getClipBounds());
				GuiPainterFactory.getInstance().paintDebugGraphicsClipBounds(graphics2d, Color.RED);
			}
		}

		/**
		 * In this class it is set by scrollTo, setDisplayScale and the frame's
		 * setIgnorePaintComponent. Clearing it is what lets the board draw at all.
		 */
		public void setIgnorePaintComponent(boolean ignorePaintComponent) {
			_ignorePaintComponent = ignorePaintComponent;
		}
	}

	/**
	 * Set by the first real board paint, so prerenderSpriteImages runs once per frame.
	 */
	private boolean _spriteImagesPrerendered = false;

	/**
	 * A black, opaque viewport view that holds the drawing pane and receives all board mouse
	 * input. Events are converted to drawing-pane pixels and then to board meters by dividing by
	 * getUnitsPerMeter(). This class also owns drag-to-scroll.
	 */
	private class ContentPane extends JComponent implements MouseInputListener {

		private static final long serialVersionUID = 1L;

		private Point _startDragPoint;

		private Point _lastMouseCursorPoint;

		/**
		 * The last position actually applied by scrollTo. It starts at the origin and is the
		 * reference for the drag skip threshold.
		 */
		private Point _lastViewPosition = new Point(0, 0);

		/**
		 * Set from press time and drag event timestamps; isDragging compares it with
		 * System.currentTimeMillis().
		 */
		private long _lastDraggingTime;

		public ContentPane() {

			// make it nicer
			setLayout(null);

			// set all colors
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setOpaque(true);
		}

		/**
		 * This is true for dragAndDropTimeout ms after the last press or drag event. A press alone
		 * opens this window, so mouse moves right after a press are ignored too.
		 */
		private boolean isDragging() {
			return System.currentTimeMillis() - _lastDraggingTime < dragAndDropTimeout;
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to paint all content pane drawings.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// sanity check
			final java.awt.Rectangle clipBounds = graphics.getClipBounds();
			if ((int) clipBounds.getHeight() == 0 || (int) clipBounds.getWidth() == 0) {
				return;
			}

			// paint nothing on most of the part (fast painting)
			graphics.setColor(java.awt.Color.BLACK);
			// Only the clip is filled black; the board itself comes from the drawing pane painted
			// on top.
			graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
		}

		@Override
		public void mouseClicked(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();

			// compute mouse button code passed to controller
			int button;
			// Button codes passed to the controller are: left single = 1, left double or more = 3,
			// middle or right single = 2, middle or right double or more = 4. Anything else,
			// including a click count of 0, is 0.
			switch (event.getButton()) {
			case MouseEvent.BUTTON1:
				// left
				if (event.getClickCount() == 1) {
					button = SwingBattleController.MOUSE_BUTTON_LEFT;
				} else if (event.getClickCount() >= 2) {
					button = SwingBattleController.MOUSE_BUTTON_LEFT_DOUBLE_CLICK;
				} else {
					button = SwingBattleController.MOUSE_BUTTON_NONE;
				}
				break;
			case MouseEvent.BUTTON2:
			case MouseEvent.BUTTON3:
				// middle or right
				if (event.getClickCount() == 1) {
					button = SwingBattleController.MOUSE_BUTTON_RIGHT;
				} else if (event.getClickCount() >= 2) {
					button = SwingBattleController.MOUSE_BUTTON_RIGHT_DOUBLE_CLICK;
				} else {
					button = SwingBattleController.MOUSE_BUTTON_NONE;
				}
				break;
			default:
				button = SwingBattleController.MOUSE_BUTTON_NONE;
			}

			// transform coordinates to drawing pane coordinates
			event = SwingUtilities.convertMouseEvent(this, event, _drawingPane);

			// get mouse position
			Point point = event.getPoint();

			// convert to battle board coordinates
			Coordinates mouseCoordinates = new Coordinates(point.x / getUnitsPerMeter(), point.y / getUnitsPerMeter());

			// find resources under mouse position
			GameObject[] foundGameObjects = _battleBoard.findGameObjects2DSlow(mouseCoordinates.x, mouseCoordinates.y,
					_swingBattleController.getTeamId());

			// delegate mouse click to controller
			_swingBattleController.mouseClicked(mouseCoordinates, foundGameObjects, button);
		}

		@Override
		public void mouseEntered(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();
		}

		/**
		 * Leaving the board clears the hover portrait by passing -1 as the id.
		 */
		@Override
		public void mouseExited(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();

			// reset hover game object
			_swingBattleController.setHoverGameObject(-1, false);
		}

		/**
		 * Hover is not updated while dragging; scrollTo's delayed refresh updates it once dragging
		 * has stopped.
		 */
		@Override
		public void mouseMoved(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();

			// don't move at all
			if (isDragging()) {
				return;
			}

			// transform coordinates to drawing pane coordinates
			event = SwingUtilities.convertMouseEvent(this, event, _drawingPane);

			// remember last mouse coordinates
			_lastMouseCursorPoint = event.getPoint();

			// refresh it
			refreshHoverGameObjectUnderLastMouseCoordinates(false);
		}

		/**
		 * Looks up the first non-dead game object under the last remembered cursor point and
		 * passes its id, or -1 for none, to the controller. It does nothing until the cursor has
		 * moved over the board at least once.
		 */
		public void refreshHoverGameObjectUnderLastMouseCoordinates(boolean forceRefresh) {

			// check if we have last coordinates
			if (_lastMouseCursorPoint == null) {
				return;
			}

			// get last mouse coordinates
			final Point lastMouseCursorPoint = _lastMouseCursorPoint;

			// find game objects under mouse position
			GameObject foundGameObject = _battleBoard.findFirstNonDeadGameObject2DFast(
					lastMouseCursorPoint.x / getUnitsPerMeter(), lastMouseCursorPoint.y / getUnitsPerMeter());

			// check if there is a game object
			if (foundGameObject != null) {

				// delegate to controller
				_swingBattleController.setHoverGameObject(foundGameObject.getId(), forceRefresh);

			} else {

				// delegate to controller
				_swingBattleController.setHoverGameObject(-1, forceRefresh);
			}
		}

		/**
		 * The press position is the drag origin for mouseDragged and mouseReleased, and the press
		 * time opens the isDragging window.
		 */
		@Override
		public void mousePressed(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();

			// remember coordinates
			_startDragPoint = event.getPoint();

			// reset dragging time
			_lastDraggingTime = System.currentTimeMillis();
		}

		/**
		 * A release a few pixels from the press is re-dispatched as a click. Both dx and dy must
		 * be above 0 and below DRAGANDDROP_THRESHOLD. With threshold 5, dx=2, dy=3 counts as a
		 * click; dx=0, dy=3 or dx=6, dy=1 does not.
		 */
		@Override
		public void mouseReleased(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();

			// get dx and dy
			final double dx = Math.abs(_startDragPoint.getX() - event.getX());
			final double dy = Math.abs(_startDragPoint.getY() - event.getY());

			// check drag and drop threshold
			if (dx > 0 && dy > 0 && dx < getDragAndDropThreshold() && dy < getDragAndDropThreshold()) {

				// fix mouse down click
				logger.debug("Click within treshold (dx=" + dx + ", dy=" + dy + ")");
				mouseClicked(event);
			}
		}

		/**
		 * Unlike the other drag settings this is not cached in a field; it is read again on every
		 * release.
		 */
		private int getDragAndDropThreshold() {
			return FeatureManager.DRAGANDDROP_THRESHOLD.getValue().intValue();
		}

		@Override
		public void mouseDragged(MouseEvent event) {

			// update statistics
			_mouseEventsCount.increment();
			_lastActivityTime = System.currentTimeMillis();

			// mark when last dragging occurred
			_lastDraggingTime = event.getWhen();

			// abort if not allowed
			if (!dragAndDropEnabled) {
				// The drag time is recorded before this check, so with drag-and-drop disabled a
				// drag still suppresses hover updates for the timeout.
				return;
			}

			// get current mouse cursor position
			final Point point = event.getPoint();

			// get scroll content pane viewport
			final JViewport viewPort = _scrolledContentPane.getViewport();

			// move viewport rectangle in dragged direction
			final Point scrollPosition = viewPort.getViewPosition();
			// The view moves against the drag: dragging the cursor 30 px right of the press point
			// moves the view position 30 px left. The offset is measured from the press point, not
			// from the previous drag event. A drag also sets the smart camera stop flag.
			int dx = point.x - _startDragPoint.x;
			int dy = point.y - _startDragPoint.y;
			scrollPosition.x -= dx;
			scrollPosition.y -= dy;

			// mark drag started
			_stopSmartCameraUntilOwnTurn = true;

			// scroll
			scrollTo(scrollPosition);
		}

		/**
		 * This is the center of the visible rectangle in drawing-pane pixels: a view at (400, 300)
		 * sized 800x600 gives (800, 600).
		 */
		public Point getCenterAsPoint() {

			// get scroll content pane viewport
			final JViewport viewPort = _scrolledContentPane.getViewport();

			// get viewport rectangle
			final java.awt.Rectangle viewRectangle = viewPort.getViewRect();

			// get viewport center
			return new Point(viewRectangle.x + viewRectangle.width / 2, viewRectangle.y + viewRectangle.height / 2);
		}

		/**
		 * The same center in board meters, as pixels divided by getUnitsPerMeter(): (800, 600) at
		 * scale 40 gives (20.0, 15.0).
		 */
		public Coordinates getCenterAsCoordinates() {

			// get center as point
			final Point centerPoint = getCenterAsPoint();

			// get center coordinates
			return new Coordinates(centerPoint.x / getUnitsPerMeter(), centerPoint.y / getUnitsPerMeter());
		}

		/**
		 * Moves the viewport's top-left corner to viewPosition. The caller's Point is clamped in
		 * place and kept as _lastViewPosition. While dragging, moves of at most scrollToTreshold
		 * in Manhattan distance from the last applied position are skipped. For example, with
		 * threshold 10, last (100, 100) and new (104, 105), the distance 9 is skipped. Outside a
		 * drag, a full repaint and hover refresh follow on the event queue.
		 */
		public void scrollTo(Point viewPosition) {

			// check dragging
			final boolean draggingFlag = isDragging();

			// get scroll content pane viewport
			final JViewport viewPort = _scrolledContentPane.getViewport();

			// compute max position
			final int maxx = _contentPane.getWidth() - viewPort.getWidth();
			// The clamp range is 0 up to content size minus viewport size. Content 2000 px wide
			// with an 800 px viewport gives maxx 1200, so x=-50 becomes 0 and x=1500 becomes 1200.
			final int maxy = _contentPane.getHeight() - viewPort.getHeight();

			// set top left corner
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

			// compute distance from last
			final int lastViewPositionDistance = MathHelper.manhattanDistance2D(viewPosition, _lastViewPosition);

			// threshold fastest refresh
			if (draggingFlag && lastViewPositionDistance <= scrollToTreshold) {

				// debug
				if (debugScrolling) {
					logger.debug("scrollTo (" + viewPosition + ") [distance = " + lastViewPositionDistance
							+ "] [dragging=" + draggingFlag + "] SKIPPED");
				}

				// don't perform the scrolling
				return;
			}

			// debug
			if (debugScrolling) {
				logger.debug("scrollTo (" + viewPosition + ") [distance = " + lastViewPositionDistance + "] [dragging="
						+ draggingFlag + "] DRAWING");
			}

			// remember
			_lastViewPosition = viewPosition;

			// get
			final boolean gameObjectAnimated = _drawingPaneAnimationWorker.isGameObjectAnimated();

			// make ignore paint
			if (gameObjectAnimated) {
				// While a game object is animated, board repaint is suppressed during
				// setViewPosition, and the board is then painted once with repaintImmediately
				// below.
				_drawingPane.setIgnoreRepaint(true);
				_drawingPane.setIgnorePaintComponent(true);
				getLayeredPane().setIgnoreRepaint(true);
			}

			// perform scrolling
			final Point oldViewPosition = viewPort.getViewPosition();
			viewPort.setViewPosition(viewPosition);

			if (gameObjectAnimated) {
				_drawingPane.setIgnoreRepaint(false);
				_drawingPane.setIgnorePaintComponent(false);
				getLayeredPane().setIgnoreRepaint(false);
			}

			// shift mouse position
			if (_lastMouseCursorPoint != null) {
				// The cursor point is kept in drawing-pane pixels, so it shifts by the scroll
				// delta: the cursor stays put on screen while the content under it moves. Without
				// this, hover lookups after a scroll would use the old spot on the board.
				_lastMouseCursorPoint = new Point(_lastMouseCursorPoint.x + viewPosition.x - oldViewPosition.x,
						_lastMouseCursorPoint.y + viewPosition.y - oldViewPosition.y);
			}

			// invoke repaint immediately when animated
			if (gameObjectAnimated) {
				repaintImmediately();
			}

			// don't perform any extra refresh when still dragging
			if (draggingFlag) {
				// A drag produces many scrollTo calls, so the full repaint and hover refresh are
				// left until it stops.
				return;
			}

			// invoke refresh in a bit
			SwingUtilities.invokeLater(new Runnable() {

				/**
				 * Overloaded to perform a refresh when not dragging.
				 *
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public void run() {

					// don't perform any extra refresh when still dragging
					if (isDragging()) {
						// Checked again on the event queue because a new drag may have started
						// since this task was queued.
						return;
					}

					// debug
					logger.debug("Mouse not dragging, refresh all delayed");

					// refresh battle board now
					repaintImmediately();

					// refresh hover game object
					refreshHoverGameObjectUnderLastMouseCoordinates(false);
				}
			});
		}
	}

	/**
	 * Scrollable content pane.
	 */
	private final ContentPane _contentPane;

	/**
	 * Overlay panel with global attributes.
	 *
	 * @see SwingBattleBoardFrame
	 */
	private class GlobalAttributesPane extends JComponent {

		private static final long serialVersionUID = 1L;

		private static final int MAXIMUM_GLOBAL_ATTRIBUTES = 4;

		public GlobalAttributesPane() {

			// set all colors
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);

			// set dimension
			setPreferredSize(new Dimension(57, 183));
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to paint debug clip bounds.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// paint as usual
			super.paintComponent(graphics);

			// debug clip bounds
			if (debugClipRegionEnabled) {
				GuiPainterFactory.getInstance().paintDebugGraphicsClipBounds(graphics, Color.BLUE);
			}
		}

		/**
		 * Rebuilds the icon column from scratch. The passed array is sorted in place by display
		 * order, and at most MAXIMUM_GLOBAL_ATTRIBUTES entries are shown. It does nothing when the
		 * feature is off or in the editor. An attribute whose icon fails to load is logged and
		 * left out.
		 */
		public synchronized void updateGlobalAttributes(GlobalAttribute[] globalAttributes) {

			// check flag
			if (!FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue().booleanValue()) {
				return;
			}

			// don't perform in editor
			if (_swingBattleController.isEditor()) {
				return;
			}

			// debug
			if (logger.isDebugEnabled()) {
				logger.debug("Updating global attributes panel with " + Arrays.toString(globalAttributes));
			}

			// prepare
			setIgnoreRepaint(true);
			removeAll();

			// grid bag constraints
			final GridBagConstraints constraints = new GridBagConstraints();

			// margins
			constraints.insets = new Insets(3, 0, 0, 0);

			// add empty space
			final JPanel filler = new JPanel();
			filler.setOpaque(false);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.EAST;
			// The filler takes all spare space (weights 1, fill BOTH), which pushes the icons
			// toward the bottom-right corner.
			add(filler, constraints);

			// sort by display order
			GameObjectAttributeHelper.sortByDisplayOrder(globalAttributes);

			// add items
			for (int i = 0; i < globalAttributes.length && i < MAXIMUM_GLOBAL_ATTRIBUTES; ++i) {

				// get global attribute
				final GlobalAttribute attribute = globalAttributes[i];

				// get attribute icon
				final String attributeIconFileName = SwingGameObjectAttributeIconFactory
						.getAttributeIconFileName(attribute.getType());
				final ImageIcon attributeIcon;
				try {
					attributeIcon = SwingGameObjectAttributeIconFactory.loadIcon(attributeIconFileName, 32, 32);
				} catch (CannotLoadImageException e) {

					// log error
					logger.error("Cannot load attribute's icon [" + attributeIconFileName + "]", e);

					// ignore
					continue;
				}

				// button constraints
				constraints.gridx = 0;
				constraints.gridy = i;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.SOUTHEAST;

				// create button
				final JButton attributeButton = ComponentHelper.createIconButton(attributeIcon);
				SwingGuiStyle.applyRectangleButtonShaper(attributeButton);

				// set tooltip
				final String toolTipText = SwingGameObjectAttributeIconFactory
						.iconizeAttributeToolTipDescriptionHtlm(attribute.getToolTipDescriptionHtml(null), attribute.getType());
				attributeButton.setToolTipText(toolTipText);

				// enable/disable button
				attributeButton.setEnabled(true);

				// add button
				add(attributeButton, constraints);

				// add listener showing more information
				attributeButton.addActionListener(new ActionListener() {

					/**
					 * Overloaded to show attribute description dialog.
					 *
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(ActionEvent e) {

						// play click
						SwingEffectSoundClipFactory.playClick();

						// show tooltip
						SwingMessageDialog.showPlainMessage(SwingBattleBoardFrame.this, attribute.getNameString(),
								toolTipText, true);
					}
				});
			}

			// set back
			setIgnoreRepaint(false);

			// redraw panel
			validate();
			repaint();
		}
	}

	/**
	 * Overlay panel with quick action buttons.
	 *
	 * @see SwingBattleBoardFrame
	 */
	private class QuickActionSelectionPane extends JComponent {

		private static final long serialVersionUID = 1L;

		private static final int MAXIMUM_ACTIONS_PER_COLUMN = 7;

		/**
		 * Together with MAXIMUM_ACTIONS_PER_COLUMN this caps the pane at 21 buttons; further
		 * actions are dropped.
		 */
		private static final int MAXIMUM_COLUMNS = 3;

		public QuickActionSelectionPane() {

			// set all colors
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);

			// set dimension
			setPreferredSize(new Dimension(57 + 52 + 52, 52));
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to paint debug clip bounds.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// paint as usual
			super.paintComponent(graphics);

			// debug clip bounds
			if (debugClipRegionEnabled) {
				GuiPainterFactory.getInstance().paintDebugGraphicsClipBounds(graphics, Color.BLUE);
			}
		}

		/**
		 * Rebuilds the action buttons for one game object. A negative id or disabled quick
		 * selection just clears the pane before any array is read, so callers may pass null arrays
		 * then. The four arrays are parallel and indexed alike. At most 21 buttons are shown (7
		 * per column, 3 columns).
		 */
		public synchronized void updateActions(long gameObjectId, String[] actionIds, Boolean[] actionEnabilities,
				String[] actionDescriptions, IconObject[] actionIcons) {

			// don't perform if in editor
			if (_swingBattleController.isEditor()) {
				return;
			}

			// check
			if (gameObjectId < 0 || !FeatureManager.QUICKSELECTION_ENABLED.getValue().booleanValue()) {
				removeAll();
				return;
			}

			// debug
			if (logger.isDebugEnabled()) {
				logger.debug("Updating quick action selection panel with " + Arrays.toString(actionIds)
						+ " for game object [" + gameObjectId + "]");
			}

			// prepare
			setIgnoreRepaint(true);
			removeAll();

			// grid bag constraints
			final GridBagConstraints constraints = new GridBagConstraints();

			// add empty space
			final JPanel filler = new JPanel();
			filler.setOpaque(false);
			constraints.insets = new Insets(0, 0, 0, 0);
			// The filler in column 4, row 0 takes all spare space, which pushes the buttons toward
			// the bottom-left.
			constraints.gridx = 4;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			add(filler, constraints);

			// reverse order when using multiple columns
			if (actionIds.length > MAXIMUM_ACTIONS_PER_COLUMN) {
				// With more than 7 actions, all four arrays are reversed together, so they stay
				// aligned.
				actionIds = ArrayHelper.reverse(actionIds);
				actionEnabilities = ArrayHelper.reverse(actionEnabilities);
				actionDescriptions = ArrayHelper.reverse(actionDescriptions);
				actionIcons = ArrayHelper.reverse(actionIcons);
			}

			// add items
			for (int i = 0; i < actionIds.length && i < MAXIMUM_ACTIONS_PER_COLUMN * MAXIMUM_COLUMNS; ++i) {

				// get action id
				final String actionId = actionIds[i];

				// get attribute icon
				final ImageIcon attributeIcon;
				try {
					// A failed icon skips that action and leaves its grid cell empty.
					attributeIcon = SwingIconObjectProcessor.loadIcon(actionIcons[i]);
				} catch (CannotLoadImageException e) {

					// log error
					logger.error("Cannot load action icon [" + actionIcons[i] + "]", e);

					// ignore
					continue;
				}

				// compute grid positions
				if (actionIds.length <= MAXIMUM_ACTIONS_PER_COLUMN) {
					constraints.gridx = 0;
					// In a single column, action i goes to row i + 1.
					constraints.gridy = i % MAXIMUM_ACTIONS_PER_COLUMN + 1;
				} else {
					if (i < MAXIMUM_ACTIONS_PER_COLUMN) {
						constraints.gridx = 0;
						// In several columns, rows count down from 8: i=0 goes to row 8 and i=6 to
						// row 2 in column 0. i=7..13 repeat this in column 1, and i=14..20 in
						// column 2.
						constraints.gridy = MAXIMUM_ACTIONS_PER_COLUMN - i % MAXIMUM_ACTIONS_PER_COLUMN + 1;
					} else if (i < 2 * MAXIMUM_ACTIONS_PER_COLUMN) {
						constraints.gridx = 1;
						constraints.gridy = MAXIMUM_ACTIONS_PER_COLUMN - i % MAXIMUM_ACTIONS_PER_COLUMN + 1;
					} else {
						constraints.gridx = 2;
						constraints.gridy = MAXIMUM_ACTIONS_PER_COLUMN - i % MAXIMUM_ACTIONS_PER_COLUMN + 1;
					}
				}

				// button constraints
				constraints.insets = new Insets(3, 5, 0, 0);
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.SOUTHWEST;

				// create button
				final JButton actionButton = ComponentHelper.createIconButton(attributeIcon);
				SwingGuiStyle.applyRectangleButtonShaper(actionButton);

				// set tooltip
				if (StringHelper.nonEmptyTrimmed(actionDescriptions[i])) {
					actionButton.setToolTipText(actionDescriptions[i]);
				}

				// enable/disable button
				actionButton.setEnabled(actionEnabilities[i]);

				// add button
				add(actionButton, constraints);

				// add listener performing the action
				actionButton.addActionListener(new ActionListener() {

					/**
					 * Overloaded to perform action selection immediately.
					 *
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(ActionEvent e) {

						// play click
						SwingEffectSoundClipFactory.playClick();

						// perform action
						_swingBattleController.actionQuickActionSelection(gameObjectId, actionId);
					}
				});
			}

			// set back
			setIgnoreRepaint(false);

			// redraw panel
			validate();
			repaint();
		}
	}

	/**
	 * Right overlay panel for displaying hovered actor info.
	 *
	 * @see SwingBattleBoardFrame
	 */
	private class HoverGameObjectPane extends JComponent {

		private static final long serialVersionUID = 1L;

		private long _currentHoverGameObjectId = -1;

		/**
		 * One border instance is shared by the portrait, stats and attributes panels.
		 */
		private final Border hoverPanelBorder = new CompoundBorder(
				new RoundedCornerBorder(SwingConversionHelper.COLOR_BLACK, 1),
				new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 1, SwingConversionHelper.COLOR_BLACK));

		public HoverGameObjectPane() {

			// set all colors
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);

			// set dimension
			setPreferredSize(new Dimension(90, 360));

			// set layout
			setLayout(new GridBagLayout());
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to skip empty clip regions and paint debug clip bounds.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// sanity check
			final java.awt.Rectangle clipBounds = graphics.getClipBounds();
			if ((int) clipBounds.getHeight() == 0 || (int) clipBounds.getWidth() == 0) {
				return;
			}

			// paint as usual
			super.paintComponent(graphics);

			// debug clip color
			if (debugClipRegionEnabled) {
				GuiPainterFactory.getInstance().paintDebugGraphicsClipBounds(graphics, Color.BLUE);
			}
		}

		/**
		 * Rebuilds the right-hand info column for gameObjectId: portrait, stats, displayable
		 * attributes and a filler. A negative id clears it. Unless forced, a repeat of the current
		 * id is ignored. Because the id is stored before the rebuild, an unknown or hidden object
		 * is not retried on the next hover of the same id.
		 */
		public synchronized void updateHoverGameObject(long gameObjectId, boolean forceRefresh) {

			// check if already assigned
			if (!forceRefresh && _currentHoverGameObjectId == gameObjectId) {
				return;
			}

			// set immediately
			_currentHoverGameObjectId = gameObjectId;

			// prepare
			setIgnoreRepaint(true);

			// check id
			if (gameObjectId < 0) {
				removeAll();
			} else {

				// grid bag constraints
				final GridBagConstraints constraints = new GridBagConstraints();

				// margins
				constraints.insets = new Insets(0, 0, 5, 0);

				// debug
				logger.debug("Updating hover game object portrait game object id=" + gameObjectId);
				removeAll();

				// get game object or abort
				final GameObject gameObject;
				try {
					gameObject = _battleBoard.getGameObject(gameObjectId);
				} catch (UnknownGameObjectException e) {
					logger.warn("Could not find game object [id=" + gameObjectId + "]");
					// For an unknown id the pane stays empty, since removeAll has already run.
					return;
				}

				// invalidate game object active attribues
				gameObject.invalidateActiveAttributesCache();

				// check if not invisible
				final boolean invisible = gameObject.hasActiveAttribute(DontPaint.TYPE, true)
						|| GameObjectHelper.isInvisibleForTeam(gameObject, _swingBattleController.getTeamId());

				// don't paint
				if (invisible) {
					// The active attributes cache is invalidated first so this check sees current
					// attributes. Objects with DontPaint, or invisible to the viewing team, get an
					// empty pane.
					return;
				}

				// get portrait icon
				final Icon gameObjectIcon = SwingGameObjectPortraitFactory.loadIcon(gameObject, GameObjectPortraitResources.PORTRAIT_HOVERGAMEOBJECT_SIZE, GameObjectPortraitResources.PORTRAIT_HOVERGAMEOBJECT_SIZE);
				final TransparentLabel gameObjectLabel = new TransparentLabel(gameObjectIcon);

				// set border
				gameObjectLabel.setBorder(hoverPanelBorder);
				gameObjectLabel.setAlpha(1.0f);

				// add portrait
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				add(gameObjectLabel, constraints);

				// create stats panel
				final boolean isFriend = _swingBattleController.getTeamId().equals(gameObject.getBattleTeamId())
						|| _swingBattleController.isObserver();
				// The viewer's own team or an observer counts as a friend for the stats panel.
				final JPanel statsPanel = SwingGameObjectDialog.createGameObjectStatsPanel(SwingBattleBoardFrame.this,
						gameObject, isFriend, false, true, false, null);
				statsPanel.setBorder(hoverPanelBorder);

				// add stats
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				add(statsPanel, constraints);

				// check if has attributes
				if (gameObject.hasDisplayableActiveAttributes()) {

					// get attributes panel
					final JPanel attributesPanel = SwingGameObjectDialog.createGameObjectAttributesPanel(
							SwingBattleBoardFrame.this, gameObject, 5, true, false);
					attributesPanel.setBorder(hoverPanelBorder);

					// add attributes
					constraints.gridx = 0;
					constraints.gridy = 2;
					constraints.weightx = 0;
					constraints.weighty = 0;
					constraints.fill = GridBagConstraints.HORIZONTAL;
					add(attributesPanel, constraints);
				}

				// add empty space
				final JPanel filler = new JPanel();
				filler.setOpaque(false);
				constraints.gridx = 0;
				constraints.gridy = 3;
				constraints.weightx = 1;
				constraints.weighty = 1;
				constraints.fill = GridBagConstraints.BOTH;
				add(filler, constraints);

				// set gameObjectId property
				_currentHoverGameObjectId = gameObject.getId();
			}

			// set back
			setIgnoreRepaint(false);

			// immediate repaint parent
			validate();
			// The pane is shown through an immediate full board repaint rather than a plain
			// repaint().
			paintImmediatelyBattleBoard(null);
		}
	}

	/**
	 * Overlay panel with actors selection hints.
	 *
	 * @see SwingBattleBoardFrame
	 */
	private class QuickGameObjectSelectionPane extends JComponent {

		private static final long serialVersionUID = 1L;

		/**
		 * The highest portrait opacity; fades run between 0 and this value.
		 */
		static final float QUICKGAMEOBJECTSELECTION_TRANSPARENCY_FACTOR = 0.8f;

		/**
		 * Component cache for optimization of animation drawing.
		 */
		private final Map<Long, TransparentLabel> _gameObjectIdsComponentsMap = new ConcurrentHashMap<>(32, 0.9f, 1);

		/**
		 * Also creates _quickGameObjectSelectionPaneAnimationWorker, which runs the fade tasks.
		 */
		public QuickGameObjectSelectionPane() {

			// set all colors
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);

			// set dimension
			setPreferredSize(new Dimension(96 + 2, 96 + 2));

			// create animation workers
			_quickGameObjectSelectionPaneAnimationWorker = new SwingAnimationWorker(this, SwingBattleBoardFrame.this);
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to paint debug clip bounds.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// paint as usual
			super.paintComponent(graphics);

			// debug clip bounds
			if (debugClipRegionEnabled) {
				GuiPainterFactory.getInstance().paintDebugGraphicsClipBounds(graphics, Color.BLUE);
			}
		}

		private ImageIcon getGameObjectPortraitIcon(GameObject gameObject) {

			// get portrait icon
			return SwingGameObjectPortraitFactory.loadIcon(gameObject, GameObjectPortraitResources.PORTRAIT_QUICKSELECTION_SIZE, GameObjectPortraitResources.PORTRAIT_QUICKSELECTION_SIZE, true, false, false, false);
		}

		/**
		 * Syncs the portrait row with gameObjectIds by diff. Ids that are gone fade out over 400
		 * ms and are then removed. New ids get a label cached in _gameObjectIdsComponentsMap and
		 * fade in over 500 ms. Finally every cached label reloads its portrait. During a deploy
		 * turn, or with quick selection off, the list is treated as empty, so every portrait is
		 * removed without fading.
		 */
		public synchronized void updateGameObjects(long[] gameObjectIds, boolean enableFading) {

			// don't perform if in editor
			if (_swingBattleController.isEditor()) {
				return;
			}

			// get currently displayed game objects
			final Set<Long> visibleGameObjectIdsSet = _gameObjectIdsComponentsMap.keySet();

			// abort if not change
			if (gameObjectIds.length == 0 && visibleGameObjectIdsSet.size() == 0) {
				// Nothing shown and nothing requested means no work. This runs before the
				// deploy-turn check, which can only empty the list further.
				return;
			}

			// no drawing if deploy turn
			if (_swingBattleController.isDeployTurn() || !FeatureManager.QUICKSELECTION_ENABLED.getValue().booleanValue()) {
				gameObjectIds = new long[0];
				enableFading = false;
			}

			// prepare
			if (!enableFading) {
				// Without fading, pending sequenced tasks are finished first, before the
				// zero-length tasks added below.
				_quickGameObjectSelectionPaneAnimationWorker.finishAllSequencedAnimationTasks();
			}

			// convert game object ids
			final List<Long> currentGameObjectIdsSet = new ArrayList<>(gameObjectIds.length);
			for (long currentGameObjectId : gameObjectIds) {
				currentGameObjectIdsSet.add(currentGameObjectId);
			}

			// find ids of game objects to be removed
			final Set<Long> gameObjectIdsToRemoveSet = new HashSet<>(visibleGameObjectIdsSet);
			gameObjectIdsToRemoveSet.removeAll(currentGameObjectIdsSet);

			// find ids of game objects to be added
			final List<Long> gameObjectIdsToAddSet = new ArrayList<>(currentGameObjectIdsSet);
			gameObjectIdsToAddSet.removeAll(visibleGameObjectIdsSet);

			// find components to be removed
			final TransparentLabel[] gameObjectComponentsToRemove = new TransparentLabel[gameObjectIdsToRemoveSet
					.size()];
			int i = 0;
			for (long gameObjectId : gameObjectIdsToRemoveSet) {
				// Entries leave the cache at once even though their labels stay on screen until
				// the fade ends, so an id re-added during the fade gets a fresh label.
				gameObjectComponentsToRemove[i++] = _gameObjectIdsComponentsMap.remove(gameObjectId);
			}

			// find components to be added
			final TransparentLabel[] gameObjectComponentsToAdd = new TransparentLabel[gameObjectIdsToAddSet.size()];
			int j = 0;
			for (long gameObjectId : gameObjectIdsToAddSet) {

				// get game object or ignore
				final GameObject gameObject;
				try {
					gameObject = _battleBoard.getGameObject(gameObjectId);
				} catch (UnknownGameObjectException e) {
					logger.warn("Could not find game object [id=" + gameObjectId + "]");
					// Unknown ids get no label and no cache entry.
					continue;
				}

				// get portrait icon
				final TransparentLabel newGameObjectLabel = new TransparentLabel(getGameObjectPortraitIcon(gameObject));
				newGameObjectLabel.setBorder(BorderFactory.createEmptyBorder());
				newGameObjectLabel.setToolTipText("<html><body>" + gameObject.getInfoName()
						+ "<br><i>(left-click focuses on unit)</i><br></body></html>");

				// make it drag insensitive
				final MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
				newGameObjectLabel.addMouseListener(mouseAdapter);
				newGameObjectLabel.addMouseMotionListener(mouseAdapter);

				// make it interactive
				newGameObjectLabel.addMouseListener(new MouseAdapter() {

					/**
					 * Overloaded to focus on the game object or show its player menu.
					 *
					 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
					 */
					@Override
					public void mouseClicked(MouseEvent e) {

						// focus on game object or display player menu
						try {
							// A right or middle click opens the player menu. A left click focuses
							// the object, and a left click on the already focused object centers
							// the view on it with a click sound.
							if (e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3) {
								_swingBattleController.actionGameObjectPlayerMenu(gameObject);
							} else {
								if (_swingBattleController.getFocusedGameObjectId() != gameObjectId) {
									_swingBattleController.focusOnGameObject(gameObjectId);
								} else {
									SwingEffectSoundClipFactory.playClick();
									focusViewOnGameObject(gameObject, true);
								}
							}
						} catch (UnknownGameObjectException e1) {
							logger.warn("Could not focus on game object [id=" + gameObjectId + "]");
						}
					}
				});

				// store components to be added
				gameObjectComponentsToAdd[j++] = newGameObjectLabel;

				// store
				_gameObjectIdsComponentsMap.put(gameObjectId, newGameObjectLabel);
			}

			// fade out removed components
			if (gameObjectComponentsToRemove.length > 0) {

				// debug
				if (logger.isDebugEnabled()) {
					logger.debug("Components to remove for game objects " + gameObjectIdsToRemoveSet);
				}

				// schedule fading of image with removing component
				_quickGameObjectSelectionPaneAnimationWorker.addAnimationTask(new AnimationRunnable() {

					private static final long serialVersionUID = 1L;

					/**
					 * Overloaded to fade out and remove all components.
					 *
					 * @see com.fenveno.animation.AnimationRunnable#updateAnimationProgress(double)
					 */
					@Override
					public void updateAnimationProgress(double progress) {

						// fade out all components
						for (TransparentLabel gameObjectComponent : gameObjectComponentsToRemove) {
							// Alpha falls from 0.8 to 0 as (1 - progress) * 0.8; for example,
							// progress 0.5 gives 0.4.
							gameObjectComponent.setAlpha((float) (1.0F - progress)
									* QUICKGAMEOBJECTSELECTION_TRANSPARENCY_FACTOR);
						}

						// remove when fully transparent
						if (progress >= 1.0) {
							// Labels leave the pane only once the fade has completed.
							for (TransparentLabel gameObjectComponent : gameObjectComponentsToRemove) {
								_quickGameObjectSelectionPane.remove(gameObjectComponent);
							}
							_quickGameObjectSelectionPane.revalidate();
						}
					}

				}, enableFading ? 400 : 0, false, null, new SwingComponentDynamicClipBounds(gameObjectComponentsToRemove,
						1));
			}

			// fade in added components
			if (gameObjectComponentsToAdd.length > 0) {

				// debug
				if (logger.isDebugEnabled()) {
					logger.debug("Components to remove for game objects " + gameObjectIdsToAddSet);
				}

				// schedule fading of image with adding component
				_quickGameObjectSelectionPaneAnimationWorker.addAnimationTask(new AnimationRunnable() {

					private static final long serialVersionUID = 1L;

					private final boolean initFlag = false;

					/**
					 * Overloaded to fade in and add all components.
					 *
					 * @see com.fenveno.animation.AnimationRunnable#updateAnimationProgress(double)
					 */
					@Override
					public void updateAnimationProgress(double progress) {

						// fade in all components
						for (TransparentLabel gameObjectComponent : gameObjectComponentsToAdd) {
							// Alpha rises as progress * 0.8, so it ends at
							// QUICKGAMEOBJECTSELECTION_TRANSPARENCY_FACTOR, not at full opacity.
							gameObjectComponent.setAlpha((float) (progress)
									* QUICKGAMEOBJECTSELECTION_TRANSPARENCY_FACTOR);
						}

						// add components
						for (TransparentLabel gameObjectComponent : gameObjectComponentsToAdd) {
							_quickGameObjectSelectionPane.add(gameObjectComponent);
						}

						// redraw
						_quickGameObjectSelectionPane.revalidate();
					}

				}, enableFading ? 500 : 0, false, null, new SwingComponentDynamicClipBounds(gameObjectComponentsToAdd,
						1));
			}

			// schedule refresh all components
			if (!_gameObjectIdsComponentsMap.isEmpty()) {

				// update all visible components
				_quickGameObjectSelectionPaneAnimationWorker.addAnimationTask(new AnimationRunnable() {

					private static final long serialVersionUID = 1L;

					/**
					 * Overloaded to update all components icons.
					 *
					 * @see com.fenveno.animation.AnimationRunnable#updateAnimationProgress(double)
					 */
					@Override
					public void updateAnimationProgress(double progress) {

						// Iterates the live map; ids whose object is no longer on the board are
						// skipped, not removed.
						for (Map.Entry<Long, TransparentLabel> pair : _gameObjectIdsComponentsMap.entrySet()) {

							// get
							final Long gameObjectId = pair.getKey();
							final TransparentLabel gameObjectLabel = pair.getValue();

							// get game object or abort
							final GameObject gameObject;
							try {
								gameObject = _battleBoard.getGameObject(gameObjectId);
							} catch (UnknownGameObjectException e) {
								continue;
							}

							// update icon
							gameObjectLabel.setIcon(getGameObjectPortraitIcon(gameObject));
						}
					}

				}, 0, false, null, new SwingComponentDynamicClipBounds(gameObjectComponentsToAdd, 1));
			}
		}
	}

	/**
	 * Top overlay panel with in-game menu and turn statistics.
	 *
	 * @see SwingBattleBoardFrame
	 */
	private class HudPane extends JComponent {

		private static final long serialVersionUID = 1L;

		private String _statsText = "";

		/**
		 * Builds the overlay. The left part holds quick actions and quick selection. The right
		 * column holds hover info, global attributes and the side buttons, but only outside the
		 * editor. The stats thread starts here when stats display is enabled.
		 */
		public HudPane() {

			// set dimension
			setPreferredSize(BATTLEBOARD_DEFAULT_DIMENSION);

			// set all colors
			setBackground(SwingConversionHelper.COLOR_BLACK);
			setForeground(SwingConversionHelper.COLOR_BLACK);
			setOpaque(false);
			setBorder(BorderFactory.createEmptyBorder());
			setLayout(new GridBagLayout());

			// grid bag constraints
			final GridBagConstraints constraints = new GridBagConstraints();

			// left panel
			final JPanel leftPanel = new JPanel();
			leftPanel.setOpaque(false);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			add(leftPanel, constraints);

			// right panel
			final JPanel rightPanel = new JPanel();
			rightPanel.setBackground(SwingConversionHelper.COLOR_BLACK);
			rightPanel.setOpaque(false);
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.CENTER;
			add(rightPanel, constraints);

			// set grid layout
			leftPanel.setLayout(new GridBagLayout());

			// add rubber panel at top
			final JPanel leftPanelFiller = new JPanel();
			leftPanelFiller.setOpaque(false);
			constraints.insets = new Insets(25, 10, 10, 25);
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 2;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			leftPanel.add(leftPanelFiller, constraints);

			// add quick buttons
			constraints.insets = new Insets(200, 25, 10, 10);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 2;
			constraints.weightx = 0;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.SOUTHWEST;
			leftPanel.add(_quickActionSelectionPane, constraints);

			// add battleboard quick game object selection buttons
			constraints.insets = new Insets(10, 25, 25, 25);
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.gridwidth = 2;
			constraints.gridheight = 1;
			constraints.weightx = 1;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.SOUTHWEST;
			leftPanel.add(_quickGameObjectSelectionPane, constraints);

			// set grid layout
			rightPanel.setLayout(new GridBagLayout());

			// add rubber panel
			final JPanel rightPanelFiller = new JPanel();
			rightPanelFiller.setOpaque(false);
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.CENTER;
			rightPanel.add(rightPanelFiller, constraints);

			// add right panel only when not in editor
			if (!_swingBattleController.isEditor()) {

				// add unit portrait panel at top
				constraints.insets = new Insets(10, 30, 10, 30);
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.EAST;
				rightPanel.add(_hoverGameObjectPane, constraints);

				// add global attributes panel
				constraints.insets = new Insets(10, 30, 10, 30);
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.SOUTHEAST;
				rightPanel.add(_globalAttributesPane, constraints);

				// add end turn button
				constraints.insets = new Insets(15, 30, 5, 30);
				constraints.gridx = 0;
				constraints.gridy = 2;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.CENTER;
				rightPanel.add(_endTurnButton, constraints);
				_endTurnButton.addActionListener(new ActionListener() {

					/**
					 * Overloaded to perform actionEndTurn() on controller.
					 *
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(ActionEvent arg0) {

						// play menu click
						SwingEffectSoundClipFactory.playClick();

						// handle move
						_swingBattleController.actionEndTurn();
					}
				});

				// add roll back move button
				_undoButton.setEnabled(false);
				constraints.insets = new Insets(5, 30, 5, 30);
				constraints.gridx = 0;
				constraints.gridy = 3;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.CENTER;
				rightPanel.add(_undoButton, constraints);

				// add menu button
				constraints.insets = new Insets(5, 30, 30, 30);
				constraints.gridx = 0;
				constraints.gridy = 4;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.CENTER;
				rightPanel.add(_menuButton, constraints);
				_menuButton.addActionListener(new ActionListener() {

					/**
					 * Overloaded to perform actionPlayerMenu() on controller.
					 *
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(ActionEvent arg0) {

						// play menu click
						SwingEffectSoundClipFactory.playClick();

						// delegate action to controller
						_swingBattleController.actionPlayerMenu();
					}
				});
			}

			// create refresh thread
			if (FeatureManager.DISPLAYSTATS_ENABLED.getValue().booleanValue()) {
				_hudPaneStatsRefreshThread = new Thread() {

					/**
					 * Overloaded to refresh FPS and memory info.
					 *
					 * @see java.lang.Thread#run()
					 */
					@Override
					public void run() {
						// Refreshes once a second until interrupted; shutdown() interrupts it. An
						// interrupt during the sleep also ends the loop.
						for (;;) {

							// check if should end
							if (isInterrupted()) {
								return;
							}

							// sleep 1 second
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {

								// stop when interrupted while sleeping
								return;
							}

							// redraw stats
							updateStats();
						}
					}
				};
				_hudPaneStatsRefreshThread.setPriority(Thread.MIN_PRIORITY);
				// As a daemon, this thread never keeps the JVM running by itself.
				_hudPaneStatsRefreshThread.setDaemon(true);
				_hudPaneStatsRefreshThread.start();
			}
		}

		/**
		 * Overloaded to not paint border.
		 *
		 * @see javax.swing.JComponent#paintBorder(java.awt.Graphics)
		 */
		@Override
		protected void paintBorder(Graphics g) {
			// NOP
		}

		/**
		 * Overloaded to paint turn info, turn log and stats.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(Graphics graphics) {

			// sanity check
			final java.awt.Rectangle clipBounds = graphics.getClipBounds();
			if ((int) clipBounds.getHeight() == 0 || (int) clipBounds.getWidth() == 0) {
				return;
			}

			// paint as usual
			super.paintComponent(graphics);

			// get Graphics2D
			final Graphics2D graphics2d = (Graphics2D) graphics;

			// display current turn info
			String currentTurnPlayer = _swingBattleController.getTurnPlayerName();
			if (currentTurnPlayer == null) {
				// Without a player name the team id is shown instead; with neither, no turn line
				// is drawn.
				currentTurnPlayer = _swingBattleController.getTurnTeamId();
			}
			if (currentTurnPlayer != null) {
				final String turnText;
				if (_swingBattleController.isDeployTurn()) {
					turnText = "Deploy Turn: " + currentTurnPlayer;
				} else {
					turnText = "Turn " + _swingBattleController.getTurnNumber() + ": " + currentTurnPlayer;
				}
				final Point2D textPoint = new Point2D.Double(9, -2);
				GuiPainterFactory.getInstance().paintText(turnText, textPoint, Color.WHITE,
						new Font(Font.FONT_BUTTON, 20.0f, true), 1.0f, true, Color.GRAY, false, graphics2d);
			}

			// show turn log if desired
			if (_showTurnLog) {
				int row = 0;
				// _turnLog is a CopyOnWriteArrayList, so this loop can run while other threads add
				// or trim entries.
				for (String message : _turnLog) {
					// Log lines are 13 px apart starting at y=27, so row 0 is at 27 and row 3 at
					// 66.
					final Point2D logPoint = new Point2D.Double(14, 27 + (13 * row));
					++row;
					GuiPainterFactory.getInstance().paintText(message + "     ", logPoint, Color.WHITE,
							new Font(Font.FONT_DEFAULT, 11.0f, false), 1.0f, true, Color.GRAY, false, graphics2d);
				}
			}

			// display stats
			if (FeatureManager.DISPLAYSTATS_ENABLED.getValue().booleanValue()) {
				final Point2D statsPoint = new Point2D.Double(9, getHeight() - 20);
				GuiPainterFactory.getInstance().paintText(_statsText, statsPoint, Color.WHITE,
						new Font(Font.FONT_BUTTON, 10.0f, true), 1.0f, true, Color.GRAY, false, graphics2d);
			}
		}

		/**
		 * Rebuilds the stats line once a second. The mouse event count and the draws count are
		 * reset on each call, so both show per-interval totals. Only the bottom 20 px strip is
		 * repainted.
		 */
		private void updateStats() {

			// don't update if not yet initialized
			if (_drawingPaneAnimationWorker == null) {
				return;
			}

			// don't update if not ready
			if (!_battleBoardLoaded) {
				return;
			}

			// create output format
			final DecimalFormat fpsFormat = new DecimalFormat("00.00");

			// fetch current statistics values
			final long mouseEventsCount = _mouseEventsCount.sumThenReset();

			// set stats text info
			_statsText = "FPS " + fpsFormat.format(_drawingPaneAnimationWorker.getFPS()) +
					"  MEM " + Runtime.getRuntime().totalMemory() / 1000 / 1024 + "MB" +
					" / " + Runtime.getRuntime().maxMemory() / 1000 / 1024 + "MB" +
					"  FREE " + Runtime.getRuntime().freeMemory() / 1000 / 1024 + "MB" +
					"  IMGS " + GuiPainterFactory.getInstance().getDrawsCount() + "/sec" +
					"  PAINTABLS  " + _paintableObjects.size() + "  CACHE " + CacheHelper.getCachesTotalSize() +
					"  THREADS " + Thread.activeCount() +
					"  MOUSEEVN " + mouseEventsCount +
					"                         ";

			// clear draw counter
			GuiPainterFactory.getInstance().resetDrawsCount();

			// only repaint this component (sub)area
			paintImmediately(0, getHeight() - 20, DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width, getHeight());
		}
	}

	/**
	 * Creates a new set of components for new battle board.
	 *
	 * @param swingGameController
	 * @param battleBoard
	 */
	public SwingBattleBoardFrame(final SwingBattleController swingGameController, final BattleBoard battleBoard) {

		// pronounce loading the battle board
		setCursor(SwingGuiStyle.getWaitingCursor());

		// set game controller
		_swingBattleController = swingGameController;

		// set battle board model
		_battleBoard = battleBoard;

		// disable end turn button by default
		_endTurnButton.setEnabled(false);
		// Both buttons start disabled; notifyTurnChange and updateUndoGameObjectActionButton
		// enable them.
		_undoButton.setEnabled(false);

		// create all components
		_quickGameObjectSelectionPane = new QuickGameObjectSelectionPane();
		// By now the quick selection pane exists, and its constructor has assigned
		// _quickGameObjectSelectionPaneAnimationWorker. That is why that field cannot be final.
		_quickActionSelectionPane = new QuickActionSelectionPane();
		_globalAttributesPane = new GlobalAttributesPane();
		_hoverGameObjectPane = new HoverGameObjectPane();
		_drawingPane = new DrawingPane();
		_contentPane = new ContentPane();
		_contentPane.setLayout(new GridBagLayout());
		final MouseInputListener mouseInputListener = new DragInsensitiveComponentMouseClickListener(_contentPane);
		_contentPane.addMouseListener(mouseInputListener);
		_contentPane.addMouseMotionListener(mouseInputListener);
		// CENTERED keeps the drawing pane at its preferred size in the middle of the content pane.
		_contentPane.add(_drawingPane, CENTERED);
		_scrolledContentPane = new JScrollPane(_contentPane);
		_scrolledContentPane.setBackground(SwingConversionHelper.COLOR_BLACK);
		// Scroll bars and wheel scrolling are off, so in this class the view moves only through
		// scrollTo: dragging, scrollBattleBoard, the focus methods and scale changes.
		_scrolledContentPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		_scrolledContentPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		_scrolledContentPane.setUI(new BasicScrollPaneUI());
		_scrolledContentPane.setWheelScrollingEnabled(false);
		_scrolledContentPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(true));
		_scrolledContentPane.getViewport().setBackground(SwingConversionHelper.COLOR_BLACK);
		_scrolledContentPane.setViewportBorder(BorderFactory.createEmptyBorder());
		_scrolledContentPane.setBorder(BorderFactory.createEmptyBorder());
		// The HUD pane is built last among the panes because its constructor adds the quick
		// action, quick selection, hover and global attribute panes and the side buttons, so those
		// fields must already be set.
		_hudPane = new HudPane();

		// show loading pane
		showLoadingPane("LOADING BATTLE...   ");

		// setup components in layered pane
		getLayeredPane().add(_scrolledContentPane, JLayeredPane.DEFAULT_LAYER);
		// The HUD sits on PALETTE_LAYER, above the scrolled board on DEFAULT_LAYER, so its
		// overlays paint over the board.
		getLayeredPane().add(_hudPane, JLayeredPane.PALETTE_LAYER);

		// create animation worker for drawing pane
		_drawingPaneAnimationWorker = new SwingAnimationWorker(_drawingPane, this);

		// create initial set of paintable objects
		createInitialPaintableObjects();

		// pronounce waiting for the battle board
		setCursor(SwingGuiStyle.getWaitingCursor());

		// notify full screen frame manager this is now active frame
		SwingUtilities.invokeLater(new Runnable() {

			// Queued on the event thread, so the frame becomes current only after the constructor
			// has returned.
			@Override
			public void run() {

				// make this the current frame
				SwingFullScreenFrame.setCurrentFrame(SwingBattleBoardFrame.this);
			}
		});
	}

	/**
	 * Runs once, on the first paint with a non-empty board. The flag is set before prerendering
	 * starts. Cache clearing and the cursor reset are queued through
	 * SystemServicesFactory.invokeLater rather than run inline, while the prerendering runs now on
	 * the painting thread.
	 */
	private void prerenderSpriteImages(Graphics2D graphics) {

		// run only once
		if (_spriteImagesPrerendered) {
			return;
		}

		// pronounce waiting for the battle board
		setCursor(SwingGuiStyle.getWaitingCursor());

		SystemServicesFactory.getInstance().invokeLater(new Runnable() {

			@Override
			public void run() {
				// clear image cache to give some more space
				SwingImageFactory.clearImageCache();
				GuiPainterFactory.getInstance().clearCache();
				CachedSwingBorder.clearBorderCache();
				CacheHelper.forceRemoveAllKeys();
			}
		});

		// set flag
		_spriteImagesPrerendered = true;

		// prerender images
		SwingEffectSpriteFactory.prerenderImages(graphics);

		SystemServicesFactory.getInstance().invokeLater(new Runnable() {

			@Override
			public void run() {
				// set back cursor
				setCursor(SwingGuiStyle.getDefaultCursor());
			}
		});
	}

	/**
	 * Creates all initial paintable objects that will always be visible.
	 */
	private void createInitialPaintableObjects() {

		synchronized (_paintableObjects) {

			// create base terrain image
			_paintableObjects.add(new PaintableTerrain(SwingBattleBoardFrame.this));

			// create terrain area image
			_paintableObjects.add(new PaintableTerrainMovementArea(SwingBattleBoardFrame.this));

			// create and added selectable area object
			_paintableObjects.add(new PaintableSelectableCoordinatesArea(SwingBattleBoardFrame.this));

			// create and added marked area object
			_paintableObjects.add(new PaintableMarkedArea(SwingBattleBoardFrame.this));

			// add initial deploy area object
			_paintableObjects.add(new PaintableInitialDeployArea(SwingBattleBoardFrame.this));

			// add hover move area
			_paintableObjects.add(new SwingPaintableHoverArea(SwingBattleBoardFrame.this));

			// add focus marker
			_paintableFocusMarker = new PaintableFocusMarker(SwingBattleBoardFrame.this);
			_paintableObjects.add(_paintableFocusMarker);

			// add targets marker
			_paintableTargetsMarker = new PaintableTargetsMarker(SwingBattleBoardFrame.this);
			_paintableObjects.add(_paintableTargetsMarker);

			// add targets backstab marker
			_paintableTargetsBackstabMarker = new PaintableTargetsBackstabMarker(SwingBattleBoardFrame.this);
			_paintableObjects.add(_paintableTargetsBackstabMarker);

			// add paintables animation tasks
			if (FeatureManager.GAMEOBJECTANIMATEDTARGETMARKER_ENABLED.getValue().booleanValue()) {
				// Marker animations go to getBattleBoardViewAnimationWorker(), so this method must
				// run only after the constructor has assigned _drawingPaneAnimationWorker.
				addAnimatedTaskForPaintable(_paintableTargetsMarker, 2000);
				addAnimatedTaskForPaintable(_paintableFocusMarker, 1200);
			}

			// create debug area
			if (FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
				_paintableObjects.add(new SwingPaintableDebugValuesMapAndArea(SwingBattleBoardFrame.this));
			}
		}
	}

	/**
	 * Registers a task that feeds animation progress into paintable.setProgress, with a dynamic
	 * clip around just that paintable.
	 */
	private void addAnimatedTaskForPaintable(final Paintable paintable, long animationDuration) {

		getBattleBoardViewAnimationWorker().addAnimationTask(new AnimationRunnable() {

			private static final long serialVersionUID = 1L;

			/**
			 * Overloaded to set animation phase percentage to paintableObject.
			 *
			 * @see com.fenveno.animation.AnimationRunnable#updateAnimationProgress(double)
			 */
			@Override
			public void updateAnimationProgress(double progress) {
				paintable.setProgress(progress);
			}

			/**
			 * Overloaded provide paintable object description.
			 *
			 * @see java.lang.Object#toString()
			 */
			@Override
			public String toString() {
				return "Paintable animation for [" + paintable + "]";
			}
		}, animationDuration, true, null, new PaintableDynamicClipBounds(new Paintable[] { paintable }, 2));

	}

	@Override
	public void actionExit() {

		// debug
		logger.debug("actionExit");

		// sanity check
		if (isExitDialogVisible()) {
			// This stops a second exit dialog from opening while one is shown. The flag is cleared
			// after any answer.
			return;
		}

		// mark it is visible
		setExitDialogVisible(true);

		// show message dialog
		SwingSelectionDialog.showYesNoDialog(this, "Exit",
				"<html><body>Are you sure?<br><br>To return to main menu please use<br>Exit Battle option from"
						+ " player's menu.<br><br><i>Thank you for supporting indie games!</i></body></html>",
				false, false, new RunnableAfterSelection() {

					/**
					 * Leaves the game if "Yes" is selected.
					 *
					 * @see com.fenveno.utils.RunnableAfterSelection#runSelection(java.lang.String)
					 */
					@Override
					public void runSelection(String option) {

						// exit if selected yes
						if ("Yes".equals(option)) {

							// stop game controller
							_swingBattleController.shutdownController("Exit-Battle");

							// shutdown steam api
							SteamManagerFactory.getInstance().shutdown();

							// setup root frame
							SwingFullScreenFrame.setupRootFrame(false);

							// hide battle board frame
							SwingUtilities.invokeLater(new Runnable() {

								/**
								 * Overloaded to close frame.
								 *
								 * @see java.lang.Runnable#run()
								 */
								@Override
								public void run() {

									// info
									logger.info("----- END: " + new Date() + " -----");

									// exit application when standalone, otherwise hide frame
									if (_swingBattleController.isStandalone()) {
										// A standalone run ends the JVM; otherwise only this frame
										// is hidden.
										SwingBaseSoundClipFactory.shutdown();
										System.exit(0);
									} else {
										SwingFullScreenFrame.hideIfCurrentFrame(SwingBattleBoardFrame.this);
									}
								}
							});
						}

						// mark it is not visible
						setExitDialogVisible(false);
					}
				});
	}

	public void updateUndoGameObjectActionButton(final UndoGameObjectActionInteractionEvent savedEvent) {

		// debug
		logger.debug("updateUndoMoveButton (" + savedEvent + ")");

		// remove all listeners first
		final ActionListener[] actionListeners = _undoButton.getActionListeners();
		// All old listeners are removed first, so the button holds at most one undo handler, bound
		// to the latest saved event.
		for (ActionListener actionListeer : actionListeners) {
			_undoButton.removeActionListener(actionListeer);
		}

		// check if has saved game object
		if (savedEvent.getSavedGameObject() == null) {

			// disable button
			_undoButton.setEnabled(false);

		} else {

			// add undo listener
			_undoButton.addActionListener(new ActionListener() {

				/**
				 * Overloaded to play click sound and perform actionUndoGameObjectMove() on controller.
				 *
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent arg0) {

					// don't allow while movement is animated
					if (_drawingPaneAnimationWorker.hasSequencedAnimationTasks()) {
						// Undo is refused while sequenced animations are running on the drawing
						// pane.
						logger.debug("Cannot roll back move when animation is running");
						return;
					}

					// debug
					logger.debug("Rolling back move");

					// play menu click
					SwingEffectSoundClipFactory.playClick();

					// delegate action to controller
					_swingBattleController.actionUndoGameObjectMove(savedEvent);
				}
			});

			// enable button
			_undoButton.setEnabled(true);
		}
	}

	@Override
	public boolean isShowTerrainArea() {
		return _showTerrainArea;
	}

	public void setShowTerrainArea(boolean showTerrainArea) {

		// debug
		logger.debug("ShowTerrainArea=" + showTerrainArea);

		// set
		this._showTerrainArea = showTerrainArea;

		// repaint battle board
		repaintImmediately();
	}

	public boolean isShowHudPane() {
		return _hudPane.isVisible();
	}

	public void setShowHudPane(boolean showHudPane) {

		// debug
		logger.debug("ShowHudPane=" + showHudPane);

		// set
		_hudPane.setVisible(showHudPane);

		// repaint battle board
		repaintImmediately();
	}

	@Override
	public void shutdown() {

		// debug
		logger.debug("Shutdown SwingBattleBoardFrame");

		// close all tooltips and popups
		cleanTooltipsAndPopups();

		// remove all overlay panes
		removeAllOverlayPanes();

		// kill hud pane thread
		if (_hudPaneStatsRefreshThread != null) {
			// The interrupt ends the stats loop at its next check or sleep.
			_hudPaneStatsRefreshThread.interrupt();
		}

		// shutdown animation worker
		if (_drawingPaneAnimationWorker != null) {
			_drawingPaneAnimationWorker.shutdown();
		}

		// shutdown animation worker
		if (_quickGameObjectSelectionPaneAnimationWorker != null) {
			_quickGameObjectSelectionPaneAnimationWorker.shutdown();
		}

		// hide frame
		SwingFullScreenFrame.hideIfCurrentFrame(this);
	}

	@Override
	public void repaintImmediately() {

		// debug
		if (logger.isDebugEnabled()) {
			final Point viewPosition = _scrolledContentPane.getViewport().getViewPosition();
			logger.debug("!!!GUI full refresh!!! (" + viewPosition + ")");
		}

		// perform now
		paintImmediatelyBattleBoard(null);
	}

	/**
	 * Repaints synchronously. null means the whole viewport. Otherwise clipBounds is in
	 * drawing-pane pixels and is converted to scroll-pane coordinates first. A zero-width or
	 * zero-height clip does nothing.
	 */
	public void paintImmediatelyBattleBoard(Rectangle clipBounds) {

		// check if repaint all
		if (clipBounds == null) {

			// repaint all right now
			_scrolledContentPane.paintImmediately(_scrolledContentPane.getViewportBorderBounds());

		} else {

			// sanity check
			if ((int) clipBounds.getHeight() == 0 || (int) clipBounds.getWidth() == 0) {
				return;
			}

			// repaint specified component from drawing pane
			_scrolledContentPane.paintImmediately(SwingUtilities.convertRectangle(_drawingPane,
					SwingConversionHelper.toAwtRectangle(clipBounds), _scrolledContentPane));
		}
	}

	/**
	 * With no sprite for the id, nothing is repainted. A sprite without clip bounds falls back to
	 * a full repaint; otherwise only its first clip rectangle is repainted.
	 */
	public void paintImmediatelyGameObject(long gameObjectId) {

		// debug
		logger.debug("Clip for gameObjectId [" + gameObjectId + "] refresh");

		// find resource sprite paintable
		final PaintableGameObjectSprite paintableGameObjectSprite = findPaintableGameObjectSprite(gameObjectId);
		if (paintableGameObjectSprite != null) {

			// get clip bounds
			final Rectangle[] clipBounds = paintableGameObjectSprite.getClipBounds();
			if (clipBounds == null || clipBounds.length == 0) {

				// default to fullscreen clip region
				paintImmediatelyBattleBoard(null);
			} else {

				// update clip region
				paintImmediatelyBattleBoard(clipBounds[0]);
			}
		}
	}

	@Override
	public void paintImmediatelyGameObjects(long[] gameObjectIds) {

		// debug
		if (logger.isDebugEnabled()) {
			logger.debug("Paint immediately for gameObjectIds [" + Arrays.toString(gameObjectIds) + "] refresh");
		}

		// compute clip bounded that need repainting
		Rectangle[] clipBoundsAll = ClipBounds.RECTANGLE_EMPTY_ARRAY;
		// Only the first clip rectangle of each sprite is collected. Unlike
		// paintImmediatelyGameObject, sprites without one are skipped rather than forcing a full
		// repaint. The rectangles are then combined by ClipBoundsTransformer and repainted one by
		// one.
		for (long gameObjectId : gameObjectIds) {

			// find resource sprite paintable
			final PaintableGameObjectSprite paintableGameObjectSprite = findPaintableGameObjectSprite(gameObjectId);
			if (paintableGameObjectSprite != null) {

				// get clip bounds
				final Rectangle[] clipBounds = paintableGameObjectSprite.getClipBounds();
				if (clipBounds == null || clipBounds.length == 0) {
					continue;
				}

				// skip missing clip bounds
				if (clipBounds[0] == null) {
					continue;
				}

				// store clip region
				clipBoundsAll = ArrayHelper.addLastElement(clipBoundsAll, clipBounds[0]);
			}
		}

		// now find union of clip bounds
		final Rectangle[] clipBounds = ClipBoundsTransformer.transformClipBounds(clipBoundsAll, 2);

		// perform on union
		for (Rectangle clip : clipBounds) {
			paintImmediatelyBattleBoard(clip);
		}
	}

	public void setTerrainImageFileName(String terrainImageFileName) {
		_terrainImageFileName = terrainImageFileName;
		repaintImmediately();
	}

	@Override
	public long getFocusedGameObjectId() {
		return _swingBattleController.getFocusedGameObjectId();
	}

	public long getHoverGameObjectId() {
		return _swingBattleController.getHoverGameObjectId();
	}

	@Override
	public void focusViewOnGameObject(long gameObjectId, boolean forceCenter) {

		// get
		final GameObject gameObject;
		try {
			gameObject = _battleBoard.getGameObject(gameObjectId);
		} catch (UnknownGameObjectException e) {
			// Unknown ids are ignored without logging.
			return;
		}

		// focus using that resource
		focusViewOnGameObject(gameObject, forceCenter);
	}

	/**
	 * Centers the view on point only if forced, or if point lies outside the view shrunk by
	 * errorMargin on each side and by the quick selection pane's height at the bottom. For
	 * example, view 800x600, margin 20 and pane height 98 give a 760x462 inner rectangle starting
	 * 20 px in.
	 */
	public void focusViewOnPoint(Point point, final int errorMargin, final boolean forceCenter) {

		// debug
		logger.debug("focusViewOnPoint (" + point + ")");

		// update scroller
		final JViewport viewPort = _scrolledContentPane.getViewport();

		// make clip rectangle
		final java.awt.Rectangle viewRectangle = new java.awt.Rectangle(viewPort.getViewRect());
		viewRectangle.x += errorMargin;
		viewRectangle.y += errorMargin;
		viewRectangle.width -= 2 * errorMargin;
		viewRectangle.height -= 2 * errorMargin + _quickGameObjectSelectionPane.getHeight();

		// sanity check if need to focus on specific location
		final Point focusPoint = new Point(point.x, point.y);
		if (forceCenter || !viewRectangle.contains(focusPoint)) {

			// offset to center viewport on focus point
			focusPoint.x -= viewPort.getWidth() / 2;
			// Converts the center target to the top-left corner that scrollTo expects: point
			// (1000, 800) in an 800x600 viewport becomes (600, 500).
			focusPoint.y -= viewPort.getHeight() / 2;

			// Scrolling runs on the event queue, and scrollTo then clamps the position to the
			// board.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					// close all tooltips and popups
					cleanTooltipsAndPopups();

					// scroll content pane
					_contentPane.scrollTo(focusPoint);

					// refresh full screen just in case
					repaintImmediately();
				}
			});
		}
	}

	/**
	 * errorMargin is in meters and is scaled to pixels: 1.5 m at scale 32 gives 48 px.
	 */
	@Override
	public void focusViewOnCoordinates(Coordinates coordinates, double errorMargin, boolean forceCenter) {

		// get point
		final Point point = SwingConversionHelper
				.toAwtPoint(coordinates.getPoint(getUnitsPerMeter()));

		// focus on point
		focusViewOnPoint(point, (int) (errorMargin * getUnitsPerMeter()), forceCenter);
	}

	@Override
	public Coordinates getViewCoordinates() {

		// debug
		logger.debug("getViewCoordinates");

		// get clip size
		final JViewport viewPort = _scrolledContentPane.getViewport();
		final java.awt.Rectangle viewRectangle = new java.awt.Rectangle(viewPort.getViewRect());

		// provide coordinates
		return new Coordinates(viewRectangle.getCenterX() / getUnitsPerMeter(),
				viewRectangle.getCenterY() / getUnitsPerMeter());
	}

	@Override
	public void focusViewOnGameObject(GameObject gameObject, boolean forceCenter) {

		// focus using that resource
		focusViewOnGameObject(gameObject, gameObject.getCoordinates(), forceCenter);
	}

	/**
	 * Objects invisible to the viewing team are never focused. The margin is half the clip width,
	 * so the view moves unless the object's clip square sits fully inside the view.
	 */
	@Override
	public void focusViewOnGameObject(GameObject gameObject, Coordinates coordinates, boolean forceCenter) {

		// sanity check
		if (gameObject == null) {
			return;
		}

		// don't focus on invisible objects for other players
		if (GameObjectHelper.isInvisibleForTeam(gameObject, getControllerTeamId())) {
			return;
		}

		// compute clip bounds
		final Rectangle gameObjectClipBounds = getGameObjectClipBounds(gameObject, coordinates);

		// focus on point and centered on the game object
		focusViewOnPoint(new Point((int) gameObjectClipBounds.getCenterX(), (int) gameObjectClipBounds.getCenterY()),
				(int) (gameObjectClipBounds.getWidth() / 2), forceCenter);
	}

	/**
	 * Centers on the union of the visible objects' clip bounds, using the largest half-width as
	 * the margin. Nulls and objects invisible to the team are skipped, and if none remain the view
	 * does not move.
	 */
	@Override
	public void focusViewOnGameObjects(GameObject[] gameObjects, boolean forceCenter) {

		// check size
		if (gameObjects.length == 0) {
			return;
		}

		// compute positions
		Rectangle clipBounds = null;
		int maxErrorMargin = 0;
		for (GameObject gameObject : gameObjects) {

			// sanity check
			if (gameObject == null) {
				continue;
			}

			// don't focus on invisible objects for other players
			if (GameObjectHelper.isInvisibleForTeam(gameObject, getControllerTeamId())) {
				continue;
			}

			// get game object clip bounds
			final Rectangle gameObjectClipBounds = getGameObjectClipBounds(gameObject, gameObject.getCoordinates());

			// update margin
			final int errorMargin = (int) (gameObjectClipBounds.getWidth() / 2.0);
			if (maxErrorMargin < errorMargin) {
				maxErrorMargin = errorMargin;
			}

			// update union of clip bounds
			if (clipBounds == null) {
				clipBounds = gameObjectClipBounds;
			} else {
				clipBounds.add(gameObjectClipBounds);
			}
		}

		// sanity check
		if (clipBounds == null) {
			return;
		}

		// focus on point and centered on the game object
		focusViewOnPoint(new Point((int) clipBounds.getCenterX(), (int) clipBounds.getCenterY()), maxErrorMargin,
				forceCenter);
	}

	public boolean isShowTurnLog() {
		return _showTurnLog;
	}

	public void setShowTurnLog(boolean showTurnLog) {

		// debug
		logger.debug("ShowTurnLog=" + showTurnLog);

		// set
		this._showTurnLog = showTurnLog;

		// repaint
		repaintImmediately();
	}

	@Override
	public boolean isShowGameObjectMarkers() {
		return _showGameObjectMarkers;
	}

	public void setShowGameObjectMarkers(boolean showGameObjectMarkers) {

		// debug
		logger.debug("ShowGameObjectMarkers=" + showGameObjectMarkers);

		// set
		this._showGameObjectMarkers = showGameObjectMarkers;

		// repaint
		repaintImmediately();
	}

	@Override
	public boolean isShowGameObjectNames() {
		return _showGameObjectNames;
	}

	public void setShowGameObjectNames(boolean showGameObjectNames) {

		// debug
		logger.debug("ShowGameObjectNames=" + showGameObjectNames);

		// set
		this._showGameObjectNames = showGameObjectNames;

		// repaint
		repaintImmediately();
	}

	public void addPaintableObject(Paintable paintableObject) {

		// add object
		_paintableObjects.add(paintableObject);
	}

	@Override
	public void addPaintableObjects(Paintable[] paintableObjects) {

		// add object
		_paintableObjects.addAll(Arrays.asList(paintableObjects));
	}

	/**
	 * A linear scan of a snapshot; it returns the first sprite for the id, or null.
	 */
	public PaintableGameObjectSprite findPaintableGameObjectSprite(long gameObjectId) {

		// iterate
		final Paintable[] paintableObjects = _paintableObjects.toArray(new Paintable[0]);
		for (Paintable paintable : paintableObjects) {

			// check if resource sprite paintable
			if (paintable instanceof PaintableGameObjectSprite) {

				// check if relates to specific actor
				final PaintableGameObjectSprite paintableGameObject = (PaintableGameObjectSprite) paintable;
				if (gameObjectId == paintableGameObject.getGameObjectId()) {
					return paintableGameObject;
				}
			}
		}

		// not found
		return null;
	}

	@Override
	public AnimationWorker getBattleBoardViewAnimationWorker() {
		return _drawingPaneAnimationWorker;
	}

	@Override
	public BattleBoard getBattleBoard() {
		return _battleBoard;
	}

	@Override
	public double getUnitsPerMeter() {
		return _displayScale;
	}

	public double getDisplayScale() {
		return _displayScale;
	}

	/**
	 * Changes pixels per meter while keeping the same board point centered. The center is read in
	 * meters before the scale changes. Board painting stays off until the queued task has
	 * re-centered, so no frame is drawn at the new size with the old view position. The task also
	 * ends selection mode and forces a hover refresh.
	 */
	public void setDisplayScale(double displayScale) {

		// abort if same
		if (displayScale == _displayScale) {
			return;
		}

		// remember old one
		final double oldDisplayScale = _displayScale;

		// remember center
		final Coordinates centerCoordinates = _contentPane.getCenterAsCoordinates();

		// set
		_displayScale = displayScale;

		// instruct not to repaint for now
		_drawingPane.setIgnorePaintComponent(true);

		// scale drawing pane
		resizeDrawingPane();

		// focus view on old center
		SwingUtilities.invokeLater(new Runnable() {

			/**
			 * Overloaded to refocus on previous center.
			 *
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {

				// get scroll content pane viewport
				final JViewport viewPort = _scrolledContentPane.getViewport();

				// compute left top corner
				final Point viewPosition = SwingConversionHelper
						.toAwtPoint(centerCoordinates.getPoint(getUnitsPerMeter()));
				// This turns the remembered center into the top-left corner. For example, center
				// (25, 20) m at the new scale 40 is pixel (1000, 800); in an 800x600 viewport the
				// view goes to (600, 500).
				viewPosition.x -= viewPort.getWidth() / 2;
				viewPosition.y -= viewPort.getHeight() / 2;

				// scroll
				_contentPane.scrollTo(viewPosition);

				// end selection
				_swingBattleController.endSelectionMode();

				// refresh hover game object
				refreshHoverGameObject(true);

				// allow redrawing
				_drawingPane.setIgnorePaintComponent(false);

				// redraw
				repaintImmediately();
			}
		});

		// debug
		logger.debug("Changed display scale [" + oldDisplayScale + "] -> [" + displayScale + "]");
	}

	@Override
	public List<Long> getMarkedGameObjectIdsList() {
		return _swingBattleController.getMarkedGameObjectIdsList();
	}

	@Override
	public List<String> getMarkedGameObjectTextsList() {
		return _swingBattleController.getMarkedGameObjectTextsList();
	}

	@Override
	public List<Boolean> getMarkedGameObjectBackstabsList() {
		return _swingBattleController.getMarkedGameObjectBackstabsList();
	}

	@Override
	public List<Boolean> getMarkedGameObjectMultiAttacksList() {
		return _swingBattleController.getMarkedGameObjectMultiAttacksList();
	}

	@Override
	public Color getMarkerColor() {
		return _swingBattleController.getMarkerColor();
	}

	@Override
	public String getTerrainImageFileName() {
		return _terrainImageFileName;
	}

	@Override
	public AreaX getSelectableCoordinatesArea() {
		return _swingBattleController.getSelectableCoordinatesArea();
	}

	@Override
	public AreaX getMarkedArea() {
		return _swingBattleController.getMarkedArea();
	}

	@Override
	public boolean isMarkedChain() {
		return _swingBattleController.isMarkedChain();
	}

	@Override
	public ValuesMap getDebugValuesMap() {
		return _debugValuesMap;
	}

	@Override
	public AreaX getDebugArea() {
		return _debugArea;
	}

	@Override
	public AreaX getMovementArea(int thickness, boolean negative) {
		return _swingBattleController.getMovementArea(thickness, getUnitsPerMeter(), negative);
	}

	@Override
	public AreaX getTerrainAreaOriginal() {
		return _swingBattleController.getTerrainAreaOriginal();
	}

	/**
	 * Board size in meters times scale: a 50 x 40 m board at scale 32 gives 1600 x 1280 px. Both
	 * preferred and actual size are set, so getBattleBoardWidth sees the new size at once.
	 */
	public void resizeDrawingPane() {

		// get new dimension
		final int width = (int) (_battleBoard.getWidth() * getUnitsPerMeter());
		final int height = (int) (_battleBoard.getHeight() * getUnitsPerMeter());

		// resize
		_drawingPane.setPreferredSize(new Dimension(width, height));
		_drawingPane.setSize(new Dimension(width, height));

		// revalidate / repaint
		_drawingPane.revalidate();

		// refresh image
		repaintImmediately();
	}

	@Override
	public double getBattleBoardWidth() {
		// This is in pixels, not meters: the drawing pane's current width.
		return _drawingPane.getWidth();
	}

	@Override
	public double getBattleBoardHeight() {
		return _drawingPane.getHeight();
	}

	/**
	 * Replaces the log entirely; unlike addTurnLog, it applies no size limit.
	 */
	public void setTurnLog(String[] turnLogs) {

		// store
		_turnLog.clear();
		for (final String turnLog : turnLogs) {
			_turnLog.add(turnLog);
		}

		// repaint
		_hudPane.repaint();
	}

	@Override
	public void addTurnLog(final String turnLog) {

		// store
		_turnLog.add(turnLog);
		// The oldest entries are dropped until the log fits TURNLOGENTRY_LIMIT, and the limit is
		// read again on each add.
		while (_turnLog.size() > FeatureManager.TURNLOGENTRY_LIMIT.getValue().intValue()) {
			_turnLog.remove(0);
		}

		// repaint
		_hudPane.repaint();
	}

	@Override
	public void setDebugValuesMap(ValuesMap debugValuesMap) {

		// store
		this._debugValuesMap = debugValuesMap;
	}

	/**
	 * debugArea must be an AreaX or null; anything else throws ClassCastException.
	 */
	@Override
	public void setDebugArea(Object debugArea) {

		// store
		this._debugArea = (AreaX) debugArea;
	}

	@Override
	public boolean keyPressed(int keyCode) {

		// update activity stamp
		_lastActivityTime = System.currentTimeMillis();

		// delegate to controller
		return _swingBattleController.keyPressed(keyCode);
	}

	@Override
	public boolean isShowGameObjectIds() {
		return _showGameObjectIds;
	}

	public void setShowGameObjectIds(boolean showGameObjectIds) {

		// debug
		logger.debug("ShowGameObjectIds=" + showGameObjectIds);

		// set
		this._showGameObjectIds = showGameObjectIds;

		// repaint
		repaintImmediately();
	}

	/**
	 * On the viewer's own turn this enables End Turn, sets the smart camera stop flag, refreshes
	 * quick selection with fading, and focuses the first own game object left after filtering by
	 * the hero attribute, or else the next id after the current focus. On an enemy turn the quick
	 * selection row is emptied with fading. Undo is disabled either way.
	 */
	public void notifyTurnChange(boolean ownTurn) {

		// back to default cursor
		setCursor(SwingGuiStyle.getDefaultCursor());

		// disable undo button
		_undoButton.setEnabled(false);
		_endTurnButton.setEnabled(ownTurn);

		// back to default cursor
		setCursor(SwingGuiStyle.getDefaultCursor());

		// revalidate quickPane
		if (ownTurn) {

			// debug
			logger.debug("OWN TURN [" + _swingBattleController.getTeamId() + "] Turn team: "
					+ _swingBattleController.getTurnTeamId());

			// stop smart camera
			_stopSmartCameraUntilOwnTurn = true;

			// revalidate quick game object pane
			refreshQuickGameObjectSelectionPane(true);

			// get own game objects
			GameObject[] gameObjects = _battleBoard.getGameObjects(true, _swingBattleController.getTeamId());

			// filter by hero attribute
			gameObjects = GameObjectHelper.filterByAttribute(gameObjects, Hero.TYPE, false);

			// focus on first
			if (gameObjects.length > 0) {
				focusViewOnGameObject(gameObjects[0].getId(), true);
			} else {
				focusViewOnGameObject(_battleBoard.getNextGameObjectId(getFocusedGameObjectId(),
						_swingBattleController.getTeamId()), true);
			}

			// activate this frame as current
			SwingFullScreenFrame.setCurrentFrame(this);
		} else {

			// debug
			logger.debug("ENEMY TURN [" + _swingBattleController.getTeamId() + "] Turn team: "
					+ _swingBattleController.getTurnTeamId());

			// clear last focus and hide selection pane
			_quickGameObjectSelectionPane.updateGameObjects(new long[0], true);
		}
	}

	public void refreshQuickActionSelectionPane() {

		final GameObject gameObject;
		final long focusedGameObjectId = _swingBattleController.getFocusedGameObjectId();
		try {
			gameObject = _battleBoard.getGameObject(focusedGameObjectId);
		} catch (UnknownGameObjectException e) {
			// An unknown focus, including -1, clears the pane. The null arrays are fine because
			// updateActions returns before reading them for a negative id.
			_quickActionSelectionPane.updateActions(-1, null, null, null, null);
			return;
		}

		// compute action ids
		final GameObjectActionProcessor.ActionInfoObject[] actionInfos = GameObjectActionProcessor
				.computeActionsInfos(gameObject, _swingBattleController.isDeployTurn(), _battleBoard);

		// create arrays
		final String[] actionIds = new String[actionInfos.length];
		final String[] actionDescriptions = new String[actionInfos.length];
		final IconObject[] actionIcons = new IconObject[actionInfos.length];
		final Boolean[] actionEnabilities = new Boolean[actionInfos.length];
		// The four arrays are parallel, one slot per action info, as updateActions requires.
		for (int i = 0;
				i < actionInfos.length; i++) {
			actionIds[i] = actionInfos[i].actionId;
			actionDescriptions[i] = SwingGameObjectAttributeIconFactory
					.iconizeAttributeToolTipDescriptionHtlm(actionInfos[i].tooltip, actionInfos[i].actionId);

			actionIcons[i] = actionInfos[i].actionIcon;
			actionEnabilities[i] = actionInfos[i].actionEnabled;
		}

		// update action pane
		_quickActionSelectionPane.updateActions(focusedGameObjectId, actionIds, actionEnabilities, actionDescriptions,
				actionIcons);
	}

	public void refreshQuickGameObjectSelectionPane(boolean enableFading) {

		// fetch all game objects that can be selected
		GameObject[] selectableGameObjects = _battleBoard.getGameObjects(true, _swingBattleController.getTeamId());

		// remove already moved game objects
		selectableGameObjects = GameObjectHelper.filterByZeroMovePoints(selectableGameObjects, true);

		// sort by likeness to be selected
		GameObjectHelper.sortByLikenessToSelect(selectableGameObjects, _swingBattleController.getTeamId());

		// get ids of all
		final long[] selectableGameObjectIds = GameObjectHelper.asGameObjectIds(selectableGameObjects);

		// update quick selection
		_quickGameObjectSelectionPane.updateGameObjects(selectableGameObjectIds, enableFading);
	}

	public void refreshHoverGameObject(boolean forceRefresh) {

		// refresh using last mouse coordinates
		_contentPane.refreshHoverGameObjectUnderLastMouseCoordinates(forceRefresh);
	}

	@Override
	public AreaX getHoverMoveArea() {
		return _swingBattleController.getHoverMoveArea();
	}

	@Override
	public AreaX getHoverRangedAttackArea() {
		return _swingBattleController.getHoverRangedAttackArea();
	}

	@Override
	public Color getHoverMoveAreaColor() {
		return _swingBattleController.getBattleBoardMarkerColor();
	}

	@Override
	public Color getSelectableAreaColor() {
		return _swingBattleController.getBattleBoardSelectableAreaColor();
	}

	/**
	 * dx and dy are in meters, and the view moves opposite to them: dx=2 at scale 32 moves the
	 * view position 64 px left. Like a drag, this clears the hover and sets the smart camera stop
	 * flag.
	 */
	public void scrollBattleBoard(double dx, double dy) {

		// debug
		if (logger.isDebugEnabled()) {
			logger.debug("scrollBattleBoard(" + dx + "," + dy + ")");
		}

		// get view position
		final JViewport viewPort = _scrolledContentPane.getViewport();
		final Point scrollPosition = viewPort.getViewPosition();

		// set left top corner
		scrollPosition.x -= dx * getUnitsPerMeter();
		scrollPosition.y -= dy * getUnitsPerMeter();

		// reset hover game object
		_swingBattleController.setHoverGameObject(-1, false);

		// mark drag started
		_stopSmartCameraUntilOwnTurn = true;

		// scroll
		_contentPane.scrollTo(scrollPosition);

		// refresh
		repaintImmediately();
	}

	@Override
	public Rectangle getHoverDisplayClipBounds() {
		return _swingBattleController.getHoverDisplayClipBounds();
	}

	public void updateHoverGameObject(long hoverGameObjectId, boolean forceRefresh) {

		// don't refresh when hover unit is being animated, unless forced
		if (!forceRefresh && isGameObjectAnimated(hoverGameObjectId)) {
			return;
		}

		// update
		_hoverGameObjectPane.updateHoverGameObject(hoverGameObjectId, forceRefresh);
	}

	@Override
	public boolean isStopSmartCameraUntilOwnTurn() {

		// check timeout
		if (smartCameraRestoreEnabled && _stopSmartCameraUntilOwnTurn && smartCameraRestoreTimeout > 0
				&& System.currentTimeMillis() - _lastActivityTime > smartCameraRestoreTimeout * 1000) {
			// The stop flag clears itself after smartCameraRestoreTimeout seconds without
			// activity. With 10, that is more than 10000 ms since the last mouse or key event. A
			// timeout of 0 or less disables the restore.
			_stopSmartCameraUntilOwnTurn = false;
		}

		// compute
		return _stopSmartCameraUntilOwnTurn;
	}

	public void setStopSmartCameraUntilOwnTurn(boolean stopSmartCameraUntilOwnTurn) {
		this._stopSmartCameraUntilOwnTurn = stopSmartCameraUntilOwnTurn;
	}

	public void setIgnorePaintComponent(boolean ignorePaintComponent) {
		_drawingPane.setIgnorePaintComponent(ignorePaintComponent);
	}

	@Override
	public void refreshTerrainEffectAnimations() {

		// clear all previous terrain background sequences
		getBattleBoardViewAnimationWorker().clearAllBackgroundAnimationTasks();

		// restore marker animations
		if (FeatureManager.GAMEOBJECTANIMATEDTARGETMARKER_ENABLED.getValue().booleanValue()) {
			// Markers are restored right after the clear and before the terrain checks, so they
			// come back even when there are no terrain effects or effects are disabled.
			addAnimatedTaskForPaintable(_paintableTargetsMarker, 2000);
			addAnimatedTaskForPaintable(_paintableFocusMarker, 1200);
		}

		// get terrain effects array
		final TerrainEffect[] terrainEffects = _battleBoard.getTerrainEffects();
		if (terrainEffects == null) {
			return;
		}

		// check if enabled
		if (!FeatureManager.TERRAINEFFECTS_ENABLED.getValue().booleanValue()) {
			return;
		}

		// get all
		for (TerrainEffect terrainEffect : _battleBoard.getTerrainEffects()) {

			// process event for each terrain effect
			try {

				// generate id
				final String eventId = _swingBattleController.getNextEventId();

				// create animation event
				final TerrainEffectAnimationEvent event = TerrainEffectAnimationEventFactory
						.createTerrainEffectAnimationEvent(eventId, terrainEffect);

				// process event
				AnimationEventProcessor.processEventSequenced(event, this);

			} catch (UnsupportedEventException e) {
				// A failed effect is logged, and the remaining effects are still processed.
				logger.error("Could not refresh terrain effects", e);
			}
		}

		// paint
		repaintImmediately();
	}

	@Override
	public boolean isTerrainPatternEnabled() {
		// The comparison is strictly above the level, so exactly at the level no pattern is used.
		return _displayScale > FeatureManager.DISPLAY_SCALE_TERRAIN_PATTERN_LEVEL.getValue().doubleValue();
	}

	@Override
	public boolean isGameObjectAnimated(long gameObjectId) {

		// sanity check
		if (_drawingPaneAnimationWorker != null) {

			// get status
			return _drawingPaneAnimationWorker.isGameObjectAnimated(gameObjectId);
		}

		// default busy marker is false
		return false;
	}

	public void notifyBattleBoardLoaded() {
		setCursor(SwingGuiStyle.getWaitingCursor());
	}

	public void notifyGuiStyleUpdated() {

		// fix scroller ui
		_scrolledContentPane.setUI(new BasicScrollPaneUI());
		repaintImmediately();
	}

	public void notifyControllerConnected() {

		// waiting
		setCursor(SwingGuiStyle.getWaitingCursor());
	}

	@Override
	public Rectangle getGameObjectClipBounds(GameObject gameObject, Coordinates coordinates) {

		// get game object system coordinates
		final Point2D point = coordinates.getPoint(getUnitsPerMeter());

		// check if focused
		final boolean marked;
		if (gameObject.getId() == _swingBattleController.getFocusedGameObjectId()) {
			marked = true;
		} else {
			marked = false;
		}

		// Half-size of the square in pixels. For the focused object it is (attack range + 0.25) *
		// scale; range 3 at scale 32 gives 104, a 208x208 square. For other objects it is (size +
		// 0.25) / 2 * sprite factor * scale; size 1, factor 1 and scale 32 give 20, a 40x40
		// square.
		final int clipSize;
		if (marked) {
			clipSize = (int) (((double) gameObject.getAttackRange() + 0.25) * getUnitsPerMeter());
		} else {
			final double gameObjectSpriteSizeFactor = GuiPainterFactory.getInstance().getGameObjectSpriteSizeFactor();
			clipSize = (int) (((double) gameObject.getSize() + 0.25) / 2.0 * gameObjectSpriteSizeFactor
					* getUnitsPerMeter());
		}

		// compute rectangle
		return new Rectangle((int) point.getX() - clipSize, (int) point.getY() - clipSize, 2 * clipSize, 2 * clipSize);
	}

	@Override
	public AreaX getDeployArea() {
		// Returned only during a deploy turn that belongs to the viewing team; otherwise null.
		if (_swingBattleController.isDeployTurn()
				&& _swingBattleController.getTeamId().equals(_swingBattleController.getTurnTeamId())) {
			return _swingBattleController.getInitialDeployArea(_swingBattleController.getTurnTeamId(),
					getUnitsPerMeter());
		} else {
			return null;
		}
	}

	@Override
	public Object[] getInititalDeployAreas() {

		// get teams
		final String[] teamIds = _battleBoard.getTeamIdsFromGameObjects().toArray(StringHelper.STRINGS_EMPTYARRAY);

		// create initial areas
		final AreaX[] initialDeployAreas = new AreaX[teamIds.length];

		for (int i = 0; i < teamIds.length; ++i) {
			// Indexes match teamIds, and the Neutrals slot stays null.
			if (!"Neutrals".equals(teamIds[i])) {
				initialDeployAreas[i] = _swingBattleController.getInitialDeployArea(teamIds[i], getUnitsPerMeter());
			}
		}

		return initialDeployAreas;
	}

	@Override
	public boolean isScrolling() {
		// Scrolling here means inside the drag timeout window, which includes the time right after
		// a press.
		return _contentPane.isDragging();
	}

	@Override
	public void playConversation(final long suggestedGameObjectId, final ConversationObject[] conversations,
			final Runnable runAfterContinue) {

		// run when displayed
		invokeAfterBattleBoardLoaded(new Runnable() {

			// Saves the selection mode, HUD visibility and display scale, then switches to the
			// conversation layout. All of them are restored when the dialog continues, and the
			// focused object is cleared.
			@Override
			public void run() {
				// remeber current selection mode
				final SelectActionCoordinatesAndTargetInteractionEvent savedSelectionEvent = _swingBattleController
						.cancelSelectionMode();

				// disable hud pane
				final boolean savedShowHudPane = isShowHudPane();
				setShowHudPane(false);

				// set conversation display scale
				final double savedDisplayScale = getDisplayScale();
				setDisplayScale(FeatureManager.DISPLAY_SCALE2.getValue().doubleValue());

				// run conversation dialog
				SwingConversationDialog.showConversationDialog(SwingBattleBoardFrame.this, conversations, "INTRO", false,
						new Runnable() {

					@Override
					public void run() {

						// cancel selection
						_swingBattleController.cancelSelectionMode();

						// restore display scale
						setDisplayScale(savedDisplayScale);

						// clear focused game object
						_swingBattleController.setFocusedGameObject(-1);

						// restore
						setShowHudPane(savedShowHudPane);

						// restore current selection mode if specified
						if (savedSelectionEvent != null) {
							// The selection mode restarts only after scale and HUD are back.
							_swingBattleController.startSelectionMode(savedSelectionEvent);
						}

						// run if specified
						if (runAfterContinue != null) {
							runAfterContinue.run();
						}
					}

				}, new RunnableAfterConversation() {

					@Override
					public void runConversation(ConversationObject conversation, int speechNumber) {

						// debug
						final String speakerName = conversation.getName();
						logger.debug("Conversation speech no [" + speechNumber + "] name = [" + speakerName
								+ "] suggested game object id=[" + suggestedGameObjectId + "]");

						// check speaker
						if (!conversation.isEvent() && !conversation.isSelection() && !conversation.isIgnoreFocus()) {

							// switch focused game object to speaker
							final GameObject speaker = _battleBoard.getGameObjectByNameOrOriginalName(speakerName,
									_swingBattleController.getTeamId(), suggestedGameObjectId, conversation.isIgnoreDead(), true);
							// The speaker is looked up by name; event, selection and ignore-focus
							// entries clear the focus instead. Only the first speech forces
							// centering; later ones scroll only when the speaker is out of view.
							if (speaker != null) {

								// debug
								logger.debug("Conversation name [" + speakerName + "]. Focused on Game Object [" + speakerName
										+ "] id=" + speaker.getId());

								// set
								_swingBattleController.setFocusedGameObject(speaker.getId());

								// focus on speaker
								focusViewOnGameObject(speaker, speechNumber == 0);

							} else {

								// clear speaker
								_swingBattleController.setFocusedGameObject(-1);
							}
						} else {

							// clear speaker
							_swingBattleController.setFocusedGameObject(-1);
						}

						// reset focus marker animation
						_paintableFocusMarker.setProgress(0.5);

						// draw focused game object
						repaintImmediately();
					}
				});
			}
		});
	}

	@Override
	public boolean getBattleBoardLoaded() {
		return _battleBoardLoaded;
	}

	/**
	 * Runs the task now if the board has been painted once. Otherwise a daemon thread polls every
	 * 500 ms and, once loaded, runs the task on that thread, not on the event thread. Interrupts
	 * do not end the polling, and if the first real paint never happens the task never runs.
	 */
	public void invokeAfterBattleBoardLoaded(final Runnable run) {

		// check immediately
		if (getBattleBoardLoaded()) {
			run.run();
		} else {

			// create a watch dog that will run task when displayed
			final Thread thread = new Thread() {

				@Override
				public void run() {

					// wait for battle bloard to display
					while (!getBattleBoardLoaded()) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
						}
					}

					// perform gui update
					run.run();
				}
			};

			// run it in parallel
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void showHint(final String text) {

		// to be displayed after board is loaded
		invokeAfterBattleBoardLoaded(new Runnable() {

			@Override
			public void run() {

				// show hint
				SwingMessageDialog.showHintMessage(SwingBattleBoardFrame.this, text);
			}
		});
	}

	@Override
	public void showTutorial() {

		// to be displayed after board is loaded
		invokeAfterBattleBoardLoaded(new Runnable() {

			@Override
			public void run() {

				// show tutorial
				SwingPresentationDialog.showBattleTutorialPresentationPanel(SwingBattleBoardFrame.this);
			}
		});
	}

	@Override
	public void showBestiary(final String[] gameObjectTypes) {

		// to be displayed after board is loaded
		invokeAfterBattleBoardLoaded(new Runnable() {

			@Override
			public void run() {

				// show dialog
				SwingBestiaryDialog.showKnownGameObjectsDialog(SwingBattleBoardFrame.this, gameObjectTypes);
			}
		});
	}

	public void refreshGlobalAttributesPane() {

		// refresh panel
		_globalAttributesPane.updateGlobalAttributes(_battleBoard.getGlobalAttributes());
	}

	public Coordinates getCurrentMouseCoordinates() {

		// get screen position
		final Point point = MouseInfo.getPointerInfo().getLocation();

		// get drawing area mouse location
		SwingUtilities.convertPointFromScreen(point, _drawingPane);

		// get coordinates
		final Coordinates mouseCoordinates = new Coordinates(point.x / getUnitsPerMeter(), point.y / getUnitsPerMeter());

		// Reads the global pointer, so this works without a mouse event. The screen point is
		// converted to drawing-pane pixels and then to meters.
		return mouseCoordinates;
	}

	@Override
	public String getControllerTeamId() {
		return _swingBattleController.getTeamId();
	}

	@Override
	public boolean isControllerObserver() {
		// An observer is recognized by the team id string alone.
		return "Observer".equals(getControllerTeamId());
	}

	@Override
	public boolean isControllerEditor() {
		return _swingBattleController.isEditor();
	}
}
