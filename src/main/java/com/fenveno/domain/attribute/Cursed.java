/*
 * Defines the timed curse attribute that CurseSpell attaches to its target. It carries a turn
 * count and a strength, and the strength goes into the same constructor slot that
 * DarknessStealthAttack uses for its attack bonus. The default constructor produces an unending
 * curse of strength -3. At battle end the remaining turns are set to -1 and the holder's attribute
 * cache is cleared.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

/**
 * Curse, lowers attack for a number of turns.
 */
public final class Cursed extends EnhancementAttribute
{

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = Cursed.class.getSimpleName();

    /**
     * The default strength. CurseSpell also defaults to -3, but it passes its own computed value
     * rather than this constant.
     */
    public static final int ATTACKBONUS = -3;

    public Cursed()
    {
        // Integer.MAX_VALUE turns gives a curse with no practical end, unlike the dice-rolled
        // duration that CurseSpell uses.
        this(Integer.MAX_VALUE, ATTACKBONUS);
    }

    public Cursed(int turns, int curseStrength)
    {
        super(40,
                3070,
                2200,
                turns,
                curseStrength,
                0,
                0,
                0,
                0,
                0.0,
                false);
    }

    /**
     * @see com.fenveno.domain.attribute.base.EnhancementAttribute#onBattleEnd(com.fenveno.domain.GameObject,
     *      boolean, com.fenveno.utils.ObjectRegistry)
     */
    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry)
    {
        // Sets the turns to -1 whatever were left, then invalidates the cache so the holder's
        // active attributes are rebuilt from the changed turn count.
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString()
    {
        return getNameString() +
                " (" +
                getTurnsLeftInfoTag() + ")";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Curse";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return getBonusesDescription();
    }
}
