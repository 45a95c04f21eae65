package com.fenveno.license;

import com.fenveno.license.base.LicenseManager;

/**
 * No-check license manager: that manager always returns true for
 * any check (except for methods that return license key and keep on loading/saving).
 */
public class NoCheckLicenseManager
		implements LicenseManager {

	@Override
	public boolean loadLicenseKey()
			throws Exception {
		// Returning true reports the key as loaded, so callers expecting a stored key may go on to
		// call saveLicenseKey, which does nothing here.
		return true;
	}

	@Override
	public boolean updateLicenseKey(String licenseKey)
			throws Exception {
		return true;
	}

	@Override
	public String getProductId() {
		return "AOF3";
	}

	@Override
	public String getName() {
		return "Age of Fear 3: The Legend";
	}

	@Override
	public String getEmail()
	{
		return "support@game.example";
	}

	@Override
	public boolean isLicenseValid() {
		// Every validity check passes, whatever key was loaded or updated.
		return true;
	}

	@Override
	public void saveLicenseKey()
			throws Exception {
	}

}
