/*
 * Runs each test once per SwingGuiStyle constant, with ParallelParameterized running the parameter
 * sets in parallel. The data() method does the shared setup and builds the parameters. It loads
 * FeatureManager from test.properties if needed and selects SwingSystemServices, and JUnit calls
 * it before any test instance exists. One test checks that the style enum and
 * SwingDisplayManager.GUI_STYLES name the same styles. The other two apply the instance's style,
 * then check that it does not throw and which cursors it exposes.
 */
package com.fenveno.test.auto;

import com.fenveno.component.swing.style.SwingCursorHelper;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(ParallelParameterized.class)
public class GuiStyleTest
{
	/**
	 * The style under test; the runner passes it in from the single-element Object[] that data()
	 * builds for this run.
	 */
	private final SwingGuiStyle _guiStyle;

	public GuiStyleTest(SwingGuiStyle guiStyle)
	{
		_guiStyle = guiStyle;
	}

	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
	}

	/**
	 * The name pattern labels each run with its position in the returned collection and the string
	 * form of its style argument.
	 */
	@Parameterized.Parameters(name = "{index}: {0}")
	public static final Collection<Object[]> data()
	{
		// Setup lives here and not in setUpBeforeClass because the Parameterized runner calls
		// data() while building itself, before any @BeforeClass method. The isInitialized guard
		// skips reloading when another test class in the same JVM already initialized
		// FeatureManager.
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

		Collection<Object[]> data = new ArrayList<>();
		// Each constant becomes one Object[] holding one constructor argument, so N constants give
		// N test instances.
		for (SwingGuiStyle guiStyle : SwingGuiStyle.values())
		{
			Object[] testArguments = { guiStyle };
			data.add(testArguments);
		}
		return data;
	}

	@Test
	public void testDisplayManagerGuiStyles() throws Exception
	{
		// This test ignores _guiStyle, so every parameter run repeats the same comparison.
		List<String> guiStylesListFromDisplayManager = Arrays.asList(SwingDisplayManager.GUI_STYLES);
		List<String> guiStylesListFromGuiStyle = new ArrayList<>();
		for (SwingGuiStyle guiStyle : SwingGuiStyle.values())
		{
			guiStylesListFromGuiStyle.add(guiStyle.name());
		}
		// Two containsAll checks compare the name sets in both directions, ignoring order and
		// duplicates. If GUI_STYLES lists a name with no matching enum constant, the first check
		// passes and the second fails.
		Assert.assertTrue(guiStylesListFromDisplayManager.containsAll(guiStylesListFromGuiStyle));
		Assert.assertTrue(guiStylesListFromGuiStyle.containsAll(guiStylesListFromDisplayManager));
	}

	@Test
	public void testApplyGuiStyle() throws Exception
	{
		// The test passes as long as applying the style by its enum name throws nothing.
		SwingGuiStyle.applyGuiStyle(_guiStyle.name());
	}

	@Test
	public void testGuiStyleCursors() throws Exception
	{
		// The AWT default cursor is captured before the style is applied, and later checks compare
		// object identity with it, not equality.
		Cursor defaultCursor = Cursor.getDefaultCursor();
		SwingGuiStyle.applyGuiStyle(_guiStyle.name());
		// The flag is set to true before it is queried, so the branch is decided by what
		// isCustomCursorSupported returns afterwards together with the CUSTOMCURSORS_ENABLED
		// feature value.
		SwingCursorHelper.setCustomCursorSupported(true);
		// Check if Custom Cursors are supported and enabled
		if (SwingCursorHelper.isCustomCursorSupported() && FeatureManager.CUSTOMCURSORS_ENABLED.getValue())
		{
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getDefaultCursor());
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getLookActionCursor());
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getExchangeActionCursor());
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getWaitingCursor());
			// A fixed list of action names that must each resolve to a cursor object other than
			// the AWT default.
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Melee"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-Melee"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Rotate"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-Ranged"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-StoneThrow"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-AcidSpit"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-KnifeThrow"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-MultiKnifeThrow"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-Ensnare"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-MagicMissle"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-MultiMagicMissle"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-DeathRay"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-LaserRay"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-Lightning"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-FireGun"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-MultiFireGun"));
			Assert.assertNotSame(defaultCursor, SwingGuiStyle.getActionableAttributeCursor("Move-TentacleWhip"));
			// Beyond the fixed list, every attribute type the factory knows is instantiated so its
			// kind can be tested. Only actionable attributes that are neither auto-activated nor
			// self-actionable must have their own cursor, and the failure message names the
			// offending type.
			for (String attributeType : GameObjectAttributeFactory.getGameObjectAttributeTypes())
			{
				Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(attributeType);
				if (attribute instanceof ActionableAttribute && !attribute.isAutoActivated() && !(attribute instanceof SelfActionableAttribute))
				{
					Assert.assertNotSame("Same cursor for [" + attribute.getType() + "]", defaultCursor, SwingGuiStyle.getActionableAttributeCursor(attribute.getType()));
				}
			}
		}
		else
		{
			// With custom cursors off, the style's default cursor must be the very same AWT
			// default object.
			Assert.assertSame(defaultCursor, SwingGuiStyle.getDefaultCursor());
		}
	}
}
