/*
 * Runs a two-step, wave-shaped attack from an action source. actionActivate shows the range circle
 * and clears the saved state. Step 0 of actionActivateSelection turns the chosen point into a
 * direction and builds the blast sector for display. It also saves the target ids and the
 * direction in the two saved fields. Step 1 reads those fields back, rotates the source and checks
 * whether the invocation succeeds, then hands cloned, shuffled and resist-filtered targets to the
 * subclass's actionActivateWaveSpellSelection. Step 1 is refused unless a step 0 has run since the
 * last actionActivate.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.awt.geom.Line2D;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

/**
 * Base class for actionable attributes that hit every targetable Game Object inside a wave: a circle
 * slice sector from the action source towards the selected coordinates, defined by the range, the
 * spread and the thickness of the wave.
 * 
 * Step 0 selects the direction and saves the targets, step 1 casts the wave through
 * "actionActivateWaveSpellSelection()".
 */
public abstract class WaveActionableAttribute extends ActionableAttribute {
	private static final long serialVersionUID = 2517471536811878671L;

	/**
	 * A spread just above zero, so the angular test in getTargetableGameObjectsInWave still runs
	 * but accepts only targets whose tangent directions lie within a hundred-thousandth of a
	 * radian of the wave direction.
	 */
	public static final double WAVE_SPREAD_LINE=0.00001d;

	public static final double WAVE_SPREAD_MEDIUM=0.7479982508547126d;
	
	public static final double WAVE_THICKNESS_IMPALE=0.6d;
	
	/**
	 * Spread of the wave in radians on each side of the selected direction.
	 */
	protected final double _spreadRadians;
	
	/**
	 * Half-width of the straight corridor along the wave axis; a target is hit when its centre
	 * lies within thickness plus half its size of that axis, and a value of 0 switches the
	 * corridor test off.
	 */
	protected final double _thickness;
	
	/**
	 * Ids of the targetable Game Objects saved in step 0, used again when the wave is cast in step 1.
	 */
	protected long[] _savedTargetableGameObjectsIds;
	
	/**
	 * Double.MAX_VALUE means no direction has been chosen; actionActivate sets it, step 0 replaces
	 * it and step 1 refuses to run while it remains.
	 */
	protected double _savedSelectedDirectionRadians;
	
	public WaveActionableAttribute(
			final int costMP, 
			final double failureRate, 
			final double range, 
			final double spreadRadians,
			final double thickness,
			final int usesInit, 
			final int cooldownInit,
			final int experiencePointsLimitPerBattle,
			final boolean unblockable,
			final boolean resistable,
			final boolean actionableAfterMove) {
		super(
				10, 
				0, 
				0, 
				costMP, 
				failureRate, 
				range, 
				usesInit, 
				cooldownInit, 
				experiencePointsLimitPerBattle,
				unblockable,
				resistable,
				actionableAfterMove);

		_spreadRadians=spreadRadians;
		_thickness=thickness;
	}
	
	@Override
	public void actionActivate(final GameObject actionSource, final long actionStep, 
			final ObjectRegistry objectRegistry, final BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The same range circle serves as both the selectable area and the confirmation area of
		// the first prompt.
		final AreaX spellArea=AreaHelper.createCircleArea(actionSource.getCoordinates(), getRange(actionSource));
		// Clearing the saved state here makes a step 1 that arrives before a new step 0 return
		// false instead of reusing an older wave.
		_savedTargetableGameObjectsIds=null;
		_savedSelectedDirectionRadians=Double.MAX_VALUE;

		final GameEvent newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
				actionSource.getId(), getType(), 0, -1L,
				spellArea, getMarkerColor(), spellArea, false, null, null, null, null, 
				null, engine.isEveryControllerLocal());

