/*
 * Names the background music files for the main menu and the world map, next to a dotted package
 * path.
 */
package com.fenveno.sound.resources;

public interface MusicSoundResources {

	public static final String PACKAGE_PATH = "com.fenveno.resource.sound.music";
	
	public static final String[] MAINMENU_BACKGROUNDMUSIC = {
		"mainmenu-1.ogg",
		"mainmenu-2.ogg",
		"mainmenu-3.ogg"
	};
	
	/**
	 * Nine world-map tracks against three for the main menu; unlike the weapon names, these
	 * entries include the .ogg extension.
	 */
	public static final String[] WORLDMAP_BACKGROUNDMUSIC = {
		"worldmap-1.ogg",
		"worldmap-2.ogg",
		"worldmap-3.ogg",
		"worldmap-4.ogg",
		"worldmap-5.ogg",
		"worldmap-6.ogg",
		"worldmap-7.ogg",
		"worldmap-8.ogg",
		"worldmap-9.ogg"
	};

	
}
