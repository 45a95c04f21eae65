/*
 * Gives a short-range aura that restores magic points to every unit in the area and reports the
 * result in the turn log. The base class hands the area's units to
 * actionActivateAreaSpellSelection, and filterTargetableGameObjects narrows which units can be
 * picked. For each unit the method plays animations, adds a dice roll to its magic points up to
 * its battle maximum, and pushes a board update to all controllers. The shared static dice is
 * rolled again for each unit, so units can gain different amounts.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

public class MagicRegenerationAura extends AuraAreaActionableAttribute {

    private static final long serialVersionUID = 799235379260645951L;

    public static final String TYPE = MagicRegenerationAura.class.getSimpleName();

    /**
     * One roll per affected unit; the description text is built from this same Dice, so changing
     * it changes both the effect and the tooltip.
     */
    public static final Dice dice = Dice.parseDice("2d2");

    public MagicRegenerationAura() {
        this(4.0);
    }

    @Override
    public String getAttributeString() {
        // The second field is the blast range, the same value the String constructor parses, e.g.
        // "MagicRegenerationAura,4.0" for the default.
        return getType() + "," + getBlastRange();
    }

    public MagicRegenerationAura(final String argBlastRange) {
        this(StringHelper.parseDouble(argBlastRange));
    }

    public MagicRegenerationAura(final double blastRange) {
        super(15500, 506, blastRange, false);
    }

    @Override
    protected boolean actionActivateAreaSpellSelection(final GameObject actionSource, final GameObject[] gameObjects,
            final Coordinates selectedCoordinates, final ObjectRegistry objectRegistry,
            final BattleController controller) {
        final BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = (GameEventFactory) objectRegistry
                .lookupGameEventFactory();
        // A dead, paralyzed or petrified source does nothing and reports failure before any event
        // is sent.
        if (actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE)
                || actionSource.hasActiveAttribute(StoneForm.TYPE)) {
            return false;
        }
        // A null or empty target array also returns false, so no turn log line is written.
        if (gameObjects != null && gameObjects.length != 0) {
            for (int i = 0; i < gameObjects.length; i++) {
                final GameObject gameObject = gameObjects[i];
                // The ray animation runs from the source to every other unit; the source itself,
                // if in the array, still gets the burst animation and the magic.
                if (actionSource.getId() != gameObject.getId()) {
                    final AnimationEvent animationEvent1 = gameEventFactory
                            .createMagicRegenerationRayGameObjectAnimationEvent(actionSource.getId(),
                                    gameObject.getId());
                    engine.processEventOnAllControllers(animationEvent1);
                }
                final AnimationEvent animationEvent2 = gameEventFactory
                        .createMultiMagicRegenerationGameObjectAnimationEvent(gameObject.getId());
                engine.processEventOnAllControllers(animationEvent2);
                // Example: 7 MP, battle maximum 8 and a roll of 3 gives 10, which is capped to 8.
                int mp = gameObject.getMagicPoints() + dice.throwDice();
                if (mp > gameObject.getBattleMaxMagicPoints()) {
                    mp = gameObject.getBattleMaxMagicPoints();
                }
                gameObject.setMagicPoints(mp);
                // Each unit's board update is sent right after its own change, inside the loop.
                final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(gameObject);
                engine.processEventOnAllControllers(updateEvent);
            }
            String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);
            String resultText = "";
            if (gameObjects.length != 0) {
                // One unit uses "has"; two to four list the names with "have"; five or more switch
                // to the count, spelled out by StringHelper.numberToString and capitalised, e.g.
                // "<Count> units have restored magic (Magic Source)".
                if (gameObjects.length == 1) {
                    resultText = punctuatedNames + " has restored magic (" + getNameString() + ")";
                } else if (gameObjects.length > 1 && gameObjects.length < 5) {
                    resultText = punctuatedNames + " have restored magic (" + getNameString() + ")";
                } else {
                    resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length))
                            + " units have restored magic (" + getNameString() + ")";
                }
            }
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public GameObject[] filterTargetableGameObjects(final GameObject actionSource, GameObject[] gameObjects) {
        // Two passes: first by dead status, then by magic points against the maximum; the second
        // pass runs on the output of the first.
        GameObject[] gos = GameObjectHelper.filterByDeadStatus(gameObjects, true);
        gos = GameObjectHelper.filterByNonMaxMagicPoints(gos, false);
        return gos;
    }

    @Override
    public String getDescriptionHtml() {
        return getRestoresMagicDescription(dice) + getAffectsAlliesAndEnemiesDescription()
                + getAutoActivatedEveryTurnDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (aura, short range)";
    }

    @Override
    public String getNameString() {
        return "Magic Source";
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }

}
