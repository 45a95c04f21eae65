/*
 * Runs over every object on the board. For each one it clears the attribute cache, replaces each
 * of the three old morale types it finds with its new counterpart, clears the cache again and then
 * reads the attributes back. The total number of swaps is logged at debug level and the patch
 * always reports success.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Happy;
import com.fenveno.domain.attribute.MoraleHappy;
import com.fenveno.domain.attribute.MoraleUnhappy;
import com.fenveno.domain.attribute.MoraleVeryHappy;
import com.fenveno.domain.attribute.Unhappy;
import com.fenveno.domain.attribute.VeryHappy;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Swaps the older Happy, Unhappy and VeryHappy attributes on every board object for MoraleHappy,
 * MoraleUnhappy and MoraleVeryHappy.
 */
@SuppressWarnings("deprecation")
public class ExchangeMoraleAttributesBattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(ExchangeMoraleAttributesBattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		for (GameObject gameObject : battleBoard.getGameObjects()) {
			gameObject.invalidateActiveAttributesCache();
			// Each exchange call adds 0 or 1, so one object adds at most 3; an object holding both
			// Happy and VeryHappy adds 2.
			counter += exchange(gameObject, Happy.TYPE, new MoraleHappy());
			counter += exchange(gameObject, Unhappy.TYPE, new MoraleUnhappy());
			counter += exchange(gameObject, VeryHappy.TYPE, new MoraleVeryHappy());
			gameObject.invalidateActiveAttributesCache();
			// The returned attributes are discarded; the call is made only for its effect on the
			// object after the second invalidation.
			gameObject.getActiveAttributes();
		}
		logger.debug(counter + " morale attributes fixed");
		return true;
	}

	/**
	 * Returns 1 when oldType was present and was swapped, and 0 when it was absent; the old
	 * attribute is removed before the new one is added.
	 */
	private static int exchange(GameObject gameObject, String oldType, Attribute newAttribute) {
		if (!gameObject.hasActiveAttribute(oldType)) {
			return 0;
		}
		gameObject.removeActiveAttribute(oldType);
		gameObject.addActiveAttribute(newAttribute);
		return 1;
	}

}
