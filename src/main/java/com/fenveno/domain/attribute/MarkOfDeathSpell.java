/*
 * Casts a single-target mark. When an object is selected, the caster's invisibility is dropped and
 * a MarkOfDeath attribute is attached to the target, its value rolled from dice scaled by the
 * caster's upgrade level. Every controller then receives an animation event followed by a board
 * update. filterTargetableGameObjects decides which candidates can be picked, and
 * isActionActivateEnabled adds a block on top of the inherited enable check. The text methods
 * build the tooltip and info line from inherited description and tag helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class MarkOfDeathSpell extends ActionableAttribute {

	private static final long serialVersionUID = 5170370094400986031L;
	/**
	 * Key built from the simple class name, the same way other attributes are keyed, for example
	 * SuppressingChainItem.TYPE in hasActiveAttribute below.
	 */
	public final static String TYPE = MarkOfDeathSpell.class.getSimpleName();

	public MarkOfDeathSpell() {
		super(10, 0, 0, 3, 0.1, 10.5, Integer.MAX_VALUE, 3, 30, false, true, false);
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// No selection means nothing to mark, so this returns false before invisibility is
		// removed, before any event is posted and before experience is set.
		if (selectedGameObject == null) {
			return false;
		}
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Special Case: This is an action. Remove Invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Logic for da spell
		int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
		// The inherited two-plus-half dice is sized by the caster's upgrade level and thrown once,
		// and that single result becomes the mark's value.
		selectedGameObject.addActiveAttribute(new MarkOfDeath(result));

		// Post an animation event
		AnimationEvent animationEvent = gameEventFactory.createMarkOfDeathGameObjectAnimationEvent(selectedGameObject.getId());
		// The animation goes out before the board update, so controllers get the effect first and
		// then the target's new attribute state.
		engine.processEventOnAllControllers(animationEvent);

		// Post a board change event
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		// Add experience points
		setExperiencePointsForAction(6);

		// Log message
		String resultText = actionSource.getName() + " marked " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// This runs only on the success path, after every event and the log line; the early false
		// return skips it.
		engine.unsleepGameObjects();
		return true;
	}

	@Override
	public String getDescriptionHtml() {
		// The dice is built with level 0 here, so the tooltip shows the base roll, while the cast
		// itself uses the caster's upgrade level.
		return getMarkOfDeathWithTagDescription(getUpgradedTwoPlusHalfDice(0), "*") + getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalUnaffectedDescription() + getTwoPlusHalfDurationLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Mark of Pain";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Each filter takes the previous result, so a candidate must survive all six. Each call
		// passes true as its last argument, and this same team filter call is the one the
		// enemy-targeting Nightmares and Sleep use, while Mass Bless passes false.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Construct.TYPE, com.fenveno.domain.attribute.StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}

	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// A SuppressingChainItem on the object disables the spell whatever the base class would
		// return; otherwise the inherited check decides.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}
		return super.isActionActivateEnabled(gameObject, unblocked);
	}

}
