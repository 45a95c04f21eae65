/*
 * Single-target spell that puts a Slowed effect on one chosen unit. actionActivateSpellSelection
 * works on a deep clone of the selection. It may strip a Passive state from the clone, rolls the
 * effect's length from the caster's upgrade level and attaches Slowed. It then sends an animation,
 * a board update carrying the clone and a turn-log line to every controller.
 * filterTargetableGameObjects narrows which units can be chosen, and isToRemove drops this spell
 * when the holder also has MassSlowSpell.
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
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class SlowSpell 
	extends ActionableAttribute
{

	private static final long serialVersionUID = 2318850448057317191L;
	
	public final static String TYPE = SlowSpell.class.getSimpleName();

	public SlowSpell()
	{
		super(10, 0, 0, 1, 0.1d, 10.5d, Integer.MAX_VALUE, 2, 30, false, true, false);
	}

	@Override
	protected boolean actionActivateSpellSelection
	(
		final GameObject actionSource,
		final long actionStep,
		GameObject selectedGameObject,
		final Coordinates selectedCoordinates, 
		final ObjectRegistry objectRegistry,
		final BattleController controller
	)
	{
		// A selection with no unit does nothing and reports false, so no experience, events or log
		// line are produced.
		if (null == selectedGameObject)
			return false;

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// The caster's invisibility is handled before anything is done to the target.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// From here on the clone, not the passed object, receives every change, and the clone is
		// what the board update events carry to the controllers.
		selectedGameObject = selectedGameObject.deepClone();
		
		// Flat experience for the cast, independent of the rolled duration.
		setExperiencePointsForAction(6);

		// When a Passive state was removed, the board is refreshed at once, so controllers see
		// that change apart from the later update that includes Slowed.
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry))
		{
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}

		// The duration in turns comes from a dice roll built for the caster's upgrade level;
		// getDescriptionHtml shows the same dice at level 0.
		final int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
		selectedGameObject.addActiveAttribute(new Slowed(result));

		final AnimationEvent animationEvent = gameEventFactory.createSlowGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);

		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		final String resultText = actionSource.getName() + " slowed " + selectedGameObject.getName(); 
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Wakes the engine's sleeping game objects only after all events and the log line are
		// sent.
		engine.unsleepGameObjects();

		return true;
	}	

	@Override
	public String getDescriptionHtml()
	{
		// The "*" marker ties the level 0 duration shown first to the level progression note at
		// the end.
		return getSlowedWithTagDescription(getUpgradedTwoPlusHalfDice(0), "*") +
				getCooldownDescription() +
				getFailureRateDescription() +
				getElementalUnaffectedDescription() +
				getTwoPlusHalfDurationLevelProgressionDescription("*");
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
	{
		// A holder that also has MassSlowSpell loses this single-target version.
		if (currentAttributeTypes.contains(MassSlowSpell.TYPE))
			return true;
		
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
	 
	@Override
	public String getInfoString()
	{
		return getNameString() +	" (" + 
				getCostMagicPointsTag() +
				getCooldownLeftTag() +
				getRangeTag() +
				")";
	}

	@Override
	public String getNameString()
	{
		return "Slow";
	} 	
	
	@Override
	public GameObject[] filterTargetableGameObjects
	(
		final GameObject actionSource,
		final GameObject[] gameObjects
	)
	{
		// Each filter works on the previous result, so candidates are cut step by step: the
		// caster, dead units, units invisible to the caster's team, the caster's own team id,
		// Elemental or MagicImmunity holders, and static objects.
		GameObject[] targetableGameObjects = gameObjects;
		
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);					
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Elemental.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		
		return targetableGameObjects;
	}		
	
	@Override
	public String getMarkerColor()
	{
		return "orange";
	}

}
