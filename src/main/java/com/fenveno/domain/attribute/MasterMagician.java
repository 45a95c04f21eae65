/*
 * Defines an enhancement named "Arcane Master" whose fixed values all go to the base constructor.
 * Its description is only the bonus text, and its info string is just the name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MasterMagician extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = MasterMagician.class.getSimpleName();

    public MasterMagician() {

        super(60,0,0,Integer.MAX_VALUE,0,0,0,2,0,0,false);

    }

    @Override
    public String getDescriptionHtml() {

        return getBonusesDescription();

    }

    @Override
    public String getInfoString() {

        return getNameString();

    }

    @Override
    public String getNameString() {

        return "Arcane Master";

    }

}
