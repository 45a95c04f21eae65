/*
 * Holds string constants for game object voice sounds: a package name, hyphen-prefixed event tags,
 * named dwarf voice identifiers and an array of voice identifiers. There are no methods; other
 * code reads these values directly.
 */
package com.fenveno.sound.resources;

public interface GameObjectVoiceSoundResources {
	/**
	 * A dotted package name, not a slash-separated resource path.
	 */
	public static final String	PACKAGE_PATH				= "com.fenveno.resource.sound.gameobject.voice";
	// Tags
	public static final String	MOVETAG						= "-move";
	public static final String	CONFIRMTAG					= "-confirm";
	public static final String	ATTACKTAG					= "-attack";
	public static final String	PAINTAG						= "-pain";
	public static final String	DEATHTAG					= "-death";
	// GameObject Voices
	public static final String	GAMEOBJECT_VOICE_DWARF						= "dwarf";
	public static final String	GAMEOBJECT_VOICE_DWARF_GHOST				= "dwarf-ghost";
	public static final String	GAMEOBJECT_VOICE_DWARF_BERSERKER			= "dwarf-berserker";
	public static final String	GAMEOBJECT_VOICE_DWARF_GUNNER				= "dwarf-gunner";
	public static final String	GAMEOBJECT_VOICE_DWARF_ROUGE				= "dwarf-rouge";
	public static final String	GAMEOBJECT_VOICE_DWARF_ENGINEER				= "dwarf-engineer";
	public static final String	GAMEOBJECT_VOICE_DWARF_RUNEMASTER			= "dwarf-runemaster";
	
	public static final String	GAMEOBJECT_VOICE_DWARF_DRUNK				= "dwarf-drunk";
	
	public static final String	GAMEOBJECT_VOICE_DWARF_GUNNER_DRUNK			= "dwarf-gunner-drunk";
	public static final String	GAMEOBJECT_VOICE_DWARF_ROUGE_DRUNK			= "dwarf-rouge-drunk";
	public static final String	GAMEOBJECT_VOICE_DWARF_ENGINEER_DRUNK		= "dwarf-engineer-drunk";
	
	/**
	 * The entries are not in alphabetical order, so a lookup must scan the array rather than
	 * assume it is sorted.
	 */
	public static final String[] GAMEOBJECT_VOICES = { "bat", "berserker", "bear",  "black-knight", "construct", "demon", "dragon", "drider",
			"dwarf", "dwarf-ghost","dwarf-berserker", "dwarf-gunner", "dwarf-rouge", "dwarf-engineer", "dwarf-runemaster", "dwarf-drunk", "dwarf-gunner-drunk", "dwarf-rouge-drunk",  "dwarf-engineer-drunk",
			"elemental-air", "elemental-earth", "elemental-fire", "elemental-water", "evileyes", "dryad", "gargoyle", "ghost", "ghost-silent",
			"goblin", "harpy", "hydra", "imp", "insectoid", "knight", "king", "lady", "lich", "mage", "mancubus", "marine", "monster-big",
			"monster-small", "naga", "necromancer", "ninja", "samurai", "ogre", "orc", "peasant" ,"plant", "priest",
			"rat", "skeleton", "slime", "soldier", "soldier-bowman", "steam-robot",  "succubus",  "summoner", "troll", "unicorn", "vampire", "vampire-hunter",
			"vampire-lady", "wight","witch", "wolf", "zombie", "dryad" , "dryad-sorceress", "ent", "pig", "chicken", "mandragora", "fungusoid", "diver", "wasp", "siren" };
}
