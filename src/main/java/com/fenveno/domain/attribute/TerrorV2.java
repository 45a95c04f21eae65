/*
 * Defines the Fear debuff that TerrorGlobal gives out. On activation it lowers the holder's morale
 * by the size of MORALEBONUS and broadcasts an update of the holder. When the battle ends it marks
 * itself for removal. Its description uses the same constant, so the text and the effect stay in
 * step.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class TerrorV2 extends EnhancementAttribute {
	private static final long serialVersionUID = -9214846220204521717L;

	public static final String TYPE = TerrorV2.class.getSimpleName();	
	
	/**
	 * Negative on purpose. It is negated before decreaseMorale is called and is also shown signed
	 * in the descriptions.
	 */
	public static final int MORALEBONUS = -2;

	public TerrorV2() {
		super(5, 100, 1400, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// -MORALEBONUS is -(-2) = 2, so morale goes down by 2.
		actionSource.decreaseMorale(-MORALEBONUS, false, objectRegistry);

		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(updateEvent);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		_turnsLeft = -1; // battle ended, mark for removal
		// Cached active attributes are rebuilt, so the changed turn count takes effect on the next
		// read.
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Fear";
	}

	@Override
	public String getDescriptionHtml() {
		return getMoraleGainOnceDescription(MORALEBONUS) + "<i>(Morale will be immediately restored once source of Fear is removed.)</i>";
	}

}
