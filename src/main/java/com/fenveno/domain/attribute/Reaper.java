/*
 * Defines the Reaper attribute, whose description joins the base class's killed-on-hit and
 * unaffected-creature texts and whose info string is simply its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Reaper extends Attribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 502294152937589353L;

    public static final String TYPE = Reaper.class.getSimpleName();

    public Reaper() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getTargetIsKilledOnHitDescription() + getUndeadConstructElementalPlantsUnaffectedDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Reaper";
    }
}
