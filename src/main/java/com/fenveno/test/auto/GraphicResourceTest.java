/*
 * Loads every image named by the public String constants of each resource class through the
 * matching Swing factory, so a missing or unloadable file makes the test that loads it fail. Most
 * tests first assert that the factory's preloadImages returns a positive count, then walk the
 * resource class fields by reflection. The image cache is cleared before each test and after each
 * load, so no load is served from an image cached by an earlier one and loaded images do not pile
 * up.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingBackgroundImageFactory;
import com.fenveno.graphic.factory.SwingCampaignSelectionImageFactory;
import com.fenveno.graphic.factory.SwingConversationEventFactory;
import com.fenveno.graphic.factory.SwingConversationPortraitFactory;
import com.fenveno.graphic.factory.SwingCursorImageFactory;
import com.fenveno.graphic.factory.SwingEffectSpriteFactory;
import com.fenveno.graphic.factory.SwingFactionIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectMaterialFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitBackgroundFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitMarkerFactory;
import com.fenveno.graphic.factory.SwingGameObjectSpriteFactory;
import com.fenveno.graphic.factory.SwingHelpIconFactory;
import com.fenveno.graphic.factory.SwingLocationIconFactory;
import com.fenveno.graphic.factory.SwingLocationMarkerFactory;
import com.fenveno.graphic.factory.SwingMenuIconFactory;
import com.fenveno.graphic.factory.SwingWatermarkFactory;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.BackgroundImageResources;
import com.fenveno.graphic.resources.CampaignSelectionImageResources;
import com.fenveno.graphic.resources.ConversationEventResources;
import com.fenveno.graphic.resources.ConversationPortraitResources;
import com.fenveno.graphic.resources.CursorImageResources;
import com.fenveno.graphic.resources.EffectSpriteResources;
import com.fenveno.graphic.resources.FactionIconResources;
import com.fenveno.graphic.resources.GameObjectAttributeIconResources;
import com.fenveno.graphic.resources.GameObjectPortraitBackgroundResources;
import com.fenveno.graphic.resources.GameObjectPortraitMarkerResources;
import com.fenveno.graphic.resources.GameObjectPortraitResources;
import com.fenveno.graphic.resources.GameObjectSpriteResources;
import com.fenveno.graphic.resources.HelpIconResources;
import com.fenveno.graphic.resources.LocationIconResources;
import com.fenveno.graphic.resources.LocationMarkerResources;
import com.fenveno.graphic.resources.MenuIconResources;
import com.fenveno.graphic.resources.WatermarkResources;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test class for loading all graphic files.
 */
public class GraphicResourceTest {

