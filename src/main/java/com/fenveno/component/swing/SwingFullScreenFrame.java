package com.fenveno.component.swing;

import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.border.GradientAlphaBorder;
import com.fenveno.component.swing.border.RoundedCornerBorder;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.factory.SwingMenuIconFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterSelection;

import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.ImageCapabilities;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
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
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Class extending JFrame to provide "full-screen" functionality
 * Effects: 
 * 1. toggle full-screen mode - calls setResizable and sets new bounds 
 * 2. adds frame listener to capture "close event" and call actionExit() 
 *
 */
public abstract class SwingFullScreenFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	// static logger
	private static final Logger logger = LoggerFactory.getLogger(SwingFullScreenFrame.class.getSimpleName());
	
	// ------------- preferences
	public static final String SCREENSHOT_IMAGETYPE = FeatureManager.SCREENSHOT_IMAGETYPE.getValue();
	public static final String SCREENSHOT_IMAGEPREFIX = FeatureManager.SCREENSHOT_IMAGEPREFIX.getValue();
	private final static boolean fullscreenEnabled = FeatureManager.DISPLAYFULLSCREEN_ENABLED.getValue();
	private final static Dimension windowResolution = SwingDisplayManager.decodeDimension(FeatureManager.WINDOW_RESOLUTION.getValue());
	// show resolution warning
	private static boolean showWindowResolutionWarning = true;
	
	// full screen mode specific variables
	protected Dimension _originalSize;
	protected Point _originalLocation;
	
	/**
	 * Copy-on-write, because isShowingOverlayPane is read on every key event while panes are added
	 * and removed. Iteration never sees a half-updated list.
	 */
	private final List<TransparentPanel> _overlayPanesList = new CopyOnWriteArrayList<>();
	private final TransparentPanel _darkGlassPane;
	
	// whether full screen mode is enabled
	protected boolean _fullScreen = false;
	// set to true if exit dialog is visible to prevent opening more of them when ESC is pressed
	protected boolean _exitDialogVisible = false;
	// loading pane stuff
	private JPanel _loadingPane;
	private boolean _loadingPaneVisible = false;
	
	private static boolean showFullscreenNotSupportedWarn = true;
	
	// screenshots thread
	private Thread _screenshotsThread;
	
	static {
		// install default KeyDispatcher 
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Installed once when the class loads, and shared by all frames. Each key event goes to
		// the first active SwingFullScreenFrame that Window.getWindows() returns. Returning true
		// consumes the event, so Swing does not dispatch it further.
		keyboardFocusManager.addKeyEventDispatcher(new KeyEventDispatcher() {			
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// forward the event to the first active full screen frame
				Window[] windows = Window.getWindows();
				for (Window w : windows) {
					if (w.isActive() && w instanceof SwingFullScreenFrame) {
						SwingFullScreenFrame frame = (SwingFullScreenFrame) w;
						// Tooltips and popups are cleared before every key event reaches the
						// frame, whether or not the frame handles the key.
						frame.cleanTooltipsAndPopups();
						return frame.dispatchKeyEvent(event);
					}
				}
				return false;
			}
		});
		logger.debug("KeyEventDispatcher installed");
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("("+getTitle()+") Key pressed=["+event.getKeyChar()+"] code=["+event.getKeyCode()+"] eventId=["+event.getID()+"]");			
		}
		// check if printscreen - default handler
		if (event.getKeyCode() == KeyEvent.VK_PRINTSCREEN && event.getID() == KeyEvent.KEY_RELEASED) {
			logger.debug("Printscreen key captured");
			this.saveScreenshot(false);
			return true;
		}
		// check first if an overlay pane is visible (so keyboard navigation will only action for this overlay)
		// if no overlay pane is shown then send the key code of released keys
		if (!this.isShowingOverlayPane()) {
			// Without an overlay, only KEY_RELEASED events reach keyPressed. Pressed and typed
			// events return false and continue through normal focus dispatch.
			if (event.getID()==KeyEvent.KEY_RELEASED) {
				return this.keyPressed(event.getKeyCode());
			} else {
				return false;
			}
		} else {
			// consume tab so the focus does not move among the overlay pane's components
			if (event.getKeyChar() == '\t') {
				return true; // ignore
			} else {
				return false; // dispatch further
			}
		}
	}
	
	/**
	 * Full screen constructor sets size and icon. Most components are added using the content pane. Overlay panes
	 * and the dark glass pane are added to the layered pane.
	 * Things to consider with layered pane is that you have to provide your own bounds and preferred sizes.
	 */
	public SwingFullScreenFrame() {
		super();
		// size and location
		super.setSize(windowResolution);
		this.setResizable(false);
		this.setLocationRelativeTo(null); // center the frame
		try {
			this.setIconImage(SwingMenuIconFactory.loadImage("aof.png"));
		} catch (CannotLoadImageException e) {
			logger.error("Could not set frame icon", e);
		}
		// create layered pane and add it to the frame 
		JLayeredPane layeredPane = new JLayeredPane() {
			private static final long serialVersionUID = 1L;
			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d = SwingDisplayManager.createOptimizedGraphics2D(g2d);
				SwingDisplayManager.applyRenderingHints(g2d);
				super.paintComponent(g2d);
			}
		};
		// OverlayLayout stacks every child over the same area. The dark pane and each overlay pane
		// therefore cover the whole frame instead of being laid out side by side.
		layeredPane.setLayout(new OverlayLayout(layeredPane));
		this.setLayeredPane(layeredPane);

		// focus listener for Mac full screen mode
		this.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				logger.debug("focus gained");
				// On Mac OS X, minimize() leaves full screen instead of iconifying. Regaining
				// focus re-enters full screen if the preference enables it.
				if (OperatingSystemHelper.isMacOSX() && isFullscreenEnabled() && !_fullScreen) {
					switchFullScreen(true); // restore full screen mode left by minimize()
				}
			}
			@Override
			public void focusLost(FocusEvent e) {
			}			
		});
		// state listener - to repaint, for mac putting to the background and restoring
		this.addWindowStateListener(new WindowStateListener() {
			@Override
			public void windowStateChanged(WindowEvent e) {
				logger.debug("Window state changed - invaldiate and repaint");
				invalidate();
				validate();
				repaint();
			}
		});
		// do nothing on closing and call actionExit() instead
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				if (!OperatingSystemHelper.isMacOSX()) {
					// Outside Mac OS X, the frame is de-iconified first so anything actionExit
					// shows is visible.
					setState(Frame.NORMAL);
				}
				actionExit();
			}
		});
		
		// transparent dark pane
		_darkGlassPane = new TransparentPanel();
		_darkGlassPane.setVisible(false);
		_darkGlassPane.setBackground(Color.BLACK);
		_darkGlassPane.setAlpha(TransparentPanel.TRANSPARENCY_OVERLAY);
		// Kept in MODAL_LAYER and hidden until the first overlay is shown. It dims everything
		// beneath the overlays.
		layeredPane.add(_darkGlassPane, JLayeredPane.MODAL_LAYER);
		
		// for debug purposes start a screenshots thread
		// screenshots will be saved every minute
		if (FeatureManager.DEBUG_ENABLED.getValue()) {
			logger.info("Starting Screenshots thread (every minute)");
			_screenshotsThread = new Thread() {
				@Override
				public void run() {
					// Captures a silent screenshot every 60000 ms (one minute). Silent mode logs
					// failures instead of opening dialogs.
					while (!isInterrupted()) {
						try {
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							// ignore
						}
						saveScreenshot(true);
					}
				}
			};
			// Daemon and low priority, so this thread never keeps the JVM alive or competes with
			// rendering.
			_screenshotsThread.setPriority(Thread.MIN_PRIORITY);
			_screenshotsThread.setDaemon(true);
			_screenshotsThread.start();
		}
		
		// check window resolution and display a warning once on first call
		if (!fullscreenEnabled && showWindowResolutionWarning && 
			( windowResolution.width < DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width || 
			  windowResolution.height < DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height )) {
			// The flag is static, so the warning appears at most once per JVM, no matter how many
			// frames are created.
			showWindowResolutionWarning = false; // do it once!
			logger.warn("Low window resolution ["+windowResolution.width+"x"+windowResolution.height+"]");
			SwingMessageDialog.showWarningMessage(null, "<html><body>"+
				"<b>Window resolution is set too low.</b>" + "<br>" +
				"Application might not work correctly with resolutions below "+DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width+"x"+DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height+"." +
			"</body></html>");		
		}		
	}
	
	// sub-classes should implement this method
	public abstract boolean keyPressed(int keyCode);
	
	// whether the frame is currently scrolling
	public abstract boolean isScrolling();

	public boolean isShowingOverlayPane() {
		return !_overlayPanesList.isEmpty();
	}
	
	public boolean isFullScreen() {
		return _fullScreen;
	}
	
	public synchronized JPanel showOverlayPane(JComponent panel) {
		return showOverlayPane(panel, null);
	}
	
	public synchronized JPanel showOverlayPane(JComponent panel, String title) {
		return showOverlayPane(panel, title, null, false, null);
	}
	
	/**
	 * Display an overlay option pane for given component
	 *  
	 * @param component the component that will be displayed
	 * @param title the title of the pane. Can be null
	 * @param options button options
	 * @param transparent whether the background should be transparent
	 * @param runnableAfterSelection called with the selected option before the pane is closed. Can be null
	 */
	public synchronized JPanel showOverlayPane(JComponent component, String title, String[] options, boolean transparent, RunnableAfterSelection runnableAfterSelection) {
		// clean tooltips and popups
		this.cleanTooltipsAndPopups();
		// invalidate otherwise might not redraw if mouse was hovering over a hint panel
		this.invalidate();
		// cover the entire selection for the dark glass pane
		this.setIgnoreRepaint(false);
		this.repaint();
		// Paints synchronously so the frame is up to date before the dark pane and the new overlay
		// go on top.
		this.getLayeredPane().paintImmediately(this.getLayeredPane().getBounds());
		// show the dark glass pane
		this._darkGlassPane.setVisible(true);
		// add overlay pane (0,0 is the center cell) - so transparent component are correctly shown if used
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,5,5,5);
		gbc.anchor = GridBagConstraints.CENTER;
		final TransparentPanel overlayPane = new TransparentPanel(); // transparent pane
		overlayPane.setLayout(new GridBagLayout());
		overlayPane.setCursor(SwingGuiStyle.getDefaultCursor());
		// Alpha 1 with setOpaque(false) paints nothing of the panel's own background. Only its
		// children are visible.
		overlayPane.setAlpha(1);
		overlayPane.setOpaque(false);
		// if component should be transparent apply transparent panel without extra background
		JPanel innerComponentPane;
		if (transparent) {
			innerComponentPane = new TransparentPanel();
			((TransparentPanel)innerComponentPane).setAlpha(1);
		} else {
			innerComponentPane = new JPanel();
			SwingGuiStyle.applyPanelBackground(innerComponentPane);
		}

		innerComponentPane.setLayout(new GridBagLayout()); // place inside overlay pane
		// create the border using the settings
		Border outerBorder;
		if (FeatureManager.OVERLAYPANEDECORATIVEBORDER_ENABLED.getValue()) {
			outerBorder = new CompoundBorder(
				new RoundedCornerBorder(Color.BLACK, 6),
				BorderFactory.createEmptyBorder(0, 2, 2, 2)
			);
		} else {
			outerBorder = new CompoundBorder( 
				BorderFactory.createLineBorder(Color.BLACK, 2), 
				BorderFactory.createEmptyBorder(5, 5, 5, 5)
			);
		}
		// create the border decoration on top of it
		Border innerTitledBorder = new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 2);
		if (title != null) {
			// A fixed Locale.ENGLISH keeps upper-casing independent of the user's locale, such as
			// the Turkish dotted and dotless i.
			title = title.toUpperCase(Locale.ENGLISH); 
		}
		// add the title text
		innerTitledBorder = new TitledBorder(
			innerTitledBorder, 
			title, 
			TitledBorder.CENTER, 
			TitledBorder.ABOVE_TOP, 
			SwingFontFactory.getIntroTextFont(16, true, false, false)
		);
		Border optionPaneBorder = new CompoundBorder(outerBorder, innerTitledBorder); // combined
		
		// Transparent panes get no border and no panel background. Only the component itself
		// shows.
		if (transparent) {
			// no border
			innerComponentPane.setBorder(BorderFactory.createEmptyBorder());
		} else {
			// apply the border
			innerComponentPane.setBorder(optionPaneBorder);
		}
		
		// place component inside the dialog
		gbc.gridx = 0; 
		gbc.gridy = 0; 
		gbc.gridwidth = 1; 
		gbc.gridheight = 1; 
		// spacing before and after this component 
		gbc.insets = new Insets(5,5,5,5);
		innerComponentPane.add(component, gbc);
		// button options
		final Map<JButton, String> optionButtonsMap = new HashMap<>();
		
		// create and add buttons - each button will close the overlay pane
		if (options != null) {
			JPanel buttonsPanel = new JPanel();
			buttonsPanel.setOpaque(false);
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			for (final String option : options) {
				final JButton optionButton = ComponentHelper.createShortMediumButton(option);
				buttonsPanel.add(optionButton);
				// Maps each button to its option text for the listeners added below. Duplicate
				// option strings still get separate buttons.
				optionButtonsMap.put(optionButton, option);
			}
			// place below
			gbc.gridx = 0; 
			gbc.gridy = 1; 
			gbc.gridwidth = 1; 
			gbc.gridheight = 1; 
			// spacing before and after this component
			gbc.insets = new Insets(5,5,5,5);
			innerComponentPane.add(buttonsPanel, gbc);
		}
		
		// create decorative panel
		JPanel outerComponentPane = new JPanel();
		outerComponentPane.setLayout(new GridBagLayout());
		outerComponentPane.setOpaque(false);
		// put in overlay
		if (transparent) {
			outerComponentPane.setBorder(BorderFactory.createEmptyBorder());	
		} else {
			if (FeatureManager.OVERLAYPANEDECORATIVEBORDER_ENABLED.getValue()) {
				GradientAlphaBorder alphaBorder = new GradientAlphaBorder(Color.BLACK, 4, true);
				outerComponentPane.setBorder(alphaBorder);				
			} else {
				outerComponentPane.setBorder(BorderFactory.createEmptyBorder());				
			}		
		}
		// option panel inside transparent pane
		gbc.gridx = 0; 
		gbc.gridy = 0; 
		gbc.gridwidth = 1; 
		gbc.gridheight = 1; 
		// spacing before and after this component 
		gbc.insets = new Insets(0,0,0,0); // outer border for decorative panel
		outerComponentPane.add(innerComponentPane, gbc); // inner is for the real option pane
		gbc.gridx = 0; 
		gbc.gridy = 0; 
		gbc.gridwidth = 1; 
		gbc.gridheight = 1; 
		// spacing before and after this component 
		gbc.insets = new Insets(0,0,0,0); // center
		overlayPane.add(outerComponentPane, gbc);
		// add pane to layered
		JLayeredPane layeredPane = this.getLayeredPane();
		// add the transparent pane
		layeredPane.add(overlayPane, JLayeredPane.MODAL_LAYER);
		// move to front
		layeredPane.moveToFront(overlayPane);
		// Added to the list only after being placed in the layered pane. From here on, key
		// dispatch treats an overlay as showing.
		this._overlayPanesList.add(overlayPane);
		// consume any clicks to parent components
		overlayPane.addMouseListener(new MouseAdapter() { });
		// add action listeners
		for (final Map.Entry<JButton, String> option : optionButtonsMap.entrySet()) {
			option.getKey().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					SwingEffectSoundClipFactory.playClick();
					// run runnable
					if (runnableAfterSelection != null) {
						// The runnable runs before the pane is removed. The selected option text
						// is passed in, and a null runnable is skipped.
						runnableAfterSelection.runSelection(option.getValue());
					}
					// clear overlay pane
					removeOverlayPane(overlayPane);
				}
			});
		}
		// re-paint
		this.invalidate();
		this.validate();
		this.repaint();
		// return overlay pane
		return overlayPane;
	}
	
	// remove overlay pane
	public void removeOverlayPane(JPanel overlayPane) {
		JLayeredPane layeredPane = this.getLayeredPane();
		layeredPane.remove(overlayPane);
		this._overlayPanesList.remove(overlayPane);
		// The dark pane stays visible until the last overlay is gone, because overlays can be
		// stacked.
		if (this._overlayPanesList.isEmpty()) {
			this._darkGlassPane.setVisible(false);
		}
		this.cleanTooltipsAndPopups();
		this.repaint();
	}
	
	// remove all overlay panes
	public void removeAllOverlayPanes() {
		// Panes are removed from a snapshot array before the list is cleared, so every pane shown
		// is also taken off the layered pane.
		JPanel[] overlayPaneArray = this._overlayPanesList.toArray(new JPanel[0]);
		JLayeredPane layeredPane = this.getLayeredPane();
		for (JPanel overlayPane : overlayPaneArray) {
			layeredPane.remove(overlayPane);
		}
		_overlayPanesList.clear();
		this._darkGlassPane.setVisible(false);
		this.cleanTooltipsAndPopups();
		this.repaint();
	}
	
	/**
	 * Switches full screen on or off
	 */
	public synchronized void switchFullScreen(boolean fullScreen) {
		// if full-screen is not supported then do nothing
		if (!SwingDisplayManager.getGraphicsDevice().isFullScreenSupported()) {
			if (showFullscreenNotSupportedWarn) {
				logger.warn("Fullscreen is not supported");
				showFullscreenNotSupportedWarn = false;
			}
			return;
		}
		// Requesting the current state does nothing, which makes repeated calls harmless,
		// including from focusGained.
		if (fullScreen == this._fullScreen) {
			return; // don't switch
		}
		logger.info("Switching fullScreen " + (fullScreen ? "on" : "off"));
		// clean tooltips and popups
		this.cleanTooltipsAndPopups();
		// save/set display mode
		if (fullScreen) {
			// save current size
			_originalSize = this.getSize();
			// getLocationOnScreen throws if the frame is not showing. A hidden frame records null,
			// and its location is not restored later.
			if (this.isVisible()) {
				_originalLocation = this.getLocationOnScreen();
			} else {
				_originalLocation = null;
			}
			// hide window
			this.setVisible(false);
			// dispose and start full screen mode
			this.dispose();
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);				
			this.setUndecorated(true);
			SwingDisplayManager.getGraphicsDevice().setFullScreenWindow(this);
			// workaround to position window on the screen
			Point p = this.getLocation();
			this.setLocation(p);
			this.setLocation(new Point(0,0));
			this.setLocation(p);
			// switch display mode if configured
			SwingDisplayManager.switchConfiguredDisplayMode();
			// set resizable
			this.setResizable(true);
			// show window again
			this.setVisible(true);
		} else {
			// hide window
			this.setVisible(false);
			this.setResizable(false);
			// start windowed mode
			this.dispose();
			this.setUndecorated(false);
			// restore original display mode if any
			SwingDisplayManager.restoreOriginalDisplayMode();
			SwingDisplayManager.getGraphicsDevice().setFullScreenWindow(null);
			// restore size and location on screen
			this.setSize(_originalSize);
			if (_originalLocation != null) {
				this.setLocation(_originalLocation);
			}
			// show window
			this.setVisible(true);
		}
		// The flag changes only after the switch completes. An early return above leaves it
		// untouched.
		_fullScreen = fullScreen;
		this.repaint();
	}

	/**
	 * Used for switching the frame visibility
	 */
	public synchronized void switchShow(final boolean allowFS) {
		// show the frame
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logger.debug("Show "+SwingFullScreenFrame.this.getClass().getSimpleName()+" [fullscreen allowed="+allowFS+"] [double buffered="+isDoubleBuffered()+"]");
				cleanTooltipsAndPopups();
				if (allowFS) {
					try {
						// Follows the preference, so fullscreen mode is entered only when it is
						// enabled. Any failure is reported in a dialog, and the frame is still
						// shown below.
						switchFullScreen(fullscreenEnabled);
					} catch (Exception e) {
						showError(e);
					}
				}
				// setup layout
				setVisible(true);
				invalidate();
				validate();
				repaint();
				// set default cursor for frame
				setCursor(SwingGuiStyle.getDefaultCursor());
				// reset popup factory using this frame
				SwingGuiStyle.resetPopupFactory(SwingFullScreenFrame.this);
				// clear focus
				KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager(); 
				// Global focus is cleared and the frame itself requests focus, so key events start
				// from the frame and not a stale component.
				keyboardFocusManager.clearGlobalFocusOwner();
				// frame always focused to keep receiving keyboard events
				boolean focused = requestFocusInWindow();
				logger.debug("Focus requested = "+ focused);				
			}
		});
		// enable double buffering when available
		if (!fullscreenEnabled && FeatureManager.DISPLAYDOUBLEBUFFER_ENABLED.getValue()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// double buffer graphics
					try {
						GraphicsConfiguration gc = getGraphicsConfiguration();
						boolean pageFlipping;
						if (gc != null) {
							pageFlipping = gc.getBufferCapabilities().isPageFlipping();
						} else {
							pageFlipping = false;
						}
						logger.debug("Page flipping = " + pageFlipping);
						if (pageFlipping) {
							// create caps
							BufferCapabilities caps = new BufferCapabilities(new ImageCapabilities(true), new ImageCapabilities(true), null);
							// create double buffering
							createBufferStrategy(2, caps);
							// swing double buffering disabled
							getLayeredPane().setDoubleBuffered(false);
							logger.info("Enabled double buffering graphics: "
									+ (getBufferStrategy().getDrawGraphics())+"[double buffered="+isDoubleBuffered()+"]");
						} else {
							// enable swing double buffering
							getLayeredPane().setDoubleBuffered(true);
							logger.info("Page flipping is not enabled - cannot enable double buffering");
						}
					} catch (Exception e) {
						logger.error("Cannot enable double buffering", e);
					}
				}
			});
		}
	}

	public synchronized void switchHide() {
		// hide frame components
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logger.debug("Hide " + SwingFullScreenFrame.this.getClass().getSimpleName());
				cleanTooltipsAndPopups();
				setVisible(false);
				// Reset so the next switchShow(true) enters full screen again instead of taking
				// the unchanged-state early return.
				_fullScreen = false;
			}
		});
	}
	
	public void cleanTooltipsAndPopups() {
		// clean tooltip
		final ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
		boolean savedToolTipManagerEnabled = toolTipManager.isEnabled();
		// Disabling and re-enabling the shared ToolTipManager hides any tooltip now shown, and
		// keeps its enabled setting.
		toolTipManager.setEnabled(false);
		toolTipManager.setEnabled(savedToolTipManagerEnabled);
		// clean popups
		JLayeredPane layeredPane = this.getLayeredPane();
		// Lightweight popups live in POPUP_LAYER. Removing them closes any open menu or combo
		// list.
		Component[] components = layeredPane.getComponentsInLayer(JLayeredPane.POPUP_LAYER);
		for (Component popupComponent : components) {
			layeredPane.remove(popupComponent);
		}
	}
	
	private String getNextScreenshotPath() {
		// base game path
		String folder = OperatingSystemHelper.getGameHomeFolder();
		// avoid overwriting
	    int i = 1;
	    // Returns the first unused index. For example, if prefix1 and prefix2 already exist, it
	    // returns the path ending in 3. If i overflows to a negative value, the loop ends and null
	    // is returned.
	    while (i > 0) {
	    	String path = folder + SCREENSHOT_IMAGEPREFIX + i + "." + SCREENSHOT_IMAGETYPE;
	    	if (!FileProcessor.exists(path)) {
	    		return path;
	    	}
	    	i++;
		}	    
	    return null;
	}
	
	public void saveScreenshot(final boolean silent) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the active frame captures, so one key press gives one screenshot even
					// with several frames open.
					if (!isActive()) {
						return; // only top frame is allowed to capture
					}
					String screenshot = getNextScreenshotPath();
					if (screenshot == null) {
						throw new IOException("No more screenshots available. Please delete old screenshots.");
					}
					JLayeredPane layeredPane = getLayeredPane();
					Robot r = new Robot();
					// Captures the on-screen rectangle of the layered pane. Anything covering the
					// frame at that moment ends up in the image.
					Point p = layeredPane.getLocationOnScreen();
					BufferedImage image = r.createScreenCapture(new Rectangle(p.x, p.y, layeredPane.getWidth(),
							layeredPane.getHeight()));
					SwingImageProcessor.saveImage(image, screenshot, SCREENSHOT_IMAGETYPE);
					// show message
					if (!silent) {
						SwingMessageDialog.showPlainMessage(SwingFullScreenFrame.this, "Screenshot",
								"<html><body>" + "Screenshot capured to:" + "<br>" + "[" + screenshot + "]"
										+ "</body></html>");
					}
					logger.info("Screenshot captured to [" + screenshot + "]");
				} catch (Exception e) {
					// Silent captures, as from the debug thread, only log errors and never open a
					// dialog.
					if (!silent) {
						showError(e);
					} else {
						logger.error("Cannot capture screenshot", e);
					}
				}
			}
		});
	}
	
	/**
	 * Displays an error message 
	 */
	public synchronized void showError(final String error) {
		// display a dialog to signal an error
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingMessageDialog.showErrorMessage(SwingFullScreenFrame.this, error);
			}
		});
	}
	
	/**
	 * Displays an exception dialog
	 */
	public synchronized void showError(Exception e) {
		// display a dialog to signal an error
		String error = "<html><body>" +
				"<b>" + e.getClass().getSimpleName() + "</b>" + "<br>" +
				e.getMessage() + "<br>" +
				"<i>Exception details saved to log file.</i>" + "<br>" +
		"</body></html>";
		logger.error(e.getMessage(), e);
		showError(error);
	}
	
	/**
	 * Windowed mode - minimize the application to the OS
	 */
	public void minimize() {
		if (!OperatingSystemHelper.isMacOSX()) {
			setState(Frame.ICONIFIED);
		} else {
			// on Mac OS X leave full screen mode instead of iconifying
			switchFullScreen(false);				
		}
	}
	
	public final static boolean isFullscreenEnabled() {
		return fullscreenEnabled;
	}
	
	@Override
	public void toFront() {
		logger.debug("toFront()");
		super.toFront();
		super.requestFocus();
		super.repaint();
	}
	
	/**
	 * Show a loading pane
	 * 
	 * @param text the message to be displayed
	 */
	public JPanel showLoadingPane(String text) {
		// if already displayed then do nothing
		if (_loadingPaneVisible) {
			return this._loadingPane;
		}
		// Set before the overlay is built, so a re-entrant call returns early.
		this._loadingPaneVisible = true;
		// create new one
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setOpaque(false);
		panel.add(new JLabel(text, SwingMenuIconFactory.loadIconQuietly("loading.png"), SwingConstants.LEFT));
		JPanel overlayPane = this.showOverlayPane(panel);
		this._loadingPane = overlayPane;
		return overlayPane;
	}
	
	/**
	 * Hide loading pane if any
	 */
	public void hideLoadingPane() {
		// if not visible then do nothing
		if (!_loadingPaneVisible) {
			return;
		}
		this._loadingPaneVisible = false;
		final JPanel loadingPane = this._loadingPane;
		// Removal is deferred through invokeLatest. The flag is already cleared, so a new
		// showLoadingPane may start before this runs.
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				removeOverlayPane(loadingPane);
			}
		});
	}

	protected boolean isExitDialogVisible() {
		return _exitDialogVisible;
	}

	protected void setExitDialogVisible(boolean _exitDialogVisible) {
		this._exitDialogVisible = _exitDialogVisible;
	}
	
	/* ---------- forward methods ----------- */
	public void setContentPane(JPanel panel) {
		super.setContentPane(panel);
	}
	@Override
	public JLayeredPane getLayeredPane() {
		return super.getLayeredPane();
	}
		
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	// called when the exit action is triggered (e.g. key, windows closing) 
	public abstract void actionExit();
	
	@Override
	public void dispose() {
		// Interrupts the debug screenshot thread when the frame is disposed. This includes the
		// dispose calls made while switching full screen.
		if (_screenshotsThread != null) {
			_screenshotsThread.interrupt(); // stop screenshots taking
		}
		super.dispose();
	}
	
}
