/*
 * Defines a rarity 10 trophy item with fixed flavour text that no game object can use and that
 * cannot be dropped. Its constructor passes zero for every numeric argument to ItemAttribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MoonKeyItem extends ItemAttribute {

    private static final long serialVersionUID = 4961401862302351097L;
    public static final String TYPE = MoonKeyItem.class.getSimpleName();
 
    public MoonKeyItem() {
        super(0, 0, 0, 0, 0, 0d, 0, false);
    }
 
    @Override
    public String getNameString() {
        return "Moon Key";
    }
 
    @Override
    public String getDescriptionHtml() {
        return  getItemDescriptionStartTag()
                + getBonusesDescription()
                + getSimulatedAttributesDescription()
                + "<i>This mysterious key shines in moonlight.</i>" + "<br>"
                + "<i>What door will it open?</i>" + "<br>"
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "trophy";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }
    
    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Rejects every object without consulting the inherited check.
        return false;
    }   

    @Override
    public boolean isDroppable() {
        // Fixed to false, whatever the key's state or holder.
        return false;
    }
    
}
