package com.fenveno.domain;

import com.fenveno.awt.geom.Point2D;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.io.Serializable;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * A grid of long values laid over world space, one value per square cell. _coordinates0 is the
 * centre of the whole grid, and cell [x][y] is centred at getCoordinatesTopLeft() plus (x, y)
 * times the cell size.
 */
public class ValuesMap implements Serializable {

	private static final Logger logger = LoggerFactory.getLogger(ValuesMap.class.getSimpleName());

	private static final long serialVersionUID = -7808214982947074798L;

	private static final Random random = RandomHelper.createRandom();

	public static final long NOT_IN_AREA = Long.MIN_VALUE;

	public static final ValuesMap createEmptyMap(int gridWidth, int gridHeight, double cellSize) {
		// The centre is half the grid's extent, so cell [0][0] is centred at (cellSize/2,
		// cellSize/2). For example, 4x3 cells of size 10 give centre (20, 15) and a first cell
		// centre of (5, 5).
		return new ValuesMap(new Coordinates(gridWidth * cellSize / 2, gridHeight * cellSize / 2), new long[gridWidth][gridHeight], cellSize);
	}

	private long _grid[][];

	private final double _cellSize;

	private Coordinates _coordinatesTopLeft = null;

	private Coordinates _coordinates0;

	public ValuesMap(Coordinates coordinates0, long grid[][], double cellSize) {
		_coordinates0 = coordinates0;
		_grid = grid;
		_cellSize = cellSize;
	}

	/**
	 * Gets value at specified location.
	 */
	public long getValueAtCoordinates(Coordinates point) {
		// The offset is measured from the first cell's centre and rounded to the nearest cell
		// index. Indices outside the grid come back as NOT_IN_AREA.
		int x = (int) FastMath.floor((point.x - getCoordinatesTopLeft().x) / _cellSize + 0.5);
		int y = (int) FastMath.floor((point.y - getCoordinatesTopLeft().y) / _cellSize + 0.5);
		return getValueAt(x, y);
	}

	/**
	 * Gets value of grid at specified indices, or NOT_IN_AREA when the indices are outside the grid.
	 */
	public long getValueAt(int x, int y) {
		if (x >= getGridWidth() || x < 0) {
			return NOT_IN_AREA;
		}
		if (y >= getGridHeight() || y < 0) {
			return NOT_IN_AREA;
		}
		return _grid[x][y];
	}

	public boolean isAccessible(int x, int y) {
		long value = getValueAt(x, y);
		if (value == ValuesMap.NOT_IN_AREA) {
			return false;
		}
		// Only strictly positive values count as accessible, so zero and negative cells are
		// blocked.
		if (value <= 0) {
			return false;
		}
		return true;
	}

	public void clearGrid(long value) {
		for (int x = 0; x < _grid.length; x++) {
			for (int y = 0; y < _grid[0].length; y++) {
				_grid[x][y] = value;
			}
		}
	}

	public Coordinates getCoordinatesTopLeft() {
		if (_coordinatesTopLeft == null) {
			// This is the centre of cell [0][0], not the outer corner, so the result is offset by
			// half a cell. For example, centre x 20, width 40 and cell size 10 give 20 - 20 + 5 =
			// 5. The value is cached until setCoordinates clears it.
			_coordinatesTopLeft = new Coordinates(_coordinates0.x - (getWidth() / 2.0) + _cellSize / 2, _coordinates0.y - (getHeight() / 2.0) + _cellSize / 2);
		}
		return _coordinatesTopLeft;
	}

	public Coordinates getCoordinates() {
		return _coordinates0;
	}

	public void setCoordinates(Coordinates coordinates0) {
		_coordinates0 = coordinates0;
		_coordinatesTopLeft = null;
	}

	public double getHeight() {
		return getGridHeight() * _cellSize;
	}

	public double getWidth() {
		return getGridWidth() * _cellSize;
	}

	public int getGridHeight() {
		// Column 0 gives the height for every column, so a grid with zero width throws here.
		return _grid[0].length;
	}

	public int getGridWidth() {
		return _grid.length;
	}

	public long[][] getGrid() {
		return _grid;
	}

	public double getCellSize() {
		return _cellSize;
	}

	@Override
	public String toString() {
		return "AreaX [size=(" + getWidth() + "x" + getHeight() + "), grid=(" + getGridWidth() + "x" + getGridHeight() + "), cellSize=" + _cellSize + "]";
	}

	public void printDebugInfo() {
		if (logger.isDebugEnabled()) {
			logger.debug(this.toString());
			// Output is written only when debug logging is enabled, so the loops cost nothing
			// otherwise.
			for (int y = 0; y < getGridWidth(); y++) {
				StringBuilder sb = new StringBuilder();
				for (int x = 0; x < getGridHeight(); x++) {
					String number = " " + _grid[y][x];
					while (number.length() < 4) {
						number = " " + number;
					}
					sb.append(number);
				}
				logger.debug(sb.toString());
			}
		}
	}

