/*
 * Builds one LicenseManager while the class initializes. The implementation is picked by the class
 * name in FeatureManager.LICENSEMANAGER_CLASS and created reflectively. Every call to getInstance
 * returns that same object.
 */
package com.fenveno.license.factory;

import com.fenveno.exception.CannotCreateLicenseManagerException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.license.base.LicenseManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Creates the configured license manager
 *
 */
public class LicenseManagerFactory 
{
	
	/*********************************************
	 * 					STATIC
	 *********************************************/
	
	// Static logger
	private static final Logger logger = LoggerFactory.getLogger(LicenseManagerFactory.class.getSimpleName());
	
	// Single license manager instance
	private static final LicenseManager licenseManager;
	
	/* INITIALIZER */
	
	static
	{
		
		// Instantiate the appropriate class
		String licenseManagerClassName = FeatureManager.LICENSEMANAGER_CLASS.getValue();
		
		logger.debug("Creating license manager ["+licenseManagerClassName+"]");
		
		licenseManager = getLicenseManagerInstance(licenseManagerClassName);
		
	}
	
	private static final LicenseManager getLicenseManagerInstance(String licenseManagerClassName)
	{
		
		LicenseManager licenseManager;
		
		try
		{
			// The named class needs a public no-argument constructor and must implement
			// LicenseManager. If the class is missing, the cast fails or the constructor throws,
			// the error is wrapped in CannotCreateLicenseManagerException. Because this runs in
			// the static initializer, such a failure makes initialization of the factory class
			// fail.
			licenseManager = (LicenseManager) Class.forName(licenseManagerClassName).getConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new CannotCreateLicenseManagerException(licenseManagerClassName, e);
		}
		
		return licenseManager;
		
	}
	
	public static final LicenseManager getInstance()
	{
		return licenseManager;
	}
	
}
