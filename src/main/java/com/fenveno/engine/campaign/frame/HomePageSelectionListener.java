/*
 * Handles the answer to the update prompt; only an exact, case-sensitive "Yes" queues the task
 * that opens the home page on the Swing event thread.
 */
package com.fenveno.engine.campaign.frame;

import com.fenveno.utils.RunnableAfterSelection;

import javax.swing.SwingUtilities;

class HomePageSelectionListener implements RunnableAfterSelection {

	final VersionFoundNotifier runner;

	HomePageSelectionListener( final VersionFoundNotifier owner ) {
		this.runner = owner;
	}

	@Override
	public void runSelection( String selection ) {

		// open home page
		if( "Yes".equals( selection ) ) {
			SwingUtilities.invokeLater( new OpenHomePageTask( this ) );
		}
	}
}
