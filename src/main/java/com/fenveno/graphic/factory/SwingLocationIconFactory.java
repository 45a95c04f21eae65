package com.fenveno.graphic.factory;

import com.fenveno.component.swing.HardwareAcceleratedLayeredImageIcon;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.LocationIconResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * SwingLocationIconFactory gives access to Level Location button icon images
 */
public class SwingLocationIconFactory extends SwingIconFactory implements LocationIconResources {

	/** AOF logger */
	private static final Logger logger = LoggerFactory.getLogger(SwingLocationIconFactory.class.getSimpleName());

	/** Cache for locations */
	private static final Map<String, ImageIcon> _cacheLocations = CacheHelper.createCache("SwingLevelLocation", 1800l);

	//
	// Cache preload
	//
	
	/**
	 * Preload all Level Location images in cache
	 * 
	 * @return the number of preloaded images
	 */
	public static final int preloadImages() {
		return preloadImages("com.fenveno.resource.image.location.icon", true);
	}
	
	/**
	 * Return the names of all Level Location icon images
	 * 
	 * @return an array of all Level Location icon image names
	 */
	public static final String[] getImageFileNames() {
		// Lists only png files in the location icon package.
		return SwingIconFactory.getImageFileNames("com.fenveno.resource.image.location.icon", "png");
	}

	//
	// Image factory
	//
	
	/**
	 * Load provided Level Location button image file
	 * 
	 * @param locationIconFilename Level Location button image file name
	 * @param greyscale true for greyscale, false for color
	 * @return the decoded Level Location button image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String  locationIconFilename,
			final boolean greyscale
	) throws CannotLoadImageException {
		return loadImage(locationIconFilename, "com.fenveno.resource.image.location.icon", greyscale, true, true);
	}
	
	/**
	 * Load and resize provided Level Location button image file
	 * 
	 * @param locationIconFilename Level Location button image file name
	 * @param greyscale true for greyscale, false for color
	 * @param width desired button width
	 * @param height desired button height
	 * @return the decoded Level Location button image, resized to provided size
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String  locationIconFilename,
			final boolean greyscale,
			final int     width,
			final int     height
	) throws CannotLoadImageException {
		return loadImage(locationIconFilename, "com.fenveno.resource.image.location.icon", greyscale, width, height, true, true);
	}

	/**
	 * Validate the loading process of specified Level Location button image
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.location.icon");
	}
	
	//
	// Icon factory
	//

	/**
	 * Load and resize provided Level Location image file as an icon
	 * 
	 * @param locationObject Level Location used to load resource
	 * @param greyscale true for greyscale, false for color
	 * @param width images width
	 * @param height images height
	 * @return the ImageIcon
	 */
	public static final ImageIcon loadIcon(
			final LocationObject locationObject, final boolean greyscale,
			final int            width, final int height
	) {
		// The flag is read on every call. Both branches share _cacheLocations and build the same
		// key format, so after the flag changes, icons built by the other implementation keep
		// being returned while they stay cached.
		if ( FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue()) {
			return loadHardwareAcceleratedIcon(locationObject, greyscale, width, height);
		} else {
			return loadCachedIcon(locationObject, greyscale, width, height);
		}
	}
	
	/*
	 * Load and resize provided Level Location image file as an icon
	 * Implementation using cache and in-image markers
	 * 
	 * @param locationObject Level Location used to load resource
	 * @param greyscale true for greyscale, false for color
	 * @param width images width
	 * @param height images height
	 * @return the ImageIcon
	 */
	private static final ImageIcon loadCachedIcon(
			final LocationObject locationObject, final boolean greyscale,
			final int            width, final int height
	) {
		// A null locationObject fails here with a NullPointerException. A null level type only
		// makes all type flags false, because equals on a literal returns false for null.
		final String  locationIconFilename = locationObject.getIconFile();
		final boolean isIntroOrSelect = 
				"intro".equals(locationObject.getLevelType()) || 
				"select".equals(locationObject.getLevelType());
		final boolean isBattle = "battle".equals(locationObject.getLevelType());
		final boolean isShop = "shop".equals(locationObject.getLevelType());
		final boolean isOptional = locationObject.isOptional();
		final boolean isPlayerBase = locationObject.isPlayerBase();
		// The key covers every input that changes the rendered icon: size, greyscale and the flags
		// that pick the marker. Example: castle.png at 64x48 in colour for a main level gives
		// castle.png[64x48][greyscale=false](isIntroOrSelect=false)(isBattle=false)(isShop=false)(isOptional=false)(isPlayerBase=false).
		final String  key = locationIconFilename + "[" + width + "x" + height + "][greyscale=" + greyscale + "](isIntroOrSelect=" + isIntroOrSelect + ")(isBattle=" + isBattle + ")(isShop=" + isShop + ")(isOptional=" + isOptional + ")(isPlayerBase=" + isPlayerBase + ")"; 

		ImageIcon locationImageIcon = _cacheLocations.get(key);
        // Lookup and put are separate steps. Two callers missing at the same time both build the
        // icon, and the later put wins.
        if (locationImageIcon == null) {
        	BufferedImage locationImage = null;
    		try {
    			locationImage = loadImage(locationIconFilename, greyscale, width, height);
    		} catch ( Exception e ) {
    			logger.error("Cannot create Location [" + locationIconFilename + "] icon", e);
    		}
			if ( locationImage == null ) {
				// A blank white image of the requested size stands in, so markers are still merged
				// and an icon is always returned and cached. The failure is not retried while that
				// entry stays cached.
				locationImage = SwingImageProcessor.createEmptyImage(width, height, false, Color.WHITE);
			}
			
			// 
			// Draw and merge Location-specific markers
			//
			if ( ! isOptional ) {
				// Draw marker for main Hero Level Location
				try {
					// Main levels always get the hero marker whatever their level type. Among
					// optional levels a player base wins over the level type, then intro/select,
					// battle and shop. Any other type gets no marker. Markers are loaded at the
					// icon size and merged at the origin, so they cover the same area as the
					// location image.
					locationImage = SwingImageProcessor.mergeImages(
						locationImage, 
						SwingLocationMarkerFactory.loadImage("hero-marker.png", width, height), 
						0, 0
					);
				} catch (final CannotLoadImageException e) {
					// A missing marker is only logged. The location image is still cached without
					// it.
					logger.error("Cannot create Location hero marker", e);
				}
			} else {
				if ( isPlayerBase ) {
					// Draw marker for Player Base Level Location
					try {
						locationImage = SwingImageProcessor.mergeImages(
							locationImage, 
							SwingLocationMarkerFactory.loadImage("base-marker.png", width, height), 
							0, 0
						);
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Base intro marker", e);
					}
				} else if ( isIntroOrSelect ) {
					// Draw marker for intro/select Level Location
					try {
						locationImage = SwingImageProcessor.mergeImages(
							locationImage, 
							SwingLocationMarkerFactory.loadImage("intro-marker.png", width, height), 
							0, 0
						);
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Location intro marker", e);
					}
				} else if ( isBattle ) {
					// Draw marker for battle Level Location
					try {
						locationImage = SwingImageProcessor.mergeImages(
							locationImage, 
							SwingLocationMarkerFactory.loadImage("battle-marker.png", width, height), 
							0, 0
						);
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Location battle marker", e);
					}
				} else if ( isShop ) {
					// Draw marker for shop Level Location
					try {
						locationImage = SwingImageProcessor.mergeImages(
							locationImage, 
							SwingLocationMarkerFactory.loadImage("shop-marker.png", width, height), 
							0, 0
						);
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Location shop marker", e);
					}
				}
			}	
			
			locationImageIcon = new ImageIcon(locationImage);
			_cacheLocations.put(key, locationImageIcon);
        }
        
		return locationImageIcon;
	}

