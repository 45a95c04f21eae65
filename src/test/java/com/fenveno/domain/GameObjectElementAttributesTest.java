/*
 * Every test builds shipped units through one GameObjectFactory, created once after FeatureManager
 * and the Swing system services are set up. It then adds attributes on top and reads what
 * GameObject and the attribute classes compute from them. Removal checks call an attribute's
 * isToRemove with the unit and the set of attribute types it holds, built by
 * GameObjectAttributeHelper.asAttributeTypes.
 */
package com.fenveno.domain;

import java.util.Collections;

import com.fenveno.domain.attribute.ClusterBomb;
import com.fenveno.domain.attribute.ColdVulnerability;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedWarRunes;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.LightingVulnerabilityV2;
import com.fenveno.domain.attribute.PoisonImmunity;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.PoisonVulnerability;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.SeaSickness;
import com.fenveno.domain.attribute.SeaSicknessGlobal;
import com.fenveno.domain.attribute.StaffOfStrikingItem;
import com.fenveno.domain.attribute.WarRunes;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * How a unit's resistances, immunities and vulnerabilities change what GameObject reports to the
 * fight: its defence against each element, whether it can be poisoned, and whether it can act;
 * and who an attribute's rules take in and leave out: hypnosis and possession, sea sickness, and
 * the units allowed to carry an item.
 */
public class GameObjectElementAttributesTest {

