/*
 * Defines a spell that puts an enemy unit under the caster's team for a rolled number of turns. On
 * activation it adds or refreshes a Hypnotized attribute and clears sleep, panic and confusion. It
 * resets the unit's attack and move points and queues auto-activable processing for later, and it
 * fires any control-triggered variable and conversation hooks. It unlocks achievements when the
 * controller is a GUI, grants a fixed 8 experience points, and broadcasts an animation and a board
 * update. filterTargetableGameObjects excludes units that are immune, already controlled or of a
 * resistant kind.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.PuppetMasterAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

public class HypnotizeSpell extends ActionableAttribute {

    private static final long serialVersionUID = -19705214355312247L;

    public final static String TYPE = HypnotizeSpell.class.getSimpleName();

    public HypnotizeSpell() {
        super(10, 0, 0, 3, 0.1d, 10.5d, Integer.MAX_VALUE, 3, 40, false, true, false);
    }

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
                                                   Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
                                                   BattleController controller) {
        // With no target the spell reports failure and nothing is changed or broadcast.
        if (selectedGameObject == null) {
            return false;
        }

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // The duration comes from a dice chosen by the caster's upgrade level; the description
        // builds its text from the level-0 dice.
        int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();

        // actual hypnotize ability
        Attribute attribute = selectedGameObject.getActiveAttribute(Hypnotized.TYPE);
        // A unit that is already Hypnotized is handed to the caster's team with a new turn count.
        // Its color and hypnotizer id stay as they were, and the id is final and cannot be
        // changed. A fresh attribute carries the caster's team, color, the rolled turns and the
        // caster's id.
        if (attribute != null) {
            Hypnotized hypnotized = (Hypnotized) attribute;
            hypnotized.setControllerTeamId(actionSource.getBattleTeamId());
            hypnotized.setTurnsLeft(result);
        } else {
            selectedGameObject.addActiveAttribute(
                    new Hypnotized(actionSource.getBattleTeamId(), actionSource.getBattleColor(), result, actionSource.getId()));
        }
        // hypnotized units wake up
        selectedGameObject.removeActiveAttribute(SleepV2.TYPE);
        // hypnotized units stop panicking and are no longer confused
        selectedGameObject.removeNonPermanentActiveAttribute(Panic.TYPE);
        selectedGameObject.removeNonPermanentActiveAttribute(Confused.TYPE);
        // A unit with a custom name becomes non-renamable; any other unit can be renamed by its
        // new controller.
        selectedGameObject.setCanBeRenamed(!selectedGameObject.hasCustomName());
        // reset the move and attack points for the new controller
        selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints());
        selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints());
        // The unit's turn origin becomes its current position, so its movement this turn is
        // measured from where it was taken over.
        selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates());

        // Auto-activable processing is deferred through invokeLatest rather than run inline. The
        // runnable captures selectedGameObject, engine and controller, so none of them may be
        // reassigned in this method.
        SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
            @Override
            public void run() {
                GameEvent actionEvent = gameEventFactory
                        .createTriggerAutoActivableAttributesProcessActionEvent(30, GameObjectHelper.asGameObjectIds(selectedGameObject));
                engine.processEvent(controller, actionEvent);
            }
        });

        // The control-triggered variable and conversation hooks run each time the unit changes
        // hands.
        SetVariableOnControl setVariableOnControl = (SetVariableOnControl) selectedGameObject.getActiveAttribute(
                                                                                    SetVariableOnControl.TYPE);
        if (setVariableOnControl != null) {
            setVariableOnControl.executeSetVariable(selectedGameObject, objectRegistry);
        }

        ConversationOnControl conversationOnControl = (ConversationOnControl) selectedGameObject.getActiveAttribute(
                                                                                      ConversationOnControl.TYPE);
        if (conversationOnControl != null) {
            conversationOnControl.playConversation(selectedGameObject, objectRegistry);
        }

        // control achievement
        if (controller.isGui()) {
            // PuppetMaster is unlocked on every hypnotize done by a GUI controller, before the
            // unit-specific achievement check.
            SteamManagerFactory.getInstance()
                    .unlockAchievementQuietlyAndCheckProductVersion(PuppetMasterAchievement.TYPE);
        }

        ControlAchievement controlAchievement = (ControlAchievement) selectedGameObject.getActiveAttribute(ControlAchievement.TYPE);
        // The unit-specific achievement is unlocked and its attribute removed only for a GUI
        // controller; otherwise the attribute stays on the unit.
        if (controlAchievement != null && controller.isGui()) {
            String achievementType = controlAchievement.getAchievementType();

            SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(achievementType);
            // once activated this activable is "deactivated"
            selectedGameObject.removeActiveAttribute(ControlAchievement.TYPE);
        }

        // fixed experience reward
        setExperiencePointsForAction(8);

        // The animation and board update are sent after all state changes, so controllers receive
        // the unit with its new controller and reset points.
        AnimationEvent animationEvent = gameEventFactory.createHypnotizeGameObjectAnimationEvent(
                selectedGameObject.getId());
        engine.processEventOnAllControllers(animationEvent);

        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(newEvent);

        String resultText = actionSource.getName() + " hypnotized " + selectedGameObject.getName();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        return true;
    }

    @Override
    public String getDescriptionHtml() {
        return getTakesControlWithTagDescription(getUpgradedTwoPlusHalfDice(0), "*") +
               getEarnedExperiencePointsTransferredToHypnotizerDescription() +
               getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalPlantsUnaffectedDescription() +
               getTwoPlusHalfDurationLevelProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Hypnotize";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        GameObject[] targetableGameObjects = gameObjects;
        // The filters drop the caster, dead objects, objects invisible to the caster's team, the
        // caster's team and Passive units. They also drop any unit with one of the listed
        // attribute types, which includes units already Hypnotized or Possessed, heroes and immune
        // kinds, and finally static objects.
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Passive.TYPE, true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {
                Hypnotized.TYPE, PossessedV2.TYPE, HypnotizeSpell.TYPE, Hero.TYPE, MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE, Undead.TYPE, Construct.TYPE, Plant.TYPE, Elemental.TYPE, MagicImmunity.TYPE
        }, true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "lightgray";
    }

}
