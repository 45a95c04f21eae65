/*
 * Defines a rarity-3 amulet that spellcasters cannot use and that supplies a HeadHunter attribute
 * through createSimulatedAttributes. Its HTML description joins the base class's section builders
 * with a fixed flavor line, so the text includes the spellcaster restriction that
 * isUseableByGameObject enforces.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CatAmuletItem extends ItemAttribute {

    private static final long serialVersionUID = -5809993451566028887L;
    /**
     * Holds the simple class name, "CatAmuletItem".
     */
    public static final String TYPE = CatAmuletItem.class.getSimpleName();

    public CatAmuletItem() {
        super(2, 0, 0, 0, 0, 0, 1000, false);
    }

    @Override
    public String getNameString() {
        return "Cat's Amulet";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getImmunityToFearDescription() + getSpellcasterCannotUseDescription() + "<i>Killing mouses for profit near Maer Korhen.</i><br>" + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "amulet";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // The spellcaster check runs before the inherited rules, so spellcasters are refused
        // whatever the base class would allow.
        if (gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public int getItemRarity() {
        return 3;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Each call builds a new HeadHunter, so separate callers never share one instance.
        return new Attribute[] { new HeadHunter() };
    }
}
