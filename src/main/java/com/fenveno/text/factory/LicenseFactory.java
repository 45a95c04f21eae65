package com.fenveno.text.factory;

import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.text.factory.base.TextFactory;

/**
 * Loads license texts from the license resource package.
 */
public class LicenseFactory extends TextFactory {
	
	/** The license resource package path. */
	public static final String PACKAGE_PATH = "com.fenveno.resource.text.license";
	
	/** The license file extension. */
	public static final String LICENSE_FILEEXTENSION = "license";
	
	/**
	 * Returns the list of licenses from this resource package.
	 */
	public final static String[] getLicenses() {
		return getResources(LICENSE_FILEEXTENSION, PACKAGE_PATH);
	}
	
	/**
	 * Loads full license text from file.
	 * 
	 * @param licenseName the license name.
	 * @throws CannotLoadTextException
	 */
	public final static String loadLicenseText(String licenseName) throws CannotLoadTextException {
		// The extension is appended here, so callers pass the bare name as returned by
		// getLicenses.
		return loadText(licenseName + "." + LICENSE_FILEEXTENSION, PACKAGE_PATH);
	}
}
