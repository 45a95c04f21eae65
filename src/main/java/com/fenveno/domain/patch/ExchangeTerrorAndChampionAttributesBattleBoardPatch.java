/*
 * Handles each board object in turn. It clears its attribute cache, swaps a Terror aura and a
 * Champion aura independently, clears the cache again and reads the attributes back. The number of
 * swaps is logged at debug level and success is always returned.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Champion;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.Terror;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Swaps the older Terror and Champion auras on every board object for TerrorGlobal and
 * ChampionGlobal. The old Champion kept no races, so the new aura affects the champion's own race.
 */
@SuppressWarnings("deprecation")
public class ExchangeTerrorAndChampionAttributesBattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(ExchangeTerrorAndChampionAttributesBattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		for (GameObject gameObject : battleBoard.getGameObjects()) {
			gameObject.invalidateActiveAttributesCache();
			if (gameObject.hasActiveAttribute(Terror.TYPE)) {
				gameObject.removeActiveAttribute(Terror.TYPE);
				gameObject.addActiveAttribute(new TerrorGlobal());
				counter++;
			}
			// Checked apart from Terror, so an object holding both adds 2 to the count; the new
			// aura takes the race the object has when the patch runs.
			if (gameObject.hasActiveAttribute(Champion.TYPE)) {
				gameObject.removeActiveAttribute(Champion.TYPE);
				gameObject.addActiveAttribute(new ChampionGlobal(gameObject.getRace()));
				counter++;
			}
			gameObject.invalidateActiveAttributesCache();
			// Return value unused; called only for its effect after the cache is invalidated.
			gameObject.getActiveAttributes();
		}
		logger.debug(counter + " Terror and Champion attributes fixed");
		return true;
	}

}
