/*
 * Static helpers that create, convert, combine, resize, rotate, tile and save AWT images, plus a
 * few that render border, silhouette and contour images. Most methods make a new target image, get
 * a Graphics2D from it, draw the source into it and dispose the graphics, so the caller's image is
 * left as it was. Screen-compatible images come from one GraphicsConfiguration taken from the
 * default screen device when the class loads. Several methods chain together: convertToMonoColor
 * goes through convertToRGBA and a cached lookup op, tileImage through optimizeImageAcceleration,
 * and convertToContour through convertToSilhouette.
 */
package com.fenveno.graphic.helper;

import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.exception.UnknownRenderingQualityLevelException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.bric.geom.AreaX;
import org.jdesktop.swingx.util.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.awt.image.VolatileImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.math3.util.FastMath;

public class SwingImageProcessor {

    private static final Logger logger = LoggerFactory.getLogger(SwingImageProcessor.class.getSimpleName());
    /**
     * Shared zero-length array, so callers that need an empty result do not have to allocate one.
     */
    public static final Image[] EMPTY_IMAGES_ARRAY = new Image[0];
    /**
     * Values for optimizeImageAcceleration, passed on to Image.setAccelerationPriority, whose
     * range is 0 to 1, where 0 asks that the image never be accelerated.
     */
    public static final float ACCELERATIONPRIORITY_HIGH = 1f;
    public static final float ACCELERATIONPRIORITY_NORMAL = 0.5f;
    public static final float ACCELERATIONPRIORITY_LOW = 0.25f;
    public static final float ACCELERATIONPRIORITY_NEVER = 0f;
    /**
     * Read once when the class loads and used by every compatible-image method. In a headless
     * environment, getDefaultScreenDevice throws HeadlessException, so loading the class needs a
     * screen.
     */
    private static final GraphicsConfiguration graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                                                              .getDefaultScreenDevice()
                                                                              .getDefaultConfiguration();

    static {
        // Logs at class load what the default screen configuration offers for each transparency
        // mode. This helps explain why compatible images may or may not be accelerated.
        SwingImageProcessor.logger.info("Graphic configuration supports translucency = " +
                                        SwingImageProcessor.graphicsConfiguration.isTranslucencyCapable());
        SwingImageProcessor.logger.info("Graphic configuration color model (opaque) = " +
                                        SwingImageProcessor.graphicsConfiguration.getColorModel(Transparency.OPAQUE));
        SwingImageProcessor.logger.info("Graphic configuration color model (bitmask) = " +
                                        SwingImageProcessor.graphicsConfiguration.getColorModel(Transparency.BITMASK));
        SwingImageProcessor.logger.info("Graphic configuration color model (translucent) = " +
                                        SwingImageProcessor.graphicsConfiguration.getColorModel(Transparency.TRANSLUCENT));
    }

    /**
     * GIMP algorithm.
     */
    private static final double[] METHOD_GIMP_LUMINOSITY = new double[] { 0.21, 0.71, 0.07 };

    /**
     * Cache of color convert operations per target color.
     */
    private static final Map<Color, BufferedImageOp> colorConvertOpsCache = new HashMap<Color, BufferedImageOp>();

    /**
     * Reads all pixels as ARGB ints, maps each one to grey in doColorFilter, and writes them into
     * a new screen-compatible image of the same size. When transparent is false, the target is
     * opaque, so the alpha kept by doColorFilter has no effect on the result.
     */
    public static final BufferedImage convertToGreyscale(final BufferedImage image, final boolean transparent) {

        final int width = image.getWidth();
        final int height = image.getHeight();

        final BufferedImage greyscaleImage = SwingImageProcessor.createEmptyCompatibleImage(width, height, transparent);

        // One int per pixel, so width times height must fit in an int.
        final int[] inPixels = new int[width * height];
        final int[] outPixels;

        GraphicsUtilities.getPixels(image, 0, 0, width, height, inPixels);
        outPixels = SwingImageProcessor.doColorFilter(inPixels);
        GraphicsUtilities.setPixels(greyscaleImage, 0, 0, width, height, outPixels);

        return greyscaleImage;
    }

