/*
 * Single-use potion item. Using it marks the item used, then works on a deep copy of the unit. The
 * copy is revealed if invisible and given a HeroismPotion whose duration comes from a dice roll;
 * it is healed by one only on a first dose. The result is then sent to every controller as an
 * animation, a board update and a turn log line, and the unit is refocused. Spellcasters,
 * constructs, elementals and undead cannot use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class HeroismPotionItem extends SingleUseItemAttribute {

    private static final long serialVersionUID = 5844624037777053523L;
    public static final String TYPE = HeroismPotionItem.class.getSimpleName();

    /**
     * Rolled once per use to set how many turns the granted HeroismPotion lasts.
     */
    private static final Dice dice = Dice.parseDice("3"); //dice for bonus rounds

    public HeroismPotionItem() {
        super(83, 200);
    }

    @Override
    public String getNameString() {
        return "Potion of Heroism";
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // Marked used first, before any of the effects below are applied.
        setUsed();

        // From here on every change lands on the deep copy. That copy is what the board update
        // event carries and what refocusGameObject receives.
        actionSource = actionSource.deepClone();
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Read before the new potion is added; afterwards this check would always be true. Only a
        // unit without an active potion gets the one-point heal, so a second dose renews the
        // bonuses without healing again.
        boolean hasHeroismPotionAlready = actionSource.hasActiveAttribute(HeroismPotion.TYPE);
        int result = dice.throwDice();
        actionSource.addActiveAttribute(new HeroismPotion(result));
        if (!hasHeroismPotionAlready) {
            actionSource.heal(1, false, objectRegistry);
        }

        //do the event processing
        AnimationEvent animationEvent = gameEventFactory.createHeroismPotionGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent);

        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);
        String resultText = actionSource.getName() + " consumed " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        refocusGameObject(actionSource, objectRegistry, controller);
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getDoesntUseTurnActionDescription() +
                getBonusAttackAndDefenceAndTemporaryHpDescription(HeroismPotion.ATTACKANDDEFENCE_BONUS, HeroismPotion.TEMPORARY_HPBONUS, dice) +
                getDamageAfterExpiredCannotBeKilledDescription(HeroismPotion.TEMPORARY_HPBONUS) +
                getSimulatedAttributesDescription() + getCanUseAfterMoveDescription() +
                getCannotBeUsedNextToEnemyDescription() +
                getSpellcasterCannotUseDescription() + getUndeadConstructElementalCannotUseDescription() +
                getItemDescriptionEndTag();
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
    public boolean isUseableByGameObject(GameObject gameObject) {
        if (gameObject.isSpellcaster()) {
            return false;
        }
        if (gameObject.hasActiveAttribute(Construct.TYPE)) {
            return false;
        }
        if (gameObject.hasActiveAttribute(Elemental.TYPE)) {
            return false;
        }
        if (gameObject.hasActiveAttribute(Undead.TYPE)) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }
}
