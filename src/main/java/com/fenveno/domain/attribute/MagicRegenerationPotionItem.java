/*
 * Defines a single-use potion a spellcaster drinks to gain a regeneration effect and lose
 * Disturbed Magic. actionActivate marks the item used, works on a deep clone of the user, rolls
 * the dice once and adds a MultiMagicRegeneration carrying that roll. It then broadcasts an
 * animation and a board update built from the clone, logs the use and refocuses the clone.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class MagicRegenerationPotionItem extends SingleUseItemAttribute {

    private static final long serialVersionUID = -794395064886543819L;

    public static final String TYPE = MagicRegenerationPotionItem.class.getSimpleName();

    /**
     * Rolled once per use; its result becomes the MultiMagicRegeneration amount and the
     * description is built from it.
     */
    private static final Dice dice = Dice.parseDice("4");

    public MagicRegenerationPotionItem() {
        super(105, 240);
    }

    @Override
    public String getNameString() {
        return "Power Concentrate";
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
            BattleController controller) {
        final BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = (GameEventFactory) objectRegistry
                .lookupGameEventFactory();
        // The item is flagged used first, before any effect or event is produced.
        setUsed();
        // Every later change and broadcast uses the object returned by deepClone, not the caller's
        // reference.
        actionSource = actionSource.deepClone();
        Attribute disturbedMagic = actionSource.getActiveAttribute(DisturbedMagic.TYPE);
        if (disturbedMagic != null) {
            // A turns-left value of -1 is how this item ends Disturbed Magic, as its description
            // states.
            disturbedMagic.setTurnsLeft(-1);
        }
        // The attribute cache is cleared after Disturbed Magic is changed and before the new
        // attribute is added.
        actionSource.invalidateActiveAttributesCache();
        int result = dice.throwDice();
        actionSource.addActiveAttribute(new MultiMagicRegeneration(result));
        AnimationEvent animationEvent1 = gameEventFactory
                .createMagicRegenerationPotionGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent1);

        GameEvent newEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);

        String resultText = actionSource.getName() + " consumed " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // The clone is refocused, so the controller's focus follows the updated object that was
        // broadcast.
        refocusGameObject(actionSource, objectRegistry, controller);
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getDoesntUseTurnActionDescription()
                + getGivesMagicRegenerationDescription(dice) + getRemovesDisturbedMagicDescription()
                + getSimulatedAttributesDescription() + getCanUseAfterMoveDescription()
                + getOnlySpellcasterCanUseDescription() + getItemDescriptionEndTag();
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
}
