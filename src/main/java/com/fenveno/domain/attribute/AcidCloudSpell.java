/*
 * Implements an area spell that damages each unit passed in and poisons the survivors that can be
 * poisoned, with the poison roll scaled by the caster's upgrade level.
 * actionActivateAreaSpellSelection does the whole resolution in order: reveal the caster, log and
 * animate the blast, clear passive state, damage and poison each unit, and send grouped animation
 * and board events. It then stores experience and kills for the action, logs two summary lines and
 * wakes sleeping units. It returns true only when at least one unit was passed in.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class AcidCloudSpell extends AreaActionableAttribute {

	private static final long serialVersionUID = 1461882273164722945L;

	public static final String TYPE = AcidCloudSpell.class.getSimpleName();
  /**
   * Blast radius, also passed to the base constructor.
   */
  public static final double BLAST_RANGE = 4.1;

	public AcidCloudSpell() {
    super(10, 0, 0, 4, 0.1, 13.5, BLAST_RANGE, Integer.MAX_VALUE, 3, 0, false, true, false);
	}

  @Override
  protected boolean actionActivateAreaSpellSelection(GameObject actionSource,
  		GameObject[] gameObjects,
  		final Coordinates selectedCoordinates,
	  	final ObjectRegistry objectRegistry,
		  final BattleController controller) {

  	BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

    // The caster loses invisibility on casting, even if nothing is hit.
    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
    String resultText = actionSource.getName() + " invokes " + getNameString();
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

    AnimationEvent animationEvent = gameEventFactory.createPoisonCloudBlastAnimationEvent(selectedCoordinates, getBlastRange());
    engine.processEventOnAllControllers(animationEvent);

  	// With a null or empty unit array, the log entry and blast animation still happen, but the
  	// method only wakes sleeping units and returns false, with no damage or experience.
  	if (gameObjects != null &&
  			gameObjects.length != 0) {

      // hit units lose their passive state
      for (GameObject gameObjectTmp : gameObjects) {

        // A board update is sent only for units whose passive state was actually removed.
        boolean personalUntargetExists = Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry);
        if (personalUntargetExists) {
          UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
          engine.processEventOnAllControllers(updateEvent);
        }
      }

  		List<GameObject> poisonedGameObjectsList = new ArrayList<GameObject>();
  		int experiencePoints = 0;
  		for (int i = 0; i < gameObjects.length; i++) {

  			GameObject gameObject = gameObjects[i];

        // Damage starts at 1 and gains 1 each for MarkOfDeath and MagicVulnerability. Each
        // resistance then takes 1 off, but never below 1. A unit with both marks and
        // MagicResistance goes from 3 to 2; adding ImprovedMagicResistance brings it to 1, and
        // MagicImmunity can then take nothing more.
        int damage = 1;
  			if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
  				damage++;
  			}
      	if (gameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
      		damage++;
      	}
        if (damage > 1 && gameObject.hasActiveAttribute(MagicResistance.TYPE)) {
          damage--;
        }
        if (damage > 1 && gameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
          damage--;
        }
        if (damage > 1 && gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
          damage--;
        }
        gameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);

        int result = 0;
        if (!gameObject.isDead() &&
          gameObject.isPoisonable()) {

          // The upgraded dice depends on the caster's upgrade level. PoisonResistance halves the
          // roll rounding up, so 5 becomes 3. Poisoned is added and the unit listed even when the
          // result is 0.
          result = getUpgradedThreePlusOneDice(actionSource.getUpgradeLevel()).throwDice();
          if (gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
            result = (result + 1) / 2;
          }

          gameObject.addActiveAttribute(new Poisoned(result));
          poisonedGameObjectsList.add(gameObject);
        }

  			// Experience comes only from units of other teams: (damage + the smaller of
  			// Poisoned.MAX_EXP_TURNS and the roll) times the target's per-hit experience. The roll
  			// stays 0 for unpoisoned units. With damage 2, a poison term of 3 and 5 per hit, the
  			// total is 25.
  			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
	  			experiencePoints += (damage + FastMath.min(Poisoned.MAX_EXP_TURNS, result)) * gameObject.getBattleExperiencePerHit();
  			}

        // Each hit unit loses invisibility after its damage and poison are applied.
        Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
  		}

  		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);

      // The two filtered arrays feed separate event steps: the death animation and its board
      // update use deadGameObjects, and the other board update uses aliveGameObjects.
      GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, false);
      GameObject[] aliveGameObjects  = GameObjectHelper.filterByDeadStatus(gameObjects, true);

      // Events go out in a fixed order: poison hit on all units, update of aliveGameObjects, death
      // animation, update of deadGameObjects, then the poison animation for units that got
      // Poisoned.
      AnimationEvent poisonHitAnimationEvent = gameEventFactory.createPoisonHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(gameObjects));
      engine.processEventOnAllControllers(poisonHitAnimationEvent);
      GameEvent aliveUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
      engine.processEventOnAllControllers(aliveUpdateEvent);
      AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
      engine.processEventOnAllControllers(deathAnimationEvent);
      GameEvent deadUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
      engine.processEventOnAllControllers(deadUpdateEvent);
      AnimationEvent poisonAnimationEvent = gameEventFactory.createPoisonGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(poisonedGameObjectsList));
      engine.processEventOnAllControllers(poisonAnimationEvent);

      // The summed experience and deadGameObjects are stored on this attribute for the action just
      // resolved.
      setExperiencePointsForAction(experiencePoints);
      setKillsCountForAction(deadGameObjects);

      // The log line names one unit with "was" and two to four units with "were". From five units
      // on, it gives the count as a capitalised number word instead of names.
      if (gameObjects.length == 0) {
        resultText = "No units were damaged (" + getNameString() + ")";
      } else if (gameObjects.length == 1) {
        resultText = punctuatedNames + " was damaged (" + getNameString() + ")";
      } else if (gameObjects.length > 1 && gameObjects.length < 5) {
        resultText = punctuatedNames + " were damaged (" + getNameString() + ")";
      } else {
        resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length)) + " units were damaged (" + getNameString() + ")";
      }
      TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

      GameObject[] poisonedGameObjects = poisonedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
      String poisonedPunctuatedNames = GameObjectHelper.toPunctuatedNamesString(poisonedGameObjects);

      // If nobody was poisoned, the second log line is the empty string, which is still broadcast.
      if (poisonedGameObjects.length == 0) {
        resultText = "";
      } else if (poisonedGameObjects.length == 1) {
        resultText = poisonedPunctuatedNames + " was poisoned (" + getNameString() + ")";
      } else if (poisonedGameObjects.length > 1 && poisonedGameObjects.length < 5) {
        resultText = poisonedPunctuatedNames + " were poisoned (" + getNameString() + ")";
      } else {
        resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(poisonedGameObjects.length)) + " units were poisoned (" + getNameString() + ")";
      }
      TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

      // Sleeping units are woken on both the hit path and the empty path.
      engine.unsleepGameObjects();
      return true;

  	} else {
  		engine.unsleepGameObjects();
  		return false;
  	}
  }

  /**
   * Narrows candidates in three passes, keyed on the caster itself, dead status and MagicImmunity.
   * Each pass works on the result of the previous one.
   */
  @Override
  public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

  	GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
    targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);

  	return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
    // The description shows the base poison dice at upgrade level 0. It is marked with an asterisk
    // that ties it to the level-progression text.
    return getPoisonAcidDamageDescription(1) +
           getPoisonedWithTagDescription(getUpgradedThreePlusOneDice(0), "*") +
           getAffectsAlliesAndEnemiesDescription() +
           getBlastOnCustomGroundDescription() +
           getCooldownDescription() +
           getFailureRateDescription() +
           getThreePlusOneDiceLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
    return getNameString() + " (blast, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Death Fog";
	}

  @Override
  public String getMarkerColor() {
    return "green";
  }

}
