/*
 * Implements a self-cast polymorph that replaces the caster with a "direbear" object carrying a
 * BearPolymorph that wraps a copy of the original. actionActivate works on a deep clone of the
 * caster: it pays the magic-point and use costs, moves any Loot, scales hit points to the new
 * form's maximum, then refits the bear onto the board in place of the caster. Animation and update
 * events fade the caster out and the bear in.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class DireBearSelfPolymorphSpell extends SelfActionableAttribute{

	private static final long serialVersionUID = -3992132243773896490L;
	
	public final static String TYPE = DireBearSelfPolymorphSpell.class.getSimpleName();
	
	/**
	 * Rolled once per cast; the result is handed to BearPolymorph and shown in the description.
	 */
	private static final Dice dice = Dice.parseDice("1d3+3");

	public DireBearSelfPolymorphSpell(){
		super(3,0.0,Integer.MAX_VALUE,0,false,false,false);
	}
	
    @Override
    public String getInfoString(){
    	return getNameString()+" ("+getCostMagicPoints()+"MP, self)";
    }
    
    @Override
    public String getNameString(){
    	return "War Bear Form";
    }
        
    @Override
    public String getDescriptionHtml(){
    	return getPolymorphSelfIntoDescription("Dire Bear",dice)+
    		   "<i>Hit Points are carried over to and from morphed units.</i>"+"<br>";
    } 
    
	/**
	 * Removed from any object that carries BearPolymorph.
	 */
	@Override
	public boolean isToRemove(final GameObject gameObject,Set<String> currentAttributeTypes) {
		if(currentAttributeTypes.contains(BearPolymorph.TYPE)){
			return true;
		}
        return super.isToRemove(gameObject,currentAttributeTypes);
	}    
	
	@Override
	public void actionActivate(GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
    	final BattleEngine engine = objectRegistry.lookupBattleEngine();
    	final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    	
    	// Every change below is made on this clone, so the object passed in is left unchanged; the
    	// clone is what is sent in board updates.
    	actionSource = actionSource.deepClone();
    	
		Invisibility.removeInvinsibleIfNeeded(actionSource,objectRegistry);
		
    	actionSource.setMagicPoints(actionSource.getMagicPoints()-getCostMagicPoints());
    	final Attribute thisAttributeCloned = actionSource.getActiveAttribute(getType());
    	// Uses are spent only when the attribute has a positive initial count and is not
    	// unlimited.
    	if (thisAttributeCloned != null && thisAttributeCloned.getUsesInit() > 0 && !thisAttributeCloned.isUnlimitedUses()){
        	thisAttributeCloned.setUsesLeft(thisAttributeCloned.getUsesLeft()-1);
    	}
    	    	
    	// Activation variables and conversation run only if DontPaint was present and has just
    	// been removed.
    	final boolean removedDontPaint = actionSource.removeActiveAttribute(DontPaint.TYPE);
    	if (removedDontPaint){
    		
            final SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation)actionSource.getActiveAttribute(SetVariableOnActivation.TYPE);
            if (setVariableOnActivation != null){
            	setVariableOnActivation.executeSetVariable(actionSource,objectRegistry);
            }

            final ConversationOnActivation conversationOnActivation = (ConversationOnActivation)actionSource.getActiveAttribute(ConversationOnActivation.TYPE);
            if (conversationOnActivation != null){
            	conversationOnActivation.playConversation(actionSource,objectRegistry);
            }
    	}
    	
        final GameObject polymorph = GameObjectFactory.createGameObject("direbear",false,actionSource.getId());
        
        final EnhancementAttribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(actionSource.getUpgradeLevel());
        if(upgradeAttribute !=null) {
        	polymorph.addActiveAttribute(upgradeAttribute);
        }
        
        // Loot moves from the caster to the bear, so the copy wrapped in BearPolymorph below no
        // longer holds it.
        final Loot loot = (Loot)actionSource.getActiveAttribute(Loot.TYPE);
        if (loot != null){
        	actionSource.removeActiveAttribute(Loot.TYPE);
        	polymorph.addActiveAttribute(loot);
        }        
        
        // Ratio of the bear's max hit points to the caster's; it scales current hit points here
        // and is stored in BearPolymorph.
        final double hpPolymorphMultiplier = (double)polymorph.getBattleMaxHitPoints()/(double)actionSource.getBattleMaxHitPoints();
        
        final int result = dice.throwDice();
        // A second deep clone is stored, so the wrapped caster keeps the reduced magic points and
        // spent uses.
        final BearPolymorph polymorphAttribute = new BearPolymorph(actionSource.deepClone(),hpPolymorphMultiplier,result);
        polymorph.addActiveAttribute(polymorphAttribute);
        polymorph.addActiveAttribute(new UnpolymorphSpell());
        
        polymorph.setName(actionSource.getName());
        polymorph.setCanBeRenamed(actionSource.canBeRenamed());
        polymorph.setColor(actionSource.getColor());
        polymorph.setTeamId(actionSource.getTeamId());
        polymorph.setExperience(actionSource.getExperience());
        polymorph.setExperiencePerHit(actionSource.getExperiencePerHit());
        polymorph.setRotationRadians(actionSource.getRotationRadians());
        polymorph.setCoordinates(actionSource.getCoordinates());
        // Adding 0.45 before truncation rounds fractions of 0.55 or more up. Example: 7 HP with
        // ratio 1.1 gives 7.7 + 0.45 = 8.15, so 8.
        polymorph.setHitPoints((int)(0.45d+((double)actionSource.getHitPoints())*hpPolymorphMultiplier));
        // With zero move and attack points, the new form cannot act again this turn.
        polymorph.setMovePoints(0);
        polymorph.setAttackPoints(0);
        
        GameObjectHelper.refitGameObject(polymorph,new long[]{actionSource.getId()},null,objectRegistry);
        
        AnimationEvent animationEvent1 = gameEventFactory.createPolymorphFadeOutGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent1);
        actionSource.setSpriteAlpha(0f);
        GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent1);

        // The bear is put on the board invisible before its fade-in plays, then made fully visible
        // with a final update.
        polymorph.setSpriteAlpha(0f); 
        GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(polymorph);
        engine.processEventOnAllControllers(newEvent2);
        AnimationEvent animationEvent2 = gameEventFactory.createPolymorphFadeInGameObjectAnimationEvent(polymorph.getId());
        engine.processEventOnAllControllers(animationEvent2);
        polymorph.setSpriteAlpha(1f);
        GameEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(polymorph);
        engine.processEventOnAllControllers(newEvent3);
        
        String resultText = actionSource.getName() +" morphed itself!" + " (" +getNameString() +")";
        TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);
	}
	
	@Override
	public String getMarkerColor() {
		return "white";
	}
	
	/**
	 * Disabled while the object carries SuppressingChainItem; otherwise the base class decides.
	 */
	@Override
    public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked){
    	if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)){
    		return false;
    	}
    	return super.isActionActivateEnabled(gameObject,unblocked);
    }    
}
