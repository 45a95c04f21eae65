package com.fenveno.domain.formation;

import com.fenveno.domain.formation.base.Formation;

/**
 * Wedge for artillery units: the hollow inside the melee wedge's arms, behind the leader at the
 * grid centre. The grid faces +x (rotation 0). The best cell lies on the centre line BEST_BACK
 * cells behind the leader; cells outside the hollow are 0.
 */
public class WedgeArtilleryFormation extends Formation {

	private static final int GRID_SIZE = 41;
	private static final int ARMS_CLEARANCE = 4;
	private static final int MIN_BACK = 6;
	private static final int BEST_BACK = 10;

	@Override
	protected long[][] getFormationGrid() {
		final int center = GRID_SIZE / 2;
		final long[][] grid = new long[GRID_SIZE][GRID_SIZE];
		for (int x = 0; x < GRID_SIZE; x++) {
			for (int y = 0; y < GRID_SIZE; y++) {
				final int back = center - x;
				final int side = Math.abs(y - center);
				if (back >= MIN_BACK && side <= back - ARMS_CLEARANCE) {
					grid[x][y] = 100 - 2 * side - Math.abs(back - BEST_BACK);
				}
			}
		}
		return grid;
	}
}
