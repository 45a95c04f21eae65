/*
 * Defines a trophy seal piece that no game object can use and that cannot be dropped, with every
 * value passed to the parent set to zero. Its description places a fixed italic flavour line
 * between the simulated-attribute text and the end tag. TYPE carries the simple class name for
 * type-string checks.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DragonStatueSealPiece1Item extends ItemAttribute {

    private static final long serialVersionUID = 408284561595559533L;
    /**
     * Evaluates to "DragonStatueSealPiece1Item", which keeps this piece distinct from the second
     * piece even though both show the name "Seal Piece".
     */
    public final static String TYPE = DragonStatueSealPiece1Item.class.getSimpleName();

    public DragonStatueSealPiece1Item() {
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
    public String getNameString() { return "Seal Piece"; }
    
    @Override
    public String getDescriptionHtml() { 
        return getItemDescriptionStartTag() + 
                getBonusesDescription() + 
                getSimulatedAttributesDescription() + 
                "<i>A mysterios piece of a seal.</i><br>" +  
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
