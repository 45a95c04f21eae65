/*
 * Defines a summon spell for the "slime" object type. It is built like the imp spell: the same
 * constructor numbers, the same shared dice expression, and an upgrade-level bonus on the count.
 * It does not override getAnimationEvent.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonSlimesSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -19705214355312247L;
	public static final String TYPE = SummonSlimesSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "slime";
	private static final Dice dice = Dice.parseDice("1d3+3");

	public SummonSlimesSpell() {
		super(2, Integer.MAX_VALUE, 2, 2, 4.5, GAMEOBJECTTYPESUMMONED, dice, false, true, true);
	}
	
	@Override
	public String getDescriptionHtml() {
		// The "*" marker ties the base count line to the footnote line that gives the counts for
		// upgrade levels 1 and 3.
		return getSummonWithTagDescription("Slimes", getSummonsNumber(0), "*") +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getSummonedUnitHasThisUnitUpgradeLevelDescription() +
				getSummonedCanActInTheSameTurnDescription() + 
				getCooldownDescription() +
				"<i>Slimes are slow creatures with regenerative abilities.</i><br>" +
				getSummonsNumberDescription(getSummonsNumber(1), getSummonsNumber(3), "*") +
				getSummonDescriptionEndTag();
	}
	
	@Override
	public int getSummonsNumber(int upgradeLevel) {
		// Uses integer division, so at level 3 the bonus is (3 + 1) / 2 = 2 on top of the
		// inherited count.
		return super.getSummonsNumber(upgradeLevel) + (upgradeLevel + 1) / 2;
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Slime";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
}
