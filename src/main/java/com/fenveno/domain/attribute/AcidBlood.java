/*
 * Implements a counter-attack attribute. After a melee strike on its holder,
 * processAcidBloodCounterAttack deals 1 damage to the attacker and may poison it with a roll of
 * the stored dice. It then broadcasts animation and board update events to all controllers, logs
 * the hit and grants the defender experience. The dice is fixed at construction, from a Dice, a
 * dice string or the default string, and it also appears in the attribute string.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class AcidBlood extends Attribute {

	private static final long serialVersionUID = 5179324261711193528L;

	public static final String TYPE = AcidBlood.class.getSimpleName();


  private final Dice dice;

	public AcidBlood() {
		this(Dice.parseDice("1d2-1"));
	}

  @Override
  public String getAttributeString() {
    return getType() + "," + dice;
  }

  public AcidBlood(String argPoisonDice)
  {
    this(Dice.parseDice(argPoisonDice));
  }

  public AcidBlood(Dice poisonDice)
  {
    super(60, 0, 594, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    dice = poisonDice;
  }

  @Override
  public String getDescriptionHtml() {
    return getAcidDamageOnHitDescription(1) +
           getPoisonedCounterMeleeDescription(dice) +
           getOnlyMeleeAttacksDescription() +
           "<i>(skill is auto-activated after each melee strike on this unit)</i><br>";
  }

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Acid Blood";
	}

  public Dice getPoisonDice() {
    return dice;
  }


  /**
   * Looks up the engine, event factory and board from the registry. Both units are fetched again
   * by id, so the method copes with ids of units that are no longer on the board.
   */
  public void processAcidBloodCounterAttack(long attackerGameObjectId, long defenderGameObjectId, ObjectRegistry objectRegistry) {
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

    GameObject attackerGameObject;
    // A missing or already dead attacker ends the method with no damage, events or log entry.
    try {
      attackerGameObject = battleBoard.getGameObject(attackerGameObjectId);
    } catch (UnknownGameObjectException e) {
      return; // attacker is no longer on the board
    }
    if (attackerGameObject.isDead())
      return;

    // The defender is optional. If it cannot be found, the log message has no name tag, damage
    // gets a null source and no experience is granted.
    String defenderNameTag = "";
    GameObject defenderGameObject = null;
    try {
      defenderGameObject = battleBoard.getGameObject(defenderGameObjectId);
      defenderNameTag = " (" + defenderGameObject.getName() + ")";
    } catch (UnknownGameObjectException e) {}

    attackerGameObject.damage(1, true, false, null, false, defenderGameObject, objectRegistry);
    AnimationEvent poisonHitAnimationEvent = gameEventFactory.createPoisonHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(attackerGameObject));
    engine.processEventOnAllControllers(poisonHitAnimationEvent);

    if (attackerGameObject.isDead()) {
      AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(attackerGameObject));
      engine.processEventOnAllControllers(deathAnimationEvent);
    } else {
      GameEvent updateBoardEvent = gameEventFactory.createUpdateGameObjectBoardEvent(attackerGameObject);
      engine.processEventOnAllControllers(updateBoardEvent);
    }

    if (!attackerGameObject.isDead() &&
        attackerGameObject.isPoisonable()) {

      // Poison only lands on a surviving, poisonable attacker. PoisonResistance halves the roll
      // rounding up, so 3 becomes 2 and 1 stays 1. A result of 0 or less adds no Poisoned
      // attribute and no animation.
      int result = getPoisonDice().throwDice();
      if (attackerGameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
        result = (result + 1) / 2;
      }

      if (result > 0) {
        attackerGameObject.addActiveAttribute(new Poisoned(result));
        AnimationEvent poisonAnimationEvent = gameEventFactory.createPoisonGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(attackerGameObject));
        engine.processEventOnAllControllers(poisonAnimationEvent);
      }
  	}

    // A board update is sent again after the branch above, so controllers also see any Poisoned
    // attribute just added. It is sent for a dead attacker too.
    GameEvent updateBoardEvent = gameEventFactory.createUpdateGameObjectBoardEvent(attackerGameObject);
    engine.processEventOnAllControllers(updateBoardEvent);

    String resultText = attackerGameObject.getName() + " was damaged by " + getNameString() + "!" + defenderNameTag;
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

    // The defender earns the attacker's per-hit battle experience once per counter-attack.
    if (defenderGameObject != null) {
      defenderGameObject.addExperience(attackerGameObject.getBattleExperiencePerHit(), false, objectRegistry);

      GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(defenderGameObject);
      engine.processEventOnAllControllers(updateEvent);
    }

  }

}
