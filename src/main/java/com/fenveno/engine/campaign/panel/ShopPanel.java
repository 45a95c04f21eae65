/*
 * Runs the recruitment screen between battles, where the player recruits units from a shop list,
 * dismisses them, evolves or trains them, cures permanent wounds and manages items before moving
 * on. It works in two modes chosen by _campaignShopFlag: the campaign shop, loaded by
 * loadData(LevelObject, CampaignTransferableData), and the multiplayer team editor, loaded by
 * loadData(TeamObject), which builds a throwaway campaign data object and then reuses the campaign
 * loader. Every action changes _campaignData or shop counts and then rebuilds the affected
 * sub-panels from scratch. The update methods save and restore scroll positions around each
 * rebuild. Most dialogs are scheduled with SwingUtilities.invokeLater so they open after the
 * current event finishes.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.border.RoundedCornerBorder;
import com.fenveno.component.swing.dialog.SwingExtraGameObjectsDialog;
import com.fenveno.component.swing.dialog.SwingGameObjectDialog;
import com.fenveno.component.swing.dialog.SwingItemsCacheDialog;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingPresentationDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.achievement.EliteAchievement;
import com.fenveno.domain.achievement.GardenerAchievement;
import com.fenveno.domain.achievement.HalloweenAchievement;
import com.fenveno.domain.achievement.TreasurerAchievement;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Coward;
import com.fenveno.domain.attribute.DetonateReplacement;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.Enslaved;
import com.fenveno.domain.attribute.Evolve;
import com.fenveno.domain.attribute.HalloweenPumpkinItem;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Merchant;
import com.fenveno.domain.attribute.MoraleHappy;
import com.fenveno.domain.attribute.NatureWisdom;
import com.fenveno.domain.attribute.NoPrice;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.RadiatingStoneItem;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.domain.attribute.SoulCollector1Item;
import com.fenveno.domain.attribute.SoulCollector2Item;
import com.fenveno.domain.attribute.SoulCollector3Item;
import com.fenveno.domain.attribute.SoulCollector4Item;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.Tutor;
import com.fenveno.domain.attribute.ValentineRoseItem;
import com.fenveno.domain.attribute.WerewolfBite;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LevelShopItemObject;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.domain.multiplayer.helper.TeamObjectHelper;
import com.fenveno.engine.campaign.frame.SwingCampaignFrame;
import com.fenveno.exception.CannotChangeGUIStyleException;
import com.fenveno.exception.CannotCreateFactionObjectException;
import com.fenveno.exception.CannotCreateGameObjectAttributeException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.hint.processor.HintsProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.RunnableAfterHint;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.TeamGameObjectActions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Three sub-panels in a grid: the shop list with gold and team size labels, the stats of the shown
 * unit, and the team strip with its action buttons.
 */
