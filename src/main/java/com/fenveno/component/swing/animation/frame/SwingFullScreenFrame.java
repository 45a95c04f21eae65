/*
 * Runs one shared JFrame that subclass instances draw into. Each instance owns a JLayeredPane,
 * which is swapped into the root frame when that instance becomes current. getRootFrame builds the
 * window lazily and installs a global key dispatcher, a popup factory that puts tooltips and menus
 * into the current pane's popup layer, and, if configured, a periodic screenshot thread.
 * setupRootFrame switches between windowed and full-screen mode through a chain of event-queue
 * tasks. Each instance stacks modal overlay panes above a dimming glass pane, and key events go to
 * screenshots, then to the topmost overlay's key callback, then to the subclass's keyPressed.
 */
package com.fenveno.component.swing.animation.frame;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.OverlayLayoutExtended;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.border.GradientAlphaBorder;
import com.fenveno.component.swing.border.RoundedCornerBorder;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingMenuIconFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterKeyPress;
import com.fenveno.utils.RunnableAfterSelection;

import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.ComboPopup;

import org.apache.commons.math3.util.FastMath;

/**
 * Abstract base for screens: subclasses supply key handling, scrolling state, shutdown and exit,
 * and the static members coordinate the single root frame that all instances share.
 */
public abstract class SwingFullScreenFrame {

	private final static Logger logger = LoggerFactory.getLogger(SwingFullScreenFrame.class.getSimpleName());
	/**
	 * Read once when the class loads; screenshot files are named prefix, counter, dot, type inside
	 * the game home folder.
	 */
	public final static String SCREENSHOT_IMAGETYPE = FeatureManager.SCREENSHOT_IMAGETYPE.getValue();
	public final static String SCREENSHOT_IMAGEPREFIX = FeatureManager.SCREENSHOT_IMAGEPREFIX.getValue();

	/**
	 * Windowed size decoded from the setting; it sizes the root frame and drives the
	 * low-resolution warning.
	 */
	private final static Dimension windowResolution = SwingDisplayManager.decodeDimension(FeatureManager.WINDOW_RESOLUTION
			.getValue());
	/**
	 * Mutable global read through isFullscreenEnabled; setupRootFrame takes the mode as an
	 * argument, so changing this flag alone does not switch the display.
	 */
	public static boolean fullscreenEnabled = FeatureManager.DISPLAYFULLSCREEN_ENABLED.getValue().booleanValue();

	/**
	 * Created lazily by getRootFrame and shared by every instance.
	 */
	private static JFrame _rootFrame = null;
	/**
	 * Cleared before the warning dialog opens, so the warning is shown at most once.
	 */
	private static boolean showWindowResolutionWarning = true;
	/**
	 * Null until the first mode-switch task runs, then holds the mode last applied so that a
	 * repeated request for the same mode returns early.
	 */
	private static Boolean fullScreenCurrentNullable = null;

	/**
	 * Windowed screen position saved before going full screen; null when the frame was hidden, and
	 * then the position is left unchanged on return.
	 */
	protected static Point _originalLocation;
	private static Thread _screenshotsThread;

	/**
	 * Frame whose layered pane the root frame displays; only setCurrentFrame assigns it.
	 */
	private static SwingFullScreenFrame _currentFrame;

	private final JLayeredPane _layeredPane;
	private JPanel _loadingPane;
	private boolean _loadingPaneVisible = false;
	/**
	 * Visible overlays in the order they were added; the last one is topmost and receives key
	 * callbacks.
	 */
	private final List<TransparentPanel> _visibleOverlayPanesList = new CopyOnWriteArrayList<>();
	/**
	 * First-in, first-out list of overlays waiting for the visible list to empty.
	 */
	private final List<TransparentPanel> _overlayPanesQueue = new CopyOnWriteArrayList<>();
	/**
	 * Black translucent panel in the modal layer, visible while overlays are shown so the screen
	 * beneath looks dimmed.
	 */
	private final TransparentPanel _darkGlassPane;
	/**
	 * Plain flag storage for subclasses; nothing here reads it.
	 */
	private boolean _exitDialogVisible = false;

	/**
	 * Title kept per frame and pushed to the root frame when this frame becomes current.
	 */
	private String _title = "Age of Fear 3: The Legend (v5.5.3)";
	/**
	 * Null until setCursor or getCursor fills it.
	 */
	private Cursor _cursor;

	public static boolean hasCurrentFrame() {
		return (SwingFullScreenFrame._currentFrame != null);
	}

	/**
	 * Throws when no frame is current, which the window and key listeners installed below depend
	 * on never happening once events flow.
	 */
	public static SwingFullScreenFrame getCurrentFrame() {
		if (SwingFullScreenFrame._currentFrame == null) {
			throw new IllegalStateException("No current frame");
		}
		return SwingFullScreenFrame._currentFrame;
	}

	public static boolean hasRootFrame() {
		return (SwingFullScreenFrame._rootFrame != null);
	}

