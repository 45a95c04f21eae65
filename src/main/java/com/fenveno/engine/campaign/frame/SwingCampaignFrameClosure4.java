/*
 * Deferred action that shows the version-check dialog over the campaign frame and hands it the
 * callback given at construction, so the dialog can pass on its outcome.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.component.swing.dialog.SwingConfigurationDialog;
import com.fenveno.utils.RunnableAfterCheckVersion;

class SwingCampaignFrameClosure4 implements Runnable {

	final RunnableAfterCheckVersion runAfterCheckVersion;

	final SwingCampaignFrame campaignFrame;

	SwingCampaignFrameClosure4( final SwingCampaignFrame campaignFrame, final RunnableAfterCheckVersion run ) {
		this.campaignFrame = campaignFrame;
		this.runAfterCheckVersion = run;
	}

	@Override
	public void run() {
		SwingConfigurationDialog.showCheckVersionDialog( campaignFrame, runAfterCheckVersion );
	}
}
