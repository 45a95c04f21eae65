/*
 * Defines a single-use potion item that cures, fully heals and restores the morale of the unit
 * using it. `actionActivate` marks the item used and then works only on a deep clone of the user.
 * On the clone it ends invisibility and four negative effects, refills magic and hit points to
 * their battle maxima, and raises morale to at least its battle starting value. It then sends an
 * animation and a board update for the clone to every controller, posts two turn-log lines and
 * refocuses the clone. The item is rarity 3, does not count toward the item-type limit and cannot
 * be dropped.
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

import org.apache.commons.math3.util.FastMath;

public class PatronCookieItem extends SingleUseItemAttribute {

	private static final long serialVersionUID = -5439307917390154289L;
	public static final String TYPE = PatronCookieItem.class.getSimpleName();
	
	public PatronCookieItem() {
		super(101, 0);
	}
	
	@Override
	public String getNameString() {
		return "Patron Cookie";
	}
	
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// consume
		setUsed();
		// clone
		actionSource = actionSource.deepClone();
		// remove invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		// negative effects
		Attribute disturbedMagic = actionSource.getActiveAttribute(DisturbedMagic.TYPE);
		if (disturbedMagic != null) {
			// Each negative effect found on the clone gets -1 turns left rather than being removed
			// directly; an effect the unit does not have returns null and is skipped.
			disturbedMagic.setTurnsLeft(-1);
		}
		
		Attribute poisoned = actionSource.getActiveAttribute(Poisoned.TYPE);
		if (poisoned != null) {
			poisoned.setTurnsLeft(-1);
		}
		
		Attribute disease = actionSource.getActiveAttribute(Disease.TYPE);
		if (disease != null) {
			disease.setTurnsLeft(-1);
		}
		
		Attribute intoxicated = actionSource.getActiveAttribute(Intoxicated.TYPE);
		if (intoxicated != null) {
			intoxicated.setTurnsLeft(-1);
		}		
				
		// Invalidated once, after all four turn counters have changed, so later reads of the
		// clone's active attributes see the new values.
		actionSource.invalidateActiveAttributesCache();
		
		// heal
		actionSource.setMagicPoints(actionSource.getBattleMaxMagicPoints());
		// Both pools are set to the battle maxima rather than raised by a fixed amount, so the
		// item always fills them completely whatever they held before.
		actionSource.setHitPoints(actionSource.getBattleMaxHitPoints());
		// morale
		int morale = FastMath.max(actionSource.getMorale(), actionSource.getBattleInitMorale());
		// Morale can only rise here: current 2 with battle initial 5 becomes 5, while current 7
		// stays 7.
		actionSource.setMorale(morale);
		// animation event
		AnimationEvent animationEvent1 = gameEventFactory.createPatronCookieGameObjectAnimationEvent(actionSource.getId());
		// The animation goes out before the board update, and both go to every controller through
		// the engine.
		engine.processEventOnAllControllers(animationEvent1);
		// broadcast event(s)
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);
		// notify via turn log		
		String resultText = actionSource.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// thank yous
		TurnLogHelper.broadcastTurnLogMessage("THANK YOU FOR SUPPORTING INDIE DEVELOPERS!", objectRegistry);		
		// refocus
		refocusGameObject(actionSource, objectRegistry, controller);
	}
	
	@Override
	public String getDescriptionHtml() {
		// The sections are concatenated between the item start and end tags in this order, ending
		// with the fixed italic thank-you line.
		return getItemDescriptionStartTag()
				+ getDoesntCountInPotionsLimitDescription()
				+ getDoesntUseTurnActionDescription()
				+ getHealsSelfCompletelyDescription()
				+ getRemovesPoisonDiseaseAndIntoxicatedDescription()
				+ getRestoresMagicCompletelyDescription()
				+ getRemovesDisturbedMagicDescription()
				+ getSimulatedAttributesDescription()
				+ getCanUseAfterMoveDescription()
				+ "<i>Thank you for supporting indie developers!</i><br>"
				+ getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "potion";
	}
	
	@Override
	public int getItemRarity() {
		return 3;
	}
	
	@Override
	public boolean countTowardItemTypeLimit() {
		// Returning false keeps this item outside the per-type item limit, which the description's
		// potions-limit line states to the player.
		return false;
	}
	
	@Override
	public boolean isDroppable() {
		return false;
	}

}