	/**
	 * Initializes FeatureManager from test.properties once, unless an earlier test class already
	 * did.
	 */
	@BeforeClass
	public static final void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
	}

	/**
	 * Clears both caches so images loaded here are not kept for later test classes running in the
	 * same JVM.
	 */
	@AfterClass
	public static final void setUpAfterClass() throws Exception {
		SwingImageFactory.clearImageCache();
		SwingIconFactory.clearIconCache();
	}

	@Test
	public void testBackgroundImageFactory() throws Exception {
		// Starting from an empty cache makes the result independent of which tests ran earlier.
		SwingImageFactory.clearImageCache();
		// getFields visits only public fields, including inherited ones, and field.get(null) reads
		// each one as a static value.
		for (Field field : BackgroundImageResources.class.getFields()) {
			Object value = field.get(null);
			// Only public String constants are taken as image names; values containing
			// "com.fenveno.resource" and fields of other types are skipped.
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingBackgroundImageFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
				// System.gc() only asks the JVM to collect. Only this loop and the location-icon
				// loop request collection after each image.
				System.gc();
			}
		}	
	}
	
	@Test
	public void testLocationIconFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingLocationIconFactory.preloadImages()>0);
		for (Field field : LocationIconResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0) && !((String)value).equals("openworld-battle-") && !((String)value).equals("openworld-shop-")) {
				SwingLocationIconFactory.loadImage((String)value, false);
				SwingImageFactory.clearImageCache();
				System.gc();
			}
		}	
	}

	@Test
	public void testCampaignSelectionImageFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Same check as the other tests: the preload count must be positive before each constant
		// is loaded.
		Assert.assertTrue("No preloaded images", SwingCampaignSelectionImageFactory.preloadImages()>0);
		for (Field field : CampaignSelectionImageResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingCampaignSelectionImageFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}

	@Test
	public void testCursorImageFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingCursorImageFactory.preloadImages()>0);
		for (Field field : CursorImageResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingCursorImageFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
		

	@Test
	public void testEffectSpriteFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingEffectSpriteFactory.preloadImages()>0);
		for (Field field : EffectSpriteResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingEffectSpriteFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
		
	@Test
	public void testGameObjectAttributeIconFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingGameObjectAttributeIconFactory.preloadImages()>0);
		for (Field field : GameObjectAttributeIconResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				// Constants here are loaded as icons with ".png" appended, so "x" loads "x.png".
				// The icon cache is cleared along with the image cache because this path goes
				// through loadIcon.
				SwingGameObjectAttributeIconFactory.loadIcon((String)value+".png");
				SwingImageFactory.clearImageCache();
				SwingIconFactory.clearIconCache();
			}
		}	
	}
		
	/**
	 * Despite the method name, this exercises SwingGameObjectPortraitMarkerFactory against
	 * GameObjectPortraitMarkerResources.
	 */
	@Test
	public void testGameObjectMarkerFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingGameObjectPortraitMarkerFactory.preloadImages()>0);
		for (Field field : GameObjectPortraitMarkerResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingGameObjectPortraitMarkerFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}

	@Test
	public void testLocationMarkerFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingLocationMarkerFactory.preloadImages()>0);
		for (Field field : LocationMarkerResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingLocationMarkerFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
			
	@Test
	public void testGameObjectMaterialFactory() throws Exception {
		// Only three fixed file names are loaded, with no preload assertion and no walk over
		// resource constants.
		SwingGameObjectMaterialFactory.loadImage("stone-hit-1.png");
		SwingGameObjectMaterialFactory.loadImage("stone-hit-2.png");
		SwingGameObjectMaterialFactory.loadImage("stone-hit-3.png");
	}
			
	@Test
	public void testLevelLocationFactory() throws Exception {
	}
			
	@Test
	public void testGameObjectPortraitFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingGameObjectPortraitFactory.preloadImages()>0);
		for (Field field : GameObjectPortraitResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingGameObjectPortraitFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
			
	@Test
	public void testGameObjectPortraitBackgroundFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingGameObjectPortraitBackgroundFactory.preloadImages()>0);
		for (Field field : GameObjectPortraitBackgroundResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingGameObjectPortraitBackgroundFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
			
	@Test
	public void testConversationPortraitFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingConversationPortraitFactory.preloadImages()>0);
		for (Field field : ConversationPortraitResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				// As in testLocationIconFactory, this factory's loadImage takes a second boolean
				// argument, passed here as false.
				SwingConversationPortraitFactory.loadImage((String)value, false);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
	
	@Test
	public void testConversationEventFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingConversationEventFactory.preloadImages()>0);
		for (Field field : ConversationEventResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				// Same two-argument loadImage call with false, applied to the conversation event
				// constants.
				SwingConversationEventFactory.loadImage((String)value, false);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
		
	@Test
	public void testGameObjectSpriteFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingGameObjectSpriteFactory.preloadImages()>0);
		for (Field field : GameObjectSpriteResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				// Sprites are loaded with the same two-argument form, passing false as the second
				// argument.
				SwingGameObjectSpriteFactory.loadImage((String)value, false);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
		
	@Test
	public void testHelpIconFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingHelpIconFactory.preloadImages()>0);
		for (Field field : HelpIconResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingHelpIconFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
			
	@Test
	public void testMenuIconFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingMenuIconFactory.preloadImages()>0);
		for (Field field : MenuIconResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				SwingMenuIconFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
		
	@Test
	public void testFactionIconFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		// Processing method provides number of preloaded images
		Assert.assertTrue("No preloaded images", SwingFactionIconFactory.preloadImages()>0);
		for (Field field : FactionIconResources.class.getFields()) {
			Object value = field.get(null);
			// Normal game icons
			if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
				// Faction icon constants are loaded with loadImage, unlike FactionObjectTest,
				// which goes through loadIcon with a built file name.
				SwingFactionIconFactory.loadImage((String)value);
				SwingImageFactory.clearImageCache();
			}
		}	
	}
		
	@Test
	public void testWatermarkFactory() throws Exception {
		SwingImageFactory.clearImageCache();
		 // Unlike the other reflection-based tests, there is no preload assertion here; only the
		 // walk over the constants is performed.
		 for (Field field : WatermarkResources.class.getFields()) {
				Object value = field.get(null);
				// Normal game icons
				if ((value instanceof String) && (((String)value).indexOf("com.fenveno.resource")<0)) {
					SwingWatermarkFactory.loadImage((String)value);
					SwingImageFactory.clearImageCache();
				}
			}	
	}
		
	@Test
	public void testTerrainImageFactory() throws Exception {
	}
		
}
