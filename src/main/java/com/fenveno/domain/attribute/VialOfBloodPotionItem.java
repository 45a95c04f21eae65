/*
 * Single-use potion that only Undead or Demon units may drink. Activation marks the item used,
 * then applies every change to a deep clone of the drinker: invisibility is dropped, BloodMagic is
 * granted and up to HP_HEALED hit points are restored. Two animations play on all controllers
 * before an update event pushes the clone's state to the board, a turn log line is broadcast and
 * focus returns to the unit.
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

import org.apache.commons.math3.util.FastMath;

/**
 * Potion does not use turn action and can be used right after movement.
 */
public class VialOfBloodPotionItem extends SingleUseItemAttribute {

    private static final long serialVersionUID = 3344662546855489668L;
    public static final String TYPE = VialOfBloodPotionItem.class.getSimpleName();
    /**
     * Package-visible so that the amount healed in actionActivate and the figure in the
     * description come from one value.
     */
    static final int HP_HEALED = 2;

    public VialOfBloodPotionItem() {
        super(107, 80);
    }

    @Override
    public String getNameString() {
        return "Vial of Blood";
    }
    
    @Override
    public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // Consumption is recorded before any effect is applied to the unit.
        setUsed();

        /*
        A copy of the game object is modified and synced:
         */
        final GameObject gameObject = actionSource.deepClone();

        /*
        Invisibility disappears on target.
         */
        Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
        
        /*
        Grants 'BloodMagic'.
         */
        gameObject.addActiveAttribute(new BloodMagic());

        /*
        Add HP.
         */
        final int hpHealed = FastMath.min(HP_HEALED, gameObject.getBattleMaxHitPoints() - gameObject.getHitPoints());
        // The heal is capped by the health the unit is missing: with 10 maximum and 9 current hit
        // points it is min(2, 1) = 1, and a unit already at full health heals 0.
        gameObject.heal(hpHealed, true, objectRegistry);

        /* 
        Animation.  
         */
        final AnimationEvent animationEvent1 = gameEventFactory.createVialOfBloodPotionGameObjectAnimationEvent(gameObject.getId());
        // The potion animation is sent first and the undead heal animation second, so clients play
        // them in that order.
        engine.processEventOnAllControllers(animationEvent1);

        /* 
        Animation.  
         */
        final AnimationEvent animationEvent2 = gameEventFactory.createUndeadHealGameObjectAnimationEvent(gameObject.getId());
        engine.processEventOnAllControllers(animationEvent2);

        // The update event is built from the modified clone; this is the step that carries the new
        // attribute and hit points to the board and every controller.
        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
        engine.processEventOnAllControllers(newEvent);

        // Broadcast message to all players:
        final String resultText = gameObject.getName() + " consumed " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Focus is restored using the clone, after all events and the log message have been sent.
        refocusGameObject(gameObject, objectRegistry, controller);
    }

    @Override
    public String getDescriptionHtml() {

        final StringBuilder sb = new StringBuilder();

        sb.append(getItemDescriptionStartTag());
        // The healing line is built from HP_HEALED, so the text stays in step with actionActivate.
        sb.append(getDoesntUseTurnActionDescription());
        sb.append(getHealsSelfDescription(HP_HEALED));
        sb.append(getGivesBloodMagicDescription());
        sb.append(getSimulatedAttributesDescription());
        sb.append(getCanUseAfterMoveDescription());
        sb.append(getCannotBeUsedNextToEnemyDescription());
        sb.append(getOnlyUndeadDemonCanUseDescription());
        sb.append(getItemDescriptionEndTag());

        return sb.toString();
    }

    @Override
    public String getItemType() {
        return "potion";
    }

    @Override
    public int getItemRarity() {
        // Common item:
        return 1;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // The empty branch lets Undead or Demon units continue to the inherited checks; every
        // other unit is refused here.
        if (gameObject.hasActiveAttribute(Undead.TYPE) || gameObject.hasActiveAttribute(Demon.TYPE)) {
            // OK
        } else {
            // Other units cannot use.
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }
}
