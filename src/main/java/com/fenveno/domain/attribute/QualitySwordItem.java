/*
 * Defines a one-handed weapon item of rarity 1 with a constant name and an HTML description built
 * from inherited parts.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class QualitySwordItem extends ItemAttribute {
  
  private static final long serialVersionUID = -3941898425273936242L;
  public final static String TYPE = QualitySwordItem.class.getSimpleName();
  
  public QualitySwordItem() {
    super(1, 0, 0, 0, 0, 0.0, 100, false);
  }

  @Override
  public String getNameString() {
    return "Quality Sword";
  }

  @Override
  public String getDescriptionHtml() {
    // The order matters: start tag first and end tag last, with bonuses before simulated
    // attributes in between.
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
