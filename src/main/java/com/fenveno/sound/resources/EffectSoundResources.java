/*
 * Names the effect sounds as file names inside one resource package; callers pass a constant
 * together with PACKAGE_PATH to the factory's load, validate and removeFromCache methods. Every
 * value ends in ".ogg", so loadSoundClip takes its Ogg branch and builds the Ogg clip class for
 * whichever sound mode is active. Values are looked up exactly as written, so each one must match
 * its resource file name character for character, hyphens included.
 */
package com.fenveno.sound.resources;

/**
 * Holds only constants. PACKAGE_PATH + "." + a file name gives the cache key used by
 * SwingBaseSoundClipFactory, e.g. "com.fenveno.resource.sound.effect.bell.ogg". Passing PACKAGE_PATH
 * to stopAll or setMasterVolume reaches every cached effect by prefix.
 */
public interface EffectSoundResources {
	// -- RESOURCE IDENTIFIERS
	public final static String PACKAGE_PATH = "com.fenveno.resource.sound.effect";

	// -- RESOURCE FILE NAMES
	public final static String EFFECTSOUNDFILE_SILENCE = "silence.ogg";
	/**
	 * With PACKAGE_PATH this yields the key "com.fenveno.resource.sound.effect.click.ogg"; a
	 * second load with the same pair returns the cached clip without reading the bytes again.
	 */
	public final static String EFFECTSOUNDFILE_CLICK = "click.ogg";
	public final static String EFFECTSOUNDFILE_DIALOGOPEN = "dialogopen.ogg";
	public final static String EFFECTSOUNDFILE_MOUSEHOVER = "mousehover.ogg";

	/**
	 * These are compile-time constants, so their values are copied into the calling classes; after
	 * changing a value here, callers must be recompiled or they keep asking for the old file.
	 */
	public final static String EFFECTSOUNDFILE_MESSAGE = "message.ogg";
	public final static String EFFECTSOUNDFILE_FANFARE = "fanfare.ogg";
	public final static String EFFECTSOUNDFILE_BELL = "bell.ogg";
	public final static String EFFECTSOUNDFILE_TELEPORT = "teleport.ogg";
	public final static String EFFECTSOUNDFILE_INVISIBILITY = "invisibility.ogg";
	/**
	 * The factory builds keys by plain concatenation, so the hyphen passes through unchanged:
	 * "com.fenveno.resource.sound.effect.location-appears.ogg".
	 */
	public final static String EFFECTSOUNDFILE_LOCATIONAPPEARS = "location-appears.ogg";

	/**
	 * The shared "rangedattack-" start lives in the file name, not the package, so stopAll and
	 * setMasterVolume, which match on key prefixes built from package names, cannot address this
	 * group alone; passing PACKAGE_PATH reaches every cached effect instead.
	 */
	public final static String EFFECTSOUNDFILE_RANGEDATTACKBOW = "rangedattack-bow.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKBALLISTA = "rangedattack-ballista.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKGUN = "rangedattack-gun.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKWHIP = "rangedattack-whip.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKDEATHRAY = "rangedattack-deathray.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKLASERRAY = "rangedattack-laserray.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKLIGHTNING = "rangedattack-lightning.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKSTONETHROW = "rangedattack-stonethrow.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKENSNARE = "rangedattack-ensnare.ogg";

