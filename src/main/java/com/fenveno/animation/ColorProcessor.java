package com.fenveno.animation;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.math3.util.FastMath;

public class ColorProcessor {
	
	private static final Logger logger = LoggerFactory.getLogger(ColorProcessor.class.getSimpleName());

	/**
	 * Keys are the names as given, so case variants get separate entries. Failed lookups are
	 * cached as TRANSPARENT, so each bad name logs only once.
	 */
	private static final Map<String, Color> _colorCache = new HashMap<String, Color>();

	public static final Color getColor(String colorName) {
		Color color = _colorCache.get(colorName);
		if (color == null) {
			try {
				// Looks up a public static field of Color by its lower-cased name. A null name
				// throws inside the try and maps to TRANSPARENT.
				Field f = Class.forName(Color.class.getName()).getField(colorName.toLowerCase(Locale.US));
				color = (Color) f.get(null);

			} catch (Exception e) {
				logger.error("Could not find color [" + colorName + "]", e);
				color = Color.TRANSPARENT; // Set empty color to be sure that we don't have a NullPointerException
			}
			_colorCache.put(colorName, color); // put in cache
		}
		return color;
	}

	public static final Color getContrastColor(Color foregroundcolor) {
		Color newColor;

		// Darkens only when all three channels exceed 150. Example: (200,200,200) becomes
		// (50,50,50), but (200,100,200) becomes (255,250,255).
		final int colorDiff = 150;

		if (foregroundcolor.getRed() > colorDiff && foregroundcolor.getGreen() > colorDiff && foregroundcolor.getBlue() > colorDiff) {
			newColor = new Color(FastMath.max(foregroundcolor.getRed() - colorDiff, 0), FastMath.max(foregroundcolor.getGreen() - colorDiff, 0),
					FastMath.max(foregroundcolor.getBlue() - colorDiff, 0));
		}
		else {
			newColor = new Color(FastMath.min(foregroundcolor.getRed() + colorDiff, 255), FastMath.min(foregroundcolor.getGreen() + colorDiff, 255),
					FastMath.min(foregroundcolor.getBlue() + colorDiff, 255));
		}

		return newColor;
	}

	/**
	 * Returns the 'color' parameter's RGBA values as a unique String.
	 * 
	 * @param color The color.
	 * @return The color's RGBA values as a unique String.
	 */
	public static final String colorToStringKey(java.awt.Color color) {
		// Format is "r|g|b|a", for example "255|0|0|255". Both overloads build the same string, so
		// keys from the two color types match.
		if (color == null) {
			return null;
		}

		return new StringBuilder()
			.append(color.getRed())
			.append("|")
			.append(color.getGreen())
			.append("|")
			.append(color.getBlue())
			.append("|")
			.append(color.getAlpha())
			.toString();
	}
	
	/**
	 * Returns the 'color' parameter's RGBA values as a unique String.
	 * 
	 * @param color The color.
	 * @return The color's RGBA values as a unique String.
	 */
	public static final String colorToStringKey(Color color) {
		if (color == null) {
			return null;
		}

		return new StringBuilder().append(color.getRed()).append("|").append(color.getGreen()).append("|").append(color.getBlue()).append("|").append(color.getAlpha()).toString();
	}
}
