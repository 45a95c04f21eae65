/*
 * Picks random open-world map coordinates whose environment matches a wanted type, and wraps them
 * in shop or battle locations with a level attached. A fixed grid of environment lists, indexed by
 * coordinates divided by 100, says which environments each spot allows. createLocationRandom
 * samples coordinates until one fits the type and does not overlap the unlocked locations, falling
 * back to random types when it fails. The shop and battle creators then name the location, set its
 * icon and "x,y" position, and attach a level. The shared static Random and counter are used by
 * these methods, and the three synchronized ones lock on the class, so they never run at the same
 * time.
 */
package com.fenveno.domain.campaign.generator;

import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.campaign.helper.LevelObjectHelper;
import com.fenveno.domain.factory.OpenWorldBattleBoardFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.ObjectHelper;
import com.fenveno.domain.multiplayer.FactionEnvironment;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotCreateLocationObjectException;
import com.fenveno.exception.IllegalCoordinatesException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.resources.MusicSoundResources;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.util.FastMath;

/**
 * Generates locations and levels attached to those for open world.
 *
 */
public class OpenWorldLocationGenerator {

    /**
     * Used by createLocationRandom to warn during long searches and to log each found position at
     * debug level.
     */
    private static final Logger logger = LoggerFactory.getLogger( OpenWorldLocationGenerator.class.getSimpleName() );

    // Helpers for code below
    static final Random random = RandomHelper.createRandom();
    /**
     * Only incremented when a battle level is named, so two battle levels created in the same
     * millisecond still get distinct names.
     */
    static final AtomicLong counter = new AtomicLong();
    /**
     * Each array lists the environment types one grid cell accepts. plainsOrCave and
     * plainsOrCaveAlt hold the same values. A cell holding noEnvironments matches no requested
     * type, so the search rejects every point in it.
     */
    private static final String[] winter =  new String[] { "winter" };
    private static final String[] plainsOrCave =  new String[] { "plains","cave" };
    private static final String[] forest =  new String[] { "forest" };
    private static final String[] plains =  new String[] { "plains" };
    private static final String[] swamp =  new String[] { "swamp" };
    private static final String[] village =  new String[] { "village" };
    private static final String[] sewer =  new String[] { "sewer" };
    private static final String[] lavaOrCave =  new String[] { "lava","cave" };
    private static final String[] plainsOrCaveAlt =  new String[] { "plains","cave" };
    private static final String[] noEnvironments = new String[] {  };

