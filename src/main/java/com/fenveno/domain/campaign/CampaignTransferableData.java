/*
 * Holds the saved state of one campaign playthrough: the active team, extra and cached units,
 * spare items, gold, difficulty, unlocked levels, played conversations, hint flags, trigger
 * counters and script-set variables. The state is serialized, optionally compressed and prefixed
 * with a marker by saveCampaignData, and loadCampaignData reverses those steps. Most mutators null
 * the transient script-variable map, so the next computeValue or evaluateCondition rebuilds it
 * from the current state, the static defaults, game-wide registries and the clock. Many getters
 * replace a null array or map with an empty one, so instances whose fields were left null still
 * work. Difficulty is a plain long compared against four thresholds to derive multipliers and
 * feature switches.
 */
package com.fenveno.domain.campaign;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.achievement.helper.AchievementStoreManager;
import com.fenveno.domain.attribute.CollarOfCommandItem;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Leadership;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.domain.attribute.RingOfCommandItem;
import com.fenveno.domain.attribute.SuppressingChainItem;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.campaign.processor.ScriptProcessor;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.exception.IllegalGameObjectCacheException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.ObjectSerializer;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.ZipCompressor;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

/**
 * Every non-transient field becomes part of the serialized form, so adding, renaming or retyping a
 * field changes what saved bytes contain and whether they can be read back.
 */
public class CampaignTransferableData implements Serializable {

  /**
   * Kept fixed so that bytes written by this class keep deserializing across compatible field
   * changes; changing it makes existing saved data fail to load with an InvalidClassException.
   */
  private static final long serialVersionUID = 8078364848508781466L;

  private static final Logger logger = LoggerFactory.getLogger(CampaignTransferableData.class.getSimpleName());
  
  /**
   * Static, so it is shared by all instances and never serialized; it only feeds the "random"
   * script variable.
   */
  private static final Random random = RandomHelper.createRandom();


  public static final String LEVEL_NAME_WORLDMAP = "WORLDMAP";
  
  /**
   * saveCampaignData prepends these four bytes, and isCampaignData and loadCampaignData check for
   * them, so campaign data can be told apart from other byte blobs before any deserializing.
   */
  public static final byte[] CAMPAIGNDATA_MARKER = new byte[]{ 'C', 'A', 'M', '-' };
  
  /**
   * These are thresholds on an open scale, not the only allowed values: at or below EASY counts as
   * easy, at or above HARD as hard and at or above IMPOSSIBLE as impossible, so a difficulty of 50
   * behaves as normal in every check below.
   */
  public static final long DIFFICULTY_EASY = -100;
  public static final long DIFFICULTY_NORMAL = 0;
  public static final long DIFFICULTY_HARD = 100;
  public static final long DIFFICULTY_IMPOSSIBLE = 200;
  
  /**
   * Compared against the permanent-wound and permanent-death feature settings; any value other
   * than Disabled or Always falls through to the impossible-difficulty check.
   */
  public static final String MODE_DISABLED = "Disabled";
  public static final String MODE_IMPOSSIBLE = "Impossible";
  public static final String MODE_ALWAYS = "Always";
  /**
   * Cache ids accepted by getCacheGameObjects and setCacheGameObjects; the order of CACHES is the
   * order used when collecting every unit and when logging.
   */
  private static final String CACHE_A = "A";
  private static final String CACHE_B = "B";
  private static final String CACHE_C = "C";
  private static final String CACHE_D = "D";
  private static final String CACHE_E = "E";
  private static final String CACHE_F = "F";
  private static final String CACHE_G = "G";
  private static final String CACHE_WEREWOLFDLC = "WEREWOLFDLC";
  public static final String[] CACHES = { CACHE_A, CACHE_B, CACHE_C, CACHE_D, CACHE_E, CACHE_F, CACHE_G, CACHE_WEREWOLFDLC };
  public static final String METADATA_SHOPUNITS = "shop-units";

  private String _teamId; 
  
  private long _teamGold; 
  private String _currentCampaignName;
  private String _currentCampaignVersion;
  private String _currentLevelName;
  private long _difficulty;
  /**
   * Filled lazily from the campaign definition by getFactionType when null; setFactionType can
   * override it.
   */
  private String _factionType;
  private Map<String, Object> _levelMetaData;
  
  /**
   * Order matters: exchangeTeamGameObjects swaps positions,
   * moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects keeps the first teamSize
   * entries, and the recovery scan in getAdjustedTeamSize stops by index.
   */
  private GameObject[] _teamGameObjects; 
  /**
   * The named caches are read and written by id through getCacheGameObjects and
   * setCacheGameObjects, which map each CACHES id to one of these fields.
   */
  private GameObject[] _gameObjectsCache ;
  private GameObject[] _gameObjectsCacheB;
  private GameObject[] _gameObjectsCacheC;
  private GameObject[] _gameObjectsCacheD;
  private GameObject[] _gameObjectsCacheE;
  private GameObject[] _gameObjectsCacheF;
  private GameObject[] _gameObjectsCacheG;
  private GameObject[] _gameObjectsCacheWerewolfDLC;
  /**
   * Exposed as the extra game objects; it receives units moved off the team for recovery or
   * because the team is over its size limit.
   */
  private GameObject[] _gameObjectsEscaped;
  /**
   * Spare items not held by any unit; getAllItemsFromEverywhere counts them together with the
   * items every unit carries.
   */
  private ItemAttribute[] _itemsCache;
  /**
   * Stored as an array but kept like a set: the add methods go through a HashSet, so duplicates
   * are dropped and insertion order is not kept.
   */
  private String[] _knownGameObjectTypes;
  private String[] _playedConversations;

  /**
   * Unlock order is kept and unlockLevel prevents duplicates; visibility is tracked separately in
   * the set below, and lockLevel also removes the level from it.
   */
  private String[] _unlockedLevels;
  private Set<String> _unlockedLevelsVisible = new HashSet<>();
  private LevelObject[] _openWorldLevels;

  /**
   * Values set by scripts through setVariable; they are applied last when the script variables are
   * built, so they override any default or computed variable with the same name.
   */
  private Map<String,String> _variables = new HashMap<>();
  // Private helper objects ==================================================== //
  private Map<String,Date> _locationOnDayTriggeredLastDates = new HashMap<>();
  /**
   * Keyed by the lowercase "level/trigger" string from getTriggerKey; a missing key means zero
   * executions.
   */
  private Map<String,Integer> _executionsCountTrigger = new HashMap<>();

  // Transient performance cache only; it is rebuilt on demand when null.
  private transient Map<String,String> _scriptVariablesCache = new HashMap<>();
  
  /**
   * Null means no hint has been recorded, in which case every hint counts as not yet shown.
   */
  private Map<String, Boolean> _hintDisplayedMap;

  /**
   * Raised by addItemCache and cleared only through setNewItemsFlag.
   */
  private boolean _newItems = false;
  /**
   * Boxed so that null can mean not yet seeded; getNextRandomSeed then derives a start value from
   * the current level name.
   */
  private Long _randomSeed;
  
