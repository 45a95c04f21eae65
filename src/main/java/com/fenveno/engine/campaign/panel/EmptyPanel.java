/*
 * Transparent panel with no child components, so whatever is painted behind it shows through.
 */
package com.fenveno.engine.campaign.panel;

import com.fenveno.engine.campaign.frame.SwingCampaignFrame;

import javax.swing.JPanel;

public class EmptyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String NAME = EmptyPanel.class.getSimpleName();

	public EmptyPanel( final SwingCampaignFrame campaignFrame ) {
		super();

		setOpaque( false );
	}
}
