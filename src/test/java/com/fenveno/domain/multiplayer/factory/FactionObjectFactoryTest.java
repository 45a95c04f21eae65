/*
 * Checks that FactionObjectFactory lists faction types, builds a FactionObject from its XML file
 * and hands out copies that do not share state. It also checks that ResourceFactory lists class
 * path resources under a folder whose name has a space. setUpBeforeClass must run before any load:
 * it initializes FeatureManager from test.properties and sets the Swing system services. The
 * space-in-name test swaps the thread's context class loader and restores it in finally, so later
 * tests see the original loader.
 */
package com.fenveno.domain.multiplayer.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.exception.CannotCreateFactionObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads src/test/resources/com/fenveno/resource/faction/testfaction.xml, so test.properties must
 * list "classpath" in resource.lookup.order.
 */
public class FactionObjectFactoryTest {

	/**
	 * TemporaryFolder gives each test its own folder and deletes it afterwards; only the
	 * space-in-name test uses it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void setUpBeforeClass() {
		// FeatureManager is static state shared by every test class in the run, so it is
		// initialized only if no earlier class did so.
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testFactionBuiltFromItsFile() {
		// The type must show up in the listing before it is loaded, so listing and loading are
		// checked against the same file.
		assertTrue(Arrays.asList(FactionObjectFactory.getFactionTypes()).contains("testfaction"));

		FactionObject factionObject = FactionObjectFactory.loadFactionObject("testfaction");

		// Each expected value below is read from testfaction.xml; changing that file means
		// changing these asserts.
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
		// Sets the first unit's number to "0" and then empties the list; the reload must still
		// show both units, with the first one's number "4" from the file.
		factionObject.getShopUnitsList().get(0).setNumber("0");
		factionObject.getShopUnitsList().clear();

		FactionObject reloadedFactionObject = FactionObjectFactory.loadFactionObject("testfaction");

		assertEquals(2, reloadedFactionObject.getShopUnitsList().size());
		assertEquals("4", reloadedFactionObject.getShopUnitsList().get(0).getNumber());
	}

	/**
	 * A game installed in a folder whose name has a space still lists the files of its class path
	 * folders.
	 */
	@Test
	public void testFactionsListedFromFolderWithSpaceInName() throws Exception {
		// toURI percent-encodes the space as %20 in the folder's URL, which is what the listing
		// must handle.
		File classPathFolder = folder.newFolder("game folder");
		File factionFolder = new File(classPathFolder, "com/fenveno/resource/spacedfaction");
		// The nested folders follow the package com.fenveno.resource.spacedfaction; an empty file
		// is enough, since only the listing is checked.
		factionFolder.mkdirs();
		new File(factionFolder, "spacedfaction.xml").createNewFile();
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		// The new loader has the old one as its parent, so other resources still resolve; the
		// listing below is expected to come through the context class loader set here.
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[] { classPathFolder.toURI().toURL() }, contextClassLoader));
		try {
			// Names come back without their extension: spacedfaction.xml is listed as
			// "spacedfaction".
			assertArrayEquals(new String[] { "spacedfaction" },
					ResourceFactory.getResources("xml", "com.fenveno.resource.spacedfaction"));
		} finally {
			// Restoring in finally keeps the added loader from reaching other tests even when the
			// assertion fails.
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
	}

	@Test(expected = CannotCreateFactionObjectException.class)
	public void testUnknownFactionFails() {
		// No file exists for this name, so the load throws instead of returning a faction.
		FactionObjectFactory.loadFactionObject("nosuchfaction");
	}

}
