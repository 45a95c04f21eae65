/*
 * Weapon item of rarity 3 that simulates a disturbing magic attack and improved magic resistance.
 * Its description is the bonuses and the simulated attributes, wrapped in the item start and end
 * tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShimmerItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = ShimmerItem.class.getSimpleName();

    public ShimmerItem() {
        super(2, 0, 0, -2, 0, 0.0, 1200, false);
    }

    @Override
    public String getNameString() {
        return "Shimmer";
    }

    @Override
    public String getDescriptionHtml() {
        // The description has no usage-restriction section, which matches the usability check
        // below that adds no rule of its own.
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Delegates straight to the base class, so any game object the base accepts can use this
        // item.
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Creates new instances on each call, so each holder gets its own DisturbingMagicAttack
        // and ImprovedMagicResistance objects.
        return new Attribute[]{new DisturbingMagicAttack(), new ImprovedMagicResistance()};
    }
}
