/*
 * An equippable weapon item with rarity 10. It grants ShieldBreaker and VorpalBlades through its
 * simulated attributes, and it is allowed for a single product id.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * An item attribute implementing the "Ghost Katana" artifact
 */
public final class GhostKatanaItem extends ItemAttribute
{

    private static final long serialVersionUID = 6350967472943653614L;

    public static final String TYPE = GhostKatanaItem.class.getSimpleName();

    public GhostKatanaItem()
    {
        // The first base-class value is 2, the rest are zero, and the final flag is true.
        super(2, 0, 0, 0, 0, 0, 0, true);
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Ghost Katana";
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
    }

    /** {@inheritDoc} */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // Each call builds new ShieldBreaker and VorpalBlades instances, so callers do not share
        // attribute objects.
        return new Attribute[] { new ShieldBreaker(), new VorpalBlades() };
    }

    /** {@inheritDoc} */
    @Override
    public String[] getAllowedProductIds()
    {
        // A fresh one-element array is returned on each call.
        return new String[] {"AOFSHINOBI"};
    }

    /** {@inheritDoc} */
    @Override
    public String getItemType()
    {
        return "weapon";
    }

    /** {@inheritDoc} */
    @Override
    public int getItemRarity()
    {
        return 10;
    }

}
