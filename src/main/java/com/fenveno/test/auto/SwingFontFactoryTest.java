/*
 * Loads each bundled TrueType font file by name through SwingFontFactory, after class setup has
 * selected the Swing system services. The test passes if no loadFont call throws.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class SwingFontFactoryTest {

	static final private String BRADLEY_FONT = "bradley.ttf";
	static final private String BRADLEY_INK_FONT = "fibel.ttf";
	static final private String TUFFY_FONT = "tuffy.ttf";
	static final private String DEJAVU_SANS_FONT = "dejavu-sans.ttf";
	static final private String DESYREL_FONT = "desyrel.ttf";
	static final private String AMARANTH_FONT = "amaranth.ttf";
	static final private String JOSEFINS_FONT = "josefinsans.ttf";

	@BeforeClass
	static final public void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}

		// Setup selects the system services before any font is loaded.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testLoadFonts() throws Exception {
		// The calls run in sequence, so the first one that throws ends the test and the later
		// fonts go unchecked.
		SwingFontFactory.loadFont(BRADLEY_FONT);
		SwingFontFactory.loadFont(BRADLEY_INK_FONT);
		SwingFontFactory.loadFont(TUFFY_FONT);
		SwingFontFactory.loadFont(DEJAVU_SANS_FONT);
		SwingFontFactory.loadFont(DESYREL_FONT);
		SwingFontFactory.loadFont(AMARANTH_FONT);
		SwingFontFactory.loadFont(JOSEFINS_FONT);
	}
	
}
