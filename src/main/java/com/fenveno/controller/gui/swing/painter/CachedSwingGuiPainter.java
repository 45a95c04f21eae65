/*
 * Draws game objects, their HUD bars, status icons, effect sprites, text, areas, debug overlays
 * and terrain onto a Graphics2D passed in as a plain Object, converting world coordinates in
 * meters to pixels by multiplying by pixelsPerMeter. Sprites come from the Swing sprite, icon and
 * terrain factories, and each object drawing is centred on the object's coordinates. Three static
 * caches hold rendered text images, images and terrain tile grids, and are shared by every
 * instance until clearCache empties them. Each painting method saves the Graphics2D composite (and
 * stroke or rendering hints where it changes them) and restores it afterwards, so callers can
 * invoke the methods in any order within one paint pass. Each draw adds one to _drawsCount, which
 * callers read with getDrawsCount and zero with resetDrawsCount.
 */
package com.fenveno.controller.gui.swing.painter;

import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.awt.Font;
import com.fenveno.awt.Point;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.component.swing.stroke.WobbleStroke;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.Confused;
import com.fenveno.domain.attribute.DeepWound;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingEffectSpriteFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectSpriteFactory;
import com.fenveno.graphic.factory.SwingTerrainImageFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.MathHelper;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.math3.util.FastMath;

/**
 * The only per-instance state is the draw counter. The caches and feature flags are static, so all
 * instances share rendered text, terrain tiles and flag values.
 */
public class CachedSwingGuiPainter implements GuiPainter {

	private static final Logger logger=LoggerFactory.getLogger(CachedSwingGuiPainter.class.getSimpleName());

	/**
	 * Body, dead and hit sprites are requested at pixelsPerMeter times this factor, so they are
	 * larger than the object's size box and are centred over it.
	 */
	protected static final double GAMEOBJECTSPRITE_SIZEFACTOR=1.8;
	protected static final double EFFECTABOVE_ATTRIBUTE_SIZEFACTOR=1.00;
	protected static final double EFFECTCENTER_ATTRIBUTE_SIZEFACTOR=1.1;
	/**
	 * Status marker icons are this fraction of a meter on a side. At 40 pixels per meter that
	 * gives 16-pixel icons.
	 */
	protected static final double LIFEBARSTATUS_ATTRIBUTE_SIZEFACTOR=0.4;

	/**
	 * Scale used in paintDebugValuesMap. A cell value of this magnitude or more is drawn fully
	 * opaque, and smaller magnitudes become proportionally transparent.
	 */
	private static final long ALPHA_NORMALIZE_VALUE=10000;

   /**
    * Rendered text images keyed by a string built in paintText, so identical text with the same
    * styling is rasterised only once.
    */
   protected static final Map<String,BufferedImage> _cacheTextImages;
   static {
      _cacheTextImages=CacheHelper.createCache("SwingGuiPainter.TextImages",60);      
   }

   protected static final Map<String,BufferedImage> _cacheImages;
   static {
	   _cacheImages=CacheHelper.createCache("SwingGuiPainter.Images",600);      
	}

   /**
    * Terrain tile grids keyed by file name plus the requested width and height, filled and read by
    * paintTerrainImage.
    */
   protected static final Map<String,BufferedImage[][]> _cacheTileImages;
   static {
      _cacheTileImages=CacheHelper.createCache("SwingGuiPainter.TerrainTilesImages",600);      
   }

	/**
	 * These flags are read once, when the class is initialised, because the fields are static
	 * final. Changing the feature values afterwards has no effect on this painter.
	 */
	protected static final boolean _terrainTilesEnabled=FeatureManager.TERRAINTILES_ENABLED.getValue();
	protected static final int _tileSize=FeatureManager.TERRAIN_TILESSIZE.getValue();

	protected static final boolean gameObjectSpritesEnabled=FeatureManager.GAMEOBJECTSPRITES_ENABLED.getValue();
	protected static final boolean gameObjectStatusIndicatorsEnabled=FeatureManager.GAMEOBJECTSTATUSINDICATORS_ENABLED.getValue();
	protected static final boolean hardwareAcceleratedDrawingEnabled=FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue();

   /**
    * Counts drawImage, fill and draw calls made through this painter. It is volatile so a thread
    * reading getDrawsCount sees the latest stored value.
    */
   protected volatile long _drawsCount;

   @Override
   public final void clearCache() {
	   // Image.flush releases the resources held for each image before its reference is dropped
	   // from the cache.
	   for (final Image image : _cacheTextImages.values()) {
		   image.flush();
	   }
	   _cacheTextImages.clear();
	   for (final Image image : _cacheImages.values()) {
		   image.flush();
	   }
	   _cacheImages.clear();
	   for (final BufferedImage[][] tiles : _cacheTileImages.values()) {
		   for (int x=0;x<tiles.length;x++) {
			   // Every row of a tile grid is treated as having the length of the first row, so the
			   // grids stored here must be rectangular.
			   for (int y=0;y<tiles[0].length;y++) tiles[x][y].flush();
		   }
	   }
	   _cacheTileImages.clear();
	   logger.debug("Text image cache cleared");
   }

