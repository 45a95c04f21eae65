/*
 * Enhancement attribute that reports itself ready for removal once its inherited turn counter runs
 * out, unless it is permanent, and whose description reuses the base class's can't-move text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

@SuppressWarnings("unused")
public class Stationary extends EnhancementAttribute {
    private static final long serialVersionUID = 8683763773069620584L;

    public static final String TYPE = Stationary.class.getSimpleName();

    public Stationary() {
        super(60, 0, 500, Integer.MAX_VALUE, 0, 0, 0, 0, 0, -1.0, false );
    }

    @Override
    public boolean isToRemove(final GameObject parent, final Set<String> currentAttributeTypes) {
        if ( isPermanent() ) { return false; }
        if ( _turnsLeft <= 0 ) { return true; }
        return false;
    }

    @Override
    public String getInfoString() {
        // Info text is just the fixed name, with no extra tags.
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Stationary";
    }

    @Override
    public String getDescriptionHtml() {
        return getCantMoveDescription();
    }
}
