/*
 * Defines the Holy Strike attribute, whose description advertises a magic attack bonus of
 * ATTACKBONUS_UNDEAD_AND_DEMONS against undead and demons and notes its effect on Exorcism.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class HolyStrike extends Attribute {

	private static final long serialVersionUID = -3323281429887813829L;

	public final static String TYPE = HolyStrike.class.getSimpleName();

	/**
	 * This value is passed into the description text, so changing it changes the advertised bonus.
	 */
	public final static int ATTACKBONUS_UNDEAD_AND_DEMONS = 2;

	public HolyStrike() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
        return getBonusMagicAttackVsUndeadDemonDescription(ATTACKBONUS_UNDEAD_AND_DEMONS) +
               "&nbsp;\u2022 " + "<i>Affects Exorcism spell</i><br>";
	}

	@Override
    public String getInfoString() {
        // The info string carries no counters and is just the display name.
        return getNameString();
    }

	@Override
    public String getNameString() {
		return "Holy Strike";
	}

}
