/*
 * Holds one campaign level as read from XML by Simple XML annotations: its name and type, an
 * optional map location, shop units and items, text and conversations, media files, board and AI
 * settings, and the required triggers. Some getters also write runtime back-references as they are
 * read. getTriggersList stamps each trigger with this level's name, and getLocation stamps the
 * location with this level's type, so callers should read through the getters rather than the
 * fields. Shop stock round-trips through getMetaData and restoreMetaData, which match units by
 * type. setFrom replaces every field with the values of a deep clone of another level.
 */
package com.fenveno.domain.campaign;

import com.fenveno.exception.CannotLoadTriggerException;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="level")
public class LevelObject implements Serializable {
	private static final long serialVersionUID = -1020738421265330337L;

	/**
	 * A shared zero-length array; being empty, it can be handed out without copying.
	 */
	public static final LevelObject[] LEVELOBJECTS_EMPTYARRAY = new LevelObject[0];
	
	public static final String SHOPUPGRADEUNIT_SCALED_MARKER = "*";
	
	/**
	 * These values are compared with _type, for example LEVELTYPE_SHOP in getMetaData and
	 * restoreMetaData.
	 */
	public static final String LEVELTYPE_BATTLE = "battle";
	public static final String LEVELTYPE_SHOP = "shop";
	public static final String LEVELTYPE_INTRO = "intro";
	public static final String LEVELTYPE_SELECT = "select";
	public static final String LEVELTYPE_WORLDMAP = "worldmap";
	public static final String LEVELTYPE_HIDDEN = "hidden";


	/**
	 * These are used as prefixes through startsWith, so a name such as "LevelOpenWorldBattle3"
	 * also counts as an open-world battle level.
	 */
	public static final String LEVELNAME_OPENWORLDBATTLE = "LevelOpenWorldBattle";
	public static final String LEVELNAME_OPENWORLDSHOP = "LevelOpenWorldShop";
	
	

	/**
	 * Both attributes are required, so Simple XML rejects a level element that lacks either one.
	 */
	@Attribute(required=true, name="name")
	private String _name;
	
	@Attribute(required=true, name="type")
	private String _type;
	
	@Element(required=false, name="location")
	private LocationObject _location;
	
	/**
	 * Inline lists take repeated entry elements directly under the level element with no wrapper;
	 * an absent list leaves the field null.
	 */
	@ElementList(required=false, entry="units", inline=true)
	private List<LevelShopUnitObject> _shopUnitsList;
	
	@ElementList(required=false, entry="items", inline=true)
	private List<LevelShopItemObject> _shopItemsList;
	
	@Element(required=false, name="unit-upgrade-level")
	private String _unitUpgradeLevelV2;
	
	@Element(required=false, name="text")
	private String _text;
	
	@ElementList(required=false, entry="conversations", inline=true)
	private List<ConversationObject> _conversationsList;
	
	@Element(required=false, name="selection-text")
	private String _selectionText;
	
	@Element(required=false, name="image-file")
	private String _imageFile;
	
	@Element(required=false, name="music-file")
	private String _musicFile;

	@Element(required=false, name="voiceover-file")
	private String _voiceoverFile;

	/**
	 * This defaults to 0 when the element is absent.
	 */
	@Element(required=false, name="team-size")
	private int _teamSize;
	
	@Element(required=false, name="board-file")
	private String _boardFile;
	
	@Element(required = false, name = "board-team")
	private String _boardTeamId;
	
	/**
	 * The AI settings are kept as raw strings and are not parsed here.
	 */
	@Element(required=false, name="ai-experience-points")
	private String _aiExperiencePoints;
	
	@Element(required=false, name="ai-team-size")
	private String _aiTeamSize;
	
	@Element(required = false, name = "ai-team-gold")
	private String _aiTeamGold;
	
	@Element(required=false, name="deploy-turn")
	private boolean _deployTurn;
	
	@ElementList(required=false, entry="ai-faction", inline=true)
	private List<String> _aiFactions; 
	
