/*
 * A self-targeted action that puts the acting unit into DefensiveStance. Activation works on a
 * deep clone of the unit: it strips invisibility, zeroes attack and move points and attaches a new
 * DefensiveStance. It then broadcasts an animation and a board update built from that clone, and
 * logs the action. addDefensiveStance is static, so the same change can be applied to any unit
 * outside this action.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class DefensiveStanceSpell extends SelfActionableAttribute
{
    private static final long serialVersionUID = -3992132243773896490L;

    public static final String TYPE = DefensiveStanceSpell.class.getSimpleName ();

    public DefensiveStanceSpell ()
    {
        super(0, 0., Integer.MAX_VALUE, 0, true, false, false);
    }

    public String getInfoString ()
    {
        return getNameString () + " (unblockable, self)";
    }

    public String getNameString ()
    {
        return "Defensive Stance";
    }

    public String getDescriptionHtml ()
    {
        return getDefensiveStanceSelfTillNextTurnDescription () +
               getAutoActivatedIfIdleDescription ();
    }

    public void actionActivate (GameObject actionSource,
                                long actionStep,
                                ObjectRegistry objectRegistry,
                                BattleController controller)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine ();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory ();

        // From here on the parameter names the clone. The changes below reach the board only
        // through the update event built from it.
        actionSource = actionSource.deepClone ();

        Invisibility.removeInvinsibleIfNeeded (actionSource, objectRegistry);

        addDefensiveStance (actionSource);

        AnimationEvent animationEvent = gameEventFactory.createDefensiveStanceGameObjectAnimationEvent (actionSource.getId ());
        engine.processEventOnAllControllers (animationEvent);

        // Without this update other controllers would not receive the stance or the zeroed points,
        // since those were applied to the clone.
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent (actionSource);
        engine.processEventOnAllControllers (newEvent);

        String resultText = actionSource.getName () + " takes defensive stance";
        TurnLogHelper.broadcastTurnLogMessage (resultText, objectRegistry);
    }

    public String getMarkerColor ()
    {
        return "orange";
    }

    /**
     * Attack and move points are zeroed before the stance is added. The passed object is modified
     * directly, with no clone made here.
     */
    public static void addDefensiveStance (GameObject gameObject)
    {
        gameObject.setAttackPoints (0);
        gameObject.setMovePoints (0);

        gameObject.addActiveAttribute (new DefensiveStance ());
    }
}