	/**
	 * Any of these can be checked with validateSoundClip before use; it only opens the resource
	 * and reports a missing file as CannotLoadSoundClipException without creating a clip.
	 */
	public final static String EFFECTSOUNDFILE_ENSNARE = "ensnare.ogg";
	public final static String EFFECTSOUNDFILE_PARALYZE = "paralyze.ogg";
	public final static String EFFECTSOUNDFILE_EXPLOSIONBLAST = "explosionblast.ogg";
	public final static String EFFECTSOUNDFILE_ACIDSPLASHBLAST = "acidsplashblast.ogg";
	public final static String EFFECTSOUNDFILE_FIREBALL = "fireball.ogg";
	public final static String EFFECTSOUNDFILE_FIREBOLT = "firebolt.ogg";
	public final static String EFFECTSOUNDFILE_ICEBOLT = "icebolt.ogg";
	public final static String EFFECTSOUNDFILE_BEESSWARM = "beesswarm.ogg";
	/**
	 * The constant name and its file name differ: the clip is read from "cannonball.ogg" and
	 * cached under "com.fenveno.resource.sound.effect.cannonball.ogg", so a search for the
	 * constant's word among the resources finds nothing.
	 */
	public final static String EFFECTSOUNDFILE_GRENADE = "cannonball.ogg";
	public final static String EFFECTSOUNDFILE_SCREAMINGSKULLTHROW = "screamingskullthrow.ogg";
	public final static String EFFECTSOUNDFILE_SCREAMINGSKULLBLAST = "screamingskullblast.ogg";
	public final static String EFFECTSOUNDFILE_LIQUIDFIRE = "liquidfire.ogg";
	public final static String EFFECTSOUNDFILE_POISONFLASK = "poisonflask.ogg";
	public final static String EFFECTSOUNDFILE_FREEZINGFLASK = "freezingflask.ogg";
	public final static String EFFECTSOUNDFILE_HOLYWATER = "holywater.ogg";
	public final static String EFFECTSOUNDFILE_POISONCLOUDBLAST = "poisoncloudblast.ogg";
	public final static String EFFECTSOUNDFILE_LIFEDRAINCLOUDBLAST = "lifedraincloudblast.ogg";
	public final static String EFFECTSOUNDFILE_FREEZINGTORNADOBLAST = "freezingtornadoblast.ogg";
	public final static String EFFECTSOUNDFILE_POISONAURA = "poisonaura.ogg";
	public final static String EFFECTSOUNDFILE_HOLYLIGHT = "holylight.ogg";
	public final static String EFFECTSOUNDFILE_SLOW = "slow.ogg";
	public final static String EFFECTSOUNDFILE_HOWL = "howl.ogg";
	public final static String EFFECTSOUNDFILE_MINDBLAST = "mindblast.ogg";

	/**
	 * Unlike the earlier ranged attack values, these three carry no "rangedattack-" start; the
	 * loader requests "magicmissle.ogg", "poisonspit.ogg" and "knifethrow.ogg" exactly as written.
	 */
	public final static String EFFECTSOUNDFILE_RANGEDATTACKMAGICMISSLE = "magicmissle.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKPOISONSPIT = "poisonspit.ogg";
	public final static String EFFECTSOUNDFILE_RANGEDATTACKKNIFETHROW = "knifethrow.ogg";

	/**
	 * If two constants ever held the same value, they would share one cached clip, since the cache
	 * key depends only on the package and the value.
	 */
	public final static String EFFECTSOUNDFILE_DISPELMAGIC = "dispelmagic.ogg";
	public final static String EFFECTSOUNDFILE_UNSTABLESUMMON = "unstablesummon.ogg";
	public final static String EFFECTSOUNDFILE_POLYMORPH = "polymorph.ogg";
	public final static String EFFECTSOUNDFILE_NATURECALL = "naturecall.ogg";
	public final static String EFFECTSOUNDFILE_REINFORCEMENTSCALL = "reinforcementscall.ogg";
	public final static String EFFECTSOUNDFILE_TRANSFORMATION = "transformation.ogg";
	public final static String EFFECTSOUNDFILE_RALLY = "rally.ogg";
	/**
	 * The loader requests this value exactly as written, so the resource must carry this name; a
	 * value with no matching resource fails at load with CannotLoadSoundClipException.
	 */
	public final static String EFFECTSOUNDFILE_MISPELL = "mispell.ogg";
	public final static String EFFECTSOUNDFILE_LIGHTNINGHIT = "lightninghit.ogg";
	public final static String EFFECTSOUNDFILE_RESIST = "resist.ogg";
	public final static String EFFECTSOUNDFILE_STONESKIN = "stoneskin.ogg";
	public final static String EFFECTSOUNDFILE_INVULNERABILITYARMOR = "invulnerabilityarmor.ogg";
	public final static String EFFECTSOUNDFILE_DIVINESHIELD = "divineshield.ogg";
	public final static String EFFECTSOUNDFILE_BATTLEFRENZY = "battlefrenzy.ogg";
	public final static String EFFECTSOUNDFILE_STEAL = "steal.ogg";
	public final static String EFFECTSOUNDFILE_STEALEXPERIENCE = "stealexperience.ogg";
	public final static String EFFECTSOUNDFILE_UNSLEEP = "unsleep.ogg";
	public final static String EFFECTSOUNDFILE_SLEEP = "sleep.ogg";
	public final static String EFFECTSOUNDFILE_NIGHTMARES = "nightmares.ogg";

