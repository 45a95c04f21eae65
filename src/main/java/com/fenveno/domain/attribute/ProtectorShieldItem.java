/*
 * A shield item that grants Projectiles Resistance. createSimulatedAttributes supplies that
 * attribute, and getDescriptionHtml lists bonuses and simulated attributes between the item start
 * and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * ProtectorShield item. Gives projectile resistance.
 */
public final class ProtectorShieldItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = ProtectorShieldItem.class.getSimpleName();

    public ProtectorShieldItem() {
        super(0, 2, 0, 0, 0, -0.20d, 1000, false);
    }

    public String getNameString() {
        return "Protector Shield";
    }

    public String getDescriptionHtml() {
        return new StringBuilder()
                .append(getItemDescriptionStartTag())
                .append(getBonusesDescription())
                .append(getSimulatedAttributesDescription())
                .append(getItemDescriptionEndTag())
                .toString();
    }

    public String getItemType() {
        return "shield";
    }

    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // The bearer argument is ignored: every call returns a new ProjectilesResistance, so each
        // bearer gets its own instance.
        return new Attribute[] { new ProjectilesResistance() };
    }

    @Override
    public int getItemRarity() {
        return 2;
    }
}
