package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class WerewolfBiteAttack extends Attribute {

    private static final long serialVersionUID = -5693701756662298992L;

    public static final String TYPE = WerewolfBiteAttack.class.getSimpleName();

    /**
     * A 30% chance stored as 0.3, passed to the description text.
     */
    public static final double WEREWOLFBITE_CHANCE = 30.0 / 100.0;

    public WerewolfBiteAttack() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getKilledEnemyWillJoinAsWerewolfDescription(WEREWOLFBITE_CHANCE)
                + getOnlyMeleeAttacksDescription()
                + "&nbsp;\u2022 " + "<i>Each Alpha Werewolf can turn one Werewolf per battle</i><br>"
                + getUndeadConstructElementalPlantsWerewolvesSummonedUnaffectedDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        // Same display name as WerewolfBite; use TYPE to distinguish them.
        return "Werewolf's Bite";
    }
}
