/*
 * Runs a board-wide morale aura. On every board update, each team that fields an active champion
 * grants the Motivated enhancement (ChampionV2) to its living units of the listed races, and units
 * of those races on other teams lose it. The races come from a colon-separated argument and are
 * matched case-insensitively through a lowercase set built lazily on the first update. Morale is
 * shifted by ChampionV2.MORALEBONUS only outside a new battle, and onBattleExit strips Motivated
 * from every unit on the board.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ChampionGlobal extends GlobalAttribute {

	private static final long serialVersionUID = -7908674488578119951L;
	
	public static final String TYPE = ChampionGlobal.class.getSimpleName();

	public static final String GAMEOBJECTTYPES_SEPARATOR = ":";

	// Immutable state.
	private final String[] _affectedRaces;

	/**
	 * Lowercase copy of the races, built lazily on the first board update and left out of equals
	 * and hashCode.
	 */
	private Set<String> _affectedRacesSet;

	// ==================================================================================================
	// ============================ Constructors ========================================================
	// ==================================================================================================

	public ChampionGlobal() {
		this("dummy");
	}

	public ChampionGlobal(String argAffectedRaces) {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 200);
		// The argument is trimmed as a whole and then split on ":", so "orc:goblin" yields two
		// races, and any spaces next to a separator stay in the entries.
		_affectedRaces = argAffectedRaces.trim().split(GAMEOBJECTTYPES_SEPARATOR);
	}

	// ==================================================================================================
	// ============================ Business Functions ==================================================
	// ==================================================================================================

	// ==================================================================================================
	// ============================ Getters and Setters =================================================
	// ==================================================================================================
	
	@Override
	public String getAttributeString() {
		// Rejoins the races with the same separator the constructor splits on.
		final String typesTag = ArrayHelper.toString(getAffectedRaces(), GAMEOBJECTTYPES_SEPARATOR);
		return getType() + "," + typesTag;
	}
	
	public String[] getAffectedRaces() {
		return _affectedRaces;
	}

	@Override
	public String getDescriptionHtml() {
		final String punctuatedRaces = StringHelper.toPunctuatedAndString(_affectedRaces, true);
		return new StringBuilder()
				.append("&nbsp;\u2022 All ").append(punctuatedRaces).append(" allies gain <u>Motivated</u> (")
				.append(StringHelper.toPlusMinusValueString(ChampionV2.MORALEBONUS)).append(" base Morale)<br>")
				.append(getAffectsAllUnitsOnBoardDescription())
				.toString();
	}

	@Override
	public String getNameString() {
		// The name uses only the first listed race, capitalised.
		return StringHelper.capitalizeFirstCharacter(_affectedRaces[0]) + " Champion";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (aura)";
	}

	@Override
	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
		// -- Board with no units is skipped.
		final GameObject[] allGameObjects = battleBoard.getGameObjects();
		if(allGameObjects.length == 0) {
			return;
		}

		// -- Builds the teams that have a champion.
		final Set<String> motivatedTeamIdsSet = new HashSet<>();
		// Any living unit holding a ChampionGlobal, whatever its races, marks its whole team as
		// motivated, as long as it is not Passive, DontPaint or asleep.
		for(GameObject gameObjectTmp : allGameObjects) {
			if(!gameObjectTmp.isDead() 
					&& !gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) // Passive units can't affect teams.
					&& !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					&& !gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true)
					&& gameObjectTmp.hasActiveAttribute(TYPE)
					) {
				motivatedTeamIdsSet.add(gameObjectTmp.getBattleTeamId() );
			}
		}
		
		// The lowercase set is built once per instance, on first use.
		if(_affectedRacesSet == null) {
			_affectedRacesSet = new HashSet<>();
			for(String race : _affectedRaces) {
				_affectedRacesSet.add(race.toLowerCase(Locale.US));
			}
		}
		
		// -- Now applies or removes the global effect updated on the current battleboard state.
		for(GameObject gameObjectTmp : allGameObjects) {
			// Units that fail these checks, such as asleep or passive ones, are skipped entirely
			// and keep whatever Motivated state they already had.
			if(!gameObjectTmp.isDead() && gameObjectTmp.isMoraleAffected()
					&& !gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) // Passive units can't be affected.
					&& !gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					&& !gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true)
 					&& _affectedRacesSet.contains(gameObjectTmp.getRace().toLowerCase(Locale.US))
					) {
				// Champion bonus.
				if(motivatedTeamIdsSet.contains(gameObjectTmp.getBattleTeamId())) {
					// The has-check prevents stacking, so a unit that is already Motivated gets
					// neither a second attribute nor a second morale increase on later updates.
					if(!gameObjectTmp.hasActiveAttribute(ChampionV2.TYPE)) {
						gameObjectTmp.addActiveAttribute(new ChampionV2());
						// At the start of a new battle the attribute is added without changing
						// morale directly.
						if(!isNewBattle) {
							gameObjectTmp.increaseMorale(ChampionV2.MORALEBONUS, true, null);				
						}
					}
				}
				else {
					// Removal mirrors the grant and takes back the same morale bonus, again only
					// when it is not a new battle.
					if(gameObjectTmp.hasActiveAttribute(ChampionV2.TYPE)) {
						gameObjectTmp.removeActiveAttribute(ChampionV2.TYPE);
						if(!isNewBattle) {
							gameObjectTmp.decreaseMorale(ChampionV2.MORALEBONUS, true, null);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String winnerTeamId) {

		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		for(GameObject gameObject : battleBoard.getGameObjects()) {
			gameObject.removeActiveAttribute(ChampionV2.TYPE);
		}
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Summoned units always drop this attribute, before the inherited rule is consulted.
		if(currentAttributeTypes.contains(Summoned.TYPE)) {
			// Summoned units can't be champions.
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The race array contents, not its identity, feed hashing and equality, so two instances
		// built from the same text with equal inherited state are equal.
		result = prime * result + Arrays.hashCode(_affectedRaces);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChampionGlobal other = (ChampionGlobal) obj;
		if (!Arrays.equals(_affectedRaces, other._affectedRaces)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return false;
	}

}
