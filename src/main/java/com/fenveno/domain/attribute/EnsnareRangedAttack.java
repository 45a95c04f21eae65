/*
 * Ranged attack attribute that stores an ensnare duration as a Dice. The no-argument constructor
 * uses the dice "1", the String constructor parses its argument, and both delegate to the Dice
 * constructor, which keeps the value. getAttributeString writes the type and the dice joined by a
 * comma. canUnitEquipMeleeWeapons always returns true, in line with the melee-weapon line in the
 * description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class EnsnareRangedAttack extends RangedAttackAttribute {
	private static final long serialVersionUID = -8006917437959647131L;
	public static final String TYPE = EnsnareRangedAttack.class.getSimpleName();
	
	private final Dice dice;

	public EnsnareRangedAttack() {
		this(Dice.parseDice("1"));
	}
	
	@Override
	public String getAttributeString() {
		// The dice is appended through its string form after the comma.
		return getType() + "," + dice;
	}
	
	public EnsnareRangedAttack(String argEnsnareDuration) {
		this(Dice.parseDice(argEnsnareDuration));
	}
	
	public EnsnareRangedAttack(Dice ensnareDuration) {
		super(1, Integer.MAX_VALUE, false, 10.5, false, 514);
		dice = ensnareDuration;
	}

	@Override
    public String getDescriptionHtml() {
	    return new StringBuilder()
	    .append(getAttacksCountDescription())
	    .append(getNoDamageDescription())
	    .append(getEnsnaredOnHitDescription(dice))
		.append(getIncorporealElementalCannotBeEnsnaredDescription())
		.append(getCanEquipMeleeWeapons())
        .append("<i>While Ensnare deals no damage itself, any damage and attack</i><br><i>enhancements will apply.</i></br>")	    
	    .toString();
    }

	@Override
    public String getInfoString() {
        return getNameString() + " (" + getRangeTag() + ")";
    }
	
	/**
	 * This returns the same Dice object given to the constructor.
	 */
	public Dice getEnsnareDuration() {
		return this.dice;
	}
	
	@Override
    public String getNameString() {
	    return "Ensnare";
    }
	
	@Override
	public boolean canUnitEquipMeleeWeapons() {
		return true;
	}
}
