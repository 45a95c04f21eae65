/*
 * Defines a configurable summon spell with the same structure as the XXX and YYY variants. Type,
 * dice, cost and count are passed in rather than fixed. The display name comes from a
 * factory-built object of that type when the spell is constructed. getAttributeString joins the
 * type name and the four values with commas, in the order the four-string constructor reads them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.utils.StringHelper;

public class SummonZZZSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -8747231896015156624L;
	public static final String TYPE = SummonZZZSpell.class.getSimpleName();

	/**
	 * Read once in the constructor. getNameString and getDescriptionHtml only capitalize its first
	 * character.
	 */
	private final String _summonName;
	private final Dice dice;

	public SummonZZZSpell() {
		// Uses "slime", dice "1d3+3", cost 1 and count 3 as defaults.
		this("slime", Dice.parseDice("1d3+3"), 1, 3);
	}

	public SummonZZZSpell(String summonType, Dice dice, int costMagicPoints, int summonsNumber) {
		super(costMagicPoints, Integer.MAX_VALUE, 0, summonsNumber, 4.5, summonType, dice, false, true, true);
		// The factory call happens on every construction, including through the default and string
		// constructors.
		this._summonName = GameObjectFactory.createGameObject(summonType, false, 0L).getOriginalName();
		this.dice = dice;
	}

	@Override
	public String getAttributeString() {
		// For default arguments this yields the type name, slime, the dice text, 1 and 3.
		return getType() + "," + getSummonGameObjectType(null) + "," + dice + "," + getCostMagicPoints() + "," + getSummonsNumber(0);
	}

	public SummonZZZSpell(String argSummonType, String argDice, String argCostMagicPoints, String argSummonsNumber) {
		// Each string goes through Dice.parseDice or Integer.parseInt before delegation. A bad
		// number throws NumberFormatException.
		this(argSummonType, Dice.parseDice(argDice), Integer.parseInt(argCostMagicPoints), Integer.parseInt(argSummonsNumber));
	}

	@Override
	public String getDescriptionHtml() {
		return getSummonDescription(StringHelper.capitalizeFirstCharacter(_summonName), getSummonsNumber(0)) +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getSummonedUnitHasThisUnitUpgradeLevelDescription() +
				getSummonedCanActInTheSameTurnDescription() +
				getSummonDescriptionEndTag();
	}

	@Override
	public String getInfoString() {
		// Cost and range tags only, with no cooldown tag.
		return getNameString() + " (" + getCostMagicPointsTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summon " + StringHelper.capitalizeFirstCharacter(_summonName);
	}

	@Override
	public String getMarkerColor() {
		return "lightgray";
	}


}
