/*
 * Loads material images, such as the dead and hit remains that SwingGameObjectSpriteFactory
 * requests, by fixing the com.fenveno.resource.image.gameobject.material package and delegating to
 * the inherited SwingImageFactory statics.
 */
package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.GameObjectMaterialResources;

import java.awt.image.BufferedImage;

/**
 * SwingGameObjectMaterialFactory helps load and create GameObject material
 * related icons.
 */
public class SwingGameObjectMaterialFactory
		extends SwingImageFactory
		implements GameObjectMaterialResources {
	
	public static final int preloadImages() {
		return preloadImages("com.fenveno.resource.image.gameobject.material", true);
	}
	
	public static final BufferedImage loadImage(String imageFileName)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.material", true,
									true);
	}

	/**
	 * SwingGameObjectSpriteFactory calls this with isMonochrome false and a square size of
	 * (int)(size * pixelsPerMeter); for example, size 1.5 at 40 pixels per meter gives 60. The 1
	 * after the rotation fills the slot where that factory passes its quality-based
	 * ROTATION_QUALITY.
	 */
	public static final BufferedImage loadImage(String imageFileName,
			int width, int height, boolean isMonochrome, double rotationRadians) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.material", isMonochrome,
									width, height, rotationRadians, 1,
									false, true,
									true);
	}

	public static final void validateImage(String imageFileName)
			throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.gameobject.material");
	}

}
