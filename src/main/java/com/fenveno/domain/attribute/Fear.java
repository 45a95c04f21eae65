package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * The "Fear"
 *
 * Deprecated and hidden.
 *
 */
@Deprecated
public class Fear extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    /**
     * Static constant to be used to identify the type of this class instance
     */
    public static final String TYPE = Fear.class.getSimpleName();

    /**
     * Constructor
     */
    public Fear() {
        // Positional base arguments defined by EnhancementAttribute; the zeros give no enhancement
        // values.
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0, true);
    }


    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml() {
        // All text getters return null, so callers must allow for that or rely on isHidden.
        return null;
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString() {
        return null;
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString() {
        return null;
    }

    @Override
    public boolean isHidden() {
        // Always hidden, so it is kept out of the lists that show attributes.
        return true;
    }
}
