/*
 * Effect that stops movement. By default its duration is Integer.MAX_VALUE turns, so in practice
 * it lasts until something removes it. It is dropped when the unit carries Floating, and on battle
 * end its turn counter is set to -1. The description shows only the can't-move-until-next-turn
 * line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/*
 * The unit cannot move; floating units shake it off.
 * */
public class Entangled extends EnhancementAttribute {
	private static final long serialVersionUID = 7616259326651905079L;
	public static final String TYPE = Entangled.class.getSimpleName();
	
	public Entangled() {
		// Integer.MAX_VALUE is passed as the turn count, so the default form does not run out
		// within a battle.
		this(Integer.MAX_VALUE );
	}
	
	public Entangled(int turns){
		super(40, 5850, 2550, turns, 0, 0, 0, 0, 0, 0, false);
	}
		
	@Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }
	
	@Override
    public String getNameString() {
	    return "Entangled";
    }
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		if (currentAttributeTypes.contains(Floating.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
	
	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// expire the effect once the battle is over
		this._turnsLeft = -1;
		// The cache is invalidated right after the counter changes, so the unit's active
		// attributes are rebuilt with the new value.
		actionSource.invalidateActiveAttributesCache();
	}
	
	@Override
	public String getDescriptionHtml(){
		return getCantMoveTillNextTurnDescription();
	}
}
