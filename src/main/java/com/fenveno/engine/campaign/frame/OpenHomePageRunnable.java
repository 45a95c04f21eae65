/*
 * Minimizes the full-screen game frame and then opens the home page in the system browser, once
 * OpenHomePageSelectionListener has queued it on the Swing event thread after the player agrees.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.utils.OperatingSystemHelper;

class OpenHomePageRunnable implements Runnable
{
	/*==========================================
	  FIELDS
	 ==========================================*/
	private final OpenHomePageSelectionListener listener;
	
	/*==========================================
	  CONSTRUCTOR
	 ==========================================*/
	OpenHomePageRunnable(OpenHomePageSelectionListener listener)
	{
		this.listener = listener;
	}
	
	/*==========================================
	  METHODS
	 ==========================================*/
	@Override
	public void run() 
	{		
		SwingFullScreenFrame.minimize();
		OperatingSystemHelper.openBrowser("http://www.homepage.example");
	}
}
