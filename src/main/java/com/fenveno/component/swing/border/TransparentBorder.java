/*
 * Wraps another border and paints it at an adjustable opacity. setAlpha checks and stores a value
 * in the range 0 to 1. Below 1, paintBorder draws the wrapped border through a SRC_OVER composite,
 * and at 1 it draws it directly. Insets and opacity come unchanged from the wrapped border.
 */
package com.fenveno.component.swing.border;

import com.fenveno.component.swing.base.AlphaComponent;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.utils.MathHelper;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

public class TransparentBorder extends CachedSwingBorder implements AlphaComponent {

	private static final long serialVersionUID = 1L;
	private final Border _originalBorder;
	/**
	 * Starts at 0, so a new wrapper paints its border fully transparent until setAlpha is called.
	 */
	private float _alpha = 0.0f;

	@Override
	public void setAlpha(float alpha) {
		if (alpha < 0.0f || alpha > 1.0f)
			throw new IllegalArgumentException("Alpha value [" + alpha + "] out of range");
		_alpha = alpha;
	}

	@Override
	public float getAlpha() {
		return _alpha;
	}

	public TransparentBorder(Border originalBorder) {
		_originalBorder = originalBorder;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		Graphics2D g2d = (Graphics2D) g;

		if (_alpha < 1.0f) {
			// alpha, use composite only to paint
			final Composite c2d = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MathHelper.fitToValue(_alpha, 0.0f, 1.0f)));
			_originalBorder.paintBorder(c, g2d, x, y, w, h);
			// Restores the caller's composite so that painting after the border is not faded.
			g2d.setComposite(c2d);
		} else {
			// full, just paint
			_originalBorder.paintBorder(c, g2d, x, y, w, h);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return _originalBorder.getBorderInsets(c);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets ins = getBorderInsets(c);
		// This overload must fill and return the caller's Insets object, so the wrapped border's
		// values are copied into it.
		insets.set(ins.top, ins.left, ins.bottom, ins.right);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return _originalBorder.isBorderOpaque();
	}
}
