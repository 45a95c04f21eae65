/*
 * Loads every faction definition and prints two sorted reports: how many of its game object types
 * belong to each race, and which unit types its shop offers under which unlock condition. Each
 * faction's game object types are instantiated through GameObjectFactory only to read their race,
 * while shop entries are read straight from the faction object. Both results go into sorted
 * collections, so the printout is ordered by key and repeated entries in the second report
 * collapse into one line.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Test class for consistency checks of faction objects. 
 *
 */
public class FactionObjectCheck {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data 
		Map<String,Integer> racesCountersMap = new TreeMap<String,Integer>();
		// TreeSet keeps each faction_condition_type string once and in alphabetical order, so two
		// shop entries with the same condition and type print a single line.
		Set<String> typeUnlockConditions = new TreeSet<String>();
		
		String[] factionObjectTypes = FactionObjectFactory.getFactionTypes();
		for( String factionObjectType : factionObjectTypes ) {
			
			FactionObject factionObject = FactionObjectFactory.loadFactionObject(factionObjectType);
			
			String[] gameObjectTypes = factionObject.getGameObjectTypes();
			for( String gameObjectType : gameObjectTypes ) {
				GameObject gameObject = GameObjectFactory.createGameObject(gameObjectType,false,0L);
				
				// Keys join faction and race: a faction "f" with three types of race "r" ends as
				// f_r = 3, since a missing entry starts at 0 and the first hit stores 1.
				String key = factionObjectType+"_"+gameObject.getRace();
				Integer racesCounter = racesCountersMap.get(key);
				if( racesCounter==null ) racesCounter = 0;
				
				racesCounter++;
				racesCountersMap.put(key, racesCounter);
			}
			
			for( LevelShopUnitObject shopUnitObject : factionObject.getShopUnitsList() ) {
				typeUnlockConditions.add(factionObjectType+"_"+shopUnitObject.getUnlockCondition()+"_"+shopUnitObject.getType());
			}
		}
		
		System.out.println("-----");
		
		for( Map.Entry<String,Integer> entry : racesCountersMap.entrySet() ) {
			System.out.println(entry.getKey()+" = "+entry.getValue());
		}
		
		System.out.println("-----");
		
		for( String output : typeUnlockConditions ) {
			System.out.println(output);
		}
	}	
}