    /**
     * Grid of 15 rows of 20 cells; the row comes from y/100 rounded and the column from x/100
     * rounded. The same array objects are shared across many cells.
     */
    private static final String[][][] OPEN_WORLD_LOCATIONS =
        new String[][][]{
                { plainsOrCave, plainsOrCave, plainsOrCave, plainsOrCave, plainsOrCave, plainsOrCave, plainsOrCave,winter,winter,winter,winter,winter,winter,winter,winter,winter,winter,winter,winter,forest },
                { plainsOrCave, plainsOrCave, plainsOrCave, noEnvironments, plainsOrCave, plainsOrCave, plainsOrCave,winter,winter,winter,winter,winter,winter,winter,winter,winter,winter,winter,forest,forest },
                { plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt,plainsOrCave,plainsOrCave,plainsOrCave,village,sewer,plains,winter,winter,winter,winter,winter,winter,winter,plains,plains,forest,forest },
                { plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt,plainsOrCave,plainsOrCave, plains, plains, plains,plains,plains,plains,plains,plains,plains,plains,plains,plains,plains,plains,plains },
                { plainsOrCave, sewer, plainsOrCave, plainsOrCave, forest, forest, forest, forest, sewer, forest,forest,plains,plains,plains, plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt, plains, plains },
                { plainsOrCaveAlt, plainsOrCave, plainsOrCave, plainsOrCave, plainsOrCave,plains, plains, forest, forest, forest, forest, noEnvironments, forest, plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt,  plainsOrCaveAlt, plainsOrCave,plains, plains },
                { plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCave, plains,plains,plains, forest,forest, forest,forest, plains,plains,plainsOrCave,plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCave, forest,noEnvironments,plains,noEnvironments },
                { plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt,plainsOrCaveAlt, plainsOrCaveAlt,plains, forest, forest, forest,forest, plains,plainsOrCave, plainsOrCaveAlt,plainsOrCaveAlt, plainsOrCaveAlt,plainsOrCaveAlt,forest,forest,plains,noEnvironments },
                { plainsOrCaveAlt, plainsOrCaveAlt,plainsOrCave, sewer, plainsOrCave,plainsOrCave,plainsOrCave,forest,plains,plains,plains,plains, forest, forest,forest,plainsOrCaveAlt,plainsOrCaveAlt,plainsOrCave,plains,noEnvironments },
                { plainsOrCaveAlt, plainsOrCaveAlt, plainsOrCaveAlt, plains, forest, forest, forest, plains, village, plains, plainsOrCave, plainsOrCave, plainsOrCave, village, forest,village, plainsOrCave,plains,noEnvironments,noEnvironments},
                { plainsOrCaveAlt, plainsOrCave, swamp, swamp, swamp, forest, forest, plains, village, village, village, plains, plainsOrCave, plainsOrCave, plainsOrCave, sewer, forest, noEnvironments, noEnvironments, noEnvironments },
                { plainsOrCaveAlt, plainsOrCaveAlt, swamp, swamp, swamp, swamp, swamp, sewer, village, village, plainsOrCave, plainsOrCave, lavaOrCave, lavaOrCave, lavaOrCave, lavaOrCave, noEnvironments, noEnvironments, noEnvironments, noEnvironments },
                { plainsOrCave, swamp, swamp, swamp, swamp, swamp, swamp, swamp, plains, plains, plainsOrCave, lavaOrCave, lavaOrCave, lavaOrCave, lavaOrCave, noEnvironments, noEnvironments, noEnvironments, noEnvironments, noEnvironments },
                { plainsOrCave, plains, plains, plains, swamp, swamp, plains, plains, plains, plains, plainsOrCave, plainsOrCave, plainsOrCave, lavaOrCave, plainsOrCave, noEnvironments, noEnvironments,  noEnvironments, noEnvironments, noEnvironments },
                { plainsOrCave, plainsOrCave, plains, plains, plains, plains, plains, plains, plains, plains, plains, plains, plainsOrCave, plainsOrCave, noEnvironments, noEnvironments, noEnvironments, noEnvironments, noEnvironments, noEnvironments  },
        };

    /**
     * Holds temporary location and also environment type.
     */
    static class LocationWithEnvironmentType {
        /**
         * Map coordinates of the chosen point, in the same units that are stored in the location's
         * "x,y" position.
         */
        int x;
        int y;
        /**
         * The type actually matched. It can differ from the requested type when the search fell
         * back to a random one.
         */
        String environmentType;
    }

    /**
     * Gets environment types as string array for given coordinates.
     *
     * @param locationX the location x
     * @param locationY the location y
     * @return the location environment types
     */
    private static final String[] getLocationEnvironmentTypes( int locationX, int locationY ) {
        // Rounds to the nearest cell rather than truncating, e.g. x=164 gives 1.64, which rounds
        // to column 2, and y=1206 gives 12.06, which rounds to row 12.
        int columnIndex = (int)FastMath.round( ((double)locationX)/100d );
        int rowIndex = (int)FastMath.round( ((double)locationY)/100d );

        // Clamps to the grid edges so any coordinate maps to some cell, e.g. x=-300 gives column 0
        // and x=2500 (column 25) gives the last column, 19.
        if ( rowIndex < 0 )
            rowIndex = 0;
        if ( columnIndex < 0 )
            columnIndex = 0;

        if ( rowIndex >= OPEN_WORLD_LOCATIONS.length )
            rowIndex = OPEN_WORLD_LOCATIONS.length - 1;

        // Column bound is taken from the first row, which relies on all rows having the same
        // length.
        if ( columnIndex >= OPEN_WORLD_LOCATIONS[0].length )
            columnIndex = OPEN_WORLD_LOCATIONS[0].length - 1;

        // Returns the shared static array itself, so callers must not modify it.
        return OPEN_WORLD_LOCATIONS[rowIndex][columnIndex];
    }

