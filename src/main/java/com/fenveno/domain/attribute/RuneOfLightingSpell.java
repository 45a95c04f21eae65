/*
 * Deals lightning damage to a chain of enemy units. filterTargetableGameObjects picks the
 * candidates. actionActivateChainSpellSelection receives the chained targets and first strips
 * Passive from all of them. It then rolls 1d3 for each target that passes the resist check,
 * applies the damage modifiers and the HP cap, and sends hit, death and board events. Finally it
 * records experience and kills and logs a summary. Both return paths of that method call
 * unsleepGameObjects on the engine.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rune of Lightning: chains lightning damage across enemy units.
 */
public class RuneOfLightingSpell extends ChainActionableAttribute {

    private static final long serialVersionUID = -5373265812828540863L;
    public static final String TYPE = RuneOfLightingSpell.class.getSimpleName();
    /**
     * A single 1d3 dice shared by every instance; each target gets its own throw.
     */
    private static final Dice dice = Dice.parseDice("1d3");

    public RuneOfLightingSpell() {
        // The no-argument form starts the rune with Integer.MAX_VALUE uses.
        this(Integer.MAX_VALUE);
    }

    public RuneOfLightingSpell(int usesInit) {
        super(0, 0.0, 10.5, usesInit, 0, 0, false, true, false);
    }

    @Override
    public String getAttributeString() {
        // Writes "<type>,<usesInit>", and the String constructor below takes the uses value back.
        return getType() + "," + _usesInit;
    }

    // CONSTRUCTOR FROM ATTRIBUTE
    public RuneOfLightingSpell(String argUsesInit) {
        // Integer.parseInt throws NumberFormatException on text that is not a plain integer.
        this(Integer.parseInt(argUsesInit));
    }

    @Override
    public String getDescriptionHtml() {
        // The damage text is built from the same dice field as the roll, so changing the dice
        // updates both.
        return getChainEnemiesWithPerLevelDescription("*") + getLightningDamageDescription(dice) + getCooldownDescription() + getFailureRateDescription()
                + getChainProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (chain, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Rune of Lightning";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

        GameObject[] targetableGameObjects = gameObjects;

        // The filters narrow the array in order. Unlike the Heal rune, the team filter passes true
        // and MagicImmunity is the only attribute checked.
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);

        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }

    @Override
    protected boolean actionActivateChainSpellSelection(
        GameObject actionSource, GameObject[] chainedGameObjects, ObjectRegistry objectRegistry
    ) {

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // Invisibility is removed from the caster, if needed, before the cast is logged.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        String resultText = actionSource.getName() + " casts " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // With a null or empty chain, the cast has already been logged. The method still unsleeps
        // the engine's game objects and returns false.
        if (chainedGameObjects == null || chainedGameObjects.length == 0) {
            engine.unsleepGameObjects();
            return false;
        }

        // Remove Passive from the targets
        for (GameObject gameObjectTmp : chainedGameObjects) {
            // Passive is stripped from every chained target, including any that resist below. A
            // board update goes out only when something was removed.
            if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
                engine.processEventOnAllControllers(updateEvent);
            }
        }

        List<GameObject> affectedGameObjectsList = new ArrayList<>();

        int experiencePoints = 0;
        // A target is skipped when the spell is resistable and its magic resist succeeds. Skipped
        // targets take no damage, get no animation and are left out of the log list.
        for (GameObject chainedGameObject : chainedGameObjects) {

            // CHECK  
            if (!isResistable() || !checkMagicResist(chainedGameObject, objectRegistry)) {

                // EXECUTE
                int damage = dice.throwDice();
                // The modifiers apply in order. Quicksilver cuts any positive roll to 1, then
                // LightingVulnerabilityV2 and MarkOfDeath each add 1, and the total is capped at
                // current HP. For example, a roll of 3 on a target with all three and 2 HP goes 1,
                // 2, 3, then is capped to 2.
                if (damage > 0 && chainedGameObject.hasActiveAttribute(Quicksilver.TYPE)) {
                    damage = 1;
                }
                if (chainedGameObject.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
                    ++damage;
                }
                if (chainedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
                    ++damage;
                }
                if (damage > chainedGameObject.getHitPoints()) {
                    damage = chainedGameObject.getHitPoints();
                }
                chainedGameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);
                // Experience uses the capped damage, so overkill earns nothing extra.
                experiencePoints += (damage * chainedGameObject.getBattleExperiencePerHit());

                // ANIMATE
                AnimationEvent lightningAnimationEvent = gameEventFactory.createLightningHitGameObjectAnimationEvent(chainedGameObject.getId());
                engine.processEventOnAllControllers(lightningAnimationEvent);
                // The death animation follows the hit animation only when this damage left the
                // target dead.
                if (chainedGameObject.isDead()) {
                    AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(chainedGameObject.getId());
                    engine.processEventOnAllControllers(deathAnimationEvent);
                }

                GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
                engine.processEventOnAllControllers(updateEvent);

                // KEEP ALL GAMEOBJECTS REFERENCES
                affectedGameObjectsList.add(chainedGameObject);
            }
        }

        // Experience is set here regardless of battle state. Kills are counted over the whole
        // chained array, not just the affected list.
        setExperiencePointsForAction(experiencePoints);
        setKillsCountForAction(chainedGameObjects);

        // Calculate which target GameObjects were affected
        GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);

        // The log wording follows the count: zero, one, two to four, or five or more.
        if (affectedGameObjects.length == 0) {
            resultText = "No units were electrocuted (" + getNameString() + ")";
        } else if (affectedGameObjects.length == 1) {
            resultText = punctuatedNames + " was electrocuted (" + getNameString() + ")";
        } else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
            resultText = punctuatedNames + " were electrocuted (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length))
                    + " units were electrocuted (" + getNameString() + ")";
        }

        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // The engine's game objects are unsleeped only after the summary has been logged.
        engine.unsleepGameObjects();

        // Returns true whenever targets were given, even if every one resisted.
        return true;
    }

    @Override
    public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
        // A caster with SuppressingChainItem active cannot activate the rune; otherwise the base
        // class decides.
        if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
            return false;
        }
        return super.isActionActivateEnabled(gameObject, unblocked);
    }

}