    /**
     * Converts ARGB pixels to grey values by luminosity, keeping the alpha channel.
     *
     * @param inputPixels
     * @return the greyscale pixels.
     */
    private static final int[] doColorFilter(final int[] inputPixels) {
        // The output is a new array of the same length, so the input pixels stay unchanged.
        final int[] outPixels = new int[inputPixels.length];

        for (int i = 0; i < inputPixels.length; i++) {
            final int pixel = inputPixels[i];

            // Each channel is shifted down and masked to 0..255. The mask also removes the sign
            // that an arithmetic shift of an alpha of 128 or more would spread.
            final int alpha = (pixel >> 24) & 0xFF;
            final int red   = (pixel >> 16) & 0xFF;
            final int green = (pixel >> 8) & 0xFF;
            final int blue  = (pixel >> 0) & 0xFF;

            // Weighted sum cut down to an int. For example, pure red (255,0,0) gives 53, pure
            // green gives 181, and white (255,255,255) gives 252, because the weights add up to
            // 0.99.
            int value = (int) ((red * SwingImageProcessor.METHOD_GIMP_LUMINOSITY[0]) +
                               (green * SwingImageProcessor.METHOD_GIMP_LUMINOSITY[1]) +
                               (blue * SwingImageProcessor.METHOD_GIMP_LUMINOSITY[2]));

            if (value < 0) {
                value = 0;
            } else
            if (value > 255) {
                value = 255;
            }

            // The one grey value is written into the red, green and blue bytes, and the original
            // alpha goes back into the top byte.
            outPixels[i] = (value << 0) + (value << 8) + (value << 16) + (alpha << 24);
        }

        return outPixels;
    }

    /**
     * Splits the image into tiles of the given size; the last row and column hold the remainder.
     *
     * @param image
     * @param tileSize
     * @param accelerationPriority
     * @return the tiles, indexed [x][y].
     */
    public static final BufferedImage[][] tileImage(final BufferedImage image, final int tileSize, final float accelerationPriority) {

        // Tiles are indexed [column][row].
        final int imageWidth = image.getWidth();
        final int imageHeight = image.getHeight();

        // Rounds up so the rest gets its own tile. For example, a width of 250 with tileSize 100
        // gives 3 columns, and the last one is 250 - 200 = 50 wide. tileSize must be positive.
        final int tilesHorizontal = (int) FastMath.ceil((double) imageWidth / tileSize);
        final int tilesVertical = (int) FastMath.ceil((double) imageHeight / tileSize);
        final BufferedImage[][] tiles = new BufferedImage[tilesHorizontal][tilesVertical];

        for (int x = 0; x < tilesHorizontal; x++) {
            // Only the last column and the last row take the remaining size. Every other tile is
            // exactly tileSize.
            final int tileWidth = x == tilesHorizontal - 1 ? imageWidth - (x * tileSize) : tileSize;
            for (int y = 0; y < tilesVertical; y++) {
                final int tileHeight = y == tilesVertical - 1 ? imageHeight - (y * tileSize) : tileSize;
                // Tiles are created opaque, so any alpha in the source is not kept in them.
                tiles[x][y] = SwingImageProcessor.createEmptyCompatibleImage(tileWidth, tileHeight, false);
                final Graphics2D graphics = tiles[x][y].createGraphics();
                graphics.setPaint(Color.BLACK);
                // Copies the source rectangle starting at (x*tileSize, y*tileSize) one-to-one into
                // the tile, with no scaling, because source and destination are the same size.
                graphics.drawImage(image, 0, 0, tileWidth, tileHeight, x * tileSize, y * tileSize, (x * tileSize) + tileWidth, (y * tileSize) + tileHeight, null);
                graphics.dispose();
                // Replaces the tile with the result, because optimizeImageAcceleration may return
                // a new accelerated copy instead of the image it was given.
                tiles[x][y] = SwingImageProcessor.optimizeImageAcceleration(tiles[x][y], accelerationPriority, false);
            }
        }

        SwingImageProcessor.logger.debug("Created " + tilesHorizontal + "x" + tilesVertical + " tiles image");

        return tiles;
    }

    /**
     * Converts the specified image to a monocolor image.
     *
     * @param image
     * @param color
     * @return a monocolor image.
     */
    public static final BufferedImage convertToMonoColor(final BufferedImage image, final Color color) {
        // Lookup ops are built once for each distinct Color, compared by RGBA value, and kept in
        // the static map for the life of the class.
        BufferedImageOp colorConvertOp = SwingImageProcessor.colorConvertOpsCache.get(color);

        if (colorConvertOp == null) {
            colorConvertOp = SwingImageProcessor.createColorConvertOp(color);
            SwingImageProcessor.colorConvertOpsCache.put(color, colorConvertOp);
        }

        // The lookup table has four bands, so the source is first brought to TYPE_INT_ARGB, whose
        // bands run red, green, blue, alpha in the same order as the table.
        final BufferedImage rgbImage = SwingImageProcessor.convertToRGBA(image);

        // Filtering into a null destination makes LookupOp create a new image, so the cached op
        // keeps no pixel data.
        return colorConvertOp.filter(rgbImage, null);
    }

