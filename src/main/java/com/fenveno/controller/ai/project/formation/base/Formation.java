/*
 * Subclasses supply a grid of long values, which getValuesMap wraps in a ValuesMap centred on a
 * point with the given size, then rotates by an angle in radians.
 */
package com.fenveno.controller.ai.project.formation.base;

import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.Coordinates;

public abstract class Formation {

	protected abstract long[][] getFormationGrid();
	
	public ValuesMap getValuesMap(Coordinates centralPoint, double size, double directionRadian) {
		long[][] formationGrid = this.getFormationGrid();
		ValuesMap valuesMap = new ValuesMap(centralPoint, formationGrid, size);
		// The map is built unrotated first, then turned by the requested direction.
		valuesMap.rotate(directionRadian);
		return valuesMap;
	}
}