	/*
	 * Load and resize provided Level Location image file as an icon
	 * Implementation using layered images
	 * 
	 * @param locationObject Level Location used to load resource
	 * @param greyscale true for greyscale, false for color
	 * @param width images width
	 * @param height images height
	 * @return the ImageIcon
	 */
	private static final ImageIcon loadHardwareAcceleratedIcon(
			final LocationObject locationObject, final boolean greyscale,
			final int            width, final int height
	) {
		final String  locationIconFilename = locationObject.getIconFile();
		final boolean isIntroOrSelect = 
				"intro".equals(locationObject.getLevelType()) || 
				"select".equals(locationObject.getLevelType());
		final boolean isBattle = "battle".equals(locationObject.getLevelType());
		final boolean isShop = "shop".equals(locationObject.getLevelType());
		final boolean isOptional = locationObject.isOptional();
		final boolean isPlayerBase = locationObject.isPlayerBase();
		final String  key = locationIconFilename + "[" + width + "x" + height + "][greyscale=" + greyscale + "](isIntroOrSelect=" + isIntroOrSelect + ")(isBattle=" + isBattle + ")(isShop=" + isShop + ")(isOptional=" + isOptional + ")(isPlayerBase=" + isPlayerBase + ")"; 

		ImageIcon locationImageIcon = _cacheLocations.get(key);
        if (locationImageIcon == null) {
        	// Layers are kept in order: the location image at the bottom, then at most one marker.
        	final List<Image> imagesList = new ArrayList<Image>();
        	
        	// 
			// Add Location image itself as the bottom layer
			//
			try {
				// Loaded at full size. Scaling to width x height is left to
				// HardwareAcceleratedLayeredImageIcon.
				imagesList.add(loadImage(locationIconFilename, greyscale));
			} catch ( Exception e ) {
				logger.error("Cannot create Location [" + locationIconFilename + "] icon", e);
			}
			
			// 
			// Add Location-specific markers as upper layers
			//
			if ( ! isOptional ) {
				// Draw marker for main Hero Level Location
				try {
					// Same marker precedence as loadCachedIcon, but markers are added unscaled.
					imagesList.add(SwingLocationMarkerFactory.loadImage("hero-marker.png"));
				} catch (final CannotLoadImageException e) {
					logger.error("Cannot create Location hero marker", e);
				}
			} else {
				if ( isPlayerBase ) {
					// Draw marker for Player Base Level Location
					try {
						imagesList.add(SwingLocationMarkerFactory.loadImage("base-marker.png"));
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Base intro marker", e);
					}
				} else if ( isIntroOrSelect ) {
					// Draw marker for intro/select Level Location
					try {
						imagesList.add(SwingLocationMarkerFactory.loadImage("intro-marker.png"));
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Location intro marker", e);
					}
				} else if ( isBattle ) {
					// Draw marker for battle Level Location
					try {
						imagesList.add(SwingLocationMarkerFactory.loadImage("battle-marker.png"));
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Location battle marker", e);
					}
				} else if ( isShop ) {
					// Draw marker for shop Level Location
					try {
						imagesList.add(SwingLocationMarkerFactory.loadImage("shop-marker.png"));
					} catch (final CannotLoadImageException e) {
						logger.error("Cannot create Location shop marker", e);
					}
				}
			}	
			
			// The icon is cached even when layers failed to load, so those failures are not
			// retried while it stays cached.
			locationImageIcon = new HardwareAcceleratedLayeredImageIcon(
					imagesList.toArray(SwingImageProcessor.EMPTY_IMAGES_ARRAY), 
					width, height);
			_cacheLocations.put(key, locationImageIcon);
        }
        
		return locationImageIcon;
	}

}
