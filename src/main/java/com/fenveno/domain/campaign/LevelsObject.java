/*
 * Maps the levels XML root, binding its level entries, which sit inline with no wrapper element,
 * into one list of LevelObject.
 */
package com.fenveno.domain.campaign;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "levels")
public class LevelsObject implements Serializable {

	private static final long serialVersionUID = -4277773740907298098L;

	/**
	 * Required, so reading a levels root with no entries fails instead of leaving the list null.
	 */
	@ElementList(required = true, entry = "levels", inline = true)
	private List<LevelObject> _levelsList;

	public List<LevelObject> getLevelsList() {
		return _levelsList;
	}

	public void setLevelsList(List<LevelObject> levelsList) {
		_levelsList = levelsList;
	}
}
