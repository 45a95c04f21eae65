/*
 * Builds a death-spawn attribute whose superclass receives one object made by the factory from the
 * "mimic" key, plus fixed settings. All its texts read "Hidden", and the info text is taken from
 * the name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class SpawnMimicOnDeath extends SpawnOnDeathAttribute {

    /** SerialVersion */
    private static final long serialVersionUID = 756483616863460472L;

    public final static String TYPE = SpawnMimicOnDeath.class.getSimpleName();

    /**
     * Passes false as the third argument, where the other spawn-on-death attributes in this
     * package pass true.
     */
    public SpawnMimicOnDeath() {
        // create one Mimic
        super(
           GameObjectFactory.createGameObject("mimic", false, 0L),
           1,
           false,
           5250,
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
