/*
 * Healing spell cast on a living, visible ally other than the caster. filterTargetableGameObjects
 * narrows the candidates, dropping static objects and any unit with the excluded attributes.
 * actionActivateSpellSelection then heals the chosen target by an amount that grows with the
 * caster's upgrade level, capped at the target's missing hit points, and ends its Poisoned,
 * Disease and Intoxicated effects. It next sends a heal animation and a board update to all
 * controllers and logs the result. The use count defaults to 1 and round-trips as text through
 * getAttributeString and the String constructor. A SuppressingChainItem on the caster blocks
 * activation.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class LayOnHandsSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;
	
	public static final String TYPE = LayOnHandsSpell.class.getSimpleName();
	
	public LayOnHandsSpell() {
		// A plain instance gets one use.
		this(1);
	}

	public LayOnHandsSpell(int usesInit) {
		super(10, 0, 0, 0, 0.0, Double.MAX_VALUE, usesInit, 0, 100, true, false, true);
	}

	@Override
	public String getAttributeString() {
		// Text has the form "LayOnHandsSpell,<uses>", which is what the String constructor parses
		// back.
		return getType()+","+_usesInit;
	}	
	public LayOnHandsSpell(String argUsesInit) {
		this(Integer.parseInt(argUsesInit));
	}

	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep,
			GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
			BattleController controller) {
		
		// With no target the action is refused by returning false, before any state changes or any
		// events are sent.
		if (selectedGameObject == null) {
			return false;
		}
	
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		
		
		// Casting can end the caster's invisibility, and this runs before the heal takes effect.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// Heals
		int hpHealedTmp = getUpgradedDamage(actionSource.getUpgradeLevel());
		// The cap keeps the heal from exceeding max hit points. For example, a caster at upgrade
		// level 5 heals 3, and a target at 7 of 8 HP is healed 1. A target at full health is
		// healed 0.
		int hpHealed = FastMath.min(hpHealedTmp, selectedGameObject.getBattleMaxHitPoints()-selectedGameObject.getHitPoints());
		selectedGameObject.heal(hpHealed, true, objectRegistry);
		// Experience is awarded only while the battle continues and equals the HP healed times the
		// target's experience per hit, so a heal of 0 earns none.
		if (!gameFlow.isBattleOver()) {
			this.setExperiencePointsForAction(hpHealed * selectedGameObject.getBattleExperiencePerHit());
		}
		
		// Clear poison, disease & intoxication
		Attribute poisoned = selectedGameObject.getActiveAttribute(Poisoned.TYPE);
		if (poisoned != null) {
			// Each effect found gets turns left set to -1, and a missing effect is skipped by the
			// null check.
			poisoned.setTurnsLeft(-1);
		}
		Attribute disease = selectedGameObject.getActiveAttribute(Disease.TYPE);
		if (disease != null) {
			disease.setTurnsLeft(-1);
		}
		Attribute intoxicated = selectedGameObject.getActiveAttribute(Intoxicated.TYPE);
		if (intoxicated != null) {
			intoxicated.setTurnsLeft(-1);
		}
		// The cache is invalidated after the turn changes so that the hasActiveAttribute checks
		// below and later lookups see the updated attributes.
		selectedGameObject.invalidateActiveAttributesCache();
		
		// Event animation
		AnimationEvent animationEvent;
		// Undead and Demon targets get their own heal animation. This method does not check the
		// target filter again, so the branch still applies to any target it receives.
		if (selectedGameObject.hasActiveAttribute(Undead.TYPE) || selectedGameObject.hasActiveAttribute(Demon.TYPE)) {
			animationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(selectedGameObject.getId());
	    } else {
	    	animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(selectedGameObject.getId());
	    }
		// The animation is sent before the board update, and both go to every controller.
		engine.processEventOnAllControllers(animationEvent);
		
		// Event game object update
	    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
	    engine.processEventOnAllControllers(newEvent);    
	    
	    String resultText = actionSource.getName() + " healed " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		return true;
	}

	@Override
	public String getDescriptionHtml() {
		// The description shows the level-0 heal, 1+((0+1)/3) = 1.
		return getHealsWithTagDescription(getUpgradedDamage(0),"*") + getRemovesPoisonDiseaseAndIntoxicatedDescription() + getCanUseAfterMoveAndNextToEnemyDescription()
				+ getUndeadConstructElementalUnaffectedDescription()+getHalfHealsLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, " + getUsesLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Lay on Hands";
	}
	
	private int getUpgradedDamage(int upgradeLevel) {
		// Integer division raises the heal by 1 every three levels. Levels 0-1 heal 1, levels 2-4
		// heal 2 and levels 5-7 heal 3.
		return 1+((upgradeLevel+1)/3);
	}	
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects;
		
		// Filter self healing, only for other units
		targetableGameObjects = gameObjects;
		// Each step narrows the previous array, and removing the caster first means self-healing
		// is never offered.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		
		// Filter dead
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		
		// Filter invisible enemies
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		
		// Filter enemy game objects
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
	
		// Filter Undead, Demons, Constructs, StoneForm and Elementals, Magic Immunity and Decay
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Undead.TYPE, Demon.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE, Decay.TYPE}, true);
		
		// Filter static
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}
	
	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// The chain item blocks activation before any inherited check runs.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}
		return super.isActionActivateEnabled(gameObject, unblocked);
	}
}
