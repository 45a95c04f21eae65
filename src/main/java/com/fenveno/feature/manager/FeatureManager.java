package com.fenveno.feature.manager;

import com.fenveno.credits.CreditsContainer;
import com.fenveno.domain.Dice;
import com.fenveno.domain.network.ProxyObject;
import com.fenveno.exception.CannotSaveConfigurationException;
import com.fenveno.exception.InitializationException;
import com.fenveno.feature.BooleanFeature;
import com.fenveno.feature.DateFeature;
import com.fenveno.feature.DiceFeature;
import com.fenveno.feature.DoubleFeature;
import com.fenveno.feature.IntegerFeature;
import com.fenveno.feature.StringFeature;
import com.fenveno.feature.base.Feature;
import com.fenveno.feature.helper.SortedProperties;
import com.fenveno.feature.manager.settings.AnimationWorkerSettings;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.feature.manager.settings.SoundClipSettings;
import com.fenveno.font.resources.FontResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.online.CheckVersionHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * This class contains all the Age of Fear features as constants, to be used in the source code. It is crucial for the
 * functionality of the game that the initialize() method is called before accessing any features. In order for new
 * features to have an effect in the code that they are transfer to, they have to be declared in the FeatureManager
 * class.
 */
@SuppressWarnings("nls")
public class FeatureManager {
	/**
	 * The logger is named after the simple class name, so log lines show "FeatureManager" without
	 * the package.
	 */
	private static final Logger logger = LoggerFactory.getLogger(FeatureManager.class.getSimpleName());

	// All features should be grouped into and put into separate public static final fields below as needed.

	// System features:
	// The first run feature - boolean, true if this is the first run of the game
	public static final BooleanFeature FIRST_RUN = new BooleanFeature("first.run", true);
	// The license agreement accepted status - boolean, true if license agreement has been accepted
	public static final BooleanFeature LICENSEEULA_ACCEPTED = new BooleanFeature("license.eula.accepted", true);
	// The verify game files flag - boolean, true if the game files on startup should be verified
	public static final BooleanFeature VERIFYGAMEFILES_ENABLED = new BooleanFeature("verify.game.files.enabled", true);
	// The last checked version - string, the last version checked by the user for any game files corruption
	public static final StringFeature VERIFYGAMEFILES_VERSIONCHECKED = new StringFeature(
		"last.run.version.checked", "");
	// The last run date - date, the last time the game was run
	public static final DateFeature LASTRUN_DATE = new DateFeature("last.run.date", new Date());
	// The last run version - string, the version of the game from the last time it was run
	public static final StringFeature LASTRUN_VERSION = new StringFeature("last.run.version", CreditsContainer.VERSION);
	// The please review us conversation enabled - boolean, true if the conversation should run
	public static final BooleanFeature REVIEWCONVERSATION_ENABLED = new BooleanFeature(
		"conversation.please.review.us.enabled", "AOF3".equals("AOF1") ? false
			: "AOF3".equals("AOF2") ? false
				: "AOF3".equals("AOF3") ? true
					: "AOF3".equals("AOF4") ? false
						: "AOF3".equals("AOFSHINOBI") ? false
							: "AOF3".equals("AOFFREE") ? false : false);
	/**
	 * Flag under key conversation.please.review.us.asked. It defaults to false, so a configuration
	 * without this key reads as not yet asked.
	 */
	public static final BooleanFeature REVIEWCONVERSATION_ASKED = new BooleanFeature(
		"conversation.please.review.us.asked", false);
	// The long time no see conversation played - boolean, true if the conversation was played
	public static final BooleanFeature LONGTIMENOSEECONVERSATION_PLAYED = new BooleanFeature(
		"conversation.long.time.no.see.played", false);
	// The campaign conversations enabled - boolean, true if campaign conversations should run.
	public static final BooleanFeature CAMPAIGNCONVERSATIONS_ENABLED = new BooleanFeature(
		"conversation.campaign.enabled", true);
	// The conversation scrolling enabled - boolean, true if the conversation text should scroll
	public static final BooleanFeature CONVERSATIONSSCROLL_ENABLED = new BooleanFeature(
		"conversation.scroll.enabled", false);
	// The license manager class - string, the fully qualified classname of the license manager
	public static final StringFeature LICENSEMANAGER_CLASS = new StringFeature("system.license.manager.class",
		"com.fenveno.license.NoCheckLicenseManager");
	// The AI debug frame class - string, the fully qualified classname of the AI debug frame
	public static final StringFeature AIDEBUGFRAME_CLASS = new StringFeature("game.ai.debug.frame.class",
		"com.fenveno.controller.ai.frame.SwingAIDebugFrame");

	// Game behavior features:
	// The move area use diameters enabled - boolean, true if the chessboard move area diameters should be displayed
	// during the move target selection in a battle
	public static final BooleanFeature MOVEAREAUSEDIAMETERS_ENABLED = new BooleanFeature(
		"game.move.area.use.diameters.enabled", true);
	// The movement area exported image resolution - the resolution of the movement area in pixels per meter
	public static final DoubleFeature MOVEAREAEXPORTIAMGE_PIXELSPERMETER = new DoubleFeature(
		"game.move.area.export.image.pixels.per.meter", 70.0);
	// The move area flatness factor - double, this parameter defines how much the move areas of a unit will be
	// trimmed taking in account the terrain
	public static final DoubleFeature MOVEAREA_FLATNESFACTOR = new DoubleFeature(
		"game.terrain.area.flattnes.factor", 0.03);
	// The script engine pool size - integer, the size of the maximum script engine instances allowed for reuse
	public static final IntegerFeature SCRIPTENGINEPOOL_SIZE = new IntegerFeature("game.script.engine.pool.size", 3);

	// Debug features:
	// The debug enabled feature - boolean, true if debug mode of the game is enabled
	public static final BooleanFeature DEBUG_ENABLED = new BooleanFeature("debug.enabled", false);
	// The debug static object outline enabled feature - boolean, true if the debug mode of the game should display the
	// outline of all game static objects
	public static final BooleanFeature DEBUGSTATICOBJECTOUTLINE_ENABLED = new BooleanFeature(
		"debug.static.object.outline.enabled", false);
	// The debug Java2D trace info enabled feature - boolean, true if the debug mode of the game should display Java2D
	// rendering specific trace info (layers refresh count, etc.)
	public static final BooleanFeature DEBUGJAVA2DTRACE_ENABLED = new BooleanFeature(
		"debug.java2d.trace.enabled", false);
	// The debug god mode enabled feature - boolean, true if the debug mode of the game should display the player turn
	// and allow actions for both sides
	public static final BooleanFeature DEBUGGODMODE_ENABLED = new BooleanFeature("debug.god.mode.enabled", false);
	// The debug observer controller enabled feature - boolean, true if the debug mode of the game should be controlled
	// by an AI player without the user participation
	public static final BooleanFeature DEBUGOBSERVER_ENABLED = new BooleanFeature(
		"debug.observer.controller.enabled", true);
	// The debug XML RPC factory enabled feature - boolean, true if the XML RPC debug server should be functional
	public static final BooleanFeature DEBUGXMLRPC_ENABLED = new BooleanFeature("debug.xml.rpc.enabled", false);
	// The debug GUI panels enabled feature - boolean, true if the GUI debug panels should be displayed instead of the
	// regular ones
	public static final BooleanFeature DEBUGCUSTOMALLBOARDS_ENABLED = new BooleanFeature(
		"debug.custom.all.boards.enabled", false);
	// The debug show clip region enabled feature - boolean, true if the debug mode of the game should display the
	// current clip region used while painting the battle board during a battle
	public static final BooleanFeature DEBUGCLIPREGION_ENABLED = new BooleanFeature(
		"debug.show.clip.region.enabled", false);
	// The debug show sound info feature - boolean, true if the debug mode of the game should display the information
	// of the sounds being played
	public static final BooleanFeature DEBUGSOUNDINFO_ENABLED = new BooleanFeature("debug.sound.info.enabled", false);
	// The debug show animation queue count feature - boolean, true if the debug mode of the game should display the
	// count of the animations ready to be shown
	public static final BooleanFeature DEBUGANIMATIONQUEUE_ENABLED = new BooleanFeature(
		"debug.animation.queue.display.enabled", false);
	// The debug display AI debug frame feature - boolean, true if the debug mode of the game should display the AI
	// debug frame
	public static final BooleanFeature DEBUGAIFRAME_ENABLED = new BooleanFeature("debug.ai.frame.enabled", false);
	// The debug display AI areas feature - boolean, true if the debug mode of the game should display the AI areas as
	// overlays over the game board
	public static final BooleanFeature DEBUGAIAREA_ENABLED = new BooleanFeature("debug.ai.area.enabled", false);
	// The debug display scrolling feature - boolean, true if the debug mode of the game should display the scrolling
	// information on the console
	public static final BooleanFeature DEBUGSCROLLING_ENABLED = new BooleanFeature("debug.scrolling.enabled", false);
	// The debug display AI evaluate methods enabled feature - boolean, true if the debug mode of the game should
	// display the AI evaluation information on the console and also save the updated evaluation methods inside the
	// evaluation folder
	public static final BooleanFeature DEBUGAIEVALUATE_ENABLED = new BooleanFeature("debug.ai.evaluate.enabled", false);
	// The AI sleep time feature - integer, the milliseconds to sleep after the AI has performed an action and before
	// it would attempt to find a new one
	public static final IntegerFeature DEBUGAISLEEP_TIME = new IntegerFeature("debug.ai.sleep", 0);
	// The information about the terrain area points - boolean, true if the debug mode of the game should show the
	// points of the terrain area when the player hovers with the mouse cursor over the different points of the move
	// area of the game object
	public static final BooleanFeature DEBUGTERRAINAREAPOINTS_ENABLED = new BooleanFeature(
		"debug.terrain.area.points.enabled", false);
	// The debug option to make all game objects available in shops - boolean, true if all game objects should be
	// available in all shops
	public static final BooleanFeature DEBUGSHOPALLGAMEOBJECTS_ENABLED = new BooleanFeature(
		"debug.shop.all.game.objects.enabled", false);
	// The debug option to make all items available in shops - boolean, true if all items should be available in all
	// items shops
	public static final BooleanFeature DEBUGSHOPALLITEMS_ENABLED = new BooleanFeature(
		"debug.shop.all.items.enabled", false);
	// The debug option to show during game object initialization the attributes that can evolve for a game object -
	// boolean, true if the evolvable attributes of a game object should be displayed during the initialization of the
	// game object
	public static final BooleanFeature DEBUGINITEVOlVEABLEATTRIBUTES_ENABLED = new BooleanFeature(
		"debug.game.object.init.evolveable.attributes.enabled", false);
	// The debug option to record events and store them to the disk - a new test case has to be in progress for this
	// debug option to work - boolean, true if the events should be recorded
	public static final BooleanFeature DEBUGEVENTRECORDING_ENABLED = new BooleanFeature(
		"debug.event.recording.enabled", false);
	// The global event time to sleep between subsequent global events - integer, the time to be slept between two
	// subsequent global events - required by the global event recording process
	public static final IntegerFeature DEBUGGLOBALEVENTSLEEP_TIME = new IntegerFeature(
		"debug.global.events.sleep", 0);
	// The debug screenshot interval feature - integer, if not 0 - the scheduled interval for taking screenshots
	// periodically
	public static final IntegerFeature DEBUGSCREENSHOT_INTERVAL = new IntegerFeature(
		"debug.screenshot.interval", 0);

