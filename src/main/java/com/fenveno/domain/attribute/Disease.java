/*
 * A temporary enhancement that lowers a unit's attack and defence by one each for a given number
 * of turns. The no-argument form lasts Integer.MAX_VALUE turns. When a battle ends, the effect
 * expires rather than carrying over.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Disease extends EnhancementAttribute {

	private static final long serialVersionUID = -5960226785474789756L;

	public static final String TYPE = Disease.class.getSimpleName();
	
	public static final int ATTACKBONUS = -1;
	public static final int DEFENCEBONUS = -1;
	
	public Disease() {
		this(Integer.MAX_VALUE);
	}
	
	public Disease(int turns) {
		super(40, 3060, 2000,
				turns, //turns
				-1, //attack
				-1, //defence
				0,
				0,
				0,
				0.0,
				false);
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Disease";
	}
	
	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Setting turns left to -1 ends the effect, the same way DispelMagicSpell removes
		// attributes. The cache is invalidated so the holder's active attributes are recomputed
		// without it.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}
	
	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription();
	}
}