	/**
	 * Shared by every test; created once in setUpBeforeClass.
	 */
	private static GameObjectFactory gameObjectFactory;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		// Chooses the system services class before the factory is built.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		gameObjectFactory = new GameObjectFactory(1L);
	}

	/** A shipped footman made by the factory as the game makes it, with the given attributes added. */
	private static GameObject createUnit(Attribute... attributes) {
		// The footman stands in as a plain unit with its shipped stats; only the added attributes
		// differ between tests.
		return createUnit("footman", attributes);
	}

	/** A shipped unit of this type made by the factory as the game makes it, with the given attributes added. */
	private static GameObject createUnit(String type, Attribute... attributes) {
		GameObject gameObject = gameObjectFactory.createGameObject(type, false);
		gameObject.setTeamId("Red");
		for (Attribute attribute : attributes) {
			gameObject.addActiveAttribute(attribute);
		}
		return gameObject;
	}

	@Test
	public void testElementDefenceBonusesAddUp() {
		Assert.assertEquals(2, createUnit(new LightingResistance()).getBattleDefenceBonusVsLightning());
		Assert.assertEquals(-2, createUnit(new LightingVulnerabilityV2()).getBattleDefenceBonusVsLightning());
		Assert.assertEquals(0, createUnit(new LightingResistance(), new LightingVulnerabilityV2()).getBattleDefenceBonusVsLightning());
		// Bonuses add up: +2 and -2 give 0, and poison resistance together with immunity gives 4.
		Assert.assertEquals(4, createUnit(new PoisonResistance(), new PoisonImmunity()).getBattleDefenceBonusVsPoisonAcid());
		Assert.assertEquals(-2, createUnit(new PoisonVulnerability()).getBattleDefenceBonusVsPoisonAcid());
	}

	@Test
	public void testPoisonImmunityMakesUnitUnpoisonable() {
		// Resistance alone leaves the unit poisonable, while immunity does not.
		Assert.assertTrue(createUnit(new PoisonResistance()).isPoisonable());
		Assert.assertFalse(createUnit(new PoisonImmunity()).isPoisonable());
	}

	@Test
	public void testHealAboveBattleMaximumRestoresNothing() {
		GameObject unit = createUnit();
		// The stored hit points sit 2 above the battle maximum, so the heal starts above the cap.
		int storedHitPoints = unit.getBattleMaxHitPoints() + 2;
		unit.setHitPoints(storedHitPoints);

		// heal returns the points it restored, 0 here, and leaves the stored value above the
		// maximum rather than lowering it.
		Assert.assertEquals(0, unit.heal(3, false, null));
		Assert.assertEquals(storedHitPoints, unit.getHitPointsNoCheckMax());
	}

	@Test
	public void testFrozenStopsOnlyColdVulnerableUnits() {
		GameObject frozen = createUnit(new Frozen(2));
		GameObject frozenVulnerable = createUnit(new Frozen(2), new ColdVulnerability());

		Assert.assertTrue(frozen.getInitTurnAttackPoints() > 0);
		Assert.assertTrue(frozen.getInitTurnMovePoints() > 0);
		// Only with ColdVulnerability does Frozen leave the unit with no attack and no move points
		// at the start of the turn.
		Assert.assertEquals(0, frozenVulnerable.getInitTurnAttackPoints());
		Assert.assertEquals(0, frozenVulnerable.getInitTurnMovePoints());
	}

	@Test
	public void testUpgradesReplaceOrNeedTheirBase() {
		GameObject runes = createUnit(new WarRunes(), new ImprovedWarRunes());
		// WarRunes asks to be removed when ImprovedWarRunes is held too.
		Assert.assertTrue(new WarRunes().isToRemove(runes, GameObjectAttributeHelper.asAttributeTypes(runes.getActiveAttributes())));

		GameObject noGrenade = createUnit(new ClusterBomb());
		GameObject grenade = createUnit(new ClusterBomb(), new FireGrenadeSpell());
		// ClusterBomb without FireGrenadeSpell asks to be removed; with it, it stays.
		Assert.assertTrue(new ClusterBomb().isToRemove(noGrenade, GameObjectAttributeHelper.asAttributeTypes(noGrenade.getActiveAttributes())));
		Assert.assertFalse(new ClusterBomb().isToRemove(grenade, GameObjectAttributeHelper.asAttributeTypes(grenade.getActiveAttributes())));
	}

	@Test
	public void testPossessionEndsHypnosisButKnowingPossessDoesNot() {
		Hypnotized hypnotized = new Hypnotized("Blue", "Blue", 3, -1L);
		GameObject unit = createUnit(hypnotized);

		// The type set is passed directly, so this checks the rule for each type alone:
		// PossessSpell keeps the hypnosis, PossessedV2 ends it.
		Assert.assertFalse(hypnotized.isToRemove(unit, Collections.singleton(PossessSpell.TYPE)));
		Assert.assertTrue(hypnotized.isToRemove(unit, Collections.singleton(PossessedV2.TYPE)));
	}

	@Test
	public void testSeaSicknessLeavesElementalsAlone() throws Exception {
		// Dwarves are always taken, whatever the board's chance gives.
		GameObject dwarf = createUnit();
		dwarf.setRace("Dwarves");
		GameObject elementalDwarf = createUnit(new Elemental());
		elementalDwarf.setRace("Dwarves");
		// An empty board with its original name set to "sea"; the two units are put on it through
		// a board event.
		BattleBoard battleBoard = BattleBoard.createEmptyBattleBoard();
		battleBoard.setOriginalName("sea");
		battleBoard.processEvent(new CreateGameObjectBoardEvent("Test", new GameObject[] { dwarf, elementalDwarf }));

		new SeaSicknessGlobal().actionActivateGlobalAttributeOnUpdate(battleBoard, true);

		// Both units are read back from the board by id before checking which one got SeaSickness.
		Assert.assertTrue(battleBoard.getGameObject(dwarf.getId()).hasActiveAttribute(SeaSickness.TYPE));
		Assert.assertFalse(battleBoard.getGameObject(elementalDwarf.getId()).hasActiveAttribute(SeaSickness.TYPE));
	}

	@Test
	public void testStaffOfStrikingKeepsTheBaseItemRules() {
		// Unless items go to all units, only a hero carries items other than potions.
		Assert.assertFalse(FeatureManager.GAMEOBJECTITEMSALLUNITS_ENABLED.getValue());
		StaffOfStrikingItem staff = new StaffOfStrikingItem();

		// Both the mage type and Hero are needed: a mage without Hero and a footman with Hero are
		// both refused.
		Assert.assertTrue(staff.isUseableByGameObject(createUnit("mage", new Hero())));
		Assert.assertFalse(staff.isUseableByGameObject(createUnit("mage")));
		Assert.assertFalse(staff.isUseableByGameObject(createUnit(new Hero())));
	}
}
