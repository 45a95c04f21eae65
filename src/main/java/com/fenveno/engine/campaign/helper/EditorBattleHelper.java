/*
 * Starts the battle-board editor, either on a board file or, when given a folder, through a file
 * dialog that picks a board or offers to clone an Open World board. Cloning writes the chosen
 * board and its terrain image under a new name into the board folder and the terrain folder, then
 * reopens the editor on the copy with its game objects cleared. Selection, naming and cloning run
 * in dialog callbacks, so errors there surface as unchecked CannotStartEditorException rather than
 * through the throws clause.
 */
package com.fenveno.engine.campaign.helper;

import com.fenveno.component.swing.dialog.SwingFileDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.controller.BattleController;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.domain.factory.OpenWorldBattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.exception.CannotStartEditorException;
import com.fenveno.graphic.factory.SwingTerrainImageFactory;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.io.File;
import java.util.Arrays;

public class EditorBattleHelper {

	/*==========================================
	  FIELDS
	 ==========================================*/
	private static final Logger logger = LoggerFactory.getLogger(EditorBattleHelper.class.getSimpleName());
	
	/**
	 * Extra entry in the folder dialog; choosing it switches from opening a board to cloning one.
	 */
	private static final String SEED_LEVEL_OPTION = "<PRE-SEED BATTLE BOARD>";
	
	/*==========================================
	  METHODS
	 ==========================================*/
	public static final void startEditor(String battleBoardPathOrFile, boolean standalone) throws Exception
	{
		// The public entry keeps existing game objects; only the clone path passes true to clear
		// them.
		startEditor(battleBoardPathOrFile, standalone, false);
	}
	
