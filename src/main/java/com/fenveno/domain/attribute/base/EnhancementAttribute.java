/*
 * Base for bonuses to attack, defence, maximum hit and magic points, initial morale and speed that
 * last a number of turns. Each activation of a non-permanent enhancement uses up one turn. Death,
 * battle end or a turn count at or below zero makes it removable. Permanent enhancements ignore
 * all of these. The bonuses can be rendered as a combined text description.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public abstract class EnhancementAttribute extends Attribute {

	private static final long serialVersionUID = 2150055494058716484L;

	protected int _bonusAttack;
	protected int _bonusDefence;
	protected int _bonusMaxHitPoints;
	protected int _bonusMaxMagicPoints;
	protected double _bonusSpeed;
	protected int _bonusInitMorale;

	public EnhancementAttribute(int activationType, int activationPriority, int statusIndicatorDisplayOrder, int turns, int bonusAttack,
			int bonusDefence, int bonusMaxHitPoints, int bonusMaxMagicPoints, int bonusInitMorale, double bonusSpeed, boolean hidden) {
		super(activationType, activationPriority, statusIndicatorDisplayOrder, turns, 0, Integer.MAX_VALUE, hidden);
		_bonusAttack = bonusAttack;
		_bonusDefence = bonusDefence;
		_bonusMaxHitPoints = bonusMaxHitPoints;
		_bonusMaxMagicPoints = bonusMaxMagicPoints;
		_bonusInitMorale = bonusInitMorale;
		_bonusSpeed = bonusSpeed;
		_turnsLeft = turns;
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, 
			BattleController controller) {
		// Permanent enhancements never count down or expire.
		if (isPermanent()) {
			return;
		}
		if (actionSource.isDead()) {
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
			return;
		}
		// Unlike a countdown, the count here keeps falling with no floor. With two turns the count
		// goes 2, 1, 0, and at 0 isToRemove becomes true.
		_turnsLeft --;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		if (isPermanent()) {
			return;
		}
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	public void actionGameObjectDies(GameObject actionSource, ObjectRegistry objectRegistry) {
		if (isPermanent()) {
			return;
		}
		// Same -1 removal marker as on battle end, so the bonus is dropped once its holder dies.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Zero already counts as expired here, unlike the countdown attribute, which waits for a
		// negative value.
		return !isPermanent() && (_turnsLeft <= 0
				|| gameObject.isDead());
	}

	public int getBonusAttack() {
		return _bonusAttack;
	}

	public int getBonusDefence() {
		return _bonusDefence;
	}

	public int getBonusMaxHitPoints() {
		return _bonusMaxHitPoints;
	}

	public int getBonusMaxMagicPoints() {
		return _bonusMaxMagicPoints;
	}

	public int getBonusInitMorale() {
		return _bonusInitMorale;
	}

	public double getBonusSpeed() {
		return _bonusSpeed;
	}

	public String getBonusesDescription() {
		return getBonusesDescription(getBonusAttack(), getBonusDefence(), getBonusMaxHitPoints(), getBonusMaxMagicPoints(), getBonusSpeed(), getBonusInitMorale());
	}

	public String getBonusesDescription(int bonusAttack, int bonusDefence, int bonusMaxHitPoints, int bonusMaxMagicPoints, 
			double bonusSpeed, int bonusInitMorale) {

		final StringBuilder description = new StringBuilder();
		// Equal non-zero attack and defence bonuses share one phrase. For example, 2 and 2 give a
		// single combined text, while 2 and 0 give only the attack text.
		if (bonusAttack != 0 && bonusAttack == bonusDefence) {
			description.append(getBonusAndAttackDefenceDescription(bonusAttack));
		} else {
			if (bonusAttack != 0) {
				description.append(getBonusAttackDescription(bonusAttack));
			}
			if (bonusDefence != 0) {
				description.append(getBonusDefenceDescription(bonusDefence));
			}
		}
		// Zero bonuses are left out, so all zeros yield an empty string. Parts are appended as
		// attack/defence, hit points, magic points, morale, then speed.
		if (bonusMaxHitPoints != 0) {
			description.append(getBonusMaxHitPointsDescription(bonusMaxHitPoints));
		}
		if (bonusMaxMagicPoints != 0) {
			description.append(getBonusMaxMagicPointsDescription(bonusMaxMagicPoints));
		}
		if (bonusInitMorale != 0) {
			description.append(getBonusInitMoraleDescription(bonusInitMorale));
		}
		if (bonusSpeed != 0) {
			description.append(getBonusSpeedDescription(bonusSpeed));
		}
		return description.toString();
	}
}
