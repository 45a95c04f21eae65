/*
 * Builds the campaign main menu as a translucent black panel on a two-column GridBagLayout: a logo
 * row, a right-aligned version label, then menu buttons placed in pairs, one per column. Every
 * button plays a click sound and then calls the matching action method on the SwingCampaignFrame
 * given to the constructor. The quick load and extras buttons take their enabled state from the
 * frame's hasQuickLoadGame and hasExtras when the panel is built. The panel keeps references to
 * those two buttons so updateButtons can ask the frame again later. The multiplayer button is
 * added only when its feature flag is on.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.OutlinedTextArea;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingBackgroundImageFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JLabel;

public class MainMenuPanel extends TransparentPanel {
    
    private static final long serialVersionUID = 1L;

    /**
     * Keyed by the class's simple name; it is used only when the logo image fails to load.
     */
    private static final Logger logger = LoggerFactory.getLogger(MainMenuPanel.class.getSimpleName());
    
    /**
     * Holds the simple class name, "MainMenuPanel", as a public constant.
     */
    public static final String NAME = MainMenuPanel.class.getSimpleName();

    /**
     * Kept so updateButtons can ask the frame again after construction; the button listeners use
     * the constructor parameter directly instead.
     */
    private final SwingCampaignFrame _campaignFrame;
    
    /**
     * Both holders are filled once, late in the constructor, and read in updateButtons; they hold
     * the only two buttons whose enabled state depends on frame state.
     */
    private final AtomicReference<JButton> quickLoadGameButtonRef = new AtomicReference<JButton>();
    private final AtomicReference<JButton> extrasButtonRef = new AtomicReference<JButton>();

    public MainMenuPanel(final SwingCampaignFrame campaignFrame) {
        
        // layout & preferredSize
        setLayout(new GridBagLayout());
        // The panel asks for 530 by 510 pixels; the logo icon alone is requested at 500 by 250.
        setPreferredSize(new Dimension(530, 510));
        
        setBackground(new Color(0, 0, 0));

        // The black background is combined with TransparentPanel's default alpha rather than
        // painted fully opaque.
        setAlpha(TransparentPanel.TRANSPARENCY_DEFAULT);
        
        _campaignFrame = campaignFrame;
        
        // One constraints object is reused for every add, so each row resets the fields it relies
        // on. Insets set for row 1 (5, 30, 5, 30) are never reset and apply to every later button
        // row as well.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER; // components anchor = center
        
        // Rows 0 and 1 increment in place. Each button row uses the same value for both columns
        // and increments only after its second button is added.
        int rowIndex = 0;
        
        // ROW 0: AOF logo
        try {
            // If loadIcon throws, the lines after it are skipped, so rowIndex stays 0 and the
            // version label takes row 0 instead.
            JLabel titleLabel = new JLabel(SwingBackgroundImageFactory.loadIcon("mainmenu-logo.png", 500, 250));
            
            c.insets = new Insets(0, 0, 0, 0);
            c.gridx = 0;
            c.gridy = rowIndex++;
            c.gridheight = 1;
            // Spans both button columns so the logo sits centered above the grid.
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.NORTH; 
            c.fill = GridBagConstraints.NONE;
            add(titleLabel, c);
        } catch (CannotLoadImageException ex) {
            // The failure is logged but is not fatal; the menu is still built without the logo.
            logger.error("Cannot load aof-logo", ex);
        }
        
        // ROW 1: name & version
        c.insets = new Insets(5, 30, 5, 30);
        // With the debug flag on, the text becomes "(AOF3 v5.5.3) [debug]" followed by two spaces.
        // With the flag off, the two spaces follow directly after the closing parenthesis.
        String version = "(AOF3 v5.5.3)";
        if (FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
            version += " [debug]";
        }
        version += "  ";
        OutlinedTextArea nameVersionTextArea = ComponentHelper.createOutlinedSingleLineTextArea(version, 17, true);
        nameVersionTextArea.setForeground(ComponentHelper.LIGHT_YELLOW);
        c.gridx = 0;
        c.gridy = rowIndex++;
        c.gridheight = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.NONE;
        // EAST inside a two-column span pushes the label to the right edge of the grid rather than
        // centering it.
        c.anchor = GridBagConstraints.EAST;
        add(nameVersionTextArea, c);
        
        // ROW 2: NEW CAMPAIGN, OPTIONS
        JButton newCampaignButton = ComponentHelper.createVeryLongBigButton("NEW CAMPAIGN");
        c.gridx = 0; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(newCampaignButton, c);
        newCampaignButton.setToolTipText("Start new campaign");
        // The anonymous listeners capture the constructor's campaignFrame parameter. Each one
        // plays the click sound before the frame action runs.
        newCampaignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionNewCampaign();
            }
        });               
        
        JButton optionsButton = ComponentHelper.createVeryLongBigButton("OPTIONS");
        c.gridx = 1; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(optionsButton, c);
        optionsButton.setToolTipText("Open options dialog");
        optionsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionOptions();
            }
        });  
        
        // The row advances only after both columns of row 2 have been filled.
        rowIndex++;
        
        // ROW 3: QUICK LOAD, EXTRAS
        JButton quickLoadGameButton = ComponentHelper.createVeryLongBigButton("QUICK LOAD");
        c.gridx = 0; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(quickLoadGameButton, c);
        quickLoadGameButton.setToolTipText("Load the latest saved game");
        quickLoadGameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionQuickLoadGame();
            }
        });
        // This is a snapshot taken at build time; it stays as it is until updateButtons runs.
        quickLoadGameButton.setEnabled(campaignFrame.hasQuickLoadGame());
        // This reference is what lets updateButtons change this button after the constructor has
        // returned.
        quickLoadGameButtonRef.set(quickLoadGameButton);
        
        JButton extrasButton = ComponentHelper.createVeryLongBigButton("EXTRAS");
        c.gridx = 1; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(extrasButton, c);
        extrasButton.setToolTipText("Open extras folder (if exists)");
        extrasButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionExtras();
            }
        });  
        // Like quick load, this enabled state is fixed until updateButtons queries the frame
        // again.
        extrasButton.setEnabled(campaignFrame.hasExtras());
        extrasButtonRef.set(extrasButton);
        
        rowIndex++;

        // ROW 4: LOAD GAME, OPEN HOME PAGE
        JButton loadGameButton = ComponentHelper.createVeryLongBigButton("LOAD GAME");
        c.gridx = 0; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(loadGameButton, c);
        loadGameButton.setToolTipText("Load saved game");
        loadGameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionLoadGame();
            }
        });        
        
        JButton homePageButton = ComponentHelper.createVeryLongBigButton("OPEN HOME PAGE");
        c.gridx = 1; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(homePageButton, c);
        homePageButton.setToolTipText("Open home page");
        homePageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionHomePage();
            }
        });
        
        rowIndex++;

        // ROW 5: REPLAY BATTLE, CREDITS
        JButton replayBattleButton = ComponentHelper.createVeryLongBigButton("REPLAY BATTLE");
        c.gridx = 0; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(replayBattleButton, c);
        replayBattleButton.setToolTipText("Replay battle (also as enemy!)");
        replayBattleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionReplayBattle();
            }
        });
        
        JButton creditsButton = ComponentHelper.createVeryLongBigButton("CREDITS");
        c.gridx = 1; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(creditsButton, c);
        creditsButton.setToolTipText("Show credits");
        creditsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionCredits();
            }
        });
        
        rowIndex++;

        // ROW 6: MULTIPLAYER, EXIT
        if (FeatureManager.MULTIPLAYER_ENABLED.getValue().booleanValue()) {
            JButton customBattleButton = ComponentHelper.createVeryLongBigButton("MULTIPLAYER");
            c.gridx = 0; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
            add(customBattleButton, c);
            customBattleButton.setToolTipText("Start/join multiplayer battle (Player vs. AI or AI vs. AI!)");
            customBattleButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent evt) {
                    SwingEffectSoundClipFactory.playClick();
                    campaignFrame.actionMultiplayerBattle();
                }
            });
        }
        
        JButton exitButton = ComponentHelper.createVeryLongBigButton("EXIT");
        c.gridx = 1; c.gridy = rowIndex; c.gridheight = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.anchor = GridBagConstraints.CENTER;
        add(exitButton, c);
        exitButton.setToolTipText("Exit game");
        exitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                SwingEffectSoundClipFactory.playClick();
                campaignFrame.actionExit();
            }
        });
    }
    
    /**
     * Re-evaluates the two frame-dependent buttons against the frame's current state. Without this
     * call they keep the enabled state they had at construction. Both references are set
     * unconditionally in the constructor.
     */
    public void updateButtons() {
        JButton quickLoadGameButton = quickLoadGameButtonRef.get();
        if (quickLoadGameButton != null) {
            quickLoadGameButton.setEnabled(_campaignFrame.hasQuickLoadGame());
        }
        
        JButton extrasButton = extrasButtonRef.get();
        if (extrasButton != null) {
            extrasButton.setEnabled(_campaignFrame.hasExtras());
        }
    }
}
