/*
 * Holds the whole state of one battle: board size, terrain area, game objects keyed by id, team
 * turn order and queue, global attributes, deploy areas, per-team controller memory and campaign
 * data. The board is serialized as one object graph into marked, optionally compressed bytes and
 * read back through marker checks, a license check, an optional version check and optional
 * patches. State changes arrive as BattleBoardEvent objects through the public processEvent, which
 * dispatches by event class, mutates fields and then re-activates the affected global attributes
 * against this board. Terrain shapes derived from the base terrain area (expanded, scaled,
 * inverted) are computed lazily and cached under string keys; every change to the base terrain
 * clears that cache. The remaining methods are queries that filter game objects by team, death,
 * attributes, distance or name.
 */
package com.fenveno.domain;

import com.fenveno.awt.Shape;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.AreaGenerationParameters;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.BattleBoardHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.patch.manager.BattleBoardPatchManager;
import com.fenveno.event.battleboard.AddGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.CloneTerrainAreaCacheBattleBoardEvent;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.event.battleboard.DeleteGameObjectBoardEvent;
import com.fenveno.event.battleboard.NewBattleBoardEvent;
import com.fenveno.event.battleboard.ProcessGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.RecreateTerrainAreaCacheBoardEvent;
import com.fenveno.event.battleboard.RemoveGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.battleboard.UpdateGameTeamsTurnOrderBoardEvent;
import com.fenveno.event.battleboard.UpdateGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateMusicSoundClipNameBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainAreaBattleBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainEffectsBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent;
import com.fenveno.event.battleboard.base.BattleBoardEvent;
import com.fenveno.event.battleboard.base.GameObjectBoardEvent;
import com.fenveno.exception.CannotLoadBattleBoardException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.ObjectSerializer;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.VersionComparator;
import com.fenveno.utils.ZipCompressor;
import com.bric.geom.AreaX;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The terrain area cache and the deploy area map are ordinary fields, so they are written into
 * saved bytes and carried into deep clones along with the game objects.
 */
public class BattleBoard implements Serializable
{
	private static final Logger logger = LoggerFactory.getLogger(BattleBoard.class.getSimpleName());
	/**
	 * Under standard Java serialization, changing this value makes previously saved boards and
	 * savegames fail to deserialize.
	 */
	private static final long serialVersionUID = 7933997027130078406L;

	/**
	 * saveBattleBoard prefixes board files with this marker, and isBattleBoardData and
	 * loadBattleBoard use it to tell board files from savegames.
	 */
	public static final byte[] BATTLEBOARD_MARKER = { 66, 65, 84, 45 }; 
	/**
	 * saveBattleBoard prefixes savegames with this marker instead of the board marker; the loader
	 * accepts either one.
	 */
	public static final byte[] SAVEGAME_MARKER = { 83, 65, 86, 45 }; 

	public static final String ENVIRONMENT_TYPE_SWAMP = "swamp";
	public static final String ENVIRONMENT_TYPE_WINTER = "winter";
	public static final String ENVIRONMENT_TYPE_SEWER = "sewer";
	public static final String ENVIRONMENT_TYPE_CAVE = "cave";
	public static final String ENVIRONMENT_TYPE_VILLAGE = "village";
	public static final String ENVIRONMENT_TYPE_LAVA = "lava";
	public static final String ENVIRONMENT_TYPE_SEA = "sea";
	public static final String ENVIRONMENT_TYPE_FOREST = "forest";
	public static final String ENVIRONMENT_TYPE_DESERT = "desert";
	public static final String ENVIRONMENT_TYPE_PLAINS = "plains";
	public static final String ENVIRONMENT_TYPE_MAGIC = "magic";
	public static final String ENVIRONMENT_TYPE_DUNGEON = "dungeon";

	/**
	 * All twelve environment constants above, in one array for iteration or selection.
	 */
	public static final String[] ENVIRONMENT_TYPES = {
		ENVIRONMENT_TYPE_SWAMP, ENVIRONMENT_TYPE_WINTER, ENVIRONMENT_TYPE_SEWER,
		ENVIRONMENT_TYPE_CAVE, ENVIRONMENT_TYPE_VILLAGE, ENVIRONMENT_TYPE_LAVA,
		ENVIRONMENT_TYPE_SEA, ENVIRONMENT_TYPE_FOREST, ENVIRONMENT_TYPE_DESERT,
		ENVIRONMENT_TYPE_PLAINS, ENVIRONMENT_TYPE_MAGIC, ENVIRONMENT_TYPE_DUNGEON
	};
	
	/**
	 * When null, getEnvironmentType computes it once through BattleBoardHelper and stores the
	 * result.
	 */
	private String _environmentType;
	/**
	 * clear resets width and height to 40 before a NewBattleBoardEvent assigns the real size.
	 */
	private double _width;
	private double _height;
	/**
	 * Stamped with the current time on every save, before serialization, so the stored bytes carry
	 * it.
	 */
	private Date _timestamp;
	
	private boolean _saveGameEnabled;
	private String _originalName;
	private String _authorName;
	private String _authorEmail;
	/**
	 * Stamped by saveBattleBoard and compared against the running game version in loadBattleBoard
	 * when the version-check feature is on.
	 */
	private String _version;
	private String _musicSoundClipName;
	private String _markerColor;
	private String _selectableAreaColor;
	
	private CampaignTransferableData _campaignData;
	/**
	 * Initialized here, but the private getter also re-creates the map whenever the field is null.
	 */
	private Map<String /* teamId */, Map<String, Object>> _teamControllersMemory = new HashMap<String /* teamId */, Map<String, Object>>();

	/**
	 * Together with an empty turn queue, a value of zero makes isNewBattle report true.
	 */
	private long _turnNumber;

	/**
	 * getTeamsTurnQueue returns this list itself, so callers change board state through it. It is
	 * emptied whenever a new turn order is applied.
	 */
	private final List<String /* teamId */> _teamsTurnQueue = Collections.synchronizedList(new ArrayList<String /* teamId */>()); 
	/**
	 * Kept with "Neutrals" as its last entry by the turn-order update event. getTeamIds and
	 * createInitialDeployAreas read their team list from here.
	 */
	private final List<String /* teamId */> _teamsTurnOrder = new ArrayList<String /* teamId */>(); 
	
	/**
	 * Create events add entries, update events replace them, and delete events or
	 * destroy-after-death updates remove them. Query methods iterate over values(), so their
	 * result order follows the HashMap and is unspecified.
	 */
	private final Map<Long /* gameObjectId */, GameObject> _gameObjects = Collections.synchronizedMap( new HashMap<Long /* gameObjectId */, GameObject>() );
	
	/**
	 * May be null; getTerrainEffects substitutes a shared empty array.
	 */
	private TerrainEffect[] _terrainEffects;
	/**
	 * May be null; getGlobalAttributes substitutes a shared empty array, and several event
	 * handlers iterate over that result.
	 */
	private GlobalAttribute[] _globalAttributes;

	/**
	 * Base terrain from which every cached area is derived. When null, the terrain getters return
	 * an empty AreaX.
	 */
	private TransferableArea _transferableTerrainArea;
	private String _terrainImageFileName;
	/**
	 * Maps strings such as "terrainarea(thickness=0.5)" to derived areas. The cache is cleared by
	 * clear, by setTerrainArea and by the terrain-area and new-board events, since its entries
	 * depend on the terrain and the board size.
	 */
	private final Map<String /*key*/, TransferableArea> _cacheTerrainArea = new HashMap<String /*key*/, TransferableArea>(); 
	
	private AreaGenerationParameters _areaGenerationParameters;
	/**
	 * Set to true by clear and to false only after a NewBattleBoardEvent has applied every field
	 * without an exception.
	 */
	private boolean _empty;
	private boolean _deployTurn;
	/**
	 * A NewBattleBoardEvent may replace this map wholesale. Entries written by this class use keys
	 * from getDeployAreaKey, such as "deployarea(teamId=Red)", not bare team ids.
	 */
	private Map<String /* teamId */, TransferableArea> _deployAreasMap;
	
