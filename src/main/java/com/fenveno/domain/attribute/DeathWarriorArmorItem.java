/*
 * Defines an armour item of rarity 3 that grants DespairAttack and Unbreakable to its wearer and
 * is barred to spellcasters and holy objects. isUseableByGameObject applies the two bans before
 * deferring to the base rule. getDescriptionHtml lists the bonuses, the granted attributes, fear
 * immunity and both restrictions.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Death Warrior Armour
 */
public final class DeathWarriorArmorItem extends ItemAttribute
{

    private static final long serialVersionUID = 1338501742503639558L;

    public static final String TYPE = DeathWarriorArmorItem.class.getSimpleName();

    public DeathWarriorArmorItem()
    {
        super(2, 
                2,
                0,
                0,
                0,
                0.0,
                2000,
                false);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Death's Warrior Armour";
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
                getImmunityToFearDescription() +
                getSpellcasterCannotUseDescription() +
                getHolyCannotUseDescription() +
                getItemDescriptionEndTag();
    }


    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#getItemType()
     */
    @Override
    public String getItemType()
    {
        return "armour";
    }
    
    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#getItemRarity()
     */
    @Override
    public int getItemRarity()
    {
        return 3;
    }
    
    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#isUseableByGameObject(com.fenveno.domain.GameObject)
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // Either ban alone is enough to refuse the item. For example, a holy non-spellcaster
        // passes this first check and is refused by the second.
        if (gameObject.isSpellcaster())
        {
            return false;
        }
        
        if (gameObject.isHoly())
        {
            return false;
        }
        
        // Only objects that are neither spellcasters nor holy reach the base class rule.
        return super.isUseableByGameObject(gameObject);
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#createSimulatedAttributes(com.fenveno.domain.GameObject)
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // Both attributes are newly built on every call, whichever object wears the armour.
        return new Attribute[]{new DespairAttack(), new Unbreakable()};
    }

}
