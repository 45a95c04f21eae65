/*
 * Marker attribute with no behaviour of its own. SeaSicknessGlobal looks for its type to keep a
 * unit free of Sea Sickness. SailorSandalsItem and SeaWeedItem grant it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class SeaDogs extends Attribute {

    private static final long serialVersionUID = 3446598138447043814L;
    public static final String TYPE = SeaDogs.class.getSimpleName();

    public SeaDogs() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Immune to <u>Sea Sickness</u><br>";
    }

    @Override
    public String getInfoString() {
        // The info string is the bare name, with no range or extra tags.
        return this.getNameString();
    }

    @Override
    public String getNameString() {
        return "Sea Dog";
    }
}
