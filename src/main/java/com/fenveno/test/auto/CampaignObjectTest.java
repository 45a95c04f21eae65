/*
 * Validates every campaign listed by CampaignObjectFactory as a parameterized JUnit test.
 * Campaigns can run in parallel, and there is one test instance per campaign name. Each instance
 * loads its campaign and runs three tests in name order: a structural validation of the campaign,
 * its levels, triggers, commands, battle boards and conversations; a check that location levels
 * lock themselves and can be unlocked; and a check that every resource carrying the campaign's
 * prefix is referenced. Problems are added to the ErrorCollector rule, so one run reports them
 * all. Battle statistics and per-campaign gold, treasure, potion and random-item totals collect in
 * static concurrent collections shared by all instances and are logged once after the class
 * finishes.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ConversationOnActivation;
import com.fenveno.domain.attribute.ConversationOnControl;
import com.fenveno.domain.attribute.ConversationOnDamage;
import com.fenveno.domain.attribute.ConversationOnDeath;
import com.fenveno.domain.attribute.ConversationOnDetonate;
import com.fenveno.domain.attribute.ConversationOnPanic;
import com.fenveno.domain.attribute.ConversationOnRaiseDead;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.SpellScrollItem;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ConditionAttribute;
import com.fenveno.domain.attribute.base.ConversationAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.SetVariableAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.CommandObject;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LevelShopItemObject;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.command.GiveGoldCommand;
import com.fenveno.domain.campaign.command.GiveUnitAttributeCommand;
import com.fenveno.domain.campaign.command.GiveUnitCommand;
import com.fenveno.domain.campaign.command.GoToRandomBattleCommand;
import com.fenveno.domain.campaign.command.GoToRandomShopCommand;
import com.fenveno.domain.campaign.command.GoToWorldMapCommand;
import com.fenveno.domain.campaign.command.LockLevelCommand;
import com.fenveno.domain.campaign.command.PlayConversationCommand;
import com.fenveno.domain.campaign.command.SetVariableCommand;
import com.fenveno.domain.campaign.command.UnlockLevelCommand;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.command.factory.CommandObjectFactory;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.campaign.helper.LevelObjectHelper;
import com.fenveno.domain.campaign.processor.ScriptProcessor;
import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.factory.OpenWorldBattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.exception.CannotLoadCampaignLevelException;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.exception.IllegalCoordinatesException;
import com.fenveno.exception.IllegalLevelCommandException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingBackgroundImageFactory;
import com.fenveno.graphic.factory.SwingCampaignSelectionImageFactory;
import com.fenveno.graphic.factory.SwingConversationEventFactory;
import com.fenveno.graphic.factory.SwingConversationPortraitFactory;
import com.fenveno.graphic.factory.SwingLocationIconFactory;
import com.fenveno.graphic.resources.LocationIconResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingVoiceoverSoundClipFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.math3.util.FastMath;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.junit.runners.Parameterized;

/**
 <pre>
 CampaignObject test
 </pre>
 */
