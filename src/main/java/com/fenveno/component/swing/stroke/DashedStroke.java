/*
 * Builds a butt-capped, mitered stroke whose dashes and gaps are equal, with parts dash-and-gap
 * pairs per length.
 */
package com.fenveno.component.swing.stroke;

import java.awt.BasicStroke;

public class DashedStroke extends BasicStroke {
	
	public DashedStroke(final float width, final float length, final int parts, final float phase) {
		// For example, length 20 with parts 5 gives dashes and gaps of 2 units each.
		super(width,CAP_BUTT,JOIN_MITER,10.0f,new float[] {length/(2*parts),length/(2*parts)},phase);
	}

}
