/*
 * Marks a unit as able to equip two one-handed weapons and carries no behaviour of its own. It
 * supplies only a name, an info string and a description that adds the parent's text about staffs.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Dual Wield
 * Unit can use two one-handed weapons.
 */
public final class DualWield extends Attribute {

    private static final long serialVersionUID = -465722022940883177L;
    public final static String TYPE = DualWield.class.getSimpleName();
    
    public DualWield() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        // The bullet line is followed by the parent-provided staff note, so both appear whenever
        // the description is shown.
        return "&nbsp;\u2022 Unit can equip two one-handed weapons<br>" +
               getDontWorkOnStaffsDescription();
    }

    @Override
    public String getNameString() {
        return "Dual Wield";
    }
    
    @Override
    public String getInfoString() {
        // Yields "Dual Wield (hero skill)".
        return getNameString() + 
               " (hero skill)";
    }

}
