package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.WatermarkResources;

import java.awt.image.BufferedImage;

/**
 * SwingWatermarkFactory gives access to Water Mark definition images
 */
public class SwingWatermarkFactory extends SwingImageFactory implements WatermarkResources {

	//
	// Image factory
	//
	
	/**
	 * Load provided Water Mark image file
	 * 
	 * @param imageFileName Water Mark image file name
	 * @return the decoded Water Mark image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName
	) throws CannotLoadImageException {
		// The package is fixed here, so callers pass only the file name within
		// com.fenveno.resource.image.watermark.
		return loadImage(imageFileName, "com.fenveno.resource.image.watermark", false, true);
	}

	/**
	 * Validate the loading process of specified Water Mark image.
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		// Checks the resource through the base class without returning the image. Failure surfaces
		// as CannotLoadImageException.
		SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.watermark");
	}

}
