/*
 * Attribute paired with FireGrenadeSpell. Its description advertises a magic attack bonus against
 * undead and demons. It removes itself whenever the unit's current attribute types no longer
 * contain FireGrenadeSpell.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

public class HolyGrenade extends Attribute {

    private static final long serialVersionUID = 3118503114924091087L;
    public static final String TYPE = HolyGrenade.class.getSimpleName();

    /**
     * Read here only to build the description text.
     */
    public static final int ATTACKBONUS_UNDEAD_AND_DEMONS = 2;

    public HolyGrenade() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusMagicAttackVsUndeadDemonDescription(ATTACKBONUS_UNDEAD_AND_DEMONS);
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        //remove if unit does not have Fire Grenade
        if (!currentAttributeTypes.contains(FireGrenadeSpell.TYPE)) {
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
        return "Holy Grenade";
    }
}
