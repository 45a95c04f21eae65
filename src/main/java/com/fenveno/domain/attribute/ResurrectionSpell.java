/*
 * A spell that brings a selected unit back to full strength and re-runs the hooks tied to its
 * activation and control. Targets are filtered against the caster, by dead status, invisibility
 * and team, and by the Undead, Demon, Construct, StoneForm, Plant and Elemental attributes. On
 * activation the target is healed, reset and credited with experience. Its DontPaint-gated
 * activation hooks and its control hooks run, a control achievement may be unlocked, and its
 * auto-activable attributes are queued to trigger later. The unit is then refit and shown through
 * a blast animation and a fade-in from transparent to opaque, each followed by a board update,
 * before the turn log line and a final invisibility check.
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
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

/**
 * <code>ResurrectionSpell</code> allows to resurrect fallen units.
 * 
 * <b>It cannot resurrect Undead, Demons, Constructs, Plants and Elementals!!!</b>
 */
public class ResurrectionSpell extends ActionableAttribute {

  private static final long serialVersionUID = -3489002842683256578L;
  
  public static final String TYPE = ResurrectionSpell.class.getSimpleName();



  /**
   * Default (empty) constructor.
   */
  public ResurrectionSpell() {
    super(10, 0, 0, 5, 0,  10.5, 1, 0, 100, false, false, false);
  }
  

  /**
   * Each helper narrows the array returned by the previous one. The chain starts with a check
   * against the caster itself and ends with the six listed creature attributes.
   */
  @Override
  public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
    GameObject[] targetableGameObjects = gameObjects;
    targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
    targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, false);
    targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);//the source could cast it while being possessed, so the ally status depends on the source
    targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);//the source could cast it while being possessed, so the ally status depends on the source
    targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Undead.TYPE, Demon.TYPE, Construct.TYPE, StoneForm.TYPE, Plant.TYPE, Elemental.TYPE}, true);
    return targetableGameObjects;
  }
  


  @Override
  protected boolean actionActivateSpellSelection(GameObject actionSource, final long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, final BattleController controller) {
    // With no selection there is no effect and the result is false; a handled selection always
    // returns true.
    if (selectedGameObject == null) {
      return false;
    }

    BattleEngine engine = objectRegistry.lookupBattleEngine();
    final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
    // WerewolfBite is removed before healing, so the unit does not return carrying it.
    selectedGameObject.removeActiveAttribute(WerewolfBite.TYPE);
    // The heal amount is the whole battle max. Morale then goes back to its battle start value,
    // and move and attack points are zeroed, so the unit returns with no points to move or attack.
    selectedGameObject.heal(selectedGameObject.getBattleMaxHitPoints(), true, objectRegistry);
    selectedGameObject.setMorale(selectedGameObject.getBattleInitMorale());
    selectedGameObject.setMovePoints(0);
    selectedGameObject.setAttackPoints(0);
    Survivor.gainSurvivorRandomly(selectedGameObject, objectRegistry);
    //increase experience for this action
    setExperiencePointsForAction(selectedGameObject.getBattleMaxHitPoints() * selectedGameObject.getExperiencePerHit());
    // removeActiveAttribute reports whether DontPaint was present, and that result gates the
    // activation variable and conversation below.
    boolean removedDontPaint = selectedGameObject.removeActiveAttribute(DontPaint.TYPE);
    if (removedDontPaint) {
      //only execute these 2 actions if DontPaint was removed by this action
      SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) selectedGameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
      if (setVariableOnActivation != null) {
        setVariableOnActivation.executeSetVariable(selectedGameObject, objectRegistry);
      }
      ConversationOnActivation conversationOnActivation = (ConversationOnActivation) selectedGameObject.getActiveAttribute(ConversationOnActivation.TYPE);
      if (conversationOnActivation != null) {
        conversationOnActivation.playConversation(selectedGameObject, objectRegistry);
      }
    }
    //assume that if the unit controlled is resurrected, this is to be considered as controlled too
    SetVariableOnControl setVariableOnControl = (SetVariableOnControl) selectedGameObject.getActiveAttribute(SetVariableOnControl.TYPE);
    if (setVariableOnControl != null) {
      setVariableOnControl.executeSetVariable(selectedGameObject, objectRegistry);
    }
    ConversationOnControl conversationOnControl = (ConversationOnControl) selectedGameObject.getActiveAttribute(ConversationOnControl.TYPE);
    if (conversationOnControl != null) {
      conversationOnControl.playConversation(selectedGameObject, objectRegistry);
    }
    ControlAchievement controlAchievement = (ControlAchievement) selectedGameObject.getActiveAttribute(ControlAchievement.TYPE);
    // The achievement is unlocked only for a GUI controller, and the attribute is then removed
    // from the unit so it cannot fire again. With a non-GUI controller the attribute stays on the
    // unit.
    if (controlAchievement != null && controller.isGui()) {
      //gain achievement if needed
      SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(controlAchievement.getAchievementType());
      selectedGameObject.removeActiveAttribute(ControlAchievement.TYPE);
    }
    // The id is copied into a final local because the anonymous Runnable can only capture
    // effectively final values. The Runnable holds just the id, not the object.
    final long selectedGameObjectId = selectedGameObject.getId();
    //trigger the auto-activable attributes of the resurrected unit later
    SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
      @Override
      public void run() {
        // Runs later through invokeLatest. It builds a trigger event for this single unit id and
        // sends it back through the engine with the same controller.
        GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] {selectedGameObjectId});
        engine.processEvent(controller, actionEvent);
      }
    });
    
    //refit the game object and broadcast its update
    selectedGameObject.setRandomRotationRadians();
    GameObjectHelper.refitGameObject(selectedGameObject, null, null, objectRegistry);
    AnimationEvent animationEvent = gameEventFactory.createResurrectionBlastGameObjectAnimationEvent(selectedGameObject.getId());
    engine.processEventOnAllControllers(animationEvent);
    //fade in the resurrected unit
    selectedGameObject.setSpriteAlpha(0.00f);
    GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
    engine.processEventOnAllControllers(updateEvent);
    AnimationEvent fadeInAnimationEvent = gameEventFactory.createResurrectionFadeInGameObjectAnimationEvent(selectedGameObject.getId());
    engine.processEventOnAllControllers(fadeInAnimationEvent);
    selectedGameObject.setSpriteAlpha(1.00f);
    GameEvent fadeInUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
    engine.processEventOnAllControllers(fadeInUpdateEvent);
    
    String resultText = actionSource.getName() + " resurrected " + selectedGameObject.getName();
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
    // Runs on the revived unit last, after its board state has been broadcast.
    Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);
    return true;
  }


  @Override
  public String getDescriptionHtml() {
    return "&nbsp;\u2022 Resurrects fallen unit (only allies)<br>" + 
           "&nbsp;\u2022 <i>Undead, Demons, Constructs, Plants and Elementals cannot be resurrected</i><br>" + 
           "<i>Unit will be carried forward into future scenarios.</i><br>" + 
           "<i>(immobile units are discarded after battle).</i><br>";
  }
  


  @Override
  public String getInfoString() {
    return getNameString() + " (" + getCostMagicPointsTag() + getUsesLeftTag() + getRangeTag() + ")";
  }
  
  @Override
  public String getNameString() {
    return "Resurrection";
  }


  @Override
  public String getMarkerColor() {
    return "white";
  }

}
