/*
 * Enhancement that lowers maximum hit points by one. HolyGroundGlobal places it on living demon
 * and undead units while holy ground applies. When the battle ends it expires itself and clears
 * the unit's cached attribute list.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class HolyGroundEvil extends EnhancementAttribute {

    private static final long serialVersionUID = 7208618385202271410L;
    public static final String TYPE = HolyGroundEvil.class.getSimpleName();
    /**
     * Negative, so it is a penalty; HolyGroundGlobal also reads it for its own description.
     */
    public static final int HPBONUS = -1;

    public HolyGroundEvil() {
        super(60, 0, 4006, Integer.MAX_VALUE, 0, 0, HPBONUS, 0, 0, 0, false);
    }

    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
        //expire the attribute when the battle ends
        _turnsLeft = -1;
        // Clearing the cache forces the unit to rebuild its active attributes, so the expired -1
        // turn count takes effect.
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
        return getBonusMaxHitPointsDescription(HPBONUS) +
                getOnlyUndeadDemonAffectedDescription() +
                "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
    }
}
