/*
 * Applies a board-wide darkness effect by keeping per-unit attributes in step with each object's
 * state. On every update it walks all objects on the board. It adds Darkness to living ranged
 * attackers that are not exempt, removes it from the rest, and gives stealth attackers
 * DarknessStealthAttack instead. If any object holds a LampOfBloodItem, it also adds a
 * BloodMoonGlobal to the board once. When the battle is exited Darkness is removed from every
 * object, and the global attribute itself never asks to be removed.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.event.battleboard.AddGlobalAttributesBoardEvent;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class DarknessGlobal extends GlobalAttribute
{
    private static final long serialVersionUID = 3298118369577838645L;
    
    /**
     * Used only to record a failure to add the Blood Moon global attribute.
     */
    private static final Logger logger = LoggerFactory.getLogger(DarknessGlobal.class.getSimpleName());


    public static final String TYPE = DarknessGlobal.class.getSimpleName();

    public DarknessGlobal()
    {
        super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return
                getBonusAttackRangedDescription(Darkness.BONUSATTACK_RANGEDATTACK) +
                        getAffectsAllUnitsOnBoardDescription() +
                        getUndeadConstructElementalPlantsUnaffectedDescription() +
                        "<i>The low light causes ranged attacks to miss more often.</i><br>" +
                        "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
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
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    /**
     * @see com.fenveno.domain.attribute.base.GlobalAttribute
     *      #actionActivateGlobalAttributeOnUpdate(com.fenveno.domain.BattleBoard, boolean)
     */
    @Override
    public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle)
    {
        GameObject[] allGameObjects = battleBoard.getGameObjects();
        // An empty board ends the update early, so no lamp check and no Blood Moon event take
        // place.
        if (allGameObjects.length == 0)
        {
            return;
        }
        boolean hasLampOfBlood = false;

        for (GameObject gameObjectTmp : allGameObjects)
        {
            // The cache is cleared first so the attribute checks below read the object's present
            // attributes.
            gameObjectTmp.invalidateActiveAttributesCache();

            // The lamp is recorded before the skip test below, so a passive, unpainted or sleeping
            // holder still triggers Blood Moon.
            if (gameObjectTmp.hasActiveAttribute(LampOfBloodItem.TYPE))
            {
                hasLampOfBlood = true;
            }

            // Objects in any of these three states are left alone: they neither gain nor lose
            // Darkness or DarknessStealthAttack on this pass.
            if (
                    gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) ||
                    gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true) ||
                    gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true))
            {
                continue;
            }

            // Any one of these conditions exempts the object, for example an undead archer or a
            // unit with MagicMissleRangedAttack. Stealth attackers are exempted here because the
            // stealth block below handles them.
            if (gameObjectTmp.isDead() ||
                    gameObjectTmp.hasActiveAttribute(Undead.TYPE) ||
                    gameObjectTmp.hasActiveAttribute(Construct.TYPE) ||
                    gameObjectTmp.hasActiveAttribute(Elemental.TYPE) ||
                    gameObjectTmp.hasActiveAttribute(Plant.TYPE) ||
                    gameObjectTmp.hasActiveAttribute(StealthAttack.TYPE) ||
                    gameObjectTmp.hasRangedAttackAttribute() == false ||
                    gameObjectTmp.hasActiveAttribute(MagicMissleRangedAttack.TYPE) ||
                    gameObjectTmp.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE))
            {
                gameObjectTmp.removeActiveAttribute(Darkness.TYPE);
            }
            else if (gameObjectTmp.hasActiveAttribute(Darkness.TYPE) == false)
            {
                // The presence check above stops repeated updates from stacking a second Darkness
                // on the same object.
                Darkness darkness = new Darkness();
                gameObjectTmp.addActiveAttribute(darkness);
            }

            // A stealth attacker has just lost Darkness in the branch above and gains the +1
            // DarknessStealthAttack instead. Once StealthAttack is gone, that bonus is taken away
            // again.
            if (gameObjectTmp.hasActiveAttribute(StealthAttack.TYPE))
            {
                if (gameObjectTmp.hasActiveAttribute(DarknessStealthAttack.TYPE) == false)
                {
                    DarknessStealthAttack darknessStealthAttack = new DarknessStealthAttack();
                    gameObjectTmp.addActiveAttribute(darknessStealthAttack);
                }
            }
            else
            {
                gameObjectTmp.removeActiveAttribute(DarknessStealthAttack.TYPE);
            }
        }

        // Checking the board first stops later updates from adding a second BloodMoonGlobal while
        // a lamp holder remains.
        if (
                hasLampOfBlood &&
                        battleBoard.hasGlobalAttribute(BloodMoonGlobal.TYPE) == false)
        {

            try
            {
                battleBoard.processEvent(new AddGlobalAttributesBoardEvent("GLOBAL-ATTRIBUTE", new BloodMoonGlobal()));
            }
            catch (UnsupportedEventException e)
            {
                // The failure is only logged, so the darkness update still finishes, just without
                // Blood Moon.
                logger.error("Could not add Blood Moon attribute", e);
            }
        }
    }

    /**
     * Event when the battle is exited.
     * 
     * @param actionSource GameObject
     * @param objectRegistry ObjectRegistry
     * @param winnerTeamId String
     */
    @Override
    public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String winnerTeamId)
    {
        // Only Darkness is removed here. DarknessStealthAttack has its own onBattleEnd handling.
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        for (GameObject gameObject : battleBoard.getGameObjects())
        {
            gameObject.removeActiveAttribute(Darkness.TYPE);
        }
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#isToRemove(com.fenveno.domain.GameObject, java.util.Set)
     */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
    {
        // Always false, so the generic removal check never drops this global attribute. Its
        // per-unit effects are undone in onBattleExit instead.
        return false;
    }

    /**
     * @see com.fenveno.domain.attribute.base.GlobalAttribute#isBattleBoardGlobalAttribute()
     */
    @Override
    public boolean isBattleBoardGlobalAttribute()
    {
        return true;
    }
}
