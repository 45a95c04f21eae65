/*
 * Builds a death-spawn attribute whose superclass receives one object made by the factory from the
 * "slime" key and a count rolled from the dice expression "1". All its texts read "Hidden".
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class SpawnSlimeOnDeath extends SpawnOnDeathAttribute {

    /** SerialVersion */
    private static final long serialVersionUID = 6676561808239564256L;

    public final static String TYPE = SpawnSlimeOnDeath.class.getSimpleName();

    /**
     * The dice are parsed and thrown once, while the attribute is being constructed, so the rolled
     * count stays fixed for that instance.
     */
    public SpawnSlimeOnDeath() {
        // create one Slime
        super(
           GameObjectFactory.createGameObject("slime", false, 0L),
           Dice.parseDice("1").throwDice(),
           true,
           5245,
           0,
           true
        );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getInfoString() {
       return getNameString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNameString() {
       return "Hidden";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescriptionHtml() {
       return "Hidden";
    }

}
