/*
 * Full-screen Swing window for the campaign front end. A card-layout root panel holds eight
 * screens: main menu, campaign selection, world map, replay, multiplayer battle, intro, shop and
 * an empty card. The public switch methods record the target card name at once, then queue the
 * panel load, background image, music, voiceover and card change on the Swing event thread. Action
 * methods answer menu buttons and dialogs and hand game logic (starting campaigns, saving,
 * loading, levels and triggers) to the CampaignEngine given to the constructor. The inner
 * MainPanel paints a cached, aspect-fitted background image over a texture and rebuilds that cache
 * when the file name changes or the panel is resized.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.dialog.SwingBestiaryDialog;
import com.fenveno.component.swing.dialog.SwingConfigurationDialog;
import com.fenveno.component.swing.dialog.SwingConversationDialog;
import com.fenveno.component.swing.dialog.SwingFileDialog;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.TriggerRefObject;
import com.fenveno.domain.campaign.command.PlayConversationCommand;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.campaign.generator.OpenWorldShopLevelGenerator;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.engine.campaign.helper.FinishedCampaignManager;
import com.fenveno.engine.campaign.panel.CampaignSelectionPanel;
import com.fenveno.engine.campaign.panel.CustomBattlePanel;
import com.fenveno.engine.campaign.panel.EmptyPanel;
import com.fenveno.engine.campaign.panel.IntroPanel;
import com.fenveno.engine.campaign.panel.MainMenuPanel;
import com.fenveno.engine.campaign.panel.ReplayBattlePanel;
import com.fenveno.engine.campaign.panel.ShopPanel;
import com.fenveno.engine.campaign.panel.WorldMapPanel;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.exception.CannotLoadCampaignException;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.CannotSaveBattleBoardException;
import com.fenveno.exception.UnsupportedMenuOptionException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingBackgroundImageFactory;
import com.fenveno.graphic.factory.SwingConversationEventFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitFactory;
import com.fenveno.graphic.factory.SwingMenuIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.BackgroundImageResources;
import com.fenveno.graphic.resources.ConversationEventResources;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.MusicSoundResources;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingVoiceoverSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.util.FastMath;

/**
 * Most behaviour lives in public action and switch methods called by the panels and the engine;
 * actionExit, keyPressed, isScrolling and shutdown override the full-screen base frame.
 */
public class SwingCampaignFrame extends SwingFullScreenFrame {

	private static final Logger logger = LoggerFactory.getLogger(SwingCampaignFrame.class.getSimpleName());
	
	/**
	 * One shared generator picks the random start indices below and the random steps that rotate
	 * background images and world map music.
	 */
	private static final Random random = RandomHelper.createRandom();
	
	/**
	 * Each menu string is both the button label and the value the selection dialog returns.
	 * actionPlayerMenu dispatches with equals on these constants, so every label must stay unique
	 * or the wrong action runs.
	 */
	private static final String MENUOPTION_SAVEGAME = "Save Game";
	private static final String MENUOPTION_OPTIONS = "Options";
	private static final String MENUOPTION_CHANGEDIFFICULTY = "Change difficulty";
	private static final String MENUOPTION_HELP = "Help";
	private static final String MENUOPTION_BESTIARY = "Bestiary"; 
	private static final String MENUOPTION_EXIT = "Exit";
	
	/**
	 * These entries are added to the player menu only when the DEBUG_ENABLED feature flag is on;
	 * their handlers are public and can also be called directly.
	 */
	private static final String MENUOPTION_DEBUG_SELECTMUSIC = "Debug: Select Music";
	private static final String MENUOPTION_DEBUG_ADDGOLD = "Debug: Add Gold";
	private static final String MENUOPTION_DEBUG_ADDEXPERIENCE = "Debug: Add Experience (all units)";
	private static final String MENUOPTION_DEBUG_UNLOCKLEVELS = "Debug: Unlock All Levels";
	private static final String MENUOPTION_DEBUG_RESETVISIBLELOCATIONS = "Debug: Reset visible locations";
	private static final String MENUOPTION_DEBUG_EXECGLOBALEVENT = "Debug: Execute Global Event";
	private static final String MENUOPTION_DEBUG_OPENWORLDBATTLE = "Debug: Open World Battle";
	private static final String MENUOPTION_DEBUG_OPENWORLDSHOP = "Debug: Open World Shop";
	private static final String MENUOPTION_DEBUG_CLEAROPENWORLDBATTLE = "Debug: Reset Open World levels";
	private static final String MENUOPTION_DEBUG_ADDONEDAY = "Debug: Add One Day";
	private static final String MENUOPTION_DEBUG_LOGSCRIPTVARIABLES = "Debug: Log Script Variables";
	
	/**
	 * Return values of the review checkbox dialog in showAskForReview. Only REVIEW and
	 * NEVER_REVIEW are handled there, so choosing NO_REVIEW leaves the asked flag unset and the
	 * prompt can appear again.
	 */
	private static final String REVIEW = "Review";
	private static final String NO_REVIEW = "No Review";
	private static final String NEVER_REVIEW = "Never Review";
	
	/**
	 * Chosen once per frame instance. The main menu and the credits screen both reuse it, so the
	 * menu track stays the same for the frame's lifetime.
	 */
	private final String _mainMenuBackgroundMusicFile = MusicSoundResources.MAINMENU_BACKGROUNDMUSIC[random.nextInt(MusicSoundResources.MAINMENU_BACKGROUNDMUSIC.length)];
	
    /**
     * Owns campaign state and game flow; almost every action ends in a call to this engine, and
     * its processLevelException receives errors from the queued switch runnables.
     */
    private final CampaignEngine _campaignEngine;

	/**
	 * Switches the visible card of the root panel by the NAME constants used when the panels were
	 * added in the constructor.
	 */
	private final CardLayout _cardLayoutRootContentPanel;
    /**
     * Written on the caller's thread before each switch is queued and again on the event thread
     * when it runs. isWorldMapShown reads it, so it reports the requested card even before the
     * queued switch has finished.
     */
    private final AtomicReference<String> _currentPanelName;

    /**
     * The panels receive this frame in their constructors and call back into its action methods;
     * each is added once as a card and reloaded through its own loadData or refresh call.
     */
    private final MainMenuPanel _mainMenuPanel;
    private final WorldMapPanel _worldMapPanel;
    
    private final CampaignSelectionPanel _campaignSelectionPanel;
    private final ReplayBattlePanel _replayBattlePanel;
    private final CustomBattlePanel _multiplayerBattlePanel;
    
    private final IntroPanel _introPanel;
    private final ShopPanel _shopPanel;
    private final EmptyPanel _emptyPanel;
    
    /**
     * Rotation counter for main menu backgrounds, starting at a random index. switchMainMenu adds
     * a step of 1 to length-1 and takes the index modulo the length, so the same image never shows
     * twice in a row. The step needs at least two images, because Random.nextInt needs a positive
     * bound.
     */
    private int _mainMenuBackgroundImageFileCounter = random.nextInt(BackgroundImageResources.MAINMENU_BACKGROUNDIMAGES.length);
    /**
     * Read by MainPanel only when its cache is empty, so setBackgroudImage must clear the cache
     * for a new name to show. A null name makes the texture itself the background.
     */
    private String _backgroundImageFileName = "empty.png";
    /**
     * Same rotation scheme as the main menu background, used by setRandomBackgroundWorldMapMusic;
     * the array needs at least two tracks for the step to work.
     */
    private int _worldMapBackgroundMusicFileCounter = random.nextInt(MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC.length);

	private final MainPanel _rootContentPanel;
    /**
     * Root card panel that paints the background behind every card. Its caches are built lazily
     * from paintComponent, so file changes and resizes cost one reload on the next paint, not on
     * every paint.
     */
    private final class MainPanel extends JPanel {

    	private static final long serialVersionUID = 1L;

		/**
		 * Final background image: either already scaled and merged onto the texture (software
		 * path), or the unscaled source image (hardware path).
		 */
		private BufferedImage _backgroundImageCache;
    	/**
    	 * Where and at what size the fitted image goes, computed in reloadBackgroundImageIfNeeded;
    	 * the hardware path draws with them and the software path bakes them into the cached
    	 * image.
    	 */
    	private int _backgroundImageOffsetWidth = 0;
    	private int _backgroundImageOffsetHeight = 0;
    	private int _backgroundImageNewWidth = 1;
    	private int _backgroundImageNewHeight = 1;
    	/**
    	 * Panel size at the last reload; a mismatch with getWidth or getHeight means a resize and
    	 * drops both caches.
    	 */
    	private int _currentWidth = 1;
    	private int _currentHeight = 1;
    	
    	/**
    	 * Texture drawn under the background image; with the texture feature off it becomes a
    	 * plain white image of panel size.
    	 */
    	private BufferedImage _backgroundTextureImageCache;
    	
    	/**
    	 * Flushing releases the image's cached resources before the reference is dropped; the null
    	 * value makes the next paint load the current file again. The texture cache is left alone.
    	 */
    	public void clearBackgroundImageCache() {
    		if (_backgroundImageCache != null) {
    			_backgroundImageCache.flush();
    		}
    		_backgroundImageCache = null;
    	}
    	
