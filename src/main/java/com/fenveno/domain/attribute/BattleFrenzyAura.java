/*
 * Each activation picks up to a set number of random eligible units within BLAST_RANGE and gives
 * each a one-turn Battle Frenzy. A caster that is dead, paralyzed or in stone form does nothing.
 * Otherwise it loses invisibility, and the candidates are shuffled and trimmed. Rays are then
 * animated from caster to each target and the frenzy is applied, followed by a combined animation,
 * a board update and a turn-log line. The target count is kept in _targetsCount and round-trips
 * through getAttributeString and the String constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

public class BattleFrenzyAura extends AuraAreaActionableAttribute
{
	private static final long serialVersionUID = -7084089104969442338L;
	public static final String TYPE = BattleFrenzyAura.class.getSimpleName();
	public static final double BLAST_RANGE = 4.5d;	
	/**
	 * Maximum number of targets per activation; zero or less means every eligible unit is
	 * affected.
	 */
	public final int _targetsCount;
	
	public BattleFrenzyAura()
	{
		this(3);
	}
	
	@Override
	public String getAttributeString()
	{
		// The count after the comma is what the String constructor parses back, e.g. "<type>,3"
		// for the default.
		return getType() + "," + _targetsCount;
	}
	
	public BattleFrenzyAura(String argTargetsCount) 
	{
		// Throws NumberFormatException when the text is not a whole number.
		this(Integer.parseInt(argTargetsCount));
	}

	public BattleFrenzyAura(int targetsCount)
	{
		super(16550, 508, BLAST_RANGE, false);
		_targetsCount = targetsCount;
	}	
	
    @Override
    protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        
        
        // This check runs before invisibility is removed, so a blocked caster keeps it and no
        // event is sent.
        if(actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE, true) || actionSource.hasActiveAttribute(StoneForm.TYPE, true))
        {
        	return false;
        }
        
		//
		// If invisible wear off!
		//
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
        
        // An empty selection returns false after invisibility has already been removed.
        if(gameObjects == null || gameObjects.length == 0)
        {
            return false;
        }
        

        // Shuffling before the trim makes the kept targets a random subset: with 6 candidates and
        // a count of 3, three random ones remain.
        gameObjects = ArrayHelper.shuffle(gameObjects);
        
        if(_targetsCount > 0)
        {
            gameObjects = ArrayHelper.trim(gameObjects, _targetsCount);
        }        
                
        // The caster may be among the targets; it gets the frenzy but no ray animation, matched by
        // id.
        for (GameObject gameObject: gameObjects)
        {
        	// Don't send missile to caster.
        	if (actionSource.getId() != gameObject.getId())
        	{
		        // Send missle animations
		        
		        AnimationEvent animationEvent1 = gameEventFactory.createBattleFrenzyRayGameObjectAnimationEvent(actionSource.getId(), gameObject.getId());
		        engine.processEventOnAllControllers(animationEvent1);        	
        	}
        }	                
                
        for (GameObject gameObject: gameObjects)
        {                  
            // Each target gets a fresh one-turn BattleFrenzy, and its attribute cache is dropped
            // so the new bonus is picked up on the next read.
            gameObject.addActiveAttribute(new BattleFrenzy(1));
            gameObject.invalidateActiveAttributesCache();
        }
             
        
		// One combined animation and then one board update cover all targets at once.
		AnimationEvent animationEvent = gameEventFactory.createBattleFrenzyGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(gameObjects));
		engine.processEventOnAllControllers(animationEvent);
		
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
        engine.processEventOnAllControllers(newEvent);
                
        String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);
        String resultText="";
                
        if(gameObjects.length != 0)
        {
            // One target uses "has", two to four list names with "have", and five or more give a
            // capitalized count from numberToString.
            if(gameObjects.length == 1)
            {
                    resultText = punctuatedNames +" has been frenzied ("+ getNameString() + ")";
            }
            else if(gameObjects.length > 1 && gameObjects.length < 5)
            {
                    resultText = punctuatedNames +" have been frenzied ("+ getNameString() + ")";
            }
            else
            {
                    resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length)) +" units have been frenzied ("+ getNameString() + ")";
            }
        }
    
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        return true;
    }
    
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
    {
        // Candidates pass through five filters in turn: dead status, the caster itself,
        // invisibility to the caster's team, battle team and attribute types. The attribute list
        // includes BattleFrenzy, and the description says constructs and elementals are
        // unaffected.
        GameObject[] targetableGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);        
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE, BattleFrenzy.TYPE}, true);
        return targetableGameObjects;
    }

	@Override
	public String getDescriptionHtml()
	{
		return this.getBattleFrenzyTillNextTurnDescription() + this.getRandomTargetsCountDescription(_targetsCount) + getAutoActivatedEveryTurnDescription()
						+ getConstructElementalUnaffectedDescription();
	}

	@Override
	public String getInfoString()
	{
		return getNameString() + " (aura, short range)";
	}

	@Override
	public String getNameString()
	{
		return "Battle Frenzy Aura";
	}

	@Override
    public String getMarkerColor()
    {
    	return "orange";
    }
}
