/*
 * Summon action creating "claygolem" units with no dice. The count grows with upgrade level the
 * same way as for the chaos spawns, and the action is disabled while the caster holds
 * SuppressingChainItem.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonClayGolemsSpell  extends SummonActionAttribute {
	
	private static final long serialVersionUID = 9143272997156558254L;

	
	public static final String TYPE = SummonClayGolemsSpell.class.getSimpleName();

	public static final String GAMEOBJECTTYPESUMMONED = "claygolem";
	
	
	public SummonClayGolemsSpell() {
		super(0, 4, 2, 2, 4.5, 
				GAMEOBJECTTYPESUMMONED, null, false, true, true);
	}

	@Override
	public String getDescriptionHtml() {
		// Counts shown are for upgrade levels 0, 1 and 3.
		return super.getSummonWithTagDescription("Clay Golem", getSummonsNumber(0), "*")+
				super.getSummonedUnitHasThisUnitUpgradeLevelDescription()+
				super.getSummonedCanActInTheSameTurnDescription()+
				super.getCooldownDescription()+
				super.getSummonsNumberDescription(
						getSummonsNumber(1), getSummonsNumber(3), "*")+
				"<i>Clay Golems are slow, but quite durable constructs.</i><br>"+
				"<i>Unit will be carried forward into future scenarios.</i><br>"+
				"<i>(immobile units are discarded after battle).</i><br>"+
				getSummonDescriptionEndTag();
	}
	
	@Override
	public int getSummonsNumber(int upgradeLevel) {
		// Integer division: upgrade level 0 adds nothing, levels 1 and 2 add one, and level 3 adds
		// two on top of the base count for that level.
		return super.getSummonsNumber(upgradeLevel)+
				(upgradeLevel+1) / 2;
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getUsesLeftTag()+getCooldownLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Create Golem";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
	
	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// SuppressingChainItem blocks activation before any base check; otherwise the base class
		// decides.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}
		return super.isActionActivateEnabled(gameObject, unblocked);
	}
}
