/*
 * A single-use potion item that gives its user a one-turn DivineShield, plus 1 healing if the user
 * had no shield yet. actionActivate marks the item used, works on the object returned by
 * deepClone, plays the animation, applies the shield, then updates the board, logs the use and
 * refocuses. isUseableByGameObject rejects evil, Construct, Elemental, Undead and Demon units. The
 * item cannot be dropped and does not count toward the item-type limit.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * A golden apple item attribute (gets you divine shield)
 */
public class GoldenAppleItem extends SingleUseItemAttribute
{

    private static final long serialVersionUID = -5921729630795706275L;

    public static final String TYPE = GoldenAppleItem.class.getSimpleName();

    public GoldenAppleItem()
    {
        super(95, 0);
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Golden Apple";
    }

    /** {@inheritDoc} */
    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
            BattleController controller)
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // The item is marked used before any effect is applied.
        setUsed();

        // From here on, every step uses the object returned by deepClone. That object, not the
        // argument, is what the board update and refocusGameObject receive.
        actionSource = actionSource.deepClone();

        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // animation
        AnimationEvent animationEvent = gameEventFactory
                .createDivineShieldGameObjectAnimationEvent(actionSource.getId());
        // The animation event is sent before the shield is added.
        engine.processEventOnAllControllers(animationEvent);

        // add divine shield until next turn
        boolean hasDivineShieldAlready = actionSource.hasActiveAttribute(DivineShield.TYPE, true);
        // The shield check must run before DivineShield(1) is added; otherwise it would always
        // find a shield and never heal.
        actionSource.addActiveAttribute(new DivineShield(1));
        // Healing depends on the earlier check, so a unit that already had a shield gets no
        // healing.
        if (!hasDivineShieldAlready)
        {
            //a new shield also heals 1 hp
            actionSource.heal(1, false, objectRegistry);
        }

        // This single update sends the shield, the healing and the visibility change together.
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);

        String resultText = actionSource.getName() + " consumed " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Refocusing happens last, after the update and the log message, and it uses the cloned
        // object.
        refocusGameObject(actionSource, objectRegistry, controller);
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        return getItemDescriptionStartTag() +
                //exempt from potion limits
                getDoesntCountInPotionsLimitDescription() + getDoesntUseTurnActionDescription() +
                getSimulatedAttributesDescription() + getDivineShieldTillNextTurnSelfDescription() +
                getWillBeImmuneToMindControlDescription() + getCanUseAfterMoveDescription() +
                getCannotBeUsedNextToEnemyDescription() + getEvilCannotUseDescription() +
                getUndeadDemonsConstructElementalCannotUseDescription() + getItemDescriptionEndTag();
    }

    /** {@inheritDoc} */
    @Override
    public String getItemType()
    {
        return "potion";
    }

    /** {@inheritDoc} */
    @Override
    public int getItemRarity()
    {
        return 3;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // cannot be used by evil, constructed, elemental, undead or demon units
        if (gameObject.isEvil())
        {
            // Each check rejects the unit as soon as it matches. A unit passing all five still
            // needs the base class's approval.
            return false;
        }
        if (gameObject.hasActiveAttribute(Construct.TYPE))
        {
            return false;
        }
        if (gameObject.hasActiveAttribute(Elemental.TYPE))
        {
            return false;
        }
        if (gameObject.hasActiveAttribute(Undead.TYPE))
        {
            return false;
        }
        if (gameObject.hasActiveAttribute(Demon.TYPE))
        {
            return false;
        }

        // The base class check runs only after all five exclusions have passed.
        return super.isUseableByGameObject(gameObject);
    }

    /** {@inheritDoc} */
    @Override
    public boolean countTowardItemTypeLimit()
    {
        // doesn't count toward the potion limit
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDroppable()
    {
        // The item cannot be dropped, whatever its state.
        return false;
    }

}
