/*
 * Keeps a version-keyed registry of battle board patches, filled in a static block, and applies to
 * a board each patch whose key passes the version check. executePatches walks the registry in the
 * TreeMap's key order and compares each key with the board's version through VersionComparator.
 * Matching patches run one after another on the same board, so each later patch sees the changes
 * of earlier ones. A patch that throws ends the walk, and the exception reaches the caller.
 */
package com.fenveno.domain.patch.manager;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.patch.DragonToRedDragonBattleBoardPatch;
import com.fenveno.domain.patch.DwarfToDwarfWarriorBattleBoardPatch;
import com.fenveno.domain.patch.ExchangeMoraleAttributesBattleBoardPatch;
import com.fenveno.domain.patch.ExchangeTerrorAndChampionAttributesBattleBoardPatch;
import com.fenveno.domain.patch.LightingVulnerabilityToLightingVulnerabilityV2BattleBoardPatch;
import com.fenveno.domain.patch.MeditateToMeditateSpellBattleBoardPatch;
import com.fenveno.domain.patch.PossessedToPossessedV2BattleBoardPatch;
import com.fenveno.domain.patch.RemoveRemoveAttributeBattleBoardPatch;
import com.fenveno.domain.patch.SleepToSleepV2BattleBoardPatch;
import com.fenveno.domain.patch.base.BattleBoardPatch;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.VersionComparator;

import java.util.Map;
import java.util.TreeMap;

public class BattleBoardPatchManager {

	private static final Logger logger = LoggerFactory.getLogger(BattleBoardPatchManager.class.getSimpleName());
	
	/**
	 * TreeMap orders keys as plain strings, not as versions. With the current keys, whose parts
	 * are all single digits, that order matches version order, so patches run oldest key first.
	 */
	private static final Map<String, BattleBoardPatch> versionsBattleBoardPatchesMap = new TreeMap<String, BattleBoardPatch>();
	
	static {
		// version 1.8.0
		
		registerBattleBoardPatch("1.8.0", new DwarfToDwarfWarriorBattleBoardPatch());
		
		// version 2.1.6
		
		registerBattleBoardPatch("2.1.6", new SleepToSleepV2BattleBoardPatch());
		
		// version 2.3.4
		
		registerBattleBoardPatch("2.3.4", new DragonToRedDragonBattleBoardPatch());
		
		// version 2.6.6
		
		registerBattleBoardPatch("2.6.6", new MeditateToMeditateSpellBattleBoardPatch());
		
		// version 2.6.7
		
		registerBattleBoardPatch("2.6.7", new PossessedToPossessedV2BattleBoardPatch());
		
		// version 3.6.9		
		
		registerBattleBoardPatch("3.6.9", new LightingVulnerabilityToLightingVulnerabilityV2BattleBoardPatch());
		
		// version 4.3.9		
		
		registerBattleBoardPatch("4.3.9", new RemoveRemoveAttributeBattleBoardPatch());
		
		// version 5.0.0
		
		registerBattleBoardPatch("5.0.0", new ExchangeMoraleAttributesBattleBoardPatch());
		
		// version 5.0.6
		
		registerBattleBoardPatch("5.0.6", new ExchangeTerrorAndChampionAttributesBattleBoardPatch());
	}

	/**
	 * Stores the patch under its version key. A second patch under an existing key replaces the
	 * first without warning.
	 */
	public static final void registerBattleBoardPatch(String maxVersionExclusive, BattleBoardPatch battleBoardPatch) {
		versionsBattleBoardPatchesMap.put(maxVersionExclusive, battleBoardPatch);
		logger.debug("Registered [" + battleBoardPatch.getClass().getSimpleName() + "]");
	}
	
	public static final void executePatches(BattleBoard battleBoard) throws Exception {
		// One comparator instance serves every comparison in this call.
		VersionComparator versionComparator = new VersionComparator();
		for(Map.Entry<String, BattleBoardPatch> entry : versionsBattleBoardPatchesMap.entrySet()) {
			final String maxVersionExclusive = entry.getKey();
			final BattleBoardPatch battleBoardPatch = entry.getValue();
			// A patch runs when the board's version is at or below its key (the comparator puts
			// newer versions first). For example, a 3.0.0 board gets the 3.6.9 and later patches
			// but not the 1.8.0 and 2.x ones.
			if (versionComparator.compare(maxVersionExclusive, battleBoard.getVersion()) <= 0) {
				logger.debug("Executing [" + battleBoardPatch.getClass().getSimpleName() + "]");
				// The boolean result is ignored, so a patch returning false doesn't stop later
				// patches; only an exception does.
				battleBoardPatch.executePatch(battleBoard);
			}
		}
	}
	
}
