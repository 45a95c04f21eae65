/*
 * Keeps the battle boards unlocked for Custom Battle in the AVAILABLECUSTOMBATTLES feature
 * setting, as one encoded string of names joined by a separator. Reads decode that string, and
 * getAvailableVisitedBattleBoards also drops names the factory no longer supplies.
 * registerWonBattleBoard appends a new name, re-encodes the list and saves the configuration.
 */
package com.fenveno.engine.campaign.helper;

import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manager of available battle boards for Custom Battle
 */
public class CustomBattleBoardManager {

	private static final Logger logger = LoggerFactory.getLogger( CustomBattleBoardManager.class.getSimpleName() );

	/**
	 * The same separator is used to encrypt and decrypt, so a stored list reads back as it was
	 * written.
	 */
	private static final char SEPARATOR = ';';

	public static final String[] getAvailableVisitedBattleBoards() {

		List< String > visitedBattleBoardsList = Arrays.asList( getVisitedBattleBoards() );
		List< String > allAvailableBattleBoardsList = Arrays.asList( BattleBoardFactory.getBattleBoardsFileNames() );
		List< String > availableBattleBoardsList = new ArrayList< String >();
		availableBattleBoardsList.addAll( allAvailableBattleBoardsList );
		// retainAll keeps the factory's order and drops boards never won, so factory [a, b, c]
		// with visited [c, a] gives [a, c].
		availableBattleBoardsList.retainAll( visitedBattleBoardsList );

		return availableBattleBoardsList.toArray( StringHelper.STRINGS_EMPTYARRAY );
	}

	public static final String[] getVisitedBattleBoards() {

		String encryptedVisitedBattleBoardsHexString = FeatureManager.AVAILABLECUSTOMBATTLES.getValue();
		String[] visitedBattleBoards = DataEncoder.decryptStringArray( encryptedVisitedBattleBoardsHexString,
				SEPARATOR );

		return visitedBattleBoards;
	}

	public static final void registerWonBattleBoard( String battleBoardFileName ) {

		String[] visitedBattleBoards = getVisitedBattleBoards();
		List< String > visitedBattleBoardsList = new ArrayList< String >( Arrays.asList( visitedBattleBoards ) );

		// The brd extension is removed before the duplicate check, so a file name and its bare
		// name count as the same board.
		battleBoardFileName = FileProcessor.stripExtension( battleBoardFileName, "brd" );
		// A board that is already recorded returns early, without rewriting or saving the
		// configuration.
		if( visitedBattleBoardsList.contains( battleBoardFileName ) ) {
			return;
		}

		visitedBattleBoardsList.add( battleBoardFileName );

		String encryptedVisitedBattleBoardsHexString = DataEncoder.encryptStringArray(
				visitedBattleBoardsList.toArray( StringHelper.STRINGS_EMPTYARRAY ), SEPARATOR );
		FeatureManager.AVAILABLECUSTOMBATTLES.setValue( encryptedVisitedBattleBoardsHexString );
		FeatureManager.saveConfiguration();
		logger.debug( "Enabled custom battle [" + battleBoardFileName + "]" );
	}

}
