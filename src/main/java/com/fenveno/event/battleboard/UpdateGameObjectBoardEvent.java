/*
 * Board event that carries an id and the game objects whose board copies are to be replaced; the
 * base class stores both fields, and this class adds only a text form.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.GameObject;
import com.fenveno.event.battleboard.base.GameObjectBoardEvent;

import java.util.Arrays;

/**
 * Replaces the board's copies of the carried game objects.
 */
public class UpdateGameObjectBoardEvent extends GameObjectBoardEvent {
  private static final long serialVersionUID = 1L;

  public UpdateGameObjectBoardEvent(final String id, final GameObject[] gameObjects) {
    super(id, gameObjects);
  }

  @Override
  public String toString() {
    // getSimpleName reads the runtime class, so the inheriting UpdateGameObjectsBoardEvent prints
    // its own name.
    return "" + getClass().getSimpleName() + " [id=" + _id + ", gameObjects=" + Arrays.toString(_gameObjects) + "]";
  }

}
