/*
 * Supplies portrait marker images from the com.fenveno.resource.image.gameobject.marker package by
 * forwarding each request to the inherited SwingImageFactory statics. Unlike the faction and
 * background factories it extends SwingImageFactory and declares no icon or URL methods itself.
 */
package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.GameObjectPortraitMarkerResources;

import java.awt.image.BufferedImage;

/**
 * SwingGameObjectPortraitMarkerFactory helps load and create GameObject portrait marker
 * related icons.
 */
public class SwingGameObjectPortraitMarkerFactory
		extends SwingImageFactory
		implements GameObjectPortraitMarkerResources {
	
	public static final int preloadImages() {
		return preloadImages("com.fenveno.resource.image.gameobject.marker", true);
	}
	
	public static final BufferedImage loadImage(String imageFileName)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.marker", true,
									true);
	}

	/**
	 * Calls the seven-argument base overload with false in the third slot, which the portrait
	 * background factory fills with isMonochrome, so sized markers are requested with that flag
	 * off.
	 */
	public static final BufferedImage loadImage(String imageFileName,
			int width, int height) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.marker", false,
									width, height, true,
									true);
	}

	public static final void validateImage(String imageFileName)
			throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.gameobject.marker");
	}

}
