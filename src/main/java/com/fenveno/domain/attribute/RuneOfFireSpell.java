/*
 * A chained fire spell: filterTargetableGameObjects narrows the candidates, and when a chain of
 * targets is chosen, actionActivateChainSpellSelection logs the cast, strips Passive from the
 * targets, then damages each target that does not resist. Damage starts from a dice roll and is
 * adjusted by the target's active attributes, capped at its hit points, and applied with
 * animations, detonation and board updates. Experience and kill counts are recorded for the
 * action, a summary line is broadcast, and the battle engine's sleeping units are woken on every
 * path. Activation is refused when the owner carries SuppressingChainItem.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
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

public class RuneOfFireSpell extends ChainActionableAttribute { 
    
    private static final long serialVersionUID = -5854930340196192085L;

    public static final String TYPE = RuneOfFireSpell.class.getSimpleName();
    
    /**
     * The dice is static, so it is parsed once and shared by all instances; in standard dice
     * notation one one-sided die makes the base roll 1.
     */
    private static final Dice dice = Dice.parseDice("1d1");

    public RuneOfFireSpell() {
        // Integer.MAX_VALUE is used as the initial uses when none is given.
        this(Integer.MAX_VALUE);
    }
    
    public RuneOfFireSpell(final int usesInit) {
        super(0, 0, 10.5, usesInit, 0, 0, false, true, false);
    }
    
    @Override
    public String getAttributeString() {
        // Writes the type and initial uses, e.g. a rune built with 3 uses gives its type followed
        // by ",3", and the String constructor below parses that count back.
        return getType() + "," + _usesInit;
    }
    
    public RuneOfFireSpell(final String argUsesInit) {
        // Integer.parseInt accepts only a decimal integer, so text such as "3" gives 3 uses while
        // non-numeric or empty text throws NumberFormatException.
        this(Integer.parseInt(argUsesInit));
    }
    
    @Override
    public String getDescriptionHtml() {
        // Damage text is rendered from the same dice the action rolls, so changing the dice keeps
        // the description in step.
        return 
        getChainEnemiesWithPerLevelDescription("*") + 
        getFireDamageDescription(dice) + 
        getCooldownDescription() + 
        getFailureRateDescription() + 
        getChainProgressionDescription("*");
    }
    
    @Override
    public String getInfoString() {
        return getNameString() + " (chain, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Rune of Fire";
    }
    
    @Override
    public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
        GameObject[] targetableGameObjects;
        
        targetableGameObjects = gameObjects;
        // Each filter takes the previous step's result, removing candidates by the caster itself,
        // dead status, the caster's battle team id and the MagicImmunity attribute.
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
        
        return targetableGameObjects;
    }
    
    @Override
    public String getMarkerColor() {
        return "orange";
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
        // The cast is logged before targets are checked, so an empty or null chain still produces
        // this line.
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        
        // A null or empty chain skips all effects and returns false after waking sleeping units.
        if (chainedGameObjects != null && chainedGameObjects.length != 0) {
        
            // check cancelled passive effects
            for (final GameObject gameObjectTmp : chainedGameObjects) {
                // This pass runs over every chained target before any damage, including ones that
                // later resist; a board update goes out only when a Passive was actually removed.
                if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                    final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
                
                    engine.processEventOnAllControllers(updateEvent);
                }
            }

            // burn units
            final List<GameObject> affectedGameObjectsList = new ArrayList<>();
            // Summed per target as damage times the target's per-hit battle experience, then
            // stored once after the loop.
            int experiencePoints = 0;
            for (final GameObject chainedGameObject : chainedGameObjects) {
                // A resisted target is skipped completely: no damage, animation, board update,
                // experience or entry in the affected list.
                if (this.isResistable() && checkMagicResist(chainedGameObject, objectRegistry)) {
                    continue; // resisted
                }
                // Worked case: a roll of 1 on a target with FireVulnerability and MarkOfDeath
                // becomes 1, then 2, then 3, and is cut to 2 if the target has only 2 hit points.
                int damage = dice.throwDice();
                
                if (damage > 0 && chainedGameObject.hasActiveAttribute(Quicksilver.TYPE)) {
                    // Quicksilver replaces any positive roll with 1 before the other modifiers, so
                    // vulnerability and Mark of Death can still raise it afterwards.
                    damage = 1; // only 1 damage
                }
                
                // fire vulnerability
                if (chainedGameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
                    damage++;
                }
                
                // fire resistance
                if (damage > 1 && chainedGameObject.hasActiveAttribute(FireResistance.TYPE)) {
                    damage--;
                }
                
                // cold
                if (damage > 1 && chainedGameObject.hasActiveAttribute(Cold.TYPE)) {
                    damage--;
                }
                
                // mark of death
                if (chainedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
                    damage++;
                }
                
                // cap damage at remaining hit points
                if (damage > chainedGameObject.getHitPoints()) {
                    damage = chainedGameObject.getHitPoints();
                }
                        
                // Any Frozen effect on the target gets its turns left set to -1 before damage is
                // dealt.
                final Attribute frozen = chainedGameObject.getActiveAttribute(Frozen.TYPE);
                if (frozen != null) {
                    frozen.setTurnsLeft(-1);
                }
                
                // The cached active attributes are cleared after the Frozen change and before
                // damage, so damage and the checks after it do not read the stale cache.
                chainedGameObject.invalidateActiveAttributesCache();
                chainedGameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);
                
                // check detonate
                if (chainedGameObject.isDead()) {
                    // Self-detonation is triggered right after the killing damage, before the hit
                    // animation is sent.
                    if (chainedGameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
                        DetonateSpell.triggerSelfDetonation(chainedGameObject.getId(), objectRegistry);
                    }
                }
                
                // increment experience
                experiencePoints += damage * chainedGameObject.getBattleExperiencePerHit();
                
                // hit animation
                final AnimationEvent hitAnimationEvent = gameEventFactory.createFireHitGameObjectAnimationEvent(chainedGameObject.getId());
                engine.processEventOnAllControllers(hitAnimationEvent);
                
                // check death
                if (chainedGameObject.isDead()) {
                    
                    // check detonated
                    if (chainedGameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
                        
                    } else { // no detonate attribute - process death animation
                        // A dead target with DetonateSpell gets no death animation here; only dead
                        // targets without it do.
                        final AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(chainedGameObject.getId());
                        engine.processEventOnAllControllers(deathAnimationEvent);
                    }
                    
                }
                
                // update gameobject
                final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
                // Every non-resisted target gets a board update, alive or dead, even when its
                // damage was 0.
                engine.processEventOnAllControllers(updateEvent);
                
                // The affected list counts every target that did not resist, so the summary
                // reports units hit for 0 as burned.
                affectedGameObjectsList.add(chainedGameObject);
            }
            
            // Worked case: two targets each hit for 2 with 5 experience per hit give 2*5 + 2*5 =
            // 20.
            setExperiencePointsForAction(experiencePoints);
            // Kills are counted over the whole chain, including targets that resisted.
            setKillsCountForAction(chainedGameObjects);
            
            // print result
            final GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
            final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);
            // The summary names units for 1 to 4 targets; 0 gives a fixed "no units" line and 5 or
            // more gives a spelled-out count instead of names.
            if (affectedGameObjects.length == 0) {
                resultText = "No units were burned (" + getNameString() + ")";
            } else if (affectedGameObjects.length == 1) {
                resultText = punctuatedNames + " was burned (" + getNameString() + ")";
            } else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
                resultText = punctuatedNames + " were burned (" + getNameString() + ")";
            } else {
                // The count is turned into words by StringHelper and capitalized because it begins
                // the sentence.
                resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were burned (" + getNameString() + ")";
            }
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

            // Sleeping units are woken on both the success and the empty-chain path, so neither
            // return skips it.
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
