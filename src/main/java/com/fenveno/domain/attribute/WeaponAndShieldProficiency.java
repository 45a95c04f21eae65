package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Hero skill worth +1 attack and +1 defence. The shield-and-weapon condition appears only in the
 * description; this class does not check it.
 */
public final class WeaponAndShieldProficiency extends Attribute {

    private static final long serialVersionUID = 1349743959789582735L;

    public static final String TYPE = WeaponAndShieldProficiency.class.getSimpleName();

    public static final int ATTACKBONUS = 1;

    public static final int DEFENCEBONUS = 1;

    public WeaponAndShieldProficiency() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusAttackDescription(ATTACKBONUS) + getBonusDefenceDescription(DEFENCEBONUS)
                + "&nbsp;\u2022 " + "<i>Applies only when both a shield and a weapon are equipped</i><br>";
    }

    @Override
    public String getNameString() {
        // The display name differs from the class name, but TYPE still uses the class name.
        return "Combat Shield Proficiency";
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (hero skill)";
    }

}
