/*
 * Defines an enhancement shown as "Crystal Battery" that exists only alongside a lightning or
 * laser ranged attack. Its removal check looks at the unit's current attribute types and drops it
 * when none of the three attack types is present. Otherwise it defers to the inherited removal
 * rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class DemonicBattery extends EnhancementAttribute {

	private static final long serialVersionUID = 3843497159565068644L;

	public static final String TYPE = DemonicBattery.class.getSimpleName();

	public DemonicBattery() {
		super(60,0,0,Integer.MAX_VALUE,2,0,0,0,0,0.0,false);
	}

	@Override
	public String getDescriptionHtml() {
		// The description is only the inherited bonus text, with no flavour line.
		return this.getBonusesDescription();
	}
	
	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		// Only kept while the unit has one of the lightning/laser ranged attacks
		if (!currentAttributeTypes.contains(LightingRangedAttack.TYPE) 
				&& !currentAttributeTypes.contains(MediumLightingRangedAttack.TYPE)
				&& !currentAttributeTypes.contains(LaserRayRangedAttack.TYPE)) {
			// Returning here skips the inherited check, so the base removal rules only decide
			// while at least one of the attacks is present.
			return true;
		}
		
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
	
	@Override
	public String getInfoString() {
		return this.getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Crystal Battery";
	}

}
