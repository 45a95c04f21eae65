/*
 * Undoes a polymorph as a self-cast action. isToRemove drops the spell once none of the pig, bear
 * or dragon polymorph types is current. actionActivate does nothing for an unpolymorphed unit.
 * Otherwise it removes invisibility and the auto-activable attributes at once, then defers an
 * unpolymorph event through invokeLater. That event goes to the battle controller of the unit's
 * team.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * An Unmorph attribute definition.
 * 
 */
public class UnpolymorphSpell extends SelfActionableAttribute {

  private static final long serialVersionUID = -3992132243773896490L;

  public final static String TYPE = UnpolymorphSpell.class.getSimpleName();

  public UnpolymorphSpell() {
    super(0,
          0.0,
          Integer.MAX_VALUE,
          0,
          true,
          false,
          false
    );
  }

  @Override
  public String getInfoString() {
    return getNameString() + " (unblockable, self)";
  }

  @Override
  public String getNameString() {
    return "Unmorph";
  }

  @Override
  public String getDescriptionHtml() {
    return "&nbsp;\u2022 Transform unit back to its original form<br>"
           + "&nbsp;\u2022 Unmorphed unit cannot perform any further action that turn<br>" + getNoTurnsActionDescription();
  }

  @Override
  public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
    // For example, a unit whose current types include BearPolymorph falls through to the base
    // rule, while a unit with none of the three types gets true and loses this spell.
    if (!currentAttributeTypes.contains(PigPolymorph.TYPE)
        && !currentAttributeTypes.contains(BearPolymorph.TYPE)
        && !currentAttributeTypes.contains(DragonPolymorph.TYPE)) {
      return true;
    }
    return super.isToRemove(gameObject, currentAttributeTypes);
  }

  @Override
  public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
    // Get polymorph attribute
    final PolymorphAttribute polymorphAttribute = actionSource.getPolymorphAttribute();
    // Returning before any other step leaves invisibility and the auto-activable attributes
    // untouched when there is no form to undo.
    if (polymorphAttribute == null) {
      // Not polymorphed, nothing to undo
      return;
    }

    // Remove invisibility caused by casting spell
    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

    // Remove all auto activable attributes
    actionSource.removeAutoActivableAttributes();

    // Unpolymorph later through the unit's battle controller
    SystemServicesFactory.getInstance().invokeLater(new Runnable() {

      @Override
      public void run() {
        // This local controller hides the method parameter of the same name; the controller is
        // looked up by the unit's battle team when the task runs, not when the spell is cast.
        BattleController controller = engine.getController(actionSource.getBattleTeamId());
        // Send "Unmorph" event
        GameEvent actionEvent = gameEventFactory.createUnpolymorphGameObjectProcessActionEvent(actionSource.getId(), polymorphAttribute);
        // Sent to one controller through processEvent, unlike the update events elsewhere that go
        // to all controllers.
        engine.processEvent(controller, actionEvent);
      }

    });
  }

  @Override
  public String getMarkerColor() {
    return "white";
  }

}