	/**
	 * Static objects are normally skipped and drawn only when the debug outline feature is on. A
	 * dead object's outline is drawn at 0.3 of the alpha, against 0.8 for a living one.
	 */
	@Override
	public final void paintGameObjectOutline(final GameObject gameObject,final float alpha,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;

		if (gameObject.hasActiveAttribute(DontPaint.TYPE)) return;

		if (gameObject.isStatic() && !FeatureManager.DEBUGSTATICOBJECTOUTLINE_ENABLED.getValue()) return;

		//======
		//paint base body color + outline
		//======

		//terrorglobal (paint the terror tile before gameobjectbody so the gameobjectbodyoutline can be drawn in the same pass and will be on top on the effect tile)
		if (gameObject.getSpriteAlpha()>0 && gameObject.hasActiveAttribute(TerrorGlobal.TYPE)) {
			// The size is 2.3*1.8/2 = 2.07 times the object size. The rotation comes from the sum
			// of the coordinates, so the tile's angle changes as the object moves.
			paintEffectSprite("terror.png",((2.3*1.8)*gameObject.getSize())/2d,gameObject.getCoordinates(),(gameObject.getCoordinates().x+gameObject.getCoordinates().y)/1.5,0.9f,false,graphicsObject,pixelsPerMeter);
		}

		if (!gameObject.isDead()) {
			paintGameObjectBodyOutline(gameObject,alpha*0.8f,graphics2d,pixelsPerMeter);
		}
		else {//if dead
			paintGameObjectBodyOutline(gameObject,0.3f*alpha,graphics2d,pixelsPerMeter);
		}

		//====================
		//full alpha effect
		//====================
		{
			float alphaValue;

			//attributes affecting the gameobject sprite
			//=====
			//(full alpha effects)
			alphaValue=gameObject.getSpriteAlpha();
			// Attribute overlays are drawn only while the sprite is fully opaque, so a fading
			// object shows no entangle effect.
			if (alphaValue==1) {
				//entangled
				if (gameObject.hasActiveAttribute(Entangled.TYPE)) {
					// The rotation is derived from the object id, so each object keeps a fixed
					// angle that differs from its neighbours.
					paintEffectSprite("entangled.png",(1.23d*1.2d*gameObject.getSize()),gameObject.getCoordinates(),gameObject.getId()*Math.PI/10d,0.9f,false,graphicsObject,pixelsPerMeter);
				}
			}
		}

	}

	/**
	 * With sprites enabled, a living object gets its body sprite and then overlays drawn on top of
	 * it, while a dead one gets only its dead sprite. With sprites disabled, the method draws the
	 * outline at full alpha and, for a living object, a two-letter text label.
	 */
	@Override
	public void paintGameObjectSprite(final GameObject gameObject,final float alpha,final boolean greyscale,final Object graphicsObject,double pixelsPerMeter) {
		if (gameObject.hasActiveAttribute(DontPaint.TYPE)) return;

		if (gameObjectSpritesEnabled) {
			//======
			//paint base body color + outline
			//======
			if (!gameObject.isDead()) {
				paintGameObjectBodySprite(gameObject,alpha,greyscale,graphicsObject,pixelsPerMeter);

				//<><><>
				//full alpha effect
				//<><><>
				{
					float alphaValue;

					//attributes affecting the gameobject sprite
					//=====
					//(full alpha effects)
					alphaValue=gameObject.getSpriteAlpha();
					if (alphaValue==1) {
						//ensnare
						if (gameObject.hasActiveAttribute(Ensnared.TYPE)) {
							paintEffectSprite("capturenet.png",(1.7d*1.8d*gameObject.getSize())/2.5d,gameObject.getCoordinates(),gameObject.getRotationRadians(),0.7f,false,graphicsObject,pixelsPerMeter);
						}
						//frozen
						if (gameObject.hasActiveAttribute(Frozen.TYPE)) {
							paintEffectSprite("frozen.png",(2.2d*gameObject.getSize()),gameObject.getCoordinates(),gameObject.getRotationRadians(),1f,false,graphicsObject,pixelsPerMeter);
						}
					}
					//magicshield
					if (gameObject.hasActiveAttribute(MagicShield.TYPE) && gameObject.getMagicPoints()>0) {
						// The shield's alpha grows with magic points capped at 5: 0.4 +
						// min(5,mp)/5/2. For example, 2 points give 0.4 + 0.2 = 0.6, and 5 or more
						// points give 0.9.
						paintEffectSprite("magicshield.png",(1d*1.8d*gameObject.getSize()),gameObject.getCoordinates(),0d,0.4f+FastMath.min(5,gameObject.getMagicPoints())/5f/2f,false,graphicsObject,pixelsPerMeter);
					}
				}

			}
			else {//if dead
				paintGameObjectDeadSprite(gameObject,alpha,graphicsObject,pixelsPerMeter);
			}

		}
		else {
			paintGameObjectBodyOutline(gameObject,1.0f,graphicsObject,pixelsPerMeter);
			if (!gameObject.isDead()) {
				paintGameObjectBodyRepresentation(gameObject,graphicsObject,pixelsPerMeter);
			}
		}

	}

