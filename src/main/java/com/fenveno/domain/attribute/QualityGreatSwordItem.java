/*
 * Defines a two-handed weapon item of rarity 1, whose HTML description joins four inherited
 * fragments in a fixed order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class QualityGreatSwordItem extends ItemAttribute {
  
  private static final long serialVersionUID = -3941898425273936242L;
  public final static String TYPE = QualityGreatSwordItem.class.getSimpleName();
  
  public QualityGreatSwordItem() {
    // Differs from the axe and sword only in its first base value (2 instead of 1) and its seventh
    // (200 instead of 100).
    super(2, 0, 0, 0, 0, 0.0, 200, false);
  }

  @Override
  public String getNameString() {
    return "Quality Great Sword";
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
    return "two-handed weapon";
  }

  @Override
  public int getItemRarity() {
    return 1;
  }
  
}
