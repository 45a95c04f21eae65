package com.fenveno.controller.gui.clipbounds;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.utils.ArrayHelper;

/**
 * Implementation of Clip bounds interface that dynamically updates (recalculates) when getClipBounds() method is called. Note that paintable itself is known at the creation of this interface,
 * for whatever reason, paintable may change in time.
 */
public class PaintableDynamicClipBounds implements ClipBounds {

	private static final long serialVersionUID = 1L;

	private final Paintable[] _paintables; 
	private final int _clipBoundsTransformMode;
	
	public PaintableDynamicClipBounds(Paintable[] paintables, int clipBoundsTransformMode) {
		_paintables = paintables;
		_clipBoundsTransformMode = clipBoundsTransformMode;
	}

	public PaintableDynamicClipBounds(Paintable paintable) {
		// Single paintable: bounds are returned as collected, without merging or optimizing.
		this(new Paintable[]{paintable}, ClipBoundsTransformer.NOTRANSFORM_CLIPBOUNDS);
	}

	@Override
	public Rectangle[] getClipBounds() {
		Rectangle[] clipBoundsAll = ClipBounds.RECTANGLE_EMPTY_ARRAY;
		for (Paintable paintable : _paintables) {
			// Null paintables, null arrays and null entries are skipped, so no null reaches the
			// transformer as a whole-screen marker.
			if (paintable!=null) {
				Rectangle[] clipBounds = paintable.getClipBounds();	
				if (clipBounds!=null)
					for (Rectangle clip : clipBounds) {
						if (clip!=null)
							clipBoundsAll = ArrayHelper.addLastElement(clipBoundsAll, clip);
					}
			}
		}
			
		// If nothing was collected, a zero-length array is returned.
		return ClipBoundsTransformer.transformClipBounds(clipBoundsAll, _clipBoundsTransformMode);
	}

}
