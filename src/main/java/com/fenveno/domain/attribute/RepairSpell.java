/*
 * A ranged spell that heals up to 2 hit points on a selected unit. Targets are filtered by dead
 * status, invisibility and team relative to the caster, and by the Construct and StoneForm
 * attributes. Activation heals the target, awards experience while the battle runs, then
 * broadcasts a repair animation, a board update and a turn log line. The initial number of uses is
 * set at construction and written out by getAttributeString, so the String constructor can rebuild
 * the spell from that value.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class RepairSpell extends ActionableAttribute {

  private static final long serialVersionUID = -3992132243773896490L;
  
  public static final String TYPE = RepairSpell.class.getSimpleName();
  
  /*package*/ static final int HP_HEALED = 2;

  

  /**
   * Default (empty) constructor.
   */
  public RepairSpell() {
    // Defaults to 3 uses.
    this(3);
  }


  public RepairSpell(int usesInit) {
    super(10, 0, 0, 0,  0, Double.MAX_VALUE, usesInit, 0, 100, true, false, true);
  }


  /**
   * Joins the type and the initial uses with a comma, for example the type followed by ",3" for
   * the default spell. The String constructor below parses that number back.
   */
  @Override
  public String getAttributeString() {
    return getType() + ',' + _usesInit;
  }
  
  /**
   * The uses count is parsed with Integer.parseInt, so a non-numeric argument throws
   * NumberFormatException.
   */
  public RepairSpell(String argUsesInit) {
    this(Integer.parseInt(argUsesInit));
  }




  /**
   * Returns false with no effect when nothing is selected; otherwise it always returns true.
   */
  @Override
  protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
    if (selectedGameObject == null) {
      return false;
    }
    
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
    // The heal is capped at the missing hit points. With max 10 and current 9, only 1 is healed; a
    // unit at full health gets 0.
    int hpHealed = FastMath.min(HP_HEALED, selectedGameObject.getBattleMaxHitPoints() - selectedGameObject.getHitPoints()); 
    selectedGameObject.heal(hpHealed, true, objectRegistry);
    // Experience is hpHealed times the target's battle experience per hit, for example 2 * 5 = 10,
    // so a zero heal earns nothing. No experience is set once the battle is over.
    if (!gameFlow.isBattleOver()) {
      //increase experience for this action
      setExperiencePointsForAction(hpHealed * selectedGameObject.getBattleExperiencePerHit());
    }

    AnimationEvent animationEvent = gameEventFactory.createRepairGameObjectAnimationEvent(selectedGameObject.getId());
    engine.processEventOnAllControllers(animationEvent);
    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
    engine.processEventOnAllControllers(newEvent);
    
    String resultText = actionSource.getName() + " repaired " + selectedGameObject.getName();
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
    return true;
  }
  


  @Override
  public String getDescriptionHtml() {
    return getHealsOrSelfDescription(HP_HEALED) + getCanUseAfterMoveAndNextToEnemyDescription() + getOnlyConstructAffectedDescription();
  }
  
  @Override
  public String getInfoString() {
    return getNameString() + " (unblockable, " + getUsesLeftTag() + getRangeTag() + ")";
  }
  

  @Override
  public String getNameString() {
    return "Repair";
  }


  /**
   * Each helper works on the array returned by the previous one. The last step keeps or drops
   * units by the Construct and StoneForm attributes.
   */
  @Override
  public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
    GameObject[] targetableGameObjects = gameObjects;
    targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);//the source could cast it while being possessed, so the ally status depends on the source
    targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);//the source could cast it while being possessed, so the ally status depends on the source
    targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Construct.TYPE, StoneForm.TYPE}, false);
    return targetableGameObjects;
  }


  @Override
  public String getMarkerColor() {
    return "orange";
  }

}
