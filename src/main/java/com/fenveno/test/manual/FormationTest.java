/*
 * Builds the values map of a wedge artillery formation for fixed inputs, prints its debug info and
 * draws it in a 600 by 600 window. The map is computed once in main and only read by the frame's
 * paint override, so each repaint draws the same data.
 */
package com.fenveno.test.manual;

import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.formation.WedgeArtilleryFormation;
import com.fenveno.domain.formation.base.Formation;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFrame;

/**
 * Visual test of a Formation.
 *
 */
public class FormationTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data 
		Formation formation = new WedgeArtilleryFormation();
		// Declared final so the anonymous frame below can capture it.
		final ValuesMap formationValuesMap = formation.getValuesMap(new Coordinates(15.0,15.0), 0.4, -1.0210176124166828);
		
		formationValuesMap.printDebugInfo();
		
		JFrame frame = new JFrame() {

			private static final long serialVersionUID = 1L;
			
			@Override
			public void paint(Graphics g) {
				
				// super.paint runs first so the debug drawing lands on top of the frame's normal
				// contents rather than being painted over.
				super.paint(g);
				Graphics2D g2d = (Graphics2D)g;
				
				new CachedSwingGuiPainter().paintDebugValuesMap(formationValuesMap, g2d, 20.0);
			}
		};
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		frame.setSize(600, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
