/*
 * Holds compile-time settings that describe one game build: display name, product code, home
 * folder name, web addresses, demo assets and feature switches. Literal string and boolean
 * constants here are inlined into the classes that use them, so those classes must be recompiled
 * after a value changes.
 */
package com.fenveno.credits;

import java.io.File;

public class BuildParamsContainer {

	public static final String PUBLISHER_NAME = "";
	public static final String NAME = "Age of Fear 3: The Legend";
	public static final String PRODUCTID = "AOF3";
	/**
	 * File.separator is resolved at runtime, so this value ends in the host platform's separator
	 * and is read at runtime rather than inlined.
	 */
	public static final String GAMEHOME_FOLDER = "Age-of-Fear-3" + File.separator;
	
	public static final String WWW_URL = "http://www.game-site.example";
	public static final String FORUM_URL = "http://steamcommunity.com/app/431700/discussions/";
	public static final String STEAM_REVIEW_URL = "http://store.steampowered.com/recommended/recommendgame/431700";
	
	public static final boolean CHECKVERSION_ENABLED = false;
	public static final String CHECKVERSION_URL = "http://www.game-site.example/downloads/getlatestversions.php";

	public static final String ORDERNOW_URL = "http://www.game-site.example";
	public static final String SUPPORT_EMAIL = "support@game-site.example";
	public static final String DEMOEND_IMAGE = "demoend-aof3.png";
	/**
	 * The newline splits the message into two lines when it is shown.
	 */
	public static final String DEMODISCOUNT_TEXT = "For discount use this code: 'DEMODISCOUNT'.\n(offer is time-limited!)";
	public static final boolean SHOW_LICENSE_THANKYOU = true;

	public static final boolean STEAM_ENABLED = true;
	/**
	 * A fully qualified class name kept as text, not as a class reference.
	 */
	public static final String LICENSEMANAGER_CLASS = "com.fenveno.license.NoCheckLicenseManager";
}