	// Show features
	// The show gain messages feature - boolean, one if the player wants the gain messages to appear - the information
	// about what items and experience the player has gained in the battle
	public static final BooleanFeature SHOWGAINMESSAGES_ENABLED = new BooleanFeature(
		"messages.show.gain.info.enabled", true);
	// The show detailed dice information feature - boolean, one if the player wants to get detailed information about
	// the way the dice has been calculated and the different rolls included
	public static final BooleanFeature SHOWDETAILEDDICEINFO_ENABLED = new BooleanFeature(
		"messages.show.detailed.dice.info.enabled", true);
	// The show pop-up hint dialogs feature - boolean, true if the hint dialogs should be displayed
	public static final BooleanFeature SHOWHINT_ENABLED = new BooleanFeature(
		"messages.show.hint.enabled", true);
	// The turn log entries limit feature - integer, the maximum allowed number of turn log entries (per player) to be
	// displayed on the battle board
	public static final IntegerFeature TURNLOGENTRY_LIMIT = new IntegerFeature(
		"messages.turn.log.entry.limit", 6);
	// The show hint for non-original campaign files - boolean, true if the pop-up information dialog should be
	// displayed every time a campaign with non-original crc checksum is loaded
	public static final BooleanFeature CAMPAIGNMODDEDWARNING_ENABLED = new BooleanFeature(
		"messages.show.campaign.modded.enabled", true);

	// AI features:
	// The use concurrent workers in AI feature - boolean, one if the AI can use concurrent working threads in its
	// action evaluations
	public static final BooleanFeature AICONCURRENTWORKERS_ENABLED = new BooleanFeature(
		"ai.concurrent.workers.enabled", true);
	// The AI hero priority factor feature - double, used by the AI to prioritize attack on other heroes
	public static final DoubleFeature AIHEROPRIORITY_FACTOR = new DoubleFeature("ai.hero.priority.factor", 0.5);
	// The AI avoid flying units attack in long range feature - boolean, one if the AI can prefer moves that would
	// place its units out of the enemy move range, if attack is not possible and the target unit is flying
	public static final BooleanFeature AIAVOIDENEMYMOVERANGE_ENABLED = new BooleanFeature(
		"ai.avoid.enemy.range.enabled", false);
	/**
	 * Flag under key ai.terrain.area.cache.recreate.enabled. It defaults to false, so the cache
	 * recreation stays off unless the configuration sets it.
	 */
	public static final BooleanFeature AITERRAINAREARECREATECACHE_ENABLED = new BooleanFeature(
		"ai.terrain.area.cache.recreate.enabled", false);
	// The AI list of melee game object types feature - list of game object type ids that can be classified as melee
	// units for the
	// AI behavior purposes
	public static final StringFeature AIMELEEGAMEOBJECTTYPES = new StringFeature("ai.melee.units",
		"goblinsapper,inquisitor,nucleargoblinsapper,mandragora,magmagolem,vampirelord,vampirelady,"
		+ "elementalearth,matureslime,"
		+ "carnivorousivy,carnivorousivymutated");
	// The artillery game object types feature - list of game object type ids that can be classified as artillery units
	// for the AI behavior purposes
	public static final StringFeature AIARTILLERYGAMEOBJECTTYPES = new StringFeature("ai.artillery.units",
		"cannon,skullcatapult,dwarfrunemaster,alchemist,artificer,monk");
	// The cavalry game object types feature - list of game object type ids that can be classified as cavarly units for
	// the AI behavior purposes
	public static final StringFeature AICAVARLYGAMEOBJECTTYPES = new StringFeature(
		"ai.cavarly.units",
		"succubus,demonmistress,banshee,bansheeancient,shade,werewolf,harpy,dwarfflamethrower,dwarfforgemaster,giantspider,corruptedgiantspider,driderbloodmage");
	// The activate passive units feature - boolean, true by default. If the feature is enabled - the AI can activate
	// the passive units again - the passive behavior will be disabled.
	// If the feature is disabled (false) - the AI can not ever activate its units - never apply any passiveness toggle.
	public static final BooleanFeature AIACTIVATEPASSIVEUNITS_ENABLED = new BooleanFeature(
		"ai.activate.passive.units.enabled", true);

	// Controls features:
	// The selectable line snap distance in pixels
	public static final DoubleFeature SELECTABLEAREA_SNAPDISTANCE = new DoubleFeature(
		"controls.selectable.area.snap.distance", 30.0);
	// The automatic move target selection and drag and drop feature on the battle board - boolean, true by default,
	// when enabled allows the player to select the unit target with a simple click instead of selecting the
	// targeting action from a menu
	public static final BooleanFeature BATTLEBOARDDRAGDROP_ENABLED = new BooleanFeature(
		"controls.battle.board.draganddrop.enabled", true);
	// The item confirmation dialogs enabled feature - boolean, true by default
	// when enabled allows the player to choose to get or not to get a confirmation dialog when using a single use item
	public static final BooleanFeature CONFIRMSINGLEUSEITEMS_ENABLED = new BooleanFeature(
		"controls.confirm.signle.use.items.enabled", true);

	// Save game features:
	// The file path to the latest saved (manually) game - string - by default empty
	public static final StringFeature LATESTSAVEGAME_FILE = new StringFeature("savegame.latest", "");
	// The auto save enabled - boolean, true if the auto save feature is enabled
	public static final BooleanFeature AUTOSAVE_ENABLED = new BooleanFeature("savegame.autosave.enabled", true);
	// The victory save enabled - boolean, true if any player victory should be saved automatically
	public static final BooleanFeature BATTLEVICTORYSAVE_ENABLED = new BooleanFeature(
		"savegame.victory.enabled", true);
	// The save game files compression enabled - boolean, true if the save game files should be compressed
	public static final BooleanFeature SAVEGAME_COMPRESSION_ENABLED = new BooleanFeature(
		"savegame.compression.enabled", true);
	// The auto save files limit - integer, the limit of the automatic save files to be kept
	public static final IntegerFeature AUTOSAVEGAME_FILESLIMIT = new IntegerFeature("savegame.autosave.files.limit",
		10);
	// The save game folder - string, the path of the folder where the save game files should be saved
	public static final StringFeature SAVEGAME_FOLDER = new StringFeature("savegame.folder",
		OperatingSystemHelper.getGameHomeFolder() + "savegame");
	// The auto save game folder - string, the path of the folder where the auto save game files should be saved
	public static final StringFeature AUTOSAVEGAME_FOLDER = new StringFeature("savegame.autosave.folder",
		OperatingSystemHelper.getGameHomeFolder() + "savegame" + File.separator + "autosave");
	// The load battle board version check feature - boolean, true if the version of the savegame battle boards should
	// be checked for compatibility with the current version or not
	public static final BooleanFeature LOADBATTLEBOARD_VERSIONCHECK_ENABLED = new BooleanFeature(
		"savegame.version.check.enabled", true);
	// The load battle board patches execution feature - boolean, true if the patches for the savegame battle boards
	// should be executed in order to activate the newer features of the game
	public static final BooleanFeature LOADBATTLEBOARD_EXECUTEPATCHES_ENABLED = new BooleanFeature(
		"savegame.execute.patches.enabled", true);

	// Screenshot features:
	// The image prefix for the screenshot default filenames feature - default filenames are build on the pattern
	// prefix-current_time , where current_time is the system time in milliseconds
	public static final StringFeature SCREENSHOT_IMAGEPREFIX = new StringFeature(
		"screenshot.image.prefix", "screenshot-");
	// The image type feature for the screenshots - the image type should be one of the supported image types
	public static final StringFeature SCREENSHOT_IMAGETYPE = new StringFeature("screenshot.image.type", "png");

