/*
 * Marks a unit as a gate. While the unit is alive, each activation gives it a NonBlocking
 * attribute. The description text ties the gate's passability to whose turn it is.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

/**
 * A gate object -- {@link Attribute} implementation
 */
public final class Gate extends Attribute
{

    private static final long serialVersionUID = 6009646020427340628L;

    public static final String TYPE = Gate.class.getSimpleName();

    public Gate()
    {
        // Integer.MAX_VALUE is passed for both the attack points and the hit points.
        super(20, // priority
                20, // code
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
        return "&nbsp;\u2022 Passable during its team's turn<br>" +
        // gates stay open while occupied
        "&nbsp;\u2022 Gates won't close if any unit stands on them<br>" +
                "<i>(gate will block enemies, but allow its allies to pass)</i><br>";
    }

    /** {@inheritDoc} */
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    /** {@inheritDoc} */
    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
            BattleController controller)
    {
        // Dead gates get nothing, so a destroyed gate no longer gains NonBlocking.
        if (actionSource.isDead())
        {
            return;
        }

        // A new NonBlocking(true) is added every time actionActivate runs.
        actionSource.addActiveAttribute(new NonBlocking(true));
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Gate";
    }

}
