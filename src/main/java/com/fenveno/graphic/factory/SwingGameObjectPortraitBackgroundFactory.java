/*
 * Supplies portrait background images from the com.fenveno.resource.image.gameobject.background
 * package by delegating each call to the inherited SwingIconFactory statics.
 */
package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.resources.GameObjectPortraitBackgroundResources;

import java.awt.image.BufferedImage;

/**
 * SwingGameObjectPortraitBackgroundFactory helps load and create GameObject
 * portrait background related icons.
 */
public class SwingGameObjectPortraitBackgroundFactory
		extends SwingIconFactory
		implements GameObjectPortraitBackgroundResources {
	
	public static final int preloadImages() {
		// Passes false as the second argument, where the faction, material, marker and sprite
		// factories pass true.
		return preloadImages("com.fenveno.resource.image.gameobject.background", false);
	}
	
	public static final BufferedImage loadImage(String imageFileName)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.background", false,
									true);
	}

	/**
	 * Forwards isMonochrome to the same five-argument base overload the sprite factory uses, with
	 * false and true where that factory passes true and true.
	 */
	public static final BufferedImage loadImage(String imageFileName, boolean isMonochrome)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.background", isMonochrome,
									false, true);
	}

	/**
	 * Passes isMonochrome in the third slot, where the faction and marker factories fix false, and
	 * passes false where they pass true.
	 */
	public static final BufferedImage loadImage(String imageFileName,
			int width, int height, boolean isMonochrome) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.background", isMonochrome,
									width, height, false,
									true);
	}

	public static final void validateImage(String imageFileName)
			throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.gameobject.background");
	}

}
