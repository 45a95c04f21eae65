/*
 * Declares a permanent enhancement that grants fixed stat bonuses and makes its holder holy. Its
 * description joins the inherited bonus text with the holy notice.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Crusader extends EnhancementAttribute {

    private static final long serialVersionUID = 2952357615145989101L;

    public static final String TYPE = Crusader.class.getSimpleName();

    public Crusader() {
        // Integer.MAX_VALUE fills the slot that Cursed uses for its turn count, so the effect does
        // not run out. The arguments differ from DarkBlessing only in the sixth place, which is 1
        // here and -1 there.
        super(60,
                0,
                0,
                Integer.MAX_VALUE,
                1,
                1,
                0,
                0,
                0,
                0.0,
                false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription() +
                getBecomesHolyDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Crusader";
    }
}