    /**
     * Gets random environment type, keeping in mind probabilities of environment types.
     *
     * @return the environment type random
     */
    public static final String getEnvironmentTypeRandom() {
        // Odds out of 20: cave 2, sewer 1, lava 1, winter 3, swamp 3, plains 4, village 1, and
        // forest 5. Forest gets 5 because the default branch also catches value 3 as well as 16 to
        // 19.
        String environmentType;
        switch( random.nextInt( 20 ) ) {
            case 0: case 1:
                environmentType = "cave";
                break;
            case 2:
                environmentType = "sewer";
                break;
            case 4:
                environmentType = "lava";
                break;
            case 5: case 6: case 7:
                environmentType = "winter";
                break;
            case 8: case 9: case 10:
                environmentType = "swamp";
                break;
            case 11: case 12: case 13: case 14:
                environmentType = "plains";
                break;
            case 15:
                environmentType = "village";
                break;
            default:
                environmentType = "forest";
        }

        return environmentType;
    }

    /**
     * Creates the open world shop level and creates a location for it.
     *
     * @param environmentType environment type requirement (optional)
     * @param unlockedLocations locations which are unlocked; the new location must not overlap those on map
     * @return the level object
     */
    public static final synchronized LevelObject createOpenWorldShopLocationRandom( CampaignTransferableData campaignData,
                                                                                    String environmentType, LocationObject[] unlockedLocations  ) {

        // May throw CannotCreateLocationObjectException when no spot is found. Because of the
        // fallback, the code below reads result.environmentType rather than the environmentType
        // parameter.
        LocationWithEnvironmentType result = createLocationRandom( environmentType, unlockedLocations );

        LocationObject location = new LocationObject();
        // One name serves both as the map icon and as the shop level background, e.g.
        // "openworld-shop-swamp.png".
        String backgroundImageAndLocationIconFileName = "openworld-shop-"+result.environmentType+"."+ "png";
        location.setIconFile( backgroundImageAndLocationIconFileName );
        location.setLevelType( "shop" );

        String name;
        // Also covers types that neither the grid nor getEnvironmentTypeRandom produces (dungeon,
        // magic, desert, sea); anything unlisted is named "Shop".
        switch( result.environmentType ) {
            case "cave":
                name = "Mines";
                break;
            case "dungeon":
                name = "Warehouse";
                break;
            case "forest":
                name = "Town";
                break;
            case "lava":
                name = "Hidden Merchant";
                break;
            case "magic":
                name = "Merchant";
                break;
            case "desert":
                name = "Oasis";
                break;
            case "plains":
                name = "Tavern";
                break;
            case "sea":
                name = "Sea Merchant";
                break;
            case "sewer":
                name = "Merchant";
                break;
            case "swamp":
                name = "Swamp Village";
                break;
            case "village":
                name = "Town Market";
                break;
            case "winter":
                name = "Outpost";
                break;
            default:
                name = "Shop";
        }
        location.setName( name );
        location.setOptional( true );
        // Position is stored as a comma-joined string, e.g. "164,1206".
        location.setPosition( result.x + "," + result.y );

        // Playable level related
        String musicFileName = MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC[ random.nextInt( MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC.length ) ];

        // Generate level for the location
        LevelObject level = OpenWorldShopLevelGenerator.createOpenWorldShopLevelRandom( campaignData, null, null, false,
            null, backgroundImageAndLocationIconFileName, musicFileName, null );
        // The location is attached only after the level exists, since the level is built
        // independently of it.
        level.setLocation( location );

        return level;
    }

