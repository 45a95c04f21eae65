/*
 * Defines a single-use shard that instantly restores a fixed amount of a spellcaster's magic
 * points and ends Disturbed Magic. It follows the same steps as the regeneration potion: mark
 * used, deep-clone the user, change the clone, broadcast animations and a board update, log,
 * refocus. Unlike the potion, it adds the magic points at once instead of granting a regeneration
 * attribute. It does not count toward the item type limit.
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

public class ManaShardItem extends SingleUseItemAttribute {

    private static final long serialVersionUID = -1213324448531444839L;

    public static final String TYPE = ManaShardItem.class.getSimpleName();

    /**
     * Shared by actionActivate and the description, so the effect and the text stay in step.
     */
    public static final int MP_RESTORED = 2;

    public ManaShardItem() {
        super(109, 0);
    }

    @Override
    public String getNameString() {
        return "Mana Shard";
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
            BattleController controller) {
        final BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = (GameEventFactory) objectRegistry
                .lookupGameEventFactory();
        // Marked used before any effect, as the potion does.
        setUsed();
        // All later changes and events apply to the clone; the caller's object is not changed by
        // this method.
        actionSource = actionSource.deepClone();
        Attribute disturbedMagic = actionSource.getActiveAttribute(DisturbedMagic.TYPE);
        if (disturbedMagic != null) {
            // A turns-left value of -1 is how Disturbed Magic is ended, matching the "removes
            // Disturbed Magic" description.
            disturbedMagic.setTurnsLeft(-1);
        }
        actionSource.invalidateActiveAttributesCache();
        // Example: 5 MP with a battle maximum of 6 gives 7, which is capped to 6; at the maximum
        // the shard adds nothing but is still consumed.
        int mp = actionSource.getMagicPoints() + MP_RESTORED;
        if (mp > actionSource.getBattleMaxMagicPoints()) {
            mp = actionSource.getBattleMaxMagicPoints();
        }
        actionSource.setMagicPoints(mp);
        // The shard animation plays, then the regeneration burst, and only then is the board
        // update sent.
        AnimationEvent animationEvent1 = gameEventFactory
                .createManaShardGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent1);
        AnimationEvent animationEvent2 = gameEventFactory
                .createMultiMagicRegenerationGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent2);

        GameEvent newEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);

        String resultText = actionSource.getName() + " consumed " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        refocusGameObject(actionSource, objectRegistry, controller);
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getDoesntCountInPotionsLimitDescription()
                + getDoesntUseTurnActionDescription() + getRestoresMagicSelfDescription(MP_RESTORED)
                + getRemovesDisturbedMagicDescription() + getSimulatedAttributesDescription()
                + getCanUseAfterMoveDescription() + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "potion";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        if (gameObject.hasActiveAttribute(Construct.TYPE)) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public boolean countTowardItemTypeLimit() {
        return false;
    }

}
