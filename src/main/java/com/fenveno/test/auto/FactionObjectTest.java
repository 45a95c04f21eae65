/*
 * Runs one parameterized instance per faction type reported by FactionObjectFactory, using the
 * junittoolbox runner that can execute the instances in parallel. Each instance loads its faction
 * object and its icon, then validates the object's declared data: name, gui style, default colors,
 * environments, shop units and AI team profiles. data() runs before any instance exists, so it
 * performs the FeatureManager and system-services setup the loads depend on. Validation sends
 * every breach through the ErrorCollector rule instead of throwing, so one run reports all
 * problems of a faction together.
 */
package com.fenveno.test.auto;

import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.campaign.processor.ScriptProcessor;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.multiplayer.AITeamProfile;
import com.fenveno.domain.multiplayer.FactionEnvironment;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingFactionIconFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Test class for loading all FactionObject
 */
@RunWith(ParallelParameterized.class)
public class FactionObjectTest {

	/**
	 * Faction type for this instance, taken from one row produced by data().
	 */
	private final String _factionObjectType;
	
	@Rule
	public ErrorCollector errorCollector = new ErrorCollector();
	
	/**
	 * JUnit passes the row's single element here by position, so the row layout in data() must
	 * match this signature.
	 */
	public FactionObjectTest(String factionObjectType) {
		this._factionObjectType = factionObjectType;
	}

	/**
	 * The name pattern labels each run with its row index and faction type, so a failure points
	 * straight at the faction.
	 */
	@Parameterized.Parameters(name = "{index}: {0}")
	public final static Collection<Object[]> data() {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		
		// Sets the system-services implementation before any faction is loaded; the test methods
		// run after this and rely on it.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

		final Collection<Object[]> data = new ArrayList<Object[]>();
		final String[] factionObjectTypes = FactionObjectFactory.getFactionTypes();
		// Sorting fixes the row order, so the same set of types always gets the same index in the
		// test names.
		Arrays.sort(factionObjectTypes);

		for (final String factionObjectType : factionObjectTypes) {
			// One-element row because the constructor takes exactly one argument.
			final Object[] testArguments = { factionObjectType };
			data.add(testArguments);
		}
		return data;
	}

	@Test
	public void testCreateFactionObject() throws Exception {
		final FactionObject factionObject = FactionObjectFactory.loadFactionObject(this._factionObjectType);
		validate(factionObject);
	}

	@Test
	public void testCreateFactionIcon() throws Exception {
		// The icon file name is the faction type plus ".png"; for example, type "x" loads "x.png".
		SwingFactionIconFactory.loadIcon(this._factionObjectType+ "."+"png");
	}

	/**
	 * Reports each broken rule through failInner and always runs to the end, so several errors can
	 * be recorded for one faction.
	 */
	public void validate(final FactionObject factionObject) {
		
		// Dummy campaign data, used below only to evaluate shop-unit unlock conditions.
		final CampaignTransferableData campaignData = CampaignObjectTest.createDummyCampaignData();

		if ((factionObject.getName() == null) || (factionObject.getName().length() == 0)) {
			failInner("Faction [" + factionObject.getName() + "] has no name declared");
		}
		if ((factionObject.getGuiStyle() == null) || (factionObject.getGuiStyle().length() == 0)) {
			failInner("Faction [" + factionObject.getName() + "] has no gui-style declared");
		}

		// An empty list is reported as missing, one or two colors as too few, and every listed
		// color is still checked.
		if (factionObject.getDefaultColors().size() == 0) {
			failInner("Faction [" + factionObject.getName() + "] has no default colors declared");
		} else {
			if (factionObject.getDefaultColors().size() < 3) {
				failInner("Faction [" + factionObject.getName() + "] has not enough default colors defined (less than 3)");
			}
			for (final String colorName : factionObject.getDefaultColors()) {
				final Color color = ColorProcessor.getColor(colorName);
				if (color.equals(Color.GRAY)) {
					failInner("Faction [" + factionObject.getName() + "] defines gray default color which is reserved for Neutrals team");
				}
				// A name that ColorProcessor resolves to TRANSPARENT is reported as unparseable,
				// so TRANSPARENT is rejected as a default color as well.
				if (color.equals(Color.TRANSPARENT)) {
					failInner("Faction [" + factionObject.getName() + "] defines unparseable default color [" + color + "]");
				}
			}
		}

		if (factionObject.getEnvironmentsList().size() == 0) {
			failInner("Faction [" + factionObject.getName() + "] has no environments declared");
		} else {
			for (final FactionEnvironment factionEnvironment : factionObject.getEnvironmentsList()) {
				if (!Arrays.asList(BattleBoard.ENVIRONMENT_TYPES).contains(factionEnvironment.getType())) {
					failInner("Faction [" + factionObject.getName() + "] defines unknown environment type [" + factionEnvironment.getType() + "]");
				}
				// A weight of zero is accepted; only negative weights are reported.
				if (factionEnvironment.getWeight() < 0) {
					failInner("Faction [" + factionObject.getName() + "] defines environment type [" + factionEnvironment.getType() + "] with negative weigth");
				}
			}
		}

		// A null or empty style already reported above is reported a second time here unless
		// GUI_STYLES contains it.
		if (!Arrays.asList(SwingDisplayManager.GUI_STYLES).contains(factionObject.getGuiStyle())) {
			failInner("Gui style [" + factionObject.getGuiStyle() + "] for faction [" + factionObject.getName() + "] does not exist");
		}


		final List<LevelShopUnitObject> shopUnits = factionObject.getShopUnitsList();
		// A null list is reported and then replaced by an empty list in the loop below, so the
		// zero ai-weight check still runs and adds its own error.
		if ((shopUnits == null) || (shopUnits.size() == 0)) {
			failInner("Faction [" + factionObject.getName() + "] has no shop-units declared");
		}
		String gameObjectType;
		
		// Types seen so far; every extra occurrence of a type is reported once.
		final List<String> foundGameObjectTypesList = new ArrayList<String>();
		// An ai-upgrade-type must belong to this faction's own types, while shop-unit types are
		// checked against all game object types.
		final List<String> factionGameObjectTypesList = Arrays.asList(factionObject.getGameObjectTypes());
		double totalAiWeight = 0;
		final List<String> allGameObjectTypesList = Arrays.asList(GameObjectFactory.getGameObjectTypes());
		
		for (final LevelShopUnitObject shopUnit : (shopUnits == null) ? new ArrayList<LevelShopUnitObject>() : shopUnits) {
			gameObjectType = shopUnit.getType();
			
			if (foundGameObjectTypesList.contains(gameObjectType)) {
				failInner("Faction [" + factionObject.getName() + "] has duplicated GameObject type [" + gameObjectType + "]");
			} else {
				foundGameObjectTypesList.add(gameObjectType);
			}
			
			if (!allGameObjectTypesList.contains(gameObjectType)) {
				failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] does not exist");
			}
			// "*" is accepted as it is; any other value must parse to at least 1, so "0" is
			// reported.
			if (!"*".equals(shopUnit.getNumber()) && (Integer.parseInt(shopUnit.getNumber()) <= 0)) {
				failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] number less or equal zero");
			}
				