	/**
	 * Use createEmptyBattleBoard() instead.
	 */
	private BattleBoard()
	{
	}

	/**
	 * Size is 40 by 40, there are no objects and the empty flag is set. Names, teams, attributes
	 * and terrain stay null until events or setters fill them.
	 */
	public static BattleBoard createEmptyBattleBoard()
	{
		BattleBoard battleBoard = new BattleBoard();
		battleBoard.clear(true);
		battleBoard.setSaveGameEnabled(true);
		return battleBoard;
	}
	
	/**
	 * Resets only the object map, the terrain and its cache, the size and the empty flag. Turn
	 * order, attributes, names and deploy areas are left as they are.
	 */
	private void clear(boolean clearGameObjects)
	{
		if (clearGameObjects)
		{
			_gameObjects.clear();
		}
		
		_transferableTerrainArea = null;

		// Cached areas include the board border and scaled rectangles, so they are invalid once
		// the terrain or the size changes.
		_cacheTerrainArea.clear();
		
		_width = 40;
		_height = 40;
		
		_empty = true;
	}
	
	/**
	 * Leaves "Neutrals" as the single entry of both the queue and the order. Because the queue is
	 * then not empty, isNewBattle reports false until a turn-order update event empties the queue.
	 */
	public void clearGameObjectsAndTeams()
	{
		_gameObjects.clear();
		
		_teamsTurnQueue.clear();
		_teamsTurnQueue.add( "Neutrals" );
		_teamsTurnOrder.clear();
		_teamsTurnOrder.add( "Neutrals" );
	}
	
	/**
	 * Timestamp and version are set before serialization so the bytes contain them. Campaign level
	 * metadata is set to null on the live campaign object, so it is excluded from the bytes and
	 * stays null afterwards. The marker is added last, outside any compression, so the loader can
	 * read it before deciding whether to decompress.
	 */
	public byte[] saveBattleBoard(boolean fastCompression, boolean saveGame) throws IOException
	{
		logger.debug( "Saving battle board" );
		
		_timestamp = new Date();
		_version = "5.5.3";
		
		if (_campaignData != null)
		{
			_campaignData.setLevelMetaData( null );
		}
		
		byte[] data;
		data = ObjectSerializer.serializeObject( this );
		
		// Board files are always compressed, while savegames are compressed only when the
		// compression feature is on; for example, saveGame=true with the feature off leaves the
		// serialized bytes raw.
		if (!saveGame || FeatureManager.SAVEGAME_COMPRESSION_ENABLED.getValue().booleanValue())
		{
			data = ZipCompressor.compressBytes( data, fastCompression );
		}
		
		if (saveGame)
		{
			data = FileProcessor.addMarker( data, SAVEGAME_MARKER );
		}
		else
		{
			data = FileProcessor.addMarker( data, BATTLEBOARD_MARKER );
		}
		
		return data;
	}
	
	/**
	 * Only the leading marker is checked; the payload is not validated.
	 */
	public static final boolean isBattleBoardData(byte[] data)
	{
		return FileProcessor.isMarked(data, BATTLEBOARD_MARKER) || FileProcessor.isMarked(data, SAVEGAME_MARKER);
	}

	/**
	 * Steps run in a fixed order: strip the marker, decompress if needed, deserialize, reject demo
	 * licenses, check the version, then run patches. Data with neither marker fails with
	 * IllegalStateException before any deserialization. Patch failures of any type are rethrown as
	 * CannotLoadBattleBoardException.
	 */
	public static final BattleBoard loadBattleBoard(byte[] data) throws IOException
	{
		BattleBoard battleBoard;
		try
		{
			if (FileProcessor.isMarked(data, BATTLEBOARD_MARKER))
			{
				data = FileProcessor.stripMarker(data, BATTLEBOARD_MARKER);
				logger.debug( "Restoring battle from board" );
			}
			else if (FileProcessor.isMarked(data, SAVEGAME_MARKER))
			{
				data = FileProcessor.stripMarker(data, SAVEGAME_MARKER);
				logger.debug( "Restoring battle from savegame" );
			}
			else
			{
				throw new IllegalStateException("Could not load battle board. Incorrect marker");
			}

			// Compression is detected from the data itself rather than the marker, because
			// savegames may be stored uncompressed.
			if (ZipCompressor.isCompressed(data))
			{
				data = ZipCompressor.decompressBytes(data);
			}
			
			battleBoard = ObjectSerializer.deserializeObject( BattleBoard.class, data );
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Could not load battle board", e);
		}
		
		// This check runs after deserialization, so under the demo product id every well-formed
		// board is rejected.
		if ("DEMO".equals(LicenseManagerFactory.getInstance().getProductId()))
		{
			throw new IllegalStateException("Could not load this battle board in demo version");
		}

		if (FeatureManager.LOADBATTLEBOARD_VERSIONCHECK_ENABLED.getValue().booleanValue())
		{
			String currentAOFVersion = "5.5.3";
			if (new VersionComparator().compare(currentAOFVersion, battleBoard.getVersion()) > 0)
			{
				throw new CannotLoadBattleBoardException("Could not load battle board. Battle board version [" + battleBoard.getVersion() + "] is newer than game version [" + currentAOFVersion + "]. Please update your game from http://www.game-updates.example");
			}
		}		

		if (FeatureManager.LOADBATTLEBOARD_EXECUTEPATCHES_ENABLED.getValue().booleanValue())
		{
			try
			{
				// Patches run on the freshly deserialized board before it is returned, so callers
				// only ever see patched state.
				BattleBoardPatchManager.executePatches( battleBoard );
			}
			catch (Exception e)
			{
				throw new CannotLoadBattleBoardException("Could not load battle board. Error: " + e.getMessage(), e);
			}
		}

		logger.debug( "Loaded battle board [" + battleBoard.getOriginalName() + "] with " + battleBoard.getGameObjects().length + " game objects" );
		
		return battleBoard;
	}
	
	/**
	 * The event receives a new HashMap holding the same key and area entries, so later changes to
	 * this board's cache do not alter the event's map.
	 */
	public CloneTerrainAreaCacheBattleBoardEvent createCloneTerrainAreaCacheBattleBoardEvent(String eventId)
	{
		return new CloneTerrainAreaCacheBattleBoardEvent(eventId, new HashMap<String /*key*/, TransferableArea>( _cacheTerrainArea ));
	}