	// Battle features:
	// The combat dice parameter - the base dice used for combat attacks
	public static final Feature<Dice> BATTLE_COMBATDICE = new DiceFeature("game.combat.dice", Dice
		.parseDice("1d10"));
	// The surrounded enabled feature parameter - boolean, if true, there is a possibility that if a unit is surrounded
	// by three other units, it will have a 50% chance of missing the turn
	public static final BooleanFeature BATTLE_SURROUNDED_ENABLED = new BooleanFeature(
		"game.combat.surrounded.enabled", true);
	// The exhaustion enabled parameter - boolean, if true, there is a possibility that if a unit has used some skill in
	// its last turn it will not be able to use it in the next turn
	public static final BooleanFeature BATTLE_EXHAUSTION_ENABLED = new BooleanFeature(
		"game.combat.exhaustion.enabled", false);
	// The unstable summon enabled feature parameter - boolean, if true, there is a possibility that if a summoner has
	// just summoned a unit, he will not act in the current turn, but instead he will lose his control on the summoned
	// unit
	public static final BooleanFeature BATTLE_UNSTABLESUMMON_ENABLED = new BooleanFeature(
		"game.combat.unstable.summon.enabled", true);
	// The cooldown enabled feature - boolean, if true, there is a possibility that after a unit has cast a Cooldown
	// attack in its previous turn, it will not be able to move, only attack in its current turn
	public static final BooleanFeature BATTLE_COOLDOWN_ENABLED = new BooleanFeature(
		"game.combat.cooldown.enabled", true);
	// The backstab attack enabled feature - boolean, if true, the stronger units that attack weaker units from the back
	// will have bonuses to his attack
	public static final BooleanFeature BATTLE_BACKSTABATTACK_ENABLED = new BooleanFeature(
		"game.combat.backstab.attack.enabled", true);
	// The allies block move enabled feature - boolean, if true, the units that are surrounded by ally units can not
	// leave the field
	public static final BooleanFeature BATTLE_ALLIESBLOCKMOVE_ENABLED = new BooleanFeature(
		"game.combat.ally.block.move.enabled", true);
	// The global attributes enabled feature - boolean, if true, the global effect attributes will be changed during
	// the course of the game
	public static final BooleanFeature BATTLE_GLOBALATTRIBUTES_ENABLED = new BooleanFeature(
		"game.combat.global.attributes.enabled", true);

	// Game object features:
	// The move segmentation for all units enabled feature - boolean, true if all units should have segmented movement
	// in battle
	public static final BooleanFeature GAMEOBJECTSEGMENTEDMOVEALLUNITS_ENABLED = new BooleanFeature(
		"game.object.segmented.move.all.units.enabled", false);
	// The game object health point bonus feature - integer, the number of health points bonus that the player's units
	// would have
	public static final IntegerFeature GAMEOBJECT_HPBONUS = new IntegerFeature("game.object.hp.bonus", 0);
	// The name bundle enabled feature - boolean, true if the name bundle should be enabled for the game objects names
	public static final BooleanFeature GAMEOBJECTNAMEBUNDLE_ENABLED = new BooleanFeature(
		 "game.object.name.bundle.enabled", true);
	// The game object evolve and upgrades enabled feature - boolean, true if evolves and upgrades should be enabled in
	// the game
	public static final BooleanFeature GAMEOBJECTEVOLVEUPGRADES_ENABLED = new BooleanFeature(
		 "game.object.evolve.upgrades.enabled", true);
	// The game object items enabled feature - boolean, true if items should be enabled for the game objects
	public static final BooleanFeature GAMEOBJECTITEMS_ENABLED = new BooleanFeature(
		 "game.object.items.enabled", true);
	// The bonus factor used when buying an item from a shop and then yielding it or selling it - double
	public static final DoubleFeature GAMEOBJECTITEMSSELLPRICE_RATIO = new DoubleFeature(
		"game.object.items.sell.price.ratio", 0.25);
	// The team size feature - integer, the limit of units in the player team in a battle
	public static final IntegerFeature GAMEOBJECT_TEAMSIZE = new IntegerFeature(
		"game.object.player.team.size", 32);
	// The bribe price ratio of the gold needed to buy the enemy unit is multiplied by this stat
	public static final DoubleFeature GAMEOBJECT_BRIBEPRICERATIO = new DoubleFeature(
		"game.object.bribe.price.ratio", 1.0);
	// If set to true, all the player's team gets items.
	// If set to false, only the selected hero gets items.
	public static final BooleanFeature GAMEOBJECTITEMSALLUNITS_ENABLED = new BooleanFeature(
		"game.object.items.all.units.enabled", "AOF3".equals("AOF1") ? false
		 : "AOF3".equals("AOF2") ? false
		 : "AOF3".equals("AOF3") ? false
		 : "AOF3".equals("AOF4") ? false
		 : "AOF3".equals("AOFSHINOBI") ? true
		 : "AOF3".equals("AOFFREE") ? false : false);
	/**
	 * Each branch compares the fixed literal "AOF3" with an edition name, so only the "AOF3"
	 * branch can match and the default is false. The last branch ends in the equals call itself
	 * rather than a trailing ": false", which gives the same false. The same pattern sets
	 * REVIEWCONVERSATION_ENABLED above and several defaults below, and each yields its "AOF3"
	 * branch value.
	 */
	public static final BooleanFeature GLOBALEVENTS_ENABLED = new BooleanFeature(
		"game.global.events.enabled", "AOF3".equals("AOF1") ? true
			: "AOF3".equals("AOF2") ? false
				: "AOF3".equals("AOF3") ? false
					: "AOF3".equals("AOF4") ? false
						: "AOF3".equals("AOFSHINOBI") ? false
							: "AOF3".equals("AOFFREE"));
	// The global event trigger chance defines the rough chance for a global event to start getting postponed at all
	public static final DoubleFeature GLOBALEVENTS_CHANCE = new DoubleFeature("game.global.events.chance", 0.5);
	// The global event postpone dice defines the random number of turns to be postponed for the triggering of the
	// event, after that chance
	public static final DiceFeature GLOBALEVENTS_POSTPONEDICE = new DiceFeature(
		"game.global.events.postpone.dice", Dice.parseDice("1d3+3"));
	// The global event next postpone sequence dice defines the random number of turns to be postponed for the
	// triggering of the next event
	public static final DiceFeature GLOBALEVENTS_NEXTDICE = new DiceFeature(
		"game.global.events.triggered.dice", Dice.parseDice("2d5+8"));

	// Open world map features:
	// The open world levels enabled feature - boolean, true if the open world levels are enabled for the player. If
	// such are enabled - every map point on the map will have a chance to be an open world map level
	public static final BooleanFeature OPENWORLDLEVELS_ENABLED = new BooleanFeature(
		"world.map.open.world.levels.enabled", true);
	// The open world battles count on a map feature - integer, if open world levels are enabled - this defines how many
	// battle levels can a map point have
	public static final IntegerFeature OPENWORLDBATTLES_COUNT = new IntegerFeature(
		"world.map.open.world.levels.battle.count", 4);
	// The open world shops count on a map feature - integer, if open world levels are enabled - this defines how many
	// shops can a map point have
	public static final IntegerFeature OPENWORLDSHOPS_COUNT = new IntegerFeature(
		"world.map.open.world.levels.shop.count",
		"AOF3".equals("AOF1") ? 0
			: "AOF3".equals("AOF2") ? 0
				: "AOF3".equals("AOF3") ? 0
					: "AOF3".equals("AOF4") ? 0
						: "AOF3".equals("AOFSHINOBI") ? 0
							: "AOF3".equals("AOFFREE") ? 1 : 0);

	// Game balance features:
	// The game object experience given for completing a team campaign with a hero is multiplied with this stat
	public static final DoubleFeature GAMEOBJECT_EXPERIENCEFROMTEAMCAMPAIGNRATIO = new DoubleFeature(
		"game.object.experience." + "AOF3".toLowerCase(Locale.US) + ".from.team.campaign.ratio",
		"AOF3".equals("AOF1") ? 1.2
			: "AOF3".equals("AOF2") ? 0.8
				: "AOF3".equals("AOF3") ? 0.6
					: "AOF3".equals("AOF4") ? 0.6
						: "AOF3".equals("AOFSHINOBI") ? 1.0
							: "AOF3".equals("AOFFREE") ? 1.2 : 1.0);
	// The game object experience given for completing some extra battle with a hero is multiplied with this stat
	public static final DoubleFeature GAMEOBJECT_EXPERIENCEFROMEXTRACAMPAIGNRATIO = new DoubleFeature(
		"game.object.experience." + "AOF3".toLowerCase(Locale.US) + ".from.extra.campaign.ratio",
		"AOF3".equals("AOF1") ? 0.8
			: "AOF3".equals("AOF2") ? 0.6
				: "AOF3".equals("AOF3") ? 0.4
					: "AOF3".equals("AOF4") ? 0.4
						: "AOF3".equals("AOFSHINOBI") ? 0.6
							: "AOF3".equals("AOFFREE") ? 0.8 : 0.6);
	// The experience given for the heroes is multiplied with this stat
	public static final DoubleFeature GAMEOBJECT_HEROESEXPERIENCERATIO = new DoubleFeature(
		"game.object.experience." + "AOF3".toLowerCase(Locale.US) + ".for.heroes.ratio",
		"AOF3".equals("AOF1") ? 0.8
			: "AOF3".equals("AOF2") ? 0.6
				: "AOF3".equals("AOF3") ? 0.4
					: "AOF3".equals("AOF4") ? 0.4
						: "AOF3".equals("AOFSHINOBI") ? 0.6
							: "AOF3".equals("AOFFREE") ? 1.0 : 0.6);
	// The experience gained for the attacker for a normal hit on the target is multiplied by this ratio
	public static final DoubleFeature GAMEOBJECT_EXPERIENCEFROMHITSRATIO = new DoubleFeature(
		"game.object.experience." + "AOF3".toLowerCase(Locale.US) + ".from.hits.ratio", 1.0);
	// The experience gained for the attacker for an area hit on the target is multiplied by this ratio
	public static final DoubleFeature GAMEOBJECT_EXPERIENCEFROMAREAHITSRATIO = new DoubleFeature(
		"game.object.experience.from.hits.area.ratio", 0.5);
	// The experience gained for the attacker for a detonate hit on the target(s) is multiplied by this ratio
	public static final DoubleFeature GAMEOBJECT_EXPERIENCEFROMDETONATEHITSRATIO = new DoubleFeature(
		"game.object.experience.from.hits.detonate.ratio", 2.0);
	// The experience gained for the attacker for a chain hit on the target(s) is multiplied by this ratio
	public static final DoubleFeature GAMEOBJECT_EXPERIENCEFROMCHAINHITSRATIO = new DoubleFeature(
		"game.object.experience.from.hits.chain.ratio", 0.75);
	// The experience gained for the attacker for a poison hit is gained, the given damage is limited with this number
	public static final IntegerFeature GAMEOBJECT_EXPERIENCEFROMPOISONLIMIT = new IntegerFeature(
		"game.object.experience.from.hits.poison.limit", 3);
	// The combat morale feature enabled - boolean, if true, the updated combat morale system will be used when
	// calculating the outcomes of the attack - units in different morale states should receive negative or positive
	// modifiers to their outcomes
	public static final BooleanFeature BATTLE_MORALE_ENABLED = new BooleanFeature("game.combat.morale.enabled",
		true);
	/**
	 * Declared as Feature<Dice> like BATTLE_COMBATDICE, and parsed from a dice string when the
	 * class loads. In the same notation as "1d10" above, "1d3" is one three-sided die giving 1 to
	 * 3.
	 */
	public static final Feature<Dice> BATTLE_PANIC_COMBATDICE = new DiceFeature("game.combat.morale.panic.dice",
		Dice.parseDice("1d3"));
	// Units affected morale range
	public static final DoubleFeature MORALEAFFECTED_RANGE = new DoubleFeature(
		"game.object.morale.affected.range", 5.5);
	// AI potions experience limit feature
	public static final IntegerFeature AIPOTIONS_EXPERIENCELIMIT = new IntegerFeature(
		"game.combat.ai.potions.experience.limit", 1300);
	// The chance of a player unit to get permanent wounds at an attack resulting in more than 30% damage in the hit.
	public static final DoubleFeature GAMEOBJECTPERMANENETWOUNDS_CHANCE = new DoubleFeature(
		"game.object.permenent.wounds.chance", 0.25);
	// Permanent wounds mode feature
	public static final StringFeature GAMEOBJECTPERMANENETWOUNDS_MODE = new StringFeature(
		"game.object.permenent.wounds.mode", "Always");
	// Permanent death mode feature
	public static final StringFeature GAMEOBJECTPERMANENETDEATH_MODE = new StringFeature(
		"game.object.permenent.death.mode", "Always");
	// Racial Animosity Morale Penalty feature
	public static final BooleanFeature GAMEOBJECTRACIALANIMOSITYMORALE_ENABLED = new BooleanFeature(
		"game.object.racial.animosity.morale.enabled", true);
	// Cheat luck when rolling a dice feature
	public static final BooleanFeature CHEATDICE_ENABLED = new BooleanFeature("game.combat.cheat.dice.enabled",
		true);
	/**
	 * Integer paired with CHEATDICE_ENABLED above, with a default of 1.
	 */
	public static final IntegerFeature CHEATDICE_LUCKFACTOR = new IntegerFeature(
		"game.combat.cheat.dice.luck.factor", 1);
	// Random Items Feature
	public static final BooleanFeature RANDOMITEMS_ENABLED = new BooleanFeature("game.object.random.items.enabled",
		true);
	// A feature for disabling the first turn of the game
	public static final BooleanFeature DEPLOYTURN_ENABLED = new BooleanFeature(
		"game.combat.deploy.turn.enabled", true);
	// The experience cut percentage limit - the value should be between 0 and 100.
	public static final IntegerFeature NEXTLEVELEXPERIENCE_CUT_LIMIT = new IntegerFeature(
		"game.object.next.level.experience.cut.limit", 60);
	// A flag that controls whether the player should auto-gain items after each victorious battle.
	// It is disabled by default.
	public static final BooleanFeature AUTOGAIN_ITEMS_ENABLED = new BooleanFeature(
		"game.combat.autogain.items.enabled", false);

