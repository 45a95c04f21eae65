/*
 * Paints battle content onto a Graphics2D passed in as a plain Object: game object sprites with
 * effect overlays, attribute icons, status marker icons and terrain. Image drawing follows one
 * pattern. It optionally installs an alpha composite, then translates (and for sprites rotates) to
 * a centre computed as meters times pixelsPerMeter. It draws a square image centred on that
 * origin, undoes the transform in reverse order, restores the composite and counts the draw in
 * _drawsCount. Image load failures are logged, and body and dead sprites fall back to the plain
 * body representation. Terrain is either one image stretched over the visible rectangle or tiles
 * cached by file name and pixel size.
 */
package com.fenveno.controller.gui.swing.painter;

import com.fenveno.awt.Rectangle;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingEffectSpriteFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectSpriteFactory;
import com.fenveno.graphic.factory.SwingTerrainImageFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.MathHelper;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Locale;

import org.apache.commons.math3.util.FastMath;

/**
 * Advanced painter that paints content using cached images.
 * 
 */
public class HardwareAcceleratedSwingGuiPainter extends CachedSwingGuiPainter {
	
    /** Logger reference. */
    private static final Logger logger = LoggerFactory.getLogger(CachedSwingGuiPainter.class.getSimpleName());
    
	/**
	 * Paints GameObject sprite using parameters provided.
	 * <p>
	 * Sprites are stretched to their painted size by the graphics device.
	 * 
	 */
	@Override
	public final void paintGameObjectSprite(
			final GameObject gameObject, final float alpha, final boolean greyscale,
			final Object graphicsObject, final double pixelsPerMeter) {
		
		// Checked before the sprites-enabled branch, so it also suppresses the outline-only
		// painting.
		if (gameObject.hasActiveAttribute(DontPaint.TYPE)) {
			// Attribute associated with game object tells painter not to paint it
			return;
		}
		
		// When the inherited sprite flag is off, the else branch draws only a full-opacity outline
		// plus, for living objects, the body representation.
		if (gameObjectSpritesEnabled) {
			
			if (!gameObject.isDead()) {
				
				// Draw body sprite
				paintGameObjectBodySprite(gameObject, alpha, greyscale,
					graphicsObject, pixelsPerMeter);
				
				// Draw effect sprite if game object is affected by Ensnared
				if (gameObject.getSpriteAlpha() == 1.0f) {
					// Overlays are drawn only when sprite alpha is exactly 1.0f, so they are
					// skipped while the body is faded. All three effect calls pass greyscale
					// false.
					if (gameObject.hasActiveAttribute(Ensnared.TYPE)) {
						// 3.06 / 2.5 = 1.224 times the object size, and paintEffectSprite draws
						// 0.9 of that, about 1.10 times the size. For a 1 m object at 40 pixels
						// per meter, quaterSize is (int)(1.224*40*1.8/4) = 22, giving a 44 pixel
						// square.
						final double spriteEffectSizeMeters = (3.06d * gameObject
								.getSize()) / 2.5d;
						paintEffectSprite("capturenet.png", spriteEffectSizeMeters,
								gameObject.getCoordinates(), gameObject
								.getRotationRadians(), 0.7f,
								false, graphicsObject, pixelsPerMeter);
					}
				}
				
				if (gameObject.getSpriteAlpha() == 1.0f) {
					if (gameObject.hasActiveAttribute(Frozen.TYPE)) {
						// After the 0.9 drawing factor this becomes 1.98 times the size, slightly
						// larger than the 1.8 times body sprite.
						final double spriteEffectSizeMeters = 2.2d * gameObject
							.getSize();
						paintEffectSprite("frozen.png",
								spriteEffectSizeMeters, gameObject.getCoordinates(),
								gameObject.getRotationRadians(), 1.0f,
								false, graphicsObject, pixelsPerMeter);
						}
				}
				
				// Needs positive magic points as well as the attribute. Opacity is min(5,
				// points)/5/2 + 0.40: 1 point gives 0.5, 3 give 0.7, and 5 or more give 0.9.
				// Rotation 0 keeps the shield from turning with the object.
				if (gameObject.hasActiveAttribute(MagicShield.TYPE)
						&& gameObject.getMagicPoints() > 0) {
					// Shield opacity grows with magic points
					final double spriteEffectSizeMeters = 1.8d * gameObject
						.getSize();
					paintEffectSprite("magicshield.png", spriteEffectSizeMeters,
							gameObject.getCoordinates(), 0.0d, (FastMath.min(
							5, gameObject.getMagicPoints()) / 5.0f / 2.0f) + 0.40f,
							false, graphicsObject, pixelsPerMeter);
				}
			
			} else {
				
				// Dead objects get no effect overlays, and their sprite is requested without the
				// greyscale flag.
				paintGameObjectDeadSprite(gameObject, alpha, graphicsObject,
					pixelsPerMeter);
				
			}
		
		} else { // Use basic simple graphics of the object model
			
			// Paint body
	    	paintGameObjectBodyOutline(gameObject, 1.0f, graphicsObject, pixelsPerMeter);
	    	if (!gameObject.isDead()) {
	    		paintGameObjectBodyRepresentation(gameObject, graphicsObject, pixelsPerMeter);
	    	}
	    	
	    }
	}
	
