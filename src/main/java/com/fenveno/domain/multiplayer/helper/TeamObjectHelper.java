package com.fenveno.domain.multiplayer.helper;

import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.exception.CannotRestoreTeamObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectSerializer;
import com.fenveno.utils.OperatingSystemHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the player's multiplayer teams, in saved order, as one serialized TeamObject array in the
 * MULTIPLAYER_TEAMSFILE file of the game home folder.
 */
public class TeamObjectHelper {

	private static final Logger logger = LoggerFactory.getLogger(TeamObjectHelper.class.getSimpleName());

	private static final String getTeamsFilePath() {
		return OperatingSystemHelper.getGameHomeFolder() + FeatureManager.MULTIPLAYER_TEAMSFILE.getValue();
	}

	/**
	 * A missing teams file means no teams yet and gives an empty array.
	 */
	public static final TeamObject[] loadMultiplayerTeamObjects() throws CannotRestoreTeamObjectException {
		final String teamsFilePath = getTeamsFilePath();
		if (!FileProcessor.exists(teamsFilePath)) {
			return new TeamObject[0];
		}
		try {
			byte[] data = FileProcessor.readFile(teamsFilePath);
			return ObjectSerializer.deserializeObject(TeamObject[].class, data);
		}
		catch (Exception e) {
			throw new CannotRestoreTeamObjectException("Cannot restore multiplayer teams from [" + teamsFilePath + "]", e);
		}
	}

	/**
	 * Returns the first saved team with that name; none is an error.
	 */
	public static final TeamObject loadMultiplayerTeamObject(String teamName) throws CannotRestoreTeamObjectException {
		for (TeamObject teamObject : loadMultiplayerTeamObjects()) {
			if (teamName.equals(teamObject.getName())) {
				return teamObject;
			}
		}
		throw new CannotRestoreTeamObjectException("Multiplayer team [" + teamName + "] not found");
	}

	public static final void saveMultiplayerTeamObjects(TeamObject[] teamObjects) throws IOException {
		FileProcessor.checkAndCreateFolderTree(OperatingSystemHelper.getGameHomeFolder());
		FileProcessor.saveFile(getTeamsFilePath(), ObjectSerializer.serializeObject(teamObjects));
	}

	/**
	 * Replaces the saved team equal to the given one (same faction and name) in its place, or adds
	 * it at the end.
	 */
	public static final void createOrUpdateMultiplayerObjectTeam(TeamObject teamObject) throws CannotRestoreTeamObjectException, IOException {
		List<TeamObject> teamObjectsList = new ArrayList<TeamObject>(Arrays.asList(loadMultiplayerTeamObjects()));
		int index = teamObjectsList.indexOf(teamObject);
		if (index >= 0) {
			teamObjectsList.set(index, teamObject);
		}
		else {
			teamObjectsList.add(teamObject);
		}
		saveMultiplayerTeamObjects(teamObjectsList.toArray(new TeamObject[0]));
	}

	public static final void removeMultiplayerObjectTeam(TeamObject teamObject) throws CannotRestoreTeamObjectException, IOException {
		List<TeamObject> teamObjectsList = new ArrayList<TeamObject>(Arrays.asList(loadMultiplayerTeamObjects()));
		teamObjectsList.remove(teamObject);
		saveMultiplayerTeamObjects(teamObjectsList.toArray(new TeamObject[0]));
	}

	/**
	 * Rebuilds every saved team from the current unit and faction data and saves them. A team that
	 * cannot be rebuilt is kept as it was; an unreadable or unwritable teams file is only logged, so
	 * the game still starts.
	 */
	public static final void updateMultiplayerTeamObjectsToCurrentVersion() {
		try {
			TeamObject[] teamObjects = loadMultiplayerTeamObjects();
			if (teamObjects.length == 0) {
				return;
			}
			for (TeamObject teamObject : teamObjects) {
				try {
					teamObject.updateTeamObjectToCurrentVersion();
				}
				catch (Exception e) {
					logger.error("Cannot update multiplayer team [" + teamObject.getName() + "]", e);
				}
			}
			saveMultiplayerTeamObjects(teamObjects);
			logger.info("Updated " + teamObjects.length + " multiplayer teams");
		}
		catch (Exception e) {
			logger.error("Cannot update multiplayer teams", e);
		}
	}

}