	/**
	 * Display features:
	 */
	// The display mode to be used
	public static final StringFeature DISPLAY_MODE = new StringFeature("display.mode", OperatingSystemHelper
		.isMacOSX() || OperatingSystemHelper.isLinux() ? DisplayManagerSettings.DISPLAYMODE_OPENGL : DisplayManagerSettings.DISPLAYMODE_JAVA2D);
	// The force hardware accelerated images load feature - boolean, true if images should be created forcedly as
	// compatible with the graphics configuration (useful to force hardware optimization on Linux)
	public static final BooleanFeature FORCEHARDWAREACCELERATEDIMAGESLOAD_ENABLED = new BooleanFeature(
		"display.image.force.hardware.acceleration.enabled", false);
	// The force hardware accelerated scaling feature - boolean, true if the game ui should be rendered using the
	// hardware (if it is available at all)
	public static final BooleanFeature HARDWAREACCELERATEDSCALING_ENABLED = new BooleanFeature(
		"display.frame.drawing.hardware.acceleration.enabled", OperatingSystemHelper.isMacOSX());
	// The force maximum priority for the display threads in the application
	public static final BooleanFeature DISPLAYTHREADMAXPRIORITY_ENABLED = new BooleanFeature(
		"display.thread.maximum.priority.enabled", true);
	// The optimized Graphics2D usage enabled feature - boolean, true if optimized Graphics2D instances should be used
	// to show images and subimages (tiles)
	public static final BooleanFeature OPTIMIZEDGRAPHICS2D_ENABLED = new BooleanFeature(
		"display.optimized.graphics2d.enabled", true);
	// The game renderings double buffer feature - boolean, when enabled the game rendering would be drawn to an image
	// buffer
	public static final BooleanFeature DISPLAYDOUBLEBUFFER_ENABLED = new BooleanFeature(
		"display.frame.double.buffer.enabled", false);
	// Display quality level of the rendering - 0 is normal quality image render, and 4 is highest quality level.
	public static final IntegerFeature RENDERING_QUALITY_LEVEL = new IntegerFeature(
		"display.render.quality.level", 4);
	// The custom cursors enabled feature - boolean, true if the custom cursors defined by system should be used
	// instead of the animated custom cursors defined in the game - particularly useful for Mac OS X systems.
	public static final BooleanFeature FORCECUSTOMCURSORS_ENABLED = new BooleanFeature(
		"display.image.force.custom.cursors.enabled", OperatingSystemHelper.isMacOSX());
	// The overlay panes decorative borders enabled feature - boolean, true if there should be used decorative borders
	// around each pane that is displayed over the chessboard
	public static final BooleanFeature OVERLAYPANEDECORATIVEBORDER_ENABLED = new BooleanFeature(
		"display.frame.border.decorative.enabled", false);
	// The button icons and color schemes caching feature - boolean, true if the button subimages and color scheme
	// styles should be cached to improve the rendering time
	public static final BooleanFeature CACHEDBUTTONS_ENABLED = new BooleanFeature("display.button.cached.enabled",
		true);
	// The non-alpha images acceleration optimization enabled feature - boolean, true if non-alpha images statistics
	// should be gathered to improve the rendering time
	public static final BooleanFeature OPTIMIZENONALPHAIMAGEACCELERATION_ENABLED = new BooleanFeature(
		"display.image.nonalpha.optimize.acceleration.enabled", true);
	// The alpha images acceleration optimization enabled feature - boolean, true if alpha images statistics should be
	// gathered to improve the rendering time
	public static final BooleanFeature OPTIMIZEALPHAIMAGEACCELERATION_ENABLED = new BooleanFeature(
		"display.image.alpha.optimize.acceleration.enabled", true);
	// The terrain tiles size length - integer, the size of one side of the terrain tile - the terrain images will be
	// drawn with tiles of this side size
	public static final IntegerFeature TERRAIN_TILESSIZE = new IntegerFeature("display.image.terrain.tiles.size",
		128);
	// The terrain tiled background drawing enabled - boolean, true if the background terrain would be drawn using
	// tiles
	public static final BooleanFeature TERRAINTILES_ENABLED = new BooleanFeature(
		"display.image.terrain.tiles.enabled", true);
	// The AI execution during animation enabled - boolean, true if the AI would continue executing actions while
	// animation is shown
	public static final BooleanFeature EXECUTEAIONANIMATION_ENABLED = new BooleanFeature(
		"display.animation.execute.ai.while.animation.enabled", true);
	// The animation stopping to be executed in the background when the board is scrolling - boolean, true if the
	// animation should be stopped for the time while the board is scrolling
	public static final BooleanFeature STOPBACKGROUNDANIMATIONONSCROLL_ENABLED = new BooleanFeature(
		"display.animation.background.stop.on.scroll.enabled", true);
	// The animation should skip rendering each N cycles for better performance - by default - each 3 cycles
	public static final IntegerFeature BACKGROUNDANIMATIONSKIPRENDER_RATE = new IntegerFeature(
		"display.animation.background.render.skip.rate", 3);
	// The skip frames for animation controller feature - boolean, if true and there are too many pending frames for an
	// animation, the controller will attempt to skip frames and update only the last needed frame of the animation -
	// this feature will cause problems if the animation is skipping too many frames, so the actions that are executed
	// after the animation start would start too early
	public static final BooleanFeature DISPLAYANIMATIONSKIPFRAMES_ENABLED = new BooleanFeature(
		"display.frame.animation.skip.frames.enabled", true);
	// The information about the game frame update display enabled feature - boolean, true if the debug mode of the game
	// should display the information when the game frame is requested for updates
	public static final BooleanFeature DISPLAYSTATS_ENABLED = new BooleanFeature("display.stats.enabled", false);
	// The subarea's rendering areas granularity is the size of the subareas used for rendering. This parameter in
	// meters
	public static final DoubleFeature AREARENDERING_GRANULARITY = new DoubleFeature(
		"display.render.area.granularity", 10.0);
	// The display background no erase enabled feature - boolean, true if the the main background game screen should be
	// drawn without a background erase for better performance
	public static final BooleanFeature BACKGROUNDNOERASE_ENABLED = new BooleanFeature(
		"display.background.no.erase.enabled", true);
	// The terrain effects in the battle of the heroes enabled feature - boolean, true if the special terrain of the
	// heroes' battle can be used in the display
	public static final BooleanFeature TERRAINEFFECTS_ENABLED = new BooleanFeature(
		"display.battle.board.terrain.effects.enabled", false);
	// The round buttons enabled feature - boolean, true if the edges of the buttons should be round instead of normal
	// edges
	public static final BooleanFeature ROUNDBUTTONS_ENABLED = new BooleanFeature(
		"display.frame.button.round.enabled", true);
	// The display full screen mode selection feature - boolean, true if full screen mode should be displayed instead
	// of window mode
	public static final BooleanFeature DISPLAYFULLSCREEN_ENABLED = new BooleanFeature(
		"display.frame.fullscreen.enabled", true);
	// The ingame resolution to be displayed if the game will be run in full screen mode
	public static final StringFeature FULLSCREEN_RESOLUTION = new StringFeature(
		"display.frame.fullscreen.resolution", DisplayManagerSettings.FULLSCREEN_RESOLUTION_AUTOSELECT);
	// The index of the device to display the game. By default, game displays the game on the current display device
	public static final IntegerFeature FULLSCREEN_DISPLAYDEVICE = new IntegerFeature(
		"display.frame.fullscreen.device", DisplayManagerSettings.DISPLAYDEVICE_DEFAULT);
	// The ingame resolution to be displayed in the game window mode
	public static final StringFeature WINDOW_RESOLUTION = new StringFeature(
		"display.frame.window.resolution", DisplayManagerSettings.WINDOW_RESOLUTION_DEFAULT);
	// The quick selection enabled feature - boolean, true if the quick right click selection should be enabled by
	// default
	public static final BooleanFeature QUICKSELECTION_ENABLED = new BooleanFeature(
		"display.quick.selection.enabled", true);
	// The action probability display enabled feature - boolean, true if the probability panel for an action should be
	// displayed
	public static final BooleanFeature SHOWACTIONPROBABILITY_ENABLED = new BooleanFeature(
		"display.show.action.probability.enabled", true);
	// The hover move areas enabled feature - boolean, true if the area of moves for a selected unit should be
	// automatically updated if the unit is selected and the mouse cursor hovers above the different hexagons on the
	// chessboard
	public static final BooleanFeature SHOWHOVERMOVEAREA_ENABLED = new BooleanFeature(
		"display.show.hover.move.area.enabled", true);
	// The smart camera which is closer to the game units feature - boolean, true if the smart camera moves after the
	// moves of the different units should be enabled
	public static final BooleanFeature SMARTCAMERA_ENABLED = new BooleanFeature(
		"display.show.smart.camera.enabled", true);
	// The smart camera restore timeout measured in seconds
	public static final IntegerFeature SMARTCAMERARESTORE_TIMEOUT = new IntegerFeature(
		"display.show.smart.camera.restore.timeout", 15);
	// The smart camera restore enable feature - boolean, true if the smart camera should restore from a moved position
	public static final BooleanFeature SMARTCAMERARESTORE_ENABLED = new BooleanFeature(
		"display.show.smart.camera.restore.enabled", true);
	// The menu icons for buttons enabled feature - boolean, true if menu icons for buttons should be used
	public static final BooleanFeature MENUICONS_ENABLED = new BooleanFeature(
		"display.image.menu.icons.enabled", true);
	// The terrain enabled feature - boolean, true if terrain should be used
	public static final BooleanFeature TERRAIN_ENABLED = new BooleanFeature("display.image.terrain.enabled",
		true);
	// The number of directions for images rotation - the directions are used to extrapolate the different images
	// which would eventually replace the default rotation algorithm of the displaying subsystem - the default rotation
	// algorithm would be used if there is an image which is not in the preselected set of rotation directions
	public static final IntegerFeature ROTATION_DIRECTIONS_NUMBER = new IntegerFeature(
		"display.image.rotation.directions.number", 56);
	// The ratio of each of the steps to be used for image resizing algorithm
	public static final DoubleFeature RESIZE_STEP_RATIO = new DoubleFeature("display.image.resize.step.ratio",
		1.07);
	// The usage of the GameObject paintables for painting the units feature - boolean, true if the GameObject
	// paintables should be used to render the units on the chessboard
	public static final BooleanFeature GAMEOBJECTSPAINTABLES_ENABLED = new BooleanFeature(
		"display.image.gameobject.paintable.enabled", true);
	// The usage of the monster sprite for painting the units on the battle board feature - boolean, true if the units
	// that haven't used its move in a turn should still be displayed as not used (tired) by drawing monster sprite over
	// the monster image when the board is being drawn
	public static final BooleanFeature GAMEOBJECTSPRITES_ENABLED = new BooleanFeature(
		"display.image.gameobject.sprite.enabled", true);
	// The usage of the portrait background auras feature - boolean, true if the units on the battle board that are
	// currently executing some kind of special action should display a background aura
	public static final BooleanFeature GAMEOBJECTPORTRAITBACKGROUND_ENABLED = new BooleanFeature(
		"display.image.gameobject.portrait.background.enabled", true);
	// The usage of the HUD animated marker to show the currently selected unit feature - boolean, true if an animated
	// marker should mark each newly selected unit
	public static final BooleanFeature GAMEOBJECTANIMATEDTARGETMARKER_ENABLED = new BooleanFeature(
		"display.image.gameobject.hud.animated.target.marker.enabled", true);
	// The usage of HUD status indicators (sleep, etc.) above the unit images feature - boolean, true if when a unit has
	// some special status it should be shown above its image, usually with some kind of an icon
	public static final BooleanFeature GAMEOBJECTSTATUSINDICATORS_ENABLED = new BooleanFeature(
		"display.image.gameobject.hud.status.indicator.enabled", true);
	// The usage of the animated custom cursors feature - boolean, true if the custom mouse cursors should be displayed
	public static final BooleanFeature CUSTOMCURSORS_ENABLED = new BooleanFeature(
		"display.image.custom.cursors.enabled", true);
	// The maximum FPS at which the images from the animations previously loaded to memory should be ever shown
	public static final IntegerFeature ANIMATION_FPS_MAXIMUM = new IntegerFeature(
		"display.image.animation.fps.maximum", 30);
	// The usage of blinking buttons feature - boolean, true if blinking buttons should be used
	public static final BooleanFeature BLINKINGICON_ENABLED = new BooleanFeature("display.icon.blinking.enabled",
		true);
	// The speed value at which the frames for the different images should be shown - higher value means slower
	// animation
	public static final IntegerFeature ANIMATION_SPEED = new IntegerFeature("display.image.animation.speed", AnimationWorkerSettings.ANIMATIONSPEED_NORMAL);
	// The gameobject move sway display enabled feature - boolean, true if the selected unit should have a slower
	// swaying movement over the HUD layer when it has to perform a move
	public static final BooleanFeature GAMEOBJECTMOVESWAY_ENABLED = new BooleanFeature(
		"display.image.animation.gameobject.move.sway.enabled", true);
	// The usage of tooltips feature - boolean, true if the menu tooltips should be used - they display extra
	// information when the player hovers with the mouse over some specific menu item element
	public static final BooleanFeature TOOLTIPS_ENABLED = new BooleanFeature("display.frame.tootltips.enabled",
		true);
	// The paper texture backgrounds usage enabled feature - boolean, true if paper texture panes for the text areas
	// should be used instead of rectangle panes
	public static final BooleanFeature BACKGROUND_TEXTURE_ENABLED = new BooleanFeature(
		"display.frame.background.texture.enabled", true);
	// The supported resolutions of the system filter feature - boolean, one if the game resolutions which would be used
	// for the length and the width of the game should be filtered by the hardware information
	public static final BooleanFeature FILTERINCOMPATIBLEMODES_ENABLED = new BooleanFeature(
		"display.frame.fullscreen.filter.incompatible.modes.enabled", true);
	// The display transparency of the conversation dialog
	public static final DoubleFeature FRAMETRANSPARENCY_CONVERSATION = new DoubleFeature(
		"display.frame.transparency.conversation", 0.80);
	// The default display transparency
	public static final DoubleFeature FRAMETRANSPARENCY_DEFAULT = new DoubleFeature(
		"display.frame.transparency.default", 0.40);
	// The display transparency of the black overlays
	public static final DoubleFeature FRAMETRANSPARENCY_OVERLAY = new DoubleFeature(
		"display.frame.transparency.overlay", 0.40);
	// The display transparency of the text overlays
	public static final DoubleFeature FRAMETRANSPARENCY_TEXT = new DoubleFeature(
		"display.frame.transparency.text", 0.5);
	// The display transparency of the location text overlays
	public static final DoubleFeature FRAMETRANSPARENCY_LOCATION = new DoubleFeature(
		"display.frame.transparency.location", 1.0);
	// The drag and drop threshold - integer in pixels
	public static final IntegerFeature DRAGANDDROP_THRESHOLD = new IntegerFeature(
		"display.frame.draganddrop.threshold", 14);
	// The drag and drop timeout - integer in milliseconds after which the frame updates.
	public static final IntegerFeature DRAGANDDROP_TIMEOUT = new IntegerFeature("display.frame.draganddrop.timeout",
		250);
	// The scroll to threshold - integer in pixels
	public static final IntegerFeature SCROLLTO_THRESHOLD = new IntegerFeature(
		"display.frame.scrollto.threshold", 3);
	// The feature to control use of default rendering hints feature - boolean, true if the rendering hints should be
	// set using
	// the default hints settings
	public static final BooleanFeature RENDERING_HINTS_ENABLED = new BooleanFeature(
		"display.render.hints.enabled", true);

