/*
 * Defines a weapon of rarity 2 that grants a SacrificeSpell to its wielder and that members of the
 * Priests race may not use. The description joins inherited fragments for the bonuses, the granted
 * spell, the evil alignment change and the priest restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Dark Dagger
 */
public final class DarkDaggerItem extends ItemAttribute
{

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = DarkDaggerItem.class.getSimpleName();

    public DarkDaggerItem()
    {
        super(1,
                0,
                0,
                0,
                0,
                0.0,
                400,
                false);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Dark Dagger";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getBecomesEvilDescription() +
                getPriestCannotUseDescription() +
                getItemDescriptionEndTag();
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#getItemType()
     */
    @Override
    public String getItemType()
    {
        return "weapon";
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#getItemRarity()
     */
    @Override
    public int getItemRarity()
    {
        return 2;
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#isUseableByGameObject(com.fenveno.domain.GameObject)
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // Calling equals on the literal keeps a null race from throwing, so such objects fall
        // through to the base rule.
        if ("Priests".equals(gameObject.getRace()))
        {
            return false;
        }

        // Every race other than Priests gets the base class's decision unchanged.
        return super.isUseableByGameObject(gameObject);
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#createSimulatedAttributes(com.fenveno.domain.GameObject)
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // A new SacrificeSpell is created on every call, so each wielder receives its own spell
        // instance.
        return new Attribute[]{new SacrificeSpell()};
    }
}
