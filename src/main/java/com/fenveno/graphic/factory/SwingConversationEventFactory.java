/*
 * Provides conversation event images from one resource package, with optional greyscale, along
 * with their URLs and HTML snippets. It also builds sized icons and keeps them in a named
 * CacheHelper cache. loadIcon picks a path from the hardware-accelerated scaling flag on each
 * call. Both paths share one map and one key format: name, greyscale flag and size. A load failure
 * never reaches the icon caller; it is logged and replaced with a blank white image of the
 * requested size, which is then cached like any other entry.
 */
package com.fenveno.graphic.factory;

import com.fenveno.component.swing.HardwareAcceleratedLayeredImageIcon;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.ConversationEventResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;

import javax.swing.ImageIcon;

public class SwingConversationEventFactory extends SwingIconFactory implements ConversationEventResources {

  private static final Logger logger = LoggerFactory.getLogger(SwingConversationEventFactory.class.getSimpleName());

  /**
   * Holds icons from both icon paths under the same key format.
   */
  private static final Map<String, ImageIcon> _cacheEventImages = CacheHelper.createCache("SwingConversationEvent", 60L);

  public static final int preloadImages() {
    return preloadImages("com.fenveno.resource.image.conversation.event", true);
  }

  public static final String[] getImageFileNames() {
    return getImageFileNames("com.fenveno.resource.image.conversation.event", "png");
  }

  public static final BufferedImage loadImage(String imageFileName, boolean greyscale) throws CannotLoadImageException {
    return loadImage(imageFileName, "com.fenveno.resource.image.conversation.event", greyscale, true, true);
  }

  public static final BufferedImage loadImage(String imageFileName, boolean greyscale, final int width, final int height) throws CannotLoadImageException {
    return loadImage(imageFileName, "com.fenveno.resource.image.conversation.event", greyscale, width, height, true, true);
  }

  public static final void validateImage(String imageFileName) throws CannotLoadImageException {
    validateImage(imageFileName, "com.fenveno.resource.image.conversation.event");
  }

  public static final URL getIconUrl(String imageFileName) {
    return getIconUrl(imageFileName, "com.fenveno.resource.image.conversation.event");
  }

  /**
   * Resolves the URL through getIconUrl and leaves HTML formatting and sizing to
   * SwingImageProcessor.
   */
  public static final String getIconUrlHtml(String imageFileName, Dimension size) {
    URL iconUrl = getIconUrl(imageFileName);
    return SwingImageProcessor.getImageUrlHtml(iconUrl, size);
  }

  public static final ImageIcon loadIcon(String imageFileName, int width, int height) {
    // Defaults to colour, with greyscale set to false.
    return loadIcon(imageFileName, false, width, height);
  }

  public static final ImageIcon loadIcon(String imageFileName, boolean greyscale, int width, int height) {
    boolean usesHardwareAcceleration = FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue();
    // Uso hardware accelerated
    if (usesHardwareAcceleration) {
      return loadHardwareAcceleratedIcon(imageFileName, greyscale, width, height);
    }
    // Uso cache
    return loadCachedIcon(imageFileName, greyscale, width, height);
  }

  private static final ImageIcon loadCachedIcon(String imageFileName, boolean greyscale, int width, int height) {
    // For example, a.png in colour at 64 by 48 gives a.png[greyscale=false](64x48). The hardware
    // path builds the same key in the same map, so an icon made under one flag setting is still
    // returned after the flag changes, for as long as the cache keeps it.
    String key = imageFileName + "[greyscale=" + greyscale + "](" + width + "x" + height + ")";
    ImageIcon imageIcon = _cacheEventImages.get(key);
    if (imageIcon == null) {
      BufferedImage image;
      try {
        // Loaded already at the target size, so the plain ImageIcon needs no scaling.
        image = loadImage(imageFileName, greyscale, width, height);
      } catch (Exception e) {
        logger.error("Cannot create conversation event [" + imageFileName + "]", e);
        // The blank image is cached under the same key, so the failed file is not retried while
        // that entry stays.
        image = SwingImageProcessor.createEmptyImage(width, height, false, Color.WHITE);
      }
      imageIcon = new ImageIcon(image);
      _cacheEventImages.put(key, imageIcon);
    }
    return imageIcon;
  }

  private static final ImageIcon loadHardwareAcceleratedIcon(String imageFileName, boolean greyscale, int width, int height) {
    String key = imageFileName + "[greyscale=" + greyscale + "](" + width + "x" + height + ")";
    ImageIcon imageIcon = _cacheEventImages.get(key);
    if (imageIcon == null) {
      BufferedImage image;
      try {
        // Loaded without a size; scaling to width by height is left to the layered icon.
        image = loadImage(imageFileName, greyscale);
      } catch (Exception e) {
        logger.error("Cannot create conversation event [" + imageFileName + "]", e);
        // On failure, the blank white image has the requested size and is cached like a real one.
        image = SwingImageProcessor.createEmptyImage(width, height, false, Color.WHITE);
      }
      // The image becomes the only layer of the icon.
      imageIcon = new HardwareAcceleratedLayeredImageIcon(new Image[] { image }, width, height);
      _cacheEventImages.put(key, imageIcon);
    }
    return imageIcon;
  }
}
