/*
 * Instantiates every game object type and groups them by size, counting the objects per size and
 * collecting the distinct attack ranges used at that size. Both maps are TreeMaps keyed by the
 * same size values, so the final loop walks sizes in ascending order and reads the other map with
 * the same key.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Test class for checking consistency of GameObjects size values.
 * Prints the number of GameObjects per Size and the AttackRanges used with each Size.
 *
 */
public class GameObjectSizeCheckTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0L);
		String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		
		Map<Double,Integer> sizesCountersMap = new TreeMap<Double,Integer>();
		Map<Double,Set<Double>> sizesAttackRangesMap = new TreeMap<Double,Set<Double>>();
		
		for( String gameObjectType : gameObjectTypes ) {
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
			
			Double attackRange = gameObject.getAttackRange();
			Double size = gameObject.getSize();
			
			Integer counter = sizesCountersMap.get(size);
			if( counter==null ) counter = 0;
			
			Set<Double> attackRangesSet = sizesAttackRangesMap.get(size);
			// A new TreeSet is made on a size's first occurrence; put stores it, and for later
			// objects simply stores the same set again. Repeated ranges collapse and print in
			// ascending order.
			if( attackRangesSet==null ) attackRangesSet = new TreeSet<Double>();
			attackRangesSet.add(attackRange);
			sizesAttackRangesMap.put(size, attackRangesSet);
			
			counter++;
			
			sizesCountersMap.put(size, counter);
		}
		
		for( Double size : sizesCountersMap.keySet() ) {
			// Example: two objects of size 1.0 with ranges 1.0 and 3.0 print "1.0 -> 2 : [1.0,
			// 3.0]".
			System.out.println(size+" -> "+sizesCountersMap.get(size)+" : "+sizesAttackRangesMap.get(size));
		}
	}	
}
