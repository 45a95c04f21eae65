/*
 * An aura skill that gives Disease to a limited, random set of units near the source. Each
 * victim's duration is rolled from the shared DiseaseCarrier dice. Candidates first pass
 * filterTargetableGameObjects, which screens by dead status, the source itself, invisibility to
 * the source's team, battle team, diseaseability, and existing Disease or MagicImmunity.
 * Activation then shuffles and trims the candidates, plays rays, applies the attribute, refreshes
 * the board and logs one summary line. The target count is written into the attribute string, so
 * it can be rebuilt through the String constructor.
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

public class DiseaseAura extends AuraAreaActionableAttribute {
	
	private static final long serialVersionUID = -4002885087150132375L;
	
	public static final String TYPE = DiseaseAura.class.getSimpleName();

	public static final double BLAST_RANGE = 4.5;
	
	/**
	 * Upper bound on units infected per activation. A value of zero or below skips trimming, so
	 * every filtered candidate is infected.
	 */
	public final int _targetsCount;
	
	public DiseaseAura() {
		this(3);
	}
	
	/**
	 * serializes the targets count along with the type.
	 */
	@Override
	public String getAttributeString() {
		// Writes the count after a comma so the String constructor can restore it.
		return getType() + "," + _targetsCount;
	}
	
	/**
	 * @param argTargetsCount the targets count in its string form.
	 */
	public DiseaseAura(String argTargetsCount) {
		// Integer.parseInt throws NumberFormatException if the text is not a whole number.
		this(Integer.parseInt(argTargetsCount));
	}
	
	public DiseaseAura(int targetsCount) {
		super(16525, 509, BLAST_RANGE, false);
		
		_targetsCount = targetsCount;
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects,
			Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// A dead, paralyzed or stone-form source cannot act. It returns false before any state
		// changes.
		if (actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE, true) || actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
			return false;
		}
						
		// This runs before the empty-target check, so it happens even when nobody ends up
		// infected.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		if (gameObjects == null || gameObjects.length == 0) {
			return false;
		}
		
		//random targets order
		gameObjects = ArrayHelper.shuffle(gameObjects);

		
		// Shuffling before trimming makes the kept units a random subset. For example, seven
		// candidates with a count of 3 keep the first three of the shuffled array.
		if (_targetsCount > 0) {
			gameObjects = ArrayHelper.trim(gameObjects, _targetsCount);
		}
		
		for (GameObject gameObject : gameObjects) {
			// No ray is drawn from the source to itself.
			if (actionSource.getId() != gameObject.getId()) {
				AnimationEvent rayEvent = gameEventFactory.createDiseaseRayGameObjectAnimationEvent(actionSource.getId(), gameObject.getId());
				engine.processEventOnAllControllers(rayEvent);
			}
		}
		
		for (GameObject gameObject : gameObjects) {
			// Each target rolls separately from 1d3+5, giving 6 to 8 turns per unit.
			int result = DiseaseCarrier.dice.throwDice();
			gameObject.addActiveAttribute(new Disease(result));
			// The cache is invalidated per target so the new Disease counts at once.
			gameObject.invalidateActiveAttributesCache();
		}
		
		AnimationEvent animationEvent = gameEventFactory.createDiseaseGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(gameObjects));
	    engine.processEventOnAllControllers(animationEvent);
	    
	    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
	    engine.processEventOnAllControllers(newEvent);
	    

		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);
	    String resultText = "";
	    // Wording depends on the count. One target uses the singular. Two to four list their
	    // names. Five or more give only the count, spelled out by numberToString.
	    if (gameObjects.length != 0) {
		    if (gameObjects.length == 1) {
		    	resultText = punctuatedNames + " has been infected (" + getNameString() + ")";
		    }
		    else if (gameObjects.length > 1 && gameObjects.length < 5) {
		    	resultText = punctuatedNames + " have been infected (" + getNameString() + ")";
		    }
		    else {
		    	resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length)) + " units have been infected (" + getNameString() + ")";
		    }
	    }
	    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	    return true;
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
    	targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    	targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
    	targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
    	targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
    	targetableGameObjects = GameObjectHelper.filterByDiseaseable(targetableGameObjects, false);
    	targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Disease.TYPE, MagicImmunity.TYPE}, true);
    	return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getDiseasedDescription(DiseaseCarrier.dice) + getRandomTargetsCountDescription(_targetsCount) + getAutoActivatedEveryTurnDescription() + getUndeadConstructElementalPlantsUnaffectedDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (aura, short range)";
	}
	
	@Override
	public String getNameString() {
		return "Disease Aura";
	}
	
	@Override
	public String getMarkerColor() {
		return "green";
	}
}
