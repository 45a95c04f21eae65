/*
 * Defines the per-unit darkness penalty that DarknessGlobal adds to ranged attackers on the board
 * and removes from the units it exempts. The penalty is the shared constant
 * BONUSATTACK_RANGEDATTACK, which DarknessGlobal also uses in its own description. Once added, the
 * penalty has no turn limit. It ends when onBattleEnd resets the turns or when DarknessGlobal
 * removes it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Darkness extends EnhancementAttribute
{

    private static final long serialVersionUID = -6966028296941651415L;

    public static final String TYPE = Darkness.class.getSimpleName();

    /**
     * Public so that DarknessGlobal's description shows the same -3 ranged attack modifier as this
     * attribute.
     */
    public static final int BONUSATTACK_RANGEDATTACK = -3;

    /**
     * Default constructor.
     */
    public Darkness()
    {
        // Integer.MAX_VALUE in the turns slot means the penalty lasts until the battle-end hooks
        // remove it.
        super(60,
                0,
                4020,
                Integer.MAX_VALUE,
                0,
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
        // Handles battle end the same way as Cursed: the turns are set to -1 and the holder's
        // cache is cleared so its active attributes are recomputed.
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
        return "Darkness";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return
                getBonusAttackRangedDescription(BONUSATTACK_RANGEDATTACK) +
                        getUndeadConstructElementalPlantsUnaffectedDescription() +
                        "<i>The low light causes ranged attacks to miss more often.</i><br>" +
                        "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
    }
}
