/*
 * Defines a configurable summon spell whose object type, dice, cost and count come from the
 * constructor, not from constants. The four-string constructor parses its arguments and delegates
 * to the typed one. The typed one reads the display name once from a freshly created object of
 * that type. getAttributeString writes the type name followed by the four values, comma-separated,
 * in the same order the four-string constructor takes them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.utils.StringHelper;

public class SummonXXXSpell extends SummonActionAttribute {
	private static final long serialVersionUID = 2568861256492331902L;
	public static final String TYPE = SummonXXXSpell.class.getSimpleName();

	/**
	 * Set once at construction, so building the name and description text never creates another
	 * object.
	 */
	private final String _summonName;
	private final Dice dice;

	public SummonXXXSpell() {
		// The default is "slime" with dice "1d3+3", cost 1 and count 3, sent through the typed
		// constructor.
		this("slime", Dice.parseDice("1d3+3"), 1, 3);
	}

	public SummonXXXSpell(String summonType, Dice dice, int costMagicPoints, int summonsNumber) {
		super(costMagicPoints, Integer.MAX_VALUE, 0, summonsNumber, 4.5, summonType, dice, false, true, true);
		// Creates an object of the requested type only to read its original name. Construction
		// therefore depends on GameObjectFactory accepting summonType.
		this._summonName = GameObjectFactory.createGameObject(summonType, false, 0L).getOriginalName();
		this.dice = dice;
	}

	@Override
	public String getAttributeString() {
		// The fields after getType() line up with argSummonType, argDice, argCostMagicPoints and
		// argSummonsNumber. For example, type,slime,dice,1,3.
		return getType() + "," + getSummonGameObjectType(null) + "," + dice + "," + getCostMagicPoints() + "," + getSummonsNumber(0);
	}

	public SummonXXXSpell(String argSummonType, String argDice, String argCostMagicPoints, String argSummonsNumber) {
		// Integer.parseInt throws NumberFormatException if either numeric argument is not a plain
		// integer.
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
		// The label has only cost and range tags. There is no cooldown tag, and the description
		// has no cooldown line.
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
