/*
 * An enhancement that awards experience points scaling with its upgrade level. A static helper
 * computes the amount, and the description calls it once for each of the four levels to list every
 * tier.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class NatureWisdom extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = NatureWisdom.class.getSimpleName();

    /**
     * The step added per upgrade level, used by getGainedExperiencePoints.
     */
    public static final int EXPERIENCEPOINTS_BONUS = 100;

    /**
     * Constructor
     */
    public NatureWisdom() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
    }

    @Override
    public String getDescriptionHtml() {
        // With a step of 100, the four lines show +100, +200, +300 and +400 for levels 0 to 3.
        return getPlusExperiencePointsDescription(getGainedExperiencePoints(0), "*")
                + "<i>+" + getGainedExperiencePoints(1) + " Experience Points at Regular</i>*"
                + "<br><i>+" + getGainedExperiencePoints(2) + " Experience Points at Veteran</i>*"
                + "<br><i>+" + getGainedExperiencePoints(3) + " Experience Points at Elite</i>*"
                + "<br><i>(All experience points spent on this upgrade will be also returned.)</i><br>";
    }

    public static int getGainedExperiencePoints(int upgradeLevel) {
        // Level 0 gives 100 and level 3 gives 400. There is no bound check, so level -1 gives 0
        // and level -2 gives -100.
        return (upgradeLevel + 1) * EXPERIENCEPOINTS_BONUS;
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Nature Wisdom";
    }
}
