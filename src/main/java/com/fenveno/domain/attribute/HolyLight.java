/*
 * Enhancement that lowers attack by two. HolyLightAura places it on undead and demon targets for a
 * single turn. Like the holy ground enhancements, it sets its own turns to -1 at battle end and
 * clears the unit's attribute cache.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class HolyLight extends EnhancementAttribute {

    private static final long serialVersionUID = -7106046966423283300L;
    public static final String TYPE = HolyLight.class.getSimpleName();
    public static final int ATTACKBONUS = -2;

    public HolyLight() {
        // Integer.MAX_VALUE is used when no turn count is given; HolyLightAura always passes 1
        // instead.
        this(Integer.MAX_VALUE);
    }

    public HolyLight(int turns) {
        super(40, 3150, 2950, turns, ATTACKBONUS, 0, 0, 0, 0, 0, false);
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Holy Light";
    }

    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
        //expire the attribute when the battle ends
        _turnsLeft = -1;
        // Forces the unit's active attribute list to be rebuilt, so the expired effect stops
        // applying at once.
        actionSource.invalidateActiveAttributesCache();
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription() +
                getOnlyUndeadDemonAffectedDescription();
    }

}