	/**
	 * Multiplies all values by the specified ratio
	 * 
	 * @param ratio
	 */
	public void multiply(double ratio) {
		long grid[][] = this.getGrid();
		for (int i = 0; i < grid.length; ++i) {
			for (int j = 0; j < grid[i].length; ++j) {
				// The cast truncates toward zero, so with a ratio of 0.5 a value of 3 becomes 1
				// and -3 becomes -1.
				grid[i][j] = (long) (ratio * grid[i][j]);
			}
		}
	}

	/**
	 * Adds each element to this values map.
	 * 
	 * @param valuesMap
	 *            - must be exactly the same dimensions.
	 */
	public void mergeAdd(ValuesMap valuesMap, long maxValue) {
		long[][] thisGrid = this.getGrid();
		long[][] thatGrid = valuesMap.getGrid();
		// Only the outer length and column 0 are compared, so every column is assumed to have the
		// same height.
		if (thisGrid.length != thatGrid.length || thisGrid[0].length != thatGrid[0].length) {
			throw new IllegalArgumentException("Cannot merge valuesMap [" + this.toString() + "] with valuesMap [" + valuesMap.toString() + "]. Dimensions do not match.");
		}
		for (int i = 0; i < thisGrid.length; ++i) {
			for (int j = 0; j < thisGrid[i].length; ++j) {
				thisGrid[i][j] = thisGrid[i][j] + thatGrid[i][j];
				// The sum is capped only from above. There is no lower bound.
				if (thisGrid[i][j] > maxValue) {
					thisGrid[i][j] = maxValue;
				}
			}
		}
	}

	/**
	 * Gets highest values from value maps in each field.
	 * 
	 * @param valuesMap
	 */
	public void mergeHigher(ValuesMap valuesMap) {
		long[][] thisGrid = this.getGrid();
		long[][] thatGrid = valuesMap.getGrid();
		if (thisGrid.length != thatGrid.length || thisGrid[0].length != thatGrid[0].length) {
			throw new IllegalArgumentException("Cannot merge valuesMap [" + this.toString() + "] with valuesMap [" + valuesMap.toString() + "]. Dimensions do not match.");
		}
		for (int i = 0; i < thisGrid.length; ++i) {
			for (int j = 0; j < thisGrid[i].length; ++j) {
				thisGrid[i][j] = FastMath.max(thisGrid[i][j], thatGrid[i][j]);
			}
		}
	}

	/**
	 * Gets lowest values from two value maps in each field.
	 * 
	 * @param valuesMapToMerge
	 */
	public void mergeLower(ValuesMap valuesMapToMerge) {
		long[][] thisGrid = this.getGrid();
		long[][] thatGrid = valuesMapToMerge.getGrid();
		if (thisGrid.length != thatGrid.length || thisGrid[0].length != thatGrid[0].length) {
			throw new IllegalArgumentException("Cannot merge valuesMap [" + this.toString() + "] with valuesMap [" + valuesMapToMerge.toString() + "]. Dimensions do not match.");
		}
		for (int i = 0; i < thisGrid.length; ++i) {
			for (int j = 0; j < thisGrid[i].length; ++j) {
				thisGrid[i][j] = FastMath.min(thisGrid[i][j], thatGrid[i][j]);
			}
		}
	}

	/**
	 * Subtracts each element from this values map. Results below minValue are raised to minValue, unless both values were zero.
	 * 
	 * @param valuesMap
	 *            - must be exactly the same dimensions.
	 */
	public void mergeSubtract(ValuesMap valuesMap, long minValue) {
		long[][] thisGrid = this.getGrid();
		long[][] thatGrid = valuesMap.getGrid();
		if (thisGrid.length != thatGrid.length || thisGrid[0].length != thatGrid[0].length) {
			throw new IllegalArgumentException("Cannot merge valuesMap [" + this.toString() + "] with valuesMap [" + valuesMap.toString() + "]. Dimensions do not match.");
		}
		for (int i = 0; i < thisGrid.length; ++i) {
			for (int j = 0; j < thisGrid[i].length; ++j) {
				long oldValue = thisGrid[i][j];
				thisGrid[i][j] = thisGrid[i][j] - thatGrid[i][j];
				// A cell that was zero in both maps stays zero even when minValue is above zero.
				if (oldValue != 0 || thatGrid[i][j] != 0) {
					if (thisGrid[i][j] < minValue) {
						thisGrid[i][j] = minValue;
					}
				}
			}
		}
	}

