/*
 * A chained freeze spell: filterTargetableGameObjects narrows the candidates, and when a chain of
 * targets is chosen, actionActivateChainSpellSelection logs the cast, strips Passive from the
 * targets, then adds a Frozen effect with a rolled duration to each target that does not resist.
 * It deals no damage and records no experience or kills. Cold resistance shortens the roll, cold
 * vulnerability also zeroes attack and move points, every non-resisted target is animated, updated
 * and reported, and sleeping units are woken at the end on every path. Activation is refused when
 * the owner carries SuppressingChainItem.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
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

public class RuneOfFreezeSpell extends ChainActionableAttribute {
    
    private static final long serialVersionUID = -5854930340196192085L;

    public static final String TYPE = RuneOfFreezeSpell.class.getSimpleName();
    
    /**
     * Shared by all instances; in standard dice notation one three-sided die gives a value from 1
     * to 3, used as the Frozen duration.
     */
    private static final Dice dice = Dice.parseDice("1d3");

    public RuneOfFreezeSpell() {
        // Integer.MAX_VALUE is used as the initial uses when none is given.
        this(Integer.MAX_VALUE);
    }
    
    public RuneOfFreezeSpell(final int usesInit) {
        super(0, 0, 10.5, usesInit, 0, 0, false, true, false);
    }
    
    @Override
    public String getAttributeString() {
        // Writes the type and initial uses, which the String constructor parses back with
        // Integer.parseInt, throwing NumberFormatException on non-numeric text.
        return getType() + "," + _usesInit;
    }
    
    public RuneOfFreezeSpell(final String argUsesInit) {
        this(Integer.parseInt(argUsesInit));
    }
    
    @Override
    public String getDescriptionHtml() {
        // The elemental note matches the Elemental exclusion in the target filter, and the freeze
        // text uses the same dice the action rolls.
        return 
        getChainEnemiesWithPerLevelDescription("*") + 
        getFrozenDescription(dice) + 
        getCooldownDescription() + 
        getFailureRateDescription() + 
        getElementalUnaffectedDescription() + 
        getChainProgressionDescription("*");
    }
    
    @Override
    public String getInfoString() {
        return getNameString() + " (chain, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Rune of Freeze";
    }
    
    @Override
    public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
        GameObject[] targetableGameObjects;
        
        targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true); 
        targetableGameObjects = GameObjectHelper.filterByFreezeable(targetableGameObjects, false); 
        // Elemental and MagicImmunity holders are both removed in one step, after the team and
        // freezeable filters have run on the previous results.
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[]{ Elemental.TYPE, MagicImmunity.TYPE }, true);
        
        return targetableGameObjects;
    }
    
    @Override
    public String getMarkerColor() {
        return "white";
    }

    @Override
    protected boolean actionActivateChainSpellSelection(final GameObject actionSource, final GameObject[] chainedGameObjects, final ObjectRegistry objectRegistry) {
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        String resultText;
        
        // The caster's invisibility is handled before the target check, so it happens even when no
        // target was chained.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
        
        resultText = actionSource.getName() + " casts " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        
        // A null or empty chain applies nothing and returns false after waking sleeping units.
        if (chainedGameObjects != null && chainedGameObjects.length != 0) {
        
            // check cancelled passive effects
            for (final GameObject gameObjectTmp : chainedGameObjects) {
                // This pass runs over every chained target before freezing, including ones that
                // later resist; a board update goes out only when a Passive was actually removed.
                if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                    final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
                
                    engine.processEventOnAllControllers(updateEvent);
                }
            }

            // freeze units
            final List<GameObject> affectedGameObjectsList = new ArrayList<>();
            for (final GameObject chainedGameObject : chainedGameObjects) {
                // A resisted target gets no Frozen effect, animation, update or entry in the
                // affected list.
                if (this.isResistable() && checkMagicResist(chainedGameObject, objectRegistry)) {
                    continue; // resisted
                }
                
                // dead or unfreezeable targets are still animated and reported
                if (!chainedGameObject.isDead() && chainedGameObject.isFreezeable()) {
                    int result = dice.throwDice();
                    
                    // apply special modifiers
                    if (chainedGameObject.hasActiveAttribute(ColdResistance.TYPE)) {
                        // Halving rounds up with integer division: rolls 1, 2 and 3 become 1, 1
                        // and 2, so the duration never drops below 1.
                        result = (result + 1) / 2;
                    }
                    
                    if (chainedGameObject.hasActiveAttribute(ColdVulnerability.TYPE)) {
                        // Cold vulnerability does not lengthen the freeze; it zeroes the target's
                        // attack and move points on top of the rolled duration.
                        chainedGameObject.setAttackPoints(0);
                        chainedGameObject.setMovePoints(0);
                    }
                    
                    // The Frozen effect gets the final roll, after any cold-resistance halving.
                    chainedGameObject.addActiveAttribute(new Frozen(result));
                }
                final AnimationEvent animationEvent = gameEventFactory.createFrozenHitGameObjectAnimationEvent(chainedGameObject.getId());
                engine.processEventOnAllControllers(animationEvent);
                
                // update gameobject
                final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
                engine.processEventOnAllControllers(newEvent);
                
                // Targets that were dead or unfreezeable at this point are still listed, so the
                // summary can call them frozen.
                affectedGameObjectsList.add(chainedGameObject);
            }
            
            // print result
            final GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
            final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);
            // The summary names units for 1 to 4 targets; 0 gives a fixed "no units" line and 5 or
            // more gives a spelled-out, capitalized count.
            if (affectedGameObjects.length == 0) {
                resultText = "No units were frozen (" + getNameString() + ")";
            } else if (affectedGameObjects.length == 1) {
                resultText = punctuatedNames + " was frozen (" + getNameString() + ")";
            } else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
                resultText = punctuatedNames + " were frozen (" + getNameString() + ")";
            } else {
                resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were frozen (" + getNameString() + ")";
            }
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

            // Sleeping units are woken on both the success and the empty-chain path.
            engine.unsleepGameObjects();
            return true;
        }
        
        engine.unsleepGameObjects();
        return false;
    }
    
    @Override
    public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked) {
        // a suppressing chain item on the owner blocks activation
        if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
            return false;
        }
        
        // Only when no SuppressingChainItem is present does the base class decide, using the same
        // unblocked flag.
        return super.isActionActivateEnabled(gameObject, unblocked);
    }

}
