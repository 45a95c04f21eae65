/*
 * Temporary debuff that lowers both attack and defence by 2 through the enhancement base class for
 * a given number of turns. Whatever the remaining turn count, it is cleared when a battle ends.
 * WeaknessSpell creates it with a rolled duration.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Weakened extends EnhancementAttribute {

    private static final long serialVersionUID = -7106046966423283300L;

    public static final String TYPE = Weakened.class.getSimpleName();

    public static final int ATTACKBONUS = -2;
    public static final int DEFENCEBONUS = -2;

    public Weakened() {
        // The no-argument form passes Integer.MAX_VALUE as the turn count, so the countdown never
        // runs out in practice and onBattleEnd is what ends the effect.
        this(Integer.MAX_VALUE);
    }

    public Weakened(int turns) {
        super(40, 3100, 3000, turns, ATTACKBONUS, DEFENCEBONUS, 0, 0, 0, 0.0, false);
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Weakened";
    }

    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
        _turnsLeft = -1; // effect expires when the battle ends
        // Setting _turnsLeft alone does not update the owner, so the active-attribute cache is
        // invalidated to make the owner recompute its attributes without the -2/-2 bonuses.
        actionSource.invalidateActiveAttributesCache();
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription() + getHighChanceOfPermanentWoundDescription();
    }
}
