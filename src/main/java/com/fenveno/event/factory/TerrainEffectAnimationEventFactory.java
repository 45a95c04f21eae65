/*
 * Builds the terrain-effect animation event that matches a TerrainEffect's type string, copying
 * the effect's coordinates, size, rotation in radians, rotation direction and animation duration
 * factor into the new event. The type keys below are shared by the factory method and by
 * TERRAIN_EFFECTS_WITH_SIZE, a public list of "type,size" strings such as "Fog,8.0" or
 * "Firefly,1.9", where one type may appear with several sizes. A type string with no matching key
 * ends in CannotCreateBackgroundEffectException rather than a null result.
 */
package com.fenveno.event.factory;

import com.fenveno.domain.TerrainEffect;
import com.fenveno.event.animation.FireflyTerrainEffectAnimationEvent;
import com.fenveno.event.animation.FliesTerrainEffectAnimationEvent;
import com.fenveno.event.animation.FogTerrainEffectAnimationEvent;
import com.fenveno.event.animation.Lava1TerrainEffectAnimationEvent;
import com.fenveno.event.animation.Lava2TerrainEffectAnimationEvent;
import com.fenveno.event.animation.Lava3TerrainEffectAnimationEvent;
import com.fenveno.event.animation.LightSourceTerrainEffectAnimationEvent;
import com.fenveno.event.animation.RedFogTerrainEffectAnimationEvent;
import com.fenveno.event.animation.WaterDropTerrainEffectAnimationEvent;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;
import com.fenveno.exception.CannotCreateBackgroundEffectException;

public class TerrainEffectAnimationEventFactory {

	// TYPE KEYS
	private static final String FIREFLY_EFFECT = "Firefly";
	/**
	 * Keys are compared with String.equals, so matching is exact and case-sensitive: "fog" or "Fog
	 * " does not select FOG_EFFECT.
	 */
	private static final String FOG_EFFECT = "Fog";
	private static final String REDFOG_EFFECT = "RedFog";
	private static final String WATERDROP_EFFECT = "WaterDrop";
	private static final String LIGHTSOURCE_EFFECT = "LightSource";
	private static final String LAVA1_EFFECT = "Lava1";
	private static final String LAVA2_EFFECT = "Lava2";
	private static final String LAVA3_EFFECT = "Lava3";
	private static final String FLIES_EFFECT = "Flies";
	
	// EFFECT TYPES WITH SIZE
	public static final String[] TERRAIN_EFFECTS_WITH_SIZE = { 
		FIREFLY_EFFECT + ",1.0",
		FIREFLY_EFFECT + ",1.9",
		FIREFLY_EFFECT + ",2.5",
		FIREFLY_EFFECT + ",3.7",
		FOG_EFFECT + ",8.0",
		REDFOG_EFFECT + ",9.0",
		WATERDROP_EFFECT + ",1.2",
		WATERDROP_EFFECT + ",2.0",		
		LIGHTSOURCE_EFFECT + ",3.2",
		LIGHTSOURCE_EFFECT + ",6.0",
		LIGHTSOURCE_EFFECT + ",9.0",
		LAVA1_EFFECT + ",7.0",
		LAVA2_EFFECT + ",7.0",
		LAVA3_EFFECT + ",7.0",
		FLIES_EFFECT + ",2.7",

	}; 
	
	/**
	 * Dispatches on bgEffect.getType() through nine equals checks and hands the same six
	 * arguments, in the same order, to whichever event class matches. bgEffect and its type must
	 * be non-null, since getType() and type.equals(...) are called on them. For example, a type of
	 * "Lava2" fails the Firefly, Fog, RedFog, Flies, WaterDrop, LightSource and Lava1 checks and
	 * returns a Lava2TerrainEffectAnimationEvent.
	 */
	public static TerrainEffectAnimationEvent createTerrainEffectAnimationEvent(String id, TerrainEffect bgEffect) {
		String type = bgEffect.getType();
		
		// Because each check compares the whole string, "RedFog" never matches the "Fog" branch,
		// so the order of the branches does not change which event is built.
		if (type.equals(FIREFLY_EFFECT)) {
			return new FireflyTerrainEffectAnimationEvent(id, bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(FOG_EFFECT)){
			return new FogTerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(REDFOG_EFFECT)) {
			return new RedFogTerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(FLIES_EFFECT)) {
			return new FliesTerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(WATERDROP_EFFECT)) {
			return new WaterDropTerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(LIGHTSOURCE_EFFECT)) {
			return new LightSourceTerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(LAVA1_EFFECT)) {
			return new Lava1TerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(LAVA2_EFFECT)) {
			return new Lava2TerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else if (type.equals(LAVA3_EFFECT)) {
			return new Lava3TerrainEffectAnimationEvent(id,  bgEffect.getCoordinates(), bgEffect.getSize(), bgEffect.getRotationRadians(), bgEffect.isRotationDirectionClockwise(), bgEffect.getAnimationDurationFactor());
		} else {
			// Any type not among the nine keys lands here, with the type placed in the message. A
			// new effect type therefore needs both a key constant and its own branch; without the
			// branch it reaches this exception.
			throw new CannotCreateBackgroundEffectException("Unknown effect type [" + type + "]");
		}
	}
}