	/**
	 * Bars are stacked downward from the top edge of the object using a pixel row offset: hit
	 * points add 3, magic adds 3 and morale adds 2. Status icons are then drawn at the resulting
	 * row.
	 */
	@Override
	public final void paintGameObjectHud(final GameObject gameObject,final float alpha,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;

		if (gameObject.hasActiveAttribute(DontPaint.TYPE)) return;

		//objects and corpses will only display hud when damaged so the map really played is not clobbered
		final boolean paintBars = !gameObject.isStatic() || gameObject.isDamaged();

		final double size = gameObject.getSize();

		{

			int row=0;

			//==========================
			//bars
			//==========================

			int fillBarPixelSize = (int)(size*pixelsPerMeter);

			//hitpoints
			int displayableMaxHitPoints = gameObject.getBattleMaxHitPoints();
			if (gameObject.hasActiveAttribute(DeepWound.TYPE)) displayableMaxHitPoints-=-1;
			if (displayableMaxHitPoints>0) {
				final int hitPoints = gameObject.getHitPoints();

				// Paralyzed and stone form take priority over poisoned, which takes priority over
				// the default colours. Passive objects without a triggered non-aura auto action
				// are red only when they are damaged and their speed is not zero; otherwise they
				// are light grey.
				Color hpBarColor;
				// normal gameobject
				if (gameObject.hasActiveAttribute(Paralyzed.TYPE)) {
					hpBarColor = Color.LIGHTGRAY;
				}
				else if (gameObject.hasActiveAttribute(StoneForm.TYPE)) {
					hpBarColor = Color.LIGHTGRAY;
				}
				//poisoned
				else if (gameObject.hasActiveAttribute(Poisoned.TYPE)) {
					hpBarColor = Color.GREEN;
				}
				else {
					//"fully healed, rooted in place and doesn't have any aura" == regenerator
					if (!gameObject.hasActiveAttribute(Passive.TYPE) || gameObject.hasTriggeredActiveAttributeWithAutoActionEmulationNotAura()) {
						hpBarColor = Color.RED;
					}
					else {//healer: regenerator or immobile
						if (hitPoints<displayableMaxHitPoints && gameObject.getSpeed()!=0) hpBarColor = Color.RED;
						else hpBarColor = Color.LIGHTGRAY;						
					}
				}

				if (paintBars) fillBarPixelSize=paintFillBarSegmented(hitPoints,displayableMaxHitPoints,hpBarColor,gameObject.getCoordinates(),size,size/2,row,4,graphics2d,pixelsPerMeter);
				// The row advances even when paintBars is false, so status icons keep the same
				// vertical position whether or not the bar was drawn.
				row+=3;

			}

			final int maxMagicPoints = gameObject.getBattleMaxMagicPoints();
			if (maxMagicPoints>0 && paintBars) {
				final int magicPoints = gameObject.getMagicPoints();
				// The fill factor is the fraction of magic points left, for example 3 of 12 gives
				// 0.25.
				final double fillFactor=(double)((double)magicPoints)/(double)maxMagicPoints;
				paintFillBar(fillFactor,Color.ORANGE,gameObject.getCoordinates(),fillBarPixelSize,size/2,row,4,graphics2d,pixelsPerMeter);
				row+=3;
			}

			//morale
			if (gameObject.isMoraleAffected() && paintBars) {
				int displayableMorale=gameObject.getMorale();
				final int maxMorale=gameObject.getBattleInitMorale();
				// Morale above the battle's initial morale is clamped, so the bar never shows more
				// than full.
				if (displayableMorale>maxMorale) displayableMorale=maxMorale;
				final double fillFactor=(double)((double)displayableMorale)/(double)maxMorale;
				paintFillBar(fillFactor,Color.LIGHTGRAY,gameObject.getCoordinates(),fillBarPixelSize,size/2d,row,3,graphics2d,pixelsPerMeter);
				row+=2;
			}

			//================
			//status markers
			//================
			if (!gameObject.isStatic()) {
				paintGameObjectAttributeIndicators(gameObject,row,fillBarPixelSize,graphicsObject,pixelsPerMeter);
			}
			//for static objects with items or loot we display only confused status
			else if (gameObject.hasItemAttributes() || gameObject.hasActiveAttribute(Loot.TYPE)) {
				paintGameObjectAttribute(gameObject,Confused.TYPE,0.25f,true,graphicsObject,pixelsPerMeter);
			}

		}

	}

	/**
	 * Icons are taken in the order returned by
	 * getActiveStatusIndicatorDisplayableAttributesSorted, and each one moves one column further
	 * left along the bar.
	 */
	private final void paintGameObjectAttributeIndicators(final GameObject gameObject,int row,final int fillBarPixelSize,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final double size = gameObject.getSize();
		final Coordinates coordinates = gameObject.getCoordinates();

		final Attribute[] statusIndicatorDisplayableAttributes=gameObject.getActiveStatusIndicatorDisplayableAttributesSorted();

		int column=0;
		for (final Attribute attribute : statusIndicatorDisplayableAttributes) {
			paintStatusMarkerIcon(attribute.getType(),coordinates,size,fillBarPixelSize,row,column++,0.8f,graphics2d,pixelsPerMeter);
		}
	}

	/**
	 * The bar is centred horizontally on the object and placed 2 pixels above the offset edge plus
	 * the row. For example, y = 10 m, offset 0.5, 40 pixels per meter and row 3 gives (9.5*40) - 2
	 * + 3 = 381.
	 */
	private final void paintFillBar(final double fillFactor,final Color color,final Coordinates coordinates,final int fillBarPixelSize,final double verticalSizeOffset,final int row,final int thickness,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;

		final Image fillBarSprite=SwingGameObjectSpriteFactory.getFillBar(fillFactor,color,fillBarPixelSize,thickness,pixelsPerMeter);
		final int x=(int)((coordinates.x*pixelsPerMeter))-fillBarPixelSize/2;
		final int y=(int)((coordinates.y-verticalSizeOffset)*pixelsPerMeter) -2+row;
		final Composite originalComposite=graphics2d.getComposite();
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(fillBarSprite,x,y,null);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
	}

	/**
	 * Returns the sprite's actual width so the caller can size later bars and icons to it. This
	 * can differ from size*pixelsPerMeter.
	 */
	private final int paintFillBarSegmented(final int filledSegments,final int maxSegments,final Color color,final Coordinates coordinates,final double size,final double verticalSizeOffset,final int row,final int thickness,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;

		final Image fillBarSprite=SwingGameObjectSpriteFactory.getFillBarSegmentedSprite(filledSegments,maxSegments,color,size,thickness,pixelsPerMeter);
		final int enhancedPixelSize=fillBarSprite.getWidth(null);
		final int x=(int)((coordinates.x*pixelsPerMeter))-enhancedPixelSize/2;
		final int y=(int)((coordinates.y-verticalSizeOffset)*pixelsPerMeter) -2+row;
		final Composite originalComposite=graphics2d.getComposite();
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(fillBarSprite,x,y,null);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
		return enhancedPixelSize;
	}

