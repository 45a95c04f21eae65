/*
 * Drives the battle board editor: it builds menus and input dialogs as interaction events for the
 * calling controller, then turns the answers those dialogs return into board events that the
 * battle engine broadcasts to every controller. Every method is static and works through the
 * ObjectRegistry passed in to reach the board, engine and event factory, so the only shared state
 * is the static logger, random generator, menu labels and terrain effects file path. Control moves
 * in rounds: the top-level menu's selection is dispatched by processReturnedEvent to a builder
 * that sends a dialog. The matching processReturnedEvent overload then reads the answer and posts
 * the update, and some overloads resend the dialog with an error message when input is rejected.
 * Returned values are read by position and cast to fixed types, so each builder and its processor
 * must keep the same field order and value types.
 */
package com.fenveno.engine.battle.processor;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.TerrainEffect;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.geometry.AreaGenerationParameters;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.BattleBoardHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.event.battleboard.NewBattleBoardEvent;
import com.fenveno.event.battleboard.RecreateTerrainAreaCacheBoardEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.battleboard.UpdateGameTeamsTurnOrderBoardEvent;
import com.fenveno.event.battleboard.UpdateGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateMusicSoundClipNameBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainAreaBattleBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainEffectsBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent;
import com.fenveno.event.controller.CreateGameObjectEditorActionEvent;
import com.fenveno.event.controller.RecreateGameObjectEditorActionEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.factory.TerrainEffectAnimationEventFactory;
import com.fenveno.event.interaction.ConfirmExitEditorQuestionInteractionEvent;
import com.fenveno.event.interaction.LoadTerrainAreaInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.NewBattleBoardInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.SaveTerrainImageInteractionEvent;
import com.fenveno.event.interaction.ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.SelectCreateGameObjectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectCreateTerrainEffectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectGameObjectEditorMenuActionEvent;
import com.fenveno.event.interaction.SelectMusicSoundClipNameEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.ShowInfoGameObjectInteractionEvent;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.event.interaction.UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectAttributesEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateTeamIdsInputFieldsEditorDialogInteractionEvent;
import com.fenveno.exception.IllegalCoordinatesException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedMenuOptionException;
import com.fenveno.graphic.resources.GameObjectPortraitBackgroundResources;
import com.fenveno.graphic.resources.GameObjectSpriteResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.ObjectSerializer;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Processor of editor events.
 */
public class EditorEventProcessor {

	// ==========================
	// = Class data
	// ==========================

	private static final Logger logger = LoggerFactory.getLogger(EditorEventProcessor.class.getSimpleName());
	/**
	 * Shared by every call in the class. createAndPlaceGameObject draws awarded experience from
	 * it, and the terrain effect processor draws a new effect's angle, boolean flag and factor
	 * from it, so these values differ between placements.
	 */
	private static final Random random = RandomHelper.createRandom();

	// ==========================
	// = Constants
	// ==========================

	private static final String MENUOPTION_CREATEGAMEOBJECT = "Create Game Object";
	/**
	 * Each menu label below doubles as the value the controller hands back.
	 * processReturnedEvent(SelectEditorMenuOptionInteractionEvent) picks its branch by comparing
	 * the selection with these constants using equals. Renaming a constant therefore changes both
	 * the label shown and the text that must match, and two constants with the same text would
	 * leave only the first matching branch reachable.
	 */
	private static final String MENUOPTION_CREATETERRAINEFFECT = "Create Terrain Effect";
	private static final String MENUOPTION_DELETETERRAINEFFECTS = "Delete Terrain Effects";
	private static final String MENUOPTION_UPDATEGLOBALATTRIBUTES = "Update Global Attributes (battle)";
	private static final String MENUOPTION_SETUPTEAMSTURNORDER = "Setup teams turn order";
	private static final String MENUOPTION_RECREATEALLGAMEOBJECTS = "Recreate all GameObjects (saves color, team, strategy hint, name, exp and dead status)";
	private static final String MENUOPTION_EDITTEAMIDS = "Edit team ids";
	/**
	 * Offered both in the short menu for an empty board and in the full menu, so a new board can
	 * be created from either state.
	 */
	private static final String MENUOPTION_NEWBATTLEBOARD = "New battleBoard (removes all GameObjects)";
	private static final String MENUOPTION_LOADTERRAINIMAGE = "Load/Update terrain image";
	private static final String MENUOPTION_LOADTERRAINAREA = "Load/Update terrain area";
	private static final String MENUOPTION_SCALEROTATETERRAINAREA = "Scale/Rotate/Flip terrain area";
	private static final String MENUOPTION_SAVETERRAINIMAGE = "Save Terrain Image";
	private static final String MENUOPTION_SETMUSICCLIPNAME = "Set Music (from existing ones)";
	private static final String MENUOPTION_SAVETERRAINEFFECTS = "Save Terrain Effects (local)";
	private static final String MENUOPTION_RESTORETERRAINEFFECTS = "Restore Terrain Effects (local)";
	private static final String MENUOPTION_RECREATETERRAINAREACACHE = "Recreate terrain area cache (compacts cache)";
	private static final String MENUOPTION_INFO = "Info";
	private static final String MENUOPTION_EXITEDITOR = "Exit editor";

	/**
	 * Options of the per-object menu built by createSelectGameObjectEditorMenuActionEvent and
	 * matched by equals in processReturnedEvent(SelectGameObjectEditorMenuActionEvent).
	 * MENUOPTION_EDITATTRIBUTES is also the title of the attribute dialog.
	 */
	private static final String MENUOPTION_EDITPARAMETERS = "Edit parameters";
	private static final String MENUOPTION_EDITATTRIBUTES = "Edit attributes";
	private static final String MENUOPTION_PARAMETRIZEATTRIBUTES = "Parametrize attributes";
	private static final String MENUOPTION_SHOWEVOLVEABLE_ATTRIBUTES = "Show evolveable attributes";

	/**
	 * Built once when the class loads by appending the file name to whatever getGameHomeFolder
	 * returns. The save and restore menu options both use this one path, so a restore reads back
	 * whatever the most recent save wrote, whichever board it came from.
	 */
	private static final String TERRAINEFFECTSFILE_PATH = OperatingSystemHelper.getGameHomeFolder() + "terraineffects.bak";

	// ==========================
	// = Creation of editor menus
	// ==========================

	/**
	 * Creates editor menu event.
	 * 
	 * @param coordinates
	 * @param objectRegistry
	 * @param controller
	 * @return
	 */
	public static final SelectEditorMenuOptionInteractionEvent createSelectEditorMenuOptionInteractionEvent(Coordinates coordinates, ObjectRegistry objectRegistry,
			BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		// Nothing is sent to a controller here; the built event is returned for the caller to
		// dispatch.
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		String[] optionItems;
		// An empty board offers only creating a new board or exiting; any other board gets the
		// full list of seventeen options, ending with exit.
		if (battleBoard.isEmpty()) {
			optionItems = new String[] { MENUOPTION_NEWBATTLEBOARD, MENUOPTION_EXITEDITOR };
		} else {
			optionItems = new String[] { MENUOPTION_CREATEGAMEOBJECT, MENUOPTION_CREATETERRAINEFFECT, MENUOPTION_DELETETERRAINEFFECTS, MENUOPTION_UPDATEGLOBALATTRIBUTES,
					MENUOPTION_RECREATEALLGAMEOBJECTS, MENUOPTION_EDITTEAMIDS, MENUOPTION_NEWBATTLEBOARD, MENUOPTION_LOADTERRAINIMAGE, MENUOPTION_LOADTERRAINAREA,
					MENUOPTION_SCALEROTATETERRAINAREA, MENUOPTION_SAVETERRAINIMAGE, MENUOPTION_SETMUSICCLIPNAME, MENUOPTION_SAVETERRAINEFFECTS, MENUOPTION_RESTORETERRAINEFFECTS,
					MENUOPTION_RECREATETERRAINAREACACHE, MENUOPTION_SETUPTEAMSTURNORDER, MENUOPTION_EXITEDITOR };
		}

		// Check
		if (optionItems.length == 0) {
			// Callers get null instead of an event when the option list is empty, so they must
			// check the result before sending it.
			return null;
		}

		// Process event
		return gameEventFactory.createSelectEditorMenuOptionInteractionEvent("Editor's Menu", null, optionItems, null, null, optionItems, null, null, 1, coordinates);
	}