    /**
     * Creates the open world battle location and level for same location with random attributes.
     *
     * @param environmentType environment type requirement (optional)
     * @param unlockedLocations locations which are unlocked; the new location must not overlap those on map
     * @return the level object
     */
    public static final synchronized LevelObject createOpenWorldBattleLocationRandom( CampaignObject campaignObject,
                                                                                     String environmentType,
                                                                                     LocationObject[] unlockedLocations )
        throws IllegalCoordinatesException {

        // Uses the campaign's level named "LevelOpenWorldBattle" as a template. All edits below go
        // to the clone, not to the object returned by getLevelObject.
        LevelObject levelObject = campaignObject.getLevelObject( "LevelOpenWorldBattle" );
        LevelObject levelObjectClone = SystemServicesFactory.getInstance().deepClone( levelObject );

        // The location is chosen first because the name, icon and board all depend on the matched
        // environment type.
        LocationWithEnvironmentType result = createLocationRandom( environmentType, unlockedLocations );

        LocationObject location = new LocationObject();
        location.setIconFile( "openworld-battle-" + result.environmentType + "." + "png" );
        location.setLevelType( "battle" );

        // Produces names such as "Swamp Ambush". nextInt(8) yields 0 to 7 and every value has a
        // case, so a suffix is always added.
        String name = StringHelper.capitalizeFirstCharacter( result.environmentType );
        switch( random.nextInt( 8 ) ) {
            case 0:
                name += " Encounter";
                break;
            case 1:
                name += " Ambush";
                break;
            case 2:
                name += " Fight";
                break;
            case 3:
                name += " Brawl";
                break;
            case 4:
                name += " Skirmish";
                break;
            case 5:
                name += " Melee";
                break;
            case 6:
                name += " Fray";
                break;
            case 7:
                name += " Clash";
                break;
        }
        location.setName( name );
        location.setOptional( true );
        location.setPosition( result.x + "," + result.y );

        levelObjectClone.setLocation( location );
        // Yields names like "LevelOpenWorldBattle-<millis>-3". The counter keeps names distinct
        // when the clock value repeats.
        levelObjectClone.setName( "LevelOpenWorldBattle-" + System.currentTimeMillis() + "-" + counter.incrementAndGet() );

        // Pick a battle board matching the location's environment
        String battleBoardName = getBattleBoardNameRandom( result.environmentType );
        // getBattleBoardNameRandom throws if no board exists for the environment, and this happens
        // after the location was already chosen.
        levelObjectClone.setBoardFile( battleBoardName );

        // Because the campaign level is open world battle level, isOpenWorldBattleLevel() should be true
        if ( ! levelObjectClone.isOpenWorldBattleLevel() ) {
            // Checks the finished clone and fails with an unchecked exception if the template does
            // not report itself as an open world battle level.
            throw new IllegalStateException( "Level should be Open World Battle level." );
        }
        return levelObjectClone;
    }

    /**
     * Create random location as object with environment type and given coordinates.
     *
     * @param environmentType environment type requirement (optional)
     * @param unlockedLocations locations which are unlocked; the new location must not overlap those on map
     * @return the location object
     */
    static final synchronized LocationWithEnvironmentType createLocationRandom( String environmentType, LocationObject[] unlockedLocations ) {
        // Initial values are never returned; every successful return assigns fresh coordinates
        // first.
        int x = 0;
        int y = 0;

        // Up to 1000 rounds of up to 20001 samples each. Only the first round honours a requested
        // type. After a failed round the type is cleared, so each later round draws a new random
        // type from getEnvironmentTypeRandom.
        for ( int i = 0; i < 1000; i++ ) {
            // Also covers a caller passing null, in which case even the first round uses a random
            // type.
            if ( environmentType == null )
                environmentType = getEnvironmentTypeRandom();

            for ( int j = 0; j < 20001; j++ ) {
                // count is the product of the two loop indices, not the running number of tries.
                // In round 0 it stays 0, so no warning is logged there; later, e.g., i=2 and
                // j=2500 gives 5000 and triggers a warning.
                int count = i * j;

                if ( count > 0 && count % 5000 == 0 ) {
                    logger.warn(
                        "Couldn't find fitting location coordinates in " + count + " tries. Environment = [" +
                            environmentType + "]" );
                }

                // x ranges from 99 to 1900 and y from 99 to 1400. After rounding, this reaches
                // columns 1 to 19 and rows 1 to 14 of the grid.
                x = random.nextInt( 1802 ) + 99;
                y = random.nextInt( 1302 ) + 99;

                Coordinates locationCoordinates = new Coordinates( x, y );

                // A sample is accepted only if the wanted type appears in the cell's list, e.g.
                // "cave" fits both plainsOrCave and lavaOrCave cells.
                String[] availableEnvironmentTypes = getLocationEnvironmentTypes( x, y );
                for ( String availableEnvironmentType : availableEnvironmentTypes ) {
                    if ( environmentType.equals( availableEnvironmentType ) ) {
                        // Environment type and location coordinates found

                        // Are we near any other location (relative to current location)
                        boolean overlapping =
                            LevelObjectHelper.isLocationOverlapping( locationCoordinates, unlockedLocations );
                        // An overlapping point is discarded and sampling continues, so crowded
                        // maps can exhaust a round even when the environment matches.
                        if ( ! overlapping ) {
                            LocationWithEnvironmentType result = new LocationWithEnvironmentType();
                            result.x = x;
                            result.y = y;
                            result.environmentType = environmentType;

                            logger.debug(
                                "Location coordinates found (" + x + "x" + y + ") for [" + environmentType + "]" );

                            return result;
                        }
                    }
                }
            }

            // No match found; relax environment requirement and try again
            environmentType = null;
        }

        // A Location could not be created at this point; raise an Exception
        throw new CannotCreateLocationObjectException( "Location could not be matched " +
            "[environment type = " + environmentType + "]." +
            " No Open World location created" );
    }

