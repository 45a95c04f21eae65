/*
 * Defines an enhancement named "Raw Meat Diet" whose fixed values all go to the base constructor.
 * Its description is only the bonus text, and its info string is the name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MeatDiet extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = MeatDiet.class.getSimpleName();

    public MeatDiet() {

        super(60,0,0,Integer.MAX_VALUE,1,0,1,0,0,0,false);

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

        return "Raw Meat Diet";

    }

}
