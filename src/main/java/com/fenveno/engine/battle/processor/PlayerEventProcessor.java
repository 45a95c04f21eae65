/*
 * Builds the battle's player menus and unit targeting events, and handles the events the UI sends
 * back once the player answers them. Every method is static and looks up the engine, board, game
 * flow manager and event factory from the ObjectRegistry it is given, so the class keeps no state
 * of its own beyond its logger. A typical round trip starts when a create method sends a menu to
 * the controller. The matching processReturnedEvent overload then reads the first selected option.
 * It either acts at once or builds the next event, such as a coordinates-and-target selection,
 * whose returned event runs the move, attack or skill and may reopen the selection while points
 * remain. Option strings serve as both the displayed labels and the keys that the handlers compare
 * with equals.
 */
package com.fenveno.engine.battle.processor;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.BribeSpell;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SegmentedMove;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.ShowBestiaryAnimationEvent;
import com.fenveno.event.animation.ShowTutorialAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.interaction.ConfirmBribeQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmEndBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmExitBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.EquipItemsGameObjectInteractionEvent;
import com.fenveno.event.interaction.ExchangeGameObjectInteractionEvent;
import com.fenveno.event.interaction.PlayConversationsPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.event.interaction.SelectGameObjectPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.ShowDisplayScaleDialogInteractionEvent;
import com.fenveno.event.interaction.ShowInfoGameObjectInteractionEvent;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.event.interaction.ShowOptionsDialogInteractionEvent;
import com.fenveno.event.interaction.UndoGameObjectActionInteractionEvent;
import com.fenveno.exception.CannotLoadConversationsException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedGameObjectActionException;
import com.fenveno.exception.UnsupportedMenuOptionException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Groups the static menu builders and the processReturnedEvent overloads; Java picks the overload
 * by the event type passed, so each interaction event kind has exactly one handler here.
 */
public class PlayerEventProcessor {
	/**
	 * Used only on failure paths: a targeting event that could not be processed, an undo whose
	 * object is gone from the board, and a conversation that fails to load.
	 */
	private static final Logger logger = LoggerFactory.getLogger(PlayerEventProcessor.class.getSimpleName());
	
	/**
	 * Each value is both the label shown in the menu and the value that processReturnedEvent
	 * compares, so changing a value changes both at once.
	 */
	public static final String MENUOPTION_ENDTURN = "End Turn";
	public static final String MENUOPTION_SAVEBATTLE = "Save Battle";
	/**
	 * The values "Move", "Melee" and "Move-Melee" are also written as literals in
	 * createAndProcessSelectActionCoordinatesAndTargetInteractionEvent and in the targeting
	 * handler, so these constants and those literals must stay equal.
	 */
	public static final String MENUOPTION_MOVE = "Move";
	public static final String MENUOPTION_MELEEATTACK = "Melee";
	public static final String MENUOPTION_MOVEMELEEATTACK = "Move-Melee";
	public static final String MENUOPTION_ENDBATTLE = "End Battle";
	public static final String MENUOPTION_UNITINFO = "Unit Information";

	/**
	 * Options for the general battle menu; the five "Debug:" entries are offered only when
	 * FeatureManager.DEBUG_ENABLED is on.
	 */
	public static final String MENUOPTION_EXIT = "Exit";
	public static final String MENUOPTION_DISPLAYSCALE = "Display Scale";
	public static final String MENUOPTION_OPTIONS = "Options";
	public static final String MENUOPTION_HELP = "Help";
	public static final String MENUOPTION_BESTIARY = "Bestiary";
	public static final String MENUOPTION_DEBUGRESETACTIONS = "Debug: Reset actions";
	public static final String MENUOPTION_DEBUGINFO = "Debug: Info";
	public static final String MENUOPTION_PLAYCONVERSATIONS = "Debug: Play Conversations";
	public static final String MENUOPTION_DEBUGWIN = "Debug: Win Battle";
	public static final String MENUOPTION_DEBUGLOSE = "Debug: Lose Battle";
	
	/**
	 * Builds the general battle menu from three parallel lists (label, icon, value), where index i
	 * in each list refers to the same option. The order is End Battle (only when the battle is
	 * over), End Turn, Help, Bestiary, Display Scale, Options, Save Battle, Exit, and then the
	 * debug entries. The gameObject argument is not read.
	 */
	public static final SelectPlayerMenuOptionInteractionEvent createSelectPlayerMenuOptionInteractionEvent(GameObject gameObject, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		List<String> optionItemsList = new ArrayList<>();
		List<IconObject> optionIconsList = new ArrayList<>();
		List<String> optionValuesList = new ArrayList<>();
		
		// End Battle is added first so that, once the battle is over, it is the top entry of the
		// menu.
		if (gameFlow.isBattleOver()) {
			optionItemsList.add(MENUOPTION_ENDBATTLE);
			optionIconsList.add(new IconObject("endbattle.png", 4));
			optionValuesList.add(MENUOPTION_ENDBATTLE);
		}
		
		// End Turn is shown only on the controller's own turn, and after the battle is over only
		// to the winner. Example: team "A" has the turn, the battle is over and the winner is "B",
		// so "A" gets no End Turn; with winner "A" it does.
		String teamId = controller.getTeamId();
		if (teamId.equals(gameFlow.getTurnTeamId()) &&
			(!gameFlow.isBattleOver() || teamId.equals(gameFlow.getWinnerTeamId()))) {
			optionItemsList.add(MENUOPTION_ENDTURN);
			optionIconsList.add(new IconObject("endturn.png", 4));
			optionValuesList.add(MENUOPTION_ENDTURN);
		}
		
		optionItemsList.add(MENUOPTION_HELP);
		optionIconsList.add(new IconObject("help.png", 4));
		optionValuesList.add(MENUOPTION_HELP);
		
		// The bestiary needs campaign data that knows at least one object type; a battle without
		// campaign data never offers it.
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		if ((campaignData != null) && (campaignData.getKnownGameObjectTypes().length > 0)) {
			optionItemsList.add(MENUOPTION_BESTIARY);
			optionIconsList.add(new IconObject("bestiary.png", 4));
			optionValuesList.add(MENUOPTION_BESTIARY);
		}
		
		optionItemsList.add(MENUOPTION_DISPLAYSCALE);
		optionIconsList.add(new IconObject("displayscale.png", 4));
		optionValuesList.add(MENUOPTION_DISPLAYSCALE);
		
		optionItemsList.add(MENUOPTION_OPTIONS);
		optionIconsList.add(new IconObject("options.png", 4));
		optionValuesList.add(MENUOPTION_OPTIONS);
		
		// Save follows the same turn and winner rule as End Turn, and also requires the engine to
		// allow saving.
		if (engine.isSaveGameEnabled() && teamId.equals(gameFlow.getTurnTeamId()) &&
			(!gameFlow.isBattleOver() || teamId.equals(gameFlow.getWinnerTeamId()))) {
			optionItemsList.add(MENUOPTION_SAVEBATTLE);
			optionIconsList.add(new IconObject("savegame.png", 4));
			optionValuesList.add(MENUOPTION_SAVEBATTLE);
		}
		
		optionItemsList.add(MENUOPTION_EXIT);
		optionIconsList.add(new IconObject("exit.png", 4));
		optionValuesList.add(MENUOPTION_EXIT);
		
		//debug
		if (FeatureManager.DEBUG_ENABLED.getValue()) {
			optionItemsList.add(MENUOPTION_DEBUGINFO);
			optionIconsList.add(new IconObject("unitinfo.png", 4));
			optionValuesList.add(MENUOPTION_DEBUGINFO);

			optionItemsList.add(MENUOPTION_DEBUGRESETACTIONS);
			optionIconsList.add(new IconObject("unitinfo.png", 4));
			optionValuesList.add(MENUOPTION_DEBUGRESETACTIONS);

			optionItemsList.add(MENUOPTION_PLAYCONVERSATIONS);
			optionIconsList.add(new IconObject("unitinfo.png", 4));
			optionValuesList.add(MENUOPTION_PLAYCONVERSATIONS);

			optionItemsList.add(MENUOPTION_DEBUGWIN);
			optionIconsList.add(new IconObject("unitinfo.png", 4));
			optionValuesList.add(MENUOPTION_DEBUGWIN);

			optionItemsList.add(MENUOPTION_DEBUGLOSE);
			optionIconsList.add(new IconObject("unitinfo.png", 4));
			optionValuesList.add(MENUOPTION_DEBUGLOSE);
			
		}
		
		// Passing an empty array as the template lets toArray allocate an array of the list's
		// size.
		String[] optionItems = optionItemsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		IconObject[] optionIcons = optionIconsList.toArray(new IconObject[0]);
		String[] optionValues = optionValuesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
				
		//TODO: enable menu options based on game status
		boolean[] optionEnabilities = null;
		
		//show nothing if no options
		if (optionItems.length == 0) {
			return null;
		}
		
		//construct event to send to UI
		SelectPlayerMenuOptionInteractionEvent event = gameEventFactory.createSelectPlayerMenuOptionInteractionEvent(
				"Battle Menu", 
				null,
				optionItems, 
				optionIcons, 
				null, 
				optionValues, 
				null, 
				optionEnabilities, 
				1);

		return event;
	}

