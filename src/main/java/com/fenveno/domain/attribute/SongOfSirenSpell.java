/*
 * Area spell that puts SongOfSiren on every unit passed to its action and strips SongOfFear from
 * the same units. Each target rolls its own duration from the caster's upgrade level. After the
 * loop, experience is set from the count, and one animation and one board update for all affected
 * units go to every controller. A summary line is then logged. The targeting filters mirror
 * SongOfFearSpell except for the team flag, and isToRemove drops this spell when the holder also
 * has SongOfFearSpell.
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
import java.util.Set;

public class SongOfSirenSpell 
	extends AreaActionableAttribute
{

	private static final long serialVersionUID = -3174505307439529539L;
	
	public final static String TYPE = SongOfSirenSpell.class.getSimpleName();

	public SongOfSirenSpell()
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
		
		// Logged before the empty check, so a cast that reaches nobody still leaves this line.
		final String resultText1 = actionSource.getName() + " invokes " + getNameString();  
		TurnLogHelper.broadcastTurnLogMessage(resultText1, objectRegistry);	
		
		// With no targets the method returns false after the invocation line.
		if (null == gameObjects || 
			0 == gameObjects.length)
			return false;
			
		final List<GameObject> songedGameObjectsList = new ArrayList<GameObject>();
		for (final GameObject gameObject: gameObjects)
		{
			// Rolled per target inside the loop, so each affected unit can get a different number
			// of turns.
			final int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice(); 
			
			gameObject.addActiveAttribute(new SongOfSiren(result));			
			// Removing SongOfFear right after adding SongOfSiren keeps the rule that only one song
			// can be active.
			gameObject.removeActiveAttribute(SongOfFear.TYPE);			
			
			songedGameObjectsList.add(gameObject);
		}
				
		final GameObject[] songedGameObjects = songedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		
		// Two experience points per affected unit, e.g. 3 units give 6.
		setExperiencePointsForAction(songedGameObjects.length * 2);		
		
		// One animation and one board update cover all affected units together.
		final AnimationEvent animationEvent2 = gameEventFactory.createSongOfSirenGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(songedGameObjects));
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
				
		return true;
	}	
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
	{
		// A holder that also has SongOfFearSpell loses this spell, so it does not keep both song
		// spells.
		if (currentAttributeTypes.contains(SongOfFearSpell.TYPE))
			return true;
		
		return super.isToRemove(gameObject, currentAttributeTypes);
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
		// The only filter whose flag differs from SongOfFearSpell: false here instead of true, in
		// line with the all-allies wording of getDescriptionHtml.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		targetableGameObjects = GameObjectHelper.filterByMoraleAffected(targetableGameObjects, false);
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Panic.TYPE, true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Demon.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		
		return targetableGameObjects;
	}	
	
	@Override
	public String getDescriptionHtml()
	{
		// The description uses the level 0 dice, and the "*" marker ties that duration to the
		// level progression note.
		return getSongOfSirenAllAlliesDescription(getUpgradedTwoPlusHalfDice(0), "*") +
				getBlastIsCenteredOnSelfDescription() +
				getCooldownDescription() +
				getFailureRateDescription() +				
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
		return "Siren's Song";
	} 	
	
	@Override
	public String getMarkerColor()
	{
		return "white";
	}
	
	
}