  /**
   * Pre-seeds hero variables with empty strings so those names exist in the script variable map
   * even when no matching hero is on the team; the computed hero values and setVariable values
   * replace them.
   */
  private static final Map<String,String> defaultVariables = new HashMap<>();
  /**
   * Name keys match the form getScriptVariablesInner produces, where spaces in a hero's name
   * become underscores and apostrophes are removed.
   */
  static void addHeroDefaultVariablesByName(String name, Map<String, String> defaultVariables) {
    defaultVariables.put("hero-" + name + "-type", "");
    defaultVariables.put("hero-" + name + "-cursed-item-count", "");
  }
  /**
   * The order keys add a name entry as well, because getScriptVariablesInner also publishes each
   * hero's name under its hero order.
   */
  static void addHeroDefaultVariablesByOrder(int heroOrder, Map<String, String> defaultVariables) {
    defaultVariables.put("hero-" + heroOrder + "-type", "");
    defaultVariables.put("hero-" + heroOrder + "-name", "");
    defaultVariables.put("hero-" + heroOrder + "-cursed-item-count", "");
  }
  static {
    defaultVariables.put("tutorial", "");
    defaultVariables.put("random-levels-enabled", "");
    addHeroDefaultVariablesByName("Fin", defaultVariables);
    addHeroDefaultVariablesByName("Gilrock", defaultVariables);
    addHeroDefaultVariablesByName("Nairi", defaultVariables);
    addHeroDefaultVariablesByName("Balvar", defaultVariables);
    addHeroDefaultVariablesByName("Lexa", defaultVariables);
    addHeroDefaultVariablesByName("BelKara", defaultVariables);
    addHeroDefaultVariablesByName("Sir_Percival", defaultVariables);
    addHeroDefaultVariablesByName("Katzok", defaultVariables);
    addHeroDefaultVariablesByName("Hurl", defaultVariables);
    addHeroDefaultVariablesByName("Taz", defaultVariables);
    addHeroDefaultVariablesByName("Sir_Edward", defaultVariables);
    addHeroDefaultVariablesByName("Edward", defaultVariables);
    addHeroDefaultVariablesByName("Marcos", defaultVariables);
    addHeroDefaultVariablesByName("Krill", defaultVariables);
    addHeroDefaultVariablesByName("Noea", defaultVariables);
    addHeroDefaultVariablesByName("Gunther", defaultVariables);
    addHeroDefaultVariablesByOrder(0, defaultVariables);
    addHeroDefaultVariablesByOrder(1, defaultVariables);
    addHeroDefaultVariablesByOrder(2, defaultVariables);
    addHeroDefaultVariablesByOrder(3, defaultVariables);
    addHeroDefaultVariablesByOrder(4, defaultVariables);
    addHeroDefaultVariablesByOrder(5, defaultVariables);
    addHeroDefaultVariablesByOrder(6, defaultVariables);
    addHeroDefaultVariablesByOrder(7, defaultVariables);
    addHeroDefaultVariablesByOrder(8, defaultVariables);
    addHeroDefaultVariablesByOrder(9, defaultVariables);
    addHeroDefaultVariablesByOrder(10, defaultVariables);
    addHeroDefaultVariablesByOrder(100, defaultVariables);
    // Unlike the blank hero entries, these defaults carry real values, and a setVariable with the
    // same name overrides them.
    defaultVariables.put("edward-conversation-portrait", "humancampaign-edward.png");
    defaultVariables.put("edward-night-conversation-portrait", "humancampaign-edward-night.png");
    defaultVariables.put("percival-conversation-portrait", "chaoscampaign-percival.png");
    defaultVariables.put("krill-conversation-portrait", "undeadcampaign-krill.png");
    defaultVariables.put("gilrock-conversation-portrait", "dwarvescampaign-gilrock.png");
    defaultVariables.put("port_vozhb", "v-vozhban.png");
  }
  
  /**
   * Replaces the seed with a fresh random value, so the chain that getNextRandomSeed would
   * otherwise derive from the level name starts somewhere new.
   */
  public void randomizeRandomSeed() {
    this._randomSeed = RandomHelper.createRandom().nextLong();
  }

  /**
   * Each call advances the seed by one step: the stored seed seeds a new Random whose first
   * nextLong becomes both the new stored seed and the result. The chain is repeatable, so with no
   * stored seed the same level name always yields the same sequence of seeds.
   */
  public long getNextRandomSeed() {
    if(this._randomSeed == null && this._currentLevelName != null)
    {
      this._randomSeed = (long)this._currentLevelName.hashCode();
    }
    this._randomSeed = new java.util.Random(this._randomSeed).nextLong();
    return this._randomSeed;
  }

  /**
   * Forgets every displayed-hint flag; while the hint feature is on, isShowHint then returns true
   * for every hint id.
   */
  public void resetHintStatuses() {
    _hintDisplayedMap = null;
    invalidateScriptVariablesCache();
  }
  
  /**
   * Starts every array at its shared empty constant and every map empty, so the getters never
   * return null on a new instance; the strings, _levelMetaData, _hintDisplayedMap and _randomSeed
   * stay null.
   */
  public CampaignTransferableData() {
    this._teamGameObjects = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCache = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheB = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheC = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheD = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheE = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheF = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheG = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsCacheWerewolfDLC = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._gameObjectsEscaped = GameObject.GAMEOBJECTS_EMPTYARRAY;
    this._itemsCache = Attribute.EMPTY_ITEMATTRIBUTES;
    this._knownGameObjectTypes = StringHelper.STRINGS_EMPTYARRAY;
    this._playedConversations = StringHelper.STRINGS_EMPTYARRAY;
    this._unlockedLevels = StringHelper.STRINGS_EMPTYARRAY;
    this._unlockedLevelsVisible = new HashSet<>();
    this._openWorldLevels = LevelObject.LEVELOBJECTS_EMPTYARRAY;
    this._variables = new HashMap<>();
    this._locationOnDayTriggeredLastDates = new HashMap<>();
    this._executionsCountTrigger = new HashMap<>();
    this._scriptVariablesCache = new HashMap<>();
  }

  public long getTeamGold() {
    return this._teamGold;
  }

  /**
   * Like most mutators here, this drops the script-variable cache, since gold is exposed to
   * scripts as "gold" and would otherwise show the old value until the next rebuild.
   */
  public void setTeamGold(long teamGold) {
    this._teamGold = teamGold;
    invalidateScriptVariablesCache();
  } 

  public String getCurrentCampaignName() {
    return this._currentCampaignName;
  }

  public void setCurrentCampaignName(String currentCampaignName) {
    this._currentCampaignName = currentCampaignName;
    invalidateScriptVariablesCache();
  }

  public String getCurrentLevelName() {
    return this._currentLevelName;
  }

  /**
   * The level name also seeds getNextRandomSeed when no seed is stored yet.
   */
  public void setCurrentLevelName(String currentLevelName) {
    this._currentLevelName = currentLevelName;
    invalidateScriptVariablesCache();
  }

  public GameObject[] getTeamGameObjects() {
    if(this._teamGameObjects == null) { this._teamGameObjects = GameObject.GAMEOBJECTS_EMPTYARRAY; }
    return this._teamGameObjects;
  }

  /**
   * Keeps a reference to the given array; updateTeamGameObject and exchangeTeamGameObjects later
   * write into it in place, so the caller's array sees those changes too.
   */
  public void setTeamGameObjects(GameObject[] teamGameObjects) {
    this._teamGameObjects = teamGameObjects;
    invalidateScriptVariablesCache();
  }

