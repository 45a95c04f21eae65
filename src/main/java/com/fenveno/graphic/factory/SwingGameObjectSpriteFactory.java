package com.fenveno.graphic.factory;

import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.component.swing.stroke.DashedStroke;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.GameObjectSpriteResources;
import com.fenveno.utils.MathHelper;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import org.apache.commons.math3.util.FastMath;

/**
 * SwingGameObjectSpriteFactory helps load and create GameObject sprites (eventually base on Material)
 * related icons.
 */
public class SwingGameObjectSpriteFactory
		extends SwingImageFactory
		implements GameObjectSpriteResources {
	
	/**
	 * This is set once, when the class loads. A later change to the rendering quality setting has
	 * no effect on it.
	 */
	private static int ROTATION_QUALITY;
	static {
		// Quality 3 maps to 2, 4 to 3 and 5 to 4. Any other value, above 5 included, falls back to
		// 1.
		switch(FeatureManager.RENDERING_QUALITY_LEVEL.getValue()){
			case DisplayManagerSettings.RENDERINGQUALITY_MEDIUM:
				ROTATION_QUALITY = 2;
				break;
			case DisplayManagerSettings.RENDERINGQUALITY_GOOD:
				ROTATION_QUALITY = 3;
				break;
			case DisplayManagerSettings.RENDERINGQUALITY_BEST:
				ROTATION_QUALITY = 4;
				break;
			default:
				ROTATION_QUALITY = 1;
		}
	}
	
	public static final int preloadImages() {
		return preloadImages("com.fenveno.resource.image.gameobject.sprite", true);
	}
	
	public static final BufferedImage loadImage(String imageFileName, boolean isMonochrome)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.sprite", isMonochrome,
									true, true);
	}

	/**
	 * This is the only sprite loader that uses the configured ROTATION_QUALITY. Material sprites
	 * always rotate at quality 1.
	 */
	public static final BufferedImage loadImage(String imageFileName, boolean isMonochrome,
			int width, int height, double rotationRadians) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.gameobject.sprite", isMonochrome,
									width, height, rotationRadians, ROTATION_QUALITY,
									false, true,
									true);
	}

	public static final void validateImage(String imageFileName)
			throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.gameobject.sprite");
	}

	/**
	 * Loads and returns the sprite that is used to represent the given
	 * GameObject body
	 * @param gameObject the GameObject for which the sprite is needed
	 * @param isMonochrome true if the sprite needs to be loaded in Monochrome color (only Grayscale supported)
	 * @param rotationRadians the rotation in radians this sprite is using right now
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the Image to represent the GameObject body
	 * @throws CannotLoadImageException if the Image cannot be loaded based on the given parameters
	 */
	public static final Image getBodySprite(GameObject gameObject, boolean isMonochrome, double rotationRadians, double pixelsPerMeter)
		throws CannotLoadImageException {
		// Size in meters times pixels per meter, cut toward zero: 1.5 m at 40 px/m gives 60 px.
		// Anything under one pixel becomes 0.
		int spriteSize = (int)(gameObject.getSize() * pixelsPerMeter);
		
		// The file name is the type exactly as given, plus ".png"; it is not lowercased the way
		// attribute icon names are.
		return loadImage(
				gameObject.getType() + "." + "png",
				isMonochrome, spriteSize, spriteSize, rotationRadians);
	}

	/**
	 * Loads and returns the sprite that is used to represent the given
	 * GameObject body
	 * @param gameObject the GameObject for which the sprite is needed
	 * @param isMonochrome true if the sprite needs to be loaded in Monochrome color (only Grayscale supported)
	 * @return the Image to represent the GameObject body
	 * @throws CannotLoadImageException if the Image cannot be loaded based on the given parameters
	 */
	public static final Image getBodySprite(GameObject gameObject, boolean isMonochrome)
		throws CannotLoadImageException {
		return loadImage(gameObject.getType() + "." + "png", isMonochrome);
	}
	
	/**
	 * Loads and returns the sprite that is used to represent the given
	 * GameObject dead remains
	 * @param gameObject the GameObject for which the sprite is needed
	 * @param rotationRadians the rotation in radians this sprite is using right now
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the Image to represent the GameObject body
	 * @throws CannotLoadImageException if the Image cannot be loaded based on the given parameters
	 */
	public static final Image getDeadSprite(GameObject gameObject, double rotationRadians, double pixelsPerMeter)
		throws CannotLoadImageException {
		int spriteSize = (int)(gameObject.getSize() * pixelsPerMeter);
		
		// id % 3 + 1 picks variant 1 to 3, and it stays the same for a given object. A negative id
		// gives a negative remainder; id -4 gives variant 0.
		return SwingGameObjectMaterialFactory.loadImage(
				gameObject.getMaterial() + "-dead" + "-" + (gameObject.getId() % 3 + 1) + "." + "png",
				spriteSize, spriteSize, false, rotationRadians);
	}

	/**
	 * Loads and returns the sprite that is used to represent the given
	 * GameObject dead remains
	 * @param gameObject the GameObject for which the sprite is needed
	 * @return the Image to represent the GameObject body
	 * @throws CannotLoadImageException if the Image cannot be loaded based on the given parameters
	 */
	public static final Image getDeadSprite(GameObject gameObject)
		throws CannotLoadImageException {
		return SwingGameObjectMaterialFactory.loadImage(
				gameObject.getMaterial() + "-dead" + "-" + (gameObject.getId() % 3 + 1) + "." + "png");
	}

	/**
	 * Loads and returns the sprite that is used to represent the given
	 * GameObject hit effect
	 * @param gameObject the GameObject for which the sprite is needed
	 * @param rotationRadians the rotation in radians this sprite is using right now
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the Image to represent the GameObject body
	 * @throws CannotLoadImageException if the Image cannot be loaded based on the given parameters
	 */
	public static final Image getHitSprite(GameObject gameObject, double rotationRadians, double pixelsPerMeter)
		throws CannotLoadImageException {
		int spriteSize = (int)(gameObject.getSize() * pixelsPerMeter);
		String material = gameObject.getMaterial();
		// Stone Form swaps the object's own material for the stone hit sprites.
		if(gameObject.hasActiveAttribute(StoneForm.TYPE, true)){ material = "stone"; } // special case for Stone Form
		
		// Adding hit points to the id lets the variant change as hit points change. For example,
		// 10 hp with id 5 gives 15 % 3 + 1 = 1.
		return SwingGameObjectMaterialFactory.loadImage(
				material + "-hit" + "-" + ((gameObject.getHitPoints() + gameObject.getId()) % 3 + 1) + "." + "png",
				spriteSize, spriteSize, false, rotationRadians);
	}
		
	/**
	 * Loads and returns the sprite that is used to represent the given
	 * GameObject hit effect
	 * @param gameObject the GameObject for which the sprite is needed
	 * @return the Image to represent the GameObject body
	 * @throws CannotLoadImageException if the Image cannot be loaded based on the given parameters
	 */
	public static final Image getHitSprite(GameObject gameObject)
		throws CannotLoadImageException {
		String material = gameObject.getMaterial();
		if(gameObject.hasActiveAttribute(StoneForm.TYPE, true)){ material = "stone"; } // special case for Stone Form
		
		return SwingGameObjectMaterialFactory.loadImage(
				material + "-hit" + "-" + ((gameObject.getHitPoints() + gameObject.getId()) % 3 + 1) + "." + "png");
	}
	
	/**
	 * Returns the outline sprite that is used to represent the given
	 * GameObject body and state (color, dead, can move)
	 * @param gameObject the GameObject for which the outline sprite is needed
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the Image to represent the GameObject body outline
	 */
	public static final Image getBodyOutlineSprite(GameObject gameObject, double pixelsPerMeter) {
		// The key must hold every input that changes the drawing. Move points count only as > 0,
		// because the drawing only checks that. Any new visual input left out of the key would
		// return a stale cached image.
		String key = "BodyOutline[dead=" + gameObject.isDead() +
							"][movePoints=" + (gameObject.getMovePoints() > 0) +
							"][size=" + gameObject.getSize() +
							"][color=" + gameObject.getBattleColor() +
							"][pixelsPerMeter=" + pixelsPerMeter +
							"]";
		BufferedImage bodyOutlineImage = _cacheImages.get(key);
		if(bodyOutlineImage == null){
			// Image to draw
			double imageSize = (int)(gameObject.getSize() * pixelsPerMeter) + 8; // + padding
			bodyOutlineImage = SwingImageProcessor.createEmptyImage((int)imageSize, (int)imageSize, true);
			Graphics2D bodyOutlineImageGraphics2D = bodyOutlineImage.createGraphics();
			bodyOutlineImageGraphics2D = SwingDisplayManager.createOptimizedGraphics2D(bodyOutlineImageGraphics2D);
			SwingDisplayManager.applyRenderingHints(bodyOutlineImageGraphics2D);
			
			// Draw the body area shape
			Shape bodyArea = getGameObjectBodyOutline(new Point2D.Double(imageSize / 2.0, imageSize / 2.0), gameObject.getSize(), pixelsPerMeter);
			// Dead objects get only a 2 px outline. Living ones are filled, plus a 3 px contrast
			// contour when they can still move.
			if(gameObject.isDead()){
				bodyOutlineImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(ColorProcessor.getColor(gameObject.getBattleColor())));
				bodyOutlineImageGraphics2D.setStroke(new BasicStroke(2.0f));
				bodyOutlineImageGraphics2D.draw(bodyArea);			
			}
			else {
				bodyOutlineImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(ColorProcessor.getColor(gameObject.getBattleColor())));
				bodyOutlineImageGraphics2D.fill(bodyArea);
				// Draw the contour if GameObject can move
				if(gameObject.getMovePoints() > 0){
					bodyOutlineImageGraphics2D.setStroke(new BasicStroke(3.0f));
					bodyOutlineImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(ColorProcessor.getContrastColor(ColorProcessor.getColor(gameObject.getBattleColor()))));
					bodyOutlineImageGraphics2D.draw(bodyArea);
				}
			}
			
			// Dispose of the Graphics
			bodyOutlineImageGraphics2D.dispose();
		
			// The optimized copy replaces the drawn image before caching, so the cache always
			// holds the image that was returned.
			if(!FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue()){
				// Optimized the image
				bodyOutlineImage = SwingImageProcessor.optimizeImageAcceleration(bodyOutlineImage, 0.5f, true);
			}
			
			// Cache the image
			_cacheImages.put(key, bodyOutlineImage);
		}
		
		return bodyOutlineImage;
	}

	/**
	 * Loads and returns the marker sprite that is used to represent the given
	 * GameObject marked as a target
	 * @param gameObject the GameObject for which the marker sprite is needed
	 * @param animationProgress the animation progress factor (0.0d, 1.0d)
	 * @param markerColor the Color to use as the marker color
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the Image to represent the GameObject body marker
	 */
	public static final Image getTargetMarkerSprite(GameObject gameObject, double animationProgress, Color markerColor, double pixelsPerMeter) {
		// Snapping to 1/32 steps caps the cache at 33 progress keys for inputs between 0 and 1.
		// For example, 0.49 gives (int)15.68 / 32 = 0.46875.
		animationProgress = (int)(animationProgress * 32) / 32.0d;  // Reduce 0.0d - 1.0d to 32 frames
		String key = "TargetMarker[size=" + gameObject.getSize() +
							"][markerColor=" + ColorProcessor.colorToStringKey(markerColor) +
							"][animationProgress=" + animationProgress +
							"][pixelsPerMeter=" + pixelsPerMeter +
							"]";
		BufferedImage targetMarkerImage = _cacheImages.get(key);
		if(targetMarkerImage == null){
			// Image to draw
			double imageSize = (int)(gameObject.getSize() * pixelsPerMeter) + 8; // + padding
			targetMarkerImage = SwingImageProcessor.createEmptyImage((int)imageSize, (int)imageSize, true);
			Graphics2D targetMarkerImageGraphics2D = targetMarkerImage.createGraphics();
			targetMarkerImageGraphics2D = SwingDisplayManager.createOptimizedGraphics2D(targetMarkerImageGraphics2D);
			SwingDisplayManager.applyRenderingHints(targetMarkerImageGraphics2D);
			
			// Draw the body area shape using a Dashed Stroke
			Shape bodyArea = getGameObjectBodyOutline(new Point2D.Double(imageSize / 2.0, imageSize / 2.0), gameObject.getSize(), pixelsPerMeter);
			// The dash equals the body's circumference in pixels: 1 m at 40 px/m gives about
			// 125.7. The phase shrinks to 0 as progress reaches 1, so the dashes move across the
			// frames.
			float dash = (float)(pixelsPerMeter * Math.PI * gameObject.getSize());
			float dashPhase = dash * (float)FastMath.abs(1.0 - animationProgress) / 7.0f;
			targetMarkerImageGraphics2D.setStroke(new DashedStroke(4.0f, dash, 7, dashPhase));
			targetMarkerImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(markerColor));
			targetMarkerImageGraphics2D.draw(bodyArea);

			// Dispose of the Graphics
			targetMarkerImageGraphics2D.dispose();
		
			if(!FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue()){
				// Optimized the image
				targetMarkerImage = SwingImageProcessor.optimizeImageAcceleration(targetMarkerImage, 0.5f, true);
			}
			
			// Cache the image
			_cacheImages.put(key, targetMarkerImage);
		}
		
		return targetMarkerImage;
	}

	/**
	 * Loads and returns the marker sprite that is used to represent the given
	 * GameObject visual Focus (attack area focused on this game object)
	 * @param gameObject the GameObject for which the marker sprite is needed
	 * @param animationProgress the animation progress factor (0.0d, 1.0d)
	 * @param focusMarkerColor the Color to use as the focus marker color
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the Image to represent the GameObject body marker
	 */
	public static final Image getFocusMarkerSprite(GameObject gameObject, double animationProgress, Color focusMarkerColor, double pixelsPerMeter) {
		// This uses 16 steps instead of 32, so there are at most 17 progress keys between 0 and 1.
		// For example, 0.49 gives 7/16 = 0.4375.
		animationProgress = (int)(animationProgress * 16) / 16.0d;  // Reduce 0.0d - 1.0d to 16 frames
		// The key uses attack range, not body size, because only the range sets this image's size
		// and shape.
		String key = "FocusedMarker[attackRange=" + gameObject.getAttackRange() +
						"][focusMarkerColor=" + ColorProcessor.colorToStringKey(focusMarkerColor) +
						"][animationProgress=" + animationProgress +
						"][pixelsPerMeter=" + pixelsPerMeter +
						"]";
		BufferedImage focusedMarkerImage = _cacheImages.get(key);
		if(focusedMarkerImage == null){
			// Image to draw
			double imageSize = (int)(gameObject.getAttackRange() * 2 * pixelsPerMeter) + 8; // + padding
			focusedMarkerImage = SwingImageProcessor.createEmptyImage((int)imageSize, (int)imageSize, true);
			Graphics2D focusedMarkerImageGraphics2D = focusedMarkerImage.createGraphics();
			focusedMarkerImageGraphics2D = SwingDisplayManager.createOptimizedGraphics2D(focusedMarkerImageGraphics2D);
			SwingDisplayManager.applyRenderingHints(focusedMarkerImageGraphics2D);
			
			// Draw the attack area shape, growing with the animation progress
			Shape attackArea = getGameObjectAttackArea(new Point2D.Double(imageSize / 2.0, imageSize / 2.0), gameObject.getAttackRange() * (0.8d + (animationProgress * 0.2d)), pixelsPerMeter);
			focusedMarkerImageGraphics2D.setStroke(new BasicStroke(4.0f));
			// Alpha is (1 − p)·0.7 − 0.1, clamped to [0, 1]. It is 0.6 at p = 0, 0.25 at p = 0.5,
			// and 0 from p ≈ 0.857 on, which covers 14/16 and later frames.
			focusedMarkerImageGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MathHelper.fitToValue((float)((1.0d - animationProgress) * 0.7d - 0.1d), 0.0f, 1.0f))); // Fade-out
			focusedMarkerImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(focusMarkerColor));
			focusedMarkerImageGraphics2D.draw(attackArea);

			// Dispose of the Graphics
			focusedMarkerImageGraphics2D.dispose();
		
			if(!FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue()){
				// Optimized the image
				focusedMarkerImage = SwingImageProcessor.optimizeImageAcceleration(focusedMarkerImage, 0.5f, true);
			}
			
			// Cache the image
			_cacheImages.put(key, focusedMarkerImage);
		}
		
		return focusedMarkerImage;
	}

	/**
	 * Loads and returns a FillBar Sprite, that can be used to represent
	 * different number value (0 - PointsMax) (like Attribute, HitPoints, etc...)
	 * based on a Fill Bar representation
	 * @param fillFactor the [0.0d - 1.0d] normalized factor to represent the fill level (empty bar when 0.0d, full bar when 1.0d)
	 * @param color the fill level bar color (empty remaining space is black)
	 * @param maxPixelWidth the maximum pixel width of the FillBar (when 1.0d)
	 * @param maxPixelThickness the maximum pixel thickness of the FillBar
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the fill bar image with fillFactor represented by fill bar level
	 */
	public static final Image getFillBar(double fillFactor, Color color, int maxPixelWidth, int maxPixelThickness, double pixelsPerMeter) {
		// fillFactor goes into the key unrounded, so every distinct value is its own cache entry.
		String key = "FillBar[fillFactor=" + fillFactor +
							"][color=" + ColorProcessor.colorToStringKey(color) +
							"][fillBarPixelSize=" + maxPixelWidth +
							"][thickness=" + maxPixelThickness +
							"][pixelsPerMeter=" + pixelsPerMeter +
							"]";
		BufferedImage fillBarImage = _cacheImages.get(key);
		if(fillBarImage == null){
			fillBarImage = SwingImageProcessor.createEmptyImage(maxPixelWidth, maxPixelThickness, false, SwingConversionHelper.COLOR_BLACK);
			// Draw the color representing the fillFactor level if there is any fillFactor
			if(fillFactor > 0.0d){
				Graphics2D focusedMarkerImageGraphics2D = fillBarImage.createGraphics();
				focusedMarkerImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(color));
				// The bar keeps a 1 px black border. The fill is fillFactor·width − 2 wide, so 0.5
				// of 40 px fills 18 px from x = 1. A full bar still leaves 1 px black on the
				// right.
				focusedMarkerImageGraphics2D.fillRect(1, 1, (int)(fillFactor * maxPixelWidth) - 2, maxPixelThickness - 2);
				focusedMarkerImageGraphics2D.dispose();
			}
			
			if(!FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue()){
				// Optimized the image
				fillBarImage = SwingImageProcessor.optimizeImageAcceleration(fillBarImage, 0.5f, true);
			}
			
			// Cache the image
			_cacheImages.put(key, fillBarImage);
		}
		
		return fillBarImage;
	}
	
	/**
	 * Loads and returns a Segmented Fill Bar Sprite, that can be used to represent
	 * different number value (0 - PointsMax) (like Attribute, HitPoints, etc...)
	 * based on a Segmented Fill Bar representation
	 * @param filledSegments the number of filled segment of the bar
	 * @param maxSegments the maximum number of segments for this bar
	 * @param color the fill level bar color (empty remaining space is black)
	 * @param gameObjectSize the size of the GameObject owning this gameStat to display
	 * @param maxPixelThickness the maximum pixel thickness of the FillBar
	 * @param pixelsPerMeter the number of pixel that compose 1 meter when rendering.
	 * @return the fill bar image with filledFactor represented by fill bar level
	 */
	public static final Image getFillBarSegmentedSprite(int filledSegments, int maxSegments, Color color, double gameObjectSize, int maxPixelThickness, double pixelsPerMeter) {
		String key = "FillBarSegmented[filledSegments=" + filledSegments +
							"][maxSegments=" + maxSegments +
							"][color=" + ColorProcessor.colorToStringKey(color) +
							"][gameObjectSize=" + gameObjectSize +
							"][thickness=" + maxPixelThickness +
							"][pixelsPerMeter=" + pixelsPerMeter +
							"]";
		BufferedImage fillBarImage = _cacheImages.get(key);
		if(fillBarImage == null){
			// The 2 px border is taken off before dividing. maxSegments must be positive, because
			// 0 throws ArithmeticException here. For example, 1 m at 40 px/m with 5 segments gives
			// 38 / 5 = 7 px per segment.
			int segmentPixelWidth = (int)(gameObjectSize * pixelsPerMeter) - 2; // 2 pixels border take
			segmentPixelWidth /= maxSegments;
			// Too many segments would round the width to 0. Forcing 1 px keeps every segment
			// visible, even though the bar then grows wider than the object.
			if(segmentPixelWidth < 1){ segmentPixelWidth = 1; }
			// Each segment gets a 1 px black gap before it, plus one after the last: 7·5 + 5 + 1 =
			// 41 px.
			int enhancedPixelSize = segmentPixelWidth * maxSegments + maxSegments + 1;
			fillBarImage = SwingImageProcessor.createEmptyImage(enhancedPixelSize, maxPixelThickness, false, SwingConversionHelper.COLOR_BLACK);
			// Draw the color representing the filledSegments level if there is any segments to represent
			if(filledSegments > 0){
				Graphics2D focusedMarkerImageGraphics2D = fillBarImage.createGraphics();
				focusedMarkerImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(color));
				for(int iSegment = 0; iSegment < filledSegments; iSegment++){
					// Segment i starts at 1 + i·(width + 1), so with 7 px segments they start at
					// 1, 9 and 17.
					focusedMarkerImageGraphics2D.fillRect(1 + iSegment * segmentPixelWidth + iSegment, 1, segmentPixelWidth, maxPixelThickness - 2);
				}
				focusedMarkerImageGraphics2D.dispose();
			}
			
			if(!FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue()){
				// Optimized the image
				fillBarImage = SwingImageProcessor.optimizeImageAcceleration(fillBarImage, 0.5f, true);
			}
			
			// Cache the image
			_cacheImages.put(key, fillBarImage);
		}
		
		return fillBarImage;
	}
	
	/**
	 * Size is treated as a diameter: the circle is size·ppm across and centered on centre.
	 */
	private static final Shape getGameObjectBodyOutline(Point2D centre, double size, double pixelsPerMeter){
		return new Ellipse2D.Double(centre.getX() - (size / 2.0d * pixelsPerMeter),
																centre.getY() - (size / 2.0d * pixelsPerMeter),
																(size * pixelsPerMeter),
																(size * pixelsPerMeter));
	}
	
	/**
	 * The attack range is treated as a radius, so the circle is 2·range·ppm across.
	 */
	private static final Shape getGameObjectAttackArea(Point2D centre, double attackRange, double pixelsPerMeter){
		return new Ellipse2D.Double(centre.getX() - (attackRange * pixelsPerMeter),
																centre.getY() - (attackRange * pixelsPerMeter),
																(2.0d * attackRange * pixelsPerMeter),
																(2.0d * attackRange * pixelsPerMeter));
	}

}
