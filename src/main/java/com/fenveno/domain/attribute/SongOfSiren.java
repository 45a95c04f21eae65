/*
 * Temporary song effect placed by SongOfSirenSpell that passes ATTACKANDDEFENCE_BONUS of +1 into
 * the same two bonus slots where SongOfFear passes -1. The no-argument constructor lasts
 * Integer.MAX_VALUE turns. It shares the battle-end handling of the other temporary effects, and
 * its isActionActivateEnabled reports false when the holder has SuppressingChainItem, otherwise
 * deferring to the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class SongOfSiren
	extends EnhancementAttribute
{
	private static final long serialVersionUID = 6647140113167491227L;

	public final static String TYPE = SongOfSiren.class.getSimpleName();

	public final static int ATTACKANDDEFENCE_BONUS = 1;
			
	public SongOfSiren()
	{
		this(Integer.MAX_VALUE);		
	}

	public SongOfSiren(final int turns)
	{
		super(40, 3450, 156, turns, ATTACKANDDEFENCE_BONUS, ATTACKANDDEFENCE_BONUS, 0, 0, 0, 0d, false);
	}

	@Override
	public String getInfoString()
	{
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}
	
	@Override
	public String getNameString()
	{
		return "Siren's Song";
	}
	
	@Override
	public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry)
	{
    	// At battle end the turns left become -1 and the holder's active attribute cache is
    	// invalidated, as in SongOfFear and Slowed.
    	_turnsLeft = -1; 
    	actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getDescriptionHtml()
	{
		return getBonusesDescription() + 
			"<i>" + "(Only one song can be active.)" + "</i><br>";
	}

	@Override
	public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked)
	{
		// SuppressingChainItem is checked first, so the base class rules are consulted only for
		// holders without it.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE))
			return false;
		
		return super.isActionActivateEnabled(gameObject, unblocked);
	}	
	
}
