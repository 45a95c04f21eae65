/*
 * Runs two board patches on boards built in memory and checks that each one rewrites only the
 * units it targets. createUnit builds a unit without its type file, on team Red with 5 hit points,
 * and createBoard puts the units on an empty board through one CreateGameObjectBoardEvent. Each
 * patch therefore sees only the units and attributes the test hands it. executePatch changes the
 * board in place, and the asserts read the same board back by unit id.
 */
package com.fenveno.domain.patch;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Champion;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.Terror;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Board patches turn the units and attributes of an older board into their current forms.
 */
@SuppressWarnings("deprecation")
public class BattleBoardPatchesTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// FeatureManager is static state shared across test classes, so it is initialized only
		// once per run.
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	/** A unit built without its type file: no init attributes, only the given ones. */
	private static GameObject createUnit(long id, String type, String race, Attribute... attributes) {
		GameObject gameObject = new GameObject(id);
		gameObject.setType(type);
		gameObject.setName(type);
		gameObject.setRace(race);
		gameObject.setTeamId("Red");
		gameObject.setHitPoints(5);
		gameObject.setInitAttributesList(new ArrayList<>());
		for (Attribute attribute : attributes) {
			gameObject.addActiveAttribute(attribute);
		}
		return gameObject;
	}

	private static BattleBoard createBoard(GameObject... gameObjects) throws Exception {
		BattleBoard battleBoard = BattleBoard.createEmptyBattleBoard();
		// All units go in one create event with event id "1"; the board then holds them under
		// their own ids, which getGameObject reads back.
		battleBoard.processEvent(new CreateGameObjectBoardEvent("1", gameObjects));
		return battleBoard;
	}

	@Test
	public void testDwarfToDwarfWarriorRenamesOnlyOldType() throws Exception {
		// Unit 2, of another type, is the control: the patch must leave its type "knight" as it
		// is.
		BattleBoard battleBoard = createBoard(createUnit(1, "dwarf", "Dwarves"), createUnit(2, "knight", "Knights"));

		new DwarfToDwarfWarriorBattleBoardPatch().executePatch(battleBoard);

		Assert.assertEquals("dwarfwarrior", battleBoard.getGameObject(1).getType());
		Assert.assertEquals("knight", battleBoard.getGameObject(2).getType());
	}

	@Test
	public void testTerrorAndChampionBecomeGlobalAuras() throws Exception {
		BattleBoard battleBoard = createBoard(createUnit(1, "orcchampion", "Orcs", new Champion()),
				createUnit(2, "nightmare", "Demons", new Terror()));

		new ExchangeTerrorAndChampionAttributesBattleBoardPatch().executePatch(battleBoard);

		GameObject champion = battleBoard.getGameObject(1);
		// The old Champion attribute must be gone once the patch has run, not kept next to the new
		// one.
		Assert.assertFalse(champion.hasActiveAttribute(Champion.TYPE));
		// The old aura kept no races, so the champion's own race is the one motivated.
		ChampionGlobal championGlobal = (ChampionGlobal) champion.getActiveAttribute(ChampionGlobal.TYPE);
		Assert.assertArrayEquals(new String[] { "Orcs" }, championGlobal.getAffectedRaces());

		GameObject terror = battleBoard.getGameObject(2);
		Assert.assertFalse(terror.hasActiveAttribute(Terror.TYPE));
		// Only the exchange is checked for Terror; unlike the champion, its races are not
		// asserted.
		Assert.assertTrue(terror.hasActiveAttribute(TerrorGlobal.TYPE));
	}
}
