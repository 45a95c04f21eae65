/*
 * Battle-board global attribute that decides, on each update, which units on the board carry
 * SeaSickness. It adds the attribute to qualifying units and removes it from all others, so the
 * set of sick units follows changes in death and exemption status. The choice is deterministic and
 * comes from hashes of the board and unit names, so a unit's outcome does not change between
 * updates. On battle exit it strips SeaSickness from every unit on the board.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

import org.apache.commons.math3.util.FastMath;

/**
 * Sea Battle
 *
 */
public class SeaSicknessGlobal extends GlobalAttribute {
    private static final long serialVersionUID = -2129088199047134960L;
    public static final String TYPE = SeaSicknessGlobal.class.getSimpleName();

    public SeaSicknessGlobal() {
        super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
    }

    @Override
    public String getDescriptionHtml() {
        // SeaSickness.SEASICKNESS_CHANCE supplies the displayed ratio, while the update logic uses
        // its own threshold of 30 out of 100.
        return getSeaSicknessAllUnitsDescription() +
               getRatioOfAllUnitsAffectedDescription(SeaSickness.SEASICKNESS_CHANCE) +
               getAffectsAllUnitsOnBoardDescription() +
               getDwarvesAlwaysAffectedDescription() +
               getUndeadConstructElementalUnaffectedDescription() +
               "<i>Sea battles require superior balance and an iron stomach.</i><br>" +
               "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
    }

    @Override
    public String getNameString() {
        return "Sea Battle";
    }

    @Override
    public String getInfoString() {
        return this.getNameString();
    }

    @Override
    public void actionActivateGlobalAttributeOnUpdate(final BattleBoard battleBoard, final boolean isNewBattle) {

        final GameObject[] allGameObjects = battleBoard.getGameObjects();
        // An empty board returns early with no changes.
        if(allGameObjects.length == 0) {
            return;
        }

        for(final GameObject gameObjectTmp : allGameObjects) {

            // The cache is cleared first so the attribute checks below see the unit's current
            // attributes, including any SeaSickness added on an earlier update.
            gameObjectTmp.invalidateActiveAttributesCache();

            // Passive and DontPaint units are skipped entirely, so they neither gain nor lose
            // SeaSickness here.
            if(gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) ||
               gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)) {
                continue;
            }
            // dwarves are always affected, others by a per-board deterministic chance
            if(!gameObjectTmp.isDead() &&
                !gameObjectTmp.hasActiveAttribute(Undead.TYPE) &&
                !gameObjectTmp.hasActiveAttribute(Construct.TYPE) &&
                !gameObjectTmp.hasActiveAttribute(Elemental.TYPE) &&
                !gameObjectTmp.isSeaFolk() &&
                !gameObjectTmp.hasActiveAttribute(SeaDogs.TYPE) &&
                ("Dwarves".equals(gameObjectTmp.getRace()) ||
                 (FastMath.abs(battleBoard.getOriginalName().hashCode() + gameObjectTmp.getId() + gameObjectTmp.getOriginalName().hashCode()) % 100L) < 30L)) {
                // To get here, the unit is alive, has no Undead, Construct, Elemental or SeaDogs
                // attribute, and is not sea folk. Dwarves then pass directly; others pass when
                // abs(board name hash + id + unit name hash) % 100 is below 30, e.g. a sum of 1229
                // gives 29 and passes, while 1234 gives 34 and fails. This check avoids stacking a
                // second SeaSickness.
                if(!gameObjectTmp.hasActiveAttribute(SeaSickness.TYPE)) {
                    gameObjectTmp.addActiveAttribute(new SeaSickness());
                }
            } else {
                // Any unit that fails the test loses SeaSickness, e.g. one that has died or gained
                // SeaDogs since the last update.
                gameObjectTmp.removeActiveAttribute(SeaSickness.TYPE);
            }
        }
    }

    @Override
    public void onBattleExit(final GameObject actionSource, final ObjectRegistry objectRegistry, final String winnerTeamId) {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        // Every board object is cleaned, whatever its team or status.
        for(final GameObject gameObject : battleBoard.getGameObjects()) {
            gameObject.removeActiveAttribute(SeaSickness.TYPE);
        }
    }

    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        // Returning false keeps this global attribute in place whatever attribute types are
        // present.
        return false;
    }

    @Override
    public boolean isBattleBoardGlobalAttribute() {
        return true;
    }

}
