/*
 * Defines an armour item of rarity 3 that grants improved magic resistance and mind spell immunity
 * as simulated attributes. Its description adds a notice that spellcasters can use it. Its
 * usability check accepts four humanoid kinds before deferring to the base rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MirrorCloakItem extends ItemAttribute {

    private static final long serialVersionUID = -4827957895782006207L;
    public static final String TYPE = MirrorCloakItem.class.getSimpleName();
 
    public MirrorCloakItem() {
        super(0, 1, 0, 0, 0, 0d, 1000, false);
    }
 
    @Override
    public String getNameString() {
        return "Mirror Cloak";
    }
 
    @Override
    public String getDescriptionHtml() {
        return  getItemDescriptionStartTag()
                + getBonusesDescription()
                + getSimulatedAttributesDescription()
                + getSpellcasterCanUseDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "armour";
    }
    
    @Override
    public int getItemRarity() {
        return 3;
    }

    
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Two new attribute instances are created on each call, in this order, for the holder.
        return new Attribute[] { new ImprovedMagicResistance(), new MindSpellsImmunity() };
    }
    
    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Undead, ordinary, greenskin and sea folk humanoids are always accepted. Any other object
        // gets whatever the inherited check returns.
        if (gameObject.isUndeadHumanoid()) {
            return true;
        } else if (gameObject.isHumanoid()) {
            return true;
        } else if (gameObject.isGreenskinHumanoid()) {
        	return true;
        } else if (gameObject.isSeaFolkHumanoid()) {
            return true;
        }
        return super.isUseableByGameObject(gameObject);
    }

}
