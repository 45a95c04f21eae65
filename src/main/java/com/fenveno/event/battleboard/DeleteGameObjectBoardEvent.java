package com.fenveno.event.battleboard;

import com.fenveno.domain.GameObject;
import com.fenveno.event.battleboard.base.GameObjectBoardEvent;

import java.util.Arrays;

/**
 * Removes the carried game objects from the board; ids not on the board are skipped.
 */
public class DeleteGameObjectBoardEvent extends GameObjectBoardEvent {
  private static final long serialVersionUID = 1L;

  public DeleteGameObjectBoardEvent(final String id, final GameObject[] gameObjects) {
    super(id, gameObjects);
  }

  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", gameObjects=" + Arrays.toString(_gameObjects) + "]";
  }

}
