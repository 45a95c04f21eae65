/*
 * Handles the result of the latest-version check. A failed check shows an HTML error on the
 * campaign frame; a version that differs from the current one queues a VersionFoundRunnable on the
 * Swing event thread to offer the home page.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.utils.RunnableAfterCheckVersion;

import javax.swing.SwingUtilities;

class VersionCheckCallback implements RunnableAfterCheckVersion 
{
	/*==========================================
	  FIELDS
	 ==========================================*/
	final SwingCampaignFrame frame;
	
	/*==========================================
	  CONSTRUCTOR
	 ==========================================*/
	VersionCheckCallback(SwingCampaignFrame frame)
	{
		this.frame = frame;
	}
	
	/*==========================================
	  METHODS
	 ==========================================*/
	@Override
	public void runCheckVersion(String latestVersion, Exception exception) 
	{		
		if(exception != null)
		{							
			final String errorMessage = "<html><body>Could not retrieve latest version.<br>"
					  + "Home page might be down or your internet connection might be broken.<br>"
					  + "(Proxy server is not supported)."
					  + "<br>"
					  + "</body></html>";
			
			// The error is shown straight from this callback, not through invokeLater.
			frame.showError(errorMessage);
		}
		else if(latestVersion != null && !latestVersion.equalsIgnoreCase("5.5.3"))
		{
			// Reached only with no exception and a non-null version that differs, ignoring case,
			// from the hard-coded current version: "5.5.4" lands here, while "5.5.3" or null does
			// nothing.
			SwingUtilities.invokeLater(new VersionFoundRunnable(this, latestVersion));
		}		
	}
}
