package com.fenveno.domain.factory;

import com.fenveno.domain.file.TransferableFile;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.io.File;

/**
 * Factory for battleboards
 */
public class BattleBoardFactory extends ResourceFactory {

	// Package
	private static final String BATTLEBOARD_PACKAGE = "com.fenveno.resource.board";
	
	/**
	 * Returns the path of the battle boards
	 * @return The path of the battle boards
	 */
	public static final String getBattleBoardPath(){
		// Turns the package name into a relative directory, e.g. "com/fenveno/resource/board" on
		// Unix-style systems.
		return BATTLEBOARD_PACKAGE.replace('.', File.separatorChar);
	}

	/**
	 * @return All battle boards file names
	 */
	public static final String[] getBattleBoardsFileNames(){
		
		// Lists resources with the "brd" extension in the battle board package only, not its
		// multiplayer or openworld subpackages.
		return getResources("brd", BATTLEBOARD_PACKAGE);
		
	}
	
	/**
	 * Loads the battle board file for the specified file name
	 * @param battleBoardName the battle board file name to load
	 * @return the battle board file
	 */
	public static final TransferableFile loadBattleBoardFile(String battleBoardName) throws CannotLoadBattleBoardException {

		try {
			// Read the file as bytes
			byte[] bytes = getResourceAsBytes(battleBoardName + "." + "brd", BATTLEBOARD_PACKAGE);
			// Create the board file
			TransferableFile boardFile = TransferableFile.createTransferableFile(battleBoardName, bytes);
			// Return file
			return boardFile;
		}
		catch(Exception e){
			// Any failure, including a missing resource, is wrapped so callers deal with one
			// checked exception type.
			throw new CannotLoadBattleBoardException("Cannot load battle board [" + battleBoardName + "]", e);
		}
	}

}
