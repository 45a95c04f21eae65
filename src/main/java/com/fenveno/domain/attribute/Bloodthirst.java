/*
 * Defines an attribute whose HTML description advertises a general attack bonus of
 * LIVING_ATTACKBONUS and a penalty of NONLIVING_ATTACKBONUS against undead, constructs, plants and
 * elementals. Its info string is just the display name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Bloodthirst extends Attribute {

    // FIELDS
    private static final long serialVersionUID = -4244702319367782214L;
    public static final String TYPE = Bloodthirst.class.getSimpleName();
    public static final int LIVING_ATTACKBONUS = 1;
    public static final int NONLIVING_ATTACKBONUS = -1;

    // CONTRUCTOR
    public Bloodthirst() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    // BUSINESS METHODS
    @Override
    public String getDescriptionHtml() {
        // Both helpers return HTML fragments, so the description is their plain concatenation,
        // with the general bonus line first.
        return getBonusAttackDescription(LIVING_ATTACKBONUS) + getBonusAttackVsUndeadConstructsPlantsElementalDescription(NONLIVING_ATTACKBONUS);
    }

    // SERVICE METHODS
    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Bloodlust";
    }
}
