/*
 * Decides whether a planned hypnotize cast on one enemy can still go ahead. The constructor gives
 * ControlUnitProject the target, the HypnotizeSpell type and null. isValid looks the target up by
 * id on every call, so a unit that has been removed, has died or has joined the controller's team
 * invalidates the project.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.ControlUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HypnotizeSpell;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MindSpellsImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * Control-spell project that hypnotizes one living enemy. Unlike the other control projects it
 * needs no unit kind: any enemy is valid that the spell itself could take.
 */
public class HypnotizeUnitProject extends ControlUnitProject {

    public HypnotizeUnitProject(GameObject targetedGameObject) {
        super(targetedGameObject, HypnotizeSpell.TYPE, null);
    }

    /**
     * The target must still be on the board, alive, on another team, not static, and free of
     * every attribute that keeps HypnotizeSpell from taking it.
     */
    @Override
    public boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        // The board and the controller are looked up on every call, never kept in fields.
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        BattleController controller = objectRegistry.lookupBattleController();
        try {
            // A target that is no longer on the board throws UnknownGameObjectException; the catch
            // below turns that into false.
            GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
            if (targetedGameObject.isDead() || targetedGameObject.isStatic()) {
                return false;
            }
            // A target on the controller's own team is never valid, so only units of another team
            // remain.
            if (controller.getTeamId().equals(targetedGameObject.getBattleTeamId())) {
                return false;
            }
            // The target is wrapped in a one-element array so the array filter can be used; the
            // target is valid exactly when that element is still in the filtered result.
            return GameObjectHelper.filterByAttributes(new GameObject[] { targetedGameObject }, new String[] {
                    Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE, Hypnotized.TYPE, PossessedV2.TYPE, HypnotizeSpell.TYPE,
                    Hero.TYPE, PlotArmor.TYPE, MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE,
                    Undead.TYPE, Construct.TYPE, Plant.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true).length > 0;
        } catch (UnknownGameObjectException e) {
            // An unknown id means the project is dropped rather than the exception being passed
            // on.
            return false;
        }
    }

    @Override
    public String toString() {
        // Uses the stored name instead of a board lookup, so this still works after the target is
        // gone.
        return "HypnotizeUnit " + _targetedGameObjectName;
    }
}
