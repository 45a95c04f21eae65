/*
 * Declares a permanent enhancement named Dark Pact whose whole effect lies in its constructor
 * bonuses. Its description, info and name add nothing beyond the inherited bonus text and the
 * fixed name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class DarkBlessing extends EnhancementAttribute
{

    private static final long serialVersionUID = -2582371177844762505L;

    public static final String TYPE = DarkBlessing.class.getSimpleName();

    /**
     * Default constructor.
     */
    public DarkBlessing()
    {
        // Uses the same arguments as Crusader except -1 in the sixth place instead of 1, and its
        // description has no alignment change. Integer.MAX_VALUE fills the slot Cursed uses for
        // turns.
        super(60,
                0,
                0,
                Integer.MAX_VALUE,
                1,
                -1,
                0,
                0,
                0,
                0.0,
                false);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return getBonusesDescription();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Dark Pact";
    }
}
