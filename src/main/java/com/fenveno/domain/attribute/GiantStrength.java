package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * A giants strength -- {@link Attribute} implementation
 */
public final class GiantStrength extends Attribute
{

    private static final long serialVersionUID = -7355133598478948050L;

    public static final String TYPE = GiantStrength.class.getSimpleName();

    public GiantStrength()
    {
        super(60, // priority
                0, 0, Integer.MAX_VALUE, // attack points
                0, // attack directions bit set
                Integer.MAX_VALUE, // hit points
                false);
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        // Only descriptive text lives here; the class defines no behaviour of its own.
        return "&nbsp;\u2022 Unit can wield a two-handed weapon together with a shield<br>" +
                // staffs still shut them off
                getDontWorkOnStaffsDescription() +
                "<i>(unit with Dual Wield can wield two two-handed weapons)</i><br>";
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Giant's Strength";
    }

    /** {@inheritDoc} */
    @Override
    public String getInfoString()
    {
        // The info tag marks this as a hero skill.
        return getNameString() + " (hero skill)";
    }

}
