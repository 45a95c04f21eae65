/*
 * Desktop implementation of SystemServices, built on Swing, ImageIO and threads. Its scheduling
 * methods wait on a daemon thread, then hand the task to the Swing event queue. It can also turn a
 * greyscale image into a grid of heights for a ValuesMap. Most other methods pass the call to a
 * helper, and the two Android asset methods throw UnsupportedOperationException.
 */
package com.fenveno.system;

import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.exception.ValuesMapCreationException;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.system.base.SystemServices;
import com.fenveno.utils.ObjectCloner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.util.FastMath;

public class SwingSystemServices implements SystemServices {

	@Override
	public void invokeLater(final Runnable runnable) {
		// A zero delay skips the sleep, but the task still runs later on the event thread, never
		// inside this call.
		invokeDelayed(0, runnable);
	}
	
	@Override
	public void invokeLatest(final Runnable runnable) {
		// The same as invokeLater, but the task is queued only after a 250 ms pause.
		invokeDelayed(250 , runnable);
	}
	
	@Override
	public void invokeDelayed(final long delay, final Runnable runnable) {
		// Only this outer thread sleeps, so the caller and the event thread are not blocked during
		// the delay.
		final Thread thread = new Thread(){
			@Override
			public void run() {
				
				if(delay > 0){
					try {
						// An interrupt only shortens the wait; the task is still queued.
						sleep(delay);
					} catch (final InterruptedException e) {
						//Not important
					}
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						final Thread thread = new Thread(){
							@Override
							public void run() {
								runnable.run();
							}
						};
						
						thread.setDaemon(true);
						thread.setPriority(Thread.MIN_PRIORITY);					
						
						// Calling run() rather than start() executes the task on the event
						// dispatch thread itself, in queue order.
						thread.run();
					}
				});
				
			}
		};
		
		thread.setDaemon(true);
		thread.start();
		
		
	}

	@Override
	public ValuesMap loadValuesMapFromImage(final byte[] imageData, final Coordinates coordinates, final double areaSizeX, final double areaSizeY) throws Exception {
		final BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageData));
		
		final int imageSizeX = image.getWidth();
		final int imageSizeY = image.getHeight();
		
		// Each cell is one pixel's share of the area: a 100x50 area with a 200x100 image gives 0.5
		// and 0.5.
		final double cellSizeX = areaSizeX / imageSizeX;
		final double cellSizeY = areaSizeY / imageSizeY;
		
		if(imageSizeX < 2 || imageSizeY < 2){
			throw new ValuesMapCreationException("File dimensions [" + imageSizeX + "x" + imageSizeY + "] are too small. Minimum allowable dimension are 2x2");
		}
		
		//Checks that the aspect ratio of the image matches the one of the Battle Board
		if(FastMath.abs(cellSizeX - cellSizeY) > 0.01){
			throw new ValuesMapCreationException("File dimensions [" + imageSizeX + "x" + imageSizeY + "] aspect ratio does not match BattleBoard dimensions ["+ areaSizeX + "x" + areaSizeY + "] aspect ratio");
		}
		
		// Indexed [x][y], so the outer array runs across columns, while the loops below read row
		// by row.
		final long[][] heights = new long[imageSizeX][imageSizeY];
	    
		for(int y=0; y<imageSizeY; y++)
	    {
	        for(int x=0; x<imageSizeX; x++)
	        {
	           final int height = image.getRGB(x, y);
	           
	           // Splits the packed RGB int into channel bytes; alpha is ignored, so transparency
	           // does not affect the check.
	           final int red = ( height >> 16 ) & 0xFF;
	           final int green = ( height >> 8 ) & 0xFF;
	           final int blue = ( height >> 0 ) & 0xFF;
	          
	           if(red != green || red != blue){
	        	   throw new ValuesMapCreationException("File has to be greyscale");
	           }
	           
	           // Since all channels are equal, the grey level 0 to 255 becomes the height.
	           heights[x][y] = red;
	        }
	    }
		
		// Only cellSizeX is passed, which is valid because the check above held both sizes within
		// 0.01 of each other.
		return new ValuesMap(coordinates, heights, cellSizeX);
	}

	@Override
	public InputStream getResourceAsStreamFromAndroidAssets(final String resourceFileName, final String packageName){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String[] getResourcesFromAndroidAssets(final String fileExtension, final String packageName){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void sleep(final long milliseconds) throws Exception {
		Thread.sleep(milliseconds);
	}
	
	@Override
	public boolean isMultipleScreens(){
		return SwingDisplayManager.isMultipleScreens();
	}

	@Override
	public <T> T deepClone(final T object) {
		return ObjectCloner.serializerDeepClone(object);
	}
	
	@Override
	public boolean isDisplayEventThread(){
		return SwingUtilities.isEventDispatchThread();
	}
}
