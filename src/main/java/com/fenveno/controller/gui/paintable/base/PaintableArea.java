/*
 * Base for paintables that cover an area: it reports itself as always valid and as visible for any
 * bounds passed, ignores progress updates, and leaves altitude, painting and clip bounds to
 * subclasses.
 */
package com.fenveno.controller.gui.paintable.base;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBoundsTransformer;
import com.bric.geom.AreaX;

public abstract class PaintableArea extends Paintable{
	private static final long serialVersionUID = 1L;

	
	
	public PaintableArea(BattleBoardView battleBoardView) {
		super(battleBoardView);
	}

	
	
	
	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public boolean isVisible(Rectangle bounds) {
		return true;
	}


	@Override
	public void setProgress(double progress) {
	}

	/*******************************************************************************************
	 * Utils
	 ******************************************************************************************/
	
	protected Rectangle getAreaClipBounds(Object clipBounds){
		System.out.println("getAreaClipBounds");
		if (clipBounds==null) return null;
		// Only an AreaX yields a result: its bounding rectangle passed to insetClipBounds with 5;
		// null or any other type gives null.
		if (clipBounds instanceof AreaX){
			
			AreaX area=(AreaX)clipBounds;
			
			return ClipBoundsTransformer.insetClipBounds(area.getBounds(),5);
		}
		return null;
		
	}
	

}
