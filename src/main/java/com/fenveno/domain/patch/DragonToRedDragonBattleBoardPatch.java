/*
 * Runs once over every object on the board. Only an exact, case-sensitive type match is retyped,
 * so objects already typed "reddragon" are left alone and a second run changes nothing.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Renames the old "dragon" unit type on every board object to its new name, "reddragon".
 */
public class DragonToRedDragonBattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(DragonToRedDragonBattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		for (GameObject gameObject : battleBoard.getGameObjects()) {
			if ("dragon".equals(gameObject.getType())) {
				gameObject.setType("reddragon");
				counter++;
			}
		}
		logger.debug(counter + " Dragon units fixed");
		// Success is reported whatever the count, including zero.
		return true;
	}

}
