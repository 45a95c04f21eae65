/*
 * Presents a battle in a Swing frame and turns player input into events for the battle engine.
 * Engine events enter processEvent, which handles them at once or queues them behind running
 * animations, then dispatches by type to processEventImmediately overloads that open dialogs,
 * refresh panes, play sounds or write saves. Clicks and key presses become action events sent
 * through _engine.processEvent, and dialog answers are written into the event that asked for them
 * before it is re-sent. Selection mode is shared state: startSelectionMode fills the fields
 * painting reads through getters, and endSelectionMode, cancelSelectionMode or
 * restartSelectionMode clear them.
 */
package com.fenveno.controller.gui.swing;

import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.animation.processor.AnimationEventProcessor;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.awt.Rectangle;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.component.swing.dialog.RunnableAfterExchange;
import com.fenveno.component.swing.dialog.SwingConfigurationDialog;
import com.fenveno.component.swing.dialog.SwingExtraGameObjectsDialog;
import com.fenveno.component.swing.dialog.SwingFileDialog;
import com.fenveno.component.swing.dialog.SwingGameObjectDialog;
import com.fenveno.component.swing.dialog.SwingItemsCacheDialog;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingPresentationDialog;
import com.fenveno.component.swing.dialog.SwingSelectionDialog;
import com.fenveno.component.swing.dialog.SwingStatusMonitorDialog;
import com.fenveno.component.swing.dialog.SwingTeamSelectionDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.controller.base.BattleControllerImpl;
import com.fenveno.controller.gui.clipbounds.ClipBoundsTransformer;
import com.fenveno.controller.gui.paintable.PaintableGameObjectHud;
import com.fenveno.controller.gui.paintable.PaintableGameObjectHudName;
import com.fenveno.controller.gui.paintable.PaintableGameObjectOutline;
import com.fenveno.controller.gui.paintable.PaintableGameObjectSprite;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.frame.SwingBattleBoardFrame;
import com.fenveno.controller.gui.swing.frame.SwingDisplayScaleDialog;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AcidSpitRangedAttack;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.DeathRayRangedAttack;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.KnifeThrowRangedAttack;
import com.fenveno.domain.attribute.LaserRayRangedAttack;
import com.fenveno.domain.attribute.LongRangedAttack;
import com.fenveno.domain.attribute.MediumRangedAttack;
import com.fenveno.domain.attribute.MultiKnifeThrowRangedAttack;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.RepairSpell;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.StoneThrowRangedAttack;
import com.fenveno.domain.attribute.ThrowScreamingSkullSpell;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.ShowBestiaryAnimationEvent;
import com.fenveno.event.animation.ShowTutorialAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;
import com.fenveno.event.battleboard.AddGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.event.battleboard.NewBattleBoardEvent;
import com.fenveno.event.battleboard.RemoveGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateMusicSoundClipNameBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainAreaBattleBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainEffectsBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent;
import com.fenveno.event.battleboard.base.BattleBoardEvent;
import com.fenveno.event.battleboard.base.GameObjectBoardEvent;
import com.fenveno.event.controller.EndTurnActionEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.controller.SelectQuickActionSelectionActionEvent;
import com.fenveno.event.controller.ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent;
import com.fenveno.event.controller.ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent;
import com.fenveno.event.controller.ShowGameObjectPlayerMenuActionEvent;
import com.fenveno.event.controller.ShowGameObjectRotateAreaActionEvent;
import com.fenveno.event.controller.ShowPlayerMenuActionEvent;
import com.fenveno.event.controller.ShutdownControllerActionEvent;
import com.fenveno.event.controller.base.ControllerActionEvent;
import com.fenveno.event.flow.EndBattleGameFlowEvent;
import com.fenveno.event.flow.NextTurnGameFlowEvent;
import com.fenveno.event.flow.base.GameFlowEvent;
import com.fenveno.event.interaction.ChangeGuiStyleInteractionEvent;
import com.fenveno.event.interaction.ConfirmExitBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.EquipItemsGameObjectInteractionEvent;
import com.fenveno.event.interaction.ExchangeGameObjectInteractionEvent;
import com.fenveno.event.interaction.FocusOnGameObjectInteractionEvent;
import com.fenveno.event.interaction.LoadAIMemoryInteractionEvent;
import com.fenveno.event.interaction.SaveTerrainImageInteractionEvent;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.event.interaction.SelectPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.ShowDisplayScaleDialogInteractionEvent;
import com.fenveno.event.interaction.ShowInfoGameObjectInteractionEvent;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.event.interaction.ShowOptionsDialogInteractionEvent;
import com.fenveno.event.interaction.ShutdownControllerInteractionEvent;
import com.fenveno.event.interaction.UndoGameObjectActionInteractionEvent;
import com.fenveno.event.interaction.base.InputFieldsDialogInteractionEvent;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.fenveno.event.interaction.base.QuestionInteractionEvent;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.InvalidLicenseKeyException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterResult;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.RunnableAfterUpdate;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Swing side of BattleControllerImpl; every user decision leaves this class as an event passed to
 * _engine.processEvent(this, ...), and the board it shows is the _battleBoard held by the base
 * class.
 */
public class SwingBattleController extends BattleControllerImpl {

  private static final Logger logger = LoggerFactory.getLogger(SwingBattleController.class.getSimpleName());

  /**
   * Button codes that the frame passes to mouseClicked; MOUSE_BUTTON_NONE matches none of its
   * branches, so such a call only refreshes focus and repaints.
   */
  public final static int MOUSE_BUTTON_NONE = 0;
  public final static int MOUSE_BUTTON_LEFT = 1;
  public final static int MOUSE_BUTTON_RIGHT = 2;

  /**
   * Double clicks arrive as their own codes; a left double click is handled exactly like a left
   * click, while a right double click has its own branch.
   */
  public final static int MOUSE_BUTTON_LEFT_DOUBLE_CLICK = 3;
  public final static int MOUSE_BUTTON_RIGHT_DOUBLE_CLICK = 4;

  /**
   * Sentinel for "no object"; the code also treats any negative id as none (hover tests id < 0,
   * the attack-sound check tests id >= 0).
   */
  public final static int GAMEOBJECTID_NONE = -1;

  /**
   * File-name prefixes for automatic saves; autoSaveRotation only matches names starting with
   * AUTOSAVE_TAG, so victory saves are never deleted by rotation.
   */
  private final static String VICTORYSAVE_TAG = "Victory";
  private final static String AUTOSAVE_TAG = "Autosave";
  
  /**
   * Starts true in the constructor and becomes false after the first autosave or victory save that
   * fails with an IOException; from then on both save types return without writing for the rest of
   * this controller's life.
   */
  private boolean _autoSaveEnabled;
  
  /**
   * Created in the constructor; methods that may run late, such as forceGuiRefresh, showError and
   * processEventSequenced, test it for null and then skip their work.
   */
  protected SwingBattleBoardFrame _battleBoardFrame;
  
  // Focused game object 
  protected long _focusedGameObjectId = GAMEOBJECTID_NONE;
  /**
   * Object whose move and attack reach is drawn while the pointer rests on it; only
   * setHoverGameObject changes it.
   */
  protected long _hoverGameObjectId = GAMEOBJECTID_NONE;
  /**
   * Hover areas are kept already scaled to frame units (meters times getUnitsPerMeter), so
   * painting can draw them without converting; null means nothing to draw.
   */
  protected AreaX _hoverMoveArea = null;
  protected AreaX _hoverRangedAttackArea = null;
  /**
   * Guard for setHoverGameObject: a call made while another computation is running returns at once
   * and is dropped, not queued.
   */
  protected AtomicBoolean _hoverDisplayComputing = new AtomicBoolean(false);
  /**
   * Cached result of getBattleBoardMarkerColor; reset to null whenever a board-level event reloads
   * the board so the next read picks up the new board's color.
   */
  protected Color _battleBoardMarkerColor;
  
  // Selection event parameters
  protected SelectActionCoordinatesAndTargetInteractionEvent _awaitingSelectionEvent;
  /**
   * True only between startSelectionMode and the next endSelectionMode or cancelSelectionMode;
   * while true, _awaitingSelectionEvent is always set, which endSelectionMode relies on.
   */
  protected boolean _selectionMode;
  /**
   * Result of a selection: either an object id with null coordinates, or coordinates in meters
   * with GAMEOBJECTID_NONE, depending on what the click hit.
   */
  protected long _selectedGameObjectId = GAMEOBJECTID_NONE;
  protected Coordinates _selectedCooridinates = null;
  /**
   * Color for the marked area during selection; taken from the event, or red when the event gives
   * none.
   */
  protected Color _markerColor;
  /**
   * Both areas are scaled to frame units when selection starts, so click points are multiplied by
   * getUnitsPerMeter before being tested against them.
   */
  protected AreaX _selectableCoordinatesArea = null;
  protected AreaX _markedArea = null;
  /**
   * Copied from the event's isMarkedChain flag and cleared to false whenever selection ends or is
   * canceled.
   */
  protected boolean _markedChain = false;
  /**
   * These lists are cleared and refilled in place and the fields are never reassigned, so lists
   * handed out by the getters stay current; copy-on-write lists let a reader iterate a snapshot
   * while they are rebuilt.
   */
  protected List<Long> _selectableGameObjectIdsList = new CopyOnWriteArrayList<Long>();
  protected List<Long> _markedGameObjectIdsList = new CopyOnWriteArrayList<Long>();
  /**
   * The text, backstab and multi-attack lists are filled in the same order as the event's arrays,
   * so entries match by index with _markedGameObjectIdsList only as far as the event's arrays do.
   */
  protected List<String> _markedGameObjectTextsList = new CopyOnWriteArrayList<String>();
  protected List<Boolean> _markedGameObjectBackstabsList = new CopyOnWriteArrayList<Boolean>();
  protected List<Boolean> _markedGameObjectMultiAttacksList = new CopyOnWriteArrayList<Boolean>();

