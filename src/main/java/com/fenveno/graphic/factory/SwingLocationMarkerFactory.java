package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.LocationMarkerResources;

import java.awt.image.BufferedImage;

/**
 * SwingLocationMarkerFactory gives access to Level Location misc decoration images
 */
public class SwingLocationMarkerFactory extends SwingImageFactory implements LocationMarkerResources {

	//
	// Cache preload
	//

	/**
	 * Preload all location marker images in cache
	 * 
	 * @return the number of preloaded images
	 */
	public static final int preloadImages() {
		// Preloads everything under the location marker package.
		return preloadImages("com.fenveno.resource.image.location.marker", true);
	}

	//
	// Image factory
	//

	/**
	 * Load provided location marker image file
	 * 
	 * @param imageFileName location marker image file name
	 * @return the decoded location marker image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName
	) throws CannotLoadImageException {
		// Unscaled marker, used as an upper layer by the layered location icons.
		return loadImage(imageFileName, "com.fenveno.resource.image.location.marker", true, true);
	}

	/**
	 * Load and resize provided location marker image file
	 * 
	 * @param imageFileName location marker image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @return the decoded location marker image, resized to provided size
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName,
			final int    width,
			final int    height
	) throws CannotLoadImageException {
		// Resized marker, merged at the origin by the cached location icons. The greyscale slot is
		// always false, so markers stay in colour even on greyscale locations.
		return loadImage(imageFileName, "com.fenveno.resource.image.location.marker", false, width, height, true, true);
	}

	/**
	 * Validate the loading process of specified location marker image.
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		// Checks the resource in the marker package without returning the image. Failure surfaces
		// as CannotLoadImageException.
		SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.location.marker");
	}
}
