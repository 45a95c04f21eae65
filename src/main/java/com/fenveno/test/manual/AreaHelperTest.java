/*
 * Visual check of AreaHelper geometry. A 6x8 grid of long cells becomes an area, that area becomes
 * a values map again, and the map becomes a second area. A frame then paints, in order: that
 * second area, a shadow cast from a focus point by the edges of a smoothed area and by tangent
 * lines of 30 random circles, the smoothed area, the circles, the part kept around the focus
 * point, debug points, and a polygon rebuilt from the smoothed outline. Clicking moves the focus
 * point, and each repaint recomputes everything and prints timings.
 */
package com.fenveno.test.manual;

import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.graphic.SwingConversionHelper;
import com.fenveno.utils.ArrayHelper;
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
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AreaHelperTest {

	public static final void main(String[] args){
		// The painter class is registered by name before any geometry or painting runs; the paint
		// code also constructs CachedSwingGuiPainter directly.
		GuiPainterFactory.setGuiPainterClass(com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter.class.getName());
		
		// X (0) and O (1) are the two cell values used to spell out the grid below, so the array
		// reads as a picture of the shape.
		final long X = 0;
		final long O = 1;
		final long[][] values = 
				new long[][]{
				{X,X,X,X,O,X,X,X},
				{X,O,O,O,O,X,O,X},
				{X,O,X,O,O,X,O,X},
				{X,O,X,O,X,X,O,X},
				{X,O,X,O,O,X,X,X},
				{X,X,X,O,X,X,X,X}
		};
		final double cellSize = 60;
		
		final Coordinates coordinates0 = new Coordinates(400, 300);
		
		// Cells are 60 wide and the map is anchored at (400,300). The map used from here on is the
		// one returned by createExtendedBordersValueMap(1), not the raw grid.
		final ValuesMap valuesMap = 
				new ValuesMap(coordinates0, values, cellSize).createExtendedBordersValueMap(1);
				
		final AreaX originalArea = 
				AreaHelper.createArea(valuesMap);
		// Round trip: the area is turned back into a values map with the same cell size and then
		// into originalArea2, the area painted in black. This lets the two maps printed by
		// printDebugInfo be compared against each other.
		final ValuesMap valuesMap2 = 
				AreaHelper.createValuesMap(originalArea, valuesMap.getCellSize(), X, 5L);
		
		final AreaX originalArea2 = 
				AreaHelper.createArea(valuesMap2);
		
		valuesMap.printDebugInfo();
		valuesMap2.printDebugInfo();
		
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
		
		
		// Built and shown through invokeLater, so the frame is created on the Swing event thread.
		Runnable doTest = new Runnable() {

			@Override
			public void run() {
				
				final JFrame testFrame = new JFrame() {

					private static final long serialVersionUID = 1L;
					
					@Override
					public void paint(Graphics graphics) {
						// All geometry below is rebuilt on every paint call, so each repaint or
						// click repeats the smoothing, shadow and polygon work.
						super.paint(graphics);
						final Graphics2D graphics2d = (Graphics2D) graphics;

						
						// The saved composite is put back before the circles and again before the
						// painter calls, so they draw with the frame's normal blending.
						final Composite originalComposite = graphics2d.getComposite();
						
						
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
						graphics2d.setColor(Color.BLACK);
						graphics2d.fill(SwingConversionHelper.toAwtShape(originalArea2));
						
						// smoothArea feeds the shadow edges, the white overlay, the red points and
						// the polygon. singleArea is the result of removeDisconnectedSubareas with
						// the focus point as reference, and it is drawn in blue.
						final AreaX smoothArea = AreaHelper.createSmoothedArea(originalArea2, 20,10, -0.5, 0.5);
						final AreaX singleArea = new AreaX(AreaHelper.removeDisconnectedSubareas(smoothArea, SwingConversionHelper.toAofPoint2D(focusPoint)));
						
						final Line2D[] areaShadowEdges = 
								SwingConversionHelper.toAwtLine2DArray(AreaHelper.getLines(smoothArea,0.2));
						
						final Coordinates focusCoordinates = new Coordinates(focusPoint.getX(),focusPoint.getY());
						// Tangle points for random circles:
						 
						Line2D[] circleShadowEdges = new Line2D[circles.length];
						for (int i=0;i<circles.length;i++){
							final Coordinates circle0 = new Coordinates(circles[i].getCenterX(),circles[i].getCenterY());
							final double circleR = circles[i].getWidth()/2;
							final Coordinates[] intersectionPoints = 
									focusCoordinates.getTangleIntersectionCoordinates(circle0, circleR);
							if (intersectionPoints!=null){
								circleShadowEdges[i] = 
										new Line2D.Double(intersectionPoints[0].x,intersectionPoints[0].y,intersectionPoints[1].x,intersectionPoints[1].y);
							}
						}
						final List<Line2D> circleShadowEdgesList = new ArrayList<Line2D>();
						for (Line2D line:circleShadowEdges){
							if (line!=null){
								circleShadowEdgesList.add(line);
							}
						}
						circleShadowEdges = circleShadowEdgesList.toArray(new Line2D[0]);
						
						
						final Line2D[] shadowEdges = 
								ArrayHelper.mergeArrays(new Line2D[][]{
										areaShadowEdges
										,circleShadowEdges
								});
						
						AreaX shadowArea=null;
						final long startTime = System.currentTimeMillis();
						// The loop runs exactly once, so the printed time covers a single
						// createShadowArea call with 600.0 as its last argument.
						for (int i=0;i<1;i++){
							shadowArea = 
									AreaHelper.createShadowArea(SwingConversionHelper.toAofPoint2D(focusPoint), Arrays.asList(SwingConversionHelper.toAofLine2DArray(shadowEdges)), 600.0);
						}
						final long endTime = System.currentTimeMillis();
						System.out.println("createShadowAreaX " + (endTime-startTime));
						
						// Layering: the gray shadow goes first, then the smoothed area in white at
						// 0.93 alpha over it, then opaque black circles, then the blue area on
						// top.
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
						graphics2d.setColor(Color.GRAY);
						graphics2d.fill(SwingConversionHelper.toAwtShape(shadowArea));
						
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.93f));
						graphics2d.setColor(Color.WHITE);
						graphics2d.fill(SwingConversionHelper.toAwtShape(smoothArea));
						
						
						graphics2d.setComposite(originalComposite);
						
						graphics2d.setColor(Color.BLACK);
						for (int i=0;i<circles.length;i++){
							graphics2d.fill(circles[i]);
						}	
						
						graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
						graphics2d.setColor(Color.BLUE);
						graphics2d.fill(SwingConversionHelper.toAwtShape(singleArea));
						
						graphics2d.setComposite(originalComposite);
						
						new CachedSwingGuiPainter().paintAreaPoints(graphics2d, SwingConversionHelper.toAofColor(Color.RED), smoothArea);
						new CachedSwingGuiPainter().paintDebugPoint(graphics2d, SwingConversionHelper.toAofColor(Color.GREEN), SwingConversionHelper.toAofPoint2D(focusPoint));
						
						// The polygon is built 100 times from the same points, so the printed
						// milliseconds are the total for 100 calls. Only the last result is drawn,
						// as a dashed orange outline at 0.5 alpha.
						final com.fenveno.awt.geom.Point2D[] points = AreaHelper.getPoints(smoothArea);
						AreaX polygonArea  =null;
						
						final long startTime2 = System.currentTimeMillis();						
						for (int i=0;i<100;i++){
							polygonArea = AreaHelper.createPolygonArea(points);
						}
						final long endTime2 = System.currentTimeMillis();
						System.out.println("createPolygonArea " + (endTime2-startTime2));

						new CachedSwingGuiPainter().paintArea(polygonArea, GuiPainter.FILLTYPE_DASHEDOUTLINE, SwingConversionHelper.toAofColor(Color.ORANGE), 0.5f, graphics2d, 1.0);
					}
					
					
				};
				// Only clicks do anything. A click moves the shared focusPoint that paint reads,
				// and repaint then recomputes the shadow and the area that is kept.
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
				
				// Closing the window exits the JVM. The 800x600 size matches the range used for
				// the circle positions, and setLocationRelativeTo(null) centers the frame on
				// screen.
				testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				testFrame.setSize(800, 600);
				testFrame.setLocationRelativeTo(null);
				testFrame.setVisible(true);
			}
		};
		
		SwingUtilities.invokeLater(doTest);
		
	}
	
}