        /**
         * When skipResizingAndMerging is true (hardware scaling) images stay at their source size
         * and drawImage scales them at paint time. When false the texture and background are
         * scaled and merged once into a panel-sized image that paint copies 1:1.
         */
        private void reloadBackgroundImageIfNeeded(boolean skipResizingAndMerging) {
        	// Any size change drops both caches, because both the fitted offsets and the
        	// pre-scaled images depend on the panel size.
        	if (_currentWidth != getWidth() || _currentHeight != getHeight()) {
        		clearBackgroundImageCache();
        		_backgroundTextureImageCache = null;
        	}
        	_currentWidth = getWidth();
        	_currentHeight = getHeight();
        	
        	// The texture loads again only when the panel size changes and is never cleared by
        	// clearBackgroundImageCache. It is only resized to the panel size when software
        	// scaling is used.
        	if (_backgroundTextureImageCache == null && FeatureManager.BACKGROUND_TEXTURE_ENABLED.getValue()) {
            	try {
            		logger.debug("Loading background texture [background-texture.png]... (it should be only once)");
            		BufferedImage backgroundTextureImage = SwingBackgroundImageFactory.loadImage("background-texture.png");

            		if (!skipResizingAndMerging) {
            			backgroundTextureImage = SwingImageProcessor.resizeImage(backgroundTextureImage, _currentWidth, _currentHeight, true);
            		}
            		
            		// create hardware accelerated image
            		backgroundTextureImage = SwingImageProcessor.optimizeImageAcceleration(backgroundTextureImage, 1, false);
            		// Cached only after a successful load, so a failure leaves the field null and
            		// the load is tried again on the next paint.
            		_backgroundTextureImageCache = backgroundTextureImage;
            	} catch (CannotLoadImageException e1) {
            		logger.error("Background texture image cannot be loaded", e1);
            		// Returning here skips the background image load too, so nothing is drawn for
            		// this paint apart from children.
            		return;
            	}
            }
        	
        	// use empty image - it will show background texture image
        	if (_backgroundTextureImageCache == null) {
        		// Giving the merge step and the null-file-name branch below a base image means
        		// neither has to handle a missing texture.
        		_backgroundTextureImageCache = SwingImageProcessor.createEmptyImage(_currentWidth, _currentHeight, false, Color.WHITE);
        	}
            
            // load background image
            if (_backgroundImageCache == null) {
            	try {
            		BufferedImage backgroundImage;
            		// A null file name makes the texture the background, so the fitting maths
            		// below then works on the texture's own size.
            		if (_backgroundImageFileName != null) {
            			backgroundImage = SwingBackgroundImageFactory.loadImage(_backgroundImageFileName);
            		} else {
            			backgroundImage = _backgroundTextureImageCache;
            		}

	                // Cross-multiplied aspect comparison, which avoids division: true when the
	                // panel is relatively wider than the image, so the height is fitted and the
	                // image centred horizontally. Example: panel 1920x1080, image 1000x1000 gives
	                // 1920000 > 1080000, new height 1080, width 1080, offset (1920-1080)/2 = 420.
	                if ((_currentWidth * backgroundImage.getHeight()) > (backgroundImage.getWidth() * _currentHeight)) {
	                	_backgroundImageNewHeight = _currentHeight;
	                	_backgroundImageNewWidth = (int)(backgroundImage.getWidth() * (_backgroundImageNewHeight / (double)backgroundImage.getHeight()));
	                	_backgroundImageOffsetHeight = 0;
	                	_backgroundImageOffsetWidth = (_currentWidth - _backgroundImageNewWidth) / 2;
	                } else {
	                	// The panel is relatively taller or the ratios are equal, so the width is
	                	// fitted and the image centred vertically. Example: panel 1000x1000, image
	                	// 2000x1000 gives new width 1000, height 500, vertical offset 250.
	                	_backgroundImageNewWidth = _currentWidth;
	                	_backgroundImageNewHeight = (int)(backgroundImage.getHeight() * (_backgroundImageNewWidth / (double)backgroundImage.getWidth()));
	                	_backgroundImageOffsetHeight = (_currentHeight - _backgroundImageNewHeight) / 2;
	                	_backgroundImageOffsetWidth = 0;
	                }
		
		            // Software path: the result is texture-sized with the image already placed at
		            // its offsets. The texture was resized to the panel in this mode, so the
		            // cached image matches the panel and paint draws it at 0,0.
		            if (!skipResizingAndMerging) {
			            // create image for scaling
			            backgroundImage = SwingImageProcessor.resizeImage(backgroundImage, _backgroundImageNewWidth, _backgroundImageNewHeight, true);
			            
		            	// merge loaded image over background texture image
		            	backgroundImage = SwingImageProcessor.mergeImages(_backgroundTextureImageCache, backgroundImage, _backgroundImageOffsetWidth, _backgroundImageOffsetHeight);
			            
			            // create hardware accelerated image
			            backgroundImage = SwingImageProcessor.optimizeImageAcceleration(backgroundImage, 1, false);
		            } else {
			            // create hardware accelerated image
		            	backgroundImage = SwingImageProcessor.optimizeImageAcceleration(backgroundImage, 1, true);
		            }
		            
	                _backgroundImageCache = backgroundImage;
	            } catch (CannotLoadImageException e1) {
	        		logger.error("Cannot load background image", e1);
            		// A white panel-sized image is cached on failure, so a missing file is not
            		// loaded again on every paint; only a new setBackgroudImage call or a resize
            		// retries.
            		_backgroundImageCache = SwingImageProcessor.createEmptyImage(_currentWidth, _currentHeight, false, Color.WHITE);
	            }
            }
        }
        
        /**
         * The hardware-scaling flag is read on each paint and drives both the reload mode and the
         * drawing branch, so toggling it takes effect on the next paint, once the caches have been
         * rebuilt.
         */
        @Override
    	public void paintComponent(Graphics graphics) {
			Graphics2D graphics2d = (Graphics2D) graphics;
			
        	boolean forceHardwareAcceleratedDrawing = FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue();
        	reloadBackgroundImageIfNeeded(forceHardwareAcceleratedDrawing);
    		
        	// Hardware path: the texture is stretched over the whole panel, then the unscaled
        	// background is scaled into its fitted rectangle at the stored offsets.
        	if (forceHardwareAcceleratedDrawing) {
                // draw background texture from cache
	            if (_backgroundTextureImageCache != null) {
		            graphics2d.setPaint(Color.BLACK);
		            graphics2d.drawImage(_backgroundTextureImageCache, 0, 0, _currentWidth, _currentHeight, null);
	            }
	            
                // draw background image from cache
	            if (_backgroundImageCache != null) {
		            graphics2d.setPaint(Color.BLACK);
		            graphics2d.drawImage(_backgroundImageCache, _backgroundImageOffsetWidth, _backgroundImageOffsetHeight, _backgroundImageNewWidth, _backgroundImageNewHeight, null);
	            }
        	} else {
	            // Software path: the cached image already contains the texture and the fitted
	            // background at panel size, so it is copied at its own size.
	            if (_backgroundImageCache != null) {
		            graphics2d.setPaint(Color.BLACK);
		            graphics2d.drawImage(_backgroundImageCache, 0, 0, _backgroundImageCache.getWidth(null), _backgroundImageCache.getHeight(null), null);
	            }
        	}
			
			// The panel is made non-opaque in the constructor, so the superclass call does not
			// fill its background colour over the image drawn above.
			super.paintComponent(graphics);
        }
    };
    
    /**
     * The root panel is built and placed before the cards, and each card is registered under its
     * NAME constant, which the switch methods pass to CardLayout.show. CardLayout shows the first
     * card added, so the main menu is visible until a switch method runs.
     */
    public SwingCampaignFrame(CampaignEngine campaignEngine) {
    	_campaignEngine = campaignEngine;

    	_currentPanelName = new AtomicReference<String>();
        _cardLayoutRootContentPanel = new CardLayout();

		_rootContentPanel = new MainPanel();
    	_rootContentPanel.setLayout(_cardLayoutRootContentPanel);
    	_rootContentPanel.setOpaque(false);
    	// Placed on the default layer of the layered pane, so components on higher layers of the
    	// same pane draw above these cards.
    	getLayeredPane().add(_rootContentPanel, JLayeredPane.DEFAULT_LAYER);
        
        // define panels
        _mainMenuPanel = new MainMenuPanel(SwingCampaignFrame.this);
        _worldMapPanel = new WorldMapPanel(SwingCampaignFrame.this);
        _campaignSelectionPanel = new CampaignSelectionPanel(SwingCampaignFrame.this);
        _replayBattlePanel = new ReplayBattlePanel(SwingCampaignFrame.this);
        // Unlike the other panels, the custom battle panel also gets the engine itself.
        _multiplayerBattlePanel = new CustomBattlePanel(SwingCampaignFrame.this, _campaignEngine);
        _introPanel = new IntroPanel(SwingCampaignFrame.this);
        _shopPanel = new ShopPanel(SwingCampaignFrame.this);
        _emptyPanel = new EmptyPanel(SwingCampaignFrame.this);
        
		_rootContentPanel.add(ComponentHelper.packPanel(_mainMenuPanel), MainMenuPanel.NAME);
		_rootContentPanel.add(ComponentHelper.packPanel(_campaignSelectionPanel), CampaignSelectionPanel.NAME);
		// The world map card is added through stretchPanel while every other card goes through
		// packPanel.
		_rootContentPanel.add(ComponentHelper.stretchPanel(_worldMapPanel, 25), WorldMapPanel.NAME);
		_rootContentPanel.add(ComponentHelper.packPanel(_replayBattlePanel), ReplayBattlePanel.NAME);
		_rootContentPanel.add(ComponentHelper.packPanel(_multiplayerBattlePanel), CustomBattlePanel.NAME);
		_rootContentPanel.add(ComponentHelper.packPanel(_introPanel), IntroPanel.NAME);
		_rootContentPanel.add(ComponentHelper.packPanel(_shopPanel), ShopPanel.NAME);
		_rootContentPanel.add(ComponentHelper.packPanel(_emptyPanel), EmptyPanel.NAME);
		
		logger.debug("Panels initialized");
		
		actionCheckVersion();
		
		// Runs last, so the warning is only scheduled once the panels exist.
		showWorkshopItemsWarningIfError();
    }

	/**
	 * The array is read once and captured as final by the runnable. An empty array schedules
	 * nothing; otherwise the error dialog is scheduled through invokeDelayed with 500 ms instead
	 * of being shown inside the constructor.
	 */
	private void showWorkshopItemsWarningIfError() {
		// show error message about invalid workshop items
		final String[] errorWorkshopItems = SteamManagerFactory.getInstance().getErrorWorkshopItems();
		if (errorWorkshopItems.length > 0) {
			SystemServicesFactory.getInstance().invokeDelayed(500, new Runnable() {
				@Override
				public void run() {
					SwingMessageDialog.showErrorMessage(SwingCampaignFrame.this,
							"<html><body>There are invalid Workshop Item(s) installed:<br>" + Arrays.toString(errorWorkshopItems) + "<br>" +
							"<br><b>Invalid Workshop Items were disabled.</b><br>Check log file for errors or contact author.<br></body></html>");
				}
			});
		}
	}
	
	public void actionCheckVersion() {
	}
	
    /**
     * Every music change in this frame goes through here, which logs the file name before handing
     * it to the music factory.
     */
    private void loadBackgroudMusic(String backgroudMusicFile) {
		logger.debug("loadBackgroudMusic [" + backgroudMusicFile + "]");
    	
    	SwingMusicSoundClipFactory.playMusicSoundClip(backgroudMusicFile);
    }
    
    private void loadVoiceover(String voiceoverFile) {
		logger.debug("loadVoiceover [" + voiceoverFile + "]");
    	
    	SwingVoiceoverSoundClipFactory.playVoiceoverSoundClip(voiceoverFile);
    }

    /**
     * Passes null to the voiceover factory's play method; screens without a voiceover call this so
     * an earlier clip does not carry over.
     */
    private void stopVoiceover() {
		logger.debug("stopVoiceover");
    	
    	SwingVoiceoverSoundClipFactory.playVoiceoverSoundClip(null);
    }
    
