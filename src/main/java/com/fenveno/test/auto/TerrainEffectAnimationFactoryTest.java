/*
 * For each entry of TERRAIN_EFFECTS_WITH_SIZE, the test splits the entry into a type and a size,
 * builds a TerrainEffect at default coordinates, and creates its animation event. It passes if no
 * entry makes parsing or creation throw.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.TerrainEffect;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.factory.TerrainEffectAnimationEventFactory;
import com.fenveno.utils.StringHelper;

import org.junit.Test;

public class TerrainEffectAnimationFactoryTest {

	@Test
	public void testTerrainEffects() throws Exception {
		for (String terrainEffectString: TerrainEffectAnimationEventFactory.TERRAIN_EFFECTS_WITH_SIZE) {
			String[] tmp = terrainEffectString.split(",");    // "type,size"
			String type = tmp[0];
			// An entry without a comma makes tmp[1] throw ArrayIndexOutOfBoundsException, which
			// fails the test.
			Double size = StringHelper.parseDouble(tmp[1]);
			TerrainEffect terrainEffect = new TerrainEffect(0, type, new Coordinates(), size, 0, true, 1.0);
			TerrainEffectAnimationEventFactory.createTerrainEffectAnimationEvent("dummy", terrainEffect);
		}
	}

}
