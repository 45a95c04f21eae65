/*
 * Defines a global attribute that is hidden, returns null for its name, info and description text,
 * does nothing on board updates, and reports that it is not a battle board global attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.attribute.base.GlobalAttribute;

@Deprecated
public class Terror extends GlobalAttribute {

    private static final long serialVersionUID = -7908674488578119951L;

    /**
     * Resolves to the simple class name, Terror.
     */
    public static final String TYPE = Terror.class.getSimpleName();

    public Terror() {
        super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, true, 0);
    }

    @Override
    public String getNameString() {
        return null;
    }

    @Override
    public String getInfoString() {
        return null;
    }

    @Override
    public String getDescriptionHtml() {
        return null;
    }

    @Override
    public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
    }

    @Override
    public boolean isBattleBoardGlobalAttribute() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

}