	// The default scale in pixels that is used in the display
	private static final double DEFAULT_SCALE = 38d;
	/**
	 * First preset display scale, 22 by default, which is smaller than the shared 38 default.
	 */
	public static final DoubleFeature DISPLAY_SCALE1 = new DoubleFeature("display.render.scale.1", 22d);
	/**
	 * Uses DEFAULT_SCALE, the same value as DISPLAY_SCALE. A fresh configuration therefore starts
	 * with the current scale equal to this second preset.
	 */
	public static final DoubleFeature DISPLAY_SCALE2 = new DoubleFeature("display.render.scale.2", DEFAULT_SCALE);
	/**
	 * Third preset display scale, 55 by default, which is larger than the shared 38 default.
	 */
	public static final DoubleFeature DISPLAY_SCALE3 = new DoubleFeature("display.render.scale.3", 55d);
	/**
	 * Current display scale. Its default of 38 comes from DEFAULT_SCALE, so it matches
	 * DISPLAY_SCALE2 until the configuration changes either one.
	 */
	public static final DoubleFeature DISPLAY_SCALE = new DoubleFeature("display.render.scale", DEFAULT_SCALE);
	/**
	 * Scale value tied to terrain pattern drawing, 30 by default. It sits beside
	 * ZOOM_FACTOR_TERRAIN_PATTERN_LEVEL below, which expresses a pattern threshold as a zoom
	 * factor instead.
	 */
	public static final DoubleFeature DISPLAY_SCALE_TERRAIN_PATTERN_LEVEL = new DoubleFeature(
			"display.render.scale.terrain.pattern.level", 30d);
	// Maximum zoom factor used by the game.
	public static final DoubleFeature MAX_ZOOM_FACTOR = new DoubleFeature("display.render.zoom.factor.max", 1.6d);
	// Minimum zoom factor used by the game.
	public static final DoubleFeature MIN_ZOOM_FACTOR = new DoubleFeature("display.render.zoom.factor.min", 0.5d);
	/**
	 * Zoom factor speed, 1.3 by default. It is declared next to the 0.5 to 1.6 zoom factor range
	 * above.
	 */
	public static final DoubleFeature ZOOM_FACTOR_SPEED = new DoubleFeature("display.render.zoom.factor.speed", 1.3d);
	// Zoom factor at which we would start painting pattern terrain as opposed to plain monochrome terrain.
	public static final DoubleFeature ZOOM_FACTOR_TERRAIN_PATTERN_LEVEL = new DoubleFeature(
			"display.render.zoom.factor.terrain.pattern.level", 1.5d);
	// Intro text font feature
	public static final StringFeature INTROTEXT_FONT = new StringFeature("display.text.intro.font",
		FontResources.AMARANTH_FONT);
	// Intro text font size
	public static final DoubleFeature INTROTEXT_FONTSIZE = new DoubleFeature("display.text.intro.font.size", 23d);
	// Button text font feature
	public static final StringFeature BUTTONTEXT_FONT = new StringFeature("display.text.button.font", FontResources.TUFFY_FONT);
	// Effect text font feature
	public static final StringFeature EFFECTTEXT_FONT = new StringFeature("display.text.effect.font", FontResources.FIBEL_FONT);
	// Default text font feature
	public static final StringFeature DEFAULTTEXT_FONT = new StringFeature("display.text.default.font",
		FontResources.DEJAVUSANS_FONT);
	// Default text font size
	public static final DoubleFeature DEFAULTTEXT_FONTSIZE = new DoubleFeature("display.text.default.font.size", 13d);
	// The interval in milliseconds at which the game status monitor panel is refreshed with new information
	public static final IntegerFeature STATUSMONITOR_REFRESHINTERVAL = new IntegerFeature(
		"display.status.monitor.refresh.interval", 5000);
	// The interval in milliseconds at which the game team selection panel for battle is refreshed with new information
	public static final IntegerFeature TEAMSELECTION_REFRESHINTERVAL = new IntegerFeature(
		"display.team.selection.refresh.interval", 500);
	// The units in which the scroll pane increases the visible region per arrow scroll
	public static final IntegerFeature SCROLLPANE_SCROLLUNITS = new IntegerFeature(
		"display.frame.scroll.pane.units", 60);

