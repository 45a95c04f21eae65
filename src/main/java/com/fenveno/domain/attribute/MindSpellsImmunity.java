/*
 * Defines an attribute, shown as Ironmind, that describes immunities to mind control and control,
 * sleep and curse, and that the holder cannot be enslaved or bribed. It drops itself once the
 * object also has MagicImmunity.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

/**
 * Game object is immune to mind spells.
 */
public final class MindSpellsImmunity extends Attribute {
 
	private static final long serialVersionUID = -6283556419787918662L;
	public static final String TYPE = MindSpellsImmunity.class.getSimpleName();
	
    public MindSpellsImmunity() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }
 
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        if (currentAttributeTypes.contains(MagicImmunity.TYPE)) {
        	// Superseded by magic immunity
        	return true;
        }
        // Without MagicImmunity, the removal decision falls back to the base attribute's own rule.
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getDescriptionHtml() {
    	// The description is just five inherited immunity text fragments joined together, so a new
    	// immunity needs its fragment added here.
    	return getImmunityToMindControlAndControlDescription() + 
    		   getImmunityToSleepDescription() +
    		   getImmunityToCursedDescription() +
    		   getCannotToEnslavedDescription() + 
    		   getCannotToBribedDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }
    
    @Override
    public String getNameString() {
    	return "Ironmind";
    }
    
}
