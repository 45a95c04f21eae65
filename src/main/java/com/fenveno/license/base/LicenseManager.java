package com.fenveno.license.base;

/**
 * Interface of objects that handle AOF licensing.
 */
public interface LicenseManager {

	/**
	 * Gets license for specific product.
	 * Replaces the existing license key by a new or the actual one.
	 * @return Returns true if license has been loaded and is to be saved/updated (loaded from disk)
	 * or false else (i.e. has been provided by the method itself: not a permament storage
	 * so no need to re-save/re-update it by $saveLicenseKey() method).
	 * @throws Exception if the license loading fails and the game cannot be enabled (like license
	 * not found on disk, invalid license,...).
	 */
	public boolean loadLicenseKey()
			throws Exception;

	/**
	 * Updates license for specific product with new license key.
	 * Replaces the existing license key by the new one.
	 * @return Returns true if license has been loaded and is to be saved/updated (loaded from disk)
	 * or false else (i.e. has been provided by the method itself: not a permament storage
	 * so no need to re-save/re-update it by $saveLicenseKey() method).
	 * @throws Exception if the license loading fails and the game cannot be enabled (like license
	 * not found on disk, invalid license,...).
	 */
	public boolean updateLicenseKey(final String newSerialKey)
			throws Exception;

	/**
	 * Saves currently loaded license key.
	 * @throws Exception if the license loading fails and the game cannot be enabled (like license
	 * not found on disk, invalid license,...).
	 */
	public void saveLicenseKey()
			throws Exception;

	/**
	 * Gets product ID for this license.
	 */
	public String getProductId();

	/**
	 * Gets name of licensed product.
	 */
	public String getName();

	/**
	 * Gets contact email.
	 */
	public String getEmail();

	/**
	 * Gets flag telling if the existing license in memory is set to valid or not.
	 */
	public boolean isLicenseValid();
}
