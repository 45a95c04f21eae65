/*
 * For each board object, clears the attribute cache, swaps a Possessed attribute for a PossessedV2
 * with the same possessor, clears the cache again and reads the attributes. It logs the count and
 * always reports success.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Possessed;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

/**
 * Swaps the older Possessed attribute on every board object for PossessedV2, keeping its possessor
 * unit.
 */
@SuppressWarnings("deprecation")
public class PossessedToPossessedV2BattleBoardPatch implements BattleBoardPatch {

	private static final Logger logger = LoggerFactory.getLogger(PossessedToPossessedV2BattleBoardPatch.class.getSimpleName());

	@Override
	public boolean executePatch(BattleBoard battleBoard) throws Exception {
		int counter = 0;
		for (GameObject gameObject : battleBoard.getGameObjects()) {
			gameObject.invalidateActiveAttributesCache();
			// Null means the object has no such attribute; the cast assumes any attribute of this
			// type is a Possessed.
			Possessed possessed = (Possessed) gameObject.getActiveAttribute(Possessed.TYPE);
			if (possessed != null) {
				gameObject.removeActiveAttribute(Possessed.TYPE);
				// The possessor comes from the reference read before removal, so removing first
				// does not lose it.
				gameObject.addActiveAttribute(new PossessedV2(possessed.getPossessorGameObject()));
				counter++;
			}
			gameObject.invalidateActiveAttributesCache();
			gameObject.getActiveAttributes();
		}
		logger.debug(counter + " Possessed attributes fixed");
		return true;
	}

}
