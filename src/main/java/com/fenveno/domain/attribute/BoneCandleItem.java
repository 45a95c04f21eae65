/*
 * Defines a rarity-2 artefact that grants the ControlUndeadSpell attribute and is refused to
 * non-spellcasters and to Priests. Its description also states that the wearer becomes evil. The
 * usability checks reject by these two rules first and only then defer to the inherited rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BoneCandleItem extends ItemAttribute {

    // FIELDS
    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = BoneCandleItem.class.getSimpleName();

    // CONSTRUCTOR
    public BoneCandleItem() {
        super(0, 0, 0, 1, 0, 0.0d, 1000, false);
    }

    // BUSINESS METHODS
    @Override
    public String getNameString() {
        return "Bone Candle";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getBecomesEvilDescription() + getOnlySpellcasterCanUseDescription() + getPriestCannotUseDescription()
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Both rejections happen before the superclass check, so a spellcasting Priest is refused
        // even where the inherited rules would allow the item.
        if (!gameObject.isSpellcaster())
            return false;
        if ("Priests".equals(gameObject.getRace()))
            return false;
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] {new ControlUndeadSpell()};
    }
    
    @Override
    public int getItemRarity() {
        return 2;
    }    
}