    /**
     * Converts the specified image to an RGBA image.
     *
     * @param image
     * @return A RGBA image.
     */
    public static final BufferedImage convertToRGBA(final BufferedImage image) {
        // An image that is already TYPE_INT_ARGB is returned as the same instance, not copied.
        // Callers must not assume they own a separate copy.
        if (image.getType() == BufferedImage.TYPE_INT_ARGB) {
            return image;
        }

        // The new image starts fully transparent, so the drawImage below keeps the source's
        // transparency.
        final BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2d = (Graphics2D) rgbImage.getGraphics();
        graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);
        SwingDisplayManager.applyRenderingHints(graphics2d);

        graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
        graphics2d.drawImage(image, 0, 0, null);
        graphics2d.dispose();

        return rgbImage;
    }

    /**
     * Create a BufferedImageOp to rescale the RBG channels to the given color. The Alpha channel remains untouched.
     *
     * @param color
     * @return the LookupOp
     */
    private static final LookupOp createColorConvertOp(final Color color) {
        // Alpha is mapped to itself. Each colour channel is scaled linearly from 0 up to that
        // channel of the target colour.
        final short[] alpha = new short[256];
        final short[] red = new short[256];
        final short[] green = new short[256];
        final short[] blue = new short[256];

        // The loop variable is a short, which can hold 256, so the exit test is reached.
        for (short i = 0; i < 256; i++) {
            alpha[i] = i;
            final double colorFactor = i / 255.0;
            // For example, with the colour (200,100,0), an input red of 255 maps to 200 and an
            // input red of 128 maps to 200*0.502, cut down to 100. Each output channel scales the
            // input channel of the same name, so a grey input gives a tinted shade of the colour.
            red[i] = (short) (color.getRed() * colorFactor);
            green[i] = (short) (color.getGreen() * colorFactor);
            blue[i] = (short) (color.getBlue() * colorFactor);
        }

        final short[][] data = new short[][] { red, green, blue, alpha };
		// Offset 0 means input values are used directly as indices 0 to 255.
		final LookupTable lookupTable = new ShortLookupTable(0, data);

        return new LookupOp(lookupTable, null);
    }

    /**
     * Fills the image's shape with the given color, keeping the image's alpha.
     *
     * @param image
     * @param color
     * @return the silhouette image.
     */
    public static final BufferedImage convertToSilhouette(final Image image, final Color color) {
        // Sized from getWidth(null) and getHeight(null), so the image must already know its
        // dimensions.
        final BufferedImage colorImage = SwingImageProcessor.graphicsConfiguration.createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
        // Fills the whole canvas with the colour first. DST_IN then keeps that colour but
        // multiplies its alpha by the source alpha at each pixel, so opaque source pixels become
        // solid colour and transparent ones become transparent.
        SwingImageProcessor.clearImage(colorImage, color);
        final Graphics2D g = (Graphics2D) colorImage.getGraphics();

        g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN));
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return colorImage;
    }

    public static final BufferedImage convertTo256Colors(final BufferedImage image) {
        // An already indexed image is returned as it is.
        if (image.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
            return image;
        }

        // TYPE_BYTE_INDEXED uses the default 256-colour palette of BufferedImage. Drawing into it
        // quantizes the source to that palette.
        final BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);

        final Graphics2D graphics2d = indexedImage.createGraphics();

        // Asks for dithering so that colours missing from the palette are spread as patterns
        // instead of hard bands. This is only a hint to the renderer.
        graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

        graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
        graphics2d.drawImage(image, 0, 0, null);
        graphics2d.dispose();

        return indexedImage;
    }

    /**
     * Same as the three-argument form, but the new image is also filled with the given colour.
     */
    public static final BufferedImage createEmptyImage(final int width, final int height, final boolean transparent, final Color color) {
        final BufferedImage emptyImage = SwingImageProcessor.createEmptyImage(width, height, transparent);
        SwingImageProcessor.clearImage(emptyImage, color);

        return emptyImage;
    }

    /**
     * Plain BufferedImage in memory, not matched to the screen, unlike createEmptyCompatibleImage.
     * TYPE_INT_ARGB starts fully transparent, and TYPE_INT_RGB starts black.
     */
    public static final BufferedImage createEmptyImage(final int width, final int height, final boolean transparent) {
        return new BufferedImage(width, height, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Uses the default SrcOver composite, so a translucent colour blends with what is already in
     * the image rather than replacing it.
     */
    public static final void clearImage(final BufferedImage image, final Color color) {
        final Graphics g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    public static final BufferedImage resizeImage(final BufferedImage image, final int width, final int height, final boolean isTransparent) {
        // Always takes the smooth path, so the algorithm follows the rendering quality level.
        return SwingImageProcessor.resizeImage(image, width, height, isTransparent, true);
    }

    /**
     * Resizes the image; the scaling algorithm follows the rendering quality level.
     *
     * @param image
     * @param width
     * @param height
     * @param isTransparent
     * @param scaleSmooth
     * @return the resized image.
     */
    public static final BufferedImage resizeImage(final BufferedImage image, final int width, final int height, final boolean isTransparent, final boolean scaleSmooth) {
        int hints;

        // When smoothing is turned off, pixel replication (nearest neighbour) is used whatever the
        // quality settings are.
        if (!scaleSmooth) {
            hints = Image.SCALE_REPLICATE;
        } else
        if (SwingDisplayManager.renderingHintsEnabled) {
            // Quality levels 1 to 5 map to ever smoother algorithms, with 4 and 5 both smooth. For
            // example, level 3 picks area averaging. Any other level throws, so the level must
            // stay in that range while rendering hints are on.
            switch (SwingDisplayManager.renderingQualityLevel) {
                case 1 :
                    hints = Image.SCALE_REPLICATE;
                    break;
                case 2 :
                    hints = Image.SCALE_FAST;
                    break;
                case 3 :
                    hints = Image.SCALE_AREA_AVERAGING;
                    break;
                case 4 :
                    hints = Image.SCALE_SMOOTH;
                    break;
                case 5 :
                    hints = Image.SCALE_SMOOTH;
                    break;
                default :
                    throw new UnknownRenderingQualityLevelException(SwingDisplayManager.renderingQualityLevel);
            }
        } else {
            // With rendering hints turned off, the toolkit picks its default algorithm.
            hints = Image.SCALE_DEFAULT;
        }

        // getScaledInstance returns a plain Image, so it is drawn into a new BufferedImage of the
        // requested size to give callers a BufferedImage.
        final Image resizedImage = image.getScaledInstance(width, height, hints);
        final BufferedImage retResizedImage = SwingImageProcessor.createEmptyImage(width, height, isTransparent);
        Graphics2D graphics2d = retResizedImage.createGraphics();
        graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);
        SwingDisplayManager.applyRenderingHints(graphics2d);

        graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
        graphics2d.drawImage(resizedImage, 0, 0, null);
        graphics2d.dispose();

        return retResizedImage;
    }

    public static final BufferedImage rotateImage(final BufferedImage image, final double rotationRadians, final boolean noInterpolation, final boolean isTransparent, final Color backgroundColor) {
    	// The canvas size comes from GeometryHelper for the given angle. Width and height are each
    	// worked out from their own dimension.
    	final int rotatedImageWidth = (int) GeometryHelper.calculateWidth(image.getWidth(), rotationRadians);
    	final int rotatedImageHeight = (int) GeometryHelper.calculateHeight(image.getHeight(), rotationRadians);
        final BufferedImage rotatedImage = SwingImageProcessor.createEmptyImage(rotatedImageWidth, rotatedImageHeight, isTransparent);
        Graphics2D graphics2d = rotatedImage.createGraphics();

        // The no-interpolation path sets hints on the raw graphics and does not wrap it through
        // createOptimizedGraphics2D.
        if (noInterpolation) {
            SwingDisplayManager.applyRenderingHintsNoInterpolation(graphics2d);
        } else {
            graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);
            SwingDisplayManager.applyRenderingHints(graphics2d);
        }

        // The background is filled before the rotation is set, so it covers the whole canvas
        // without being rotated.
        graphics2d.setColor(backgroundColor);
        graphics2d.fillRect(0, 0, rotatedImageWidth, rotatedImageHeight);
        // Rotates by the negative angle around the canvas centre. In screen coordinates, where y
        // points down, this turns a positive rotationRadians counter-clockwise.
        graphics2d.rotate(-rotationRadians, rotatedImageWidth / 2d, rotatedImageHeight / 2d);

        graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
        // Centres the source on the canvas. For example, a 100x50 image on a 120x120 canvas is
        // drawn at (10,35).
        graphics2d.drawImage(image, (int) (((double) rotatedImageWidth - image.getWidth()) / 2), (int) (((double) rotatedImageHeight - image.getHeight()) / 2), null);
        graphics2d.dispose();

        return rotatedImage;
    }

    public static final BufferedImage mergeImages(final BufferedImage imageBottom, final BufferedImage imageTop, final int offsetImageX, final int offsetImageY) {
        // The result is always ARGB and has the bottom image's size. Parts of the top image beyond
        // those bounds are clipped.
        final BufferedImage mergedImage = SwingImageProcessor.createEmptyImage(imageBottom.getWidth(), imageBottom.getHeight(), true);
        Graphics2D graphics2d = (Graphics2D) mergedImage.getGraphics();

        graphics2d = SwingDisplayManager.createOptimizedGraphics2D(graphics2d);
        SwingDisplayManager.applyRenderingHints(graphics2d);

        graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
        // The bottom image is drawn first so the top image lies over it under the default SrcOver
        // composite.
        graphics2d.drawImage(imageBottom, 0, 0, null);
        graphics2d.drawImage(imageTop, offsetImageX, offsetImageY, null);
        graphics2d.dispose();

        return mergedImage;
    }

    /**
     * Uses the screen's own pixel layout, so drawing the result to the screen needs no conversion.
     * Transparent images get TRANSLUCENT, which allows full alpha, not just BITMASK.
     */
    public static final BufferedImage createEmptyCompatibleImage(final int width, final int height, final boolean transparent) {
        final BufferedImage compatibleImage;

        if (transparent) {
            compatibleImage = SwingImageProcessor.graphicsConfiguration.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        } else {
            compatibleImage = SwingImageProcessor.graphicsConfiguration.createCompatibleImage(width, height, Transparency.OPAQUE);
        }

        return compatibleImage;
    }

    /**
     * VolatileImage contents can be lost at any time, so callers must check them with validate and
     * contentsLost and redraw when needed.
     */
    public static final VolatileImage createEmptyVolatileCompatibleImage(final int width, final int height, final boolean transparent) {
        final VolatileImage compatibleImage;

        if (transparent) {
            compatibleImage = SwingImageProcessor.graphicsConfiguration.createCompatibleVolatileImage(width, height, Transparency.TRANSLUCENT);
        } else {
            compatibleImage = SwingImageProcessor.graphicsConfiguration.createCompatibleVolatileImage(width, height, Transparency.OPAQUE);
        }

        return compatibleImage;
    }

    /**
     * Copies the image into a screen-compatible image, unless it is already accelerated or the feature is disabled.
     *
     * @param image
     * @param accelerationPriority
     * @param isTransparent
     * @return the accelerated image, or the given one.
     */
    public static final BufferedImage optimizeImageAcceleration(final BufferedImage image, final float accelerationPriority, final boolean isTransparent) {
        // Returns early when the image is already accelerated on the screen configuration, so no
        // copy is made.
        if (image.getCapabilities(SwingImageProcessor.graphicsConfiguration).isAccelerated()) {
            return image;
        }

        // Separate feature switches control the copy for alpha and non-alpha images. If the
        // matching switch is off, the original is returned.
        if (isTransparent) {
            if (!FeatureManager.OPTIMIZEALPHAIMAGEACCELERATION_ENABLED.getValue().booleanValue()) {
                return image;
            }
        } else {
            if (!FeatureManager.OPTIMIZENONALPHAIMAGEACCELERATION_ENABLED.getValue().booleanValue()) {
                return image;
            }
        }

        // The copy is a screen-compatible image of the same size, which the display can
        // accelerate. Callers must use the returned instance.
        final BufferedImage acceleratedImage = SwingImageProcessor.createEmptyCompatibleImage(image.getWidth(), image.getHeight(), isTransparent);
        Graphics2D graphics2d = acceleratedImage.createGraphics();
        graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
        graphics2d.drawImage(image, 0, 0, null);
        graphics2d.dispose();
        // Only the copy gets the priority. An image returned early keeps whatever priority it
        // already had.
        acceleratedImage.setAccelerationPriority(accelerationPriority);

        if (SwingImageProcessor.logger.isDebugEnabled()) {
            SwingImageProcessor.logger.debug("Optimized image: " + acceleratedImage);
        }

        return acceleratedImage;
    }

    public static final void saveImage(final BufferedImage image, final String imagePath, final String imageType) throws IOException {
        // ImageIO.write returns false when no writer exists for the format name. That is turned
        // into an IOException so a failed save is never silent.
        if (!ImageIO.write(image, imageType, new File(imagePath))) {
            throw new IOException("Cannot save image - no [" + imageType + "] writer found.");
        }

        SwingImageProcessor.logger.debug("Saved image [" + imagePath + "]");
    }

    public static BufferedImage asImage(final byte[] data) throws IOException {
        // ImageIO.read returns null, not an exception, when no registered reader recognizes the
        // bytes.
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    public static final String getImageUrlHtml(final URL imageURL, final Dimension size) {
        // A null URL gives an empty string. A null size leaves out the width and height
        // attributes.
        if (imageURL != null) {
            return "<img src=\"" + imageURL + "\"" + (size != null ? " width=\"" + size.width + "\" height=\"" + size.height + "\"" : "") + ">";
        }

        return "";
    }

    public static BufferedImage removeAlpha(final BufferedImage image, final Color color) {
        // Builds an opaque image filled with the colour and draws the source over it. Every pixel
        // of the result is opaque, although mergeImages returns an ARGB image.
        final BufferedImage bottomImage = SwingImageProcessor.createEmptyImage(image.getWidth(), image.getHeight(), false, color);

        return SwingImageProcessor.mergeImages(bottomImage, image, 0, 0);
    }

    public static void saveAreaToImage(final String filePath, final String fileExtension, final AreaX area, final int width, final int height) throws IOException {
        // A black canvas with the area filled in white gives a two-colour mask. The area's
        // coordinates are used directly as pixel positions, so parts outside width by height are
        // cut off.
        final BufferedImage areaImage = SwingImageProcessor.createEmptyImage(width, height, false, Color.BLACK);
        final Graphics2D graphics2d = (Graphics2D) areaImage.getGraphics();
        graphics2d.setColor(Color.WHITE);
        graphics2d.fill(SwingConversionHelper.toAwtShape(area));
        graphics2d.dispose();
        SwingImageProcessor.saveImage(areaImage, filePath, fileExtension);
    }

    /**
     * Create a blured border image.
     *
     * @param width
     * @param height
     * @param color
     * @param thickness
     * @param outside
     * @return the border image.
     */
    public static BufferedImage createBluredBorderImage(final int width, final int height, final Color color, final int thickness, final boolean outside) {
        // The image starts fully transparent, and only a band of thickness pixels along the edges
        // is painted. The middle stays transparent.
        final BufferedImage output = SwingImageProcessor.createEmptyCompatibleImage(width, height, true);
        Graphics2D outputGraphics = output.createGraphics();
        outputGraphics = SwingDisplayManager.createOptimizedGraphics2D(outputGraphics);

        final Color c0;
        final Color c1;

        // When outside is true, the outer edge is transparent and the colour becomes opaque
        // towards the middle. When it is false, the edge is opaque and fades towards the middle.
        if (outside) {
            c0 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
            c1 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);
        } else {
            c0 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);
            c1 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
        }

        // Draw lines.
        final int cy = thickness;
        final int cx = thickness;

        // Left line.
        outputGraphics.setPaint(new GradientPaint(new Point2D.Double(0, cy), c0, new Point2D.Double(cx, cy), c1));
        // Each strip fades across its thickness from c0 at the image edge to c1 at the inner line.
        // For example, with thickness 10 on a 100x80 image, the left strip covers x 0 to 10 and y
        // 10 to 70. Width and height must each be at least twice the thickness, or the strips get
        // negative sizes and nothing is drawn.
        outputGraphics.fillRect(0, cy, cx + 1, height - cy - cy);

        // Right line.
        outputGraphics.setPaint(new GradientPaint(new Point2D.Double(width - cx, cy), c1, new Point2D.Double(width, cy), c0));
        outputGraphics.fillRect(width - cx, cy, cx, height - cy - cy);

        // Top line.
        outputGraphics.setPaint(new GradientPaint(new Point2D.Double(cx, 0), c0, new Point2D.Double(cx, cy), c1));
        // The top strip runs between the corners, from x = cx to width - cx, leaving the corner
        // squares to the radial paints below.
        outputGraphics.fillRect(cx, 0, width - cx - cx, cy + 1);

        // Bottom line.
        outputGraphics.setPaint(new GradientPaint(new Point2D.Double(cx, height - cy), c1, new Point2D.Double(cx, height), c0));
        outputGraphics.fillRect(cx, height - cy, width - cx - cx, cy);

        // Draw corners.
        final float[] phase = new float[] { 0f, 0.95f };
        final Color[] colors = new Color[] { c1, c0 };

        // Upper left.
        outputGraphics.setPaint(new RadialGradientPaint(new Rectangle2D.Double(0, 0, cx + cx, cy + cy), phase, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
        outputGraphics.fillRect(0, 0, cx, cy);

        // Upper right.
        outputGraphics.setPaint(new RadialGradientPaint(new Rectangle2D.Double(width - cx - cx, 0, cx + cx, cy + cy), phase, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
        outputGraphics.fillRect(width - cx, 0, cx, cy);

        // lower left.
        outputGraphics.setPaint(new RadialGradientPaint(new Rectangle2D.Double(0, height - cy - cy, cx + cx, cy + cy), phase, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
        outputGraphics.fillRect(0, height - cy, cx, cy);

        // Lower right.
        outputGraphics.setPaint(new RadialGradientPaint(new Rectangle2D.Double(width - cx - cx, height - cy - cy, cx + cx, cy + cy), phase, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE));
        outputGraphics.fillRect(width - cx, height - cy, cx, cy);

        outputGraphics.dispose();

        return output;
    }

    /**
     * Create a line border image.
     *
     * @param width
     * @param height
     * @param color
     * @return the border image.
     */
    public static BufferedImage createLineBorderImage(final int width, final int height, final Color color) {
        // Transparent image with only the outline drawn.
        final BufferedImage output = SwingImageProcessor.createEmptyCompatibleImage(width, height, true);
        final Graphics2D outputGraphics = output.createGraphics();
        outputGraphics.setPaint(color);
        // drawRect covers width+1 by height+1 pixels, so passing width-1 and height-1 puts the
        // one-pixel line exactly on the outermost pixels.
        outputGraphics.drawRect(0, 0, width - 1, height - 1);
        outputGraphics.dispose();

        return output;
    }

    /**
     * Creates a contour of the given thickness and color around the image's shape, leaving the shape itself cut out.
     *
     * @param image
     * @param thickness
     * @param color
     * @return the contour image.
     */
    public static final BufferedImage convertToContour(final Image image, final int thickness, final Color color) {
        final BufferedImage silhouetteImage = SwingImageProcessor.convertToSilhouette(image, color);
        // The canvas is larger by thickness on every side, so the widened shape fits. The original
        // shape sits at (thickness, thickness).
        final BufferedImage contourImage = SwingImageProcessor.createEmptyImage(image.getWidth(null) + (2 * thickness), image.getHeight(null) + (2 * thickness), true);
        final Graphics2D g = (Graphics2D) contourImage.getGraphics();

        // For each distance from 1 to thickness, the silhouette is stamped at the eight
        // neighbouring offsets, which grows the shape by thickness pixels. For example, thickness
        // 2 places copies from (0,0) to (4,4). A thickness of 0 skips the loop and returns an
        // empty transparent image of the source's size.
        for (int i = 1; i <= thickness; i++) {
            g.drawImage(silhouetteImage, thickness - i, thickness - i, null);
            g.drawImage(silhouetteImage, thickness, thickness - i, null);
            g.drawImage(silhouetteImage, thickness + i, thickness - i, null);

            g.drawImage(silhouetteImage, thickness - i, thickness, null);
            g.drawImage(silhouetteImage, thickness + i, thickness, null);

            g.drawImage(silhouetteImage, thickness - i, thickness + i, null);
            g.drawImage(silhouetteImage, thickness, thickness + i, null);
            g.drawImage(silhouetteImage, thickness + i, thickness + i, null);
        }

        // DST_OUT clears the canvas wherever the silhouette at its original position is opaque.
        // This cuts the shape out and leaves only the ring around it.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT));
        g.drawImage(silhouetteImage, thickness, thickness, null);
        g.dispose();

        return contourImage;
    }

}
