/*
 * Shows a bestiary overlay of known units. showKnownGameObjectsDialog turns type names into
 * GameObjects, drops static ones and any that fail to load, and sorts the rest by name. It then
 * shows a plain message when none remain, or opens KnownGameObjectsPane in the frame's overlay.
 * The pane sets a scrollable column of names beside a wrapper panel; clicking a name rebuilds the
 * wrapper's content with that object's full info panel. The first object is shown after the
 * constructor has returned.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.ComponentHelper;
import com.fenveno.component.swing.TransparentPanel;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.text.StringContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SwingBestiaryDialog {

	/**
	 * Panel listing known GameObject names next to the info of the selected one.
	 */
	static class KnownGameObjectsPane extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Handed to SwingGameObjectDialog each time an info panel is built.
		 */
		private final SwingFullScreenFrame _frame;

		private final GameObject[] _gameObjects;

		/**
		 * Holds one info panel at a time; populateGameObjectInfoPanelWrapper replaces its content
		 * on each selection.
		 */
		private JPanel _gameObjectInfoPanelWrapper;

		public KnownGameObjectsPane(final GameObject[] gameObjects, final SwingFullScreenFrame frame) {
			super();
			setLayout(new GridBagLayout());
			// The width 500 matches the parts: 195 for the list, 5 of right inset and 300 for the
			// info wrapper, all 430 high.
			setPreferredSize(new Dimension(500, 430));
			setOpaque(false);
			_frame = frame;
			_gameObjects = gameObjects;

			final GridBagConstraints constraints = new GridBagConstraints();
			final JScrollPane namesListPane = createGameObjectsListPanel(_gameObjects);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(0, 0, 0, 5);
			constraints.anchor = GridBagConstraints.WEST;
			add(namesListPane, constraints);

			// Actual game object info
			_gameObjectInfoPanelWrapper = createGameObjectInfoPanelWrapper();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(0, 0, 0, 0);
			add(_gameObjectInfoPanelWrapper, constraints);

			// Populate with the first game object
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					populateGameObjectInfoPanelWrapper(gameObjects[0]);
				}
			});
		}

		private JPanel createGameObjectInfoPanelWrapper() {
			JPanel gameObjectInfoPanelWrapper = new JPanel();
			gameObjectInfoPanelWrapper.setPreferredSize(new Dimension(300, 430));
			gameObjectInfoPanelWrapper.setBorder(BorderFactory.createEmptyBorder());
			gameObjectInfoPanelWrapper.setOpaque(false);
			gameObjectInfoPanelWrapper.setBorder(BorderFactory.createEmptyBorder());
			return gameObjectInfoPanelWrapper;
		}

		/**
		 * Builds a fresh info panel and swaps it in. removeAll drops the previous panel so the
		 * wrapper keeps a single child, and the default constraints center it. revalidate and then
		 * repaint are needed because the children changed after layout.
		 */
		private void populateGameObjectInfoPanelWrapper(final GameObject gameObject) {
			final JPanel gameObjectFullInfoPanel = SwingGameObjectDialog.createGameObjectFullInfoPanel(_frame, gameObject, false, true, null);
			gameObjectFullInfoPanel.setBorder(BorderFactory.createEmptyBorder());
			_gameObjectInfoPanelWrapper.setLayout(new GridBagLayout());
			_gameObjectInfoPanelWrapper.removeAll();
			final GridBagConstraints constraints = new GridBagConstraints();
			_gameObjectInfoPanelWrapper.add(gameObjectFullInfoPanel, constraints);
			_gameObjectInfoPanelWrapper.revalidate();
			_gameObjectInfoPanelWrapper.repaint();
		}

		/**
		 * Builds one clickable name row per object in grid column 0, adds a filler row, and wraps
		 * them in a scroll pane sized to the left column.
		 */
		private JScrollPane createGameObjectsListPanel(final GameObject[] gameObjects) {
			final TransparentPanel namesPanel = new TransparentPanel();
			namesPanel.setOpaque(false);
			namesPanel.setLayout(new GridBagLayout());
			namesPanel.setBackground(Color.BLACK);
			// setAlpha resets opacity itself, overriding the setOpaque(false) above. The panel stays
			// non-opaque at any transparency.
			namesPanel.setAlpha(TransparentPanel.TRANSPARENCY_DEFAULT);
			namesPanel.setBorder(BorderFactory.createEmptyBorder());

			// Insert all names
			final GridBagConstraints constraints = new GridBagConstraints();
			int row = 0;
			for (final GameObject gameObject : gameObjects) {
				final JTextArea nameLabel = ComponentHelper.createOutlinedSingleLineTextArea(gameObject.getName(), 12, true);
				nameLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
				final MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
				nameLabel.addMouseListener(mouseAdapter);
				nameLabel.addMouseMotionListener(mouseAdapter);

				// Each row's listener captures its own loop object, so a click on row n shows the
				// nth sorted object. Hovering swaps to the look cursor and back.
				nameLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent e) {
						nameLabel.setCursor(SwingGuiStyle.getLookActionCursor());
					}

					@Override
					public void mouseExited(MouseEvent e) {
						nameLabel.setCursor(SwingGuiStyle.getDefaultCursor());
					}

					@Override
					public void mouseClicked(MouseEvent e) {
						// Sound
						SwingEffectSoundClipFactory.playClick();
						// Update game object info panel :)
						populateGameObjectInfoPanelWrapper(gameObject);
					}
				});

				// The same constraints object is reused for every row, so each field is set again.
				// weightx 1 with horizontal fill stretches names to the list width, and weighty 0
				// keeps rows at their preferred height.
				constraints.gridx = 0;
				constraints.gridy = row++;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 1;
				constraints.weighty = 0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = new Insets(0, 5, 0, 0);
				constraints.anchor = GridBagConstraints.WEST;
				namesPanel.add(nameLabel, constraints);
			}

			// Add vertical filler
			final JPanel filler = new JPanel();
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
			namesPanel.add(filler, constraints);

			final JScrollPane scrolledPanel = new JScrollPane(namesPanel);
			scrolledPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrolledPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue().intValue());
			scrolledPanel.setOpaque(false);
			scrolledPanel.setPreferredSize(new Dimension(195, 430));
			scrolledPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrolledPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scrolledPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			scrolledPanel.setViewportBorder(BorderFactory.createEmptyBorder());
			scrolledPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));
			// The scroll pane and viewport are non-opaque so the translucent names panel, not a
			// solid viewport background, shows over what lies behind.
			scrolledPanel.getViewport().setOpaque(false);
			return scrolledPanel;
		}

	}

	public static final void showKnownGameObjectsDialog(final SwingFullScreenFrame frame, final String[] knownGameObjectTypes) {
		final List<GameObject> knownGameObjectTypesList = new ArrayList<GameObject>();
		for (String type : knownGameObjectTypes) {
			// Any exception while resolving or checking a type, including one from a null factory
			// result, is swallowed and that type is skipped.
			try {
				final GameObject gameObject = GameObjectFactory.getGameObjectCached(type);
				if (!gameObject.isStatic()) {
					knownGameObjectTypesList.add(gameObject);
				}
			} catch (Exception e) {
			}
		}
		// toArray returns a new array when the list has entries, and the given empty array
		// otherwise.
		final GameObject[] knownGameObjects = knownGameObjectTypesList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		GameObjectHelper.sortByName(knownGameObjects);
		// An empty result shows a message instead of the pane, which also keeps the pane's index 0
		// access valid.
		if (knownGameObjects.length == 0) {
			SwingMessageDialog.showPlainMessage(frame, "BESTIARY", "No known units yet.", false, null);
		} else {
			final JPanel knownGameObjectsPane = new KnownGameObjectsPane(knownGameObjects, frame);
			frame.showOverlayPane(knownGameObjectsPane, "BESTIARY", StringContainer.OK_OPTIONS, false, false, null, null);
			SwingEffectSoundClipFactory.playDialogOpen();
		}
	}

}
