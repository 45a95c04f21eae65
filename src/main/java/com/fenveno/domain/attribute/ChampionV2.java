/*
 * Defines the Motivated enhancement that ChampionGlobal grants and removes, which carries a
 * MORALEBONUS morale value into its superclass and describes itself with the inherited bonus text.
 * It does nothing when activated and expires itself when the battle ends.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public class ChampionV2 extends EnhancementAttribute {

	private static final long serialVersionUID = -9214846220204521717L;
	
	public static final String TYPE = ChampionV2.class.getSimpleName();

	/**
	 * Shared with ChampionGlobal, which uses it both in its description text and for direct morale
	 * changes.
	 */
	public static final int MORALEBONUS = 2;

	// ==================================================================================================
	// ============================ Constructors ========================================================
	// ==================================================================================================

	public ChampionV2() {
		super(5, 102, 1300, Integer.MAX_VALUE, 0, 0, 0, 0, MORALEBONUS, 0, false );
	}
	
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		// Do nothing.
	}
	
	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Expires the attribute.
		_turnsLeft = -1;
		// After turns left is forced to -1, the unit's active-attribute cache is invalidated so
		// later lookups are recomputed.
		actionSource.invalidateActiveAttributesCache();
	}
	
	// ==================================================================================================
	// ============================ Business Functions ==================================================
	// ==================================================================================================

	// ==================================================================================================
	// ============================ Getters and Setters =================================================
	// ==================================================================================================
	
	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Motivated";
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription();
	}
		
}
