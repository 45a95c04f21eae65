/*
 * Builds a death-spawn attribute whose superclass receives one object made by the factory from the
 * "elementalfire" key, plus fixed literal settings. It reports "Hidden" for its name, info and
 * description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public class SpawnFireElementalOnDeath extends SpawnOnDeathAttribute {

    /** SerialVersion */
    private static final long serialVersionUID = 4457376800687355397L;

    public final static String TYPE = SpawnFireElementalOnDeath.class.getSimpleName();

    /**
     * The factory call runs once for each new attribute, so every instance hands the superclass an
     * object of its own.
     */
    public SpawnFireElementalOnDeath() {
        // create one Fire Elemental
        super(GameObjectFactory.createGameObject("elementalfire", false, 0L), 1, true, 5230, 0, true);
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
