/*
 * Event carrying one global attribute, the same shape as the add event; the attribute is stored as
 * given and returned unchanged by the getter.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

public class RemoveGlobalAttributesBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  final GlobalAttribute _globalAttribute;

  public RemoveGlobalAttributesBoardEvent(final String id, final GlobalAttribute globalAttribute) {
    super(id);

    _globalAttribute = globalAttribute;
  }

  /**
   * String concatenation renders a null attribute as "null", so toString does not fail on a
   * missing value.
   */
  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", globalAttribute=" + _globalAttribute + "]";
  }

  public GlobalAttribute getGlobalAttribute() {
    return _globalAttribute;
  }

}
