/*
 * Defines a permanent-wound attribute whose description gives a spell and skill failure chance of
 * MISSPELL_CHANCE alongside its stat bonuses. isToRemove drops it as soon as the unit's attribute
 * types include Hero, and otherwise defers to EnhancementAttribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class HeadInjury extends EnhancementAttribute {

	private static final long serialVersionUID = -5020652916744196606L;

	public static final String TYPE = HeadInjury.class.getSimpleName();

	/**
	 * A value of 0.5 means a 50% failure chance; it is public, so other code may read it as well
	 * as the description.
	 */
	public static final double MISSPELL_CHANCE = 0.5;

	public HeadInjury() {
		super(60, 0, 3530, Integer.MAX_VALUE, -1, -1, 0, 0, -2, 0, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The failure line is rendered from the same MISSPELL_CHANCE constant, so changing the
		// constant also updates the text.
		return getSpellsAndSkillsHaveFailureChanceDescription(MISSPELL_CHANCE) + super.getBonusesDescription()
				+ "<i>Permanent wounds can be only cured outside of battle (in the recruitment screen).</i><br>"
				+ "<i>Units with low Hit Points have a higher chance of being wounded.</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (permanent wound)";
	}

	@Override
	public String getNameString() {
		return "Head Injury";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Head Injury is removed if the Hero attribute is present
		if (currentAttributeTypes.contains(Hero.TYPE)) {
			// The Hero check comes before the base rule, so a Hero always loses the wound whatever
			// the base class would decide.
			return true;
		}

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

}
