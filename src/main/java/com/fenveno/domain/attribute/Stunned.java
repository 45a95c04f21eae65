/*
 * Timed penalty that applies the negative ATTACKBONUS and SPEEDBONUS for the given number of
 * turns, defaulting to Integer.MAX_VALUE turns, and resets its turn count when the battle ends.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Stunned  extends EnhancementAttribute {
	
	private static final long serialVersionUID = -7106046966423283300L;

	
	public static final String TYPE = Stunned.class.getSimpleName();
	
	public static final int ATTACKBONUS = -2;
	
	public static final double SPEEDBONUS = -0.5;
	
	public static final double STUN_CHANCE = 0.5;
	
	
	public Stunned() {
		this(Integer.MAX_VALUE);
	}
	
	public Stunned(int turns) {
		super(40, 3010, 
				2800, turns,
				ATTACKBONUS,
				0, 0, 0, 0, SPEEDBONUS, false);	
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getTurnsLeftInfoTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Stunned";
	}
	
	@Override
	public void onBattleEnd(GameObject gameObject, boolean isWinner, ObjectRegistry objectRegistry) {
		// Sets turns left to -1 whatever count the attribute was created with. It then invalidates
		// the holder's cache so its active attributes are not served from a list built before this
		// change.
		_turnsLeft = -1;
		gameObject.invalidateActiveAttributesCache();
	}
	
	@Override
	public String getDescriptionHtml() {
		return super.getBonusSpeedAndBonusAttackTillNextTurnDescription(SPEEDBONUS, ATTACKBONUS);
	}
}
