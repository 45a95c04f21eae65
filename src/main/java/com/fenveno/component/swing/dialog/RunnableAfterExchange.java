/*
 * A callback contract whose single method receives one GameObject and an array of GameObjects.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.domain.GameObject;

public interface RunnableAfterExchange {

	void runAfterExchange(GameObject gameObject, GameObject[] gameObjects);

}
