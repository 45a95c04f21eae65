/*
 * Defines a headgear item that grants the simulated HeadHunter attribute and refuses spellcasters
 * and holy units. Its HTML description is built from inherited fragments in a fixed order. The
 * usability check rejects on those two traits first, then defers to the base item rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DeathWarriorHelmetItem extends ItemAttribute
{
    private static final long serialVersionUID = 8966528803447260875L;

    public static final String TYPE = DeathWarriorHelmetItem.class.getSimpleName ();

    public DeathWarriorHelmetItem ()
    {
        super(1, 1, 0, 0, 0, 0.0, 1200, false);
    }

    public String getNameString ()
    {
        return "Death's Warrior Helmet";
    }

    public String getDescriptionHtml ()
    {
        // The fragments are joined in this order between the start and end tags, and the two
        // cannot-use lines match the checks in isUseableByGameObject.
        return getItemDescriptionStartTag () +
                getBonusesDescription () +
                getSimulatedAttributesDescription () +
                getImmunityToFearDescription () +
                getSpellcasterCannotUseDescription() +
                getHolyCannotUseDescription() +
                getItemDescriptionEndTag ();
    }

    public String getItemType ()
    {
        return "headgear";
    }

    public boolean isUseableByGameObject (GameObject gameObject)
    {
        // The spellcaster and holy checks run first, so either trait rejects the unit even when
        // the base item rules would accept it.
        if (gameObject.isSpellcaster ())
        {
            return false;
        }

        if (gameObject.isHoly ())
        {
            return false;
        }

        return super.isUseableByGameObject (gameObject);
    }

    public Attribute[] createSimulatedAttributes (GameObject gameObject)
    {
        // A new HeadHunter is built on every call, so no two units share one attribute instance.
        return new Attribute[]{
                new HeadHunter()
        };
    }

    public int getItemRarity ()
    {
        return 3;
    }
}
