/*
 * Turns one textual campaign script command, such as "give-gold 100 true", into an executable
 * command object, or rejects it with an IllegalLevelCommandException whose message names the
 * expected operands. parseCommand splits the command text into space-separated tokens, picks a
 * branch by the first token, checks the operand count and each operand against lookup lists, and
 * fills in defaults for omitted optional operands. Those lookup lists are static and are built
 * once, when the class is initialised, from the game-object, attribute, achievement, conversation,
 * item, environment and faction factories and from the unit name bundles. Some checks also need
 * the level that owns the command and the campaign, to resolve level names and reject hidden or
 * location-less levels. The public static flag exceptionOnMissingProductSpecificAsset decides
 * whether an unknown conversation or a self-referring level name is an error or is tolerated.
 */
package com.fenveno.domain.campaign.command.factory;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.Regular;
import com.fenveno.domain.attribute.Veteran;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.CommandObject;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.command.AddUnitsCacheCommand;
import com.fenveno.domain.campaign.command.AskForReviewCommand;
import com.fenveno.domain.campaign.command.ChangeUnitNameCommand;
import com.fenveno.domain.campaign.command.ClearItemsCacheCommand;
import com.fenveno.domain.campaign.command.ClearUnitsCacheCommand;
import com.fenveno.domain.campaign.command.EnableUnitRenameCommand;
import com.fenveno.domain.campaign.command.EndGameCommand;
import com.fenveno.domain.campaign.command.ExchangeItemsCommand;
import com.fenveno.domain.campaign.command.GiveGoldCommand;
import com.fenveno.domain.campaign.command.GiveItemCommand;
import com.fenveno.domain.campaign.command.GiveUnitAttributeCommand;
import com.fenveno.domain.campaign.command.GiveUnitCommand;
import com.fenveno.domain.campaign.command.GiveUnitExperienceCommand;
import com.fenveno.domain.campaign.command.GiveUnitKnownTypeCommand;
import com.fenveno.domain.campaign.command.GiveUnitPermanentWoundCommand;
import com.fenveno.domain.campaign.command.GoToLevelCommand;
import com.fenveno.domain.campaign.command.GoToRandomBattleCommand;
import com.fenveno.domain.campaign.command.GoToRandomShopCommand;
import com.fenveno.domain.campaign.command.GoToWorldMapCommand;
import com.fenveno.domain.campaign.command.LockLevelCommand;
import com.fenveno.domain.campaign.command.NoopCommand;
import com.fenveno.domain.campaign.command.OpenPageCommand;
import com.fenveno.domain.campaign.command.PlayConversationCommand;
import com.fenveno.domain.campaign.command.RemoveUnitAttributeCommand;
import com.fenveno.domain.campaign.command.RemoveUnitPermanentWoundsCommand;
import com.fenveno.domain.campaign.command.RemoveUnitsCommand;
import com.fenveno.domain.campaign.command.ResetRandomShopCommand;
import com.fenveno.domain.campaign.command.RetrieveUnitsCacheCommand;
import com.fenveno.domain.campaign.command.SetVariableCommand;
import com.fenveno.domain.campaign.command.UnequipItemsCommand;
import com.fenveno.domain.campaign.command.UnlockAchievementCommand;
import com.fenveno.domain.campaign.command.UnlockLevelCommand;
import com.fenveno.domain.campaign.command.UpgradeUnitCommand;
import com.fenveno.domain.campaign.command.WinGameCommand;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.campaign.helper.LevelObjectHelper;
import com.fenveno.domain.campaign.processor.ScriptProcessor;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotLoadCampaignLevelException;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.exception.IllegalLevelCommandException;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless apart from the static lookup lists and the public flag, so parseCommand can be called
 * as a static utility. Keyword matching is exact and case-sensitive; the constants below are the
 * first token of each supported command.
 */
public class CommandObjectFactory {
	public final static String COMMAND_WINGAME = "win-game";
	public final static String COMMAND_ENDGAME = "end-game";
	public final static String COMMAND_UNLOCKACHIEVEMENT = "unlock-achievement";
	
	/**
	 * Parsed by the give-gold branch: one integer amount and an optional silent flag.
	 */
	public final static String COMMAND_GIVEGOLD = "give-gold";

	/**
	 * This keyword and the -direct variant share one branch; the only difference is the boolean
	 * passed to GiveUnitExperienceCommand.
	 */
	public final static String COMMAND_GIVEUNITEXPERIENCE = "give-unit-experience";
	public final static String COMMAND_GIVEUNITEXPERIENCEDIRECT = "give-unit-experience-direct";
	public final static String COMMAND_GIVEUNITKNOWNTYPE = "give-unit-known-type";
	/**
	 * The five give-* unit keywords below share one branch; give-hero sets the hero flag, and the
	 * regular, veteran and elite variants pre-fill evolvable purchasable attributes for the given
	 * rank.
	 */
	public final static String COMMAND_GIVEUNIT = "give-unit";
	public final static String COMMAND_GIVEHERO = "give-hero";
	public final static String COMMAND_GIVEELITE = "give-elite";
	public final static String COMMAND_GIVEVETERAN = "give-veteran";
	public final static String COMMAND_GIVEREGULAR = "give-regular";
	
	/**
	 * goto and the world-map, random battle and random shop keywords move play elsewhere; goto
	 * needs a level name or *.
	 */
	public final static String COMMAND_GOTO = "goto";
	public final static String COMMAND_GOTOWORLDMAP = "goto-world-map";
	public final static String COMMAND_RANDOMBATTLE = "goto-random-battle";
	public final static String COMMAND_RANDOMSHOP = "goto-random-shop";
	public final static String COMMAND_RESETRANDOMSHOP = "reset-random-shop";
	
