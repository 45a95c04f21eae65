/*
 * Prints, for every game object type in alphabetical order, the object's name and the type
 * RaiseDeadSpell.getRaisedNonUndeadGameObjectType returns for it with the argument 3.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

/**
 * Check skeletons raised from GameObjects.
 *
 */
public class RaisedSkeletonTest {
	
	public static final void main(String[] args) {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// test
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0L);
		String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		// Sorting fixes an alphabetical order whatever order the factory lists types in, so two
		// printouts can be compared line by line.
		Arrays.sort(gameObjectTypes);
		
		for( String gameObjectType : gameObjectTypes ) {
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
			
			System.out.println(gameObject.getName()+" -> "+RaiseDeadSpell.getRaisedNonUndeadGameObjectType(3, gameObject));
		}
	}
}
