/*
 * Builds the Swing views that describe one game unit (GameObject): a full info panel, a stats
 * grid, an attribute list and a large portrait overlay. createGameObjectFullInfoPanel composes the
 * others. It places the portrait and createGameObjectStatsPanel side by side, the description
 * below them, and a scrollable createGameObjectAttributesPanel at the bottom, all in one
 * GridBagLayout. The showGameObjectFullInfoDialog overloads wrap that panel in the frame's overlay
 * pane and play the open sound. Each builder calls invalidateActiveAttributesCache on the unit
 * before reading attributes, so a panel shows the unit's state at build time; panels are not
 * refreshed afterwards. The only shared state is the two immutable preferred-size constants used
 * for every stat row.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.NoopGraphics;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DeepWound;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.Parry;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.Stationary;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitFactory;
import com.fenveno.graphic.factory.SwingMenuIconFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.resources.GameObjectPortraitResources;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.apache.commons.math3.util.FastMath;

/**
 * Holds only static builders and the shared row sizes. Every method must be called with a non-null
 * frame and unit, because both are dereferenced or captured by listeners without checks.
 */
public class SwingGameObjectDialog {
    
    /**
     * Preferred size of the short stat caption in the left column ("HP", "MP", "ATT" and so on).
     * With PARAM_VALUE_DIMENSION it keeps captions and values aligned across rows even though
     * GridBagLayout weights distribute the spare width.
     */
    private static final Dimension PARAM_NAME_DIMENSION = new Dimension(35, 13);
    private static final Dimension PARAM_VALUE_DIMENSION = new Dimension(45, 13);


    /**
     * Composes the three-row info panel. isFriend and runAfterNameUpdate are passed straight to
     * the stats panel: a non-null callback makes the name clickable for renaming. isTransparent
     * chooses between a see-through panel (used when embedded in the overlay) and the standard
     * style background.
     */
    public static final JPanel createGameObjectFullInfoPanel(final SwingFullScreenFrame frame, final GameObject gameObject, 
            final boolean isFriend, boolean isTransparent, final RunnableAfterInput runAfterNameUpdate) {
        JPanel infoPanel = new JPanel();
        // Cleared before anything reads attributes. The nested builders clear it again, so the
        // portrait, description and both sub-panels all see current attribute state.
        gameObject.invalidateActiveAttributesCache();

        if (isTransparent) {
            infoPanel.setOpaque(false);
        } else {
            SwingGuiStyle.applyPanelBackground(infoPanel);
        }

        infoPanel.setLayout(new GridBagLayout());
        // The fixed 300x430 preferred size bounds the panel. The attribute list therefore scrolls
        // inside row 2 instead of growing the dialog.
        infoPanel.setPreferredSize(new Dimension(300, 430));

        GridBagConstraints constraints = new GridBagConstraints();
        
        // Row 0, column 0: the portrait at the dialog size. weightx 0 and fill NONE keep it at its
        // icon size, so all extra width goes to the stats panel in column 1.
        JLabel imageLabel = new JLabel(SwingGameObjectPortraitFactory.loadIcon(gameObject, GameObjectPortraitResources.PORTRAIT_UNITDIALOG_SIZE, GameObjectPortraitResources.PORTRAIT_UNITDIALOG_SIZE));
        imageLabel.setBorder(BorderFactory.createEmptyBorder());

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0,0,0,0);
        infoPanel.add(imageLabel, constraints);

        MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
        imageLabel.addMouseListener(mouseAdapter);
        imageLabel.addMouseMotionListener(mouseAdapter);

