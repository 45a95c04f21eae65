/*
 * Provides conversation portrait images from one resource package, with optional greyscale, and
 * builds sized icons cached in a named CacheHelper cache. loadIcon reads the hardware-accelerated
 * scaling flag on each call to choose between a layered icon over an unsized image and a plain
 * ImageIcon over a pre-sized one. Both paths use one map and one key built from name, greyscale
 * flag and size. Load failures are logged and become a blank white image that is cached, so the
 * icon methods never throw.
 */
package com.fenveno.graphic.factory;

import com.fenveno.component.swing.HardwareAcceleratedLayeredImageIcon;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.ConversationPortraitResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;

public class SwingConversationPortraitFactory extends SwingIconFactory implements ConversationPortraitResources {

  private static final Logger logger = LoggerFactory.getLogger(SwingConversationPortraitFactory.class.getSimpleName());

  /**
   * One cache serves both icon paths, which build identical keys.
   */
  private static final Map<String, ImageIcon> _cachePortraitImages = CacheHelper.createCache("SwingConversationPortrait", 60L);

  public static final int preloadImages() {
    return preloadImages("com.fenveno.resource.image.conversation.portrait", true);
  }

  public static final String[] getImageFileNames() {
    return getImageFileNames("com.fenveno.resource.image.conversation.portrait", "png");
  }

  public static final BufferedImage loadImage(String imageFileName, boolean greyscale) throws CannotLoadImageException {
    return loadImage(imageFileName, "com.fenveno.resource.image.conversation.portrait", greyscale, true, true);
  }

  public static final BufferedImage loadImage(String imageFileName, boolean greyscale, final int width, final int height) throws CannotLoadImageException {
    return loadImage(imageFileName, "com.fenveno.resource.image.conversation.portrait", greyscale, width, height, true, true);
  }

  public static final void validateImage(String imageFileName) throws CannotLoadImageException {
    validateImage(imageFileName, "com.fenveno.resource.image.conversation.portrait");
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
    // For example, p.png in greyscale at 96 by 96 gives p.png[greyscale=true](96x96). Since the
    // hardware path writes the same key to the same map, toggling the flag keeps returning icons
    // built under the old setting while they stay cached.
    String key = imageFileName + "[greyscale=" + greyscale + "](" + width + "x" + height + ")";
    ImageIcon conversationPortraitImageIcon = _cachePortraitImages.get(key);
    if (conversationPortraitImageIcon == null) {
      BufferedImage conversationPortraitImage;

      try {
        // Loads at the requested size, so the ImageIcon shows it as is.
        conversationPortraitImage = loadImage(imageFileName, greyscale, width, height);
      } catch (Exception e) {
        logger.error("Cannot create conversation portrait [" + imageFileName + "]", e);
        // The blank image has the requested size and is cached, so the failed file is not retried
        // while that entry stays.
        conversationPortraitImage = SwingImageProcessor.createEmptyImage(width, height, false, Color.WHITE);
      }

      conversationPortraitImageIcon = new ImageIcon(conversationPortraitImage);
      _cachePortraitImages.put(key, conversationPortraitImageIcon);
    }
    return conversationPortraitImageIcon;
  }

  private static final ImageIcon loadHardwareAcceleratedIcon(String imageFileName, boolean greyscale, int width, int height) {
    String key = imageFileName + "[greyscale=" + greyscale + "](" + width + "x" + height + ")";
    ImageIcon conversationPortraitImageIcon = _cachePortraitImages.get(key);
    if (conversationPortraitImageIcon == null) {
      BufferedImage conversationPortraitImage;

      try {
        // Loaded without a size; the layered icon below takes care of width and height.
        conversationPortraitImage = loadImage(imageFileName, greyscale);
      } catch (Exception e) {
        logger.error("Cannot create conversation portrait [" + imageFileName + "]", e);
        // The blank white image is cached like a real portrait, so the load is not retried while
        // the entry stays.
        conversationPortraitImage = SwingImageProcessor.createEmptyImage(width, height, false, Color.WHITE);
      }

      // The image becomes the only layer of the icon.
      conversationPortraitImageIcon = new HardwareAcceleratedLayeredImageIcon(new Image[] { conversationPortraitImage }, width, height);
      _cachePortraitImages.put(key, conversationPortraitImageIcon);
    }
    return conversationPortraitImageIcon;
  }
}
