/*
 * Paints a component background by tiling one image loaded through the watermark factory.
 * setWatermarkImage swaps the tile, and if loading fails the painter draws nothing.
 */
package com.fenveno.component.swing.style;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.SwingWatermarkFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.Painter;

public class SwingTiledImagePainter implements Painter<JComponent> {
	
	private static final Logger logger = LoggerFactory.getLogger(SwingTiledImagePainter.class.getSimpleName());
	
	/**
	 * Stays null until an image loads; while it is null, paint draws nothing.
	 */
	private TexturePaint paint;   
	
    @Override
    public void paint(Graphics2D g, JComponent c, int width, int height) {
        if(paint != null) {   
            g.setPaint(paint);               
            // Covers the whole area: a 100×50 component is filled 100×50.
            g.fillRect(0, 0, width, height);   
        }   
    }
    
    public void setWatermarkImage(final String file) {
    	logger.debug("Setting watermark image to [" + file + "]");
    	// Clearing first means a failed load leaves no tile from the previous image behind.
    	clearWatermarkImage();
    	try {
	    	BufferedImage image = SwingWatermarkFactory.loadImage(file);
	        // The anchor rectangle is the image's own size placed at the origin, so a 64×64 image
	        // repeats every 64 pixels from the component's top-left corner.
	        paint = new TexturePaint(   
	        		image,   
	            new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    	} catch (CannotLoadImageException e) {
    		logger.error("Cannot load watermark image [" + file + "]");
    	}
    }
    
    public void clearWatermarkImage() {
    	paint = null;
    }
	
}
