/*
 * Shows the check-version dialog over the campaign frame, handing it the callback to run when the
 * version check ends. Wrapping the call in a Runnable lets it be posted to a thread such as the
 * Swing event thread.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.component.swing.dialog.SwingConfigurationDialog;
import com.fenveno.utils.RunnableAfterCheckVersion;

class ShowCheckVersionDialogRunnable implements Runnable
{
	/*==========================================
	  FIELDS
	 ==========================================*/
	final SwingCampaignFrame frame;
	final RunnableAfterCheckVersion runAfterCheckVersion;
	
	/*==========================================
	  CONSTRUCTOR
	 ==========================================*/
	ShowCheckVersionDialogRunnable(SwingCampaignFrame frame, RunnableAfterCheckVersion runAfterCheckVersion)
	{
		this.frame = frame;
		this.runAfterCheckVersion = runAfterCheckVersion;
	}

	/*==========================================
	  METHODS
	 ==========================================*/
	@Override
	public void run()
	{		
		SwingConfigurationDialog.showCheckVersionDialog(frame, runAfterCheckVersion);
	}
}