	/**
	 * Loading any of these with dryRun true reads the bytes to prove the resource exists but
	 * returns null and leaves the cache untouched.
	 */
	public final static String EFFECTSOUNDFILE_HOLYSTRIKE = "holystrike.ogg";
	public final static String EFFECTSOUNDFILE_HYPNOTIZE = "hypnotize.ogg";
	public final static String EFFECTSOUNDFILE_CURSE = "curse.ogg";
	public final static String EFFECTSOUNDFILE_FIREHIT = "firehit.ogg";
	public final static String EFFECTSOUNDFILE_FIREAURA = "fireaura.ogg";
	/**
	 * As with the others, "summonpentgram.ogg" is the exact name requested, so the resource file
	 * must be named the same.
	 */
	public final static String EFFECTSOUNDFILE_SUMMONPENTAGRAM = "summonpentgram.ogg";
	public final static String EFFECTSOUNDFILE_LIGHTNINGAURA = "lightningaura.ogg";
	public final static String EFFECTSOUNDFILE_FREEZINGAURA = "freezingaura.ogg";
	public final static String EFFECTSOUNDFILE_POISONHIT = "poisonhit.ogg";
	public final static String EFFECTSOUNDFILE_BLACKPOISONHIT = "blackpoisonhit.ogg";
	public final static String EFFECTSOUNDFILE_BLESS = "bless.ogg";
	public final static String EFFECTSOUNDFILE_STONEFORM = "stoneform.ogg";
	public final static String EFFECTSOUNDFILE_DEFENSIVESTANCE = "defensivestance.ogg";
	public final static String EFFECTSOUNDFILE_LIFEDRAIN = "lifedrain.ogg";
	public final static String EFFECTSOUNDFILE_POISON = "poison.ogg";
	public final static String EFFECTSOUNDFILE_DECAY = "decay.ogg";
	/**
	 * Loading works only after the factory's initialize has started an engine; in the none mode
	 * checkInitialized rejects every load, whatever constant is passed.
	 */
	public final static String EFFECTSOUNDFILE_GOLDCOINS = "goldcoins.ogg";
	public final static String EFFECTSOUNDFILE_MARKOFDEATH = "markofdeath.ogg";
	public final static String EFFECTSOUNDFILE_FINGEROFDEATH = "fingerofdeath.ogg";
	public final static String EFFECTSOUNDFILE_GAINITEM = "gainitem.ogg";
	public final static String EFFECTSOUNDFILE_SPIKES = "spikes.ogg";
	public final static String EFFECTSOUNDFILE_FROZEN = "frozen.ogg";
	public final static String EFFECTSOUNDFILE_STUN = "stun.ogg";
	public final static String EFFECTSOUNDFILE_ENTANGLE = "entangle.ogg";
	public final static String EFFECTSOUNDFILE_DWARVENALEDRINKING = "dwarvenaledrinking.ogg";
	public final static String EFFECTSOUNDFILE_MAGICREGENERATION = "magicregeneration.ogg";

	/**
	 * preloadSoundClips works from getResources, not from these constants, so listing a constant
	 * here does not by itself cause that clip to be preloaded.
	 */
	public final static String EFFECTSOUNDFILE_GATECLOSED = "gateclosed.ogg";
	public final static String EFFECTSOUNDFILE_POTION = "potion.ogg";
	public final static String EFFECTSOUNDFILE_MAGICREGENERATIONRAY = "magicregenerationray.ogg";

