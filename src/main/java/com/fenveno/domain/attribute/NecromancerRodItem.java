/*
 * Defines a staff that only members of the "Necromancers" race can use, granting a lifedrain
 * attack while held. Its tooltip joins the base bonus and attribute sections with a
 * necromancer-only line, and the race test comes before the base usability rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NecromancerRodItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = NecromancerRodItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NecromancerRodItem() {
        super(0, 0, 1, 2, 0, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Necromancer's Rod";
    }

    @Override
    public String getDescriptionHtml() {
        // The necromancer-only line comes after the bonuses and attributes and before the end tag.
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getOnlyNecromancerCanUseDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "staff";
    }

    @Override
    public int getItemRarity() {
        return 2;    
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // The literal comes first in equals, so a null race returns false here and throws no
        // exception.
        if (!"Necromancers".equals(gameObject.getRace())) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new attack built with argument 1 is created on every call, so holders never share an
        // instance.
        Attribute lifeDrainAttack = new LifedrainAttack(1);
        
        return new Attribute[] {
            lifeDrainAttack,
            
        };
    }    

}
