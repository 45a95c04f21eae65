package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.resources.MenuIconResources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * SwingMenuIconFactory gives access to Menu Icon definition images
 */
public class SwingMenuIconFactory extends SwingIconFactory implements MenuIconResources {

	//
	// Cache preload
	//

	/**
	 * Preload all Menu Icon images in cache
	 * 
	 * @return the number of preloaded images
	 */
	public static final int preloadImages() {
		// Preloads everything under the menu icon package.
		return preloadImages("com.fenveno.resource.image.menuicon", true);
	}

	//
	// Image factory
	//

	/**
	 * Load provided Menu Icon image file
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @return the decoded Menu Icon image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName
	) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.menuicon", true, true);
	}

	/**
	 * Load and resize provided Menu Icon image file
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @return the decoded Menu Icon image, resized to provided size
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName,
			final int    width,
			final int    height
	) throws CannotLoadImageException {
		// The greyscale slot is false, so resized menu icons stay in colour.
		return loadImage(imageFileName, "com.fenveno.resource.image.menuicon", false, width, height, true, true);
	}

	/**
	 * Validate the loading process of specified Menu Icon image.
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.menuicon");
	}

	//
	// Icon factory
	//

	/**
	 * Load provided Menu Icon image file as an icon
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @return the decoded Menu Icon image as an icon
	 * @throws CannotLoadImageException
	 */
	public static final ImageIcon loadIcon(
			final String imageFileName
	) throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.menuicon", true);
	}

	/**
	 * Load and resize provided Menu Icon image file as an icon
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @return the decoded Menu Icon image, resized to provided size, as an icon
	 * @throws CannotLoadImageException
	 */
	public static final ImageIcon loadIcon(
			final String imageFileName,
			final int    width,
			final int    height
	) throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.menuicon", width, height, true);
	}

	/**
	 * Load provided Menu Icon image file as an icon, supresses any exception
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @return the decoded Menu Icon image as an icon or null if an exception occured
	 */
	public static final ImageIcon loadIconQuietly(
			final String imageFileName
	) {
		try {
			// Only CannotLoadImageException is swallowed, and nothing is logged. Other exceptions
			// still propagate, and callers must handle the null return.
			return loadIcon(imageFileName, "com.fenveno.resource.image.menuicon", true);
		} catch (CannotLoadImageException e) {
			return null;
		}
	}

	/**
	 * Load and resize provided Menu Icon image file as an icon, supresses any exception
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @return the decoded Menu Icon image, resized to provided size, as an icon or null if an exception occured
	 */
	public static final ImageIcon loadIconQuietly(
			final String imageFileName,
			final int    width,
			final int    height
	) {
		try {
			// Same as the unscaled variant: null on CannotLoadImageException, with nothing logged.
			return loadIcon(imageFileName, "com.fenveno.resource.image.menuicon", width, height, true);
		} catch (CannotLoadImageException e) {
			return null;
		}
	}

	//
	// URL factory
	//

	/**
	 * Return Menu Icon image url
	 * 
	 * @param imageFileName Menu Icon image file name
	 * @return the Menu Icon image url
	 */
	public static final URL getIconUrl(
			final String imageFileName
	) {
		// Goes straight to the base lookup with the menu icon package and declares no checked
		// exception.
		return SwingIconFactory.getIconUrl(imageFileName, "com.fenveno.resource.image.menuicon");
	}
}
