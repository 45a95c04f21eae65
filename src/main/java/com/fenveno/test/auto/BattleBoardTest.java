/*
 * Checks every battle board file that BattleBoardFactory lists, one parameterized test per file,
 * with the parameter sets run in parallel. data() sets up features and system services, then
 * supplies the sorted file names; each test instance loads its file and hands it to
 * validateBattleBoard. validateBattleBoard records each problem it finds in a JUnit ErrorCollector
 * instead of failing at the first one, so a single run reports every broken rule for a board. The
 * board's game objects are checked in several passes: team membership, per-board exceptions,
 * items, hero names, attributes, passiveness and evolveable attributes. All test instances share
 * one static list that collects each board's environment type and summoned elemental types; it is
 * cleared before the tests start.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.TerrainEffect;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.attribute.AmuletOfChaosItem;
import com.fenveno.domain.attribute.BarbarianCrownItem;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.BerserkerArmorItem;
import com.fenveno.domain.attribute.BoneArmorItem;
import com.fenveno.domain.attribute.ControlAchievement;
import com.fenveno.domain.attribute.DarkDaggerItem;
import com.fenveno.domain.attribute.DontRecreate;
import com.fenveno.domain.attribute.DoombringerItem;
import com.fenveno.domain.attribute.DragonScalesArmorItem;
import com.fenveno.domain.attribute.DragonTeethItem;
import com.fenveno.domain.attribute.Gate;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.KillAchievement;
import com.fenveno.domain.attribute.KingsArmorItem;
import com.fenveno.domain.attribute.MaulOfStrengthItem;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.PoisonImmunity;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.RingOfMagicItem;
import com.fenveno.domain.attribute.RingOfStrengthItem;
import com.fenveno.domain.attribute.SphereOfMagicItem;
import com.fenveno.domain.attribute.SummonElementalsSpell;
import com.fenveno.domain.attribute.ToxicArmorItem;
import com.fenveno.domain.attribute.TribalNecklaceItem;
import com.fenveno.domain.attribute.Unbreakable;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.event.factory.TerrainEffectAnimationEventFactory;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.exception.EngineException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingTerrainImageFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.VersionComparator;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(ParallelParameterized.class)
public class BattleBoardTest {
    
    /**
     * A single static logger serves all parallel test instances; it reports progress and the
     * treasure contents of each board at debug level.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(BattleBoardTest.class.getSimpleName());
    
    /**
     * Errors added here do not stop the test; JUnit fails the test after it finishes and lists
     * every collected error.
     */
    @Rule
    public ErrorCollector errorCollector = new ErrorCollector();
    
    /**
     * The file name of the board this instance checks, as supplied by one entry from data().
     */
    private final String                                    _battleBoardName;
    
    /**
     * The Parameterized runner calls this once per entry from data(), passing that entry's single
     * element.
     */
    public BattleBoardTest(final String battleBoardName) {
        _battleBoardName = battleBoardName;
    }
    
    /**
     * JUnit runs this once for the class, after data() has already been called to build the
     * runner, so only the shared list is reset here.
     */
    @BeforeClass
    public static final void setUpBeforeClass() throws Exception {
        // Clearing keeps entries from an earlier run in the same JVM out of the list; the tests
        // then append to it concurrently.
        _battleBoardEnviromentalTypesList.clear();
    }
    
    /**
     * Runs once after every board's test has finished.
     */
    @AfterClass
    public static final void runAfterClass() throws Exception {
        // Holds the class open for one second before JUnit moves on.
        Thread.sleep(1000);
    }
    
    /**
     * The name pattern labels each test with its index and board file name, e.g. "3:
     * F13_Insectoids_Hive_II".
     */
    @Parameterized.Parameters(name = "{index}: {0}")
    public static final Collection<Object[]> data() {
        // Initialization happens at most once per JVM, so another test class that already set up
        // the feature manager is not overridden.
        if (!FeatureManager.isInitialized()) {
            FeatureManager.initialize("test.properties");
        }
        
        // The system services class must be registered before any board is read, since the factory
        // calls below and the later loading code run through these services.
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class
                .getName());
        Collection<Object[]> data = new ArrayList<Object[]>();
        final String[] battleBoardNames = BattleBoardFactory
                .getBattleBoardsFileNames();
        // Sorting fixes the order, so each board keeps the same index in the test names from run
        // to run.
        Arrays.sort(battleBoardNames);
        for (final String battleBoardName : battleBoardNames) {
            // Each parameter set holds exactly one element, matching the single String argument of
            // the constructor.
            final Object[] testArguments = { battleBoardName };
            data.add(testArguments);
            
        }
        return data;
    }
    
    @Test
    public void testLoadBattleBoard() throws Exception {
        // Board names are logged first so that debug output from parallel tests can be matched to
        // a board.
        logger.debug("Validating: " + _battleBoardName);
        
        // The board's file content is read through the factory by name; an exception here fails
        // the test directly rather than going to the collector.
        final TransferableFile boardFile = BattleBoardFactory
                .loadBattleBoardFile(_battleBoardName);
        // Passing false skips the team id check used for handlers.
        validateBattleBoard(_battleBoardName, boardFile, false, errorCollector);
    }
    
    /**
     * Loads the board from the file and applies every validation rule, adding one Throwable per
     * broken rule to errorCollector, then returns the loaded board. Exceptions from loading, from
     * sound clip validation or from starting the battle engine are not caught and end the check at
     * that point. When validateTeamIdsForHandler is true, every team id must also pass
     * TeamHandler.verifyTeamIdForHandler. Side effects: it appends to the shared environment list
     * and may add a Hero attribute to objects on the returned board.
     */
    public static BattleBoard validateBattleBoard(
            final String battleBoardName,
            final TransferableFile boardFile,
            final boolean validateTeamIdsForHandler,
            final ErrorCollector errorCollector)
                    throws IOException, CannotLoadSoundClipException,
                    EngineException {
        // A missing marker is only recorded; the content is still loaded below, so the remaining
        // checks still run.
        if (!FileProcessor.isMarked(boardFile.getContent(),
                BattleBoard.BATTLEBOARD_MARKER)) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has no battle board marker"));
        }
        
        final BattleBoard battleBoard = BattleBoard
                .loadBattleBoard(boardFile.getContent());
        
        logger.debug(" (Version: v" + battleBoard.getVersion() + ")");
        logger.debug(" Teams:"
                + Arrays.toString(battleBoard.getTeamIds()));
        
        final VersionComparator versionComparator = new VersionComparator();
        // The version string must be in a form VersionComparator can parse, not merely be present.
        if (!versionComparator.isVersionString(battleBoard.getVersion())) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] unparsable version ["
                    + battleBoard.getVersion() + "]"));
        }
        
        // test file name
        final String originalBattleBoardName = battleBoard.getOriginalName();
        // A null original name produces two errors, this one and the mismatch below, because
        // equals on null returns false.
        if (originalBattleBoardName == null) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has no original name defined"));
        }
        // The name stored inside the board must equal the file name exactly, so renaming a file
        // without re-saving the board is reported.
        if (!battleBoardName.equals(originalBattleBoardName)) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] saved original name ["
                    + originalBattleBoardName + "] " +
                    "does not match file name"));
        }
        final TerrainEffect[] terrainEffects = battleBoard
                .getTerrainEffects();
        // A board without terrain effects (null array) skips this loop entirely.
        if (terrainEffects != null) {
            for (final TerrainEffect terrainEffect : battleBoard
                    .getTerrainEffects()) {
                try {
                    // Each effect is validated by trying to build its animation event; "dummy"
                    // only fills the event id, and any exception marks the effect as unknown.
                    TerrainEffectAnimationEventFactory
                            .createTerrainEffectAnimationEvent("dummy",
                                    terrainEffect);
                } catch (final Exception e) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] has unknown Terrain Effect ["
                            + terrainEffect + "]"));
                }
            }
        }
        
        final String environmentType = battleBoard.getEnvironmentType();
        // The environment type must be one of the values in BattleBoard.ENVIRONMENT_TYPES,
        // compared with equals.
        if (!ArrayHelper.containsByEquals(
                BattleBoard.ENVIRONMENT_TYPES,
                environmentType)) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has unknown environment type ["
                    + environmentType + "]"));
        }
        
        if (battleBoard.getTimestamp() == null) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has no timestamp defined"));
        }
        
        // A cache size of zero means the terrain cache was never built for this board.
        if (battleBoard.getTerrainAreaCacheSize() == 0) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has no terrain cache"));
        }
        
        final List<String> teamIdsFromTurnOrder = battleBoard
                .getTeamsTurnOrder();
        final Set<String> gameObjectTypes = new HashSet<String>();
        final Set<String> teamIdsFromGameObjects = new HashSet<String>();
        // One pass collects both the distinct team ids and the distinct types of all game objects;
        // sets remove duplicates.
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            teamIdsFromGameObjects.add(gameObject.getTeamId());
            gameObjectTypes.add(gameObject.getType());
        }
        
        // Note: "Neutrals" one is always there
        teamIdsFromGameObjects.add("Neutrals");
        
        // After removing every type the factory knows, only unknown types remain; a non-empty set
        // is reported with its contents.
        gameObjectTypes
                .removeAll(Arrays.asList(GameObjectFactory
                        .getGameObjectTypes()));
        if (gameObjectTypes.size() != 0) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] has unknown game object types: " + gameObjectTypes));
        }
        
        if (teamIdsFromTurnOrder.size() == 0) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has no teams in turn order defined"));
        }
        if (teamIdsFromGameObjects.size() == 0) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] has no teams in game objects defined"));
        }
        if (battleBoard.getTransferableTerrainArea() == null) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] has does not have valid terrain area"));
        }
        // The size check guards the get call, which would throw on an empty turn order; otherwise
        // the last entry must be "Neutrals".
        if (teamIdsFromTurnOrder.size() > 0 &&
                !teamIdsFromTurnOrder.get(teamIdsFromTurnOrder.size() - 1).equals(
                "Neutrals")) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] has does not have Neutrals team at last position in turn order"));
        }
        
        // The outer handler catches anything other than CannotLoadImageException, including
        // failures while reading the image file name, and records it with the exception message.
        try {
            final String terrainImageFileName = battleBoard
                    .getTerrainImageFileName();
            try {
                SwingTerrainImageFactory.validateImage(terrainImageFileName);
            } catch (final CannotLoadImageException e) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName
                        + "] has does not have valid terrain image"));
            }
        } catch (final Exception e) {
            e.printStackTrace();
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] cannot recreate terrain image: "
                    + e.getMessage()));
        }
        
        // This check and the next one together require the turn order and the game objects to name
        // the same set of teams.
        if (!teamIdsFromGameObjects.containsAll(teamIdsFromTurnOrder)) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] has teams from game objects which are not in turn order"));
        }
        
        if (!teamIdsFromTurnOrder.containsAll(teamIdsFromGameObjects)) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] has teams in turn order which have no objects"));
        }
        
        // One error is added for each team id that fails, so several bad ids give several errors
        // with the same message.
        if (validateTeamIdsForHandler) {
            for (final String teamId : teamIdsFromGameObjects) {
                if (!TeamHandler.verifyTeamIdForHandler(teamId)) {
                    errorCollector.addError(new Throwable("MultiplayerBattleBoard ["
                            + battleBoardName
                            + "] has teams with illegal name for handler"));
                }
            }
        }
        
        final String musicSoundClipName = battleBoard.getMusicSoundClipName();
        if (battleBoard.getMusicSoundClipName() == null) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has no music sound defined"));
        }
        // Validation happens even after a missing name was recorded; a
        // CannotLoadSoundClipException from here propagates out of the method.
        SwingMusicSoundClipFactory.validateSoundClip(musicSoundClipName);
        logger.debug("Music clip: " + musicSoundClipName);
        
        // The summoned elemental types depend on the board; an empty result is an error, and each
        // type must appear in SummonElementalsSpell.GAMEOBJECTTYPESSUMMONED.
        final String[] summonElementalGameObjectTypes = SummonElementalsSpell
                .getSummonElementalGameObjectTypesForLevel(battleBoard);
        if (summonElementalGameObjectTypes.length == 0) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName
                    + "] empty summoned elemental types"));
        }
        for (final String summonElementalGameObjectType : summonElementalGameObjectTypes) {
            if (!Arrays
                    .asList(
                            SummonElementalsSpell.GAMEOBJECTTYPESSUMMONED)
                    .contains(summonElementalGameObjectType)) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName
                        + "] unknown summoned elemental type ["
                        + summonElementalGameObjectType + "]"));
            }
            // One entry is added per summoned type, so a board with two types adds two lines; the
            // list tolerates appends from parallel tests.
            _battleBoardEnviromentalTypesList.add(battleBoardName +
                    " environment type: " +
                    battleBoard.getEnvironmentType() +
                    " (summoned elemental:" +
                    summonElementalGameObjectType +
                    ")");
        }
        
        for (final GlobalAttribute globalAttribute : battleBoard
                .getGlobalAttributes()) {
            // Only global attributes that report themselves as battle board attributes may be
            // placed on a board.
            if (!globalAttribute.isBattleBoardGlobalAttribute()) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName
                        + "] has illegal global attribute ["
                        + globalAttribute + "]"));
            }
        }
        
        // At most three global attributes are allowed; a fourth adds one error on top of any
        // per-attribute errors above.
        if (battleBoard.getGlobalAttributes().length > 3) {
            errorCollector.addError(new Throwable("BattleBoard ["
                    + battleBoardName + "] has too many global attributes"));
        }
        
        // duel and DontRecreate checks for special game objects:
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            // Boards with ids C12 and C18S, and every object of type "willowisp", skip all the
            // duel and DontRecreate checks below.
            if (!getBattleBoardNameId(battleBoardName).equals("C12") &&
                    !gameObject.getType().equals("willowisp") &&
                    !getBattleBoardNameId(battleBoardName).equals("C18S")) {
                if (getBattleBoardNameId(battleBoardName).equals("G10") && gameObject.getName().equals("Razhir")) {
                    if (!gameObject.hasActiveAttribute(Unbreakable.TYPE, true) &&
                            gameObject.hasActiveAttribute(Berserker.TYPE, true)) {
                        errorCollector.addError(new Throwable("BattleBoard ["
                                + battleBoardName + "] Game Object ["
                                + gameObject.getName()
                                + "] should be unbreakable and berserker in duel"));
                    }
                } else if (getBattleBoardNameId(battleBoardName).equals("G11") && gameObject.getName().equals("Ballista")) {
                    // no checks
                } else if (getBattleBoardNameId(battleBoardName).equals("D07") && gameObject.getName().equals("Katzok")) {
                    // On D07 the named object must be unbreakable and a berserker whose Berserker
                    // attribute is in duel mode against the named enemy; failing any one of these
                    // gives the same single error.
                    if (!(gameObject.hasActiveAttribute(Unbreakable.TYPE, true) &&
                            gameObject.hasActiveAttribute(Berserker.TYPE, true) &&
                            ((Berserker) gameObject.getActiveAttribute(Berserker.TYPE)).isDuel() &&
                            ((Berserker) gameObject.getActiveAttribute(Berserker.TYPE)).getDuelEnemyName().equals("Gilrock"))) {
                        errorCollector.addError(new Throwable("BattleBoard ["
                                + battleBoardName + "] Game Object ["
                                + gameObject.getName()
                                + "] should be unbreakable and berserker in duel"));
                    }
                } else if (getBattleBoardNameId(battleBoardName).equals("F10") && gameObject.getName().equals("Dire Bear")) {
                    // F10 applies the same duel rules as D07 with a different enemy name, and adds
                    // a poison immunity requirement checked separately below.
                    if (!(gameObject.hasActiveAttribute(Unbreakable.TYPE, true) &&
                            gameObject.hasActiveAttribute(Berserker.TYPE, true) &&
                            ((Berserker) gameObject.getActiveAttribute(Berserker.TYPE)).isDuel() &&
                            ((Berserker) gameObject.getActiveAttribute(Berserker.TYPE)).getDuelEnemyName().equals("Balvar"))) {
                        errorCollector.addError(new Throwable("BattleBoard ["
                                + battleBoardName + "] Game Object ["
                                + gameObject.getName()
                                + "] should be unbreakable and berserker in duel"));
                    }
                    // This error is independent of the duel check, so the object can get both
                    // errors.
                    if (!gameObject.hasActiveAttribute(PoisonImmunity.TYPE, true)) {
                        errorCollector.addError(new Throwable("BattleBoard ["
                                + battleBoardName + "] Game Object ["
                                + gameObject.getName()
                                + "] should have poisonimmunity in duel"));
                    }
                } else if (getBattleBoardNameId(battleBoardName).equals("F17") && gameObject.getName().equals("Ballista")) {
                    // DontRecreate allowed
                } else if (getBattleBoardNameId(battleBoardName).equals("SXX") && gameObject.getName().equals("Barbarian King")) {
                    // DontRecreate allowed
                } else if (gameObject.hasActiveAttribute(DontRecreate.TYPE)) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObject.getName()
                            + "] has DontRecreate attribute"));
                }
            }
            
        }
        // Achievement attributes are checked in a separate pass so all objects are covered,
        // including those skipped by the previous loop.
        for (final GameObject gameObjectTmp : battleBoard.getGameObjects()) {
            testBattleBoardGameObject(gameObjectTmp, battleBoardName,
                    errorCollector);
        }
        for (final GameObject gameObjectTmp : battleBoard.getGameObjects()) {
            // Objects reported as neutral must be in the Neutrals battle team, except the Larva on
            // F13_Insectoids_Hive_II and objects whose name starts with "Treasure Chest" on boards
            // starting with E04; this compares the battle team id, not the team id used for the
            // turn order.
            if (gameObjectTmp.isNeutral() &&
                    (!gameObjectTmp.getName().equals("Larva") ||
                            !battleBoardName.equals("F13_Insectoids_Hive_II"))) {
                if ((!battleBoardName.startsWith("E04") ||
                        !gameObjectTmp.getName()
                                .startsWith("Treasure Chest")) &&
                        !"Neutrals"
                                .equals(gameObjectTmp.getBattleTeamId())) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObjectTmp.getName()
                            + "/" + gameObjectTmp.getId()
                            + "] is neutral but not in Neutrals team"));
                }
            } else {
                // The reverse rule has no exceptions: a non-neutral object in the Neutrals battle
                // team is always an error.
                if ("Neutrals"
                        .equals(gameObjectTmp.getBattleTeamId())) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObjectTmp.getName()
                            + "/" + gameObjectTmp.getId()
                            + "] is not neutral but in Neutrals team"));
                }
            }
        }
        
        // test items
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            // Every item of every object is checked, including treasure chests and mimics.
            final List<ItemAttribute> items = gameObject
                    .getItemAttributes();
            for (final ItemAttribute item : items) {
                // Each listed board id and item class pair, some also limited to one named object,
                // is exempt from all item checks below; e.g. a RingOfMagicItem on a C03 board is
                // skipped.
                if (!(getBattleBoardNameId(battleBoardName).equals("C03") && item instanceof RingOfMagicItem ||
                        getBattleBoardNameId(battleBoardName).equals("U07") && item instanceof TribalNecklaceItem ||
                        getBattleBoardNameId(battleBoardName).equals("H08") && item instanceof BoneArmorItem ||
                        getBattleBoardNameId(battleBoardName).equals("D22") && item instanceof SphereOfMagicItem ||
                        getBattleBoardNameId(battleBoardName).equals("F19") && item instanceof DragonScalesArmorItem ||
                        getBattleBoardNameId(battleBoardName).equals("D08") && item instanceof DarkDaggerItem ||
                        getBattleBoardNameId(battleBoardName).equals("D13") && item instanceof TribalNecklaceItem ||
                        getBattleBoardNameId(battleBoardName).equals("D17") && item instanceof MaulOfStrengthItem ||
                        getBattleBoardNameId(battleBoardName).equals("F10") && item instanceof RingOfStrengthItem ||
                        getBattleBoardNameId(battleBoardName).equals("F11") && item instanceof AmuletOfChaosItem ||
                        getBattleBoardNameId(battleBoardName).equals("D24S") && item instanceof DragonTeethItem ||
                        getBattleBoardNameId(battleBoardName).equals("SXX") && gameObject.getName().equals("Barbarian King") && item instanceof KingsArmorItem ||
                        getBattleBoardNameId(battleBoardName).equals("W03") && gameObject.getName().equals("Gats") && item instanceof BerserkerArmorItem ||
                        getBattleBoardNameId(battleBoardName).equals("SXX") && gameObject.getName().equals("Barbarian King") && item instanceof DoombringerItem ||
                        getBattleBoardNameId(battleBoardName).equals("SXX") && gameObject.getName().equals("Barbarian King") && item instanceof BarbarianCrownItem ||
                        getBattleBoardNameId(battleBoardName).equals("SXX") && gameObject.getName().equals("Artificer") && item instanceof ToxicArmorItem
                )) {
                    // Random items must not appear on boards D01, D02, D03 or F01, and may only be
                    // held by static objects; an item can get both errors.
                    if (item instanceof RandomItem) {
                        if (getBattleBoardNameId(battleBoardName).equals("D01") ||
                                getBattleBoardNameId(battleBoardName).equals("D02") ||
                                getBattleBoardNameId(battleBoardName).equals("D03") ||
                                getBattleBoardNameId(battleBoardName).equals("F01")) {
                            errorCollector.addError(new Throwable("BattleBoard ["
                                    + battleBoardName + "] Game Object ["
                                    + gameObject.getName()
                                    + "] has Random Item"));
                        }
                        if (!gameObject.isStatic()) {
                            errorCollector.addError(new Throwable("BattleBoard ["
                                    + battleBoardName + "] non-treasure Game Object ["
                                    + gameObject.getName()
                                    + "] has Random Item (run Refresh All Game Objects from Battle Editor)"));
                        }
                    }
                    // Treasure-type items skip the usability check; for other items only
                    // non-static objects that are not mimics are checked.
                    if (!"treasure".equals(item.getItemType())) {
                        if (!gameObject.isStatic() && !gameObject.getType().equals("mimic")) {
                            // treat the game object as a hero for the usability check
                            gameObject.addActiveAttribute(new Hero());
                            
                            if (!item.isUseableByGameObject(gameObject)) {
                                errorCollector.addError(new Throwable(
                                        "BattleBoard ["
                                                + battleBoardName +
                                                "] Game Object ["
                                                + gameObject.getName()
                                                + "] has un-useable item ["
                                                + item.getType() + "]"));
                            }
                        }
                    }
                }
            }
            
        }
        
        // test hero-names
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            // Objects whose names CampaignObjectTest.isHero recognizes must have PlotArmor, except
            // one named object on boards whose names start with D20.
            if (CampaignObjectTest.isHero(gameObject.getName()) &&
                    !gameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
                if ((!battleBoardName.startsWith("D20") ||
                        !"Taz".equals(gameObject.getName()))) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObject.getName()
                            + "] has hero name (is enemy hero) but has no Plot Armor and is capturable!"));
                }
            }
        }
        
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            // Gate attributes are checked against the team id, so a Gate object in the Neutrals
            // team is an error.
            if (gameObject.hasActiveAttribute(Gate.TYPE)
                    && "Neutrals".equals(gameObject.getTeamId())) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName + "] Game Object ["
                        + gameObject.getName()
                        + "] has Gate attribute but it's neutral"));
            }
            
        }
        
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            for (final Attribute attribute : gameObject
                    .getActiveAttributes()) {
                // An attribute whose class carries @Deprecated is reported so the board gets
                // patched; the check reads the runtime class, not the declared type.
                if (attribute.getClass().isAnnotationPresent(Deprecated.class)) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObject.getName() + "] has ["
                            + attribute + "] attribute (should be patched)"));
                }
            }
        }
        
        // evolveable attributes
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            // Objects that GameObjectTest treats as non-upgradeable are exempt; all others need at
            // least three evolveable attributes, so two is already an error.
            if (!GameObjectTest.isNonUpgradeableLevelGameObject(gameObject)) {
                final GameObjectAttribute[] evolveableAttributes =
                        gameObject.getInitEvolveableGameObjectAttributes();
                if (evolveableAttributes.length < 3) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObject.getName() + "] [id="
                            + gameObject.getId() +
                            "] has no evolveable attributes " +
                            "(run Refresh All Game Objects from Battle Editor)"));
                }
            }
        }
        
        // multiple spawnondeath attributes
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            int count = 0;
            // Counting through getActiveAttributes(true) and instanceof also catches subclasses; a
            // count of 2 or more is reported once per object.
            for (final Attribute attribute : gameObject.getActiveAttributes(true)) {
                if (attribute instanceof SpawnOnDeathAttribute) {
                    count++;
                }
            }
            if (count > 1) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName + "] Game Object ["
                        + gameObject.getName() + "] [id="
                        + gameObject.getId() + "]" +
                        " has multiple SpawnOnDeath attributes"));
            }
        }
        
        // passiveness
        for (final GameObject gameObject : battleBoard.getGameObjects()) {
            // Only objects that currently hold a Passive attribute are compared; objects without
            // one skip the whole block.
            final Passive passive = (Passive) gameObject
                    .getActiveAttribute(Passive.TYPE);
            if (passive != null) {
                // compare with the initial game object of the same type
                boolean passiveInitial = false;
                
                // A fresh object of the same type supplies the initial attributes; if that object
                // has no Passive entry, passiveInitial stays false.
                final GameObject tmpGameObject = GameObjectFactory
                        .createGameObject(gameObject.getType(), false, 0L);
                for (final GameObjectAttribute gameObjectAttribute : tmpGameObject
                        .getInitAttributesList()) {
                    if (gameObjectAttribute.getAttributeType().equals(
                            Passive.TYPE)) {
                        final Passive passiveFromInitial = (Passive) GameObjectAttributeFactory
                                .createGameObjectAttribute(gameObjectAttribute
                                        .getAttributeString());
                        // The first Passive entry found decides; passiveInitial is true when that
                        // initial Passive is not removed on attack.
                        passiveInitial = !passiveFromInitial.isRemoveOnAttack();
                        break;
                    }
                }
                
                // The board's Passive must match the initial removeOnAttack setting; e.g. initial
                // removeOnAttack false gives passiveInitial true, so a board Passive with
                // removeOnAttack true passes and false fails. With no initial Passive,
                // removeOnAttack must be true.
                if (passiveInitial == passive.isRemoveOnAttack()) { // both true/false is error
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObject.getName()
                            + "] passiveness is illegal"));
                }
                
                // An object that is passive from its initial definition must start with zero
                // experience; an experience of 1 is already an error.
                if (passiveInitial && gameObject.getExperience() > 0) {
                    errorCollector.addError(new Throwable("BattleBoard ["
                            + battleBoardName + "] Game Object ["
                            + gameObject.getName()
                            + "] is initially passive but has non-zero experience"));
                }
            }
        }
        
        // Building a battle engine from the raw file checks that the board actually starts; the
        // engine is shut down right away, and an exception here ends the method.
        final BattleEngine battleEngine = new BattleEngineImpl(boardFile, null, false);
        battleEngine.shutdownEngine();
        
        final List<ItemAttribute> treasureItems = new ArrayList<ItemAttribute>();
        for (GameObject gameObject : battleBoard.getGameObjects()) {
            // Only objects of type treasurechest and mimic count as treasure holders; their items
            // are gathered to be logged below.
            if (gameObject.getType().equals("treasurechest") || gameObject.getType().equals("mimic")) {
                treasureItems.addAll(gameObject.getItemAttributes());
            }
        }
        // Boards without treasure log nothing, not even the header line.
        if (treasureItems.size() > 0) {
            logger.debug(battleBoardName + " treasures:");
            for (ItemAttribute treasureItem : treasureItems) {
                logger.debug("  " + treasureItem.getNameString());
            }
        }
        
        // The board returned is the one loaded above, including any changes made by the item
        // check.
        return battleBoard;
    }
    
    /**
     * Checks that any KillAchievement or ControlAchievement on the object names an achievement
     * type AchievementFactory can create; any exception from the factory becomes one collected
     * error.
     */
    private static void testBattleBoardGameObject(
            final GameObject gameObject,
            final String battleBoardName,
            final ErrorCollector errorCollector) {
        final KillAchievement killAchievement = (KillAchievement) gameObject
                .getActiveAttribute(KillAchievement.TYPE);
        // Objects without a kill achievement skip this check; the control achievement below is
        // still checked independently.
        if (killAchievement != null) {
            final String achievementType = killAchievement
                    .getAchievementType();
            
            try {
                AchievementFactory.createAchievement(achievementType);
            } catch (final Exception e) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName + "] Game Object ["
                        + gameObject.getName()
                        + "] has Achievement attribute with unknown achievement type ["
                        + achievementType + "]"));
            }
        }
        
        final ControlAchievement controlAchievement = (ControlAchievement) gameObject
                .getActiveAttribute(ControlAchievement.TYPE);
        if (controlAchievement != null) {
            final String achievementType = controlAchievement
                    .getAchievementType();
            
            try {
                AchievementFactory.createAchievement(achievementType);
            } catch (final Exception e) {
                errorCollector.addError(new Throwable("BattleBoard ["
                        + battleBoardName + "] Game Object ["
                        + gameObject.getName()
                        + "] has Achievement attribute with unknown achievement type ["
                        + achievementType + "]"));
            }
        }
    }
    
    /**
     * Returns the part before the first underscore when that underscore is at index 0 to 4,
     * otherwise the whole name. E.g. "F13_Insectoids_Hive_II" gives "F13" (index 3), a name with
     * its first underscore at index 4 gives its four-character prefix, and a name with no
     * underscore or one first at index 6 is returned unchanged.
     */
    private static String getBattleBoardNameId(final String battleBoardName) {
        final int i = battleBoardName.indexOf("_");
        if (i >= 0 && i <= 4) {
            return battleBoardName.substring(0, i);
        }
        return battleBoardName;
    }
    
    /**
     * Shared by every parallel test instance; the copy-on-write list lets them append concurrently
     * without extra locking.
     */
    static final List<String> _battleBoardEnviromentalTypesList = new CopyOnWriteArrayList<String>();
}
