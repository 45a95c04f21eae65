/*
 * An enhancement that lowers its own temporary max hit point bonus by one on each activation, down
 * to a floor of -5. While the carrier lives, each activation also replays the decay animation on
 * every controller. Each activation first strips invisibility, then updates the bonus, then
 * invalidates the carrier's active-attribute cache.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ObjectRegistry;

public final class Decay extends EnhancementAttribute
{
    private static final long serialVersionUID = -6927579610394807692L;

    public static final String TYPE = Decay.class.getSimpleName ();

    /**
     * This is the floor for the accumulated penalty. Starting from zero, a sixth activation would
     * reach -6 and is clamped back to -5.
     */
    public static final int TEMPORARY_HPBONUS_LIMIT = -5;

    public Decay ()
    {
        super(20, 9025, 1292, Integer.MAX_VALUE, 0, 0, -1, 0, 0, 0., false);
    }

    public void actionActivate (GameObject actionSource,
                                long actionStep,
                                ObjectRegistry objectRegistry,
                                BattleController controller)

    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        Invisibility.removeInvinsibleIfNeeded (actionSource, objectRegistry);

        // Each activation deepens the max hit point penalty by one before the floor is applied.
        _bonusMaxHitPoints--;

        if (_bonusMaxHitPoints < TEMPORARY_HPBONUS_LIMIT)
        {
            _bonusMaxHitPoints = TEMPORARY_HPBONUS_LIMIT;
        }

        actionSource.getHitPoints ();

        // Dead carriers get no animation, but the cache below is still invalidated for them.
        if (!actionSource.isDead ())
        {
            AnimationEvent animationEvent = gameEventFactory.createDecayGameObjectAnimationEvent (actionSource.getId ());
            engine.processEventOnAllControllers (animationEvent);
        }

        // The invalidation comes last, so the carrier's cached active attributes reflect the bonus
        // as changed above.
        actionSource.invalidateActiveAttributesCache ();
    }

    public String getInfoString ()
    {
        return getNameString () + " (" + getTurnsLeftInfoTag () + ")";
    }

    public String getNameString ()
    {
        return "Decay";
    }

    public String getDescriptionHtml ()
    {
        return getBonusesDescription () +
               "&nbsp;\u2022 " + StringContainer.DECAY_MINUS_BASE_HP_PER_TURN_TAG + "<br>" +
               getUnitCannotBeHealedDescription ();
    }
}
