/*
 * Builds the full-screen items overlay, where one unit equips and unequips items and the team
 * buys, sells, drops or gets them. showItemsCacheDialog creates an ItemsCachePanel. That panel
 * wraps every item the unit carries, every item in the campaign's item cache and every shop item
 * of a type not yet owned in an ItemAttributeWrapper, sorts them by name and spreads them over six
 * item-type tabs. Each wrapper owns its row's labels and two buttons, and derives their text,
 * colour and enabled state from the unit and the campaign data. Every equip or trade action first
 * changes the unit or the campaign data, then refreshes all wrappers and the gold label, and for
 * equip changes also the unit info panel. The last selected tab for each unit id is kept in a
 * static map across openings.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.animation.Color;
import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.achievement.GoodShaveAchievement;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Merchant;
import com.fenveno.domain.attribute.MoraleHappy;
import com.fenveno.domain.attribute.RazorEdgeItem;
import com.fenveno.domain.attribute.ValentineRoseItem;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.factory.ConversationsObjectFactory;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwingItemsCacheDialog {

	private static final Logger logger = LoggerFactory.getLogger(SwingItemsCacheDialog.class.getSimpleName());
	
	/**
	 * Button captions. EQUIP, REMOVE and CURSED go on the equip button and the rest on the trade
	 * button, where SELL and BUY are followed by a price in gp.
	 */
	private static final String EQUIP_LABEL = "EQUIP";
	private static final String REMOVE_LABEL = "REMOVE";
	private static final String CURSED_LABEL = "CURSED";
	private static final String BUY_LABEL = "BUY";
	private static final String SELL_LABEL = "SELL";
	private static final String DROP_LABEL = "DROP";
	private static final String GET_LABEL = "GET";

	/**
	 * Converted once from the game's own colour type. It is the background of an equipped item's
	 * equip button and of a not-owned item's buy button.
	 */
	private static final java.awt.Color GOLD_COLOR = SwingConversionHelper.toAwtColor(Color.GOLD);
	/**
	 * One size shared by the tab pane, each tab's scroll pane and the width of the treasure label.
	 */
	private static final Dimension ITEMS_LIST_SIZE = new Dimension(420, 397);
	
	/**
	 * Tab titles. TAB_POTIONS is also looked up by title, both to pick the default tab and to
	 * decide which tab stays enabled for non-hero units.
	 */
	private static final String TAB_WEAPON = "Weapon";
	private static final String TAB_SHIELD = "Shield";
	private static final String TAB_PROTECTIVE = "Protective";
	private static final String TAB_JEWERLY = "Jewelry";
	private static final String TAB_POTIONS = "Potions";
	private static final String TAB_OTHER = "Misc.";

	/**
	 * Last selected tab index for each game object id. It is written on every tab change and read
	 * when a panel for the same unit is built again, so the choice survives closing and reopening
	 * the dialog. Being static, it is shared by all panels and never cleared.
	 */
	private static Map<Long, Integer> gameObjectIdsSelectedItemsTabIndexesMap = new HashMap<Long, Integer>();
	
	/**
	 * State of one row: the item, the unit it is shown for and the campaign data, plus the row's
	 * two labels and two buttons. The refresh methods recompute the labels' and buttons' text,
	 * colour and enabled state from that state.
	 */
	static class ItemAttributeWrapper {
		
		private final ItemAttribute _itemAttribute;
		private final JButton _equipButton;
		private final JButton _buyOrSellButton;
		/**
		 * Set by createItemsPanel once the row is built; it stays null for an item whose icon
		 * failed to load.
		 */
		private JPanel _itemWrapperPanel;
		private final JTextArea _typeLabel;
		private final JTextArea _descriptionLabel;
		/**
		 * Default button background, captured before any recolouring so that later refreshes can
		 * restore it after a gold highlight.
		 */
		private final java.awt.Color _originalButtonBackgroundColor;
		private final GameObject _gameObject;
		private final CampaignTransferableData _campaignData;
		/**
		 * True when the shop sells an item of this type; a not-owned item's buy button is only
		 * visible when this is set.
		 */
		private final boolean _shopItem;
		private final boolean _duringBattle;
		/**
		 * Cached result of isEquipped, recomputed by refreshEquipButton. refreshBuyButton and the
		 * panel's actions read it, so the equip refresh has to run first.
		 */
		private boolean _equipped;
		
		/**
		 * Creates both buttons and both labels, then runs the three refreshes. The equipped
		 * argument is overwritten at once, because refreshEquipButton stores isEquipped() into
		 * _equipped.
		 */
		public ItemAttributeWrapper(ItemAttribute itemAttribute, final GameObject gameObject, final ItemAttribute[] shopItems, final boolean duringBattle, final CampaignTransferableData campaignData, final boolean equipped, final boolean shopItem) {
			this._itemAttribute = itemAttribute;
			this._equipped = equipped;
			this._shopItem = shopItem;
			this._duringBattle = duringBattle;
			this._gameObject = gameObject;
			this._campaignData = campaignData;
			this._equipButton = ComponentHelper.createItemButton(EQUIP_LABEL);
			this._originalButtonBackgroundColor = this._equipButton.getBackground();
			this._buyOrSellButton = ComponentHelper.createItemButton(BUY_LABEL);
			this._typeLabel = ComponentHelper.createOutlinedSingleLineTextArea(itemAttribute.getNameString(),12,true);
			// The second line reads as the capitalised item type followed by the item's rarity tag
			// in parentheses.
			this._descriptionLabel = ComponentHelper.createOutlinedSingleLineTextArea(
					StringHelper.capitalizeFirstCharacter(itemAttribute.getItemType()) + " (" + itemAttribute.getItemRarityTag() +")"
					,8,true);
			
			// Order matters here: refreshEquipButton sets _equipped, which refreshBuyButton then
			// uses to enable or disable selling.
			refreshItemLabel();
			refreshEquipButton();
			refreshBuyButton();
		}
		
		public ItemAttribute getItemAttribute() {return this._itemAttribute;}
		public boolean getEquipped() {return this._equipped;}
		public void setEquipped(final boolean equipped) {this._equipped = equipped;}
		public JButton getEquipButton() {return this._equipButton;}
		public JButton getBuyButton() {return this._buyOrSellButton;}
		public JTextArea getTypeLabel() {return this._typeLabel;}
		public JTextArea getDescriptionLabel() {return this._descriptionLabel;}
		public void setItemWrapperPanel(JPanel itemWrapperPanel) {this._itemWrapperPanel = itemWrapperPanel;}
		public JPanel getItemWrapperPanel() {return this._itemWrapperPanel;}
		
		/**
		 * Sets the equip button from the live unit. An equipped item shows REMOVE on gold, or
		 * CURSED and disabled if it is cursed. Otherwise it shows EQUIP, enabled only when the
		 * item's type is owned and the unit can add it. During battle, an item that cannot be
		 * equipped in battle is disabled whichever branch ran.
		 */
		public void refreshEquipButton() {
			this._equipped = isEquipped();
			if (this._equipped) {
				final boolean cursed = this._itemAttribute.isCursed();
				this._equipButton.setText(cursed ? CURSED_LABEL : REMOVE_LABEL);
				this._equipButton.setBackground(GOLD_COLOR);
				this._equipButton.setEnabled(!cursed);
				final String tooltip = 
					"<html><body>"
						+ "Removes item from unit.<br>"
						+ "<br><i>Every unit can hold two potions.</i>"
						+ "<br><i>Unit can hold one weapon of staff.</i>"
						+ "<br><i>Unit can equip a shield, armour, pair of shoes and headgear.</i>"
						+ "<br><i>Shields cannot be equipped with a two-handed weapon.</i>"
						+ "<br><i>Weapons, shields and staves cannot be equipped on ranged units.</i>"
						+ "<br><i>Unit can wear an amulet and two different rings.</i>"
						+ "<br><i>Unit can carry any number of artefacts or trophies.</i>"
						+ "<br><i>Some items are only useable by a specific race.</i>"
						+ "<br><i>Unused items are stored in the item cache.</i>"
						+ "<br><i>Cursed items cannot be removed or exchanged.</i>"
						+ "<br>"
					+ "</body></html>";
				this._equipButton.setToolTipText(tooltip);
				logger.debug(this._itemAttribute.getNameString() + " unequipable = " + (!cursed));
			} else {
				// isOwned is checked first, so a shop item not yet bought can never be equipped,
				// even if the unit could hold it.
				final boolean equipable = isOwned()&& this._gameObject.canAddItemAttribute(this._itemAttribute);
				this._equipButton.setText(EQUIP_LABEL);
				this._equipButton.setBackground(this._originalButtonBackgroundColor);
				this._equipButton.setEnabled(equipable);
				final String tooltip = 
						"<html><body>"
							+ "Unequips item from unit.<br>"
							+ "<br><i>Every unit can hold two potions.</i>"
							+ "<br><i>Unit can hold one weapon of staff.</i>"
							+ "<br><i>Unit can equip a shield, armour, pair of shoes and headgear.</i>"
							+ "<br><i>Shields cannot be equipped with a two-handed weapon.</i>"
							+ "<br><i>Weapons, shields and staves cannot be equipped on ranged units.</i>"
							+ "<br><i>Unit can wear an amulet and two different rings.</i>"
							+ "<br><i>Unit can carry any number of artefacts or trophies.</i>"
							+ "<br><i>Some items are only useable by a specific race.</i>"
							+ "<br><i>Unused items are stored in the item cache.</i>"
							+ "<br><i>Cursed items cannot be removed or exchanged.</i>"
							+ "<br>"
						+ "</body></html>";
					this._equipButton.setToolTipText(tooltip);
				logger.debug(this._itemAttribute.getNameString() + " equipable = " + equipable);
			}
			// Applied after both branches so it overrides them. This also disables REMOVE for an
			// equipped item that is not battle-equipable.
			if (this._duringBattle && !this._itemAttribute.canBeEquipedDuringBattle()) {
				this._equipButton.setEnabled(false);
			}
		}

		/**
		 * Identity comparison: only the exact instance active on the unit for this attribute type
		 * counts, so another copy of the same type in the cache reads as not equipped.
		 */
		private boolean isEquipped() {
			return this._itemAttribute == this._gameObject.getActiveAttribute(this._itemAttribute.getType());
		}

		/**
		 * Owned means the unit has an active attribute of this type, or the cache holds any item
		 * of the same type. Matching is by type, not by instance, so a shop wrapper for a type
		 * already in the cache counts as owned.
		 */
		private boolean isOwned() {
			boolean itemOwned = this._gameObject.hasActiveAttribute(this._itemAttribute.getType());
			if (!itemOwned) {
				for (ItemAttribute itemTmp : this._campaignData.getItemsCache()) {
					if (this._itemAttribute.getType().equals(itemTmp.getType())) {
						itemOwned = true;
						break;
					}
				}
			}
			return itemOwned;
		}
		
		/**
		 * Sets the trade button. An owned item offers SELL with its price, or DROP when the sell
		 * price is 0. A not-owned item offers BUY with its price, or GET when free, and is shown
		 * only for shop items. The button is disabled for equipped items, for items of rarity 10
		 * and for items the team cannot afford, and it is hidden during battle.
		 */
		public void refreshBuyButton() {
			// Relies on _equipped being current, which is why refreshEquipButton runs before this
			// everywhere.
			this._buyOrSellButton.setEnabled(!this._equipped);
			if (this._itemAttribute.getItemRarity() == 10) {
				this._buyOrSellButton.setEnabled(false);
			}
			if (this.isOwned()) {
				final int sellPrice = getSellPrice();
				// A zero sell price turns selling into dropping. Because of truncation this also
				// happens to cheap items, e.g. a 1 gp item at a sell ratio of 0.5 truncates to 0.
				if (sellPrice == 0) {
					this._buyOrSellButton.setText(DROP_LABEL);
					this._buyOrSellButton.setToolTipText(
						"<html><body>"
							+ "Drop " + this._itemAttribute.getNameString() + ".<br>"
							+ "<i>Quest items cannot be sold or dropped.</i>"
						+ "</body></html>");
				} else {
					this._buyOrSellButton.setText(SELL_LABEL + " (" + sellPrice + " gp)");
					this._buyOrSellButton.setToolTipText(
						"<html><body>"
							+ "" + this._itemAttribute.getNameString() + " can be sold for " + sellPrice + " gp."
						+ "</body></html>");
				}
				this._buyOrSellButton.setBackground(_originalButtonBackgroundColor);
			} else {
				final int buyPrice = getBuyPrice();
				if (buyPrice == 0) {
					this._buyOrSellButton.setText(GET_LABEL);
					this._buyOrSellButton.setToolTipText("Get " + this._itemAttribute.getNameString() + ".");
				} else {
					this._buyOrSellButton.setText(BUY_LABEL + " (" + buyPrice + " gp)");
					this._buyOrSellButton.setToolTipText(this._itemAttribute.getNameString() + " can be bought for " + buyPrice + " gp.");
				}
				this._buyOrSellButton.setBackground(GOLD_COLOR);
				// Compared with the discounted buy price, so a merchant unit can afford an item
				// priced above the team's gold, e.g. 140 gp of gold buys a 150 gp weapon that
				// costs it 135.
				if (this._campaignData.getTeamGold() < this.getBuyPrice()) {
					this._buyOrSellButton.setEnabled(false);
				}
				// Not-owned items that the shop does not sell, such as a cache item that was just
				// sold, get no trade button.
				this._buyOrSellButton.setVisible(this._shopItem);
			}
			// Overrides everything above: no trading at all during battle.
			if (this._duringBattle) {
				this._buyOrSellButton.setVisible(false);
			}
		}

		/**
		 * Treasure sells at its full item price. Anything else sells at the price times the
		 * configured sell ratio, truncated toward zero, e.g. 75 gp at a ratio of 0.5 gives 37.
		 */
		public int getSellPrice() {
			if ("treasure".equals(this._itemAttribute.getItemType())) {
				return this._itemAttribute.getItemPrice();
			} else {
				return (int)(this._itemAttribute.getItemPrice() * FeatureManager.GAMEOBJECTITEMSSELLPRICE_RATIO.getValue().doubleValue());
			}
		}
		
		/**
		 * A 10% merchant discount, truncated, applies to everything except treasure and potions,
		 * e.g. 150 gp becomes 135 and 15 gp becomes 13 (13.5 truncated).
		 */
		public int getBuyPrice() {
			int itemPrice = this._itemAttribute.getItemPrice();
			if (!"treasure".equals(this._itemAttribute.getItemType())
					&& !"potion".equals(this._itemAttribute.getItemType())
					&& this._gameObject.hasActiveAttribute(Merchant.TYPE)) {
				itemPrice = (int)(itemPrice * 0.9);
			}
			return itemPrice;
		}
		
		public boolean isShopItem() {return this._shopItem;}
		
		/**
		 * Treasure counts as useable by every unit, so it is never greyed out and never flagged
		 * with the buy warning.
		 */
		public boolean isUseable() {
			return this._itemAttribute.isUseableByGameObject(this._gameObject)
					|| "treasure".equals(this._itemAttribute.getItemType());
		}
		public boolean isCursed() {return this._itemAttribute.isCursed();}
		
		/**
		 * Label colours: yellow when equipped, red when equipped and cursed, white when not
		 * equipped but useable, grey otherwise. It reads isEquipped directly rather than the
		 * cached flag.
		 */
		public void refreshItemLabel() {
			if (this.isEquipped()) {
				if (this.isCursed()) {
					this._typeLabel.setForeground(java.awt.Color.RED);
					this._descriptionLabel.setForeground(java.awt.Color.RED);
				} else {
					this._typeLabel.setForeground(java.awt.Color.YELLOW);
					this._descriptionLabel.setForeground(java.awt.Color.YELLOW);
				}
			} else if (this.isUseable()) {
				this._typeLabel.setForeground(java.awt.Color.WHITE);
				this._descriptionLabel.setForeground(java.awt.Color.WHITE);
			} else {
				this._typeLabel.setForeground(java.awt.Color.GRAY);
				this._descriptionLabel.setForeground(java.awt.Color.GRAY);
			}
		}
	}
	
	/**
	 * The dialog's content: unit info on the left, the gold total at the top right and the tabbed
	 * item list below it. It holds one wrapper per row and sends every button click through
	 * actionBuyOrSell or actionEquipOrUnequip, which change state and then refresh every row.
	 */
	static class ItemsCachePanel extends JPanel {
		
		private static final long serialVersionUID = 1L;
		private final JTextArea _treasureLabel;
		private final JTabbedPane _tabbedItemsListPanel;
		private final JPanel _gameObjectInfoPanelWrapper;
		private final SwingFullScreenFrame _frame;
		private final GameObject _gameObject;
		private final ItemAttribute[] _shopItems;
		private final CampaignTransferableData _campaignData;
		private final boolean _duringBattle;
		/**
		 * Sorted rows for all tabs; each wrapper appears in at most one tab, depending on its item
		 * type.
		 */
		private final ItemAttributeWrapper[] _itemAttributeWrappers;
		
		/**
		 * The wrappers are created before the tab pane, because the tabs are filled from them.
		 * Grid layout: the info wrapper sits at column 0 spanning two rows, the treasure label at
		 * column 2 row 0 pushed right by a 250-pixel inset, and the tabs at row 1 spanning columns
		 * 1 and 2.
		 */
		public ItemsCachePanel(final GameObject gameObject, final ItemAttribute[] shopItems, final CampaignTransferableData campaignData, boolean duringBattle, final SwingFullScreenFrame frame) {
			this.setLayout(new GridBagLayout());
			this.setPreferredSize(new Dimension(740, 430));
			this.setOpaque(false);
			this._frame = frame;
			this._gameObject = gameObject;
			this._shopItems = shopItems;
			this._campaignData = campaignData;
			this._duringBattle = duringBattle;
			this._itemAttributeWrappers = createItemAttributeWrappers(this._gameObject, this._shopItems, this._duringBattle, this._campaignData);
			final GridBagConstraints constraints = new GridBagConstraints();
			this._gameObjectInfoPanelWrapper = createGameObjectInfoPanelWrapper();
			constraints.gridx = 0; 
			constraints.gridy = 0;
			constraints.gridwidth = 1; 
			constraints.gridheight = 2;
			constraints.insets = new Insets(0, 0, 0, 0);
			this.add(this._gameObjectInfoPanelWrapper, constraints);
			this._treasureLabel = ComponentHelper.createOutlinedSingleLineTextArea("",12, true);
			this._treasureLabel.setForeground(ComponentHelper.LIGHT_YELLOW);
			this._treasureLabel.setFont(SwingFontFactory.getButtonTextFont(13, true, false, false));
			this._treasureLabel.setSize(ITEMS_LIST_SIZE.width, 25);
			this._treasureLabel.setToolTipText(
				"<html><body>"
					+ "Gold coins are carried by your hero and acquired throughout the campaign.<br>"
					+ "<i>Money can be exchanged for goods and services.</i>"
				+ "</body></html>");
			refreshTreasureLabel();
			constraints.gridx = 2; 
			constraints.gridy = 0;
			constraints.gridwidth = 1; 
			constraints.gridheight = 1;
			constraints.insets = new Insets(0, 250, 0, 0);
			constraints.anchor = GridBagConstraints.WEST;
			this.add(this._treasureLabel, constraints);
			this._tabbedItemsListPanel = createItemsListPanel(gameObject, this._itemAttributeWrappers);
			// Restores this unit's remembered tab. With no remembered tab, a non-hero starts on
			// Potions, the tab that stays enabled for it. Otherwise a missing or out-of-range
			// index falls back to the first tab, e.g. a remembered 7 with six tabs becomes 0.
			Integer selectedItemsTabIndex = gameObjectIdsSelectedItemsTabIndexesMap.get(gameObject.getId());
			if (selectedItemsTabIndex == null && !gameObject.hasActiveAttribute(Hero.TYPE, true)) {
				selectedItemsTabIndex = this._tabbedItemsListPanel.indexOfTab(TAB_POTIONS);
			} else if (selectedItemsTabIndex == null
						|| selectedItemsTabIndex.intValue() < 0
						|| selectedItemsTabIndex.intValue() >= this._tabbedItemsListPanel.getTabCount()) {
				selectedItemsTabIndex = Integer.valueOf(0);
			}
			this._tabbedItemsListPanel.setSelectedIndex(selectedItemsTabIndex.intValue());
			// The listener is added after the initial setSelectedIndex, so restoring the tab does
			// not itself write to the map.
			this._tabbedItemsListPanel.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent e) {
					gameObjectIdsSelectedItemsTabIndexesMap.put(Long.valueOf(gameObject.getId()), Integer.valueOf(ItemsCachePanel.this._tabbedItemsListPanel.getSelectedIndex()));
				}
			});
			constraints.gridx = 1; 
			constraints.gridy = 1;
			constraints.gridwidth = 2; 
			constraints.gridheight = 1;
			constraints.insets = new Insets(0, 10, 0, 0);
			this.add(this._tabbedItemsListPanel, constraints);
			// The info panel is filled on a later event-dispatch turn, after this constructor has
			// returned.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					populateGameObjectInfoPanelWrapper();
				}
			});
		}

		/**
		 * Refresh helpers. Every action calls the equip, buy and label refreshes in that order,
		 * because the buy refresh reads the equipped flag that the equip refresh sets.
		 */
		private void refreshAllEquipButtonsEnabilities() {
			for (ItemAttributeWrapper itemAttributeWrapper : this._itemAttributeWrappers) {
				itemAttributeWrapper.refreshEquipButton();
			}
		}
		
		private void refreshAllBuyButtonsEnabilities() {
			for (ItemAttributeWrapper itemAttributeWrapper : this._itemAttributeWrappers) {
				itemAttributeWrapper.refreshBuyButton();
			}
		}

		private void refreshAllItemLabels() {
			for (ItemAttributeWrapper itemAttributeWrapper : this._itemAttributeWrappers) {
				itemAttributeWrapper.refreshItemLabel();
			}
		}
		
		/**
		 * Shows the team's gold, e.g. "TREASURE: 250 gp".
		 */
		private void refreshTreasureLabel() {
			this._treasureLabel.setText("TREASURE: " + this._campaignData.getTeamGold() + " gp");
		}
		
		/**
		 * Owned items are sold or dropped after a yes/no confirmation. Not-owned items are bought
		 * after a confirmation, or taken at once when free. State changes happen only inside the
		 * confirmation callbacks, so answering anything but Yes changes nothing.
		 */
		private void actionBuyOrSell(final ItemAttributeWrapper itemAttributeWrapper) {
			if (logger.isDebugEnabled()) {
				logger.debug("Buy/Sell (" + itemAttributeWrapper.getItemAttribute() + ")");
			}
			if (itemAttributeWrapper.isOwned()) {
				final int sellPrice = itemAttributeWrapper.getSellPrice();
				final String message, title;
				if (sellPrice > 0) {
					message = "<html><body>" +
							"Do you want to sell <b>" + itemAttributeWrapper.getItemAttribute().getNameString() + "</b><br>" +
							"for " + sellPrice + " gp?" +
						"</body></html>";
					title = "SELL";
				} else {
					message = "<html><body>" +
							"Do you want to drop <b>" + itemAttributeWrapper.getItemAttribute().getNameString() + "</b><br>" +
							"?" +
						"</body></html>";
					title = "DROP";
				}
				SwingSelectionDialog.showYesNoDialog(this._frame,
						title, message, false, false, new RunnableAfterSelection() {
					
					@Override
					public void runSelection(String option) {
						if ("Yes".equals(option)) {
							final ItemAttribute item = itemAttributeWrapper.getItemAttribute();
							// Counts the copies of this type held before removal: those in the
							// cache, plus one if the unit has the type active. E.g. two in the
							// cache and none equipped gives 2.
							int itemsCount = 
									ArrayHelper.filterByCondition(ItemsCachePanel.this._campaignData.getItemsCache(), new Condition<ItemAttribute>() {

										@Override
										public boolean is(ItemAttribute object) {
											return item.getType().equals(object.getType());
										}
									}, false).length;
							if (ItemsCachePanel.this._gameObject.hasActiveAttribute(item.getType())) itemsCount++;
							// Gold is credited only if a cache entry was actually removed; a drop
							// adds 0.
							final boolean result = ItemsCachePanel.this._campaignData.removeItemCache(item);
							if (result) {
								ItemsCachePanel.this._campaignData.setTeamGold(ItemsCachePanel.this._campaignData.getTeamGold() + sellPrice);
							} else {
								logger.error("Item not removed [" + item + "]");
							}
							// The row is hidden unless it holds the shop's only copy. A shop item
							// whose last copy is sold stays visible and flips to BUY on refresh,
							// e.g. selling the single cached copy of a shop type gives a count of
							// 1, so the row remains.
							if (!itemAttributeWrapper.isShopItem() || itemsCount > 1) {
								itemAttributeWrapper.getItemWrapperPanel().setVisible(false);
							}
							ItemsCachePanel.this.refreshAllEquipButtonsEnabilities();
							ItemsCachePanel.this.refreshAllBuyButtonsEnabilities();
							ItemsCachePanel.this.refreshAllItemLabels();
							ItemsCachePanel.this.refreshTreasureLabel();
						}
					}
				});
			} else {
				// Not owned: either buy it, or get it for free.
				final int buyPrice = itemAttributeWrapper.getBuyPrice();
				if (buyPrice > 0) {
					// Items the unit cannot use may still be bought, but the confirmation then
					// starts with a red warning.
					final boolean warnAboutNotUseable = !itemAttributeWrapper.isUseable();
					SwingSelectionDialog.showYesNoDialog(this._frame,
							"BUY", "<html><body>"
							+ (warnAboutNotUseable ? "<font size='+1' color='red'><b>ITEM IS NOT USEABLE BY THIS UNIT!</b></font><br><font color='red'><i>(not useable items are grayed out)</i></font><br><br>" : "")
							+ "Do you want to buy <b>" + itemAttributeWrapper.getItemAttribute().getNameString() + "</b><br>"
							+ "for " + buyPrice + " gp?<br>" + "</body></html>", warnAboutNotUseable, false, new RunnableAfterSelection() {
								
								@Override
								public void runSelection(String option) {
									if ("Yes".equals(option)) {
										ItemsCachePanel.this._campaignData.addItemCache(itemAttributeWrapper.getItemAttribute());
										// Gold is deducted with no fresh check here; this relies
										// on refreshBuyButton having disabled the button when the
										// gold falls short of the price.
										ItemsCachePanel.this._campaignData.setTeamGold(ItemsCachePanel.this._campaignData.getTeamGold() - buyPrice);
										ItemsCachePanel.this.refreshAllEquipButtonsEnabilities();
										ItemsCachePanel.this.refreshAllBuyButtonsEnabilities();
										ItemsCachePanel.this.refreshAllItemLabels();
										ItemsCachePanel.this.refreshTreasureLabel();
									}
								}
							});
				} else {
					// Free items skip the confirmation, and the gold stays the same.
					this._campaignData.addItemCache(itemAttributeWrapper.getItemAttribute());
					refreshAllEquipButtonsEnabilities();
					refreshAllBuyButtonsEnabilities();
					refreshAllItemLabels();
					refreshTreasureLabel();
				}
			}
		}

		/**
		 * Equipped items are taken off and returned to the cache. Other items are moved from the
		 * cache onto the unit, after a confirmation if cursed. Both paths refresh every row,
		 * update happy and unhappy attributes across the whole team and rebuild the info panel.
		 */
		private void actionEquipOrUnequip(final ItemAttributeWrapper itemAttributeWrapper) {
			if (logger.isDebugEnabled()) {
				logger.debug("Equip (" + itemAttributeWrapper.getItemAttribute() + ")");
			}
			if (itemAttributeWrapper.getEquipped()) {
				// Takes the instance actually active on the unit for this type, which is the one
				// moved to the cache; nothing happens when the unit holds none.
				final ItemAttribute item = (ItemAttribute)this._gameObject.getActiveAttribute(itemAttributeWrapper.getItemAttribute().getType());
				if (item == null) return;
				Runnable runRemoveItem = new Runnable() {
					@Override
					public void run() {
						ItemsCachePanel.this._gameObject.removeActiveAttribute(item.getType());
						// Removing an item resets the unit's morale to its battle-start morale.
						ItemsCachePanel.this._gameObject.setMorale(ItemsCachePanel.this._gameObject.getBattleInitMorale());
						ItemsCachePanel.this._campaignData.addItemCache(item);
						itemAttributeWrapper.setEquipped(false);
						ItemsCachePanel.this.refreshAllEquipButtonsEnabilities();
						ItemsCachePanel.this.refreshAllBuyButtonsEnabilities();
						ItemsCachePanel.this.refreshAllItemLabels();
						MoraleHappy.updateHappyAndUnhappyAttributes(ItemsCachePanel.this._campaignData.getTeamGameObjects());
						ItemsCachePanel.this.populateGameObjectInfoPanelWrapper();
					}
				};
				// Runs at once. Unequipping never asks for confirmation, because the button of an
				// equipped cursed item is disabled.
				runRemoveItem.run();
			} else {
				final ItemAttribute item = itemAttributeWrapper.getItemAttribute();
				Runnable runEquipItem = new Runnable() {
					@Override
					public void run() {
						// Moves the wrapper's own instance out of the cache and onto the unit.
						ItemsCachePanel.this._campaignData.removeItemCache(item);
						ItemsCachePanel.this._gameObject.addActiveAttribute(item);
						itemAttributeWrapper.setEquipped(true);
						// Called after addActiveAttribute, so it sees the unit with the new item
						// already active; the refreshes below then reflect whatever it moved.
						GameObjectHelper.moveGameObjectItemsToItemsCache(ItemsCachePanel.this._gameObject, ItemsCachePanel.this._campaignData, true, false);
						ItemsCachePanel.this.refreshAllEquipButtonsEnabilities();
						ItemsCachePanel.this.refreshAllBuyButtonsEnabilities();
						ItemsCachePanel.this.refreshAllItemLabels();
						MoraleHappy.updateHappyAndUnhappyAttributes(ItemsCachePanel.this._campaignData.getTeamGameObjects());
						ItemsCachePanel.this.populateGameObjectInfoPanelWrapper();
						// Equipping these special item classes unlocks an achievement or, for
						// certain named units that cannot be renamed, starts a one-time
						// conversation.
						if (item instanceof RazorEdgeItem) {
							SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(GoodShaveAchievement.TYPE);
						}
						if (item instanceof ValentineRoseItem) {
							// Each name check also requires that the unit cannot be renamed, so a
							// renamable unit that merely carries the same name plays nothing.
							if ("Noea".equals(ItemsCachePanel.this._gameObject.getName()) && !ItemsCachePanel.this._gameObject.canBeRenamed()) {
								playConversationIfUnplayed("UXX_Noea_rose");
							}
							if ("Bel'Kara".equals(ItemsCachePanel.this._gameObject.getName()) && !ItemsCachePanel.this._gameObject.canBeRenamed()) {
								playConversationIfUnplayed("CXX_BelKara_rose");
							}
							if ("Nairi".equals(ItemsCachePanel.this._gameObject.getName()) && !ItemsCachePanel.this._gameObject.canBeRenamed()) {
								playConversationIfUnplayed("FXX_Nairi_rose");
							}
							if ("Lexa".equals(ItemsCachePanel.this._gameObject.getName()) && !ItemsCachePanel.this._gameObject.canBeRenamed()) {
								playConversationIfUnplayed("FXX_Lexa_rose");
							}
						}
					}
				};
				// Cursed items ask first, because once equipped their REMOVE button is disabled.
				if (itemAttributeWrapper.getItemAttribute().isCursed()) {
					SwingSelectionDialog.showYesNoDialog(this._frame,
							item.getNameString(),
							"<html><body>This item is cursed and once equipped, it cannot be removed."
									+ "<br>Shall " + this._gameObject.getName() + " equip " + item.getNameString() + "?</body></html>",
									false, false,
									new RunnableAfterSelection() {
										@Override
										public void runSelection(String option) {
											if ("Yes".equals(option)) {
												runEquipItem.run();
											}
										}
									});
				} else {
					runEquipItem.run();
				}
			}
		}

		/**
		 * Marks the conversation as played before showing it, so equipping the item again, even
		 * before the dialog appears, never queues it twice. Nothing happens without campaign data.
		 */
		private void playConversationIfUnplayed(final String conversationName) {
			if (this._campaignData != null && !this._campaignData.isPlayedConversation(conversationName)) {
				this._campaignData.addPlayedConversation(conversationName);
				// Loaded and shown on a later event-dispatch turn, after the equip refresh has
				// finished.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ConversationObject[] conversations = ConversationsObjectFactory.loadConversationObjects(conversationName);
						conversations = ConversationsHelper.substituteVariables(conversations, ItemsCachePanel.this._campaignData, null);
						SwingConversationDialog.showConversationDialog(ItemsCachePanel.this._frame, conversations, conversationName, false,
								null, null);
					}
				});
			}
		}
		
		/**
		 * An empty, transparent placeholder; populateGameObjectInfoPanelWrapper builds and
		 * rebuilds its content.
		 */
		private JPanel createGameObjectInfoPanelWrapper() {
			JPanel gameObjectInfoPanelWrapper = new JPanel();
			gameObjectInfoPanelWrapper.setPreferredSize(new Dimension(300, 430));
			gameObjectInfoPanelWrapper.setBorder(BorderFactory.createEmptyBorder());
			gameObjectInfoPanelWrapper.setOpaque(false);
			gameObjectInfoPanelWrapper.setBorder(BorderFactory.createEmptyBorder());
			return gameObjectInfoPanelWrapper;
		}
		
		/**
		 * Replaces the wrapper's content with a fresh full info panel for the unit. A unit that
		 * can be renamed gets a callback that applies the normalised name and rebuilds the panel
		 * again; a null or blank name is ignored.
		 */
		private void populateGameObjectInfoPanelWrapper() {
			RunnableAfterInput runAfterNameUpdate = null;
			if (this._gameObject.canBeRenamed()) {
				runAfterNameUpdate = new RunnableAfterInput() {
					@Override
					public void runInput(final String input) {
						String name = GameObjectHelper.normaliseGameObjectName(input);
						if (name == null || name.trim().length() == 0) return;
						ItemsCachePanel.this._gameObject.setName(name);
						logger.debug("Game Object [id=" + ItemsCachePanel.this._gameObject.getId() + "] renamed to [" + name + "]");
						populateGameObjectInfoPanelWrapper();
					}
				};
			}
			JPanel gameObjectFullInfoPanel = SwingGameObjectDialog.createGameObjectFullInfoPanel(_frame, this._gameObject, true, true, runAfterNameUpdate);
			gameObjectFullInfoPanel.setBorder(BorderFactory.createEmptyBorder());
			
			this._gameObjectInfoPanelWrapper.setLayout(new GridBagLayout());
			// removeAll followed by revalidate and repaint makes Swing drop the old panel and lay
			// out the new one.
			this._gameObjectInfoPanelWrapper.removeAll();
			GridBagConstraints constraints = new GridBagConstraints();
			this._gameObjectInfoPanelWrapper.add(gameObjectFullInfoPanel, constraints);
			this._gameObjectInfoPanelWrapper.revalidate();
			this._gameObjectInfoPanelWrapper.repaint();
		}
		
		/**
		 * Six tabs, each a scrolled list of the rows whose item type is in that tab's type list.
		 * Item types listed in no tab get no row.
		 */
		private JTabbedPane createItemsListPanel(final GameObject gameObject, final ItemAttributeWrapper[] itemAttributeWrappers) {
			final JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.setOpaque(false);
			tabbedPane.setPreferredSize(ITEMS_LIST_SIZE);
			tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			tabbedPane.setFont(SwingFontFactory.getDefaultTextFont(10, false, false, false));
			tabbedPane.setFocusable(false);
			final JPanel weaponPane = 
					createItemsPanel(
							filterByItemAttributeWrapperTypes(
									itemAttributeWrappers,
									new String[] {"weapon", "two-handed weapon", "staff"}, false));
			tabbedPane.addTab(TAB_WEAPON, wrapInScrollPane(weaponPane));
			final JPanel shieldPane = 
					createItemsPanel(
							filterByItemAttributeWrapperTypes(
									itemAttributeWrappers,
									new String[] {"shield"}, false));
			tabbedPane.addTab(TAB_SHIELD, wrapInScrollPane(shieldPane));
			final JPanel armourPane = 
					createItemsPanel(
							filterByItemAttributeWrapperTypes(
									itemAttributeWrappers,
									new String[] {"armour", "headgear", "shoes"}, false));
			tabbedPane.addTab(TAB_PROTECTIVE, wrapInScrollPane(armourPane));
			final JPanel ringsPane = 
					createItemsPanel(
							filterByItemAttributeWrapperTypes(
									itemAttributeWrappers,
									new String[] {"amulet", "ring"}, false));
			tabbedPane.addTab(TAB_JEWERLY, wrapInScrollPane(ringsPane));
			final JPanel potionsPane = 
					createItemsPanel(
							filterByItemAttributeWrapperTypes(
									itemAttributeWrappers,
									new String[] {"potion"}, false));
			tabbedPane.addTab(TAB_POTIONS, wrapInScrollPane(potionsPane));
			final JPanel otherPane = 
					createItemsPanel(
							filterByItemAttributeWrapperTypes(
									itemAttributeWrappers,
									new String[] {"artefact", "trophy", "treasure"}, false));
			tabbedPane.addTab(TAB_OTHER, wrapInScrollPane(otherPane));
			// Non-hero units may only use the Potions tab unless the all-units feature flag is on;
			// the other tabs stay visible but disabled.
			if (!gameObject.hasActiveAttribute(Hero.TYPE, true)
					&& !FeatureManager.GAMEOBJECTITEMSALLUNITS_ENABLED.getValue().booleanValue()) {
				for (int iTab = 0; iTab < tabbedPane.getTabCount(); iTab++) {
					if (iTab != tabbedPane.indexOfTab(TAB_POTIONS)) {
						tabbedPane.setEnabledAt(iTab, false);
					}
				}
			}
			return tabbedPane;
		}

		/**
		 * Keeps the wrappers whose item type is in itemTypes (removeMatches false) or is not in it
		 * (removeMatches true), via XOR. The list is made lazily, and the input array itself is
		 * returned when it is empty or every element is kept. E.g. types weapon, ring, weapon
		 * filtered by {weapon} give a new two-element array.
		 */
		private ItemAttributeWrapper[] filterByItemAttributeWrapperTypes(final ItemAttributeWrapper[] itemAttributeWrappers, final String[] itemTypes, final boolean removeMatches) {
			if (itemAttributeWrappers.length == 0) return itemAttributeWrappers;
			List<ItemAttributeWrapper> itemAttributeWrappersList = null;
			for (ItemAttributeWrapper itemAttributeWrapper : itemAttributeWrappers) {
				boolean match = false;
				for (String itemType : itemTypes) {
					if (itemType.equals(itemAttributeWrapper.getItemAttribute().getItemType())) {
						match = true;
						break;
					}
				}
				if (match ^ removeMatches) {
					if (itemAttributeWrappersList == null) {
						itemAttributeWrappersList = new ArrayList<ItemAttributeWrapper>(itemAttributeWrappers.length);
					}
					itemAttributeWrappersList.add(itemAttributeWrapper);
				}
			}
			if (itemAttributeWrappersList == null) return new ItemAttributeWrapper[0];
			else if (itemAttributeWrappersList.size() == itemAttributeWrappers.length) return itemAttributeWrappers;
			else return itemAttributeWrappersList.toArray(new ItemAttributeWrapper[0]);
		}
		
		/**
		 * The vertical bar is always shown and the horizontal one never; the scroll step for both
		 * comes from a feature setting.
		 */
		private JScrollPane wrapInScrollPane(JPanel itemsPane) {
			final JScrollPane scrolledPanel = new JScrollPane(itemsPane);
			scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrolledPanel.setOpaque(false);
			scrolledPanel.setPreferredSize(ITEMS_LIST_SIZE);
			scrolledPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrolledPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrolledPanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK));
			scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
			scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
			scrolledPanel.getViewport().setOpaque(false);
			return scrolledPanel;
		}
		
		/**
		 * Builds one row per wrapper, stacked in a single grid column: the icon, the two-line name
		 * and type labels, then the equip and trade buttons. A final filler row takes all the
		 * vertical weight and pushes the rows to the top.
		 */
		private JPanel createItemsPanel(final ItemAttributeWrapper[] itemAttributeWrappers) {
			TransparentPanel itemsPanel = new TransparentPanel();
			itemsPanel.setOpaque(false);
			itemsPanel.setLayout(new GridBagLayout());
			itemsPanel.setBackground(java.awt.Color.BLACK);
			itemsPanel.setAlpha(TransparentPanel.TRANSPARENCY_DEFAULT);
			itemsPanel.setBorder(BorderFactory.createEmptyBorder());

			// One constraints object is reused for every add. GridBagLayout copies it on add, so
			// each field is set again before it is used.
			GridBagConstraints constraints = new GridBagConstraints();

			int row = 0;
			for (final ItemAttributeWrapper itemAttributeWrapper : itemAttributeWrappers) {
				final ItemAttribute itemAttribute = itemAttributeWrapper.getItemAttribute();
				final String attributeItemIconFileName = GameObjectAttributeHelper.getAttributeIconFilename(itemAttribute.getType());
				final ImageIcon itemAttributeIcon;
				try {
					itemAttributeIcon = SwingGameObjectAttributeIconFactory.loadIcon(attributeItemIconFileName, 32, 32);
				} catch (CannotLoadImageException e) {
					logger.error("Cannot load attribute's icon [" + attributeItemIconFileName + "]", e);
					// A row whose icon fails to load is skipped without advancing row, so no gap
					// is left; that wrapper gets no panel.
					continue;
				}
				final JTextArea typeLabel = itemAttributeWrapper.getTypeLabel();
				typeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
				MouseAdapter typeLabelAdapter = new DragInsensitiveMouseButtonClickAdapter(); 
				typeLabel.addMouseListener(typeLabelAdapter);
				typeLabel.addMouseMotionListener(typeLabelAdapter);
				// Hovering shows the look cursor; a click, wired further down, opens the item's
				// details.
				typeLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(final MouseEvent e) {
						typeLabel.setCursor(SwingGuiStyle.getLookActionCursor());
					}
					@Override
					public void mouseExited(final MouseEvent e) {
						typeLabel.setCursor(SwingGuiStyle.getDefaultCursor());
					}
				});
				final JTextArea descriptionLabel = itemAttributeWrapper.getDescriptionLabel();
				descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
				descriptionLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(final MouseEvent e) {
						descriptionLabel.setCursor(SwingGuiStyle.getLookActionCursor());
					}
					@Override
					public void mouseExited(final MouseEvent e) {
						descriptionLabel.setCursor(SwingGuiStyle.getDefaultCursor());
					}
				});
				itemAttributeWrapper.refreshItemLabel();
				final JLabel iconItemAttributeLabel = new JLabel(itemAttributeIcon);
				iconItemAttributeLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				MouseAdapter iconItemAttributeLabelAdapter = new DragInsensitiveMouseButtonClickAdapter(); 
				iconItemAttributeLabel.addMouseListener(iconItemAttributeLabelAdapter);
				iconItemAttributeLabel.addMouseMotionListener(iconItemAttributeLabelAdapter);
				iconItemAttributeLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(final MouseEvent e) {
						iconItemAttributeLabel.setCursor(SwingGuiStyle.getLookActionCursor());
					}
					@Override
					public void mouseExited(final MouseEvent e) {
						iconItemAttributeLabel.setCursor(SwingGuiStyle.getDefaultCursor());
					}
				});
				final JButton equipButton = itemAttributeWrapper.getEquipButton();
				// Each button handler plays a click sound, then runs the action for this row's
				// wrapper.
				equipButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						SwingEffectSoundClipFactory.playClick();
						actionEquipOrUnequip(itemAttributeWrapper);
					}
				});
				final JButton buyButton = itemAttributeWrapper.getBuyButton();
				buyButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						SwingEffectSoundClipFactory.playClick();
						actionBuyOrSell(itemAttributeWrapper);
					}
				});
				// One tooltip, built from the item's HTML description, is shared by both labels
				// and the icon.
				final String toolTipText = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(itemAttribute.getToolTipDescriptionHtml(null), itemAttribute.getType());
				typeLabel.setToolTipText(toolTipText);
				descriptionLabel.setToolTipText(toolTipText);
				iconItemAttributeLabel.setToolTipText(toolTipText);
				// One click handler opens the description dialog from either label or from the
				// icon.
				MouseAdapter itemDescriptionsMouseAdapter = new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						showItemDescriptionDialog(ItemsCachePanel.this._frame, itemAttribute);
					}
				};
				MouseAdapter typeLabelItemAdapter = new DragInsensitiveMouseButtonClickAdapter(); 
				typeLabel.addMouseListener(typeLabelItemAdapter);
				typeLabel.addMouseMotionListener(typeLabelItemAdapter);
				typeLabel.addMouseListener(itemDescriptionsMouseAdapter);
				MouseAdapter descriptionLabelAdapter = new DragInsensitiveMouseButtonClickAdapter(); 
				descriptionLabel.addMouseListener(descriptionLabelAdapter);
				descriptionLabel.addMouseMotionListener(descriptionLabelAdapter);
				descriptionLabel.addMouseListener(itemDescriptionsMouseAdapter);
				MouseAdapter iconItemAttributeLabelItemAdapter = new DragInsensitiveMouseButtonClickAdapter(); 
				iconItemAttributeLabel.addMouseListener(iconItemAttributeLabelItemAdapter);
				iconItemAttributeLabel.addMouseMotionListener(iconItemAttributeLabelItemAdapter);
				iconItemAttributeLabel.addMouseListener(itemDescriptionsMouseAdapter);
				final JPanel itemWrapperPanel = new JPanel();
				itemWrapperPanel.setOpaque(false);
				itemWrapperPanel.setLayout(new GridBagLayout());
				// Stored in the wrapper so that actionBuyOrSell can hide the whole row.
				itemAttributeWrapper.setItemWrapperPanel(itemWrapperPanel);
				constraints.gridx = 0; 
				constraints.gridy = 0;
				constraints.gridwidth = 1; 
				constraints.gridheight = 1;
				constraints.insets = new Insets(0, 10, 0, 10);
				constraints.anchor = GridBagConstraints.WEST;
				iconItemAttributeLabel.setPreferredSize(new Dimension(32, 32));
				itemWrapperPanel.add(iconItemAttributeLabel, constraints);
				final JPanel labelsPanel = new JPanel();
				labelsPanel.setOpaque(false);
				labelsPanel.setLayout(new GridLayout(2, 1));
				typeLabel.setPreferredSize(new Dimension(225, 23));
				labelsPanel.add(typeLabel);
				descriptionLabel.setPreferredSize(new Dimension(225, 15));
				labelsPanel.add(descriptionLabel);
				constraints.gridx = 1; 
				constraints.gridy = 0;
				constraints.gridwidth = 1; 
				constraints.gridheight = 1;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.insets = new Insets(10, 0, 0, 5);
				itemWrapperPanel.add(labelsPanel, constraints);
				final JPanel buttonsPanel = new JPanel();
				buttonsPanel.setOpaque(false);
				buttonsPanel.setLayout(new GridLayout(2, 1));
				buttonsPanel.add(equipButton);
				buttonsPanel.add(buyButton);
				constraints.gridx = 2; 
				constraints.gridy = 0;
				constraints.gridwidth = 1; 
				constraints.gridheight = 1;
				constraints.anchor = GridBagConstraints.CENTER;
				constraints.insets = new Insets(5, 0, 0, 35);
				itemWrapperPanel.add(buttonsPanel, constraints);
				constraints.gridx = 0; 
				// row is post-incremented, so each row lands one grid line lower, and the final
				// value becomes the filler's line.
				constraints.gridy = row++;
				constraints.gridwidth = 1; 
				constraints.gridheight = 1;
				constraints.weightx = 0;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.insets = new Insets(0, 0, 0, 0);
				constraints.anchor = GridBagConstraints.EAST;
				itemsPanel.add(itemWrapperPanel, constraints);
			}
			JPanel filler = new JPanel();
			filler.setOpaque(false);
			constraints.gridx = 0; 
			constraints.gridy = row;
			constraints.gridwidth = 1; 
			constraints.gridheight = 1;
			constraints.weightx = 0;
			constraints.weighty = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.anchor = GridBagConstraints.EAST;
			itemsPanel.add(filler, constraints);
			return itemsPanel;
		}
		
		/**
		 * Rows come from three sources: every item the unit carries, every cache item, and each
		 * shop item whose type is in neither. An owned item is marked as a shop item when the shop
		 * sells its type, so its row serves both selling and buying back. E.g. with the shop
		 * selling types A and B and the cache holding one A, the rows are that cached A, marked as
		 * shop, plus the shop's B.
		 */
		private ItemAttributeWrapper[] createItemAttributeWrappers(final GameObject gameObject, final ItemAttribute[] shopItems, boolean duringBattle, final CampaignTransferableData campaignData) {
			Set<String> shopItemTypes = new HashSet<String>();
			for (ItemAttribute shopItem : shopItems) {
				shopItemTypes.add(shopItem.getType());
			}
			List<ItemAttributeWrapper> allItemsAttributeWrappers = new ArrayList<ItemAttributeWrapper>();
			Set<String> ownedItemTypes = new HashSet<String>();
			for (ItemAttribute item : gameObject.getItemAttributes()) {
				allItemsAttributeWrappers.add(new ItemAttributeWrapper(item, gameObject, shopItems, duringBattle, campaignData, true, shopItemTypes.contains(item.getType())));
				ownedItemTypes.add(item.getType());
			}
			for (ItemAttribute item : campaignData.getItemsCache()) {
				allItemsAttributeWrappers.add(new ItemAttributeWrapper(item, gameObject, shopItems, duringBattle, campaignData, false, shopItemTypes.contains(item.getType())));
				ownedItemTypes.add(item.getType());
			}
			for (ItemAttribute item : shopItems) {
				if (!ownedItemTypes.contains(item.getType())) {
					allItemsAttributeWrappers.add(new ItemAttributeWrapper(item, gameObject, shopItems, duringBattle, campaignData, false, true));
				}
			}
			// Sorted by display name, and among equal names the equipped one comes first.
			// Collections.sort is stable, so other ties keep their source order.
			Collections.sort(allItemsAttributeWrappers, new Comparator<ItemAttributeWrapper>() {
				static final int EQUAL = 0;
				static final int AFTER = 1;
				static final int BEFORE = -1;

				@Override
				public int compare(final ItemAttributeWrapper itemA, final ItemAttributeWrapper itemB) {
					int result = itemA.getItemAttribute().getNameString().compareTo(itemB.getItemAttribute().getNameString());
					if (result != 0) return result;
					else if (itemA.getEquipped() != itemB.getEquipped()) {
						if (itemA.getEquipped()) return BEFORE; 
						else if (itemB.getEquipped()) return AFTER;
					} 
					return EQUAL;
				}
			});
			return allItemsAttributeWrappers.toArray(new ItemAttributeWrapper[0]);
		}
	}
	
	/**
	 * Opens a selection dialog listing the item's simulated attributes. It builds four parallel
	 * arrays with one slot per attribute: name, icon, HTML description, and the type as the
	 * returned value. A null attribute list gives an empty selection.
	 */
	public static void showItemDescriptionDialog(final SwingFullScreenFrame frame, final ItemAttribute item) {
		Attribute[] simulatedAttributes = item.getSimulatedAttributes(null);
		if (simulatedAttributes == null) simulatedAttributes = Attribute.EMPTY_ATTRIBUTES;
		String[] optionItems = new String[simulatedAttributes.length];
		for (int i = 0; i < simulatedAttributes.length; i++) optionItems[i] = simulatedAttributes[i].getNameString(); 
		
		IconObject[] optionIcons = new IconObject[simulatedAttributes.length];
		for (int i = 0; i < simulatedAttributes.length; i++) {
			optionIcons[i] = new IconObject(GameObjectAttributeHelper.getAttributeIconFilename(simulatedAttributes[i].getType()), IconObject.FACTORY_GAMEOBJECTATTRIBUTEICONFACTORY);
		}
		String[] optionDescriptions = new String[simulatedAttributes.length];
		for (int i = 0; i < simulatedAttributes.length; i++) {
			optionDescriptions[i] = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(simulatedAttributes[i].getToolTipDescriptionHtml(null), simulatedAttributes[i].getType());
		}
		String[] optionValues = new String[simulatedAttributes.length];
		for (int i = 0; i < simulatedAttributes.length; i++) optionValues[i] = simulatedAttributes[i].getType(); 
		final Attribute[] simulatedAttributesFinal = simulatedAttributes;
		String toolTipText = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(item.getToolTipDescriptionHtml(null), item.getType());
		SwingSelectionDialog.showButtonSelectionDialog(new RunnableAfterUpdate() {
			
			@Override
			public void runUpdate(Object[] update) {
				// Expects exactly one selected value, the attribute type, and shows that
				// attribute's description; any other update is ignored.
				if (update == null || update.length != 1) return;
				String selectedAttributeType = (String) update[0];
				Attribute selectedAttribute = null;
				// Looks the type up again; if several attributes share it, the first one wins.
				for (Attribute simulatedAttributeTmp : simulatedAttributesFinal) {
					if (simulatedAttributeTmp.getType().equals(selectedAttributeType)) {
						selectedAttribute = simulatedAttributeTmp;
						break;
					}
				}
				if (selectedAttribute != null) {
					String toolTipText = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(selectedAttribute.getToolTipDescriptionHtml(null), selectedAttribute.getType());
					SwingMessageDialog.showPlainMessage(frame, selectedAttribute.getNameString(), 
							toolTipText, false, SwingFontFactory.getDefaultTextFont(12, false, false, false));
				}
			}
		}, frame, 
				item.getNameString(), 
				toolTipText, null,
				optionItems, optionIcons, optionDescriptions, optionValues, 
				null, false);
	}
	
	/**
	 * Entry point: builds the panel and shows it as the frame's overlay titled ITEMS with OK
	 * options, passing runAfterSelection on to that overlay. A null shop list means no shop, but
	 * when the shop-all-items debug flag is on, every item attribute replaces the list.
	 */
	public static void showItemsCacheDialog(final SwingFullScreenFrame frame, final CampaignTransferableData campaignData, final ItemAttribute[] shopItems, final GameObject gameObject, boolean duringBattle, final RunnableAfterSelection runAfterSelection) {
		ItemAttribute[] shopItemsNotNull = (shopItems == null) ? Attribute.EMPTY_ITEMATTRIBUTES : shopItems; 
		if (FeatureManager.DEBUGSHOPALLITEMS_ENABLED.getValue().booleanValue()) {
			shopItemsNotNull = GameObjectAttributeFactory.getAllItemAttributes();
		}
		JPanel itemsCachePanel = new ItemsCachePanel(gameObject, shopItemsNotNull, campaignData, duringBattle, frame);
		frame.showOverlayPane(itemsCachePanel, "ITEMS", StringContainer.OK_OPTIONS, false, false, runAfterSelection, null);
		SwingEffectSoundClipFactory.playDialogOpen();
	}

	
}