	/**
	 * The campaign script variable cache is invalidated before dispatch, so this also happens for
	 * events that end in UnsupportedEventException. Handlers are tried in order of instanceof
	 * checks, and game object events go to the private overload.
	 */
	public void processEvent(BattleBoardEvent event) throws UnsupportedEventException
	{
		if (_campaignData != null)
		{
			_campaignData.invalidateScriptVariablesCache();
		}

		if (event instanceof GameObjectBoardEvent)
		{
			GameObjectBoardEvent gameObjectEvent = (GameObjectBoardEvent)event;
			processEvent( gameObjectEvent );
		}
		else if (event instanceof UpdateTerrainAreaBattleBoardEvent)
		{
			UpdateTerrainAreaBattleBoardEvent setupEvent = (UpdateTerrainAreaBattleBoardEvent)event;
			
			// Every cached derived area depends on the base terrain, so the cache is emptied
			// together with the replacement.
			_transferableTerrainArea = setupEvent.getMovementArea();
			_cacheTerrainArea.clear();
		}
		else if (event instanceof UpdateTerrainEffectsBoardEvent)
		{
			UpdateTerrainEffectsBoardEvent setupEvent = (UpdateTerrainEffectsBoardEvent)event;
			
			_terrainEffects = setupEvent.getTerrainEffects();
		}
		else if (event instanceof UpdateGlobalAttributesBoardEvent)
		{
			UpdateGlobalAttributesBoardEvent setupEvent = (UpdateGlobalAttributesBoardEvent)event;
			
			// The array is replaced as given, unlike setGlobalAttributes, which sorts by display
			// order first. With the feature flag on, every board attribute is activated again; the
			// HashSet collapses entries that are equal.
			_globalAttributes = setupEvent.getGlobalAttributes();
			
			if (FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue().booleanValue())
			{
				processGlobalAttributes( new HashSet<GlobalAttribute>(Arrays.asList(getGlobalAttributes())) );
			}
		}
		else if (event instanceof AddGlobalAttributesBoardEvent)
		{
			AddGlobalAttributesBoardEvent setupEvent = (AddGlobalAttributesBoardEvent)event;

			GlobalAttribute globalAttribute = setupEvent.getGlobalAttribute();
			// Duplicates are judged by class, so adding a second attribute of a class that is
			// already present leaves the array unchanged but still reprocesses all attributes.
			if (!ArrayHelper.containsByClassType( _globalAttributes, globalAttribute ))
			{
				_globalAttributes = ArrayHelper.addLastElement( _globalAttributes, globalAttribute );
			}
			
			if (FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue().booleanValue())
			{
				processGlobalAttributes( new HashSet<GlobalAttribute>(Arrays.asList(getGlobalAttributes())) );
			}
		}
		else if (event instanceof RemoveGlobalAttributesBoardEvent)
		{
			RemoveGlobalAttributesBoardEvent setupEvent = (RemoveGlobalAttributesBoardEvent)event;

			GlobalAttribute globalAttribute = setupEvent.getGlobalAttribute();
			// The array is rebuilt only when an attribute of the same class is present, and
			// reprocessing runs either way when the feature flag is on.
			if (ArrayHelper.containsByClassType( _globalAttributes, globalAttribute ))
			{
				_globalAttributes = ArrayHelper.filterByEquals( _globalAttributes, globalAttribute, true );
			}
			
			if (FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue().booleanValue())
			{
				processGlobalAttributes( new HashSet<GlobalAttribute>(Arrays.asList(getGlobalAttributes())) );
			}
		}
		else if (event instanceof CloneTerrainAreaCacheBattleBoardEvent)
		{
			CloneTerrainAreaCacheBattleBoardEvent cacheEvent = (CloneTerrainAreaCacheBattleBoardEvent)event;
			
			// putAll overwrites existing keys, so the logged count covers only keys that were new
			// to this board.
			final int beforeCacheSize = _cacheTerrainArea.size();
			_cacheTerrainArea.putAll( cacheEvent.getCacheTerrainArea() );
			final int afterCacheSize = _cacheTerrainArea.size();
			logger.debug( "Added " + (afterCacheSize-beforeCacheSize) + " elements to terrain area cache" );
		}
		else if (event instanceof UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent)
		{
			UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent updateEvent = (UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent)event;

			// Only these four fields change; the terrain cache is kept because the terrain area
			// itself is unchanged.
			_terrainImageFileName = updateEvent.getTerrainImageFileName();
			_environmentType = updateEvent.getEnvironmentType();
			_markerColor = updateEvent.getMarkerColor();
			_selectableAreaColor = updateEvent.getSelectableAreaColor();
		}
		else if (event instanceof NewBattleBoardEvent)
		{
			NewBattleBoardEvent setupEvent = (NewBattleBoardEvent)event;

			try
			{
				// This size check only logs. Whether objects are removed is decided by the event's
				// clear flag, which is passed to clear.
				if ((_width != setupEvent.getWidth() || _height != setupEvent.getHeight())
					&& !_gameObjects.isEmpty())
				{
					logger.debug( "Battle board dimension changed. Clearing game objects." );
				}

				// clear runs first so its 40 by 40 defaults and cache reset are immediately
				// overwritten by the event's values.
				clear( setupEvent.isClearGameObjects() );
				
				_width = setupEvent.getWidth();
				_height = setupEvent.getHeight();
				_originalName = setupEvent.getOriginalName();
				_environmentType = setupEvent.getEnvironmentType();
				_terrainEffects = setupEvent.getTerrainEffects();
				_globalAttributes = setupEvent.getGlobalAttributes();
				_markerColor = setupEvent.getMarkerColor();
				_selectableAreaColor = setupEvent.getSelectableAreaColor();
				_transferableTerrainArea = setupEvent.getMovementArea();
				_deployAreasMap = setupEvent.getDeployAreasMap();
				_musicSoundClipName = setupEvent.getMusicSoundClipName();
				
				_cacheTerrainArea.clear();

				_empty = false;
			}
			catch (Exception e)
			{
				// Exceptions are logged and swallowed, so the caller sees no error. If a failure
				// happens before the empty flag is reset, the board keeps whatever fields were
				// already assigned and still reports itself empty.
				logger.error( "Cannot setup new BattleBoard", e );
			}
		}
		else if (event instanceof UpdateGameTeamsTurnOrderBoardEvent)
		{
			UpdateGameTeamsTurnOrderBoardEvent updateEvent = (UpdateGameTeamsTurnOrderBoardEvent)event;
			// The order is replaced, then "Neutrals" is removed and appended so it comes last; for
			// example, [Neutrals, A, B] becomes [A, B, Neutrals], and a list without it gains it
			// at the end. Resetting the turn number and emptying the queue make isNewBattle true.
			_teamsTurnOrder.clear();
			_teamsTurnOrder.addAll( Arrays.asList(updateEvent.getTeamsTurnQueue()) );
			_teamsTurnOrder.remove( "Neutrals" );
			_teamsTurnOrder.add( "Neutrals" );
			_turnNumber = 0;
			_teamsTurnQueue.clear();
		}
		else if (event instanceof UpdateMusicSoundClipNameBoardEvent)
		{
			UpdateMusicSoundClipNameBoardEvent updateEvent = (UpdateMusicSoundClipNameBoardEvent)event;
			_musicSoundClipName = updateEvent.getMusicSoundClipName();
		}
		else if (event instanceof RecreateTerrainAreaCacheBoardEvent)
		{
			RecreateTerrainAreaCacheBoardEvent recreateEvent = (RecreateTerrainAreaCacheBoardEvent)event;
			
			// A throwaway instance of every registered game object type is created only to read
			// its sizes. Each size seeds four cached thickness variants at scale 1E06, and each of
			// those also caches its unscaled intermediate area. Deploy areas are rebuilt only when
			// the event asks for it.
			final int oldSize = _cacheTerrainArea.size();
			final long stime = System.currentTimeMillis();
			{
				_cacheTerrainArea.clear();

				for (String gameObjectType : GameObjectFactory.getGameObjectTypes())
				{
					GameObject gameObject = GameObjectFactory.createGameObject( gameObjectType, false /*absoluteId*/, 0L /*suggestedGameObjectId*/ );
					cacheTerrainAreaForGameObjectSize( GameObjectHelper.calculateTerrainAreaSize(gameObject) );
					cacheTerrainAreaForGameObjectSize( gameObject.getSize() );
				}
				
				if (recreateEvent.isRecreateDeployAreas())
				{
					createInitialDeployAreas();
				}
			}
			final long etime = System.currentTimeMillis();
			logger.debug( "Recreated terrain area cache in " + (etime-stime) + "ms. Cache size=" + _cacheTerrainArea.size() + " (before=" + oldSize + ") Event id = [" + event.getId() + "]" );
		}
		else if (event instanceof ProcessGlobalAttributesBoardEvent)
		{
			// Unlike the other attribute events, this one runs regardless of the battle global
			// attributes feature flag and processes only the attributes carried by the event.
			ProcessGlobalAttributesBoardEvent processGlobalAttributesEvent = (ProcessGlobalAttributesBoardEvent)event;
			processGlobalAttributes( new HashSet<GlobalAttribute>(Arrays.asList(processGlobalAttributesEvent.getGlobalAttributes())) );
		}
		else
		{
			throw new UnsupportedEventException(event);
		}
	}

