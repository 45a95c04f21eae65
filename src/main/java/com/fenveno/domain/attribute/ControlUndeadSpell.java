/*
 * Implements the Command Undead spell, which puts an enemy undead unit on the caster's side.
 * filterTargetableGameObjects limits the choice to living, visible, enemy undead without
 * protective attributes. actionActivateSpellSelection then does the conversion: it clears
 * disabling states and event triggers, runs the unit's on-control hooks, sets its team and colour
 * from the caster, refreshes its points, awards experience, broadcasts the change, and queues
 * auto-activation. The engine and event factory come from the ObjectRegistry and are shared by the
 * deferred task.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.PuppetMasterAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.ConversationAttribute;
import com.fenveno.domain.attribute.base.SetVariableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

public class ControlUndeadSpell extends ActionableAttribute {
   
   private static final long serialVersionUID = -19705214355312247L;

   /**
    * The simple class name is the type key used when looking up or removing this attribute.
    */
   public static final String TYPE = ControlUndeadSpell.class.getSimpleName();

   /**
    * The name argument is discarded; every instance gets the no-argument configuration.
    */
   public ControlUndeadSpell(String name) {
      this();
   }

   public ControlUndeadSpell() {
      super(10, 
            0,
            0, 
            2, 
            0.10, 
            Double.MAX_VALUE, 
            Integer.MAX_VALUE, 
            2, 
            100, 
            true, 
            false, 
            true);
   }

   @Override
   protected boolean actionActivateSpellSelection(GameObject actionSource,
                                                  long actionStep,
                                                  GameObject selectedGameObject,
                                                  Coordinates selectedCoordinates,
                                                  final ObjectRegistry objectRegistry,
                                                  BattleController controller) {

      // Only an empty selection fails; any selected unit goes through the whole conversion and the
      // method returns true.
      if (selectedGameObject == null) {
         // invalid, nothing was selected
         return false ;
      }

      final BattleEngine engine = objectRegistry.lookupBattleEngine();
      final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
      
      // The caster's invisibility handling runs before the target is modified.
      Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

      // Sleep, panic and confusion are cleared so the converted unit carries none of them to its
      // new side.
      selectedGameObject.removeActiveAttribute(SleepV2.TYPE);
      selectedGameObject.removeActiveAttribute(Panic.TYPE);
      selectedGameObject.removeActiveAttribute(Confused.TYPE);
      
      // restore renaming option
      selectedGameObject.setCanBeRenamed(!selectedGameObject.hasCustomName());
      
      // When no Passive was removed, the activation set-variable and conversation attributes are
      // dropped explicitly; otherwise they are left in place.
      boolean passiveRemoved = Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry);
      if (!passiveRemoved) {
         selectedGameObject.removeActiveAttribute(SetVariableOnActivation.TYPE);
         selectedGameObject.removeActiveAttribute(ConversationOnActivation.TYPE);
      }
      
      // execute conversation and SetVariableAttribute on control
      SetVariableOnControl setVariableOnControl = 
            (SetVariableOnControl) selectedGameObject.getActiveAttribute(SetVariableOnControl.TYPE);
      // The on-control hooks execute first, because the loops below remove the unit's remaining
      // set-variable and conversation attributes.
      if (setVariableOnControl != null) {
         setVariableOnControl.executeSetVariable(selectedGameObject, objectRegistry);
      }
      ConversationOnControl conversationOnControl = 
            (ConversationOnControl) selectedGameObject.getActiveAttribute(ConversationOnControl.TYPE);
      if (conversationOnControl != null) {
         conversationOnControl.playConversation(selectedGameObject, objectRegistry);
      }
      
      // remove all SetVariableAttributes except SetVariableOnActivation
      for (SetVariableAttribute setVariableAttribute : selectedGameObject.getSetVariableAttributes()) {
         // Only SetVariableOnActivation is kept; each other set-variable attribute is removed by
         // its type.
         if (!(setVariableAttribute instanceof SetVariableOnActivation)) {
            selectedGameObject.removeActiveAttribute(setVariableAttribute.getType());
         }
      }
      // remove all ConversationAttributes except ConversationOnActivation
      for (ConversationAttribute conversationAttributes : selectedGameObject.getConversationAttributes()) {
         // Likewise, only ConversationOnActivation is kept among conversation attributes.
         if (!(conversationAttributes instanceof ConversationOnActivation)) {
            selectedGameObject.removeActiveAttribute(conversationAttributes.getType());
         }
      }
      // add NoPrice attribute
      selectedGameObject.addActiveAttribute(new NoPrice());
      
      // The unit takes the caster's battle team id and battle colour; the targeting filter
      // compares the same battle team id, so the converted unit stops being a valid target for its
      // new side.
      selectedGameObject.setTeamId(actionSource.getBattleTeamId());
      selectedGameObject.setColor(actionSource.getBattleColor());
      // When the unit is dead, the point refresh below is skipped and so is the later
      // auto-activation task.
      boolean restoreMoveAndAttackPoints = !selectedGameObject.isDead();
      if (restoreMoveAndAttackPoints) {
         // Points return to the per-turn initial values, and the turn origin moves to the current
         // square, giving the unit a full turn from where it stands.
         selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints());
         selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints());
         selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates());
      }

      // Loot and the general control achievement apply only when the controller is a GUI.
      if (controller.isGui()) {
         Loot.collectLootFromGameObject(selectedGameObject, objectRegistry);
      }
      if (controller.isGui()) {
         SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(PuppetMasterAchievement.TYPE);
      }
      
      // A unit-specific achievement is unlocked and its attribute removed only under a GUI
      // controller; otherwise the attribute remains.
      ControlAchievement controlAchievement = (ControlAchievement) selectedGameObject.getActiveAttribute(ControlAchievement.TYPE);
      if (controlAchievement != null) {
         if (controller.isGui()) {
            SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(controlAchievement.getAchievementType());
            selectedGameObject.removeActiveAttribute(ControlAchievement.TYPE);
         }
      }
      
      // Experience equals hit points × experience per hit × 0.3333333, truncated: for example 12
      // hit points at 5 per hit give 19.9999996, which becomes 19.
      setExperiencePointsForAction((int)(selectedGameObject.getHitPoints() * selectedGameObject.getExperiencePerHit() * 0.3333333));
      
      AnimationEvent animationEvent = 
            gameEventFactory.createControlUndeadGameObjectAnimationEvent(selectedGameObject.getId());
      // The undead-specific animation is broadcast before the board update carrying the new team
      // and colour.
      engine.processEventOnAllControllers(animationEvent);
      GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
      engine.processEventOnAllControllers(newEvent);
      
      String resultText = actionSource.getName() + " took control over " + selectedGameObject.getName();
      TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
      // The battle-over check follows the team change, since the change may leave a side without
      // units.
      GameObjectActionProcessor.triggerCheckBattleOver(objectRegistry);
      
      // The id goes into a final local for the anonymous Runnable; invokeLatest queues the
      // auto-activation event instead of processing it inside this call.
      if (restoreMoveAndAttackPoints) {
         final long selectedGameObjectId = selectedGameObject.getId();
         SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
            @Override
            public void run() {
               GameEvent actionEvent = 
                     gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] {selectedGameObjectId});
               engine.processEvent(controller, actionEvent);
            }
         });
      }

      // The invisibility check on the converted unit runs after it has joined the caster's team.
      Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);

      return true ;
   }

   @Override
   public String getDescriptionHtml() {
      // The description combines shared base-class blocks, an undead-only restriction line and
      // fixed italic notes about post-battle handling.
      StringBuilder returnValue = new StringBuilder();
      returnValue.append(getTakesControlDescription())
                 .append(getCooldownDescription())
                 .append(getFailureRateDescription())
                 .append(getCanUseAfterMoveAndNextToEnemyDescription())
                 .append(getCannotBeResistedDescription())
                 .append(getOnlyUndeadAffectedDescription())
                 .append("<i>Unit will be carried forward into future scenarios.</i><br>" +
                         "<i>(immobile units are discarded after battle).</i><br>")
                 .append("<i>(newly captured unit will have skills converted to experience points after the battle)</i><br>");
      return returnValue.toString();
   }

   @Override
   public String getInfoString() {
      // The info string places the cost, cooldown and range tags inside parentheses after
      // "unblockable".
      return getNameString() + " (unblockable, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")" ;
   }

   @Override
   public String getNameString() {
      return "Command Undead" ;
   }
   
   /**
    * The filters chain, each working on the prior result: they drop the caster, dead units, units
    * invisible to the caster's team and the caster's team, keep only undead, then remove protected
    * attributes and the "Dragons" race.
    */
   @Override
   public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
      // filter targetable gameObjects
      GameObject[] targetableGameObjects = gameObjects;
      // exclude actionSource
      targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
      // exclude dead gameObjects
      targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
      // exclude invisible gameObjects for actionSource teamId
      targetableGameObjects = 
            GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
      // exclude actionSource's own team
      targetableGameObjects = 
            GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
      // filter out everything which is not a undead
      targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Undead.TYPE, false);
      // exclude gameObject with PlotArmor, Hero, MindSpellsImmunity, MagicImmunity  & StoneForm & intoxicated & DivineShield & possessed
      targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, 
                                                     new String[] {Hero.TYPE, PlotArmor.TYPE, MindSpellsImmunity.TYPE, 
                                                                   StoneForm.TYPE, MagicImmunity.TYPE, Intoxicated.TYPE, 
                                                                   DivineShield.TYPE, PossessedV2.TYPE}, 
                                                     true);
      // exclude gameObjects which are Dragons race
      targetableGameObjects = GameObjectHelper.filterByRace(targetableGameObjects, "Dragons", true);
      return targetableGameObjects;
   }
   
   @Override
   public String getMarkerColor() {
      // The spell's marker colour is the fixed string "lightgray".
      return "lightgray" ;
   }
}