	/**
	 * Paints body sprite of game object.
	 * 
	 * @param gameObject
	 * @param alpha transparency of image
	 * @param greyscale whether the sprite is painted in greyscale
	 * @param graphicsObject
	 * @param pixelsPerMeter
	 */
	private final void paintGameObjectBodySprite(
			final GameObject gameObject, final float alpha, final boolean greyscale,
			final Object graphicsObject,
			final double pixelsPerMeter) {
		
		// Callers must pass a Graphics2D; any other type throws ClassCastException here.
		final Graphics2D graphics2d = (Graphics2D) graphicsObject;
		
		try {
			
			final Image gameObjectSprite = SwingGameObjectSpriteFactory
					.getBodySprite(gameObject, greyscale);
			paintGameObjectImageInner(gameObject, alpha, pixelsPerMeter,
					graphics2d, gameObjectSprite);
			
		} catch (final CannotLoadImageException e) {
			logger.error("GameObject body sprite cannot be displayed", e);
			
			// If sprite cannot be painted then at least paint representation
			paintGameObjectBodyRepresentation(gameObject, graphics2d, pixelsPerMeter);
		}
	}
	
	private final void paintGameObjectDeadSprite(final GameObject gameObject,
			final float alpha, final Object graphicsObject,
			final double pixelsPerMeter) {
		
		final Graphics2D graphics2d = (Graphics2D) graphicsObject;
		
		try {
			
			final Image gameObjectSprite = SwingGameObjectSpriteFactory
				.getDeadSprite(gameObject);
			
			paintGameObjectImageInner(gameObject, alpha, pixelsPerMeter, graphics2d, gameObjectSprite);
				
		} catch (final CannotLoadImageException e) {
			logger.error("GameObject dead sprite cannot be displayed", e);
			
			// If sprite cannot be painted then at least paint representation
			paintGameObjectBodyRepresentation(gameObject, graphics2d, pixelsPerMeter);
		}
	}
	
	@Override
	public final void paintGameObjectHitSprite(
			final GameObject gameObject, final float alpha, final boolean greyscale,
			final Object graphicsObject,
			final double pixelsPerMeter) {
		
		final Graphics2D graphics2d = (Graphics2D) graphicsObject;
		
		try {
			
			// Hit sprite
			final Image gameObjectSprite = SwingGameObjectSpriteFactory
					.getHitSprite(gameObject);
			
			paintGameObjectImageInner(gameObject, alpha, pixelsPerMeter,
					graphics2d, gameObjectSprite);
				
		} catch (final CannotLoadImageException e) {
			// Unlike body and dead sprites, a hit sprite that fails to load is only logged, and
			// nothing is drawn in its place.
			logger.error("GameObject hit sprite cannot be displayed", e);
		}
	}
	
