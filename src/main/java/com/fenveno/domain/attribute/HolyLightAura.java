/*
 * Aura action that works in two steps. filterTargetableGameObjects narrows the candidates, and
 * actionActivateAreaSpellSelection acts on what remains. The activation returns false with no
 * effect if the source is dead, paralyzed or in stone form. Otherwise it reveals an invisible
 * source and plays the animation centred on the selected point. It then strips Passive from
 * targets, gives each a one-turn HolyLight, broadcasts one board update, logs the result and wakes
 * sleeping units. It returns true only when there was at least one target.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

/**
 * Illuminates undead and demon units in range with Holy Light.
 */
public class HolyLightAura extends AuraAreaActionableAttribute {

    private static final long serialVersionUID = 5798208634561058474L;
    public static final String TYPE = HolyLightAura.class.getSimpleName();

    public static final double BLAST_RANGE = 2.1;

    public HolyLightAura() {
        super(16750, 510, BLAST_RANGE, false);
    }

    @Override
    protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects,
                                                       Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // This check comes before the animation and any state change, so a disabled source
        // produces no effect at all.
        if (actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE,true)
                || actionSource.hasActiveAttribute(StoneForm.TYPE,true)
                ) return false;

        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // The animation is sent before the target check, so a selection with no targets still
        // shows the animation and then returns false.
        final AnimationEvent animationEvent = gameEventFactory.createHolyLightAuraAnimationEvent(selectedCoordinates, getBlastRange());
        engine.processEventOnAllControllers(animationEvent);

        GameObject gameObjectTmp;
        if (gameObjects == null || gameObjects.length == 0) {
            return false;
        }
        else {
            //remove Passive from targets if needed
            for (int i = 0; i < gameObjects.length; i++) {
                gameObjectTmp = gameObjects[i];
                if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                    UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
                    engine.processEventOnAllControllers(updateEvent);
                }
            }

            // The action always records zero experience points.
            int experiencePoints = 0;
            final int durationRounds = 1;

            for (int i = 0; i < gameObjects.length; i++) {
                // Each target gets its own HolyLight instance lasting durationRounds turns.
                gameObjects[i].addActiveAttribute(new HolyLight(durationRounds));
            }

            String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);

            // A single update event carries all targets together, instead of one event per unit.
            GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
            engine.processEventOnAllControllers(updateEvent);

            setExperiencePointsForAction(experiencePoints);

            String resultText = "";
            if (gameObjects.length != 0) {
                // With one target the text uses "was", and with two to four it uses "were" with
                // the joined names. Five or more switch to a count: for 7 targets the count is
                // spelled by StringHelper.numberToString, capitalised, and followed by "units
                // illuminated (Holy Light)".
                if (gameObjects.length == 1)
                    resultText = punctuatedNames + " was illuminated (" + getNameString() + ")";
                else if (gameObjects.length > 1 && gameObjects.length < 5)
                    resultText = punctuatedNames + " were illuminated (" + getNameString() + ")";
                else
                    resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length)) + " units illuminated (" + getNameString() + ")";
            }
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

            // Runs last, after the board update and the log message have been sent.
            engine.unsleepGameObjects();

            return true;
        }

    }

    /**
     * @param actionSource unit owning the aura
     * @param gameObjects candidate targets
     * @return living undead and demon units that are not the source, not magic immune and not static
     */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Each filter narrows the previous result in turn, so order changes only the work done,
        // not the final set. If nothing survives, the activation's null-or-empty check ends it
        // with false.
        GameObject targetableGameObjects[] = gameObjects;

        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Undead.TYPE, Demon.TYPE}, false );
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
        return targetableGameObjects;
    }

    @Override
    public String getDescriptionHtml() {
        return getHolyLightDescription(1) +
                getAutoActivatedEveryTurnDescription() +
                getAffectsAlliesAndEnemiesDescription() +
                getOnlyUndeadDemonAffectedDescription();
    }

    @Override
    public String getInfoString() {
        // The close-range tag is fixed text; it is not computed from BLAST_RANGE.
        return getNameString() + " (aura, close range)";
    }

    @Override
    public String getNameString() {
        return "Holy Light";
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }
}
