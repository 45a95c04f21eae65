/*
 * Defines a headgear item of rarity 3, limited to spellcasters, that grants a MindSpellsImmunity
 * attribute to its wearer. Equip eligibility comes from isUseableByGameObject and the granted
 * attribute from createSimulatedAttributes. The HTML description places the inherited bonus,
 * granted-attribute and spellcaster-only fragments between the start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Crystal Cap
 */
public final class CrystalHelmetItem extends ItemAttribute
{

    private static final long serialVersionUID = 1413016620129377825L;

    public CrystalHelmetItem()
    {
        super(0, 
                1,
                0,
                1,
                0,
                0.0,
                800,
                false);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        return "Crystal Cap";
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
        return "headgear";
    }
    
    /**
     * @see com.fenveno.domain.attribute.base.ItemAttribute#isUseableByGameObject(com.fenveno.domain.GameObject)
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject)
    {
        // Non-spellcasters are refused before the race checks, so a sea-folk humanoid without
        // spells, for example, cannot use the cap.
        if (gameObject.isSpellcaster() == false)
        {
            return false;
        }
        
        // Each of these four humanoid kinds returns true at once. A spellcaster that matches none
        // of them gets the base class's answer.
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
        // Builds a fresh MindSpellsImmunity on each call, whichever object is wearing the cap.
        return new Attribute[]{new MindSpellsImmunity()};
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
