/*
 * A ranged-attack attribute that gives a chance of inflicting a permanent wound. Within this class
 * it only builds its name and description text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class CripplingShot extends Attribute {
   private static final long serialVersionUID = 8378946881459454458L;

   public static final String TYPE = CripplingShot.class.getSimpleName() ;
   
   /**
    * Used here only to build the description's wound-chance line.
    */
   public static final double PERMANENT_WOUND_CHANCE = 0.5;

   public CripplingShot() {
      super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
   }

   @Override
   public String getDescriptionHtml() {
      StringBuilder descriptionText = new StringBuilder();
      // The description states the wound chance, then that only targets without a permanent wound
      // qualify, then that only ranged attacks trigger it.
      descriptionText.append(getPermanentWoundChanceDescription(PERMANENT_WOUND_CHANCE))
                     .append(getOnlyTargetsWithoutPermanentWoundDescription())
                     .append(getOnlyRangedAttacksDescription());
      return descriptionText.toString();
   }

   @Override
   public String getInfoString() {
      return getNameString();
   }
   
   @Override
   public String getNameString() {
      return "Crippling Shot (ranged attack)" ;
   }
}
