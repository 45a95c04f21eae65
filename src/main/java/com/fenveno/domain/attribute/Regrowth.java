/*
 * Brings a dead unit back after a battle its side won: onBattleEnd checks both conditions, then
 * schedules a Runnable through SystemServicesFactory.invokeLater that heals the unit, restores its
 * morale, refits it and plays a blast then a fade-in animation with board updates in between. The
 * attribute is removed from heroes and from units carrying DestroyAfterDeath, so those never
 * regrow.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class Regrowth extends Attribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 3841034222551876014L;

    public static final String TYPE = Regrowth.class.getSimpleName();

    public Regrowth() {
        super(8, 1000, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 If unit dies, it will be restored at the end of the battle<br>";
    }

    /**
     * Either type causes removal before the base rule is consulted, whatever that rule would
     * return.
     */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {

        // Remove if hero.
        if (currentAttributeTypes.contains(Hero.TYPE)) {
            return true;
        }

        // Remove if it has the DestroyAfterDeath attribute
        if (currentAttributeTypes.contains(DestroyAfterDeath.TYPE)) {
            return true;
        }

        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public void onBattleEnd(final GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {

        // Both are looked up even when the checks below return early, and are captured by the
        // Runnable for its later run.
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // Only if unit is dead
        if (!actionSource.isDead()) {
            return;
        }

        // Only if won battle
        if (!wonBattle) {
            return;
        }

        // invokeLater defers the restore, so the unit is still dead when onBattleEnd returns; the
        // Runnable captures actionSource, the engine, the factory and objectRegistry.
        SystemServicesFactory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {

                // Restore the unit and play the regrowth animation
                actionSource.removeActiveAttribute(WerewolfBite.TYPE);
                actionSource.heal(actionSource.getBattleMaxHitPoints(), true, objectRegistry);
                actionSource.setMorale(actionSource.getBattleInitMorale());
                actionSource.setRandomRotationRadians();

                // Refit runs after hit points and morale are restored and before any event is
                // sent, so the first board update already shows the refitted unit.
                GameObjectHelper.refitGameObject(actionSource, null, null, objectRegistry);

                // Blast action
                AnimationEvent animationEvent = gameEventFactory
                        .createRegrownBlastGameObjectAnimationEvent(actionSource.getId());
                engine.processEventOnAllControllers(animationEvent);

                // Set alpha to 0
                actionSource.setSpriteAlpha(0f);

                // Update sprite attributes (ex. heals etc)
                GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
                // Sent while alpha is 0 and before the fade-in event; alpha is then set to 1 and a
                // second update follows, so controllers get the invisible unit first and end with
                // it visible.
                engine.processEventOnAllControllers(updateEvent);

                // Fade in
                AnimationEvent animationEvent2 = gameEventFactory
                        .createRegrownFadeInGameObjectAnimationEvent(actionSource.getId());
                engine.processEventOnAllControllers(animationEvent2);

                // Set alpha to something visible
                actionSource.setSpriteAlpha(1f);

                // Yet another update game object event
                GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
                engine.processEventOnAllControllers(updateEvent2);

                // For example, a unit named Treant produces the turn log line "Treant has
                // regrown!".
                String resultText = actionSource.getName() + " has regrown!";
                TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
            }
        });
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Regrowth";
    }
}
