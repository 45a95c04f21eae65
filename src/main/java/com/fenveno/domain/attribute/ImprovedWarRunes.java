package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Replaces War Runes: WarRunes removes itself once this is present, and GameObject offers this
 * upgrade only to units that already have War Runes.
 */
public final class ImprovedWarRunes extends EnhancementAttribute
{
    private static final long serialVersionUID = -1685843924416970303L;

    public static final String TYPE = ImprovedWarRunes.class.getSimpleName();

    public ImprovedWarRunes()
    {
        super(60,0,0,Integer.MAX_VALUE,2,2,0,0, 0, 0,false);
    }

    @Override
    public String getDescriptionHtml()
    {
        return getBonusesDescription();
    }

    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    @Override
    public String getNameString()
    {
        return "Improved War Runes";
    }
}
