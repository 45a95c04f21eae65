/*
 * Lists and loads open-world battle board files kept as ".brd" resources in one package, and tests
 * a board's environment type from its name prefix.
 */
package com.fenveno.domain.factory;

import com.fenveno.domain.file.TransferableFile;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

public class OpenWorldBattleBoardFactory extends ResourceFactory
{
	private static final String BATTLEBOARD_PACKAGE = "com.fenveno.resource.board.openworld";
	
	public static final String[] getBattleBoards()
	{
		return getResources("brd", BATTLEBOARD_PACKAGE);
	}
	
	public static final TransferableFile loadBattleBoardFile(final String battleBoardName)
	throws CannotLoadBattleBoardException
	{
		try
		{
			// The board name plus ".brd" locates the resource. Any failure is rethrown with the
			// board name.
			byte[] bytes = getResourceAsBytes(battleBoardName + "." + "brd", BATTLEBOARD_PACKAGE);
			TransferableFile boardFile = TransferableFile.createTransferableFile(battleBoardName, bytes);
			return boardFile;
		}
		catch (Exception e)
		{
			throw new CannotLoadBattleBoardException(battleBoardName, e);
		}
	}
	
	public static final boolean isBattleBoardEnvironmentTypeByName(final String battleBoardName, final String environmentType)
	{
		// A match needs the board name to start with the environment type, passed through
		// capitalizeFirstCharacter, followed by "_".
		return battleBoardName.startsWith(StringHelper.capitalizeFirstCharacter(environmentType) + "_");
	}
}