  /**
   * Dispatches interaction events by type. Dialog branches share one pattern: the dialog runs a
   * callback, a null or empty answer means the player dismissed it and nothing is sent, otherwise
   * the answer is stored in the same event object, which goes back to the engine. Event types that
   * match no branch raise UnsupportedEventException.
   */
  @Override
  protected void processEventImmediately(InteractionEvent event)
      throws
        UnsupportedEventException,
        InterruptedException,
        UnknownGameObjectException {
    // Every branch needs the frame as dialog parent, so a missing frame fails here before any
    // event-specific work.
    if (_battleBoardFrame == null) {
      throw new IllegalStateException("Cannot process InteractionEvent [" + event + "]. BattleBoardFrame not initialized.");
    }
    // TODO the rest of these should be moved in separate closures
    // TODO separate all events in ActionEvents / ControllerEvents like in ControllerActionEvent
    if (event instanceof ShowInfoGameObjectInteractionEvent) {
      // Show GameObject info
      ShowInfoGameObjectInteractionEvent showInfoGameObjectInteractionEvent = (ShowInfoGameObjectInteractionEvent)event;
      // An id unknown to the board throws UnknownGameObjectException out of this method, and no
      // dialog opens.
      GameObject gameObject = _battleBoard.getGameObject(showInfoGameObjectInteractionEvent.getGameObjectId());
      // Own-team objects, and all objects for editors and observers, get the full info view;
      // isEditor is always false in this class.
      boolean isFriend = getTeamId().equals(gameObject.getBattleTeamId()) || isEditor() || isObserver();
      SwingGameObjectDialog.showGameObjectFullInfoDialog(_battleBoardFrame, gameObject, isFriend, null);
    } else if (event instanceof FocusOnGameObjectInteractionEvent) {
      // Focus on GameObject
      FocusOnGameObjectInteractionEvent focusOnGameObjectInteractionEvent = (FocusOnGameObjectInteractionEvent)event;
      focusOnGameObject(focusOnGameObjectInteractionEvent.getGameObjectId());
    } else if (event instanceof ShowMessageInteractionEvent) {
      // SHOW MESSAGE
      ShowMessageInteractionEvent showMessageInteractionEvent = (ShowMessageInteractionEvent)event;
      // Scrolled messages open as a scrollable "Hint" dialog; others open as a custom message with
      // the faction icon and an empty title.
      boolean scrolled = showMessageInteractionEvent.isScrolled();
      String effectSoundFile = showMessageInteractionEvent.getEffectSoundFile();
      // The sound starts asynchronously, so it plays while the dialog is showing.
      if (effectSoundFile != null) {
        SwingEffectSoundClipFactory.playSoundClipAsync(effectSoundFile);
      }
      if (scrolled) {
        SwingMessageDialog.showScrolledPlainMessage(_battleBoardFrame, "Hint", showMessageInteractionEvent.getMessage(), true);
      } else {
        SwingMessageDialog.showCustomMessage(_battleBoardFrame, "", showMessageInteractionEvent.getMessage(), SwingGuiStyle.getFactionIcon(), true);
      }
    } else if (event instanceof SelectMenuOptionInteractionEvent) {
      // Select game menu option
      final SelectMenuOptionInteractionEvent selectOptionInteractionEvent = (SelectMenuOptionInteractionEvent)event;
      // Callback for both selection dialogs: the dialog's Object[] answer is cast to String[] and
      // stored as the selected options; a null answer leaves the event unsent.
      RunnableAfterUpdate selectionMenuRunnable = new RunnableAfterUpdate() {
        @Override
        public void runUpdate(Object[] update) {
          if (update != null) {
            selectOptionInteractionEvent.setSelectedOptions((String[])update);
            _engine.processEvent(SwingBattleController.this, selectOptionInteractionEvent);
          }
        }  
      };
      // Overlay panes are removed first so the selection dialog is not stacked on top of another
      // overlay.
      _battleBoardFrame.removeAllOverlayPanes();
      String[] descriptions = selectOptionInteractionEvent.getOptionDescriptions();
      String[] values = selectOptionInteractionEvent.getOptionValues();
      // Each description is rewritten in place with its matching value at the same index, so
      // values must be non-null and at least as long as descriptions; a shorter values array would
      // throw ArrayIndexOutOfBoundsException.
      if (descriptions != null) {
        for (int i = 0; i < descriptions.length; i++) {
          descriptions[i] = SwingGameObjectAttributeIconFactory.iconizeAttributeToolTipDescriptionHtlm(descriptions[i], values[i]);
        }
      }
      // A limit above one gets a check-box dialog bounded by that limit; a limit of one, zero or
      // less gets a button dialog where one press is the answer.
      if (selectOptionInteractionEvent.getSelectedOptionsLimit() > 1) {
        // Multiple selection
        SwingSelectionDialog.showCheckBoxSelectionDialog(
            selectionMenuRunnable,
            _battleBoardFrame, // Parent component
            selectOptionInteractionEvent.getTitle(),
            selectOptionInteractionEvent.getMessage(),
            null, // default header icon
            selectOptionInteractionEvent.getOptionItems(), // Names
            selectOptionInteractionEvent.getOptionIcons(), // Icons
            selectOptionInteractionEvent.getOptionDescriptions(), // Descriptions
            selectOptionInteractionEvent.getOptionValues(), // Values
            selectOptionInteractionEvent.getOptionStatuses(), // Default option selection
            selectOptionInteractionEvent.getOptionEnablities(),
            selectOptionInteractionEvent.getSelectedOptionsLimit(), // Selection limit
            true,
            false,
            true // Enable Options
         );
      } else {
        // Single selection
        SwingSelectionDialog.showButtonSelectionDialog(
            selectionMenuRunnable,
            _battleBoardFrame, // Parent component
            selectOptionInteractionEvent.getTitle(),
            selectOptionInteractionEvent.getMessage(),
            null, // default header icon
            selectOptionInteractionEvent.getOptionItems(), // Names
            selectOptionInteractionEvent.getOptionIcons(), // Icons
            selectOptionInteractionEvent.getOptionDescriptions(), // Descriptions
            selectOptionInteractionEvent.getOptionValues(), // Values
            selectOptionInteractionEvent.getOptionEnablities(),
            true // Enable Options
         );
      }
      // The open sound plays for both dialog kinds once the dialog call returns.
      SwingEffectSoundClipFactory.playDialogOpen();
    } else if (event instanceof QuestionInteractionEvent) {
      // Question
      _battleBoardFrame.invokeAfterBattleBoardLoaded(new Runnable() {
        @Override
        public void run() {
          final QuestionInteractionEvent questionDialogInteractionEvent = (QuestionInteractionEvent)event;
          _battleBoardFrame.removeAllOverlayPanes();
          SwingSelectionDialog.showYesNoDialog(
            _battleBoardFrame,
            questionDialogInteractionEvent.getTitle(),
            questionDialogInteractionEvent.getMessage(),
            false, true, new RunnableAfterSelection() {
                @Override
                public void runSelection(String option) {
                  if (option != null) {
                    questionDialogInteractionEvent.setSelectedOption(option);
                    _engine.processEvent(SwingBattleController.this, questionDialogInteractionEvent);
                  }
                }
            }
          );
        }
      });
    } else if (event instanceof InputFieldsDialogInteractionEvent) {
      // Input Fields Dialog
      final InputFieldsDialogInteractionEvent inputFieldsDialogInteractionEvent = (InputFieldsDialogInteractionEvent)event;
      // Edited field values come back as an Object[] and replace the event's field values before
      // it is re-sent; null means canceled.
      SwingSelectionDialog.showInputSelectionDialog(
        new RunnableAfterUpdate() {
          @Override
          public void runUpdate(Object[] update) {
            if (update != null) {
              inputFieldsDialogInteractionEvent.setNewFieldValues(update);
              _engine.processEvent(SwingBattleController.this, inputFieldsDialogInteractionEvent);
            }
          }  
        },
        _battleBoardFrame, // Parent component
        inputFieldsDialogInteractionEvent.getTitle(),
        inputFieldsDialogInteractionEvent.getMessage(),
        null, // default header icon
        inputFieldsDialogInteractionEvent.getFieldItems(), // Names
        inputFieldsDialogInteractionEvent.getFieldDescriptions(), // Descriptions
        inputFieldsDialogInteractionEvent.getFieldValues(), // Values
        inputFieldsDialogInteractionEvent.getFieldEnabilities(),
        inputFieldsDialogInteractionEvent.getFieldEditabilities(),
        inputFieldsDialogInteractionEvent.isShowFieldTypes(), // show field types
        true // Enable Options
     );
    } else if (event instanceof SelectActionCoordinatesAndTargetInteractionEvent) {
      // Selection
      startSelectionMode((SelectActionCoordinatesAndTargetInteractionEvent)event);
      // Repaints at once so the selectable and marked areas just stored appear without waiting for
      // the next paint.
      forceGuiRefresh();
    } else if (event instanceof ShowOptionsDialogInteractionEvent) {
      // Options and display-scale dialogs send nothing back to the engine from here.
      SwingConfigurationDialog.showConfigurationDialog(_battleBoardFrame, null);
      SwingEffectSoundClipFactory.playDialogOpen();
    } else if (event instanceof ShowDisplayScaleDialogInteractionEvent) {
      SwingDisplayScaleDialog.showDisplayScaleDialog(_battleBoardFrame);
      SwingEffectSoundClipFactory.playDialogOpen();
    } else if (event instanceof UndoGameObjectActionInteractionEvent) {
      // Show undo
      UndoGameObjectActionInteractionEvent showUndoGameObjectMoveInteractionEvent = (UndoGameObjectActionInteractionEvent)event;
      // The frame updates its undo button from the event itself; nothing is answered to the
      // engine.
      _battleBoardFrame.updateUndoGameObjectActionButton(showUndoGameObjectMoveInteractionEvent);
    } else if (event instanceof ChangeGuiStyleInteractionEvent) {
      // Change Gui Style
      ChangeGuiStyleInteractionEvent changeGuiStyleGraphicEvent = (ChangeGuiStyleInteractionEvent)event;
      // The style is applied globally first, then the cursor and the frame's style-dependent parts
      // are refreshed from it; reversing the order would refresh with the old style.
      SwingGuiStyle.applyGuiStyle(changeGuiStyleGraphicEvent.getGuiStyleName());
      _battleBoardFrame.setCursor(SwingGuiStyle.getDefaultCursor());
      _battleBoardFrame.notifyGuiStyleUpdated();
    } else if (event instanceof EquipItemsGameObjectInteractionEvent) {
    	// Equip GameObject Items
      final EquipItemsGameObjectInteractionEvent itemsEvent = (EquipItemsGameObjectInteractionEvent)event;
    	// While another overlay is showing, the equip request is dropped, not deferred, and the
    	// engine gets no answer.
    	if (_battleBoardFrame.isShowingOverlayPane()) return;
      GameObject gameObject = null;
      try {
        // The object is reloaded from this board by id; an unknown id ends the request silently.
        gameObject = _battleBoard.getGameObject(itemsEvent.getGameObject().getId());
      } catch (UnknownGameObjectException exception) {
      	// TODO send an exception to the server
        return;
      }
      // The items cache is wrapped in a CampaignTransferableData so the items dialog can edit it;
      // the edited cache is read back from the same wrapper in the callback.
      CampaignTransferableData campaignData = new CampaignTransferableData();
      campaignData.setItemsCache(itemsEvent.getItemsCache());
      // The dialog edits a deep clone, so the board's object stays unchanged until the engine
      // processes the returned event carrying the clone.
      final GameObject gameObjectFinal = gameObject.deepClone();
      SwingItemsCacheDialog.showItemsCacheDialog(
          _battleBoardFrame, // Parent Frame
          campaignData,
          ItemAttribute.EMPTY_ITEMATTRIBUTES,
          gameObjectFinal, // to update active items
          true, // Only direct items
          new RunnableAfterSelection() {
            @Override
            public void runSelection(String option) {
              // invalidate active attributes
              gameObjectFinal.invalidateActiveAttributesCache();
              itemsEvent.setItemsCache(campaignData.getItemsCache());
              itemsEvent.setGameObject(gameObjectFinal);
              _engine.processEvent(SwingBattleController.this, itemsEvent);
            }
          });
    } else if (event instanceof ExchangeGameObjectInteractionEvent) {
    	// Exchange GameObject
      final ExchangeGameObjectInteractionEvent exchangeEvent = (ExchangeGameObjectInteractionEvent)event;
    	if (_battleBoardFrame.isShowingOverlayPane()) return;
    	SwingExtraGameObjectsDialog.showExchangeGameObjectsDialog(
          _battleBoardFrame, // Parent Frame
          exchangeEvent.getOldGameObject(),
          exchangeEvent.getExtraGameObjects(),
          new RunnableAfterExchange() {
            @Override
            public void runAfterExchange(GameObject gameObject, GameObject[] gameObjects) {
				      // The chosen object and the remaining extra objects are both written into
				      // the event before it is returned.
				      exchangeEvent.setExtraGameObjects(gameObjects);
				      exchangeEvent.setNewGameObject(gameObject);
				      _engine.processEvent(SwingBattleController.this, exchangeEvent);
            }
          });
    } else if (event instanceof ShutdownControllerInteractionEvent) {
      // Shutdown
      shutdownController("Exit-Battle");
    } else if (event instanceof LoadAIMemoryInteractionEvent) {
      // TODO Load AIMemory
    } else if (event instanceof SaveTerrainImageInteractionEvent) {
      // Save Terrain image
      SwingFileDialog.showSaveFileDialog(
          new RunnableAfterInput() {
            @Override
            public void runInput(String input) {
              // A null path means the file dialog was canceled and nothing is written.
              if (input != null) {
                // The image shows the board outside the terrain area: a full rectangle of board
                // size minus the terrain area. For a 100 x 50 board the rectangle is (0, 0, 100,
                // 50) before subtraction.
                AreaX terrainArea = _battleBoard.getTerrainAreaOriginal();
                AreaX filledArea = AreaHelper.createFilledArea(0, 0, _battleBoard.getWidth(), _battleBoard.getHeight());
                filledArea.subtract(terrainArea);
                terrainArea = filledArea;
                // Area and image size are scaled by the same pixels-per-meter value; at 10 px/m
                // the 100 x 50 board becomes a 1000 x 500 PNG, with the int cast dropping
                // fractional pixels.
                double pixelsPerMeter = FeatureManager.MOVEAREAEXPORTIAMGE_PIXELSPERMETER.getValue();
                terrainArea = AreaHelper.scaleArea(terrainArea, pixelsPerMeter);
                try {
                  SwingImageProcessor.saveAreaToImage(input, "png", terrainArea, (int)(_battleBoard.getWidth() * pixelsPerMeter), (int)(_battleBoard.getHeight() * pixelsPerMeter));
                } catch (IOException e) {
                  // Write failures are only logged; the player gets no dialog.
                  logger.error("Cannot save terrain image [" + input + "]", e);
                }
              }
            }
          },
          _battleBoardFrame, // Parent Frame
          OperatingSystemHelper.getGameHomeFolder(),
          "png"
      );
    } else {
      throw new UnsupportedEventException(event);
    }
  }
  
