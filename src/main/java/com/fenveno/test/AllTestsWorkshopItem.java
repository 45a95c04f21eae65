/*
 * Groups the five test classes used to validate workshop content into one JUnit 4 suite.
 */
package com.fenveno.test;

import com.fenveno.test.auto.BattleBoardTest;
import com.fenveno.test.auto.CampaignObjectTest;
import com.fenveno.test.auto.ConversationsTest;
import com.fenveno.test.auto.FactionObjectTest;
import com.fenveno.test.auto.GameObjectTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The classes run in the listed order, from base objects up to battle boards.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ 
	//Base objects level
	GameObjectTest.class,
	
	//Advanced objects level
	FactionObjectTest.class,
	
	//Levels
	ConversationsTest.class,
	CampaignObjectTest.class,
	BattleBoardTest.class
})
public class AllTestsWorkshopItem {
	
}
