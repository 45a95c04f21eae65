/*
 * Reduces an array of repaint rectangles in one of three modes: pass it through, collapse it into
 * one bounding rectangle, or repeatedly drop rectangles held inside others and fuse overlapping
 * pairs whose union costs no more area than both. transformClipBounds is the entry point; it
 * dispatches on the mode to a private worker. The optimizing worker runs pairwise passes over one
 * working set until a pass removes nothing or the generation limit is reached. A null element in
 * the input makes both workers return a one-element array holding null.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;

import java.util.HashSet;
import java.util.Set;

public class ClipBoundsTransformer
{
    /**
     * Caps the optimizing passes, so a set that keeps changing still finishes after 8 generations.
     */
    public static final int CLIPBOUNDS_OPTIMISATION_LIMIT = 8;

    public static final int NOTRANSFORM_CLIPBOUNDS = 0;
    public static final int MERGE_CLIPBOUNDS = 1;
    public static final int OPTIMIZE_CLIPBOUNDS = 2;

    /**
     * One-element array whose only entry is null; both workers return it as soon as they meet a
     * null input element.
     */
    private static final Rectangle[] RECTANGLEARRAY_EMPTY = new Rectangle[] { null };

    /**
     * Grows the rectangle by value on every side, so width and height gain 2*value: (10,10,20,20)
     * with value 2 gives (8,8,24,24), and a negative value shrinks it.
     */
    public static final Rectangle insetClipBounds(final Rectangle clipBounds, final int value)
    {
        return new Rectangle(clipBounds.x - value, clipBounds.y - value, clipBounds.width + 2 * value, clipBounds.height + 2 * value);
    }

    public static final Rectangle[] transformClipBounds(final Rectangle[] clipBounds, final int transform)
    {
        if (clipBounds == null) return null;
        // Arrays of zero or one element come back unchanged before the mode is checked, so an
        // unknown mode throws only for two or more rectangles.
        if (clipBounds.length <= 1) return clipBounds;

        switch (transform)
            {
                case NOTRANSFORM_CLIPBOUNDS:
                    return clipBounds;
                case MERGE_CLIPBOUNDS:
                    return mergeClipBounds(clipBounds);
                case OPTIMIZE_CLIPBOUNDS:
                    return optimizeClipBounds(clipBounds);
                default:
                    throw new RuntimeException("Unknown clip bounds transform mode [" + transform + "]");
            }
    }

    private static final Rectangle[] mergeClipBounds(final Rectangle[] clipBounds)
    {
        // Folds every rectangle into one through add, giving a single rectangle that bounds them
        // all.
        Rectangle mergedClipBounds = null;

        for (final Rectangle clipBound : clipBounds)
            if (clipBound == null) return RECTANGLEARRAY_EMPTY;
            else if (mergedClipBounds == null) mergedClipBounds = new Rectangle(clipBound);
            else mergedClipBounds.add(clipBound);

        return new Rectangle[] { mergedClipBounds };
    }

    private static final Rectangle[] optimizeClipBounds(final Rectangle[] clipBounds)
    {
        // Rectangles that are equal collapse into one set entry, so duplicates are gone before any
        // pass runs.
        final Set<Rectangle> clipBoundsSet = new HashSet<Rectangle>();

        for (final Rectangle clipBound : clipBounds)
            if (clipBound == null) return RECTANGLEARRAY_EMPTY;
            else clipBoundsSet.add(new Rectangle(clipBound));

        // Each pass works on the set left by the one before; the loop stops early on the first
        // pass that removes nothing.
        for (int i = 0; i < CLIPBOUNDS_OPTIMISATION_LIMIT; i++)
        {
            final boolean somethingChanged = optimizeClipBoundsGeneration(clipBoundsSet);
            if (!somethingChanged) break;
        }

        final Rectangle[] clipBoundsNew = clipBoundsSet.toArray(new Rectangle[0]);

        for (final Rectangle clipBoundsTmp : clipBoundsNew)
            if (clipBoundsTmp == null) return RECTANGLEARRAY_EMPTY;

        return clipBoundsNew;
    }

    private static final boolean optimizeClipBoundsGeneration(final Set<Rectangle> clipBoundsSet)
    {
        // Pairs are read from a snapshot array while changes go into two side sets, so the live
        // set changes only after every pair has been checked.
        final Rectangle[] clipBounds = clipBoundsSet.toArray(new Rectangle[0]);

        final Set<Rectangle> toRemoveClipBoundsSet = new HashSet<Rectangle>();
        final Set<Rectangle> toAddClipBoundsSet = new HashSet<Rectangle>();

        for (int iRectangleA = 0; iRectangleA < clipBounds.length; iRectangleA++)
        {
            final Rectangle rectangleA = clipBounds[iRectangleA];

            for (int iRectangleB = iRectangleA + 1; iRectangleB < clipBounds.length; iRectangleB++)
            {
                final Rectangle rectangleB = clipBounds[iRectangleB];

                // Containment is tested before overlap, so a nested pair always drops the inner
                // rectangle, whatever the areas.
                if (rectangleA.contains(rectangleB))
                {
                    toRemoveClipBoundsSet.add(rectangleB);
                    toAddClipBoundsSet.add(rectangleA);

                    // Setting the index to the length ends the inner loop, so each rectangleA
                    // starts at most one change per pass.
                    iRectangleB = clipBounds.length;
                }
                else if (rectangleB.contains(rectangleA))
                {
                    toRemoveClipBoundsSet.add(rectangleA);
                    toAddClipBoundsSet.add(rectangleB);

                    iRectangleB = clipBounds.length;
                }
                else if (rectangleA.intersects(rectangleB))
                {
                    final Rectangle union = rectangleA.union(rectangleB);

                    final double unionArea = union.getWidth() * union.getHeight();
                    final double parentsArea = rectangleA.getWidth() * rectangleA.getHeight() + rectangleB.getWidth() * rectangleB.getHeight();

                    // An overlapping pair is fused only if the union is no larger than both
                    // parents together: (0,0,10,10) and (5,0,10,10) give a 15x10 union of 150
                    // against 200, so they fuse; (0,0,10,10) and (9,9,10,10) give 19x19=361
                    // against 200, so both stay.
                    if (unionArea <= parentsArea)
                    {
                        toRemoveClipBoundsSet.add(rectangleA);
                        toRemoveClipBoundsSet.add(rectangleB);
                        toAddClipBoundsSet.add(union);

                        iRectangleB = clipBounds.length;
                    }
                }
            }
        }

        // Removing before adding keeps a rectangle that one pair marked for removal and another
        // marked as the survivor, because the add puts it back.
        clipBoundsSet.removeAll(toRemoveClipBoundsSet);
        clipBoundsSet.addAll(toAddClipBoundsSet);

        // Every change removes at least one rectangle, so an empty removal set means the set has
        // stopped changing.
        return !toRemoveClipBoundsSet.isEmpty();
    }
}
