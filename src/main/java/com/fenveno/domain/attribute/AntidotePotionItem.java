/*
 * A single-use potion that, when activated, marks itself used and clears poison, disease and
 * intoxication from its user. Activation gets the battle engine and event factory from the
 * registry and edits a deep copy of the user. It then sends an animation event, followed by a
 * board-update event that carries the copy, to all controllers. Last, it logs the use and
 * refocuses. Only poisonable game objects may use it.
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

/**
 * Antidote that removes poison, disease and intoxication.
 * 
 * 
 */
public class AntidotePotionItem extends SingleUseItemAttribute {

	private static final long serialVersionUID = -2815209845648157321L;
	public static final String TYPE = AntidotePotionItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AntidotePotionItem() {
		super(119, 60);
	}

	public String getNameString() {
		return "Antidote";
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// Set used
		this.setUsed();
		
		// Clean debuffs
		actionSource = actionSource.deepClone();
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		// Each debuff is looked up by its TYPE key and, if present, has turnsLeft set to -1.
		// Absent ones are skipped, so an object with none of them still uses up the potion.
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
		// The cache is invalidated once after all three edits, before the copy is sent out in the
		// update event.
		actionSource.invalidateActiveAttributesCache();
		
		// Add animation
		AnimationEvent animationEvent = gameEventFactory.createAntidotePotionGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(animationEvent);
		
		// Add update game object board event
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);
		
		String resultText = actionSource.getName() + " consumed " + this.getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		// Refocus
		this.refocusGameObject(actionSource, objectRegistry, controller);
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getDoesntUseTurnActionDescription()
				+ getRemovesPoisonDiseaseAndIntoxicatedDescription()
				+ getSimulatedAttributesDescription()
				+ getCanUseAfterMoveDescription()
				+ getCannotBeUsedNextToEnemyDescription()
				+ getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "potion";
	}

	public int getItemRarity() {
		return 1;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Non-poisonable objects are refused before the base check, so the antidote is never
		// usable for them.
		if (!gameObject.isPoisonable()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

}
