/*
 * A deprecated global attribute that is always hidden, returns null for its name, info and
 * description text, does nothing on update and reports that it is not a battle-board attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.attribute.base.GlobalAttribute;

@Deprecated
public class Champion extends GlobalAttribute {
	private static final long serialVersionUID = -7908674488578119951L;
	public static final String TYPE=Champion.class.getSimpleName();
	/**
	 * Always empty, since neither constructor fills it.
	 */
	private final String[] _affectedRaces=new String[]{};

	public String[] getAffectedRaces() {
		return _affectedRaces;
	}

	public Champion() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, true, 0);
	}

	/**
	 * The argument is ignored, so this matches the no-argument constructor.
	 */
	public Champion(String argAffectedRaces) {
		this();
	}

	@Override
	public String getNameString() {
		return null;
	}

	@Override
	public String getInfoString() {
		return null;
	}

	@Override
	public String getDescriptionHtml() {
		return null;
	}

	/**
	 * Does nothing, whether or not the battle is new.
	 */
	@Override
	public void actionActivateGlobalAttributeOnUpdate(final BattleBoard battleBoard, final boolean isNewBattle) {
		
	}


	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return false;
	}
	
	@Override
	public boolean isHidden() {
		return true;
	}
	
}
