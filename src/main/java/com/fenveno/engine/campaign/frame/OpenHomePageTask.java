/*
 * Opens the home page in the system browser, then minimizes the campaign frame, which it reaches
 * through the listener, notifier and version-check callback chain.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.utils.OperatingSystemHelper;

class OpenHomePageTask implements Runnable {

	final HomePageSelectionListener selection;

	OpenHomePageTask( final HomePageSelectionListener selection ) {
		this.selection = selection;
	}

	@Override
	public void run() {
		// open home page
		OperatingSystemHelper.openBrowser( "http://www.homepage.example" );
		// minimize
		selection.runner.owner.campaignFrame.minimize();
	}
}
