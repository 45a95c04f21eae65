/*
 * Timed effect that applies DEFENCEBONUS, which is -1, as its bonus. It is flagged for removal as
 * soon as the unit carries Floating, Ghost, Incorporeal or Elemental. Otherwise the base rule
 * decides removal. The no-argument form lasts one turn.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

/**
 * The unit is ensnared and cannot move. Also it loses 1 defence point
 */
public class Ensnared extends EnhancementAttribute {
	private static final long serialVersionUID = 8683763773069620584L;
	public static final String TYPE = Ensnared.class.getSimpleName();
	public static final int DEFENCEBONUS = -1;
	
	public Ensnared() {
		this(1);
	}
	
	public Ensnared(int turns) {
		// DEFENCEBONUS goes in as the defence change and turns as the duration.
		super(40, 5800, 2500, turns, 0, DEFENCEBONUS, 0, 0, 0, 0.0, false);
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		if (currentAttributeTypes.contains(Floating.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(Ghost.TYPE)) {
			return true;
		}		
		if (currentAttributeTypes.contains(Incorporeal.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(Elemental.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
		
	}
	
	@Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }
	
	@Override
    public String getNameString() {
	    return "Ensnared";
    }
	
	@Override
	public String getDescriptionHtml() {
		return getBonusesDescription()
		+ getCantMoveDescription();
	}
}
