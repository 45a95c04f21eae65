/*
 * Defines the petrified state that StoneFormAfterDeath adds to a dead unit. The description lists
 * critical-only hits and immunities. Spikes also checks StoneForm when it computes the chance to
 * hit a target. isToRemove makes StoneForm depend on StoneFormAfterDeath being present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

public final class StoneForm extends Attribute {

	private static final long serialVersionUID = -2121865077259698404L;

	public static final String TYPE = StoneForm.class.getSimpleName();

	public StoneForm() {
		super(60, 0, 1230,
				Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getOnlyCriticalHitsDescription() + getImmunityToPoisonDescription()
				+ getImmunityToMindControlAndControlDescription()
				+ getImmunityToParalyzedDescription()
				+ getUnaffectedByMoraleDescription()
				+ "<i>Does not protect against Fire, Cold, Lightning, Magic,</i><br><i>Poison/Acid (poisonable units) attacks and spells.</i><br>"
				+ "<i>(After battle units with <u>Stone Form</u> are carried over.)</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Stone Form";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {

		// A unit whose current attribute types lack StoneFormAfterDeath always loses StoneForm, so
		// stone form is kept only next to that attribute.
		if (!(currentAttributeTypes.contains(StoneFormAfterDeath.TYPE))) { return true; }

		return super.isToRemove(gameObject, currentAttributeTypes);
	}
}
