/*
 * Implements a touch spell that rolls to hit a single enemy, freezes it for a dice-rolled number
 * of turns and deals 1 cold damage. A cast works on a deep clone of the chosen target. Each state
 * change is pushed to every controller through the battle engine as update or animation events,
 * and the turn log records both hits and misses. The same hit probability drives the actual roll
 * and the success rate shown to the player. Targeting rules exclude the caster, dead units, units
 * from the caster's own team, elementals and magic-immune units.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectsBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class ChillTouchSpell extends ActionableAttribute
{

  private static final long serialVersionUID = -8361073611425062850L;
  public final static String TYPE = ChillTouchSpell.class.getSimpleName();

  /**
   * Base attack strength; each cast adds the caster's upgrade level to it before the hit roll.
   */
  private final int _attackStrength;

  /**
   * A default strength of 4 is used when the spell is created without arguments.
   */
  public ChillTouchSpell()
  {
    this(4);
  }

  @Override
  public String getAttributeString()
  {
    // Serialises the spell as its type, a comma and the strength, so the String constructor can
    // rebuild it from the part after the comma.
    return getType() + "," + _attackStrength;
  }

  /**
   * Integer.parseInt throws NumberFormatException if the argument is not a plain integer.
   */
  public ChillTouchSpell(String argAttackStrength)
  {
    this(Integer.parseInt(argAttackStrength));
  }

  public ChillTouchSpell(int attackStrength)
  {
    super(10, 0, 0, 2, 0.0, Double.MAX_VALUE, Integer.MAX_VALUE, 0, 0, true, true, true);
    _attackStrength = attackStrength;
  }

  @Override
  protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates,
      ObjectRegistry objectRegistry, BattleController controller)
  {

    // With no target selected, the method returns false and sends no events or log messages.
    if (selectedGameObject == null)
    {
      return false;
    }

    BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = (GameEventFactory) objectRegistry.lookupGameEventFactory();

    // Every later change is applied to this clone, and clients only see it through the update
    // events broadcast below.
    selectedGameObject = selectedGameObject.deepClone();

    // Targeting a passive unit removes its Passive status
    if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry))
    {
      UpdateGameObjectsBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(selectedGameObject);
      engine.processEventOnAllControllers(updateEvent);
    }

    // A failed roll takes the miss branch, so neither magic resistance nor the Frozen effect is
    // checked.
    double probabilityOfHit = computeProbabilityOfHit(actionSource, selectedGameObject);
    if (Dice.checkSuccess(probabilityOfHit))
    {
      boolean hit = true;

      String resultText = actionSource.getName() + " casts " + getNameString();
      TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

      // The cast is logged before resistance is checked, so a resisted spell still appears as
      // cast, but it deals no damage and applies no Frozen effect.
      if (isResistable() && checkMagicResist(selectedGameObject, objectRegistry))
      {
        hit = false;
      }

      if (hit)
      {
        // Damage is always 1, so the Quicksilver cap of 1 never lowers it.
        int damage = 1;

        if (damage > 0)
        {
          if (selectedGameObject.hasActiveAttribute(Quicksilver.TYPE))
          {
            damage = 1; // Quicksilver takes at most 1 damage
          }
        }

        AnimationEvent animationEvent = gameEventFactory.createFrozenHitGameObjectAnimationEvent(selectedGameObject.getId());
        engine.processEventOnAllControllers(animationEvent);

        // The roll uses the upgraded three-plus-one dice at level 0 and gives the number of turns
        // the target stays Frozen.
        int result = getUpgradedThreePlusOneDice(0).throwDice();

        // Cold resistance halves the Frozen duration
        if (selectedGameObject.hasActiveAttribute(ColdResistance.TYPE))
        {
          // Integer division rounds the halved value up: a roll of 5 becomes 3, and a roll of 4
          // becomes 2.
          result = (result + 1) / 2; // 1/2 RoundUp
        }

        // The target is frozen and broadcast before the damage is applied, so clients show the
        // Frozen status even if the unit then dies.
        selectedGameObject.addActiveAttribute(new Frozen(result));
        GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectsBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(updateEvent1);
        
        // If this damage kills the unit, the death animation plays before the final board update.
        selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);

        if (selectedGameObject.isDead())
        {
          AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
          engine.processEventOnAllControllers(animationEvent2);
          GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectsBoardEvent(selectedGameObject);
          engine.processEventOnAllControllers(updateEvent3);
        }
        else
        {
          GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectsBoardEvent(selectedGameObject);
          engine.processEventOnAllControllers(updateEvent2);
        }

        // Experience is the damage times the target's experience per hit, so with 1 damage it
        // equals one hit's worth.
        setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());
        setKillsCountForAction(selectedGameObject.isDead() ? 1 : 0);

        String resultText2 = actionSource.getName() + " frozen " + selectedGameObject.getName() + " (" + getNameString() + ")";
        TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);
      }
    }
    else
    {
      // On a miss, a Magic Shield on the target is processed and broadcast before the defence
      // animation plays.
      if (selectedGameObject.hasActiveAttribute(MagicShield.TYPE))
      {
        MagicShield.processAttackMiss(selectedGameObject, objectRegistry);
        GameEvent updateEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(updateEvent);
      }


      AnimationEvent animationEvent = gameEventFactory.createDefenceGameObjectAnimationEvent(selectedGameObject.getId(), true);
      engine.processEventOnAllControllers(animationEvent);

      String resultText = actionSource.getName() + " casts " + getNameString() + " (missed)";
      TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
    }

    // This runs after both the hit and the miss branches.
    engine.unsleepGameObjects();

    // Returns true whenever a target was given, whether the spell hit, missed or was resisted.
    return true;
  }

  /**
   * Computes the probability of hitting the target, taking into account its defence bonus versus cold.
   * 
   * @param actionSource
   * @param targetableGameObject 
   * @return
   */
  private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject)
  {
    // The attack side is the spell strength plus the caster's upgrade level, and the defence side
    // is battle defence plus the cold bonus; for example, strength 4 at upgrade 2 gives attack 6
    // against defence 3 plus bonus 1, which is 4.
    int defenceBonus = targetableGameObject.getBattleDefenceBonusVsCold();

    return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence() + defenceBonus, false);
  }

  @Override
  protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly)
  {
    double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
    // The base success rate is scaled by the hit chance, so a base rate of 0.9 with a hit chance
    // of 0.5 shows as 0.45.
    double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
    return successRate;
  }

  @Override
  public String getDescriptionHtml()
  {
    String description = getColdAttackPlusOnePerLevelDescription(getAttackStrength()) + 
    getColdDamageDescription(1) + 
    getFrozenDescription(getUpgradedThreePlusOneDice(0)) + 
    getFailureRateDescription() + 
    getCanUseAfterMoveAndNextToEnemyDescription() + 
    getElementalUnaffectedDescription();
    return description;
  }
  
  @Override
  public String getInfoString()
  {
    return getNameString() + " (unblockable, " + getCostMagicPoints() + "MP, " + getRangeTag() + ")";
  }

  @Override
  public String getNameString()
  {
    return "Chill Touch";
  }

  public int getAttackStrength()
  {
    return _attackStrength;
  }

  @Override
  public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
  {
    // The filters run one after another on the array each step returns.
    GameObject[] targetableGameObjects = gameObjects;

    // We are looking for alive and different GameObjects and from the other team
    targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
    targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);

    // Elementals and magic immune units are unaffected
    targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[]{Elemental.TYPE, MagicImmunity.TYPE}, true);

    return targetableGameObjects;
  }

  @Override
  public String getMarkerColor()
  {
    return "red";
  }
}
