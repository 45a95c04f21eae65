/*
 * Creates one instance of every game object attribute type and prints three listings: by
 * activation priority, by status indicator display order, and all attributes' descriptions in
 * display order. The same attribute objects are placed in three separate arrays, so each helper
 * sort reorders only its own array and leaves the others in their original order for their own
 * sort.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.StringHelper;

/**
 * Check of GameObjectAttributes.
 *
 */
public class GameObjectAttributesCheckTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data
		String[] attributeTypes = GameObjectAttributeFactory.getGameObjectAttributeTypes();
		Attribute[] attributesByActivationPriority = new Attribute[attributeTypes.length];
		Attribute[] attributesByStatusIndicatorDisplayOrder = new Attribute[attributeTypes.length];
		Attribute[] attributesByDisplayOrder = new Attribute[attributeTypes.length];
		
		for( int i=0; i<attributeTypes.length; i++ ) {
			Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(attributeTypes[i]);
			attributesByActivationPriority[i] = attribute;
			attributesByStatusIndicatorDisplayOrder[i] = attribute;
			attributesByDisplayOrder[i] = attribute;
		}
		
		// print data
		GameObjectAttributeHelper.sortByActivationPriority(attributesByActivationPriority);
		System.out.println("Attributes by activation priority:");
		for( Attribute attribute : attributesByActivationPriority ) {
			// Attributes whose priority is 0 are sorted with the rest but left out of this
			// listing; the same filter applies to the status indicator order below, while the
			// description listing prints every attribute.
			if( attribute.getActivationPriority()!=0 ) {
				System.out.println("  "+attribute.getInfoString()+" = "+attribute.getActivationPriority());
			}
		}
		System.out.println("---");
		System.out.println();
		
		GameObjectAttributeHelper.sortByStatusIndicatorDisplayOrder(attributesByStatusIndicatorDisplayOrder);
		System.out.println("Attributes by status indicator display order:");
		for( Attribute attribute : attributesByStatusIndicatorDisplayOrder ) {
			// The order is read with a null argument, both for the filter and for the printed
			// value.
			if( attribute.getStatusIndicatorDisplayOrder(null)!=0 ) {
				System.out.println("  "+attribute.getInfoString()+" = "+attribute.getStatusIndicatorDisplayOrder(null));
			}
		}
		System.out.println("---");
		
		
		GameObjectAttributeHelper.sortByDisplayOrder(attributesByDisplayOrder);
		System.out.println("Attributes' descriptions:");
		for( Attribute attribute : attributesByDisplayOrder ) {
			System.out.println(attribute.getInfoString());
			// Tooltip text is HTML, so tags are stripped to keep the console output readable; each
			// description is followed by a blank line.
			System.out.println(StringHelper.clearHtmlTags(attribute.getToolTipDescriptionHtml(null)));
			System.out.println();
		}
		System.out.println("---");
	}
}
