/*
 * A bear polymorph attribute. The no-argument form builds a fresh cave bear through
 * GameObjectFactory. Callers can instead supply any game object, HP multiplier and turn count, and
 * each constructor passes these on to the polymorph base class with two fixed values.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

/**
 * Bear polymorph attribute.
 */
public class BearPolymorph extends PolymorphAttribute {

    private static final long serialVersionUID = 1118399664353325573L;

    public static final String TYPE = BearPolymorph.class.getSimpleName();

    /**
     * Game object type keys for GameObjectFactory. The default constructor uses the cave bear key.
     */
    public static final String GAMEOBJECTTYPEPOLYMORPH_CAVEBEAR = "cavebear";
    public static final String GAMEOBJECTTYPEPOLYMORPH_DIREBEAR = "direbear";


    public BearPolymorph() {
        // The default is a cave bear from the factory, an HP multiplier of 1.0 and a single turn.
        this(GameObjectFactory.createGameObject(GAMEOBJECTTYPEPOLYMORPH_CAVEBEAR, true, 0L), 1.0, 1);
    }

    public BearPolymorph(GameObject polymorphedGameObject, double hpPolymorphMultiplier, int turns) {
        // The last two arguments are the same for every bear polymorph. Only the object,
        // multiplier and turns vary.
        super(polymorphedGameObject, hpPolymorphMultiplier, turns, 100100, 135);
    }

}
