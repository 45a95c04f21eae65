/*
 * For each board object, clears the attribute cache, replaces a Meditate attribute with a fresh
 * MeditateSpell, clears the cache again and reads the attributes. It logs how many objects changed
 * and always reports success.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Meditate;
import com.fenveno.domain.attribute.MeditateSpell;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Swaps the older Meditate attribute on every board object for MeditateSpell.
 */
@SuppressWarnings("deprecation")
public class MeditateToMeditateSpellBattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(MeditateToMeditateSpellBattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		for (GameObject gameObject : battleBoard.getGameObjects()) {
			gameObject.invalidateActiveAttributesCache();
			if (gameObject.hasActiveAttribute(Meditate.TYPE)) {
				gameObject.removeActiveAttribute(Meditate.TYPE);
				// Built with no arguments, so nothing from the removed Meditate carries over.
				gameObject.addActiveAttribute(new MeditateSpell());
				counter++;
			}
			gameObject.invalidateActiveAttributesCache();
			// Result discarded; this read follows the second invalidation.
			gameObject.getActiveAttributes();
		}
		logger.debug(counter + " Meditate attributes fixed");
		return true;
	}

}
