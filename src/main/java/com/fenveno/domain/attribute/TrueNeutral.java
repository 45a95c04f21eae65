/*
 * Defines a team skill whose code here only supplies text: neutral alignment, ignoring other
 * affinity effects, and not being affected by racial-animosity morale. No game effect is applied
 * in this class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * A TrueNeutral attribute (team skill).
 * 
 */
public final class TrueNeutral extends Attribute {

  private static final long serialVersionUID = -2163548459461614630L;

  public final static String TYPE = TrueNeutral.class.getSimpleName();

  public TrueNeutral() {
    super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
  }

  @Override
  public String getDescriptionHtml() {
    return getBecomesNeutralDescription()
           + "&nbsp;\u2022 " + "Ignores other affinity effects<br>"
           + getUnaffectedByRacialAnimosityMoraleDescription();
  }

  @Override
  public String getInfoString() {
    // The "(team skill)" suffix appears only in the info string; getNameString stays plain.
    return getNameString() + " (team skill)";
  }

  @Override
  public String getNameString() {
    return "True Neutral";
  }
}