    /**
     * Returns early when debug logging is off, so the level fields are not concatenated for
     * nothing. Difficulty logs as -1 when no campaign data is loaded, for example for the credits
     * level.
     */
    private void printLevelDebugInfo(LevelObject level) {
		if (!logger.isDebugEnabled()) {
			return;
		}
		
		long difficulty = -1;
		if (_campaignEngine.getCampaignData() != null) {
			difficulty = _campaignEngine.getCampaignData().getCampaignDifficulty();
		}
		logger.debug("Level: [" + level.getName() + "] Image: [" + level.getImageFile() + "] Music: [" + level.getMusicFile() + "] Difficulty: " + difficulty);
    }
	
    /**
     * The card name is set immediately and everything else runs later on the event thread. Any
     * exception there, including a null level field, is logged and passed to processLevelException
     * rather than thrown out of the event queue. With credits true no voiceover plays even if the
     * level has one.
     */
    public void switchIntro(final LevelObject level, final boolean credits, final boolean suggestNewCampaign) {
    	_currentPanelName.set(IntroPanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to intro");
					setBackgroudImage(level.getImageFile());
					loadBackgroudMusic(level.getMusicFile());
					// A voiceover plays only if it is not the credits screen, campaign voiceovers
					// are enabled and the level has one; otherwise a voiceover still playing is
					// stopped.
					if (!credits && FeatureManager.CAMPAIGNVOICEOVERS_ENABLED.getValue() && level.hasVoiceover()) {
						loadVoiceover(level.getVoiceoverFile());
					} else {
						stopVoiceover();
					}
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
					
					printLevelDebugInfo(level);
	
					// Data is loaded before the card is shown, so the panel has its content by the
					// time it becomes visible.
					_introPanel.loadData(level, credits, suggestNewCampaign);
					// Set again on the event thread, in case another switch changed the name
					// between queuing and running.
					_currentPanelName.set(IntroPanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, IntroPanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + IntroPanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch intro", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
    }
    
    /**
     * Same steps as switchIntro with credits and suggestNewCampaign fixed to false, also on the
     * intro card; the only difference is that the voiceover rule has no credits check.
     */
    public void switchSelect(final LevelObject level) {
    	_currentPanelName.set(IntroPanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to select");
					setBackgroudImage(level.getImageFile());
					loadBackgroudMusic(level.getMusicFile());
					if (FeatureManager.CAMPAIGNVOICEOVERS_ENABLED.getValue() && level.hasVoiceover()) {
						loadVoiceover(level.getVoiceoverFile());
					} else {
						stopVoiceover();
					}
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
					
					printLevelDebugInfo(level);
	
					_introPanel.loadData(level, false, false);
					_currentPanelName.set(IntroPanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, IntroPanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + IntroPanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch select", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
    }
    
    /**
     * Campaign shop switch. The voiceover is always stopped, and the shop panel is loaded from
     * both the level and the campaign data passed in, not read again from the engine.
     */
    public void switchShop(final LevelObject level, final CampaignTransferableData campaignData) {
    	_currentPanelName.set(ShopPanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to campaign shop");
	
					// stop voiceover
					stopVoiceover();
	
					setBackgroudImage(level.getImageFile());
					loadBackgroudMusic(level.getMusicFile());
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
					
					printLevelDebugInfo(level);
	
					_shopPanel.loadData(level, campaignData);
					_currentPanelName.set(ShopPanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, ShopPanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + ShopPanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch shop", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
    }
    
    /**
     * Builds three parallel lists where index i of each describes the same button; labels and
     * values are the same strings. Optional entries are added only when allowed: save and
     * difficulty by the flags, help only with a runnable, bestiary only when the campaign data
     * lists known types. The dialog passes the chosen value back as update[0].
     */
    public void actionPlayerMenu(boolean saveGameEnabled, boolean difficultyChangeEnabled, final Runnable helpOptionRunnable) {
		logger.debug("actionPlayerMenu()");
		
        final CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
        
        List<String> optionItemsList = new ArrayList<String>();
        List<IconObject> optionIconsList = new ArrayList<IconObject>();
        List<String> optionValuesList = new ArrayList<String>();
        
        if (saveGameEnabled) {
	        optionItemsList.add(MENUOPTION_SAVEGAME);
	        optionIconsList.add(new IconObject("savegame.png", 4));
	        optionValuesList.add(MENUOPTION_SAVEGAME);
        }

        optionItemsList.add(MENUOPTION_OPTIONS);
        optionIconsList.add(new IconObject("options.png", 4));
        optionValuesList.add(MENUOPTION_OPTIONS);

        if (difficultyChangeEnabled) {
	        optionItemsList.add(MENUOPTION_CHANGEDIFFICULTY);
	        optionIconsList.add(new IconObject("difficulty.png", 4));
	        optionValuesList.add(MENUOPTION_CHANGEDIFFICULTY);
        }

        // The help entry needs a non-null runnable, because the dispatch below calls
        // helpOptionRunnable.run() without checking it.
        if (helpOptionRunnable != null) {
	        optionItemsList.add(MENUOPTION_HELP);
	        optionIconsList.add(new IconObject("help.png", 4));
	        optionValuesList.add(MENUOPTION_HELP);
        }

        // Hidden when no campaign is loaded or no game object types are known yet, so the bestiary
        // dialog never opens empty from this menu.
        if (campaignData != null && campaignData.getKnownGameObjectTypes().length > 0) {
	        optionItemsList.add(MENUOPTION_BESTIARY);
	        optionIconsList.add(new IconObject("bestiary.png", 4));
	        optionValuesList.add(MENUOPTION_BESTIARY);
        }

        optionItemsList.add(MENUOPTION_EXIT);
        optionIconsList.add(new IconObject("exit.png", 4));
        optionValuesList.add(MENUOPTION_EXIT);
        
        if (FeatureManager.DEBUG_ENABLED.getValue()) {
        	optionItemsList.add(MENUOPTION_DEBUG_SELECTMUSIC);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_SELECTMUSIC);

        	optionItemsList.add(MENUOPTION_DEBUG_EXECGLOBALEVENT);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_EXECGLOBALEVENT);

        	optionItemsList.add(MENUOPTION_DEBUG_OPENWORLDBATTLE);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_OPENWORLDBATTLE);

        	optionItemsList.add(MENUOPTION_DEBUG_OPENWORLDSHOP);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_OPENWORLDSHOP);

        	optionItemsList.add(MENUOPTION_DEBUG_CLEAROPENWORLDBATTLE);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_CLEAROPENWORLDBATTLE);

        	optionItemsList.add(MENUOPTION_DEBUG_ADDGOLD);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_ADDGOLD);

        	optionItemsList.add(MENUOPTION_DEBUG_ADDEXPERIENCE);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_ADDEXPERIENCE);

        	optionItemsList.add(MENUOPTION_DEBUG_UNLOCKLEVELS);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_UNLOCKLEVELS);

