/*
 * An artefact item usable only by evil units, which grants a simulated ImprovedMagicResistance
 * attribute. Its description lists the bonuses, the simulated attribute and the evil-only
 * restriction between the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DemonFlowerItem extends ItemAttribute
{
    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = DemonFlowerItem.class.getSimpleName ();

    public DemonFlowerItem ()
    {
        super(0, 1, 0, 0, 0, 0., 1000, true);
    }

    public String getNameString ()
    {
        return "Demonic Flower";
    }

    public String getDescriptionHtml ()
    {
        return getItemDescriptionStartTag () +
               getBonusesDescription () +
               getSimulatedAttributesDescription () +
               getOnlyEvilCanUseDescription () +
               getItemDescriptionEndTag ();
    }

    public String getItemType ()
    {
        return "artefact";
    }

    public int getItemRarity ()
    {
        return 2;
    }

    public boolean isUseableByGameObject (GameObject gameObject)
    {
        // The evil check runs before the base item rules, so a non-evil unit is refused regardless
        // of them.
        if (!gameObject.isEvil ())
        {
            return false;
        }

        return super.isUseableByGameObject (gameObject);
    }

    public Attribute[] createSimulatedAttributes (GameObject gameObject)
    {
        // A new ImprovedMagicResistance is created on each call, so units never share one
        // instance.
        return new Attribute[]{new ImprovedMagicResistance ()};
    }
}
