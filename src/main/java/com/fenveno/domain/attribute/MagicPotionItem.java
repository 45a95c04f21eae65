/*
 * Single-use potion that restores up to MP_RESTORED magic points, capped at the unit's maximum,
 * and clears any DisturbedMagic on the drinker. actionActivate marks the item used and changes the
 * object returned by deepClone. It then broadcasts two animations and a board update, logs the use
 * and refocuses the unit. Only spellcasters that are not constructs may use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class MagicPotionItem extends SingleUseItemAttribute {
	private static final long serialVersionUID = 8561806663749748843L;
	
	public final static String TYPE = MagicPotionItem.class.getSimpleName();
	
	public final static int MP_RESTORED = 3;
	
	public MagicPotionItem() {
		super(116, 120);
	}
	
	@Override
	public String getNameString() {
		return "Mana Restorative";
	}
	
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		AnimationEvent animationEvent;
		GameEvent newEvent;
		
		setUsed();
		
		actionSource = actionSource.deepClone();
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		Attribute disturbedMagic = actionSource.getActiveAttribute(DisturbedMagic.TYPE);
		if (disturbedMagic != null) {
			// Turns left is set to -1 to clear the effect, matching the removal line in the
			// description.
			disturbedMagic.setTurnsLeft(-1);
		}
		// The cache is invalidated whether or not DisturbedMagic was present, so later attribute
		// lookups on this object reflect the change.
		actionSource.invalidateActiveAttributesCache();
		
		int mp = actionSource.getMagicPoints() + MP_RESTORED;
		// Example: 4 of 6 MP plus 3 gives 7, which is capped to 6; a unit whose maximum is 0 stays
		// at 0.
		if (mp > actionSource.getBattleMaxMagicPoints()) {
			mp = actionSource.getBattleMaxMagicPoints();
		}
		actionSource.setMagicPoints(mp);
		
		animationEvent = gameEventFactory.createMagicPotionGameObjectAnimationEvent(actionSource.getId());
		// The potion animation and then the regeneration animation are sent before the board
		// update that carries the new MP.
		engine.processEventOnAllControllers(animationEvent);
		animationEvent = gameEventFactory.createMultiMagicRegenerationGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(animationEvent);
		
		newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);

		String resultText = actionSource.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// The unit is refocused last, after the log line.
		refocusGameObject(actionSource, objectRegistry, controller);
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + 
				getDoesntUseTurnActionDescription() +
				getRestoresMagicSelfDescription(MP_RESTORED) +
				getRemovesDisturbedMagicDescription() +
				getSimulatedAttributesDescription() +
				getCanUseAfterMoveDescription() +
				getCannotBeUsedNextToEnemyDescription() +
				getOnlySpellcasterCanUseDescription() +
				getItemDescriptionEndTag();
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
	public boolean isUseableByGameObject(GameObject gameObject) {
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		// The spellcaster check runs first, then constructs are refused, then the base check
		// applies.
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

}