    /**
     * Gets random faction type based on environment type. On top of faction relative weight for environment type,
     * the general weight is considered also.
     *
     * @param environmentType environment type
     * @param teamGoldLimit team gold
     * @param campaignData the campaign data
     * @return random faction type
     */
    public static final String getFactionTypeRandom( String environmentType, int teamGoldLimit,
        CampaignTransferableData campaignData ) {

        // Every known faction starts at weight 1.0. A faction with a matching environment entry
        // gets that entry's weight instead.
        Map<String, Double> factionsFrequenciesMap = new HashMap<>();

        for ( String factionType : FactionObjectFactory.getFactionTypes() ) {
            factionsFrequenciesMap.put( factionType, 1.0 );
            FactionObject factionObject = FactionObjectFactory.loadFactionObject( factionType );
            // Only the first entry whose type equals the environment counts; the break ignores
            // later duplicates.
            for ( FactionEnvironment factionEnvironment : factionObject.getEnvironmentsList() ) {
                if ( factionEnvironment.getType().equals( environmentType ) ) {
                    double weight = factionEnvironment.getWeight();
                    // Negative weights are clamped to zero so they cannot distort the weighted
                    // pick.
                    if ( weight < 0d )
                        weight = 0d;

                    factionsFrequenciesMap.put( factionType, weight );
                    break;
                }
            }
        }

        // Make dwarves very rare at lower gold
        if ( teamGoldLimit < 5000 ) {
            // Under 5000 gold, dwarves drop to a weight of 0.0001, which still leaves them a tiny
            // chance.
            factionsFrequenciesMap.put( "dwarves", 0.0001 );
        }

        // Make player's faction very rare in early game
        if ( campaignData != null ) {
            String playersFactionType = campaignData.getFactionType();
            // Applies only up to 0.6 game progress and only when the player's faction type is
            // non-empty after trimming. Later in the game the normal weight stands.
            if ( campaignData.getGameProgress() <= 0.6d && StringHelper.nonEmptyTrimmed( playersFactionType ) ) {
                factionsFrequenciesMap.put( playersFactionType, 0.0001 );
            }
        }

        // Removes keys added above that are not known faction types, such as "dwarves" or an
        // unknown player faction.
        factionsFrequenciesMap.keySet().retainAll( Arrays.asList( FactionObjectFactory.getFactionTypes() ) );
        // Picks a key with odds based on its weight, e.g. weights 1.0, 3.0 and 0.0001.
        String factionType = ObjectHelper.selectRandomObjectByWeight( factionsFrequenciesMap );

        return factionType;
    }

    /**
     * Gets a random open world battle board name matching the environment type.
     *
     * @param environmentType environment type requirement
     * @return the battle board name
     */
    private static final String getBattleBoardNameRandom(final String environmentType) {
        // Starts from the full board list and keeps only boards that match the environment type.
        String[] battleBoardNames = OpenWorldBattleBoardFactory.getBattleBoards();

        battleBoardNames = ArrayHelper.filterByCondition( battleBoardNames, new Condition<String>() {
            @Override public boolean is( String battleBoardName ) {
                return OpenWorldBattleBoardFactory.isBattleBoardEnvironmentTypeByName( battleBoardName,
                    environmentType );
            }
        }, false );

        // An environment with no boards makes the battle creation fail with
        // CannotCreateLocationObjectException.
        if ( battleBoardNames.length == 0 ) {
            throw new CannotCreateLocationObjectException( "No Open World battle boards found for environment type [" +
                environmentType + "]" );
        }

        // Picks one of the matching board names.
        return ObjectHelper.selectRandomObject( battleBoardNames );
    }

    /**
     * Prints the cell for (164,1206): column round(1.64)=2 and row round(12.06)=12, which gives
     * [swamp].
     */
    public static void main( String[] args ) {
        String[] types = getLocationEnvironmentTypes( 164,1206 );
        System.out.println( Arrays.toString( types ) );
    }
}
