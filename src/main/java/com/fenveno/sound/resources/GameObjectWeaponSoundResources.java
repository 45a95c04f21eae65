/*
 * Constant-only interface for weapon sounds: a dotted package path, attack and defence suffix
 * tags, and a list of weapon names.
 */
package com.fenveno.sound.resources;

public interface GameObjectWeaponSoundResources {
	
	public static final String PACKAGE_PATH = "com.fenveno.resource.sound.gameobject.weapon";
	public static final String ATTACKTAG = "-attack";
	public static final String DEFENCETAG = "-defence";
	
	/**
	 * Eight entries in a fixed order, each a bare name with no file extension.
	 */
	public static final String[] GAMEOBJECT_WEAPONS = {

        "sword",
        "axe",
        "claws",
        "hydra",
        "punch",
        "stick",
        "scythe",
        "pike"
	};
}