	/**
	 * Unlike the other lists, the triggers are marked required.
	 */
	@ElementList(required=true, entry="triggers", inline=true)
	private List<TriggerObject> _triggersList;
	
	@Element(required=false, name="save-game-disabled")
	private boolean _saveGameDisabled;
	
	@Element(required=false, name="order-button-enabled")
	private boolean _orderButtonEnabled;
	
	
	
	//========== Getters/setters ========================================================================================================

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getBoardFile() {
		return _boardFile;
	}

	public void setBoardFile(String boardFile) {
		this._boardFile = boardFile;
	}

	public String getText() {
		return _text;
	}

	/**
	 * Simple XML fills the annotated field directly, so tabs are stripped only from text set
	 * through this method and not from text loaded from XML.
	 */
	public void setText(String text) {
		_text = text;
		
		// Remove any TABs from the text
		if (_text != null) {
			_text = _text.replaceAll("\t", "");
		}		
		
	}

	public String getImageFile() {
		return _imageFile;
	}

	public void setImageFile(String imageFile) {
		this._imageFile = imageFile;
	}

	public String getMusicFile() {
		return _musicFile;
	}

	public void setMusicFile(String musicFile) {
		this._musicFile = musicFile;
	}

	public String getVoiceoverFile() {
		return _voiceoverFile;
	}

	public void setVoiceoverFile(String voiceoverFile) {
		this._voiceoverFile = voiceoverFile;
	}

	public int getTeamSize() {
		return _teamSize;
	}

	public void setTeamSize(int teamSize) {
		this._teamSize = teamSize;
	}

	public String getUnitUpgradeLevel() {
		return _unitUpgradeLevelV2;
	}

	public void setUnitUpgradeLevel(String unitUpgradeLevel) {
		_unitUpgradeLevelV2 = unitUpgradeLevel;
	}
	





	public void setBoardTeamId(String boardTeamId) {
		_boardTeamId = boardTeamId;
	}
	
	public String getBoardTeamId() {
		return _boardTeamId;
	}
	