public class ShopPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Logger named after the simple class name, used for debug traces of each action and for
	 * failures when evolving or exchanging units.
	 */
	private final static Logger logger = LoggerFactory.getLogger(ShopPanel.class
			.getSimpleName());

	/**
	 * Public name of this panel, taken from the class name.
	 */
	public static final String NAME = ShopPanel.class.getSimpleName();

	/**
	 * Prefix of a Skills dialog option value that evolves the unit into the unit type that follows
	 * the prefix.
	 */
	private static final String EVOLVE_MARKER = "EVOLVE-";
	/**
	 * Prefix of a Skills dialog option value whose remainder is an attribute string to learn. It
	 * is distinct from REMOVE_ATTRIBUTE_MARKER because "REMOVE-ATTRIBUTE-x" does not start with
	 * "ATTRIBUTE-", so the branch order in the dialog callback cannot confuse the two.
	 */
	private static final String ATTRIBUTE_MARKER = "ATTRIBUTE-";
	/**
	 * Prefix of a Skills dialog option value whose remainder is the attribute type to cure. None
	 * of the three markers contains a regex metacharacter, so replaceFirst strips them literally.
	 */
	private static final String REMOVE_ATTRIBUTE_MARKER = "REMOVE-ATTRIBUTE-";

	/**
	 * Upper clamp for the level team size in getLevelTeamSize. At or above it, the team size label
	 * shows only the unit count, without "/limit".
	 */
	private static final int MAX_TEAM_SIZE = 99;

	/**
	 * Shared random source for the extra experience a recruit gets.
	 */
	private static final Random random = RandomHelper.createRandom();

	private final SwingCampaignFrame _campaignFrame;

	/**
	 * Working copy of the current level. loadData copies into it with setFrom instead of replacing
	 * it, so it can be final and is never null.
	 */
	private final LevelObject _level;
	/**
	 * Campaign state that every action reads and writes: team units, gold, items cache and known
	 * unit types. It is null until one of the loadData methods runs, which is why refresh and the
	 * price and size helpers check for null.
	 */
	private CampaignTransferableData _campaignData;
	/**
	 * Team being edited in multiplayer mode. It is set only by loadData(TeamObject) and used by
	 * actionContinue to save the team.
	 */
	private TeamObject _teamObject;
	
	private final JPanel _gameObjectStatsPanel;
	private final JPanel _shopGameObjectsPanel;
	private final JPanel _teamGameObjectsPanel;
	/**
	 * True on the campaign recruitment screen and false in the multiplayer team editor. It decides
	 * the labels, the team limit checks, whether Skills and Items are enabled, and what Continue
	 * does.
	 */
	private boolean _campaignShopFlag = false;

	/**
	 * Creates recruited units with fresh ids. loadData rebuilds it so new ids start after the
	 * highest id already used anywhere in the campaign data.
	 */
	private GameObjectFactory _gameObjectFactory;
	/**
	 * Unit types the player has discovered, captured once per loadData. Evolution targets outside
	 * this set are shown disabled or hidden.
	 */
	private Set<String> _knownGameObjectTypes;
	
	/**
	 * Scroll pane that holds the shop list. It is rebuilt by each updateShopGameObjectsPanel and
	 * is null before the first call, so the saved scroll position is read only when it exists.
	 */
	private JScrollPane _scrolledShopGameObjectsListPanel = null;
	/**
	 * Scroll pane that holds the team strip. It is rebuilt by each updateTeamGameObjectsPanel.
	 * actionRecruit and loadData scroll it after the rebuild.
	 */
	private JScrollPane _scrolledTeamGameObjectsPanel = null;
	/**
	 * Team unit the buttons act on. It is null when nothing is selected, which disables Dismiss,
	 * Skills and Items. updateTeamGameObjectsPanel overwrites it with its argument.
	 */
	private GameObject _selectedGameObject = null;
		
	/**
	 * Builds only the empty frame of the three sub-panels. Their contents appear once a loadData
	 * method calls the update methods.
	 */
	public ShopPanel(SwingCampaignFrame campaignFrame) {

		// Starts with an empty level so _level is never null. loadData later copies the real level
		// into this same object.
		_level = new LevelObject();
		// The outer grid holds the shop panel at column 0 row 0 and the stats panel at column 1
		// row 0. The team panel sits at row 1 and spans both columns.
		this.setLayout(new GridBagLayout());
		this.setPreferredSize(new Dimension(750, 660));
		this.setBackground(Color.BLACK);
		this.setOpaque(false);
		
		_campaignFrame = campaignFrame;
		
		// Layout
		
		GridBagConstraints constraints = new GridBagConstraints();
		// The same constraints object is reused for all three children, so each placement sets
		// every grid field again before add.
		constraints.insets = new Insets(5, 5, 5, 5);

		// Shop GameObjects Panel

		_shopGameObjectsPanel = createShopGameObjectsPanel();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		add(_shopGameObjectsPanel, constraints);

		// GameObject Stats Panel

		_gameObjectStatsPanel = createGameObjectStatsPanel();

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		add(_gameObjectStatsPanel, constraints);

		// Team GameObjects Panel

		_teamGameObjectsPanel = createTeamGameObjectsPanel();

		constraints.gridx = 0;
		constraints.gridy = 1;
		// The team strip spans both columns so it runs under the shop list and the stats panel.
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		add(_teamGameObjectsPanel, constraints);
		
	}

	/**
	 * Fills the shop list with one row per shop unit: name, remaining count, price and a RECRUIT
	 * button. A filler row at the end pushes the rows to the top. It clears the panel first, so it
	 * can be called again on the same panel.
	 */
	private void populateShopGameObjectsPanel(JPanel shopGameObjectsListPanel) {

		shopGameObjectsListPanel.removeAll();

		// Layout

		shopGameObjectsListPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);

		// GameObjects

		int row = 0;
		for (LevelShopUnitObject shopUnit : _level.getShopUnitsList()) {

			// Preview unit built only for display, with id -1. It is upgraded to the level's unit
			// upgrade level so the stats shown match what a recruit would have. It has no Evolve
			// attribute and cannot be renamed, so the stats panel offers no rename for it.
			final GameObject gameObject = GameObjectFactory.createGameObject(shopUnit.getType(), false, -1);
			gameObject.upgradeGameObjectLevelAndGiveExperienceBonus(getUnitUpgradeLevel(), true);
			gameObject.removeActiveAttribute(Evolve.TYPE);			
			gameObject.setCanBeRenamed(false);
			
			// The price includes the team's Merchant discount and is captured here for the button
			// listener. A later purchase rebuilds the whole list, so a stale captured price is
			// replaced on the next render.
			final int unitPrice = getUnitPriceAdjusted(shopUnit, false);
			// A zero price leaves out the " for N gp" part, for example "You can recruit X"
			// instead of "You can recruit X for 40 gp".
			String toolTipText = "You can recruit " + gameObject.getName() + (unitPrice != 0 ? " for " + unitPrice + " gp" : "");

			// Type

			JTextArea typeLabel = ComponentHelper.createOutlinedSingleLineTextArea(gameObject.getName(), 12, true);
			typeLabel.setForeground(ComponentHelper.LIGHT_YELLOW);
			typeLabel.setFont(SwingFontFactory.getButtonTextFont(14.0f, true, false, false));
			typeLabel.setToolTipText(toolTipText);						
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.25;
			constraints.anchor = GridBagConstraints.WEST;
			shopGameObjectsListPanel.add(typeLabel, constraints);
			
			// The drag-insensitive adapter is registered as both a mouse and a mouse-motion
			// listener so it can track motion between press and release.
			MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
			typeLabel.addMouseListener(mouseAdapter);
			typeLabel.addMouseMotionListener(mouseAdapter);

			typeLabel.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent arg0) {					
					SwingEffectSoundClipFactory.playClick();
					// Clicking a shop name shows the preview unit's stats and clears the team
					// selection. With no unit selected, Dismiss, Skills and Items turn disabled.
					updateGameObjectStatsPanel(gameObject);
					updateTeamGameObjectsPanel(null);
				}
				
				@Override
				public void mouseEntered(MouseEvent arg0) {
					setCursor(SwingGuiStyle.getLookActionCursor());
				}

				@Override
				public void mouseExited(MouseEvent arg0) {
					setCursor(SwingGuiStyle.getDefaultCursor());
				}

			});

			// Number
			
			String unitsNumber = shopUnit.getNumber();
			// Unlimited stock, from the campaign option or a "*" count, is shown as a blank cell
			// instead of a number.
			if (_campaignData.isShopUnlimitedUnitsEnabled() || "*".equals(unitsNumber)) {
				unitsNumber = " ";
			}

			JTextArea numberLabel = ComponentHelper.createOutlinedSingleLineTextArea(unitsNumber, 12, true);
			numberLabel.setForeground(ComponentHelper.LIGHT_YELLOW);
			numberLabel.setFont(SwingFontFactory.getButtonTextFont(14.0f, true, false, false));
			numberLabel.setToolTipText(toolTipText);			
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.25;
			constraints.anchor = GridBagConstraints.WEST;
			shopGameObjectsListPanel.add(numberLabel, constraints);
			
			// Cost
			
			String priceText = "";
			// A zero price leaves the price cell empty.
			if (unitPrice != 0) {
				priceText = unitPrice + " gp";
			}

			JTextArea priceLabel = ComponentHelper.createOutlinedSingleLineTextArea(priceText, 12, true);
			priceLabel.setForeground(ComponentHelper.LIGHT_YELLOW);
			priceLabel.setFont(SwingFontFactory.getButtonTextFont(14.0f, true, false, false));
			priceLabel.setToolTipText(toolTipText);			
			constraints.gridx = 2;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.25;
			constraints.anchor = GridBagConstraints.WEST;
			shopGameObjectsListPanel.add(priceLabel, constraints);

			// Recruit Button

			final JButton recruitButton = ComponentHelper.createShortSmallButton("RECRUIT");
			constraints.gridx = 3;
			constraints.gridy = row;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.25;
			constraints.anchor = GridBagConstraints.EAST;
			shopGameObjectsListPanel.add(recruitButton, constraints);
			
			recruitButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					SwingEffectSoundClipFactory.playClick();
					// Recruiting charges the price captured when the row was built, not one
					// recomputed at click time.
					actionRecruit(shopUnit, unitPrice);
				}

			});
						
			// RECRUIT is disabled when a limited stock is used up (count 0 or below) or the gold
			// is less than the price. For example, a count of "0" or 30 gold against a price of 40
			// both disable it. The count is parsed only when it is not "*" and unlimited stock is
			// off.
			if ((!_campaignData.isShopUnlimitedUnitsEnabled() && !"*".equals(shopUnit.getNumber()) && Integer.parseInt(shopUnit.getNumber()) <= 0)
					|| (_campaignData.getTeamGold() < unitPrice)) {

				recruitButton.setEnabled(false);

			}

			row++;

		}

		// Extra space

		JPanel spaceFiller = new JPanel();
		spaceFiller.setOpaque(false);
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 4;
		constraints.gridheight = 1;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		shopGameObjectsListPanel.add(spaceFiller, constraints);

	}

	/**
	 * Gets the price of one shop unit: the unit type's default price for "*", the parsed number
	 * otherwise, and 0 for a blank price or a null shop unit. Unless ignoreBonuses is set, a
	 * single Merchant anywhere in the team cuts it to 90 percent, and the int cast truncates. For
	 * example, a price of 95 with a Merchant gives 85.5, which becomes 85. Several Merchants still
	 * apply only one discount because the loop breaks.
	 */
	private int getUnitPriceAdjusted(LevelShopUnitObject shopUnit, boolean ignoreBonuses) {

		if (shopUnit == null) {
			return 0;
		}

		// Throwaway unit used only to read the default price for a "*" price.
		GameObject gameObject = GameObjectFactory.createGameObject(shopUnit.getType(), false, 0);
		int unitPriceTmp;
		String unitPriceString = shopUnit.getPrice();
		if (StringHelper.nonEmptyTrimmed(unitPriceString)) {
			if (unitPriceString.equals("*")) {
				unitPriceTmp = gameObject.getDefaultPrice();
			} else {
				// A price that is neither blank nor "*" must parse as an integer, or parseInt
				// throws.
				unitPriceTmp = Integer.parseInt(unitPriceString);
			}
		} else {
			unitPriceTmp = 0;
		}

		double priceFactor = 1.0;

		// Merchant

		if (!ignoreBonuses && _campaignData != null && _campaignData.getTeamGameObjects() != null) {

			for (GameObject gameObjectTmp : _campaignData.getTeamGameObjects()) {

				if (gameObjectTmp.hasActiveAttribute(Merchant.TYPE)) {
					// The discount is applied once and the loop stops, so the number of Merchants
					// does not matter.
					priceFactor *= 0.9;
					break;
				}
				
			}

		}

		unitPriceTmp = (int) (unitPriceTmp * priceFactor);

		return unitPriceTmp;

	}

	/**
	 * Recruits one unit: checks the team limit, takes one from stock unless it is unlimited,
	 * spends the gold, creates the unit with bonus experience, adds it to the team, then rebuilds
	 * the shop and team panels.
	 */
	private void actionRecruit(final LevelShopUnitObject shopUnit, final int unitPrice) {

		logger.debug("actionRecruit [" + shopUnit.getType() + "]");

		// Number of units before this recruit, compared against the limits below.
		final int unitsNum = _campaignData.getTeamGameObjects().length;

		// Check over limit

		int maxTeamSize;
		// In the campaign the hard limit is the global team-size feature value. In multiplayer it
		// is the level team size, counting units in recovery (ignoreRecovery false).
		if (_campaignShopFlag) {
			maxTeamSize = FeatureManager.GAMEOBJECT_TEAMSIZE.getValue();
		} else {
			maxTeamSize = getLevelTeamSize(false);
		}

		// At or above the hard limit, nothing changes. The warning dialog is deferred so it opens
		// after the button event completes.
		if (unitsNum >= maxTeamSize) {

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showOverLimitMessage(maxTeamSize);					
				}
			});

			return;
		}

		// In the campaign, going past the level team size is allowed but shows a hint. On Continue
		// the extra units are moved out of the team that fights the next battle.
		if (_campaignShopFlag && unitsNum >= getLevelTeamSize(false)) {

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					HintsProcessor.processOverLimitShopHint(_campaignData, new RunnableAfterHint() {

						@Override
						public void runHint(String hint) {
							SwingMessageDialog.showHintMessage(_campaignFrame, hint);
						}

					});
				}

			});

		}

		// Decrement available shop units		

		if (!_campaignData.isShopUnlimitedUnitsEnabled() && !"*".equals(shopUnit.getNumber())) {
			// The count is stored as a string, so it is parsed, decremented and written back. For
			// example, "3" becomes "2".
			shopUnit.setNumber("" + (Integer.parseInt(shopUnit.getNumber()) - 1));
		}

		// Spend gold

		_campaignData.setTeamGold(_campaignData.getTeamGold() - unitPrice);

		// Create GameObject

		GameObject newGameObject = _gameObjectFactory.createGameObject(shopUnit.getType(), _campaignShopFlag);
		newGameObject.upgradeGameObjectLevelAndGiveExperienceBonus(getUnitUpgradeLevel(), true);
		// A Tutor in the team gives each recruit 100 extra experience.
		if (hasTutorExperienceBonus()) {
			newGameObject.addExperience(100, true, null);
		}
		// nextInt(15) returns 0 to 14, so every recruit gains 7 to 21 more experience.
		newGameObject.addExperience(random.nextInt(15) + 7, true, null);

		_campaignData.addTeamGameObjectNoIdDuplicate(newGameObject);

		updateShopGameObjectsPanel();
		// The team panel is rebuilt with the current selection so adding a unit does not change
		// which unit is selected.
		updateTeamGameObjectsPanel(_selectedGameObject);

		// Scroll Team GameObjects Panel
		
		JViewport viewPort = _scrolledTeamGameObjectsPanel.getViewport();	
		Point scrollPosition = viewPort.getViewPosition();
		// Sets a very large horizontal view position so the rebuilt team strip scrolls toward its
		// end. The view position is taken from the freshly rebuilt scroll pane.
		scrollPosition.x = 1073741823;
		viewPort.setViewPosition(scrollPosition);
		
		// The rename hint is offered only in the campaign and only for units that can be renamed.
		if (_campaignShopFlag && newGameObject.canBeRenamed()) {

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					HintsProcessor.processRenameUnitHint(_campaignData, new RunnableAfterHint() {

						@Override
						public void runHint(String hint) {
							SwingMessageDialog.showHintMessage(_campaignFrame, hint);
						}

					});
				}

			});

		}
		
	}

	/**
	 * Opens the Skills dialog for a team unit. Its options are built in this order: evolution
	 * targets, then curable attributes (permanent wounds plus Coward), then learnable attributes.
	 * The values are kept in parallel arrays indexed by iOption. A single choice comes back
	 * through the dialog callback and is dispatched by its value prefix.
	 */
	private void actionSkillsGameObject(final GameObject gameObject) {

		logger.debug("actionSkillsGameObject [" + gameObject + "]");

		// Possessed units get a hint and no dialog.
		if (gameObject.hasActiveAttribute(PossessedV2.TYPE, true)) {

			SwingMessageDialog.showHintMessage(_campaignFrame, "Possessed unit cannot be upgraded.");

			return;

		}

		// All evolution targets, including ones that are not yet affordable or discovered, are
		// listed. The enabled list decides which of them can actually be clicked.
		String[] evolveableGameObjectTypesAll = getEvolveableGameObjectTypes(gameObject, false);
		List<String> evolveableGameObjectTypesEnabledList = Arrays.asList(getEvolveableGameObjectTypes(gameObject, true));

		Attribute[] removeableAttributes = gameObject.getPermanentWoundAttributes();

		// Coward is offered as a curable attribute alongside permanent wounds, at the price from
		// getRemoveAttributePrice.
		Coward coward = (Coward) gameObject.getActiveAttribute(Coward.TYPE);
		if (coward != null) {
			removeableAttributes = ArrayHelper.addLastElement(removeableAttributes, coward);
		}

		// Learnable attributes are fetched twice from the same gold amount: the full list, sorted
		// for display, and the subset that passes the checks, used to test each option.
		GameObjectAttribute[] evolveableGameObjectAttributesAll = gameObject.getActiveEvolveableGameObjectAttributes(_campaignData.getTeamGold(), false);
		evolveableGameObjectAttributesAll = GameObjectAttributeHelper.sortByEvolveDisplayOrder(evolveableGameObjectAttributesAll);
		List<GameObjectAttribute> evolveableGameObjectAttributesEnabledList = Arrays.asList(gameObject.getActiveEvolveableGameObjectAttributes(_campaignData.getTeamGold(), true));

		int optionsCount = evolveableGameObjectTypesAll.length + removeableAttributes.length + evolveableGameObjectAttributesAll.length;
		int iOption = 0;

		// With no option of any kind, a plain message is shown instead of an empty dialog.
		if (optionsCount == 0) {

			SwingMessageDialog.showPlainMessage(_campaignFrame, "Skills", "No further upgrade options available.", true);
			return;

		}

		// All six arrays have optionsCount slots. The three loops below fill them in sequence with
		// the shared iOption index, so the totals line up exactly.
		String[] optionItems = new String[optionsCount];
		IconObject[] optionIcons = new IconObject[optionsCount];
		String[] optionDescriptions = new String[optionsCount];
		String[] optionValues = new String[optionsCount];
		boolean[] optionStatuses = new boolean[optionsCount];
		boolean[] optionEnabilities = new boolean[optionsCount];

		// The unit's own Evolve attribute supplies experience prices. When the unit has none, a
		// new Evolve over the listed types is built only to answer getExperiencePrice below.
		Evolve evolve = (Evolve) gameObject.getActiveAttribute(Evolve.TYPE);
		if (evolve == null) {
			evolve = new Evolve(evolveableGameObjectTypesAll);
		}

		for (int i = 0; i < evolveableGameObjectTypesAll.length; i++) {

			String evolveableGameObjectType = evolveableGameObjectTypesAll[i];
			GameObject evolveableGameObject = GameObjectFactory.createGameObject(evolveableGameObjectType, false, 0);

			boolean canEvolve = evolveableGameObjectTypesEnabledList.contains(evolveableGameObjectType);
			int experiencePrice = evolve.getExperiencePrice(evolveableGameObjectType);

			// A positive experience price is shown as a prefix, for example "(120 EXP) Upgrade to
			// X". A price of 0 or less shows just "Upgrade to X".
			if (experiencePrice > 0) {
				optionItems[iOption] = "(" + experiencePrice + " EXP) Upgrade to " + evolveableGameObject.getName();
			} else {
				optionItems[iOption] = "Upgrade to " + evolveableGameObject.getName();
			}

			optionValues[iOption] = EVOLVE_MARKER + evolveableGameObjectType;
			optionIcons[iOption] = new IconObject("evolve.png", 4);
			optionStatuses[iOption] = false;

			if (canEvolve) {

				optionEnabilities[iOption] = true;
				optionDescriptions[iOption] = Evolve.getDescriptionHtml(evolveableGameObject);

			} else {

				optionEnabilities[iOption] = false;
				// A disabled evolution is explained in one of two ways: the target type is not yet
				// discovered, or the unit lacks the experience.
				if (!_knownGameObjectTypes.contains(evolveableGameObjectType)) {

					optionDescriptions[iOption] = new StringBuilder().append("<html><body>Unit cannot evolve to <b>").append(evolveableGameObject.getName())
							.append("</b> as there is no advanced unit available yet.<br>")
							.append("<i>Upgrading is only possible on the recruitment screen. The unit must have gained</i><br><i>enough Experience Points and the advanced class of the unit type must first be discovered.</i>")
							.append("</body></html>").toString();

				} else {

					optionDescriptions[iOption] = new StringBuilder().append("<html><body>Unit cannot evolve to <b>").append(evolveableGameObject.getName())
							.append("</b> as unit does not have enough Experience Points.<br>")
							.append("<i>Upgrading is only possible on the recruitment screen. The unit must have gained</i><br><i>enough Experience Points and the advanced class of the unit type must first be discovered.</i>")
							.append("</body></html>").toString();
				}
			}

			iOption++;

		}

		for (int i = 0; i < removeableAttributes.length; i++) {

			Attribute removeableAttribute = removeableAttributes[i];

			// The cure price comes from the unit for this attribute type, and the option is
			// enabled only when the team's gold covers it.
			long removeAttributePrice = gameObject.getRemoveAttributePrice(removeableAttribute.getType());

			optionItems[iOption] = "(" + removeAttributePrice + " gp) Cure " + removeableAttribute.getNameString();
			optionIcons[iOption] = new IconObject(GameObjectAttributeHelper.getAttributeIconFilename(removeableAttribute.getType()), 2);
			optionValues[iOption] = REMOVE_ATTRIBUTE_MARKER + removeableAttribute.getType();
			optionStatuses[iOption] = false;
			optionDescriptions[iOption] = new StringBuilder().append("<html><body><u>").append(removeableAttribute.getNameString()).append("</u> will be healed from unit.<br><br>")
					.append("<i>Unit will not be able to participate in the next battle</i><br>").append("</body></html>").toString();
			optionEnabilities[iOption] = _campaignData.getTeamGold() >= removeAttributePrice;

			iOption++;

		}

		// Set when any listed attribute has a gold price and is not auto-evolveable. It triggers
		// the construct hint after the dialog opens.
		boolean hasEvolveableWithGoldCost = false;

		for (int i = 0; i < evolveableGameObjectAttributesAll.length; i++) {

			GameObjectAttribute evolveableGameObjectAttribute = evolveableGameObjectAttributesAll[i];
			Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(evolveableGameObjectAttribute.getAttributeString());

			boolean canEvolve = evolveableGameObjectAttributesEnabledList.contains(evolveableGameObjectAttribute);
			int experiencePrice = evolveableGameObjectAttribute.getExperiencePrice();
			int goldPrice = evolveableGameObjectAttribute.getGoldPrice();

			// Label formats: an auto-evolveable attribute shows "(AUTO) Name". Otherwise
			// experience and gold are joined with "/", as in "(50 EXP/200 gp) Name", and either
			// part is left out when it is 0. An attribute that is not evolveable shows "(FREE)
			// Name".
			if (evolveableGameObjectAttribute.isEvolveable()) {

				String optionItem = "(";

				if (evolveableGameObjectAttribute.isAutoEvolveable()) {

					optionItem += "AUTO";

				} else {

					if (experiencePrice > 0) {

						optionItem += experiencePrice + " EXP";
						if (goldPrice > 0) {
							optionItem += "/";
						}

					}

					if (goldPrice > 0) {
						optionItem += goldPrice + " gp";
						hasEvolveableWithGoldCost = true;
					}

				}

				optionItem += ") " + attribute.getNameString();

				optionItems[iOption] = optionItem;

			} else {

				optionItems[iOption] = "(FREE) " + attribute.getNameString();

			}

			optionIcons[iOption] = new IconObject(GameObjectAttributeHelper.getAttributeIconFilename(attribute.getType()), 2);
			optionValues[iOption] = ATTRIBUTE_MARKER + attribute.getAttributeString();
			optionStatuses[iOption] = false;
			// An attribute option is clickable only if it is in the enabled list, the attribute
			// reports itself enabled, and the gold covers its gold price.
			optionEnabilities[iOption] = (canEvolve && evolveableGameObjectAttribute.isEnabled()) && _campaignData.getTeamGold() >= evolveableGameObjectAttribute.getGoldPrice();

			String note = "";

			// The tooltip note lists the attributes this one cannot be combined with, then on a
			// new line the attributes it requires. For each list the names are bolded and joined
			// with StringHelper.toPunctuatedAndString.
			String[] disallowedAttributeTypes = evolveableGameObjectAttribute.getDisallowedAttributeTypes();
			if (disallowedAttributeTypes.length > 0) {

				String[] boldedDisallowedAttributeTypeNamess = new String[disallowedAttributeTypes.length];

				for (int j = 0; j < disallowedAttributeTypes.length; j++) {

					try {
						Attribute attributeTmp = GameObjectAttributeFactory.createGameObjectAttribute(disallowedAttributeTypes[j]);
						boldedDisallowedAttributeTypeNamess[j] = "<b>" + attributeTmp.getNameString() + "</b>";
					} catch (CannotCreateGameObjectAttributeException exception) {
						logger.error("Unknown attribute", exception);
						boldedDisallowedAttributeTypeNamess[j] = "";
					}

				}

				if (StringHelper.nonEmptyTrimmed(note)) {
					note += "<br>";
				}

				note += "Cannot have " + StringHelper.toPunctuatedAndString(boldedDisallowedAttributeTypeNamess);

			}

			String[] requiresAttributeTypes = evolveableGameObjectAttribute.getRequiredAttributeTypes();
			if (requiresAttributeTypes.length > 0) {

				String[] boldedRequiresAttributeTypeNamess = new String[requiresAttributeTypes.length];

				for (int j = 0; j < requiresAttributeTypes.length; j++) {

					try {
						Attribute attributeTmp = GameObjectAttributeFactory.createGameObjectAttribute(requiresAttributeTypes[j]);
						boldedRequiresAttributeTypeNamess[j] = "<b>" + attributeTmp.getNameString() + "</b>";
					} catch (CannotCreateGameObjectAttributeException exception) {
						logger.error("Unknown attribute", exception);
						boldedRequiresAttributeTypeNamess[j] = "";
					}

				}

				if (StringHelper.nonEmptyTrimmed(note)) {
					note += "<br>";
				}

				note += "Requires " + StringHelper.toPunctuatedAndString(boldedRequiresAttributeTypeNamess);

			}

			String toolTipText = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(attribute.getToolTipDescriptionHtml(note), attribute.getType());
			optionDescriptions[iOption] = toolTipText;

			iOption++;

		}

		// Evolve Dialog

		SwingSelectionDialog.showCheckBoxSelectionDialog(new RunnableAfterUpdate() {

			@Override
			public void runUpdate(Object[] update) {

				if (update == null || update.length != 1) {
					return;
				}

				String selectedValue = (String) update[0];

				// ## EVOLVE 

				if (selectedValue.startsWith(EVOLVE_MARKER)) { // Evolve

					selectedValue = selectedValue.replaceFirst(EVOLVE_MARKER, "");

					try {

						final GameObject evolvedGameObject = gameObject.upgradeGameObjectType(selectedValue);

						Evolve evolve = (Evolve) gameObject.getActiveAttribute(Evolve.TYPE);
						int evolveExperiencePrice;
						if (evolve != null) {
							evolveExperiencePrice = evolve.getExperiencePrice(selectedValue);
						} else {
							evolveExperiencePrice = 0;
						}
						evolvedGameObject.addExperience(-evolveExperiencePrice, true, null);

						// Confirm upgrade prompt

						SwingGameObjectDialog.showGameObjectFullInfoDialog(_campaignFrame, evolvedGameObject, true,
								StringContainer.EVOLVE_CANCEL_OPTIONS, new RunnableAfterSelection() {

									@Override
									public void runSelection(String option) {

										// Only the "Evolve" option applies the change. Any other
										// choice discards evolvedGameObject and leaves the team
										// untouched.
										if ("Evolve".equals(option)) {

											evolvedGameObject.invalidateActiveAttributesCache();

											_selectedGameObject = evolvedGameObject;
											try {
												// Replaces the team entry with the evolved unit. If
												// the unit is not found, an error is shown and the
												// follow-up steps still run on the evolved object.
												_campaignData.updateTeamGameObject(evolvedGameObject);
											} catch (UnknownGameObjectException e) {
												String errorMsg = "Could not evolve GameObject [" + gameObject
														+ "] to [" + evolvedGameObject.getType() + "]. Exception: "
														+ e.toString();
												logger.error(errorMsg, e);
												SwingMessageDialog.showErrorMessage(_campaignFrame, errorMsg);
											}

											// After evolving, items are moved to the cache, then
											// auto-evolveable attributes are added and morale is
											// recomputed for the whole team. The attribute cache
											// is invalidated before the additions so they see the
											// new type.
											GameObjectHelper.moveGameObjectItemsToItemsCache(evolvedGameObject, _campaignData, true, false);
											evolvedGameObject.invalidateActiveAttributesCache();
											evolvedGameObject.autoAddAutoEvolveableGameObjectAttributes();
											MoraleHappy.updateHappyAndUnhappyAttributes(_campaignData.getTeamGameObjects());

											updateGameObjectStatsPanel(_selectedGameObject);
											updateTeamGameObjectsPanel(_selectedGameObject);
											updateShopGameObjectsPanel();

										}

									}

								});

					} catch (Exception e) {

						String errorMsg = "Could not evolve GameObject [" + gameObject + "] to [" + selectedValue
								+ "]. Exception: " + e.toString();
						logger.error(errorMsg, e);
						SwingMessageDialog.showErrorMessage(_campaignFrame, errorMsg);

					}

				}

				// ## UPGRADE ATTRIBUTE

				else if (selectedValue.startsWith(ATTRIBUTE_MARKER)) { // Learn attribute

					selectedValue = selectedValue.replaceFirst(ATTRIBUTE_MARKER, "");

					try {

						Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(selectedValue);

						// The evolveable list is fetched again with the current gold, and entries
						// are compared by attribute string. If nothing matches, no price is
						// charged and no attribute is added, but the refresh below still runs.
						GameObjectAttribute[] gameObjectAttributes = gameObject.getActiveEvolveableGameObjectAttributes(_campaignData.getTeamGold(), false);
						for (GameObjectAttribute gameObjectAttribute : gameObjectAttributes) {
							Attribute attributeTmp = GameObjectAttributeFactory.createGameObjectAttribute(gameObjectAttribute.getAttributeString());
							boolean attributeFlag = attributeTmp.getAttributeString().equals(selectedValue);
							if (attributeFlag) {

								gameObject.invalidateActiveAttributesCache();
								logger.debug("Before upgrade " + gameObject);							
								// The experience price is subtracted from the unit and the gold
								// price from the team before the attribute is added.
								gameObject.addExperience(-gameObjectAttribute.getExperiencePrice(), true, null);
								_campaignData.setTeamGold(_campaignData.getTeamGold() - gameObjectAttribute.getGoldPrice());
								
								gameObject.addActiveAttribute(attribute);
								logger.debug("After upgrade  " + gameObject);	
								
								if (attribute instanceof Elite) {
									SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(EliteAchievement.TYPE);
								}

								// A hint is shown when a hero learns a level-upgrade attribute.
								if (GameObjectAttributeHelper.isLevelUpgradeAttribute(attribute) && gameObject.hasActiveAttribute(Hero.TYPE, true)) {

									HintsProcessor.processHeroEvolvedShopHint(_campaignData, new RunnableAfterHint() {

										@Override
										public void runHint(String hint) {
											SwingMessageDialog.showHintMessage(_campaignFrame, hint);
										}

									});

								}
								
								// For NatureWisdom, the unit gets back the experience price it
								// just paid plus NatureWisdom.getGainedExperiencePoints for its
								// upgrade level. The net effect is a gain in experience.
								if (attribute instanceof NatureWisdom) {
									
									gameObject.addExperience(gameObjectAttribute.getExperiencePrice() + NatureWisdom.getGainedExperiencePoints(gameObject.getUpgradeLevel()), true, null);
									
								}

								break;

							}
						}

						gameObject.invalidateActiveAttributesCache();
						// Writes the changed unit back into the team and throws
						// UnknownGameObjectException if it is not found. That exception is caught
						// below and shown as an evolve error.
						_campaignData.updateTeamGameObject(gameObject);

						GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, _campaignData, true, false);
						gameObject.invalidateActiveAttributesCache();
						gameObject.autoAddAutoEvolveableGameObjectAttributes();
						MoraleHappy.updateHappyAndUnhappyAttributes(_campaignData.getTeamGameObjects());
						
						logger.debug("After upgraded " + gameObject);

						_selectedGameObject = gameObject;

						updateGameObjectStatsPanel(_selectedGameObject);
						updateTeamGameObjectsPanel(_selectedGameObject);
						updateShopGameObjectsPanel();

					} catch (Exception e) {

						String errorMsg = "Could not evolve GameObject [" + gameObject + "] with attribute ["
								+ selectedValue + "]. Exception: " + e.toString();
						logger.error(errorMsg, e);
						SwingMessageDialog.showErrorMessage(_campaignFrame, errorMsg);

					}

				}

				// ## REMOVE ATTRIBUTE and RECOVER GAME OBJECT

				else if (selectedValue.startsWith(REMOVE_ATTRIBUTE_MARKER)) { // Remove Permanent Wound

					selectedValue = selectedValue.replaceFirst(REMOVE_ATTRIBUTE_MARKER, "");
					long removePermanentWoundPrice = gameObject.getRemoveAttributePrice(selectedValue);
					actionRemovePermanentWoundAndRecoverGameObject(gameObject, selectedValue, removePermanentWoundPrice);

				}

				// ## Unknown command

				else {

					String errorMsg = "Could not recognize selected value [" + selectedValue + "]";
					logger.error(errorMsg);
					SwingMessageDialog.showErrorMessage(_campaignFrame, errorMsg);

				}

			}

		}, _campaignFrame, "Skills", null, null, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnabilities, 1, true, false, true);

		// Checked right after the dialog call returns. The construct hint appears only when some
		// listed attribute costs gold.
		if (hasEvolveableWithGoldCost) {

			if (gameObject.hasActiveAttribute(Construct.TYPE)) {

				// Show hint on evolveable attributes with gold cost for constructs

				HintsProcessor.processEvolveableAttributeWithGoldCostForConstructHint(_campaignData, new RunnableAfterHint() {

					@Override
					public void runHint(String hint) {
						SwingMessageDialog.showHintMessage(_campaignFrame, hint);
					}

				});

			}

		}

	}

	/**
	 * Dismisses the selected unit after a yes/no prompt. Possessed units are turned back into
	 * their possessor. Other units are removed, their items go to the cache, their shop stock
	 * returns, and half the base price is refunded.
	 */
	private void actionDismissdGameObject(final GameObject gameObject) {

		logger.debug("actionDismissGameObject [" + gameObject + "]");
		if (gameObject == null) {
			return;
		}

		final LevelShopUnitObject shopUnitFinal;
		final int unitPriceFinal;

		// Calculate gold

		if (gameObject.hasActiveAttribute(PossessedV2.TYPE, true) ||
				gameObject.hasActiveAttribute(Enslaved.TYPE) || 
				gameObject.hasActiveAttribute(NoPrice.TYPE) || 
				gameObject.hasActiveAttribute(Summoned.TYPE, true)) {

			shopUnitFinal = null;
			unitPriceFinal = 0;

		} else {

			LevelShopUnitObject shopUnitTmp = null;

			// The first shop entry of the same type receives the unit back. If no entry matches,
			// shopUnitTmp stays null, the price comes back as 0 and nothing is refunded.
			for (LevelShopUnitObject shopUnitIterator : _level.getShopUnitsList()) {

				if (shopUnitIterator.getType().equals(gameObject.getType())) {
					shopUnitTmp = shopUnitIterator;
					break;
				}

			}

			shopUnitFinal = shopUnitTmp;
			// The refund is half the undiscounted price, with integer division. For example, a
			// price of 95 refunds 47, even when a Merchant lowered the purchase price.
			unitPriceFinal = getUnitPriceAdjusted(shopUnitTmp, true) / 2;

		}

		// Do the dismissal

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				SwingSelectionDialog.showYesNoDialog(_campaignFrame, "Dismiss", "<html><body>Do you want to dismiss <b>" + gameObject.getName() + "</b>?<br>"
						+ (gameObject.hasActiveAttribute(PossessedV2.TYPE, true) ? "Unit will be unpossessed." : "<br>Total " + gameObject.getTotalExperiencePoints(false)
								+ " Experience Points will be lost.<br>")
						+ (unitPriceFinal == 0 ? "" : "<br>" + unitPriceFinal + " gp will be returned.<br>") + "<br><i>No recovery will be possible.</i><br><i>(Captured, raised and summoned units don't return gold.)</i><br></body></html>",
						false, true, new RunnableAfterSelection() {

							@Override
							public void runSelection(String option) {

								if ("Yes".equals(option)) {																

									GameObject updatedGameObject = null;

									// A possessed unit is not removed. Its PossessedV2 attribute
									// spawns the possessor with the same id, and the possessor
									// replaces the unit in the team and becomes the new selection.
									// If nothing is spawned, the selection becomes null.
									PossessedV2 possessed = (PossessedV2) gameObject.getActiveAttribute(PossessedV2.TYPE);
									if (possessed != null) {

										GameObject possessor = possessed.spawnGameObject(gameObject.getId(), false, _gameObjectFactory, _campaignData);
										if (possessor != null) {

											try {

												_campaignData.updateTeamGameObject(possessor);
												updatedGameObject = possessor;

											} catch (UnknownGameObjectException e) {
												logger.error("Could not spawn possessor [" + possessor + "]", e);
											}

										}

									} else {

										// Items are moved to the cache before removal so they are
										// not lost with the unit.
										GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, _campaignData, false, false);

										_campaignData.removeTeamGameObject(gameObject);

										// Return the unit to the shop if it is sold there

										if (shopUnitFinal != null && !"*".equals(shopUnitFinal.getNumber())) {
											shopUnitFinal.setNumber("" + (Integer.parseInt(shopUnitFinal.getNumber()) + 1));
										}

										// Refund gold

										_campaignData.setTeamGold(_campaignData.getTeamGold() + unitPriceFinal);

									}

									// Morale is recomputed after any dismissal because the team
									// composition changed.
									MoraleHappy.updateHappyAndUnhappyAttributes(_campaignData.getTeamGameObjects());

									_selectedGameObject = updatedGameObject;

									updateShopGameObjectsPanel();
									updateGameObjectStatsPanel(updatedGameObject);
									updateTeamGameObjectsPanel(updatedGameObject);

								}

							}

						});

			}

		});

	}

	/**
	 * Cures one attribute for a gold price after confirmation. The unit is restored to full battle
	 * hit and magic points, gets Recovery, and is moved to the end of the team order.
	 */
	private void actionRemovePermanentWoundAndRecoverGameObject(final GameObject gameObject, final String attributeType, final long goldPrice) {

		logger.debug("actionRemovePermanentWoundAndRecoverGameObject [" + gameObject + "]");

		if (gameObject == null) {
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				SwingSelectionDialog.showYesNoDialog(_campaignFrame, "Heal", new StringBuilder().append("<html><body>Do you want to cure permanent wound from <b>")
						.append(gameObject.getName()).append("</b>?<br>Healing will cost ").append(goldPrice).append(" gp.<br><br>")
						.append("<i>Unit will not be able to participate in the next battle</i><br>").append("</body></html>").toString(), false, true, new RunnableAfterSelection() {

					@Override
					public void runSelection(String option) {

						if ("Yes".equals(option)) {

							// The price was checked when the dialog option was enabled. It is not
							// checked again here.
							_campaignData.setTeamGold(_campaignData.getTeamGold() - goldPrice);

							gameObject.removeActiveAttribute(attributeType);
							gameObject.setHitPoints(gameObject.getBattleMaxHitPoints());
							gameObject.setMagicPoints(gameObject.getBattleMaxMagicPoints());

							// Recovery is added after the cure. On Continue,
							// moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects is the
							// step that keeps such units out of the next battle's team.
							gameObject.addActiveAttribute(new Recovery());

							gameObject.invalidateActiveAttributesCache();

							GameObject[] teamGameObjects = _campaignData.getTeamGameObjects();

							// Remove existing Game Object and add Game Object to the end
							teamGameObjects = ArrayHelper.filterByEquals(teamGameObjects, gameObject, true);
							teamGameObjects = ArrayHelper.addLastElement(teamGameObjects, gameObject);

							_campaignData.setTeamGameObjects(teamGameObjects);

							updateGameObjectStatsPanel(_selectedGameObject);
							updateTeamGameObjectsPanel(_selectedGameObject);
							updateShopGameObjectsPanel();

						}

					}

				});

			}

		});

	}

	/**
	 * Rebuilds the shop side: a gold or cost label, a team-size label and a new scroll pane with
	 * the unit list. It keeps the previous vertical and horizontal scroll position across the
	 * rebuild.
	 */
	private void updateShopGameObjectsPanel() {

		// Save scroll position if it exists
		
		Point savedViewPoint = null;
		if (_scrolledShopGameObjectsListPanel != null) {
			savedViewPoint = _scrolledShopGameObjectsListPanel.getViewport().getViewPosition();
		}

		_shopGameObjectsPanel.removeAll();

		// Layout

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 10, 5, 10);

		// Label - Treasure

		JTextArea treasureLabel;

		// The campaign shows the team's gold. Multiplayer shows the total cost of the team
		// instead, because its gold is only a placeholder.
		if (_campaignShopFlag) {

			treasureLabel = ComponentHelper.createOutlinedSingleLineTextArea("TREASURE: " + _campaignData.getTeamGold() + " gp", 12, true);

			if (_campaignShopFlag) {
				treasureLabel.setToolTipText("<html><body>Gold coins are carried by your hero and acquired throughout the campaign.<br><i>Money can be exchanged for goods and services.</i></body></html>");
			}

			// Achievement checks run on every shop refresh during a campaign: one for 10000 or
			// more gold, one for five or more team units of the race filtered here.
			if (_campaignShopFlag && _campaignData != null && _campaignData.getCurrentCampaignName() != null && _campaignData.getTeamGold() >= 10000) {

				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(TreasurerAchievement.TYPE);

			}

			if (_campaignShopFlag && _campaignData != null && _campaignData.getCurrentCampaignName() != null
					&& (GameObjectHelper.filterByRace(_campaignData.getTeamGameObjects(), "Ivies", false)).length >= 5) {

				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(GardenerAchievement.TYPE);

			}

		} else {

			treasureLabel = ComponentHelper.createOutlinedSingleLineTextArea("TOTAL COST: " + _campaignData.getTeamGameObjectsTotalCost() + " gp", 12, true);

		}

		treasureLabel.setForeground(ComponentHelper.LIGHT_YELLOW);
		treasureLabel.setFont(SwingFontFactory.getButtonTextFont(13.0f, true, false, false));

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.5;
		constraints.anchor = GridBagConstraints.WEST;
		_shopGameObjectsPanel.add(treasureLabel, constraints);

		// Label - Team Size

		int teamSize = getLevelTeamSize(true);

		JTextArea teamSizeLabel;
		if (teamSize < MAX_TEAM_SIZE) {

			teamSizeLabel = ComponentHelper.createOutlinedSingleLineTextArea("TEAM SIZE: " + _campaignData.getTeamGameObjects().length + "/" + getLevelTeamSize(true), 12, true);

		} else {

			teamSizeLabel = ComponentHelper.createOutlinedSingleLineTextArea("TEAM SIZE: " + _campaignData.getTeamGameObjects().length, 12, true);

		}

		teamSizeLabel.setForeground(ComponentHelper.LIGHT_YELLOW);
		teamSizeLabel.setFont(SwingFontFactory.getButtonTextFont(13.0f, true, false, false));
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.5;
		constraints.anchor = GridBagConstraints.EAST;
		_shopGameObjectsPanel.add(teamSizeLabel, constraints);

		if (_campaignShopFlag) {
			teamSizeLabel.setToolTipText("<html><body>Your army size is increased as you advance through campaign.<br>Evolving and upgrading your heroes also increases army size.</body></html>");
		}

		// Shop GameObjects List Panel

		JPanel shopGameObjectsListPanel = new JPanel();
		shopGameObjectsListPanel.setOpaque(false);
		// A new scroll pane is made on every rebuild. That is why the old view position is saved
		// beforehand and written into the new pane at the end.
		_scrolledShopGameObjectsListPanel = new JScrollPane(shopGameObjectsListPanel);
		_scrolledShopGameObjectsListPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
		_scrolledShopGameObjectsListPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
		_scrolledShopGameObjectsListPanel.setPreferredSize(new Dimension(380, 390));
		_scrolledShopGameObjectsListPanel.setOpaque(false);
		_scrolledShopGameObjectsListPanel.getViewport().setOpaque(false);
		_scrolledShopGameObjectsListPanel.setBorder(BorderFactory.createEmptyBorder());
		_scrolledShopGameObjectsListPanel.setViewportBorder(BorderFactory.createEmptyBorder());
		_scrolledShopGameObjectsListPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));

		populateShopGameObjectsPanel(shopGameObjectsListPanel);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		_shopGameObjectsPanel.add(_scrolledShopGameObjectsListPanel, constraints);

		// validate lays out the new children before the scroll position is restored. Restoring
		// before layout could fail because the view would have no size yet.
		_shopGameObjectsPanel.validate();
		_shopGameObjectsPanel.repaint();

		// Restore scroll position

		if (savedViewPoint != null) {
			_scrolledShopGameObjectsListPanel.getViewport().setViewPosition(savedViewPoint);
		}

	}

	/**
	 * Empty translucent container for the unit stats. updateGameObjectStatsPanel fills it.
	 */
	private JPanel createGameObjectStatsPanel() {

		TransparentPanel gameObjectStatsPanel = new TransparentPanel();
		gameObjectStatsPanel.setPreferredSize(new Dimension(320, 450));

		gameObjectStatsPanel.setLayout(new GridBagLayout());
		gameObjectStatsPanel.setBackground(Color.BLACK);
		gameObjectStatsPanel.setAlpha(TransparentPanel.TRANSPARENCY_DEFAULT);

		return gameObjectStatsPanel;

	}
	
	/**
	 * Empty translucent container for the team strip and buttons. updateTeamGameObjectsPanel fills
	 * it.
	 */
	private JPanel createTeamGameObjectsPanel() {

		TransparentPanel teamGameObjectsPanel = new TransparentPanel();
		teamGameObjectsPanel.setPreferredSize(new Dimension(740, 190));

		teamGameObjectsPanel.setLayout(new GridBagLayout());
		teamGameObjectsPanel.setBackground(Color.BLACK);
		teamGameObjectsPanel.setAlpha(TransparentPanel.TRANSPARENCY_DEFAULT);

		return teamGameObjectsPanel;

	}

	/**
	 * Empty translucent container for the shop labels and list. updateShopGameObjectsPanel fills
	 * it.
	 */
	private JPanel createShopGameObjectsPanel() {

		TransparentPanel shopGameObjectsPanel = new TransparentPanel();
		shopGameObjectsPanel.setPreferredSize(new Dimension(410, 450));
		shopGameObjectsPanel.setLayout(new GridBagLayout());
		shopGameObjectsPanel.setBackground(Color.BLACK);
		shopGameObjectsPanel.setAlpha(TransparentPanel.TRANSPARENCY_DEFAULT);

		return shopGameObjectsPanel;

	}
	
	/**
	 * Rebuilds the team strip and its buttons for the given selection. It first clears one-time
	 * markers on team units and refreshes morale. It also stores the argument as the current
	 * selection, so every caller decides the selection.
	 */
	private void updateTeamGameObjectsPanel(GameObject selectedGameObject) {
		
		for (GameObject teamGameObject : _campaignData.getTeamGameObjects()) {
			// DetonateReplacement and WerewolfBite are removed as soon as they are seen, so the
			// gain message for each unit appears only once.
			if (teamGameObject.hasActiveAttribute(DetonateReplacement.TYPE)) {
				teamGameObject.removeActiveAttribute(DetonateReplacement.TYPE);
				_campaignFrame.showGainGameObjectMessage(teamGameObject, "(replacement for detonated unit)");
			}
			if (teamGameObject.hasActiveAttribute(WerewolfBite.TYPE)) {
				teamGameObject.removeActiveAttribute(WerewolfBite.TYPE);
				_campaignFrame.showGainGameObjectMessage(teamGameObject, "(Werewolf's Bite)");
			}
		}
		
		MoraleHappy.updateHappyAndUnhappyAttributes(_campaignData.getTeamGameObjects());		
		
		_selectedGameObject = selectedGameObject;
		
		// Save scroll position if it exists
		
		Point savedViewPoint = null;
		if (_scrolledTeamGameObjectsPanel != null) {
			savedViewPoint = _scrolledTeamGameObjectsPanel.getViewport().getViewPosition();
		}
		
		_teamGameObjectsPanel.removeAll();
		
		// Layout

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(10, 10, 10, 10);
		
		// Team GameObjects panel	
		
		JPanel innerTeamGameObjetsPanel = new JPanel();
		innerTeamGameObjetsPanel.setOpaque(false);
			
		// The team strip is drawn by the shared dialog helper with the limit that includes
		// recovery units. Evolveability, drag exchange and selection are handled through the
		// callbacks below.
		SwingExtraGameObjectsDialog.populateTeamGameObjectsPanel(innerTeamGameObjetsPanel, _campaignData.getTeamGameObjects(), _selectedGameObject, getLevelTeamSize(false), 
				new TeamGameObjectActions() {
			
            @Override
            public boolean isEvolveable(GameObject gameObject) {
            	
            	return isGameObjectEvolveable(gameObject);
            	
            }
			
            @Override
			public boolean exchange(GameObject gameObjectA, GameObject gameObjectB) {

				// Exchanges involving a hero are refused, returning false, so heroes keep their
				// position.
				if (gameObjectA.hasActiveAttribute(Hero.TYPE, true) || gameObjectB.hasActiveAttribute(Hero.TYPE, true)) {
					return false;
				}

				logger.debug("Exchange gameObjects");

				SwingEffectSoundClipFactory.playClick();

				try {
					setCursor(SwingGuiStyle.getLookActionCursor());					
					// After a successful swap, the panel is rebuilt with the first unit selected.
					// If the swap fails, only a warning is logged, and true is still returned.
					_campaignData.exchangeTeamGameObjects(gameObjectA, gameObjectB);
					updateTeamGameObjectsPanel(gameObjectA);
				} catch (UnknownGameObjectException e) {
					logger.warn("Could not exchange GameObject [" + gameObjectA + "] with [" + gameObjectB + "]. Exception: " + e);
				}

				return true;
				
			}
			
            @Override
			public boolean select(GameObject gameObject, boolean selectedGameObject) {

				SwingEffectSoundClipFactory.playClick();
				
				// Clicking the unit that is already selected deselects it. Clicking any other unit
				// selects it.
				if (selectedGameObject) {
					actionSelectTeamGameObject(null);
				} else {
					actionSelectTeamGameObject(gameObject);
				}

				return true;

			}
            
        });
	
		_scrolledTeamGameObjectsPanel = SwingExtraGameObjectsDialog.createScrolledTeamGameObjectsPanel(innerTeamGameObjetsPanel);		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 7;
		constraints.gridheight = 1;
		constraints.insets = new Insets(10, 10, 5, 10);
		_teamGameObjectsPanel.add(_scrolledTeamGameObjectsPanel, constraints);
		
		// Button - Dismiss

		int row = 0;
		
		// row is used as the column index here: the buttons take columns 0 to 4 on grid row 1,
		// under the strip that spans seven columns.
		constraints.gridx = row++;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 10, 10, 23);
		JButton _dismissButton = ComponentHelper.createMediumBigButton("DISMISS");
		_teamGameObjectsPanel.add(_dismissButton, constraints);
		
		_dismissButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				SwingEffectSoundClipFactory.playClick();
				actionDismissdGameObject(_selectedGameObject);
			}

		});
		// Dismiss needs a selected unit that is not a hero.
		if (_selectedGameObject == null || _selectedGameObject.hasActiveAttribute(Hero.TYPE, true)) {
			_dismissButton.setEnabled(false);
		}								

		// Button - Evolve

		constraints.gridx = row++;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 10, 23);
		final JButton _evolveButton = ComponentHelper.createMediumBigButton("SKILLS");
		_evolveButton.setToolTipText("<html><body><i>Upgrading is only possible on the recruitment screen. The unit must have gained</i><br><i>enough Experience Points and the advanced class of the unit type must first be discovered.</i></body></html>");		
		_teamGameObjectsPanel.add(_evolveButton, constraints);

		_evolveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				SwingEffectSoundClipFactory.playClick();
				actionSkillsGameObject(_selectedGameObject);
			}

		});
		
		// Skills and Items are enabled only in the campaign shop with a unit selected.
		if (_selectedGameObject != null && _campaignShopFlag) {
			_evolveButton.setEnabled(true);
		} else {
			_evolveButton.setEnabled(false);
		}

		// Button - Items

		constraints.gridx = row++;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 10, 23);
		JButton _itemsButton = ComponentHelper.createMediumBigButton("ITEMS");
		_itemsButton.setToolTipText("<html><body>Opens hero's items</body></html>");
		_teamGameObjectsPanel.add(_itemsButton, constraints);

		_itemsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				SwingEffectSoundClipFactory.playClick();
				actionItemsGameObject(_selectedGameObject);
			}

		});
		
		if (_selectedGameObject != null && _campaignShopFlag) {
			_itemsButton.setEnabled(true);
		} else {
			_itemsButton.setEnabled(false);
		}

		// Button - Menu

		constraints.gridx = row++;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 10, 23);
		JButton _menuButton = ComponentHelper.createMediumBigButton("MENU");
		_teamGameObjectsPanel.add(_menuButton, constraints);

		_menuButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				SwingEffectSoundClipFactory.playClick();
				actionMenu();
			}

		});
		
		// Button - Continue

		constraints.gridx = row++;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 10, 5);
		JButton _continueButton = ComponentHelper.createMediumBigButton("CONTINUE");
		_teamGameObjectsPanel.add(_continueButton, constraints);

		_continueButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				SwingEffectSoundClipFactory.playClick();
				actionContinue();
			}

		});
		
		
		_teamGameObjectsPanel.validate();		
		
		// Restore scroll position

		if (savedViewPoint != null) {
			_scrolledTeamGameObjectsPanel.getViewport().setViewPosition(savedViewPoint);
		}

			
		}

	/**
	 * A unit counts as evolveable when it is not possessed and has at least one evolution target
	 * or learnable attribute that it can take now with the current gold and experience.
	 */
	private boolean isGameObjectEvolveable(final GameObject gameObject) {
		
		if (gameObject.hasActiveAttribute(PossessedV2.TYPE, true)) {
			return false;
		}

		if (getEvolveableGameObjectTypes(gameObject, true).length > 0) {
			return true;
		}

		if (gameObject.getActiveAndEnabledEvolveableGameObjectAttributes(_campaignData.getTeamGold()).length > 0) {
			return true;
		}
		
		return false;
		
	}

	/**
	 * Lists the unit types this unit may evolve into. A Dwarves unit holding RadiatingStoneItem
	 * gets only "dwarfmutant", checked before the hero and possession rules. Heroes and possessed
	 * units otherwise get none. The rest come from the unit's Evolve attribute.
	 */
	private String[] getEvolveableGameObjectTypes(final GameObject gameObject, final boolean filterNotEnabled) {

		List<String> evolveableGameObjectTypesList = new ArrayList<String>();

		// Radiating Stone Item Special Rule
		
		if (gameObject.hasActiveAttribute(RadiatingStoneItem.TYPE) && gameObject.getRace().equalsIgnoreCase("Dwarves") && !gameObject.getType().equals("dwarfmutant")) {
			return new String[] { "dwarfmutant" };
		}

		if (gameObject.hasActiveAttribute(Hero.TYPE, true)) {
			return new String[0];
		}

		if (gameObject.hasActiveAttribute(PossessedV2.TYPE, true)) {
			return new String[0];
		}

		List<String> availableGameObjectTypes = Arrays.asList(GameObjectFactory.getGameObjectTypes());

		Evolve evolve = (Evolve) gameObject.getActiveAttribute(Evolve.TYPE);
		if (evolve != null) {

			for (String evolveableGameObjectType : evolve.getEvolveableGameObjectTypes()) {

				boolean knownGameObjectFlag = _knownGameObjectTypes.contains(evolveableGameObjectType);

				// A target must exist in the factory. When filtering for enabled targets, the
				// unit's experience must also cover the price and the type must be discovered.
				// Undiscovered targets are listed only if not hidden. For example, an undiscovered
				// visible target appears in the full list but not in the enabled list.
				if (availableGameObjectTypes.contains(evolveableGameObjectType)
						&& (!filterNotEnabled || (evolve.getExperiencePrice(evolveableGameObjectType) <= gameObject.getExperience() && knownGameObjectFlag))
						&& (knownGameObjectFlag || (!evolve.isHidden(evolveableGameObjectType)))) {

					evolveableGameObjectTypesList.add(evolveableGameObjectType);

				}

			}

		}

		return evolveableGameObjectTypesList.toArray(StringHelper.STRINGS_EMPTYARRAY);

	}

	/**
	 * Shows the unit's stats and rebuilds the team strip with it selected. Passing null clears
	 * both.
	 */
	private void actionSelectTeamGameObject(final GameObject gameObject) {

		logger.debug("actionSelectTeamGameObject [" + gameObject + "]");

		updateGameObjectStatsPanel(gameObject);
		updateTeamGameObjectsPanel(gameObject);

	}
		
	private void showOverLimitMessage(final int teamSize) {
		
		SwingMessageDialog.showWarningMessage(_campaignFrame, "<html><body>You cannot have more than " + StringHelper.numberToString(teamSize) + " units in your army.<br>Please dismiss some units before continuing.</body></html>");
		
	}

	/**
	 * Opens the items cache dialog for the selected unit, offering the level's shop items. When
	 * the dialog reports back, all three panels are rebuilt. After opening the dialog, it shows a
	 * hint that depends on whether the selected unit is a hero.
	 */
	private void actionItemsGameObject(final GameObject selectedGameObject) {

		logger.debug("actionItemsGameObject [" + selectedGameObject + "]");

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				ItemAttribute[] items = null;

				// Get items available in shop

				List<LevelShopItemObject> shopItems = _level.getShopItemsList();
				// With no shop items, items stays null and that null is passed to the dialog.
				if (shopItems != null && !shopItems.isEmpty()) {

					items = new ItemAttribute[shopItems.size()];
					for (int i = 0; i < items.length; i++) {

						LevelShopItemObject shopItem = shopItems.get(i);
						// Each shop item type is created through the attribute factory and cast to
						// ItemAttribute.
						items[i] = (ItemAttribute) GameObjectAttributeFactory.createGameObjectAttribute(shopItem.getType());

					}

				}

				// Open items cache dialog

				SwingItemsCacheDialog.showItemsCacheDialog(_campaignFrame, _campaignData, items, selectedGameObject, false, new RunnableAfterSelection() {

					@Override
					public void runSelection(String option) {

						selectedGameObject.invalidateActiveAttributesCache();

						updateGameObjectStatsPanel(_selectedGameObject);
						updateTeamGameObjectsPanel(_selectedGameObject);
						updateShopGameObjectsPanel();

					}

				});

				// This reads the _selectedGameObject field when the deferred task runs, not the
				// selectedGameObject argument.
				if (_selectedGameObject.hasActiveAttribute(Hero.TYPE, true)) {

					HintsProcessor.processItemsShopHint(_campaignData, new RunnableAfterHint() {

						@Override
						public void runHint(String hint) {
							SwingMessageDialog.showHintMessage(_campaignFrame, hint);
						}

					});

				} else {

					HintsProcessor.processPotionsShopHint(_campaignData, new RunnableAfterHint() {

						@Override
						public void runHint(String hint) {
							SwingMessageDialog.showHintMessage(_campaignFrame, hint);
						}

					});

				}

			}

		});

	}

	/**
	 * Leaves the screen. An empty team is rejected. Multiplayer requires the team to fit the limit
	 * and no shop count to be below zero, then saves the team and starts the battle. The campaign
	 * asks for confirmation, warning about extra units, empty slots and unused evolutions.
	 */
	private void actionContinue() {

		logger.debug("actionContinue");

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				final GameObject[] teamGameObjects = _campaignData.getTeamGameObjects();

				if (teamGameObjects == null || teamGameObjects.length == 0) {

					SwingMessageDialog.showWarningMessage(_campaignFrame, "Please recruit at least one unit.");

					return;

				}

				// Check if Team size is larger than allowed in level

				int unitsNum = teamGameObjects.length;
				// The limit here ignores units in recovery. Only multiplayer blocks on it; in the
				// campaign the surplus is moved out after confirmation.
				final int teamSize = getLevelTeamSize(true);
				if (!_campaignShopFlag && (unitsNum > teamSize)) {
					showOverLimitMessage(teamSize);
					return;
				}

				if (_campaignShopFlag) {

					// Confirm hire dialog

					String messageQuestion = "<html><body>You are to leave recruiting and continue your adventure.<br>Are you sure?<br>";

					// For example, 9 units with a limit of 8 adds the note that the extra unit
					// will sit out the next battle.
					if (unitsNum > teamSize) {
						messageQuestion += "<br><i>(extra units won't be available in the next battle)</i><br>";
					}

					// Check if further recruitments are advised

					if (checkShallRecruitMoreUnits(teamSize)) {
						messageQuestion += "<br><i>There is still a place in your team for additional units.<br>It is advised to recruit and fill-in your team before continuing!</i><br>";
					}

					// Check if further evolutions are advised

					if (checkEvolveableGameObjects(teamSize)) {
						messageQuestion += "<br><i>Not all units have been evolved. It is advised to evolve<br>all possible units before continuing!</i><br>";
					}

					// Show appropriate message

					messageQuestion += "</body></html>";

					SwingSelectionDialog.showYesNoDialog(_campaignFrame, "Exit", messageQuestion, false, true, new RunnableAfterSelection() {

						@Override
						public void runSelection(String option) {

							if ("Yes".equals(option)) {

								// Moves units over the limit, and those in recovery, out of the
								// active team before the campaign continues.
								_campaignData.moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects(teamSize);

								MoraleHappy.updateHappyAndUnhappyAttributes(_campaignData.getTeamGameObjects());

								_campaignFrame.actionLevelContinue();

							}

						}

					});

				} else {

					for (LevelShopUnitObject shopUnit : _level.getShopUnitsList()) {

						// A negative count means the team holds more of that type than the faction
						// allows. loadData(TeamObject) subtracts existing team units from the
						// counts, so this can happen.
						if (!"*".equals(shopUnit.getNumber()) && Integer.parseInt(shopUnit.getNumber()) < 0) {

							SwingMessageDialog.showWarningMessage(_campaignFrame, "<html><body>Your " + StringHelper.capitalizeFirstCharacter(shopUnit.getType())
									+ " is exceeding the allowed number for this unit.<br>Please dismiss this unit to continue.</body></html>");

							return;

						}
							
					}

					try {

						MoraleHappy.updateHappyAndUnhappyAttributes(teamGameObjects);

						// The team object is updated with the units and their total cost. Then it
						// is saved, marked as the selected multiplayer team in the configuration,
						// and the battle is started. Any failure is reported through the frame.
						_teamObject.setGameObjects(teamGameObjects, _campaignData.getTeamGameObjectsTotalCost());
						
						TeamObjectHelper.createOrUpdateMultiplayerObjectTeam(_teamObject);
						
						FeatureManager.MULTIPLAYER_TEAMSELECTED.setValue(_teamObject.getName());
						FeatureManager.saveConfiguration();						
						_campaignFrame.switchMultiplayerBattle(_teamObject.getName());

					} catch (Exception e) {
						_campaignFrame.showError(e);
					}

				}

			}

		});

	}

	/**
	 * Replaces the stats area with a full info panel for the unit, or leaves it empty for null.
	 * Renaming is offered only when the unit can be renamed.
	 */
	private void updateGameObjectStatsPanel(final GameObject gameObject) {

		logger.debug("updateGameObjectStatsPanel (" + gameObject + ")");

		_gameObjectStatsPanel.removeAll();

		if (gameObject != null) {

			RunnableAfterInput runAfterNameUpdate = null;
			
			if (gameObject.canBeRenamed()) {
				runAfterNameUpdate = new RunnableAfterInput() {
					
					@Override
					public void runInput(String input) {
						
						// The typed name is normalised first. A null or blank result leaves the
						// unit unchanged, and a valid one redraws the panel with the new name.
						String name = GameObjectHelper.normaliseGameObjectName(input);
						if (name == null || (name.trim().length() == 0)) {
							return;
						}

						gameObject.setName(name);
						logger.debug("Game Object [id=" + gameObject.getId() + "] renamed to [" + name + "]");
						updateGameObjectStatsPanel(gameObject);
						
					}
					
				};
			}
			
			JPanel gameObjectFullInfoPanel = SwingGameObjectDialog.createGameObjectFullInfoPanel(_campaignFrame, gameObject, true, false, runAfterNameUpdate);
			gameObjectFullInfoPanel.setBorder(BorderFactory.createCompoundBorder(new RoundedCornerBorder(SwingConversionHelper.COLOR_BLACK, 1), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
			_gameObjectStatsPanel.add(gameObjectFullInfoPanel);

		} else {

			// With nothing to show, the emptied panel is repainted so the old contents disappear.
			_gameObjectStatsPanel.repaint();

		}

		_gameObjectStatsPanel.validate();

	}

	/**
	 * Team limit for the level. It starts from the level value, is adjusted by the campaign data
	 * when loaded, and is clamped to MAX_TEAM_SIZE. For example, an adjusted 120 becomes 99.
	 * ignoreRecovery is passed to the adjustment.
	 */
	private int getLevelTeamSize(boolean ignoreRecovery) {

		int teamSize = _level.getTeamSize();

		if (_campaignData != null) {
			teamSize = _campaignData.getAdjustedTeamSize(_level.getTeamSize(), ignoreRecovery, false);
		}

		if (teamSize > MAX_TEAM_SIZE) {
			teamSize = MAX_TEAM_SIZE;
		}

		return teamSize;

	}

	/**
	 * True when any team unit has Tutor, which gives recruits 100 extra experience.
	 */
	private boolean hasTutorExperienceBonus() {

		if (_campaignData != null && _campaignData.getTeamGameObjects() != null) {

			for (final GameObject gameObject : _campaignData.getTeamGameObjects()) {

				if (gameObject.hasActiveAttribute(Tutor.TYPE)) {
					return true;
				}

			}

		}

		return false;

	}

	/**
	 * Upgrade level for shop units. A numeric level value is used as is. Blank or "*" falls back
	 * to the campaign's scaled shop level, and 0 is used when no campaign data exists.
	 */
	private int getUnitUpgradeLevel() {

		final String unitUpgradeLevelString = _level.getUnitUpgradeLevel();
		if (StringHelper.nonEmptyTrimmed(unitUpgradeLevelString) && !"*".equals(unitUpgradeLevelString)) {

			return Integer.parseInt(_level.getUnitUpgradeLevel());

		} else if (_campaignData != null) {
			return _campaignData.getShopUnitUpgradeLevelScaled();
		}

		return 0;

	}

	/**
	 * Prepares the campaign shop. It copies the level, brings extra units back into the team,
	 * cleans up ids, items, wounds, soul collectors and seasonal gifts, records discovered types
	 * and rebuilds every panel. The scroll resets at the end depend on the two update calls above
	 * them, which create the scroll panes.
	 */
	public void loadData(LevelObject level, 
			final CampaignTransferableData data) {
		
		this._campaignShopFlag = true;

		_level.setFrom(level);
		// The shop list is set separately, in addition to setFrom. The debug feature below can
		// then replace it with every unit type.
		_level.setShopUnitsList(level.getShopUnitsList());

		if (FeatureManager.DEBUGSHOPALLGAMEOBJECTS_ENABLED.getValue()) {
			_level.setShopUnitsList(Arrays.asList(getAllShopUnits()));
		}

		_campaignData = data;
		// Units set aside on the last Continue return to the team here, and duplicate ids are
		// fixed before the team is processed.
		_campaignData.moveExtraGameObjectsToTeamGameObjects();
		_campaignData.fixDuplicatedIdTeamGameObjects();

		GameObject[] teamGameObjects = _campaignData.getTeamGameObjects();
		// Heroes are moved to the front of the team order. teamGameObjects is the working array
		// written back at the end.
		teamGameObjects = GameObjectHelper.moveHeroGameObjectsToFront(teamGameObjects);

		for (int i = 0; i < teamGameObjects.length; i++) {

			teamGameObjects[i].refreshGameObject();
			// Every unit is refreshed and its items are moved to the items cache.
			GameObjectHelper.moveGameObjectItemsToItemsCache(teamGameObjects[i], _campaignData, true, false);

		}
		
		// With permanent wounds turned off in the campaign, any existing wounds are removed.
		if (!_campaignData.isPermanentWoundsEnabled()) {
			for (int i = 0; i < teamGameObjects.length; i++) {
				teamGameObjects[i].removePermanentWound();
			}
		}

		// Convert Soul Collectors

		for (int i = 0; i < teamGameObjects.length; i++) {

			GameObject gameObject = teamGameObjects[i];

			// Soul Collector 1 -> 2
			
			SoulCollector1Item soulCollector1Item = (SoulCollector1Item) gameObject.getActiveAttribute(SoulCollector1Item.TYPE);
			if (soulCollector1Item != null) {
				
				if (soulCollector1Item.getSoulsCounter() >= 4) {
					
					gameObject.removeActiveAttribute(SoulCollector1Item.TYPE);
					
					SoulCollector2Item soulCollectorItem = new SoulCollector2Item(soulCollector1Item.getSoulsCounter());
					gameObject.addActiveAttribute(soulCollectorItem);
					_campaignFrame.showGainAttributeMessage(gameObject, soulCollectorItem, false);
					
				}
				
			}
			
			// Soul Collector 2 -> 3
			
			SoulCollector2Item soulCollector2Item = (SoulCollector2Item) gameObject.getActiveAttribute(SoulCollector2Item.TYPE);
			if (soulCollector2Item != null) {
				
				if (soulCollector2Item.getSoulsCounter() >= 10) {
					
					gameObject.removeActiveAttribute(SoulCollector2Item.TYPE);
					
					SoulCollector3Item soulCollectorItem = new SoulCollector3Item(soulCollector2Item.getSoulsCounter());
					gameObject.addActiveAttribute(soulCollectorItem);
					_campaignFrame.showGainAttributeMessage(gameObject, soulCollectorItem, false);
					
				}
				
			}
			
			// Soul Collector 3 -> 4
			
			SoulCollector3Item soulCollector3Item = (SoulCollector3Item) gameObject.getActiveAttribute(SoulCollector3Item.TYPE);
			if (soulCollector3Item != null) {
				
				if (soulCollector3Item.getSoulsCounter() >= 18) {
					
					gameObject.removeActiveAttribute(SoulCollector3Item.TYPE);
					
					SoulCollector4Item soulCollectorItem = new SoulCollector4Item(soulCollector3Item.getSoulsCounter());
					gameObject.addActiveAttribute(soulCollectorItem);
					_campaignFrame.showGainAttributeMessage(gameObject, soulCollectorItem, false);
					
				}
				
			}
						
		}

		// Halloween items

		if (DateHelper.halloweenDayFlag && data != null) {

			boolean hasHalloweenPumpkin = false;
			// A pumpkin is given only when none exists anywhere in the campaign data. It goes to
			// the first team unit, which is a hero if the team has one because heroes were moved
			// to the front.
			for (final ItemAttribute item : data.getAllItemsFromEverywhere()) {

				if (item instanceof HalloweenPumpkinItem) {
					hasHalloweenPumpkin = true;
					break;
				}

			}

			if (!hasHalloweenPumpkin && teamGameObjects.length > 0) {

				HalloweenPumpkinItem halloweenPumpkinItem = new HalloweenPumpkinItem();
				teamGameObjects[0].addActiveAttribute(halloweenPumpkinItem);

				_campaignFrame.showGainAttributeMessage(teamGameObjects[0], halloweenPumpkinItem, false);

				data.setTeamGameObjects(teamGameObjects);

			}

			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(HalloweenAchievement.TYPE);

		}

		// Valentine's items

		if (DateHelper.valentineDayFlag && data != null) {

			boolean hasValentineRose = false;
			for (final ItemAttribute item : data.getAllItemsFromEverywhere()) {

				if (item instanceof ValentineRoseItem) {
					hasValentineRose = true;
					break;
				}

			}

			if (!hasValentineRose && teamGameObjects.length > 0) {

				GameObject heroGameObject = null;
				// The rose goes to the first hero that cannot be renamed and has one of the three
				// names listed. Without such a hero, it goes to the first team unit.
				for (GameObject gameObject : teamGameObjects) {
					if (gameObject.hasActiveAttribute(Hero.TYPE, true) && (!gameObject.canBeRenamed()) &&
							("Krill".equals(gameObject.getName()) || "Sir Percival".equals(gameObject.getName()) || "Balvar".equals(gameObject.getName()))) {
						heroGameObject = gameObject;
						break;
					}
				}

				if (heroGameObject == null) {
					heroGameObject = teamGameObjects[0];
				}

				ValentineRoseItem valentineRoseItem = new ValentineRoseItem();
				heroGameObject.addActiveAttribute(valentineRoseItem);

				_campaignFrame.showGainAttributeMessage(heroGameObject, valentineRoseItem, false);

				data.setTeamGameObjects(teamGameObjects);

			}

		}
		
		// Writes the processed array back. This is needed because the hero reordering produced a
		// separate array.
		_campaignData.setTeamGameObjects(teamGameObjects);

		// Convert items cache items

		ItemAttribute[] itemsCache = _campaignData.getItemsCache();
		// Every cached item is replaced by its recreated attribute, and the cache is written back.
		for (int i = 0; i < itemsCache.length; i++) {
			itemsCache[i] = (ItemAttribute) itemsCache[i].recreateAttribute();
		}
		_campaignData.setItemsCache(itemsCache);

		// Create known gameobject types

		for (LevelShopUnitObject shopGameObject : _level.getShopUnitsList()) {

			// Types become known when they are sold in the shop, present in the team, or found
			// anywhere else in the campaign data. The set is then copied into
			// _knownGameObjectTypes for lookups.
			_campaignData.addKnownGameObjectType(shopGameObject.getType());

		}

		for (GameObject teamGameObject : teamGameObjects) {

			_campaignData.addKnownGameObjectType(teamGameObject.getType());

		}

		for (GameObject teamGameObject : teamGameObjects) {

			_campaignData.addKnownGameObjectType(teamGameObject.getType());

		}

		for (String gameObjectType : _campaignData.getAllGameObjectTypesFromEverywhere(false)) {

			_campaignData.addKnownGameObjectType(gameObjectType);

		}

		_knownGameObjectTypes = new HashSet<String>(Arrays.asList(_campaignData.getKnownGameObjectTypes()));

		// New GameObject ids continue after the highest id in use

		_gameObjectFactory = new GameObjectFactory(_campaignData.getHighestGameObjectIdFromEverywhere() + 1);

		// Update shop view

		updateShopGameObjectsPanel();

		// The stats panel starts on the first team unit. If the team is empty, it shows a preview
		// of the first shop unit.
		if (teamGameObjects.length > 0) {

			updateGameObjectStatsPanel(teamGameObjects[0]);

		} else if (!_level.getShopUnitsList().isEmpty()) {

			GameObject gameObject = GameObjectFactory.createGameObject(_level.getShopUnitsList().get(0).getType(), false, -1);
			updateGameObjectStatsPanel(gameObject);

		}

		// Show hint on upgradeable units

		if (checkEvolveableGameObjects(1073741823)) {

			HintsProcessor.processEvolveShopHint(_campaignData, new RunnableAfterHint() {

				@Override
				public void runHint(String hint) {
					SwingMessageDialog.showHintMessage(_campaignFrame, hint);
				}

			});

		}

		// Rebuilding the team strip with null starts the screen with no unit selected.
		updateTeamGameObjectsPanel(null);
		
		_scrolledShopGameObjectsListPanel.getHorizontalScrollBar().setValue(0);		
		_scrolledShopGameObjectsListPanel.getVerticalScrollBar().setValue(0);		
		_scrolledTeamGameObjectsPanel.getHorizontalScrollBar().setValue(0);				
		_scrolledTeamGameObjectsPanel.getVerticalScrollBar().setValue(0);	

		// Display items cache information dialog once

		if (data != null && data.isNewItemsFlag()) {

			data.setNewItemsFlag(false);

			if (data.getItemsCache().length > 0) {

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {

						SwingMessageDialog.showHintMessage(_campaignFrame, "<html><body>New items have been added to your items cache!<br>" + "<i>To access items cache, select your hero and click on Items</i></body></html>");

					}

				});

			}

		}

	}

	/**
	 * True when one of the first teamSize team units is evolveable. The loop stops with false once
	 * it has checked teamSize units, so units past the limit are ignored.
	 */
	private boolean checkEvolveableGameObjects(int teamSize) {

		int iCount = 0;

		for (final GameObject gameObject : _campaignData.getTeamGameObjects()) {

			iCount++;

			if (isGameObjectEvolveable(gameObject)) {
				return true;
			}

			if (iCount >= teamSize) {
				return false;
			}

		}

		return false;

	}

	/**
	 * True when the team is below the limit and at least one shop unit can still be recruited:
	 * unlimited stock, "*", or a count above zero.
	 */
	private boolean checkShallRecruitMoreUnits(int teamSize) {

		int unitsNum = _campaignData.getTeamGameObjects().length;

		if (unitsNum >= teamSize) {
			return false;
		}

		for (LevelShopUnitObject shopUnit : _level.getShopUnitsList()) {

			String unitsNumber = shopUnit.getNumber();
			if (_campaignData.isShopUnlimitedUnitsEnabled() || "*".equals(unitsNumber)) {
				return true;
			} else if (Integer.parseInt(shopUnit.getNumber()) > 0) {
				return true;
			}

		}

		return false;

	}

	/**
	 * Prepares the multiplayer team editor. It builds placeholder campaign data from the team,
	 * builds a level from the faction's shop with counts reduced by units already in the team,
	 * runs the campaign loader, then switches back to multiplayer mode.
	 */
	public void loadData(final TeamObject teamObject) {

		_campaignShopFlag = false;
		_teamObject = teamObject;
		
		CampaignTransferableData campaignData = new CampaignTransferableData();
		campaignData.setDifficulty(0);
		// A gold amount large enough that the gold-versus-price checks do not block recruiting.
		// The shop label shows total cost instead in this mode.
		campaignData.setTeamGold(1073741823);

		teamObject.recreateGameObjectsAndTotalCost();
		if (teamObject.getGameObjects() == null) {
			campaignData.setTeamGameObjects(GameObject.GAMEOBJECTS_EMPTYARRAY);
		} else {
			campaignData.setTeamGameObjects(teamObject.getGameObjects());
		}

		LevelObject level = new LevelObject();
		level.setSaveGameDisabled(true);
		level.setTeamSize(FeatureManager.MULTIPLAYER_TEAMSIZE.getValue());
		// A fixed upgrade level of "0" makes getUnitUpgradeLevel return 0 instead of the
		// campaign's scaled level.
		level.setUnitUpgradeLevel("0");

		String factionType = teamObject.getFactionType();

		try {

			FactionObject factionObject = FactionObjectFactory.loadFactionObject(factionType);
			LevelShopUnitObject[] shopUnits = factionObject.getShopUnitsList().toArray(new LevelShopUnitObject[0]);

			if (FeatureManager.DEBUGSHOPALLGAMEOBJECTS_ENABLED.getValue()) {
				shopUnits = getAllShopUnits();
			}

			// Reduce number of units by units in team

			if (teamObject.getGameObjects() != null) {

				// Each team unit lowers the count of the first shop entry of its type by one,
				// skipping "*" entries. For example, two units of a type with count "3" leave "1".
				for (GameObject gameObjectTmp : teamObject.getGameObjects()) {
					for (LevelShopUnitObject shopUnit : shopUnits) {
						if (!shopUnit.getType().equals(gameObjectTmp.getType())) {
							continue;
						}
						if (!"*".equals(shopUnit.getNumber())) {
							shopUnit.setNumber("" + (Integer.parseInt(shopUnit.getNumber()) - 1));
						}
						break;
					}
				}

			}

			level.setShopUnitsList(Arrays.asList(shopUnits));

		} catch (CannotCreateFactionObjectException fe) {
			// If the faction cannot be loaded, the shop is empty and the error is shown. Loading
			// still continues, so the team can be edited.
			level.setShopUnitsList(new ArrayList<LevelShopUnitObject>(0));
			_campaignFrame.showError(fe);

		} catch (CannotChangeGUIStyleException ge) {
			_campaignFrame.showError(ge);
		}
		
		// The campaign loader sets _campaignShopFlag to true. Resetting it afterwards and
		// rebuilding the shop panel replaces the gold label drawn during loading with the total
		// cost label.
		this.loadData(level, campaignData);
		

		_campaignShopFlag = false;

		updateShopGameObjectsPanel();

	}
	
	/**
	 * Builds a shop entry for every unit type, sorted by type, each with unlimited count and
	 * default price ("*"). The debug feature uses it in both modes.
	 */
	protected LevelShopUnitObject[] getAllShopUnits() {

		String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		Arrays.sort(gameObjectTypes);

		LevelShopUnitObject[] shopUnits = new LevelShopUnitObject[gameObjectTypes.length];

		for (int i = 0; i < gameObjectTypes.length; i++) {

			String gameObjectType = gameObjectTypes[i];

			shopUnits[i] = new LevelShopUnitObject();
			shopUnits[i].setNumber("*");
			shopUnits[i].setPrice("*");
			shopUnits[i].setType(gameObjectType);

		}

		return shopUnits;

	}

	/**
	 * Redraws all three panels with the current selection. Before any loadData call it does
	 * nothing, because the panels need campaign data.
	 */
	public void refresh() {
		
		if (_campaignData != null) {			
			updateGameObjectStatsPanel(_selectedGameObject);
			updateTeamGameObjectsPanel(_selectedGameObject);
			updateShopGameObjectsPanel();
		}
		
	}

	/**
	 * Opens the player menu. Saving is allowed unless the level disables it, which the multiplayer
	 * loader does. The runnable passed in shows the shop tutorial.
	 */
	private void actionMenu() {
		
		_campaignFrame.actionPlayerMenu(!_level.isSaveGameDisabled(), _campaignShopFlag, new Runnable() {

			@Override
			public void run() {				
				SwingPresentationDialog.showShopTutorialPresentationPanel(_campaignFrame);				
			}

		});
		
	}

}
