/*
 * Temporary effect that hands a speed bonus of -0.5 to the base class for a number of turns, as
 * placed by SlowSpell; the no-argument constructor gives Integer.MAX_VALUE turns.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Slowed
	extends EnhancementAttribute
{

	private static final long serialVersionUID = 7405813013888396584L;
	
	public final static String TYPE = Slowed.class.getSimpleName();

	public final static double SPEEDBONUS = -0.5d;
	
	public Slowed()
	{
		this(Integer.MAX_VALUE);		
	}

	public Slowed(final int turns)
	{
		super(40, 3040, 2600, turns, 0, 0, 0, 0, 0, SPEEDBONUS, false);
	}

	@Override
	public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry)
	{
    	// At battle end the turns left become -1 and the holder's cached active attributes are
    	// invalidated, so the cache does not keep the effect in its old state.
    	_turnsLeft = -1; 
    	actionSource.invalidateActiveAttributesCache();
	}
	
	@Override
	public String getInfoString()
	{
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}
	
	@Override
	public String getNameString()
	{
		return "Slowed";
	}
	
	@Override
	public String getDescriptionHtml()
	{
		return getBonusesDescription();
	}

}
