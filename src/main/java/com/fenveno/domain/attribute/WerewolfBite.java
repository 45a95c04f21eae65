package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Passive counterpart of WerewolfBiteAttack. It shares the display name "Werewolf's Bite", so only
 * TYPE tells the two apart.
 */
public final class WerewolfBite extends Attribute {

    private static final long serialVersionUID = -1613821040893658871L;

    public static final String TYPE = WerewolfBite.class.getSimpleName();

    public WerewolfBite() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getKilledEnemyWillJoinAsWerewolfDescription()
                + "<i>Unit will be carried forward into future scenarios.</i><br>"
                + "<i>(immobile units are discarded after battle).</i><br>";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Werewolf's Bite";
    }
}
