/*
 * Static utilities for arrays of attributes and game object attributes. Comparators sort arrays in
 * place, except sortByEvolveDisplayOrder, which sorts a deep clone. Filters pick enabled entries
 * or level-upgrade entries, and converters turn attribute arrays into names, type sets or
 * type-keyed maps. Upgrade levels 1 to 3 map to Regular, Veteran and Elite, which the sorting and
 * filtering also treat as one group. The only shared state is an empty array constant.
 */
package com.fenveno.domain.helper;

import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MoraleHappy;
import com.fenveno.domain.attribute.MoraleNeutral;
import com.fenveno.domain.attribute.MoraleUnhappy;
import com.fenveno.domain.attribute.MoraleVeryHappy;
import com.fenveno.domain.attribute.Regular;
import com.fenveno.domain.attribute.Veteran;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.exception.UnsupportedGameObjectUpgradeLevelException;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

public class GameObjectAttributeHelper {

	/**
	 * Shared zero-length result that filterByEnabled returns when nothing is kept; it is also the
	 * template for that method's toArray call.
	 */
	private static final GameObjectAttribute[] GAMEOBJECTATTRIBUTES_EMPTYARRAY = new GameObjectAttribute[0];;

	/**
	 * Sorts in place, and the first rule that separates a pair decides. Order: Hero, any morale
	 * type, then GlobalAttribute, AuraAreaActionableAttribute, ItemAttribute and
	 * RangedAttackAttribute instances, then activation type 10, non-permanent before permanent,
	 * cheaper summons, non-loot, and finally the type string. For example, a GlobalAttribute and a
	 * non-global RangedAttackAttribute are split by the global rule and never reach the ranged
	 * rule.
	 */
	public static final void sortByDisplayOrder(Attribute[] attributes) {
		Comparator<Attribute> displayOrderComparator = new Comparator<Attribute>() {
			final static int BEFORE = -1;
			final static int AFTER = 1;
			public int compare(Attribute objectA, Attribute objectB) {
				// hero on top
				if(objectA.getType() != objectB.getType()){
					if(objectA.getType().equals(Hero.TYPE))
						return BEFORE;
					if(objectB.getType().equals(Hero.TYPE))
						return AFTER;
				}
				
				// morale on top
				if(objectA.getType() != objectB.getType()){
					if(objectA.getType().equals(MoraleHappy.TYPE)
					|| objectA.getType().equals(MoraleNeutral.TYPE)
					|| objectA.getType().equals(MoraleUnhappy.TYPE)
					|| objectA.getType().equals(MoraleVeryHappy.TYPE)
					)
						return BEFORE;
					if(objectB.getType().equals(MoraleHappy.TYPE)
					|| objectB.getType().equals(MoraleNeutral.TYPE)
					|| objectB.getType().equals(MoraleUnhappy.TYPE)
					|| objectB.getType().equals(MoraleVeryHappy.TYPE)
					)
						return AFTER;
				}

						
				// GlobalAttribute over non GlobalAttribute
				if(objectA instanceof GlobalAttribute ^ objectB instanceof GlobalAttribute){
					if(objectA instanceof GlobalAttribute)
						return BEFORE;
					if(objectB instanceof GlobalAttribute)
						return AFTER;
				}
				
				// AuraAreaActionableAttribute over non AuraAreaActionableAttribute 
				if(objectA instanceof AuraAreaActionableAttribute ^ objectB instanceof AuraAreaActionableAttribute){
					if(objectA instanceof AuraAreaActionableAttribute)
						return BEFORE;
					if(objectB instanceof AuraAreaActionableAttribute)
						return AFTER;
				}
				
				// ItemAttribute over non ItemAttribute 
				if(objectA instanceof ItemAttribute ^ objectB instanceof ItemAttribute){
					if(objectA instanceof ItemAttribute)
						return BEFORE;
					if(objectB instanceof ItemAttribute)
						return AFTER;
				}
				
				// RangedAttackAttribute over non RangedAttackAttribute 
				if(objectA instanceof RangedAttackAttribute ^ objectB instanceof RangedAttackAttribute){
					if(objectA instanceof RangedAttackAttribute)
						return BEFORE;
					if(objectB instanceof RangedAttackAttribute)
						return AFTER;
				}
				
				// activation type 10 over others
				if(objectA.getActivationType() != objectB.getActivationType()){
					if(objectA.getActivationType() == 10)
						return BEFORE;
					if(objectB.getActivationType() == 10)
						return AFTER;
				}
				
				// non permanent over permanent
				if(objectA.isPermanent() != objectB.isPermanent()){
					if(objectA.isPermanent())
						return AFTER;
					if(objectB.isPermanent())
						return BEFORE;
				}
				
				// summon actions by magic point cost, cheaper first
				if(objectA instanceof SummonActionAttribute && objectB instanceof SummonActionAttribute){
					if(((SummonActionAttribute)objectA).getCostMagicPoints() < ((SummonActionAttribute)objectB).getCostMagicPoints())
						return BEFORE;
					if(((SummonActionAttribute)objectA).getCostMagicPoints() > ((SummonActionAttribute)objectB).getCostMagicPoints())
						return AFTER;
				}
				
				// Loot after non Loot
				if(objectA instanceof Loot ^ objectB instanceof Loot){
					if(objectA instanceof Loot)
						return AFTER;
					if(objectB instanceof Loot)
						return BEFORE;
				}
				
				return objectA.getType().compareTo(objectB.getType());
			}
		};
		Arrays.sort(attributes, displayOrderComparator);
	}
	
