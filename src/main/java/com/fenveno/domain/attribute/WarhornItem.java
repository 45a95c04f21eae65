/*
 * An artefact item named Warhorn, with rarity 2, that spellcasters cannot use. Its description
 * wraps the base-class fragments for bonuses, simulated attributes and the spellcaster restriction
 * in the item start and end tags. Its simulated attributes are a RallySpell and a Brave.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class WarhornItem extends ItemAttribute
{
    private static final long serialVersionUID = -3941898425273936242L;
    
    public static final String TYPE = WarhornItem.class.getSimpleName();

    public WarhornItem()
    {
        super(0,0,0,0,2, 0,600, false);
    }

    @Override
    public String getNameString()
    {
        return "Warhorn";
    }

    @Override
    public String getDescriptionHtml()
    {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getSpellcasterCannotUseDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType()
    {
        return "artefact";
    }
    
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // Spellcasters are refused before the base check runs, so only non-spellcasters reach the
        // base usability rules.
        if (gameObject.isSpellcaster()) return false;
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // Each call builds a new array with new instances. The gameObject argument is not used.
        return new Attribute[] {
                new RallySpell(),
                new Brave()
        };
    }

    @Override
    public int getItemRarity()
    {
        return 2;
    }
}
