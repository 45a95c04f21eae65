/*
 * Serves background images from one fixed resource package through SwingImageFactory: listing,
 * loading at natural or given size, validating, and building icons. The hardware-accelerated
 * scaling flag, read on each call, picks the icon path. When the flag is on, the image is loaded
 * without a size and wrapped in a layered icon given the target size. When it is off, the image is
 * loaded at that size into a plain ImageIcon.
 */
package com.fenveno.graphic.factory;

import com.fenveno.component.swing.HardwareAcceleratedLayeredImageIcon;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.BackgroundImageResources;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class SwingBackgroundImageFactory extends SwingImageFactory implements BackgroundImageResources {

  public static final String[] getImageFileNames() {
    return SwingImageFactory.getImageFileNames("com.fenveno.resource.image.background", "png");
  }

  public static final BufferedImage loadImage(String imageFileName) throws CannotLoadImageException {
    // The sentinel name is swapped for a fixed file in both loadImage overloads. loadIcon and
    // validateImage pass names through without this swap.
    if ("=DEMO_ADVERTISEMENT=".equals(imageFileName)) {
      imageFileName = "demoend-aof3.png";
    }
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.background", true, false);
  }

  public static final BufferedImage loadImage(String imageFileName, int width, int height) throws CannotLoadImageException {
    if ("=DEMO_ADVERTISEMENT=".equals(imageFileName)) {
      imageFileName = "demoend-aof3.png";
    }
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.background", false, width, height, true, false);
  }

  public static ImageIcon loadIcon(String imageFileName, int width, int height) throws com.fenveno.exception.CannotLoadImageException {
    // Read on every call, so toggling the flag changes the path taken by later icons without a
    // restart.
    boolean usesHardwareAcceleration = FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue();
    // Uso hardware accelerated
    if (usesHardwareAcceleration) {
      return loadHardwareAcceleratedIcon(imageFileName, width, height);
    }
    // Uso cache
    return loadCachedIcon(imageFileName, width, height);
  }

  private static ImageIcon loadCachedIcon(String imageFileName, int width, int height) throws com.fenveno.exception.CannotLoadImageException {
    // No icon is cached in this class; each call builds a new ImageIcon.
    BufferedImage image = SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.background", false, width, height, true, true);
    return new ImageIcon(image);
  }

  private static ImageIcon loadHardwareAcceleratedIcon(String imageFileName, int width, int height) throws com.fenveno.exception.CannotLoadImageException {
    // Uses the overload without width and height; sizing is left to the layered icon.
    BufferedImage image = SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.background", false, true, true);
    // The single image becomes the only layer, and the requested size goes to the icon.
    return new HardwareAcceleratedLayeredImageIcon(new Image[] { image }, width, height);
  }

  public static final void validateImage(String imageFileName) throws CannotLoadImageException {
    SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.background");
  }
}
