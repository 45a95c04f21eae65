/*
 * Sets a unit's magic points to zero on activation and sends the updated unit to every controller.
 * The display name is "Chaos Magic", while TYPE comes from the class name "UnstableMagic".
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

/**
 * An UnstableMagic attribute (unit starts with zero magic points).
 * 
 */
public final class UnstableMagic extends Attribute {

  private static final long serialVersionUID = -9214846220204521717L;

  /**
   * Lookups by type use "UnstableMagic", not the display name returned by getNameString.
   */
  public final static String TYPE = UnstableMagic.class.getSimpleName();

  public UnstableMagic() {
    super(5,
          1100,
          0,
          Integer.MAX_VALUE,
          0,
          Integer.MAX_VALUE, false);
  }

  @Override
  public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    // Reset game object magic points
    final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    // Zero is set whatever the current value is, so each activation wipes all magic points; when
    // and how often activation happens is decided by the caller.
    actionSource.setMagicPoints(0);
    // Update game object on all controllers screens
    GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
    // The board update follows the change, so every controller shows the emptied magic points.
    engine.processEventOnAllControllers(updateEvent);
  }

  @Override
  public String getDescriptionHtml() {
    return getStartWithZeroMagicDescription();
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    return "Chaos Magic";
  }
}
