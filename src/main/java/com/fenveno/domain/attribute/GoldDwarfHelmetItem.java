/*
 * An equippable headgear item with rarity 10. It grants Transmutation and MindSpellsImmunity.
 * isUseableByGameObject limits it to Dwarves that are not spellcasters, and the description adds
 * lines stating both limits.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * An item attribute implementing the "Golden Dwarf Helmet" artifact
 */
public final class GoldDwarfHelmetItem extends ItemAttribute
{

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = GoldDwarfHelmetItem.class.getSimpleName();

    public GoldDwarfHelmetItem()
    {
        // The base-class bonus values are 0, 2, 1 and then zeros, and the final flag is false.
        super(0, 2, 1, 0, 0, 0d, 0, false);
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Golden Dwarf Helmet";
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() +
                getSpellcasterCannotUseDescription() + getOnlyDwarfCanUseDescription() + getItemDescriptionEndTag();
    }

    /** {@inheritDoc} */
    @Override
    public String getItemType()
    {
        return "headgear";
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

        // Only a non-spellcaster Dwarf reaches the base-class check, which can still reject it.
        return super.isUseableByGameObject(gameObject);
    }

    /** {@inheritDoc} */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // New Transmutation and MindSpellsImmunity instances are built on each call.
        return new Attribute[] { new Transmutation(), new MindSpellsImmunity() };
    }

    /** {@inheritDoc} */
    @Override
    public int getItemRarity()
    {
        return 10;
    }
}
