/*
 * Temporary song effect placed by SongOfFearSpell that passes ATTACKANDDEFENCE_BONUS of -1 into
 * two bonus slots of the base class for a given number of turns; the no-argument constructor lasts
 * Integer.MAX_VALUE turns.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class SongOfFear
	extends EnhancementAttribute
{

	private static final long serialVersionUID = -3150431288273781013L;
	
	public final static String TYPE = SongOfFear.class.getSimpleName();

	public final static int ATTACKANDDEFENCE_BONUS = -1;
	
	public SongOfFear()
	{
		this(Integer.MAX_VALUE);		
	}

	public SongOfFear(final int turns)
	{
		// The same -1 fills both bonus slots; SongOfSiren passes +1 in the same positions.
		super(40, 3400, 154, turns, ATTACKANDDEFENCE_BONUS, ATTACKANDDEFENCE_BONUS, 0, 0, 0, 0d, false);
	}
	
	@Override
	public String getInfoString()
	{
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}
	
	@Override
	public String getNameString()
	{
		return "Song of Fear";
	}
	
	@Override
	public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry)
	{
    	// Same battle-end handling as Slowed: turns left become -1 and the holder's active
    	// attribute cache is invalidated.
    	_turnsLeft = -1; 
    	actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getDescriptionHtml()
	{
		return getBonusesDescription() + 
				"<i>" + "(Only one song can be active.)" + "</i><br>";
	}

}
