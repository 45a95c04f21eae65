/*
 * A targeted spell that puts a fresh Decay enhancement on a chosen unit. Candidates pass through a
 * chain of filters first. With no selected unit, activation returns false and has no side effects.
 * Otherwise it strips the caster's invisibility and may set the experience reward, then attaches
 * the Decay and broadcasts an animation and a board update to all controllers. It then logs the
 * cast, calls the engine's unsleepGameObjects and returns true.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class DecaySpell extends ActionableAttribute
{
    private static final long serialVersionUID = -2440295222533447298L;

    public static final String TYPE = DecaySpell.class.getSimpleName ();

    public DecaySpell ()
    {
        super(10, 0, 0, 3, 0.1, 10.5, Integer.MAX_VALUE, 2, 0, false, true, false);
    }

    protected boolean actionActivateSpellSelection (GameObject actionSource,
                                                    long actionStep,
                                                    GameObject selectedGameObject,
                                                    Coordinates selectedCoordinates,
                                                    ObjectRegistry objectRegistry,
                                                    BattleController controller)
    {
        // The null check comes before any engine lookup, so a cast without a target changes
        // nothing.
        if (selectedGameObject == null)
        {
            return false;
        }

        BattleEngine engine = objectRegistry.lookupBattleEngine ();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory ();

        // Casting breaks the caster's invisibility before the effect is applied to the target.
        Invisibility.removeInvinsibleIfNeeded (actionSource, objectRegistry);

        // Experience is only awarded when the target does not already carry Decay, so recasting on
        // it earns nothing. The reward is the smaller of Poisoned.MAX_EXP_TURNS and the target's
        // current hit points, times its experience per hit. For example, 8 HP at 2 per hit gives
        // 16 if the cap is at least 8.
        if (!selectedGameObject.hasActiveAttribute (Decay.TYPE))
        {
            setExperiencePointsForAction (FastMath.min (Poisoned.MAX_EXP_TURNS, selectedGameObject.getHitPoints ()) * selectedGameObject.getBattleExperiencePerHit ());
        }

        // A new Decay is added on every cast, recasts included. How it combines with a Decay
        // already present is left to addActiveAttribute.
        selectedGameObject.addActiveAttribute (new Decay ());

        AnimationEvent animationEvent = gameEventFactory.createDecayGameObjectAnimationEvent (selectedGameObject.getId ());
        engine.processEventOnAllControllers (animationEvent);

        // The board update is sent after the animation and after the Decay was added, so the
        // broadcast state of the target already includes the new attribute.
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent (selectedGameObject);
        engine.processEventOnAllControllers (newEvent);

        String resultText = actionSource.getName () + " casts Decay on " + selectedGameObject.getName ();
        TurnLogHelper.broadcastTurnLogMessage (resultText, objectRegistry);

        // unsleepGameObjects runs only on the successful path, after the cast has been broadcast
        // and logged.
        engine.unsleepGameObjects ();

        return true;
    }

    public String getDescriptionHtml ()
    {
        return getDecayDescription () +
               getUnitCannotBeHealedDescription () +
               getCooldownDescription () +
               getFailureRateDescription () +
               getUndeadConstructElementalUnaffectedDescription ();
    }

    public String getInfoString ()
    {
        return getNameString () + " (" + getCostMagicPointsTag () + getCooldownLeftTag () + getRangeTag () + ")";
    }

    public String getNameString ()
    {
        return "Decay";
    }

    /**
     * The array is narrowed in sequence, each filter working on the previous result. The filters
     * are: the caster itself, dead status, invisibility to the caster's team, the caster's team
     * id, and a list of attribute types. The attribute list covers the undead, construct and
     * elemental types named as unaffected in the description, plus StoneForm and MagicImmunity.
     */
    public GameObject[] filterTargetableGameObjects (GameObject actionSource, GameObject[] gameObjects)
    {
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject (targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus (targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam (targetableGameObjects, actionSource.getBattleTeamId (), true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId (targetableGameObjects, actionSource.getBattleTeamId (), true);
        targetableGameObjects = GameObjectHelper.filterByAttributes (targetableGameObjects, new String[]{Undead.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE}, true);
        return targetableGameObjects;
    }

    public String getMarkerColor ()
    {
        return "red";
    }
}
