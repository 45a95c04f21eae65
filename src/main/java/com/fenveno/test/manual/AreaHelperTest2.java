/*
 * Visual check of AreaHelper's circle-based shapes around a fixed centre at (400,300), aimed at a
 * focus point that moves on click. Each paint draws a blue circle of radius 100, a green sector
 * pointing toward the focus point with a spread of PI/5, a black line from centre to focus, a
 * white segment built by hand from trigonometry, and a red thick-line area from centre to focus.
 * It then marks the focus point. The direction angle is printed on every repaint.
 */
package com.fenveno.test.manual;

import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.graphic.SwingConversionHelper;
import com.bric.geom.AreaX;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.util.FastMath;

public class AreaHelperTest2 {

	public static final void main(String[] args){
		GuiPainterFactory.setGuiPainterClass(com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter.class.getName());
		
		final Point2D focusPoint = new Point2D.Double(400,300);
		
		//Random circle shapes:
		final Random random = new Random(12345678);
		final Ellipse2D[] circles = new Ellipse2D[30];
		for (int i=0;i<circles.length;i++){
			final int radius = random.nextInt(50);
			circles[i] = new Ellipse2D.Double(
					random.nextInt(800),
					random.nextInt(600),
					radius,
					radius
				);
		}
		
		
		Runnable doTest = new Runnable() {

			@Override
			public void run() {
				
				final JFrame testFrame = new JFrame() {

					private static final long serialVersionUID = 1L;
					// Frame fields shared by every paint call. PI/5 is 36 degrees, and the same
					// spread goes to the sector and to the white segment.
					final double radius = 100;
					
					final double spreadRadians = Math.PI/5; 
					
					@Override
					public void paint(Graphics graphics) {
						super.paint(graphics);
						final Graphics2D graphics2d = (Graphics2D) graphics;

						
						final Composite originalComposite = graphics2d.getComposite();
						
						final Coordinates circleCentre = new Coordinates(400,300);
						
						final AreaX circleArea = AreaHelper.createCircleArea(circleCentre, radius);
						
						// The angle from the centre toward the focus point, computed again on each
						// repaint so that every shape follows the last click.
						final double directionRadians = circleCentre.getRotationRadiansTo(new Coordinates(SwingConversionHelper.toAofPoint2D(focusPoint)));
						
						System.out.println("directionRadians = " + directionRadians);
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
						graphics2d.setColor(Color.BLUE);
						graphics2d.fill(SwingConversionHelper.toAwtShape(circleArea));
						
						//Triangle half:
						final double opositeSize = FastMath.tan(spreadRadians);
						// The angle is shifted by 3*PI/2 before sin and cos are taken. k then sits
						// centre minus 1.1*radius*(sin,cos), which is always 110 from the centre,
						// since sin^2+cos^2 = 1.
						final double sindirectionRadians = FastMath.sin(directionRadians+Math.PI*3/2);
						final double cosdirectionRadians = FastMath.cos(directionRadians+Math.PI*3/2);
						
						
						final Point2D k = new Point2D.Double(
								circleCentre.x-radius*sindirectionRadians * 1.1,
								circleCentre.y-radius*cosdirectionRadians * 1.1
								);
						// s1 and s2 are offset from k along (-cos, sin) and (cos, -sin). Both are
						// perpendicular to (sin, cos), because -cos*sin + sin*cos = 0, so the
						// white segment crosses the centre-to-k line at right angles and is
						// centred on k.
						final Point2D s1 = new Point2D.Double(
								k.getX()-radius*opositeSize * cosdirectionRadians,
								k.getY()+radius*opositeSize * sindirectionRadians
								);
						final Point2D s2 = new Point2D.Double(
								k.getX()+radius*opositeSize * cosdirectionRadians,
								k.getY()-radius*opositeSize * sindirectionRadians
								);
						
						
						// The sector reuses the frame's radius and spread with the computed
						// direction; the last argument, 5, is passed as it stands.
						final AreaX circleSegmentArea = 
								AreaHelper.createCircleSliceSectorArea(circleCentre, radius, directionRadians, spreadRadians, 5);
						
						
						
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
						graphics2d.setColor(Color.GREEN);
						graphics2d.fill(SwingConversionHelper.toAwtShape(circleSegmentArea));
						
						graphics2d.setColor(Color.BLACK);
						graphics2d.drawLine((int)circleCentre.x, (int)circleCentre.y, (int)focusPoint.getX(), (int)focusPoint.getY());
						
						graphics2d.setColor(Color.WHITE);
						graphics2d.drawLine((int)s1.getX(), (int)s1.getY(), (int)s2.getX(), (int)s2.getY());
						
						// A filled area around the same centre-to-focus line that is drawn in
						// black, built with 30.0 as its last argument and painted red on top.
						final AreaX thickLineArea = 
								AreaHelper.createThickLineArea(
										circleCentre.x, 
										circleCentre.y, 
										focusPoint.getX(), 
										focusPoint.getY(), 
										30.0
										);
						graphics2d.setColor(Color.RED);
						graphics2d.fill(SwingConversionHelper.toAwtShape(thickLineArea));
						
						// The original composite is restored before the painter draws the focus
						// marker.
						graphics2d.setComposite(originalComposite);
						
						
						new CachedSwingGuiPainter().paintDebugPoint(graphics2d, SwingConversionHelper.toAofColor(Color.GREEN), SwingConversionHelper.toAofPoint2D(focusPoint));
						
					}
				
					
				};
				// Only clicks act: a click moves focusPoint, and the repaint recomputes the
				// direction and every shape that depends on it.
				testFrame.addMouseListener(new MouseListener() {
					
					@Override
					public void mouseReleased(MouseEvent e) {
					}
					
					@Override
					public void mousePressed(MouseEvent e) {
					}
					
					@Override
					public void mouseExited(MouseEvent e) {
					}
					
					@Override
					public void mouseEntered(MouseEvent e) {
					}
					
					@Override
					public void mouseClicked(MouseEvent e) {
						final Point position = e.getPoint();						
						focusPoint.setLocation(position.x, position.y);
						System.out.println("Focus Point = "+focusPoint);
						testFrame.repaint();
					}
				});
				
				// Closing the window exits the JVM. The frame is 800x600 and centered on screen.
				testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				testFrame.setSize(800, 600);
				testFrame.setLocationRelativeTo(null);
				testFrame.setVisible(true);
			}
		};
		
		SwingUtilities.invokeLater(doTest);
		
	}
	
}
