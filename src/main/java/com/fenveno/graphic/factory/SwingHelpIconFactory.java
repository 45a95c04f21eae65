package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.resources.HelpIconResources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * SwingHelpIconFactory gives access to Help Icon definition images
 */
public class SwingHelpIconFactory extends SwingIconFactory implements HelpIconResources {

	//
	// Cache preload
	//

	/**
	 * Preload all Help Icon images in cache
	 * 
	 * @return the number of preloaded images
	 */
	public static final int preloadImages() {
		// Preloads everything under the help icon resource package. The returned count comes
		// straight from the base class.
		return preloadImages("com.fenveno.resource.image.helpicon", true);
	}

	//
	// Image factory
	//

	/**
	 * Load provided Help Icon image file
	 * 
	 * @param imageFileName Help Icon image file name
	 * @return the decoded Help Icon image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName
	) throws CannotLoadImageException {
		// Full-size load. The resource package is fixed here, so callers pass only the file name
		// within com.fenveno.resource.image.helpicon.
		return loadImage(imageFileName, "com.fenveno.resource.image.helpicon", true, true);
	}

	/**
	 * Load and resize provided Help Icon image file
	 * 
	 * @param imageFileName Help Icon image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @return the decoded Help Icon image, resized to provided size
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName,
			final int    width,
			final int    height
	) throws CannotLoadImageException {
		// The third argument sits in the greyscale slot, as SwingLocationIconFactory uses it.
		// False keeps resized help icons in colour.
		return loadImage(imageFileName, "com.fenveno.resource.image.helpicon", false, width, height, true, true);
	}

	/**
	 * Validate the loading process of specified Help Icon image.
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.helpicon");
	}

	//
	// Icon factory
	//

	/**
	 * Load provided Help Icon image file as an icon
	 * 
	 * @param imageFileName Help Icon image file name
	 * @return the decoded Help Icon image as an icon
	 * @throws CannotLoadImageException
	 */
	public static final ImageIcon loadIcon(
			final String imageFileName
	) throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.helpicon", true);
	}

	/**
	 * Load and resize provided Help Icon image file as an icon
	 * 
	 * @param imageFileName Help Icon image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @return the decoded Help Icon image, resized to provided size, as an icon
	 * @throws CannotLoadImageException
	 */
	public static final ImageIcon loadIcon(
			final String imageFileName,
			final int    width,
			final int    height
	) throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.helpicon", width, height, true);
	}

	//
	// URL factory
	//

	/**
	 * Return Help Icon image url
	 * 
	 * @param imageFileName Help Icon image file name
	 * @return the Help Icon image url
	 */
	public static final URL getIconUrl(
			final String imageFileName
	) {
		// Declares no checked exception. The URL is whatever the base lookup returns for this file
		// name in the help icon package.
		return getIconUrl(imageFileName, "com.fenveno.resource.image.helpicon");
	}
}