	/**
	 * Turns the argument into a board folder ending in a separator, derives the terrain image
	 * folder from it, creates both, then opens either the folder dialog or the editor itself.
	 */
	private static final void startEditor(String battleBoardPathOrFile, boolean standalone, boolean clearGameObjects) throws Exception
	{		
		// Caches are emptied on each start so images and resources are read again, which matters
		// right after a clone has written new files.
		SwingImageFactory.clearImageCache();
		ResourceFactory.clearResourcesCache();
		
		String battleBoardPath = battleBoardPathOrFile;
		// A .brd file argument is reduced to its folder with FileProcessor.getPath; any other
		// argument is kept as it is.
		if(battleBoardPathOrFile.endsWith(".brd"))
		{
			// make it a path
			battleBoardPath = FileProcessor.getPath(battleBoardPathOrFile,
													File.separatorChar);
		}
		// A trailing separator is needed because the terrain path below is appended directly.
		if(!battleBoardPath.endsWith(File.separator))
		{
			battleBoardPath += File.separator;
		}
		
		// Terrain images sit in image/terrain beside the board folder. For
		// ".../com/fenveno/resource/board/", the replace below turns ".../board/../image/terrain/"
		// into ".../com/fenveno/resource/image/terrain/". Elsewhere the ".." stays.
		String terrainImagePath = battleBoardPath + ".." + File.separator + "image" + File.separator + "terrain" + File.separator;
		// The pattern matched uses the segments com, aof, resource and board; on any other layout
		// the path keeps its board/.. part, which still resolves to the same sibling image/terrain
		// folder.
		terrainImagePath = terrainImagePath.replace("com"  + File.separator + "aof" + File.separator + "resource" + File.separator + "board" + File.separator + ".." + File.separator,
													"com" + File.separator + "aof" + File.separator + "resource" + File.separator);
		
		logger.info("Starting editor\n  battleBoardPath=" + battleBoardPath + "\n  terrainImagePath=" + terrainImagePath + "\n");
		// Both folders are created up front so later saves into them, including clones, find them
		// in place.
		FileProcessor.createFolderTree(battleBoardPath);
		FileProcessor.createFolderTree(terrainImagePath);
		// The test uses the original argument, so a .brd file or a path that does not exist goes
		// to Level Edit mode.
		if(FileProcessor.exists(battleBoardPathOrFile) && FileProcessor.isDirectory(battleBoardPathOrFile))
		{			
			// Final copies are needed because the anonymous listener captures them, and the
			// originals were reassigned above.
			final String battleBoardPathFinal = battleBoardPath;
			final String terrainImagePathFinal = terrainImagePath;
			
			logger.info("Starting editor: Folder Selection mode [" + battleBoardPathFinal + "]");
			
			RunnableAfterSelection select = new RunnableAfterSelection()
			{
				@Override
				public void runSelection(String option) 
				{
					// A null option does nothing.
					if(option != null)
					{
						if(SEED_LEVEL_OPTION.equals(option))
						{
							try {
								selectBattleBoardToClone(battleBoardPathFinal, terrainImagePathFinal, standalone);
							} catch(final Exception e) {
								// An exception already of this type is rethrown unchanged so its
								// message is not wrapped twice; anything else is wrapped because
								// runSelection declares no checked exceptions.
								if(e instanceof CannotStartEditorException) throw (CannotStartEditorException)e;
								throw new CannotStartEditorException("Could not start editor. Error: " + e.getMessage(), e);
							}
						}
						else
						{
							try {
								// A chosen board file re-enters this method with the same flags
								// and then takes Level Edit mode.
								startEditor(option, standalone, clearGameObjects);
							} catch(final Exception e) {
								if(e instanceof CannotStartEditorException) throw (CannotStartEditorException)e;
								throw new CannotStartEditorException("Could not start editor. Error: " + e.getMessage(), e);
							}
						}
					}
				}				
			};			
			// Lists .brd files in the given folder, with SEED_LEVEL_OPTION as an extra choice; the
			// answer arrives in select.
			SwingFileDialog.showFileSelectionCheckBoxDialog(select, null, "Select battle board", battleBoardPathOrFile, "brd", new String[] { SEED_LEVEL_OPTION });
		}
		else
		{
			logger.info("Starting editor: Level Edit mode [" + battleBoardPathOrFile + "]");
			
			// we have a battle board already
			BattleEngine engine = new BattleEngineImpl(battleBoardPathOrFile, null, true);
			if(clearGameObjects)
			{
				// Set only on the clone path, so clearAndSaveBattleBoard runs on the fresh copy
				// before the editor connects.
				engine.clearAndSaveBattleBoard();
			}
			
			// The editor controller learns whether it runs standalone before it connects to the
			// engine.
			BattleController editorGUI = BattleControllerFactory.createEditorController();
			editorGUI.setStandalone(standalone);	
			editorGUI.connect("Editor", engine, "Editor");
		}
	}
	
	/**
	 * Writes the chosen board and its terrain image under the new name, creating folders as
	 * needed, and reopens the editor on the new board with clearing on.
	 */
	private static final void cloneBattleBoardAndStartEditor(final String battleBoardPath, 
															 String terrainImagePath, 
															 final String newBattleBoardName, 
															 final TransferableFile battleBoardFile,
															 final TransferableFile terrainImageFile,
															 final boolean standalone) throws Exception
	{
		//
		// Save battle board
		//
		String battleBoardFilePath = battleBoardPath;
		if(!battleBoardFilePath.endsWith(File.separator))
		{
			battleBoardFilePath += File.separator;
		}
		battleBoardFilePath += newBattleBoardName;
		// The suffix check has no dot: "Forest" becomes "Forest.brd", but a name that already ends
		// in "brd", such as "Xbrd", is kept as it is.
		if(!battleBoardFilePath.endsWith("brd")) battleBoardFilePath = battleBoardFilePath + "." + "brd";
		
		FileProcessor.createFolderTree(FileProcessor.getPath(battleBoardFilePath, File.separatorChar));
		FileProcessor.saveFile(battleBoardFilePath, battleBoardFile.getContent());
		logger.info("Saved " + battleBoardFilePath);
		
		//
		// Save terrain file
		//
		String terrainImageFilePath = terrainImagePath;
		if(!terrainImageFilePath.endsWith(File.separator))
		{
			terrainImageFilePath += File.separator;
		}		
		terrainImageFilePath += newBattleBoardName;
		// For the image, ".brd" is swapped for ".png" and a missing suffix is added, so "Forest"
		// and "Forest.brd" both give "Forest.png".
		terrainImageFilePath = terrainImageFilePath.replace(".brd", ".png");
		if(!terrainImageFilePath.endsWith("png")) terrainImageFilePath = terrainImageFilePath + "." + "png";
		
		FileProcessor.createFolderTree(FileProcessor.getPath(terrainImageFilePath, File.separatorChar));
		FileProcessor.saveFile(terrainImageFilePath, terrainImageFile.getContent());
		logger.info("Saved " + terrainImageFilePath);
		
		// Passing true clears the game objects of the copy that was just saved.
		startEditor(battleBoardFilePath, standalone, true);
	}
	
