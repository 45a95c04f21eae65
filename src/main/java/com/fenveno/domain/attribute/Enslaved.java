/*
 * Marker attribute that EnslaveSpell adds to the units it takes over. That spell's target filter
 * lists Enslaved, so a marked unit cannot be enslaved again. The info string is just the name, and
 * the HTML adds bonuses, the enslave and bribe notes, and the carry-forward text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Marks a unit that was taken over by Enslave
 */
public final class Enslaved extends EnhancementAttribute {
	private static final long serialVersionUID = 7405813013888396584L;
	public static final String TYPE = Enslaved.class.getSimpleName();

	public Enslaved() {
		// Integer.MAX_VALUE sits in the slot that Ensnared and Entangled fill with their turn
		// count.
		super(60, 0, 180, Integer.MAX_VALUE, 0, 0, 0, 0, -2, 0, false);
	}

	@Override
    public String getInfoString() {
        return getNameString();
    }

	@Override
    public String getNameString() {
	    return "Enslaved";
    }

	@Override
    public String getDescriptionHtml() {
	    return new StringBuilder()
	    .append(getBonusesDescription())
	    .append(getCannotToEnslavedDescription())
	    .append(getCannotToBribedDescription())
        .append("<i>Unit will be carried forward into future scenarios.</i><br><i>(immobile units are discarded after battle).</i><br>")
        .append("<i>Enslaved will be removed from units from player's faction after the battle.</i><br>")
        .append("<i>(newly captured unit will have skills converted to experience points after the battle)</i><br>")
	    .toString();
    }
}
