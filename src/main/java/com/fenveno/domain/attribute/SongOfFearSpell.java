/*
 * Area spell that puts SongOfFear on every unit passed to its action and strips SongOfSiren from
 * the same units. Each target gets its own dice roll for the duration. After the loop, experience
 * is set from the count, and one animation and one board update for all affected units go to every
 * controller. A summary line is then logged. filterTargetableGameObjects decides which units reach
 * the action, and isActionActivateEnabled blocks the spell for holders of SuppressingChainItem.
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
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class SongOfFearSpell 
	extends AreaActionableAttribute
{

	private static final long serialVersionUID = 3634964414774381168L;
	
	public final static String TYPE = SongOfFearSpell.class.getSimpleName();

	public SongOfFearSpell()
	{
		super(10, 0, 0, 3, 0.1d, 0, 10.5, Integer.MAX_VALUE, 3, 30, false, false, false);
	}

	@Override
	protected boolean actionActivateAreaSpellSelection
	(
		final GameObject actionSource,
		final GameObject[] gameObjects,
		final Coordinates selectedCoordinates, 
		final ObjectRegistry objectRegistry,
		final BattleController controller
	)
	{
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The caster's invisibility is handled before any target is touched.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// The invocation is logged before the empty check, so even a cast that reaches nobody
		// leaves this line.
		final String resultText1 = actionSource.getName() + " invokes " + getNameString();  
		TurnLogHelper.broadcastTurnLogMessage(resultText1, objectRegistry);	
		
		// With no targets the engine still wakes its sleeping objects before false is returned.
		if (null == gameObjects || 
			0 == gameObjects.length)
		{
			engine.unsleepGameObjects();			
			
			return false;
		}
			
		final List<GameObject> songedGameObjectsList = new ArrayList<GameObject>();
		for (final GameObject gameObject: gameObjects)
		{
			// Rolled inside the loop, so three targets can end up with three different turn
			// counts.
			final int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice(); 
			
			gameObject.addActiveAttribute(new SongOfFear(result));		
			// Removing the opposite song upholds the rule stated in the description that only one
			// song can be active.
			gameObject.removeActiveAttribute(SongOfSiren.TYPE);
			
			songedGameObjectsList.add(gameObject);
		}
				
		final GameObject[] songedGameObjects = songedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		
		// Two experience points per affected unit, e.g. 4 units give 8.
		setExperiencePointsForAction(songedGameObjects.length * 2);		
		
		// One animation and one board update cover all affected units together rather than one
		// event per unit.
		final AnimationEvent animationEvent2 = gameEventFactory.createSongOfFearGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(songedGameObjects));
		engine.processEventOnAllControllers(animationEvent2);
		
		final GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(songedGameObjects);
		engine.processEventOnAllControllers(newEvent1);
		
		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(songedGameObjects);
		final String resultText2;
		// From 1 to 4 units the log names them; from 5 on only the count is written, spelled out
		// by StringHelper.numberToString with its first letter capitalized.
		if (0 == songedGameObjects.length )
			resultText2 = "No units were affected (" + getNameString() + ")";
		else
		if (0 < songedGameObjects.length && 
			5 > songedGameObjects.length)
			resultText2 = actionSource.getName() + " affected " + punctuatedNames + " (" + getNameString() + ")";
		else
			resultText2 = actionSource.getName() + " affected " + StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(songedGameObjects.length)) + " units (" + getNameString() + ")";
		TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);

		// Sleeping objects are woken only after every event and log line has gone out.
		engine.unsleepGameObjects();
				
		return true;
	}	
	
	@Override
	public GameObject[] filterTargetableGameObjects
	(
		final GameObject actionSource,
		final GameObject[] gameObjects
	)
	{
		GameObject[] targetableGameObjects = gameObjects;
		
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);					
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// Units not affected by morale and units already panicking are dropped, as are holders of
		// Undead, Demon, Elemental or MagicImmunity; these match the unaffected notes in
		// getDescriptionHtml.
		targetableGameObjects = GameObjectHelper.filterByMoraleAffected(targetableGameObjects, false);
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Panic.TYPE, true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Demon.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		
		return targetableGameObjects;
	}			
	
	@Override
	public String getDescriptionHtml()
	{
		return getSongOfFearAllEnemiesDescription(getUpgradedTwoPlusHalfDice(0), "*") +
				getBlastIsCenteredOnSelfDescription() +
				getCooldownDescription() +
				getFailureRateDescription() +
				getCannotBeResistedDescription() +
				getNoMoraleUnitsUnaffectedDescription() +
				getPanickingUnitsUnaffectedDescription() +
				getUndeadDemonElementalUnaffectedDescription() +
				getTwoPlusHalfDurationLevelProgressionDescription("*") +
				"<i>" + "(Only one song can be active.)" + "</i><br>"					
				;
	}
	
	@Override
	public String getInfoString()
	{
		return getNameString() +	" (" + 
				"blast" + ", " +
				getCostMagicPointsTag() +
				getCooldownLeftTag() +
				getUsesLeftTag() +
				"medium range" +
				")";
	}

	@Override
	public String getNameString()
	{
		return "Song of Fear";
	} 	
	
	@Override
	public String getMarkerColor()
	{
		return "orange";
	}
	
	@Override
	public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked)
	{
		// A holder of SuppressingChainItem cannot activate the spell, whatever the base class
		// would allow.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE))
			return false;
		
		return super.isActionActivateEnabled(gameObject, unblocked);
	}	
	
}
