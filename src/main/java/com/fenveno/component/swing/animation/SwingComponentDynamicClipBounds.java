/*
 * Supplies clip rectangles taken from the current bounds of a set of Swing components, read fresh
 * on every getClipBounds call so moved or resized components are followed. Each bounds value is
 * converted to the application's Rectangle type, and the whole array goes to ClipBoundsTransformer
 * with the stored mode.
 */
package com.fenveno.component.swing.animation;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.ClipBoundsTransformer;
import com.fenveno.graphic.SwingConversionHelper;

import javax.swing.JComponent;

public class SwingComponentDynamicClipBounds implements ClipBounds {

	private static final long serialVersionUID = 1L;

	/**
	 * List of components to track for bounds.
	 */
	private final JComponent[] _components;

	private final int _clipBoundsTransformMode;

	public SwingComponentDynamicClipBounds(final JComponent[] components, final int clipBoundsTransformMode) {
		_components = components;
		_clipBoundsTransformMode = clipBoundsTransformMode;
	}

	public SwingComponentDynamicClipBounds(final JComponent component) {
		_components = new JComponent[] { component };
		_clipBoundsTransformMode = 0;
	}

	@Override
	public Rectangle[] getClipBounds() {
		Rectangle[] clipBounds = new Rectangle[_components.length];
		for (int i = 0; i < _components.length; i++) {
			// A null slot stays null in the array given to the transformer.
			if (_components[i] != null) {
				clipBounds[i] = SwingConversionHelper.toAofRectangle(_components[i].getBounds());
			}
		}
		return ClipBoundsTransformer.transformClipBounds(clipBounds, _clipBoundsTransformMode);
	}
}
