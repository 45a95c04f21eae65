/*
 * Defines a rarity-2 armour item that only Necromancers, Vampires, Skeletons and Zombies can use.
 * It grants its wearer the DespairAttack and Spikes attributes through createSimulatedAttributes.
 * Its HTML description is stitched together from inherited helper fragments placed between the
 * item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BoneArmorItem extends ItemAttribute {

    // FIELDS
    private static final long serialVersionUID = -3941898425273936242L;
    public static final String TYPE = BoneArmorItem.class.getSimpleName();

    // CONSTRUCTOR
    public BoneArmorItem() {
        super(0, 2, 1, 1, 0, 0.0d, 1600, true);
    }

    // BUSINESS METHODS
    @Override
    public String getNameString() {
        return "Bone Armour";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyNecromancerVampireSkeletonZombieCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "armour";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Race strings are compared by calling equals on the literal, so a null race fails every
        // check and the item is refused. A matching race returns true without consulting the
        // superclass usability rules.
        if (!"Necromancers".equals(gameObject.getRace()) && !"Vampires".equals(gameObject.getRace()) && !"Skeletons".equals(gameObject.getRace()) && !"Zombies".equals(gameObject.getRace())) {
            return false;
        }

        return true;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] {new DespairAttack(), new Spikes()};
    }
}
