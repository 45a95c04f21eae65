/*
 * Immutable, serializable pairing of an image file name with an integer code that picks which icon
 * factory resolves that image. The constructor does not check that the code is one of the FACTORY_
 * constants.
 */
package com.fenveno.domain;

import java.io.Serializable;

public class IconObject implements Serializable {

	private static final long serialVersionUID = 5204460524827902841L;
	
	/**
	 * The factory codes run from 1 to 4, so the int default of 0 matches none of them.
	 */
	public static final int FACTORY_FACTIONICONFACTORY = 1;
	public static final int FACTORY_GAMEOBJECTATTRIBUTEICONFACTORY = 2;
	public static final int FACTORY_HELPICONFACTORY = 3;
	public static final int FACTORY_MENUICONFACTORY = 4;

	private final String _imageFileName;
	private final int _iconFactoryType;
	
	public IconObject(final String imageFileName, final int iconFactoryType) {
		_imageFileName = imageFileName;
		_iconFactoryType = iconFactoryType;
	}

	@Override
	public String toString() {
		return "IconObject [_iconFactoryType=" + _iconFactoryType
				+ ", _imageFileName=" + _imageFileName + "]";
	}

	public String getImageFileName() {
		return _imageFileName;
	}

	public int getIconFactoryType() {
		return _iconFactoryType;
	}
	
}
