/*
 * Sets up an area attribute centred on its holder: zero range, no cost, no failure, no cooldown,
 * Integer.MAX_VALUE uses, unblockable, and exempt from the parent's turn-ending step.
 */
package com.fenveno.domain.attribute.base;

public abstract class AuraAreaActionableAttribute extends AreaActionableAttribute
{

    private static final long   serialVersionUID = -6969982600260483153L;

    public AuraAreaActionableAttribute(int activationPriority, int statusIndicatorDisplayOrder, double blastRange, boolean resistable)
    {
        super(30, activationPriority, statusIndicatorDisplayOrder, 0, 0.0d, 0.0d, blastRange, Integer.MAX_VALUE, 0,
        0, true, resistable, false);
    }

}
