/*
 * Defines an attribute whose activation does nothing and which shows "Hidden" as both its name and
 * its info text. Its description comes from a base-class helper, and its behaviour rests on the
 * values passed to the Attribute constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

public final class NoAction extends Attribute {

    private static final long serialVersionUID = -4908176855198924295L;

    public static final String TYPE = NoAction.class.getSimpleName();

    /**
     * Constructor
     */
    public NoAction() {
        super(50, 20100, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
            BattleController controller) {
    }

    @Override
    public String getDescriptionHtml() {
        return getNoTurnsActionDescription();
    }

    @Override
    public String getInfoString() {
        // Same text as getNameString, so info and name always read alike.
        return "Hidden";
    }

    @Override
    public String getNameString() {
        return "Hidden";
    }
}
