/*
 * A hidden, deprecated enhancement attribute. Its name, info string, description and explanation
 * tags are all null, so it carries only the fixed values it passes to the EnhancementAttribute
 * constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

@Deprecated
public final class VeryHappy extends EnhancementAttribute
{
    private static final long serialVersionUID = 2357608995899560200L;
    
    public static final String TYPE = VeryHappy.class.getSimpleName();
    
    /**
     * This field is final and set to null, so getExplanationTags returns null for every instance.
     */
    final String _explanationTags = null;

    public VeryHappy()
    {
        super(60,0,0,Integer.MAX_VALUE,0,0,0,0, 0, 0,false);
    }

    @Override
    public String getInfoString()
    {
        return null;
    }

    @Override
    public String getNameString()
    {
        return null;
    }

    @Override
    public String getDescriptionHtml()
    {
        return null;
    }
    
    public String getExplanationTags() {
        return _explanationTags;
    }

    @Override
    public boolean isHidden()
    {
        return true;
    }
}
