/*
 * Checks that AIProjectFactory's invisibility-self project gives a unit the value 1.0 when it
 * carries InvisibilitySelfSpell and 0.0 when it does not. The units are built by hand and
 * evaluated against a registry that holds an empty board, using a CombatExpert made from an empty
 * map.
 */
package com.fenveno.controller.ai.project.factory;

import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.InvisibilitySelfSpell;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The factory's projects value the units that hold the matching ability.
 */
public class AIProjectFactoryTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// The guard skips initialization when another test class in the same run has already done
		// it.
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
	}

	/** A living unit with a full turn and no init attributes. */
	private static GameObject createUnit(long id) {
		GameObject gameObject = new GameObject(id);
		gameObject.setType("unit" + id);
		gameObject.setName("Unit " + id);
		gameObject.setTeamId("Red");
		gameObject.setHitPoints(5);
		gameObject.setAttackPoints(1);
		gameObject.setMovePoints(1);
		// An empty, non-null init attribute list, so code reading it finds no entries rather than
		// a missing list.
		gameObject.setInitAttributesList(new ArrayList<>());
		return gameObject;
	}

	@Test
	public void testInvisibilitySelfProjectValuesOnlyACasterOfTheSpell() {
		ObjectRegistry objectRegistry = new ObjectRegistry();
		// The project reads the board through this registry, which holds only an empty board.
		objectRegistry.registerBattleBoard(BattleBoard.createEmptyBattleBoard());
		CombatExpert combatExpert = new CombatExpert(new HashMap<String, Object>());
		GameObject caster = createUnit(1);
		caster.addActiveAttribute(new InvisibilitySelfSpell());
		GameObject other = createUnit(2);

		AIProject project = AIProjectFactory.createInvisibilitySelfUnitProject();

		// A delta of 0.0 requires exactly 1.0 for the caster and exactly 0.0 for the other unit.
		Assert.assertEquals(1.0, project.evaluateGameObjectValueInProject(caster, null, objectRegistry, combatExpert), 0.0);
		Assert.assertEquals(0.0, project.evaluateGameObjectValueInProject(other, null, objectRegistry, combatExpert), 0.0);
	}
}
