package com.fenveno.domain;

import java.util.Collections;

import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.SeaSickness;
import com.fenveno.domain.attribute.SeaSicknessGlobal;
import com.fenveno.domain.attribute.StaffOfStrikingItem;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Who an attribute's rules take in and leave out: hypnosis and possession, sea sickness, and the
 * units allowed to carry an item. It stands outside the attribute package, whose every class the
 * attribute factory takes for an attribute.
 */
public class AttributeRulesTest {

	private static GameObjectFactory gameObjectFactory;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		gameObjectFactory = new GameObjectFactory(1L);
	}

	/** A shipped unit made by the factory as the game makes it, with the given attributes added. */
	private static GameObject createUnit(String type, Attribute... attributes) {
		GameObject gameObject = gameObjectFactory.createGameObject(type, false);
		gameObject.setTeamId("Red");
		for (Attribute attribute : attributes) {
			gameObject.addActiveAttribute(attribute);
		}
		return gameObject;
	}

	@Test
	public void testPossessionEndsHypnosisButKnowingPossessDoesNot() {
		Hypnotized hypnotized = new Hypnotized("Blue", "Blue", 3, -1L);
		GameObject unit = createUnit("footman", hypnotized);

		Assert.assertFalse(hypnotized.isToRemove(unit, Collections.singleton(PossessSpell.TYPE)));
		Assert.assertTrue(hypnotized.isToRemove(unit, Collections.singleton(PossessedV2.TYPE)));
	}

	@Test
	public void testSeaSicknessLeavesElementalsAlone() throws Exception {
		// Dwarves are always taken, whatever the board's chance gives.
		GameObject dwarf = createUnit("footman");
		dwarf.setRace("Dwarves");
		GameObject elementalDwarf = createUnit("footman", new Elemental());
		elementalDwarf.setRace("Dwarves");
		BattleBoard battleBoard = BattleBoard.createEmptyBattleBoard();
		battleBoard.setOriginalName("sea");
		battleBoard.processEvent(new CreateGameObjectBoardEvent("Test", new GameObject[] { dwarf, elementalDwarf }));

		new SeaSicknessGlobal().actionActivateGlobalAttributeOnUpdate(battleBoard, true);

		Assert.assertTrue(battleBoard.getGameObject(dwarf.getId()).hasActiveAttribute(SeaSickness.TYPE));
		Assert.assertFalse(battleBoard.getGameObject(elementalDwarf.getId()).hasActiveAttribute(SeaSickness.TYPE));
	}

	@Test
	public void testStaffOfStrikingKeepsTheBaseItemRules() {
		// Unless items go to all units, only a hero carries items other than potions.
		Assert.assertFalse(FeatureManager.GAMEOBJECTITEMSALLUNITS_ENABLED.getValue());
		StaffOfStrikingItem staff = new StaffOfStrikingItem();

		Assert.assertTrue(staff.isUseableByGameObject(createUnit("mage", new Hero())));
		Assert.assertFalse(staff.isUseableByGameObject(createUnit("mage")));
		Assert.assertFalse(staff.isUseableByGameObject(createUnit("footman", new Hero())));
	}
}