	// Sound features:
	// The sound support parameter - string, the sound mode to be used
	public static final StringFeature SOUND_MODE = new StringFeature("sound.mode", SoundClipSettings.SOUNDMODE_OPENAL);
	// The asynchronous playing of the sound effects enabled feature - boolean, true if the sound effects should be
	// played when requested in paralel with the other playing effects, without waiting for the effects to be finished.
	// This parameter is particularly useful when playing effects with sounds, which are longer than the standard 1
	// second of sound
	public static final BooleanFeature SOUNDASYNCHRONOUSPLAY_ENABLED = new BooleanFeature(
		"sound.effects.asynchronous.play.enabled", false);
	// The sound effects volume feature - integer, if the sound support is openal it would set the default volume for
	// the sound effects
	public static final IntegerFeature SOUNDEFFECT_VOLUME = new IntegerFeature("sound.effects.volume", 50);
	// The ambient music volume feature - integer, if the sound support is openal it would set the default volume for
	// the ambient music
	public static final IntegerFeature SOUNDMUSIC_VOLUME = new IntegerFeature("sound.music.volume", 50);
	// The voiceovers volume feature - integer, if the sound support is openal it would set the default volume for
	// the voiceovers during the heroes battles
	public static final IntegerFeature SOUNDVOICEOVER_VOLUME = new IntegerFeature("sound.voiceover.volume", 90);
	// The voiceovers usage enabled feature - boolean, true if the voiceovers should be used during the heroes battles
	public static final BooleanFeature CAMPAIGNVOICEOVERS_ENABLED = new BooleanFeature("sound.voiceover.enabled",
		true);
	// The sound OpenAL retry limit feature - integer, the limit of times to try to get a line when playing a sound
	// before throwing exception
	public static final IntegerFeature SOUNDOPENALRETRY_LIMIT = new IntegerFeature("sound.openal.retry.limit",
		100);
	// The pitch of the game objects interactions enabled feature - boolean, true if the game objects (units in battle,
	// etc.) sound interactions
	// should be changed in pitch according to their same level units
	public static final BooleanFeature GAMEOBJECTVOICEPITCH_ENABLED = new BooleanFeature(
		"sound.game.object.voice.pitch.enabled", true);
	// The game objects voice sounds usage enabled feature - boolean, true if the game objects (units in battle, etc.)
	// sound interactions should be used
	public static final BooleanFeature GAMEOBJECTVOICE_ENABLED = new BooleanFeature(
		"sound.game.object.voice.enabled", true);

	// Resource features:
	// The image cache auto clearing enabled feature - boolean, true if the image cache should be cleared automatically
	// when the game is faced with OutOfMemoryException
	public static final BooleanFeature AUTOCLEARIMAGECACHE_ENABLED = new BooleanFeature(
		"resource.image.cache.clear.auto.enabled", true);
	// The sound cache auto clearing enabled feature - boolean, true if the sound cache should be cleared automatically
	// when the game is faced with OutOfMemoryException
	public static final BooleanFeature AUTOCLEARSOUNDCACHE_ENABLED = new BooleanFeature(
		"resource.sound.cache.clear.auto.enabled", false);
	// The expiring cache enabled - boolean, true if resource caches should be expiring
	public static final BooleanFeature EXPIRINGCACHE_ENABLED = new BooleanFeature(
		"resource.cache.expiring.enabled", true);
	// The resource lookup order preferences feature - a comma separated list of the different lookup engines. Might
	// contain:
	// - jar - for resources in the source code jar
	// - workshop - for the resources of the workshop items
	// - android-assets - for the resources in the android-assets folder (only enabled on android OS)
	public static final StringFeature RESOURCE_LOOKUPORDER = new StringFeature("resource.lookup.order",
		OperatingSystemHelper.isAndroid() ? "android-assets" : "workshop,jar");
	// The folder to lookup resources - by default it is the game user home folder
	public static final StringFeature RESOURCE_LOOKUPFOLDER = new StringFeature("resource.lookup.folder",
		OperatingSystemHelper.getGameHomeFolder());
	// The feature to control use of caching feature - boolean, true if the resources of the game - such as images,
	// sounds, etc. should be cached to improve the performance
	public static final BooleanFeature RESOURCE_CACHE = new BooleanFeature("resource.cache.enabled",
		!OperatingSystemHelper.isAndroid());
	// The feature to control use of workshop items feature - boolean, true if all items in the workshop path should be
	// used as used by the steam workshop community
	public static final BooleanFeature WORKSHOPITEMS_ENABLED = new BooleanFeature(
		"resource.workshop.items.enabled", true);
	// The workshop administrator enabled feature parameter - boolean, if true, the validation of the different campaign
	// battles of the workshop items would be enabled
	public static final BooleanFeature WORKSHOPADMIN_ENABLED = new BooleanFeature("resource.workshop.admin.enabled",
		false);

	// Multiplayer features:
	// The multiplayer mode selection enabled feature - boolean, true if the multiplayer menu item should be enabled
	public static final BooleanFeature MULTIPLAYER_ENABLED = new BooleanFeature("multiplayer.enabled",
		"AOF3".equals("AOF1") ? false
			: "AOF3".equals("AOF2") ? true
				: "AOF3".equals("AOF3") ? true
					: "AOF3".equals("AOF4") ? true
						: "AOF3".equals("AOFSHINOBI") ? false
							: "AOF3".equals("AOFFREE") ? false : false);
	// The multiplayer first run feature - boolean, true if this is the first run of the multiplayer mode
	public static final BooleanFeature MULTIPLAYER_FIRSTRUN = new BooleanFeature("multiplayer.first.run", true);
	// The player name feature - string, the name of the multiplayer player
	public static final StringFeature MULTIPLAYER_PLAYERNAME = new StringFeature("multiplayer.player.name",
		OperatingSystemHelper.getHostname());
	// The multiplayer player team file feature - string, the name of the team file where the player should keep
	// his teams
	public static final StringFeature MULTIPLAYER_TEAMSFILE = new StringFeature("multiplayer.player.team.file",
		"teams.tms");
	// The multiplayer team size feature - integer, the maximum allowed in multiplayer mode
	public static final IntegerFeature MULTIPLAYER_TEAMSIZE = new IntegerFeature("multiplayer.player.team.size",
		20);
	// The multiplayer player selected team to be used feature - string, the name of the selected team
	public static final StringFeature MULTIPLAYER_TEAMSELECTED = new StringFeature(
		"multiplayer.player.team.selected", null);
	// The maximum amount of gold that can be spent on a team feature - integer
	public static final IntegerFeature MULTIPLAYER_PLAYERGOLDLIMIT = new IntegerFeature(
		"multiplayer.player.gold.limit", 10000);

