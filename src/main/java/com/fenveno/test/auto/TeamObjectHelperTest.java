/*
 * Round-trips three teams through the multiplayer team save and load helpers, after class setup
 * points the team file setting at "test.tms". It compares names and unit counts by array index.
 * For the third team, the unit arrays are compared by reference. The order matters: the file
 * setting is changed before saving, and loading happens after the save.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.helper.TeamObjectHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import static org.junit.Assert.assertTrue;
import org.junit.BeforeClass;
import org.junit.Test;

public class TeamObjectHelperTest {

	@BeforeClass
	static final public void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		// The team file is redirected before any test saves.
		FeatureManager.MULTIPLAYER_TEAMSFILE.setValue("test.tms");
	}

	@Test
	public void testSerialization() throws Exception {
		TeamObject[] teamObjects = new TeamObject[3];
		teamObjects[0] = new TeamObject("undead");
		teamObjects[0].setName("test-1");
		teamObjects[0].setGameObjects(new GameObject[]{
				GameObjectFactory.createGameObject("zombie", true, 11),
				GameObjectFactory.createGameObject("zombie", true, 12)}, 0);

		teamObjects[1] = new TeamObject("undead");
		teamObjects[1].setName("test-2");
		teamObjects[1].setGameObjects(new GameObject[]{
				GameObjectFactory.createGameObject("zombie", true, 21),
				GameObjectFactory.createGameObject("zombie", true, 22)}, 0);

		teamObjects[2] = new TeamObject("undead");
		teamObjects[2].setName("test-3");
		// The third team is given a null unit array so that this case is also round-tripped.
		teamObjects[2].setGameObjects(null, 0);

		
		// The save must come before the load below, because the assertions expect the loaded teams
		// to match these in order.
		TeamObjectHelper.saveMultiplayerTeamObjects(teamObjects);
		
		System.out.println("Saved to [" + FeatureManager.MULTIPLAYER_TEAMSFILE.getValue() + "]");
		
		TeamObject[] resultTeamObjects = TeamObjectHelper.loadMultiplayerTeamObjects();

		// The assertions assume the loaded array keeps the saved order, with team i compared
		// against saved team i.
		assertTrue(resultTeamObjects[0].getName().equals(teamObjects[0].getName()));
		assertTrue(resultTeamObjects[1].getName().equals(teamObjects[1].getName()));
		assertTrue(resultTeamObjects[2].getName().equals(teamObjects[2].getName()));

		// Only the number of units is compared, not which units they are.
		assertTrue(resultTeamObjects[0].getGameObjects().length == teamObjects[0].getGameObjects().length);
		assertTrue(resultTeamObjects[1].getGameObjects().length == teamObjects[1].getGameObjects().length);
		// == holds only for the same reference, for example when both arrays are null.
		assertTrue(resultTeamObjects[2].getGameObjects() == teamObjects[2].getGameObjects());
	}

}
