/*
 * Tests ClipBoundsTransformer.transformClipBounds in its two modes. MERGE_CLIPBOUNDS folds the
 * input into one bounding rectangle. OPTIMIZE_CLIPBOUNDS drops rectangles contained in others and
 * joins an overlapping pair only when their union covers no more area than the pair does. In both
 * modes a null entry collapses the result to a single null.
 */
package com.fenveno.controller.gui.clipbounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenveno.awt.Rectangle;

import org.junit.Test;

/**
 * Merging and optimising repaint rectangles, which rests on Rectangle add, union, contains and
 * intersects.
 */
public class ClipBoundsTransformerTest {

	/**
	 * Compares the four public fields one by one, so a mismatch reports which field differs.
	 */
	private static void assertRectangle(int x, int y, int width, int height, Rectangle rectangle) {
		assertEquals(x, rectangle.x);
		assertEquals(y, rectangle.y);
		assertEquals(width, rectangle.width);
		assertEquals(height, rectangle.height);
	}

	@Test
	public void mergeMakesOneBoundingRectangleAndKeepsTheInput() {
		Rectangle first = new Rectangle(0, 0, 10, 10);
		Rectangle[] merged = ClipBoundsTransformer.transformClipBounds(new Rectangle[] { first, new Rectangle(20, 15, 5, 5) },
				ClipBoundsTransformer.MERGE_CLIPBOUNDS);
		assertEquals(1, merged.length);
		// The bounding box of (0,0,10,10) and (20,15,5,5) reaches x 20+5=25 and y 15+5=20.
		assertRectangle(0, 0, 25, 20, merged[0]);
		// The first input is not widened in place by the merge.
		assertRectangle(0, 0, 10, 10, first);
	}

	@Test
	public void mergeWithANullRectangleRepaintsAll() {
		Rectangle[] merged = ClipBoundsTransformer.transformClipBounds(new Rectangle[] { new Rectangle(0, 0, 1, 1), null },
				ClipBoundsTransformer.MERGE_CLIPBOUNDS);
		assertEquals(1, merged.length);
		// A lone null result stands for repainting everything.
		assertNull(merged[0]);
	}

	@Test
	public void optimizeWithANullRectangleRepaintsAll() {
		Rectangle[] optimized = ClipBoundsTransformer.transformClipBounds(new Rectangle[] { new Rectangle(0, 0, 1, 1), null },
				ClipBoundsTransformer.OPTIMIZE_CLIPBOUNDS);
		assertEquals(1, optimized.length);
		assertNull(optimized[0]);
	}

	@Test
	public void optimizeDropsContainedRectangles() {
		Rectangle[] optimized = ClipBoundsTransformer.transformClipBounds(new Rectangle[] { new Rectangle(2, 2, 3, 3), new Rectangle(0, 0, 10, 10) },
				ClipBoundsTransformer.OPTIMIZE_CLIPBOUNDS);
		// the containing rectangle may be listed more than once; nothing else is left
		for (Rectangle rectangle : optimized) {
			assertRectangle(0, 0, 10, 10, rectangle);
		}
	}

	@Test
	public void optimizeJoinsOverlapsOnlyWhenTheUnionIsNoLarger() {
		// Union 15×10=150 equals 100+100 minus the overlap of 5×10=50, so the pair is joined.
		Rectangle[] joined = ClipBoundsTransformer.transformClipBounds(new Rectangle[] { new Rectangle(0, 0, 10, 10), new Rectangle(5, 0, 10, 10) },
				ClipBoundsTransformer.OPTIMIZE_CLIPBOUNDS);
		assertEquals(1, joined.length);
		assertRectangle(0, 0, 15, 10, joined[0]);

		// Union 19×19=361 exceeds 100+100-1=199, so the two rectangles stay separate.
		Rectangle[] apart = ClipBoundsTransformer.transformClipBounds(new Rectangle[] { new Rectangle(0, 0, 10, 10), new Rectangle(9, 9, 10, 10) },
				ClipBoundsTransformer.OPTIMIZE_CLIPBOUNDS);
		assertEquals(2, apart.length);
	}

}