  /**
   * The base constructor runs first and supplies _battleBoard, which the frame is built on. The
   * license check comes last, so an invalid license throws InvalidLicenseKeyException from the
   * constructor after the frame has been created.
   */
  public SwingBattleController() throws Exception {
    super();
    _battleBoardFrame = new SwingBattleBoardFrame(this, _battleBoard);
    _selectionMode = false;
    _autoSaveEnabled = true;
    // If invalid license validation on constructor call will thrown an InvalidLicenseKeyException
    if (!LicenseManagerFactory.getInstance().isLicenseValid()) {
      logger.error("Invalid license key");
      throw new InvalidLicenseKeyException();
    }
  }

  @Override
  public void processEvent(GameEvent event) {
    // Entry point for engine events. Nothing is thrown to the caller: any exception from
    // processing is logged in the catch below.
    if (logger.isDebugEnabled()) {
      logger.debug("Processing event " + event);
    }
    // After shutdownController sets _alive to false, every incoming event is dropped here.
    if (!_alive) {
      logger.debug("Event ignored - engine not alive");
      return;
    }
    try {
      boolean showImmediately = false;
      // These events skip sequencing even when they implement Sequenced. Menus, dialogs and info
      // panels are shown as they arrive instead of waiting behind queued animations. The victory
      // save is written at once, since the battle is shut down right after it is sent.
      if (
          event instanceof SelectPlayerMenuOptionInteractionEvent ||
          (event instanceof SaveGameActionEvent && ((SaveGameActionEvent)event).getSaveGameType() == SaveGameActionEvent.TYPE_BATTLEVICTORYSAVE) ||
          event instanceof ShowDisplayScaleDialogInteractionEvent ||
          event instanceof ConfirmExitBattleQuestionInteractionEvent ||
          event instanceof ShowOptionsDialogInteractionEvent ||
          event instanceof ShowTutorialAnimationEvent ||
          event instanceof ShowBestiaryAnimationEvent || 
          event instanceof ShowInfoGameObjectInteractionEvent
        ) {
        showImmediately = true;
      }

      // A hot-seat board hidden behind another local player's board plays no events, so it is
      // shown when its own turn arrives; the turn itself still waits behind its queued events.
      if (event instanceof NextTurnGameFlowEvent && getTeamId().equals(((NextTurnGameFlowEvent)event).getTeamId())) {
        SystemServicesFactory.getInstance().invokeLater(new Runnable() {
          @Override
          public void run() {
            SwingFullScreenFrame.setCurrentFrame(_battleBoardFrame);
          }
        });
      }

      // Only queued events are recorded, so the recording replayed by F9 and rewound by F10 holds
      // just events that went through the animation queue.
      if (event instanceof Sequenced && !showImmediately) {
        // TODO do this in the engine ?
        recordEvent(event);
        processEventSequenced(event);
      } else {
        processEventImmediately(event);
      }
    } catch (Exception e) {
      // The engine's call returns normally even when processing failed; the stack trace goes only
      // to the log.
      logger.error(e.getMessage(), e); 
    }
  }

  @Override
  protected void processEventSequenced(final GameEvent event) throws Exception {
    // Keeps engine events in arrival order relative to animations: animation events go to the
    // animation processor, and other events wait in the same worker queue until earlier tasks
    // finish.
    if (logger.isDebugEnabled()) {
      logger.debug("Schedulling event " + event);
    }
    // A null frame means there is nowhere to play the event, so it is dropped.
    if (_battleBoardFrame == null) {
      // Shutting down
      // TODO stop all animations 
      return;
    }
    //TODO maybe load all game objects at the beginning of the animation ?
    AnimationWorker animationWorker = _battleBoardFrame.getBattleBoardViewAnimationWorker();
    if (event instanceof AnimationEvent) {
      AnimationEventProcessor.processEventSequenced(
          (AnimationEvent)event,
          _battleBoardFrame);
    } else {
      if (!isEditor()) {
        // Non-animation events are wrapped in a task; the task's completion is used as the signal
        // to handle the event, so it takes effect only after animations queued before it.
        animationWorker.addAnimationTask(new AnimationRunnable() {
          private static final long serialVersionUID = 1L;
          @Override
          public void updateAnimationProgress(double progress) {
            // Only the final call with progress 1 handles the event; intermediate progress updates
            // do nothing, so the event runs once.
            if (progress == 1) {
                try {
                  processEventImmediately(event);
                } catch (Exception e) {
                  logger.error(e.getMessage(), e);
                }
            }
          }
          @Override
          public String toString() {
            // Makes queued tasks readable in logs by naming the event they carry.
            return "Task event=" + event;
          }
        }, 0, false, null);
      } else {
        // Editors bypass the queue and see the change at once.
        processEventImmediately(event);
      }
    }
  }

  //TODO move onLast actions here ?
  public void mouseClicked(Coordinates coordinates, GameObject[] foundGameObjects, int button) {
    // Handles a click already turned into board coordinates in meters plus the objects under the
    // pointer; the first array element is the object right-click actions use. Most paths end with
    // a forced repaint at the bottom, but paths that return early skip it, and selection endings
    // repaint on their own.
    if (logger.isDebugEnabled()) {
      logger.debug("Mouse clicked. coordinates=" + coordinates);
    }
    // Auto refresh focused GameObject
    try {
      // If the focused id no longer resolves on the board (for example the object was removed),
      // focus is cleared before the click is interpreted.
      _battleBoard.getGameObject(getFocusedGameObjectId());
    } catch (UnknownGameObjectException e) {
      setFocusedGameObject(GAMEOBJECTID_NONE);
    }
    // Process mouse click
    String teamId = getTeamId();
    // A controller with no team id never has its own turn, so its left clicks are ignored.
    boolean ownTurn = teamId != null && teamId.equals(getTurnTeamId());
    // Right click on empty ground only cancels an active selection; without one it does nothing.
    if (button == MOUSE_BUTTON_RIGHT) {
      // Right click - TODO open game context menu
      if (foundGameObjects.length == 0) {
        if (isSelectionMode()) {
          // Cancel selection
          cancelSelectionMode();
          return;
        }
      } else {
        // Get 1st GameObject found in stack
        GameObject foundGameObject = foundGameObjects[0];
        // A right click during selection first cancels it; if the clicked object is not the
        // focused one the click ends here, so a right click on another object only cancels.
        if (isSelectionMode()) {
          // Cancel selection
          cancelSelectionMode();
          // easy fix for selection cancel
          if (foundGameObject.getId() != getFocusedGameObjectId()) {
            return;
          }
        }
        // Focus moves only to a living object of this team, and only on this team's turn.
        if (ownTurn) {
          // Focus on GameObject
          if (!foundGameObject.isDead() && foundGameObject.getBattleTeamId().equals(getTeamId())) {
            setFocusedGameObject(foundGameObject.getId());
          }
        }
        // Show GameObject adjacent player menu if game object belongs to this team
        if (!foundGameObject.isDead() && getTeamId().equals(_turnTeamId) && foundGameObject.getBattleTeamId().equals(getTeamId())) {
          actionGameObjectPlayerMenu(foundGameObject);
        } else {
          // Show GameObject info
          showGameObjectInfoDialog(foundGameObject);
        }
      }
    } else if (button == MOUSE_BUTTON_LEFT || button == MOUSE_BUTTON_LEFT_DOUBLE_CLICK) {
      // Left click -> select
      if (!ownTurn) {
        // Not our turn - ignore click
        return;
      }
      // A restart step of zero or more marks the awaited action as restartable; a negative step
      // means a click outside the allowed area is just ignored.
      boolean actionRestartable = _awaitingSelectionEvent != null && _awaitingSelectionEvent.getActionRestartStep() >= 0;
      // With no object under the pointer, a left click matters only in selection mode; it returns
      // early either way while selecting.
      if (foundGameObjects.length == 0) {
        // No game object found - select coordinates in selection mode
        if (isSelectionMode()) {
          // When the selection accepts objects only, an empty-ground click is ignored without
          // canceling.
          if (_selectableCoordinatesArea != null) {
            // Check clicked point
             Point2D clickPoint = new Point2D.Double(
                 coordinates.x * _battleBoardFrame.getUnitsPerMeter(),
                 coordinates.y * _battleBoardFrame.getUnitsPerMeter());
             boolean clickPointInArea = _selectableCoordinatesArea.contains(clickPoint);
             Point2D selectedPoint = null;
             if (clickPointInArea) {
               // Point in allowed 
               selectedPoint = clickPoint;
             } else {
              // Point not in allowed area - checking snap distance
              double snapDistance = FeatureManager.SELECTABLEAREA_SNAPDISTANCE.getValue();
              if (actionRestartable) {
                // No snapping for restartable actions - the action restarts if point outside
                snapDistance = 0;
              }
              // The snap distance is measured in the same frame units as the click point.
              if (snapDistance > 0) {
                // Intersecting allowed area with Snap area 
                AreaX limitedSelectableCoordinatesArea = new AreaX(_selectableCoordinatesArea);
                limitedSelectableCoordinatesArea.intersect(
                    AreaHelper.createFilledArea(
                        clickPoint.getX() - 1.25d * snapDistance,
                        clickPoint.getY() - 1.25d * snapDistance,
                        2.5d * snapDistance, 2.5d * snapDistance
                    )
                );
                // Check the closest point, to snap to the allowed AreaX
                Point2D snapPoint = AreaHelper.closestPoint(
                    clickPoint,
                    limitedSelectableCoordinatesArea,
                    0.001d,
                    0.001d
                );
                // Snapping needs a distance strictly below the snap distance: with snap 10, a
                // nearest point 7 away is taken, while one 12 away in a corner of the square is
                // rejected.
                if (snapPoint != null && clickPoint.distance(snapPoint) < snapDistance) {
                  selectedPoint = snapPoint;
                }
              }
            }
            // Either the point itself was selected or a snapped point
             if (selectedPoint != null) {
              // The chosen point is converted back to meters: (70, 40) at 20 units per meter gives
              // (3.5, 2) m.
              Coordinates selectedCoordinates = new Coordinates(
                  selectedPoint.getX() / _battleBoardFrame.getUnitsPerMeter(),
                  selectedPoint.getY() / _battleBoardFrame.getUnitsPerMeter());
              endSelectionMode(selectedCoordinates, GAMEOBJECTID_NONE);
            } else {
              // Outside the selectable area
              if (actionRestartable) {
                // Outside the area with no snap, a restartable action restarts; any other action
                // keeps waiting for a valid click.
                restartSelectionMode();
              }
            }
          }
          return;
        }
      } else {
        // Has GameObject in stack - check and select it
        boolean selectionProcessed = false; 
        // The first object in stack order that is selectable and not currently animated is chosen;
        // animated objects are skipped so a moving target cannot be picked mid-animation.
        if (isSelectionMode()) {
          if (_selectableGameObjectIdsList != null) {
            for (GameObject foundGameObject : foundGameObjects) {
              // Check if GameObject can be selected and its not animated
              long foundGameObjectId = foundGameObject.getId();
              if (_selectableGameObjectIdsList.contains(foundGameObjectId) &&
                  !_battleBoardFrame.isGameObjectAnimated(foundGameObjectId)) {
                // select
                endSelectionMode(null, foundGameObjectId);
                selectionProcessed = true;
                break;
              }
            }
          }
          // If no object was chosen, a click inside the selectable area selects its coordinates
          // even though objects lie under the pointer.
          if (!selectionProcessed && _selectableCoordinatesArea != null && _selectableCoordinatesArea.contains(
              new Point2D.Double(
                  coordinates.x * _battleBoardFrame.getUnitsPerMeter(),
                  coordinates.y * _battleBoardFrame.getUnitsPerMeter()
                  ))) {
            // the selection is inside area. Select area.
            endSelectionMode(coordinates, GAMEOBJECTID_NONE);
            selectionProcessed = true;
          } else {
            // Not selected inside the selectable area
            if (actionRestartable && !selectionProcessed) {
              restartSelectionMode();
            }
          }
          // Clicking the focused object again can move an auto-selectable action to the rotate
          // step. After a successful selection or restart, _awaitingSelectionEvent is already
          // null, so this only applies while the selection is still pending.
          for (GameObject foundGameObject : foundGameObjects) {
            if (foundGameObject.getId() == getFocusedGameObjectId()) {
              // selected already-focused GameObject
              // Check and re-select Area coordinates 
              if (_awaitingSelectionEvent != null &&
                  GameObjectActionProcessor.isActionAutoSelectable(_awaitingSelectionEvent.getActionId()) &&
                  foundGameObject.getMovePoints() > 0) {
                  // Go to step 2 - choose direction
                  // TODO replace with runnable 2-step process method (show more info per step)
                  String eventId = getNextEventId();
                  ControllerActionEvent event = new ShowGameObjectRotateAreaActionEvent(
                      eventId,
                      foundGameObject.getId());
                  _engine.processEvent(this, event);
                  selectionProcessed = true;
              }
              break;
            }
          }
          // When the click selected nothing, it falls back to focusing, which also cancels the
          // pending selection.
          if (!selectionProcessed) {
            focusOnFoundGameObject(foundGameObjects);
          }
        } else {
          // Outside selection mode a left click on objects toggles focus on the first own living
          // object.
          focusOnFoundGameObject(foundGameObjects);
        }
      }
    } else if (button == MOUSE_BUTTON_RIGHT_DOUBLE_CLICK) {
      // Right double-click -> focus on the first friendly GameObject hit
      // and show the description of the first GameObject hit
      if (foundGameObjects.length > 0) {
        // The right double click both focuses (own objects only) and shows info for the first
        // object, so info shows for enemies too.
        GameObject foundGameObject = foundGameObjects[0];
        focusOnFoundGameObject(foundGameObjects);
        showGameObjectInfoDialog(foundGameObject);
      }
    }
    forceGuiRefresh();
  }