	public Coordinates getHighestValueCoordinatesOnArea(AreaX area, Coordinates coordinates, boolean preferClosestIfEqualHighest, boolean randomSwift) {
		return getCustomValueCoordinatesOnArea(true, true, area, coordinates, preferClosestIfEqualHighest, randomSwift);
	}

	public Coordinates getHighestValueCoordinatesOnAreaZeroAllowed(AreaX area, Coordinates coordinates, boolean preferClosestIfEqualHighest, boolean randomSwift) {
		return getCustomValueCoordinatesOnArea(true, false, area, coordinates, preferClosestIfEqualHighest, randomSwift);
	}

	public Coordinates getLowestValueCoordinatesOnArea(AreaX area, Coordinates coordinates, boolean preferClosestIfEqualHighest, boolean randomSwift) {
		return getCustomValueCoordinatesOnArea(false, true, area, coordinates, preferClosestIfEqualHighest, randomSwift);
	}

	public Coordinates getLowestValueCoordinatesOnAreaZeroAllowed(AreaX area, Coordinates coordinates, boolean preferClosestIfEqualHighest, boolean randomSwift) {
		return getCustomValueCoordinatesOnArea(false, false, area, coordinates, preferClosestIfEqualHighest, randomSwift);
	}

	/**
	 * Gets highest or lowest value coordinates in this value map that are on specified area.<br>
	 * Among equal values the closest (or farthest) cell to the given coordinates is chosen.
	 */
	private Coordinates getCustomValueCoordinatesOnArea(boolean highest, boolean ignoreZeros, AreaX area, Coordinates coordinates, boolean preferClosestIfEqualRange,
			boolean randomSwift) {
		long grid[][] = getGrid();
		double cellSize = getCellSize();
		int gridWidth = getGridWidth();
		int gridHeight = getGridHeight();
		Coordinates coordinatesTopLeft = getCoordinatesTopLeft();

		Coordinates foundCoordinates = null;
		// foundValue starts at the extreme for the search direction, so the first cell that passes
		// the value test and lies inside the area is always taken.
		double foundRange = preferClosestIfEqualRange ? Double.MAX_VALUE : Double.MIN_VALUE;
		long foundValue = highest ? Long.MIN_VALUE : Long.MAX_VALUE;
		for (int x = 0; x < gridWidth; x++) {
			for (int y = 0; y < gridHeight; y++) {
				long gridValue = grid[x][y];
				if (ignoreZeros && gridValue == 0) {
					continue;
				}
				// Because the test uses >= or <=, a later cell with an equal value can replace an
				// earlier one, depending on the distance check.
				if ((highest && gridValue >= foundValue) || (!highest && gridValue <= foundValue)) {
					double targetX = x * cellSize + coordinatesTopLeft.x;
					double targetY = y * cellSize + coordinatesTopLeft.y;
					Point2D targetPoint;
					if (randomSwift) {
						// The point is moved by up to half a cell in each direction, so repeated
						// calls can return different points. Both the area test and the distance
						// use the moved point.
						targetPoint = new Point2D.Double(targetX + (random.nextDouble() - 0.5) * cellSize, targetY + (random.nextDouble() - 0.5) * cellSize);
					} else {
						targetPoint = new Point2D.Double(targetX, targetY);
					}
					// A tie is decided by distance before the area test. A tied cell outside the
					// area is then skipped, and the current result is kept.
					if (gridValue == foundValue) {
						double range = targetPoint.distance(coordinates.x, coordinates.y);
						if (preferClosestIfEqualRange ? range > foundRange : range < foundRange) {
							continue;
						}
					}
					if (area.contains(targetPoint)) {
						double calculatedRange = targetPoint.distance(coordinates.x, coordinates.y);
						foundValue = gridValue;
						foundCoordinates = new Coordinates(targetPoint.getX(), targetPoint.getY());
						foundRange = calculatedRange;
					}
				}
			}
		}
		// This is null when no cell passes the zero filter and lies inside the area.
		return foundCoordinates;
	}

