/*
 * Prints the bonuses a soul item grants for each game object type, in alphabetical order: hit
 * points, magic points, attack, defence and the item's rarity tag. Objects carrying any of seven
 * excluded attributes are skipped, and only the remaining ones are passed to
 * SoulItem.createSoulItem.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.SoulItem;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

/**
 * Check of Soul powers and bonuses for all GameObjects.
 *
 */
public class SoulItemBonusesCheckTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");

		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// check soul powers for all game objects
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0L);
		String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		Arrays.sort(gameObjectTypes);
		
		for( String gameObjectType : gameObjectTypes ) {
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
			
			// Every check must pass for the object to qualify, so one excluded attribute is enough
			// to skip it; the Summoned and Passive checks pass an extra true argument that the
			// others do not.
			if( !gameObject.hasActiveAttribute(Undead.TYPE)
					&& !gameObject.hasActiveAttribute(Construct.TYPE)
					&& !gameObject.hasActiveAttribute(Summoned.TYPE,true)
					&& !gameObject.hasActiveAttribute(Demon.TYPE)
					&& !gameObject.hasActiveAttribute(Plant.TYPE)
					&& !gameObject.hasActiveAttribute(Elemental.TYPE)
					&& !gameObject.hasActiveAttribute(Passive.TYPE,true)
				) {
				SoulItem soulItem = SoulItem.createSoulItem(gameObject);
				
				// The plus sign is literal text, so a bonus of 5 prints as "+5 base HP".
				System.out.println(gameObjectType
						+" +"+soulItem.getBonusMaxHitPoints()+" base HP"
						+" +"+soulItem.getBonusMaxMagicPoints()+" base MP"
						+" +"+soulItem.getBonusAttack()+" Attack"
						+" +"+soulItem.getBonusDefence()+" Defence"
						+" ("+soulItem.getItemRarityTag()+")");
			}
		}
	}
}