  /**
   * Shows game object descriptions dialog
   * 
   * @param gameObject
   */
  private void showGameObjectInfoDialog(GameObject gameObject) {
    // No info dialog opens for objects that are not painted or are invisible to this team, so
    // clicking them reveals nothing.
    boolean invisible =
        gameObject.hasActiveAttribute(DontPaint.TYPE, true) ||
        GameObjectHelper.isInvisibleForTeam(gameObject, getTeamId());
    if (!invisible) {
      // Friends are own-team objects, or any object for editors and observers; friends get the
      // full dialog view.
      boolean isFriend = getTeamId().equals(gameObject.getBattleTeamId()) || isEditor() || isObserver();
      SwingGameObjectDialog.showGameObjectFullInfoDialog(_battleBoardFrame, gameObject, isFriend, null);
    }
  }

  /**
   * Focuses on the first GameObject in array that belongs to this team
   */
  private void focusOnFoundGameObject(GameObject[] foundGameObjects) {
    // Only the first living object of this team in the stack is acted on; others are skipped and,
    // if none qualify, focus stays unchanged.
    for (GameObject foundGameObject : foundGameObjects) {
      if (!foundGameObject.isDead() && getTeamId().equals(foundGameObject.getBattleTeamId())) {
        try {
          // Clicking the object that already has focus removes focus; either way any selection in
          // progress is canceled.
          if (foundGameObject.getId() == getFocusedGameObjectId()) {
            // Un-focus
            setFocusedGameObject(GAMEOBJECTID_NONE);
            cancelSelectionMode();
            return;
          } else {
            cancelSelectionMode();
            focusOnGameObject(foundGameObject.getId());
            return;
          }
        } catch (UnknownGameObjectException e1) {
        }
      }
    }
  }

  public void actionPlayerMenu() {
    // Event ids come from getNextEventId so each request sent to the engine gets its own id.
    String eventId = getNextEventId();
    ControllerActionEvent event = new ShowPlayerMenuActionEvent(eventId);
    _engine.processEvent(this, event);
  }

  public void actionEndTurn() {
    String eventId = getNextEventId();
    EndTurnActionEvent event = new EndTurnActionEvent(eventId, getTeamId());
    // Re-enables the smart camera before the turn ends, so it follows the next turns again.
    _battleBoardFrame.setStopSmartCameraUntilOwnTurn(false);
    _engine.processEvent(this, event);
  }

  @Override
  public boolean isGui() {
    return true;
  }

  /**
   * Force frame refresh
   */
  @Override
  protected void forceGuiRefresh() {
    // Forces an immediate repaint, or does nothing once the frame is gone.
    if (_battleBoardFrame != null) {
      _battleBoardFrame.repaintImmediately();
    }
  }
  
  /**
   * Always returns true, so every key counts as handled. Debug overlays are cleared on every key
   * before the key is examined, and any exception is shown in the frame instead of reaching the
   * key handler.
   */
  public boolean keyPressed(int keyChar) {
    // Exceptions are shown instead of being propagated to the key handler
    try {
      _battleBoardFrame.setDebugValuesMap(null);
      _battleBoardFrame.setDebugArea(null);
      // The argument is compared against KeyEvent virtual key codes, so callers must pass key
      // codes, not characters.
      switch (keyChar) {
        case KeyEvent.VK_F1:
          SwingMessageDialog.showShortcutKeysHintMessage(_battleBoardFrame);
          break;
        case KeyEvent.VK_F2:
          SwingPresentationDialog.showBattleTutorialPresentationPanel(_battleBoardFrame);
          break;
        case KeyEvent.VK_I:
          // Toggling object ids on the board works only when debug is enabled.
          if (FeatureManager.DEBUG_ENABLED.getValue()) {
            _battleBoardFrame.setShowGameObjectIds(!_battleBoardFrame.isShowGameObjectIds());
          }
          break;
        case KeyEvent.VK_TAB:
          cancelSelectionMode();
          try {
            // Tab cancels selection and moves focus to the next object of this team after the
            // focused one; an unknown id leaves focus unchanged.
            focusOnGameObject(_battleBoard.getNextGameObjectId(getFocusedGameObjectId(), getTeamId()));
          } catch (UnknownGameObjectException e1) {
          }
          break;
        case KeyEvent.VK_H:
          SwingPresentationDialog.showBattleTutorialPresentationPanel(_battleBoardFrame);
          break;
        case KeyEvent.VK_SPACE:
          // Space toggles the HUD; T, L, M and N below toggle the other frame overlays the same
          // way.
          _battleBoardFrame.setShowHudPane(!_battleBoardFrame.isShowHudPane());
          break;
        case KeyEvent.VK_T:
          _battleBoardFrame.setShowTerrainArea(!_battleBoardFrame.isShowTerrainArea());
          break;
        case KeyEvent.VK_L:
        	//Show Turn Log
        	_battleBoardFrame.setShowTurnLog(!_battleBoardFrame.isShowTurnLog());
          break;
        case KeyEvent.VK_M:
          _battleBoardFrame.setShowGameObjectMarkers(!_battleBoardFrame.isShowGameObjectMarkers());
          break;
        case KeyEvent.VK_N:
          _battleBoardFrame.setShowGameObjectNames(!_battleBoardFrame.isShowGameObjectNames());
          break;
        case KeyEvent.VK_F:
          // F re-enables the smart camera, the same reset done when the turn ends.
          _battleBoardFrame.setStopSmartCameraUntilOwnTurn(false);
          break;
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_KP_DOWN:
        case KeyEvent.VK_NUMPAD2:
          // Each arrow key scrolls by 3.0 with the sign opposite to the key direction: down gives
          // (0, -3), left gives (3, 0), right gives (-3, 0), up gives (0, 3).
          _battleBoardFrame.scrollBattleBoard(0, -3.0d);
          break;
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_KP_LEFT:
        case KeyEvent.VK_NUMPAD4:
          _battleBoardFrame.scrollBattleBoard(3.0d, 0);
          break;
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_KP_RIGHT:
        case KeyEvent.VK_NUMPAD6:
          _battleBoardFrame.scrollBattleBoard(-3.0d, 0);
          break;
        case KeyEvent.VK_UP:
        case KeyEvent.VK_KP_UP:
        case KeyEvent.VK_NUMPAD8:
          _battleBoardFrame.scrollBattleBoard(0, 3.0d);
          break;
        case KeyEvent.VK_ESCAPE:
          // Escape drops any pending selection before asking the engine for the player menu.
          cancelSelectionMode();
          actionPlayerMenu();
          break;
        case KeyEvent.VK_1:
          // Keys 1 to 3 switch to the three display scales configured in FeatureManager.
          actionChangeDisplayScale(FeatureManager.DISPLAY_SCALE1.getValue());
          break;
        case KeyEvent.VK_2:
          actionChangeDisplayScale(FeatureManager.DISPLAY_SCALE2.getValue());
          break;
        case KeyEvent.VK_3:
          actionChangeDisplayScale(FeatureManager.DISPLAY_SCALE3.getValue());
          break;
        case KeyEvent.VK_F9:
          // F9 replays the recording: HUD hidden, view unfocused, and an active recording is
          // stopped and stored first so it is included.
          if (FeatureManager.DEBUG_ENABLED.getValue()) {
            _battleBoardFrame.setShowHudPane(false);
            _battleBoardFrame.focusViewOnGameObject(GAMEOBJECTID_NONE, false);
            if(isRecordingEvents()) {
              stopAndStoreRecordingEvents();
              _battleBoardFrame.addTurnLog("STOP RECORDING");              
            }
            _battleBoardFrame.addTurnLog("PLAYBACK");
            replayRecordedEvents();
          }
          break;
        case KeyEvent.VK_F10:
          // F10 rewinds with the same steps as F9, except the HUD is shown.
          if (FeatureManager.DEBUG_ENABLED.getValue()) {
            _battleBoardFrame.setShowHudPane(true);
            _battleBoardFrame.focusViewOnGameObject(GAMEOBJECTID_NONE, false);
            if(isRecordingEvents()) {
              stopAndStoreRecordingEvents();
              _battleBoardFrame.addTurnLog("STOP RECORDING");              
            }
            _battleBoardFrame.addTurnLog("REWIND");
            rewindRecordedEvents();
          }
          break;
        case KeyEvent.VK_F8:
          // F8 toggles recording; each change is noted in the turn log.
          if (FeatureManager.DEBUG_ENABLED.getValue()) {
            if(!isRecordingEvents()) {
              _battleBoardFrame.addTurnLog("START RECORDING");
              startRecordingEvents();
            } else {
              stopAndStoreRecordingEvents();
              _battleBoardFrame.addTurnLog("STOP RECORDING");
            }
          }
          break;
        case KeyEvent.VK_S:
        	// Show status monitor
        	showStatusMonitor();
        	break;
      }
      // Repaints after any key, including keys not listed in the switch.
      forceGuiRefresh();
    } catch (Exception exception) {
      _battleBoardFrame.showError(exception);
    }
    return true;
  }
  
  /**
   * Forwards the chosen scale to the frame, which applies it.
   */
  protected void actionChangeDisplayScale(Double displayScale) {
    _battleBoardFrame.setDisplayScale(displayScale);
  }

