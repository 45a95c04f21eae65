/*
 * Turns the battle controller into a map editor: key presses and mouse clicks act on the focused
 * game object, change display toggles, or send editor events to the engine. Changes made through
 * the editor events go to processEvent with this controller as source, while attributes and hit
 * points changed directly on the object are followed by an UpdateGameObjectBoardEvent broadcast to
 * all controllers. Pressing C captures team, color, type and DontReplace from an object; V and R
 * reuse them, so C must come first.
 */
package com.fenveno.controller.gui.swing;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ConversationOnDamage;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.controller.CreateGameObjectEditorActionEvent;
import com.fenveno.event.controller.DeleteGameObjectEditorActionEvent;
import com.fenveno.event.controller.RelocateGameObjectEditorActionEvent;
import com.fenveno.event.controller.ShowEditorMenuActionEvent;
import com.fenveno.event.controller.ShowGameObjectEditorMenuActionEvent;
import com.fenveno.event.controller.UpdateGameObjectEditorActionEvent;
import com.fenveno.event.controller.base.ControllerActionEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class SwingEditorController extends SwingBattleController {
	
	private final static Logger logger = LoggerFactory.getLogger(SwingEditorController.class.getSimpleName());

	/**
	 * With 2, snapped coordinates land on half-unit steps.
	 */
	private final static double GRID_SNAP_SIZE=2;

	/**
	 * These four defaults stay null until updateDefaultsFromGameObject runs, which V and R check
	 * for.
	 */
	private String _defaultGameObjectColor;
	private String _defaultGameObjectTeamId;
	private String _defaultGameObjectType;
	private DontReplace _dontReplaceAttribute;
	/**
	 * Passed unchanged into each relocate event; toggled by O.
	 */
	private boolean _skipCoordinatesCheck=false;
	/**
	 * Toggled by G; when true, left-click relocation coordinates are snapped before the event is
	 * built.
	 */
	private boolean _snapToGrid=true;
	
	
	public SwingEditorController () throws Exception{
		

		
		_battleBoardFrame.setTitle("Editor");
		
		// The turn log starts out showing help page 1.
		showHelp(1);
		
	}

	private void showHelp(int page) {

		
		switch (page){
			case 1:
			// Any page number other than 2 or 3, including the 4 and 5 sent by F4 and F5, shows
			// the page 1 text.
			default:
				_battleBoardFrame.setTurnLog(new String[]{
						"'DELETE' for deleting object",
						"'TAB' for next object",
						"'SPACE' for object's menu (on object)",
						"'V/C' for copying/parsing Team and Color (on object)",
						"'R' for creating new object as the saved one (color, team are copied)",
						"'O' for disable/enable coordinates check",
						"'F1','F2'... for help pages"
				});		
				break;
	
			case 2:
				_battleBoardFrame.setTurnLog(new String[]{
						"'T' for showing/hiding move area",
						"'L' for showing/hiding turn log",
						"'M' for showing/hiding gameobjects markers",
						"'I' for showing/hiding gameobjects ids and team",
						"'O' for disable/enable coordinates check",
						"'G' for disable/enable snap to grid",
						"'K' for killing (hp=0)"
				});		
				break;
			case 3:
				_battleBoardFrame.setTurnLog(new String[]{
						"'V/C' for copying/parsing Team and Color (on object)",
						"'Z/X' for giving/removing Loot attribute (on object)",
                                                "'A' for adding RandomItem attribute",
                                                "'S' for adding Sleep attribute",
                                                "'P' for passive (remove on attack)",
                                               "'B' for panic",
                                                "'F1','F2'... for help pages"
				});		
				break;				
		}
		
	}	


	@Override
	public boolean keyPressed(int keyChar) {


		GameObject focusedGameObject;
		
		// An unknown focus id becomes null, so every object-specific key below silently does
		// nothing.
		try{
			focusedGameObject=_battleBoard.getGameObject(getFocusedGameObjectId());
		}catch (UnknownGameObjectException e){
			focusedGameObject=null;
		}
		
		switch (keyChar) {
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_BACK_SPACE:
				
				if (focusedGameObject!=null){
					String eventId=getNextEventId();
					GameEvent event=new DeleteGameObjectEditorActionEvent(eventId,focusedGameObject.getId());
					
					_engine.processEvent(this,event);
				}
					

				break;	
				
			case KeyEvent.VK_TAB:
				// Moves focus to the object after the current one and scrolls the view to it.
				setFocusedGameObject(_battleBoard.getNextGameObjectId(getFocusedGameObjectId(), null));
				_battleBoardFrame.focusViewOnGameObject(getFocusedGameObjectId(), true);
				break;			
			case KeyEvent.VK_ENTER:

				if (focusedGameObject!=null) {
					String eventId=getNextEventId();
					GameEvent event=new ShowGameObjectEditorMenuActionEvent(eventId,focusedGameObject.getId());
					
					_engine.processEvent(this,event);
				}
	
				break;		
			case KeyEvent.VK_SPACE:
				// Space toggles the HUD pane rather than opening a menu; the menu is on Enter.
				_battleBoardFrame.setShowHudPane(!_battleBoardFrame.isShowHudPane());
				break;
			
			case KeyEvent.VK_I:
					_battleBoardFrame.setShowGameObjectIds(!_battleBoardFrame.isShowGameObjectIds());
					break;	
			case KeyEvent.VK_O:
					_skipCoordinatesCheck=!_skipCoordinatesCheck;
					// The log shows the check state, the inverse of the skip flag: skip true
					// prints enabled = false.
					_battleBoardFrame.setTurnLog(new String[]{"Coordinates check enabled = "+!(_skipCoordinatesCheck)});

					break;	
			case KeyEvent.VK_G:
				_snapToGrid=!_snapToGrid;
				_battleBoardFrame.setTurnLog(new String[]{"Snap to grid enabled = "+_snapToGrid});
				break;					
			case KeyEvent.VK_T:
				_battleBoardFrame.setShowTerrainArea(!_battleBoardFrame.isShowTerrainArea());
				break;
			case KeyEvent.VK_L:
					_battleBoardFrame.setShowTurnLog(!_battleBoardFrame.isShowTurnLog());
					break;	
			case KeyEvent.VK_K:
				
				if (focusedGameObject!=null) {
					// DestroyAfterDeath is removed before hit points are set to 0.
					focusedGameObject.removeActiveAttribute(DestroyAfterDeath.TYPE);
					focusedGameObject.setHitPoints(0);
					
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
					_engine.processEventOnAllControllers(event);
				}
				break;			
			case KeyEvent.VK_B:
				if (focusedGameObject!=null) {
					focusedGameObject.addActiveAttribute(new Panic());
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
					_engine.processEventOnAllControllers(event);
				}
					break;					
			case KeyEvent.VK_Z:
				if (focusedGameObject!=null) {
					focusedGameObject.addLoot();
					// Loot is read back after addLoot, and the log line is shown only if a Loot
					// attribute is present.
					Loot loot=(Loot)focusedGameObject.getActiveAttribute(Loot.TYPE);
					if (loot!=null) _battleBoardFrame.setTurnLog(new String[]{focusedGameObject.getName()+": Added "+loot.getInfoString(),"Total Loot: "+getTotalLoot()+" gp"});
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
					_engine.processEventOnAllControllers(event);
				}
					
					
					break;	
			case KeyEvent.VK_X:

					if (focusedGameObject!=null) {
						focusedGameObject.removeActiveAttribute(Loot.TYPE);
						_battleBoardFrame.setTurnLog(new String[]{focusedGameObject.getName()+": Removed Loot","Total Loot: "+getTotalLoot()+" gp"});
						String eventId=getNextEventId();
						GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
						_engine.processEventOnAllControllers(event);
					}
					
					break;				
			case KeyEvent.VK_C:

				// Copies settings from the focused object; V then applies them to another object.
				if (focusedGameObject!=null) updateDefaultsFromGameObject(focusedGameObject);

				break;	
			case KeyEvent.VK_M:
					_battleBoardFrame.setShowGameObjectMarkers(!_battleBoardFrame.isShowGameObjectMarkers());
					break;	
			case KeyEvent.VK_N:
					_battleBoardFrame.setShowGameObjectNames(!_battleBoardFrame.isShowGameObjectNames());
					break;	
			case KeyEvent.VK_1:
					actionChangeDisplayScale(FeatureManager.DISPLAY_SCALE1.getValue());
					break;					
			case KeyEvent.VK_2:
					actionChangeDisplayScale(FeatureManager.DISPLAY_SCALE2.getValue());
					break;	
			case KeyEvent.VK_3:
				actionChangeDisplayScale(FeatureManager.DISPLAY_SCALE3.getValue());
				break;	
				
			case KeyEvent.VK_V:
				
				// Needs both team and color captured by C; the DontReplace attribute is added only
				// if one was captured.
				if (focusedGameObject!=null&&_defaultGameObjectTeamId!=null&&_defaultGameObjectColor!=null) {
					focusedGameObject.setTeamId(_defaultGameObjectTeamId);
					focusedGameObject.setColor(_defaultGameObjectColor);
					if (_dontReplaceAttribute!=null) focusedGameObject.addActiveAttribute(_dontReplaceAttribute);
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectEditorActionEvent(eventId,focusedGameObject);
					_engine.processEvent(this,event);
				}
				
				break;			
			case KeyEvent.VK_R:
				// Needs a type captured by C; the new object is placed at the current mouse
				// coordinates with the captured team, color and DontReplace.
				if (_defaultGameObjectType!=null) {
					String eventId=getNextEventId();
					Coordinates coordinates=getCurrentMouseCoordinates();
					GameEvent event=new CreateGameObjectEditorActionEvent(eventId, _defaultGameObjectType, coordinates, _defaultGameObjectTeamId, _defaultGameObjectColor, new Attribute[]{_dontReplaceAttribute});	
					_engine.processEvent(this,event);
				}
				break;					
			case KeyEvent.VK_A:
				if (focusedGameObject!=null) {
					focusedGameObject.addActiveAttribute(new ConversationOnDamage("F10_WyvernEggs_damage"));
					_battleBoardFrame.setTurnLog(new String[]{focusedGameObject.getName()+" added Conversation"});
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
					_engine.processEventOnAllControllers(event);
				}
					
					
					break;
			case KeyEvent.VK_P:
				if (focusedGameObject!=null) {
					// Any existing Passive is removed first so that the new one with values true
					// and 8.0 takes its place.
					focusedGameObject.removeActiveAttribute(Passive.TYPE);
					focusedGameObject.addActiveAttribute(new Passive(true,8.0));
							
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
					_engine.processEventOnAllControllers(event);
				}
					
					
					break;	
				case KeyEvent.VK_S:

				
				if (focusedGameObject!=null) {
					// Toggles Invisibility: removed if already active, otherwise added, with the
					// change written to the log.
					if (focusedGameObject.hasActiveAttribute(Invisibility.TYPE, true)){
						focusedGameObject.removeActiveAttribute(Invisibility.TYPE);
						_battleBoardFrame.setTurnLog(new String[]{focusedGameObject.getName()+" removed Invisibility"});
					}else{
						focusedGameObject.addActiveAttribute(new Invisibility());
						_battleBoardFrame.setTurnLog(new String[]{focusedGameObject.getName()+" added Invisibility"});
					}
					String eventId=getNextEventId();
					GameEvent event=new UpdateGameObjectBoardEvent(eventId,new GameObject[]{focusedGameObject});
					_engine.processEventOnAllControllers(event);
				}
					
					
					break;	
				case KeyEvent.VK_F1:
					showHelp(1);
					break;
				case KeyEvent.VK_F2:
					showHelp(2);
					break;
				case KeyEvent.VK_F3:
					showHelp(3);
					break;
				case KeyEvent.VK_F4:
					showHelp(4);
					break;
				case KeyEvent.VK_F5:
					showHelp(5);
					break;	
				default:
					break;
		}
		

		// Every key, handled or not, ends with a GUI refresh and reports the key as consumed.
		forceGuiRefresh();	
		return true;
	}

	private long getTotalLoot()
	{
		// Sums gold over every board object that has Loot; gives 0 when none do.
		long total=0;
		for (GameObject gameObject:_battleBoard.getGameObjects()) {
		
			Loot loot=(Loot)gameObject.getActiveAttribute(Loot.TYPE);
			if (loot!=null) total+=loot.getGold();
		}
		return total;
	}
	
	@Override
	public void mouseClicked(Coordinates coordinates, GameObject[] foundGameObjects, int button) {
		if (logger.isDebugEnabled()) logger.debug("Mouse clicked "+coordinates+" button="+button);
		
		GameObject focusedGameObject;
		try{
			focusedGameObject=_battleBoard.getGameObject(getFocusedGameObjectId());
		}catch (UnknownGameObjectException e){
			// An unknown focus id also clears the focus to -1 here, unlike in keyPressed.
			setFocusedGameObject(-1);
			focusedGameObject=null;
		}		
		
		if (button==MOUSE_BUTTON_RIGHT){
			
			// A right click on empty space opens the editor menu at the clicked coordinates; on an
			// object it focuses the first object found and opens that object's menu.
			if (foundGameObjects.length==0){//empty space, no objects under mouse
				String eventId=getNextEventId();
				ControllerActionEvent event=new ShowEditorMenuActionEvent(eventId,coordinates);
				_engine.processEvent(this,event);
			}else{
				GameObject foundGameObject=foundGameObjects[0];
				setFocusedGameObject(foundGameObject.getId());
				String eventId=getNextEventId();
				ControllerActionEvent event=new ShowGameObjectEditorMenuActionEvent(eventId,foundGameObject.getId());
				_engine.processEvent(this,event);
			}

		}else if (button==MOUSE_BUTTON_LEFT){
			if (foundGameObjects.length==0){//empty space, no objects under mouse
			
				// A left click on empty space relocates the focused object there, if there is one.
				if (getFocusedGameObjectId()>=0){
					
					//snap to grid if needed
					Coordinates coordinatesSnapped=coordinates;
					// The int cast applies to the scaled value plus 1 before dividing by 2: x =
					// 3.2 gives 6.4 + 1 = 7.4, truncated to 7, then 3.5.
					if (_snapToGrid) coordinatesSnapped=new Coordinates((int)((coordinates.x*GRID_SNAP_SIZE)+1)/GRID_SNAP_SIZE, (int)((coordinates.y*GRID_SNAP_SIZE)+1)/GRID_SNAP_SIZE);
					
					if (focusedGameObject!=null) {
	
						String eventId=getNextEventId();
						ControllerActionEvent event=new RelocateGameObjectEditorActionEvent(eventId,focusedGameObject.getId(),coordinatesSnapped,_skipCoordinatesCheck);
						_engine.processEvent(this,event);
						// Clearing deploy areas and repainting are queued on the Swing event
						// thread, so they run after the current event handling returns.
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
										_battleBoard.clearDeployAreas();
										_battleBoardFrame.repaintImmediately();
								}
						});
					}
				}
			}else{
	
				// Clicking the object that is already focused clears focus; clicking any other
				// object focuses it.
				if (getFocusedGameObjectId()==foundGameObjects[0].getId()){//When reclicked, remove focus
					setFocusedGameObject(-1);
	
					
				}else{
					GameObject foundGameObject=foundGameObjects[0];
					setFocusedGameObject(foundGameObject.getId());
					
				}
			}
		}
		forceGuiRefresh();			
	}

	private void updateDefaultsFromGameObject(GameObject gameObject){
		
		logger.debug("Updated defaults");
		// Reads the battle color and battle team, not the base values; DontReplace is null when
		// the object lacks one, and the log then shows it as empty.
		_defaultGameObjectColor=gameObject.getBattleColor();
		_defaultGameObjectTeamId=gameObject.getBattleTeamId();
		_defaultGameObjectType=gameObject.getType();
		_dontReplaceAttribute=(DontReplace)gameObject.getActiveAttribute(DontReplace.TYPE);
		
		_battleBoardFrame.setTurnLog(new String[]{
				"Copy mode",
				"Team: "+_defaultGameObjectTeamId,
				"Color: "+_defaultGameObjectColor,
				"DontReplace: "+(_dontReplaceAttribute==null?"":_dontReplaceAttribute.getAttributeString()),
				"Type (press 'r' to create new): "+_defaultGameObjectType,
				"Press 'c' to copy settings from selected object",
				"Press 'v' to copy settings to selected object"
		});
		

	}
	
	@Override
	public boolean isEditor() {
		return true;
	}

	/**
	 * A standalone editor (-edit) has no frame to go back to, so it ends the program, as a
	 * standalone battle does on exit.
	 */
	@Override
	public synchronized void shutdownController(String reason) {
		super.shutdownController(reason);
		// Sound clips are shut down before System.exit, and both steps are queued on the Swing
		// event thread after the base shutdown.
		if (isStandalone()) SwingUtilities.invokeLater(() -> { SwingBaseSoundClipFactory.shutdown(); System.exit(0); });
	}

	

}
