/*
 * Builds and describes a battle trophy that turns a defeated game object into a captured soul that
 * only Necromancers can use. createSoulItem reads the defeated object's hit points, magic points,
 * experience per hit, race and original attributes. From these it derives clamped hit-point and
 * magic-point bonuses and a list of simulated attributes, picks a rarity from the bonus total, and
 * passes everything to the constructor. The instance keeps these values in final fields, so
 * createSimulatedAttributes and recreateAttribute return what was fixed at creation and never
 * recompute from a game object.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public final class SoulItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = SoulItem.class.getSimpleName();
	public static final double SOULITEM_GAIN_CHANCE = 0.20d;
	private final String _soulName;
	private final int _itemRarity;
	/**
	 * Null only when the constructor receives a null array, as the no-argument constructor does;
	 * createSimulatedAttributes then returns null.
	 */
	private final Attribute[] _simulatedAttributes;

	/**
	 * Placeholder values: the soul name "dummy", rarity 1, no bonuses and no simulated attributes.
	 */
	public SoulItem() {
		this("dummy", 1, 0, 0, 0, 0, null);
	}

	public SoulItem(final String soulName, final int itemRarity, final int bonusAttack, final int bonusDefence,
			final int bonusMaxHitPoints, final int bonusMaxMagicPoints, final Attribute[] simulatedAttributes) {
		super(bonusAttack, bonusDefence, bonusMaxHitPoints, bonusMaxMagicPoints, 0, 0d, 0, false);
		_soulName = soulName;
		_itemRarity = itemRarity;
		// Stores whatever deepClone returns for the array; a null array skips the call and leaves
		// the field null.
		if (simulatedAttributes != null) {
			_simulatedAttributes = SystemServicesFactory.getInstance().deepClone(simulatedAttributes);
		} else {
			_simulatedAttributes = null;
		}
	}

	@Override
	public String getNameString() {
		// The stored soul name goes inside the parentheses, with its first character capitalised
		// by StringHelper.
		return "Captured Soul (" + StringHelper.capitalizeFirstCharacter(_soulName) + ")";
	}

	@Override
	public String getDescriptionHtml() {
		// The HTML has a fixed order: bonuses, then simulated attributes, then the vanish notice
		// and the Necromancer-only line, all between the shared start and end tags.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() //
				+ "&nbsp;\u2022 It will vanish after battle" + "<br>" + getOnlyNecromancerCanUseDescription() //
				+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "trophy";
	}

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// The race must match exactly, including case. Because equals is called on the literal, a
		// null race returns false instead of throwing. The superclass checks run only after this
		// passes.
		if (!"Necromancers".equals(gameObject.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public int getItemRarity() {
		return _itemRarity;
	}

	@Override
	public boolean isDroppable() {
		return false;
	}

	@Override
	public Attribute recreateAttribute() {
		// Returns this same instance rather than a new one, because a fresh no-argument SoulItem
		// would carry the dummy name and no bonuses; sharing keeps the values derived by
		// createSoulItem.
		return this;
	}

	/**
	 * Derives the soul in stages: raw hit-point and magic-point formulas, per-attribute
	 * adjustments, caps against the object's own maxima, a race rule, truncation, fixed ranges,
	 * then a rarity from the sum. Example with 8 max hit points, 3 experience per hit, no magic
	 * points and no listed attributes: 8*3/15 = 1.6, plus 8/4 = 2 gives 3.6. That is under the cap
	 * of 4 and truncates to 3, so rarity is 2 because 3 > 2.
	 */
	public static SoulItem createSoulItem(final GameObject gameObject) {
		// MAX 3 points on attack and defence, MAX 5 points on HP or MP

		double bonusHitPoints = ((double) gameObject.getMaxHitPoints() * gameObject.getExperiencePerHit()) / 15d;
		double bonusMagicPoints = 0;
		if (gameObject.getMaxMagicPoints() > 0) {
			// Magic users get half their max magic points plus one and pay for it in hit points.
			// With 6 max magic points the magic bonus is 4, and the hit-point bonus drops by 4/2 +
			// 1 = 3.
			bonusMagicPoints = ((double) gameObject.getMaxMagicPoints() / 2d) + 1d;
			bonusHitPoints = bonusHitPoints - (bonusMagicPoints / 2d) - 1d;
		}
		bonusHitPoints = bonusHitPoints + (gameObject.getMaxHitPoints() / 4);
		double bonusAttack = gameObject.getAttack() / 3d;
		double bonusDefence = gameObject.getDefence() / 3d;

		final List<Attribute> simulatedAttributesList = new ArrayList<>();
		// Each original attribute is tested against every group independently, so duplicate
		// attributes add duplicate entries. The named groups add a fresh base-level attribute,
		// with improved or mass variants mapped to the plain one. The long list below adds the
		// original instance itself.
		for (final Attribute attribute : gameObject.getOriginalAttributes()) {
			if (attribute instanceof Regeneration || attribute instanceof ImprovedRegeneration) {
				bonusHitPoints++;
				simulatedAttributesList.add(new Regeneration());
			}
			if (attribute instanceof DetonateSpell || attribute instanceof NukeSpell
					|| attribute instanceof AcidSplashSpell) {
				// Each damage spell lowers the hit-point bonus by one.
				bonusHitPoints--;
			}
			if (attribute instanceof Alchemy) {
				bonusMagicPoints++;
				simulatedAttributesList.add(new Alchemy());
			}
			if (attribute instanceof Berserker) {
				bonusAttack++;
				simulatedAttributesList.add(new Berserker());
			}
			// Double and triple damage count only when they are not ranged-only, while Jousting
			// always counts; all three are simulated as a plain DoubleDamage.
			if ((attribute instanceof DoubleDamage && !((DoubleDamage) attribute).isRangedAttackOnly())
					|| (attribute instanceof TripleDamage && !((TripleDamage) attribute).isRangedAttackOnly())
					|| attribute instanceof Jousting) {
				bonusAttack++;
				simulatedAttributesList.add(new DoubleDamage());
			}
			if (attribute instanceof DoubleAttack || attribute instanceof QuadrupleAttack) {
				bonusAttack++;
				simulatedAttributesList.add(new DoubleAttack());
			}
			if (attribute instanceof HealSpell || attribute instanceof ImprovedHealSpell) {
				simulatedAttributesList.add(new HealSpell());
			}
			if (attribute instanceof FireballSpell || attribute instanceof ImprovedFireballSpell) {
				simulatedAttributesList.add(new FireballSpell());
			}
			if (attribute instanceof MagicResistance || attribute instanceof ImprovedMagicResistance
					|| attribute instanceof MagicImmunity) {
				simulatedAttributesList.add(new MagicResistance());
			}
			if (attribute instanceof BlessSpell || attribute instanceof MassBlessSpell) {
				simulatedAttributesList.add(new BlessSpell());
			}
			if (attribute instanceof MassSlowSpell || attribute instanceof SlowSpell) {
				simulatedAttributesList.add(new SlowSpell());
			}
			if (attribute instanceof MassStoneskinSpell || attribute instanceof StoneskinSpell) {
				simulatedAttributesList.add(new StoneskinSpell());
			}
			if (attribute instanceof DispelMagicSpell || attribute instanceof ImprovedDispelMagicSpell) {
				simulatedAttributesList.add(new DispelMagicSpell());
			}

			if (attribute instanceof BadLuck //
					|| attribute instanceof BigTarget //
					|| attribute instanceof Bloodlust //
					|| attribute instanceof Charm //
					|| attribute instanceof Cleave //
					|| attribute instanceof DespairAttack //
					|| attribute instanceof DisturbingMagicAttack //
					|| attribute instanceof ElementalsResistance //
					|| attribute instanceof Intelligent //
					|| attribute instanceof KillingBlow //
					|| attribute instanceof HeadHunter //
					|| attribute instanceof Luck //
					|| attribute instanceof MasterMagician //
					|| attribute instanceof MultiAttack //
					|| attribute instanceof Parry //
					|| attribute instanceof PoisonVulnerability //
					|| attribute instanceof SlowAttack //
					|| attribute instanceof Spikes //
					|| attribute instanceof AcidBlood //
					|| attribute instanceof StealExperienceAttack //
					|| attribute instanceof StealthAttack //
					|| attribute instanceof StunningAttack //
					|| attribute instanceof Stupidity //
					|| attribute instanceof Tough //
					|| attribute instanceof Unbreakable //
					|| attribute instanceof UnstableMagic //
					|| attribute instanceof SongOfSirenSpell //
					|| attribute instanceof SongOfFearSpell //
					|| attribute instanceof CleanseSpell //
					|| attribute instanceof CurseSpell //
					|| attribute instanceof FireboltSpell //
					|| attribute instanceof IceboltSpell //
					|| attribute instanceof BeesSwarmSpell //
					|| attribute instanceof HowlSpell //
					|| attribute instanceof HypnotizeSpell //
					|| attribute instanceof PowerStrikeAttack //
					|| attribute instanceof RallySpell //
					|| attribute instanceof RepairSpell //
					|| attribute instanceof SacrificeSpell //
					|| attribute instanceof TeleportationSpell //
					|| attribute instanceof TimeShiftSpell //
					|| attribute instanceof WeaknessSpell
			) {
				simulatedAttributesList.add(attribute);
			}
		}

		// These caps against the object's own maxima come before the race rule. A Dragon's magic
		// addition below can therefore still exceed its max magic points until the fixed cap of 5.
		if (bonusHitPoints > gameObject.getMaxHitPoints()) {
			bonusHitPoints = gameObject.getMaxHitPoints();
		}
		if (bonusMagicPoints > gameObject.getMaxMagicPoints()) {
			bonusMagicPoints = gameObject.getMaxMagicPoints();
		}

		// Dragons gain a seventh of their max hit points as magic and skip the hit-point cap of 4.
		// Every other race is held to at most 4 hit points here.
		if ("Dragons".equals(gameObject.getRace())) {
			bonusMagicPoints += +(gameObject.getMaxHitPoints() / 7d);
		} else if (bonusHitPoints > 4) {
			bonusHitPoints = 4d;
		}

		// Casting truncates toward zero, so 3.9 becomes 3 and -0.5 becomes 0, before the range
		// checks below.
		bonusHitPoints = (int) bonusHitPoints;
		bonusMagicPoints = (int) bonusMagicPoints;
		bonusAttack = (int) bonusAttack;
		bonusDefence = (int) bonusDefence;
		// forbid ridicious values
		if (bonusHitPoints < 0) {
			bonusHitPoints = 0d;
		}
		if (bonusHitPoints > 5) {
			bonusHitPoints = 5d;
		}
		if (bonusMagicPoints < 0) {
			bonusMagicPoints = 0d;
		}
		if (bonusMagicPoints > 5) {
			bonusMagicPoints = 5d;
		}
		if (bonusAttack < 0) {
			bonusAttack = 0d;
		}
		if (bonusAttack > 3) {
			bonusAttack = 3d;
		}
		if (bonusDefence < 0) {
			bonusDefence = 0d;
		}
		if (bonusDefence > 3) {
			bonusDefence = 3d;
		}
		// After clamping neither value is negative, so this branch runs only when both are exactly
		// zero; the soul then gives 1 hit point.
		if (bonusHitPoints <= 0 && bonusMagicPoints <= 0) {
			// forbid zero 0/0 Soul items
			bonusHitPoints = 1;
		}

		int itemRarity;
		// Rarity depends on the sum of the two whole-number bonuses, which is 1 to 10 at this
		// point. A sum above 6 gives 3, a sum of 3 to 6 gives 2, and a sum of 1 or 2 gives 1.
		if (bonusHitPoints + bonusMagicPoints > 6) {
			itemRarity = 3;
		} else if (bonusHitPoints + bonusMagicPoints > 2) {
			itemRarity = 2;
		} else {
			itemRarity = 1;
		}

		// The defeated object's original name becomes the soul name. An empty list turns into
		// Attribute.EMPTY_ATTRIBUTES through toArray, so the constructor never receives null from
		// this path.
		return new SoulItem(gameObject.getOriginalName(), itemRarity, 0, 0, (int) bonusHitPoints,
				(int) bonusMagicPoints, simulatedAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES));
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// Ignores the argument and returns the array fixed at construction, or null for a
		// no-argument instance.
		return _simulatedAttributes;
	}
}
