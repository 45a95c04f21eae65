/*
 * Defines a headgear item limited to spellcasters who are not evil, granting regeneration and a
 * heal spell while held. Its tooltip adds an evil-cannot-use line to the usual bonus and attribute
 * sections, and the usability check applies both restrictions before it defers to the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NatureCrownItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = NatureCrownItem.class.getSimpleName();

    /**
     * Constructor
     */
    public NatureCrownItem() {
        super(0, 0, 0, 2, 0, 0.0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Nature Crown";
    }

    @Override
    public String getDescriptionHtml() {
        // The evil restriction line sits after the spellcaster line and before the end tag,
        // matching the order of the checks in isUseableByGameObject.
        return getItemDescriptionStartTag()
               + getBonusesDescription()
               + getSimulatedAttributesDescription()
               + getOnlySpellcasterCanUseDescription()
               + getEvilCannotUseDescription()
               + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // The spellcaster test runs first and the evil test second, so the base check runs only
        // for a caster who is not evil.
        if (!gameObject.isSpellcaster()) {
            return false;
        }
        if (gameObject.isEvil()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {

        // Both attributes are built fresh on each call, so every wearer gets its own instances.
        return new Attribute[] {
                new Regeneration(),
                new HealSpell(),
        };
    }

    @Override
    public int getItemRarity() {
        return 10;
    }
}
