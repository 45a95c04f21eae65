/*
 * Hidden marker attribute that HealingAura adds to each unit it heals, so the aura skips that unit
 * while the marker is active; it ends itself when the battle ends.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class HealingAuraDone extends EnhancementAttribute {
	private static final long serialVersionUID = -3747825949891933730L;
	
	/**
	 * Without a turn count the marker lasts Integer.MAX_VALUE turns, until onBattleEnd ends it.
	 */
	public HealingAuraDone() {this(Integer.MAX_VALUE);}
	
	public HealingAuraDone(int turns) {
		super(40, 3005, 0, turns, 0, 0, 0, 0, 0, 0d, true);
	}
	
	public static final String TYPE = HealingAuraDone.class.getSimpleName();

	@Override
	public void onBattleEnd(GameObject actionSource,
			boolean wonBattle, ObjectRegistry objectRegistry) {
		
		_turnsLeft = -1; // remove on battle end
		actionSource.invalidateActiveAttributesCache();
	}
			
	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Hidden";
	}
	
	@Override
	public String getDescriptionHtml() {
		return "Ensures HealingAura heals once per turn but it's a hidden attribute";
	}

}
