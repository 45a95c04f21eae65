package com.fenveno.event.battleboard;

import com.fenveno.domain.GameObject;
import com.fenveno.event.battleboard.base.GameObjectBoardEvent;

import java.util.Arrays;

/**
 * Adds the carried game objects to the board; an id already on the board is an error.
 */
public class CreateGameObjectBoardEvent extends GameObjectBoardEvent {
  private static final long serialVersionUID = 1L;

  public CreateGameObjectBoardEvent(final String id, final GameObject[] gameObjects) {
    super(id, gameObjects);
  }

  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", gameObjects=" + Arrays.toString(_gameObjects) + "]";
  }

}
