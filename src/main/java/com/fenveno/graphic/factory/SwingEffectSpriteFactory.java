/*
 * Serves effect sprite images from one fixed resource package through SwingImageFactory. Beyond
 * preload, load and validate, it offers prerendering with a caller's Graphics2D and a load that
 * takes greyscale, size and rotation.
 */
package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.EffectSpriteResources;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class SwingEffectSpriteFactory extends SwingImageFactory implements EffectSpriteResources {

  public static final int preloadImages() {
    return SwingImageFactory.preloadImages("com.fenveno.resource.image.effect", true);
  }

  public static int prerenderImages(Graphics2D g) {
    // Passes the caller's Graphics2D and the effect package to SwingImageFactory.prerenderImages
    // and returns its count.
    return SwingImageFactory.prerenderImages(g, "com.fenveno.resource.image.effect", true);
  }

  public static final BufferedImage loadImage(String imageFileName) throws CannotLoadImageException {
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.effect", true, true);
  }

  public static final BufferedImage loadImage(String imageFileName, int width, int height, boolean greyscale, double rotationRadians) throws CannotLoadImageException {
    // The rotation in radians, the greyscale flag and the size are passed through unchanged.
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.effect", greyscale, width, height, rotationRadians, 1, false, true, true);
  }

  public static final void validateImage(String imageFileName) throws CannotLoadImageException {
    SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.effect");
  }
}
