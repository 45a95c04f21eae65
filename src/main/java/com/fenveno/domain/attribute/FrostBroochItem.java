/*
 * Defines a rarity-2 "artefact" item that only spellcasters can use and that grants two simulated
 * attributes, an ice bolt spell and cold resistance. Its HTML description is built from base-class
 * fragments placed between the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class FrostBroochItem extends ItemAttribute
{
    private static final long serialVersionUID = -5073798771959430743L;

    public static final String TYPE = FrostBroochItem.class.getSimpleName();

    public FrostBroochItem()
    {
        super(0, 0, 0, 0, 0, 0.0, 600, false);
    }

    @Override
    public String getNameString()
    {
        return "Frost Brooch";
    }

    @Override
    public String getDescriptionHtml()
    {
        // The order of these fragments sets the section order, so the spellcaster-only note
        // follows the simulated attributes.
        return getItemDescriptionStartTag()
                + getBonusesDescription()
                + getSimulatedAttributesDescription()
                + getOnlySpellcasterCanUseDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType()
    {
        return "artefact";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // Non-spellcasters are rejected before the base check runs, and spellcasters must still
        // pass the superclass rules.
        if (!gameObject.isSpellcaster())
        {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // New instances are built on every call, and the game object argument is ignored.
        return new Attribute[]{new IceboltSpell(), new ColdResistance()};
    }

    @Override
    public int getItemRarity()
    {
        return 2;
    }

}
