/*
 * Declares a ranged attack attribute whose settings are fixed by its no-argument constructor. Its
 * description joins the attacks-count text with the 1-point ranged poison-acid damage text, and
 * its info string appends the range tag to the name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class AcidSpitRangedAttack extends RangedAttackAttribute {

  private static final long serialVersionUID = -8006917437959647131L;

  public static final String TYPE = AcidSpitRangedAttack.class.getSimpleName();


  public AcidSpitRangedAttack() {
    super(1, Integer.MAX_VALUE, false, 7.0, false, 511);
  }


  @Override
  public String getDescriptionHtml() {

    return getAttacksCountDescription() +
           getPoisonAcidDamageRangedDescription(1);

  }

  @Override
  public String getInfoString() {
    return getNameString() + " (" + getRangeTag() + ")";
  }

  @Override
  public String getNameString() {
    return "Acid Spit";
  }

}
