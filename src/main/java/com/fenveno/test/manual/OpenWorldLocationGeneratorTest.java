/*
 * Draws 100000 random environment types, picks a random faction type for each through
 * OpenWorldLocationGenerator, and prints how often each faction came up; dividing a count by
 * 100000 gives its approximate frequency, so 25000 means about 25%. The HashMap prints factions in
 * no set order.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.campaign.generator.OpenWorldLocationGenerator;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the random faction types of open world location generation.
 *
 */
public class OpenWorldLocationGeneratorTest {
	
	public static final void main(String[] args) {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// generate
		Map<String,Integer> factionsProbabilitiesMap = new HashMap<String,Integer>();
		
		for( int i=0; i<100000; i++ ) {
			String environmentType = OpenWorldLocationGenerator.getEnvironmentTypeRandom();
			// 0xFFFFFFFF>>>2 evaluates to 0x3FFFFFFF, i.e. 1073741823, as the unsigned shift fills
			// the top two bits with zeros.
			String factionType = OpenWorldLocationGenerator.getFactionTypeRandom(environmentType, 0xFFFFFFFF>>>2, null);
			
			int count = factionsProbabilitiesMap.getOrDefault(factionType, 0);
			count++;
			factionsProbabilitiesMap.put(factionType, count);
		}
		
		System.out.println(factionsProbabilitiesMap);
	}
}