	private void paintGameObjectImageInner(final GameObject gameObject,
			final float alpha, final double pixelsPerMeter,
			final Graphics2D graphics2d, final Image gameObjectSprite) {
		
		// The composite is kept so this alpha does not leak into later drawing. At alpha 1.0 or
		// above, the current composite is used unchanged.
		final Composite originalComposite = graphics2d.getComposite();
		if (alpha < 1.0f) {
			// The bounds 0 and 1 are passed because AlphaComposite.getInstance rejects alpha
			// outside that range.
			graphics2d.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, MathHelper.fitToValue(alpha, 0.0f, 1.0f)));
		}
		
		// Center of game object in pixels
		final int centreX = (int) (gameObject.getCoordinates().x
				* pixelsPerMeter);
		final int centreY = (int) (gameObject.getCoordinates().y
				* pixelsPerMeter);
		
		// Translating first and rotating second turns the sprite about its own centre. Both steps
		// are undone in the opposite order below so the caller's transform comes back. The centre
		// is truncated to whole pixels.
		graphics2d.translate(centreX, centreY);
		graphics2d.rotate(-gameObject.getRotationRadians());
		
		// Sprite is painted 1.8 times the game object size
		final int halfSize = (int) ((gameObject.getSize() / 2.0) * pixelsPerMeter * 1.8);
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(gameObjectSprite,
				-halfSize, -halfSize, 2 * halfSize, 2 * halfSize, null);
		_drawsCount++;
		
		graphics2d.rotate(gameObject.getRotationRadians());
		graphics2d.translate(-centreX, -centreY);
		
		graphics2d.setComposite(originalComposite);
	}
	
	@Override
	public final void paintEffectSprite(final String spriteFile,
			final double sizeFactor, final Coordinates coordinates,
			final double rotationRadians, final float alpha,
			final boolean greyscale,
			final Object graphicsObject, final double pixelsPerMeter) {
		
		final Graphics2D graphics2d = (Graphics2D) graphicsObject;
		
		try {
			// Greyscale is not applied to effect sprites
			final Image spriteImage = SwingEffectSpriteFactory
					.loadImage(spriteFile.toLowerCase(Locale.ENGLISH));
			// The composite is changed only after the image has loaded, so the catch path has
			// nothing to restore.
			final Composite originalComposite = graphics2d.getComposite();
			if (alpha < 1.0f) {
				graphics2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, MathHelper.fitToValue(alpha, 0.0f, 1.0f)));
			}
			
			// Center of sprite in pixels
			final int centreX = (int) (coordinates.x * pixelsPerMeter);
			final int centreY = (int) (coordinates.y * pixelsPerMeter);
			
			graphics2d.translate(centreX, centreY);
			graphics2d.rotate(-rotationRadians);
			
			// Sprite is painted 0.9 times the size factor in pixels
			final int quaterSize = (int) ((sizeFactor * pixelsPerMeter) * 1.8 / 4);
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(spriteImage,
					-quaterSize, -quaterSize, 2 * quaterSize, 2 * quaterSize, null);
			_drawsCount++;
			
			graphics2d.rotate(rotationRadians);
			graphics2d.translate(-centreX, -centreY);
			
			graphics2d.setComposite(originalComposite);
			
		} catch (final CannotLoadImageException e) {
			logger.error("Sprite [" + spriteFile + "] cannot be displayed", e);
		}
	}
	
	@Override
	public final void paintGameObjectAttribute(final GameObject gameObject,
			final String attributeType, final float alpha, final boolean paintOnCenter,
			final Object graphicsObject, final double pixelsPerMeter) {
		
		final Graphics2D graphics2d = (Graphics2D) graphicsObject;
		
		try {
			// Paint a bit bigger when painted on the center of game object
			final double sizeFactor = paintOnCenter ? 1.1d : 1.0d;
			final String attributeIconFilename = GameObjectAttributeHelper
					.getAttributeIconFilename(attributeType);
			// The icon is loaded at the target pixel size, but drawn at 2*halfSize, which
			// truncation can make one pixel smaller. At 40 pixels per meter on centre, it loads at
			// 44 and draws at 44. At 45 pixels per meter, it loads at (int)49.5 = 49 and draws at
			// 48.
			final Image attributeImage = SwingGameObjectAttributeIconFactory.loadImage(
					attributeIconFilename, (int) (pixelsPerMeter * sizeFactor),
					(int) (pixelsPerMeter * sizeFactor));
			final int halfSize = (int) ((sizeFactor * pixelsPerMeter) / 2.0d);
			
			final Composite originalComposite = graphics2d.getComposite();
			if (alpha < 1.0f) {
				graphics2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, MathHelper.fitToValue(alpha, 0.0f, 1.0f)));
			}
			
			// Center of icon in pixels
			final int centreX = (int) (gameObject.getCoordinates().x
					* pixelsPerMeter);
			// Unless painted on the centre, the icon is centred half the object's size above its
			// centre point. No rotation is applied, so icons stay upright.
			final int centreY = (int) ((gameObject.getCoordinates().y -
					(paintOnCenter ? 0.0d : gameObject.getSize() / 2.0d)) * pixelsPerMeter);
			
			graphics2d.translate(centreX, centreY);
			
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(attributeImage, -halfSize, -halfSize,
					2 * halfSize, 2 * halfSize, null);
			_drawsCount++;
			
			graphics2d.translate(-centreX, -centreY);
			
			graphics2d.setComposite(originalComposite);
			
		} catch (final CannotLoadImageException e) {
			logger.error("Attribute sprite cannot be displayed", e);
		}
	}
	
	@Override
	public final void paintTerrainImage(
			final String terrainImageFileName,
			final boolean terrainPattern,
			final Object graphicsObject,
			final Rectangle absoluteVisibleRectanglePixels)
			throws CannotLoadImageException {

		final Graphics2D g2d = (Graphics2D) graphicsObject;
		
		// A null file name means no terrain image; the visible rectangle is filled black instead.
		if (terrainImageFileName == null) {
			// Paint background
			g2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			g2d.fillRect(absoluteVisibleRectanglePixels.x,
					absoluteVisibleRectanglePixels.y,
					absoluteVisibleRectanglePixels.width, absoluteVisibleRectanglePixels.height);
			_drawsCount++;
			
		} else if (_terrainTilesEnabled) {
			// Terrain image is scaled to the rectangle size and chopped into cached tiles
			final String key = terrainImageFileName + "(" + absoluteVisibleRectanglePixels.width
					+ "x" + absoluteVisibleRectanglePixels.height + ")";
			BufferedImage[][] tiles = _cacheTileImages.get(key);
			// Loading, scaling and tiling happen only on a cache miss. A CannotLoadImageException
			// propagates to the caller here, unlike the sprite methods, which catch it.
			if (tiles == null) {
				final BufferedImage terrainImage = SwingTerrainImageFactory.loadImage(
						terrainImageFileName,
						absoluteVisibleRectanglePixels.width, absoluteVisibleRectanglePixels.height,
						false
				);
				if (logger.isDebugEnabled()) {
					logger.debug("Tilling terrain image [" + terrainImageFileName + "]"
						+ " tile size=" + _tileSize);
				}
				tiles = SwingImageProcessor.tileImage(terrainImage, _tileSize, 1f);
				_cacheTileImages.put(key, tiles);
			}
			g2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			// Save rendering hints and apply terrain rendering hints
			final RenderingHints savedRenderingHints = g2d.getRenderingHints();
			SwingDisplayManager.applyRenderingHintsTerrain(g2d);
			// Draw image pieces that cover the clip bounds
			drawTiledImage(tiles, _tileSize, g2d.getClipBounds(), graphicsObject);
			// Restoring the saved hints keeps the terrain hints from affecting whatever is painted
			// afterwards.
			g2d.setRenderingHints(savedRenderingHints);
			
		} else {
			// Simple background painter
			final BufferedImage terrainImage =
					SwingTerrainImageFactory.loadImage(terrainImageFileName, true);
			g2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			// Save rendering hints and apply terrain rendering hints
			final RenderingHints savedRenderingHints = g2d.getRenderingHints();
			SwingDisplayManager.applyRenderingHintsTerrain(g2d);
			// Without tiles, the image is loaded through a different factory overload and
			// stretched to the visible rectangle on each call.
			g2d.drawImage(terrainImage,
					absoluteVisibleRectanglePixels.x, absoluteVisibleRectanglePixels.y,
					absoluteVisibleRectanglePixels.width, absoluteVisibleRectanglePixels.height,
					null
			);
			g2d.setRenderingHints(savedRenderingHints);
			_drawsCount++;
		}
	}
	
	@Override
	protected void paintStatusMarkerIcon(
			final String attributeType,
			final Coordinates coordinates, final double gameObjectSize,
			final int fillBarPixelSize, final int row, final int column,
			final float alpha,
			final Object graphicsObject, final double pixelsPerMeter) {
		
		final Graphics2D graphics2d = (Graphics2D) graphicsObject;
		
		// Returns before any size calculation or icon loading when status indicators are disabled.
		if (!gameObjectStatusIndicatorsEnabled) {
			return;
		}
		
		try {
			// Icon size is 0.4 meter in pixels
			final int attributeImageSize = (int) (pixelsPerMeter * 0.4);
			// Gap between attribute images on same row
			final int gapBetweenAttributeImages = pixelsPerMeter > 30d ? 1 : 0;
			// Icons are placed from the right end of the fill bar to the left, one per column
			final int fillBarPosition = (column + 1) * (attributeImageSize + gapBetweenAttributeImages);
			// Do not paint attribute icon if it does not fit along the fill bar
			if (fillBarPosition > fillBarPixelSize + 4) {
				return;
			}
			// At 40 pixels per meter the icon is 16 pixels with a 1 pixel gap; the gap is 0 at 30
			// or fewer. With a 48 pixel bar, column 0 gives position 17 and x = centre + 7, ending
			// one pixel before the bar's right end. Column 2 gives 51, still within 48 + 4, so it
			// is painted. Column 3 gives 68 and is skipped.
			final int x = ((int) (coordinates.x * pixelsPerMeter)) - fillBarPixelSize / 2
					+ fillBarPixelSize - fillBarPosition;
			// Row is added directly as a pixel offset from the object's top edge.
			final int y =  ((int) ((coordinates.y - gameObjectSize / 2.0d) * pixelsPerMeter)) + row; 
			
			final Image attributeImage = SwingGameObjectAttributeIconFactory.loadImage(
					GameObjectAttributeHelper.getAttributeIconFilename(attributeType));
			
			final Composite originalComposite = graphics2d.getComposite();
			if (alpha < 1.0f) {
				graphics2d.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, MathHelper.fitToValue(alpha, 0.0f, 1.0f)));
			}
			
			// Draw black background behind the icon
			graphics2d.setColor(SwingConversionHelper.COLOR_BLACK);
			// The black square is drawn under the same alpha composite as the icon, and both draws
			// are counted.
			graphics2d.fillRect(x, y, attributeImageSize, attributeImageSize);
			_drawsCount++;
			
			graphics2d.drawImage(attributeImage, x, y, attributeImageSize, attributeImageSize, null);
			_drawsCount++;
			
			graphics2d.setComposite(originalComposite);
			
		} catch (final CannotLoadImageException e) {
			logger.error("Attribute sprite cannot be displayed", e);
		}
	}
}
