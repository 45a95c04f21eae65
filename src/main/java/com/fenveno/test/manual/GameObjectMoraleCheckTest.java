/*
 * Prints, for every game object type in alphabetical order whose objects are affected by morale,
 * its initial morale and the value Morale - MaxHP/2 + 1 that the label calls allied deaths before
 * panic. Types not affected by morale are skipped without output.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

/**
 * GameObject's Morale consistency check.
 * 
 */
public class GameObjectMoraleCheckTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data 
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0L);
		String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		Arrays.sort(gameObjectTypes);
		
		for( String gameObjectType : gameObjectTypes ) {
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
			
			if( gameObject.isMoraleAffected() ) {
				// Example: morale 10 and 8 max hit points give 10 - 4 + 1 = 7.
				System.out.println(gameObjectType+" (Morale = "+gameObject.getInitMorale()+"). Allies deaths before Panic (Morale-HP/2+1) = "+(gameObject.getInitMorale()-gameObject.getMaxHitPoints()/2+1));
			}
		}
	}
}
