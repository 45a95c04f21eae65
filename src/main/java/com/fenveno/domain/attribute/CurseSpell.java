/*
 * Implements a targeted spell that places a Cursed attribute on one chosen object.
 * filterTargetableGameObjects narrows the objects that can be picked, and
 * actionActivateSpellSelection then applies the effect. It removes the caster's invisibility,
 * works on a deep clone of the target, rolls the shared dice for the curse duration, and derives
 * the strength from the caster's upgrade level through getCurseStrength. Every change reaches the
 * board through events sent to all controllers, followed by a turn log line and experience for the
 * caster.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * Spell that curses an enemy target for a few turns.
 */
public class CurseSpell extends ActionableAttribute
{

    private static final long serialVersionUID = -19705214355312247L;

    public static final String TYPE = CurseSpell.class.getSimpleName();

    /**
     * The base curse value at upgrade level 0. Negative values lower attack, and the default is
     * -3.
     */
    private final int _curseStrength;

    /**
     * Shared by all instances. Its throw becomes the number of turns the curse lasts, because the
     * result is passed as the turns argument of Cursed.
     */
    private static final Dice dice = Dice.parseDice("2");

    /**
     * Default constructor.
     */
    public CurseSpell()
    {
        this(-3);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getAttributeString()
     */
    @Override
    public String getAttributeString()
    {
        return getType() + "," + _curseStrength;
    }

    public CurseSpell(String argCurseStrength)
    {
        // Parses the strength with Integer.parseInt, so non-numeric text throws
        // NumberFormatException, while negative text such as "-3" is accepted.
        this(Integer.parseInt(argCurseStrength));
    }

    /**
     * @see com.fenveno.domain.attribute.base.ActionableAttribute#
     *       ActionableAttribute(int, int, int, int,
     *       double, double, int, int, int, boolean, boolean, boolean)
     */
    public CurseSpell(int curseStrength)
    {
        super(10,
                0,
                0,
                1,
                0.1,
                10.5,
                Integer.MAX_VALUE,
                2,
                30,
                false,
                true,
                false);
        _curseStrength = curseStrength;
    }

    /**
     * @see com.fenveno.domain.attribute.base.ActionableAttribute
     *      #actionActivateSpellSelection(com.fenveno.domain.GameObject,
     *      long,
     *      com.fenveno.domain.GameObject, com.fenveno.domain.geometry.Coordinates,
     *      com.fenveno.utils.ObjectRegistry, com.fenveno.controller.BattleController)
     */

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource,
                                                   long actionStep,
                                                   GameObject selectedGameObject,
                                                   Coordinates selectedCoordinates,
                                                   ObjectRegistry objectRegistry,
                                                   BattleController controller)
    {
        // With no object selected there is nothing to curse. The method returns false before
        // invisibility or anything else is touched.
        if (selectedGameObject == null)
        {
            return false;
        }

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // The caster's invisibility is dealt with whenever the spell goes through, before anything
        // happens to the target.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Later changes are made on the object returned by deepClone and reach the board only
        // through the update events sent below.
        selectedGameObject = selectedGameObject.deepClone();
        // If the target's Passive state is removed, the board is updated at once, as a separate
        // event ahead of the curse animation.
        if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry))
        {
            UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(
                    selectedGameObject);
            engine.processEventOnAllControllers(updateEvent);
        }

        int result = dice.throwDice();

        // For example, a caster at upgrade level 3 with the default -3 gets -3 - (4 / 2) = -5.
        int curseStrength = getCurseStrength(actionSource.getUpgradeLevel());

        selectedGameObject.addActiveAttribute(new Cursed(result, curseStrength));

        // The animation event is sent before the board update that carries the new attribute, so
        // controllers receive the curse effect before the changed object.
        AnimationEvent animationEvent = gameEventFactory.createCurseGameObjectAnimationEvent(selectedGameObject.getId());
        engine.processEventOnAllControllers(animationEvent);

        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(newEvent);
        String resultText = actionSource.getName() +
                " cursed " +
                selectedGameObject.getName();

        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // he gets experience
        this.setExperiencePointsForAction(6);
        engine.unsleepGameObjects();

        return true;
    }

    /**
     * The curse worsens by one for every two upgrade levels of the caster.
     */
    private int getCurseStrength(int upgradeLevel)
    {
        // Integer division rounds down, so levels 0 to 4 give offsets 0, 1, 1, 2, 2. With the
        // default -3 that yields -3, -4, -4, -5, -5.
        return (_curseStrength - ((upgradeLevel + 1) / 2));
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        // Level 0 gives the base -3 shown with the dice. Levels 1 and 3 give -4 and -5 for the
        // progression text when the strength is the default.
        return
                getCursedWithTagDescription(getCurseStrength(0), dice, "*") +
                        getCooldownDescription() +
                        getFailureRateDescription() +
                        getAttackBonusLevelProgressionDescription(getCurseStrength(1), getCurseStrength(3), "*");
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */

    @Override
    public String getInfoString()
    {
        return getNameString() +
                " (" +
                getCostMagicPointsTag() +
                getCooldownLeftTag() +
                getRangeTag() + ")";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Curse";
    }

    /**
     * @see com.fenveno.domain.attribute.base.ActionableAttribute
     *      #filterTargetableGameObjects(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject[])
     */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource,
                                                    GameObject[] gameObjects)
    {
        // Each filter takes the output of the one before it, so an object must pass all six to
        // stay targetable. The caster's team id drives both the invisibility filter and the team
        // filter.
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(
                targetableGameObjects,
                actionSource,
                true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(
                targetableGameObjects,
                true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(
                targetableGameObjects,
                actionSource.getBattleTeamId(),
                true);

        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects,
                actionSource.getBattleTeamId(),
                true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects,
                new String[]{
                        MindSpellsImmunity.TYPE,
                        Elemental.TYPE,
                        MagicImmunity.TYPE},
                true);

        targetableGameObjects = GameObjectHelper.filterByStaticObject(
                targetableGameObjects,
                true);

        return targetableGameObjects;
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getMarkerColor()
     */
    @Override
    public String getMarkerColor()
    {
        return "orange";
    }

}
