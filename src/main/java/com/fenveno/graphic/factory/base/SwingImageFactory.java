/*
 * Loads PNG resources through ImageIO and builds greyscale, resized and rotated variants on top of
 * them. Each overload calls the simpler one and caches its own result under a key that encodes
 * every parameter it used. Two static maps hold results: an expiring cache filled by loads, and a
 * non-expiring cache filled only by prerendering, which the base loader checks first. Preloading
 * and prerendering walk every png resource of a package to fill these caches, and clearImageCache
 * flushes and empties both maps.
 */
package com.fenveno.graphic.factory.base;

import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.imageio.ImageIO;

public abstract class SwingImageFactory extends ResourceFactory {

  private static final Logger logger = LoggerFactory.getLogger(SwingImageFactory.class.getSimpleName());

  //-------------------------------------------------------------------------

  // Maps to keep each image key -> object reference
  // Best to be properly aligned with requiring images for the current gameplay (expired cache)
  protected static final Map<String, BufferedImage> _cacheImages;

  // Permanent cache (do not expire)
  protected static final Map<String, BufferedImage> _cachePermanentImages;

  // Class initialization
  static {
    // Expiring map created with the value 900. Entries in the permanent map never expire and stay
    // until clearImageCache.
    _cacheImages = CacheHelper.createCache("SwingImageFactory", 900L);
    _cachePermanentImages = CacheHelper.createNonExpiringCache();
  }

  //-------------------------------------------------------------------------

  protected static int preloadImages (final String packageName, final boolean isTransparent) {

    final String[] imageFileNames = getResources("png", packageName);

    int preloadedImagesNum = 0;
    for (final String imageFileName : imageFileNames) {

      try {
        loadImage(imageFileName + "." + "png", packageName, isTransparent, true);
        // Counts only successful loads, since a failure is logged and skipped, so the result can
        // be lower than the number of resources.
        preloadedImagesNum++;
      }
      catch (CannotLoadImageException e) {
        logger.error("Could not preload [" + imageFileName + "]", e);
      }

    }

    return preloadedImagesNum;
  }

  protected static int prerenderImages (final Graphics2D graphics, final String packageName, final boolean isTransparent) {

    // Get all images for this package
    final String[] imageFileNames = getResources("png", packageName);

    // apply rendering hints
    SwingDisplayManager.applyRenderingHints(graphics);

    int preloadedImagesNum = 0;
    for (final String imageFileName : imageFileNames) {
      prerenderImage(graphics, imageFileName + "." + "png", packageName, isTransparent);

      // Counts every name, including failed ones, because prerenderImage logs and swallows load
      // errors.
      preloadedImagesNum++;
    }

    logger.debug("Images prerendered [package=" + packageName + "] = " + preloadedImagesNum);

    return preloadedImagesNum;
  }
  
  protected static void prerenderImage (final Graphics2D graphics, final String imageFileName, final String packageName, final boolean isTransparent) {
    
    try {
      // Loaded with saveToCache true, so the image goes into the expiring cache as well as the
      // permanent one.
      final BufferedImage image = loadImage(imageFileName, packageName, isTransparent, true);
      
      // Draw image at the 0,0 coordinates
      graphics.drawImage(image, 0, 0, image.getWidth(), image.getHeight() , null);

      // Save image into permanent cache
      final String key = computeKey(imageFileName, packageName, isTransparent);
      // Uses the same key as the base loadImage, which reads the permanent map first, so later
      // loads of this image skip both the expiring cache and the resource.
      _cachePermanentImages.put(key, image);
    }
    catch (CannotLoadImageException e) {
      logger.error("Could not prerender [" + imageFileName + "]", e);
    }

    
  }
  
  /**
   * Example: package "ui", file "a.png", transparent false gives "ui.a.png[false]". The flag
   * belongs in the key because the optimisation step depends on it.
   */
  protected static String computeKey(final String imageFileName, final String packageName, final boolean isTransparent) {
    // compute key
    return packageName + "." + imageFileName + "[" + isTransparent + "]";
  }
  
  protected static String[] getImageFileNames(final String packageName, final String imageFileExtension) {
    return getResources(imageFileExtension, packageName);
  }

  /**
   * Looks in the permanent map, then the expiring map, then reads the resource. A fresh read is
   * stored only in the expiring map and only when saveToCache is true.
   */
  protected static BufferedImage loadImage(final String imageFileName, final String packageName, final boolean isTransparent, final boolean saveToCache) throws CannotLoadImageException {

    // compute key
    final String key = computeKey(imageFileName, packageName, isTransparent);

    // Try to load a permanent image
    BufferedImage image = _cachePermanentImages.get(key);

    // If no permanent image, load a cached image
    if (image == null) {
      image = _cacheImages.get(key);
    }

    // If image not in cache, load it
    if (image == null) {

      final long timeStart = System.currentTimeMillis();

      // load image
      InputStream inputStream = null;
      BufferedInputStream bufferedInputStream = null;
      try {

        inputStream = getResourceAsStream(imageFileName, packageName);
        bufferedInputStream = new BufferedInputStream(getResourceAsStream(imageFileName, packageName));
        // When the hardware-accelerated scaling feature is off, the decoded image goes through the
        // optimisation step with the transparency flag.
        image = ImageIO.read(bufferedInputStream);

        // optimize image acceleration
        if (FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue() == false)
          image = SwingImageProcessor.optimizeImageAcceleration(image, 0.5f, isTransparent);

        // save image in cache
        if (saveToCache) _cacheImages.put(key, image);

        final long timeEnd = System.currentTimeMillis();
        logger.debug("Loaded image [" + packageName + "." + imageFileName + "] in " + (timeEnd - timeStart) + "ms");
      }
      catch (Exception e) {
        // Any failure while reading, optimising or caching becomes one checked exception named
        // "package.file".
        throw new CannotLoadImageException(packageName + "." + imageFileName, e);
      }
      finally {
        // Each close has its own empty catch, so a stream left null or failing to close does not
        // replace the returned image or the thrown exception.
        try { bufferedInputStream.close(); } catch (Exception e) {}
        try { inputStream.close(); } catch (Exception e) {}
      }
    }

    return image;
  }

