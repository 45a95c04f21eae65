/*
 * A single-use potion that only undead or demon units may drink. On use it marks the item used,
 * then works on a deep clone of the drinker. On the clone it strips invisibility, ends any
 * DisturbedMagic, and restores up to 3 magic points and up to 3 hit points, each capped at the
 * battle maximum. It then broadcasts three animations and a board update, logs the use and
 * refocuses the drinker. The board update is built from the clone, so it carries the changed
 * state.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class DemonBloodPotionItem extends SingleUseItemAttribute
{
    private static final long serialVersionUID = 5042094111325482983L;

    public static final String TYPE = DemonBloodPotionItem.class.getSimpleName ();

    public static final int MP_AND_HP_RESTORED = 3;

    public DemonBloodPotionItem ()
    {
        super(106, 180);
    }

    public String getNameString ()
    {
        return "Demon's Blood";
    }

    public void actionActivate (GameObject actionSource,
                                long actionStep,
                                ObjectRegistry objectRegistry,
                                BattleController controller)

    {
        BattleEngine engine = objectRegistry.lookupBattleEngine ();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // The item is marked used before any effect runs, so it is spent even if a later step
        // throws.
        setUsed ();
        actionSource = actionSource.deepClone ();

        Invisibility.removeInvinsibleIfNeeded (actionSource, objectRegistry);

        Attribute disturbedMagic = actionSource.getActiveAttribute (DisturbedMagic.TYPE);
        if (disturbedMagic != null)
        {
            // DisturbedMagic is only ended when present. A missing one is simply skipped.
            disturbedMagic.setTurnsLeft (-1);
        }

        // The cache is invalidated before the maximums are read below, so those reads see the
        // attribute set after the DisturbedMagic change.
        actionSource.invalidateActiveAttributesCache ();

        // For example, 5 of 7 magic points plus 3 gives 8, which is capped to 7.
        int mp = actionSource.getMagicPoints () + MP_AND_HP_RESTORED;

        if (mp > actionSource.getBattleMaxMagicPoints ())
        {
            mp = actionSource.getBattleMaxMagicPoints ();
        }

        actionSource.setMagicPoints (mp);

        // The heal is limited to the missing hit points. At 9 of 10 only 1 is healed, and at full
        // health 0.
        int hpHealed = FastMath.min (MP_AND_HP_RESTORED, actionSource.getBattleMaxHitPoints () - actionSource.getHitPoints ());
        actionSource.heal (hpHealed, true, objectRegistry);

        AnimationEvent animationEvent1 = gameEventFactory.createDemonBloodPotionGameObjectAnimationEvent (actionSource.getId ());
        engine.processEventOnAllControllers (animationEvent1);

        AnimationEvent animationEvent2 = gameEventFactory.createUndeadHealGameObjectAnimationEvent (actionSource.getId ());
        engine.processEventOnAllControllers (animationEvent2);

        AnimationEvent animationEvent3 = gameEventFactory.createMultiMagicRegenerationGameObjectAnimationEvent (actionSource.getId ());
        engine.processEventOnAllControllers (animationEvent3);

        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent (actionSource);
        engine.processEventOnAllControllers (newEvent);

        String resultText = actionSource.getName () + " consumed " + getNameString ();
        TurnLogHelper.broadcastTurnLogMessage (resultText, objectRegistry);

        refocusGameObject (actionSource, objectRegistry, controller);
    }

    public String getDescriptionHtml ()
    {
        return getItemDescriptionStartTag () +
               getDoesntUseTurnActionDescription () +
               getHealsSelfDescription (MP_AND_HP_RESTORED) +
               getRestoresMagicSelfDescription (MP_AND_HP_RESTORED) +
               getRemovesDisturbedMagicDescription () +
               getSimulatedAttributesDescription () +
               getCanUseAfterMoveDescription () +
               getCannotBeUsedNextToEnemyDescription () +
               getOnlyUndeadDemonCanUseDescription () +
               getItemDescriptionEndTag ();
    }

    public String getItemType ()
    {
        return "potion";
    }

    public int getItemRarity ()
    {
        return 2;
    }

    public boolean isUseableByGameObject (GameObject gameObject)
    {
        // Either Undead or Demon is enough. A unit with neither is refused before the base item
        // checks run.
        if (!(gameObject.hasActiveAttribute (Undead.TYPE) || gameObject.hasActiveAttribute (Demon.TYPE)))
        {
            return false;
        }

        return super.isUseableByGameObject (gameObject);
    }
}
