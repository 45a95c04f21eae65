/*
 * Replaces old sleep attributes on every game object of a battle board: SleepSpell and
 * SleepSpellV2 each become a MassSleepSpell, and Sleep becomes SleepV2. Each object's attribute
 * cache is cleared before the checks and rebuilt after them, and the total number of replacements
 * is logged.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.MassSleepSpell;
import com.fenveno.domain.attribute.Sleep;
import com.fenveno.domain.attribute.SleepSpell;
import com.fenveno.domain.attribute.SleepSpellV2;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class SleepToSleepV2BattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(SleepToSleepV2BattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		GameObject[] gameObjects = battleBoard.getGameObjects();
		for (GameObject gameObject : gameObjects) {
			gameObject.invalidateActiveAttributesCache();
			// Each swap removes the old type before adding the new instance. The counter counts
			// swaps, not objects, so an object carrying all three old types adds 3.
			if (gameObject.hasActiveAttribute(SleepSpell.TYPE)) {
				gameObject.removeActiveAttribute(SleepSpell.TYPE);
				gameObject.addActiveAttribute(new MassSleepSpell());
				counter++;
			}
			if (gameObject.hasActiveAttribute(SleepSpellV2.TYPE)) {
				gameObject.removeActiveAttribute(SleepSpellV2.TYPE);
				gameObject.addActiveAttribute(new MassSleepSpell());
				counter++;
			}
			if (gameObject.hasActiveAttribute(Sleep.TYPE)) {
				gameObject.removeActiveAttribute(Sleep.TYPE);
				gameObject.addActiveAttribute(new SleepV2());
				counter++;
			}
			// Rebuild the cache so later reads of the active attributes reflect the swaps; the
			// returned array is not used.
			gameObject.invalidateActiveAttributesCache();
			gameObject.getActiveAttributes();
		}
		logger.debug(counter + " Sleep attributes fixed");
		return true;
	}

}