  /**
   * Restarts the selection in progress.
   */
  public void endSelectionMode() {
    // Re-runs startSelectionMode with the pending event, which resets the selected result, lists
    // and cursor from that event; outside selection mode it does nothing.
    if (_selectionMode &&
        _awaitingSelectionEvent != null) {
      startSelectionMode(_awaitingSelectionEvent);
    }
  }

  /**
   * Enters selection mode for an action. The event is stored for the final reply, its source
   * object gets focus, its areas are scaled to frame units, its id and mark arrays are copied into
   * the shared lists, and the cursor changes to match the action. Calling it again replaces the
   * previous selection's state completely.
   */
  public void startSelectionMode(SelectActionCoordinatesAndTargetInteractionEvent event) {
    _awaitingSelectionEvent = event;
    if (logger.isDebugEnabled()) {
      logger.debug("Start selection mode for event [" + _awaitingSelectionEvent + "]");
    }
    _selectionMode = true;
    setFocusedGameObject(event.getActionSourceId());
    long[] selectableGameObjectIds = event.getSelectableGameObjectIds();
    long[] markedGameObjectIds = event.getMarkedGameObjectIds();
    String[] markedGameObjectTexts = event.getMarkedGameObjectTexts();
    boolean[] markedGameObjectBackstabs = event.getMarkedGameObjectBackstab();
    boolean[] markedGameObjectMultiAttacks = event.getMarkedGameObjectMultiAttack();
    AreaX selectableCoordinatesArea = event.getSelectableCoordinatesArea();
    // Areas arrive in meters and are scaled once here: at 20 units per meter, an area 5 m wide
    // becomes 100 units wide; a null area stays null.
    if (selectableCoordinatesArea != null) {
      selectableCoordinatesArea = AreaHelper.scaleArea(selectableCoordinatesArea, _battleBoardFrame.getUnitsPerMeter());
    }
    AreaX markedArea = event.getMarkedArea();
    if (markedArea != null) {
      markedArea = AreaHelper.scaleArea(markedArea, _battleBoardFrame.getUnitsPerMeter());
    }
    String actionId = event.getActionId();
    // The cursor is chosen from the action id, so each action can show its own pointer.
    Cursor selectionCursor = SwingGuiStyle.getActionableAttributeCursor(actionId);
    if (event.getMarkedAreaColor() != null) {
      _markerColor = ColorProcessor.getColor(event.getMarkedAreaColor());
    } else {
      _markerColor = Color.RED;
    }
    // The previous selection result is reset so no old coordinates or object id leak into this
    // selection.
    _selectedCooridinates = null;
    _selectableCoordinatesArea = selectableCoordinatesArea;
    _markedArea = markedArea;
    _markedChain = event.isMarkedChain();
    _selectedGameObjectId = GAMEOBJECTID_NONE;
    // Each list is cleared before being filled, so a null array in the event leaves that list
    // empty instead of keeping old entries.
    _selectableGameObjectIdsList.clear();
    if (selectableGameObjectIds != null) {
      for (long selectableGameObjectId : selectableGameObjectIds) {
        _selectableGameObjectIdsList.add(selectableGameObjectId);
      }
    }
    _markedGameObjectIdsList.clear();
    if (markedGameObjectIds != null) {
      for (long markedGameObjectId : markedGameObjectIds) {
        _markedGameObjectIdsList.add(markedGameObjectId);
      }
    }
    _markedGameObjectTextsList.clear();
    if (markedGameObjectTexts != null) {
      for (String markedGameObjectText : markedGameObjectTexts) {
        _markedGameObjectTextsList.add(markedGameObjectText);
      }
    }
    _markedGameObjectBackstabsList.clear();
    if (markedGameObjectBackstabs != null) {
      for (boolean markedGameObjectBackstab : markedGameObjectBackstabs) {
        _markedGameObjectBackstabsList.add(markedGameObjectBackstab);
      }
    }
    _markedGameObjectMultiAttacksList.clear();
    if (markedGameObjectMultiAttacks != null) {
      for (boolean markedGameObjectMultiAttack : markedGameObjectMultiAttacks) {
        _markedGameObjectMultiAttacksList.add(markedGameObjectMultiAttack);
      }
    }
    _battleBoardFrame.setCursor(selectionCursor);
    forceGuiRefresh();
  }

  /**
   * Notify the action controller to restart the action (if restart-able).
   */
  private void restartSelectionMode() {
    if (logger.isDebugEnabled()) {
      logger.debug("Restart selection mode for event [" + _awaitingSelectionEvent + "]");
    }
    // The event is deep-cloned before cancelSelectionMode nulls the field; without the copy there
    // would be nothing to read the restart step and ids from.
    SelectActionCoordinatesAndTargetInteractionEvent savedEvent = SystemServicesFactory.getInstance().deepClone(_awaitingSelectionEvent);
    cancelSelectionMode();
    // A missing event or a negative restart step ends with the cancel only.
    if (!(savedEvent == null || savedEvent.getActionRestartStep() < 0)) {
	    // Restart selection
	    savedEvent.setActionStep(savedEvent.getActionRestartStep());
	    String eventId = getNextEventId();
	    // The engine is asked to start the same action again for the same source object, which
	    // leads to a fresh selection request.
	    GameEvent newEvent = new SelectQuickActionSelectionActionEvent(
	        eventId,
	        savedEvent.getActionSourceId(),
	        savedEvent.getActionId());
	    _engine.processEvent(this, newEvent);
    }
  }

  /**
   * Finishes a selection: clears the same state as cancelSelectionMode but keeps the result,
   * writes the chosen object id and coordinates into the awaited event, plays a sound and sends
   * that event to the engine. It needs _awaitingSelectionEvent to be set, which holds whenever
   * selection mode is active.
   */
  private void endSelectionMode(Coordinates selectedCoordinates, long selectedGameObjectId) {
    if (logger.isDebugEnabled()) {
      logger.debug("End selection mode for event [" + _awaitingSelectionEvent + "]");
    }
    _selectionMode = false;
    _selectedCooridinates = selectedCoordinates;
    _selectableCoordinatesArea = null;
    _markedArea = null;
    _markedChain = false;
    _selectedGameObjectId = selectedGameObjectId;
    _selectableGameObjectIdsList.clear();
    _markedGameObjectIdsList.clear();
    _markedGameObjectTextsList.clear();
    _markedGameObjectBackstabsList.clear();
    _markedGameObjectMultiAttacksList.clear();
    _battleBoardFrame.setCursor(SwingGuiStyle.getDefaultCursor());
    // Exactly one of the two is meaningful: an object id with null coordinates, or coordinates
    // with GAMEOBJECTID_NONE.
    _awaitingSelectionEvent.setSelectedGameObjectId(_selectedGameObjectId);
    _awaitingSelectionEvent.setSelectedCoordinates(_selectedCooridinates);
    // Play confirm sound clips
    String actionId = _awaitingSelectionEvent.getActionId();
    // The attack sound needs both an attack action and a selected object: "Melee" on object 42
    // plays it, while an action outside this list and outside the spells below plays the confirm
    // sound, and so does a listed action that selected coordinates only.
    if (
        actionId != null &&
        _selectedGameObjectId >= 0 && (
            actionId.equals("Move-Melee") ||
            actionId.equals("Melee") ||
            actionId.equals("Move-Ranged") ||
            actionId.equals("Move-DeathRay") ||
            actionId.equals("Move-LaserRay") ||
            actionId.equals("Move-Ensnare") ||
            actionId.equals("Move-StoneThrow") ||
            actionId.equals("Move-AcidSpit") ||
            actionId.equals("Move-KnifeThrow") ||
            actionId.equals("Move-MultiKnifeThrow") ||
            actionId.equals(LongRangedAttack.TYPE) ||
            actionId.equals(MediumRangedAttack.TYPE) ||
            actionId.equals(DeathRayRangedAttack.TYPE) ||
            actionId.equals(LaserRayRangedAttack.TYPE) ||
            actionId.equals(EnsnareRangedAttack.TYPE) ||
            actionId.equals(StoneThrowRangedAttack.TYPE) ||
            actionId.equals(AcidSpitRangedAttack.TYPE) ||
            actionId.equals(KnifeThrowRangedAttack.TYPE) ||
            actionId.equals(MultiKnifeThrowRangedAttack.TYPE)
            //TODO add more
        )) {
      playFocusedGameObjectAttackSound();
    } else if (
        actionId.equals(DetonateSpell.TYPE) ||
        actionId.equals(NukeSpell.TYPE) ||
        actionId.equals(AcidSplashSpell.TYPE) ||
        actionId.equals(RepairSpell.TYPE)
        //TODO add more
        ) {
      // Area spells play no confirm sound
    } else {
      // All other actions play the focused object's confirm sound.
      playFocusedGameObjectConfirmSound();
    }
    // Repaints before replying so the cleared selection disappears from view at once.
    forceGuiRefresh();
    // The field is cleared before the event is sent; if the engine's handling leads back into
    // startSelectionMode before returning, the new pending event is not wiped out afterwards.
    SelectActionCoordinatesAndTargetInteractionEvent savedEvent = _awaitingSelectionEvent;
    _awaitingSelectionEvent = null;
    _engine.processEvent(this, savedEvent);
  }
  
  /**
   * No voice plays when voices are disabled, during the deploy turn or when the focused object
   * cannot be found.
   */
  private void playFocusedGameObjectConfirmSound() {
    if (!FeatureManager.GAMEOBJECTVOICE_ENABLED.getValue()) return;
    if (isDeployTurn()) {
      return;
    }
    GameObject gameObject = null;
    try {
      gameObject = _battleBoard.getGameObject(getFocusedGameObjectId());
    } catch (UnknownGameObjectException e) {
      return;
    }
    AnimationEventProcessor.playGameObjectConfirmSoundClipNoException(gameObject);
  }

  // TODO copy attack sound from attribute
  private void playFocusedGameObjectAttackSound() {
    // Same conditions as the confirm sound, but plays the focused object's attack clip.
    if (!FeatureManager.GAMEOBJECTVOICE_ENABLED.getValue()) return;
    if (isDeployTurn()) {
      return;
    }
    GameObject gameObject = null;
    try {
      gameObject = _battleBoard.getGameObject(getFocusedGameObjectId());
    } catch (UnknownGameObjectException e) {
      return;
    }
    AnimationEventProcessor.playGameObjectAttackSoundClipNoException(gameObject);
  }

  private boolean isSelectionMode() {
    return _selectionMode;
  }

  /**
   * Leaves selection mode without answering the engine and returns the event that was pending, or
   * null when none was. It is harmless to call outside selection mode, and focus is left as it is.
   */
  public SelectActionCoordinatesAndTargetInteractionEvent cancelSelectionMode() {
    if (logger.isDebugEnabled()) {
      logger.debug("Canceled selection mode for event [" + _awaitingSelectionEvent + "]");
    }
    SelectActionCoordinatesAndTargetInteractionEvent awaitingSelectionEventTmp = _awaitingSelectionEvent;
    _selectionMode = false;
    _selectedCooridinates = null;
    _selectableCoordinatesArea = null;
    _markedArea = null;
    _markedChain = false;
    _selectedGameObjectId = GAMEOBJECTID_NONE;
    _selectableGameObjectIdsList.clear();
    _markedGameObjectIdsList.clear();
    _markedGameObjectTextsList.clear();
    _markedGameObjectBackstabsList.clear();
    _markedGameObjectMultiAttacksList.clear();
    _battleBoardFrame.setCursor(SwingGuiStyle.getDefaultCursor());
    _awaitingSelectionEvent = null;
    forceGuiRefresh();
    return awaitingSelectionEventTmp;
  }

  public AreaX getSelectableCoordinatesArea() {
    return _selectableCoordinatesArea;
  }

  /**
   * These getters return the live shared lists, not copies; they change whenever selection starts,
   * ends or is canceled.
   */
  public List<Long> getSelectableGameObjectIdsList() {
    return _selectableGameObjectIdsList;
  }

  public List<Long> getMarkedGameObjectIdsList() {
    return _markedGameObjectIdsList;
  }

  public List<String> getMarkedGameObjectTextsList() {
    return _markedGameObjectTextsList;
  }

