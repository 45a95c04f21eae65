/*
 * Declares string constants for the menu icon image file names, grouped as system, status,
 * attribute, action, special, level and location icons, plus one dotted package name. As fields of
 * an interface they are implicitly public, static and final, so a class can read them qualified or
 * implement the interface to use them unqualified.
 */
package com.fenveno.graphic.resources;

/**
 * Each value is a compile-time constant, so code that reads one has the string inlined and must be
 * recompiled if a file name here changes.
 */
public interface MenuIconResources {
	 // Resource file pathnames
	String PACKAGE_PATH							= "com.fenveno.resource.image.menuicon";

	// Menu icon image file names
	// System
	String MENUICONFILE_AOF						= "aof.png";				
	/**
	 * File names carry no directory part; the folder is given separately by PACKAGE_PATH in dotted
	 * form.
	 */
	String MENUICONFILE_LOADING					= "loading.png";
	String MENUICONFILE_STARTING				= "starting.png";
	String MENUICONFILE_COINS					= "coins.png";				
	String MENUICONFILE_SPEED					= "speed.png";
	String MENUICONFILE_UNITINFO				= "unitinfo.png";
	String MENUICONFILE_UNDO					= "undo.png";
	// Status
	String MENUICONFILE_HP						= "hp.png";
	String MENUICONFILE_MP						= "mp.png";
	String MENUICONFILE_MORALE					= "morale.png";
	// Attributes
	String MENUICONFILE_ATTACK					= "attack.png";				
	String MENUICONFILE_DEFENCE					= "defence.png";
	String MENUICONFILE_EXPERIENCE				= "experience.png";			
	String MENUICONFILE_DISPLAYSCALE			= "displayscale.png";
	String MENUICONFILE_OPTIONS					= "options.png";
	String MENUICONFILE_DIFFICULTY				= "difficulty.png";
	String MENUICONFILE_HELP					= "help.png";
	String MENUICONFILE_BESTIARY				= "bestiary.png";
	// Action
	String MENUICONFILE_MENU					= "menu.png";
	String MENUICONFILE_SAVEGAME				= "savegame.png";
	String MENUICONFILE_ENDTURN					= "endturn.png";
	String MENUICONFILE_ENDBATTLE				= "endbattle.png";
	String MENUICONFILE_EXIT					= "exit.png";				
	String MENUICONFILE_MOVE					= "move.png";				
	String MENUICONFILE_ROTATE					= "rotate.png";				
	String MENUICONFILE_ITEMS					= "items.png";
	String MENUICONFILE_UNITEXCHANGE			= "unitexchange.png";
	// Special
	String MENUICONFILE_MELEE					= "melee.png";
	String MENUICONFILE_MOVEMELEE				= "movemelee.png";
	// Level
	String MENUICONFILE_NOVICE					= "novice.png";
	String MENUICONFILE_EXPERIENCED				= "experienced.png";
	String MENUICONFILE_MASTER					= "master.png";
	String MENUICONFILE_DEATHSEEKER				= "deathseeker.png";
	String MENUICONFILE_EVOLVE					= "evolve.png";
	// Location icons
	String MENUICONFILE_LOCATION_HERO			= "location-hero.png";
	String MENUICONFILE_LOCATION_BASE			= "location-base.png";
	String MENUICONFILE_LOCATION_SHOP			= "location-shop.png";
	String MENUICONFILE_LOCATION_BATTLE			= "location-battle.png";
	String MENUICONFILE_LOCATION_INTRO			= "location-intro.png";
}
