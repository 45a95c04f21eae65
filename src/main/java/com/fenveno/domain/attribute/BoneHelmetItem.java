/*
 * Defines a rarity-2 headgear item limited to Necromancers, Vampires, Skeletons and Zombies that
 * grants its wearer the BansheeScreamWaveSpell attribute. Its description joins the inherited
 * bonus, simulated-attribute and race-restriction fragments between the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BoneHelmetItem extends ItemAttribute {

    // FIELDS
    private static final long serialVersionUID = 7082889831770955495L;
    public static final String TYPE = BoneHelmetItem.class.getSimpleName();

    // CONSTRUCTOR
    public BoneHelmetItem() {
        super(0, 1, 0, 1, 0, 0.0d, 1000, true);
    }

    // BUSINESS METHODS
    @Override
    public String getNameString() {
        return "Bone Helmet";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyNecromancerVampireSkeletonZombieCanUseDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Races are matched by calling equals on the literal, so a null race is refused. Any of
        // the four listed races returns true directly, and the superclass usability rules are
        // never reached.
        if (!"Necromancers".equals(gameObject.getRace()) && !"Vampires".equals(gameObject.getRace()) && !"Skeletons".equals(gameObject.getRace()) && !"Zombies".equals(gameObject.getRace())) {
            return false;
        }

        return true;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] {new BansheeScreamWaveSpell()};
    }
}