  public List<Boolean> getMarkedGameObjectBackstabsList() {
    return _markedGameObjectBackstabsList;
  }

  public List<Boolean> getMarkedGameObjectMultiAttacksList() {
    return _markedGameObjectMultiAttacksList;
  }

  public Color getMarkerColor() {
    return _markerColor;
  }

  public AreaX getMarkedArea() {
    return _markedArea;
  }

  public boolean isMarkedChain() {
    return _markedChain;
  }

  @Override
  public long getTurnNumber() {
    // Returns the turn counter kept by the base class; zero marks the deploy turn.
    return _turnNumber;
  }

  @Override
  protected void processEventImmediately(GameFlowEvent event) {
    // Only next-turn and end-battle flow events act here; other flow events are ignored without
    // error.
    if (event instanceof NextTurnGameFlowEvent) {
      // Next turn event
      NextTurnGameFlowEvent nextTurnGameFlowEvent = (NextTurnGameFlowEvent)event;
      // Pending selection, focus and hover are reset now, then the same reset is handed to
      // invokeLatest after the frame has been told about the turn change, so it runs once more
      // from the system services queue.
      Runnable cancelAllSelections = new Runnable() {
        @Override
        public void run() {
          cancelSelectionMode();
          setFocusedGameObject(GAMEOBJECTID_NONE);
          setHoverGameObject(GAMEOBJECTID_NONE, false);
        }
      };
      cancelAllSelections.run();
      // Tells the frame whether the new turn belongs to this team.
      boolean ownTurn = getTeamId().equals(nextTurnGameFlowEvent.getTeamId());
      _battleBoardFrame.notifyTurnChange(ownTurn);
      SystemServicesFactory.getInstance().invokeLatest(cancelAllSelections);
    } else if (event instanceof EndBattleGameFlowEvent) {
      // End Battle event
      final EndBattleGameFlowEvent endBattleEvent = (EndBattleGameFlowEvent)event;
      // The end sound waits until the board has loaded: fanfare for the winning team, a bell for
      // everyone else, including observers and a null winner.
      _battleBoardFrame.invokeAfterBattleBoardLoaded(new Runnable() {
        @Override
        public void run() {
          if (getTeamId().equals(endBattleEvent.getWinnerTeamId())) {
            SwingEffectSoundClipFactory.playSoundClipAsync("fanfare.ogg");
          } else {
            SwingEffectSoundClipFactory.playSoundClipAsync("bell.ogg");
          }
        }
      });
    }
  }

  @Override
  protected void processEventImmediately(BattleBoardEvent event)
      throws
        UnsupportedEventException,
        IOException,
        InterruptedException,
        UnknownGameObjectException {
    // The base class applies the event to the board first, so all refreshes below read the updated
    // board.
    super.processEventImmediately(event);
    // Board-level changes rebuild the whole view: resize, terrain image, music, title and global
    // attributes. Painting is paused during the rebuild and resumed 1500 ms later by the delayed
    // task below.
    if (event instanceof NewBattleBoardEvent ||
        event instanceof UpdateTerrainAreaBattleBoardEvent ||
        event instanceof UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent ||
        event instanceof UpdateMusicSoundClipNameBoardEvent
        ) { // TODO do not refresh on selectable area
      // Resize drawing layer when loading new board
      _battleBoardFrame.resizeDrawingPane();
      _battleBoardFrame.setIgnorePaintComponent(true);
      _battleBoardFrame.setTerrainImageFileName(_battleBoard.getTerrainImageFileName());
      // Clearing the cache makes getBattleBoardMarkerColor read the new board's marker color on
      // its next call.
      _battleBoardMarkerColor = null;
      String musicSoundClipName = _battleBoard.getMusicSoundClipName();
      SwingMusicSoundClipFactory.playMusicSoundClip(musicSoundClipName);
      // Editors see board name, size and environment; players see their team, for example "[P1]
      // connected as [Red]" when the player name differs from the team id, or just "[Red]" when
      // they match.
      StringBuilder title = new StringBuilder();
      if (isEditor()) {
        title.append(_battleBoard.getOriginalName());
        title.append(" [" + _battleBoard.getWidth() + "x" + _battleBoard.getHeight() + "]");
        title.append(" [" + _battleBoard.getEnvironmentType() + "]");
      } else {
        if (getPlayerName() != null && getPlayerName().equals(getTeamId())) {
          title.append("[" + getTeamId() + "]");
        } else {
          title.append("[" + getPlayerName() + "] connected as [" + getTeamId() + "]");
        }
      }
      _battleBoardFrame.setTitle(title.toString());
      _battleBoardFrame.refreshGlobalAttributesPane();
      _battleBoardFrame.notifyBattleBoardLoaded();
      // Terrain effects and stored event recordings load only for a new board; a failed recording
      // load is logged and the board still opens.
      if (event instanceof NewBattleBoardEvent) {
        _battleBoardFrame.refreshTerrainEffectAnimations();
        try {
          loadRecordedEventsFromDefaultStore();
        } catch (Exception e) {
          logger.error("Cannot load recorded events", e);
        }
      }
      _battleBoardFrame.setCursor(SwingGuiStyle.getWaitingCursor());
      _battleBoardFrame.repaintImmediately();
      // TODO move it to Game - in GameEngine when receiving NewBattleBoard/UpdteSelectableAreaColor. Avoid controller ?
      // Resume painting after a delay
      SystemServicesFactory.getInstance().invokeDelayed(1500, new Runnable() {
        @Override
        public void run() {
          _battleBoardFrame.setIgnorePaintComponent(false);
          _battleBoardFrame.repaintImmediately();
        }
      });
    } else if (event instanceof UpdateTerrainEffectsBoardEvent) {
      // Refresh TerrainEffect animations
      _battleBoardFrame.refreshTerrainEffectAnimations();
    } else if (event instanceof AddGlobalAttributesBoardEvent ||
        event instanceof RemoveGlobalAttributesBoardEvent ||
        event instanceof UpdateGlobalAttributesBoardEvent) {
      // Refresh GlobalAttribute painters and subtitle
      _battleBoardFrame.refreshGlobalAttributesPane();
    } else if (event instanceof CreateGameObjectBoardEvent) {
      // New objects get four paintables each (sprite, HUD, HUD name, outline) when paintables are
      // enabled. This test must come before the general object-event case, or created objects
      // would only be repainted.
      GameObjectBoardEvent gameObjectBoardEvent = (GameObjectBoardEvent)event;
      // Create PaintableGameObjects if Paintables are enabled
      if (FeatureManager.GAMEOBJECTSPAINTABLES_ENABLED.getValue()) {
        for (GameObject gameObject : gameObjectBoardEvent.getGameObjects()) {
          _battleBoardFrame.addPaintableObjects(new Paintable[]{
              new PaintableGameObjectSprite(gameObject.getId(), _battleBoardFrame),
              new PaintableGameObjectHud(gameObject.getId(), _battleBoardFrame),
              new PaintableGameObjectHudName(gameObject.getId(), _battleBoardFrame),
              new PaintableGameObjectOutline(gameObject.getId(), _battleBoardFrame)
          });
        }
      }
    } else if (event instanceof GameObjectBoardEvent) {
      // Other object events repaint only the objects they carry.
      GameObjectBoardEvent gameObjectBoardEvent = (GameObjectBoardEvent)event;
      // Repaint the updated GameObjects
      long[] gameObjectIds = GameObjectHelper.asGameObjectIds(gameObjectBoardEvent.getGameObjects());
      if (_battleBoardFrame != null) {
        _battleBoardFrame.paintImmediatelyGameObjects(gameObjectIds);
      }
    }
    // After every board event, focus is dropped if the focused object has died or is no longer on
    // the board.
    try {
      GameObject focusedGameObject = _battleBoard.getGameObject(getFocusedGameObjectId());
      if (focusedGameObject.isDead()) {
        setFocusedGameObject(GAMEOBJECTID_NONE);
      }
    } catch (UnknownGameObjectException e) {
      setFocusedGameObject(GAMEOBJECTID_NONE);
    }
    // Refresh panes
    if (_battleBoardFrame != null) {
      // Quick selection, quick action and hover panes are refreshed after every board event,
      // whatever its type.
      _battleBoardFrame.refreshQuickGameObjectSelectionPane(true);
      _battleBoardFrame.refreshQuickActionSelectionPane();
      _battleBoardFrame.refreshHoverGameObject(true);
    }
  }
  
  public long getFocusedGameObjectId() {
    return _focusedGameObjectId;
  }
  
  /**
   * The id is stored without checking that it exists; callers that need a real object look it up
   * first, as focusOnGameObject does.
   */
  public void setFocusedGameObject(long gameObjectId) {
    _focusedGameObjectId = gameObjectId;
    if (_battleBoardFrame != null) {
      _battleBoardFrame.refreshQuickActionSelectionPane();
    }
  }

  @Override
  public synchronized void shutdownController(String reason) {
    if (_alive) {
      logger.debug("Shutting down Swing controller");
      // Stop music
      SwingMusicSoundClipFactory.playMusicSoundClip(null);
      // Exit event
      if (_engine != null) {
        String eventId = getNextEventId();
        ControllerActionEvent event = new ShutdownControllerActionEvent(eventId, reason);
        _engine.processEvent(this, event);
      }
      // Hide Frame
      _battleBoardFrame.shutdown();
      _alive = false;
      // Clear Image & Icon caches
      if (FeatureManager.AUTOCLEARIMAGECACHE_ENABLED.getValue()) {
        SwingImageFactory.clearImageCache();
        SwingIconFactory.clearIconCache();
      }
      // Clear Sound chaches
      if (FeatureManager.AUTOCLEARSOUNDCACHE_ENABLED.getValue()) {
        SwingBaseSoundClipFactory.unloadSoundClips();
      }
      // On the thread queue - clear caches
      SystemServicesFactory.getInstance().invokeLater(new Runnable() {
        @Override
        public void run() {
          SwingImageFactory.clearImageCache();
          GuiPainterFactory.getInstance().clearCache();
          CachedSwingBorder.clearBorderCache();
          CacheHelper.forceRemoveAllKeys();
        }
      });
    }
  }
  
  /**
   * Writes a save file and records it as the latest save. The path is sanitized with '_' first,
   * its folder tree is created, then the file is written; write failures propagate as IOException.
   * The latest-save entry holds the path's UTF-8 bytes encoded by DataEncoder.toHex, and failures
   * storing it are only logged.
   */
  private void saveGame(String saveGamePath, byte[] saveGameData) throws IOException {
    String saveGamePathCleaned = FileProcessor.replaceIllegalCharactersFromFileName(saveGamePath, '_');
    String saveGameFolder = FileProcessor.getPath(saveGamePathCleaned, File.separatorChar);
    FileProcessor.checkAndCreateFolderTree(saveGameFolder);
    FileProcessor.saveFile(saveGamePathCleaned, saveGameData);
    try {
      FeatureManager.LATESTSAVEGAME_FILE.setValue(DataEncoder.toHex(saveGamePathCleaned.getBytes("UTF8")));
      FeatureManager.saveConfiguration();
    } catch (Exception e) {
      logger.error("Error setting latest saved game file", e);
    }
  }

  @Override
  public boolean isEditor() {
    // TODO Replace with AdminSwingBattleController at some time
    return false;
  }

  @Override
  public void connect(String playerName, BattleEngine engine, String teamId) throws ControllerConnectionException {
    // Music stops before the base class connects, and the frame is notified only after a
    // connection succeeds; a ControllerConnectionException skips the notice.
    SwingMusicSoundClipFactory.playMusicSoundClip(null);
    super.connect(playerName, engine, teamId);
    _battleBoardFrame.notifyControllerConnected();
  }

