/*
 * Builds a death-spawn attribute whose superclass receives one object made by the factory from the
 * "mummy" key, plus fixed literal settings. Its name, info and description texts all read
 * "Hidden".
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class SpawnMummyOnDeath extends SpawnOnDeathAttribute {

    /** SerialVersion */
    private static final long serialVersionUID = -8823774724976047761L;

    public final static String TYPE = SpawnMummyOnDeath.class.getSimpleName();

    public SpawnMummyOnDeath() {
        // create one Mummy
        super(
           GameObjectFactory.createGameObject("mummy", false, 0L),
           1,
           true,
           5260,
           0,
           true
        );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getInfoString() {
       // Delegates to getNameString, so changing the name text also changes this info text.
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
