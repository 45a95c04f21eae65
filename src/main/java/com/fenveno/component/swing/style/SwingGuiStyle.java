/*
 * Defines the named visual themes, each holding a cursor image name, a map of Nimbus color keys, a
 * tile watermark image, a selection color and an optional faction icon. Applying a style by name
 * records it in static state on the calling thread: the current style, the selection color, the
 * shared watermark painter's image and the faction icon. It then queues two event-thread tasks in
 * order: the first installs Nimbus, and the second pushes the color map into UIManager, applies
 * fixes, refreshes the root frame and resets cursors. The cursor getters combine the current
 * style's cursor file with a marker image when custom cursors are enabled, and otherwise fall back
 * to system cursors.
 */
package com.fenveno.component.swing.style;

import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.domain.IconObject;
import com.fenveno.exception.CannotChangeGUIStyleException;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingIconObjectProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Window;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public enum SwingGuiStyle {

	/**
	 * Uses the same cursor and tile as standard but has no color overrides and no faction icon, so
	 * applying it sets the current faction icon to null.
	 */
	config(
			"cursor-default.png",
			
			new HashMap<Object, Object>(),
			"standard-tile.png",
			new Color(0xFF, 0xDC, 0x00),
			null
		),
		
		/**
		 * Chosen when applyGuiStyle receives a null name.
		 */
		standard(
			"cursor-default.png",
			
			new HashMap<Object, Object>() {
				// Each map is an anonymous HashMap subclass filled by an instance initializer;
				// HashMap is Serializable, so the subclass declares its own serial version.
				private static final long serialVersionUID = 1L;
				{ 
					put("nimbusBase", new Color(90, 50, 25));
					put("nimbusBlueGrey", new Color(160, 140, 90));
					put("nimbusLightBackground", Color.BLACK);
					put("control", new Color(130, 110, 80));
					put("text", Color.WHITE);
					put("nimbusDisabledText", new Color(200,200,200));
					put("nimbusOrange", new Color(201,133,39));
					put("nimbusFocus", Color.WHITE);
					put("info", new Color(130, 110, 80));
		    		}
				},
			"standard-tile.png",
			new Color(0xFF, 0xDC, 0x00),
			new IconObject("standard.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
		
	    /**
	     * Every style with colors sets the same nine Nimbus keys and differs only in their values;
	     * keys that are not listed keep whatever UIManager already holds.
	     */
	    humans(
	    		"cursor-humans.png",
										
				new HashMap<Object, Object>() {
					
					private static final long serialVersionUID = 1L;
					
					{ 
			    		put("nimbusBase", new Color(20, 40, 60));
			    		put("nimbusBlueGrey", new Color(20, 100, 120));
			    		put("nimbusLightBackground", Color.BLACK);
			    		put("control", new Color(0, 80, 100));
			    		put("text", Color.WHITE);
						put("nimbusDisabledText", new Color(200,200,200));
						put("nimbusOrange", new Color(201,133,39));
						put("nimbusFocus", Color.WHITE);
						
						put("info", new Color(0, 80, 100));
			    		}
					},
				"humans-tile.png",
	    		new Color(0xFF, 0xDC, 0x00),
	    		new IconObject("humans.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
	    		    
	    undead(
	    		"cursor-undead.png",
	    		
				new HashMap<Object, Object>() {
					
					private static final long serialVersionUID = 1L;
					
					{ 
			    		put("nimbusBase", Color.BLACK); 
			    		put("nimbusBlueGrey", new Color(50, 50, 50)); 
			    		put("nimbusLightBackground", Color.DARK_GRAY);
			    		put("control", Color.DARK_GRAY); 
			    		put("text", Color.LIGHT_GRAY); 
			    		put("nimbusDisabledText", Color.GRAY); 
			    		put("nimbusOrange", new Color(191,98,4));
			    		put("nimbusFocus",new Color(115,164,209));
			    		
			    		put("info", Color.BLACK); 
			    		}
					},
	    		"undead-tile.png",
	    		new Color(0xDC, 0xDC, 0xDC),
	    		new IconObject("undead.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
	    	    
	    greenskins(
	    		"cursor-greenskins.png",
	    		
				new HashMap<Object, Object>() {
					
					private static final long serialVersionUID = 1L;
					
					{ 
			    		put("nimbusBase", new Color(30, 30, 0)); 
			    		put("nimbusBlueGrey", new Color(60, 60, 0)); 
			    		put("nimbusLightBackground", Color.BLACK);
			    		put("control", new Color(50, 50, 0)); 
			    		put("text", Color.WHITE); 
			    		put("nimbusDisabledText", new Color(150,150,40));
			    		put("nimbusOrange", new Color(201,133,39));
			    		put("nimbusFocus",new Color(90,90,0));
			    		
			    		put("info", new Color(50, 50, 0)); 

			    		}
					},
	    		"greenskins-tile.png",
	    		new Color(0x5A, 0xDC, 0x00),
	    		new IconObject("greenskins.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
	    	    
	    chaos(
	    		"cursor-chaos.png",
	    		
				new HashMap<Object, Object>() {

					private static final long serialVersionUID = 1L;

					{ 
			    		put("nimbusBase", new Color(60, 0, 0)); 
			    		put("nimbusBlueGrey", new Color(170, 0, 0)); 
			    		put("nimbusLightBackground", Color.BLACK);
			    		put("control", new Color(100, 0, 0)); 
			    		put("text", Color.WHITE); 
			    		put("nimbusDisabledText", new Color(255,100,100));
			    		put("nimbusOrange", new Color(201,133,39));
			    		put("nimbusFocus",new Color(170,0,0));
			    		
			    		put("info", new Color(100, 0, 0)); 
			    		}
					},
	    		"chaos-tile.png",
	    		new Color(0xFF, 0xC8, 0x00),
	    		new IconObject("chaos.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
	    	    
	    dwarves(
	    		"cursor-dwarves.png",
	    		
				new HashMap<Object, Object>() {
					
					private static final long serialVersionUID = 1L;
					
					{ 
			    		put("nimbusBase", new Color(70,90,95));
			    		put("nimbusBlueGrey", new Color(70,90,95));
			    		put("nimbusLightBackground", Color.BLACK);
			    		put("control", new Color(60,70,80));
			    		put("text", Color.WHITE);
			    		put("nimbusDisabledText", new Color(200,200,200));
			    		put("nimbusOrange", new Color(201,133,39));
			    		put("nimbusFocus",Color.WHITE);
			    		
			    		put("info", new Color(60,70,80)); 

			    		}
					},
	    		"dwarves-tile.png",
	    		new Color(0xFF, 0xDC, 0x00),
	    		new IconObject("dwarves.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
	    	    
	    forest(
	    		"cursor-forest.png",
	    		
				new HashMap<Object, Object>() {
					
					private static final long serialVersionUID = 1L;
					
					{ 
			    		put("nimbusBase", new Color(0, 70, 0)); 
			    		put("nimbusBlueGrey", new Color(0, 90, 0)); 
			    		put("nimbusLightBackground", Color.BLACK);
			    		put("control", new Color(0, 70, 0)); 
			    		put("text", Color.WHITE); 
			    		put("nimbusDisabledText", new Color(80, 200, 80));
			    		put("nimbusOrange", new Color(201,133,39));
			    		put("nimbusFocus",new Color(0,90,0));
			    		
			    		put("info", new Color(0, 70, 0)); 

			    		}
					},
	    		"forest-tile.png",
	    		new Color(0xFF, 0xDC, 0x00),
	    		new IconObject("forest.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	),
	    	    
	    shinobi(
	    		"cursor-shinobi.png",
	    		
				new HashMap<Object, Object>() {
					
					private static final long serialVersionUID = 1L;
					
					{ 
			    		put("nimbusBase", new Color(75, 40, 20)); 
			    		put("nimbusBlueGrey", new Color(120, 100, 70)); 
			    		put("nimbusLightBackground", Color.BLACK);
			    		put("control", new Color(130, 110, 80)); 
			    		put("text", Color.WHITE); 
			    		put("nimbusDisabledText", new Color(200,200,200));
			    		put("nimbusOrange", new Color(201,133,39));
			    		put("nimbusFocus",Color.WHITE);
			    		
			    		put("info", new Color(130, 110, 80)); 
			    		}
					},
	    		"shinobi-tile.png",
	    		new Color(0xFF, 0xDC, 0x00),
	    		new IconObject("shinobi.png", IconObject.FACTORY_FACTIONICONFACTORY)
	    	);
	    	
	public static final Logger logger = LoggerFactory.getLogger(SwingGuiStyle.class.getSimpleName());
		
	private final String _defaultCursorFileName;
	
	private final IconObject _factionIconObject;
		
	/**
	 * Keys are UIManager keys and values are colors; the entries are copied into UIManager on the
	 * event thread each time this style is applied.
	 */
	private final Map<Object, Object> _uiProperties;
	private final String _tileWatermarkImage;
	private final Color _defaultSelectionColor;
	
	/**
	 * Null until a style is first applied; the cursor getters read it when custom cursors are
	 * enabled, so a style must be applied before they are called.
	 */
	private static SwingGuiStyle _currentGuiStyle;
	/**
	 * Stays light gray until a style is applied, and after that always holds the current style's
	 * selection color.
	 */
	private static Color _currentDefaultSelectionColor = Color.LIGHT_GRAY;
	private static Icon _currentFactionIcon = null;
	/**
	 * A single instance that is never replaced; panels given it by applyPanelBackground show the
	 * new tile after a style change once they repaint.
	 */
	private static SwingTiledImagePainter _currentWatermarkImagePainter = new SwingTiledImagePainter();
		
	private SwingGuiStyle(String defaultCursorFileName, Map<Object, Object> uiProperties, String tileWatermarkImage, Color defaultSelectionColor, IconObject factionIconObject) {
		_defaultCursorFileName = defaultCursorFileName;
		_factionIconObject = factionIconObject;
		_uiProperties = uiProperties;
		_defaultSelectionColor = defaultSelectionColor;
		_tileWatermarkImage = tileWatermarkImage;
	}
	
	/**
	 * Installs per-component Nimbus overrides, so only this panel gets the tiled background.
	 * Inheriting defaults lets every other key fall back to the global Nimbus values. Each call
	 * replaces the panel's earlier override table with a fresh one.
	 */
	public static final void applyPanelBackground(JComponent panel) {
		UIDefaults defaults = new UIDefaults();
		defaults.put("Panel.backgroundPainter", _currentWatermarkImagePainter);
		panel.putClientProperty("Nimbus.Overrides", defaults);  
		panel.putClientProperty("Nimbus.Overrides.InheritDefaults", Boolean.TRUE);
	}
	
	public static final void applyRectangleButtonShaper(JButton button) {
	}
	
	// Sets the waiting cursor on all open windows
	public static final void applyWaitingCursor() {
		// The cursor is built once and the same instance is set on every window.
		Cursor cursor = getWaitingCursor();
		for (Window window : Window.getWindows()) {
			window.setCursor(cursor);
		}		
	}
	
	// Sets the default cursor on all open windows
	public static final void applyDefaultCursor() {
		// Built from the current style, so after a style change each window gets that style's
		// cursor file.
		Cursor cursor = getDefaultCursor();
		for (Window window : Window.getWindows()) {
			window.setCursor(cursor);
		}
	}
	
	public static final void applyNimbusFixes() {
		
		// The colors are read from UIManager at paint time, so tooltips follow the active style
		// without this painter being rebuilt.
		Painter<JComponent> painter = new Painter<JComponent>() {
			// This is a simple painter that just draws a rectangle
			@Override public void paint(Graphics2D g, JComponent c, int w, int h) {
		        g.setColor(UIManager.getColor("nimbusBase"));
		        g.fillRect(0, 0, w, h);
		        g.setColor(UIManager.getColor("control"));
		        g.setStroke(new BasicStroke(1));
		        // The outline is inset by one pixel: for w = 100 it spans x 1 to 98, which leaves
		        // the outermost columns filled with nimbusBase.
		        g.drawRect(1, 1, w-3, h-3);
			}
		};
		
		UIManager.put("ToolTip.backgroundPainter", painter);
		UIManager.put("ToolTip[Enabled].backgroundPainter", painter);
		UIManager.put("ToolTip[Disabled].backgroundPainter", painter);
		
		// Alpha 0 makes the file chooser background fully transparent.
		UIManager.getLookAndFeelDefaults().put("FileChooser.background", new Color(0, 0, 0, 0));
		
		// Disabled buttons reuse the painter registered for pressed buttons when this call runs; a
		// later change to the pressed painter is not carried over.
		UIManager.put("Button[Disabled].backgroundPainter", UIManager.get("Button[Pressed].backgroundPainter")); 
	}
	
	/**
	 * Everything before the invokeLater calls runs on the caller's thread, and the visual work
	 * runs later on the event thread. An exception thrown inside those tasks surfaces on the event
	 * thread, not to this method's caller.
	 */
	private static final void applyGuiStyle(final SwingGuiStyle guiStyle) {
		logger.debug("Applying GUI Style [" + guiStyle + "]");
		
		// Avoid double processing
		if ((_currentGuiStyle != null) && (_currentGuiStyle.equals(guiStyle))) {
			// Re-applying the current style returns here, so Nimbus is not reinstalled and the
			// properties are not pushed again.
			return;
		}
 		
		_currentGuiStyle = guiStyle;
		
		// Set the default selection color
		_currentDefaultSelectionColor = _currentGuiStyle._defaultSelectionColor;
		
		//Watermark image
		_currentWatermarkImagePainter.setWatermarkImage(_currentGuiStyle._tileWatermarkImage);
		
		// Icon status
		if (_currentGuiStyle._factionIconObject != null) {
			try {
				// If loading fails, the error is logged and the previous style's icon stays in
				// place, because the field is only assigned on success.
				_currentFactionIcon = SwingIconObjectProcessor.loadIcon(_currentGuiStyle._factionIconObject);
			} catch (CannotLoadImageException e) {
				logger.error("Cannot load skin [" + _currentGuiStyle + "] default icon [" + _currentGuiStyle._factionIconObject + "]", e);
			}
		} else {
			_currentFactionIcon = null;
		}
		
		// The two tasks run in queue order, so Nimbus is installed before the style's properties
		// are put and the component tree is refreshed.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				
				// Apply the Nimbus look and feel
				try {
					applyNimbusLookAndFeel();
				} catch (Exception e) {
					logger.error("Cannot initialize Substance", e);
					throw new CannotChangeGUIStyleException("Cannot change GUI Style [" + guiStyle + "]", e);
				}
				
			}
		});
		
		// Apply skin
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				
				// Apply theme/properties to UIManager
				for (final Map.Entry<Object, Object> property : guiStyle._uiProperties.entrySet()) {
					// UIManager.put only adds or overwrites keys, so a key absent from this map
					// keeps its earlier value.
					UIManager.put(property.getKey(), property.getValue());
				}
				
				applyNimbusFixes();
				
				// The refresh is skipped when no root frame exists yet; frames built later pick up
				// the new defaults when they are created.
				if (SwingFullScreenFrame.hasRootFrame()) {
					// Update component tree!
					SwingUtilities.updateComponentTreeUI(SwingFullScreenFrame.getRootFrame());
					
					// Revalidate and repaint the root frame
					SwingFullScreenFrame.invalidateAndRepaintRootFrame();
				}
				
				// This runs after _currentGuiStyle has been updated, so the cursor is built from
				// the new style's cursor file.
				applyDefaultCursor();
				logger.debug("Cursor set on all open windows");
			}
		});
		
	}
	
	/**
	 * Names are matched case-insensitively against the constants: "HUMANS" becomes "humans" and
	 * selects humans. An unknown name makes valueOf throw, which is wrapped in
	 * CannotChangeGUIStyleException, as is any exception raised on the caller's thread while
	 * applying. Lowercasing with Locale.US keeps the letters matching the constant names whatever
	 * the default locale is.
	 */
	public static final void applyGuiStyle(String guiStyle) {
		logger.debug("applyGuiStyle (" + guiStyle + ")");
		
		if (guiStyle == null) {
			guiStyle = SwingGuiStyle.standard.name();
		}
		
		guiStyle = guiStyle.toLowerCase(Locale.US);
		
		try {
			SwingGuiStyle swingGuiStyle = SwingGuiStyle.valueOf(guiStyle);
			applyGuiStyle(swingGuiStyle);
		} catch (Exception e) {
			throw new CannotChangeGUIStyleException("Could not found GUI Style [" + guiStyle + "]", e);
		}
	}
	
	/**
	 * Finds Nimbus by its display name among the installed look and feels. If none matches, a
	 * ClassNotFoundException is raised; that and any failure from setLookAndFeel reach the caller
	 * as an IllegalStateException.
	 */
	public static final void applyNimbusLookAndFeel() {
	    try {
	        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	            if ("Nimbus".equals(info.getName())) {
	                UIManager.setLookAndFeel(info.getClassName());
	                return;
	            }
	        }
	        throw new ClassNotFoundException();
	    } catch (Exception e) {
	        throw new IllegalStateException(e);
	    }
	}
	
	/**
	 * Returns light gray until a style has been applied.
	 */
	public static final Color getDefaultSelectionColor() {
		return _currentDefaultSelectionColor;
	}
		
	/**
	 * A null marker asks for the style's plain cursor. If custom cursors are disabled or the image
	 * cannot be loaded, the system default cursor is returned, and a load failure is also logged.
	 */
	private static final Cursor getMarkedDefaultCursor(String cursorMarker) {
		
		if (FeatureManager.CUSTOMCURSORS_ENABLED.getValue()) {
		
			try {

				// Get default cursor from current GUI Style
				String defaultCursor = _currentGuiStyle._defaultCursorFileName;

				return SwingCursorHelper.getCursor(defaultCursor, cursorMarker);
				
			} catch (CannotLoadImageException e) {
				logger.error("Cannot create cursor for GUI Style [" + _currentGuiStyle + "] with marker [" + cursorMarker + "]", e);
				return Cursor.getDefaultCursor();
			}
		}
		
		else
			
			return Cursor.getDefaultCursor();
	}
	
	public static final Cursor getDefaultCursor() {
		return getMarkedDefaultCursor(null);
	}
	
	/**
	 * The feature flag is checked here and again inside getMarkedDefaultCursor; either way, when
	 * it is off the system default cursor results.
	 */
	public static final Cursor getLookActionCursor() {
		if (FeatureManager.CUSTOMCURSORS_ENABLED.getValue())
			return getMarkedDefaultCursor("cursor-marker-lookaction.png");
		else
			return Cursor.getDefaultCursor();
	}
	
	public static final Cursor getLocationActionCursor() {
		if (FeatureManager.CUSTOMCURSORS_ENABLED.getValue())
			return getMarkedDefaultCursor("cursor-marker-locationaction.png");
		else
			return Cursor.getDefaultCursor();
		
	}
	
	public static final Cursor getExchangeActionCursor() {
		if (FeatureManager.CUSTOMCURSORS_ENABLED.getValue())
			return getMarkedDefaultCursor("cursor-marker-exchange.png");
		else
			return Cursor.getDefaultCursor();
	
	}
	
	public static final Cursor getWriteActionCursor() {
		if (FeatureManager.CUSTOMCURSORS_ENABLED.getValue())
			return getMarkedDefaultCursor("cursor-marker-write.png");
		else
			return Cursor.getDefaultCursor();
	
	}
	
	/**
	 * When custom cursors are off this returns the system wait cursor. When they are on but the
	 * image fails to load, the fallback is the plain default cursor rather than the wait cursor.
	 */
	public static final Cursor getWaitingCursor() {
		if (FeatureManager.CUSTOMCURSORS_ENABLED.getValue())
			return getMarkedDefaultCursor("cursor-marker-waiting.png");
		else
			return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}
	
	/**
	 * The attribute must be non-null. It is lowercased and wrapped as a marker file name, so
	 * "Attack" becomes "cursor-marker-attack.png". There is no flag check here, but
	 * getMarkedDefaultCursor returns the system default when custom cursors are off.
	 */
	public static final Cursor getActionableAttributeCursor(String actionableAttribute) {
		String fileName = (new StringBuilder("cursor-marker-")).append(actionableAttribute.toLowerCase(Locale.US)).append(".").append("png").toString();
		logger.debug("Cursor = " + fileName);
		return getMarkedDefaultCursor(fileName);
	}
	
	/**
	 * Null before any style is applied and after applying a style without an icon, such as config.
	 */
	public static final Icon getFactionIcon() {
		return _currentFactionIcon;
	}
		
	/**
	 * Unlike the static getters, this returns the icon descriptor of this constant, whatever style
	 * is current.
	 */
	public final IconObject getFactionIconObject() {
		return _factionIconObject;
	}
}
