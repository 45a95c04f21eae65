/*
 * Turns a subclass-supplied grid of long values into a ValuesMap placed at an origin with a given
 * cell size, then rotates it; two shared static instances expose the wedge layouts.
 */
package com.fenveno.domain.formation.base;

import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.formation.WedgeArtilleryFormation;
import com.fenveno.domain.formation.WedgeMeleeFormation;
import com.fenveno.domain.geometry.Coordinates;

public abstract class Formation {

	public static final double FORMATION_CELL_SIZE = 0.28;

	public static final Formation WEDGE_MELEE_FORMATION = new WedgeMeleeFormation();
	public static final Formation WEDGE_ARTILLERY_FORMATION = new WedgeArtilleryFormation();

	protected abstract long[][] getFormationGrid();

	public ValuesMap getValuesMap(Coordinates origin, double cellSize, double rotationRadians) {
		long grid[][] = getFormationGrid();
		// A new ValuesMap is built on each call and rotated only after construction, so callers
		// never share one rotated map.
		ValuesMap formation = new ValuesMap(origin, grid, cellSize);
		formation.rotate(rotationRadians);
		return formation;
	}
}
