/*
 * Chooses where on a world map a new optional battle location goes, given the environment type it
 * should have. A fixed grid of 100x100 cells maps each area to the environment types it allows,
 * and getLocationEnvironmentTypes rounds a position to its nearest cell and reads that list. The
 * public create method draws random positions inside the map border. It discards any that are
 * closer than LOCATIONS_MIN_DISTANCE to an existing campaign location and keeps the first whose
 * cell lists the requested type. selectEnvironmentTypeRandom supplies a weighted random type to
 * ask for, and every draw uses one shared static Random.
 */
package com.fenveno.engine.battle;

import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.exception.IllegalCoordinatesException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * Picks world map positions for optional battle locations based on the environment type of the map region.
 */
public class WorldMapLocationGenerator {
	private static final Logger	logger						= LoggerFactory.getLogger(BattleEngineImpl.class.getSimpleName());

	/**
	 * Smallest coordinate a generated position can have on either axis; the random offset is added
	 * to it.
	 */
	static final int			LOCATION_BORDER_THICKNESS	= 99;
	/**
	 * Minimum distance, in map units, that a new location must keep from every existing campaign
	 * location.
	 */
	static final int			LOCATIONS_MIN_DISTANCE		= 160;

	/**
	 * Shared by both random methods, so the order of calls decides which values each one gets.
	 */
	static final Random			random						= RandomHelper.createRandom();

	private static final String[]	WINTER = {"winter"};
	private static final String[]	PLAINS_CAVE = {"plains", "cave"};
	private static final String[]	FOREST = {"forest"};
	private static final String[]	PLAINS = {"plains"};
	private static final String[]	SWAMP = {"swamp"};
	private static final String[]	VILLAGE = {"village"};
	private static final String[]	SEWER = {"sewer"};
	private static final String[]	LAVA_CAVE = {"lava", "cave"};
	private static final String[]	PLAINS_CAVE_ALT = {"plains", "cave"};
	/**
	 * Cells holding NONE match no type, so a generated location is never accepted there.
	 */
	private static final String[]	NONE = new String[0];

	// Environment types per 100x100 map cell, indexed [y][x]
	private static final String[][][] OPEN_WORLD_LOCATIONS =
	{
		{
			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	WINTER,		WINTER,		WINTER,
			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,		WINTER,		FOREST
		},
		{
			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	NONE,			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	WINTER,		WINTER,		WINTER,
			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,		FOREST,		FOREST
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	VILLAGE,		SEWER,		PLAINS,		WINTER,
			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			WINTER,			PLAINS,			PLAINS,		FOREST,		FOREST
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,	PLAINS_CAVE,	PLAINS,			PLAINS,			PLAINS,		PLAINS,		PLAINS,
			PLAINS,			PLAINS,			PLAINS,			PLAINS,			PLAINS,			PLAINS,			PLAINS,			PLAINS,		PLAINS,		PLAINS
		},
		{
			PLAINS_CAVE,	SEWER,			PLAINS_CAVE,	PLAINS_CAVE,	FOREST,			FOREST,			FOREST,			FOREST,		SEWER,		FOREST,
			FOREST,			PLAINS,			PLAINS,			PLAINS,			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS,	PLAINS
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	PLAINS,			PLAINS,			FOREST,		FOREST,		FOREST,
			FOREST,			NONE,			FOREST,			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,PLAINS,	PLAINS
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,	PLAINS,			PLAINS,			PLAINS,			FOREST,			FOREST,		FOREST,		FOREST,
			PLAINS,			PLAINS,			PLAINS_CAVE,	PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,	FOREST,			NONE,		PLAINS,		NONE
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS,			FOREST,			FOREST,		FOREST,		FOREST,
			PLAINS,			PLAINS_CAVE,	PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,FOREST,			FOREST,		PLAINS,		NONE
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,	SEWER,			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	FOREST,		PLAINS,		PLAINS,
			PLAINS,			PLAINS,			FOREST,			FOREST,			FOREST,			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE,PLAINS,		NONE
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,PLAINS,			FOREST,			FOREST,			FOREST,			PLAINS,		VILLAGE,	PLAINS,
			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	VILLAGE,		FOREST,			VILLAGE,		PLAINS_CAVE,	PLAINS,		NONE,		NONE
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE,	SWAMP,			SWAMP,			SWAMP,			FOREST,			FOREST,			PLAINS,		VILLAGE,	VILLAGE,
			VILLAGE,		PLAINS,			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	SEWER,			FOREST,			NONE,		NONE,		NONE
		},
		{
			PLAINS_CAVE_ALT,PLAINS_CAVE_ALT,SWAMP,			SWAMP,			SWAMP,			SWAMP,			SWAMP,			SEWER,		VILLAGE,	VILLAGE,
			PLAINS_CAVE,	PLAINS_CAVE,	LAVA_CAVE,		LAVA_CAVE,		LAVA_CAVE,		LAVA_CAVE,		NONE,			NONE,		NONE,		NONE
		},
		{
			PLAINS_CAVE,	SWAMP,			SWAMP,			SWAMP,			SWAMP,			SWAMP,			SWAMP,			SWAMP,		PLAINS,		PLAINS,
			PLAINS_CAVE,	LAVA_CAVE,		LAVA_CAVE,		LAVA_CAVE,		LAVA_CAVE,		NONE,			NONE,			NONE,		NONE,		NONE
		},
		{
			PLAINS_CAVE,	PLAINS,			PLAINS,			PLAINS,			SWAMP,			SWAMP,			PLAINS,			PLAINS,		PLAINS,		PLAINS,
			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS_CAVE,	LAVA_CAVE,		PLAINS_CAVE,	NONE,			NONE,			NONE,		NONE,		NONE
		},
		{
			PLAINS_CAVE,	PLAINS_CAVE,	PLAINS,			PLAINS,			PLAINS,			PLAINS,			PLAINS,			PLAINS,		PLAINS,		PLAINS,
			PLAINS,			PLAINS,			PLAINS_CAVE,	PLAINS_CAVE,	NONE,			NONE,			NONE,			NONE,		NONE,		NONE
		}
	};

