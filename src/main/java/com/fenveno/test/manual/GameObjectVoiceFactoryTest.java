/*
 * Groups every game object type by the voice its instance reports and prints one numbered line per
 * voice with the set of types using it. The TreeMap orders voices by name and each TreeSet keeps
 * the type names sorted and unique.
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

public class GameObjectVoiceFactoryTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data 
		Map<String,Set<String>> counters = new TreeMap<String,Set<String>>();
		for( String type : GameObjectFactory.getGameObjectTypes() ) {
			GameObject gameObject = GameObjectFactory.createGameObject(type, false, 0L);
			
			// group the types by voice
			String voice = gameObject.getVoice();
			Set<String> counter = counters.get(voice);
			// Despite its name, counter is the set of types for this voice; it is created on the
			// first sight of a voice and stored back with put.
			if( counter==null ) counter = new TreeSet<String>();
			
			counter.add(type);
			counters.put(voice, counter);
		}
		
		// print results ordered by voice name
		int i=1;
		for( Map.Entry<String,Set<String>> entry : counters.entrySet() ) {
			String voice = entry.getKey();
			Set<String> types = entry.getValue();
			System.out.println(i++ +". "+voice+": "+types);
		}
	}	
}