	private static final void selectBattleBoardToClone(final String battleBoardPath, 
													   final String terrainImagePath,
													   final boolean standalone) throws Exception
	{
		String[] battleBoards = OpenWorldBattleBoardFactory.getBattleBoards();
		// Sorted in place so the dialog lists the boards in natural String order.
		Arrays.sort(battleBoards);
		SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() 
		{				
			@Override
			public void runUpdate(Object[] update) 
			{
				// Exactly one selected board is needed; null or any other count does nothing.
				if(update != null && update.length == 1)
				{
					String battleBoardName = (String)update[0];
					try {
						final TransferableFile battleBoardFile = OpenWorldBattleBoardFactory.loadBattleBoardFile(battleBoardName);
						// The terrain image is looked up by the board name plus .png.
						final TransferableFile terrainImageFile = SwingTerrainImageFactory.loadImageAsTransferableFile(battleBoardName + "." + "png"); 
						RunnableAfterInput runAfterNewName = new RunnableAfterInput() 
						{								
							@Override
							public void runInput(String newBattleBoardName) 
							{
								if(newBattleBoardName != null)
								{
									// Names shorter than three characters after trimming, such as
									// " ab ", are rejected; a name that passes is still used
									// untrimmed for the file names.
									if(newBattleBoardName.trim().length() < 3)
									{
										throw new CannotStartEditorException("Minimum length of battle board is 3 letters.");
									}
									
									try {
										cloneBattleBoardAndStartEditor(battleBoardPath, 
																	   terrainImagePath, 
																	   newBattleBoardName, 
																	   battleBoardFile,
																	   terrainImageFile,
																	   standalone);
									} catch(final Exception e) {
										if(e instanceof CannotStartEditorException) throw (CannotStartEditorException)e;
										throw new CannotStartEditorException("Could not clone battle board. Error: " + e.getMessage(), e);
									}
								}
							}
						};
						// The entered name reaches runAfterNewName; the dialog is also given
						// "X00_" followed by the source board name.
						SwingSelectionDialog.showInputSelectionDialog(runAfterNewName,
																	  null,
																	  "NEW BATTLE BOARD NAME",
																	  "<html><body>Only alpha-numeric characters are allowed.<br>(Existing battle board file will be overwritten.)</body></html>",
																	  null,
																	  "X00_" + battleBoardName,
																	  true,
																	  false);
					} catch(final Exception e) {
						if(e instanceof CannotStartEditorException) throw (CannotStartEditorException)e;
						throw new CannotStartEditorException("Could not start editor. Error: " + e.getMessage(), e);
					}
				}
			}
			
		}, null, 
		   "PRE-SEED BATTLE BOARD", 
		   "<html><body>Cloning battle board will copy a selected<br>Open World battle and its terrain file<br>to workshop item folder.<br>(existing Open World battles can be found in aof-data.zip<br>in com/fenveno/resource/image/terrain folder)<br><br><b>Select source battle board:</b></body></html>", null, 
		   battleBoards, 
		   null, null, battleBoards, 
		   null, null, 
		   1, true, false, false);
	}
}
