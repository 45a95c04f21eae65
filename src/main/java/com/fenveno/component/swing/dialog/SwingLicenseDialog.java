/*
 * Asks for a license key in a modal Swing prompt and keeps asking until the license manager
 * accepts it. createLicensePanel builds the panel once and stores its text area in a static
 * AtomicReference, which showLicenseModalDialog reads after each OK. The key is stripped of
 * whitespace and passed to the license manager to update, save and reload. Any exception from
 * those steps shows an error and reopens the same panel, while any choice other than OK ends the
 * whole process.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TextAreaContextMenuMouseListener;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class SwingLicenseDialog
{
    /**
     * Named by the simple class name; used only for the closing log line written before the
     * process exits.
     */
    private static final Logger logger = LoggerFactory.getLogger(SwingLicenseDialog.class.getSimpleName());
    /**
     * Holds the text area made by the latest createLicensePanel call; it stays null until that
     * method runs, and while it is null showLicenseModalDialog skips the key handling.
     */
    private static final AtomicReference<JTextArea> atomicLicenseTextArea = new AtomicReference<JTextArea>();

    /**
     * Lays out three rows in one GridBag column: a title box, an instruction label and a scrolled,
     * word-wrapping text area. One constraints object is reused, so position, span, anchor and
     * fill are set again before each add, while the insets stay 5 pixels on every side for all
     * rows.
     */
    private static final JPanel createLicensePanel()
    {
        JPanel licensePanel = new JPanel();
        licensePanel.setPreferredSize(new Dimension(400, 350));
        licensePanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5,5,5,5);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Row 0: HORIZONTAL fill stretches the title box across the column's width.
        licensePanel.add(ComponentHelper.createOutlinedSingleLineTextArea("Age of Fear 3: The Legend (v5.5.3)", 14, true), constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        // Row 1: with no fill the label keeps its natural size, and WEST puts it at the left edge.
        licensePanel.add(new JLabel("<html><body><b>Please paste your license key here:</b><br><i>(right click on text area to paste from system clipboard)</i></body></html>"), constraints);

        JTextArea licenseTextArea = new JTextArea();
        licenseTextArea.setOpaque(false);
        licenseTextArea.setBorder(BorderFactory.createEmptyBorder());
        licenseTextArea.setBackground(new Color(0,0,0,0));
        licenseTextArea.setOpaque(true);
        licenseTextArea.setEditable(true);
        licenseTextArea.setLineWrap(true);
        licenseTextArea.setWrapStyleWord(true);
        // Attaches the right-click menu that the instruction label above refers to.
        licenseTextArea.addMouseListener(new TextAreaContextMenuMouseListener(licenseTextArea));
        // Stored before the panel is returned, so showLicenseModalDialog can read the typed key
        // without a reference into the panel.
        atomicLicenseTextArea.set(licenseTextArea);

        JScrollPane licenseTextAreaScrollPane = new JScrollPane(licenseTextArea);
        licenseTextAreaScrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
        licenseTextAreaScrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
        licenseTextAreaScrollPane.setPreferredSize(new Dimension(380, 250));
        licenseTextAreaScrollPane.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(true));
        licenseTextAreaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        licenseTextAreaScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.CENTER;
        // Row 2: BOTH lets the scroll pane fill its whole cell.
        constraints.fill = GridBagConstraints.BOTH;
        licensePanel.add(licenseTextAreaScrollPane, constraints);

        return licensePanel;
    }

    /**
     * Blocks until a key is accepted, or else exits the process. The panel is built once, outside
     * the loop, so text typed before a failed attempt is still there when the prompt reopens.
     */
    public static final void showLicenseModalDialog()
    {
        JPanel licensePanel = createLicensePanel();
        boolean isLicenseValid = false;

        while (isLicenseValid == false)
        {
            // A new always-on-top owner is made on each pass so the prompt stays in front of other
            // windows.
            JDialog dialog = new JDialog();
            dialog.setAlwaysOnTop(true);
            // Closing the window returns CLOSED_OPTION, which takes the same else branch as
            // Cancel.
            int result = JOptionPane.showConfirmDialog(dialog, licensePanel, "License", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (JOptionPane.OK_OPTION == result)
            {
                JTextArea licenseTextArea = atomicLicenseTextArea.get();
                if (licenseTextArea != null)
                {
                    try
                    {
                        // Removes spaces, line feeds, carriage returns and tabs, so "AB
                        // CD\r\nEF\t" becomes "ABCDEF"; any other whitespace is kept.
                        String licenseKey = licenseTextArea.getText();
                        licenseKey = licenseKey.replaceAll(" ", "");
                        licenseKey = licenseKey.replaceAll("\n", "");
                        licenseKey = licenseKey.replaceAll("\r", "");
                        licenseKey = licenseKey.replaceAll("\t", "");
                        LicenseManagerFactory.getInstance().updateLicenseKey(licenseKey);
                        LicenseManagerFactory.getInstance().saveLicenseKey();

                        // Load the license again and check for errors.
                        LicenseManagerFactory.getInstance().loadLicenseKey();

                        // Reached only if update, save and reload all returned without throwing,
                        // which ends the loop.
                        isLicenseValid = true;
                        SwingMessageDialog.showCustomMessage(null, "Thank you", "<html><body>Thank you for supporting indie developers! Please enjoy your game.</body></html>", null, false);
                    }
                    catch (Exception exception)
                    {
                        // isLicenseValid is still false here, so after this message the loop shows
                        // the prompt again.
                        SwingMessageDialog.showErrorMessage(null, "<html><body>Cannot save license:<br><b>" + exception.getMessage() + "</b></body></html>");
                    }
                }
            }
            else
            {
                // Cancel or close exits with status 0, so this method never returns without an
                // accepted license.
                logger.info("----- END: " + new Date() + " -----");
                System.exit(0);
            }
        }

    }

}
