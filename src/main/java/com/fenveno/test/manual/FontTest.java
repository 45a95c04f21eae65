/*
 * Opens a window that renders every font SwingFontFactory lists, each at 25 and 13 points, to
 * check that the fonts load and display. A default font is loaded first and pushed into the
 * UIManager, then one grid block is built per font file before the frame is shown.
 */
package com.fenveno.test.manual;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Test class for loading and rendering fonts. 
 *
 */
public class FontTest {

	public static final void main(String[] args) throws Exception {
		
		FeatureManager.initialize();
		
		Font defaultFont = SwingFontFactory.loadFont("dejavu-sans.ttf");
		SwingFontFactory.applyDefaultFontToUIManager(defaultFont);
		
		JFrame gui = new JFrame();
		gui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		gui.setSize(800, 600);
		gui.setResizable(false);
		gui.setLocationRelativeTo(null);
		
		JPanel panel = new JPanel();
		gui.setContentPane(panel);
		
		String[] fontFileNames = SwingFontFactory.getFonts();
		if( fontFileNames.length==0 ) {
			panel.add(new JLabel("No fonts found by SwingFontFactory.getFonts(). Make sure you are not running from classpath"));
		}
		else {
			// Zero rows lets the grid grow as needed with two columns; each font adds four cells,
			// giving a row of button and plain label, then a row of blank filler and HTML label.
			panel.setLayout(new GridLayout(0,2));
		
			for( String fontFileName : fontFileNames ) {
				// The listed names carry no extension, so ".ttf" is appended before loading.
				Font buttonFont = SwingFontFactory.loadFont(fontFileName+"."+"ttf", 25.0f);
				Font labelsFont = SwingFontFactory.loadFont(fontFileName+"."+"ttf", 13.0f);
				
				JButton button = new JButton(fontFileName);
				button.setFont(buttonFont);
				panel.add(button);
				
				JLabel label = new JLabel(buttonFont.toString());
				label.setFont(labelsFont);
				panel.add(label);
				
				panel.add(new JPanel());
				
				JLabel label2 = new JLabel("<html><body>HTML<br>"+buttonFont.toString()+"</body></html>");
				label2.setFont(labelsFont);
				panel.add(label2);
			}
		}
		
		gui.setVisible(true);
	}
}
