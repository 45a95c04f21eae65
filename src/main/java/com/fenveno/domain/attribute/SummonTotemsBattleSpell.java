/*
 * Defines a spell that summons one "totembattle" object per cast. Its description uses
 * totem-specific fragments: a battle-frenzy line, an act-next-turn line, and a totem vanish line
 * built from the shared dice. It marks with "orange" and uses the inherited animation behavior.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonTotemsBattleSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -5103126340999053225L;
	public static final String TYPE = SummonTotemsBattleSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "totembattle";
	/**
	 * A constant expression with no die term, also used for the totem vanish line.
	 */
	private static final Dice dice = Dice.parseDice("4");

	public SummonTotemsBattleSpell() {
		super(3, Integer.MAX_VALUE, 5, 1, 7.0, GAMEOBJECTTYPESUMMONED, dice, false, false, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		// Totem fragments replace the summoned-unit vanish and act-same-turn fragments that the
		// creature summons use.
		return getSummonDescription("Battle Totem", getSummonsNumber(0)) +
				getBattleFrenzyTillNextTurnDescription() +
				getTotemWillActNextTurnDescription() +
				getTotemWillVanishAfterDescription(dice) +
				getCooldownDescription() +
				"<i>Battle Totem will help your warriors which stand near it.</i><br>" +
				getSummonDescriptionEndTag();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summon Battle Totem";
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
