/*
 * A Swing panel that paints its background color as a translucent fill, with the strength set
 * through setAlpha, and then lets the normal panel painting run on top. The panel is kept
 * non-opaque, so Swing paints no background of its own and what lies behind shows through. It also
 * holds a key-press callback for other code to read.
 */
package com.fenveno.component.swing;

import com.fenveno.component.swing.base.AlphaComponent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.MathHelper;
import com.fenveno.utils.RunnableAfterKeyPress;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel implements AlphaComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * These four values are read from FeatureManager once, when the class is initialized, and
	 * copied into floats, so later changes to those features do not reach them.
	 */
	public static final float TRANSPARENCY_DEFAULT = FeatureManager.FRAMETRANSPARENCY_DEFAULT.getValue().floatValue();

	public static final float TRANSPARENCY_OVERLAY = FeatureManager.FRAMETRANSPARENCY_OVERLAY.getValue().floatValue();

	public static final float TRANSPARENCY_TEXT = FeatureManager.FRAMETRANSPARENCY_TEXT.getValue().floatValue();

	public static final float TRANSPARENCY_CONVERSATION = FeatureManager.FRAMETRANSPARENCY_CONVERSATION.getValue().floatValue();

	private float _alpha = 0;

	/**
	 * Only stored and returned here; this class does not invoke it.
	 */
	private RunnableAfterKeyPress _runAfterKeyPress = null;

	public TransparentPanel() {
		setOpaque(false);
	}

	@Override
	public void setAlpha(final float alpha) {
		// Values outside 0 to 1 are rejected: for example, 1.2 throws IllegalArgumentException and
		// the old alpha is kept.
		if (alpha < 0 || alpha > 1) { throw new IllegalArgumentException("Alpha value [" + alpha + "] out of range"); }
		_alpha = alpha;
		// The panel never turns opaque, so Swing paints no background of its own: below alpha 1
		// the translucent fill paints it, and at alpha 1 (used for transparent overlays) nothing.
		setOpaque(false);
	}

	@Override
	public float getAlpha() {
		return _alpha;
	}

	@Override
	protected void paintComponent(final Graphics graphics) {
		final Graphics2D graphics2d = (Graphics2D) graphics;
		// Below 1, the whole panel is filled with the background color at the given alpha. For
		// example, alpha 0.4 over a black background darkens what lies behind by 40 percent. The
		// saved composite is then restored so super.paintComponent draws at full strength.
		if (_alpha < 1) {
			final Composite originalComposite = graphics2d.getComposite();
			graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MathHelper.fitToValue(_alpha, 0.0F, 1.0F)));
			graphics2d.setColor(getBackground());
			graphics2d.fillRect(0, 0, getWidth(), getHeight());
			graphics2d.setComposite(originalComposite);
		}
		super.paintComponent(graphics);
	}

	public RunnableAfterKeyPress getRunAfterKeyPress() {
		return _runAfterKeyPress;
	}

	public void setRunAfterKeyPress(final RunnableAfterKeyPress runAfterKeyPress) {
		_runAfterKeyPress = runAfterKeyPress;
	}
}
