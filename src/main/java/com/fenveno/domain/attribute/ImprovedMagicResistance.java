/*
 * Passive resistance attribute that carries a resist chance, default 60, serialized with its type
 * by getAttributeString and parsed back by the String constructor. It asks to be removed whenever
 * MagicImmunity is among the holder's current attribute types, and its description states magic
 * spell damage is reduced by 1.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

public class ImprovedMagicResistance extends Attribute {

	private static final long serialVersionUID = -3603466708988330712L;
	
	public static final String TYPE = ImprovedMagicResistance.class.getSimpleName();

	private final int _resistChance;

	public ImprovedMagicResistance() {
		this(60);
	}
	
	public ImprovedMagicResistance(int resistChance) {
		super(60,0,0,Integer.MAX_VALUE,0,Integer.MAX_VALUE,false);
		_resistChance = resistChance;
	}
	
	@Override
	public String getAttributeString() {
		return getType()+","+getResistChance();
	}

	public ImprovedMagicResistance(String argResistChance) {
		this(Integer.parseInt(argResistChance));
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Immunity supersedes this resistance; otherwise the base removal rules decide.
		if ( currentAttributeTypes.contains(MagicImmunity.TYPE) ) return true;
		return super.isToRemove(gameObject, currentAttributeTypes); 
	}
	
	@Override
	public String getDescriptionHtml() {
		return getMagicResistanceDescription(getResistChance()) +
				getMagicSpellsDamageReducedDescription(1);
	}

	public int getResistChance() {
		return _resistChance;
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Greater Magic Resistance";
	}
}
