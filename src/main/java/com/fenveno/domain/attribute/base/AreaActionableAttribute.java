/*
 * Runs a two-step area-of-effect activation. actionActivate opens a coordinate selection inside a
 * circle of the attribute's range around the source. With zero range it selects the source's own
 * position directly. Step 0 of actionActivateSelection builds a blast circle at the chosen point,
 * stores the targetable object ids and the point in instance fields, and asks for confirmation.
 * Step 1 reloads those objects, rolls invocation success, and hands the targets to the subclass's
 * actionActivateAreaSpellSelection. It then applies costs, the end of the source's turn,
 * experience, and misspell reporting. Step 1 only works after a step 0 that followed the latest
 * actionActivate, because actionActivate clears the saved fields.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

public abstract class AreaActionableAttribute extends ActionableAttribute
{

    private static final long       serialVersionUID         = 1461882273164722945L;

    /**
     * Radius of the circle around the selected coordinates, used both for drawing the blast and
     * for collecting targets; fixed at construction.
     */
    protected final double          _blastRange;

    /**
     * Ids of every targetable object in the blast at step 0, before the visibility filter, so step
     * 1 acts on objects the player was not shown as well.
     */
    protected long[]                _savedTargetableGameObjectsIds;
    /**
     * Null until step 0 succeeds; step 1 checks it to refuse confirmation without a prior
     * selection.
     */
    protected Coordinates           _savedSelectedCoordinates;



    /**
     * Everything except blastRange is passed unchanged to the superclass.
     */
    public AreaActionableAttribute(int activationType, int activationPriority, int statusIndicatorDisplayOrder, int costMP, double failureRate, double range, double blastRange,
            int usesInit, int cooldownInit, int experiencePointsLimitPerBattle, boolean unblockable, boolean resistable, boolean actionableAfterMove)
    {
        super(activationType, activationPriority, statusIndicatorDisplayOrder, costMP, failureRate, range, usesInit, cooldownInit, experiencePointsLimitPerBattle, unblockable, resistable,
                actionableAfterMove);

        _blastRange = blastRange;
    }



    @Override
    public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // The same circle is used as the selectable region and as the highlighted region of the
        // interaction event.
        AreaX spellArea = AreaHelper.createCircleArea(actionSource.getCoordinates(), this.getRange(actionSource));

        // Clears data from an earlier activation so a later step 1 cannot confirm a stale
        // selection.
        _savedTargetableGameObjectsIds = null;
        _savedSelectedCoordinates = null;

        GameEvent newEvent;

        if (this.getRange(actionSource) > 0.0d)
        {
            newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), this.getType(),
                0, -1, spellArea, getMarkerColor(), spellArea, false, null, null, null, null, null, engine.isEveryControllerLocal());
            controller.processEvent(newEvent);
        }
        else
        {
            // no range: select the source's own position as step 0
            this.actionActivateSelection(actionSource, 0, null, actionSource.getCoordinates(), this.isAutoActivated(), objectRegistry, controller);
            // For auto-activated attributes the step-0 call above gets autoTriggeredAction true
            // and sends no confirmation event, so step 1 is invoked here directly to finish the
            // action.
            if (this.isAutoActivated())
            {
                this.actionActivateSelection(actionSource, 1, null, actionSource.getCoordinates(), this.isAutoActivated(), objectRegistry, controller);
            }
        }

    }

    @Override
    public boolean actionActivateSelection(GameObject actionSource, final long actionStep, final GameObject selectedGameObject, final Coordinates selectedCoordinates,
            final boolean autoTriggeredAction, final ObjectRegistry objectRegistry, final BattleController controller)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

        CampaignTransferableData campaignData = battleBoard.getCampaignData();

        GameObject[] gameObjects;
        GameEvent newEvent;

        // Only manual activations must pass the enable check against blocking; auto-triggered ones
        // skip it.
        if ((!autoTriggeredAction) && (!isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))))
        {
            return false;
        }

        if (actionStep == 0)
        {
            // selecting blast area

            if (selectedCoordinates == null)
            {
                return false;
            }

            // The blast circle is only drawn in the confirmation event; target collection
            // recomputes the radius search separately.
            AreaX blastArea = AreaHelper.createCircleArea(selectedCoordinates, getBlastRange());
            GameObject[] targetableGameObjects = getTargetableGameObjectsInBlastArea(actionSource, selectedCoordinates, objectRegistry);
            long[] targetableGameObjectsIds = GameObjectHelper.asGameObjectIds(targetableGameObjects);

            /**
             * Keep only targets that are painted (or damaged) and not invisible for the acting team
             **/
            final String actionSourceTeamId = actionSource.getBattleTeamId();
            // An object stays visible when it lacks an active DontPaint attribute or is already
            // damaged, and in both cases is not invisible to the source's team.
            GameObject[] targetableGameObjectsVisible = ArrayHelper.filterByCondition(targetableGameObjects, new Condition<GameObject>() {

                @Override
                public boolean is(final GameObject gameObject)
                {
                    return ((!gameObject.hasActiveAttribute(DontPaint.TYPE, true)) || (gameObject.isDamaged()))
                            && (!GameObjectHelper.isInvisibleForTeam(gameObject, actionSourceTeamId));
                }
            }, false);

            long[] targetableGameObjectsVisibleIds = GameObjectHelper.asGameObjectIds(targetableGameObjectsVisible);
            // The unfiltered ids are saved, not the visible ones shown to the player.
            _savedTargetableGameObjectsIds = targetableGameObjectsIds;
            _savedSelectedCoordinates = selectedCoordinates;

            // make this available to all controllers
            newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
            // Broadcasts the source's current state before the confirmation prompt.
            engine.processEventOnAllControllers(newEvent);

            // Confirmation is offered within a radius of 1.0 around the chosen point.
            AreaX confirmationArea = AreaHelper.createCircleArea(selectedCoordinates, 1.0d);

            String[] chanceTexts = null;

            if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue())
            {
                chanceTexts = new String[targetableGameObjectsVisible.length];
                for (int i = 0; i < targetableGameObjectsVisible.length; i += 1)
                {
                    // Texts line up index by index with the visible ids sent in the event; a
                    // success rate of 0.75 becomes 75.0 before formatting.
                    double successChance = this.computeDisplayableActionSuccessRate(actionSource, targetableGameObjectsVisible[i], i, true) * 100.0d;
                    chanceTexts[i] = StringHelper.toPercentChanceTextEmptyOn100(successChance);
                }
            }

            /**
             * Only if it is not auto-triggered
             **/
            if (!autoTriggeredAction)
            {
                // When auto-triggered no prompt is sent, and the caller must call step 1 itself,
                // as actionActivate does for zero-range attributes.
                newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), this.getType(),
                    1, 0, blastArea, getMarkerColor(), confirmationArea, false, targetableGameObjectsVisibleIds, chanceTexts, null, null, null, engine.isEveryControllerLocal());
                controller.processEvent(newEvent);
            }

            return true;

        }
        else if (actionStep == 1)
        {
            // confirmation whether to go ahead with the blast

            if (_savedSelectedCoordinates == null)
            {
                // No step 0 has been completed since the last actionActivate.
                return false;
            }

            try
            {

                // Ids are resolved against the current board; an id no longer present turns into
                // an IllegalStateException.
                gameObjects = GameObjectHelper.asGameObjects(_savedTargetableGameObjectsIds, battleBoard);
            }
            catch (UnknownGameObjectException e)
            {
                throw new IllegalStateException("Could not retrieve saved before objects");
            }

            // The source turns toward the blast point only for ranged spells cast by an object
            // that can move; the old and new angles drive the rotation animation.
            if ((this.getRange(actionSource) > 0.0d) && (actionSource.getSpeed() > 0.0d))
            {
                double rotation1 = actionSource.getRotationRadians();

                actionSource.setRotationRadiansTo(_savedSelectedCoordinates);

                double rotation2 = actionSource.getRotationRadians();
                AnimationEvent animationEvent = gameEventFactory.createRotationGameObjectAnimationEvent(actionSource.getId(), rotation1, rotation2);
                engine.processEventOnAllControllers(animationEvent);
            }

            // make this available to all controllers
            newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
            engine.processEventOnAllControllers(newEvent);

            // Failure skips the effect and the MP, uses and cooldown charges, but the turn still
            // ends and experience is still granted below.
            boolean success = this.checkInvocationSuccess(actionSource, controller, campaignData);
            if (success)
            {

                if (gameObjects != null)
                {
                    gameObjects = SystemServicesFactory.getInstance().deepClone(gameObjects);

                    // Targets reach the subclass in random order.
                    gameObjects = ArrayHelper.shuffle(gameObjects);

                    if (this.isResistable())
                    {
                        // Resisting targets can be removed from the array before the effect is
                        // applied.
                        gameObjects = this.checkMagicResist(gameObjects, objectRegistry);
                    }

                    // continue with the cloned instance of the action source, if it is among the targets
                    for (GameObject gameObjectTmp : gameObjects)
                    {
                        // Swaps in the cloned source so that the MP, points and experience changes
                        // below land on the same instance the subclass received.
                        if (gameObjectTmp.getId() == actionSource.getId())
                        {
                            actionSource = gameObjectTmp;
                            break;
                        }
                    }
                }

                // The subclass's return value is ignored; costs apply regardless.
                this.actionActivateAreaSpellSelection(actionSource, gameObjects, _savedSelectedCoordinates, objectRegistry, controller);

                actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());
                // Uses drop only when a finite use count is configured, so a usesInit of 0 or
                // unlimited uses never decrements.
                if ((getUsesInit() > 0) && (!this.isUnlimitedUses()))
                {
                    _usesLeft -= 1;
                }
                _cooldownLeft = getCooldownInit();
            }

            // Zeroing attack and move points ends the source's turn; it is skipped for auras and
            // once the battle is over.
            if ((!(this instanceof AuraAreaActionableAttribute)) && (!gameFlow.isBattleOver()))
            {
                // HINT: aura actionables should not interfere with game object which has the aura actionable on it
                actionSource.setAttackPoints(0);
                actionSource.setMovePoints(0);
            }

            int experiencePointsForAction;

            if ((this instanceof DetonateSpell) || (this instanceof NukeSpell) || (this instanceof AcidSplashSpell))
            {
                // Scaling truncates toward zero, so 15 experience with a ratio of 0.5 gives 7.
                experiencePointsForAction = (int)(getExperiencePointsForAction() * FeatureManager.GAMEOBJECT_EXPERIENCEFROMDETONATEHITSRATIO.getValue());
            }
            else if (this instanceof AuraAreaActionableAttribute)
            {
                experiencePointsForAction = getExperiencePointsForAction();
            }
            else
            {
                experiencePointsForAction = (int)(getExperiencePointsForAction() * FeatureManager.GAMEOBJECT_EXPERIENCEFROMAREAHITSRATIO.getValue());
            }

            actionSource.addExperience(experiencePointsForAction, false, objectRegistry);
            actionSource.addKillsCounter(getKillsCountForAction(), objectRegistry);
            this.addExperiencePointsTotal(experiencePointsForAction);

            // Detonate and Nuke spells skip the misspell animation, the final board update and the
            // log message.
            if ((!(this instanceof DetonateSpell)) && (!(this instanceof NukeSpell)))
            {
                if (!success)
                {
                    AnimationEvent animationEvent = gameEventFactory.createMispellGameObjectAnimationEvent(actionSource.getId());
                    engine.processEventOnAllControllers(animationEvent);
                }

                // make this update available after actions have been executed
                newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
                engine.processEventOnAllControllers(newEvent);

                if (!success)
                {
                    String resultText = actionSource.getName() + " misspelled invocation (" + this.getNameString() + ")";
                    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
                }
            }

            return true;
        }
        else
        {
            // Only steps 0 and 1 exist.
            throw new IllegalStateException("Not supported step [" + actionStep + "] in activateSelection");
        }
    }

    @Override
    /**
     * If there is spell targeting other than a specific area at the first step this method should be implemented by the class derived from this one
     **/
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates,
            ObjectRegistry objectRegistry, BattleController controller)
    {
        // Area attributes do their targeting through the blast area, so this default reports that
        // nothing was handled.
        return false;
    }

    /**
     * Receives the cloned, shuffled and, if resistable, resist-filtered targets plus the
     * coordinates saved at step 0.
     */
    protected abstract boolean actionActivateAreaSpellSelection(final GameObject actionSource, final GameObject[] gameObjects, final Coordinates selectedCoordinates,
            final ObjectRegistry objectRegistry, final BattleController controller);


    public double getBlastRange()
    {
        return _blastRange;
    }

    /**
     * Collects objects within the blast radius of the given point, then applies this attribute's
     * targetability filter; also used by step 0 to build the saved target list.
     */
    public GameObject[] getTargetableGameObjectsInBlastArea(final GameObject actionSource, final Coordinates coordinates, final ObjectRegistry objectRegistry)
    {

        GameObject[] targetableGameObjects = GameObjectHelper.getGameObjectsInRadius(coordinates, null, getBlastRange(), objectRegistry);
        return filterTargetableGameObjects(actionSource, targetableGameObjects);

    }

}