	/**
	 * noop and noop-final both build NoopCommand, differing only in its boolean argument, which is
	 * true for noop-final.
	 */
	public final static String COMMAND_NOOP = "noop";
	public final static String COMMAND_NOOPFINAL = "noop-final";
	public final static String COMMAND_UNLOCKLEVEL = "unlock-level";
	public final static String COMMAND_LOCKLEVEL = "lock-level";
	public final static String COMMAND_PLAYCONVERSATION = "play-conversation";

	/**
	 * remove-units and remove-units-but-heroes share one branch; the second sets the but-heroes
	 * flag on RemoveUnitsCommand.
	 */
	public final static String COMMAND_REMOVEUNITS = "remove-units";
	public final static String COMMAND_REMOVEUNITSBUTHEROES = "remove-units-but-heroes";
	public final static String COMMAND_CHANGEUNITNAME = "change-unit-name";
	public final static String COMMAND_GIVEUNITATTRIBUTE = "give-unit-attribute";
	public final static String COMMAND_REMOVEUNITATTRIBUTE = "remove-unit-attribute";
	public final static String COMMAND_GIVEUNITPERMANENTWOUND = "give-unit-permanent-wound";
	public final static String COMMAND_REMOVEUNITPERMANENTWOUNDS = "remove-unit-permanent-wounds";
	public final static String COMMAND_UPGRADEUNIT = "upgrade-unit";
	public final static String COMMAND_ENABLEUNITRENAME = "enable-unit-rename";

	/**
	 * The three units-cache keywords take a cache id that must appear in
	 * CampaignTransferableData.CACHES.
	 */
	public final static String COMMAND_RETRIEVEUNITSCACHE = "retrieve-units-cache";
	public final static String COMMAND_ADDUNITSCACHE = "add-units-cache";
	public final static String COMMAND_CLEARUNITSCACHE = "clear-units-cache";

	public final static String COMMAND_GIVEITEM = "give-item";
	public final static String COMMAND_CLEARITEMSCACHE = "clear-items-cache";
	public final static String COMMAND_EXCHANGEITEMS = "exchange-items";
	/**
	 * remove-items has no command class of its own: it builds ExchangeItemsCommand with a null
	 * target item type.
	 */
	public final static String COMMAND_REMOVEITEMS = "remove-items";
	public final static String COMMAND_UNEQUIPITEMS = "unequip-items";
	public final static String COMMAND_UNEQUIPITEMSCURSED = "unequip-items-cursed";
	
	/**
	 * unset-val is parsed into the same SetVariableCommand as set-val, with a null value script.
	 */
	public final static String COMMAND_SETVAL = "set-val";
	public final static String COMMAND_UNSETVAL = "unset-val";
	
	public final static String COMMAND_OPENPAGE = "open-page";
	public final static String COMMAND_ASKFORREVIEW = "ask-for-review";
	
	/**
	 * When false, a play-conversation or goto-random-battle naming an unknown conversation is
	 * parsed into a plain NoopCommand(false) with no condition, and goto, lock-level and
	 * unlock-level do not reject a level name equal to the owning level's name. When true, those
	 * cases throw. Being public, static and mutable, it affects every later parse.
	 */
	public static boolean exceptionOnMissingProductSpecificAsset = false;
	
	/**
	 * Lookup lists used to validate operands; each is filled once, when the class is initialised,
	 * from the named factory or constant array, so values registered with a factory later are not
	 * seen here.
	 */
	private final static List<String> _gameObjectTypesList = Arrays.asList(GameObjectFactory.getGameObjectTypes());
	private final static List<String> _gameObjectRacesList = Arrays.asList(GameObject.GAMEOBJECT_RACES);
	private final static List<String> _gameObjectAttributeTypesList = Arrays.asList(GameObjectAttributeFactory.getGameObjectAttributeTypes());
	private final static List<String> _achievementTypesList = Arrays.asList(AchievementFactory.getAchievementTypes());
	private final static List<String> _conversationNamesList = Arrays.asList(ConversationsObjectFactory.getConversations());
	private final static List<String> _itemTypesList = Arrays.asList(GameObjectAttributeFactory.getItemTypes());
	private final static List<String> _environmentTypesList = Arrays.asList(BattleBoard.ENVIRONMENT_TYPES);
	private final static List<String> _factionTypesList = Arrays.asList(FactionObjectFactory.getFactionTypes());
	/**
	 * Unit names from every loadable name bundle, stored with spaces replaced by underscores so
	 * they can be compared with raw tokens, which can never contain a space.
	 */
	private final static List<String> _gameObjectNamesList = new ArrayList<String>();
	
	static {
		// A CannotLoadTextException aborts the whole loop and is swallowed, so the list keeps the
		// names added before the failure and the name-bundle checks in give-unit and
		// change-unit-name only see those.
		try{
			for (String nameBundle : GameObjectNameBundleFactory.getNameBundles()) {
				List<String> names = Arrays.asList(GameObjectNameBundleFactory.loadNameBundle(nameBundle));
				for (String name : names) {
					// For example, a bundle name "Red Fox" is stored as "Red_Fox", matching the
					// token a script would write for it.
					_gameObjectNamesList.add(name.replace(" ", "_"));
				}
			}
		}catch(CannotLoadTextException e){
			// nothing to do, ignore
		}
	};
	
