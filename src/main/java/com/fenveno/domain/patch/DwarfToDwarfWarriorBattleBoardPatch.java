/*
 * Visits each object on the board once. Only a type exactly equal to "dwarf" (case-sensitive) is
 * retyped, so objects already typed "dwarfwarrior" stay as they are and repeating the patch is
 * harmless.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Renames the old "dwarf" unit type on every board object to its new name, "dwarfwarrior".
 */
public class DwarfToDwarfWarriorBattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(DwarfToDwarfWarriorBattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		for (GameObject gameObject : battleBoard.getGameObjects()) {
			if ("dwarf".equals(gameObject.getType())) {
				gameObject.setType("dwarfwarrior");
				counter++;
			}
		}
		logger.debug(counter + " Dwarf units fixed");
		// Success is reported whatever the count, including zero.
		return true;
	}

}
