/*
 * Runs one test per multiplayer board name from MultiplayerBattleBoardFactory, in parallel through
 * ParallelParameterized. The data() method does the FeatureManager and system-services setup
 * because JUnit calls it before any @BeforeClass. Each run loads its board file and hands it to
 * BattleBoardTest.validateBattleBoard together with this instance's ErrorCollector.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.factory.MultiplayerBattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(ParallelParameterized.class)
public class MultiplayerBattleBoardTest
{
	/**
	 * The ErrorCollector rule records failures added to it and reports them all when the test
	 * ends, so validation can go on past the first problem.
	 */
	@Rule
	public ErrorCollector errorCollector = new ErrorCollector();
	
	private final String _multiplayerBattleBoardName;

	public MultiplayerBattleBoardTest(String multiplayerBattleBoardName)
	{
		_multiplayerBattleBoardName = multiplayerBattleBoardName;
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
		String[] battleBoardNames = MultiplayerBattleBoardFactory.getBattleBoards();
		// The names are sorted in place, so the {index} labels follow alphabetical board order.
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
		TransferableFile boardFile = MultiplayerBattleBoardFactory.loadBattleBoardFile(_multiplayerBattleBoardName);
		BattleBoardTest.validateBattleBoard(_multiplayerBattleBoardName, boardFile, true, errorCollector);
	}
}
