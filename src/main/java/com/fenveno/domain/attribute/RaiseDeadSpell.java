/*
 * Casts a spell on a dead unit: an Undead corpse is revived in place, while any other corpse is
 * replaced by a new skeleton-type unit that joins the caster's team. actionActivateSpellSelection
 * does the work in three stages. First it checks the target and revives or replaces it. Then it
 * plays a blast and fade-in animation on every controller. Last, it runs the raise-dead variable
 * and conversation hooks, logs the result and rechecks invisibility.
 * getRaisedNonUndeadGameObjectType picks the replacement type, and filterTargetableGameObjects
 * limits which corpses can be chosen.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.BonniesAchievement;
import com.fenveno.domain.achievement.UndeadMinionAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;

public class RaiseDeadSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3489002842683256578L;
	public static final String TYPE = RaiseDeadSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPERAISED_SKELETON = "skeleton";
	public static final String GAMEOBJECTTYPERAISED_SKELETONWARRIOR = "skeletonwarrior";
	public static final String GAMEOBJECTTYPERAISED_SKELETONARCHER = "skeletonarcher";
	public static final String GAMEOBJECTTYPERAISED_SKELETONMAGE = "skeletonmage";
	public static final String GAMEOBJECTTYPERAISED_SKELETONRIDER = "skeletonrider";
	public static final String GAMEOBJECTTYPERAISED_BONEGOLEM = "bonegolem";
	public static final String GAMEOBJECTTYPERAISED_BONEDRAGON = "bonedragon";
	
	public RaiseDeadSpell() {
		super(10, 0, 0, 2, 0.0,
				10.5, 
				Integer.MAX_VALUE,
				0,
				0,
				false,false,false);
	}
	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject,
			Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
			BattleController controller) {
		// Only a dead target can be raised; returning false reports that nothing happened.
		if(selectedGameObject==null){return false;}
		if(!selectedGameObject.isDead()){return false;}
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		//fix invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// An Undead corpse is revived as the same object, so its attributes, id and name stay as
		// they were.
		if(selectedGameObject.hasActiveAttribute(Undead.TYPE)){
			//resurrect selected undead gameobject
			
			selectedGameObject.removeActiveAttribute(WerewolfBite.TYPE);
			selectedGameObject.heal(selectedGameObject.getBattleMaxHitPoints(), true, objectRegistry);
			selectedGameObject.setMorale(selectedGameObject.getBattleInitMorale());
			selectedGameObject.setRandomRotationRadians();
			// The revived undead gets no move or attack points, so unlike a raised skeleton it
			// cannot act this turn.
			selectedGameObject.setMovePoints(0);
			selectedGameObject.setAttackPoints(0);
			
			// The activation hooks run only when a DontPaint attribute was actually present and
			// removed, as the boolean result shows.
			boolean removedDontPaint = selectedGameObject.removeActiveAttribute(DontPaint.TYPE);
			if(removedDontPaint){
				//do secrets/conversation upon activation
				SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) selectedGameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
				if(setVariableOnActivation!=null){
					setVariableOnActivation.executeSetVariable(selectedGameObject, objectRegistry);
				}
				ConversationOnActivation conversationOnActivation = (ConversationOnActivation)
						selectedGameObject.getActiveAttribute(ConversationOnActivation.TYPE);
				if(conversationOnActivation!=null){
					conversationOnActivation.playConversation(selectedGameObject, objectRegistry);
				}
			}			

			SetVariableOnControl setVariableOnControl = (
					SetVariableOnControl
					) selectedGameObject.getActiveAttribute(SetVariableOnControl.TYPE);
			if(setVariableOnControl!=null){
				setVariableOnControl.executeSetVariable(selectedGameObject, objectRegistry);
			}
			
			ConversationOnControl conversationOnControl = (ConversationOnControl)
					selectedGameObject.getActiveAttribute(ConversationOnControl.TYPE);
			if(conversationOnControl!=null){
				conversationOnControl.playConversation(selectedGameObject, objectRegistry);
			}
			
			ControlAchievement controlAchievement = (ControlAchievement) selectedGameObject.getActiveAttribute(ControlAchievement.TYPE);
			// The achievement unlocks only when the controller has a GUI. The attribute is removed
			// afterwards, so later revivals of the same unit do not unlock it again.
			if(controlAchievement!=null && controller.isGui()){
				String achievementType = controlAchievement.getAchievementType();
				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(achievementType);
				selectedGameObject.removeActiveAttribute(ControlAchievement.TYPE);
			}
			
		}else{
			
			//determine raised type based on necromancer upgrade level and dead gameobject type
			String raisedGameObjectType = getRaisedNonUndeadGameObjectType(actionSource.getUpgradeLevel(), selectedGameObject);

			//name
			String savedName;
			// Only a custom name is kept; otherwise the new unit uses whatever name its type gets
			// from the factory.
			if(selectedGameObject.hasCustomName()){
				savedName = selectedGameObject.getName();
			}else{
				savedName = null;
			}
			
			//coordinates
			Coordinates savedCoordinates = selectedGameObject.getCoordinates();
			
			
			// These values are read before selectedGameObject is reassigned to the new object,
			// because after that the corpse is no longer reachable from this method.
			int savedExperience = selectedGameObject.getExperience();
			int savedUpgradeLevel = selectedGameObject.getUpgradeLevel();
			
			SetVariableOnRaiseDead savedSetVariableOnRaiseDead = (SetVariableOnRaiseDead) selectedGameObject.getActiveAttribute(SetVariableOnRaiseDead.TYPE);
			ConversationOnRaiseDead savedConversationOnRaiseDead = (ConversationOnRaiseDead) selectedGameObject.getActiveAttribute(ConversationOnRaiseDead.TYPE);
			
			//create gameobject, add coordinates and id from savedata, color and team from actionsource
			selectedGameObject = GameObjectFactory.createGameObject(raisedGameObjectType, false,
					selectedGameObject.getId());
			
			selectedGameObject.setRandomRotationRadians();
			selectedGameObject.setCoordinates(savedCoordinates);
			
			//set name
			if(savedName!=null){
				selectedGameObject.setName(savedName);
			}
			
			//restore raise dead secrets/conversation
			if(savedSetVariableOnRaiseDead!=null){
				selectedGameObject.addActiveAttribute(savedSetVariableOnRaiseDead);
			}
			if(savedConversationOnRaiseDead!=null){
				selectedGameObject.addActiveAttribute(savedConversationOnRaiseDead);
			}
			
			selectedGameObject.setExperience(savedExperience);
			// The raised unit is marked with NoPrice.
			selectedGameObject.addActiveAttribute(new NoPrice());
			
			selectedGameObject.setTeamId(actionSource.getBattleTeamId());
			selectedGameObject.setColor(actionSource.getBattleColor());
			
			// When createUpgradeAttribute returns null, the raised unit gets no upgrade attribute.
			Attribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(savedUpgradeLevel);
			if(upgradeAttribute!=null){
				selectedGameObject.addActiveAttribute(upgradeAttribute);
			}
			// Full initial attack and move points let the raised unit act in the same turn, as the
			// description promises.
			selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints());
			selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints());
			
			selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates());
			
			// The id is copied into a final local so that the anonymous Runnable below can capture
			// it.
			final long selectedGameObjectId = selectedGameObject.getId();
			
			//process auto-activable attributes of the raised gameobject
			SystemServicesFactory.getInstance().invokeLatest(new Runnable(){

				@Override
				public void run() {
					GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30,
							new long[]{selectedGameObjectId});
					engine.processEvent(controller, actionEvent);
				}
				
			});
			
			
			
			//unlock BonniesAchievement when raising a bone dragon
			if(raisedGameObjectType.equals(GAMEOBJECTTYPERAISED_BONEDRAGON)
					&& controller.isGui()){
				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(BonniesAchievement.TYPE);
			}
			
			
		}
		
		// This achievement unlocks on every successful cast in a GUI, in both branches.
		if(controller.isGui()){
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(UndeadMinionAchievement.TYPE);
		}
		
		selectedGameObject.setRandomRotationRadians();
		GameObjectHelper.refitGameObject(selectedGameObject, null, null, objectRegistry);
		
		// The sprite is made fully transparent and pushed to the board after the blast, so the
		// fade-in that follows starts from an invisible unit and ends at alpha 1.
		AnimationEvent blastAnimationEvent = gameEventFactory.createRaiseDeadBlastGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(blastAnimationEvent);
		selectedGameObject.setSpriteAlpha(0.0F);
		GameEvent blastUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(blastUpdateEvent);
		
		AnimationEvent fadeInAnimationEvent = gameEventFactory.createRaiseDeadFadeInGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(fadeInAnimationEvent);
		selectedGameObject.setSpriteAlpha(1.0F);
		GameEvent fadeInUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(fadeInUpdateEvent);
		
		//do secrets/conversation
		SetVariableOnRaiseDead setVariableOnRaiseDead = (SetVariableOnRaiseDead) selectedGameObject.getActiveAttribute(SetVariableOnRaiseDead.TYPE);
		if(setVariableOnRaiseDead!=null){
			setVariableOnRaiseDead.executeSetVariable(selectedGameObject, objectRegistry);
		}
		ConversationOnRaiseDead conversationOnRaiseDead = (ConversationOnRaiseDead)
				selectedGameObject.getActiveAttribute(ConversationOnRaiseDead.TYPE);
		if(conversationOnRaiseDead!=null){
			conversationOnRaiseDead.playConversation(selectedGameObject, objectRegistry);
		}
		
		String resultText = actionSource.getName()+" raised "+
				selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		//recheck invisibility against nearby enemies
		Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);
		// True tells the caller the spell took effect.
		return true;
	}

	/**
	 * Later checks override earlier ones, so precedence is: Dragons race first, then Knights, then
	 * the caster races, then ranged attacks, then the hit-point tiers. For example, a level 3
	 * caster on a Knights corpse with 10 max HP gets skeletonrider, not bonegolem. A level 0
	 * caster always gets skeleton, except from Dragons, which give bonedragon at any level.
	 */
	public static String getRaisedNonUndeadGameObjectType(int actionSourceUpgradeLevel, GameObject deadGameObject) {
		String raisedGameObjectType = GAMEOBJECTTYPERAISED_SKELETON;
		// The hit-point tiers are 8 or more max HP for bonegolem at level 3 and up, and 3 or more
		// for skeletonwarrior at level 1 and up. A level 2 caster on an 8 HP corpse falls through
		// to skeletonwarrior.
		if(actionSourceUpgradeLevel>=3
				&& deadGameObject.getMaxHitPoints()>=8){
			
			raisedGameObjectType = GAMEOBJECTTYPERAISED_BONEGOLEM;
			
		}else if(actionSourceUpgradeLevel>=1 && deadGameObject.getMaxHitPoints()>=3){
			
			raisedGameObjectType = GAMEOBJECTTYPERAISED_SKELETONWARRIOR;
			
		}
		
		// A long- or medium-ranged corpse becomes an archer, whatever its hit points.
		if(actionSourceUpgradeLevel>=1 &&
				(deadGameObject.hasActiveAttribute(LongRangedAttack.TYPE)
				|| deadGameObject.hasActiveAttribute(MediumRangedAttack.TYPE))){
			
			raisedGameObjectType = GAMEOBJECTTYPERAISED_SKELETONARCHER;
			
		}
		
		if(actionSourceUpgradeLevel>=2 &&
				(deadGameObject.getRace().equalsIgnoreCase("Necromancers")
						|| deadGameObject.getRace().equalsIgnoreCase("Mages")
						|| deadGameObject.getRace().equalsIgnoreCase("Shamans")
						|| deadGameObject.getRace().equalsIgnoreCase("Priests"))){
			
			raisedGameObjectType = GAMEOBJECTTYPERAISED_SKELETONMAGE;
			
		}
		
		if(actionSourceUpgradeLevel>=2 &&
				(deadGameObject.getRace().equalsIgnoreCase("Knights"))){
			
			raisedGameObjectType = GAMEOBJECTTYPERAISED_SKELETONRIDER;
			
		}
		
		if(deadGameObject.getRace().equalsIgnoreCase("Dragons")){
			
			raisedGameObjectType = GAMEOBJECTTYPERAISED_BONEDRAGON;
			
		}
		return raisedGameObjectType;
	}
	
	@Override
	public String getDescriptionHtml() {
		return "&nbsp;"+"\u2022"+" "+"Re-animates a fallen Undead ally"+"<br>"+
			"&nbsp;"+"\u2022"+" "+"Raises Skeleton from enemy corpse"+"<br>"+
			"&nbsp;"+"\u2022"+" "+"Skeleton's type varies based on enemy's type"+"<br>"+
			"&nbsp;"+"\u2022"+" "+"Skeleton can act in the same turn"+"<br>" +
			"<i>Unit will be carried forward into future scenarios.</i><br>"
			+"<i>(immobile units are discarded after battle).</i><br>"
			;
	}

	@Override
	public String getInfoString() {
		// Combines the display name with the magic-point cost and range tags.
		return getNameString()+" ("+getCostMagicPointsTag()+getRangeTag()+")";
	}

	@Override
	public String getNameString() {
		return "Raise Dead";
	}
	


	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource,
			GameObject[] gameObjects) {
		
		// The filters run in sequence, so the caster, Hero and PlotArmor units, and units
		// invisible to the caster's team are removed before the two pools are split.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[]{Hero.TYPE,PlotArmor.TYPE}, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, false);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		
		// Undead corpses are kept only when they are on the caster's battle team.
		GameObject[] targetableOwnUndeadGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Undead.TYPE, false);
		targetableOwnUndeadGameObjects = GameObjectHelper.filterByBattleTeamId(targetableOwnUndeadGameObjects, actionSource.getBattleTeamId(), false);
		
		// Non-undead corpses of any team qualify unless they are Construct, StoneForm, Plant or
		// Elemental.
		GameObject[] targetableNonUndeadGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Undead.TYPE, true);
		targetableNonUndeadGameObjects = GameObjectHelper.filterByAttributes(targetableNonUndeadGameObjects, new String[]{Construct.TYPE,StoneForm.TYPE,
				Plant.TYPE,Elemental.TYPE}, true);
		
		// The two pools are exclusive on Undead, and the merge also drops any duplicates.
		targetableGameObjects = ArrayHelper.mergeArraysNoDuplicates(new GameObject[][]{targetableOwnUndeadGameObjects,targetableNonUndeadGameObjects});
		
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "lightgray";
	}

}
