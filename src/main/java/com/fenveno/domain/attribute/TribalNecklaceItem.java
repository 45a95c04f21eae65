/*
 * Defines a rarity-1 amulet that only spellcasters can wear; while worn it supplies
 * MindSpellsImmunity through createSimulatedAttributes. Its description is assembled from the
 * shared item description pieces.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class TribalNecklaceItem extends ItemAttribute {

  private static final long serialVersionUID = -5821135487620303346L;

  public final static String TYPE = TribalNecklaceItem.class.getSimpleName();

  public TribalNecklaceItem() {
    super(0,
          0,
          0,
          1,
          0,
          0.0,
          200,
          false
    );
  }

  @Override
  public String getNameString() {
    return "Tribal Necklace";
  }

  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag() +
           getBonusesDescription() +
           getSimulatedAttributesDescription() +
           getOnlySpellcasterCanUseDescription() +
           getItemDescriptionEndTag();
  }

  @Override
  public String getItemType() {
    return "amulet";
  }

  @Override
  public int getItemRarity() {
    return 1;
  }

  @Override
  public boolean isUseableByGameObject(GameObject gameObject) {
    // The spellcaster check runs first, so non-spellcasters are turned away before the base class
    // usability rules are consulted at all.
    if (!gameObject.isSpellcaster()) {
      return false;
    }
    return super.isUseableByGameObject(gameObject);
  }

  @Override
  public Attribute[] createSimulatedAttributes(GameObject gameObject) {
    // Builds a new MindSpellsImmunity on every call, so no two wearers share one attribute
    // instance.
    return new Attribute[] {
            new MindSpellsImmunity() };
  }

}
