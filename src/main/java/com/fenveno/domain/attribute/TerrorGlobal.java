/*
 * Recomputes the Fear aura on each board update. First it gathers every team that faces a unit
 * holding an active Terror. Then it adds or removes TerrorV2 on each eligible unit and moves its
 * morale by 2, except when the battle is new. On battle exit it removes TerrorV2 from every unit
 * on the board.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TerrorGlobal extends GlobalAttribute {
	private static final long serialVersionUID = -7908674488578119951L;

	public static final String TYPE = TerrorGlobal.class.getSimpleName();

	public TerrorGlobal() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 300);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Enemies gain <u>Fear</u> (" + StringHelper.toPlusMinusValueString(TerrorV2.MORALEBONUS) + " Morale)<br>" + getAffectsAllUnitsOnBoardDescription() + getHeroUndeadConstructElementalPlantsDemonUnaffectedDescription();
	}

	@Override
	public String getNameString() {
		return "Terror";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (aura)";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// A summoned holder drops this attribute. Any other case falls back to the base rule.
		if (currentAttributeTypes.contains(Summoned.TYPE)) {
			return true;
		} else {
			return super.isToRemove(gameObject, currentAttributeTypes);
		}
	}

	@Override
	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
		GameObject[] allGameObjects = battleBoard.getGameObjects(true);

		// On an empty board there are no teams to scan, so the update stops here.
		if (allGameObjects.length == 0) {
			return;
		}

		// find all existing teams for battleboard
		List<String> allTeamIdsList = battleBoard.getTeamIdsFromGameObjects();

		Set<String> terrorizedTeamIdsSet = new HashSet<String>();

		// find all valid teamIds that have enemies with terror
		for (GameObject gameObjectTmp : allGameObjects) {
			// A Terror holder counts only if it is not Passive, DontPaint or asleep. Example: with
			// teams A, B and C and one holder on A, teams B and C become terrorized; a second
			// holder on B would add A as well.
			if (!gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) && !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true) && !gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true)
					&& gameObjectTmp.hasActiveAttribute(TYPE)) {

				for (String teamId : allTeamIdsList) {
					if (!teamId.equals(gameObjectTmp.getBattleTeamId())) {
						terrorizedTeamIdsSet.add(teamId);
					}
				}
			}
		}

		// Units that fail the eligibility test are left as they are, including any TerrorV2 they
		// already have.
		for (GameObject gameObjectTmp : allGameObjects) {
			// apply terror to valid units, except those with fearless aura or fear immunity

			if (gameObjectTmp.isMoraleAffected() && !gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) && !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					&& !gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true) && !gameObjectTmp.hasActiveAttribute(AmuletOfCourageItem.TYPE) && !gameObjectTmp.hasActiveAttribute(DeathWarriorArmorItem.TYPE)
					&& !gameObjectTmp.hasActiveAttribute(DeathWarriorHelmetItem.TYPE) && !gameObjectTmp.hasActiveAttribute(EnforcerHelmetItem.TYPE) && !gameObjectTmp.hasActiveAttribute(SkullBeltItem.TYPE)
					&& !gameObjectTmp.hasActiveAttribute(CatAmuletItem.TYPE) && !gameObjectTmp.hasActiveAttribute(Beast.TYPE) && !gameObjectTmp.hasActiveAttribute(Hero.TYPE, true)
					&& !gameObjectTmp.hasActiveAttribute(Undead.TYPE) && !gameObjectTmp.hasActiveAttribute(Construct.TYPE) && !gameObjectTmp.hasActiveAttribute(Plant.TYPE) && !gameObjectTmp.hasActiveAttribute(Elemental.TYPE)
					&& !gameObjectTmp.hasActiveAttribute(Demon.TYPE) && !gameObjectTmp.hasActiveAttribute(Summoned.TYPE, true)) {

				// Fear is added only once. Morale drops by 2 only when the battle is not new.
				if (terrorizedTeamIdsSet.contains(gameObjectTmp.getBattleTeamId())) {
					if (!gameObjectTmp.hasActiveAttribute(TerrorV2.TYPE)) {
						gameObjectTmp.addActiveAttribute(new TerrorV2());
						if (!isNewBattle) {
							gameObjectTmp.decreaseMorale(2, false, null);
						}
					}
				} else if (gameObjectTmp.hasActiveAttribute(TerrorV2.TYPE)) {
					gameObjectTmp.removeActiveAttribute(TerrorV2.TYPE);
					if (!isNewBattle) {
						gameObjectTmp.increaseMorale(2, false, null);
					}
				}
			}
		}
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		// Reports that this is not a battle-board global attribute.
		return false;
	}

	@Override
	public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String teamId) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		// Removes the attribute without changing morale, unlike the update path.
		GameObject[] allGameObjects = battleBoard.getGameObjects();
		
		for (GameObject gameObject : allGameObjects) {
			// clear units from terror debuff before exiting battle
			gameObject.removeActiveAttribute(TerrorV2.TYPE);
		}
	}
}
