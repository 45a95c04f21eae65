/*
 * A text area that draws outlined text. It paints itself four times in `_outlineColor`, shifted
 * one pixel diagonally each time, then once more in the real foreground on top. An optional
 * `_alpha` fades all five passes. The foreground swaps during painting would normally ask for a
 * repaint, so `_ignoreRepaint` blocks those requests to keep painting from scheduling itself
 * again.
 */
package com.fenveno.component.swing;

import com.fenveno.utils.MathHelper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextArea;

public class OutlinedTextArea extends JTextArea {
  private static final long serialVersionUID = 1L;

  private Color _outlineColor = Color.BLACK;
  private final AtomicBoolean _ignoreRepaint = new AtomicBoolean(false);
  private float _alpha = 1.00f;

  @Override
  public void paintComponent(final Graphics g) {
    // A null outline color turns off the outline, leaving a normal single paint.
    if (_outlineColor == null) {
      super.paintComponent(g);
    } else {
      final Graphics2D g2d = (Graphics2D) g;
      final Color c = super.getForeground();

      _ignoreRepaint.set(true);
      super.setForeground(_outlineColor);
      _ignoreRepaint.set(false);
      final Composite oldComposite = g2d.getComposite();
      // An alpha of 1 or more leaves the caller's composite untouched.
      if (_alpha < 1.00f) {
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                    MathHelper.fitToValue(_alpha, 0.00f, 1.00f)));
      }
      // The four passes use offsets (-1,-1), (-1,1), (1,-1) and (1,1), and each is undone straight
      // after. Passes only layer on top of each other when the area is non-opaque, as
      // `ComponentHelper` makes it; an opaque area would fill its background over the earlier
      // passes.
      g2d.translate(-1, -1);
      super.paintComponent(g);
      g2d.translate(1, 1);
      g2d.translate(-1, 1);
      super.paintComponent(g);
      g2d.translate(1, -1);
      g2d.translate(1, -1);
      super.paintComponent(g);
      g2d.translate(-1, 1);
      g2d.translate(1, 1);
      super.paintComponent(g);
      g2d.translate(-1, -1);
      _ignoreRepaint.set(true);
      super.setForeground(c);
      _ignoreRepaint.set(false);
      super.paintComponent(g);
      // Restored so later painting by the caller is not faded.
      g2d.setComposite(oldComposite);
    }
  }

  @Override
  public void repaint() {
    // The null check covers `repaint` being called from the superclass constructor, before this
    // field has been assigned.
    if ((_ignoreRepaint == null) || !_ignoreRepaint.get()) {
      super.repaint();
    }
  }

  public Color getOutlineColor() {
    return _outlineColor;
  }

  public void setOutlineColor(final Color outlineColor) {
    // No repaint is requested; the new color shows on the next paint.
    _outlineColor = outlineColor;
  }

  public void setAlpha(final float alpha) {
    _alpha = alpha;
  }

  public float getAlpha() {
    return _alpha;
  }
}
