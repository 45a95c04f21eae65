/*
 * Gathers the automated test classes into a single JUnit 4 run.
 */
package com.fenveno.test;

import com.fenveno.test.auto.AchievementStoreManagerTest;
import com.fenveno.test.auto.ArrayHelperTest;
import com.fenveno.test.auto.BattleBoardTest;
import com.fenveno.test.auto.CacheHelperTest;
import com.fenveno.test.auto.CampaignObjectTest;
import com.fenveno.test.auto.ColorProcessorTest;
import com.fenveno.test.auto.ConversationsTest;
import com.fenveno.test.auto.CreditsContainerTest;
import com.fenveno.test.auto.CustomBattleBoardManagerTest;
import com.fenveno.test.auto.DataEncoderTest;
import com.fenveno.test.auto.DateHelperTest;
import com.fenveno.test.auto.DefaultLicenseManagerTest;
import com.fenveno.test.auto.DiceTest;
import com.fenveno.test.auto.DisplayModeTest;
import com.fenveno.test.auto.FactionObjectTest;
import com.fenveno.test.auto.GameObjectAttributeTest;
import com.fenveno.test.auto.GameObjectHelperTest;
import com.fenveno.test.auto.GameObjectTest;
import com.fenveno.test.auto.GraphicResourceTest;
import com.fenveno.test.auto.GuiStyleTest;
import com.fenveno.test.auto.GuideFactoryTest;
import com.fenveno.test.auto.ImageFactoryTest;
import com.fenveno.test.auto.LicenseFactoryTest;
import com.fenveno.test.auto.MultiplayerBattleBoardTest;
import com.fenveno.test.auto.NameBundleTest;
import com.fenveno.test.auto.NetworkTest;
import com.fenveno.test.auto.OpenWorldBattleBoardTest;
import com.fenveno.test.auto.OpenWorldLocationGeneratorTest;
import com.fenveno.test.auto.ScriptProcessorTest;
import com.fenveno.test.auto.SoundResourceTest;
import com.fenveno.test.auto.StringHelperTest;
import com.fenveno.test.auto.SwingFontFactoryTest;
import com.fenveno.test.auto.SwingPanelsTest;
import com.fenveno.test.auto.TeamObjectHelperTest;
import com.fenveno.test.auto.TerrainEffectAnimationFactoryTest;
import com.fenveno.test.auto.WorkshopItemProcessorTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The JUnit Suite runner executes the listed classes in the order given, so a failure in the
 * early, low-level groups shows up before the tests that depend on them. The order goes from
 * attribute helpers, through base and faction objects, utilities, static helpers and processors,
 * to whole campaigns, battle boards, resources and cache. Adding a test class means both importing
 * it and placing it in this list at the level it belongs to.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	//Helper methods level
	GameObjectAttributeTest.class,
	
	//Base objects level
	GameObjectTest.class,
	GameObjectHelperTest.class,
	NameBundleTest.class,
	
	//Advanced objects level
	FactionObjectTest.class,
	
	//Utility classes level
	GuiStyleTest.class,
	SwingPanelsTest.class,
	NetworkTest.class,
	SwingFontFactoryTest.class,
	DefaultLicenseManagerTest.class,
	LicenseFactoryTest.class,
	GuideFactoryTest.class,
	CreditsContainerTest.class,
	
	//Static Helpers
	StringHelperTest.class,
	DateHelperTest.class,
	DataEncoderTest.class,
	ArrayHelperTest.class,
	
	//Processors
	ScriptProcessorTest.class,
	ColorProcessorTest.class,
	CustomBattleBoardManagerTest.class,
	
	//Helpers
	AchievementStoreManagerTest.class,
	ImageFactoryTest.class,
	TerrainEffectAnimationFactoryTest.class,
	DiceTest.class,
	TeamObjectHelperTest.class,
	DisplayModeTest.class,
	
	//Specialized Processors
	WorkshopItemProcessorTest.class,
	
	//Objects Level
	ConversationsTest.class,
	CampaignObjectTest.class,
	BattleBoardTest.class,
	MultiplayerBattleBoardTest.class,
	OpenWorldBattleBoardTest.class,
	OpenWorldLocationGeneratorTest.class,
	GraphicResourceTest.class,
	SoundResourceTest.class,
	CacheHelperTest.class
	
	
})
public class AllTests {
	
}
