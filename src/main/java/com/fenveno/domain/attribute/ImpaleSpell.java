/*
 * Implements a line attack that acts on the targets the wave base class supplies for the chosen
 * direction. actionActivateWaveSpellSelection removes Passive from each target and broadcasts a
 * board update for every one changed. It then hands all targets together to
 * GameObjectActionProcessor.processAttack with this spell's attack and damage bonuses.
 * computeDisplayableActionSuccessRate asks the same processor for the hit probability with the
 * same bonuses, so the shown chance and the real attack use one formula.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class ImpaleSpell extends WaveActionableAttribute
{
    private static final long serialVersionUID = 1461882273164722945L;

    public static final String TYPE = ImpaleSpell.class.getSimpleName();

    /**
     * Both wave constants are public and are passed to the base constructor along with the other
     * fixed settings.
     */
    public static final double WAVE_RANGE = 4.5;
    public static final double WAVE_SPREAD = 0.00001;

    /**
     * Added to the attack and damage values in both the real attack and the displayed hit chance;
     * getAttributeString writes them in this order.
     */
    protected final int _bonusAttack;
    protected final int _bonusDamage;

    /** @see com.fenveno.domain.BaseObject#getAttributeString() */
    @Override
    public String getAttributeString()
    {
	return getType() + "," + _bonusAttack + "," + _bonusDamage;
    }

    public ImpaleSpell()
    {
	// By default the line attack takes a -2 attack penalty and no damage bonus.
	this(-2, 0);
    }

    public ImpaleSpell(int bonusAttack, int bonusDamage)
    {
	super(0, 0.0, WAVE_RANGE, WAVE_SPREAD, 0.6, Integer.MAX_VALUE, 0, 0, true, false, false);

	// args
	_bonusAttack = bonusAttack;
	_bonusDamage = bonusDamage;
    }

    public ImpaleSpell(String argBonusAttack, String argBonusDamage)
    {
	// Arguments are parsed in the order getAttributeString writes them, attack bonus then damage
	// bonus; non-integer text throws NumberFormatException.
	this(Integer.parseInt(argBonusAttack), Integer.parseInt(argBonusDamage));
    }

    /** @see com.fenveno.domain.attribute.base.WaveActionableAttribute#actionActivateWaveSpellSelection(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject[], double, com.fenveno.utils.ObjectRegistry) */
    @Override
    protected boolean actionActivateWaveSpellSelection(final GameObject actionSource, final GameObject[] gameObjects, final double selectedDirectionRadians,
														final ObjectRegistry objectRegistry)
    {
	// get engine
	final BattleEngine engine = objectRegistry.lookupBattleEngine();
	final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

	// no target
	if(gameObjects == null || gameObjects.length == 0)
	{
	    // With no targets the spell fails but still wakes sleeping objects.
	    engine.unsleepGameObjects();
	    return false;
	}

	// remove PASSIVE
	for(GameObject gameObjectTmp : gameObjects)
	{
	    // Passive is removed from the passed objects themselves, not from copies, before the
	    // attack runs.
	    if(Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry))
	    {
		// PASSIVE have been removed

		// update game object board
		UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
		engine.processEventOnAllControllers(updateEvent);
	    }
	}

	// Attack
	boolean success = GameObjectActionProcessor.processAttack(actionSource, gameObjects, false, false, false, getBonusAttack(), getBonusDamage(), getNameString(), true, objectRegistry);

	// The result is whatever processAttack reports for the whole group of targets.
	return success;
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#filterTargetableGameObjects(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject[]) */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
    {
	// Leaves living objects other than the caster that belong to other teams; no invisibility or
	// MagicImmunity filter is applied here.
	GameObject[] targetableGameObjects = gameObjects;
	// filter self
	targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
	// filter DEAD
	targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
	// filter same team
	targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);

	return targetableGameObjects;
    }

    /** @see com.fenveno.domain.BaseObject#getDescriptionHtml() */
    @Override
    public String getDescriptionHtml()
    {
	return "&nbsp;\u2022 Attack all enemies in line<br>"
							+ getBonusDamageDescription(getBonusDamage())
							+ getBonusAttackDescription(getBonusAttack())
							+ getAffectsThisStrikeDescription() + getCannotUseAfterMoveDescription();
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#getInfoString() */
    @Override
    public String getInfoString()
    {
	return getNameString()
							+ " (unblockable, line, " + getUsesLeftTag()
							+ getRangeTag() + ")";
    }

    /** @see com.fenveno.domain.BaseObject#getNameString() */
    @Override
    public String getNameString()
    {
	return "Impale";
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#computeDisplayableActionSuccessRate(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject, int, boolean) */
    @Override
    protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly)
    {
	// call matrice
	final GameObjectActionProcessor.AttackInfoObject attackInfo = GameObjectActionProcessor.computeAttackInfo(actionSource, targetableGameObject, false, false, false, getBonusAttack(),
																getBonusDamage());

	// Only the processor's hit probability is returned; the base class rate is not combined with
	// it.
	return attackInfo.probabilityOfHit;
    }

    @Override
    public String getMarkerColor()
    {
	return "red";
    }

    /** Return the bonusAttack. */
    public int getBonusAttack()
    {
	return _bonusAttack;
    }

    /** Return the bonusDamage. */
    public int getBonusDamage()
    {
	return _bonusDamage;
    }
}
