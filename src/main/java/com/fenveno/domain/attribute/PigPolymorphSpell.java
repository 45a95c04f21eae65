/*
 * Implements a polymorph spell that turns an eligible enemy into a pig for a number of turns given
 * by a dice roll. On a selected target it ends the caster's invisibility and clears the target's
 * DontPaint, passive and loot. It builds a pig that reuses the target's id and copies its
 * identity, position, experience and hit points. It stores a deep clone of the target in a
 * PigPolymorph attribute, then runs a fixed sequence of animations and board updates before
 * logging and waking units. `filterTargetableGameObjects` limits targets to visible, living,
 * non-static enemies without any excluding attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class PigPolymorphSpell extends ActionableAttribute {

	private static final long serialVersionUID = -19705214355312247L;

	public static final String TYPE = PigPolymorphSpell.class.getSimpleName();
	/**
	 * Shared by all instances; each cast rolls it once for the polymorph duration given to
	 * PigPolymorph, and the description shows its min/max text.
	 */
	private static final Dice dice = Dice.parseDice("4");

	public PigPolymorphSpell() {
		super(10, 0, 0, 4, 0.1, 10.5, Integer.MAX_VALUE, 4, 40, false, true, false);
	}
	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// With no unit selected the cast fails and nothing on the board changes.
		if (selectedGameObject == null) {
			return false;
		}
		// engine
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// remove invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		// remove Dont Paint?
		boolean removedDontPaint = selectedGameObject.removeActiveAttribute(DontPaint.TYPE);
		// Removing DontPaint counts as the unit's activation, so its set-variable and conversation
		// hooks run only when that attribute was actually present.
		if (removedDontPaint) {
			// set variable on activation
			SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation)selectedGameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
			if (setVariableOnActivation != null) {
				setVariableOnActivation.executeSetVariable(selectedGameObject, objectRegistry);
			}
			ConversationOnActivation conversationOnActivation = (ConversationOnActivation)selectedGameObject.getActiveAttribute(ConversationOnActivation.TYPE);			
			if (conversationOnActivation != null) {
				conversationOnActivation.playConversation(selectedGameObject, objectRegistry);
			}
		}
		// remove passive?
		Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry);
		// pig
		GameObject polymorph = GameObjectFactory.createGameObject("pig", false, selectedGameObject.getId());
		// xp gained when polymorphed
		setExperiencePointsForAction(8);		
		// need to upgrade polymorph?
		EnhancementAttribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(selectedGameObject.getUpgradeLevel());
		// The pig receives an upgrade attribute built from the target's upgrade level; when the
		// helper returns null, the pig gets none.
		if (upgradeAttribute != null) {
			polymorph.addActiveAttribute(upgradeAttribute);
		}
		// move over loot from morphed unit
		Loot loot = (Loot)selectedGameObject.getActiveAttribute(Loot.TYPE);
		if (loot != null) {
			// The loot is taken off the target before being added to the pig, so it is held in one
			// place only.
			selectedGameObject.removeActiveAttribute(Loot.TYPE);
			polymorph.addActiveAttribute(loot);
		}		
		double hpPolymorphMultiplier = 1.0;
		int result = dice.throwDice();
		// add attribute
		PigPolymorph polymorphAttribute = new PigPolymorph(selectedGameObject.deepClone(), hpPolymorphMultiplier, result);
		polymorph.addActiveAttribute(polymorphAttribute);
		polymorph.setName(selectedGameObject.getName());
		polymorph.setCanBeRenamed(selectedGameObject.canBeRenamed());
		polymorph.setColor(selectedGameObject.getColor());
		polymorph.setTeamId(selectedGameObject.getTeamId());
		polymorph.setExperience(selectedGameObject.getExperience());
		polymorph.setExperiencePerHit(selectedGameObject.getExperiencePerHit());
		// set position after upgrade
		polymorph.setRotationRadians(selectedGameObject.getRotationRadians());
		// Rotation and coordinates are set after the upgrade attribute has been added, as the step
		// comment above notes.
		polymorph.setCoordinates(selectedGameObject.getCoordinates());
		// polymorphed hp - move over	
		int bonusMaxHpFromUpgrade = upgradeAttribute == null ? 0 : upgradeAttribute.getBonusMaxHitPoints();
		// The upgrade's bonus is taken off so it is not counted twice; for example, battle max 30
		// with an upgrade bonus of 5 stores 25, and the bonus brings it back to 30.
		polymorph.setMaxHitPoints(selectedGameObject.getBattleMaxHitPoints() - bonusMaxHpFromUpgrade);
		int polymorphedHitPoints = selectedGameObject.getHitPoints();
		// Current hit points are copied unchanged, so damage already taken carries over into the
		// pig.
		polymorph.setHitPoints(polymorphedHitPoints);
		// Zero move and attack points mean the pig cannot act for the rest of the current turn.
		polymorph.setMovePoints(0);
		polymorph.setAttackPoints(0);
		// The target's id is passed to the refit helper together with the pig.
		GameObjectHelper.refitGameObject(polymorph, new long[]{selectedGameObject.getId()}, null, objectRegistry);
		// animation event - before switch to keep target info
		AnimationEvent animationEvent1 = gameEventFactory.createPolymorphGameObjectAnimationEvent(selectedGameObject.getId());
		// Both target animations are sent while the board still shows the target, before its
		// sprite is hidden.
		engine.processEventOnAllControllers(animationEvent1);				
		// animation event - before switch to keep target info
		AnimationEvent animationEvent2 = gameEventFactory.createPolymorphFadeOutGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent2);				
		// The target is hidden before the pig is broadcast at alpha 0, so both are invisible
		// during the switch.
		selectedGameObject.setSpriteAlpha(0.0f);
		// broadcast event
		GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent1);
		// broadcast event
		polymorph.setSpriteAlpha(0.0f);
		GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(polymorph);
		engine.processEventOnAllControllers(newEvent2);
		// animation event - fade in polymorph
		AnimationEvent animationEvent3 = gameEventFactory.createPolymorphFadeInGameObjectAnimationEvent(polymorph.getId());
		engine.processEventOnAllControllers(animationEvent3);				
		// The pig becomes visible only after the fade-in animation has been sent, and the board
		// update that follows broadcasts it at full alpha.
		polymorph.setSpriteAlpha(1.0f);
		GameEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(polymorph);
		engine.processEventOnAllControllers(newEvent3);		
		// activation event
		GameEvent animationEvent4 = gameEventFactory.createHitGameObjectAnimationEvent(polymorph.getId(), true, false);
		engine.processEventOnAllControllers(animationEvent4);		
		// notify via turn log
		String resultText = actionSource.getName() + " morphed " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);		
		// wake units on controller
		engine.unsleepGameObjects();		
		// return true if action was success
		return true;
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Target is polymorphed into Pig for " + dice.toMinMaxString() + " turn(s)<br>"
				+ getCooldownDescription()
				+ getFailureRateDescription()
				+ getHeroUndeadConstructElementalPlantsSummonedUnaffectedDescription()
				+ "<i>Hit Points are carried over to and from morphed units.</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Polymorph";
	}		
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Excludes the caster, dead units, units invisible to the caster's team, the caster's own
		// team, units with any listed attribute, and static objects.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// Excluding PigPolymorph, BearPolymorph and DragonPolymorph stops an already morphed unit
		// from being polymorphed again.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[]{Passive.TYPE, Hero.TYPE, PigPolymorph.TYPE, BearPolymorph.TYPE, DragonPolymorph.TYPE, Summoned.TYPE, Undead.TYPE, Elemental.TYPE, Plant.TYPE, Construct.TYPE, StoneForm.TYPE, MagicImmunity.TYPE}, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
