/*
 * Defines a fixed enhancement attribute shown as "Enhanced Armour". Its bonus values go to
 * EnhancementAttribute, and its HTML description is the base class's bonus text. It is removed
 * whenever a MagicalArmor attribute is also present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class EnhancedArmor extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = EnhancedArmor.class.getSimpleName();

    public EnhancedArmor() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 1, 0, 0, 0, 0.0d, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription();
    }

    @Override
    public boolean isToRemove(GameObject gameObject,  Set<String> currentAttributeTypes) {
        // A MagicalArmor type name in the set forces removal at once, whatever the base class's
        // own removal rules would decide.
        if (currentAttributeTypes.contains(
        MagicalArmor.TYPE)) {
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
        return "Enhanced Armour";
    }
}
