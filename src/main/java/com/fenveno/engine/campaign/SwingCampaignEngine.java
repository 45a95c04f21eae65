/*
 * Runs a campaign's level flow on a Swing frame. Starting or loading a campaign fills
 * _campaignData, and loadLevel sets _currentCampaign and _currentLevel. processLevel then runs the
 * level's on-init trigger and either switches the frame by level type or launches a battle. Battle
 * helpers call back into processBattleWin or processBattleLose, which clear caches and run the
 * current level's on-win or on-lose trigger; trigger commands run against this engine and may load
 * and process further levels. The three state fields are shared by all these paths,
 * resetCampaignEngine clears them, and saves store level metadata inside the campaign data.
 */
package com.fenveno.engine.campaign;

import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.component.swing.dialog.SwingConversationDialog;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingPresentationDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.SummerSaleAchievement;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.CommandObject;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.campaign.generator.OpenWorldLocationGenerator;
import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.engine.battle.helper.OpenWorldBattleHelper;
import com.fenveno.engine.battle.helper.SingleBattleHelper;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.engine.campaign.helper.CustomBattleBoardManager;
import com.fenveno.exception.CannotLoadCampaignException;
import com.fenveno.exception.CannotLoadCampaignLevelException;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;
import com.fenveno.exception.InvalidLicenseKeyException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SwingCampaignEngine implements CampaignEngine {

	private static final Logger logger = LoggerFactory.getLogger(SwingCampaignEngine.class.getSimpleName());
	
	/**
	 * Button labels of the debug skip-battle dialog; runSelection compares the chosen option
	 * against them, and anything that is not play, win or conversation counts as a loss.
	 */
	private static final String WIN_BATTLE = "WIN";
	private static final String PLAY_BATTLE = "*PLAY*";
	private static final String PLAY_CONVERSATION = "<Dialog>";
	private static final String LOSE_BATTLE = "LOSE";
	
	/**
	 * Created in the constructor with this engine. Every screen switch, message and error shown by
	 * the engine goes through this frame.
	 */
	private final SwingCampaignFrame _campaignFrame;

	/**
	 * Set only through loadLevel; null after resetCampaignEngine, so the win and lose checks test
	 * it before use.
	 */
	private CampaignObject _currentCampaign;

	/**
	 * Level whose triggers processEndLevel runs. It can be the campaign's own level, the
	 * _worldMapLevel pseudo-level, or a generated open-world level that is not in the campaign.
	 */
	private LevelObject _currentLevel;

	/**
	 * Null outside campaign mode: applyNewDifficulty uses that to refuse, and processLevelTrigger
	 * then runs commands without checking conditions.
	 */
	private CampaignTransferableData _campaignData;
	
	/**
	 * Pseudo-nivel care reprezintă harta lumii
	 */
	private final LevelObject _worldMapLevel = new LevelObject();

	/**
	 * Procesează triggerul de sfârșit de nivel. Fără nivel curent resetează engine-ul.
	 * @param triggerType
	 */
	private void processEndLevel(String triggerType){
		// Makes the campaign frame current before any trigger command runs, so commands act on it
		// whatever frame was current before.
		SwingFullScreenFrame.setCurrentFrame(_campaignFrame);
		if(_currentLevel != null){
			processLevelTrigger(_currentLevel, triggerType);
		}else{
			// With no level there is no trigger to run, so the engine falls back to the main menu
			// with cleared state.
			resetCampaignEngine();
		}
	}
	
	/**
	 * Gets the trigger of the given type, expands it into commands for this level and campaign,
	 * and runs each command whose condition holds, stopping after the first executed final
	 * command. If the level has no such trigger and getTriggerObject returns null, the call on it
	 * throws a NullPointerException, which the catch below turns into main menu plus error.
	 */
	public void processLevelTrigger(LevelObject level, String triggerType) {
			try {
				TriggerObject trigger = level.getTriggerObject(triggerType);

				for (CommandExecutable commandObject : trigger.getCommandExecutables(level, _currentCampaign)) {

					if (logger.isDebugEnabled()) {
						logger.debug("Processing command: " + commandObject);
					}

					// rulează comanda dacă nu există date de campanie sau condiția
					// este ok
					if ((_campaignData == null) || _campaignData.evaluateCondition(commandObject.getCondition(), null)) {
						// The command gets the engine itself, so it can call back into methods
						// such as loadLevel or processLevel; the loop still walks the list built
						// from the level passed in.
						commandObject.execute(this);

						// A final command ends the trigger, so commands listed after it are
						// skipped even when their conditions hold.
						if (commandObject.isFinalCommand()) {
							return;
						}
					}
				}
			} catch (Exception exception) {
				// Any failure while running commands leaves the campaign screen and shows the
				// error over the main menu; the state fields are not cleared here.
				_campaignFrame.switchMainMenu();
				_campaignFrame.showError(exception);
			}
	}

	public void processWorldMap(boolean enableNewLocationsFadeId){
		// The flag is passed straight to the frame; the frame is made current after the switch.
		_campaignFrame.switchWorldMap(enableNewLocationsFadeId);
		SwingFullScreenFrame.setCurrentFrame(_campaignFrame);
	}
	
	public void processBattleWin() {
		// Only non-open-world battle levels inside a campaign are registered as won. Outside a
		// campaign, and for open-world battles, registration is skipped, and a non-battle level is
		// reported but the method still goes on to clear caches and run on-win.
		if ((_currentLevel != null) && (_currentCampaign != null) && !_currentLevel.isOpenWorldBattleLevel()) {
			if (_currentLevel.getType().equals("battle")) {
				// înregistrează boardul câștigat
				CustomBattleBoardManager.registerWonBattleBoard(_currentLevel.getBoardFile());
			} else {
				processLevelException(new CannotLoadCampaignLevelException(_currentCampaign.getName(), "Current level [" + _currentLevel.getName() + "] is not battle type"));		
			}
		}

		// curăță cache-ul după luptă
		SystemServicesFactory.getInstance().invokeLater(new Runnable() {

			@Override
			public void run() {
				SwingImageFactory.clearImageCache();
				GuiPainterFactory.getInstance().clearCache();
				CachedSwingBorder.clearBorderCache();
				CacheHelper.forceRemoveAllKeys();
			}
		});

		// Runs the current level's on-win trigger, or resets the engine if no level is set.
		processEndLevel("on-win");
	}

	@Override
	public void processLevelException(Exception exception) {
		logger.error(exception.getMessage(), exception);
		_campaignFrame.switchMainMenu();
		SwingFullScreenFrame.setCurrentFrame(_campaignFrame);
		_campaignFrame.showError(exception);
	}
	
	public void processContinue() {
		// Runs the on-exit trigger of the current level.
		processEndLevel("on-exit");
	}

	public void processOptionSelection(String triggerType) {
		// Any trigger type can be passed; it is run on the current level like on-win or on-lose.
		processEndLevel(triggerType);
	}
	
	public void processBattleLose() {

		// Without a current level or campaign the level type check is skipped. After reporting
		// a non-battle level it still clears caches and runs on-lose.
		if ((_currentLevel != null) && (_currentCampaign != null) && !_currentLevel.getType().equals("battle")) {
			processLevelException(new CannotLoadCampaignLevelException(_currentCampaign.getName(), "Current level [" + _currentLevel.getName() + "] is not battle type"));
		}

		// curăță cache-ul după luptă
		SwingImageFactory.clearImageCache();
		GuiPainterFactory.getInstance().clearCache();
		CachedSwingBorder.clearBorderCache();
		CacheHelper.forceRemoveAllKeys();

		processEndLevel("on-lose");
	}
	
	private void processLevelBattle(LevelObject level) throws Exception {
		// Builds the battle parameters from the level and starts either a random open-world battle
		// or a fixed board battle. Requires _campaignData to be set, since it is used without a
		// null check.
		ConversationObject[] conversations;
		
		if (level.getConversationsList() != null && !level.getConversationsList().isEmpty()) {
			// An empty or missing conversation list yields null rather than an empty array;
			// variables are substituted from the campaign data.
			conversations = level.getConversationsList().toArray(ConversationsHelper.EMPTY_CONVERSATIONS);
			conversations = ConversationsHelper.substituteVariables(conversations, _campaignData, null);
		} else {
			conversations = null;
		}

		boolean deployTurn = level.isDeployTurn();
		// salvarea în luptă e permisă doar dacă e activată în campanie și nu e dezactivată de nivel
		boolean saveGameEnabled = _campaignData.isBattleSaveGameEnabled() && !level.isSaveGameDisabled();

		// The AI experience is computed by the campaign data for this level rather than read
		// directly from the level.
		int aiExperiencePoints = _campaignData.calculateAIExperiencePointsForLevel(level);		

		Integer aiTeamSize = null;
		String aiTeamSizeText = level.getAITeamSize();
		// Blank or missing text leaves the value null. Otherwise the text is parsed as it stands,
		// so "12" gives 12, and a value parseInt rejects throws NumberFormatException to the
		// caller.
		if(StringHelper.nonEmptyTrimmed(aiTeamSizeText)){
			aiTeamSize = Integer.parseInt(aiTeamSizeText);
		}
		Integer aiTeamGold = null;
		String aiTeamGoldText = level.getAITeamGold();
		if(StringHelper.nonEmptyTrimmed(aiTeamGoldText)){
			aiTeamGold = Integer.parseInt(aiTeamGoldText);
		}
		
		if (level.isOpenWorldBattleLevel()) {
			// Both the current level and the level name stored in the campaign data switch to the
			// campaign's "LevelOpenWorldBattle" level, while the level passed in is still what is
			// handed to the helper.
			setCurrentLevel(_currentCampaign.getLevelObject("LevelOpenWorldBattle"));
			_campaignData.setCurrentLevelName("LevelOpenWorldBattle");
			String[] factionTypes;
			// An empty faction list is treated the same as no list, and both give null faction
			// types.
			if ((level.getAIFactions() != null) && (level.getAIFactions().size() > 0)) {
				factionTypes = level.getAIFactions().toArray(StringHelper.STRINGS_EMPTYARRAY);
			} else {
				factionTypes = null;
			}
			
			OpenWorldBattleHelper.startOpenWorldBattleRandom(this,
															level, 
															factionTypes, 
															saveGameEnabled, 
															deployTurn,
															aiExperiencePoints, 
															aiTeamSize,
															aiTeamGold,
															conversations, 
															_campaignData,
															null);
		} else {
			// The player's team id comes from the level before the board is loaded by name.
			_campaignData.setTeamId(level.getBoardTeamId());
			startBattleFromFactory(level.getBoardFile(), saveGameEnabled, deployTurn, level.getTeamSize(), aiExperiencePoints, conversations, _campaignData);
		}
	}
	
	public void processLevelAndShowError(LevelObject level, boolean saveGameLoaded){
		// Same as processLevel, but any exception is routed to processLevelException instead of
		// being thrown.
		try{
			processLevel(level, saveGameLoaded);
		}catch(Exception exception){
			processLevelException(exception);
		}
	}
	
	public void processLevel(LevelObject level, boolean saveGameLoaded) throws Exception {

		// Checks the license, records the level and campaign names and version in the campaign
		// data, applies the GUI style, runs on-init for fresh entries, then dispatches on the
		// level type. Requires _campaignData and _currentCampaign to be set. An unknown type
		// throws only after the state has been updated and on-init has run.
		logger.debug("Processing level: " + level.getName() + " type [" + level.getType() + "]");

		if (!LicenseManagerFactory.getInstance().isLicenseValid()) {
			logger.error("Invalid license key");
			throw new InvalidLicenseKeyException();
		}

		// The level is made current before on-init so its commands and later end triggers act on
		// this level.
		_currentLevel = level;
		_campaignData.setCurrentLevelName(_currentLevel.getName());
		_campaignData.setCurrentCampaignName(_currentCampaign.getName());
		_campaignData.setCurrentCampaignVersion(_currentCampaign.getVersion());

		_campaignFrame.applyGuiStyle(_campaignData.getGuiStyle());
		
		if(FeatureManager.DEBUG_ENABLED.getValue().booleanValue()){
			// Debug title shows progress with four decimals in US format, so a progress of 0.25
			// reads "0.2500".
			_campaignFrame.setTitle("Level: " + _currentLevel.getName() + " Game Progress: " + String.format(Locale.US, "%.4f", _campaignData.getGameProgress()));
		}		

		// triggerul on-init nu se rulează la încărcarea unui save
		if (!saveGameLoaded && _currentLevel.hasTriggerObject("on-init")) {
			processLevelTrigger(_currentLevel, "on-init");
		}


		if (level.getType().equals("intro")) {
			_campaignFrame.switchIntro(level, false, false);
		} else if (level.getType().equals("worldmap")) {
			// The new-locations fade is used only on a fresh entry, not when restoring a save.
			_campaignFrame.switchWorldMap(!saveGameLoaded);
		} else if (level.getType().equals("shop")) {
			_campaignFrame.switchShop(level, _campaignData);
		} else if (level.getType().equals("select")) {
			_campaignFrame.switchSelect(level);
		} else if (level.getType().equals("battle")) {
			// With debugging enabled the battle is not started directly; a dialog lets the tester
			// win, lose, play the battle or replay the conversation.
			if (!FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
				processLevelBattle(level);
			} else {
				logger.debug("Skipping battle");
				String text = level.getText();

				if (text == null) {
					text = "";
				}

				// Prepares the level text for HTML: tabs removed, trimmed, and newlines turned
				// into breaks, so "\tA\nB" becomes "A<br>B".
				text = text.replaceAll("\t", "");
				text = text.trim();
				text = text.replaceAll("\n", "<br>");
				
				// Appends game progress and both the level's stated AI experience and the value
				// computed for the actual battle.
				if(_campaignData != null){
					text += "<br><br><br>Game progress: " + String.format(Locale.US, "%.4f", _campaignData.getGameProgress()) +
							"   <br>" +
							"Original AI Experience Points: " + level.getAIExperiencePoints() + 
							"         <br><br>" +
							"Calculated AI Experience Points: " + _campaignData.calculateAIExperiencePointsForLevel(level) +
							"         <br>";
				}

				final String[] buttonStrings;

				// The conversation button is offered only when the level has conversations.
				if ((level.getConversationsList() != null) && !level.getConversationsList().isEmpty()) {
					buttonStrings = new String[] { PLAY_CONVERSATION, WIN_BATTLE, PLAY_BATTLE, LOSE_BATTLE };
				} else {
					buttonStrings = new String[] { WIN_BATTLE, PLAY_BATTLE, LOSE_BATTLE };
				}

				final String textFinal = text;
				
				// The menu runnable is held in an AtomicReference so the conversation's closing
				// callback can reach the runnable that opened it, which reopens the same debug
				// dialog after the conversation ends.
				final AtomicReference<Runnable> runnableDebugMenu = new AtomicReference<Runnable>();
				
				runnableDebugMenu.set(new Runnable(){

					@Override
					public void run() {
										
						SwingSelectionDialog.showMultiButtonsDialog(new RunnableAfterSelection() {
							
							@Override
							public void runSelection(String option) {
								// A failed battle start is logged and shown as a warning instead
								// of propagating out of the dialog callback.
								if (PLAY_BATTLE.equals(option)) {
									try {
										processLevelBattle(level);
									} catch (Exception e) {
										String message = "Cannot start battle [" + level.getBoardFile() + "]";
										logger.error("Cannot start battle [" + level.getBoardFile() + "]", e);
										SwingMessageDialog.showWarningMessage(_campaignFrame, "<html><body>" + message + "<br><br>Error: " + e.getMessage() + "<br></body></html>");
									}
								} else if (WIN_BATTLE.equals(option)) {
									processBattleWin();
								} else if (PLAY_CONVERSATION.equals(option)) {
									
									// Variables are substituted again on each replay, from the
									// current campaign data.
									SwingConversationDialog.showConversationDialog(
											_campaignFrame, 
											ConversationsHelper.substituteVariables(	level.getConversationsList().toArray(ConversationsHelper.EMPTY_CONVERSATIONS), 
																					_campaignData, 
																					null), 
											"INTRO", 
											false,
											new Runnable(){

												@Override
												public void run() {
													runnableDebugMenu.get().run();
												}
												
											},null);														
									
								} else {
									// Covers LOSE_BATTLE and any other option the dialog returns.
									processBattleLose();
								}
							}
						},
							_campaignFrame,
							"Debug: " + level.getBoardFile(), 
							"<html><body>Battle [<b>" + level.getBoardFile() + "</b>]<br><br>" + textFinal + "<br><br>Do you want to skip battle?</body></html>", 
							buttonStrings, 
							true);
						
					}
				});				
				
				// Shows the debug dialog for the first time.
				runnableDebugMenu.get().run();
			}
		} else {
			// Reached for any type other than intro, worldmap, shop, select or battle.
			throw new IllegalStateException("Illegal level type [" + level.getType() + "]");
		}

	}
	
	/**
	 * Constructor
	 */
	public SwingCampaignEngine() {
		
		// The pseudo-level's name and type are both "worldmap", so loadLevel can hand it out for
		// "WORLDMAP" and processLevel dispatches it to switchWorldMap.
		_worldMapLevel.setName("worldmap");
		_worldMapLevel.setType("worldmap");
		
		// frameul campaniei
		_campaignFrame = new SwingCampaignFrame(this);

		// The licence presentation is shown until the acceptance flag is set; a failure to show it
		// is displayed but does not stop construction.
		if (!FeatureManager.LICENSEEULA_ACCEPTED.getValue().booleanValue()) {
			try {
				SwingPresentationDialog.showLicensesPresenationPanel(_campaignFrame);
			} catch (Exception exception) {
				_campaignFrame.showError(exception);
			}
		}
		
		// When the day flag is set, the achievement of type SummerSaleAchievement.TYPE is unlocked
		// quietly.
		if(DateHelper.summerSaleDayFlag){
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(SummerSaleAchievement.TYPE);
		}

		// Construction ends in the same state as any reset: no campaign, no level, main menu
		// shown.
		resetCampaignEngine();
	}
	
	
	private void startBattle(	TransferableFile battleBoardFile, 
								boolean saveGameEnabled,
								boolean deployTurn,
								int levelTeamSize,
								int aiExperiencePoints, 
								ConversationObject[] conversations, 
								CampaignTransferableData campaignData) throws EngineException, ControllerConnectionException {
		// The helper takes campaign data before conversations, the reverse of this method's
		// parameter order.
		SingleBattleHelper.startSinglePlayerBattle(this, battleBoardFile, saveGameEnabled, deployTurn, levelTeamSize, aiExperiencePoints, campaignData, conversations, null);
	}

	public void startBattleFromFactory(
										String battleBoardFileName, 
										boolean saveGameEnabled,
										boolean deployTurn,
										int levelTeamSize,
										int aiExperiencePoints, 
										ConversationObject[] conversations, 
										CampaignTransferableData campaignData) throws EngineException, ControllerConnectionException {

		// The board name is passed with its "brd" extension stripped before the board file is
		// loaded.
		String battleBoardNameNew = FileProcessor.stripExtension(battleBoardFileName, "brd");

		TransferableFile battleBoardFile = BattleBoardFactory.loadBattleBoardFile(battleBoardNameNew);

		startBattle(battleBoardFile, saveGameEnabled, deployTurn, levelTeamSize, aiExperiencePoints, conversations, campaignData);
	}

	public boolean hasLatestSaveGame() {
		
		try{
			// The path is stored hex-encoded in the configuration by saveGame. Any failure while
			// decoding or checking is logged and answered with false.
			String saveGameFilePath = new String(DataEncoder.fromHex(FeatureManager.LATESTSAVEGAME_FILE.getValue()));
			
			return FileProcessor.exists(saveGameFilePath);
		}catch(Exception exception){
			logger.error("Cannot check for lastest save game", exception);
			return false;
		}
	}
	
	public void loadLatestSaveGame() throws Exception {
		
		// Same decoding as hasLatestSaveGame, but failures propagate; a missing file does nothing.
		String saveGameFilePath = new String(DataEncoder.fromHex(FeatureManager.LATESTSAVEGAME_FILE.getValue()));
		
		if(FileProcessor.exists(saveGameFilePath)){
			loadSaveGame(saveGameFilePath);
		}		
	}

	public void loadSaveGame(String saveGameFilePath) throws Exception {

		// Checks the license, then tells campaign saves from battle board saves by their content;
		// any other content throws IOException.
		if (!LicenseManagerFactory.getInstance().isLicenseValid()) {
			logger.error("Invalid license key");
			throw new InvalidLicenseKeyException();
		}

		TransferableFile saveGameFile = TransferableFile.createTransferableFile(saveGameFilePath);
		
		byte[] saveGameData = saveGameFile.getContent();

		if (CampaignTransferableData.isCampaignData(saveGameData)) {

			// save de campanie
			CampaignTransferableData campaignData = CampaignTransferableData.loadCampaignData(saveGameData);

			// Data is set before the reload because loadLevel reads getCampaignData when resolving
			// "LevelOpenWorldShop" levels.
			setCampaignData(campaignData);

			try {
				// No original board name is given, so no fallback matching happens; a failure is
				// reported and loading stops.
				reloadCampaignLevel(campaignData, null);
			} catch (Exception e) {
				processLevelException(e);
				return;
			}

			setCampaignData(campaignData);

			// The metadata saved by saveGame is put back into the freshly loaded level, and
			// processLevel with true skips on-init and the world-map fade.
			_currentLevel.restoreMetaData(_campaignData.getLevelMetaData());

			processLevel(_currentLevel,true);
		} else if (BattleBoard.isBattleBoardData(saveGameData)) {

			// Defaults are used when the board cannot be parsed: saving allowed and no deploy
			// turn. A parse failure is only logged, and the battle still starts from the raw file.
			boolean saveGameEnabled = true;
			boolean hasDeployTurn = false;
			try {
				
				BattleBoard battleBoard = BattleBoard.loadBattleBoard(saveGameData);

				hasDeployTurn = battleBoard.hasDeployTurn();

				CampaignTransferableData campaignTransferableData = battleBoard.getCampaignData();

				if (campaignTransferableData != null) {
					saveGameEnabled = campaignTransferableData.isBattleSaveGameEnabled();
				}
			} catch (Exception e) {
				logger.warn("Could not load battle board from [" + saveGameFilePath + "]: " + e.getMessage(), e);
			}

			startBattle(saveGameFile, saveGameEnabled, hasDeployTurn, 1073741823, 0, null, null);
		} else {
			throw new IOException("Cannot recognize save game type [" + saveGameFilePath + "]");
		}
	}
	
	public void startCampaign(String campaignName, long difficulty) throws Exception {

		logger.info("Starting new campaign [" + campaignName + "]");

		if (!LicenseManagerFactory.getInstance().isLicenseValid()) {
			logger.error("Invalid license key");
			throw new InvalidLicenseKeyException();
		}

		// Each new campaign starts with fresh data: difficulty set, hint statuses reset and a new
		// random seed.
		_campaignData = new CampaignTransferableData();
		
		_campaignData.setDifficulty(difficulty);
		_campaignData.resetHintStatuses();
		_campaignData.randomizeRandomSeed();
		
		// The campaign is loaded here only for its faction type; loadLevel loads it again and
		// makes it current.
		CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignName);
		_campaignData.setFactionType(campaignObject.getFactionType());
		
		// A null level name makes loadLevel use the campaign's start level.
		loadLevel(campaignName, null);
		
		processLevel(_currentLevel,false);
	}

	/**
	 * Returneaza _currentCampaign
	 */
	public CampaignObject getCurrentCampaign() {
		return _currentCampaign;
	}

	/**
	 * Sets the _currentCampaign.
	 * @param currentCampaign _currentCampaign 
	 */
	private void setCurrentCampaign(CampaignObject currentCampaign) {
		this._currentCampaign = currentCampaign;
	}

	/**
	 * Returneaza _currentLevel
	 */
	public LevelObject getCurrentLevel() {
		return _currentLevel;
	}

	/**
	 * Sets the _currentLevel.
	 * @param currentLevel _currentLevel 
	 */
	private void setCurrentLevel(LevelObject currentLevel) {
		this._currentLevel = currentLevel;
	}


	/**
	 * Reîncarcă nivelul curent al campaniei din campaignData.
	 * @param campaignData 
	 * @param battleBoardOriginalName numele boardului original, folosit dacă nivelul nu mai e găsit.
	 * @throws Exception
	 */
	@Override
	public void reloadCampaignLevel(CampaignTransferableData campaignData, String battleBoardOriginalName) throws Exception {
		// Null data makes the reload a no-op, with no error.
		if (campaignData == null) {
			return;
		}
		
		String currentCampaignName = campaignData.getCurrentCampaignName();
		String currentLevelName = campaignData.getCurrentLevelName();
		
		Exception exception = null;
		
		// A load failure is kept instead of thrown so the board-name fallback below can try first.
		try {
			loadLevel(currentCampaignName, currentLevelName);
			
			logger.debug("Loaded level [" + currentLevelName + "] from campaign [" + currentCampaignName + "]");
		} catch (Exception e) {
			exception = e;
		}

		// în cazul în care nivelul nu se mai regăsește în campanie
		// iteram level-urile si identificăm nivelul bazat pe boardul de bataie original
		if (exception != null && StringHelper.nonEmptyTrimmed(battleBoardOriginalName)) {

			logger.warn("Level [" + currentLevelName + "] from campaign [" + currentCampaignName + "] not found! Trying to match level by battle board original name [" + battleBoardOriginalName + "]");
			
			String matchingLevelName = null;
			
			try {
				
				CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(currentCampaignName);
				
				for (LevelObject levelObject : campaignObject.getLevelsList()) {
					
					if ("battle".equals(levelObject.getType()) && levelObject.getBoardFile() != null) {
						// The first battle level whose board file matches the original board name,
						// both compared with their extensions stripped, wins.
						if (FileProcessor.stripExtension(battleBoardOriginalName).equals(FileProcessor.stripExtension(levelObject.getBoardFile()))) {
							matchingLevelName = levelObject.getName();
							break;
						}
					}
					
				}
				
				if (matchingLevelName != null) {
					
					logger.info("Found matching battle level [" + matchingLevelName + "] from campaign [" + currentCampaignName + "]!");
					
					exception = null;
					
					// The level name stored in the campaign data is rewritten to the match, and
					// the recursive call passes a null board name so matching cannot repeat.
					campaignData.setCurrentLevelName(matchingLevelName);
					
					reloadCampaignLevel(campaignData, null);
					
					return;
				}
				
			} catch (Exception e) {
				// A failure during matching is only logged; the original load exception is still
				// reported below.
				logger.error("Could not load matched level [" + matchingLevelName + "] from campaign [" + currentCampaignName + "]", e);
			}
			
			
		}
		
		// The original failure is both reported through processLevelException and rethrown to the
		// caller.
		if (exception != null) {
			processLevelException(exception);
			throw exception;
		}
		
		
	}

	/**
	 * Incarcă un nivel pornind de la nume. Replace-uiește nivelul curent.
	 * @param levelName 
	 */
	@Override
	public void loadLevel(String campaignName, String levelName) throws CannotLoadCampaignException  {
		
		// Each call reloads the campaign object and makes it current, even when the same campaign
		// is already loaded. The GUI style comes from the campaign, and the level name is then
		// resolved; no triggers run here.
		CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignName);
		
		setCurrentCampaign(campaignObject);		
		
		if (levelName == null) {
			levelName = getCurrentCampaign().getStartLevel();
		}
				
		_campaignFrame.applyGuiStyle(_currentCampaign.getGuiStyle());
		
		// "WORLDMAP" in any letter case selects the shared pseudo-level instead of a campaign
		// level.
		if ("WORLDMAP".equalsIgnoreCase(levelName)) {
			// mod special
			setCurrentLevel(_worldMapLevel);
		} else {
			LevelObject levelObject = null;
			
			// Open-world shop levels are generated, so they are looked up in the campaign data's
			// open-world level list; this path requires campaign data to be set, and a missing
			// name throws.
			if(levelName.startsWith("LevelOpenWorldShop")){
				CampaignTransferableData campaignData = getCampaignData();
				
				// caută în lista de level-uri Open World din datele campaniei
				for(LevelObject levelObjectTmp : campaignData.getOpenWorldLevels()){
					if(levelName.equals(levelObjectTmp.getName())){
						levelObject = levelObjectTmp;
						break;
					}
				}
				
				if(levelObject == null){
					throw new CannotLoadCampaignLevelException(levelName, levelName);
				}
			}else{
				levelObject = getCurrentCampaign().getLevelObject(levelName);
			}
			setCurrentLevel(levelObject);
		}

	}


	@Override
	public void processExitCampaign() {
		// Clearing the data first ensures no campaign data survives; the reset also clears it.
		_campaignData = null;
		resetCampaignEngine();
	}

	/**
	 * Returneaza _campaignData.
	 */
	@Override
	public CampaignTransferableData getCampaignData() {
		return _campaignData;
	}

	/**
	 * Sets the _campaignData.
	 * @param campaignData _campaignData 
	 */
	@Override
	public void setCampaignData(CampaignTransferableData campaignData) {
		this._campaignData = campaignData;
	}

	/**
	 * UI cleanup
	 */
	@Override
	public void resetCampaignEngine() {
		logger.debug("Resetting campaign engine");

		// All three state fields are cleared together, so later win, lose and continue calls find
		// no level and reset again.
		_currentCampaign = null;
		_currentLevel = null;
		_campaignData = null;

		_campaignFrame.switchMainMenu();
		SwingFullScreenFrame.setCurrentFrame(_campaignFrame);
	}
	
	/**
	 * Returnează _campaignFrame
	 * @return _campaignFrame 
	 */
	public SwingCampaignFrame getCampaignFrame() {
		return _campaignFrame;
	}

	@Override
	public void saveGame(String saveGamePath) throws IOException {
		// Illegal file-name characters are replaced by '_', and the cleaned path is used both for
		// writing and for the latest-save record.
		String saveGamePathCleaned = FileProcessor.replaceIllegalCharactersFromFileName(saveGamePath, '_');

		// Level metadata is stored inside the campaign data so loadSaveGame can restore it into
		// the reloaded level.
		_campaignData.setLevelMetaData(_currentLevel.getMetaData());
		
		// Saving on a shop level clears the new-items flag in the saved data.
		if("shop".equals(_currentLevel.getType())){
			_campaignData.setNewItemsFlag(false);
		}

		byte[] saveGameData = _campaignData.saveCampaignData(true);
		
		FileProcessor.saveFile(saveGamePathCleaned, saveGameData);
		
		try{
			// Stores the path as hex of its UTF-8 bytes; a failure here is only logged because the
			// save file is already written.
			FeatureManager.LATESTSAVEGAME_FILE.setValue(DataEncoder.toHex(saveGamePathCleaned.getBytes("UTF8")));
			FeatureManager.saveConfiguration();
		}catch(Exception exception){
			logger.error("Error setting latest saved game file", exception);
		}		
	}

	@Override
	public void applyNewDifficulty(long newDifficulty) throws Exception {
		
		// Only works in campaign mode. Metadata is captured before the reload, because the reload
		// replaces the current level object.
		CampaignTransferableData campaignData = getCampaignData();
		
		if(campaignData != null){
			Map<String, Object> savedMetaData = _currentLevel.getMetaData();
			
			campaignData.setDifficulty(newDifficulty);
			
			// When permanent wounds are disabled, they are removed from the team, from every cache
			// in CampaignTransferableData.CACHES and from the extra objects.
			if(!campaignData.isPermanentWoundsEnabled()){
				for(GameObject gameObject : campaignData.getTeamGameObjects()){
					gameObject.removePermanentWound();
				}
				for(String cacheId : CampaignTransferableData.CACHES){
					for(GameObject gameObject : campaignData.getCacheGameObjects(cacheId)){
						gameObject.removePermanentWound();
					}				
				}
				for(GameObject gameObject : campaignData.getExtraGameObjects()){
					gameObject.removePermanentWound();
				}				
			}
	
			try {
				reloadCampaignLevel(campaignData, null);
			} catch (Exception e) {
				processLevelException(e);
				return;
			}
	
			_currentLevel.restoreMetaData(savedMetaData);
	
			// The level is processed as if a save were loaded, so on-init does not run again after
			// a difficulty change.
			processLevel(_currentLevel,true);
			
			logger.debug("Updated campaign difficulty to [" + campaignData.getCampaignDifficulty() + "]");
			
			SwingMessageDialog.showHintMessage(_campaignFrame, "<html><body>The campaign's difficulty has been changed.<br></body></html>");
		} else {
			SwingMessageDialog.showWarningMessage(_campaignFrame, "<html><body>The campaign's difficulty can be changed only in campaign mode.<br></body></html>");
		}
	}

	@Override
	public void showError(String message) {
		// These display methods forward to the frame unchanged; showGainGameObjectMessage passes
		// null as the frame's second argument.
		_campaignFrame.showError(message);		
	}	

	@Override
	public void showError(Exception exception) {
		_campaignFrame.showError(exception);
	}
	

	@Override
	public void showCredits(boolean suggestNewCampaign) {
		_campaignFrame.switchCredits(suggestNewCampaign);
	}


	@Override
	public void showAskForReview(String campaignName) {
		_campaignFrame.showAskForReview(campaignName);
	}

	@Override
	public void showGainGameObjectMessage(GameObject newGameObject) {
		_campaignFrame.showGainGameObjectMessage(newGameObject, null);
	}


	@Override
	public void showGainGoldMessage(long gold) {
		_campaignFrame.showGainGoldMessage(gold);
	}


	@Override
	public void showGainItemMessage(ItemAttribute item, int amount) {
		_campaignFrame.showGainItemMessage(item, amount);
	}


	@Override
	public void showGainAttributeMessage(GameObject gameObject, Attribute attribute, boolean addedToItemsCache) {
		_campaignFrame.showGainAttributeMessage(gameObject, attribute, addedToItemsCache);
	}


	@Override
	public void showPlainMessage(String message, boolean queued) {
		_campaignFrame.showPlainMessage(message, queued);
	}
	
	@Override
	public void showWarningMessage(String message) {
		_campaignFrame.showWarningMessage(message);
	}
	
	@Override
	public void showConversationAndSelection(String conversationName){
		_campaignFrame.showConversationAndSelection(conversationName);
	}

	@Override
	public void startBattleFromOpenWorldRandom(	String environmentType, 
												String aiExperiencePoints,
												Integer aiTeamSize,
												Integer aiTeamGold,
												String[] aiTeamFactions, 
												String initConversationName,
												String nextLevelNameOnWin, 
												String nextLevelNameOnLose) {
		try{
			// Generates a random open-world battle location for the environment from the current
			// campaign, overrides the AI settings that were supplied, and then processes it as a
			// new level. Any failure is logged and reported, never thrown.
			CampaignTransferableData campaignData = getCampaignData();
			
			CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignData.getCurrentCampaignName());
			LevelObject levelObject = OpenWorldLocationGenerator.createOpenWorldBattleLocationRandom(campaignObject, environmentType, LocationObject.LOCATIONOBJECTS_EMPTYARRAY);
			
			if(aiTeamFactions != null){
				levelObject.setAIFactions(Arrays.asList(aiTeamFactions));
			}
	
			if(StringHelper.nonEmptyTrimmed(aiExperiencePoints)){
				levelObject.setAIExperiencePoints(aiExperiencePoints);
			}
			if(aiTeamSize != null){
				// Numbers are stored as text because processLevelBattle parses the level's AI size
				// and gold back from strings.
				levelObject.setAITeamSize(aiTeamSize + "");
			}
			if(aiTeamGold != null){
				levelObject.setAITeamGold(aiTeamGold + "");
			}
			
			if(StringHelper.nonEmptyTrimmed(aiExperiencePoints)){
				levelObject.setAIExperiencePoints(aiExperiencePoints);
			}
	
			if(StringHelper.nonEmptyTrimmed(initConversationName)){
				ConversationObject[] initConversations = ConversationsObjectFactory.loadConversationObjects(initConversationName);
				// Variables are substituted here and again when processLevelBattle reads the
				// conversation list.
				initConversations = ConversationsHelper.substituteVariables(initConversations, _campaignData, null);
				
				levelObject.setConversationsList(Arrays.asList(initConversations));
			}
			
			List<TriggerObject> newTriggersList = new ArrayList<TriggerObject>();
			for(TriggerObject trigger : levelObject.getTriggersList()){
				// Supplying a next level replaces the whole command list of that trigger, so
				// nextLevelNameOnWin "Level5" leaves on-win with the single command "goto Level5".
				if (nextLevelNameOnWin != null && "on-win".equals(trigger.getType())) {
					CommandObject gotoLevelCommand = new CommandObject();
					gotoLevelCommand.setCommand("goto " + nextLevelNameOnWin);
					trigger.setCommandsList(Arrays.asList(gotoLevelCommand));
				}
				if (nextLevelNameOnLose != null && "on-lose".equals(trigger.getType())) {
					CommandObject gotoLevelCommand = new CommandObject();
					gotoLevelCommand.setCommand("goto " + nextLevelNameOnLose);
					trigger.setCommandsList(Arrays.asList(gotoLevelCommand));
				}
				newTriggersList.add(trigger);
			}
			levelObject.setTriggersList(newTriggersList);
	
			// The generated level is not part of the campaign; processLevel makes it current and
			// runs its on-init trigger.
			processLevel(levelObject, false);
		}catch(Exception exception){
			logger.error("Couldn't start Open World (random) battle", exception);
			processLevelException(exception);
		}
	}

	@Override
	public void resetWorldMapIfNeeded() {
		// Redraws the world map with the fade enabled, only when it is already shown.
		if(_campaignFrame.isWorldMapShown()){
			_campaignFrame.switchWorldMap(true);
		}
	}

}
