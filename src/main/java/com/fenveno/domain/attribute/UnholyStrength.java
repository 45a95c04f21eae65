/*
 * Holds a temporary enhancement with +2 attack, -2 defence and +1 temporary hit point for a set
 * number of turns. The no-argument constructor uses Integer.MAX_VALUE turns. UnholyStrengthSpell
 * creates it with a rolled duration and grants the hit point. When actionActivate finds the holder
 * alive and the attribute due for removal, it takes back one hit point. It then broadcasts a death
 * animation and a kill message, or a damage message.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.HashSet;

/**
 * An UnholyStrength attribute
 * 
 */
public final class UnholyStrength extends EnhancementAttribute {

  private static final long serialVersionUID = -948091241230564433L;

  public final static String TYPE = UnholyStrength.class.getSimpleName();

  /**
   * Public so that the description, through getBonusesDescription, and any other code read the
   * same bonus values that are passed to the base constructor.
   */
  public final static int ATTACKBONUS = 2;
  public final static int DEFENCEBONUS = -2;
  /**
   * UnholyStrengthSpell uses this value both for its heal and for its description of damage on
   * expiry.
   */
  public final static int TEMPORARY_HPBONUS = 1;

  public UnholyStrength() {
    // Integer.MAX_VALUE turns is used as the default duration when no turn count is given.
    this(Integer.MAX_VALUE);
  }

  public UnholyStrength(int turns) {
    super(40, 3090,
          2900,
          turns, // turns
          ATTACKBONUS, // Attack bonus
          DEFENCEBONUS, // Defence bonus
          TEMPORARY_HPBONUS, // HP bonus
          0, 0, 0.0,
          false
    );
  }

  @Override
  public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
    // The base activation runs first, so the removal check below sees whatever state the base
    // class leaves behind.
    super.actionActivate(actionSource, actionStep, objectRegistry, controller);
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    // On expiry the temporary hit point is taken back
    if (!actionSource.isDead() && isToRemove(actionSource, new HashSet<String>())) {
      // Deals exactly 1 point, which matches the current TEMPORARY_HPBONUS of 1; the holder itself
      // is passed as the damage source.
      actionSource.damage(1, false, false, null, false, actionSource, objectRegistry);

      // A holder with only 1 hit point left dies here; this branch announces the death to every
      // controller instead of sending the damage message.
      if (actionSource.isDead()) {
        // Show death animation for actionSource
        AnimationEvent animationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(actionSource.getId());
        engine.processEventOnAllControllers(animationEvent);
        // Turn log
        TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " has been killed by expiring "
                                              + getNameString(), objectRegistry);
      } else {
        // Turn log
        TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " was damaged by expiring "
                                              + getNameString(), objectRegistry);
      }
    }
  }

  @Override
  public String getInfoString() {
    return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
  }

  @Override
  public String getNameString() {
    return "Unholy Strength";
  }

  @Override
  public String getDescriptionHtml() {
    // The expiry text is built from TEMPORARY_HPBONUS, while actionActivate applies a literal 1.
    return getBonusesDescription() +
           getDamageAfterExpiredDescription(TEMPORARY_HPBONUS);
  }
}
