/*
 * Permanent enhancement carrying a negative experience ratio that this class passes to its
 * description; it is removed whenever Intelligent is among the holder's attribute types.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class Stupidity  extends EnhancementAttribute {
	
	private static final long serialVersionUID = -9214846220204521717L;


	public static final String TYPE = Stupidity.class.getSimpleName();

	public static final double EXPERIENCEPOINTS_BONUSRATIO = -0.2;
	
	public Stupidity() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);	
	}
	
	@Override
	public String getDescriptionHtml() {
		return super.getBonusExperiencePointsDescription(EXPERIENCEPOINTS_BONUSRATIO)+
				super.getUnaffectedBySurroundedDescription();
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Intelligent cancels Stupidity outright; without it the base removal rules decide.
		if (currentAttributeTypes.contains(Intelligent.TYPE)) {
			return true;
		}
		
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Stupidity";
	}
}
