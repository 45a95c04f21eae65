/*
 * Attribute listing the unit types this unit can evolve into, each with an experience price and a
 * hidden flag. Both are parsed from "type[:price[:hidden]]" strings into two maps keyed by type.
 * The fixed-arity constructors wrap their arguments into an array for the array constructor.
 * getAttributeString, getExperiencePrice, isHidden and getEvolveableGameObjectTypes all read those
 * maps. The attribute is flagged for removal when the unit carries PossessedV2 or Hero.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lets a unit evolve into other unit types for an experience price
 */
public class Evolve extends Attribute {
	private static final long serialVersionUID = 2833346580419320307L;
	public static final String TYPE = Evolve.class.getSimpleName();
	
	private final static String SEPARATOR = ":";
	
	/**
	 * Maps each evolve target type to its experience price; entries come only from the
	 * constructor.
	 */
	private final Map<String, Integer> _evolveableGameObjectTypesExperiencePricesMap = new HashMap<String, Integer>();
	/**
	 * Maps each target type to its hidden flag; it gets a key for every type put into the price
	 * map.
	 */
	private final Map<String, Boolean> _evolveableGameObjectTypesHiddenMap = new HashMap<String, Boolean>();

	public Evolve() {
		// The default form holds a single entry "dummy" with price 0 and not hidden.
		this(new String[] {"dummy"});
	}
	
	public Evolve(String argEvolveString1) {
		this(new String[] {argEvolveString1});
	}
	
	public Evolve(String argEvolveString1, String argEvolveString2) {
		this(new String[] {argEvolveString1, argEvolveString2});
	}
	
	public Evolve(String argEvolveString1, String argEvolveString2, String argEvolveString3) {
		this(new String[] {argEvolveString1, argEvolveString2, argEvolveString3});
	}
	
	public Evolve(String argEvolveString1, String argEvolveString2, String argEvolveString3, String argEvolveString4) {
		this(new String[] {argEvolveString1, argEvolveString2, argEvolveString3, argEvolveString4});
	}
	
	public Evolve(String argEvolveString1, String argEvolveString2, String argEvolveString3, String argEvolveString4, String argEvolveString5) {
		this(new String[] {argEvolveString1, argEvolveString2, argEvolveString3, argEvolveString4, argEvolveString5});
	}
	
	public Evolve(String argEvolveString1, String argEvolveString2, String argEvolveString3, String argEvolveString4, String argEvolveString5, String argEvolveString6) {
		this(new String[] {argEvolveString1, argEvolveString2, argEvolveString3, argEvolveString4, argEvolveString5, argEvolveString6});
	}

	// each entry is "type[:experiencePrice[:hidden]]"
	public Evolve(String[] argEvolveStrings) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		try {
			// "Knight:50:true" stores price 50 and hidden true; "Knight" alone stores price 0 and
			// hidden false. A type listed twice keeps its last entry.
			for (String evolveString : argEvolveStrings) {
				String[] evolveStringTmp = evolveString.split(SEPARATOR);
				String gameObjectType = evolveStringTmp[0];
				Integer experiencePrice;
				if (evolveStringTmp.length > 1) {
					experiencePrice = Integer.parseInt(evolveStringTmp[1]);
				} else {
					experiencePrice = 0;
				}
				_evolveableGameObjectTypesExperiencePricesMap.put(gameObjectType, experiencePrice);
				if (evolveStringTmp.length > 2) {
					_evolveableGameObjectTypesHiddenMap.put(gameObjectType, StringHelper.parseBoolean(evolveStringTmp[2]));
				} else {
					_evolveableGameObjectTypesHiddenMap.put(gameObjectType, false);
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public String getAttributeString() {
		if (_evolveableGameObjectTypesExperiencePricesMap == null) {
			return getType();
		}
		List<String> evolveableGameObjectTypesList = new ArrayList<String>(_evolveableGameObjectTypesExperiencePricesMap.keySet());
		// Keys are sorted so the output does not depend on HashMap order. Only type and price are
		// written, for example "Evolve,Archer:20,Knight:50", and the hidden flag is left out.
		Collections.sort(evolveableGameObjectTypesList);
		StringBuilder attributeString = new StringBuilder();
		attributeString.append(getType());
		for (String evolveableGameObjectType : evolveableGameObjectTypesList) {
			Integer experiencePrice = _evolveableGameObjectTypesExperiencePricesMap.get(evolveableGameObjectType);
			attributeString.append(",");
			attributeString.append(evolveableGameObjectType + SEPARATOR + experiencePrice);
		}
		return attributeString.toString();
	}
	
    public int getExperiencePrice(String gameObjectType) {
		if (_evolveableGameObjectTypesExperiencePricesMap == null) {
			return 0;
		}
		// A type with no price entry yields 0, the same as an entry parsed without a price.
		Integer experiencePrice = _evolveableGameObjectTypesExperiencePricesMap.get(gameObjectType);
		if (experiencePrice == null) {
			return 0;
		}
		return experiencePrice;
    }
    
    public boolean isHidden(String gameObjectType) {
    	if (_evolveableGameObjectTypesHiddenMap == null) {
			return false;
		}
		// This returns the flag parsed from the third field, or false when the entry had only one
		// or two fields.
		return _evolveableGameObjectTypesHiddenMap.get(gameObjectType);
    }
    
	public String[] getEvolveableGameObjectTypes() {
		if (_evolveableGameObjectTypesExperiencePricesMap == null) {
			return StringHelper.STRINGS_EMPTYARRAY;
		}
		// The types come in HashMap key order, unsorted, unlike getAttributeString.
		return _evolveableGameObjectTypesExperiencePricesMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY);
	}

	@Override
    public String getDescriptionHtml() {
		return "This unit can evolve to " + Arrays.toString(getEvolveableGameObjectTypes()) + ". Unit can evolve only in the recruiting menu, when evolved unit type is available to recruit or within player's army.";
	}

	/**
	 * Builds a fixed-width HTML table from the given unit's name and description, for showing a
	 * single evolve choice.
	 */
	public static String getDescriptionHtml(GameObject evolveableGameObject) {
	    return "<html><body><table><tr><td width=550>Evolve to <b>" + evolveableGameObject.getName() + "</b></td></tr><tr><td width=550><i>" + evolveableGameObject.getDescription() + "</i></td></tr><tr><td width=550><i>Evolved unit type will be shown before confirmation.</i></td></tr></table></body></html>";
    }	
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Either PossessedV2 or Hero removes the attribute before the base rule is consulted.
		if (currentAttributeTypes.contains(PossessedV2.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(Hero.TYPE)) {
			return true;
		}		
		return super.isToRemove(gameObject, currentAttributeTypes);
		
	}
	
	@Override
    public String getInfoString() {
        return getNameString() + " (" + Arrays.toString(getEvolveableGameObjectTypes()) + ")";
    }
	
	@Override
    public String getNameString() {
	    return "Evolve";
    }
}
