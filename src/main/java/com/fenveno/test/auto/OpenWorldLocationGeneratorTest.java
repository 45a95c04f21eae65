/*
 * Checks open-world location generation for each environment type in
 * BattleBoard.ENVIRONMENT_TYPES. Randomly picked faction types must load as faction objects, and
 * the per-environment battle and shop image names must validate. Randomly generated battle and
 * shop levels must also pass CampaignObjectTest.validateLevel. Class setup prepares features,
 * Swing system services and the display mode once, before any test method runs. Level validation
 * reports problems through the ErrorCollector, so one run lists all bad levels; the other tests
 * stop at the first exception.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.campaign.generator.OpenWorldLocationGenerator;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingBackgroundImageFactory;
import com.fenveno.graphic.factory.SwingLocationIconFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;

public class OpenWorldLocationGeneratorTest {

	/**
	 * JUnit reports every failure collected here after the test method ends, instead of stopping
	 * at the first bad level.
	 */
	@Rule
	public ErrorCollector errorCollector = new ErrorCollector();
	
	@BeforeClass
	static final public void setUpBeforeClass() throws Exception {
		// The guard skips initialization when another test class in the same JVM has already done
		// it.
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		// The Swing implementation is chosen by class name, and this static setting stays in force
		// for every test in the class.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		// This runs before any test method, so the image validations below see an initialized
		// display mode.
		SwingDisplayManager.initializeDisplayMode(true);
	}

	@Test
	public void testFactionType() throws Exception {
		for (String environmentType: BattleBoard.ENVIRONMENT_TYPES) {
			// Results are random, so 10000 draws per environment type make it likely that rarely
			// chosen faction types are also exercised.
			for (int i=0; i<10000; i++) {
				String factionType = OpenWorldLocationGenerator.getFactionTypeRandom(environmentType, Integer.MAX_VALUE / 2, null);

				// The test passes only if every returned faction type loads without throwing.
				FactionObjectFactory.loadFactionObject(factionType);
			}
		}
	}

	@Test
	public void testEnvironmentTypeBattle() throws Exception {
		for (String environmentType: BattleBoard.ENVIRONMENT_TYPES) {
			// image validation
			SwingLocationIconFactory.validateImage("openworld-battle-" + environmentType
					+ "." + "png");
		}
	}

	@Test
	public void testEnvironmentTypeShop() throws Exception {
		for (String environmentType: BattleBoard.ENVIRONMENT_TYPES) {
			// image validation
			SwingLocationIconFactory.validateImage("openworld-shop-" + environmentType
					+ "." + "png");
			// The same shop file name must pass both the icon factory and the background factory.
			SwingBackgroundImageFactory.validateImage("openworld-shop-" + environmentType
					+ "." + "png");
		}
	}

	@Test
	public void testCreateOpenWorldBattleLevel() throws Exception {
		// Only the first campaign returned by getCampaigns() is used, and an empty list would
		// throw here.
		CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(CampaignObjectFactory.getCampaigns()[0]);
		// The campaign data is built once and reused to validate every generated level.
		CampaignTransferableData campaignData = CampaignObjectTest.createCampaignDataForTest(campaignObject);

		for (String environmentType: BattleBoard.ENVIRONMENT_TYPES) {
			for (int i=0; i<100; i++) {
				// The battle generator takes the campaign object, while the shop generator takes
				// the transferable data. The empty location array passes no existing locations.
				LevelObject levelObject = OpenWorldLocationGenerator.createOpenWorldBattleLocationRandom(campaignObject, environmentType, LocationObject.LOCATIONOBJECTS_EMPTYARRAY);
				CampaignObjectTest.validateLevel(campaignObject, levelObject, campaignData, true, errorCollector);
			}
		}
	}

	@Test
	public void testCreateOpenWorldShopLevel() throws Exception {
		CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(CampaignObjectFactory.getCampaigns()[0]);
		CampaignTransferableData campaignData = CampaignObjectTest.createCampaignDataForTest(campaignObject);
	
		for (String environmentType: BattleBoard.ENVIRONMENT_TYPES) {
			for (int i=0; i<100; i++) {
				// The shop variant is driven by campaignData instead of campaignObject; otherwise
				// the loop matches the battle test, with 100 levels per environment type.
				LevelObject levelObject = OpenWorldLocationGenerator.createOpenWorldShopLocationRandom(campaignData, environmentType, LocationObject.LOCATIONOBJECTS_EMPTYARRAY);
				CampaignObjectTest.validateLevel(campaignObject, levelObject, campaignData, true, errorCollector);
			}
		}
	}

}
