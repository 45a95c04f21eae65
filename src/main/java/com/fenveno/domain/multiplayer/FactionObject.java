/*
 * Describes one playable faction loaded from a faction XML root: name, GUI style, default colors,
 * a team size bonus, and lists of shop units, AI team profiles and environments. Shop units drive
 * pricing: getGameObjectTypes lists the unit types the faction offers, and getGameObjectPrice
 * resolves each type's price, falling back to the unit's default price when the entry says "*".
 * List getters replace a null list with an empty one, so they never return null, while setters
 * store whatever they are given, including null.
 */
package com.fenveno.domain.multiplayer;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "faction")
public class FactionObject implements Serializable {
	
	//
	// Private members
	//
	private static final long serialVersionUID = 1L;
	//
	// Constants
	//
	public static final String FACTION_TYPE_HUMANS = "humans";
	public static final String FACTION_TYPE_UNDEAD = "undead";
	public static final String FACTION_TYPE_CHAOS = "chaos";
	public static final String FACTION_TYPE_GREENSKINS = "greenskins";
	public static final String FACTION_TYPE_DWARVES = "dwarves";
	public static final String FACTION_TYPE_FOREST = "forest";
	/**
	 * Holds the six type constants above in declaration order.
	 */
	public static final String[] FACTION_TYPES = new String[]{FACTION_TYPE_HUMANS, FACTION_TYPE_UNDEAD, FACTION_TYPE_CHAOS, 
		FACTION_TYPE_GREENSKINS, FACTION_TYPE_DWARVES, FACTION_TYPE_FOREST};
	
	@Element(required=true, name="name")
	private String _name;
	@Element(required=true, name="gui-style")
	private String _guiStyle;
	/**
	 * With inline=true the entries sit directly under faction with no wrapping element, one
	 * default-colors element per string; the other inline lists follow the same layout.
	 */
	@ElementList(required=true, entry="default-colors", inline=true)
	private List<String> _defaultColors;
	@Element(required=true, name="team-size-bonus")
	private int _teamSizeBonus;
	@ElementList(required=true, entry="units", inline=true)
	private List<LevelShopUnitObject> _shopUnitsList;
	@ElementList(required=true, entry="ai-team-profiles", inline=true)
	private List<AITeamProfile> _aiTeamProfilesList;
	@ElementList(required=true, entry="environments", inline=true)
	private List<FactionEnvironment> _environmentsList;
	//
	// Getters / setters
	//
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getGuiStyle() {
		return _guiStyle;
	}
	
	public void setGuiStyle(String guiStyle) {
		_guiStyle = guiStyle;
	}
	
	/**
	 * Any failure of the cloning service is rethrown as an unchecked IllegalStateException, so
	 * callers need no checked exception handling.
	 */
	public FactionObject deepClone() {
		try {
			return SystemServicesFactory.getInstance().deepClone(this);	
		}
		catch (Exception e) {
			throw new IllegalStateException("Cannot create deep clone of game object", e);
		}
	}
	
	/**
	 * Returns types in shop list order; a null or empty list gives the shared empty array rather
	 * than null.
	 */
	public String[] getGameObjectTypes() {
		if (_shopUnitsList == null || _shopUnitsList.size() == 0) {
			return StringHelper.STRINGS_EMPTYARRAY;
		}
		String[] gameObjectTypes = new String[_shopUnitsList.size()];
		for (int i = 0; i < _shopUnitsList.size(); i++) {
			gameObjectTypes[i] = _shopUnitsList.get(i).getType();
		}
		return gameObjectTypes;
	}
	
	/**
	 * Linear search by type in which the first matching entry wins, so a later duplicate of the
	 * same type is ignored. Returns 0 when the type is absent, null or the list is empty. A price
	 * of "*" builds a new game object of that type with arguments false and 0L only to read its
	 * default price; any other text must parse as an integer, or NumberFormatException is thrown.
	 */
	public int getGameObjectPrice(String gameObjectType) {
		if (_shopUnitsList == null || _shopUnitsList.size() == 0) {
			return 0;
		}
		for (LevelShopUnitObject shopUnit: _shopUnitsList) {
			if (shopUnit.getType().equals(gameObjectType))	{
				// "*" means the unit's default price
				return shopUnit.getPrice().equals("*")? GameObjectFactory.createGameObject(gameObjectType, false, 0L).getDefaultPrice(): Integer.parseInt(shopUnit.getPrice());
			}
		}
		return 0;
	}
	
	/**
	 * Returns the live list, so adding to it changes this faction directly.
	 */
	public List<LevelShopUnitObject> getShopUnitsList() {
		if (_shopUnitsList == null) {
			_shopUnitsList = new ArrayList<LevelShopUnitObject>();
		}
		return _shopUnitsList;
	}

	public void setShopUnitsList(List<LevelShopUnitObject> shopUnitsList) {
		_shopUnitsList = shopUnitsList;
	}
	
	public List<AITeamProfile> getAiTeamProfilesList() {
		if (_aiTeamProfilesList == null) {
			_aiTeamProfilesList = new ArrayList<AITeamProfile>();
		}
		return _aiTeamProfilesList;
	}
	
	public void setAiTeamProfilesList(List<AITeamProfile> aiTeamProfilesList) {
		_aiTeamProfilesList = aiTeamProfilesList;
	}
	
	public List<String> getDefaultColors() {
		if (_defaultColors == null) {
			_defaultColors = new ArrayList<String>();
		}
		return _defaultColors;
	}
	
	public void setDefaultColors(List<String> defaultColors) {
		_defaultColors = defaultColors;
	}
	
	public int getTeamSizeBonus() {
		return _teamSizeBonus;
	}
	
	public void setTeamSizeBonus(int teamSizeBonus) {
		_teamSizeBonus = teamSizeBonus;
	}
	
	public List<FactionEnvironment> getEnvironmentsList() {
		if (_environmentsList == null) {
			_environmentsList = new ArrayList<FactionEnvironment>();
		}
		return _environmentsList;
	}
	
	public void setEnvironmentsList(List<FactionEnvironment> environments) {
		_environmentsList = environments;
	}
	
}
