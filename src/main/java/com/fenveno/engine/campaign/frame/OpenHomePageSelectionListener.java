/*
 * Reacts to the answer of the new-version yes/no dialog by queuing the browser-opening step on the
 * Swing event thread.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.utils.RunnableAfterSelection;

import javax.swing.SwingUtilities;

class OpenHomePageSelectionListener implements RunnableAfterSelection 
{	
	/*==========================================
	  FIELDS
	 ==========================================*/	
	private final VersionFoundRunnable versionFoundRunnable;
	
	/*==========================================
	  CONSTRUCTOR
	 ==========================================*/
	OpenHomePageSelectionListener(VersionFoundRunnable versionFoundRunnable)
	{		
		this.versionFoundRunnable = versionFoundRunnable;
	}
	
	/*==========================================
	  METHODS
	 ==========================================*/
	@Override
	public void runSelection(String selection) 
	{
		// Only the exact, case-sensitive answer "Yes" acts; null or any other text does nothing.
		if("Yes".equals(selection))
		{
			SwingUtilities.invokeLater(new OpenHomePageRunnable(this));
		}		
	}
}
