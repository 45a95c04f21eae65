/*
 * Defines an armour item of rarity 3 that only spellcasters may wear and that lends its wearer an
 * ImprovedMagicResistance attribute. isUseableByGameObject decides who may equip it, and
 * createSimulatedAttributes supplies the granted attribute. getDescriptionHtml assembles inherited
 * text fragments that describe both.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Crystal Armour
 */
public final class CrystalArmorItem extends ItemAttribute
{

    private static final long serialVersionUID = 7036998692814388076L;

    public static final String TYPE = CrystalArmorItem.class.getSimpleName();

    public CrystalArmorItem()
    {
        super(0, 
                2,
                0,
                1,
                0,
                0.0,
                1200,
                false);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Crystal Armour";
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
                getOnlySpellcasterCanUseDescription() +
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
     * @see com.fenveno.domain.attribute.base.ItemAttribute#isUseableByGameObject(com.fenveno.domain.GameObject)
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // The spellcaster test runs first, so a humanoid that is not a spellcaster is rejected
        // before any of the race checks can accept it.
        if (gameObject.isSpellcaster() == false)
        {
            return false;
        }
        
        // Spellcasters of the four humanoid kinds checked here are accepted at once. Any other
        // spellcaster falls through to the base class rule at the end.
        if (gameObject.isUndeadHumanoid())
        {
            return true;
        }
        
        if (gameObject.isHumanoid())
        {
            return true;
        }
        
        if (gameObject.isGreenskinHumanoid())
        {
            return true;
        }
        
        if (gameObject.isSeaFolkHumanoid())
        {
            return true;
        }
        
        return super.isUseableByGameObject(gameObject);
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#createSimulatedAttributes(com.fenveno.domain.GameObject)
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject)
    {
        // A new ImprovedMagicResistance instance is built on each call, and it is the same kind of
        // attribute whoever the wearer is.
        return new Attribute[]{new ImprovedMagicResistance()};
    }

    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#getItemRarity()
     */
    @Override
    public int getItemRarity()
    {
        return 3;
    }
}
