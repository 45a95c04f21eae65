/*
 * Defines a deprecated enhancement attribute that is always hidden and whose name, info and
 * description strings are all null, so it has no text to show.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

@Deprecated
public final class Unhappy extends EnhancementAttribute {
    private static final long serialVersionUID = -3191054083924697938L;
    public static final String TYPE = Unhappy.class.getSimpleName();
    
    /**
     * Only ever null, so getExplanationTags always returns null.
     */
    final String _explanationTags = null;

    public Unhappy() {
       super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0, false);
    }

    @Override
    public String getDescriptionHtml() {               
        return null;
    }

    @Override
    public String getInfoString() {
        return null;
    }

    @Override
    public String getNameString() {
        return null;
    }
    
    public String getExplanationTags() {
        return _explanationTags;
    }
    
    @Override
    public boolean isHidden() {
        // Always hidden, which keeps the null text members above out of view.
        return true;
    }
}
