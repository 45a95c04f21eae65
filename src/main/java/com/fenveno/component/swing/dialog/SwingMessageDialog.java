/*
 * Shows messages to the player either as standalone modal option panes or, when a full-screen
 * frame is given, as overlay panes on that frame. Each method picks the path by whether
 * parentFrame is null. The null path shows a JOptionPane owned by a temporary always-on-top
 * JDialog that is disposed afterwards. The frame path builds a JLabel with 10 pixels of right
 * padding and passes it to showOverlayPane with OK options. Every path ends with the message sound
 * effect, and hint, warning and error labels can swap their look-and-feel icon for a blinking one
 * when that feature is on.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.BlinkingIcon;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class SwingMessageDialog
{
    /**
     * Delegates with a null font, so the label keeps its default font.
     */
    public static void showPlainMessage(SwingFullScreenFrame parentFrame, final String title, final String text, boolean queued)
    {
        showPlainMessage(parentFrame, title, text, queued, null);
    }

    /**
     * queued and font only affect the overlay path; the standalone pane ignores both.
     */
    public static void showPlainMessage(final SwingFullScreenFrame parentFrame, final String title, final String text, final boolean queued, final Font font)
    {
        if (parentFrame == null)
        {
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            JOptionPane.showMessageDialog(dialog, text, title, JOptionPane.PLAIN_MESSAGE);
            // showMessageDialog is modal and returns only after the user dismisses it, so the
            // temporary owner is released only after the message is closed.
            dialog.dispose();
        }
        else
        {
            final JLabel label;
            label = new JLabel(text);
            label.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
            if (font != null)
            {
                label.setFont(font);
            }
            parentFrame.showOverlayPane(label, title, StringContainer.OK_OPTIONS, false, queued, null, null);
        }

        // On the null path this runs only after the modal pane has closed.
        SwingEffectSoundClipFactory.playMessage();
    }

    /**
     * Wraps the label in a scroll pane with a fixed 620 by 300 preferred size and no horizontal
     * bar, so long text scrolls vertically instead of growing the pane. The dashed border uses the
     * style's selection color, and the scroll step comes from the feature setting.
     */
    public static void showScrolledPlainMessage(final SwingFullScreenFrame parentFrame, final String title, final String text, boolean queued)
    {
        final JLabel label = new JLabel(text, JLabel.LEADING);
        label.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
        final JScrollPane scrolledPanel = new JScrollPane(label);
        scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
        scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
        // Both the scroll pane and its viewport are made non-opaque so the background behind them
        // shows through.
        scrolledPanel.setOpaque(false);
        scrolledPanel.setPreferredSize(new Dimension(620, 300));
        scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrolledPanel.setBorder(new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 1));
        scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
        scrolledPanel.getViewport().setOpaque(false);

        if (parentFrame == null)
        {
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            // Unlike showPlainMessage, the standalone path shows the whole scroll pane rather than
            // raw text, using INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog(dialog, scrolledPanel, title, JOptionPane.INFORMATION_MESSAGE);
            dialog.dispose();
        }
        else
        {
            parentFrame.showOverlayPane(scrolledPanel, title, StringContainer.OK_OPTIONS, false, queued, null, null);
        }

        SwingEffectSoundClipFactory.playMessage();
    }

    public static void showHintMessage(SwingFullScreenFrame parentFrame, final String text)
    {
        if (parentFrame == null)
        {
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            JOptionPane.showMessageDialog(dialog, text, "Hint", JOptionPane.INFORMATION_MESSAGE);
            dialog.dispose();
        }
        else
        {
            final JLabel label;
            label = new JLabel(text, JLabel.LEADING);
            label.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
            // The look-and-feel information icon is used as is unless the blinking feature is on.
            Icon normalIcon = UIManager.getIcon("OptionPane.informationIcon");
            Icon icon = normalIcon;
            if (FeatureManager.BLINKINGICON_ENABLED.getValue().booleanValue())
            {
                // BlinkingIcon wraps the standard icon and is given the label; hints pass 0.08,
                // while warnings and errors pass 0.13.
                icon = new BlinkingIcon(normalIcon, 0.08F, label);
            }
            label.setIcon(icon);

            // Hints are always queued; the warning and error overlays below never are.
            parentFrame.showOverlayPane(label, "Hint", StringContainer.OK_OPTIONS, false, true, null, null);
        }

        SwingEffectSoundClipFactory.playMessage();
    }

    public static void showWarningMessage(SwingFullScreenFrame parentFrame, final String text)
    {
        if (parentFrame == null)
        {
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            JOptionPane.showMessageDialog(dialog, text, "WARNING", JOptionPane.WARNING_MESSAGE);
            dialog.dispose();
        }
        else
        {
            final JLabel label;
            label = new JLabel(text, JLabel.LEADING);
            label.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
            Icon normalIcon = UIManager.getIcon("OptionPane.warningIcon");
            Icon icon = normalIcon;
            if (FeatureManager.BLINKINGICON_ENABLED.getValue().booleanValue())
            {
                icon = new BlinkingIcon(normalIcon, 0.13f, label);
            }
            label.setIcon(icon);
            // queued is fixed to false, and the title matches the standalone pane's title.
            parentFrame.showOverlayPane(label, "WARNING", StringContainer.OK_OPTIONS, false, false, null, null);
        }

        SwingEffectSoundClipFactory.playMessage();
    }

    public static void showErrorMessage(SwingFullScreenFrame parentFrame, final String text)
    {
        if (parentFrame == null)
        {
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            JOptionPane.showMessageDialog(dialog, text, "ERROR", JOptionPane.ERROR_MESSAGE);
            dialog.dispose();
        }
        else
        {
            final JLabel label;
            label = new JLabel(text, JLabel.LEADING);
            label.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
            Icon normalIcon = UIManager.getIcon("OptionPane.errorIcon");
            Icon icon = normalIcon;
            if (FeatureManager.BLINKINGICON_ENABLED.getValue().booleanValue())
            {
                icon = new BlinkingIcon(normalIcon, 0.13f, label);
            }            label.setIcon(icon);
            // Same overlay call as warnings, with the error title and no queuing.
            parentFrame.showOverlayPane(label, "ERROR", StringContainer.OK_OPTIONS, false, false, null, null);
        }

        SwingEffectSoundClipFactory.playMessage();
    }

    /**
     * icon is used only on the overlay path; the standalone pane uses PLAIN_MESSAGE and shows no
     * icon.
     */
    public static void showCustomMessage(SwingFullScreenFrame parentFrame, final String title, final String text, final Icon icon, boolean queued)
    {
        if (parentFrame == null)
        {
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            JOptionPane.showMessageDialog(dialog, text, title, JOptionPane.PLAIN_MESSAGE);
            dialog.dispose();
        }
        else
        {
            final JLabel label;
            label = new JLabel(text, icon, JLabel.LEADING);
            label.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));
            parentFrame.showOverlayPane(label, title, StringContainer.OK_OPTIONS, false, queued, null, null);
        }

        SwingEffectSoundClipFactory.playMessage();
    }

    /**
     * Fixed HTML help text shown through showPlainMessage, always queued and with the default
     * font.
     */
    public static final void showShortcutKeysHintMessage(SwingFullScreenFrame parentFrame)
    {
        showPlainMessage(parentFrame, "HELP", "<html><body>SHORTCUT KEYS" +
                            "<br><br>[F1] - Display shortcut keys" +
                            "<br>[F2] - Help" +
                            "<br>Press [1], [2] or [3] to zoom" +
                            "<br>[Space] - Toggle UI" +
                            "<br>[Tab] - Next unit" +
                            "<br>[Arrow Keys / Mouse Dragging] - Navigate battlefield" +
                            "<br>[F] - Toggle smart camera" +
                            "<br>[H] - View Tutorial" +
                            "<br>[L] - Toggle action log" +
                            "<br>[M] - Toggle unit status" +
                            "<br>[N] - Toggle unit names" +
                            "<br>[S] - Show status monitor" +
                            "<br>[T] - Toggle accessible areas on map" +
                            "<br>[PrtScr] - save screenshot to game home folder" +
                         "</body></html>", true);
    }

}
