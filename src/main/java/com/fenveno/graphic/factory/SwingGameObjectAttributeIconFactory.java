package com.fenveno.graphic.factory;

import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.GameObjectAttributeIconResources;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * SwingGameObjectAttributeIconFactory helps load and create GameObject attribute
 * related icons.
 */
public class SwingGameObjectAttributeIconFactory
		extends SwingIconFactory
		implements GameObjectAttributeIconResources {
	
	public static final int preloadImages() {
		return preloadImages("com.fenveno.resource.image.attribute", true);
	}
	
	public static final BufferedImage loadImage(String imageFileName)
			throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.attribute", true,
									true);
	}

	public static final BufferedImage loadImage(String imageFileName,
			int width, int height) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.attribute", false,
									width, height, true,
									true);
	}

	/**
	 * This is the overload the base class uses for transparency; the two-size overload above is
	 * this call with isTransparent set to true.
	 */
	public static final BufferedImage loadImage(String imageFileName,
			int width, int height, boolean isTransparent) throws CannotLoadImageException {
		return loadImage(imageFileName, "com.fenveno.resource.image.attribute", false,
									width, height, isTransparent,
									true);
	}

	public static final void validateImage(String imageFileName)
			throws CannotLoadImageException {
		validateImage(imageFileName, "com.fenveno.resource.image.attribute");
	}

	public static final ImageIcon loadIcon(String imageFileName)
			throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.attribute", true);
	}
	
	public static final ImageIcon loadIcon(String imageFileName, int width, int height)
			throws CannotLoadImageException {
		return loadIcon(imageFileName, "com.fenveno.resource.image.attribute", width, height, true);
	}

	public static final URL getIconUrl(String imageFileName) {
		return getIconUrl(imageFileName, "com.fenveno.resource.image.attribute");		
	}

	/**
	 * Returns the image Url handling and Html tag for it in order to be used on the tool tip handling.
	 * <br>&lt;img src='url'&gt;
	 * @param imageFileName the image file name for which the URL must be returned
	 * @param size the size to use for the image in the Html tag
	 * @return the image Url handling and Html tag for it in order to be used on the tool tip handling
	 */
	public static final String getIconUrlHtml(String imageFileName, Dimension size) {
		// The URL comes from the attribute package, so the HTML points at the same file loadIcon
		// would use.
		URL iconUrl = getIconUrl(imageFileName);
		
		return SwingImageProcessor.getImageUrlHtml(iconUrl, size);
	}
	
	/**
	 * Replaces any into the given attribute tool tip description ==ATTRIBUTE_ICON== with the image file load
	 * that represents this attribute type.
	 * @param toolTipDescription the current tool tip description to replace
	 * @param attributeType the attribute type (non empty string)
	 * @return the tool tip description (toolTipDescription) with any occurrence of ==ATTRIBUTE_ICON== replaced
	 * with the image file load that represents this attribute type
	 */
	public static final String iconizeAttributeToolTipDescriptionHtlm(String toolTipDescription, String attributeType) {
		// For an unknown attribute type the description comes back unchanged, so the
		// ==ATTRIBUTE_ICON== marker stays in the text.
		if(!GameObjectAttributeFactory.isAttributeType(attributeType)){ return toolTipDescription; }
		
		// replaceAll reads the marker as a regular expression; '=' and letters are not special, so
		// it matches literally. Every occurrence gets the same tag, built with a null size.
		return toolTipDescription.replaceAll("==ATTRIBUTE_ICON==", getIconUrlHtml(getAttributeIconFileName(attributeType), null));
	}
	
	/**
	 * Returns the default attribute icon file name that needs to be use to present
	 * any BaseGameObjectAttribute.
	 * @param attributeType GameObjectAttribute.getType() for which the default attribute icon file name
	 * needs to be returned
	 * @return the default attribute icon file name that needs to be use to present
	 * any BaseGameObjectAttribute
	 */
	public static final String getAttributeIconFileName(String attributeType) {
		// Locale.US keeps the lowercasing the same under any default locale, so "Poison" always
		// becomes "poison.png". A null attributeType throws here.
		return new StringBuilder(attributeType.toLowerCase(Locale.US)).append(".").append("png").toString();
	}
	
}
