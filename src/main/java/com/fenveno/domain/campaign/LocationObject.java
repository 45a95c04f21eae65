/*
 * Describes a level's map location: a position string, a name, an icon file, optional and
 * player-base flags, and an unlock condition. The position is parsed into Coordinates on first
 * request and cached, and setPosition clears that cache so the next read parses again. _levelType
 * is not read from XML; LevelObject.getLocation fills it each time it is called.
 */
package com.fenveno.domain.campaign;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.exception.IllegalCoordinatesException;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class LocationObject implements Serializable {

	private static final long serialVersionUID = -5045001270540855243L;
	
	public static final LocationObject[] LOCATIONOBJECTS_EMPTYARRAY = new LocationObject[0];
	
	
	// Not read from or written to XML; it is only set at runtime
	private String _levelType;
	

	/**
	 * position and icon-file are required, so a location element without them fails to load.
	 */
	@Element(required=true, name="position")
	private String _position;

	@Element(required=false, name="name")
	private String _name;
	
	@Element(required=true, name="icon-file")
	private String _iconFile;
	
	@Element(required = false, name = "optional")
	private boolean _optional;
	
	@Element(required = false, name = "player-base")
	private boolean _playerBase;
	
	@Element(required = false, name = "unlock-condition")
	private String _unlockCondition;

	
	// Transient position
	private transient Coordinates _positionCoordinates;

	
	
	/**
	 * @return the position
	 */
	public String getPosition() {
		return _position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		// Force to re-calculate Transient Coordinates values on demand
		_positionCoordinates = null;
		_position = position;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * @return the iconFile
	 */
	public String getIconFile() {
		return _iconFile;
	}

	/**
	 * @param iconFile the iconFile to set
	 */
	public void setIconFile(String iconFile) {
		_iconFile = iconFile;
	}

	
	/**
	 * The value is parsed once and then cached. If parsing throws IllegalCoordinatesException, the
	 * cache stays null and the next call tries again. Because the field is transient, a
	 * Java-deserialized location parses again on first use.
	 */
	public Coordinates getPositionCoordinates() throws IllegalCoordinatesException {
		if (_positionCoordinates == null) {
			_positionCoordinates = Coordinates.parseCoordinates(getPosition());
		}
		return _positionCoordinates;
	}

	/**
	 * _levelType is not transient, so Java serialization keeps the last value stamped by
	 * LevelObject.
	 */
	public String getLevelType() {
		return _levelType;
	}

	public void setLevelType(String levelType) {
		this._levelType = levelType;
	}

	public boolean isOptional() {
		return _optional;
	}

	public void setOptional(boolean optional) {
		this._optional = optional;
	}

	public boolean isPlayerBase() {
		return _playerBase;
	}

	public void setPlayerBase(boolean playerBase) {
		this._playerBase = playerBase;
	}

	public String getUnlockCondition() {
		return _unlockCondition;
	}

	public void setUnlockCondition(String unlockCondition) {
		_unlockCondition = unlockCondition;
	}
	
	@Override
	public String toString() {
		return "LocationObject [_levelType=" + _levelType + ", _position=" + _position + ", _name=" + _name + ", _iconFile=" + _iconFile + ", _optional=" + _optional + ", _unlockCondition="
				+ _unlockCondition + "]";
	}	
	
	
	
}
