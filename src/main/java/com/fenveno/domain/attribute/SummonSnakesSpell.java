/*
 * Defines a summon spell for the "snake" object type, with a cheaper first argument and its own
 * dice expression. Its getSummonsNumber adds an upgrade-level bonus in the same way as the imp and
 * slime spells.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonSnakesSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -19705214355312247L;
	public static final String TYPE = SummonSnakesSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "snake";
	/**
	 * Parsed once per class load and shared by the superclass and the vanish line.
	 */
	private static final Dice dice = Dice.parseDice("1d2+1");

	public SummonSnakesSpell() {
		super(1, Integer.MAX_VALUE, 2, 2, 4.5, GAMEOBJECTTYPESUMMONED, dice, false, true, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getSummonWithTagDescription("Snakes", getSummonsNumber(0), "*") +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getSummonedCanActInTheSameTurnDescription() + 
				getCooldownDescription() +
				"<i>Snakes are poisonous creatures that are dangerous in great numbers.</i><br>" +
				getSummonsNumberDescription(getSummonsNumber(1), getSummonsNumber(3), "*") +
				getSummonDescriptionEndTag();
	}
	
	@Override
	public int getSummonsNumber(int upgradeLevel) {
		// Level 1 gives (1 + 1) / 2 = 1 extra and level 0 gives none. This matches the two
		// footnote counts in the description.
		return super.getSummonsNumber(upgradeLevel) + (upgradeLevel + 1) / 2;
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Snake";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
}
