/*
 * An artefact item that spellcasters cannot use. When equipped it simulates fire damage together
 * with fire vulnerability.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

// this item can be used only by non spellcasters
public final class CrestOfSunItem extends ItemAttribute {

   private static final long serialVersionUID = -1758179864238564147L;

   public static final String TYPE = CrestOfSunItem.class.getSimpleName() ;

   public CrestOfSunItem() {
      super(0, 
            0,
            -1, 
            0, 
            0,
            0.0,
            1000, 
            false);
   }

   @Override
   public String getNameString() {
      return "Crest of Burning Sun" ;
   }

   @Override
   public String getDescriptionHtml() {
      StringBuilder descriptionText = new StringBuilder();
      descriptionText
            .append(getItemDescriptionStartTag())
            .append(getBonusesDescription())
            .append(getSimulatedAttributesDescription())
            .append(getSpellcasterCannotUseDescription())
            .append(getItemDescriptionEndTag());
      return descriptionText.toString();
   }
   
   @Override
   public String getItemType() {
      return "artefact" ;
   }

   @Override
   public int getItemRarity() {
      return 4 ;
   }
   
   @Override
   public boolean isUseableByGameObject(GameObject gameObject) {
      // Spellcasters are rejected before the base class checks usability, so no other rule can let
      // them use the item.
      if (gameObject.isSpellcaster()) {
         return false;
      }
      return super.isUseableByGameObject(gameObject);
   }
   
   @Override
   public Attribute[] createSimulatedAttributes(GameObject gameObject) {
      // Each call returns fresh FireDamage and FireVulnerability instances, so the bonus and the
      // weakness always come as a pair.
      return new Attribute[] {new FireDamage(), new FireVulnerability()};
   }

}
