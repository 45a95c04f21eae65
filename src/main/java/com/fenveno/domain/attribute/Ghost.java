package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * A ghost attribute -- {@link Attribute} implementation
 */
public class Ghost extends Attribute
{

    private static final long serialVersionUID = 6928933909021239696L;

    public static final String TYPE = Ghost.class.getSimpleName();

    public static final int ENEMYATTACKBONUS = -2;

    public Ghost()
    {
        super(60, // priority
                0, // code
                0, // color
                Integer.MAX_VALUE, // attack points
                0, // attack directions bit set
                Integer.MAX_VALUE, // hit points
                false // sleeping
        );
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        // The text reports +2 defence vs physical attacks; this class applies no bonus itself.
        return getBonusDefenceVsPhysicalDescription(2);
    }

    /** {@inheritDoc} */
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        // The displayed name differs from TYPE, which stays the class name; type lookups use TYPE.
        return "Incorporeal";
    }

}
