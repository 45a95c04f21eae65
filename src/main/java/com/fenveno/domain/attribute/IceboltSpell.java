/*
 * Implements a single-target cold missile spell. When a target is picked,
 * actionActivateSpellSelection rolls a hit using a probability built from attack strength plus the
 * caster's upgrade level, set against the target's defence plus its cold defence bonus. It then
 * broadcasts a missile animation. On a hit it applies a resist check, a fixed base damage adjusted
 * by target attributes, a Frozen attribute and the damage; on a miss it lets MagicShield react.
 * All changes are made to a deep clone of the selected object and reach controllers only through
 * update events sent by the battle engine, while computeDisplayableActionSuccessRate reuses the
 * same hit formula for display.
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
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class IceboltSpell extends ActionableAttribute
{
    private static final long  serialVersionUID = 3484986452759107261L;

    public static final String TYPE     = IceboltSpell.class.getSimpleName();

    /**
     * Added to the caster's upgrade level to form the attack value in the hit roll; it is also the
     * only value written by getAttributeString.
     */
    private final int          _attackStrength;

    /** @see com.fenveno.domain.BaseObject#getAttributeString() */
    @Override
    public String getAttributeString()
    {
	// Produces the type and the strength separated by a comma, so strength 5 ends in ",5"; the
	// strength part is the form the String constructor parses.
	return getType() + "," + _attackStrength;
    }

    public IceboltSpell()
    {
	// Default attack strength of 5.
	this(5);
    }

    public IceboltSpell(String argAttackStrength)
    {
	// Integer.parseInt throws NumberFormatException for text that is not a plain integer, so a bad
	// attribute string fails at construction.
	this(Integer.parseInt(argAttackStrength));
    }

    public IceboltSpell(int attackStrength)
    {
	// The base settings are the same for every instance; only the attack strength varies.
	super(10, 0, 0, 1, 0.0, 10.5, Integer.MAX_VALUE, 0,
						0, false, true, false);

	// save args
	_attackStrength = attackStrength;
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#actionActivateSpellSelection(com.fenveno.domain.GameObject,
     *      long, com.fenveno.domain.GameObject, com.fenveno.domain.geometry.Coordinates, com.fenveno.utils.ObjectRegistry,
     *      com.fenveno.controller.BattleController) */
    @Override
    protected boolean actionActivateSpellSelection(final GameObject actionSource, long actionStep, GameObject selectedGameObject,
						   final Coordinates selectedCoordinates, final ObjectRegistry objectRegistry, BattleController controller)
    {
	// Without a target nothing is changed, no event is sent and the action reports failure.
	if(selectedGameObject == null)
	{
	    return false;
	}

	// get engine
	final BattleEngine engine = objectRegistry.lookupBattleEngine();
	final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

	// remove Invisibility if needed
	Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
	// remove Passive if needed
	selectedGameObject = selectedGameObject.deepClone(); // work on a copy of the target
	// Passive is removed from the clone, so the board update broadcast right after is what carries
	// the change to controllers.
	if(Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry))
	{
	    // PASSIVE have been removed
	    // update game object board
	    UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
	    engine.processEventOnAllControllers(updateEvent);
	}

	// compute success or miss
	final double probabilityOfHit = computeProbabilityOfHit(actionSource, selectedGameObject);
	// Dice.checkSuccess decides the hit with the probability computed above; the same value is
	// shown to players through computeDisplayableActionSuccessRate.
	boolean hit = Dice.checkSuccess(probabilityOfHit);

	Coordinates missleEndCoordinates = selectedGameObject.getCoordinates();
	if(!hit)
	{
	    // On a miss the missile ends near the target rather than on it, with shift bounds scaled
	    // by its size: a size 3 target gives 1.5 and 2.0.
	    missleEndCoordinates = missleEndCoordinates.randomShift(selectedGameObject.getSize() / 2.0, selectedGameObject.getSize() / 1.5);
	}

	// add missle animation
	AnimationEvent animationEvent1 = gameEventFactory.createIceboltMissleAnimationEvent(actionSource.getCoordinates(),
										     missleEndCoordinates);
	// The missile animation is sent before the outcome is resolved, so it plays for hits and
	// misses alike.
	engine.processEventOnAllControllers(animationEvent1);

	if(hit)
	{
	    // add message to log
	    String resultText = actionSource.getName() + " casts " + getNameString(); // broadcast
	    // This log line is sent before the resist check, so a resisted cast logs only the cast and
	    // no further message.
	    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

	    // compute damages
	    // resist ?
	    if(isResistable() && checkMagicResist(selectedGameObject, objectRegistry))
	    {
		// A resisted hit skips all damage and freezing, and unlike a miss it neither triggers
		// MagicShield nor plays the defence animation.
		hit = false;
	    }
	    // damage
	    if(hit)
	    {
		// compute damage
		int damage = 1;

		// check resilience
		if(damage > 0)
		{
		    if(selectedGameObject.hasActiveAttribute(Quicksilver.TYPE))
		    {
			damage = 1;
		    }
		}

		// mark of death
		if(selectedGameObject.hasActiveAttribute(MarkOfDeath.TYPE))
		{
		    // Vulnerabilities raise the base of 1 before any reduction, so with both present the
		    // damage reaches 3.
		    damage++;
		}

		// magic vulnerability
		if(selectedGameObject.hasActiveAttribute(MagicVulnerability.TYPE))
		{
		    damage++;
		}

		// magic attr
		if(damage > 1 && selectedGameObject.hasActiveAttribute(MagicResistance.TYPE))
		{
		    // Each resistance lowers damage by one only while it is above 1, so these checks never
		    // push damage below 1: with MarkOfDeath and MagicResistance, 2 becomes 1 and the later
		    // checks are skipped.
		    damage--;
		}
		if(damage > 1 && selectedGameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE))
		{
		    damage--;
		}
		if(damage > 1 && selectedGameObject.hasActiveAttribute(MagicImmunity.TYPE))
		{
		    damage--;
		}

		// check
		if(damage > selectedGameObject.getHitPoints())
		{
		    // Damage is capped at the remaining hit points, so 3 against a target with 2 hit
		    // points becomes 2, which also caps the experience awarded below.
		    damage = selectedGameObject.getHitPoints();
		}

		// animation
		AnimationEvent animationEvent = gameEventFactory.createFrozenHitGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);

		// Frozen
		if(!selectedGameObject.isDead() && selectedGameObject.isFreezeable())
		{
		    // Frozen duration is rolled only for a living, freezeable target; this death check
		    // runs before damage is dealt, so a killing blow still adds Frozen.
		    int result = getUpgradedThreePlusOneDice(0).throwDice();

		    // check vulnerability.resilience
		    if(selectedGameObject.hasActiveAttribute(ColdResistance.TYPE))
		    {
			// ColdResistance halves the roll, rounding up: 5 becomes 3, 4 becomes 2, and 1 stays
			// 1.
			result = (result + 1) / 2;
		    }
		    if(selectedGameObject.hasActiveAttribute(ColdVulnerability.TYPE))
		    {
			// ColdVulnerability adds no extra duration; it zeroes attack and move points straight
			// away.
			selectedGameObject.setAttackPoints(0);
			selectedGameObject.setMovePoints(0);
		    }

		    // add Frozen
		    selectedGameObject.addActiveAttribute(new Frozen(result));
		}

		// broadcast Frozen state
		GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		// The Frozen state is broadcast before damage, and the board is broadcast again after
		// damage in both branches below.
		engine.processEventOnAllControllers(updateEvent1);

		// damage
		selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);

		// update view
		if(selectedGameObject.isDead())
		{
		    // animation
		    AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
		    // A killed target gets the death animation before its final board update.
		    engine.processEventOnAllControllers(animationEvent2);

		    // broadcast Frozen state (again)
		    GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		    engine.processEventOnAllControllers(updateEvent3);
		}
		else
		{
		    // broadcast Frozen state (again)
		    GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		    engine.processEventOnAllControllers(updateEvent2);
		}

		// set EXP
		setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());

		// set KILLS
		setKillsCountForAction(selectedGameObject);

		// add message to log
		String resultText2 = actionSource.getName() + " frozen " + selectedGameObject.getName() + " (" + getNameString() + ")"; // broadcast
		// The experience set above is damage times the target's per-hit experience, so 2 damage at
		// 5 per hit gives 10.
		TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);
	    }
	}
	else
	{
	    // miss -> check MagicShield
	    if(selectedGameObject.hasActiveAttribute(MagicShield.TYPE, true))
	    {
		// MagicShield reacts only on a real miss, not on a resisted hit; its change is made on the
		// clone and then broadcast.
		MagicShield.processAttackMiss(selectedGameObject, objectRegistry);

		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(updateEvent);
	    }

	    // animation
	    AnimationEvent animationEvent = gameEventFactory.createDefenceGameObjectAnimationEvent(selectedGameObject.getId(), true);
	    // The defence animation plays on every miss, whether or not MagicShield was present.
	    engine.processEventOnAllControllers(animationEvent);

	    // add message to log
	    String resultText = actionSource.getName() + " casts " + getNameString() + " (missed)"; // broadcast
	    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	}

	// wake up sleeping game objects
	engine.unsleepGameObjects();

	// Success is reported whenever a target was given, including misses and resisted hits;
	// sleeping objects are woken on all these paths first.
	return true;
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#filterTargetableGameObjects(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject[]) */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
    {
	// Each filter narrows the previous result. What remains is living objects other than the
	// caster, from other teams, not invisible to the caster's team and without MagicImmunity.
	GameObject[] targetableGameObjects = gameObjects;

	// filter self
	targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
	// filter DEAD
	targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
	// filter invisibles
	targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
	// filter same team
	targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
	// filter MagicImmunity
	targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);

	// return result
	return targetableGameObjects;
    }

    /** @see com.fenveno.domain.BaseObject#getDescriptionHtml() */
    @Override
    public String getDescriptionHtml()
    {
	// The description uses the same values as the action: the attack strength, cold damage 1 and
	// the Frozen dice from getUpgradedThreePlusOneDice(0).
	return getColdAttackPlusOnePerLevelDescription(getAttackStrength()) + getColdDamageDescription(1)
								+ getFrozenDescription(getUpgradedThreePlusOneDice(0)) + getCooldownDescription() + getFailureRateDescription()
								+ getElementalUnaffectedDescription();
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#getInfoString() */
    @Override
    public String getInfoString()
    {
	return getNameString()
							+ " (" + getCostMagicPointsTag() + getCooldownLeftTag()
							+ getRangeTag() + ")";
    }

    /** @see com.fenveno.domain.BaseObject#getNameString() */
    @Override
    public String getNameString()
    {
	// The displayed name differs from the class name; log messages and the description use this
	// text.
	return "Ice Shard";
    }

    /** Return the attack strength. */
    public int getAttackStrength()
    {
	return _attackStrength;
    }

    // UTILS ///////////////////

    private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject)
    {
	// target defence
	int defenceBonus = targetableGameObject.getBattleDefenceBonusVsCold();

	// call matrice
	return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(),
								 targetableGameObject.getBattleDefence() + defenceBonus, false);
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#computeDisplayableActionSuccessRate(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject, int, boolean) */
    @Override
    protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly)
    {
	// A private helper adds the caster's upgrade level to the attack strength and the target's
	// cold defence bonus to its battle defence, then passes both to GameObjectActionProcessor:
	// strength 5 with upgrade 2 gives 7, set against defence 4 plus bonus 1.
	final double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);

	// The base class rate is scaled by the hit chance, so 0.9 times 0.6 gives 0.54.
	final double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly)
								* probabilityOfHit;

	// return result
	return successRate;
    }

    @Override
    public String getMarkerColor()
    {
	return "white";
    }
}
