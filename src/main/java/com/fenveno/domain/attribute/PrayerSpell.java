/*
 * Casts Prayer, an area spell that raises the morale of the units it reaches and clears their
 * temporary panic. actionActivateAreaSpellSelection first removes the caster's Invisibility and
 * logs the prayer. Then, for each given unit, it removes temporary Panic, adds morale from
 * Prayed.MORALEBONUS_DICE and attaches a Prayed attribute whose turn count comes from the shared
 * dice. It grants experience for the units prayed, then sends an animation event and a board
 * update to all controllers. filterTargetableGameObjects narrows the candidates,
 * getDescriptionHtml builds the tooltip from the same dice, and isActionActivateEnabled blocks the
 * spell while the caster carries SuppressingChainItem.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * PrayerSpell spell. Gives morale to allies and removes temporary panic. Affects allies only.
 */
public class PrayerSpell extends AreaActionableAttribute {

    private static final long serialVersionUID = 6647662806217699308L;

    public static final String TYPE = PrayerSpell.class.getSimpleName();

    /**
     * Parsed once and shared by every instance: each throw sets one unit's Prayed turn count, and
     * toMinMaxString shows the same range in the description, so changing it changes both.
     */
    private static final Dice dice = Dice.parseDice("6");

    public PrayerSpell() {
        super(10, 0, 0, 3, 0.10d, 0d, 7.0d, Integer.MAX_VALUE, 3, 30, false, false, false);
    }

    @Override
    protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // remove Invisibility
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Invisibility removal and this log message come before the empty-target check, so a cast
        // that reaches nobody still reveals the caster and announces the prayer.
        String resultText = actionSource.getName() + " prays!";
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // With no units given, the method returns false without touching morale, experience or
        // events.
        if (gameObjects == null || gameObjects.length == 0) {
            return false;
        }

        // apply morale
        List<GameObject> prayedGameObjectsList = new ArrayList<GameObject>();
        for (GameObject gameObject : gameObjects) {

            // panic
            Panic panic = (Panic) gameObject.getActiveAttribute(Panic.TYPE);
            // The lookup result is cast straight to Panic, so the attribute stored under
            // Panic.TYPE has to be a Panic instance.
            if (panic != null) {

                // if permanent panic, cannot be prayed
                if (panic.isPermanent()) {
                    // A permanently panicked unit is skipped entirely: it gets no morale, no
                    // Prayed attribute, and is left out of the prayed list and so out of the
                    // experience count and the events.
                    continue;
                }
                // remove temporary panic
                gameObject.removeActiveAttribute(Panic.TYPE);
            }

            // morale bonus
            gameObject.increaseMorale(Prayed.MORALEBONUS_DICE.throwDice(), true, objectRegistry);

            // prayed attribute (cannot pray again for a few turns)
            int result = dice.throwDice();
            // Each unit gets its own throw, so units prayed in the same cast can have different
            // Prayed durations.
            gameObject.addActiveAttribute(new Prayed(result));
            prayedGameObjectsList.add(gameObject);
        }
        // The array holds only units that were actually prayed. Experience is three per entry: for
        // example, four units with one permanently panicked gives 3 prayed and 9 points. If every
        // unit was skipped, the array is empty, experience is 0, both events still go out and the
        // method returns true.
        GameObject[] prayedGameObjects = prayedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

        // XP
        setExperiencePointsForAction(prayedGameObjects.length * 3);

        // animation
        AnimationEvent animationEvent = gameEventFactory.createPrayedGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(prayedGameObjects));
        // The animation event is sent before the board update, and both carry only the prayed
        // units.
        engine.processEventOnAllControllers(animationEvent);

        // update game objects
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(prayedGameObjects);
        engine.processEventOnAllControllers(newEvent);

        return true;
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Each call narrows the previous result. The Prayed type is checked together with Undead,
        // Demon, Elemental and MagicImmunity, which matches the description's once-per-turns rule
        // and the unaffected unit kinds. Morale-affected and static-object checks follow.
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
        targetableGameObjects = GameObjectHelper.filterByMoraleAffected(targetableGameObjects, false);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[]{ Prayed.TYPE, Undead.TYPE, Demon.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
        return targetableGameObjects;
    }

    @Override
    public String getDescriptionHtml() {
        // The tooltip lines are joined in this order; only the once-per-turns line is built
        // inline, from the shared dice.
        return new StringBuilder()
                .append(getMoraleGainAlliesBattleWideDescription(Prayed.MORALEBONUS_DICE))
                .append(getPanickingAlliesFallBackDescription())
                .append(getBlastIsCenteredOnSelfDescription())
                .append(getCooldownDescription())
                .append(getFailureRateDescription())
                .append("&nbsp;\u2022 ").append("<i>Unit can receive Prayer's Morale bonus once per ").append(dice.toMinMaxString()).append(" turn(s)</i><br>")
                .append(getHighMoraleDecreasesDescription())
                .append(getNoMoraleUnitsUnaffectedDescription())
                .append(getUndeadDemonElementalUnaffectedDescription())
                .toString();
    }

    @Override
    public String getInfoString() {
        // The magic cost, cooldown and uses tags are concatenated directly between "blast, " and
        // "short range", so any separators have to come from the tag getters.
        return getNameString() + " (blast, " + getCostMagicPointsTag() + getCooldownLeftTag() + getUsesLeftTag() + "short range)";
    }

    @Override
    public String getNameString() {
        return "Prayer";
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }

    @Override
    public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {

        // suppressed
        if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
            return false;
        }
        return super.isActionActivateEnabled(gameObject, unblocked);
    }
}
