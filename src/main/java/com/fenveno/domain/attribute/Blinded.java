/*
 * Defines a permanent wound that lowers attack by 1 and ranged attack by 2, with no turn limit
 * (Integer.MAX_VALUE). The description shows the ranged penalty combined with the base attack
 * bonus. The wound is dropped from the attribute set whenever the unit has Hero.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class Blinded extends EnhancementAttribute {

	private static final long serialVersionUID = -9214846220204521717L;
	public static final String TYPE = Blinded.class.getSimpleName();
	public static final int BONUSATTACK = -1;
	public static final int BONUSATTACK_RANGEDATTACK = -2;

	public Blinded() {
		super(60, 0, 3520, Integer.MAX_VALUE, BONUSATTACK, 0, 0, 0, BONUSATTACK_RANGEDATTACK, 0.0, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The ranged line shows BONUSATTACK_RANGEDATTACK plus getBonusAttack(). If the latter
		// returns the -1 given to the constructor, the line reads -3.
		return getBonusesDescription() + getBonusAttackRangedDescription(BONUSATTACK_RANGEDATTACK+getBonusAttack())
				+ "<i>Permanent wounds can be only cured outside of battle (in the recruitment screen).</i>"
				+ "<br><i>Units with low Hit Points have a higher chance of being wounded.</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (permanent wound)";
	}

	@Override
	public String getNameString() {
		return "Blinded";
	}

	@Override
	public boolean isToRemove(GameObject gameObject,
			Set<String> currentAttributeTypes) {
		// Units with Hero lose this wound from their attribute set; all others defer to the
		// superclass.
		if (currentAttributeTypes.contains(Hero.TYPE))
			return true;
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
}
