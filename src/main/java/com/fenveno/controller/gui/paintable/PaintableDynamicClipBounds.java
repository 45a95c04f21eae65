/*
 * Gathers the current clip rectangles of a set of paintables each time it is asked, and transforms
 * them in the mode chosen at construction.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.paintable.base.Paintable;

import java.util.LinkedList;
import java.util.List;

public class PaintableDynamicClipBounds implements ClipBounds
{
    private static final long serialVersionUID = 1L;

    private final int _clipBoundsTransformMode;
    private final Paintable[] _paintables;

    public PaintableDynamicClipBounds(final Paintable[] paintables, final int transformClipBounds)
    {
        _paintables = paintables;
        _clipBoundsTransformMode = transformClipBounds;
    }

    public PaintableDynamicClipBounds(final Paintable paintable)
    {
        // A single paintable gets no transform, so its rectangles pass through as collected.
        this(new Paintable[]
        { paintable }, ClipBoundsTransformer.NOTRANSFORM_CLIPBOUNDS);
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        final List<Rectangle> clipBoundsList = new LinkedList<Rectangle>();

        for (final Paintable paintable : _paintables)
            if (paintable != null)
            {
                final Rectangle[] clipBounds = paintable.getClipBounds();

                // Null paintables, null arrays and null rectangles are all dropped, so the
                // transformer never sees a null element, and if nothing is collected the result is
                // a zero-length array.
                if (clipBounds != null) for (final Rectangle clip : clipBounds)
                    if (clip != null) clipBoundsList.add(clip);
            }

        final Rectangle[] outputClipBounds = clipBoundsList.toArray(new Rectangle[0]);

        // Zero or one collected rectangle comes back unchanged whatever the mode.
        return ClipBoundsTransformer.transformClipBounds(outputClipBounds, _clipBoundsTransformMode);
    }
}