	// Multiplayer server features:
	// The maximum event bath size to be given to the clients at every state pull operation - integer
	public static final IntegerFeature MULTIPLAYERSERVER_EVENTBATHSIZE = new IntegerFeature(
		"multiplayer.event.batch.size", 200);
	// The shutdown delay feature - integer, milliseconds to wait before shutting the server when all clients have left
	public static final IntegerFeature MULTIPLAYERSERVER_SHUTDOWNDELAY = new IntegerFeature(
		"multiplayer.server.shutdown.delay", 10000);
	// The multiplayer server battle selected to be used feature - string, the name of the selected battle
	public static final StringFeature MULTIPLAYERSERVER_BATTLESELECTED = new StringFeature(
		"multiplayer.server.battle.selected", null);
	// The multiplayer server network address feature - string, the network address of the server to be used with all
	// clients
	public static final StringFeature MULTIPLAYERSERVER_NETWORKADDRESS = new StringFeature(
		"multiplayer.server.network.address", OperatingSystemHelper.getHostname() + ":8080");
	/**
	 * Integer delay under key multiplayer.server.client.last.response.warning.delay, with a
	 * default of 30000.
	 */
	public static final IntegerFeature MULTIPLAYERSERVER_CLIENTLASTRESPONSEWARNINGDELAY = new IntegerFeature(
		"multiplayer.server.client.last.response.warning.delay", 30000);

	// Multiplayer client features:
	// The multiplayer client server network address feature - string, the network address of the server that the client
	// should connect
	public static final StringFeature MULTIPLAYERCLIENT_SERVERNETWORKADDRESS = new StringFeature(
		"multiplayer.client.server.network.address", "[server]:8080");
	// The multiplayer client server connection timeout feature - integer, the time to be waited for a
	// connection to a multiplayer session
	public static final IntegerFeature MULTIPLAYERCLIENT_CONNECTIONTIMEOUT = new IntegerFeature(
		"multiplayer.client.connection.timeout", 30);
	// The multiplayer client server pull interval feature - integer, milliseconds to be used for
	// checking
	// the server events changes
	public static final IntegerFeature MULTIPLAYERCLIENT_PULLINTERVAL = new IntegerFeature(
		"multiplayer.client.pull.interval", 300);
	// The server version check enabled feature parameter - boolean, if true, the multiplayer client would check if its
	// version is the same with the server settings.
	public static final BooleanFeature MULTIPLAYERCLIENT_VERSIONCHECK_ENABLED = new BooleanFeature(
		"multiplayer.version.check.enabled", true);
	// The multiplayer client proxy enabled feature parameter - boolean, if true, the multiplayer client would check if
	// its
	// connection should be used through a proxy
	public static final BooleanFeature MULTIPLAYERCLIENT_PROXY_ENABLED = new BooleanFeature(
		"multiplayer.client.proxy.enabled", false);
	// The multiplayer client proxy type feature parameter - string, The type of the proxy
	public static final StringFeature MULTIPLAYERCLIENT_PROXYTYPE = new StringFeature(
		"multiplayer.client.proxy.type", ProxyObject.PROXYTYPE_HTTP);
	// The multiplayer client proxy host feature parameter - string, The host of the proxy
	public static final StringFeature MULTIPLAYERCLIENT_PROXYHOST = new StringFeature(
		"multiplayer.client.proxy.host", "");
	// The multiplayer client proxy port feature parameter - integer, The port of the proxy
	public static final IntegerFeature MULTIPLAYERCLIENT_PROXYPORT = new IntegerFeature(
		"multiplayer.client.proxy.port", 8080);
	// The multiplayer client proxy user feature parameter - string, The user login to be used by the client to connect
	// through the proxy
	public static final StringFeature MULTIPLAYERCLIENT_PROXYUSER = new StringFeature(
		"multiplayer.client.proxy.user", "");
	// The multiplayer client proxy password feature parameter - string, The password to be used by the client to
	// connect
	// through the proxy
	public static final StringFeature MULTIPLAYERCLIENT_PROXYPASSWORD = new StringFeature(
		"multiplayer.client.proxy.password", "");

	// The online version check feature - string, the action to be done if there is a more recent game version than the
	// one that will be used
	// - ask - default, asks if the player would like to download and update the version
	// - noask - downloads the newest version without asking
	// - none - no version check is done
	public static final StringFeature ONLINE_VERSIONCHECK = new StringFeature("online.version.check", CheckVersionHelper.CHECKVERSION_ASK);

	// Steam features:
	// The enable steam usage feature - boolean, if true - the steam library should be used by the game when available
	public static final BooleanFeature STEAM_ENABLED = new BooleanFeature("steam.integration.enabled", true);
	// The steam UGC usage enabled feature - besides the steam game enabled parameter, this parameter defines whether
	// the UGC library of Steam should be loaded or not
	public static final BooleanFeature STEAM_UGC_ENABLED = new BooleanFeature("steam.ugc.enabled", true);

	// Game features:
	// The available custom battles feature - string, the names of the available custom battles separated by #
	public static final StringFeature AVAILABLECUSTOMBATTLES = new StringFeature("game.custom.battles", "");
	// The finished campaigns feature - string, the names of the finished campaigns separated by #
	public static final StringFeature FINISHEDCAMPAIGNS = new StringFeature("game.finished.campaigns", "");
	// The unlocked achievements feature - string, the names of the unlocked achievements separated by #
	// used as a key pack for the AchievementBundle enumeration
	public static final StringFeature UNLOCKEDACHIEVEMENTS = new StringFeature("game.unlocked.achievements", "");

	// The no steam file - if such file can be found in the current folder - the steam should be disabled
	public static final String NOSTEAM_FILE = "nosteam";

	/**
	 * The default configuration file name
	 */
	public static final String DEFAULT_CONFIG_FILE = "config.properties";

	/**
	 * The name of the configuration properties configuration file to be used
	 */
	public static String _configurationFile;

	/**
	 * The properties to be used in the feature manager
	 */
	public final static Properties _configurationProperties = new SortedProperties();

	/**
	 * Holder of the original application properties.
	 */
	public static Properties _savedOriginalProperties;

	/**
	 * Feature manager initialized status
	 */
	public static boolean _initialized = false;

	/**
	 * The date of the previous run as it was read from the config file (before being updated)
	 */
	private static Date _previousLastRunDate;

	/**
	 * The version of the previous run as it was read from the config file (before being updated)
	 */
	private static String _previousLastRunVersion;

	/**
	 * Initializes the feature manager with the default configuration file taken from the application user target folder
	 */
	public final static void initialize() {
		// The folder and file name are joined with no separator added, so getGameHomeFolder must
		// return a path ending in the separator for this to give "<home>/config.properties".
		// SAVEGAME_FOLDER and RESOURCE_LOOKUPFOLDER rely on the same form.
		initialize(OperatingSystemHelper.getGameHomeFolder() + DEFAULT_CONFIG_FILE);
	}

	/**
	 * Initializes an empty feature manager with the default configuration file taken from the application user target
	 * folder
	 */
	public final static void initializeEmpty() {
		// Uses the same default path as initialize(), but nothing is read from the file. It is
		// only the target for a later saveConfiguration.
		initializeEmpty(OperatingSystemHelper.getGameHomeFolder() + DEFAULT_CONFIG_FILE);
	}

	/**
	 * Initializes an empty feature manager with the specified configuration file
	 */
	public final static void initializeEmpty(String configurationFile) {
		// Unlike initialize(String), the name is not checked for null or blank here. A bad name
		// only surfaces when saveConfiguration tries to write it.
		_configurationFile = configurationFile;
		// clear the configuration properties
		_configurationProperties.clear();
		// The manager is marked initialized with an empty map, so every getPropertyValue call
		// returns null. The previous-run date and version are not set here, and the nosteam check
		// is not run.
		_initialized = true;
		// The log records that no file was read.
		logger.info("Configuration (empty) initialized");
	}

	/**
	 * Initializes the feature manager with the specified configuration file
	 */
	public final static void initialize(String configurationFile) {
		// Null, empty and whitespace-only names are rejected before any state changes. A rejected
		// call leaves the previous file name, properties and initialized flag untouched.
		if (configurationFile == null || configurationFile.trim().length() == 0) {
			// This is a plain RuntimeException, not the InitializationException thrown when the
			// file itself cannot be read.
			throw new RuntimeException("Cannot read from empty configuration file " + "[" + configurationFile + "]");
		}
		// The file name is assigned and the properties are cleared before the load is tried. If
		// the load fails, _configurationFile already names the failed path and the map is empty,
		// while _initialized keeps whatever value it had before this call.
		_configurationFile = configurationFile;
		// clear the configuration properties
		_configurationProperties.clear();
		// The message names the target path before the load, so a failure that follows can be
		// traced to the file being read.
		logger.info("Initializing configuration from " + "[" + _configurationFile + "]...");
		// The stream is declared outside the try so the finally block can close it on both the
		// success and failure paths.
		FileInputStream fis = null;
		try {
			// A missing file raises FileNotFoundException, which is an IOException. It ends in the
			// catch below, and there is no fallback to default values.
			fis = new FileInputStream(_configurationFile);
			_configurationProperties.load(fis);
			// The flag is set only after load() returns. A first call that fails leaves the
			// manager uninitialized, and checkInitialized keeps rejecting property reads and
			// writes.
			_initialized = true;
		} catch (IOException e) {
			// The builder holds only the failure message passed to the exception.
			StringBuilder sb = new StringBuilder();
			sb.append("Could not load configuration file " + "[" + _configurationFile + "]");
			// The original IOException is kept as the cause, so the stack trace shows why the file
			// could not be read.
			throw new InitializationException(sb.toString(), e);
		} finally {
			// Closing happens whether the load succeeded or failed.
			try {
				// When the FileInputStream constructor throws, fis is still null here and close()
				// raises a NullPointerException. The empty catch absorbs it, so the
				// InitializationException built in the catch block above is the exception the
				// caller receives.
				fis.close();
			} catch (Exception e) {
			}
		}

		// Set the previous last date and the previous last version values
		_previousLastRunDate = FeatureManager.LASTRUN_DATE.getValue();
		// Both previous-run values are read right after the load and before anything below can set
		// a feature. They therefore reflect the file as loaded, and this step must stay ahead of
		// any code that updates LASTRUN_DATE or LASTRUN_VERSION for the current run.
		_previousLastRunVersion = FeatureManager.LASTRUN_VERSION.getValue();

		// If the game is running as non-steam, do not use steam although something in the configuration
		// file suggests that it should.
		String currentFolder = OperatingSystemHelper.getCurrentFolder();
		// The current folder is normalised to end in a separator before the marker name is
		// appended. For example, "/games/aof" becomes "/games/aof/", and the checked path becomes
		// "/games/aof/nosteam" rather than "/games/aofnosteam".
		if (!currentFolder.endsWith(File.separator)) {
			currentFolder = currentFolder + File.separator;
		}
		// Only the presence of the marker file counts, and its contents are never read.
		if (FileProcessor.exists(currentFolder + FeatureManager.NOSTEAM_FILE)) {
			logger.info("nosteam found in current folder. Disabling steam.");
			// This override runs after the file is loaded, so it wins over any
			// steam.integration.enabled value the file holds. It is applied again on every call to
			// initialize(String), not only the first.
			STEAM_ENABLED.setValue(false);
		}
		// Reached only when the load succeeded, because a failure has already thrown.
		logger.info("Configuration initialized from " + "[" + _configurationFile + "]");
	}

