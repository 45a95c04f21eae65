/*
 * Defines rarity-3 shoes that only non-spellcasters can use and that are tied to a single allowed
 * product id. While worn they supply Regeneration and Stinky through createSimulatedAttributes.
 * The description is assembled from the shared item pieces plus a note that spellcasters cannot
 * use them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class TrollSkinShoesItem extends ItemAttribute {

  private static final long serialVersionUID = -5972830603228257459L;

  public final static String TYPE = TrollSkinShoesItem.class.getSimpleName();

  public TrollSkinShoesItem() {
    super(0,
          1,
          0,
          0,
          0,
          0.0,
          1000,
          false
    );
  }

  @Override
  public String getNameString() {
    return "Troll's Skin Shoes";
  }

  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag() +
           getBonusesDescription() +
           getSimulatedAttributesDescription() +
           getSpellcasterCannotUseDescription() +
           getItemDescriptionEndTag();
  }

  @Override
  public String[] getAllowedProductIds() {
    // Returns a fresh one-element array on each call, so callers may change it without affecting
    // later calls.
    return new String[] {
            "AOFSHINOBI" };
  }

  @Override
  public Attribute[] createSimulatedAttributes(GameObject gameObject) {
    // Two new attribute instances are created on every call, one of each kind.
    return new Attribute[] {
            new Regeneration(),
            new Stinky() };
  }

  @Override
  public String getItemType() {
    return "shoes";
  }

  @Override
  public int getItemRarity() {
    return 3;
  }

  @Override
  public boolean isUseableByGameObject(GameObject gameObject) {
    // This is the reverse of the spellcaster-only items: here any spellcaster is refused before
    // the base class rules run.
    if (gameObject.isSpellcaster()) {
      return false;
    }
    return super.isUseableByGameObject(gameObject);
  }

}
