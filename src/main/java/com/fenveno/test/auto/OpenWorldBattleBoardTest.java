/*
 * Runs one test per open-world board name, sorted and run in parallel, after the same
 * FeatureManager and system-services setup done in data(). Each run first passes the loaded file
 * through BattleBoardTest.validateBattleBoard, which gathers failures in the ErrorCollector. It
 * then checks open-world rules with plain assertions that stop at the first failure. The board
 * name must match its environment type, the turn order must fit a fixed pattern, and no objects
 * may belong to Neutrals. Every other team needs a non-empty deploy area, and the music clip name
 * must not contain "heroic".
 */
package com.fenveno.test.auto;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.factory.OpenWorldBattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.bric.geom.AreaX;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(ParallelParameterized.class)
public class OpenWorldBattleBoardTest
{
	@Rule
	public ErrorCollector errorCollector = new ErrorCollector();
	
	private final String _openWorldBattleBoardName;

	public OpenWorldBattleBoardTest(String multiplayerBattleBoardName)
	{
		_openWorldBattleBoardName = multiplayerBattleBoardName;
	}

	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
	}

	@Parameterized.Parameters(name = "{index}: {0}")
	public static final Collection<Object[]> data()
	{
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

		Collection<Object[]> data = new ArrayList<>();
		String[] battleBoardNames = OpenWorldBattleBoardFactory.getBattleBoards();
		Arrays.sort(battleBoardNames);
		for (String battleBoardName : battleBoardNames)
		{
			Object[] testArguments = { battleBoardName };
			data.add(testArguments);
		}
		return data;
	}

	@Test
	public void testLoadBattleBoard() throws Exception
	{
		// print, not println, so the name and any later output share a line.
		System.out.print("Validating: " + _openWorldBattleBoardName);
		TransferableFile boardFile = OpenWorldBattleBoardFactory.loadBattleBoardFile(_openWorldBattleBoardName);
		// The validator's returned BattleBoard feeds every check below. Its failures go to
		// errorCollector and do not stop this method, while the Assert calls below do.
		BattleBoard battleBoard = BattleBoardTest.validateBattleBoard(_openWorldBattleBoardName, boardFile, true, errorCollector);
		// Check name
		String environmentType = battleBoard.getEnvironmentType();
		Assert.assertTrue(
			"[" + _openWorldBattleBoardName + "]: Incorrect name (should start with environment type [" + environmentType + "])",
			OpenWorldBattleBoardFactory.isBattleBoardEnvironmentTypeByName(_openWorldBattleBoardName, environmentType)
		);
		// Check Teams order
		List<String> teamIds = battleBoard.getTeamIdsFromTurnOrder();
		// Accepted orders are A and B followed by consecutive letters up to G, with Neutrals last.
		// For example, [A, B, C, Neutrals] passes, while [A, C, Neutrals] or [Neutrals, A, B]
		// fails.
		Assert.assertTrue(
			"[" + _openWorldBattleBoardName + "]: Wrong teams order: " + teamIds,
			teamIds.equals(Arrays.asList(new String[] { "A", "B", "Neutrals" })) ||
			teamIds.equals(Arrays.asList(new String[] { "A", "B", "C", "Neutrals" })) ||
			teamIds.equals(Arrays.asList(new String[] { "A", "B", "C", "D", "Neutrals" })) ||
			teamIds.equals(Arrays.asList(new String[] { "A", "B", "C", "D", "E", "Neutrals" })) ||
			teamIds.equals(Arrays.asList(new String[] { "A", "B", "C", "D", "E", "F", "Neutrals" })) ||
			teamIds.equals(Arrays.asList(new String[] { "A", "B", "C", "D", "E", "F", "G", "Neutrals" }))
		);
		// Check there are no Neutrals objects placed on the board
		Assert.assertTrue(
			"[" + _openWorldBattleBoardName + "]: Shouldn't have any Neutral objects",
			!battleBoard.getTeamIdsFromGameObjects().contains("Neutrals")
		);
		// Check all teams (except for Neutrals) have deploy areas
		for (String teamId : battleBoard.getTeamIds())
		{
			// Neutrals is skipped; every other team returned by getTeamIds must have a deploy area
			// that AreaHelper.isEmpty reports as non-empty.
			if (!"Neutrals".equals(teamId))
			{
				AreaX deployArea = battleBoard.getDeployArea(teamId); 
				Assert.assertTrue(
					"[" + _openWorldBattleBoardName + "]: Deploy area is empty for team [" + teamId + "]",
					!AreaHelper.isEmpty(deployArea)
				);
			}
		}
		// Check no heroic music is used
		Assert.assertTrue(
			"[" + _openWorldBattleBoardName + "]: No heroic music allowed",
			!battleBoard.getMusicSoundClipName().contains("heroic")
		);
	}
}