	/**
	 * Checks if the feature manager has been properly initialized or not.
	 * 
	 * @throws InitializationException
	 *             when this manager has not been initialized.
	 */
	private final static void checkInitialized() {
		// Only getPropertyValue, setPropertyValue and saveConfiguration call this guard.
		// clearConfiguration, resetConfiguration, removePropertyValue, the snapshot methods and
		// logConfiguration work on the map without it.
		if (!_initialized) {
			throw new InitializationException(FeatureManager.class.getSimpleName() + " not initialized");
		}
	}

	/**
	 * Returns the date of the previous run as it was read from the config file (before being updated)
	 */
	public final static Date getPreviousLastRunDate() {
		// Null until initialize(String) has loaded a file. initializeEmpty leaves it unchanged.
		return _previousLastRunDate;
	}

	/**
	 * Returns the version of the previous run as it was read from the config file (before being updated)
	 */
	public final static String getPreviousLastRunVersion() {
		// Null until initialize(String) has loaded a file. initializeEmpty leaves it unchanged.
		return _previousLastRunVersion;
	}

	/**
	 * Returns value of the specified property as a string. Used by the feature class.
	 */
	public final static String getPropertyValue(String propertyKey) {
		// Throws InitializationException before the map is read if neither initialize nor
		// initializeEmpty has succeeded.
		checkInitialized();

		// The cast holds because Properties.load only produces String values and setPropertyValue
		// only accepts Strings. get() is used instead of getProperty(), so any defaults chained
		// into the Properties object are not consulted.
		String propertyValue = (String) _configurationProperties.get(propertyKey);
		if (propertyValue != null) {
			// The trim happens on read only, and the stored value keeps its whitespace. For
			// example, "true " in the file is returned as "true". Properties.load already drops
			// leading whitespace from a value but keeps trailing whitespace.
			propertyValue = propertyValue.trim();
		}
		// A null result means the key is absent from the loaded or set properties. Callers must
		// treat it as "not configured".
		return propertyValue;
	}

	/**
	 * Saves the current configuration and feature data to a file
	 */
	public final static void saveConfiguration() {
		// Saving requires an initialized manager, because _configurationFile is only set by the
		// initialize methods.
		checkInitialized();

		FileOutputStream fos = null;
		try {
			// The folder part of the configuration path is derived with the platform separator.
			// The tree is created before the stream is opened, because FileOutputStream fails when the
			// parent directory is missing.
			String configurationFileFolder = FileProcessor.getPath(_configurationFile, File.separatorChar);
			// Creating the folder first lets the first save on a new machine succeed even before
			// the game home folder exists.
			FileProcessor.checkAndCreateFolderTree(configurationFileFolder);

			// The second argument false opens the file for overwriting, not appending. The file
			// ends up holding exactly the in-memory properties, and any key removed from the map
			// disappears from disk.
			fos = new FileOutputStream(_configurationFile, false);
			// Properties.store writes this header as a comment line, then a timestamp comment
			// line, then the entries. The version and edition in the header are fixed text and are
			// not read from any feature.
			_configurationProperties.store(fos, "Age of Fear 3: The Legend (v5.5.3) (OS: "
				+ OperatingSystemHelper.getOSNameVersion() + ")");
			// Flushing pushes buffered content to the file before the success message is logged.
			// The stream is closed in the finally block.
			fos.flush();
			// Logged only after store and flush returned without an exception.
			logger.info("Configuration saved to " + "[" + _configurationFile + "]");
		} catch (IOException e) {
			// The same message is used for the log entry and the wrapping exception.
			String errorMessage = "Could not save configuration";
			// Logging happens before rethrowing, so the failure is recorded even if the caller
			// swallows the exception.
			logger.error(errorMessage, e);
			// The IOException is wrapped and kept as the cause, and the caller sees a
			// CannotSaveConfigurationException.
			throw new CannotSaveConfigurationException(errorMessage, e);
		} finally {
			try {
				// fos is null when the folder creation or the FileOutputStream constructor threw. The
				// empty catch absorbs the resulting exception from close, so the
				// CannotSaveConfigurationException propagates unchanged.
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears all features data and updates the configuration file
	 */
	public final static void clearConfiguration() throws IOException {
		// The map is cleared before saveConfiguration checks initialization. On an uninitialized
		// manager the in-memory properties are emptied first and the InitializationException comes
		// afterwards. When initialized, the file is rewritten with only the header comment.
		_configurationProperties.clear();
		// The clear is logged before the save, so the log shows it even if the save then fails.
		logger.info("Configuration cleared");
		// This writes the now-empty map, replacing every key in the configuration file.
		saveConfiguration();
	}

	/**
	 * Sets the specified new value for the feature. Used by the feature class value set method.
	 */
	public final static void setPropertyValue(String propertyKey, String propertyValue) {
		// Setting a value before initialization throws, so no value can be stored for a file that
		// was never chosen.
		checkInitialized();

		// The value is stored as given, untrimmed, and only in memory. It reaches disk when
		// saveConfiguration runs.
		_configurationProperties.put(propertyKey, propertyValue);
	}

	/**
	 * Logs all settings feature names and values of the current configuration to the logger
	 */
	public final static void logConfiguration() {
		// No initialization check is made here, so on an uninitialized manager this logs whatever
		// the map holds, normally nothing. Entries come out in the map's enumeration order.
		Enumeration<Object> enumeration = _configurationProperties.keys();
		// iterates over the configuration properties and logs the key-value pairs
		while (enumeration.hasMoreElements()) {
			// Keys are handled as plain Objects and turned into text only for the log line.
			Object key = enumeration.nextElement();
			// Each value is looked up again by key from the live map.
			Object value = _configurationProperties.get(key);
			// Stays "null" only when the lookup returns no value for the key.
			String valueString = "null";
			if (value != null) {
				// password values are masked so they do not end up in the log
				if (String.valueOf(key).toLowerCase(Locale.US).contains("password")) {
					valueString = "****";
				} else {
					// Non-password values are passed through StringHelper.stripLongString with 40
					// and true before logging. Long entries such as the unit type lists are not
					// written out in full.
					valueString = StringHelper.stripLongString(value.toString(), 40, true);
				}
			}
			// One log line is written per key, in the form key=value.
			logger.info(key + "=" + valueString);
		}
	}

	/**
	 * <p>
	 * Creates a copy of the current state of the <code>_configurationProperties</code> object and saves it inside the
	 * <code>_savedOriginalProperties</code> object.
	 * </p>
	 */
	public final static void saveOriginalProperties() {
		// A new SortedProperties is created on each call, so a second snapshot replaces the first
		// instead of merging with it.
		_savedOriginalProperties = new SortedProperties();
		// putAll copies the current entries into the snapshot. Later put, remove or clear calls on
		// the live map do not change it.
		_savedOriginalProperties.putAll(_configurationProperties);
	}

	/**
	 * <p>
	 * Restores the contents of the <code>_configurationProperties</code> object with the contents from the
	 * <code>_savedOriginalProperties</code> object.
	 * </p>
	 * 
	 * @throws IllegalStateException when the {@link #_savedOriginalProperties} object was not saved prior to calling
	 *        this method.
	 * @see #saveOriginalProperties()
	 */
	public final static void restoreOriginalProperties() {
		// Restoring needs a snapshot taken earlier by saveOriginalProperties. Otherwise it throws
		// without touching the live map.
		if (_savedOriginalProperties == null) {
			// The live properties stay as they were when this is thrown.
			throw new IllegalStateException("Original properties should be saved before restoring");
		} else {
			// The live map object is emptied and refilled rather than replaced. This keeps the
			// final _configurationProperties field and any holder of that reference pointing at
			// the restored content.
			_configurationProperties.clear();
			// The snapshot is not consumed, so the same state can be restored again later.
			_configurationProperties.putAll(_savedOriginalProperties);
		}
	}

	/**
	 * <p>
	 * Clears out the contents of the <code>_configurationProperties</code> object.
	 * </p>
	 */
	public final static void resetConfiguration() {
		// The initialized flag and the file name are kept. Reads still pass checkInitialized and
		// return null for every key, and unlike clearConfiguration nothing is written to disk.
		_configurationProperties.clear();
	}

	/**
	 * <p>
	 * Removes the property from the configuration file.
	 * </p>
	 * 
	 * @param propertyKey
	 *        the key of the property to remove.
	 */
	public final static void removePropertyValue(String propertyKey) {
		// This removes the key from memory only, and removing an absent key does nothing. The
		// change reaches the file on the next saveConfiguration, and no initialization check is
		// made.
		_configurationProperties.remove(propertyKey);
	}

	/**
	 * <p>
	 * Returns the initialization status.
	 * </p>
	 * 
	 * @return true if this manager has been initialized.
	 */
	public static boolean isInitialized() {
		// Reports the flag directly without throwing. Callers can test it before calls that run
		// checkInitialized.
		return _initialized;
	}
}
