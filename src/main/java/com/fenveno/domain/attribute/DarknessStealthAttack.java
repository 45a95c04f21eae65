/*
 * Defines the +1 attack bonus that DarknessGlobal gives to stealth attackers while darkness covers
 * the board, in place of the Darkness penalty they are exempt from. It has no turn limit.
 * DarknessGlobal takes it away once the holder no longer has StealthAttack, and it is also reset
 * at battle end.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class DarknessStealthAttack extends EnhancementAttribute
{

    private static final long serialVersionUID = 287919360168541002L;

    public static final String TYPE = DarknessStealthAttack.class.getSimpleName();

    /**
     * Passed in the constructor's bonus slot, the same slot that holds the curse strength in
     * Cursed.
     */
    public static final int BONUSATTACK = 1;

    /**
     * Default constructor.
     */
    public DarknessStealthAttack()
    {
        // Unlike Darkness and Cursed, the last argument here is true, and the description text
        // calls this a hidden attribute.
        super(
                60, 0, 0, Integer.MAX_VALUE, BONUSATTACK, 0, 0, 0, 0, 0.0, true);
    }

    /**
     * @see com.fenveno.domain.attribute.base.EnhancementAttribute#onBattleEnd(com.fenveno.domain.GameObject,
     *      boolean, com.fenveno.utils.ObjectRegistry)
     */
    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry)
    {
        // Resets the same way as Darkness: the turns go to -1 and the cache is invalidated so the
        // holder's active attributes are recomputed after battle.
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Hidden";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return "Darkeness Stealth Attack gives bonus to attack but it's a hidden attribute";
    }
}