			final String aiUpgradeGameObjectType = shopUnit.getAIUpgradeType();
			if (aiUpgradeGameObjectType != null) {
				if (!factionGameObjectTypesList.contains(aiUpgradeGameObjectType)) {
					failInner("Faction [" + factionObject.getName() + "] GameObject type (ai-upgrade-type) [" + gameObjectType + "] does not exist in faction");
				}
			}

			final String priceString = shopUnit.getPrice();
			// "*" skips the check; zero is a valid price, a negative one is reported, and a parse
			// failure such as "abc" is caught and reported with its message.
			if (!priceString.equals("*")) {
				try {
					final int price = Integer.parseInt(priceString);
					if (price < 0) {
						failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] price negative");
					}
				} catch (Exception e) {
					failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] price unparsable: " + e.getMessage());
				}
			}
			
			if (shopUnit.getAiWeight() < 0) {
				failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] ai-weight cannot be negative");
			}
			// Negative weights are reported but still added; for example, weights 2, 0 and 3 give
			// 5, while 1 and -1 sum to 0 and trigger the zero-total error.
			totalAiWeight += shopUnit.getAiWeight();
			
			if (shopUnit.hasUnlockCondition()) {
				final String condition = shopUnit.getUnlockCondition();
				
				if (!ScriptProcessor.isScript(condition)) {
					failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] has non-script condition (conditions must have variable ${xxx})");
				}

				try {
					// The condition is evaluated against the dummy campaign data with a null
					// second argument, and any exception is recorded with its toString text.
					campaignData.evaluateCondition(condition, null);
				} catch (final Exception exception) {
					failInner("Faction [" + factionObject.getName() + "] GameObject type [" + gameObjectType + "] error: " + exception);
				}
			}
		}
		
		if (totalAiWeight == 0) {
			failInner("Faction [" + factionObject.getName() + "] Total ai-weight equal to zero");
		}

		if ((factionObject.getAiTeamProfilesList() == null) || (factionObject.getAiTeamProfilesList().size() == 0)){
			failInner("Faction [" + factionObject.getName() + "] has no ai-team-profiles declared");
		}
		for (final AITeamProfile aiTeamProfile : (factionObject.getAiTeamProfilesList() == null) ? new ArrayList<AITeamProfile>() : factionObject.getAiTeamProfilesList()) {
			// The three ratios must sum to exactly 100; for example, 50+30+20 passes, while
			// 50+30+30 gives 110 and is reported.
			final int ratioTotal = aiTeamProfile.getArtilleryRatio() + aiTeamProfile.getCavarlyRatio() + aiTeamProfile.getMeleeRatio();
			if (ratioTotal != 100) {
				failInner("Faction [" + factionObject.getName() + "] ai-team-profile has ratios total != 100");
			}
		}
	
	}
	
	/**
	 * Wraps the message in a Throwable for the ErrorCollector, so validation continues after each
	 * failure.
	 */
	private void failInner(final String error) {
		this.errorCollector.addError(new Throwable(error));
	}

}
