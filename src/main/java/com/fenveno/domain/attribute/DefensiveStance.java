/*
 * A stance attribute that lasts only until its holder's next activation or the end of battle. Both
 * of those set _turnsLeft to -1, which isToRemove then treats as expired. Paralysis, stone form or
 * sleep on the holder remove the stance at once.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class DefensiveStance extends Attribute
{
    private static final long serialVersionUID = 1L;

    public static final String TYPE = DefensiveStance.class.getSimpleName ();

    public static final int DEFENCEBONUS = 2;

    public DefensiveStance ()
    {
        super(20, 8000, 4200, 0, 0, Integer.MAX_VALUE, false);
    }

    public boolean isToRemove (GameObject gameObject, Set<String> currentAttributeTypes)
    {
        if (currentAttributeTypes.contains (Paralyzed.TYPE))
        {
            return true;
        }

        if (currentAttributeTypes.contains (StoneForm.TYPE))
        {
            return true;
        }

        if (currentAttributeTypes.contains (SleepV2.TYPE))
        {
            return true;
        }

        // Outside those three states, a non-permanent stance goes once its turns fall below zero
        // or its holder dies. The -1 written by actionActivate and onBattleEnd satisfies the first
        // test.
        return !isPermanent() && (_turnsLeft < 0 || gameObject.isDead ());
    }

    public void actionActivate (GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller)
    {
        _turnsLeft = -1;
        // The cache is invalidated so the expired stance is re-evaluated on the next read instead
        // of lingering.
        actionSource.invalidateActiveAttributesCache ();
    }

    public void onBattleEnd (GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry)
    {
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache ();
    }

    public String getInfoString ()
    {
        return getNameString ();
    }

    public String getNameString ()
    {
        return "Defensive Stance";
    }

    public String getDescriptionHtml ()
    {
        return getBonusDefenceTillNextTurnDescription (DEFENCEBONUS);
    }
}
