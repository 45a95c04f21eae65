/*
 * Callback for the result of a version check. A failed check shows an error on the campaign frame,
 * and a null version does nothing. Any other version that differs from the hard-coded current one
 * queues an update prompt on the event thread.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.utils.RunnableAfterCheckVersion;

import javax.swing.SwingUtilities;

class SwingCampaignFrameClosure3 implements RunnableAfterCheckVersion {

	final SwingCampaignFrame campaignFrame;

	SwingCampaignFrameClosure3( final SwingCampaignFrame campaignFrame ) {
		this.campaignFrame = campaignFrame;
	}

	@Override
	public void runCheckVersion( String latestVersion, Exception error ) {
		if( error != null ) {
			// Display error message
			campaignFrame
					.showError( "<html><body>Could not retrieve latest version.<br>Home page might be down or your internet connection might be broken.<br>(Proxy server is not supported).<br></body></html>" );
		}
		else if( latestVersion == null ) {
			// nothing to do
		}
		else if( !latestVersion.equalsIgnoreCase( "5.1.0" ) ) {
			// Any difference, ignoring case, counts as an update, because the versions are never
			// ordered.
			SwingUtilities.invokeLater( new VersionFoundNotifier( this, latestVersion ) );
		}
	}
}
