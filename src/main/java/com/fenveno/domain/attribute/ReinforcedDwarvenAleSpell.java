/*
 * A one-use self action that drinks ale. The unit it is used on is cloned and, while the battle is
 * still running, loses its attack and move points. It then heals, gains morale, becomes
 * Intoxicated and has its Poisoned and Disease counters ended, with a chance of also becoming a
 * Drunkard. All changes are made on the clone and pushed to every controller as an animation event
 * followed by a board update event, and then a turn log line is broadcast. Units that are already
 * Drunkard get a bigger heal and a shorter intoxication.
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

public class ReinforcedDwarvenAleSpell extends SelfActionableAttribute {

  private static final long serialVersionUID = -3992132243773896490L;
  
  public static final String TYPE = ReinforcedDwarvenAleSpell.class.getSimpleName();
  public static final int INTOXICATED_DURATION = 4;
  /*package*/ static final int HP_HEALED = 4;
  


  /**
   * Default (empty) constructor.
   */
  public ReinforcedDwarvenAleSpell() {
    super(0, 0, 1, 0, true, false, false);
  }
  


  
  @Override
  public String getInfoString() {
    return getNameString() + " (unblockable, " + getUsesLeftTag() + "self)";
  }
  
  @Override
  public String getNameString() {
    return "Reinforced Ale";
  }

  @Override
  public String getDescriptionHtml() {
    return getHealsSelfDescription(HP_HEALED) + getMoraleGainSelfDescription(2) + getRemovesPoisonAndDiseaseDescription() + getIntoxicatedDescription(INTOXICATED_DURATION) + getWillBeImmuneToMindControlDescription() + getHighMoraleDecreasesDescription();
  }
  


  @Override
  public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
    
    // The use is spent before any effect is applied, so the count drops even if a later step
    // throws.
    setUsesLeft(getUsesLeft() - 1);
    
    // The parameter now points to a deep clone. Every later change, and the board update event,
    // use this clone rather than the object passed in.
    actionSource = actionSource.deepClone();
    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
    // No cooldown is applied once the battle is over.
    if (!gameFlow.isBattleOver()) {
      //apply cooldown on action source
      actionSource.setAttackPoints(0);
      actionSource.setMovePoints(0);
    }
    int healHP = HP_HEALED;
    int intoxicatedDuration = INTOXICATED_DURATION;
    //drunkards heal more and stay intoxicated for a shorter time
    if (actionSource.hasActiveAttribute(Drunkard.TYPE)) {
      healHP++;
      if (intoxicatedDuration > 1) {
        intoxicatedDuration--;
      }
    }
    actionSource.heal(healHP, true, objectRegistry);
    actionSource.increaseMorale(2, true, objectRegistry);
    actionSource.addActiveAttribute(new Intoxicated(intoxicatedDuration));
    final Attribute poisoned = actionSource.getActiveAttribute(Poisoned.TYPE);
    // The remaining turns are set to -1 rather than the attribute being removed. If the attribute
    // is absent, this step is skipped.
    if (poisoned != null) {
      poisoned.setTurnsLeft(-1);
    }
    final Attribute disease = actionSource.getActiveAttribute(Disease.TYPE);
    if (disease != null) {
      disease.setTurnsLeft(-1);
    }
    // Refreshes the cached active attributes after the intoxication and counter changes, so later
    // lookups see them.
    actionSource.invalidateActiveAttributesCache();
    
    // Each drink rolls an independent 25% chance.
    if (Dice.checkSuccess(0.25)) {
      //chance to become a drunkard
      actionSource.addActiveAttribute(new Drunkard());
    }

    AnimationEvent animationEvent = gameEventFactory.createDwarvenAleDrinkingGameObjectAnimationEvent(actionSource.getId());
    engine.processEventOnAllControllers(animationEvent);
    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
    engine.processEventOnAllControllers(newEvent);
    
    String resultText = actionSource.getName() + " consumes Dwarven Ale";
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
    
    // The achievement is unlocked only when the controller is a GUI.
    if (controller.isGui()) {
      SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(SlainteAchievement.TYPE);
    }
  }


  @Override
  public String getMarkerColor() {
    return "orange";
  }

}
