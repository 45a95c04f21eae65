package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PoisonAxeItem extends ItemAttribute {
    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = PoisonAxeItem.class.getSimpleName();

    // Constructor
    public PoisonAxeItem() {
        super(2, 0, 0, 0, 0, 0.00, 600, false);
    }

    @Override
    public String getNameString() {
        return "Poison Axe";
    }
    
    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
            getBonusesDescription() +
            getSimulatedAttributesDescription() +
            getSpellcasterCannotUseDescription() +
            getItemDescriptionEndTag();
    }
    
    @Override
    public String getItemType() {
        return "weapon";
    }
    @Override
    public int getItemRarity() {
        return 2;
    }
    
    /**
     * Spellcasters are turned away here before the superclass check runs. Every other unit gets
     * whatever answer the superclass gives.
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        if(gameObject.isSpellcaster()) {
            return false;
        } else {
            return super.isUseableByGameObject(gameObject);
        }
    }
    
    /**
     * Each call returns a new PoisonousAttack, so the attribute is not shared between holders.
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] { new PoisonousAttack() };
    }
}
