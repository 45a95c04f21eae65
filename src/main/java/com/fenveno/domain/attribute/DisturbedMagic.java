/*
 * Drains magic points from its holder on each activation and ends when a battle ends. The battle
 * loop calls actionActivate. It reveals an invisible holder, counts down a limited duration, then
 * rolls the shared dice and subtracts the roll, capped at the current points. It then broadcasts
 * an animation followed by a board refresh to every controller. onBattleEnd marks the effect
 * expired, and both paths invalidate the holder's cached active attributes after changing the turn
 * counter.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public final class DisturbedMagic extends Attribute
{
	private static final long serialVersionUID = 4381716807125732475L;
	public static final String TYPE = DisturbedMagic.class.getSimpleName();

	/**
	 * Static and shared: DisturbingMagicAttack's description reads this dice to state how many
	 * points are lost per turn.
	 */
	public static final Dice dice = Dice.parseDice("3");

	// --------------------------- CONSTRUCTORS ---------------------------

	public DisturbedMagic()
	{
		// Without arguments the effect is created with Integer.MAX_VALUE turns.
		this(Integer.MAX_VALUE);
	}

	public DisturbedMagic(final int turns)
	{
		super(20, 8500, 1500, turns, 0, Integer.MAX_VALUE, false);
	}

	// ------------------------ INTERFACE METHODS ------------------------

	@Override
	public void onBattleEnd(final GameObject actionSource, boolean wonBattle, final ObjectRegistry objectRegistry)
	{
		// Setting -1 marks the effect as used up, and invalidating the cache lets the holder's
		// views of its active attributes see that.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public void actionActivate(final GameObject actionSource, final long actionStep, ObjectRegistry objectRegistry, BattleController controller)
	{
		// A dead holder neither spends a turn nor loses points.
		if (actionSource.isDead()) return;

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Substitute a turn here
		if (!isPermanent())
		{
			// Turns count down even when the holder has no points left to lose.
			_turnsLeft--;
			actionSource.invalidateActiveAttributesCache();
		}

		if (actionSource.getMagicPoints() > 0)
		{
			final BattleEngine engine = objectRegistry.lookupBattleEngine();
			final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

			int result = dice.throwDice();
			// Capping keeps points from going negative: with 2 points and a roll of 3, the holder
			// loses 2 and ends at 0.
			if (result > actionSource.getMagicPoints()) result = actionSource.getMagicPoints();
			actionSource.setMagicPoints(actionSource.getMagicPoints() - result);

			final GameEvent newEvent1 = gameEventFactory.createDisturbedMagicGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(newEvent1);

			final GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEvent2);
		}
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getInfoString()
	{
		// Permanent instances show only the name; limited ones append the turns-left tag in
		// parentheses.
		return getNameString() + (isPermanent()? "" : " (" + getTurnsLeftInfoTag() + ")");
	}

	@Override
	public String getNameString()
	{
		return "Magic Burn";
	}

	@Override
	public String getDescriptionHtml()
	{
		return getLosesMagicPerTurnSelfDescription(dice) + getNoMagicPointsRegenerationDescription();
	}

}
