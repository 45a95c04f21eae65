/*
 * Defines a sea-folk-only artefact item with rarity 10. Its HTML description is built from the
 * base class's description pieces. createSimulatedAttributes returns one new TerrorGlobal on each
 * call.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BlackPearlItem extends ItemAttribute {
    private static final long serialVersionUID = 6371768893324614225L;
    public static final String TYPE = BlackPearlItem.class.getSimpleName();

    public BlackPearlItem() {
        super(0, 0, 0, 1, 3, 0.0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Black Pearl";
    }

    @Override
    public String getDescriptionHtml() {
        // The pieces are joined in a fixed order between the start and end tags, so the sea-folk
        // restriction note appears last.
        return getItemDescriptionStartTag()
                + getBonusesDescription()
                + getSimulatedAttributesDescription()
                + getOnlySeaFolkCanUseDescription()
                + getItemDescriptionEndTag();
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
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Non-sea-folk objects are rejected here before any base-class usability rules run; sea
        // folk must still pass those rules.
        if (!gameObject.isSeaFolk()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[]{
                new TerrorGlobal()
        };
    }
}
