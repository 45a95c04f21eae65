/*
 * Lets a unit with attack points attack a randomly chosen melee target through emulated
 * "Move-Melee" events. The planner-facing methods give it a tiny fixed priority and a constant
 * object value, and isValid always returns true, so only executeProject decides whether anything
 * happens. executeProject shares a set of used unit ids with CombatExpert memory, and onEndTurn
 * empties it. The attacks are queued through SystemServicesFactory.invokeLatest and are not
 * processed inline.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;

import java.util.Random;

/**
 * Lets a unit spend all of its attack points on a "Move-Melee" action against a random
 * non-passive melee target, at most once per unit and turn.
 */
public class FreeAttackUnitProject extends AIProject {

    private static final Random random = RandomHelper.createRandom();
    
    
    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {

        // A fixed, very small constant; the project's ranking against other projects does not
        // depend on the board.
        _priority = 3e-6;
        
    }

    @Override
    public double evaluateGameObjectValueInProject(GameObject gameObject,
            ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
        return 1;
    }

    @Override
    public int hashCode() {
        // Constant hash, which matches equals: all instances are equal to each other because the
        // class has no fields.
        int result = 1;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        return true;
    }


    @Override
    public String toString() {
        return "FreeMeleeAttackUnit";
    }

    @Override
    public boolean executeProject(final GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {

        final BattleController controller = objectRegistry.lookupBattleController();
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        
        // 
        // award only single ones
        // 
        if (combatExpert.getFreeAttackUsedGameObjectIdsSetFromMemory().contains(selectedGameObject.getId())) return false;
        combatExpert.getFreeAttackUsedGameObjectIdsSetFromMemory().add(selectedGameObject.getId());
        

        if (selectedGameObject.getAttackPoints() <= 0) return false;            
        
        if (selectedGameObject.hasActiveAttribute(NoMeleeAttack.TYPE)) return false;

        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) return false;
        
        

        
        GameObject[] meleeTargets = combatExpert.getMeleeTargetableGameObjectsCached(selectedGameObject, false, objectRegistry);
        // Candidate targets are narrowed by the Passive attribute with the attribute's active flag
        // set to true.
        meleeTargets = GameObjectHelper.filterByAttribute(meleeTargets, Passive.TYPE, true);
        
        
        if (meleeTargets.length == 0) return false;
        
        
        // One target is picked up front, and every queued action below attacks that same object.
        final GameObject targetedGameObject = meleeTargets[random.nextInt(meleeTargets.length)];
        

        // One emulated event per attack point; for example, 3 points queue actions with indices 0,
        // 1 and 2.
        int numberOfActions = selectedGameObject.getAttackPoints();
        
        for (int i=0;i<numberOfActions;i++) {
            // Copies the loop counter into a final local so the anonymous Runnable can capture it
            // as the event's action index.
            final int iFinal = i;
            SystemServicesFactory.getInstance().invokeLatest(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The event id is fetched when the Runnable runs, not when it is
                            // queued.
                            String eventId = controller.getNextEventId();
                            SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = 
                                    new SelectActionCoordinatesAndTargetInteractionEvent(eventId, selectedGameObject.getId(), "Move-Melee", iFinal, -1, false, null, 
                                            null, null, false, null, null, null, null, null, true);
                            
                            emulatedEvent.setSelectedGameObjectId(targetedGameObject.getId());
                            engine.processEvent(controller, emulatedEvent);
                        }
                    }
                    );
        }
        

        

        // Returns true once the events are queued, before any of them has been processed by the
        // engine.
        return true;

    }

    @Override
    public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        return true;
    }

    @Override
    public void onEndTurn(CombatExpert combatExpert) {
        // Lets every unit qualify again for a free attack on the next turn.
        combatExpert.getFreeAttackUsedGameObjectIdsSetFromMemory().clear();
    }
    

}