	/**
	 * Parses one command object. The condition string is copied unchanged onto the built command
	 * through withCondition; the NoopCommand returned for a missing conversation skips this.
	 * levelObject is the level that owns the command and is used to resolve * level names;
	 * campaignObject supplies other levels by name. Every operand problem is reported as
	 * IllegalLevelCommandException carrying the full command text.
	 */
	public final static CommandExecutable parseCommand(CommandObject commandObject, LevelObject levelObject, CampaignObject campaignObject) throws IllegalLevelCommandException {
		String command = commandObject.getCommand();
		String condition = commandObject.getCondition();
		// Only leading and trailing whitespace is removed, and splitting is on single spaces, so
		// two spaces in a row yield an empty token that counts toward the operand count and can
		// make a valid-looking command fail its length check.
		String[] tokens = command.trim().split(" ");
		if (tokens.length == 0) {
			throw new IllegalLevelCommandException(command, "Empty command");
		}else if (tokens[0].equals(COMMAND_WINGAME)) {
			// Accepts "win-game" alone or with one boolean operand; for example "win-game true"
			// has two tokens.
			if (tokens.length != 1 && tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires optional boolean show-credits operator");
			}
			// Each branch uses arg as a cursor: it is incremented before each operand, and the
			// test tokens.length >= arg+1 means the operand at index arg was supplied.
			int arg=0;
			arg++;
			boolean exitToCredits = false;
			if (tokens.length>=arg+1) {
				exitToCredits = StringHelper.parseBoolean(tokens[arg]);
			}
			return new WinGameCommand(exitToCredits).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_ENDGAME)) {
			if (tokens.length != 1) {
				throw new IllegalLevelCommandException(command, "Command does not allow operand");
			}
			return new EndGameCommand().withCondition(condition);
		}else if (tokens[0].equals(COMMAND_NOOP) || tokens[0].equals(COMMAND_NOOPFINAL)) {
			if (tokens.length != 1) {
				throw new IllegalLevelCommandException(command, "Command does not allow operand");
			}
			// The boolean passed to NoopCommand is true only for the noop-final keyword.
			return new NoopCommand(tokens[0].equals(COMMAND_NOOPFINAL)).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GOTOWORLDMAP)) {
			if (tokens.length != 1) {
				throw new IllegalLevelCommandException(command, "Command does not allow operand");
			}
			return new GoToWorldMapCommand().withCondition(condition);
		}else if (tokens[0].equals(COMMAND_RANDOMBATTLE)) {
			// One to seven tokens, or exactly nine, are accepted. Eight tokens would supply the
			// win level without the lose level, which is why it is missing from the list: the two
			// level names must be given together.
			if (tokens.length != 1 && tokens.length != 2 && tokens.length != 3 && tokens.length != 4 && tokens.length != 5 && tokens.length != 6 && tokens.length != 7 && tokens.length != 9) {
				throw new IllegalLevelCommandException(command, "Command requires optional environment-type operand (or *) and optional faction-types operand (comma separated) and optional ai-team-experience numeric operand (or *) and optional ai-team-size numeric operand (or *) and optional ai-team-gold numeric operand (or *) and optional conversation-name (or * for no-conversation) and optional next-level-name-on-win and optional next-level-name-on-lose (on-win and on-lose levels have to be specified together)");
			}
			int arg=0;
			arg++;
			// Operand 1, the environment type; * or omission leaves it null, otherwise it must be
			// one of BattleBoard.ENVIRONMENT_TYPES.
			String environmentType = null;
			if (tokens.length>=arg+1) {
				environmentType = tokens[arg];
				if ("*".equals(environmentType)) {
					environmentType = null;
				}else if (!_environmentTypesList.contains(environmentType)) {
					throw new IllegalLevelCommandException(command, "Invalid environment type ["+environmentType+"]");
				}
			}
			arg++;
			String[] factionTypes = null;
			if (tokens.length>=arg+1) {
				String factionTypesTmp = tokens[arg];
				// Operand 2 is a comma-separated faction list. String.split drops trailing empty
				// strings, so a token of "," gives an empty array; the loop then checks nothing
				// and the length test below throws "No faction types". Unlike the other operands,
				// * is not special here and is checked as a faction name.
				factionTypes = factionTypesTmp.split(",");
				for (String factionType : factionTypes) {
					if (!_factionTypesList.contains(factionType)) {
						throw new IllegalLevelCommandException(command, "Invalid faction type ["+factionType+"]");
					}
				}
				if (factionTypes.length == 0) {
					throw new IllegalLevelCommandException(command, "No faction types");
				}
			}
			arg++;
			// Operand 3 is kept as text; its format check is left to
			// LevelObjectHelper.validateAIExperiencePoints.
			String aiExperiencePoints = null;
			if (tokens.length>=arg+1) {
				aiExperiencePoints = tokens[arg];
				if ("*".equals(aiExperiencePoints)) {
					aiExperiencePoints = null;
				}else if (!LevelObjectHelper.validateAIExperiencePoints(aiExperiencePoints)) {
					throw new IllegalLevelCommandException(command, "Invalid ai experience points ["+aiExperiencePoints+"]");
				}
			}
			arg++;
			Integer aiTeamSize = null;
			// Operands 4 and 5, team size and team gold, must parse as integers greater than zero;
			// * or omission leaves them null. For example, "0" parses but fails the positivity
			// check.
			if (tokens.length>=arg+1 && !"*".equals(tokens[arg])) {
				try{
					aiTeamSize = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires ai-team-size positive numeric operand (or *)");
				}
				if (aiTeamSize <= 0) {
					throw new IllegalLevelCommandException(command, "Command requires positive ai-team-size numeric operand (or *)");
				}
			}
			arg++;
			Integer aiTeamGold = null;
			if (tokens.length>=arg+1 && !"*".equals(tokens[arg])) {
				try{
					aiTeamGold = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires positive ai-team-gold numeric operand (or *)");
				}
				if (aiTeamGold <= 0) {
					throw new IllegalLevelCommandException(command, "Command requires positive ai-team-gold numeric operand (or *)");
				}
			}
			arg++;
			String conversationName = null;
			// Operand 6, a conversation name; * or omission leaves it null. An unknown name either
			// throws or, with the flag off, turns the whole command into a condition-less
			// NoopCommand(false), discarding the other operands.
			if (tokens.length>=arg+1 && !"*".equals(tokens[arg])) {
				conversationName = tokens[arg];
				if (!_conversationNamesList.contains(conversationName) ) {
					if (exceptionOnMissingProductSpecificAsset) {
						throw new IllegalLevelCommandException(command, "Specified conversation-name ["+conversationName+"] does not exist");
					}else {
						return new NoopCommand(false);
					}
				}
			}
			arg++;
			// Operands 7 and 8 are taken as level names without validation; given the length
			// check, both are either present or absent.
			String nextLevelNameOnWin = null;
			if (tokens.length>=arg+1) {
				nextLevelNameOnWin = tokens[arg];
			}
			arg++;
			String nextLevelNameOnLose = null;
			if (tokens.length>=arg+1) {
				nextLevelNameOnLose = tokens[arg];
			}
			return new GoToRandomBattleCommand(environmentType, aiExperiencePoints, aiTeamSize, aiTeamGold, factionTypes, conversationName, nextLevelNameOnWin, nextLevelNameOnLose).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_RANDOMSHOP)) {
			// Image and music file names are required and the length must be at least four, so the
			// faction operand (or *) must also be present even though later operands are optional.
			if (tokens.length != 4 && tokens.length != 5 && tokens.length != 6 && tokens.length != 7 && tokens.length != 8) {
				throw new IllegalLevelCommandException(command, "Command requires image-file-name operand and music-file-name and optional faction-type operand (or *) and optional numeric operand (or *) and optional numeric operand (or *) and optional boolean units-costs-zero operand and optional next-level-name operand");
			}
			int arg=0;
			arg++;
			String imageFileName = tokens[arg];
			arg++;
			String musicFileName = tokens[arg];
			arg++;
			String factionType = null;
			if (tokens.length>=arg+1) {
				factionType = tokens[arg];
				if ("*".equals(factionType)) {
					factionType = null;
				}else if (!_factionTypesList.contains(factionType)) {
					throw new IllegalLevelCommandException(command, "Invalid faction type ["+factionType+"]");
				}
			}
			arg++;
			// Unit upgrade level and item rarity level accept any integer, including zero and
			// negative values; * or omission leaves them null.
			Integer unitUpgradeLevel = null;
			if (tokens.length>=arg+1 && !"*".equals(tokens[arg])) {
				try{
					unitUpgradeLevel = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand (or *)");
				}
			}
			arg++;
			Integer itemRarityLevel = null;
			if (tokens.length>=arg+1 && !"*".equals(tokens[arg])) {
				try{
					itemRarityLevel = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand (or *)");
				}
			}
			arg++;
			// Defaults to false when omitted.
			boolean unitsCostZero = false;
			if (tokens.length>=arg+1) {
				unitsCostZero = StringHelper.parseBoolean(tokens[arg]);
			}
			arg++;
			String nextLevelName = null;
			if (tokens.length>=arg+1) {
				nextLevelName = tokens[arg];
			}
			// Note the argument order: unitsCostZero is passed before itemRarityLevel, unlike the
			// token order, so a change to either side must keep the positions aligned.
			return new GoToRandomShopCommand(imageFileName, musicFileName, factionType, unitUpgradeLevel, unitsCostZero, itemRarityLevel, nextLevelName).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_RESETRANDOMSHOP)) {
			if (tokens.length != 1) {
				throw new IllegalLevelCommandException(command, "Command does not allow operand");
			}
			return new ResetRandomShopCommand().withCondition(condition);
		}else if (tokens[0].equals(COMMAND_ASKFORREVIEW)) {
			if (tokens.length != 1) {
				throw new IllegalLevelCommandException(command, "Command does not allow operand");
			}
			return new AskForReviewCommand().withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GIVEITEM)) {
			// Accepts the item string alone, with an amount, or with an amount and a silent flag.
			if (tokens.length != 2 && tokens.length != 3 && tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires item-type operand and optional numeric operand (amount) and optional boolean operand (silent)");
			}
			int arg=0;
			arg++;
			String itemString = tokens[arg];
			ItemAttribute item;
			try{
				// The item string is parsed as an attribute and cast to ItemAttribute inside the
				// try, so both a string that cannot be parsed and one that parses to a non-item
				// attribute (ClassCastException) are reported as "cannot be parsed".
				item = (ItemAttribute) GameObjectAttributeFactory.createGameObjectAttribute(itemString);
			}catch(Exception e){
				throw new IllegalLevelCommandException(command, "Specified item type string ["+itemString+"] cannot be parsed", e);
			}
			arg++;
			// Defaults to one item; the amount is not checked for sign, so a negative value is
			// passed through.
			int amount = 1;
			if (tokens.length>=arg+1) {
				try{
					amount = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}
			arg++;
			boolean silent = false;
			if (tokens.length>=arg+1) {
				silent = StringHelper.parseBoolean(tokens[arg]);
			}
			return new GiveItemCommand(item, amount, silent).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_EXCHANGEITEMS)) {
			if (tokens.length != 3 && tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires source item-type operand, target item-type operand and optional numeric count (exchanges) operand");
			}
			int arg=0;
			arg++;
			String sourceItemType = tokens[arg];
			// Both source and target must be known item types; unlike clear-items-cache, * is not
			// accepted.
			if (!_itemTypesList.contains(sourceItemType)) {
				throw new IllegalLevelCommandException(command, "Specified source item-type ["+sourceItemType+"] does not exist");
			}
			arg++;
			String targetItemType = tokens[arg];
			if (!_itemTypesList.contains(targetItemType)) {
				throw new IllegalLevelCommandException(command, "Specified target item-type ["+targetItemType+"] does not exist");
			}
			arg++;
			// When the count is omitted the default is Integer.MAX_VALUE/2, that is 1073741823;
			// the same default is used by remove-items, give-unit-attribute,
			// give-unit-permanent-wound and remove-units.
			int count = Integer.MAX_VALUE/2;
			if (tokens.length>=arg+1) {
				try{
					count = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}
			return new ExchangeItemsCommand(sourceItemType, targetItemType, count).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_REMOVEITEMS)) {
			if (tokens.length != 2 && tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires item-type operand and optional numeric count (exchanges) operand");
			}
			int arg=0;
			arg++;
			String sourceItemType = tokens[arg];
			if (!_itemTypesList.contains(sourceItemType)) {
				throw new IllegalLevelCommandException(command, "Specified item-type ["+sourceItemType+"] does not exist");
			}
			arg++;
			int count = Integer.MAX_VALUE/2;
			// Testing length >= 3 is the same as tokens.length >= arg+1 here, because arg is 2 at
			// this point.
			if (tokens.length>=3) {
				try{
					count = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}
			// A null target item type is what distinguishes removal from an exchange in the
			// command that is built.
			return new ExchangeItemsCommand(sourceItemType, null, count).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_CLEARITEMSCACHE)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires item-type operand (or *)");
			}
			int arg=0;
			arg++;
			String itemType = tokens[arg];
			// * is passed through unchanged as the item type; any other value must be a known item
			// type.
			if (!itemType.equals("*") && !_itemTypesList.contains(itemType)) {
				throw new IllegalLevelCommandException(command, "Specified item-type ["+itemType+"] does not exist");
			}
			return new ClearItemsCacheCommand(itemType).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_UNLOCKACHIEVEMENT)) {
			if (tokens.length != 2 && tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires achievement-type operand and minimum-difficulty operand");
			}
			int arg=0;
			arg++;
			String achievementType = tokens[arg];
			if (!_achievementTypesList.contains(achievementType)) {
				throw new IllegalLevelCommandException(command, "Specified achievement-type ["+achievementType+"] does not exist");
			}
			arg++;
			// The optional second operand is parsed as a long and stays null when omitted, so
			// UnlockAchievementCommand receives null rather than a default number.
			Long value = null;
			if (tokens.length>=arg+1) {
				try{
					value = Long.parseLong(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}
			return new UnlockAchievementCommand(achievementType, value).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GIVEUNITKNOWNTYPE)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires unit-type operand");
			}
			int arg=0;
			arg++;
			String gameObjectType = tokens[arg];
			if (!_gameObjectTypesList.contains(gameObjectType)) {
				throw new IllegalLevelCommandException(command, "Specified unit-type ["+gameObjectType+"] does not exist");
			}
			return new GiveUnitKnownTypeCommand(gameObjectType).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_PLAYCONVERSATION)) {
			if (tokens.length != 2 && tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires conversation-name operand and optional boolean operand (dont mark as played)");
			}
			int arg=0;
			arg++;
			String conversationName = tokens[arg];
			// Unknown conversation names follow the same flag rule as in goto-random-battle:
			// throw, or return a condition-less NoopCommand(false).
			if (!_conversationNamesList.contains(conversationName)) {
				if (exceptionOnMissingProductSpecificAsset) {
					throw new IllegalLevelCommandException(command, "Specified conversation-name ["+conversationName+"] does not exist");
				}else {
					return new NoopCommand(false);
				}
			}
			// The conversation is loaded while parsing, so that its content can decide whether the
			// command must be final.
			ConversationObject[] conversations = ConversationsObjectFactory.loadConversationObjects(conversationName);
			// A conversation containing a select block makes the command final, as the exception
			// text below explains.
			boolean finalCommand = ConversationsHelper.hasSelectConversation(conversations);
			arg++;
			boolean dontMarkAsPlayed = false;
			if (tokens.length>=arg+1) {
				dontMarkAsPlayed = StringHelper.parseBoolean(tokens[arg]);
			}
			// Parsing enforces that a final command is always marked dontMarkAsPlayed; for example
			// "play-conversation X" fails when X has a select block, while "play-conversation X
			// true" is accepted.
			if (!dontMarkAsPlayed && finalCommand) {
				throw new IllegalLevelCommandException(command, "Specified conversation ["+conversationName+"] has select block and dontMarkAsPlayed must be set to true (illegal state as command with select block must be final in trigger).");
			}
			return new PlayConversationCommand(conversationName, dontMarkAsPlayed, finalCommand).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_UNLOCKLEVEL)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires level-name operand (or * for parent level)");
			}
			int arg=0;
			arg++;
			String levelName = tokens[arg];
			// The self-name check applies only when the flag is set; otherwise the current level's
			// own name is resolved through campaignObject like any other level name.
			if (exceptionOnMissingProductSpecificAsset && levelName.equals(levelObject.getName())) {
				throw new IllegalLevelCommandException(command, "Command in level-name ["+levelName+"] refers to itself. Use * in such case.");
			}else {
				LevelObject tmpLevelObject;
				// * stands for the owning level; the name is rewritten so UnlockLevelCommand
				// always receives a concrete level name.
				if ("*".equals(levelName)) {
					levelName = levelObject.getName();
					tmpLevelObject = levelObject;
				}else {
					tmpLevelObject = campaignObject.getLevelObject(levelName);
				}
				// Only levels with a location can be unlocked.
				if (!tmpLevelObject.hasLocation()) {
					throw new IllegalLevelCommandException(command, "Specified level-name ["+levelName+"] is unlockable but has not location");
				}
			}
			return new UnlockLevelCommand(levelName).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_LOCKLEVEL)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires level-name operand (or * for parent level)");
			}
			int arg=0;
			arg++;
			String levelName = tokens[arg];
			if (exceptionOnMissingProductSpecificAsset && levelName.equals(levelObject.getName())) {
				throw new IllegalLevelCommandException(command, "Command in level-name ["+levelName+"] refers to itself. Use * in such case.");
			}else {
				LevelObject tmpLevelObject;
				if ("*".equals(levelName)) {
					levelName = levelObject.getName();
					tmpLevelObject = levelObject;
				}else {
					tmpLevelObject = campaignObject.getLevelObject(levelName);
				}
				// Locking is allowed for any level that is neither an open-world battle nor an
				// open-world shop level, and for those two kinds only when they have a location.
				if ((!tmpLevelObject.isOpenWorldBattleLevel() && !tmpLevelObject.isOpenWorldShopLevel()) || tmpLevelObject.hasLocation()) {
					return new LockLevelCommand(levelName).withCondition(condition);
				}else {
					throw new IllegalLevelCommandException(command, "Specified level-name ["+levelName+"] is lockable but has not location");
				}
			}
		}else if (tokens[0].equals(COMMAND_GIVEUNIT) || tokens[0].equals(COMMAND_GIVEHERO) || tokens[0].equals(COMMAND_GIVEREGULAR) || tokens[0].equals(COMMAND_GIVEVETERAN) || tokens[0].equals(COMMAND_GIVEELITE)) {
			// Type is required; name and silent flag are optional, but the silent flag can only be
			// given after a name, so "give-unit T * true" is the form for a default name.
			if (tokens.length != 2 && tokens.length != 3 && tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires unit-type operand and optional unit-name operand (or * for default name) and optional boolean operand (silent)");
			}
			int arg=0;
			arg++;
			String gameObjectType = tokens[arg];
			// The type must be a known game-object type, checked before any name handling.
			if (!_gameObjectTypesList.contains(gameObjectType)) {
				throw new IllegalLevelCommandException(command, "Specified unit-type ["+gameObjectType+"] does not exist");
			}
			arg++;
			String gameObjectName = null;
			if (tokens.length>=arg+1) {
				// Underscores in the name become spaces, so "Sir_Kay" gives the unit name "Sir
				// Kay". The name-bundle check uses the raw token because bundle names were stored
				// with underscores; the type and race checks use the converted name.
				gameObjectName = tokens[arg].replace("_", " ");
				if (_gameObjectNamesList.contains(tokens[arg])) {
					throw new IllegalLevelCommandException(command, "Specified unit-name ["+gameObjectName+"] cannot exist in name bundle");
				}
				if (_gameObjectTypesList.contains(gameObjectName)) {
					throw new IllegalLevelCommandException(command, "Specified unit-name ["+gameObjectName+"] cannot exist in units types");
				}
				if (_gameObjectRacesList.contains(gameObjectName)) {
					throw new IllegalLevelCommandException(command, "Specified unit-name ["+gameObjectName+"] cannot exist in units races");
				}
			}
			arg++;
			boolean silent = false;
			if (tokens.length>=arg+1) {
				silent = StringHelper.parseBoolean(tokens[arg]);
			}
			boolean hero = false;
			// Stays empty for plain give-unit and give-hero, so those units get no extra
			// attributes.
			ArrayList<Attribute> attributesList = new ArrayList<Attribute>();
			if (tokens[0].equals(COMMAND_GIVEHERO)) {
				hero = true;
			}
			if (tokens[0].equals(COMMAND_GIVEREGULAR)) {
				GameObjectHelper.addAllEvolveablePurchaseableAttributes(gameObjectType, attributesList, new Regular());
			}
			if (tokens[0].equals(COMMAND_GIVEVETERAN)) {
				GameObjectHelper.addAllEvolveablePurchaseableAttributes(gameObjectType, attributesList, new Veteran());
			}
			if (tokens[0].equals(COMMAND_GIVEELITE)) {
				GameObjectHelper.addAllEvolveablePurchaseableAttributes(gameObjectType, attributesList, new Elite());
			}
			// Attribute.EMPTY_ATTRIBUTES serves only as the array-type argument to toArray.
			return new GiveUnitCommand(gameObjectType, gameObjectName, attributesList.toArray(Attribute.EMPTY_ATTRIBUTES), hero, silent).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_ENABLEUNITRENAME)) {
			if (tokens.length != 3 && tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) operand and boolean operand and optional boolean operand (include heroes)");
			}
			int arg=0;
			arg++;
			// The target is passed through unvalidated; only the two boolean operands are
			// interpreted here.
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			boolean enableRename = StringHelper.parseBoolean(tokens[arg]);
			arg++;
			boolean includeHeroes = false;
			if (tokens.length>=arg+1) {
				includeHeroes = StringHelper.parseBoolean(tokens[arg]);
			}
			return new EnableUnitRenameCommand(gameObjectNameOrTypeOrRace, enableRename, includeHeroes).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_CHANGEUNITNAME)) {
			if (tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires current unit-name operand and new unit-name operand");
			}
			int arg=0;
			arg++;
			// The current name is compared as written, with underscores, and is passed on
			// unconverted, whereas the new name below has underscores turned into spaces.
			String oldGameObjectName = tokens[arg];
			if (_gameObjectNamesList.contains(oldGameObjectName)) {
				throw new IllegalLevelCommandException(command, "Specified unit-name ["+oldGameObjectName+"] cannot exist in name bundle");
			}
			arg++;
			String newGameObjectName = tokens[arg].replace("_", " ");
			if (_gameObjectNamesList.contains(tokens[arg])) {
				throw new IllegalLevelCommandException(command, "Specified unit-name ["+newGameObjectName+"] cannot exist in name bundle");
			}
			return new ChangeUnitNameCommand(oldGameObjectName, newGameObjectName).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GIVEUNITATTRIBUTE)) {
			if (tokens.length != 3 && tokens.length != 4 && tokens.length != 5) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) and attribute string operand and optional boolean operand (silent give) and optional numeric attribute (count)");
			}
			int arg=0;
			arg++;
			// The target (name, type, race or *) is not validated here; the same holds in the
			// remove-unit-attribute, permanent-wound, experience, upgrade, remove-units, unequip
			// and add-units-cache branches.
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			String attributeString = tokens[arg];
			Attribute attribute;
			try{
				// Any exception from attribute parsing is wrapped, with the original kept as the
				// cause.
				attribute = GameObjectAttributeFactory.createGameObjectAttribute(attributeString);
			}catch(Exception e){
				throw new IllegalLevelCommandException(command, "Specified attribute string ["+attributeString+"] cannot be parsed", e);
			}
			arg++;
			boolean silent = false;
			// The silent flag precedes the count, so a count can only be given together with an
			// explicit silent flag.
			if (tokens.length>=arg+1) {
				silent = StringHelper.parseBoolean(tokens[arg]);
			}
			arg++;
			int count = Integer.MAX_VALUE/2;
			if (tokens.length>=arg+1) {
				try{
					count = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}
			return new GiveUnitAttributeCommand(gameObjectNameOrTypeOrRace, attribute, silent, count).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_REMOVEUNITATTRIBUTE)) {
			if (tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) and attribute type operand");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			String attributeType = tokens[arg];
			// Removal takes an attribute type name, checked against the known attribute types, not
			// a full attribute string as in give-unit-attribute.
			if (!_gameObjectAttributeTypesList.contains(attributeType)) {
				throw new IllegalLevelCommandException(command, "Specified attribute-type ["+attributeType+"] does not exist");
			}
			return new RemoveUnitAttributeCommand(gameObjectNameOrTypeOrRace, attributeType).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_REMOVEUNITPERMANENTWOUNDS)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *)");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			return new RemoveUnitPermanentWoundsCommand(gameObjectNameOrTypeOrRace).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GIVEUNITPERMANENTWOUND)) {
			if (tokens.length != 2 && tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) and optional numeric count operand");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			int count = Integer.MAX_VALUE/2;
			if (tokens.length>=arg+1) {
				try{
					count = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}
			return new GiveUnitPermanentWoundCommand(gameObjectNameOrTypeOrRace, count).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GIVEGOLD)) {
			if (tokens.length != 2 && tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires numeric operand and optional boolean operand (silent give)");
			}
			int arg=0;
			arg++;
			// Integer.parseInt accepts a leading minus sign, so "give-gold -50" parses to -50; no
			// sign check is made.
			int value = 0;
			try{
				value = Integer.parseInt(tokens[arg]);
			}catch(NumberFormatException e){
				throw new IllegalLevelCommandException(command, "Command requires numeric operand");
			}
			arg++;
			boolean silent = false;
			if (tokens.length>=arg+1) {
				silent =  StringHelper.parseBoolean(tokens[arg]);
			}
			return new GiveGoldCommand(value, silent).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GIVEUNITEXPERIENCE) || tokens[0].equals(COMMAND_GIVEUNITEXPERIENCEDIRECT)) {
			if (tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) and numeric operand");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			int value = 0;
			try{
				value = Integer.parseInt(tokens[arg]);
			}catch(NumberFormatException e){
				throw new IllegalLevelCommandException(command, "Command requires numeric operand");
			}
			// The boolean passed to GiveUnitExperienceCommand is true only for the -direct
			// keyword.
			return new GiveUnitExperienceCommand(gameObjectNameOrTypeOrRace, value, tokens[0].equals(COMMAND_GIVEUNITEXPERIENCEDIRECT)).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_UPGRADEUNIT)) {
			if (tokens.length != 3 && tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) and unit-type operand and optional boolean operand (only heroes)");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			String newGameObjectType = tokens[arg];
			if (!_gameObjectTypesList.contains(newGameObjectType)) {
				throw new IllegalLevelCommandException(command, "Specified unit-type ["+newGameObjectType+"] does not exist");
			}
			arg++;
			boolean onlyHeroes = false;
			// Testing length >= 4 is the same as tokens.length >= arg+1, because arg is 3 here;
			// the flag defaults to false.
			if (tokens.length>=4) {
				onlyHeroes = StringHelper.parseBoolean(tokens[arg]);
			}
			return new UpgradeUnitCommand(gameObjectNameOrTypeOrRace, newGameObjectType, onlyHeroes).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_GOTO)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires valid level-name operand (or * for current level)");
			}
			int arg=0;
			arg++;
			String levelName = tokens[arg];
			// As in unlock-level, the current level's own name is rejected only when the flag is
			// set; * is the form that refers to the owning level.
			if (exceptionOnMissingProductSpecificAsset && levelName.equals(levelObject.getName())) {
				throw new IllegalLevelCommandException(command, "Command in level-name ["+levelName+"] refers to itself. Use * in such case.");
			}else {
				if ("*".equals(levelName)) {
					levelName = levelObject.getName();
				}
				try{
					// The target level is loaded while parsing, to reject hidden levels and names
					// that cannot be loaded; a load failure is rethrown with the original
					// exception as the cause.
					LevelObject nextLevelObject = campaignObject.getLevelObject(levelName);
					if ("hidden".equals(nextLevelObject.getType())) {
						throw new IllegalLevelCommandException(command, "Referred level-name ["+levelName+"] is hidden");
					}
				}catch(CannotLoadCampaignLevelException e){
					throw new IllegalLevelCommandException(command, "Referred level-name ["+levelName+"] cannot be loaded", e);
				}
			}
			return new GoToLevelCommand(levelName).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_REMOVEUNITS) || tokens[0].equals(COMMAND_REMOVEUNITSBUTHEROES)) {
			if (tokens.length != 2 && tokens.length != 3 && tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *) and optional move-items-to-cache boolean and optional count operand");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			// Items move to the cache by default; an explicit boolean overrides this, and the
			// count can only follow that boolean.
			boolean moveItemsToCache = true;
			if (tokens.length>=3) {
				moveItemsToCache = StringHelper.parseBoolean(tokens[arg]);
			}
			arg++;
			int count;
			if (tokens.length>=4) {
				try{
					count = Integer.parseInt(tokens[arg]);
				}catch(NumberFormatException e){
					throw new IllegalLevelCommandException(command, "Command requires numeric operand");
				}
			}else {
				count = Integer.MAX_VALUE/2;
			}
			return new RemoveUnitsCommand(gameObjectNameOrTypeOrRace, moveItemsToCache, tokens[0].equals(COMMAND_REMOVEUNITSBUTHEROES), count).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_UNEQUIPITEMS) || tokens[0].equals(COMMAND_UNEQUIPITEMSCURSED)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires unit-name-or-type-or-race operand (or *)");
			}
			int arg=0;
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			return new UnequipItemsCommand(gameObjectNameOrTypeOrRace, tokens[0].equals(COMMAND_UNEQUIPITEMSCURSED)).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_ADDUNITSCACHE)) {
			if (tokens.length != 4) {
				throw new IllegalLevelCommandException(command, "Command requires valid cacheId operand: A-G, unit-name-or-type-or-race (or *) and boolean operand (skip heroes)");
			}
			int arg=0;
			arg++;
			String cacheId = tokens[arg];
			// The cache id must match an entry of CampaignTransferableData.CACHES exactly; the
			// same check is repeated in retrieve-units-cache and clear-units-cache.
			if (!Arrays.asList(CampaignTransferableData.CACHES).contains(cacheId)) {
				throw new IllegalLevelCommandException(command, "Command requires valid cacheId operand: A-G");
			}
			arg++;
			String gameObjectNameOrTypeOrRace = tokens[arg];
			arg++;
			// All three operands are required here, so skip-heroes has no default.
			boolean skipHeroes = StringHelper.parseBoolean(tokens[arg]);
			return new AddUnitsCacheCommand(cacheId, gameObjectNameOrTypeOrRace, skipHeroes).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_RETRIEVEUNITSCACHE)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires valid cacheId operand: A-G");
			}
			int arg=0;
			arg++;
			String cacheId = tokens[arg];
			if (!Arrays.asList(CampaignTransferableData.CACHES).contains(cacheId)) {
				throw new IllegalLevelCommandException(command, "Command requires valid cacheId operand: A-G");
			}
			return new RetrieveUnitsCacheCommand(cacheId).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_CLEARUNITSCACHE)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires valid cacheId operand: A-G");
			}
			int arg=0;
			arg++;
			String cacheId = tokens[arg];
			if (!Arrays.asList(CampaignTransferableData.CACHES).contains(cacheId)) {
				throw new IllegalLevelCommandException(command, "Command requires valid cacheId operand: A-G");
			}
			return new ClearUnitsCacheCommand(cacheId).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_SETVAL)) {
			if (tokens.length != 2 && tokens.length != 3) {
				throw new IllegalLevelCommandException(command, "Command requires variable-name operand and optional variable-value operand");
			}
			int arg=0;
			arg++;
			String variableName = tokens[arg];
			// Names beginning with any of ScriptProcessor.VAL_NAME_START_TAGS are rejected, so
			// scripts cannot set such variables; unset-val applies the same prefix rule.
			for (String valName : ScriptProcessor.VAL_NAME_START_TAGS) {
				if (variableName.startsWith(valName)) {
					throw new IllegalLevelCommandException(command, "Command cannot set ["+variableName+"] variable");
				}
			}
			arg++;
			// The value is kept as a script string; an omitted value gives null, which makes
			// "set-val x" build the same command as "unset-val x".
			String variableValueScript;
			if (tokens.length>=arg+1) {
				variableValueScript = tokens[arg];
			}else {
				variableValueScript = null;
			}
			return new SetVariableCommand(variableName, variableValueScript).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_UNSETVAL)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires variable-name operand");
			}
			int arg=0;
			arg++;
			String variableName = tokens[arg];
			for (String valName : ScriptProcessor.VAL_NAME_START_TAGS) {
				if (variableName.startsWith(valName)) {
					throw new IllegalLevelCommandException(command, "Command cannot set ["+variableName+"] variable");
				}
			}
			return new SetVariableCommand(variableName, null).withCondition(condition);
		}else if (tokens[0].equals(COMMAND_OPENPAGE)) {
			if (tokens.length != 2) {
				throw new IllegalLevelCommandException(command, "Command requires page-url operand");
			}
			int arg=0;
			arg++;
			String pageUrl = tokens[arg];
			// Only the prefix is checked, so both http and https addresses pass, and so does any
			// token that merely starts with those four letters.
			if (!pageUrl.startsWith("http")) {
				throw new IllegalLevelCommandException(command, "Command page url ["+pageUrl+"] is invalid (should start with http");
			}
			return new OpenPageCommand(pageUrl).withCondition(condition);
		}else {
			// Any first token not matched above, including one that differs only in letter case,
			// ends here.
			throw new IllegalLevelCommandException(command, "Unsupported command");
		}
	}
}
