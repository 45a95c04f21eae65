/*
 * Defines an attack-bonus enhancement lasting a given number of turns, Integer.MAX_VALUE by
 * default, which BattleFrenzyAura grants for one turn.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class BattleFrenzy extends EnhancementAttribute
{
	private static final long serialVersionUID = -7846045863040380948L;
	public static final String TYPE = BattleFrenzy.class.getSimpleName();
	public static final int ATTACKBONUS = 2;

	public BattleFrenzy()
	{
		this(Integer.MAX_VALUE);
	}
	
	public BattleFrenzy(int turns)
	{
		super(40, 3012, 2850, turns, ATTACKBONUS, 0, 0, 0, 0, 0d, false);
	}

	@Override
	public String getInfoString()
	{
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString()
	{
		return "Battle Frenzy";
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry)
	{
		// Turns left is set to -1 at battle end, and the owner's cached attributes are invalidated
		// so they are recomputed rather than kept from before.
		this._turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getDescriptionHtml()
	{
		return getBonusesDescription();
	}
}