@RunWith(ParallelParameterized.class)
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class CampaignObjectTest
{
    /**
     * Shared by all instances; tests log which campaign they validate through it, and the
     * after-class hook writes the sorted battle stats and campaign totals with it.
     */
    private static final Logger logger = LoggerFactory.getLogger(CampaignObjectTest.class.getSimpleName());

    /**
     * Collects failures instead of stopping at the first one: almost every check calls addError
     * and carries on, so a single run lists all problems of a campaign. The static helpers receive
     * this collector as a parameter because they cannot reach the instance field.
     */
    public @Rule
    ErrorCollector errorCollector = new ErrorCollector();

    // parallel test parameters:
    private final String _campaignName;

    /**
     * Global switch read by the constructor and by validateVariable. When true, the constructor
     * leaves the script and command factory flags as they are and validateVariable returns at
     * once. Being static and public, it affects every instance and has to be set before the runner
     * creates them.
     */
    public static boolean workshopValidationTests = false;

    /**
     * Battle stats lines: board name, AI experience points and total cost of every living enemy team.
     */
    static final List<String> _battleStatsList = new CopyOnWriteArrayList<>();
    /**
     * Running gold total per campaign name. Give-gold commands in test3 and loot gold and treasure
     * prices from battle boards in test1 feed it, all through addCampaignTotalGold. Concurrent
     * maps are used because campaign instances can run on separate threads.
     */
    static final Map<String,Long> _campaignTotalGoldMap = new ConcurrentHashMap<>();
    /**
     * Number of treasure items per campaign; addCampaignTotalGold increments it only when it is
     * passed a treasure attribute.
     */
    static final Map<String,Long> _campaignTreasuresCountMap = new ConcurrentHashMap<>();
    /**
     * Number of potion item attributes found on battle-board objects, per campaign; the
     * after-class log labels them as free potions rather than enemy ones.
     */
    static final Map<String,Long> _campaignPotionsCountMap = new ConcurrentHashMap<>();
    /**
     * Number of battle-board objects carrying the RandomItem attribute, per campaign.
     */
    static final Map<String,Long> _campaignRandomItemsCountMap = new ConcurrentHashMap<>();

    /**
     * Called by the parameterized runner once for each row returned by data(). Unless workshop
     * validation is on, it makes the script processor throw on undefined values and the command
     * factory throw on missing product-specific assets, so these surface as exceptions during
     * validation. Both are static flags, so the setting holds for every later instance and for the
     * rest of the JVM.
     */
    public CampaignObjectTest( final String campaignName )
    {
        if( ! workshopValidationTests )
        {
            ScriptProcessor.exceptionOnUndefinedValue = true;
            CommandObjectFactory.exceptionOnMissingProductSpecificAsset = true;
        }

        // The only per-instance state; every test reloads the campaign from this name instead of
        // sharing a loaded object between tests.
        _campaignName = campaignName;
    }

    /**
     * Runs once before any instance test and empties the battle stats list and the gold totals, so
     * that both start empty for this class run.
     */
    @BeforeClass
    public final static void setUpBeforeClass() throws Exception
    {
        _battleStatsList.clear();
        _campaignTotalGoldMap.clear();
    }

    /**
     * Runs once after every campaign has finished. It waits a second and then sorts the battle
     * stats lines, so boards print in name order whichever thread added them. It then logs one
     * totals line for each campaign key found in the gold map.
     */
    @AfterClass
    public final static void runAfterClass() throws Exception
    {
        Thread.sleep( 1000 );

        Collections.sort( _battleStatsList );
        for( final String battleStats : _battleStatsList )
            logger.debug( battleStats );

        // print campaign totals:
        for( final String campaignName : _campaignTotalGoldMap.keySet().toArray( StringHelper.STRINGS_EMPTYARRAY ) )
            logger.debug( campaignName + " Total gold = " + _campaignTotalGoldMap.get( campaignName )
                    + " Treasures: " + _campaignTreasuresCountMap.get( campaignName ) + " Potions (free, not enemy): "
                    + _campaignPotionsCountMap.get( campaignName ) + " Random Items: "
                    + _campaignRandomItemsCountMap.get( campaignName ) );

        Thread.sleep( 100 );
    }

    @Parameterized.Parameters( name = "{index}: {0}" )
    public static final Collection< Object[] > data()
    {
        // Guarded so that initialize is attempted only once per JVM, by whichever test reaches it
        // first.
        if( ! FeatureManager.isInitialized() )
            FeatureManager.initialize( "test.properties" );
        SystemServicesFactory.setSystemServicesClass( SwingSystemServices.class.getName() );

        final Collection< Object[] > data = new ArrayList<>();

        // use all campaigns, in defined order:
        final String[] campaignNames = CampaignObjectFactory.getCampaigns();
        // Sorts by the factory's campaign order value. The comparator returns the sign of the
        // difference: orders 5 and 2 give 1, 2 and 5 give -1, equal orders give 0. Arrays.sort on
        // objects is stable, so campaigns with equal order keep the factory's listing order.
        Arrays.sort( campaignNames, new Comparator< String >()
        {
            @Override
            public int compare( final String campaignA, final String campaignB )
            {
                return ( int )FastMath.signum( CampaignObjectFactory.getCampaignOrder( (campaignA) )
                        - CampaignObjectFactory.getCampaignOrder( campaignB ) );
            }
        } );

        for( final String campaignName : campaignNames )
        {
            // Each row holds the single constructor argument, the campaign name.
            final Object[] testArguments =
            {
                campaignName
            };
            data.add( testArguments );
        }

        return data;
    }

    /**
     * Loads the campaign and runs validate on it. Most problems reach the error collector
     * directly. An exception escaping validate is also added to the collector with the campaign
     * name in front, then rethrown, so the test fails with the original cause.
     */
    @Test
    public void test1ValidateCampaign() throws Exception
    {
        logger.debug( "Validating: " + _campaignName );
        // Loading sits outside the try, so an exception thrown while loading leaves the test
        // without the collector entry that carries the campaign name.
        final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject( _campaignName );

        try
        {
            validate( campaignObject );
            logger.debug( "Validated OK" );
        }
        catch( final Exception e )
        {
            // The original exception becomes the cause of the new Throwable, so the collected
            // error keeps its stack trace.
            errorCollector.addError( new Throwable( "Campaign [" + _campaignName + " ] error: " + e.getMessage(), e ) );
            logger.debug( "Exception: " + e );
            throw e;
        }
    }

    /**
     * Checks two rules for every level with a world-map location. First, unless it is hidden,
     * open-world or on the exemption list, the level's own triggers must lock it with a lock-level
     * command. Second, something must be able to unlock it: a location unlock condition, or an
     * unlock-level command anywhere in the campaign that names it. The second rule is checked only
     * after all levels are scanned, because an unlock-level command can sit in any level.
     */
    @Test
    public void test2LocationLevelsCanBeUnlocked() throws Exception
    {
        logger.debug( "Validating: " + _campaignName );

        // Names of every level that has a location; each one has to end up in the unlockable set.
        final Set< String > locationLevelNames = new HashSet<>();
        // Filled across all levels, so a level unlocked from another level's trigger still counts.
        final Set< String > unlockableLevelNames = new HashSet<>();

        final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject( _campaignName );

        for( final LevelObject levelObject : campaignObject.getLevelsList() )
        {
            if( levelObject.hasLocation() )
                locationLevelNames.add( levelObject.getName() );
            // The world map unlocks a level whose location has an unlock condition.
            if( levelObject.hasLocationWithUnlockCondition() )
                unlockableLevelNames.add( levelObject.getName() );

            // Becomes true once any command in any trigger of this level is a lock-level that
            // names this same level. After that, further lock-level commands are not inspected, so
            // the flag cannot fall back to false.
            boolean locationIsLockedInTheSameLevel = false;
            // A level without triggers skips the scan and keeps the flag false, so a location
            // level with no triggers is reported unless it is exempt.
            if( levelObject.getTriggersList() != null )
            {
                for( final TriggerObject triggerObject : levelObject.getTriggersList() )
                {
                    // The commands are parsed against this level and campaign. A parse failure is
                    // not caught here, so it fails the test directly, unlike test1 where such
                    // failures are collected.
                    for( final CommandExecutable commandObject : triggerObject.getCommandExecutables( levelObject,
                            campaignObject ) )
                    {
                        // Levels named by unlock-level commands are collected as unlockable, even
                        // when they have no location.
                        if( commandObject instanceof UnlockLevelCommand )
                        {
                            final String unlockedLevel = ( (UnlockLevelCommand)commandObject ).getLevelName();
                            unlockableLevelNames.add( unlockedLevel );
                        }

                        // A lock-level that names another level leaves the flag false; e.g. LevelA
                        // locking LevelB does not count as LevelA locking itself.
                        if( !locationIsLockedInTheSameLevel
                                && ( commandObject instanceof LockLevelCommand ) )
                        {
                            final LockLevelCommand lockLevelCommand = (LockLevelCommand)commandObject;
                            locationIsLockedInTheSameLevel = ( levelObject.getName().equals( lockLevelCommand
                                    .getLevelName() ) );
                        }
                    }
                }
            }

            // location levels must lock themselves, except the listed special locations:
            if( ( levelObject.hasLocation() )
                    && ( !"hidden".equals( levelObject.getType() ) )
                    && ( !locationIsLockedInTheSameLevel )
                    && ( !levelObject.isOpenWorldBattleLevel() )
                    && ( !levelObject.isOpenWorldShopLevel() )
                    && ( !levelObject.getName().equals( "LevelArtificerShop02" ) )
                    && ( !levelObject.getName().equals( "LevelSmugglersDen01" ) )
                    && ( !levelObject.getName().equals( "LevelWindmill02" ) )
                    && ( !levelObject.getName().equals( "LevelMagesBazaar01" ) )
                    && ( !levelObject.getName().equals( "LevelFountainOfHappiness02" ) )
                    && ( !levelObject.getName().equals( "LevelManaSource01" ) )
                    && ( !levelObject.getName().equals( "LevelManaSource02" ) )
                    && ( !levelObject.getName().equals( "LevelManaSource03" ) )
                    && ( !levelObject.getName().equals( "LevelVampireMonastery01" ) )
                    && ( !levelObject.getName().equals( "LevelMoonWell01" ) )
                    && ( !levelObject.getName().equals( "LevelMoonWell02" ) )
                    && ( !levelObject.getName().equals( "LevelRuneSmith01" ) )
                    && ( !levelObject.getName().equals( "LevelTransmuterLab03" ) )
                    && ( !levelObject.getName().equals( "LevelShamanHut01" ) )
                    && ( !levelObject.getName().equals( "LevelPearlMermaid01" ) )
                    && ( !levelObject.getName().equals( "LevelTranquilGrove01" ) )
                    && ( !levelObject.getName().equals( "LevelWorldTree01" ) )
                    && ( !levelObject.getName().equals( "LevelBarbarianKingTomb01" ) )
                    && ( !levelObject.getName().equals( "LevelWorldKnot01" ) )
                    && ( !levelObject.getName().equals( "LevelDemonCity02" ) )
                    && ( !levelObject.getName().equals( "LevelUndeadGuild03" ) )
                    && ( !levelObject.getName().equals( "LevelSoulsWell02" ) )
                    && ( !levelObject.getName().equals( "LevelSoulsWell02" ) )
                    && ( !levelObject.getName().equals( "LevelAlchemist02" ) )
                    && ( !levelObject.getName().equals( "LevelAlchemist05" ) )
                    && ( !levelObject.getName().equals( "LevelHumanPlayerBase03" ) )
                    && ( !levelObject.getName().equals( "LevelUndeadPlayerBase03" ) )
                    && ( !levelObject.getName().equals( "LevelGreenskinsPlayerBase03" ) )
                    && ( !levelObject.getName().equals( "LevelChaosPlayerBase03" ) )
                    && ( !levelObject.getName().equals( "LevelForestPlayerBase03" ) )
                    && ( !levelObject.getName().equals( "LevelDwarvesPlayerBase03" ) )
                    && ( !levelObject.getName().equals( "LevelFreakshow01" ) )
                    && ( !levelObject.getName().equals( "LevelFreakshow02" ) )
                    && ( !levelObject.getName().equals( "LevelFreakshow03" ) ) )
            {
                // Added to the collector rather than thrown, so every offending level of the
                // campaign is listed in one run.
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Location is not immediately locked in level [" + levelObject.getName()
                        + "] (use lock-level in all triggers)" ) );
            }
        }

        // containsAll compares the whole sets. On failure the location set is reduced to the
        // levels nothing unlocks: locations {A,B,C} with unlockable {A,C,X} report [B]. Modifying
        // the set here is possible because it is not used afterwards.
        if( !unlockableLevelNames.containsAll( locationLevelNames ) )
        {
            locationLevelNames.removeAll( unlockableLevelNames );
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all location levels are unlockable:" + locationLevelNames ) );
        }
    }

    /**
     * Finds resources that carry this campaign's prefix (or the shared prefix) but that nothing in
     * the campaign references. It collects every referenced background image, location icon,
     * portrait, event image, conversation, music file and board file, with extensions stripped,
     * from levels, board objects, trigger commands and fixed conversations. It then subtracts
     * those sets from each resource factory's file list and reports whatever remains, one error
     * per resource kind.
     */
    @Test
    public void test3NoObsoleteResources() throws Exception
    {
        final Set< String > allCampaignBackgroundImageFiles = new HashSet<>();
        final Set< String > allCampaignMusicFiles = new HashSet<>();
        final Set< String > allCampaignBoardFiles = new HashSet<>();
        final Set< String > allCampaignConversationsNames = new HashSet<>();
        final Set< String > allConversationsPortraitImageFiles = new HashSet<>();
        final Set< String > allConversationsEventImageFiles = new HashSet<>();
        final Set< String > allLocationIconFiles = new HashSet<>();

        // special cases:
        allConversationsPortraitImageFiles.add( "humancampaign-edward.png".replace( ".png", "" ) );
        // These portraits are marked as used from the start, with '.png' stripped to match the
        // factory names, so the unused-portrait check never reports them whether or not a scanned
        // reference exists.
        allConversationsPortraitImageFiles.add( "chaoscampaign-percival.png".replace( ".png", "" ) );
        allConversationsPortraitImageFiles.add( "undeadcampaign-krill.png".replace( ".png", "" ) );
        allConversationsPortraitImageFiles.add( "dwarvescampaign-gilrock.png".replace( ".png", "" ) );
        allConversationsPortraitImageFiles.add( "dwarvescampaign-gilrock-dwarfmutant.png".replace( ".png", "" ) );

        logger.debug( "Validating: " + _campaignName );
        final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject( _campaignName );
        // Campaign data built the same way as in test1. Conversations pass through variable
        // substitution with it before their portrait and event file names are read.
        CampaignTransferableData campaignData = createCampaignDataForTest( campaignObject );
        for( final LevelObject levelObject : campaignObject.getLevelsList() )
        {
            // Open-world battle and shop levels are skipped entirely, so none of their images,
            // music, boards or trigger conversations count as used.
            if( ( levelObject.isOpenWorldBattleLevel() ) || ( levelObject.isOpenWorldShopLevel() ) )
                continue;

            // Every collected name drops its extension with a plain replace, e.g. 'forest.png'
            // becomes 'forest', so it can match the names returned by the factory file lists that
            // are compared at the end.
            if( StringHelper.nonEmptyTrimmed( levelObject.getImageFile() ) )
                allCampaignBackgroundImageFiles.add( levelObject.getImageFile().replace( ".png", "" ) );

            // hasLocation guards getLocation, whose result is dereferenced here without a null
            // check.
            if( levelObject.hasLocation() )
                allLocationIconFiles.add( levelObject.getLocation().getIconFile().replace( ".png", "" ) );

            // Level conversations feed the portrait and event sets, but their names are not added
            // to the conversation-name set.
            if( levelObject.getConversationsList() != null )
            {
                addConversationsPortraitImageFiles( campaignObject, levelObject.getConversationsList(),
                        allConversationsPortraitImageFiles, campaignData );
                addConversationsEventImageFiles( campaignObject, levelObject.getConversationsList(),
                        allConversationsEventImageFiles, campaignData );
            }
            if( StringHelper.nonEmptyTrimmed( levelObject.getMusicFile() ) )
                allCampaignMusicFiles.add( levelObject.getMusicFile().replace( ".ogg", "" ) );

            if( StringHelper.nonEmptyTrimmed( levelObject.getBoardFile() ) )
            {
                // Board names keep their prefix, e.g. 'H05_Forest.brd' becomes 'H05_Forest', so
                // they can match the board-prefix pattern used at the end.
                allCampaignBoardFiles.add( levelObject.getBoardFile().replace( ".brd", "" ) );

                // And conversations from board's object's attributes (already validated in test1).
                try
                {
                    // Repeats the board loading that validateBattleLevel performs in test1; a
                    // failure here is collected with a note that test1 should already have caught
                    // it.
                    final String boardFileName = FileProcessor.stripExtension( levelObject.getBoardFile(), "brd" );
                    final TransferableFile battleBoardFile = BattleBoardFactory.loadBattleBoardFile( boardFileName );
                    final BattleBoard battleBoard = BattleBoard.loadBattleBoard( battleBoardFile.getContent() );
                    // Every conversation attribute of every board object marks its conversation as
                    // used and contributes that conversation's portraits and event images.
                    for( final GameObject gameObject : battleBoard.getGameObjects() )
                    {
                        for( final ConversationAttribute conversationAttribute : gameObject.getConversationAttributes() )
                        {
                            allCampaignConversationsNames.add( conversationAttribute.getConversationName() );
                            addConversationsPortraitImageFiles(
                                    campaignObject,
                                    Arrays.asList( ConversationsObjectFactory
                                            .loadConversationObjects( conversationAttribute.getConversationName() ) ),
                                    allConversationsPortraitImageFiles, campaignData );
                            addConversationsEventImageFiles(
                                    campaignObject,
                                    Arrays.asList( ConversationsObjectFactory
                                            .loadConversationObjects( conversationAttribute.getConversationName() ) ),
                                    allConversationsEventImageFiles, campaignData );
                        }
                    }
                }
                catch( final Exception e )
                {
                    // A failure stops the scan of this board's remaining objects, but the level
                    // loop goes on to the triggers.
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                            + "]: It should have validated every conversation before. Error: " + e.getMessage(), e ) );
                }
            }

            // And conversations and resources used by trigger commands:
            if( levelObject.getTriggersList() != null )
            {
                // Walks the parsed trigger commands and records resources that are reachable only
                // through commands: init conversations of random battles, conversation attributes
                // given to units, played conversations and portrait files set through variables.
                for( final TriggerObject triggerObject : levelObject.getTriggersList() )
                {
                    for( final CommandExecutable commandObject : triggerObject.getCommandExecutables( levelObject,
                            campaignObject ) )
                    {
                        // The init conversation name of a random battle can be null, hence the
                        // guard; the other command kinds below use their conversation name without
                        // one.
                        if( commandObject instanceof GoToRandomBattleCommand )
                        {
                            final String conversationName =
                                    ( (GoToRandomBattleCommand)commandObject ).getInitConversationName();
                            if( conversationName != null )
                            {
                                allCampaignConversationsNames.add( conversationName );
                                addConversationsPortraitImageFiles(
                                        campaignObject,
                                        Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) ),
                                        allConversationsPortraitImageFiles, campaignData );
                                addConversationsEventImageFiles(
                                        campaignObject,
                                        Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) ),
                                        allConversationsEventImageFiles, campaignData );
                            }
                        }
                        // Only conversation attributes matter here; other attributes given by this
                        // command add nothing to the sets.
                        if( commandObject instanceof GiveUnitAttributeCommand )
                        {
                            final Attribute attribute = ( (GiveUnitAttributeCommand)commandObject ).getAttribute();
                            if( attribute instanceof ConversationAttribute )
                            {
                                final String conversationName = ( (ConversationAttribute)attribute ).getConversationName();
                                allCampaignConversationsNames.add( conversationName );
                                addConversationsPortraitImageFiles(
                                        campaignObject,
                                        Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) ),
                                        allConversationsPortraitImageFiles, campaignData );
                                addConversationsEventImageFiles(
                                        campaignObject,
                                        Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) ),
                                        allConversationsEventImageFiles, campaignData );
                            }
                        }
                        if( commandObject instanceof PlayConversationCommand )
                        {
                            final String conversationName = ( (PlayConversationCommand)commandObject ).getConversationName();
                            allCampaignConversationsNames.add( conversationName );
                            addConversationsPortraitImageFiles(
                                    campaignObject,
                                    Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) ),
                                    allConversationsPortraitImageFiles, campaignData );
                            addConversationsEventImageFiles(
                                    campaignObject,
                                    Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) ),
                                    allConversationsEventImageFiles, campaignData );
                        }

                        // Totals:
                        if( commandObject instanceof GiveGoldCommand )
                        {
                            // Positive amounts add to the campaign gold total and negative ones,
                            // which are payments, are ignored. A single give-gold above 5000 is
                            // also reported; e.g. 6000 is added to the total and then flagged as
                            // too much.
                            final GiveGoldCommand giveGoldCommand = (GiveGoldCommand)commandObject;
                            final long gold = giveGoldCommand.getGold();
                            if( gold > 0 )
                                addCampaignTotalGold( campaignObject, ( (GiveGoldCommand)commandObject ).getGold(), null );

                            if( gold > 5000 )
                                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                        + "]: Level [" + levelObject.getName() + "] has give-gold with " + gold
                                        + " gp (too much)" ) );
                        }

                        if( commandObject instanceof SetVariableCommand )
                        {
                            // The value of a portrait variable is a portrait file name
                            // (validateVariable checks it as one), so it counts as a used
                            // portrait, e.g. 'orc-chief.png' is recorded as 'orc-chief'.
                            final SetVariableCommand setVariableCommand = (SetVariableCommand)commandObject;
                            if( ConversationsHelper.isConversationPortraitVariable( setVariableCommand
                                    .getVariableName() ) )
                                allConversationsPortraitImageFiles.add( setVariableCommand.getVariableValue().replace(
                                        ".png", "" ) );
                        }
                    }
                }
            }
        }

        // And conversations from CampaignObject:
        if( isMainstreamCampaign( _campaignName ) )
        {
            // Mainstream campaigns also own a review-request conversation that is looked up by
            // campaign name rather than through a level. It is marked as used, together with its
            // portraits and event images.
            final String pleaseReviewUsConverationName =
                    ConversationsObjectFactory.getPleaseReviewUsConversationName( _campaignName );

            allCampaignConversationsNames.add( pleaseReviewUsConverationName );
            addConversationsPortraitImageFiles(
                    campaignObject,
                    Arrays.asList( ConversationsObjectFactory.loadConversationObjects( pleaseReviewUsConverationName ) ),
                    allConversationsPortraitImageFiles, campaignData );
            addConversationsEventImageFiles(
                    campaignObject,
                    Arrays.asList( ConversationsObjectFactory.loadConversationObjects( pleaseReviewUsConverationName ) ),
                    allConversationsEventImageFiles, campaignData );
        }
        // The long-time-no-see conversation of each of the three product ids is marked as used for
        // every campaign, so the unused-conversation check never reports any of them.
        for( final String productId : new String[] { "AOF1", "AOF2", "AOF3" } )
        {
            final String longTimeNoSeeConverationName =
                    ConversationsObjectFactory.getLongTimeNoSeeConversationName( productId );

            allCampaignConversationsNames.add( longTimeNoSeeConverationName );
            addConversationsPortraitImageFiles( campaignObject, Arrays
                    .asList( ConversationsObjectFactory.loadConversationObjects( longTimeNoSeeConverationName ) ),
                    allConversationsPortraitImageFiles, campaignData );
            addConversationsEventImageFiles( campaignObject, Arrays
                    .asList( ConversationsObjectFactory.loadConversationObjects( longTimeNoSeeConverationName ) ),
                    allConversationsEventImageFiles, campaignData );
        }

        // check:
        String filePrefixRegex = "^(" + _campaignName + "|shared).*$";
        // For campaign 'humancampaign' the pattern is '^(humancampaign|shared).*$':
        // 'humancampaign-edward' and any 'shared' file are candidates, while
        // 'chaoscampaign-percival' is not. Candidates minus used names are reported as unused.
        // Because 'shared' files are candidates in every campaign's check, each campaign has to
        // reference every shared file of each kind.
        final List< String > obsoleteBackgroundImageFilesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        SwingBackgroundImageFactory.getImageFileNames(),
                        filePrefixRegex, false ) ) );
        // The result is copied into a new ArrayList because the list from Arrays.asList has a
        // fixed size, and removing elements from it would throw.
        obsoleteBackgroundImageFilesList.removeAll( allCampaignBackgroundImageFiles );
        if( obsoleteBackgroundImageFilesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all images are used in campaign " + obsoleteBackgroundImageFilesList ) );
        }

        // Location icons are compared with the icons of levels that have a location, collected
        // above from non-open-world levels only.
        final List< String > obsoleteLocationIconFilesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        SwingLocationIconFactory.getImageFileNames(),
                        filePrefixRegex, false ) ) );
        obsoleteLocationIconFilesList.removeAll( allLocationIconFiles );
        if( obsoleteLocationIconFilesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all location images are used in campaign " + obsoleteLocationIconFilesList ) );
        }

        // The used portraits come from substituted conversations, portrait set-variable commands
        // and the special cases added at the start.
        final List< String > obsoleteConversationPortraitImageFilesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        SwingConversationPortraitFactory.getImageFileNames(), filePrefixRegex, false ) ) );
        obsoleteConversationPortraitImageFilesList.removeAll( allConversationsPortraitImageFiles );
        if( obsoleteConversationPortraitImageFilesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all portrait images are used in campaign " + obsoleteConversationPortraitImageFilesList ) );
        }

        // Event images come from event entries and from selection entries that name an event file.
        final List< String > obsoleteConversationEventImageFilesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        SwingConversationEventFactory.getImageFileNames(), filePrefixRegex, false ) ) );
        obsoleteConversationEventImageFilesList.removeAll( allConversationsEventImageFiles );
        if( obsoleteConversationEventImageFilesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all event images are used in campaign " + obsoleteConversationEventImageFilesList ) );
        }

        // Conversation names use the same campaign-or-shared prefix. The used set holds names from
        // board attributes, trigger commands and the fixed conversations.
        final List< String > obsoleteCampaignConversationsNamesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        ConversationsObjectFactory.getConversations(), filePrefixRegex, false ) ) );
        obsoleteCampaignConversationsNamesList.removeAll( allCampaignConversationsNames );
        if( obsoleteCampaignConversationsNamesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all conversations are used in campaign " + obsoleteCampaignConversationsNamesList ) );
        }

        // Music names were collected from the levels' music files with '.ogg' removed.
        final List< String > obsoleteMusicFilesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        SwingMusicSoundClipFactory.getSoundClipFileNames(), filePrefixRegex, false ) ) );
        obsoleteMusicFilesList.removeAll( allCampaignMusicFiles );
        if( obsoleteMusicFilesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all sound clips are used in campaign " + obsoleteMusicFilesList ) );
        }

        // Boards use their own naming scheme: the campaign's first letter in upper case plus two
        // digits, or the shared 'SXX' prefix. For 'dwarvescampaign' the pattern is
        // '^(D[0-9][0-9]|SXX).*$', which matches 'D07...' but not 'DXX...'. Locale.US keeps the
        // upper-casing independent of the default locale.
        String battleBoardFilePrefix =
                "^(" + _campaignName.toUpperCase( Locale.US ).charAt( 0 ) + "[0-9][0-9]|SXX).*$";
        final List< String > obsoleteBattleBoardFilesList =
                new ArrayList<>( Arrays.asList( StringHelper.filterByRegex(
                        BattleBoardFactory.getBattleBoardsFileNames(),
                        battleBoardFilePrefix, false ) ) );
        obsoleteBattleBoardFilesList.removeAll( allCampaignBoardFiles );
        if( obsoleteBattleBoardFilesList.size() > 0 )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Not all battle boards are used in campaign " + obsoleteBattleBoardFilesList ) );
        }
    }

    /**
     * Resolves variables in the conversations with the test campaign data, then records the
     * portrait file of every speech entry, with its extension removed.
     */
    private void addConversationsPortraitImageFiles( final CampaignObject campaignObject,
            final List< ConversationObject > conversationsList, final Set< String > allConversationsPortraitImageFiles,
            final CampaignTransferableData campaignData )
    {
        final ConversationObject[] conversations =
                ConversationsHelper.substituteVariables(
                        conversationsList.toArray( ConversationsHelper.EMPTY_CONVERSATIONS ), campaignData, null );
        for( final ConversationObject conversation : conversations )
            if( conversation.isSpeech() )
                allConversationsPortraitImageFiles.add( conversation.getPortraitFileName().replace( ".png", "" ) );
    }

    /**
     * Uses the same substitution as the portrait method. It records the event file of every event
     * entry, and of selection entries that name a non-blank event file. Event entries are recorded
     * without the blank check.
     */
    private void addConversationsEventImageFiles( final CampaignObject campaignObject,
            final List< ConversationObject > conversationsList, final Set< String > allConversationsEventImageFiles,
            final CampaignTransferableData campaignData )
    {
        final ConversationObject[] conversations =
                ConversationsHelper.substituteVariables(
                        conversationsList.toArray( ConversationsHelper.EMPTY_CONVERSATIONS ), campaignData, null );
        for( final ConversationObject conversation : conversations )
            if( ( conversation.isEvent() )
                    || ( ( conversation.isSelection() ) && ( StringHelper.nonEmptyTrimmed( conversation.getEventFileName() ) ) ) )
                allConversationsEventImageFiles.add( conversation.getEventFileName().replace( ".png", "" ) );
    }

    /**
     * Validates one trigger of a level: its type, debug-trigger visibility, the executions limit,
     * the presence of commands, and then the parsed commands. For the commands it checks condition
     * scripts, where final commands may appear, heroes created by give-unit, conversations given
     * as attributes, level references of random battles and shops, shop resources and, in
     * mainstream campaigns, set-variable targets. Anything thrown while parsing or checking
     * commands is caught at the end and reported as unparseable, so other triggers are still
     * checked.
     */
    private static void validateLevelTrigger( final CampaignObject campaignObject, final TriggerObject trigger,
            final LevelObject levelObject, final CampaignTransferableData campaignData,
            final ErrorCollector errorCollector )
    {
        final String triggerType = trigger.getType();
        // A null type is reported here, and the rest of the method still runs for this trigger.
        if( triggerType == null )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Trigger in level ["
                    + levelObject.getName() + "] has no type declared" ) );

        else if( triggerType.equals( "on-init" )
                || triggerType.equals( "on-exit" )
                || triggerType.equals( "on-lose" )
                || triggerType.equals( "on-win" )
                || ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerType ) )
        { /* ok */ }
        else if( triggerType.equals( "on-day" ) )
        {
            // An on-day trigger is accepted only on a level with a location; validateLevel checks
            // the same rule again for each defined type.
            if( !levelObject.hasLocation() )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Trigger on-day in level [" + levelObject.getName()
                        + "], level has no location" ) );
        }
        else if( ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerType ) )
        {
            if( !levelObject.hasLocation() )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Trigger on-global-event in level [" + levelObject.getName()
                        + "], level has no location" ) );
        }
        else if( ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONSELECT, triggerType ) )
        {
            // A selection trigger needs non-empty text; only the length is tested, so text made of
            // spaces passes.
            if( ( trigger.getText() == null ) || ( trigger.getText().length() == 0 ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Trigger in level ["
                        + levelObject.getName() + "] has no text declared" ) );
        }
        else
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Unknown trigger-type declared [" + triggerType + "] in level [" + levelObject.getName()
                    + "]" ) );

        // debug triggers:
        if( ( trigger.getText() != null ) && ( trigger.getText().toLowerCase( Locale.US ).startsWith( "debug" ) ) )
            if( !trigger.isHiddenWhenDisabled() )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Debug triggers in level [" + levelObject.getName() + "] should be hidden when disabled" ) );

        // A non-zero executions limit is allowed only on day, global-event and selection triggers,
        // and it must not be negative. A limit of 2 on an on-win trigger is reported as
        // unsupported; -1 on an on-day trigger is reported as negative.
        if( trigger.getExecutionsLimit() != 0 )
        {
            if( !"on-day".equals( triggerType ) && !ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerType )
                    && !ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONSELECT, triggerType ) )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Trigger ["
                        + triggerType + "] in level [" + levelObject.getName() + "] doesn't support executions-limit" ) );
            }
            if( trigger.getExecutionsLimit() < 0 )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Trigger ["
                        + triggerType + "] in level [" + levelObject.getName() + "] has negative executions-limit" ) );
            }
        }

        // A null or empty command list is reported, but the parsing below still runs.
        final List< CommandObject > commands = trigger.getCommandsList();
        if( ( commands == null ) || ( commands.size() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Trigger ["
                    + triggerType + "] in level [" + levelObject.getName() + "] has no commands defined" ) );

        try
        {
            if( levelObject.getName().equals( "LevelMagesBazaar01" ) )
                System.out.print( "" );

            // Parsed once and reused by the loops below. A parse failure jumps straight to the
            // catch at the end and skips every command check of this trigger.
            final CommandExecutable[] commandExecutables = trigger.getCommandExecutables( levelObject, campaignObject );

            // all commands with condition must have standard format:
            for( final CommandExecutable commandExecutable : commandExecutables )
            {
                // A command condition must be a script, and evaluating it against the test data
                // checks its syntax. An evaluation error is thrown to the outer catch, which ends
                // this trigger's checks.
                final String condition = commandExecutable.getCondition();
                if( condition != null )
                {
                    if( !ScriptProcessor.isScript( condition ) )
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                + "]: Trigger [" + triggerType + "] in level [" + levelObject.getName()
                                + "] has command with non-script condition"
                                + " (conditions must have variable ${xxx})" ) );

                    // also test condition syntax:
                    campaignData.evaluateCondition( condition, null );
                }
            }

            CommandExecutable commandThatShowsMessage = null;

            // there must be at least one final command (goto next level or goto etc)
            boolean hasFinalCommand = false;
            // Final commands end the trigger. They are not allowed at all in on-init triggers.
            // Elsewhere every final command except the last must have a condition, and a final
            // last command must not have one, apart from two named levels. For example, [goto with
            // condition, goto-world-map] passes; [goto-world-map, give-gold] fails because the
            // first final command has no condition; [give-gold, goto with condition] fails because
            // the last command has one.
            for( int i = 0; i < commandExecutables.length; i++ )
            {
                if( commandExecutables[ i ].isFinalCommand() )
                {
                    hasFinalCommand = true;

                    if( triggerType.equals( "on-init" ) )
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                + "]: Command [" + commandExecutables[ i ].getClass().getSimpleName()
                                + "] in trigger [" + triggerType + "] in level [" + levelObject.getName()
                                + "] is not allowed" ) );

                    else
                    {
                        // if final command is not last one, then it must have condition !

                        final boolean hasCondition = StringHelper.nonEmptyTrimmed( commandExecutables[ i ].getCondition() );
                        // Compares the position with the end of the whole command array, not with
                        // the last final command.
                        if( i == ( commandExecutables.length - 1 ) )
                        {
                            // the last final command must not have condition
                            if( !levelObject.getName().equals( "LevelWerewolf10" )
                                    && !levelObject.getName().equals( "LevelWerewolf19a" ) && hasCondition )
                                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                        + "]: Command [" + commandExecutables[ i ].getClass().getSimpleName()
                                        + "] in trigger [" + triggerType + "] in level [" + levelObject.getName()
                                        + "] is not last in commands array and does have condition" ) );
                        }
                        else
                        {
                            if( !hasCondition )
                                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                        + "]: Command [" + commandExecutables[ i ].getClass().getSimpleName()
                                        + "] in trigger [" + triggerType + "] in level [" + levelObject.getName()
                                        + "] is not last in commands array and does not have condition" ) );
                        }
                    }
                }

                if( commandThatShowsMessage == null && commandExecutables[ i ].isShowMessage() )
                    commandThatShowsMessage = commandExecutables[ i ];

                // Builds the unit the command would give so its attributes can be inspected; units
                // carrying an active Hero attribute go through validateHeroGameObject.
                if( commandExecutables[ i ] instanceof GiveUnitCommand )
                {
                    // test starting hero in unit command
                    final GiveUnitCommand giveUnitCommand = (GiveUnitCommand)commandExecutables[ i ];
                    final GameObject gameObject = giveUnitCommand.createGameObject( 0 );

                    // test hero objects
                    if( gameObject.hasActiveAttribute( Hero.TYPE, true ) )
                        validateHeroGameObject( gameObject, errorCollector );
                }

                if( commandExecutables[ i ] instanceof GiveUnitAttributeCommand )
                {
                    // test game object attributes in executable commands
                    final GiveUnitAttributeCommand giveUnitAttributeCommand = (GiveUnitAttributeCommand)commandExecutables[ i ];

                    final Attribute attribute = giveUnitAttributeCommand.getAttribute();
                    if( attribute instanceof ConversationAttribute )
                    {
                        //Test load conversations
                        final String conversationName = ( (ConversationAttribute)attribute ).getConversationName();
                        // A conversation given to a unit is loaded by name and checked without a
                        // board, so the speaker-presence checks do not apply. A missing
                        // conversation throws to the outer catch.
                        final List< ConversationObject > conversations =
                                Arrays.asList( ConversationsObjectFactory.loadConversationObjects( conversationName ) );
                        checkConversations( conversations, null, conversationName, campaignObject, levelObject,
                                campaignData, ( (ConversationAttribute)attribute ), errorCollector );
                    }
                }

                // getLevelObject is called only for its failure: a target level that does not
                // exist throws, and the outer catch reports the trigger as unparseable.
                if( commandExecutables[ i ] instanceof GoToRandomBattleCommand )
                {
                    // test existence of levels goto actions
                    final GoToRandomBattleCommand gotoRandomBattleCommand =
                            (GoToRandomBattleCommand)commandExecutables[ i ];

                    final String nextLevelNameOnWin = gotoRandomBattleCommand.getNextLevelNameOnWin();
                    if( nextLevelNameOnWin != null )
                        campaignObject.getLevelObject( nextLevelNameOnWin );

                    final String nextLevelNameOnLose = gotoRandomBattleCommand.getNextLevelNameOnLose();
                    if( nextLevelNameOnLose != null )
                        campaignObject.getLevelObject( nextLevelNameOnLose );
                }
                
                if( commandExecutables[ i ] instanceof GoToRandomShopCommand )
                {
                    // test shop resources
                    final GoToRandomShopCommand gotoRandomShopCommand = (GoToRandomShopCommand)commandExecutables[ i ];

                    // The shop's background image and music are validated with the same factories
                    // used for level resources; a failure throws to the outer catch.
                    SwingBackgroundImageFactory.validateImage( gotoRandomShopCommand.getImageFileName() );
                    SwingMusicSoundClipFactory.validateSoundClip( gotoRandomShopCommand.getMusicFileName() );
                    
                    final String nextLevelName = gotoRandomShopCommand.getNextLevelName();
                    if( nextLevelName != null )
                        campaignObject.getLevelObject( nextLevelName );
                }
                
                // Set-variable targets are validated here only for mainstream campaigns. The
                // source text passed in carries the trigger and level into each error that
                // validateVariable adds.
                if( isMainstreamCampaign( campaignObject.getName() ) && commandExecutables[ i ] instanceof SetVariableCommand )
                {
                    final SetVariableCommand setVariableCommand = (SetVariableCommand)commandExecutables[ i ];
                    final String variableName = setVariableCommand.getVariableName();
                    final String variableValueScript = setVariableCommand.getVariableValue();
                    validateVariable( variableName, variableValueScript, campaignData,
                            "Campaign [" + campaignObject.getName() + "]: Command ["
                                    + setVariableCommand.getClass().getSimpleName()
                                    + "] in trigger [" + triggerType + "] in level "
                                    + "[" + levelObject.getName() + "] set variable error ["
                                    + variableValueScript + "]",
                                    errorCollector );
                }
            }

            // final command: "on-init" triggers cannot have final commands

            if( hasFinalCommand )
            {
                if( "on-init".equals( triggerType ) )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                            + "]: Commands in trigger [" + triggerType + "] in level [" + levelObject.getName()
                            + "] cannot have final command (goto, goto-world-map, end-game, win-game, etc.)" ) );
                }
            }

            // other triggers must have a final command:
            else if( !"on-day".equals( triggerType ) && !"on-init".equals( triggerType ) && !ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerType ) )
            {
                // Triggers other than on-day, on-init and global-event ones must contain a final
                // command, so selection, win, lose and exit triggers without one are reported.
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Commands in trigger [" + triggerType + "] in level [" + levelObject.getName()
                        + "] don't have final command (goto, goto-world-map, end-game, win-game, noop-final, etc.)" ) );
            }
        }
        catch( final Exception e )
        {
            // Any exception from parsing, condition evaluation, level lookup or resource
            // validation ends up here with its message and cause; the checks after the failing
            // point are skipped for this trigger.
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Commands in trigger [" + triggerType + "] in level [" + levelObject.getName()
                    + "] cannot be parsed: " + e.getMessage(), e ) );
        }
    }
    
    /**
     * Checks a variable assignment from a trigger command or a board object. A portrait variable
     * must name a loadable portrait image, and any other name must already be among the campaign
     * data's script variables. The value script must compute without error, and finally the name
     * must have an entry in the script variables. Errors are collected with the given source as
     * prefix; workshop validation turns the whole check off.
     */
    private static void validateVariable( final String variableName, final String variableValueScript,
                                            final CampaignTransferableData campaignData, final String source,
                                            final ErrorCollector errorCollector) throws CannotProcessScriptException
    {
        if( workshopValidationTests )
            return;
        
        // special variables checks
        if( ConversationsHelper.isConversationPortraitVariable( variableName ) )
        {
            try
            {
                // The value is passed to the portrait factory as a file name, without first being
                // evaluated as a script.
                SwingConversationPortraitFactory.validateImage( variableValueScript );
            }
            catch( final CannotLoadImageException e )
            {
                errorCollector.addError( new Throwable( source + ": Variable [" + variableName + "] is set to "
                        + "value [" + variableValueScript + "]. Conversation portrait cannot be loaded." ) );
            }
        }

        // check Variable Name
        else if( !campaignData.getScriptVariables( null ).containsKey( variableName ) )
        {
            errorCollector.addError( new Throwable( source + ": Illegal variable name [" + variableName + "]" ) );
        }
        
        // and the value script
        try
        {
            // The value script is computed against the test campaign data; if the script processor
            // rejects it, the error is collected instead of thrown.
            campaignData.computeValue( variableValueScript, null );
        }
        catch( final CannotProcessScriptException e )
        {
            errorCollector.addError( new Throwable( source + ": Illegal variable value script ["
                    + variableValueScript + "]" ) );
        }
        
        // test campaign integration - default variables in Campaign Transferable Data:
        if( !campaignData.getScriptVariables( null ).containsKey( variableName ) )
            errorCollector.addError( new Throwable( source + ": Variable [" + variableName
                    + "] has no default value" ) );
    }

    /**
     * A hero with a ranged attack is accepted only when at least one of the ensnare, magic missile
     * or multi magic missile attacks is active on it; otherwise the hero is reported by name.
     */
    private static void validateHeroGameObject( final GameObject gameObject, final ErrorCollector errorCollector )
    {
        if( gameObject.hasRangedAttackAttribute()
                && !gameObject.hasActiveAttribute( EnsnareRangedAttack.TYPE )
                && !gameObject.hasActiveAttribute( MagicMissleRangedAttack.TYPE )
                && !gameObject.hasActiveAttribute( MultiMagicMissleRangedAttack.TYPE ) )
        {
            errorCollector.addError( new Throwable( "Hero " + gameObject.getName() + " cannot have ranged attack" ) );
        }
    }

    /**
     * Validates one level and all its triggers. It checks the name and open-world naming, then
     * dispatches on the level type to the type-specific validator, which also fixes the trigger
     * types the level must define. For each trigger it checks the condition, runs
     * validateLevelTrigger and rejects duplicate types. Finally every required type must be
     * defined (for select levels, at least one trigger), and every defined type must be allowed
     * for the level. openWorldFlag relaxes the open-world naming checks and is passed on to shop
     * validation.
     */
    public static void validateLevel( final CampaignObject campaignObject, final LevelObject levelObject,
            final CampaignTransferableData campaignData, final boolean openWorldFlag, final ErrorCollector errorCollector )
            throws IllegalLevelCommandException
    {
        final String levelName = levelObject.getName();
        if( ( levelName == null ) || ( levelName.trim().length() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level has no name declared" ) );
        
        // When openWorldFlag is false, only the level named exactly LevelOpenWorldBattle may be
        // classified as an open-world battle; any other level classified that way is reported. The
        // next check applies the same rule to shops.
        if( !openWorldFlag && levelObject.isOpenWorldBattleLevel() && !levelObject.getName().equals( "LevelOpenWorldBattle" ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["+ levelObject.getName()
                    + "] is recognised as Open World Battle. Don't add levels with name '" + "LevelOpenWorldBattle" + "*'" ) );
        
        if( !openWorldFlag && levelObject.isOpenWorldShopLevel() && !levelObject.getName().equals( "LevelOpenWorldShop" ))
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["+ levelObject.getName()
                    + "] is recognised as Open World Shop. Don't add levels with name '" + "LevelOpenWorldShop" + "*'" ) );

        final String levelType = levelObject.getType();

        // Stays empty for a null or unknown type. No trigger types are then required, and every
        // defined type other than on-init, on-day and global-event types is reported as obsolete.
        String[] triggerTypesRequired = StringHelper.STRINGS_EMPTYARRAY;

        if( levelType == null )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + levelObject.getName() + "] has no type declared" ) );

        // battle level
        else if( levelType.equals( "battle" ) )
        {
            // must have and refer to existing battle board:
            validateBattleLevel( campaignObject, levelObject, campaignData, errorCollector );

            // A battle level must define both a win trigger and a lose trigger.
            triggerTypesRequired =
                    new String[] { "on-win", "on-lose" };
        }

        // intro level
        else if( levelType.equals( "intro" ) )
        {
            // must have either text or conversation
            // must have image,
            // must have music
            // must have exit command

            validateIntroLevel( campaignObject, levelObject, campaignData, errorCollector );

            triggerTypesRequired = new String[] { "on-exit" };
        }

        // select level(s)
        else if( levelType.equals( "select" ) )
        {
            // must have selection-text
            // must have image, conversations, etc
            validateSelectLevel( campaignObject, levelObject, campaignData, errorCollector );

            // must have on-select triggers:
            triggerTypesRequired = TriggerObject.LEVELTRIGGERTYPES_ONSELECT;
        }

        // shop level
        else if( levelType.equals( "shop" ) )
        {
            // must have valid shop-units, shop-items, team-size
            // must have unit-upgrade-level

            validateShopLevel( campaignObject, levelObject, campaignData, openWorldFlag, errorCollector );

            triggerTypesRequired = new String[] { "on-exit" };
        }

        else if( levelType.equals( "hidden" ) )
        {
            // A hidden level needs no particular trigger types, although at least one trigger is
            // still required below, and selection triggers are allowed on it.
            validateHiddenLevel( campaignObject, levelObject, errorCollector );

            triggerTypesRequired = new String[] {};
        }

        // unknown type
        else
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Unknown level-type declared [" + levelObject.getType() + "] for level ["
                    + levelObject.getName() + "]" ) );

        // at least one trigger
        final List< TriggerObject > triggers = levelObject.getTriggersList();
        // Reported for every level type, hidden levels included.
        if( ( triggers == null ) || ( triggers.size() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + levelObject.getName() + "] has no triggers declared" ) );

        // Holds each trigger type once; it drives the duplicate, required and allowed-type checks
        // below.
        final Set< String > triggerTypesDefined = new HashSet<>();

        // check every trigger and condition (if exists)
        if( triggers != null )
        for( final TriggerObject trigger : triggers )
        {
            // A trigger condition must be a script, and evaluating it against the test data checks
            // its syntax. A processing error is collected, and the loop goes on.
            final String condition = trigger.getCondition();
            if( condition != null )
                try
                {
                    // must be correct script
                    if( !ScriptProcessor.isScript( condition ) )
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                + "]: Level [" + levelObject.getName() + "] trigger [" + trigger.getType()
                                + "] has command with non-script condition"
                                + " (conditions must have variable ${xxx})" ) );

                    // also test condition syntax:
                    campaignData.evaluateCondition( condition, null );
                }
                catch( final CannotProcessScriptException e )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + levelObject.getName() + "] trigger [" + trigger.getType()
                            + "] cannot evaluate condition:" + e ) );
                }

            // Runs for every trigger, whether or not its condition passed.
            validateLevelTrigger( campaignObject, trigger, levelObject, campaignData, errorCollector );

            final String triggerType = trigger.getType();
            // Two on-win triggers give one duplicate error; the second is not added again, so a
            // third gives another error.
            if( triggerTypesDefined.contains( triggerType ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + levelObject.getName() + "] has duplicated trigger type [" + triggerType + "]" ) );

            else
                triggerTypesDefined.add( triggerType );
        }

        // check specific trigger types:
        if( !"select".equals( levelType ) )
        {
            // A battle level that defines only on-win gets on-lose reported as missing.
            for( final String triggerType : triggerTypesRequired )
                if( !triggerTypesDefined.contains( triggerType ) )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + levelObject.getName() + "] has not defined [" + triggerType + "] trigger" ) );
        }
        else
        {
            // must have at least ONE select trigger:
            if( triggerTypesDefined.size() < 1 )
                errorCollector
                        .addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                                + levelObject.getName() + "] requires at least one selection trigger" ) );
        }

        // Every defined type must suit the level. on-init is always allowed; on-day and
        // global-event types need a location; selection types are allowed on hidden levels;
        // anything else must be one of the required types. So an on-exit trigger on a battle level
        // and an on-win trigger on a select level are both reported as obsolete.
        for( final String triggerType : triggerTypesDefined )
        {
            if( triggerType.equals( "on-init" ) )
            {
                // init trigger is always allowed
            }
            else if( "on-day".equals( triggerType )
                    || ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONGLOBALEVENT, triggerType ))
            {
                // location is necessary for -day and -global-events triggers
                if( !levelObject.hasLocation() )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                            + "]: Level [" + levelObject.getName() + "] has trigger [" + triggerType
                            + "] but no location" ) );
            }
            else if( "hidden".equals( levelType ) && ArrayHelper.containsByEquals(TriggerObject.LEVELTRIGGERTYPES_ONSELECT, triggerType ) )
            {
                // select trigger in hidden level is ok
            }
            else if( Arrays.asList( triggerTypesRequired ).contains( triggerType ) )
                ; // ok special requirements
            
            else
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + levelObject.getName() + "] defines obsolete trigger [" + triggerType + "]" ) );
        }
    }

    private static void validateHiddenLevel( final CampaignObject campaignObject, final LevelObject level, final ErrorCollector errorCollector )
            throws IllegalLevelCommandException
    {

    }
            
    /**
     * Checks a shop level: a positive team size, unlimited stock for mainstream world-map shops,
     * no level conversations, an upgrade level from 0 to 3 or '*', and existing, unique unit types
     * with numeric or '*' prices and numbers. Items must be existing, unique item attributes that
     * are not quest or relic items and not spell scrolls of ranged attacks. Then image, music and
     * location are checked, and a mainstream shop with a location must contain a goto-world-map
     * command.
     */
    private static void validateShopLevel( final CampaignObject campaignObject, final LevelObject level,
            final CampaignTransferableData campaignData, final boolean openWorldFlag, final ErrorCollector errorCollector )
            throws IllegalLevelCommandException
    {
        // shop-units[]: type, price, number (of figures)
        final List< LevelShopUnitObject > shopUnits = level.getShopUnitsList();
        if( level.getTeamSize() <= 0 )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] has no team size defined" ) );

        // The unit list is dereferenced here and in the loop below without a null check, so a shop
        // level has to return a list, which may be empty.
        if( ( isMainstreamCampaign( campaignObject.getName() ) ) && ( level.hasLocation() ) && ( shopUnits.size() > 0 ) )
        {
            for( final LevelShopUnitObject shopUnit : shopUnits )
            {
                // A number other than '*' means limited stock. Each such unit adds one error here,
                // and the unit loop below adds another that names the unit type.
                if( !shopUnit.getNumber().equals( "*" ) )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName()
                            + "] of type [" + level.getType()
                            + "] is accessible from World Map and has limited shop units ["
                            + level.getUnitUpgradeLevel() + "]" ) );
            }
        }

        // Conversations on a shop level are reported because, as the message says, the shop does
        // not play them; an on-init trigger is where they belong.
        if( level.hasConversations() )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has conversations (shop level won't play them, use on-init trigger)" ) );

        // '*' skips the check, '2' passes, '4' and '-1' are out of range, and 'high' fails to
        // parse and gets its own message. A null value also reaches parseInt and is reported as
        // unparseable.
        final String unitUpgradeLevelString = level.getUnitUpgradeLevel();
        if( !"*".equals( unitUpgradeLevelString ) )
        {
            try
            {
                final int unitUpgradeLevel = Integer.parseInt( unitUpgradeLevelString );
                if( unitUpgradeLevel < 0 || unitUpgradeLevel > 3 )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has illegal unit upgrade level [" + unitUpgradeLevelString + "]" ));

            }
            catch( NumberFormatException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has unparseable unit upgrade level [" + unitUpgradeLevelString
                    + "] (0,1,2,3 or '*' are allowed)" ));
            }
        }

        // shop-units (and items) must exist!
        final List< String > gameObjectTypes = Arrays.asList( GameObjectFactory.getGameObjectTypes() );

        // Detects duplicate types by comparing this set's size with the list size after the loop.
        final Set< String > unitTypes = new HashSet<>();
        for( final LevelShopUnitObject unit : shopUnits )
        {
            final String unitType = unit.getType();
            // An unknown type is reported but is still added to the set, so it also counts in the
            // duplicate check.
            if( !gameObjectTypes.contains( unitType ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] defines an unit type which does not exist [" + unitType + "]" ) );

            try
            {
                final String priceString = unit.getPrice();
                // A price is '*' or an integer; only the parse is checked, so a negative price
                // such as '-5' passes.
                if( !priceString.equals( "*" ) )
                {
                    Integer.parseInt( priceString );
                }
            }
            catch( final NumberFormatException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] defines an unit [" + unitType + "] with non-parsable price [" + unit.getPrice() + "]" ) );
            }

            try
            {
                final String numberString = unit.getNumber();
                // In mainstream campaigns a shop with a location may not use a numeric number at
                // all; elsewhere the number only has to parse as an integer, e.g. '3'.
                if( !numberString.equals( "*" ) )
                {
                    if( isMainstreamCampaign( campaignObject.getName() ) && ( level.hasLocation() ) )
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                                + level.getName() + "] of type [" + level.getType()
                                + "] has location and defines an unit [" + unitType
                                + "] with integer number ["
                                + unit.getNumber() + "]" ) );
                    else
                        Integer.parseInt( numberString );
                }
            }
            catch( final NumberFormatException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] defines an unit [" + unitType + "] with non-parsable number [" + unit.getNumber() + "]" ) );
            }

            unitTypes.add( unitType );
        }

        // Units Orc, Troll, Orc give a set of two against a list of three, so one non-unique error
        // is added however many duplicates there are.
        if( unitTypes.size() != shopUnits.size() )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] defines an non-unique units" ) );
        }

        // shop items exist and valid!
        final List< LevelShopItemObject > shopItems = level.getShopItemsList();
        // A null item list skips all item checks.
        if( shopItems != null )
        {
            final Set< String > itemTypes = new HashSet<>();

            for( final LevelShopItemObject shopItem : shopItems )
            {
                final String type = shopItem.getType();
                Attribute item = null;

                try
                {
                    // The item is built by the attribute factory from its type name; an unknown
                    // name throws.
                    item = GameObjectAttributeFactory.createGameObjectAttribute( type );
                }
                catch( final Exception exception )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType()
                            + "] defines an non-existing item [" + type + "]: " + exception ) );
                    // This returns from the whole shop validation, so the later items and the
                    // image, music, location and world-map checks are skipped for this level.
                    return;
                }

                if( !( item instanceof ItemAttribute ) )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType()
                            + "] defines an item [" + type + "] of non-item attribute" ) );

                // Rarity 10 is treated as a quest item and rarity 4 as a relic, as the messages
                // say; neither is allowed in a shop.
                if( ( item instanceof ItemAttribute ) && ( (ItemAttribute)item ).getItemRarity() == 10 )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType()
                            + "] defines an quest item [" + type + "]" ) );

                if( ( item instanceof ItemAttribute ) && ( (ItemAttribute)item ).getItemRarity() == 4 )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType() + "] defines an relic item [" + type
                            + "]" ) );

                // Set.add returns false for a repeated type, so every repeat after the first is
                // reported.
                if( !itemTypes.add( type ) )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType()
                            + "] defines an duplicated item [" + type + "]" ) );

                // no spell scroll with ranged attack:
                if( item instanceof SpellScrollItem )
                {
                    // the spell is the first simulated attribute
                    final Attribute spell = ( (SpellScrollItem)item ).getSimulatedAttributes( null )[ 0 ];
                    // Indexing element 0 needs the scroll to simulate at least one attribute; a
                    // ranged-attack attribute in that place is rejected.
                    if( spell instanceof RangedAttackAttribute )
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                                + level.getName() + "] of type [" + level.getType()
                                + "] defines an spell scroll item with ranged attack item [" + type + "]" ) );
                }
            }
        }

        // also:
        checkBackgroundImage( campaignObject, level, errorCollector );
        checkBackgroundMusic( campaignObject, level, errorCollector );

        // location is optional for a shop
        checkLocation( campaignObject, level, campaignData, errorCollector );

        // The command search runs for every shop with a location, but only mainstream campaigns
        // require a match. The break leaves only the inner command loop, so later triggers are
        // still scanned after a match.
        if( level.hasLocation() )
        {
            // if main game, then must have goto-world-map command
            boolean hasGotoWorldMapCommand = false;
            if( level.getTriggersList() != null )
            {
                for( final TriggerObject triggerObject : level.getTriggersList() )
                {
                    // A parse failure here is not caught in this method; it propagates through
                    // validateLevel to validate, which reports it as an illegal command.
                    for( final CommandExecutable commandObject : triggerObject
                            .getCommandExecutables( level, campaignObject ) )
                    {
                        if( commandObject instanceof GoToWorldMapCommand )
                        {
                            hasGotoWorldMapCommand = true;
                            break;
                        }
                    }
                }
            }
            
            if( isMainstreamCampaign( campaignObject.getName() ) && ( !hasGotoWorldMapCommand ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has location but does not exit to world map" ) );
        }
    }

    /**
     * Checks an intro level. It needs text or conversations (one named level is exempt), must not
     * have a location when both are missing, and must not have selection text. Conversations are
     * then checked without a board, followed by text, image, music, voiceover and location.
     */
    private static void validateIntroLevel( final CampaignObject campaignObject, final LevelObject level,
            final CampaignTransferableData campaignData, final ErrorCollector errorCollector )
    {
        // test intro level:
        // must have text OR conversations
        final String text = level.getText();

        if( ( ( text == null ) || ( text.length() == 0 ) )
                && ( ( level.getConversationsList() == null ) || ( level.getConversationsList().size() == 0 ) )
                && ( ( !level.getName().equals( "LevelStonehenge02" ) ) ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no text declared and no conversation" ) );

        // without text and conversations it must not have location
        if( ( ( !level.hasText() ) && ( !level.hasConversations() ) ) && ( level.hasLocation() ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] has no text and has location" ) );

        // must not have selection text
        if( StringHelper.nonEmptyTrimmed( level.getSelectionText() ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] has selection text" ) );

        // test conversations with selection:
        checkConversations( level.getConversationsList(), null, "INTRO", campaignObject, level, campaignData,
                null, errorCollector );

        // also:
        checkText( campaignObject, level, errorCollector );

        checkBackgroundImage( campaignObject, level, errorCollector );
        checkBackgroundMusic( campaignObject, level, errorCollector );
        checkVoiceover( campaignObject, level, errorCollector );

        // location is optional for an intro
        checkLocation( campaignObject, level, campaignData, errorCollector );
    }

    /**
     * Checks a select level. Selection text is required, and conversations, text, image, music,
     * voiceover and location are checked as for intro levels. Finally, selection triggers that pay
     * gold require the gold reminder in the selection text.
     */
    private static void validateSelectLevel( final CampaignObject campaignObject, final LevelObject level,
            final CampaignTransferableData campaignData, final ErrorCollector errorCollector )
    {
        // test select level:
        // must have selection-text
        final String selectionText = level.getSelectionText();

        if( ( selectionText == null ) || ( selectionText.length() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no selection text declared" ) );

        // test conversations with selection:
        checkConversations( level.getConversationsList(), null, "INTRO", campaignObject, level, campaignData,
                null, errorCollector );

        // also:
        checkText( campaignObject, level, errorCollector );

        checkBackgroundImage( campaignObject, level, errorCollector );
        checkBackgroundMusic( campaignObject, level, errorCollector );
        checkVoiceover( campaignObject, level, errorCollector );

        // location is optional for a select level
        checkLocation( campaignObject, level, campaignData, errorCollector );

        // A null selection text and a null trigger list become an empty string and an empty array,
        // because the callee uses both without null checks.
        validateThereIsGoldDescriptionInAllOnSelectTriggersWithPayGold( campaignObject, level,
                ( selectionText == null ) ? "" : selectionText,
                ( level.getTriggersList() == null ) ? TriggerObject.TRIGGEROBJECTS_EMPTYARRAY
                        : level.getTriggersList().toArray( TriggerObject.TRIGGEROBJECTS_EMPTYARRAY ), errorCollector );
    }

    /**
     * When there is a trigger with cost - you pay gold (number is negative) then it is polite to give final or initial
     * gold amount:
     * "You have ${gold} gp"
     * This check REQUIRES:
     * 1. Negative number to be given
     * 2. Non-empty level selection text
     * 3. Gold string to be found in selection text
     */
    public final static void validateThereIsGoldDescriptionInAllOnSelectTriggersWithPayGold(final CampaignObject campaignObject,
                                                                                    final LevelObject level,
                                                                                    final String selectionText,
                                                                                    final TriggerObject[] triggers,
                                                                                    final ErrorCollector errorCollector )
    {
        // The check looks for the literal placeholder ${gold}, not for a substituted amount; 'You
        // have ${gold} gp. Pay 50 gp?' passes.
        final String YOU_HAVE_GOLD = "You have ${gold} gp";
        
        // Set by the first selection trigger that has a negative give-gold. The labelled break
        // stops the search there, so only one paying trigger is ever named.
        boolean paysGold = false;
        String trigerTypeAndLevelPaysGoldTag = null;
        triggersLoop:
        for( final TriggerObject trigger : triggers )
        {
            final String triggerType = trigger.getType();
            // Only selection triggers are inspected; gold paid in other trigger types does not
            // require the reminder.
            if( ArrayHelper.containsByEquals( TriggerObject.LEVELTRIGGERTYPES_ONSELECT, triggerType ) )
            {
                try
                {
                    final CommandExecutable[] commands = trigger.getCommandExecutables( level, campaignObject );
                    for( final CommandExecutable command : commands )
                    {
                        if( command instanceof GiveGoldCommand )
                        {
                            if( ( ( GiveGoldCommand )command ).getGold() < 0 )
                            {
                                logger.debug( "Trigger [" + triggerType + "] from level [" + level.getName()
                                        + "] from camapaign [" + campaignObject.getName() + "] pays gold!" );
                                // The tag has the form type/level, e.g.
                                // 'on-select-2/LevelMarket01', and is used both in the message and
                                // for the single exemption below.
                                trigerTypeAndLevelPaysGoldTag = triggerType + "/" + level.getName();
                                paysGold = true;
                                break triggersLoop;
                            }
                        }
                    }
                }
                catch( IllegalLevelCommandException e )
                {
                    // A trigger that cannot be parsed is reported, and the search moves on to the
                    // next trigger.
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType() + "] Commands in trigger ["
                            + triggerType + "] cannot be parsed", e ) );
                }
            }
        }
        
        if( paysGold )
        {
            // contains is exact and case-sensitive, so 'you have ${gold} gp' or 'You have
            // ${gold}gp' do not match.
            if( !selectionText.contains( YOU_HAVE_GOLD ) ) 
            {
                // text with the gold value already substituted as zero is accepted too:
                if( selectionText.contains( YOU_HAVE_GOLD.replace( "${gold}", "0" ) ) )
                    return;
                
                // special case for one trigger:
                if( trigerTypeAndLevelPaysGoldTag.equals( "on-select-5" + "/" + "LevelGlobalEvents60" ) )
                    return;
                
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] selection-text (or any conversation with selection block refering to it) must "
                        + "contain text [" + YOU_HAVE_GOLD + "]:\n"
                        + selectionText
                        + "\n\n"
                        + "Trigger [" + trigerTypeAndLevelPaysGoldTag + "] pays gold" ) );
            }
        }
    }

    /**
     * The music file must be declared and loadable; when loading fails, the collected error
     * carries the exception message and cause.
     */
    private static void checkBackgroundMusic( final CampaignObject campaignObject, final LevelObject level,
            final ErrorCollector errorCollector )
    {
        final String musicFile = level.getMusicFile();

        if( ( musicFile == null ) || ( musicFile.length() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no music file declared" ) );

        else
            try
            {
                // test that music file exists:
                SwingMusicSoundClipFactory.validateSoundClip( musicFile );
            }
            catch( final Exception e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType() + "] music file [" + musicFile
                        + "] cannot be loaded: " + e.getMessage(), e ) );
            }
    }

    /**
     * Checks a level's world-map location; levels without one and open-world levels are skipped.
     * It requires a non-blank name, a valid unlock-condition script, a position inside the map
     * border and a loadable icon.
     */
    private static void checkLocation( final CampaignObject campaignObject, final LevelObject level,
            final CampaignTransferableData campaignData, final ErrorCollector errorCollector )
    {
        if( !level.hasLocation() )
            return;

        // skip open world battle location:
        if( level.isOpenWorldBattleLevel() )
            return;
        
        if( level.isOpenWorldShopLevel() )
            return;

        final LocationObject location = level.getLocation();

        if( !StringHelper.nonEmptyTrimmed( location.getName() ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] location name is empty" ) );

        if( level.hasLocationWithUnlockCondition() )
        {
            // test condition syntax:
            try
            {
                final String condition = level.getLocation().getUnlockCondition();

                // must be correct script
                if( !ScriptProcessor.isScript( condition ) )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] of type [" + level.getType() + "] location [" + location
                            + "] has unlock-condition with non-script condition"
                            + " (conditions must have variable ${xxx})" ) );

                // also test condition syntax:
                campaignData.evaluateCondition( condition, null );
            }
            catch( final CannotProcessScriptException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType() + "] location [" + location
                        + "] condition cannot be parsed: " + e ) );
            }
        }

        // correct position value and don't be too close to border:
        Point locationPoint = null;
        // Position text that cannot be converted throws; the return then skips the border and icon
        // checks for this level.
        try
        {
            locationPoint = SwingConversionHelper.toAwtPoint( location.getPositionCoordinates().getPoint2D( 1.0 ) );
        }
        catch( final IllegalCoordinatesException e )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] location [" + location
                    + "] incorrect format '[number]x[number]': " + e ) );
            return;
        }

        // Worked example with a 64 x 48 icon: 10 + 64 / 2 = 42 under integer division. Rectangle
        // takes x, y, width and height, so the accepted area starts at 42 on both axes. It ends at
        // 42 + (2000 - 84) = 1958 horizontally and 42 + (1500 - 84) = 1458 vertically.
        final int borderThickness = 10 + FastMath.max( LocationIconResources.LOCATION_ICON_DIMENSION.height,
                LocationIconResources.LOCATION_ICON_DIMENSION.width ) / 2;
        final Rectangle worldMapRectangle =
                new Rectangle( borderThickness, borderThickness, 2000
                        - 2 * borderThickness,
                        1500 - 2 * borderThickness );
        // Rectangle.contains excludes the far edges. With the numbers above, a point passes when
        // 42 <= x < 1958 and 42 <= y < 1458.
        if( !worldMapRectangle.contains( locationPoint ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] location [" + location
                    + "] outside world map" ) );

        // correct image:
        try
        {
            // test that image exists:
            SwingLocationIconFactory.validateImage( level.getLocation().getIconFile() );
        }
        catch( final CannotLoadImageException e )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] location image file cannot be loaded [" + level.getName() + "]: " + e ) );
        }
    }
    
    /**
     * Returns test campaign data of the first campaign.
     */
    public static CampaignTransferableData createDummyCampaignData()
    {
        // Uses whichever campaign the factory lists first, unsorted, so the result depends on the
        // factory's listing order, not on campaign order.
        final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject( CampaignObjectFactory.getCampaigns()[0] );
        return createCampaignDataForTest( campaignObject );
    }

    /**
     * Builds campaign data set to the campaign's name, version, faction and start level. Variables
     * set by any set-variable command in the campaign but missing from the defaults are added with
     * an empty string value, so they appear among the data's variables. Levels or triggers whose
     * commands fail to parse are skipped without any report here.
     */
    public static CampaignTransferableData createCampaignDataForTest( final CampaignObject campaignObject )
    {
        final CampaignTransferableData campaignData = new CampaignTransferableData();
        
        campaignData.setCurrentCampaignName( campaignObject.getName() );
        campaignData.setCurrentCampaignVersion( campaignObject.getVersion() );
        campaignData.setCurrentLevelName( campaignObject.getStartLevel() );
        campaignData.setFactionType( campaignObject.getFactionType() );
        
        final Set< String > extraVariablesSet = new HashSet<>();
        
        // get campaign object extra set variables:
        for( final LevelObject level : campaignObject.getLevelsList() )
            try
            {
                // A level whose trigger list throws while being iterated (for example a null list)
                // is skipped by the outer catch; a trigger whose commands fail to parse is skipped
                // by the inner one.
                for( final TriggerObject trigger : level.getTriggersList() )
                    try
                    {
                        for( final CommandExecutable command : trigger.getCommandExecutables( level, campaignObject ) )
                            if( command instanceof SetVariableCommand )
                                extraVariablesSet.add( ( ( SetVariableCommand )command ).getVariableName() );
                    }
                    catch( final Exception e )
                    {/* no worries - other tests will test commands parsing here no need to handle it here */}
            }
            catch( final Exception e )
            {/* no worries - other tests will test commands parsing here no need to handle it here */}

        // Printed to standard output, not through the logger.
        System.out.println( "Campaign [" + campaignObject.getName() + "] extra variables found: " + extraVariablesSet );
        for( final String variable : extraVariablesSet )
        {
            // Default variables are left as they are, so a command that sets a default variable
            // does not reset it to empty.
            if( !CampaignTransferableData.getDefaultVariables().containsKey( variable ) )
                campaignData.setVariable( variable, "" );
        }
        
        // The script variable cache is cleared after all variables are set, so later script
        // lookups see the added ones.
        campaignData.invalidateScriptVariablesCache();

        return campaignData;
    }

    /**
     * Checks voiceovers. A voiceover without text is always reported. For mainstream campaigns,
     * apart from the listed level-name families, a level with text must have a voiceover whose
     * file name ends with the lower-cased level name plus '.ogg' and which loads.
     */
    private static void checkVoiceover( final CampaignObject campaignObject, final LevelObject level,
            final ErrorCollector errorCollector )
    {
        // missing at the text ?
        if( ( ( level.getText() == null ) || ( level.getText().trim().length() == 0 ) )
                && ( StringHelper.nonEmptyTrimmed( level.getVoiceoverFile() ) ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has voiceover file declared but no (empty) text" ) );

        // Non-mainstream campaigns and the listed prefixes return here after the text check.
        // Prefix matching covers every numbered variant, e.g. both LevelMoonWell01 and
        // LevelMoonWell02.
        if( ( !isMainstreamCampaign( campaignObject.getName() ) )
                || ( level.getName().startsWith( "LevelElementalist" ) )

                || ( level.getName().startsWith( "LevelWerewolf" ) )

                || ( level.getName().startsWith( "LevelAlchemist" ) )
                || ( level.getName().startsWith( "LevelArtificerShop" ) )
                || ( level.getName().startsWith( "LevelWindmill" ) )
                || ( level.getName().startsWith( "LevelSmugglersDen" ) )
                || ( level.getName().startsWith( "LevelMagesBazaar" ) )
                || ( level.getName().startsWith( "LevelFountainOfHappiness" ) )
                || ( level.getName().startsWith( "LevelManaSource" ) )
                || ( level.getName().startsWith( "LevelManaObelisk" ) )
                || ( level.getName().startsWith( "LevelVampireMonastery" ) )
                || ( level.getName().startsWith( "LevelMoonWell" ) )
                || ( level.getName().startsWith( "LevelShadowRealm" ) )
                || ( level.getName().startsWith( "LevelRuneSmith" ) )
                || ( level.getName().startsWith( "LevelTransmuterLab" ) )
                || ( level.getName().startsWith( "LevelShamanHut" ) )
                || ( level.getName().startsWith( "LevelJunglePyramid" ) )
                || ( level.getName().startsWith( "LevelPearlMermaid" ) )
                || ( level.getName().startsWith( "LevelTranquilGrove" ) )
                || ( level.getName().startsWith( "LevelWorldTree" ) )
                || ( level.getName().startsWith( "LevelBarbarianKingTomb" ) )
                || ( level.getName().startsWith( "LevelWorldKnot" ) )
                || ( level.getName().startsWith( "LevelDarkCastle" ) )
                || ( level.getName().startsWith( "LevelDemonCity" ) )
                || ( level.getName().startsWith( "LevelUndeadGuild" ) )
                || ( level.getName().startsWith( "LevelSoulsWell" ) )

                || ( level.getName().startsWith( "LevelHumanPlayerBase" ) )
                || ( level.getName().startsWith( "LevelUndeadPlayerBase" ) )
                || ( level.getName().startsWith( "LevelChaosPlayerBase" ) )
                || ( level.getName().startsWith( "LevelGreenskinsPlayerBase" ) )
                || ( level.getName().startsWith( "LevelDwarvesPlayerBase" ) )
                || ( level.getName().startsWith( "LevelForestPlayerBase" ) )

                || ( level.getName().startsWith( "LevelFreakshow" ) ) )
            return;

        // if there is a voiceover, then its file name must match the level name
        final String voiceoverFile = level.getVoiceoverFile();
        if( ( ( voiceoverFile == null ) || ( voiceoverFile.length() == 0 ) ) )
        {
            // Voice Over is really optional - but all Main Campaigns must have!
            if( ( level.getText() != null ) && ( level.getText().length() != 0 ) )
                errorCollector
                .addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has no voiceover file declared" ) );
        }
        else
        {
            // Level 'LevelOrcCamp04' needs a file ending in 'levelorccamp04.ogg'; anything before
            // that ending, such as a folder, is allowed because only the ending is compared.
            if( !voiceoverFile.endsWith( level.getName().toLowerCase( Locale.US ) + "." + "ogg" ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] voiceover file [" + voiceoverFile + "] incorrect name" ) );

            // test the file:
            try
            {
                // test that voiceover file exists:
                SwingVoiceoverSoundClipFactory.validateSoundClip( voiceoverFile );
            }
            catch( final Exception e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] voiceover file [" + voiceoverFile
                        + "] cannot be loaded: " + e.getMessage(), e ) );
            }
        }
    }

    /**
     * For level text a null text is skipped, and all tab characters are removed before the shared
     * checks, so the tab-and-space check cannot fire for level text.
     */
    private static void checkText( final CampaignObject campaignObject, final LevelObject level,
            final ErrorCollector errorCollector )
    {
        final String text = level.getText();
        if( text == null )
            return;

        checkText( text.replaceAll( "\t", "" ), "Campaign [" + campaignObject.getName() + "] Level ["
                + level.getName() + "]", errorCollector );
    }

    /**
     * Text check used with any source label. Every character must be displayable in the intro font
     * at size 18.0, and curly quotes and the ellipsis character are rejected outright. Double
     * spaces and a tab followed by a space are also reported, each with the full text in the
     * message.
     */
    public static void checkText( final String text, final String source, final ErrorCollector errorCollector )
    {
        Font font =
                SwingFontFactory.getIntroTextFont( 18.0F, false,
                        false, false );

        // every character must be displayable by the intro font:
        for( int i = 0; i < text.length(); i++ )
        {
            // Boxing to Character lets the code compare c with int codes through unboxing. Every
            // bad character, repeats included, adds its own error.
            final Character c = text.charAt( i );
            if( ( !font.canDisplay( c.charValue() ) )
                    || (c == 8220) || (c == 8221) || (c == 8230) ) // curly quotes and ellipsis
            {
                errorCollector.addError( new Throwable( source + ": Character [" + c
                        + "](code: " + ( int )c.charValue() + ") in text cannot be displayed by intro font" ) );
            }
        }

        if( text.contains( "  " ) )
            errorCollector.addError( new Throwable( source + ": Text [" + text + "] contains multiple spaces" ) );

        if( text.contains( "\t " ) )
            errorCollector.addError( new Throwable( source + ": Text [" + text + "] contains tab and space" ) );
    }

    /**
     * Null or empty lists are skipped; otherwise the list is turned into an array for the main
     * check.
     */
    private static void checkConversations( final List< ConversationObject > conversationsList,
            final BattleBoard battleBoard, final String conversationName, final CampaignObject campaignObject,
            final LevelObject level, final CampaignTransferableData campaignData,
            final ConversationAttribute conversationAttribute, final ErrorCollector errorCollector )
    {
        if( ( conversationsList == null ) || ( conversationsList.size() == 0 ) )
            return;

        checkConversations( conversationsList.toArray( ConversationsHelper.EMPTY_CONVERSATIONS ), battleBoard, conversationName,
                campaignObject, level, campaignData, conversationAttribute, errorCollector );
    }
    
    /**
     * Fixed list of speaker names that the speaker check treats as heroes. Matching is exact and
     * case-sensitive, so 'sir edward' is not a hero.
     */
    public static boolean isHero( final String name )
    {
        return name.equals( "Edward" ) || name.equals( "Sir Edward" ) || name.equals( "Marcos" )
                || name.equals( "Jacob" ) || name.equals( "Lucifer" ) || name.equals( "Krill" )
                || name.equals( "Noea" ) || name.equals( "Katzok" ) || name.equals( "Hurl" )
                || name.equals( "Bel'Kara" )
                || name.equals( "Sir Percival" ) || name.equals( "Sir Loren" ) || name.equals( "Sir Thomas" )
                || name.equals( "Sir Cornish" ) || name.equals( "Sir Jervis" ) || name.equals( "Gilrock" )
                || name.equals( "Fin" ) || name.equals( "Grandpa" )
                || name.equals( "Nairi" ) || name.equals( "Lexa" ) || name.equals( "Balvar" )
                || name.equals( "Gunther" ) || name.equals( "Talnes" )
                || name.equals( "Angela" ) || name.equals( "Nazell" ) || name.equals( "Taz" )
                || name.equals( "Zellan" ) || name.equals( "Sir Navon" )
                || name.equals( "King William" ) || name.equals( "Undead King" ) || name.equals( "Razhir" )
                || name.equals( "Vladamir" ) || name.equals( "Bel'Xella" ) || name.equals( "Bouser" )
                || name.equals( "Gats" ) || name.equals( "Tavern Keeper" );
    }

    /**
     * Substitutes variables in the conversations with the test data, then runs the shared
     * ConversationsTest check on the result. With a board it also requires that battle
     * conversations contain no selections. Each focused speaker that is not exempt must exist on
     * the board and be alive, unless the entry ignores death or the conversation comes from
     * raising the dead. Missing or dead speakers are reported only for mainstream campaigns.
     */
    private static void checkConversations( final ConversationObject[] conversations, final BattleBoard battleBoard,
            final String conversationName, final CampaignObject campaignObject, final LevelObject level,
            final CampaignTransferableData campaignData, final ConversationAttribute conversationAttribute,
            final ErrorCollector errorCollector )
    {
        if( ( conversations == null ) || ( conversations.length == 0 ) )
            return;

        // test conversations with substituted variables:
        final ConversationObject[] conversations2 =
                ConversationsHelper.substituteVariables( conversations, campaignData, null );

        ConversationsTest.checkConversations( conversations2, "Campaign [" + campaignObject.getName() + "] Level ["
                + level.getName() + "] Intro Conversation [" + conversationName + "]", campaignObject, errorCollector );

        if( battleBoard != null )
        {
            for( final ConversationObject conversation : conversations2 )
            {
                final String speakerName = conversation.getName();

                // Event entries are skipped before the selection and speaker checks.
                if( conversation.isEvent() )
                    continue;

                // no selections in battle conversations
                if( conversation.isSelection() )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + level.getName() + "] has selection in battle conversation [" + conversationName
                            + "]" ) );
                    continue;
                }

                // speaker must exist on the board and not be dead
                if( !conversation.isIgnoreFocus() )
                {
                    // Notes, Hero's and Special game objects:
                    if( speakerName.equals( "Note" )
                            || isHero( speakerName )
                            || speakerName.equals( "Goro" )
                            || speakerName.equals( "Link" )
                            || ( speakerName.equals( "Edward" )
                                    && ( battleBoard.getOriginalName().startsWith( "H01" )
                                    || battleBoard.getOriginalName().startsWith( "H02" )
                                    || battleBoard.getOriginalName().startsWith( "H03" )
                                    || battleBoard.getOriginalName().startsWith( "H04" ) ) )
                            || ( battleBoard.getOriginalName().startsWith( "F01" ) && ( speakerName.equals( "Karli" ) ) )
                            || ( battleBoard.getOriginalName().startsWith( "G01" ) && ( speakerName.equals( "Goblin" ) ) )
                            || ( ( battleBoard.getOriginalName().startsWith( "D01" )
                            || battleBoard.getOriginalName().startsWith( "D02" )
                            || battleBoard.getOriginalName().startsWith( "D03" )
                            || battleBoard.getOriginalName().startsWith( "D04" )
                            || battleBoard.getOriginalName().startsWith( "D05" ) ) && ( ( speakerName.equals( "Gimli" ) ) || ( speakerName.equals( "Erin" ) ) || ( speakerName.equals( "Dorin" ) ) ) )
                            || ( battleBoard.getOriginalName().startsWith( "D15" ) && ( speakerName.equals( "Mimic" ) ) )
                            || ( battleBoard.getOriginalName().startsWith( "D05" ) && ( speakerName.equals( "Mummy" ) ) )
                            || ( battleBoard.getOriginalName().startsWith( "F07" ) && ( speakerName.equals( "Zombie" ) ) )
                            )
                    {
                        // excluded speakers
                    }
                    else
                    {
                        // Looks the speaker up by name or original name. A dead 'Orc Chief' fails
                        // unless the entry ignores death or the attribute is a
                        // ConversationOnRaiseDead; a missing one always fails.
                        final GameObject speaker =
                                battleBoard.getGameObjectByNameOrOriginalName( speakerName, null, -1, false, false );
                        if( ( speaker == null )
                                || ( speaker.isDead() && ( !conversation.isIgnoreDead() )
                                    && ( !( conversationAttribute instanceof ConversationOnRaiseDead ) ) ) )
                        {
                            if( isMainstreamCampaign( campaignObject.getName() ) )
                                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                                        + "]: Level [" + level.getName() + "] has conversation ["
                                        + conversationName + "] with dead or non-existing speaker game object (by name)"
                                        + " [" + speakerName + "]" ) );
                        }
                    }
                }
            }
        }
    }

    /**
     * The image must be declared and loadable; the '=DEMO_ADVERTISEMENT=' marker is accepted
     * without loading.
     */
    private static void checkBackgroundImage( final CampaignObject campaignObject, final LevelObject level,
            final ErrorCollector errorCollector )
    {
        final String imageFile = level.getImageFile();

        if( ( imageFile == null ) || ( imageFile.length() == 0 ) )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no image file declared" ) );
        }
        else
        {
            if( "=DEMO_ADVERTISEMENT=".equals( imageFile ) )
                return;
            
            try
            {
                // test that image exists:
                SwingBackgroundImageFactory.validateImage( imageFile );
            }
            catch( final CannotLoadImageException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] image file [" + imageFile + "] cannot be loaded: " + e ) );
            }
        }
    }

    /**
     * Validates a battle level: location, board file, team id, AI experience points,
     * open-world-only fields and team size for located levels, and then it loads the board. It
     * checks deploy-area size, the player and enemy teams, level and board-object conversations,
     * set-variable and condition attributes, and loot. Along the way it adds gold, treasure,
     * potion and random-item counts to the campaign totals and appends one battle stats line. A
     * board or board conversation that cannot be loaded ends the method early.
     */
    private static void validateBattleLevel( final CampaignObject campaignObject, final LevelObject level,
            final CampaignTransferableData campaignData, final ErrorCollector errorCollector )
    {
        // Locations - if any ...
        checkLocation( campaignObject, level, campaignData, errorCollector );

        // load battle board:
        String boardFileName = level.getBoardFile();

        // Only reported; the method still goes on to strip and load this name.
        if( boardFileName == null )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no board file declared" ) );

        final String boardTeamId = level.getBoardTeamId();

        // A null team id is reported, and the deploy-area check below is skipped for it.
        if( boardTeamId == null )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no board team id declared" ) );

        final String aiExperiencePoints = level.getAIExperiencePoints();

        // A blank value is reported as missing; a non-blank one must pass the helper's format
        // check.
        if( !StringHelper.nonEmptyTrimmed( aiExperiencePoints ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has no ai experience points declared" ) );

        else if( !LevelObjectHelper.validateAIExperiencePoints( aiExperiencePoints ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] has invalid ai experience points [" + aiExperiencePoints + "]" ) );
        
        // AI Factions, AI team size and Team AI gold are allowed only for OpenWorld levels !
        if( !level.isOpenWorldBattleLevel() )
        {
            // AI factions, AI team size and AI team gold are open-world settings and are rejected
            // on ordinary battle levels.
            if( level.getAIFactions() != null && level.getAIFactions().size() > 0 )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has ai factions declared (this is only for Open World battles)" ) );
            }
            if( StringHelper.nonEmptyTrimmed( level.getAITeamSize() ) )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has ai team size declared (this is only for Open World battles)" ) );
            }
            if( StringHelper.nonEmptyTrimmed( level.getAITeamGold() ) )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has ai team gold declared (this is only for Open World battles)" ) );
            }
        }

        // A located battle level that is not open-world needs a positive team size.
        if( !level.isOpenWorldBattleLevel() && level.hasLocation() )
        {
            // must have team size
            if( level.getTeamSize() <= 0 )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] has no team size defined and has location defined" ) );
        }

        // The board name without its extension is what the board factories receive and what the
        // prefix checks and messages below use.
        boardFileName = FileProcessor.stripExtension( boardFileName, "brd" );
        TransferableFile battleBoardFile = null;

        try
        {
            // Open-world levels load from their own board factory. Either load failure is reported
            // and ends validation of this level.
            if( level.isOpenWorldBattleLevel() )
                battleBoardFile = OpenWorldBattleBoardFactory.loadBattleBoardFile( boardFileName );

            else
                battleBoardFile = BattleBoardFactory.loadBattleBoardFile( boardFileName );
        }
        catch( final CannotLoadBattleBoardException e )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType() + "] board file [" + boardFileName
                    + "] could not be loaded: " + e ) );
            return;
        }

        BattleBoard battleBoard = null;
        try
        {
            battleBoard = BattleBoard.loadBattleBoard( battleBoardFile.getContent() );
        }
        catch( final Exception e )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] battle board cannot be created from board file [" + boardFileName + "]: "
                    + e.getMessage(), e ) );
            return;
        }

        // deploy area not too big:
        if( !level.isOpenWorldBattleLevel() && level.isDeployTurn() && ( boardTeamId != null ) )
        {
            // Only for non-open-world levels with a deploy turn and a known team id. The
            // approximated deploy area (approximateArea is called with 0.25) must not exceed 230,
            // except on boards whose names start with H11, C15, F17, S0 or S1.
            final AreaX deployArea = battleBoard.getDeployArea( boardTeamId );
            final double deployAreaArea = AreaHelper.approximateArea( deployArea, .25 );
            if( deployAreaArea > 230.0 )
            {
                if( boardFileName.startsWith( "H11" ))
                {
                    // okay
                }
                else
                if( boardFileName.startsWith( "C15" ))
                {
                    // okay
                }
                else
                if( boardFileName.startsWith( "F17" ))
                {
                    // okay
                }
                else
                if( boardFileName.startsWith( "S0" ))
                {
                    // okay
                }
                else
                if( boardFileName.startsWith( "S1" ))
                {
                    // okay
                }
                else
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                        + level.getName() + "] of type [" + level.getType()
                        + "] battle board [" + boardFileName + "] has deploy area for team id [" + boardTeamId
                        + "] is too big [" + deployAreaArea + "]" ) );
            }
        }

        // team id exists on board:
        if( !level.isOpenWorldBattleLevel() && !ArrayHelper.containsByEquals( battleBoard.getTeamIds(), boardTeamId ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] battle board [" + boardFileName + "] has not team id [" + boardTeamId + "] available" ) );

        // Enemy team ?
        if( battleBoard.getTeamIds().length <= 1 )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                    + level.getName() + "] of type [" + level.getType()
                    + "] battle board [" + boardFileName + "] has no enemy teams declared." ) );

        // test intro conversations with selection:
        checkConversations( level.getConversationsList(), battleBoard, "INTRO", campaignObject, level, campaignData,
                null, errorCollector );

        // Every conversation attribute on every board object is checked three ways. In mainstream
        // campaigns its name must match the attribute kind; an activation conversation must sit on
        // an object that can be activated; and the conversation must load and pass the board-aware
        // conversation check.
        for( final GameObject gameObject : battleBoard.getGameObjects() )
        {
            for( final ConversationAttribute conversationAttribute : gameObject.getConversationAttributes() )
            {
                final String conversationName = conversationAttribute.getConversationName();
                
                if( isMainstreamCampaign( campaignObject.getName() ) )
                {    
                    // conversations exempt from the name check:
                    if( ( conversationName.equals( "G01_Pig_death" ) )
                            || ( conversationName.equals( "D02_RatOrZombie_damage" ) )
                            || ( conversationName.equals( "D07_Couch_damage" ) )
                            || ( conversationName.equals( "DXX_LightningBall_activation" ) )
                            || ( conversationName.equals( "FXX_SwampWillow_activation" ) )
                            || ( conversationName.equals( "F19_Zellan_damage" ) ) )
                    {
                        // exempt
                    }
                    else
                    {    
                        // A ConversationOnDeath named 'H03_Guard_death' passes, while
                        // 'H03_Guard_damage' on the same attribute is reported. contains is used,
                        // so the tag may appear anywhere in the name.
                        if( conversationAttribute instanceof ConversationOnDamage )
                        {
                            if( !conversationName.contains( "_damage" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on damage" ) );
                        }
                        else if( conversationAttribute instanceof ConversationOnDeath )
                        {
                            if( !conversationName.contains( "_death" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on death" ) );
                        }
                        else if( conversationAttribute instanceof ConversationOnPanic )
                        {
                            if( !conversationName.contains( "_panic" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on panic" ) );
                        }
                        else if( conversationAttribute instanceof ConversationOnActivation )
                        {
                            if( !conversationName.contains( "_activation" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on activation" ) );
                        }
                        else if( conversationAttribute instanceof ConversationOnRaiseDead )
                        {
                            if( !conversationName.contains( "_raise" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on raise" ) );
                        }
                        else if( conversationAttribute instanceof ConversationOnDetonate )
                        {
                            if( !conversationName.contains( "_detonate" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on detonate" ) );
                        }
                        else if( conversationAttribute instanceof ConversationOnControl )
                        {
                            if( !conversationName.contains( "_control" ) )
                                errorCollector.addError( new Throwable( "Conversation [" + conversationName + "] should be used only on control" ) );
                        }
                        else
                        {
                            // Any conversation attribute class not listed above is reported as
                            // undefined, so a new conversation attribute type needs its own branch
                            // here.
                            errorCollector.addError( new Throwable( "Undefined conversation type [" + conversationAttribute.getClass().getSimpleName() + "]" ) );
                        }
                    }
                }
            
                // An activation conversation requires the object to be passive with
                // remove-on-attack, sleeping, or unpainted; boards whose names start with F20S are
                // exempt.
                if( conversationAttribute instanceof ConversationOnActivation )
                {
                    // Conversation can be played if is temporary passive.
                    final Passive passive = (Passive)gameObject.getActiveAttribute( Passive.TYPE );
                    if( ( passive == null || ( !passive.isRemoveOnAttack() ) )
                            && ( !gameObject.hasActiveAttribute( SleepV2.TYPE, true ))
                            && ( !gameObject.hasActiveAttribute( DontPaint.TYPE, true ))
                            && ( !battleBoard.getOriginalName().startsWith( "F20S" ) ) )
                    {
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                                + level.getName() + "] has activeable conversation [" + conversationName
                                + "] but game object [" + gameObject.getName()
                                + "] is not temporary passive." ) );
                    }
                }
    
                // Test every conversation in all board battle level
                ConversationObject[] conversations = null;
                try
                {
                    conversations = ConversationsObjectFactory.loadConversationObjects( conversationName );
                }
                catch( final Exception e )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                            + "]: Battle Board [" + battleBoard.getOriginalName()
                            + "] has non-existing conversation [" + conversationName + "] on game object ["
                            + gameObject.getName() + "]: " + e.getMessage(), e ) );
                    // This is a return, not a continue, so a missing conversation ends the whole
                    // battle-level validation and skips the variables, conditions, loot totals and
                    // the stats line.
                    return;
                }
    
                checkConversations( Arrays.asList( conversations ), battleBoard, conversationName, campaignObject,
                        level, campaignData, conversationAttribute, errorCollector );
            }
        }
        
        // Test variables:
        for( final GameObject gameObject : battleBoard.getGameObjects() )
        {
            // Board set-variable attributes go through the same validateVariable as trigger
            // commands, but for every campaign, not only mainstream ones. Any other exception is
            // collected too.
            for( final SetVariableAttribute setVariableAttribute : gameObject.getSetVariableAttributes() )
            {
                final String variableName = setVariableAttribute.getVariableName();
                final String variableValueScript = setVariableAttribute.getVariableValue();
                try
                {
                    validateVariable( variableName, variableValueScript, campaignData, "Campaign ["
                            + campaignObject.getName() + "]: Level ["
                            + battleBoard.getOriginalName() + "] has game object [" + gameObject.getName()
                            + "] Set Variable error", errorCollector );                    
                }
                catch( final Exception exception )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + battleBoard.getOriginalName() + "] has game object [" + gameObject.getName()
                            + "] Set Variable error: " + exception ) );
                }
            }
        }
        
        // Test conditions:
        for( final GameObject gameObject : battleBoard.getGameObjects() )
        {
            // Condition attributes must be scripts that evaluate against the test data; each
            // failing attribute adds its own error.
            for( final ConditionAttribute conditionAttribute : gameObject.getConditionAttributes() )
            {
                final String condition = conditionAttribute.getScript();
                if( !ScriptProcessor.isScript( condition ) )
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + battleBoard.getOriginalName() + "] has game object [" + gameObject.getName()
                            + "] Condition Attribute has command with non-script condition"
                            + " (conditions must have variable ${xxx})" ) );
                try
                {
                    campaignData.evaluateCondition( condition, null );
                }
                catch( final Exception exception )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + battleBoard.getOriginalName() + "] has game object [" + gameObject.getName()
                            + "] Condition Attribute error: " + exception ) );
                }
            }
        }
        
        // loot - totals are ok
        for( final GameObject gameObject : battleBoard.getGameObjects() )
        {
            // Loot gold must be positive and at most 500 to count toward the total: 120 is added,
            // 0 and 800 are reported. On G15 boards an amount above 500 is neither reported nor
            // counted, and the continue also skips that object's treasure, potion and random-item
            // counting.
            final Loot loot = (Loot)gameObject.getActiveAttribute( Loot.TYPE );
            if( loot != null )
            {
                final long gold = loot.getGold();
                if( gold <= 0 )
                {
                    errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                            + battleBoard.getOriginalName() + "] has game object [" + gameObject.getName()
                            + "] with zero or negative Loot" ) );
                }
                else if( gold > 500 )
                {
                    if( battleBoard.getOriginalName().startsWith( "G15" ) )
                    {
                        // G15 boards are exempt and not counted
                        continue;
                    }
                    else
                    {
                        errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName() + "]: Level ["
                                + battleBoard.getOriginalName() + "] has game object [" + gameObject.getName()
                                + "] with Loot gold " + gold + " (too high)" ) );
                    }
                }
                else
                    addCampaignTotalGold( campaignObject, loot.getGold(), null );
            }
            
            // Each treasure adds its item price to the gold total and one to the treasure count.
            for( final ItemAttribute treasure : gameObject.getTreasureItemAttributes() )
                addCampaignTotalGold( campaignObject, treasure.getItemPrice(), treasure );
            
            for( final SingleUseItemAttribute potion : gameObject.getPotionItemAttributes() )
                addCampaignPotion( campaignObject, potion );
            
            if( gameObject.hasActiveAttribute( RandomItem.TYPE ) )
                addCampaignRandomItem( campaignObject );
        }
        
        // Battle Stats:
        final StringBuilder battleStatsBuilder = new StringBuilder();
        // Builds a line such as 'H05_Bridge  AI Exp (120)  Team [Enemies]: 850'. The after-class
        // hook sorts these lines, so the log orders them by board name.
        battleStatsBuilder.append( battleBoard.getOriginalName() );
        battleStatsBuilder.append( "  AI Exp (" + level.getAIExperiencePoints() + ")" );
        
        // Neutrals, the player's team and teams without living objects are left out, so only enemy
        // teams that still have living objects are listed, each with its total cost.
        for( final String teamId : battleBoard.getTeamIds() )
        {
            // skip neutral:
            if( "Neutrals".equals( teamId ) )
                continue;
            
            // Skip player team:
            if( teamId.equals( boardTeamId ) )
                continue;
            
            final GameObject[] aliveGameObjects = battleBoard.getGameObjects( true, teamId );
            if( aliveGameObjects.length == 0 )
                continue;
            
            final long teamTotalCost = battleBoard.getTeamTotalCost( teamId );
            battleStatsBuilder.append( "  Team [" + teamId + "]: " + teamTotalCost );
        }
        
        // The copy-on-write list takes the appends coming from campaigns that run in parallel.
        _battleStatsList.add( battleStatsBuilder.toString() );
    }

    /**
     * Adds gold to the campaign's total and, when a treasure is passed, counts it. The method is
     * synchronized on the class, so another campaign thread cannot interleave with the
     * read-add-write of either map. A total of 300 plus a 50 gold treasure becomes 350, and the
     * treasure count rises by one.
     */
    private static synchronized void addCampaignTotalGold( final CampaignObject campaignObject, final long gold, final ItemAttribute treasure )
    {
        Long campaignTotalGold = _campaignTotalGoldMap.get( campaignObject.getName() );
        if( campaignTotalGold == null )
            campaignTotalGold = 0L;
        
        campaignTotalGold += gold;
        
        _campaignTotalGoldMap.put( campaignObject.getName(), campaignTotalGold );
        
        if( treasure != null )
        {
            Long counter = _campaignTreasuresCountMap.get( campaignObject.getName() );
            if( counter == null )
                counter = 0L;

            counter++;
            _campaignTreasuresCountMap.put( campaignObject.getName(), counter );
        }
    }

    /**
     * A missing count starts at 0, so the first potion of a campaign stores 1; the potion argument
     * only triggers the count.
     */
    private static void addCampaignPotion( final CampaignObject campaignObject, final SingleUseItemAttribute potion )
    {
        Long counter = _campaignPotionsCountMap.get( campaignObject.getName() );
        if( counter == null )
            counter = 0L;

        counter++;
        _campaignPotionsCountMap.put( campaignObject.getName(), counter );
    }

    /**
     * A missing count starts at 0, so the first random item of a campaign stores 1.
     */
    private static void addCampaignRandomItem( final CampaignObject campaignObject )
    {
        Long counter = _campaignRandomItemsCountMap.get( campaignObject.getName() );
        if( counter == null )
            counter = 0L;

        counter++;
        _campaignRandomItemsCountMap.put( campaignObject.getName(), counter );
    }

    /**
     * True only for the six listed names, compared exactly; a null name gives false. Many checks
     * are stricter, or run only, for these campaigns.
     */
    public static boolean isMainstreamCampaign( final String campaignName )
    {
        return ( "undeadcampaign".equals(campaignName) ) ||
                ( "humancampaign".equals(campaignName) ) ||
                ( "chaoscampaign".equals(campaignName) ) ||
                ( "greenskinscampaign".equals(campaignName) ) ||
                ( "forestcampaign".equals(campaignName) ) ||
                ( "dwarvescampaign".equals(campaignName) );
    }

    /**
     * Validates the campaign-wide fields and then each level. It checks that levels exist, the
     * title, the order for mainstream campaigns, the version, a known faction, a loadable
     * selection image, a resolvable start level and the presence of LevelOpenWorldBattle. It then
     * builds the test campaign data once, validates every level with it while catching illegal
     * commands per level, and reports duplicate level names.
     */
    public void validate( final CampaignObject campaignObject )
    {
        final List< LevelObject > levels = campaignObject.getLevelsList();
        // A null or empty list is reported. A null list is iterated again when the campaign data
        // is built and in the level loop below, so it throws from this method, and test1 records
        // and rethrows the exception.
        if( ( levels == null ) || ( levels.size() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "] has no levels declared" ) );

        // title
        if( ( campaignObject.getTitle() == null ) || ( campaignObject.getTitle().trim().length() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign has no name declared" ) );

        // order (only checked for mainstream campaigns)
        if( isMainstreamCampaign( _campaignName ) && ( CampaignObjectFactory.getCampaignOrder( campaignObject.getName() ) < 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign has no order declared" ) );

        // version
        if( ( campaignObject.getVersion() == null ) || ( campaignObject.getVersion().trim().length() == 0 ) )
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign has no version declared" ) );

        // faction
        if( ( campaignObject.getFactionType() != null ) && ( campaignObject.getFactionType().trim().length() != 0 ) )
        {
            // The faction must be one of the factory's faction types, compared with equals.
            if( !ArrayHelper.containsByEquals( FactionObjectFactory.getFactionTypes(), campaignObject.getFactionType() ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Campaign's faction [" + campaignObject.getFactionType() + "] cannot be loaded." ) );
        }
        else
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign has no faction declared" ) );
        }

        // image
        if( ( campaignObject.getSelectionImage() != null ) && ( campaignObject.getSelectionImage().trim().length() != 0 ) )
        {
            // load it:
            final String selectionImageFile = campaignObject.getSelectionImage();
            try
            {
                SwingCampaignSelectionImageFactory.validateImage( selectionImageFile );
            }
            catch( final CannotLoadImageException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Campaign selection-image [" + selectionImageFile
                        + "] cannot be loaded: " + e ) );
            }
        }
        else
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign has no selection-image declared" ) );
        
        // start level
        if( ( campaignObject.getStartLevel() != null ) && ( campaignObject.getStartLevel().trim().length() != 0 ) )
        {
            try
            {
                // Called only for its exception: a start level that the campaign cannot resolve
                // throws and is reported.
                campaignObject.getLevelObject( campaignObject.getStartLevel() );
            }
            catch( final CannotLoadCampaignLevelException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Campaign start level [" + campaignObject.getStartLevel()
                        + "] cannot be loaded: " + e ) );
            }
        }
        else
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign has no start-level declared" ) );
        
        //Every Campaign must have a default open world level:
        
        try
        {
            // Every campaign, mainstream or not, must contain the default open-world battle level.
            campaignObject.getLevelObject( "LevelOpenWorldBattle" );
        }
        catch( final CannotLoadCampaignLevelException e )
        {
            errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                    + "]: Campaign default open world battle [" + "LevelOpenWorldBattle"
                    + "] does not exist" + e ) );
        }

        // integration campaign data for testing:
        final CampaignTransferableData campaignData = createCampaignDataForTest( campaignObject );
        
        // Test every level
        final Set< String > levelNamesSet = new HashSet<>();
        // Each level is validated with openWorldFlag false, so only the exactly named open-world
        // battle and shop levels may be classified as open-world.
        for( final LevelObject levelObject : campaignObject.getLevelsList() )
        {
            try
            {
                validateLevel( campaignObject, levelObject, campaignData, false, errorCollector );
            }
            catch( final IllegalLevelCommandException e )
            {
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Campaign start level [" + campaignObject.getStartLevel()
                        + "]: illegal command: " + e ) );
            }

            final String levelName = levelObject.getName();
            // The name check comes after validation, so a duplicated level is still fully
            // validated; two 'LevelIntro01' entries give one duplicate error.
            if( levelNamesSet.contains( levelName ) )
                errorCollector.addError( new Throwable( "Campaign [" + campaignObject.getName()
                        + "]: Duplicated level name [" + levelName + "]" ) );
            else
                levelNamesSet.add( levelName );
        }
    }
}
