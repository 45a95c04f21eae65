/*
 * Artefact item restricted to greenskin units that grants BattleFrenzyAura while equipped; its
 * description combines the bonuses, the aura and the greenskin-only note between the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class WarDrumItem extends ItemAttribute {

    private static final long serialVersionUID = 6371768893324614225L;
    public static final String TYPE = WarDrumItem.class.
            getSimpleName();

    public WarDrumItem() {
        super(0, 0, 0, 0, 2,
                0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Clan's War Drum";
    }

    @Override
    public String getDescriptionHtml() {
        // Sections follow a fixed order: start tag, bonuses, simulated attributes, restriction,
        // end tag.
        return new
                StringBuilder().append(getItemDescriptionStartTag()).
                append(getBonusesDescription()).append(
                        getSimulatedAttributesDescription()).
                append(getOnlyGreenskinsCanUseDescription()).append(
                        getItemDescriptionEndTag()).
                toString();
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // A unit that is not a greenskin is refused before the inherited checks run.
        if (!gameObject.isGreenskin()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // A new aura instance is returned on every call.
        return new Attribute[]{new BattleFrenzyAura()};
    }
}
