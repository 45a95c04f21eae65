/*
 * Defines the complete seal trophy, which no game object can use and which cannot be dropped, with
 * all-zero parent values. Its description ends with its own italic flavour line, different from
 * the pieces' line. The display name "Complete Seal" and the TYPE string set it apart from both
 * pieces.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonStatueSealWholeItem extends ItemAttribute {

    private static final long serialVersionUID = 8022759247452860019L;
    /**
     * Evaluates to "DragonStatueSealWholeItem", the key other code can pass to type-based lookups.
     */
    public final static String TYPE = DragonStatueSealWholeItem.class.getSimpleName();

    public DragonStatueSealWholeItem() {
        super(
            0,
            0,
            0,
            0,
            0,
            0.0,
            0,
            false
        );
    }
    
    @Override
    public String getNameString() { return "Complete Seal"; }
    
    @Override
    public String getDescriptionHtml() { 
        return getItemDescriptionStartTag() + 
                getBonusesDescription() + 
                getSimulatedAttributesDescription() + 
                "<i>A complete seal! What mystery will it open?</i><br>" +  
                getItemDescriptionEndTag(); 
    }

    @Override
    public String getItemType() { return "trophy"; }

    @Override
    public int getItemRarity() { return 10; }
    
    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) { return false; }

    @Override
    public boolean isDroppable() { return false; }

    
}
