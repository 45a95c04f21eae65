/*
 * Static factories that build consistently styled Swing widgets. Every button from `createButton`
 * goes through `createUnsizedButton`, which picks a cached or plain `JButton` by feature flag,
 * attaches a click adapter and turns off focus. `createButton` then sets the preferred size, and
 * its font overload sets the font. Text areas, outlined or plain, go through `applyDefaults`,
 * which makes them read-only and transparent and gives them a caret that does nothing. `packPanel`
 * and `stretchPanel` wrap a panel in a transparent `GridBagLayout` holder that either centers it
 * at preferred size or fills the space.
 */
package com.fenveno.component.swing;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public class ComponentHelper {
  /**
   * Upper bound of the bar from `createLoadingProgressBar`, so callers report loading progress on
   * a 0..100 scale.
   */
  public static final int LOADING_PROGRESS_BAR_MAX = 100;

  /**
   * A new object is made on each call, so every text area gets its own caret. The caret paints
   * nothing, ignores every move, and always reports dot and mark as 0, so caret-driven selection
   * and navigation have no effect.
   */
  public static final Caret getNoOperationCaret() {
    return new Caret() {
      @Override
      public void install(final JTextComponent c) {
      }

      @Override
      public void deinstall(final JTextComponent c) {
      }

      @Override
      public void paint(final Graphics g) {
      }

      @Override
      public void addChangeListener(final ChangeListener l) {
      }

      @Override
      public void removeChangeListener(final ChangeListener l) {
      }

      @Override
      public boolean isVisible() {
        // Always hidden, so nothing is drawn even if a UI delegate asks.
        return false;
      }

      @Override
      public void setVisible(final boolean v) {
      }

      @Override
      public boolean isSelectionVisible() {
        return false;
      }

      @Override
      public void setSelectionVisible(final boolean v) {
      }

      @Override
      public void setMagicCaretPosition(final Point p) {
      }

      @Override
      public Point getMagicCaretPosition() {
        // A fresh point on each call, so callers that change it cannot affect later results.
        return new Point(0, 0);
      }

      @Override
      public void setBlinkRate(final int rate) {
      }

      @Override
      public int getBlinkRate() {
        // Only reported; `setBlinkRate` is ignored and `paint` is empty, so nothing blinks.
        return 10000;
      }

      @Override
      public int getDot() {
        // Dot and mark are equal, so the component always sees an empty selection.
        return 0;
      }

      @Override
      public int getMark() {
        return 0;
      }

      @Override
      public void setDot(final int dot) {
      }

      @Override
      public void moveDot(final int dot) {
      }
    };
  }

  public static final Color LIGHT_YELLOW = new Color(255, 255, 153);

  /**
   * `gridwidth`/`gridheight` 0 is `GridBagConstraints.REMAINDER`. With both weights 0 and fill
   * `NONE`, `mainPanel` keeps its preferred size and sits centered in any extra space of the
   * holder.
   */
  public static final JPanel packPanel(final JPanel mainPanel) {
    final JPanel extPanel = new JPanel();
    extPanel.setLayout(new GridBagLayout());
    // Non-opaque so the parent's background shows around the centered panel.
    extPanel.setOpaque(false);
    final GridBagConstraints gridBagCons = new GridBagConstraints(0,
                                                                  0,
                                                                  0,
                                                                  0,
                                                                  0,
                                                                  0,
                                                                  GridBagConstraints.CENTER,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(0,
                                                                             0,
                                                                             0,
                                                                             0),
                                                                  0,
                                                                  0);
    extPanel.add(mainPanel, gridBagCons);
    return extPanel;
  }

  /**
   * Weights of 1 and fill `BOTH` make `mainPanel` take all the space minus `insets` on each side.
   * For example, insets 5 in a 200x100 holder give a 190x90 panel.
   */
  public static final JPanel stretchPanel(final JPanel mainPanel,
                                          final int insets) {
    final JPanel extPanel = new JPanel();
    extPanel.setLayout(new GridBagLayout());
    extPanel.setOpaque(false);
    final GridBagConstraints gridBagCons = new GridBagConstraints(0,
                                                                  0,
                                                                  1,
                                                                  1,
                                                                  1,
                                                                  1,
                                                                  GridBagConstraints.CENTER,
                                                                  GridBagConstraints.BOTH,
                                                                  new Insets(insets,
                                                                             insets,
                                                                             insets,
                                                                             insets),
                                                                  0,
                                                                  0);
    extPanel.add(mainPanel, gridBagCons);
    return extPanel;
  }

  /**
   * The feature flag is read on every call, so buttons made after it changes use the new choice.
   */
  public static final JButton createUnsizedButton(final String text) {
    final JButton button = FeatureManager.CACHEDBUTTONS_ENABLED.getValue() ? new CachedSwingButton(text) : new JButton(text);
    final MouseAdapter adapter = new DragInsensitiveMouseButtonClickAdapter();
    // The same adapter is registered for both button and motion events, so it receives presses,
    // releases and movement.
    button.addMouseListener(adapter);
    button.addMouseMotionListener(adapter);
    // Clicking such a button does not take keyboard focus from other components.
    button.setFocusable(false);
    return button;
  }

  public static final JCheckBox createVeryLongCheckBox(final String text) {
    final JCheckBox checkbox = new JCheckBox(text);
    // 280 pixels wide, the same width as `createVeryVeryLongBigButton`.
    checkbox.setPreferredSize(new Dimension(280, 25));
    return checkbox;
  }

  /**
   * Builds the sized button first, then replaces its font with a `SwingFontFactory` button font at
   * `fontSize`.
   */
  private static final JButton createButton(final String text,
                                            final float fontSize,
                                            final int width,
                                            final int height) {
    final JButton button = createButton(text, width, height);
    button.setFont(SwingFontFactory.getButtonTextFont(fontSize, true, false, false));
    return button;
  }

  private static final JButton createButton(final String text,
                                            final int width,
                                            final int height) {
    // No font is set here, so callers of this overload (such as `createIconButton`) keep the
    // look-and-feel default font.
    final JButton button = createUnsizedButton(text);
    button.setPreferredSize(new Dimension(width, height));
    return button;
  }

  public static final OutlinedTextArea createOutlinedTextArea(final String text,
                                                              final int fontSize,
                                                              final boolean styleBold) {
    // White text with a dark gray outline, wrapped over multiple lines.
    return createOutlinedTextArea(text,
                                  Color.WHITE,
                                  Color.DARK_GRAY,
                                  fontSize,
                                  styleBold,
                                  false);
  }

  public static final OutlinedTextArea createOutlinedSingleLineTextArea(final String text,
                                                                        final int fontSize,
                                                                        final boolean styleBold) {
    // Same colors as the multi-line version, but `singleLine` true leaves wrapping off.
    return createOutlinedTextArea(text,
                                  Color.WHITE,
                                  Color.DARK_GRAY,
                                  fontSize,
                                  styleBold,
                                  true);
  }

  private static final OutlinedTextArea createOutlinedTextArea(final String text,
                                                               final Color textColor,
                                                               final Color outlineColor,
                                                               final int fontSize,
                                                               final boolean styleBold,
                                                               final boolean singleLine) {
    // The border set below is replaced by `applyDefaults` with a 4-pixel empty border.
    final OutlinedTextArea area = new OutlinedTextArea();
    area.setText(text);
    area.setOutlineColor(outlineColor);
    area.setOpaque(false);
    area.setBorder(BorderFactory.createEmptyBorder());
    // Fully transparent background (alpha 0), so only the painted text is visible.
    area.setBackground(new Color(0, 0, 0, 0));
    applyDefaults(area, textColor, fontSize, styleBold, singleLine);
    return area;
  }

  public static final JTextArea createTextArea(final String text,
                                               final int fontSize,
                                               final boolean styleBold) {
    // White text with word wrapping; use the five-argument overload for another color or
    // single-line layout.
    return createTextArea(text, Color.WHITE, fontSize, styleBold, false);
  }

  public static final JTextArea createTextArea(final String text,
                                               final Color textColor,
                                               final int fontSize,
                                               final boolean styleBold,
                                               final boolean singleLine) {
    final JTextArea area = new JTextArea();
    area.setText(text);
    area.setOpaque(false);
    area.setBorder(BorderFactory.createEmptyBorder());
    area.setBackground(new Color(0, 0, 0, 0));
    applyDefaults(area, textColor, fontSize, styleBold, singleLine);
    return area;
  }

  /**
   * Both text-area factories call this after `setText`. It makes the area non-editable and swaps
   * in the no-op caret, so the text can be shown but not edited or selected.
   */
  private static final void applyDefaults(final JTextArea area,
                                          final Color textColor,
                                          final int fontSize,
                                          final boolean styleBold,
                                          final boolean singleLine) {
    area.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    area.setForeground(textColor);
    area.setOpaque(false);
    area.setFont(SwingFontFactory.getDefaultTextFont(fontSize, styleBold, false, false));
    area.setEditable(false);
    area.setCaret(getNoOperationCaret());
    // With `singleLine` true, `JTextArea` defaults apply: no wrapping, so long text widens the
    // preferred size.
    if (!singleLine) {
      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      area.setAutoscrolls(true);
    }
  }

  public static final JButton createIconButton(final Icon icon) {
    // The button is square, and both sides come from the icon's width plus 10; a 32-pixel-wide
    // icon gives a 42x42 button. Text is null, so only the icon shows.
    final JButton button = createButton(null, icon.getIconWidth() + 10, icon.getIconWidth() + 10);
    button.setIcon(icon);
    button.setVerticalAlignment(SwingConstants.CENTER);
    button.setHorizontalAlignment(SwingConstants.CENTER);
    return button;
  }

  public static final JButton createItemButton(final String text) {
    // Size and font table: "Small" buttons use 10pt and are 20 high (22 for item buttons),
    // "Medium" 12pt and 25, "Big" 16pt and 30, "VeryBig" 20pt and 40. The width is set by each
    // method.
    return createButton(text, 10.0f, 110, 22);
  }

  public static final JButton createShortSmallButton(final String text) {
    return createButton(text, 10.0f, 90, 20);
  }

  public static final JButton createMediumSmallButton(final String text) {
    return createButton(text, 10.0f, 120, 20);
  }

  public static final JButton createLongSmallButton(final String text) {
    return createButton(text, 10.0f, 200, 20);
  }

  public static final JButton createShortMediumButton(final String text) {
    return createButton(text, 12.0f, 90, 25);
  }

  public static final JRadioButton createLongMediumRadioButton(final String text) {
    // Built directly rather than through `createUnsizedButton`, so it has no click adapter, stays
    // focusable and is never a cached button.
    final JRadioButton button = new JRadioButton(text);
    button.setPreferredSize(new Dimension(200, 25));
    button.setFont(SwingFontFactory.getButtonTextFont(12.0f, true, false, false));
    return button;
  }

  public static final JButton createMediumBigButton(final String text) {
    return createButton(text, 16.0f, 120, 30);
  }

  public static final JButton createLongBigButton(final String text) {
    return createButton(text, 16.0f, 160, 30);
  }

  public static final JButton createVeryLongBigButton(final String text) {
    return createButton(text, 16.0f, 200, 30);
  }

  public static final JButton createVeryVeryLongBigButton(final String text) {
    return createButton(text, 16.0f, 280, 30);
  }

  public static final JButton createShortVeryBigButton(final String text) {
    return createButton(text, 20.0f, 90, 40);
  }

  public static final JButton createVeryLongVeryBigButton(final String text) {
    return createButton(text, 20.0f, 200, 40);
  }

  public static final JButton createBattleBoardSideButton(final String text) {
    return createButton(text, 16.0f, 130, 35);
  }

  public static final JButton createBattleBoardSideButton(final String text,
                                                          final Icon icon) {
    // 45 high instead of 35 to leave room for the icon, with the icon and text left-aligned and 10
    // pixels between them.
    final JButton button = createButton(text, 16.0f, 130, 45);
    button.setIcon(icon);
    button.setIconTextGap(10);
    button.setHorizontalAlignment(SwingConstants.LEFT);
    return button;
  }

  public static final JProgressBar createLoadingProgressBar() {
    // Starts at value 0 with the range 0..`LOADING_PROGRESS_BAR_MAX`.
    return new JProgressBar(0,
                            LOADING_PROGRESS_BAR_MAX);
  }
}