	/**
	 * Subtracts value from all cells that are located on given area.
	 * 
	 * @param area
	 * @param intersectValue
	 *            - value to subtract
	 * @param minValue
	 *            - values in the set area will never go below this value
	 */
	public void intersectSubtract(AreaX area, long intersectValue, long minValue) {
		long grid[][] = getGrid();
		double cellSize = getCellSize();
		for (int x = 0; x < grid.length; ++x) {
			for (int y = 0; y < grid[x].length; ++y) {
				// Cells already at or below minValue are left as they are, even if they lie inside
				// the area.
				if (grid[x][y] > minValue) {
					// Each cell is tested only at its centre, so a cell that the area covers only
					// partly counts as inside or outside as a whole.
					Point2D p = new Point2D.Double(x * cellSize + getCoordinatesTopLeft().x, y * cellSize + getCoordinatesTopLeft().y);
					if (area.contains(p)) {
						grid[x][y] = grid[x][y] - intersectValue;
						if (grid[x][y] < minValue) {
							grid[x][y] = minValue;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets all values outside given area to 0.
	 * 
	 * @param area
	 */
	public void intersect(AreaX area) {
		long grid[][] = getGrid();
		double cellSize = getCellSize();
		for (int x = 0; x < grid.length; ++x) {
			for (int y = 0; y < grid[x].length; ++y) {
				Point2D p = new Point2D.Double(x * cellSize + getCoordinatesTopLeft().x, y * cellSize + getCoordinatesTopLeft().y);
				if (!area.contains(p)) {
					grid[x][y] = 0;
				}
			}
		}
	}

	public ValuesMap createExtendedBordersValueMap(int bordersThickness) {
		// New border cells copy the nearest edge cell of this grid. The centre stays the same, so
		// the new top-left cell sits bordersThickness cells further out. For example, a 4x3 grid
		// with thickness 2 becomes 8x7.
		long newGrid[][] = new long[getGridWidth() + 2 * bordersThickness][getGridHeight() + 2 * bordersThickness];
		for (int x = 0; x < newGrid.length; ++x) {
			for (int y = 0; y < newGrid[x].length; ++y) {
				int xs = x - bordersThickness;
				int ys = y - bordersThickness;
				if (xs < 0) {
					xs = 0;
				}
				if (ys < 0) {
					ys = 0;
				}
				if (xs >= _grid.length) {
					xs = _grid.length - 1;
				}
				if (ys >= _grid[xs].length) {
					ys = _grid[xs].length - 1;
				}
				newGrid[x][y] = _grid[xs][ys];
			}
		}
		ValuesMap extendedBordersValuesMap = new ValuesMap(_coordinates0, newGrid, _cellSize);
		return extendedBordersValuesMap;
	}

	/**
	 * Scales all values so that the highest absolute value becomes the given value.
	 * 
	 * @param maxAbsValue
	 */
	public void normalize(long maxAbsValue) {
		long maxAbs = 0;
		for (int x = 0; x < _grid.length; ++x) {
			for (int y = 0; y < _grid[x].length; ++y) {
				long a = FastMath.abs(_grid[x][y]);
				if (a > maxAbs) {
					maxAbs = a;
				}
			}
		}

		// An all-zero grid is left unchanged, which also avoids dividing by zero.
		if (maxAbs == 0) {
			// nothing to normalize
			return;
		}

		for (int x = 0; x < _grid.length; ++x) {
			for (int y = 0; y < _grid[x].length; ++y) {
				// The ratio is computed in double and truncated. For example, with a largest
				// absolute value of 50 and a target of 100, a cell of -25 becomes -50 and a cell
				// of 7 becomes 14.
				_grid[x][y] = (long) ((double) _grid[x][y] / (double) maxAbs * (double) maxAbsValue);
			}
		}
	}

	public ValuesMap deepClone() {
		try {
			// Any failure is rethrown unchecked, so callers need no checked handling.
			return SystemServicesFactory.getInstance().deepClone(this);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create deep clone of values map", e);
		}
	}

	/**
	 * Rotates this values map by the given angle (in radians).
	 * 
	 * @param angle
	 *            The angle to rotate by (in radians).
	 */
	public void rotate(double angle) {
		if (angle == 0) {
			return;
		}

		long grid[][] = getGrid();
		int gridWidth = getGridWidth();
		int gridHeight = getGridHeight();
		long[][] newGrid = new long[gridWidth][gridHeight];

		double centerX = (gridWidth - 1) / 2.0;
		double centerY = (gridHeight - 1) / 2.0;

		for (int x = 0; x < gridWidth; ++x) {
			for (int y = 0; y < gridHeight; ++y) {
				// Each new cell takes the value of the source cell found by rotating its centre by
				// angle about the grid centre, measured in cell units, and rounding to an index.
				// New cells whose source lies outside the grid stay zero.
				int srcX = (int) FastMath.round(centerX + (x - centerX) * FastMath.cos(angle) - (y - centerY) * FastMath.sin(angle));
				int srcY = (int) FastMath.round(centerY + (x - centerX) * FastMath.sin(angle) + (y - centerY) * FastMath.cos(angle));
				if (srcX < 0 || srcX >= gridWidth || srcY < 0 || srcY >= gridHeight) {
					continue;
				}

				// Zero cells are skipped because the new grid already starts filled with zeros.
				long value = grid[srcX][srcY];
				if (value == 0) {
					continue;
				}

				newGrid[x][y] = value;
			}
		}

		// The array is replaced, not changed in place. Arrays obtained earlier from getGrid() keep
		// the unrotated values.
		this._grid = newGrid;
	}
}
