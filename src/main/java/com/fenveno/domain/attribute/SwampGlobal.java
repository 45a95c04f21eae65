/*
 * Hidden board-wide attribute that keeps each unit's Swamp speed penalty in step with its state.
 * On every update it walks all units and skips those marked Passive, DontPaint or SleepV2. It
 * removes Swamp from units that cannot move, are dead or are of an exempt kind, and gives one
 * Swamp to every other unit. onBattleExit strips Swamp from every unit on the board. isToRemove
 * always answers false, so the attribute-removal check never drops it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class SwampGlobal extends GlobalAttribute {

    private static final long serialVersionUID = 5361813757356300011L;

	public static final String TYPE = SwampGlobal.class.getSimpleName();

    public SwampGlobal() {
        // Hidden, with maximum aura range and duration, not stackable and no delay.
        super(true/* is hidden */,
                Integer.MAX_VALUE, /* aura range */
                Integer.MAX_VALUE/* duration */, false /* stackable */, 0/* delay */);
    }

    @Override
    public String getDescriptionHtml() {
    	String desc = getBonusSpeedDescription(Swamp.SPEEDBONUS)
    			+getAffectsAllUnitsOnBoardDescription()
        		+getPlantElementalGhostIncorporealFloatingUnaffectedDescription()
                + "<i>The muddy ground makes it harder to move.</i>"
                + "<br>"
                + "<i>This is a level-specific attribute and will be removed after the battle.</i>"
                + "<br>";
        return desc;
    }

    @Override
    public String getNameString() {
        return "Swamp";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public void actionActivateGlobalAttributeOnUpdate(final BattleBoard battleBoard, final boolean isNewBattle) {
        final GameObject[] allGameObjects = battleBoard.getGameObjects();
        if (allGameObjects.length == 0) {
            return;
        }
        for (final GameObject actionSource : allGameObjects) {
            // Each unit's cache is cleared before any of its attributes are checked, including
            // units that are skipped just below.
            actionSource.invalidateActiveAttributesCache();
            if  (actionSource.hasActiveAttribute(Passive.TYPE, true)
                    || actionSource.hasActiveAttribute(DontPaint.TYPE, true)
                    || actionSource.hasActiveAttribute(SleepV2.TYPE, true)
            ) {
                // Skipped units keep whatever Swamp state they already had; it is neither added
                // nor removed.
                continue;
            }
            // For example, a unit whose speed has fallen to 0 loses Swamp. The race test uses
            // equals, so only the exact, case-sensitive string "Ghosts" counts.
            if (actionSource.getSpeed() <= 0
                    || actionSource.isDead()
                    || actionSource.hasActiveAttribute(Plant.TYPE)
                    || actionSource.hasActiveAttribute(Elemental.TYPE)
                    || actionSource.hasActiveAttribute(Incorporeal.TYPE)
                    || actionSource.hasActiveAttribute(Floating.TYPE)
                    || "Ghosts".equals(actionSource.getRace())) {
                actionSource.removeActiveAttribute(Swamp.TYPE);
            } else {
                // Without this check each update would stack another Swamp onto the unit.
                if (!actionSource.hasActiveAttribute(Swamp.TYPE)) {
                    actionSource.addActiveAttribute(new Swamp());
                }
            }
        }

    }

    @Override
    public void onBattleExit(final GameObject actionSource, final ObjectRegistry objectRegistry, final String winnerTeamId) {
      final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
      // The actionSource argument is not used; every unit on the board loses Swamp.
      for(final GameObject gameObject : battleBoard.getGameObjects()){
        gameObject.removeActiveAttribute(Swamp.TYPE);
      }
    }

    @Override
    public boolean isToRemove(final GameObject go, final Set<String> currentAttributeTypes) {
        return false;
    }

    @Override
    public boolean isBattleBoardGlobalAttribute() {
        return true;
    }

}
