/*
 * Defines an enhancement attribute whose description promises recruited units a one-time
 * experience bonus that does not stack. The bonus size is kept in a public constant, so the text
 * and any code that applies the bonus can read the same number.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * A Tutor attribute
 * 
 */
public final class Tutor extends EnhancementAttribute {

  private static final long serialVersionUID = -9214846220204521717L;

  public final static String TYPE = Tutor.class.getSimpleName();

  /**
   * Public and static, so it can be read without an instance; changing it also changes the number
   * shown in the description.
   */
  public final static int EXPERIENCEPOINTS_BONUS = 100;

  public Tutor() {
    super(60, 0,
          0, Integer.MAX_VALUE, 0,
          0, 0, 0, 0,
          0.0,
          false);
  }

  @Override
  public String getDescriptionHtml() {
    // The description only states the no-stacking rule; nothing in this class enforces it.
    return "&nbsp;\u2022 Recruited units receive +" + EXPERIENCEPOINTS_BONUS + " Experience Points (once)<br>"
           + "&nbsp;\u2022 Multiple Tutors don't stack<br>"
           + "&nbsp;\u2022 <i>Does not stack with other Experience Point bonuses</i>" + "<br>";
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    return "Tutor";
  }

}
