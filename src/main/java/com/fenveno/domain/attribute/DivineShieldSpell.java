/*
 * Spell that puts a one-turn DivineShield on a chosen unit and grants the temporary hit point
 * bonus only if the unit had no shield yet. filterTargetableGameObjects narrows the units the
 * caster may pick. actionActivateSpellSelection then shields the chosen unit and broadcasts an
 * animation and a board refresh to all controllers. It also records experience for the action and
 * writes a turn log line. isActionActivateEnabled blocks casting while the caster holds
 * SuppressingChainItem.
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
import com.fenveno.utils.ObjectRegistry;

public class DivineShieldSpell extends ActionableAttribute
{
	private static final long serialVersionUID = 7615402093619076226L;
	public static final String TYPE = DivineShieldSpell.class.getSimpleName();

	public DivineShieldSpell()
	{
		super(10, 0, 0, 3, 0.1, 10.5, Integer.MAX_VALUE, 3, 30, false, false, false);
	}

	// ------------------------ INTERFACE METHODS ------------------------

	@Override
	protected boolean actionActivateSpellSelection(final GameObject actionSource, final long actionStep, final GameObject selectedGameObject, final Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller)
	{
		// Returning false reports that nothing was cast because no unit was selected.
		if (selectedGameObject == null)
			return false;

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Casting reveals an invisible caster.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// The temporary HP bonus does not stack
		final boolean hasDivineShieldAlready = selectedGameObject.hasActiveAttribute(DivineShield.TYPE, true);

		// The shield check must run before this add; afterwards the new shield would always be
		// found and the heal would be skipped.
		selectedGameObject.addActiveAttribute(new DivineShield(1));

		if (!hasDivineShieldAlready)
		{
			selectedGameObject.heal(DivineShield.TEMPORARY_HPBONUS, false, objectRegistry);
		}

		final AnimationEvent animationEvent = gameEventFactory.createDivineShieldGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);

		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		// Each successful cast records 6 experience points for the action.
		setExperiencePointsForAction(6);

		final String resultText = actionSource.getName() + " shields " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Returning true tells the caller that the spell took effect.
		return true;
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getDescriptionHtml()
	{
		return getDivineShieldTillNextTurnDescription() +
				getDamageAfterExpiredCannotBeKilledDescription(DivineShield.TEMPORARY_HPBONUS) +
				getCooldownDescription() +
				getFailureRateDescription() +
				getWillBeImmuneToMindControlDescription() +
				getUndeadDemonElementalUnaffectedDescription() +
				"<i>Does not protect against Fire, Cold, Lightning, Magic,</i><br>" +
				"<i>Poison/Acid (poisonable units) attacks and spells.</i><br>";
	}

	@Override
	public String getInfoString()
	{
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString()
	{
		return "Divine Shield";
	}

	// -------------------------- OTHER METHODS --------------------------

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects)
	{
		// Each filter receives the previous result, narrowing the candidates by the caster itself,
		// death status, visibility to the caster's team, battle team, listed attribute types and
		// static-object status.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		// The listed types include DivineShield itself along with Construct, StoneForm, Elemental,
		// Demon, Undead and MagicImmunity, in line with the unaffected unit kinds named in the
		// description.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {DivineShield.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, Demon.TYPE, Undead.TYPE, MagicImmunity.TYPE}, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor()
	{
		return "white";
	}

	@Override
	public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked)
	{
		// SuppressingChainItem disables the spell whatever the base class would allow.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE))
			return false;
		return super.isActionActivateEnabled(gameObject, unblocked);
	}


}
