/*
 * Enhancement of +1 attack and +1 defence that HolyGroundGlobal adds to living holy units and
 * removes again when they no longer qualify. At battle end it expires itself by setting its
 * remaining turns to -1 and clearing the unit's attribute cache.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class HolyGroundHoly extends EnhancementAttribute {

    private static final long serialVersionUID = 7208618385202271410L;
    public static final String TYPE = HolyGroundHoly.class.getSimpleName();
    public static final int ATTACKBONUS = 1;
    public static final int DEFENCEBONUS = 1;

    public HolyGroundHoly() {
        super(60, 0, 4005, Integer.MAX_VALUE, ATTACKBONUS, DEFENCEBONUS, 0, 0, 0, 0, false);
    }

    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
        //expire the attribute when the battle ends
        _turnsLeft = -1;
        // Without this, the unit's cached active attributes could still report the expired bonus
        // until something else cleared them.
        actionSource.invalidateActiveAttributesCache();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Holy Ground";
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusAttackDescription(ATTACKBONUS) +
                getBonusDefenceDescription(DEFENCEBONUS) +
                getOnlyHolyAffectedDescription() +
                "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
    }
}
