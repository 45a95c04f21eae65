/*
 * Fires a cone-shaped morale attack in a chosen direction. It breaks the caster's invisibility,
 * logs the scream and sends a wave animation sized from range and spread, then rolls each given
 * object separately and lowers morale on those hit. Passive is stripped from every given target
 * before the rolls. Hit targets lose invisibility, and hits on other teams add to the action's
 * experience. Objects are unslept at both exits, and the same hit chance feeds the displayed
 * success rate through computeProbabilityOfHit.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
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

public class BansheeScreamWaveSpell extends WaveActionableAttribute
{
	private static final long serialVersionUID = 1461882273164722945L;
	public static final String TYPE = BansheeScreamWaveSpell.class.getSimpleName();
	public static final double WAVE_RANGE = 7d;
	public static final double WAVE_SPREAD = 0.7479982508547126d;

	public BansheeScreamWaveSpell()
	{
		this(1);
	}
	
	@Override
	public String getAttributeString()
	{
		// The part after the comma is what the String constructor parses back, so the two must
		// stay in step, e.g. "<type>,1" for the default.
		return getType() + "," + _usesInit;
	}
	
    public BansheeScreamWaveSpell(String argUsesInit)
    {
        // Throws NumberFormatException when the text is not a whole number.
        this(Integer.parseInt(argUsesInit));
    }
    	
    public BansheeScreamWaveSpell( int usesInit )
    {
        // Only usesInit varies per instance; every other setting, including WAVE_RANGE and
        // WAVE_SPREAD, is the same for all screams.
        super( 0, 0.1d, WAVE_RANGE, WAVE_SPREAD, 0d, usesInit, 0, 0, true, false, false );
    }

    @Override
    protected boolean actionActivateWaveSpellSelection(GameObject actionSource, GameObject[] gameObjects, double selectedDirectionRadians, ObjectRegistry objectRegistry)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        
		//
		// If invisible wear off!
		//
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
        
        String resultText = actionSource.getName()+ " screams!";
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        
        // Adding 3π/2 turns sin into -cos and cos into sin, so the points below work out to x +
        // d·cos(direction) and y - d·sin(direction); direction 0 with a range of 7 ends 7 units
        // along +x at the same y.
        double sinDirectionRadians = FastMath.sin(selectedDirectionRadians + FastMath.PI * 3d / 2d);
        double cosDirectionRadians = FastMath.cos(selectedDirectionRadians + FastMath.PI * 3d / 2d);
        
        // Send missle animation
        double startSizeFactor = actionSource.getSize();
        // The wave starts at the caster's edge, half its size from its centre along the direction,
        // and starts as wide as the caster.
        Coordinates startCoordinates = new Coordinates(
                        actionSource.getCoordinates().x - (actionSource.getSize()/2d)*sinDirectionRadians,
                        actionSource.getCoordinates().y - (actionSource.getSize()/2d)*cosDirectionRadians 
        );        
        // Width at the far end is twice the tangent of the spread angle times the range, e.g. a
        // spread of π/4 radians over range 7 gives 2·1·7 = 14.
        double endSizeFactor = 2d * FastMath.tan(getSpreadRadians()) * getRange(actionSource);
        Coordinates endCoordinates =  new Coordinates(
                        actionSource.getCoordinates().x - getRange(actionSource) * sinDirectionRadians,
                        actionSource.getCoordinates().y - getRange(actionSource) * cosDirectionRadians 
        );
        
        // The animation goes out before the target check, so a scream that reaches nobody is still
        // shown.
        AnimationEvent animationEvent1 = gameEventFactory.createBansheeScreamWaveMissleAnimationEvent(startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
        engine.processEventOnAllControllers(animationEvent1);

        // With no targets the objects are still unslept before false is returned.
        if(gameObjects == null || gameObjects.length == 0)
        {
                engine.unsleepGameObjects();
                return false;
        }
        
		// Remove Passive of target first if needed 
		for (GameObject gameObjectTmp : gameObjects)
		{
			// Passive is cleared from every target, hit or missed, and a board update is sent only
			// for those where the call reports a removal.
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry))
			{
				UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp); 
	            engine.processEventOnAllControllers(updateEvent);				
			}			
		}
            
        // for each GameObject, determine if die roll item applies to Game Object
        List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
        
        for(int i=0;i<gameObjects.length;i++)
        {
                // Each target is rolled independently; if getFailureRate() returns 0.1, each has a
                // 0.9 chance, so some, all or none may be hit.
                double probabilityOfHit = computeProbabilityOfHit(gameObjects[i]);

                if (Dice.checkSuccess(probabilityOfHit))
                {
                    hitGameObjectsList.add(gameObjects[i]);
                }
        }
        
        // Passing the shared empty array gives a correctly typed result, which is empty when
        // nothing was hit.
        GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        
        AnimationEvent animationEvent = gameEventFactory.createMoraleLossGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
        engine.processEventOnAllControllers(animationEvent);
        
		int experiencePoints = 0;
        
        for(int i=0;i<hitGameObjects.length;i++)
        {
            GameObject gameObject = hitGameObjects[i];
            // A fresh roll per target, scaled by the caster's upgrade level, so targets can lose
            // different amounts.
            int result = this.getUpgradedTwoTimesTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
            // Cached active attributes are dropped before the morale change, so later reads
            // recompute them.
            gameObject.invalidateActiveAttributesCache();
            gameObject.decreaseMorale(result, true, objectRegistry);

			// Only hits on another battle team add experience; allies caught in the wave lose
			// morale but give none.
			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId()))
			{
				experiencePoints += gameObject.getBattleExperiencePerHit();
			}

			//
			// If invisible wear off!
			//
			Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
        }
                
        String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);

        GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(hitGameObjects);
        engine.processEventOnAllControllers(updateEvent);

		setExperiencePointsForAction(experiencePoints);

		//
		// Log result
		//
		if (hitGameObjects.length == 0)
        {
            // One to four hit targets are listed by name; five or more are reported as a
            // capitalized count from numberToString.
            resultText = "No units lost Morale ("+getNameString()+")";
        }
        else if (hitGameObjects.length == 1)
        {
            resultText = punctuatedNames +" lost Morale ("+getNameString()+")";
        }
        else if (hitGameObjects.length > 1 && hitGameObjects.length < 5)
        {
            resultText = punctuatedNames +" lost Morale ("+getNameString()+")";
        }
        else
        {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length))+" units lost Morale ("+getNameString()+")";
        }

		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        engine.unsleepGameObjects();
        return true;
    }
	
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
    {
        // The array passes through three filters in turn, each taking the previous result: by the
        // source object, by dead status, then by whether morale can be affected.
        GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByMoraleAffected(targetableGameObjects, false);
        return targetableGameObjects;
    }


	@Override
	public String getDescriptionHtml()
	{
		return this.getMoraleLossDescription(getUpgradedTwoTimesTwoPlusHalfDice(0), "*")
                + this.getAffectsAlliesAndEnemiesDescription()
                + this.getCooldownDescription() + this.getFailureRateDescription()
				+ this.getTwoTimesTwoPlusHalfMoraleLossLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString()
	{
		return getNameString()+" (unblockable, wave, "+getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString()
	{
		return "Horrific Scream";
	}

    /**
     * The hit chance depends only on the failure rate; the target argument is not read.
     */
    private double computeProbabilityOfHit(GameObject targetableGameObject)
            {
                return 1.0d - this.getFailureRate();
            }
        
    @Override
    protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly)
    {
                
        // The base rate is scaled by the hit chance, e.g. a base of 0.9 with a failure rate of 0.1
        // shows 0.9 × 0.9 = 0.81.
        double probabilityOfHit = computeProbabilityOfHit(targetableGameObject);
        double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
        return successRate;
    }

	@Override
	public String getMarkerColor()
	{
		return "white";
	}

}
