/*
 * Casts Unholy Strength on a selected unit. The caster loses invisibility first, and the target
 * gets a new UnholyStrength lasting a dice-rolled number of turns. The temporary hit point is
 * healed only if the target had no active UnholyStrength before. The cast is then animated and the
 * target refreshed on every controller, the action earns experience points and a turn-log line is
 * broadcast. filterTargetableGameObjects decides which units may be selected at all.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * An UnholyStrength spell attribute
 * 
 */
public class UnholyStrengthSpell extends ActionableAttribute {

  private static final long serialVersionUID = -19705214355312247L;

  public static final String TYPE = UnholyStrengthSpell.class.getSimpleName();

  // Number of turns the Unholy Strength lasts
  private static final Dice dice = Dice.parseDice("4");

  public UnholyStrengthSpell() {
    // The caster-side numbers (costs, range, cooldown and so on) are fixed in this base
    // constructor call; the duration comes from the dice instead.
    super(10,
          0,
          0,
          2,
          0.0,
          10.5,
          Integer.MAX_VALUE,
          2,
          20,
          false,
          false,
          false
    );
  }

  @Override
  protected boolean actionActivateSpellSelection(final GameObject actionSource, final long actionStep,
                                                 final GameObject selectedGameObject,
                                                 final Coordinates selectedCoordinates,
                                                 final ObjectRegistry objectRegistry,
                                                 final BattleController controller) {
    // Returning false without side effects means no spell is applied and
    // setExperiencePointsForAction is not reached.
    if (selectedGameObject == null) {
      return false;
    }
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    // Remove invisibility caused by casting spell
    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
    // The temporary hit point is only granted once
    boolean hasUnholyStrengthAlready = selectedGameObject.hasActiveAttribute(UnholyStrength.TYPE);
    // Roll dice for number of turns
    int result = dice.throwDice();
    // Add new spell to gameobject
    selectedGameObject.addActiveAttribute(new UnholyStrength(result));
    // Grant the temporary hit point
    if (!hasUnholyStrengthAlready) {
      // hasUnholyStrengthAlready was read before the new attribute was added; read afterwards it
      // would always be true, and the heal would never happen. So a recast adds another
      // UnholyStrength without a second hit point.
      selectedGameObject.heal(UnholyStrength.TEMPORARY_HPBONUS, false, objectRegistry);
    }
    // Animate animation on all battle controllers screen
    AnimationEvent animationEvent = gameEventFactory.createUnholyStrengthGameObjectAnimationEvent(selectedGameObject.getId());

    // The animation is sent before the board update, so controllers receive the cast effect first
    // and the refreshed unit second.
    engine.processEventOnAllControllers(animationEvent);
    // Update gameObject
    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
    engine.processEventOnAllControllers(newEvent);
    // Set experience points for this action
    setExperiencePointsForAction(5);
    // Turn log
    String resultText = actionSource.getName() + " strengthened "
                        + selectedGameObject.getName();
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
    // True tells the base class that the selection produced an effect.
    return true;
  }

  @Override
  public String getDescriptionHtml() {
    // The description is built from the same dice object that actionActivateSpellSelection rolls.
    return getUnholyStrengthDescription(dice)
           + getDamageAfterExpiredDescription(UnholyStrength.TEMPORARY_HPBONUS)
           + getCooldownDescription();
  }

  @Override
  public String getInfoString() {
    return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
  }

  @Override
  public String getNameString() {
    return "Unholy Strength";
  }

  @Override
  public GameObject[] filterTargetableGameObjects(final GameObject actionSource,
                                                  GameObject[] gameObjects) {
    // Each step filters the output of the step before it. Together they apply criteria for the
    // caster itself, dead status, invisibility to the caster's team, battle team, MagicImmunity
    // and static objects.
    GameObject[] targetableGameObjects = gameObjects;

    targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
    targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects,
                                                                      actionSource.getBattleTeamId(), true);
    targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects,
                                                                  actionSource.getBattleTeamId(), false);
    targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects,
                                                                new String[] { MagicImmunity.TYPE }, true);
    targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

    return targetableGameObjects;
  }

  @Override
  public String getMarkerColor() {
    return "orange";
  }

}
