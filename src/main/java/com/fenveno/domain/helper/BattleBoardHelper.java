/*
 * Static helpers over a BattleBoard. One picks an environment label from the board's original
 * name, its music clip name and its global attributes. The other renames team ids across the
 * board's game objects and its turn-order and turn-queue lists. Both methods only read or change
 * the board passed in, and the class keeps no state apart from its logger.
 */
package com.fenveno.domain.helper;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ColdGlobal;
import com.fenveno.domain.attribute.DarknessGlobal;
import com.fenveno.domain.attribute.SwampGlobal;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.Collections;
import java.util.Map;

public class BattleBoardHelper {
	private static final Logger logger = LoggerFactory.getLogger(BattleBoardHelper.class.getSimpleName());

	/**
	 * Returns one of magic, forest, dungeon, plains, lava, swamp, sewer, cave or winter. The
	 * checks run top to bottom and the first hit wins, so the hard-coded name prefixes override
	 * every music and attribute rule. Among the later rules, order breaks ties: a board with both
	 * ColdGlobal and DarknessGlobal gets winter, and a board with fire music and SwampGlobal gets
	 * lava. The original name is read with no null check, so it must be set.
	 */
	public static String evaluateEnvironmentType(BattleBoard battleBoard) {
		// explicit board names take precedence over music and global attributes
		if(battleBoard.getOriginalName().startsWith("C03_Portal_II")
		|| battleBoard.getOriginalName().startsWith("E04_Outer_Realm"))
			return "magic";
		
		// Matching is by prefix, so one entry also covers any longer name that begins with it; for
		// example "F02_Arena_I" already matches a board named "F02_Arena_IV".
		if(battleBoard.getOriginalName().startsWith("C05_Dead_Night")
		|| battleBoard.getOriginalName().startsWith("D08_Harpies_Night")
		|| battleBoard.getOriginalName().startsWith("D12_Bridge_Brawl")
		|| battleBoard.getOriginalName().startsWith("D19_Graveyard_Night")
		|| battleBoard.getOriginalName().startsWith("F16_Corrupted_Forest_II")
		|| battleBoard.getOriginalName().startsWith("F17_City_Gates_Night")
		|| battleBoard.getOriginalName().startsWith("G01_Harvest_Festival")
		|| battleBoard.getOriginalName().startsWith("G03_Night_Terrors")
		|| battleBoard.getOriginalName().startsWith("G08_Night_Operations")
		|| battleBoard.getOriginalName().startsWith("G11_Siege_of_Wyverncastle_II")
		|| battleBoard.getOriginalName().startsWith("G11_Siege_of_Wyverncastle_III")
		|| battleBoard.getOriginalName().startsWith("G13_Demonic_Trespassers")
		|| battleBoard.getOriginalName().startsWith("H03_Wolf_Problem")
		|| battleBoard.getOriginalName().startsWith("H06_Orc_Ambush")
		|| battleBoard.getOriginalName().startsWith("H09_Defense_of_Faycastle")
		)
			return "forest";
		
		if(battleBoard.getOriginalName().startsWith("C06_Ancient_Crypt_I")
		|| battleBoard.getOriginalName().startsWith("C06_Ancient_Crypt_II")
		|| battleBoard.getOriginalName().startsWith("C09_Unwelcome_Visitors")
		|| battleBoard.getOriginalName().startsWith("C10_Alchemist's_Workshop")
		|| battleBoard.getOriginalName().startsWith("C10_Alchemist's_Workshop_II")
		|| battleBoard.getOriginalName().startsWith("C16_True_Gentleman")
		|| battleBoard.getOriginalName().startsWith("D05_Merchant_House_I")
		|| battleBoard.getOriginalName().startsWith("D05_Merchant_House_II")
		|| battleBoard.getOriginalName().startsWith("D06_Warehouse")
		|| battleBoard.getOriginalName().startsWith("D07_Tavern_I")
		|| battleBoard.getOriginalName().startsWith("D07_Tavern_II")
		|| battleBoard.getOriginalName().startsWith("D14_Entrance_Hall")
		|| battleBoard.getOriginalName().startsWith("D15_Treasure_Room")
		|| battleBoard.getOriginalName().startsWith("D16_Throne_Room")
		|| battleBoard.getOriginalName().startsWith("D20_Dark_Tower_I")
		|| battleBoard.getOriginalName().startsWith("D20_Dark_Tower_II")
		|| battleBoard.getOriginalName().startsWith("D21_Crypt_Entrance")
		|| battleBoard.getOriginalName().startsWith("D22_Vampire_Dungeon_I")
		|| battleBoard.getOriginalName().startsWith("D22_Vampire_Dungeon_II")
		|| battleBoard.getOriginalName().startsWith("E03_Mechanical_Wardens")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_I")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_II")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_III")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_IV")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_V")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_VI")
		|| battleBoard.getOriginalName().startsWith("F02_Arena_VII")
		|| battleBoard.getOriginalName().startsWith("F15_Undead_Crypt")
		|| battleBoard.getOriginalName().startsWith("F18_Mages_Guild")
		|| battleBoard.getOriginalName().startsWith("F19_Zellans_Dungeon")
		|| battleBoard.getOriginalName().startsWith("G06_Labyrinth_III")
		|| battleBoard.getOriginalName().startsWith("G12_Dungeons_of_Wyverncastle")
		|| battleBoard.getOriginalName().startsWith("G17S_Dwarven_Tavern")
		|| battleBoard.getOriginalName().startsWith("G18S_Vasa_III")
		|| battleBoard.getOriginalName().startsWith("H15_Undead_King")
		|| battleBoard.getOriginalName().startsWith("U13_Bloody_Catacombs")
		|| battleBoard.getOriginalName().startsWith("U14_Undead_King")
		)
			return "dungeon";
		
		if(battleBoard.getOriginalName().startsWith("C15_Undead_Nemesis")
		|| battleBoard.getOriginalName().startsWith("G10_Chieftain")
		|| battleBoard.getOriginalName().startsWith("U15S_Battle_Royale")
		)
			return "plains";
		
		if(battleBoard.getOriginalName().startsWith("C19_Queen_of_Hell_II")
		)
			return "lava";
		
		if(battleBoard.getOriginalName().startsWith("U09_Bloody_Revenge")
		)
			return "swamp";
		
		if(battleBoard.getOriginalName().startsWith("D04_Explosive_Necromancer")
		)
			return "sewer";
		
		if(battleBoard.getOriginalName().startsWith("D13_Deep_Stairs")
		|| battleBoard.getOriginalName().startsWith("G15_Dragon_Cave")
		)
			return "cave";
		
		// Boards not in the fixed lists fall through to here. The music clip name is null-checked
		// before each contains test, so a board without music skips both music rules.
		if(battleBoard.getMusicSoundClipName() != null && battleBoard.getMusicSoundClipName().contains("ambient-fire")
		)
			return "lava";
		
		if(battleBoard.hasGlobalAttribute(SwampGlobal.TYPE)
		)
			return "swamp";
		
		// Unlike the prefix lists, this is a substring test anywhere in the name.
		if(battleBoard.getOriginalName().contains("Sewer")
		)
			return "sewer";
		
		if(battleBoard.hasGlobalAttribute(ColdGlobal.TYPE)
		)
			return "winter";
		
		if(battleBoard.getMusicSoundClipName() != null && battleBoard.getMusicSoundClipName().contains("ambient-plain")
		)
			return "plains";
		
		if(battleBoard.hasGlobalAttribute(DarknessGlobal.TYPE)
		)
			return "cave";
		
		// default
		return "forest";
	}

	/**
	 * Applies each old-to-new mapping in the map's iteration order, rewriting matching game object
	 * team ids and matching turn-order and turn-queue entries in place. Because mappings run one
	 * after another, chained ones interact: with A→B and B→C, team A objects end as C if A→B is
	 * handled first, and as B otherwise. Each game object's team id is compared with equals, so
	 * none may be null.
	 */
	public static void updateTeamIds(BattleBoard battleBoard, Map<String, String> newTeamIdsMap) {
		GameObject[] gameObjects = battleBoard.getGameObjects();
		for (Map.Entry<String, String> pair : newTeamIdsMap.entrySet()) {
			String oldTeamId = pair.getKey();
			String newTeamId = pair.getValue();
			
			int count = 0;
			for (GameObject gameObject : gameObjects) {
				if(gameObject.getTeamId().equals(oldTeamId)){
					gameObject.setTeamId(newTeamId);
					count++;
				}
			}
			// Collections.replaceAll swaps every equal element in the list the getter returns, so
			// both lists must support set.
			Collections.replaceAll(battleBoard.getTeamsTurnOrder(), oldTeamId, newTeamId);
			Collections.replaceAll(battleBoard.getTeamsTurnQueue(), oldTeamId, newTeamId);

			// count covers only game objects, not the list replacements.
			logger.debug("Updated " + count + " game objects from team [" + oldTeamId + "] to [" + newTeamId + "]");
		}
		
	}
	
}
