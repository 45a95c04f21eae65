/*
 * Wraps images from the image loader in Swing ImageIcon objects and keeps them in an icon-level
 * cache, keyed by package, file name and, for sized icons, the requested dimensions. A hit returns
 * the stored icon without going through the image caches. A miss goes to the loader with
 * transparency on, and the result is stored only when saveToCache is true.
 */
package com.fenveno.graphic.factory.base;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.net.URL;
import java.util.Map;

import javax.swing.ImageIcon;

public abstract class SwingIconFactory extends SwingImageFactory {

  private static final Logger logger = LoggerFactory.getLogger(SwingIconFactory.class.getSimpleName());

  //-------------------------------------------------------------------------

  public static final int ICON_SIZE = 32;

  //-------------------------------------------------------------------------

  private static final Map<String,ImageIcon> _cacheIcons = CacheHelper.createCache("SwingIconFactory", 1800L);

  //-------------------------------------------------------------------------

  protected static ImageIcon loadIcon(final String imageFileName, final String packageName, final boolean saveToCache) throws CannotLoadImageException {

    // compute key
    final String key = packageName + "." + imageFileName;

    // Unsized key: package "ui" and file "a.png" give "ui.a.png", distinct from a sized entry such
    // as "ui.a.png(32x32)".
    ImageIcon icon = _cacheIcons.get(key);
    if (icon == null) {

      // With saveToCache false, neither the icon nor its image is stored, so a later call loads
      // again unless the image sits in the permanent image cache.
      icon = new ImageIcon(loadImage(imageFileName, packageName, true, saveToCache));

      if (saveToCache) {
        _cacheIcons.put(key, icon);
      }

    }

    return icon;
  }

  protected static ImageIcon loadIcon(final String imageFileName, final String packageName, final int width, final int height, final boolean saveToCache) throws CannotLoadImageException {

    // compute key
    final String key = packageName + "." + imageFileName + "(" + width + "x" + height + ")";

    ImageIcon icon = _cacheIcons.get(key);
    if (icon == null) {

      // Not greyscale, transparent, and scaled only when width x height differs from the source
      // size.
      icon = new ImageIcon(loadImage(imageFileName, packageName, false, width, height, true, saveToCache));

      if (saveToCache) {
        _cacheIcons.put(key, icon);
      }

    }

    return icon;
  }

  public static final URL getIconUrl(final String imageFileName, final String packageName) {
    return getResourceAsUrl(imageFileName, packageName);
  }

  /**
   * Empties only the icon map and then requests a garbage collection.
   */
  public static final void clearIconCache() {
    logger.debug("Icon cache cleared");
    _cacheIcons.clear();
    System.gc();
  }

}
