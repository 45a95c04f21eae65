/*
 * Penalty attribute that SeaSicknessGlobal attaches to affected units during a sea battle. It
 * lowers attack and defence by 2 and speed by 0.2 through the constants passed to the constructor.
 * The description is built from those same constants, so the displayed numbers follow any change
 * to them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class SeaSickness extends EnhancementAttribute {

    private static final long serialVersionUID = -852471294564499033L;
    public static final String TYPE = SeaSickness.class.getSimpleName();

    public static final int ATTACKBONUS = -2;
    public static final int DEFENCEBONUS = -2;
    public static final double SPEEDBONUS = -0.2;
    /**
     * Read by SeaSicknessGlobal's description to show the share of units affected.
     */
    public static final double SEASICKNESS_CHANCE = 0.3;

    public SeaSickness() {
        super(60, 0, 3050, Integer.MAX_VALUE, ATTACKBONUS, DEFENCEBONUS, 0, 0, 0, SPEEDBONUS, false);
    }

    @Override
    public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry) {
        // remove attribute from object after battle
        _turnsLeft = -1;
        // The holder's attribute cache is cleared so that the changed turn count is picked up on
        // the next lookup.
        actionSource.invalidateActiveAttributesCache();
    }
    @Override
    public String getInfoString() {
        return this.getNameString();
    }

    @Override
    public String getNameString() {
        return "Sea Sickness";
    }

    @Override
    public String getDescriptionHtml() {
        // Each bonus line uses the same constant that is passed to the constructor.
        return getBonusAttackDescription(ATTACKBONUS) +
                getBonusDefenceDescription(DEFENCEBONUS) +
                getBonusSpeedDescription(SPEEDBONUS) +
                "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
    }
}
