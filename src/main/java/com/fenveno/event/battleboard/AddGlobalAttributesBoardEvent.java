/*
 * Event carrying a single global attribute for the battle board, set at construction and read back
 * through its getter; toString prints the attribute next to the id held by the superclass.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

public class AddGlobalAttributesBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  /**
   * Package-private and final; the reference is stored as given.
   */
  final GlobalAttribute _globalAttribute;

  public AddGlobalAttributesBoardEvent(final String id, final GlobalAttribute globalAttribute) {
    super(id);

    _globalAttribute = globalAttribute;
  }

  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", globalAttribute=" + _globalAttribute + "]";
  }

  public GlobalAttribute getGlobalAttribute() {
    return _globalAttribute;
  }
}
