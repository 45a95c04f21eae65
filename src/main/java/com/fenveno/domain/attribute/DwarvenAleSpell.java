/*
 * A self-used drink with a use counter: each activation spends one use and, on a deep clone of the
 * drinker, ends its turn while the battle runs, heals, raises morale, adds Intoxicated, clears
 * Poisoned and Disease and may add Drunkard. A drinking animation goes to all controllers, then a
 * board update carrying the clone, then a turn-log line. The attribute asks for removal as soon as
 * the unit also holds ReinforcedDwarvenAleSpell.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.SlainteAchievement;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * Dwarven Beer (Ale)
 */
public class DwarvenAleSpell extends SelfActionableAttribute {
    
    private static final long serialVersionUID = -3992132243773896490L;
    public final static String TYPE = DwarvenAleSpell.class.getSimpleName();
    
    /**
     * Base turns of Intoxicated; a Drunkard drinker gets one fewer, never below 1.
     */
    public final static int INTOXICATED_DURATION = 3;
        
    /**
     * Serves as both the heal amount and the morale gain; only the heal is raised for a Drunkard.
     */
    final static int HP_HEALED = 2;
    
    public DwarvenAleSpell() {
        super(0, 0.0, 1, 0, true, false, false);
    }
    
    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        if (currentAttributeTypes.contains(ReinforcedDwarvenAleSpell.TYPE)) {
            return true;
        }
        return super.isToRemove(gameObject, currentAttributeTypes);
    }
    
    @Override
    public String getInfoString() {
        // The uses-left tag is placed directly before "self" with no separator added here.
        return getNameString() + 
               " (" + "unblockable, " + getUsesLeftTag() + "self)";
    }
    
    @Override
    public String getNameString() { return "Dwarven Ale"; }
    
    @Override
    public String getDescriptionHtml() {
        return getHealsSelfDescription(HP_HEALED) +
               getMoraleGainSelfDescription(HP_HEALED) +
               getRemovesPoisonAndDiseaseDescription() +
               getIntoxicatedDescription(INTOXICATED_DURATION) +
               getWillBeImmuneToMindControlDescription() +
               getHighMoraleDecreasesDescription();
    }
    
    @Override
    public String getMarkerColor() { 
        return "orange"; 
    }

    @Override
    public void actionActivate(GameObject actionSource, 
                               final long actionStep,
                               final ObjectRegistry objectRegistry, 
                               final BattleController controller) {

        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

        // The use is spent before any effect is applied.
        setUsesLeft( this.getUsesLeft() - 1 );
        
        // The parameter is rebound to a deep clone and every later change goes to that clone,
        // which is the object handed to createUpdateGameObjectBoardEvent.
        actionSource = actionSource.deepClone();
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
        
        // drinking uses up the unit's turn while the battle goes on
        if (!gameFlow.isBattleOver()) {
            // With both points at zero the drinker cannot attack or move again this turn.
            actionSource.setAttackPoints(0);
            actionSource.setMovePoints(0);
        }

        int healHP = HP_HEALED;
        int intoxicatedDuration = INTOXICATED_DURATION;
        
        // drunkards heal more and stay intoxicated shorter
        if (actionSource.hasActiveAttribute(Drunkard.TYPE)) {
            healHP++;
            if (intoxicatedDuration > 1) {
                intoxicatedDuration--;
            }
        }
        
        actionSource.heal(healHP, true, objectRegistry);
        // Morale uses HP_HEALED, not healHP, so a Drunkard heals 3 but still gains only 2 morale.
        actionSource.increaseMorale(HP_HEALED, true, objectRegistry);
        actionSource.addActiveAttribute(new Intoxicated(intoxicatedDuration));
        // Removes Poisoned and Disease
        final Attribute poisoned = actionSource.getActiveAttribute(Poisoned.TYPE);
        if (poisoned != null) {
            // Neither attribute is taken off here; each has its turns left set to -1.
            poisoned.setTurnsLeft(-1);
        }
        final Attribute disease = actionSource.getActiveAttribute(Disease.TYPE);
        if (disease != null) {
            disease.setTurnsLeft(-1);
        }
        
        // Invalidated after the attribute changes above so later reads of active attributes see
        // them.
        actionSource.invalidateActiveAttributesCache();
        
        // A 25% roll made after this drink's heal and intoxication, so a Drunkard gained here only
        // changes later drinks.
        if (Dice.checkSuccess(0.25)) {
            actionSource.addActiveAttribute(new Drunkard());
        }
        
        // The animation is sent before the board update, so controllers play the drinking before
        // showing the new state.
        final AnimationEvent animationEvent = gameEventFactory.createDwarvenAleDrinkingGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent);

        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);    
        
        // broadcast log...
        String resultText;    
        resultText = actionSource.getName() + " consumes Dwarven Ale";
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        
        // unlock achievement when the drinking happens in the GUI...
        if (controller.isGui()) {
            SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(SlainteAchievement.TYPE);
        }
    
    }
}
