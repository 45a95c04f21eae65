/*
 * Serves campaign selection images from one fixed resource package through SwingImageFactory:
 * preloading, listing png names, loading at natural or given size, validating, and building icons.
 * loadIcon reads the hardware-accelerated scaling flag on each call. When it is on, an image
 * loaded without a size goes into a layered icon given the target size. When it is off, an image
 * already loaded at that size goes into a plain ImageIcon.
 */
package com.fenveno.graphic.factory;

import com.fenveno.component.swing.HardwareAcceleratedLayeredImageIcon;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.CampaignSelectionImageResources;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class SwingCampaignSelectionImageFactory extends SwingImageFactory implements CampaignSelectionImageResources {

  public static final int preloadImages() {
    // Returns whatever count SwingImageFactory reports for the campaign package.
    return SwingImageFactory.preloadImages("com.fenveno.resource.image.campaign", true);
  }

  public static final String[] getImageFileNames() {
    return SwingImageFactory.getImageFileNames("com.fenveno.resource.image.campaign", "png");
  }

  public static final BufferedImage loadImage(String imageFileName) throws CannotLoadImageException {
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.campaign", true, false);
  }

  public static final BufferedImage loadImage(String imageFileName, int width, int height) throws CannotLoadImageException {
    // Same package as the unsized overload, with the requested width and height passed through.
    return SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.campaign", false, width, height, true, false);
  }

  public static final void validateImage(String imageFileName) throws CannotLoadImageException {
    SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.campaign");
  }

  public static ImageIcon loadIcon(String imageFileName, int width, int height) throws com.fenveno.exception.CannotLoadImageException {
    // Checked per call, so a change to the flag affects the next icon requested.
    boolean usesHardwareAcceleration = FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue();
    // Uso hardware accelerated
    if (usesHardwareAcceleration) {
      return loadHardwareAcceleratedIcon(imageFileName, width, height);
    }
    // Uso cache
    return loadCachedIcon(imageFileName, width, height);
  }

  private static ImageIcon loadCachedIcon(String imageFileName, int width, int height) throws com.fenveno.exception.CannotLoadImageException {
    // Nothing is cached in this class; each call builds a fresh ImageIcon.
    BufferedImage image = SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.campaign", false, width, height, true, true);
    return new ImageIcon(image);
  }

  private static ImageIcon loadHardwareAcceleratedIcon(String imageFileName, int width, int height) throws com.fenveno.exception.CannotLoadImageException {
    // Loaded without a size; the layered icon below scales it to width by height.
    BufferedImage image = SwingImageFactory.loadImage(imageFileName, "com.fenveno.resource.image.campaign", false, true, true);
    return new HardwareAcceleratedLayeredImageIcon(new Image[] { image }, width, height);
  }
}
