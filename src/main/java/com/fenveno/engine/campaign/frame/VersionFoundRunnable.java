/*
 * Asks the player, in a yes/no dialog over the campaign frame, whether to open the home page
 * because a newer version was found. It hands itself to a new OpenHomePageSelectionListener, which
 * acts on the answer.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.component.swing.dialog.SwingSelectionDialog;

class VersionFoundRunnable implements Runnable
{
	/*==========================================
	  FIELDS
	 ==========================================*/
	private final VersionCheckCallback callback;
	
	private final String version;
	
	/*==========================================
	  CONSTRUCTOR
	 ==========================================*/
	VersionFoundRunnable(VersionCheckCallback callback, String version)
	{
		this.callback = callback;
		this.version = version;
	}

	/*==========================================
	  METHODS
	 ==========================================*/
	@Override
	public void run(){
		// The found version is put into the HTML as given, next to the hard-coded current version.
		SwingSelectionDialog.showYesNoDialog(callback.frame, "UPDATE",
								 "<html><body>"
			                   + "New version has been found!<br>"
			                   + "Available version: <b>" + version + "</b> (current: " + "5.5.3" + ")<br>"
			                   + "<br>Do you wish to open home page (<b>" + "http://www.homepage.example" + "</b>)?<br>"
			                   + "<i>New version will be available in downloads section</i><br>"				                   
			                   + "</body></html>",
			                   false,
			                   false, 
			                   new OpenHomePageSelectionListener(this));
	}
}
