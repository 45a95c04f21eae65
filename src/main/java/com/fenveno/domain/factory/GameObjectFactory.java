/*
 * Builds game objects from XML templates stored as resources, keeping one prepared template per
 * type in a static cache and handing out deep clones with their own ids. getGameObjectCached
 * parses and normalizes a template on first use. createGameObject clones it, reinitializes
 * attributes, sets the id and optionally names it. preloadGameObjects walks every type to fill the
 * cache in advance. Ids come from a per-instance counter, while the template cache is shared by
 * all factories.
 */
package com.fenveno.domain.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.exception.CannotCreateGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.ObjectMarshallerSimpleXML;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.util.Map;

public class GameObjectFactory extends ResourceFactory
{
	private static final String GAMEOBJECT_PACKAGE = "com.fenveno.resource.gameobject";
	
	private long _nextGameObjectId = 1;
	
	/**
	 * Post-increment hands out the current value, so a factory constructed with 5 returns 5, then
	 * 6.
	 */
	public long getNextGameObjectId()
	{
		return _nextGameObjectId++;
	}
	
	/**
	 * Map game objectType -> GameObject Java object.
	 * Intended to store template (non-modified) {@link GameObject} objects. 
	 */
	private final static Map<String, GameObject> _cacheGameObjectsMap = CacheHelper.createNonExpiringCache();
	
	/**
	 * The created objects are discarded. Only the cache-filling side effect matters, which is why
	 * id 0 is passed. The return value is the number of types found.
	 */
	public static final int preloadGameObjects()
	{
		final String[] gameObjectTypes = getGameObjectTypes();
		for(String gameObjectType : gameObjectTypes)
		{
			createGameObject(gameObjectType, false, 0);
		}
		
		return gameObjectTypes.length;
	}
	
	public GameObjectFactory(final long nextGameObjectId)
	{
		_nextGameObjectId = nextGameObjectId;
	}

	public static final String[] getGameObjectTypes()
	{
		return getResources("xml", GAMEOBJECT_PACKAGE);
	}
	
	public GameObject createGameObject(final String gameObjectType, final boolean useNameBundle)
	{
		return GameObjectFactory.createGameObject(gameObjectType, useNameBundle, getNextGameObjectId());
	}
	
	public static final GameObject createGameObject(final String gameObjectType, final boolean useNameBundle, final long id)
	{
		try
		{
			GameObject originalGameObject = getGameObjectCached(gameObjectType);
			
			// Attribute loading and the renaming flag apply to this copy only, so the cached
			// template keeps its state.
			GameObject gameObject = (GameObject)originalGameObject.deepClone();
			gameObject.setCanBeRenamed(true);
			gameObject.loadInitAttributes();
			gameObject.id = id;
			if(useNameBundle)
			{
				GameObjectNameBundleFactory.nameGameObject(gameObject);
			}
			
			return gameObject;
		}
		catch(Throwable t)
		{
			// Any failure, including a missing resource or unparsable XML, is rethrown naming the
			// type.
			throw new CannotCreateGameObjectException(gameObjectType, t);
		}
	}
	
	/**
	 * Creates clone of game object, which is cached as deserialized object.
	 * Cached object is not held by any object, assigned to game etc. 
	 * Returning object is a clone.
	 */
	public static GameObject getGameObjectCached(final String gameObjectType)
	throws Exception
	{
		GameObject gameObject = _cacheGameObjectsMap.get(gameObjectType);
		if(gameObject == null)
		{
			// On a cache miss, the template is read from "<type>.xml" in the game object package.
			byte[] bytes = getResourceAsBytes(gameObjectType + "." + "xml", GAMEOBJECT_PACKAGE);
			final Class gameObectClass = GameObject.class;
			gameObject = (GameObject) ObjectMarshallerSimpleXML.unmarshallObject(gameObectClass, bytes);
			// An id of -1 marks the object as a template that does not belong to any game.
			gameObject.id = -1;
			gameObject.setType(gameObjectType);
			gameObject.setOriginalName(gameObject.getName());
			gameObject.setTeamId("Neutrals");
			gameObject.setColor("Gray");
			gameObject.setSpriteAlpha(1.0f);
			// Double.MIN_VALUE is the smallest positive double, not a negative number.
			gameObject.setCoordinates(new Coordinates(Double.MIN_VALUE, Double.MIN_VALUE));
			gameObject.setExperience(0); 
			// The bonus is applied only on a cache miss, so it is added once per type. For
			// example, 100 max hit points with a bonus of 20 gives 120.
			gameObject.setMaxHitPoints(gameObject.getMaxHitPoints() + FeatureManager.GAMEOBJECT_HPBONUS.getValue());
			// Hit points, magic points and morale are read from the battle getters after the bonus
			// is set, so the template starts at those values.
			gameObject.setHitPoints(gameObject.getBattleMaxHitPoints());
			gameObject.setMagicPoints(gameObject.getBattleMaxMagicPoints());
			gameObject.setMorale(gameObject.getBattleInitMorale());
			gameObject.setType(gameObjectType);
			gameObject.setOriginalName(gameObject.getName());
			gameObject.setTeamId("Neutrals");
			gameObject.setColor("Gray");
			gameObject.setSpriteAlpha(1.0f);
			gameObject.setCoordinates(new Coordinates(Double.MIN_VALUE, Double.MIN_VALUE));
			gameObject.setExperience(0); 
			gameObject.setHitPoints(gameObject.getBattleMaxHitPoints());
			gameObject.setMagicPoints(gameObject.getBattleMaxMagicPoints());
			gameObject.setMorale(gameObject.getBattleInitMorale());
			
			if(!StringHelper.nonEmptyTrimmed(gameObject.getAlignment()))
			{
				//Set default alignment.
				gameObject.setAlignment("Neutral");
			}
			
			// The template is cached only after every default is applied.
			_cacheGameObjectsMap.put(gameObjectType, gameObject);
		}
		
		// Callers get a clone, so changes they make never reach the cached template.
		return (GameObject)gameObject.deepClone();
	}
	
	public static final boolean isGameObjectTypeStatic(final String gameObjectType)
	{
		try
		{
			GameObject originalGameObject = getGameObjectCached(gameObjectType);
			if(originalGameObject == null)
			{
				return false;
			}
			
			return originalGameObject.isStatic();
		}
		catch(Throwable t)
		{
			throw new CannotCreateGameObjectException(gameObjectType, t);
		}
	}
}
