/*
 * Implements invisibility as a timed attribute that counts down on each activation and ends when
 * the unit dies or the battle ends. It is also removed when the unit gains Paralyzed, StoneForm,
 * Frozen or DontPaint. The static removeInvinsibleIfNeeded is the reveal path used by the spell
 * and potion classes: it removes the attribute, plays a fade-in, updates every controller, fires
 * activation hooks and logs. removeInvinsibleIfNeededAndCheckEnemiesClose scans the board and
 * calls it for a unit and for each nearby enemy that is able to act.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * Invisible units are hidden for rivals.
 * 
 */
public final class Invisibility extends Attribute {
	private static final long serialVersionUID = -3170363449641569830L;

	public static final String TYPE = Invisibility.class.getSimpleName();

	/**
	 * Base reveal radius; the proximity check widens it by half the hidden unit's size and narrows
	 * it by 0.2.
	 */
	public static final double UNINVISIBLE_DISTANCE = 2.6d;
	/**
	 * Alpha used while the fade-in animation plays; removeInvinsibleIfNeeded sets it and then
	 * restores full opacity of 1.0.
	 */
	public static final float SPRITE_ALPHA_RATIO = 0.4f;
	
	/**
	 * Passed to isToRemove so that none of this class's own attribute checks match and only the
	 * base-class rule applies, so it must stay empty.
	 */
	private final Set<String> EMPTY_ATTRIBUTE_TYPES_SET = new HashSet<>();
	
	public Invisibility() {
		this(Integer.MAX_VALUE);
	}

	public Invisibility(int duration) {
		super(
				20,
				9050,
				132,
				duration,
				0,
				Integer.MAX_VALUE,
				false
		);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// do nothing for permanent
		if (isPermanent()) {
			// Permanent invisibility neither counts down nor ends here.
			return;
		}

		// for dead - remove invisibility
		if (actionSource.isDead()) {
			// Turns are set to -1 and the active-attribute cache is invalidated before the update
			// event, so the broadcast is built after the attribute is gone.
			_turnsLeft = -1;
			actionSource.removeActiveAttribute(TYPE);
			actionSource.invalidateActiveAttributesCache();

			GameEvent updateEvent = gameEventFactory
					.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(updateEvent);
		} else if (_turnsLeft > 0) { // consume duration for living units
			_turnsLeft--;

			// check if unit won't be visible now
			if (isToRemove(actionSource, EMPTY_ATTRIBUTE_TYPES_SET)) {
				Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
			}
		}
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// battle over - end invisibility
		_turnsLeft = -1;

		// Only the cache is invalidated here; no removal or board event is sent at battle end.
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getDescriptionHtml() {
		return "" + "&nbsp;\u2022 Unseen by enemies" + "<br>" + "&nbsp;\u2022 Unit won't block enemy movement" + "<br>"
				+ "&nbsp;\u2022 Becomes visible after any action other than move" + "<br>"
				+ "&nbsp;\u2022 Cannot be attacked directly" + "<br>"
				+ "&nbsp;\u2022 Cannot be a target to enemy spells" + "<br>"
				+ "<i>Unit will be detected if it stays close to enemy.</i><br>"
				+ "<i>(Auto-triggered abilities will end invisibility.)</i><br>";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Any of these four types ends invisibility at once, before the base-class check runs.
		if (currentAttributeTypes.contains(Paralyzed.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(StoneForm.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(Frozen.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(DontPaint.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getInfoString() {
		return getNameString() + (isPermanent() ? "" : " (" + getTurnsLeftInfoTag() + ")");
	}

	@Override
	public String getNameString() {
		return "Invisible";
	}

	// --- Static methods ---

	/**
	 * Remove invisible if needed
	 * 
	 * @param gameObject
	 * @param objectRegistry
	 * @return is invinsible removed
	 */
	public static final boolean removeInvinsibleIfNeeded(GameObject gameObject, ObjectRegistry objectRegistry) {
		// Returns false with no side effects when there is nothing to reveal.
		if (gameObject == null) {
			return false;
		}

		// existing invinsible for local check
		boolean hasInvinsibility = gameObject.hasActiveAttribute(Invisibility.TYPE, true);
		if (!hasInvinsibility) {
			return false;
		}

		// --- immediate update for local check
		gameObject.removeActiveAttribute(Invisibility.TYPE);
		if (objectRegistry == null) {
			return true;
		}

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// --- animation
		gameObject.setSpriteAlpha(SPRITE_ALPHA_RATIO);
		GameObjectHelper.refitGameObject(gameObject, null, null, objectRegistry);
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
		engine.processEventOnAllControllers(updateEvent);

		AnimationEvent animationEvent = gameEventFactory.createInvisibilityFadeInGameObjectAnimationEvent(gameObject.getId());
		engine.processEventOnAllControllers(animationEvent);

		// --- visible after animation
		gameObject.setSpriteAlpha(1.0f);

		GameEvent visibleUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
		engine.processEventOnAllControllers(visibleUpdateEvent);

		// A reveal also fires the unit's SetVariableOnActivation and ConversationOnActivation
		// attributes when they are present.
		SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) gameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
		if (setVariableOnActivation != null) {
			setVariableOnActivation.executeSetVariable(gameObject, objectRegistry);
		}
		ConversationOnActivation conversationOnActivation = (ConversationOnActivation) gameObject.getActiveAttribute(ConversationOnActivation.TYPE);
		if (conversationOnActivation != null) {
			conversationOnActivation.playConversation(gameObject, objectRegistry);
		}

		// log removal
		String resultText = gameObject.getName() + " became visible!";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		return true;
	}

	public static final boolean removeInvinsibleIfNeededAndCheckEnemiesClose(GameObject actionSource, ObjectRegistry objectRegistry) {
		// find enemies
		boolean uninvinsibled = false;
		// Needs a non-null registry, because it looks up the board directly.
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		String gameObjectTeamId = actionSource.getBattleTeamId();
		for (GameObject enemyGameObject : battleBoard.getGameObjects()) {
			// Dead, passive and unable-to-act units, and members of the source's own team, are
			// skipped and cause no reveal.
			if (enemyGameObject.isDead()) {
				// skip - dead
			} else if (enemyGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				// skip - passive
			} else if (enemyGameObject.hasActiveAttribute(NoAction.TYPE, true)) {
				// skip - cannot act
			} else if (enemyGameObject.hasActiveAttribute(Paralyzed.TYPE, true)) {
				// skip - cannot act
			} else if (enemyGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
				// skip - cannot act
			} else {
				if (enemyGameObject.isDead()) {
					continue;
				}

				if (gameObjectTeamId.equals(enemyGameObject.getBattleTeamId())) {
					// skip - own
					continue;
				}

				// check enemy close in range
				if (UNINVISIBLE_DISTANCE + (actionSource.getSize() / 2.0d) - 0.2d >= enemyGameObject.distance2DTo(actionSource)) {
					// Both sides are revealed: the source and the nearby enemy each lose
					// invisibility. The loop keeps going, so several enemies can be revealed in
					// one scan.
					boolean result = Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
					uninvinsibled = result || uninvinsibled;
			
					result = Invisibility.removeInvinsibleIfNeeded(enemyGameObject, objectRegistry);
					uninvinsibled = result || uninvinsibled;
				}
			}
		}
		// True if at least one removal happened, whether of the source or of any enemy.
		return uninvinsibled;
	}
}
