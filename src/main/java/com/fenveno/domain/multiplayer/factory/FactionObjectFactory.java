package com.fenveno.domain.multiplayer.factory;

import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.exception.CannotCreateFactionObjectException;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.ObjectMarshallerSimpleXML;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.util.Map;

/**
 * Reads the factions, one XML resource per faction type, from the faction resource package.
 */
public class FactionObjectFactory extends ResourceFactory {

	private static final String FACTION_PACKAGE = "com.fenveno.resource.faction";

	/**
	 * Map faction type -> FactionObject as read from its file; callers get deep clones only.
	 */
	private final static Map<String, FactionObject> _cacheFactionObjectsMap = CacheHelper.createNonExpiringCache();

	public static final String[] getFactionTypes() {
		return getResources("xml", FACTION_PACKAGE);
	}

	public static final String[] getFactionObjectTypes() {
		return getFactionTypes();
	}

	/**
	 * Returns a deep clone, so callers may change it freely. Any failure, including an unknown type,
	 * is thrown as the unchecked CannotCreateFactionObjectException.
	 */
	public static final FactionObject loadFactionObject(final String factionType) {
		FactionObject factionObject = _cacheFactionObjectsMap.get(factionType);
		if (factionObject == null) {
			try {
				byte[] bytes = getResourceAsBytes(factionType + "." + "xml", FACTION_PACKAGE);
				factionObject = (FactionObject) ObjectMarshallerSimpleXML.unmarshallObject(FactionObject.class, bytes);
			}
			catch (Exception e) {
				throw new CannotCreateFactionObjectException("Cannot create faction object [" + factionType + "]", e);
			}
			_cacheFactionObjectsMap.put(factionType, factionObject);
		}
		return factionObject.deepClone();
	}

	public static final FactionObject getFactionObject(final String factionType) {
		return loadFactionObject(factionType);
	}

}
