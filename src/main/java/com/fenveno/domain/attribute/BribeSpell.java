/*
 * Implements a two-step bribe action that buys an enemy unit with the campaign team's gold and
 * hands a deep clone of it, set to the caster's team and colour, to the board. Step 0 shows the
 * price and posts either a confirmation question or a not-enough-gold message. Step 1 pays,
 * rebuilds the clone's attributes, awards experience and broadcasts the resulting events.
 * getBribePrice supplies the cost, and filterTargetableGameObjects narrows which units can be
 * chosen at all.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.PuppetMasterAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.ConversationAttribute;
import com.fenveno.domain.attribute.base.SetVariableAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class BribeSpell extends ActionableAttribute {

    // FIELDS
    private static final long serialVersionUID = 1767253677184517761L;
    public static final String TYPE = BribeSpell.class.getSimpleName();

    // CONSTRUCTOR
    public BribeSpell() {
        super(10, 0, 0, 0, 0.0d, Double.MAX_VALUE, Integer.MAX_VALUE, 0, 0, true, false, true);
    }

    // BUSINESS METHODS
    @Override
    protected boolean actionActivateSpellSelection(final GameObject actionSource, long actionStep, final GameObject selectedGameObject, final Coordinates selectedCoordinates,
            final ObjectRegistry objectRegistry, final BattleController controller) {
        // Without a selected unit or without campaign data there is no target or no treasury to
        // pay from, so the selection is rejected by returning false.
        if (selectedGameObject == null)
            return false;
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        CampaignTransferableData campaignData = engine.getOriginalCampaignData();
        if (campaignData == null)
            return false;
        // The price is computed once here and serves both the message in step 0 and the check and
        // payment in step 1.
        final long bribePrice = getBribePrice(selectedGameObject);
        if (actionStep == 0) {
            String bribeMessageTag = "It will cost " + bribePrice + " gp to bribe <b>" + selectedGameObject.getName() + "</b>." + "<br>You have " + campaignData.getTeamGold() + " gp." + "<br>";

            // The confirmation question is offered only when the gold covers the price. Either
            // way, step 0 only posts an interaction event to the controller and returns true,
            // without changing any state.
            if (campaignData.getTeamGold() >= bribePrice) {
                GameEvent confirmEvent = gameEventFactory.createConfirmBribeQuestionInteractionEvent("Bribe", "<html><body>" + bribeMessageTag + "<br>Do you want to bribe " + selectedGameObject.getName() + "?"
                        + "<br>" + "<i>Unit will be carried forward into future scenarios.</i>" + "<br>" + "<i>(immobile units are discarded after battle).</i>" + "<br>" + "</body></html>",
                        actionSource.getId(), selectedGameObject.getId());
                controller.processEvent(confirmEvent);
            } else {
                GameEvent confirmEvent = gameEventFactory.createShowMessageInteractionEvent("<html><body>" + bribeMessageTag + "<br>Unfortunately, you don't have enough gold." + "</body></html>");
                controller.processEvent(confirmEvent);
            }
            return true;
        } else if (actionStep == 1) {
            // Gold is checked again at payment time, so if the treasury no longer covers the
            // price, step 1 returns false before anything is paid or changed.
            if (campaignData.getTeamGold() < bribePrice)
                return false;
            Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
            campaignData.setTeamGold(campaignData.getTeamGold() - bribePrice);
            GameEvent logEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent(bribePrice + " gp has been paid from your treasure!");
            // The turn-log message about the payment is sent to all controllers through a deferred
            // runnable rather than inline.
            SystemServicesFactory.getInstance().invokeLater(new Runnable() {

                @Override
                public void run() {
                    engine.processEventOnAllControllers(logEvent);
                }
            });
            // All later changes are made on a deep clone of the target, which takes the caster's
            // team id and colour. The clone loses Hypnotized and SleepV2, and it may be renamed
            // only if it has no custom name yet.
            GameObject selectedCloneObject = selectedGameObject;
            selectedCloneObject = selectedCloneObject.deepClone();
            selectedCloneObject.setTeamId(actionSource.getTeamId());
            selectedCloneObject.setColor(actionSource.getColor());
            selectedCloneObject.removeActiveAttribute(Hypnotized.TYPE);
            selectedCloneObject.removeActiveAttribute(SleepV2.TYPE);
            selectedCloneObject.setCanBeRenamed(selectedCloneObject.hasCustomName() ? false : true);
            // The name is kept here for the closing turn-log line.
            final String originalName = selectedCloneObject.getName();

            // The caster gains the clone's hit points times its battle experience per hit; for
            // example, 30 hit points at 2 per hit gives 60.
            actionSource.addExperience(selectedCloneObject.getHitPoints() * selectedCloneObject.getBattleExperiencePerHit(), false, objectRegistry);

            // Only when the caster actually had DontPaint removed are its own on-activation
            // set-variable and conversation hooks run, once each.
            boolean removedDontPaint = actionSource.removeActiveAttribute(DontPaint.TYPE);
            if (removedDontPaint) {
                SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) actionSource.getActiveAttribute(SetVariableOnActivation.TYPE);
                if (setVariableOnActivation != null) {
                    setVariableOnActivation.executeSetVariable(actionSource, objectRegistry);
                }
                ConversationOnActivation conversationOnActivation = (ConversationOnActivation) actionSource.getActiveAttribute(ConversationOnActivation.TYPE);
                if (conversationOnActivation != null) {
                    conversationOnActivation.playConversation(actionSource, objectRegistry);
                }
            }

            selectedCloneObject.removeActiveAttribute(Loot.TYPE);
            selectedCloneObject.removeActiveAttribute(SleepV2.TYPE);
            selectedCloneObject.removeActiveAttribute(Panic.TYPE);
            selectedCloneObject.removeActiveAttribute(Confused.TYPE);

            // When removePassiveIfNeeded reports that nothing was removed, the clone's
            // on-activation set-variable and conversation attributes are dropped. Otherwise those
            // attributes are kept.
            boolean passiveRemoved = Passive.removePassiveIfNeeded(selectedCloneObject, objectRegistry);
            if (!passiveRemoved) {
                selectedCloneObject.removeActiveAttribute(SetVariableOnActivation.TYPE);
                selectedCloneObject.removeActiveAttribute(ConversationOnActivation.TYPE);
            }

            // The clone's on-control hooks run here, before the two loops below remove every
            // set-variable and conversation attribute that is not an on-activation one.
            SetVariableOnControl setVariableOnControl = (SetVariableOnControl) selectedCloneObject.getActiveAttribute(SetVariableOnControl.TYPE);
            if (setVariableOnControl != null) {
                setVariableOnControl.executeSetVariable(selectedCloneObject, objectRegistry);
            }
            ConversationOnControl conversationOnControl = (ConversationOnControl) selectedCloneObject.getActiveAttribute(ConversationOnControl.TYPE);
            if (conversationOnControl != null) {
                conversationOnControl.playConversation(selectedCloneObject, objectRegistry);
            }

            // Each loop keeps only the on-activation variants, so any on-activation hooks kept
            // above survive, while all other set-variable and conversation attributes are removed
            // by type.
            for (SetVariableAttribute setVariableAttribute: selectedCloneObject.getSetVariableAttributes()) {
                if (!(setVariableAttribute instanceof SetVariableOnActivation))
                    selectedCloneObject.removeActiveAttribute(setVariableAttribute.getType());
            }
            for (ConversationAttribute conversationAttribute: selectedCloneObject.getConversationAttributes()) {
                if (!(conversationAttribute instanceof ConversationOnActivation))
                    selectedCloneObject.removeActiveAttribute(conversationAttribute.getType());
            }

            // Attack and move points are reset to the per-turn initial values, and the turn origin
            // is set to the current cell, so the clone starts from full turn values at its present
            // position.
            selectedCloneObject.setAttackPoints(selectedCloneObject.getInitTurnAttackPoints());
            selectedCloneObject.setMovePoints(selectedCloneObject.getInitTurnMovePoints());

            selectedCloneObject.setOriginalTurnCoordinates(selectedCloneObject.getCoordinates());

            // Loot collection, like the achievement unlocks below, happens only for a GUI
            // controller.
            if (controller.isGui()) {
                Loot.collectLootFromGameObject(selectedCloneObject, objectRegistry);
            }
            
            // selectedCloneObject is reassigned above, so the anonymous runnable cannot capture
            // it. Its id is copied into a final local instead, and the deferred auto-activation
            // event is built for that id.
            final long selectedGameObjectId = selectedCloneObject.getId();

            SystemServicesFactory.getInstance().invokeLatest(new Runnable() {

                @Override
                public void run() {
                    GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] {selectedGameObjectId});
                    engine.processEvent(controller, actionEvent);
                }
            });
            
            if (controller.isGui()) {
                SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(PuppetMasterAchievement.TYPE);
            }
            // A ControlAchievement on the clone unlocks its achievement and is then removed from
            // the clone. This happens only on the GUI path; outside a GUI the attribute stays on
            // the clone.
            ControlAchievement controlAchievement = (ControlAchievement) selectedCloneObject.getActiveAttribute(ControlAchievement.TYPE);
            if (controlAchievement != null && controller.isGui()) {
                SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(controlAchievement.getAchievementType());
                selectedCloneObject.removeActiveAttribute(ControlAchievement.TYPE);
            }

            // The action's experience is about a third of hit points times experience per hit,
            // truncated to int. For example, 30 hit points at 2 per hit gives 60 × 0.3333333 ≈
            // 19.99, which is stored as 19.
            setExperiencePointsForAction((int) (selectedCloneObject.getHitPoints() * selectedCloneObject.getExperiencePerHit() * 0.3333333));
            
            // gold animation
            AnimationEvent animationEvent = gameEventFactory.createGoldGameObjectAnimationEvent(selectedCloneObject.getId());
            engine.processEventOnAllControllers(animationEvent);

            // update gameobject board
            GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedCloneObject);
            engine.processEventOnAllControllers(newEvent2);

            String resultText = actionSource.getName() + " bribed " + originalName;
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
            // Once the bribe is logged, a battle-over check is triggered, because team membership
            // has just changed.
            GameObjectActionProcessor.triggerCheckBattleOver(objectRegistry);
            return true;
        } else {
            // Only steps 0 and 1 exist; any other step value throws.
            throw new IllegalStateException("Non supported step in activateSelection");
        }

    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Attempts to bribe an enemy with team's gold<br>&nbsp;\u2022 The bribe's size depends on type and experience of the enemy<br>" + getCanUseAfterMoveAndNextToEnemyDescription()
                + getHeroUndeadConstructElementalBeastSummonedEnslavedUnaffectedDescription() + "<i>Bribing enemy units costs between 500 to 5000 gp (for very powerful units).</i>" + "<br>"
                + "<i>Unit will be carried forward into future scenarios.</i>" + "<br>" + "<i>(immobile units are discarded after battle).</i>" + "<br>"
                + "<i>(newly captured unit will have skills converted to experience points after the battle)</i>" + "<br>";
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (unblockable, " + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Bribe";
    }

    /**
     * Computes 1.1 × default price plus (default price + 75)^0.75 × experience / 500, with
     * experience capped at 2000. Spellcasters and Demons cost 20% more. Experience under 600
     * multiplies the price by 0.75, and experience under 300 multiplies it by 0.75 again. Then the
     * feature ratio is applied, and the result is floored at 1 before being rounded up.
     */
    public static long getBribePrice(GameObject gameObject) {
        double experience = gameObject.getTotalExperiencePoints(false);
        if (experience > 2000)
            experience = 2000;
        double bribePrice = 1.1 * gameObject.getDefaultPrice() + FastMath.pow((gameObject.getDefaultPrice() + 75), 0.75) * experience / 500d;
        if (gameObject.isSpellcaster() || gameObject.hasActiveAttribute(Demon.TYPE))
            bribePrice *= 1.2;
        if (experience < 300)
            bribePrice *= 0.75;
        if (experience < 600)
            bribePrice *= 0.75;
        bribePrice *= FeatureManager.GAMEOBJECT_BRIBEPRICERATIO.getValue().doubleValue();
        if (bribePrice < 1)
            bribePrice = 1;
        
        // The price is raised to the next multiple of a step that grows with the price (25, 50,
        // 100, 250, 500 or 1000), and always ends strictly above the current value. For example, a
        // default price of 100 with 0 experience and a ratio of 1 gives 110 × 0.75 × 0.75 =
        // 61.875, then (1 + 61/25) × 25 = 75. An exact 75 would become 100.
        if (bribePrice <= 150)
            bribePrice = (1 + (long) bribePrice / 25) * 25;
        else if (bribePrice <= 300)
            bribePrice = (1 + (long) bribePrice / 50) * 50;
        else if (bribePrice <= 600)
            bribePrice = (1 + (long) bribePrice / 100) * 100;
        else if (bribePrice <= 1500)
            bribePrice = (1 + (long) bribePrice / 250) * 250;
        else if (bribePrice <= 3000)
            bribePrice = (1 + (long) bribePrice / 500) * 500;
        else
            bribePrice = (1 + (long) bribePrice / 1000) * 1000;        
        return (long) bribePrice;
    }

    /**
     * Narrows the candidates in sequence: the caster itself, dead status, invisibility for the
     * caster's battle team, the caster's battle team, the listed attributes, the Dragons race and
     * static objects. Each filter call is passed true. The attribute list lines up with the hero,
     * undead, construct, elemental, beast, summoned and enslaved exclusions the description names.
     */
    @Override
    public GameObject[] filterTargetableGameObjects(final GameObject actionSource, GameObject[] gameObjects) {
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Passive.TYPE, Enslaved.TYPE, PossessedV2.TYPE, Hero.TYPE, PlotArmor.TYPE, Construct.TYPE, Undead.TYPE,
                Beast.TYPE, Elemental.TYPE, Summoned.TYPE, MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE}, true);
        targetableGameObjects = GameObjectHelper.filterByRace(targetableGameObjects, "Dragons", true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "orange";
    }
}
