/*
 * Serves cursor images from one fixed resource package through SwingImageFactory, handling
 * preloading, loading at natural or given size, and validation.
 */
package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.CursorImageResources;

import java.awt.image.BufferedImage;

public class SwingCursorImageFactory extends SwingImageFactory implements CursorImageResources {

  public static final int preloadImages() {
    return SwingImageFactory.preloadImages("com.fenveno.resource.image.cursor", true);
  }

  public static final BufferedImage loadImage(String imageFileName) throws CannotLoadImageException {
    // Both load overloads pass true for the two trailing flags.
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.cursor", true, true);
  }

  public static final BufferedImage loadImage(String imageFileName, int width, int height) throws CannotLoadImageException {
    // Same package and trailing flags as the unsized overload, with the requested width and height
    // added.
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.cursor", false, width, height, true, true);
  }

  public static final void validateImage(String imageFileName) throws CannotLoadImageException {
    SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.cursor");
  }
}