    public static final String getAttributeIconFilename(String attributeType) {
    	// Locale.US keeps the lowercasing independent of the default locale; for example
    	// "FireShield" becomes "fireshield.png".
    	return attributeType.toLowerCase(Locale.US) + "." + "png";
    }

	
	
	/**
	 * Level 0 means no upgrade attribute and yields null, so callers must handle null. Any level
	 * outside 0 to 3, including negatives, throws.
	 */
	public static final EnhancementAttribute createUpgradeAttribute(int upgradeLevel){
		switch (upgradeLevel) {
		case 0:
			return null;
		case 1:
			return new Regular();
		case 2:
			return new Veteran();
		case 3:
			return new Elite();
		default:
			throw new UnsupportedGameObjectUpgradeLevelException(upgradeLevel);
		}
	}
	
	   /**
	    * The result has the same length and order as the input.
	    */
	   public static final String[] asAttributeNames(Attribute[] attributes) {
		   String[] attributeNames = new String[attributes.length];
		   for (int i = 0; i < attributes.length; i++) {
			   attributeNames[i] = attributes[i].getNameString();
		   }
	        return attributeNames;
	    }

	    /**
	     * Duplicate types collapse into one entry, and the HashSet keeps no order.
	     */
	    public static final Set<String> asAttributeTypes(Attribute[] attributes) {
		   Set<String> attributeTypes = new HashSet<String>();
		   for (Attribute attribute : attributes) {
				attributeTypes.add(attribute.getType());
		   }
	        return attributeTypes;
	    }

	    /**
	     * Sorts in place by descending activation priority. With priorities 5 and 2, signum(3) is
	     * 1, negated to -1, so the 5 comes first.
	     */
	    public static final void sortByActivationPriority(Attribute[] attributes) {
	        Comparator<Attribute> activationPriorityComparator = new Comparator<Attribute>() {
	            public int compare(Attribute objectA, Attribute objectB) {
	                return -1 * (int) FastMath.signum(objectA.getActivationPriority() - objectB.getActivationPriority());
	            }
	        };
	        Arrays.sort(attributes, activationPriorityComparator);
	    }

	    public static final void sortByStatusIndicatorDisplayOrder(Attribute[] attributes) {
	        Comparator<Attribute> activationPriorityComparator = new Comparator<Attribute>() {
	            public int compare(Attribute objectA, Attribute objectB) {
	                // Passes null to each getStatusIndicatorDisplayOrder call and orders
	                // ascending.
	                return (int) FastMath.signum(objectA.getStatusIndicatorDisplayOrder(null) - objectB.getStatusIndicatorDisplayOrder(null));
	            }
	        };
	        Arrays.sort(attributes, activationPriorityComparator);
	    }

	/**
	 * Sorts in place by descending experience price. With prices 100 and 40, signum(40 - 100) is
	 * -1, so the 100 entry comes first.
	 */
	public static final void sortByExperiencePrice(GameObjectAttribute[] gameObjectAttributes) {
		Comparator<GameObjectAttribute> experiencePriceComparator = new Comparator<GameObjectAttribute>() {
			public int compare(GameObjectAttribute objectA, GameObjectAttribute objectB) {
				return (int)FastMath.signum(objectB.getExperiencePrice() - objectA.getExperiencePrice());
			}
		};
		Arrays.sort(gameObjectAttributes, experiencePriceComparator);
	}

