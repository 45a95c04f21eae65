/*
 * Decides whether and how a unit makes a free melee attack for the AI, scoring units by attack
 * points and the NoMeleeAttack attribute. Executing it picks one random melee target after
 * filtering by the Passive attribute. It then hands one emulated "Move-Melee" selection event per
 * attack point to SystemServicesFactory's invokeLatest. Its priority is a tiny positive constant,
 * and every instance counts as equal to every other.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.GameObject;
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
 * AI Unit Project: Free Melee Unit <br>
 * <br>
 * This project carries the notion of a free melee attack with the given
 * {@link GameObject}
 */
public class FreeMeleeAttackUnitProject extends AIProject
{
    /**
     * Static, so all instances draw target choices from one shared random sequence.
     */
    private static final Random random = RandomHelper.createRandom();


    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, 
            ObjectRegistry objectRegistry)
    {
        // Value it as low as possible, but still value anything above 0
        _priority = 1 / 500000.0;
    }

    @Override 
    public double evaluateGameObjectValueInProject(GameObject gameObject, 
            ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, 
            CombatExpert combatExpert)
    {
        // Zero or negative attack points score 0, matching executeProject, whose loop would queue
        // no events for such a unit.
        if(gameObject.getAttackPoints() <= 0)
            return 0.0;

        if(gameObject.hasActiveAttribute(NoMeleeAttack.TYPE))
            return 0.0;

        // Every other unit scores the same, so this project does not prefer one eligible unit over
        // another.
        return 1.0;
    }

    @Override
    public int hashCode() {
        // A constant hash is consistent with equals, which treats any two instances as equal, so a
        // hash set holds at most one.
        int result = 1;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means subclasses never equal this class.
        if (getClass() != obj.getClass())
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "FreeMeleeAttackUnit";
    }

    @Override
    public boolean executeProject(GameObject selectedGameObject,
            ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, 
            ObjectRegistry objectRegistry) throws AIProjectExecutionException
    {
        final BattleController controller = (BattleController) objectRegistry.lookupBattleController();
        final BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();

        GameObject[] meleeTargets = GameObjectHelper.getAttackableByMeleeGameObjects(selectedGameObject, null, null, 0, objectRegistry);
        meleeTargets = GameObjectHelper.filterByAttribute(meleeTargets, Passive.TYPE, true);

        if(meleeTargets.length == 0)
            return false;

        // nextInt(length) yields 0 to length-1; with 3 targets the index is 0, 1 or 2, and that
        // one target is used for every action.
        final GameObject targetedGameObject = meleeTargets[random.nextInt(meleeTargets.length)];
        // With 3 attack points the loop queues three events with action indexes 0, 1 and 2.
        int numberOfActions = selectedGameObject.getAttackPoints();
        for(int i = 0; i < numberOfActions; i++)
        {
            // The anonymous Runnable can only capture effectively final locals, so the changing
            // loop counter is copied.
            final int actionIndex = i;
            SystemServicesFactory.getInstance().invokeLatest(new Runnable(){
                @Override
                public void run() {
                    // The event id is fetched when the Runnable runs, not when it is queued.
                    String eventId = controller.getNextEventId();
                    SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(
                            eventId, selectedGameObject.getId(), "Move-Melee", actionIndex, -1L, 
                            false, null, null, null, false, null, null, null, null, null, true);
                    emulatedEvent.setSelectedGameObjectId(targetedGameObject.getId());
                    engine.processEvent(controller, emulatedEvent);
                }
            });
        }

        // True means events were queued, not that any attack has already been processed.
        return true;
    }

    @Override 
    public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, 
            ObjectRegistry objectRegistry)
    {
        // This project is always valid; whether it is picked depends on evaluation
        return true;
    }

}
