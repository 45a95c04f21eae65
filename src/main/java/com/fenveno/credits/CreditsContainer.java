/*
 * Holds the product's fixed settings: its display name and version, web, support and review
 * addresses, feature switches, a license manager class name, and two long texts shown to players.
 * Later fields are built by joining earlier ones, so NAME_VERSION opens CREDITS and CONTACT sits
 * in the middle of it. A field built only from literals and other constants is copied into every
 * class that reads it, so changing one means recompiling those readers too.
 */
package com.fenveno.credits;

/**
 * Every field here is implicitly public, static and final because it is declared in an interface,
 * so the explicit modifiers add nothing.
 */
public interface CreditsContainer {

	/**
	 * Joined into NAME_VERSION as NAME + " (v" + VERSION + ")", which heads the CREDITS text.
	 */
	public static final String VERSION = "5.5.3";
	
	public static final String						NAME						= "Age of Fear 3: The Legend";
	public static final String						NAME_VERSION				= NAME +" (v"+ VERSION+")";
	public static final String PRODUCTID					= "AOF3";
	
	public static final String 						ORDERNOW_URL				= "http://www.studio.example";
	/**
	 * Alias of ORDERNOW_URL, so changing one changes both.
	 */
	public static final String						WWW_URL						= ORDERNOW_URL;
	
	public static final boolean						SHOW_LICENSE_THANKYOU		= true;
	public static final boolean						CHECKVERSION_ENABLED		= false;
	public static final String						CHECKVERSION_URL			= "http://www.studio.example/downloads/getlatestversions.php";
	public static final String						DEMOEND_IMAGE				= "demoend-aof3.png";
	public static final boolean						STEAM_ENABLED				= true;
	/**
	 * Stored as a fully qualified class name string, not a class reference, so this interface has
	 * no compile-time link to that class and a renamed class would not be caught by the compiler.
	 */
	public static final String						LICENSEMANAGER_CLASS		= "com.fenveno.license.NoCheckLicenseManager";
	
	public static final String						SUPPORT_EMAIL				= "support@studio.example";
	public static final String						FORUM_URL					= "http://steamcommunity.com/app/431700/discussions/";
	public static final String						STEAM_REVIEW_URL			= "http://store.steampowered.com/recommended/recommendgame/431700";
	
	/**
	 * Taken from BuildParamsContainer rather than defined here, so it always follows that type's
	 * value.
	 */
	public static final String						GAMEHOME_FOLDER				= BuildParamsContainer.GAMEHOME_FOLDER;
	
