/*
 * Turns a dead unit into stone instead of leaving it dead. When actionActivate runs on a dead unit
 * without an active StoneForm, it clears move and attack points and sets 1 HP. It then adds
 * StoneForm and broadcasts an update, an animation and a log line. If StoneForm is already active,
 * it removes it. Heroes, PlotArmor units and DestroyAfterDeath units lose this attribute through
 * isToRemove.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class StoneFormAfterDeath extends Attribute {

	private static final long serialVersionUID = 5662154721202848684L;

	public static final String TYPE = StoneFormAfterDeath.class.getSimpleName();

	public StoneFormAfterDeath() {
		super(50, 20050, 0,
				Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep,
			ObjectRegistry objectRegistry,
			BattleController controller) {
		
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		// Living units are ignored, so the action only has an effect after death.
		if (!actionSource.isDead()) {
			return;
		}
		// A dead unit turns to stone once; if already stone, the stone form is removed
		if (!(actionSource.hasActiveAttribute(StoneForm.TYPE, true))) {
			// Move and attack points are zeroed before the unit is revived at 1 HP, so the stone
			// unit cannot act that turn.
			actionSource.setMovePoints(0);
			actionSource.setAttackPoints(0);
			actionSource.setHitPoints(1);
			actionSource.addActiveAttribute(new StoneForm());
			// The board update is broadcast before the stone-form animation and before the log
			// message.
			GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(updateEvent);
			
			AnimationEvent animationEvent = gameEventFactory.createStoneFormGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent);
			
			String resultText = actionSource.getName() + " has turned to stone!";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		} else {
			actionSource.removeActiveAttribute(StoneForm.TYPE);
		}
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {

		// Any one of these three types is enough to drop this attribute before the inherited rules
		// are checked.
		if (currentAttributeTypes.contains(Hero.TYPE)) { return true; }

		if (currentAttributeTypes.contains(PlotArmor.TYPE)) { return true; }

		if (currentAttributeTypes.contains(DestroyAfterDeath.TYPE)) { return true; }

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Instead of being killed unit is turned into stone (with 1 HP)<br>"
			+ "<i>(After battle units with <u>Stone Form</u> are carried over.)</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Petrification";
	}
}
