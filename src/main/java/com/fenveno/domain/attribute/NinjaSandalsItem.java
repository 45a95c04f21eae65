/*
 * Defines ninja-only shoes that grant floating while worn. Usability uses the same race gate as
 * the flails, and the item is tied to one allowed product id. Here the usability override comes
 * last in the class, which does not change how it behaves.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NinjaSandalsItem extends ItemAttribute {

    private static final long serialVersionUID = 4259109637988147680L;

    public static final String TYPE = NinjaSandalsItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NinjaSandalsItem() {
        // Unlike the flails, the bonus goes in the second argument rather than the first.
        super(0, 1, 0, 0, 0, 0.0, 400, false);
    }

    @Override
    public String getNameString() {
        return "Ninja's Sandals";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getOnlyNinjaCanUseDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public String[] getAllowedProductIds() {        
        // A fresh array on each call, so no caller sees another's changes.
        return new String[] {
                "AOFSHINOBI"
            };    
    }


    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // A new Floating instance is made on every call, so each wearer has its own.
        return new Attribute[] { 
                new Floating(),
        };
    }

    @Override
    public String getItemType() {
        return "shoes";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // The literal-first equals turns a null race into false rather than an exception. Only the
        // "Ninjas" race goes on to the base check.
        if (!"Ninjas".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

}
