/*
 * A two-handed weapon item with rarity 3 that grants TripleDamage. isUseableByGameObject limits it
 * to Dwarves that are not spellcasters before deferring to the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * An item attribute implementing the "Golden Axe" artifact
 */
public final class GoldenAxeItem extends ItemAttribute
{

    private static final long serialVersionUID = -6171237637169109529L;

    public static final String TYPE = GoldenAxeItem.class.getSimpleName();

    public GoldenAxeItem()
    {
        // The base-class values are 2, 0, 0, 0, 3, 0 and 1800, and the final flag is false.
        super(2, 0, 0, 0, 3, 0, 1800, false);
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Golden Axe";
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + getOnlyDwarvesCanUseDescription() + getItemDescriptionEndTag() + "<i>Now, where is Death Adder?!</i><br>";
    }

    /** {@inheritDoc} */
    @Override
    public String getItemType()
    {
        return "two-handed weapon";
    }

    /** {@inheritDoc} */
    @Override
    public int getItemRarity()
    {
        return 3;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // cannot be used by Spellcaster units
        if (gameObject.isSpellcaster())
        {
            // Spellcasters are rejected first, whatever their race.
            return false;
        }

        // only Dwarves can equip this
        if (!"Dwarves".equals(gameObject.getRace()))
        {
            return false;
        }

        // Only a non-spellcaster Dwarf reaches this point, and the base-class check can still
        // reject it.
        return super.isUseableByGameObject(gameObject);
    }

    /** {@inheritDoc} */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // A new TripleDamage instance is built on each call.
        return new Attribute[] { new TripleDamage() };
    }

}
