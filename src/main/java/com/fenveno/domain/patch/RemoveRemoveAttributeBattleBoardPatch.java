/*
 * Strips the RemoveAttribute active attribute from every game object on a battle board and logs
 * how many objects lost it. The manager in this document registers it under version key 4.3.9.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.RemoveAttribute;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class RemoveRemoveAttributeBattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(RemoveRemoveAttributeBattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		GameObject[] gameObjects = battleBoard.getGameObjects();
		for (GameObject gameObject : gameObjects) {
			// The cache is cleared before the check so that hasActiveAttribute reads the object's
			// current attributes.
			gameObject.invalidateActiveAttributesCache();
			if (gameObject.hasActiveAttribute(RemoveAttribute.TYPE)) {
				gameObject.removeActiveAttribute(RemoveAttribute.TYPE);
				counter++;
			}
			// After any removal the cache is cleared again, and getActiveAttributes is called with
			// its result discarded so the cache is rebuilt from the changed attributes.
			gameObject.invalidateActiveAttributesCache();
			gameObject.getActiveAttributes();
		}
		logger.debug(counter + " RemoveAttribute attributes removed");
		// Returns true for every board; the manager ignores this value.
		return true;
	}

}