	/**
	 * Each incoming object is deep-cloned, so the board never holds the caller's instances. The
	 * existing entry for each id is captured before any change. Global attributes are gathered
	 * from the incoming objects, from the board's objects as they were before this event, and,
	 * with the feature flag on, from the board itself. The map is then changed according to the
	 * event type, and the gathered attributes are activated afterwards. The set stays null when
	 * nothing was gathered.
	 */
	private void processEvent(GameObjectBoardEvent event) throws UnsupportedEventException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug( "Processing event " + event );
		}
		
		GameObject[] newGameObjects = event.getGameObjects();
		GameObject[] currentObjects = new GameObject[newGameObjects.length];

		for (int i=0; i<newGameObjects.length; i++)
		{
			// The clone is written back into the event's own array, so after this call the event
			// refers to the board's copies.
			newGameObjects[i] = SystemServicesFactory.getInstance().deepClone( newGameObjects[i] );
			currentObjects[i] = _gameObjects.get( newGameObjects[i].getId() );
		}

		Set<GlobalAttribute> globalAttributesSet = null;
		for (GameObject gameObject : newGameObjects)
		{
			if (gameObject != null)
			{
				for (GlobalAttribute globalAttribute : gameObject.getActiveGlobalAttributes())
				{
					if (globalAttributesSet == null)
					{
						globalAttributesSet = new HashSet<GlobalAttribute>();
					}
					globalAttributesSet.add( globalAttribute );
				}
			}
		}

		// This pass runs before the map is changed, so attributes of an object being deleted or
		// destroyed in this event are still reprocessed.
		for (GameObject gameObject : getGameObjects())
		{
			for (GlobalAttribute globalAttribute : gameObject.getActiveGlobalAttributes())
			{
				if (globalAttributesSet == null)
				{
					globalAttributesSet = new HashSet<GlobalAttribute>();
				}
				globalAttributesSet.add( globalAttribute );
			}
		}

		// When battle global attributes are enabled, the board's global attributes are
		// added explicitly to the set of global attributes that get processed again.
		if (FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue().booleanValue())
		{
			for (GlobalAttribute globalAttribute : getGlobalAttributes())
			{
				if (globalAttributesSet == null)
				{
					globalAttributesSet = new HashSet<GlobalAttribute>();
				}
				globalAttributesSet.add( globalAttribute );
			}
		}

		// A duplicate id throws midway through the loop; objects earlier in the array remain
		// inserted.
		if (event instanceof CreateGameObjectBoardEvent)
		{
			for (int i=0; i<newGameObjects.length; i++)
			{
				newGameObjects[i].invalidateActiveAttributesCache();
				
				if (currentObjects[i] != null)
				{
					throw new IllegalStateException("GameObject [" + currentObjects[i] + "] already exists");
				}
				
				_gameObjects.put( newGameObjects[i].getId(), newGameObjects[i] );
			}
		}
		else if (event instanceof UpdateGameObjectBoardEvent)
		{
			// Only ids already on the board are affected by an update.
			for (int i=0; i<newGameObjects.length; i++)
			{
				newGameObjects[i].invalidateActiveAttributesCache();
				
				if (currentObjects[i] == null)
				{
					if (!newGameObjects[i].hasActiveAttribute(DestroyAfterDeath.TYPE, true))
					{
					}
				}
				else
				{
					// A dead object with DestroyAfterDeath leaves the board unless Hero or
					// PlotArmor is active; in every other case the clone replaces the stored
					// object.
					if (newGameObjects[i].isDead() &&
						newGameObjects[i].hasActiveAttribute(DestroyAfterDeath.TYPE, true) &&
						!newGameObjects[i].hasActiveAttribute(Hero.TYPE, true) &&
						!newGameObjects[i].hasActiveAttribute(PlotArmor.TYPE, true))
					{
						_gameObjects.remove( newGameObjects[i].getId() );
					}
					else
					{
						_gameObjects.put( newGameObjects[i].getId(), newGameObjects[i] );
					}
				}
			}
		}
		else if (event instanceof DeleteGameObjectBoardEvent)
		{
			// Ids that are not on the board are ignored without an error.
			for (int i=0; i<newGameObjects.length; i++)
			{
				newGameObjects[i].invalidateActiveAttributesCache();
				
				if (currentObjects[i] != null)
				{
					_gameObjects.remove( newGameObjects[i].getId() );
				}
			}
		}
		else
		{
			throw new UnsupportedEventException(event);
		}

		// Activation happens after the map changes, so attributes see the board as updated by this
		// event.
		if (globalAttributesSet != null)
		{
			processGlobalAttributes( globalAttributesSet );
		}
	}
	
	/**
	 * isNewBattle is evaluated per attribute. HashSet iteration gives no fixed activation order.
	 */
	private void processGlobalAttributes(Set<GlobalAttribute> globalAttributesSet)
	{
		for (GlobalAttribute globalAttribute : globalAttributesSet)
		{
			globalAttribute.actionActivateGlobalAttributeOnUpdate( this, isNewBattle() );
		}
	}

	/**
	 * Unlike a plain map lookup, a missing id is reported with UnknownGameObjectException instead
	 * of a null return.
	 */
	public GameObject getGameObject(long gameObjectId) throws UnknownGameObjectException
	{
		GameObject gameObject = _gameObjects.get(gameObjectId);
		if (gameObject == null)
		{
			throw new UnknownGameObjectException(gameObjectId);
		}
		return gameObject;
	}
	
	/**
	 * Each distinct team id appears once, and the order is unspecified because it comes from a
	 * HashSet.
	 */
	public List<String /*teamId*/> getTeamIdsFromGameObjects()
	{
		Set<String /*teamId*/> teamIdsSet = new HashSet<String /*teamId*/>();
		for (GameObject gameObject : getGameObjects())
		{
			teamIdsSet.add( gameObject.getTeamId() );
		}
		return new ArrayList<String /*teamId*/>( teamIdsSet );
	}

	/**
	 * Returns a copy, so callers cannot change the stored turn order through it.
	 */
	public List<String /*teamId*/> getTeamIdsFromTurnOrder()
	{
		return new ArrayList<String /*teamId*/>( _teamsTurnOrder );
	}

	/**
	 * Returns 0 for an empty board, and also when every id is negative, since the search starts at
	 * 0.
	 */
	public long getHighestGameObjectId()
	{
		long highestId = 0;
		
		for (long id : _gameObjects.keySet())
		{
			if (highestId < id)
			{
				highestId = id;
			}
		}
		
		return highestId;
	}
	
	/**
	 * Dead objects and objects of the same battle team, including the given object itself, are
	 * skipped. The comparison is strict, so on a tie the object met first in map order wins.
	 * Returns null when no living enemy exists.
	 */
	public GameObject findClosestEnemyGameObject(GameObject gameObject)
	{
		GameObject closestEnemyGameObject = null;
		double closestEnemyGameObjectDistance = Double.MAX_VALUE;
		
		final String teamId = gameObject.getBattleTeamId(); 

		for (GameObject gameObjectTmp : _gameObjects.values())
		{
			if (gameObjectTmp.isDead() ||
				gameObjectTmp.getBattleTeamId().equals( teamId ) )
			{
				continue;
			}
			
			double distance = gameObject.distance2DTo( gameObjectTmp );
			if (distance < closestEnemyGameObjectDistance)
			{
				closestEnemyGameObject = gameObjectTmp;
				closestEnemyGameObjectDistance = distance;
			}
		}

		return closestEnemyGameObject;
	}
	
	/**
	 * Dead objects are included. An object matches when both distance tests are within half its
	 * size, which is treated as its radius; matches are then ordered for selection relative to the
	 * controlling team.
	 */
	public GameObject[] findGameObjects2DSlow(double x, double y, String controllerTeamId)
	{
		List<GameObject> foundGameObjectsList = new ArrayList<GameObject>();
		
		for (GameObject gameObject : _gameObjects.values())
		{
			final double gameObjectSize = gameObject.getSize()/2;
			if (gameObject.manhattanDistance2DTo(x, y) <= gameObjectSize)
			{
				if (gameObject.distance2DTo(x, y) <= gameObjectSize)
				{
					foundGameObjectsList.add( gameObject );
				}
			}
		}
		
		GameObject[] foundGameObjects = foundGameObjectsList.toArray( GameObject.GAMEOBJECTS_EMPTYARRAY );
		GameObjectHelper.sortByLikenessToSelect( foundGameObjects, controllerTeamId );
		return foundGameObjects;
	}
	
	/**
	 * Iteration follows map order, so when several living objects overlap the point, which one is
	 * returned is unspecified. Returns null when none match.
	 */
	public GameObject findFirstNonDeadGameObject2DFast(double x, double y)
	{
		for (GameObject gameObject : _gameObjects.values())
		{
			if (gameObject.isDead())
			{
				continue;
			}

			final double gameObjectSize = gameObject.getSize()/2;
			if (gameObject.manhattanDistance2DTo(x, y) <= gameObjectSize)
			{
				if (gameObject.distance2DTo(x, y) <= gameObjectSize)
				{
					return gameObject;
				}
			}
		}
		
		return null;
	}

	/**
	 * This result is not cached; each call rebuilds the non-smoothed area from the stored terrain
	 * with a maximum segment of 0.03.
	 */
	public AreaX getTerrainArea()
	{
		logger.debug( "getTerrainArea()" );
		
		if (_transferableTerrainArea == null)
		{
			return new AreaX();
		}
		
		return AreaHelper.createNonsmoothedArea( _transferableTerrainArea.getArea(), 0.03 /*maximumSegment*/ );
	}

	/**
	 * Returns the stored area without the non-smoothing step, or a new empty area when there is no
	 * terrain.
	 */
	public AreaX getTerrainAreaOriginal()
	{
		logger.debug( "getTerrainAreaOriginal()" );
		
		if (_transferableTerrainArea == null)
		{
			return new AreaX();
		}
		
		return _transferableTerrainArea.getArea();
	}

	
	/**
	 * Keyed by thickness alone, for example "terrainarea(thickness=0.5)". Non-zero thickness
	 * expands the terrain, and a border frame around 0..width by 0..height is added so the board
	 * edges count as terrain. The result is stored as a TransferableArea and read back through
	 * getArea.
	 */
	public AreaX getTerrainArea(double thickness)
	{
		String key = "terrainarea(thickness=" + thickness + ")";
		TransferableArea terrainTransferableArea = _cacheTerrainArea.get( key );
		if (terrainTransferableArea == null)
		{
			AreaX terrainArea = getTerrainArea();
			
			if (thickness != 0.0)
			{
				terrainArea = AreaHelper.createExpandedArea( terrainArea, thickness  );
			}
			
			AreaX borderArea = AreaHelper.createBorderArea( 0.0, 0.0, getWidth(), getHeight(), 0.000001 /*maximumSegment*/ );
			terrainArea.add( borderArea );
			
			terrainTransferableArea = TransferableArea.createTransferableArea( terrainArea, false /*keepObjectSize*/ );
			_cacheTerrainArea.put( key, terrainTransferableArea );
		}
		
		return terrainTransferableArea.getArea();
	}

	/**
	 * Built on the thickness-only entry, so one miss fills two cache keys. A scale of 1.0 skips
	 * scaling but is still stored under its own key.
	 */
	public AreaX getTerrainArea(double thickness, double scaleFactor)
	{
		String key = "terrainarea(thickness=" + thickness + ",scaleFactor=" + scaleFactor + ")";
		TransferableArea terrainTransferableArea = _cacheTerrainArea.get( key );
		if (terrainTransferableArea == null)
		{
			AreaX terrainArea = getTerrainArea( thickness );
			if (scaleFactor != 1.0)
			{
				terrainArea = AreaHelper.scaleArea( terrainArea, scaleFactor );
			}
			terrainTransferableArea = TransferableArea.createTransferableArea( terrainArea, false /*keepObjectSize*/ );
			_cacheTerrainArea.put( key, terrainTransferableArea );
		}
		
		return terrainTransferableArea.getArea();
	}
	
	/**
	 * With negative set, the result is the scaled board rectangle minus the terrain; for example,
	 * width 40 with scale 2 subtracts from a rectangle 80 wide. This inverted form is also cached
	 * under its own key.
	 */
	public AreaX getTerrainArea(double thickness, double scaleFactor, boolean negative)
	{
		String key = "terrainarea(thickness=" + thickness + ",scaleFactor=" + scaleFactor + ",negative=" + negative + ")";
		TransferableArea terrainTransferableArea = _cacheTerrainArea.get( key );
		if (terrainTransferableArea == null)
		{
			AreaX terrainArea = getTerrainArea( thickness, scaleFactor );
			if (negative)
			{
				AreaX filledArea = AreaHelper.createFilledArea( 0.0, 0.0, scaleFactor*(getWidth()), scaleFactor*(getHeight()) );
				filledArea.subtract( terrainArea );
				terrainArea = filledArea;
			}
			terrainTransferableArea = TransferableArea.createTransferableArea( terrainArea, false /*keepObjectSize*/ );
			_cacheTerrainArea.put( key, terrainTransferableArea );
		}
		
		return terrainTransferableArea.getArea();
	}
	
	/**
	 * The cache is cleared because every derived entry was computed from the previous terrain.
	 */
	public void setTerrainArea(AreaX terrainArea)
	{
		_transferableTerrainArea = TransferableArea.createTransferableArea( terrainArea, false /*keepObjectSize*/ );
		_cacheTerrainArea.clear();
	}

	/**
	 * Generates the terrain shape from the values map and parameters, then stores it through
	 * setTerrainArea, which also clears the cache.
	 */
	public void setTerrainArea(ValuesMap valuesMap, AreaGenerationParameters areaGenerationParameters)
	{
		AreaX terrainArea = AreaHelper.createTerrainArea( valuesMap, areaGenerationParameters );
		setTerrainArea( terrainArea );
	}
	
	public int getTerrainAreaCacheSize()
	{
		return _cacheTerrainArea.size();
	}
	
	public double getWidth()
	{
		return _width;
	}

	public double getHeight()
	{
		return _height;
	}

	public boolean isEmpty()
	{
		return _empty;
	}
	
	/**
	 * Eligible objects are alive, free of Paralyzed, StoneForm and NoAction, and in the given
	 * battle team when one is given; they are sorted by id. Returns -1 when none qualify, and the
	 * smallest id when the current id is not among them. Otherwise the helper picks index start+1;
	 * for example, ids [3, 7, 9] with current 7 give 9. A null from the helper returns the current
	 * id.
	 */
	public long getNextGameObjectId(long currentGameObjectId, String teamId)
	{
		List<GameObject> gameObjectsList = new ArrayList<GameObject>();
		for (GameObject gameObject : _gameObjects.values())
		{
			if (gameObject.isDead() ||
				gameObject.hasActiveAttribute( Paralyzed.TYPE, true ) ||
				gameObject.hasActiveAttribute( StoneForm.TYPE, true ) ||
				(teamId != null && !teamId.equals(gameObject.getBattleTeamId())) ||
				gameObject.hasActiveAttribute( NoAction.TYPE, true ) )
			{
				continue;
			}
			
			gameObjectsList.add( gameObject );
		}

		if (gameObjectsList.size() == 0)
		{
			return -1;
		}
		
		GameObject[] gameObjects = gameObjectsList.toArray( GameObject.GAMEOBJECTS_EMPTYARRAY );
		GameObjectHelper.sortById( gameObjects );
		
		int startIndex = -1;
		for (int i=0; i<gameObjects.length; i++)
		{
			if (gameObjects[i].getId() == currentGameObjectId)
			{
				startIndex = i;
				break;
			}
		}
		
		if (startIndex < 0)
		{
			return gameObjects[0].getId(); 
		}
		
		startIndex++;

		GameObject selectedGameObject = null;
		selectedGameObject = ArrayHelper.getRoundedArrayValue( gameObjects, startIndex++);
		
		if (selectedGameObject == null)
		{
			return currentGameObjectId;
		}
		
		return selectedGameObject.getId();
	}

	/**
	 * Tests the object's current position.
	 */
	public boolean testGameObjectCoordinates(GameObject gameObject, ObjectRegistry objectRegistry)
	{
		return testGameObjectCoordinates( gameObject, null /*coordinates*/, objectRegistry );
	}
	
	/**
	 * Builds the area the object may occupy for its size and reports true when its body outline,
	 * either at its own coordinates or at the given ones, intersects that area.
	 */
	public boolean testGameObjectCoordinates(GameObject gameObject, Coordinates coordinates, ObjectRegistry objectRegistry)
	{
		AreaX availableArea = GameObjectHelper.createTeleportationArea(gameObject, null/*random*/, gameObject.getSize(), objectRegistry);
		
		Shape newShapeArea;
		if (coordinates == null)
		{
			newShapeArea = gameObject.getBodyOutline( 1.0 );
		}
		else
		{
			newShapeArea = gameObject.getBodyOutline( coordinates, 1.0 );
		}

		if (AreaHelper.intersects( newShapeArea, availableArea ) )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns a snapshot array of all objects, dead included, in map order.
	 */
	public GameObject[] getGameObjects()
	{
		Collection<GameObject> gameObjectsCollection;

		gameObjectsCollection = _gameObjects.values();

		return gameObjectsCollection.toArray( GameObject.GAMEOBJECTS_EMPTYARRAY );
	}

	public GameObject[] getGameObjects(boolean ignoreDead)
	{
		return getGameObjects( ignoreDead, null /*teamId*/ );
	}
	
	/**
	 * Team filtering compares against the battle team id, not the plain team id, and a null team
	 * means any team.
	 */
	public GameObject[] getGameObjects(boolean ignoreDead, String teamId)
	{
		List<GameObject> filteredGameObjectsList = new ArrayList<GameObject>();

		for (GameObject gameObject : _gameObjects.values())
		{
			if ((ignoreDead && gameObject.isDead()) ||
				(teamId != null && !gameObject.getBattleTeamId().equals(teamId)))
			{
				continue;
			}
			
			filteredGameObjectsList.add( gameObject );
		}
		
		return filteredGameObjectsList.toArray( GameObject.GAMEOBJECTS_EMPTYARRAY );
	}
	
	/**
	 * Keeps every object whose isStatic is false, dead ones included.
	 */
	public GameObject[] getNonStaticGameObjects()
	{
		List<GameObject> filteredGameObjectsList = new ArrayList<GameObject>();

		for (GameObject gameObject : _gameObjects.values())
		{
			if (gameObject.isStatic())
			{
				continue;
			}
			
			filteredGameObjectsList.add( gameObject );
		}
		
		return filteredGameObjectsList.toArray( GameObject.GAMEOBJECTS_EMPTYARRAY );
	}
	
	public long getTurnNumber()
	{
		return _turnNumber;
	}

	/**
	 * Invalidates the campaign script variable cache because scripts may read the turn number.
	 */
	public void setTurnNumber(long turnNumber)
	{
		_turnNumber = turnNumber;
		if (_campaignData != null)
		{
			_campaignData.invalidateScriptVariablesCache();
		}
	}
	
	/**
	 * As a side effect, invalidates the active-attribute cache of the object and of every object
	 * on the board. Enemies count as blockers only when none of the listed states applies. Blocked
	 * means the distance is at most the object's radius plus the enemy's attack range; for
	 * example, size 2 and attack range 1.5 block at a distance of 2.5 or less.
	 */
	public boolean isGameObjectUnblocked(GameObject gameObject)
	{
		gameObject.invalidateActiveAttributesCache();

		for (GameObject otherGameObject : _gameObjects.values())
		{
			otherGameObject.invalidateActiveAttributesCache();

			if (otherGameObject.isDead() ||
				otherGameObject.hasActiveAttribute( Panic.TYPE ) ||
				otherGameObject.hasActiveAttribute( Paralyzed.TYPE, true ) ||
				otherGameObject.hasActiveAttribute( StoneForm.TYPE, true ) ||
				otherGameObject.getBattleTeamId().equals(gameObject.getBattleTeamId()) ||
				otherGameObject.hasActiveAttribute( NoAction.TYPE, true ) ||
				otherGameObject.hasActiveAttribute( SleepV2.TYPE, true ) ||
				otherGameObject.hasActiveAttribute( Passive.TYPE, true ) )
			{
				continue;
			}
			
			if (gameObject.distance2DTo(otherGameObject) <= gameObject.getSize()/2+otherGameObject.getAttackRange() )
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Uses a shorter exclusion list than isGameObjectUnblocked: Panic, NoAction, SleepV2 and
	 * Passive enemies still count here, and no attribute caches are invalidated.
	 */
	public GameObject[] getBlockingEnemyGameObjects(GameObject gameObject)
	{
		List<GameObject> blockingGameObjectsList = new ArrayList<GameObject>();
		
		final double gameObjectSize = gameObject.getSize()/2;
		for (GameObject otherGameObject : _gameObjects.values())
		{
			if (otherGameObject.isDead() ||
				otherGameObject.hasActiveAttribute( Paralyzed.TYPE, true ) || 
				otherGameObject.hasActiveAttribute( StoneForm.TYPE, true ) || 
				otherGameObject.getBattleTeamId().equals(gameObject.getBattleTeamId()))
			{
				continue;
			}
			
			final double maxRange = gameObjectSize+otherGameObject.getAttackRange(); 
			if (gameObject.manhattanDistance2DTo(otherGameObject) <= maxRange)
			{
				if (gameObject.distance2DTo(otherGameObject) <= maxRange )
				{
					blockingGameObjectsList.add( otherGameObject );
				}
			}
		}
		
		return blockingGameObjectsList.toArray( GameObject.GAMEOBJECTS_EMPTYARRAY );
	}
	
	/**
	 * The live list is returned, not a copy.
	 */
	public List<String /*teamId*/> getTeamsTurnQueue()
	{
		return _teamsTurnQueue;
	}

	/**
	 * The live list is returned; callers that change it change the board's turn order.
	 */
	public List<String /*teamId*/> getTeamsTurnOrder()
	{
		return _teamsTurnOrder;
	}

	/**
	 * Any failure of the cloning service is rethrown unchecked, so callers need no checked
	 * handling.
	 */
	public BattleBoard deepClone()
	{
		try
		{
			return SystemServicesFactory.getInstance().deepClone( this );
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot create deep clone of battle board", e);
		}
	}

	public CampaignTransferableData getCampaignData()
	{
		return _campaignData;
	}

	public void setCampaignData(CampaignTransferableData campaignData)
	{
		_campaignData = campaignData;
	}

	public String getVersion()
	{
		return _version;
	}

	/**
	 * Team ids come from the turn order, not from the objects on the board.
	 */
	public String[] getTeamIds()
	{
		return _teamsTurnOrder.toArray( StringHelper.STRINGS_EMPTYARRAY );
	}
	
	public TransferableArea getTransferableTerrainArea()
	{
		return _transferableTerrainArea;
	}

	public AreaGenerationParameters getAreaGenerationParameters()
	{
		return _areaGenerationParameters;
	}

	public void setAreaGenerationParameters(AreaGenerationParameters areaGenerationParameters)
	{
		_areaGenerationParameters = areaGenerationParameters;
	}

	/**
	 * Seeds four thicknesses for one size: s, s+0.5, s+0.05 and s+0.05+0.5, all at scale 1E06.
	 * Because keys are built from the printed double, a later lookup hits only if it computes
	 * exactly the same value.
	 */
	private void cacheTerrainAreaForGameObjectSize(double gameObjectSize)
	{
		getTerrainArea( gameObjectSize, 1E06 );
		getTerrainArea( gameObjectSize+0.5, 1E06 );
		getTerrainArea( gameObjectSize+0.05, 1E06 );
		getTerrainArea( gameObjectSize+0.05+0.5, 1E06 );
	}

	public String getOriginalName()
	{
		return _originalName;
	}

	public void setOriginalName(String originalName)
	{
		_originalName = originalName;
	}
	
	/**
	 * The path is first converted to the system separator so stripPath can split on
	 * File.separatorChar; for example, a path ending in Hills.brd yields the name Hills. Any other
	 * extension only logs a warning.
	 */
	public void setOriginalNameFromFilePath(String battleBoardFilePath)
	{
		battleBoardFilePath = OperatingSystemHelper.convertToSystemPath( battleBoardFilePath );
		String battleBoardOriginalName = battleBoardFilePath;

		if (!FileProcessor.getExtension( battleBoardOriginalName ).equals( "brd" ))
		{
			logger.warn( "Edited battle board files should have extension [brd]" );
		}

		battleBoardOriginalName = FileProcessor.stripExtension( battleBoardOriginalName );
		
		battleBoardOriginalName = FileProcessor.stripPath( battleBoardOriginalName, File.separatorChar );
		setOriginalName( battleBoardOriginalName );
		logger.debug( "Original name set to [" + battleBoardOriginalName + "]" );
	}
	
	public Date getTimestamp()
	{
		return _timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		_timestamp = timestamp;
	}

	/**
	 * A null value is replaced by an empty string and stored, so callers never receive null.
	 */
	public String getMusicSoundClipName()
	{
		if (_musicSoundClipName == null)
		{
			_musicSoundClipName = "";
		}
		return _musicSoundClipName;
	}

	public void setMusicSoundClipName(String musicSoundClipName)
	{
		_musicSoundClipName = musicSoundClipName;
	}

	public boolean isSaveGameEnabled()
	{
		return _saveGameEnabled;
	}

	public void setSaveGameEnabled(boolean saveGameEnabled)
	{
		_saveGameEnabled = saveGameEnabled;
	}

	public void setAuthorName(String authorName)
	{
		_authorName = authorName;
	}

	public String getAuthorName()
	{
		return _authorName;
	}

	public void setAuthorEmail(String authorEmail)
	{
		_authorEmail = authorEmail;
	}

	public String getAuthorEmail()
	{
		return _authorEmail;
	}
	
	public String getMarkerColor()
	{
		return _markerColor;
	}

	public void setMarkerColor(String markerColorString)
	{
		_markerColor = markerColorString;
	}

	public String getSelectableAreaColor()
	{
		return _selectableAreaColor;
	}

	public void setSelectableAreaColor(String selectableAreaColor)
	{
		_selectableAreaColor = selectableAreaColor;
	}

	/**
	 * Merges the other board's cache entries into this one. The entries are valid here only if
	 * both boards have the same terrain and size.
	 */
	public void copyAreaCacheFrom(BattleBoard battleBoard)
	{
		_cacheTerrainArea.putAll( battleBoard._cacheTerrainArea );
	}

	/**
	 * A null value is replaced by the shared empty constant, which is then stored.
	 */
	public TerrainEffect[] getTerrainEffects()
	{
		if (_terrainEffects == null)
		{
			_terrainEffects = TerrainEffect.EMPTY_TERRAINEFFECTS;
		}
		return _terrainEffects;
	}

	public void setTerrainEffects(TerrainEffect[] terrainEffects)
	{
		_terrainEffects = terrainEffects;
	}

	public GlobalAttribute[] getGlobalAttributes()
	{
		if (_globalAttributes == null)
		{
			_globalAttributes = Attribute.EMPTY_GLOBALATTRIBUTES;
		}
		return _globalAttributes;
	}

	/**
	 * Unlike the global-attribute events, this setter sorts by display order and does not activate
	 * any attributes. A null array is stored as null, and getGlobalAttributes later replaces it
	 * with the empty constant.
	 */
	public void setGlobalAttributes(GlobalAttribute[] globalAttributes)
	{
		if (globalAttributes != null)
		{
			GameObjectAttributeHelper.sortByDisplayOrder( globalAttributes );
		}
		_globalAttributes = globalAttributes;
		if (_campaignData != null)
		{
			_campaignData.invalidateScriptVariablesCache();
		}
	}

	/**
	 * Compares type strings against each board-level attribute; attributes on game objects are not
	 * checked.
	 */
	public boolean hasGlobalAttribute(String attributeType)
	{
		for (GlobalAttribute globalAttribute : getGlobalAttributes())
		{
			if (globalAttribute.getType().equals( attributeType ))
			{
				return true;
			}
		}
		
		return false;
	}

	public void setTerrainImageFileName(String terrainImageFileName)
	{
		_terrainImageFileName = terrainImageFileName;
	}
	
	/**
	 * With no file name set, it falls back to the original name plus ".png" and stores the result;
	 * it stays null while there is no original name.
	 */
	public String getTerrainImageFileName()
	{
		if (_terrainImageFileName == null)
		{
			if (getOriginalName() != null)
			{
				_terrainImageFileName = getOriginalName() + "." + "png"; 
			}
		}
		return _terrainImageFileName;
	}

	public Coordinates getCentreCoordinates()
	{
		return new Coordinates( getWidth()/2, getHeight()/2 );
	}

	/**
	 * True only at turn 0 with an empty queue, the state left by the turn-order update event.
	 */
	public boolean isNewBattle()
	{
		return (getTurnNumber() == 0 && getTeamsTurnQueue().size() == 0);
	}

	public boolean hasDeployTurn()
	{
		return _deployTurn;
	}

	public void setDeployTurn(boolean deployTurn)
	{
		_deployTurn = deployTurn;
	}
	
	/**
	 * For teamId Red, scale 1.0 gives "deployarea(teamId=Red)" and scale 0.5 gives
	 * "deployarea(teamId=Red,scaleFactor=0.5)".
	 */
	private String getDeployAreaKey(String teamId, double scaleFactor)
	{
		if (scaleFactor == 1.0)
		{
			return "deployarea(teamId=" + teamId + ")";
		}
		return "deployarea(teamId=" + teamId + ",scaleFactor=" + scaleFactor + ")"; 
	}

	/**
	 * On a miss, the initial deploy area is generated for the team and stored; a null team id
	 * returns null.
	 */
	public AreaX getDeployArea(String teamId)
	{
		if (teamId == null)
		{
			return null;
		}

		String key = getDeployAreaKey( teamId, 1.0 );
		TransferableArea deployTransferableArea = getDeployAreasMap().get( key );
		if (deployTransferableArea == null)
		{
			AreaX deployArea = GameObjectHelper.createInitialDeployArea( teamId, this );
			deployTransferableArea = TransferableArea.createTransferableArea( deployArea, false /*keepObjectSize*/ );
			getDeployAreasMap().put( key, deployTransferableArea);
		}
		
		return deployTransferableArea.getArea();
	}

	/**
	 * Derived from the unscaled entry, so one miss can fill both the unscaled and the scaled key.
	 */
	public AreaX getDeployArea(String teamId, double scaleFactor)
	{
		if (teamId == null)
		{
			return null;
		}

		String key = getDeployAreaKey( teamId, scaleFactor );
		TransferableArea deployTransferableArea = getDeployAreasMap().get( key );

		if (deployTransferableArea == null)
		{
			AreaX deployArea = getDeployArea( teamId );
			if (scaleFactor != 1.0)
			{
				deployArea = AreaHelper.scaleArea( deployArea, scaleFactor );
			}
			deployTransferableArea = TransferableArea.createTransferableArea( deployArea, false /*keepObjectSize*/ );
			getDeployAreasMap().put( key, deployTransferableArea);
		}
		
		return deployTransferableArea.getArea();
	}
	
	/**
	 * Stores only under the unscaled key; scaled entries cached earlier for this team keep the
	 * previous area.
	 */
	public void addDeployArea(String teamId, TransferableArea deployArea)
	{
		if (teamId == null)
		{
			return;
		}

		String key = getDeployAreaKey( teamId, 1.0 );
		getDeployAreasMap().put( key, deployArea );
	}

	public Map<String /* teamId */, TransferableArea> getDeployAreasMap()
	{
		if (_deployAreasMap == null)
		{
			_deployAreasMap = new HashMap<String /* teamId */, TransferableArea>();
		}
		return _deployAreasMap;
	}
	
	public void clearDeployAreas()
	{
		getDeployAreasMap().clear();
	}
	
	/**
	 * Clears every deploy entry, scaled ones included, then regenerates the unscaled area for each
	 * team in the turn order.
	 */
	public void createInitialDeployAreas()
	{
		logger.debug( "Create Initial Deploy Areas" );
		getDeployAreasMap().clear();
		for (String teamId : getTeamIds())
		{
			getDeployArea( teamId );
		}
	}

	/**
	 * Sums the default price of every object in the team, dead ones included.
	 */
	public long getTeamTotalCost(String teamId)
	{
		GameObject[] allGameObjects = getGameObjects( false /*ignoreDead*/, teamId );
		long totalCost = 0;

		for (GameObject gameObject : allGameObjects)
		{
			totalCost += gameObject.getDefaultPrice(); 
		}
		
		return totalCost;
	}
	
	/**
	 * Each product is truncated to a long before summing; for example, 0.5 experience per hit with
	 * 15 maximum hit points adds 7.
	 */
	public long getTeamTotalExperiencePerHit(String teamId)
	{
		GameObject[] allGameObjects = getGameObjects( false /*ignoreDead*/, teamId );
		long totalExperience = 0;

		for (GameObject gameObject : allGameObjects)
		{
			totalExperience += (long) (gameObject.getBattleExperiencePerHit() * gameObject.getBattleMaxHitPoints()); 
		}
		
		return totalExperience;
	}
	
	/**
	 * The suggested id is tried first and must pass every filter. If it fails, the search moves to
	 * shuffled living objects by name, then by original name, and, when dead objects are allowed,
	 * all objects by name and then by original name. Shuffling makes the choice among equal names
	 * random. Renamable objects of the player's team never match.
	 */
	public GameObject getGameObjectByNameOrOriginalName(String name, String playersTeamId, long suggestedGameObjectId, boolean ignoreDead, boolean ignoreHidden)
	{
		GameObject gameObject = null;
		// Underscores in the given name stand for spaces
		name = name.replace( "_", " " );

		try
		{
			gameObject = getGameObject( suggestedGameObjectId );
			if (gameObject != null && gameObject.canBeRenamed() && playersTeamId != null && gameObject.getBattleTeamId().equals(playersTeamId))
			{
				gameObject = null;
			}
			
			if (gameObject != null && ignoreDead && gameObject.isDead())
			{
				gameObject = null;
			}
			
			if (gameObject != null && !(name.equals(gameObject.getName()) || name.equals( gameObject.getOriginalName() )) )
			{
				gameObject = null;
			}

			if (gameObject != null && ignoreHidden && (gameObject.hasActiveAttribute(DontPaint.TYPE, true) || GameObjectHelper.isInvisibleForTeam(gameObject, playersTeamId)))
			{
				gameObject = null;
			}
		}
		catch (UnknownGameObjectException e)
		{
			// Ignore
		}

		if (gameObject != null)
		{
			return gameObject;
		}

		// The shuffled arrays serve as the search order for the loops below.
		GameObject[] gameObjectsAlive = ArrayHelper.shuffle( getGameObjects( true /*ignoreDead*/ ) );

		// Search by name
		for (GameObject gameObjectTmp : gameObjectsAlive)
		{
			if ((!ignoreHidden || !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)) &&
				(playersTeamId == null || !gameObjectTmp.canBeRenamed() || !gameObjectTmp.getBattleTeamId().equals( playersTeamId )) &&
				gameObjectTmp.getName().equals( name ))
			{
				gameObject = gameObjectTmp;
				break;
			}
		}

		if (gameObject != null)
		{
			return gameObject;
		}
		
		// Search by original name
		for (GameObject gameObjectTmp : gameObjectsAlive)
		{
			if ((!ignoreHidden || !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)) &&
				(playersTeamId == null || !gameObjectTmp.canBeRenamed() || !gameObjectTmp.getBattleTeamId().equals( playersTeamId )) &&
				gameObjectTmp.getOriginalName().equals( name ))
			{
				gameObject = gameObjectTmp;
				break;
			}
		}

		if (gameObject != null)
		{
			return gameObject;
		}

		GameObject[] gameObjectsAll = ArrayHelper.shuffle( getGameObjects( false /*ignoreDead*/ ) );

		if (!ignoreDead)
		{
			// Search for dead objects by name
			for (GameObject gameObjectTmp : gameObjectsAll)
			{
				if ((!ignoreHidden || !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)) &&
					(playersTeamId == null || !gameObjectTmp.canBeRenamed() || !gameObjectTmp.getBattleTeamId().equals( playersTeamId )) &&
					gameObjectTmp.getName().equals( name ))
				{
					gameObject = gameObjectTmp;
					break;
				}
			}
		}
		
		if (gameObject != null)
		{
			return gameObject;
		}

		if (!ignoreDead)
		{
			// Search for dead objects by original name
			for (GameObject gameObjectTmp : gameObjectsAll)
			{
				if ((!ignoreHidden || !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)) &&
					(playersTeamId == null || !gameObjectTmp.canBeRenamed() || !gameObjectTmp.getBattleTeamId().equals( playersTeamId )) &&
					gameObjectTmp.getOriginalName().equals( name ))
				{
					gameObject = gameObjectTmp;
					break;
				}
			}
		}
		
		return gameObject;
	}

	/**
	 * Evaluated once and then stored, so later changes to the terrain do not change it.
	 */
	public String getEnvironmentType()
	{
		if (_environmentType == null)
		{
			_environmentType = BattleBoardHelper.evaluateEnvironmentType( this );
		}
		return _environmentType;
	}

	public void setEnvironmentType(String environmentType)
	{
		_environmentType = environmentType;
	}

	/**
	 * Objects whose point falls outside the board rectangle are moved in place to the centre and
	 * logged.
	 */
	public void validateGameObjectsCoordinates()
	{
		Rectangle2D battleBoardRectable = new Rectangle2D.Double( 0.0, 0.0, getWidth(), getHeight() );
		for (GameObject gameObject : getGameObjects())
		{
			if (!battleBoardRectable.contains(gameObject.getCoordinates().getPoint2D( 1.0 )))
			{
				logger.error( "GameObject [" + gameObject.getName() + "] has been positioned wrongly. Moved to centre." );
				gameObject.setCoordinates( new Coordinates( getWidth()/2, getHeight()/2 ) );
			}
		}
	}

	/**
	 * Re-creates the map when the field is null.
	 */
	private Map<String /* teamId */, Map<String, Object>> getTeamControllersMemory()
	{
		if (_teamControllersMemory == null)
		{
			_teamControllersMemory = new HashMap<String /* teamId */, Map<String, Object>>();
		}
		
		return _teamControllersMemory;
	}

	public void setTeamControllersMemory(String teamId, Map<String, Object> memory)
	{
		getTeamControllersMemory().put( teamId, memory );
	}

	public void clearTeamControllersMemory()
	{
		getTeamControllersMemory().clear();
	}
	
	/**
	 * Returns null for a team that has no stored memory.
	 */
	public Map<String, Object> getTeamControllersMemory(String teamId)
	{
		return getTeamControllersMemory().get( teamId );
	}

	/**
	 * On boards larger than 10 in both directions, a 3-unit margin is kept; for example, width 40
	 * gives x in [3, 37). Smaller boards use the full range [0, width).
	 */
	public Point2D getRandomPointForGameObjectPlacement(Random random)
	{
		if (getWidth()>10.0 && getHeight()>10.0)
		{
			return new Point2D.Double( (random.nextDouble() * (getWidth()  - 6.0)) + 3.0,
									   (random.nextDouble() * (getHeight() - 6.0)) + 3.0 );
		}
		else
		{
			return new Point2D.Double( random.nextDouble() * getWidth(),
									   random.nextDouble() * getHeight() );
		}
	}
}
