/*
 * A single-use potion whose activation clears Slowed, applies a SpeedPotion effect for a
 * dice-thrown number of turns, and broadcasts the change. actionActivate first marks the item used
 * and then changes a deep clone of the user. It then sends an animation event and a board update
 * carrying that clone to every controller before it logs the action and refocuses. Objects with an
 * active Construct attribute cannot use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class SpeedPotionItem extends SingleUseItemAttribute {

	private static final long serialVersionUID = 8561806663749748843L;
	public static final String TYPE = SpeedPotionItem.class.getSimpleName();

	/**
	 * Shared by every instance. It sets the effect's turn count on activation and is also passed
	 * to the description, so the two stay in step.
	 */
	private static final Dice dice = Dice.parseDice("3");

	public SpeedPotionItem() {
		super(113, 80);
	}

	@Override
	public String getNameString() {
		return "Elixir of Swiftness";
	}

	@Override
	public void actionActivate( //
			final GameObject actionSource, //
			final long actionStep, //
			final ObjectRegistry objectRegistry, //
			final BattleController controller) {

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The item is marked used before any effect is applied.
		setUsed();

		GameObject gameObject = actionSource;
		// Every change below goes to the clone, which the board update event then carries;
		// actionSource itself is not modified here.
		gameObject = gameObject.deepClone();

		Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);

		// removes the slow debuff
		final Attribute slowed = gameObject.getActiveAttribute(Slowed.TYPE);
		if (slowed != null) {
			// Setting turns left to -1 is how the debuff is ended here; when there is no Slowed
			// attribute this step is skipped.
			slowed.setTurnsLeft(-1);
		}
		// Cleared after the Slowed change and before the potion is added, so later lookups on the
		// clone rebuild the active attributes rather than reading an earlier list.
		gameObject.invalidateActiveAttributesCache();

		int result = dice.throwDice();
		// The effect lasts as many turns as this dice throw returns.
		gameObject.addActiveAttribute(new SpeedPotion(result));

		final AnimationEvent animationEvent1 = gameEventFactory
				.createSpeedPotionGameObjectAnimationEvent(gameObject.getId());
		// The animation event goes out first, then the board update with the changed clone, both
		// through the engine to every controller.
		engine.processEventOnAllControllers(animationEvent1);

		GameEvent newEvent;
		newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
		engine.processEventOnAllControllers(newEvent);

		final String resultText = gameObject.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Refocuses on the clone, the object that now holds the potion effect.
		refocusGameObject(gameObject, objectRegistry, controller);
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() //
				+ getDoesntUseTurnActionDescription() //
				+ getBonusSpeedAndBonusDefenceDescription(SpeedPotion.SPEEDBONUS, SpeedPotion.DEFENCEBONUS, dice) //
				+ getSimulatedAttributesDescription() //
				+ getCanUseAfterMoveDescription() //
				+ getCannotBeUsedNextToEnemyDescription() //
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "potion";
	}

	@Override
	public int getItemRarity() {
		return 1;
	}

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// Any object with an active Construct attribute is refused before the superclass checks
		// run.
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
}