	/**
	 * Processes create terrain effect event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnsupportedMenuOptionException
	 */
	public static final void processReturnedEvent(SelectCreateTerrainEffectEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry,
			BattleController controller) throws UnsupportedMenuOptionException {

		// Check
		if ((event.getSelectedOptions() == null) || (event.getSelectedOptions().length == 0)) {
			// No terrain effect selected
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Only the first selection is used, even if several were returned.
		String selectedOption = event.getSelectedOptions()[0];
		// Option strings come from TerrainEffectAnimationEventFactory.TERRAIN_EFFECTS_WITH_SIZE in
		// the form type, comma, size. For an option "T,2.5" the type is "T" and the size parses to
		// 2.5. An option with no comma has no second element and fails at the size lookup.
		String[] terrainEffectString = selectedOption.split(",");
		String type = terrainEffectString[0];
		double size = StringHelper.parseDouble(terrainEffectString[1]);

		// Calculate new terrain effect ID
		long lastId = 0;
		// The new id is one above the highest id on the board. With existing ids 3, 7 and 5 the
		// loop leaves lastId at 7, and the effect gets 8. A null array or no effects leaves lastId
		// at 0, giving 1. Ids are not reserved, so deleting the highest effect lets the next one
		// reuse its id.
		TerrainEffect[] terrainEffects = battleBoard.getTerrainEffects();
		if (terrainEffects != null) {
			for (TerrainEffect terrainEffect : terrainEffects) {
				if (terrainEffect.getId() > lastId) {
					lastId = terrainEffect.getId();
				}
			}
		}

		// Create new terrain effect
		TerrainEffect terrainEffect = new TerrainEffect(lastId + 1, type, event.getCoordinates(), size, random.nextDouble() * 2 * Math.PI, random.nextBoolean(), 0.9 + random.nextDouble() * 0.2);
		// The new effect sits at the clicked coordinates with a random angle in [0, 2π), a random
		// boolean and a factor in [0.9, 1.1). It is then joined to the existing effects, and a
		// null array becomes a one-element array.
		if (terrainEffects == null) {
			terrainEffects = new TerrainEffect[] { terrainEffect };
		} else {
			terrainEffects = ArrayHelper.addLastElement(terrainEffects, terrainEffect);
		}

		// Alter battle board event and process it
		UpdateTerrainEffectsBoardEvent newEvent = gameEventFactory.createUpdateTerrainEffectsBoardEvent(terrainEffects);
		// Broadcast through the engine to every controller, carrying the full list of old and new
		// effects rather than only the added one.
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processes create gameObject event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnsupportedMenuOptionException
	 */
	public static final void processReturnedEvent(SelectCreateGameObjectEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnsupportedMenuOptionException {

		// Check
		if ((event.getSelectedOptions() == null) || (event.getSelectedOptions().length == 0)) {
			// No gameObject type selected
			return;
		}

		// Init data
		String gameObjectType = event.getSelectedOptions()[0];
		// The coordinates are where the menu was opened; they are carried on the event from
		// createAndProcessNewGameObjectEditorMenu.
		Coordinates cooridnates = event.getCoordinates();

		// Null team id, colour and attributes leave whatever the factory set for this type.
		// processEvent(CreateGameObjectEditorActionEvent) is the path that supplies them.
		createAndPlaceGameObject(gameObjectType, cooridnates, null, null, null, objectRegistry);
	}

	/**
	 * Creates and places gameObject.
	 * 
	 * @param gameObjectType
	 * @param cooridnates
	 * @param teamId
	 * @param teamColor
	 * @param attributes
	 * @param objectRegistry
	 */
	private static void createAndPlaceGameObject(String gameObjectType, Coordinates cooridnates, String teamId, String teamColor, Attribute[] attributes, ObjectRegistry objectRegistry) {

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		// Shared by the menu path and processEvent(CreateGameObjectEditorActionEvent). It builds
		// the object, applies the optional overrides and attributes, awards experience, refits the
		// object and broadcasts a create event, in that order.
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();

		// Create GameObject at specified coordinates
		GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
		// Coordinates are set before the refit further down, so the refit works on the requested
		// position. Rotation is random for each new object.
		gameObject.setCoordinates(cooridnates);
		gameObject.setRandomRotationRadians();
		// Each override applies only when non-null; a null keeps the factory's value.
		if (teamId != null) {
			gameObject.setTeamId(teamId);
		}
		if (teamColor != null) {
			gameObject.setColor(teamColor);
		}

		// Put attributes
		if (attributes != null) {
			// Null entries are skipped and each other entry is added as an active attribute. This
			// happens before the experience check, so a Passive attribute passed in here also
			// forces experience to zero.
			for (Attribute attribute : attributes) {
				if (attribute != null) {
					gameObject.addActiveAttribute(attribute);
				}
			}
		}

		// Award some experience
		int experience = 0;
		if (gameObject.getBattleExperiencePerHit() > 0) {
			// Experience is five times the per-hit value plus a random amount below twenty times
			// it. With 3 per hit that is 15 plus 0 to 59, so 15 to 74. The guard keeps nextInt
			// from getting a zero or negative bound, which it rejects with an exception, and
			// leaves such types at 0.
			experience = gameObject.getBattleExperiencePerHit() * 5 + random.nextInt(20 * gameObject.getBattleExperiencePerHit());
		}
		// Any active Passive attribute overrides the award, whatever the per-hit value.
		if (gameObject.hasActiveAttribute(Passive.TYPE, true)) {
			experience = 0;
		}
		gameObject.setExperience(experience);

		// Fit GameObject on the battle board
		GameObjectHelper.refitGameObject(gameObject, null, null, objectRegistry);

		// Add gameObject to the board
		CreateGameObjectBoardEvent newEvent = gameEventFactory.createCreateGameObjectBoardEvent(gameObject);
		// Refitting with two null arguments runs first, on the object with its final coordinates,
		// team and attributes. The object then reaches the board only through this create event,
		// broadcast to every controller.
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Launches editing of battle board global attributes.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessEditBattleBoardGlobalAttributesEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Get all attributes
		GlobalAttribute[] allGlobalAttributes = GameObjectAttributeFactory.getAllGlobalAttributes();
		// Keeps only attributes whose isBattleBoardGlobalAttribute is true; the remaining global
		// attributes are not offered for the board.
		allGlobalAttributes = ArrayHelper.filterByCondition(allGlobalAttributes, new Condition<GlobalAttribute>() {
			@Override
			public boolean is(GlobalAttribute object) {
				return object.isBattleBoardGlobalAttribute();
			}
		}, false);
		// asAttributeTypes yields a set of type names, so attributes sharing a type appear once.
		// Sorting gives an alphabetical order that the status array below follows index by index.
		String[] allAttributeTypes = GameObjectAttributeHelper.asAttributeTypes(allGlobalAttributes).toArray(StringHelper.STRINGS_EMPTYARRAY);
		Arrays.sort(allAttributeTypes);

		// Determine which of the attributes are enabled for the battle board
		GlobalAttribute[] battleBoardGlobalAttributes = battleBoard.getGlobalAttributes();
		Set<String> battleBoardGlobalAttributeTypes = GameObjectAttributeHelper.asAttributeTypes(battleBoardGlobalAttributes);
		// attributeTypeStatuses runs parallel to allAttributeTypes: entry i is true when the board
		// already holds a global attribute of type i. For example, types [A, B, C] with the board
		// holding B give [false, true, false].
		boolean[] attributeTypeStatuses = new boolean[allAttributeTypes.length];
		for (int i = 0; i < allAttributeTypes.length; i++) {
			String attributeType = allAttributeTypes[i];
			attributeTypeStatuses[i] = battleBoardGlobalAttributeTypes.contains(attributeType);
		}

		// Post event which leads to update battle board
		UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent newEvent = gameEventFactory.createUpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent(
				MENUOPTION_UPDATEGLOBALATTRIBUTES, null, allAttributeTypes, null, null, allAttributeTypes, attributeTypeStatuses, null, allAttributeTypes.length);
		// Dialogs go only to the controller that asked. Its answer returns to
		// processReturnedEvent(UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent),
		// which rebuilds the whole list from the selected types.
		controller.processEvent(newEvent);
	}

	/**
	 * Launches editing of team ids.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessEditTeamIdsEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Create team ids form
		List<InputField> inputFieldsList = new ArrayList<>();
		// One field per team id found on the board's objects. The field name and its starting
		// value are both the current id, so the processor can pair the old id (the name) with the
		// typed new one (the value).
		for (String teamId : battleBoard.getTeamIdsFromGameObjects()) {
			inputFieldsList.add(new InputField(teamId, teamId, true, true));
		}

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		// The four arrays are parallel, with index i of each describing the same InputField in
		// list order. This copy step repeats in every dialog builder below, and the processors
		// read returned values by these same indices.
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			// A board whose objects carry no team ids gets no dialog.
			return;
		}

		// Process event
		UpdateTeamIdsInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createUpdateTeamIdsInputFieldsEditorDialogInteractionEvent(
				MENUOPTION_EDITTEAMIDS,
				"<html><body>Update team ids for all objects<br>This is irreversible change, ensure inputs are correct and not duplicated</body></html>", fieldItems, null, fieldValues,
				fieldEnabilities, fieldEditabilities, true);
		// The processor skips blank and unchanged entries and applies the rest to every object
		// through BattleBoardHelper.
		controller.processEvent(newEvent);
	}

	/**
	 * Launches creation of new battle board menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessNewBattleBoardEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Create new battle board parameters form
		List<InputField> inputFieldsList = new ArrayList<>();
		// Width and height start at the current board size. The processor reads them back as
		// doubles at indices 0 and 1 and rejects either one below 20.
		inputFieldsList.add(new InputField("battleBoard width [meters]", battleBoard.getWidth(), true, true));
		inputFieldsList.add(new InputField("battleBoard height [meters]", battleBoard.getHeight(), true, true));

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			return;
		}

		// Process event
		NewBattleBoardInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createNewBattleBoardInputFieldsEditorDialogInteractionEvent(
				MENUOPTION_NEWBATTLEBOARD,
				"<html><body>Create new battle board<br>All objects, terrain image and terrain map will be deleted</body></html>", fieldItems, null, fieldValues, fieldEnabilities, fieldEditabilities,
				true, battleBoard.getOriginalName());
		// The board's original name rides along on the dialog event, so the processor can give it
		// to the new board and its error path can resend it.
		controller.processEvent(newEvent);
	}

	/**
	 * Launches setup game teams turn order.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessSetupGameTeamsTurnOrderEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Get team IDs and turn order
		List<String> teamIdsList = battleBoard.getTeamIdsFromGameObjects();
		// The resulting order combines the stored turn order with the teams that objects actually
		// use.
		List<String> teamsTurnOrder = battleBoard.getTeamsTurnOrder();

		// Create new form
		List<InputField> inputFieldsList = new ArrayList<>();

		// Validate turn order and team ids
		teamsTurnOrder.retainAll(teamIdsList); // remove teams which are not present on the board
		// After retainAll drops teams absent from the board, teams present but missing from the
		// order are appended in board order, so known teams keep their relative order. For
		// example, order [B, X, A] with board teams [A, B, C] becomes [B, A] and then [B, A, C].
		for (String teamId : teamIdsList) {
			if (!teamsTurnOrder.contains(teamId)) {
				teamsTurnOrder.add(teamId);
			}
		}

		// Neutrals should be last
		teamsTurnOrder.remove("Neutrals");
		// "Neutrals" is removed and re-appended so it is always last, and it is added even when no
		// object belongs to it; remove drops only one occurrence. Continuing the example, [B, A,
		// C] becomes [B, A, C, Neutrals].
		teamsTurnOrder.add("Neutrals");

		// Each team's starting value is its position counted from 0. The Neutrals field is passed
		// disabled but editable, and every other field enabled and editable. The processor orders
		// teams by the numbers returned.
		int teamIdOrderNumber = 0;
		for (String teamId : teamsTurnOrder) {
			inputFieldsList.add(new InputField(teamId, teamIdOrderNumber, !teamId.equals("Neutrals"), true));
			teamIdOrderNumber++;
		}

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			return;
		}

		// Process event
		UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createUpdateGameTeamsInputFieldsEditorDialogInteractionEvent(
				MENUOPTION_SETUPTEAMSTURNORDER, null, fieldItems, null, fieldValues, fieldEnabilities, fieldEditabilities, true);
		controller.processEvent(newEvent);
	}

	/**
	 * Launches creation of new terrain effect menu.
	 * 
	 * @param coordinates
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessNewTerrainEffectEditorMenu(Coordinates coordinates, ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Options are strings of the form type, comma, size, which
		// processReturnedEvent(SelectCreateTerrainEffectEditorMenuOptionInteractionEvent) splits
		// back apart.
		String[] optionItems = TerrainEffectAnimationEventFactory.TERRAIN_EFFECTS_WITH_SIZE;
		// Arrays.sort works in place on the factory's static array, leaving its options in
		// alphabetical order for the menu.
		Arrays.sort(optionItems);

		// Check
		if (optionItems.length == 0) {
			return;
		}

		// Process event
		SelectCreateTerrainEffectEditorMenuOptionInteractionEvent newEvent = gameEventFactory.createSelectCreateTerrainEffectEditorMenuOptionInteractionEvent(MENUOPTION_CREATETERRAINEFFECT,
				null, optionItems, null, optionItems, null, null, 1, coordinates);
		// The same strings serve as items and values, and the coordinates ride along so the
		// processor can place the effect where the menu opened.
		controller.processEvent(newEvent);
	}

	/**
	 * Launches editing of delete existing terrain effects menu.
	 * 
	 * @param coordinates
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessDeleteTerrainEffectEditorMenu(Coordinates coordinates, ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		TerrainEffect[] terrainEffects = battleBoard.getTerrainEffects();

		// Check
		if ((terrainEffects == null) || (terrainEffects.length == 0)) {
			// A null or empty effect array opens no dialog. The delete processor copies the
			// board's array into a list and relies on it being non-null.
			return;
		}

		// Calculate options
		String[] optionItems = new String[terrainEffects.length];
		String[] optionValues = new String[terrainEffects.length];
		for (int i = 0; i < terrainEffects.length; i++) {
			// Labels read the type and then the id, for example "T(id=8)", while the value at the
			// same index is just "8". The processor turns that value back into a long with
			// Long.parseLong.
			optionItems[i] = terrainEffects[i].getType() + "(id=" + terrainEffects[i].getId() + ")";
			optionValues[i] = "" + terrainEffects[i].getId();
		}

		// Check
		if (optionItems.length == 0) {
			return;
		}

		// Process event
		SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent newEvent = gameEventFactory.createSelectDeleteTerrainEffectEditorMenuOptionInteractionEvent(MENUOPTION_DELETETERRAINEFFECTS,
				null, optionItems, null, optionValues, null, null, terrainEffects.length, coordinates);
		// The effect count is passed where the single-choice menus pass 1.
		controller.processEvent(newEvent);
	}

	/**
	 * Launches creation of new gameOject menu.
	 * 
	 * @param coordinates
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessNewGameObjectEditorMenu(Coordinates coordinates, ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		String[] optionItems = GameObjectFactory.getGameObjectTypes();
		// Static types sort before non-static ones; within each group, names follow
		// String.compareTo, which is case-sensitive and puts uppercase before lowercase. When the
		// flags differ and the first type is not static, the second must be, so AFTER is returned.
		Arrays.sort(optionItems, new Comparator<String>() {
			final static int BEFORE = -1;
			final static int AFTER = 1;

			@Override
			public int compare(String gameObjectType1, String gameObjectType2) {
				boolean gameObjectType1Static = GameObjectFactory.isGameObjectTypeStatic(gameObjectType1);
				boolean gameObjectType2Static = GameObjectFactory.isGameObjectTypeStatic(gameObjectType2);
				if (gameObjectType1Static != gameObjectType2Static) {
					// One of gameObjects is static
					if (gameObjectType1Static) {
						return BEFORE;
					} else if (gameObjectType2Static) {
						return AFTER;
					}
				}
				// Sort names
				return gameObjectType1.compareTo(gameObjectType2);
			}
		});

		// Check
		if (optionItems.length == 0) {
			return;
		}

		// Process event
		SelectCreateGameObjectEditorMenuOptionInteractionEvent newEvent = gameEventFactory.createSelectCreateGameObjectEditorMenuOptionInteractionEvent(MENUOPTION_CREATEGAMEOBJECT, null,
				optionItems, null, optionItems, null, null, 1, coordinates);
		// Items and values are the same type names, and the first selected one becomes the new
		// object's type.
		controller.processEvent(newEvent);
	}

	/**
	 * Creates event which opens Update gameObject input fields editor dialog. Gameobject fields are filled with existing data.
	 * 
	 * @param gameObjectId
	 * @param objectRegistry
	 * @param controller
	 * @return
	 * @throws UnknownGameObjectException
	 */
	public static final UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent createUpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent(long gameObjectId,
			ObjectRegistry objectRegistry, BattleController controller) throws UnknownGameObjectException {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Check data
		GameObject gameObject = battleBoard.getGameObject(gameObjectId);

		// Create new gameObject form
		List<InputField> inputFieldsList = new ArrayList<>();
		// Header text for the dialog: the name, the type in brackets, then ID= and the id.
		String gameObjectInfo = gameObject.getName() + " (" + gameObject.getType() + ") ID=" + gameObject.getId();

		// Team IDs
		List<String> teamIdsList = battleBoard.getTeamIdsFromGameObjects();
		// removeAll followed by addAll leaves each default team id exactly once. Sorting, then the
		// remove and insert at 0, put the object's current team first and the rest in alphabetical
		// order. For example, board teams [C, A] and defaults [A, N] become [C, A, N], then [A, C,
		// N] after sorting, and [C, A, N] for an object in team C.
		teamIdsList.removeAll(Arrays.asList(GameObject.DEFAULT_TEAMIDS));
		teamIdsList.addAll(Arrays.asList(GameObject.DEFAULT_TEAMIDS));
		Collections.sort(teamIdsList);
		teamIdsList.remove(gameObject.getTeamId());
		teamIdsList.add(0, gameObject.getTeamId());
		// Choice fields take a String array whose first entry is the current value. The team field
		// is passed editable, while colour, portrait background and material are passed
		// non-editable.
		inputFieldsList.add(new InputField("Team ID", teamIdsList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, true));

		// Color
		List<String> colorsList = new ArrayList<>();
		colorsList.addAll(Arrays.asList(GameObject.GAMEOBJECT_COLORS));
		Collections.sort(colorsList);
		colorsList.remove(gameObject.getColor());
		colorsList.add(0, gameObject.getColor());
		// Colours follow the same pattern: a sorted list from GameObject.GAMEOBJECT_COLORS with
		// the object's colour moved to the front.
		inputFieldsList.add(new InputField("Color", colorsList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, false));

		// Portrait background
		List<String> portraitBackgroundsList = new ArrayList<>();
		portraitBackgroundsList.addAll(Arrays.asList(GameObjectPortraitBackgroundResources.GAMEOBJECT_PORTRAITBACKGROUNDS));
		Collections.sort(portraitBackgroundsList);
		portraitBackgroundsList.remove(gameObject.getPortraitBackground());
		portraitBackgroundsList.add(0, gameObject.getPortraitBackground());
		inputFieldsList.add(new InputField("Portrait background", portraitBackgroundsList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, false));

		// Attributes
		inputFieldsList.add(new InputField("Name", gameObject.getName(), true, true));
		// The field order fixes the indices read back by
		// processReturnedEvent(UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent):
		// team 0, colour 1, portrait 2, name 3, experience 4, and so on through initial morale 16
		// and material 17. Adding or moving a field here needs the same change there.
		inputFieldsList.add(new InputField("Experience", gameObject.getExperience(), true, true));
		inputFieldsList.add(new InputField("Attack", gameObject.getAttack(), true, true));
		inputFieldsList.add(new InputField("Defence", gameObject.getDefence(), true, true));
		inputFieldsList.add(new InputField("Speed", gameObject.getSpeed(), true, true));
		// Coordinates travel as text and are parsed back with Coordinates.parseCoordinates; text
		// that fails to parse leaves the old position.
		inputFieldsList.add(new InputField("Coordinates", gameObject.getCoordinates().toCoorinatesString(), true, true));
		inputFieldsList.add(new InputField("Size", gameObject.getSize(), true, true));
		inputFieldsList.add(new InputField("AttackRange", gameObject.getAttackRange(), true, true));
		inputFieldsList.add(new InputField("HitPoints", gameObject.getHitPoints(), true, true));
		inputFieldsList.add(new InputField("MaxHitPoints", gameObject.getMaxHitPoints(), true, true));
		inputFieldsList.add(new InputField("MagicPoints", gameObject.getMagicPoints(), true, true));
		inputFieldsList.add(new InputField("MaxMagicPoints", gameObject.getMaxMagicPoints(), true, true));
		inputFieldsList.add(new InputField("Morale", gameObject.getMorale(), true, true));
		inputFieldsList.add(new InputField("InitMorale", gameObject.getInitMorale(), true, true));

		// Material
		// Can be only from allowed ones
		List<String> materialsList = new ArrayList<>();
		// Unlike the other choice lists, materials keep the order of
		// GameObjectSpriteResources.GAMEOBJECT_MATERIALS; only the current material is moved to
		// the front.
		materialsList.addAll(Arrays.asList(GameObjectSpriteResources.GAMEOBJECT_MATERIALS));
		materialsList.remove(gameObject.getMaterial());
		materialsList.add(0, gameObject.getMaterial());
		inputFieldsList.add(new InputField("Material", materialsList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, false));

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			return null;
		}

		// Process event
		return gameEventFactory.createUpdateGameObjectInputFieldsEditorDialogInteractionEvent("Edit GameObject", gameObjectInfo, fieldItems, null, fieldValues, fieldEnabilities,
				fieldEditabilities, true, gameObject.getId());
	}

	// ==========================
	// = Processing of editor menu events
	// ==========================

	/**
	 * Processing of Update gameObject parameters event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnknownGameObjectException
	 */
	public static final void processReturnedEvent(UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnknownGameObjectException {

		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// The board's own object is changed in place, field by field, and then broadcast. Each
		// cast must match the boxed type the dialog returns. A mismatch throws ClassCastException
		// partway, and the fields set before it stay changed.
		GameObject gameObject = battleBoard.getGameObject(event.getGameObjectId());

		// Alter gameObject parameters
		gameObject.setTeamId((String) event.getNewFieldValues()[0]);
		gameObject.setColor((String) event.getNewFieldValues()[1]);
		gameObject.setPortraitBackground((String) event.getNewFieldValues()[2]);
		gameObject.setName((String) event.getNewFieldValues()[3]);
		// Every save through this dialog marks the object as renamable, whether or not the name
		// changed.
		gameObject.setCanBeRenamed(true);
		gameObject.setExperience((Integer) event.getNewFieldValues()[4]);
		gameObject.setAttack((Integer) event.getNewFieldValues()[5]);
		gameObject.setDefence((Integer) event.getNewFieldValues()[6]);
		// Experience, attack and defence come back as Integer and speed as Double, matching the
		// getters that filled the form.
		gameObject.setSpeed((Double) event.getNewFieldValues()[7]);

		// Process new coordiantes
		try {
			// A coordinate string that fails to parse is only logged. The object keeps its
			// previous coordinates, and the remaining fields are still applied.
			Coordinates coordinates = Coordinates.parseCoordinates((String) event.getNewFieldValues()[8]);
			gameObject.setCoordinates(coordinates);
		} catch (IllegalCoordinatesException exception) {
			logger.error("Illegal coordinates", exception);
		}

		// Size and attack range are read as Double; hit points, magic points and the morale values
		// are read as Integer.
		gameObject.setSize((Double) event.getNewFieldValues()[9]);
		gameObject.setAttackRange((Double) event.getNewFieldValues()[10]);
		gameObject.setHitPoints((Integer) event.getNewFieldValues()[11]);
		gameObject.setMaxHitPoints((Integer) event.getNewFieldValues()[12]);
		gameObject.setMagicPoints((Integer) event.getNewFieldValues()[13]);
		gameObject.setMaxMagicPoints((Integer) event.getNewFieldValues()[14]);
		gameObject.setMorale((Integer) event.getNewFieldValues()[15]);
		gameObject.setInitMorale((Integer) event.getNewFieldValues()[16]);
		// Index 17 is the material, the last field the builder adds.
		gameObject.setMaterial((String) event.getNewFieldValues()[17]);

		// Alter battle board event and process it
		UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processes new battle board dialog update.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processReturnedEvent(NewBattleBoardInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {

		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// The cast to double unboxes a Double; a value of another type throws ClassCastException.
		double newbattleBoardWidth = (double) event.getNewFieldValues()[0];
		double newbattleBoardHeight = (double) event.getNewFieldValues()[1];

		// Check its not too small
		String errorMessage = null;
		// Width is checked first, so when both are too small only the width message appears, and
		// exactly 20 passes. For example, 15 by 10 reports the width and 30 by 12 reports the
		// height.
		if (newbattleBoardWidth < 20) {
			errorMessage = "<html><body>battleBoard width [" + newbattleBoardWidth + "] is too small. Minimum allowed is 20 [meters]</body></html>";
		} else if (newbattleBoardHeight < 20) {
			errorMessage = "<html><body>battleBoard height [" + newbattleBoardHeight + "] is too small. Minimum allowed is 20 [meters]</body></html>";
		}

		if (errorMessage == null) {
			// Checked - process create new battleBoard event
			NewBattleBoardEvent newEvent = gameEventFactory.createNewBattleBoardEvent(newbattleBoardWidth, newbattleBoardHeight, event.getOriginalName(), null, null, null, null, null, null,
					null, null, true);
			// The new board gets the original name carried on the dialog, nulls for all the other
			// contents the factory accepts, and true as the final flag. The scale processor passes
			// the current contents and false instead.
			engine.processEventOnAllControllers(newEvent);
		} else {
			// Display error dialog and restart questionnaire
			NewBattleBoardInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createNewBattleBoardInputFieldsEditorDialogInteractionEvent(event.getTitle(), errorMessage,
					event.getFieldItems(), event.getFieldDescriptions(), event.getNewFieldValues(), event.getFieldEnabilities(), event.getFieldEditabilities(), event.isShowFieldTypes(),
					event.getOriginalName());
			// On error the same dialog is rebuilt with the entered values as its field values and
			// the message as its description. It is broadcast to all controllers so the entry can
			// be corrected and submitted again.
			engine.processEventOnAllControllers(newEvent);
		}
	}

	/**
	 * Processes load terrain area event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processReturnedEvent(LoadTerrainAreaInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {

		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// A board without stored parameters starts from a fresh AreaGenerationParameters.
		AreaGenerationParameters areaGenerationParameters = battleBoard.getAreaGenerationParameters();
		if (areaGenerationParameters == null) {
			areaGenerationParameters = new AreaGenerationParameters();
		}

		// Retrieve parameters
		TransferableFile newTerrainAreaImageFile = (TransferableFile) event.getNewFieldValues()[0];
		// Indices 1 to 6 follow the order of createAndProcessLoadTerrainAreaEditorMenu; index 0
		// holds the image file.
		areaGenerationParameters.setCurveSmoothness((Double) event.getNewFieldValues()[1]);
		areaGenerationParameters.setEdgeSharpness((Double) event.getNewFieldValues()[2]);
		areaGenerationParameters.setLineFlatnessFactor((Double) event.getNewFieldValues()[3]);
		areaGenerationParameters.setPointsDistanceFactor((Double) event.getNewFieldValues()[4]);
		areaGenerationParameters.setBordersExtension((Integer) event.getNewFieldValues()[5]);
		areaGenerationParameters.setNoAreaAdjustments((boolean) event.getNewFieldValues()[6]);
		// Parameters are stored on the board before the image is checked. They persist even when
		// loading fails and are what the builder reads the next time the dialog opens.
		battleBoard.setAreaGenerationParameters(areaGenerationParameters);

		// Process map image file
		String errorMessage = null;
		// A load error is reported ahead of emptiness, and either one skips area construction.
		if (newTerrainAreaImageFile.hasError()) {
			// Map image file cannot be loaded
			errorMessage = "<html><body>Terrain map image file [" + newTerrainAreaImageFile.getFileName() + "] could not be loaded<br>" + newTerrainAreaImageFile.getErrorMessage()
					+ "</body></html>";
		} else if (newTerrainAreaImageFile.isEmpty()) {
			// Map image file cannot be empty
			errorMessage = "<html><body>Terrain map image file [" + newTerrainAreaImageFile.getFileName() + "] cannot be empty</body></html>";
		}

		TransferableArea newTransferableTerrainArea = null;
		if (errorMessage == null) {
			// try to construct area from the image file
			try {

				// try to build an area from the GreyScale image
				// Calculate actual zero coordinates
				Coordinates coordinates0 = new Coordinates(battleBoard.getWidth() / 2, battleBoard.getHeight() / 2);
				// The grey-scale image content is read into a values map. It uses the board centre
				// as zero coordinates (a 100 by 60 board gives (50, 30)) along with the board's
				// width and height.
				ValuesMap valuesMap = SystemServicesFactory.getInstance().loadValuesMapFromImage(newTerrainAreaImageFile.getContent(), coordinates0, battleBoard.getWidth(),
						battleBoard.getHeight());

				AreaX newTerrainArea = AreaHelper.createTerrainArea(valuesMap, areaGenerationParameters);
				// The area is built from the values map with the parameters just stored, then
				// wrapped with false as the flag. Any exception here, checked or not, is caught
				// and turned into error text that includes its message.
				newTransferableTerrainArea = TransferableArea.createTransferableArea(newTerrainArea, false);
			} catch (Exception e) {
				errorMessage = "<html><body>Could not create an area from terrain area valuesMap file<br>[" + newTerrainAreaImageFile.getFileName() + "]<br>" + e.getMessage()
						+ "</body></html>";
			}
		}

		// Redisplay an error message
		if (errorMessage == null) {
			// Process take terrain area event
			UpdateTerrainAreaBattleBoardEvent newEvent = gameEventFactory.createUpdateTerrainAreaBattleBoardEvent(newTransferableTerrainArea);
			// On success only the terrain area goes out to every controller; board size, objects
			// and effects are not part of this event.
			engine.processEventOnAllControllers(newEvent);
		} else {
			// Create input fields event
			LoadTerrainAreaInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createLoadTerrainAreaFileInputFieldsEditorDialogInteractionEvent(event.getTitle(), errorMessage,
					event.getFieldItems(), event.getFieldDescriptions(), event.getNewFieldValues(), event.getFieldEnabilities(), event.getFieldEditabilities(), event.isShowFieldTypes());
			// The error path resends the dialog with the entered values, so the chosen file and
			// parameters stay filled in.
			engine.processEventOnAllControllers(newEvent);
		}
	}

	/**
	 * Processes scale and rotate terrain area menu event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processReturnedEvent(ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {

		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Every transform below starts from the board's original terrain area.
		AreaX terrainAreaOriginal = battleBoard.getTerrainAreaOriginal();

		// Retrieve parameters
		double scaleFactor = (Double) event.getNewFieldValues()[0];
		// Indices follow createAndProcessScaleAndRotateTerrainAreaEditorMenu: scale, cut size
		// text, rotate flag, flip flag.
		String cutSizeString = (String) event.getNewFieldValues()[1];
		boolean rotateFlag = (Boolean) event.getNewFieldValues()[2];
		boolean flipFlag = (Boolean) event.getNewFieldValues()[3];

		// Validate parameters
		String errorMessage = null;
		// Scale factors of 0.1 or below are rejected, so 0.1 itself fails and 0.11 passes.
		if (scaleFactor <= 0.1) {
			errorMessage = "<html><body>Scale Factor [" + scaleFactor + "] cannot be less than 0.1</body></html>";
		}

		Coordinates cutSizeCoordinates = null;
		// An empty cut string means no cut. A non-empty string that fails to parse sets the error
		// message, replacing any scale error set just before.
		if (cutSizeString.length() > 0) {
			try {
				cutSizeCoordinates = Coordinates.parseCoordinates(cutSizeString);
			} catch (IllegalCoordinatesException exception) {
				errorMessage = "<html><body>Cut size cannot be parsed [" + cutSizeString + "]</body></html>";
			}
		}

		// Current battle board dimensions
		double width = battleBoard.getWidth();
		// width and height are working values: each transform below updates them, and the final
		// pair becomes the new board size.
		double height = battleBoard.getHeight();

		// Switch cut off if no cut necessary
		if ((cutSizeCoordinates != null) && (cutSizeCoordinates.x == width) && (cutSizeCoordinates.y == height)) {
			// A cut equal to the current size is dropped, using exact double comparison. The
			// dialog pre-fills the cut with the current size, so leaving that field untouched
			// means no cut.
			cutSizeCoordinates = null;
		}

		// If any change should be applied then it must be applied to GameObjects and TerrainEffects as well
		GameObject[] gameObjects = battleBoard.getGameObjects();
		// Both arrays are edited element by element below, and each element a transform changes is
		// first replaced with its deep clone. Only the arrays are passed on in events. A cut
		// clones nothing, since it moves nothing.
		TerrainEffect[] newTerrainEffects = battleBoard.getTerrainEffects();

		TransferableArea newTransferableTerrainArea = null;
		if (errorMessage == null) {

			// Try to rescale/rotate
			try {

				// Indicates that change was applied. Allows to apply just one change at time!
				boolean change = false;

				// Perform operations
				AreaX newTerrainArea = terrainAreaOriginal; // reference to original one
				// Only one transform applies per submission: change becomes true after the first,
				// and any later one throws IllegalStateException, which is caught below and shown
				// as the dialog error. A scale of exactly 1.0 counts as no change. For example,
				// scale 2 with rotate ticked shows the error and applies nothing.
				if (scaleFactor != 1.0) {
					if (change) {
						throw new IllegalStateException("Only one change at time");
					}
					change = true;
					// Scaling multiplies about the origin. A 100 by 60 board at 1.5 becomes 150 by
					// 90, and an object at (10, 20) moves to (15, 30); effects move the same way.
					newTerrainArea = AreaHelper.scaleArea(newTerrainArea, scaleFactor);

					// Scale dimensions
					width = width * scaleFactor;
					height = height * scaleFactor;

					// Scale all GameObjects coordinates
					for (int i = 0; i < gameObjects.length; i++) {
						gameObjects[i] = gameObjects[i].deepClone();
						Coordinates coordinates = gameObjects[i].getCoordinates();
						gameObjects[i].setCoordinates(new Coordinates(coordinates.x * scaleFactor, coordinates.y * scaleFactor));
					}

					// Scale all TerrainEffect coordinates
					for (int i = 0; (newTerrainEffects != null) && (i < newTerrainEffects.length); i++) {
						newTerrainEffects[i] = SystemServicesFactory.getInstance().deepClone(newTerrainEffects[i]);
						Coordinates coordinates = newTerrainEffects[i].getCoordinates();
						newTerrainEffects[i].setCoordinates(new Coordinates(coordinates.x * scaleFactor, coordinates.y * scaleFactor));
					}
				}
				if (rotateFlag) {
					if (change) {
						throw new IllegalStateException("Only one change at time");
					}
					change = true;
					// Rotation turns the area about the board centre and maps each point (x, y) to
					// (height − y, x), using the height from before the swap below. For example,
					// on a 100 by 60 board, (10, 20) goes to (40, 10), and the board becomes 60 by
					// 100.
					newTerrainArea = AreaHelper.rotateArea90(newTerrainArea, width / 2, height / 2);

					// Rotate all GameObjects coordinates
					for (int i = 0; i < gameObjects.length; i++) {
						gameObjects[i] = gameObjects[i].deepClone();
						Coordinates coordinates = gameObjects[i].getCoordinates();
						// Objects also turn by −π/2 radians. Effects are moved, but their own
						// angle is left as it is.
						gameObjects[i].setCoordinates(new Coordinates(height - coordinates.y, coordinates.x));
						// Rotate object as well
						gameObjects[i].setRotationRadians(gameObjects[i].getRotationRadians() - Math.PI / 2);
					}

					// Rotate all TerrainEffect coordinates
					for (int i = 0; (newTerrainEffects != null) && (i < newTerrainEffects.length); i++) {
						newTerrainEffects[i] = SystemServicesFactory.getInstance().deepClone(newTerrainEffects[i]);
						Coordinates coordinates = newTerrainEffects[i].getCoordinates();
						newTerrainEffects[i].setCoordinates(new Coordinates(height - coordinates.y, coordinates.x));
					}

					// Rotate battle board dimensions
					double tmp = width;
					width = height;
					height = tmp;
				}
				if (flipFlag) {
					if (change) {
						throw new IllegalStateException("Only one change at time");
					}
					change = true;
					// Flipping mirrors about the vertical centre line: x becomes width − x, so on
					// a 100-wide board x = 10 becomes 90 while y stays.
					newTerrainArea = AreaHelper.flipAreaHorizontal(newTerrainArea, width / 2, height / 2);

					// Flip all GameObjects coordinates
					for (int i = 0; i < gameObjects.length; i++) {
						gameObjects[i] = gameObjects[i].deepClone();
						Coordinates coordinates = gameObjects[i].getCoordinates();
						// Object angles become π − θ, so an object at 0 radians ends at π and one
						// at π/2 keeps π/2. Effects are only moved.
						gameObjects[i].setCoordinates(new Coordinates(width - coordinates.x, coordinates.y));
						// Rotate object
						gameObjects[i].setRotationRadians(Math.PI - gameObjects[i].getRotationRadians());
					}

					// Flip all TerrainEffect coordinates
					for (int i = 0; (newTerrainEffects != null) && (i < newTerrainEffects.length); i++) {
						newTerrainEffects[i] = SystemServicesFactory.getInstance().deepClone(newTerrainEffects[i]);
						Coordinates coordinates = newTerrainEffects[i].getCoordinates();
						newTerrainEffects[i].setCoordinates(new Coordinates(width - coordinates.x, coordinates.y));
					}
				}
				if (cutSizeCoordinates != null) {
					if (change) {
						throw new IllegalStateException("Only one change at time");
					}
					change = true;
					// A cut keeps the region from (0, 0) up to the cut size and makes that the
					// board size. No object or effect is moved or removed by it.
					newTerrainArea = AreaHelper.cutArea(newTerrainArea, 0, 0, cutSizeCoordinates.x, cutSizeCoordinates.y);

					// Change battle board dimensions
					width = cutSizeCoordinates.x;
					height = cutSizeCoordinates.y;
				}

				// try to create transferable area - can throw exception!
				newTransferableTerrainArea = TransferableArea.createTransferableArea(newTerrainArea, false);
			} catch (Exception e) {
				// Any exception from the transforms or from building the transferable area,
				// including the one-change rule, ends up in this message, and the dialog is
				// resent.
				errorMessage = "<html><body>Could not rescale/rotate area<br>" + e.getMessage() + "</body></html>";
			}
		}

		// Redisplay an error message
		if (errorMessage == null) {
			// Process take terrain area event
			NewBattleBoardEvent newEvent = gameEventFactory.createNewBattleBoardEvent(width, height, battleBoard.getOriginalName(), battleBoard.getEnvironmentType(), newTerrainEffects,
					battleBoard.getGlobalAttributes(), battleBoard.getMarkerColor(), battleBoard.getSelectableAreaColor(), newTransferableTerrainArea, battleBoard.getDeployAreasMap(),
					battleBoard.getMusicSoundClipName(), false);
			// On success three broadcasts follow in order. First comes the rebuilt board with the
			// new size, area and effects, plus the board's current name, environment, global
			// attributes, colours, deploy areas and music, flagged false. Then come the objects,
			// then recreation of the terrain area cache. With no transform requested this path
			// still runs and resends the board at its current size.
			engine.processEventOnAllControllers(newEvent);

			// Sync GameObjects
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
			// gameObjects holds the transformed clones, or the board's own objects when only a cut
			// applied or nothing changed.
			engine.processEventOnAllControllers(updateEvent);

			// To compact the area cache and fix after missing images recreate area cache
			engine.processEventOnAllControllers(gameEventFactory.createRecreateTerrainAreaCacheBoardEvent(true));

		} else {
			// Create input fields event
			ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createScaleTerrainAreaInputFieldsEditorDialogInteractionEvent(event.getTitle(),
					errorMessage, event.getFieldItems(), event.getFieldDescriptions(), event.getNewFieldValues(), event.getFieldEnabilities(), event.getFieldEditabilities(),
					event.isShowFieldTypes());
			engine.processEventOnAllControllers(newEvent);
		}
	}

	/**
	 * Processes selected music clip event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processReturnedEvent(SelectMusicSoundClipNameEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {

		// Check
		if ((event.getSelectedOptions() == null) || (event.getSelectedOptions().length == 0)) {
			// No option selected - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Only the first selection is used. It is a file name with ".ogg" appended, as built by
		// createAndProcessSelectMusicClipEditorMenu.
		String selectedOption = event.getSelectedOptions()[0];

		// Process event
		UpdateMusicSoundClipNameBoardEvent newUpdateMusicSoundClipNameBoardEvent = gameEventFactory.createUpdateMusicSoundClipNameBoardEvent(selectedOption);
		engine.processEventOnAllControllers(newUpdateMusicSoundClipNameBoardEvent);
	}

	/**
	 * Processes new "Load terrain image" event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processReturnedEvent(UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {

		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Retrieve parameters
		String newTerrainImageFileName = (String) event.getNewFieldValues()[0];
		String newEnvironmentType = (String) event.getNewFieldValues()[1];
		String newMarkerColor = (String) event.getNewFieldValues()[2];
		// Indices follow createAndProcessLoadTerrainImageEditorMenu: file name, environment type,
		// marker colour and selectable area colour. Each choice field comes back as the chosen
		// String.
		String newSelectableAreaColor = (String) event.getNewFieldValues()[3];

		// Process take terrain image event
		UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent newEvent = gameEventFactory.createUpdateMarkerAndSelectableAreaColorBattleBoardEvent(newTerrainImageFileName,
				newEnvironmentType, newMarkerColor, newSelectableAreaColor);
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processes setup game teams turn order event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processReturnedEvent(UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {

		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Map where turn order numbers are associated with team ids
		// We cannot just convert string array into map, because duplicate order numbers can occur (error in setup fields)
		Map<Integer, String> teamsOrderNumbers = new HashMap<>();
		// The loop runs over the returned values. Field names are the team ids the builder used,
		// so index i pairs a team with its number.
		int fieldsNumber = event.getNewFieldValues().length;
		for (int i = 0; i < fieldsNumber; i++) {
			String teamId = event.getFieldItems()[i];
			int turnOrder = (int) event.getNewFieldValues()[i];

			// To avoid same order numbers - adjust order
			while (teamsOrderNumbers.containsKey(turnOrder)) {
				// A number already taken is bumped up until it is free, so earlier fields win
				// ties. For example, A=0, B=0, C=1 gives A at 0, B bumped to 1 and C bumped to 2,
				// so the queue is A, B, C. Negative or gapped numbers work too, because only their
				// order counts.
				turnOrder++;
			}

			// Put value
			teamsOrderNumbers.put(turnOrder, teamId);
		}

		// Sort keys (order numbers)
		List<Integer> orderNumbersList = new ArrayList<>(teamsOrderNumbers.keySet());
		// HashMap keys carry no order, so they are sorted before the queue is built.
		Collections.sort(orderNumbersList);

		// Create queue of team ids
		List<String> teamsTurnQueue = new ArrayList<>();
		for (int orderNumber : orderNumbersList) {
			teamsTurnQueue.add(teamsOrderNumbers.get(orderNumber));
		}

		// Process event which alters turn order
		UpdateGameTeamsTurnOrderBoardEvent newUpdateGameTeamsTurnOrderBoardEvent = gameEventFactory.createUpdateGameTeamsTurnOrderBoardEvent(teamsTurnQueue.toArray(StringHelper.STRINGS_EMPTYARRAY));
		// The queue lists team ids by ascending number and goes to every controller as the new
		// turn order.
		engine.processEventOnAllControllers(newUpdateGameTeamsTurnOrderBoardEvent);
	}

	/**
	 * Creates event which opens editor menu for specified gameObject.
	 * 
	 * @param gameObjectId
	 * @param objectRegistry
	 * @param controller
	 * @return
	 */
	public static final SelectGameObjectEditorMenuActionEvent createSelectGameObjectEditorMenuActionEvent(long gameObjectId, ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Five fixed options, each matched by equals in
		// processReturnedEvent(SelectGameObjectEditorMenuActionEvent).
		String[] optionItems = new String[] { MENUOPTION_EDITPARAMETERS, // Edit gameObject parameters
				MENUOPTION_EDITATTRIBUTES, // View or add attributes
				MENUOPTION_PARAMETRIZEATTRIBUTES, // Parametrize attributes
				MENUOPTION_SHOWEVOLVEABLE_ATTRIBUTES, // Show attributes which can be alloocated
				MENUOPTION_INFO // Show gameObject info
		};

		// Check
		if (optionItems.length == 0) {
			return null;
		}

		// Process event
		return gameEventFactory.createSelectGameObjectEditorMenuActionEvent("Editor's Menu", null, optionItems, null, null, optionItems, null, null, 1, gameObjectId);
	}

	/**
	 * Processes select gameObject event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnsupportedMenuOptionException
	 * @throws UnknownGameObjectException
	 */
	public static final void processReturnedEvent(SelectGameObjectEditorMenuActionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnsupportedMenuOptionException, UnknownGameObjectException {

		// Check
		if ((event.getSelectedOptions() == null) || (event.getSelectedOptions().length == 0)) {
			// No option selected
			return;
		}

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		String selectedOption = event.getSelectedOptions()[0];

		// Check selected menu option and process action
		if (selectedOption.equals(MENUOPTION_EDITPARAMETERS)) {
			UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent newEvent = createUpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent(event.getGameObjectId(),
					objectRegistry, controller);
			// The parameter dialog is filled from the object's values at the moment of selection
			// and shown only on this controller.
			controller.processEvent(newEvent);

		} else if (selectedOption.equals(MENUOPTION_EDITATTRIBUTES)) {
			UpdateGameObjectAttributesEditorMenuOptionInteractionEvent newEvent = createUpdateGameObjectAttributesEditorMenuOptionInteractionEvent(event.getGameObjectId(), objectRegistry, controller);
			controller.processEvent(newEvent);

		} else if (selectedOption.equals(MENUOPTION_PARAMETRIZEATTRIBUTES)) {
			// This helper sends its own dialog and sends nothing when the object has no active
			// attributes.
			createAndProcessParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent(event.getGameObjectId(), objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_SHOWEVOLVEABLE_ATTRIBUTES)) {

			StringBuilder message = new StringBuilder("<html><body><table>");

			GameObject gameObject = battleBoard.getGameObject(event.getGameObjectId());
			for (GameObjectAttribute attribute : gameObject.getInitEvolveableGameObjectAttributes()) {
				// One table row per initial evolveable attribute: its attribute string, its
				// experience price with "Exp" and its gold price with "gp". An object with none
				// gets an empty table.
				message.append("<tr><td>" + attribute.getAttributeString() + "</td><td>" + attribute.getExperiencePrice() + " Exp</td><td>" + attribute.getGoldPrice() + " gp</td></tr>");
			}

			message.append("</table></body></html>");

			ShowMessageInteractionEvent newEvent = gameEventFactory.createShowMessageInteractionEvent(message.toString());
			// The message goes only to the controller that asked.
			controller.processEvent(newEvent);

		} else if (selectedOption.equals(MENUOPTION_INFO)) {
			ShowInfoGameObjectInteractionEvent newEvent = gameEventFactory.createShowInfoGameObjectInteractionEvent(event.getGameObjectId());
			controller.processEvent(newEvent);

		} else {
			// Any other text throws, carrying the selection and the event.
			throw new UnsupportedMenuOptionException(selectedOption, event);
		}
	}

	// ==========================
	// = Parameterizable attributes
	// ==========================

	/**
	 * Launches edit parametrizable gameObject attributes.
	 * 
	 * @param gameObjectId
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent(long gameObjectId, ObjectRegistry objectRegistry, BattleController controller)
			throws UnknownGameObjectException {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Check data
		GameObject gameObject = battleBoard.getGameObject(gameObjectId);

		// Create new gameObject form
		List<InputField> inputFieldsList = new ArrayList<>();

		// Attributes
		for (Attribute attribute : gameObject.getActiveAttributes(true)) {
			// Every active attribute becomes one field whose name and starting value are its
			// attribute string. Attributes that are not parameterizable are passed disabled and
			// non-editable but still take up a field, so the returned values cover all active
			// attributes.
			String attributeString = attribute.getAttributeString();
			boolean parameterizable = attribute.isParameterizable();
			inputFieldsList.add(new InputField(attributeString, attributeString, parameterizable, parameterizable));
		}

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			// An object with no active attributes gets no dialog.
			return;
		}

		// Process event
		ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory
				.createParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent(
						"Parametrize attributes",
						"<html><body>Make sure the attributes can accept specified parameters.<br>Do not alter attribute type (first part before comma).</body></html>", fieldItems, null, fieldValues,
						fieldEnabilities, fieldEditabilities, true, gameObjectId);
		// The description asks that the type before the first comma stay unchanged. The processor
		// checks each returned string by building an attribute from it.
		controller.processEvent(newEvent);
	}

	// ==========================
	// = GameObject attributes
	// ==========================

	/**
	 * Launches editing of gameObject attributes.
	 * 
	 * @param gameObjectId
	 * @param objectRegistry
	 * @param controller
	 * @return
	 */
	public static final UpdateGameObjectAttributesEditorMenuOptionInteractionEvent createUpdateGameObjectAttributesEditorMenuOptionInteractionEvent(long gameObjectId,
			ObjectRegistry objectRegistry, BattleController controller) throws UnknownGameObjectException {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameObject gameObject = battleBoard.getGameObject(gameObjectId);

		// Get all attributes
		String[] attributeTypes = GameObjectAttributeFactory.getGameObjectAttributeTypes();

		// Deep clone, because we alter values
		attributeTypes = SystemServicesFactory.getInstance().deepClone(attributeTypes);

		// Attributes which end with 'Item' go first, then sort by names
		Arrays.sort(attributeTypes, new Comparator<String>() {

			// Types ending in "Item" sort before all others, and String.compareTo decides the
			// rest, so "ZItem" comes before "A".
			final static int BEFORE = -1;
			final static int AFTER = 1;

			@Override
			public int compare(String attributeType1, String attributeType2) {
				// GameObject items go before attributes
				if (attributeType1.endsWith("Item") != attributeType2.endsWith("Item")) {
					if (attributeType1.endsWith("Item")) {
						return BEFORE;
					} else if (attributeType2.endsWith("Item")) {
						return AFTER;
					}
				}

				// Otherwise sort alphabetically
				return attributeType1.compareTo(attributeType2);
			}
		});

		// Mark attributes which are enabled for the gameObject
		boolean[] attributeTypeStatuses = new boolean[attributeTypes.length];
		// Sorting happens on plain type names before the loop swaps active entries for full
		// attribute strings, so the order stays by type even when a label carries parameters.
		// Status i is true when the object has an active attribute of that type.
		for (int i = 0; i < attributeTypes.length; i++) {
			String attributeType = attributeTypes[i];
			Attribute attribute = gameObject.getActiveAttribute(attributeType, true);
			if (attribute != null) {
				// Remember attribute string
				attributeTypes[i] = attribute.getAttributeString();
				attributeTypeStatuses[i] = true;
			}
		}

		// Create event which leads to update of gameObject attributes
		return gameEventFactory.createUpdateGameObjectAttributesEditorMenuOptionInteractionEvent(MENUOPTION_EDITATTRIBUTES, null, attributeTypes, null, null, attributeTypes, attributeTypeStatuses,
				null, attributeTypes.length, gameObject.getId());
	}

	/**
	 * Processes updated global attributes.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnknownGameObjectException
	 */
	public static final void processReturnedEvent(UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnknownGameObjectException {

		// Check
		if (event.getSelectedOptions() == null) {
			// Nothing returned
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		// Only a null selection aborts; an empty one still proceeds and posts an update with no
		// global attributes.
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// List of new global attributes
		List<GlobalAttribute> globalAttributes = new ArrayList<>();

		// Process attributes
		for (String attributeType : event.getSelectedOptions()) {
			Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(attributeType);
			// Each selected type is built by the factory and cast to GlobalAttribute. A type that
			// builds another kind of attribute throws ClassCastException before anything is
			// posted.
			globalAttributes.add((GlobalAttribute) attribute);
		}

		// Process global attributes event post
		UpdateGlobalAttributesBoardEvent newEvent = gameEventFactory.createUpdateGlobalAttributesBoardEvent(globalAttributes.toArray(Attribute.EMPTY_GLOBALATTRIBUTES));
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processes updated gameObject attributes.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnknownGameObjectException
	 */
	public static final void processReturnedEvent(UpdateGameObjectAttributesEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnknownGameObjectException {

		// Check
		if (event.getSelectedOptions() == null) {
			// Exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// An empty selection still proceeds, leaving the object with only its initial evolveable
		// attributes.
		GameObject gameObject = battleBoard.getGameObject(event.getGameObjectId());

		GameObjectAttribute[] initEvolveableAttributes = gameObject.getInitEvolveableGameObjectAttributes();
		List<GameObjectAttribute> newGameObjectAttributes = new ArrayList<>();
		newGameObjectAttributes.addAll(Arrays.asList(GameObjectHelper.asGameObjectAttributes(event.getSelectedOptions())));
		// Selected attributes come first and the object's initial evolveable attributes are
		// appended after them, so edits in this dialog keep those.
		newGameObjectAttributes.addAll(Arrays.asList(initEvolveableAttributes));
		// Set new attributes and reload them
		gameObject.setInitAttributesList(newGameObjectAttributes);
		// loadInitAttributes runs after setInitAttributesList, so it works on the list just set.
		gameObject.loadInitAttributes();

		// Process new gameObject data
		UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processes delete terrain effect event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnsupportedMenuOptionException
	 */
	public static final void processReturnedEvent(SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnsupportedMenuOptionException {

		// Check
		if ((event.getSelectedOptions() == null) || (event.getSelectedOptions().length == 0)) {
			// No terrain effect selected
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		TerrainEffect[] terrainEffects = battleBoard.getTerrainEffects();
		// new ArrayList copies the array into a list that supports removal. A null board array
		// would throw here; the menu builder opens no dialog in that case.
		List<TerrainEffect> terrainEffectsList = new ArrayList<>(Arrays.asList(terrainEffects));

		// Iterate all selected options
		for (String selectedOption : event.getSelectedOptions()) {
			// Values are the id strings from the builder; non-numeric text throws
			// NumberFormatException.
			long id = Long.parseLong(selectedOption);

			// Search for terrainEffect with such ID
			TerrainEffect terrainEffectToRemove = null;
			for (TerrainEffect terrainEffect : terrainEffectsList) {
				if (terrainEffect.getId() == id) {
					// The scan keeps the last match. Ids with no match, including ids already
					// removed by an earlier selection, are ignored.
					terrainEffectToRemove = terrainEffect;
				}
			}

			if (terrainEffectToRemove != null) {
				terrainEffectsList.remove(terrainEffectToRemove);
			}
		}

		// Fire update terrain effects event
		UpdateTerrainEffectsBoardEvent newEvent = gameEventFactory.createUpdateTerrainEffectsBoardEvent(terrainEffectsList.toArray(new TerrainEffect[] {}));
		// The remaining effects go out to every controller in one event.
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processing of new editor menu option event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnsupportedMenuOptionException
	 * @throws Exception
	 */
	public static final void processReturnedEvent(SelectEditorMenuOptionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnsupportedMenuOptionException, Exception {

		// Check
		if ((event.getSelectedOptions() == null) || (event.getSelectedOptions().length == 0)) {
			// No option selected
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Only the first selection decides the action. Most branches open a follow-up dialog,
		// while the recreate, cache, save and restore branches act at once.
		String selectedOption = event.getSelectedOptions()[0];

		// Check selected menu option and process action
		if (selectedOption.equals(MENUOPTION_CREATEGAMEOBJECT)) {
			createAndProcessNewGameObjectEditorMenu(event.getCoordinates(), objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_CREATETERRAINEFFECT)) {
			createAndProcessNewTerrainEffectEditorMenu(event.getCoordinates(), objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_DELETETERRAINEFFECTS)) {
			createAndProcessDeleteTerrainEffectEditorMenu(event.getCoordinates(), objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_UPDATEGLOBALATTRIBUTES)) {
			createAndProcessEditBattleBoardGlobalAttributesEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_RECREATEALLGAMEOBJECTS)) {
			// Recreates all game objects
			RecreateGameObjectEditorActionEvent newEvent = gameEventFactory.createRecreateGameObjectEditorActionEvent(GameObjectHelper.asGameObjectIds(battleBoard.getGameObjects()));
			// This event goes through engine.processEvent with the calling controller rather than
			// to all controllers, and it carries the ids of every object on the board.
			engine.processEvent(controller, newEvent);

		} else if (selectedOption.equals(MENUOPTION_EDITTEAMIDS)) {
			createAndProcessEditTeamIdsEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_NEWBATTLEBOARD)) {
			createAndProcessNewBattleBoardEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_LOADTERRAINIMAGE)) {
			createAndProcessLoadTerrainImageEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_LOADTERRAINAREA)) {
			createAndProcessLoadTerrainAreaEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_SCALEROTATETERRAINAREA)) {
			createAndProcessScaleAndRotateTerrainAreaEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_SCALEROTATETERRAINAREA)) {
			createAndProcessScaleAndRotateTerrainAreaEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_SAVETERRAINIMAGE)) {
			createAndProcessSaveTerrainImageEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_SETMUSICCLIPNAME)) {
			createAndProcessSelectMusicClipEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_RECREATETERRAINAREACACHE)) {
			// Recreates terrain area cache to compact it in memory
			RecreateTerrainAreaCacheBoardEvent newEvent = gameEventFactory.createRecreateTerrainAreaCacheBoardEvent(true);
			engine.processEventOnAllControllers(newEvent);

		} else if (selectedOption.equals(MENUOPTION_SETUPTEAMSTURNORDER)) {
			createAndProcessSetupGameTeamsTurnOrderEditorMenu(objectRegistry, controller);

		} else if (selectedOption.equals(MENUOPTION_EXITEDITOR)) {
			ConfirmExitEditorQuestionInteractionEvent confirmExitEditorMenu = createConfirmExitEditorMenu(objectRegistry, controller);
			// Exit first asks for confirmation; only a "Yes" answer shuts the engine down.
			controller.processEvent(confirmExitEditorMenu);

		} else if (selectedOption.equals(MENUOPTION_SAVETERRAINEFFECTS)) {
			// Save terrain effects to a local file
			TerrainEffect[] terrainEffects = battleBoard.getTerrainEffects();
			// The current effect array is serialized as it is and written to the fixed path; the
			// board's effects are not changed.
			byte[] terrainEffectsBytes = ObjectSerializer.serializeObject(terrainEffects);
			FileProcessor.saveFile(TERRAINEFFECTSFILE_PATH, terrainEffectsBytes);
			logger.info("Terrain effects saved [" + TERRAINEFFECTSFILE_PATH + "]");

		} else if (selectedOption.equals(MENUOPTION_RESTORETERRAINEFFECTS)) {
			// Restore terrain effects from a local file
			if (FileProcessor.exists(TERRAINEFFECTSFILE_PATH)) {
				// With no file at the path nothing happens and nothing is logged. Otherwise the
				// bytes are deserialized as a TerrainEffect array and broadcast.
				byte[] terrainEffectsBytes = FileProcessor.readFile(TERRAINEFFECTSFILE_PATH);
				TerrainEffect[] terrainEffects = ObjectSerializer.deserializeObject(TerrainEffect[].class, terrainEffectsBytes);

				// Fire update terrain effects event
				UpdateTerrainEffectsBoardEvent newEvent = gameEventFactory.createUpdateTerrainEffectsBoardEvent(terrainEffects);
				engine.processEventOnAllControllers(newEvent);
				logger.info("Terrain effects loaded [" + TERRAINEFFECTSFILE_PATH + "]");
			}
		} else {
			// Any unmatched text throws, carrying the selection and the event.
			throw new UnsupportedMenuOptionException(selectedOption, event);
		}
	}

	/**
	 * Launches editing of load terrain area menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessLoadTerrainAreaEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Create terrain area parameters form
		List<InputField> inputFieldsList = new ArrayList<>();

		// The file field starts as an empty TransferableFile. The processor rejects it if it is
		// still empty or reports a load error.
		TransferableFile newTerrainAreaFile = new TransferableFile();
		AreaGenerationParameters areaGenerationParameters = battleBoard.getAreaGenerationParameters();
		if (areaGenerationParameters == null) {
			areaGenerationParameters = new AreaGenerationParameters();
		}

		inputFieldsList.add(new InputField("Terrain area file [greyscale PNG]", newTerrainAreaFile, true, true));

		// The six parameter fields start from the board's stored values or a fresh default set.
		// They must keep this order, matching indices 1 to 6 in the processor.
		inputFieldsList.add(new InputField("AreaX gen. parameter 'CurveSmoothness'", areaGenerationParameters.getCurveSmoothness(), true, true));
		inputFieldsList.add(new InputField("AreaX gen. parameter 'EdgeSharpness'", areaGenerationParameters.getEdgeSharpness(), true, true));
		inputFieldsList.add(new InputField("AreaX gen. parameter 'LineFlatnessFactor'", areaGenerationParameters.getLineFlatnessFactor(), true, true));
		inputFieldsList.add(new InputField("AreaX gen. parameter 'PointsDistanceFactor'", areaGenerationParameters.getPointsDistanceFactor(), true, true));
		inputFieldsList.add(new InputField("AreaX gen. parameter 'BordersExtension'", areaGenerationParameters.getBordersExtension(), true, true));
		inputFieldsList.add(new InputField("AreaX gen. parameter 'NoAreaAdjustments'", areaGenerationParameters.isNoAreaAdjustments(), true, true));

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			return;
		}

		// Process event
		LoadTerrainAreaInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createLoadTerrainAreaFileInputFieldsEditorDialogInteractionEvent(MENUOPTION_LOADTERRAINAREA, null,
				fieldItems, null, fieldValues, fieldEnabilities, fieldEditabilities, true);
		controller.processEvent(newEvent);
	}

	/**
	 * Launches scale and rotate terrain area editor menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessScaleAndRotateTerrainAreaEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		// Create scale/rotate parameters form
		List<InputField> inputFieldsList = new ArrayList<>();

		// The defaults mean no change: scale 1, a cut equal to the current size, and both flags
		// off. The processor accepts one altered field per submission.
		inputFieldsList.add(new InputField("Terrain Area Scale", Double.valueOf(1), true, true));
		inputFieldsList.add(new InputField("Cut Terrain Area", new Coordinates(battleBoard.getWidth(), battleBoard.getHeight()).toCoorinatesString(), true, true));
		inputFieldsList.add(new InputField("Rotate Terrain Area (clockwise)", Boolean.valueOf(false), true, true));
		inputFieldsList.add(new InputField("Flip Terrain Area (horizontally)", Boolean.valueOf(false), true, true));

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			return;
		}

		// Process event
		ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent newEvent = gameEventFactory.createScaleTerrainAreaInputFieldsEditorDialogInteractionEvent(MENUOPTION_SCALEROTATETERRAINAREA,
				null, fieldItems, null, fieldValues, fieldEnabilities, fieldEditabilities, true);
		controller.processEvent(newEvent);
	}

	/**
	 * Launches editing of load terrain image menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessLoadTerrainImageEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Create terrain image parameters form
		List<InputField> inputFieldsList = new ArrayList<>();

		// The file name field is passed disabled and non-editable, but it still fills index 0 of
		// the returned values.
		inputFieldsList.add(new InputField("Terrain Image File Name", battleBoard.getTerrainImageFileName(), false, false));

		// Environment type
		String newEnvironmentType = battleBoard.getEnvironmentType();
		List<String> newEnvironmentTypesList = new ArrayList<>();
		newEnvironmentTypesList.addAll(Arrays.asList(BattleBoard.ENVIRONMENT_TYPES));
		newEnvironmentTypesList.remove(newEnvironmentType);
		// The current environment type goes first; the rest keep the order of
		// BattleBoard.ENVIRONMENT_TYPES.
		newEnvironmentTypesList.add(0, newEnvironmentType);
		inputFieldsList.add(new InputField("Environment Type", newEnvironmentTypesList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, false));

		// Marker color
		String newMarkerColor = battleBoard.getMarkerColor();
		if (newMarkerColor == null) {
			// A board with no marker colour offers "Yellow" first. The selectable area colour
			// falls back to "White" the same way.
			newMarkerColor = "Yellow";
		}
		List<String> markerColorsList = new ArrayList<>();
		markerColorsList.addAll(Arrays.asList(GameObject.GAMEOBJECT_COLORS));
		markerColorsList.remove(newMarkerColor);
		markerColorsList.add(0, newMarkerColor);
		inputFieldsList.add(new InputField("Terrain Marker Color", markerColorsList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, false));

		// Selectable area color
		String newSelectableAreaColor = battleBoard.getSelectableAreaColor();
		if (newSelectableAreaColor == null) {
			newSelectableAreaColor = "White";
		}
		List<String> selectableAreaColorsList = new ArrayList<>();
		selectableAreaColorsList.addAll(Arrays.asList(GameObject.GAMEOBJECT_COLORS));
		selectableAreaColorsList.remove(newSelectableAreaColor);
		selectableAreaColorsList.add(0, newSelectableAreaColor);
		inputFieldsList.add(new InputField("Terrain Selectable AreaX Color", selectableAreaColorsList.toArray(StringHelper.STRINGS_EMPTYARRAY), true, false));

		// Create arrays by copying data from the list
		String[] fieldItems = new String[inputFieldsList.size()];
		Object[] fieldValues = new Object[inputFieldsList.size()];
		boolean[] fieldEnabilities = new boolean[inputFieldsList.size()];
		boolean[] fieldEditabilities = new boolean[inputFieldsList.size()];
		for (int i = 0; i < inputFieldsList.size(); i++) {
			InputField inputField = inputFieldsList.get(i);
			fieldItems[i] = inputField.getName();
			fieldValues[i] = inputField.getValue();
			fieldEnabilities[i] = inputField.isEnabled();
			fieldEditabilities[i] = inputField.isEditable();
		}

		// Check
		if (fieldItems.length == 0) {
			return;
		}

		// Process event
		UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent newEvent = gameEventFactory.createLoadTerrainImageInputFieldsEditorDialogInteractionEvent(MENUOPTION_LOADTERRAINIMAGE, null,
				fieldItems, null, fieldValues, fieldEnabilities, fieldEditabilities, true);
		// The returned values are handled by
		// processReturnedEvent(UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent).
		controller.processEvent(newEvent);
	}

	/**
	 * Launches editing of save terrain image menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessSaveTerrainImageEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Push event to the controller
		SaveTerrainImageInteractionEvent newEvent = gameEventFactory.createSaveTerrainImageInteractionEvent();
		// Nothing is gathered here; the controller handles the save event on its own.
		controller.processEvent(newEvent);
	}

	/**
	 * Launches editing of select music clip menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void createAndProcessSelectMusicClipEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		String currentMusicClipText = null;
		if (battleBoard.getMusicSoundClipName() != null) {
			// The description is null when the board has no music; otherwise it shows the current
			// clip name in brackets.
			currentMusicClipText = "Current [" + battleBoard.getMusicSoundClipName() + "]";
		}

		// Get resources folder
		String resourcesFolder = "com.fenveno.resource.sound.music";
		String fileResourceTypes = "ogg";
		// Resources are listed by type "ogg" from the dotted resource package. Each returned name
		// gets ".ogg" appended and the list is sorted; with no clips nothing is sent.
		String[] soundClipFileNames = ResourceFactory.getResources(fileResourceTypes, resourcesFolder);

		String[] optionItems = new String[soundClipFileNames.length];
		for (int i = 0; i < optionItems.length; i++) {
			optionItems[i] = soundClipFileNames[i] + "." + fileResourceTypes;
		}
		Arrays.sort(optionItems);

		// Check
		if (optionItems.length == 0) {
			return;
		}

		// Process event
		SelectMusicSoundClipNameEditorMenuOptionInteractionEvent newEvent = gameEventFactory.createSelectMusicSoundClipNameEditorMenuOptionInteractionEvent(MENUOPTION_SETMUSICCLIPNAME,
				currentMusicClipText, optionItems, null, optionItems, null, null, 1);
		controller.processEvent(newEvent);
	}

	/**
	 * Creates event which asks if user really wants to exit editor menu.
	 * 
	 * @param objectRegistry
	 * @param controller
	 */
	public static final ConfirmExitEditorQuestionInteractionEvent createConfirmExitEditorMenu(ObjectRegistry objectRegistry, BattleController controller) {

		// Init data
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Process event
		return gameEventFactory
				.createConfirmExitEditorQuestionInteractionEvent(
						MENUOPTION_EXITEDITOR,
						"<html><body>Do you want to exit battle board editor?<br><i>(Battle board is automatically saved after each action)</i></body></html>");
	}

	/**
	 * Processes create gameObject editor action event.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 */
	public static final void processEvent(CreateGameObjectEditorActionEvent event, ObjectRegistry objectRegistry, BattleController controller) {
		// Unlike the menu path, this passes the team id, colour and attributes carried on the
		// event, each of which may still be null.
		createAndPlaceGameObject(event.getGameObjectType(), event.getCoordinates(), event.getTeamId(), event.getTeamColor(), event.getAttributes(), objectRegistry);
	}

	/**
	 * Processes returned event of exit editor.
	 * 
	 * @param event
	 * @param objectRegistry
	 * @param controller
	 * @throws UnsupportedMenuOptionException
	 */
	public static final void processReturnedEvent(ConfirmExitEditorQuestionInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnsupportedMenuOptionException {

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		// "Yes".equals returns false for null, so a missing or any other answer leaves the engine
		// running.
		if ("Yes".equals(event.getSelectedOption())) {
			// Exit engine
			engine.shutdownEngine();
		}
	}

	/**
	 * Processes event which updates team ids. Empty or unchanged values are ignored.
	 */
	public static final void processReturnedEvent(UpdateTeamIdsInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller) {
		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Retrieve parameters
		Map<String, String> newTeamIdsMap = new HashMap<>();
		// Field names are the old team ids. A returned value that is null, empty or equal to the
		// old id is skipped. For example, A→"" and B→B are dropped, while C→D gives {C=D}.
		for (int i = 0; i < event.getFieldsCount(); i++) {
			String oldTeamId = event.getFieldItems()[i];
			String newTeamId = (String) event.getNewFieldValues()[i];
			// The cast requires each returned value to be a String.
			if ((newTeamId == null) || (newTeamId.length() == 0) || oldTeamId.equals(newTeamId)) {
				// Skip empty values or values which do not have to be changed
				continue;
			}
			newTeamIdsMap.put(oldTeamId, newTeamId);
		}

		// Updates teamids on the battleboard
		BattleBoardHelper.updateTeamIds(battleBoard, newTeamIdsMap);

		// Process updated battle board
		GameObject gameObjects[] = battleBoard.getGameObjects();
		UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
		// After the helper applies the map to the board, every board object is broadcast so all
		// controllers receive the new ids.
		engine.processEventOnAllControllers(newEvent);
	}

	/**
	 * Processes parametrized gameObject attributes.
	 */
	public static final void processReturnedEvent(ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent event, ObjectRegistry objectRegistry, BattleController controller)
			throws UnknownGameObjectException {
		// Check
		if ((event.getNewFieldValues() == null) || (event.getNewFieldValues().length == 0)) {
			// No new field values returned - exit
			return;
		}

		// Init data
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// The object is looked up before any string is checked.
		GameObject gameObject = battleBoard.getGameObject(event.getGameObjectId());

		// Retrieve parameters
		int attributesNum = event.getNewFieldValues().length;
		String[] newDefaultAttributes = new String[attributesNum];
		for (int i = 0; i < attributesNum; i++) {
			// Each returned string is built once with the factory purely as a check. A bad string
			// throws and ends the method before the object is touched, so either all strings apply
			// or none do.
			String attributeString = (String) event.getNewFieldValues()[i];

			// Try to build attribute - if this fails exception will be thrown
			GameObjectAttributeFactory.createGameObjectAttribute(attributeString);
			newDefaultAttributes[i] = attributeString;
		}

		GameObjectAttribute[] initEvolveableAttributes = gameObject.getInitEvolveableGameObjectAttributes();
		List<GameObjectAttribute> newGameObjectAttributes = new ArrayList<>();
		newGameObjectAttributes.addAll(Arrays.asList(GameObjectHelper.asGameObjectAttributes(newDefaultAttributes)));
		// As in the attribute menu, the edited attributes come first and the initial evolveable
		// ones are appended, and loadInitAttributes then reloads from that list.
		newGameObjectAttributes.addAll(Arrays.asList(initEvolveableAttributes));
		// Set new parametrized attributes and reload them
		gameObject.setInitAttributesList(newGameObjectAttributes);
		gameObject.loadInitAttributes();

		// Process updated battle board
		UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
		engine.processEventOnAllControllers(newEvent);
	}
}
