/*
 * Keeps only the state a paint routine reads back (color, font and a rectangular clip) and drops
 * every drawing call. invokeLaterForceSingleValidation builds one instance, clips it to the
 * component's size and hands it to component.paint before revalidating. create copies that state
 * into a separate instance, so nested painting can narrow or move its copy's clip without touching
 * the parent's. Font metrics for all instances come from one shared 1x1 image graphics, used under
 * a lock.
 */
package com.fenveno.component.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Graphics that draws nothing. Painting a component into it runs the component's layout code
 * (for example an HTML label wrapping its text to its current width) without any output; colors,
 * fonts, clip and translation are kept so the painting code sees consistent state.
 */
public class NoopGraphics extends Graphics {

	/**
	 * Source of font metrics.
	 */
	private static final Graphics2D METRICS_GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/**
	 * Starts black, and the font starts as the metrics graphics' default, so getFont has a value
	 * before any setFont.
	 */
	private Color _color = Color.BLACK;
	private Font _font = METRICS_GRAPHICS.getFont();
	/**
	 * Clip in current coordinates; null means unclipped.
	 */
	private Rectangle _clip;

	/**
	 * Once the component is shown and laid out, paints it a single time into a NoopGraphics and
	 * then revalidates and repaints it. An HTML label learns its wrapped height from that paint, so
	 * after the second layout it gets the size its text really needs.
	 */
	public static final void invokeLaterForceSingleValidation(final JComponent component) {
		// The size is read when the queued task runs, not when this method is called.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final NoopGraphics graphics = new NoopGraphics();
				// For example, a 200x50 label is painted with clip (0,0,200,50), so code that
				// checks getClipBounds treats the whole component as visible.
				graphics.setClip(0, 0, component.getWidth(), component.getHeight());
				component.paint(graphics);
				component.revalidate();
				component.repaint();
			}
		});
	}

	@Override
	public Graphics create() {
		// The clip is copied, because clipRect and translate change _clip in place and would
		// otherwise change the parent's clip too.
		final NoopGraphics graphics = new NoopGraphics();
		graphics._color = _color;
		graphics._font = _font;
		graphics._clip = (_clip == null) ? null : new Rectangle(_clip);
		return graphics;
	}

	@Override
	public void translate(final int x, final int y) {
		// Moving the origin by (x, y) moves the clip by (-x, -y): a clip at (10,10) sits at (5,5)
		// after translate(5,5). With no clip there is nothing to shift.
		if (_clip != null) {
			_clip.translate(-x, -y);
		}
	}

	@Override
	public Color getColor() {
		return _color;
	}

	@Override
	public void setColor(final Color color) {
		_color = color;
	}

	/**
	 * Paint and XOR modes change nothing, since nothing is drawn.
	 */
	@Override
	public void setPaintMode() {
	}

	@Override
	public void setXORMode(final Color color) {
	}

	@Override
	public Font getFont() {
		return _font;
	}

	@Override
	public void setFont(final Font font) {
		// A null font is ignored, so the previous font stays and getFont never returns null.
		if (font != null) {
			_font = font;
		}
	}

	@Override
	public FontMetrics getFontMetrics(final Font font) {
		// Every instance shares one Graphics2D, so calls go through this lock.
		synchronized (METRICS_GRAPHICS) {
			return METRICS_GRAPHICS.getFontMetrics(font);
		}
	}

	@Override
	public Rectangle getClipBounds() {
		// Returns a copy, so a caller can change the rectangle without changing the stored clip.
		return (_clip == null) ? null : new Rectangle(_clip);
	}

	@Override
	public void clipRect(final int x, final int y, final int width, final int height) {
		final Rectangle rectangle = new Rectangle(x, y, width, height);
		// For example, clip (0,0,100,50) with clipRect(50,20,100,100) leaves (50,20,50,30);
		// rectangles that do not overlap leave zero or negative width or height.
		_clip = (_clip == null) ? rectangle : _clip.intersection(rectangle);
	}

	@Override
	public void setClip(final int x, final int y, final int width, final int height) {
		_clip = new Rectangle(x, y, width, height);
	}

	@Override
	public Shape getClip() {
		return getClipBounds();
	}

	@Override
	public void setClip(final Shape clip) {
		// Any shape becomes its bounding rectangle, so a non-rectangular clip is widened to its
		// bounds.
		_clip = (clip == null) ? null : clip.getBounds();
	}

	@Override
	public void copyArea(final int x, final int y, final int width, final int height, final int dx, final int dy) {
	}

	@Override
	public void drawLine(final int x1, final int y1, final int x2, final int y2) {
	}

	@Override
	public void fillRect(final int x, final int y, final int width, final int height) {
	}

	@Override
	public void clearRect(final int x, final int y, final int width, final int height) {
	}

	@Override
	public void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
	}

	@Override
	public void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
	}

	@Override
	public void drawOval(final int x, final int y, final int width, final int height) {
	}

	@Override
	public void fillOval(final int x, final int y, final int width, final int height) {
	}

	@Override
	public void drawArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
	}

	@Override
	public void fillArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle) {
	}

	@Override
	public void drawPolyline(final int[] xPoints, final int[] yPoints, final int nPoints) {
	}

	@Override
	public void drawPolygon(final int[] xPoints, final int[] yPoints, final int nPoints) {
	}

	@Override
	public void fillPolygon(final int[] xPoints, final int[] yPoints, final int nPoints) {
	}

	@Override
	public void drawString(final String str, final int x, final int y) {
	}

	@Override
	public void drawString(final AttributedCharacterIterator iterator, final int x, final int y) {
	}

	@Override
	public boolean drawImage(final Image img, final int x, final int y, final ImageObserver observer) {
		// Returns true so callers treat the image as fully drawn.
		return true;
	}

	@Override
	public boolean drawImage(final Image img, final int x, final int y, final int width, final int height, final ImageObserver observer) {
		return true;
	}

	@Override
	public boolean drawImage(final Image img, final int x, final int y, final Color bgcolor, final ImageObserver observer) {
		return true;
	}

	@Override
	public boolean drawImage(final Image img, final int x, final int y, final int width, final int height, final Color bgcolor, final ImageObserver observer) {
		return true;
	}

	@Override
	public boolean drawImage(final Image img, final int dx1, final int dy1, final int dx2, final int dy2, final int sx1, final int sy1, final int sx2, final int sy2, final ImageObserver observer) {
		return true;
	}

	@Override
	public boolean drawImage(final Image img, final int dx1, final int dy1, final int dx2, final int dy2, final int sx1, final int sy1, final int sx2, final int sy2, final Color bgcolor, final ImageObserver observer) {
		return true;
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	@Override
	public void dispose() {
	}
}
