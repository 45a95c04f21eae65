/*
 * Single-target spell that puts a Weakened debuff on a chosen unit. Its duration comes from a dice
 * roll scaled by the caster's upgrade level. Activation reveals the caster, applies the debuff,
 * sends a weaken animation and a board update to every controller, awards 6 experience, logs the
 * result and wakes sleeping units. filterTargetableGameObjects narrows the candidate list the
 * spell may be aimed at, and the description lists the unaffected unit kinds that match the
 * attribute types that filter uses.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class WeaknessSpell extends ActionableAttribute {

    private static final long serialVersionUID = 5604541344557530814L;

    public static final String TYPE = WeaknessSpell.class.getSimpleName();

    public WeaknessSpell() {
        super(10, 0, 0, 2, 0.1, 10.5, Integer.MAX_VALUE, 3, 30, false,
                true, false);
    }

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
            Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
        // Returns false with no side effects when no unit is selected, so nothing is revealed,
        // spent or logged.
        if (selectedGameObject == null) {
            return false;
        }
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        // casting reveals the caster
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // debuff target
        int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
        // The rolled value becomes the Weakened turn count, so a higher caster upgrade level can
        // give a longer debuff; the description shows the level-0 dice with a "*" tag.
        selectedGameObject.addActiveAttribute(new Weakened(result));
        AnimationEvent animationEvent = gameEventFactory.createWeakenGameObjectAnimationEvent(selectedGameObject.getId());
        // The animation is sent before the board update, and both go through
        // processEventOnAllControllers so every controller sees the same result.
        engine.processEventOnAllControllers(animationEvent);
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(newEvent);

        // EXP
        setExperiencePointsForAction(6);
        String resultText = actionSource.getName() + " weakened " + selectedGameObject.getName();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // wake sleeping units
        engine.unsleepGameObjects();
        return true;
    }

    @Override
    public String getDescriptionHtml() {
        return getWeakenedWithTagDescription(getUpgradedTwoPlusHalfDice(0), "*") + getTargetHighChanceOfPermanentWoundDescription()
                + getCooldownDescription() + getFailureRateDescription() + getConstructElementalUnaffectedDescription()
                + getTwoPlusHalfDurationLevelProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Weakness";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Each filter takes the previous filter's result, applied in turn by object identity
        // against the caster, dead status, invisibility to the caster's team, battle team, the
        // four listed attribute types and static status; the boolean argument's effect is defined
        // in GameObjectHelper.
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(),
                true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Construct.TYPE,
                StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "orange";
    }

}