  /**
   * Appends a deep clone of the unit, not the unit itself, after passing the current team through
   * GameObjectHelper.moveHeroGameObjectsToFront. If a team member already has the clone's id, the
   * clone gets one more than the highest id found across team, extra and caches. Example: team ids
   * 3 and 7, a cached unit with id 12; adding a unit with id 7 gives the clone id 13, while adding
   * one with id 5 keeps 5.
   */
  public void addTeamGameObjectNoIdDuplicate(GameObject gameObject) {
    final GameObject[] teamGameObjects = GameObjectHelper.moveHeroGameObjectsToFront(this._teamGameObjects);
    final GameObject clonedGameObject = gameObject.deepClone();
    // Read once before the loop; the loop breaks after the first clash, so only one new id is ever
    // taken per call.
    long highestGameObjectId = this.getHighestGameObjectIdFromEverywhere();
    for (final GameObject gameObjectTmp : teamGameObjects) {
      if (gameObjectTmp.getId() == clonedGameObject.getId()) {
        clonedGameObject.setId(++highestGameObjectId);
        break;
      }
    }

    final List<GameObject> teamGameObjectsList = new ArrayList<>(Arrays.asList(teamGameObjects));
    teamGameObjectsList.add(clonedGameObject);
    this.setTeamGameObjects(teamGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
  }

  /**
   * Empties the team and re-adds each unit through addTeamGameObjectNoIdDuplicate, so every member
   * is replaced by a deep clone, the first unit with a given id keeps it, and later clashes get
   * fresh ids. Example: team ids [4, 4] with no other units become [4, 5]. References to the old
   * unit objects held elsewhere no longer point at team members afterwards.
   */
  public void fixDuplicatedIdTeamGameObjects() {
    final GameObject[] teamGameObjects = this.getTeamGameObjects();
    this.setTeamGameObjects(GameObject.GAMEOBJECTS_EMPTYARRAY);
    for (final GameObject gameObject : teamGameObjects) {
      this.addTeamGameObjectNoIdDuplicate(gameObject);
    }
    invalidateScriptVariablesCache();
  }

  /**
   * Removes the first element equal to the argument by equals and keeps the order of the rest; an
   * absent unit leaves the team as it was, though the cache is still dropped.
   */
  public void removeTeamGameObject(GameObject gameObject) {
    final List<GameObject> teamGameObjectsList = new ArrayList<>(Arrays.asList(this._teamGameObjects));
    teamGameObjectsList.remove(gameObject);
    this.setTeamGameObjects(teamGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
  }

  /**
   * Sums each unit's default price rather than any current price, into an int.
   */
  public int getTeamGameObjectsTotalCost() {
    int totalCost = 0;
    for (final GameObject gameObject : this._teamGameObjects) {
      totalCost += gameObject.getDefaultPrice(); // Use the default price
    }
    return totalCost;
  }

  public String getTeamId() {
    return this._teamId;
  }

  public void setTeamId(String teamId) {
    this._teamId = teamId;
    invalidateScriptVariablesCache();
  }

  /**
   * Collects team units, then extra units, then each cache in CACHES order; a unit present in more
   * than one place appears once per place.
   */
  private GameObject[] getAllGameObjectsFromEverywhere() {
    final List<GameObject> allGameObjectsList = new ArrayList<>();
    for (final GameObject gameObject : this.getTeamGameObjects()) {
      allGameObjectsList.add(gameObject);
    }
    for (final GameObject gameObject : this.getExtraGameObjects()) {
      allGameObjectsList.add(gameObject);
    }
    for (final String cacheId : CACHES) {
      for (final GameObject gameObject : this.getCacheGameObjects(cacheId)) {
        allGameObjectsList.add(gameObject);
      }
    }

    return allGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
  }
  
  /**
   * Starts from 0, so with no units, or only ids of 0 or below, the result is 0 and the first new
   * id handed out is 1.
   */
  public long getHighestGameObjectIdFromEverywhere() {
    final GameObject[] allGameObjects = this.getAllGameObjectsFromEverywhere();
    long highestGameObjectId = 0L;
    for (final GameObject gameObject : allGameObjects) {
      if (gameObject.getId() > highestGameObjectId) {
        highestGameObjectId = gameObject.getId();
      }
    }

    return highestGameObjectId;
  }

  public long getCampaignDifficulty() {
    return this._difficulty;
  }
  
  public boolean isShopUnlimitedUnitsEnabled() {
    return this._difficulty <= CampaignTransferableData.DIFFICULTY_EASY;
  }
  
  /**
   * The feature setting decides first: Disabled forces it off and Always forces it on; any other
   * value enables it only at impossible difficulty.
   */
  public boolean isPermanentWoundsEnabled() {
    final String permanentWoundsMode = FeatureManager.GAMEOBJECTPERMANENETWOUNDS_MODE.getValue();
    if (CampaignTransferableData.MODE_DISABLED.equals(permanentWoundsMode)) { return false; }
    if (CampaignTransferableData.MODE_ALWAYS.equals(permanentWoundsMode)) { return true; }
    return this.isDifficultyImpossible();
  }
  
  /**
   * Same three-way rule as isPermanentWoundsEnabled, driven by the permanent-death setting.
   */
  public boolean isPermanentDeathEnabled() {
    final String permanentDeathMode = FeatureManager.GAMEOBJECTPERMANENETDEATH_MODE.getValue();
    if (CampaignTransferableData.MODE_DISABLED.equals(permanentDeathMode)) { return false; }
    if (CampaignTransferableData.MODE_ALWAYS.equals(permanentDeathMode)) { return true; }
    return this.isDifficultyImpossible();
  }
  
  public boolean isDifficultyImpossible() {
    return this._difficulty >= CampaignTransferableData.DIFFICULTY_IMPOSSIBLE;
  }
  
  /**
   * Easy and below gets 1.5, impossible and above gets 0.8, everything between gets 1.0; for
   * example difficulty 150 gives 1.0.
   */
  public double getCampaignExperienceMultiplier() {
    double multiplier = 1.0;
    
    if (this._difficulty <= CampaignTransferableData.DIFFICULTY_EASY) {
      multiplier = 1.5;
    } else if (this._difficulty >= CampaignTransferableData.DIFFICULTY_IMPOSSIBLE) {
      multiplier = 0.8;
    }
    
    return multiplier; 
  }
  
  /**
   * The hard branch yields the same 1.0 as the default, so only easy (0.5) and impossible (1.25)
   * move the multiplier away from 1.0.
   */
  public double getPermanentWoundChanceMultiplier() {
    double multiplier = 1.0;
    
    if (this._difficulty <= CampaignTransferableData.DIFFICULTY_EASY) {
      multiplier = 0.5;
    } else if (this._difficulty >= CampaignTransferableData.DIFFICULTY_HARD && this._difficulty < CampaignTransferableData.DIFFICULTY_IMPOSSIBLE) {
      multiplier = 1.0;
    } else if (this._difficulty >= CampaignTransferableData.DIFFICULTY_IMPOSSIBLE) { 
      multiplier = 1.25;
    }
    
    return multiplier; 
  }
  
  /**
   * Example: difficulty 120 falls in the hard band and gives 1.65, 200 gives 2.2, -100 gives 0.5
   * and 0 stays at 1.0.
   */
  public double getAIExperienceMultiplier() {
    double multiplier = 1.0;
    
    if (this._difficulty <= CampaignTransferableData.DIFFICULTY_EASY) {
      multiplier = 0.5;
    } else if (this._difficulty >= CampaignTransferableData.DIFFICULTY_HARD && this._difficulty < CampaignTransferableData.DIFFICULTY_IMPOSSIBLE) {
      multiplier = 1.65;
    } else if (this._difficulty >= CampaignTransferableData.DIFFICULTY_IMPOSSIBLE) { 
      multiplier = 2.2;
    }
    
    return multiplier;
  }
  
  /**
   * These three checks split the whole scale: easy is at or below -100, normal lies strictly
   * between -100 and 100, hard is 100 and above, so exactly one is true for any difficulty and
   * impossible also counts as hard.
   */
  public boolean isAIEasyLevelEnabled() {
    return this._difficulty <= CampaignTransferableData.DIFFICULTY_EASY;
  }
  
  public boolean isAINormalLevelEnabled() {
    return this._difficulty > CampaignTransferableData.DIFFICULTY_EASY && this._difficulty < CampaignTransferableData.DIFFICULTY_HARD;
  }
  
  public boolean isAIHardLevelEnabled() {
    return this._difficulty >= CampaignTransferableData.DIFFICULTY_HARD;
  }
  
  /**
   * Battle saves are allowed for every difficulty below the impossible threshold.
   */
  public boolean isBattleSaveGameEnabled() {
    return this._difficulty < CampaignTransferableData.DIFFICULTY_IMPOSSIBLE;
  }
  
  public boolean isCheatDiceEnabled() {
    return true;
  }

  /**
   * Easy and normal get 0.2, hard and impossible keep the full rate of 1.0.
   */
  public double getSpellFailureRateMultiplier() {
    if(this._difficulty < CampaignTransferableData.DIFFICULTY_HARD)
    {
      return 0.2d;
    }

    return 1.0d;
  }

  public void setDifficulty(long difficulty) {
    this._difficulty = difficulty;
    invalidateScriptVariablesCache();
  }

  /**
   * Replaces the team member with the same id in place, writing into the current array without
   * copying; throws UnknownGameObjectException and changes nothing when no member has that id.
   */
  public void updateTeamGameObject(GameObject gameObject) throws UnknownGameObjectException {
    final int index = this.getGameObjectIndex(gameObject.getId());
    this._teamGameObjects[index] = gameObject;
    invalidateScriptVariablesCache();
  }

  /**
   * Linear scan that returns the first matching position.
   */
  private int getGameObjectIndex(long gameObjectId) throws UnknownGameObjectException {
    for (int i = 0; i < this._teamGameObjects.length; i++) {
      if (this._teamGameObjects[i].getId() == gameObjectId) {
        return i;
      }
    }

    throw new UnknownGameObjectException(gameObjectId);
  }

  /**
   * Both lookups run before any write, so an unknown unit throws with the team untouched; two
   * units with the same id resolve to one index and the swap does nothing.
   */
  public void exchangeTeamGameObjects(GameObject gameObjectA, GameObject gameObjectB) throws UnknownGameObjectException {
    final int indexA = this.getGameObjectIndex(gameObjectA.getId());
    final int indexB = this.getGameObjectIndex(gameObjectB.getId());

    final GameObject gameObjectTmp = this._teamGameObjects[indexA];
    this._teamGameObjects[indexA] = this._teamGameObjects[indexB];
    this._teamGameObjects[indexB] = gameObjectTmp;
    invalidateScriptVariablesCache();
  }

  /**
   * Loads the campaign definition for the current campaign name once and keeps its faction type;
   * setCurrentCampaignName does not clear this stored value.
   */
  public String getFactionType() {
    if (this._factionType == null) {
      final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(this._currentCampaignName);
      this._factionType = campaignObject.getFactionType();
    }
    return this._factionType;
  }

  public void setFactionType(String factionType) {
    this._factionType = factionType;
  }

  /**
   * Any exception while loading the faction is logged and answered with "standard", so the caller
   * always gets a style string.
   */
  public String getGuiStyle() {
    final String factionType = this.getFactionType();
    try {
      final FactionObject factionObject = FactionObjectFactory.loadFactionObject(factionType);
      return factionObject.getGuiStyle();
    } catch (final Exception exception) {
      logger.error("Unknown faction type [" + factionType + "]. Using standard gui style");
      return "standard";
    }
  }

  public String getCurrentCampaignVersion() {
    return this._currentCampaignVersion;
  }

  public void setCurrentCampaignVersion(String currentCampaignVersion) {
    this._currentCampaignVersion = currentCampaignVersion;
    invalidateScriptVariablesCache();
  }
  
  /**
   * With the hint feature off, no hint is shown; otherwise a hint is shown unless it was recorded
   * as displayed, so recording false shows it again.
   */
  public boolean isShowHint(String hintId) {
    if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue()) { return false; }
    
    if (this._hintDisplayedMap != null) {
      final Boolean hintDisplayed = this._hintDisplayedMap.get(hintId);
      if (hintDisplayed != null) {
        return !hintDisplayed;
      }
    }
    return true;
  }
  
  /**
   * Creates the map on first use; passing true marks the hint as already displayed.
   */
  public void setShowHint(String hintId, boolean displayedStatus) {
    if (this._hintDisplayedMap == null) {
      this._hintDisplayedMap = new HashMap<>();
    }
    this._hintDisplayedMap.put(hintId, displayedStatus);
    invalidateScriptVariablesCache();
  }

  /**
   * Counts as a tutorial when the variable is "true" in any case or "yes" in any case; the default
   * empty string means not a tutorial.
   */
  public boolean isTutorial() {
    return Boolean.parseBoolean(getVariable("tutorial")) || "yes".equalsIgnoreCase(getVariable("tutorial"));
  }
  
  /**
   * Needs the feature switch on and no tutorial; the variable only disables when it is "no" in any
   * case, so the empty default counts as enabled.
   */
  public boolean isOpenWorldLevelsEnabled() {
    return FeatureManager.OPENWORLDLEVELS_ENABLED.getValue() && !isTutorial() && !"no".equalsIgnoreCase(getVariable("random-levels-enabled"));
  }
  
  /**
   * Only checks the marker bytes; it does not try to decompress or deserialize.
   */
  public static final boolean isCampaignData(byte[] data) {
    return FileProcessor.isMarked(data, CAMPAIGNDATA_MARKER);
  }
  
  /**
   * Reverses saveCampaignData: the marker must be present, is stripped, and the rest is
   * decompressed only when it looks compressed, so data saved with compression turned off still
   * loads. A wrong marker or a class that cannot be found becomes an IllegalStateException, while
   * I/O problems propagate. The restored object has a null script-variable cache, which the next
   * script use rebuilds.
   */
  public static final CampaignTransferableData loadCampaignData(byte[] data) throws IOException {
    try {
      if (!FileProcessor.isMarked(data, CAMPAIGNDATA_MARKER)) {
        throw new IllegalStateException("Could not load CampaignData object. Incorrect marker");
      }
      data = FileProcessor.stripMarker(data, CAMPAIGNDATA_MARKER);

      logger.debug("Restoring campaign data");
      if (ZipCompressor.isCompressed(data)) {
        data = ZipCompressor.decompressBytes(data);
      }

      final CampaignTransferableData campaignData = ObjectSerializer.deserializeObject(CampaignTransferableData.class, data);

      return campaignData;
    } catch (final ClassNotFoundException e) {
      throw new IllegalStateException("Could not load CampaignData", e);
    }
    
  }
  
  /**
   * Serializes, compresses only when the feature switch is on, and puts the marker outside any
   * compression so isCampaignData can check the raw bytes; fastCompression is passed straight to
   * the compressor.
   */
  public byte[] saveCampaignData(boolean fastCompression) throws IOException {
    logger.debug("Saving campaign data");
    
    byte[] data = ObjectSerializer.serializeObject(this);
    if (FeatureManager.SAVEGAME_COMPRESSION_ENABLED.getValue()) {
      data = ZipCompressor.compressBytes(data, fastCompression);
    }
    data = FileProcessor.addMarker(data, CAMPAIGNDATA_MARKER);
    
    return data;
  }

  public Map<String, Object> getLevelMetaData() {
    return this._levelMetaData;
  }

  /**
   * Stores the caller's map itself.
   */
  public void setLevelMetaData(Map<String, Object> levelMetaData) {
    this._levelMetaData = levelMetaData;
    invalidateScriptVariablesCache();
  }

  /**
   * Wraps any failure in an unchecked IllegalStateException, so callers have no checked exception
   * to handle.
   */
  public CampaignTransferableData deepClone() {
    try {
      return SystemServicesFactory.getInstance().deepClone(this);
    } catch (final Exception e) {
      throw new IllegalStateException("Cannot create deep clone of campaign data", e);
    }
  }

  public ItemAttribute[] getItemsCache() {
    if (this._itemsCache == null) { this._itemsCache = Attribute.EMPTY_ITEMATTRIBUTES; }
    return this._itemsCache;
  }

  public void setItemsCache(ItemAttribute[] itemsCache) {
    this._itemsCache = itemsCache;
    invalidateScriptVariablesCache();
  }

  /**
   * Appends the item at the end and raises the new-items flag.
   */
  public void addItemCache(ItemAttribute item) {
    final ItemAttribute[] newItemsCache = ArrayHelper.addLastElement(this.getItemsCache(), item);
    this.setItemsCache(newItemsCache);
    this._newItems = true;
  }

  /**
   * Matches by identity, not equals, and drops every slot holding that same instance; the array is
   * replaced even when nothing matched, and the result tells whether anything was removed.
   */
  public boolean removeItemCache(ItemAttribute item) {
    ItemAttribute[] itemsCache = this.getItemsCache();
    boolean removed = false;

    final List<ItemAttribute> newItemsCache = new ArrayList<>();
    for (final ItemAttribute itemTmp : itemsCache) {
      if (itemTmp == item) {
        removed = true;
      } else {
        newItemsCache.add(itemTmp);
      }
    }
    itemsCache = newItemsCache.toArray(Attribute.EMPTY_ITEMATTRIBUTES);
    this.setItemsCache(itemsCache);

    return removed;
  }

  /**
   * Each branch replaces a null field with the empty array before returning it; an unknown id,
   * including null, is logged and rejected with IllegalGameObjectCacheException.
   */
  public GameObject[] getCacheGameObjects(String cacheId) {
    if (CACHE_A.equals(cacheId)) {
      if (this._gameObjectsCache == null) {
        this._gameObjectsCache = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCache;
    }
    if (CACHE_B.equals(cacheId)) {
      if (this._gameObjectsCacheB == null) {
        this._gameObjectsCacheB = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCacheB;
    }
    if (CACHE_C.equals(cacheId)) {
      if (this._gameObjectsCacheC == null) {
        this._gameObjectsCacheC = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCacheC;
    }
    if (CACHE_D.equals(cacheId)) {
      if (this._gameObjectsCacheD == null) {
        this._gameObjectsCacheD = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCacheD;
    }
    if (CACHE_E.equals(cacheId)) {
      if (this._gameObjectsCacheE == null) {
        this._gameObjectsCacheE = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCacheE;
    }
    if (CACHE_F.equals(cacheId)) {
	    if (this._gameObjectsCacheF == null) {
	      this._gameObjectsCacheF = GameObject.GAMEOBJECTS_EMPTYARRAY;
	    }
	    return this._gameObjectsCacheF;
	}
    if (CACHE_G.equals(cacheId)) {
      if (this._gameObjectsCacheG == null) {
        this._gameObjectsCacheG = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCacheG;
    }
    if (CACHE_WEREWOLFDLC.equals(cacheId)) {
      if (this._gameObjectsCacheWerewolfDLC == null) {
        this._gameObjectsCacheWerewolfDLC = GameObject.GAMEOBJECTS_EMPTYARRAY;
      }
      return this._gameObjectsCacheWerewolfDLC;
    }
    logger.error("");
    throw new IllegalGameObjectCacheException(cacheId);
  }

  /**
   * An unknown id throws before any field changes, so neither logging nor cache invalidation
   * happens; after a successful store the full unit listing is logged.
   */
  public void setCacheGameObjects(String cacheId, GameObject[] cacheGameObjects) {
    if (CACHE_A.equals(cacheId)) {
      this._gameObjectsCache = cacheGameObjects;
    } else if (CACHE_B.equals(cacheId)) {
      this._gameObjectsCacheB = cacheGameObjects;
    } else if (CACHE_C.equals(cacheId)) {
      this._gameObjectsCacheC = cacheGameObjects;
    } else if (CACHE_D.equals(cacheId)) {
      this._gameObjectsCacheD = cacheGameObjects;
    } else if (CACHE_E.equals(cacheId)) {
      this._gameObjectsCacheE = cacheGameObjects;
    } else if (CACHE_F.equals(cacheId)) {
	    this._gameObjectsCacheF = cacheGameObjects;
	} else if (CACHE_G.equals(cacheId)) {
      this._gameObjectsCacheG = cacheGameObjects;
    } else if (CACHE_WEREWOLFDLC.equals(cacheId)) {
      this._gameObjectsCacheWerewolfDLC = cacheGameObjects;
    } else {
      throw new IllegalGameObjectCacheException(cacheId);
    }

    this.logGameObjects();
    invalidateScriptVariablesCache();
  }

  /**
   * Extra units are kept in _gameObjectsEscaped; a null field is replaced with the empty array.
   */
  public GameObject[] getExtraGameObjects() {
    if (this._gameObjectsEscaped == null) {
      this._gameObjectsEscaped = GameObject.GAMEOBJECTS_EMPTYARRAY;
    }

    return this._gameObjectsEscaped;
  }

  public String[] getKnownGameObjectTypes() {
    if (this._knownGameObjectTypes == null) {
      this._knownGameObjectTypes = StringHelper.STRINGS_EMPTYARRAY;
    }

    return this._knownGameObjectTypes;
  }

  /**
   * Goes through a HashSet, so adding a known type changes nothing except the element order, which
   * is not preserved.
   */
  public void addKnownGameObjectType(String gameObjectType) {
    final Set<String> knownGameObjectTypesSet = new HashSet<>(Arrays.asList(this.getKnownGameObjectTypes()));
    knownGameObjectTypesSet.add(gameObjectType);

    this._knownGameObjectTypes = knownGameObjectTypesSet.toArray(StringHelper.STRINGS_EMPTYARRAY);
    invalidateScriptVariablesCache();
  }

  public void setExtraGameObjects(GameObject[] extraGameObjects) {
    this._gameObjectsEscaped = extraGameObjects;
    invalidateScriptVariablesCache();
  }

  /**
   * addFirst prepends, otherwise the unit is appended;
   * moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects prepends recovering units and
   * appends units cut from an oversized team.
   */
  public void addExtraGameObject(GameObject extraGameObject, boolean addFirst) {
    final GameObject[] newExtraGameObjects;
    if (addFirst) {
      newExtraGameObjects = ArrayHelper.addFirstElement(this.getExtraGameObjects(), extraGameObject);
    } else {
      newExtraGameObjects = ArrayHelper.addLastElement(this.getExtraGameObjects(), extraGameObject);
    }

    this.setExtraGameObjects(newExtraGameObjects);
  }

  public boolean isNewItemsFlag() {
    return this._newItems;
  }

  public void setNewItemsFlag(boolean newItems) {
    this._newItems = newItems;
    invalidateScriptVariablesCache();
  }

  /**
   * Spare items come first, then each unit's items in the team, extra and cache order used by
   * getAllGameObjectsFromEverywhere.
   */
  public ItemAttribute[] getAllItemsFromEverywhere() {
    final List<ItemAttribute> allItems = new ArrayList<>();
    allItems.addAll(Arrays.asList(this.getItemsCache()));
    final GameObject[] allGameObjects = this.getAllGameObjectsFromEverywhere();
    for (final GameObject gameObject : allGameObjects) {
      allItems.addAll(gameObject.getItemAttributes());
    }

    return allItems.toArray(Attribute.EMPTY_ITEMATTRIBUTES);
  }

  /**
   * With ignoreHeroes set, units with an active Hero attribute are skipped; the result lists each
   * type once, in no fixed order.
   */
  public String[] getAllGameObjectTypesFromEverywhere(boolean ignoreHeroes) {
    final Set<String> allGameObjectTypes = new HashSet<>();
    final GameObject[] allGameObjects = this.getAllGameObjectsFromEverywhere();
    for (final GameObject gameObject : allGameObjects) {
      if (!ignoreHeroes || !gameObject.hasActiveAttribute(Hero.TYPE, true)) {
        allGameObjectTypes.add(gameObject.getType());
      }
    }

    return allGameObjectTypes.toArray(StringHelper.STRINGS_EMPTYARRAY);
  }

  /**
   * Returns 0 when no unit has an active Hero attribute or every hero order is 0 or below.
   */
  public int getHighestHeroOrderFromEverywhere() {
    final GameObject[] allGameObjects = this.getAllGameObjectsFromEverywhere();
    int highestHeroOrder = 0;
    for (final GameObject gameObject : allGameObjects) {
      final Hero hero = (Hero) gameObject.getActiveAttribute(Hero.TYPE);
      if (hero != null) {
        final int heroOrder = hero.getHeroOrder();
        if (heroOrder > highestHeroOrder) {
          highestHeroOrder = heroOrder;
        }
      }
    }

    return highestHeroOrder;
  }

  public String[] getPlayedConversations() {
    if (this._playedConversations == null) {
      this._playedConversations = StringHelper.STRINGS_EMPTYARRAY;
    }
    return this._playedConversations;
  }

  /**
   * Adding an already played conversation changes nothing except possibly the array order.
   */
  public void addPlayedConversation(String conversationName) {
    final Set<String> playedConversationsSet = new HashSet<>(Arrays.asList(this.getPlayedConversations()));
    playedConversationsSet.add(conversationName);
    this._playedConversations = playedConversationsSet.toArray(StringHelper.STRINGS_EMPTYARRAY);
    invalidateScriptVariablesCache();
  }

  /**
   * Builds a fresh set on every call, so the cost grows with the number of played conversations.
   */
  public boolean isPlayedConversation(String conversationName) {
    final Set<String> playedConversationsSet = new HashSet<>(Arrays.asList(this.getPlayedConversations()));
    return playedConversationsSet.contains(conversationName);
  }

  public String[] getUnlockedLevels() {
    if (this._unlockedLevels == null) {
      this._unlockedLevels = StringHelper.STRINGS_EMPTYARRAY;
    }
    return this._unlockedLevels;
  }

  /**
   * Appends only when no equal name is present, keeping unlock order; visibility is not changed
   * here.
   */
  public void unlockLevel(String levelName) {
    final String[] unlockedLevels = this.getUnlockedLevels();
    if (!ArrayHelper.containsByEquals(unlockedLevels, levelName)) {
      this._unlockedLevels = ArrayHelper.addLastElement(unlockedLevels, levelName);
    }
    invalidateScriptVariablesCache();
  }

  /**
   * Removes the level and also hides it; a level that was not unlocked keeps its visibility state.
   */
  public void lockLevel(String levelName) {
    final String[] unlockedLevels = this.getUnlockedLevels();
    if (ArrayHelper.containsByEquals(unlockedLevels, levelName)) {
      this._unlockedLevels = ArrayHelper.filterByEquals(unlockedLevels, levelName, true);
      this.setUnlockedLevelVisible(levelName /*levelName*/, false /*visible*/);
    }
    invalidateScriptVariablesCache();
  }
  
  /**
   * Returns a new synchronized wrapper over the same backing set on each call, so changes made
   * through it change the stored set; iterating it still needs a manual synchronized block per the
   * Collections contract.
   */
  public Set<String> getUnlockedLevelsVisible() {
    if (this._unlockedLevelsVisible == null) {
      this._unlockedLevelsVisible = new HashSet<>();
    }
    return Collections.synchronizedSet(this._unlockedLevelsVisible); 
  }

  public void setUnlockedLevelVisible(String levelName, boolean visible) {
    if (visible) {
      this.getUnlockedLevelsVisible().add(levelName);
    } else {
      this.getUnlockedLevelsVisible().remove(levelName);
    }
    invalidateScriptVariablesCache();
  }

  /**
   * Both parts are lowercased with Locale.US, so counts ignore case; for example "Cave" and
   * "OnEnter" give "cave/onenter".
   */
  private String getTriggerKey(String levelName, String triggerType) {
    return levelName.toLowerCase(Locale.US) + "/" + triggerType.toLowerCase(Locale.US);
  }

  /**
   * Returns a synchronized view over the stored map, creating the map first when null.
   */
  public Map<String, Integer> getExecutionsCountTriggerMap() {
    if (this._executionsCountTrigger == null) {
      this._executionsCountTrigger = new HashMap<>();
    }
    
    return Collections.synchronizedMap(this._executionsCountTrigger);
  }
  
  /**
   * Returns 0 for a trigger that has never been counted.
   */
  public int getExecutionsCountTrigger(String levelName, String triggerType) {
    final String key = this.getTriggerKey(levelName, triggerType);
    return this.getExecutionsCountTriggerMap().getOrDefault(key, 0);
  }

  /**
   * Reads the current count and stores one more, so a count of 2 becomes 3.
   */
  public void increaseExecutionsCountTrigger(String levelName, String triggerType) {
    final String key = this.getTriggerKey(levelName, triggerType);
    final int executionsCount = this.getExecutionsCountTrigger(levelName, triggerType);
    this.getExecutionsCountTriggerMap().put(key, executionsCount + 1);
    invalidateScriptVariablesCache();
  }

  /**
   * Builds one multi-line debug message; caches with no units are left out, and reading them
   * through getCacheGameObjects turns any null cache field into an empty array.
   */
  public void logGameObjects() {
    String message = "Game Objects" + "\n";
    message += "  Team game objects: " + GameObjectHelper.toPunctuatedNamesString(this.getTeamGameObjects()) + "\n";
    message += "  Extra game objects: " + GameObjectHelper.toPunctuatedNamesString(this.getExtraGameObjects()) + "\n";
    for (final String cacheId : CACHES) {
      final GameObject[] cacheGameObjects = this.getCacheGameObjects(cacheId);
      if (cacheGameObjects.length != 0) {
        message += "  Cache [" + cacheId + "] game objects: " + GameObjectHelper.toPunctuatedNamesString(cacheGameObjects) + "\n";
      }
    }

    logger.debug(message);
  }

  /**
   * Order matters: extra units are first merged back into the team, which clones and re-ids them;
   * recovering units then move to the front of the extras, and finally a team longer than teamSize
   * keeps its first teamSize units and appends the rest to the extras. Example: five units, none
   * recovering, teamSize 3 keeps units 0 to 2 and moves units 3 and 4 to the extras in that order.
   * teamSize must not be negative, or Arrays.copyOfRange throws.
   */
  public void moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects(int teamSize) {
    logger.debug("moveTeamGameObjectsToExtraTeamGameObjects (teamSize = " + teamSize + ")");

    this.moveExtraGameObjectsToTeamGameObjects();

    GameObject[] teamGameObjects = this.getTeamGameObjects();

    // Iterates the array fetched before any removal, so removing from the team does not disturb
    // the loop; since each recovering unit is prepended, they end up in the extras in reverse team
    // order.
    for (final GameObject gameObject : teamGameObjects) {
      if (gameObject.hasActiveAttribute(Recovery.TYPE, true)) {
        this.removeTeamGameObject(gameObject);
        this.addExtraGameObject(gameObject, true);
      }
    }

    // Make sure team size is within limits
    teamGameObjects = this.getTeamGameObjects();
    if (teamGameObjects.length > teamSize) {
      final GameObject[] newTeamGameObjects = Arrays.copyOfRange(teamGameObjects, 0, teamSize);
      this.setTeamGameObjects(newTeamGameObjects);

      final GameObject[] extraTeamGameObjects = Arrays.copyOfRange(teamGameObjects, teamSize, teamGameObjects.length);
      for (final GameObject gameObject : extraTeamGameObjects) {
        this.addExtraGameObject(gameObject, false);
      }
    }

    this.logGameObjects();
  }

  /**
   * Puts the extras after the current team, empties the extras, then re-adds the whole team
   * through the duplicate-id pass so units from both lists cannot share an id; earlier units keep
   * their ids. The team field is assigned directly, and the cache is dropped by
   * setExtraGameObjects.
   */
  public void moveExtraGameObjectsToTeamGameObjects() {
    logger.debug("moveExtraGameObjectsToTeamGameObjects");
    this._teamGameObjects = ArrayHelper.mergeArrays(new GameObject[][] { this.getTeamGameObjects(), this.getExtraGameObjects() });
    this.setExtraGameObjects(GameObject.GAMEOBJECTS_EMPTYARRAY);

    // Fix any duplicate ids
    this.fixDuplicatedIdTeamGameObjects();
    this.logGameObjects();
  }

  public Map<String, Date> getLocationOnDayTriggeredLastDates() {
    if (this._locationOnDayTriggeredLastDates == null) {
      this._locationOnDayTriggeredLastDates = new HashMap<>();
    }
    return this._locationOnDayTriggeredLastDates;
  }

  /**
   * A level never triggered may fire; otherwise both dates are cut to the day and any different
   * day, earlier or later, allows triggering. Example: last fired yesterday at 10:00 gives true,
   * last fired today at any hour gives false.
   */
  public boolean canLocationBeTriggeredToday(String levelName) {
    Date lastTriggeredDate = this.getLocationOnDayTriggeredLastDates().get(levelName);
    if (lastTriggeredDate == null) { return true; }

    // Strip down hours minutes seconds
    lastTriggeredDate = DateHelper.stripHoursMinutesSeconds(lastTriggeredDate);
    final Date dayNow = DateHelper.stripHoursMinutesSeconds(DateHelper.getNow());

    final boolean triggered = !lastTriggeredDate.equals(dayNow);

    logger.debug("Location [" + levelName + "] last triggered: " + lastTriggeredDate + "  now: " + dayNow + "  to trigger: " + triggered);

    return triggered;
  }

  /**
   * Stores the full current timestamp; the time of day is only stripped when checking.
   */
  public void setLocationOnDayTriggeredToday(String levelName) {
    this.getLocationOnDayTriggeredLastDates().put(levelName, DateHelper.getNow());
    invalidateScriptVariablesCache();
  }

  //=============================================================================================//
  //  -- SCRIPT PROCESSOR INTEGRATION
  //=============================================================================================//
  private Map<String,String> getVariables() {
    if(this._variables == null) {
      this._variables = new HashMap<>();
    }
    return this._variables;
  }
  /**
   * Unset variables read as an empty string, which isTutorial and isOpenWorldLevelsEnabled treat
   * as off and enabled respectively.
   */
  private String getVariable(String name) {
    return this.getVariables().getOrDefault(name, "");
  }

  /**
   * A value set here also overrides any default or computed variable of the same name on the next
   * rebuild.
   */
  public void setVariable(String name, String value) {
    this.getVariables().put(name, value);
    invalidateScriptVariablesCache();
  }
  /**
   * Returns the shared static map itself, so a change made through it affects every instance.
   */
  public static final Map<String,String> getDefaultVariables() {
    return defaultVariables;
  }
  /**
   * Blank or whitespace-only input gives "", and text that ScriptProcessor does not recognize as a
   * script is returned unchanged without building the variables; only real scripts evaluate
   * against the variable map.
   */
  public String computeValue(final String script, final ObjectRegistry objectRegistry) throws CannotProcessScriptException {
    if(!StringHelper.nonEmptyTrimmed(script)) {
      return "";
    }
    if(!ScriptProcessor.isScript(script)) {
      return script;
    }
    final Map<String,String> conditionVariables = this.getScriptVariables(objectRegistry);
    return ScriptProcessor.computeValue(script, conditionVariables);
  }
  /**
   * A blank condition counts as true; any other text is handed to ScriptProcessor with no script
   * check first.
   */
  public boolean evaluateCondition(final String script, final ObjectRegistry objectRegistry) throws CannotProcessScriptException {
    if(!StringHelper.nonEmptyTrimmed(script)) {
      return true;
    }
    final Map<String,String> conditionVariables = this.getScriptVariables(objectRegistry); 
    return ScriptProcessor.evaluateCondition(script, conditionVariables);
  }
  /**
   * Null marks the map as stale; it is also null after deserialization because the field is
   * transient.
   */
  public void invalidateScriptVariablesCache() {
    this._scriptVariablesCache = null;
  }
  /**
   * Builds the map at most once until invalidated, and objectRegistry is used only during that
   * build, so a map built with a null registry keeps turn-number 0, and the date and random values
   * stay frozen until the next invalidation.
   */
  public Map<String,String> getScriptVariables(final ObjectRegistry objectRegistry) {
    if(this._scriptVariablesCache == null) {
      this._scriptVariablesCache = this.getScriptVariablesInner(objectRegistry);
    }
    return this._scriptVariablesCache;
  }

  /**
   * Builds the script variable map in layers: defaults, item counts, unit type and race counts,
   * hero entries, level and achievement flags, fixed fields, date and random values, turn number,
   * and finally the stored variables, each layer overwriting equal names from earlier ones.
   */
  private Map<String,String> getScriptVariablesInner(final ObjectRegistry objectRegistry) {
    final long start = System.currentTimeMillis();
    final Map<String,String> conditionVariables = new HashMap<>();
    conditionVariables.putAll(getDefaultVariables());

    final Map<String,Integer> itemTypesCountsMap = new HashMap<>();
    // Seeds every item type known to the attribute factory with 0, so scripts can test the count
    // of items nobody holds.
    for (final ItemAttribute item : GameObjectAttributeFactory.getAllItemAttributes()) {
      itemTypesCountsMap.put(item.getType(), 0);
    }
    // Counts spare items and the items held by every unit in team, extra and caches.
    for (final ItemAttribute item : this.getAllItemsFromEverywhere()) {
      Integer count = itemTypesCountsMap.get(item.getType());
      count++;
      itemTypesCountsMap.put(item.getType(), count);
    }
    for (final Map.Entry<String, Integer> pair : itemTypesCountsMap.entrySet()) {
      conditionVariables.put("item-" + pair.getKey() + "-count", "" + pair.getValue());
    }

    // Only team and extra units count here, narrowed by GameObjectHelper.filterByAttribute on the
    // Hero attribute; cached units are not included.
    GameObject[] allNonHeroGameObjects = ArrayHelper.mergeArrays(new GameObject[][] { this.getTeamGameObjects(), this.getExtraGameObjects() });
    allNonHeroGameObjects = GameObjectHelper.filterByAttribute(allNonHeroGameObjects, Hero.TYPE, true);
    final Map<String,Integer> gameObjectTypesCountsMap = new HashMap<>();
    // Seeds every known unit type with 0 so absent types still have a count variable.
    for (final String gameObjectType : GameObjectFactory.getGameObjectTypes()) {
      gameObjectTypesCountsMap.put(gameObjectType, 0);
    }

    for (final GameObject gameObject : allNonHeroGameObjects) {
      final String gameObjectType = gameObject.getType();
      // getOrDefault also counts types that the factory list did not include.
      int count = gameObjectTypesCountsMap.getOrDefault(gameObjectType, 0);
      count++;
      gameObjectTypesCountsMap.put(gameObjectType, count);
    }
    for (final Map.Entry<String, Integer> pair : gameObjectTypesCountsMap.entrySet()) {
      conditionVariables.put("unit-type-" + pair.getKey() + "-count", "" + pair.getValue());
    }

    final Map<String,Integer> gameObjectRacesCountsMap = new HashMap<>();
    // Seeds every known race with 0, mirroring the type counts.
    for (final String gameObjectRace : GameObject.GAMEOBJECT_RACES) {
      gameObjectRacesCountsMap.put(gameObjectRace, 0);
    }
    for (final GameObject gameObject : allNonHeroGameObjects) {
      final String gameObjectRace = gameObject.getRace();
      int count = gameObjectRacesCountsMap.getOrDefault(gameObjectRace, 0);
      count++;
      gameObjectRacesCountsMap.put(gameObjectRace, count);
    }
    for (final Map.Entry<String, Integer> pair : gameObjectRacesCountsMap.entrySet()) {
      conditionVariables.put("unit-race-" + pair.getKey() + "-count", "" + pair.getValue());
    }

    // Only team members are checked for the Hero attribute, not extras or caches.
    for (final GameObject gameObject : this.getTeamGameObjects()) {
      final Hero hero = (Hero) gameObject.getActiveAttribute(Hero.TYPE);
      if (hero != null) {
        // Spaces become underscores and apostrophes are dropped so the name fits the
        // "hero-<name>-..." keys; for example "Sir Percival" gives hero-Sir_Percival-type.
        final String name = gameObject.getName().replace(" ", "_").replace("'", "");
        conditionVariables.put("hero-" + name + "-type", gameObject.getType());
        conditionVariables.put("hero-" + hero.getHeroOrder() + "-type", gameObject.getType());
        conditionVariables.put("hero-" + hero.getHeroOrder() + "-name", name);

        int cursedItemCount = 0;
        for (final ItemAttribute item : gameObject.getItemAttributes()) {
          // Collar of command and suppressing chain items are left out of the cursed count even
          // when cursed.
          if(item instanceof CollarOfCommandItem || item instanceof SuppressingChainItem)
          {
            continue;
          }

          if (item.isCursed()) {
            cursedItemCount++;
          }
        }
        conditionVariables.put("hero-" + name + "-cursed-item-count", "" + cursedItemCount);
        conditionVariables.put("hero-" + hero.getHeroOrder() + "-cursed-item-count", "" + cursedItemCount);
      }
    }

    // Levels unlocked
    if (this._currentCampaignName != null) {
      // Only with a campaign name set: every level of that campaign gets a "true" or "false"
      // unlocked flag.
      final Set<String> unlockedLevelsSet = new HashSet<>(Arrays.asList(this.getUnlockedLevels()));
      final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(this._currentCampaignName);

      for (final LevelObject levelObject : campaignObject.getLevelsList()) {
        conditionVariables.put("level-" + levelObject.getName() + "-unlocked", unlockedLevelsSet.contains(levelObject.getName()) ? "true" : "false");
      }
    }

    // Achievements unlocked
    for (final String achievementType : AchievementFactory.getAchievementTypes()) {
      // The unlocked set is rebuilt for each achievement type; each type gets "true" or "false".
      final Set<String> unlockedAchievementTypesSet = new HashSet<>(Arrays.asList(AchievementStoreManager.getAvailableUnlockedAchievementTypes()));
      conditionVariables.put("achievement-" + achievementType + "-unlocked", unlockedAchievementTypesSet.contains(achievementType) ? "true" : "false");
    }

    // Misc
    conditionVariables.put("debug", "" + FeatureManager.DEBUG_ENABLED.getValue());

    // Add conditionable fields & variables with "-" separators
    conditionVariables.put("difficulty", "" + this.getCampaignDifficulty());
    conditionVariables.put("gold", "" + this.getTeamGold());
    // Four decimals with Locale.US so the separator is always a dot; for example 0.5 becomes
    // "0.5000".
    conditionVariables.put("game-progress", "" + String.format(Locale.US, "%.4f", this.getGameProgress()));
    // A null campaign name is published as the text "null".
    conditionVariables.put("campaign-name", "" + this.getCurrentCampaignName());
    // Counts team and extra units together.
    conditionVariables.put("team-size", "" + (this.getTeamGameObjects().length + this.getExtraGameObjects().length));
    conditionVariables.put("product-id", "AOF3");

    // Uses the default calendar and time zone; the month gets 1 added because Calendar months
    // start at 0, so March becomes "3".
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(DateHelper.getNow());
    conditionVariables.put("date-hour", calendar.get(Calendar.HOUR_OF_DAY) + "");
    conditionVariables.put("date-day", calendar.get(Calendar.DAY_OF_MONTH) + "");
    conditionVariables.put("date-month", (calendar.get(Calendar.MONTH) + 1) + "");
    conditionVariables.put("date-year", calendar.get(Calendar.YEAR) + "");
    // Seeded from the day, month and year, so the value stays the same for the whole day and
    // changes between days; it is reduced modulo 1001.
    conditionVariables.put("random-per-day", "" + (FastMath.abs(new java.util.Random(calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.YEAR)).nextInt()) % 1001));
    // Adds the hour to the same seed, so the value stays the same within one hour.
    conditionVariables.put("random-per-hour", "" + (FastMath.abs(new java.util.Random(
        calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.YEAR)
        ).nextInt()) % 1001));
    // Drawn from the shared Random at build time, so it only changes when the cache is rebuilt.
    conditionVariables.put("random", "" + FastMath.abs(random.nextInt() % 1001));

    // Stays 0 without a registry or without a game flow manager in it.
    long turnNumber = 0;
    if(objectRegistry != null) {
      final GameFlowManager gameFlowManager = objectRegistry.lookupGameFlowManager();
      if(gameFlowManager != null) {
        turnNumber = gameFlowManager.getTurnNumber();
      }
    }
    conditionVariables.put("turn-number", "" + turnNumber);
    
    // Stored variables go in last, so a script can override any default or computed name.
    conditionVariables.putAll(this.getVariables());

    final long end = System.currentTimeMillis();
    logger.debug("Refreshed campaign data script variables in " + (end-start) + "ms (objectRegistry=" + 
                 (objectRegistry == null ? "null" : "exists") + ")");
    
    return conditionVariables;
  }

  /**
   * Sums the total experience of every non-minor hero anywhere, then divides: one hero by 6500,
   * two or three by 10000, four or more as twice the average over 10000. The campaign name prefix
   * then scales the result, and a power of 0.65 lifts small values before clamping to the range 0
   * to 1. Example: one hero with 3250 experience in a campaign starting with "dwarves" gives 0.5,
   * then 0.5 to the power 0.65 is about 0.637.
   */
  public double getGameProgress() {
    long heroesCount = 0;
    long totalExperience = 0;

    for (final GameObject gameObject : this.getAllGameObjectsFromEverywhere()) {
      final Hero hero = (Hero) gameObject.getActiveAttribute(Hero.TYPE);
      if (hero != null && !hero.isHeroMinor()) {
        totalExperience += gameObject.getTotalExperiencePoints(false);
        heroesCount++;
      }
    }

    double gameProgress = 0;
    if (heroesCount == 0) {
      gameProgress = 0;
    } else if (heroesCount == 1) {
      gameProgress = (double) totalExperience / 6500;
    } else if (heroesCount >= 2 && heroesCount <= 3) {
      gameProgress = (double) totalExperience / 10000;
    } else {
      gameProgress = 2 * ((double) totalExperience / heroesCount) / 10000;
    }

    if (this._currentCampaignName != null) {
      if (this._currentCampaignName.startsWith("human")) { gameProgress = 2.3 * gameProgress; }
      if (this._currentCampaignName.startsWith("undead")) { gameProgress = 2.0 * gameProgress; }
      if (this._currentCampaignName.startsWith("chaos")) { gameProgress = 1.4 * gameProgress; }
      if (this._currentCampaignName.startsWith("greenskins")) { gameProgress = 1.9 * gameProgress; }
      if (this._currentCampaignName.startsWith("dwarves")) { gameProgress = 1.0 * gameProgress; }
      if (this._currentCampaignName.startsWith("forest")) { gameProgress = 0.8 * gameProgress; }
    }

    // Non-linear scaling of the progress, clamped to [0, 1]
    gameProgress = FastMath.pow(gameProgress, 0.65);

    // Any value above 1 stays above 1 after the power and is clamped to 1.0.
    return FastMath.max(0.0, FastMath.min(1.0, gameProgress));
  }

  /**
   * The level's text gives a base value plus one "*" per star; each star is worth game progress
   * times 500, truncated, and the larger of the star total and the base wins. Example: "200**" at
   * progress 0.6 gives 300 per star, so 600 beats 200. The text left after removing the stars must
   * parse as an int.
   */
  public int calculateAIExperiencePointsForLevel(LevelObject level) {
    String aiExperiencePointsText = level.getAIExperiencePoints();
    final int aiExperienceStarsCounter = StringHelper.countSubstrings(aiExperiencePointsText, "*");
    aiExperiencePointsText = aiExperiencePointsText.replaceAll("\\*", "");
    final int originalAiExperiencePoints = Integer.parseInt(aiExperiencePointsText);

    final int aiExperiencePerStar = (int) (this.getGameProgress() * 500);

    final int calculatedAiExperiencePoints = aiExperienceStarsCounter * aiExperiencePerStar;
    final int aiExperiencePoints = FastMath.max(calculatedAiExperiencePoints, originalAiExperiencePoints);
    return aiExperiencePoints;
  }

  /**
   * Removes the attribute from every unit in team, extra and caches, and clears each unit's
   * active-attribute cache so the removal shows at once.
   */
  public void removeAttributeFromAllGameObjects(String attributeType) {
    final GameObject[] allGameObjects = this.getAllGameObjectsFromEverywhere();
    for (final GameObject gameObject : allGameObjects) {
      gameObject.removeActiveAttribute(attributeType);
      gameObject.invalidateActiveAttributesCache();
    }
    invalidateScriptVariablesCache();
  }

  /**
   * Starts from the level's team size; every team unit adds 1 for a ring of command and 1 for
   * leadership, and heroes with a team-size increase add their upgrade level, counting only the
   * highest with singleHeroFlag or the sum otherwise. Example: level size 4, one ring holder,
   * heroes at upgrade levels 1 and 2 give 4 + 1 + 2 = 7 with the flag and 8 without it.
   */
  public int getAdjustedTeamSize(int levelTeamSize, boolean ignoreRecovery, boolean singleHeroFlag) {
    int teamSize = levelTeamSize;

    // Increase to support ring of command
    int teamSizeHeroBonus = 0;
    final GameObject[] gameObjects = this.getTeamGameObjects();
    for (int i = 0; i < gameObjects.length; i++) {
      // The attribute cache is cleared before each check, so items changed since the last query
      // are taken into account.
      gameObjects[i].invalidateActiveAttributesCache();
      if (gameObjects[i].hasActiveAttribute(RingOfCommandItem.TYPE)) { teamSize++; }
      if (gameObjects[i].hasActiveAttribute(Leadership.TYPE)) { teamSize++; }

      // Some heroes can increase team size
      final Hero hero = (Hero) gameObjects[i].getActiveAttribute(Hero.TYPE);
      if (hero != null && hero.hasTeamSizeIncrease()) {
        
        // With singleHeroFlag only the highest hero bonus counts, otherwise the bonuses add up
        if(singleHeroFlag) {
          if(teamSizeHeroBonus < gameObjects[i].getUpgradeLevel()) {
            teamSizeHeroBonus = gameObjects[i].getUpgradeLevel();
          }
        } else {
          teamSizeHeroBonus += gameObjects[i].getUpgradeLevel();
        }
      }
    }
    teamSize += teamSizeHeroBonus;

    // Update the effective team size
    if (!ignoreRecovery) {
      // Increase team size for recovery
      for (int i = 0; i < gameObjects.length; i++) {
        // The scan stops once the index passes the current size, and since each recovering unit
        // raises the size, the window of positions it checks widens as it counts.
        if (i > teamSize) { break; }
        if (gameObjects[i].hasActiveAttribute(Recovery.TYPE, true)) { teamSize++; }
      }
    }

    return teamSize;
  }
  
  /**
   * Side effect: first normalizes this data's own team through
   * moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects. The team is named after the
   * non-minor hero with the lowest hero order, the first such hero winning a tie, or "Adventurers"
   * when there is none. Units are deep-cloned, so the returned team shares no unit instances with
   * this campaign data.
   */
  public TeamObject createDummyTeamObjectForOpenWorld(int teamSizeLimit) {
    TeamObject teamObject = new TeamObject(this.getFactionType());
    this.moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects(teamSizeLimit);
    final GameObject[] gameObjects = this.getTeamGameObjects();
    String teamId = "Adventurers";
    int lowestHeroOrder = Integer.MAX_VALUE;
    for (GameObject gameObject : gameObjects) {
    	final Hero hero = (Hero) gameObject.getActiveAttribute(Hero.TYPE);
    	if (hero != null && !hero.isHeroMinor() && lowestHeroOrder > hero.getHeroOrder()) {
    		teamId = gameObject.getName();
    		lowestHeroOrder = hero.getHeroOrder();
    	}
    }
    teamObject.setName(teamId);
    teamObject.setAITeam(false);
    GameObject[] gameObjectsCloned = SystemServicesFactory.getInstance().deepClone(gameObjects);
    teamObject.setGameObjects(gameObjectsCloned, 0);
    teamObject.recreateGameObjectsAndTotalCost();
    teamObject.updateGameObjectsTeamId(teamId);

    return teamObject;
  }
  
  /**
   * While open-world levels are disabled this returns an empty array and also overwrites the
   * stored levels, so enabling the feature later does not bring back the earlier list.
   */
  public LevelObject[] getOpenWorldLevels() {
    if (!isOpenWorldLevelsEnabled()) {
      this._openWorldLevels = LevelObject.LEVELOBJECTS_EMPTYARRAY;
    }
    if (this._openWorldLevels == null) {
      this._openWorldLevels = LevelObject.LEVELOBJECTS_EMPTYARRAY;
    }
    return this._openWorldLevels;
  }
  
  /**
   * Stored by reference and without dropping the script-variable cache, since open-world levels
   * are not published as script variables.
   */
  public void setOpenWorldLevels(LevelObject[] openWorldLevels) {
    this._openWorldLevels = openWorldLevels;
  }
  
  /**
   * Forces a rebuild with no registry, so turn-number shows 0, and the cache is left holding that
   * registry-less map until the next invalidation; lines are sorted by key for readable output.
   */
  public void logScriptVariables() {
    invalidateScriptVariablesCache();

    final List<String> outputsList = new ArrayList<>();
    for( final Map.Entry<String, String> pair : this.getScriptVariables(null).entrySet()) {
      outputsList.add("  " + pair.getKey() + " -> [" + pair.getValue() + "]");
    }
    Collections.sort(outputsList);

    final StringBuilder message = new StringBuilder("Script variables:");
    for(final String output : outputsList) {
      message.append("\n  " + output);
    }

    logger.debug(message.toString());
  }

  public int getShopUnitUpgradeLevelScaled() {
	// Scales progress to 0 to 3.4, adds 0.4 and truncates, then clamps to 0..3. Example: progress
	// 0 gives 0, progress 0.5 gives 2.1 and so 2, progress 1 gives 3.8 and is clamped to 3.
	int unitUpgradeLevel = (int) ((getGameProgress() * 3.4) + 0.4);
	if (unitUpgradeLevel > 3) {
		unitUpgradeLevel = 3;
	}
	else if (unitUpgradeLevel < 0) {
		unitUpgradeLevel = 0;
	}
	return unitUpgradeLevel;
  }
}