        // Clicking the portrait plays a click and opens the enlarged portrait overlay. Hover
        // switches to the "look" cursor, and leaving restores the default.
        imageLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent arg0) {
                SwingEffectSoundClipFactory.playClick();
                showGameObjectPortraitDialog(frame, gameObject);
            }

            @Override
            public void mouseEntered(MouseEvent arg0) {
                imageLabel.setCursor(SwingGuiStyle.getLookActionCursor());
            }

            @Override
            public void mouseExited(MouseEvent arg0) {
                imageLabel.setCursor(SwingGuiStyle.getDefaultCursor());
            }

        });

        // The stats panel is built with tooltips, the race line and the bottom filler all enabled.
        // The filler lets its rows sit at the top of the 180-pixel-high cell instead of being
        // centred vertically.
        JPanel statsPanel = createGameObjectStatsPanel(frame, gameObject, isFriend, true, true, true, runAfterNameUpdate);
        statsPanel.setOpaque(false);
        statsPanel.setPreferredSize(new Dimension(120, 180));
        statsPanel.setBorder(BorderFactory.createTitledBorder(new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 1), "Statistics", TitledBorder.LEFT, TitledBorder.ABOVE_TOP, SwingFontFactory.getDefaultTextFont(12.0F, true, false, false)));

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0,0,0,0);
        infoPanel.add(statsPanel, constraints);

        // The description is wrapped in HTML so the JLabel line-wraps and justifies it within the
        // panel width instead of showing one long line.
        JLabel descriptionLabel = new JLabel("<html><body><p align=justify><i>" + gameObject.getDescription() + "</p></i></body></html>");
        descriptionLabel.setOpaque(false);
        descriptionLabel.setFont(SwingFontFactory.getDefaultTextFont(11.0F, false, false, false));

        constraints.gridx = 0;
        // The description spans both columns. gridwidth and the NORTH anchor are left set on the
        // reused constraints object, so row 2 inherits them; gridwidth is also reassigned there
        // explicitly.
        constraints.gridwidth = 2;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,0,0);
        infoPanel.add(descriptionLabel, constraints);
        
        NoopGraphics.invokeLaterForceSingleValidation(descriptionLabel);

        // A limit of 0 means no "[ more ]" cut-off, so every visible attribute is listed. Full
        // info strings are used instead of short names, and tooltips are enabled.
        JPanel attributesPanel = createGameObjectAttributesPanel(frame, gameObject, 0, false, true);
        attributesPanel.setOpaque(false);

        JScrollPane attributesScrollPanel = new JScrollPane(attributesPanel);
        // Both scroll steps come from the same FeatureManager setting, read when the panel is
        // built.
        attributesScrollPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
        attributesScrollPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());

        attributesScrollPanel.setOpaque(false);
        attributesScrollPanel.setBorder(BorderFactory.createTitledBorder(new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 1), "Attributes", TitledBorder.LEFT, TitledBorder.ABOVE_TOP, SwingFontFactory.getDefaultTextFont(12.0F, true, false, false)));
        // The horizontal bar is never shown, so long attribute lines are clipped or wrapped by the
        // viewport width rather than scrolled sideways.
        attributesScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The viewport is made non-opaque together with the scroll pane. Otherwise the viewport
        // would paint its own background over a transparent info panel.
        attributesScrollPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
        attributesScrollPanel.getViewport().setOpaque(false);
        attributesScrollPanel.setViewportBorder(BorderFactory.createEmptyBorder());

        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        // Only this row has weighty 1.0, so all spare vertical space goes to the attribute list.
        // Rows 0 and 1 stay at their preferred heights.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(3,0,0,0);
        infoPanel.add(attributesScrollPanel, constraints);

        return infoPanel;
    }
    
    /**
     * Shows the unit's portrait at the larger portrait-dialog size inside a fixed 520x520 label,
     * as a separate overlay opened from the portrait click.
     */
    protected static void showGameObjectPortraitDialog(SwingFullScreenFrame frame, GameObject gameObject) {
        JLabel imageLabel = new JLabel(SwingGameObjectPortraitFactory.loadIcon(gameObject, GameObjectPortraitResources.PORTRAIT_PORTRAITDIALOG_SIZE, GameObjectPortraitResources.PORTRAIT_PORTRAITDIALOG_SIZE));
        imageLabel.setBorder(BorderFactory.createEmptyBorder());
        imageLabel.setPreferredSize(new Dimension(520, 520));
        // Compared with the full-info dialog, which passes the unit's name second and a selection
        // callback sixth, this call passes null in both places and offers only the OK options.
        frame.showOverlayPane(imageLabel, null, StringContainer.OK_OPTIONS, false, false, null, null);
    }


    /**
     * Lists the unit's visible active attributes, one label per row, top to bottom.
     * displayedAttributesLimit greater than 0 caps the number of rows; 0 or a negative value lists
     * all of them. useShortNames picks getNameString over getInfoString. Item attributes get a
     * click handler that opens the item description overlay.
     */
    public static final JPanel createGameObjectAttributesPanel(final SwingFullScreenFrame frame, final GameObject gameObject, 
            final int displayedAttributesLimit, boolean useShortNames, boolean enableTooltips) {
        JPanel attributesPanel = new JPanel();
        attributesPanel.setLayout(new BoxLayout(attributesPanel, BoxLayout.PAGE_AXIS));
        gameObject.invalidateActiveAttributesCache();

        // The array is sorted in place next. Whether this also reorders the unit's own storage
        // depends on what getActiveAttributes returns.
        Attribute[] activeAttributes = gameObject.getActiveAttributes();

        int displayedAttributesCount = 0;
        
        GameObjectAttributeHelper.sortByDisplayOrder(activeAttributes);

        for(final Attribute attribute:activeAttributes) {
            // Hidden attributes are skipped entirely. They neither produce a label nor count
            // towards the limit.
            if(!attribute.isHidden()) {
                String labelText;
                if (useShortNames) {
                    labelText = attribute.getNameString();
                } else {
                    labelText = attribute.getInfoString();
                }
                
                // The count is incremented before the limit check, so the check fires on the first
                // attribute past the limit. Example: limit 3 with five visible attributes gives
                // three labels, then on the fourth the count becomes 4 > 3. A "[ more ]" label is
                // added and the method returns, so the fifth is never looked at.
                displayedAttributesCount++;
                
                // With the limit check placed here, the panel holds at most limit + 1 rows, the
                // last one being "[ more ]". If exactly limit attributes are visible, no "[ more
                // ]" label appears.
                if (displayedAttributesLimit > 0 && displayedAttributesCount > displayedAttributesLimit) {
                    JLabel label = new JLabel("<html><body>[ more ]&nbsp</body></html>", JLabel.CENTER);
                    label.setFont(SwingFontFactory.getDefaultTextFont(12.0F, false, false, false));
                    attributesPanel.add(label);
                    
                    return attributesPanel;
                }

                // The trailing space keeps the text from touching the scroll pane edge. The same
                // padding is used on the name and race labels.
                JLabel label = new JLabel(labelText + " ");
                label.setFont(SwingFontFactory.getDefaultTextFont(12.0F, false, false, false));

                if (enableTooltips) {
                    // The tooltip starts from the attribute's own HTML description, called with a
                    // null argument. It is then passed through the icon factory with the
                    // attribute's type, so type markers in it are rendered as icons.
                    String toolTipText = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(attribute.getToolTipDescriptionHtml(null), attribute.getType());
                    label.setToolTipText(toolTipText);
                }

                // Only ItemAttribute entries are interactive. The anonymous listener captures the
                // loop's final attribute and label, so each label opens its own item.
                if (attribute instanceof ItemAttribute) {
                    MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
                    label.addMouseListener(mouseAdapter);
                    label.addMouseMotionListener(mouseAdapter);
                    label.addMouseListener(new MouseAdapter() {

                        @Override
                        public void mouseClicked(MouseEvent e) {
                            SwingItemsCacheDialog.showItemDescriptionDialog(frame, (ItemAttribute)attribute);
                        }

                        @Override
                        public void mouseEntered(MouseEvent arg0) {
                            label.setCursor(SwingGuiStyle.getLookActionCursor());
                        }

                        @Override
                        public void mouseExited(MouseEvent arg0) {
                            label.setCursor(SwingGuiStyle.getDefaultCursor());
                        }

                    });

                }

                attributesPanel.add(label);
            }
        }
        return attributesPanel;
    }


    /**
     * Builds a two-column GridBagLayout grid: one-row name and optional race lines spanning both
     * columns, then caption/value pairs for HP, MP, morale, attack, defence, speed and, for
     * friendly non-summoned units, experience and kills. A non-null runAfterNameChange turns the
     * name into a rename trigger whose entered text goes to that callback. addFiller appends a
     * stretchable empty panel.
     */
    public static final JPanel createGameObjectStatsPanel(
            final SwingFullScreenFrame frame, final GameObject gameObject, final boolean isFriend, 
            boolean enableTooltips, boolean addRace, boolean addFiller, final RunnableAfterInput runAfterNameChange) {
        
        JPanel statsPanel = new JPanel();
        statsPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        
        gameObject.invalidateActiveAttributesCache();
        
        // row is the next free grid row. Each caption/value pair uses the same row, and the value
        // column's gridy = row++ advances it, so an omitted optional row (MP, morale, experience)
        // leaves no gap.
        int row = 0;

        String gameObjectName = gameObject.getName();
        JLabel nameLabel = new JLabel(gameObjectName + " ");
        nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        // Without a rename callback the name is plain text with an info tooltip. With one, it uses
        // a different font flag (the fourth argument), a write cursor and a click handler.
        if (runAfterNameChange == null) {
            nameLabel.setFont(SwingFontFactory.getDefaultTextFont(12.0F, false, false, false));
            if (enableTooltips) {
                String tooltip = "<html><body>" + gameObject.getInfoName() + "</body></html>";
                nameLabel.setToolTipText(tooltip);
            }
        } else {
            nameLabel.setFont(SwingFontFactory.getDefaultTextFont(12.0F, false, false, true));
            nameLabel.setCursor(SwingGuiStyle.getWriteActionCursor());
            MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
            nameLabel.addMouseListener(mouseAdapter);
            nameLabel.addMouseMotionListener(mouseAdapter);
            nameLabel.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The input dialog is pre-filled with the name read at click time, not the one
                    // captured when the label was built. The entered text is delivered to
                    // runAfterNameChange. This builder does not update the label text itself.
                    SwingSelectionDialog.showInputSelectionDialog(runAfterNameChange, frame, "RENAME", 
                            "<html><body>Maximum name length is 40 characters.<br>Only alpha-numeric characters are allowed.</body></html>", null, gameObject.getName(), true, false);
                }
            });

            if (enableTooltips) {
                String tooltip = "<html><body>" + gameObject.getInfoName() + "<br><i>(click to re-name unit)</i><br></body></html>";
                nameLabel.setToolTipText(tooltip);
            }
        }

        constraints.gridx = 0;
        // The name row spans both columns. gridwidth is reset to 1 right after adding it, because
        // the constraints object is reused for every later cell.
        constraints.gridy = row++;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        statsPanel.add(nameLabel, constraints);
        constraints.gridwidth = 1;

        // The race row is optional and also spans both columns. The small 9-point font sets it
        // apart from the name. It advances row only when present.
        if (addRace) {
            
            String raceText = gameObject.getRaceWithAllignmentTag();
            JLabel raceLabel = new JLabel("(" + raceText + ") ");
            raceLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            raceLabel.setFont(SwingFontFactory.getDefaultTextFont(9.0F, false, false, false));
            if (enableTooltips) {
                String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("unitinfo.png") + "\"></td><td><b>Race [ " + raceText + " ]</b><br>Each unit in game belongs to certain race/affiliation. Unit's<br>race might be important for specific bonuses and attributes.</td></tr></table></body></html>";
                raceLabel.setToolTipText(tooltip);
            }

            constraints.gridx = 0;
            constraints.gridy = row++;
            constraints.weightx = 1.0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = 2;
            statsPanel.add(raceLabel, constraints);
            constraints.gridwidth = 1;
        }

        int displayableMaxHitPoints = gameObject.getBattleMaxHitPoints();
        if (gameObject.hasActiveAttribute(DeepWound.TYPE, true)) {
            displayableMaxHitPoints -= -1;
        }
        // Shows current HP over displayableMaxHitPoints, e.g. "12/20". The same string is repeated
        // in the tooltip header.
        String hpString = gameObject.getHitPoints() + "/" + displayableMaxHitPoints;
        JLabel hpLabel = new JLabel("HP");
        JLabel hpLabelValue = new JLabel(hpString, JLabel.CENTER);
        hpLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        hpLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        if (enableTooltips) {
            String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("hp.png") + "\"></td><td><b>Hit Points [ " + hpString + " ]</b><br>"
                    + "Hit Points are the maximum number of wounds unit can receive before dying."
                    + "</td></tr></table></body></html>";
            hpLabel.setToolTipText(tooltip);
            hpLabelValue.setToolTipText(tooltip);
        }
        // Every stat row uses this layout: the caption in column 0 with weight 0.4, anchored west,
        // and the value in column 1 with weight 0.6, centred. Both have fixed preferred sizes from
        // the two constants.
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 0.4;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        hpLabel.setPreferredSize(PARAM_NAME_DIMENSION);
        statsPanel.add(hpLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = row++;
        constraints.weightx = 0.6;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        hpLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
        statsPanel.add(hpLabelValue, constraints);

        // The MP row appears only when the unit's battle maximum magic points are above zero, so
        // units without magic show no "0/0" line.
        if (gameObject.getBattleMaxMagicPoints() > 0) {
            String mpString = gameObject.getMagicPoints() + "/" + gameObject.getBattleMaxMagicPoints();
            JLabel mpLabel = new JLabel("MP");
            JLabel mpLabelValue = new JLabel(mpString, JLabel.CENTER);
            mpLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            mpLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            if (enableTooltips) {
                String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("mp.png") + "\"></td><td><b>Magic Points [ " + mpString + " ]</b><br>" 
                        + "Magic Points are used for unit's special skills.<br><i>Magic Points will regenerate if unit does</i><br><i>not perform any action this turn (unit can move).</i>"
                        + "</td></tr></table></body></html>";
                mpLabel.setToolTipText(tooltip);
                mpLabelValue.setToolTipText(tooltip);
            }
            constraints.gridx = 0;
            constraints.gridy = row;
            constraints.weightx = 0.4;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            mpLabel.setPreferredSize(PARAM_NAME_DIMENSION);
            statsPanel.add(mpLabel, constraints);
            constraints.gridx = 1;
            constraints.gridy = row++;
            constraints.weightx = 0.6;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            mpLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
            statsPanel.add(mpLabelValue, constraints);
        }

        // The morale row appears only for units affected by morale. It shows current morale over
        // the battle's initial morale, not over a maximum.
        if (gameObject.isMoraleAffected()) {
            String moraleString = gameObject.getMorale() + "/" + gameObject.getBattleInitMorale();
            JLabel moraleLabel = new JLabel("MRL");
            JLabel moraleLabelValue = new JLabel(moraleString, JLabel.CENTER);
            moraleLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            moraleLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            if (enableTooltips) {
                String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("morale.png") + "\"></td><td><b>Morale [ " + moraleString + " ]</b><br>"
                        + "Morale describes unit's psychological state.<br>High morale (above base morale) will grant bonus to combat skills,<br>while low morale means unit is on the verge of panicking.<br><i>When unit reaches zero morale, it will panic and try to escape.</i><br><i>Morale above initial limit slowly decreases (-1 per turn)</i><br>"
                        + "</td></tr></table></body></html>";
                moraleLabel.setToolTipText(tooltip);
                moraleLabelValue.setToolTipText(tooltip);
            }
            constraints.gridx = 0;
            constraints.gridy = row;
            constraints.weightx = 0.4;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            moraleLabel.setPreferredSize(PARAM_NAME_DIMENSION);
            statsPanel.add(moraleLabel, constraints);
            constraints.gridx = 1;
            constraints.gridy = row++;
            constraints.weightx = 0.6;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            moraleLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
            statsPanel.add(moraleLabelValue, constraints);
        }

        JLabel attackLabel = new JLabel("ATT");
        // Attack and defence show the battle value with its difference from the base value in
        // brackets; see statValueNotation.
        String attackValueText = statValueNotation(gameObject.getBattleAttack(), gameObject.getAttack());
        JLabel attackLabelValue = new JLabel(attackValueText, JLabel.CENTER);
        attackLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        attackLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        if (enableTooltips) {
            String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("attack.png") + "\"></td><td><b>Attack [ " + attackValueText + " ]</b><br>" 
                    + StringContainer.ATTACK_HINT_TAG
                    + "</td></tr></table></body></html>";
            attackLabel.setToolTipText(tooltip);
            attackLabelValue.setToolTipText(tooltip);
        }
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 0.4;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        attackLabel.setPreferredSize(PARAM_NAME_DIMENSION);
        statsPanel.add(attackLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = row++;
        constraints.weightx = 0.6;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        attackLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
        statsPanel.add(attackLabelValue, constraints);

        JLabel defenceLabel = new JLabel("DEF");
        // Parry adds a flat 2 to the displayed defence, but only when the unit has an active Parry
        // attribute that reports itself applicable. A missing Parry attribute yields null and no
        // bonus.
        int parryBonus = 0;
        Parry parry = (Parry)gameObject.getActiveAttribute(Parry.TYPE);
        if (parry != null && parry.isApplicable()) {
            parryBonus += 2;
        }

        // The Parry bonus goes into the current side only, so it shows as a difference. Example:
        // battle defence 5, Parry applicable, base defence 5 gives 7 against 5, shown as "7(+2)".
        String defenceValueText = statValueNotation(gameObject.getBattleDefence() + parryBonus, gameObject.getDefence());
        JLabel defenceLabelValue = new JLabel(defenceValueText, JLabel.CENTER);
        defenceLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        defenceLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        if (enableTooltips) {
            String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("defence.png") + "\"></td><td><b>Defence [ " + defenceValueText + " ]</b><br>" 
                    + StringContainer.DEFENCE_HINT_TAG
                    + "</td></tr></table></body></html>";
            defenceLabel.setToolTipText(tooltip);
            defenceLabelValue.setToolTipText(tooltip);
        }
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 0.4;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        defenceLabel.setPreferredSize(PARAM_NAME_DIMENSION);
        statsPanel.add(defenceLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = row++;
        constraints.weightx = 0.6;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        defenceLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
        statsPanel.add(defenceLabelValue, constraints);

        JLabel speedLabel = new JLabel("SPD");

        String speedValueText;
        // The difference notation is used only when the unit is not Stationary, Ensnared or
        // Entangled. Stationary is checked with the one-argument overload; the other two use the
        // two-argument form with true.
        if (!gameObject.hasActiveAttribute(Stationary.TYPE) && 
                !gameObject.hasActiveAttribute(Ensnared.TYPE, true) &&
                !gameObject.hasActiveAttribute(Entangled.TYPE, true)) {
            // Both speeds are rounded to the nearest whole number before comparing. Example:
            // battle speed 4.4 and base 4.0 both round to 4, so the label shows "4" with no
            // difference.
            speedValueText = statValueNotation((int)FastMath.round(gameObject.getBattleSpeed()), (int)FastMath.round(gameObject.getSpeed()));
        } else {
            // When movement is restricted, only the rounded battle speed is shown, without
            // brackets. A speed forced down by the restriction is then not shown as a penalty
            // against the base speed.
            speedValueText = ""+FastMath.round(gameObject.getBattleSpeed());
        }
        JLabel speedLabelValue = new JLabel(speedValueText, JLabel.CENTER);
        speedLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        speedLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
        if (enableTooltips) {
            String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("speed.png") + "\"></td><td><b>Speed [ " + speedValueText + " ]</b><br>" 
                    + "Speed attribute sets the distance unit can move in one turn.<br>"
                    + "</td></tr></table></body></html>";
            speedLabel.setToolTipText(tooltip);
            speedLabelValue.setToolTipText(tooltip);
        }
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 0.4;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        speedLabel.setPreferredSize(PARAM_NAME_DIMENSION);
        statsPanel.add(speedLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = row++;
        constraints.weightx = 0.6;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        speedLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
        statsPanel.add(speedLabelValue, constraints);

        // Experience and kills rows are added only for friendly units without an active Summoned
        // attribute. Both rows share one tooltip.
        if (isFriend && !gameObject.hasActiveAttribute(Summoned.TYPE, true)) {

            PossessedV2 possessed = (PossessedV2)gameObject.getActiveAttribute(PossessedV2.TYPE);
            String experienceString;
            String killsString;
            // For a unit with an active PossessedV2 attribute, the counters come from the first
            // spawn object it reports. The unit's own counters are used when it has no PossessedV2
            // attribute or the spawn array is null or empty.
            if (possessed != null) {
                GameObject[] spawnGameObjects = possessed.getSpawnGameObjects();
                if (spawnGameObjects != null && spawnGameObjects.length > 0) {
                    experienceString = ""+spawnGameObjects[0].getExperience();
                    killsString = ""+spawnGameObjects[0].getKillsCounter();
                } else {
                    experienceString = ""+gameObject.getExperience();
                    killsString = ""+gameObject.getKillsCounter();
                }
            } else {
                experienceString = ""+gameObject.getExperience();
                killsString = ""+gameObject.getKillsCounter();
            }

            JLabel experienceLabel = new JLabel("EXP");
            JLabel experienceLabelValue = new JLabel(experienceString, JLabel.CENTER);
            experienceLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            experienceLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            // The tooltip is always built but only attached when enableTooltips is set. It is
            // reused for the kills row below, so both rows show experience and kills together.
            String tooltip = "<html><body><table valign='top'><tr><td><img src=\"" + SwingMenuIconFactory.getIconUrl("experience.png") + "\"></td><td><b>Experience"
                    + " [ " + experienceString + " ] " + "Kills [ " + killsString + " ]" + "</b><br>"
                    + "Experience Points are earned through successful attacks, spells and other participation in battles.<br>Some units can be upgraded once they've gained sufficient experience points.<br>Advanced classes are unlocked as soon as you seen this type of unit.<br><i>Upgrading is only possible on the recruitment screen. The unit must have gained</i><br><i>enough Experience Points and the advanced class of the unit type must first be discovered.</i>"
                    + "</td></tr></table></body></html>";
            if (enableTooltips) {
                experienceLabel.setToolTipText(tooltip);
                experienceLabelValue.setToolTipText(tooltip);
            }
            constraints.gridx = 0;
            constraints.gridy = row;
            constraints.weightx = 0.4;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            experienceLabel.setPreferredSize(PARAM_NAME_DIMENSION);
            statsPanel.add(experienceLabel, constraints);
            constraints.gridx = 1;
            constraints.gridy = row++;
            constraints.weightx = 0.6;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            experienceLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
            statsPanel.add(experienceLabelValue, constraints);

            JLabel killsLabel = new JLabel("KLS");
            JLabel killsLabelValue = new JLabel(killsString, JLabel.CENTER);
            killsLabel.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            killsLabelValue.setFont(SwingFontFactory.getDefaultTextFont(10.0F, false, false, false));
            if (enableTooltips) {
                killsLabel.setToolTipText(tooltip);
                killsLabelValue.setToolTipText(tooltip);
            }
            constraints.gridx = 0;
            constraints.gridy = row;
            constraints.weightx = 0.4;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            killsLabel.setPreferredSize(PARAM_NAME_DIMENSION);
            statsPanel.add(killsLabel, constraints);
            constraints.gridx = 1;
            constraints.gridy = row++;
            constraints.weightx = 0.6;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            killsLabelValue.setPreferredSize(PARAM_VALUE_DIMENSION);
            statsPanel.add(killsLabelValue, constraints);
        }
        
        // The filler goes in column 0 of the row after the last stat row.
        if (addFiller) {
            JPanel filler = new JPanel();
            filler.setOpaque(false);
            constraints.gridx = 0;
            constraints.gridy = row++;
            constraints.weightx = 0.0;
            // weighty 1.0 is set only on the filler, the last cell added. It takes all spare
            // vertical space, so the stat rows stay packed at the top; without it GridBagLayout
            // would centre them vertically.
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(0,0,0,0);
            statsPanel.add(filler, constraints);
        }
        
        return statsPanel;
    }
    
    /**
     * Formats a stat as its current value, followed by the signed difference from the original in
     * brackets when they differ.
     */
    private static final String statValueNotation(int currentValue, int originalValue) {
        // Equal values give just the number, e.g. 5 and 5 give "5".
        if (currentValue == originalValue) return ""+currentValue;
        // Example: current 7, original 5 gives diff 2, returned as "7(+2)".
        int diffValue = currentValue - originalValue;
        if (diffValue > 0) {
            return ""+currentValue + "(+"+diffValue+")";
        } else {
            // A negative difference already carries its minus sign, so no sign is added. Example:
            // current 3, original 5 gives diff -2, returned as "3(-2)".
            return ""+currentValue + "(" + diffValue +")";
        }
    }

    /**
     * Convenience overload that offers only the standard OK options.
     */
    public static final void showGameObjectFullInfoDialog(final SwingFullScreenFrame frame, final GameObject gameObject, 
            final boolean isFriend, final RunnableAfterSelection runAfterSelection) {
        showGameObjectFullInfoDialog(frame, gameObject, isFriend, StringContainer.OK_OPTIONS, runAfterSelection);
    }

    /**
     * Shows the full info panel as an overlay titled with the unit's name. runAfterSelection is
     * passed to the overlay together with the given options.
     */
    public static final void showGameObjectFullInfoDialog(final SwingFullScreenFrame frame, final GameObject gameObject, 
            final boolean isFriend, final String[] options, final RunnableAfterSelection runAfterSelection) {
        // Built transparent, so it takes on the overlay's background. The null rename callback
        // makes the name a plain label here, so renaming is not possible from this dialog.
        JPanel infoPanel = createGameObjectFullInfoPanel(frame, gameObject, isFriend, true, null);

        frame.showOverlayPane(infoPanel, gameObject.getName(), options, false, false, runAfterSelection, null);

        // The sound plays after showOverlayPane returns.
        SwingEffectSoundClipFactory.playDialogOpen();
    }

}
