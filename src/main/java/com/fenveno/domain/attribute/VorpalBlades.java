package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Attacks ignore the enemy's Defence, which is treated as {@link #DEFENCE_VALUE}.
 */
public final class VorpalBlades extends Attribute {

    private static final long serialVersionUID = 7339729659938415225L;
    public static final String TYPE = VorpalBlades.class.getSimpleName();
    /**
     * Defence value used for the enemy when this attribute applies.
     */
    public static final int DEFENCE_VALUE = 0;

    /**
     * VorpalBlades is an endless aura of given type ({@link #TYPE}).
     */
    public VorpalBlades() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        final StringBuilder sb = new StringBuilder();

        sb.append("&nbsp;\u2022 ").append("Ignores enemy ").append("Defence").append("<br>");

        // Limits the stated effect to melee attacks in the description; this class itself holds no
        // such check.
        sb.append(getOnlyMeleeAttacksDescription());

        return sb.toString();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Vorpal Blades";
    }
}
