/*
 * Defines an artefact item attribute of rarity 2. Its HTML description places the bonus text and
 * then the simulated-attributes text between the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class StudyBookItem extends ItemAttribute
{
   private static final long serialVersionUID = -8692481112095434078L;
   public static final String TYPE = StudyBookItem.class.getSimpleName();

   public StudyBookItem()
   {
      super(0, 0, 0, 0, 0, 0.0, 400, false);
   }
   
   @Override
   public String getNameString()
   {
      return "Study Book";
   }

   @Override
   public String getDescriptionHtml()
   {
      return 
         getItemDescriptionStartTag()+
         getBonusesDescription()+
         getSimulatedAttributesDescription()+
         getItemDescriptionEndTag();
   }

   @Override
   public String getItemType()
   {
      return "artefact";
   }

   @Override
   public int getItemRarity()
   {
      return 2;
   }
   
   @Override
   public Attribute[] createSimulatedAttributes(GameObject gameObject)
   {
      // Ignores the game object and builds a new array on each call, holding one new Intelligent,
      // so callers never share instances.
      return new Attribute[] {new Intelligent()};
   }
}
