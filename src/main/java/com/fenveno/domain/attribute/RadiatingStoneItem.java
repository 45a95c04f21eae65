/*
 * A trophy item limited to Undead and one named non-renameable unit. It poisons any bearer that
 * can be poisoned and cannot be dropped. isUseableByGameObject decides who may carry it, and
 * createSimulatedAttributes adds Poisoned only for poisonable bearers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * RadiatingStone item. Poisons bearers that can be poisoned; usable by Undead.
 */
public final class RadiatingStoneItem extends ItemAttribute {

    private static final long serialVersionUID = -1409741447678067671L;

    public static final String TYPE = RadiatingStoneItem.class.getSimpleName();

    public RadiatingStoneItem() {
        super(1, 1, 2, 0, 0, 0, 0, false);
    }

    public String getNameString() {
        return "Radiating Stone";
    }

    public String getDescriptionHtml() {

        return new StringBuilder()
                .append(getItemDescriptionStartTag())
                .append(getBonusesDescription())
                .append(getSimulatedAttributesDescription())
                .append(getOnlyUndeadCanUseDescription())
                .append("<i>This mysterious green stone radiates a toxic aura that can poison</i><br><i>all living beings, but strengthen unnatural ones.</i><br>")
                .append(getItemDescriptionEndTag())
                .toString();
    }

    public String getItemType() {
        return "trophy";
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // only poisonable bearers get poisoned
        if (gameObject != null && gameObject.isPoisonable(true)) {
            // The Poisoned attribute is built with Integer.MAX_VALUE.
            return new Attribute[] { new Poisoned(Integer.MAX_VALUE) };
        }
        return null;
    }

    @Override
    public int getItemRarity() {
        // At 10 this is the highest rarity among the items here; the others return 1, 2 or 4.
        return 10;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {

        // only Undead, or the non-renameable Gilrock who is not a dwarf mutant
        if (gameObject.hasActiveAttribute(Undead.TYPE)) {
            return true;
        }
        else if (!gameObject.canBeRenamed() && gameObject.getName().equals("Gilrock") && !"dwarfmutant".equals(gameObject.getType())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDroppable() {
        // Always false, so once equipped the stone stays with its bearer as far as this check is
        // concerned.
        return false;
    }
}
