/*
 * Marks a unit as exhausted, a status whose description shows a defence change of DEFENCEBONUS and
 * notes that undead, constructs and elementals are unaffected. It removes itself as soon as
 * Paralyzed, StoneForm or DefensiveStance is present on the unit. Otherwise a non-permanent
 * instance goes once its turn counter is negative or the unit dies. Activating it or ending the
 * battle forces that counter negative, so the next removal check drops it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * The status applied when a unit defenses too many attacks.
 * 
 */
public final class Exhausted extends Attribute {

    private static final long serialVersionUID = 1L;
    public static final String TYPE = Exhausted.class.getSimpleName();

    /**
     * Used here only to render the defence line of the description.
     */
    public static final int DEFENCEBONUS = -1;

    // Constructors

    public Exhausted() {
        super(20, 3050, 4300, 0, 0, Integer.MAX_VALUE, false);
    }

    // Instance methods required to override from Attribute

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        // These three statuses take priority: any one of them removes this status regardless of
        // turns left or permanence.
        if (currentAttributeTypes.contains(Paralyzed.TYPE)) {
            return true;
        } else if (currentAttributeTypes.contains(StoneForm.TYPE)) {
            return true;
        } else if (currentAttributeTypes.contains(DefensiveStance.TYPE)) {
            // Defensive stance will strip exhausted attribute
            return true;
        }

        // Automatically removed at the end of the battle
        return !isPermanent() && (_turnsLeft < 0 || gameObject.isDead());
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
        // Setting -1 makes the last check in isToRemove true for a non-permanent instance. The
        // cache is invalidated so the unit's active attribute list is rebuilt instead of keeping
        // stale data.
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache(); // Attribute change

    }

    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
        // Same reset as activation, so a status still present at battle end is dropped on the next
        // removal check.
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache(); // Attribute change
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Exhausted";
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusDefenceDescription(DEFENCEBONUS) + getUndeadConstructElementalUnaffectedDescription() + "<i>Unit is tired from defending against repetitive attacks.</i><br>";
    }

}
