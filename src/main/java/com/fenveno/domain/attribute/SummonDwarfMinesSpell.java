/*
 * Summon action that places "dwarfmine" objects. Its description tells players the mines cannot
 * act in the turn they appear, stay hidden from enemies and must be detonated manually. Its info
 * string shows uses, cooldown and range.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.SummonActionAttribute;

public class SummonDwarfMinesSpell  extends SummonActionAttribute {
	
	private static final long serialVersionUID = -4099464953958790719L;

	
	public static final String TYPE = SummonDwarfMinesSpell.class.getSimpleName();

	public static final String GAMEOBJECTTYPESUMMONED = "dwarfmine";
	
	
	
	public SummonDwarfMinesSpell() {
		// No dice is passed and the three trailing flags are false, unlike the golem, cauldron,
		// horror and elemental spells, which pass true for the last two.
		super(0, 3, 0, 3, 7.0, 
				GAMEOBJECTTYPESUMMONED, null, false, false, false);
	}

	@Override
	public String getDescriptionHtml() {
		return super.getSummonDescription("Dwarven Mine", getSummonsNumber(0))+
				super.getSummonedCannotActInTheSameTurnDescription()+
				"&nbsp;\u2022 "+
				"Mines are invisible for enemy<br>"+
				super.getCooldownDescription()+
				"<i>Once placed mines are invisible for enemy (till enemy is very close).</i><br>"+
				"<i>Mines detonation needs to be manually activated during your turn.</i><br>"+
				getSummonDescriptionEndTag();
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getUsesLeftTag()+getCooldownLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Place Mines";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
}