  @Override
  public void connect(final String playerName, final BattleEngine engine, final RunnableAfterResult runAfterResult) throws ControllerConnectionException {
    SwingMusicSoundClipFactory.playMusicSoundClip(null);
    _battleBoardFrame.hideLoadingPane();
    SwingTeamSelectionDialog.showSelectTeamDialog(_battleBoardFrame, engine, new RunnableAfterSelection() {
      @Override
      public void runSelection(String option) {
        if (option == null || option.length() == 0) {
          runAfterResult.runResult(false);
        } else {
          // TODO add timeout (animation)
          try {
            connect(playerName, engine, option);
            runAfterResult.runResult(true);
          } catch (ControllerConnectionException e) {
            // TODO show error
            runAfterResult.runResult(false);
          }
        }
      }
    });
  }

  public AreaX getMovementArea(int thickness, double pixelsPerMeter, boolean negative) {
    // Delegates to the board, which builds the terrain area at the given thickness and scale.
    return _battleBoard.getTerrainArea(thickness, pixelsPerMeter, negative);
  }

  public AreaX getTerrainAreaOriginal() {
    return _battleBoard.getTerrainAreaOriginal();
  }

  /**
   * Delegates to the board for the given team's deploy area at the given scale.
   */
  public AreaX getInitialDeployArea(String turnTeamId, double pixelsPerMeter) {
    return _battleBoard.getDeployArea(turnTeamId, pixelsPerMeter);
  }

  @Override
  protected void processEventImmediately(AnimationEvent event)
      throws UnsupportedEventException, InterruptedException, UnknownGameObjectException {
    // Even immediate animation events go through the animation processor's sequenced path with
    // this frame.
    AnimationEventProcessor.processEventSequenced(event, _battleBoardFrame);
    logger.info("Event processed");
  }

  /**
   * Focuses graphic view on the game object.
   * It also shows game object icons for movement and basic attack (without the monster range attack - Ex.Breath)  
   */
  public void focusOnGameObject(long gameObjectId)
      throws UnknownGameObjectException {
    // The lookup comes first, so an unknown id throws before focus or view change. Afterwards the
    // engine is asked to show reach: an object with an unlimited, currently usable ranged attack
    // gets move plus ranged targets whatever its team; otherwise an own object with move or attack
    // points left gets move plus melee targets; any other object gets nothing.
    GameObject gameObject = _battleBoard.getGameObject(gameObjectId);
    setFocusedGameObject(gameObjectId);
    _battleBoardFrame.focusViewOnGameObject(gameObject, false);
    SwingEffectSoundClipFactory.playClick();
    if (logger.isDebugEnabled()) {
      logger.debug("Focused game object [" + gameObject + "]");
    }
    RangedAttackAttribute rangedAttackAttribute = gameObject.getRangedAttackAttribute();
      if (rangedAttackAttribute != null &&
          rangedAttackAttribute.isUnlimitedUses() &&
          rangedAttackAttribute.isActionActivateEnabled(gameObject, _battleBoard.isGameObjectUnblocked(gameObject))) {
        // Show movement and ranged attack areas (not for monster attacks - Ex.Breath)
        String eventId = getNextEventId();
        ControllerActionEvent event = new ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent(eventId, gameObjectId);
        _engine.processEvent(this, event);
      } else if (_teamId.equals(gameObject.getBattleTeamId()) &&
          (gameObject.getMovePoints() > 0 || gameObject.getAttackPoints() > 0)) {
        // Show movement and attack areas
        String eventId = getNextEventId();
        ControllerActionEvent event = new ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent(eventId, gameObjectId);
        _engine.processEvent(this, event);
      }
  }

  @Override
  protected void processEventImmediately(SaveGameActionEvent event)
      throws UnsupportedEventException {
    // User saves open a file dialog; autosaves and victory saves are named and written directly.
    // Any other save type raises UnsupportedEventException.
    final SaveGameActionEvent saveGameActionEvent = event;
    final byte[] saveGameData = saveGameActionEvent.getSaveGameFile().getContent();
    switch (saveGameActionEvent.getSaveGameType())
    {
      case SaveGameActionEvent.TYPE_USERSAVE:
        // Saved game
        String saveGameFolder = FeatureManager.SAVEGAME_FOLDER.getValue();
        // The save folder is created before the dialog opens, so the dialog starts in an existing
        // folder.
        FileProcessor.checkAndCreateFolderTree(saveGameFolder);
        SwingFileDialog.showSaveFileDialog(
            new RunnableAfterInput() {
              @Override
              public void runInput(String input) {
                if (input == null) {
                  logger.debug("Save game canceled");
                } else {
                  try {
                    // A failed user save is shown to the player and logged; unlike autosave, it
                    // does not disable later saves.
                    saveGame(input, saveGameData);
                  } catch (IOException e) {
                    String errorMessage = "Could not save game. Exception: " + e.getMessage();
                    logger.error(errorMessage, e);
                    SwingMessageDialog.showErrorMessage(_battleBoardFrame, errorMessage);
                    return;
                  }
                  logger.info("Saved game to [" + input + "]");
                }
              }
            },
            _battleBoardFrame, // parent component
            saveGameFolder, // default folder
            "sav" // extension
        );
        break;
      case SaveGameActionEvent.TYPE_AUTOSAVE:
      case SaveGameActionEvent.TYPE_BATTLEVICTORYSAVE:
        // Autosave and Victory save
        if (!_autoSaveEnabled) {
          return;
        }
        // The turn part is "Deploy" during the deploy turn and the turn number formatted with
        // pattern "00" otherwise.
        final String turnNumberString;
        if (isDeployTurn()) {
          turnNumberString = "Deploy";
        } else {
          turnNumberString = StringHelper.formatNumber(getTurnNumber(), "00");
        }
        String autoSaveGameFolder = FeatureManager.AUTOSAVEGAME_FOLDER.getValue();
        // A missing folder setting shows an error but leaves autosave enabled, so the next
        // autosave shows it again.
        if (autoSaveGameFolder == null) {
          String errorMessage = "<html><body>AutoSave folder is not configured.<br>Please go to configuration panel and set AutoSave folder.</body></html>";
          logger.error(errorMessage);
          SwingMessageDialog.showErrorMessage(_battleBoardFrame, errorMessage);
          return;
        }
        String saveGamePath;
        // Apostrophes are removed from the board name; a board "King's Road" in the deploy turn
        // gives "Autosave.Kings Road.Turn-Deploy.sav", and a victory with difficulty tag "Hard"
        // gives "Victory-Hard.Kings Road.sav".
        if (saveGameActionEvent.getSaveGameType() == SaveGameActionEvent.TYPE_BATTLEVICTORYSAVE) {
          // Victory-<DifficultyTag>.<BattleBoardName>.sav
          saveGamePath = autoSaveGameFolder + File.separator + VICTORYSAVE_TAG + "-" + _engine.getCampaignDifficultyTag() + "." + _engine.getBattleBoardName().replaceAll("'", "") + "." + "sav";
        } else {
          // Autosave.<BattleBoardName>.Turn-<TurnNumber>.sav
          saveGamePath = autoSaveGameFolder + File.separator + AUTOSAVE_TAG + "." + _engine.getBattleBoardName().replaceAll("'", "") + ".Turn-" + turnNumberString + "." + "sav";
        }
        try {
          saveGame(saveGamePath, saveGameData);
          logger.info("Saved game to [" + saveGamePath + "]");
          // Rotation runs only after a successful write and only for a positive limit; zero or
          // less keeps every autosave.
          int autoSaveFilesNumber = FeatureManager.AUTOSAVEGAME_FILESLIMIT.getValue();
          if (autoSaveFilesNumber > 0) {
            autoSaveRotation(autoSaveGameFolder, autoSaveFilesNumber);
          }
        } catch (IOException e) {
          String errorMessage = "<html><body>Could not autosave game.";
          // A FileNotFoundException gets a folder-specific message; other IO errors show their own
          // message.
          if (e instanceof FileNotFoundException) {
            errorMessage += "<br>" + "AutoSave directory does not exist and could not be created.";
          } else {
            errorMessage += "<br>Error: " + e.getMessage(); 
          }
          errorMessage += "<br><i>Autosave and Victory save will be disabled for this battle.</i>";
          errorMessage += "</body></html>";
          // Disabling here stops later autosaves and victory saves from failing again the same
          // way.
          _autoSaveEnabled = false;
          logger.error(errorMessage, e);
          if (_battleBoardFrame != null) {
            SwingMessageDialog.showErrorMessage(_battleBoardFrame, errorMessage);
          }
          return;
        }
        break;
      default:
        throw new UnsupportedEventException(event, "Unknown save game type (" + saveGameActionEvent.getSaveGameType() + ")");
    }
  }
  
  private void autoSaveRotation(String autoSaveGameFolder, int autoSaveFilesNumber) {
    // Lists files whose names start with AUTOSAVE_TAG and end in ".sav", so victory saves and user
    // saves with other names are kept.
    File autoSavedSaveGamesFolder = new File(autoSaveGameFolder);
    File[] autoSaveFiles = autoSavedSaveGamesFolder.listFiles(new FileFilter() {
      @Override
      public boolean accept(File pathname) {
        String fileName = pathname.getName();
        return fileName.startsWith(AUTOSAVE_TAG) && fileName.endsWith(".sav");
      }
    });
    // File.listFiles returns null when the folder does not exist or cannot be read; rotation is
    // then skipped.
    if (autoSaveFiles == null) return;
    // Sort save files by last modified date
    FileProcessor.sortByLastModified(autoSaveFiles);
    // Auto-save rotation
    for (int i = 0; i < autoSaveFiles.length - autoSaveFilesNumber; i++) {
      logger.debug("Deleting [" + autoSaveFiles[i].getName() + "]");
      FileProcessor.deleteFile(autoSaveFiles[i]);
    }
  }

  public void actionUndoGameObjectMove(final UndoGameObjectActionInteractionEvent savedEvent) {
    // Selection and focus are cleared before the undo request so no stale overlay stays over the
    // undone action.
    cancelSelectionMode();
    setFocusedGameObject(GAMEOBJECTID_NONE);
    _engine.processEvent(SwingBattleController.this, savedEvent);
  }

