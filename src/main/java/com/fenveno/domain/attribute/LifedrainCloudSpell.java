/*
 * Vampiric Mist: an area spell that drains life from every unit caught in a blast and heals the
 * caster. The selection hook announces the cast, plays the cloud animation and drops passivity
 * from the hit units. It then applies per-target magic damage, refreshes the board for survivors
 * and the dead, heals the caster by the capped sum of damage dealt, and records experience and
 * kills. filterTargetableGameObjects decides which units the blast can touch; unlike the
 * single-target Lifedrain it does not filter by team, so allies are hit too.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.Arrays;

/**
 * Caster-healing blast; damage and healing are both worked out inside the selection hook.
 */
public class LifedrainCloudSpell extends AreaActionableAttribute {

	private static final long serialVersionUID = -7829509500544868538L;
	
	public static final String TYPE = LifedrainCloudSpell.class.getSimpleName();
	
	/**
	 * Passed both to the superclass constructor and to the cloud animation through
	 * getBlastRange().
	 */
	public static final double BLAST_RANGE = 3.4;
	
	/**
	 * Upper bound on the total HP the caster regains from one cast, however many units are
	 * drained.
	 */
	public static final int HPHEALED_LIMIT = 5;

	public LifedrainCloudSpell() {
		super(10, 0, 0, 5, 0.1, 13.5, BLAST_RANGE, Integer.MAX_VALUE, 4, 0, false, true, false);
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(
			GameObject actionSource, 
			GameObject[] gameObjects, 
			Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry,
			BattleController controller) {
		// Init
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		// Events built by this factory are sent through the engine to every controller, so all
		// players see the same sequence.
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Remove invisibility if needed
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		// Build turnlog message
		String resultText = actionSource.getName() + " invokes " + getNameString();
		// The cast is logged before any target is checked, so an empty blast still produces this
		// line.
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// Animate lifedrain spell
		AnimationEvent animationEvent = gameEventFactory.createLifedrainCloudBlastAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent);
		// No units in the blast: the spell still animates and logs, then reports false after
		// waking the sleeping objects.
		if (gameObjects == null || gameObjects.length == 0) {
			engine.unsleepGameObjects();			
			return false;
		} else {
			// Passive unit
			for (GameObject gameObjectTmp : gameObjects) {
				// Passivity is cleared and the board refreshed for each affected unit before any
				// damage is dealt.
				if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
					UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
					engine.processEventOnAllControllers(updateEvent);
				}
			}
			// hpHealed sums the damage actually dealt to all targets, allies included;
			// experiencePoints counts only enemy hits.
			int hpHealed = 0;
			int experiencePoints = 0;
			for (int i=0; i<gameObjects.length; i++) {
				GameObject gameObject = gameObjects[i];
				// Base damage is 1, and each of Mark of Death and Magic Vulnerability adds 1. Each
				// resistance then takes 1 off, but only while damage is above 1, so resistances
				// never push it below 1. Example: Mark of Death, Magic Vulnerability and Magic
				// Resistance give 1, 2, 3, then 2.
				int damage = 1;
				if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
					damage++;
				}
				if (gameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
					damage++;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(MagicResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
					damage--;
				}
				// Damage is capped at the target's remaining hit points, so the caster cannot heal
				// for more than the target had. A 1 HP target hit for 3 yields only 1.
				if (damage > gameObject.getHitPoints()) {
					damage = gameObject.getHitPoints();
				}
				hpHealed += damage;
				gameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);
		    	// Experience is earned only for units on another team, at damage times that unit's
		    	// per-hit experience value.
		    	if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
		    		experiencePoints += damage * gameObject.getBattleExperiencePerHit();
		    	}
				Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
			}
			String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);
			// Dead and alive are split after all damage is applied, so a unit killed this cast
			// lands in deadGameObjects.
			GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, false);
			GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);
			// The same all-true array is passed for both flag arguments, so every hit unit gets a
			// hit effect.
			boolean[] playHitAnimationsAndSounds = new boolean[gameObjects.length];
			Arrays.fill(playHitAnimationsAndSounds, true);
			AnimationEvent hitAnimationEvent = gameEventFactory.createHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(gameObjects), playHitAnimationsAndSounds, playHitAnimationsAndSounds);
			engine.processEventOnAllControllers(hitAnimationEvent);
			// Animate and remove dead units 			
			GameEvent aliveUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
			// Survivors are refreshed first, then the death animation plays, then dead units are
			// refreshed on the board.
			engine.processEventOnAllControllers(aliveUpdateEvent);
			AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
			engine.processEventOnAllControllers(deathAnimationEvent);
			GameEvent deadUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
			engine.processEventOnAllControllers(deadUpdateEvent);
			// Heal actionSource
			if (hpHealed > HPHEALED_LIMIT) { // Limit the total HP transferred
				// Example: four targets taking 2 each sum to 8, which is cut to 5.
				hpHealed = HPHEALED_LIMIT;
			}
			// If the capped heal would take the caster past battle max HP, the caster gains Blood
			// Magic before the heal is applied.
			if (actionSource.getHitPoints() + hpHealed > actionSource.getBattleMaxHitPoints()) {
				actionSource.addActiveAttribute(new BloodMagic());
			}
			// heal returns the HP actually restored; only a positive result triggers an animation.
			int resultHpHealed = actionSource.heal(hpHealed, true, objectRegistry);
			if (resultHpHealed > 0) {
				// Undead or Demon casters get the undead heal animation instead of the normal one.
				if (!actionSource.hasActiveAttribute(Undead.TYPE) && !actionSource.hasActiveAttribute(Demon.TYPE)) {
					// Healing animation
					AnimationEvent healAnimationEvent = gameEventFactory.createHealGameObjectAnimationEvent(actionSource.getId());
					engine.processEventOnAllControllers(healAnimationEvent);					
				} else {
					// Undead Healing animation
					AnimationEvent undeadHealAnimationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(actionSource.getId());
					engine.processEventOnAllControllers(undeadHealAnimationEvent); 
				}
			}
			GameEvent actionSourceUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(actionSourceUpdateEvent);
			// Experience and kill count are stored on the attribute for the action just resolved.
			setExperiencePointsForAction(experiencePoints);
			setKillsCountForAction(deadGameObjects);
			// Build turnlog message
			if (gameObjects.length == 0) {
				// With one to four targets the names are listed. With five or more, the count is
				// spelled out as a capitalised word.
				resultText = "No units were lifedrained (" + getNameString() + ")";
			} else if (gameObjects.length == 1) {
				resultText = punctuatedNames + " was lifedrained (" + getNameString() + ")";
			} else if (gameObjects.length > 1 && gameObjects.length < 5) {
				resultText = punctuatedNames + " were lifedrained (" + getNameString() + ")";
			} else { // gameObjects.length >= 5
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length)) + " units were lifedrained (" + getNameString() + ")";
			}
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			// Sleeping objects are woken on both return paths.
			engine.unsleepGameObjects();
			return true;
		}
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Candidates are narrowed by removing the caster itself, dead units, and units invisible
		// to the caster's team. Units with any of the five listed attributes are also filtered,
		// which the description reports as unaffected.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
		return targetableGameObjects;
	}	
	
	@Override
	public String getDescriptionHtml() {
		// Built from shared superclass fragments, with HPHEALED_LIMIT passed as the transfer limit
		// and extra lines for Blood Magic, hitting allies and enemies, and the custom-ground
		// blast.
		return getMagicDamageDescription(1) + getTransferHPSelfDescription(HPHEALED_LIMIT) + getGivesBloodMagicOnOverflowDescription() + getAffectsAlliesAndEnemiesDescription() + getBlastOnCustomGroundDescription() +  getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalUnaffectedDescription();
	}
	
	@Override
	public String getInfoString() {
		// Unlike Lifedrain, the info string carries a "blast" tag.
		return getNameString() + " (" + "blast, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Vampiric Mist";
	}

	@Override
	public String getMarkerColor() {
		return "red";
	}

}
