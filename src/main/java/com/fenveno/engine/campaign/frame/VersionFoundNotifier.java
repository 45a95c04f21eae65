/*
 * Runs on the event thread after a differing version is reported. It shows a yes/no update prompt
 * over the campaign frame with the available and current versions and the home page address. A
 * HomePageSelectionListener then handles the answer and may open that page.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.component.swing.dialog.SwingSelectionDialog;

class VersionFoundNotifier implements Runnable {

	final String version;

	final SwingCampaignFrameClosure3 owner;

	VersionFoundNotifier( final SwingCampaignFrameClosure3 owner, final String version ) {
		this.owner = owner;
		this.version = version;
	}

	@Override
	public void run() {
		SwingSelectionDialog.showYesNoDialog(
				owner.campaignFrame,
				"UPDATE",
				new StringBuilder().append(
						"<html><body>New version has been found!<br>Available version: <b>" ).append( version )
						.append( "</b> (current: " ).append( "5.1.0" )
						.append( ")<br><br>Do you wish to open home page (<b>" ).append( "http://www.homepage.example" )
						.append( "</b>)?<br><i>New version will be available in downloads section</i><br></body></html>" )
						.toString(), false, false, new HomePageSelectionListener( this ) );
	}
}
