/*
 * A morale penalty attribute that a unit can gain at random through gainCowardRandomly. It reports
 * itself for removal once Brave, Enslaved or an initial morale of zero applies.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.CowardAchievement;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class Coward extends EnhancementAttribute {

   private static final long serialVersionUID = -354505125875200097L;

   public static final String TYPE = Coward.class.getSimpleName() ;
   
   /**
    * This is the probability that gainCowardRandomly passes to Dice.checkSuccess.
    */
   public static final double GAIN_CHANCE = 0.75;

   public Coward() {
      super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, -3, 0.0, false);
   }

   @Override
   public String getDescriptionHtml() {
      StringBuilder descriptionText = new StringBuilder();
      descriptionText.append(getBonusesDescription());
      return descriptionText.toString();
   }

   @Override
   public String getInfoString() {
      return getNameString();
   }

   @Override
   public String getNameString() {
      return "Coward";
   }
   
   @Override
   public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
      // The removal checks go in order: Brave, then Enslaved, then zero initial morale, and only
      // after those does the base class decide.
      if (currentAttributeTypes.contains(Brave.TYPE)) {
         return true;
      }
      if (currentAttributeTypes.contains(Enslaved.TYPE)) {
         return true;
      }
      if (gameObject.getInitMorale() == 0) {
         return true;
      }
      return super.isToRemove(gameObject, currentAttributeTypes);
   }
   
   /**
    * Tries to set Coward attribute to gameObject if:
    * gameObject isMoraleAffected, is not dead, does not have Coward, dice roll succeeds to gain Coward,
    * does not have Hero and does not have Brave attribute.
    */
   public static void gainCowardRandomly(GameObject gameObject, ObjectRegistry objectRegistry) {
      final BattleEngine engine = objectRegistry.lookupBattleEngine();
      // Because of short-circuit evaluation, the dice roll happens only after the morale-affected,
      // alive and not-already-Coward checks pass, so an ineligible unit never rolls and a unit
      // never gets a second Coward.
      if (gameObject.isMoraleAffected() && !gameObject.isDead() && !gameObject.hasActiveAttribute(Coward.TYPE)
            && Dice.checkSuccess(Coward.GAIN_CHANCE) 
            && !gameObject.hasActiveAttribute(Hero.TYPE, true) && !gameObject.hasActiveAttribute(Brave.TYPE)) {
         gameObject.addActiveAttribute(new Coward());
         // only gui controller will check for achievement
         BattleController controller = engine.getController(gameObject.getTeamId());
         if (controller.isGui()) {
            SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(CowardAchievement.TYPE);
         }
         TurnLogHelper.broadcastTurnLogMessage(gameObject.getName() + " is a coward!", objectRegistry);
      }
   }

}