  public void setHoverGameObject(long hoverGameObjectId, boolean forceRefresh) {
    // Unless forced, hovering an animated object changes nothing, so moving objects do not trigger
    // area computation.
    if (!forceRefresh && _battleBoardFrame.isGameObjectAnimated(hoverGameObjectId)) return; 
    // With the hover feature off, the id and move area are cleared and nothing is computed or
    // repainted.
    if (!FeatureManager.SHOWHOVERMOVEAREA_ENABLED.getValue()) {
      _hoverMoveArea = null;
      _hoverGameObjectId = GAMEOBJECTID_NONE;
      return;
    }
    // Hovering the same object again is skipped unless forced.
    if (!forceRefresh && _hoverGameObjectId == hoverGameObjectId) return;
    // TODO check CPU usage - queue hover move requests ?
    // Maybe separate thread for hover yo compute hover Area
    // To be able to discard old requests
    if (!_hoverDisplayComputing.compareAndSet(false, true)) return;
    try {
    this._hoverGameObjectId = hoverGameObjectId;
    // Bounds of the old areas are taken before recomputing, so the repaint below also erases what
    // was drawn before.
    Rectangle oldClipBounds = getHoverDisplayClipBounds();
    // No hover id or the deploy turn clear both areas.
    if (hoverGameObjectId < 0 || isDeployTurn()) {
      // Reset hover on no-selection
      _hoverMoveArea = null;
      _hoverRangedAttackArea = null;
    } else {
      // Show Hover area
      try {
        GameObject gameObject = _battleBoard.getGameObject(_hoverGameObjectId);
        boolean invisible =
            gameObject.hasActiveAttribute(DontPaint.TYPE, true) ||
            GameObjectHelper.isInvisibleForTeam(gameObject, getTeamId());
        if (!invisible) {
          // Sleep attribute - make a small circular move area
          SleepV2 sleep = (SleepV2)gameObject.getActiveAttribute(SleepV2.TYPE, true);
          if (sleep != null) {
            _hoverMoveArea = AreaHelper.createCircleArea(gameObject.getCoordinates(), 4.5d);
            _hoverMoveArea = AreaHelper.scaleArea(_hoverMoveArea, _battleBoardFrame.getUnitsPerMeter());
            _hoverRangedAttackArea = null;
          } else {
            // A move area needs both move points at turn start and a positive speed; the third
            // argument is false for objects with Incorporeal.
            if (gameObject.getInitTurnMovePoints() > 0 &&
                gameObject.getBattleSpeed() > 0) {
              // Compute movement area
              _hoverMoveArea = GameObjectHelper.createMovementArea(
                  gameObject,
                  gameObject.getBattleSpeed(),
                  !gameObject.hasActiveAttribute(Incorporeal.TYPE),
                  false,
                  _battleBoard);
              _hoverMoveArea = AreaHelper.scaleArea(_hoverMoveArea, _battleBoardFrame.getUnitsPerMeter());
            } else {
              _hoverMoveArea = null;
            }
            // Ranged attack
            _hoverRangedAttackArea = null;
            if (_hoverRangedAttackArea == null && gameObject.getInitTurnAttackPoints() > 0) {
              RangedAttackAttribute rangedAttackAttribute = gameObject.getRangedAttackAttribute();
              FireGrenadeSpell fireGrenadeSpell = (FireGrenadeSpell)gameObject.getActiveAttribute(FireGrenadeSpell.TYPE);
              ThrowScreamingSkullSpell throwScreamingSkullSpell = (ThrowScreamingSkullSpell)gameObject.getActiveAttribute(ThrowScreamingSkullSpell.TYPE);
              Double range = null;
              // A ranged attack counts when it has unlimited uses or uses left; the two spells
              // need uses left.
              if (rangedAttackAttribute != null &&
                  (rangedAttackAttribute.isUnlimitedUses() || rangedAttackAttribute.getUsesLeft() > 0)) {
                range = rangedAttackAttribute.getRange(gameObject); //TODO rangedAttackAttribute.isRotatable 
              } else if (fireGrenadeSpell != null &&
                  fireGrenadeSpell.getUsesLeft() > 0) {
                range = fireGrenadeSpell.getRange(gameObject); //TODO rangedAttackAttribute.isRotatable 
              } else if (throwScreamingSkullSpell != null &&
                  throwScreamingSkullSpell.getUsesLeft() > 0) {
                range = throwScreamingSkullSpell.getRange(gameObject); //TODO rangedAttackAttribute.isRotatable 
              }
              if (range != null) {
                // getAttackArea receives the units per meter, so its result is already in frame
                // units and is only copied into a new AreaX.
                _hoverRangedAttackArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), range, _battleBoardFrame.getUnitsPerMeter()));
              }
            }
            // Breath / Wave Actionable
            WaveActionableAttribute breathActionableAttribute = gameObject.getWaveActionableAttribute(); 
            // The wave area needs attack points at turn start and uses left; the detonate, nuke,
            // acid splash and aura checks below do not look at attack points or uses.
            if (_hoverRangedAttackArea == null &&
                gameObject.getInitTurnAttackPoints() > 0 &&
                breathActionableAttribute != null &&
                breathActionableAttribute.getUsesLeft() > 0) {
              _hoverRangedAttackArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), breathActionableAttribute.getRange(gameObject), _battleBoardFrame.getUnitsPerMeter()));
            }
            // TODO use general action ExplodeGameObjectAttribute
            // Detonate
            DetonateSpell detonateSpell = (DetonateSpell)gameObject.getActiveAttribute(DetonateSpell.TYPE); 
            if (_hoverRangedAttackArea == null &&
                detonateSpell != null) {
              _hoverRangedAttackArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), detonateSpell.getBlastRange(), _battleBoardFrame.getUnitsPerMeter()));
            }
            // Nuke
            NukeSpell nukeSpell = (NukeSpell)gameObject.getActiveAttribute(NukeSpell.TYPE);
            if (_hoverRangedAttackArea == null &&
                nukeSpell != null) {
              _hoverRangedAttackArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), nukeSpell.getBlastRange(), _battleBoardFrame.getUnitsPerMeter()));
            }
            // Acid Splash
            AcidSplashSpell acidSplashSpell = (AcidSplashSpell)gameObject.getActiveAttribute(AcidSplashSpell.TYPE);
            if (_hoverRangedAttackArea == null &&
                acidSplashSpell != null) {
              _hoverRangedAttackArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), acidSplashSpell.getBlastRange(), _battleBoardFrame.getUnitsPerMeter()));
            }
            // AuraAreaActionableAttribute
            AuraAreaActionableAttribute auraAreaActionableAttribute = gameObject.getAuraAreaActionableAttribute();
            if (_hoverRangedAttackArea == null &&
                auraAreaActionableAttribute != null) {
              _hoverRangedAttackArea = new AreaX(gameObject.getAttackArea(gameObject.getCoordinates(), auraAreaActionableAttribute.getBlastRange(), _battleBoardFrame.getUnitsPerMeter()));
            }
          }
        }
      } catch (Exception e) {
        // Shouldn't throw exception
        logger.error("Could not compute hover move area", e);
      }
    }
    // The repaint region is the union of old and new bounds: old (0, 0, 100, 100) and new (50, 50,
    // 100, 100) repaint (0, 0, 150, 150).
    Rectangle newClipBounds = getHoverDisplayClipBounds();
    Rectangle clipBounds = null;
    if (oldClipBounds != null) {
      clipBounds = oldClipBounds;
    }
    if (newClipBounds != null) {
      if (clipBounds == null) {
        clipBounds = newClipBounds;
      } else {
        clipBounds.add(newClipBounds);
      }
    }
    if (clipBounds != null) {
      _battleBoardFrame.paintImmediatelyBattleBoard(clipBounds);
    }
    // The frame is told the hover id even when there was nothing to repaint.
    _battleBoardFrame.updateHoverGameObject(_hoverGameObjectId, forceRefresh);
    } finally {
      _hoverDisplayComputing.set(false);
    }
  }
  
  /**
   * Bounds of both hover areas, joined and passed through insetClipBounds with 5; returns null
   * when neither area exists.
   */
  public Rectangle getHoverDisplayClipBounds() {
    Rectangle clipBounds = null;
    if (_hoverMoveArea != null) {
      clipBounds = _hoverMoveArea.getBounds();
    }
    if (_hoverRangedAttackArea != null) {
      if (clipBounds == null) {
        clipBounds = _hoverRangedAttackArea.getBounds();
      } else {
        clipBounds.add(_hoverRangedAttackArea.getBounds());
      }
    }
    if (clipBounds != null) {
      clipBounds = ClipBoundsTransformer.insetClipBounds(clipBounds, 5);
    }
    return clipBounds;
  }

  public long getHoverGameObjectId() {
    return _hoverGameObjectId;
  }

  public AreaX getHoverMoveArea() {
    return _hoverMoveArea;
  }
  
  public Color getBattleBoardMarkerColor() {
    // Resolved on first use and cached: the board's marker color if set, otherwise yellow.
    if (_battleBoardMarkerColor == null) {
      String terrainContrastColor = _battleBoard.getMarkerColor();
      if (terrainContrastColor != null) {
        _battleBoardMarkerColor = ColorProcessor.getColor(terrainContrastColor);
      } else {
        _battleBoardMarkerColor = Color.YELLOW;
      }
    }
    return _battleBoardMarkerColor;
  }

  public AreaX getHoverRangedAttackArea() {
    return _hoverRangedAttackArea;
  }
  
  public Color getBattleBoardSelectableAreaColor() {
    // Read from the board on every call, with white when the board sets none.
    String selectableAreaColor = _battleBoard.getSelectableAreaColor();
    if (selectableAreaColor != null) {
      return ColorProcessor.getColor(selectableAreaColor);
    } else {
      return Color.WHITE;
    }
  }

  // TODO pass event and replace here
  public void actionQuickActionSelection(final long gameObjectId, final String actionId) {
    // Any pending selection is canceled first; if the object is unknown, the method stops after
    // the cancel and sends nothing.
    cancelSelectionMode();
    GameObject gameObject;
    try {
      gameObject = _battleBoard.getGameObject(gameObjectId);
    } catch (UnknownGameObjectException e) {
      return;
    }
    // TODO if cancelled give back the item
    final Runnable useItemRunnable = new Runnable() {
      @Override
      public void run() {
        // Notify attribute selection
        String eventId = getNextEventId();
        GameEvent newEvent = new SelectQuickActionSelectionActionEvent(eventId, gameObjectId, actionId);
        _engine.processEvent(SwingBattleController.this, newEvent);
      }
    };
    // A null attribute fails the instanceof test, so unknown action ids are sent without
    // confirmation.
    Attribute attribute = gameObject.getActiveAttribute(actionId); //TODO refactor
    if (attribute instanceof SingleUseItemAttribute &&
        FeatureManager.CONFIRMSINGLEUSEITEMS_ENABLED.getValue()) {
      String attributeIconUrl = "";
      // A missing icon is logged and the question is shown with an empty icon cell.
      try {
        String attributeIconFileName = SwingGameObjectAttributeIconFactory.getAttributeIconFileName(attribute.getType());
        attributeIconUrl = SwingGameObjectAttributeIconFactory.getIconUrlHtml(attributeIconFileName, null);
      } catch (Exception e) {
        logger.error("No attribute icon could be loaded [" + attribute.getType() + "]");
      }
      String message = "<html><body><table valign='top'><tr><td>" +
          attributeIconUrl + "</td><td>Do you want to use <b>" + attribute.getNameString() + "</b>?<br>" +
          "<i>(this is a single-use item)</i>" + 
          "</td></tr></table></body></html>";
      SwingSelectionDialog.showYesNoDialog(
          _battleBoardFrame,
          attribute.getNameString(),
          message,
          false, true, new RunnableAfterSelection() {
            @Override
            public void runSelection(String option) {
              // Only an answer of exactly "Yes" uses the item; "No" or closing the dialog sends
              // nothing.
              if ("Yes".equals(option)) {
                useItemRunnable.run();
              }
            }
          }
      );
    } else {
      useItemRunnable.run();
    }
  }
  
  @Override
  public boolean isRemote() {
    // Runs in the same process as the engine.
    return false;
  }
  
  @Override
  public long getLastRequestTime() {
    // Returns -1 because this controller keeps no request time.
    return -1;
  }

  @Override
  public void showError(Exception exception) {
    // If shutting down, ignore 
    if (_battleBoardFrame == null) return;
    // Errors are shown in the frame's own error display.
    _battleBoardFrame.showError(exception);
  }

  @Override
  public void showStatusMonitor() {
    // Shows the engine's status in a dialog over the frame.
    SwingStatusMonitorDialog.showStatusMonitorDialog(_battleBoardFrame, _engine);
  }

  public String getTurnPlayerName() {
    // Returns null when no team holds the turn; otherwise the engine supplies that team's player
    // name.
    String turnTeamId = this.getTurnTeamId();
    if (turnTeamId != null) {
      return _engine.getPlayerName(turnTeamId);
    } else {
      return null;
    }
  }

  public void actionGameObjectPlayerMenu(GameObject gameObject) {
    // Cancels any pending selection, centers the view on the object, focuses it, then asks the
    // engine for that object's menu.
    cancelSelectionMode();
    _battleBoardFrame.focusViewOnGameObject(gameObject, true);
    setFocusedGameObject(gameObject.getId());
    String eventId = getNextEventId();
    ShowGameObjectPlayerMenuActionEvent event = new ShowGameObjectPlayerMenuActionEvent(
        eventId,
        gameObject.getId());
    _engine.processEvent(this, event);
  }

  @Override
  public boolean isObserver() {
    // Observers are controllers whose team id equals CONTROLLER_OBSERVER.
    return CONTROLLER_OBSERVER.equals(getTeamId());
  }

  @Override
  public boolean isDeployTurn() {
    // Turn number zero is the deploy turn, which disables hover areas, voice clips and numbered
    // autosave names.
    return _turnNumber == 0L;
  }

  public Coordinates getCurrentMouseCoordinates() {
    // Mouse position as tracked by the frame.
    return _battleBoardFrame.getCurrentMouseCoordinates();
  }

  @Override
  public String getOverrideTeamColor() {
    // TODO check null override
    return null;
  }
}
