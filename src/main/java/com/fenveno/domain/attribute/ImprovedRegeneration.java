/*
 * Self-heal attribute: each call to actionActivate heals its holder by the regeneration strength,
 * default 3, and pushes a board update to all controllers. Strength is serialized with the type by
 * getAttributeString and parsed back by the String constructor, which throws NumberFormatException
 * on non-numeric text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public final class ImprovedRegeneration extends Attribute {

	private static final long serialVersionUID = 3841034222551876014L;
	
	public static final String TYPE = ImprovedRegeneration.class.getSimpleName();

	private final int _regenerationStrength;

	public ImprovedRegeneration() {
		this(3);
	}
	
	@Override
	public String getAttributeString() {
		return getType()+","+_regenerationStrength;
	}
	
	public ImprovedRegeneration(String argRegenerationStrength) {
		this(Integer.parseInt(argRegenerationStrength));
	}

	public ImprovedRegeneration(int regenerationStrength) {
		super(20,9810,260,Integer.MAX_VALUE,0,Integer.MAX_VALUE,false);
		_regenerationStrength = regenerationStrength;
	}
	
	@Override
	public void actionActivate(GameObject actionSource,
					long actionStep,
					ObjectRegistry objectRegistry,
					BattleController controller) {
		// Dead, paralyzed or stone-form holders are skipped entirely, with no event sent.
		if ( actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE, true) || actionSource.hasActiveAttribute(StoneForm.TYPE, true) ) return;
		
		// Nothing happens at full hit points, so no redundant board update is broadcast; below it
		// the full strength is passed to heal without a cap computed here, unlike the potion.
		if ( actionSource.getHitPoints() < actionSource.getBattleMaxHitPoints() ) {
			BattleEngine engine = objectRegistry.lookupBattleEngine();
			GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
			
			actionSource.heal(_regenerationStrength,true,objectRegistry);

			GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEvent);
		}
	}
	
	@Override
	public String getDescriptionHtml() {
		return getHealsPerTurnSelfDescription(getRegenerationStrength())+
				getLowChanceOfPermanentWoundDescription();
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Greater Regeneration";
	}

	public int getRegenerationStrength() {
		return _regenerationStrength;
	}
	
}
