/*
 * Defines a shield item of rarity 1; its name, type and description follow the same pattern as the
 * weapon items.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class QualityShieldItem extends ItemAttribute {

  private static final long serialVersionUID = -6372234915119824149L;
  public final static String TYPE = QualityShieldItem.class.getSimpleName();
  
  public QualityShieldItem() {
    // Moves the single 1 from the first base argument, where the sword and axe put it, to the
    // second; the rest match.
    super(0, 1, 0, 0, 0, 0.0, 100, false);
  }

  @Override
  public String getNameString() {
    return "Quality Shield";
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
    return "shield";
  }

  @Override
  public int getItemRarity() {
    return 1;
  }

}
