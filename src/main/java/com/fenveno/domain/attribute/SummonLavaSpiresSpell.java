/*
 * Defines a summon spell for the "lavaspire" object type using a constant dice expression. Its
 * description leaves out the upgrade-level and act-same-turn lines, and it marks with "orange". It
 * does not override getAnimationEvent, so the inherited behavior applies.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonLavaSpiresSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -5103126340999053225L;
	public static final String TYPE = SummonLavaSpiresSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "lavaspire";
	/**
	 * The expression has no die term. It is shared by the superclass and by the vanish line of the
	 * description.
	 */
	private static final Dice dice = Dice.parseDice("4");

	public SummonLavaSpiresSpell() {
		// All three trailing boolean arguments are false here.
		super(2, Integer.MAX_VALUE, 2, 3, 7.0, GAMEOBJECTTYPESUMMONED, dice, false, false, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getSummonDescription("Lava Spire", getSummonsNumber(0)) +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getCooldownDescription() +
				"<i>Immovable Lava Spires will burn your enemies.</i><br>" +
				getSummonDescriptionEndTag();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Lava Spire";
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
