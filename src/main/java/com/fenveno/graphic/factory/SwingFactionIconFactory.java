/*
 * Serves faction icons by pinning every image, icon, URL, preload and validation request to the
 * com.fenveno.resource.image.factionicon package and forwarding it to the inherited
 * SwingIconFactory statics. Because these methods are static they hide the base overloads rather
 * than override them, so callers must name this class to get the faction package, and each call
 * here reaches a base overload through its longer argument list.
 */
package com.fenveno.graphic.factory;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.resources.FactionIconResources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * SwingFactionIconFactory handles Factions related icon resources, like:
 * Factions icons
 */
public class SwingFactionIconFactory
		extends SwingIconFactory
		implements FactionIconResources {
	
	public static final int preloadImages() {
		return preloadImages("com.fenveno.resource.image.factionicon", true);
	}
	
	public static final BufferedImage loadImage(String imageFileName)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.factionicon", true,
									true);
	}

	/**
	 * Uses the same base overload that the portrait background factory feeds with its isMonochrome
	 * flag in the third argument, fixed here to false.
	 */
	public static final BufferedImage loadImage(String imageFileName,
			int width, int height) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.factionicon", false,
									width, height, true,
									true);
	}

	public static final void validateImage(String imageFileName)
			throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.factionicon");
	}

	public static final ImageIcon loadIcon(String imageFileName)
			throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.factionicon", true);
	}
	
	public static final ImageIcon loadIcon(String imageFileName, int width, int height)
			throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.factionicon", width, height, true);
	}

	public static final URL getIconUrl(String imageFileName) {
		return getIconUrl(imageFileName, "com.fenveno.resource.image.factionicon");		
	}

}