	/**
	 * Converts a map position to a grid cell by rounding each axis to the nearest hundred, then
	 * clamps it to the 20-column, 15-row grid so that out-of-range positions read the nearest edge
	 * cell. For example, (1549, 251) rounds to column 15, row 3, which is PLAINS. The array
	 * returned is the table's own entry, so changing it would change later lookups.
	 */
	public static final String[] getLocationEnvironmentTypes(int locationX, int locationY)
	{
		// Because of rounding, a cell covers positions from 50 below its multiple of 100 to just
		// under 50 above it. FastMath.round rounds halves upward, so 150 falls in cell 2.
		int x = (int)FastMath.round(locationX/100.0);
		int y = (int)FastMath.round(locationY/100.0);

		if (x < 0)	x = 0;
		if (y < 0) y = 0;
		if (x >= OPEN_WORLD_LOCATIONS[0].length) x = OPEN_WORLD_LOCATIONS[0].length-1;
		if (y >= OPEN_WORLD_LOCATIONS.length) y = OPEN_WORLD_LOCATIONS.length-1;

		return OPEN_WORLD_LOCATIONS[y][x];
	}

	/**
	 * Draws a number from 0 to 19 and maps ranges of it to types. Out of 20, the weights are cave
	 * 1, sewer 1, lava 2, winter 3, swamp 4, plains 4, village 1, and forest 4 through the default
	 * for 16 to 19.
	 */
	public static final String selectEnvironmentTypeRandom()
	{
		String environmentType;

		switch (WorldMapLocationGenerator.random.nextInt(20))
		{
			case 0:
				environmentType = "cave";
				break;
			case 1:
				environmentType = "sewer";
				break;
			case 2:
			case 3:
				environmentType = "lava";
				break;
			case 4:
			case 5:
			case 6:
				environmentType = "winter";
				break;
			case 7:
			case 8:
			case 9:
			case 10:
				environmentType = "swamp";
				break;
			case 11:
			case 12:
			case 13:
			case 14:
				environmentType = "plains";
				break;
			case 15:
				environmentType = "village";
				break;
			default:
				environmentType = "forest";
				break;
		}
		return environmentType;
	}

	/**
	 * Builds the location record: its name is the type with a capital first letter, and its
	 * position is stored as text such as 512x300.
	 */
	private static final LocationObject createOptionalBattleLocationRandom(String environmentType, int x, int y)
	{
		LocationObject location = new LocationObject();
		location.setLevelType("battle");
		location.setName(StringHelper.capitalizeFirstCharacter(environmentType));
		location.setOptional(true);
		location.setPosition(x+"x"+y);
		return location;
	}

	/**
	 * Tries up to 20000 random positions. If none is both far enough from existing locations and
	 * inside a cell that lists the requested type, it logs a warning and still returns the last
	 * candidate drawn, which may break either rule. A type that no cell lists always ends this
	 * way.
	 */
	public static final LocationObject createOptionalBattleLocationRandom(String environmentType, CampaignObject campaignObject,
																		CampaignTransferableData campaignData) throws IllegalCoordinatesException
	{
		int x=0, y=0;
		attempts:
		for (int i = 0; i < 20000; i++)
		{
			// The x range is 99..1900 and the y range is 99..1400. After rounding, x indexes cells
			// 1..19 and y indexes cells 1..14.
			x = WorldMapLocationGenerator.random.nextInt(1802)+WorldMapLocationGenerator.LOCATION_BORDER_THICKNESS;
			y = WorldMapLocationGenerator.random.nextInt(1302)+WorldMapLocationGenerator.LOCATION_BORDER_THICKNESS;

			// A location level that is too close jumps straight to the next attempt through the
			// attempts label, so the environment check is skipped for that candidate.
			for (LevelObject levelObject: campaignObject.getLocationLevelsList())
			{
				Coordinates coordinates = levelObject.getLocation().getPositionCoordinates();
				// A candidate is rejected when either the Manhattan or the Euclidean distance is
				// under 160. Because Euclidean distance never exceeds Manhattan distance, this is
				// the Euclidean test.
				if (coordinates.manhattanDistance2DTo(x, y) < WorldMapLocationGenerator.LOCATIONS_MIN_DISTANCE || coordinates.distance2DTo(x, y) < WorldMapLocationGenerator.LOCATIONS_MIN_DISTANCE)
					continue attempts;
			}

			String[] environmentTypes = getLocationEnvironmentTypes(x, y);

            for (String environmentTypeTmp: environmentTypes)
            {
            	// The comparison calls equals on environmentType, so a null type throws here once
            	// a candidate passes the distance test. A request for cave matches both the
            	// plains-and-cave cells and the lava-and-cave cells.
            	if (environmentType.equals(environmentTypeTmp))
            	{
            		logger.debug("Location matched [environment type = "+environmentType+"] ("+x+"x"+y+")");
        			return createOptionalBattleLocationRandom(environmentType, x, y);
            	}
            }
        }
        // Reached only after all 20000 attempts fail; x and y still hold the final attempt's draw.
        logger.warn("Location could not be matched [environment type = "+environmentType+"], returning random ("+x+"x"+y+")");
        return createOptionalBattleLocationRandom(environmentType, x, y);
	}
}
