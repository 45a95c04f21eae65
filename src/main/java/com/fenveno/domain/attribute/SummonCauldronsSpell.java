/*
 * Summon action that creates "cauldron" objects; its description shows the summon count at upgrade
 * level 0 and its info string shows uses left and range.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonCauldronsSpell extends SummonActionAttribute {
	
	private static final long serialVersionUID = 2568861256492331902L;

	
	public static final String TYPE = SummonCauldronsSpell.class.getSimpleName();
	
	public static final String GAMEOBJECTTYPESUMMONED = "cauldron";
	
	/**
	 * Integer.MAX_VALUE is concatenated into a string before parsing. The result goes to the base
	 * constructor, where the golem, mine and elemental spells pass null.
	 */
	private static final Dice dice = Dice.parseDice(""+Integer.MAX_VALUE);
	
	
	public SummonCauldronsSpell() {
		super(0, 1, 0, 1, 4.5, 
				GAMEOBJECTTYPESUMMONED, dice, false, true, true);
	}

	@Override
	public String getDescriptionHtml() {
		return getSummonDescription("Cauldron", getSummonsNumber(0))+
				getSummonedUnitHasThisUnitUpgradeLevelDescription()+
				getSummonedCanActInTheSameTurnDescription()+
				"<i>A Cauldron helps a Witch and her allies to restore magic</i><br>"+
				"<i>and can cast basic spells.</i><br>"+
				getSummonDescriptionEndTag();
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getUsesLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Cauldron";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
}
