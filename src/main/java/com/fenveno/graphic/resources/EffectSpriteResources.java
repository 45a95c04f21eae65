/*
 * Lists effect sprite file names in one package and pairs them with numbers that depend on the
 * kind of effect. Moving shots such as fireball and the bow arrows pair a file with a size and a
 * speed. Spell and status effects such as fire and curse pair a file with a size factor only.
 * Capture net carries all three, terror has only a factor, and the ambient sprites from firefly on
 * have a file name alone. The numbers are plain doubles with no unit given, so their meaning
 * depends on the code that reads them.
 */
package com.fenveno.graphic.resources;

/**
 * Game effect resources definition
 */
public interface EffectSpriteResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.effect";
  
  /**
   * Entries from here to stone each have a file, a size and a speed. Speeds run from 50 for
   * cannonball and the arrows to 150 for bees swarm, and sizes run from 1.4 for stone to 3.2 for
   * ballista.
   */
  String FIREBALL_SPRITE_FILE="fireball.png";
  double FIREBALL_SIZE=1.5;
  double FIREBALL_SPEED=95;
  
  String FIREBOLT_SPRITE_FILE="firebolt.png";
  double FIREBOLT_SIZE=1.5;
  double FIREBOLT_SPEED=70;
  
  String ICEBOLT_SPRITE_FILE="icebolt.png";
  double ICEBOLT_SIZE=1.5;
  double ICEBOLT_SPEED=70;
  
  String BEESSWARM_SPRITE_FILE="beesswarm.png";
  double BEESSWARM_SIZE=1.5;
  double BEESSWARM_SPEED=150;
  
  String CANNONBALL_SPRITE_FILE="cannonball.png";
  double CANNONBALL_SIZE=1.5;
  double CANNONBALL_SPEED=50;
  
  String SCREAMINGSKULL_SPRITE_FILE="screamingskull.png";
  double SCREAMINGSKULL_SIZE=1.5;
  double SCREAMINGSKULL_SPEED=95;
  
  /**
   * These four entries share size 1.7 and speed 70, against size 1.5 for the bolts above.
   */
  String LIQUIDFIRE_SPRITE_FILE="liquidfire.png";
  double LIQUIDFIRE_SIZE=1.7;
  double LIQUIDFIRE_SPEED=70;
  
  String POISONFLASK_SPRITE_FILE="poisonflask.png";
  double POISONFLASK_SIZE=1.7;
  double POISONFLASK_SPEED=70;
  
  String FREEZINGFLASK_SPRITE_FILE="freezingflask.png";
  double FREEZINGFLASK_SIZE=1.7;
  double FREEZINGFLASK_SPEED=70;
  
  String HOLYWATER_SPRITE_FILE="holywater.png";
  double HOLYWATER_SIZE=1.7;
  double HOLYWATER_SPEED=70;
  
  /**
   * All five bow arrows share size 2.2 and speed 50. The ballista arrow below keeps speed 50 but
   * is larger at 3.2.
   */
  String ARROWBOW_SPRITE_FILE="arrow-bow.png";
  double ARROWBOW_SIZE=2.2;
  double ARROWBOW_SPEED=50;
  
  String ARROWFIREBOW_SPRITE_FILE="arrow-fire-bow.png";
  double ARROWFIREBOW_SIZE=2.2;
  double ARROWFIREBOW_SPEED=50;

  String ARROWPOISONBOW_SPRITE_FILE="arrow-poison-bow.png";
  double ARROWPOISONBOW_SIZE=2.2;
  double ARROWPOISONBOW_SPEED=50;
  
  String ARROWFREEZINGBOW_SPRITE_FILE="arrow-freezing-bow.png";
  double ARROWFREEZINGBOW_SIZE=2.2;
  double ARROWFREEZINGBOW_SPEED=50;

  String ARROWLIGHTNINGBOW_SPRITE_FILE="arrow-lighting-bow.png";
  double ARROWLIGHTNINGBOW_SIZE=2.2;
  double ARROWLIGHTNINGBOW_SPEED=50;
  
  String ARROWBALLISTA_SPRITE_FILE="arrow-ballista.png";
  double ARROWBALLISTA_SIZE=3.2;
  double ARROWBALLISTA_SPEED=50;
  
  /**
   * This is the only entry that carries a size, a speed and a size factor together.
   */
  String CAPTURENET_SPRITE_FILE="capturenet.png";
  double CAPTURENET_SIZE=2.0;
  double CAPTURENET_SPEED=95;
  double CAPTURENET_SIZEFACTOR=1.7;
  
  /**
   * Has a size factor but no size or speed, unlike the projectile entries around it.
   */
  String TERROR_SPRITE_FILE="terror.png";
  double TERROR_SIZEFACTOR=2.3;
  
  String MAGICMISSLE_SPRITE_FILE="magicmissle.png";
  double MAGICMISSLE_SIZE=1.5;
  double MAGICMISSLE_SPEED=70;
  
  String ACIDSPIT_SPRITE_FILE="acidspit.png";
  double ACIDSPIT_SIZE=1.5;
  double ACIDSPIT_SPEED=70;
  
  String KNIFETHROW_SPRITE_FILE="knifethrow.png";
  double KNIFETHROW_SIZE=1.5;
  double KNIFETHROW_SPEED=70;
  
  String STONE_SPRITE_FILE="stone.png";
  double STONE_SIZE=1.4;
  double STONE_SPEED=70;
  
  /**
   * The four wave entries use the smallest size, 0.6, and the highest speeds. Flame, acid and
   * freeze use 500 and banshee scream uses 350, which is ten and seven times the arrows' speed of
   * 50.
   */
  String FLAMEWAVE_SPRITE_FILE="flamewave.png";
  double FLAMEWAVE_SIZE=0.6;
  double FLAMEWAVE_SPEED=500;
  
  String ACIDWAVE_SPRITE_FILE="acidwave.png";
  double ACIDWAVE_SIZE=0.6;
  double ACIDWAVE_SPEED=500;
  
  String FREEZEWAVE_SPRITE_FILE="freezewave.png";
  double FREEZEWAVE_SIZE=0.6;
  double FREEZEWAVE_SPEED=500;
  
  String BANSHEESCREAMWAVE_SPRITE_FILE="bansheescreamwave.png";
  double BANSHEESCREAMWAVE_SIZE=0.6;
  double BANSHEESCREAMWAVE_SPEED=350;
  
  
  /**
   * From here to entangled, each entry pairs a file with a size factor only. Factors range from
   * 0.82 for entangled to 6 for rally.
   */
  String FIRE_SPRITE_FILE="fire.png";
  double FIRE_SIZEFACTOR=2.6;
  
  String LIGHTNING_SPRITE_FILE="lightning.png";
  double LIGHTNING_SIZEFACTOR=2.6;
  
  String POISON_SPRITE_FILE="poison.png";
  double POISON_SIZEFACTOR=2.6;
  
  String BLACKPOISON_SPRITE_FILE="blackpoison.png";
  double BLACKPOISON_SIZEFACTOR=2.8;
  
  String FROZEN_SPRITE_FILE="frozen.png";
  double FROZEN_SIZEFACTOR=2.2;
  
  String CONTROLUNDEAD_SPRITE_FILE="controlundead.png";
  double CONTROLUNDEAD_SIZEFACTOR=3.0;
  
  String CONTROLPLANT_SPRITE_FILE="controlplant.png";
  double CONTROLPLANT_SIZEFACTOR=2.2;
  
  String CONTROLCONSTRUCT_SPRITE_FILE="controlconstruct.png";
  double CONTROLCONSTRUCT_SIZEFACTOR=2.2;
  
  String CONTROLELEMENTAL_SPRITE_FILE="controlelemental.png";
  double CONTROLELEMENTAL_SIZEFACTOR=2.2;
  
  String REGROWN_SPRITE_FILE="regrown.png";
  double REGROWN_SIZEFACTOR=3.0;
  
  String POSSESS_SPRITE_FILE="possess.png";
  double POSSESS_SIZEFACTOR=2.5;
  
  String ENSLAVE_SPRITE_FILE="enslave.png";
  double ENSLAVE_SIZEFACTOR=2.5;
  
  String RAISEDEAD_SPRITE_FILE="raisedead.png";
  double RAISEDEAD_SIZEFACTOR=3.0;
  
  String RESURRECTION_SPRITE_FILE="resurrection.png";
  double RESURRECTION_SIZEFACTOR=3.0;
  
  String HYPNOTIZE_SPRITE_FILE="hypnotize.png";
  double HYPNOTIZE_SIZEFACTOR=2.8;
  
  String DISPELMAGIC_SPRITE_FILE="dispelmagic.png";
  /**
   * Whole-number factors such as 4 are int literals that Java widens to double, so 4 and 4.0 are
   * the same stored value.
   */
  double DISPELMAGIC_SIZEFACTOR=4;
  
  String UNSTABLESUMMON_SPRITE_FILE="unstablesummon.png";
  double UNSTABLESUMMON_SIZEFACTOR=4;
  
  String POLYMORPH_SPRITE_FILE="polymorph.png";
  double POLYMORPH_SIZEFACTOR=2.5;
  
  String NATURECALL_SPRITE_FILE="naturecall.png";
  double NATURECALL_SIZEFACTOR=5;
  
  String REINFORCEMENTSCALL_SPRITE_FILE="reinforcementscall.png";
  double REINFORCEMENTSCALL_SIZEFACTOR=5;
  
  String TRANSFORMATION_SPRITE_FILE="transformation.png";
  double TRANSFORMATION_SIZEFACTOR=4;
  
  String RALLY_SPRITE_FILE="rally.png";
  double RALLY_SIZEFACTOR=6;
  
  String EXORCISM_SPRITE_FILE="exorcism.png";
  double EXORCISM_SIZEFACTOR=3;
  
  String DISINTEGRATION_SPRITE_FILE="disintegration.png";
  double DISINTEGRATION_SIZEFACTOR=2.6;
  
  String CURSE_SPRITE_FILE="curse.png";
  double CURSE_SIZEFACTOR=2.5;
  
  String WEAKNESS_SPRITE_FILE="weakness.png";
  double WEAKNESS_SIZEFACTOR=2.8;
  
  String PARALYZE_SPRITE_FILE="paralyze.png";
  double PARALYZE_SIZEFACTOR=1.5;
  
  /**
   * The blast, aura and shield entries from here to divine shield keep factors between 1 and 1.5.
   * Among the spell entries above, only paralyze, at 1.5, is that small.
   */
  String POISONCLOUDBLAST_SPRITE_FILE="poisoncloudblast.png";
  double POISONCLOUDBLAST_SIZEFACTOR=1.2;
  
  String LIFEDRAINCLOUDBLAST_SPRITE_FILE="lifedraincloudblast.png";
  double LIFEDRAINCLOUDBLAST_SIZEFACTOR=1.2;
  
  String FREEZINGTORNADOBLAST_SPRITE_FILE="freezingtornadoblast.png";
  double FREEZINGTORNADOBLAST_SIZEFACTOR=1.2;
  
  String POISONAURA_SPRITE_FILE="poisonaura.png";
  double POISONAURA_SIZEFACTOR=1.1;
  
  String HOLYLIGHTAURA_SPRITE_FILE="holylightaura.png";
  double HOLYLIGHTAURA_SIZEFACTOR=1.25;
  
  String EXPLOSIONBLAST_SPRITE_FILE="explosionblast.png";
  double EXPLOSIONBLAST_SIZEFACTOR=1.2;
  
  String FIREAURA_SPRITE_FILE="fireaura.png";
  double FIREAURA_SIZEFACTOR=1.1;
  
  String SUMMONPENTAGRAM_SPRITE_FILE="summonpentagram.png";
  double SUMMONPENTAGRAM_SIZEFACTOR=1.05;
  
  String LIGHTNINGAURA_SPRITE_FILE="lightningaura.png";
  double LIGHTNINGAURA_SIZEFACTOR=1.1;
  
  String FREEZINGAURA_SPRITE_FILE="freezingaura.png";
  double FREEZINGAURA_SIZEFACTOR=1.1;
  
  String ACIDSPLASHBLAST_SPRITE_FILE="acidsplashblast.png";
  double ACIDSPLASHBLAST_SIZEFACTOR=1.5;
  
  String SCREAMINGSKULLBLAST_SPRITE_FILE="screamingskullblast.png";
  double SCREAMINGSKULLBLAST_SIZEFACTOR=1.4;
  
  String MINDBLAST_SPRITE_FILE="mindblast.png";
  double MINDBLAST_SIZEFACTOR=1.4;
  
  String MAGICSHIELD_SPRITE_FILE="magicshield.png";
  double MAGICSHIELD_SIZEFACTOR=1;
  
  String DIVINESHIELD_SPRITE_FILE="divineshield.png";
  double DIVINESHIELD_SIZEFACTOR=1;
  
      
  /**
   * 0.82 is the only size factor below 1.
   */
  String ENTANGLED_SPRITE_FILE="entangled.png";
  double ENTANGLED_SIZEFACTOR=0.82;
  
  
  /**
   * From here to the end, the ambient sprites have a file name only, with no size, speed or
   * factor.
   */
  String FIREFLY_SPRITE_FILE="firefly.png";
  
  /**
   * Three lava files, numbered 1 to 3.
   */
  String LAVA1_SPRITE_FILE="lava1.png";
  String LAVA2_SPRITE_FILE="lava2.png";
  String LAVA3_SPRITE_FILE="lava3.png";
  
  String FOG_SPRITE_FILE="fog.png";
  String REDFOG_SPRITE_FILE="redfog.png";
  
  String WATERDROP_SPRITE_FILE="waterdrop.png";
  
  String LIGHTSOURCE_SPRITE_FILE="lightsource.png";

  String FLIES_SPRITE_FILE="flies.png";

  
}
