/*
 * Runs a two-step chain attack. actionActivate shows the range circle around the source and offers
 * the visible targetable objects in range for selection. Step 0 builds a chain from the chosen
 * object with createChainGameObjects, saves the chain's ids, and asks for confirmation with
 * per-link chance texts. Step 1 reloads the chain and turns the source toward the first link, then
 * rolls success. On success it passes the cloned chain to the subclass's
 * actionActivateChainSpellSelection and charges MP, uses and cooldown. Experience, the end of the
 * source's turn, and misspell reporting follow either way. Step 1 depends on the ids saved by step
 * 0, which actionActivate resets.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Passive;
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

public abstract class ChainActionableAttribute extends ActionableAttribute
{

    private static final long          serialVersionUID                = -2190052389921708526L;

    /**
     * Ids of the chain links in chain order, with the selected target first; null until step 0
     * succeeds.
     */
    protected long[]                   _savedTargetableGameObjectsIds;



    public ChainActionableAttribute(int costMP, double failureRate, double range,
            int usesInit, int cooldownInit, int experiencePointsLimitPerBattle, boolean unblockable, boolean resistable, boolean actionableAfterMove)
    {
        // Chains use a fixed activation type 10 with priority and display order 0.
        super(10, 0, 0, costMP, failureRate, range, usesInit, cooldownInit, experiencePointsLimitPerBattle, unblockable, resistable, actionableAfterMove);
    }



    @Override
    public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // select spell target circle

        AreaX spellArea = AreaHelper.createCircleArea(actionSource.getCoordinates(), this.getRange(actionSource));
        GameObject[] targetableGameObjects = getTargetableGameObjectsInRange(actionSource, null, 0.0d, objectRegistry);

        /**
         * Keep only targets that are painted (or damaged) and not invisible for the acting team
         **/
        final String actionSourceTeamId = actionSource.getBattleTeamId();
        // An object stays selectable when it lacks an active DontPaint attribute or is already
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

        // Clears the previous chain so step 1 cannot confirm it without a new step 0.
        _savedTargetableGameObjectsIds = null;

        String[] chanceTexts = null;

        if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue())
        {
            chanceTexts = new String[targetableGameObjectsVisible.length];
            for (int i = 0; i < targetableGameObjectsVisible.length; i += 1)
            {
                // A success rate of 0.6 becomes 60.0 before formatting; texts line up index by
                // index with the visible ids.
                double successChance = this.computeDisplayableActionSuccessRate(actionSource, targetableGameObjectsVisible[i], i, true) * 100.0d;
                chanceTexts[i] = StringHelper.toPercentChanceTextEmptyOn100(successChance);
            }
        }

        // No confirmation area is supplied yet, since only a target object is being picked at this
        // stage.
        GameEvent newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), this.getType(),
            0, -1,
            spellArea, getMarkerColor(), null,
            false,
            targetableGameObjectsVisibleIds,
            chanceTexts, null, null, targetableGameObjectsVisibleIds, engine.isEveryControllerLocal());

        controller.processEvent(newEvent);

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

        GameObject[] chainedGameObjects;
        GameEvent newEvent;


        // Only manual activations must pass the enable check; auto-triggered ones skip it.
        if ((!autoTriggeredAction) && (!isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))))
        {
            return false;
        }

        if (actionStep == 0)
        {
            // selecting first chain link

            if (selectedGameObject == null)
            {
                // A chain must start from an object, so coordinate-only selections are rejected.
                return false;
            }

            // The chain is built from the whole board, not only from objects within the spell's
            // range.
            chainedGameObjects = createChainGameObjects(actionSource, selectedGameObject, battleBoard);
            _savedTargetableGameObjectsIds = GameObjectHelper.asGameObjectIds(chainedGameObjects);

            // Confirmation is offered on the selected object's attack area at factor 1.0.
            AreaX confirmationArea = new AreaX(selectedGameObject.getAttackArea(1.0d));

            // make this available to all controllers
            newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
            engine.processEventOnAllControllers(newEvent);

            String[] chanceTexts = null;

            if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue())
            {
                chanceTexts = new String[chainedGameObjects.length];
                for (int i = 0; i < chainedGameObjects.length; i += 1)
                {
                    // Unlike the area version, the success rate is computed with the last flag
                    // false, one text per chain link in chain order.
                    double successChance = this.computeDisplayableActionSuccessRate(actionSource, chainedGameObjects[i], i, false) * 100.0d;
                    chanceTexts[i] = StringHelper.toPercentChanceTextEmptyOn100(successChance);
                }
            }

            newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), this.getType(),
                1, 0,
                null, getMarkerColor(), confirmationArea,
                true,
                _savedTargetableGameObjectsIds,
                chanceTexts, null, null, null, engine.isEveryControllerLocal());
            controller.processEvent(newEvent);

            return true;

        }

        if (actionStep == 1)
        {
            // confirmation whether to go ahead with chain attack


            if (_savedTargetableGameObjectsIds == null)
            {
                // No step 0 has been completed since the last actionActivate.
                return false;
            }

            try
            {

                // Ids are resolved against the current board; an id no longer present turns into
                // an IllegalStateException.
                chainedGameObjects = GameObjectHelper.asGameObjects(_savedTargetableGameObjectsIds, battleBoard);
            }
            catch (UnknownGameObjectException e)
            {
                throw new IllegalStateException("Could not retrieve saved before objects");
            }

            if (chainedGameObjects.length == 0)
            {
                // An empty chain aborts without any cost or experience.
                return false;
            }

            if ((this.getRange(actionSource) > 0.0d) && (actionSource.getSpeed() > 0.0d))
            {
                double rotation1 = actionSource.getRotationRadians();

                // The source faces the first link, which is the selected target.
                actionSource.setRotationRadiansTo(chainedGameObjects[0]);

                double rotation2 = actionSource.getRotationRadians();
                AnimationEvent animationEvent = gameEventFactory.createRotationGameObjectAnimationEvent(actionSource.getId(), rotation1, rotation2);
                engine.processEventOnAllControllers(animationEvent);
            }

            // make this available to all controllers
            newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
            engine.processEventOnAllControllers(newEvent);

            boolean success = this.checkInvocationSuccess(actionSource, controller, campaignData);
            if (success)
            {

                if (chainedGameObjects != null)
                {
                    // Unlike the area version, the chain is not shuffled, so links reach the
                    // subclass in chain order.
                    chainedGameObjects = SystemServicesFactory.getInstance().deepClone(chainedGameObjects);
                    // continue with the cloned instance of the action source, if it is among the targets
                    for (GameObject gameObjectTmp : chainedGameObjects)
                    {
                        if (gameObjectTmp.getId() == actionSource.getId())
                        {
                            // Swaps in the cloned source so the MP, points and experience changes
                            // below land on the same instance the subclass received.
                            actionSource = gameObjectTmp;
                            break;
                        }
                    }
                }

                this.actionActivateChainSpellSelection(actionSource, chainedGameObjects, objectRegistry);
                actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());
                // Uses drop only when a finite use count is configured.
                if ((getUsesInit() > 0) && (!this.isUnlimitedUses()))
                {
                    _usesLeft -= 1;
                }
                _cooldownLeft = getCooldownInit();
            }

            // Experience is granted on success and failure alike; 15 points with a ratio of 0.5
            // truncate to 7.
            final int experiencePointsForAction = (int)(getExperiencePointsForAction() * FeatureManager.GAMEOBJECT_EXPERIENCEFROMCHAINHITSRATIO.getValue());
            actionSource.addExperience(experiencePointsForAction, false, objectRegistry);
            actionSource.addKillsCounter(getKillsCountForAction(), objectRegistry);
            this.addExperiencePointsTotal(experiencePointsForAction);

            // Chains always end the source's turn unless the battle is over; there is no aura
            // exception here.
            if (!gameFlow.isBattleOver())
            {
                actionSource.setAttackPoints(0);
                actionSource.setMovePoints(0);
            }

            // A failed roll shows the misspell animation before the final board update.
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
                // The misspell log message is written after the final update has been broadcast.
                String resultText = actionSource.getName() + " misspelled invocation (" + this.getNameString() + ")";
                TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
            }

            return true;
        }
        else
        {
            // Only steps 0 and 1 exist.
            throw new IllegalStateException("Not supported step [" + actionStep + "] in activateSelection");
        }
    }

    public GameObject[] createChainGameObjects(final GameObject actionSource, final GameObject selectedGameObject, final BattleBoard battleBoard)
    {
        // Candidates are narrowed to targetable objects, then by the DontPaint and Passive
        // attributes, then by invisibility to the source's team.
        GameObject[] chainedGameObjects = this.filterTargetableGameObjects(actionSource, battleBoard.getGameObjects());
        chainedGameObjects = GameObjectHelper.filterByAttributes(chainedGameObjects, new String[] { DontPaint.TYPE, Passive.TYPE }, true);
        chainedGameObjects = GameObjectHelper.filterByInvisibleForTeam(chainedGameObjects, actionSource.getBattleTeamId(), true);

        // the selected target always starts the chain
        if (!ArrayHelper.containsByEquals(chainedGameObjects, selectedGameObject))
        {
            // Re-adding the selected object at the front keeps a player-picked target in the chain
            // even when the filters above removed it.
            chainedGameObjects = ArrayHelper.addFirstElement(chainedGameObjects, selectedGameObject);
        }

        // The link count grows with the source's upgrade level and uses the fixed link range from
        // getChainLinkRange.
        chainedGameObjects = GameObjectHelper.chainGameObjects(selectedGameObject, getTargetsCount(actionSource.getUpgradeLevel()), getChainLinkRange(), 0.35d, chainedGameObjects);

        return chainedGameObjects;
    }

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
            BattleController controller)
    {
        // Chains do their targeting through the object chain, so this default reports that nothing
        // was handled.
        return false;
    }

    protected abstract boolean actionActivateChainSpellSelection(final GameObject actionSource, final GameObject[] chainedTargets,
            final ObjectRegistry objectRegistry);


    public int getTargetsCount(int upgradeLevel)
    {
        // Integer division adds one target per two levels: level 0 gives 3, levels 1 and 2 give 4,
        // and level 3 gives 5.
        return 3 + (upgradeLevel + 1) / 2;
    }

    public double getChainLinkRange()
    {
        // Fixed link range passed to the chaining in createChainGameObjects.
        return 5.0d;
    }

}
