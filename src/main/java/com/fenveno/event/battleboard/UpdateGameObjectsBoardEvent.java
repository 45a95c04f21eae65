package com.fenveno.event.battleboard;

import com.fenveno.domain.GameObject;

/**
 * Update of several game objects at once; the board and the controllers handle it as an
 * UpdateGameObjectBoardEvent.
 */
public class UpdateGameObjectsBoardEvent extends UpdateGameObjectBoardEvent {
  private static final long serialVersionUID = 1L;

  public UpdateGameObjectsBoardEvent(final String id, final GameObject[] gameObjects) {
    super(id, gameObjects);
  }

}
