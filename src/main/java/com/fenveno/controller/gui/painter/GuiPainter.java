/*
 * Declares the drawing operations a painter backend supplies: filled or outlined areas, game
 * object sprites, HUDs, outlines, attributes and markers, text, effect sprites, terrain images,
 * rays, and debug overlays. Every paint method takes the drawing target as a plain Object, so this
 * interface itself fixes no graphics type. Most methods also take a zoom factor. The interface
 * also declares cache clearing and a readable, resettable draw counter.
 */
package com.fenveno.controller.gui.painter;

import com.fenveno.animation.Color;
import com.fenveno.awt.Font;
import com.fenveno.awt.Point;
import com.fenveno.awt.Rectangle;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.exception.CannotLoadImageException;

/**
 * GUI painter interface
 */
public interface GuiPainter {

	/**
	 * These four fill-type codes, 0 to 3, are the values meant for the fillType argument of
	 * paintArea; each selects a different style: full fill, outline, narrow outline or dashed
	 * outline.
	 */
	public final static int FILLTYPE_FULL = 0;
	public final static int FILLTYPE_OUTLINE = 1;
	public final static int FILLTYPE_OUTLINE_NARROW = 2;
	public final static int FILLTYPE_DASHEDOUTLINE = 3;

	public void clearCache();
	public void paintArea(Object area, int fillType, Color color, float fillValue, Object graphics, double zoomFactor);
	public void paintAreaPoints(Object area, Color color, Object graphics);
	public void paintGameObjectSprite(GameObject gameObject, float rotation, boolean mirrorImage, Object graphics, double zoomFactor);
	public void paintGameObjectHitSprite(GameObject gameObject, float rotation, boolean mirrorImage, Object graphics, double zoomFactor);
	public void paintGameObjectHud(GameObject gameObject, final float hudHeight, Object graphics, double zoomFactor);
	public void paintGameObjectOutline(GameObject gameObject, final float gameObjectRotation, Object graphics, double zoomFactor);
	public void paintGameObjectAttribute(GameObject gameObject, String attributeName, float attributeValue, boolean isLastAttribute, Object graphics, double zoomFactor);
	public void paintText(String text, Point2D position, Color textFillColor, Font font, float fontSize, boolean centeredPosition, Color textDrawColor, boolean centeredVertically, Object graphics);
	public void paintGameObjectFocusMarker(GameObject gameObject, final double timeStampSeconds, final Color aiPlayerColor, Object graphics, double zoomFactor);
	public void paintGameObjectTargetMarker(GameObject gameObject, final double timeStampSeconds, final Color aiPlayerColor, Object graphics, double zoomFactor);
    public void paintDebugValuesMap(ValuesMap valuesMap, Object g, double zoomFactor);
    public void paintEffectSprite(String spriteName, double timeStampSeconds, Coordinates coordinates, double distance, float rotation, boolean mirrorImage, Object graphics, double zoomFactor);
    /**
     * Unlike the other paint methods, this one is declared to throw CannotLoadImageException, so
     * callers must handle an image that cannot be loaded.
     */
    public void paintTerrainImage(String imageName, boolean mirrored, Object g, Rectangle destinationRect) throws CannotLoadImageException;
	public void paintRay(Point rayStart, Point rayEnd, Color aiPlayerColor, int gameFadePercentage, float fillValue, boolean invertDashedPattern, Object graphics, double zoomFactor);
	public void paintDebugGraphicsClipBounds(Object g, Color color);
	public void paintDebugPoint(Object g, Color color, Point2D pVal);
	/**
	 * This method and resetDrawsCount form a pair, so a caller can reset the count and later read
	 * how many draws followed.
	 */
	public long getDrawsCount();
	public void resetDrawsCount();
	public double getGameObjectSpriteSizeFactor();
}
