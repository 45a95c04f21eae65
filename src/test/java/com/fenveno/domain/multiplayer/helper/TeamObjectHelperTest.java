/*
 * Checks that TeamObjectHelper saves teams to the multiplayer teams file and reads them back in
 * order, updates or appends a team by name, removes one, and fails on an unknown name or an
 * unreadable file. setUpBeforeClass points FeatureManager.MULTIPLAYER_TEAMSFILE at a name unique
 * to the run in the game home folder. tearDown deletes that file after each test, and
 * tearDownAfterClass puts back the name found at start. Each test therefore begins with no teams
 * file, whatever order the tests run in.
 */
package com.fenveno.domain.multiplayer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.exception.CannotRestoreTeamObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saves to a file of its own in the game home folder and deletes it after each test.
 */
public class TeamObjectHelperTest {

	/**
	 * Holds the setting's value from before the class changed it, so tearDownAfterClass can
	 * restore it.
	 */
	private static String _teamsFile;

	@BeforeClass
	public static void setUpBeforeClass() {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		_teamsFile = FeatureManager.MULTIPLAYER_TEAMSFILE.getValue();
		// System.nanoTime gives a name unique to this run, so a teams file already in the game
		// home folder is neither read nor overwritten.
		FeatureManager.MULTIPLAYER_TEAMSFILE.setValue("teamobjecthelpertest-" + System.nanoTime() + ".tms");
		// Makes sure the game home folder exists before any save writes into it.
		FileProcessor.checkAndCreateFolderTree(OperatingSystemHelper.getGameHomeFolder());
	}

	@After
	public void tearDown() {
		// The path is the game home folder joined directly to the file name, the same path
		// testUnreadableTeamsFileFails writes to.
		FileProcessor.deleteFile(OperatingSystemHelper.getGameHomeFolder() + FeatureManager.MULTIPLAYER_TEAMSFILE.getValue());
	}

	@AfterClass
	public static void tearDownAfterClass() {
		FeatureManager.MULTIPLAYER_TEAMSFILE.setValue(_teamsFile);
	}

	private static TeamObject createTeamObject(String factionType, String name, GameObject[] gameObjects, int totalCost) {
		TeamObject teamObject = new TeamObject(factionType);
		teamObject.setName(name);
		// The total cost is passed with the units rather than computed from them; the tests pass
		// null units with cost 0 for a team that has no units.
		teamObject.setGameObjects(gameObjects, totalCost);
		return teamObject;
	}

	@Test
	public void testSavedTeamsLoadBack() throws Exception {
		// Two teams: the first with units 11 and 12 and cost 120, the second with none. This lets
		// the read-back check order, cost, unit ids and a null unit array.
		TeamObjectHelper.saveMultiplayerTeamObjects(new TeamObject[] {
			createTeamObject("undead", "first", new GameObject[] { new GameObject(11), new GameObject(12) }, 120),
			createTeamObject("humans", "second", null, 0) });

		TeamObject[] teamObjects = TeamObjectHelper.loadMultiplayerTeamObjects();

		assertEquals(2, teamObjects.length);
		assertEquals("first", teamObjects[0].getName());
		assertEquals("undead", teamObjects[0].getFactionType());
		assertEquals(120, teamObjects[0].getTotalCost());
		assertEquals(12, teamObjects[0].getGameObjects()[1].getId());
		assertNull(teamObjects[1].getGameObjects());
		// A single team is looked up by its name among the saved ones.
		assertEquals("humans", TeamObjectHelper.loadMultiplayerTeamObject("second").getFactionType());
	}

	@Test
	public void testTeamUpdatedInPlaceAddedAtEndAndRemoved() throws Exception {
		TeamObjectHelper.saveMultiplayerTeamObjects(new TeamObject[] {
			createTeamObject("undead", "first", null, 0),
			createTeamObject("humans", "second", null, 0) });

		// The name "first" already exists, so this replaces the saved team in place: it stays at
		// index 0, now with cost 50. The new name "third" is appended at the end.
		TeamObjectHelper.createOrUpdateMultiplayerObjectTeam(createTeamObject("undead", "first", new GameObject[] { new GameObject(1) }, 50));
		TeamObjectHelper.createOrUpdateMultiplayerObjectTeam(createTeamObject("chaos", "third", null, 0));
		// Removal is asked with a freshly built object carrying the saved team's faction and name,
		// not with the instance that was loaded.
		TeamObjectHelper.removeMultiplayerObjectTeam(createTeamObject("humans", "second", null, 0));

		TeamObject[] teamObjects = TeamObjectHelper.loadMultiplayerTeamObjects();
		// Of first, second and third, second was removed, leaving two teams in the order first,
		// third.
		assertEquals(2, teamObjects.length);
		assertEquals("first", teamObjects[0].getName());
		assertEquals(50, teamObjects[0].getTotalCost());
		assertEquals("third", teamObjects[1].getName());
	}

	@Test
	public void testNoTeamsFileMeansNoTeams() throws Exception {
		// With no file at all, loading gives an empty array rather than null or an exception.
		assertEquals(0, TeamObjectHelper.loadMultiplayerTeamObjects().length);
	}

	@Test(expected = CannotRestoreTeamObjectException.class)
	public void testUnknownTeamNameFails() throws Exception {
		TeamObjectHelper.saveMultiplayerTeamObjects(new TeamObject[] { createTeamObject("undead", "first", null, 0) });

		TeamObjectHelper.loadMultiplayerTeamObject("other");
	}

	@Test(expected = CannotRestoreTeamObjectException.class)
	public void testUnreadableTeamsFileFails() throws Exception {
		// These three bytes are not a readable teams file, so loading must fail with
		// CannotRestoreTeamObjectException.
		FileProcessor.saveFile(OperatingSystemHelper.getGameHomeFolder() + FeatureManager.MULTIPLAYER_TEAMSFILE.getValue(), new byte[] { 1, 2, 3 });

		TeamObjectHelper.loadMultiplayerTeamObjects();
	}

	/**
	 * At start-up a team whose faction can no longer be read is kept as saved.
	 */
	@Test
	public void testUpdateKeepsTeamWhoseFactionIsGone() throws Exception {
		TeamObjectHelper.saveMultiplayerTeamObjects(new TeamObject[] {
			createTeamObject("nosuchfaction", "first", new GameObject[] { new GameObject(7) }, 70) });

		// No faction file exists for "nosuchfaction", so the update cannot read it; the team must
		// still come back unchanged, with cost 70 and unit 7.
		TeamObjectHelper.updateMultiplayerTeamObjectsToCurrentVersion();

		TeamObject teamObject = TeamObjectHelper.loadMultiplayerTeamObject("first");
		assertEquals(70, teamObject.getTotalCost());
		assertEquals(7, teamObject.getGameObjects()[0].getId());
	}

}
