/*
 * Builds a small zoom panel for a battle frame and shows it as an overlay with OK and Cancel
 * options. A three-level slider labelled Far, Normal and Close starts at the level whose
 * configured scale exactly equals the frame's current units per meter. A checkbox chooses whether
 * the pick is also stored as the default. The slider and checkbox are captured by the overlay's
 * selection callback. On OK, that callback maps the slider level back to a configured scale,
 * optionally saves it, and applies it to the frame.
 */
package com.fenveno.controller.gui.swing.frame;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.RunnableAfterSelection;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows UI for changing game display scale.
 * 
 */
public class SwingDisplayScaleDialog {
	
	/**
	 * Shows the UI for changing game display scale.
	 * 
	 * @param battleFrame
	 */
	public static final void showDisplayScaleDialog(
			final SwingBattleBoardFrame battleFrame) {
		
        // Display scale components
		final JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setPreferredSize(new Dimension(350, 230));
        final GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);
        // One constraints object is reused for every child. GridBagLayout copies the constraints
        // when a component is added, so later field changes only affect components added
        // afterwards.
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        
        // Slider to change display scale
        
        // Get current display scale level
        final double currentDisplayScale = battleFrame.getUnitsPerMeter();
        // Levels are found by exact double equality against the three configured scales, checked
        // in order. If two configured values are equal, the lower level wins. A current scale
        // matching none of them starts the slider at level 2.
        final int initDisplayScaleLevel;
        if (FeatureManager.DISPLAY_SCALE1.getValue()
                .doubleValue() == currentDisplayScale) {
            initDisplayScaleLevel = 1;
        } else if (FeatureManager.DISPLAY_SCALE2.getValue()
                .doubleValue() == currentDisplayScale) {
            initDisplayScaleLevel = 2;
        } else if (FeatureManager.DISPLAY_SCALE3.getValue()
                .doubleValue() == currentDisplayScale) {
            initDisplayScaleLevel = 3;
        } else {
            // Default
            initDisplayScaleLevel = 2;
        }
        
        // Keys must be the slider's integer values 1 to 3 so each label sits under its tick.
        final Hashtable<Integer, JComponent> displayScaleLevelLabelsTable = new Hashtable<Integer, JComponent>();
        displayScaleLevelLabelsTable.put(1, new JLabel("Far"));
        displayScaleLevelLabelsTable.put(2, new JLabel("Normal"));
        displayScaleLevelLabelsTable.put(3, new JLabel("Close"));
        final JSlider sliderDisplayScaleLevel = new JSlider(
                JSlider.HORIZONTAL, 1, 3, initDisplayScaleLevel);
        sliderDisplayScaleLevel.setPreferredSize(new Dimension(280, 65));
        sliderDisplayScaleLevel.setMajorTickSpacing(1);
        sliderDisplayScaleLevel.setMinorTickSpacing(1);
        sliderDisplayScaleLevel.setSnapToTicks(true);
        sliderDisplayScaleLevel.setPaintTicks(true);
        sliderDisplayScaleLevel.setLabelTable(displayScaleLevelLabelsTable);
        sliderDisplayScaleLevel.setPaintLabels(true);
        sliderDisplayScaleLevel.setFocusable(false);
        sliderDisplayScaleLevel.setToolTipText("<html><body>Press [1], [2] or [3] to zoom<br><br>[M] - Toggle unit status<br>[N] - Toggle unit names<br>[T] - Toggle accessible areas on map<br></body></html>");
    	constraints.gridx = 0;
	    constraints.gridy = 0;
	    constraints.gridwidth = 1;
	    constraints.gridheight = 1;
	    // These 10 pixel insets stay in effect for the checkbox and hint label added later,
	    // because the same constraints object is reused.
	    constraints.insets = new Insets(10, 10, 10, 10);
        panel.add(sliderDisplayScaleLevel, constraints);
        sliderDisplayScaleLevel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent event) {
                // getValueIsAdjusting is true while the thumb is being dragged, so the click plays
                // once when the value settles rather than on every intermediate step.
                if (!sliderDisplayScaleLevel.getValueIsAdjusting()) {
                    SwingEffectSoundClipFactory.playClick();
                }
            }
        });
        
        // Checkbox for "Save as default zoom level"
        final JCheckBox saveDisplayScaleCheckBox = new JCheckBox(
        		"<html><body>Save display scale as default</body></html>");
        saveDisplayScaleCheckBox.setPreferredSize(new Dimension(260, 30));
        // Starts unchecked each time the dialog is shown, so saving as default needs an explicit
        // choice.
        saveDisplayScaleCheckBox.setSelected(false);
        saveDisplayScaleCheckBox.setFocusable(false);
        saveDisplayScaleCheckBox.setToolTipText("<html><body>Selected display scale will be saved as default.<br><i>Game will use this display scale when initializing<br>battle controller.</i></body></html>");
        constraints.gridx = 0;
	    constraints.gridy = 1;
	    constraints.gridwidth = 1;
	    constraints.gridheight = 1;
        panel.add(saveDisplayScaleCheckBox, constraints);
        saveDisplayScaleCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SwingEffectSoundClipFactory.playClick();
            }
        });
        
        // The callback receives the chosen option string. Only the exact string "OK" changes
        // anything; any other option leaves the frame's scale as it was.
        battleFrame.showOverlayPane(panel, "Display Scale",
        		StringContainer.OK_CANCEL_OPTIONS, false, false,
                new RunnableAfterSelection() {
                    @Override
                    public void runSelection(final String option) {
                        if ("OK".equals(option)) {
                            // The slider is read when the option is chosen, so its last position
                            // wins.
                            final int displayScaleLevel = sliderDisplayScaleLevel
                                    .getValue();
                            final double displayScale;
                            switch (displayScaleLevel) {
                            case 1:
                                displayScale = FeatureManager.DISPLAY_SCALE1
                                        .getValue().doubleValue();
                                break;
                            case 2:
                                displayScale = FeatureManager.DISPLAY_SCALE2
                                        .getValue().doubleValue();
                                break;
                            case 3:
                                displayScale = FeatureManager.DISPLAY_SCALE3
                                        .getValue().doubleValue();
                                break;
                            default:
                                // A level outside 1 to 3 falls back to the level 2 scale, matching
                                // the fallback used for the initial slider position.
                                displayScale = FeatureManager.DISPLAY_SCALE2
                                        .getValue().doubleValue();
                            }
                            
                            if (saveDisplayScaleCheckBox.isSelected()) {
                                // The default is set before saveConfiguration so the saved
                                // configuration contains the new value. The frame below is
                                // rescaled whether or not the value was saved.
                                FeatureManager.DISPLAY_SCALE
                                        .setValue(displayScale);
                                FeatureManager.saveConfiguration();
                            }
                            
                            battleFrame.setDisplayScale(displayScale);
                        }
                    }
                }, null);
        
        // Third grid row, beneath the checkbox.
        constraints.gridx = 0;
	    constraints.gridy = 2;
	    constraints.gridwidth = 1;
	    constraints.gridheight = 1;
        // Label with text
        panel.add(new JLabel("<html><body>Press [1], [2] or [3] to zoom</body></html>"), constraints);
	}
}
