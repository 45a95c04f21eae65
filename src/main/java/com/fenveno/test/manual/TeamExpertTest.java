/*
 * Builds an AI team object from fixed arguments and prints it, then prints the game object types
 * of its members in sorted order. FeatureManager and the system services class are set up first,
 * so both are ready before TeamExpert is called.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.engine.battle.helper.TeamExpert;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

/**
 * Manual test for building an AI team object
 * 
 */
@SuppressWarnings("nls")
public class TeamExpertTest {

    public static final void main(String args[]) throws CannotBuildAITeamObjectException {
        // Initialization is skipped when FeatureManager is already set up, so the test can run
        // after other code has initialized it.
        if (!FeatureManager.isInitialized())
            FeatureManager.initialize("test.properties");
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

        TeamObject teamObject = TeamExpert.buildAITeamObject(15000, 20, "greenskins");

        System.out.println(teamObject.toString());

        String[] gameObjectTypes = GameObjectHelper.asGameObjectTypes(teamObject.getGameObjects());
        // Sorting makes the printed type list independent of the order in which the team holds its
        // members, so runs can be compared directly.
        Arrays.sort(gameObjectTypes);
        System.out.println(Arrays.toString(gameObjectTypes));

    }
}