	/**
	 * Builds a unit's menu from five parallel lists and returns null when the id is not on the
	 * board. Action entries appear only when the controller's team owns the unit and that team has
	 * the turn, so an enemy unit or an off-turn click yields just Unit Information.
	 */
	public static final SelectGameObjectPlayerMenuOptionInteractionEvent createSelectGameObjectPlayerMenuOptionInteractionEvent(long gameObjectId, ObjectRegistry objectRegistry, BattleController controller) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		//is game object valid?
		GameObject gameObject;
		try {
			gameObject = battleBoard.getGameObject(gameObjectId);
		}
		catch (UnknownGameObjectException e) {
			//do not send a display option menu on this object
			return null;
		}
		
		List<String> optionItemsList = new ArrayList<>();
		List<IconObject> optionIconsList = new ArrayList<>();
		List<String> optionDescriptionsList = new ArrayList<>();
		List<String> optionValuesList = new ArrayList<>();
		List<Boolean> optionEnabilitiesList = new ArrayList<>();
		
		String teamId = controller.getTeamId();
		// The null check on teamId comes first, so a controller without a team never gets action
		// entries.
		if ((teamId != null) &&
			teamId.equals(gameObject.getBattleTeamId()) &&
			teamId.equals(gameFlow.getTurnTeamId())) {
			// Each ActionInfoObject supplies the value (actionId), the label (info), the tooltip,
			// the icon and the enabled flag. The deploy-turn flag is passed in, so the set of
			// actions can differ during deployment.
			GameObjectActionProcessor.ActionInfoObject[] actionInfos = GameObjectActionProcessor.computeActionsInfos(gameObject, gameFlow.isDeployTurn(), battleBoard);
			for (GameObjectActionProcessor.ActionInfoObject actionInfo : actionInfos) {
				optionValuesList.add(actionInfo.actionId);
				optionItemsList.add(actionInfo.info);
				optionDescriptionsList.add(actionInfo.tooltip);
				optionIconsList.add(actionInfo.actionIcon);
				optionEnabilitiesList.add(actionInfo.actionEnabled);
			}
		}

		// Unit Information is always the last entry and always enabled, with an empty tooltip so
		// the description list stays the same length as the others.
		optionItemsList.add(MENUOPTION_UNITINFO);
		optionIconsList.add(new IconObject("unitinfo.png", 4));
		optionDescriptionsList.add("");
		optionValuesList.add(MENUOPTION_UNITINFO);
		optionEnabilitiesList.add(true);
		
		String[] optionItems = optionItemsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		IconObject[] optionIcons = optionIconsList.toArray(new IconObject[0]);
		String[] optionDescriptions = optionDescriptionsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		String[] optionValues = optionValuesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		// The Boolean list is unboxed into the primitive array the event takes; a null element
		// would throw a NullPointerException while unboxing.
		boolean[] optionEnabilities = new boolean[optionEnabilitiesList.size()];
		for (int i=0 ; i<optionEnabilitiesList.size() ; i++) {
			optionEnabilities[i] = optionEnabilitiesList.get(i);
		}
		
		//show nothing if no options
		if (optionItems.length == 0) {
			return null;
		}
		
		//construct event to send to UI
		SelectGameObjectPlayerMenuOptionInteractionEvent event = gameEventFactory.createSelectGameObjectPlayerMenuOptionInteractionEvent(
				/* dialogTitle */ gameObject.getName(), 
				null,
				optionItems, 
				optionIcons,
				optionDescriptions,
				optionValues, 
				null, 
				optionEnabilities, 
				1,
				gameObjectId);

