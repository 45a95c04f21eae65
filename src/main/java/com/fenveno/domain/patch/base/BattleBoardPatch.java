/*
 * Contract for a change applied in place to a loaded battle board.
 */
package com.fenveno.domain.patch.base;

import com.fenveno.domain.BattleBoard;

public interface BattleBoardPatch {

	public boolean executePatch(BattleBoard battleBoard) throws Exception;
}