	/**
	 * Builds the window on first call and returns the same instance afterwards; the style must be
	 * applied before any component exists so the frame picks it up.
	 */
	public static JFrame getRootFrame() {
		if (SwingFullScreenFrame._rootFrame == null) {
			SwingGuiStyle.applyGuiStyle(null);

			// Main root frame
			SwingFullScreenFrame._rootFrame = new JFrame();
			// The waiting cursor stays until setCurrentFrame applies a frame's own cursor.
			SwingFullScreenFrame._rootFrame.setCursor(SwingGuiStyle.getWaitingCursor());
			SwingFullScreenFrame._rootFrame.setSize(SwingFullScreenFrame.windowResolution);
			SwingFullScreenFrame._rootFrame.setResizable(false);
			// A null reference component centres the window on the screen.
			SwingFullScreenFrame._rootFrame.setLocationRelativeTo(null);
			SwingFullScreenFrame._rootFrame.setTitle("Age of Fear 3: The Legend (v5.5.3)");
			SwingFullScreenFrame._rootFrame.setBackground(SwingConversionHelper.COLOR_BLACK);
			SwingFullScreenFrame._rootFrame.setForeground(SwingConversionHelper.COLOR_BLACK);
			// A missing icon is only logged, and the window is still built.
			try {
				SwingFullScreenFrame._rootFrame.setIconImage(SwingMenuIconFactory.loadImage("aof.png"));
			} catch (CannotLoadImageException e) {
				logger.error("Could not set frame icon", e);
			}
			SwingFullScreenFrame._rootFrame.getRootPane().setBorder(BorderFactory.createEmptyBorder());
			// Both global hooks are installed only on this creation path, so they are installed
			// once per run.
			setupKeyboardManager();
			setupPopupFactory();
			SwingFullScreenFrame._rootFrame.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					logger.debug("focus gained");
					// On macOS, regaining focus re-applies the configured mode; this undoes
					// minimize, which drops to windowed mode there, and the early-return guard in
					// setupRootFrame makes it a no-op when the mode is unchanged.
					if (OperatingSystemHelper.isMacOSX()) {
						setupRootFrame(isFullscreenEnabled());
					}
				}

				@Override
				public void focusLost(FocusEvent e) {

				}
			});
			SwingFullScreenFrame._rootFrame.addWindowStateListener(new WindowStateListener() {

				@Override
				public void windowStateChanged(WindowEvent event) {
					logger.debug("Window state changed - invaldiate and repaint");
					// Fails with IllegalStateException if the window state changes before any
					// frame is current.
					getCurrentFrame().invalidateAndRepaint();
				}
			});

			// The close button does not close the window; the current frame's actionExit decides
			// what happens.
			SwingFullScreenFrame._rootFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			SwingFullScreenFrame._rootFrame.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent evt) {
					getCurrentFrame().actionExit();
				}
			});
			setupScreenshotThread();

			// Warns only in windowed mode, and when either dimension alone is below the minimum; a
			// width above the minimum with a height below it still warns.
			if (!SwingFullScreenFrame.isFullscreenEnabled()
					&& SwingFullScreenFrame.showWindowResolutionWarning
					&& ((SwingFullScreenFrame.windowResolution.width < DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width) || (SwingFullScreenFrame.windowResolution.height < DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height))) {
				SwingFullScreenFrame.showWindowResolutionWarning = false;
				logger.warn("Low window resolution [" + SwingFullScreenFrame.windowResolution.width + "x"
						+ SwingFullScreenFrame.windowResolution.height + "]");
				SwingMessageDialog.showWarningMessage(null, "<html><body><b>Window resolution is set too low.</b><br>"
						+ "Application might not work correctly with resolutions below "
						+ DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width + "x"
						+ DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height + ".</body></html>");
				// This path returns before setupRootFrame, so no mode setup runs in this call;
				// setCurrentFrame still makes the window visible in windowed mode.
				return SwingFullScreenFrame._rootFrame;
			}
			setupRootFrame(isFullscreenEnabled());
		}
		return SwingFullScreenFrame._rootFrame;
	}

	/**
	 * A zero or negative interval starts no thread.
	 */
	private static synchronized void setupScreenshotThread() {
		if (FeatureManager.DEBUGSCREENSHOT_INTERVAL.getValue().intValue() > 0) {
			logger.info("Starting Screenshots thread (every minute)");
			SwingFullScreenFrame._screenshotsThread = new Thread() {

				@Override
				public void run() {
					// Each pass sleeps for the interval and then takes a silent capture; an
					// interrupt during the sleep is swallowed and the capture still runs.
					while (!isInterrupted()) {
						try {
							// The interval is read again on every pass and converted from seconds
							// to milliseconds, so a changed setting takes effect on the next
							// cycle.
							Thread.sleep(FeatureManager.DEBUGSCREENSHOT_INTERVAL.getValue().intValue() * 1000);
						} catch (InterruptedException e) {
							/* do nothing */ }
						saveScreenshot(true);
					}
				}
			};
			// Low priority and daemon status keep the capture thread from competing with the
			// interface or keeping the JVM alive.
			SwingFullScreenFrame._screenshotsThread.setPriority(Thread.MIN_PRIORITY);
			SwingFullScreenFrame._screenshotsThread.setDaemon(true);
			SwingFullScreenFrame._screenshotsThread.start();
		}
	}

	public SwingFullScreenFrame() {

		// Makes sure the root frame and the global key and popup hooks exist before this frame's
		// panes are built.
		SwingFullScreenFrame.getRootFrame();

		logger.debug("Creating layered pane");
		this._layeredPane = new JLayeredPane() {

			private static final long serialVersionUID = 1L;

			// Every paint goes through the optimised graphics with rendering hints applied before
			// the default layered-pane painting.
			@Override
			public void paintComponent(Graphics graphics) {
				Graphics2D graphics2d = (Graphics2D) graphics;
				graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);
				SwingDisplayManager.applyRenderingHints(graphics2d);
				super.paintComponent(graphics2d);
			}
		};
		// The extended overlay layout stacks children over the whole pane rather than laying them
		// side by side.
		this._layeredPane.setLayout(new OverlayLayoutExtended(this._layeredPane));
		this._layeredPane.setBorder(BorderFactory.createEmptyBorder());
		this._darkGlassPane = new TransparentPanel();
		this._darkGlassPane.setVisible(false);
		this._darkGlassPane.setBackground(Color.BLACK);
		this._darkGlassPane.setAlpha(TransparentPanel.TRANSPARENCY_OVERLAY);
		// The glass pane is added first; overlays later join the same modal layer and are moved to
		// the front, so the glass stays beneath them.
		this._layeredPane.add(this._darkGlassPane, JLayeredPane.MODAL_LAYER);

		// Deferred to the event thread; only the first constructed frame becomes current this way,
		// and later frames need an explicit setCurrentFrame.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!SwingFullScreenFrame.hasCurrentFrame()) {
					SwingFullScreenFrame.setCurrentFrame(SwingFullScreenFrame.this);
				}
			}
		});
	}

	public abstract boolean keyPressed(int keyCode);

	public abstract boolean isScrolling();

	/**
	 * Counts queued panes too, so key handling switches to the overlay branch as soon as any pane
	 * is pending.
	 */
	public boolean isShowingOverlayPane() {
		return (!this._visibleOverlayPanesList.isEmpty()) || (!this._overlayPanesQueue.isEmpty());
	}

	/**
	 * Builds nested panels: a full-size overlay that takes input, an outer panel with the gradient
	 * border, and an inner panel holding the component in row 0 and the option buttons in row 1.
	 * The returned overlay is the handle that removeOverlayPane expects.
	 */
	public synchronized JPanel showOverlayPane(JComponent component, String title, String[] options, boolean transparent,
			boolean queued, RunnableAfterSelection runAfterSelection, RunnableAfterKeyPress runAfterKeyPress) {
		// Stale popups are removed, and the pane is painted at once so the current screen is drawn
		// before the glass dims it.
		cleanTooltipsAndPopups();
		invalidateAndRepaint();
		getLayeredPane().paintImmediately(getLayeredPane().getBounds());
		// The glass shows even when the new pane only enters the queue.
		this._darkGlassPane.setVisible(true);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.CENTER;

		// Plain consumer pane
		TransparentPanel overlayPane = new TransparentPanel();
		overlayPane.setLayout(new GridBagLayout());
		overlayPane.setRunAfterKeyPress(runAfterKeyPress);
		overlayPane.setCursor(SwingGuiStyle.getDefaultCursor());
		overlayPane.setAlpha(1.0F);
		overlayPane.setOpaque(false);

		// Inner component panel
		JPanel innerComponentPane;
		if (transparent) {
			innerComponentPane = new TransparentPanel();
			((TransparentPanel) innerComponentPane).setAlpha(1.0F);
		} else {
			innerComponentPane = new JPanel();
			SwingGuiStyle.applyPanelBackground(innerComponentPane);
		}
		innerComponentPane.setLayout(new GridBagLayout());

		// Outer component panel
		Border outerBorder;
		// The decorative setting chooses a rounded-corner outline over a plain 2-pixel black line.
		if (FeatureManager.OVERLAYPANEDECORATIVEBORDER_ENABLED.getValue().booleanValue()) {
			outerBorder = new CompoundBorder(new RoundedCornerBorder(Color.BLACK, 6), BorderFactory.createEmptyBorder(0,
					2, 2, 2));
		} else {
			outerBorder = new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 2), BorderFactory
					.createEmptyBorder(5, 5, 5, 5));
		}
		Border strokedBorder = new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 2);
		// Upper-casing with Locale.US keeps the title independent of the default locale's case
		// rules.
		if (title != null) {
			title = title.toUpperCase(Locale.US);
		}
		TitledBorder innerTitledBorder = new TitledBorder(strokedBorder, title, TitledBorder.CENTER,
				TitledBorder.ABOVE_TOP, SwingFontFactory.getIntroTextFont(16.0F, true, false, false));
		Border optionPaneBorder = new CompoundBorder(outerBorder, innerTitledBorder);
		// Transparent panes drop every border built above, both here and on the outer panel.
		if (transparent) {
			innerComponentPane.setBorder(BorderFactory.createEmptyBorder());
		} else {
			innerComponentPane.setBorder(optionPaneBorder);
		}
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		innerComponentPane.add(component, constraints);

		// Additional buttons
		Map<JButton, String> optionButtonsMap = new HashMap<>();
		// With null options no button row is added; the map is keyed by button, so duplicate
		// labels still get separate buttons, each reporting its label.
		if (options != null) {
			JPanel buttonsPanel = new JPanel();
			buttonsPanel.setOpaque(false);
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			for (final String option : options) {
				JButton optionButton = ComponentHelper.createShortMediumButton(option);
				buttonsPanel.add(optionButton);
				optionButtonsMap.put(optionButton, option);
			}
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(5, 5, 5, 5);
			innerComponentPane.add(buttonsPanel, constraints);
		}

		JPanel outerComponentPane = new JPanel();
		outerComponentPane.setLayout(new GridBagLayout());
		outerComponentPane.setOpaque(false);
		if (transparent) {
			outerComponentPane.setBorder(BorderFactory.createEmptyBorder());
		} else {
			if (FeatureManager.OVERLAYPANEDECORATIVEBORDER_ENABLED.getValue().booleanValue()) {
				outerComponentPane.setBorder(new GradientAlphaBorder(Color.BLACK, 4, true));
			} else {
				outerComponentPane.setBorder(BorderFactory.createEmptyBorder());
			}
		}
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		outerComponentPane.add(innerComponentPane, constraints);

		// Add to overlay
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		overlayPane.add(outerComponentPane, constraints);

		// Registering any mouse listener makes the overlay the target of mouse events over its
		// area, so the screen beneath receives no clicks.
		overlayPane.addMouseListener(new MouseAdapter() {
			// do nothing
		});

		// A button click plays the click sound, passes its label to the selection callback if one
		// was given, and then removes the pane, which may promote a queued one.
		for (final Map.Entry<JButton, String> option : optionButtonsMap.entrySet()) {
			option.getKey().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					SwingEffectSoundClipFactory.playClick();
					if (runAfterSelection != null) {
						runAfterSelection.runSelection(option.getValue());
					}
					removeOverlayPane(overlayPane);
				}
			});
		}

		// With queued false the pane is stacked on top at once; with queued true and one pane
		// already visible, it waits in the queue until that pane is removed.
		boolean showImmediately = (!queued) || (this._visibleOverlayPanesList.isEmpty());
		if (showImmediately) {
			JLayeredPane layeredPane = getLayeredPane();
			layeredPane.add(overlayPane, JLayeredPane.MODAL_LAYER);
			layeredPane.moveToFront(overlayPane);
			this._visibleOverlayPanesList.add(overlayPane);
			invalidateAndRepaint();
		} else {
			this._overlayPanesQueue.add(overlayPane);
		}
		return overlayPane;
	}

	/**
	 * Accepts a pane that is visible or queued; a pane in neither list only triggers the cleanup
	 * and repaint.
	 */
	public synchronized void removeOverlayPane(JPanel overlayPane) {
		cleanTooltipsAndPopups();
		this._visibleOverlayPanesList.remove(overlayPane);
		this._overlayPanesQueue.remove(overlayPane);
		getLayeredPane().remove(overlayPane);

		// A queued pane is promoted only when nothing is visible: with A visible and B and C
		// queued, removing A shows B while C keeps waiting.
		if ((this._visibleOverlayPanesList.size() == 0) && (this._overlayPanesQueue.size() > 0)) {
			TransparentPanel nextOverLayPane = this._overlayPanesQueue.remove(0);
			JLayeredPane layeredPane = getLayeredPane();
			layeredPane.add(nextOverLayPane, JLayeredPane.MODAL_LAYER);
			layeredPane.moveToFront(nextOverLayPane);
			this._visibleOverlayPanesList.add(nextOverLayPane);
		}
		// The glass stays while any pane is visible, including a pane just promoted.
		if (this._visibleOverlayPanesList.isEmpty()) {
			this._darkGlassPane.setVisible(false);
		}
		invalidateAndRepaint();
	}

	/**
	 * The queue is emptied first so that removing visible panes promotes nothing.
	 */
	public synchronized void removeAllOverlayPanes() {
		// Empty queue
		this._overlayPanesQueue.clear();
		// Remove visible panes
		JPanel[] overlayPanes = this._visibleOverlayPanesList.toArray(new JPanel[0]);
		for (JPanel overlayPane : overlayPanes) {
			getLayeredPane().remove(overlayPane);
		}
		this._visibleOverlayPanesList.clear();
		this._darkGlassPane.setVisible(false);
		cleanTooltipsAndPopups();
		invalidateAndRepaint();
	}

	/**
	 * All work runs on the event thread as separate queued tasks; each inner invokeLater lands
	 * behind those queued before it, so the steps run in order with other events free to run
	 * between them. Throws when getRootFrame has not yet created the window.
	 */
	public static synchronized void setupRootFrame(final boolean fullScreen) {
		if (!hasRootFrame()) {
			throw new IllegalStateException("No root frame");
		}
		final JFrame rootFrame = SwingFullScreenFrame._rootFrame;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				SwingFullScreenFrame.logger.info("Switching fullScreen " + (fullScreen ? "on" : "off"));

				// A request for the mode already applied returns before queueing anything, so
				// neither double buffering nor the final repaint is redone.
				if ((SwingFullScreenFrame.fullScreenCurrentNullable != null)
						&& (SwingFullScreenFrame.fullScreenCurrentNullable.booleanValue() == fullScreen)) {
					return;
				}
				SwingFullScreenFrame.fullScreenCurrentNullable = fullScreen;

				if (fullScreen) {
					// The location is read only while visible, because getLocationOnScreen fails
					// on a frame that is not showing.
					if (rootFrame.isVisible()) {
						SwingFullScreenFrame._originalLocation = rootFrame.getLocationOnScreen();
					} else {
						SwingFullScreenFrame._originalLocation = null;
					}
					try {
						// Ignore repaint and hide frame
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								SwingFullScreenFrame.logger.debug("Fullscreen: setIgnoreRepaint");
								rootFrame.setIgnoreRepaint(true);
								SwingFullScreenFrame.logger.debug("Fullscreen: setVisible");
								rootFrame.setVisible(false);
							}
						});

						// Switch display mode
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								SwingFullScreenFrame.logger.debug("Fullscreen: dispose");
								// setUndecorated requires a non-displayable frame.
								rootFrame.dispose();
								SwingFullScreenFrame.logger.debug("Fullscreen: setUndecorated");
								rootFrame.setUndecorated(true);
								SwingFullScreenFrame.logger.debug("Fullscreen: setFullScreenWindow");
								// The undecorated frame is handed to the graphics device as its
								// full-screen window only after being made non-displayable and
								// undecorated.
								SwingDisplayManager.getGraphicsDevice().setFullScreenWindow(rootFrame);
							}
						});

						// Restore root frame location
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								SwingFullScreenFrame.logger.debug("Fullscreen: setLocation");
								// Reads the location, moves the frame to the origin and back, and
								// only then switches to the configured display mode and shows the
								// frame again.
								Point savedLocation = SwingFullScreenFrame.getRootFrame().getLocation();
								// Jump to the left-top corner and back
								rootFrame.setLocation(savedLocation);
								rootFrame.setLocation(new Point(0, 0));
								// Restore the "normal" location
								rootFrame.setLocation(savedLocation);

								// Switch to preffered display mode
								SwingFullScreenFrame.logger.debug("Fullscreen: switchConfiguredDisplayMode");
								SwingDisplayManager.switchConfiguredDisplayMode();

								// Stop ignoring repaint and show frame
								SwingFullScreenFrame.logger.debug("Fullscreen: setResizable");
								// The frame is resizable only in full-screen mode; the windowed
								// path sets it back to fixed size.
								rootFrame.setResizable(true);
								SwingFullScreenFrame.logger.debug("Fullscreen: setIgnoreRepaint");
								rootFrame.setIgnoreRepaint(false);
								SwingFullScreenFrame.logger.debug("Fullscreen: setVisible");
								rootFrame.setVisible(true);

								// Restore focus
								SwingFullScreenFrame.logger.debug("Fullscreen: toFront");
								rootFrame.toFront();
								rootFrame.requestFocus();
							}
						});
					} catch (Throwable throwable) {
						// Something has gone wrong
						SwingFullScreenFrame.logger.error("Cannot setup full screen", throwable);
					}
				} else {
					// Ignore repaint and hide frame
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							SwingFullScreenFrame.logger.debug("Fullscreen: setIgnoreRepaint");
							rootFrame.setIgnoreRepaint(true);
							SwingFullScreenFrame.logger.debug("Fullscreen: setVisible");
							rootFrame.setVisible(false);
						}
					});

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// Destroy frame
							SwingFullScreenFrame.logger.debug("Fullscreen: setResizable");
							rootFrame.setResizable(false);
							SwingFullScreenFrame.logger.debug("Fullscreen: dispose");
							// Disposed before setUndecorated(false), which needs a non-displayable
							// frame; the original display mode is restored before the device
							// leaves full-screen mode.
							rootFrame.dispose();

							// Switch on original display mode and disable full-screen
							SwingFullScreenFrame.logger.debug("Fullscreen: restoreOriginalDisplayMode");
							SwingDisplayManager.restoreOriginalDisplayMode();
							SwingFullScreenFrame.logger.debug("Fullscreen: setFullScreenWindow");
							SwingDisplayManager.getGraphicsDevice().setFullScreenWindow(null);
							SwingFullScreenFrame.logger.debug("Fullscreen: setUndecorated");
							rootFrame.setUndecorated(false);

							// Restore original location
							SwingFullScreenFrame.logger.debug("Fullscreen: setLocation");
							// A null saved location means the frame was hidden when full screen
							// began, so the position is left as is.
							if (SwingFullScreenFrame._originalLocation != null) {
								rootFrame.setLocation(SwingFullScreenFrame._originalLocation);
							}

							// Stop ignoring repaint and show frame
							SwingFullScreenFrame.logger.debug("Fullscreen: setIgnoreRepaint");
							rootFrame.setIgnoreRepaint(false);
							SwingFullScreenFrame.logger.debug("Fullscreen: setVisible");
							rootFrame.setVisible(true);
						}
					});

					// Restore focus
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							SwingFullScreenFrame.logger.debug("Fullscreen: toFront");
							rootFrame.toFront();
							rootFrame.requestFocus();
						}
					});
				}

				// Enable bufering strategy for non-fullscreen
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if ((!SwingFullScreenFrame.isFullscreenEnabled())
								&& (FeatureManager.DISPLAYDOUBLEBUFFER_ENABLED.getValue().booleanValue())) {
							try {
								BufferCapabilities capabilities = null;
								boolean pageFlipping;
								GraphicsConfiguration graphicsConfiguration = rootFrame.getGraphicsConfiguration();
								// Without a graphics configuration, page flipping counts as
								// unavailable; with it, a two-buffer strategy is created from the
								// reported capabilities.
								if (graphicsConfiguration != null) {
									capabilities = graphicsConfiguration.getBufferCapabilities();
									pageFlipping = graphicsConfiguration.getBufferCapabilities().isPageFlipping();
								} else {
									pageFlipping = false;
								}
								logger.debug("Page flipping = " + pageFlipping);
								if (pageFlipping) {
									rootFrame.createBufferStrategy(2, capabilities);
									logger.info("Enabled double buffering graphics: "
											+ rootFrame.getBufferStrategy().getDrawGraphics());
								} else {
									logger.info("Page flipping is not enabled - cannot enable double buffering");
								}
							} catch (Exception e) {
								logger.error("Cannot enable double buffering", e);
							}
						}
					}
				});

				// Finalize
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						SwingFullScreenFrame.invalidateAndRepaintRootFrame();
					}
				});
			}
		});
	}

	public static synchronized void setCurrentFrame(final SwingFullScreenFrame frame) {
		// A null frame fails here with a NullPointerException.
		logger.debug("SET CURRENT FRAME [" + frame.getClass().getSimpleName() + "]");
		final SwingFullScreenFrame oldFrame;
		if (SwingFullScreenFrame.hasCurrentFrame()) {
			oldFrame = SwingFullScreenFrame._currentFrame;
		} else {
			oldFrame = null;
		}
		// Making the already-current frame current again returns without cleanup or repaint.
		if (SwingFullScreenFrame._currentFrame == frame) {
			return;
		}
		// Assigned at once, so getCurrentFrame and key dispatch use the new frame before its pane
		// is actually shown on the event thread.
		SwingFullScreenFrame._currentFrame = frame;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (oldFrame != null) {
					oldFrame.cleanTooltipsAndPopups();
				}
				frame.cleanTooltipsAndPopups();
				SwingFullScreenFrame.getRootFrame().setTitle(frame.getTitle());
				SwingFullScreenFrame.getRootFrame().setCursor(frame.getCursor());
				// Swapping the layered pane is what changes the displayed screen; title and cursor
				// are the values stored on the frame.
				SwingFullScreenFrame.getRootFrame().setLayeredPane(frame.getLayeredPane());
				logger.debug("SHOW FRAME " + frame.getClass().getSimpleName());
				SwingFullScreenFrame.invalidateAndRepaintRootFrame();
				// In full-screen mode visibility is left to setupRootFrame.
				if (!SwingFullScreenFrame.isFullscreenEnabled()) {
					SwingFullScreenFrame.getRootFrame().setVisible(true);
				}
			}
		});
	}

	/**
	 * Checks on the event thread, so it acts only if the frame is still current when the task
	 * runs; in full-screen mode the window stays up.
	 */
	public static void hideIfCurrentFrame(final SwingFullScreenFrame frame) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (SwingFullScreenFrame._currentFrame == frame) {
					if (!isFullscreenEnabled()) {
						logger.debug("!!!HIDDING LAST VISIBLE FRAME");
						getRootFrame().setVisible(false);
					}
				}
			}
		});
	}

	/**
	 * Removes everything in the popup layer, which is where the custom Popup.show places tooltips
	 * and menus, hiding each before removal.
	 */
	public void cleanTooltipsAndPopups() {
		Component[] popupComponents = getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER);
		for (Component component : popupComponents) {
			component.setVisible(false);
			getLayeredPane().remove(component);
		}
		logger.debug("Cleaned popups");
	}

	/**
	 * Tries counters from 1 upward and returns the first file that does not exist; the loop ends
	 * only when the counter overflows past Integer.MAX_VALUE to a negative value, which yields
	 * null.
	 */
	private static String getNextScreenshotPath() {
		String gameHomeFolder = OperatingSystemHelper.getGameHomeFolder();
		for (int i = 1; i > 0; i++) {
			String path = gameHomeFolder + SwingFullScreenFrame.SCREENSHOT_IMAGEPREFIX + i + "."
					+ SwingFullScreenFrame.SCREENSHOT_IMAGETYPE;
			if (!FileProcessor.exists(path)) {
				return path;
			}
		}
		return null;
	}

	public static void saveScreenshot(final boolean silent) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					// Captures are skipped while the window is not active, which also stops the
					// background thread from capturing other applications.
					if (!SwingFullScreenFrame._rootFrame.isActive()) {
						return;
					}
					String path = SwingFullScreenFrame.getNextScreenshotPath();
					if (path != null) {
						JLayeredPane layeredPane = SwingFullScreenFrame.getCurrentFrame().getLayeredPane();
						// Robot
						Robot robot = new Robot();
						// A pane with zero width or height, or one not on screen, yields no
						// capture.
						if (layeredPane.getWidth() * layeredPane.getHeight() == 0) {
							return;
						}
						if (!layeredPane.isShowing()) {
							return;
						}
						// Robot reads screen pixels inside the pane's screen rectangle, so
						// anything overlapping it on screen is captured too.
						Point locationOnScreen = layeredPane.getLocationOnScreen();
						BufferedImage screenshotImage = robot.createScreenCapture(new Rectangle(locationOnScreen.x,
								locationOnScreen.y, layeredPane.getWidth(), layeredPane.getHeight()));
						// Save to file
						SwingImageProcessor.saveImage(screenshotImage, path, SwingFullScreenFrame.SCREENSHOT_IMAGETYPE);
						if (!silent) {
							SwingMessageDialog.showPlainMessage(SwingFullScreenFrame.getCurrentFrame(), "Screenshot",
									"<html><body>Screenshot capured to:<br>[" + path + "]</body></html>", false);
						}
						logger.info("Screenshot captured to [" + path + "]");
					} else {
						// No free name left is reported through the same catch as any other
						// failure.
						throw new IOException("No more screenshots available. Please delete old screenshots.");
					}
				} catch (Exception e) {
					// Silent captures only log; otherwise the error goes to a dialog through the
					// current frame.
					if (!silent) {
						SwingFullScreenFrame.getCurrentFrame().showError(e);
					} else {
						logger.error("Cannot capture screenshot", e);
					}
				}
			}
		});
	}

	public void showError(final String message) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				SwingMessageDialog.showErrorMessage(SwingFullScreenFrame.this, message);
			}
		});
	}

	public void showError(Exception exception) {
		// The exception class name and message become an HTML dialog body, and the full stack
		// trace goes to the log.
		String message = "<html><body><b>" + exception.getClass().getSimpleName() + "</b><br>" + exception.getMessage()
				+ "<br><i>Exception details saved to log file.</i><br></body></html>";
		logger.error(exception.getMessage(), exception);
		showError(message);
	}

	public static boolean isFullscreenEnabled() {
		return SwingFullScreenFrame.fullscreenEnabled;
	}

	public void showLoadingPane(String message) {
		// The flag keeps a second call from stacking another loading pane until hideLoadingPane
		// runs.
		if (this._loadingPaneVisible) {
			return;
		}
		this._loadingPaneVisible = true;
		JPanel loadingPane = new JPanel(new GridLayout(0, 1));
		JLabel label = new JLabel(message, SwingMenuIconFactory.loadIconQuietly("loading.png"), JLabel.LEFT);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		loadingPane.setOpaque(false);
		loadingPane.add(label);
		// Shown unqueued, so it appears at once on top of any visible overlay.
		this._loadingPane = showOverlayPane(loadingPane, null, null, false, false, null, null);
	}

	public void hideLoadingPane() {
		if (!this._loadingPaneVisible) {
			return;
		}
		this._loadingPaneVisible = false;
		// Copied to a final local so that the deferred removal targets this pane even if a new
		// loading pane replaces the field first.
		final JPanel loadingPane = this._loadingPane;
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				removeOverlayPane(loadingPane);
			}
		});
	}

	public abstract void shutdown();

	protected boolean isExitDialogVisible() {
		return this._exitDialogVisible;
	}

	protected void setExitDialogVisible(boolean _exitDialogVisible) {
		this._exitDialogVisible = _exitDialogVisible;
	}

	public abstract void actionExit();

	/**
	 * Final so subclasses cannot swap the pane that setCurrentFrame installs into the root frame.
	 */
	public final JLayeredPane getLayeredPane() {
		return this._layeredPane;
	}

	public void setTitle(String title) {
		// A frame that is not current keeps its title until setCurrentFrame applies it.
		this._title = title;
		if (this == _currentFrame) {
			getRootFrame().setTitle(title);
		}
	}

	public String getTitle() {
		return this._title;
	}

	public void setCursor(Cursor cursor) {
		this._cursor = cursor;
		// The pane always takes the cursor; the root frame takes it only while this frame is
		// current.
		getLayeredPane().setCursor(cursor);
		if (this == _currentFrame) {
			SwingFullScreenFrame.getRootFrame().setCursor(cursor);
		}
	}

	public Cursor getCursor() {
		// Falls back to the style's default cursor on first read.
		if (this._cursor == null) {
			this._cursor = SwingGuiStyle.getDefaultCursor();
		}
		return this._cursor;
	}

	/**
	 * Clears the ignore-repaint flag, then invalidates and validates so the whole layout is
	 * recomputed before a repaint is queued.
	 */
	public void invalidateAndRepaint() {
		JLayeredPane layeredPane = getLayeredPane();
		layeredPane.setIgnoreRepaint(false);
		layeredPane.invalidate();
		layeredPane.validate();
		layeredPane.repaint();
	}

	public static void invalidateAndRepaintRootFrame() {
		JFrame rootFrame = getRootFrame();
		rootFrame.setIgnoreRepaint(false);
		rootFrame.invalidate();
		rootFrame.validate();
		rootFrame.repaint();
	}

	private static synchronized void setupKeyboardManager() {
		logger.debug("Setting up keyboard manager");
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// One dispatcher serves all instances and forwards to whichever frame is current when the
		// event arrives; returning true stops further dispatch of the key.
		manager.addKeyEventDispatcher(new KeyEventDispatcher() {

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (SwingFullScreenFrame.hasCurrentFrame()) {
					return SwingFullScreenFrame.getCurrentFrame().dispatchKeyEvent(event);
				} else {
					return false;
				}
			}
		});
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Key pressed=[" + event.getKeyChar() + "] code=[" + event.getKeyCode() + "] eventId=["
					+ event.getID() + "]");
		}
		// Only the release triggers a capture, so one press gives one screenshot, and the event is
		// consumed.
		if ((event.getKeyCode() == KeyEvent.VK_PRINTSCREEN)
				&& (event.getID() == KeyEvent.KEY_RELEASED)) {
			logger.debug("Printscreen key captured");
			saveScreenshot(false);
			return true;
		}

		// Without overlays, only releases reach keyPressed; presses and typed events return false
		// here and never reach the TAB rule below.
		if (!isShowingOverlayPane()) {
			if (event.getID() == KeyEvent.KEY_RELEASED) {
				return keyPressed(event.getKeyCode());
			} else {
				return false;
			}
		} else if ((event.getID() == KeyEvent.KEY_RELEASED)) {
			// With overlays, a release goes to the topmost visible pane's key callback; a pane
			// without a callback falls through.
			TransparentPanel overlayPane = getCurrentOverlayPane();
			if (overlayPane != null) {
				RunnableAfterKeyPress runAfterKeyPress = overlayPane.getRunAfterKeyPress();
				if (runAfterKeyPress != null) {
					runAfterKeyPress.runKeyPressed(event.getKeyCode());
					return true;
				}
			}
		}
		// Swallow TAB key
		if ((event.getKeyChar() == '\t')) {
			// Reached only while overlays are showing, so TAB never moves focus out of an overlay.
			return true;
		}
		return false;
	}

	public TransparentPanel getCurrentOverlayPane() {
		// The most recently shown visible pane counts as current.
		TransparentPanel[] overlayPanels = this._visibleOverlayPanesList.toArray(new TransparentPanel[0]);
		if (overlayPanels.length > 0) {
			return overlayPanels[overlayPanels.length - 1];
		} else {
			return null;
		}
	}

	/**
	 * Replaces the shared PopupFactory so that every popup becomes a component in the current
	 * frame's popup layer rather than a separate window.
	 */
	private static synchronized void setupPopupFactory() {
		logger.debug("Setting up popup factory");
		// Lightweight popups are forced on for tooltips and menus so their contents are plain
		// Swing components that the layered pane can hold.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
		JPopupMenu.setDefaultLightWeightPopupEnabled(true);
		PopupFactory.setSharedInstance(new PopupFactory() {

			@Override
			public Popup getPopup(Component owner, final Component contents, final int x, final int y)
					throws IllegalArgumentException {

				logger.debug("Creating popup from " + contents);
				// Contents that are not a JComponent skip the sizing and styling steps.
				if (contents instanceof JComponent) {
					// Apply settings
					((JComponent) contents).setDoubleBuffered(FeatureManager.DISPLAYDOUBLEBUFFER_ENABLED.getValue()
							.booleanValue());
					if (((JComponent) contents).getBorder() == null) {
						((JComponent) contents).setBorder(BorderFactory.createLineBorder(((JComponent) contents)
								.getForeground(), 2));
					}
					// Minimum, maximum, preferred and actual size are all fixed to the preferred
					// size, widened by 15 pixels on macOS.
					Dimension popupSize = ((JComponent) contents).getPreferredSize();
					if (OperatingSystemHelper.isMacOSX()) {
						// OPERATING SYSTEM WORKAROUND: MAC OS X
						popupSize = new Dimension(popupSize.width + 15, popupSize.height);
					}
					((JComponent) contents).setMinimumSize(popupSize);
					((JComponent) contents).setMaximumSize(popupSize);
					((JComponent) contents).setPreferredSize(popupSize);
					((JComponent) contents).setSize(popupSize);
					// Contents without a layout get a FlowLayout, and all of them are marked with
					// the client property that the extended overlay layout checks.
					if (((JComponent) contents).getLayout() == null) {
						((JComponent) contents).setLayout(new FlowLayout());
					}
					((JComponent) contents).setCursor(owner.getCursor());
					((JComponent) contents)
							.putClientProperty(OverlayLayoutExtended.KEY_CLIENT_PROPERTY_IGNORE_LAYOUT_VALIDATE,
									Boolean.TRUE);
				}

				// A one-slot holder lets hide reach the mouse listener that is created after the
				// popup.
				final MouseAdapter[] hideListenerHolder = new MouseAdapter[1];
				// Lightweight popup
				Popup popup = new Popup() {

					@Override
					public void show() {
						logger.debug("Show popup at " + x + "x" + y + " [lightweight=" + contents.isLightweight()
								+ "]: " + contents);
						// Full-screen mode shifts popups by 5 pixels right and 8 down.
						int dx = 0;
						int dy = 0;
						if (SwingFullScreenFrame.isFullscreenEnabled()) {
							dx = 5;
							dy = 8;
						}
						int resultX;
						int resultY;
						// For heavyweight contents, screen coordinates are turned into root-frame
						// coordinates by subtracting the frame's screen location, then moved 20
						// pixels up.
						if (!contents.isLightweight()) {
							Point point = SwingFullScreenFrame.getRootFrame().getLocationOnScreen();
							resultX = x - point.x + dx;
							resultY = y - point.y + dy - 20;
						} else {
							resultX = x + dx;
							resultY = y + dy;
						}
						// Clamps the popup 5 pixels inside the pane: in an 800x600 pane, a 200x100
						// popup requested at 750,580 gives x = min(595, 745) = 595 and y =
						// min(495, 575) = 495. With no current frame the popup is never added.
						if (SwingFullScreenFrame.hasCurrentFrame()) {
							// Keep popup inside dialog
							Dimension paneSize = SwingFullScreenFrame.getCurrentFrame().getLayeredPane().getSize();
							Dimension popupSize = contents.getSize();
							resultX = FastMath.min(paneSize.width - popupSize.width - 5, resultX - 5);
							resultX = FastMath.max(5, resultX);
							resultY = FastMath.min(paneSize.height - popupSize.height - 5, resultY - 5);
							resultY = FastMath.max(5, resultY);

							// Result
							contents.setLocation(resultX, resultY);
							// Index -1 appends within the popup layer.
							SwingFullScreenFrame.getCurrentFrame().getLayeredPane()
									.add(contents, JLayeredPane.POPUP_LAYER, -1);
						}
					}

					@Override
					public void hide() {
						logger.debug("Hide popup");
						// A second call finds no parent and only hides again and removes the
						// listener.
						Container parent = contents.getParent();
						if (parent != null) {
							parent.remove(contents);
							parent.repaint();
						}
						contents.setVisible(false);
						if (hideListenerHolder[0] != null) {
							contents.removeMouseListener(hideListenerHolder[0]);
						}
					}
				};

				final Popup popupFinal = popup;
				// Combo popups get no auto-hide listener; all other contents close on a click
				// inside or when the pointer leaves them.
				if (!(contents instanceof ComboPopup)) {
					hideListenerHolder[0] = new MouseAdapter() {

						@Override
						public void mouseClicked(MouseEvent event) {
							popupFinal.hide();
						}

						@Override
						public void mouseExited(MouseEvent event) {
							popupFinal.hide();
						}
					};
					contents.addMouseListener(hideListenerHolder[0]);
				}
				return popup;
			}
		});
		SwingGuiStyle.logger.debug("Custom Popup factory applied");
	}

	/**
	 * Applies the style globally, then resets only this frame's cursor to the style's default.
	 */
	public void applyGuiStyle(String guiStyle) {
		SwingGuiStyle.applyGuiStyle(guiStyle);
		setCursor(SwingGuiStyle.getDefaultCursor());
	}

	/**
	 * Does nothing before the root frame exists; on macOS it switches to windowed mode instead of
	 * iconifying, and regaining focus restores the configured mode.
	 */
	public static void minimize() {
		if (!SwingFullScreenFrame.hasRootFrame()) {
			return;
		}
		if (!OperatingSystemHelper.isMacOSX()) {
			SwingFullScreenFrame.getRootFrame().setState(JFrame.ICONIFIED);
		} else {
			setupRootFrame(false);
		}
	}

}