	/**
	 * Icons are laid out right to left from the bar's right edge. At 40 pixels per meter each icon
	 * is 16 pixels wide plus a 1-pixel gap, so column 0 ends 17 pixels in from the right. With a
	 * 40-pixel bar, columns 0 and 1 fit (positions 17 and 34 are at most 44), while column 2
	 * (position 51) is skipped.
	 */
	protected void paintStatusMarkerIcon(final String attributeType,final Coordinates coordinates,final double gameObjectSize,final int fillBarPixelSize,final int row,final int column,final float alpha,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		if (!gameObjectStatusIndicatorsEnabled) return;

		try {
			int attributeImageSize=(int)(pixelsPerMeter*LIFEBARSTATUS_ATTRIBUTE_SIZEFACTOR);
			// The 1-pixel gap between icons is used only above 30 pixels per meter.
			final int gapBetweenAttributeImages=pixelsPerMeter>30 ? 1:0;
			final int fillBarPosition=(column+1)*(attributeImageSize+gapBetweenAttributeImages);
			// A marker that would overflow past the left end of the bar by more than 4 pixels is
			// not drawn.
			if (fillBarPosition>fillBarPixelSize+4) return; //impossible to display
			final int x=(int)((coordinates.x*pixelsPerMeter))-fillBarPixelSize/2+fillBarPixelSize-fillBarPosition;
			final int y=(int)((coordinates.y-gameObjectSize/2d)*pixelsPerMeter)+row;
			final Image attributeImage=SwingGameObjectAttributeIconFactory.loadImage(GameObjectAttributeHelper.getAttributeIconFilename(attributeType),attributeImageSize,attributeImageSize,false);
			final Composite originalComposite=graphics2d.getComposite();
			if (alpha<1f) {
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
			}
			graphics2d.setColor(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(attributeImage,x,y,null);
			_drawsCount++;
			graphics2d.setComposite(originalComposite);
		}
		catch (final CannotLoadImageException e) {
			logger.error("Attribute sprite cannot be displayed",e);
		}
	}

	/**
	 * Paint a short foolproof string represening the gameobject body for the sake of distinction in case graphics code is not in place
	 */
	protected final void paintGameObjectBodyRepresentation(final GameObject gameObject,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		// Two spaces are appended before taking two characters, so substring cannot fail on a
		// one-letter type, and trim removes the padding again. For example, the type "abc" gives
		// "Ab".
		final String representation=StringHelper.capitalizeFirstCharacter(gameObject.getType()+"  ").substring(0,2).trim();

		final Point2D textPoint=gameObject.getCoordinates().getPoint2D(pixelsPerMeter);
		// The text colour contrasts with the object's battle colour, and the font size scales with
		// pixelsPerMeter times the operating system adjustment factor.
		paintText(representation,textPoint,ColorProcessor.getContrastColor(ColorProcessor.getColor(gameObject.getBattleColor())),new Font(Font.FONT_EFFECT,(float)(pixelsPerMeter*OperatingSystemHelper.getFontSizeAdjustmentFactor()),true),1f,false,null,true,graphics2d);
		return;
	}

	/**
	 * On a cache miss the text is rendered once into an image sized from the font metrics,
	 * optionally outlined, optionally prepared for acceleration, and then stored. Each call then
	 * draws the cached image, centred on the point or with its top-left corner at the point.
	 */
	@Override
	public final void paintText(final String text,final Point2D point,final Color color,final Font font,final float alpha,final boolean outline,final Color outlineColor,final boolean centered,final Object graphicsObject) {
		if (text==null || text.length()==0) return;

		final Graphics2D graphics2d=(Graphics2D)graphicsObject;

		// The key encodes colour, font type, size and boldness, outline flag and outline colour
		// before the text itself. Any of these changing yields a distinct cached image.
		final String key="Text[color="+ColorProcessor.colorToStringKey(color)+"][font="+font.getType()+"-"+font.getSize()+"-"+font.isBold()+"][outline="+outline+"][outlineColor="+ColorProcessor.colorToStringKey(outlineColor)+"]"+text;

		BufferedImage textImage=_cacheTextImages.get(key);
		if (textImage==null) {

			java.awt.Font textFont;
			switch(font.getType()) {
				case Font.FONT_INTRO: textFont=SwingFontFactory.getIntroTextFont(font.getSize(),font.isBold(),false,false); break;
				case Font.FONT_EFFECT: textFont=SwingFontFactory.getEffectTextFont(font.getSize(),font.isBold(),false,false); break;
				case Font.FONT_BUTTON: textFont=SwingFontFactory.getButtonTextFont(font.getSize(),font.isBold(),false,false); break;
				default: textFont=SwingFontFactory.getDefaultTextFont(font.getSize(),font.isBold(),false,false); break;
			}

			graphics2d.setFont(textFont);
			final FontMetrics fontMetrics=graphics2d.getFontMetrics();
			final int width=fontMetrics.stringWidth(text);
			final int height=fontMetrics.getHeight();
			// Text that measures zero width or height is neither cached nor drawn.
			if (width==0 || height==0) return;

			textImage= SwingImageProcessor.createEmptyImage(width,height,true);
			Graphics2D textImageGraphics2D=textImage.createGraphics();
			SwingDisplayManager.applyRenderingHints(textImageGraphics2D);
			textImageGraphics2D=SwingDisplayManager.createOptimizedGraphics2D(textImageGraphics2D);

			textImageGraphics2D.setFont(textFont);
			// The baseline sits one pixel above the descent line, so descenders stay inside the
			// image height.
			final int fy=(height-fontMetrics.getDescent()-1);
			textImageGraphics2D.setColor(SwingConversionHelper.toAwtColor(color));
			textImageGraphics2D.drawString(text,0,fy);
			textImageGraphics2D.dispose();

			if (outline) {
				final BufferedImage textImageOutline=SwingImageProcessor.convertToContour(textImage,1,SwingConversionHelper.toAwtColor(outlineColor));
				textImage= SwingImageProcessor.mergeImages(textImageOutline,textImage,1,1);
			}

			// Conversion happens before caching, so the cost is paid once per key rather than once
			// per draw.
			if (!hardwareAcceleratedDrawingEnabled) textImage= SwingImageProcessor.optimizeImageAcceleration(textImage,0.5f,true);

			_cacheTextImages.put(key,textImage);
		}

		final Composite originalComposite=graphics2d.getComposite();
		if (alpha<1f) {
			graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
		}

		int px,py;
		if (centered) {
			// Centering subtracts half the image size, for example a 60x20 image at (100,50) is
			// drawn from (70,40).
			px=(int)(point.getX()-textImage.getWidth()/2d);
			py=(int)(point.getY()-textImage.getHeight()/2d);
		}
		else {
			px=(int)point.getX();
			py=(int)point.getY();
		}
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(textImage,px,py,null);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
	}

	/**
	 * Centres the sprite over the object's size box: the box's top-left plus half the difference
	 * between the box size and the sprite size. With size 1 m at 40 pixels per meter and a
	 * 72-pixel sprite at x = 5 m, x = 180 + (40 - 72)/2 = 164, which puts the sprite's centre at
	 * 200 pixels, that is 5 m.
	 */
	protected final void paintGameObjectBodyOutline(final GameObject gameObject,final float alpha,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final Image bodyOutlineSprite=SwingGameObjectSpriteFactory.getBodyOutlineSprite(gameObject,pixelsPerMeter);
		final int spriteSize = (int)(gameObject.getSize()*pixelsPerMeter);
		final int x=(int)((gameObject.getCoordinates().x-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-bodyOutlineSprite.getWidth(null))/2;
		final int y=(int)((gameObject.getCoordinates().y-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-bodyOutlineSprite.getHeight(null))/2;
		final Composite originalComposite=graphics2d.getComposite();
		if (alpha<1f) {
			graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
		}
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(bodyOutlineSprite,x,y,null);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
	}

	/**
	 * If the sprite cannot be loaded, the error is logged and the two-letter text label is drawn
	 * instead, so the object stays visible.
	 */
	private final void paintGameObjectBodySprite(final GameObject gameObject,final float alpha,final boolean greyscale,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		try {
			final Image gameObjectSprite=SwingGameObjectSpriteFactory.getBodySprite(gameObject,greyscale,gameObject.getRotationRadians(),(pixelsPerMeter*GAMEOBJECTSPRITE_SIZEFACTOR));
			final int spriteSize = (int)(gameObject.getSize()*pixelsPerMeter);
			final int x=(int)((gameObject.getCoordinates().x-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-gameObjectSprite.getWidth(null))/2;
			final int y=(int)((gameObject.getCoordinates().y-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-gameObjectSprite.getHeight(null))/2;
			final Composite originalComposite=graphics2d.getComposite();
			if (alpha<1f) {
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
			}
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(gameObjectSprite,x,y,null);
			_drawsCount++;
			graphics2d.setComposite(originalComposite);
		}
		catch (final CannotLoadImageException e) {
			logger.error("GameObject body sprite cannot be displayed",e);
			paintGameObjectBodyRepresentation(gameObject,graphics2d,pixelsPerMeter);
		}
	}

	/**
	 * Uses the same centering and text fallback as the body sprite, but takes the dead sprite and
	 * no greyscale flag.
	 */
	private final void paintGameObjectDeadSprite(final GameObject gameObject,final float alpha,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		try {
			final Image gameObjectSprite=SwingGameObjectSpriteFactory.getDeadSprite(gameObject,gameObject.getRotationRadians(),(pixelsPerMeter*GAMEOBJECTSPRITE_SIZEFACTOR));
			final int spriteSize = (int)(gameObject.getSize()*pixelsPerMeter);
			final int x=(int)((gameObject.getCoordinates().x-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-gameObjectSprite.getWidth(null))/2;
			final int y=(int)((gameObject.getCoordinates().y-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-gameObjectSprite.getHeight(null))/2;
			final Composite originalComposite=graphics2d.getComposite();
			if (alpha<1f) {
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
			}
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(gameObjectSprite,x,y,null);
			_drawsCount++;
			graphics2d.setComposite(originalComposite);
		}
		catch (final CannotLoadImageException e) {
			logger.error("GameObject dead sprite cannot be displayed",e);
			paintGameObjectBodyRepresentation(gameObject,graphics2d,pixelsPerMeter);
		}
	}

	/**
	 * Unlike the body and dead sprites, a hit sprite that fails to load is only logged, and
	 * nothing is drawn in its place.
	 */
	@Override
	public void paintGameObjectHitSprite(final GameObject gameObject,final float alpha,final boolean greyscale,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		try {
			final Image gameObjectSprite=SwingGameObjectSpriteFactory.getHitSprite(gameObject,gameObject.getRotationRadians(),(pixelsPerMeter*GAMEOBJECTSPRITE_SIZEFACTOR));
			final int spriteSize = (int)(gameObject.getSize()*pixelsPerMeter);
			final int x=(int)((gameObject.getCoordinates().x-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-gameObjectSprite.getWidth(null))/2;
			final int y=(int)((gameObject.getCoordinates().y-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-gameObjectSprite.getHeight(null))/2;
			final Composite originalComposite=graphics2d.getComposite();
			if (alpha<1f) {
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
			}
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(gameObjectSprite,x,y,null);
			_drawsCount++;
			graphics2d.setComposite(originalComposite);
		}
		catch (final CannotLoadImageException e) {
			logger.error("GameObject hit sprite cannot be displayed",e);
		}
	}

	/**
	 * The marker is centred over the object's size box like the body sprite. No alpha is applied,
	 * so the saved composite is restored unchanged.
	 */
	@Override
	public final void paintGameObjectTargetMarker(final GameObject gameObject,final double animationProgress,final Color markerColor,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final Image targetMarkerSprite=SwingGameObjectSpriteFactory.getTargetMarkerSprite(gameObject,animationProgress,markerColor,pixelsPerMeter);
		final int spriteSize = (int)(gameObject.getSize()*pixelsPerMeter);
		final int x=(int)((gameObject.getCoordinates().x-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-targetMarkerSprite.getWidth(null))/2;
		final int y=(int)((gameObject.getCoordinates().y-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-targetMarkerSprite.getHeight(null))/2;
		final Composite originalComposite=graphics2d.getComposite();
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(targetMarkerSprite,x,y,null);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
	}

	@Override
	public final void paintGameObjectFocusMarker(final GameObject gameObject,final double animationProgress,final Color focusMarkerColor,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final Image focusMarkerSprite=SwingGameObjectSpriteFactory.getFocusMarkerSprite(gameObject,animationProgress,focusMarkerColor,pixelsPerMeter);
		final int spriteSize = (int)(gameObject.getSize()*pixelsPerMeter);
		final int x=(int)((gameObject.getCoordinates().x-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-focusMarkerSprite.getWidth(null))/2;
		final int y=(int)((gameObject.getCoordinates().y-gameObject.getSize()/2d)*pixelsPerMeter)+(spriteSize-focusMarkerSprite.getHeight(null))/2;
		final Composite originalComposite=graphics2d.getComposite();
		graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
		graphics2d.drawImage(focusMarkerSprite,x,y,null);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
	}

	/**
	 * Each non-zero cell becomes a square: blue for positive values, red for negative. Its opacity
	 * is |value|/10000 capped at 1, for example -5000 gives red at 0.5. normalize is applied to
	 * the deepClone result rather than to the argument.
	 */
	@Override
	public final void paintDebugValuesMap(ValuesMap valuesMap,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		valuesMap=valuesMap.deepClone();
		valuesMap.normalize(ALPHA_NORMALIZE_VALUE);
		final double rectangleWidth=valuesMap.getCellSize()*pixelsPerMeter;
		final Composite originalComposite=graphics2d.getComposite();
		for (int x=0;x<valuesMap.getGridWidth();x++) {
			// Shifting by half a cell puts each square's centre on topLeft plus x*cellSize, since
			// the square is one cell wide.
			final double rectangleX=(valuesMap.getCoordinatesTopLeft().x+(x-0.5d)*valuesMap.getCellSize())*pixelsPerMeter;
			for (int y=0;y<valuesMap.getGridHeight();y++) {
				final double rectangleY=(valuesMap.getCoordinatesTopLeft().y+(y-0.5d)*valuesMap.getCellSize())*pixelsPerMeter;
				final long value=valuesMap.getValueAt(x,y);
				float alpha=FastMath.abs(value/(float)ALPHA_NORMALIZE_VALUE);
				alpha=FastMath.min(alpha,1f);
				if (value!=0) {
					if (value>0) graphics2d.setColor(SwingConversionHelper.toAwtColor(Color.BLUE));
					else graphics2d.setColor(SwingConversionHelper.toAwtColor(Color.RED));
					if (alpha<1f) {
						// The composite is replaced for partial alpha. Fully opaque cells use the
						// original composite.
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
					}
					else graphics2d.setComposite(originalComposite);
					// Subtracting one pixel leaves a gap between neighbouring cells, and the
					// outline drawn over the fill sharpens its edge.
					graphics2d.fillRect((int)rectangleX,(int)rectangleY,(int)rectangleWidth-1,(int)rectangleWidth-1);
					graphics2d.drawRect((int)rectangleX,(int)rectangleY,(int)rectangleWidth-1,(int)rectangleWidth-1);
				}
			}
		}
		graphics2d.setComposite(originalComposite);
	}

	/**
	 * The area must be an AreaX. FILLTYPE_FULL clamps alpha into 0..1, but the outline types pass
	 * alpha straight to AlphaComposite.getInstance, which throws IllegalArgumentException outside
	 * that range, so callers must keep it within 0..1. Stroke widths are 3, 1 and 2 pixels for
	 * outline, narrow outline and dashed outline.
	 */
	@Override
	public final void paintArea(final Object area,final int fillType,final Color color,final float alpha,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final AreaX shape=(AreaX)area;
		switch(fillType) {
			case GuiPainter.FILLTYPE_FULL: {
				final Composite originalComposite=graphics2d.getComposite();
					graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
					graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
					graphics2d.fill(SwingConversionHelper.toAwtShape(shape));
					_drawsCount++;
					graphics2d.setComposite(originalComposite);
				break; }
			case GuiPainter.FILLTYPE_OUTLINE: {
				final int thickness=3;
				final Stroke originalStroke=graphics2d.getStroke();
				final Composite originalComposite=graphics2d.getComposite();
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
				graphics2d.setStroke(new BasicStroke(thickness,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
				graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
				graphics2d.draw(SwingConversionHelper.toAwtShape((AreaX)area));
				_drawsCount++;
				graphics2d.setComposite(originalComposite);
				graphics2d.setStroke(originalStroke);
				break; }
			case GuiPainter.FILLTYPE_OUTLINE_NARROW: {
				final int thickness=1;
				final Stroke originalStroke=graphics2d.getStroke();
				final Composite originalComposite=graphics2d.getComposite();
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
				graphics2d.setStroke(new BasicStroke(thickness,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
				graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
				graphics2d.draw(SwingConversionHelper.toAwtShape((AreaX)area));
				_drawsCount++;
				graphics2d.setComposite(originalComposite);
				graphics2d.setStroke(originalStroke);
				break; }
			case GuiPainter.FILLTYPE_DASHEDOUTLINE: {
				final int thickness=2;
				final Stroke originalStroke=graphics2d.getStroke();
				final Composite originalComposite=graphics2d.getComposite();
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
				
				// On OpenJDK the dashed type is drawn as a solid line; other runtimes use a dash
				// pattern of 4 pixels on and 4 pixels off.
				if (OperatingSystemHelper.isOpenJDK()) {
					graphics2d.setStroke(new BasicStroke(thickness,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));					
				}
				else {
					graphics2d.setStroke(new BasicStroke(thickness,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,1f,new float[]{4f},1f));
				}
				
				graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
				graphics2d.draw(SwingConversionHelper.toAwtShape((AreaX)area));
				_drawsCount++;
				graphics2d.setComposite(originalComposite);
				graphics2d.setStroke(originalStroke);
				break; }
			// Any fill type other than the four handled constants fails with a RuntimeException.
			default: throw new RuntimeException("Unknown fill type [" + fillType + "]");
		}
	}

	@Override
	public void paintGameObjectAttribute(final GameObject gameObject,final String attributeType,final float alpha,final boolean paintOnCenter,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		try {
			final double sizeFactor=paintOnCenter ? EFFECTCENTER_ATTRIBUTE_SIZEFACTOR:EFFECTABOVE_ATTRIBUTE_SIZEFACTOR;
			final String attributeIconFilename=GameObjectAttributeHelper.getAttributeIconFilename(attributeType);
			// Icons drawn on the centre are 1.1 meters square and those above are 1.0 meter
			// square, converted to pixels.
			final Image attributeImage=SwingGameObjectAttributeIconFactory.loadImage(attributeIconFilename,(int)(pixelsPerMeter*sizeFactor),(int)(pixelsPerMeter*sizeFactor),true);
			final int x=(int)(gameObject.getCoordinates().x*pixelsPerMeter)-attributeImage.getWidth(null)/2;
			// The above position centres the icon on the top edge of the object (y minus half the
			// size); the centre position centres it on the object's coordinates.
			final int y=(int)((gameObject.getCoordinates().y-(paintOnCenter ? 0:(gameObject.getSize()/2d)))*pixelsPerMeter)-attributeImage.getHeight(null)/2;
			final Composite originalComposite=graphics2d.getComposite();
			if (alpha<1f) {
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
			}
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(attributeImage,x,y,null);
			_drawsCount++;
			graphics2d.setComposite(originalComposite);
		}
		catch (final CannotLoadImageException e) {
			logger.error("Attribute sprite cannot be displayed",e);
		}
	}

	@Override
	public final void paintRay(final Point startPoint,final Point endPoint,final Color color,final int thickness,final float alpha,final boolean woobleStroke,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final Stroke originalStroke=graphics2d.getStroke();
		final Composite originalComposite=graphics2d.getComposite();
		if (alpha<1f) {
			graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
		}
		if (woobleStroke) {
			// The wobble stroke replaces the round-capped solid line when requested, and the
			// original stroke is restored afterwards.
			graphics2d.setStroke(new WobbleStroke(thickness,2.5f,2.5f));
		}
		else {
			graphics2d.setStroke(new BasicStroke(thickness,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		}
		graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
		graphics2d.drawLine(startPoint.x,startPoint.y,endPoint.x,endPoint.y);
		_drawsCount++;
		graphics2d.setComposite(originalComposite);
		graphics2d.setStroke(originalStroke);
	}

	@Override
	public void paintEffectSprite(final String spriteFile,final double sizeFactor,final Coordinates coordinates,final double rotationRadians,final float alpha,final boolean greyscale,final Object graphicsObject,double pixelsPerMeter) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		try {
			// The file name is lowercased with Locale.ENGLISH so case folding does not depend on
			// the default locale. The sprite is a square of sizeFactor meters, rotated and then
			// centred on the coordinates.
			final Image spriteImage=SwingEffectSpriteFactory.loadImage(spriteFile.toLowerCase(Locale.ENGLISH),(int)(pixelsPerMeter*sizeFactor),(int)(pixelsPerMeter*sizeFactor),greyscale,rotationRadians);
			final int x=(int)(coordinates.x*pixelsPerMeter-spriteImage.getWidth(null)/2d);
			final int y=(int)(coordinates.y*pixelsPerMeter-spriteImage.getHeight(null)/2d);
			final Composite originalComposite=graphics2d.getComposite();
			if (alpha<1f) {
				graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,MathHelper.fitToValue(alpha,0f,1f)));
			}
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.drawImage(spriteImage,x,y,null);
			_drawsCount++;
			graphics2d.setComposite(originalComposite);
		}
		catch (final CannotLoadImageException e) {
			logger.error("Sprite ["+spriteFile+"] cannot be displayed",e);
		}
	}

	/**
	 * A null clip means the graphics is unclipped, and then nothing is drawn.
	 */
	@Override
	public final void paintDebugGraphicsClipBounds(final Object graphicsObject,final Color color) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final Rectangle clipBounds=graphics2d.getClipBounds();
		if (clipBounds!=null) {
			graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
			// drawRect covers width+1 by height+1 pixels, so subtracting one keeps the frame
			// inside the clip.
			graphics2d.drawRect(clipBounds.x,clipBounds.y,clipBounds.width-1,clipBounds.height-1);
		}
	}

	@Override
	public final void paintAreaPoints(final Object graphicsObject,final Color color,final Object area) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		final AreaX shape=(AreaX)area;
		final Point2D[] points=AreaHelper.getPoints(shape);
		for (final Point2D point : points) {
			paintDebugPoint(graphics2d,color,point);
		}
	}

	@Override
	public final void paintDebugPoint(final Object graphicsObject,final Color color,final Point2D point) {
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		graphics2d.setColor(SwingConversionHelper.toAwtColor(color));
		// A 2x2 drawRect covers a 3x3 pixel box centred on the point.
		graphics2d.drawRect((int)point.getX()-1,(int)point.getY()-1,2,2);
	}

   /**
    * Draw an image tiling it using the provided tile set. Only portion visible will be painted.
    *
    * @param tiles tiles to tile with
    * @param tileSize tile size
    * @param viewClipBounds graphics clip rectangles
    */
   protected final void drawTiledImage(final BufferedImage[][] tiles,final int tileSize,final Rectangle viewClipBounds,final Object graphicsObject) {
		// Only tiles overlapping the clip are drawn, clamped to the grid. For example, a clip from
		// x = 100 with width 250 and 64-pixel tiles covers columns 100/64 = 1 up to ceil(350/64) =
		// 6 exclusive, that is columns 1 to 5. Tiles are placed at multiples of tileSize from the
		// graphics origin.
		final Graphics2D graphics2d=(Graphics2D)graphicsObject;

		final int firstTileHorizontaly=FastMath.max(viewClipBounds.x/tileSize,0);
		final int firstTileVertically=FastMath.max(viewClipBounds.y/tileSize,0);
		final int lastTileHorizontaly=FastMath.min((int)FastMath.ceil((viewClipBounds.x+viewClipBounds.width)/(double)tileSize),tiles.length);
		final int lastTileVertically=FastMath.min((int)FastMath.ceil((viewClipBounds.y+viewClipBounds.height)/(double)tileSize),tiles[0].length);
		for (int x=firstTileHorizontaly;x<lastTileHorizontaly;x++) {
			for (int y=firstTileVertically;y<lastTileVertically;y++) {
				graphics2d.drawImage(tiles[x][y],x*tileSize,y*tileSize,null);
			}
		}
	}

	/**
	 * A null file name paints the rectangle black. With tiling enabled, the scaled image is cut
	 * into tiles once per name and size and then drawn per clip. Otherwise the whole image is
	 * loaded and stretched into the rectangle. Both image paths apply terrain rendering hints and
	 * restore the saved hints afterwards.
	 */
	@Override
   public void paintTerrainImage(final String terrainImageFileName,final boolean terrainPattern,final Object graphicsObject,final com.fenveno.awt.Rectangle rectangle) throws CannotLoadImageException {
   	final Graphics2D graphics2d=(Graphics2D)graphicsObject;
		if (terrainImageFileName==null) {
			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			graphics2d.fillRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
			_drawsCount++;
		}
		else if (_terrainTilesEnabled) {
			// The key includes the target size, so the same terrain at a different size gets its
			// own tile grid.
			final String key=terrainImageFileName+"("+(rectangle.width)+"x"+(rectangle.height)+")";
			BufferedImage[][] tiles=_cacheTileImages.get(key);
			if (tiles==null) {
				final BufferedImage terrainImage=SwingTerrainImageFactory.loadImage(terrainImageFileName,rectangle.width,rectangle.height,false);

				if (logger.isDebugEnabled()) logger.debug("Tilling terrain image ["+terrainImageFileName+"] tile size="+_tileSize);
				tiles=SwingImageProcessor.tileImage(terrainImage,_tileSize,1);
				_cacheTileImages.put(key,tiles);
			}

			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);

			final RenderingHints savedRenderingHints=graphics2d.getRenderingHints();
			SwingDisplayManager.applyRenderingHintsTerrain(graphics2d);
			// Only the clip bounds decide which tiles are drawn; rectangle.x and rectangle.y do
			// not shift the tiles.
			drawTiledImage(tiles,_tileSize,graphics2d.getClipBounds(),graphicsObject);
			graphics2d.setRenderingHints(savedRenderingHints);
		}
		else {
			final BufferedImage terrainImage=SwingTerrainImageFactory.loadImage(terrainImageFileName,rectangle.width,rectangle.height,true);

			graphics2d.setPaint(SwingConversionHelper.COLOR_BLACK);
			final RenderingHints savedRenderingHints=graphics2d.getRenderingHints();
			SwingDisplayManager.applyRenderingHintsTerrain(graphics2d);
			graphics2d.drawImage(terrainImage,rectangle.x,rectangle.y,rectangle.width,rectangle.height,null);
			graphics2d.setRenderingHints(savedRenderingHints);
			_drawsCount++;
		}
   }

	@Override
	public double getGameObjectSpriteSizeFactor() {
		// Returns the same value as GAMEOBJECTSPRITE_SIZEFACTOR, so the two must be changed
		// together.
		return 1.8;
	}

	@Override
	public long getDrawsCount() {
		return _drawsCount;
	}

	@Override
	public void resetDrawsCount() {
		// Callers typically reset this between measurements and read it with getDrawsCount.
		_drawsCount = 0;
	}

}
