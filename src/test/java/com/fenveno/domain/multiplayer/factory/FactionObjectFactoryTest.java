package com.fenveno.domain.multiplayer.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.exception.CannotCreateFactionObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads src/test/resources/com/fenveno/resource/faction/testfaction.xml, so test.properties must
 * list "classpath" in resource.lookup.order.
 */
public class FactionObjectFactoryTest {

	@BeforeClass
	public static void setUpBeforeClass() {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testFactionBuiltFromItsFile() {
		assertTrue(Arrays.asList(FactionObjectFactory.getFactionTypes()).contains("testfaction"));

		FactionObject factionObject = FactionObjectFactory.loadFactionObject("testfaction");

		assertEquals("Test Faction", factionObject.getName());
		assertEquals("humans", factionObject.getGuiStyle());
		assertEquals(Arrays.asList("Red", "Blue", "Green"), factionObject.getDefaultColors());
		assertEquals(2, factionObject.getTeamSizeBonus());
		assertArrayEquals(new String[] { "footman", "archer" }, factionObject.getGameObjectTypes());
		assertEquals(50, factionObject.getGameObjectPrice("footman"));
		assertEquals(30, factionObject.getAiTeamProfilesList().get(0).getCavarlyRatio());
		assertEquals("plains", factionObject.getEnvironmentsList().get(0).getType());
	}

	/**
	 * The shop lowers unit numbers on the faction it gets, so each load must be a fresh copy.
	 */
	@Test
	public void testChangesToLoadedFactionDoNotReachNextLoad() {
		FactionObject factionObject = FactionObjectFactory.getFactionObject("testfaction");
		factionObject.getShopUnitsList().get(0).setNumber("0");
		factionObject.getShopUnitsList().clear();

		FactionObject reloadedFactionObject = FactionObjectFactory.loadFactionObject("testfaction");

		assertEquals(2, reloadedFactionObject.getShopUnitsList().size());
		assertEquals("4", reloadedFactionObject.getShopUnitsList().get(0).getNumber());
	}

	@Test(expected = CannotCreateFactionObjectException.class)
	public void testUnknownFactionFails() {
		FactionObjectFactory.loadFactionObject("nosuchfaction");
	}

}
