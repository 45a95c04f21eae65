package com.fenveno.domain.formation;

import com.fenveno.domain.formation.base.Formation;

/**
 * Wedge for melee units: two arms trailing back at 45 degrees from the leader at the grid centre.
 * The grid faces +x (rotation 0). Cells nearer the leader score higher, and cells off the arms
 * are 0.
 */
public class WedgeMeleeFormation extends Formation {

	private static final int GRID_SIZE = 41;
	private static final int LEADER_CLEARANCE = 4;

	@Override
	protected long[][] getFormationGrid() {
		final int center = GRID_SIZE / 2;
		final long[][] grid = new long[GRID_SIZE][GRID_SIZE];
		for (int x = 0; x < GRID_SIZE; x++) {
			for (int y = 0; y < GRID_SIZE; y++) {
				final int back = center - x;
				final int side = Math.abs(y - center);
				// On an arm when the side offset is within one cell of the distance back.
				if (back >= LEADER_CLEARANCE && Math.abs(side - back) <= 1) {
					grid[x][y] = 100 - (back + side);
				}
			}
		}
		return grid;
	}
}
