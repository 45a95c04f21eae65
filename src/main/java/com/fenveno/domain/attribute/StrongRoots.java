/*
 * Defines a fixed enhancement attribute whose HTML description is only its bonus list and whose
 * info string is its display name. All its numeric settings go once to the superclass constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class StrongRoots extends EnhancementAttribute
{
   private static final long serialVersionUID = -9214846220204521717L;
   /**
    * Derived from the simple class name, so renaming the class changes this key.
    */
   public static final String TYPE = StrongRoots.class.getSimpleName();

   public StrongRoots()
   {
      super(60, 0, 0, Integer.MAX_VALUE, 0, 1, 1, 0, 0, 0.0, false);
   }
   
   @Override
   public String getDescriptionHtml()
   {
      return getBonusesDescription();
   }

   @Override
   public String getInfoString()
   {
      return getNameString();
   }

   @Override
   public String getNameString()
   {
      return "Strong Roots";
   }

}