	/**
	 * setMasterVolume with PACKAGE_PATH changes only clips already in the cache; an effect loaded
	 * afterwards does not get that volume from the earlier call.
	 */
	public final static String EFFECTSOUNDFILE_HEALINGRAY = "healingray.ogg";
	public final static String EFFECTSOUNDFILE_DISEASERAY = "diseaseray.ogg";
	public final static String EFFECTSOUNDFILE_BATTLEFRENZYRAY = "battlefrenzyray.ogg";
	public final static String EFFECTSOUNDFILE_DISTURBMAGIC = "disturbmagic.ogg";
	public final static String EFFECTSOUNDFILE_PANIC = "panic.ogg";
	public final static String EFFECTSOUNDFILE_REMOVEPASSIVE = "removepassive.ogg";
	public final static String EFFECTSOUNDFILE_MAGICCHANNEL = "magicchannel.ogg";
	public final static String EFFECTSOUNDFILE_EXORCISM = "exorcism.ogg";
	public final static String EFFECTSOUNDFILE_DISEASE = "disease.ogg";
	public final static String EFFECTSOUNDFILE_HEAL = "heal.ogg";
	public final static String EFFECTSOUNDFILE_UNDEADHEAL = "undeadheal.ogg";
	/**
	 * stopAll with PACKAGE_PATH stops every cached effect at once; a single effect can be stopped
	 * by passing its full key, for example PACKAGE_PATH + "." + this value.
	 */
	public final static String EFFECTSOUNDFILE_CLEAVE = "cleave.ogg";
	public final static String EFFECTSOUNDFILE_HIGHMORALE = "highmorale.ogg";
	public final static String EFFECTSOUNDFILE_DEEPWOUND = "deepwound.ogg";
	public final static String EFFECTSOUNDFILE_HEADINJURY = "headinjury.ogg";
	public final static String EFFECTSOUNDFILE_CRIPPLED = "crippled.ogg";
	public final static String EFFECTSOUNDFILE_BLINDED = "blinded.ogg";
	public final static String EFFECTSOUNDFILE_REPAIR = "repair.ogg";
	public final static String EFFECTSOUNDFILE_SOULCAPTURE = "soulcapture.ogg";
	public final static String EFFECTSOUNDFILE_CLEANSE = "cleanse.ogg";
	public final static String EFFECTSOUNDFILE_RESURRECTION = "resurrection.ogg";
	public final static String EFFECTSOUNDFILE_RAISEDEAD = "raisedead.ogg";
	public final static String EFFECTSOUNDFILE_CONTROLUNDEAD = "controlundead.ogg";
	public final static String EFFECTSOUNDFILE_CONTROLELEMENTAL = "controlelemental.ogg";
	public final static String EFFECTSOUNDFILE_CONTROLPLANT = "controlplant.ogg";
	public final static String EFFECTSOUNDFILE_CONTROLCONSTRUCT = "controlconstruct.ogg";

	/**
	 * removeFromCache with this value and PACKAGE_PATH drops the cached clip under the same
	 * concatenated key, so the next load reads the bytes and builds a new clip.
	 */
	public final static String EFFECTSOUNDFILE_REGROWN = "regrown.ogg";

	public final static String EFFECTSOUNDFILE_POSSESS = "possess.ogg";
	public final static String EFFECTSOUNDFILE_ENSLAVE = "enslave.ogg";
	public final static String EFFECTSOUNDFILE_SPAWN = "spawn.ogg";
	public final static String EFFECTSOUNDFILE_WEAKNESS = "weakness.ogg";
	/**
	 * The file suffix alone selects the clip type, so changing a value here to a ".wav" name would
	 * switch that effect to the Wav clip classes without further changes.
	 */
	public final static String EFFECTSOUNDFILE_SUMMON = "summon.ogg";
	public final static String EFFECTSOUNDFILE_EARTHQUAKE = "earthquake.ogg";
	public final static String EFFECTSOUNDFILE_DISINTEGRATION = "disintegration.ogg";
	public final static String EFFECTSOUNDFILE_UNHOLYSTRENGTH = "unholystrength.ogg";

	public final static String EFFECTSOUNDFILE_CONSUMECORPSE = "consumecorpse.ogg";

	public final static String EFFECTSOUNDFILE_WEREWOLFBITE = "werewolfbite.ogg";

	/**
	 * All clips built from these names stay in the non-expiring cache until they are removed or
	 * shutdown unloads them.
	 */
	public final static String EFFECTSOUNDFILE_PRAYER = "prayer.ogg";
	public final static String EFFECTSOUNDFILE_SONGOFSIREN = "songofsiren.ogg";
	public final static String EFFECTSOUNDFILE_SONGOFFEAR = "songoffear.ogg";

	public final static String EFFECTSOUNDFILE_FLAMEWAVE = "flamewave.ogg";
	public final static String EFFECTSOUNDFILE_ACIDWAVE = "acidwave.ogg";
	public final static String EFFECTSOUNDFILE_FREEZEWAVE = "freezewave.ogg";

	public final static String EFFECTSOUNDFILE_TIMESHIFT = "timeshift.ogg";

	/**
	 * Shutdown unloads every cached clip, these effects included, through unloadSoundClips before
	 * the engine stops.
	 */
	public final static String EFFECTSOUNDFILE_BANSHEESCREAM = "bansheescream.ogg";

}
