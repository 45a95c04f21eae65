/*
 * Board-wide attribute that, on every board update, walks all units and keeps the two holy ground
 * enhancements in step with each unit. Living holy units get HolyGroundHoly; other living demons
 * or undead get HolyGroundEvil; every remaining unit has both removed. Units with Passive,
 * DontPaint or SleepV2 are skipped and keep whatever they already had. When the battle is exited,
 * HolyGroundHoly is stripped from every board unit. The attribute itself never asks to be removed.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class HolyGroundGlobal extends GlobalAttribute {

    private static final long serialVersionUID = -2571667095143719664L;
    public static final String TYPE = HolyGroundGlobal.class.getSimpleName();


    public HolyGroundGlobal() {
        super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
    }

    @Override
    public String getDescriptionHtml() {
        // The literal 1, 1 equals HolyGroundHoly's ATTACKBONUS and DEFENCEBONUS, so the text must
        // be changed together with those constants.
        return getBonusAttackAndDefenceForHolyDescription(1, 1) +
                getBonusHitPointsForEvilDescription(HolyGroundEvil.HPBONUS) +
                getAffectsAllUnitsOnBoardDescription() +
                "<i>This is a level-specific attribute and will be removed after the battle.</i><br>"
                ;
    }

    @Override
    public String getNameString() {
        return "Holy Ground";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }


    @Override
    public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
        GameObject[] allGameObjects = battleBoard.getGameObjects();
        // An empty board ends the update before any work is done.
        if (allGameObjects.length == 0) return;

        for (GameObject currentGameObject : allGameObjects) {
            // The cache is cleared first so the hasActiveAttribute checks below see the unit's
            // current attributes, not a stale list.
            currentGameObject.invalidateActiveAttributesCache();
            // The true flag is passed in each of these three checks. A skipped unit is neither
            // given nor stripped of a holy ground enhancement in this pass.
            if (currentGameObject.hasActiveAttribute(Passive.TYPE, true) ||
                    currentGameObject.hasActiveAttribute(DontPaint.TYPE, true) ||
                    currentGameObject.hasActiveAttribute(SleepV2.TYPE, true)) {
                continue;
            }
            // Holiness is tested first. A living unit that is holy and also a demon or undead only
            // ever gets HolyGroundHoly here, and any HolyGroundEvil it already has is left in
            // place.
            if (!currentGameObject.isDead() && currentGameObject.isHoly()) {
                // The existence checks keep repeated updates from stacking copies: a unit gets at
                // most one instance from this method.
                if (!currentGameObject.hasActiveAttribute(HolyGroundHoly.TYPE)) {
                    currentGameObject.addActiveAttribute(new HolyGroundHoly());
                }
            }
            else if (!currentGameObject.isDead() && (currentGameObject.hasActiveAttribute(Demon.TYPE) || currentGameObject.hasActiveAttribute(Undead.TYPE))) {
                if (!currentGameObject.hasActiveAttribute(HolyGroundEvil.TYPE)) {
                    currentGameObject.addActiveAttribute(new HolyGroundEvil());
                }
            }
            else {
                // Dead units always reach this branch, so dying on holy ground removes both
                // enhancements at the next update.
                currentGameObject.removeActiveAttribute(HolyGroundHoly.TYPE);
                currentGameObject.removeActiveAttribute(HolyGroundEvil.TYPE);
            }
        }
    }

    /**
     * Removes Holy Ground Holy effects from all units on the board when leaving the battle.
     */
    @Override
    public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String winnerTeamId ) {
        // Every unit on the board is processed, not just actionSource. HolyGroundEvil is not
        // touched here; that attribute sets its own turn count to -1 in onBattleEnd.
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        for (GameObject gameObject : battleBoard.getGameObjects()) {
            gameObject.removeActiveAttribute(HolyGroundHoly.TYPE);
        }
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        return false;
    }

    @Override
    public boolean isBattleBoardGlobalAttribute() {
        return true;
    }
}
