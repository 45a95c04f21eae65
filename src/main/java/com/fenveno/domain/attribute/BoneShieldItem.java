/*
 * Defines a rarity-2 shield item whose only simulated attribute is Bloodlust. Its HTML description
 * is built from the inherited start, bonus, simulated-attribute and end fragments, and usability
 * is left to the inherited rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BoneShieldItem extends ItemAttribute {
  private static final long serialVersionUID = -6372234915119824149L;
  public static final String TYPE = BoneShieldItem.class.getSimpleName();

  public BoneShieldItem() {
    super(1, 1, 0, 0,0, 0.0,600,false);
  }

  @Override
  public String getNameString() {
    return "Bone Shield";
  }

  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag()+getBonusesDescription()+getSimulatedAttributesDescription()+getItemDescriptionEndTag();
  }

  @Override
  public String getItemType() {
    return "shield";
  }

  @Override
  public int getItemRarity() {
    return 2;
  }

  @Override
  public Attribute[] createSimulatedAttributes(final GameObject gameObjectIgnored) {
    // Each call returns a fresh Bloodlust instance, independent of the passed game object.
    return new Attribute[] {
        new Bloodlust()
    };
  }
}
