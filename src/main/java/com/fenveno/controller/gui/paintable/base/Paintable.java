package com.fenveno.controller.gui.paintable.base;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Base of everything drawn on the battle board: each subclass supplies an altitude for draw order,
 * a validity flag and optional clip rectangles.
 */
public abstract class Paintable implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * shared empty array of paintables
	 */
	public static final Paintable[] EMPTY_PAINTABLE_ARRAY=new Paintable[0];	
	
	
	/**
	 * Draw-order values, where the sort places lower altitudes first. Alive game objects take a
	 * value in the 1000..2000 band, so every value from 2005 up sorts after them and every value
	 * up to 195 sorts before them.
	 */
	public static final int 
		ALTITUDE_UNKNOWN 							= -10,
		ALTITUDE_TERRAIN 							=  50,	//Terrain		
		ALTITUDE_SPRITEEFFECT_BELOW_GAMEOBJECTS 	=  60,	//below gameobjects
		ALTITUDE_TERRAINMOVEMENTAREA 				= 100,
		ALTITUDE_INITIALDEPLOYAREA 					= 130,
		ALTITUDE_DEADGAMEOBJECT						= 170,
		ALTITUDE_DEADGAMEOBJECTOUTLINE				= 180, // Outline of dead game object
		ALTITUDE_ALIVEGAMEOBJECTOUTLINE				= 190, // Outline of alive game object
		ALTITUDE_NONBLOCKINGGAMEOBJECTGROUND		= 195,	 //Non-blocking game objects on ground
		MINALTITUDE_ALIVEGAMEOBJECT					=1000,
		MAXALTITUDE_ALIVEGAMEOBJECT					=2000,
		ALTITUDE_NONBLOCKINGGAMEOBJECT				=2005,	// Non-blocking game objects
		ALTITUDE_GAMEOBJECTRAY						=2010,	// ray
		ALTITUDE_GAMEOBJECTTARGETMARKER				=2100,	// target marker
		ALTITUDE_GAMEOBJECTHIT						=2200,	// hit
		ALTITUDE_GAMEOBJECTHUD						=2300,	// Hud Pane
		ALTITUDE_GAMEOBJECTTARGETBACKSTABMARKER		=2325,	// Backstab Marker
		ALTITUDE_GAMEOBJECTHUDNAME					=2350,	// Hud Name
		ALTITUDE_SPRITEEFFECT_ABOVE_GAMEOBJECTS		=2400,	// above gameobjects
		
		ALTITUDE_AREAEFFECT 						= 2500, // Area effects
		ALTITUDE_SELECTABLEAREA 					= 2600, // Selectable area
		ALTITUDE_HOVERDISPLAY  						= 2800, // Hoverdisplay
		ALTITUDE_MARKEDAREA 						= 2900,

		//Text and value Altitudes
		ALTITUDE_GAMEOBJECTTEXT						=3000, 	// show text
		ALTITUDE_GAMEOBJECTATTRIBUTE				=3100, 	// show attribute
		
		ALTITUDE_GAMEOBJECTFOCUSMARKER				=3200, //Focused GameObject's focus marker
		
		ALTITUDE_DEBUGVALUESMAP						=5000	,// debug painter
		
		ALTITUDE_DEBUGSTATS =10000;



	
	protected final BattleBoardView _battleBoardView;
	
	
	public Paintable (BattleBoardView battleBoardView) {
		_battleBoardView=battleBoardView;
	}

	public abstract boolean isValid();

	/** used to sort. Lower altitude objects come first */
	public abstract int getAltitude();
	
	public abstract void paintObject(Object paintContext);
		
	/**
	 * Null bounds or null clip bounds count as visible. An empty clip array intersects nothing, so
	 * it returns false.
	 */
	public boolean isVisible(Rectangle bounds){
		
		if (bounds==null) return true;

		Rectangle[] ownClipBounds=getClipBounds();	
		if (ownClipBounds==null) return true;
		
		for (Rectangle rect:ownClipBounds){	
			if (bounds.intersects(rect)) return true;
		}
	
		return false;
	}
	
	/**
	 * Get the bounds of the paintable
	 * @return a list of rectangles where the paintable wishes to be painted, null if it doesnt matter
	 */	
	abstract public Rectangle[] getClipBounds();
	
	/**
	 * Can be used to adjust parameters before every paint() call
	 * @param progress 0.0 - 1.0 a rough estimate as to how far it has been since last update
	 */
	abstract public void setProgress(double progress);
	

	/*******************************************************************************************
	 * Sorting
	 ******************************************************************************************/

	public static final void sortPaintableObjectsByAltitude(Paintable[] paintableObjects){
		
		Comparator<Paintable> altitudeComparator=new Comparator<Paintable>(){
	        static final int EQUAL = 0;
	        static final int AFTER = 1;
	        static final int BEFORE = -1;		
			        
			@Override
			public int compare(Paintable objectA, Paintable objectB) {
					        	
		        // A null entry sorts after any non-null one, which pushes nulls to the end of the
		        // array.
		        if (objectA==null) return objectB==null ? EQUAL : AFTER;
		        else if (objectB==null) return BEFORE;
		        
		        if (objectA.getAltitude()<objectB.getAltitude()) return BEFORE;
		        else if (objectA.getAltitude()>objectB.getAltitude()) return AFTER;
		        else return EQUAL;
					
			  }
			
		};
		// Arrays.sort on objects is stable, so paintables with the same altitude keep their
		// incoming order.
		Arrays.sort(paintableObjects,altitudeComparator);
		
		
	}
}