		return event;
	}

	/**
	 * Handles the general battle menu's answer. Only the first selected option is read, and a null
	 * or empty selection does nothing. Some options act at once (End Turn, Debug: Reset actions);
	 * most build a follow-up event. Any string not matched below throws
	 * UnsupportedMenuOptionException.
	 */
	public static final void processReturnedEvent(SelectPlayerMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedMenuOptionException{
		//TODO: use actionIds
		if ((event.getSelectedOptions() == null) ||
			(event.getSelectedOptions().length == 0)) {
			//no selection
			return;
		}
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		String selectedOption = event.getSelectedOptions()[0];
		if (selectedOption.equals(MENUOPTION_ENDTURN)) {
			// Ends the turn for the controller's own team, whether or not that team holds the
			// turn; the menu only offered this option on that team's turn.
			gameFlow.endTurn(controller.getTeamId());
		}
		else if (selectedOption.equals(MENUOPTION_ENDBATTLE)) {
			//create event and process it
			ConfirmEndBattleQuestionInteractionEvent newEvent = createConfirmEndBattleMenuOptionInteractionEvent(objectRegistry, controller);
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_SAVEBATTLE)) {
			//create event and process it
			SaveGameActionEvent newEvent = gameEventFactory.createSaveGameActionEvent(SaveGameActionEvent.TYPE_USERSAVE);
			// The save request goes to the engine with this controller as its source, rather than
			// to the controller directly.
			engine.processEvent(controller, newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_EXIT)) {
			//create event and process it
			ConfirmExitBattleQuestionInteractionEvent newEvent = createConfirmExitBattleMenuOptionInteractionEvent(objectRegistry, controller);
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_DISPLAYSCALE)) {
			//create event and process it
			ShowDisplayScaleDialogInteractionEvent newEvent = gameEventFactory.createShowDisplayScaleDialogInteractionEvent();
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_OPTIONS)) {
			//create event and process it
			ShowOptionsDialogInteractionEvent newEvent = gameEventFactory.createGameOptionsDialogInteractionEvent();
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_BESTIARY)) {
			// Campaign data is checked again here because this handler runs apart from the menu
			// builder; without campaign data the selection does nothing.
			CampaignTransferableData campaignData = engine.getOriginalCampaignData();
			if (campaignData != null) {
				//create event and process it
				ShowBestiaryAnimationEvent newEvent = gameEventFactory.createShowBestiaryAnimationEvent(
						campaignData.getKnownGameObjectTypes());
				controller.processEvent(newEvent);
			}
		}
		else if (selectedOption.equals(MENUOPTION_HELP)) {
			//create event and process it
			ShowTutorialAnimationEvent newEvent = gameEventFactory.createShowTutorialAnimationEvent();
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_DEBUGINFO)) {
			//show message
			String message = engine.getDebugMessage();
			ShowMessageInteractionEvent newEvent = gameEventFactory.createShowMessageInteractionEvent(message.toString(), true);
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_PLAYCONVERSATIONS)) {
			//create event and process it
			PlayConversationsPlayerMenuOptionInteractionEvent newEvent = createPlayConversationsPlayerMenuEvent(gameEventFactory, objectRegistry);
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_DEBUGWIN)) {
			//mark controller team as winner
			gameFlow.setWinnerTeamId(controller.getTeamId());
			//create event and process it
			ConfirmEndBattleQuestionInteractionEvent newEvent = createConfirmEndBattleMenuOptionInteractionEvent(objectRegistry, controller);
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_DEBUGRESETACTIONS)) {
			//refresh all game objects action counters
			GameObject[] gameObjects = battleBoard.getGameObjects(true, controller.getTeamId());
			for (GameObject gameObject : gameObjects) {
				gameObject.setAttackPoints(gameObject.getInitTurnAttackPoints());
				gameObject.setMovePoints(gameObject.getInitTurnMovePoints());
				gameObject.setMagicPoints(gameObject.getBattleMaxMagicPoints());
				for (Attribute attribute : gameObject.getActiveAttributes()) {
					attribute.setCooldownLeft(0);
				}
				RangedAttackAttribute rangedAttackAttribute = gameObject.getRangedAttackAttribute(); 
				if (rangedAttackAttribute != null) {
					rangedAttackAttribute.resetTargetedGameObjects();
				}
			}

			//create event and process it
			GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
			engine.processEventOnAllControllers(updateEvent);
		}
		else if (selectedOption.equals(MENUOPTION_DEBUGLOSE)) {
			//mark no team as winner
			gameFlow.setWinnerTeamId(null);
			//create event and process it
			ConfirmEndBattleQuestionInteractionEvent newEvent = createConfirmEndBattleMenuOptionInteractionEvent(objectRegistry, controller);
			controller.processEvent(newEvent);
		}
		else {
			throw new UnsupportedMenuOptionException(selectedOption, event);
		}
	}

	/**
	 * Lists the conversations for the debug player menu. Names are sorted alphabetically, then
	 * kept only when their first character equals the first character of the board's original
	 * name; an empty original name keeps them all. Example: original name "C3" keeps "Cave" and
	 * "C1" but drops "D2". The same array is used as both labels and values.
	 */
	protected static PlayConversationsPlayerMenuOptionInteractionEvent createPlayConversationsPlayerMenuEvent(GameEventFactory gameEventFactory, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		//get list of conversations
		String[] conversationsNames = ConversationsObjectFactory.getConversations();
		Arrays.sort(conversationsNames);
		
		//filter out irrelevant conversations by looking at first letter of source
		String originalName = battleBoard.getOriginalName();
		conversationsNames = ArrayHelper.filterByCondition(conversationsNames, new Condition<String>() {
			@Override
			public boolean is(String conversationName) {
				if (originalName.length() > 0) {
					return (originalName.charAt(0) == conversationName.charAt(0));
				}
				else {
					return true;
				}
			}
		}, false);

		//create event
		PlayConversationsPlayerMenuOptionInteractionEvent newEvent = gameEventFactory.createPlayConversationsEditorMenuOptionInteractionEvent(
				"Debug: Play Conversations",
				null, 
				/* options */ conversationsNames,
				null,
				conversationsNames,
				null,
				null,
				1);
		
		//send event to UI
		return newEvent;
	}

	/**
	 * Builds the exit confirmation with "Exit" as its title; the answer is handled by
	 * processReturnedEvent for ConfirmExitBattleQuestionInteractionEvent, which acts only on
	 * "Yes".
	 */
	public static final ConfirmExitBattleQuestionInteractionEvent createConfirmExitBattleMenuOptionInteractionEvent(ObjectRegistry objectRegistry, BattleController controller) {
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		//send confirmation to UI
		return gameEventFactory.createConfirmExitBattleQuestionInteractionEvent(
				MENUOPTION_EXIT,
				"<html><body>You will exit to main menu.<br><i>(game progress since last save game will be lost)</i><br><br>Are you sure?</body></html>");
	}

	/**
	 * A save after victory needs the feature flag on and campaign data present, so a battle
	 * outside a campaign never autosaves.
	 */
	private static final boolean checkBattleVictoryAutoSaveEnabled(ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		return (FeatureManager.BATTLEVICTORYSAVE_ENABLED.getValue()) &&
			   (engine.getOriginalCampaignData() != null);
	}
	
	/**
	 * Builds the end-of-battle confirmation and returns null until the game flow says the battle
	 * is over. The WON or LOST text depends only on whether the controller's team is the winner.
	 * The autosave note is added only when that win and the autosave condition both hold. Example:
	 * the winner is "A", the flag is on and campaign data exists, so controller "A" gets WON with
	 * the AutoSave note while controller "B" gets LOST with no note.
	 */
	public static final ConfirmEndBattleQuestionInteractionEvent createConfirmEndBattleMenuOptionInteractionEvent(ObjectRegistry objectRegistry, BattleController controller) {
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		//battle is over?
		if (!gameFlow.isBattleOver()) {
			//do not send a confirmation event
			return null;
		}
		
		//send confirmation to UI
		String message;
		StringBuilder saveNote = new StringBuilder();
		if (checkBattleVictoryAutoSaveEnabled(objectRegistry) &&
			checkControllerWin(objectRegistry, controller)) {
			//will save battle
			saveNote.append("<br><i>(Game will be saved in AutoSave folder)</i>");
		}
		if (checkControllerWin(objectRegistry, controller)) {
			message = "<html><body><b>Battle has been WON!</b><br>" +
					  saveNote.toString() + "<br><br>" +
					  "<i>Before leaving battle, fallen units can be revived and carried</i><br>" +
					  "<i>over to the next scenario if you have right skills or spells.</i><br><br>" +
					  "<i>Some areas have hidden secrets, waiting for you to find them!</i><br><br>" +
					  "Do you want to leave battle?<br>" +
					  "</body></html>";
		}
		else {
			message = "<html><body><b>Battle has been LOST!</b><br><br>" +
					  "<i>In some scenarios losing battle is an expected result and may</i><br>" +
					  "<i>unlock new heroes, items or alternative game flow!</i><br><br>" +
					  "Do you want to leave battle?<br>" +
					  "</body></html>";
		}
			
		// The title reuses MENUOPTION_EXIT, so both the exit and the end-battle confirmations are
		// titled "Exit".
		return gameEventFactory.createConfirmEndBattleQuestionInteractionEvent(
				MENUOPTION_EXIT,
				message);
	}

	/**
	 * A controller with a null team never counts as the winner, even when the winner id is also
	 * null, as after Debug: Lose Battle.
	 */
	private static final boolean checkControllerWin(ObjectRegistry objectRegistry, BattleController controller) {
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		String teamId = controller.getTeamId();
		return (teamId != null) && (teamId.equals(gameFlow.getWinnerTeamId()));
	}

	/**
	 * Handles a unit menu's answer. Unit Information shows the info dialog, and the three
	 * move/melee options open a target selection for that action. Any other value is treated as an
	 * action id for GameObjectActionProcessor.processAction. In that case an id missing from the
	 * board throws UnknownGameObjectException to the caller, unlike the other branches.
	 */
	public static final void processReturnedEvent(SelectGameObjectPlayerMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedMenuOptionException, UnknownGameObjectException, UnsupportedGameObjectActionException {
		//TODO: use actionIds
		if ((event.getSelectedOptions() == null) ||
			(event.getSelectedOptions().length == 0)) {
			//no selection
			return;
		}
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		long gameObjectId = event.getGameObjectId();
		String selectedOption = event.getSelectedOptions()[0];
		
		if (selectedOption.equals(MENUOPTION_UNITINFO)) {
			//create event
			ShowInfoGameObjectInteractionEvent newEvent = gameEventFactory.createShowInfoGameObjectInteractionEvent(event.getGameObjectId());
			//send event to UI
			controller.processEvent(newEvent);
		}
		else if (selectedOption.equals(MENUOPTION_MOVEMELEEATTACK)) {
			//show player menu to choose target for action
			createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(gameObjectId, MENUOPTION_MOVEMELEEATTACK, objectRegistry, controller);
		}
		else if (selectedOption.equals(MENUOPTION_MOVE)) {
			//show player menu to choose target for action
			createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(gameObjectId, MENUOPTION_MOVE, objectRegistry, controller);
		}
		else if (selectedOption.equals(MENUOPTION_MELEEATTACK)) {
			//show player menu to choose target for action
			createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(gameObjectId, MENUOPTION_MELEEATTACK, objectRegistry, controller);
		}
		else {
			GameObject gameObject = battleBoard.getGameObject(gameObjectId);
			GameObjectActionProcessor.processAction(gameObject, selectedOption, objectRegistry, controller);
		}
	}

	/**
	 * Offers a rotate selection. While the unit has move points, the live area is the unit's
	 * attack area built with 2.5 and 1.0, minus its own body outline, which leaves a band around
	 * the unit where a click picks the facing. With no move points, or an empty result, the area
	 * is null, but the event is still sent.
	 */
	public static final void createAndProcessSelectRotateAreaActionEvent(long gameObjectId, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedGameObjectActionException{
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		GameObject gameObject;
		try {
			gameObject = battleBoard.getGameObject(gameObjectId);
		}
		catch (UnknownGameObjectException e) {
			//skip action
			return;
		}
		
		AreaX rotateArea = null;
		if (gameObject.getMovePoints() > 0) {
			rotateArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), 2.5, 1.0));
			rotateArea.subtract(gameObject.getBodyOutline(1.0));
			if (AreaHelper.isEmpty(rotateArea)) {
				rotateArea = null;
			}
		}
		SelectActionCoordinatesAndTargetInteractionEvent newEvent = 
			gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
					/* actionSourceId */ gameObject.getId(), 
					/* actionId */ "Rotate", 
					/* actionStep */ 0L, 
					/* actionSourceTargetId */ -1L, 
					/* markedActionArea */ null, 
					/* markedActionAreaColor */ "red", 
					/* liveActionArea */ rotateArea, 
					/* doTargetsAreaNegation */ false, 
					/* selectableGameObjectIds */ null, 
					/* selectableGameObjectInfos */ null, 
					/* selectableGameObjectBackstabAttack */ null, 
					/* selectableGameObjectMultiAttack */ null, 
					/* markedGameObjectIds */ null,
					engine.isEveryControllerLocal());
			
		//send event to UI
		controller.processEvent(newEvent);
	}
	
	/**
	 * Opens the equip dialog with the campaign's item cache. It does nothing when the unit is not
	 * on the board or there is no campaign data. The edited cache comes back through
	 * processReturnedEvent for EquipItemsGameObjectInteractionEvent.
	 */
	public static final void createEquipItemsGameObjectInteractionEvent(long gameObjectId, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedGameObjectActionException{
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		GameObject gameObject;
		try {
			gameObject = battleBoard.getGameObject(gameObjectId);
		}
		catch (UnknownGameObjectException e) {
			//skip action
			return;
		}

		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		if (campaignData == null) {
			//skip action
			return;
		}

		// The event gets the cache as returned by campaign data; processReturnedEvent for the
		// equip event later stores whatever cache the event carries back into campaign data.
		ItemAttribute[] itemAttributes = campaignData.getItemsCache();
		
		//create event
		EquipItemsGameObjectInteractionEvent newEvent = gameEventFactory.createEquipItemsGameObjectInteractionEvent();
		newEvent.setGameObject(gameObject);
		newEvent.setItemsCache(itemAttributes);
			
		//send event to UI
		controller.processEvent(newEvent);
	}
	
	/**
	 * Opens the unit exchange dialog with the campaign's extra units. It does nothing when the
	 * unit is not on the board or there is no campaign data. The choice comes back through
	 * processReturnedEvent for ExchangeGameObjectInteractionEvent.
	 */
	public static final void createExhangeGameObjectInteractionEvent(long gameObjectId, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedGameObjectActionException{
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		GameObject gameObject;
		try {
			gameObject = battleBoard.getGameObject(gameObjectId);
		}
		catch (UnknownGameObjectException e) {
			//skip operation
			return;
		}

		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		if (campaignData == null) {
			//skip operation
			return;
		}

		GameObject[] extraGameObjects = campaignData.getExtraGameObjects();
		
		//create event
		ExchangeGameObjectInteractionEvent newEvent = gameEventFactory.createExchangeGameObjectInteractionEvent();
		newEvent.setOldGameObject(gameObject);
		newEvent.setExtraGameObjects(extraGameObjects);
			
		//send event to UI
		controller.processEvent(newEvent);
	}
	
	/**
	 * Builds the coordinates-and-target selection for a move, melee or ranged action. It first
	 * computes the area the unit may move into, then the units it may target for actionId. It then
	 * attaches hit information to each target and rewrites actionId when part of the action is
	 * impossible. It returns without sending anything when neither a move nor a target is
	 * possible, and throws UnsupportedGameObjectActionException for an unknown action id.
	 */
	public static final void createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(long gameObjectId, String actionId, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedGameObjectActionException {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		
		GameObject gameObject;
		try {
			gameObject = battleBoard.getGameObject(gameObjectId);
		}
		catch (UnknownGameObjectException e) {
			//skip action
			return;
		}
			
		//get selectable game objects for specified action for specified action source
		GameObject[] selectableGameObjects = null;
		boolean rangedAttack = false;
		// This flag is false for Incorporeal units and is passed to createMovementArea below.
		boolean doTargetsAreaNegation = !gameObject.hasActiveAttribute(Incorporeal.TYPE);
		double currentSpeed;
		// A SegmentedMove unit with one move point or fewer moves at half speed. Example: battle
		// speed 6 gives 3.0 at one move point and 6.0 at two.
		if (gameObject.hasActiveAttribute(SegmentedMove.TYPE) &&
			(gameObject.getMovePoints() <= 1)) {
			currentSpeed = gameObject.getBattleSpeed() * 0.5;
		}
		else {
			currentSpeed = gameObject.getBattleSpeed();
		}
		
		//get movement area first
		AreaX moveArea = null;
		// A move area exists only while move points remain; with none, moveArea stays null and
		// only targets can be picked.
		if (gameObject.getMovePoints() > 0) {
			//check if berserker is next to passive-filtered melee targets
			GameObject[] nextToGameObjects = GameObjectHelper.getAttackableByMeleeGameObjects(
					/* sourceGameObject */ gameObject, 
					/* sourceCoordinates */ null, 
					/* attackArea */ null,
					/* inMoveTargetSafeDistance */ 0.0,
					objectRegistry);
			// The units next to this one that melee could reach are filtered by the Passive
			// attribute before the berserker check below.
			nextToGameObjects = GameObjectHelper.filterByAttribute(nextToGameObjects, /* attributeType */ Passive.TYPE, true);
			// A Berserker with any such neighbour gets no move area, so it can only attack.
			if (gameObject.hasActiveAttribute(Berserker.TYPE) && (nextToGameObjects.length > 0)) {
				//cannot move if berserker is next to (passive) enemy units
				moveArea = null;
			}
			else {
				//create movement area
				if (gameFlow.isDeployTurn()) {
					moveArea = GameObjectHelper.createDeployArea(gameObject, objectRegistry);
				}
				else {
					moveArea = GameObjectHelper.createMovementArea(gameObject, currentSpeed, doTargetsAreaNegation, true, objectRegistry);
				}
				// An empty area is turned into null, so later checks only need to test for null.
				if (AreaHelper.isEmpty(moveArea)) {
					moveArea = null;
				}
			}
		}
		
		//then selectable game objects based on action
		AreaX markedRangeArea = null;
		// This list of ranged action ids is repeated in processReturnedEvent for
		// SelectActionCoordinatesAndTargetInteractionEvent; adding an id here without adding it
		// there sends it to the skill branch of that handler.
		if (actionId.equals("Move-Ranged") ||
			actionId.equals("Move-StoneThrow") ||
			actionId.equals("Move-AcidSpit") ||
			actionId.equals("Move-KnifeThrow") ||
			actionId.equals("Move-MultiKnifeThrow") ||
			actionId.equals("Move-Ensnare") ||
			actionId.equals("Move-MagicMissle") ||
			actionId.equals("Move-MultiMagicMissle") ||
			actionId.equals("Move-DeathRay") ||
			actionId.equals("Move-LaserRay") ||
			actionId.equals("Move-Lightning") ||
			actionId.equals("Move-FireGun") ||
			actionId.equals("Move-MultiFireGun") ||
			actionId.equals("Move-TentacleWhip")) {
			//a ranged attack
			RangedAttackAttribute rangedAttackAttribute = gameObject.getRangedAttackAttribute();
			// A ranged action id on a unit without a ranged attribute is rejected.
			if (rangedAttackAttribute == null) {
				throw new UnsupportedGameObjectActionException(actionId, gameObject);
			}
			else if (rangedAttackAttribute.isActionActivateEnabled(gameObject, battleBoard.isGameObjectUnblocked(gameObject))) {
				rangedAttack = true;
				//movement actions allow to mark game object target
				selectableGameObjects = rangedAttackAttribute.getTargetableGameObjectsInRange(gameObject, null, 0.0, objectRegistry);
				//and show marked range area
				double selectedGameObjectRange = rangedAttackAttribute.getRange(gameObject);
				// The range area is drawn at the attribute's range for this unit and is also what
				// keeps the SegmentedMove area below from being used.
				markedRangeArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), selectedGameObjectRange, 1.0));
			}
		}
		else if (actionId.equals("Move-Melee") ||
				 actionId.equals("Move") ||
				 actionId.equals("Melee")) {
			//a melee attack

			//compute melee distances
			if (gameObject.getAttackPoints() > 0) {
				if (!gameObject.hasActiveAttribute(NoMeleeAttack.TYPE)) {
					//recompute range area  
					selectableGameObjects = GameObjectHelper.getGameObjectsInRadius(
							/* centercoords */ gameObject.getCoordinates(), 
							/* ignore game object */ null, 
							/* radius */ gameObject.getAttackRange(), 
							objectRegistry);
					// When the unit can also move, units reachable by melee after moving are
					// merged in; a unit found by both searches appears once.
					if (moveArea != null) {
						GameObject[] meleeSelectableGameObjects = GameObjectHelper.getAttackableByMeleeGameObjects(gameObject, null, moveArea, currentSpeed, objectRegistry);
						selectableGameObjects = ArrayHelper.mergeArraysNoDuplicates(new GameObject[][] { selectableGameObjects, meleeSelectableGameObjects });
					}
					// The candidates are then filtered against the unit itself, by dead status and
					// by the unit's own battle team id.
					selectableGameObjects = GameObjectHelper.filterByGameObject(selectableGameObjects, gameObject, /* ignore */ true);
					selectableGameObjects = GameObjectHelper.filterByDeadStatus(selectableGameObjects, true);
					selectableGameObjects = GameObjectHelper.filterByBattleTeamId(selectableGameObjects, /* battleTeamId */ gameObject.getBattleTeamId(), true);
				}
				else {
					selectableGameObjects = GameObject.GAMEOBJECTS_EMPTYARRAY;
				}
			}
		}
		else {
			//not implemented action
			throw new UnsupportedGameObjectActionException(actionId, gameObject);
		}

		//not in deploy turn only:
		//no target game object selected?
		if (!gameFlow.isDeployTurn() && 
			gameObject.getMovePoints() > 1 &&
			(moveArea != null) && 
			(markedRangeArea == null)) {
			if (gameObject.hasActiveAttribute(SegmentedMove.TYPE)) {
				markedRangeArea = new AreaX(moveArea);
				markedRangeArea.intersect(gameObject.getMoveArea(gameObject.getCoordinates(), gameObject.getBattleSpeed() * 0.5, 1.0));
			}
		}
		
		//any possible action?
		if ((moveArea == null) &&
			((selectableGameObjects == null) || 
			 (selectableGameObjects.length == 0))) {
			//no action available, do nothing
			return;
		}
		
		//some actions cannot be selected, adjust
		if ((selectableGameObjects == null) == true) {
			// From here on the target array is non-null, so the parallel arrays below can be sized
			// from it.
			selectableGameObjects = GameObject.GAMEOBJECTS_EMPTYARRAY;
		}
		String[] selectableGameObjectInfos = new String[selectableGameObjects.length];
		boolean[] selectableGameObjectBackstabAttack = new boolean[selectableGameObjects.length];
		boolean[] selectableGameObjectMultiAttack = new boolean[selectableGameObjects.length];
		// For each target, a hit chance and the backstab and multi-attack flags are stored at the
		// same index as the target. The percentage is shown only when
		// SHOWACTIONPROBABILITY_ENABLED is on and is an empty string otherwise. rangedAttack is
		// true only for an enabled ranged action.
		for (int i=0 ; i<selectableGameObjects.length ; i++) {
			//compute probability of hit
			GameObjectActionProcessor.AttackInfoObject attackInfo = GameObjectActionProcessor.computeAttackInfo(
					gameObject, // attackingSourceObject
					selectableGameObjects[i], // defendingTargetObject
					rangedAttack, // isRangedAttack (not a melee action)
					true, 
					true,
					0,
					0);
			//show info
			String percentage;
			if (FeatureManager.SHOWACTIONPROBABILITY_ENABLED.getValue()) {
				percentage = StringHelper.toPercent(attackInfo.probabilityOfHit);
				selectableGameObjectInfos[i] = percentage;
			}
			else {
				selectableGameObjectInfos[i] = "";
			}
			selectableGameObjectBackstabAttack[i] = attackInfo.backstabAttack;
			selectableGameObjectMultiAttack[i] = attackInfo.multiAttack;
		}
		
		//some fix
		if (gameObject.hasActiveAttribute(NoMeleeAttack.TYPE) && (moveArea == null)) {
			//cannot perform any action
			return;
		}
		// The order of these rewrites matters. A NoMeleeAttack unit's Move-Melee becomes Move, and
		// that unit always has a move area here because of the return above. Otherwise a
		// Move-Melee with no move area becomes Melee.
		if (actionId.equals("Move-Melee") && 
			gameObject.hasActiveAttribute(NoMeleeAttack.TYPE)) {
			//cannot perform melee action so force move
			actionId = "Move";
		}
		if (actionId.equals("Move-Melee") && (moveArea == null)) {
			//convert to a standard melee
			actionId = "Melee";
		}
		
		//marked game object ids
		long[] selectableGameObjectIds = GameObjectHelper.asGameObjectIds(selectableGameObjects);
				
		//create event
		SelectActionCoordinatesAndTargetInteractionEvent newEvent = 
				gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
						/* actionSourceId */ gameObject.getId(), 
						/* actionId */ actionId, 
						/* actionStep */ 0L,
						/* actionSourceTargetId */ -1L,
						/* markedActionArea */ markedRangeArea, 
						/* markedActionAreaColor */ GameObjectAttributeFactory.getActionIdMarkerColor(actionId), 
						/* liveActionArea */ moveArea, 
						/* doTargetsAreaNegation */ false, 
						/* selectableGameObjectIds */ selectableGameObjectIds, 
						/* selectableGameObjectInfos */ selectableGameObjectInfos,
						/* selectableGameObjectBackstabAttack */ selectableGameObjectBackstabAttack,
						/* selectableGameObjectMultiAttack */ selectableGameObjectMultiAttack,
						/* markedGameObjectIds */ selectableGameObjectIds,
						engine.isEveryControllerLocal());
			
		//send event to UI
		controller.processEvent(newEvent);
	}

	/**
	 * Runs the action the player chose on the board. A unit copy is saved first for undo. The
	 * action is then dispatched by actionId to rotate, move/melee, ranged or skill handling, and
	 * the selection may be reopened while points remain. An action that could not be processed is
	 * logged and sent back to the controller. A processed action on a GUI controller ends with an
	 * undo event that carries the saved copy or null.
	 */
	public static final void processReturnedEvent(SelectActionCoordinatesAndTargetInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) throws UnsupportedGameObjectActionException, UnknownGameObjectException {
		if ((event.getSelectedGameObjectId() < 0) &&
			(event.getSelectedCoordinates() == null)) {
			//no selection
			//do NOT return event back
			return;
		}

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		
		String actionId = event.getActionId();
		GameObject selectedGameObject;
		long selectedGameObjectId = event.getSelectedGameObjectId();
		// A target that has left the board is skipped silently on a follow-up step (step above 0)
		// and rethrown on the first step.
		if (selectedGameObjectId >= 0) {
			try {
				selectedGameObject = battleBoard.getGameObject(event.getSelectedGameObjectId());
			}
			catch (UnknownGameObjectException e) {
				if (event.getActionStep() > 0L) {
					//skip action but do NOT return event back (skip action)
					return;
				}
				throw e;
			}
		}
		else {
			selectedGameObject = null;
		}
		Coordinates actionSelectedCoordinates = event.getSelectedCoordinates();
		// An unknown source id throws UnknownGameObjectException out of this method.
		GameObject actionSource = battleBoard.getGameObject(event.getActionSourceId());
		
		GameObject savedActionSource;
		if (actionSource != null) {
			//save action source in order to undo action if necessary
			savedActionSource = actionSource.deepClone();
		}
		else {
			savedActionSource = null;
		}
		
		boolean actionUndoEnabled = false;
		boolean processed = false;
		// Rotate counts as processed only when coordinates were chosen and processRotate
		// succeeded; undo is offered only when the player triggered the action.
		if (actionId.equals("Rotate")) {
			if (actionSelectedCoordinates != null) {
				boolean result = GameObjectActionProcessor.processRotate(actionSource, event.getSelectedCoordinates(), objectRegistry);
				if (result) {
					processed = true;
					actionUndoEnabled = (!event.isActionAutoTriggered());
				}
			}
			// While move points remain, a new rotate selection follows, so the player can keep
			// turning the unit.
			if (processed &&
				(actionSource.getMovePoints() > 0) &&
				(!event.isActionAutoTriggered())) {
				//continue processing a new, truly single action
				createAndProcessSelectRotateAreaActionEvent(actionSource.getId(), objectRegistry, controller);
			}
		}
		else if (actionId.equals("Move-Melee") ||
			actionId.equals("Move") ||
			actionId.equals("Melee")) {
			if (actionSelectedCoordinates != null) {
				// Move undo starts disabled during deployment; processMove can also clear the
				// flag, and it is read only after a successful move.
				AtomicBoolean moveUndoEnabled = new AtomicBoolean(!gameFlow.isDeployTurn());
				boolean result = GameObjectActionProcessor.processMove(actionSource, event.getSelectedCoordinates(), controller, objectRegistry, /* changeMoveUndoEnabled */ moveUndoEnabled);
				if (result) {
					processed = true;
					actionUndoEnabled = (!event.isActionAutoTriggered() && moveUndoEnabled.get());
				}
			}
			// Target handling comes after the move, so one event can both move the unit and then
			// attack the chosen target.
			if (selectedGameObject != null) {
				boolean result = GameObjectActionProcessor.processMoveAndMeleeAttack(actionSource, selectedGameObject, controller, objectRegistry);
				// On a follow-up step, a failed attack still counts as processed, so the event is
				// not sent back to the controller below.
				if (!result && (event.getActionStep() > 0L)) {
					//skip action, mark processed
					result = true;
				}
				if (result) {
					processed = true;
				}
			}
			// The same action reopens while move or attack points remain. Example: after moving
			// with two move points left, the player gets a fresh Move-Melee selection from the new
			// position.
			if (processed &&
				((actionSource.getMovePoints() > 0) || (actionSource.getAttackPoints() > 0))) {
				if (!event.isActionAutoTriggered()) {
					//continue processing a combined action selection
					createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), actionId, objectRegistry, controller);
				}
			}
		}
		else if (actionId.equals("Move-Ranged") ||
				 actionId.equals("Move-StoneThrow") ||
				 actionId.equals("Move-AcidSpit") ||
				 actionId.equals("Move-KnifeThrow") ||
				 actionId.equals("Move-MultiKnifeThrow") ||
				 actionId.equals("Move-Ensnare") ||
				 actionId.equals("Move-MagicMissle") ||
				 actionId.equals("Move-MultiMagicMissle") ||
				 actionId.equals("Move-DeathRay") ||
				 actionId.equals("Move-LaserRay") ||
				 actionId.equals("Move-Lightning") ||
				 actionId.equals("Move-FireGun") ||
				 actionId.equals("Move-MultiFireGun") ||
				 actionId.equals("Move-TentacleWhip")) {
			if (actionSelectedCoordinates != null) {
				// Unlike the melee branch, move undo starts enabled here; the deploy-turn rule is
				// applied later, before the undo event is built.
				AtomicBoolean moveUndoEnabled = new AtomicBoolean(true);
				boolean result = GameObjectActionProcessor.processMove(actionSource, event.getSelectedCoordinates(), controller, objectRegistry, /* changeMoveUndoEnabled */ moveUndoEnabled);
				if (result) {
					processed = true;
					actionUndoEnabled = (!event.isActionAutoTriggered() && moveUndoEnabled.get());
				}
			}
			else if (selectedGameObject != null) {
				RangedAttackAttribute rangedAttackAttribute = actionSource.getRangedAttackAttribute();
				boolean result = rangedAttackAttribute.actionActivateSelection(
						/* sourceGameObject */ actionSource, 
						0L, 
						/* targetGameObject */ selectedGameObject, 
						/* targetCoordinates */ null, 
						false, 
						objectRegistry, 
						controller);
				if (result) {
					processed = true;
				}
			}
			// After a ranged action, while attack points remain, the follow-up selection is
			// Move-Melee and not the ranged action again.
			if (processed &&
				(actionSource.getAttackPoints() > 0) &&
				(!event.isActionAutoTriggered())) {
				//continue processing with a melee action selection
				createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(actionSource.getId(), "Move-Melee", objectRegistry, controller);
			}
		}
		else {
			//compute attributes without asking it for confirmation			
			long actionStep = event.getActionStep();
			boolean result = GameObjectActionProcessor.processSkillAttribute(actionSource, actionId, actionStep, selectedGameObject, actionSelectedCoordinates, objectRegistry, controller);
			if (result) {
				processed = true;
			}
		}
		
		//send confirmation to UI
		if (!processed) {
			logger.warn("Could not process event [" + event + "]");
			//send event back for processing on controller side
			controller.processEvent(event);
		} else if (controller.isGui()) {
			//force no undo on Deploy Turn
			if (gameFlow.isDeployTurn()) {
				actionUndoEnabled = false;
			}

			//send processed action feature to UI
			GameEvent undoEvent;
			// An undo event with the saved copy lets the UI offer undo; one with null withdraws
			// it, and the undo handler ignores null copies.
			if (actionUndoEnabled) {
				undoEvent = gameEventFactory.createUndoGameObjectActionInteractionEvent(savedActionSource);
			}
			else {
				undoEvent = gameEventFactory.createUndoGameObjectActionInteractionEvent(null);
			}
			controller.processEvent(undoEvent);
		}
	}
	
	/**
	 * Only "Yes" acts: the engine first receives the shutdown action tagged "Exit-Battle", then
	 * the controller is told to shut down. Any other answer leaves the battle running.
	 */
	public static final void processReturnedEvent(ConfirmExitBattleQuestionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		//process options
		if ("Yes".equals(event.getSelectedOption())) {
			//user selected option
			GameEvent newEvent = gameEventFactory.createShutdownControllerActionEvent("Exit-Battle");
			engine.processEvent(controller, newEvent);
			
			//send event to UI to shutdown
			newEvent = gameEventFactory.createShutdownControllerInteractionEvent();
			controller.processEvent(newEvent);
		}
	}

	/**
	 * On "Yes", the battle is exited and a victory save is run when it applies. Shutdown is queued
	 * through invokeLater, so it runs after this handler has returned. Any other answer does
	 * nothing.
	 */
	public static final void processReturnedEvent(ConfirmEndBattleQuestionInteractionEvent event, final ObjectRegistry objectRegistry, final BattleController controller) {
		//perform cleanup operations
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlowManager = objectRegistry.lookupGameFlowManager();
		
		//process options
		//select exit?
		if ("Yes".equals(event.getSelectedOption())) {
			gameFlowManager.exitBattle();
			
			// The win check reads the winner id after exitBattle, so that id must still be set at
			// that point for the save to happen.
			if (checkControllerWin(objectRegistry, controller) &&
				checkBattleVictoryAutoSaveEnabled(objectRegistry)) {
				SaveGameActionEvent saveGameActionEvent = gameEventFactory.createSaveGameActionEvent(SaveGameActionEvent.TYPE_BATTLEVICTORYSAVE);
				engine.processEvent(controller, saveGameActionEvent);
			}

			//invoke later
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
					//send shutdown event through the engine to terminate
					GameEvent newEvent = gameEventFactory.createShutdownControllerActionEvent("End-Battle");
					engine.processEvent(controller, newEvent);
					
					//send event to UI to shutdown
					newEvent = gameEventFactory.createShutdownControllerInteractionEvent();
					controller.processEvent(newEvent);
				}
			});
		}
	}
	
	/**
	 * Undoes an action by replacing the board's current unit with the copy saved before that
	 * action, using fade effects. A null copy means undo was withdrawn and is ignored. A unit no
	 * longer on the board is logged and skipped.
	 */
	public static final void processReturnedEvent(UndoGameObjectActionInteractionEvent undoGameObjectActionInteractionEvent, ObjectRegistry objectRegistry, BattleController sourceController) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		GameObject savedGameObject = undoGameObjectActionInteractionEvent.getSavedGameObject();
		if (savedGameObject == null) {
			//skip operation
			return;
		}
		
		//process event
		GameObject currentGameObject;
		try {
			currentGameObject = battleBoard.getGameObject(savedGameObject.getId());
		}
		catch (UnknownGameObjectException e) {
			logger.warn("Could not undo action. Game object [" + savedGameObject.getId() + "] not found in battle board", e);
			return;
		}
		
		//undo action
		GameEvent undoEvent = gameEventFactory.createUndoGameObjectActionInteractionEvent(null);
		sourceController.processEvent(undoEvent);
		
		//fade out game object
		currentGameObject.setSpriteAlpha(0.0f);
		GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(currentGameObject);
		engine.processEventOnAllControllers(newEvent1);
		AnimationEvent animationEvent1 = gameEventFactory.createUndoActionFadeOutGameObjectAnimationEvent(currentGameObject.getId());
		engine.processEventOnAllControllers(animationEvent1);
		
		//update game object to new version
		GameEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(savedGameObject);
		engine.processEventOnAllControllers(newEvent3);
		AnimationEvent animationEvent2 = gameEventFactory.createUndoActionFadeInGameObjectAnimationEvent(savedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent2);
		
		//fade in at original location
		savedGameObject.setSpriteAlpha(1.0f);
		GameEvent newEvent4 = gameEventFactory.createUpdateGameObjectBoardEvent(savedGameObject);
		engine.processEventOnAllControllers(newEvent4);
	}

	/**
	 * On "Yes", builds a Bribe action at step 1 on the source unit, with the confirmed target as
	 * the selected object, and sends it to the engine on behalf of the source controller. Any
	 * other answer does nothing.
	 */
	public static final void processReturnedEvent(ConfirmBribeQuestionInteractionEvent confirmBribeQuestionInteractionEvent, ObjectRegistry objectRegistry, BattleController sourceController) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		if ("Yes".equals(confirmBribeQuestionInteractionEvent.getSelectedOption())) {
			//user accepted to bribe target
			SelectActionCoordinatesAndTargetInteractionEvent actionEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
					confirmBribeQuestionInteractionEvent.getActionSourceId(), 
					/* actionId */ BribeSpell.TYPE, 
					/* actionStep */ 1L, 
					/* actionSourceTargetId */ -1L, 
					/* markedActionArea */ null, 
					/* markedActionAreaColor */ GameObjectAttributeFactory.getActionIdMarkerColor(BribeSpell.TYPE), 
					/* liveActionArea */ null, 
					/* doTargetsAreaNegation */ false, 
					/* selectableGameObjectIds */ null, 
					/* selectableGameObjectInfos */ null, 
					/* selectableGameObjectBackstabAttack */ null, 
					/* selectableGameObjectMultiAttack */ null, 
					/* markedGameObjectIds */ null,
					engine.isEveryControllerLocal());
			actionEvent.setSelectedGameObjectId(confirmBribeQuestionInteractionEvent.getActionTargetId());
			engine.processEvent(sourceController, actionEvent);
		}
	}

	/**
	 * Plays the chosen conversation on every controller. An empty selection does nothing. A
	 * conversation that fails to load is logged and nothing is shown.
	 */
	public static final void processReturnedEvent(PlayConversationsPlayerMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {
		if ((event.getSelectedOptions() == null) ||
			(event.getSelectedOptions().length == 0)) {
			//no selection
			//do NOT return event back
			return;
		}
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		String selectedOption = event.getSelectedOptions()[0];
		
		//load and process conversations
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		ConversationObject[] conversations;
		try {
			conversations = ConversationsObjectFactory.loadConversationObjects(selectedOption);
			// Variables are filled from the campaign data, which may be null outside a campaign,
			// before the conversations are shown.
			conversations = ConversationsHelper.substituteVariables(conversations, campaignData, objectRegistry);
		}
		catch (CannotLoadConversationsException e) {
			logger.error("Could not load conversation [" + selectedOption + "]", e);
			return;
		}
		AnimationEvent conversationAnimationEvent = gameEventFactory.createShowConversationAnimationEvent(-1L, false, conversations);
		engine.processEventOnAllControllers(conversationAnimationEvent);
	}
	

	public static final void processReturnedEvent(EquipItemsGameObjectInteractionEvent equipEvent, ObjectRegistry objectRegistry, BattleController sourceController) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// Outside a campaign, the edited cache is dropped, but the unit update below is still
		// sent.
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		if (campaignData != null) {
			// The cache returned by the dialog replaces the campaign's cache, and the new-items
			// flag is cleared.
			campaignData.setItemsCache(equipEvent.getItemsCache());
			//reset new items flag
			campaignData.setNewItemsFlag(false);
		}
		//force update game object
		UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(equipEvent.getGameObject());
		engine.processEventOnAllControllers(updateEvent);
	}

	/*
	 * Replaces the old game object with the new one chosen by the player,
	 * placing it at the old game object's location within the deploy area.
	 */
	public static final void processReturnedEvent(ExchangeGameObjectInteractionEvent exchangeEvent, ObjectRegistry objectRegistry, BattleController sourceController) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		//update extra game objects without changing status
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		// Outside a campaign, the updated extra-unit list is not stored, but the exchange still
		// goes ahead.
		if (campaignData != null) {
			campaignData.setExtraGameObjects(exchangeEvent.getExtraGameObjects());
		}
		
		GameObject oldGameObject = exchangeEvent.getOldGameObject();
		GameObject newGameObject = exchangeEvent.getNewGameObject();

		//do exchange
		newGameObject.setTeamId(oldGameObject.getTeamId());
		newGameObject.setColor(oldGameObject.getColor());
		newGameObject.setCoordinates(oldGameObject.getCoordinates());
		newGameObject.setOriginalTurnCoordinates(oldGameObject.getOriginalTurnCoordinates());
		newGameObject.setRotationRadians(oldGameObject.getRotationRadians());
		newGameObject.setMovePoints(Integer.MAX_VALUE / 2);
		newGameObject.setAttackPoints(0);
		
		//force to place in deploy area first
		AreaX deployArea = battleBoard.getDeployArea(sourceController.getTeamId());
		GameObjectHelper.refitGameObject(newGameObject, new long[] { newGameObject.getId() }, deployArea, objectRegistry);
		
		//fade out old game object
		AnimationEvent animationEvent1 = gameEventFactory.createIncorporealMoveFadeOutGameObjectAnimationEvent(
				oldGameObject.getId(), true);
		engine.processEventOnAllControllers(animationEvent1);

		//hide old game object
		oldGameObject.setSpriteAlpha(0.0f);
		GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(oldGameObject);
		engine.processEventOnAllControllers(newEvent1);

		//add new game object
		newGameObject.setSpriteAlpha(0.0f);
		UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(newGameObject);
		engine.processEventOnAllControllers(updateEvent);

		//fade in new game object
		AnimationEvent animationEvent2 = gameEventFactory.createIncorporealMoveFadeInGameObjectAnimationEvent(
				newGameObject.getId(), true);
		engine.processEventOnAllControllers(animationEvent2);

		//show new game object
		newGameObject.setSpriteAlpha(1.0f);
		GameEvent newEvent4 = gameEventFactory.createUpdateGameObjectBoardEvent(newGameObject);
		engine.processEventOnAllControllers(newEvent4);
		
		//trigger active attributes for the new game object
		GameObjectActionProcessor.triggerActiveAttributes(new GameObject[] { newGameObject }, 5, objectRegistry);
		
		//focus on new game object
		GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(newGameObject.getId());
		// Only the source controller's team is moved to focus on the new unit; other controllers
		// keep their view.
		engine.processEventOnController(sourceController.getTeamId(), focusEvent);
	}
}
