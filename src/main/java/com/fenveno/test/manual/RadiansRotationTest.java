/*
 * Interactive panel for checking how an angle is derived from a click and how a rotation is
 * animated. A left click stores the point and its angle around the center (400,300) as the target;
 * any other button animates the old angle toward it along the shorter way. The panel is its own
 * mouse listener.
 */
package com.fenveno.test.manual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.math3.util.FastMath;

/**
 * Smooth radians rotation test.
 *
 */
public class RadiansRotationTest extends JPanel implements MouseListener {

	private static final long serialVersionUID = 1L;
	
	// data
	private Point _point = null;
	private double _newRadians = 0;
	private double _oldRadians = 0;

	@Override
	public void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		// draw the circle with its angle labels
		g.setColor(Color.BLACK);
		g.drawOval(200, 100, 400, 400);
		g.drawString("1/2 PI", 390, 100);
		g.drawString("1 PI", 170, 300);
		g.drawString("3/2 PI", 390, 510);
		g.drawString("0 PI or 2 PI", 600, 300);
		
		// draw the clicked point
		if( _point!=null ) drawPoint(_point,g);
		
		// draw new and old radians
		g.setColor(Color.GREEN);
		drawPoint(new Point(400,300),g);
		// Screen y grows downward, so the sine is subtracted to make larger angles turn
		// counterclockwise, as the circle labels show.
		g.drawLine(400, 300, 400+(int)(200*FastMath.cos(_newRadians)), 300-(int)(200*FastMath.sin(_newRadians)));
		g.drawString("Radians="+_newRadians, 400, 280);
		
		g.setColor(Color.BLACK);
		g.drawLine(400, 300, 400+(int)(200*FastMath.cos(_oldRadians)), 300-(int)(200*FastMath.sin(_oldRadians)));
		g.drawString("Radians="+_oldRadians, 400, 300);
	}
	
	private void drawPoint(Point pt, Graphics g) {
		g.setColor(Color.GREEN);
		g.drawRect(pt.x-1, pt.y-1, 2, 2);
	}
	
	public static final void main(String[] args) {
		
		JFrame frame = new JFrame();
		RadiansRotationTest rotation = new RadiansRotationTest();
		
		frame.add(rotation);
		rotation.addMouseListener(rotation);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
		if( e.getButton()==MouseEvent.BUTTON1 ) {
			// left button click -> select new rotation point
			_point = e.getPoint();
			double y = _point.y-300; // = startY - endY
			double x = 400-_point.x; // = startX - endX
			
			// The offsets point from the click toward the center, so adding PI flips the atan2
			// result into [0, 2PI]: a click at (400,100) gives -PI/2 + PI = PI/2.
			_newRadians = FastMath.PI+FastMath.atan2(y, x);
		}
		else {
			// other button click -> animate new rotation angle
			double fractStart = _oldRadians;
			double fractEnd = _newRadians;
			// The delta is folded into [-PI, PI] so the rotation takes the shorter way: going from
			// 0.1 to 6.0, the raw delta 5.9 becomes about -0.38.
			double fractDelta = fractEnd-fractStart;
			while( fractDelta>FastMath.PI) fractDelta -= 2*FastMath.PI;
			while( fractDelta<-FastMath.PI) fractDelta += 2*FastMath.PI;
			
			for( double i=0; i<=1; i+=0.05 ) {
				_oldRadians = fractStart+fractDelta*i;
				// This loop runs on the event dispatch thread, so a queued repaint would show only
				// after it ends; painting immediately makes each step visible.
				paintImmediately(getBounds());
				
				try {
					java.lang.Thread.sleep(100);
				} catch (InterruptedException e1) {  }
			}
			
			// Float steps of 0.05 may miss 1 exactly, so the exact end angle is set here.
			_oldRadians = fractStart+fractDelta;
		}
		
		paintImmediately(getBounds());
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {  }

	@Override
	public void mouseExited(MouseEvent arg0) {  }

	@Override
	public void mousePressed(MouseEvent arg0) {  }

	@Override
	public void mouseReleased(MouseEvent arg0) {  }

}
