/*
 * Attribute that describes a donation of a share of captured battle gold to the Holy Church. No
 * gold is moved in this class; it holds the ratio, the description text and a removal rule tied to
 * the Hero attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

import java.util.Set;

public class HolyChurchOffering extends Attribute {

    /**
     * Offer money to the church
     */

    private static final long serialVersionUID = 5300943794143700336L;
    public static final String TYPE = HolyChurchOffering.class.getSimpleName();
    /**
     * Shown in the description through StringHelper.toPercent. The same constant is what any
     * caller would read for the share.
     */
    public static final double GOLD_OFFERING_RATIO = 0.1; //donate 10% of gold to church

    public HolyChurchOffering() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        if (currentAttributeTypes.contains(Hero.TYPE)) {
            return true;
        }
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Unit will donate " + StringHelper.toPercent(GOLD_OFFERING_RATIO) + " of all captured gold to " + "Holy Church<br>" +
                "&nbsp;\u2022 " + "<i>Applies only to gold captured during battles</i><br>";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Church Donation";
    }
}
