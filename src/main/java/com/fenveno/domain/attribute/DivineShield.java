/*
 * Shield effect on a unit, either temporary or permanent. When a limited duration runs out, it
 * takes back the single extra hit point without killing the holder. On a dead holder, each
 * activation expires the shield. On a living one with a limited shield, it counts down and applies
 * that expiry damage. Every activation then broadcasts a board refresh. Battle end also expires
 * the shield, and every change to the turn counter is followed by invalidating the holder's cached
 * active attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.HashSet;

public final class DivineShield extends Attribute
{
	private static final long serialVersionUID = -4332692695169421779L;
	public static final String TYPE = DivineShield.class.getSimpleName();

	/**
	 * Shared with DivineShieldSpell, which heals by this amount when a unit gets a fresh shield.
	 */
	public static final int TEMPORARY_HPBONUS = 1;

	// --------------------------- CONSTRUCTORS ---------------------------

	public DivineShield()
	{
		this(Integer.MAX_VALUE);
	}

	public DivineShield(final int turns)
	{
		super(20, 3024, 2660, turns, 0, Integer.MAX_VALUE, false);
	}

	// ------------------------ INTERFACE METHODS ------------------------

	@Override
	public void actionActivate(final GameObject actionSource, final long actionStep, ObjectRegistry objectRegistry, BattleController controller)
	{
		if (actionSource.isDead())
		{
			// A dead holder loses the shield at once instead of counting down.
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
		} else
		{
			if (!isPermanent())
			{
				_turnsLeft--;
				// The empty set means no other attribute types take part in this removal check.
				if (isToRemove(actionSource, new HashSet<>()))
				{
					int damage = TEMPORARY_HPBONUS;

					// Damage is capped one below current hit points so expiry cannot kill: at 1 HP
					// the damage becomes 0 and nothing happens, at 5 HP the full 1 is taken.
					if (damage >= actionSource.getHitPoints()) damage = actionSource.getHitPoints() - 1;

					// With 0 or fewer hit points the cap above gives a negative value, which is
					// reset to zero here.
					if (damage < 0) damage = 0;

					if (damage > 0)
					{
						actionSource.damage(damage, false, false, null, false, actionSource, objectRegistry);
						TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " was damaged by expiring " + getNameString(), objectRegistry);
					}
				}
				actionSource.invalidateActiveAttributesCache();
			}
		}
		// The board refresh is sent on every path, including for a dead holder.
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);
	}

	@Override
	public String getDescriptionHtml()
	{
		return getOnlyCriticalHitsDescription() +
				getDamageAfterExpiredCannotBeKilledDescription(TEMPORARY_HPBONUS) +
				getNoPermanentWoundDescription() +
				getImmunityToMindControlAndControlDescription() +
				getCannotToEnslavedDescription() +
				getCannotToBribedDescription() +
				"<i>Does not protect against Fire, Cold, Lightning, Magic,</i><br>" +
				"<i>Poison/Acid (poisonable units) attacks and spells.</i><br>";
	}

	@Override
	public String getInfoString()
	{
		return getNameString() + (!isPermanent()? " (" + getTurnsLeftInfoTag() + ")" : "");
	}

	@Override
	public String getNameString()
	{
		return "Divine Shield";
	}

	@Override
	public int getStatusIndicatorDisplayOrder(final GameObject gameObject)
	{
		// Permanent shields report order 0; limited ones use the inherited order.
		if (isPermanent())
			return 0;
		return super.getStatusIndicatorDisplayOrder(gameObject);
	}

	@Override
	public void onBattleEnd(final GameObject actionSource, boolean wonBattle, final ObjectRegistry objectRegistry)
	{
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}
}
