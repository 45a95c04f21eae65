/*
 * Implements the Detonate area spell: the caster destroys itself and hits every object in the
 * blast with fire damage. actionActivateAreaSpellSelection removes the caster from the board,
 * plays the blast, rolls a hit against each candidate, then applies damage with its modifiers and
 * publishes hits, misses and deaths to all controllers. A hit object that dies while carrying this
 * attribute is passed to triggerSelfDetonation, which queues its own blast as a Runnable instead
 * of running it inside the current damage loop. When the attribute is replaceable, a renamed clone
 * of the caster is added to the campaign's extra objects; repeated calls for the same caster add
 * only one clone.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.FlammableAchievement;
import com.fenveno.domain.achievement.KBoomAchievement;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DetonateSpell extends AreaActionableAttribute{

	private static final long serialVersionUID = 1746206106572739772L;
	private static final Logger logger = LoggerFactory.getLogger(DetonateSpell.class.getSimpleName());
    
    public final static String TYPE = DetonateSpell.class.getSimpleName();
    public final static double BLAST_RANGE = 4.1;

    private final int _attackStrength;	
    private final boolean _replaceable;
    
	/**
	 * Defaults to attack strength 8 and a non-replaceable blast.
	 */
	public DetonateSpell() {
		this(8,false);
	}
	
	public DetonateSpell(final int attackStrength) {
		this(attackStrength,false);
	}	
	
	public DetonateSpell(final int attackStrength, final boolean replaceable) {
		super(10, 0, 0, 0, 0.0, 0.0, BLAST_RANGE, Integer.MAX_VALUE, 0, 0, true, false, true);
		_attackStrength = attackStrength;
		_replaceable = replaceable;
	}
	
	/**
	 * Writes "type,strength,replaceable"; the two values follow the argument order of the String
	 * constructors below.
	 */
	@Override
	public String getAttributeString() {
		return getType()+","+_attackStrength+","+_replaceable;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text, so a malformed attribute
	 * string fails here.
	 */
	public DetonateSpell(final String argAttackStrength) {
		this(Integer.parseInt(argAttackStrength),false);
	}
	
	public DetonateSpell(final String argAttackStrength, final String argReplaceable) {
		this(Integer.parseInt(argAttackStrength),StringHelper.parseBoolean(argReplaceable));
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	/**
	 * Returns true when the object's attribute types include Hero, PlotArmor, NukeSpell,
	 * FireballSpell or ImprovedFireballSpell; otherwise the base class decides.
	 */
	@Override
	public boolean isToRemove(final GameObject gameObject,Set<String> currentAttributeTypes) {
		if(currentAttributeTypes.contains(Hero.TYPE)){
			return true;
		}
		if(currentAttributeTypes.contains(PlotArmor.TYPE)){
			return true;
		}
		if(currentAttributeTypes.contains(NukeSpell.TYPE)){
			return true;
		}
		if(currentAttributeTypes.contains(FireballSpell.TYPE)){
			return true;
		}
		if(currentAttributeTypes.contains(ImprovedFireballSpell.TYPE)){
			return true;
		}
		return super.isToRemove(gameObject,currentAttributeTypes);
	}	
	
	@Override
	protected boolean actionActivateAreaSpellSelection(final GameObject actionSource,
													   final GameObject[] gameObjects,
													   final Coordinates selectedCoordinates,
													   final ObjectRegistry objectRegistry,
													   final BattleController controller){

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The caster's invisibility is handled before anything is announced or removed.
		Invisibility.removeInvinsibleIfNeeded(actionSource,objectRegistry);

		String resultText = actionSource.getName() +" detonates!";
		TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);
				
		// The caster is deleted from the board before targets are checked, so the detonation costs
		// the caster even when nothing is in range.
		final GameEvent deleteGameObjectEvent = gameEventFactory.createDeleteGameObjectBoardEvent(actionSource);        
        engine.processEventOnAllControllers(deleteGameObjectEvent);	
		
		final AnimationEvent animationEvent2 = gameEventFactory.createDetonateBlastAnimationEvent(selectedCoordinates,getBlastRange());
        engine.processEventOnAllControllers(animationEvent2);

        final SetVariableOnDetonate setVariableOnDetonate = (SetVariableOnDetonate)actionSource.getActiveAttribute(SetVariableOnDetonate.TYPE);
        if (setVariableOnDetonate != null){
        	setVariableOnDetonate.executeSetVariable(actionSource,objectRegistry);
        }

        final ConversationOnDetonate conversationOnDetonate = (ConversationOnDetonate)actionSource.getActiveAttribute(ConversationOnDetonate.TYPE);
        if (conversationOnDetonate != null){
        	conversationOnDetonate.playConversation(actionSource,objectRegistry);
        }
		        
		// No candidates: the caster is still gone, a replaceable spell gets a clone with 0 bonus
		// experience, and false is returned.
		if (gameObjects == null || gameObjects.length == 0){
			
			 if (isReplaceable()) {
				 replaceDetonatedGameObjectInExtraGameObjects(actionSource,0,objectRegistry);
			 }
			 
			 engine.unsleepGameObjects();
			return false;
		}
		
		// Passive is cleared from every candidate, hit or not; only objects whose passive was
		// actually removed get a board update.
		for(final GameObject gameObjectTmp : gameObjects) {
        	final boolean removed = Passive.removePassiveIfNeeded(gameObjectTmp,objectRegistry);
        	if (removed){
        		final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
        		engine.processEventOnAllControllers(updateEvent);
        	}
		}
		
		final List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
		final List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
	    //determine who actually got hit		
	    for(int i = 0; i < gameObjects.length; i++) {
	    	final double probabilityOfHit = computeDisplayableActionSuccessRate(actionSource,gameObjects[i],i,true);
	    	if (Dice.checkSuccess(probabilityOfHit)) {
	    		hitGameObjectsList.add(gameObjects[i]);
	    	}
	    	else if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE,true)) {
	    		MagicShield.processAttackMiss(gameObjects[i],objectRegistry);
	    		missMagicShieldGameObjectsList.add(gameObjects[i]);
	    	}
	    }

	    final GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
	    // Hit objects are ordered by this spell's TYPE before damage, so the damage loop and any
	    // chained detonations follow that order.
	    GameObjectHelper.sortByAttribute(hitGameObjects,TYPE);
	    
	    int experiencePoints = 0;
	    //actually deal damage to the ones that got hit
	    for(int i = 0; i < hitGameObjects.length; i++) {
	    	final GameObject gameObject = hitGameObjects[i];	    	
	    	// An "explosivebarrel" caster always rolls at upgrade level 2 and a "redcrystal" at
	    	// level 1, whatever the caster's own level.
	    	int upgradeLevel = actionSource.getUpgradeLevel();
	    	if ("explosivebarrel".equals(actionSource.getType())){
				upgradeLevel = 2;
			}
	    	if ("redcrystal".equals(actionSource.getType())){
				upgradeLevel = 1;
			}
	    	
			// Modifiers apply in a fixed order. Example: a roll of 3 becomes 1 with Quicksilver, 2
			// with FireVulnerability, 1 with FireResistance; Cold leaves it at 1 because it only
			// lowers damage above 1; MarkOfDeath raises it to 2. The result is then capped at the
			// target's hit points.
			int damage = getUpgradedTwoTimesTwoPlusHalfDice(upgradeLevel).throwDice();
			if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)){
				damage = 1;
			}
			if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)){
				damage = damage + 1;
			}
			if (damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE)){
				damage = damage - 1;
			}

			if (damage > 1 && gameObject.hasActiveAttribute(Cold.TYPE)){
				damage = damage - 1;
			}			
			if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)){
				damage = damage + 1;
			}			
			// Capping at current hit points keeps experience from counting overkill damage.
			if (damage > gameObject.getHitPoints()){
				damage = gameObject.getHitPoints();
			}
			
			// Setting Frozen to -1 turns left happens before damage; the active-attribute cache is
			// invalidated next, before the damage call.
			Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
			if (frozen != null){
				frozen.setTurnsLeft(-1);
			}

	        gameObject.invalidateActiveAttributesCache();
			gameObject.damage(damage,true,true,null,false,actionSource,objectRegistry);
	        // Chains only to objects other than the caster that died from this hit and still carry
	        // Detonate; the chained blast is queued, not run immediately.
	        if ((actionSource.getId() != gameObject.getId()) && gameObject.isDead() && gameObject.hasActiveAttribute(TYPE)){
	        	triggerSelfDetonation(gameObject.getId(),objectRegistry);
	        }
            // Only damage to objects on another battle team earns experience, as damage times the
            // target's experience per hit.
            if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())){
            	experiencePoints = experiencePoints + (damage * gameObject.getBattleExperiencePerHit());
            }	        
	    }
	    	    
	    String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
		
	    // The dead list is filtered by dead status and then by this spell's TYPE, so it can differ
	    // from the objects that died.
	    GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);	    
	    deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, TYPE, true);
	    final GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
	    final GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
	    
        // Events go out in order: fire-hit animation, updates for survivors and shield misses,
        // death animation, then updates for the dead.
        final AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));        
        engine.processEventOnAllControllers(animationEvent3);
        
        final GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
        engine.processEventOnAllControllers(updateEvent1);        

        final GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
        engine.processEventOnAllControllers(updateEvent2);
        
        final AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));        
        engine.processEventOnAllControllers(animationEvent4);	        
 
        final GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
        engine.processEventOnAllControllers(updateEvent3);
                
        
        // Scaled by the feature ratio and truncated. Example: 3 damage at 2 per hit plus 2 at 2
        // gives 10; a 0.5 ratio gives 5.
        experiencePoints = (int)(experiencePoints*FeatureManager.GAMEOBJECT_EXPERIENCEFROMDETONATEHITSRATIO.getValue().doubleValue());
        
        // The clone gets the scaled experience; if triggerSelfDetonation already added one for
        // this caster, no second clone is made.
        if (isReplaceable()) {
        	replaceDetonatedGameObjectInExtraGameObjects(actionSource,experiencePoints,objectRegistry);
        }
                
	    // Message by count: 0 gives "No units", 1 gives "was", 2 to 4 give "were" with names, 5 or
	    // more give the count spelled as a word.
	    if (hitGameObjects.length == 0) {
	    	resultText = "No units were burned" + " (" +getNameString() +")";
	    }
	    else if (hitGameObjects.length == 1) {
	    	resultText = punctuatedNames +" was burned" + " (" +getNameString() +")";
        }
	    else if (hitGameObjects.length > 1 && hitGameObjects.length < 5){
	    	resultText = punctuatedNames +" were burned" + " (" +getNameString() +")";
	    }
	    else {
	    	resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length))+" units were burned"+ " (" +getNameString() +")";
	    }
	    	    
	    TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);
	    
	    engine.unsleepGameObjects();
	    
	    // Achievements unlock only for a GUI controller: any Goblins caster, or an
	    // "explosivebarrel" whose dead list is not empty.
	    if (controller.isGui() && "Goblins".equals(actionSource.getRace())){
	    	SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(KBoomAchievement.TYPE);
	    }
	    
	    if (controller.isGui() && "explosivebarrel".equals(actionSource.getType()) && deadGameObjects.length >0){
	    	SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(FlammableAchievement.TYPE);
	    }
	    
	    return true;	    
	}
	
	public boolean isReplaceable(){
		return _replaceable;
	}
	
	/**
	 * Does nothing unless campaign data exists and the caster's team controller is a GUI. The
	 * DetonateReplacement scan keyed on the caster's id makes repeated calls for one caster add a
	 * single clone.
	 */
	private void replaceDetonatedGameObjectInExtraGameObjects(final GameObject actionSource, final int experiencePointsBonus, final ObjectRegistry objectRegistry){
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final BattleController ownerBattleController = engine.getController(actionSource.getTeamId());
        final CampaignTransferableData campaignData = engine.getOriginalCampaignData();
        if (campaignData == null || !ownerBattleController.isGui()) {
        	return;
        }

        boolean alreadyReplaced = false;
		for (final GameObject escapedGameObject:campaignData.getExtraGameObjects()){
			final DetonateReplacement detonateReplacement = (DetonateReplacement)escapedGameObject.getActiveAttribute(DetonateReplacement.TYPE);
			if (detonateReplacement != null && detonateReplacement.getActionSourceId() == actionSource.getId()){
				alreadyReplaced = true;
				break;
			}
		}
		
		if (alreadyReplaced){
			return;
		}
					
		// The clone is refreshed, given the bonus experience and tagged with the original id,
		// which is what the scan above matches on later.
		final GameObject actionSourceClone = SystemServicesFactory.getInstance().deepClone(actionSource);
		actionSourceClone.refreshGameObject();
		actionSourceClone.addExperience(experiencePointsBonus,false,objectRegistry);
		actionSourceClone.addActiveAttribute(new DetonateReplacement(actionSource.getId()));
		
	    // Each attribute's onBattleEnd runs on the clone, not on the detonated original.
	    for(final Attribute attribute:actionSourceClone.getActiveAttributes()){
	    	attribute.onBattleEnd(actionSourceClone,false,objectRegistry);
	    }
	    
	    // If the name text cannot be loaded, the error is logged and the clone is still added
	    // under its current name.
	    try {
		    actionSourceClone.setCanBeRenamed(true);
		    GameObjectNameBundleFactory.nameGameObject(actionSourceClone,true);
	    }
	    catch(final CannotLoadTextException exception) {
	    	logger.error("Cannot change name for self-detonate replacement unit",exception);
	    }

		campaignData.addExtraGameObject(actionSourceClone,true);
	}
	
	/**
	 * Deferred through invokeLater, so a death inside a damage loop does not start a nested blast.
	 * The object is looked up again by id when the Runnable runs.
	 */
	public static void triggerSelfDetonation(final long gameObjectId, final ObjectRegistry objectRegistry) {
		
	    final Runnable run = new Runnable(){

			@Override
			public void run() {
				
			    final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
			    final BattleEngine engine = objectRegistry.lookupBattleEngine();
			    final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
			    
			    final GameObject gameObject;
				try {
				    gameObject = battleBoard.getGameObject(gameObjectId);
				}
				catch (UnknownGameObjectException e) {
					// An object no longer on the board is skipped silently.
					return;
				}
			    
		        // Uses the controller of the team whose turn it is, not the dead object's owner; a
		        // missing controller is treated as an error.
		        final String teamId = gameFlow.getTurnTeamId();
		        final BattleController controller = engine.getController(teamId);
		        if (controller == null){
		        	throw new RuntimeException("controller was null for team ["+teamId+"] when triggering detonation");
		        }
		        final DetonateSpell detonateSpell = (DetonateSpell)gameObject.getActiveAttribute(DetonateSpell.TYPE);
		        if (detonateSpell == null) {
		        	return;
		        }
		        
				// The replacement is made with 0 bonus experience before the blast runs.
				if (detonateSpell.isReplaceable()) {
					detonateSpell.replaceDetonatedGameObjectInExtraGameObjects(gameObject,0,objectRegistry);
				}
		        
		        // Activation steps 0 and 1 run back to back, centred on the dead object's own
		        // coordinates.
		        detonateSpell.actionActivateSelection(gameObject,0l,null,gameObject.getCoordinates(),true,objectRegistry,controller);
		        detonateSpell.actionActivateSelection(gameObject,1l,null,gameObject.getCoordinates(),true,objectRegistry,controller);
			}
	    	
	    };
	    
		SystemServicesFactory.getInstance().invokeLater(run);
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects,actionSource,true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects,true);
		return targetableGameObjects;
	}	
	
	/**
	 * An "explosivebarrel" or "redcrystal" target is always hit (1.0). Other targets compare
	 * attack strength against battle defence plus the fire-specific defence bonus.
	 */
	@Override
	protected double computeDisplayableActionSuccessRate(final GameObject actionSource, final GameObject targetableGameObject, final int orderInChain, final boolean measureOnly){
		
		if ("explosivebarrel".equals(targetableGameObject.getType())){
			return 1.0;
		}
		if ("redcrystal".equals(targetableGameObject.getType())){
			return 1.0;
		}
		final int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength(),targetableGameObject.getBattleDefence()+defenceBonus,false);	
	}
	
    @Override
    public String getDescriptionHtml(){
    	return getFireAttackDescription(getAttackStrength())+
    		   getFireDamageWithTagDescription(getUpgradedTwoTimesTwoPlusHalfDice(0),"*")+
    		   getKillsItselfDescription()+
    		   getAffectsAlliesAndEnemiesDescription()+
    		   getBlastIsCenteredOnSelfDescription()+
    		   getCanUseAfterMoveAndNextToEnemyDescription()+
    		   getTwoTimesTwoPlusHalfDiceDamageLevelProgressionDescription("*")+
    	       "<i>(unit will Detonate if it is killed by a Fire attack or spell!)</i>"+"<br>";
	}  
    
    @Override
    public String getInfoString(){
    	return getNameString()+" (unblockable, blast, short range)";
    }	
    
    @Override
    public String getNameString(){
    	return "Detonate";
    }
        
	@Override
	public String getMarkerColor() {
		return "orange";
	}
    
}