	/**
	 * Must be declared above CREDITS: Java rejects a simple-name forward reference to a static
	 * field inside a static initializer, and CREDITS includes this text. The \n sequences are the
	 * only line breaks, so the address and email each get a blank line around them.
	 */
	public static final String						CONTACT						= "All improvement suggestions are welcome!\nIf you would like to contact us, please visit our forum:\n\n"+ FORUM_URL +"\n\nor send us email: \n"+SUPPORT_EMAIL+"\n\nWe will be glad to help!\n";
	/**
	 * One string with \n line breaks. It starts with blank lines and NAME_VERSION, then lists
	 * contributors by heading, then inserts CONTACT. A dashed line follows, then third-party
	 * acknowledgements and attributions. The "STORY EDITORS" heading puts its newline at the start
	 * of the next piece, so the printed text looks the same as under the other headings.
	 */
	public static final String						CREDITS						= ""+
	"\n\n"+ NAME_VERSION +"\n\n"+
	"\n"+
	"THANK YOU FOR SUPPORTING INDIE DEVELOPERS!\n\n" +
	"SPECIAL THANKS TO MISTY WANDERER!\n" +
	"The Age of Fear series won't be the same without his Let's Play videos and suggestions.\n\n" +
	"GLORIOUS PRODUCERS\n" +
	"Alex Morgan (Example Publishing)\n" +
	"Chris Palmer (Age of Fear series)\n" +
	"\n" +
	"GRAPHIC DESIGNERS\n" +
	"Ben Hollis (portraits and backgrounds)\n" +
	"Oscar Lind (tokens)\n" +
	"Peter Crane (world map)\n" +
	"Simon Ward (icons)\n" +
	"Ines Voss (illustrations)\n" +
	"Noel Barker (icons)\n" +
	"\n" +
	"SOUND ENGINEER\n" +
	"Colin Fisk\n" +
	"Marek Zielny\n" +
	"\n" +
	"MUSIC\n" +
	"Owen Tallis (composer)\n" +
	"Gwyn Ashby (mixing and mastering)\n" +
	"\n" +
	"VOICEOVERS\n" +
	"Luke Dorsey\n" +
	"Wade Pryor\n" +
	"\n" +
	"VOICES\n" +
	"Tomek Borsuk (producer)\n" +
	"Bartek Lis\n" +
	"Ewa Sowa\n" +
	"Marta Dab\n" +
	"Karol Wilk\n" +
	"Filip Jez\n" +
	"\n" +
	"VIDEO PRODUCTION\n" +
	"Ray Dunmore (lead producer, director & editor)\n" +
	"Dale Fenwick (producer)\n" +
	"Neil Carver (director of photography)\n" +
	"Hugo Marsh (production sound)\n" +
	"Daisy Fenwick (assistant)\n" +
	"Ivy Stone (dryad)\n" +
	"Roy Mercer (necromancer)\n" +
	"Cody Reeve (ghoul & dwarf)\n" +
	"Lara Amini Farah (makeup artist & succubus)\n" +
	"Tia Fenwick (costumes)\n" +
	"Troy Fenwick (assistant)\n" +
	"\n" +
	"LEVEL DESIGNERS\n" +
	"Mei Foster\n" +
	"Noel Barker\n" +
	"\n" +
	"STORY EDITORS" +
	"\nRalph Hayes\n" +
	"Kurt Bellamy\n" +
	"Glen Riley\n" +
	"Evan Sharp\n" +
	"Nick Tolley\n" +
	"Amy Kendrick\n" +
	"Joan Pike\n" +
	"Noel Barker\n" +
	"\n" +
	"VOICE ACTORS\n" +
	"Varn Teloc\n" +
	"Rico Anton Vela\n" +
	"Sam Oakes\n" +
	"\n" +
	"TESTERS\n" +
	"Nils Berg\n" +
	"Tom Brandt\n" +
	"Ian Pollard\n" +
	"Carl Hollow\n"+
	"Marco Fenzi\n" +
	"Lam 'Ember' Chow\n" +
	"Kamil Pasek\n" +
	"\n\n" +
	CONTACT +
	"--------------------------------\n"+
	"\n"+
	"SPECIAL THANKS TO\n" +
	"Pixel Pantry (rpg icons) - pixelpantry.example\n" +
	"Victor Hale (steamless textures) - www.hale-art.example\n" +
	"Gordon Pratt (makemsi creator) - www.gordonpratt.example\n" +
	"Jerzy Malek (launch4j) - launch4j.sourceforge.net\n" +
	"GFX9 (textures) - www.gfx9.com\n" +
	"Rafael Moura (rpg icons) - rafaelmoura.example\n" +
	"Alan Frost (AreaX library) - javagraphics.java.net\n" +
	"Martin Quill (swing strokes) - www.mqlabs.example\n" +
	"Rob Keats (guitar soundtracks) - www.robkeats.example\n" +
	"Paul Grady (bradley font) - www.fontstreet.example\n" +
	"Leo Norris (grunge brush pack) - leonorris.example\n" +
	"Helen Doukas (old books scans) - www.helensfancy.example\n" +
	"Igor Danilov (Substance library) - www.igordanilov.example\n" +
	"Conor Walsh (Simple XML Library) - simple.sourceforge.net\n" +
	"Howard Pell (fantasy names generators) - www.namesmith.example\n" +
	"SketchUp Textures (textures) - www.sketchuptextureclub.com\n" +
	"\n" +
	"OLD ILLUSTRATION SOURCES\n" +
	"Met Museum (Gibbons in a Landscape) - www.metmuseum.org\n" +
	"Old Book Art - www.oldbookart.com\n" +
	"Old Book Illustrations - www.oldbookillustrations.com\n" +
	"PD Photo.org - www.pdphoto.org\n" +
	"Project Gutenberg - www.gutenberg.org\n" +
	"The USGenWeb Project - www.usgwarchives.org\n" +
	"Wikimedia Commons - www.commons.wikimedia.org\n" +
	"\n" +
	"ATTRIBUTIONS\n"+
	"Photos (commons.wikimedia.org):\n"+
	"Lumenard (cave photo), Paul Verdier (mine photo),\n"+
	"Taluro (cellar photo), Dieter Falk (swamp photo),\n"+
	"Pavel Vrana (cave photo), Megastrato (temple photo)\n"+
	"\n" +
	"SOUNDS (www.freesound.org):\n"+
	"Declivia, Nora Quensel, Stellarix42, Tommyrojo7, Harborsong, FXForge, Studiowave, Pennick, Tarvo, Bastia_S, NebulaK, NightCraftQT, DJ Aeon, Ka-Dee, Ferlo, HumHum, Cminorrr, Bluesound, Kelverin, Blazer, Oliver Trask, GarrettMoss, Stonebell Hollowtap, Ruisveld, Fieldmoss, MarkOTR, Steve Hollan, EchoGatherer, Twangatron, Quillbyte, Sambarain, Archerwood88, Valmont, Pipertoon, StormTide, Gloomface31, LordMinus, DuskWhisp, AudioKay, Ventoso, Brimvanholt, TheSilentOpera, TheFuzzyBeast, Tonewood, Ravensinger, Foxie_Marlow, Dark Foreboding Piano (www.freesoundtrackmusic.com)\n"+
	"\n"+
	"\n"+
	"-----\n" +
	"No orcs, goblins, demons, undead or indie developers were harmed in the making of this game.";
	
	/**
	 * Marker text wrapped in '=' signs, set apart from the prose constants above.
	 */
	public static final String						TAG_DEMO_ADVERTISEMENT		= "=DEMO_ADVERTISEMENT=";

}
