/*
 * Event carrying an ordered array of team identifiers as strings; the getter returns the same
 * array instance that was passed to the constructor.
 */
package com.fenveno.event.battleboard;

import com.fenveno.event.battleboard.base.BattleBoardEvent;

import java.util.Arrays;

public class UpdateGameTeamsTurnOrderBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  /**
   * Not final, but nothing in this class writes it after the constructor.
   */
  String[] _teamsTurnQueue;

  public UpdateGameTeamsTurnOrderBoardEvent(final String id, final String[] teamsTurnQueue) {
    super(id);

    _teamsTurnQueue = teamsTurnQueue;
  }

  public String[] getTeamsTurnQueue() {
    return _teamsTurnQueue;
  }

  @Override
  public String toString() {
    // Arrays.toString keeps the queue order in the printed form.
    return "" + getClass().getSimpleName() + " [id=" + _id + ", teamsTurnQueue=" + Arrays.toString(_teamsTurnQueue) + "]";
  }

}
