/*
 * Summon spell whose summoned elemental type depends on the battle board. getSummonGameObjectType
 * looks up the board through the registry, asks the static table method for the allowed types and
 * picks one at random. It falls back to the base class's type when there is no registry, no board
 * or an empty list. The table checks the board's original name first, then the DemonsRealmGlobal
 * attribute, then a Chimera name, then the environment type. For an unknown environment it logs an
 * error and allows all four types.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;

import java.util.Random;

public class SummonElementalsSpell  extends SummonActionAttribute {
	
	private static final long serialVersionUID = -19705214355312247L;

	private static final Logger logger = LoggerFactory.getLogger(SummonElementalsSpell.class.getSimpleName());

	
	public static final String TYPE = SummonElementalsSpell.class.getSimpleName();
	
	/**
	 * One Random is shared by every instance and every pick.
	 */
	private static final Random random = RandomHelper.createRandom();


	public static final String GAMEOBJECTTYPESUMMONED_EARTH = "elementalearth";

	public static final String GAMEOBJECTTYPESUMMONED_WATER = "elementalwater";
	
	public static final String GAMEOBJECTTYPESUMMONED_FIRE = "elementalfire";
	
	public static final String GAMEOBJECTTYPESUMMONED_AIR = "elementalair";
	
	public static final String[] GAMEOBJECTTYPESSUMMONED = 
		new String[]{GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_WATER, 
		GAMEOBJECTTYPESUMMONED_AIR, GAMEOBJECTTYPESUMMONED_FIRE};
	
	
	public SummonElementalsSpell() {
		super(4, 2, 3, 2, 4.5, 
				GAMEOBJECTTYPESUMMONED_EARTH, null, false, true, true);
	}

	@Override
	public String getDescriptionHtml() {
		return super.getSummonWithTagDescription("Elementals", getSummonsNumber(0), "")+
				"&nbsp;\u2022 "+
				"Elemental's type varies based on the environment<br>"+
				super.getSummonedUnitHasThisUnitUpgradeLevelDescription()+
				super.getSummonedCanActInTheSameTurnDescription()+
				super.getCooldownDescription()+
				"<i>Caster summons the force of nature in the shape of an Elemental.</i><br>"+
				"<i>Unit will be carried forward into future scenarios.</i><br>"+
				"<i>(immobile units are discarded after battle).</i><br>"+
				getSummonDescriptionEndTag();
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getCostMagicPointsTag()+getCooldownLeftTag()+getUsesLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Elemental";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
	
	@Override
	public String getSummonGameObjectType(ObjectRegistry objectRegistry) {
		// Without a registry there is no board to inspect, so the choice is left to the base
		// class, whose constructor argument is the earth type.
		if (objectRegistry == null) {
			return super.getSummonGameObjectType(objectRegistry);
		}
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		if (battleBoard == null) {
			return super.getSummonGameObjectType(null);
		}
		
		String[] gameObjectTypes = getSummonElementalGameObjectTypesForLevel(battleBoard);
			
		// Guards the pick below, since Random.nextInt(0) throws IllegalArgumentException.
		if (gameObjectTypes.length == 0) {
			return super.getSummonGameObjectType(null);
		}
		
		// Uniform choice: a forest board yields three types, each with probability 1/3, while a
		// lava board with no matching name or global attribute always yields fire.
		return gameObjectTypes[random.nextInt(gameObjectTypes.length)];
	}
	
	public static String[] getSummonElementalGameObjectTypesForLevel(BattleBoard battleBoard) {
		// Name checks run first, so a board whose name contains "Bridge" or "Lake" gets earth or
		// water even if it carries DemonsRealmGlobal or a lava environment.
		if (battleBoard.getOriginalName().contains("Bridge") || 
				battleBoard.getOriginalName().contains("Lake")) {
			return new String[]{GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_WATER};
		}
		
		// DemonsRealmGlobal outranks the Chimera name and every environment type.
		if (battleBoard.hasGlobalAttribute(DemonsRealmGlobal.TYPE)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_FIRE};
		}
		
		if (battleBoard.getOriginalName().contains("Chimera")) {
			return new String[]{GAMEOBJECTTYPESUMMONED_WATER, GAMEOBJECTTYPESUMMONED_AIR};
		}
		
		// Comparisons call equals on the literal, so a null environment type raises no exception
		// and falls through to the error branch.
		String environmentType = battleBoard.getEnvironmentType();
		if ("swamp".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_WATER};
		}
		if ("winter".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_AIR, GAMEOBJECTTYPESUMMONED_WATER};
		}
		if ("sewer".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_WATER};
		}
		
		if ("cave".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_WATER};
		}
		
		if ("lava".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_FIRE};
		}
		if ("forest".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_WATER, GAMEOBJECTTYPESUMMONED_AIR};
		}
		
		if ("plains".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_AIR, GAMEOBJECTTYPESUMMONED_FIRE};
		}
		
		if ("magic".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_WATER, GAMEOBJECTTYPESUMMONED_AIR, 
					GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_FIRE};
		}
		
		if ("dungeon".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_WATER, GAMEOBJECTTYPESUMMONED_EARTH};
		}
		if ("sea".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_WATER, GAMEOBJECTTYPESUMMONED_AIR};
		}
		if ("desert".equals(environmentType)) {
			return new String[]{GAMEOBJECTTYPESUMMONED_FIRE, GAMEOBJECTTYPESUMMONED_EARTH};
		}
		
		// Every branch, this one included, returns a non-empty array, so callers always have at
		// least one type to pick from.
		logger.error("Unknown battle board ["+battleBoard.getOriginalName()+"] environment type ["+environmentType+"].");
		return new String[]{GAMEOBJECTTYPESUMMONED_WATER, GAMEOBJECTTYPESUMMONED_AIR, 
				GAMEOBJECTTYPESUMMONED_EARTH, GAMEOBJECTTYPESUMMONED_FIRE};
	}
}
