package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

/**
 * Marks a unit as recovering; it will not be able to participate in the next battle.
 */
public final class Recovery extends Attribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 8042072900230367412L;

    public static final String TYPE = Recovery.class.getSimpleName();

    public Recovery() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    /**
     * Replaces the base rule and ignores currentAttributeTypes. A permanent instance is never
     * removed here.
     */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {

        // Remove this attribute if the target is dead or attribute has expired
        return !isPermanent() && (_turnsLeft < 0 || gameObject.isDead());
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Recovery";
    }

    @Override
    public String getDescriptionHtml() {
        return "<i>Unit will not be able to participate in the next battle</i><br>";
    }
}