        	optionItemsList.add(MENUOPTION_DEBUG_RESETVISIBLELOCATIONS);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_RESETVISIBLELOCATIONS);

        	optionItemsList.add(MENUOPTION_DEBUG_ADDONEDAY);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_ADDONEDAY);

        	optionItemsList.add(MENUOPTION_DEBUG_LOGSCRIPTVARIABLES);
	        optionIconsList.add(new IconObject("unitinfo.png", 4));
	        optionValuesList.add(MENUOPTION_DEBUG_LOGSCRIPTVARIABLES);
        }
        
        // Arrays are built in the same order as the lists, so labels, icons and values stay
        // aligned by index.
        String optionItems[] = optionItemsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
        IconObject optionIcons[] = optionIconsList.toArray(new IconObject[0]);
        String optionValues[] = optionValuesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
        
        SwingSelectionDialog.showButtonSelectionDialog(new RunnableAfterUpdate() {
			@Override
			public void runUpdate(Object[] update) {
				// A null or empty update means the dialog was closed without a choice.
				if (update == null || update.length == 0) {
					return;
				}
				
				String selectedOption = (String)update[0];
				logger.debug("selectedOption=" + selectedOption);
				
				if (selectedOption.equals(MENUOPTION_SAVEGAME)) {
					actionSaveGame();
				} else if (selectedOption.equals(MENUOPTION_OPTIONS)) {
					actionOptions();
				} else if (selectedOption.equals(MENUOPTION_CHANGEDIFFICULTY)) {
					actionChangeDifficulty();
				} else if (selectedOption.equals(MENUOPTION_HELP)) {
					helpOptionRunnable.run();
				} else if (selectedOption.equals(MENUOPTION_BESTIARY)) {
					actionBestiary();
				} else if (selectedOption.equals(MENUOPTION_EXIT)) {
					actionExitCampaign();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_SELECTMUSIC)) {
					actionDebugSelectMusic();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_ADDGOLD)) {
					actionDebugAddGold();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_ADDEXPERIENCE)) {
					actionDebugAddExperience();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_EXECGLOBALEVENT)) {
					actionDebugExecuteGlobalEvent();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_OPENWORLDBATTLE)) {
					actionDebugOpenWorldBattle();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_OPENWORLDSHOP)) {
					actionDebugOpenWorldShop();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_CLEAROPENWORLDBATTLE)) {
					actionDebugClearOpenWorldLevels();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_UNLOCKLEVELS)) {
					actionDebugUnlockAllLevels();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_RESETVISIBLELOCATIONS)) {
					actionDebugResetVisibleLocations();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_ADDONEDAY)) {
					actionDebugAddOneDayLevels();
				} else if (selectedOption.equals(MENUOPTION_DEBUG_LOGSCRIPTVARIABLES)) {
					actionDebugLogScriptVariables();
				} else {
					// An unknown value is only logged, with an exception object for the stack
					// trace; nothing is thrown out of the dialog callback.
					logger.error("Unsupported menu option [" + selectedOption + "]", new UnsupportedMenuOptionException(selectedOption));
				}
			}
        }, SwingCampaignFrame.this, "Menu", null, null, optionItems, optionIcons, null, optionValues, null, true);
    }
    
    /**
     * Sets team gold to 50000 whatever the current amount, then refreshes the shop panel so an
     * open shop shows the new value. Assumes campaign data is loaded, since the result of
     * getCampaignData is used without a check.
     */
    public void actionDebugAddGold() {
		logger.debug("actionDebugAddGold");
		
        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
        
        campaignData.setTeamGold(50000);
        
        _shopPanel.refresh();
        invalidateAndRepaint();
    }
    
    /**
     * Adds 1000 experience to each team unit, then passes the same array back to
     * setTeamGameObjects and refreshes the shop so new levels show.
     */
    public void actionDebugAddExperience() {
		logger.debug("actionDebugAddExperience");
		
        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
        
        GameObject teamGameObjects[] = campaignData.getTeamGameObjects();
        for (GameObject gameObject : teamGameObjects) {
        	gameObject.addExperience(1000, true, null);
        }
        campaignData.setTeamGameObjects(teamGameObjects);
        
        _shopPanel.refresh();
        invalidateAndRepaint();
    }
    
    /**
     * Loads the campaign definition by the current campaign name and unlocks every level that has
     * a map location and is not of type "hidden"; any failure goes to processLevelException. The
     * world map is reloaded without fade-in so the new locations appear at once.
     */
    public void actionDebugUnlockAllLevels() {
		logger.debug("actionDebugUnlockAllLevels");
		
        try {
	        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
	        CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
	        for (LevelObject levelObject : campaignObject.getLevelsList()) {
	        	if (!levelObject.hasLocation() || "hidden".equals(levelObject.getType())) {
	        		continue;
	        	}
	        	
	        	campaignData.unlockLevel(levelObject.getName());
	        }
	        
	        _worldMapPanel.loadData(campaignObject, campaignData, false);
        } catch (Exception e) {
        	logger.error("Could not unlock all levels", e);
        	_campaignEngine.processLevelException(e);
        }
        
        invalidateAndRepaint();
    }
    
    /**
     * Clears the campaign's record of visible unlocked levels and the panel's own record, then
     * reloads with the fade-in flag true, so every unlocked location is treated as new and fades
     * in again.
     */
    public void actionDebugResetVisibleLocations() {
		logger.debug("actionDebugResetVisibleLocations");
		
        try {
	        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
	        CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
	        
	        campaignData.getUnlockedLevelsVisible().clear();
	        
	        _worldMapPanel.clearVisibleLocations();
	        _worldMapPanel.loadData(campaignObject, campaignData, true);
        } catch (Exception e) {
        	logger.error("Could not clear visible locations", e);
        	_campaignEngine.processLevelException(e);
        }
        
        invalidateAndRepaint();
    }
    
    /**
     * Advances the debug date offset by one day, then reloads the world map so date-dependent
     * locations are re-evaluated.
     */
    public void actionDebugAddOneDayLevels() {
		logger.debug("actionDebugAddOneDayLevels");
		
        try {
	        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
	        CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
	        
	        DateHelper.addExtraDayDebug();
	        _worldMapPanel.loadData(campaignObject, campaignData, false);
        } catch (Exception e) {
        	logger.error("Could change date", e);
        	_campaignEngine.processLevelException(e);
        }
        
        invalidateAndRepaint();
    }
    
    /**
     * Writes the current script variables to the log; needs loaded campaign data.
     */
    public void actionDebugLogScriptVariables() {
		logger.debug("actionDebugLogScriptVariables");
		
        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
        campaignData.logScriptVariables();
    }
    
    /**
     * Menu entry point; all the work, including the long-absence conversation check, happens in
     * switchMainMenu.
     */
    public void actionMainMenu() {
		logger.debug("actionMainMenu");
    	
    	switchMainMenu();
    }
    
    /**
     * Campaign selection switch. It sets a fixed background image, keeps the music that is playing
     * and loads no panel data before showing the card.
     */
    public void switchCampaignSelection() {
    	_currentPanelName.set(CampaignSelectionPanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to campaign selection");

					setBackgroudImage("campaignselection.png");
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
					
					_currentPanelName.set(CampaignSelectionPanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, CampaignSelectionPanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + CampaignSelectionPanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch campaign selection", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
    }
    
    /**
     * Loads the replay panel's data before showing it; the background is custombattle.png and the
     * music is left unchanged.
     */
    public void switchReplayBattle() {
    	_currentPanelName.set(ReplayBattlePanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to custom battle");
			
					setBackgroudImage("custombattle.png");
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
		
					_replayBattlePanel.loadData();

					_currentPanelName.set(ReplayBattlePanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, ReplayBattlePanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + ReplayBattlePanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch replay battle", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
    }
    
    /**
     * The license check runs on the caller's thread before the card name is set, so for the "DEMO"
     * product id the current panel name stays unchanged and only a plain message is queued.
     * selectedTeamName is passed to the panel and is null when opened from
     * actionMultiplayerBattle.
     */
    public void switchMultiplayerBattle(final String selectedTeamName) {

    	// demo version does not support multi-player mode
    	if ("DEMO".equals(LicenseManagerFactory.getInstance().getProductId())) {
    		showPlainMessage("Multi-player mode is not available in demo version.", false);
    		return;
    	}
    	
    	_currentPanelName.set(CustomBattlePanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to multiplayer selection");
			
					setBackgroudImage("multiplayer.png");
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
		
					_multiplayerBattlePanel.loadData(selectedTeamName);

					_currentPanelName.set(CustomBattlePanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, CustomBattlePanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + CustomBattlePanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch to multi-player battle", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
    }
    
    /**
     * With difficulty selection, the start waits for the dialog callback: the dialog preselects
     * 100 when the default locale language is "ru" and 0 otherwise. It returns the choice as a
     * decimal string, and only a one-element answer starts the campaign; cancelling starts
     * nothing. Without selection the campaign starts at difficulty 0.
     */
    public void actionStartCampaign(final String campaignName, boolean difficultySelectionEnabled) {
		logger.debug("actionStartCampaign(" + campaignName + ")");
		if (difficultySelectionEnabled) {
	        long defaultDifficulty;
			if ("ru".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
				defaultDifficulty = 100L;
			} else {
				defaultDifficulty = 0L;
			}
			
			SwingSelectionDialog.showCampaignDifficultySelectionDialog(new RunnableAfterUpdate() {
				@Override
				public void runUpdate(Object[] update) {
					if (update != null && update.length == 1) {
						long difficultySelected = Long.parseLong((String)update[0]);
						actionStartCampaign(campaignName, difficultySelected);
					}
				}
			}, SwingCampaignFrame.this, defaultDifficulty, true);
		} else {
			actionStartCampaign(campaignName, 0L);
		}
	}

	/**
	 * On any start failure the main menu is requested first and then the error is shown, wrapped
	 * in CannotLoadCampaignException with the campaign name, so the player is not left on a
	 * half-loaded screen.
	 */
	public void actionStartCampaign(String campaignName, long difficultySelected) {
		logger.debug("actionStartCampaign(" + campaignName + "," + difficultySelected + ")");
		try {
			_campaignEngine.startCampaign(campaignName, difficultySelected);
		} catch (Exception e) {
			switchMainMenu();
			showError(new CannotLoadCampaignException("Cannot start campaign [" + campaignName + "]", e));
		}
	}
    
    /**
     * Builds a LevelObject here instead of loading one from a campaign: credits image, the main
     * menu music, type "intro" and the credits text. It is shown through switchIntro with credits
     * true, so no voiceover plays.
     */
    public void switchCredits(boolean suggestNewCampaign) {
    	LevelObject creditsLevel = new LevelObject();
    	creditsLevel.setImageFile("credits.png");
    	creditsLevel.setMusicFile(_mainMenuBackgroundMusicFile);
    	creditsLevel.setText("\n\nAge of Fear 3: The Legend (v5.5.3)\n\n\nTHANK YOU FOR SUPPORTING INDIE DEVELOPERS!\n\n"
    			+ "SPECIAL THANKS TO ORVILLE PENNANT!\nThe Age of Fear series won't be the same without his Let's Play videos and suggestions.\n\n"
    			+ "GLORIOUS PRODUCERS\nArthur Smith (Northwind Studio)\nBrian Jones (Age of Fear series)\n\n"
    			+ "GRAPHIC DESIGNERS\nCarl Hansen (portraits and backgrounds)\nDominic Moore (tokens)\nEdward Clark (world map)\nFrank Lewis (icons)\nGrace Walker (illustrations)\nHenry Young (icons)\n\n"
    			+ "SOUND ENGINEER\nIvan Hall\nJacob King\n\n"
    			+ "MUSIC\nOscar Wright (composer)\nLiam Scott (mixing and mastering)\n\n"
    			+ "VOICEOVERS\nMarcus Green\nNathan Baker\n\n"
    			+ "VOICES\nOliver Roberts (producer)\nPeter Nelson\nQuinn Carter\nRachel Mitchell\nSamuel Perez\nThomas Turner\n\n"
    			+ "VIDEO PRODUCTION\nUlrich Phillips (lead producer, director & editor)\nVictor Whitfield (producer)\nWalter Parker (director of photography)\nXavier Evans (production sound)\nYvonne Whitfield (assistant)\nZoe Edwards (dryad)\nAlbert Collins (necromancer)\nBernard Stewart (ghoul & dwarf)\nClara Sanchez Morris (makeup artist & succubus)\nDana Whitfield (costumes)\nElliot Whitfield (assistant)\n\n"
    			+ "LEVEL DESIGNERS\nFiona Rogers\nHenry Young\n\n"
    			+ "STORY EDITORS\nGeorge Reed\nHarold Price\nIsaac Morgan\nJulian Bell\nKeith Murphy\nLucy Bailey\nMonica Rivera\nHenry Young\n\n"
    			+ "VOICE ACTORS\nNeil Cooper\nOwen Paul Richardson\nPatrick Cox\n\n"
    			+ "TESTERS\nQuentin Howard\nRalph Ward\nSimon Torres\nTimothy Peterson\nUmberto Gray\nVincent 'Falcon' Ramirez\nWesley Watson\n\n\n"
    			+ "All improvement suggestions are welcome!\nIf you would like to contact us, please visit our forum:\n\n"
    			+ "http://steamcommunity.com/app/STEAM_APP_ID/discussions/\n\nor send us email: \nsupport@game-studio.example\n\nWe will be glad to help!\n--------------------------------\n\n"
    			+ "SPECIAL THANKS TO\n"
    			+ "Sugar Pixel Works (rpg icons) - iconmaker.example\n"
    			+ "Roland Fisher (steamless textures) - www.fisher-art.example\n"
    			+ "Leonard Hayes (makemsi creator) - www.hayes-tools.example\n"
    			+ "Stefan Brooks (launch4j) - launch4j.sourceforge.net\n"
    			+ "GFX9 (textures) - www.gfx9.com\n"
    			+ "Felipe Gomez (rpg icons) - gomez-art.example\n"
    			+ "Norman Ellis (AreaX library) - javagraphics.java.net\n"
    			+ "Philip Barnes (swing strokes) - www.barnes-labs.example\n"
    			+ "Rupert Long (guitar soundtracks) - www.rlong-music.example\n"
    			+ "Terence Foster (bradley font) - www.foster-fonts.example\n"
    			+ "Warren Butler (grunge brush pack) - butler-brushes.example\n"
    			+ "Helen Simmons (old books scans) - www.simmons-scans.example\n"
    			+ "Gregor Palmer (Substance library) - www.palmer-dev.example\n"
    			+ "Declan Ross (Simple XML Library) - simple.sourceforge.net\n"
    			+ "Morris Hunt (fantasy names generators) - www.hunt-names.example\n"
    			+ "SketchUp Textures (textures) - www.sketchuptextureclub.com\n\n"
    			+ "OLD ILLUSTRATION SOURCES\nMet Museum (Gibbons in a Landscape) - www.metmuseum.org\nOld Book Art - www.oldbookart.com\nOld Book Illustrations - www.oldbookillustrations.com\nPD Photo.org - www.pdphoto.org\nProject Gutenberg - www.gutenberg.org\nThe USGenWeb Project - www.usgwarchives.org\nWikimedia Commons - www.commons.wikimedia.org\n\n"
    			+ "ATTRIBUTIONS\nPhotos (commons.wikimedia.org):\nLumiere (cave photo), Anton Weber (mine photo),\nSorel (cellar photo), Dieter Krause (swamp photo),\nPavel Novak (cave photo), Skyline (temple photo)\n\n"
    			+ "SOUNDS (www.freesound.org):\n"
    			+ "Contributor01, Contributor02, Contributor03, Contributor04, Contributor05, Contributor06, Contributor07, Contributor08, Contributor09, Contributor10, "
    			+ "Contributor11, Contributor12, Contributor13, Contributor14, Contributor15, Contributor16, Contributor17, Contributor18, Contributor19, Contributor20, "
    			+ "Contributor21, Contributor22, Contributor23, Contributor24, Contributor25, Contributor26, Contributor27, Contributor28, Contributor29, Contributor30, "
    			+ "Contributor31, Contributor32, Contributor33, Contributor34, Contributor35, Contributor36, Contributor37, Contributor38, Contributor39, Contributor40, "
    			+ "Contributor41, Contributor42, Contributor43, Contributor44, Contributor45, Contributor46, Dark Foreboding Piano (www.freesoundtrackmusic.com)\n\n\n"
    			+ "-----\nNo orcs, goblins, demons, undead or indie developers were harmed in the making of this game.");
    	creditsLevel.setType("intro");
    	
    	// Applied on the caller's thread before the intro switch is queued, the same way
    	// switchMainMenu does it.
    	applyGuiStyle(null);
    	switchIntro(creditsLevel, true, suggestNewCampaign);
    }

	/**
	 * Applies the default GUI style and queues the menu switch. Then, once per installation, it
	 * queues a conversation when the previous and latest run dates are more than six days apart.
	 * Example: previous run on the 1st and latest on the 9th gives 8 > 6, so it plays. That
	 * runnable is queued after the menu switch, and invokeLater runs events in order.
	 */
	public void switchMainMenu() {
		applyGuiStyle(null);
		_currentPanelName.set(MainMenuPanel.NAME);
		
		// run on UI thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				logger.debug("Switching to main menu");

				// The step is 1 to length-1, so the index always moves to a different image.
				// Example: length 5, counter 3, step 4 gives 7 % 5 = 2. The counter grows without
				// bound; abs keeps the index non-negative if it overflows to a negative value.
				_mainMenuBackgroundImageFileCounter += random.nextInt(BackgroundImageResources.MAINMENU_BACKGROUNDIMAGES.length - 1) + 1;
				String mainMenuBackgroundImageFile = BackgroundImageResources.MAINMENU_BACKGROUNDIMAGES[FastMath.abs(_mainMenuBackgroundImageFileCounter % BackgroundImageResources.MAINMENU_BACKGROUNDIMAGES.length)];

				setBackgroudImage(mainMenuBackgroundImageFile);
				stopVoiceover();
				loadBackgroudMusic(_mainMenuBackgroundMusicFile);
				cleanTooltipsAndPopups();
				setCursor(SwingGuiStyle.getDefaultCursor());
				
				_mainMenuPanel.updateButtons();
				_currentPanelName.set(MainMenuPanel.NAME);
				_cardLayoutRootContentPanel.show(_rootContentPanel, MainMenuPanel.NAME);
	            invalidateAndRepaint();
				
				logger.debug("Switched to " + MainMenuPanel.NAME);
			}
		});
		
		// The flag is set and saved before the dialog is queued, so a failure while loading the
		// conversation still does not bring it back on later menu visits.
		if (!FeatureManager.LONGTIMENOSEECONVERSATION_PLAYED.getValue() && FeatureManager.getPreviousLastRunDate() != null && FeatureManager.LASTRUN_DATE.getValue() != null) {
			if (FastMath.abs(DateHelper.getDaysDifference(FeatureManager.getPreviousLastRunDate(), FeatureManager.LASTRUN_DATE.getValue())) > 6) {
				FeatureManager.LONGTIMENOSEECONVERSATION_PLAYED.setValue(true);
				FeatureManager.saveConfiguration();

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
				            // Campaign data may be null here when no campaign is loaded; it is
				            // only passed on for variable substitution.
				            CampaignTransferableData campaignData = getCampaignData();
							
				            String conversationName = ConversationsObjectFactory.getLongTimeNoSeeConversationName();
				            ConversationObject[] conversations = ConversationsHelper.substituteVariables(ConversationsObjectFactory.loadConversationObjects(conversationName), campaignData, null);
				            
				            SwingConversationDialog.showConversationDialog(SwingCampaignFrame.this, conversations, conversationName, false, null, null);
						} catch (Exception e) {
							// Errors from this optional conversation are only shown to the player;
							// they are not sent to the engine's level exception handling.
							showError(e);
						}
					};
				});
			}
		}
	}

    /**
     * Same rotation as the main menu backgrounds: a step of 1 to length-1 and an abs of the
     * modulo, so world map tracks never repeat back to back.
     */
    private void setRandomBackgroundWorldMapMusic() {
		_worldMapBackgroundMusicFileCounter += random.nextInt(MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC.length - 1) + 1;
		String worldMapBackgroundMusicFile = MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC[FastMath.abs(_worldMapBackgroundMusicFileCounter % MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC.length)];
		loadBackgroudMusic(worldMapBackgroundMusicFile);
    }
    
	/**
	 * Sets the background to empty.png and rotates the world map music. The campaign definition is
	 * loaded again from the factory by the current campaign name each time.
	 * enableNewLocationsFadeIn is passed to the panel unchanged.
	 */
	public void switchWorldMap(final boolean enableNewLocationsFadeIn) {
		_currentPanelName.set(WorldMapPanel.NAME);
		
		// run on UI thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					logger.debug("Switching to world map");

					setBackgroudImage("empty.png");
					
					stopVoiceover();
					setRandomBackgroundWorldMapMusic();
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
	
	                // load campaign data and objects
	                CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
	                CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
	    	    	
	                _worldMapPanel.loadData(campaignObject, campaignData, enableNewLocationsFadeIn);
	
					_currentPanelName.set(WorldMapPanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, WorldMapPanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + WorldMapPanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch world map", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
	}
	
	/**
	 * Only records the name and drops the cached image; MainPanel loads the file on the next
	 * paint, which invalidateAndRepaint requests. The texture cache is kept.
	 */
	private void setBackgroudImage(String backgroundImageFileName) {
		logger.debug("setBackgroudImage [" + backgroundImageFileName + "]");
		
		_backgroundImageFileName = backgroundImageFileName;
		
		_rootContentPanel.clearBackgroundImageCache();
		
		invalidateAndRepaint();
    }

    public void actionCredits() {
		logger.debug("actionCredits");
    	
		switchCredits(false);
    }
    
    public void actionReplayBattle() {
		logger.debug("actionReplayBattle");
    	
		switchReplayBattle();
    }
    
    public void actionMultiplayerBattle() {
		logger.debug("actionMultiplayerBattle");

		switchMultiplayerBattle(null);
    }

    /**
     * The save folder is created before the dialog opens. A null input means cancel. Illegal file
     * name characters are replaced with '_' before the engine writes the file, and on IOException
     * the error is shown and the success log is skipped.
     */
    public void actionSaveGame() {
		logger.debug("actionSaveGame");
    	
        String saveGameFolder = FeatureManager.SAVEGAME_FOLDER.getValue();
        FileProcessor.checkAndCreateFolderTree(saveGameFolder);

        SwingFileDialog.showSaveFileDialog(new RunnableAfterInput() {
			@Override
			public void runInput(String input) {
				if (input != null) {
	            	String saveGamePathCleaned = FileProcessor.replaceIllegalCharactersFromFileName(input, '_');
			          
					try {
						_campaignEngine.saveGame(saveGamePathCleaned);
					} catch (IOException e) {
						showError(new CannotSaveBattleBoardException("Could not save game. Exception: " + e.getMessage(), e));
						return;
					}

	            	logger.info("Saved game to [" + saveGamePathCleaned + "]");
				} else {
					logger.debug("Save game canceled");
				}
			}
        }, SwingCampaignFrame.this, saveGameFolder, "sav");
    }

    /**
     * The chosen path goes to the engine unchanged. Any load failure switches to the main menu
     * before showing the error, since the engine may already have left the previous screen.
     */
    public void actionLoadGame() {
		logger.debug("actionLoadGame");
    	
        String saveGameFolder = FeatureManager.SAVEGAME_FOLDER.getValue();
        FileProcessor.checkAndCreateFolderTree(saveGameFolder);

        SwingFileDialog.showLoadFileDialog(new RunnableAfterInput() {
			@Override
			public void runInput(String input) {
				if (input != null) {
					try {
						_campaignEngine.loadSaveGame(input);
					} catch (Exception e) {
						switchMainMenu();
						showError(e);
					}
				}
			}
        }, SwingCampaignFrame.this, saveGameFolder, "sav");
    }
    
    /**
     * Same failure handling as actionLoadGame; hasQuickLoadGame lets callers check first whether a
     * latest save exists.
     */
    public void actionQuickLoadGame() {
		logger.debug("actionQuickLoadGame");
    	
		try {
			_campaignEngine.loadLatestSaveGame();
		} catch (Exception e) {
			switchMainMenu();
			showError(e);
		}
    }

    public boolean hasQuickLoadGame() {
    	return _campaignEngine.hasLatestSaveGame();
    }

	/**
	 * With exactly one campaign it starts that campaign directly with difficulty selection
	 * enabled; with none or several, the selection screen opens instead.
	 */
	public void actionNewCampaign() {
		logger.debug("actionNewCampaign");

		if (CampaignObjectFactory.getCampaigns().length == 1) {
			CampaignSelectionPanel.actionStartCampaign(CampaignObjectFactory.getCampaigns()[0], true, this);
		} else {
			switchCampaignSelection();
		}
	}
	
	/**
	 * Queued on the event thread so the dialog opens after the current event, such as the menu
	 * callback, has finished.
	 */
	public void actionOptions() {
		logger.debug("actionOptions");
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			  	SwingConfigurationDialog.showConfigurationDialog(SwingCampaignFrame.this, null);
			}
		});
	}
	
	/**
	 * The resource listing gives music names without the extension, so ".ogg" is appended before
	 * sorting. Labels and values are the same array, so the selected entry is the full file name
	 * passed to loadBackgroudMusic.
	 */
	public void actionDebugSelectMusic() {
		logger.debug("actionDebugSelectMusic");
		
		String soundClipFileNames[] = ResourceFactory.getResources("ogg", "com.fenveno.resource.sound.music");
		String optionItems[] = new String[soundClipFileNames.length];
		for (int i=0;i<optionItems.length;i++) {
			optionItems[i] = soundClipFileNames[i] + "." + "ogg";
		}
		Arrays.sort(optionItems);
		
        SwingSelectionDialog.showButtonSelectionDialog(new RunnableAfterUpdate() {
			@Override
			public void runUpdate(Object[] update) {
				if (update == null || update.length == 0) {
					return;
				}
				
				String selectedOption = (String)update[0];
				logger.debug("selectedOption=" + selectedOption);
				
				stopVoiceover();
				loadBackgroudMusic(selectedOption);
			}
        }, this, "SELECT MUSIC", "Select music", null, optionItems, null, null, optionItems, null, false);
    }
	
	/**
	 * Collects every trigger whose type is a global-event type across all levels of the current
	 * campaign. Each is keyed as "level/type", plus the first PlayConversationCommand's name in
	 * brackets: level A, type T and conversation C give "A/T [C]". Both maps share the key, and a
	 * duplicate key keeps the last trigger found. The chosen trigger runs after the
	 * DEBUGGLOBALEVENTSLEEP_TIME delay.
	 */
	public void actionDebugExecuteGlobalEvent() {
		logger.debug("actionDebugExecuteGlobalEvent");
		
		final Map<String,TriggerObject> triggersMap = new HashMap<String,TriggerObject>();
		final Map<String,LevelObject> levelsMap = new HashMap<String,LevelObject>();
		try {
			// find all global event triggers
			final CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
			final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
			for (LevelObject levelObject : campaignObject.getLevelsList()) {
				for (TriggerObject triggerObject : levelObject.getTriggersList()) {
					if (ArrayHelper.containsByEquals(TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerObject.getType())) {
						String triggerNameId = levelObject.getName() + "/" + triggerObject.getType();

						// find play conversation command
						for (CommandExecutable commandExecutable : triggerObject.getCommandExecutables(levelObject, campaignObject)) {
							if (commandExecutable instanceof PlayConversationCommand) {
								triggerNameId += " [" + ((PlayConversationCommand)commandExecutable).getConversationName() + "]";
								break;
							}
						}

						// Both maps use the same key, so the callback can get the trigger and the
						// level it belongs to from one selected label.
						triggersMap.put(triggerNameId, triggerObject);
						levelsMap.put(triggerNameId, levelObject);
					}
				}
			}
			
			String triggerNameIds[] = triggersMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY);
			Arrays.sort(triggerNameIds);

			SwingSelectionDialog.showButtonSelectionDialog(new RunnableAfterUpdate() {
				@Override
				public void runUpdate(Object[] update) {
					if (update == null || update.length == 0) {
						return;
					}

					String selectedOption = (String)update[0];
					logger.debug("selectedOption=" + selectedOption);

					final TriggerObject triggerObject = triggersMap.get(selectedOption);
					// A label is only missing if it was not among the offered keys; both lookups
					// return quietly in that case.
					if (triggerObject == null) {
						return;
					}

					final LevelObject levelObject = levelsMap.get(selectedOption);
					if (levelObject == null) {
						return;
					}

					SystemServicesFactory.getInstance().invokeDelayed(FeatureManager.DEBUGGLOBALEVENTSLEEP_TIME.getValue(), new Runnable() {
						@Override
						public void run() {
							processLevelTrigger(levelObject, triggerObject.getType());
						}
					});
				}
			}, this, "SELECT GLOBAL EVENT", "Select global event", null, triggerNameIds, null, null, triggerNameIds, null, false);
			
			// Runs right after showDialog is called, not after a selection, so the world map is
			// refreshed with the current campaign data before any event is chosen.
			_worldMapPanel.loadData(campaignObject, campaignData, false);
		} catch (Exception e) {
			logger.error("Couldn't process Global Event", e);
        	_campaignEngine.processLevelException(e);
		}
	}

	/**
	 * Replaces the open world level list with an empty array, then reloads the world map so their
	 * locations disappear.
	 */
	public void actionDebugClearOpenWorldLevels() {
		logger.debug("actionDebugClearOpenWorldLevels");
		
        try {
	        CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
	        CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
	        
	        campaignData.setOpenWorldLevels(LevelObject.LEVELOBJECTS_EMPTYARRAY);
	        
	        _worldMapPanel.loadData(campaignObject, campaignData, false);
        } catch (Exception e) {
        	logger.error("Couldn't clean open world battle levels", e);
        	_campaignEngine.processLevelException(e);
        }
        
        invalidateAndRepaint();
	}

	/**
	 * Offers each battle board environment type as both label and value; the chosen type is the
	 * only non-null argument passed to startBattleFromOpenWorldRandom.
	 */
	public void actionDebugOpenWorldBattle() {
		logger.debug("actionDebugOpenWorldBattle");
		
        SwingSelectionDialog.showButtonSelectionDialog(new RunnableAfterUpdate() {
			@Override
			public void runUpdate(Object[] update) {
				if (update == null || update.length == 0) {
					return;
				}
				
				String selectedOption = (String)update[0];
				logger.debug("selectedOption=" + selectedOption);
				
				_campaignEngine.startBattleFromOpenWorldRandom(selectedOption, null, null, null, null, null, null, null);
			}
        }, this, "OPEN WORLD BATTLE", "Open World Battle", null, BattleBoard.ENVIRONMENT_TYPES, null, null, BattleBoard.ENVIRONMENT_TYPES, null, false);
	}

	/**
	 * Generates a random open world shop level from the current campaign data and processes it
	 * like any other level; failures go to showError, not to processLevelException.
	 */
	public void actionDebugOpenWorldShop() {
		logger.debug("actionDebugOpenWorldShop");
		
		CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
        LevelObject level = OpenWorldShopLevelGenerator.createOpenWorldShopLevelRandom(campaignData, null, null, false, null, null, null, null);

        try {
			_campaignEngine.processLevel(level, false);
		} catch (Exception e) {
			showError(e);
		}
	}
	
	/**
	 * Does nothing without campaign data; otherwise it lists the game object types the campaign
	 * has recorded as known.
	 */
	public void actionBestiary() {
		logger.debug("actionBestiary");
		
		CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
		if (campaignData != null) {
			SwingBestiaryDialog.showKnownGameObjectsDialog(SwingCampaignFrame.this, campaignData.getKnownGameObjectTypes());
		}
	}
	
	/**
	 * The dialog preselects the current difficulty and receives the campaign's
	 * impossible-difficulty flag. The engine is called only when the parsed value differs, so
	 * choosing the same level does nothing. Parse and engine errors are caught inside the callback
	 * and shown.
	 */
	public void actionChangeDifficulty() {
		logger.debug("actionChangeDifficulty");

		final CampaignTransferableData campaignData = _campaignEngine.getCampaignData();
		if (campaignData != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SwingSelectionDialog.showCampaignDifficultySelectionDialog(new RunnableAfterUpdate() {
						@Override
						public void runUpdate(Object[] update) {
							if (update != null && update.length == 1) {
								try {
									long newDifficulty = Long.parseLong((String)update[0]);
									if (campaignData.getCampaignDifficulty() != newDifficulty) {
										_campaignEngine.applyNewDifficulty(newDifficulty);
									}
								} catch (Exception e) {
									showError(e);
								}
							}
						}
					}, SwingCampaignFrame.this, campaignData.getCampaignDifficulty(), campaignData.isDifficultyImpossible());
				}
			});
		}
	}
	
	/**
	 * Only the answer "Yes" resets the engine; any other answer, including closing the dialog,
	 * leaves the campaign running.
	 */
	public void actionExitCampaign() {
		logger.debug("actionExitCampaign");
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingSelectionDialog.showYesNoDialog(SwingCampaignFrame.this, "Exit",
						"<html><body>You will exit to main menu.<br><i>(game progress since last save game will be lost)</i><br><br>" +
						"Are you sure?</body></html>", false, false, new RunnableAfterSelection() {
					public void runSelection(String option) {
						if ("Yes".equals(option)) {
							_campaignEngine.resetCampaignEngine();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Both level actions only log and delegate to the engine, which decides the next screen.
	 */
	public void actionLevelContinue() {
		logger.debug("actionLevelContinue");

		_campaignEngine.processContinue();
	}
	
	public void actionLevelOptionSelection(String triggerType) {
		logger.debug("actionLevelOptionSelection [" + triggerType + "]");
		
		_campaignEngine.processOptionSelection(triggerType);
	}
	
	/**
	 * False when no campaign is loaded, so callers can ask before calling actionLevelLoad.
	 */
	public boolean hasLevel(String levelName) {
		CampaignObject campaignObject = _campaignEngine.getCurrentCampaign();
		if (campaignObject == null) {
			return false;
		}
		return campaignObject.hasLevel(levelName);
	}

	/**
	 * Open world levels are found by name prefix in the campaign data. The list is rebuilt without
	 * the chosen battle level but keeps shop levels, so a battle can be entered once while a shop
	 * stays. Example: [Battle1, Shop1, Battle2] becomes [Shop1, Battle2] when loading Battle1 and
	 * stays the same for Shop1. Other names come from the current campaign definition.
	 */
	public void actionLevelLoad(String levelName) {
		logger.debug("actionLevelLoad [" + levelName + "]");
		
		LevelObject levelObject = null;
		if (levelName.startsWith("LevelOpenWorldBattle") || levelName.startsWith("LevelOpenWorldShop")) {
			// load level from temporary list and remove it from there (shop levels are kept)
			List<LevelObject> openWorldLevelsList = new ArrayList<LevelObject>();
			LevelObject[] openWorldBattleLevels = _campaignEngine.getCampaignData().getOpenWorldLevels();
			for (LevelObject levelObjectTmp : openWorldBattleLevels) {
				if (levelName.equals(levelObjectTmp.getName())) {
					levelObject = levelObjectTmp;
					if (levelObject.isOpenWorldShopLevel()) {
						openWorldLevelsList.add(levelObjectTmp);
					}
				} else {
					openWorldLevelsList.add(levelObjectTmp);
				}
			}
			// Written back even when no level matched, in which case the list is unchanged and
			// nothing is processed below.
			_campaignEngine.getCampaignData().setOpenWorldLevels(openWorldLevelsList.toArray(LevelObject.LEVELOBJECTS_EMPTYARRAY));
		} else {
			try {
				levelObject = _campaignEngine.getCurrentCampaign().getLevelObject(levelName);
			} catch (Exception e) {
				String errorMsg = "Could not load level [" + levelName + "]";
				logger.error(errorMsg, e);
				showError(errorMsg);
			}
		}
		
		if (levelObject != null) {
			try {
				_campaignEngine.processLevel(levelObject, false);
			} catch (Exception e) {
				String errorMsg = "Could not process level [" + levelName + "]";
				logger.error(errorMsg, e);
				showError(errorMsg);
			}
		}
	}
	
	/**
	 * Checks the extras folder path for the current system; actionExtras uses the same test before
	 * opening it.
	 */
	public boolean hasExtras() {
		return FileProcessor.exists(OperatingSystemHelper.getCurrentExtrasFolder());
	}
	
	/**
	 * Returns at once when the folder does not exist. Otherwise, on the event thread, the window
	 * is minimized before the system file browser opens the folder, and failures are logged and
	 * shown.
	 */
	public void actionExtras() {
		logger.debug("actionExtras");
		
		if (!hasExtras()) {
			return;
		}
		
		// run on UI thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// minimize program
					SwingFullScreenFrame.minimize();
					
					// open extras folder
					OperatingSystemHelper.openFolder(OperatingSystemHelper.getCurrentExtrasFolder());
				} catch (Exception exception) {
					logger.error("Cannot open extras folder", exception);
					showError(exception);
				}
			}
		});
	}

    /**
     * The visible flag stops repeated Escape presses from stacking exit dialogs. On "Yes", Steam
     * and sound are shut down and the display is restored before System.exit is queued as a later
     * event. That event runs after anything already queued at that point.
     */
    @Override
    public void actionExit() {
		logger.debug("actionExit");
    	
    	// avoid many exit dialogs
    	if (isExitDialogVisible()) {
    		return;
    	}
    	setExitDialogVisible(true);
		
    	// run on UI thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
		    	SwingSelectionDialog.showYesNoDialog(SwingCampaignFrame.this, "Exit",
		    			"<html><body>Are you sure?<br><br><i>Thank you for supporting indie games!</i></body></html>", false, false, new RunnableAfterSelection() {
					@Override
					public void runSelection(String option) {
						if ("Yes".equals(option)) {
							SteamManagerFactory.getInstance().shutdown();
							SwingBaseSoundClipFactory.shutdown();
							
							// revert to old display before exit
							setupRootFrame(false);
							
			    			SwingUtilities.invokeLater(new Runnable() {
			    				@Override
			    				public void run() {
			    					logger.info("----- END: " + new Date() + " -----");
			    					System.exit(0);
			    				}
			    			});
						}
			    		// Cleared after every answer, so a later Escape can open the dialog again
			    		// when the player declines.
			    		setExitDialogVisible(false);
					}
				});
			}
		});
    }
    
    /**
     * Builds a mailto URL in which only spaces in the subject become %20. If the desktop supports
     * mail, the client opens and the window is minimized after success; a URI or mail failure is
     * logged and leaves the window as it is. Without desktop mail support the URL opens in the
     * browser instead.
     */
    public final void openEmailClient(final String subject, final String receiver) {
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				Desktop desktop;
				String mailUrl = "mailto:" + receiver + "?subject=" + subject.replaceAll(" ", "%20");
				// The assignment inside the condition runs only when desktop support exists,
				// because && short-circuits, so desktop is set whenever the mail branch runs.
				if (Desktop.isDesktopSupported() && (desktop = Desktop.getDesktop()).isSupported(Desktop.Action.MAIL)) {
				    try {
				        URI mailto = new URI(mailUrl);
				        desktop.mail(mailto);
				    } catch (Exception e) {
				    	ok = false;
				        logger.error("Cannot open email client");
				    }
				} else {
					// minimize program
					SwingFullScreenFrame.minimize();
					
					// open mail link in browser
					OperatingSystemHelper.openBrowser(mailUrl);
				}
				
				if (ok) {
					// minimize program
					SwingFullScreenFrame.minimize();
				}
			}
		});
	}
    
    /**
     * Blank card with an empty background and no music change; paintImmediately paints the root
     * panel synchronously, so the blank screen is drawn before the event thread handles its next
     * queued event.
     */
    public void switchEmpty() {
    	_currentPanelName.set(EmptyPanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				logger.debug("Switching to empty");
	
				setBackgroudImage("empty.png");
				cleanTooltipsAndPopups();
				setCursor(SwingGuiStyle.getDefaultCursor());
				
				_currentPanelName.set(EmptyPanel.NAME);
				_cardLayoutRootContentPanel.show(_rootContentPanel, EmptyPanel.NAME);
				
				invalidateAndRepaint();
				
				logger.debug("Switched to " + EmptyPanel.NAME);
				
				_rootContentPanel.paintImmediately(_rootContentPanel.getBounds());
			}
		});
    }
    
    /**
     * Does nothing when gain messages are disabled. If the coin icon fails to load, the error is
     * logged and the message still shows without an icon.
     */
    public void showGainGoldMessage(final long gold) {
		if (!FeatureManager.SHOWGAINMESSAGES_ENABLED.getValue()) {
			return;
		}
		
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Icon goldIcon = null;
				try {
					goldIcon = SwingMenuIconFactory.loadIcon("coins.png");
				} catch (CannotLoadImageException e) {
					logger.error("Cannot create coins icon", e);
				}
				SwingMessageDialog.showCustomMessage(SwingCampaignFrame.this, "", "You gained " + gold + " gold!", goldIcon, true);
			}
		});
    }
    
    /**
     * Amounts above 1 add a count prefix, so 3 gives "You gained 3x <name>!"; 1 or less shows the
     * name alone. An icon load failure only removes the icon.
     */
    public void showGainItemMessage(final ItemAttribute item, final int amount) {
		if (!FeatureManager.SHOWGAINMESSAGES_ENABLED.getValue()) {
			return;
		}
		
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Icon itemIcon = null;
				try {
					itemIcon = SwingGameObjectAttributeIconFactory.loadIcon(GameObjectAttributeHelper.getAttributeIconFilename(item.getType()));
				} catch (CannotLoadImageException e) {
					logger.error("Cannot create item icon", e);
				}
	
				String message;
				if (amount > 1) {
					message = "You gained " + amount + "x " + item.getNameString() + "!";
				} else {
					message = "You gained " + item.getNameString() + "!";
				}
	
				SwingMessageDialog.showCustomMessage(SwingCampaignFrame.this, "", message, itemIcon, true);
			}
		});
    }
    
    /**
     * Wraps the message dialog so callers on any thread can show it; queued is passed through to
     * the dialog.
     */
    public void showPlainMessage(final String message, final boolean queued) {
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingMessageDialog.showPlainMessage(SwingCampaignFrame.this, "", message, queued);
			}
		});
    }
    
    /**
     * Same event-thread wrapper as showPlainMessage, for warning dialogs.
     */
    public void showWarningMessage(final String message) {
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingMessageDialog.showWarningMessage(SwingCampaignFrame.this, message);
			}
		});
    }
    
    /**
     * Shows a 90x90 portrait with an HTML message; a null message drops the italic second line and
     * leaves only the "joined you" line.
     */
    public void showGainGameObjectMessage(final GameObject gameObject, final String message) {
		if (!FeatureManager.SHOWGAINMESSAGES_ENABLED.getValue()) {
			return;
		}
		
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
		        ImageIcon gameObjectIcon = SwingGameObjectPortraitFactory.loadIcon(gameObject, 90, 90);
				SwingMessageDialog.showCustomMessage(SwingCampaignFrame.this, "", "<html><body>" + gameObject.getName() + " joined you!<br>" + (message != null ? "<i>" + message + "</i>" : "") + "</body></html>", gameObjectIcon, true);
			}
		});
    }
    
	/**
	 * Starts a named battle board with the fixed arguments below. As with campaign start, a
	 * failure goes back to the main menu first and then shows the error wrapped with the board
	 * name.
	 */
	public void actionStartCustomBattle(String battleBoardName) {
		try {
			_campaignEngine.startBattleFromFactory(battleBoardName, true, false, 1073741823, 0, null, null);
		} catch (Exception e) {
			switchMainMenu();
			showError(new CannotLoadBattleBoardException("Cannot start battle board [" + battleBoardName + "]", e));
		}
	}

    /**
     * Escape always opens the exit confirmation and reports the key as handled; every other key
     * returns false, marking it unhandled here.
     */
    @Override
	public boolean keyPressed(int keyCode) {
		if (keyCode == KeyEvent.VK_ESCAPE) {
			actionExit();
			return true;
		}
		return false;
	}

	/**
	 * Multiplayer shop switch. Unlike the campaign shop it keeps the current music and voiceover
	 * and loads the panel from the team object alone.
	 */
	public void switchShop(final TeamObject teamObject) {
    	_currentPanelName.set(ShopPanel.NAME);
    	
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					logger.debug("Switching to multiplayer shop");
	
					setBackgroudImage("multiplayer.png");
					cleanTooltipsAndPopups();
					setCursor(SwingGuiStyle.getDefaultCursor());
					
					logger.debug("Shop for team " + teamObject);
	
					_shopPanel.loadData(teamObject);
					_currentPanelName.set(ShopPanel.NAME);
					_cardLayoutRootContentPanel.show(_rootContentPanel, ShopPanel.NAME);
					
					invalidateAndRepaint();
					
					logger.debug("Switched to " + ShopPanel.NAME);
				} catch (Exception e) {
					logger.error("Could not switch shop", e);
					_campaignEngine.processLevelException(e);
				}
			}
		});
	}

	/**
	 * Gated by the gain-message flag. A null gameObject gives "You have received X!". An icon
	 * failure is logged and shown as an error, and the gain message still appears without an icon.
	 */
	public void showGainAttributeMessage(final GameObject gameObject, final Attribute attribute, final boolean addedToItemsCache) {
		if (!FeatureManager.SHOWGAINMESSAGES_ENABLED.getValue()) {
			return;
		}
		
    	// run on UI thread
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Icon attributeIcon = null;
				try {
					String attributeIconFileName = SwingGameObjectAttributeIconFactory.getAttributeIconFileName(attribute.getType());
					attributeIcon = SwingGameObjectAttributeIconFactory.loadIcon(attributeIconFileName);
				} catch (CannotLoadImageException e) {
					logger.error("Could not load icon for attribute [" + attribute.getType() + "]", e);
					showError(e);
				}
	
				String message = "<html><body>" + (gameObject == null ? "You have" : gameObject.getName()) + " received " + attribute.getNameString() + "!" +
						(addedToItemsCache ? "<br><i>Item was added to items cache.</i>" : "") + "</body></html>";
				SwingMessageDialog.showCustomMessage(SwingCampaignFrame.this, "", message, attributeIcon, true);
			}
		});
	}

	/**
	 * Conversations are loaded and substituted on the caller's thread, and the dialog is queued on
	 * the event thread. After the player continues, the first selection entry is turned into a
	 * trigger selection dialog. The chosen trigger's parent level is looked up, its execution
	 * count increased and then the trigger is processed.
	 */
	public void showConversationAndSelection(final String conversationName) {
		final CampaignTransferableData campaignData = getCampaignData();
		final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
		
		final ConversationObject[] conversationsTmp = ConversationsObjectFactory.loadConversationObjects(conversationName);
		final ConversationObject[] conversations = ConversationsHelper.substituteVariables(conversationsTmp, campaignData, null);

		final Runnable runAfterContinue = new Runnable() {
			@Override
			public void run() {
				for (ConversationObject conversation : conversations) {
					if (!conversation.isSelection()) {
						continue;
					}
					
					// prepare variables
					campaignData.invalidateScriptVariablesCache();
					Map<String,String> variables = campaignData.getScriptVariables(null);
					
					// substitute data in selection text
					String selectionText = conversation.getSelectionText();
					try {
						selectionText = StringHelper.substituteVariables(selectionText, variables);
					} catch (Exception e) {
						String message = "Cannot substitute variable in [" + selectionText + "]";
						logger.error(message, e);
						showError(message);
						// If substitution fails the error is shown and no selection dialog opens,
						// so the conversation ends without choosing a trigger.
						return;
					}
					selectionText = StringHelper.wrapIntoHtml(selectionText);

					// event image
					ImageIcon eventImageIcon;
					String eventFileName = conversation.getEventFileName();
					if (eventFileName != null) {
						eventImageIcon = SwingConversationEventFactory.loadIcon(eventFileName, ConversationEventResources.CONVERSATION_EVENT_SELECTION_ICON_DIMENSION.width, ConversationEventResources.CONVERSATION_EVENT_SELECTION_ICON_DIMENSION.height);
					} else {
						eventImageIcon = null;
					}
					
					// triggers offered for selection
					final TriggerObject selectTriggers[] = campaignObject.getTriggerObjects(conversation.getTriggerRefsList().toArray(TriggerRefObject.TRIGGERREFOBJECTS_EMPTYARRAY)); 
					
					// show selection
					SwingSelectionDialog.showTriggersSelectionDialog(new RunnableAfterUpdate() {
						@Override
						public void runUpdate(Object[] update) {
							if (update != null && update.length == 1) {
								String triggerType = (String)update[0];
								logger.debug("Selected [" + triggerType + "]");

								TriggerObject trigger = null;
								for (TriggerObject triggerTmp : selectTriggers) {
									if (triggerTmp.getType().equals(triggerType)) {
										trigger = triggerTmp;
										break;
									}
								}
								
								if (trigger == null) {
									// The dialog should only return types of the triggers it was
									// given; any other value stops the callback with this
									// exception.
									throw new IllegalStateException("Trigger type [" + triggerType + "] not found in select triggers");
								}
								
								if (campaignData != null) {
									LevelObject level = campaignObject.getLevelObject(trigger.getParentLevelName());
									// The execution count is raised before the trigger runs, so
									// the trigger already sees itself counted.
									campaignData.increaseExecutionsCountTrigger(level.getName(), triggerType);
									processLevelTrigger(level, triggerType);
								}
							}
						}
					}, SwingCampaignFrame.this, selectTriggers, selectionText, eventImageIcon, campaignData, false, true, true);

					// Only the first selection entry is handled; later selection entries in the
					// same conversation are ignored.
					break;
				}
			}
		};
		
		// run on UI thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingConversationDialog.showConversationDialog(SwingCampaignFrame.this, conversations, conversationName, true, runAfterContinue, null);
			}
		});
	}

	/**
	 * Picks the first campaign, in getCampaigns order, not recorded as finished, and offers to
	 * start it with difficulty selection unless that campaign disables it. When every campaign is
	 * finished, a congratulation message is shown directly from the calling thread instead of
	 * through invokeLater.
	 */
	public void showSuggestNewCampaign() {
		CampaignObject unfinishedCampaignObject = null;
		for (String campaignName: CampaignObjectFactory.getCampaigns()) {
        	if (!FinishedCampaignManager.isFinishedCampaign(campaignName)) {
        		unfinishedCampaignObject = CampaignObjectFactory.loadCampaignObject(campaignName);
        		break;
        	}
		}
		
		final CampaignObject unfinishedCampaignObjectFinal = unfinishedCampaignObject;
		
		if (unfinishedCampaignObject != null) {
	    	SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
			    	SwingSelectionDialog.showYesNoDialog(SwingCampaignFrame.this, "CONGRATULATIONS!",
			    			"<html><body>CONGRATULATIONS ON A GOOD GAME!<br><br>" +
			    			"Our game has another campaign<br><b>" +
			    			unfinishedCampaignObjectFinal.getTitle() + "</b><br><br>" +
			    			"Do you want to play it?</body></html>", false, true, new RunnableAfterSelection() {
						@Override
						public void runSelection(String option) {
							if ("Yes".equals(option)) {
								SwingEffectSoundClipFactory.playClick();
								actionStartCampaign(unfinishedCampaignObjectFinal.getName(), !unfinishedCampaignObjectFinal.isDifficultySelectionDisabled());
							}
						}
					});
				}
			});
		} else if (unfinishedCampaignObjectFinal == null) {
			SwingMessageDialog.showPlainMessage(this, "CONGRATULATIONS!",
					"<html><body>You have completed all campaigns in Age of Fear!<br><br>We suggest you to start playing on a higher difficulty!<br></body></html>", true);
		}
	}

	/**
	 * Outside debug mode the prompt needs Steam enabled, the review conversation enabled and no
	 * earlier answer recorded; debug mode skips all three checks. After the conversation, a
	 * three-choice dialog follows: REVIEW records the answer and opens the review page,
	 * NEVER_REVIEW only records it, and NO_REVIEW records nothing.
	 */
	public void showAskForReview(final String campaignName) {
		if (!FeatureManager.DEBUG_ENABLED.getValue()) {
			if (!FeatureManager.STEAM_ENABLED.getValue() || FeatureManager.REVIEWCONVERSATION_ASKED.getValue()) {
				return;
			}
		}
		if (!FeatureManager.DEBUG_ENABLED.getValue()) {
			if (!FeatureManager.REVIEWCONVERSATION_ENABLED.getValue()) {
				return;
			}
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
		        CampaignTransferableData campaignData = getCampaignData();
				
	            String conversationName = ConversationsObjectFactory.getPleaseReviewUsConversationName(campaignName);
	            ConversationObject[] conversations = ConversationsHelper.substituteVariables(ConversationsObjectFactory.loadConversationObjects(conversationName), campaignData, null);

	            SwingConversationDialog.showConversationDialog(SwingCampaignFrame.this, conversations, conversationName, false, new Runnable() {
					@Override
					public void run() {
						SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {
							@Override
							public void runUpdate(Object[] update) {
					            if (update != null && update.length == 1) {
					            	String option = (String)update[0];
					            	logger.debug("Selected [" + option + "]");
							
					            	if (REVIEW.equals(option)) {
							    		FeatureManager.REVIEWCONVERSATION_ASKED.setValue(true);
							    		FeatureManager.saveConfiguration();
							    		
					            		actionWriteReview();
					            	} else if (NEVER_REVIEW.equals(option)) {
							    		FeatureManager.REVIEWCONVERSATION_ASKED.setValue(true);
							    		FeatureManager.saveConfiguration();
					            	}
					            }
							}
						}, SwingCampaignFrame.this, null, "Do you want to review Age of Fear 3: The Legend?", null, new String[] {
	                    	"Yes, I will review.", "No thanks! (ask later)", "No thanks! (never ask again)" }, null, null, new String[] {REVIEW, NO_REVIEW, NEVER_REVIEW }, null, null, 1,
	                    	true, true, true);
					}
				}, null);
			}
		});
	}

	/**
	 * Minimizes first so the browser window is not hidden behind the full-screen frame.
	 */
	public void actionHomePage() {
        logger.debug("actionHomePage");

        // minimize program
		SwingFullScreenFrame.minimize();
		
        // open browser with home page
        OperatingSystemHelper.openBrowser("http://www.game-studio.example");
    }
    
	/**
	 * The runnable runs after the player confirms the thank-you dialog; it minimizes the frame and
	 * opens the store review page in the browser.
	 */
	public void actionWriteReview() {
		logger.debug("actionWriteReview");

		SwingSelectionDialog.showOKDialog(new Runnable() {
			@Override
			public void run() {
				boolean steamBrowserOK = false;
				if (!steamBrowserOK) {
					// minimize program
					SwingFullScreenFrame.minimize();
					
					// open review page in browser
					OperatingSystemHelper.openBrowser("http://store.steampowered.com/recommended/recommendgame/STEAM_APP_ID");
				}
			}
		}, SwingCampaignFrame.this, "THANK YOU!", "<html><body>Thank you for supporting indie developers!<br><br>" +
				"<i>(game will open new browser window)</body></html>", false);
	}

	/**
	 * Minimizes here and then opens the support address with a fixed subject through
	 * openEmailClient.
	 */
	public void actionEmail() {
		logger.debug("actionEmail");

		// minimize program
		SwingFullScreenFrame.minimize();
		
		// open email client
		openEmailClient("Hello from AOF3", "support@game-studio.example");
	}

	/**
	 * Campaign screens report no scrolling to the full-screen base frame.
	 */
	@Override
	public boolean isScrolling() {
		return false;
	}

	/**
	 * Each call asks the engine again, so the result can be null when no campaign is loaded;
	 * callers such as switchMainMenu pass it on unchecked.
	 */
	public CampaignTransferableData getCampaignData() {
		return _campaignEngine.getCampaignData();
	}

	public CampaignEngine getCampaignEngine() {
		return _campaignEngine;
	}

	/**
	 * Single path by which this frame runs triggers; used by the debug global-event action and the
	 * conversation selection dialog.
	 */
	public void processLevelTrigger(LevelObject level, String levelTrigger) {
		_campaignEngine.processLevelTrigger(level, levelTrigger);
	}

	/**
	 * Compares against the name set when a switch was requested, which can be ahead of the card
	 * actually showing.
	 */
	public boolean isWorldMapShown() {
		return (WorldMapPanel.NAME.equals(_currentPanelName.get()));
	}
    
	/**
	 * Only clears tooltips, popups and overlay panes and hides the frame if it is the current one;
	 * Steam and sound shutdown happen in actionExit, not here.
	 */
	@Override
	public void shutdown() {
		logger.debug("Shutdown SwingCmpaignFrame");
		
		cleanTooltipsAndPopups();
		removeAllOverlayPanes();
		
		SwingFullScreenFrame.hideIfCurrentFrame(this);
	}
	
}
