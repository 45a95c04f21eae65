/*
 * Mirrors the armour enhancement for weapons and is shown as "Enhanced Weapon". It passes the same
 * constructor arguments except that the 1 sits in the fifth position rather than the sixth. It is
 * removed once a MagicalWeapon attribute is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class EnhancedWeapon extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = EnhancedWeapon.class.getSimpleName();

    public EnhancedWeapon() {
        super(60, 0, 0, Integer.MAX_VALUE, 1, 0, 0, 0, 0, 0.0d, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription();
    }

    @Override
    public boolean isToRemove(GameObject gameObject,  Set<String> currentAttributeTypes) {
        // Finding MagicalWeapon's type name returns true immediately, and only otherwise does the
        // inherited removal check run.
        if (currentAttributeTypes.contains(MagicalWeapon.TYPE)) {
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
        return "Enhanced Weapon";
    }
}