	//========== Utility methods ========================================================================================================
	
	
	/**
	 * Copies all settings, including the name, from a deep clone of another Level Object
	 * 
	 * @param level
	 */
	public void setFrom(LevelObject level) {
		
		// This code below avoids "pollution" caused by copying field object references directly
		
		LevelObject levelClone = SystemServicesFactory.getInstance().deepClone(level); 
			

		// Every field is assigned from levelClone and never from level, including the name and
		// type, so this object is fully replaced rather than merged. _text is assigned directly,
		// so setText's tab stripping is not applied here.
		_name = levelClone._name;
		_type = levelClone._type;
		_location = levelClone._location;
		_shopUnitsList = levelClone._shopUnitsList;
		_shopItemsList = levelClone._shopItemsList;
		_unitUpgradeLevelV2 = levelClone._unitUpgradeLevelV2;
		_text = levelClone._text;
		
		_conversationsList = levelClone._conversationsList;
		
		_selectionText = levelClone._selectionText;
		_imageFile = levelClone._imageFile;
		_musicFile = levelClone._musicFile;
		_voiceoverFile = levelClone._voiceoverFile;
		_teamSize = levelClone._teamSize;
		_boardFile = levelClone._boardFile;
		_boardTeamId = levelClone._boardTeamId;
		_aiExperiencePoints = levelClone._aiExperiencePoints;
		_aiTeamSize = levelClone._aiTeamSize;
		_aiTeamGold = levelClone._aiTeamGold;
		_deployTurn = levelClone._deployTurn;
		_aiFactions = levelClone._aiFactions;
		_triggersList = levelClone._triggersList;
		_saveGameDisabled = levelClone._saveGameDisabled;
		_orderButtonEnabled = levelClone._orderButtonEnabled;
		

	}
	
	
	
	
	
	
	/**
	 * Restores shop unit numbers of a Shop Level from previously saved Meta Data
	 */
	public void restoreMetaData(Map<String, Object> metaData) {
		
		// A null map, such as the one getMetaData returns for a non-shop level, means there is
		// nothing to restore.
		if (metaData == null) {
			return;
		}
		
		// Handle Shop Level
		if (getType().equals(LevelObject.LEVELTYPE_SHOP)) {

			// The cast expects the array that getMetaData stores under "shop-units"; a value of
			// any other type throws ClassCastException.
			LevelShopUnitObject[] shopUnits = (LevelShopUnitObject[]) metaData.get("shop-units");

			if (shopUnits != null) {
				// Each current unit takes its number from the first saved unit of the same type.
				// For example, current [A:3, B:5] and saved [B:1, C:9] give A:3 and B:1, and C is
				// ignored.
				for (LevelShopUnitObject currentUnit : getShopUnitsList() ) {
					for (LevelShopUnitObject savedUnit : shopUnits) {
						if (currentUnit.getType().equals(savedUnit.getType())) {
							currentUnit.setNumber(savedUnit.getNumber());
							// Stopping at the first match means that when saved types are
							// duplicated, the earliest one wins.
							break;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Only shop levels produce metadata; every other type returns null.
	 */
	public Map<String, Object> getMetaData() {
		
		if (getType().equals(LevelObject.LEVELTYPE_SHOP)) {
			Map<String, Object> metaData = new HashMap<String, Object>();
			// The array holds the list's own unit objects, so changes made to those units after
			// this call show through it. A level with no shop units yields an empty array.
			metaData.put("shop-units", getShopUnitsList().toArray(new LevelShopUnitObject[0]));
			return metaData;
		}
		
		return null;
	}
	

	public boolean isSaveGameDisabled() {
		return _saveGameDisabled;
	}


	public void setSaveGameDisabled(boolean saveGameDisabled) {
		this._saveGameDisabled = saveGameDisabled;
	}

	public boolean isOrderButtonEnabled() {
		return _orderButtonEnabled;
	}


	public void setOrderButtonEnabled(boolean orderButtonEnabled) {
		this._orderButtonEnabled = orderButtonEnabled;
	}

	public String getSelectionText() {
		return _selectionText;
	}

	public void setSelectionText(String selectionText) {
		this._selectionText = selectionText;
	}

	/**
	 * A null list returns a new empty list that is not stored, so adding to it does not change the
	 * level; use setTriggersList instead. Otherwise the live list is returned, and the current
	 * _name is re-stamped on every call.
	 */
	public List<TriggerObject> getTriggersList() {
		if (_triggersList == null) {
			return new ArrayList<TriggerObject>();
		}
		// Also we will use this opportunity to fill transient Parent Level Name field for our TriggerObjects
		for (TriggerObject currentTrigger : _triggersList) {
			currentTrigger.setParentLevelName(_name);
		}		
		return _triggersList;
	}
	
	
	/**
	 * Returns Triggers that should be executed upon Select
	 */
	public List<TriggerObject> getSelectTriggersList() {
		
		// Triggers are kept in list order when their type is one of "on-select-1" to
		// "on-select-30". For example, [on-init, on-select-2, on-win] gives [on-select-2].
		List<TriggerObject> selectTriggersList = new ArrayList<TriggerObject>();
		
		for (TriggerObject currentTriggerObject : getTriggersList()) {
			if (ArrayHelper.containsByEquals(TriggerObject.LEVELTRIGGERTYPES_ONSELECT, currentTriggerObject.getType())) {
				selectTriggersList.add(currentTriggerObject);
			}
		}
		
		return selectTriggersList;
	}
	
	
	/**
	 * Types are matched by exact equals.
	 */
	public boolean hasTriggerObject(String type) {
		for (TriggerObject currentTriggerObject : getTriggersList()) {
			if (currentTriggerObject.getType().equals(type)) {
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * The first trigger of the given type is returned. When there is none, this throws rather than
	 * returning null, so call hasTriggerObject first if absence is normal.
	 */
	public TriggerObject getTriggerObject(String type) {
		for (TriggerObject currentTriggerObject : getTriggersList()) {
			if (currentTriggerObject.getType().equals(type)) {
				return currentTriggerObject;
			}
		}
		throw new CannotLoadTriggerException(type, getName());
	}

	public void setTriggersList(List<TriggerObject> triggersList) {
		this._triggersList = triggersList;
	}

	/**
	 * A null list returns a throwaway empty list, so callers can iterate without a null check.
	 */
	public List<LevelShopUnitObject> getShopUnitsList() {
		if (_shopUnitsList == null) {
			return new ArrayList<LevelShopUnitObject>();
		}
		return _shopUnitsList;
	}

	public void setShopUnitsList(List<LevelShopUnitObject> shopUnits) {
		this._shopUnitsList = shopUnits;
	}
	
	
	/**
	 * Unlike getShopUnitsList, this can return null.
	 */
	public List<LevelShopItemObject> getShopItemsList() {
		return _shopItemsList;
	}

	public void setShopItemsList(List<LevelShopItemObject> shopItems) {
		this._shopItemsList = shopItems;
	}
	
	
	public String getAIExperiencePoints() {
		return _aiExperiencePoints;
	}

	public void setAIExperiencePoints(String aiExperiencePoints) {
		this._aiExperiencePoints = aiExperiencePoints;
	}	
	
	public String getAITeamSize() {
		return _aiTeamSize;
	}

	public void setAITeamSize(String aiTeamSize) {
		this._aiTeamSize = aiTeamSize;
	}	
	
    public String getAITeamGold() {
		return _aiTeamGold;
	}

	public void setAITeamGold(String aiTeamGold) {
		this._aiTeamGold = aiTeamGold;
	}

	/**
	 * This can return null; hasConversations checks for both null and empty.
	 */
	public List<ConversationObject> getConversationsList() {
		return _conversationsList;
	}

	public void setConversationsList(List<ConversationObject> _conversationsList) {
		this._conversationsList = _conversationsList;
	}
	
	

	public boolean isDeployTurn() {
		return _deployTurn;
	}

	public void setDeployTurn(boolean deployTurn) {
		this._deployTurn = deployTurn;
	}

	public boolean hasText() {
		return StringHelper.nonEmptyTrimmed(_text);
	}
	
	public boolean hasConversations() {
		return (_conversationsList != null && !_conversationsList.isEmpty());
	}

	public boolean hasSelection() {
		return StringHelper.nonEmptyTrimmed(_selectionText);
	}

	public void setLocation(LocationObject location) {
		_location = location;
	}

	/**
	 * The level type is re-stamped on every call, which keeps it current after setType. This
	 * returns null when the level has no location.
	 */
	public LocationObject getLocation() {
		// Also we will use this opportunity to fill Transient Level Type for all our Locations
		if (_location != null) {
			_location.setLevelType(_type);
		}		
		return _location;
	}

	
	public boolean hasLocation() {
		return getLocation() != null;
	}
	
	/**
	 * Both getLocation calls stamp the level type before the unlock condition is read.
	 */
	public boolean hasLocationWithUnlockCondition() {
		return hasLocation() && StringHelper.nonEmptyTrimmed(getLocation().getUnlockCondition());
	}	

	/**
	 * Only null and zero length are checked, so a string of spaces counts as a voiceover.
	 */
	public boolean hasVoiceover() {
		return getVoiceoverFile() != null && getVoiceoverFile().length() != 0;
	}

	
	public boolean isOpenWorldBattleLevel() {
		return getName().startsWith(LEVELNAME_OPENWORLDBATTLE);
	}
	
	
	public boolean isOpenWorldShopLevel() {
		return getName().startsWith(LEVELNAME_OPENWORLDSHOP);
	}	
	
	
	
	/**
	 * The list is created on demand and stored, unlike getTriggersList and getShopUnitsList, so
	 * additions to the returned list persist.
	 */
	public List<String> getAIFactions() {
		if (_aiFactions == null) {
			_aiFactions = new ArrayList<String>();
		}
		return _aiFactions;
	}

	public void setAIFactions(List<String> aiFactions) {
		this._aiFactions = aiFactions;
	}
	

	
}
