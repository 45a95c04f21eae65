package com.bric.graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Stand-in for com.bric.graphics.OptimizedGraphics2D, an outside graphics wrapper that no registry
 * serves. It draws nothing itself: every call goes on to the wrapped Graphics2D unchanged.
 */
public class OptimizedGraphics2D extends Graphics2D {

	private final Graphics2D graphics2d;

	public OptimizedGraphics2D(Graphics2D graphics2d) {
		this.graphics2d = graphics2d;
	}

	@Override
	public void addRenderingHints(Map<?, ?> arg0) {
		graphics2d.addRenderingHints(arg0);
	}

	@Override
	public void clearRect(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.clearRect(arg0, arg1, arg2, arg3);
	}

	@Override
	public void clip(Shape arg0) {
		graphics2d.clip(arg0);
	}

	@Override
	public void clipRect(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.clipRect(arg0, arg1, arg2, arg3);
	}

	@Override
	public void copyArea(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		graphics2d.copyArea(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public Graphics create() {
		return graphics2d.create();
	}

	@Override
	public void dispose() {
		graphics2d.dispose();
	}

	@Override
	public void draw(Shape arg0) {
		graphics2d.draw(arg0);
	}

	@Override
	public void drawArc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		graphics2d.drawArc(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public void drawGlyphVector(GlyphVector arg0, float arg1, float arg2) {
		graphics2d.drawGlyphVector(arg0, arg1, arg2);
	}

	@Override
	public boolean drawImage(Image arg0, AffineTransform arg1, ImageObserver arg2) {
		return graphics2d.drawImage(arg0, arg1, arg2);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, Color arg3, ImageObserver arg4) {
		return graphics2d.drawImage(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, Color arg5, ImageObserver arg6) {
		return graphics2d.drawImage(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, Color arg9, ImageObserver arg10) {
		return graphics2d.drawImage(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, ImageObserver arg9) {
		return graphics2d.drawImage(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, int arg3, int arg4, ImageObserver arg5) {
		return graphics2d.drawImage(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public boolean drawImage(Image arg0, int arg1, int arg2, ImageObserver arg3) {
		return graphics2d.drawImage(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawImage(BufferedImage arg0, BufferedImageOp arg1, int arg2, int arg3) {
		graphics2d.drawImage(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawLine(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.drawLine(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawOval(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.drawOval(arg0, arg1, arg2, arg3);
	}

	@Override
	public void drawPolygon(int[] arg0, int[] arg1, int arg2) {
		graphics2d.drawPolygon(arg0, arg1, arg2);
	}

	@Override
	public void drawPolyline(int[] arg0, int[] arg1, int arg2) {
		graphics2d.drawPolyline(arg0, arg1, arg2);
	}

	@Override
	public void drawRenderableImage(RenderableImage arg0, AffineTransform arg1) {
		graphics2d.drawRenderableImage(arg0, arg1);
	}

	@Override
	public void drawRenderedImage(RenderedImage arg0, AffineTransform arg1) {
		graphics2d.drawRenderedImage(arg0, arg1);
	}

	@Override
	public void drawRoundRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		graphics2d.drawRoundRect(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public void drawString(String arg0, float arg1, float arg2) {
		graphics2d.drawString(arg0, arg1, arg2);
	}

	@Override
	public void drawString(String arg0, int arg1, int arg2) {
		graphics2d.drawString(arg0, arg1, arg2);
	}

	@Override
	public void drawString(AttributedCharacterIterator arg0, float arg1, float arg2) {
		graphics2d.drawString(arg0, arg1, arg2);
	}

	@Override
	public void drawString(AttributedCharacterIterator arg0, int arg1, int arg2) {
		graphics2d.drawString(arg0, arg1, arg2);
	}

	@Override
	public void fill(Shape arg0) {
		graphics2d.fill(arg0);
	}

	@Override
	public void fillArc(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		graphics2d.fillArc(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public void fillOval(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.fillOval(arg0, arg1, arg2, arg3);
	}

	@Override
	public void fillPolygon(int[] arg0, int[] arg1, int arg2) {
		graphics2d.fillPolygon(arg0, arg1, arg2);
	}

	@Override
	public void fillRect(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.fillRect(arg0, arg1, arg2, arg3);
	}

	@Override
	public void fillRoundRect(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		graphics2d.fillRoundRect(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public Color getBackground() {
		return graphics2d.getBackground();
	}

	@Override
	public Shape getClip() {
		return graphics2d.getClip();
	}

	@Override
	public Rectangle getClipBounds() {
		return graphics2d.getClipBounds();
	}

	@Override
	public Color getColor() {
		return graphics2d.getColor();
	}

	@Override
	public Composite getComposite() {
		return graphics2d.getComposite();
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return graphics2d.getDeviceConfiguration();
	}

	@Override
	public Font getFont() {
		return graphics2d.getFont();
	}

	@Override
	public FontMetrics getFontMetrics(Font arg0) {
		return graphics2d.getFontMetrics(arg0);
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return graphics2d.getFontRenderContext();
	}

	@Override
	public Paint getPaint() {
		return graphics2d.getPaint();
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key arg0) {
		return graphics2d.getRenderingHint(arg0);
	}

	@Override
	public RenderingHints getRenderingHints() {
		return graphics2d.getRenderingHints();
	}

	@Override
	public Stroke getStroke() {
		return graphics2d.getStroke();
	}

	@Override
	public AffineTransform getTransform() {
		return graphics2d.getTransform();
	}

	@Override
	public boolean hit(Rectangle arg0, Shape arg1, boolean arg2) {
		return graphics2d.hit(arg0, arg1, arg2);
	}

	@Override
	public void rotate(double arg0, double arg1, double arg2) {
		graphics2d.rotate(arg0, arg1, arg2);
	}

	@Override
	public void rotate(double arg0) {
		graphics2d.rotate(arg0);
	}

	@Override
	public void scale(double arg0, double arg1) {
		graphics2d.scale(arg0, arg1);
	}

	@Override
	public void setBackground(Color arg0) {
		graphics2d.setBackground(arg0);
	}

	@Override
	public void setClip(int arg0, int arg1, int arg2, int arg3) {
		graphics2d.setClip(arg0, arg1, arg2, arg3);
	}

	@Override
	public void setClip(Shape arg0) {
		graphics2d.setClip(arg0);
	}

	@Override
	public void setColor(Color arg0) {
		graphics2d.setColor(arg0);
	}

	@Override
	public void setComposite(Composite arg0) {
		graphics2d.setComposite(arg0);
	}

	@Override
	public void setFont(Font arg0) {
		graphics2d.setFont(arg0);
	}

	@Override
	public void setPaint(Paint arg0) {
		graphics2d.setPaint(arg0);
	}

	@Override
	public void setPaintMode() {
		graphics2d.setPaintMode();
	}

	@Override
	public void setRenderingHint(RenderingHints.Key arg0, Object arg1) {
		graphics2d.setRenderingHint(arg0, arg1);
	}

	@Override
	public void setRenderingHints(Map<?, ?> arg0) {
		graphics2d.setRenderingHints(arg0);
	}

	@Override
	public void setStroke(Stroke arg0) {
		graphics2d.setStroke(arg0);
	}

	@Override
	public void setTransform(AffineTransform arg0) {
		graphics2d.setTransform(arg0);
	}

	@Override
	public void setXORMode(Color arg0) {
		graphics2d.setXORMode(arg0);
	}

	@Override
	public void shear(double arg0, double arg1) {
		graphics2d.shear(arg0, arg1);
	}

	@Override
	public void transform(AffineTransform arg0) {
		graphics2d.transform(arg0);
	}

	@Override
	public void translate(double arg0, double arg1) {
		graphics2d.translate(arg0, arg1);
	}

	@Override
	public void translate(int arg0, int arg1) {
		graphics2d.translate(arg0, arg1);
	}

}
