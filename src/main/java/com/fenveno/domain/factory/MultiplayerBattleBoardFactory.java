package com.fenveno.domain.factory;

import com.fenveno.domain.file.TransferableFile;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.utils.factory.base.ResourceFactory;

/**
 * Factory for multiplayer battle boards
 */
public class MultiplayerBattleBoardFactory extends ResourceFactory {

	// Package
	private static final String BATTLEBOARD_PACKAGE = "com.fenveno.resource.board.multiplayer";
	
	/**
	 * @return All battle boards
	 */
	public static final String[] getBattleBoards(){

		// Lists resources with the "brd" extension in the multiplayer board package.
		return getResources("brd", BATTLEBOARD_PACKAGE);
		
	}
	
	/**
	 * Loads the combat board file for the specified file name
	 * @param battleBoardName the combat board file name to load
	 * @return the combat board file
	 */
	public static final TransferableFile loadBattleBoardFile(String battleBoardName) throws CannotLoadBattleBoardException {

		// The name is given without an extension; "arena" reads "arena.brd" from the multiplayer
		// package.
		try {
			// Read the file as bytes
			byte[] bytes = getResourceAsBytes(battleBoardName + "." + "brd", BATTLEBOARD_PACKAGE);
			// Create the board file
			TransferableFile boardFile = TransferableFile.createTransferableFile(battleBoardName, bytes);
			// Return file
			return boardFile;
		}
		catch(Exception e){
			// Unlike the single-player factory, only the bare board name is passed as the message.
			throw new CannotLoadBattleBoardException(battleBoardName, e);
		}
	}

}
