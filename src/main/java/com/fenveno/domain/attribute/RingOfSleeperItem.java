/*
 * A ring item that grants MassNightmaresSpell and can be used only by spellcasters that are not
 * holy. isUseableByGameObject applies those two checks before the base class's own usability
 * check, and getDescriptionHtml adds matching text for both restrictions, so the rule and its
 * description must change together.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfSleeperItem extends ItemAttribute {
    
    private static final long serialVersionUID = 36543414901022438L;
    
    public static final String TYPE = RingOfSleeperItem.class.getSimpleName();
    
    public RingOfSleeperItem() {
        super(0, 0, 0, 0, 2, 0.0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Ring of Sleeper";
    }

    @Override
    public String getDescriptionHtml() {
        // The spellcaster and holy notes here describe the two early returns in
        // isUseableByGameObject.
        return getItemDescriptionStartTag() + 
        getBonusesDescription() + 
        getSimulatedAttributesDescription() + 
        getOnlySpellcasterCanUseDescription() +
        getHolyCannotUseDescription() +
        getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "ring";
    }

    @Override
    public int getItemRarity() {
        return 4;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // Non-spellcasters are rejected first, so isHoly is never consulted for them; a null
        // gameObject throws here.
        if (!gameObject.isSpellcaster()) {
            
            return false;
        }
        
        if (gameObject.isHoly()) {
            return false;
        }
        
        // Only a non-holy spellcaster reaches the base class's check, which can still refuse the
        // item.
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // A fresh MassNightmaresSpell is created per call, so holders do not share spell state.
        final Attribute[] generatedAttributes = new Attribute[]{ new MassNightmaresSpell() };
        
        return generatedAttributes;
    }

}