		controller.processEvent(newEvent);
	}

	@Override
	public boolean actionActivateSelection(GameObject actionSource,
			final long actionStep, final GameObject selectedGameObject, 
			Coordinates selectedCoordinates,
			final boolean autoTriggeredAction,
			final ObjectRegistry objectRegistry, final BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		final CampaignTransferableData campaignData = battleBoard.getCampaignData();
		
		// Auto-triggered calls skip the enabled check; for other calls that check also depends on
		// whether the board reports the source as unblocked.
		if(!autoTriggeredAction && !isActionActivateEnabled(actionSource, battleBoard.isGameObjectUnblocked(actionSource))) {
			return false;
		}

		if(actionStep == 0) {
			if(selectedCoordinates == null) {
				return false;
			}
			
			// wave area in the selected direction, without the body of the action source
			final double directionRadians=actionSource.getCoordinates().getRotationRadiansTo(selectedCoordinates);
			final AreaX blastArea = AreaHelper.createCircleSliceSectorArea(
					actionSource.getCoordinates(), getRange(actionSource), directionRadians, getSpreadRadians(), getThickness());			
			// The caster's body is removed only from the drawn shape; the target list is computed
			// separately and may still contain the source.
			blastArea.subtract(actionSource.getBodyOutline(1.0));
			
			// get candidates according to the spell now, so that the same targets are used in the next step
			final GameObject[] targetableGameObjects=getTargetableGameObjectsInWave(actionSource, directionRadians, objectRegistry);
			// Ids are stored instead of objects so step 1 looks the targets up on the board again;
			// an id that can no longer be resolved makes step 1 throw IllegalStateException.
			final long[] targetableGameObjectsIds=GameObjectHelper.asGameObjectIds(targetableGameObjects);
			
			// only targets visible to the team of the action source are shown
			final String actionSourceTeamId=actionSource.getBattleTeamId();
			// The visible subset is used only for display and labels, while the saved ids keep
			// every target, hidden ones included.
			final GameObject[] targetableGameObjectsVisible=ArrayHelper.filterByCondition(targetableGameObjects,
					new Condition<GameObject>() {
						@Override
						public boolean is(GameObject gameObject) {
							// hidden objects are shown once they are damaged
							return (!gameObject.hasActiveAttribute(DontPaint.TYPE, true) || gameObject.isDamaged())
									&& !GameObjectHelper.isInvisibleForTeam(gameObject, actionSourceTeamId);
						}					
					}, false);
			final long[] targetableGameObjectsVisibleIds=GameObjectHelper.asGameObjectIds(targetableGameObjectsVisible);
				
			// accept the coordinates, save the targets
			_savedTargetableGameObjectsIds=targetableGameObjectsIds;
			_savedSelectedDirectionRadians=directionRadians;

			// refresh the action source on all controllers
	        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
	        engine.processEventOnAllControllers(newEvent);

			// the confirmation area is the blast area
			final AreaX confirmationArea=blastArea;
			
			String targetLabels[]=null;
			// Labels are indexed in step with the visible array; with the feature off they stay
			// null.
			if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue()) {
				targetLabels=new String[targetableGameObjectsVisible.length];
				for(int i=0; i<targetableGameObjectsVisible.length; i++) {
					// The rate is a fraction scaled to percent, e.g. 0.85 becomes 85 before it is
					// turned into label text.
					final double successChance=computeDisplayableActionSuccessRate(actionSource,  targetableGameObjectsVisible[i], i, true)*100;
					targetLabels[i]=StringHelper.toPercentChanceTextEmptyOn100(successChance);
				}
			}
			
			// Auto-triggered calls stop after saving the direction and targets, without a
			// confirmation prompt, and still report success.
			if(!autoTriggeredAction) {
				final GameEvent newEvent1 = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
						actionSource.getId(), getType(), 1, 0, 
						blastArea, getMarkerColor(), confirmationArea, false, targetableGameObjectsVisibleIds, targetLabels, 
						null, null, null, engine.isEveryControllerLocal());
				controller.processEvent(newEvent1);
			}
			
			return true;
		}
		else if(actionStep == 1) {
			// Reaching step 1 without a step 0 since the last actionActivate leaves the direction
			// at its marker value, so nothing is cast.
			if(_savedSelectedDirectionRadians == Double.MAX_VALUE) {
				return false;
			}
			
			GameObject[] gameObjects=null;
			try {
				gameObjects=GameObjectHelper.asGameObjects(_savedTargetableGameObjectsIds, battleBoard);
			} catch (UnknownGameObjectException e) {
				throw new IllegalStateException("Could not retrieve saved before objects");
			}
			
			// turn an action source that can move towards the saved direction
			if(getRange(actionSource) > 0 && actionSource.getSpeed() > 0) {
				final double rotation1=actionSource.getRotationRadians();
				actionSource.setRotationRadians(_savedSelectedDirectionRadians);
				final double rotation2=actionSource.getRotationRadians();
				final AnimationEvent animationEvent=gameEventFactory.createRotationGameObjectAnimationEvent(
						actionSource.getId(), rotation1, rotation2);
		        engine.processEventOnAllControllers(animationEvent);
			}
	        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
	        engine.processEventOnAllControllers(newEvent);

			// A failed invocation still ends the turn and grants experience below, but spends no
			// magic points, uses or cooldown.
			boolean success=checkInvocationSuccess(actionSource, controller, campaignData);
			
			if(success) {		
				if(gameObjects != null) {
					// first, clone the array because in following method each entry can be modified independently
					gameObjects=SystemServicesFactory.getInstance().deepClone(gameObjects);
					// Shuffling randomises the order in which the subclass applies its effect to
					// the targets.
					gameObjects = ArrayHelper.shuffle(gameObjects);

					if(isResistable()) {
						// Resistance may shrink the array, so only the returned array is passed
						// on.
						gameObjects = checkMagicResist(gameObjects, objectRegistry);
					}
					
					// if the action source is among the targets, use its cloned instance from now on
					for(GameObject gameObjectTmp:gameObjects) {
						// After the clone the original source object is no longer part of the
						// target array, so the clone with the same id is used to keep changes to
						// the source and to the targets on one instance.
						if(gameObjectTmp.getId() == actionSource.getId()) {
							actionSource = gameObjectTmp;
							break;
						}
					}
				}
				// gameObjects is null here only if the id lookup returned null.
				actionActivateWaveSpellSelection(actionSource, gameObjects, _savedSelectedDirectionRadians, objectRegistry);

				// spend ATTRIBUTE point
				actionSource.setMagicPoints(actionSource.getMagicPoints()-getCostMagicPoints());
				// Uses drop only for limited attributes that started with at least one use.
				if(getUsesInit() > 0 && !isUnlimitedUses()) {
					_usesLeft--;
				}
				_cooldownLeft=getCooldownInit();
			}
			
			// experience and kills are added whether the invocation succeeded or not
			actionSource.addExperience(getExperiencePointsForAction(), false, objectRegistry);
			actionSource.addKillsCounter(getKillsCountForAction(), objectRegistry);
			addExperiencePointsTotal(getExperiencePointsForAction());

			// Attack and move points are cleared only while the battle continues.
			if(!gameFlow.isBattleOver()) {
				actionSource.setAttackPoints(0);
				actionSource.setMovePoints(0);
			}

			if(!success) {
				// show the misspell animation on all controllers
		        final AnimationEvent animationEvent=gameEventFactory.createMispellGameObjectAnimationEvent(actionSource.getId());
		        engine.processEventOnAllControllers(animationEvent);
			}

			// send the spent points of the action source to all controllers
	        final GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
	        engine.processEventOnAllControllers(newEvent1);
	        
			if(!success) {				
				final String resultText=actionSource.getName()+" misspelled invocation ("+getNameString()+")";
				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			}
			
			return true;
		}
		else {
			// Any step other than 0 or 1 is a contract breach.
			throw new IllegalStateException("Not supported step ["+actionStep+"] in activateSelection");
		}
	}

	/**
	 * Narrows the targetable objects in range to those hit by the wave, through a corridor test
	 * along the direction or an angular spread test, and then applies filterTargetableGameObjects.
	 */
	public GameObject[] getTargetableGameObjectsInWave(final GameObject actionSource, final double directionRadians,
			final ObjectRegistry objectRegistry) {
		final GameObject[] targetableGameObjectsInRadius = 
				getTargetableGameObjectsInRange(actionSource, null, 0, objectRegistry);
		final List<GameObject> targetableGameObjectsList=new ArrayList<GameObject>();
		final Point2D circleCentre = actionSource.getCoordinates().getPoint2D(1.0);
		
		// With d the direction, (−sin(d+3π/2), −cos(d+3π/2)) equals (cos d, −sin d), so k lies 1.1
		// units from the centre along the axis of direction d in this coordinate convention.
		double sinDirectionRadians=FastMath.sin(directionRadians+FastMath.PI*3/2);
		double cosDirectionRadians=FastMath.cos(directionRadians+FastMath.PI*3/2);
				
		Point2D k=new Point2D.Double(
			circleCentre.getX()-sinDirectionRadians*1.1,
			circleCentre.getY()-cosDirectionRadians*1.1);
		
		for(GameObject targetedGameObject:targetableGameObjectsInRadius) {
			boolean success=false;
			double currentDifferenceRadians;

			// if first comparison succeeds, we do not need to check second one
			if(getThickness() > 0) {			
				currentDifferenceRadians=FastMath.abs(GeometryHelper.getRadiansDifference(
						actionSource.getCoordinates().getRotationRadiansTo(targetedGameObject.getCoordinates()), directionRadians));
				// Only targets within π/2 of the direction, in front of the source, can pass the
				// corridor test, so objects behind the source on the same axis are not hit.
				if(currentDifferenceRadians <= FastMath.PI/2) {
					final Line2D line=new Line2D.Double(circleCentre, k);
					Coordinates targetCoordinates=targetedGameObject.getCoordinates();
					double distance=line.ptLineDist(targetCoordinates.x, targetCoordinates.y);
					// For example, with WAVE_THICKNESS_IMPALE (0.6) and a target of size 1.0, the
					// target is hit when its centre lies within 1.1 of the axis.
					if (getThickness()+targetedGameObject.getSize()/2>=distance)
						success=true;
				}
			}

			if(!success && getSpreadRadians() > 0) {			
				// The tangent points from the source to the target's circle of radius size/2 give
				// the target's angular extent; any result other than exactly two points fails this
				// test.
				final Coordinates[] hitCoordinates=actionSource.getCoordinates().getTangleIntersectionCoordinates(
						targetedGameObject.getCoordinates(), targetedGameObject.getSize()/2);
				if(hitCoordinates.length == 2) {
					final double rotationRadians1=actionSource.getCoordinates().getRotationRadiansTo(hitCoordinates[0]);
					final double rotationRadians2=actionSource.getCoordinates().getRotationRadiansTo(hitCoordinates[1]);
					final double tanglesRotationDiagramsDifference=FastMath.min(
							FastMath.abs(GeometryHelper.getRadiansDifference(rotationRadians1, directionRadians)),
							FastMath.abs(GeometryHelper.getRadiansDifference(rotationRadians2, directionRadians)));
					// For example, with a spread of 0.5 rad and tangent directions 0.4 and 0.9 rad
					// from the wave direction, the smaller difference 0.4 is within the spread, so
					// the target is hit.
					if(tanglesRotationDiagramsDifference <= getSpreadRadians()) {
						success=true;
					}
				}
			}

			if(success) {
				targetableGameObjectsList.add(targetedGameObject);
			}
		}
		
		final GameObject[] targetableGameObjects=targetableGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		return filterTargetableGameObjects(actionSource, targetableGameObjects);
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, 
			GameObject selectedGameObject, Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry, BattleController controller) {
		// Wave attributes do their work through actionActivateWaveSpellSelection from step 1, so
		// this generic hook only reports that nothing was done.
		return false;
	}
	
	/**
	 * Subclasses apply the effect here; they receive the cloned, shuffled and resist-filtered
	 * targets, possibly null, and a source that may be the cloned instance.
	 */
	protected abstract boolean actionActivateWaveSpellSelection(
			final GameObject actionSource, 
			final GameObject[] targetableGameObjects,
			final double directionRadians,
			final ObjectRegistry objectRegistry);
	
	public double getSpreadRadians() {
		return _spreadRadians;
	}

	public double getThickness() {
		return _thickness;
	}

}
