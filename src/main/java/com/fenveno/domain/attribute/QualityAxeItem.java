/*
 * Defines an item with a constant name, type "weapon" and rarity 1, whose HTML description is
 * built from inherited pieces.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class QualityAxeItem extends ItemAttribute {
  
  private static final long serialVersionUID = -3941898425273936242L;
  public final static String TYPE = QualityAxeItem.class.getSimpleName();
  
  public QualityAxeItem() {
    // Passes the same eight base values as QualitySwordItem, so those two items differ only in
    // their name.
    super(1, 0, 0, 0, 0, 0.0, 100, false);
  }

  @Override
  public String getNameString() {
    return "Quality Axe";
  }

  @Override
  public String getDescriptionHtml() {
    return
        getItemDescriptionStartTag() +
        getBonusesDescription() +
        getSimulatedAttributesDescription() +
        getItemDescriptionEndTag()
        ;
  }

  @Override
  public String getItemType() {
    return "weapon";
  }

  @Override
  public int getItemRarity() {
    return 1;
  }
  
}
