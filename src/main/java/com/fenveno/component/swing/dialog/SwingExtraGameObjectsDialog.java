/*
 * Builds a sideways-scrolling strip of unit portraits and a reserve overlay that swaps one unit
 * for another. populateTeamGameObjectsPanel rebuilds the strip from an array and sends left and
 * right clicks to a TeamGameObjectActions callback. In the exchange dialog, that callback
 * re-populates the strip after each selection or swap. The dialog works only on the arrays
 * returned by deepClone, keeps the current selection in an AtomicReference shared by its
 * callbacks, and passes those arrays to runAfterExchange only when "Exchange" is chosen.
 */
package com.fenveno.component.swing.dialog;

import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.DashedBorder;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingGameObjectPortraitFactory;
import com.fenveno.graphic.helper.DragInsensitiveMouseButtonClickAdapter;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.RunnableAfterObject;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.TeamGameObjectActions;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class SwingExtraGameObjectsDialog {
  private static final Logger logger = LoggerFactory.getLogger(SwingExtraGameObjectsDialog.class.getSimpleName());


  /**
   * Wraps the panel in a transparent, borderless 710x125 scroll pane with the horizontal bar
   * always shown and no vertical bar, so the strip scrolls sideways only. Both bars use the same
   * unit increment from the feature setting.
   */
  public static final JScrollPane createScrolledTeamGameObjectsPanel(JPanel innerTeamGameObjectsPanel) {
    JScrollPane scrolledTeamGameObjectsArrayPanel = new JScrollPane(innerTeamGameObjectsPanel);
    scrolledTeamGameObjectsArrayPanel.getVerticalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
    scrolledTeamGameObjectsArrayPanel.getHorizontalScrollBar().setUnitIncrement(FeatureManager.SCROLLPANE_SCROLLUNITS.getValue());
    scrolledTeamGameObjectsArrayPanel.setPreferredSize(new Dimension(710, 125));
    scrolledTeamGameObjectsArrayPanel.setOpaque(false);
    scrolledTeamGameObjectsArrayPanel.getViewport().setOpaque(false);
    scrolledTeamGameObjectsArrayPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrolledTeamGameObjectsArrayPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    scrolledTeamGameObjectsArrayPanel.setBorder(BorderFactory.createEmptyBorder());
    scrolledTeamGameObjectsArrayPanel.setViewportBorder(BorderFactory.createEmptyBorder());
    scrolledTeamGameObjectsArrayPanel.getViewport().setScrollMode(SwingDisplayManager.getPaneScrollMode(false));

    return scrolledTeamGameObjectsArrayPanel;
  }

  /**
   * Clears the panel and adds one 90x90 portrait label per array entry, in array order. Each entry
   * must be non-null. Labels are rebuilt from scratch, so callers re-run this after every change
   * to selection or order.
   */
  public static final void populateTeamGameObjectsPanel(JPanel teamGameObjectsPanel, GameObject[] teamGameObjects, GameObject selectedGameObject, int teamSize, TeamGameObjectActions teamGameObjectActions) {
    teamGameObjectsPanel.removeAll();
    teamGameObjectsPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 3, 0));
    Border unitIconBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    Border unitIconBorderSelected = BorderFactory.createCompoundBorder(new DashedBorder(SwingGuiStyle.getDefaultSelectionColor(), 2), BorderFactory.createEmptyBorder(2, 2, 2, 2));

    for (int i = 0; i < teamGameObjects.length; i++) {
      final GameObject gameObject = teamGameObjects[i];
      // Selection is matched by id, not by reference. A null selectedGameObject highlights
      // nothing.
      boolean selectedGameObjectFlag = selectedGameObject != null && teamGameObjects[i].getId() == selectedGameObject.getId();
      // For example, with teamSize 3, indices 3 and up are flagged as over the limit. The exchange
      // dialog passes Integer.MAX_VALUE / 2, so there only recovering units are flagged.
      boolean isOverLimit = i >= teamSize || gameObject.hasActiveAttribute(Recovery.TYPE, true);
      boolean isEvolvable = teamGameObjectActions.isEvolveable(gameObject);
      ImageIcon gameObjectIcon = SwingGameObjectPortraitFactory.loadIcon(gameObject, 90, 90, true, isOverLimit, isEvolvable, true);
      JLabel gameObjectLabel = new JLabel(gameObjectIcon);

      if (selectedGameObjectFlag) {
        gameObjectLabel.setBorder(unitIconBorderSelected);
      } else {
        gameObjectLabel.setBorder(unitIconBorder);
      }

      String toolTipText = "<html><body>" + gameObject.getInfoName() + "<br>";

      if (isOverLimit) {
        toolTipText += "Unit is over team size limit or recovering.<br>It will not be available in battle.<br>";
      }

      if (isEvolvable) {
        toolTipText += "Unit can be evolved to higher level.<br><i>It is adviced to evolve all available units.</i><br>";
      }

      toolTipText += "<i>(To swap units, select first unit and then right-click</i><br>" +
                     "<i>on second unit. Heroes cannot be swapped.)</i><br>" +
                     "</body></html>";

      gameObjectLabel.setToolTipText(toolTipText);
      MouseAdapter mouseAdapter = new DragInsensitiveMouseButtonClickAdapter();
      gameObjectLabel.addMouseListener(mouseAdapter);
      gameObjectLabel.addMouseMotionListener(mouseAdapter);

      // The left button selects this unit and passes whether it was already selected. Any other
      // button asks to exchange the current selection with this unit, but only when something is
      // selected and it is not this unit. Both flags are captured when the panel is built, not
      // when the click happens.
      gameObjectLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent me) {
          if (me.getButton() == MouseEvent.BUTTON1) {
            teamGameObjectActions.select(gameObject, selectedGameObjectFlag);
          } else {
            if (!selectedGameObjectFlag && selectedGameObject != null) {
              teamGameObjectActions.exchange(selectedGameObject, gameObject);
            }
          }
        }

        // The exchange cursor is shown only when a different unit is selected and neither unit is
        // a Hero. In every other case the look cursor is shown.
        @Override
        public void mouseEntered(MouseEvent me) {
          if (selectedGameObject == null) {
            teamGameObjectsPanel.setCursor(SwingGuiStyle.getLookActionCursor());
          } else if (selectedGameObjectFlag) {
            teamGameObjectsPanel.setCursor(SwingGuiStyle.getLookActionCursor());
          } else if (selectedGameObject.hasActiveAttribute(Hero.TYPE, true) || gameObject.hasActiveAttribute(Hero.TYPE, true)) {
            teamGameObjectsPanel.setCursor(SwingGuiStyle.getLookActionCursor()); // gameObject exchange cannot be done with hero
          } else {
            teamGameObjectsPanel.setCursor(SwingGuiStyle.getExchangeActionCursor());
          }
        }

        // The cursor is set on the whole panel, so leaving any label restores the default cursor.
        @Override
        public void mouseExited(MouseEvent me) {
          teamGameObjectsPanel.setCursor(SwingGuiStyle.getDefaultCursor());
        }
      });

      teamGameObjectsPanel.add(gameObjectLabel);
      // The panel may already be visible, so the layout must be redone after removeAll and each
      // add.
      teamGameObjectsPanel.revalidate();
      teamGameObjectsPanel.repaint();
    }
  }

  /**
   * An empty reserve shows a message and returns without calling runAfterExchange. Otherwise the
   * reserve strip opens as an overlay with the first unit preselected.
   */
  public static void showExchangeGameObjectsDialog(final SwingFullScreenFrame frame, final GameObject oldGameObject, GameObject[] teamGameObjects, RunnableAfterExchange runAfterExchange) {
    if (teamGameObjects.length == 0) {
      SwingMessageDialog.showPlainMessage(frame, "RESERVE", "No units in reserve.", false, null);

      return;
    }

    // From here on, every swap, id change and selection acts on these returned objects, never on
    // the caller's parameters.
    final GameObject[] clonedTeamGameObjects = SystemServicesFactory.getInstance().deepClone(teamGameObjects);
    final GameObject clonedOldGameObject = SystemServicesFactory.getInstance().deepClone(oldGameObject);
    // The anonymous classes need shared mutable state that effectively-final locals cannot hold.
    // runAfterObject and the actions refer to each other, so the actions are stored in this
    // reference after runAfterObject is created.
    final AtomicReference<TeamGameObjectActions> teamGameObjectsActionsRef = new AtomicReference<TeamGameObjectActions>();
    final AtomicReference<GameObject> selectedGameObjectRef = new AtomicReference<GameObject>();
    final JPanel innerTeamGameObjetsPanel = new JPanel();
    innerTeamGameObjetsPanel.setOpaque(false);
    final JScrollPane scrolledTeamGameObjectsPanel = SwingExtraGameObjectsDialog.createScrolledTeamGameObjectsPanel(innerTeamGameObjetsPanel);

    final RunnableAfterObject<GameObject> runAfterObject = new RunnableAfterObject<GameObject>() {

      // Records the new selection, then rebuilds the strip so the dashed border moves to it.
      public void runObject(GameObject selectedGameObject) {
        selectedGameObjectRef.set(selectedGameObject);
        SwingExtraGameObjectsDialog.populateTeamGameObjectsPanel(innerTeamGameObjetsPanel, clonedTeamGameObjects, selectedGameObject, Integer.MAX_VALUE / 2, teamGameObjectsActionsRef.get());
      }

    };

    teamGameObjectsActionsRef.set(new TeamGameObjectActions() {

      public boolean isEvolveable(GameObject gameObject) {
        return false; // no unit can be evolved from this dialog
      }

      // Returns false for any Hero or for an object not in the cloned array. Otherwise it swaps
      // the two slots and redraws the strip, keeping the current selection.
      public boolean exchange(GameObject gameObjectA, GameObject gameObjectB) {
        if (gameObjectA.hasActiveAttribute(Hero.TYPE, true) == true || gameObjectB.hasActiveAttribute(Hero.TYPE, true) == true) {
          return false; // gameObject exchange cannot be done with heroes
        }

        logger.debug("Exchange gameObjects");
        SwingEffectSoundClipFactory.playClick();
        int indexA = indexOf(gameObjectA);
        int indexB = indexOf(gameObjectB);

        if (indexA >= 0 && indexB >= 0) {
          GameObject tmp = clonedTeamGameObjects[indexA];
          clonedTeamGameObjects[indexA] = clonedTeamGameObjects[indexB];
          clonedTeamGameObjects[indexB] = tmp;
          runAfterObject.runObject(selectedGameObjectRef.get());
          return true;
        }

        return false;
      }

      // Clicking the already selected unit selects it again; it does not deselect it.
      public boolean select(GameObject gameObject, boolean selectedGameObject) {
        SwingEffectSoundClipFactory.playClick();
        runAfterObject.runObject(gameObject);

        return true;
      }

      // Matches by reference, so only objects taken from clonedTeamGameObjects are found.
      private int indexOf(GameObject gameObject) {
        for (int i = 0; i < clonedTeamGameObjects.length; i++) {
          if (gameObject == clonedTeamGameObjects[i]) {
            return i;
          }
        }

        // this is not a team gameObject
        return -1;
      }
    });

    // Index 0 exists because an empty array returned early.
    runAfterObject.runObject(clonedTeamGameObjects[0]);

    // Only the "Exchange" option acts. Any other option does nothing in this callback.
    frame.showOverlayPane(scrolledTeamGameObjectsPanel, "RESERVE", StringContainer.EXCHANGE_CANCEL_OPTIONS, false, false,
      new RunnableAfterSelection() {

        public void runSelection(String option) {
          if ("Exchange".equals(option)) {
            GameObject newGameObject = selectedGameObjectRef.get();
            if (newGameObject == null) return;

            if (newGameObject.hasActiveAttribute(Recovery.TYPE, true)) {
              // gameObject cannot participate in a battle when recovery is in progress
              SwingMessageDialog.showWarningMessage(frame, "Recovering units cannot participate in a battle.");
              return;
            }

            // The selection is found by reference. If it is not one of the clones, nothing
            // happens.
            int index = -1;

            for (int i = 0; i < clonedTeamGameObjects.length; i++) {
              if (newGameObject == clonedTeamGameObjects[i]) {
                index = i;
                break;
              }
            }

            if (index < 0) return;

            // For example, with clones [A,B,C], B selected and O as the outgoing unit, the array
            // becomes [A,O,C] and B is returned as the new unit. O then takes B's id and B takes
            // O's id, so each id stays with its slot.
            clonedTeamGameObjects[index] = clonedOldGameObject;
            clonedOldGameObject.refreshGameObject();
            newGameObject.refreshGameObject();

            long tmpId = clonedOldGameObject.getId();
            clonedOldGameObject.setId(newGameObject.getId());
            newGameObject.setId(tmpId);
            runAfterExchange.runAfterExchange(newGameObject, clonedTeamGameObjects);
            return;
          }
        }
      }, null
    );

    // The sound plays after the overlay has been requested.
    SwingEffectSoundClipFactory.playDialogOpen();
  }
}
