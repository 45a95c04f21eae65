/*
 * A permanent-wound attribute with fixed penalties, which removes itself from any unit that is a
 * Hero.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class Crippled extends EnhancementAttribute {

   private static final long serialVersionUID = -9214846220204521717L;

   public static final String TYPE = Crippled.class.getSimpleName() ;
   
   public Crippled() {
      super(60, 0, 351*10, Integer.MAX_VALUE, 0, 0, 0, 0, -2, -0.30000000000000004, false);
   }

   @Override
   public String getDescriptionHtml() {
      StringBuilder descriptionText = new StringBuilder();
      // After the base bonus text, the description adds italic notes that the wound is cured only
      // in the recruitment screen and that low hit points raise the chance of wounding.
      descriptionText.append(getBonusesDescription())
                     .append("<i>Permanent wounds can be only cured outside of battle (in the recruitment screen)." +
                         "</i><br>" +
                         "<i>Units with low Hit Points have a higher chance of being wounded.</i><br>");
      return descriptionText.toString();
   }

   @Override
   public String getInfoString() {
      return getNameString() + " (permanent wound)";
   }

   @Override
   public String getNameString() {
      return "Crippled";
   }
   
   @Override
   public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
      // Having Hero is enough to remove Crippled; without Hero, the base class decides.
      if (currentAttributeTypes.contains(Hero.TYPE)) {
         return true;
      }
      return super.isToRemove(gameObject, currentAttributeTypes);
   }

}
