/*
 * Defines a rarity-10 two-handed weapon item that only greenskin game objects can use and that
 * grants DoubleDamage and KillingBlow as simulated attributes. Its HTML description joins
 * inherited fragments in a fixed order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BloodyAxeItem extends ItemAttribute {
  private static final long serialVersionUID = -3941898425273936242L;
  public static final String TYPE = BloodyAxeItem.class.getSimpleName();

  public BloodyAxeItem() {
    super(3, 0, 1, 0, 5, 0.0, 0,false);
  }

  @Override
  public String getNameString() {
    return "Bloody Axe";
  }

  @Override
  public String getItemType() {
    return "two-handed weapon";
  }

  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag()+getBonusesDescription()+getSimulatedAttributesDescription()+getOnlyGreenskinsCanUseDescription()+getItemDescriptionEndTag();
  }

  @Override
  public int getItemRarity() {
    return 10;
  }

  @Override
  public boolean isUseableByGameObject(final GameObject gameObject) {
    // The greenskin check runs first, so the inherited usability rules are reached only for
    // greenskins.
    if(gameObject.isGreenskin()==false){
      return false;
    }
    return super.isUseableByGameObject(gameObject);
  }

  @Override
  public Attribute[] createSimulatedAttributes(final GameObject gameObjectIgnored) {
    // Each call builds a new array with new attribute instances and never reads the game object
    // argument.
    return new Attribute[] {
        new DoubleDamage(),
        new KillingBlow()
    };
  }
}
