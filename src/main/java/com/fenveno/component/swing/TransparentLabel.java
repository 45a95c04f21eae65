/*
 * A label that draws its text or icon, and its border, at an adjustable opacity between 0 and 1.
 * setAlpha checks and stores the value and passes it to the TransparentBorder that setBorder wraps
 * around any non-null border. paintComponent then draws the label through a SRC_OVER composite.
 * The wrapper only receives the alpha inside setAlpha, so a border set afterwards keeps its own
 * alpha until setAlpha runs again.
 */
package com.fenveno.component.swing;

import com.fenveno.component.swing.base.AlphaComponent;
import com.fenveno.component.swing.border.TransparentBorder;
import com.fenveno.utils.MathHelper;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class TransparentLabel extends JLabel implements AlphaComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0, so a new label paints no content until setAlpha is called.
	 */
	private float _alpha = 0.0f;
	private TransparentBorder _transparentBorder = null;

	public TransparentLabel(Icon icon) {
		super(icon);
		setOpaque(false);
	}

	public TransparentLabel(String text) {
		super(text);
		setOpaque(false);
	}

	@Override
	public void setAlpha(float alpha) {
		// The range check runs before any state changes, so a value such as 1.5 leaves both the
		// label and its border untouched.
		if (alpha < 0.0f || alpha > 1.0f)
			throw new IllegalArgumentException("Alpha value [" + alpha + "] out of range");
		_alpha = alpha;

		// update opaque state: the label is never opaque, and at an alpha of exactly 0 it paints
		// nothing
		setOpaque(false);

		// update border transparency
		if (_transparentBorder != null) {
			_transparentBorder.setAlpha(alpha);
		}
	}

	@Override
	public float getAlpha() {
		return _alpha;
	}

	@Override
	public void setBorder(Border border) {
		if (border == null) {
			_transparentBorder = null;
		} else if (border instanceof TransparentBorder) {
			_transparentBorder = (TransparentBorder) border;
		} else {
			// Plain borders are wrapped so that setAlpha can fade them; a fresh wrapper starts at
			// alpha 0.
			_transparentBorder = new TransparentBorder(border);
		}
		super.setBorder(_transparentBorder);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		if (_alpha <= 0.0f) {
			// fully transparent, nothing to paint, ignore
			return;
		} else if (_alpha < 1.0f) {
			// alpha, use composite to paint
			Composite c = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MathHelper.fitToValue(_alpha, 0.0f, 1.0f)));
			super.paintComponent(g);
			// The previous composite is restored because the same Graphics goes on to paint the
			// border and the children, which would otherwise be faded again.
			g2d.setComposite(c);
		} else {
			// full, just paint
			super.paintComponent(g);
		}
	}

}
