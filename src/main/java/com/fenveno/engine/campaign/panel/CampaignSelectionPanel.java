/*
 * Builds the campaign-picker screen. The constructor asks CampaignObjectFactory for the campaign
 * names and sorts them by their configured order. It loads each name into a CampaignObject and
 * lays out one tile per loaded campaign, an image above a titled button, in a scrolling grid with
 * a cancel button below. A campaign's button plays a click and calls actionStartCampaign, which
 * either opens a difficulty dialog or starts the campaign on the frame at once. The cancel button
 * returns the frame to the main menu.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.border.GradientAlphaBorder;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.exception.CannotLoadCampaignException;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingCampaignSelectionImageFactory;
import com.fenveno.graphic.helper.SwingIconObjectProcessor;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.CampaignSelectionImageResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.utils.RunnableAfterUpdate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

public class CampaignSelectionPanel extends TransparentPanel {

  private static final long serialVersionUID = 1L;

  private static final Logger logger = LoggerFactory.getLogger(CampaignSelectionPanel.class.getSimpleName());

  public static final String NAME = CampaignSelectionPanel.class.getSimpleName();

  /**
   * Caps the row count used only to size the scroll pane's preferred height, so extra campaigns
   * scroll vertically instead of enlarging the panel.
   */
  private static final int MAX_CAMPAIGN_ROWS = 1;
  /**
   * Upper bound on tile columns; together with the floor of 2 set in the constructor, the grid has
   * 2 or 3 columns.
   */
  private static final int MAX_CAMPAIGN_COLUMNS = 3;

  /**
   * Shared by the constructor and every listener to show errors, return to the main menu and start
   * campaigns.
   */
  private final SwingCampaignFrame _campaignFrame;

  public CampaignSelectionPanel(final SwingCampaignFrame campaignFrame) {

    _campaignFrame = campaignFrame;

    final String[] campaignNames = CampaignObjectFactory.getCampaigns();

    // With no campaigns, the error is shown but construction goes on, leaving an empty grid with
    // just the cancel button.
    if (campaignNames.length == 0) {
      final String errorMsg = "No campaigns are available. Please report it to support@game-support.example";
      logger.error(errorMsg);
      _campaignFrame.showError(errorMsg);
    }

    // Sorts ascending by each name's campaign order, using the difference of the two orders; for
    // orders 3 and 1 the result is 2, so the campaign with order 1 comes first.
    Arrays.sort(campaignNames, new Comparator<String>() {

      @Override
      public int compare(final String campaignName1, final String campaignName2) {

        return CampaignObjectFactory.getCampaignOrder(campaignName1) - CampaignObjectFactory.getCampaignOrder(campaignName2);
      }
    });

    final List<CampaignObject> campaignObjectsList = new ArrayList<CampaignObject>();

    for (final String campaignName : campaignNames) {

      // A campaign that fails to load is wrapped, reported through the frame and skipped, and the
      // loop carries on with the rest.
      try {
        final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignName);
        campaignObjectsList.add(campaignObject);

      } catch (final Exception e) {
        _campaignFrame.showError(
            new CannotLoadCampaignException("Cannot read campaign [" + campaignName + "]", e));

      }
    }

    // Picks the column count: 2 by default, the number of loaded campaigns when it exceeds 2,
    // capped at 3. So 1 campaign gives 2 columns, 3 give 3, and 5 give 3.
    int columns = 2;

    if (campaignObjectsList.size() > 2) {
      columns = campaignObjectsList.size();
    }

    if (columns > MAX_CAMPAIGN_COLUMNS) {
      columns = MAX_CAMPAIGN_COLUMNS;
    }

    this.setLayout(new GridBagLayout());

    this.setBackground((new Color(0, 0, 0)));

    // The black background is drawn with the inherited alpha value, so the screen behind stays
    // partly visible.
    this.setAlpha(TRANSPARENCY_TEXT);

    final GridBagConstraints constraints = new GridBagConstraints();

    final JPanel campaignsPanel = new JPanel();
    // Zero rows lets GridLayout add rows as needed for a fixed column count, with 10 px horizontal
    // and 5 px vertical gaps.
    campaignsPanel.setLayout(new GridLayout(0, columns, 10, 5));
    campaignsPanel.setOpaque(false);

    final JScrollPane campaignsScrollPane = new JScrollPane(campaignsPanel);
    // Both scroll bars step by the configured feature value per unit scroll.
    campaignsScrollPane.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue()
        .intValue());
    campaignsScrollPane.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue()
        .intValue());
    campaignsScrollPane.setOpaque(false);
    campaignsScrollPane.setBorder(BorderFactory.createEmptyBorder());
    campaignsScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    campaignsScrollPane.setBackground(new Color(0, 0, 0, 0));
    campaignsScrollPane.getViewport().setOpaque(false);
    // For example, 3 campaigns in 3 columns give 4 / 3 = 1 row, and 0 campaigns in 2 columns give
    // 0 rows. The result is then capped at the maximum row count.
    int rows = (campaignObjectsList.size() + 1) / columns;

    if (rows > MAX_CAMPAIGN_ROWS) {
      rows = MAX_CAMPAIGN_ROWS;
    }

    // Each column reserves the image width plus 30 px, plus 35 px overall. Each row reserves the
    // image height plus 48 px for the button and insets, plus 10 px. With 0 rows, the height is
    // only 10 px.
    campaignsScrollPane.setPreferredSize(new Dimension(
        (CampaignSelectionImageResources.CAMPAIGN_SELECTION_IMAGE_SIZE.width + 30) * columns + 35,
        (CampaignSelectionImageResources.CAMPAIGN_SELECTION_IMAGE_SIZE.height + 48) * rows + 10));
    campaignsScrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
    campaignsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Horizontal scrolling is turned off because the width already fits all columns; only extra
    // rows need the vertical bar.
    campaignsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // The scroll pane sits in row 1 and fills both directions with full weight, so it takes any
    // spare space in the panel.
    constraints.insets = new Insets(15, 5, 5, 5);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;

    this.add(campaignsScrollPane, constraints);

    final JButton cancelButton = ComponentHelper.createLongBigButton("CANCEL");

    constraints.insets = new Insets(10, 5, 10, 5);
    constraints.gridx = 0;
    // Uses the column count (2 or 3) as the row, which always places the button below the scroll
    // pane's row 1. With zero vertical weight, the button keeps its natural size at the bottom.
    constraints.gridy = columns;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.SOUTH;
    constraints.fill = GridBagConstraints.NONE;

    this.add(cancelButton, constraints);

    cancelButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent event) {

        SwingEffectSoundClipFactory.playClick();

        _campaignFrame.actionMainMenu();
      }
    });

    for (final CampaignObject campaignObject : campaignObjectsList) {

      ImageIcon campaignSelectionImage;

      // If the image cannot load, the error is logged and a white blank of the same size is used
      // instead, so every tile keeps the same layout.
      try {
        campaignSelectionImage = SwingCampaignSelectionImageFactory.loadIcon(
            campaignObject.getSelectionImage(), CampaignSelectionImageResources.CAMPAIGN_SELECTION_IMAGE_SIZE.width,
            CampaignSelectionImageResources.CAMPAIGN_SELECTION_IMAGE_SIZE.height);

      } catch (final CannotLoadImageException e) {
        logger.error("Could not load campaign selection image [" + campaignObject.getSelectionImage() + "]", e);

        // fall back to a blank image of the same size
        campaignSelectionImage = new ImageIcon(SwingImageProcessor.createEmptyImage(
            CampaignSelectionImageResources.CAMPAIGN_SELECTION_IMAGE_SIZE.width,
            CampaignSelectionImageResources.CAMPAIGN_SELECTION_IMAGE_SIZE.height, false, Color.WHITE));
      }

      // Stays empty when the style name matches no SwingGuiStyle constant. valueOf then throws
      // IllegalArgumentException, which is caught and logged, and the tooltip is shown without an
      // icon.
      String factionIcon = "";

      try {

        final SwingGuiStyle guiStyle = SwingGuiStyle.valueOf(campaignObject.getGuiStyle());

        final URL factionIconUrl = SwingIconObjectProcessor.getIconUrl(guiStyle.getFactionIconObject());

        factionIcon = SwingImageProcessor.getImageUrlHtml(factionIconUrl, null);

      } catch (final IllegalArgumentException e) {

        logger.error("No GUI Style found [" + campaignObject.getGuiStyle() + "]");
      }

      final String versionTag = "(v" + campaignObject.getVersion() + ")";

      // The tooltip is an HTML table with the faction icon in one cell and the title, version and
      // description in the other. Newlines in the description become br tags because HTML
      // rendering ignores plain newlines. The button and the image label share this text.
      final String tooltip = "<html><body><table valign='top'><tr><td>" + factionIcon + "</td><td><b>"
          + campaignObject.getTitle() + "</b> <i>" + versionTag + "</i><br><p>" + campaignObject.getDescription().replaceAll("\n", "<br>")
          + "</p></td></tr></table></body></html>";

      final JButton campaignButton = ComponentHelper.createVeryVeryLongBigButton(campaignObject.getTitle());

      campaignButton.setToolTipText(tooltip);

      campaignButton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent event) {

          SwingEffectSoundClipFactory.playClick();

          // Asks for a difficulty unless the campaign turns difficulty selection off.
          actionStartCampaign(campaignObject.getName(), !campaignObject.isDifficultySelectionDisabled(),
              _campaignFrame);
        }
      });

      final JPanel campaignPanel = new JPanel();
      campaignPanel.setLayout(new GridBagLayout());
      campaignPanel.setOpaque(false);

      final JLabel campaignSelectionImageLabel = new JLabel(campaignSelectionImage);
      // The outer border is a semi-transparent gradient 5 px wide, and the inner border is a thin
      // black line around the image.
      campaignSelectionImageLabel.setBorder(BorderFactory.createCompoundBorder(new GradientAlphaBorder(
          new Color(0, 0, 0, 200), 5, true), BorderFactory.createLineBorder(Color.BLACK)));
      campaignSelectionImageLabel.setOpaque(false);
      campaignSelectionImageLabel.setToolTipText(tooltip);

      // The same constraints object from the outer layout is reused here, so each field is set
      // again before every add. The image takes row 0 with weight, and the button takes row 1
      // without weight.
      constraints.insets = new Insets(5, 5, 0, 5);
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.NONE;

      campaignPanel.add(campaignSelectionImageLabel, constraints);

      constraints.insets = new Insets(0, 5, 5, 5);
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.NONE;

      campaignPanel.add(campaignButton, constraints);

      // Tiles are added in sorted order and fill the grid row by row.
      campaignsPanel.add(campaignPanel);
    }
  }

  /**
   * Start the selected campaign.
   *
   * @param campaignName           the name of the campaign
   * @param difficultySelection    show difficulty selection dialog
   * @param campaignFrame          the frame
   */
  public static void actionStartCampaign(final String campaignName,
      final boolean difficultySelection, final SwingCampaignFrame campaignFrame) {

    logger.debug("actionStartCampaign(" + campaignName + ")");

    // Difficulty is chosen through a dialog whose callback starts the campaign; otherwise the
    // campaign starts at once.
    if (difficultySelection) {

      SwingSelectionDialog.showCampaignDifficultySelectionDialog(new RunnableAfterUpdate() {

        @Override
        public void runUpdate(final Object[] update) {

          // The campaign starts only when the dialog returns exactly one value, parsed from a
          // String into the long difficulty. A null result or any other length does nothing.
          if (update != null) {

            if (update.length == 1) {
              campaignFrame.actionStartCampaign(campaignName, Long
                  .parseLong((String) update[0]));
            }
          }
        }
      }, campaignFrame, 0, true);

    } else {
      // Difficulty 0 is passed when selection is disabled.
      campaignFrame.actionStartCampaign(campaignName, 0);
    }
  }
}
