package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Shield whose special effect is a simulated KillingBlow, which the description lists through
 * getSimulatedAttributesDescription.
 */
public final class WolfShieldItem extends ItemAttribute {

    private static final long serialVersionUID = 3101819758336095208L;

    public static final String TYPE = WolfShieldItem.class.getSimpleName();

    public WolfShieldItem() {
        super(0, 1, 0, 0, 0, 0.30000000000000004, 600, false);
    }

    @Override
    public String getNameString() {
        return "Wolf's Shield";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "shield";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    /**
     * Create simulated attributes from this item.
     * @param gameObject Game Object. The simulated attributes may refer to a property of the game object.
     * @return Simulated attributes of this item.
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // A new KillingBlow is made on every call; the gameObject argument is not used.
        return new Attribute[] { new KillingBlow() };
    }

}
