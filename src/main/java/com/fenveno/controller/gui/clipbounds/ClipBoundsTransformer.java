package com.fenveno.controller.gui.clipbounds;

import com.fenveno.awt.Rectangle;
import com.fenveno.utils.ArrayHelper;

import java.util.Arrays;

/**
 * Reduces lists of repaint rectangles. A null entry stands for the whole screen.
 */
public class ClipBoundsTransformer {

	public static final int CLIPBOUNDS_OPTIMISATION_LIMIT = 5; // max number of consecutive optimisations
	
	public static final int NOTRANSFORM_CLIPBOUNDS = 0;
	public static final int MERGE_CLIPBOUNDS = 1;
	public static final int OPTIMIZE_CLIPBOUNDS = 2;
	
	private static final Rectangle[] RECTANGLEARRAY_EMPTY = new Rectangle[] { null }; // single null clip bound, meaning whole screen

	/**
	 * Return clip bounds with applied inset.
	 * @param inset vertical and horizontal
	 */
	public static final Rectangle insetClipBounds(Rectangle clipBounds, int inset) {
		// Grows each side by inset, e.g. (10,10,20,20) with inset 2 gives (8,8,24,24); a negative
		// inset shrinks it.
		return new Rectangle(clipBounds.x-inset, clipBounds.y-inset, clipBounds.width+2*inset, clipBounds.height+2*inset);
	}

	/**
	 * Return clip bounds transformed according to specified transform mode.
	 */
	public static final Rectangle[] transformClipBounds(Rectangle[] clipBounds, int transformMode) {
		
		// precaution for one element clip bounds or empty clip bounds
		if (clipBounds==null)
			return null;
		// Zero or one rectangle is returned as is, whatever the mode, so an unknown mode only
		// throws for two or more.
		if (clipBounds.length<=1)
			return clipBounds;

		// usual transform calls
		switch (transformMode) {
		case NOTRANSFORM_CLIPBOUNDS:
			return clipBounds;
		case MERGE_CLIPBOUNDS:
			return mergeClipBounds(clipBounds);
		case OPTIMIZE_CLIPBOUNDS:
			return optimizeClipBounds(clipBounds);
		}
		throw new RuntimeException("Unknown clip bounds transform mode ["+transformMode+"]");
	}

	/**
	 * Merge all clip bounds in one big clip bounds where possible.
	 * Any null clip bound makes the result a single null clip bound, meaning whole screen needs to be redrawn 
	 */
	private static final Rectangle[] mergeClipBounds(Rectangle[] inputClipBounds) {
		Rectangle mergedClipBounds = null;
		for  (int iRectangle=0; iRectangle<inputClipBounds.length; iRectangle++) {
			Rectangle rectangle = inputClipBounds[iRectangle];
			if (rectangle==null) // null clip bounds means that we need to repaint whole screen
				return RECTANGLEARRAY_EMPTY;
			if (mergedClipBounds==null) {
				mergedClipBounds = new Rectangle(rectangle); // make copy, because we do not want to modify original clip bounds
			} else {
				// The result is one bounding rectangle, which may take in screen area between
				// inputs that did not change.
				mergedClipBounds.add(rectangle);
			}
		}
		return new Rectangle[] { mergedClipBounds };
	}

	/**
	 * Optimize clip bounds by eliminating those that are either duplicate, overlapping or contained in another, until no further optimization is cost effective.
	 */
	private static final Rectangle[] optimizeClipBounds(Rectangle[] inputClipBounds) {
		Rectangle[] clipBounds = inputClipBounds;
		int iOptimisation=0;
		while (true) {
			Rectangle[] returnedClipBounds = optimizeClipBoundsGeneration(clipBounds);
			if (returnedClipBounds==null) // optimization not cost effective
				return clipBounds; 
			else
				clipBounds = returnedClipBounds;
			if (clipBounds.length==0) // nothing to clip
				return clipBounds;
			// Post-increment compares the old count, so at most seven generations run before
			// returning.
			if (iOptimisation++>CLIPBOUNDS_OPTIMISATION_LIMIT) // max loops reached
				return clipBounds;
			// else we can go on another optimisation step
		}
	}

	/**
	 * Optimize single generation of clip bounds
	 * @return null, if optimisation is not cost effective
	 */
	private static final Rectangle[] optimizeClipBoundsGeneration(Rectangle[] inputClipBounds) {
		
		// flag indicating that original clip bounds are changed
		boolean clipBoundsChanged = false;
		
		// list of generation clip bounds
		Rectangle[] clipBounds = Arrays.copyOf(inputClipBounds, inputClipBounds.length);  
			
		// loop through all clip bounds
		for  (int iRectangleA=0; iRectangleA<inputClipBounds.length; iRectangleA++) {
			
			// Only the original entries are scanned; rectangles appended in this pass are compared
			// in the next generation.
			Rectangle rectangleA = inputClipBounds[iRectangleA];
	
			// compare to all clip bounds after rectangleA
			for  (int iRectangleB=iRectangleA+1; iRectangleB<inputClipBounds.length; iRectangleB++) {
				
				Rectangle rectangleB = inputClipBounds[iRectangleB];
				
				// null clip bound returns all screen
				if (rectangleA==null || rectangleB==null) {
					return RECTANGLEARRAY_EMPTY;
				}
				
				else if (rectangleA.contains(rectangleB)) { // if rectangleA contains rectangleB, remove rectangleB
					
					clipBounds[iRectangleB] = null;
					clipBoundsChanged = true;
					clipBounds = ArrayHelper.addLastElement(clipBounds, rectangleA); // add rectangleA to the end of array
					// Leaves only the inner loop; the scan goes on with the next rectangleA.
					break;
				}
			
				else if (rectangleB.contains(rectangleA)) { // if rectangleB contains rectangleA, remove rectangleA
					
					clipBounds[iRectangleA] = null;
					clipBoundsChanged = true;
					clipBounds = ArrayHelper.addLastElement(clipBounds, rectangleB); // add rectangleB to the end of array
					break;
				}
				
				else if (rectangleA.intersects(rectangleB)) { // if rectangleA and rectangleB intersect
					
					Rectangle union = rectangleA.union(rectangleB);
					
					double unionArea = union.getWidth()*union.getHeight();
					double parentsArea = rectangleA.getWidth()*rectangleA.getHeight()+rectangleB.getWidth()*rectangleB.getHeight();

					// Merge only when the union costs no more than painting both, e.g. 10x10 at
					// (0,0) and (5,0): union 150 <= 200, merged; at (0,0) and (9,9): union 361 >
					// 200, kept apart.
					if (unionArea<=parentsArea) { // and joint area is not larger than the sum of intersecting bound areas 
					
						clipBounds[iRectangleA] = null;
						clipBounds[iRectangleB] = null;
						clipBoundsChanged = true;
						clipBounds = ArrayHelper.addLastElement(clipBounds, union); // add union to the end of array
						break;
					}
				}
			}
		}

		if (!clipBoundsChanged) // clip bounds not changed, optimization not cost effective
			return null;
		
		// remove nulls from clip bounds, but not reorder
		clipBounds = ArrayHelper.removeNulls(clipBounds);

		return clipBounds;
	}


}
