/*
 * Lazily builds and caches one GuiPainter by reflection from a class name that setGuiPainterClass
 * must store before the first getInstance call.
 */
package com.fenveno.controller.gui.painter.factory;

import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.exception.CannotCreateGuiPainterException;

public class GuiPainterFactory{

	
	private static String systemServicesClassName;
	
	private static GuiPainter systemServices; 

	public static final void setGuiPainterClass(String systemServicesClassName){
		GuiPainterFactory.systemServicesClassName=systemServicesClassName; 
	}
	
	private final static GuiPainter getGuiPainterInstance(String systemServicesClassName){
			try {
				// The class needs a public no-argument constructor; any failure, including a null
				// or unknown name, is rethrown as CannotCreateGuiPainterException.
				return (GuiPainter)Class.forName(systemServicesClassName).getConstructor().newInstance();
			} catch (Exception e) {throw new CannotCreateGuiPainterException(systemServicesClassName,e);}
	}
	
	public final static GuiPainter getInstance(){
		
		// Once created, the cached painter is returned on every call, so a later
		// setGuiPainterClass does not replace it.
		if (systemServices==null) systemServices=getGuiPainterInstance(systemServicesClassName);
		
		return systemServices;
		
	}
	
}
