/*
 * Event carrying an array of global attributes; the array is kept by reference, so later edits by
 * the caller appear in the event and in what the getter returns.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

import java.util.Arrays;

public class ProcessGlobalAttributesBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  final GlobalAttribute[] _globalAttributes;

  public ProcessGlobalAttributesBoardEvent(final String id, final GlobalAttribute[] globalAttributes) {
    super(id);

    _globalAttributes = globalAttributes;
  }

  /**
   * Arrays.toString lists each element in order and prints "null" for a null array instead of
   * throwing.
   */
  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", globalAttributes=" + Arrays.toString(_globalAttributes) + "]";
  }

  public GlobalAttribute[] getGlobalAttributes() {
    return _globalAttributes;
  }

}
