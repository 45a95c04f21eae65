/*
 * Defines an enhancement attribute whose description shows 1d3 fire damage plus the base class's
 * bonus text. It stays on a unit only while that unit also has the Throw Screaming Skull spell.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class BurningSkulls extends EnhancementAttribute {

	private static final long serialVersionUID = 3843497159565068644L;

	public static final String TYPE = BurningSkulls.class.getSimpleName();

	/**
	 * Public and static, so every instance and any outside reader share this one 1d3 dice object.
	 */
	public static final Dice dice = Dice.parseDice("1d3");

	public BurningSkulls() {
		super(60,
				0,
				0,
				Integer.MAX_VALUE,
				2,
				0,
				0,
				0,
				0,
				0d,
				false);
	}

	@Override
	public String getDescriptionHtml() {
		return getFireDamageDescription(dice) + getBonusesDescription();
	}

	/**
	 * If this attribute is on a unit and it has no Throw Screaming Skull spell on itself the attribute get automatically removed
	 */
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Checked before the base class rules, so a missing spell removes this attribute whatever
		// the base class would decide.
		if (!currentAttributeTypes.contains(ThrowScreamingSkullSpell.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Burning Skulls";
	}
}
