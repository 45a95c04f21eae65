/*
 * Lightning Strike: an attribute carrying a bonus lightning damage dice and a flag restricting it
 * to ranged attacks. getAttributeString writes type, dice and flag as comma-separated text,
 * matching what the two-string constructor parses. It also reports status-indicator order 0 when
 * its holder has a ranged lightning attack.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class LightingAttack extends Attribute {
    
	private static final long serialVersionUID = -7959191564043933679L;

	public static final String TYPE = LightingAttack.class.getSimpleName();

    /**
     * Bonus damage dice; it defaults to 1d3 when the no-argument constructor is used.
     */
    private final Dice dice;
    private final boolean _rangedAttackOnly;
        
    public LightingAttack() {
        this(Dice.parseDice("1d3"), false);
    }
    
    @Override
    public String getAttributeString() {
		// The dice and flag are written in the order that the two-string constructor reads them
		// back.
		return getType() + ","+ dice + "," + _rangedAttackOnly;
	}

    /**
     * Only the dice is given, so the bonus applies to all attacks, not just ranged ones.
     */
    public LightingAttack(String argLightiningAttackBonusStrength) {
        this(Dice.parseDice(argLightiningAttackBonusStrength), false);
    }
    
    public LightingAttack(String argLightningAttackBonus, String argRangedAttackOnly) {
        this(Dice.parseDice(argLightningAttackBonus), StringHelper.parseBoolean(argRangedAttackOnly));
    }
    
    public LightingAttack(Dice lightningAttackBonus, Boolean rangedAttackOnly) {
        super(60, 0, 578, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
        this.dice = lightningAttackBonus;        
        this._rangedAttackOnly = rangedAttackOnly;
    }    
    
    @Override
    public String getDescriptionHtml() {
        return getBonusLightningAttackDescription(dice) + getOnlyRangedAttacksDescription(_rangedAttackOnly);
    }
    
    public Dice getBonusAttackDice() {
        return dice;
    }
    
    @Override
    public String getInfoString() {
        return getNameString();
    }
    
    @Override
    public String getNameString() {
        return "Lightning Strike" + (_rangedAttackOnly ? " (ranged attack)" : "");
    }

    public boolean isRangedAttackOnly() {
    	return _rangedAttackOnly;
    }
    
    @Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		// Holders with MediumLightingRangedAttack or LightingRangedAttack show this indicator at
		// order 0; any other holder, or null, falls back to the superclass order.
		if (gameObject != null && (gameObject.hasActiveAttribute(MediumLightingRangedAttack.TYPE) || gameObject.hasActiveAttribute(LightingRangedAttack.TYPE))) { 
			return 0; 
		} else {
			return super.getStatusIndicatorDisplayOrder(gameObject);
		}
	}
    
}
