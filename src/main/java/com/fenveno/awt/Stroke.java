/*
 * Maps a given shape to a new stroked shape through createStrokedShape.
 */
package com.fenveno.awt;

public interface Stroke {
	
	public Shape createStrokedShape(Shape s);

}