	/**
	 * Keeps entries whose enabled flag differs from removeMatches: false keeps the enabled ones,
	 * true keeps the disabled ones. The list is created only when the first entry is kept.
	 */
	public static final GameObjectAttribute[] filterByEnabled(GameObjectAttribute[] gameObjectAttributes, boolean removeMatches) {
		boolean match;
		// An empty input is returned as is.
		if(gameObjectAttributes.length == 0)
			return gameObjectAttributes;

		List<GameObjectAttribute> gameObjectAttributesList = null;
		for (GameObjectAttribute gameObjectAttribute : gameObjectAttributes) {
			match = gameObjectAttribute.isEnabled();

			if(match ^ removeMatches){
				if(gameObjectAttributesList == null)
					gameObjectAttributesList = new ArrayList<GameObjectAttribute>(gameObjectAttributes.length);
				gameObjectAttributesList.add(gameObjectAttribute);
			}
			
			
		}
		
		// Nothing was kept, so the shared empty array is returned.
		if(gameObjectAttributesList == null)
			return GAMEOBJECTATTRIBUTES_EMPTYARRAY;
		
		// When every entry is kept, the original array itself is returned, not a copy, so changes
		// to the result also change the input.
		if(gameObjectAttributesList.size() == gameObjectAttributes.length)
			return gameObjectAttributes;

		// A zero-length template makes toArray allocate a new array sized to the list.
		return gameObjectAttributesList.toArray(GAMEOBJECTATTRIBUTES_EMPTYARRAY);
	}

	
	/**
	 * Matches Regular, Veteran and Elite by attribute type string and passes removeMatches
	 * unchanged to ArrayHelper.filterByCondition. An empty input is returned as is.
	 */
	public static final GameObjectAttribute[] filterByUpgradeLevelAttribute(GameObjectAttribute[] gameObjectAttributes, boolean removeMatches) {
		if(gameObjectAttributes.length == 0)
			return gameObjectAttributes;

		return ArrayHelper.filterByCondition(gameObjectAttributes, new Condition<GameObjectAttribute>(){
			@Override
			public boolean is(GameObjectAttribute attribute) {
				return   attribute.getAttributeType().equals(Regular.TYPE)
						|| attribute.getAttributeType().equals(Veteran.TYPE)
						|| attribute.getAttributeType().equals(Elite.TYPE);
			}}, removeMatches);
	}
	

	/**
	 * Sorts and returns a deepClone, not the passed array. Elite, Veteran and Regular are always
	 * ranked before other attributes. Other pairs go ascending by required upgrade level, then
	 * experience price, then gold price, then attribute type.
	 */
	public static final GameObjectAttribute[] sortByEvolveDisplayOrder(GameObjectAttribute[] gameObjectAttributes) {
		GameObjectAttribute[] gameObjectAttributesTmp = SystemServicesFactory.getInstance().deepClone(gameObjectAttributes);
		
		Arrays.sort(gameObjectAttributesTmp, new Comparator<GameObjectAttribute>() {

			final static int BEFORE = -1;
			
			public int compare(GameObjectAttribute objectA, GameObjectAttribute objectB) {
				// order level upgrade attributes for GUI display
				boolean upgradeA = Elite.TYPE.equals(objectA.getAttributeType())
						|| Veteran.TYPE.equals(objectA.getAttributeType())
						|| Regular.TYPE.equals(objectA.getAttributeType());
				boolean upgradeB = Elite.TYPE.equals(objectB.getAttributeType())
						|| Veteran.TYPE.equals(objectB.getAttributeType())
						|| Regular.TYPE.equals(objectB.getAttributeType());
				// -BEFORE is 1, so a non-upgrade objectA goes after an upgrade objectB.
				if(upgradeA != upgradeB)
					return upgradeA ? BEFORE : -BEFORE;
				if(objectA.getRequiredUpgradeLevel() != objectB.getRequiredUpgradeLevel())
					return (int)FastMath.signum((objectA.getRequiredUpgradeLevel() - objectB.getRequiredUpgradeLevel()));
				if(objectA.getExperiencePrice() != objectB.getExperiencePrice())
					return (int)FastMath.signum((objectA.getExperiencePrice() - objectB.getExperiencePrice()));
				if(objectA.getGoldPrice() != objectB.getGoldPrice())
					return (int)FastMath.signum((objectA.getGoldPrice() - objectB.getGoldPrice()));
				return objectA.getAttributeType().compareTo(objectB.getAttributeType());
			}
		});
		return gameObjectAttributesTmp;
	}

	/**
	 * If two attributes share a type, the later one in the array overwrites the earlier one in the
	 * map.
	 */
	public static final Map<String, Attribute> createAttributeTypesMap(Attribute[] attributes){
		Map<String, Attribute> typesMap = new HashMap<String, Attribute>();
		for (Attribute attribute : attributes) {
			typesMap.put(attribute.getType(), attribute);
		}
		return typesMap;
	}
	
	/**
	 * Uses instanceof, so subclasses of Regular, Veteran or Elite also count, unlike the
	 * type-string checks in the filter and sort methods.
	 */
	public static final boolean isLevelUpgradeAttribute(Attribute attribute){
		return (
				attribute instanceof Regular
				|| attribute instanceof Veteran
				|| attribute instanceof Elite
		);
	}
}
