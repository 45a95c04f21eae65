/*
 * Wraps an icon and paints it with an alpha that a 100 ms Swing timer moves back and forth between
 * 0.5 and 1.0. Each tick repaints only the icon's area of the parent component. paintIcon records
 * where the icon was last drawn, which gives the timer the rectangle to repaint. The timer starts
 * only when an icon is given and stops itself once the parent is no longer showing.
 */
package com.fenveno.component.swing;

import com.fenveno.utils.MathHelper;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

public class BlinkingIcon implements Icon {

	private static final int	ANIMATION_INTERVAL		= 100;
	/**
	 * Alpha change per tick; a larger step blinks faster.
	 */
	public static final float	ANIMATION_FAST			= 0.13f;
	public static final float	ANIMATION_NORMAL		= 0.08f;
	public static final float	ANIMATION_SLOW			= 0.05f;

	private final Icon			_icon;
	private final Timer			_animationTimer;
	private final JComponent	_parentComponent;
	private final float			_alphaStep;

	private float				_animationAlpha			= 1.0f;
	private boolean				_animationDirectionForward	= true;

	/**
	 * Last position passed to paintIcon; zero until the first paint.
	 */
	private int					_iconX, _iconY;

	public BlinkingIcon(Icon icon, float alphaStep, JComponent parentComponent) {

		_icon = icon;
		_parentComponent = parentComponent;
		_alphaStep = alphaStep;

		_animationTimer = new Timer(ANIMATION_INTERVAL, new AbstractAction() {

			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent event) {

				if (_parentComponent.isShowing() == false) {
					_animationTimer.stop();
					return;
				}

				if (_animationDirectionForward) {
					_animationAlpha += _alphaStep;
				}
				else {
					_animationAlpha -= _alphaStep;
				}

				// alpha oscillates between 0.5 and 1.0
				if (_animationAlpha >= 1.0f) {
					_animationAlpha = 1.0f;
					_animationDirectionForward = !_animationDirectionForward;
				}
				else if (_animationAlpha <= 0.5f) {
					_animationAlpha = 0.5f;
					_animationDirectionForward = !_animationDirectionForward;
				}

				_parentComponent.repaint(_iconX, _iconY, getIconWidth(), getIconHeight());
			}
		});

		if (_icon != null) {
			// Without coalescing every tick is delivered, so no step of the fade is dropped.
			_animationTimer.setCoalesce(false);
			_animationTimer.start();
		}
	}

	@Override
	public void paintIcon(Component component, Graphics graphics, final int x, final int y) {

		if (_icon == null)
			return;

		Graphics2D graphics2d = ((Graphics2D) graphics);

		_iconX = x;
		_iconY = y;

		// The composite is saved and restored so the alpha does not carry over into later painting
		// on the same graphics.
		Composite savedComposite = graphics2d.getComposite();

		graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
			MathHelper.fitToValue(_animationAlpha, 0.0f, 1.0f)));

		_icon.paintIcon(component, graphics, x, y);

		graphics2d.setComposite(savedComposite);
	}

	@Override
	public int getIconHeight() {

		if (_icon != null)
			return _icon.getIconHeight();

		return 0;
	}

	@Override
	public int getIconWidth() {

		if (_icon != null)
			return _icon.getIconWidth();

		return 0;
	}
}
