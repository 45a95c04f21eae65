/*
 * Defines the per-unit enhancement, named "Hidden", that DemonsRealmGlobal adds to and removes
 * from units during battle. When a battle ends it sets its remaining turns to -1 and invalidates
 * the unit's active attribute cache.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class DemonsRealm extends EnhancementAttribute {

	private static final long serialVersionUID = 738622899501232766L;

	public static final String TYPE = DemonsRealm.class.getSimpleName();

	@Override
	public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry) {
		_turnsLeft = -1;
		// Invalidating the cache makes later active-attribute lookups rebuild from the changed
		// turn count instead of reusing a cached result.
		actionSource.invalidateActiveAttributesCache();
	}
	
	public DemonsRealm() {
		super(60,0,0,Integer.MAX_VALUE,0,0,0,0,0,0.0,true);
	}

	@Override
	public String getInfoString() {
		return this.getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Hidden";
	}
	
	@Override
	public String getDescriptionHtml() {
		// The description advertises 3 magic restored per turn for the unit itself.
		return this.getRestoresMagicPerTurnSelfDescription(3)
				+ this.getOnlyDemonAffectedDescription()
				+ "<i>The Demons Realm is overflowing with chaos energy.</i><br>"
				+ "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
	}

}