  protected static BufferedImage loadImage(final String imageFileName, final String packageName, final boolean greyscale, final boolean transparent, final boolean saveToCache) throws CannotLoadImageException {

    // compute key
    final String key = packageName + "." + imageFileName + "[greyscale=" + greyscale + "][transparent=" + transparent + "]";

    // Greyscale and plain variants are stored under different keys, e.g.
    // "ui.a.png[greyscale=true][transparent=true]" next to the base "ui.a.png[true]", so both can
    // be cached at once.
    BufferedImage image = _cacheImages.get(key);
    if (image == null) {

      image = loadImage(imageFileName, packageName, transparent, saveToCache);

      // check-if greyscale conversion is required
      if (greyscale) image = SwingImageProcessor.convertToGreyscale(image, transparent);

      // save image in cache
      if (saveToCache) _cacheImages.put(key, image);
    }

    return image;
  }

  protected static BufferedImage loadImage(final String imageFileName, final String packageName, final boolean greyscale, final int width, final int height, final boolean isTransparent, final boolean saveToCache) throws CannotLoadImageException {

    // compute key
    final String key = packageName + "." + imageFileName + "[greyscale=" + greyscale + "][isTransparent=" + isTransparent + "](" + width + "x" + height + ")";

    BufferedImage image = _cacheImages.get(key);
    if (image == null) {

      image = loadImage(imageFileName, packageName, greyscale, isTransparent, saveToCache);

      // check-if resizing is required
      if ((width != image.getWidth()) || (height != image.getHeight())) {
        image = SwingImageProcessor.resizeImage(image, width, height, isTransparent);
      }

      // save image in cache
      if (saveToCache) _cacheImages.put(key, image);

    }

    return image;
  }

  protected static BufferedImage loadImage(final String imageFileName, final String packageName, final boolean greyscale, final int width, final int height, double rotationRadians, final int rotationQuality, final boolean noInterpolation, final boolean isTransparent, final boolean saveToCache) throws CannotLoadImageException {

    // Normalize rotation radians
    rotationRadians = GeometryHelper.normalizeRotationRadians(rotationRadians);

    // compute key
    final String key = packageName + "." + imageFileName + "(" + width + "x" + height + ")[greyscale=" + greyscale + "][rotation=" + rotationRadians + "][noInterpolation=" + noInterpolation + "][isTransparent=" + isTransparent + "]";

    BufferedImage image = _cacheImages.get(key);
    if (image == null) {

      // Loads at rotationQuality times the requested size, rotates that copy, then divides the
      // rotated image's own size by the quality. For example, width 32 with quality 2 rotates a
      // 64-pixel-wide image.
      image = loadImage(imageFileName, packageName, greyscale, rotationQuality * width, rotationQuality * height, isTransparent, saveToCache);

      // check-if rotation is required
      if (rotationRadians != 0.0) {
        // An angle of exactly 0.0 after normalisation leaves the scaled image unrotated.
        image = SwingImageProcessor.rotateImage(image, rotationRadians, noInterpolation, isTransparent, SwingConversionHelper.COLOR_ALPHA);
      }

      // check-if resizing is required
      if (rotationQuality != 1) {
        // Skipped for quality 1. Integer division truncates: a rotated width of 91 with quality 2
        // becomes 45.
        image = SwingImageProcessor.resizeImage(image, (image.getWidth() / rotationQuality), (image.getHeight() / rotationQuality), isTransparent);
      }

      // save image in cache
      if (saveToCache) _cacheImages.put(key, image);

    }

    return image;
  }

  protected static void validateImage(final String imageFileName, final String packageName) throws CannotLoadImageException {
    // Loads as transparent without caching, only to raise CannotLoadImageException. A hit in
    // either cache returns without reading the resource.
    loadImage(imageFileName, packageName, true, false);
  }

  public static final void clearImageCache() {

    logger.debug("Image cache cleared");

    // Each image in both maps is flushed before the maps are emptied, which releases resources of
    // images that may still be referenced elsewhere.
    for (final Image image : _cacheImages.values()) {
      image.flush();
    }
    _cacheImages.clear();

    for (final Image image : _cachePermanentImages.values()) {
      image.flush();
    }
    _cachePermanentImages.clear();

    System.gc();
  }

}
